/*
 * Shows the same application pages as a TabLayout bound to a ViewPager, with the views injected
 * through ButterKnife. createView builds page titles and MyApplies2Fragment instances in two
 * parallel lists. The "风控初审" page is omitted for the risk_manager role, so that role sees three
 * pages and others see four. A search icon opens SearchActivity, and the badge is cleared on every
 * resume.
 */
package com.elrania.credit.activity;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.elrania.credit.R;
import com.elrania.credit.application.AppPreferences;
import com.elrania.credit.fragment.MyApplies2Fragment;
import com.elrania.credit.utils.BadgerUtil;

import java.util.ArrayList;
import java.util.List;

/**我的申请*/
public class MyApplies2 extends com.elrania.credit.base.BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.myapplies2;
    }

    @BindView(R.id.viewpager)
    ViewPager viewpager;
    @BindView(R.id.tab)
    TabLayout tab;

    @Override
    protected void createView() {
        // list_title and fragments must keep the same length and order, because getPageTitle and
        // getItem index them with the same position. Both are gated on the same role check for
        // that reason.
        final List<String> list_title = new ArrayList<>();
        if (!"risk_manager".equals(AppPreferences.loadRoleEnName())) {
            list_title.add("风控初审");
        }

        list_title.add("审批中");
        list_title.add("已通过");
        list_title.add("未通过");

        final List<Fragment> fragments = new ArrayList<>();
        if (!"risk_manager".equals(AppPreferences.loadRoleEnName())) {
            fragments.add(new MyApplies2Fragment(this,10));
        }
        fragments.add(new MyApplies2Fragment(this,2));
        fragments.add(new MyApplies2Fragment(this,3));
        fragments.add(new MyApplies2Fragment(this,4));
        // A limit of 3 keeps every page's fragment alive in both cases: three off-screen pages out
        // of four, or two out of three.
        viewpager.setOffscreenPageLimit(3);
        // getItem returns the prebuilt instances from the list rather than creating new ones, and
        // getCount follows the list's size.
        viewpager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return list_title.get(position);
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });

        // Must follow setAdapter: it creates one tab per adapter page, labelled through
        // getPageTitle.
        tab.setupWithViewPager(viewpager);
    }

    @OnClick(R.id.search_iv)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_iv:
                startActivity(new Intent(MyApplies2.this,SearchActivity.class));
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // As in MyApplies, the back key's down event returns false without reaching the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        BadgerUtil.clearBadger(this);
    }
}
