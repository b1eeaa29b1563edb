/*
 * Screen for choosing a recharge amount, either from a grid of preset yuan values or by typing
 * one, and submitting it as action 301. The value stored under "productCount" in mToBuyInfo is
 * yuan multiplied by the exchange rate from the shared coin info. A preset click, a text change
 * and the default choice made in resume each rewrite that value, and confirm divides it back by
 * the rate to get yuan. mCurrentChoice is the highlighted preset, or -1 while the amount field has
 * focus. The static isClick flag blocks a second submit until the 301 reply reaches
 * notifyDataChanged.
 */
package com.selvora.mobile.widget.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvora.common.Log;
import com.selvora.common.ResLoader;
import com.selvora.game.sdk.net.RequestCallback;
import com.selvora.game.sdk.net.model.CoinInfoResultBean;
import com.selvora.game.sdk.net.model.LoginBaseResultBean;
import com.selvora.mobile.alipay.YJPayType;
import com.selvora.mobile.widget.YJInnerViewOperator;
import com.selvora.mobile.widget.YJTransferInfo;

import java.util.Arrays;
import java.util.List;

public class YJInnerAlipayView extends YJBaseInnerView
        implements View.OnClickListener, RequestCallback {

    private static final String TAG = "WdInnerAlipayView";
    /**
     * Kept here because the base class's context field is private.
     */
    private Context mContext;

    private ScrollView mScrollView;

    private View mFrameView;
    private TextView mTitleTextView;
    private TextView mTitleLeftButton;

    private EditText mInputMoney;

    private GridView mGridView;

    private Button mSureButton;

    /**
     * Index into mList of the highlighted preset. It is -1 while the typed-amount field has focus
     * and goes back to 0 when focus is lost.
     */
    private int mCurrentChoice = 0;

    /**
     * Taken once, at construction, from the pay center's static coin info. Other methods read that
     * static directly.
     */
    private CoinInfoResultBean mCoinInfo;

    private TextView mExchangeRateText;

    private YJTransferInfo mToBuyInfo;

    private List<String> mList;

    /**
     * Static, so it is shared by every instance. It is set on submit and cleared only by the 301
     * reply, and while it is set, confirm clicks do nothing.
     */
    public static boolean isClick = false;

    public YJInnerAlipayView(Context context)
    {
        super(context);
        mContext = context;
        mCoinInfo = YJInnerPayCenterView.mCoinInfo;
    }

    protected View getBaseView(LayoutInflater inflater)
    {
        mFrameView = inflater.inflate(
                ResLoader.get(mContext).layout("yj_pay_frame"), null);
        View view = inflater.inflate(
                ResLoader.get(mContext).layout("yj_pay_choice_money"), null);
        mScrollView = (ScrollView) mFrameView
                .findViewById(ResLoader.get(mContext).id("gr_frame_scroll"));
        // Replaces anything already in the frame's scroll view with the choice layout.
        mScrollView.removeAllViews();
        mScrollView.addView(view);
        return mFrameView;
    }

    protected void initVariable()
    {
        isTitleVisible = false;
        isScrollView = false;
        // Starts each initialisation on the first preset.
        mCurrentChoice = 0;
    }

    protected void initChildView(View view)
    {
        mTitleLeftButton = (TextView) view.findViewById(ResLoader.get(mContext)
                .id("gr_title_bar_button_left"));
        mTitleLeftButton.setText(ResLoader.get(mContext).string("yj_topbar_ret"));
        //设置事件监听.
        mTitleLeftButton.setOnClickListener(this);

        mTitleTextView = (TextView) view.findViewById(ResLoader.get(mContext)
                .id("gr_title_bar_title"));
        mTitleTextView.setTextSize(16f);
        mTitleTextView.setText("支付中心");

        // Looked up on this view rather than on the view passed in.
        mInputMoney = (EditText) findViewById(ResLoader.get(mContext)
                .id("gr_money_count"));

        mExchangeRateText = (TextView) view.findViewById(ResLoader
                .get(mContext).id("gr_show_exchange_rate_text"));
        mExchangeRateText.setText("请选择充值金额");

        mGridView = (GridView) view.findViewById(ResLoader.get(mContext)
                .id("gr_money_choice_grid"));
        mGridView.setOnItemClickListener(new MyItemClickLIstener());

        mSureButton = (Button) view.findViewById(ResLoader.get(mContext)
                .id("gr_sure_button"));
        mSureButton.setText("确认支付");
        mSureButton.setOnClickListener(this);
        mInputMoney.addTextChangedListener(mTextWatcher);
        mInputMoney.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // Focus switches to typed-amount mode. Losing focus selects preset 0 again, but
                // productCount is not rewritten here.
                if (hasFocus) {
                    if (mCurrentChoice != -1) {
                        mCurrentChoice = -1;
                    }
                } else {
                    mCurrentChoice = 0;
                }
            }
        });
    }

    protected void resume(boolean isCreate, int code)
    {

        // The transfer info is fetched again only when isCreate is true. Otherwise the
        // previous mToBuyInfo is kept.
        if (isCreate) {
            try {
                this.mToBuyInfo = YJInnerViewOperator.getInstance()
                        .getTransferInfo(YJInnerViewOperator.PAGE_PAY_CENTER).clone();

            } catch (CloneNotSupportedException e) {
                this.mToBuyInfo = null;
            }
        } else {
            Log.i(TAG, "resume boolean is false");
        }

        // Presets are whole-yuan strings from an array resource, and each one must parse as an
        // int.
        mList = Arrays.asList(getResources().getStringArray(
                ResLoader.get(getContext()).array("yj_alipay_choice")));
        mTitleTextView.setText(String.format("支付中心", "支付宝"));

        // Needs mList, so it runs after the list is loaded. The adapter created next reads the
        // resulting mCurrentChoice to highlight a cell.
        setDefaultChoice();
        GridAdapter adapter = new GridAdapter(mContext);
        adapter.setList(mList);
        mGridView.setAdapter(adapter);
        int rate = Integer.parseInt(YJInnerPayCenterView.mCoinInfo.getExchangeRate());
        // Example: preset "10" with rate "10" stores 100. The Integer.parseInt calls throw
        // NumberFormatException if the rate or a preset is not an int.
        mToBuyInfo.addElement("productCount", Integer.parseInt(mList.get(mCurrentChoice)) * rate);

    }

    /**
     * Picks the first preset, in list order, whose coin value covers the requested productCount
     * and rewrites productCount to that preset's value. Example: presets 6, 30, 68 at rate 10 with
     * productCount 250: 60 is too small and 300 covers it, so the index is 1 and productCount
     * becomes 300. A count below 1 keeps the current choice. The cast throws if the key holds a
     * non-Integer, and unboxing throws if it holds null.
     */
    private void setDefaultChoice() {
        if (this.mToBuyInfo != null) {
            int coinCount = (Integer) this.mToBuyInfo.getValueByKey("productCount");
            if (coinCount >= 1) {
                int rate = Integer.parseInt(YJInnerPayCenterView.mCoinInfo.getExchangeRate());
                for (int i = 0; i < mList.size(); i++) {
                    if (coinCount <= Integer.parseInt(mList.get(i)) * rate) {
                        mCurrentChoice = i;
                        break;
                    }
                    // Assigned on every miss so that, when nothing covers the count, the loop ends
                    // on the last preset.
                    mCurrentChoice = i;
                }
                mToBuyInfo.addElement(
                        "productCount",
                        Integer.parseInt(mList.get(mCurrentChoice))
                                * Integer.parseInt(mCoinInfo
                                .getExchangeRate()));
            } else {
                mToBuyInfo.addElement(
                        "productCount",
                        Integer.parseInt(mList.get(mCurrentChoice))
                                * Integer.parseInt(mCoinInfo
                                .getExchangeRate()));
            }
        }

    }

    /**
     * Only afterTextChanged acts. Empty text leaves productCount unchanged, and otherwise typing
     * "50" at rate 10 stores 500.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                  int arg3) {

        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {

        }

        @Override
        public void afterTextChanged(Editable arg0) {
            if (arg0 != null) {
                String money = arg0.toString();
                if (!"".equals(money)) {

                    // A text that is no int (too long, or not digits) gives 0, which confirm refuses.
                    try {
                        mToBuyInfo.addElement("productCount", Integer.parseInt(money)
                                * Integer.parseInt(mCoinInfo.getExchangeRate()));
                    } catch (NumberFormatException e) {
                        mToBuyInfo.addElement("productCount", 0);
                    }

                }
            }
        }
    };

    /**
     * Builds HTML text with the coin amount in bold red, followed by the coin name. Example: value
     * 6 at rate 10 shows 60.
     */
    private Spanned getResultShowText(int value) {
        String newMessageInfo = "您将充值:<font color='red'><b>"
                + Integer.parseInt(mCoinInfo.getExchangeRate()) * value
                + "</b></font>" + mCoinInfo.getbName();
        return Html.fromHtml(newMessageInfo);
    }

    /**
     * An inner class so that getView can read the outer mCurrentChoice. setList must be called
     * before the grid asks for the count.
     */
    public class GridAdapter extends BaseAdapter {

        private Context mContext;

        private LayoutInflater mInflater;

        private List<String> mList = null;

        public GridAdapter(Context context) {
            mContext = context;
            mInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public void setList(List<String> list) {
            this.mList = list;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int arg0) {
            return mList.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            TextView textView;
            // The TextView is stored as the tag, so recycled cells skip the lookup.
            if (view == null) {
                view = mInflater.inflate(ResLoader.get(mContext)
                        .layout("yj_pay_gridview_item"), null);
                textView = (TextView) view.findViewById(ResLoader.get(mContext)
                        .id("gr_text_item"));
                view.setTag(textView);
            } else {
                textView = (TextView) view.getTag();
            }
            String text = mList.get(position);
            if (text != null) {
                textView.setText(text + "元");
            }
            // Both branches set a background because a recycled cell may still carry an earlier
            // highlight.
            if (position == mCurrentChoice) {
                textView.setBackgroundResource(ResLoader.get(mContext)
                        .drawable("yj_choice_item_bg_select"));
            } else {
                textView.setBackgroundResource(ResLoader.get(mContext)
                        .drawable("yj_choice_item_bg"));
            }
            return view;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mSureButton) {
            // Integer division back to yuan: productCount 500 at rate 10 gives 50. A typed value
            // that failed to parse stored 0, which fails the minimum check.
            int payCount = ((Integer) mToBuyInfo.getValueByKey("productCount"))
                    / Integer.parseInt(mCoinInfo.getExchangeRate());

            // isAmountAllowed is evaluated first, so the toast appears for a low amount even while
            // a submit is pending.
            if (isAmountAllowed(payCount) && !isClick) {
                isClick = true;
                toPay(YJPayType.zhifubao);
            }
        } else if (v == mTitleLeftButton) {
            // Sets the pay center's pay type before navigating back.
            YJInnerPayCenterView.setmPayType(YJPayType.maxError);
            YJInnerViewOperator.getInstance().back(mContext);
        }
    }

    /**
     * Only zhifubao is handled, and other pay types do nothing. The yuan amount is derived again
     * with the same division as in onClick.
     */
    public void toPay(YJPayType payType) {
        switch (payType) {
            case zhifubao:
                // 处理支付宝
                if (mToBuyInfo == null) {
                    Log.i(TAG, "toPay WdToBuyInfo is null");
                    return;
                }
                // Sent like the pay pickers: server id and order from info 9001, the amount in yuan.
                Bundle args = new Bundle();
                args.putString("ActionCode.Argument.serverId", (String) mToBuyInfo.getValueByKey("serverId"));
                args.putString("ActionCode.Argument.payCount", String.valueOf(((Integer) mToBuyInfo
                        .getValueByKey("productCount")) / Integer.parseInt(mCoinInfo.getExchangeRate())));
                args.putString("ActionCode.Argument.order", (String) mToBuyInfo.getValueByKey("order"));
                // The reply to this code is the only one notifyDataChanged acts on.
                sendAction(301, args);
                break;
        }


    }

    /**
     * The dialog cannot be cancelled, so its single button is the only way out, and that button
     * also exits the platform.
     */
    private void dialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setMessage("充值失败,请重试......");
        builder.setNegativeButton(
                getContext().getString(
                        ResLoader.get(getContext()).string("yj_show_ensure")),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        YJInnerViewOperator.getInstance().exitPlatform();
                    }
                });
        builder.create().show();
    }

    /**
     * If the input has focus, focus is cleared first, which resets mCurrentChoice to 0 through the
     * focus listener. The click then proceeds even for the same position. Without focus and with
     * the field empty, re-clicking the current preset is ignored.
     */
    private class MyItemClickLIstener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            if (mInputMoney.hasFocus()) {
                mInputMoney.clearFocus();
            } else {
                // This check only runs when the field had no focus.
                if (mCurrentChoice == position && mInputMoney.length() == 0) {
                    return;
                }
            }
            mInputMoney.setText("");
            TextView textView = (TextView) view.findViewById(ResLoader.get(
                    mContext).id("gr_text_item"));
            textView.setBackgroundResource(ResLoader.get(mContext).drawable(
                    "yj_choice_item_bg_select"));

            // -1 means a typed amount, with no preset highlighted to undo; the cell just
            // highlighted stays so.
            if (mCurrentChoice >= 0 && mCurrentChoice != position) {
                // getChildAt counts visible children, so this matches the adapter position only
                // while the first grid item is the first visible child.
                parent.getChildAt(mCurrentChoice)
                        .findViewById(
                                ResLoader.get(mContext).id("gr_text_item"))
                        .setBackgroundResource(
                                ResLoader.get(mContext).drawable(
                                        "yj_choice_item_bg"));
            }
            mCurrentChoice = position;
            // Example: preset "30" at rate 10 stores 300.
            mToBuyInfo.addElement("productCount",
                    Integer.parseInt(mList.get(mCurrentChoice))
                            * Integer.parseInt(mCoinInfo.getExchangeRate()));
            Log.i(TAG, "mToBuyInfo: " + mToBuyInfo.toString());

        }

    }

    @Override
    public void onRequestFinished(String flag, Object result) {
    }

    /**
     * The answer to 301 (ret 1 = paid) shows the result page 9070; otherwise the failure dialog.
     */
    @Override
    public void notifyDataChanged(int action, Object data) {
        // Other action codes leave isClick set.
        if (action != 301) {
            return;
        }
        isClick = false;
        // A null result or any ret other than 1 leads to the failure dialog.
        LoginBaseResultBean result = (LoginBaseResultBean) data;
        if (result != null && result.ret == 1) {
            YJTransferInfo info = new YJTransferInfo(9070);
            info.addElement("pay_pass_type", 0);
            YJInnerViewOperator.getInstance().toShowNextView(9070, info);
        } else {
            dialog(getContext());
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        Log.i(TAG, "WdInnerAlipayView:onKeyDown");
        // Only logs, then uses the inherited key handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void pause() {
        Log.i(TAG, "WdInnerAlipayViewpause");
        // Only logs before the inherited pause.
        super.pause();
    }

    /**
     * The minimum is 5 yuan: 4 shows a toast and returns false, and 5 returns true.
     */
    private boolean isAmountAllowed(int money) {
        boolean result = false;
        if (money < 5) {
            Toast.makeText(mContext, "输入金额需不小于5元.", Toast.LENGTH_SHORT).show();
        } else {
            result = true;
        }
        return result;
    }

}
