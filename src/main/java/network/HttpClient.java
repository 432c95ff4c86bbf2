/*
 * Holds one shared pair of OkHttp clients and sends blocking requests through them. getClient
 * builds its client from the current Config and the optional certificate callback, and setConfig
 * or setCertVerifier drop the built client so the next call rebuilds it. Each get, post, put or
 * upload passes through buildRequest for headers and then execute, which records the server time
 * from the reply, turns a non-2xx status into an IOException and returns the body as text.
 */
package network;

import com.rensarix.baselibrary.http.httpHead.HeadUtils;
import com.rensarix.baselibrary.http.okHttp.FormFile;
import com.sollario.mall.base.utils.DateUtils;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import app.sslcert.DelegatingTrustManager;
import app.sslcert.ServerCertCallback;
import app.util.StringUtils;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络请求基类：建立 OkHttp 客户端，给每个请求加上请求头（接口标识 X-PID、X-Token、User-Agent、
 * X-Client-Info），并提供同步的 get/post。每个应答的 X-Time 用来校准服务器时间。
 */
public class HttpClient {
    public static final String HEADER_PID = "X-PID";
    public static final String HEADER_TIME = "X-Time";
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    /**
     * Created lazily under the class lock in getInstance, so every caller shares one instance and
     * its clients.
     */
    private static HttpClient instance;

    /**
     * 15 s for connect, read and write until setConfig replaces it.
     */
    private Config config = newConfig(15, 15, 15);
    private ServerCertCallback certVerifier;
    private OkHttpClient client;
    private OkHttpClient defaultClient;

    public static synchronized HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    /**
     * 超时设置，单位秒
     */
    public static class Config {
        public final int connectTimeout;
        public final int readTimeout;
        public final int writeTimeout;

        public Config(int connectTimeout, int readTimeout, int writeTimeout) {
            this.connectTimeout = connectTimeout;
            this.readTimeout = readTimeout;
            this.writeTimeout = writeTimeout;
        }
    }

    public Config newConfig(int connectTimeout, int readTimeout, int writeTimeout) {
        return new Config(connectTimeout, readTimeout, writeTimeout);
    }

    public synchronized void setConfig(Config config) {
        this.config = config;
        // Only the configured client is dropped; the default client keeps its fixed timeouts.
        this.client = null;
    }

    /**
     * HTTPS 服务端证书交给 callback 校验
     */
    public synchronized void setCertVerifier(ServerCertCallback callback) {
        this.certVerifier = callback;
        this.client = null;
        // Both clients are dropped, because each of them embeds the trust manager chosen at build
        // time.
        this.defaultClient = null;
    }

    private OkHttpClient build(Config c) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(c.connectTimeout, TimeUnit.SECONDS)
                .readTimeout(c.readTimeout, TimeUnit.SECONDS)
                .writeTimeout(c.writeTimeout, TimeUnit.SECONDS);
        if (certVerifier != null) {
            try {
                DelegatingTrustManager trustManager = new DelegatingTrustManager(certVerifier);
                SSLContext sslContext = SSLContext.getInstance("TLS");
                // Null key managers and a null random source let the platform defaults apply; only
                // the trust check is replaced.
                sslContext.init(null, new TrustManager[]{trustManager}, null);
                builder.sslSocketFactory(sslContext.getSocketFactory(), trustManager);
            } catch (Exception e) {
                // Wrapped as unchecked, so a failure here surfaces from getClient or
                // getDefaultClient as IllegalStateException.
                throw new IllegalStateException(e);
            }
        }
        return builder.build();
    }

    /**
     * 当前设置的客户端
     */
    public synchronized OkHttpClient getClient() {
        if (client == null) {
            client = build(config);
        }
        return client;
    }

    /**
     * 默认超时的客户端
     */
    public synchronized OkHttpClient getDefaultClient() {
        if (defaultClient == null) {
            // Always 15 s whatever setConfig received, but it does honour the certificate
            // callback.
            defaultClient = build(newConfig(15, 15, 15));
        }
        return defaultClient;
    }

    /**
     * 加上接口标识与公共请求头
     */
    public Request buildRequest(Request.Builder builder, String reqTag) throws Exception {
        HeadUtils head = HeadUtils.getInstance();
        if (!StringUtils.isEmpty(reqTag)) {
            // A blank or null tag adds no X-PID; otherwise surrounding spaces are trimmed.
            builder.header(HEADER_PID, reqTag.trim());
        }
        // X-Token is always sent; a null token becomes an empty value through header().
        header(builder, HeadUtils.XToken, head.getXToken());
        String userAgent = head.getUserAgent();
        if (!StringUtils.isEmpty(userAgent)) {
            header(builder, HeadUtils.User_Agent, userAgent);
        }
        String clientInfo = head.getXClientInfo();
        if (!StringUtils.isEmpty(clientInfo)) {
            header(builder, HeadUtils.XClientInfo, clientInfo);
        }
        return builder.build();
    }

    /**
     * 请求头只能是 ASCII，其它字符按 UTF-8 转义
     */
    private static void header(Request.Builder builder, String name, String value) throws Exception {
        String v = value == null ? "" : value;
        try {
            // Headers.of throws IllegalArgumentException for characters a header cannot carry,
            // such as non-ASCII; only then is the value URL-encoded, so a space becomes + and é
            // becomes %C3%A9.
            Headers.of(name, v);
        } catch (IllegalArgumentException e) {
            v = URLEncoder.encode(v, "UTF-8");
        }
        // Replaces any value already set under the same name rather than adding a second one.
        builder.header(name, v);
    }

    private String execute(Request request) throws IOException {
        try (Response response = getClient().newCall(request).execute()) {
            // Runs before the status check, so failed replies still update the server time.
            DateUtils.getInstance().updateServerTime(response.header(HEADER_TIME));
            if (!response.isSuccessful()) {
                throw new IOException("response is unsuccessful: " + response.code());
            }
            // The body is read inside the try because the response, and with it the body, is
            // closed on leaving it.
            return response.body() == null ? null : response.body().string();
        }
    }

    public String get(String url, String reqTag) throws Exception {
        return execute(buildRequest(new Request.Builder().url(url), reqTag));
    }

    public String get(String url) throws Exception {
        return get(url, null);
    }

    public String post(String url, String json, String reqTag) throws Exception {
        // A null json is sent as an empty body, not the text null.
        RequestBody body = RequestBody.create(JSON_TYPE, json == null ? "" : json);
        return execute(buildRequest(new Request.Builder().url(url).post(body), reqTag));
    }

    public String post(String url, String json) throws Exception {
        return post(url, json, null);
    }

    public String put(String url, String json) throws Exception {
        RequestBody body = RequestBody.create(JSON_TYPE, json == null ? "" : json);
        // put takes no request tag, so these calls never carry X-PID.
        return execute(buildRequest(new Request.Builder().url(url).put(body), null));
    }

    public String uploadFile(String url, Map<String, String> text, FormFile file) throws Exception {
        // The file is read from its path when the request is sent, not here.
        RequestBody fileBody = RequestBody.create(MediaType.parse(file.getContentType()), new File(file.getPath()));
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (text != null) {
            for (Map.Entry<String, String> field : text.entrySet()) {
                form.addFormDataPart(field.getKey(), field.getValue());
            }
        }
        // Text fields go into the form before the file part, in the map's iteration order.
        MultipartBody body = form.addFormDataPart(file.getParameterName(), file.getFilname(), fileBody).build();
        return execute(buildRequest(new Request.Builder().url(url).post(body), null));
    }
}
