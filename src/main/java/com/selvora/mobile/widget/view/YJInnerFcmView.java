/*
 * Collects a real name and an 18-character ID card number for identity verification. onClick
 * checks both fields, then toSetFcm puts them in a Bundle and calls actionListener.handleAction
 * with action 200. The call is skipped when no listener is set. Any later notifyDataChanged call,
 * whatever its code or payload, tells the home fragment to show real-name verification as done.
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
import com.selvora.mobile.fragment.personalcenter.YJChildHomeFragment;
import com.selvora.mobile.widget.YJInnerViewOperator;

public class YJInnerFcmView extends YJBaseInnerView implements View.OnClickListener{
   
   private TextView mTitleLeftButton , mTitleTextView; //标题栏中控件.
   /** 基框架. */
   private View mFrameView;
   private ScrollView mScrollView;
   private Dialog mProgressdialog = null;
   private boolean isChanging = false;
   private Button mConfirmBtn;
   private EditText mRealName, mIdCard;
   
   public YJInnerFcmView(Context context) {
	    super(context);
   }

	/* 获取基框架. */
	@Override
	protected View getBaseView(LayoutInflater inflater) {
		// Inflates the frame and places the verification layout as the only child of its scroll
		// view, then returns the frame.
		mFrameView = inflater.inflate(ResLoader.get(getContext()).layout("yj_pay_frame"), null);
		View view = inflater.inflate(ResLoader.get(getContext()).layout("yj_fcm_layout"), null);
		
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
	    mTitleTextView.setText(ResLoader.get(getContext()).string("yj_fcm_title"));
	    
	    mRealName = (EditText) view.findViewById(ResLoader.get(getContext()).id("gr_realname_edit"));
	    mIdCard = (EditText) view.findViewById(ResLoader.get(getContext()).id("gr_idCard"));
	    mConfirmBtn = (Button) view.findViewById(ResLoader.get(getContext()).id("gr_fcm_confirm_btn"));
	    
	    mConfirmBtn.setOnClickListener(this);

	}

	@Override
	protected void resume(boolean isCreate, int code) {
		
	}

	@Override
	public void onClick(View v) {
		if(v == mConfirmBtn){
			// Both inputs are trimmed before checking, so surrounding spaces do not count toward
			// the 18-character length.
			String realname = mRealName.getText().toString().trim();
			String idCard = mIdCard.getText().toString().trim();
			
			// The name must be nonempty. The ID only has to be exactly 18 characters, and its
			// characters are not checked. For example, "12345" fails with the 18-digit toast.
			if(TextUtils.isEmpty(realname)){
				Toast.makeText(getContext(), "名字不能为空", Toast.LENGTH_SHORT).show();
			}else if(TextUtils.isEmpty(idCard)){
				Toast.makeText(getContext(), "身份证号码不能为空", Toast.LENGTH_SHORT).show();
			}else if(idCard.length() != 18){
				Toast.makeText(getContext(), "请输入18位身份证号码", Toast.LENGTH_SHORT).show();
			}else {
				toSetFcm(getContext(), realname, idCard);
			}
		}
	}
	/**
	 * Calls actionListener.handleAction directly instead of sendAction, passing this view as the
	 * source. When actionListener is null, the entered data is dropped without any message.
	 */
	private void toSetFcm(Context context, String realname, String idCard) {
		if (actionListener != null) {
			
			Bundle arguments = new Bundle();
			arguments.putString("ActionCode.Argument.realName", realname);
			arguments.putString("ActionCode.Argument.idCard", idCard);
			actionListener.handleAction(200, this, arguments);
		}
		
	}
	@Override
	protected void pause() {
		super.pause();
	}



	@Override
	public void notifyDataChanged(int what, Object response) {

		// Both arguments are ignored, so every call sets the home fragment's real-name view to the
		// verified state.
		YJChildHomeFragment.getInstance().updateRealNameVerifyView(true);
	}
	@Override
	public void close() {
		YJInnerViewOperator.getInstance().back(getContext());
	}
}
