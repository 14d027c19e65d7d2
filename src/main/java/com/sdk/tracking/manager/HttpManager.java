/*
 * Builds signed form requests and sends them through FormRequest. init stores the app credentials,
 * channel and track ids, computes a fixed map of device and app parameters once, and points
 * FormRequest at the API host. Each request merges appid, service, an MD5 sign, those common
 * parameters, and the caller's parameters serialized as a JSON "data" string. Results are mapped
 * back to IHttpCallback with a single success code and a single failure code.
 */
package com.sdk.tracking.manager;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.pillow.mobile.MobileManager;
import com.pillow.request.interfaces.IRequestCallback;
import com.pillow.request.interfaces.callback.IHttpCallback;
import com.pillow.request.models.HttpCode;
import com.pillow.request.models.RequestCode;
import com.pillow.request.request.FormRequest;
import com.pillow.simulator.jni.EmulatorDetectUtil;
import com.sdk.common.manager.CommonCacheManager;
import com.sdk.common.utils.ChannelUtils;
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

    private static volatile HttpManager instance;

    private Context mContext;

    private String appId;
    private String appKey;
    private String sdkVersion;
    /**
     * Used only if init never runs, because init replaces it with the channel read from the
     * package.
     */
    private String channelId = ChannelUtils.DEFAULT_CHANNEL;
    private String eventTrackSessionId;
    private String eventTrackUdidId;

    /**
     * Built once in init, so later changes to authorization or network state are not reflected.
     * Before init it is null, and request then fails through its exception path.
     */
    private HashMap<String, String> commonRequestParams;

    public static HttpManager getInstance() {
        if (instance == null) {
            synchronized (HttpManager.class) {
                if (instance == null) {
                    instance = new HttpManager();
                }
            }
        }
        return instance;
    }

    /**
     * An exception stops filling part way, and the map built so far is still returned. Values may
     * be null, which request skips with a warning.
     */
    private HashMap<String, String> initCommonRequestParams() {
        HashMap<String, String> map = new HashMap<>();
        try {
            map.put("sdkVersion", sdkVersion);
            map.put("udid", UdIdUtils.createUdId(mContext));
            map.put("androidId", MobileManager.getInstance().getAndroidId());
            // Emulator detection runs only when pre-authorization is granted; otherwise "0" is
            // sent.
            map.put("isEmulator", (CommonCacheManager.isGrantedPreAuthor(mContext) && EmulatorDetectUtil.isSimulator(mContext)) ? "1" : "0");
            map.put("channel", channelId);
            // OAID is sent as "" unless pre-authorization is granted.
            map.put("oaid", CommonCacheManager.isGrantedPreAuthor(mContext) ? MobileManager.getInstance().getOaId() : "");
            map.put("imei", MobileManager.getInstance().getImei());
            map.put("brand", MobileManager.getInstance().getBrand());
            map.put("model", MobileManager.getInstance().getModel());
            map.put("isWifi", MobileManager.getInstance().isWifi().equals("1") ? "1" : "0");
            map.put("os", "1");
            map.put("phoneModel", MobileManager.getInstance().getModel());
            map.put("manufacturer", MobileManager.getInstance().getBrand());
            map.put("androidVersion", String.valueOf(Build.VERSION.SDK_INT));

            if (map.containsKey("payCooperation")) {
                map.put("payCooperation", Objects.requireNonNull(map.get("payCooperation")));
            }
            if (map.containsKey("forReferer")) {
                map.put("forReferer", Objects.requireNonNull(map.get("forReferer")));
            }
            if (map.containsKey("forNewWx")) {
                map.put("forNewWx", Objects.requireNonNull(map.get("forNewWx")));
            }
            if (map.containsKey("alipay_xz")) {
                map.put("alipay_xz", Objects.requireNonNull(map.get("alipay_xz")));
            }
            // The track ids are added only when non-empty, so the server may receive neither, one
            // or both.
            if (!TextUtils.isEmpty(eventTrackSessionId)) {
                map.put("trackSessionId", eventTrackSessionId);
            }
            if (!TextUtils.isEmpty(eventTrackUdidId)) {
                map.put("trackUdId", eventTrackUdidId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Every field must be assigned before initCommonRequestParams runs, because it reads mContext,
     * sdkVersion, channelId and both track ids.
     */
    public void init(Context context, String apiHost, String appId, String appKey, String sdkVersion, String trackSessionId) {
        this.mContext = context;
        this.appId = appId;
        this.appKey = appKey;
        this.sdkVersion = sdkVersion;
        this.eventTrackSessionId = trackSessionId;
        this.eventTrackUdidId = UdIdUtils.getEventTrackUdid(context);
        this.channelId = ChannelUtils.readChannel(context);

        commonRequestParams = initCommonRequestParams();

        FormRequest.getInstance().init(context, apiHost);
    }

    public void request(String url, String requestMethod, HashMap<String, String> requestParams, IHttpCallback callback) {
        // An empty service name fails at once through the callback, and no network call is made.
        if (requestMethod.isEmpty()) {
            callback.onFailed(HttpCode.REQUEST_FAILED, "请求接口为空");
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        try {
            params.put("appid", appId);
            params.put("service", requestMethod);
            // The sign covers only appId, the service, the caller's parameters and appKey. The
            // common device parameters are not part of it.
            params.put("sign", signRequestParams(appId, appKey, requestMethod, requestParams));

            for (String key : commonRequestParams.keySet()) {
                String value = commonRequestParams.get(key);
                if (value == null) {
                    Logger.warn("Key : " + key + " , Value is Null");
                    continue;
                }
                params.put(key, value);
            }

            // With no caller parameters, "data" is the empty string rather than "{}". Otherwise it
            // is one JSON object, such as {"events":"[...]"}.
            if (requestParams.isEmpty()) {
                params.put("data", "");
            } else {
                JSONObject jsonObject = new JSONObject();
                for (String key : requestParams.keySet()) {
                    jsonObject.put(key, requestParams.get(key));
                }
                params.put("data", jsonObject.toString());
            }
        } catch (Exception e) {
            // Covers errors such as commonRequestParams being null before init. The callback gets
            // the failure and nothing is sent.
            callback.onFailed(HttpCode.REQUEST_FAILED, "数据请求异常 , " + e.getLocalizedMessage());
            return;
        }
        // An empty header map is passed. The RequestCode from FormRequest appears only in the log;
        // the callback always gets REQUEST_FAILED or REQUEST_SUCCESS.
        FormRequest.getInstance().request(url, params, new HashMap<>(), new IRequestCallback() {
            @Override
            public void onFailed(RequestCode code, String errorMessage) {
                Logger.debug(requestMethod + " Request Failed Code : " + code + " , Message : " + errorMessage);
                callback.onFailed(HttpCode.REQUEST_FAILED, errorMessage);
            }

            @Override
            public void onSuccess(RequestCode code, String message, String responseData) {
                Logger.debug(requestMethod + " Request Success Code : " + code + " , Message : " + message + " , Data : " + responseData);
                callback.onSuccess(HttpCode.REQUEST_SUCCESS, message, responseData);
            }
        });
    }

    /**
     * MD5 of appid + service + sorted "key=value" pairs joined by "&" + appkey, URL-encoded first.
     */
    public String signRequestParams(String appid, String appkey, String service, HashMap<String, String> requestParams) {
        try {
            JSONObject paramsJSON = new JSONObject();
            for (String key : requestParams.keySet()) {
                // Copying into a JSONObject drops keys whose value is null, so those keys are left
                // out of the signature.
                paramsJSON.put(key, requestParams.get(key));
            }

            List<String> paramsKeyList = new ArrayList<>();
            for (Iterator<String> keyIterator = paramsJSON.keys(); keyIterator.hasNext(); ) {
                String key = keyIterator.next();
                paramsKeyList.add(key);
            }

            Object[] paramsKeyArray = paramsKeyList.toArray();
            // Keys sort in natural String order by UTF-16 code unit, so "B" comes before "a".
            Arrays.sort(paramsKeyArray);

            List<String> sortedParamsKeyList = new ArrayList<>();
            for (Object key : paramsKeyArray) {
                sortedParamsKeyList.add(String.valueOf(key));
            }

            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(appid);
            stringBuilder.append(service);

            // The "&" goes only between pairs. Nothing separates appid, service and the first key,
            // or the last value and appkey. For example, appid "A", service "s", params {b=2, a=1}
            // and appkey "K" give "Asa=1&b=2K".
            String and = "";
            for (String key : sortedParamsKeyList) {
                stringBuilder.append(and);
                stringBuilder.append(key);
                stringBuilder.append("=");
                stringBuilder.append(paramsJSON.getString(key));
                and = "&";
            }
            stringBuilder.append(appkey);

            String rawMd5String = stringBuilder.toString();

            // The bytes are decoded again as UTF-8, which keeps the text unchanged where the
            // default charset is UTF-8, as on Android. Form encoding then turns spaces into "+"
            // before hashing.
            return Md5Util.getMd5String(URLEncoder.encode(new String(rawMd5String.getBytes(), StandardCharsets.UTF_8), "UTF8"));
        } catch (Exception e) {
            Logger.error(e);
            // On failure the request still goes out, with an empty sign.
            return "";
        }
    }

}
