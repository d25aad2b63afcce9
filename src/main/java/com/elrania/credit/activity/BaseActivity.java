package com.elrania.credit.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * 普通页面的基类：子类在onCreate中自己调用setContentView并查找控件。
 * (Not base.BaseActivity, which inflates getLayoutId() and binds views itself.)
 */
public class BaseActivity extends AppCompatActivity {

}
