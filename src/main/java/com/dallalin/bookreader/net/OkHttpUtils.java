/*
 * Holds one lazily built OkHttpClient shared by all calls and runs ApiRequest objects through it.
 * execute sends a GET and maps the result with parseResponse. executeJson sends a form or
 * multipart POST and unwraps the JSON envelope with parseJsonResponse. enqueue sends a GET
 * asynchronously, and fetchString reads a bare URL as text. Transport failures become ApiException
 * with status -2, and the class lock is shared by client creation and the throttle in fetchString.
 */
package com.dallalin.bookreader.net;

import android.text.TextUtils;

import com.ebook.reader.novel.hongyan.R;
import com.dallalin.bookreader.app2.AppUtils;
import com.dallalin.bookreader.base.log.LogUtils;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpUtils {

    private static final int TIMEOUT_SECONDS = 15;

    /**
     * volatile, so the unsynchronized first check in getClient sees a fully built client once
     * another thread has stored it.
     */
    private static volatile OkHttpClient client;

    public static OkHttpClient getClient() {

        if (client != null) {
            return client;
        }

        try {

            final HostnameVerifier defaultHostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

            final OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // Three fixed host names, compared ignoring case, always fail verification, so HTTPS
            // connections to them are refused. Every other host gets the platform default check.
            // Each host name is logged at debug level.
            builder.hostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    LogUtils.debug("hostname = " + hostname);
                    if(hostname.equalsIgnoreCase("www.x1234567890x.com")) {
                        return false;
                    }

                    if(hostname.equalsIgnoreCase("www.y1234567890y.com")) {
                        return false;
                    }

                    if(hostname.equalsIgnoreCase("www.z1234567890z.com")) {
                        return false;
                    }
                    // 其余主机按系统默认规则校验
                    return defaultHostnameVerifier.verify(hostname, session);
                }
            });

            // Connect, write and read each time out after 15 seconds on their own, so a call can
            // run past 15 seconds in total.
            int timeout = TIMEOUT_SECONDS;
            // 20mb cache
            int cacheSize = 20 * 1024 * 1024;
            Cache cache = new Cache(new File(AppUtils.appContext.getCacheDir(), "okhttpCache"), cacheSize);

            OkHttpClient built = builder.connectTimeout(timeout, TimeUnit.SECONDS)
                .writeTimeout(timeout, TimeUnit.SECONDS)
                .readTimeout(timeout, TimeUnit.SECONDS)
                .cache(cache)
                .build();

            // Two first calls may both build one; only the first stored is ever used, so one
            // cache opens its directory.
            synchronized (OkHttpUtils.class) {
                if (client == null) {
                    client = built;
                }
            }
            return client;

        } catch (Exception e) {
            // A failure while building is rethrown unchecked, and client stays null, so the next
            // call tries again.
            throw new RuntimeException(e);
        }

    }

    /**
     * Builds a GET from the request's params and runs it on the calling thread. The cast to T is
     * unchecked, so a mismatch with the request's response type fails only where the result is
     * used.
     */
    public static <T> T execute(ApiRequest request) throws ApiException {
        try {
            Request req = request.buildGet();

            Call call = getClient().newCall(req);

            Response response = call.execute();

            return (T) request.parseResponse(response);

        } catch (IOException e) {
            String errMsg;
            // Lookup, connect, routing, socket and timeout failures share one localized network
            // message, while other IOExceptions keep their own text; all of them get status -2.
            if (e instanceof UnknownHostException
                || e instanceof ConnectException
                || e instanceof NoRouteToHostException
                || e instanceof SocketException
                || e instanceof SocketTimeoutException) {
                errMsg = AppUtils.appContext.getString(R.string.network_unknown_host);
            } else {
                errMsg = e.getMessage();
            }
            throw new ApiException(-2, errMsg);
        }
    }

    /**
     * Hands the raw Response to the callback without parseResponse, so status and body handling
     * are up to the callback.
     */
    public static void enqueue(final ApiRequest request, final Callback callback) {
        getClient().newCall(request.buildGet())
            .enqueue(callback);
    }

    /**
     * Sends params as a form or multipart POST rather than jsonBody, and returns the data field of
     * the envelope via parseJsonResponse.
     */
    public static <T> T executeJson(ApiRequest request) throws ApiException {
        try {

            Request req = request.buildFormPost();

            Call call = getClient().newCall(req);

            Response response = call.execute();

            return (T) request.parseJsonResponse(response);

        } catch (IOException e) {
            String errMsg;
            if (e instanceof UnknownHostException
                || e instanceof ConnectException
                || e instanceof NoRouteToHostException
                || e instanceof SocketException
                || e instanceof SocketTimeoutException) {
                errMsg = AppUtils.appContext.getString(R.string.network_unknown_host);
            } else {
                errMsg = e.getMessage();
            }
            throw new ApiException(-2, errMsg);
        }
    }

    public static String fetchString(String url) throws ApiException {

        int statusCode;
        String errMsg;

        // URLs containing this host wait 500 ms while holding the class lock, so such requests
        // start at least half a second apart. getClient's first store waits on the same lock. An
        // interrupt cuts the wait short and is logged, and the request still goes out.
        if (url.contains("jiaston.com")) {
            synchronized (OkHttpUtils.class) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    LogUtils.error(e);
                }
            }

        }

        try {

            Request.Builder builder = new Request.Builder()
                .url(url);

            Call call = getClient().newCall(builder.get().build());

            Response response = call.execute();
            // A non-empty 2xx body is returned. An empty body, an HTTP error, an IOException and
            // any other exception map to -5, the status code, -2 and -1000.
            if (response.isSuccessful()) {
                String content = response.body().string();
                if (!TextUtils.isEmpty(content)) {
                    return content;
                } else { // 服务端无响应
                    statusCode = -5;
                    errMsg = "server response is null";
                }
            } else {
                statusCode = response.code();
                errMsg = response.message();
                // The unread body would keep the connection from the pool.
                response.close();
            }

        } catch (IOException e) {
            statusCode = -2;
            errMsg = AppUtils.appContext.getString(R.string.network_io_error);
        } catch (Exception e) {
            statusCode = -1000;
            errMsg = e.getMessage();
        }

        LogUtils.verbose(String.format("[status:%d] [msg:%s] [url:%s]", statusCode, errMsg, url));
        // Unlike the ApiRequest path, there is no onError hook, and the exception carries the full
        // URL that was passed in.
        throw new ApiException(url, statusCode, errMsg);
    }
}
