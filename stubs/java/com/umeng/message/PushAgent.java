/*
 * Stand-in for the Umeng push SDK's PushAgent, written for this project: it stands for the push
 * service, which cannot be had here (no message can reach the device through it). Binding and
 * unbinding an alias succeed, and each alias call answers through its callback on the main thread.
 */
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class PushAgent {

    private static PushAgent instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void addAlias(String alias, String aliasType, UTrack.ICallBack callBack) {
        answer(callBack, "alias " + aliasType + ":" + alias + " added");
    }

    public void deleteAlias(String alias, String aliasType, UTrack.ICallBack callBack) {
        answer(callBack, "alias " + aliasType + ":" + alias + " deleted");
    }

    private void answer(final UTrack.ICallBack callBack, final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onMessage(true, message);
            }
        });
    }
}
