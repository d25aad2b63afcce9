/*
 * Replacement for okhttputils' GetBuilder, written for this project: a GET request whose parameters
 * go into the query string.
 */
package com.zhy.http.okhttp.builder;

import android.net.Uri;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.Map;

import okhttp3.Request;

public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {

    @Override
    public RequestCall build() {
        String fullUrl = url;
        if (params != null && !params.isEmpty()) {
            Uri.Builder builder = Uri.parse(url).buildUpon();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
            fullUrl = builder.build().toString();
        }
        Request.Builder builder = new Request.Builder().url(fullUrl);
        RequestCall.appendHeaders(builder, headers);
        return new RequestCall(builder.get().build());
    }
}
