package com.elrania.credit.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Dialog whose content is the given layout, without a title and on a transparent window, so the
 * layout's own background is what shows. getView() is the inflated root; setWidthRatio sizes the
 * window to a share of the screen width.
 */
public class BaseDialog extends Dialog {

    protected Activity mActivity;
    private View mView;

    public BaseDialog(Activity activity, int layoutResId) {
        super(activity);
        mActivity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mView = LayoutInflater.from(activity).inflate(layoutResId, null);
        setContentView(mView);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * 弹窗的内容布局
     */
    public View getView() {
        return mView;
    }

    /**
     * 设置弹窗宽度占屏幕宽度的比例
     *
     * @param ratio 0到1之间
     */
    public void setWidthRatio(float ratio) {
        DisplayMetrics dm = mActivity.getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = (int) (dm.widthPixels * ratio);
        getWindow().setAttributes(lp);
    }
}
