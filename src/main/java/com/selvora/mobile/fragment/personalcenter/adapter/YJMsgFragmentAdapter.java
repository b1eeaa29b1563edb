/*
 * Adapts a list of MessageInfo rows to the message list view. setData clears the rows and then
 * delegates to addData, which appends and refreshes the list once. getView binds the title,
 * creation time and author text. It then picks the icon resources and colour resources by the read
 * flag. The two stream and two bitmap fields serve as scratch space within a single getView call,
 * reset before it returns.
 */
package com.selvora.mobile.fragment.personalcenter.adapter;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvora.common.ResLoader;
import com.selvora.game.sdk.net.model.MessageInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 消息
 * <p>
 * Message list adapter. A read flag of 0 gets unread icons and colors, and 1 gets read ones.
 */

public class YJMsgFragmentAdapter extends BaseAdapter {

    /**
     * Starts empty, so the list shows nothing until addData or setData runs.
     */
    private List<MessageInfo> mList = new ArrayList<MessageInfo>();
    private InputStream mGotoInputStream;
    private InputStream mNoticeInputStream;
    private Bitmap mGotoBitmap;
    private Bitmap mNoticeBitmap;

    public void addData(List<MessageInfo> list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public void setData(List<MessageInfo> list) {
        mList.clear();
        // Delegating to addData means a single notifyDataSetChanged call covers both the clear and
        // the refill.
        addData(list);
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
    public View getView(int position, View convertView, ViewGroup viewGroups) {

        if (null == convertView) {
            ViewHolder vh = new ViewHolder();
            convertView = LayoutInflater.from(viewGroups.getContext()).inflate(ResLoader.get(viewGroups.getContext()).layout("yj_listview_fragment_personcenter_msg"), viewGroups, false);
            //找id
            vh.imageNotice = (ImageView) convertView.findViewById(ResLoader.get(viewGroups.getContext()).id("gr_msg_img"));
            vh.from = (TextView) convertView.findViewById(ResLoader.get(viewGroups.getContext()).id("gr_tv_msg_title"));
            vh.date = (TextView) convertView.findViewById(ResLoader.get(viewGroups.getContext()).id("gr_tv_msg_date"));
            vh.content = (TextView) convertView.findViewById(ResLoader.get(viewGroups.getContext()).id("gr_tv_msg_content"));
            vh.imgGotoMsg = (ImageView) convertView.findViewById(ResLoader.get(viewGroups.getContext()).id("gr_msg_gotomsg"));
            convertView.setTag(vh);

        }
        ViewHolder vh = (ViewHolder) convertView.getTag();
        MessageInfo datas = mList.get(position);
        vh.from.setText(datas.getTitle());
        vh.date.setText(datas.getCreate_time());
        // The content view shows the author field, not a message body.
        vh.content.setText(datas.getAuthor());
        Resources res = viewGroups.getContext().getResources();
        // For read values other than 0 and 1 neither branch runs. The text colors stay as the
        // recycled row left them, and no stream is open, so both icons are left empty.
        if (datas.getRead() == 0) {//未读取状态
            // Both icons are opened as raw streams and decoded again on every bind, so each
            // getView opens two new streams, closed once decoded.
            mNoticeInputStream = res.openRawResource(ResLoader.get(viewGroups.getContext()).drawable("yj_msg_notice"));
            mGotoInputStream = res.openRawResource(ResLoader.get(viewGroups.getContext()).drawable("yj_gotomsg"));
            vh.from.setTextColor(res.getColor(ResLoader.get(viewGroups.getContext()).color("yj_unread_message_title")));
            vh.date.setTextColor(res.getColor(ResLoader.get(viewGroups.getContext()).color("yj_unread_message_date")));
            vh.content.setTextColor(res.getColor(ResLoader.get(viewGroups.getContext()).color("yj_unread_message_content")));
        } else if (datas.getRead() == 1) { //已读取状态
            mNoticeInputStream = res.openRawResource(ResLoader.get(viewGroups.getContext()).drawable("yj_msg_notice_already"));
            mGotoInputStream = res.openRawResource(ResLoader.get(viewGroups.getContext()).drawable("yj_already_gotomsg"));
            vh.from.setTextColor(res.getColor(ResLoader.get(viewGroups.getContext()).color("yj_read_message_title")));
            vh.date.setTextColor(res.getColor(ResLoader.get(viewGroups.getContext()).color("yj_read_message_date")));
            vh.content.setTextColor(res.getColor(ResLoader.get(viewGroups.getContext()).color("yj_read_message_content")));
        }
        // Each bind decodes new Bitmap objects from the streams opened above, so icons are not
        // shared between rows.
        mNoticeBitmap = BitmapFactory.decodeStream(mNoticeInputStream);
        mGotoBitmap = BitmapFactory.decodeStream(mGotoInputStream);
        try {
            // Both branches open the two streams together, so checking the notice stream decides
            // for both.
            if (mNoticeInputStream != null) {
                mNoticeInputStream.close();
                mGotoInputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Without this reset, a later row whose flag takes neither branch would decode streams
        // already closed by an earlier row.
        mNoticeInputStream = mGotoInputStream = null;
        // Set on every bind, so a recycled row never keeps the previous message's icons.
        vh.imageNotice.setImageBitmap(mNoticeBitmap);
        vh.imgGotoMsg.setImageBitmap(mGotoBitmap);


        return convertView;
    }


    class ViewHolder {
        ImageView imageNotice, imgGotoMsg;
        TextView from, date, content;
    }
}
