/*
 * Shows the gift list dialog. On creation it sizes its content area from the screen, shows a
 * progress bar and requests the gift data by sending action 206. notifyDataChanged receives the
 * result, hides the progress bar and places the shared YJChildGiftFragment into the content
 * container through the child fragment manager. Before the child is placed, it receives the list,
 * this dialog as its parent, that manager and the action listener. Only the close button is wired,
 * and it dismisses the static instance.
 */
package com.selvora.mobile.fragment;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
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
import com.selvora.game.sdk.net.model.GiftInfo;
import com.selvora.mobile.fragment.personalcenter.YJChildGiftFragment;

import java.util.List;

public class YJGiftDialogFragment extends YJBaseFragment implements
		OnClickListener {

	private static final String TAG = "GrGiftDialog";
	private RelativeLayout mFragment;
	private LinearLayout mPragressBar;
	private ImageView mBackBtn;
	private ImageView mCloseBtn;

	private FragmentManager mFragManager;
	private List<GiftInfo> mGiftData;

	private LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(
			LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

	private static YJGiftDialogFragment instance;

	public static YJGiftDialogFragment getInstance() {
		return instance;
	}

	public YJGiftDialogFragment() {
		instance = this;
	}

	@Override
	public void onCreate(Bundle state) {
		super.onCreate(state);
		// Captured once in onCreate; the same child manager is handed to the child fragment and
		// checked for destruction before each commit.
		mFragManager = getChildFragmentManager();
		setStyle(STYLE_NORMAL, ResLoader.get(getActivity())
				.style("yj_LoginDialog_Transparent"));

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater
				.inflate(ResLoader.get(getActivity()).layout("yj_gift"),
						container);

		setTitleText(v, "礼  包");

		// The dialog's window manager gives the full display size, which decides orientation
		// below.
		WindowManager wm = getDialog().getWindow().getWindowManager();
		int w = wm.getDefaultDisplay().getWidth();
 		int h = wm.getDefaultDisplay().getHeight();

		// size the content area by screen orientation
		if (w > h) {
			// Landscape example, 1920x1080: w > h, so the area is 1080 wide and 1080*7/10 = 756
			// high; portrait 1080x1920 instead gets full width and 1920*9/20 = 864 high.
			setViewSize(new RelativeLayout.LayoutParams(h, h * 7 / 10));
		} else {
			setViewSize(new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, h * 9 / 20));
		}

		mBackBtn = (ImageView) v.findViewById(ResLoader.get(getActivity()).id(
				"gr_dialog_title_bar_button_left"));
		mCloseBtn = (ImageView) v.findViewById(ResLoader.get(getActivity()).id(
				"gr_dialog_title_bar_button_right"));

		mPragressBar = (LinearLayout) v.findViewById(ResLoader.get(
				getActivity()).id("gr_ll_login_progress"));
		mFragment = (RelativeLayout) v
				.findViewById(ResLoader.get(getActivity()).id(
						"gr_personcenter_fragment"));
		// setViewSize only stores the params, so the sizing above must run before this line for it
		// to take effect.
		mFragment.setLayoutParams(mLayoutParams);
		mPragressBar.setVisibility(View.VISIBLE);

		mCloseBtn.setVisibility(View.VISIBLE);
		mBackBtn.setVisibility(View.GONE);
		mCloseBtn.setOnClickListener(this);

		showLogo(v, !isHideLogo());
		// The data request goes out after the views are looked up, so notifyDataChanged can toggle
		// the container and the progress bar.
		sendAction(206, null);

		Log.i(TAG, "onCreateView");

		applyDialogCompat();

		return v;

	}

	@Override
	public void onClick(View v) {
		if (v == mCloseBtn) {
			if (instance != null) {
				instance.dismiss();
			}
			return;
		}
	}

	public void setViewSize(LayoutParams params) {
		mLayoutParams = params;
		Log.i(TAG, "setViewSize");
	}

	@Override
	public void notifyDataChanged(int actionCode, Object object) {
		// The loading state is cleared for every action code, even when the result turns out null.
		mFragment.setVisibility(View.VISIBLE);
		mPragressBar.setVisibility(View.GONE);

		switch (actionCode) {
		case 206:
			BaseResultBean<List<GiftInfo>> resultData = (BaseResultBean<List<GiftInfo>>) object;
			// A null result leaves the container visible but empty, with no child fragment placed.
			if (resultData != null) {
				mGiftData = resultData.data;

				YJChildGiftFragment childFragment = YJChildGiftFragment
						.getInstance();
				childFragment.addDataToFragment(mGiftData);
				childFragment.setParentContainer(this);
				childFragment.setManager(mFragManager);
				childFragment.setActionListener(actionListener);

				FragmentTransaction transaction = getChildFragmentManager()
						.beginTransaction();
				transaction.replace(ResLoader.get(getActivity()).id(
						"gr_personcenter_fragment"), childFragment);
				// When the child manager is already destroyed, the transaction is dropped instead
				// of committed, so a result arriving after teardown changes only the visibility
				// above.
				if (mFragManager.isDestroyed()) {
					Log.i("threadcontrol",
							"this activity has been destoryed but the thread is continue then don't commit");
				} else {
					transaction.commit();
				}
			}
			break;
		default:
			break;
		}

	}
}
