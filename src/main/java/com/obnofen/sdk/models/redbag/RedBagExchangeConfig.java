/*
 * Holds the exchange settings for one red-bag type as Gson parses them: the type code, the
 * first-exchange slot, the rule text and the bonus. Beside these sit a list of RedBagExchangeItem
 * amounts, which callers set, and an enable flag.
 */
package com.obnofen.sdk.models.redbag;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RedBagExchangeConfig {
    @SerializedName("rewardType")
    private int redbagType;
    @SerializedName("onceWd")
    private String firstExchangeSlot;
    @SerializedName("wdRule")
    private String rule;
    @SerializedName("bonus")
    private String exchangeBonus;
    private List<RedBagExchangeItem> redBagExchangeItems;
    /**
     * Starts true because Gson builds the object through the implicit no-argument constructor, so
     * the initializer runs and the flag stays true unless the JSON or setEnable changes it;
     * toString leaves it out.
     */
    private boolean enable = true;

    public void setRedBagExchangeItems(List<RedBagExchangeItem> redBagExchangeItems) {
        this.redBagExchangeItems = redBagExchangeItems;
    }

    public List<RedBagExchangeItem> getRedBagExchangeItems() {
            return this.redBagExchangeItems;
        }

    public int getRedbagType() {
            return this.redbagType;
        }

    public String getExchangeBonus() {
            return this.exchangeBonus;
    }

    public String getFirstExchangeSlot() {
        return this.firstExchangeSlot;
    }

    public String getRule() {
        return this.rule;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isEnable() {
        return this.enable;
    }

    public String toString() {
        return "RedBagExchangeConfig{redbagType=" + this.redbagType + ", firstExchangeSlot='" + this.firstExchangeSlot + '\'' + ", redBagExchangeItems=" + this.redBagExchangeItems + ", rule='" + this.rule + '\'' + ", exchangeBonus='" + this.exchangeBonus + '\'' + '}';
    }
}
