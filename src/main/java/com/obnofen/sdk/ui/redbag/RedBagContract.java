package com.obnofen.sdk.ui.redbag;

import com.obnofen.sdk.models.account.UserAccount;
import com.obnofen.sdk.models.extraData.Hg6kwUserExtraData;
import com.obnofen.sdk.models.redbag.RedBagBean;
import com.obnofen.sdk.models.redbag.RedBagConfigBean;
import com.obnofen.sdk.models.redbag.RedBagGiftBean;
import com.obnofen.sdk.models.redbag.RedBagGiftPageBean;
import com.obnofen.sdk.models.redbag.RedBagProfileConfigBean;
import com.obnofen.sdk.models.redbag.RedbagDetailBean;
import com.obnofen.sdk.ui.base.BasePresenter;
import com.obnofen.sdk.ui.base.BaseView;

import java.util.List;

/**
 * Contract for the red-bag screens: profile, red-bag page, claim history, exchange, WeChat
 * binding, password reset and gifts. All views share one Presenter type. Every Presenter method
 * takes the target view as an argument, so one presenter instance can serve several pages at once
 * and each result goes back to the page that asked. Each request has a success callback and a
 * failure callback, and failures carry a message string.
 */
public interface RedBagContract {

    /**
     * 用户主页
     */
    interface ProfileView extends BaseView<Presenter> {

        /**
         * 设置账号相关信息
         *
         * @param userAccount 用户账号
         * @param accountId 用户id
         */
        void setAccountInfo(String userAccount, String accountId);

        /**
         * 设置微信绑定状态
         *
         * @param redBagProfileConfigBean 微信绑定状态对象类
         */
        void setWechatInfo(RedBagProfileConfigBean redBagProfileConfigBean);

        /**
         * 设置红包信息
         *
         * @param redBagProfileConfigBean 主页配置对象类
         */
        void setRedbagInfo(RedBagProfileConfigBean redBagProfileConfigBean);

        /**
         * 主页数据获取成功
         */
        void fetchProfileInfoSuccess();

        /**
         * 主页数据获取失败
         *
         * @param message 错误信息
         */
        void fetchProfileInfoFailure(String message);

        /**
         * 检查账号是否设置了登录密码
         *
         * @param passwordExists 是否设置了登录密码
         */
        void checkAccountPasswordExistsSuccess(boolean passwordExists);

        /**
         * 检查账号是否设置了登录密码失败
         *
         * @param message 错误信息
         */
        void checkAccountPasswordExistsFailure(String message);

    }

    /**
     * 红包主页
     */
    interface RedBagView extends BaseView<Presenter> {

        /**
         * 服务器不进行红包活动
         */
        void setViewServerNotInActivity();

        /**
         * 角色信息不存在
         */
        void setViewNoRoleInfo();

        /**
         * 角色信息,用于查询红包配置信息
         *
         * @param roleName 角色名称
         * @param roleLevel 角色等级
         * @param serverName 服务器名称
         */
        void setRoleInfo(String roleName, String roleLevel, String serverName);

        /**
         * 查询红包配置
         *
         * @param redBagConfigBean 红包配置对象
         */
        void fetchRedBagConfigInfoSuccess(RedBagConfigBean redBagConfigBean);

        /**
         * 领取红包成功
         */
        void receiveRedBagSuccess(int type, int position);

        /**
         * 领取红包失败
         */
        void receiveRedBagFailure(String message);

    }

    /**
     * 红包领取详情页面
     */
    interface RedBagDetailView extends BaseView<Presenter> {

        /**
         * 领取详情数据请求成功
         *
         * @param redBagDetailList 领取历史
         */
        void onFetchRedBagDetailListSuccess(List<RedbagDetailBean> redBagDetailList);

        /**
         * 领取详情数据请求失败
         *
         * @param message 错误信息
         */
        void onFetchRedBagDetailListFailure(String message);

    }

    /**
     * 红包兑换界面
     */
    interface RedBagExchangeView extends BaseView<Presenter> {

        /**
         * 兑换红包成功
         */
        void exchangeRedBagSuccess();

        /**
         * 兑换红包失败
         *
         * @param message 错误信息
         */
        void exchangeRedBagFailure(String message);

    }

    /**
     * 微信返利页面
     */
    interface RedBagWechatBindingView extends BaseView<Presenter> {

        /**
         * 绑定码获取成功
         *
         * @param bindingCode 绑定码
         */
        void onFetchBindingCodeSuccess(String bindingCode);

        /**
         * 绑定码获取失败
         *
         * @param message 错误信息
         */
        void onFetchBindingCodeFailure(String message);

    }

    /**
     * 重置密码界面
     */
    interface ResetPasswordView extends BaseView<Presenter> {

        /**
         * 重置密码成功
         */
        void resetPasswordSuccess();

        /**
         * 重置密码失败
         *
         * @param message 错误信息
         */
        void resetPasswordFailure(String message);

    }

    /**
     * 礼包页面
     */
    interface GiftView extends BaseView<Presenter> {

        /**
         * 礼包数据请求成功
         *
         * @param redBagGiftPageBean 礼包页面对象
         */
        void fetchGiftListSuccess(RedBagGiftPageBean redBagGiftPageBean);

        /**
         * 礼包数据请求失败
         *
         * @param message 错误信息
         */
        void fetchGiftListFailure(String message);

        /**
         *查看礼包信息成功
         *
         * @param redBagGiftBean 礼包对象
         */
        void fetchGiftCodeSuccess(RedBagGiftBean redBagGiftBean);

        /**
         * 查看礼包信息失败
         *
         * @param message 错误信息
         */
        void fetchGiftCodeFailure(String message);

    }

    /**
     * 红包 P
     */
    interface Presenter extends BasePresenter {

        /**
         * 获取用户信息
         *
         * @param profileView 主页面
         * @param userAccount 用户账号
         * @param hg6kwUserExtraData 用户额外信息
         */
        void fetchProfileInfo(ProfileView profileView, UserAccount userAccount, Hg6kwUserExtraData hg6kwUserExtraData);

        /**
         * 是否设置了登录密码
         *
         * @param profileView 主页面
         */
        void checkAccountPasswordExists(ProfileView profileView);

        /**
         * 获取红包配置信息
         *
         * @param redBagView 红包页面
         */
        void fetchRedBagConfig(RedBagView redBagView);

        /**
         * 领取红包
         *
         * @param redBagView 红包页面
         */
        void receiveRedBag(RedBagView redBagView, int position, RedBagBean redBagBean);

        /**
         * 获取红包领取历史
         *
         * @param redBagDetailView 领取界面View
         */
        void fetchRedBagDetailList(RedBagDetailView redBagDetailView);

        /**
         * 点击红包兑换
         *
         * @param exchangeAmount 兑换金额
         * @param exchangeType 兑换类型
         */
        void exchangeRedBag(RedBagExchangeView redBagExchangeView, String exchangeAmount, String exchangeType);

        /**
         * 获取微信绑定码
         *
         * @param redBagWechatBindingView 微信绑定界面View
         */
        void fetchWechatBindingCode(RedBagWechatBindingView redBagWechatBindingView);

        /**
         * 重置密码
         *
         * @param oldPassword 原来密码
         * @param newPassword 新密码
         * @param resetPasswordView 页面
         */
        void resetPassword(ResetPasswordView resetPasswordView, String oldPassword, String newPassword);

        /**
         * 获取登录游戏礼包数据
         *
         * @param giftView giftView
         * @param giftPageBean 页面参数
         */
        void fetchRedBagGiftList(GiftView giftView, RedBagGiftPageBean giftPageBean);

        /**
         * 显示礼包信息
         *
         * @param giftView giftView
         * @param giftBean 满足条件的礼包
         */
        void fetchRedBagGiftCode(GiftView giftView, RedBagGiftBean giftBean);

    }

}
