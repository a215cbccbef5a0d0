/*
 * Binds a list of SingerAlbum items to recycled rows that show a cover, the album name, a subtitle
 * and the publish time, and passes taps on two parts of each row to a SingerAlbumListener. getView
 * reuses a row when its tag holds a SingerAlbumHolder and otherwise inflates a new one. Each bind
 * stores the row's position as the tag of the tappable views, so the two shared click listeners
 * can fetch the item again through getItem. The adapter creates its own ImageLoader, and the host
 * drives it through onPause, onResume and onDestroy.
 */
package com.zaltatro.android.netmusic.discovery.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.common.widget.BaseListAdapter;
import com.zaltatro.common.base.KGImageView;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.framework.netmusic.bills.entity.SingerAlbum;

/**
 * 歌手专辑标签适配器
 */

public class SingerAlbumAdapter extends BaseListAdapter<SingerAlbum> {


    private Context context;
    private ImageLoader imageLoader;
    private LayoutInflater inflater;
    /**
     * Static, so every instance's ImageLoader is created with the same cache name.
     */
    private static String cacheName = CommonConstants.SINGER_ALBUM_IMAGE_CACHE;
    private SingerAlbumListener listener;


    public SingerAlbumAdapter(Context context, SingerAlbumListener itemListener) {
        this.context = context;
        this.listener = itemListener;
        imageLoader = new ImageLoader(this.context, cacheName);
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * One instance serves all rows. The position comes from the tapped view's tag, so the item is
     * read as it stands at click time. A tag that is not an Integer, or a null item, is ignored.
     * listener is called without a null check, so it must be set.
     */
    private OnClickListener coverClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if ((tag instanceof Integer)) {
                int position = (Integer) tag;
                SingerAlbum tagAlbumItem = getItem(position);
                if (tagAlbumItem != null) {
                    listener.onCoverClicked(v, tagAlbumItem);
                }
            }
        }
    };

    /**
     * Uses the same position lookup as coverClickListener, but reports only the item through
     * onMoreClicked.
     */
    private OnClickListener buttonClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if ((tag instanceof Integer)) {
                int position = (Integer) tag;
                SingerAlbum tagAlbumItem = getItem(position);
                if (tagAlbumItem != null){
                    listener.onMoreClicked(tagAlbumItem);
                }
            }
        }
    };


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SingerAlbumHolder tagAlbumHolder = null;
        // A convertView whose tag is not a holder is dropped and a new row is inflated.
        if (convertView != null) {
            Object tagertObject = convertView.getTag();
            if ((tagertObject instanceof SingerAlbumHolder)) {
                tagAlbumHolder = (SingerAlbumHolder) tagertObject;
            }
        }
        if (tagAlbumHolder == null) {
            convertView = inflater.inflate(R.layout.singer_album_item_layout, null);
            tagAlbumHolder = new SingerAlbumHolder(convertView);
        }
        SingerAlbum tagAlbumItem = getItem(position);
        // When getItem returns null, the row is returned with whatever content it last showed.
        if (tagAlbumItem != null) {
            // url stays null for an empty image URL, and the loader call below still runs with
            // that null.
            String url = null;
            if (!TextUtils.isEmpty(tagAlbumItem.getImageUrl())) {
                url = NetworkUtils.resolveImageUrl(context, tagAlbumItem.getImageUrl(), 1, false);
            }
            try {
                if(imageLoader != null){
                    imageLoader.a(url, tagAlbumHolder.cover, context.getResources().getDrawable(R.drawable.yi_default_image));
                }
            } catch (OutOfMemoryError e) {
            }
            // Each text is set only when non-empty; an empty value clears what the reused row
            // already shows.
            if (!TextUtils.isEmpty(tagAlbumItem.getAlbumName())) {
                tagAlbumHolder.titleText.setText(tagAlbumItem.getAlbumName());
            } else {
                tagAlbumHolder.titleText.setText("");
            }
            if (!TextUtils.isEmpty(tagAlbumItem.getSubtitle())) {
                tagAlbumHolder.subtitleText.setText(tagAlbumItem.getSubtitle());
            } else {
                tagAlbumHolder.subtitleText.setText("");
            }
            if (!TextUtils.isEmpty(tagAlbumItem.getPublishTime())) {
                // The publish time string goes to TimeFormatter together with the pattern it is
                // expected to follow.
                tagAlbumHolder.dateText.setText(com.zaltatro.android.mv.util.TimeFormatter.getInstance().formatTime(tagAlbumItem.getPublishTime(), "yyyy-MM-dd HH:mm:ss"));
            } else {
                tagAlbumHolder.dateText.setText("");
            }
            // The button reports onCoverClicked together with the button view, and the click area
            // reports onMoreClicked.
            tagAlbumHolder.moreButton.setTag(Integer.valueOf(position));
            tagAlbumHolder.moreButton.setOnClickListener(coverClickListener);
            tagAlbumHolder.clickArea.setTag(Integer.valueOf(position));
            tagAlbumHolder.clickArea.setOnClickListener(buttonClickListener);
        }
        return convertView;
    }

    /**
     * Looks the views up once and stores itself as the row's tag; getView checks that tag to reuse
     * the row.
     */
    private class SingerAlbumHolder {

        public KGImageView cover;
        public TextView titleText;
        public TextView subtitleText;
        public TextView dateText;
        public ImageButton moreButton;
        public View clickArea;

        public SingerAlbumHolder(View parentView) {
            this.cover = ((KGImageView) parentView.findViewById(R.id.discovery_bill_cover));
            this.titleText = ((TextView) parentView.findViewById(R.id.discovery_bill_title));
            this.subtitleText = ((TextView) parentView.findViewById(R.id.discovery_bill_subtitle));
            this.dateText = ((TextView) parentView.findViewById(R.id.discovery_bill_date));
            this.clickArea = parentView.findViewById(R.id.discovery_bill_click_area);
            this.moreButton = ((ImageButton) parentView.findViewById(R.id.discovery_bill_button));
            parentView.setTag(this);
        }
    }


    /**
     * The host calls this and the next two methods from its matching lifecycle callbacks; each one
     * only forwards to the loader when it exists.
     */
    public void onDestroy() {
        if(imageLoader != null){
            imageLoader.c();
            imageLoader.f();
        }
    }

    public void onPause() {
        if(imageLoader != null){
            imageLoader.d();
        }

    }

    public void onResume() {
        if(imageLoader != null){
            imageLoader.e();
        }
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public interface SingerAlbumListener {

        void onCoverClicked(View view, SingerAlbum singerAlbumData);

        void onMoreClicked(SingerAlbum singerAlbumData);

    }

}
