/*
 * Base class for inner views that run inside an Activity. It keeps the constructor context, an
 * optional argument Bundle, an action listener and a parent container. Subclasses send requests
 * through sendAction, and replies come back through notifyDataChanged, which does nothing here so
 * subclasses can override it. getActivity casts the stored context, so close and isShowing need
 * that context to be an Activity.
 */
package com.selvora.mobile.widget.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.selvora.game.sdk.base.IActionContainer;
import com.selvora.game.sdk.base.IActionListener;
import com.selvora.mobile.widget.YJFrameInnerView;

public abstract class YJBaseInnerView extends YJFrameInnerView
	implements IActionContainer
{
	private Context mContext;

	protected IActionListener actionListener;

	private Bundle mArguments;

	private IActionContainer parentContainer;

	public YJBaseInnerView(Context context)
	{
		super(context);
		mContext = context;
	}

	public YJBaseInnerView(Context context, Bundle arguments)
	{
		// Chains to the one-argument constructor so mContext is set before the arguments are
		// stored.
		this(context);
		setArguments(arguments);
	}

	public void setArguments(Bundle arguments)
	{
		mArguments = arguments;
	}

	protected Bundle getArguments()
	{
		return mArguments;
	}
	public void setActionListener(IActionListener listener) {
		this.actionListener = listener;
	}

	public Activity getActivity()
	{
		return ((Activity)mContext);
	}

	public int getType()
	{
		// Every subclass reports -12 unless it overrides this.
		return -12;
	}

	public void close() {
		getActivity().finish();
	}

	public void notifyDataChanged(int action, Object data)
	{
	}

	public void sendAction(int action, Bundle args)
	{
		// With no listener set, the action is dropped without any error.
		if (actionListener != null)
			actionListener.handleAction(action, this, args);
	}

	public IActionContainer getParentContainer()
	{
		return parentContainer;
	}

	public void setParentContainer(IActionContainer parent) {
		parentContainer = parent;
	}

	@Override
	public boolean isShowing() {
		// Reports showing only while the Activity is neither finishing nor destroyed.
		if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
			return true;
		}
		return false;
	}
}
