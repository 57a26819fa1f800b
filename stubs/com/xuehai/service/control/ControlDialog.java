// Stand-in for the platform's device-control SDK (not served by any registry): the answers of the control dialog.
package com.xuehai.service.control;

public class ControlDialog {

    public abstract static class ControlCallBack {
        /** The user accepted the control and goes on. */
        public abstract void onSure();

        /** The user leaves the app. */
        public abstract void onExit();
    }
}
