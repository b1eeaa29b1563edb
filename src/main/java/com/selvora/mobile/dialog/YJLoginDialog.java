/*
 * Shows a login form in a dialog that is reused through a static instance, which the constructor
 * sets and dismiss clears. setList, setAccountText, setPasswordText and setViewSize should run
 * before the first show, because onCreate reads their values when it builds the views. A validated
 * login tap starts a spinner, hands the credentials to the OnClickLoginListener and then ignores
 * every tap until hideProgress runs. Saved accounts appear in a dropdown popup, and picking one
 * fills both fields. When there is no saved list, the first window focus with both fields filled
 * posts a picture of the dialog to be saved.
 */
package com.selvora.mobile.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvora.common.Log;
import com.selvora.common.ResLoader;
import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.net.model.AccountInfo;
import com.selvora.mobile.utils.ScreenUtils;

import java.util.List;

public class YJLoginDialog extends YJBaseDialog implements View.OnClickListener {

	private static final String TAG = "YJLoginDialog";

	private Context mContext;
	private ImageView btnClose;
	// 用户帐号输入框
	private EditText mAccount;

	// 密码输入框
	private EditText mPassword;
	// 登录按钮
	private Button mLoginButton;
	// 注册按钮
	private View mRegisterButton;
	// 显示历史登录帐号的按钮
	private ImageView mLoginMore;
	// 忘记密码
	private TextView mForgetPassword;

	/**
	 * Set when a login attempt starts. While it is true, onClick returns at once for every view,
	 * close included. Failed validation or hideProgress clears it.
	 */
	private boolean isLogining = false;
	// 登录帐号列表
	private List<AccountInfo> mLoginInfoList;
	/**
	 * The popup is built on the first dropdown tap and then toggled through isShow. closePopWindow
	 * drops it only while it is shown, so a popup that was merely hidden gets reused.
	 */
	private PopupWindow pop;

	private LoginHistoryAdapter mAdapter;
	private OnClickLoginListener onClickLoginListener;
	private ViewGroup.LayoutParams mLayoutParams;
	private boolean isShow = false;

	private String mCurrPassword = "";

	/**
	 * Presets kept so setAccountText and setPasswordText work before onCreate has created the
	 * EditTexts. onCreate copies them in.
	 */
	private String mAccountText, mPasswordText;

	private View mLayout;
	private ImageView mImageRemote;
	private View mLoginProgress;
	private ListView mListView;
	private CheckBox mCbShowPassWord;
	private ImageView mDeleteAccount;
	private ImageView mDeletePassword;

	/**
	 * Limits the snapshot in onWindowFocusChanged to one attempt per dialog lifetime. dismiss
	 * resets it.
	 */
	private boolean isSnapShot = false;

	private static YJLoginDialog instance;

	public YJLoginDialog(Context context) {
		super(context, ResLoader.get(context).style("yj_LoginDialog_Transparent"));
		mContext = context;
		mLayoutParams = getDefaultLayoutParams();
		// Each construction overwrites the static instance, so getInstance and the snapshot
		// runnable refer to the newest dialog.
		instance = this;
	}
	
	/**
	 * The context is used only when no instance exists. After dismiss clears instance, the next
	 * call builds a new dialog.
	 */
	public static YJLoginDialog getInstance(Context context){
		if(instance == null){
			instance = new YJLoginDialog(context);
		}
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent so that mLayoutParams, either the default or the one from
		// setViewSize, is what setContentView applies. A later setViewSize has no effect once
		// onCreate has run.
		RelativeLayout mDialogLayout = (RelativeLayout) inflater.inflate(ResLoader.get(getContext()).layout("yj_login"), null);

		setContentView(mDialogLayout, mLayoutParams);
		View backBtn = mDialogLayout.findViewById(ResLoader.get(getContext()).id("gr_dialog_title_bar_button_left"));
		backBtn.setVisibility(View.GONE);
		btnClose = (ImageView) mDialogLayout.findViewById(ResLoader.get(getContext()).id("gr_dialog_title_bar_button_right"));
		btnClose.setVisibility(View.VISIBLE);
		btnClose.setOnClickListener(this);

		setTitleText("登  录");

		showLogo(!isHideLogo());

		mAccount = (EditText) mDialogLayout.findViewById(ResLoader.get(getContext()).id("gr_account_login_account"));
		mPassword = (EditText) mDialogLayout.findViewById(ResLoader.get(getContext()).id("gr_account_login_password"));

		mLoginButton = (Button) mDialogLayout.findViewById(ResLoader.get(getContext()).id("gr_account_login_log"));
		mLoginButton.setOnClickListener(this);
		mRegisterButton = mDialogLayout.findViewById(ResLoader.get(getContext()).id("gr_account_login_reg"));
		mRegisterButton.setOnClickListener(this);

		mLoginMore = (ImageView) mDialogLayout.findViewById(ResLoader.get(getContext()).id("gr_account_login_more"));
		mLoginMore.setOnClickListener(this);

		mForgetPassword = (TextView) mDialogLayout.findViewById(ResLoader.get(getContext()).id("gr_login_forget_password"));
		mForgetPassword.setOnClickListener(this);

		mLayout = mDialogLayout.findViewById(ResLoader.get(getContext()).id("gr_account_layout"));
		mImageRemote = (ImageView) mDialogLayout.findViewById(ResLoader.get(getContext()).id("gr_login_remote"));
		mLoginProgress = mDialogLayout.findViewById(ResLoader.get(getContext()).id("gr_login_progress"));
		mLoginProgress.setOnClickListener(this);
		mLoginProgress.setVisibility(View.GONE);

		mAccount.setText(mAccountText);
		mPassword.setText(mPasswordText);

		mDeleteAccount = (ImageView) mDialogLayout.findViewById(ResLoader.get(getContext()).id("gr_login_del_account"));
		mDeleteAccount.setOnClickListener(this);
		mDeletePassword = (ImageView) mDialogLayout.findViewById(ResLoader.get(getContext()).id("gr_login_del_password"));
		mDeletePassword.setOnClickListener(this);

		mCurrPassword = mPassword.getText().toString();

		// Any focus change closes the account popup. On gaining focus the clear icon appears only
		// if the field already has text, and on losing focus it is hidden.
		mAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				String str = mAccount.getText().toString();

				closePopWindow();

				if (hasFocus) {
					if (str != null && !str.equals("")) {
						mDeleteAccount.setVisibility(View.VISIBLE);
					}
				} else {
					mDeleteAccount.setVisibility(View.GONE);
				}
			}
		});

		mPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				String str = mPassword.getText().toString();

				closePopWindow();

				if (hasFocus) {
					if (str != null && !str.equals("")) {
						mDeletePassword.setVisibility(View.VISIBLE);
					}
				} else {
					mDeletePassword.setVisibility(View.GONE);
				}

			}
		});

		// With no saved accounts the show-password checkbox is wired up. With saved accounts the
		// forget-password row is made INVISIBLE, so it keeps its space in the layout.
		if (mLoginInfoList == null || mLoginInfoList.size() < 1) {
			mCbShowPassWord = (CheckBox) mDialogLayout.findViewById(ResLoader.get(getContext()).id("gr_cbox_showpwd"));
			mCbShowPassWord.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						mPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					} else {
						mPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					}
				}
			});
			// The listener fires only on later changes, so a box that is already checked in the
			// layout must be applied here by hand.
			if (mCbShowPassWord.isChecked()) {
				mPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			}
		} else {
			// 找回密码图标不显示
			View view = mDialogLayout.findViewById(ResLoader.get(getContext()).id("gr_forget_password_layout"));
			view.setVisibility(View.INVISIBLE);
		}

		Log.i(TAG, "onCreate");
		
		/**
		 * 适配全面屏
		 */
		applyDialogCompat();
		
	}

	public void setList(List<AccountInfo> list) {
		this.mLoginInfoList = list;
	}

	public void setViewSize(ViewGroup.LayoutParams layoutParams) {
		this.mLayoutParams = layoutParams;
		Log.i(TAG, "setViewSize");
	}

	public void setOnClickLogin(OnClickLoginListener l) {
		onClickLoginListener = l;
	}

	public interface OnClickLoginListener {// 接口
		public void onClick(String username, String password, YJLoginDialog yjLoginDialog);// 抽象方法
	}

	@Override
	public void onClick(View view) {

		if (isLogining == true) {
			return;
		}

		if (view == btnClose) {
			close();
		} else if (view == mLoginButton) {
			// Raised before validation so a second tap during the attempt is ignored. On success
			// it stays raised until the listener's side calls hideProgress.
			isLogining = true;
			String accountName = mAccount.getText().toString();
			String passwordName = mPassword.getText().toString();

			// 用户点击登录按钮后，收起帐号下拉列表框
			closePopWindow();

			// 检查帐号和密码输入内容是否合法
			if (checkLoginInputText(accountName, passwordName)) {
				Animation cycleAnimation = AnimationUtils.loadAnimation(mContext, ResLoader.get(getContext()).anim("yj_login_anim"));
				cycleAnimation.setInterpolator(new LinearInterpolator());
				mLoginProgress.setVisibility(View.VISIBLE);
				mImageRemote.startAnimation(cycleAnimation);

				if (onClickLoginListener != null) {
					// The dialog passes itself so the receiver can call hideProgress or dismiss
					// once the login finishes.
					onClickLoginListener.onClick(accountName, passwordName, this);
				}

			} else {
				isLogining = false;
			}
		} else if (view == mRegisterButton) {
			sendAction(107, null);
		} else if (view == mLoginProgress) {
			mImageRemote.clearAnimation();
			mLoginProgress.setVisibility(View.GONE);
		} else if (view == mLoginMore) {
			clickLoginMore();
		} else if (view == mForgetPassword) {
			Log.i(TAG, "wd_login_forget_password");
			sendAction(108, null);
		} else if (view == mDeleteAccount) {
			// Clearing the account also clears the password, since the password belongs to that
			// account.
			mAccount.setText("");
			mPassword.setText("");
			mDeleteAccount.setVisibility(View.GONE);
		} else if (view == mDeletePassword) {
			mPassword.setText("");
			mDeletePassword.setVisibility(View.GONE);
		} else {
			Log.i(TAG, "handleAction default");
		}

	}

	/**
	 * Does nothing without saved accounts. First tap: builds a popup as wide as mLayout and shows
	 * it below that layout. Second tap: hides it but keeps it. Third tap: shows it again. The
	 * ListView and adapter are built once and survive closePopWindow recreating the popup.
	 */
	private void clickLoginMore() {
		if (mLoginInfoList != null && mLoginInfoList.size() >= 1) {
			if (pop == null) {

				if (mAdapter == null) {
					mAdapter = new LoginHistoryAdapter();
					mListView = new ListView(mContext);
					mListView.setAdapter(mAdapter);
				}

				pop = new PopupWindow(mListView, mLayout.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
				pop.showAsDropDown(mLayout);
				isShow = true;
			} else if (isShow) {
				pop.dismiss();
				isShow = false;
			} else if (!isShow) {
				pop.showAsDropDown(mLayout);
				isShow = true;
			}
		}
	}

	/**
	 * checkLoginInputText.
	 * 校验输入的帐号和密码是否合法
	 * @param accountName 帐号
	 * @param passwordName 密码
	 * @return 如果帐号和密码输入是合法的则返回true,否则返回false
	 */
	public boolean checkLoginInputText(String accountName, String passwordName) {
		boolean result = false;

		// The account is checked first, so only one toast shows. For example, "abc" with "123456"
		// fails at 3 < 4, and "abcd" with "12345" fails the password rule at 5 < 6.
		if (accountName == null || accountName.length() < 4) {
			Toast.makeText(getContext(), ResLoader.get(getContext()).string("yj_grAcount_check"), Toast.LENGTH_SHORT).show();
		} else if (passwordName == null || passwordName.length() < 6) {
			Toast.makeText(getContext(), ResLoader.get(getContext()).string("yj_password_null"), Toast.LENGTH_SHORT).show();
		} else {
			result = true;
		}

		return result;
	}

	/**
	 * setAccountText.
	 * 设置预设的账号
	 * @param account  预设的账号
	 */
	public void setAccountText(String account) {
		// A null argument keeps any earlier preset. If the views already exist, the field updates
		// immediately.
		if (account == null) {
			return;
		}
		mAccountText = account;
		if (mAccount != null) {
			mAccount.setText(mAccountText);
		}
	}

	/**
	 * setPasswordText.
	 * 设置预设的密码
	 * @param password 预设的密码
	 */
	public void setPasswordText(String password) {
		if (password == null) {
			return;
		}
		mPasswordText = password;
		if (mPassword != null) {
			mPassword.setText(mPasswordText);
		}
	}

	/**
	 * 隐藏登录时圈圈
	 */
	public void hideProgress() {
		// Dereferences views created in onCreate, so call it only after the dialog has been shown.
		// It re-enables taps by clearing isLogining.
		this.mImageRemote.clearAnimation();
		this.mLoginProgress.setVisibility(View.GONE);
		isLogining = false;
	}

	/**
	 * Reads mLoginInfoList directly rather than a copy. clickLoginMore builds it only when that
	 * list is non-null and non-empty, which the size log in the constructor relies on.
	 */
	class LoginHistoryAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public LoginHistoryAdapter() {
			mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			Log.i(TAG, "mLoginInfoList size:" + mLoginInfoList.size());
		}

		@Override
		public int getCount() {
			return mLoginInfoList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			Log.i(TAG, "getView position:" + position);

			final String name = mLoginInfoList.get(position).getName();
			final String password = mLoginInfoList.get(position).getPassword();

			Holder holder = null;
			// Recycled rows reuse the Holder stored in the view tag instead of repeating the
			// findViewById lookups.
			if (convertView == null) {
				convertView = mInflater.inflate(ResLoader.get(getContext()).layout("yj_login_history_popup"), null);
				holder = new Holder();
				holder.view = (TextView) convertView.findViewById(ResLoader.get(getContext()).id("gr_history_account"));
				holder.image = (ImageView) convertView.findViewById(ResLoader.get(getContext()).id("gr_account_is_select"));
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			if (holder == null) {
				return convertView;
			}

			convertView.setId(position);

			holder.setId(position);
			holder.view.setText(name);
			// The check mark appears on the row whose name equals the current account text, so it
			// follows manual edits as well as selections.
			if (name.equals(mAccount.getText().toString())) {
				holder.image.setVisibility(View.VISIBLE);
			} else {
				holder.image.setVisibility(View.GONE);
			}
			// Selecting a row fills both fields and clears account focus. isShow is reset so the
			// next dropdown tap shows the popup instead of trying to hide it. notifyDataSetChanged
			// moves the check mark to the chosen row.
			holder.view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					pop.dismiss();
					mAccount.setText(name);
					mAccount.clearFocus();
					mPassword.setText(password);
					mCurrPassword = password;
					isShow = false;
					mAdapter.notifyDataSetChanged();
				}
			});

			return convertView;
		}

		class Holder {
			ImageView image;
			TextView view;

			void setId(int position) {
				view.setId(position);
				image.setId(position);
			}
		}

	}

	@Override
	public void dismiss() {
		// The popup is closed first so it does not outlive the dialog window. Clearing instance
		// makes getInstance build a fresh dialog next time.
		closePopWindow();

		super.dismiss();
		instance = null;
		isSnapShot = false;
	}

	private void closePopWindow() {
		if (isShow && pop != null) {
			pop.dismiss();
			pop = null;
			isShow = false;
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Runs only on the first focus gain without saved accounts. isSnapShot is set before the
		// emptiness check, so if either field is empty then, no snapshot happens until dismiss
		// resets the flag. The capture is posted to the decor view to run after the pending layout
		// pass.
		if (hasFocus && !isSnapShot && (mLoginInfoList == null || mLoginInfoList.size() == 0)) {
			isSnapShot = true;
			if (TextUtils.isEmpty(mAccount.getText()) || TextUtils.isEmpty(mPassword.getText())) {
				return;
			}
			getWindow().getDecorView().post(new Runnable() {
				@Override
				public void run() {
					ScreenUtils.saveBitmap(mContext, ScreenUtils.snapShotDialog(mContext, instance));
					ToastUtils.toastShow(mContext, "系统将自动为你保存你的帐号和密码");
				}
			});
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// After exitLogin the key still goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitLogin();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void exitLogin() {
	}

}
