package com.elrania.credit.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * 带Fragment页面的基类（支持库Fragment）：子类自己调用setContentView和ButterKnife.bind。
 */
public class Base2Activity extends AppCompatActivity {

}
