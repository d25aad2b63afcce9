/*
 * Builds the home screen as a frame with two in-window pages and a bottom tab bar. The host layout
 * replaces MainActivity's own layout, which is inflated into tab_home, and the more page is
 * inflated into tab_more. The home and more tabs switch which frame is visible; the applies and
 * messages tabs open other activities on top. Every onResume asks the data service for the home
 * figures on a worker thread. The reply comes back as a Message to IndexHandler on the main
 * looper, which passes a successful reply to fillData or shows a toast. The static instance points
 * at the live frame and is cleared only by that same frame in onDestroy.
 */
package com.elrania.credit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elrania.credit.R;
import com.elrania.credit.application.Ap;
import com.elrania.credit.application.AppToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 首页框架：底部四个标签 —— 首页、我的申请、消息、更多。
 * 首页就是 MainActivity 的页面：本类继承 MainActivity，它的 activity_main 被放进 tab_home 里，
 * 所以 MainActivity 的静态 messageHandler 在这里的 onCreate 之后就有了，fillData 可以直接用。
 * 我的申请(MyApplies)、消息(MsgActivity)两个标签打开各自的页面，返回后回到这里；
 * “更多”是本页自己的一页(maintabhost_more)，放其余没有别处入口的功能。
 * 各标签页都吞掉返回键，返回键由这里处理：直接退出。
 */
public class MainTabhost extends MainActivity {

    /**
     * 当前的首页框架；修改密码后由 ChangePassword 关掉它。
     */
    public static MainTabhost instance = null;

    /**
     * Both frames are assigned only in setContentView, so they stay null until it has run;
     * showPage keeps exactly one of them visible.
     */
    FrameLayout tab_home, tab_more;
    /**
     * Only the home and more labels are recoloured by showPage; the applies and messages labels
     * just launch screens and never show a selected colour.
     */
    TextView tab_home_tv, tab_applies_tv, tab_msg_tv, tab_more_tv;

    /** 首页数据的 Handler */
    private Handler indexHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set first, and onDestroy clears it only while it still equals this, so a frame being
        // destroyed late cannot wipe out a newer frame.
        instance = this;
        // The handler is ready before any request thread can answer.
        indexHandler = new IndexHandler(Looper.getMainLooper());
        // MainActivity.onCreate puts activity_main into tab_home (see setContentView below) and
        // creates its static messageHandler, which fillData needs.
        super.onCreate(savedInstanceState);

        // These ids are looked up from the whole window, so they resolve only once setContentView
        // has placed the host layout.
        tab_home_tv = (TextView) findViewById(R.id.tab_home_tv);
        tab_applies_tv = (TextView) findViewById(R.id.tab_applies_tv);
        tab_msg_tv = (TextView) findViewById(R.id.tab_msg_tv);
        tab_more_tv = (TextView) findViewById(R.id.tab_more_tv);

        tab_home_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching pages only toggles visibility, so the home views keep their state and
                // nothing is re-fetched.
                showPage(true);
            }
        });
        tab_more_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPage(false);
            }
        });
        tab_applies_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page selection does not change here, so coming back shows whichever of home
                // or more was visible before.
                startActivity(new Intent(MainTabhost.this, MyApplies.class));
            }
        });
        tab_msg_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainTabhost.this, MsgActivity.class));
            }
        });

        // The more page is inflated before showPage(true), which then hides it and colours the
        // home label, so the app always opens on the home page.
        initMorePage();
        showPage(true);
    }

    /**
     * The home page is MainActivity's own layout. It is placed in the home tab of the host layout,
     * so every findViewById of MainActivity finds its views there.
     */
    @Override
    public void setContentView(int layoutResID) {
        // The requested layout is not used as the content view; the host layout is, and tab_home
        // must be found before inflating because it is the parent.
        super.setContentView(R.layout.activity_maintabhost);
        tab_home = (FrameLayout) findViewById(R.id.tab_home);
        tab_more = (FrameLayout) findViewById(R.id.tab_more);
        // attachToRoot is true, so the inflated views become children of tab_home and the
        // activity's findViewById reaches them.
        LayoutInflater.from(this).inflate(layoutResID, tab_home, true);
    }

    /**
     * 更多：每一行打开一个功能页
     */
    private void initMorePage() {
        // Attached to tab_more, so every more_* row below is found through the activity's
        // findViewById.
        LayoutInflater.from(this).inflate(R.layout.maintabhost_more, tab_more, true);

        findViewById(R.id.more_dishonest_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both dishonest rows open the same screen and differ only in the string extra
                // "which": "1" here and "2" for the next row.
                startActivity(new Intent(MainTabhost.this, DishonestSearch.class).putExtra("which", "1"));
            }
        });
        findViewById(R.id.more_dishonestenter_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainTabhost.this, DishonestSearch.class).putExtra("which", "2"));
            }
        });
        findViewById(R.id.more_jiben_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainTabhost.this, JiBenActivity.class));
            }
        });
        findViewById(R.id.more_pinggu_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainTabhost.this, PingGuActivity.class));
            }
        });
        findViewById(R.id.more_gps_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainTabhost.this, GPSActivity.class));
            }
        });
        findViewById(R.id.more_loancalc_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainTabhost.this, LoanCalcActivity.class));
            }
        });
        findViewById(R.id.more_creditdepts_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainTabhost.this, CreditDepts.class));
            }
        });
        findViewById(R.id.more_changepass_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainTabhost.this, ChangePassword.class));
            }
        });
        findViewById(R.id.more_about_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainTabhost.this, AboutActivity.class));
            }
        });
    }

    /**
     * 切换首页/更多，选中的标签文字用蓝色
     */
    private void showPage(boolean home) {
        // With home true, tab_home is VISIBLE, tab_more is GONE, and the labels are blue_general
        // and deep_grey; false swaps all four. GONE means the hidden page takes up no space.
        tab_home.setVisibility(home ? View.VISIBLE : View.GONE);
        tab_more.setVisibility(home ? View.GONE : View.VISIBLE);
        tab_home_tv.setTextColor(getResources().getColor(home ? R.color.blue_general : R.color.deep_grey));
        tab_more_tv.setTextColor(getResources().getColor(home ? R.color.deep_grey : R.color.blue_general));
    }

    /**
     * 获取首页统计数据，成功后交给 MainActivity.fillData
     */
    private void getIndex() {
        // Without a network nothing is sent, no message is posted and no toast appears, so the
        // figures keep whatever values they had.
        if (Ap.isNetworkConnected()) {
            // A new thread starts on every onResume, so quick resumes can leave several requests
            // running, each of which posts its own message.
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String strUrlPath = getString(R.string.dataserviceurl) + getString(R.string.inter_getindex);
                        Map<String, String> params = new HashMap<String, String>();
                        String strResult = Ap.submitPostData(strUrlPath, params, true);
                        Log.e("getIndex", "strResult========" + strResult);
                        // Only a non-empty reply that starts with "{" is treated as JSON and goes
                        // out as what 1. An empty, null or HTML reply such as "<html>" goes out as
                        // what 9.
                        if (!"".equals(strResult) && strResult != null && strResult.startsWith("{")) {
                            Message message = Message.obtain();
                            message.what = 1;
                            message.obj = strResult;
                            indexHandler.sendMessage(message);
                        } else {
                            Message message = Message.obtain();
                            message.what = 9;
                            message.obj = "";
                            indexHandler.sendMessage(message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("getIndex", "getIndex 异常==" + e.getLocalizedMessage());
                        // Any exception, including a failed post, also ends as what 9, so the user
                        // always gets the data-error toast.
                        Message message = Message.obtain();
                        message.what = 9;
                        message.obj = "";
                        indexHandler.sendMessage(message);
                    }
                }
            });
            t.start();
        }
    }

    @Override
    public void onResume() {
        // onResume also runs right after onCreate, so IndexHandler and both frames already exist
        // when getIndex is called here.
        super.onResume();
        // Runs right after onCreate too, so this is also the first load of the figures.
        getIndex();
    }

    /**
     * 返回键：各标签页都不处理返回键，在这里退出
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // BACK is consumed for both its down and up events by returning true, so the superclass
        // never sees it. Only an up that was not cancelled calls onBackPressed.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
                onBackPressed();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
        // super is not called; finish closes this frame directly.
        finish();
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * Being an inner class, it can call the activity's fillData and getString. Because it runs on
     * the main looper, it may touch views.
     */
    class IndexHandler extends Handler {
        public IndexHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        // msg.obj is the string that getIndex checked. A missing "ret" or
                        // "message" key makes getString throw; the catch below only prints the
                        // trace, so no toast appears.
                        JSONObject rootObj = new JSONObject(msg.obj.toString());
                        String code = rootObj.getString("ret");
                        String mess = rootObj.getString("message");
                        // The two are compared as text, so a ret sent as a number or as a string
                        // matches the same way.
                        if (code.equals(String.valueOf(Ap.SuccessCode))) {
                            // The figures are top-level keys of the reply; fillData reads them.
                            fillData(msg.obj.toString());
                        } else {
                            // An empty server message falls back to the generic backdataerror
                            // text.
                            if (mess != null && !"".equals(mess)) {
                                AppToast.show(mess);
                            } else {
                                AppToast.show(getString(R.string.backdataerror));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Sent by getIndex for an empty or non-JSON reply or an exception. Any other what
                // value is ignored.
                case 9:
                    AppToast.show(getString(R.string.backdataerror));
                    break;
            }
        }
    }
}
