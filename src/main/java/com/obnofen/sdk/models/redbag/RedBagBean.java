/*
 * Describes one red-bag reward entry as Gson parses it from JSON, with @SerializedName mapping the
 * server's keys onto fields whose names differ, such as gainState onto status and conditionTime
 * onto deadLineTime. Integer codes for task type, category and status are published as constants
 * alongside the fields. Accessors expose most fields, and toString prints all nine.
 */
package com.obnofen.sdk.models.redbag;

import com.google.gson.annotations.SerializedName;

public class RedBagBean {
    /**
     * The task type codes skip 4, while the category codes run from 1 to 4 with flash at 4. A
     * flash entry is therefore 5 as a task type but 4 as a category, so the two sets of codes
     * cannot be swapped for each other.
     */
    public static final int RED_BAG_TASK_TYPE_NEW = 1;
    public static final int RED_BAG_TASK_TYPE_PAY = 2;
    public static final int RED_BAG_TASK_TYPE_LEVEL = 3;
    public static final int RED_BAG_TASK_TYPE_FLASH = 5;
    public static final int RED_BAG_CATEGORY_TYPE_NEW = 1;
    public static final int RED_BAG_CATEGORY_TYPE_PAY = 2;
    public static final int RED_BAG_CATEGORY_TYPE_LEVEL = 3;
    public static final int RED_BAG_CATEGORY_TYPE_FLASH = 4;
    public static final int RED_BAG_STATUS_RECEIVED = 1;
    public static final int RED_BAG_STATUS_TO_RECEIVE = 2;
    public static final int RED_BAG_STATUS_EXPIRED = 3;
    public static final int RED_BAG_STATUS_OUT_OF_STOCK = 4;
    /**
     * The status codes cover 0 to 4, with 0 as the to-be-finished value and 1 to 4 for received,
     * to-receive, expired and out-of-stock.
     */
    public static final int RED_BAG_STATUS_TO_BE_FINISHED = 0;
    @SerializedName("rewardId")
    private String rewardId;
    @SerializedName("redBagName")
    private String redbagTitle;
    /**
     * The numeric fields use boxed types, so a key missing from the JSON leaves them null rather
     * than 0; unboxing getStatus() or getDeadLineTime() without a null check throws a
     * NullPointerException.
     */
    @SerializedName("rewardType")
    private Integer rewardType;
    @SerializedName("ruleText")
    private String redBagDesc;
    @SerializedName("gainState")
    private Integer status;
    @SerializedName("award")
    private String award;
    @SerializedName("balance")
    private String remainBalance;
    @SerializedName("conditionTime")
    private Long deadLineTime;
    @SerializedName("gift")
    private Integer giftType;

    public String getRewardId() {
        return this.rewardId;
    }

    public void setRewardId(String rewardId) {
        this.rewardId = rewardId;
    }

    public Integer getRewardType() {
        return this.rewardType;
    }

    public void setRewardType(Integer rewardType) {
        this.rewardType = rewardType;
    }

    public String getRedBagDesc() {
        return this.redBagDesc;
    }

    public void setRedBagDesc(String redBagDesc) {
        this.redBagDesc = redBagDesc;
    }

    public Integer getStatus() {
        return this.status;
    }

    public void setStatus(Integer status) {
            this.status = status;
    }

    public String getAward() {
            return this.award;
    }

    public void setAward(String award) {
        this.award = award;
    }

    public String getRemainBalance() {
        return this.remainBalance;
    }

    public void setRemainBalance(String remainBalance) {
        this.remainBalance = remainBalance;
    }

    public Long getDeadLineTime() {
        return this.deadLineTime;
    }

    public void setDeadLineTime(Long deadLineTime) {
        this.deadLineTime = deadLineTime;
    }

    public String toString() {
        return "RedBagBean{rewardId='" + this.rewardId + '\'' + ", redbagTitle='" + this.redbagTitle + '\'' + ", rewardType=" + this.rewardType + ", redBagDesc='" + this.redBagDesc + '\'' + ", status=" + this.status + ", award='" + this.award + '\'' + ", remainBalance='" + this.remainBalance + '\'' + ", deadLineTime=" + this.deadLineTime + ", giftType=" + this.giftType + '}';
    }
}
