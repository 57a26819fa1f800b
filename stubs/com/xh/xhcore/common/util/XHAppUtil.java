// Stand-in for the maker's xhcore SDK (not served by any registry): ends the app (its activities, then its process).
package com.xh.xhcore.common.util;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;

import com.xh.xhcore.common.base.BaseActivityLifecycleCallbacks;

import java.util.ArrayList;
import java.util.List;

public class XHAppUtil {
    private static final List<Activity> ACTIVITIES = new ArrayList<>();

    /** Keeps the list of live activities; XhBaseApplication calls this once. */
    public static void trackActivities(Application application) {
        application.registerActivityLifecycleCallbacks(new BaseActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                ACTIVITIES.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                ACTIVITIES.remove(activity);
            }
        });
    }

    /** Finishes every activity, then kills the process (not under Robolectric, where the process is the test run). */
    public static void killAllProcess() {
        for (Activity activity : new ArrayList<>(ACTIVITIES)) activity.finish();
        if (!"robolectric".equals(Build.FINGERPRINT)) Process.killProcess(Process.myPid());
    }
}
