// Stand-in for the maker's xhcore SDK (not served by any registry): downloads url (or each of urls) to savePath with OkHttp.
package com.xh.xhcore.common.http.strategy.xh.download;

import android.os.Handler;
import android.os.Looper;

import com.xh.xhcore.common.http.XHRequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class XHDownloadOkHttpProxy {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final AtomicInteger IDS = new AtomicInteger();

    private String url;
    private String savePath;
    private String requestJsonParams;
    private boolean exchangeToMainThread;
    private boolean downloadAgainWhenFail;
    private XHRequestCallBack.XHDownloadCallBack callback;
    private String batchDownloadUrl;
    private String[] urls;

    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getSavePath() { return savePath; }
    public void setSavePath(String savePath) { this.savePath = savePath; }
    public String getRequestJsonParams() { return requestJsonParams; }
    public void setRequestJsonParams(String requestJsonParams) { this.requestJsonParams = requestJsonParams; }
    public boolean getExchangeToMainThread() { return exchangeToMainThread; }
    public void setExchangeToMainThread(boolean exchangeToMainThread) { this.exchangeToMainThread = exchangeToMainThread; }
    public boolean getDownloadAgainWhenFail() { return downloadAgainWhenFail; }
    public void setDownloadAgainWhenFail(boolean downloadAgainWhenFail) { this.downloadAgainWhenFail = downloadAgainWhenFail; }
    public XHRequestCallBack.XHDownloadCallBack getCallback() { return callback; }
    public void setCallback(XHRequestCallBack.XHDownloadCallBack callback) { this.callback = callback; }
    public String getBatchDownloadUrl() { return batchDownloadUrl; }
    public void setBatchDownloadUrl(String batchDownloadUrl) { this.batchDownloadUrl = batchDownloadUrl; }
    public String[] getUrls() { return urls; }
    public void setUrls(String[] urls) { this.urls = urls; }

    /**
     * On OkHttp's threads: GETs url into savePath (a file, or a folder that gets the URL's file name), or each of urls
     * into the folder savePath; success(the file, or the folder for urls). One retry when downloadAgainWhenFail.
     */
    public void request() {
        final int id = IDS.incrementAndGet();
        CLIENT.dispatcher().executorService().execute(() -> {
            try {
                if (urls == null) {
                    boolean toFolder = new File(savePath).isDirectory() || savePath.endsWith(File.separator);
                    File target = toFolder ? new File(savePath, fileName(url)) : new File(savePath);
                    download(id, url, target);
                    deliver(() -> callback.success(target.getPath()));
                } else {
                    for (String each : urls) download(id, each, new File(savePath, fileName(each)));
                    deliver(() -> callback.success(savePath));
                }
            } catch (IOException | RuntimeException e) {
                deliver(() -> callback.failed(-1, String.valueOf(e.getMessage())));
            }
        });
    }

    private void download(int id, String from, File to) throws IOException {
        try {
            fetch(id, from, to);
        } catch (IOException e) {
            if (!downloadAgainWhenFail) throw e;
            fetch(id, from, to);
        }
    }

    private void fetch(int id, String from, File to) throws IOException {
        try (Response response = CLIENT.newCall(new Request.Builder().url(from).build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) throw new IOException("HTTP " + response.code() + " " + from);
            File dir = to.getAbsoluteFile().getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
            final long total = body.contentLength();
            long now = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(to)) {
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    final long done = now += n;
                    deliver(() -> callback.onProgress(id, total, done, requestJsonParams));
                }
            }
        }
    }

    private static String fileName(String url) {
        HttpUrl parsed = HttpUrl.parse(url);
        String name = parsed == null || parsed.pathSegments().isEmpty() ? "" : parsed.pathSegments().get(parsed.pathSegments().size() - 1);
        return name.isEmpty() ? "download" : name;
    }

    private void deliver(final Runnable report) {
        if (callback == null) return;
        if (exchangeToMainThread) new Handler(Looper.getMainLooper()).post(report);
        else report.run();
    }
}
