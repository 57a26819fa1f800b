// Stand-in for the maker's xhcore SDK (not served by any registry): uploads file(s) to url as a multipart POST with OkHttp.
package com.xh.xhcore.common.http.strategy.xh.upload;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.xh.xhcore.common.http.XHRequestCallBack;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

public class XHUploadOkHttpProxy {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final MediaType OCTET_STREAM = MediaType.get("application/octet-stream");
    private static final AtomicInteger IDS = new AtomicInteger();

    private String url;
    private String localPath;
    private String[] localPaths;
    private String requestJsonParams;
    private List<String> aliyunExtraPath;
    private boolean exchangeToMainThread;
    private XHRequestCallBack.XHUploadCallBack callback;
    private volatile Call call;
    private volatile boolean canceled;

    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getLocalPath() { return localPath; }
    public void setLocalPath(String localPath) { this.localPath = localPath; }
    public String[] getLocalPaths() { return localPaths; }
    public void setLocalPaths(String[] localPaths) { this.localPaths = localPaths; }
    public String getRequestJsonParams() { return requestJsonParams; }
    public void setRequestJsonParams(String requestJsonParams) { this.requestJsonParams = requestJsonParams; }
    public List<String> getAliyunExtraPath() { return aliyunExtraPath; }
    public void setAliyunExtraPath(List<String> aliyunExtraPath) { this.aliyunExtraPath = aliyunExtraPath; }
    public boolean getExchangeToMainThread() { return exchangeToMainThread; }
    public void setExchangeToMainThread(boolean exchangeToMainThread) { this.exchangeToMainThread = exchangeToMainThread; }
    public XHRequestCallBack.XHUploadCallBack getCallback() { return callback; }
    public void setCallback(XHRequestCallBack.XHUploadCallBack callback) { this.callback = callback; }

    /**
     * Posts localPaths (or localPath) as "file" parts, with requestJsonParams as "jsonParams" and aliyunExtraPath joined
     * by "/" as "extraPath"; a "timeout" (ms) in requestJsonParams applies. success(id, the answer's body) for 2xx.
     */
    public XHUploadOkHttpProxy request() {
        final int id = IDS.incrementAndGet();
        List<String> paths = localPaths != null ? Arrays.asList(localPaths) : localPath != null ? Collections.singletonList(localPath) : Collections.<String>emptyList();
        if (url == null || paths.isEmpty()) {
            deliver(() -> callback.failed(-1, "nothing to upload or no url"));
            return this;
        }
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (String path : paths) form.addFormDataPart("file", new File(path).getName(), RequestBody.create(new File(path), OCTET_STREAM));
        if (requestJsonParams != null) form.addFormDataPart("jsonParams", requestJsonParams);
        if (aliyunExtraPath != null) form.addFormDataPart("extraPath", TextUtils.join("/", aliyunExtraPath));
        long timeout = 30_000;
        try {
            timeout = new JSONObject(requestJsonParams).optLong("timeout", timeout);
        } catch (Exception ignored) {
            // no JSON params: the default timeout
        }
        OkHttpClient client = CLIENT.newBuilder().connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS).writeTimeout(timeout, TimeUnit.MILLISECONDS).build();
        call = client.newCall(new Request.Builder().url(url).post(new ProgressBody(id, form.build())).build());
        if (canceled) call.cancel();
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(() -> callback.failed(-1, String.valueOf(e.getMessage())));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    final String text = body == null ? "" : body.string();
                    if (response.isSuccessful()) deliver(() -> callback.success(id, text));
                    else deliver(() -> callback.failed(response.code(), text.isEmpty() ? response.message() : text));
                } catch (IOException e) {
                    deliver(() -> callback.failed(-1, String.valueOf(e.getMessage())));
                }
            }
        });
        return this;
    }

    public boolean isCanceled() {
        return canceled;
    }

    /** Stops the upload; the callback is not called afterwards. */
    public void cancel() {
        canceled = true;
        if (call != null) call.cancel();
    }

    private void deliver(final Runnable report) {
        Runnable guarded = () -> {
            if (!canceled && callback != null) report.run();
        };
        if (exchangeToMainThread) new Handler(Looper.getMainLooper()).post(guarded);
        else guarded.run();
    }

    /** Reports onProgress(id, total bytes, bytes sent, requestJsonParams) while the form is written. */
    private class ProgressBody extends RequestBody {
        private final int id;
        private final RequestBody body;

        ProgressBody(int id, RequestBody body) {
            this.id = id;
            this.body = body;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                private long sent;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    final long now = sent += byteCount;
                    deliver(() -> callback.onProgress(id, total, now, requestJsonParams));
                }
            });
            body.writeTo(counting);
            counting.flush();
        }
    }
}
