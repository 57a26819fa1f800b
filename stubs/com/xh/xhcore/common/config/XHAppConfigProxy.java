// Stand-in for the maker's xhcore SDK (not served by any registry): holds the app config that XhBaseApplication hands over.
package com.xh.xhcore.common.config;

public class XHAppConfigProxy {
    private static final XHAppConfigProxy INSTANCE = new XHAppConfigProxy();
    private volatile BaseXHAppConfig appConfig;

    public static XHAppConfigProxy getInstance() {
        return INSTANCE;
    }

    public BaseXHAppConfig getAppConfig() {
        return appConfig;
    }

    public void setAppConfig(BaseXHAppConfig appConfig) {
        this.appConfig = appConfig;
    }

    /** The app id from the app config, "" before the application has started. */
    public String getAppId() {
        BaseXHAppConfig config = appConfig;
        return config == null || config.getAppId() == null ? "" : config.getAppId();
    }
}
