/*
 * Forum menu that shows the game name saved in preferences and three rows, each opening the web
 * page with one of three static URLs. On each resume, getBBS sends action 214 unless this instance
 * already holds real URLs. A static in-flight flag stops duplicate requests and is cleared by the
 * reply or by pause. notifyDataChanged stores the returned URLs, or sets all three to
 * DEFAULT_BBS_URL when the reply is null.
 */
package com.selvora.mobile.widget.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selvora.common.ResLoader;
import com.selvora.game.sdk.net.model.BBSUrl;
import com.selvora.mobile.utils.YJSharePreferences;
import com.selvora.mobile.widget.YJInnerViewOperator;
import com.selvora.mobile.widget.YJTransferInfo;

public class YJInnerBBSMenuView extends YJBaseInnerView implements
		View.OnClickListener
{
	/**
	 * Static, so the three URLs are shared by every instance and persist after this view is gone.
	 */
	public static String NOTICE_URL = null;
	public static String EXCHANGE_URL = null;
	public static String FEEDBACK_URL = null;
	public static String DEFAULT_BBS_URL = "";
	private View mFrameView;
	private TextView mTitleTextView;
	private TextView mTitleLeftButton;
	private TextView mGameName;
	private RelativeLayout mGuide;
	private RelativeLayout mExchange;
	private RelativeLayout mFeedback;

	private ScrollView mScrollView;
	/**
	 * Belongs to the instance, so each new menu asks once even when the static URLs are already
	 * filled.
	 */
	private boolean isDefaultUrl = true;
	/**
	 * Static in-flight flag that blocks a second 214 request while one is pending.
	 */
	private static boolean isGetingUrl = false;

	private Dialog mProgressdialog = null;

	public YJInnerBBSMenuView(Context context) {
		super(context);
	}

	@Override
	protected View getBaseView(LayoutInflater inflater) {
		this.mFrameView = inflater.inflate(ResLoader.get(getContext()).layout("yj_pay_frame"), null);
		View view = inflater.inflate(ResLoader.get(getContext()).layout("yj_show_home_menu"), null);
		mScrollView = (ScrollView) this.mFrameView.findViewById(ResLoader.get(getContext()).id("gr_frame_scroll"));
		mScrollView.removeAllViews();
		mScrollView.addView(view);
		return mFrameView;
	}

	@Override
	protected void initVariable() {
		isTitleVisible = false;
		isScrollView = false;
	}

	@Override
	protected void initChildView(View view) {
		mTitleLeftButton = (TextView) view.findViewById(ResLoader.get(getContext()).id("gr_title_bar_button_left"));
		mTitleLeftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				YJInnerViewOperator.getInstance().back(getContext());
			}
		});

		mTitleTextView = (TextView) view.findViewById(ResLoader.get(getContext()).id("gr_title_bar_title"));
		mTitleTextView.setText("论坛");
		mGameName = (TextView) view.findViewById(ResLoader.get(getContext()).id("gr_bbs_game_name"));
		mGuide = (RelativeLayout) view.findViewById(ResLoader.get(getContext()).id("gr_home_game_guide"));
		mGuide.setOnClickListener(this);
		mExchange = (RelativeLayout) view.findViewById(ResLoader.get(getContext()).id("gr_home_game_exchange"));
		mExchange.setOnClickListener(this);
		mFeedback = (RelativeLayout) view.findViewById(ResLoader.get(getContext()).id("gr_home_feedback"));
		mFeedback.setOnClickListener(this);
	}

	@Override
	protected void resume(boolean isCreate, int code) {
		// The text reads "null" plus the suffix when the preference is missing, since string
		// concatenation renders null that way.
		mGameName.setText(YJSharePreferences.getString(getContext(),"yj_game_name") + "游戏专区");
		getBBS();
	}

	@Override
	public void onClick(View v) {
		// Every row uses the same key. The value is null if no reply has arrived yet.
		YJTransferInfo info = new YJTransferInfo(YJInnerViewOperator.PAGE_WEB);
		if (v == mGuide) {
			info.addElement("home_bbs_url", NOTICE_URL);
		} else if (v == mExchange) {
			info.addElement("home_bbs_url", EXCHANGE_URL);
		} else if (v == mFeedback) {
			info.addElement("home_bbs_url", FEEDBACK_URL);
		}
		YJInnerViewOperator.getInstance().toShowNextView(YJInnerViewOperator.PAGE_WEB, info);
	}

	public void getBBS() {
		// Asks again when this instance has no real URLs yet or any of the three is empty.
		if ((this.isDefaultUrl)
				|| (TextUtils.isEmpty(NOTICE_URL))
				|| (TextUtils.isEmpty(EXCHANGE_URL))
				|| (TextUtils.isEmpty(FEEDBACK_URL))) {
			if (!isGetingUrl) {
				isGetingUrl = true;
				sendAction(214, null);
			}
		}
	}

	@Override
	protected void pause() {
		// Cleared here so the next resume can request again even while an earlier reply is still
		// pending.
		isGetingUrl = false;
		super.pause();
	}

	@Override
	public void notifyDataChanged(int action, Object data) {
		// Any action reaching this method is treated as the 214 reply.
		isGetingUrl = false;
		BBSUrl result = (BBSUrl) data;
		if (result != null) {
			NOTICE_URL = result.getNotice_url();
			EXCHANGE_URL = result.getExchange_url();
			FEEDBACK_URL = result.getFeedback_url();
			isDefaultUrl = false;
		} else {
			NOTICE_URL = DEFAULT_BBS_URL;
			EXCHANGE_URL = DEFAULT_BBS_URL;
			FEEDBACK_URL = DEFAULT_BBS_URL;
			this.isDefaultUrl = true;
		}
	}
}
