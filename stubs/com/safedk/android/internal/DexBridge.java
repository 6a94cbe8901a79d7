// Stand-in for SafeDK's DexBridge (an ad-SDK monitor that can't be had here): its start hook does nothing.
package com.safedk.android.internal;

import android.app.Application;

public class DexBridge {
    public static void appClassOnCreateBefore(Application application) {
    }
}
