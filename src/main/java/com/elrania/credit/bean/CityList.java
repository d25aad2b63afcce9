/*
 * Getter-only holder for the city list response. Each ResultBean pairs a city's display name with
 * its id, matching the name and id fields of CityBean.
 */
package com.elrania.credit.bean;

import java.util.List;

/**
 * 城市列表（chesanbaiData/getCityList）：{"result":[{"cityName":...,"cityId":...}]}
 */
public class CityList {

    private List<ResultBean> result; //城市列表

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {

        private String cityName; //城市名称
        private String cityId; //城市id

        public String getCityName() {
            return cityName;
        }

        public String getCityId() {
            return cityId;
        }
    }
}
