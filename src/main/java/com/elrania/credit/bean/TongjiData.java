/*
 * Holds the reply of the report request: a status code, a message and a result with one list of
 * per-year totals and one of per-month totals. Every value, counts and amounts included, is a
 * String, so callers parse numbers themselves. The classes only have getters, and no code here
 * assigns the fields.
 */
package com.elrania.credit.bean;

import java.util.List;

/**
 * 报表数据（sy/getData）：{"ret","message","result":{"nian":[...],"yue":[...]}}
 */
public class TongjiData {

    private String ret;
    private String message;
    /**
     * Holds both report lists; stays null unless something outside these getters fills it.
     */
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

        private List<NianBean> nian; //按年统计
        private List<YueBean> yue; //按月统计

        public List<NianBean> getNian() {
            return nian;
        }

        public List<YueBean> getYue() {
            return yue;
        }

        public static class NianBean {

            private String year;
            private String count; //笔数
            private String money; //金额

            public String getYear() {
                return year;
            }

            public String getCount() {
                return count;
            }

            public String getMoney() {
                return money;
            }
        }

        public static class YueBean {

            private String year;
            /**
             * Pairs with year to name one month; no padding or range is enforced here.
             */
            private String month;
            private String count; //笔数
            private String money; //金额

            public String getYear() {
                return year;
            }

            public String getMonth() {
                return month;
            }

            public String getCount() {
                return count;
            }

            public String getMoney() {
                return money;
            }
        }
    }
}
