/*
 * Adapts a list of RankingItem rows for a list view, choosing for each item between a full row
 * layout and a compact one, and starts playback of a whole ranking from a row's button. getView
 * binds each row and wires that button to SongRequestor.playByDepend. The requestor reports back
 * through onGetSongDataComplete on this adapter, which hands the songs to
 * PlaybackServiceUtil.playAll. The requestor is created in the constructor, and release
 * unregisters its receiver when the adapter is no longer needed.
 */
package com.zaltatro.android.netmusic.discovery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.netmusic.bills.rankinglist.RankingItem;
import com.zaltatro.common.base.KGImageView;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.widget.BaseListAdapter;
import com.zaltatro.framework.netmusic.songrequest.SongRequestor;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTasks;

import java.util.List;

public class RankingListAdapter extends BaseListAdapter<RankingItem> implements
        SongRequestor.SongDataCallback {
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private AdapterView.OnItemClickListener itemClickListener;
    private Context context;
    private DelegateFragment fragment;
    /**
     * Created with this adapter as its callback and src as its source; every row's button shares
     * it, so each click sets its special source again before requesting.
     */
    private SongRequestor actionHelper;
    /**
     * Source path prefix: each click appends "/" plus the rank name for the requestor, and passes
     * it unchanged to the play trace.
     */
    private String source;

    /**
     * The context is read from the fragment once here and used for inflation, image URLs and
     * playback; imageLoader may be null, in which case covers are simply not loaded.
     */
    public RankingListAdapter(DelegateFragment mFragment, String src, AdapterView.OnItemClickListener l, ImageLoader imageLoader, boolean isLoadKuRank) {
        this.context = mFragment.getContext();
        this.fragment = mFragment;
        this.imageLoader = imageLoader;
        actionHelper = new SongRequestor(mFragment, this, src);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        source = src;
        itemClickListener = l;
    }

    /**
     * Binds one of three ways: no item, an item with no child names (full row with cover, titles,
     * play button and up to three top songs), or an item with child names (compact row with cover
     * and name). Each branch reuses convertView only if its tag is the holder type that branch
     * needs, and otherwise inflates its own layout, so a recycled row of the other layout is never
     * bound with the wrong holder.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (position >= getCount()) {
            return null;
        }
        final RankingItem rankingListItemEntity = getItem(position);
        // A null item still gets a ranking_list_item row with no data bound, so the list keeps a
        // placeholder row.
        if (rankingListItemEntity == null) {
            RankingItemHolder holder = null;
            if (convertView != null) {
                Object tempObj = convertView.getTag();
                if (tempObj instanceof RankingItemHolder) {
                    holder = (RankingItemHolder) tempObj;
                }
            }

            if (holder == null) {
                convertView = inflater.inflate(R.layout.ranking_list_item, null);
                holder = new RankingItemHolder();
                holder.cover = (KGImageView) convertView.findViewById(R.id.img_cover);
                holder.title = (TextView) convertView.findViewById(R.id.name);
                holder.subtitle = (TextView) convertView.findViewById(R.id.tile);
                holder.moreButton = (ImageButton) convertView.findViewById(R.id.more_button);
                holder.firstSong = convertView.findViewById(R.id.first_song);
                holder.secondSong = convertView.findViewById(R.id.second_song);
                holder.thirdSong = convertView.findViewById(R.id.third_song);

                convertView.setTag(holder);
            }
            convertView.setTag(R.id.absolute_position, position);
        } else if (rankingListItemEntity.getChildNames() == null || rankingListItemEntity.getChildNames().size() < 1) {
            RankingItemHolder holder = null;
            if (convertView != null) {
                Object tempObj = convertView.getTag();
                if (tempObj instanceof RankingItemHolder) {
                    holder = (RankingItemHolder) tempObj;
                }
            }

            if (holder == null) {
                convertView = inflater.inflate(R.layout.ranking_list_item, null);
                holder = new RankingItemHolder();
                holder.cover = (KGImageView) convertView.findViewById(R.id.img_cover);
                holder.title = (TextView) convertView.findViewById(R.id.name);
                holder.subtitle = (TextView) convertView.findViewById(R.id.tile);
                holder.moreButton = (ImageButton) convertView.findViewById(R.id.more_button);
                holder.firstSong = convertView.findViewById(R.id.first_song);
                holder.secondSong = convertView.findViewById(R.id.second_song);
                holder.thirdSong = convertView.findViewById(R.id.third_song);

                convertView.setTag(holder);
            }
            // The absolute position is tagged on every bind, including reuse, so it matches the
            // item currently shown.
            convertView.setTag(R.id.absolute_position, position);

            // The cover URL is resolved through NetworkUtils with size argument 2; an
            // OutOfMemoryError while loading is caught so the row still gets its text bound.
            String cover = NetworkUtils
                    .getSizedImageUrl(context, rankingListItemEntity.getImageUrl(), 2, false);
            // 设置封面图片
            try {
                if (imageLoader != null)
                    imageLoader.displayImage(cover, holder.cover, context.getResources().getDrawable(
                            R.drawable.album_default_pic));
            } catch (OutOfMemoryError e) {
            }

            // 设置榜单名
            holder.title.setText(rankingListItemEntity.getRankName());
            holder.subtitle.setText(rankingListItemEntity.getSubtitle());
            // A new listener is set on every bind, replacing the one left from the row's previous
            // use.
            holder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is looked up again at click time rather than captured, so the click
                    // acts on whatever item is at this position when the button is pressed.
                    RankingItem item = getItem(position);
                    // Set before each playByDepend call because one requestor serves every row;
                    // for example, source "discovery" and rank "Top" give "discovery/Top".
                    actionHelper.setSpecialSource(source + "/" + item.getRankName());
                    actionHelper.playByDepend(v,
                            item.getRankId(),
                            item.getRankType(),
                            item.getDisplayType());
                    EasyTraceTasks.traceRankPlay(item.getRankName(), source);
                }
            });
            List<String> songs = rankingListItemEntity.getSongNames();
            // With no song names the whole song area becomes INVISIBLE rather than GONE, so the
            // row keeps its height.
            if (songs == null || songs.size() <= 0) {
                convertView.findViewById(R.id.tile_parent).setVisibility(View.INVISIBLE);
            } else {
                convertView.findViewById(R.id.tile_parent).setVisibility(View.VISIBLE);
                // Each of the three slots is shown only if the list reaches it: with two names the
                // first and second are visible and the third is INVISIBLE. Names past the third
                // are ignored.
                int rsize = songs.size();
                holder.firstSong.setVisibility(rsize >= 1 ? View.VISIBLE : View.INVISIBLE);
                holder.secondSong.setVisibility(rsize >= 2 ? View.VISIBLE : View.INVISIBLE);
                holder.thirdSong.setVisibility(rsize >= 3 ? View.VISIBLE : View.INVISIBLE);
                if (rsize >= 1) {
                    // Song text and medal image are looked up inside each slot on every bind, and
                    // each slot gets its own medal drawable for first, second or third place.
                    TextView songName = (TextView) holder.firstSong.findViewById(R.id.song_name);
                    songName.setText(songs.get(0));
                    ImageView medalBg = (ImageView) holder.firstSong.findViewById(R.id.medal_bg);
                    medalBg.setImageResource(R.drawable.discovery_ranking_first);
                }

                if (rsize >= 2) {
                    TextView songName = (TextView) holder.secondSong.findViewById(R.id.song_name);
                    songName.setText(songs.get(1));
                    ImageView medalBg = (ImageView) holder.secondSong.findViewById(R.id.medal_bg);
                    medalBg.setImageResource(R.drawable.discovery_ranking_second);
                }

                if (rsize >= 3) {
                    TextView songName = (TextView) holder.thirdSong.findViewById(R.id.song_name);
                    songName.setText(songs.get(2));
                    ImageView medalBg = (ImageView) holder.thirdSong.findViewById(R.id.medal_bg);
                    medalBg.setImageResource(R.drawable.discovery_ranking_third);
                }
            }

        } else {
            // Compact row for items that have child names: only the cover and the rank name are
            // bound, and there is no play button.
            RankingSimpleHolder holder = null;
            if (convertView != null) {
                Object tempObj = convertView.getTag();
                if (tempObj instanceof RankingSimpleHolder) {
                    holder = (RankingSimpleHolder) tempObj;
                }
            }

            if (holder == null) {
                convertView = inflater.inflate(R.layout.ranking_list_item_simple, null);
                holder = new RankingSimpleHolder();
                holder.cover = (KGImageView) convertView.findViewById(R.id.simple_img_cover);
                holder.title = (TextView) convertView.findViewById(R.id.simple_name);
                convertView.setTag(holder);
            }
            convertView.setTag(R.id.absolute_position, position);

            String cover = NetworkUtils
                    .getSizedImageUrl(context, rankingListItemEntity.getImageUrl(), 2, false);
            try {
                if (imageLoader != null)
                    imageLoader.displayImage(cover, holder.cover, context.getResources().getDrawable(
                            R.drawable.album_default_pic));
            } catch (OutOfMemoryError e) {
            }
            // 设置榜单名
            holder.title.setText(rankingListItemEntity.getRankName());
        }

        return convertView;
    }

    /**
     * Called by the SongRequestor once a ranking's songs arrive; a null or empty array plays
     * nothing. The start index comes from getPlayPosition for the song count, and the fragment's
     * page path is passed along with the songs.
     */
    @Override
    public void onGetSongDataComplete(KGSong[] s) {
        if (s != null && s.length > 0) {
            PlaybackServiceUtil.playAll(context, s, PlaybackServiceUtil.getPlayPosition(s.length),
                    -3L,
                    fragment.getPagePath());
        }
    }

    /**
     * Radio results are ignored by this adapter.
     */
    @Override
    public void onGetRadioSongDataComplete(KGSong[] s, int radioId, int radioType) {
    }

    /**
     * Unregisters the receiver held by the shared requestor; call this when the adapter's host
     * goes away.
     */
    public void release() {
        actionHelper.unregisterMetaReceiver();
    }

    /**
     * Holder for the full layout, stored as the row's tag; getView checks the tag's type before
     * reusing a row.
     */
    static class RankingItemHolder {
        KGImageView cover;

        TextView title, subtitle;

        ImageButton moreButton;

        /**
         * The three top-song slots; each holds its own song_name text and medal_bg image.
         */
        View firstSong, secondSong, thirdSong;
    }

    /**
     * Holder for the compact layout, told apart from RankingItemHolder by its type when a row is
     * recycled.
     */
    static class RankingSimpleHolder {
        KGImageView cover;

        TextView title;
    }

}
