// Stand-in for Firebase Analytics (firebase-analytics is not served here): keeps the events, their
// parameters (with the default ones merged in, as logged) and the user properties it is given.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    public boolean collectionEnabled = true;
    public Bundle defaultEventParameters;
    public final Map<String, String> userProperties = new LinkedHashMap<>();
    public final List<Pair<String, Bundle>> events = new ArrayList<>();

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    public void setDefaultEventParameters(Bundle parameters) {
        defaultEventParameters = parameters;
    }

    public void setUserProperty(String name, String value) {
        if (value == null) {
            userProperties.remove(name);
        } else {
            userProperties.put(name, value);
        }
    }

    /**
     * Keeps every event in events with no name check; Firebase validates names, drops invalid
     * events and sends the rest off the device, keeping no readable list.
     */
    public void logEvent(String name, Bundle params) {
        if (!collectionEnabled) {
            return;
        }
        Bundle logged = new Bundle();
        if (defaultEventParameters != null) {
            logged.putAll(defaultEventParameters);
        }
        if (params != null) {
            logged.putAll(params);
        }
        events.add(new Pair<>(name, logged));
    }
}
