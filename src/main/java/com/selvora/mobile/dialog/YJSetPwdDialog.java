package com.selvora.mobile.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.selvora.common.Log;
import com.selvora.common.ResLoader;
import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.net.model.LoginBaseResultBean;

/**
 * Sets a new password on the account verified by the forgotten-password dialog (twin of
 * YJInnerResetPasswordView). Sends action 210; on success, or when the player leaves, it sends 109
 * so that login goes on (with the saved new password) and closes.
 */
public class YJSetPwdDialog extends YJBaseDialog implements View.OnClickListener {

    private static final String TAG = "YJSetPwdDialog";

    private String mAccount;
    private EditText mPwdEdit;
    private EditText mConfirmEdit;
    private Button mConfirmBtn;
    private View mCloseBtn;

    public YJSetPwdDialog(Activity activity, String account) {
        super(activity, ResLoader.get(activity).style("yj_LoginDialog_Transparent"));
        mAccount = account;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(getContext()).inflate(
                ResLoader.get(getContext()).layout("yj_set_password_dialog"), null);
        setContentView(view);
        setTitleText("设置新密码");

        mCloseBtn = view.findViewById(ResLoader.get(getContext()).id("gr_dialog_title_bar_button_left"));
        // Same ids as the inner form: "old" holds the new password, "new" its confirmation.
        mPwdEdit = (EditText) view.findViewById(ResLoader.get(getContext()).id("gr_set_password_old"));
        mConfirmEdit = (EditText) view.findViewById(ResLoader.get(getContext()).id("gr_set_password_new"));
        mConfirmBtn = (Button) view.findViewById(ResLoader.get(getContext()).id("gr_set_password_confirm"));
        mCloseBtn.setOnClickListener(this);
        mConfirmBtn.setOnClickListener(this);

        showLogo(!isHideLogo());
        applyDialogCompat();
        Log.i(TAG, "onCreate");
    }

    @Override
    public void onClick(View v) {
        if (v == mCloseBtn) {
            backToLogin();
        } else if (v == mConfirmBtn) {
            String pwd = mPwdEdit.getText().toString().trim();
            String confirmPwd = mConfirmEdit.getText().toString().trim();
            if (TextUtils.isEmpty(pwd)) {
                Toast.makeText(getContext(), "新密码不能为空", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(confirmPwd)) {
                Toast.makeText(getContext(), "确认密码不能为空", Toast.LENGTH_SHORT).show();
            } else if (!pwd.equals(confirmPwd)) {
                Toast.makeText(getContext(), "密码不一致", Toast.LENGTH_SHORT).show();
            } else {
                Bundle argument = new Bundle();
                argument.putString("ActionCode.Argument.account", mAccount);
                argument.putString("ActionCode.Argument.password", pwd);
                sendAction(210, argument);
            }
        }
    }

    @Override
    public void onBackPressed() {
        backToLogin();
    }

    /**
     * The login dialog was closed before this one opened, so leaving goes back to login (109).
     */
    private void backToLogin() {
        sendAction(109, null);
        dismiss();
    }

    @Override
    public void notifyDataChanged(int actionId, Object data) {
        // A failure keeps the dialog open; the listener has already shown the server's message.
        LoginBaseResultBean result = (LoginBaseResultBean) data;
        if (actionId == 210 && result != null && result.ret == 1) {
            ToastUtils.toastShow(getContext(), "修改密码成功");
            backToLogin();
        }
    }
}
