/*
 * Feeds a two-section pinned-header list. Section 0 holds the caller's own Song list, and section
 * 1 holds AccSearchSongItem results. getItemViewType maps each (section, position) to type 0 (own
 * song), 1 (load-more row) or 2 (acc result). ensureView, inflateView and getSectionViewIds use
 * that type to inflate the layout and cache its child views before getItemView binds them. For own
 * songs, searchType chooses between a select button and an add/added state read from addedStates.
 * Each Song is converted to an AccSearchSongItem before it is reported through
 * OnSearchSongListener, whose type argument is 1 for own songs and 2 for acc results.
 */
package com.zaltatro.ktv.android.invitesong.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.dto.sing.invite.HaveAddCanSingSong;
import com.zaltatro.ktv.android.protocol.kugou.entity.AccSearchSongItem;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.BaseClickListener;
import com.zaltatro.ktv.android.common.adapter.ViewHolderCache;
import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.ktv.android.common.widget.pinnedHeaderListView.SectionedBaseAdapter;
import com.zaltatro.ktv.framework.common.util.KeywordUtils;
import com.zaltatro.ktv.framework.common.util.ListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InviteSongListAdapter extends SectionedBaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private OnSearchSongListener songListener;
    /**
     * Always a list owned by the adapter. setOwnSongs copies its input, so later changes to the
     * caller's list do not reach the rows.
     */
    private List<Song> ownSongs = new ArrayList<>();
    private List<AccSearchSongItem> accSongs = new ArrayList<>();
    /**
     * Maps a song id to its last reported isAdd value, where only 1 counts as added. A later
     * update for the same id overwrites the earlier one.
     */
    private Map<Integer, Integer> addedStates = new HashMap<>();
    private Map<String, AccSearchSongItem> accSongMap = new HashMap<>();
    /**
     * These two flags drive the load-more row only: ownLoadFinished hides it, and loadingFocus
     * swaps its button for a spinner.
     */
    private boolean loadingFocus = false;
    private boolean ownLoadFinished = false;
    /**
     * 1 shows a select button on own songs. 2 shows the add/added state instead.
     */
    private int searchType = 1;

    public InviteSongListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setOnSongListener(OnSearchSongListener songListener) {
        this.songListener = songListener;
    }

    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    public void setLoadingFocus(boolean isLoadingFocusList) {
        this.loadingFocus = isLoadingFocusList;
        notifyDataSetChanged();
    }

    public void setOwnLoadFinished(boolean isLoadOwnFinish) {
        this.ownLoadFinished = isLoadOwnFinish;
        notifyDataSetChanged();
    }

    /**
     * Stores whatever isAdd value arrives, so a 0 can undo an earlier 1.
     */
    public void updateAddState(HaveAddCanSingSong song) {
        if (song != null && addedStates != null) {
            this.addedStates.put(song.getSongId(), song.getIsAdd());
            notifyDataSetChanged();
        }
    }


    /**
     * A null or empty list changes nothing and triggers no redraw. Null entries are skipped.
     */
    public void updateAddStates(List<HaveAddCanSingSong> songs) {
        if (!ListUtils.isEmpty(songs)) {
            for (int index = 0; index < songs.size(); index++) {
                HaveAddCanSingSong song = songs.get(index);
                if (song != null) {
                    this.addedStates.put(song.getSongId(), song.getIsAdd());
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * A null or empty input leaves an empty list rather than null, which keeps the size checks
     * elsewhere simple.
     */
    public void setOwnSongs(List<Song> ownSongs) {
        if (ListUtils.isEmpty(ownSongs)) {
            this.ownSongs = new ArrayList<>();
        } else {
            this.ownSongs = new ArrayList<>(ownSongs);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends a copy of the page. The list is redrawn even when the page was empty.
     */
    public void appendOwnSongs(List<Song> ownSongs) {
        if (ListUtils.isNotEmpty(ownSongs)) {
            this.ownSongs.addAll(new ArrayList<Song>(ownSongs));
        }
        notifyDataSetChanged();
    }

    public int getOwnSongCount() {
        return ListUtils.isEmpty(ownSongs) ? 0 : ownSongs.size();
    }

    public int getAccSongCount() {
        return ListUtils.isEmpty(accSongs) ? 0 : accSongs.size();
    }

    /**
     * Always 0, so section 0 holds exactly the own songs. Type 1 is only returned for positions
     * past the own songs, and getCountForSection produces those positions only when this count is
     * positive.
     */
    public int getPlaceholderCount() {
        return 0;
    }

    /**
     * Empties the rows only. addedStates, the load flags and searchType survive, so add marks
     * persist across a new search.
     */
    public void clear() {
        this.ownSongs.clear();
        this.accSongs.clear();
        this.accSongMap.clear();
        notifyDataSetChanged();
    }

    /**
     * One count per view type: 0, 1 and 2.
     */
    @Override
    public int getItemViewTypeCount() {
        return 1 + 1 + 1;
    }

    /**
     * Section 0 uses type 0 inside the own list and type 1 after it. For example, with 5 own
     * songs, position 4 is 0 and position 5 is 1. Section 1 is always 2, and any other section
     * gives -1.
     */
    @Override
    public int getItemViewType(int section, int position) {
        int type = -1;
        if (section == 0) {
            type = position < ownSongs.size() ? 0 : 1;
        } else if (section == 1) {
            type = 2;
        }
        return type;
    }

    /**
     * Returns null for section 0 positions past the own songs and for any section other than 0 or
     * 1.
     */
    @Override
    public Object getItem(int section, int position) {
        Object obj = null;

        if (section == 0 && getOwnSongCount() > 0 && position < getOwnSongCount()) {
            obj = ownSongs.get(position);
        } else if (section == 1 && getAccSongCount() > 0) {
            obj = accSongs.get(position);
        }
        return obj;
    }

    @Override
    public long getItemId(int section, int position) {
        return 0;
    }

    @Override
    public int getSectionCount() {
        return 1 + 1;
    }

    @Override
    public int getCountForSection(int section) {
        // With placeholders at 0, section 0 counts only own songs, and section 1 counts the acc
        // results.
        return section == 0 ? (getOwnSongCount() + getPlaceholderCount()) : getAccSongCount();
    }

    @Override
    public View getItemView(final int section, final int position, View convertView, ViewGroup parent) {
        // The type is computed first because it decides both how a new view is inflated and which
        // branch binds it. A non-null convertView is reused as is, relying on the list to recycle
        // views per type.
        final int viewType = getItemViewType(section, position);
        if (convertView == null) {
            convertView = ensureView(section, position, convertView);
        }
        // The holder is null only when ensureView fell back to a bare View for an unknown type.
        // Such a row is returned unbound.
        ViewHolderCache holder = (ViewHolderCache) convertView.getTag();
        if (holder != null) {
            if (viewType == 0) {
                final Song song = (Song) getItem(section, position);
                TextView songNameTv = (TextView) holder.findView(R.id.ktv_song_name);
                TextView singerNameTv = (TextView) holder.findView(R.id.ktv_singer_name);
                TextView sizeTV = (TextView) holder.findView(R.id.ktv_file_size);
                songNameTv.setText(song.getSongName());
                singerNameTv.setText(song.getSingerName());

                // The file size is cleared, so the size text stays hidden
                song.setFileSize(0);
                if (song.getFileSize() <= 0) {
                    sizeTV.setVisibility(View.GONE);
                } else {
                    sizeTV.setVisibility(View.VISIBLE);
                    sizeTV.setText(KeywordUtils.formatFileSize(song.getFileSize()));
                }

                if (TextUtils.isEmpty(song.getSongName())) {
                    singerNameTv.setVisibility(View.GONE);
                } else {
                    singerNameTv.setVisibility(View.VISIBLE);
                }
                View split = (View) holder.findView(R.id.ktv_file_size_split);
                if (!TextUtils.isEmpty(song.getSongName()) && song.getFileSize() > 0) {
                    split.setVisibility(View.VISIBLE);
                } else {
                    split.setVisibility(View.GONE);
                }
                // In type 1 the button reports onAccSongSelect and a tap on the row reports
                // onAccSongClick, both with type 1.
                if (searchType == 1) {
                    Button selectBtn = (Button) holder.findView(R.id.ktv_select_btn);
                    selectBtn.setEnabled(true);
                    selectBtn.setBackgroundDrawable(SkinResources.getButtonBackground(context));
                    selectBtn.setTextColor(com.zaltatro.common.skin.SkinResources.getButtonTextColor(context));
                    selectBtn.setOnClickListener(new BaseClickListener() {
                        @Override
                        protected void onViewClick(View v) {
                            onSongPicked(section, position, song);
                        }
                    });
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onSongAdded(section, position, song);
                        }
                    });
                } else if (searchType == 2) {
                    // Type 2 hides the select button. An added song shows the added text and drops
                    // the row click. Any other song shows the add view, which reports a select,
                    // while a tap on the row reports a click.
                    Button selectBtn = (Button) holder.findView(R.id.ktv_select_btn);
                    View addView = (View) holder.findView(R.id.ktv_select_add_view);
                    TextView haveAddTv = (TextView) holder.findView(R.id.ktv_select_have_add_tv);
                    selectBtn.setVisibility(View.GONE);
                    if (isSongAdded(song.getSongId())) {
                        addView.setVisibility(View.GONE);
                        haveAddTv.setVisibility(View.VISIBLE);
                        // The listener is cleared because a recycled row may still carry one from
                        // a song that was not added.
                        convertView.setOnClickListener(null);
                    } else {
                        addView.setVisibility(View.VISIBLE);
                        haveAddTv.setVisibility(View.GONE);
                        addView.setOnClickListener(new BaseClickListener() {
                            @Override
                            protected void onViewClick(View v) {
                                onSongPicked(section, position, song);
                            }
                        });
                        convertView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onSongAdded(section, position, song);
                            }
                        });
                    }

                }
            } else if (viewType == 1) {
                // The load-more row is hidden once own loading has finished. Otherwise it shows a
                // spinner while loading and the button when idle.
                View moreLayout = (View) holder.findView(R.id.ktv_find_friend_load_more_layout);
                View moreBtn = (View) holder.findView(R.id.ktv_find_friend_load_more_btn);
                View loadingLayout = (View) holder.findView(R.id.loading_layout);
                if (ownLoadFinished) {
                    moreLayout.setVisibility(View.GONE);
                } else {
                    moreLayout.setVisibility(View.VISIBLE);
                    if (loadingFocus) {
                        loadingLayout.setVisibility(View.VISIBLE);
                        moreBtn.setVisibility(View.GONE);
                    } else {
                        loadingLayout.setVisibility(View.GONE);
                        moreBtn.setVisibility(View.VISIBLE);
                    }
                    moreBtn.setOnClickListener(new BaseClickListener() {
                        @Override
                        protected void onViewClick(View v) {
                            if (songListener != null) {
                                // Only requests a page. The caller is expected to
                                // setLoadingFocus(true) so the button turns into the spinner.
                                songListener.onLoadMore();
                            }
                        }
                    });
                }
            } else if (viewType == 2) {
                // Acc rows show the file name as the title. The split follows the singer name, and
                // the size is always shown, even when it is 0.
                final AccSearchSongItem song = (AccSearchSongItem) getItem(section, position);

                TextView songNameTv = (TextView) holder.findView(R.id.ktv_song_name);
                TextView singerNameTv = (TextView) holder.findView(R.id.ktv_singer_name);
                TextView sizeTV = (TextView) holder.findView(R.id.ktv_file_size);
                View split = (View) holder.findView(R.id.ktv_file_size_split);
                if (TextUtils.isEmpty(song.getSingerName())) {

                    split.setVisibility(View.GONE);
                } else {

                    split.setVisibility(View.VISIBLE);
                }
                songNameTv.setText(song.getFileName());
                singerNameTv.setText(song.getSingerName());
                sizeTV.setText(KeywordUtils.formatFileSize(song.getFileSize()));
                Button selectBtn = (Button) holder.findView(R.id.ktv_select_btn);
                selectBtn.setEnabled(true);
                selectBtn.setBackgroundDrawable(SkinResources.getButtonBackground(context));
                selectBtn.setTextColor(com.zaltatro.common.skin.SkinResources.getButtonTextColor(context));
                selectBtn.setOnClickListener(new BaseClickListener() {

                    @Override
                    protected void onViewClick(View v) {
                        if (songListener != null) {
                            // Type 2 marks acc results in both callbacks. Here the item goes out
                            // as it is, without conversion.
                            songListener.onAccSongSelect(2, section, position, song);
                        }
                    }
                });
                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (songListener != null) {
                            songListener.onAccSongClick(2, section, position, song);
                        }
                    }
                });
            }
        }
        return convertView;
    }

    /**
     * True only when the stored flag is exactly 1. A missing id counts as not added.
     */
    private boolean isSongAdded(int songId) {
        boolean result = false;
        if (addedStates != null) {
            Integer hasAdd = addedStates.get(songId);
            if (hasAdd != null) {
                result = hasAdd.intValue() == 1;
            }
        }
        return result;
    }

    /**
     * Builds a partial item from the Song (id, name as file name, singer, hash key and play time).
     * Other fields keep their defaults. It is reported as a select with type 1.
     */
    private void onSongPicked(int section, int position, Song song) {
        if (songListener != null) {
            AccSearchSongItem entity = new AccSearchSongItem();
            entity.setId(song.getSongId());
            entity.setFileName(song.getSongName());
            entity.setSingerName(song.getSingerName());
            entity.setHashKey(song.getHashKey());
            entity.setPlayTime(song.getPlayTime());
            songListener.onAccSongSelect(1, section, position, entity);
        }
    }

    /**
     * Fills the same fields as onSongPicked but reports a row click instead of a select.
     */
    private void onSongAdded(int section, int position, Song song) {
        if (songListener != null) {
            AccSearchSongItem entity = new AccSearchSongItem();
            entity.setId(song.getSongId());
            entity.setFileName(song.getSongName());
            entity.setSingerName(song.getSingerName());
            entity.setHashKey(song.getHashKey());
            entity.setPlayTime(song.getPlayTime());
            songListener.onAccSongClick(1, section, position, entity);
        }
    }

    /**
     * The header view is inflated once and reused. Its title is hidden for both sections, so the
     * pinned header carries no text.
     */
    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        LinearLayout linearLayout = null;
        if (convertView == null) {
            LayoutInflater _inflater = LayoutInflater.from(context);
            linearLayout = (LinearLayout) _inflater.inflate(
                    R.layout.ktv_search_song_list_pinned_herder, null);
        } else {
            linearLayout = (LinearLayout) convertView;
        }
        TextView textView = (TextView) linearLayout.findViewById(R.id.ktv_p2p_search_pinned_header);
        if (section == 0) {
            textView.setVisibility(View.GONE);
        } else if (section == 1) {
            textView.setVisibility(View.GONE);
        }
        return linearLayout;

    }

    /**
     * Inflates the layout for the row's type and caches each listed child view in a holder stored
     * as the view's tag. For type -1 no layout exists, so it returns an untagged empty View, which
     * getItemView leaves unbound.
     */
    private View ensureView(int section, int position, View convertView) {
        if (convertView == null) {
            ViewHolderCache holder = new ViewHolderCache();
            convertView = inflateView(section, position);
            if (convertView == null) {
                return new View(context);
            }
            int[] idAry = getSectionViewIds(section, position);
            for (int _t : idAry) {
                holder.putView(_t, convertView.findViewById(_t));
            }
            convertView.setTag(holder);
        }
        return convertView;
    }

    /**
     * Types 0 and 2 share one song layout, while type 1 uses the load-more layout. Any other type
     * returns null.
     */
    private View inflateView(int section, int position) {
        View v = null;
        int vType = getItemViewType(section, position);
        if (vType == 0) {
            v = inflater.inflate(R.layout.ktv_invite_search_song_item, null);
        } else if (vType == 1) {
            v = inflater.inflate(R.layout.ktv_find_friend_list_item_btn, null);
        } else if (vType == 2) {
            v = inflater.inflate(R.layout.ktv_invite_search_song_item, null);
        }
        return v;
    }

    /**
     * These are the ids cached for getItemView to look up. A view bound there but not listed here
     * would be missing from the holder. Types 0 and 2 list the same ids because they share a
     * layout.
     */
    private int[] getSectionViewIds(int section, int position) {

        int vType = getItemViewType(section, position);
        int[] viewIds = new int[0];
        if (vType == 0) {
            viewIds = new int[]{
                    R.id.ktv_song_name,
                    R.id.ktv_singer_name,
                    R.id.ktv_file_size,
                    R.id.ktv_select_btn,
                    R.id.ktv_file_size_split,
                    R.id.ktv_select_add_view,
                    R.id.ktv_select_have_add_tv};
        } else if (vType == 1) {
            viewIds = new int[]{
                    R.id.ktv_find_friend_load_more_layout,
                    R.id.ktv_find_friend_load_more_btn,
                    R.id.loading_layout};
        } else if (vType == 2) {
            viewIds = new int[]{
                    R.id.ktv_song_name,
                    R.id.ktv_singer_name,
                    R.id.ktv_file_size,
                    R.id.ktv_select_btn,
                    R.id.ktv_file_size_split,
                    R.id.ktv_select_add_view,
                    R.id.ktv_select_have_add_tv};
        }
        return viewIds;
    }

    /**
     * The type argument is 1 for rows built from own songs and 2 for acc results.
     */
    public interface OnSearchSongListener {
        void onAccSongClick(int type, int section, int position, AccSearchSongItem song);

        void onAccSongSelect(int type, int section, int position, AccSearchSongItem song);

        void onLoadMore();
    }
}
