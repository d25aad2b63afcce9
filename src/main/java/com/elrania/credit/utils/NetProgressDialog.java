/*
 * The view is built in code rather than from a layout file: a vertical, centred box holding a
 * ProgressBar above the message text. Sizes are given in dp and turned into pixels with the screen
 * density.
 */
package com.elrania.credit.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Spinner with a message ("加载中...", "上传中...") on a dark rounded box, shown while a request
 * is pending. Touches outside do not close it; the back key does.
 */
public class NetProgressDialog extends Dialog {

    public NetProgressDialog(Context context, String message) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        // 20 dp of padding; at density 3.0 this comes to 60 px.
        int padding = (int) (20 * density);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        layout.setMinimumWidth((int) (120 * density));
        GradientDrawable bg = new GradientDrawable();
        // The 0xcc alpha makes the box about 80% opaque black.
        bg.setColor(0xcc000000);
        bg.setCornerRadius(8 * density);
        layout.setBackgroundDrawable(bg);

        layout.addView(new ProgressBar(context));
        TextView messageTv = new TextView(context);
        messageTv.setTextColor(Color.WHITE);
        messageTv.setTextSize(14);
        messageTv.setPadding(0, (int) (10 * density), 0, 0);
        messageTv.setText(message);
        layout.addView(messageTv);

        setContentView(layout);
        // Clears the window's own background so that only the rounded box shows, without the
        // default dialog frame around it.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Only outside touches are blocked; setCancelable is left unchanged, so the back key still
        // closes it.
        setCanceledOnTouchOutside(false);
    }
}
