/*
 * Hides the whole title bar, back button included, once WebViewActivity.onCreate has built it.
 */
package com.elrania.credit.activity;

import android.os.Bundle;
import android.view.View;

/**
 * 不带本地标题栏的网页页面：打开的网页自带标题栏，返回键关闭。
 */
public class WebViewNoTitleActivity extends WebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titlebar.setVisibility(View.GONE);
    }
}
