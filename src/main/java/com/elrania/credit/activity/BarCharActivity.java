/*
 * Hosts two report pages, monthly and total, in a ViewPager with tabs; titles and fragments are
 * kept in matching index order. It also exposes the TextView yue through a static field, so code
 * without an activity reference can reach it, and releases that reference on destroy.
 */
package com.elrania.credit.activity;

import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.elrania.credit.R;
import com.elrania.credit.fragment.YueBaoBiaoFragment;
import com.elrania.credit.fragment.ZongBaoBiaoFragment;

import java.util.ArrayList;
import java.util.List;

public class BarCharActivity extends com.elrania.credit.base.BaseActivity{
	@BindView(R.id.im_titlebar_left)
	ImageButton imTitlebarLeft;

	@BindView(R.id.titlebar)
	RelativeLayout titlebar;
	@BindView(R.id.tab)
	TabLayout tab;
	@BindView(R.id.viewpager)
	ViewPager viewpager;

	/**
	 * Static, so it holds the view of the most recently created instance and can be reached
	 * without an activity reference. It is let go when that instance is destroyed.
	 */
	public static TextView yue;

	@Override
	public int getLayoutId() {
		return R.layout.barcharsactivity;
	}

	@Override
	protected void createView() {
		// Overwrites the static with this instance's view each time the view is created.
		yue = (TextView) findViewById(R.id.yue);
		final List<String> list_title = new ArrayList<>();
		list_title.add("月报表");
		list_title.add("总报表");
		final List<Fragment> fragments = new ArrayList<>();
		fragments.add(new YueBaoBiaoFragment());
		fragments.add(new ZongBaoBiaoFragment());
		// With two pages, a limit of 2 keeps both fragments alive when switching tabs.
		viewpager.setOffscreenPageLimit(2);
		viewpager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
			@Nullable
			@Override
			public CharSequence getPageTitle(int position) {
				return list_title.get(position);
			}

			@Override
			public Fragment getItem(int i) {
				return fragments.get(i);
			}

			@Override
			public int getCount() {
				return fragments.size();
			}

		});
		// Tab labels come from getPageTitle, so list_title must stay aligned with fragments.
		tab.setupWithViewPager(viewpager);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static only if it still holds this instance's view, so a newer instance's
		// view is not dropped.
		if (yue == findViewById(R.id.yue)) {
			yue = null;
		}
	}

	@OnClick({R.id.im_titlebar_left})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.im_titlebar_left:
				finish();

				break;
		}
	}
}
