/*
 * Wraps one DownloadRequest in an HttpConnection built from the request's proxy and its own
 * timeouts, plus separate connect and read timeouts set afterwards. download then passes the
 * request's primary and backup URLs, IP flag, headers, params and body to that connection,
 * together with the caller's DownloadListener2.
 */
package app.data;

import java.net.Proxy;

public class DownloadTask {

    private HttpConnection connection;
    private DownloadRequest request;

    /**
     * Chains to the four-argument constructor with connect timeout 0, read timeout -1 and
     * ignoreTimeValidate false.
     */
    public DownloadTask(DownloadRequest request) {
        this(request, 0, -1);
    }

    public DownloadTask(DownloadRequest request, long connectTimeOutTime, long readTimeOutTime) {
        this(request, connectTimeOutTime, readTimeOutTime, false);
    }

    public DownloadTask(DownloadRequest request, long connectTimeOutTime, long readTimeOutTime, boolean ignoreTimeValidate) {
        this.request = request;
        Proxy proxy = request.proxy;
        if (proxy == null) {
            proxy = null;
        }

        // The request's connectionTimeout and soTimeout go to the connection's constructor, and
        // the two setters below add the caller's values on top.
        connection = new HttpConnection(request.connectionTimeout, request.soTimeout, proxy, ignoreTimeValidate);
        connection.setReadTimeOutTime(readTimeOutTime);
        connection.setConnectTimeOutTime(connectTimeOutTime);
    }

    public void download(DownloadListener2 l) {
        connection.download(request.getUrl(), request.getBackupUrl(), request.isIpRequest(), request.getHeaders(), request.getParams(),
                request.getBody(), l);
    }

    public interface DownloadListener2 {
        void onData(byte[] data, long pos);

        void onComplete();

        void onError(Throwable e);

        void onCancel();
    }
}
