/*
 * Supplies rows for a pinned-header song picker with up to two sections: the partner's own songs
 * (recently sung or liked, chosen by songType) and a list of hot recommendations. When the partner
 * list is empty, the hot songs move up into section 0, so the section count and every lookup first
 * check whether mySongs is empty. Each row is one of three view types: partner song (0), load-more
 * footer (1) or hot song (2). createItemView builds each row and caches its child views in a
 * ViewHolder, and getItemView fills them and routes clicks to SongSelectListener. Only setLoading,
 * addHotSongs and setMySongs refresh the list, so songType, totalCount and prefix should be set
 * before one of those is called.
 */
package com.zaltatro.ktv.android.invitesong.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.dto.sing.invite.CanSingSong;
import com.zaltatro.dto.sing.song.songs.HundredSongPageItem;
import com.zaltatro.ktv.resource.R;
import com.zaltatro.ktv.android.common.activity.BaseClickListener;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.HeadImageLoader;
import com.zaltatro.ktv.android.common.widget.pinnedHeaderListView.SectionedBaseAdapter;
import com.zaltatro.ktv.framework.common.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 点歌页面适配器
 *
 */
public class InviteSongAdapter extends SectionedBaseAdapter {
    /**
     * Callbacks for row clicks: onSongClick fires from a partner row or its select button,
     * onMoreClick from either footer button, and onHotSongClick from a hot row or its download
     * button, passing the id, song name and singer name read from the item's song.
     */
    public interface SongSelectListener {
        public void onMoreClick();

        public void onSongClick(CanSingSong canSingSong);

        public void onHotSongClick(int songId, String songName,String singerName);
    }

    private SongSelectListener clickListener;
    private List<CanSingSong> mySongs = new ArrayList<CanSingSong>();
    /**
     * When true, the footer shows its loading layout in place of the load-more button.
     */
    private boolean loading = false;
    private Context context;
    private LayoutInflater inflater;
    private List<HundredSongPageItem> hotSongs = new ArrayList<HundredSongPageItem>();
    /**
     * Any value other than 1 is treated as the liked list, and only 1 can show the load-more
     * footer.
     */
    private int songType = 0; //1伴侣最近唱过， 0伴侣喜欢唱的歌
    /**
     * Prepended to the first section's header text; changing it does not redraw the list by
     * itself.
     */
    private String prefix = "他";
    /**
     * Compared with mySongs.size() to decide whether the footer appears; while it stays 0 the
     * footer never shows.
     */
    private int totalCount;

    public InviteSongAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    public void setClickListener(SongSelectListener listener) {
        this.clickListener = listener;
    }

    public void setLoading(boolean isLoading) {
        this.loading = isLoading;
        notifyDataSetChanged();
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    /**
     * 加载热门推荐的歌曲
     *
     * @param listOfHOt
     */
    public void addHotSongs(List<HundredSongPageItem> listOfHOt) {
        // An empty or null list resets the hot songs, while a non-empty list is appended to the
        // current ones. Duplicates are dropped by songId only within the incoming batch: ids [5,
        // 7, 5] add two rows. The ids seen are tracked in a fresh temp list, so ids from earlier
        // calls are not checked.
        if (ListUtils.isEmpty(listOfHOt)) {
            hotSongs = new ArrayList<HundredSongPageItem>();
        } else {
            ArrayList<Integer> temp = new ArrayList<Integer>();
            int size = listOfHOt.size();

            for (int i = 0; i < size; ++i) {
                HundredSongPageItem lbsOpus = listOfHOt.get(i);
                int songId = lbsOpus.getSong().getSongId();

                // indexOf boxes the int and compares by equals, so equal ids match even when they
                // are different Integer objects.
                if (temp.indexOf(songId) < 0) {
                    temp.add(songId); // 排除
                    hotSongs.add(lbsOpus);
                }
            }
            temp.clear();
        }

        notifyDataSetChanged();
    }

    /**
     * 赋值最新歌曲或者喜欢的歌曲
     *
     * @param listOfMySongs 最新歌曲或者喜欢的歌曲
     */
    public void setMySongs(List<CanSingSong> listOfMySongs) {
        // Replaces the whole list rather than appending, so a paging caller passes every song
        // loaded so far. The copy keeps later changes to the caller's list out of the adapter.
        if (ListUtils.isEmpty(listOfMySongs)) {
            mySongs = new ArrayList<CanSingSong>();
        } else {
            mySongs = new ArrayList<CanSingSong>(listOfMySongs);
        }

        notifyDataSetChanged();
    }

    /**
     * Does not call notifyDataSetChanged; the caller must refresh the list.
     */
    public void clearMySongs() {
        mySongs.clear();
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setSongType(int type) {
        this.songType = type;
    }


    @Override
    public int getSectionCount() {
        // Yields 0, 1 or 2, one for each non-empty list, which matches the section-0 fallback in
        // getCountForSection and getItem.
        int count = 0;
        if (hotSongs != null && hotSongs.size() > 0) {
            count += 1;
        }
        if (mySongs.size() > 0) {
            count += 1;
        }
        return count;
    }

    /**
     * True only in recently-sung mode when some but not all songs are loaded: 10 loaded of 25
     * gives true, while 25 of 25 or 0 of 25 gives false.
     */
    private boolean isShowingMore() {
        boolean isShowingMore = false;
        if (songType == 1) { //伴侣最近唱过
            if (mySongs.size() > 0 && mySongs.size() < totalCount) {
                isShowingMore = true;
            } else {
                isShowingMore = false;
            }
        }
        return isShowingMore;
    }

    @Override
    public int getCountForSection(int section) {
        if (section == 0) {
            // With partner songs, the footer adds one row when more can be loaded: 10 songs and a
            // footer give 11 rows. With no partner songs, section 0 holds the hot list.
            return mySongs.size() == 0 ? hotSongs.size() : (isShowingMore() ? mySongs.size() + 1 : mySongs.size());
        }
        return hotSongs.size();
    }

    @Override
    public Object getItem(int section, int position) {
        // Returns null for the footer position (position == mySongs.size()), which getItemView
        // never casts because that row is type 1.
        if (section == 0) {
            if (mySongs.size() == 0) {
                return hotSongs.get(position);
            } else if (position < mySongs.size()) {
                return mySongs.get(position);
            } else {
                return null;
            }
        }
        return hotSongs.get(position);
    }

    @Override
    public long getItemId(int section, int position) {
        return 0;
    }

    @Override
    public int getItemViewTypeCount() {
        // Must equal the number of distinct values getItemViewType returns: 0, 1 and 2.
        return 3;
    }

    @Override
    public int getItemViewType(int section, int position) {
        if (section == 0 && mySongs.size() > 0) {
            // In section 0, the row just past the last partner song is the footer. With 10 songs,
            // position 10 is type 1 and positions 0 to 9 are type 0.
            return mySongs.size() == position ? 1 : 0;
        }
        return 2;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Every section uses the same header layout, so any recycled header can be reused and
            // only its text and icon change.
            convertView = inflater.inflate(R.layout.ktv_invite_select_song_header3, null);
        }
        TextView mSelectSongTips = (TextView) convertView.findViewById(R.id.ktv_invite_select_song_tips);
        // Uses the same test as getItemViewType, so the partner title appears exactly when section
        // 0 holds partner songs. Otherwise the header shows the hot-recommendation title.
        if (section == 0 && mySongs.size() > 0) {
            if (songType == 1) {
                mSelectSongTips.setText(prefix + "最近唱过");
                mSelectSongTips.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ktv_invite_select_song_rec, 0, 0, 0);
            } else {
                mSelectSongTips.setText(prefix + "喜欢唱的歌");
                mSelectSongTips.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ktv_invite_select_song_fav, 0, 0, 0);
            }
        } else {
            mSelectSongTips.setText("热门推荐");
            mSelectSongTips.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ktv_invite_select_song_hot, 0, 0, 0);
        }
        return convertView;
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        // Type and item come from the same section and position, so the cast in each branch below
        // matches the object getItem returned.
        int itemType = getItemViewType(section, position);
        Object obj = getItem(section, position);
        if (convertView == null) {
            convertView = createItemView(itemType);
        }

        // The tag is the ViewHolder that createItemView attached, filled with the ids from
        // getIdsForViewType for this type.
        ViewHolder holder = (ViewHolder) convertView.getTag();

        if (itemType == 0) {
            final CanSingSong song = (CanSingSong) obj;
            TextView tvSongName = (TextView) holder.findView(R.id.ktv_song_name);
            TextView tvSingerName = (TextView) holder.findView(R.id.ktv_singer_name);
            tvSongName.setText(song.getSongName());
            tvSingerName.setText(song.getSingerName());

            // The singer name is hidden when the singer name is empty.
            if (TextUtils.isEmpty(song.getSingerName())) {
                tvSingerName.setVisibility(View.GONE);
            } else {
                tvSingerName.setVisibility(View.VISIBLE);
            }

            Button selectBtn = (Button) holder.findView(R.id.ktv_select_btn);
            selectBtn.setBackgroundDrawable(SkinResources.getButtonBackground(context));
            selectBtn.setTextColor(SkinResources.getButtonTextColor(context));
            // Listeners are set again on each bind so that a recycled row reports the song it now
            // shows, not the one it was created for.
            selectBtn.setOnClickListener(new BaseClickListener() {
                @Override
                protected void onViewClick(View v) {
                    if (clickListener != null) {
                        clickListener.onSongClick(song);
                    }
                }
            });

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        clickListener.onSongClick(song);
                    }
                }
            });

        } else if (itemType == 1) {
            View rootLayout = (View) holder.findView(R.id.ktv_acc_search_more_layout);
            View button = (View) holder.findView(R.id.ktv_acc_search_load_more_btn);
            View subBtn = (View) holder.findView(R.id.ktv_load_more_sub_btn);
            View loadingView = (View) holder.findView(R.id.loading_layout);
            // When no more can be loaded, the layout is hidden and the method returns early, so
            // neither footer button gets a listener.
            if (isShowingMore()) {
                rootLayout.setVisibility(View.VISIBLE);
            } else {
                rootLayout.setVisibility(View.GONE);
                return convertView;
            }
            // The loading view and the button are swapped in both directions, so a recycled footer
            // cannot show both at once.
            if (loading) {
                loadingView.setVisibility(View.VISIBLE);
                button.setVisibility(View.GONE);
            } else {
                loadingView.setVisibility(View.GONE);
                button.setVisibility(View.VISIBLE);
            }
            button.setOnClickListener(new BaseClickListener() {
                @Override
                protected void onViewClick(View v) {
                    if (clickListener != null) {
                        clickListener.onMoreClick();
                    }
                }
            });
            subBtn.setOnClickListener(new BaseClickListener() {
                @Override
                protected void onViewClick(View v) {
                    if (clickListener != null) {
                        clickListener.onMoreClick();
                    }
                }
            });

        } else {
            final HundredSongPageItem song = (HundredSongPageItem) obj;
            TextView tvSongName = (TextView) holder.findView(R.id.ktv_song_name);
            TextView tvSingerName = (TextView) holder.findView(R.id.ktv_singer_name);
            tvSongName.setText(song.getSong().getSongName());
            tvSingerName.setText(song.getSong().getSingerName());

            Button selectBtn = (Button) holder.findView(R.id.ktv_download_btn_id);
            selectBtn.setBackgroundDrawable(SkinResources.getButtonBackground(context));
            selectBtn.setTextColor(SkinResources.getButtonTextColor(context));
            selectBtn.setOnClickListener(new BaseClickListener() {
                @Override
                protected void onViewClick(View v) {
                    if (clickListener != null) {
                        clickListener.onHotSongClick(song.getSong().getSongId(), song.getSong().getSongName(),song.getSong().getSingerName());
                    }
                }
            });
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onHotSongClick(song.getSong().getSongId(), song.getSong().getSongName(),song.getSong().getSingerName());
                    }
                }
            });

            /**
             * 歌曲icon
             */
            int krcId = song.getSong().getKrcId();
            int fromType = song.getSong().getFromType();
            setSongIcon(tvSongName, krcId, fromType);

        }
        return convertView;
    }

    /**
     * 设置歌曲名右侧的icon
     */
    private void setSongIcon(TextView tvSongName, int krcId, int fromType) {
        // Each of the four combinations sets the right-hand drawable, clearing it in one case, so
        // a recycled hot row never keeps a stale icon. For example, krcId 0 with fromType 3 gives
        // the combined icon, and krcId 12 with fromType 1 gives no icon.
        if (krcId > 0) {
            if (fromType != 3) {
                tvSongName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else {
                tvSongName.setCompoundDrawablesWithIntrinsicBounds(0,
                        0, R.drawable.ktv_song_from_silencing, 0);
            }
        } else {
            if (fromType != 3) {
                tvSongName.setCompoundDrawablesWithIntrinsicBounds(0,
                        0, R.drawable.ktv_song_no_krc, 0);
            } else {
                tvSongName.setCompoundDrawablesWithIntrinsicBounds(0,
                        0, R.drawable.ktv_song_nokrcid_and_from_silencing, 0);
            }
        }
    }

    /**
     * The ids listed for each type must cover every holder.findView call that getItemView makes
     * for that type, or the lookup will not find the view.
     */
    private int[] getIdsForViewType(int viewType) {
        if (viewType == 0) {
            return new int[]{
                    R.id.ktv_song_name,
                    R.id.ktv_singer_name,
                    R.id.ktv_select_btn,
                    R.id.ktv_select_add_view,
                    R.id.ktv_select_have_add_tv,};
        }

        if (viewType == 1) {
            return new int[]{
                    R.id.ktv_acc_search_more_layout,
                    R.id.ktv_acc_search_load_more_btn,
                    R.id.ktv_load_more_sub_btn,
                    R.id.loading_layout
            };
        }
        if (viewType == 2) {
            return new int[]{
                    R.id.ktv_song_name,
                    R.id.ktv_singer_name,
                    R.id.ktv_download_btn_id
            };
        }

        return new int[]{};
    }

    /**
     * Inflates the layout for the type, then looks up each listed child once and stores it in the
     * holder, so binding later skips findViewById.
     */
    private View createItemView(int viewType) {
        View convertView = inflateItemView(viewType);

        ViewHolder holder = new ViewHolder();
        int[] ids = getIdsForViewType(viewType);

        for (int id : ids) {
            holder.setView(id, convertView.findViewById(id));
        }

        convertView.setTag(holder);
        return convertView;
    }

    /**
     * Inflates with a null parent, so the row is created without parent layout params.
     */
    private View inflateItemView(int viewType) {
        if (viewType == 0) {
            return inflater.inflate(R.layout.ktv_invite_select_song_item_normal, null);
        }

        if (viewType == 1) {
            return inflater.inflate(R.layout.ktv_invite_song_list_item_more, null);
        }

        if (viewType == 2) {
            return inflater.inflate(R.layout.ktv_invite_select_song_item_hot, null);
        }

        // An unknown type gets a blank View, and the empty id array gives it an empty holder.
        return new View(context);
    }


}
