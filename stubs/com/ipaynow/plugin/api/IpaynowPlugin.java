/*
 * Stand-in for the IPayNow payment plugin's IpaynowPlugin (com.ipaynow.plugin.api), which no
 * package registry serves. It never takes money: pay() reports through the ReceivePayResult
 * callback that the payment was not made (respCode "02", cancelled by the user).
 */
package com.ipaynow.plugin.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;
import com.ipaynow.plugin.view.IpaynowLoading;

public class IpaynowPlugin {

    private static final IpaynowPlugin instance = new IpaynowPlugin();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;
    private IpaynowLoading loading;
    private ReceivePayResult receiver;

    private IpaynowPlugin() {
    }

    public static IpaynowPlugin getInstance() {
        return instance;
    }

    public IpaynowPlugin init(Context context) {
        this.context = context;
        return this;
    }

    /**
     * The plugin's environment check is off; the stand-in checks nothing either way.
     */
    public IpaynowPlugin unCkeckEnvironment() {
        return this;
    }

    public IpaynowLoading getDefaultLoading() {
        return new IpaynowLoading() {
        };
    }

    public IpaynowPlugin setCustomLoading(IpaynowLoading loading) {
        this.loading = loading;
        return this;
    }

    public IpaynowPlugin setCallResultReceiver(ReceivePayResult receiver) {
        this.receiver = receiver;
        return this;
    }

    /**
     * The result arrives later on the main thread, as the plugin's does once its pay page closes.
     */
    public void pay(String payData) {
        final ReceivePayResult target = receiver;
        if (target == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ResponseParams response = new ResponseParams();
                response.respCode = "02";
                response.respMsg = "支付未完成，用户取消";
                response.errorCode = "";
                target.onIpaynowTransResult(response);
            }
        });
    }

    public void onActivityDestroy() {
        receiver = null;
        loading = null;
    }
}
