/*
 * Shows a list of special topics, each row with a title and a network-loaded image, and opens that
 * topic's ring list when the image is tapped. Callers fill the list through clear and addItems.
 * getItemView reuses or inflates a row and its TopicHolder, then binds the topic at that position.
 * Each holder's click listener reads the row position from the image's tag, looks the topic up in
 * the same list, and asks the owning fragment to start ColorRingListFragment. The constructor also
 * stores the carrier name in a static field shared by every instance, using "none" when no name is
 * found.
 */
package com.zaltatro.ringtone.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.res.R;
import com.zaltatro.ringtone.fragment.ColorRingListFragment;
import com.zaltatro.ringtone.fragment.SelectedTopicsFragment;
import com.zaltatro.ringtone.model.SpecialTopic;
import com.zaltatro.ringtone.util.CarrierUtils;

import java.util.ArrayList;
import java.util.List;

public class SpecialTopicAdapter extends BaseAdapter {

    /**
     * Static, so every constructor call overwrites it for all instances; it ends up as the carrier
     * name or "none", never null.
     */
    public static String carrier;
    private LayoutInflater inflater;
    private SelectedTopicsFragment fragment;
    private ImageLoader imageLoader;
    private Activity activity;
    private List<SpecialTopic> items = new ArrayList<SpecialTopic>();
    /**
     * Set to -1 in the constructor.
     */
    private final int noPosition;

    public SpecialTopicAdapter(Activity context, SelectedTopicsFragment fragment, ImageLoader imageLoaderNews) {
        this.activity = context;
        this.imageLoader = imageLoaderNews;
        this.fragment = fragment;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        noPosition = -1;
        // A null carrier name becomes the literal "none", so readers of this field can compare
        // strings without a null check.
        if (CarrierUtils.getCarrierName(activity) != null) {
            carrier = CarrierUtils.getCarrierName(activity);
        } else {
            carrier = "none";
        }
    }


    @Override
    public int getCount() {
        // Returns 0 instead of failing if the list is null.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for any position outside 0..getCount()-1, after logging it.
        if ((position >= 0) && (position < getCount())) {
            return items.get(position);
        } else {
            LogUtil.d("LinWD", "in RingtoneSubAdapter got error position " + position);
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so rows have no stable ids.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItemView(position, convertView, parent);
    }

    private View getItemView(int position, View convertView, ViewGroup parent) {
        TopicHolder topicHolder = null;
        // A recycled view is reused only if its tag is a TopicHolder; any other view, or none,
        // leads to a fresh inflate below.
        if (convertView != null) {
            Object tagObject = convertView.getTag();
            if (tagObject instanceof TopicHolder) {
                topicHolder = (TopicHolder) convertView.getTag();
            }
        }
        if (topicHolder == null) {
            convertView = inflater.inflate(R.layout.rt_selected_topics_list_item, null);
            topicHolder = new TopicHolder(convertView, position);
        }
        // 复用的视图也要更新点击位置
        topicHolder.imageView.setTag(Integer.valueOf(position));

        SpecialTopic entity = (SpecialTopic) getItem(position);
        // 设置 titleView
        topicHolder.titleView.setText(entity.name);
        // 设置 imageView
        topicHolder.imageView.setDefaultImageResId(R.drawable.kg_ringtone_album);
        String imageurl = entity.imageUrl;
        topicHolder.imageView.setImageUrl(imageurl, imageLoader);
        return convertView;
    }

    /**
     * 清空内容
     */
    public void clear() {
        // Only the backing list changes; no change notification is sent here.
        items.clear();
    }

    /**
     * 往本对象添加数据
     */
    public void addItems(List<SpecialTopic> specialList) {
        // Appends after any existing topics, so call clear first to replace the list.
        items.addAll(specialList);
    }


    /**
     * Created once per inflated row and stored as that row's tag, holding the title and image
     * views so later binds skip findViewById.
     */
    private class TopicHolder {
        TextView titleView;
        NetworkImageView imageView;

        public TopicHolder(View parentView, int position) {
            titleView = (TextView) parentView.findViewById(R.id.list_item_text_title);
            imageView = (NetworkImageView) parentView.findViewById(R.id.list_item_image);
            Integer pos = new Integer(position);
            imageView.setTag(pos);
            // The listener field is set by its initializer before this constructor body runs, so
            // it is not null here.
            imageView.setOnClickListener(clickListener);
            parentView.setTag(this);
        }

        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position comes from the image's tag, which getItemView resets on every bind.
                if (v != null && v.getTag() != null && (v.getTag() instanceof Integer)) {
                    int position = (Integer) v.getTag();
                    // Checks the bound again because the list may have been cleared or shrunk
                    // since the row was bound.
                    if (position >= 0 && position < items.size()) {
                        SpecialTopic entity = items.get(position);
                        int ctId;
                        try {
                            // The topic id must parse as an int; if it does not, the tap does
                            // nothing.
                            ctId = Integer.parseInt(entity.id);
                        } catch (Exception ignored) {
                            return;
                        }
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isFromSelectedTopicsFragment", true);
                        bundle.putInt("ctId", ctId);
                        bundle.putString("chartname", entity.name);
                        bundle.putInt("from", 4);
                        fragment.startFragment(ColorRingListFragment.class, bundle);
                    }
                }
            }
        };
    }
}
