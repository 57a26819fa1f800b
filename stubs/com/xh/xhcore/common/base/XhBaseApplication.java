// Stand-in for the maker's xhcore SDK (not served by any registry): the base Application that holds the app-wide statics and hands the app config to the SDK.
package com.xh.xhcore.common.base;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import com.xh.xhcore.common.config.BaseXHAppConfig;
import com.xh.xhcore.common.config.XHAppConfigProxy;
import com.xh.xhcore.common.util.XHAppUtil;
import com.xuehai.provider.core.db.CPVDUserData;
import com.xuehai.provider.core.dto.CPVDUser;

public abstract class XhBaseApplication extends Application {
    public static Context mContext;
    public static String sPackageName = "";
    public static String sVersionName = "";
    private static XhBaseApplication sApplication;

    public static XhBaseApplication getXhBaseApplication() {
        return sApplication;
    }

    /** The signed-in platform user's id, "" when nobody is signed in. */
    public static String getXHUserId() {
        CPVDUser user = CPVDUserData.getUser(mContext);
        return user == null ? "" : String.valueOf(user.getUserId());
    }

    /** The signed-in platform user's school, 0 when nobody is signed in. */
    public static int getSchoolId() {
        CPVDUser user = CPVDUserData.getUser(mContext);
        return user == null ? 0 : user.getSchoolId();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sApplication = this;
        mContext = this;
        sPackageName = getPackageName();
        try {
            String versionName = getPackageManager().getPackageInfo(sPackageName, 0).versionName;
            sVersionName = versionName == null ? "" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            sVersionName = "";
        }
        XHAppUtil.trackActivities(this);
        XHAppConfigProxy.getInstance().setAppConfig(getAppConfig());
    }

    public abstract BaseXHAppConfig getAppConfig();

    public String getApplicationId() {
        return getPackageName();
    }

    public void initRootUrlMap() {
    }

    public String getC() {
        return "";
    }

    public String getM() {
        return "";
    }

    public String getS() {
        return "";
    }

    public String getAppId() {
        return XHAppConfigProxy.getInstance().getAppId();
    }

    public void exitApp() {
        XHAppUtil.killAllProcess();
    }
}
