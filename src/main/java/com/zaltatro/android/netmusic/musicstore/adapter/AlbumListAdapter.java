/*
 * Holds a growing list of albums and binds each one to a row with a cover, the name, the singer, a
 * highlighted song-count line and a buy button whose look depends on purchase state. Callers fill
 * the list with addAlbums, empty it with clear, and mark albums as purchased with markPurchased;
 * each of these refreshes the list. A tap on buy starts the album purchase through
 * PlaybackServiceUtil on a new thread, unless MusicFeesUtils reports that operations are blocked.
 */
package com.zaltatro.android.netmusic.musicstore.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.netmusic.musicstore.MusicStoreData;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.framework.musicfees.MusicFeesUtils;
import com.zaltatro.framework.netmusic.bills.entity.SingerAlbum;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

import java.util.ArrayList;

public class AlbumListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<MusicStoreData.AlbumItem> albums;
    private ImageLoader imageLoader;

    private class AlbumListViewHolder {
        public NetworkImageView cover;
        public TextView title;
        public TextView subtitle;
        public TextView countText;
        public TextView badge;
        public Button buyButton;
    }

    /**
     * The adapter owns its list from the start, so getCount is 0 before the first addAlbums.
     */
    public AlbumListAdapter(Context conttext, ImageLoader imageLoader) {
        albums = new ArrayList<MusicStoreData.AlbumItem>();
        this.context = conttext;
        this.inflater = LayoutInflater.from(conttext);
        this.imageLoader = imageLoader;
    }

    public void clear() {
        albums.clear();
        notifyDataSetChanged();
    }

    /**
     * A null or empty batch is ignored without a refresh. Otherwise the items are appended after
     * those already held, and duplicates are kept.
     */
    public void addAlbums(ArrayList<MusicStoreData.AlbumItem> albums) {
        if (albums != null && !albums.isEmpty()) {
            this.albums.addAll(albums);
            notifyDataSetChanged();
        }
    }

    /**
     * Every album whose albumId matches one of the IDs gets purchaseState 1; albums with albumId 0
     * are never marked. The nested scan makes one comparison per ID and album pair, and the list
     * is refreshed even when albumIDs is null.
     */
    public void markPurchased(ArrayList<Integer> albumIDs) {
        if (null != albumIDs) {
            for (int i = 0; i < albumIDs.size(); i++) {
                int id = albumIDs.get(i).intValue();
                for (int j = 0; j < albums.size(); j++) {
                    if (0 != albums.get(j).albumId) {
                        if (albums.get(j).albumId == id) {
                            albums.get(j).purchaseState = 1;
                        }
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return albums.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions out of range return null, which getView treats as nothing to bind.
        if (position >= 0 && position < albums.size()) {
            return albums.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AlbumListViewHolder viewHolder;
        // Rows are recycled through the holder stored as the view's tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.musicstore_album_list_item, null);
            viewHolder = new AlbumListViewHolder();
            viewHolder.cover = (NetworkImageView) convertView.findViewById(R.id.albumCover);
            viewHolder.title = (TextView) convertView.findViewById(R.id.title);
            viewHolder.subtitle = (TextView) convertView.findViewById(R.id.subtitle);
            viewHolder.countText = (TextView) convertView.findViewById(R.id.song_count);
            viewHolder.badge = (TextView) convertView.findViewById(R.id.badge);
            viewHolder.buyButton = (Button) convertView.findViewById(R.id.buy_button);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AlbumListViewHolder) convertView.getTag();
        }

        final MusicStoreData.AlbumItem album = (MusicStoreData.AlbumItem) getItem(position);
        if (album != null) {
            // Empty image, name or singer clears the recycled view's previous content.
            if (!TextUtils.isEmpty(album.imageUrl)) {
                // An empty URL passes null, so a recycled row's earlier cover URL is replaced.
                String url = NetworkUtils.getSizedImageUrl(context, album.imageUrl, 1, false);
                viewHolder.cover.setImageUrl(url, imageLoader);
            } else {
                viewHolder.cover.setImageUrl(null, imageLoader);
            }
            if (!TextUtils.isEmpty(album.albumName)) {
                viewHolder.title.setText(album.albumName);
            } else {
                viewHolder.title.setText("");
            }
            if (!TextUtils.isEmpty(album.singerName)) {
                viewHolder.subtitle.setText(album.singerName);
            } else {
                viewHolder.subtitle.setText("");
            }

            // The highlight span starts at 6, the length of the fixed prefix, and covers as many
            // characters as songCount has digits. Example: songCount 12 gives a span over
            // characters 6 to 8, end exclusive, which covers "12".
            String tip = "收录高清单曲" + album.songCount + "首";
            int countSize = Integer.toString(album.songCount).length();
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(tip);
            ForegroundColorSpan span = new ForegroundColorSpan(SkinResources.getHighlightColor(context));
            stringBuilder.setSpan(span, 6, 6 + countSize, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.countText.setText(stringBuilder);

            // The badge is hidden on every row.
            viewHolder.badge.setVisibility(View.INVISIBLE);

            // Only purchaseState 0 shows a clickable buy button; any other value shows the
            // purchased look with no listener. Each branch sets the background, compound
            // drawables, text size, colour, text, clickability and listener, so a recycled row
            // carries nothing over from the other state.
            if (album.purchaseState == 0) {
                viewHolder.buyButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.skin_kg_navigation_random_pressed));
                viewHolder.buyButton.setCompoundDrawables(null, null, null, null);
                viewHolder.buyButton.setTextSize(15);
                viewHolder.buyButton.setTextColor(Color.parseColor("#FFFFFF"));
                viewHolder.buyButton.setText("购买");
                viewHolder.buyButton.setClickable(true);
                viewHolder.buyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The album is captured from this bind, and its SingerAlbum form is built
                        // on the new thread together with the purchase call.
                        if (!MusicFeesUtils.isOperationBlocked()) {
                            Thread thread = new Thread() {
                                public void run() {
                                    PlaybackServiceUtil.startAlbumFeesBuy(new SingerAlbum[] {
                                        album.toSingerAlbum()
                                    });
                                };
                            };
                            thread.start();
                        }
                    }
                });
            } else {
                viewHolder.buyButton.setBackgroundDrawable(null);
                viewHolder.buyButton.setTextColor(Color.parseColor("#1B94EE"));
                Drawable drawable = context.getResources().getDrawable(R.drawable.skin_kg_navigation_recent_normal);
                // setCompoundDrawables draws a drawable with whatever bounds it already has, so
                // its bounds are set to its minimum size first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                viewHolder.buyButton.setCompoundDrawables(drawable, null, null, null);
                viewHolder.buyButton.setTextSize(12);
                viewHolder.buyButton.setText("已购买");
                viewHolder.buyButton.setClickable(false);
                viewHolder.buyButton.setOnClickListener(null);
            }
        }
        return convertView;
    }
}
