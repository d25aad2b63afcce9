/*
 * Replacement for RxTool's RxDialogChooseImage, written for this project: a bottom dialog, built in
 * code, offering 拍照 (camera) and 从相册选择 (gallery) and 取消. The caller gives the camera and gallery
 * views their click listeners; 取消 closes the dialog.
 */
package com.vondear.rxui.view.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RxDialogChooseImage extends RxDialog {

    public enum LayoutType {
        TITLE
    }

    private final TextView mTvCamera;
    private final TextView mTvFile;

    public RxDialogChooseImage(Activity context, LayoutType layoutType) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFF2F2F2);

        if (layoutType == LayoutType.TITLE) {
            TextView title = row(context, "选择图片", 0xFF999999);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            root.addView(title, rowParams(0));
        }
        mTvCamera = row(context, "拍照", Color.BLACK);
        root.addView(mTvCamera, rowParams(1));
        mTvFile = row(context, "从相册选择", Color.BLACK);
        root.addView(mTvFile, rowParams(1));
        TextView cancel = row(context, "取消", Color.BLACK);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(cancel, rowParams(dp(8)));

        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    private TextView row(Activity context, String text, int color) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        tv.setTextColor(color);
        tv.setGravity(Gravity.CENTER);
        tv.setBackgroundColor(Color.WHITE);
        return tv;
    }

    /** A row 50dp high, topMargin pixels below the one above it (the gap shows as a line). */
    private LinearLayout.LayoutParams rowParams(int topMargin) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(50));
        lp.topMargin = topMargin;
        return lp;
    }

    public TextView getFromCameraView() {
        return mTvCamera;
    }

    public TextView getFromFileView() {
        return mTvFile;
    }
}
