/*
 * Wraps the payment endpoints of the SDK server. Each static method builds a string parameter map
 * from an OrderInfo or an order id, sends it through the shared HttpManager instance, and turns
 * the JSON reply into a result for a RepositoryCallback. getPayState chooses between in-app and H5
 * payment and fills in the allowed channel list and prices. getServerOrderInfo creates the order
 * and stores its ids and pay data on the same OrderInfo, verifyPayResult queries an order by id,
 * and fetchImplPayInfo returns an amount and a report flag as a Bundle. Every success and failure
 * handler returns early on a null callback, before any parsing.
 */
package com.obnofen.sdk.repository;

import android.content.Context;
import android.os.Bundle;

import com.obnofen.sdk.interfaces.callback.RepositoryCallback;
import com.obnofen.sdk.manager.ChannelConfigs;
import com.obnofen.sdk.manager.ChannelManager;
import com.obnofen.sdk.manager.HttpManager;
import com.obnofen.sdk.models.account.UserAccount;
import com.obnofen.sdk.utils.Logger;
import com.pillow.request.interfaces.IRequestCallback;
import com.pillow.request.models.RequestCode;
import com.sdk.pay.models.OrderInfo;
import com.sdk.pay.models.PayChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state; every method except the deprecated one is static, so no instance is needed to
 * call them.
 */
public class PaymentRepository {



    /**
     * Asks the server how this order should be paid, sending only the username and price. The
     * reply must contain a payChannel object: without it getJSONObject throws, and the callback
     * gets onFailure with the parse message instead of a partly filled order.
     */
    public static void getPayState(final OrderInfo orderInfo, final RepositoryCallback<OrderInfo> callback) {
        Logger.debug("getPayState , PayParams : " + orderInfo);

        HashMap<String, String> params = new HashMap<>();
        params.put("username", orderInfo.getUserName());
        params.put("price", orderInfo.getPrice());
        HttpManager.getInstance().request("https://sdk-api.example", "sdk.pay.getPayState", params, new IRequestCallback() {
            @Override
            public void onSuccess(RequestCode code, String msg, String data) {
                Logger.debug("getPayState --> Success , code : " + code + " , msg : " + msg + " , data : " + data);
                if (callback == null) {
                    return;
                }
                try {
                    JSONObject jo = new JSONObject(data);
                    // A missing payState defaults to "1", so in-app payment is chosen unless the
                    // server sends some other value; for example, "0" and "2" both select H5.
                    String payState = jo.optString("payState","1");
                    if (payState.equals("1")){
                        orderInfo.setPayType(PayChannel.InApp);
                    }else{
                        orderInfo.setPayType(PayChannel.H5);
                    }
                    // Only the keys of payChannel are used and their values are never read. Each
                    // key is compared against the value strings of the PayChannel entries checked
                    // below, and unmatched keys are skipped, so {"x":1} yields an empty list.
                    JSONObject payChannelJson = jo.getJSONObject("payChannel");
                    Iterator<String> it = payChannelJson.keys();
                    List<PayChannel> listPayChannel = new ArrayList<>();
                    // The list follows the JSON object's key iteration order, not the order of the
                    // checks below.
                    while(it.hasNext()){
                        String channel = it.next();
                        if (channel.equals(PayChannel.Alipay.getValue())){
                            listPayChannel.add(PayChannel.Alipay);
                        }
                        if (channel.equals(PayChannel.WeChat.getValue())){
                            listPayChannel.add(PayChannel.WeChat);
                        }
                        if (channel.equals(PayChannel.IPayNowWeChatH5.getValue())){
                            listPayChannel.add(PayChannel.IPayNowWeChatH5);
                        }
                        if (channel.equals(PayChannel.IPayNowWeChatApp.getValue())){
                            listPayChannel.add(PayChannel.IPayNowWeChatApp);
                        }
                        if (channel.equals(PayChannel.IPayNowAlipayH5.getValue())){
                            listPayChannel.add(PayChannel.IPayNowAlipayH5);
                        }
                        if (channel.equals(PayChannel.IPayNowAlipayApp.getValue())){
                            listPayChannel.add(PayChannel.IPayNowAlipayApp);
                        }
                        if (channel.equals(PayChannel.TengtranAlipayH5.getValue())){
                            listPayChannel.add(PayChannel.TengtranAlipayH5);
                        }
                        if (channel.equals(PayChannel.TengtranAlipayApp.getValue())){
                            listPayChannel.add(PayChannel.TengtranAlipayApp);
                        }
                        if (channel.equals(PayChannel.ChinaUmsWeChatH5.getValue())){
                            listPayChannel.add(PayChannel.ChinaUmsWeChatH5);
                        }
                        if (channel.equals(PayChannel.ChinaUmsAlipayH5.getValue())){
                            listPayChannel.add(PayChannel.ChinaUmsAlipayH5);
                        }
                    }



                    orderInfo.setPayChannelList(listPayChannel);

                    try{
                        // Discount defaults to 100 when absent. A present but non-numeric value
                        // such as "abc" makes parseFloat throw and also falls back to 100, while
                        // "85" is stored as 85.0.
                        String discount = jo.optString("discount","100");
                        orderInfo.setDiscountRatios(Float.parseFloat(discount));
                    }catch (Exception e){
                        Logger.error(e);
                        orderInfo.setDiscountRatios(100);
                    }
                    try{
                        // The original price falls back to the order's own price string when op is
                        // absent. If the chosen string cannot be parsed, for example an empty
                        // string, it becomes 0 instead of failing the whole request.
                        String originalPrice = jo.optString("op",orderInfo.getPrice());
                        orderInfo.setOriginalPrice(Float.parseFloat(originalPrice));
                    }catch (Exception e){
                        Logger.error(e);
                        orderInfo.setOriginalPrice(0);
                    }

                    callback.onSuccess(orderInfo);
                } catch (JSONException e) {
                    Logger.error(e);
                    // 数据解析失败
                    callback.onFailure(code, "getPayState --> Failed, 数据解析异常");
                }
            }

            @Override
            public void onFailed(RequestCode code, String msg) {
                // Transport or server failures are forwarded to the callback unchanged.
                Logger.debug("getPayState --> Failed , code : " + code + " , msg : " + msg);
                if (callback == null) {
                    return;
                }
                callback.onFailure(code, msg);
            }
        });
    }

    /**
     * Requests an order for sid and the order's goods and role fields. The callback receives the
     * same OrderInfo that was passed in, unchanged, whether or not the reply parses as JSON.
     */
    @Deprecated
    public void fetchH5OrderId(final String sid, final OrderInfo orderInfo, final RepositoryCallback<OrderInfo> callback) {
        Logger.debug("getH5OrderId , PayParams : " + orderInfo);

        HashMap<String, String> params = new HashMap<>();
        params.put("username", orderInfo.getUserName());
        params.put("sid", sid);
        params.put("goodsName", orderInfo.getProductName());
        params.put("goodsID", orderInfo.getProductId());
        params.put("role", orderInfo.getRoleId());
        params.put("extends", orderInfo.getExtension());
        HttpManager.getInstance().request("https://sdk-api.example", "sdk.pay.fororder", params, new IRequestCallback() {

            @Override
            public void onSuccess(RequestCode code, String msg, String data) {
                Logger.debug("getH5OrderId --> Success , code : " + code + " , msg : " + msg + " , data : " + data);
                if (callback == null) {
                    return;
                }
                try {
                    JSONObject jo = new JSONObject(data);
                    String orderId = jo.optString("order_id");
                    String payUrl = jo.optString("pay_url");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.onSuccess(orderInfo);
            }

            @Override
            public void onFailed(RequestCode code, String msg) {
                Logger.debug("getH5OrderId --> Failed , code : " + code + " , msg : " + msg);
                if (callback == null) {
                    return;
                }
                callback.onFailure(code, msg);
            }
        });
    }

    /**
     * Creates the server-side order for the channel already set on orderInfo, so getPayChannel()
     * and account must both be non-null here. Role, server and goods fields are copied as they
     * are; a HashMap accepts null values, so absent fields go to HttpManager as null.
     */
    public static void getServerOrderInfo(UserAccount account, final OrderInfo orderInfo, final RepositoryCallback<OrderInfo> callback) {
        Logger.debug("getServerOrderInfo , payChannel : " + orderInfo.getPayChannel() + " , orderInfo : " + orderInfo);

        HashMap<String, String> params = new HashMap<>();
        params.put("username", orderInfo.getUserName());
        params.put("price", orderInfo.getPrice());
        params.put("payChannel", orderInfo.getPayChannel().getValue());
        params.put("serverName", orderInfo.getServerName());
        params.put("serverId", orderInfo.getServerId());
        params.put("roleName", orderInfo.getRoleName());
        params.put("roleID", orderInfo.getRoleId());
        params.put("roleLevel", orderInfo.getRoleLevel());
        params.put("goodsName", orderInfo.getProductName());
        params.put("goodsID", orderInfo.getProductId());
        params.put("cpOrder", orderInfo.getCpOrderId());
        params.put("extends", orderInfo.getExtension());
        // payCooperation is added only for accounts logged in through WeChat; other accounts send
        // no such key.
        if (account.isWechatLogin()){
            params.put("payCooperation","34");
        }
        HttpManager.getInstance().request("https://sdk-api.example", "sdk.pay.getAppOrder", params, new IRequestCallback() {

            @Override
            public void onSuccess(RequestCode code, String msg, String data) {
                Logger.debug("getServerOrderInfo --> Success , code : " + code + " , msg : " + msg + " , data : " + data);
                if (callback == null) {
                    return;
                }
                try {
                    // optString returns an empty string for absent keys, so a missing field
                    // overwrites the order's previous value with "". Only a body that is not a
                    // JSON object leads to onFailure.
                    JSONObject jo = new JSONObject(data);
                    String channel = jo.optString("channel");
                    String orderId = jo.optString("order_id");
                    String paymentPlatformOrderId = jo.optString("payPlatformOrderId");
                    String payData = jo.optString("payData");
                    String payDataType = jo.optString("payDataType");
                    String payUrl = jo.optString("payURL");
                    String referer = jo.optString("referer");



                    // These setters write into the caller's OrderInfo, which then becomes the
                    // success value. fetchImplPayInfo later sends getOrderId() of the OrderInfo it
                    // is given.
                    orderInfo.setOrderId(orderId);
                    // 支付平台的ID
                    orderInfo.setPaymentPlatformOrderId(paymentPlatformOrderId);
                    orderInfo.setPayUrl(payUrl);
                    orderInfo.setPayData(payData);
                    orderInfo.setPayDataType(payDataType);
                    orderInfo.setReferrer(referer);
                    callback.onSuccess(orderInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFailure(code, "getServerOrderInfo 返回结果解析失败");
                }
            }

            @Override
            public void onFailed(RequestCode code, String msg) {
                Logger.debug("getServerOrderInfo --> Failed , code : " + code + " , msg : " + msg);
                if (callback == null) {
                    return;
                }
                callback.onFailure(code, msg);
            }
        });
    }

    /**
     * Queries the server about an order id. The reply body is never read: any success response
     * yields onSuccess with the same orderId, so the outcome depends only on which HttpManager
     * handler is invoked.
     */
    public static void verifyPayResult(final String orderId, final RepositoryCallback<String> callback) {
        Logger.debug("checkPayResult , orderId : " + orderId);
        HashMap<String, String> params = new HashMap<>();
        params.put("order_id", orderId);
        HttpManager.getInstance().request("https://sdk-api.example", "sdk.pay.query", params, new IRequestCallback() {
            @Override
            public void onSuccess(RequestCode code, String msg, String data) {
                Logger.debug("checkPayResult --> Success , code : " + code + " , msg : " + msg + " , data : " + data);
                if (callback == null) {
                    return;
                }
                callback.onSuccess(orderId);
            }

            @Override
            public void onFailed(RequestCode code, String msg) {
                Logger.debug("checkPayResult --> Failed , code : " + code + " , msg : " + msg);
                if (callback == null) {
                    return;
                }
                callback.onFailure(code, msg);
            }
        });
    }



    /**
     * Fetches the amount and report flag for an order made through an implementation SDK, keyed by
     * the order id and this app's channel id.
     */
    public static void fetchImplPayInfo(Context context, OrderInfo orderInfo, final RepositoryCallback<Bundle> callback) {
        Logger.debug("fetchImplPayInfo , orderId : " + orderInfo);
        HashMap<String, String> params = new HashMap<>();
        params.put("order_id", orderInfo.getOrderId());
        params.put("channel", ChannelManager.getInstance().getChannelId(context));
        // sdkchannel is sent only for the KuaiShou and Tt implementations; any other name leaves
        // it out.
        if (ChannelConfigs.getImplSdkName(context).equals("KuaiShou")){
            params.put("sdkchannel", "kschannel");
        }
        if (ChannelConfigs.getImplSdkName(context).equals("Tt")){
            params.put("sdkchannel", "ttchannel");
        }
        HttpManager.getInstance().request("https://sdk-api.example", "sdk.pay.channelReturn", params, new IRequestCallback() {
            @Override
            public void onSuccess(RequestCode code, String msg, String data) {
                Logger.debug("fetchImplPayInfo --> Success , code : " + code + " , msg : " + msg + " , data : " + data);
                if (callback == null) {
                    return;
                }
                try {
                    JSONObject jo = new JSONObject(data);
                    String amount = jo.optString("money");
                    // report is true only when reportState equals exactly 1; a missing or
                    // non-numeric value gives 0 and so false. money stays a string and is "" when
                    // absent.
                    boolean report = jo.optInt("reportState") == 1;
                    Bundle bundle = new Bundle();
                    bundle.putString("amount", amount);
                    bundle.putBoolean("report", report);
                    callback.onSuccess(bundle);
                } catch (Exception e) {
                    // Here, unlike the other methods, a parse error reports RequestCode.Failed
                    // with the exception text instead of the server's code.
                    callback.onFailure(RequestCode.Failed,e.toString());
                }
            }

            @Override
            public void onFailed(RequestCode code, String msg) {
                Logger.debug("fetchImplPayInfo --> Failed , code : " + code + " , msg : " + msg);
                if (callback == null) {
                    return;
                }
                callback.onFailure(code, msg);
            }
        });
    }


}
