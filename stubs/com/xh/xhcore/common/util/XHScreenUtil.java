// Stand-in for the maker's xhcore SDK (not served by any registry): screen size in pixels.
package com.xh.xhcore.common.util;

import android.content.res.Resources;

import com.xh.xhcore.common.base.XhBaseApplication;

public class XHScreenUtil {
    private static Resources resources() {
        return XhBaseApplication.mContext != null ? XhBaseApplication.mContext.getResources() : Resources.getSystem();
    }

    public static int getScreenHeight() {
        return resources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth() {
        return resources().getDisplayMetrics().widthPixels;
    }
}
