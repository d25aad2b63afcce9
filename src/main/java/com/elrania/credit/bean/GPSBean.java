/*
 * Getter-only model of the GPS device list response, nested as envelope, result and records. Each
 * record describes one customer vehicle, holds two page addresses for track and location, and
 * carries its own list of devices. Only the innermost DeviceListBean is Serializable. That lets a
 * record's device list travel on its own in an Intent extra, while the enclosing types are not
 * serialisable.
 */
package com.elrania.credit.bean;

import java.io.Serializable;
import java.util.List;

/**
 * GPS设备列表：{"ret","message","result":{"records":[...]}}
 */
public class GPSBean {

    /**
     * Kept as a String, so comparing it with the int Ap.SuccessCode needs a conversion.
     */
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

            private String name; //客户姓名
            private String mobile; //手机号
            private String officeName; //报送机构
            private String frameNumber; //车架号
            private String carNumber; //车牌号
            private String carType; //车辆型号
            private String createDate; //录入时间
            private String locusPath; //轨迹页面地址
            private String locationPath; //定位页面地址
            /**
             * The devices belong to this record. A vehicle can have several, and deviceType tells
             * wired units from wireless ones.
             */
            private List<DeviceListBean> deviceList; //设备列表

            public String getName() {
                return name;
            }

            public String getMobile() {
                return mobile;
            }

            public String getOfficeName() {
                return officeName;
            }

            public String getFrameNumber() {
                return frameNumber;
            }

            public String getCarNumber() {
                return carNumber;
            }

            public String getCarType() {
                return carType;
            }

            public String getCreateDate() {
                return createDate;
            }

            public String getLocusPath() {
                return locusPath;
            }

            public String getLocationPath() {
                return locationPath;
            }

            public List<DeviceListBean> getDeviceList() {
                return deviceList;
            }

            /**
             * Serializable: GPSInfoActivity receives the list as the "deviceList" extra.
             */
            public static class DeviceListBean implements Serializable {

                /**
                 * A fixed version id lets a serialized device list read back after compatible
                 * field changes, as long as the id stays 1L.
                 */
                private static final long serialVersionUID = 1L;
                private String deviceType; //有线/无线
                private String deviceNumber; //设备号
                private String simNumber; //SIM卡号
                /**
                 * Online state and offline duration are plain server strings; nothing here parses
                 * them or converts units.
                 */
                private String status; //在线状态
                private String duration; //离线时长

                public String getDeviceType() {
                    return deviceType;
                }

                public String getDeviceNumber() {
                    return deviceNumber;
                }

                public String getSimNumber() {
                    return simNumber;
                }

                public String getStatus() {
                    return status;
                }

                public String getDuration() {
                    return duration;
                }
            }
        }
    }
}
