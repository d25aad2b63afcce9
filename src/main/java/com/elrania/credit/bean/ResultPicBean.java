/*
 * Getter-only holder for an image upload response; result lists the stored image addresses in the
 * order the server returns them.
 */
package com.elrania.credit.bean;

import java.util.List;

/**
 * 图片上传结果（inter_uploadpic + uris）：{"result":{"uris":[...]}}
 */
public class ResultPicBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        private List<String> uris; //上传后的图片地址

        public List<String> getUris() {
            return uris;
        }
    }
}
