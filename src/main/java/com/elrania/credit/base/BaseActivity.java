/*
 * Gives every screen shared startup, toast, logging, language, keyboard, list-layout and HTTP
 * helpers. Each request helper shows the one shared progress dialog and sends the call through
 * OkHttpUtils. It dismisses the dialog in both the error and the response callback. The typed
 * helpers then turn the body into classOfT with JsonUtil.jsonToBean before passing it to the
 * listener. mContext and the dialog are set in onCreate, so the helpers work only after it has
 * run.
 */
package com.elrania.credit.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.elrania.credit.net.RequestCallBack;
import com.elrania.credit.net.RequestCallBackWithError;
import com.elrania.credit.net.RequestFileCallBack;
import com.elrania.credit.utils.JsonUtil;
import com.elrania.credit.utils.NetProgressDialog;
import com.elrania.credit.utils.PreferenceUtil;
import com.elrania.credit.utils.PublicStatics;
import com.elrania.credit.utils.UIUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;

/**
 * Base for every screen. onCreate locks portrait, builds the shared progress dialog, applies
 * window transparency, inflates getLayoutId(), binds views, then calls createView() before
 * createData(). Subclasses must not call setContentView themselves.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Both point at this screen; one is typed as Activity and one as Context for helpers that need
     * either.
     */
    protected Activity mActivity;
    protected Context mContext;
    private String titleText;
    /**
     * Created lazily on the first showToast and then reused, so a new message replaces the visible
     * text instead of queuing another toast.
     */
    Toast toast;
    /**
     * Stays false until the first onResume has run.
     */
    private boolean networkConnected = false;
    /**
     * One dialog is shared by all request helpers, so whichever request finishes first dismisses
     * it even if another is still running.
     */
    protected NetProgressDialog dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The dialog exists before createView and createData run, so both may start requests that
        // call dialog.show().
        dialog = new NetProgressDialog(this, "加载中...");

        UIUtils.setTransparentForWindow(getWindow(), true);
        setContentView(getLayoutId());
        // Binding has to follow setContentView so the views exist, and createView runs after it so
        // subclasses can use the bound fields.
        ButterKnife.bind(this);
        createView();
        createData();
    }

    /**
     * Only the exact string "en" selects English; any other value, such as "zh" or "", selects
     * simplified Chinese, and a null language throws NullPointerException at the equals call.
     */
    protected void switchLanguage(String language) {
        //设置语言类型
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // 应用用户选择语言
        if (language.equals("en")) {
            configuration.locale = Locale.ENGLISH;
        } else {
            configuration.locale = Locale.SIMPLIFIED_CHINESE;
        }
        // Changes the shared Resources for later lookups; text already shown on screen is not
        // reloaded by this method.
        resources.updateConfiguration(configuration, dm);
        // Stores the raw argument, not the chosen locale, so a later read returns whatever string
        // was passed in.
        PreferenceUtil.commitString("language", language);
    }


    /**
     * Optional hook with an empty default, run right after createView, unlike createView and
     * getLayoutId, which every subclass must supply.
     */
    protected void createData() {
    }

    protected abstract void createView();

    public abstract int getLayoutId();

    public boolean isNetworkConnected() {
        return this.networkConnected;
    }


    /**
     * A null mContext before onCreate would reach Toast.makeText, so call this only once the
     * screen is created.
     */
    protected void showToast(String content) {
        if (toast == null) {
            toast = Toast.makeText(mContext, content, Toast.LENGTH_SHORT);
        }
        toast.setText(content);
        toast.show();
    }

    public String getTitleText() {
        return this.titleText;
    }

    /**
     * The title image, title text and right-text hooks default to 0, an empty string or no action;
     * subclasses override the ones they use.
     */
    public int getTitleLeftImg() { //左侧图片
        return 0;
    }

    protected int getTitleRightImg() { //右侧图片
        return 0;
    }

    protected String getRightText() {
        return "";

    }

    protected void onRightTextClick(){
        //右侧文字点击事件
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public void killMySelf() {
        finish();
    }

    /**
     * Starts the target screen with an explicit Intent built from mContext and passes no extras.
     */
    protected void newActivity(Class<?> cls) {
        startActivity(new Intent(mContext, cls));
    }

    protected void newActivity(Intent intent) {
        startActivity(intent);
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so either one logs the fixed placeholder
     * message instead.
     */
    protected void L_e(String tag, String strResult) {
        if (!TextUtils.isEmpty(strResult)) {
            Log.e(tag, strResult);
        } else {
            Log.e(tag, "数据为空，可能发生错误");
        }
    }

    protected void L_d(String tag, String strResult) {
        if (!TextUtils.isEmpty(strResult)) {
            Log.d(tag, strResult);
        } else {
            Log.d(tag, "数据为空，可能发生错误");
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Connectivity is sampled only on each resume. isNetworkConnected reports the state at the
        // last resume, not at request time.
        networkConnected = PublicStatics.isNetworkConnected(mActivity);
    }

    /**
     * POSTs map as form parameters; a null listener still sends the request and dismisses the
     * dialog, but the parsed body is dropped.
     */
    public <T> void postHttpMessage(String url, final Map<String, String> map, final Class<T> classOfT, final RequestCallBack<T> listener) {
        dialog.show();
        OkHttpUtils.post().url(url).params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
               // On failure this variant only logs and toasts; the listener is never told, unlike
               // the header and WithError variants.
               Log.e("errornet", "" + e);
               dialog.dismiss();
                showToast("网络连接出错!!");
            }

            @Override
            public void onResponse(String response, int id) {
              // The whole response body is logged at error level before parsing.
              Log.e("ningning",response);
               dialog.dismiss();
                if (listener != null) {
                    T t = JsonUtil.jsonToBean(response, classOfT);
                    listener.requestSuccess(t);
                }
            }
        });

    }


    /**
     * Same flow as postHttpMessage, plus a "sid" request header, and on failure it also calls
     * listener.requestError().
     */
    public <T> void postHttpMessagewithheader(String url, final Map<String, String> map, String sid, final Class<T> classOfT, final RequestCallBack<T> listener) {
        dialog.show();
        OkHttpUtils.post().addHeader("sid",sid).url(url).params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e("errornet", "" + e);
                dialog.dismiss();
                showToast("网络连接出错!!");
                if (listener != null) {
                    listener.requestError();
                }
            }

            @Override
            public void onResponse(String response, int id) {
                dialog.dismiss();
                if (listener != null) {
                    T t = JsonUtil.jsonToBean(response, classOfT);
                    listener.requestSuccess(t);
                }
            }
        });

    }




    /**
     * Convenience overload that sends an empty parameter map through the four-argument
     * postHttpMessage.
     */
    public <T> void postHttpMessage(String url, final Class<T> classOfT, final RequestCallBack<T> listener) {
        postHttpMessage(url, new HashMap<String, String>(), classOfT, listener);
    }

    /**
     * Matches the header variant without the header; the RequestCallBackWithError listener gets
     * requestError() on failure and the parsed bean on success.
     */
    public <T> void postHttpMessageWithError(String url, final Map<String, String> map, final Class<T> classOfT, final RequestCallBackWithError<T> listener) {
        dialog.show();
        OkHttpUtils.post().url(url).params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e("errornet", "" + e);
                dialog.dismiss();
                showToast("网络连接出错!!");
                if (listener != null) {
                    listener.requestError();
                }
            }

            @Override
            public void onResponse(String response, int id) {
                dialog.dismiss();
                if (listener != null) {
                    T t = JsonUtil.jsonToBean(response, classOfT);
                    listener.requestSuccess(t);
                }
            }
        });

    }

    /**
     * android上传文件到服务器
     * @param fileName    需要上传文件的本地名称
     * @param filePath   上传文件本地的路径
     */
    public void upLoadFilePath(String fileName,String filePath,final RequestFileCallBack listener){

        dialog.show();
        // Sends the file at filePath as a multipart part named "mFile", using fileName as the
        // uploaded name.
        OkHttpUtils.post()
                .addFile("mFile",fileName,new File(filePath))
                .url("")
                .build()
                 .execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showToast("上传图片失败");
              dialog.dismiss();
            }

            @Override
            public void onResponse(String response, int id) {
            dialog.dismiss();
                // The raw response string is passed on unparsed; nothing here null-checks this
                // listener.
                listener.requestSuccess(response);
            }
        });

    }

    private boolean isNeedRequestUser = false;


    public void setIsNeedRequestUser(boolean b) {
        isNeedRequestUser = b;
    }

    /**
     * GET with no parameters; on failure it only dismisses the dialog and toasts, without
     * notifying the listener.
     */
    public <T> void getHttpMessage(String url, final Class<T> classOfT, final RequestCallBack<T> listener) {
        dialog.show();
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dialog.dismiss();
                showToast("网络连接出错");
            }

            @Override
            public void onResponse(String response, int id) {
                dialog.dismiss();
                if (listener != null) {
                    T t = JsonUtil.jsonToBean(response, classOfT);
                    listener.requestSuccess(t);
                }
            }
        });

    }


    /**
     * 隐藏软键盘
     */
    public void disinput() {
        // Hides the keyboard only when the input method is active and a focused view with a window
        // token exists; otherwise nothing happens.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }

        }
    }

    protected void initFloat(final EditText e) {
        e.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 小数点后最多保留两位
                String temp = s.toString().trim();
                // For example, "1.2345" has its dot at 1, and 6 - 1 - 1 = 4 > 2, so delete(4, 5)
                // gives "1.235". Editing s here fires the watcher again, which then trims it to
                // "1.23".
                int posDot = temp.indexOf(".");
                if (posDot >= 0) {
                    if (temp.length() - posDot - 1 > 2) {
                        s.delete(posDot + 3, posDot + 4);
                    }
                }
            }
        });

    }

    /**
     * recylerview 加载方式 纵向，默认
     */
    protected RecyclerView getVerticalRv(RecyclerView recyclerView) {

        // Disabling nested scrolling lets the list move with an enclosing scroll parent, and the
        // same instance is returned so the call can be chained.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        return recyclerView;
    }

    protected RecyclerView getGridviewRv(RecyclerView recyclerView, int span) {

        // span sets the number of columns; a span of 3 lays items out three per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, span);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        return recyclerView;
    }


}
