// Stand-in for the analytics SDK fork (not served by any registry; no analytics service here): the user properties sent with login.
package com.sensorsdata.analytics.android.sdk;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProperty {
    private final int schoolId;

    public UserProperty(int schoolId) {
        this.schoolId = schoolId;
    }

    public JSONObject toJson() {
        try {
            return new JSONObject().put("schoolId", schoolId);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
