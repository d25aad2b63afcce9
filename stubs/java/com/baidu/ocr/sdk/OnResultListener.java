/*
 * Stand-in for the Baidu OCR SDK's OnResultListener, written for this project (the recognition
 * service cannot be had here): told the recognition result, or the error, on the main thread.
 */
package com.baidu.ocr.sdk;

import com.baidu.ocr.sdk.exception.OCRError;

public interface OnResultListener<T> {
    void onResult(T result);

    void onError(OCRError error);
}
