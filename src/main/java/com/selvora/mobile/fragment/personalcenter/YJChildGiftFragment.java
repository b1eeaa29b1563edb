package com.selvora.mobile.fragment.personalcenter;

import android.app.FragmentManager;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.selvora.common.ResLoader;
import com.selvora.game.sdk.net.model.BaseResultBean;
import com.selvora.game.sdk.net.model.GiftInfo;
import com.selvora.mobile.fragment.YJBaseFragment;
import com.selvora.mobile.fragment.personalcenter.adapter.YJGiftFragmentAdapter;
import com.selvora.mobile.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Gift list, the gifts tab of the personal centre and the content of YJGiftDialogFragment. Each
 * gift opens its detail page, where the gift code is fetched (YJGetGiftCodePop).
 */
public class YJChildGiftFragment extends YJBaseFragment {

    /**
     * "查看" mode of YJGiftFragmentAdapter: a row opens the detail page. Claiming from the row would
     * close the parent container, which in the inner form is the whole platform.
     */
    private static final int GIFT_TYPE_VIEW = 1000;

    private static YJChildGiftFragment instance;

    private List<GiftInfo> mData = new ArrayList<GiftInfo>();
    private YJGiftFragmentAdapter mAdapter;
    private FragmentManager mManager;

    public static YJChildGiftFragment getInstance() {
        if (instance == null) {
            instance = new YJChildGiftFragment();
        }
        return instance;
    }

    /**
     * May come before the view exists; the list is applied in onCreateView. null shows none.
     */
    public void addDataToFragment(List<GiftInfo> list) {
        mData = list == null ? new ArrayList<GiftInfo>() : list;
        if (mAdapter != null) {
            mAdapter.setData(mData, GIFT_TYPE_VIEW);
        }
    }

    /**
     * The manager that holds this fragment (the dialog's child manager); by default its own.
     */
    public void setManager(FragmentManager manager) {
        mManager = manager;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(ResLoader.get(getActivity()).layout("yj_child_list"), container, false);
        ListView listView = (ListView) v.findViewById(ResLoader.get(getActivity()).id("gr_child_list"));
        mAdapter = new YJGiftFragmentAdapter(getActivity(), this, actionListener);
        mAdapter.setData(mData, GIFT_TYPE_VIEW);
        listView.setAdapter(mAdapter);
        addEmptyView(listView);
        return v;
    }

    /**
     * Shows the gift's detail in place of the list; its back button pops back to the list.
     */
    public void showGiftDetail(int giftType, GiftInfo info) {
        YJGiftFragmentDetail detail = YJGiftFragmentDetail.getInstance();
        detail.setGiftType(giftType);
        detail.setGiftDatas(info);
        // The icon the list cached, if any.
        detail.setBitmap(BitmapFactory.decodeFile(FileUtils.getDownloadPath() + info.getGame_id() + "gift"));
        detail.setContainer(this);
        detail.setActionListener(actionListener);
        FragmentManager fm = mManager != null ? mManager : getFragmentManager();
        fm.beginTransaction()
                .replace(ResLoader.get(getActivity()).id("gr_personcenter_fragment"), detail)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    /**
     * 206 (sent again after a code was fetched) refreshes the list.
     */
    @Override
    public void notifyDataChanged(int action, Object data) {
        if (action == 206 && data != null) {
            addDataToFragment(((BaseResultBean<List<GiftInfo>>) data).data);
        }
    }
}
