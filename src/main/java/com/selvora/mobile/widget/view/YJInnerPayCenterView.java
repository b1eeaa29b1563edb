/*
 * Shows a single-button payment screen inside the yj_pay_frame layout and displays the current
 * user name from YJState. The pay type and coin info are static and shared by every instance. The
 * constructor loads the coin info from preferences only while it has no exchange rate. onClick
 * checks the rate, then routes to a page by pay type. resume clears YJState's pay-callback flag.
 */
package com.selvora.mobile.widget.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.selvora.common.Log;
import com.selvora.common.ResLoader;
import com.selvora.game.sdk.YJState;
import com.selvora.game.sdk.net.model.CoinInfoResultBean;
import com.selvora.mobile.alipay.YJPayType;
import com.selvora.mobile.utils.YJSharePreferences;
import com.selvora.mobile.widget.YJFrameInnerView;
import com.selvora.mobile.widget.YJInnerViewOperator;

/**
 * 支付控制
 * 
 *
 */
public class YJInnerPayCenterView extends YJFrameInnerView implements View.OnClickListener{
	
	private static final String TAG = "GrPayCenterView";
	/**
	 * 充值 支付宝按钮
	 */
	private TextView mAlipayButton;
	/**
	 * 当前付款方式
	 */
	private static YJPayType mPayType = YJPayType.maxError;
	/**
	 * 代币信息
	 */
	public static CoinInfoResultBean mCoinInfo  = null;
	
	
	/**
	 * Static, so this reflects the last type set by any instance or through setmPayType.
	 */
	public static YJPayType getmPayType() {
		return mPayType;
	}

	/**
	 * This is the only way to reach the upmp branch in onClick, because no button here sets that
	 * type.
	 */
	public static void setmPayType(YJPayType mPayType) {
		YJInnerPayCenterView.mPayType = mPayType;
	}

	/**
	 * constructor with context argument 
	 * */
	public YJInnerPayCenterView(Context context) {
		super(context);
		// mCoinInfo is static and loaded from preferences while it has no exchange rate, so later
		// instances reuse the first usable value.
		if(!checkRateInfo(mCoinInfo)){
			 mCoinInfo = YJSharePreferences.getCoinInfo(context);
		}
		Log.i(TAG, "WdInnerPayCenterView: cioninfo:"+mCoinInfo.getName()+"|"+mCoinInfo.getExchangeRate());
		
	}

	@Override
	protected View getBaseView(LayoutInflater inflater) {
		return inflater.inflate(
				ResLoader.get(getContext()).layout("yj_pay_frame"), null);
	}

	@Override
	protected void initVariable() {
		isTitleVisible = false;
		isTitleLeftVisible = false;
		mTitleText = "";
		isTitleRightVisible = false;
		mOnclickListener = null;
		isScrollView = false;
	}

	@Override
	protected void initChildView(View view) {
		
		// Only this button registers the view as its click listener.
		mAlipayButton = (TextView) view.findViewById(ResLoader.get(getContext()).id("gr_alipayButton"));
		mAlipayButton.setOnClickListener(this);
		view.findViewById(ResLoader.get(getContext()).id("gr_title_bar_button_left")).setOnClickListener(
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						YJInnerViewOperator.getInstance().back(getContext());
					}
				});
		
		TextView currentAccount = (TextView) view.findViewById(ResLoader.get(getContext()).id("gr_current_account"));
		// Fills the account line from the name YJState holds when the child views are built.
		currentAccount.setText(YJState.get().getUname());
	}

	@Override
	protected void resume(boolean isCreate, int code) {
		
		Log.i(TAG, "set isPayCallback = false");
		// Reset on every resume, independent of isCreate and code.
		YJState.get().isPayCallback = false;//每次到充值中心设置成false
		
	}
	
	@Override
	public void onClick(View v) {
		// If the coin info lacks an exchange rate, the user sees a toast and no page opens.
		if (!checkRateInfo(mCoinInfo)) {
			Toast.makeText(getContext(), "获取支付信息失败，请检查网络.",
					Toast.LENGTH_SHORT).show();
			return;
		}
		// Any other clicked view leaves mPayType unchanged, so routing follows the last stored
		// type.
		if(v == mAlipayButton){
			mPayType = YJPayType.zhifubao;
		}
			if (mPayType == YJPayType.zhifubao) {
				YJInnerViewOperator.getInstance().toShowNextView(
						YJInnerViewOperator.PAGE_ALIPAY, null);
			} else if(mPayType == YJPayType.upmp){
				YJInnerViewOperator.getInstance().toShowNextView(
						YJInnerViewOperator.PAGE_UPMP, null);
			}else{
				// maxError, the initial value, ends up here and opens page 9050.
				YJInnerViewOperator.getInstance().toShowNextView(
						9050, null);
			}
			
	}
	
	/**
	 * 检查代币信息
	 * @param info
	 * @return
	 */
	public boolean checkRateInfo(CoinInfoResultBean info) {
		// Treats both a null bean and an empty or null exchange rate as not ready.
		if (info == null || TextUtils.isEmpty(info.getExchangeRate())) {
			return false;
		}
		return true;
	}

}
