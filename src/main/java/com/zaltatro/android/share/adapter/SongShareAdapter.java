/*
 * Lists songs for sharing, one row per song showing its display name. getView reuses convertView
 * when it is given and keeps the text view in a ViewHolder stored as the row's tag. Only new rows
 * are inflated and have their other two views hidden.
 */
package com.zaltatro.android.share.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.common.widget.BaseListAdapter;

import java.util.ArrayList;

public class SongShareAdapter extends BaseListAdapter<KGSong> {
    private Context context;

    @Override
    public long getItemId(int position) {
        return 0L;
    }

    public SongShareAdapter(Context context, ArrayList<KGSong> dataList) {
        super(dataList);
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View queueItem = convertView;
        ViewHolder h;
        if (convertView == null) {
            // Inflated without a parent, so new rows take no layout params from the list.
            queueItem = LayoutInflater.from(context).inflate(2130904769, null);
            h = new ViewHolder();
            // The view with id local_album_item_play carries the song name. The title and cover
            // views are hidden with INVISIBLE, which keeps their space in the layout.
            h.titleView = (TextView) queueItem.findViewById(R.id.local_album_item_play);
            queueItem.findViewById(R.id.local_album_item_title).setVisibility(View.INVISIBLE);
            queueItem.findViewById(R.id.local_music_header_cover).setVisibility(
                    View.INVISIBLE);
            queueItem.setTag(h);
        } else {
            h = (ViewHolder) queueItem.getTag();
        }
        // Runs for new and recycled rows alike, so the text always matches the position.
        h.titleView.setText(getItem(position).getDisplayName());
        return queueItem;
    }

    static class ViewHolder {
        TextView titleView;
    }

}
