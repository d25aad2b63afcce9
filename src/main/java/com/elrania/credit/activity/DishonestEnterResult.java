/*
 * Runs an enterprise dishonesty search for the keyword passed in the intent and lists one row per
 * enterprise returned. onCreate reads the keyword, builds the views and calls search. search posts
 * the keyword from a worker thread and hands the reply to MessageHandler on the main looper, as
 * message 1 for a body starting with "{" and as message 9 for anything else or an exception. The
 * handler parses the JSON and fills ll. Tapping a row opens DishonestEnterResultDetail with that
 * enterprise's "detail" array.
 */
package com.elrania.credit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrania.credit.Dialog.WaitingDialog;
import com.elrania.credit.R;
import com.elrania.credit.application.Ap;
import com.elrania.credit.application.AppToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 企业失信查询结果：按关键词(公司全称、注册号或社会统一信用代码)查询，
 * 每家企业一行，点开进入 DishonestEnterResultDetail。
 */
public class DishonestEnterResult extends BaseActivity {

    /** 企业失信查询接口 */
    public static final String URL_ENTERPRISE = "/feifan/a/api/dishonest/enterprise";

    ImageButton im_titlebar_left;
    TextView title_tv, keyword_tv, result_tv;
    LinearLayout ll;

    /**
     * Filled from the "keyword" extra before any view is built, then shown in keyword_tv and sent
     * as the only request parameter.
     */
    private String keyword = "";
    /**
     * Bound to the main looper in onCreate, so replies posted from the worker thread are handled
     * on the thread where views may be touched.
     */
    private Handler messageHandler;
    WaitingDialog waitingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs first so that keyword is set before keyword_tv is filled and search() is called
        // below.
        getIntentParams();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dishonest_enterresult);

        im_titlebar_left = (ImageButton) findViewById(R.id.im_titlebar_left);
        im_titlebar_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title_tv = (TextView) findViewById(R.id.title_tv);
        keyword_tv = (TextView) findViewById(R.id.keyword_tv);
        result_tv = (TextView) findViewById(R.id.result_tv);
        ll = (LinearLayout) findViewById(R.id.ll);
        keyword_tv.setText("查询关键词：" + keyword);

        Looper looper = Looper.getMainLooper();
        messageHandler = new MessageHandler(looper);
        waitingDialog = new WaitingDialog(this);
        search();
    }

    /**
     * 按关键词查询
     */
    private void search() {
        // When offline, no dialog is shown and no request is made; there is only a toast, and the
        // list stays empty.
        if (Ap.isNetworkConnected()) {
            waitingDialog.show();
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String strUrlPath = getString(R.string.dataserviceurl) + URL_ENTERPRISE;
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("keyword", keyword);
                        String strResult = Ap.submitPostData(strUrlPath, params, true);
                        Log.e("enterSearch", "strResult========" + strResult);
                        // Only a non-empty body that starts with "{" is passed on as message 1. A
                        // null or empty body, or any other text, becomes message 9, which shows
                        // the generic data error toast.
                        if (!"".equals(strResult) && strResult != null && strResult.startsWith("{")) {
                            waitingDialog.dismiss();
                            Message message = Message.obtain();
                            message.what = 1;
                            message.obj = strResult;
                            messageHandler.sendMessage(message);
                        } else {
                            waitingDialog.dismiss();
                            Message message = Message.obtain();
                            message.what = 9;
                            message.obj = "";
                            messageHandler.sendMessage(message);
                        }
                    } catch (Exception e) {
                        // Any failure while building or sending the request is reported the same
                        // way as an unusable reply, as message 9.
                        e.printStackTrace();
                        waitingDialog.dismiss();
                        Log.e("enterSearch", "enterSearch 异常==" + e.getLocalizedMessage());
                        Message message = Message.obtain();
                        message.what = 9;
                        message.obj = "";
                        messageHandler.sendMessage(message);
                    }
                }
            });
            t.start();
        } else {
            AppToast.show(getString(R.string.plzchecknet));
        }
    }

    /**
     * 一行：企业名称、信用代码、法定代表人、失信记录条数。点开看详情，详情的分组由接口在 "detail" 里给出
     */
    private View createItem(final JSONObject obj) {
        View view = LayoutInflater.from(this).inflate(R.layout.dishonest_enterresult_item, null);
        TextView name_tv = (TextView) view.findViewById(R.id.name_tv);
        TextView code_tv = (TextView) view.findViewById(R.id.code_tv);
        TextView person_tv = (TextView) view.findViewById(R.id.person_tv);
        TextView count_tv = (TextView) view.findViewById(R.id.count_tv);

        // Captured for the click listener, where it becomes the detail page's title.
        final String name = obj.optString("name");
        name_tv.setText(name);
        code_tv.setText("统一社会信用代码：" + obj.optString("creditCode"));
        person_tv.setText("法定代表人：" + obj.optString("legalPerson"));
        // "count" falls back to "0" when absent, so a record without it reads 失信记录 0 条.
        count_tv.setText("失信记录 " + obj.optString("count", "0") + " 条");

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing "detail" array is sent as "[]", so the detail page always receives a
                // JSON array string.
                JSONArray detail = obj.optJSONArray("detail");
                startActivity(new Intent(DishonestEnterResult.this, DishonestEnterResultDetail.class)
                        .putExtra("title", name)
                        .putExtra("ja", detail == null ? "[]" : detail.toString()));
            }
        });
        return view;
    }

    class MessageHandler extends Handler {
        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        // The parse throws on malformed text, and getString throws when "ret" or
                        // "message" is missing; both are caught below, and the screen is left
                        // unchanged.
                        JSONObject rootObj = new JSONObject(msg.obj.toString());
                        String code = rootObj.getString("ret");
                        String mess = rootObj.getString("message");
                        // ret is compared as text, so a numeric or string ret matches whenever its
                        // text equals Ap.SuccessCode.
                        if (code.equals(String.valueOf(Ap.SuccessCode))) {
                            JSONArray ja = rootObj.getJSONObject("result").getJSONArray("records");
                            // Old rows are removed first, so a repeated reply replaces the list
                            // rather than appending to it.
                            ll.removeAllViews();
                            for (int i = 0; i < ja.length(); i++) {
                                ll.addView(createItem(ja.getJSONObject(i)));
                            }
                            // For example, three records show 共查到 3 家失信企业, and zero records show
                            // 未查询到失信记录.
                            if (ja.length() > 0) {
                                result_tv.setText("共查到 " + ja.length() + " 家失信企业");
                            } else {
                                result_tv.setText("未查询到失信记录");
                            }
                        } else {
                            // On any other ret the list is left as it was. The server's message is
                            // shown, or the generic error when that message is empty.
                            if (mess == null || "".equals(mess)) {
                                AppToast.show(getString(R.string.backdataerror));
                            } else {
                                AppToast.show(mess);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 9:
                    // An unusable reply or a failed request only shows a toast; the rows and
                    // result text keep their previous state.
                    AppToast.show(getString(R.string.backdataerror));
                    break;
                default:
                    break;
            }
        }
    }

    private void getIntentParams() {
        // Null when the extra is absent.
        keyword = getIntent().getStringExtra("keyword");
    }
}
