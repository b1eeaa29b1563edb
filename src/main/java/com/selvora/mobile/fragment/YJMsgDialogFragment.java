/*
 * Runs as a dialog fragment: onCreate sets the transparent style, onCreateView sizes the list
 * container, shows the progress and sends 204, and notifyDataChanged hides the progress and places
 * the message list child into the container through the child fragment manager.
 */
package com.selvora.mobile.fragment;

import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.selvora.common.Log;
import com.selvora.common.ResLoader;
import com.selvora.game.sdk.net.model.BaseResultBean;
import com.selvora.game.sdk.net.model.MessageInfo;
import com.selvora.mobile.fragment.personalcenter.YJChildMessageFragment;

import java.util.List;

/**
 * Message window of the dialog form (twin of YJGiftDialogFragment): sends 204 and shows the list
 * it gets back in YJChildMessageFragment.
 */
public class YJMsgDialogFragment extends YJBaseFragment implements OnClickListener {

    private static final String TAG = "YJMsgDialogFragment";
    private RelativeLayout mFragment;
    private LinearLayout mPragressBar;
    private ImageView mCloseBtn;
    private FragmentManager mFragManager;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        // The child manager keeps the message list inside this dialog's own container, so it goes
        // away with the dialog.
        mFragManager = getChildFragmentManager();
        setStyle(STYLE_NORMAL, ResLoader.get(getActivity()).style("yj_LoginDialog_Transparent"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The gift window's layout: title bar, progress and a child-fragment container.
        View v = inflater.inflate(ResLoader.get(getActivity()).layout("yj_gift"), container);
        setTitleText(v, "消  息");

        WindowManager wm = getDialog().getWindow().getWindowManager();
        int w = wm.getDefaultDisplay().getWidth();
        int h = wm.getDefaultDisplay().getHeight();

        mPragressBar = (LinearLayout) v.findViewById(ResLoader.get(getActivity()).id("gr_ll_login_progress"));
        // Landscape 1920x1080 gives a 1080x756 container (h by h*7/10); portrait 1080x1920 gives
        // full width by 864 (h*9/20).
        mFragment = (RelativeLayout) v.findViewById(ResLoader.get(getActivity()).id("gr_personcenter_fragment"));
        // Sized by orientation, like the gift window.
        mFragment.setLayoutParams(w > h ? new RelativeLayout.LayoutParams(h, h * 7 / 10)
                : new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, h * 9 / 20));
        // The progress stays visible until notifyDataChanged runs.
        mPragressBar.setVisibility(View.VISIBLE);

        // The left title button is hidden, so the title bar's only way out is the right close
        // button.
        v.findViewById(ResLoader.get(getActivity()).id("gr_dialog_title_bar_button_left")).setVisibility(View.GONE);
        mCloseBtn = (ImageView) v.findViewById(ResLoader.get(getActivity()).id("gr_dialog_title_bar_button_right"));
        mCloseBtn.setVisibility(View.VISIBLE);
        mCloseBtn.setOnClickListener(this);

        showLogo(v, !isHideLogo());
        // Sent once the views are bound, since the answer touches them.
        sendAction(204, null);
        applyDialogCompat();
        Log.i(TAG, "onCreateView");
        return v;
    }

    @Override
    public void onClick(View v) {
        if (v == mCloseBtn) {
            // Dismissing sends no action; the child list goes with the dialog.
            dismiss();
        }
    }

    @Override
    public void notifyDataChanged(int actionCode, Object object) {
        // Any answer, null included, ends the progress.
        mFragment.setVisibility(View.VISIBLE);
        mPragressBar.setVisibility(View.GONE);
        // Other actions, or a null answer, stop here after hiding the progress, so no list is
        // placed.
        if (actionCode != 204 || object == null) {
            return;
        }
        BaseResultBean<List<MessageInfo>> resultData = (BaseResultBean<List<MessageInfo>>) object;
        // The child is a shared instance, so its parent and listener are reassigned on every
        // answer.
        YJChildMessageFragment child = YJChildMessageFragment.getInstance();
        child.addData(resultData.data);
        child.setParentContainer(this);
        child.setActionListener(actionListener);
        // Committing on a destroyed fragment manager throws, so an answer that arrives after the
        // dialog is gone is only logged.
        if (mFragManager.isDestroyed()) {
            Log.i(TAG, "destroyed, the message list is not shown");
        } else {
            mFragManager.beginTransaction().replace(
                    ResLoader.get(getActivity()).id("gr_personcenter_fragment"), child).commit();
        }
    }
}
