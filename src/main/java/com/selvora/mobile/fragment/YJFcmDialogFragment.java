/*
 * Runs the real-name verification dialog. It collects a name and an ID number, validates them in
 * onClick and passes them to the action listener under action code 200. When the outcome reaches
 * notifyDataChanged, the home dialog's status line switches to its verified state if that dialog
 * is showing. As in the sibling dialogs, the constructor stores the object as the static instance
 * that the back button dismisses.
 */
package com.selvora.mobile.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selvora.common.ResLoader;
import com.selvora.common.ToastUtils;

public class YJFcmDialogFragment extends YJBaseFragment implements
		OnClickListener {
	private final static String TAG = "YJFcmDialogFragment";
	private static YJFcmDialogFragment instance;

	public static YJFcmDialogFragment getInstance() {
		return instance;
	}

	public YJFcmDialogFragment() {
		instance = this;
	}

	private EditText mRealName;
	private EditText mIdCard;
	private Button mConfirmBtn;
	private ImageView mBackBtn;
	private ImageView mCloseBtn;
	private boolean isChanging = false;

	private Dialog mProgressdialog = null;
	private LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(
			LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NORMAL, ResLoader.get(getActivity())
				.style("yj_LoginDialog_Transparent"));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(
				ResLoader.get(getActivity()).layout("yj_fcm"), container);
		setTitleText(v, "实名认证");

		mBackBtn = (ImageView) v.findViewById(ResLoader.get(getActivity()).id(
				"gr_dialog_title_bar_button_left"));
		mCloseBtn = (ImageView) v.findViewById(ResLoader.get(getActivity()).id(
				"gr_dialog_title_bar_button_right"));

		mRealName = (EditText) v.findViewById(ResLoader.get(getActivity()).id(
				"gr_realname_edit"));
		mIdCard = (EditText) v.findViewById(ResLoader.get(getActivity()).id(
				"gr_idCard"));

		mConfirmBtn = (Button) v.findViewById(ResLoader.get(getActivity()).id(
				"gr_fcm_confirm_btn"));

		mConfirmBtn.setOnClickListener(this);

		mCloseBtn.setVisibility(View.GONE);
		mBackBtn.setVisibility(View.VISIBLE);

		mBackBtn.setOnClickListener(this);

		showLogo(v, !isHideLogo());
		applyDialogCompat();

		// Touching outside does not cancel the dialog, so only explicit actions close it.
		getDialog().setCanceledOnTouchOutside(false);

		Log.i(TAG, "onCreateView");

		return v;
	}

	@Override
	public void onClick(View v) {
		if (v == mBackBtn) {
			if (instance != null) {
				instance.dismiss();
			}
			return;
		}

		if (v == mConfirmBtn) {
			// Both fields are trimmed first, so surrounding spaces do not count toward the
			// 18-character rule.
			String realName = mRealName.getText().toString().trim();
			String idCard = mIdCard.getText().toString().trim();

			if (TextUtils.isEmpty(realName)) {
				ToastUtils.toastShow(getActivity(), "名字不能为空");
			} else if (TextUtils.isEmpty(idCard)) {
				ToastUtils.toastShow(getActivity(), "身份证号码不能为空");
			} else if (idCard.length() != 18) {
				ToastUtils.toastShow(getActivity(), "请输入18位身份证号码");
			} else if (null != actionListener) {
				Bundle bundle = new Bundle();
				// The receiver of action 200 reads the two values under these exact key strings.
				bundle.putString("ActionCode.Argument.realName", realName);
				bundle.putString("ActionCode.Argument.idCard", idCard);

				actionListener.handleAction(200, this, bundle);
			}
		}
	}

	public void setViewSize(LayoutParams params) {
		mLayoutParams = params;
		Log.i(TAG, "setViewSize");
	}

	@Override
	public void notifyDataChanged(int actionCode, Object object) {
		YJHomeDialogFragment fragment = YJHomeDialogFragment.getInstance();
		if (fragment != null && fragment.isShowing()) {
			fragment.updateRealNameVerifyView(true);
		}
	}

}
