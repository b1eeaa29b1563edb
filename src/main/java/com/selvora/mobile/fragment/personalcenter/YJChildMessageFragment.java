/*
 * Shows a list of messages through one adapter made with the fragment, so addData works before or
 * after the view exists: onCreateView attaches that same adapter, which already holds whatever
 * addData last gave it. getInstance hands out one shared instance made on its first call.
 */
package com.selvora.mobile.fragment.personalcenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.selvora.common.ResLoader;
import com.selvora.game.sdk.net.model.MessageInfo;
import com.selvora.mobile.fragment.YJBaseFragment;
import com.selvora.mobile.fragment.personalcenter.adapter.YJMsgFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Message list, the messages tab of the personal centre and the content of YJMsgDialogFragment.
 */
public class YJChildMessageFragment extends YJBaseFragment {

    private static YJChildMessageFragment instance;

    /**
     * Lives as long as the fragment and is attached again on every onCreateView, so each new list
     * view gets the data set earlier.
     */
    private final YJMsgFragmentAdapter mAdapter = new YJMsgFragmentAdapter();
    private List<MessageInfo> mData = new ArrayList<MessageInfo>();

    public static YJChildMessageFragment getInstance() {
        if (instance == null) {
            instance = new YJChildMessageFragment();
        }
        return instance;
    }

    /**
     * Replaces the shown list (hosts pass the whole list each time); null shows none.
     */
    public void addData(List<MessageInfo> list) {
        // mData refers to the caller's list itself; null becomes a fresh empty list, so the
        // adapter is never handed null.
        mData = list == null ? new ArrayList<MessageInfo>() : list;
        mAdapter.setData(mData);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(ResLoader.get(getActivity()).layout("yj_child_list"), container, false);
        ListView listView = (ListView) v.findViewById(ResLoader.get(getActivity()).id("gr_child_list"));
        listView.setAdapter(mAdapter);
        addEmptyView(listView);
        return v;
    }
}
