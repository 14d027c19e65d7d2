/*
 * Stand-in for the one-key phone-number sign-in SDK's TokenRet (com.mobile.auth.gatewayauth.model),
 * which no package registry serves. Codes the stand-in sends: "600000" token ready, "600001" auth
 * page shown, "600002" auth page could not be shown, "600007" no SIM number, "600024" environment
 * usable, "700000" user cancelled, "700001" user switched to another way. A stand-in token is
 * "standin-token:" followed by the SIM's number.
 */
package com.mobile.auth.gatewayauth.model;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenRet {

    private String code;
    private String msg;
    private String token;

    public TokenRet() {
    }

    public TokenRet(String code, String msg, String token) {
        this.code = code;
        this.msg = msg;
        this.token = token;
    }

    /**
     * Null for text that is not a JSON object, like the SDK's parser.
     */
    public static TokenRet fromJson(String json) {
        if (json == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            return new TokenRet(object.optString("code", null), object.optString("msg", null), object.optString("token", null));
        } catch (JSONException e) {
            return null;
        }
    }

    public String toJsonString() {
        JSONObject object = new JSONObject();
        try {
            object.put("code", code);
            object.put("msg", msg);
            if (token != null) {
                object.put("token", token);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return object.toString();
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getToken() {
        return token;
    }
}
