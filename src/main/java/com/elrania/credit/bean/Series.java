/*
 * Getter-only model of the series list for one brand. result is a list of groups, each pairing a
 * manufacturer or group name with the series names under it, so a two-level list can be built
 * directly from it.
 */
package com.elrania.credit.bean;

import java.util.List;

/**
 * 品牌下的车系（chesanbaiData/getSeriesListByBrand）：{"ret","message","result":[{"group","series":[...]}]}
 */
public class Series {

    private String ret;
    private String message;
    private List<ResultBean> result;

    public String getRet() {
        return ret;
    }

    public String getMessage() {
        return message;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {

        private String group; //厂商/分组
        private List<String> series; //车系

        public String getGroup() {
            return group;
        }

        public List<String> getSeries() {
            return series;
        }
    }
}
