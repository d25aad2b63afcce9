/*
 * Replacement for okhttputils' PostFormBuilder, written for this project: a POST of the parameters,
 * as a form (application/x-www-form-urlencoded), or as multipart/form-data when files are added.
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Unlike the library's builder, this one has no addParams, tag or id, so parameters come only as
 * one whole map through params(Map).
 */
public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {

    private final List<FileInput> files = new ArrayList<>();

    public PostFormBuilder addFile(String name, String filename, File file) {
        files.add(new FileInput(name, filename, file));
        return this;
    }

    @Override
    public RequestCall build() {
        Request.Builder builder = new Request.Builder().url(url);
        RequestCall.appendHeaders(builder, headers);
        return new RequestCall(builder.post(buildRequestBody()).build());
    }

    /**
     * The library wraps this body so the callback hears upload progress through inProgress, but
     * here the body is sent as built and no progress is reported.
     */
    private RequestBody buildRequestBody() {
        if (files.isEmpty()) {
            FormBody.Builder builder = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    builder.add(entry.getKey(), entry.getValue());
                }
            }
            return builder.build();
        }
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addFormDataPart(entry.getKey(), entry.getValue());
            }
        }
        for (FileInput input : files) {
            RequestBody fileBody = RequestBody.create(MediaType.parse(guessMimeType(input.filename)), input.file);
            builder.addFormDataPart(input.key, input.filename, fileBody);
        }
        return builder.build();
    }

    private static String guessMimeType(String path) {
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        String contentType = fileNameMap.getContentTypeFor(path);
        if (contentType == null) {
            contentType = "application/octet-stream";
        }
        return contentType;
    }

    private static class FileInput {
        final String key;
        final String filename;
        final File file;

        FileInput(String key, String filename, File file) {
            this.key = key;
            this.filename = filename;
            this.file = file;
        }
    }
}
