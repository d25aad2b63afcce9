/*
 * Fetches the car brand list with a GET that sends the stored ticket as the "sid" header. Each
 * brand becomes a CityBean whose initial comes from getLetter, and the brands are shown in a
 * ListView with a letter index bar. Touching a letter scrolls to the first brand with that initial
 * and pops the letter up through showCurrentWord, which uses the isScale flag and the handler to
 * grow the letter once and shrink it after a pause. Tapping a brand posts its name to the series
 * endpoint. A successful reply fills the locked right drawer, and tapping a series there sets the
 * result and finishes.
 */
package com.elrania.credit.activity.camera;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.elrania.credit.R;
import com.elrania.credit.adapter.SelectedCarAdapter;
import com.elrania.credit.adapter.SeriesAdapter;
import com.elrania.credit.application.AppPreferences;
import com.elrania.credit.base.BaseActivity;
import com.elrania.credit.bean.CarTypeBean;
import com.elrania.credit.bean.CityBean;
import com.elrania.credit.bean.Series;
import com.elrania.credit.net.RequestCallBack;
import com.elrania.credit.utils.FastIndexBar;
import com.elrania.credit.utils.HanziToPinyin;
import com.elrania.credit.utils.JsonUtil;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Lists car brands grouped by pinyin initial. Picking a brand loads its series into a right-hand
 * drawer, and picking a series returns its name to the caller with result code 12.
 */
public class CarSelectedActivity extends BaseActivity {


    @BindView(R.id.city_listview_selected)
    ListView cityListviewSelected;
    @BindView(R.id.city_quickIndexBar_selected)
    FastIndexBar cityQuickIndexBarSelected;
    @BindView(R.id.city_currentWord_selected)
    TextView cityCurrentWordSelected;
    @BindView(R.id.city_back)
    LinearLayout cityback;
    public static final String NO_CITY = "no_city";
    private LinearLayout contentView;

    private SelectedCarAdapter selectedCarAdapter;
    @BindView(R.id.empty)
    ImageView empty;
    private int type = 0;
    /**
     * Filled once for each successful brand response, in the order the server sends; its indexes
     * are the ListView positions that the index bar selects.
     */
    List<CityBean> brands = new ArrayList<>();
    @BindView(R.id.drawer_content)
    LinearLayout drawerContent;
    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;
    @BindView(R.id.rv_serires)
    RecyclerView rv_serires;
    private SeriesAdapter seriesAdapter;

    public static Intent generateNoAllCityIntent(Context from) {
        Intent i = new Intent(from, CarSelectedActivity.class);
        i.putExtra(NO_CITY, true);
        return i;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_carselected;
    }


    @Override
    protected void createView() {
        rv_serires.setLayoutManager(new LinearLayoutManager(mContext));
        // Locked closed so the user cannot swipe the drawer open; it opens only through openDrawer
        // once series have loaded, which this lock mode still allows.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // The brand list is requested as soon as the view is created; a network error only logs
        // and toasts, leaving the list empty.
        OkHttpUtils.get().addHeader("sid", AppPreferences.loadTicket()).url(getString(R.string.dataserviceurl) + "/feifan/a/api/chesanbaiData/getCarBrandList")
                .build().execute(new StringCallback()

        {
            @Override
            public void onError
                    (Call
                             call, Exception
                             e,
                     int
                             id) {
                Log.e

                        ("errornet", e + "");
                showToast("网络连接出错!!");
            }

            @Override
            public void onResponse
                    (final String string, int
                            id) {

                final CarTypeBean carTypeBean = JsonUtil.jsonToBean(string, CarTypeBean.class);
                // A null bean covers a body that cannot be parsed, and a null result covers a
                // reply without data; either case toasts and returns before any adapter or index
                // bar listener is attached.
                if (carTypeBean == null || carTypeBean.getResult() == null) {
                    showToast("获取品牌列表失败");
                    return;
                }
                // Brands are appended in server order and are not sorted here, so grouping by
                // initial depends on that order.
                for (CarTypeBean.ResultBean resultBean : carTypeBean.getResult()) {
                    CityBean cityBean = new CityBean();
                    cityBean.setInitials(getLetter(resultBean.getBrandName()));
                    cityBean.setName(resultBean.getBrandName());
                    brands.add(cityBean);
                }
                if (brands.size() > 25) {
                    Log.e("asdasd", brands.get(0).getInitials() + "====" + brands.get(25).getInitials());
                }

                selectedCarAdapter = new SelectedCarAdapter(CarSelectedActivity.this, brands);
                cityListviewSelected.setAdapter(selectedCarAdapter);
                cityListviewSelected.setDivider(null);
                cityQuickIndexBarSelected.setOnTouchLetterChangeListener(new FastIndexBar.OnTouchIndexChangedListener() {

                    @Override
                    public void onLetterChange(String text) {
                        // Scans in order for the first brand whose initial matches the touched
                        // letter; getLetter only returns one-character strings, so charAt(0)
                        // always has a character to read. If no brand matches, the list keeps its
                        // position but the letter is still shown.
                        for (int i = 0; i < brands.size(); i++) {
                            String first = brands.get(i).getInitials().charAt(0) + "";
                            if (text.equals(first)) {
                                cityListviewSelected.setSelection(i);
                                break;
                            }
                        }
                        showCurrentWord(text);
                    }
                });

                // Starts the letter bubble at zero scale so the first showCurrentWord call grows
                // it from nothing.
                ViewHelper.setScaleX(cityCurrentWordSelected, 0);
                ViewHelper.setScaleY(cityCurrentWordSelected, 0);

                selectedCarAdapter.buttonSetOnclick(new SelectedCarAdapter.ButtonInterface() {
                    @Override
                    public void onclick(View view, final String brandName, String id) {
                        Map<String, String> map = new HashMap<>();
                        map.put("brandName", brandName);
                        postHttpMessagewithheader(getString(R.string.dataserviceurl) + "/feifan/a/api/chesanbaiData/getSeriesListByBrand", map, AppPreferences.loadTicket(), Series.class, new RequestCallBack<Series>() {


                            @Override
                            public void requestSuccess(final Series series) {

                                // Only a ret of "200" counts as success; any other value toasts
                                // the server's message instead of opening the drawer.
                                if (series.getRet().equals("200")) {
                                    // A fresh adapter on every success replaces both the previous
                                    // series list and its click listener.
                                    seriesAdapter = new SeriesAdapter();
                                    rv_serires.setAdapter(seriesAdapter);
                                    seriesAdapter.setNewData(series.getResult());
                                    drawerLayout.
                                            openDrawer(Gravity.RIGHT);
                                    seriesAdapter.buttonSetOnclick(new SeriesAdapter.ButtonInterface() {
                                        @Override
                                        public void onclick(final View view, String seriesName) {
                                            drawerLayout.closeDrawer(Gravity.RIGHT);
                                            Intent intent = new Intent();
                                            intent.putExtra("carResume", seriesName);
                                            // The caller must check result code 12 and read the
                                            // series name from the "carResume" extra.
                                            setResult(12, intent);
                                            finish();


                                        }
                                    });
                                } else {
                                    // Concatenating with an empty string shows "null" instead of
                                    // throwing when the message is absent.
                                    Toast.makeText(mContext, series.getMessage() + "", Toast.LENGTH_SHORT).show();

                                }
                            }
                        });

                    }
                });
            }
        });
        //返回
        cityback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing here without setResult returns RESULT_CANCELED and no data to the
                // caller.
                finish();
            }
        });
    }


    /**
     * 便于ListView显示拼音，初始化姓名拼音对应的声母，如：／"一"yi／得到Y
     */
    static String getLetter(String name) {
        String pinyinLetter;
        // "#" is returned for a null or empty name, a leading digit, an empty pinyin lookup, or a
        // pinyin initial outside A to Z; for example "4S" yields "#" because '4' is a digit.
        String initial = "#";
        if (!TextUtils.isEmpty(name)) {
            // The lowercased character is used only for the digit test; the pinyin lookup reads
            // the original first character.
            char letter = name.toLowerCase().charAt(0);
//            确定她的真实首字母。
            if (!Character.isDigit
                    (letter)) {
                ArrayList<HanziToPinyin.Token> pinyinList = HanziToPinyin.getInstance().get(name.substring(0, 1));
                if (pinyinList != null && pinyinList.size() > 0 && pinyinList.get(0).target.length() > 0) {

                    HanziToPinyin.Token token = pinyinList.get(0);
                    pinyinLetter = token.target.substring(0, 1).toUpperCase();
                    char ch = pinyinLetter.charAt(0);
                    // Keeps only plain capitals, so every initial is either one letter from A to Z
                    // or "#".
                    if (ch >= 'A' && ch <= 'Z') {
                        initial = pinyinLetter;
                    }
                }
            }

        }
        return initial;
    }

    /**
     * True while the bubble is grown or growing, so repeated letter changes update the text
     * without restarting the overshoot animation.
     */
    private boolean isScale = false;
    /**
     * Created with the activity on the main thread, so the delayed hide runs on the UI thread
     * where the view can be changed.
     */
    private Handler handler = new Handler();

    /**
     * 实现手指抬起文字消失
     */
    protected void showCurrentWord(String text) {

        cityCurrentWordSelected.setText(text);

        if (!isScale) {

            isScale = true;
            ViewPropertyAnimator
                    .animate(cityCurrentWordSelected)
                    .scaleX(1.0f)
                    .setInterpolator(new OvershootInterpolator())
                    .setDuration(450).start();

            ViewPropertyAnimator
                    .animate(cityCurrentWordSelected)
                    .scaleY(1.0f)
                    .setInterpolator(new OvershootInterpolator())
                    .setDuration(450).start();
        }

        // Clearing pending callbacks restarts the 500 ms countdown on each call, so the bubble
        // shrinks only half a second after the last letter change; letters touched at 0 ms and 300
        // ms start the shrink at 800 ms.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewPropertyAnimator.animate(cityCurrentWordSelected)
                        .scaleX(0.0f).setDuration(450).start();
                ViewPropertyAnimator.animate(cityCurrentWordSelected)
                        .scaleY(0.0f).setDuration(450).start();
                // Reset so the next letter change grows the bubble again, even while the shrink
                // animation is still running.
                isScale = false;
            }
        }, 500);
    }

    /**
     * 隐藏软键盘
     */
    private void hideSoftInput() {
        InputMethodManager imm =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Does nothing unless the input method is active and some view in the window has focus
        // with a window token.
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
}
