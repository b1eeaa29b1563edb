/*
 * Shows a reset-password page inside the shared pay frame and sends the new password for the
 * account handed over by the previous page. getBaseView places the set-password layout in the
 * frame's scroll view, initChildView wires the back and confirm buttons, and resume loads the
 * PAGE_RESET_PASSWORD transfer info. On confirm, onClick checks both fields and then sends action
 * 210 with the account and password. The reply arrives through onRequestFinished or
 * notifyDataChanged, and a ret of 1 makes either one toast success and go back a page. resume must
 * run before a confirm click, because the account is read from the info it loads.
 */
package com.selvora.mobile.widget.view;

import android.app.Activity;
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
import com.selvora.mobile.widget.YJTransferInfo;

public class YJInnerResetPasswordView extends YJBaseInnerView implements View.OnClickListener,RequestCallback{

	private View mFrameView;
    private ScrollView mScrollView;
    private TextView mTitleLeftButton;
    private TextView mTitleTextView;
    
    
    private EditText mPwdEdit;
    private EditText mConfermEdit;
    private Button mConfirmBtn;
    
	private Activity mActivity;
	YJTransferInfo info;
	
	public YJInnerResetPasswordView(Activity context) {
		super(context);
		mActivity = context;
		
	}
	/**
	 * Set back to false whenever onRequestFinished receives a result.
	 */
	private boolean isChanging = false;
	@Override
	protected View getBaseView(LayoutInflater inflater) {
		mFrameView = inflater.inflate(ResLoader.get(getContext()).layout("yj_pay_frame"), null);	
		View contentView = inflater.inflate(ResLoader.get(getContext()).layout("yj_set_password"), null);
		mScrollView = (ScrollView) mFrameView.findViewById(ResLoader.get(getContext()).id("gr_frame_scroll"));
		// The frame's scroll view is emptied first, so only the set-password content is shown
		// inside it.
		mScrollView.removeAllViews();
		mScrollView.addView(contentView);
		return mFrameView;
	}

	@Override
	protected void initVariable() {
		// The layout from getBaseView brings its own title bar and scroll view, so both base-class
		// flags are turned off.
		isTitleVisible = false;
		isScrollView = false;
	}

	@Override
	protected void initChildView(View view) {
		
		mTitleLeftButton = (TextView) view.findViewById(ResLoader.get(getContext()).id("gr_title_bar_button_left"));
        mTitleLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YJInnerViewOperator.getInstance().back(getContext());
            }
        });
        
        mTitleTextView  =(TextView) view.findViewById(ResLoader.get(getContext()).id("gr_title_bar_title"));
        mTitleTextView.setText("重置密码");
        // The fields with ids ending in "old" and "new" hold the new password and its
        // confirmation, as onClick reads them.
        mPwdEdit = (EditText) view.findViewById(ResLoader.get(getContext()).id("gr_set_password_old"));
        mConfermEdit = (EditText) view.findViewById(ResLoader.get(getContext()).id("gr_set_password_new"));
        mConfirmBtn = (Button) view.findViewById(ResLoader.get(getContext()).id("gr_set_password_confirm"));
        mConfirmBtn.setOnClickListener(this);
        
	}

	@Override
	protected void resume(boolean isCreate, int code) {
		
		// Read again on every resume and not removed, so a later resume sees the same entry unless
		// another page replaces it.
		info = YJInnerViewOperator.getInstance().getTransferInfo(YJInnerViewOperator.PAGE_RESET_PASSWORD);
		
	}
	@Override
    public void onClick(View v) {
		if (v == mConfirmBtn) {
			// Both values are trimmed, so a field of only spaces counts as empty and leading or
			// trailing spaces never reach the request.
			String pwd = mPwdEdit.getText().toString().trim();
			String confirmPwd = mConfermEdit.getText().toString().trim();
			if (TextUtils.isEmpty(pwd)) {
				Toast.makeText(getContext(), "新密码不能为空", Toast.LENGTH_SHORT).show();
			}else if(TextUtils.isEmpty(confirmPwd)){
				Toast.makeText(getContext(), "确认密码不能为空", Toast.LENGTH_SHORT).show();
			}else if(!pwd.equals(confirmPwd)){
				Toast.makeText(getContext(), "密码不一致", Toast.LENGTH_SHORT).show();
			}else{
				// Uses the info loaded in resume; the account must have been stored under
				// "account" by the page that opened this one.
				String account = (String) info.getValueByKey("account");
				toFindPwd(account, pwd);
			}
		}

	}
    // 发送重置密码请求
    private void toFindPwd(String username, String pwd) {
		Bundle argument = new Bundle();
		argument.putString("ActionCode.Argument.account", username);
		argument.putString("ActionCode.Argument.password", pwd);
		// The bundle keys name the account and password for action 210, and the reply comes back
		// through onRequestFinished or notifyDataChanged.
		sendAction(210, argument);
	}
	@Override
	protected void pause() {
        super.pause();
    }

	@Override
	public void onRequestFinished(String requestID, Object result) {
		isChanging = false;
		// A ret of 1 counts as success; any other ret toasts the server's msg, and nothing is
		// shown when msg is null.
		LoginBaseResultBean bean = ((LoginBaseResultBean) result);
		if (bean.ret ==1) {
			ToastUtils.toastShow(getContext(), "修改密码成功");
			YJInnerViewOperator.getInstance().back(getContext());
		}else if (bean.msg!=null) {
			ToastUtils.toastShow(getContext(), bean.msg);
		}
		
	}
	@Override
	public void notifyDataChanged(int action, Object data) {
		// Only success is handled on this path; any other ret passes with no message.
		LoginBaseResultBean bean = ((LoginBaseResultBean) data);
		if (bean.ret==1) {
			ToastUtils.toastShow(getContext(), "修改密码成功");
			YJInnerViewOperator.getInstance().back(getContext());
		}
	}

}
