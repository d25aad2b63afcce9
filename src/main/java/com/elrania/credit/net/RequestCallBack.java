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

    /**
     * The request failed or its reply could not be read; by default nothing is done.
     */
    default void requestError() {
    }
}
