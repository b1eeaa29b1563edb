/*
 * Shows a confirmation popup for downloading a game, filled with the given icon and name and sized
 * to the caller's width and height. Cancel only dismisses it. Confirm calls the caller's listener,
 * shows a toast naming the game, then dismisses, so the download itself is left to the listener.
 */
package com.selvora.mobile.popwindows;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.selvora.common.ResLoader;

public class YJGameDownLoadSurePop extends PopupWindow {

	private TextView mGameName;
	private ImageView mGameIcon;
	private Button mCancel, mSure;

	public YJGameDownLoadSurePop(final OnSureDownLoadListener Listener, final Context context,
			int width, int height, Bitmap bitmap, final String gameName) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View popView = inflater.inflate(ResLoader.get(context).layout("yj_downloadgame_sure"), null);
		mGameIcon = (ImageView) popView.findViewById(ResLoader.get(context).id("gr_img_icon_suregame"));
		// A null bitmap hides the icon view entirely (GONE), so no empty image area is kept in the
		// popup.
		if (bitmap != null) {
			mGameIcon.setImageBitmap(bitmap);
		} else {
			mGameIcon.setVisibility(View.GONE);
		}

		mGameName = (TextView) popView.findViewById(ResLoader.get(context).id("gr_tv_gamename_suregame"));
		mGameName.setText(gameName);

		// 取消
		mCancel = (Button) popView.findViewById(ResLoader.get(context).id("gr_download_cencal"));
		mCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// 确定按钮
		mSure = (Button) popView.findViewById(ResLoader.get(context).id("gr_download_sure"));
		mSure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener is called without a null check, so callers must pass one. It runs
				// before the toast and dismiss, so its work starts while the popup is still
				// showing.
				Listener.onSureDownLoadListener();
				Toast.makeText(context, gameName + "已经开始下载", Toast.LENGTH_SHORT).show();
				dismiss();
			}
		});

		// 设置弹出窗体的View
		this.setContentView(popView);
		// 设置弹出窗体的宽
		this.setWidth(width);
		// 设置弹出窗体的高
		this.setHeight(height);
		// 设置弹出窗体可获取焦点
		this.setFocusable(true);
	}

	/**
	 * Single callback the caller implements to start the actual download once the user confirms.
	 */
	public interface OnSureDownLoadListener {
		public void onSureDownLoadListener();
	}

}
