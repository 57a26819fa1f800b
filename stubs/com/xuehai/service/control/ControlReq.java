// Stand-in for the platform's device-control SDK (not served by any registry): which app asks for the control check, on which screen.
package com.xuehai.service.control;

import android.app.Activity;

public class ControlReq {
    private final Activity activity;
    private final String packageName;

    public ControlReq(Activity activity, String packageName) {
        this.activity = activity;
        this.packageName = packageName;
    }

    public Activity getActivity() {
        return activity;
    }
}
