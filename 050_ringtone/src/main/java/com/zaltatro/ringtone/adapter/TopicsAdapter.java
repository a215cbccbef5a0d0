/*
 * Shows a list of topics, each a row with a title and a network-loaded cover image, and opens a
 * ColorRingListFragment for a topic when its image is tapped. getTopicView binds each row, reusing
 * a recycled view only when its tag is a TopicHolder, and stores the row position on the image
 * view. The holder's click listener reads that position back, looks the topic up in topics, and
 * passes the topic's numeric id and title to the hosting SelectedTopicsFragment. The topic list is
 * filled through clear and addTopics.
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
import com.zaltatro.resource.R;
import com.zaltatro.ringtone.fragment.ColorRingListFragment;
import com.zaltatro.ringtone.fragment.SelectedTopicsFragment;
import com.zaltatro.ringtone.model.TopicItem;
import com.zaltatro.ringtone.setting.ChannelHelper;

import java.util.ArrayList;
import java.util.List;

public class TopicsAdapter extends BaseAdapter {
    
    private Activity activity;
    private LayoutInflater inflater;
    private SelectedTopicsFragment fragment;
    /**
     * Static, so every adapter shares it; each constructor run overwrites it with the channel from
     * ChannelHelper, or with "none" when that is null.
     */
    public static String sourceTag;
    private List<TopicItem> topics = new ArrayList<TopicItem>();
    private final int invalidPosition;
    private ImageLoader imageLoader;

    public TopicsAdapter(Activity context, SelectedTopicsFragment fragment, ImageLoader imageLoader) {
        activity = context;
        this.imageLoader = imageLoader;
        this.fragment = fragment;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        invalidPosition = -1;
        if (ChannelHelper.getChannel(activity) != null) {
            sourceTag = ChannelHelper.getChannel(activity);
        }else{
            sourceTag = "none";
        }
    }

    @Override
    public int getCount() {
        return topics == null ? 0 : topics.size();
    }

    @Override
    public Object getItem(int position) {
        Object o = null;
        // Out-of-range positions, including negative ones, return null and are only logged.
        if (position>=0 && position < getCount()) {
            o = topics.get(position);
        } else {
            LogUtil.d("PanBC", "in RingtoneSubAdapter got error position " + position);
        }
        return o;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getTopicView(position, convertView, parent);
    }

    private View getTopicView(final int position, View convertView, ViewGroup parent){
        TopicHolder topicHolder = null;
        if (convertView != null) {
            Object tagObject = convertView.getTag();
            if (tagObject instanceof TopicHolder) {
                topicHolder = (TopicHolder) convertView.getTag();
            }
        }
        
        // A view without a TopicHolder tag, or no view at all, is replaced by a freshly inflated
        // row whose holder wires the click listener once.
        if (topicHolder == null) {
            convertView = inflater.inflate(R.layout.rt_selected_topics_list_item, null);
            topicHolder = new TopicHolder(convertView, position);
        }
        // A recycled view must point its click tag at the current row
        topicHolder.imageView.setTag(Integer.valueOf(position));
        TopicItem entity = (TopicItem) getItem(position);
        
        topicHolder.titleView.setText(entity.title);
        
        topicHolder.imageView.setDefaultImageResId(R.drawable.kg_ringtone_album);
        String imageurl = entity.imageUrl;
        topicHolder.imageView.setImageUrl(imageurl, imageLoader);
        return convertView;
    }

    /**
     * Neither clear nor addTopics notifies the list, so the caller must call notifyDataSetChanged
     * for a change to show. addTopics appends, so call clear first to replace the contents.
     */
    public void clear() {
        topics.clear();
    }

    public void addTopics(List<TopicItem> specialList) {
        topics.addAll(specialList);
    }
    
    private class TopicHolder {
        NetworkImageView imageView;
        TextView titleView;

        public TopicHolder(View parentView, int position) {
            titleView = (TextView) parentView.findViewById(R.id.list_item_text_title);
            imageView = (NetworkImageView) parentView.findViewById(R.id.list_item_image);
            Integer pos = new Integer(position);
            imageView.setTag(pos);
            imageView.setOnClickListener(clickListener);
            parentView.setTag(this);
        }

        /**
         * Built by a field initializer, so each holder gets its own listener before the
         * constructor body runs, and it is non-null when attached to the image view.
         */
        private View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tag holds the position set in getTopicView; it is checked again against
                // topics because the list may have changed since the row was bound.
                if(v!=null && v.getTag() != null && v.getTag() instanceof Integer){
                    int position = (Integer) v.getTag();
                    if(position>=0 && position<topics.size()){
                        TopicItem entity = topics.get(position);
                        
                        int ctId;
                        // A topic whose id is null or not a whole number, such as "12a", opens
                        // nothing.
                        try {
                            ctId = Integer.parseInt(entity.id);
                        } catch (Exception e) {
                            return;
                        }

                        // Arguments handed to ColorRingListFragment: the flag, the parsed id as
                        // ctId, the title as chartname, and from set to 4.
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isFromSelectedTopicsFragment", true);
                        bundle.putInt("ctId", ctId);
                        bundle.putString("chartname", entity.title);
                        bundle.putInt("from", 4);

                        fragment.startFragment(ColorRingListFragment.class, bundle);
                    }
                }
            }
        };
    }
}
