/*
 * Backs a ListView of topics, each row showing a title and a cover loaded with Glide. Rows are
 * recycled through a TopicItemHolder stored as the row's tag. The cover's tag carries the row
 * position, which the click listener uses to open ColorRingListFragment for that topic through the
 * owning fragment. Data arrives through clear and addItems, which change the list without
 * notifying, so the caller must call notifyDataSetChanged afterwards.
 */
package com.zaltatro.ringtone.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.resource.R;
import com.zaltatro.ringtone.fragment.ColorRingListFragment;
import com.zaltatro.ringtone.fragment.SelectedTopicsFragment;
import com.zaltatro.ringtone.model.TopicItem;
import com.zaltatro.ringtone.util.ChannelUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 精品专辑列表Adapter
 */
public class SelectedTopicsAdapter extends BaseAdapter {
    private Activity activity;
    private SelectedTopicsFragment fragment;
    private LayoutInflater inflater;
    private List<TopicItem> items = new ArrayList<TopicItem>();
    private final int invalidPosition = -1;

    /**
     * Static, so every instance shares it and each construction overwrites it. Falls back to none
     * when ChannelUtil finds no channel.
     */
    public static String channelName;

    public SelectedTopicsAdapter(Activity activity, SelectedTopicsFragment f) {
        this.activity = activity;
        this.fragment = f;
        inflater = (LayoutInflater) (this.activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        if(ChannelUtil.getChannel(this.activity) != null)
        	channelName = ChannelUtil.getChannel(this.activity);
        else
        	channelName = "none";
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Out-of-range positions return null rather than throwing, and are logged only in debug
     * builds.
     */
    @Override
    public Object getItem(int position) {
        if (position >= 0 && position < getCount())
            return items.get(position);
        else {
            if (LogUtil.isDebug)
                LogUtil.d("SampleDev", "in RingtoneSubAdapter got error position "
                        + position);
            return null;
        }
    }

    /**
     * Every row reports id 0.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return fillView(position, convertView, parent);
    }

    private View fillView(int position, View convertView, ViewGroup parent) {
        // A convertView whose tag is not a TopicItemHolder is discarded and a fresh row is
        // inflated.
        TopicItemHolder holder = null;
        if ((convertView != null) && (convertView.getTag() instanceof TopicItemHolder))
        	holder = (TopicItemHolder) convertView.getTag();
        if (holder == null) {
            convertView = inflater.inflate(R.layout.rt_selected_topics_list_item, null);
            holder = new TopicItemHolder(convertView, position);
        }
        // a recycled row must open the topic it now shows
        holder.coverView.setTag(position);
        TopicItem item = (TopicItem) getItem(position);
        holder.titleView.setText(item.name);
        // Glide is bound to the fragment, so the load follows its lifecycle. The album drawable
        // shows until the image arrives.
        Glide.with(fragment).load(item.imageUrl).placeholder(R.drawable.kg_ringtone_album).into(holder.coverView);
        return convertView;
    }

    public void clear() {
        items.clear();
    }

    public void addItems(List<TopicItem> items) {
        this.items.addAll(items);
    }
    private class TopicItemHolder {
        TextView titleView;
        ImageView coverView;

        /**
         * The listener is a field initialiser, which Java runs before this constructor body, so it
         * is already set when attached here.
         */
        public TopicItemHolder(View convertView, int position) {
            titleView = (TextView) convertView
            		.findViewById(R.id.list_item_text_title);
            coverView = (ImageView) convertView
            		.findViewById(R.id.list_item_image);
            Integer p = new Integer(position);
            coverView.setTag(p);
            coverView.setOnClickListener(clickListener);
            convertView.setTag(this);
        }

        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    DataCollector.getInstance().collectClick(v);
                } catch (Throwable emptyT) {}
                openChannel(v);
            }

            // Silently ignores a missing or non-Integer tag, a stale position outside items, and a
            // topic id that is not an integer. For example, id 25 opens channel 25, while id abc
            // opens nothing. The bundle marks the launch as coming from this list, with from set
            // to 4.
            private void openChannel(View v) {
                if ((v == null) || (v.getTag() == null)
                        || !(v.getTag() instanceof Integer))
                    return;
                int pos = (Integer) v.getTag();
                if ((pos < 0) || (pos >= items.size()))
                    return;
                TopicItem item = items.get(pos);
                int channelId;
                try {
                    channelId = Integer.parseInt(item.id);
                } catch (Exception e) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putBoolean("isFromSelectedTopicsFragment", true);
                bundle.putInt("ctId", channelId);
                bundle.putString("chartname", item.name);
                bundle.putInt("from", 4);
                fragment.startFragment(ColorRingListFragment.class, bundle);
            }
        };
    }
}
