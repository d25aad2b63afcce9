/*
 * Holds the same order fields as CheSanBaiInfo.ResultBean, without rejectInfo, and a slimmer image
 * list. It is a separate type, so data moves from the response bean into it field by field through
 * the setters. All values are plain Strings stored as set.
 */
package com.elrania.credit.bean;

import java.util.List;

public class Save {

    private   String brandName;
    private   String uploaderComments;
    private   String seriesName;
    private  String idOrder;
    private  String cityName;
    private String modelName;
    private String vin;
    private String cityId;
    private String mileAge;

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getUploaderComments() {
        return uploaderComments;
    }

    public void setUploaderComments(String uploaderComments) {
        this.uploaderComments = uploaderComments;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    public String getIdOrder() {
        return idOrder;
    }

    public void setIdOrder(String idOrder) {
        this.idOrder = idOrder;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }


    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getMileAge() {
        return mileAge;
    }

    public void setMileAge(String mileAge) {
        this.mileAge = mileAge;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }


    /**
     * Declared below its accessors, which Java permits; it behaves like the other fields.
     */
    private  String status;

    /**
     * Qualified as Save.ImgPathsBean, which is the same nested type the accessors use unqualified,
     * not the one in CheSanBaiInfo.
     */
    private List<Save.ImgPathsBean> imgPaths;

    public List<ImgPathsBean> getImgPaths() {
        return imgPaths;
    }

    public void setImgPaths(List<ImgPathsBean> imgPaths) {
        this.imgPaths = imgPaths;
    }

    /**
     * Distinct from CheSanBaiInfo.ResultBean.ImgPathsBean even though both share a name; a list of
     * one cannot be assigned to the other, so entries must be copied.
     */
    public static class ImgPathsBean {

        private String picPath;

        private String entityName;
        private List<String> picPathArrs;

        public String getPicPath() {
            return picPath;
        }

        public void setPicPath(String picPath) {
            this.picPath = picPath;
        }

        public String getEntityName() {
            return entityName;
        }

        public void setEntityName(String entityName) {
            this.entityName = entityName;
        }


        public List<String> getPicPathArrs() {
            return picPathArrs;
        }

        public void setPicPathArrs(List<String> picPathArrs) {
            this.picPathArrs = picPathArrs;
        }
    }
}
