/*
 * Keeps the pay-kind choice in three places at once: the recharge centre's static pay type, the
 * money fragment's kind label, and the two rows' backgrounds, and choose updates all of them
 * together.
 */
package com.selvora.mobile.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvora.common.ResLoader;
import com.selvora.mobile.alipay.YJPayType;
import com.selvora.mobile.widget.view.YJInnerFragementPayCenterView;

/**
 * Left side of the recharge centre: the pay kinds (Alipay, UnionPay). A pick becomes the centre's
 * pay type and is shown by the money fragment; Alipay is picked at the start.
 */
@SuppressLint("ValidFragment")
public class YJInnerChooseKindFragment extends YJBaseFragment implements View.OnClickListener {

    private YJInnerChooseMoneyFragment mMoneyFragment;
    private View mAlipayKind;
    private View mUpmpKind;

    /**
     * The money fragment is passed in, and its setPayType tolerates being called before its view
     * exists.
     */
    public YJInnerChooseKindFragment(YJInnerChooseMoneyFragment moneyFragment) {
        mMoneyFragment = moneyFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(ResLoader.get(getActivity()).layout("yj_pay_choose_kind"), container, false);
        mAlipayKind = v.findViewById(ResLoader.get(getActivity()).id("gr_choose_kind_alipay"));
        mUpmpKind = v.findViewById(ResLoader.get(getActivity()).id("gr_choose_kind_upmp"));
        mAlipayKind.setOnClickListener(this);
        mUpmpKind.setOnClickListener(this);
        // Every view creation resets the choice to Alipay, so a recreated view drops an earlier
        // UnionPay pick.
        choose(YJPayType.zhifubao);
        return v;
    }

    @Override
    public void onClick(View v) {
        // Any click not on the UnionPay row, the Alipay row included, picks Alipay.
        choose(v == mUpmpKind ? YJPayType.upmp : YJPayType.zhifubao);
    }

    private void choose(YJPayType payType) {
        YJInnerFragementPayCenterView.setmPayType(payType);
        mMoneyFragment.setPayType(payType);
        // Exactly one row gets the selected background; for example upmp gives the Alipay row
        // yj_choice_item_bg and the UnionPay row yj_choice_item_bg_select.
        mAlipayKind.setBackgroundResource(ResLoader.get(getActivity()).drawable(
                payType == YJPayType.zhifubao ? "yj_choice_item_bg_select" : "yj_choice_item_bg"));
        mUpmpKind.setBackgroundResource(ResLoader.get(getActivity()).drawable(
                payType == YJPayType.upmp ? "yj_choice_item_bg_select" : "yj_choice_item_bg"));
    }
}
