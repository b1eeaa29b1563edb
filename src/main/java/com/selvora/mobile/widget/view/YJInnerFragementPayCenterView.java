/*
 * Builds a payment center screen out of two fragments: a kind-choosing fragment in the
 * gr_pay_kinds container and a money-choosing fragment in gr_pay_money. The kind fragment is given
 * the money fragment at construction, and both report through this view's actionListener. The pay
 * type and coin info are static, so every instance shares them. onClick first checks that the coin
 * info has an exchange rate, then opens the page that matches the current pay type. resume clears
 * YJState's pay-callback flag.
 */
package com.selvora.mobile.widget.view;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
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
import com.selvora.mobile.fragment.YJInnerChooseKindFragment;
import com.selvora.mobile.fragment.YJInnerChooseMoneyFragment;
import com.selvora.mobile.utils.YJSharePreferences;
import com.selvora.mobile.widget.YJInnerViewOperator;

/**
 * 支付控制
 * 
 *
 */
public class YJInnerFragementPayCenterView extends YJBaseInnerView implements View.OnClickListener{
	
	private static final String TAG = "GrPayCenterView";
	private Context context;
	/**
	 * 充值 支付宝按钮
	 */
	private TextView mAlipayButton;
	private TextView mUpmpButton;
	
	/**
	 * 当前付款方式
	 */
	private static YJPayType mPayType = YJPayType.maxError;
	/**
	 * 代币信息
	 */
	public static CoinInfoResultBean mCoinInfo  = null;
	
	
	/**
	 * The pay type is static, so this returns the last type chosen by any instance.
	 */
	public static YJPayType getmPayType() {
		return mPayType;
	}

	/**
	 * Changing this changes the page that onClick opens for every instance.
	 */
	public static void setmPayType(YJPayType mPayType) {
		YJInnerFragementPayCenterView.mPayType = mPayType;
	}

	/**
	 * constructor with context argument 
	 * */
	public YJInnerFragementPayCenterView(Context context) {
		super(context);
		this.context = context;
		// mCoinInfo is static and read from preferences while it has no exchange rate. Later
		// instances reuse the first usable value loaded.
		if(!checkRateInfo(mCoinInfo)){
			 mCoinInfo = YJSharePreferences.getCoinInfo(context);
		}
		Log.i(TAG, "WdInnerPayCenterView: cioninfo:"+mCoinInfo.getName()+"|"+mCoinInfo.getExchangeRate());
		
	}

	@Override
	protected View getBaseView(LayoutInflater inflater) {
		return inflater.inflate(
				ResLoader.get(getContext()).layout("yj_pay_fragement_center"), null);
	}

	@Override
	protected void initVariable() {
		isTitleVisible = false;//title栏不可见
		isTitleLeftVisible = false;//回退按钮不可见
		mTitleText = "";//标题为空
		isTitleRightVisible = false;//右边按钮不可见
		mOnclickListener = null;//title 右边按钮无监听
		isScrollView = false;//代表当前页面不需要ScrollView
	}

	@Override
	protected void initChildView(View view) {
		//初始化右侧fragment
		FragmentManager fm = ((Activity) context).getFragmentManager();
		// The Context from the constructor is cast to Activity to reach its fragment manager, so
		// this view only works when built with an Activity.
		FragmentTransaction transaction = fm.beginTransaction();
		// The money fragment is created first because the kind fragment's constructor takes it.
		YJInnerChooseMoneyFragment chooseMoneyFragment = new YJInnerChooseMoneyFragment();
		//传入回调监听
		chooseMoneyFragment.setActionListener(actionListener);
		//传入父容器
		chooseMoneyFragment.setParentContainer(this);
		//初始化左侧fragment
		YJInnerChooseKindFragment chooseKindsFragment = new YJInnerChooseKindFragment(chooseMoneyFragment);
		//传入回调监听
		chooseKindsFragment.setActionListener(actionListener);
		// Both fragments go into one transaction under distinct tags, so the manager can tell them
		// apart.
		transaction.add(ResLoader.get(getContext()).id("gr_pay_kinds"), chooseKindsFragment, "leftfragment");
		transaction.add(ResLoader.get(getContext()).id("gr_pay_money"), chooseMoneyFragment, "rightfragment");
		// commit() runs the transaction later on the main thread and throws if the Activity has
		// already saved its state.
		transaction.commit();
		

		// The title bar's left button pops this view through the shared view operator.
		view.findViewById(ResLoader.get(getContext()).id("gr_title_bar_button_left")).setOnClickListener(
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						YJInnerViewOperator.getInstance().back(getContext());
					}
				});
		
	}

	@Override
	protected void resume(boolean isCreate, int code) {
		
		Log.i(TAG, "set isPayCallback = false");
		// This runs on every resume, whatever isCreate and code are, so each visit starts with the
		// flag cleared.
		YJState.get().isPayCallback = false;//每次到充值中心设置成false
		
	}
	
	@Override
	public void onClick(View v) {
		// Without a usable exchange rate the click only shows a toast, and the pay type stays as
		// it was.
		if (!checkRateInfo(mCoinInfo)) {
			Toast.makeText(getContext(), "获取支付信息失败，请检查网络.",
					Toast.LENGTH_SHORT).show();
			return;
		}
		// Views are compared by identity, and a click from any other view keeps the previous pay
		// type. For example, once zhifubao is set, such a click still opens PAGE_ALIPAY.
		if(v == mAlipayButton){
			mPayType = YJPayType.zhifubao;
		}else if(v == mUpmpButton){
			mPayType = YJPayType.upmp;
		}
			
			if (mPayType == YJPayType.zhifubao) {
				YJInnerViewOperator.getInstance().toShowNextView(
						YJInnerViewOperator.PAGE_ALIPAY, null);
			} else if(mPayType == YJPayType.upmp){
				YJInnerViewOperator.getInstance().toShowNextView(
						YJInnerViewOperator.PAGE_UPMP, null);
			}else{
				// The default maxError, or any type other than the two above, opens page 9050.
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
		// Returns false for a null bean and for a null or empty rate, so an empty string counts as
		// missing.
		if (info == null || TextUtils.isEmpty(info.getExchangeRate())) {
			return false;
		}
		return true;
	}


}
