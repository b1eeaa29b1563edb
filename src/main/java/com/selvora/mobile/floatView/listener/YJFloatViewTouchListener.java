/*
 * Drags the floating window with the finger and, on release, snaps it to the left or right edge,
 * reporting the outcome through a Handler. setFloatViewOnTouch must run first with an initialised
 * float view: it stores the Handler and view and works out the usable screen size. onTouch records
 * the press point on down, and on move places the window at the finger's offset plus its last
 * resting position. On up it calls floatViewToGo, which picks a side and sends a message whose
 * what is that side and whose obj tells a drag from a tap. The setters let the owner block
 * dragging, request a one-shot message on the next move, and restore a saved position.
 */
package com.selvora.mobile.floatView.listener;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.selvora.mobile.floatView.IFloatView;
import com.selvora.mobile.utils.ScreenUtils;

public class YJFloatViewTouchListener implements IFloatViewTouchListener{

    /**
     * Lazily created shared instance; the public constructor still allows separate instances.
     */
    private static YJFloatViewTouchListener instance;
    private IFloatView mFloatLayout;
    private Handler mHander;
    //坐标信息
    //按下时触摸点的屏幕坐标
    private int lastX,lastY;
    //移动后的位置
    private int dx,dy;
    //xy最终点距离屏幕左上角的距离
    private int mScreenX, mScreenY;

    private boolean mIsFloatSmall = false;//是否是吸附效果
    private boolean mIsSendMsg = true;//是否开启消息
    private boolean mIsPopShow = false;
    /**
     * When true, the next move posts message 10023 once and clears the flag.
     */
    private boolean mIsStartTimer = false;

    /**
     * Set through setRecodePosition; each saved coordinate is applied at most once, on a later
     * move.
     */
    private boolean isRecodePosition = false;
    private int recodeX;
    private int recodeY;

    //实时屏幕的宽高
    private int screenWidth,screenHeight;
    //当前view显示的位置，左右
    private final int POSITIONLEFT = 10013;
    private final int POSITIONRIGHT = 10022;
    /**
     * Side the window last snapped to; it is left by default and again after onDestroy.
     */
    private int mPosition = POSITIONLEFT;
    private Context mContext;
    public YJFloatViewTouchListener(){
    }

    public static YJFloatViewTouchListener getInstance(){
        if(instance == null){
            instance = new YJFloatViewTouchListener();
        }
        return instance;
    }

    @Override
    public void setFloatViewOnTouch(Context context,Handler hander, IFloatView floatLayout, int parentWidth, int parentHeight) {
        // An uninitialised view leaves everything unchanged, including any earlier Handler and
        // screen size.
        if(!floatLayout.isInit()){
            return;
        }

        this.mHander = hander;
        this.mFloatLayout = floatLayout;
        this.mContext = context;

        screenWidth = ScreenUtils.getScreenWidth(mContext);
        screenHeight = ScreenUtils.getScreenHeight(mContext);


        // In landscape the width is replaced by the parent width only when the parent is narrower
        // by less than a quarter of the screen. For example, with screen 2340 and parent 2200, 140
        // < 585, so 2200 is used. In portrait, any smaller non-zero parent height replaces the
        // screen height.
        if(screenWidth > screenHeight){
            if(screenWidth > parentWidth && parentWidth != 0 ){
                if((screenWidth - parentWidth) < (screenWidth/4)) {
                    screenWidth = parentWidth;
                }
            }
        }else {
            if (screenHeight > parentHeight && parentHeight != 0 ){
                screenHeight = parentHeight;
            }
        }

    }

    @Override
    public void setFloatSmall(boolean isFloatSmall) {
        this.mIsFloatSmall = isFloatSmall;
    }

    @Override
    public boolean isRecodePosition() {
        return isRecodePosition;
    }

    @Override
    public int getX() {
        return mScreenX;
    }

    @Override
    public int getY() {
        return mScreenY;
    }

    @Override
    public void setStartTimer(boolean isStartTimer) {
        mIsStartTimer = isStartTimer;
    }

    @Override
    public void setRecodePosition(boolean isRecodePosition, int X ,int Y) {
        this.isRecodePosition = isRecodePosition;
        this.recodeX = X;
        this.recodeY = Y;
    }

    @Override
    public void setPopShow(boolean isPopShow) {
        this.mIsPopShow = isPopShow;
    }

    /***
     * 触摸结束，悬浮窗移动到左右两边。
     */
    private Message floatViewToGo(View view,MotionEvent event,Message msg){
        int[] views_location = new int[2];

        //获取位于屏幕上的位置
        view.getLocationOnScreen(views_location);

        // The side is chosen by the view's current on-screen x against half the width (a right
        // shift by 1), e.g. x 600 on a 1080-wide screen goes right because 600 is not below 540.
        if(views_location[0] < screenWidth >> 1){
            mScreenX = 0;

            mFloatLayout.update(mScreenX,mScreenY,-1,-1);

            // The window gets the new coordinates with -1 for width and height, and setPosition
            // records the same point on the float view.
            mFloatLayout.setPosition(mScreenX,mScreenY);


            msg.what = POSITIONLEFT;
            mPosition = POSITIONLEFT;

        }else{
            // On the right, mScreenX holds screenWidth itself while the window is placed at
            // screenWidth minus the content view's getHeight() value, so the next drag measures
            // its offset from screenWidth.
            mScreenX = screenWidth ;

            mFloatLayout.getContentView().measure(0,0);
            int viewWidth = mFloatLayout.getContentView().getHeight();

            int x = mScreenX - viewWidth;

            mFloatLayout.update(x,mScreenY,-1,-1);

            mFloatLayout.setPosition(x,mScreenY);

            msg.what = POSITIONRIGHT;
            mPosition = POSITIONRIGHT;
        }
        return msg;

    }
    /***
     * 悬浮窗是否隐藏
     */
    @Override
    public void isFloatHint(boolean hint,int what){
        // Nothing is sent until setFloatViewOnTouch has stored a Handler.
        if(mHander!=null){
            Message msg = mHander.obtainMessage();
            msg.obj = hint;
            msg.what = what;
            mHander.sendMessage(msg);
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                // While the window is shrunk, a press posts 10021 with obj false and consumes the
                // event. It also clears mIsSendMsg, so this gesture's moves are ignored until the
                // release sets it back.
                if(mIsFloatSmall){
                    //悬浮窗缩小时，发送消息并停止拖动
                    Message msg = mHander.obtainMessage();
                    msg.what = 10021;
                    msg.obj = false;
                    mHander.sendMessage(msg);
                    mIsSendMsg = false;
                    return true;
                }

                //获取点击时的xy坐标
                lastX = (int)event.getRawX();
                lastY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if(mIsStartTimer){
                    //开启计时器
                    Message msg1 = mHander.obtainMessage();
                    msg1.what = 10023;
                    mHander.sendMessage(msg1);
                    mIsStartTimer = false;
                }

                // Moves are ignored during a shrunk-state press or while a pop-up shows, so the
                // window stays where it is.
                if(!mIsSendMsg){
                    return false;
                }

                if(mIsPopShow){
                    return false;
                }

                if(isRecodePosition){
                    // The recorded position is used once. recodeX/recodeY are zeroed after use, so
                    // only the first qualifying move restores it, while x is still the 0 of the
                    // left side, where the view is first shown.
                    if(lastX != 0 && mScreenX == 0 && mPosition == POSITIONLEFT && recodeX != 0){
                        mScreenX = recodeX;
                        recodeX = 0;
                    }

                    if(lastY != 0 && mScreenY == 0 && recodeY != 0) {
                        mScreenY = recodeY;
                        recodeY = 0;
                    }
                }

                //event的getRawX和getRawY的坐标点是相对于整个屏幕的坐标点
                dx = (int) event.getRawX() - lastX + mScreenX;//获得滑动后的位置
                dy = (int) event.getRawY()- lastY + mScreenY;
                // On API 24 and later only the far edge of the long axis is clamped: dx in
                // landscape, dy in portrait. The content view's getHeight() serves as the extent,
                // and no lower bound is applied.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                    mFloatLayout.getContentView().measure(0,0);
                    int viewWidth = mFloatLayout.getContentView().getHeight();
                    if(screenWidth > screenHeight) {
                        if (dx > (screenWidth - viewWidth)) {
                            dx = screenWidth - viewWidth;
                        }
                    }else{
                        if(dy > (screenHeight - viewWidth)) {
                            dy = screenHeight - viewWidth;
                        }
                    }
                }
                mFloatLayout.update(dx,dy,-1,-1);
                break;
            case MotionEvent.ACTION_UP:
                mIsSendMsg = true;
                //当前view距离手机屏幕左上角的距离,点击后的y
                mScreenY = dy;
                Message msg = mHander.obtainMessage();
                // The window snaps to a side even for a tap, and msg.what becomes that side.
                msg = floatViewToGo(v, event, msg);

                //如果是点击事件，交给点击处理
                if(Math.abs((int)event.getRawX() - lastX
                ) < 10 && Math.abs((int)event.getRawY() - lastY) < 10){
                    msg.obj = false;
                    mHander.sendMessage(msg);
                    return false;
                }else {
                    msg.obj = true;
                    mHander.sendMessage(msg);
                }
                return true;
            default:break;

        }

        return false;
    }

    @Override
    public void onDestroy() {
        // Only the coordinates and side are reset; the flags, the recorded position and the
        // Handler keep their values.
        lastX=lastY=dx=dy=mScreenX=mScreenY = 0;
        mPosition = POSITIONLEFT;
    }


}
