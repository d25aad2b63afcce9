/*
 * Holds one response envelope: the ret, message and timestamp fields alongside one result object.
 * That result carries order-level text fields and a list of image entries, each with its own
 * paths, flags and sample data. The class has no behaviour beyond getters and setters; every value
 * is stored exactly as set. Apart from the long timestamp, all scalar fields are Strings, so any
 * numeric meaning has to be parsed by the caller.
 */
package com.elrania.credit.bean;

import java.util.List;

public class CheSanBaiInfo {

    /**
     * Kept as a String, so comparing it against a status value needs a string comparison, not a
     * numeric one.
     */
    private String ret;
    private String message;
    /**
     * The only numeric field in the envelope; an unset value reads as 0.
     */
    private long timestamp;
    private ResultBean result;

    public String getRet() {
        return ret;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * Static so it can be created on its own without an enclosing CheSanBaiInfo instance, as
     * reflection-based mappers require.
     */
    public static class ResultBean {

        private String modelName;
        private String brandName;
        private String idOrder;
        private String cityName;
        private String seriesName;
        private String uploaderComments;
        /**
         * This is the one field that Save does not have, so converting a result into a Save drops
         * it.
         */
        private String rejectInfo;
        private String vin;
        private String cityId;
        /**
         * Held as text rather than a number; a caller doing arithmetic must parse it and handle a
         * null or non-numeric value.
         */
        private String mileAge;
        private String status;
        /**
         * Null unless set; callers iterating it should check for null before looping.
         */
        private List<ImgPathsBean> imgPaths;

        public String getModelName() {
            return modelName;
        }

        public void setModelName(String modelName) {
            this.modelName = modelName;
        }

        public String getBrandName() {
            return brandName;
        }

        public void setBrandName(String brandName) {
            this.brandName = brandName;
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

        public String getSeriesName() {
            return seriesName;
        }

        public void setSeriesName(String seriesName) {
            this.seriesName = seriesName;
        }

        public String getUploaderComments() {
            return uploaderComments;
        }

        public void setUploaderComments(String uploaderComments) {
            this.uploaderComments = uploaderComments;
        }

        public String getRejectInfo() {
            return rejectInfo;
        }

        public void setRejectInfo(String rejectInfo) {
            this.rejectInfo = rejectInfo;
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

        public List<ImgPathsBean> getImgPaths() {
            return imgPaths;
        }

        public void setImgPaths(List<ImgPathsBean> imgPaths) {
            this.imgPaths = imgPaths;
        }

        /**
         * Holds the full set of image-entry fields, a superset of Save.ImgPathsBean, which keeps
         * only picPath, entityName and picPathArrs.
         */
        public static class ImgPathsBean {

            private String allowLocal;
            private String category;
            private String entityName;
            private String sampleImg;
            private String picPath;
            /**
             * Kept separately from the single picPath, so an entry can carry one path, a list of
             * paths, or both.
             */
            private List<String> picPathArrs;
            private  String guideImage;
            /**
             * Declared as a String rather than a boolean, so its value is compared as text.
             */
            private  String notCompress;

            public String getPicPath() {
                return picPath;
            }

            public void setPicPath(String picPath) {
                this.picPath = picPath;
            }

            public String getGuideImage() {
                return guideImage;
            }

            public void setGuideImage(String guideImage) {
                this.guideImage = guideImage;
            }

            public String getNotCompress() {
                return notCompress;
            }

            public void setNotCompress(String notCompress) {
                this.notCompress = notCompress;
            }

            public String getInstruction() {
                return instruction;
            }

            public void setInstruction(String instruction) {
                this.instruction = instruction;
            }

            /**
             * Declared after its accessors, which Java allows; the position changes nothing about
             * access.
             */
            private String instruction;


            public String getEntityName() {
                return entityName;
            }

            public void setEntityName(String entityName) {
                this.entityName = entityName;
            }

            public String getAllowLocal() {
                return allowLocal;
            }

            public void setAllowLocal(String allowLocal) {
                this.allowLocal = allowLocal;
            }

            public String getCategory() {
                return category;
            }

            public void setCategory(String category) {
                this.category = category;
            }

            public String getSampleImg() {
                return sampleImg;
            }

            public void setSampleImg(String sampleImg) {
                this.sampleImg = sampleImg;
            }



            public List<String> getPicPathArrs() {
                return picPathArrs;
            }

            public void setPicPathArrs(List<String> picPathArrs) {
                this.picPathArrs = picPathArrs;
            }
        }
    }
}
