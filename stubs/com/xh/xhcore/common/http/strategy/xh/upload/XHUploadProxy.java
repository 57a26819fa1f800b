// Stand-in for the maker's xhcore SDK (not served by any registry): makes upload proxies.
package com.xh.xhcore.common.http.strategy.xh.upload;

public class XHUploadProxy {
    public static XHUploadOkHttpProxy createOkHttp() {
        return new XHUploadOkHttpProxy();
    }
}
