// Stand-in for Singular's SDK entry point (the Singular SDK is not served here): once initialised it
// keeps the events (with their attributes), the revenues and the ad revenues it is given, and whether
// the app's activity is in front.
package com.singular.sdk;

import android.content.Context;
import android.util.Pair;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

public final class Singular {
    public static final class Revenue {
        public final String eventName;
        public final String currency;
        public final double amount;
        public final Object purchase;

        Revenue(String eventName, String currency, double amount, Object purchase) {
            this.eventName = eventName;
            this.currency = currency;
            this.amount = amount;
            this.purchase = purchase;
        }
    }

    public static SingularConfig config;
    public static boolean activityResumed;
    public static final List<Pair<String, JSONObject>> events = new ArrayList<>();
    public static final List<Revenue> revenues = new ArrayList<>();
    public static final List<SingularAdData> adRevenues = new ArrayList<>();

    private Singular() {
    }

    /**
     * Only stores the config; Singular's SDK starts a session and sends data to its servers, but
     * this stub sends nothing, and later calls are just kept in the lists while config is
     * non-null.
     */
    public static void init(Context context, SingularConfig singularConfig) {
        config = singularConfig;
    }

    public static void event(String name) {
        if (config != null) {
            events.add(new Pair<>(name, null));
        }
    }

    public static void eventJSON(String name, JSONObject attributes) {
        if (config != null) {
            events.add(new Pair<>(name, attributes));
        }
    }

    public static void customRevenue(String eventName, String currency, double amount) {
        customRevenue(eventName, currency, amount, null);
    }

    public static void customRevenue(String eventName, String currency, double amount, Object purchase) {
        if (config != null) {
            revenues.add(new Revenue(eventName, currency, amount, purchase));
        }
    }

    public static void adRevenue(SingularAdData adData) {
        if (config != null) {
            adRevenues.add(adData);
        }
    }

    public static void onActivityPaused() {
        activityResumed = false;
    }

    public static void onActivityResumed() {
        activityResumed = true;
    }
}
