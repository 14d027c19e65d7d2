/*
 * Sends batches of tracked events to the server and reports which records it accepted. init stores
 * the request URL and sets up the shared HttpManager, passing it the session id that
 * IdentityManager holds at that moment. sendEvents turns each TrackEvent into a JSON object, wraps
 * the array as the single "events" parameter, and sends it under the send-events service. The
 * server's "sucIds" list comes back to the caller as a set of strings. init must run first,
 * because sendEvents uses both mManager and apiRequestUrl.
 */
package com.sdk.tracking.manager;

import android.app.Activity;

import com.pillow.request.interfaces.callback.IHttpCallback;
import com.pillow.request.models.HttpCode;
import com.sdk.tracking.base.interfaces.Func;
import com.sdk.tracking.models.TrackEvent;
import com.sdk.tracking.utils.Logger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiManager {

    private static ApiManager instance;

    private Activity mActivity;
    private String apiRequestUrl;
    private HttpManager mManager;

    /**
     * Creates the single instance on the first call and locks on the class, so concurrent first
     * callers get one object.
     */
    public static ApiManager getInstance() {
        if (instance == null) {
            synchronized (ApiManager.class) {
                if (instance == null) {
                    instance = new ApiManager();
                }
            }
        }
        return instance;
    }

    private ApiManager() {
    }

    public HttpManager getHttpManager() {
        return mManager;
    }

    /**
     * The session id is read only here, so a session id set afterwards never reaches HttpManager's
     * trackSessionId parameter. Any exception is logged and swallowed, which leaves mManager
     * unset.
     */
    public void init(Activity activity, String appId, String appKey, String sdkVersion, String url) {
        try {
            mActivity = activity;
            apiRequestUrl = url;

            mManager = HttpManager.getInstance();
            mManager.init(mActivity, apiRequestUrl, appId, appKey, sdkVersion, IdentityManager.getInstance().getSessionId());
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * A null list returns without calling the callback. An empty list still sends "[]". If
     * building or sending throws, for example because init never ran and mManager is null, the
     * error is only logged and the callback is not called.
     */
    public void sendEvents(List<TrackEvent> events, Func<Set<String>, String> callback) {
        if (events == null) {
            return;
        }

        try {
            JSONArray eventArray = new JSONArray();
            for (TrackEvent event : events) {
                JSONObject eventJson = new JSONObject();
                String dbId = event.getDbId();
                String sessionId = event.getSessionId();
                String eventId = event.getEventId();
                String uid = event.getUid();
                String timeStamp = event.getTimestamp();
                JSONObject properties = event.getProperties();

                // On Android, putting a null value removes the key, so a null field is left out of
                // the event object rather than sent as null.
                eventJson.put("db_id", dbId);
                eventJson.put("session_id", sessionId);
                eventJson.put("event_id", eventId);
                eventJson.put("uid", uid);
                eventJson.put("timestamp", timeStamp);
                eventJson.put("properties", properties);

                eventArray.put(eventJson);
            }

            HashMap<String, String> params = new HashMap<>();
            // The array goes in as a string, so HttpManager later nests it inside "data" as a
            // string value, for example {"events":"[{\"db_id\":\"7\",...}]"}.
            params.put("events", eventArray.toString().trim());

            mManager.request(apiRequestUrl, ApiMethod.SERVICE_SEND_EVENTS, params, new IHttpCallback() {
                @Override
                public void onFailed(HttpCode code, String errorMessage) {
                    Logger.debug("sendEvents --> onFailed , Code : " + code + " , Msg : " + errorMessage);
                    if (callback == null) {
                        return;
                    }
                    callback.onFailure(errorMessage);
                }

                @Override
                public void onSuccess(HttpCode code, String message, String responseData) {
                    Logger.debug("sendEvents --> onSuccess , Code : " + code + " , Msg : " + message + " , Data : " + responseData);
                    // Without a callback, both outcomes are only logged.
                    if (callback == null) {
                        return;
                    }
                    Set<String> eventDbIds = new HashSet<>();
                    try {
                        JSONObject jsonObject = new JSONObject(responseData);
                        // optString returns "" when "sucIds" is missing, and parsing "" throws. A
                        // missing list is therefore reported as a failure, not as an empty
                        // success.
                        JSONArray eventArray = new JSONArray(jsonObject.optString("sucIds"));
                        for (int i = 0; i < eventArray.length(); i++) {
                            eventDbIds.add(eventArray.getString(i));
                        }
                    } catch (JSONException e) {
                        callback.onFailure("ApiManager#sendEvents 返回成功，但数据解析失败。");
                        return;
                    }
                    callback.onSuccess(eventDbIds);
                }
            });
        } catch (Exception e) {
            Logger.error(e);
        }
    }
}
