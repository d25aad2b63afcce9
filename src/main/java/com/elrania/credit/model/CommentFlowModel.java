/*
 * Mutable holder for one review comment in an application's details: time, reviewer, remark, image
 * list, result, step code, annotation flag and step name. All fields are strings except the image
 * list. Each field has a plain getter and setter with no checks. setCheckImgArrs stores the
 * caller's list itself, so later changes to that list show here.
 */
package com.elrania.credit.model;

import java.util.ArrayList;

/**
 * 申请详情中的一条审批意见（ApplyInfo从回复中逐项填入）。
 */
public class CommentFlowModel {

    private String createDate; //时间
    private String checkName; //审核人
    private String checkMemo; //审核意见
    /**
     * Stays null until set; each entry is one image as a string.
     */
    private ArrayList<String> checkImgArrs; //审核图片
    private String shishizhuangtai; //审核结果
    private String checkCode; //审核环节
    /**
     * A flag kept as text; no code here reads its meaning.
     */
    private String isComment; //是否批注
    private String name2; //环节名称

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getCheckName() {
        return checkName;
    }

    public void setCheckName(String checkName) {
        this.checkName = checkName;
    }

    public String getCheckMemo() {
        return checkMemo;
    }

    public void setCheckMemo(String checkMemo) {
        this.checkMemo = checkMemo;
    }

    public ArrayList<String> getCheckImgArrs() {
        return checkImgArrs;
    }

    public void setCheckImgArrs(ArrayList<String> checkImgArrs) {
        this.checkImgArrs = checkImgArrs;
    }

    public String getShishizhuangtai() {
        return shishizhuangtai;
    }

    public void setShishizhuangtai(String shishizhuangtai) {
        this.shishizhuangtai = shishizhuangtai;
    }

    public String getCheckCode() {
        return checkCode;
    }

    public void setCheckCode(String checkCode) {
        this.checkCode = checkCode;
    }

    public String getIsComment() {
        return isComment;
    }

    public void setIsComment(String isComment) {
        this.isComment = isComment;
    }

    public String getName2() {
        return name2;
    }

    public void setName2(String name2) {
        this.name2 = name2;
    }
}
