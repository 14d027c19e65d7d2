package com.obnofen.sdk.models.redbag;

import com.google.gson.annotations.SerializedName;

/**
 * 礼包列表里的一项，由 sdk.activity.getGiftList 返回的 list 元素解析而来。
 * giftCode 不在列表数据里，领取（sdk.activity.getCdk）成功后再设置。
 */
public class RedBagGiftBean {
    /**
     * The key names are the ones the gift list is expected to carry; "giftId" is also the name
     * the id is sent back under to sdk.activity.getCdk.
     */
    @SerializedName("giftId")
    private String giftId;
    @SerializedName("giftName")
    private String giftName;
    @SerializedName("giftDetail")
    private String giftDetail;
    private String giftCode;

    public String getGiftId() {
        return this.giftId;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public String getGiftName() {
        return this.giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public String getGiftDetail() {
        return this.giftDetail;
    }

    public void setGiftDetail(String giftDetail) {
        this.giftDetail = giftDetail;
    }

    public String getGiftCode() {
        return this.giftCode;
    }

    public void setGiftCode(String giftCode) {
        this.giftCode = giftCode;
    }

    public String toString() {
        return "RedBagGiftBean{giftId='" + this.giftId + '\'' + ", giftName='" + this.giftName + '\'' + ", giftDetail='" + this.giftDetail + '\'' + ", giftCode='" + this.giftCode + '\'' + '}';
    }
}
