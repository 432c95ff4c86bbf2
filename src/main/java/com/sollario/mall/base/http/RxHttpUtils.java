/*
 * Sends JSON, GET and multipart requests to the configured base URL and exposes each as a lazy
 * RxJava Flowable that emits the parsed response body. Each request method builds an OkHttp Call
 * and wraps it in CallFlowable. On every subscription CallFlowable executes a clone of that Call,
 * records the server time from the X-Time header and passes the body to the given ResponseParser.
 * init stores the Context used for the base URL and installs a certificate verifier whose PEM is
 * fetched from the server and parsed through HttpUtils. The request methods return null instead of
 * throwing when setup fails.
 */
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

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;

import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.disposables.Disposable;

public final class RxHttpUtils extends HttpClient {

    /**
     * Created lazily under the class lock by sharedInstance; one instance is shared by every
     * caller.
     */
    private static RxHttpUtils instance;
    private final String tag = "RxHttpUtils";
    private final MediaType jsonType = MediaType.parse("application/json; charset=utf-8");
    /**
     * Response header read after each call to update the server time held by DateUtils.
     */
    private final String timeHeader = "X-Time";
    private final String pidHeader = "X-PID";

    private String baseUrl = null;
    /**
     * Set by init; getBaseUrl falls back to the application context while this is still null.
     */
    private Context context;

    public static synchronized RxHttpUtils sharedInstance() {
        if (instance == null) {
            instance = new RxHttpUtils();
        }

        return instance;
    }

    /**
     * Executes the request synchronously, so the subscribing thread blocks on the network call.
     */
    private class CallFlowable<T> implements FlowableOnSubscribe<T> {
        private Call call;
        private ResponseParser<T> parser;

        public CallFlowable(Call call, ResponseParser<T> parser) {
            this.call = call;
            this.parser = parser;
        }

        @Override
        public void subscribe(FlowableEmitter<T> emitter) {
            Response response = null;
            try {
                // An OkHttp Call can run only once, so cloning lets each new subscriber, a retry
                // included, send a fresh request.
                Call nCall = call.clone();
                emitter.setDisposable(new CallDisposable(nCall));

                // Run the clone so that disposing cancels the request in flight
                response = nCall.execute();

                if (response != null) {
                    // The server time is updated before the cancellation check, so it is recorded
                    // even when the result is dropped.
                    DateUtils.getInstance().updateServerTime(response.header(timeHeader));
                    Logger.i(tag, "CallFlowableOnSubscribe subscribe  : " + emitter.isCancelled());
                    if (!emitter.isCancelled()) {
                        if (response.isSuccessful()) {
                            // A 2xx body is parsed on this thread; a parser exception lands in the
                            // Throwable catch below and is emitted as the error.
                            emitter.onNext(parser.parse(response.body().string()));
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
                // The IOException is emitted wrapped in a new Throwable, so subscribers find it as
                // the cause, not as the error itself.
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
                // Closing the response releases its connection; onComplete always follows, so a
                // successful call yields one item and then completion.
                if (response != null) {
                    response.close();
                }
                emitter.onComplete();
            }
        }
    }

    /**
     * Ties RxJava disposal to OkHttp cancellation; isDisposed reports only cancellation, so a call
     * that finished normally still reads as not disposed.
     */
    protected final class CallDisposable implements Disposable {

        private Call call;

        public CallDisposable(Call call) {
            this.call = call;
        }

        @Override
        public void dispose() {
            call.cancel();
        }

        @Override
        public boolean isDisposed() {
            return call.isCanceled();
        }
    }

    public void init(Context context) {
        this.context = context;

        SslCertVerifier verifier = new SslCertVerifier(new SSLCertVerifyEntity("*.shop.example"),
                new SslCertVerifier.PemProvider() {
                    @Override
                    public String fetchPem() {
                        try {
                            // The key fetch goes through the shared HttpClient instance, not this
                            // class, and sets that client's config before posting.
                            HttpClient httpClient = HttpClient.getInstance();
                            httpClient.setConfig(httpClient.newConfig(1, 1, 1));

                            // Asks for certType 1 at the base URL; the reply uses the same
                            // status/msg/data envelope, parsed by HttpUtils.getResponseOb.
                            String request = "{\"certType\":1}";
                            String respose = httpClient.post(getBaseUrl(), request, "mall.secrity-cfg.pub-cert");

                            ResponEntity<Object> entity = HttpUtils.getInstance().getResponseOb(respose, Object.class);
                            // Only status "0" means data was parsed; getResponseOb gives null for
                            // empty input and a payload-less entity for any other status.
                            if (entity != null && "0".equals(entity.getStatus())) {
                                HashMap<String, String> map = new HashMap<>();
                                // The parsed data object is serialized back to JSON and read again
                                // as a HashMap so its "pubCertPem" field can be looked up by name.
                                Map<String, String> result = JsonUtils.fromJson(JsonUtils.toJson(entity.getObject()), map.getClass());
                                if (result != null && result.size() > 0) {
                                    String rst = result.get("pubCertPem");
                                    if (!StringUtils.isEmpty(rst)) {
                                        // The field holds Base64 text whose decoded bytes are the
                                        // PEM in UTF-8.
                                        byte[] data = Base64.decode(rst, Base64.DEFAULT);
                                        return new String(data, "UTF-8");
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Any failure, including a missing field, ends with null after
                            // logging.
                            Logger.e(tag, "getPubCertPem  : " + e.getMessage());
                        }

                        return null;
                    }
                });

        this.setCertVerifier(verifier);
    }

    public String getBaseUrl() {
        // Cached after the first non-empty config read; a null context field is replaced by
        // AppContext.context and kept.
        if (StringUtils.isEmpty(baseUrl)) {
            Context mContext = context;
            context = mContext == null ? AppContext.context : mContext;
            baseUrl = ConfigUtils.getInstance().getConfig(context).getReqUrl();
        }

        return baseUrl;
    }

    public <T> Flowable<T> postObject(Object obj, String reqTag, ResponseParser<T> parser) {
        try {
            // A null object becomes an empty body; serialization errors are printed and give a
            // null Flowable, so callers have to check for null.
            String json = obj == null ? "" : JsonUtils.toJson(obj);
            return postJson(json, reqTag, parser);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public <T> Flowable<T> postJson(String json, String reqTag, ResponseParser<T> parser) {
        String reqUrl = getBaseUrl();
        Request request;

        try {
            RequestBody body = RequestBody.create(jsonType, json);
            request = buildRequest(new Request.Builder().url(reqUrl).post(body), reqTag);
            Call call = getClient().newCall(request);
            // Flowable.create is lazy: nothing is sent until subscribe, and BUFFER queues the
            // single item if downstream has not requested it yet.
            return Flowable.create(new CallFlowable<T>(call, parser), BackpressureStrategy.BUFFER);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public <T> Flowable<T> getAsync(String parms, String reqTag, ResponseParser<T> parser) {
        String reqUrl = getBaseUrl();
        if (!StringUtils.isEmpty(parms)) {
            // Parameters are appended unencoded, as in HttpUtils.Get.
            reqUrl += "?" + parms;
        }

        Request request;
        try {
            // No body method is set on the builder, so OkHttp sends a GET.
            request = buildRequest(new Request.Builder().url(reqUrl), reqTag);
            Call call = getClient().newCall(request);
            return Flowable.create(new CallFlowable<T>(call, parser), BackpressureStrategy.BUFFER);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public Request buildRequest(Request.Builder builder, String reqTag) throws Exception {
        return super.buildRequest(builder, reqTag);
    }

    public <T> Flowable<T> uploadFile(FormFile file, String reqtag, ResponseParser<T> parser) {
        String reqUrl = getBaseUrl();
        Request request;
        try {
            File fileUp = new File(file.getPath());
            // A File-backed RequestBody reads the file only when the body is written, so a missing
            // file shows up as an error after subscription, not here.
            RequestBody bodyFileBuilder = RequestBody.create(MediaType.parse("application/octet-stream"), fileUp);
            MultipartBody nBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addPart(Headers.of("Content-Disposition", "form-data; name=\"" + file.getParameterName() + "\";filename=\"" + file.getFilname()+ "\""), bodyFileBuilder)
                    .build();

            request = buildRequest(new Request.Builder().url(reqUrl).post(nBody), reqtag);
            // Uploads use a client derived from getDefaultClient with longer timeouts (read 20s,
            // connect 30s, write 60s) instead of getClient, which postJson and getAsync use.
            Call call = getDefaultClient().newBuilder().readTimeout(20, TimeUnit.SECONDS).
                    connectTimeout(30, TimeUnit.SECONDS).
                    writeTimeout(60, TimeUnit.SECONDS).build().newCall(request);

            return Flowable.create(new CallFlowable<T>(call, parser), BackpressureStrategy.BUFFER);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public <T> Flowable<T> uploadForm(Map<String, String> parms, Map<String, FormFile> files, String reqtag, ResponseParser<T> parser) {
        String reqUrl = getBaseUrl();
        Request request;
        try {
            MultipartBody.Builder builder = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM);

            // Both maps must be non-null; a null one throws inside the try and the method returns
            // null. String.valueOf turns a null key or value into "null".
            Iterator<Map.Entry<String, String>> it1 = parms.entrySet().iterator();
            while (it1.hasNext()) {
                Map.Entry<String, String> entry = it1.next();
                builder.addFormDataPart(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }

            Iterator<Map.Entry<String, FormFile>> it2 = files.entrySet().iterator();
            while (it2.hasNext()) {
                // The files map key is not used; each part's field name comes from
                // FormFile.getParameterName.
                Map.Entry<String, FormFile> entry = it2.next();
                FormFile file = entry.getValue();
                File fileUp = new File(file.getPath());
                RequestBody bodyFileBuilder = RequestBody.create(MediaType.parse("application/octet-stream"), fileUp);
                builder.addPart(Headers.of("Content-Disposition", "form-data; name=\"" + file.getParameterName() + "\";filename=\"" + file.getFilname()+ "\""), bodyFileBuilder);
            }

            request = buildRequest(new Request.Builder().url(reqUrl).post(builder.build()), reqtag);
            Call call = getDefaultClient().newBuilder().readTimeout(20, TimeUnit.SECONDS).
                    connectTimeout(30, TimeUnit.SECONDS).
                    writeTimeout(60, TimeUnit.SECONDS).build().newCall(request);

            return Flowable.create(new CallFlowable<T>(call, parser), BackpressureStrategy.BUFFER);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
