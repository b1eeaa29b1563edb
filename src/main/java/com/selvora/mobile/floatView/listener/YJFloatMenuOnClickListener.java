/*
 * Opens the floating button's left or right pop-up menu when the button is clicked, and counts
 * down after each show. onClick reads the button's screen position from the float view and creates
 * each menu once, on the first click. handlePosition then picks a menu by mPosition, which the
 * owner sets through setPosition. A shown menu goes through showMenu, which posts to the shared
 * Handler and restarts a 100 ms timer that posts another message after about five seconds. The
 * dismiss methods close whichever menus exist.
 */
package com.selvora.mobile.floatView.listener;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;

import com.selvora.common.ResLoader;
import com.selvora.game.sdk.base.IActionListener;
import com.selvora.mobile.floatView.IFloatView;
import com.selvora.mobile.floatView.IMenu;
import com.selvora.mobile.floatView.YJMenu;

import java.util.Timer;
import java.util.TimerTask;

/**
 * @Description: 悬浮窗菜单点击监听
 */
public class YJFloatMenuOnClickListener implements IFloatViewClickListener{
    protected Context mContext;
    //记录屏幕位置
    protected int[] v_XY;
    protected Handler mHandler;
    protected IActionListener mActionListener;
    protected IFloatView mFloatView;
    protected int mPosition;//点击后的位置。

    private boolean mIsPopShow = false;
    private int mCnt;
    /**
     * Cached measured width of the float view; 0 means not yet measured, so handlePosition
     * measures it on the first click and reuses it afterwards.
     */
    private int mFloatViewWidth;
    private Timer mTimer;
    private IMenu mViewLeft;
    private IMenu mViewRight;

    private View mParentView;
    private int mParentWidth;


    public YJFloatMenuOnClickListener(Context context,Handler handler,IFloatView floatView,View parentView,int parentWidth){
        // The default 10013 selects the left menu and 10022 the right one; any other value makes a
        // click do nothing.
        mPosition = 10013;
        mContext = context;
        mHandler = handler;
        mFloatView = floatView;
        mParentView = parentView;
        mParentWidth = parentWidth;
    }

    @Override
    public void setActionListener(IActionListener actionListener) {
        this.mActionListener = actionListener;
    }

    @Override
    public void setPosition(int position) {
        this.mPosition = position;
    }

    @Override
    public void setPopToHint(boolean isDismiss){
        // The flag only changes when isDismiss is true, but both menus are dismissed if showing
        // whatever the argument.
        if(isDismiss){
            mIsPopShow = false;
        }
        if(mViewLeft != null && mViewLeft.isShowing()){
            mViewLeft.dismiss();
        }
        if(mViewRight != null && mViewRight.isShowing()){
            mViewRight.dismiss();
        }
    }

    /***
     *
     * 开启计时器
     */
    @Override
    public void startTimer() {
        // Any running timer is cancelled first so only one countdown posts. The task runs on the
        // Timer's own thread every 100 ms, starting at once, so mCnt reaches 50 on the tick at
        // 4900 ms; the message is then handled on the Handler's thread.
        mCnt = 0;
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();

        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mCnt++;
                if (mCnt >= 50) {
                    Message msg = mHandler.obtainMessage();
                    msg.obj = true;
                    msg.what = 10026;
                    mHandler.sendMessage(msg);
                    // Cancelling from inside the task stops further ticks and resets mCnt, so the
                    // message is posted once per startTimer call.
                    cancelTimer();
                }
            }
        }, 0, 100);

    }

    /***
     *
     * 取消计时器
     */
    @Override
    public void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        mCnt = 0;
    }


    /***
     * 关闭左右弹窗
     */
    @Override
    public void viewLeftAndRightDismiss(){
        if(mViewLeft != null){
            mViewLeft.dismiss();
        }
        if(mViewRight != null){
            mViewRight.dismiss();
        }
    }

    /***
     *
     * 界面销毁，弹窗销毁
     */
    @Override
    public void destroy() {
        // Unlike viewLeftAndRightDismiss, only menus that report showing are dismissed; both menus
        // stay cached for the next click.
        if(mViewLeft != null && mViewLeft.isShowing()){
            mViewLeft.dismiss();
        }
        if(mViewRight != null && mViewRight.isShowing()){
            mViewRight.dismiss();
        }
    }

    @Override
    public final void onClick(View view) {
        getPoint();

        // Menus are built lazily and cached, so they receive whatever action listener was set
        // before the first click; a later setActionListener does not reach them.
        if(mViewLeft == null){
            mViewLeft = getLeftMenu();
        }
        if(mViewRight == null){
            mViewRight = getRightMenu();
        }

        handlePosition();
    }

    /**
     * Subclasses can override these to supply other menus; the result must not be null because
     * handlePosition calls it without a check.
     */
    protected IMenu getLeftMenu(){
        IMenu menu = new YJMenu(mContext,mHandler, mFloatView.getFloatView(),YJMenu.TYPE_LEFT);
        menu.setActionListener(mActionListener);
        return menu;
    }

    protected IMenu getRightMenu(){
        IMenu menu = new YJMenu(mContext,mHandler, mFloatView.getFloatView(),YJMenu.TYPE_RIGHT);
        menu.setActionListener(mActionListener);
        return menu;
    }

    private void handlePosition(){
        if(mFloatViewWidth == 0) {
            // measure(0, 0) passes unspecified specs, so the measured width is the view's natural
            // content width.
            mFloatView.getFloatView().measure(0, 0);
            mFloatViewWidth = mFloatView.getFloatView().getMeasuredWidth();
        }

        switch (mPosition){
            case 10013:
                // Clicking while the menu shows closes it. Otherwise it opens only if its limit
                // time is 0 or less, and showMenu sets that to 3, so a positive limit blocks
                // reopening.
                if(mViewLeft!=null&& mViewLeft.isShowing()){
                    mViewLeft.dismiss();
                }else {
                    int offset = 15;
                    if(mViewLeft.getLimitTime() <= 0){
                        //icon点亮
                        mFloatView.getFloatView().setBackgroundResource(ResLoader.get(mContext).drawable("yj_toolbar_normalbtn"));
                        // The left menu's x is 15 px plus half the button width, e.g. width 100
                        // gives 65, and y is the button's y.
                        int p_x = offset + mFloatViewWidth/2;
                        showMenu(mViewLeft,p_x,v_XY[1]);
                    }

                }
                break;
            case 10022:
                if(mViewRight!=null && mViewRight.isShowing()){
                    mViewRight.dismiss();
                }else {
                    if(mViewRight.getLimitTime() <= 0) {
                        //icon点亮
                        mFloatView.getFloatView().setBackgroundResource(ResLoader.get(mContext).drawable("yj_toolbar_normalbtn"));
                        int offset = 15;
                        mViewRight.getMenuView().measure(0,0);
                        // The right menu is placed left of the button: with x 980, menu width 300
                        // and button width 100, p_x = 980 - (300 - 50 + 15) = 715.
                        int p_x = v_XY[0] - (mViewRight.getMenuView().getMeasuredWidth() - mFloatViewWidth/2 + offset);
                        showMenu(mViewRight, p_x, v_XY[1]);
                    }
                }
                break;
            default:break;
        }
    }

    private void showMenu(final IMenu menu, final int x , final int y){
        // The menu is shown, its limit time set to 3 and its own limit timer cancelled. Then
        // message 10020 with obj true goes to the Handler, and this listener's five-second
        // countdown restarts from zero.
        menu.showAtLocation(mParentView, Gravity.LEFT|Gravity.TOP, x, y);
        menu.setLimitTime(3);
        menu.cancelTimerLimit();
        final Message msg = mHandler.obtainMessage();
        msg.obj = true;
        msg.what = 10020;
        mHandler.sendMessage(msg);
        startTimer();
    }

    private void getPoint(){

        //获取xy位置
        v_XY = mFloatView.getPosition();

    }

}
