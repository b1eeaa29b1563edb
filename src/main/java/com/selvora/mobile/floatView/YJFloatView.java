/*
 * Shows a floating button in a popup window pinned over an activity's content view, and swaps it
 * to an edge icon after a short idle countdown. startFloatView must run first: it stores the
 * activity and listener, builds or reuses the layout, shows the popup, then wires a shared touch
 * listener and a cached menu click listener to the button. Those listeners and the menu report
 * back through mHandler messages, which show or hide the button, track the open menu and the
 * docking side, and restart or cancel the countdown. onDestroyFloatView undoes a start.
 */
package com.selvora.mobile.floatView;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.selvora.common.Log;
import com.selvora.common.ResLoader;
import com.selvora.game.sdk.YJState;
import com.selvora.game.sdk.base.IActionListener;
import com.selvora.mobile.floatView.listener.IFloatViewClickListener;
import com.selvora.mobile.floatView.listener.IFloatViewTouchListener;
import com.selvora.mobile.floatView.listener.YJFloatMenuOnClickListener;
import com.selvora.mobile.floatView.listener.YJFloatViewTouchListener;
import com.selvora.mobile.utils.ScreenUtils;
import com.selvora.mobile.widget.YJFixedPopupWindow;

import java.util.Timer;
import java.util.TimerTask;

public class YJFloatView extends YJFixedPopupWindow implements IFloatView {

	/**
	 * Created on the first getInstance call and returned by every later one, so a new activity
	 * restarts the same object.
	 */
	private static YJFloatView mInstance;

	protected Activity context;
	protected IActionListener actionListener;

	private View floatLayout;

	private Timer mTimer;

	/**
	 * Set on the timer thread at tick 28 and cleared by message 10021; while set, message 10017
	 * shows the button without restarting the countdown.
	 */
	private boolean mIsFloatViewSmall;

	/**
	 * True between messages 10020 and 10025; while true, every handled message ends by cancelling
	 * the countdown.
	 */
	private boolean mIsPopMenuShow;
	private IFloatViewClickListener mFloatViewOnClickListener;
	/**
	 * Only setPosition and getPosition use these; the popup itself is placed through update and
	 * the touch listener.
	 */
	private int positionX;
	private int positionY;

	/**
	 * These values are both handler message codes and the docking side kept in mPosition; the
	 * right side makes the countdown move the popup to the right edge.
	 */
	private final int POSITIONLEFT = 10013;
	private final int POSITIONRIGHT = 10022;

	private int mPosition = POSITIONLEFT;

	protected ImageButton floatView;

	protected int parentWidth;
	protected int parentHeight;
	protected int screenWidth;
	protected View parentView;

	protected YJFloatView() { }

	public static YJFloatView getInstance() {
		if (mInstance == null) {
			mInstance = new YJFloatView();
		}
		return mInstance;
	}
	/**
	 * True only between the end of initView in startFloatView and onDestroyFloatView.
	 */
	private boolean isInit = false;
	@Override
	public boolean isInit() { return isInit;}

	@Override
	public int getContentWidth() {
		return getContentView().getWidth();
	}

	@Override
	public int getContentHeight() {
		return getContentView().getHeight();
	}

	@Override
	public ImageButton getFloatView() {
		return floatView;
	}

	@Override
	public int[] getPosition() {
		return new int[] { positionX, positionY };
	}

	@Override
	public void setPosition(int x, int y) {
		this.positionX = x;
		this.positionY = y;
	}

	/**
	 * 启动悬浮球
	 * @param c			activity上下文
	 * @param action	动作监听器
	 */
	@Override
	public final void startFloatView(final Activity c, IActionListener action) {
		this.context = c;
		this.actionListener = action;
		// Built anew for this activity; one from an earlier start keeps that start's activity.
		mFloatViewOnClickListener = null;
		initView();
		isInit = true;
		floatView.setOnTouchListener(getFloatViewTouchListener());
		floatView.setOnClickListener(getFloatViewClickListener());
		startTimer();
	}

	@Override
	public final void setActionListener(IActionListener action) {
		this.actionListener = action;
	}

	private void initView() {
		floatLayout = createView();
		ViewGroup decorView = (ViewGroup) context.getWindow().getDecorView();
		View v = decorView.getChildAt(0); // 第一个子View就是内容视图.
		this.parentView = v;
		parentWidth = YJState.get().mainWidth;
		screenWidth = ScreenUtils.getScreenWidth(context);
		// getHeight is 0 if the content view has not been laid out yet, while the width comes from
		// shared state instead.
		parentHeight = this.parentView.getHeight();
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setContentView(floatLayout);
		// isInit is still false here, so the touch listener returned has not yet been given this
		// start's sizes before it records the 0,0 origin.
		if (!isShowing()) {
			showAtLocation(v, Gravity.LEFT | Gravity.TOP, 0, 0);
			getFloatViewTouchListener().setRecodePosition(true, 0, 0);
		}
	}

	protected View createView() {
		View view = getFloatLayout();
		if (view != null) {
			return view;
		} else {
			// floatView is assigned only on this branch, so later starts keep the button found by
			// the first inflate.
			view = LayoutInflater.from(context).inflate(ResLoader.get(context).layout("yj_service_floatwindow"), null, false);
			floatView = (ImageButton) view.findViewById(ResLoader.get(context).id("img_floatwindows"));
			return view;
		}
	}

	protected View getFloatLayout() {
		return floatLayout;
	}

	/**
	 * 悬浮球触摸监听
	 * @return IFloatViewTouchListener
	 */
	@Override
	public final IFloatViewTouchListener getFloatViewTouchListener() {
		return getTouchListener();
	}

	/**
	 * Once started, every call re-passes this view, its handler and the parent sizes to the shared
	 * touch listener; before that the listener is returned unchanged.
	 */
	protected IFloatViewTouchListener getTouchListener() {
		if (isInit()) {
			YJFloatViewTouchListener.getInstance().setFloatViewOnTouch(context, mHandler, this, parentWidth,
					parentHeight);
		}
		return YJFloatViewTouchListener.getInstance();
	}

	protected IFloatViewClickListener getFloatViewClickListener() {
		// Built once for each startFloatView and cached. It keeps the context, parent view and width
		// of that start, and later setActionListener calls are not passed to it.
		if (mFloatViewOnClickListener == null) {
			mFloatViewOnClickListener = new YJFloatMenuOnClickListener(context, mHandler, this, parentView,
					parentWidth);
			mFloatViewOnClickListener.setActionListener(actionListener);
		}
		return mFloatViewOnClickListener;
	}

	/**
	 * The no-argument Handler constructor binds it to the looper of the thread that creates this
	 * instance.
	 */
	protected final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 10017: // 重新显示悬浮球
					// A small button stays small; only the full-size case restarts the countdown.
					if (!mIsFloatViewSmall) {
						startTimer();
					}
					floatLayout.setVisibility(View.VISIBLE);
					getFloatViewClickListener().setPopToHint(false);
					getFloatViewTouchListener().setPopShow(false);
					break;
				case 10002: // 隐藏悬浮球
					floatLayout.setVisibility(View.GONE);
					getFloatViewClickListener().setPopToHint(true);
					break;
				case 10025: // 菜单关闭
					mIsPopMenuShow = false;
					getFloatViewTouchListener().setPopShow(false);
					startTimer();
					getFloatViewClickListener().cancelTimer();
					break;
				case 10020: // 菜单显示
					mIsPopMenuShow = true;
					getFloatViewTouchListener().setPopShow(true);
					cancelTimer();
					break;
				case 10021: // 恢复正常大小
					floatView.setBackgroundResource(
							ResLoader.get(YJFloatView.this.getContentView().getContext())
									.drawable("yj_toolbar_normalbtn"));
					mIsFloatViewSmall = false;
					getFloatViewTouchListener().setFloatSmall(false);
					startTimer();
					break;
				case 10026:
					getFloatViewClickListener().viewLeftAndRightDismiss();
					break;
				case POSITIONLEFT: // 贴靠左侧
				case POSITIONRIGHT: // 贴靠右侧
					// Both side codes share this branch, so msg.what itself becomes the stored
					// side.
					mPosition = msg.what;
					getFloatViewClickListener().setPosition(mPosition);
					startTimer();
					break;
				case 10024:
					getFloatViewTouchListener().setPopShow(false);
					break;
				case 10023:
					cancelTimer();
					break;
				default:
					break;
			}
			// Runs after every case, so a countdown restarted above, for example by a docking
			// message, is stopped again while the menu is open.
			if (mIsPopMenuShow) {
				cancelTimer();
			}
		}

	};

	private boolean mIsFirLogin = true;

	/**
	 * rightMove is computed once, on the first right-side swap; rightPosition is set once from the
	 * screen width but replaced whenever the parent-width test below passes.
	 */
	private int rightMove = 0;
	private int rightPosition;
	/**
	 * Marks the button full size, drops any earlier timer and schedules a fresh one ticking every
	 * 100 ms, the first at once. Every call except the very first also tells the touch listener a
	 * timer has started.
	 */
	private void startTimer() {
		getFloatViewTouchListener().setFloatSmall(false);
		if (mTimer != null) {
			mTimer.cancel();
		}
		if (!mIsFirLogin) {
			getFloatViewTouchListener().setStartTimer(true);
		} else {
			mIsFirLogin = false;
		}
		final Timer timer = new Timer();
		mTimer = timer;
		mTimer.schedule(new TimerTask() {
			// Each countdown counts its own ticks, so a restart on the UI thread starts from zero.
			private int mCnt;

			@Override
			public void run() {
				mCnt++;
				// With the first tick at 0 ms, tick 28 lands about 2.7 s in, so the small flag is
				// set about 200 ms before the icon changes at tick 30.
				if (mCnt == 28) {
					mIsFloatViewSmall = true;
					getFloatViewTouchListener().setFloatSmall(true);
				}
				if (mCnt >= 30) { // 计时3秒后切换为贴边图标
					// The icon and position change touch views, so they are posted to the button's
					// thread; the left icon is set first and replaced on the right side.
					floatView.post(new Runnable() {
						@Override
						public void run() {
							Log.w("startTimer");
							floatView.setBackgroundResource(getLeftToolBarIconId());
							if (mPosition == POSITIONRIGHT) {
								floatView.setBackgroundResource(getRightToolBarIconId());
								getContentView().measure(0,0);
								if (rightMove == 0) {
									// Example: a content width of 162 gives 162*80/162 = 80, so on
									// a screen 2400 wide x becomes 2320 and about half the button
									// lies past the edge.
									rightMove = getContentView().getWidth()*80/162;
								}
								if (rightPosition == 0){
									rightPosition = screenWidth - rightMove;
								}
								// Used when the parent is nonzero, narrower than the screen and
								// short of it by under a quarter: screen 2400, parent 2200 gives
								// 200 < 600, so x = 2200 - 80 = 2120.
								if (screenWidth>parentWidth && parentWidth!= 0 && screenWidth - parentWidth < (screenWidth / 4)){
									rightPosition = parentWidth-rightMove;
								}
								// Width and height of -1 keep the popup's size; y comes from the
								// touch listener.
								update(rightPosition,getFloatViewTouchListener().getY(),-1,-1);
							}
						}
					});
					// Its own timer: mTimer may already hold a countdown that startTimer began.
					timer.cancel();
				}
			}
		}, 0, 100);
	}

	protected int getLeftToolBarIconId(){
		return ResLoader.get(context).drawable("yj_toolbar_normalbtn_left");
	}

	protected int getRightToolBarIconId(){
		return ResLoader.get(context).drawable("yj_toolbar_normalbtn_right");
	}

	/**
	 * mTimer is not cleared, so a repeated cancel simply cancels the same timer again.
	 */
	private void cancelTimer() {
		if (mTimer != null) {
			mTimer.cancel();
		}
	}

	/**
	 * 移除悬浮球
	 * 
	 */
	@Override
	public final void onDestroyFloatView() {
		// Does nothing unless started. Order: destroy the cached click listener, dismiss the
		// popup, reset the side to left in the listener and here, clear the touch listener, stop
		// the countdown.
		if (isInit()) {
			if (getFloatViewClickListener() != null) {
				getFloatViewClickListener().destroy();
			}
			if (isShowing()) {
				dismiss();
			}
			if (getFloatViewClickListener() != null) {
				getFloatViewClickListener().setPosition(POSITIONLEFT);
			}
			mPosition = POSITIONLEFT;
			getFloatViewTouchListener().setPopShow(false);
			getFloatViewTouchListener().onDestroy();
			cancelTimer();
			isInit = false;
		}
	}
}
