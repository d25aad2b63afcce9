package com.elrania.credit.application;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.elrania.credit.R;

public class CenterToast {
    private static TextView mTextView;

    public static void show(String toastString) {
        LayoutInflater inflater = LayoutInflater.from(Ap.getContext());
        View view = inflater.inflate(R.layout.centertoast, null);
        mTextView = (TextView) view.findViewById(R.id.content_tv);
        mTextView.setText(toastString);
        Toast toastStart = new Toast(Ap.getContext());
        WindowManager windowManager = (WindowManager) Ap.getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getHeight();
        toastStart.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toastStart.setDuration(500);
        toastStart.setView(view);
        toastStart.show();
    }
}
