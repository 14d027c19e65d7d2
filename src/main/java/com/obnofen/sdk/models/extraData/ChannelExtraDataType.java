/*
 * Enumerates the kinds of role events carried by Hg6kwUserExtraData, pairing each constant with a
 * string code from "0" to "5" and a Chinese display label.
 */
package com.obnofen.sdk.models.extraData;

public enum ChannelExtraDataType {
    None("0", "None"),
    SelectServer("1", "选择区服"),
    CreateRole("2", "创建角色"),
    EnterGame("3", "进入游戏"),
    LevelUp("4", "等级提升"),
    ExitGame("5", "退出游戏");

    private final String value;
    private final String name;

    ChannelExtraDataType(String value, String name) {
        this.value = value;
        this.name = name;
    }

    public String getValue() {
        return this.value;
    }

    public String getName() {
        return this.name;
    }
}
