// Stand-in for the maker's xhcore SDK (not served by any registry): logging, to android.util.Log.
package com.xh.xhcore.common.http.strategy;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "XHLog";

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(Throwable t) {
        Log.e(TAG, String.valueOf(t.getMessage()), t);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
