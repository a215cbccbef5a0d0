/*
 * Binds one discovery item row. A subclass turns its bean into a RecItemBean, and bind fills the
 * cover, title and subtitle, then shows the time, online count, arrow or play button according to
 * the type of the entity. Row and play-button clicks report that entity and the holder's source to
 * the listener. Views are reset on each bind, so a reused row does not keep another type's extras.
 */
package com.zaltatro.android.netmusic.discovery.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.common.widget.KGHeightAdaptiveNetworkImageView;
import com.zaltatro.android.netmusic.discovery.DiscoveryRecData.Album;
import com.zaltatro.android.netmusic.discovery.DiscoveryRecData.Banner;
import com.zaltatro.android.netmusic.discovery.DiscoveryRecData.SongGroup;
import com.zaltatro.android.netmusic.discovery.DiscoveryRecData.TopicList;
import com.zaltatro.android.netmusic.discovery.DiscoveryRecData.Video;
import com.zaltatro.android.netmusic.discovery.adapter.RecHolderGeneric;
import com.zaltatro.common.volley.toolbox.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Base class of one item row.<br/>
 * 
 * @param <Bean>
 *            The custom data bean to hold.
 * */
public class RecItemHolder<Bean> extends RecHolderGeneric<Bean> {

    public KGHeightAdaptiveNetworkImageView coverImage;
    public ImageButton playButton;
    public TextView titleView, subTitleView, timeView, countView;
    public ImageView arrowImage;
    public View itemRoot;
    
    public RecItemHolder(String source, LayoutInflater inflater, DiscoveryRecAdapter.DiscoveryRecListener discoveryRecListener) {
        super(source, discoveryRecListener);
        inflate(inflater, R.layout.discovery_kg_item_common_4);
        
        coverImage = (KGHeightAdaptiveNetworkImageView) findView(R.id.sound_icon);
        playButton = (ImageButton) findView(R.id.item_playall);
        titleView = (TextView) findView(R.id.title);
        subTitleView = (TextView) findView(R.id.subtitle);
        timeView = (TextView) findView(R.id.time);
        countView = (TextView) findView(R.id.emhpasis);
        arrowImage = (ImageView) findView(R.id.content_arrow);
        itemRoot = findView(R.id.content_layout);
    }

    @Override
    public void bind(Context context, ImageLoader imageLoader, Bean bean) {
        // The base toItemBean returns null, so without an override no views are bound, but onBind
        // still runs.
        final RecItemBean itemBean = toItemBean(bean);
        if (itemBean != null) {
            // the icon image
            loadImage(context, imageLoader, coverImage, itemBean.iconUrl);

            setText(titleView, itemBean.name);
            setText(subTitleView, itemBean.subName);
            // Count, time and arrow are hidden and the play button is shown before the type checks
            // turn some of them back on.
            countView.setVisibility(View.GONE);
            timeView.setVisibility(View.GONE);
            arrowImage.setVisibility(View.GONE);
            playButton.setVisibility(View.VISIBLE);
            // Types not listed here, such as playlists or rank lists, keep only the cover, the
            // texts and the play button.
            if (itemBean.entity instanceof Video) {
                setText(timeView, formatDate(itemBean.time));
                timeView.setVisibility(View.VISIBLE);
                arrowImage.setVisibility(View.VISIBLE);
            } else if (itemBean.entity instanceof SongGroup) {
                countView.setText(formatCount(itemBean.onlineCount));
                countView.setVisibility(View.VISIBLE);
                arrowImage.setVisibility(View.VISIBLE);
            } else if (itemBean.entity instanceof TopicList) {
                arrowImage.setVisibility(View.VISIBLE);
            } else if (itemBean.entity instanceof Banner) {
                // Banners hide the play button; it is made visible again above for other types.
                playButton.setVisibility(View.INVISIBLE);
            } else if (itemBean.entity instanceof Album) {
                arrowImage.setVisibility(View.VISIBLE);
            }
            
            // New listeners are made on every bind and capture this itemBean, so a click reports
            // the entity of the latest bind.
            playButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onPlayClick(source, v, itemBean.entity);
                    }
                }
            });
            
            itemRoot.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(source, v, itemBean.entity);
                    }
                }
            });
        }
        
        onBind(context, imageLoader, bean);
    }
    
    /**
     * Transform a instance of {@link Bean} to a new instance of {@link RecItemBean}<br/>
     * This must be overriden by the sub-class.<br/>
     * @param bean the original data bean
     * @return the new instance of {@link RecItemBean}.<br/>
     * */
    protected RecItemBean toItemBean(Bean bean) {
        return null;
    }

    private String formatCount(int count) {
        final String countStr;
        // Values from 0 to 9999 show as they are. Others are divided by 10000, shown with one
        // decimal and given the 万 suffix, so 12345 gives 1.2万. A negative count also takes this
        // branch, so -5 gives -0.0万.
        if (count < 10000 && count >= 0) {
            countStr = String.valueOf(count);
        } else {
            countStr = String.format("%.1f万", count / 10000D);
        }
        return countStr;
    }

    private String formatDate(String time) {
        // The formatters are made on each call, so no formatter is shared between calls or
        // threads.
        final SimpleDateFormat dateParse = new SimpleDateFormat("yyyy/MM/dd");
        final SimpleDateFormat dateFormat = new SimpleDateFormat("M-dd");
        String str = time;
        try {
            // A year/month/day time becomes month-day with no leading zero on the month, so month
            // 3 and day 7 give 3-07. parse ignores any text after the date, and text that cannot
            // be parsed is returned unchanged.
            str = dateFormat.format(dateParse.parse(time));
        } catch (ParseException e) {
        }
        return str;
    }
}
