/*
 * Holds the reply of the vehicle-model lookup by frame number: a status code, a message and a
 * result naming the brand, series and model as strings, read through getters only.
 */
package com.elrania.credit.bean;

/**
 * 车架号识别车型（chesanbaiData/identifyModelByVIN）：{"ret","message","result":{...}}
 */
public class Vin {

    private String ret;
    private String message;
    /**
     * Holds the three names of the matched vehicle.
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

        private String brandName; //品牌
        private String seriesName; //车系
        private String modelName; //车型

        public String getBrandName() {
            return brandName;
        }

        public String getSeriesName() {
            return seriesName;
        }

        public String getModelName() {
            return modelName;
        }
    }
}
