/*
 * Getter-only holder for the brand list response. Each ResultBean carries just a brand name, and
 * nothing here builds or changes these objects.
 */
package com.elrania.credit.bean;

import java.util.List;

/**
 * 车辆品牌列表（chesanbaiData/getCarBrandList）：{"result":[{"brandName":...}]}
 */
public class CarTypeBean {

    private List<ResultBean> result; //品牌列表

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {

        private String brandName; //品牌名称

        public String getBrandName() {
            return brandName;
        }
    }
}
