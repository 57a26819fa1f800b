// Stand-in for the maker's xhcore SDK (not served by any registry): the app's private storage root.
package com.xh.xhcore.common.statistic;

import android.os.Environment;

import com.xh.xhcore.common.base.XhBaseApplication;

import java.io.File;

public class XHEnvironment {
    /** The app's own external files folder, or the shared external storage root when there is none. */
    public static File getExternalStorageDirectory() {
        File dir = XhBaseApplication.mContext == null ? null : XhBaseApplication.mContext.getExternalFilesDir(null);
        return dir != null ? dir : Environment.getExternalStorageDirectory();
    }
}
