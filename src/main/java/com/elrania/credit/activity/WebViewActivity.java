/*
 * Shows a web page with a title bar. title and url come from the Intent extras and are read before
 * super.onCreate. onCreate then sets the layout, wires the back button to finish, shows the title,
 * configures the WebView and loads url when it is non-empty. Subclasses hide parts of the title
 * bar after super.onCreate, relying on the fields set here.
 */
package com.elrania.credit.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrania.credit.R;

/**
 * 网页页面：标题栏显示 "title"，WebView 打开 "url"。
 * WebViewNoTitleActivity、WebViewNoTitle2Activity 只在标题栏上与它不同。
 */
public class WebViewActivity extends BaseActivity {

    ImageButton im_titlebar_left;
    TextView title_tv;
    RelativeLayout titlebar;
    WebView webview;

    /**
     * getIntentParams overwrites these defaults with getStringExtra, which gives null for a
     * missing extra; that is why url is checked for null below.
     */
    protected String title = "";
    protected String url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntentParams();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        titlebar = (RelativeLayout) findViewById(R.id.titlebar);
        im_titlebar_left = (ImageButton) findViewById(R.id.im_titlebar_left);
        im_titlebar_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText(title);
        setTitle(title);

        webview = (WebView) findViewById(R.id.webview);
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Links open inside this page rather than in a browser.
        webview.setWebViewClient(new WebViewClient());
        // A null or empty url leaves the WebView blank while the title bar still works.
        if (url != null && !"".equals(url)) {
            webview.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        if (webview != null) {
            // The WebView is torn down before the activity finishes its own destruction.
            webview.destroy();
        }
        super.onDestroy();
    }

    /**
     * 接收传参
     */
    private void getIntentParams() {
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
    }
}
