/*
 * Binds album cells for a grid: each shows a cover, the album name and the singer, with the check
 * icon, hidden label and play button hidden. Item storage and the typed getItem come from
 * BaseListAdapter, and tapping a cell opens AlbumDetailFragment with the album's fields passed in
 * a Bundle.
 */
package com.zaltatro.android.netmusic.musicstore.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.netmusic.bills.classfication.AlbumDetailFragment;
import com.zaltatro.android.netmusic.musicstore.MusicStoreData;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;

public class AlbumGridAdapter extends com.zaltatro.common.widget.BaseListAdapter<MusicStoreData.AlbumItem> {
    private Context context;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;

    private class AlbumGridViewHolder {
        public NetworkImageView cover;
        public TextView title;
        public TextView subtitle;
        public ImageButton playButton;
        public TextView hiddenLabel;
        public ImageView checkIcon;
    }

    public AlbumGridAdapter(Context context, ListView listView, ImageLoader imageHoader) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.imageLoader = imageHoader;
    }

    /**
     * A new view gets its holder stored as its tag, and a recycled view is assumed to carry that
     * holder. When the item at the position is null, the recycled view is returned with its
     * previous content and click listener.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AlbumGridViewHolder albumHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.musicstore_album_grid_item, null);
            albumHolder = new AlbumGridViewHolder();
            albumHolder.cover = (NetworkImageView) convertView.findViewById(R.id.album_cover);
            albumHolder.playButton = (ImageButton) convertView.findViewById(R.id.play_current_album);
            albumHolder.title = (TextView) convertView.findViewById(R.id.album_title);
            albumHolder.subtitle = (TextView) convertView.findViewById(R.id.album_subtitle);
            albumHolder.hiddenLabel = (TextView) convertView.findViewById(R.id.album_hidden_label);
            albumHolder.checkIcon = (ImageView) convertView.findViewById(R.id.item_check_icon);
            convertView.setTag(albumHolder);
        } else {
            albumHolder = (AlbumGridViewHolder) convertView.getTag();
        }

        final MusicStoreData.AlbumItem album = getItem(position);

        if (album != null) {
            //image
            String url = null;
            // An empty image URL passes null, which replaces a recycled cell's earlier URL; any
            // other URL is sized by NetworkUtils.getSizedImageUrl.
            if (TextUtils.isEmpty(album.imageUrl)) {
                url = null;
            } else {
                url = NetworkUtils.getSizedImageUrl(context, album.imageUrl, 1, false);
            }
            // If loading the cover throws OutOfMemoryError, the error is ignored so the rest of
            // the cell is still bound.
            try {
                albumHolder.cover.setDefaultImageResId(R.drawable.discovery_rec_adapter_drawable2);
                albumHolder.cover.setImageUrl(url, imageLoader);
            } catch (OutOfMemoryError e) {
                //no op
            }

            // Empty names are written as an empty string so text from a recycled cell does not
            // remain.
            if (!TextUtils.isEmpty(album.albumName)) {
                albumHolder.title.setText(album.albumName);
            } else {
                albumHolder.title.setText("");
            }
            if (!TextUtils.isEmpty(album.singerName)) {
                albumHolder.subtitle.setText(album.singerName);
            } else {
                albumHolder.subtitle.setText("");
            }
            // INVISIBLE keeps the space of the check icon and the label in the layout, while GONE
            // removes the play button's space.
            albumHolder.checkIcon.setVisibility(View.INVISIBLE);
            albumHolder.hiddenLabel.setVisibility(View.INVISIBLE);
            albumHolder.playButton.setVisibility(View.GONE);
            // The listener is replaced on every bind and captures this bind's album, so a recycled
            // cell opens the album it now shows. Both mTitle and mTitleClass carry the album name.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle arg = new Bundle();
                    arg.putInt("albumid", album.albumId);
                    arg.putString("singer", album.singerName);
                    arg.putString("description", album.description);
                    arg.putString("mTitle", album.albumName);
                    arg.putString("mTitleClass", album.albumName);
                    arg.putInt("singerid", album.singerId);
                    arg.putString("imageurl", album.imageUrl);
                    FragmentLauncher.startFragment(AlbumDetailFragment.class, arg);
                }
            });
        }

        return convertView;
    }

}
