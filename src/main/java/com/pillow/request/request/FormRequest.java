/*
 * Sends one form POST per request call and reports the result through a callback. request copies
 * the caller's maps and reads the current base URL on the calling thread, then hands the work to a
 * pool thread. There, execute builds the URL, encodes and writes the body, checks the HTTP status
 * and reads the reply, and handleResponse unpacks the envelope. Both results and failures reach
 * the caller through the main-thread handler. The base URL is shared state written by init, so
 * init must run before any request that uses a relative URL.
 */
package com.pillow.request.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pillow.logger.BaseLogger;
import com.pillow.request.interfaces.IRequestCallback;
import com.pillow.request.models.RequestCode;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Asynchronous form POST (application/x-www-form-urlencoded, UTF-8) on a worker thread. The reply
 * is the envelope {"state":{"code":1,"msg":"..."},"data":...}; code 1 is success. Callbacks arrive
 * on the main thread.
 * <p>
 * When the Java system property "pillow.request.host" is set (for example
 * "http://127.0.0.1:8765"), it replaces the scheme, host and port of every request URL; path and
 * query are kept.
 */
public class FormRequest {

    /**
     * buildUrl reads this property on every request, so a change affects later requests.
     */
    private static final String HOST_PROPERTY = "pillow.request.host";

    /**
     * The connect timeout and the read timeout each get this value. The read timeout limits each
     * read, so a slow reply can take longer than 15 s in total.
     */
    private static final int TIMEOUT_MILLIS = 15000;

    private static final BaseLogger LOGGER = new BaseLogger("FormRequest");

    /**
     * This field is volatile so that the double-checked locking in getInstance publishes a fully
     * built object.
     */
    private static volatile FormRequest instance;

    private volatile Context mContext;

    /**
     * Relative request URLs resolve against it. Each init replaces it.
     */
    private volatile String mBaseUrl;

    /**
     * All callbacks run through this handler, so they reach the caller on the main thread whatever
     * thread posts them.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The cached pool starts threads as they are needed and reuses idle ones. It has no upper
     * limit, so each concurrent request can have its own thread. Daemon threads do not keep the
     * process alive.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "FormRequest");
        thread.setDaemon(true);
        return thread;
    });

    public static FormRequest getInstance() {
        if (instance == null) {
            synchronized (FormRequest.class) {
                if (instance == null) {
                    instance = new FormRequest();
                }
            }
        }
        return instance;
    }

    /**
     * May be called again; the last call wins.
     */
    public void init(Context context, String baseUrl) {
        this.mContext = context;
        this.mBaseUrl = baseUrl;
    }

    /**
     * Returns at once. Null values (and null keys) are left out of the form, null header values
     * are not sent.
     */
    public void request(String url, Map<String, String> params, Map<String, String> headers, IRequestCallback callback) {
        // The base URL is read here, so a later init does not change a request that is already
        // queued.
        final String baseUrl = mBaseUrl;
        // The copy stops later changes by the caller from reaching the body. LinkedHashMap keeps
        // the source map's iteration order, and the form fields follow that order.
        final Map<String, String> formParams = params == null ? new LinkedHashMap<>() : new LinkedHashMap<>(params);
        final Map<String, String> requestHeaders = headers == null ? new LinkedHashMap<>() : new LinkedHashMap<>(headers);
        // The callback must be non-null, because it is invoked later on the main thread.
        executor.execute(() -> execute(baseUrl, url, formParams, requestHeaders, callback));
    }

    /**
     * Any Exception ends in failed. A normal run ends in handleResponse, which posts exactly one
     * of onSuccess or onFailed.
     */
    private void execute(String baseUrl, String url, Map<String, String> params, Map<String, String> headers, IRequestCallback callback) {
        HttpURLConnection connection = null;
        try {
            URL target = buildUrl(baseUrl, url);
            byte[] body = encodeForm(params).getBytes(StandardCharsets.UTF_8);

            // Only http and https connections cast here. Another scheme throws ClassCastException,
            // which the last catch reports as 数据请求异常.
            connection = (HttpURLConnection) target.openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            // Without setDoOutput(true), getOutputStream cannot send a body.
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            // This header is set before the caller's headers. A caller header named Content-Type
            // therefore replaces it, because setRequestProperty overwrites.
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            for (Map.Entry<String, String> header : headers.entrySet()) {
                if (header.getKey() != null && header.getValue() != null) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // The length must be fixed before getOutputStream. The body is then sent with a
            // Content-Length header and is not buffered. Writing a different number of bytes fails
            // with an IOException.
            connection.setFixedLengthStreamingMode(body.length);
            try (OutputStream outputStream = connection.getOutputStream()) {
                outputStream.write(body);
            }

            int status = connection.getResponseCode();
            // For a status outside 2xx, the body is not read. For example, a 404 fails with
            // "网络请求失败 , HTTP 404".
            if (status < 200 || status >= 300) {
                failed(callback, "网络请求失败 , HTTP " + status);
                return;
            }

            String response;
            try (InputStream inputStream = connection.getInputStream()) {
                response = readText(inputStream);
            }
            handleResponse(response, callback);
        } catch (MalformedURLException e) {
            failed(callback, "请求地址错误 , " + e.getLocalizedMessage());
        } catch (IOException e) {
            // This branch also covers a SocketTimeoutException after the 15 s timeout and an
            // unknown host.
            failed(callback, "网络连接异常 , " + e);
        } catch (Exception e) {
            failed(callback, "数据请求异常 , " + e);
        } finally {
            // disconnect releases the connection on every path, including early returns and
            // exceptions.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * An absolute URL is used as given, a relative one resolves against baseUrl. Then the host
     * setting, when present, replaces scheme, host and port.
     */
    private static URL buildUrl(String baseUrl, String url) throws MalformedURLException {
        // A relative url such as "pay/create" has no scheme, so new URL throws and the url
        // resolves against the base. With a base path "/v1/", it gives "/v1/pay/create". A leading
        // slash, as in "/pay", replaces the whole base path.
        URL target;
        try {
            target = new URL(url);
        } catch (MalformedURLException e) {
            if (baseUrl == null) {
                throw e;
            }
            target = new URL(new URL(baseUrl), url);
        }

        String host = System.getProperty(HOST_PROPERTY);
        if (host != null && !host.trim().isEmpty()) {
            // An override without a port gives getPort() of -1, and the protocol's default port is
            // then used. getFile keeps the path and query, drops the fragment, and ignores any
            // path on the override.
            URL override = new URL(host.trim());
            target = new URL(override.getProtocol(), override.getHost(), override.getPort(), target.getFile());
        }
        return target;
    }

    /**
     * URLEncoder encodes a space as '+'. For example, {a="x y", b=null} encodes as "a=x+y", and an
     * empty map gives an empty body. The '&' check comes after the null skip, so skipped entries
     * never leave stray separators.
     */
    private static String encodeForm(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getKey() == null || entry.getValue() == null) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                    .append('=')
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return builder.toString();
    }

    private static String readText(InputStream inputStream) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int length;
        while ((length = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, length);
        }
        // The text is decoded only after every byte has been read, so a multi-byte character split
        // across two buffers stays intact. The charset in the response's Content-Type is not
        // consulted.
        return new String(outputStream.toByteArray(), StandardCharsets.UTF_8);
    }

    private void handleResponse(String response, IRequestCallback callback) {
        JSONObject root;
        try {
            // A top-level array, an HTML page or an empty reply all throw here and fail as 数据解析异常.
            root = new JSONObject(response);
        } catch (JSONException e) {
            failed(callback, "数据解析异常 , " + e.getLocalizedMessage());
            return;
        }

        // optJSONObject returns null both when "state" is absent and when it is not an object.
        JSONObject state = root.optJSONObject("state");
        if (state == null) {
            failed(callback, "数据解析异常 , 缺少 state");
            return;
        }

        // isNull is true both for a missing msg and for a JSON null msg, so either case gives ""
        // rather than the text "null".
        String msg = state.isNull("msg") ? "" : state.optString("msg");
        // A missing or non-numeric code counts as failure. optInt coerces numbers, so the string
        // "1" also counts as success.
        if (state.optInt("code", 0) == 1) {
            String data = dataText(root.opt("data"));
            mainHandler.post(() -> callback.onSuccess(RequestCode.Success, msg, data));
        } else {
            // For example, {"state":{"code":0}} fails with "请求失败 , code : 0", and a missing code
            // shows as "code : null".
            failed(callback, msg.isEmpty() ? "请求失败 , code : " + state.opt("code") : msg);
        }
    }

    /**
     * JSON text of an object or array, the value of a string, "" when absent or null.
     */
    private static String dataText(Object data) {
        // JSONObject.NULL is JSON null, while Java null means the key is absent.
        if (data == null || data == JSONObject.NULL) {
            return "";
        }
        // A string comes back without quotes. Numbers and booleans go through toString, so 5
        // becomes "5". An object or array becomes compact JSON text.
        if (data instanceof String) {
            return (String) data;
        }
        return data.toString();
    }

    private void failed(IRequestCallback callback, String msg) {
        // The warning is logged on the worker thread, before the callback is posted.
        LOGGER.warn("Request Failed : " + msg);
        mainHandler.post(() -> callback.onFailed(RequestCode.Failed, msg));
    }
}
