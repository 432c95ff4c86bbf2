package com.sollario.mall.base.http;

import android.content.Context;
import android.util.Base64;

import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.http.okHttp.FormFile;
import com.rensarix.baselibrary.http.okHttp.sslCertVerify.SSLCertVerifyEntity;
import com.sollario.mall.base.utils.DateUtils;

import app.context.AppContext;
import app.config.ConfigUtils;
import network.HttpClient;
import app.sslcert.SslCertVerifier;
import app.util.JsonUtils;
import app.util.StringUtils;

import io.reactivex.BackpressureStrategy;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import na.d_2;
import na.k_2;
import na.l_2;
import na.m_2;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;

import r9.e_2;

/**
 * Builds OkHttp calls and wraps each one in a Flowable that runs the request only when it is
 * subscribed.
 */
public final class RxHttpUtils extends HttpClient {

    private static RxHttpUtils instance;
    private final String tag = "RxHttpUtils";
    /**
     * The media type of every JSON post body.
     */
    private final k_2 jsonType = k_2.d("application/json; charset=utf-8");
    private final String timeHeader = "X-Time";
    private final String pidHeader = "X-PID";

    private String baseUrl = null;
    private Context context;

    public static synchronized RxHttpUtils sharedInstance() {
        if (instance == null) {
            instance = new RxHttpUtils();
        }

        return instance;
    }

    /**
     * A blocking call made on subscribe; it emits at most one value, or an error, and then always
     * completes.
     */
    private class CallFlowable<T> implements e_2<T> {
        private d_2 call;
        private ResponseParser<T> parser;

        public CallFlowable(d_2 call, ResponseParser<T> parser) {
            this.call = call;
            this.parser = parser;
        }

        @Override
        public void a(r9.d_2<T> emitter) {
            Response response;
            try {
                // Each subscription runs a clone, so the same Flowable can be subscribed again
                // even though the original call is never executed.
                d_2 nCall = call.n();
                emitter.a(new CallDisposable(nCall));

                // Run the clone so that disposing cancels the request in flight
                response = nCall.r();

                if (response != null) {
                    // Every response, including a failed one, is used to update the server time
                    // from the X-Time header before the body is checked.
                    DateUtils.getInstance().updateServerTime(response.v(timeHeader));
                    Logger.i(tag, "CallFlowableOnSubscribe subscribe  : " + emitter.isCancelled());
                    // Nothing is emitted once the subscriber has cancelled, so a late reply is
                    // dropped quietly.
                    if (!emitter.isCancelled()) {
                        if (response.E()) {
                            emitter.onNext(parser.parse(response.b().E()));
                        } else {
                            emitter.onError(new Exception("response is unsuccessful"));
                        }
                    }
                } else {
                    if (!emitter.isCancelled()) {
                        emitter.onError(new Exception("Http response is null"));
                    }
                }
            } catch (IOException e) {
                if (emitter != null && !emitter.isCancelled()) {
                    emitter.onError(new Throwable(e));
                }
            } catch (Throwable tr) {
                Logger.e(tag, " Exception : " + tr.getMessage());
                Logger.e(tag, " Exception : " + (tr.getCause() == null));
                if (emitter != null && !emitter.isCancelled()) {
                    emitter.onError(tr);
                }
            } finally {
                // onComplete also runs after onError, because it sits in the finally block.
                emitter.onComplete();
            }
        }
    }

    /**
     * Disposing the subscription cancels the call that is running.
     */
    protected final class CallDisposable implements u9.b_2 {

        private d_2 call;

        public CallDisposable(d_2 call) {
            this.call = call;
        }

        @Override
        public void dispose() {
            call.cancel();
        }
    }

    /**
     * Must be called before any HTTPS request, so that the certificate check has a way to fetch
     * the public certificate.
     */
    public void init(Context context) {
        this.context = context;

        SslCertVerifier verifier = new SslCertVerifier(new SSLCertVerifyEntity("*.shop.example"),
                new SslCertVerifier.PemProvider() {
                    @Override
                    public String fetchPem() {
                        try {
                            HttpClient httpClient = HttpClient.getInstance();
                            httpClient.setConfig(httpClient.newConfig(1, 1, 1));

                            String request = "{\"certType\":1}";
                            String respose = httpClient.post(getBaseUrl(), request, "mall.secrity-cfg.pub-cert");

                            ResponEntity<Object> entity = HttpUtils.getInstance().getResponseOb(respose, Object.class);
                            if (entity != null && "0".equals(entity.getStatus())) {
                                HashMap<String, String> map = new HashMap<>();
                                // Goes through JSON a second time to turn the untyped object into
                                // a string map.
                                Map<String, String> result = JsonUtils.fromJson(JsonUtils.toJson(entity.getObject()), map.getClass());
                                if (result != null && result.size() > 0) {
                                    String rst = result.get("pubCertPem");
                                    if (!StringUtils.isEmpty(rst)) {
                                        // The field holds Base64 of the PEM text, which is decoded
                                        // here as UTF-8.
                                        byte[] data = Base64.decode(rst, Base64.DEFAULT);
                                        return new String(data, "UTF-8");
                                    }
                                }
                            }
                        } catch (Exception e) {
                            Logger.e(tag, "getPubCertPem  : " + e.getMessage());
                        }

                        return null;
                    }
                });

        this.setCertVerifier(verifier);
    }

    /**
     * Falls back to the app context when init was not called. The URL is cached once it is
     * non-empty.
     */
    public String getBaseUrl() {
        if (StringUtils.isEmpty(baseUrl)) {
            Context mContext = context;
            context = mContext == null ? AppContext.context : mContext;
            baseUrl = ConfigUtils.getInstance().getConfig(context).getReqUrl();
        }

        return baseUrl;
    }

    /**
     * A null object is posted as an empty body. A serialization or build failure gives null
     * instead of a Flowable, so callers must check for null.
     */
    public <T> r9.c_2<T> postObject(Object obj, String reqTag, ResponseParser<T> parser) {
        try {
            String json = obj == null ? "" : JsonUtils.toJson(obj);
            return postJson(json, reqTag, parser);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public <T> r9.c_2<T> postJson(String json, String reqTag, ResponseParser<T> parser) {
        String reqUrl = getBaseUrl();
        Request request;

        try {
            m_2 body = m_2.d(jsonType, json);
            request = buildRequest(new Request.Builder().k(reqUrl).h(body), reqTag);
            d_2 call = getClient().newCall(request);
            return r9.c_2.d(new CallFlowable<T>(call, parser), BackpressureStrategy.BUFFER);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * parms is added to the URL as given, with no encoding.
     */
    public <T> r9.c_2<T> getAsync(String parms, String reqTag, ResponseParser<T> parser) {
        String reqUrl = getBaseUrl();
        if (!StringUtils.isEmpty(parms)) {
            reqUrl += "?" + parms;
        }

        Request request;
        try {
            request = buildRequest(new Request.Builder().k(reqUrl), reqTag);
            d_2 call = getClient().newCall(request);
            return r9.c_2.d(new CallFlowable<T>(call, parser), BackpressureStrategy.BUFFER);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public Request buildRequest(Request.Builder builder, String reqTag) throws Exception {
        return super.buildRequest(builder, reqTag);
    }

    /**
     * Uploads use a client derived from the default one, with longer timeouts of 20, 30 and 60
     * seconds in place of the shared client's settings.
     */
    public <T> r9.c_2<T> uploadFile(FormFile file, String reqtag, ResponseParser<T> parser) {
        String reqUrl = getBaseUrl();
        Request request;
        try {
            File fileUp = new File(file.getPath());
            m_2 bodyFileBuilder = m_2.c(k_2.d("application/octet-stream"), fileUp);
            l_2 nBody = new l_2.a_2()
                    .f(l_2.j)
                    .d(Headers.of("Content-Disposition", "form-data; name=\"" + file.getParameterName() + "\";filename=\"" + file.getFilname()+ "\""), bodyFileBuilder)
                    .e();

            request = buildRequest(new Request.Builder().k(reqUrl).h(nBody), reqtag);
            d_2 call = getDefaultClient().s().l(20, TimeUnit.SECONDS).
                    d(30, TimeUnit.SECONDS).
                    o(60, TimeUnit.SECONDS).b().newCall(request);

            return r9.c_2.d(new CallFlowable<T>(call, parser), BackpressureStrategy.BUFFER);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * parms and files must not be null; either would throw inside the try, and the method would
     * return null. String.valueOf turns a null key or value into the text "null".
     */
    public <T> r9.c_2<T> uploadForm(Map<String, String> parms, Map<String, FormFile> files, String reqtag, ResponseParser<T> parser) {
        String reqUrl = getBaseUrl();
        Request request;
        try {
            l_2.a_2 builder = new l_2.a_2()
                    .f(l_2.j);

            Iterator<Map.Entry<String, String>> it1 = parms.entrySet().iterator();
            while (it1.hasNext()) {
                Map.Entry<String, String> entry = it1.next();
                builder.a(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }

            Iterator<Map.Entry<String, FormFile>> it2 = files.entrySet().iterator();
            while (it2.hasNext()) {
                Map.Entry<String, FormFile> entry = it2.next();
                FormFile file = entry.getValue();
                File fileUp = new File(file.getPath());
                m_2 bodyFileBuilder = m_2.c(k_2.d("application/octet-stream"), fileUp);
                builder.d(Headers.of("Content-Disposition", "form-data; name=\"" + file.getParameterName() + "\";filename=\"" + file.getFilname()+ "\""), bodyFileBuilder);
            }

            request = buildRequest(new Request.Builder().k(reqUrl).h(builder.e()), reqtag);
            d_2 call = getDefaultClient().s().l(20, TimeUnit.SECONDS).
                    d(30, TimeUnit.SECONDS).
                    o(60, TimeUnit.SECONDS).b().newCall(request);

            return r9.c_2.d(new CallFlowable<T>(call, parser), BackpressureStrategy.BUFFER);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
