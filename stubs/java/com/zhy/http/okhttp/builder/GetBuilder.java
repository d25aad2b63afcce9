/*
 * Replacement for okhttputils' GetBuilder, written for this project: a GET request.
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.Request;

public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {

    @Override
    public RequestCall build() {
        Request.Builder builder = new Request.Builder().url(url);
        RequestCall.appendHeaders(builder, headers);
        return new RequestCall(builder.get().build());
    }
}
