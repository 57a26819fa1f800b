// Stand-in for the maker's xhcore SDK (not served by any registry): dp/sp/px conversion with the app's display metrics.
package com.xh.xhcore.common.util;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.xh.xhcore.common.base.XhBaseApplication;

public class DensityUtil {
    private static DisplayMetrics metrics() {
        Resources resources = XhBaseApplication.mContext != null ? XhBaseApplication.mContext.getResources() : Resources.getSystem();
        return resources.getDisplayMetrics();
    }

    public static int dp2px(float dp) {
        return Math.round(dp * metrics().density);
    }

    public static float px2dp(float px) {
        return px / metrics().density;
    }

    public static int sp2px(float sp) {
        return Math.round(sp * metrics().scaledDensity);
    }

    public static float px2sp(float px) {
        return px / metrics().scaledDensity;
    }

    /** The SDK's density adaptation is not applied: screens keep the system density, so this has nothing to restore. */
    public static void setDefault(Activity activity) {
    }

    /** As setDefault: nothing to re-apply after a configuration change. */
    public static void onActivityConfigChange(Activity activity) {
    }
}
