/*
 * Stand-in for the Baidu OCR SDK's OcrResponseResult, written for this project: the service's JSON
 * answer, {"words_result_num":n,"words_result":{"<field>":{"words":"<text>"},...}}.
 */
package com.baidu.ocr.sdk.model;

public class OcrResponseResult {

    private final String jsonRes;

    public OcrResponseResult(String jsonRes) {
        this.jsonRes = jsonRes;
    }

    public String getJsonRes() {
        return jsonRes;
    }
}
