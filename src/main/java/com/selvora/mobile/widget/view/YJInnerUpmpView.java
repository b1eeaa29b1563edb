/*
 * Lets the player pick a preset top-up amount in yuan or type one, and keeps the matching coin
 * count as "productCount" in a transfer info cloned from the pay center page. The constructor
 * takes the coin info (exchange rate and coin name) from YJInnerPayCenterView.mCoinInfo, and
 * getBaseView puts the amount-choice layout into the shared frame. resume clones the
 * PAGE_PAY_CENTER info on creation, loads the preset amounts, and sets productCount from the
 * chosen preset. After that, grid taps and typed text each rewrite productCount. mCurrentChoice is
 * shared state: -1 while the amount field has focus, otherwise the index of the selected preset.
 * On confirm, onClick turns the count back into yuan, requires at least 5, and calls toPay once,
 * guarded by the static isClick.
 */
package com.selvora.mobile.widget.view;

import android.content.Context;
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
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvora.common.Log;
import com.selvora.common.ResLoader;
import com.selvora.game.sdk.net.RequestCallback;
import com.selvora.game.sdk.net.model.CoinInfoResultBean;
import com.selvora.mobile.alipay.YJPayType;
import com.selvora.mobile.widget.YJInnerViewOperator;
import com.selvora.mobile.widget.YJTransferInfo;

import java.util.Arrays;
import java.util.List;

public class YJInnerUpmpView extends YJBaseInnerView implements View.OnClickListener,RequestCallback {
	private static final String TAG ="GrInnerUpmpView";
	
	    private EditText mInputMoney;
	    private TextView mExchangeRateText;
	    private Button mSureButton;
	    private Context mContext;
	    
	    private ScrollView mScrollView;
	    private TextView mTitleLeftButton;
	    private TextView mTitleTextView;
	    
	    /**
	     * Index into mList of the selected preset; -1 while the typed amount field is focused.
	     */
	    private int mCurrentChoice = 0;
	    private List<String> mList;
	    private CoinInfoResultBean mCoinInfo;
	    private YJTransferInfo mToBuyInfo;
	    
	    private View mFrameView;
	    public YJInnerUpmpView(Context context) {
	        super(context);
	        mContext = context;
	        // Only a reference is kept; resume and setDefaultChoice still read the exchange rate
	        // straight from YJInnerPayCenterView.mCoinInfo.
	        mCoinInfo = YJInnerPayCenterView.mCoinInfo;
	    }

		@Override
		protected void initChildView(View view) {
			mTitleLeftButton = (TextView) view.findViewById(ResLoader.get(getContext()).id("gr_title_bar_button_left"));
			mTitleLeftButton.setText(ResLoader.get(getContext()).string("yj_topbar_ret"));
			mTitleLeftButton.setOnClickListener(this);
			
			mTitleTextView = (TextView)view.findViewById(ResLoader.get(getContext()).id("gr_title_bar_title"));
			mTitleTextView.setTextSize(16);
			mTitleTextView.setText("支付中心");
			
			
			mInputMoney = (EditText) findViewById(ResLoader.get(getContext()).id("gr_money_count"));
			mExchangeRateText = (TextView) view.findViewById(ResLoader.get(getContext()).id("gr_show_exchange_rate_text"));
			mExchangeRateText.setText("请选择充值金额");
			mSureButton = (Button)view.findViewById(ResLoader.get(getContext()).id("gr_sure_button"));
			mSureButton.setText("确认支付");
			
			mSureButton.setOnClickListener(this);
			mInputMoney.addTextChangedListener(mTextWatcher);
			mInputMoney.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// Focusing the amount field deselects every preset, so the grid highlights
					// nothing while the player types, and losing focus falls back to index 0.
					if (hasFocus) {
						if (mCurrentChoice != -1) {
							mCurrentChoice = -1;
						}
					}else{
						//重置
						mCurrentChoice = 0;
					}
				}
			});
			
		}
		@Override
		protected View getBaseView(LayoutInflater inflater) {
			mFrameView = inflater.inflate(ResLoader.get(getContext()).layout("yj_pay_frame"), null);	
			View choiceView = inflater.inflate(ResLoader.get(getContext()).layout("yj_pay_choice_money"), null);
			
			mScrollView = (ScrollView) mFrameView.findViewById(ResLoader.get(getContext()).id("gr_frame_scroll"));
			mScrollView.removeAllViews();
			mScrollView.addView(choiceView);
			return mFrameView;
			
		}
		
		@Override
		protected void initVariable() {
			isTitleVisible = false;
			isScrollView = false;
			mCurrentChoice = 0;
		}

		@Override
		protected void resume(boolean isCreate, int code) {
			if (isCreate) {
				try {
					// Info 9001 is read only when isCreate is true. Otherwise the mToBuyInfo
					// from an earlier resume is kept.
					mToBuyInfo = YJInnerViewOperator.getInstance()
							.getTransferInfo(YJInnerViewOperator.PAGE_PAY_CENTER).clone();
				} catch (CloneNotSupportedException e) {
					mToBuyInfo = null;
				}
			}else{
				Log.i(TAG, "resume boolean is false");
			}
			// The presets come from a string array resource; each entry must parse as an int,
			// because every use goes through Integer.parseInt.
			mList = Arrays.asList((getResources().getStringArray(ResLoader.get(getContext()).array("yj_alipay_choice"))));
			mTitleTextView.setText(String.format("支付中心", "银联支付"));
			
			// The preset closest to the incoming count is picked first, and productCount is then
			// rewritten from that preset.
			setDefaultChoice();
			// This overwrite means the page always opens with a preset amount times the rate,
			// never with the exact count it received.
			int rate = Integer.parseInt(YJInnerPayCenterView.mCoinInfo.getExchangeRate());
			mToBuyInfo.addElement("productCount", Integer.parseInt(mList.get(mCurrentChoice))*rate);
		}
		
		/**
		 * mToBuyInfo中的productCount为投币的单位个数，所以在比较时将其完全转换为整数单位
		 */
		private void setDefaultChoice() {
			if (mToBuyInfo != null) {
				int count = (Integer) mToBuyInfo.getValueByKey("productCount");
				if (count >= 1) {
					int rate = Integer.parseInt(YJInnerPayCenterView.mCoinInfo.getExchangeRate());
					for (int i = 0; i < mList.size(); i++) {
						if (count <= (Integer.parseInt(mList.get(i)))*rate) {
							mCurrentChoice = i;
							break;
						}else{
							mCurrentChoice = i;
						}
					}
					mToBuyInfo.addElement("productCount", Integer.parseInt(mList.get(mCurrentChoice).toString())*Integer.parseInt(mCoinInfo.getExchangeRate()));
				}else{
					mToBuyInfo.addElement("productCount", Integer.parseInt(mList.get(mCurrentChoice).toString())*Integer.parseInt(mCoinInfo.getExchangeRate()));
				}
			}
		}
		
		/**
		 * Builds the HTML confirmation line with the coin total in bold red, followed by the coin
		 * name. For example, count 20 at rate 10 gives 您将充值 then a red 200, then the name.
		 */
		private Spanned getResultShowText(int count){
			String newMessageInfo ="您将充值" + "<font color='red'><b>"+(Integer.parseInt(mCoinInfo.getExchangeRate()) * count) + "</b></font>"+ mCoinInfo.getbName();
			return Html.fromHtml(newMessageInfo);
		}	


	@Override
	public void onClick(View v) {
		if (v == mSureButton) {
				int count = (Integer) mToBuyInfo.getValueByKey("productCount");
				// Turns coins back into yuan by integer division, so 200 coins at rate 10 gives
				// 20, and any remainder is dropped before the minimum check.
				int mAlipayMoney = count / Integer.parseInt(mCoinInfo.getExchangeRate());
				// isClick blocks a second payment after the first accepted click; it is public and
				// static, so every instance shares it and it can only be reset from outside this
				// method.
				if (isAmountAllowed(mAlipayMoney) && !isClick) {
					isClick = true;
					toPay(YJPayType.upmp);
				}
		}else if (v == mTitleLeftButton) {
			// Before going back, the pay center's pay type is set to maxError.
			YJInnerPayCenterView.setmPayType(YJPayType.maxError);
			YJInnerViewOperator.getInstance().back(mContext);
		}
	}
	/**
	 * Set to true by the first accepted confirm click; nothing in this class sets it back to
	 * false.
	 */
	public static boolean isClick = false;
	 public void toPay(YJPayType payType) {
			switch (payType) {
			case upmp:
				if (mToBuyInfo == null) {
					Log.i(TAG, "toPay WdToBuyInfo is null");
				}
				break;

			default:
				break;
			}
		}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.i(TAG, "GrInnerUpmpView:onKeyDown");
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void pause() {
		Log.i(TAG, "GrInnerUpmpViewpause");
	    super.pause();
	}
	
	// 充值金额不得少于5元
	private boolean isAmountAllowed(int price){
		// Amounts under 5 yuan show a toast and return false; 5 or more return true.
		boolean result = false;
		if (price < 5) {
			Toast.makeText(mContext, "输入金额需不小于5元.", Toast.LENGTH_SHORT).show();
		} else {
			result = true;
		}
		return result;
	}

	@Override
	public void onRequestFinished(String requestID, Object result) {
		
	}
	

	
/**
 * Adapter for the preset grid. Each cell shows its amount followed by 元, and the cell at the outer
 * mCurrentChoice gets the selected background. setList must be called before the grid asks for a
 * count, because mList starts as null.
 */
public class GridAdapter extends BaseAdapter{
		
		private List<String> mList = null;
		private Context mContext;
		private LayoutInflater mInflater;
		public GridAdapter(Context mContext) {
			super();
			this.mContext = mContext;
			mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		/**
		 * 与数据源绑定
		 * @param mList
		 */
		public void setList(List<String> mList){
			this.mList = mList;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			View itemView = null;
			TextView textView = null;
			if (convertView == null) {
				// The TextView is stored as the tag of a new cell, so a recycled cell gets its
				// TextView back without another lookup.
				itemView = mInflater.inflate(ResLoader.get(getContext()).layout("yj_pay_gridview_item"), null);
				textView = (TextView)itemView.findViewById(ResLoader.get(getContext()).id("gr_text_item"));
				itemView.setTag(textView);
			}else {
				textView = (TextView)convertView.getTag();
				itemView = convertView;
			}
			
			final String tabName = mList.get(position);
			if(tabName != null){
				textView.setText(tabName+"元");
			}
			// When mCurrentChoice is -1 (the amount field is focused), no cell matches and every
			// cell gets the plain background.
			if (position == mCurrentChoice) {
				textView.setBackgroundResource(ResLoader.get(getContext()).drawable("yj_choice_item_bg_select"));
			}else {
				textView.setBackgroundResource(ResLoader.get(getContext()).drawable("yj_choice_item_bg"));
			}
			return itemView;
		}

	}
/**
 * Handles a tap on a preset: it clears the typed amount, moves the highlight to the tapped cell,
 * and sets productCount to that preset times the rate.
 */
private class MyItemClickLIstener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Clearing focus makes the focus listener reset mCurrentChoice to 0. The same-item
			// shortcut applies only when the typed field is neither focused nor filled.
			if (mInputMoney.hasFocus()) {
				mInputMoney.clearFocus();
			}else {
				if (mCurrentChoice == position && mInputMoney.length() == 0) {
					return;
				}
			}
			mInputMoney.setText("");
			TextView textView = (TextView) view.findViewById(ResLoader.get(getContext()).id("gr_text_item"));
			textView.setBackgroundResource(ResLoader.get(getContext()).drawable("yj_choice_item_bg_select"));
			// The old highlight is removed by child index mCurrentChoice, which is skipped when
			// nothing was selected (-1) or when the tapped cell was already the selected one.
			if (mCurrentChoice >= 0 && mCurrentChoice != position) {
				((TextView)parent.getChildAt(mCurrentChoice).findViewById(ResLoader.get(getContext()).id("gr_text_item"))).setBackgroundResource(ResLoader.get(getContext()).drawable("yj_choice_item_bg"));
			}
			mCurrentChoice = position;
			// For example, preset 50 at rate 10 stores 500.
			mToBuyInfo.addElement("productCount", Integer.parseInt(mList.get(mCurrentChoice))*Integer.parseInt(mCoinInfo.getExchangeRate()));
			Log.i(TAG, "mToBuyInfo: "+mToBuyInfo.toString());
		}
		
	}
/**
 * Only afterTextChanged does anything; the other two callbacks are empty.
 */
private TextWatcher mTextWatcher = new TextWatcher() {		
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) { 
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		// A typed amount replaces productCount with amount times rate, for example 20 at rate 10
		// gives 200. Clearing the field leaves the last value in place; a text that is no int (too
		// long, or not digits) gives 0, which the confirm button refuses.
		if (s != null) {
			String s1 = s.toString();
			if (!"".equals(s1)) {
				try {
					mToBuyInfo.addElement("productCount", Integer.parseInt(s1)*Integer.parseInt(mCoinInfo.getExchangeRate()));
				} catch (NumberFormatException e) {
					mToBuyInfo.addElement("productCount", 0);
				}
			}
		}
	}
};


}
