/*
 * Holds one loan application record as plain text fields with getters and setters and no other
 * logic. Being Serializable, an instance can be put into an Intent or Bundle whole. Every field is
 * a String, amounts and dates included, so callers parse or compare the text themselves, and a
 * null means the value was never set.
 */
package com.elrania.credit.model;

import java.io.Serializable;

/**
 * No constructor is declared, so the implicit no-argument one gives an instance with every field
 * null until the setters fill it.
 */
public class MyApplyModel implements Serializable {
    private String orderNo;//流水号
    private String month;//申请时间
    private String name;//借款客户  申请人姓名
    /**
     * The amount is kept as text, so no rounding or unit handling happens here and any sum or
     * comparison needs parsing by the caller.
     */
    private String loansMoney;//申请金额
    /**
     * equals and hashCode are not overridden, so two instances with the same id are still
     * different objects in lists and maps.
     */
    private String id;//主键
    private String createDate;//申请日期
    /**
     * The review state and the application state in the next field are stored apart, and nothing
     * here keeps the two consistent.
     */
    private String circulationStates;//审核状态
    private String status;// 申请状态
    private String loansType;// 贷款类型
    private String consumeType;//消费贷子类型
    private String idcard;//身份证号
    private String phoneno;//申请人手机号
    /**
     * The contract path and the contract status are set independently; nothing checks that a path
     * is present when a status is given.
     */
    private String htmlPath;//合同路径
    private String htmlStatus;//合同状态
    private String carType;//车型
    private String idCheckList;//ID核查清单
    private String submitDate;//签约日期
    /**
     * Kept as a String rather than a boolean, so its meaning rests entirely on the text the caller
     * stores.
     */
    private String hasContract;
    private String submitUser;//业务员

    public String getOrderNo() {
        return orderNo;
    }

    /**
     * The setters take any value, null included, without checks or trimming.
     */
    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLoansMoney() {
        return loansMoney;
    }

    public void setLoansMoney(String loansMoney) {
        this.loansMoney = loansMoney;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getCirculationStates() {
        return circulationStates;
    }

    public void setCirculationStates(String circulationStates) {
        this.circulationStates = circulationStates;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLoansType() {
        return loansType;
    }

    public void setLoansType(String loansType) {
        this.loansType = loansType;
    }

    public String getConsumeType() {
        return consumeType;
    }

    public void setConsumeType(String consumeType) {
        this.consumeType = consumeType;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public String getPhoneno() {
        return phoneno;
    }

    public void setPhoneno(String phoneno) {
        this.phoneno = phoneno;
    }

    public String getHtmlPath() {
        return htmlPath;
    }

    public void setHtmlPath(String htmlPath) {
        this.htmlPath = htmlPath;
    }

    public String getHtmlStatus() {
        return htmlStatus;
    }

    public void setHtmlStatus(String htmlStatus) {
        this.htmlStatus = htmlStatus;
    }

    public String getCarType() {
        return carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public String getIdCheckList() {
        return idCheckList;
    }

    public void setIdCheckList(String idCheckList) {
        this.idCheckList = idCheckList;
    }

    public String getSubmitDate() {
        return submitDate;
    }

    public void setSubmitDate(String submitDate) {
        this.submitDate = submitDate;
    }

    public String getHasContract() {
        return hasContract;
    }

    public void setHasContract(String hasContract) {
        this.hasContract = hasContract;
    }

    public String getSubmitUser() {
        return submitUser;
    }

    public void setSubmitUser(String submitUser) {
        this.submitUser = submitUser;
    }

}
