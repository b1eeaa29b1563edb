/*
 * Shows customer service contacts read from shared preferences: a QQ number, a phone number and an
 * online service address. Each row is hidden when its value is blank, and an empty view appears
 * when all three are empty. Tapping the phone row opens the dialer, the online row opens
 * YJOnlineServiceDialogFragment, and the QQ row copies the number to the clipboard when a QQ
 * client is installed. show() can defer display: for a logged-in user opening it the first time
 * with extra data, it sends action 215, and the dialog appears once the listener calls
 * notifyDataChanged(). A static reference to the newest instance is cleared on dismiss.
 */
package com.selvora.mobile.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvora.common.Log;
import com.selvora.common.ResLoader;
import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.YJState;
import com.selvora.mobile.fragment.YJOnlineServiceDialogFragment;
import com.selvora.mobile.utils.StringHelper;
import com.selvora.mobile.utils.Utils;
import com.selvora.mobile.utils.YJSharePreferences;

public class YJKeFuDialog extends YJBaseDialog implements View.OnClickListener {

    private static final String TAG = "YJKeFuDialog";
    /**
     * Holds the most recently constructed dialog until it is dismissed.
     */
    private static YJKeFuDialog instance = null;

    private ImageView mBackBtn;
    private ImageView mCloseBtn;
    private TextView mVersionText;
    private LinearLayout mPhoneLayout;
    private LinearLayout mOnlineLayout;
    private LinearLayout mQQOnlineLayout;
    private TextView mPhoneText;
    
    private Context mContext;
    /**
     * Used by setContentView() in onCreate(), so setViewSize() affects only dialogs that have not
     * been created yet.
     */
    private ViewGroup.LayoutParams mLayoutParams;
    private TextView tvQQ;
    /**
     * Made visible only when all three contact values are empty; this code never hides it again.
     */
    private View emptyView;


    public static YJKeFuDialog getInstance() {
        return instance;
    }

    public YJKeFuDialog(Context context) {

        super(context, ResLoader.get(context).style("yj_LoginDialog_Transparent"));
        this.mContext = context;
        this.mLayoutParams = getDefaultLayoutParams();
        instance = this;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setWindowAnimations(ResLoader.get(getContext()).style("yj_dialogWindowAnim"));
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout dialogLayout = (RelativeLayout) inflater
                .inflate(ResLoader.get(getContext()).layout("yj_kefu"), null);
        setContentView(dialogLayout, this.mLayoutParams);

        mBackBtn = (ImageView) dialogLayout
                .findViewById(ResLoader.get(getContext()).id("gr_dialog_title_bar_button_left"));
        mCloseBtn = (ImageView) dialogLayout
                .findViewById(ResLoader.get(getContext()).id("gr_dialog_title_bar_button_right"));
        mPhoneLayout = (LinearLayout) dialogLayout
                .findViewById(ResLoader.get(getContext()).id("gr_kefu_phone_layout_dialog"));
        mOnlineLayout = (LinearLayout) dialogLayout
                .findViewById(ResLoader.get(getContext()).id("gr_kefu_online_layout_dialog"));
        mQQOnlineLayout = (LinearLayout) dialogLayout
                .findViewById(ResLoader.get(getContext()).id("gr_kefu_qqonline_layout_dialog"));
        mPhoneText = (TextView) dialogLayout
                .findViewById(ResLoader.get(getContext()).id("gr_kefu_phone_tv_dialog"));
        mVersionText = (TextView) dialogLayout
                .findViewById(ResLoader.get(getContext()).id("gr_kefu_sdkversion"));
        emptyView = dialogLayout
                .findViewById(ResLoader.get(getContext()).id("yj_layout_kefu_empty"));
        tvQQ = (TextView) dialogLayout
                .findViewById(ResLoader.get(getContext()).id("yj_tv_qq"));
        setTitleText("客  服");
        // This dialog uses the right-hand close button and hides the back button; mBackBtn gets no
        // click listener.
        mCloseBtn.setVisibility(View.VISIBLE);
        mBackBtn.setVisibility(View.GONE);

        mCloseBtn.setOnClickListener(this);
        mPhoneLayout.setOnClickListener(this);
        mOnlineLayout.setOnClickListener(this);
        mQQOnlineLayout.setOnClickListener(this);
        showLogo(!isHideLogo());
        // Must run after the views are bound, since it sets their visibility and text.
        setCustomerService();
        applyDialogCompat();
        Log.d(TAG, "onCreate");

    }

    private void setCustomerService() {
        String customerQQ = YJSharePreferences.getString(getContext(), "yj_customer_qq");
        if (StringHelper.isNotBlank(customerQQ)) {
            mQQOnlineLayout.setVisibility(View.VISIBLE);
            tvQQ.setText("QQ " + customerQQ);
        } else {
            mQQOnlineLayout.setVisibility(View.GONE);
        }

        String phonenum = YJSharePreferences.getString(mContext, "yj_customer_phonenum");
        if (StringHelper.isNotBlank(phonenum)) {
            mPhoneText.setText(phonenum);
        } else {
            // The phone row is hidden and its text cleared, but unlike the other rows it is never
            // set visible here, so a shown row relies on the layout's own visibility.
            mPhoneText.setText("");
            mPhoneLayout.setVisibility(View.GONE);
        }

        String onlineServiceUrl = YJSharePreferences.getString(mContext, "yj_customer_url");
        if (StringHelper.isNotBlank(onlineServiceUrl)) {
            mOnlineLayout.setVisibility(View.VISIBLE);
        } else {
            mOnlineLayout.setVisibility(View.GONE);
        }

        // The placeholder appears only when all three values are empty.
        if (TextUtils.isEmpty(customerQQ) && TextUtils.isEmpty(phonenum) && TextUtils.isEmpty(onlineServiceUrl)) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mCloseBtn) {
            dismiss();
        }

        if (v == mPhoneLayout) {
            try {
                // The number is read again on each tap, so a value stored after the dialog was
                // built is still used; an empty value shows a toast instead of dialing.
                if (YJSharePreferences.getString(mContext, "yj_customer_phonenum").equals("")) {
                    ToastUtils.toastShow(mContext, "敬请期待");
                }else{
                    Intent intent = new Intent(Intent.ACTION_DIAL,
                            Uri.parse("tel:" + YJSharePreferences.getString(mContext, "yj_customer_phonenum")));
                    mContext.startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        if (v == mOnlineLayout) {
            // The fragment is shown on the Activity's fragment manager, so mContext must be an
            // Activity.
            YJOnlineServiceDialogFragment onlineServiceDialogFragment = new YJOnlineServiceDialogFragment(1);
            onlineServiceDialogFragment.show(((Activity)mContext).getFragmentManager(), "OnlineServiceDialog");
        }

        if (v == mQQOnlineLayout) {
            // Without a QQ client only a toast appears; otherwise the stored number is copied and
            // a toast confirms it.
            boolean installed = Utils.isQQClientAvailable(mContext);
            if (!installed) {
                ToastUtils.toastShow(mContext, "请安装QQ");
            } else {
                String customQQ = YJSharePreferences.getString(getActivity(), "yj_customer_qq");
                Utils.copyQQ2Clipboard(getActivity(), customQQ);
                ToastUtils.toastShow(getActivity(), "已复制QQ号至剪切板");
            }
        }
    }

    public void setViewSize(ViewGroup.LayoutParams layoutParams) {
        this.mLayoutParams = layoutParams;
        Log.i(TAG, "setViewSize");
    }


    @Override
    public void dismiss() {
        super.dismiss();
        // A newer dialog may have replaced the static reference, so it is cleared only when it
        // still points at this one.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void show() {
        // The flag is cleared before 215 is sent, so later show() calls display the dialog
        // directly. A logged-in user without extra data keeps the flag and sees the dialog at
        // once.
        if (YJState.get().isLogged() && YJState.get().isUserFirstOpenCustomer) {
            if (YJState.get().getUserExtraData() != null) {
                YJState.get().isUserFirstOpenCustomer = false;
                sendAction(215, null);
                // 如果包含用户登陆信息，直接上报
            }else {
                super.show();
            }
        }else {
            super.show();
        }
    }

    @Override
    public void notifyDataChanged(int actionId, Object data) {
        // Ignores the action id and data: any callback, such as the reply to 215, shows the
        // dialog.
        super.show();
    }


}
