/*
 * Mutable holder for one step of an audit flow: step code and English name, reviewer, remark,
 * record id, step name, a reconsideration note, and date and time as separate strings. Every field
 * has a plain getter and setter that store the value as given, with no parsing or checks.
 */
package com.elrania.credit.model;

/**
 * 审核流程中的一个环节（AuditFlow从回复中逐项填入）。
 */
public class OrderFlowModel {

    private String checkCode; //环节编号
    private String checkEnname; //环节英文名
    private String checkMemo; //审核意见
    private String checkName; //审核人
    /**
     * Date and time are separate fields; nothing here joins or parses them.
     */
    private String date; //日期
    /**
     * The record id is text, so it compares as a string, not a number.
     */
    private String idCheckList; //审核记录id
    private String modelName; //环节名称
    private String reMemo; //复议说明
    private String time; //时间

    public String getCheckCode() {
        return checkCode;
    }

    public void setCheckCode(String checkCode) {
        this.checkCode = checkCode;
    }

    public String getCheckEnname() {
        return checkEnname;
    }

    public void setCheckEnname(String checkEnname) {
        this.checkEnname = checkEnname;
    }

    public String getCheckMemo() {
        return checkMemo;
    }

    public void setCheckMemo(String checkMemo) {
        this.checkMemo = checkMemo;
    }

    public String getCheckName() {
        return checkName;
    }

    public void setCheckName(String checkName) {
        this.checkName = checkName;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getIdCheckList() {
        return idCheckList;
    }

    public void setIdCheckList(String idCheckList) {
        this.idCheckList = idCheckList;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getReMemo() {
        return reMemo;
    }

    public void setReMemo(String reMemo) {
        this.reMemo = reMemo;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
