/*
 * Runs password recovery by phone. The user enters an account and phone and requests a code
 * (action 208), then submits account, phone and code for checking (action 209). onClick reads all
 * three fields on each click and keeps the account in userAccount, which notifyDataChanged reuses
 * later. When 209 succeeds, it sends action 106 with that account, closes the parent container if
 * there is one, and simulates a tap on the title back button.
 */
package com.selvora.mobile.widget.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvora.common.ResLoader;
import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.net.model.LoginBaseResultBean;
import com.selvora.mobile.widget.YJInnerViewOperator;

public class YJInnerForgetPwdView extends YJBaseInnerView implements View.OnClickListener{
   
	//标题栏中控件. 
   private TextView mTitleLeftButton , mTitleTextView; 
   /** 基框架. */
   private View mFrameView;
   private ScrollView mScrollView;
   private Dialog mProgressdialog = null;
   private boolean isChanging = false;
   private Button mConfirmBtn, mPhoneBtn;
   private EditText mCodeEdit, mAccountEdit, mPhoneEdit;
   
   public YJInnerForgetPwdView(Context context) {
	    super(context);
   }
   /**
    * Holds the account read on the latest click. Action 106 sends this value, so it reflects the
    * field at click time, not when the result arrives.
    */
   private String userAccount ;

	/* 获取基框架. */
	@Override
	protected View getBaseView(LayoutInflater inflater) {
		// Inflates the frame and places the recovery layout as the only child of its scroll view,
		// then returns the frame.
		mFrameView = inflater.inflate(ResLoader.get(getContext()).layout("yj_pay_frame"), null);
		View view = inflater.inflate(ResLoader.get(getContext()).layout("yj_forgetpwd_layout"), null);
		
		mScrollView = (ScrollView) mFrameView.findViewById(ResLoader.get(getContext()).id("gr_frame_scroll"));
		mScrollView.removeAllViews();
		mScrollView.addView(view);
		return mFrameView;
	}
	
	/* 初始化自定义变量. */ 
	@Override
	protected void initVariable() {
		// Both flags are cleared because the frame supplies its own title bar and ScrollView.
		isTitleVisible = false;
		isScrollView = false;
	}

	@Override
	protected void initChildView(View view) {
		/** 标题栏. **/
	    mTitleLeftButton = (TextView) view.findViewById(ResLoader.get(getContext()).id("gr_title_bar_button_left"));
	    mTitleLeftButton.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
			    YJInnerViewOperator.getInstance().back(getContext());
		    }
		});
	    mTitleTextView = (TextView) view.findViewById(ResLoader.get(getContext()).id("gr_title_bar_title"));
	    // The title is set from a string literal, not from a ResLoader string resource like the
	    // other screens.
	    mTitleTextView.setText("忘记密码");
	    
	    mAccountEdit = (EditText) view.findViewById(ResLoader.get(getContext()).id("gr_forgetpwd_account_edit"));
	    mPhoneEdit = (EditText) view.findViewById(ResLoader.get(getContext()).id("gr_forgetpwd_phone_edit"));
	    mCodeEdit = (EditText) view.findViewById(ResLoader.get(getContext()).id("gr_forgetpwd_code_edit"));
	    // mConfirmBtn is bound to the code-button id and mPhoneBtn to the phone-button id. onClick
	    // branches on these fields, so this id mapping decides which action a tap sends.
	    mConfirmBtn = (Button) view.findViewById(ResLoader.get(getContext()).id("gr_forgetpwd_code_btn"));
	    mPhoneBtn = (Button) view.findViewById(ResLoader.get(getContext()).id("gr_forgetpwd_phone_btn"));
	    
	    mPhoneBtn.setOnClickListener(this);
	    mConfirmBtn.setOnClickListener(this);

	}

	@Override
	protected void resume(boolean isCreate, int code) {
		
	}

	@Override
	public void onClick(View v) {
		// All three fields are read before the button is known, because both branches use them and
		// userAccount must be set for notifyDataChanged.
		String phone = mPhoneEdit.getText().toString().trim();
		String code  = mCodeEdit.getText().toString().trim();
		userAccount = mAccountEdit.getText().toString().trim();
		if(v == mConfirmBtn){ //校验验证码
			
			// Checking the code needs the code and account to be nonempty; the phone is sent as
			// entered, even if it is empty.
			if(TextUtils.isEmpty(code)){
				Toast.makeText(getContext(), "验证码不能为空", Toast.LENGTH_SHORT).show();
			}else if(TextUtils.isEmpty(userAccount)){
				Toast.makeText(getContext(), "用户名不能为空", Toast.LENGTH_SHORT).show();
			}else {
				Bundle arguments = new Bundle();
				arguments.putString("ActionCode.Argument.account", userAccount);
				arguments.putString("ActionCode.Argument.phone", phone);
				arguments.putString("ActionCode.Argument.code", code);
				sendAction(209, arguments);
			}
		}
		// This is a separate if rather than else-if, but v cannot equal both buttons, so at most
		// one branch runs.
		if(v == mPhoneBtn){
			//请求验证码
			if(TextUtils.isEmpty(userAccount)){
				Toast.makeText(getContext(), "用户名不能为空", Toast.LENGTH_SHORT).show();
			}else if (TextUtils.isEmpty(phone)) { 
				Toast.makeText(getContext(), "手机号码", Toast.LENGTH_SHORT).show();
			}else {
				Bundle arguments = new Bundle();
				arguments.putString("ActionCode.Argument.account", userAccount);
				arguments.putString("ActionCode.Argument.phone", phone);
				sendAction(208, arguments);
				
			}
		}
	}

	@Override
	protected void pause() {
		super.pause();
	}

	@Override
	public void notifyDataChanged(int what, Object response) {

		// The response is cast to LoginBaseResultBean; any other type throws ClassCastException.
		LoginBaseResultBean data =(LoginBaseResultBean) response;
		switch (what) {
		case 208: //获取验证码
			
			// A missing or failed 208 result puts the phone button back to enabled with its
			// default label.
			if (data == null || data.ret != 1) {
				mPhoneBtn.setEnabled(true);
				mPhoneBtn.setText("获取验证码");
			}else{
				ToastUtils.toastShow(getContext(), "验证码已发送");
			}
			break;
			
		case 209: //校验验证码
			
			// Only a successful 209 result continues; a failed or null result shows nothing here.
			if (data != null && data.ret == 1) {
				
				ToastUtils.toastShow(getContext(), "验证成功");
				
				Bundle arguments = new Bundle();
				arguments.putString("ActionCode.Argument.account", userAccount);
				// Action 106 carries only the account, taken from userAccount.
				sendAction(106, arguments);	//修改密码.
				
				// getParentContainer() may return null, so close() is called only when a container
				// is present.
				if (getParentContainer()!=null) {
					getParentContainer().close();
				}
				// performClick runs the back button's listener, so the screen goes back the same
				// way a user tap would.
				mTitleLeftButton.performClick();
			}
			break;
		default:
			break;
		}
	}
}
