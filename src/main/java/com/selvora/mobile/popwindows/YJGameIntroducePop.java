/*
 * Shows a game's icon, name and introduction text in a popup of the caller's size, closed by
 * tapping its back image. It is focusable and gets a fully transparent background drawable.
 */
package com.selvora.mobile.popwindows;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selvora.common.ResLoader;

public class YJGameIntroducePop extends PopupWindow {

	private TextView mGameName, mIntroduce;
	private ImageView mGameIcon, mBack;

	/**
	 * 游戏介绍弹窗
	 */
	public YJGameIntroducePop(Context context, String gameName,
			Bitmap gameIcon, String introduce, int width, int height) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// 引入窗口配置文件
		View popView = inflater.inflate(ResLoader.get(context).layout("yj_personcenter_gameintroduce"), null);
		mGameIcon = (ImageView) popView.findViewById(ResLoader.get(context).id("gr_img_detail_gameicon"));
		mGameName = (TextView) popView.findViewById(ResLoader.get(context).id("gr_tv_detail_gamename"));
		mBack = (ImageView) popView.findViewById(ResLoader.get(context).id("gr_img_detail_back"));
		mIntroduce = (TextView) popView.findViewById(ResLoader.get(context).id("gr_tv_detail_gameintroduce"));

		// The icon is set without a null check; a null bitmap just leaves the image view empty
		// instead of hiding it.
		mGameIcon.setImageBitmap(gameIcon);
		mGameName.setText(gameName);
		// Three tabs are prepended to indent the first line of the introduction; a null introduce
		// shows as the text "null" through string concatenation.
		mIntroduce.setText("\t\t\t" + introduce);

		// 监听back按钮点击事件
		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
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
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable drawble = new ColorDrawable(0x000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(drawble);
	}

}
