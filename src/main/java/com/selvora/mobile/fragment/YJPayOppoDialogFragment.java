/*
 * Shows a full-screen payment dialog that lets the player pick one of two payment options and
 * confirm a price taken from YJPayParams. The constructor supplies the params, a ratio and two
 * hide flags. onCreateView fills the price labels, hides the flagged options and marks the one
 * that remains. Taps on the option rows update mPayType and the selection marks through
 * enterSelect. The confirm button calls enterSelect again with isPay set, which checks that the
 * matching client app is installed and then hands serverId, payMoney and orderid to
 * actionListener; when the client is missing, dialog shows a popup over this fragment's window
 * instead.
 */
package com.selvora.mobile.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvora.common.Log;
import com.selvora.common.ResLoader;
import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.YJPayParams;
import com.selvora.mobile.utils.Utils;

@SuppressLint("ValidFragment")
public class YJPayOppoDialogFragment extends YJBaseFragment implements
		View.OnClickListener {
	private ImageView mBackBtn, mImageAlipay, mImageWeicaht;
	private TextView mPayMoney;
	private RelativeLayout mLayoutAlipay;
	private LinearLayout mLayoutWeicaht;
	private String[] mWxResultParams;
	private Button mComfirmBtn;
	private Dialog mProgressdialog = null;
	private YJPayParams mParams;
	/**
	 * Multiplier from the price to the amount shown in mPayMoney.
	 */
	private int mRatio;
	/**
	 * 0 picks the mLayoutAlipay option and action code 301, 1 picks mLayoutWeicaht and action code
	 * 300; it starts at 1.
	 */
	private int mPayType = 1;
	private String serverId;
	private String orderid;
	private int payMoney;
	/**
	 * A value of 1 hides that option; any other value leaves it shown.
	 */
	private int hideAlipay= 0;
	private int hideWx=0;
	public YJPayOppoDialogFragment(YJPayParams mParams, int mRatio,int hideAlipay,int hideWx) {
		this.mParams = mParams;
		this.mRatio = mRatio;
		this.hideAlipay=hideAlipay;
		this.hideWx=hideWx;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NORMAL,
				android.R.style.Theme_Black_NoTitleBar_Fullscreen);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = inflater.inflate(
				ResLoader.get(getActivity()).layout("yj_pay_frame_oppo"),
				container);
		mBackBtn = (ImageView) view
				.findViewById(ResLoader.get(getActivity()).id("gr_oppo_dialog_title_bar_button_back"));
		mPayMoney = (TextView) view.findViewById(ResLoader.get(getActivity()).id(
				"gr_oppo_dialog_pay_money"));
		mImageAlipay = (ImageView)view.findViewById(ResLoader.get(getActivity()).id("gr_oppo_select_alipay"));
		mImageWeicaht = (ImageView)view.findViewById(ResLoader.get(getActivity()).id("gr_oppo_select_weichat"));
	
		mLayoutAlipay = (RelativeLayout)view.findViewById(ResLoader.get(getActivity()).id("gr_oppo_pay_part_layout_alipay"));
		mLayoutWeicaht =(LinearLayout)view.findViewById(ResLoader.get(getActivity()).id("gr_oppo_pay_part_layout_weichat"));
		mComfirmBtn = (Button)view.findViewById(ResLoader.get(getActivity()).id("gr_oppo_pay_comfirm"));
		mBackBtn.setOnClickListener(this);
		mLayoutAlipay.setOnClickListener(this);
		mLayoutWeicaht.setOnClickListener(this);
		mComfirmBtn.setOnClickListener(this);
		if (mParams != null) {
			// For example, a price of 6 with a ratio of 10 shows 60 followed by the suffix here,
			// while the confirm button shows 6.
			mPayMoney.setText(mParams.getPrice() * mRatio + "元宝");
			mComfirmBtn.setText("支付"+mParams.getPrice() +"元");
			payMoney=mParams.getPrice();
			// A null server id becomes the text "null" here; enterSelect later checks mParams
			// itself and replaces an empty id with "1".
			serverId=mParams.getServerId()+"";
			orderid=mParams.getOrderID();
		}
		
		
		// The hide flags only change visibility; which option is marked is decided by the checks
		// below.
		if (hideAlipay==1) {
			mLayoutAlipay.setVisibility(View.GONE);
		}
	
		if (hideWx==1) {
			mLayoutWeicaht.setVisibility(View.GONE);
			
		}
		// With exactly one option left it is preselected. With both shown no mark is set, so the
		// drawables come from the layout while mPayType stays 1. With both hidden, onClick blocks
		// the confirm button.
		if (hideAlipay==1 &&hideWx==0) {
			 mPayType = 1;
			 enterSelect(mPayType, false);
		}
		if (hideAlipay==0 && hideWx==1) {
			mPayType = 0;
			 enterSelect(mPayType, false);
		}
		
		return view;
	}

	@Override
	public void onClick(View v) {
		// A clicked view matches at most one of these fields, so the checks act as a chain even
		// though they are separate ifs.
		if (v == mBackBtn) {
			
			dismiss();
		}
		if (v == mLayoutWeicaht) {
			mPayType = 1;
			enterSelect(mPayType, false);
		}
		if (v == mLayoutAlipay) {
			mPayType = 0;
			enterSelect(mPayType, false);
		}
		if (v ==mComfirmBtn) {
			// Both options hidden means no payment path exists, so only a toast is shown.
			if (hideAlipay==1 && hideWx==1) {
				
				ToastUtils.toastShow(getActivity(), "支付系统正在维护");
				return;
			}
			enterSelect(mPayType,true);
		}
	}
	
	// Updates the selection marks, or starts the selected payment when isPay is true
		private void enterSelect(int mType,boolean isPay){
			
			
			// Selection only swaps the two mark drawables: mType 0 marks the first option, any
			// other value marks the second.
			if (!isPay ) {
				if (mType == 0) {
					mImageAlipay.setImageResource(ResLoader.get(getActivity()).drawable("yj_pay_select_true_oppo"));
					mImageWeicaht.setImageResource(ResLoader.get(getActivity()).drawable("yj_pay_select_false_oppo"));
				} else {
					mImageAlipay.setImageResource(ResLoader.get(getActivity()).drawable("yj_pay_select_false_oppo"));
					mImageWeicaht.setImageResource(ResLoader.get(getActivity()).drawable("yj_pay_select_true_oppo"));
				}
				
			}else {
				
				// Without params the confirm tap only logs and starts nothing.
				if (mParams == null) {
					Log.i(YJPayOppoDialogFragment.class.getName(), "toPay WdToBuyInfo is null");
				}else {
					
					// These defaults are written into mParams itself, so they persist for later
					// confirm taps.
					if (TextUtils.isEmpty(mParams.getServerId())) {
						mParams.setServerId("1");
						serverId = mParams.getServerId();
					}
					
					if (mParams.getProductDesc() == null) {
						mParams.setProductDesc("商品");
					}
					// The payment branch reads the field mPayType rather than the mType argument;
					// onClick passes the same value.
					switch (mPayType) {
					case 0:
						 if(!Utils.isAlipayClientAvailable(getActivity())){
							 dialog(getActivity(), "您未安装支付宝，请安装后重试！");
						     break;
						 }else {
							 // Without an actionListener the tap ends here and nothing is
							 // dispatched.
							 if (actionListener != null) {
									Bundle args = new Bundle();
									args.putString(
											"ActionCode.Argument.serverId",
											serverId);
									args.putString(
											"ActionCode.Argument.payCount",
											String.valueOf(payMoney));
									args.putString(
											"ActionCode.Argument.order",
											orderid);
									actionListener.handleAction(301,
											this, args);
								}
							}
							break;
						
					case 1:
						if(!Utils.isWeChatClientAvailable(getActivity())){
							dialog(getActivity(), "您未安装微信，请安装后重试！");
							break;
						}else {
							if (actionListener != null) {
								Bundle args = new Bundle();
								args.putString(
										"ActionCode.Argument.serverId",
										serverId);
								args.putString(
										"ActionCode.Argument.payCount",
										String.valueOf(payMoney));
								args.putString(
										"ActionCode.Argument.order",
										orderid);
								actionListener
								.handleAction(
										300,
										this, args);
							}
						}
						break;
					default:
						break;
					} 
				}
			}
		}
		
		
		/**
		 * Builds a popup telling the player that the payment client is missing. Both sides come
		 * from the screen width, so a 1080-pixel-wide screen gives 648 by 432 pixels.
		 */
		private void dialog(Activity ctx,String msg){
			final PopupWindow popupWindow = new PopupWindow(ctx);
			View view = ctx.getLayoutInflater().inflate(ResLoader.get(ctx).layout("yj_pay_intercept_ysdk"), null);
			popupWindow.setContentView(view);
			DisplayMetrics dmDisplayMetrics = new DisplayMetrics();
			ctx.getWindowManager().getDefaultDisplay()
					.getMetrics(dmDisplayMetrics);
			popupWindow.setWidth((int) (dmDisplayMetrics.widthPixels * 0.6));// 设置宽度
			popupWindow.setHeight((int) (dmDisplayMetrics.widthPixels * 0.4));// 设置高度
			// The transparent background drawable together with outside touch lets a tap outside
			// the popup close it.
			popupWindow.setOutsideTouchable(true);
			ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
			popupWindow.setBackgroundDrawable(dw);
			TextView tv = (TextView) view.findViewById(ResLoader.get(getActivity()).id("gr_pay_intercept_msg"));
			tv.setText(msg);
			Button button = (Button)view.findViewById(ResLoader.get(getActivity()).id("gr_pay_intercept_ok"));
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					popupWindow.dismiss();
				}
			});
			// Anchored to this fragment's dialog decor view, so the dialog must still be showing
			// when this runs.
			popupWindow.showAtLocation(getDialog().getWindow().getDecorView(),Gravity.CENTER,0,0);
		}
	
}
