/*
 * Collects an account name, phone number and verification code, checks them on the device and
 * hands them to the action listener. The code button sends action 208 with the account and phone,
 * and the confirm button sends 209 with all three. The listener's replies arrive in
 * notifyDataChanged(), where a failed 208 resets the 60-second countdown on the code button. A
 * successful 209 sends action 106 with the account and closes the parent container and this
 * dialog. Layout params are set in the constructor and used when onCreate() binds the views, so
 * setViewSize() must run before the dialog is first shown.
 */
package com.selvora.mobile.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvora.common.Log;
import com.selvora.common.ResLoader;
import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.net.model.LoginBaseResultBean;
import com.selvora.mobile.utils.PhoneFormatCheckUtils;

public class YJForgetPwdDialog extends YJBaseDialog implements View.OnClickListener {

	private static final String TAG = "YJForgetPwdDialog";
	/**
	 * Holds the most recently constructed dialog; getInstance() returns it.
	 */
	private static YJForgetPwdDialog instance = null;
	
	private ImageView mBackBtn;

	private Button mConfirmBtn;
	private TextView mOnlineServiceBtn;
	private TextView mPhoneBtn;

	private EditText mCodeEdit;
	private EditText mPhoneEdit;
	private EditText mAccountEdit;

	private Context mContext;
	/**
	 * Passed to setContentView() in onCreate(); the constructor fills it and setViewSize() can
	 * replace it before the first show.
	 */
	private ViewGroup.LayoutParams mLayoutParams;
	private Dialog mProgressdialog = null;
	
	public static YJForgetPwdDialog getInstance() {
		return instance;
	}


	public YJForgetPwdDialog(Context context) {
		super(context, ResLoader.get(context).style("yj_LoginDialog_Transparent"));
		this.mContext = context;
		this.mLayoutParams = getDefaultLayoutParams();
		instance = this;
	}


	private boolean isChanging = false;
	/**
	 * Account read on the last button press; notifyDataChanged() reuses it for action 106, so
	 * edits made to the field after that press are not sent.
	 */
	private String userAccount;

	/**
	 * Runs 60 seconds with a tick each second, and the label shows whole seconds left, e.g. 59500
	 * ms gives 59. It touches mPhoneBtn, which is bound in onCreate(), and is started only from a
	 * click after that.
	 */
	CountDownTimer timer = new CountDownTimer(60000, 1000) {
		public void onTick(long millisUntilFinished) {
			mPhoneBtn.setText(millisUntilFinished / 1000 + "秒后重试");
		}

		public void onFinish() {
			mPhoneBtn.setEnabled(true);
			mPhoneBtn.setText("获取验证码");

		}

	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setWindowAnimations(ResLoader.get(getContext()).style("yj_dialogWindowAnim"));
		LayoutInflater inflater = (LayoutInflater) this.mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout dialogLayout = (RelativeLayout) inflater
				.inflate(ResLoader.get(getContext()).layout("yj_forgetpwd"), null);
		setContentView(dialogLayout, this.mLayoutParams);
		
		// setTitleText() looks the title up in the content just set, so it must come after
		// setContentView().
		setTitleText("忘记密码");

		mOnlineServiceBtn = (TextView) dialogLayout
				.findViewById(ResLoader.get(getContext()).id("gr_online_service_forgetpwd"));
		mAccountEdit = (EditText) dialogLayout
				.findViewById(ResLoader.get(getContext()).id("gr_forgetpwd_account_dialog"));
		mPhoneEdit = (EditText) dialogLayout
				.findViewById(ResLoader.get(getContext()).id("gr_forgetpwd_phone_dialog"));
		mCodeEdit = (EditText) dialogLayout
				.findViewById(ResLoader.get(getContext()).id("gr_code_forgetpwd_dialog"));
		mBackBtn = (ImageView) dialogLayout
				.findViewById(ResLoader.get(getContext()).id("gr_dialog_title_bar_button_left"));
		mPhoneBtn = (TextView) dialogLayout
				.findViewById(ResLoader.get(getContext()).id("gr_getcode_forgetpwd_dialog"));
		mConfirmBtn = (Button) dialogLayout
				.findViewById(ResLoader.get(getContext()).id("gr_account_forgetpwd_log_dialog"));
		mOnlineServiceBtn.setOnClickListener(this);
		mBackBtn.setOnClickListener(this);
		mPhoneBtn.setOnClickListener(this);
		mConfirmBtn.setOnClickListener(this);
		Log.i(TAG, "onCreate");

		// showLogo(true) reveals the logo and hides the title; the argument passed is the negation
		// of isHideLogo().
		showLogo(!isHideLogo());
		applyDialogCompat();
	}

	@Override
	public void onClick(View v) {
		if (v == mOnlineServiceBtn) {
			// The customer service dialog gets the same listener, so its actions reach the same
			// handler as this dialog's.
			YJKeFuDialog dialog = new YJKeFuDialog(getActivity());
			dialog.setActionListener(actionListener);
			dialog.show();

		}
		if (v == mBackBtn) {
			dismiss();
		}
		if (v == mPhoneBtn) {
			String phonenum = mPhoneEdit.getText().toString().trim();
			userAccount = mAccountEdit.getText().toString().trim();
			// Checks run in order and stop at the first failure with a toast: empty account, fewer
			// than 6 or more than 18 characters after trimming, empty phone, then the
			// PhoneFormatCheckUtils test. For example, "abc12" stops at the length check.
			if (TextUtils.isEmpty(userAccount)) {
				Toast.makeText(getContext(), "用户名不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if (userAccount.length() < 6) {
				Toast.makeText(getContext(), "用户名不能小于6个字符", Toast.LENGTH_SHORT).show();
				return;
			}
			if (userAccount.length() > 18) {
				Toast.makeText(getContext(), "用户名不能大于18个字符", Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(phonenum)) {
				Toast.makeText(getContext(), "手机号码不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if (!PhoneFormatCheckUtils.isPhoneLegal(phonenum)) {
				Toast.makeText(getContext(), "手机号码格式错误", Toast.LENGTH_SHORT).show();
				return;
			}
			// The button stays disabled while the countdown runs, so another 208 cannot be sent
			// until onFinish() or notifyDataChanged() re-enables it.
			timer.start();
			mPhoneBtn.setEnabled(false);
			Bundle data = new Bundle();
			data.putString("ActionCode.Argument.account", userAccount);
			data.putString("ActionCode.Argument.phone", phonenum);
			sendAction(208, data);

		}
		if (v == mConfirmBtn) {
			String code = mCodeEdit.getText().toString().trim();
			String phonenum = mPhoneEdit.getText().toString().trim();
			userAccount = mAccountEdit.getText().toString().trim();
			if (TextUtils.isEmpty(userAccount)) {
				Toast.makeText(getContext(), "用户名不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if (userAccount.length() < 6) {
				Toast.makeText(getContext(), "用户名不能小于6个字符", Toast.LENGTH_SHORT).show();
				return;
			}
			if (userAccount.length() > 18) {
				Toast.makeText(getContext(), "用户名不能大于18个字符", Toast.LENGTH_SHORT).show();
				return;
			}

			if (TextUtils.isEmpty(phonenum)) {
				Toast.makeText(getContext(), "手机号码不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if (!PhoneFormatCheckUtils.isPhoneLegal(phonenum)) {
				Toast.makeText(getContext(), "手机号码格式错误", Toast.LENGTH_SHORT).show();
				return;
			}
			// Same checks as the code button plus a non-empty code; the code's format is not
			// checked here.
			if (TextUtils.isEmpty(code)) {
				Toast.makeText(getContext(), "验证码不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			Bundle data = new Bundle();
			data.putString("ActionCode.Argument.account", userAccount);
			data.putString("ActionCode.Argument.phone", phonenum);
			data.putString("ActionCode.Argument.code", code);
			sendAction(209, data);
		}

	}

	public void setViewSize(ViewGroup.LayoutParams layoutParams) {
		this.mLayoutParams = layoutParams;
		Log.i(TAG, "setViewSize");
	}
	
	/**
	 * False when either string is null or empty, true otherwise.
	 */
	public boolean checkInput(String accountName, String passwordName) {
		if ((TextUtils.isEmpty(accountName)) || (TextUtils.isEmpty(passwordName)))
			return false;
		return true;
	}
	
	public void close() {
		super.dismiss();
	}
	
	@Override
	public void show() {
		super.show();
	}
	

	@Override
	public void notifyDataChanged(int actionId, Object data) {
		// data must be a LoginBaseResultBean or null, or the cast throws; for both actions, ret
		// equal to 1 counts as success.
		LoginBaseResultBean result = (LoginBaseResultBean) data;
		switch (actionId) {
		case 208: {
			// A null result also counts as failure. The countdown is cancelled and the button is
			// reset at once, so the user can press it again.
			if (result == null || result.ret != 1) {
				timer.cancel();
				mPhoneBtn.setEnabled(true);
				mPhoneBtn.setText("获取验证码");
			} else {
				ToastUtils.toastShow(getContext(), "验证码已发送");
			}
		}
			break;
		case 209:
			// If 209 fails, nothing happens and the dialog stays open with its input.
			if (result != null && result.ret == 1) {
				ToastUtils.toastShow(getContext(), "验证成功");
				Bundle bundle = new Bundle();
				bundle.putString("ActionCode.Argument.account", userAccount);
				sendAction(106, bundle);

				// When a parent container was linked, it is closed along with this dialog.
				if (getParentContainer() != null){
					getParentContainer().close();
				}

				close();
			}
			break;
		default:
			break;
		}

	}

}
