/*
 * Fetches the city list with the stored ticket as the "sid" header and gives each city an initial
 * through getLetter. It then sorts the list so cities sharing an initial sit together, with "#"
 * last, and shows it in a ListView with a letter index bar. The sort is what lets the index bar's
 * first-match scan land on the top of each letter's group. Tapping a city returns its name and id
 * with result code 13 and finishes, and the back control finishes without a result.
 * showCurrentWord pops up the touched letter and hides it after a pause, using the isScale flag
 * and the handler.
 */
package com.elrania.credit.activity.camera;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.elrania.credit.R;
import com.elrania.credit.adapter.SelectedCarAdapter;
import com.elrania.credit.application.AppPreferences;
import com.elrania.credit.base.BaseActivity;
import com.elrania.credit.bean.CityBean;
import com.elrania.credit.bean.CityList;
import com.elrania.credit.utils.FastIndexBar;
import com.elrania.credit.utils.HanziToPinyin;
import com.elrania.credit.utils.JsonUtil;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.Call;

public class CitySelectedActivity extends BaseActivity {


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
     * Filled once for each successful response and then sorted in place, so list positions refer
     * to the sorted order.
     */
    List<CityBean> city = new ArrayList<>();

    public static Intent generateNoAllCityIntent(Context from) {
        Intent i = new Intent(from, CitySelectedActivity.class);
        i.putExtra(NO_CITY, true);
        return i;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_cityselected;
    }


    @Override
    protected void createView() {
        // A failed request only logs and toasts, leaving the list empty and the index bar without
        // a listener.
        OkHttpUtils.get().addHeader("sid", AppPreferences.loadTicket()).url(getString(R.string.dataserviceurl) + "/feifan/a/api/chesanbaiData/getCityList")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e

                        ("errornet", e + "");
                showToast("网络连接出错!!");
            }

            @Override
            public void onResponse(final String string, int id) {
                final CityList cityList = JsonUtil.jsonToBean(string, CityList.class);
                // Either a body that cannot be parsed or a missing result ends here, before any
                // adapter is set.
                if (cityList == null || cityList.getResult() == null) {
                    showToast("获取城市列表失败");
                    return;
                }
                for (CityList.ResultBean resultBean : cityList.getResult()) {
                    CityBean cityBean = new CityBean();
                    cityBean.setInitials(getLetter(resultBean.getCityName()));
                    cityBean.setName(resultBean.getCityName());
                    // Keeps the server's city id next to the name so it can be returned with the
                    // selection.
                    cityBean.setId(resultBean.getCityId());
                    city.add(cityBean);
                }

                // Orders by initial, then by name; Collections.sort is stable, so cities with
                // equal initials and equal names keep server order.
                Collections.sort(city, new Comparator<CityBean>() {
                    @Override
                    public int compare(CityBean lhs, CityBean rhs) {
                        //当城市首字母相同时则按城市名称排序；
                        if (lhs.getInitials().equals(rhs.getInitials())) {
                            // String.compareTo compares UTF-16 code units, so names sharing an
                            // initial are ordered by character code, not by pinyin spelling.
                            return lhs.getName().compareTo(rhs.getName());
                        } else {
                            //当城市首字母#，为最后
                            if ("#".equals(lhs.getInitials())) {
                                // Without these two checks plain compareTo would put "#" first,
                                // since '#' comes before 'A' in character order; both sides are
                                // tested so the rule holds whichever argument carries "#".
                                return 1;
                            }
                            if ("#".equals(rhs.getInitials())) {
                                return -1;
                            }
                            return lhs.getInitials().compareTo(rhs.getInitials());
                        }

                    }
                });
                selectedCarAdapter = new SelectedCarAdapter(CitySelectedActivity.this, city);
                cityListviewSelected.setAdapter(selectedCarAdapter);
                cityListviewSelected.setDivider(null);
                cityQuickIndexBarSelected.setOnTouchLetterChangeListener(new FastIndexBar.OnTouchIndexChangedListener() {

                    @Override
                    public void onLetterChange(String text) {
                        // Because the list is sorted, the first match is the top of that letter's
                        // group; a letter with no cities leaves the position unchanged.
                        for (int i = 0; i < city.size(); i++) {
                            String first = city.get(i).getInitials().charAt(0) + "";
                            if (text.equals(first)) {
                                cityListviewSelected.setSelection(i);
                                break;
                            }
                        }
                        showCurrentWord(text);
                    }
                });
                ViewHelper.setScaleX(cityCurrentWordSelected, 0);
                ViewHelper.setScaleY(cityCurrentWordSelected, 0);
                selectedCarAdapter.buttonSetOnclick(new SelectedCarAdapter.ButtonInterface() {
                    @Override
                    public void onclick(View view, final String place, String id) {
                        Intent intent = new Intent();
                        intent.putExtra("cityResume", place);
                        intent.putExtra("cityId", id);
                        // The tapped row's name and id go back in the "cityResume" and "cityId"
                        // extras under result code 13.
                        setResult(13, intent);
                        finish();


                    }
                });
            }
        });
        //返回
        cityback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing without setResult returns RESULT_CANCELED with no data.
                finish();
            }
        });
    }


    public void sort() {

    }

    /**
     * 便于ListView显示拼音，初始化姓名拼音对应的声母，如：／"一"yi／得到Y
     */
    static String getLetter(String name) {
        String pinyinLetter;
        // Same rules as the brand screen: "#" for a null or empty name, a leading digit, no
        // pinyin, or an initial outside A to Z; so a name starting with "1" lands in the "#" group
        // at the end of the sorted list.
        String initial = "#";
        if (!TextUtils.isEmpty(name)) {
            char letter = name.toLowerCase().charAt(0);
//            确定她的真实首字母。
            if (!Character.isDigit
                    (letter)) {
                ArrayList<HanziToPinyin.Token> pinyinList = HanziToPinyin.getInstance().get(name.substring(0, 1));
                if (pinyinList != null && pinyinList.size() > 0 && pinyinList.get(0).target.length() > 0) {

                    HanziToPinyin.Token token = pinyinList.get(0);
                    pinyinLetter = token.target.substring(0, 1).toUpperCase();
                    char ch = pinyinLetter.charAt(0);
                    if (ch >= 'A' && ch <= 'Z') {
                        initial = pinyinLetter;
                    }
                }
            }

        }
        return initial;
    }

    /**
     * True while the bubble is grown or growing, so a new letter only changes the text instead of
     * replaying the overshoot.
     */
    private boolean isScale = false;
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

        // Removing pending hides pushes the shrink to 500 ms after the latest letter change; a
        // change at 0 ms and another at 200 ms start the shrink at 700 ms.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewPropertyAnimator.animate(cityCurrentWordSelected)
                        .scaleX(0.0f).setDuration(450).start();
                ViewPropertyAnimator.animate(cityCurrentWordSelected)
                        .scaleY(0.0f).setDuration(450).start();
                // Reset so the next letter change grows the bubble again.
                isScale = false;
            }
        }, 500);
    }
}
