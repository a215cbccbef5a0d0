/*
 * Backs a pinned-header song list for an invite screen, with up to two sections: the songs the
 * owner can sing and deduplicated hot recommendations. Section 0 holds the owner's songs when
 * there are any, otherwise the hot songs. getSectionCount, getCountForSection, getItemViewType and
 * getItem all apply that same rule, so changing one means changing all of them. When the list type
 * is 1 and fewer songs are loaded than the total, section 0 gets a trailing load-more row. Row
 * clicks and button clicks are reported through OnSongActionListener, and each setter that calls
 * notifyDataSetChanged redraws the list.
 */
package com.zaltatro.ktv.android.invitesong.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.widget.SkinTextWithDrawable;
import com.zaltatro.dto.sing.invite.CanSingSong;
import com.zaltatro.dto.sing.song.songs.HundredSongPageItem;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.BaseClickListener;
import com.zaltatro.ktv.android.common.adapter.ViewHolderCache;
import com.zaltatro.ktv.android.common.widget.pinnedHeaderListView.SectionedBaseAdapter;
import com.zaltatro.ktv.framework.common.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class InviteSongAdapter extends SectionedBaseAdapter {
    /**
     * Stored as a private copy by setMySongs. Its emptiness decides which data section 0 shows.
     */
    private List<CanSingSong> mySongs = new ArrayList<CanSingSong>();// 我能唱的歌曲
    /**
     * Grows across appendHotSongs calls and is only replaced when an empty or null list is passed.
     */
    private List<HundredSongPageItem> hotSongs = new ArrayList<HundredSongPageItem>();// 热门推荐歌曲
    private LayoutInflater inflater;
    private Context context;
    private OnSongActionListener listener;
    /**
     * While true, the load-more row shows its loading layout in place of the button.
     */
    private boolean loading = false;
    /**
     * Value 1 means "recently sung": it changes the header text and is the only type that can show
     * the load-more row. Any other value labels section 0 as "likes to sing".
     */
    private int songListType = 0;// 歌曲列表类型
    /**
     * Compared with mySongs.size() in isLoadMoreShowing. With the default 0, the load-more row
     * never appears.
     */
    private int totalCount;// 我能唱的歌曲总数，用于控制是否加载更多
    private String ownerLabel = "他";// 主人称呼

    public InviteSongAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public interface OnSongActionListener {
        public void onSongClick(CanSingSong canSingSong);

        public void onDownloadClick(int songId, String songName, String singerName);

        public void onLoadMoreClick();
    }

    public void setOnSongActionListener(OnSongActionListener l) {
        listener = l;
    }

    /**
     * Redraws right away, so the load-more row switches between spinner and button without any
     * other call.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
        notifyDataSetChanged();
    }

    /**
     * Does not notify. The new label appears only when headers are next redrawn.
     */
    public void setOwnerLabel(String ownerLabel) {
        this.ownerLabel = ownerLabel;
    }

    /**
     * 追加热门推荐的歌曲
     */
    public void appendHotSongs(List<HundredSongPageItem> hotSongs) {

        // A null or empty argument clears all hot songs instead of appending nothing.
        if (ListUtils.isEmpty(hotSongs)) {
            this.hotSongs = new ArrayList<HundredSongPageItem>();

        } else {
            // Song ids already taken from this argument. Example: incoming ids 5, 7, 5 append
            // items 5 and 7, keeping the first occurrence. The check covers only this argument,
            // not songs added by earlier calls.
            ArrayList<Integer> t = new ArrayList<Integer>();
            for (int i = 0, size = hotSongs.size(); i < size; i++) {
                HundredSongPageItem bean = hotSongs.get(i);
                int songId = bean.getSong().getSongId();
                if (t.indexOf(songId) < 0) {
                    t.add(songId);
                    this.hotSongs.add(bean);

                }
            }
            t.clear();
        }

        notifyDataSetChanged();
    }

    /**
     * 设置我能唱的歌曲
     */
    public void setMySongs(List<CanSingSong> mySongs) {
        if (ListUtils.isEmpty(mySongs)) {
            this.mySongs = new ArrayList<CanSingSong>();
        } else {
            // Copies into a new ArrayList, so later changes to the caller's list do not alter the
            // rows shown.
            this.mySongs = new ArrayList<CanSingSong>(mySongs);
        }
        notifyDataSetChanged();
    }

    /**
     * 清除我能唱的歌曲
     */
    public void clearMySongs() {
        // Does not notify, so the list keeps its old rows until some call triggers
        // notifyDataSetChanged.
        this.mySongs.clear();
    }

    /**
     * 设置我能唱的歌曲总数
     */
    public void setTotalCount(int totalCount) {
        // Does not notify. The load-more row is re-evaluated on the next redraw.
        this.totalCount = totalCount;
    }

    /**
     * 设置歌曲列表类型
     */
    public void setSongListType(int songListType) {
        // Does not notify. It affects the header text and whether the load-more row can appear.
        this.songListType = songListType;
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        // The type is resolved first because a new convertView must be inflated with the layout
        // matching that type.
        int viewType = getItemViewType(section, position);
        Object item = getItem(section, position);
        if (convertView == null) {
            // Recycled views come back with a ViewHolderCache tag whose ids were chosen for this
            // same type, so the holder lookups below match the layout.
            convertView = createConvertView(viewType);
        }

        ViewHolderCache viewHolder = (ViewHolderCache) convertView.getTag();
        if (viewType == 0) {
            // 我能唱的歌
            final CanSingSong song = (CanSingSong) item;
            TextView tvSongName = (TextView) viewHolder.findView(R.id.ktv_song_name);
            TextView tvSingerName = (TextView) viewHolder.findView(R.id.ktv_singer_name);
            tvSongName.setText(song.getSongName());
            tvSingerName.setText(song.getSingerName());

            // The singer name is hidden when the singer name is empty.
            if (TextUtils.isEmpty(song.getSingerName())) {
                tvSingerName.setVisibility(View.GONE);
            } else {
                tvSingerName.setVisibility(View.VISIBLE);
            }

            Button selectBtn = (Button) viewHolder.findView(R.id.ktv_select_btn);
            // Listeners are rebound on every bind because a recycled row may now show a different
            // song. The final local song is what each click reports.
            selectBtn.setOnClickListener(new BaseClickListener() {
                {
                    if (SupportConfig.hackEnabled) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                protected void onViewClick(View v) {
                    if (listener != null) {
                        listener.onSongClick(song);
                    }
                }
            });

            // A tap anywhere on the row has the same effect as the select button.
            convertView.setOnClickListener(new View.OnClickListener() {
                {
                    if (SupportConfig.hackEnabled) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onSongClick(song);
                    }
                }
            });
        } else if (viewType == 1) {
            // 加载更多按钮
            View rootLayout = (View) viewHolder.findView(R.id.ktv_acc_search_more_layout);
            View button = (View) viewHolder.findView(R.id.ktv_acc_search_load_more_btn);
            View subBtn = (View) viewHolder.findView(R.id.ktv_load_more_sub_btn);
            View loadingView = (View) viewHolder.findView(R.id.loading_layout);
            // getCountForSection adds this row only when isLoadMoreShowing is true. The else
            // branch keeps a stale recycled view hidden if the row is ever bound anyway.
            if (isLoadMoreShowing()) {
                rootLayout.setVisibility(View.VISIBLE);
                if (loading) {
                    loadingView.setVisibility(View.VISIBLE);
                    button.setVisibility(View.GONE);
                } else {
                    loadingView.setVisibility(View.GONE);
                    button.setVisibility(View.VISIBLE);
                }

                // Both the main button and the sub-button request the next page.
                button.setOnClickListener(new BaseClickListener() {
                    {
                        if (SupportConfig.hackEnabled) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    protected void onViewClick(View v) {
                        if (listener != null) {
                            listener.onLoadMoreClick();
                        }
                    }
                });
                subBtn.setOnClickListener(new BaseClickListener() {
                    {
                        if (SupportConfig.hackEnabled) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    protected void onViewClick(View v) {
                        if (listener != null) {
                            listener.onLoadMoreClick();
                        }
                    }
                });
            } else {
                rootLayout.setVisibility(View.GONE);
            }

        } else {

            // 推荐的歌曲 结构和我能唱有点区别，所以分开用两个viewType
            final HundredSongPageItem song = (HundredSongPageItem) item;
            SkinTextWithDrawable tvSongName = (SkinTextWithDrawable) viewHolder.findView(R.id.ktv_song_name);
            TextView tvSingerName = (TextView) viewHolder.findView(R.id.ktv_singer_name);
            tvSongName.setText(song.getSong().getSongName());
            tvSingerName.setText(song.getSong().getSingerName());

            Button selectBtn = (Button) viewHolder.findView(R.id.ktv_download_btn_id);
            selectBtn.setOnClickListener(new BaseClickListener() {
                {
                    if (SupportConfig.hackEnabled) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                protected void onViewClick(View v) {
                    if (listener != null) {
                        listener.onDownloadClick(song.getSong().getSongId(), song.getSong().getSongName(), song.getSong()
                                .getSingerName());
                    }
                }
            });
            convertView.setOnClickListener(new View.OnClickListener() {
                {
                    if (SupportConfig.hackEnabled) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDownloadClick(song.getSong().getSongId(), song.getSong().getSongName(), song.getSong()
                                .getSingerName());
                    }
                }
            });

            // The drawable is chosen after the text is set. The skin colour type is applied after
            // the drawable.
            int krcId = song.getSong().getKrcId();
            int fromType = song.getSong().getFromType();
            setSongSourceDrawable(tvSongName, krcId, fromType);
            tvSongName.setSkinColorType(SkinColor.colorType);
        }

        return convertView;
    }

    @Override
    public int getItemViewType(int section, int position) {
        // In section 0 with owner songs, position equal to the list size is the extra load-more
        // slot. Example: 10 songs makes position 10 type 1 and positions 0 to 9 type 0.
        if (section == 0 && mySongs.size() > 0) {
            // 我能唱的歌
            if (mySongs.size() == position) {
                // 如果有更多按钮，需要显示最后一个为查看更多
                return 1;
            }
            return 0;
        }
        // 推荐的歌曲
        return 2;
    }

    @Override
    public int getItemViewTypeCount() {
        // Must match the three types returned above so the list recycles each layout only into its
        // own type.
        return 3;
    }

    @Override
    public int getSectionCount() {
        // Example: 3 owner songs and no hot songs gives 1 section, and 0 owner songs with 4 hot
        // songs also gives 1. In both cases section 0 carries the data.
        int num = 0;
        if (hotSongs != null && hotSongs.size() > 0) {
            ++num;
        }
        if (mySongs.size() > 0)
            ++num;
        return num;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with no parent and reused afterwards. Only the tips text changes per
            // section.
            convertView = inflater.inflate(R.layout.ktv_invite_select_song_header3, null);
        }
        TextView mSelectSongTips = (TextView) convertView.findViewById(R.id.ktv_invite_select_song_tips);
        // Same test as getItemViewType, so the header label always matches the rows under it.
        if (section == 0 && mySongs.size() > 0) {
            if (songListType == 1) {
                // 他最近唱过
                mSelectSongTips.setText(ownerLabel + "最近唱过");
            } else {
                // 他喜欢唱的歌
                mSelectSongTips.setText(ownerLabel + "喜欢唱的歌");
            }
        } else {
            mSelectSongTips.setText("热门推荐");
        }

        return convertView;
    }

    @Override
    public Object getItem(int section, int position) {
        if (section == 0) {
            // With no owner songs, section 0 is the hot list.
            if (mySongs.size() == 0) {
                return hotSongs.get(position);
            } else if (position < mySongs.size()) {
                return mySongs.get(position);
            } else {
                // The load-more slot has no data item. getItemView does not cast the item for type
                // 1.
                return null;
            }
        }
        return hotSongs.get(position);
    }

    @Override
    public long getItemId(int section, int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public int getCountForSection(int section) {
        // Example: type 1, totalCount 25 and 10 loaded songs gives 11 rows. With type 0, the same
        // data gives 10 rows.
        if (section == 0) {
            if (mySongs.size() == 0) {
                return hotSongs.size();
            }
            if (isLoadMoreShowing()) {
                return mySongs.size() + 1;
            }
            return mySongs.size();
        }
        return hotSongs.size();
    }

    /**
     * Picks the right-hand drawable from two tests: a positive krcId and a fromType of 3. A
     * positive krcId with any other fromType clears the drawables, because 0 as a resource id
     * means none. The other three combinations each show their own icon.
     */
    private void setSongSourceDrawable(final TextView tvSongName, final int krcId, final int fromType) {
        if (krcId > 0) {
            if (fromType != 3) {
                tvSongName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else {
                tvSongName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ktv_song_from_silencing, 0);
            }
        } else {
            if (fromType != 3) {
                tvSongName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ktv_song_no_krc, 0);
            } else {
                tvSongName.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.ktv_song_nokrcid_and_from_silencing, 0);
            }
        }
    }

    /**
     * The ids listed here are the only ones getItemView can fetch from the holder. A view used in
     * binding must be added to its type's array.
     */
    private int[] getViewIds(int viewType) {
        if (viewType == 0) {
            // 我能唱的
            return new int[] { R.id.ktv_song_name, R.id.ktv_singer_name, R.id.ktv_select_btn, R.id.ktv_select_add_view,
                    R.id.ktv_select_have_add_tv };
        }

        if (viewType == 1) {
            // 查看更多
            return new int[] { R.id.ktv_acc_search_more_layout, R.id.ktv_acc_search_load_more_btn,
                    R.id.ktv_load_more_sub_btn, R.id.loading_layout };
        }

        // 推荐的歌
        if (viewType == 2) {
            return new int[] { R.id.ktv_song_name, R.id.ktv_singer_name, R.id.ktv_download_btn_id };
        }
        // Unknown types get an empty holder, matching the plain View returned by inflateItemView.
        return new int[] {};
    }

    private View createConvertView(int viewType) {
        // 创建新的convertView
        View convertView = inflateItemView(viewType);
        ViewHolderCache viewHolder = new ViewHolderCache();
        int[] idAry = getViewIds(viewType);
        // Each lookup is done once, when the view is created, and cached in the tag for every
        // later bind.
        for (int id : idAry) {
            viewHolder.putView(id, convertView.findViewById(id));
        }
        convertView.setTag(viewHolder);
        return convertView;
    }

    private View inflateItemView(int viewType) {
        if (viewType == 0) {
            // 我能唱的
            return inflater.inflate(R.layout.ktv_invite_select_song_item_normal, null);
        } else if (viewType == 1) {
            // 查看更多
            return inflater.inflate(R.layout.ktv_invite_song_list_item_more, null);
        } else if (viewType == 2) {
            // 推荐的歌
            return inflater.inflate(R.layout.ktv_invite_select_song_item_hot, null);
        }
        // Fallback for a view type outside 0 to 2, which getItemViewType never returns.
        return new View(context);
    }

    private boolean isLoadMoreShowing() {
        boolean loadMoreShowing = false;
        // Any other list type hides the load-more row whatever the counts are.
        if (songListType == 1) {
            // 只有“最近唱过”列表在未加载完全部歌曲时显示查看更多
            if (mySongs.size() > 0 && mySongs.size() < totalCount) {
                loadMoreShowing = true;
            } else {
                loadMoreShowing = false;
            }
        }
        return loadMoreShowing;
    }
}
