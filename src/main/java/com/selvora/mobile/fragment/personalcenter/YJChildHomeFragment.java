package com.selvora.mobile.fragment.personalcenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvora.common.Log;
import com.selvora.common.ResLoader;
import com.selvora.game.sdk.YJState;
import com.selvora.mobile.fragment.YJBaseFragment;
import com.selvora.mobile.utils.YJSharePreferences;
import com.selvora.mobile.widget.YJInnerViewOperator;

/**
 * Home tab of the personal centre (twin of YJHomeDialogFragment): bind-phone and real-name states,
 * rows sending 102 (change password), 101 (bind phone), 100 (real name) and the logout button 103.
 * It consumes the "yj_jump_fcm" flag of the real-name prompt by showing the real-name page.
 */
public class YJChildHomeFragment extends YJBaseFragment implements View.OnClickListener {

    private static final String TAG = "YJChildHomeFragment";

    private static YJChildHomeFragment instance;

    private View mChangePwdLayout;
    private View mBindPhoneLayout;
    private View mFcmLayout;
    private View mLogoutBtn;
    private TextView mBindPhoneStatus;
    private TextView mFcmStatus;

    public static YJChildHomeFragment getInstance() {
        if (instance == null) {
            instance = new YJChildHomeFragment();
        }
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(ResLoader.get(getActivity()).layout("yj_child_home"), container, false);
        mChangePwdLayout = v.findViewById(ResLoader.get(getActivity()).id("gr_personal_center_changepwd_layout"));
        mBindPhoneLayout = v.findViewById(ResLoader.get(getActivity()).id("gr_personal_center_changebindphone_layout"));
        mFcmLayout = v.findViewById(ResLoader.get(getActivity()).id("gr_personal_center_fcm_layout"));
        mLogoutBtn = v.findViewById(ResLoader.get(getActivity()).id("gr_logout_account"));
        mBindPhoneStatus = (TextView) v.findViewById(ResLoader.get(getActivity()).id("gr_personal_center_changebindphone_status"));
        mFcmStatus = (TextView) v.findViewById(ResLoader.get(getActivity()).id("gr_personal_center_fcm_status"));
        mChangePwdLayout.setOnClickListener(this);
        mBindPhoneLayout.setOnClickListener(this);
        mFcmLayout.setOnClickListener(this);
        mLogoutBtn.setOnClickListener(this);
        // After setOnClickListener, which would make a done row clickable again.
        updateBindPhoneView("1".equals(YJState.get().getBindPhone()));
        updateRealNameVerifyView("1".equals(YJState.get().getFcm()));
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        jumpToRealName();
    }

    /**
     * The real-name prompt saves "yj_jump_fcm" and opens this tab; the flag is reset and the
     * real-name page shown.
     */
    private void jumpToRealName() {
        if (YJSharePreferences.getBoolean(getActivity(), "yj_jump_fcm")) {
            YJSharePreferences.save(getActivity(), "yj_jump_fcm", false);
            Log.i(TAG, "jump to the real-name page");
            YJInnerViewOperator.getInstance().toShowNextView(YJInnerViewOperator.PAGE_FCM, null);
        }
    }

    /**
     * A no-op until the view exists, so other pages may call it at any time.
     */
    public void updateBindPhoneView(boolean isBind) {
        if (mBindPhoneStatus == null) {
            return;
        }
        updateStatus(mBindPhoneStatus, mBindPhoneLayout, isBind, isBind ? "已绑定" : "未绑定");
    }

    public void updateRealNameVerifyView(boolean isFcm) {
        if (mFcmStatus == null) {
            return;
        }
        updateStatus(mFcmStatus, mFcmLayout, isFcm, isFcm ? "已认证" : "未认证");
    }

    /**
     * A done row turns grey and stops taking clicks.
     */
    private void updateStatus(TextView status, View row, boolean done, String text) {
        status.setText(text);
        status.setTextColor(status.getResources().getColor(ResLoader.get(status.getContext())
                .color(done ? "yj_gray_color" : "yj_theme_color")));
        if (done) {
            row.setClickable(false);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mLogoutBtn) {
            sendAction(103, null);
        } else if (v == mChangePwdLayout) {
            sendAction(102, null);
        } else if (v == mBindPhoneLayout) {
            sendAction(101, null);
        } else if (v == mFcmLayout) {
            sendAction(100, null);
            // 100 saves the flag and shows page 600 again, which may keep this tab as it is.
            jumpToRealName();
        }
    }

    /**
     * Called after logout (103): leaves the platform's pages.
     */
    @Override
    public void close() {
        YJInnerViewOperator.getInstance().exitPlatform();
    }
}
