/*
 * Shows an order's account, product, prices and payment channels, lets the user pick a channel,
 * and starts payment through InAppPayPresenter. initData uses the views found in initView and
 * reads orderInfo, so setOrderInfo must be called before the dialog is set up. Checking a radio
 * button stores its PayChannel in mSelectedPayChannel, which confirm copies into the order before
 * calling the presenter. The presenter reports failure through onPayFailure, which toasts, hides
 * loading and closes the dialog, while the close button reports a cancelled payment to
 * PaymentManager. dismiss hides loading and detaches the presenter.
 */
package com.obnofen.sdk.ui.iap;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.obnofen.sdk.manager.EventTrackManager;
import com.obnofen.sdk.manager.PaymentManager;
import com.obnofen.sdk.manager.UiManager;
import com.obnofen.sdk.models.DialogType;
import com.obnofen.sdk.ui.base.BaseDialog;
import com.obnofen.sdk.utils.Logger;
import com.sdk.common.utils.DimensionsUtils;
import com.sdk.common.utils.ResourceHelper;
import com.sdk.common.utils.ScreenUtils;
import com.sdk.pay.models.OrderInfo;
import com.sdk.pay.models.PayChannel;
import com.sdk.pay.models.PayStatus;

import java.util.List;

/**
 * 内购付款对话框
 *
 */
public class InAppPayDialog extends BaseDialog implements InAppPayContract.View {

    private OrderInfo orderInfo;
    private TextView payAccountTextView;
    private TextView productNameTextView;
    private TextView originalPriceTextView;
    private View containerDiscountDesc;
    private TextView discountRatiosTextView;
    private ImageView discountQuestionsImageView;
    private TextView discountPriceTextView;
    private View containerPayChannel;
    private RadioGroup payChannelsRadioGroup;
    private TextView finalPriceTextView;
    private TextView payConfirmTextView;
    private TextView finalDiscountTextView;

    /**
     * Set only by a radio button's checked listener; it stays null until a channel is checked, and
     * confirm refuses to pay while it is null.
     */
    private PayChannel mSelectedPayChannel;

    private View backView;
    private View closeView;

    /**
     * Creating the presenter passes this view to its constructor, which calls setPresenter(this)
     * back, so the field ends up holding that same presenter.
     */
    private InAppPayContract.Presenter mPresenter = new InAppPayPresenter(this);

    public InAppPayDialog(Activity activity) {
        super(activity, DialogType.IN_APP_PAYMENT);
    }

    /**
     * Must be called before the dialog is set up, because initData and initPriceInfo dereference
     * orderInfo.
     */
    public void setOrderInfo(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }

    @Override
    protected int initLayoutId() {
        return loadLayout("hg6kw_dialog_in_app_pay");
    }

    @Override
    protected void initView() {
        backView = findViewById(loadId("iv_back"));
        closeView = findViewById(loadId("iv_close"));
        payAccountTextView = findViewById(loadId("tv_pay_account"));
        productNameTextView = findViewById(loadId("tv_product_name"));
        originalPriceTextView = findViewById(loadId("tv_price"));
        containerDiscountDesc = findViewById(loadId("container_discount"));
        discountRatiosTextView = findViewById(loadId("tv_discount_ratios"));
        discountQuestionsImageView = findViewById(loadId("iv_discount_questions"));
        discountPriceTextView = findViewById(loadId("tv_discount_price"));
        containerPayChannel = findViewById(loadId("container_pay_channel"));
        payChannelsRadioGroup = findViewById(loadId("radio_group_pay_channels"));
        finalPriceTextView = findViewById(loadId("tv_pay_confirm_price"));
        finalDiscountTextView = findViewById(loadId("tv_pay_confirm_discount"));
        payConfirmTextView = findViewById(loadId("tv_pay_confirm"));

        // The open-page event is tracked once the views are bound.
        EventTrackManager.getInstance().trackEventOpenPaymentPage();
    }

    @Override
    protected void initData() {
        // The back button is hidden, so the close button is the only way out besides paying.
        backView.setVisibility(View.GONE);
        closeView.setOnClickListener(this);
        payConfirmTextView.setOnClickListener(this);

        payAccountTextView.setText(orderInfo.getUserName());
        productNameTextView.setText(orderInfo.getProductName());

        initPriceInfo();
        initPayChannelsRadioGroup();
    }

    private void initPriceInfo() {
        // 折扣比例为 100 表示无折扣
        boolean isDiscount = Float.compare(orderInfo.getDiscountRatios(), 100.0F) != 0;

        // The final amount is parsed from the order's price string and is used below only to work
        // out the saved amount.
        float finalAmount = Float.parseFloat(orderInfo.getPrice());
        if (isDiscount) {
            containerDiscountDesc.setVisibility(View.VISIBLE);
            finalDiscountTextView.setVisibility(View.VISIBLE);
            // The ratio is divided by ten before formatting, so 80 becomes 8.0.
            discountRatiosTextView.setText(String.format(getString("hg6kw_template_payment_discount_ratios"), orderInfo.getDiscountRatios() / 10));
            // The saved amount is the original price minus the parsed final price, for example
            // 10.0 - 8.0 = 2.0; the same figure fills the discount row and the note beside the
            // final price.
            discountPriceTextView.setText(String.format(getString("hg6kw_template_payment_discount_price"), orderInfo.getOriginalPrice() - finalAmount));
            finalDiscountTextView.setText(String.format(getString("hg6kw_template_payment_final_discount_amount"), orderInfo.getOriginalPrice() - finalAmount));
            // The question icon gets a listener only when there is a discount, so its onClick
            // branch can be reached only then.
            discountQuestionsImageView.setOnClickListener(this);
        } else {
            containerDiscountDesc.setVisibility(View.GONE);
            finalDiscountTextView.setVisibility(View.GONE);
        }
        // Both prices are shown in every case, and the final price is formatted from the order's
        // price string rather than from finalAmount.
        originalPriceTextView.setText(String.format(getString("hg6kw_template_price"), orderInfo.getOriginalPrice()));
        finalPriceTextView.setText(String.format(getString("hg6kw_template_payment_final_price"), orderInfo.getPrice()));
    }

    /**
     * Builds one RadioButton per channel in list order, adds each to the group, then checks the
     * first one.
     */
    private void initPayChannelsRadioGroup() {
        List<PayChannel> payChannels = orderInfo.getPayChannelList();
        int size = payChannels.size();
        for (int i = 0; i < size; i++) {
            PayChannel payChannel = payChannels.get(i);
            RadioButton radioButton = new RadioButton(mActivity);
            // The RadioGroup unchecks the previous button, and only the newly checked button
            // updates the field, reading its channel from the tag set with setTag further down in
            // this loop.
            radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        mSelectedPayChannel = (PayChannel) buttonView.getTag();
                        Logger.debug("selected payChannel = " + String.valueOf(mSelectedPayChannel));
                    }
                }
            });

            Drawable payChannelDrawable = getPayChannelDrawable(payChannel);
            if (payChannelDrawable != null) {
                // Drawables set through setCompoundDrawables draw at their bounds, so each icon is
                // given a 20dp square.
                payChannelDrawable.setBounds(0, 0, DimensionsUtils.dp2px(20), DimensionsUtils.dp2px(20));
            }
            Drawable buttonDrawable = mActivity.getResources().getDrawable(loadDrawable("hg6kw_selector_pay_channel"));
            if (buttonDrawable != null) {
                buttonDrawable.setBounds(0, 0, DimensionsUtils.dp2px(20), DimensionsUtils.dp2px(20));
            }
            // The channel icon goes on the left and the selector drawable on the right; clearing
            // the button drawable removes the standard radio circle, leaving the right-hand
            // selector in its place.
            radioButton.setCompoundDrawables(payChannelDrawable, null, buttonDrawable, null);
            radioButton.setCompoundDrawablePadding(DimensionsUtils.dp2px(10));
            radioButton.setButtonDrawable(null);
            radioButton.setBackgroundColor(Color.TRANSPARENT);
            radioButton.setTag(payChannel);
            radioButton.setTextColor(ResourceHelper.getColor(mActivity, "hg6kw_normal_text"));
            radioButton.setText(payChannel.getName());
            RadioGroup.LayoutParams radioButtonLayoutParams;
            // In portrait each channel is a full-width row 50dp high.
            if (ScreenUtils.isScreenPortrait(getContext())) {
                radioButtonLayoutParams =
                        new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, DimensionsUtils.dp2px(50));
            } else {
                int paddingH = DimensionsUtils.dp2px(20);
                // In landscape the width is half the content width less the channel container's
                // left margin and 20dp; with 1000px content, a 30px margin and 20dp at 40px that
                // gives 500 - 30 - 40 = 430px. The cast requires the container's layout params to
                // be ConstraintLayout ones.
                int marginH = ((ConstraintLayout.LayoutParams) containerPayChannel.getLayoutParams()).leftMargin;
                int radioButtonWidth = contentLayoutParams.width / 2 - marginH - paddingH;
                radioButtonLayoutParams =
                        new RadioGroup.LayoutParams(radioButtonWidth, DimensionsUtils.dp2px(45));
            }
            // The 10dp side margins apply in both orientations.
            radioButtonLayoutParams.leftMargin = DimensionsUtils.dp2px(10);
            radioButtonLayoutParams.rightMargin = DimensionsUtils.dp2px(10);
            payChannelsRadioGroup.addView(radioButton, radioButtonLayoutParams);
        }
        // Checking the first button fires its listener, so the first channel starts selected. With
        // an empty list getChildAt(0) returns null and nothing is checked: confirm then asks for one.
        RadioButton rb = (RadioButton) payChannelsRadioGroup.getChildAt(0);
        if (rb != null) rb.setChecked(true);
    }


    /**
     * Maps the two known channel names to drawable resource names; any other name gets an empty
     * resource name.
     */
    private Drawable getPayChannelDrawable(PayChannel payChannel) {
        String resName;
        String channelName = payChannel.getName();
        switch (channelName) {
            case "支付宝":
                resName = "hg6kw_pic_alipay";
                break;
            case "微信支付":
                resName = "hg6kw_pic_wechat_pay";
                break;
            default:
                resName = "";
                break;
        }
        Logger.debug("pay ===> resName" + resName);
        // When loadDrawable reports -1 the method returns null, and setCompoundDrawables then
        // leaves the button with its text and no left icon.
        if (loadDrawable(resName) == -1) {
            return null;
        }
        return mActivity.getResources().getDrawable(loadDrawable(resName));
    }

    @Override
    public void onClick(View v) {
        // Close dismisses the dialog, reports PAY_CANCEL with the order to PaymentManager, and
        // then tracks the close event.
        if (v == closeView) {
            UiManager.getInstance().dismissInAppDialog();
            PaymentManager.getInstance().onPayFinish(PayStatus.PAY_CANCEL, orderInfo, "取消支付");
            EventTrackManager.getInstance().trackEventClosePaymentPage();
        } else if (v == payConfirmTextView) {
            // Confirm needs a selected channel; with none, for example when the channel list is
            // empty, a toast asks the user to choose one.
            if (mSelectedPayChannel == null) {
                showToast("请选择支付方式");
                return;
            }
            // Loading is shown before the request and is hidden in onPayFailure or in dismiss; the
            // chosen channel is written into the order that the presenter sends.
            showLoading();
            orderInfo.setPayChannel(mSelectedPayChannel);
            EventTrackManager.getInstance().trackEventStartPayment();
            mPresenter.pay(mActivity, orderInfo);
        } else if (v == discountQuestionsImageView) {
            UiManager.getInstance().showCommonContentAlertDialog("折扣优惠说明", "折扣优惠金额 =（订单金额 - 折扣金额）");
        }
    }

    @Override
    public void onPaySuccess() {
        // On success the dialog is closed through UiManager.
        UiManager.getInstance().dismissInAppDialog();
    }

    @Override
    public void onPayFailure(String message) {
        // On failure the message is shown, loading is hidden and the dialog is closed, so retrying
        // means opening payment again.
        showToast(message);
        hideLoading();
        UiManager.getInstance().dismissInAppDialog();
    }

    @Override
    public void setPresenter(InAppPayContract.Presenter presenter) {
        // Called from the presenter's constructor while this dialog's fields are being
        // initialised.
        mPresenter = presenter;
    }

    @Override
    public void showLoading() {
        UiManager.getInstance().showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        UiManager.getInstance().dismissLoadingDialog();
    }

    @Override
    public void dismiss() {
        // After the window closes, loading is hidden and the presenter drops its view reference,
        // so it no longer refers to this dialog.
        super.dismiss();
        hideLoading();
        mPresenter.onDetached();
    }
}
