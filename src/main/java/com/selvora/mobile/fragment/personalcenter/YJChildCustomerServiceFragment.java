/*
 * A shared instance builds the tab: onCreateView binds the three rows and fills them from
 * preferences through setCustomerService; on the first open after login it sends 215 once, and
 * notifyDataChanged refills the rows when 215 answers. Clicks dial the phone number, open the
 * online page or copy the QQ number.
 */
package com.selvora.mobile.fragment.personalcenter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvora.common.ResLoader;
import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.YJState;
import com.selvora.mobile.fragment.YJBaseFragment;
import com.selvora.mobile.fragment.YJOnlineServiceDialogFragment;
import com.selvora.mobile.utils.StringHelper;
import com.selvora.mobile.utils.Utils;
import com.selvora.mobile.utils.YJSharePreferences;

/**
 * Customer-service tab of the personal centre (twin of YJKeFuDialog): QQ, phone and online rows
 * from the stored "yj_customer_*" values. The first open after login reports the role first
 * (215) and fills the rows from its answer.
 */
public class YJChildCustomerServiceFragment extends YJBaseFragment implements View.OnClickListener {

    /**
     * One instance is reused across opens; its view fields point at the views of the latest
     * onCreateView.
     */
    private static YJChildCustomerServiceFragment instance;

    private View mQQLayout;
    private View mPhoneLayout;
    private View mOnlineLayout;
    private TextView mQQText;
    private TextView mPhoneText;
    private View mEmptyView;

    public static YJChildCustomerServiceFragment getInstance() {
        if (instance == null) {
            instance = new YJChildCustomerServiceFragment();
        }
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(ResLoader.get(getActivity()).layout("yj_child_kefu"), container, false);
        mQQLayout = v.findViewById(ResLoader.get(getActivity()).id("gr_kefu_qqonline_layout_dialog"));
        mPhoneLayout = v.findViewById(ResLoader.get(getActivity()).id("gr_kefu_phone_layout_dialog"));
        mOnlineLayout = v.findViewById(ResLoader.get(getActivity()).id("gr_kefu_online_layout_dialog"));
        mQQText = (TextView) v.findViewById(ResLoader.get(getActivity()).id("yj_tv_qq"));
        mPhoneText = (TextView) v.findViewById(ResLoader.get(getActivity()).id("gr_kefu_phone_tv_dialog"));
        mEmptyView = v.findViewById(ResLoader.get(getActivity()).id("yj_layout_kefu_empty"));
        mQQLayout.setOnClickListener(this);
        mPhoneLayout.setOnClickListener(this);
        mOnlineLayout.setOnClickListener(this);
        setCustomerService();

        // All three conditions must hold: logged in, flag still set, and role data present;
        // without role data the flag stays set, so a later open can still report.
        if (YJState.get().isLogged() && YJState.get().isUserFirstOpenCustomer
                && YJState.get().getUserExtraData() != null) {
            // Cleared before sending, so reopening the tab while 215 is pending does not send it
            // again.
            YJState.get().isUserFirstOpenCustomer = false;
            sendAction(215, null);
        }
        return v;
    }

    /**
     * A row shows only when its value is non-blank; the empty note when all three are empty.
     */
    private void setCustomerService() {
        // Read anew on each call, so a refill after 215 picks up the values stored since.
        String qq = YJSharePreferences.getString(mQQText.getContext(), "yj_customer_qq");
        String phone = YJSharePreferences.getString(mQQText.getContext(), "yj_customer_phonenum");
        String url = YJSharePreferences.getString(mQQText.getContext(), "yj_customer_url");
        mQQText.setText("QQ " + qq);
        mPhoneText.setText(phone);
        mQQLayout.setVisibility(StringHelper.isNotBlank(qq) ? View.VISIBLE : View.GONE);
        mPhoneLayout.setVisibility(StringHelper.isNotBlank(phone) ? View.VISIBLE : View.GONE);
        mOnlineLayout.setVisibility(StringHelper.isNotBlank(url) ? View.VISIBLE : View.GONE);
        // The note shows only when all three values are empty; for example an empty QQ, a set
        // phone and an empty URL show just the phone row.
        mEmptyView.setVisibility(TextUtils.isEmpty(qq) && TextUtils.isEmpty(phone) && TextUtils.isEmpty(url)
                ? View.VISIBLE : View.GONE);
    }

    /**
     * The answer to 215 comes after the contacts were stored.
     */
    @Override
    public void notifyDataChanged(int action, Object data) {
        // A null mQQText means no view was created yet, so an answer then is ignored rather than
        // touching unbound views.
        if (action == 215 && mQQText != null) {
            setCustomerService();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mPhoneLayout) {
            // ACTION_DIAL only fills in the number, so no call permission is needed.
            try {
                // The number is read again from preferences, not from the shown text.
                Intent intent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + YJSharePreferences.getString(getActivity(), "yj_customer_phonenum")));
                startActivity(intent);
            } catch (Exception e) {
                // A failed start, such as no dialer app, is only printed.
                e.printStackTrace();
            }
        } else if (v == mOnlineLayout) {
            // Shown on the activity's own fragment manager, so it opens as its own fullscreen
            // dialog.
            new YJOnlineServiceDialogFragment(1).show(getActivity().getFragmentManager(), "OnlineServiceDialog");
        } else if (v == mQQLayout) {
            // Without a QQ client the number is not copied, only the hint is shown.
            if (!Utils.isQQClientAvailable(getActivity())) {
                ToastUtils.toastShow(getActivity(), "请安装QQ");
            } else {
                Utils.copyQQ2Clipboard(getActivity(), YJSharePreferences.getString(getActivity(), "yj_customer_qq"));
                ToastUtils.toastShow(getActivity(), "已复制QQ号至剪切板");
            }
        }
    }
}
