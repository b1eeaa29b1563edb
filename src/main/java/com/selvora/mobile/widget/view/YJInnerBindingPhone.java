/*
 * Shows a phone-binding screen inside the inner-view frame. The user enters a phone number and
 * requests a verification code, then submits that code to bind the phone. Button clicks check
 * input locally and pass a Bundle to sendAction, with 201 to send a code and 202 to bind. Results
 * come back through onRequestFinished, keyed by a string flag, and through notifyDataChanged,
 * keyed by the same numeric codes. A 60-second CountDownTimer keeps the code button disabled and
 * counting down until it finishes or a failure resets it.
 */
package com.selvora.mobile.widget.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selvora.common.ResLoader;
import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.YJState;
import com.selvora.game.sdk.net.RequestCallback;
import com.selvora.game.sdk.net.model.LoginBaseResultBean;
import com.selvora.mobile.fragment.personalcenter.YJChildHomeFragment;
import com.selvora.mobile.utils.PhoneFormatCheckUtils;
import com.selvora.mobile.widget.YJInnerViewOperator;

/**
 * 绑定手机控件
 */
public class YJInnerBindingPhone extends YJBaseInnerView implements View.OnClickListener, RequestCallback{
	
	private TextView mTitleLeftButton ,mTitleTextView ,mPhoneTips;
    private RelativeLayout mRelayout;
   
	private Button mPhoneBtn, mCodeBtn;
	private EditText mCodeEdit , mphoneEdit ;
	
	/** 基框架. */
    private View mFrameView;
    private ScrollView mScrollView;
	
    private boolean isChanging = false;
	private Activity mActivity;
	public YJInnerBindingPhone(Context context) {
		super(context) ;
		// The context is cast to Activity, so building this view from a non-Activity context
		// throws ClassCastException right away.
		mActivity = (Activity) context;
		
	}

	/* 获取基框架. */
	@Override
	protected View getBaseView(LayoutInflater inflater) {
		// The shared frame layout is inflated, and this screen's layout becomes the only child of
		// the frame's scroll view; the frame is what gets returned.
		mFrameView = inflater.inflate(ResLoader.get(getContext()).layout("yj_pay_frame"), null);
		View view = inflater.inflate(ResLoader.get(getContext()).layout("yj_bindingphone_layout"), null);
		
		mScrollView = (ScrollView) mFrameView.findViewById(ResLoader.get(mActivity).id("gr_frame_scroll"));
		// A ScrollView accepts only one direct child, so it is cleared before the inner layout is
		// added.
		mScrollView.removeAllViews();
		mScrollView.addView(view);
		return mFrameView;
	}
	
	/* 初始化自定义变量. */
	@Override
	protected void initVariable() {
		// Both flags are cleared because this screen brings its own title bar and ScrollView
		// inside the frame layout.
		isTitleVisible = false;
		isScrollView = false;
	}

	@Override
	protected void initChildView(View view) {
		
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT); 
		view.setLayoutParams(layoutParams);
		/** 标题栏. **/
	    mTitleLeftButton = (TextView) view.findViewById(ResLoader.get(mActivity).id("gr_title_bar_button_left"));
	    mTitleLeftButton.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
			    YJInnerViewOperator.getInstance().back(getContext());
		    }
		});
	    mTitleTextView = (TextView) view.findViewById(ResLoader.get(mActivity).id("gr_title_bar_title"));
	    mTitleTextView.setText(ResLoader.get(getContext()).string("yj_personal_center_bindphone"));

	    mPhoneTips = (TextView) view.findViewById(ResLoader.get(mActivity).id("gr_bindingphone_tips"));
	    // The tips format string gets the current user name from YJState as its only argument.
	    mPhoneTips.setText(String.format(getResources().getString(ResLoader.get(getContext()).string("yj_bindingphone_tips")), YJState.get().getUname()));

	    mphoneEdit = (EditText) view.findViewById(ResLoader.get(mActivity).id("gr_bindingphone_phone_edit"));
	    mCodeEdit = (EditText) view.findViewById(ResLoader.get(mActivity).id("gr_bindingphone_code_edit"));
	    mPhoneBtn = (Button) view.findViewById(ResLoader.get(mActivity).id("gr_bindingphone_phone_Btn"));
	    mCodeBtn = (Button) view.findViewById(ResLoader.get(mActivity).id("gr_bindingphone_code_btn"));
	    
	    mPhoneBtn.setOnClickListener(this);
	    mCodeBtn.setOnClickListener(this);

	}

	@Override
	protected void resume(boolean isCreate, int code) {
		
	}
	/**
	 * The timer runs 60000 ms and ticks every 1000 ms, and each tick shows whole seconds left. For
	 * example, 45300 ms remaining gives 45300/1000 = 45, so the button reads "45秒后重试". When the
	 * time runs out, onFinish restores the button through updateBindState(false).
	 */
	CountDownTimer timer = new CountDownTimer(60000,1000) {

		@Override
		public void onTick(long millisUntilFinished) {
			mPhoneBtn.setText(millisUntilFinished/1000 + "秒后重试");
		}

		@Override
		public void onFinish() {
			updateBindState(false);
			
		}
	};
	/**
	 * Only false does anything: it re-enables the code button, restores its label and cancels the
	 * timer. Passing true leaves the UI as it is.
	 */
	private void updateBindState(boolean isLoading) {
		if(!isLoading){
			
			mPhoneBtn.setEnabled(true);
			mPhoneBtn.setText("获取验证码");
			if (timer!=null) {
				timer.cancel();
			}
		}
	}
		
	@Override
	public void onClick(View v) {
		// The clicked view is compared by reference with the two buttons; clicks from any other
		// view do nothing.
		if(v==mPhoneBtn){
			String phone = mphoneEdit.getText().toString().trim();
			// Empty input is rejected first, so PhoneFormatCheckUtils never receives an empty
			// string.
			if (TextUtils.isEmpty(phone)) {
				ToastUtils.toastShow(getContext(), "请输入手机号码");
				return;
			} else if(!PhoneFormatCheckUtils.isPhoneLegal(phone)){
				ToastUtils.toastShow(getContext(), "手机号码格式错误");
				return;
			} else {
				
				// The countdown starts and the button is disabled before the request goes out,
				// which blocks a second tap during the 60 seconds.
				timer.start(); 
				mPhoneBtn.setEnabled(false);
				Bundle arguments = new Bundle();
				arguments.putString("ActionCode.Argument.phone", phone);
				sendAction(201, arguments);
			}

			}else if(v==mCodeBtn){
				String code = mCodeEdit.getText().toString().trim();
				if (TextUtils.isEmpty(code)) {
					ToastUtils.toastShow(getContext(), "请输入验证码");
					return;
				} else {
					Bundle arguments = new Bundle();
					arguments.putString("ActionCode.Argument.code", code);
					// Action 202 carries only the code; the phone number is not sent again.
					sendAction(202, arguments);
				}
			}
	}
			

	@Override
	protected void pause() {
		super.pause();
	}

	@Override
	public void onRequestFinished(String flag, Object result) {
		isChanging = false;
		// A null result means the request failed at the network level and shows the generic error
		// string.
		LoginBaseResultBean data = (LoginBaseResultBean) result;
		if (data == null) {
			ToastUtils.toastShow(getContext(), ResLoader.get(getContext()).string("yj_network_error"));
		} else if(data.ret == 1) {
			// Flag "1" marks the send-code request. Any other flag on success counts as a
			// completed bind: it records the bound state as "1" in YJState and leaves the screen.
			if (flag.equals("1")) {
				ToastUtils.toastShow(getContext(), "验证码已发送");
			}else{
				ToastUtils.toastShow(getContext(), "绑定成功");
				YJState.get().setBindPhone("1");
				YJInnerViewOperator.getInstance().back(getContext());
			}

		} else {
			// A send-code failure stops the countdown and restores the button so the user can
			// retry at once. A failure with a null msg shows nothing.
			if (data.msg != null) {
				if (flag.equals("1")) {
					timer.cancel();
					mPhoneBtn.setEnabled(true);
					mPhoneBtn.setText("获取验证码");
				}
				
				ToastUtils.toastShow(getContext(), data.msg);
			}
		}
	}

	@Override
	public void close() {
		YJInnerViewOperator.getInstance().back(getContext());
	}
	@Override
	public void notifyDataChanged(int what, Object response) {
		// This path is keyed by action code instead of flag. A missing or failed 201 result resets
		// the code button, and a successful 202 result tells the home fragment to show the phone
		// as bound.
		LoginBaseResultBean data = (LoginBaseResultBean) response;
		
		if (what == 201) {
			if (data == null || data.ret != 1) {
				updateBindState(false);
			}
			
		}else if (what == 202) {
			if (data != null && data.ret == 1) {
				YJChildHomeFragment.getInstance().updateBindPhoneView(true);
			}
		}
	}
}
