/*
 * Builds the loading indicator in code. A full-size transparent RelativeLayout holds a 260×80 dp
 * row centered horizontally, which contains an optional background, a 45 dp icon that spins
 * endlessly, and the message text. CustProgressDialog creates one on each updateView call and
 * passes resource ids looked up by name.
 */
package com.selvora.mobile.dialog.progress;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvora.common.Log;
import com.selvora.mobile.utils.Utils;

/**
 * 加载进度
 *
 */
public class ProgressDialogView extends LinearLayout {

    /**
     * The inflation constructor adds no children, so a view made this way stays empty.
     */
    public ProgressDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Resource ids of 0 or less skip the background or the icon, leaving a transparent row or an
     * empty spinning ImageView.
     */
    public ProgressDialogView(Context context, int resBack, int resIcon, String message) {
        super(context);
        LinearLayout.LayoutParams midparams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        midparams.gravity = Gravity.CENTER;

        RelativeLayout layoutBottom = new RelativeLayout(context);
        layoutBottom.setBackgroundColor(Color.TRANSPARENT);

        LayoutParams layoutParamsBottom = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutBottom.setLayoutParams(layoutParamsBottom);

        RelativeLayout.LayoutParams paramsImageBottom = new RelativeLayout.LayoutParams(
                Utils.dip2px(context, 260),
                Utils.dip2px(context, 80));
        paramsImageBottom.addRule(RelativeLayout.BELOW, 100000001);
        paramsImageBottom.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

        LinearLayout mLoadingView = new LinearLayout(context);
        Log.i("ProgressDialogView", "resBack: " + resBack);
        if (resBack > 0) {
            mLoadingView.setBackgroundResource(resBack);
        }
        LayoutParams mLoadingParams = new LayoutParams(
                Utils.dip2px(context, 45),
                Utils.dip2px(context, 45));
        mLoadingParams.gravity = Gravity.CENTER;
        mLoadingParams.leftMargin = Utils.dip2px(context, 10);

        ImageView mLoadingImage = new ImageView(context);
        // Pivots at half the view's own width and height, so the icon turns about its center; each
        // turn takes 2000 ms at constant speed and repeats without end.
        Animation mRotateAnimation = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        mRotateAnimation.setInterpolator(new LinearInterpolator());
        mRotateAnimation.setDuration(2000);// 设置动画持续时间
        mRotateAnimation.setFillAfter(true);
        mRotateAnimation.setRepeatCount(Animation.INFINITE);

        if (resIcon > 0) {
            mLoadingImage.setImageResource(resIcon);
        }
        // Started before the image is attached; it runs once the view is drawn.
        mLoadingImage.startAnimation(mRotateAnimation);
        mLoadingView.addView(mLoadingImage, mLoadingParams);


        LayoutParams mTextParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mTextParams.gravity = Gravity.CENTER;
        // Separates the text from the 45 dp icon, which has its own 10 dp left margin.
        mTextParams.leftMargin = Utils.dip2px(context, 20);
        TextView tvMsg = new TextView(context);
        tvMsg.setBackgroundColor(Color.TRANSPARENT);
        tvMsg.setText(message);
        // The one-argument setTextSize is in sp, so the text follows the user's font scale.
        tvMsg.setTextSize(16);
        tvMsg.setTextColor(0xff313431);
        mLoadingView.addView(tvMsg, mTextParams);
        layoutBottom.addView(mLoadingView, paramsImageBottom);

        addView(layoutBottom, midparams);
    }

}
