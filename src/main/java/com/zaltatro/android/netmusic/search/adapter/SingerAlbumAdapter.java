/*
 * Lays out singer albums two per row: each item is a SingerAlbum array whose entries fill the
 * row's left and right album views. getView inflates a row once, keeps one SingerAlbumViewHolder
 * per slot in an array on the row's tag, and on each binding sets title, publish time, cover and
 * VIP badge for every slot. Each slot view carries its SingerAlbum as a tag and shares one click
 * listener, so the listener reads the clicked album from the view.
 */
package com.zaltatro.android.netmusic.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.common.base.KGImageView;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.widget.BaseListAdapter;
import com.zaltatro.framework.musicfees.MusicFeesUtils;
import com.zaltatro.framework.netmusic.bills.entity.SingerAlbum;

/**
 * Each item is a row of albums; a null entry marks an empty slot, such as the second slot when the
 * album count is odd.
 */
public class SingerAlbumAdapter extends BaseListAdapter<SingerAlbum[]> {

    private Context context;
    private View.OnClickListener itemClickListener;
    private ImageLoader imageLoader;
    private String imageUrlBase = CommonConstants.ALBUM_IMAGE_PATH;

    public SingerAlbumAdapter(Context context, View.OnClickListener itemClickListener) {
        this.context = context;
        imageLoader = new ImageLoader(context, imageUrlBase);
        this.itemClickListener = itemClickListener;
    }

    private static class SingerAlbumViewHolder {
        View rootView;
        KGImageView cover;
        ImageView vipIcon;
        TextView title;
        TextView info;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Exactly two holders exist, so each item array must have at most two entries, one per
        // slot view.
        SingerAlbumViewHolder[] caches = new SingerAlbumViewHolder[2];
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.search_album_row, null);
            caches[0] = new SingerAlbumViewHolder();
            caches[0].rootView = convertView.findViewById(R.id.item_album_one);
            // The shared listener is attached once at inflation; which album it sees comes from
            // the tag each binding sets on the slot view.
            caches[0].rootView.setOnClickListener(itemClickListener);
            caches[0].cover = (KGImageView) caches[0].rootView.findViewById(R.id.album_cover);
            caches[0].title = (TextView) caches[0].rootView.findViewById(R.id.album_title);
            caches[0].info = (TextView) caches[0].rootView.findViewById(R.id.album_info);
            caches[0].cover.setDefaultImageResource(R.drawable.discovery_rec_adapter_drawable2);
            caches[0].vipIcon = (ImageView) caches[0].rootView.findViewById(R.id.vip_icon);
            caches[1] = new SingerAlbumViewHolder();
            caches[1].rootView = convertView.findViewById(R.id.item_album_two);
            caches[1].rootView.setOnClickListener(itemClickListener);
            caches[1].cover = (KGImageView) caches[1].rootView.findViewById(R.id.album_cover);
            caches[1].title = (TextView) caches[1].rootView.findViewById(R.id.album_title);
            caches[1].info = (TextView) caches[1].rootView.findViewById(R.id.album_info);
            caches[1].cover.setDefaultImageResource(R.drawable.discovery_rec_adapter_drawable2);
            caches[1].vipIcon = (ImageView) caches[1].rootView.findViewById(R.id.vip_icon);

            convertView.setTag(caches);
        } else {
            caches = (SingerAlbumViewHolder[])convertView.getTag();
        }

        SingerAlbum[] albums = getItem(position);
        // Entry i of the array binds to slot i of the row.
        for (int i = 0; i < albums.length; i++) {
            SingerAlbum album = albums[i];
            if (album != null) {
                caches[i].title.setText(album.getAlbumName() == null ? "" : album.getAlbumName());
                caches[i].info.setText(album.getPublishTime() == null ? "" : album.getPublishTime());
                // Made visible again because a recycled row may have hidden this slot for an
                // earlier item.
                caches[i].rootView.setVisibility(View.VISIBLE);
                // The clicked view's tag is how the shared click listener learns which album was
                // tapped.
                caches[i].rootView.setTag(album);
                // The cover URL is built from the album's image URL and stored as the cover's tag
                // before loading.
                String imageUrl = NetworkUtils.buildImageUrl(context, album.getImgUrl(), 3, false);

                caches[i].cover.setTag(imageUrl);
                if (imageLoader != null) {
                    try {
                        // The default drawable is passed in for use until the cover arrives; an
                        // OutOfMemoryError during loading is caught and printed, so the other slot
                        // still binds.
                        imageLoader.loadImage(imageUrl, caches[i].cover, context.getResources().getDrawable(R.drawable.discovery_rec_adapter_drawable2));
                    } catch (OutOfMemoryError err) {
                        err.printStackTrace();
                    }
                }

                // 是否为VIP专辑
                if (MusicFeesUtils.isVipPrivilege(album.getPrivilege()) && MusicFeesUtils.isFeesEnabled()) {
                    caches[i].vipIcon.setVisibility(View.VISIBLE);
                } else {
                    caches[i].vipIcon.setVisibility(View.GONE);
                }
            } else {
                // INVISIBLE rather than GONE keeps the empty slot's space in the layout.
                caches[i].rootView.setVisibility(View.INVISIBLE);
            }
        }

        return convertView;
    }

    /**
     * Exposes the loader built in the constructor on the album image path.
     */
    public ImageLoader getImageLoader() {
        return imageLoader;
    }
}
