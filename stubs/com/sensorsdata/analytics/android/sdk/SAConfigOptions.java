// Stand-in for the analytics SDK fork (not served by any registry; no analytics service here): start options, accepted and unused.
package com.sensorsdata.analytics.android.sdk;

public class SAConfigOptions {
    public SAConfigOptions(PlatformType platformType, String serverUrl) {
    }

    public SAConfigOptions setAutoTrackEventType(int autoTrackEventType) {
        return this;
    }

    public SAConfigOptions enableJavaScriptBridge(boolean enable) {
        return this;
    }

    public SAConfigOptions setAnonymousId(String anonymousId) {
        return this;
    }
}
