/*
 * Shows a dialog whose image spins without end as soon as the dialog is built, at 0.75 of the
 * width ratio and cancelable. The static rotate helpers build that spin and can be applied to any
 * view.
 */
package com.elrania.credit.Dialog;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrania.credit.R;

public class WaitingDialog extends BaseDialog {

    private ImageView imageProgress;
    TextView tv;
    private static final int DEFAULT_ROTATE_DURATION = 1200;

    public WaitingDialog(Activity activity) {
        super(activity, R.layout.dialog_waiting);
        setWidthRatio(0.75f);
        imageProgress = (ImageView) getView().findViewById(R.id.imageDialogWaiting);
        tv= (TextView) getView().findViewById(R.id.tv);
        startRotate(imageProgress);
        super.setCancelable(true);
    }

    public static void startRotate(View view) {
        startRotate(view, true);
    }

    /**
     * Swapping the angles reverses direction: clockwise runs 0 to 360 degrees, counter-clockwise
     * 360 to 0, each full turn taking DEFAULT_ROTATE_DURATION (1200 ms) and repeating until the
     * animation is cleared.
     */
    public static void startRotate(View view, boolean clockwise) {
        float from, to;
        if (clockwise) {
            from = 0;
            to = 360;
        } else {
            from = 360;
            to = 0;
        }
        view.startAnimation(makeRotate(from, to,
                DEFAULT_ROTATE_DURATION, Animation.INFINITE));
    }

    private static RotateAnimation makeRotate(float from, float to, int duration, int repeat) {
        // Both pivots are 0.5 relative to the view itself, so it turns about its own centre; the
        // linear interpolator keeps the speed even, so loop joins show no pause.
        RotateAnimation rotate = new RotateAnimation(from, to,
                Animation.RELATIVE_TO_SELF, 0.5F,
                Animation.RELATIVE_TO_SELF, 0.5F);
        rotate.setDuration(duration);
        rotate.setRepeatCount(repeat);
        rotate.setInterpolator(new LinearInterpolator());
        return rotate;
    }
}
