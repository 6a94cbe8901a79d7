// Stand-in for SafeDK's Logger (an ad-SDK monitor that can't be had here): writes to the Android log.
package com.safedk.android.utils;

import android.util.Log;

public class Logger {
    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
