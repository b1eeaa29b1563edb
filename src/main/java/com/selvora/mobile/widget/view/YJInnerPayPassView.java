/*
 * Shows the payment result page by placing the yj_pay_pass content inside the scroll view of the
 * yj_pay_frame layout. On resume it reads a result code handed over through the view operator's
 * transfer info for PAGE_PAY_PASS, then removes that info. It shows one of two messages for the
 * codes 0 and -151. Both buttons and the back key close the platform, and the buttons also set
 * YJState's pay-callback flag first.
 */
package com.selvora.mobile.widget.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selvora.common.Log;
import com.selvora.common.ResLoader;
import com.selvora.game.sdk.YJState;
import com.selvora.mobile.widget.YJInnerViewOperator;
import com.selvora.mobile.widget.YJTransferInfo;

/**
 * 充值成功后的回调
 * */
public class YJInnerPayPassView extends YJBaseInnerView implements View.OnClickListener {

	private ScrollView mScrollView;
	private TextView mTitleLeftButton;
	private TextView mTitleTextView;
	private TextView mExitTextView;
	private TextView mResultTextView;
	private View mFrameView;
	/**
	 * constructor with context argument 
	 * */
	public YJInnerPayPassView(Context context) {
		super(context);
	}

	@Override
	protected View getBaseView(LayoutInflater inflater) {
		// The shared frame layout is reused, and its scroll view's contents are swapped for this
		// page's content.
		mFrameView = inflater.inflate(ResLoader.get(getContext()).layout("yj_pay_frame"), null);
		View contentView = inflater.inflate(ResLoader.get(getContext()).layout("yj_pay_pass"), null);
		mScrollView = (ScrollView) mFrameView.findViewById(ResLoader.get(getContext()).id("gr_frame_scroll"));
		// A ScrollView can hold only one direct child, so the existing one is removed before
		// adding the new content.
		mScrollView.removeAllViews();
		mScrollView.addView(contentView);
		return mFrameView;
	}

	@Override
	protected void initVariable() {
		isTitleVisible = false;
		isScrollView = false;
	}

	@Override
	protected void initChildView(View view) {
		mTitleLeftButton = (TextView) view.findViewById(ResLoader.get(getContext()).id("gr_title_bar_button_left"));
		mTitleLeftButton.setText(ResLoader.getString(getContext(), "yj_title_exit"));
		mTitleLeftButton.setOnClickListener(this);
		
		mTitleTextView= (TextView) view.findViewById(ResLoader.get(getContext()).id("gr_title_bar_title"));
		mTitleTextView.setText("支付结果");
		
		mResultTextView = (TextView) view.findViewById(ResLoader.get(getContext()).id("gr_pay_pass_show_result"));
		
		mExitTextView = (TextView) view.findViewById(ResLoader.get(getContext()).id("gr_pay_pass_exit"));
		mExitTextView.setOnClickListener(this);
	}

	@Override
	protected void resume(boolean isCreate, int code) {
		YJTransferInfo info = YJInnerViewOperator.getInstance().getTransferInfo(YJInnerViewOperator.PAGE_PAY_PASS);
		// The default 1 matches neither branch below, so without transfer info the result text
		// stays as the layout defines it.
		int payResult = 1;//0为付款成功   -151为订单已提交
		if(null != info){
			// The stored value is unboxed to int. After removal, a later resume with no new info
			// falls back to 1.
			payResult = (Integer) info.getValueByKey("pay_pass_type");
			//读取以后移除
			YJInnerViewOperator.getInstance().removeTransferInfo(YJInnerViewOperator.PAGE_PAY_PASS);
		}
		
		Log.i("WdInnerPayPassView", "result:"+payResult);
		if(payResult == 0){
			mResultTextView.setText("付款成功,请注意查收商品");
		}else if (payResult == -151) {
			mResultTextView.setText("订单已提交，请注意查收商品");
		}
	}

	@Override
	public void onClick(View v) {
		// Set before exiting on any click. The pay center views clear it again in their resume.
		YJState.get().isPayCallback = true;
		if(v == mTitleLeftButton){
			YJInnerViewOperator.getInstance().exitPlatform();
		}else if(v == mExitTextView){
			YJInnerViewOperator.getInstance().exitPlatform();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key exits, but true is returned for every key, so no key event reaches the
		// default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			YJInnerViewOperator.getInstance().exitPlatform();
		}
		return true;
	}
	
	
	
}
