/*
 * Shows applications in four ViewPager pages of MyApplies2Fragment, with four text tabs and their
 * underlines. The role "risk_manager" changes the first tab label, the first fragment's argument
 * (0 instead of 10) and the starting page (1 instead of 0). Tab clicks and page swipes both go
 * through setTab to keep the highlight matching the page. The back key's down event skips the
 * superclass, and the badge is cleared on every resume.
 */
package com.elrania.credit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrania.credit.Dialog.WaitingDialog;
import com.elrania.credit.R;
import com.elrania.credit.adapter.MyAppliesFragmentPagerAdapter;
import com.elrania.credit.application.AppPreferences;
import com.elrania.credit.fragment.MyApplies2Fragment;
import com.elrania.credit.utils.BadgerUtil;

import java.util.ArrayList;

/**我的申请*/
public class MyApplies extends FragmentActivity {
    private ArrayList<Fragment> fragmentList;
    private ViewPager mPager;
    TextView tv0,tv1,tv2,tv3,count_tv;
    View line0,line1,line2,line3;
    WaitingDialog waitingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myapplies);
        // initView must run first, because InitViewPager may call setTab, which uses the tab and
        // line views bound there.
        initView();
        InitViewPager();
    }

    ImageButton im_titlebar_left;
    ImageView search_iv;
    private void initView() {
        waitingDialog = new WaitingDialog(MyApplies.this);
        im_titlebar_left = (ImageButton) findViewById(R.id.im_titlebar_left);
        im_titlebar_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplies.this.finish();
            }
        });

        tv0 = (TextView) findViewById(R.id.tv0);
        tv1 = (TextView) findViewById(R.id.tv1);
        tv2 = (TextView) findViewById(R.id.tv2);
        tv3 = (TextView) findViewById(R.id.tv3);
        count_tv = (TextView) findViewById(R.id.count_tv);
        line0 = findViewById(R.id.line0);
        line1 = findViewById(R.id.line1);
        line2 = findViewById(R.id.line2);
        line3 = findViewById(R.id.line3);
        tv0.setOnClickListener(new tabListener(0));
        tv1.setOnClickListener(new tabListener(1));
        tv2.setOnClickListener(new tabListener(2));
        tv3.setOnClickListener(new tabListener(3));
        // The label matches the first page's fragment, which InitViewPager also picks from the
        // same role check.
        if ("risk_manager".equals(AppPreferences.loadRoleEnName())) {
            tv0.setText("大数据");
        }else {
            tv0.setText("风控初审");
        }

        search_iv = (ImageView) findViewById(R.id.search_iv);
        search_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyApplies.this,SearchActivity.class));
            }
        });
    }

    /**
     * Each instance keeps its tab's index. A click moves the pager and highlights the tab
     * directly; onPageSelected then calls setTab again with the same index, which changes nothing
     * further.
     */
    public class tabListener implements View.OnClickListener {
        private int index = 0;

        public tabListener(int i) {
            this.index = i;
        }

        public void onClick(View v) {
            mPager.setCurrentItem(index);
            setTab(index);
        }
    }

    /**
     * Colours tab index blue, grey for the others, and shows only its underline. Any value other
     * than 0, 1 or 2 selects tab 3.
     */
    private void setTab(int index){
        if(index==0){
            tv0.setTextColor(getResources().getColor(R.color.blue_general));
            tv1.setTextColor(getResources().getColor(R.color.deep_grey));
            tv2.setTextColor(getResources().getColor(R.color.deep_grey));
            tv3.setTextColor(getResources().getColor(R.color.deep_grey));
            line0.setVisibility(View.VISIBLE);
            line1.setVisibility(View.INVISIBLE);
            line2.setVisibility(View.INVISIBLE);
            line3.setVisibility(View.INVISIBLE);
        }else if(index==1){
            tv0.setTextColor(getResources().getColor(R.color.deep_grey));
            tv1.setTextColor(getResources().getColor(R.color.blue_general));
            tv2.setTextColor(getResources().getColor(R.color.deep_grey));
            tv3.setTextColor(getResources().getColor(R.color.deep_grey));
            line0.setVisibility(View.INVISIBLE);
            line1.setVisibility(View.VISIBLE);
            line2.setVisibility(View.INVISIBLE);
            line3.setVisibility(View.INVISIBLE);
        }else if(index==2){
            tv0.setTextColor(getResources().getColor(R.color.deep_grey));
            tv1.setTextColor(getResources().getColor(R.color.deep_grey));
            tv2.setTextColor(getResources().getColor(R.color.blue_general));
            tv3.setTextColor(getResources().getColor(R.color.deep_grey));
            line0.setVisibility(View.INVISIBLE);
            line1.setVisibility(View.INVISIBLE);
            line2.setVisibility(View.VISIBLE);
            line3.setVisibility(View.INVISIBLE);
        }else{
            tv0.setTextColor(getResources().getColor(R.color.deep_grey));
            tv1.setTextColor(getResources().getColor(R.color.deep_grey));
            tv2.setTextColor(getResources().getColor(R.color.deep_grey));
            tv3.setTextColor(getResources().getColor(R.color.blue_general));
            line0.setVisibility(View.INVISIBLE);
            line1.setVisibility(View.INVISIBLE);
            line2.setVisibility(View.INVISIBLE);
            line3.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化ViewPager
     */
    public void InitViewPager() {
        mPager = (ViewPager) findViewById(R.id.vPager);
        fragmentList = new ArrayList<Fragment>();

        // The first fragment's argument depends on the role: 0 for risk_manager, 10 otherwise.
        // Pages 1 to 3 always get 2, 3 and 4.
        if ("risk_manager".equals(AppPreferences.loadRoleEnName())) {
            fragmentList.add(new MyApplies2Fragment(this,0));
        }else {
            fragmentList.add(new MyApplies2Fragment(this,10));
        }
        fragmentList.add(new MyApplies2Fragment(this,2));
        fragmentList.add(new MyApplies2Fragment(this,3));
        fragmentList.add(new MyApplies2Fragment(this,4));

        mPager.setAdapter(new MyAppliesFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));

        // The listener is attached only at the next step, so changing the page here does not reach
        // onPageSelected, and setTab(1) is called by hand. On the other branch no setTab runs, and
        // the initial tab colours come from the layout.
        if ("risk_manager".equals(AppPreferences.loadRoleEnName())) {
            mPager.setCurrentItem(1); //初始化显示第二个页面
            setTab(1);
        }else {
            mPager.setCurrentItem(0); //初始化显示第一个页面
        }
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());
        // With four pages, a limit of 4 keeps all three off-screen fragments alive, so switching
        // tabs does not recreate them.
        mPager.setOffscreenPageLimit(4);
    }

    /**
     * ViewPager切换监听
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            // Positions 0 to 3 map one-to-one to tabs. Any other position leaves the highlight
            // unchanged.
            if (position == 0) {
                setTab(0);
            } else if (position == 1) {
                setTab(1);
            } else if (position == 2) {
                setTab(2);
            }else if (position == 3) {
                setTab(3);
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key's down event is answered with false without reaching the superclass. Every
        // other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Calls BadgerUtil.clearBadger each time this screen comes to the front.
        BadgerUtil.clearBadger(this);
    }
}
