/*
 * Same success callback as RequestCallBack, but every implementer must also handle errors.
 */
package com.elrania.credit.net;

/**
 * 网络请求的回调接口
 *
 */
public interface RequestCallBackWithError<T> {
    /**
     * 请求的结果返回
     *
     * @param data
     */
    abstract void requestSuccess(T data);
    abstract void requestError();
}
