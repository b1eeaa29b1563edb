/*
 * Hosts the personal center screen, where four radio buttons swap child fragments in the
 * gr_personcenter_fragment container. On each resume it asks the actionListener for message data
 * (204) and gift data (206), then re-clicks the tab stored in YJState.pageIndex. The message and
 * gift tabs show a progress bar until their data arrives. notifyDataChanged stores the results and
 * re-clicks the tab the user is waiting on. mPage and YJState.pageIndex hold the current tab code:
 * 10009 home, 10010 messages, 10011 gifts, 10012 customer service. close pops this view and
 * finishes the hosting Activity.
 */
package com.selvora.mobile.widget.view;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selvora.common.ResLoader;
import com.selvora.game.sdk.YJState;
import com.selvora.game.sdk.net.model.BaseResultBean;
import com.selvora.game.sdk.net.model.GiftInfo;
import com.selvora.game.sdk.net.model.MessageInfo;
import com.selvora.mobile.fragment.YJBaseFragment;
import com.selvora.mobile.fragment.personalcenter.YJChildCustomerServiceFragment;
import com.selvora.mobile.fragment.personalcenter.YJChildGiftFragment;
import com.selvora.mobile.fragment.personalcenter.YJChildHomeFragment;
import com.selvora.mobile.fragment.personalcenter.YJChildMessageFragment;
import com.selvora.mobile.utils.ScreenUtils;
import com.selvora.mobile.utils.Utils;
import com.selvora.mobile.widget.YJInnerViewOperator;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心
 */
public class YJInnerPersonalCenterView extends YJBaseInnerView implements
		View.OnClickListener {
	
	// 左侧title的回退按钮
	private TextView mTitleLeftButton;
	private TextView mTitleTextView;
	private FragmentManager mFragManager;
	private FragmentTransaction mTransaction;
	private RadioButton mRbtnMSG;
	private RadioButton mRbtnHomePage;
	private RadioButton mRbtnGift;
	private RadioButton mRbtnCustomerService;
	/**
	 * The hosting Activity this instance was built with.
	 */
	private Activity mActivity;
	private RelativeLayout mFragment;
	private LinearLayout mPragressBar;
	private List<RadioButton> mRbtList;
	/**
	 * Holds the current tab code, or -1 after a click from an unknown view. notifyDataChanged
	 * reads it to know which tab is waiting for data.
	 */
	private int mPage;
	/**
	 * Stays null until a 204 result arrives. While it is null, the message tab shows the progress
	 * bar instead of a fragment.
	 */
	private List<MessageInfo> mMsgData;
	/**
	 * Stays null until a 206 result arrives, which keeps the gift tab on the progress bar.
	 */
	private List<GiftInfo> mGiftData;
	private ScrollView mScrollView;
	private View mFrameView;

	public YJInnerPersonalCenterView(Context context) {
		super(context);
		// The context must be an Activity, because it is cast here and later used for screen size
		// and the fragment manager.
		mActivity = (Activity) context;
	}

	@Override
	protected View getBaseView(LayoutInflater inflater) {
		mFrameView = inflater.inflate(ResLoader.get(getContext())
				.layout("yj_pay_frame"), null);
		View contentView = inflater.inflate(ResLoader.get(getContext())
				.layout("yj_personal_center"), null);
		mScrollView = (ScrollView) mFrameView
				.findViewById(ResLoader.get(getContext()).id("gr_frame_scroll"));
		// ScrollView accepts only one direct child, so the frame's child is removed before the
		// content is added.
		mScrollView.removeAllViews();
		mScrollView.addView(contentView);
		return mFrameView;
	}

	@Override
	protected void initVariable() {
		// 不需要标题栏
		isTitleVisible = false;
		// 不需要滚动控件
		isScrollView = false;
	}

	@Override
	protected void initChildView(View view) {
		// 回退按钮，点击关闭个人中心
		mTitleLeftButton = (TextView) view.findViewById(ResLoader.get(getContext())
				.id("gr_title_bar_button_left"));
		mTitleLeftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				close();
			}
		});
		mPragressBar = (LinearLayout) view.findViewById(ResLoader.get(getContext())
				.id("gr_ll_login_progress"));
		mFragment = (RelativeLayout) view.findViewById(ResLoader.get(getContext())
				.id("gr_personcenter_fragment"));
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mFragment.getLayoutParams();
		// The container's height is the screen height minus 45 dp, converted to pixels by
		// Utils.dip2px.
		params.height = ScreenUtils.getScreenHeight(mActivity)
				- Utils.dip2px(mActivity, 45);
		mFragment.setLayoutParams(params);

		mTitleTextView = (TextView) view.findViewById(ResLoader.get(getContext())
				.id("gr_title_bar_title"));
		mTitleTextView.setText("账号管理");

		TextView currentAccount = (TextView) view.findViewById(ResLoader.get(getContext()).id("gr_current_account"));
		currentAccount.setText(YJState.get().getUname());
		
		// 页面切换按钮
		mRbtnCustomerService = (RadioButton) view.findViewById(ResLoader.get(getContext())
				.id("gr_personcenter_bbs"));
		mRbtnMSG = (RadioButton) view.findViewById(ResLoader.get(getContext())
				.id("gr_personcenter_msg"));
		mRbtnHomePage = (RadioButton) view.findViewById(ResLoader.get(getContext())
				.id("gr_personcenter_homepage"));
		mRbtnGift = (RadioButton) view.findViewById(ResLoader.get(getContext())
				.id("gr_personcenter_gift"));
		// The list must be built after the four buttons are found, because changeRbtnStatus walks
		// it to uncheck the others.
		addRadioButtonToList();

		mRbtnCustomerService.setOnClickListener(this);
		mRbtnMSG.setOnClickListener(this);
		mRbtnHomePage.setOnClickListener(this);
		mRbtnGift.setOnClickListener(this);
		// The manager is fetched once here, and each onClick starts a new transaction on it.
		mFragManager = mActivity.getFragmentManager();
	}

	@Override
	protected void resume(boolean isCreate, int code) {
		// The data requests go out on every resume, before the saved tab is re-clicked. Their
		// results come back through notifyDataChanged.
		initPersonData();
		// 按上次的页面索引恢复选中页
		switch (YJState.get().pageIndex) {
		// These are the same codes onClick stores. Any other value, such as -1, clicks nothing, so
		// the container keeps whatever it last showed.
		case 10009:
			mRbtnHomePage.performClick();
			break;
		case 10010:
			mRbtnMSG.performClick();
			break;
		case 10011:
			mRbtnGift.performClick();
			break;
		case 10012:
			mRbtnCustomerService.performClick();
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// 改变按钮状态
		changeRbtnStatus(v);
		// Each click opens its own transaction, which is committed or dropped at the end of this
		// method.
		mTransaction = mFragManager.beginTransaction();
		// Reset so that a click from any view other than the four buttons stores -1 in
		// YJState.pageIndex.
		mPage = -1;// 初始化
		if (v == mRbtnCustomerService) {
			mPage = 10012;
			YJBaseFragment childCustomerServiceFragment = YJChildCustomerServiceFragment
					.getInstance();
			childCustomerServiceFragment.setActionListener(actionListener);
			mTransaction.replace(ResLoader.get(getContext())
					.id("gr_personcenter_fragment"),
					childCustomerServiceFragment);
		} else if (v == mRbtnMSG) {
			mPage = 10010;
			// With no message data, only the progress bar is shown, so the transaction is
			// committed with nothing in it. A later 204 result re-clicks this tab while mPage is
			// still 10010.
			if (mMsgData != null) {
				// The message fragment is reached through getInstance, and it is given the current
				// data, listener and parent on every click.
				YJChildMessageFragment.getInstance().addData(mMsgData);
				YJChildMessageFragment.getInstance().setActionListener(
						actionListener);
				YJChildMessageFragment.getInstance().setParentContainer(this);
				mTransaction.replace(ResLoader.get(getContext())
						.id("gr_personcenter_fragment"),
						YJChildMessageFragment.getInstance());
			} else {
				// 显示请求进度条
				mPragressBar.setVisibility(View.VISIBLE);
				mFragment.setVisibility(View.GONE);
			}
		} else if (v == mRbtnHomePage) {
			mPage = 10009;
			// Home shows the container again, because a message or gift tab waiting for data may
			// have hidden it.
			mFragment.setVisibility(View.VISIBLE);
			YJBaseFragment frg = YJChildHomeFragment.getInstance();
			frg.setActionListener(actionListener);
			mTransaction.replace(ResLoader.get(getContext())
					.id("gr_personcenter_fragment"), frg);
		} else if (v == mRbtnGift) {
			mPage = 10011;
			// With no gift data, the progress bar is shown. A later 206 result re-clicks this tab
			// while mPage is still 10011.
			if (mGiftData != null) {
				YJChildGiftFragment yjChildGiftFragment = YJChildGiftFragment
						.getInstance();
				yjChildGiftFragment.addDataToFragment(mGiftData);
				yjChildGiftFragment.setActionListener(actionListener);
				yjChildGiftFragment.setParentContainer(this);
				mTransaction.replace(ResLoader.get(getContext())
						.id("gr_personcenter_fragment"), yjChildGiftFragment);
			} else {
				// 显示请求进度条
				mPragressBar.setVisibility(View.VISIBLE);
				mFragment.setVisibility(View.GONE);
			}
		}
		// 设置当前页面索引
		YJState.get().pageIndex = mPage;
		// If the fragment manager is destroyed, the transaction is not committed and is simply
		// abandoned.
		if(mFragManager.isDestroyed()){
			Log.i("threadcontrol","this activity has been destoryed but the thread is continue then don't commit");
		}else{
			// commitAllowingStateLoss lets the commit go through even after the Activity has saved
			// its state, at the risk of losing this change on restore.
			mTransaction.commitAllowingStateLoss();
			// transaction中每一次实现完后都必须调用commit才可以正常执行
			mTransaction = null;
		}
		

	}

	// 将ratioButton放入一个集合中
	private void addRadioButtonToList() {
		mRbtList = new ArrayList<RadioButton>();
		mRbtList.add(mRbtnHomePage);
		mRbtList.add(mRbtnMSG);
		mRbtList.add(mRbtnGift);
		mRbtList.add(mRbtnCustomerService);
	}

	// 改变按钮状态
	private void changeRbtnStatus(View v) {
		// Unchecks every button except v. Whether v itself is checked is left to the RadioButton's
		// own click handling.
		if (mRbtList != null) {
			for (int i = 0; i < mRbtList.size(); i++) {
				if (mRbtList.get(i) != v) {
					mRbtList.get(i).setChecked(false);
				}
			}
		}
	}
	
	/**
	 * 网络请求获得消息内容
	 * 礼包列表
	 */
	private void initPersonData() {
		// Without a listener no request is sent, and tabs with null data keep showing the progress
		// bar.
		if (actionListener != null) {
			// 消息/礼包
			actionListener.handleAction(
					204, this, null);
			actionListener.handleAction(
					206, this, null);
		}
	}
	// 消息列表/服务器发来消息
	@Override
	public void notifyDataChanged(int action, Object data) {
		// Any notification shows the container and hides the progress bar, even for action codes
		// other than 204 and 206.
		mFragment.setVisibility(View.VISIBLE);
		mPragressBar.setVisibility(View.GONE);
		switch (action) {
		case 204:
			BaseResultBean<List<MessageInfo>> msg = (BaseResultBean<List<MessageInfo>>) data;
			// A null result keeps the earlier data. A result whose data field is null sets the
			// list back to null, so the tab would show the progress bar again.
			if (msg != null) {
				mMsgData = msg.data;
			}
			// Example: the user taps messages before any data, so mPage is 10010 and the progress
			// bar is visible. When the 204 result arrives, mMsgData is set and this click replaces
			// the container with the message fragment.
			if (mPage == 10010) {
				mRbtnMSG.performClick();
			}
			break;
		case 206:
			BaseResultBean<List<GiftInfo>> gift = (BaseResultBean<List<GiftInfo>>) data;
			if (null != gift) {
				mGiftData = gift.data;
			}
			// The re-click happens only if the user is still on the gift tab when its data
			// arrives.
			if (mPage == 10011) {
				mRbtnGift.performClick();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void close() {
		// 从栈中移除视图
		YJInnerViewOperator.getInstance().back(getContext());
		// The view is popped through the operator first, then the Activity returned by getActivity
		// is finished.
		getActivity().finish();
	}
	
	
}
