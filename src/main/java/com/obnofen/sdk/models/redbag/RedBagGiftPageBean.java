/*
 * Pagination state for the gift list, with page size, page count and the gift items. The page
 * number starts at 1 and only moves up through increasePageNumber. There is no reset, so starting
 * the listing over needs a new object.
 */
package com.obnofen.sdk.models.redbag;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼包列表的分页状态。页码从 1 开始，每次成功取到一页后加一；giftBeanList 只保存最近取到的那一页。
 */
public class RedBagGiftPageBean {
    /**
     * Starts at 1, not 0. maxPageNumber and maxItemInPage stay 0 until they are set.
     */
    private int currentPageNumber = 1;
    private int maxItemInPage;
    private int maxPageNumber;
    /**
     * Starts as an empty list rather than null. setGiftBeanList replaces the reference with the
     * caller's own list object.
     */
    private List<RedBagGiftBean> giftBeanList = new ArrayList<>();

    public int getCurrentPageNumber() {
        return this.currentPageNumber;
    }

    public void increasePageNumber() {
        this.currentPageNumber++;
    }

    public int getMaxItemInPage() {
        return this.maxItemInPage;
    }

    public void setMaxItemInPage(int maxItemInPage) {
        this.maxItemInPage = maxItemInPage;
    }

    public int getMaxPageNumber() {
        return this.maxPageNumber;
    }

    public void setMaxPageNumber(int maxPageNumber) {
        this.maxPageNumber = maxPageNumber;
    }

    public List<RedBagGiftBean> getGiftBeanList() {
        return this.giftBeanList;
    }

    public void setGiftBeanList(List<RedBagGiftBean> giftBeanList) {
        this.giftBeanList = giftBeanList;
    }

    public String toString() {
        return "RedBagGiftPageBean{currentPageNumber=" + this.currentPageNumber + ", maxItemInPage=" + this.maxItemInPage + ", maxPageNumber=" + this.maxPageNumber + ", giftBeanList=" + this.giftBeanList + '}';
    }
}
