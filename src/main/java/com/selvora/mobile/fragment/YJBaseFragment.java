/*
 * Base dialog fragment that looks up layouts, ids and strings by name through ResLoader and
 * switches the title bar between a logo and a title text. As an IActionContainer it forwards
 * actions to an IActionListener, with this fragment as the source. Subclasses call setTitleText
 * and showLogo on their inflated root view and report results through sendAction.
 */
package com.selvora.mobile.fragment;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvora.common.ResLoader;
import com.selvora.game.sdk.base.IActionContainer;
import com.selvora.game.sdk.base.IActionListener;
import com.selvora.mobile.utils.Utils;

public class YJBaseFragment extends DialogFragment implements IActionContainer {
    protected IActionListener actionListener;

    private IActionContainer parentContainer;

    public YJBaseFragment() {
        super();
    }

    public void setActionListener(IActionListener actionListener) {
        this.actionListener = actionListener;
    }


    /// 说明：是否隐藏标志按钮

    /// <returns>是否要隐藏标志按钮</returns>
    public boolean isHideLogo() {
        // Only a YJSDK_LOGO_SHOW meta-data value of exactly 1 gives true. The binding dialog
        // passes the negation to showLogo, so with 1 the logo is hidden and the title shown.
        return Utils.getIntFromMateData(getActivity(), "YJSDK_LOGO_SHOW") == 1;

    }

    protected final void showLogo(View rootView, boolean enable) {
        int logoId = getLogoId();

        // Nothing changes when the logo id resolves to 0 or the layout lacks that view.
        if (logoId == 0 || rootView.findViewById(logoId) == null)
            return;

        // Logo and title are mutually exclusive: one becomes VISIBLE and the other GONE.
        if (enable) {
            updateTitle(rootView, logoId, View.VISIBLE, View.GONE);
        } else {
            updateTitle(rootView, logoId, View.GONE, View.VISIBLE);
        }

    }

    private void updateTitle(View rootView, int logoId, int logoVisibility, int titleVisibilty) {
        rootView.findViewById(logoId).setVisibility(logoVisibility);
        int titleId = getTitleId();
        View titleView = rootView.findViewById(titleId);
        // The title is only touched when its id resolved and the view exists in this layout, so
        // layouts without a title still work.
        if (titleId > 0 && titleView != null) {
            titleView.setVisibility(titleVisibilty);
        }
    }

    protected void applyDialogCompat() {
        Utils.applyDialogCompat(getDialog());
    }

    protected int layout(String name) {
        return ResLoader.get(getActivity()).layout(name);
    }

    protected int id(String name) {
        return ResLoader.get(getActivity()).id(name);
    }

    protected int string(String name) {
        return ResLoader.get(getActivity()).string(name);
    }

    protected String getString(String name) {
        return ResLoader.get(getActivity()).getString(name);
    }

    protected final void setTitleText(View rootView, String title) {
        int titleId = getTitleId();
        if (titleId > 0 && rootView.findViewById(titleId) != null)
            ((TextView) rootView.findViewById(titleId)).setText(title);
    }


    protected int getTitleId() {
        return getId("yj_tv_dialog_title");
    }

    protected int getLogoId() {
        return getId("gr_dialog_title_bar_button");
    }

    /**
     * Lookup failures are swallowed and yield 0, which the callers treat as no such view.
     */
    private int getId(String name) {
        int id = 0;
        try {
            id = id(name);
        } catch (Exception ex) {

        }
        return id;
    }

    @Override
    public final void setParentContainer(IActionContainer parent) {
        parentContainer = parent;
    }

    @Override
    public final IActionContainer getParentContainer() {
        return parentContainer;
    }

    @Override
    public int getType() {
        return -11;
    }

    @Override
    public void notifyDataChanged(int action, Object data) {
    }

    @Override
    public void sendAction(int action, Bundle args) {
        // Actions are dropped when no listener is set.
        if (actionListener != null) {
            actionListener.handleAction(action, this, args);
        }
    }

    @Override
    public void close() {
        dismiss();
    }

    @Override
    public boolean isShowing() {
        // Reports false before the dialog has been created.
        return getDialog() == null ? false : getDialog().isShowing();
    }

    protected void addEmptyView(ListView lv) {
        // 添加 empty 视图
        View emptyView = LayoutInflater.from(getActivity()).inflate(layout("yj_layout_empty_view"), null);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        emptyView.setLayoutParams(lp);
        emptyView.setVisibility(View.GONE);
        ((ViewGroup) lv.getParent()).addView(emptyView);
        lv.setEmptyView(emptyView);
    }
}
