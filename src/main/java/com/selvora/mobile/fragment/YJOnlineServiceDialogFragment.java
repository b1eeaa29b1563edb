package com.selvora.mobile.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvora.common.ResLoader;
import com.selvora.mobile.utils.YJSharePreferences;

/**
 * Fullscreen online customer-service page: the agreement page's web view showing the URL stored
 * under "yj_customer_url".
 */
@SuppressLint("ValidFragment")
public class YJOnlineServiceDialogFragment extends YJRegisterAgreementDialogFragment {

    public YJOnlineServiceDialogFragment() {
        this(1);
    }

    /**
     * @param type the page type; 1, the online customer service, is the only one there is.
     */
    public YJOnlineServiceDialogFragment(int type) {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setUrl(YJSharePreferences.getString(getActivity(), "yj_customer_url"));
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ((TextView) view.findViewById(ResLoader.get(getActivity()).id("gr_title_bar_title"))).setText("在线客服");
        return view;
    }
}
