// Stand-in for the maker's xhcore SDK (not served by any registry): the server-address table (server type -> root URL) from the app config; the Java system property xh.server.<type> points a type elsewhere.
package com.xh.xhcore.common.http;

import android.os.Handler;
import android.os.Looper;

import com.xh.xhcore.common.config.BaseXHAppConfig;
import com.xh.xhcore.common.config.XHAppConfigProxy;
import com.xh.xhcore.common.util.JsonUtil;

import java.util.LinkedHashMap;
import java.util.Map;

public class XHMicroServer {
    private static final String SERVER_PROPERTY = "xh.server.";
    private static final XHMicroServer INSTANCE = new XHMicroServer();
    private volatile Map<String, String> serverMap;

    public static XHMicroServer getInstance() {
        return INSTANCE;
    }

    /** Builds and keeps the table; reports it as JSON on the main thread, or fails when the app gives no servers. */
    public void getMicroServiceIPList(final XHRequestCallBack.HttpCallBack<String> callback) {
        BaseXHAppConfig config = XHAppConfigProxy.getInstance().getAppConfig();
        Handler main = new Handler(Looper.getMainLooper());
        if (config == null || config.getMicroServerDefaultMap() == null || config.getMicroServerDefaultMap().isEmpty()) {
            main.post(() -> callback.failed(-1, "no micro-server address in the app config"));
            return;
        }
        final Map<String, String> map = buildMap(config);
        serverMap = map;
        main.post(() -> callback.success(JsonUtil.toJsonString(map)));
    }

    /** The root URL for a server type: xh.server.<type> if set, else the kept table, else the app config's; null if none. */
    public String getServerUrl(String serverType) {
        String url = System.getProperty(SERVER_PROPERTY + serverType);
        if (url != null) return url;
        Map<String, String> map = serverMap != null ? serverMap : buildMap(XHAppConfigProxy.getInstance().getAppConfig());
        return map.get(serverType);
    }

    private static Map<String, String> buildMap(BaseXHAppConfig config) {
        Map<String, String> map = new LinkedHashMap<>();
        if (config != null && config.getMicroServerDefaultMap() != null) map.putAll(config.getMicroServerDefaultMap());
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith(SERVER_PROPERTY)) map.put(name.substring(SERVER_PROPERTY.length()), System.getProperty(name));
        }
        return map;
    }
}
