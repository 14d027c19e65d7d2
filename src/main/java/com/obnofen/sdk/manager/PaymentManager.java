/*
 * Runs the in-game purchase flow. pay checks the current account's real-name status, builds an
 * OrderInfo and asks PaymentRepository for its pay state, and on success it opens the in-app pay
 * dialog. invokeChannelPayment records the order in the local table through SqlManager before
 * running the pay strategy. Every channel result goes through onPayFinish, which either reports
 * the result or asks the server to verify it. In this class, stored order rows are deleted only
 * after a server verification call. init re-verifies any rows left over from earlier runs.
 */
package com.obnofen.sdk.manager;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.obnofen.sdk.interfaces.callback.RepositoryCallback;
import com.obnofen.sdk.models.account.UserAccount;
import com.obnofen.sdk.repository.PaymentRepository;
import com.obnofen.sdk.utils.Logger;
import com.pillow.request.models.RequestCode;
import com.sdk.pay.PayStrategyContext;
import com.sdk.pay.callback.PayStrategyCallback;
import com.sdk.pay.models.OrderInfo;
import com.sdk.pay.models.PayStatus;

import java.util.List;

public class PaymentManager {

  /**
   * The holder class is loaded on the first call, so the single instance is created lazily and the
   * JVM's class initialisation makes creation thread-safe.
   */
  public static PaymentManager getInstance() {
    return PaymentManager.SingletonHolder.instance;
  }

  static class SingletonHolder {

    static PaymentManager instance = new PaymentManager();
  }

  /**
   * Sets up the strategy layer first and then re-verifies stored order ids, such as an order whose
   * channel payment started but never produced a result.
   */
  public void init(Activity activity) {
    PayStrategyContext.init(activity);
    verifyLocalStoredOrderIds();
  }

  /**
   * The lock covers only the synchronous checks and the request start. The outcome arrives later
   * as either the pay dialog or ChannelManager.onPayFailure.
   */
  public synchronized void pay(
      String price,
      String serverId,
      String serverName,
      String roleId,
      String roleName,
      String roleLevel,
      String productId,
      String productName,
      String cpOrderId,
      String extension) {

    UserAccount userAccount = HgAccountManager.getInstance().getUserAccount();

    // true name type 1 means real-name checks are switched off
    if (userAccount.getTrueNameType().intValue() != UserAccount.REAL_NAME_TYPE_CLOSED
        && TextUtils.isEmpty(userAccount.getTrueName())) {

      // A blocked payment is reported to the channel at once and never reaches the server.
      UiManager.getInstance().showRealNameAuthAlertDialog();
      ChannelManager.getInstance().onPayFailure("账号未实名认证");
      return;
    }

    String uid = userAccount.getUid();
    String userName = userAccount.getUserName();

    // Empty product fields become "pay", so a productId of "" is sent as "pay". All other fields
    // are passed as given, including null.
    OrderInfo orderInfo =
        new OrderInfo.Builder()
            .withUid(uid)
            .withUserName(userName)
            .withPrice(price)
            .withServerId(serverId)
            .withServerName(serverName)
            .withRoleId(roleId)
            .withRoleName(roleName)
            .withRoleLevel(roleLevel)
            .withProductId(TextUtils.isEmpty(productId) ? "pay" : productId)
            .withProductName(TextUtils.isEmpty(productName) ? "pay" : productName)
            .withCpOrderId(cpOrderId)
            .withExtension(extension)
            .build();

    PaymentRepository.getPayState(
        orderInfo,
        new RepositoryCallback<OrderInfo>() {
          @Override
          public void onSuccess(OrderInfo orderInfo) {
            // The dialog gets the OrderInfo returned by the repository, which shadows the locally
            // built one.
            UiManager.getInstance().showInAppPayDialog(orderInfo);
          }

          @Override
          public void onFailure(RequestCode requestCode, String message) {
            ChannelManager.getInstance().onPayFailure(message);
          }
        });
  }

  public void invokeChannelPayment(Activity activity, OrderInfo orderInfo) {
    // Saving before execute leaves a row that the next init can verify if the process dies
    // mid-payment. getPayChannel must be set, because saveOrderInfo reads its value.
    saveOrderInfo(orderInfo);
    PayStrategyContext.execute(
        activity,
        orderInfo,
        new PayStrategyCallback() {
          @Override
          public void onSuccess() {
            PaymentManager.this.onPayFinish(PayStatus.PAY_SUCCESS, orderInfo, "支付成功");
          }

          @Override
          public void onFailure(int code, String msg) {
            // The channel's own code goes straight to onPayFinish, so it must be one of the
            // PayStatus values to have any effect.
            PaymentManager.this.onPayFinish(code, orderInfo, msg);
          }
        });
  }

  // 768: success, 769/770: failure, 771: result unknown, verify with the server
  public void onPayFinish(int payStatus, OrderInfo orderInfo, String statusMsg) {
    // A status that matches no case only produces this log line, so nothing is dismissed and the
    // channel is not notified.
    Logger.debug("PaymentManager#onPayFinish# msg = " + statusMsg);
    switch (payStatus) {
      case PayStatus.PAY_SUCCESS:
        onPaySuccess(orderInfo);
        break;
      case PayStatus.PAY_FAILURE:
      case PayStatus.PAY_CANCEL:
        onPayFailure(statusMsg);
        break;
      case PayStatus.PAY_UNKNOWN:
        // The verification callback calls back into this method with a definite success or failure
        // status, so this case cannot recur for the same order.
        verifyOrderIdAfterPayFinish(orderInfo);
        break;
    }
  }

  /**
   * The local row is removed whichever way the server answers. The order is then finished as
   * success or failure with a fixed message, and the server's error text is ignored.
   */
  private void verifyOrderIdAfterPayFinish(OrderInfo orderInfo) {
    PaymentRepository.verifyPayResult(
        orderInfo.getOrderId(),
        new RepositoryCallback<String>() {

          @Override
          public void onSuccess(String result) {
            PaymentManager.this.deleteOrderInfo(orderInfo.getOrderId());
            PaymentManager.this.onPayFinish(PayStatus.PAY_SUCCESS, orderInfo, "支付成功");
          }

          @Override
          public void onFailure(RequestCode requestCode, String errorMsg) {
            PaymentManager.this.deleteOrderInfo(orderInfo.getOrderId());
            PaymentManager.this.onPayFinish(PayStatus.PAY_FAILURE, orderInfo, "支付失败");
          }
        });
  }

  /**
   * Only cleans up the stored row. No UI or channel callback fires, because no payment is in
   * progress during init.
   */
  private void verifyOrderIdAfterInit(String orderId) {
    PaymentRepository.verifyPayResult(
        orderId,
        new RepositoryCallback<String>() {

          @Override
          public void onSuccess(String result) {
            PaymentManager.this.deleteOrderInfo(orderId);
          }

          @Override
          public void onFailure(RequestCode requestCode, String errorMsg) {
            PaymentManager.this.deleteOrderInfo(orderId);
          }
        });
  }

  /**
   * Both dialogs are dismissed before the channel is told, so the game gets control back with no
   * SDK dialog left open.
   */
  private void onPaySuccess(OrderInfo orderInfo) {
    UiManager.getInstance().dismissLoadingDialog();
    UiManager.getInstance().dismissInAppDialog();
    ChannelManager.getInstance().onPaySuccess(orderInfo);
  }

  public void onPayFailure(String message) {
    UiManager.getInstance().dismissLoadingDialog();
    UiManager.getInstance().dismissInAppDialog();
    ChannelManager.getInstance().onPayFailure(message);
  }

  /**
   * getLocalStoredOrderIds returns null when the database is not initialised, which this guard
   * treats like an empty list. Each id is verified by its own asynchronous request.
   */
  private void verifyLocalStoredOrderIds() {
    List<String> storedOrderIds = SqlManager.getInstance().getLocalStoredOrderIds();
    if (storedOrderIds != null && !storedOrderIds.isEmpty()) {
      Logger.debug("发起初始化补单流程， storedOrderIds#size = " + storedOrderIds.size());
      for (String orderId : storedOrderIds) verifyOrderIdAfterInit(orderId);
    }
  }

  public void saveOrderInfo(OrderInfo orderInfo) {
    String orderId = orderInfo.getOrderId();
    String payChannel = orderInfo.getPayChannel().getValue();
    String payTime = String.valueOf(System.currentTimeMillis());
    // Each row stores the order id, the channel value and the current epoch milliseconds as a
    // string.
    SqlManager.getInstance().saveOrderInfo(orderId, payChannel, payTime);
  }

  public void deleteOrderInfo(String orderId) {
    SqlManager.getInstance().deleteOrderInfo(orderId);
  }

  public String getLastOrderId() {
    return SqlManager.getInstance().getLastOrderId();
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Results are tied to the most recently stored order id, which is "" if the database is not
    // initialised.
    PayStrategyContext.onActivityResult(getLastOrderId(), requestCode, resultCode, data);
  }

  public void onDestroy() {
    PayStrategyContext.onDestroy();
  }
}
