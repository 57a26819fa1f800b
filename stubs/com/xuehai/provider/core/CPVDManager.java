// Stand-in for the platform launcher's provider SDK (not served by any registry): registers the app with the launcher; sendLauncherLogout() is the launcher's side.
package com.xuehai.provider.core;

import android.content.Context;

public class CPVDManager {
    private static volatile CPVDReceiver.BroadcastCallback callback;

    public static void registerCPVD(Context context, String appId, CPVDReceiver.BroadcastCallback broadcastCallback) {
        callback = broadcastCallback;
    }

    /** The launcher side: tells the registered app that the user signed out. */
    public static void sendLauncherLogout() {
        CPVDReceiver.BroadcastCallback registered = callback;
        if (registered != null) registered.onLauncherLogout();
    }
}
