// Stand-in for AppsFlyer's SDK entry point. The served af-android-sdk 6.12.2 does not run under
// Robolectric: its init links Xiaomi's install-referrer library (not served), which the JVM's verifier
// needs. Keeps the dev key it is started with and the events it is given (with their parameters).
package com.appsflyer;

import android.content.Context;
import android.util.Pair;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    public String devKey;
    public boolean started;
    public boolean debugLog;
    public final List<Pair<String, Map<String, Object>>> events = new ArrayList<>();

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public AppsFlyerLib init(String key, AppsFlyerConversionListener conversionListener, Context context) {
        devKey = key;
        return this;
    }

    public void start(Context context) {
        started = devKey != null && !devKey.isEmpty();
    }

    public void setDebugLog(boolean enabled) {
        debugLog = enabled;
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues,
                         AppsFlyerRequestListener listener) {
        if (!started) {
            if (listener != null) {
                listener.onError(-1, "AppsFlyer is not started");
            }
            return;
        }
        events.add(new Pair<>(eventName, eventValues == null ? null : new HashMap<>(eventValues)));
        if (listener != null) {
            listener.onSuccess();
        }
    }
}
