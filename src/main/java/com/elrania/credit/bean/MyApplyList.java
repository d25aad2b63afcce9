/*
 * Getter-only model of the loan application list, in the same ret, message and result.records
 * envelope as the other list responses. Each RecordsBean is one application row. Every value,
 * amounts and dates included, is a String, so nothing in this class validates or parses them.
 */
package com.elrania.credit.bean;

import java.util.List;

/**
 * 我的申请列表（inter_getapplies_new / inter_getmegadatalist）：{"ret","message","result":{"records":[...]}}
 */
public class MyApplyList {

    private String ret;
    private String message;
    private ResultBean result;

    public String getRet() {
        return ret;
    }

    public String getMessage() {
        return message;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        private List<RecordsBean> records;

        public List<RecordsBean> getRecords() {
            return records;
        }

        public static class RecordsBean {

            private String id; //主键
            private String name; //申请人姓名
            private String idcard; //身份证号
            private String phoneno; //手机号
            /**
             * Amount as text, such as 1234567.8. Ap.formatMoney turns such a string into
             * 1,234,567.80 and returns non-numeric text unchanged.
             */
            private String loansMoney; //申请金额
            private String loansType; //贷款类型
            private String consumeType; //消费贷子类型
            private String carType; //车型
            /**
             * The three state fields (application status, review flow state and contract state)
             * are opaque server strings. This class maps none of them to labels.
             */
            private String status; //申请状态
            private String circulationStates; //审核状态
            private String htmlStatus; //合同状态
            /**
             * A flag carried as text rather than a boolean, so its yes/no encoding is whatever the
             * server sends.
             */
            private String hasContract; //是否有合同
            private String interviewName; //面签人
            private String createDate; //申请日期
            private String submitDate; //签约日期

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getIdcard() {
                return idcard;
            }

            public String getPhoneno() {
                return phoneno;
            }

            public String getLoansMoney() {
                return loansMoney;
            }

            public String getLoansType() {
                return loansType;
            }

            public String getConsumeType() {
                return consumeType;
            }

            public String getCarType() {
                return carType;
            }

            public String getStatus() {
                return status;
            }

            public String getCirculationStates() {
                return circulationStates;
            }

            public String getHtmlStatus() {
                return htmlStatus;
            }

            public String getHasContract() {
                return hasContract;
            }

            public String getInterviewName() {
                return interviewName;
            }

            public String getCreateDate() {
                return createDate;
            }

            public String getSubmitDate() {
                return submitDate;
            }
        }
    }
}
