package com.elrania.credit.net;

/**
 * 网络请求的回调接口
 *
 */
public interface RequestFileCallBack {
    /**
     * 请求的结果返回
     *
     * @param data
     */
    abstract void requestSuccess( String data);
}
