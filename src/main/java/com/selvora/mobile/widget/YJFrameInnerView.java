package com.selvora.mobile.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * An inner page: a vertical LinearLayout holding the view of getBaseView. YJInnerViewOperator
 * builds it after construction (so subclass fields are set) and calls resume/pause as the page
 * comes to the top or is covered.
 */
public abstract class YJFrameInnerView extends LinearLayout {

    /**
     * Title bar flags and values. Every page draws its own title bar in its layout and turns
     * isTitleVisible off, so the frame draws none.
     */
    protected boolean isTitleVisible;
    protected boolean isTitleLeftVisible;
    protected boolean isTitleRightVisible;
    protected String mTitleText;
    protected View.OnClickListener mOnclickListener;

    /**
     * Wraps the base view in a ScrollView when true.
     */
    protected boolean isScrollView;

    public YJFrameInnerView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    protected abstract View getBaseView(LayoutInflater inflater);

    protected abstract void initVariable();

    /**
     * Called with the base view once it is a child of this frame.
     */
    protected abstract void initChildView(View baseView);

    /**
     * isCreate is true the first time the page is shown, false when it is on top again.
     */
    protected abstract void resume(boolean isCreate, int code);

    /**
     * The page is covered or removed.
     */
    protected void pause() {
    }

    /**
     * initVariable, getBaseView, attach to this frame, initChildView.
     */
    void build() {
        initVariable();
        View baseView = getBaseView(LayoutInflater.from(getContext()));
        View content = baseView;
        if (isScrollView) {
            ScrollView scrollView = new ScrollView(getContext());
            scrollView.addView(baseView);
            content = scrollView;
        }
        addView(content, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        initChildView(baseView);
    }
}
