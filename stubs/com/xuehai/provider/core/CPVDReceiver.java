// Stand-in for the platform launcher's provider SDK (not served by any registry): what the launcher tells the app.
package com.xuehai.provider.core;

public class CPVDReceiver {

    public static class BroadcastCallback {
        /** The launcher signed the user out. */
        public void onLauncherLogout() {
        }
    }
}
