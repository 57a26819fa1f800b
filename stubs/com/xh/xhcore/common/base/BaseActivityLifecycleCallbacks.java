// Stand-in for the maker's xhcore SDK (not served by any registry): lifecycle callbacks with empty bodies, override what you need.
package com.xh.xhcore.common.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class BaseActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
    @Override public void onActivityStarted(Activity activity) {}
    @Override public void onActivityResumed(Activity activity) {}
    @Override public void onActivityPaused(Activity activity) {}
    @Override public void onActivityStopped(Activity activity) {}
    @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
    @Override public void onActivityDestroyed(Activity activity) {}
}
