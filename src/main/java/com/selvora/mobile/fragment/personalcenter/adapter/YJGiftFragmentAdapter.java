/*
 * Lists gift packages for a YJChildGiftFragment and handles each row's button. setData replaces
 * the rows and the gift type, then rebuilds one helper ImageView per row. getView fills the name,
 * remaining count and deadline, and loads the icon from a cached file or downloads it. The type
 * decides the button's role for every row. Type 1000 shows "查看" and opens the container's detail
 * view. Any other type labels the button by claim state and remaining count, and a click opens
 * YJGetGiftCodePop and closes the parent container.
 */
package com.selvora.mobile.fragment.personalcenter.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvora.common.ResLoader;
import com.selvora.game.sdk.base.IActionListener;
import com.selvora.game.sdk.net.model.GiftInfo;
import com.selvora.mobile.fragment.personalcenter.YJChildGiftFragment;
import com.selvora.mobile.popwindows.YJGetGiftCodePop;
import com.selvora.mobile.utils.FileUtils;
import com.selvora.mobile.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class YJGiftFragmentAdapter extends BaseAdapter {

    private List<GiftInfo> mList;
    private Activity mActivity;
    private YJChildGiftFragment mContainer;
    /**
     * Overwritten on every getView, so it holds only the icon decoded for the most recently bound
     * row.
     */
    private Bitmap mGameIcon;
    /**
     * Each helper's tag holds the icon view currently showing that position, which is the view
     * passed to the downloader.
     */
    private ImageView[] mIvGameIcons;//图标
    /**
     * Set only by setData and read both at bind time and at click time.
     */
    private int mGiftType;
    private String mGameName;
    private IActionListener actionListener;

    public YJGiftFragmentAdapter(Activity activity, YJChildGiftFragment container, IActionListener listener) {
        mActivity = activity;
        mList = new ArrayList<GiftInfo>();
        mContainer = container;
        actionListener = listener;
    }

    private void getImgGameIcons(List<GiftInfo> list) {
        mIvGameIcons = new ImageView[list.size()];
        for (int i = 0; i < mIvGameIcons.length; i++) {
            mIvGameIcons[i] = new ImageView(mActivity);
        }
    }

    public void setData(List<GiftInfo> list, int giftType) {
        this.mGiftType = giftType;
        // Clearing before adding makes each call a full replacement, not an append.
        mList.clear();
        mList.addAll(list);
        getImgGameIcons(mList);
        notifyDataSetChanged();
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
    public View getView(final int position, View convetView, ViewGroup viewGroups) {

        if (convetView == null) {
            ViewHolder vh = new ViewHolder();
            convetView = LayoutInflater.from(viewGroups.getContext()).inflate(ResLoader.get(mActivity).layout("yj_listview_fragment_personcenter_gift"), viewGroups, false);
            vh.gameIcon = (ImageView) convetView.findViewById(ResLoader.get(mActivity).id("gr_gift_gameicon"));
            vh.giftName = (TextView) convetView.findViewById(ResLoader.get(mActivity).id("gr_tv_gift_name"));
            vh.giftSurplus = (TextView) convetView.findViewById(ResLoader.get(mActivity).id("gr_tv_gift_surplus"));
            vh.giftDeadline = (TextView) convetView.findViewById(ResLoader.get(mActivity).id("gr_tv_gift_deadline"));
            vh.getGift = (Button) convetView.findViewById(ResLoader.get(mActivity).id("gr_btn_getgift"));
            convetView.setTag(vh);
        }
        ViewHolder vh = (ViewHolder) convetView.getTag();
        if (mIvGameIcons != null)
            mIvGameIcons[position].setTag(vh.gameIcon);//加载图片时候使用
        final GiftInfo data = mList.get(position);
        vh.giftName.setText(data.getName());
        vh.giftSurplus.setText("剩余量:" + data.getNum());
        vh.giftDeadline.setText("截止日期:" + data.getE_date());
        String url = data.getImg();//图片路径
        String picName = data.getGame_id() + "gift";
        // For game id "7" the cached file is "7gift"; when it is missing or unreadable the icon is
        // downloaded under that name.
        mGameIcon = BitmapFactory.decodeFile(FileUtils.getDownloadPath() + picName);//查找本地是否存在icon本地图标名字
        mGameName = data.getName();
        if (mGameIcon != null) {
            vh.gameIcon.setImageBitmap(mGameIcon);
        } else {
            ImageView img = (ImageView) mIvGameIcons[position].getTag();
            if (null != img) {
                Utils.downLoadAndSetBitmap(position, img, viewGroups, picName, url);
            }
        }


        // Outside mode 1000, a claimed gift (had == 1) shows "已领取" even when the count is "0". An
        // unclaimed one with count "0" shows "已领完", and any other count shows "领取".
        if (mGiftType == 1000) {//查看
            vh.getGift.setVisibility(View.VISIBLE);
            vh.getGift.setEnabled(true);
            vh.getGift.setText("查看");
        } else {//按领取状态和剩余量显示 已领取/已领完/领取
            vh.getGift.setVisibility(View.VISIBLE);
            if (data.getHad() == 1) {//已领取
                vh.getGift.setEnabled(false);
                vh.getGift.setText("已领取");
            } else {
                // Only the exact string "0" counts as exhausted.
                if (data.getNum().equals("0")) {//已领完
                    vh.getGift.setEnabled(false);
                    vh.getGift.setText("已领完");
                } else {//领取
                    vh.getGift.setEnabled(true);
                    vh.getGift.setText("领取");
                }
            }
        }

        //按钮监听事件
        vh.getGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled buttons do not deliver clicks, so in claim mode only rows labelled "领取"
                // reach the popup branch.
                if (mGiftType == 1000) {//查看
                    // The detail screen receives the current type and this row's GiftInfo.
                    mContainer.showGiftDetail(mGiftType, data);
                } else {//领取礼包
                    YJGetGiftCodePop giftPop = new YJGetGiftCodePop(mActivity, mContainer, data);
                    giftPop.setActionListener(actionListener);
                    giftPop.show();
                    // The popup is shown first, then the parent container is closed when both it
                    // and this fragment container exist.
                    if (null != mContainer)
                        if (null != mContainer.getParentContainer())
                            mContainer.getParentContainer().close();
                }
            }
        });
        return convetView;
    }

    class ViewHolder {
        ImageView gameIcon;
        TextView giftName, giftSurplus, giftDeadline;
        Button getGift;
    }
}
