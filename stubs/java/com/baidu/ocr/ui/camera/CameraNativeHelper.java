/*
 * Stand-in for the Baidu OCR UI module's CameraNativeHelper, written for this project: the real one
 * frees the on-device ID-card quality model; this stand-in loads no model, so release has nothing to
 * free.
 */
package com.baidu.ocr.ui.camera;

public class CameraNativeHelper {

    public static void release() {
    }
}
