// Stand-in for the platform's device-control SDK (not served by any registry): a control is in force only when the Java system property xh.control=on; sendControlExit() is the platform's side.
package com.xuehai.service.control;

import android.app.Activity;
import android.app.Application;

import androidx.appcompat.app.AlertDialog;

public class ControlRealTimeManager {
    private static final ControlRealTimeManager INSTANCE = new ControlRealTimeManager();
    private Application application;
    private ControlRealTimeCallBack controlCallBack;

    public static ControlRealTimeManager get() {
        return INSTANCE;
    }

    public ControlRealTimeManager init(Application application) {
        this.application = application;
        return this;
    }

    public void setControlCallBack(ControlRealTimeCallBack controlCallBack) {
        this.controlCallBack = controlCallBack;
    }

    /** false when no control is in force; else shows the control dialog on req's activity and returns true. */
    public boolean checkControl(ControlReq req, int type, final ControlDialog.ControlCallBack callBack) {
        if (!"on".equals(System.getProperty("xh.control"))) return false;
        new AlertDialog.Builder(req.getActivity())
                .setTitle("使用管控")
                .setMessage("当前时段该应用处于管控中")
                .setPositiveButton("确定", (dialog, which) -> callBack.onSure())
                .setNegativeButton("退出", (dialog, which) -> callBack.onExit())
                .setCancelable(false)
                .show();
        return true;
    }

    /** The platform side: a time control ends the app's use now, on this activity. */
    public void sendControlExit(Activity activity) {
        if (controlCallBack != null) controlCallBack.onExit(activity, new TimeControl());
    }

    public abstract static class ControlRealTimeCallBack {
        public abstract void onExit(Activity activity, TimeControl timeControl);
    }
}
