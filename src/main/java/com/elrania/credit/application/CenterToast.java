/*
 * Shows a short message in a toast centered vertically on screen, inflating the custom centertoast
 * layout from the application context on every call so it needs no activity.
 */
package com.elrania.credit.application;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elrania.credit.R;

public class CenterToast {
    /**
     * Overwritten on each call; it only refers to the text view of the most recently built toast.
     */
    private static TextView mTextView;

    public static void show(String toastString) {
        LayoutInflater inflater = LayoutInflater.from(Ap.getContext());
        View view = inflater.inflate(R.layout.centertoast, null);
        mTextView = (TextView) view.findViewById(R.id.content_tv);
        mTextView.setText(toastString);
        Toast toast = new Toast(Ap.getContext());
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(500);
        toast.setView(view);
        toast.show();
    }
}
