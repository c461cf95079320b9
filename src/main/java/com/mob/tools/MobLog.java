/*
 * Process-wide logger singleton that writes throwables to the Android log under one fixed tag, at
 * debug or warning level.
 */
package com.mob.tools;

import android.util.Log;

public class MobLog {
    private static final String TAG = "MobTools";
    private static final MobLog INSTANCE = new MobLog();

    public static MobLog getInstance() {
        return INSTANCE;
    }

    public void d(Throwable t) {
        Log.d(TAG, "", t);
    }

    public void w(Throwable t) {
        Log.w(TAG, t);
    }
}
