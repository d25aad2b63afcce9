/*
 * Stand-in for the Baidu OCR SDK's OCR client, written for this project: the recognition service
 * cannot be had here. Recognition reads the words of a photo from a text file beside it,
 * "<image path>.txt" (UTF-8, one "field=text" a line, fields named as the service names them, e.g.
 * 姓名, 公民身份号码, 车辆识别代号), and answers on the main thread. No photo, or no words for it, is an
 * OCRError. The licence token is granted here, without the service.
 */
package com.baidu.ocr.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.sdk.model.OcrRequestParams;
import com.baidu.ocr.sdk.model.OcrResponseResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class OCR {

    private static OCR instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized OCR getInstance(Context ctx) {
        if (instance == null) {
            instance = new OCR();
        }
        return instance;
    }

    /** Grants the licence token; the listener gets it on the main thread. */
    public void initAccessToken(final OnResultListener<AccessToken> listener, Context context) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(new AccessToken(UUID.randomUUID().toString()));
            }
        });
    }

    public void recognizeIDCard(final IDCardParams param, final OnResultListener<IDCardResult> listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Map<String, String> words;
                try {
                    words = readWords(param.getImageFile());
                } catch (OCRError error) {
                    listener.onError(error);
                    return;
                }
                listener.onResult(new IDCardResult(param.getIdCardSide(), words));
            }
        });
    }

    public void recognizeVehicleLicense(final OcrRequestParams param, final OnResultListener<OcrResponseResult> listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> words = readWords(param.getImageFile());
                    JSONObject wordsResult = new JSONObject();
                    for (Map.Entry<String, String> entry : words.entrySet()) {
                        wordsResult.put(entry.getKey(), new JSONObject().put("words", entry.getValue()));
                    }
                    JSONObject json = new JSONObject();
                    json.put("words_result_num", words.size());
                    json.put("words_result", wordsResult);
                    listener.onResult(new OcrResponseResult(json.toString()));
                } catch (OCRError error) {
                    listener.onError(error);
                } catch (JSONException e) {
                    listener.onError(new OCRError(e.getMessage()));
                }
            }
        });
    }

    /** The field=text pairs written beside the photo, in file order. */
    private static Map<String, String> readWords(File image) throws OCRError {
        if (image == null || !image.isFile()) {
            throw new OCRError("图片文件不存在");
        }
        File wordsFile = new File(image.getPath() + ".txt");
        Map<String, String> words = new LinkedHashMap<>();
        if (wordsFile.isFile()) {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                    new FileInputStream(wordsFile), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    int eq = line.indexOf('=');
                    if (eq > 0) {
                        words.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
                    }
                }
            } catch (IOException e) {
                throw new OCRError("读取图片失败：" + e.getMessage());
            }
        }
        if (words.isEmpty()) {
            throw new OCRError("未识别到文字");
        }
        return words;
    }
}
