/*
 * Shows one image full screen inside a fragment container. start() launches the screen with the
 * image URL stored under the "logo" extra. createView reads that URL back and adds a PhotoFragment
 * built from it. The back button closes the screen.
 */
package com.elrania.credit.activity.camera;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;

import com.elrania.credit.R;
import com.elrania.credit.base.BaseActivity;

public class BigPicActivity extends BaseActivity {
    @BindView(R.id.fragment)
    FrameLayout fragment;
    @BindView(R.id.back)
    ImageView back;
    /**
     * The URL goes under the key "logo", which is the same key createView reads.
     */
    public static void start(Context mContext,String imgurl){
        mContext.startActivity(new Intent(mContext,BigPicActivity.class).putExtra("logo",imgurl));
    }

    @Override
    public int getLayoutId() {
        return R.layout.bicpic_activity;
    }

    @Override
    protected void createView() {
        String imgUrl  = getIntent().getStringExtra("logo");
        // The fragment is added to the R.id.fragment container with the URL read above.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment, PhotoFragment.newInstance(imgUrl))
                .commit();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
