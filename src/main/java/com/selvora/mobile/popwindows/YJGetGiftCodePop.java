/*
 * Dialog that shows a gift package's code and lets the user copy it. When the gift is not yet
 * claimed, it shows a progress view and requests a code through sendAction(207) with the gift's hd
 * value. The reply comes back through notifyDataChanged, which swaps the progress view for the
 * title and code views and either shows the new code or an error tip. The views are only created
 * in onCreate, so notifyDataChanged and updateLoadingView depend on onCreate having run first.
 */
package com.selvora.mobile.popwindows;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvora.common.CommonUtils;
import com.selvora.common.ResLoader;
import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.base.IActionContainer;
import com.selvora.game.sdk.net.model.GiftCodeResultBean;
import com.selvora.game.sdk.net.model.GiftInfo;
import com.selvora.mobile.dialog.YJBaseDialog;
import com.selvora.mobile.fragment.YJTipDialogFragment;
import com.selvora.mobile.utils.Utils;

public class YJGetGiftCodePop extends YJBaseDialog {

	private ImageView mIvIcon; // 用于显示礼包图标
	private TextView mTvGiftName; // 礼包名称
	private TextView mTvGiftCode; // 礼包码
	private Button mBtnCopy; // 礼包码点击复制按钮

	private View mPopView;
	private RelativeLayout mLayoutProgress; // 礼包码获取进度条 view
	private RelativeLayout mLayoutGiftCode; // 礼包码 view
	private RelativeLayout mLayoutGiftTitle;

	private GiftInfo mGiftInfo;
	/**
	 * May be null; the 206 notice after a successful claim is then skipped.
	 */
	private IActionContainer mContainer;// 用于actity之间交互

	/**
	 * Only stores the gift and container; all view work waits for onCreate, which runs when the
	 * dialog is first shown.
	 */
	public YJGetGiftCodePop(Context context, IActionContainer container, GiftInfo data) {
		super(context, ResLoader.get(context).style("yj_LoginDialog"));

		mGiftInfo = data;
		mContainer = container;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LayoutInflater inflater = LayoutInflater.from(getContext());
		mPopView = inflater.inflate(ResLoader.get(getContext()).layout("yj_getgiftcode_pop"), null);

		mLayoutProgress = (RelativeLayout) mPopView.findViewById(ResLoader.get(getContext()).id("gr_relat_progress"));
		mLayoutGiftCode = (RelativeLayout) mPopView.findViewById(ResLoader.get(getContext()).id("gr_relat_giftcode"));
		mLayoutGiftTitle = (RelativeLayout) mPopView.findViewById(ResLoader.get(getContext()).id("gr_relat_gifttitle"));
		mIvIcon = (ImageView) mPopView.findViewById(ResLoader.get(getContext()).id("gr_img_icon_giftdetail"));
		mTvGiftName = (TextView) mPopView.findViewById(ResLoader.get(getContext()).id("gr_giftname_detail"));
		mTvGiftCode = (TextView) mPopView.findViewById(ResLoader.get(getContext()).id("gr_tv_giftcode"));
		// Shows whatever code the gift already carries; for an unclaimed gift, notifyDataChanged
		// replaces it when the reply arrives.
		mTvGiftCode.setText(mGiftInfo.getCode());
		mBtnCopy = (Button) mPopView.findViewById(ResLoader.get(getContext()).id("gr_getgiftcode_copy"));
		mBtnCopy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The shown code: the gift's own, or the one the 207 reply brought.
				CommonUtils.copy2Clipboard(getContext(), "kkk", mTvGiftCode.getText().toString());
				ToastUtils.toastShow(getContext(), "复制成功！");
				dismiss();
			}
		});

		this.setContentView(mPopView);
		setBackGroundAlpha(0.3f);

		if (mGiftInfo == null) {
			updateLoadingView(true);
		}

		// A getHad() value of 0 triggers a fetch, and the progress view stays up until
		// notifyDataChanged runs. Any other value treats the existing code as final and shows it
		// at once.
		if (mGiftInfo.getHad() == 0) {
			// 未领取，需要获取礼包码
			updateLoadingView(true);
			Bundle bundles = new Bundle();
			// The request carries the gift's hd value under the key ActionCode.Argument.giftCode.
			bundles.putString("ActionCode.Argument.giftCode", mGiftInfo.getHd());
			sendAction(207, bundles);
		} else {
			updateLoadingView(false);
		}

		// Sizing runs last, after the content view is set and the loading state is chosen.
		setDialogSize();
	}

	private void setDialogSize() {
		Window dialogWindow = this.getWindow(0.8f, WindowManager.LayoutParams.WRAP_CONTENT, 0, 0, 0.8f,
				WindowManager.LayoutParams.WRAP_CONTENT, 0, 0);
		dialogWindow.setGravity(Gravity.CENTER);
	}

	@Override
	public void notifyDataChanged(int action, Object obj) {

		// 数据回来,关闭进度条
		updateLoadingView(false);
		// The progress view is hidden before obj is checked, so even a null reply leaves the title
		// and code views visible with the code already set.
		if (null != obj) {
			GiftCodeResultBean resultBean = (GiftCodeResultBean) obj;
			// Success needs both ret equal to 1 and a non-empty code. For example, ret 1 with an
			// empty code still counts as a failure and shows msg.
			if (resultBean.ret != 1 || TextUtils.isEmpty(resultBean.getCode())) {
				showErrorTip(resultBean.msg);
			} else {
				mTvGiftCode.setText(resultBean.getCode());
				// Action 206 goes to the container only when the value read for YJSDK_GAME_TYPE is
				// not 1 and a container was given.
				if (!(Utils.getIntFromMateData(this.getActivity(), "YJSDK_GAME_TYPE") == 1) && mContainer != null) {
					mContainer.sendAction(206, null);
				}
			}
		}

	}

	/**
	 * The progress layout and the title/code layouts are always toggled opposite each other, so
	 * exactly one state shows.
	 */
	private void updateLoadingView(boolean loading) {
		// 是否显示加载效果view
		if (loading) {
			mLayoutProgress.setVisibility(View.VISIBLE);
			mLayoutGiftTitle.setVisibility(View.GONE);
			mLayoutGiftCode.setVisibility(View.GONE);
		} else {
			mLayoutProgress.setVisibility(View.GONE);
			mLayoutGiftTitle.setVisibility(View.VISIBLE);
			mLayoutGiftCode.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The error tip shows the server message after a fixed prefix, with a single confirm button.
	 * Closing the tip also dismisses this dialog, so a failed claim does not leave the code view
	 * open.
	 */
	private void showErrorTip(String str) {
		YJTipDialogFragment dialog = new YJTipDialogFragment();
		dialog.setDialogArguments("领取失败！" + str, "确 定", null);
		dialog.hideNegativeButton(true);
		dialog.setCloseClickListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				dismiss();
			}
		});
		dialog.show(getActivity().getFragmentManager(), "tip");
	}
}
