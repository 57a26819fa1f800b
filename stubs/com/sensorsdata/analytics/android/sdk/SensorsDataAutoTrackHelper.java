// Stand-in for the analytics SDK fork (not served by any registry; no analytics service here): auto-track hooks that track nothing.
package com.sensorsdata.analytics.android.sdk;

import android.os.Bundle;
import android.view.View;

public class SensorsDataAutoTrackHelper {
    public static void trackFragmentSetUserVisibleHint(Object fragment, boolean isVisibleToUser) {
    }

    public static void trackOnHiddenChanged(Object fragment, boolean hidden) {
    }

    public static void trackFragmentResume(Object fragment) {
    }

    public static void onFragmentViewCreated(Object fragment, View rootView, Bundle savedInstanceState) {
    }

    public static void trackViewOnClick(View view) {
    }
}
