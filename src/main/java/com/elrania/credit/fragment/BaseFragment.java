/*
 * A plain Fragment with only a no-argument constructor, used as a base.
 */
package com.elrania.credit.fragment;

import android.support.v4.app.Fragment;

/**
 * Fragment基类：子类自己实现onCreateView等生命周期方法。
 */
public class BaseFragment extends Fragment {

    public BaseFragment() {
    }
}
