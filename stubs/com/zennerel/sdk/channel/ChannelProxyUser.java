/*
 * Stand-in for the host merge framework's ChannelProxyUser (com.zennerel.sdk.channel), which no
 * package registry serves. The host sets mActivity before initChannelSdk. What the channel reports
 * back through the onChannel* methods is kept in `received` (one line per call, in order) and
 * printed to System.out with the prefix "[framework] ".
 */
package com.zennerel.sdk.channel;

import android.app.Activity;

import com.zennerel.sdk.models.MergeUserExtraData;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class ChannelProxyUser {

    public Activity mActivity;

    public final List<String> received = Collections.synchronizedList(new ArrayList<String>());

    public abstract void exitGame(Activity activity);

    public abstract void initChannelSdk(JSONObject jsonData);

    public abstract void realName(JSONObject data);

    public abstract boolean supportRealNameMethod();

    public abstract boolean supportLogoutMethod();

    public abstract boolean supportExitGameMethod();

    public abstract void login();

    public abstract void submitExtraData(MergeUserExtraData userExtraData);

    public abstract void logout();

    public void onChannelInit() {
        record("onChannelInit");
    }

    public void onChannelLoginResult(JSONObject result) {
        record("onChannelLoginResult " + result);
    }

    public void onChannelLogoutResult() {
        record("onChannelLogoutResult");
    }

    public void onChannelExitGameResult() {
        record("onChannelExitGameResult");
    }

    public void onChannelSubmitGameInfoResult() {
        record("onChannelSubmitGameInfoResult");
    }

    public void onChannelPayResult(String orderId) {
        record("onChannelPayResult " + orderId);
    }

    public void onChannelResult(int code, String msg) {
        record("onChannelResult " + code + " " + msg);
    }

    private void record(String line) {
        received.add(line);
        System.out.println("[framework] " + line);
    }
}
