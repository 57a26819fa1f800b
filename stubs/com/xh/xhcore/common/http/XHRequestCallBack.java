// Stand-in for the maker's xhcore SDK (not served by any registry): the callbacks of its request, upload and download proxies.
package com.xh.xhcore.common.http;

public class XHRequestCallBack {

    public abstract static class HttpCallBack<T> {
        private String businessErrorMsg;

        public abstract void success(T t);

        public abstract void failed(int code, String msg);

        /** The body of a failed answer, set before failed() is called. */
        public String getBusinessErrorMsg() {
            return businessErrorMsg;
        }

        public void setBusinessErrorMsg(String businessErrorMsg) {
            this.businessErrorMsg = businessErrorMsg;
        }
    }

    public abstract static class XHUploadCallBack {
        /** url: the server's answer (the uploaded file's address, or a JSON list of them). */
        public abstract void success(int id, String url);

        public void onProgress(int id, double total, double now, String jsonParam) {
        }

        public abstract void failed(int code, String msg);
    }

    public abstract static class XHDownloadCallBack {
        public abstract void success(String savePath);

        public void onProgress(int id, double total, double now, String s) {
        }

        public abstract void failed(int code, String msg);
    }
}
