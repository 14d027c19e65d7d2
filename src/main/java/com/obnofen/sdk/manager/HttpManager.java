/*
 * Builds and sends signed form requests. init stores the app credentials, computes a set of device
 * parameters once, and sets up FormRequest with the base address. request merges appid, service,
 * sign, those cached parameters and a JSON data field into one form, then forwards the outcome to
 * the caller's callback. The sign is an MD5 over appId, the service name, the caller's parameters
 * sorted by key, and appKey. init must run before request, since commonRequestParams is null until
 * then.
 */
package com.obnofen.sdk.manager;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.pillow.mobile.MobileManager;
import com.pillow.request.interfaces.IRequestCallback;
import com.pillow.request.models.RequestCode;
import com.pillow.request.request.FormRequest;
import com.pillow.simulator.jni.EmulatorDetectUtil;
import com.sdk.common.manager.CommonCacheManager;
import com.sdk.common.utils.Md5Util;
import com.sdk.common.utils.UdIdUtils;
import com.sdk.tracking.utils.Logger;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

public class HttpManager {
    private Context mContext;
    private String appId;
    private String appKey;
    /**
     * Default that init overwrites.
     */
    private String channelId = "10000";
    private String sdkVersion;
    private String eventTrackUdidId;
    private String eventTrackSessionId;
    private HashMap<String, String> commonRequestParams;
    private static volatile HttpManager instance;

    public static HttpManager getInstance() {

        // Double-checked locking; the volatile field lets the unsynchronized first check see a
        // fully built instance.
        if (instance == null) {
            synchronized (HttpManager.class) {
                if (instance == null) {
                    instance = new HttpManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context, String appId, String appKey, String channelId, String sdkVersion) {

        this.mContext   = context;
        this.appId      = appId;
        this.appKey     = appKey;
        this.channelId  = channelId;
        this.sdkVersion = sdkVersion;
        this.eventTrackUdidId = UdIdUtils.getEventTrackUdid(context);
        // Built after eventTrackUdidId is set so the track udid is included. These parameters are
        // computed only here, so a session id set after init is not added.
        this.commonRequestParams = initCommonRequestParams();

        FormRequest.getInstance().init(context, "https://api.gamesdk.example");
    }

    public void setEventTrackSessionId(String sessionId) {
        this.eventTrackSessionId = sessionId;
    }

    private HashMap<String, String> initCommonRequestParams() {
        HashMap<String, String> params = new HashMap<>();

        try {

            params.put("sdkVersion", sdkVersion);
            params.put("udid", UdIdUtils.createUdId(mContext));
            params.put("androidId", MobileManager.getInstance().getAndroidId());
            // Emulator detection runs only when isGrantedPreAuthor returns true; otherwise the
            // flag is sent as "0".
            params.put("isEmulator", CommonCacheManager.isGrantedPreAuthor(mContext) && EmulatorDetectUtil.isSimulator(mContext) ? "1" : "0");
            params.put("channel", channelId);
            params.put("oaid", ChannelManager.getInstance().getOaId(mContext));
            params.put("imei", MobileManager.getInstance().getImei());
            params.put("brand", MobileManager.getInstance().getBrand());
            params.put("model", MobileManager.getInstance().getModel());
            // Any isWifi value other than "1" is sent as "0".
            params.put("isWifi", (MobileManager.getInstance().isWifi().equals("1")) ? "1" : "0");
            params.put("os", "1");

            params.put("phoneModel", MobileManager.getInstance().getModel());
            params.put("manufacturer", MobileManager.getInstance().getBrand());
            params.put("androidVersion", String.valueOf(Build.VERSION.SDK_INT));

            if (params.containsKey("payCooperation")) {
                params.put("payCooperation", Objects.requireNonNull(params.get("payCooperation")));
            }

            if (params.containsKey("forReferer")) {
                params.put("forReferer", Objects.requireNonNull(params.get("forReferer")));
            }

            if (params.containsKey("forNewWx")) {
                params.put("forNewWx", Objects.requireNonNull(params.get("forNewWx")));
            }

            if (params.containsKey("alipay_xz")) {
                params.put("alipay_xz", Objects.requireNonNull(params.get("alipay_xz")));
            }

            if(!TextUtils.isEmpty(eventTrackSessionId)){
                params.put("trackSessionId", eventTrackSessionId);
            }

            if(!TextUtils.isEmpty(eventTrackUdidId)){
                params.put("trackUdId", eventTrackUdidId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return params;
    }

    public void request(final String url, final String requestMethod, java.util.Map<String, String> requestParams, final IRequestCallback callback) {
        // requestMethod and requestParams must be non-null; an empty service name fails through
        // the callback without sending.
        if (requestMethod.isEmpty()) {

            callback.onFailed(RequestCode.Failed, "请求接口为空");
            return;
        }

        HashMap<String, String> realRequestParams = new HashMap<>();

        try {

            realRequestParams.put("appid", appId);
            realRequestParams.put("service", requestMethod);
            // The sign covers only the caller's parameters, not the common device parameters added
            // below.
            realRequestParams.put("sign", signRequestParams(appId, appKey, requestMethod, requestParams));

            // Null values are logged and skipped, so a missing device value drops that key from
            // the form.
            for (String key : commonRequestParams.keySet()) {

                final String value = commonRequestParams.get(key);
                if (value == null) {

                    Logger.warn("Key : " + key + " , Value is Null");
                    continue;
                }

                realRequestParams.put(key, value);
            }

            // An empty map sends an empty data string rather than "{}".
            if (requestParams.isEmpty()) {

                realRequestParams.put("data", "");
            } else {

                final JSONObject dataJson = new JSONObject();
                for (String key : requestParams.keySet()) {

                    dataJson.put(key, requestParams.get(key));
                }

                realRequestParams.put("data", dataJson.toString());
            }

        } catch (Exception e) {

            // Any exception while building the form reports failure through the callback and sends
            // nothing.
            callback.onFailed(RequestCode.Failed, "数据请求异常 , " + e.getLocalizedMessage());
            return;
        }

        FormRequest.getInstance().request(url, realRequestParams, new HashMap<>(), new IRequestCallback() {
            @Override
            public void onSuccess(RequestCode requestCode, String msg, String data) {

                Logger.debug(requestMethod + " Request Success Code : " + requestCode + " , Message : " + msg + " , Data : " + data);
                callback.onSuccess(requestCode, msg, data);
            }

            @Override
            public void onFailed(RequestCode requestCode, String msg) {

                Logger.debug(requestMethod + " Request Failed Code : " + requestCode + " , Message : " + msg);
                // The caller always receives RequestCode.Failed, whatever code the transport gave.
                callback.onFailed(RequestCode.Failed, msg);
            }
        });
    }

    public String signRequestParams(String appId, String appKey, String requestMethod, java.util.Map<String, String> params) {

        try {
            JSONObject requestParamJsonObject = new JSONObject();
            // Copying through a JSONObject drops entries whose value is null, because org.json
            // removes a key put with null; later getString calls only see keys that have values.
            for (String key : params.keySet()) {

                requestParamJsonObject.put(key, params.get(key));
            }

            // 排序请求参数
            List<String> keys = new ArrayList<>();
            Iterator<String> iterator = requestParamJsonObject.keys();

            while (iterator.hasNext()) {
                String key = iterator.next();
                keys.add(key);
            }

            Object[] arr = keys.toArray();
            // Keys sort in natural String order, so "amount" comes before "orderId" and uppercase
            // letters come before lowercase.
            Arrays.sort(arr);
            List<String> sortedParams = new ArrayList<>();
            for (Object item : arr) {
                sortedParams.add(String.valueOf(item));
            }

            // appId + requestMethod + sorted key=value pairs + appKey
            StringBuilder builder = new StringBuilder();
            // For appId "A", service "pay", params {b: 2, a: 1} and appKey "K", the string before
            // encoding is "Apaya=1&b=2K".
            builder.append(appId).append(requestMethod);
            String link = "";
            for (String key : sortedParams) {
                builder.append(link).append(key).append("=").append(requestParamJsonObject.getString(key));
                link = "&";
            }
            builder.append(appKey);
            String signBefore = builder.toString();
            // The string is URL-encoded as UTF-8 before hashing, so "=" and "&" enter the hash as
            // "%3D" and "%26".
            return Md5Util.getMd5String(URLEncoder.encode(new String(signBefore.getBytes(), StandardCharsets.UTF_8), "UTF8"));
        } catch (Exception ex) {

            Logger.error(ex);
            // Any failure yields an empty sign rather than an exception, so request still sends
            // the form.
            return "";
        }
    }
}
