// Stand-in for the analytics SDK fork (not served by any registry; no analytics service here): the calls run and nothing is tracked.
package com.sensorsdata.analytics.android.sdk;

import android.content.Context;

import org.json.JSONObject;

public class SensorsDataAPI {
    private static final SensorsDataAPI INSTANCE = new SensorsDataAPI();

    public static void startWithConfigOptions(Context context, SAConfigOptions options) {
    }

    public static SensorsDataAPI sharedInstance(Context context) {
        return INSTANCE;
    }

    public static SensorsDataAPI sharedInstance() {
        return INSTANCE;
    }

    public void trackFragmentAppViewScreen() {
    }

    public void login(String loginId, JSONObject properties) {
    }
}
