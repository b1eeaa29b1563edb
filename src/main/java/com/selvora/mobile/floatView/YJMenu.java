/*
 * A popup menu of four radio buttons shown beside the floating button, inflated from a left- or
 * right-side layout picked by the constructor's type. A tap on a button either dismisses the menu
 * and opens a matching dialog, or opens the personal-center page and stores a page index,
 * depending on the integer Utils.getIntFromMateData reads under YJSDK_GAME_TYPE. Every dismiss
 * starts a short limitTime countdown and sends message 10025 to the handler given to the
 * constructor. Touches on the radio group right of the floating button's left edge close it.
 */
package com.selvora.mobile.floatView;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.selvora.common.ResLoader;
import com.selvora.game.sdk.YJState;
import com.selvora.game.sdk.base.IActionListener;
import com.selvora.mobile.dialog.YJKeFuDialog;
import com.selvora.mobile.floatView.listener.YJFloatViewTouchListener;
import com.selvora.mobile.fragment.YJGiftDialogFragment;
import com.selvora.mobile.fragment.YJHomeDialogFragment;
import com.selvora.mobile.fragment.YJMsgDialogFragment;
import com.selvora.mobile.utils.Utils;
import com.selvora.mobile.widget.YJInnerViewOperator;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 悬浮球的菜单弹窗
 *
 */
public class YJMenu extends PopupWindow implements IMenu, View.OnClickListener, View.OnTouchListener{
	private Context mContext;
	private View mMeunView;
	private RadioGroup mRGroup;

	private Handler mHandler;

	private RadioButton mRbtnHomepage;
	private RadioButton mRbtnMSG;
	private RadioButton mRbtnGift;
	private RadioButton mRbtnCustomerService;

	private IActionListener actionListener;

	private Timer mTimer;

	/**
	 * A new timer is made on each dismiss, and cancelTimerLimit stops only the latest one.
	 */
	private Timer mTimerLimit;

	private ImageButton mFloatView;

	private int limitTime = 0;

	/**
	 * The context must be an Activity for the dialog branch of onClick, which casts it.
	 */
	public YJMenu(Context context, Handler handler, ImageButton floatView,int type) {
		this.mContext = context;
		this.mHandler = handler;
		this.mFloatView = floatView;
		// Stored before initMenu, because loadView reads it to pick the layout.
		this.locationType = type;
		initMenu();
	}

	private void initMenu() {
		loadView();
		mRGroup.setOnTouchListener(this);
		mRbtnHomepage.setOnClickListener(this);
		mRbtnMSG.setOnClickListener(this);
		mRbtnGift.setOnClickListener(this);
		mRbtnCustomerService.setOnClickListener(this);
		this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setOutsideTouchable(true);
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				// Counted down every 100 ms starting at once, so it stays above 0 for only about
				// 200 ms after a dismiss. The timer stops once it reaches 0.
				limitTime = 3;
				mTimerLimit = new Timer();
				mTimerLimit.schedule(new TimerTask() {
					@Override
					public void run() {
						limitTime--;
						if (limitTime <= 0) {
							cancelTimerLimit();
						}
					}
				}, 0, 100);
				// Sent on every dismiss, including those from onClick and onTouch; the float
				// view's handler in this document treats 10025 as menu closed and restarts its
				// countdown.
				Message msg = mHandler.obtainMessage();
				msg.what = 10025; // 通知悬浮球菜单已关闭
				msg.obj = false;
				mHandler.sendMessage(msg);
			}
		});
	}

	public final static int TYPE_LEFT = -1;
	public final static int TYPE_RIGHT = -2;
	/**
	 * Any type other than TYPE_RIGHT loads the left layout.
	 */
	private int locationType = TYPE_LEFT;
	protected void loadView() {
		if (locationType == TYPE_RIGHT) {
			mMeunView = LayoutInflater.from(mContext).inflate(ResLoader.get(mContext).layout("yj_floatview_right_bg"), null, false);
			mRGroup = (RadioGroup) mMeunView.findViewById(ResLoader.get(mContext).id("gr_rg_float_radiogroup_right"));
			mRbtnHomepage = (RadioButton) mMeunView.findViewById(ResLoader.get(mContext).id("gr_rbtn_float_homepage_right"));
			mRbtnMSG = (RadioButton) mMeunView.findViewById(ResLoader.get(mContext).id("gr_rbtn_float_msg_right"));
			mRbtnGift = (RadioButton) mMeunView.findViewById(ResLoader.get(mContext).id("gr_rbtn_float_gift_right"));
			mRbtnCustomerService = (RadioButton) mMeunView.findViewById(ResLoader.get(mContext).id("gr_rbtn_float_suggest_right"));
		}
		else {
			mMeunView = LayoutInflater.from(mContext).inflate(ResLoader.get(mContext).layout("yj_floatview_left_bg"), null, false);
			mRGroup = (RadioGroup) mMeunView.findViewById(ResLoader.get(mContext).id("gr_rg_float_radiogroup_left"));
			mRbtnHomepage = (RadioButton) mMeunView.findViewById(ResLoader.get(mContext).id("gr_rbtn_float_homepage_left"));
			mRbtnMSG = (RadioButton) mMeunView.findViewById(ResLoader.get(mContext).id("gr_rbtn_float_msg_left"));
			mRbtnGift = (RadioButton) mMeunView.findViewById(ResLoader.get(mContext).id("gr_rbtn_float_gift_left"));
			mRbtnCustomerService = (RadioButton) mMeunView.findViewById(ResLoader.get(mContext).id("gr_rbtn_float_suggest_left"));
		}
		this.setContentView(mMeunView);
	}

	/*-------------------------------------- public---------------------------------------------*/

	@Override
	public void setActionListener(IActionListener actionListener) {
		this.actionListener = actionListener;
		// Also given to the shared YJInnerViewOperator, whose page the non-dialog branch of
		// onClick opens.
		YJInnerViewOperator.getInstance().setActionListener(actionListener);
	}

	@Override
	public void cancelTimerLimit() {
		if (mTimerLimit != null) {
			mTimerLimit.cancel();
		}
	}

	@Override
	public int getLimitTime() {
		// 0 before the first dismiss; onDismiss sets it to 3 and its timer brings it back to 0.
		return limitTime;
	}

	@Override
	public void setLimitTime(int limitTime) {
		// The running timer keeps decrementing from the new value and stops only when it reaches 0
		// or below.
		this.limitTime = limitTime;
	}

	/*---------------------------------------- for regroup and button --------------------------------------*/


	@Override
	public void onClick(View v) {
		// Value 1 picks the dialog branch; any other value picks the personal-center page.
		if (Utils.getIntFromMateData(mContext, "YJSDK_GAME_TYPE") == 1) {
			// Dismissed before the dialog opens, so the dismiss listener's 10025 message is queued
			// first.
			this.dismiss();
			if (v == mRbtnHomepage) {
				YJHomeDialogFragment mHomeFragment = new YJHomeDialogFragment();
				mHomeFragment.setActionListener(actionListener);
				mHomeFragment.show(((Activity) mContext).getFragmentManager(),
						"HomeDialog");
			} else if (v == mRbtnMSG) {
				YJMsgDialogFragment mMsgFragment = new YJMsgDialogFragment();
				mMsgFragment.setActionListener(actionListener);
				mMsgFragment.show(((Activity) mContext).getFragmentManager(),
						"MsgDialog");
			} else if (v == mRbtnGift) {
				YJGiftDialogFragment mGiftFragment = new YJGiftDialogFragment();
				mGiftFragment.setActionListener(actionListener);
				mGiftFragment.show(((Activity) mContext).getFragmentManager(),
						"GiftDialog");
			} else if (v == mRbtnCustomerService) {
				YJKeFuDialog keFuDialog = new YJKeFuDialog(mContext);
				keFuDialog.setActionListener(actionListener);
				keFuDialog.show();
			}
		} else {
			YJInnerViewOperator.getInstance().toShowView(mContext, -1, YJInnerViewOperator.PAGE_PERSONAL_CENTER, null);
			if (v == mRbtnHomepage) {// 个人主页
				// The four buttons map to 10009 homepage, 10010 messages, 10011 gifts and 10012
				// customer service; an unmatched view leaves pageIndex as it was.
				YJState.get().pageIndex = 10009;
			} else if (v == mRbtnMSG) {// 个人消息
				YJState.get().pageIndex = 10010;
			} else if (v == mRbtnGift) {// 我的礼包
				YJState.get().pageIndex = 10011;
			} else if (v == mRbtnCustomerService) {// 意见反馈
				YJState.get().pageIndex = 10012;
			}
			this.dismiss();
			// Called after the dismiss, so the menu's own 10025 message is already queued.
			YJFloatViewTouchListener.getInstance().isFloatHint(false, 10024);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// event x is relative to the radio group, while getLeft is the floating button's left edge
		// in its own parent. Returning false leaves the event to the group's own handling.
		if (event.getX() > mFloatView.getLeft()) {
			this.dismiss();
		}
		return false;
	}

	/**
	 * 启动计时器，将悬浮球设为缩小状态
	 */
	private void startTimer() {
		// The first run has no delay and cancels the timer, so each call sets the shared touch
		// listener small once, at once, and the 5 s period never recurs.
		if (mTimer != null) {
			mTimer.cancel();
		}
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				YJFloatViewTouchListener.getInstance().setFloatSmall(true);
				cancelTimer();
			}
		}, 0, 5 * 1000);
	}

	private void cancelTimer() {
		// Null until startTimer has run.
		if (mTimer != null) {
			mTimer.cancel();
		}
	}

	@Override
	public View getMenuView() {
		// The view loadView inflated, from the left or right layout.
		return this.mMeunView;
	}

}
