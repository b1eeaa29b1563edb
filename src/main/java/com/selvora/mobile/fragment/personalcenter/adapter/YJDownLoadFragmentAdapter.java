/*
 * Lists downloadable games and starts a download after the user confirms. addData appends rows,
 * stores the activity and rebuilds one helper ImageView per row. getView loads each icon from a
 * local file when one exists and otherwise hands it to Utils.downLoadAndSetBitmap. The download
 * button records the row and opens YJGameDownLoadSurePop with this adapter as its listener. When
 * the user confirms, onSureDownLoadListener starts YJVersionUpdateService for the recorded row.
 * addData must run first, because mActivity is set there and is used for the helper views and the
 * popup.
 */
package com.selvora.mobile.fragment.personalcenter.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvora.common.ResLoader;
import com.selvora.game.sdk.net.model.DownLoadResultBean;
import com.selvora.mobile.popwindows.YJGameDownLoadSurePop;
import com.selvora.mobile.service.YJVersionUpdateService;
import com.selvora.mobile.utils.FileUtils;
import com.selvora.mobile.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class YJDownLoadFragmentAdapter extends BaseAdapter implements YJGameDownLoadSurePop.OnSureDownLoadListener {
    private List<DownLoadResultBean.DownLoadList> mList = new ArrayList<DownLoadResultBean.DownLoadList>();
    private Activity mActivity;
    /**
     * Parallel to mList: each helper's tag holds the icon view that currently shows that position.
     */
    private ImageView[] mImgGameIcons;
    /**
     * The row whose download button was tapped last; the confirmation callback has no arguments,
     * so it reads this.
     */
    private int mPostion;


    public void addData(List<DownLoadResultBean.DownLoadList> list, Activity activity) {
        this.mActivity = activity;
        // Appends without clearing, so repeated calls grow the list.
        mList.addAll(list);
        getImgGameIcons(mList);
        notifyDataSetChanged();
    }

    private void getImgGameIcons(List<DownLoadResultBean.DownLoadList> list) {
        // Every helper is replaced, so with 3 rows and then 2 more added the array holds 5 fresh
        // views.
        mImgGameIcons = new ImageView[list.size()];
        for (int i = 0; i < mImgGameIcons.length; i++) {
            mImgGameIcons[i] = new ImageView(mActivity);
        }
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View converView, ViewGroup viewGroups) {
        if (null == converView) {
            ViewHolder vh = new ViewHolder();
            converView = LayoutInflater.from(viewGroups.getContext()).inflate(ResLoader.get(viewGroups.getContext()).layout("yj_listview_fragment_personcenter_download"), viewGroups, false);
            vh.gameIcon = (ImageView) converView.findViewById(ResLoader.get(viewGroups.getContext()).id("gr_img_gameicon"));
            vh.gameName = (TextView) converView.findViewById(ResLoader.get(viewGroups.getContext()).id("gr_tv_gamename"));
            vh.gameIntroduce = (TextView) converView.findViewById(ResLoader.get(viewGroups.getContext()).id("gr_tv_game_introduce"));
            vh.downLoadGame = (Button) converView.findViewById(ResLoader.get(viewGroups.getContext()).id("gr_btn_download"));
            converView.setTag(vh);
        }

        ViewHolder vh = (ViewHolder) converView.getTag();
        if (mImgGameIcons != null)
            mImgGameIcons[position].setTag(vh.gameIcon);
        final DownLoadResultBean.DownLoadList downloadFrag = mList.get(position);
        // For game id "12" the cached file name is "12download" in the download directory.
        final String bitPath = downloadFrag.getGame_id() + "download";//本地图片路径名字
        String httpPath = downloadFrag.getGame_img();//图标网络路径

        // decodeFile yields null when the file is missing or cannot be decoded, which sends the
        // row to the network path.
        final Bitmap bitmap = BitmapFactory.decodeFile(FileUtils.getDownloadPath() + bitPath);
        if (null != bitmap) {
            vh.gameIcon.setImageBitmap(bitmap);
        } else {
            ImageView img = (ImageView) mImgGameIcons[position].getTag();
            if (null != img) {
                Utils.downLoadAndSetBitmap(position, img, viewGroups, bitPath, httpPath);
            }
        }
        vh.gameName.setText(downloadFrag.getGame_name());
        vh.gameIntroduce.setText("游戏简介：" + downloadFrag.getGame_intr());
        vh.downLoadGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPostion = position;
                // Passes the locally decoded bitmap, which is null when no cached icon file
                // existed at bind time.
                YJGameDownLoadSurePop pop = new YJGameDownLoadSurePop(YJDownLoadFragmentAdapter.this,
                        mActivity, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, bitmap, downloadFrag.getGame_name());
                pop.showAtLocation(pop.getContentView(), Gravity.CENTER, 0, 0);
                Utils.setBackGroundAlpha(pop, mActivity);
            }

        });
        return converView;
    }

    private void startDownLoadService(Activity activity, DownLoadResultBean.DownLoadList downloadFrag, String gameID) {
        Intent it = new Intent(activity, YJVersionUpdateService.class);
        it.putExtra("url", downloadFrag.getGame_url());
        it.putExtra("name", downloadFrag.getGame_name());
        // The notification id is the hash of the id string, so the same string always maps to the
        // same notification.
        it.putExtra("notifyId", gameID.hashCode());
        it.putExtra("sdCardPath", FileUtils.getDownloadPath() + gameID + ".apk");
        activity.startService(it);
    }


    class ViewHolder {
        ImageView gameIcon;
        TextView gameName, gameIntroduce;
        Button downLoadGame;
    }

    @Override
    public void onSureDownLoadListener() {
        // The id is the game id followed by the row position, so game "12" at position 3 gives
        // "123", "123.apk" and the hash of "123".
        startDownLoadService(mActivity, mList.get(mPostion), mList.get(mPostion).getGame_id() + mPostion);
    }
}
