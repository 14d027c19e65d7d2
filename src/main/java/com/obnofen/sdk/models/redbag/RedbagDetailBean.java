/*
 * Describes one red-bag withdrawal record parsed by Gson: its amount, apply time, a status code
 * and a message.
 */
package com.obnofen.sdk.models.redbag;

import com.google.gson.annotations.SerializedName;

public class RedbagDetailBean {
    /**
     * The status codes run from 0 to 4. redbagStatus is a primitive int, so a record without
     * isAllow reads as 0, which equals STATUS_IN_REVIEW.
     */
    public static final int STATUS_IN_REVIEW = 0;
    public static final int STATUS_PASSED = 1;
    public static final int STATUS_REJECTED = 2;
    public static final int STATUS_AWARDING = 3;
    public static final int STATUS_AWARD_FAILURE = 4;
    @SerializedName("withdrawMoney")
    private String amount;
    @SerializedName("applyTime")
    private String exchangeTime;
    @SerializedName("isAllow")
    private int redbagStatus;
    private String msg;

    public RedbagDetailBean() {
    }

    public String getAmount() {
        return this.amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getExchangeTime() {
        return this.exchangeTime;
    }

    public void setExchangeTime(String exchangeTime) {
        this.exchangeTime = exchangeTime;
    }

    public int getRedbagStatus() {
        return this.redbagStatus;
    }

    public void setRedbagStatus(int redbagStatus) {
        this.redbagStatus = redbagStatus;
    }

    public String getMsg() {
        return this.msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }


}
