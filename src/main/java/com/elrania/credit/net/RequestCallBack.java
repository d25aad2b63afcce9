package com.elrania.credit.net;

/**
 * 网络请求的回调接口
 *
 */
public interface RequestCallBack<T> {
    /**
     * 请求的结果返回
     *
     * @param data
     */
    abstract void requestSuccess(T data);
}
