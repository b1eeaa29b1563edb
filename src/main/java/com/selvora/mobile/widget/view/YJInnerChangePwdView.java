/*
 * Lets the user change their password. onClick checks three fields, and only when every check
 * passes does it send the old and new passwords as action 203 through sendAction. The outcome
 * arrives in onRequestFinished: null shows a network error, ret == 1 reports success and goes
 * back, and any other ret shows the server message. The frame, title bar and back handling follow
 * the same inner-view pattern as the phone-binding screen.
 */
package com.selvora.mobile.widget.view;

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
import com.selvora.game.sdk.net.RequestCallback;
import com.selvora.game.sdk.net.model.LoginBaseResultBean;
import com.selvora.mobile.widget.YJInnerViewOperator;

public class YJInnerChangePwdView extends YJBaseInnerView implements View.OnClickListener, RequestCallback{
   
   private TextView mTitleLeftButton , mTitleTextView; //标题栏中控件.
   /** 基框架. */
   private View mFrameView;
   private ScrollView mScrollView;
   
   private Button mConfirmBtn; 
   private EditText mOldPwdEdit, mNewPwdEdit, mConfirmPwdEdit;
   private boolean isChanging = false;
   
   public YJInnerChangePwdView(Context context) {
	    super(context);
   }

	/* 获取基框架. */
	@Override
	protected View getBaseView(LayoutInflater inflater) {
		// Inflates the frame and places the change-password layout as the only child of its scroll
		// view, then returns the frame.
		mFrameView = inflater.inflate(ResLoader.get(getContext()).layout("yj_pay_frame"), null);
		View view = inflater.inflate(ResLoader.get(getContext()).layout("yj_changepwd_layout"), null);
		
		mScrollView = (ScrollView) mFrameView.findViewById(ResLoader.get(getContext()).id("gr_frame_scroll"));
		mScrollView.removeAllViews();
		mScrollView.addView(view);
		return mFrameView;
	}
	
	/* 初始化自定义变量. */
	@Override
	protected void initVariable() {
		// Both flags are cleared because the inflated frame supplies its own title bar and
		// ScrollView.
		isTitleVisible = false;
		isScrollView = false;
	}

	@Override
	protected void initChildView(View view) {
		/** 标题栏. **/
	    mTitleLeftButton = (TextView) view.findViewById(ResLoader.get(getContext()).id("gr_title_bar_button_left"));
	    // The title bar's left button goes back through the YJInnerViewOperator singleton.
	    mTitleLeftButton.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
			    YJInnerViewOperator.getInstance().back(getContext());
		    }
		});
	    mTitleTextView = (TextView) view.findViewById(ResLoader.get(getContext()).id("gr_title_bar_title"));
	    mTitleTextView.setText(ResLoader.get(getContext()).string("yj_changepwd_title"));

	    mOldPwdEdit = (EditText) view.findViewById(ResLoader.get(getContext()).id("gr_changepwd_old_pwd"));
	    mNewPwdEdit = (EditText) view.findViewById(ResLoader.get(getContext()).id("gr_changepwd_new_pwd"));
	    mConfirmPwdEdit = (EditText) view.findViewById(ResLoader.get(getContext()).id("gr_changepwd_confirm_pwd"));
	    mConfirmBtn = (Button) view.findViewById(ResLoader.get(getContext()).id("gr_changepwd_confirm_btn"));
	    
	    

	    mConfirmBtn.setOnClickListener(this);

	}

	@Override
	protected void resume(boolean isCreate, int code) {

	}

	@Override
	public void onClick(View v) {
		if (v == mConfirmBtn) {
			// All three inputs are trimmed, so leading or trailing spaces never count toward the
			// length limits and are never sent.
			String oldpassword = mOldPwdEdit.getText().toString().trim();
			String newpassword = mNewPwdEdit.getText().toString().trim();
			String confirmpwd = mConfirmPwdEdit.getText().toString().trim();
			// Checks run in a fixed order and stop at the first failure, each showing one toast.
			// The order is: old password empty, new password empty, new length outside 6 to 18,
			// confirm empty, confirm length outside 6 to 18, then mismatch. For example, a new
			// password "abc12" of 5 characters stops at the first length check even if the confirm
			// field differs.
			if (TextUtils.isEmpty(oldpassword)) {
				Toast.makeText(getContext(), "旧密码不能为空", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(newpassword)) {
				Toast.makeText(getContext(), "新密码不能为空", Toast.LENGTH_SHORT).show();
			} else if (newpassword.length() < 6) {
				Toast.makeText(getContext(), "新密码不能小于6个字符", Toast.LENGTH_SHORT).show();
			} else if (newpassword.length() > 18) {
				Toast.makeText(getContext(), "新密码不能大于18个字符", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(confirmpwd)) {
				Toast.makeText(getContext(), "确认密码不能为空", Toast.LENGTH_SHORT).show();
			} else if (confirmpwd.length() < 6) {
				Toast.makeText(getContext(), "确认密码不能小于6个字符", Toast.LENGTH_SHORT).show();
			} else if (confirmpwd.length() > 18) {
				Toast.makeText(getContext(), "确认密码不能大于18个字符", Toast.LENGTH_SHORT).show();
			} else if (!newpassword.equals(confirmpwd)) {
				Toast.makeText(getContext(), "密码不一致", Toast.LENGTH_SHORT).show();
			} else {
			    // Action 203 carries both passwords; the old one is checked locally only for being
			    // nonempty.
			    Bundle arguments = new Bundle();
			    arguments.putString("ActionCode.Argument.newPassword", newpassword);
			    arguments .putString("ActionCode.Argument.oldPassword", oldpassword);
			    sendAction(203, arguments);
			}

		}
	}
	@Override
	public void close() {
		// close() navigates back the same way the title bar button does.
		YJInnerViewOperator.getInstance().back(getContext());
	}
	

	@Override
	protected void pause() {
		super.pause();
	}

	@Override
	public void onRequestFinished(String flag, Object result) {
		isChanging = false;
		// The result is cast to LoginBaseResultBean; any other type throws ClassCastException.
		LoginBaseResultBean data = (LoginBaseResultBean) result;
		if (data == null) {
			ToastUtils.toastShow(getContext(), ResLoader.getString(getContext(), "yj_network_error"));
		} else if(data.ret == 1) {
			
			ToastUtils.toastShow(getContext(), "修改密码成功");
			// On success, back() leaves this screen.
			YJInnerViewOperator.getInstance().back(getContext());
		} else {
			// A failure with a null msg gives the user no feedback.
			if (data.msg != null) {
				ToastUtils.toastShow(getContext(), data.msg);
			}
		}
	}
}
