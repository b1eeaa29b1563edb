/*
 * Dialog where the user enters a phone number, requests a verification code and submits it. The
 * send button checks the number, starts a 60-second countdown on itself and hands action 201 with
 * the number to the action listener. The submit button hands action 202 with the code. Results
 * come back through notifyDataChanged: a failed 201 resets the send button, and a successful 202
 * refreshes the home dialog if it is showing.
 */
package com.selvora.mobile.fragment;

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

import com.selvora.common.Log;
import com.selvora.common.ResLoader;
import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.net.model.LoginBaseResultBean;
import com.selvora.mobile.utils.PhoneFormatCheckUtils;

public class YJBindingPhoneDialogFragment extends YJBaseFragment implements View.OnClickListener {

    private final static String TAG = "YJBindingPhoneDialogFragment";

    private static YJBindingPhoneDialogFragment instance;
    private ImageView mBackBtn;
    private ImageView mCloseBtn;
    private EditText mphoneEdit;
    private EditText mCodeEdit;
    private Button mPhoneBtn;
    private Button mCodeBtn;
    private boolean isChanging = false;

    private ViewGroup.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    public YJBindingPhoneDialogFragment() {
        super();
        // Each construction overwrites the static reference, so getInstance returns the most
        // recently constructed dialog; nothing here clears it after dismissal.
        instance = this;
    }

    public static YJBindingPhoneDialogFragment getInstance() {
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStyle has to run in onCreate, before the dialog is built, for the theme to take
        // effect.
        setStyle(STYLE_NORMAL, ResLoader.get(getActivity()).style("yj_LoginDialog_Transparent"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResLoader.get(getActivity()).layout("yj_bindingphone"), container);

        setTitleText(rootView, "绑定手机");

        mBackBtn = (ImageView)rootView.findViewById(ResLoader.get(getActivity()).id("gr_dialog_title_bar_button_left"));
        mCloseBtn = (ImageView)rootView.findViewById(ResLoader.get(getActivity()).id("gr_dialog_title_bar_button_right"));
        mphoneEdit = (EditText)rootView.findViewById(ResLoader.get(getActivity()).id("gr_bindingphone_phone_edit"));
        mCodeEdit = (EditText)rootView.findViewById(ResLoader.get(getActivity()).id("gr_bindingphone_code_edit"));
        mPhoneBtn = (Button)rootView.findViewById(ResLoader.get(getActivity()).id("gr_bindingphone_phone_Btn"));
        mCodeBtn = (Button)rootView.findViewById(ResLoader.get(getActivity()).id("gr_bindingphone_code_btn"));

        mPhoneBtn.setOnClickListener(this);
        mCodeBtn.setOnClickListener(this);

        // This title bar uses only the back button; the close button is hidden.
        mCloseBtn.setVisibility(View.GONE);
        mBackBtn.setVisibility(View.VISIBLE);
        mBackBtn.setOnClickListener(this);

        showLogo(rootView, !isHideLogo());
        applyDialogCompat();

        // Taps outside the dialog do not cancel it, so the entered text and a running countdown
        // stay.
        getDialog().setCanceledOnTouchOutside(false);

        Log.i(TAG, "onCreateView");

        return rootView;
    }

    /**
     * Counts down 60 s in 1 s steps on the send button's label, e.g. 45000 ms left shows 45
     * followed by the retry text. When it ends, the button is re-enabled.
     */
    CountDownTimer timer = new CountDownTimer(1000*60, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            mPhoneBtn.setText(millisUntilFinished / 1000 + "秒后重试");
        }

        @Override
        public void onFinish() {
            updateBindState(false);
        }
    };

    private void updateBindState(boolean isBind){
        // Only the false case does anything: it re-enables the send button, restores its label and
        // stops the countdown. onFinish and a failed request both reset the button this way.
        if (!isBind){
            mPhoneBtn.setEnabled(true);
            mPhoneBtn.setText("获取验证码");
            if (timer != null){
                timer.cancel();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mBackBtn) {
            if (instance != null) {
                // Dismisses through the static reference, which is the most recently constructed
                // dialog.
                instance.dismiss();
            }
        } else if (v == mPhoneBtn){
            String phoneNumber = mphoneEdit.getText().toString().trim();
            // Empty and malformed numbers only show a toast. A valid one disables the button and
            // starts the countdown before the request goes out, even when no listener is set.
            if (TextUtils.isEmpty(phoneNumber)){
                ToastUtils.toastShow(getActivity(), "请输入手机号码");
            } else if (!PhoneFormatCheckUtils.isPhoneLegal(phoneNumber)){
                ToastUtils.toastShow(getActivity(), "手机号码格式错误");
            } else {
                timer.start();
                mPhoneBtn.setEnabled(false);
                if(actionListener != null){
                    Bundle bundle = new Bundle();
                    bundle.putString("ActionCode.Argument.phone", phoneNumber);
                    actionListener.handleAction(201, this, bundle);
                }
            }
        } else if (v == mCodeBtn){
            String codeNumber = mCodeEdit.getText().toString().trim();
            // An empty code shows a toast; any other code goes out as action 202 without a format
            // check.
            if (TextUtils.isEmpty(codeNumber)){
                ToastUtils.toastShow(getActivity(), "请输入验证码");
            } else {
                if(actionListener != null){
                    Bundle bundle = new Bundle();
                    bundle.putString("ActionCode.Argument.code", codeNumber);
                    actionListener.handleAction(202, this, bundle);
                }
            }
        }

    }

    @Override
    public void close() {
        super.close();

    }

    public void setViewSize(ViewGroup.LayoutParams lp) {
        mLayoutParams = lp;
        Log.i(TAG, "setViewSize");

    }

    @Override
    public void notifyDataChanged(int action, Object data) {
        // data must be a LoginBaseResultBean or null, since it is cast before the action is
        // checked; ret 1 counts as success.
        LoginBaseResultBean result = (LoginBaseResultBean) data;
        if (action == 201) {
            if (result == null || result.ret != 1){
                updateBindState(false);
            }
        } else if(action == 202) {
            if (result != null && result.ret == 1){
                // The home dialog is only updated when it exists and is showing.
                if (YJHomeDialogFragment.getInstance() != null &&
                        YJHomeDialogFragment.getInstance().isShowing()){
                    YJHomeDialogFragment.getInstance().updateBindPhoneView(true);
                }
            }
        }

    }
}
