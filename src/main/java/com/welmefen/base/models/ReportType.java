package com.welmefen.base.models;

/**
 * 上报的类型
 */
public enum ReportType {
    //登录
    Login,

    //注册
    Register,

    //登出
    Logout,

    //激活
    Active,

    //留存
    Retention,

    //付费
    Pay,

    //创建角色
    CreateRole,

    //角色升级
    RoleLevelUp,

    //查看区服
    SelectServer,

    //进入游戏
    EnterGame,

    //退出游戏
    ExitGame;
}
