/*
 * Holds one purchase order: a fixed set of user, role, server and product strings given at
 * construction, plus payment fields filled in afterwards through setters. Builder collects the
 * fixed values, replaces missing ones with empty strings and passes them by position to the
 * constructor. Fields set later, such as the order IDs, channel, pay URL and pay data, stay null
 * until their setter runs, except payCooperation (empty string), discountRatios (100) and
 * originalPrice (0). toString prints every field for logging.
 */
package com.sdk.pay.models;

import java.util.List;

public class OrderInfo {
    /**
     * These twelve final fields are package-private, so other classes in com.sdk.pay.models can
     * read them directly, and they cannot change once the constructor has run.
     */
    final String cpOrderId;
    final String notifyURL;
    final String extension;
    final String productName;
    final String productId;
    final String price;
    final String currencyType;
    final String roleName;
    final String roleLevel;
    final String roleId;
    final String serverName;
    final String serverId;
    /**
     * Null until setOrderId is called; nothing else in this class assigns it.
     */
    private String orderId;
    /**
     * 支付平台订单号
     */
    private String paymentPlatformOrderId;
    /**
     * payType and payChannel are separate PayChannel fields with their own setters, and this class
     * does not keep them in step.
     */
    private PayChannel payType;
    /**
     * The setter stores the caller's list reference as is, so later changes to that list show
     * through getPayChannelList and toString.
     */
    private List<PayChannel> payChannelList;
    private PayChannel payChannel;
    private String referrer;
    private String payUrl;
    private String payData;
    private String payDataType;
    /**
     * Starts as an empty string rather than null, so toString shows '' for it while other unset
     * payment fields print null.
     */
    private String payCooperation = "";
    /**
     * Unlike the other constructor values, userName and uid are not final, so setUserName and
     * setUid can replace them after construction.
     */
    private String userName;
    private String uid;

    /**
     * 游戏内充值
     */
    private boolean isInsideRecharge;
    /**
     * 折扣率
     */
    private float discountRatios = 100;

    /**
     * 原价
     */
    private float originalPrice;

    /**
     * Assigns every argument as given with no null or empty checks, so a null passed here stays
     * null, unlike in Builder.build. The parameter order (uid first, isInsideRecharge last)
     * differs from the field declaration order, and because all but the last parameter are
     * Strings, two swapped arguments still compile.
     */
    public OrderInfo(String uid, String userName, String price, String productId, String productName, String serverId, String serverName, String roleId, String roleName,
                     String roleLevel, String currencyType, String cpOrderId, String notifyURL, String extension, boolean isInsideRecharge) {
        this.uid = uid;
        this.userName = userName;
        this.price = price;
        this.productId = productId;
        this.productName = productName;
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.cpOrderId = cpOrderId;
        this.currencyType = currencyType;
        this.notifyURL = notifyURL;
        this.extension = extension;
        this.isInsideRecharge = isInsideRecharge;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public String getCurrencyType() {
        return currencyType;
    }

    /**
     * Returns 100 unless setDiscountRatios was called; neither method checks the range of the
     * value.
     */
    public float getDiscountRatios() {
        return discountRatios;
    }

    public String getExtension() {
        return extension;
    }

    public String getNotifyURL() {
        return notifyURL;
    }

    public String getOrderId() {
        return orderId;
    }

    /**
     * Returns 0 until setOriginalPrice runs, because the field has no initializer.
     */
    public float getOriginalPrice() {
        return originalPrice;
    }

    public PayChannel getPayChannel() {
        return payChannel;
    }

    public List<PayChannel> getPayChannelList() {
        return payChannelList;
    }

    public String getPayCooperation() {
        return payCooperation;
    }

    public String getPayData() {
        return payData;
    }

    public String getPayDataType() {
        return payDataType;
    }

    public PayChannel getPayType() {
        return payType;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public String getPaymentPlatformOrderId() {
        return paymentPlatformOrderId;
    }

    /**
     * The price is kept as a String, and an order built by Builder.build without a price returns
     * "" here, so any numeric parsing must handle the empty case.
     */
    public String getPrice() {
        return price;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getReferrer() {
        return referrer;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Reflects the constructor argument (false by default through Builder) unless
     * setInsideRecharge changes it later.
     */
    public boolean isInsideRecharge() {
        return isInsideRecharge;
    }

    public void setDiscountRatios(float discountRatios) {
        this.discountRatios = discountRatios;
    }

    public void setInsideRecharge(boolean insideRecharge) {
        isInsideRecharge = insideRecharge;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOriginalPrice(float originalPrice) {
        this.originalPrice = originalPrice;
    }

    public void setPayChannel(PayChannel payChannel) {
        this.payChannel = payChannel;
    }

    public void setPayChannelList(List<PayChannel> payChannelList) {
        this.payChannelList = payChannelList;
    }

    public void setPayCooperation(String payCooperation) {
        this.payCooperation = payCooperation;
    }

    public void setPayData(String payData) {
        this.payData = payData;
    }

    public void setPayDataType(String payDataType) {
        this.payDataType = payDataType;
    }

    public void setPayType(PayChannel payType) {
        this.payType = payType;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    public void setPaymentPlatformOrderId(String paymentPlatformOrderId) {
        this.paymentPlatformOrderId = paymentPlatformOrderId;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    /**
     * Overrides the constructor value; Builder.build gives uid no default, so it may be null
     * before this call.
     */
    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Prints every field, with unset ones shown as null. discountRatios and originalPrice appear
     * under the labels discount and displayPrice, so searching logs by field name will not find
     * them.
     */
    @Override
    public String toString() {
        return "OrderInfo{" +
                "uid='" + uid + '\'' +
                ", userName='" + userName + '\'' +
                ", price='" + price + '\'' +
                ", productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel='" + roleLevel + '\'' +
                ", currencyType='" + currencyType + '\'' +
                ", cpOrderId='" + cpOrderId + '\'' +
                ", notifyURL='" + notifyURL + '\'' +
                ", extension='" + extension + '\'' +
                ", orderId='" + orderId + '\'' +
                ", paymentPlatformOrderId='" + paymentPlatformOrderId + '\'' +
                ", payType=" + payType +
                ", payChannelList=" + payChannelList +
                ", payChannel=" + payChannel +
                ", referrer='" + referrer + '\'' +
                ", payUrl='" + payUrl + '\'' +
                ", payData='" + payData + '\'' +
                ", payDataType='" + payDataType + '\'' +
                ", payCooperation='" + payCooperation + '\'' +
                ", isInsideRecharge=" + isInsideRecharge +
                ", discount=" + discountRatios +
                ", displayPrice=" + originalPrice +
                '}';
    }

    /**
     * Mutable staging object: each with* method stores one value and returns this for chaining,
     * and build() turns the collected values into an OrderInfo. Every String field starts null and
     * nestedIsInsideRecharge starts false.
     */
    public static final class Builder {
        String nestedCpOrderId;
        String nestedNotifyURL;
        String nestedExtension;
        String nestedProductName;
        String nestedProductId;
        String nestedPrice;
        String nestedCurrencyType;
        String nestedRoleName;
        String nestedRoleLevel;
        String nestedRoleId;
        String nestedServerName;
        String nestedServerId;
        String nestedUserName;
        String nestedUid;
        boolean nestedIsInsideRecharge = false;

        /**
         * Replaces null or empty values with "" for the price, product, server, role and currency
         * fields. For cpOrderId, notifyURL and extension it checks only for null, which gives the
         * same result because an empty string stays empty. For example, withPrice(null) and
         * withCpOrderId(null) yield price "" and cpOrderId "". Uid and userName get no default and
         * may reach the constructor as null. The defaults are written back into the builder's own
         * fields, so a second build() sees "" rather than null.
         */
        public OrderInfo build() {
            if (nestedPrice == null || nestedPrice.isEmpty()) {
                nestedPrice = "";
            }
            if (nestedProductId == null || nestedProductId.isEmpty()) {
                nestedProductId = "";
            }
            if (nestedProductName == null || nestedProductName.isEmpty()) {
                nestedProductName = "";
            }
            if (nestedServerId == null || nestedServerId.isEmpty()) {
                nestedServerId = "";
            }
            if (nestedServerName == null || nestedServerName.isEmpty()) {
                nestedServerName = "";
            }

            if (nestedRoleId == null || nestedRoleId.isEmpty()) {
                nestedRoleId = "";
            }
            if (nestedRoleName == null || nestedRoleName.isEmpty()) {
                nestedRoleName = "";
            }
            if (nestedRoleLevel == null || nestedRoleLevel.isEmpty()) {
                nestedRoleLevel = "";
            }
            if (nestedCurrencyType == null || nestedCurrencyType.isEmpty()) {
                nestedCurrencyType = "";
            }
            if (nestedCpOrderId == null) {
                nestedCpOrderId = "";
            }
            if (nestedNotifyURL == null) {
                nestedNotifyURL = "";
            }
            if (nestedExtension == null) {
                nestedExtension = "";
            }


            // The arguments must follow the constructor's parameter order exactly, because the
            // compiler cannot catch two String values that have been swapped.
            return new OrderInfo(nestedUid, nestedUserName, nestedPrice, nestedProductId, nestedProductName,
                    nestedServerId, nestedServerName, nestedRoleId, nestedRoleName, nestedRoleLevel, nestedCurrencyType, nestedCpOrderId, nestedNotifyURL, nestedExtension, nestedIsInsideRecharge);
        }

        /**
         * Accepts null or empty input, since the default of "" is applied only in build().
         */
        public Builder withPrice(String price) {
            this.nestedPrice = price;
            return this;
        }

        public Builder withProductId(String productId) {
            this.nestedProductId = productId;
            return this;
        }

        public Builder withProductName(String productName) {
            this.nestedProductName = productName;
            return this;
        }

        public Builder withServerId(String serverId) {
            this.nestedServerId = serverId;
            return this;
        }

        public Builder withServerName(String serverName) {
            this.nestedServerName = serverName;
            return this;
        }

        public Builder withRoleId(String roleId) {
            this.nestedRoleId = roleId;
            return this;
        }

        public Builder withRoleName(String roleName) {
            this.nestedRoleName = roleName;
            return this;
        }

        public Builder withRoleLevel(String roleLevel) {
            this.nestedRoleLevel = roleLevel;
            return this;
        }

        public Builder withCurrencyType(String val) {
            this.nestedCurrencyType = val;
            return this;
        }

        public Builder withCpOrderId(String val) {
            this.nestedCpOrderId = val;
            return this;
        }

        public Builder withNotifyURL(String val) {
            this.nestedNotifyURL = val;
            return this;
        }

        public Builder withExtension(String val) {
            this.nestedExtension = val;
            return this;
        }

        public Builder withUserName(String userName) {
            this.nestedUserName = userName;
            return this;
        }

        /**
         * Like userName, uid is passed to the constructor unchanged in build(), even when null.
         */
        public Builder withUid(String uid) {
            this.nestedUid = uid;
            return this;
        }

        /**
         * Without this call the order is built with isInsideRecharge set to false.
         */
        public Builder withInsideRecharge(boolean isInsideRecharge) {
            this.nestedIsInsideRecharge = isInsideRecharge;
            return this;
        }
    }
}
