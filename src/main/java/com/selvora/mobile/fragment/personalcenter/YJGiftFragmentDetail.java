/*
 * Shows the details of one gift package and lets the user open the code popup or go back. A caller
 * gets the shared instance from getInstance and sets the bitmap, gift type, gift data, container
 * and listener before the view is created, because onCreateView reads them all. onCreateView first
 * binds the widgets and click handlers in findId, then fills the text in setDataToView. Type 1001
 * hides the look-code button. Any other type opens a YJGetGiftCodePop with the same container,
 * gift data and listener.
 */
package com.selvora.mobile.fragment.personalcenter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvora.common.ResLoader;
import com.selvora.game.sdk.base.IActionContainer;
import com.selvora.game.sdk.base.IActionListener;
import com.selvora.game.sdk.net.model.GiftInfo;
import com.selvora.mobile.popwindows.YJGetGiftCodePop;

/**
 * 礼包详情界面
 */

public class YJGiftFragmentDetail extends Fragment {

    private Button mBtnLookCode, mBtnBack;
    private TextView mTvGiftName, mTvGiftContent, mTvGetGift, mTvGiftDeadLine, mTvGiftSurplusnNum;
    private FragmentManager mManager;
    private IActionContainer mContainer;
    private IActionListener actionListener;
    /**
     * One static instance is shared by every caller, so values set for one gift stay in place
     * until a caller overwrites them.
     */
    private static YJGiftFragmentDetail mYJGiftFragmentDetail = null;
    private int mGiftType;
    private Bitmap mBitmap;
    private ImageView mGiftGameIcon;
    private GiftInfo mGiftDatas;


    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static YJGiftFragmentDetail getInstance() {
        if (mYJGiftFragmentDetail == null) {
            mYJGiftFragmentDetail = new YJGiftFragmentDetail();
        }
        return mYJGiftFragmentDetail;
    }

    //图片
    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    //礼包类型
    public void setGiftType(int giftType) {
        this.mGiftType = giftType;
    }

    //礼包内容
    public void setGiftDatas(GiftInfo giftDatas) {
        mGiftDatas = giftDatas;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root layout parameters in the XML are not applied
        // against the container passed in.
        View view = LayoutInflater.from(getActivity()).inflate(ResLoader.get(getActivity()).layout("yj_gift_fragment_detail"), null);
        findId(view);
        setDataToView();
        return view;
    }

    public void setContainer(IActionContainer container) {
        this.mContainer = container;
    }

    public void setActionListener(IActionListener listener) {
        this.actionListener = listener;
    }

    private void setDataToView() {//设置数据
        // mGiftDatas must have been set before the view is created; nothing here checks it for
        // null.
        mTvGiftName.setText(mGiftDatas.getName());
        mTvGiftSurplusnNum.setText(mGiftDatas.getNum());
        mTvGiftDeadLine.setText("截止日期：" + mGiftDatas.getE_date());
        // The three tab characters indent the content and usage paragraphs.
        mTvGiftContent.setText("\t\t\t" + mGiftDatas.getContent());
        mTvGetGift.setText("\t\t\t" + mGiftDatas.getUsage());
    }


    private void findId(View view) {
        // The manager is captured when the view is built, and the back button uses it later to pop
        // the stack.
        mManager = getFragmentManager();
        mTvGiftName = (TextView) view.findViewById(ResLoader.get(getActivity()).id("gr_tv_gift_name_detail"));
        mTvGiftSurplusnNum = (TextView) view.findViewById(ResLoader.get(getActivity()).id("gr_tv_gift_surplus_detail"));
        mTvGiftDeadLine = (TextView) view.findViewById(ResLoader.get(getActivity()).id("gr_tv_gift_deadline_detail"));
        mTvGiftContent = (TextView) view.findViewById(ResLoader.get(getActivity()).id("gr_tv_gift_content_detail"));
        mTvGetGift = (TextView) view.findViewById(ResLoader.get(getActivity()).id("gr_tv_gift_getgift_detail"));
        mBtnLookCode = (Button) view.findViewById(ResLoader.get(getActivity()).id("gr_btn_lookforgamecode"));
        mBtnLookCode.setVisibility(View.VISIBLE);

        // The button was made visible just above, so only type 1001 ends up hidden.
        if (mGiftType == 1001) {//类型为1001时隐藏查看按钮
            mBtnLookCode.setVisibility(View.GONE);
        } else {
            mBtnLookCode.setVisibility(View.VISIBLE);
            // The handler reads mContainer, mGiftDatas and actionListener when clicked, so the
            // values current at that moment are used, not the ones present at bind time.
            mBtnLookCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //显示领取礼包界面
                    YJGetGiftCodePop pop = new YJGetGiftCodePop(getActivity(), mContainer, mGiftDatas);
                    pop.setActionListener(actionListener);
                    pop.show();
                }
            });
        }


        mBtnBack = (Button) view.findViewById(ResLoader.get(getActivity()).id("gr_tv_back_detail"));
        mBtnBack.setText("返回上一页");
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops the top back-stack entry, returning to the screen that added this fragment.
                mManager.popBackStack();
            }
        });

        mGiftGameIcon = (ImageView) view.findViewById(ResLoader.get(getActivity()).id("gr_gift_gameicon_detail"));
        // Without a bitmap the icon keeps the image defined by the layout.
        if (mBitmap != null) {
            mGiftGameIcon.setImageBitmap(mBitmap);
        }
    }


}
