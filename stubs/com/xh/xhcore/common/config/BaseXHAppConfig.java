// Stand-in for the maker's xhcore SDK (not served by any registry): the app config that an app gives the SDK.
package com.xh.xhcore.common.config;

import com.xh.xhcore.common.matrix.APMConfig;

import java.util.Map;

public abstract class BaseXHAppConfig {
    public abstract TinkerConfig getTinkerConfig();

    public abstract WholeLinkEnvironment getWholeLinkEnvironment();

    /** Server type (e.g. "SA104020") to the root URL of that server. */
    public abstract Map<String, String> getMicroServerDefaultMap();

    public abstract APMConfig getAPMConfig();

    public abstract boolean enableExtendDNS();

    public abstract DensityConfigBuilder getDensityConfigBuilder();

    public abstract String getAppId();

    public abstract boolean isAppBuildTypeDebug();
}
