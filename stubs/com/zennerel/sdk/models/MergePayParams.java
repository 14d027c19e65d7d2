/*
 * Stand-in for the host merge framework's MergePayParams (com.zennerel.sdk.models), which no
 * package registry serves: what the game asks to buy. price is the unit price in yuan.
 */
package com.zennerel.sdk.models;

public class MergePayParams {

    private int buyNum;
    private float price;
    private String serverName;
    private String serverId;
    private String roleName;
    private String roleId;
    private String roleLevel;
    private String productName;
    private String productId;
    private String mergeOrderId;
    private String extension;

    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getMergeOrderId() {
        return mergeOrderId;
    }

    public void setMergeOrderId(String mergeOrderId) {
        this.mergeOrderId = mergeOrderId;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
