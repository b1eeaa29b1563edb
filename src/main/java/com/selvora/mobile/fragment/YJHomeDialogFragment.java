/*
 * Shows the account home dialog. It displays the current user name from YJState plus the
 * bind-phone and real-name status, and sends one action code per tapped row through sendAction.
 * The two update methods can also be reached from other dialogs through the static instance;
 * YJFcmDialogFragment calls updateRealNameVerifyView(true). Both return early until onCreateView
 * has assigned their views. For an unbound phone it shows a reminder tip at most once per day per
 * account, tracked in shared preferences, and confirming the tip sends the same action 101 as the
 * bind row.
 */
package com.selvora.mobile.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvora.common.Log;
import com.selvora.common.ResLoader;
import com.selvora.game.sdk.YJState;
import com.selvora.mobile.utils.YJSharePreferences;

import java.util.Date;

public class YJHomeDialogFragment extends YJBaseFragment implements
		OnClickListener {

	private final static String TAG = "YJHomeDialogFragment";

	private static YJHomeDialogFragment instance;

	public static YJHomeDialogFragment getInstance() {
		return instance;
	}

	public YJHomeDialogFragment() {
		instance = this;
	}

	private ImageView mBackBtn;
	private ImageView mCloseBtn;
	private Button mLogoutBtn;
	private TextView mbindPhoenStatus;
	private TextView mFcmStatus;
	private LinearLayout mChangePwdLayout;
	private LinearLayout mBindPhoneLayout;
	private LinearLayout mFcmLayout;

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
		View v = inflater.inflate(ResLoader.get(getActivity()).layout(
				"yj_homepage"), container);
		setTitleText(v, "主   页");

		mBackBtn = (ImageView) v.findViewById(ResLoader.get(getActivity()).id(
				"gr_dialog_title_bar_button_left"));
		mCloseBtn = (ImageView) v.findViewById(ResLoader.get(getActivity()).id(
				"gr_dialog_title_bar_button_right"));
		mLogoutBtn = (Button) v.findViewById(ResLoader.get(getActivity()).id(
				"gr_logout_account"));

		TextView accountText = (TextView) v.findViewById(ResLoader.get(
				getActivity()).id("gr_current_account"));
		accountText.setText(YJState.get().getUname());

		mChangePwdLayout = (LinearLayout) v.findViewById(ResLoader.get(
				getActivity()).id("gr_personal_center_changepwd_layout"));
		// Listeners are attached before the status updates at the end of this method on purpose:
		// setOnClickListener makes a view clickable again, so the setClickable(false) in the
		// update methods must come after it.
		mChangePwdLayout.setOnClickListener(this);

		mBindPhoneLayout = (LinearLayout) v.findViewById(ResLoader.get(
				getActivity()).id("gr_personal_center_changebindphone_layout"));
		mBindPhoneLayout.setOnClickListener(this);
		mFcmLayout = (LinearLayout) v.findViewById(ResLoader.get(getActivity())
				.id("gr_personal_center_fcm_layout"));
		mFcmLayout.setOnClickListener(this);

		mbindPhoenStatus = (TextView) v.findViewById(ResLoader.get(
				getActivity()).id("gr_personal_center_changebindphone_status"));
		mFcmStatus = (TextView) v.findViewById(ResLoader.get(getActivity())
				.id("gr_personal_center_fcm_status"));

		// Only the exact value "1" counts as bound or verified; anything else shows the unbound or
		// unverified state.
		updateBindPhoneView(YJState.get().getBindPhone().equals("1"));
		updateRealNameVerifyView(YJState.get().getFcm().equals("1"));

		mCloseBtn.setVisibility(View.VISIBLE);
		mBackBtn.setVisibility(View.GONE);
		mCloseBtn.setOnClickListener(this);
		mLogoutBtn.setOnClickListener(this);

		showLogo(v, !isHideLogo());
		applyDialogCompat();

		Log.i(TAG, "onCreateView");
		return v;
	}

	/**
	 * Can be called before onCreateView or after the views are gone; the null check makes those
	 * calls no-ops.
	 */
	public void updateBindPhoneView(boolean isBind) {
		if (mbindPhoenStatus == null || mBindPhoneLayout == null) {
			return;
		}
		if (isBind) {
			mbindPhoenStatus.setText("已绑定");
			// Once bound, the row stops taking taps, so action 101 can no longer be sent from it.
			mBindPhoneLayout.setClickable(false);
			mbindPhoenStatus.setTextColor(getResources().getColor(
					ResLoader.get(getActivity()).color("yj_gray_color")));
		} else {
			mbindPhoenStatus.setTextColor(getResources().getColor(
					ResLoader.get(getActivity()).color("yj_theme_color")));
			mbindPhoenStatus.setText("未绑定");

			// The reminder key includes the account name, so each account keeps its own last-shown
			// day.
			String account = YJState.get().getUname();
			String last_time = YJSharePreferences.getString(getActivity(),
					"yj_not_bind_last_time_" + account);
			// days since epoch, so the reminder shows at most once a day
			String curr_time = new Date().getTime() / 86400000 + "";
			// An empty stored value counts as never reminded; otherwise the tip shows only when
			// the current day number is larger than the stored one. The day is saved before the
			// tip is shown, so a second call on the same day stays quiet.
			if (last_time.equals("")
					|| Long.valueOf(curr_time) - Long.valueOf(last_time) > 0) {
				YJSharePreferences.save(getActivity(), "yj_not_bind_last_time_"
						+ account, curr_time);
				dialog(getActivity(), "您的账号尚未绑定手机，忘记密码或者被盗时将无法通过手机找回密码！");
			}

		}

	}

	/**
	 * Mirrors updateBindPhoneView without any reminder; the verified state also disables the row
	 * so action 100 stops being sent.
	 */
	public void updateRealNameVerifyView(boolean isFcm) {
		if (mFcmStatus == null || mFcmLayout == null) {
			return;
		}
		if (isFcm) {
			mFcmStatus.setTextColor(getResources().getColor(
					ResLoader.get(getActivity()).color("yj_gray_color")));
			mFcmStatus.setText("已认证");
			mFcmLayout.setClickable(false);
		} else {
			mFcmStatus.setTextColor(getResources().getColor(
					ResLoader.get(getActivity()).color("yj_theme_color")));
			mFcmStatus.setText("未认证");
		}

	}

	/**
	 * Each control maps to one action code: close dismisses directly, logout sends 103, change
	 * password 102, bind phone 101 and real-name 100.
	 */
	@Override
	public void onClick(View v) {
		if (v == mCloseBtn) {
			dismiss();
		} else if (v == mLogoutBtn) {
			sendAction(103, null);
		} else if (v == mChangePwdLayout) {
			sendAction(102, null);
		} else if (v == mBindPhoneLayout) {
			sendAction(101, null);
		} else if (v == mFcmLayout) {
			sendAction(100, null);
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

	/**
	 * The tip is shown through the activity's fragment manager under the tag "GrTipDialog", not as
	 * a child of this dialog. Its positive button sends action 101 with this home dialog as the
	 * source and no arguments.
	 */
	private void dialog(Activity act, String tips) {
		YJTipDialogFragment dialog = new YJTipDialogFragment();
		dialog.setDialogArguments(tips);
		dialog.setPositiveClickListener(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (actionListener != null) {
					actionListener.handleAction(101,
							YJHomeDialogFragment.this, null);
				}
			}
		});
		dialog.show(act.getFragmentManager(), "GrTipDialog");
	}

}
