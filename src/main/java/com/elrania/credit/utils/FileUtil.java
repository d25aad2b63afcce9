package com.elrania.credit.utils;

import android.content.Context;

import java.io.File;

public class FileUtil {

    /**
     * The one photo file the OCR camera writes and the recognition reads back. Each new shot
     * overwrites the last.
     */
    public static File getSaveFile(Context context) {
        return new File(context.getFilesDir(), "pic.jpg");
    }
}
