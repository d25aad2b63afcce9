/*
 * Static getters for the device's brand, manufacturer, model and Android release, each read
 * directly from android.os.Build.
 */
package com.elrania.credit.utils;

import android.os.Build;

/**
 * The device facts sent with the login.
 */
public class EquipmentUtil {

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        // The user-visible release string, not the numeric API level.
        return Build.VERSION.RELEASE;
    }
}
