/*
 * Base for the SDK's dialogs. It keeps the creating Context, which getActivity() casts to
 * Activity, and sends user actions out through sendAction() to an IActionListener that callers
 * set. Subclasses build their layout, then call setTitleText(), showLogo() and applyDialogCompat()
 * on views found through ResLoader ids, and can size the window by the screen's orientation.
 * Results come back through notifyDataChanged(), which does nothing here. A parent
 * IActionContainer can be linked so that a dialog can close the one that opened it.
 */
package com.selvora.mobile.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvora.common.ResLoader;
import com.selvora.game.sdk.base.IActionContainer;
import com.selvora.game.sdk.base.IActionListener;
import com.selvora.mobile.utils.Utils;

public abstract class YJBaseDialog extends Dialog implements IActionContainer {

	/**
	 * Optional container that opened this dialog; it is null until setParentContainer() is called
	 * and is only stored and returned here.
	 */
	private IActionContainer parentContainer;
	/**
	 * The context passed to the constructors; getActivity() casts it, so the window-size and
	 * metadata helpers need an Activity here.
	 */
	private Context mContext;

	protected IActionListener actionListener;

	public YJBaseDialog(@NonNull Context context) {
		this(context, 0);
	}

	public YJBaseDialog(@NonNull Context context, int themeResId) {
		super(context, themeResId);
		mContext = context;
		// Touches outside the window do not dismiss the dialog.
		this.setCanceledOnTouchOutside(false);
	}

	protected YJBaseDialog(@NonNull Context context,
			boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		mContext = context;
		this.setCanceledOnTouchOutside(false);
	}

	protected final void setTitleText(String text) {
		int titleId = getTitleId();
		// getId() yields 0 for an unknown name, so a layout without a title view is skipped rather
		// than failing.
		if (titleId > 0 && findViewById(titleId) != null) {
			((TextView) findViewById(titleId)).setText(text);
		}
	}

	public boolean isHideLogo() {
		// True only when the manifest metadata value is exactly 1; any other value gives false.
		return Utils.getIntFromMateData(getActivity(), "YJSDK_LOGO_SHOW") == 1;
	}

	protected final void showLogo(boolean showLogo) {
		int logoId = getLogoId();
		// Nothing changes unless the layout has the logo view; the logo and title get opposite
		// visibilities, so showing the logo hides the title and the other way round.
		if (logoId != 0 && findViewById(logoId) != null) {
			if (showLogo) {
				updateTitle(logoId, View.VISIBLE, View.GONE);
			} else {
				updateTitle(logoId, View.GONE, View.VISIBLE);
			}
		}
	}

	private void updateTitle(int logoId, int logoVisibility, int titleVisibility) {
		findViewById(logoId).setVisibility(logoVisibility);
		int titleId = getTitleId();
		View viewByID = findViewById(titleId);
		// The title may be absent even when the logo exists, so only the logo view is required
		// before this point.
		if (titleId > 0 && viewByID != null) {
			viewByID.setVisibility(titleVisibility);
		}
	}

	protected int getTitleId() {
		return getId("yj_tv_dialog_title");
	}

	protected int getLogoId() {
		return getId("gr_dialog_title_bar_button");
	}

	/**
	 * Resolves the name through ResLoader and falls back to 0 on any exception, which callers read
	 * as no such view.
	 */
	protected int getId(String id) {
		int identifier = 0;
		try {
			identifier = ResLoader.get(getContext()).id(id);
		}catch (Exception e){
            // not exist
        }
		return identifier;
	}

	/* 设置响应操作回调 */
	public void setActionListener(IActionListener actionListener) {
		// Read by sendAction(); while this is null, actions are dropped.
		this.actionListener = actionListener;
	}

	@Override
	public int getType() {
		return -10;
	}

	protected ViewGroup.LayoutParams getDefaultLayoutParams() {
		WindowManager wm = getActivity().getWindowManager();

		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();

		// In landscape the width is the screen height, so 2340x1080 gives a width of 1080; in
		// portrait it fills the parent. The height always wraps content.
		ViewGroup.LayoutParams layoutParams;
		if (width > height) {
			layoutParams = new RelativeLayout.LayoutParams(height, WindowManager.LayoutParams.WRAP_CONTENT);
		} else {
			layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		}
		return layoutParams;
	}

	/**
	 * Landscape uses x, y, xPadding and yPadding; portrait uses portraitX, portraitY,
	 * portraitXPadding and portraitYPadding.
	 * In landscape the width comes from the screen height and the height from the width. For
	 * example, 2340x1080 with x=0.9 and y=0.5 gives 972 by 1170.
	 */
	public Window getWindow(float x, float y, int yPadding, int xPadding, float portraitX, float portraitY, int portraitYPadding, int portraitXPadding) {
		WindowManager wm = getActivity().getWindowManager();
		Window window = getWindow();

		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();

		if (width > height) {
			window.getDecorView().setPadding(xPadding, yPadding, xPadding, yPadding);
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width  = getSize(height, x);
			lp.height = getSize(width, y);
			window.setAttributes(lp);
		} else {
			window.getDecorView().setPadding(portraitXPadding, portraitYPadding, portraitXPadding, portraitYPadding);
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width  = getSize(width, portraitX);
			lp.height = getSize(height, portraitY);
			window.setAttributes(lp);
		}
		return window;
	}

	/**
	 * -2 and -1 mean WRAP_CONTENT and MATCH_PARENT. Any other value is a fraction of side,
	 * truncated, e.g. 1080 * 0.8 = 864.
	 */
	private int getSize(int side, float fraction) {
		int size;
		if (fraction == WindowManager.LayoutParams.WRAP_CONTENT) {
			size = WindowManager.LayoutParams.WRAP_CONTENT;
		} else if (fraction == WindowManager.LayoutParams.MATCH_PARENT) {
			size = WindowManager.LayoutParams.MATCH_PARENT;
		} else {
			size = (int) (side * fraction);
		}
		return size;
	}

	public void setBackGroundAlpha(float alpha) {
		Utils.setBackGroundAlpha(this, getActivity(), alpha);
	}

	protected boolean hideLogo() {
		return Utils.getIntFromMateData(getActivity(), "YJSDK_LOGO_SHOW") == 1;
	}

	public void applyDialogCompat() {
		// The fullscreen window flag is set only on API 19 and above; older versions keep their
		// window flags unchanged.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	public Activity getActivity(){
		// Throws ClassCastException if the dialog was built from a Context that is not an
		// Activity.
		return (Activity) mContext;
	}

	/**
	 * Does nothing by default; subclasses override it to react to replies for the action ids they
	 * sent.
	 */
	public void notifyDataChanged(int actionId, Object data) {

	}

	public void sendAction(int actionId, Bundle data) {
		// Without a listener the action is dropped; otherwise the listener receives this dialog as
		// the container.
		if (actionListener != null) {
			actionListener.handleAction(actionId, this, data);
		}
	}

	public IActionContainer getParentContainer() {
		return parentContainer;
	}

	public void setParentContainer(IActionContainer actionContainer) {
		parentContainer = actionContainer;
	}

	public void close() {
		// Goes through dismiss(), so subclass overrides of dismiss() also run here.
		dismiss();
	}
}
