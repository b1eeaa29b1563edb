/*
 * Shows a payment-method picker for one YJPayParams order, with the scaled coin amount, the price,
 * and method rows switched by hideAlipay. A click goes from onClick to enterSelect, which fills in
 * a default server id and description on the params. It then checks that the matching client app
 * is installed and passes the server id, price and order id to actionListener under action code
 * 300 or 301. Methods that are not offered, and missing client apps, go to showNotice instead, a
 * centered popup anchored on the static instance's window. onStart and onStop keep that static
 * instance in step with the dialog on screen.
 */
package com.selvora.mobile.dialog.pay;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvora.common.Log;
import com.selvora.common.ResLoader;
import com.selvora.game.sdk.YJPayParams;
import com.selvora.game.sdk.YJState;
import com.selvora.mobile.dialog.YJBaseDialog;
import com.selvora.mobile.utils.ScreenUtils;
import com.selvora.mobile.utils.Utils;

/**
 * Payment-method picker dialog. Each new or shown instance replaces the static one that
 * getInstance(), the close button and the notice popup act on; it is cleared when that one stops.
 */
public  class YJPayYsdkDialog extends YJBaseDialog implements View.OnClickListener {

	private static final String TAG = "YJPayYsdkDialog";

	private static YJPayYsdkDialog instance = null;

	private ImageView mCloseBtn;//关闭
	private TextView  mTitleText;//标题
	private RelativeLayout mLayoutWeicaht;
	private RelativeLayout mLayoutAlipay;
	private RelativeLayout mLayoutQQWallet;
	private RelativeLayout mLayoutQQCoin;
	private RelativeLayout mLayoutQQCard;
	private RelativeLayout mLayoutPhoneCard;
	private TextView mGameCoin;
	private TextView mRmbCoin;
	private YJPayParams mParams;
	private Context mContext;

	private boolean isPaying = false;
	/**
	 * Set by onClick just before enterSelect, whose switch reads this field rather than its
	 * argument.
	 */
	private int mPayType = 0;// 0 为微信支付，1为支付宝
	/**
	 * Only ever reset, in close; when it is true and the saved orientation is portrait, close
	 * requests portrait before dismissing.
	 */
	private boolean isChangeScreenOrientation = false;
	private String serverId;
	private int payMoney;
	private String orderid;
	/**
	 * Nonzero shows the mLayoutAlipay row and hides the phone-card row; zero does the reverse.
	 */
	private int hideAlipay;

	/**
	 * Wrap-content by default; onCreate hands it to setContentView once, so setViewSize must run
	 * before the dialog is first shown to change the size.
	 */
	private ViewGroup.LayoutParams mLayoutParams;
	/**
	 * Coins per price unit; the coin label shows price times this value.
	 */
	private int mRatio;

	/**
	 * Only stores the order and display options; views are built later in onCreate. Registering as
	 * the static instance here means getInstance returns this dialog even before it is shown.
	 */
	public YJPayYsdkDialog(Activity context, YJPayParams params, int ratio,int hideAlipay) {
		super(context, ResLoader.get(context).style("yj_PayDialog_ysdk"));
		mContext = context;
		mLayoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		instance = this;
		mParams = params;
		this.hideAlipay = hideAlipay;
		mRatio = ratio;
	}

	/**
	 * Returns null before any dialog is constructed and after the registered one has stopped.
	 */
	public static YJPayYsdkDialog getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setWindowAnimations(ResLoader.get(getContext()).style("yj_dialogWindowAnim"));
		LayoutInflater li = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout layout = (RelativeLayout) li
				.inflate(ResLoader.get(getContext()).layout("yj_pay_frame_ysdk"), null);
		// Uses mLayoutParams as it stands now; later setViewSize calls do not resize content
		// already set.
		setContentView(layout, this.mLayoutParams);
		mCloseBtn = (ImageView) layout.findViewById(ResLoader.get(getContext()).id("gr_ysdk_dialog_title_bar_button_close"));
		mCloseBtn.setOnClickListener(this);

		mTitleText = (TextView)layout.findViewById(ResLoader.get(getContext()).id("gr_ysdk_dialog_title_bar_titletext"));

		mLayoutWeicaht = (RelativeLayout) layout.findViewById(ResLoader.get(getContext()).id("gr_ysdk_pay_part_layout_weichat"));
		mLayoutWeicaht.setOnClickListener(this);
		mLayoutAlipay = (RelativeLayout) layout.findViewById(ResLoader.get(getContext()).id("gr_ysdk_pay_part_layout_alipay"));
		mLayoutAlipay.setOnClickListener(this);
		mLayoutQQWallet = (RelativeLayout) layout.findViewById(ResLoader.get(getContext()).id("gr_ysdk_pay_part_layout_qqwallet"));
		mLayoutQQWallet.setOnClickListener(this);
		mLayoutQQCoin = (RelativeLayout) layout.findViewById(ResLoader.get(getContext()).id("gr_ysdk_pay_part_layout_qqcoin"));
		mLayoutQQCoin.setOnClickListener(this);
		mLayoutQQCard = (RelativeLayout) layout.findViewById(ResLoader.get(getContext()).id("gr_ysdk_pay_part_layout_qqcard"));
		mLayoutQQCard.setOnClickListener(this);
		mLayoutPhoneCard = (RelativeLayout) layout.findViewById(ResLoader.get(getContext()).id("gr_ysdk_pay_part_layout_phonecard"));
		mLayoutPhoneCard.setOnClickListener(this);
		mGameCoin = (TextView) layout.findViewById(ResLoader.get(getContext()).id("gr_ysdk_pay_game_coin"));
		mRmbCoin = (TextView) layout.findViewById(ResLoader.get(getContext()).id("gr_ysdk_pay_rmb_coin"));
		//传入的点数值sdk
		if(mParams != null && mParams.getProductName() != null){
			// Filled only when a product name is set; price 6 with ratio 10 shows × 60.
			mGameCoin.setText("元宝"+" × " + mParams.getPrice()*mRatio);
		}
		//传入的游戏币名称 sdk
		if(mParams != null && mParams.getProductName() != null){
			// Price is an integer, so the fixed .00 suffix gives the full amount, e.g. 6 becomes
			// ￥6.00.
			mRmbCoin.setText("￥" + mParams.getPrice() + ".00");
		}

		mTitleText.setText("确认支付方式");

		if(hideAlipay != 0){
			mLayoutAlipay.setVisibility(View.VISIBLE);
			mLayoutPhoneCard.setVisibility(View.GONE);
		}else
		{
			mLayoutAlipay.setVisibility(View.GONE);
			mLayoutPhoneCard.setVisibility(View.VISIBLE);
		}
		Log.i(TAG, "onCreate");


		// These values are captured once here and later sent with the pay action; enterSelect
		// updates serverId when it writes the default server id into mParams.
		if (mParams != null) {
			payMoney = mParams.getPrice();
			serverId = mParams.getServerId() + "";
			orderid = mParams.getOrderID();
		}
		applyDialogCompat();
	}

	/**
	 * Writes defaults into mParams itself, so they stay on the shared params object. A missing
	 * client app produces a notice instead of an action, a null actionListener drops the request,
	 * and pay types other than 0 and 1 do nothing.
	 */
	private void enterSelect(int mType){
		if (mParams == null) {
			Log.i(TAG, "toPay WdToBuyInfo is null");
			return;
		}
		// A null or empty server id becomes "1", and serverId is refreshed because onCreate
		// captured the old value.
		if (TextUtils.isEmpty(mParams.getServerId())) {
			mParams.setServerId("1");
			serverId = mParams.getServerId();
		}
		if (mParams.getProductDesc() == null) {
			mParams.setProductDesc("商品");
		}

		switch (mPayType) {
			case 0:
				if (!Utils.isWeChatClientAvailable(getActivity())) {
					showNotice((Activity)mContext,"您未安装微信，请安装后重试！");
				}else {
					// The bundle carries the values captured in onCreate, so a price or order
					// change made on mParams after that is not sent.
					if (actionListener != null) {
						Bundle args = new Bundle();
						args.putString("ActionCode.Argument.serverId",serverId);
						args.putString("ActionCode.Argument.payCount",String.valueOf(payMoney));
						args.putString("ActionCode.Argument.order", orderid);
						// Action code 300 marks pay type 0 for the listener, which also receives
						// this dialog as the source.
						actionListener.handleAction(300, YJPayYsdkDialog.this, args);
					}
				}
				break;
			case 1:
				if (!Utils.isAlipayClientAvailable(getActivity())) {
					showNotice((Activity) mContext, "您未安装支付宝，请安装后重试！");
				} else {
					if(actionListener != null){
						Bundle args = new Bundle();
						args.putString("ActionCode.Argument.serverId",serverId);
						args.putString("ActionCode.Argument.payCount",String.valueOf(payMoney));
						args.putString("ActionCode.Argument.order", orderid);
						actionListener.handleAction(301, YJPayYsdkDialog.this, args);
					}
				}
				break;

		}
	}

	/**
	 * The checks are independent ifs comparing against view fields, so a view matching none of
	 * them does nothing.
	 */
	@Override
	public void onClick(View v) {
		if (v == mLayoutWeicaht) {
			mPayType = 0;// 微信支付
			enterSelect(mPayType);
		}
		if (v == mLayoutAlipay) {
			mPayType = 1;// 支付宝支付
			enterSelect(mPayType);
		}
		// This dismisses the static instance, which is the most recently constructed or shown dialog.
		if (v == mCloseBtn && instance != null) {
			instance.dismiss();
		}
		// These four rows never start a payment; they only show a notice pointing to the first
		// method.
		if (v == mLayoutQQWallet || v == mLayoutQQCoin || v == mLayoutQQCard || v == mLayoutPhoneCard) {
			showNotice((Activity)mContext,"该支付方式暂未开通，请选择微信支付！");
		}
	}

	/**
	 * Only stores the params; they apply when onCreate next calls setContentView.
	 */
	public void setViewSize(ViewGroup.LayoutParams params){//调整宽高
		mLayoutParams = params;
		Log.i(TAG, "setViewSize");
	}


	/**
	 * Builds a new popup on each call, closed by its OK button or a touch outside. It is shown
	 * over the static instance's decor view, so it appears on the most recently registered dialog.
	 */
	private void showNotice(Activity ctx, String msg){
		PopupWindow popupWindow = new PopupWindow(ctx);
		View view = ctx.getLayoutInflater().inflate(ResLoader.get(ctx).layout("yj_pay_intercept_ysdk"), null);
		popupWindow.setContentView(view);
		setPopSize(ctx,popupWindow);
		popupWindow.setOutsideTouchable(true);
		// A background drawable is set together with setOutsideTouchable so that outside touches
		// can close the popup.
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		TextView tv = (TextView) view.findViewById(ResLoader.get(getContext()).id("gr_pay_intercept_msg"));
		tv.setText(msg);
		Button button = (Button) view.findViewById(ResLoader.get(getContext()).id("gr_pay_intercept_ok"));
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popupWindow.dismiss();
			}
		});

		popupWindow.showAtLocation(instance.getWindow().getDecorView(), Gravity.CENTER, 0, 0);// 设置layout在PopupWindow中显示的位置
	}

	/**
	 * Width is half the longer screen side and height 40% of the shorter side, so the popup keeps
	 * one size in either orientation; 1920×1080 gives 960×432 both ways.
	 */
	private void setPopSize(Context ctx,PopupWindow popupWindow){
		int screenWidth = ScreenUtils.getScreenWidth(ctx);
		int screenHeight = ScreenUtils.getScreenHeight(ctx);
		int width;
		if (screenWidth>screenHeight){
			width = (int)(screenWidth*0.5f);
		}else{
			width = (int)(screenHeight*0.5f);
		}
		int height;
		if (screenWidth>screenHeight){
			height = (int)(screenHeight*0.4f);
		}else{
			height = (int)(screenWidth*0.4f);
		}

		popupWindow.setWidth(width);
		popupWindow.setHeight(height);
	}

	/**
	 * Clears the flag after restoring portrait so a later close does not repeat it, then calls the
	 * base dismiss directly.
	 */
	@Override
	public void close() {
		if (isChangeScreenOrientation
				&& YJState.get().getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			isChangeScreenOrientation = false;
		}
		super.dismiss();
	}
	@Override
	public void show() {
		super.show();
	}

	/**
	 * Re-registering here makes a re-shown dialog the target of getInstance, the close button and
	 * showNotice again.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		instance = this;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// A dismissed picker no longer holds itself and its activity in the static field.
		if (instance == this) {
			instance = null;
		}
	}

}
