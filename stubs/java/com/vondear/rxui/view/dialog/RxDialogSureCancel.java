/*
 * Replacement for RxTool's RxDialogSureCancel, written for this project: a message dialog with a
 * title, a content text and two buttons (sure, cancel), built in code. A button only closes the
 * dialog until the caller gives it its own click listener.
 */
package com.vondear.rxui.view.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RxDialogSureCancel extends RxDialog {

    private final TextView mTvTitle;
    private final TextView mTvContent;
    private final TextView mTvSure;
    private final TextView mTvCancel;

    public RxDialogSureCancel(Activity context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable frame = new GradientDrawable();
        frame.setColor(Color.WHITE);
        frame.setCornerRadius(dp(8));
        root.setBackground(frame);
        root.setMinimumWidth(dp(280));

        // Unlike the library's dialog, which inflates a layout with a logo image above the title,
        // this stub builds its views in code and has no logo view.
        mTvTitle = new TextView(context);
        mTvTitle.setText("提示");
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTvTitle.setTextColor(Color.BLACK);
        mTvTitle.setGravity(Gravity.CENTER);
        mTvTitle.setPadding(dp(16), dp(16), dp(16), 0);
        root.addView(mTvTitle, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mTvContent = new TextView(context);
        mTvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mTvContent.setTextColor(0xFF333333);
        mTvContent.setGravity(Gravity.CENTER);
        mTvContent.setPadding(dp(16), dp(24), dp(16), dp(24));
        root.addView(mTvContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        View line = new View(context);
        line.setBackgroundColor(0xFFDDDDDD);
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        mTvSure = button(context, "确定", 0xFF3F8EF5);
        mTvCancel = button(context, "取消", 0xFF999999);
        buttons.addView(mTvSure, new LinearLayout.LayoutParams(0, dp(48), 1));
        View divider = new View(context);
        divider.setBackgroundColor(0xFFDDDDDD);
        buttons.addView(divider, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        buttons.addView(mTvCancel, new LinearLayout.LayoutParams(0, dp(48), 1));
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        mTvSure.setOnClickListener(close);
        mTvCancel.setOnClickListener(close);
        setContentView(root);
    }

    private TextView button(Activity context, String text, int color) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setTextColor(color);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    /**
     * The library's setTitle(String) is not here, so a setTitle call reaches Dialog's own, whose
     * window title the no-title feature hides; change the title through getTitleView() instead.
     */
    public TextView getTitleView() {
        return mTvTitle;
    }

    public TextView getSureView() {
        return mTvSure;
    }

    public TextView getCancelView() {
        return mTvCancel;
    }

    public void setContent(String content) {
        mTvContent.setText(content);
    }

    public void setSure(String strSure) {
        mTvSure.setText(strSure);
    }

    public void setCancel(String strCancel) {
        mTvCancel.setText(strCancel);
    }
}
