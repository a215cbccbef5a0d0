/*
 * Builds the rows of the system message list. Each row shows the message content, a full date and
 * time, and a "new" marker for messages later than lastReadTime. Rows have no click handling.
 */
package com.zaltatro.ktv.android.message;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.utils.DateUtil;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.message.activity.SystemMessageFragment;
import com.zaltatro.proto.sing.News;

/**
 * 系统信息adapter
 */
public class SystemMessageAdapter extends BaseListAdapter<News.SysMessage> {
    private SystemMessageFragment fragment;
    private ListView listView;

    public SystemMessageAdapter(SystemMessageFragment fragment, ListView listView) {
        super(fragment.getActivity());
        this.fragment = fragment;
        this.listView = listView;
    }

    @Override
    public int[] getViewIds() {
        return new int[]{R.id.ktv_sysmessage_user_img, R.id.ktv_sysmessage_user_name,
                R.id.ktv_sysmessage_content, R.id.ktv_sysmessage_item_time,
                R.id.ktv_sys_message_new
        };
    }

    @Override
    public View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.ktv_system_message_item, null);
    }

    @Override
    public void bindView(int position, View convertView, ViewHolder vh) {
        // A null item leaves the row without any binding.
        News.SysMessage info = (News.SysMessage) getItem(position);
        if (info != null) {
            bindMessage(position, vh, info);
        }
    }

    public void bindMessage(int position, ViewHolder vh, News.SysMessage info) {
        TextView messageContent = (TextView) vh.getView(R.id.ktv_sysmessage_content);
        ImageView newImage = (ImageView) vh.getView(R.id.ktv_sys_message_new);
        TextView timeText = (TextView) vh.getView(R.id.ktv_sysmessage_item_time);

        messageContent.setText(info.getContent());
        // Shows an absolute timestamp built from info.getTime(); the same value drives the marker
        // check below.
        timeText.setText(DateUtil.format("yyyy-MM-dd HH:mm:ss", info.getTime()));

        // The comparison is strictly later than lastReadTime. lastReadTime is 0 until
        // setLastReadTime is called, so until then every message with a positive time is marked
        // new.
        if (info.getTime() > lastReadTime) {
            newImage.setVisibility(View.VISIBLE);
        } else {
            newImage.setVisibility(View.GONE);
        }
    }

    private long lastReadTime;

    public void setLastReadTime(long time) {
        lastReadTime = time;
    }

}
