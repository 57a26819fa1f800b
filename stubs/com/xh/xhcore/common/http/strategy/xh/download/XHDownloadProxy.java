// Stand-in for the maker's xhcore SDK (not served by any registry): makes download proxies.
package com.xh.xhcore.common.http.strategy.xh.download;

public class XHDownloadProxy {
    public static XHDownloadOkHttpProxy createOkHttp() {
        return new XHDownloadOkHttpProxy();
    }
}
