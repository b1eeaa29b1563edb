package com.selvora.mobile.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvora.common.ResLoader;
import com.selvora.game.sdk.net.model.CoinInfoResultBean;
import com.selvora.mobile.alipay.YJPayType;
import com.selvora.mobile.widget.YJInnerViewOperator;
import com.selvora.mobile.widget.YJTransferInfo;
import com.selvora.mobile.widget.view.YJInnerFragementPayCenterView;

/**
 * Right side of the recharge centre (YJInnerFragementPayCenterView): the amount to pay (info 9001)
 * and the chosen pay kind. Its button hands the click to the centre, which opens the kind's page.
 */
public class YJInnerChooseMoneyFragment extends YJBaseFragment implements View.OnClickListener {

    private TextView mKindText;
    private YJPayType mPayType = YJPayType.zhifubao;

    /**
     * Set by YJInnerChooseKindFragment, possibly before this view exists.
     */
    public void setPayType(YJPayType payType) {
        mPayType = payType;
        if (mKindText != null) {
            mKindText.setText("支付方式：" + (payType == YJPayType.upmp ? "银联支付" : "支付宝支付"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(ResLoader.get(getActivity()).layout("yj_pay_choose_money"), container, false);
        mKindText = (TextView) v.findViewById(ResLoader.get(getActivity()).id("gr_choose_money_kind"));
        setPayType(mPayType);
        // e.g. "您将充值：100元宝"; coin count and coin name from info 9001 and the coin info.
        YJTransferInfo info = YJInnerViewOperator.getInstance().getTransferInfo(YJInnerViewOperator.PAGE_PAY_CENTER);
        CoinInfoResultBean coinInfo = YJInnerFragementPayCenterView.mCoinInfo;
        if (info != null && info.getValueByKey("productCount") != null) {
            ((TextView) v.findViewById(ResLoader.get(getActivity()).id("gr_choose_money_count"))).setText(
                    Html.fromHtml("您将充值：<font color='red'><b>" + info.getValueByKey("productCount")
                            + "</b></font>" + (coinInfo == null ? "" : coinInfo.getbName())));
        }
        v.findViewById(ResLoader.get(getActivity()).id("gr_choose_money_sure")).setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        if (getParentContainer() instanceof View.OnClickListener) {
            ((View.OnClickListener) getParentContainer()).onClick(v);
        }
    }
}
