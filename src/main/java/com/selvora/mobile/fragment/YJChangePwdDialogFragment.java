/*
 * Runs the password change dialog. onCreateView inflates a layout looked up by name through
 * ResLoader and wires the back and confirm controls. onClick validates the three inputs and hands
 * the new and old passwords to the action listener under action code 203. The outcome arrives in
 * onRequestFinished, which shows a success toast and dismisses the dialog when ret is 1, or shows
 * the returned message otherwise. The constructor stores the object in the static instance, and
 * both the back button and a successful result dismiss that instance, so the dialog constructed
 * last is the one closed.
 */
package com.selvora.mobile.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selvora.common.Log;
import com.selvora.common.ResLoader;
import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.net.RequestCallback;
import com.selvora.game.sdk.net.model.LoginBaseResultBean;

public class YJChangePwdDialogFragment extends YJBaseFragment implements
		OnClickListener, RequestCallback {

	private final static String TAG = "YJChangePwdDialogFragment";
	/**
	 * Set by every constructor call, so getInstance returns the dialog constructed most recently,
	 * not necessarily the one on screen.
	 */
	private static YJChangePwdDialogFragment instance;
	public static YJChangePwdDialogFragment getInstance() {
		return instance;
	}
	public YJChangePwdDialogFragment() {
		instance = this;
	}

	private EditText mOldPwdEdit;
	private EditText mNewPwdEdit;
	private EditText mConfirmPwdEdit;
	private Button mConfirmBtn;
	private ImageView mBackBtn;
	private ImageView mCloseBtn;
	private boolean isChanging = false;

	private LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(
			LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setStyle takes effect only when called before the dialog is created, which is why it
		// sits in onCreate rather than onCreateView.
		setStyle(STYLE_NORMAL, ResLoader.get(getActivity())
				.style("yj_LoginDialog_Transparent"));

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The two-argument inflate attaches the layout to container whenever container is
		// non-null.
		View v = inflater.inflate(ResLoader.get(getActivity()).layout(
				"yj_changepwd"), container);
		setTitleText(v, "修改密码");


		mBackBtn = (ImageView) v.findViewById(ResLoader.get(getActivity()).id(
				"gr_dialog_title_bar_button_left"));
		mCloseBtn = (ImageView) v.findViewById(ResLoader.get(getActivity()).id(
				"gr_dialog_title_bar_button_right"));

		mOldPwdEdit = (EditText) v.findViewById(ResLoader.get(getActivity())
				.id("gr_changepwd_old_pwd"));
		mNewPwdEdit = (EditText) v.findViewById(ResLoader.get(getActivity())
				.id("gr_changepwd_new_pwd"));
		mConfirmPwdEdit = (EditText) v.findViewById(ResLoader
				.get(getActivity()).id("gr_changepwd_confirm_pwd"));
		mConfirmBtn = (Button) v.findViewById(ResLoader.get(getActivity()).id(
				"gr_changepwd_confirm_btn"));

		mCloseBtn.setVisibility(View.GONE);
		mBackBtn.setVisibility(View.VISIBLE);

		mBackBtn.setOnClickListener(this);
		mConfirmBtn.setOnClickListener(this);

		showLogo(v, !isHideLogo());
		applyDialogCompat();

		// Tapping outside the dialog does not cancel it, so a half-typed form is not lost by a
		// stray touch.
		getDialog().setCanceledOnTouchOutside(false);

		Log.i(TAG, "onCreateView");

		return v;
	}

	@Override
	public void onClick(View v) {
		if (v == mBackBtn) {
			if(instance!=null){
				instance.dismiss();
			}
			return;
		}

		if (v == mConfirmBtn) {
			// Inputs are trimmed before any check, so padding neither counts toward the 6 to 18
			// character limits nor reaches the request; for example "  abc123 " becomes "abc123",
			// which is 6 characters and passes.
			String oldpwd = mOldPwdEdit.getText().toString().trim();
			String newpwd = mNewPwdEdit.getText().toString().trim();
			String confirmpwd = mConfirmPwdEdit.getText().toString().trim();

			// Checks run top to bottom and only the first failure is toasted; a request goes out
			// only when every check passes and an action listener is set, otherwise the click ends
			// silently after validation.
			if (TextUtils.isEmpty(oldpwd)) {
				ToastUtils.toastShow(getActivity(), "旧密码不能为空");
			} else if (TextUtils.isEmpty(newpwd)) {
				ToastUtils.toastShow(getActivity(), "新密码不能为空");
			}else if (newpwd.length() < 6) {
				ToastUtils.toastShow(getActivity(), "新密码不能小于6个字符");
			}else if (newpwd.length() > 18) {
				ToastUtils.toastShow(getActivity(), "新密码不能大于18个字符");
			} else if (TextUtils.isEmpty(confirmpwd)) {
				ToastUtils.toastShow(getActivity(), "确认密码不能为空");
			}  else if (confirmpwd.length() < 6) {
				ToastUtils.toastShow(getActivity(), "确认密码不能小于6个字符");
			}else if (confirmpwd.length() > 18) {
				ToastUtils.toastShow(getActivity(), "确认密码不能大于18个字符");
			} else if (!newpwd.equals(confirmpwd)) {
				ToastUtils.toastShow(getActivity(), "密码不一致");
			} else if (null != actionListener) {
				Bundle bundle = new Bundle();
				// These literal key strings are what the handler of action 203 must read the two
				// passwords under.
				bundle.putString("ActionCode.Argument.newPassword", newpwd);
				bundle.putString("ActionCode.Argument.oldPassword", oldpwd);
				actionListener.handleAction(203, this,
						bundle);
			}
		}
	}

	public void setViewSize(LayoutParams params) {
		mLayoutParams = params;
		Log.i(TAG, "setViewSize");
	}

	@Override
	public void close() {
		super.dismiss();
	}

	@Override
	public void onRequestFinished(String flag, Object object) {

		isChanging = false;
		// The cast assumes the callback always delivers a LoginBaseResultBean; any other type
		// throws here.
		LoginBaseResultBean resultBean = (LoginBaseResultBean) object;
		if (resultBean.ret == 1) {
			ToastUtils.toastShow(getActivity(), "修改密码成功");
			if (instance != null) {
				instance.dismiss();
			}
		} else {
			// A failed result with no message leaves the dialog open and shows nothing.
			if (resultBean.msg != null) {
				ToastUtils.toastShow(getActivity(), resultBean.msg);
			}
		}

	}

}
