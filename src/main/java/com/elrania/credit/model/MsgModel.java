/*
 * Mutable holder for one message in the message list: id, title, year, date, content,
 * introduction, type and author, all as strings. The setters store values as given, with no
 * checks.
 */
package com.elrania.credit.model;

/**
 * 消息列表中的一条消息（MsgActivity从回复中逐项填入）。
 */
public class MsgModel {

    /**
     * Kept as the string that was set, with no parsing.
     */
    private String id;
    private String title; //标题
    /**
     * Year and date are separate strings; nothing here checks or combines them.
     */
    private String year; //年份
    private String date; //日期
    private String content; //内容
    private String introduction; //简介
    private String type; //类型
    private String author; //发布人

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setAuthor(String author) {
        this.author = author;
    }
}
