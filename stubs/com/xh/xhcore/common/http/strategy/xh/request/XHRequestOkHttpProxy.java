// Stand-in for the maker's xhcore SDK (not served by any registry): one HTTP call with OkHttp; the root URL comes from XHMicroServer for the server type.
package com.xh.xhcore.common.http.strategy.xh.request;

import android.os.Handler;
import android.os.Looper;

import com.xh.xhcore.common.http.XHMicroServer;
import com.xh.xhcore.common.http.XHRequestCallBack;
import com.xh.xhcore.common.util.JsonUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class XHRequestOkHttpProxy {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    private final Map<String, Object> headers = new LinkedHashMap<>();
    private final List<Interceptor> interceptors = new ArrayList<>();
    private final Map<String, String> queryParams = new LinkedHashMap<>();
    private Interceptor networkInterceptor;
    private String method = "GET";
    private String serverType = "";
    private String businessUrl = "";
    private String body;
    private boolean exchangeToMainThread;
    private long timeout = 15_000;
    private XHRequestCallBack.HttpCallBack<String> callback;
    private volatile Call call;
    private volatile boolean canceled;

    public static XHRequestOkHttpProxy createOkHttp() {
        return new XHRequestOkHttpProxy();
    }

    public XHRequestOkHttpProxy setHeaders(Map<String, ?> headers) {
        this.headers.putAll(headers);
        return this;
    }

    public XHRequestOkHttpProxy setInterceptors(List<? extends Interceptor> interceptors) {
        this.interceptors.addAll(interceptors);
        return this;
    }

    public XHRequestOkHttpProxy setNetworkInterceptor(Interceptor networkInterceptor) {
        this.networkInterceptor = networkInterceptor;
        return this;
    }

    public XHRequestOkHttpProxy setMethod(String method) {
        this.method = method;
        return this;
    }

    public XHRequestOkHttpProxy setServerType(String serverType) {
        this.serverType = serverType;
        return this;
    }

    /** The path under the server's root URL (it may carry its own query), or a whole URL. */
    public XHRequestOkHttpProxy setBusinessUrl(String businessUrl) {
        this.businessUrl = businessUrl;
        return this;
    }

    public XHRequestOkHttpProxy addQueryParam(String key, String value) {
        queryParams.put(key, value);
        return this;
    }

    /** Sent as a JSON object (not for GET). */
    public XHRequestOkHttpProxy setRequestBody(Map<String, ?> params) {
        this.body = JsonUtil.toJsonString(params);
        return this;
    }

    /** Sent as it is, as JSON (not for GET). */
    public XHRequestOkHttpProxy setRequestBody(String json) {
        this.body = json;
        return this;
    }

    public XHRequestOkHttpProxy setExchangeToMainThread(boolean exchangeToMainThread) {
        this.exchangeToMainThread = exchangeToMainThread;
        return this;
    }

    /** Milliseconds, for connecting, reading and writing each. */
    public XHRequestOkHttpProxy setTimeout(long timeout) {
        this.timeout = timeout;
        return this;
    }

    public XHRequestOkHttpProxy setCallback(XHRequestCallBack.HttpCallBack<String> callback) {
        this.callback = callback;
        return this;
    }

    /** Starts the call; the answer comes to the callback: success(body) for 2xx, else failed(code, msg) with businessErrorMsg = body. */
    public XHRequestOkHttpProxy request() {
        HttpUrl url = HttpUrl.parse(businessUrl);
        if (url == null) {
            String root = XHMicroServer.getInstance().getServerUrl(serverType);
            url = root == null ? null : HttpUrl.parse(root.replaceAll("/+$", "") + "/" + businessUrl.replaceAll("^/+", ""));
        }
        if (url == null) {
            deliver(-1, "no server address for " + serverType + " " + businessUrl, null);
            return this;
        }
        HttpUrl.Builder urlBuilder = url.newBuilder();
        for (Map.Entry<String, String> param : queryParams.entrySet()) urlBuilder.addQueryParameter(param.getKey(), param.getValue());
        boolean hasBody = !"GET".equals(method) && !"HEAD".equals(method) && (body != null || !"DELETE".equals(method));
        Request.Builder request = new Request.Builder().url(urlBuilder.build())
                .method(method, hasBody ? RequestBody.create(body == null ? "" : body, JSON) : null);
        for (Map.Entry<String, Object> header : headers.entrySet()) request.header(header.getKey(), String.valueOf(header.getValue()));
        OkHttpClient.Builder client = CLIENT.newBuilder().connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS).writeTimeout(timeout, TimeUnit.MILLISECONDS);
        for (Interceptor interceptor : interceptors) client.addInterceptor(interceptor);
        if (networkInterceptor != null) client.addNetworkInterceptor(networkInterceptor);
        call = client.build().newCall(request.build());
        if (canceled) call.cancel();
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(-1, String.valueOf(e.getMessage()), null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody responseBody = response.body()) {
                    String text = responseBody == null ? "" : responseBody.string();
                    if (response.isSuccessful()) deliver(0, null, text);
                    else deliver(response.code(), response.message(), text);
                } catch (IOException e) {
                    deliver(-1, String.valueOf(e.getMessage()), null);
                }
            }
        });
        return this;
    }

    public boolean isCanceled() {
        return canceled;
    }

    /** Stops the call; the callback is not called afterwards. */
    public void cancel() {
        canceled = true;
        if (call != null) call.cancel();
    }

    /** code 0: success(body); otherwise failed(code, msg) with businessErrorMsg = body. */
    private void deliver(final int code, final String msg, final String body) {
        Runnable report = () -> {
            if (canceled || callback == null) return;
            if (code == 0) {
                callback.success(body);
            } else {
                callback.setBusinessErrorMsg(body);
                callback.failed(code, msg);
            }
        };
        if (exchangeToMainThread) new Handler(Looper.getMainLooper()).post(report);
        else report.run();
    }
}
