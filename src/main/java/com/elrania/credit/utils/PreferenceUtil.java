package com.elrania.credit.utils;

import android.content.Context;

import com.elrania.credit.application.Ap;

/**
 * Single values kept in "settings", the same SharedPreferences file as AppPreferences.
 */
public class PreferenceUtil {
    private static final String NAME = "settings";

    public static void commitString(String key, String value) {
        Ap.getApplication().getSharedPreferences(NAME, Context.MODE_PRIVATE)
                .edit().putString(key, value).commit();
    }
}
