// Stand-in for the maker's xhcore SDK (not served by any registry): an OkHttp interceptor that gzips the request body.
package com.xh.xhcore.common.http.strategy.okhttp.interceptors;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

public class GzipRequestInterceptor implements Interceptor {
    /** Compressed in memory so that the length is known: it also runs as a network interceptor, after the headers are set. */
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        RequestBody body = original.body();
        if (body == null || original.header("Content-Encoding") != null) return chain.proceed(original);
        Buffer compressed = new Buffer();
        BufferedSink gzipSink = Okio.buffer(new GzipSink(compressed));
        body.writeTo(gzipSink);
        gzipSink.close();
        RequestBody gzipped = RequestBody.create(compressed.readByteString(), body.contentType());
        return chain.proceed(original.newBuilder().header("Content-Encoding", "gzip")
                .header("Content-Length", String.valueOf(gzipped.contentLength())).removeHeader("Transfer-Encoding")
                .method(original.method(), gzipped).build());
    }
}
