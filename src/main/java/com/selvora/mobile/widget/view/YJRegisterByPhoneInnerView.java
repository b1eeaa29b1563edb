/*
 * Runs a register-by-phone screen inside an inner-view container. getBaseView inflates a frame
 * layout and places the registration form inside its scroll view, then initChildView finds the
 * inputs and buttons and wires their clicks. The code button validates the phone number and sends
 * action 211, and the register button validates all three fields and sends action 212. Replies
 * come back through notifyDataChanged under the same codes, where a ret of 1 shows a toast and,
 * for registration, returns to the previous view.
 */
package com.selvora.mobile.widget.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selvora.common.ResLoader;
import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.net.NetworkCheck;
import com.selvora.game.sdk.net.model.LoginBaseResultBean;
import com.selvora.game.sdk.net.model.RegisterResultBean;
import com.selvora.mobile.widget.YJInnerViewOperator;

public class YJRegisterByPhoneInnerView extends YJBaseInnerView implements
		View.OnClickListener {

	private TextView mTitleLeftButton;

	private EditText mInputNumber;
	private EditText mInputCode;
	private EditText mInputPassword;
	private Button mVerificationCoedeButton;
	private Button mRegisterButton;

	private ViewGroup mFrameView;
	private ScrollView mScrollView;

	private String mPhoneNumber = "";
	private String mVerificationCoede = "";
	private String mPassword = "";
	private String phpsessionid = "";

	private Activity mActivity;

	private final int getcode = 0x01;
	private final int register = 0x02;

	int mType;

	public YJRegisterByPhoneInnerView(Activity activity) {
		super(activity);
		mActivity = activity;
	}

	public void onClick(View v) {
		// A click does nothing further when the network check fails, so neither validation nor any
		// action runs.
		if (!NetworkCheck.checkNetworkState(mActivity)) {
			return;
		}
		// Buttons are told apart by reference against the fields assigned in initChildView, so
		// clicks are only matched after that method has run.
		if (v == mVerificationCoedeButton) {
			mPhoneNumber = mInputNumber.getText().toString().trim();
			if (checkverificationcodeInput()) {
				Bundle bundle = new Bundle();
				bundle.putString("ActionCode.Argument.phone", mPhoneNumber);
				// request a verification code
				sendAction(211, bundle);
			}
		} else if (v == mRegisterButton) {
			if (checkregisterInput()) {
				Bundle bundle = new Bundle();
				// The three values come from the fields that checkregisterInput just refreshed and
				// trimmed, not from an earlier code request.
				bundle.putString("ActionCode.Argument.phone", mPhoneNumber);
				bundle.putString("ActionCode.Argument.password", mPassword);
				bundle.putString("ActionCode.Argument.code", mVerificationCoede);
				// submit the phone registration
				sendAction(212, bundle);
			}
		}
	}

	/**
	 * Reads and trims all three inputs into fields, then checks phone, code and password in that
	 * order, toasting only the first empty one; with both phone and code empty, only the phone
	 * message appears. Unlike the code request, no length check is made here.
	 */
	public boolean checkregisterInput() {
		boolean flag = false;
		mPhoneNumber = mInputNumber.getText().toString().trim();
		mVerificationCoede = mInputCode.getText().toString().trim();
		mPassword = mInputPassword.getText().toString().trim();
		if (TextUtils.isEmpty(mPhoneNumber)) {
			ToastUtils.toastShow(mActivity, "手机号不能为空");
		} else if (TextUtils.isEmpty(mVerificationCoede)) {
			ToastUtils.toastShow(mActivity, "验证码不能为空");
		} else if (TextUtils.isEmpty(mPassword)) {
			ToastUtils.toastShow(mActivity, "密码不能为空");
		} else {
			flag = true;
		}
		return flag;

	}

	/**
	 * Only the phone is needed to request a code. Empty input and input shorter than 11 characters
	 * are rejected, but longer input passes: a 12-character entry returns true, and the characters
	 * are not checked to be digits.
	 */
	public boolean checkverificationcodeInput() {

		boolean flag = false;
		mPhoneNumber = mInputNumber.getText().toString().trim();
		if (TextUtils.isEmpty(mPhoneNumber)) {
			ToastUtils.toastShow(mActivity, "请填写手机号码");
		} else if (mPhoneNumber.length() < 11) {
			ToastUtils.toastShow(mActivity, "手机号码需为11位");
		} else {
			flag = true;
		}
		return flag;

	}

	@Override
	protected View getBaseView(LayoutInflater inflater) {
		// Both layouts are inflated with a null parent, so their root layout params are not
		// applied until they are attached.
		mFrameView = (ViewGroup) inflater.inflate(ResLoader.get(getContext())
				.layout("yj_pay_frame"), null);
		View view = inflater.inflate(ResLoader.get(getContext()).layout(
				"yj_account_register_phone"), null);
		mScrollView = (ScrollView) mFrameView.findViewById(ResLoader.get(
				getContext()).id("gr_frame_scroll"));
		// ScrollView accepts a single direct child, so existing children are cleared before the
		// form is added.
		mScrollView.removeAllViews();
		mScrollView.addView(view);
		return mFrameView;
	}

	@Override
	protected void initVariable() {
		// Clears the inherited title and scroll flags; the title bar and scroll view used here
		// come from the layouts inflated in getBaseView.
		isTitleVisible = false;
		isScrollView = false;
		
	}

	@Override
	protected void initChildView(View contentView) {
		// Makes the content fill its parent in both directions.
		LinearLayout.LayoutParams layout_ll = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		contentView.setLayoutParams(layout_ll);
		mTitleLeftButton = (TextView) contentView.findViewById(ResLoader.get(
				getContext()).id("gr_title_bar_button_left"));
		mTitleLeftButton.setText(ResLoader.get(getContext()).string(
				"yj_topbar_ret"));
		mTitleLeftButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				YJInnerViewOperator.getInstance().back(getContext());
			}
		});
		TextView title = (TextView) contentView.findViewById(ResLoader.get(
				getContext()).id("gr_title_bar_title"));
		title.setText("注册");

		mInputNumber = (EditText) contentView.findViewById(ResLoader.get(
				getContext()).id("gr_register_phone_input_number"));
		mInputCode = (EditText) contentView.findViewById(ResLoader.get(
				getContext()).id("gr_register_phone_input_code"));
		mInputPassword = (EditText) contentView.findViewById(ResLoader.get(
				getContext()).id("gr_register_phone_input_password"));
		mVerificationCoedeButton = (Button) contentView.findViewById(ResLoader
				.get(getContext()).id("gr_register_phone_verification_code"));

		mVerificationCoedeButton.setOnClickListener(this);
		mRegisterButton = (Button) contentView.findViewById(ResLoader.get(
				getContext()).id("gr_register_phone_submit_regitser"));
		mRegisterButton.setOnClickListener(this);

	}

	@Override
	protected void resume(boolean isCreate, int code) {
		
	}

	@Override
	protected void pause() {
		super.pause();
	}

	@Override
	public void notifyDataChanged(int dataCode, Object data) {
		// Codes match the action codes sent from onClick; any other code is ignored.
		switch (dataCode) {
		case 211:// 获取验证码
			LoginBaseResultBean codeResult = (LoginBaseResultBean) data;
			// A null result or a ret other than 1 gives no message.
			if (codeResult != null && codeResult.ret == 1) {
				ToastUtils.toastShow(getContext(), "发送验证码成功");
			}
			break;

		case 212:// 手机号注册
			RegisterResultBean registerResult = (RegisterResultBean) data;
			// On ret 1 a success toast is shown and the container goes back, leaving the typed
			// fields as they were.
			if (registerResult.ret == 1) {
				ToastUtils.toastShow(getContext(), "注册成功");
				YJInnerViewOperator.getInstance().back(getContext());
			}
			break;
		}
	}

}
