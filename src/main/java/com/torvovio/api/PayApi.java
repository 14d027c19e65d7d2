/*
 * Launches a payment through one of three payment activities. A caller sets a result listener, may
 * run checkSDKConfig to verify manifest permissions and load the native library, and then calls
 * toPay. Both toPay forms reject an empty order number, pay data, pay type or channel with a
 * toast. They then run initSDK, which requires the main thread and checks for the WeChat or Alipay
 * client; only if it passes does startPay run. startPay picks an activity from channel and pay
 * type and starts it with the request in the extras, while errors and results go through the
 * shared PayCallbackHolder instance.
 */
package com.torvovio.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.torvovio.api.dto.ReqParams;
import com.torvovio.api.dto.RespParams;
import com.torvovio.api.enums.ErrorCode;
import com.torvovio.api.enums.PayChannels;
import com.torvovio.api.enums.PayStatus;
import com.torvovio.api.enums.PayType;
import com.torvovio.api.listener.PayResultListener;
import com.torvovio.core.activity.AliPaySDKActivity;
import com.torvovio.core.activity.AlipayH5Activity;
import com.torvovio.core.activity.WeChatH5Activity;
import com.torvovio.mixin.callback.PayCallbackHolder;
import com.torvovio.mixin.text.TextBuilder;
import com.torvovio.mixin.util.ContextHolder;
import com.torvovio.mixin.util.PermissionRegistry;
import com.torvovio.mixin.util.StringChecks;
import com.torvovio.utils.log.PayLogger;

import java.util.Iterator;

public class PayApi {

	/**
	 * The static field is created once, when getInstance first loads this class, so every caller
	 * shares one PayApi.
	 */
	public static class SingletonHolder {
		private static final PayApi instance = new PayApi();

		private SingletonHolder() {
		}
	}

	private PayApi() {
	}

	public static PayApi getInstance() {
		return SingletonHolder.instance;
	}


	/**
	 * 配置SDK
	 * 
	 * @return 返回对象
	 */
	public PayApi setPayResultListener(PayResultListener listener) {
		// The listener lives on the shared callback holder, so it outlives this call and is
		// replaced by the next one. Returning this allows chaining.
		PayCallbackHolder.Holder.instance.payResultListener = listener;
		return this;
	}

	/**
	 * 检查运行环境
	 * 
	 * @return 返回状态
	 */
	public boolean checkSDKConfig() {
		PermissionRegistry registry = PermissionRegistry.Holder.instance;
		Context context = ContextHolder.getContext();
		boolean isOk;
		try {
			// If the manifest declares no permissions, requestedPermissions is null and the loop
			// below throws. That lands in the catch, so the check fails.
			String[] requestedPermissions = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
			// 统计清单中已声明的所需权限数量
			Iterator<String> iterator = registry.permissions.iterator();
			// Counts the registry permissions that appear in the manifest, compared
			// case-insensitively. E.g. three required and two declared gives matched 2, so isOk is
			// false.
			int matched = 0;
			while (iterator.hasNext()) {
				String permission = iterator.next();
				for (String requested : requestedPermissions) {
					if (requested.equalsIgnoreCase(permission)) {
						matched++;
						break;
					}
				}
			}
			isOk = matched == registry.permissions.size();
		} catch (Exception e) {
			PayLogger.error(e.getMessage());
			PayCallbackHolder.Holder.instance.clear();
			isOk = false;
		}
		// Both a missing permission and an exception end here with a toast and false. The native
		// library is loaded only after the permission check passes.
		if (!isOk) {
			Toast.makeText(ContextHolder.getContext(), "请在AndroidManifest中添加所需权限", Toast.LENGTH_SHORT).show();
			PayLogger.warn("权限验证校验失败");
			return false;
		}
		PayLogger.log("权限验证校验成功");
		// Catches Throwable because a missing or incompatible library raises UnsatisfiedLinkError,
		// an Error rather than an Exception.
		try {
			System.loadLibrary("pay-sdk-lib");
		} catch (Throwable throwable) {
			PayCallbackHolder.Holder.instance.clear();

			Log.e("so_error", throwable.getMessage());
			isOk = false;
			PayLogger.log("SDK加载动态库失败");
			Toast.makeText(ContextHolder.getContext(), "加载动态库失败", Toast.LENGTH_SHORT).show();
		}

		return isOk;
	}

	/**
	 * 支付
	 * 
	 * @param orderNo 交易流水号
	 * @param payData 支付链接
	 * @param payType 支付凭证类型
	 * @param payChannel 支付渠道
	 */
	public void toPay(String orderNo, String payData, String payType, String payChannel) {
		// Any null or empty argument stops here before initSDK, so no activity starts and the
		// listener is not called.
		if (StringChecks.isEmpty(orderNo) || StringChecks.isEmpty(payData) || StringChecks.isEmpty(payType)
				|| StringChecks.isEmpty(payChannel)) {
			Toast.makeText(ContextHolder.getContext(), "请传入支付请求参数", Toast.LENGTH_LONG).show();
			return;
		}
		ReqParams reqParams = new ReqParams();
		reqParams.orderNo = orderNo;
		reqParams.payData = payData;
		reqParams.payType = payType;
		reqParams.payChannel = payChannel;
		if (this.initSDK(reqParams)) {
			this.startPay(reqParams);
		} else {
			Toast.makeText(ContextHolder.getContext(), "SDK初始化失败，请根据对接文档检查后再发起调用", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 支付
	 * 
	 * @param reqParams 请求参数
	 */
	public void toPay(ReqParams reqParams) {
		// Logs before the null check, so a null request is logged too.
		PayLogger.log("SDK请求参数：%s", reqParams);
		if (reqParams == null) {
			Toast.makeText(ContextHolder.getContext(), "请传入支付请求参数", Toast.LENGTH_LONG).show();
			return;
		}
		// Fields are checked in this order, and the toast names only the first empty one.
		if (StringChecks.isEmpty(reqParams.orderNo)) {
			Toast.makeText(ContextHolder.getContext(), "交易流水号不能为空", Toast.LENGTH_LONG).show();
			return;
		}
		if (StringChecks.isEmpty(reqParams.payData)) {
			Toast.makeText(ContextHolder.getContext(), "支付链接不能为空", Toast.LENGTH_LONG).show();
			return;
		}
		if (StringChecks.isEmpty(reqParams.payType)) {
			Toast.makeText(ContextHolder.getContext(), "支付凭证类型不能为空", Toast.LENGTH_LONG).show();
			return;
		}
		if (StringChecks.isEmpty(reqParams.payChannel)) {
			Toast.makeText(ContextHolder.getContext(), "支付渠道不能为空", Toast.LENGTH_LONG).show();
			return;
		}
		if (this.initSDK(reqParams)) {
			this.startPay(reqParams);
		} else {
			PayLogger.log("SDK初始化失败");
			Toast.makeText(ContextHolder.getContext(), "SDK初始化失败，请根据对接文档检查后再发起调用", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 初始化SDK配置
	 * 
	 * @param reqParams 参数
	 * @return 是否成功
	 */
	private boolean initSDK(ReqParams reqParams) {
		PayLogger.log("开始初始化SDK");
		// Toasts and starting an activity need the main thread. A call from another thread fails
		// here without reaching the listener.
		if (!(Looper.myLooper() == Looper.getMainLooper())) {
			Toast.makeText(ContextHolder.getContext(), "请在主线程调用SDK", Toast.LENGTH_LONG).show();
			PayLogger.warn("商户在非主线程调用了SDK");
			return false;
		}

		if (PayChannels.WX.getCode().equals(reqParams.payChannel)) {
			Context context = ContextHolder.getContext();
			boolean installed;
			try {
				installed = context.getPackageManager().getPackageInfo("com.tencent.mm", PackageManager.GET_SIGNATURES) != null;
			} catch (PackageManager.NameNotFoundException e) {
				// 查询失败时按已安装处理
				installed = true;
			}
			// A missing client is reported to the callback holder as E001, and this method shows
			// no toast for it.
			if (!installed) {
				PayCallbackHolder.Holder.instance.notifyError(ErrorCode.E001, "未安装微信客户端");
				return false;
			}

			PackageManager packageManager = ContextHolder.getContext().getPackageManager();
			packageManager.getLaunchIntentForPackage("com.tencent.mm");
		} else if (PayChannels.ALI.getCode().equals(reqParams.payChannel)) {
			// 当支付凭证类型为SDK时支付宝不进行App安装判断
			if (!PayType.SDK.getCode().equals(reqParams.payType)) {
				Context context = ContextHolder.getContext();
				// Asks the package manager whether any activity handles the alipays scheme. No
				// handler means the client counts as not installed.
				Uri uri = Uri.parse("alipays://platformapi/startApp");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				if (intent.resolveActivity(context.getPackageManager()) == null) {
					PayCallbackHolder.Holder.instance.notifyError(ErrorCode.E001, "未安装支付宝客户端");
					return false;
				}
				PackageManager packageManager = ContextHolder.getContext().getPackageManager();
				packageManager.getLaunchIntentForPackage("com.eg.android.AlipayGphone");
			}
		}

		// Channels other than WX and ALI pass here unchecked and are rejected later in startPay.
		return true;
	}

	/**
	 * 开始支付
	 * 
	 * @param reqParams 参数
	 */
	private void startPay(ReqParams reqParams) {
		PayLogger.log(TextBuilder.start("开始发起支付：").append(reqParams.payType).append(reqParams.payChannel).toString());
		String payType = reqParams.payType;
		String payChannel = reqParams.payChannel;
		Intent intent;

		Bundle bundle = new Bundle();
		// The whole request travels to the target activity under the key payParams, so ReqParams
		// must stay Serializable.
		bundle.putSerializable("payParams", reqParams);
		// Routes by channel and the literal pay type "3". WX with any other type opens the H5
		// page, and ALI splits between H5 and the native SDK activity. E.g. WX with "3" matches no
		// branch and falls to the unsupported case.
		if (PayChannels.WX.getCode().equals(payChannel) && !"3".equals(payType)) {// 微信H5
			intent = new Intent(ContextHolder.getContext(), WeChatH5Activity.class);
		} else if (PayChannels.ALI.getCode().equals(payChannel) && !"3".equals(payType)) {// 支付宝H5
			intent = new Intent(ContextHolder.getContext(), AlipayH5Activity.class);
		} else if (PayChannels.ALI.getCode().equals(payChannel) && "3".equals(payType)) {// 支付宝原生
			intent = new Intent(ContextHolder.getContext(), AliPaySDKActivity.class);
		} else {
			// An unsupported combination shows a toast, then reports FAIL with E002 to the
			// listener if one is set.
			Toast.makeText(ContextHolder.getContext(), "不支持的交易方式", Toast.LENGTH_LONG).show();
			PayCallbackHolder callbackHolder = PayCallbackHolder.Holder.instance;
			if (callbackHolder.payResultListener != null) {
				RespParams respParams = new RespParams();
				respParams.payStatus = PayStatus.FAIL;
				respParams.errorCode = ErrorCode.E002;
				callbackHolder.payResultListener.onPayResult(respParams);
			}
			return;
		}

		intent.putExtras(bundle);
		// The context comes from ContextHolder and need not be an Activity. Android requires
		// NEW_TASK to start an activity from such a context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ContextHolder.getContext().startActivity(intent);

		PayLogger.log("跳转完成");
	}

}
