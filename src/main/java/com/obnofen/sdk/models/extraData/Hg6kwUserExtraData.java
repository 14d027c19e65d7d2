/*
 * Holds one role-event record: the event kind as a ChannelExtraDataType, plus server, role,
 * recharge and extension details, all kept as plain strings. Callers can start from the
 * no-argument constructor and fill it field by field through the setters, or pass every value at
 * once to the full constructor. toString renders all nine fields for logging.
 */
package com.obnofen.sdk.models.extraData;

public class Hg6kwUserExtraData {
    /**
     * The no-argument constructor starts this at ChannelExtraDataType.None, but setType and the
     * full constructor store whatever they are given, null included, so getType can still return
     * null.
     */
    private ChannelExtraDataType type;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    /**
     * Levels, creation times and recharge levels are stored as text, so no numeric range or format
     * is checked here; "10" and "abc" are kept alike.
     */
    private String roleLevel;
    private String roleCreateTime;
    private String rechargeLevel;
    private String extension;

    public Hg6kwUserExtraData() {
                type = ChannelExtraDataType.None;
            }

    /**
     * Copies each argument straight into its field in declaration order with no validation, so
     * argument position matters: swapping roleId and roleName still compiles, because both are
     * Strings, and stores each value in the other's field.
     */
    public Hg6kwUserExtraData(ChannelExtraDataType type, String serverId, String serverName, String roleId, String roleName, String roleLevel, String roleCreateTime, String rechargeLevel, String extension) {
                this.type = ChannelExtraDataType.None;
                this.type = type;
                this.serverId = serverId;
                this.serverName = serverName;
                this.roleId = roleId;
                this.roleName = roleName;
                this.roleLevel = roleLevel;
                this.roleCreateTime = roleCreateTime;
                this.rechargeLevel = rechargeLevel;
                this.extension = extension;
            }

            /**
             * Builds the text by plain concatenation, so a null field appears as the word null
             * inside quotes, e.g. serverId='null'.
             */
            public String toString() {
                return "UserExtraData{type='" + this.type + '\'' + ", serverId='" + this.serverId + '\'' + ", serverName='" + this.serverName + '\'' + ", roleId='" + this.roleId + '\'' + ", roleName='" + this.roleName + '\'' + ", roleLevel='" + this.roleLevel + '\'' + ", roleCreateTime='" + this.roleCreateTime + '\'' + ", rechargeLevel='" + this.rechargeLevel + '\'' + ", extension='" + this.extension + '\'' + '}';
            }

    public ChannelExtraDataType getType() {
        return this.type;
    }

    public void setType(ChannelExtraDataType type) {
        this.type = type;
    }

    public String getServerId() {
        return this.serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
            return this.serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return this.roleId;
    }

    public void setRoleId(String roleId) {
            this.roleId = roleId;
    }

    public String getRoleName() {
        return this.roleName;
    }

    public void setRoleName(String roleName) {
            this.roleName = roleName;
    }

    public String getRoleLevel() {
        return this.roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleCreateTime() {
        return this.roleCreateTime;
    }

    public void setRoleCreateTime(String roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public String getRechargeLevel() {
        return this.rechargeLevel;
    }

    public void setRechargeLevel(String rechargeLevel) {
        this.rechargeLevel = rechargeLevel;
    }

    public String getExtension() {
        return this.extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
