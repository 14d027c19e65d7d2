/*
 * Routes payments through a static list of payment strategies. init creates and initializes eight
 * strategies and registers them in a fixed priority order. execute hands an order to the first
 * registered strategy that selects it, while activity results and destroy are broadcast to every
 * strategy. init must run before execute, or no strategy can match.
 */
package com.sdk.pay;

import android.app.Activity;
import android.content.Intent;

import com.sdk.pay.callback.PayStrategyCallback;
import com.sdk.pay.models.OrderInfo;
import com.sdk.pay.models.PayStatus;
import com.sdk.pay.strategy.AlipayStrategy;
import com.sdk.pay.strategy.ChinaUmsAlipayH5Strategy;
import com.sdk.pay.strategy.IPayNowAlipayAppStrategy;
import com.sdk.pay.strategy.IPayNowAlipayH5Strategy;
import com.sdk.pay.strategy.PayStrategy;
import com.sdk.pay.strategy.TorvovioAlipayAppStrategy;
import com.sdk.pay.strategy.TorvovioAlipayH5Strategy;
import com.sdk.pay.strategy.WechatAppPayStrategy;
import com.sdk.pay.strategy.WechatH5PayStrategy;

import java.util.ArrayList;
import java.util.List;

public class PayStrategyContext {
	
	/**
	 * Shared by all static methods; its order decides which strategy wins in execute.
	 */
	private static final List<PayStrategy> strategies = new ArrayList<>();
	
	public static void execute(Activity activity, OrderInfo orderInfo, PayStrategyCallback callback) {
		
		PaymentLogger.debug("Execute --> OrderInfo : " + orderInfo);
		
		PaymentLogger.debug("Execute --> PayStrategies : " + strategies);
		
		// Without a callback there is no way to report anything, so the call does nothing.
		if (null == callback) return;
		
		if (null == activity) {
			callback.onFailure(PayStatus.PAY_FAILURE, "activity为空");
			return;
		}
		
		if (null == orderInfo) {
			callback.onFailure(PayStatus.PAY_FAILURE, "orderInfo 为空");
			return;
		}
		
		// The first match wins. For example, if both the Wechat app and Wechat H5 strategies
		// selected an order, the app strategy would get it because it is registered first.
		for (PayStrategy payStrategy : strategies) {
			if (payStrategy.selected(orderInfo)) {
				payStrategy.pay(activity, orderInfo, callback);
				return;
			}
		}
		
		// Reached when no strategy selects the order, including when init has not run and the list
		// is empty.
		callback.onFailure(PayStatus.PAY_FAILURE
				, "不支持的支付渠道："
						+ orderInfo.getPayChannel().getName());
	}
	
	public static void init(Activity activity) {
		PaymentLogger.debug("init --> " + activity);
		
		PayStrategy wechatAppPayStrategy = new WechatAppPayStrategy();
		wechatAppPayStrategy.init(activity);
		
		PayStrategy wechatH5PayStrategy = new WechatH5PayStrategy();
		wechatH5PayStrategy.init(activity);
		
		PayStrategy alipayStrategy = new AlipayStrategy();
		alipayStrategy.init(activity);
		
		PayStrategy iPayNowAlipayAppStrategy = new IPayNowAlipayAppStrategy();
		iPayNowAlipayAppStrategy.init(activity);
		
		PayStrategy iPayNowAlipayH5Strategy = new IPayNowAlipayH5Strategy();
		iPayNowAlipayH5Strategy.init(activity);
		
		PayStrategy torvovioAlipayAppStrategy = new TorvovioAlipayAppStrategy();
		torvovioAlipayAppStrategy.init(activity);
		
		PayStrategy torvovioAlipayH5Strategy = new TorvovioAlipayH5Strategy();
		torvovioAlipayH5Strategy.init(activity);
		
		PayStrategy chinaUmsAlipayH5Strategy = new ChinaUmsAlipayH5Strategy();
		chinaUmsAlipayH5Strategy.init(activity);
		
		// Registration order differs from init order: the Wechat H5 strategy is initialized second
		// but registered fifth, after both IPayNow strategies.
		strategies.add(wechatAppPayStrategy);
		strategies.add(alipayStrategy);
		
		strategies.add(iPayNowAlipayAppStrategy);
		strategies.add(iPayNowAlipayH5Strategy);
		
		strategies.add(wechatH5PayStrategy);
		
		strategies.add(torvovioAlipayAppStrategy);
		strategies.add(torvovioAlipayH5Strategy);
		
		strategies.add(chinaUmsAlipayH5Strategy);
		
	}
	
	public static void onActivityResult(String orderId, int requestCode, int resultCode, Intent data) {
		// Every strategy receives each result together with the order id.
		for (PayStrategy payStrategy : strategies) {
			payStrategy.onActivityResult(orderId, requestCode, resultCode, data);
		}
	}
	
	public static void onDestroy() {
		for (PayStrategy payStrategy : strategies) {
			payStrategy.onDestroy();
		}
	}
	
	
}
