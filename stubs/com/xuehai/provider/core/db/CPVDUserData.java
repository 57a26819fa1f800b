// Stand-in for the platform launcher's provider SDK (not served by any registry): the signed-in user, read from the Java system property cpvd.user (JSON of CPVDUser's fields).
package com.xuehai.provider.core.db;

import android.content.Context;

import com.xh.xhcore.common.util.JsonUtil;
import com.xuehai.provider.core.dto.CPVDUser;

public class CPVDUserData {
    /** E.g. -Dcpvd.user={"userId":1001,"username":"小明","schoolId":1,"schoolName":"实验小学","loginStatus":1,"userType":1,"environment":1}; null when unset. */
    public static CPVDUser getUser(Context context) {
        String json = System.getProperty("cpvd.user");
        return json == null || json.trim().isEmpty() ? null : JsonUtil.parseObject(json, CPVDUser.class);
    }
}
