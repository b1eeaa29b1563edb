/*
 * Shows a registration form in a dialog. onCreate caps both fields at 18 characters and limits
 * them to letters and digits, with underscore also allowed in the account, and it mirrors the
 * agreement checkbox into isAgreement. A register tap needs the agreement, non-empty trimmed
 * fields and at least 6 characters in each. It then sends action 213 with both values in a Bundle,
 * and isRegistering blocks repeats. notifyDataChanged clears that flag and, when ret is 1, shows a
 * success toast and closes the parent container and this dialog.
 */
package com.selvora.mobile.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.LoginFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvora.common.Log;
import com.selvora.common.ResLoader;
import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.net.model.RegisterResultBean;

public class YJRegisterDialog extends YJBaseDialog implements
		View.OnClickListener {

	private static final String TAG = "YJRegisterDialog";
	private Context mContext;
	// 注册帐号输入框
	private EditText mAccount;
	// 注册密码输入框
	private EditText mPassword;

	/**
	 * Raised when the request is sent. notifyDataChanged clears it for any result, and so does any
	 * key press in onKeyDown.
	 */
	private boolean isRegistering = false;
	// 注册按钮
	private Button mRegisterBtn;
	// 返回图标
	private ImageView mBackBtn;
	
	private CheckBox mCB_Agreement;
	
	private TextView mAgreementBtn;
	
	private RelativeLayout mAgreementLayout;
	
	private ImageView mDeleteAccount;
	private ImageView mDeletePassword;

	private ViewGroup.LayoutParams mLayoutParams;
	private Dialog mProgressdialog = null;
	
	public YJRegisterDialog(Context context) {
		super(context, ResLoader.get(context).style(
				"yj_LoginDialog_Transparent"));
		mContext = context;
		mLayoutParams = getDefaultLayoutParams();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		this.getWindow().setWindowAnimations(
				ResLoader.get(getContext()).style("yj_dialogWindowAnim"));
		
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout mDialogLayout = (RelativeLayout) inflater.inflate(
				ResLoader.get(getContext()).layout("yj_register"),
				null);
		
		setContentView(mDialogLayout,mLayoutParams);

		setTitleText("注  册");
		mAgreementLayout = (RelativeLayout)mDialogLayout.findViewById(ResLoader.get(getContext()).id("gr_forget_password_layout"));
		
		mAccount = (EditText) mDialogLayout.findViewById(ResLoader.get(
				getContext()).id("gr_account_register_account_dialog"));
		mPassword = (EditText) mDialogLayout.findViewById(ResLoader.get(
				getContext()).id("gr_account_register_password_dialog"));
		
		
		
		// One LengthFilter instance serves both fields and caps each at 18 characters.
		InputFilter filter = new InputFilter.LengthFilter(18);
		// UsernameFilterGeneric drops characters for which isAllowed is false. Typing "ab-c_1"
		// leaves "abc_1" in the account field but "abc1" in the password field, whose set lacks
		// the underscore.
		mAccount.setFilters(new InputFilter[] { filter,new LoginFilter.UsernameFilterGeneric() {

			private final String mAllowed = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ_";

			@Override
			public boolean isAllowed(char c) {
				return mAllowed.indexOf(c) != -1;
			}

		}});
		
		mPassword.setFilters(new InputFilter[] { filter,new LoginFilter.UsernameFilterGeneric() {

			private final String mAllowed = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

			@Override
			public boolean isAllowed(char c) {
				return mAllowed.indexOf(c) != -1;
			}

		}});
		
		mCB_Agreement = (CheckBox)mDialogLayout.findViewById(ResLoader.get(getContext()).id("gr_cbox_register_agreement"));
		mAgreementBtn = (TextView)mDialogLayout.findViewById(ResLoader.get(getContext()).id("gr_tv_register_agreement"));
		mAgreementBtn.setOnClickListener(this);
		
		mDeleteAccount = (ImageView)mDialogLayout.findViewById(ResLoader.get(getContext()).id("gr_register_del_account_dialog"));
		mDeleteAccount.setOnClickListener(this);
		mDeletePassword = (ImageView)mDialogLayout.findViewById(ResLoader.get(getContext()).id("gr_register_del_password_dialog"));
		mDeletePassword.setOnClickListener(this);

		mBackBtn = (ImageView) mDialogLayout.findViewById(ResLoader.get(
				getContext()).id("gr_dialog_title_bar_button_left"));
		mBackBtn.setOnClickListener(this);

		mRegisterBtn = (Button) mDialogLayout.findViewById(ResLoader.get(
				getContext()).id("gr_account_register_log_dialog"));
		mRegisterBtn.setOnClickListener(this);

		
		Log.i(TAG, "onCreate");
		
		this.showLogo(!isHideLogo());
		
		// The clear icon appears on focus only if the field has text, and it is hidden when focus
		// leaves.
		mAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				String str=mAccount.getText().toString();
				if(hasFocus){
					if(str != null && !str.equals("")){
						mDeleteAccount.setVisibility(View.VISIBLE);
					}
						
				}else{
					mDeleteAccount.setVisibility(View.GONE);
				}

			}
		});
		
		
		

		mPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				String str=mPassword.getText().toString();
				if(hasFocus){
					if(str != null && !str.equals("")){
						mDeletePassword.setVisibility(View.VISIBLE);
					}
						
				}else{
					mDeletePassword.setVisibility(View.GONE);
				}

			}
		});
		
		// The listener keeps isAgreement current. setChecked then pushes the field's starting
		// value into the box.
		mCB_Agreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
				isAgreement = checked;
				
				
			}
		});
		mCB_Agreement.setChecked(isAgreement);
		/**
		 * 适配全面屏
		 */
		applyDialogCompat();
		
	}
	
	/**
	 * The field initializer runs during construction, before onCreate, so the box starts checked.
	 */
	private boolean isAgreement = true;
	

	@Override
	public void onClick(View view) {
		
		if(view == mDeleteAccount){
			mAccount.setText("");
			mPassword.setText("");
			mDeleteAccount.setVisibility(View.GONE);
		}
		if(view == mDeletePassword){
			mPassword.setText("");
			mDeletePassword.setVisibility(View.GONE);
		}

		if (view == mBackBtn) {
			dismiss();
		}

		if (view == mAgreementBtn) {

			sendAction(105, null);

		}
		
		if (view == mRegisterBtn) {

			// The agreement is checked before the inputs are read, so an unchecked box gives only
			// its own toast.
			if (!isAgreement) {
				ToastUtils.toastShow(getContext(), "请勾选平台服务条款");
				return;
			}

			String accountName = mAccount.getText().toString().trim();
			String passwordName = mPassword.getText().toString().trim();
			
			
			
			// checkInput tests only emptiness after trimming. For example, "  " trims to "" and
			// leads to the generic error toast, while the length rules live in toRegister.
			if (checkInput(accountName, passwordName))
				toRegister(mAccount.getText().toString().trim(), mPassword.getText().toString().trim());
			
			
			else
				ToastUtils
						.toastShow(
								getContext(),
								ResLoader
										.get(getContext())
										.string("yj_error_input"));
		}
	}	

	public void setViewSize(ViewGroup.LayoutParams layoutParams) {
		this.mLayoutParams = layoutParams;
		Log.i(TAG, "setViewSize");
	}

	/**
	 * 校验输入
	 */
	public boolean checkInput(String accountName, String passwordName) {
		boolean result = false;

		if (!TextUtils.isEmpty(accountName) && !TextUtils.isEmpty(passwordName)) {
			result = true;
		}

		return result;
	}

	



	/**
	 * 执行注册
	 * @param userName
	 * @param passWord
	 */
	private void toRegister(String userName, String passWord) {

		// Ignored while a request is pending. For example, "abc12" has 5 characters and gets the
		// account toast without raising isRegistering.
		if (!isRegistering){
			if(userName.length()<6){
				ToastUtils.toastShow(mContext, "账号不能小于6个字符");
			}else if(passWord.length()<6){
				ToastUtils.toastShow(mContext, "密码不能小于6个字符");
			}else{
				isRegistering = true;

				Bundle bundle = new Bundle();
				bundle.putString("ActionCode.Argument.account", userName);
				bundle.putString("ActionCode.Argument.password", passWord);
				sendAction(213, bundle);

			}		

		}
	}
	
	@Override
	public void close() {
		// Goes straight to the Dialog dismissal.
		super.dismiss();

	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key, not only back, clears the pending flag, so register can be tapped again.
		isRegistering = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitRegister();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void exitRegister(){
	}

	@Override
	public void show() {
		super.show();
	}
	
	@Override
	public void notifyDataChanged(int cmd,Object data){
		// The flag is cleared first so a failed result allows another attempt. A null result or a
		// ret other than 1 leaves the dialog open with no message, and data must be a
		// RegisterResultBean or the cast throws.
		isRegistering = false;
		RegisterResultBean model = (RegisterResultBean)data;
		if(model != null && model.ret ==1){
			ToastUtils.toastShow(getContext(),ResLoader.get(getContext()).string("yj_register_success"));
			if(this.getParentContainer()!=null){
				this.getParentContainer().close();
			}
			close();
		}
	}
	
}
