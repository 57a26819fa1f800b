// Stand-in for the platform's device service SDK (not served by any registry): the file-box check, which has nothing to do here.
package com.xuehai.service.box;

public class BoxServer {
    private static final BoxServer INSTANCE = new BoxServer();

    public static BoxServer getInstance() {
        return INSTANCE;
    }

    /** No file box on this device: nothing to check, callback (may be null) is not called. */
    public void checkBoxStatus(Object callback) {
    }
}
