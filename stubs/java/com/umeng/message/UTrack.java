/*
 * Stand-in for the Umeng push SDK's UTrack, written for this project (the push service cannot be had
 * here): holds the callback type that alias calls answer through.
 */
package com.umeng.message;

public class UTrack {

    public interface ICallBack {
        void onMessage(boolean isSuccess, String message);
    }
}
