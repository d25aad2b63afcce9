/*
 * Stand-in for the Baidu OCR UI module's CameraActivity, written for this project: it stands for the
 * device camera. The photo is the file the device wrote at the "outputFilePath" given in the intent;
 * when it is there the screen finishes with RESULT_OK and the "contentType" it was asked for
 * (IDCardFront, IDCardBack, general), otherwise nothing was taken and it finishes cancelled.
 */
package com.baidu.ocr.ui.camera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;

public class CameraActivity extends Activity {

    private static final String KEY_OUTPUT_FILE_PATH = "outputFilePath";
    private static final String KEY_CONTENT_TYPE = "contentType";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String outputPath = getIntent().getStringExtra(KEY_OUTPUT_FILE_PATH);
        String contentType = getIntent().getStringExtra(KEY_CONTENT_TYPE);
        if (outputPath != null && new File(outputPath).length() > 0) {
            Intent result = new Intent();
            result.putExtra(KEY_CONTENT_TYPE, contentType);
            setResult(Activity.RESULT_OK, result);
        } else {
            setResult(Activity.RESULT_CANCELED);
        }
        finish();
    }
}
