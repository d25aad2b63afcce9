/*
 * Static facade that passes every message unchanged to CenterToast.show.
 */
package com.elrania.credit.application;

/**
 * 全局提示：与CenterToast是同一个提示框（屏幕居中显示）。
 */
public final class AppToast {

    private AppToast() {
    }

    public static void show(String toastString) {
        CenterToast.show(toastString);
    }
}
