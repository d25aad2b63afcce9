/*
 * Hides only the title text once WebViewActivity.onCreate has built it; the back button stays.
 */
package com.elrania.credit.activity;

import android.os.Bundle;
import android.view.View;

/**
 * 不显示标题文字的网页页面(隐私协议等)：只留一条带返回按钮的窄标题栏。
 */
public class WebViewNoTitle2Activity extends WebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title_tv.setVisibility(View.GONE);
    }
}
