/*
 * Getter-only model of the vehicle assessment list, in the shared ret, message and result.records
 * envelope. Each record is one assessment, with the customer name, the score and the assessment
 * time.
 */
package com.elrania.credit.bean;

import java.util.List;

/**
 * 车辆评估列表（pinggu/list）：{"ret","message","result":{"records":[...]}}
 */
public class PingGu {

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

            private String id;
            private String userName; //客户姓名
            /**
             * The score is a String, so numeric comparison or sorting needs parsing first.
             */
            private String iScore; //评估分
            private String createDate; //评估时间

            public String getId() {
                return id;
            }

            public String getUserName() {
                return userName;
            }

            public String getIScore() {
                return iScore;
            }

            public String getCreateDate() {
                return createDate;
            }
        }
    }
}
