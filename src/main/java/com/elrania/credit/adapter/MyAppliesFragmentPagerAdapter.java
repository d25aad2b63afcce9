/*
 * Feeds a ViewPager from a caller-supplied list of fragments: getItem returns the fragment at the
 * page index and getCount returns the list size. Page order and page count therefore both follow
 * that list, which is kept by reference.
 */
package com.elrania.credit.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 我的申请：每个状态一页，页面就是传入的Fragment列表（顺序即页序）。
 */
public class MyAppliesFragmentPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragmentList;

    public MyAppliesFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }
}
