// Stand-in for the maker's xhcore SDK (not served by any registry): a stable device id.
package com.xh.xhcore.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class XHDeviceUtil {
    /** ANDROID_ID, or when the device has none a random UUID kept in the app's preferences. */
    public static String getUUID(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId)) return androidId;
        SharedPreferences prefs = context.getSharedPreferences("xh_device", Context.MODE_PRIVATE);
        String uuid = prefs.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }
}
