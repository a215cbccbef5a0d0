/*
 * Binds two kinds of rows in one list: CanSingSong rows and Song search results, told apart by
 * instanceof on each item. A CanSingSong row hides its select button and offers an expandable
 * panel, with at most one panel open, tracked by selectedPosition; the panel's button hands the
 * song to OnSongSelectListener. A Song row shows a select or add button whose label and enabled
 * state depend on searchType and addedSongIds, and clicks go to OnItemClickListener as an
 * AccSearchSongItem. Binding the last Song row also triggers onLoadMore, gated by showLoadMore and
 * loading. The caller therefore has to update both flags around each page request.
 */
package com.zaltatro.ktv.android.invitesong.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinBasicIconBtn;
import com.zaltatro.common.widget.listview.extra.ViewCompat;
import com.zaltatro.dto.sing.invite.CanSingSong;
import com.zaltatro.dto.sing.invite.HaveAddCanSingSong;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.BaseClickListener;
import com.zaltatro.ktv.android.common.adapter.GenericListAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolderCache;
import com.zaltatro.ktv.android.protocol.kugou.entity.AccSearchSongItem;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.KeywordUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * List adapter for searched songs. Tapping a row's right icon opens an action panel, and only one
 * row (selectedPosition) can have it open at a time.
 * <p>
 * The search page (InviteSearchSongFragment) shows found songs ({@link Song} rows) with a button
 * that picks the song for an invitation (search type 1) or adds it to my songs (type 2, marked
 * once added); reaching the last row asks for the next page.
 */
public class InviteSearchSongAdapter extends GenericListAdapter {

    /**
     * Holds the list index of the row whose panel is open, or -1 when none is open. It is an index
     * rather than an item, so it must be reset whenever rows are removed; addSong and
     * resetSelection do this.
     */
    private int selectedPosition = -1;
    private OnSongSelectListener itemClickListener;

    /**
     * Removal goes through addSong so the open-panel index is cleared first. Otherwise the panel
     * would stay on whatever row slides into the removed slot.
     */
    @Override
    public void removeItem(Object data) {
        CanSingSong song = (CanSingSong) data;
        addSong(song);
    }

    public InviteSearchSongAdapter(Context context) {
        super(context);
    }

    /**
     * Closes any open panel and redraws so every row hides its panel.
     */
    public void resetSelection() {
        this.selectedPosition = -1;
        notifyDataSetChanged();
    }

    @Override
    public int[] getViewIds(int viewType) {
        return new int[]{R.id.ktv_song_name,
                R.id.ktv_singer_name,
                R.id.ktv_file_size,
                R.id.ktv_select_btn,
                R.id.ktv_file_size_split,
                R.id.ktv_select_song_item_right_img,
                R.id.ktv_select_song_item_delete_layout,
                R.id.ktv_select_song_item_delete_btn};
    }

    @Override
    public View createItemView(LayoutInflater inflater, int viewType) {
        return inflater.inflate(R.layout.ktv_invite_search_song_item, null);
    }

    @Override
    public void bindItemView(int position, View view, ViewHolderCache holder) {
        // Song rows use the search layout. Any other item is treated as a CanSingSong below.
        if (getItemAt(position) instanceof Song) {
            bindSearchItem(position, holder);
            return;
        }
        final CanSingSong song = (CanSingSong) getItemAt(position);
        // The position is copied into a final local so the click listener created below can
        // compare it with selectedPosition.
        final int currentPosition = position;
        TextView songNameTv = (TextView) holder.findView(R.id.ktv_song_name);
        TextView singerNameTv = (TextView) holder.findView(R.id.ktv_singer_name);
        TextView sizeTV = (TextView) holder.findView(R.id.ktv_file_size);
        songNameTv.setText(song.getSongName());
        singerNameTv.setText(song.getSingerName());

        View split = (View) holder.findView(R.id.ktv_file_size_split);
        // The size text and the split below show only when the song has a positive size.
        if (song.getFileSize() <= 0) {
            sizeTV.setVisibility(View.GONE);
        } else {
            sizeTV.setVisibility(View.VISIBLE);
            sizeTV.setText(KeywordUtils.formatFileSize(song.getFileSize()));
        }

        // The singer's visibility follows the singer name.
        if (TextUtils.isEmpty(song.getSingerName())) {
            singerNameTv.setVisibility(View.GONE);
        } else {
            singerNameTv.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(song.getSongName()) && song.getFileSize() > 0) {
            split.setVisibility(View.VISIBLE);
        } else {
            split.setVisibility(View.GONE);
        }

        // This row type acts only through the right-hand menu icon and its panel, so the select
        // button used by search rows is hidden.
        Button selectBtn = (Button) holder.findView(R.id.ktv_select_btn);
        selectBtn.setVisibility(View.GONE);

        SkinBasicIconBtn rightImg = (SkinBasicIconBtn) holder.findView(R.id.ktv_select_song_item_right_img);
        rightImg.setImageResource(R.drawable.ktv_item_ic_btn_more_menu);
        Button delBtn = (Button) holder.findView(R.id.ktv_select_song_item_delete_btn);
        final View delLayout = (View) holder.findView(R.id.ktv_select_song_item_delete_layout);
        // The panel background is rebuilt on every bind, so it picks up the skin's current main
        // colour.
        setLayerBackground(delLayout);
        rightImg.setVisibility(View.VISIBLE);
        // Toggles the panel. For example, with the panel open at row 3, tapping row 3 sets -1 and
        // closes it. Tapping row 5 moves the panel to 5 and logs the unfold event. The event is
        // logged only when a panel opens. The full redraw lets the previously open row hide its
        // panel.
        rightImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (selectedPosition == currentPosition) {
                    selectedPosition = -1;
                } else {
                    selectedPosition = currentPosition;
                    KtvStatistics.onEvent(context, "ktv_click_invitesing_setsong_unfold");
                }
                notifyDataSetChanged();
            }
        });

        // Only the row matching selectedPosition shows the panel and gets a delete listener. Every
        // other row hides it explicitly, so a recycled view does not keep a stale panel.
        if (position == selectedPosition) {
            delLayout.setVisibility(View.VISIBLE);
            delBtn.setOnClickListener(new BaseClickListener() {

                @Override
                protected void onViewClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onSongSelected(song);
                    }
                }
            });
        } else {
            delLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Clears the selection before removing the song from the list through the superclass
     * removeItem, for the index reason given at removeItem.
     */
    public void addSong(CanSingSong song) {
        selectedPosition = -1;
        super.removeItem(song);
    }

    public void setOnItemClickListener(OnSongSelectListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Stacks two solid layers with no insets. The resource colour is drawn on top of the skin's
     * main colour, so the main colour shows through only as far as the top colour is translucent.
     */
    @SuppressWarnings("deprecation")
    private void setLayerBackground(View view) {
        Resources r = this.context.getResources();
        int color2 = SkinManager.getInstance().getColor(SkinColor.mainColor);
        int color1 = r.getColor(R.color.ktv_fiftyblack_bg_color);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(color2);
        GradientDrawable _gradientDrawable = new GradientDrawable();
        _gradientDrawable.setColor(color1);
        Drawable[] drawable = new Drawable[]{gradientDrawable,_gradientDrawable};
        LayerDrawable layerDrawable = new LayerDrawable(drawable);
        ViewCompat.setBackground(view, layerDrawable);
    }


    public interface OnSongSelectListener {
        void onSongSelected(CanSingSong song);
    }

    // ---- the search page's rows (InviteSearchSongFragment; no folder holds these members) ----

    /** 1: pick a song for an invitation; 2: add songs to my songs. */
    private int searchType;
    /**
     * While true, binding the last row does not ask for another page. This keeps repeated binds
     * from sending duplicate requests.
     */
    private boolean loading;
    private boolean showLoadMore = true;
    /**
     * Song ids reported with isAdd == 1. They are consulted only when searchType is 2 and are
     * never removed except by clearData.
     */
    private final Set<Integer> addedSongIds = new HashSet<Integer>();
    /**
     * Kept separate from itemClickListener: the panel's button reports to that one, and search
     * rows report here.
     */
    private OnItemClickListener searchClickListener;

    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /** Whether reaching the last row asks for the next page (off after a page failed). */
    public void setShowLoadMore(boolean showLoadMore) {
        this.showLoadMore = showLoadMore;
    }

    /**
     * Replaces the rows and turns load-more back on, since a new result set starts again from its
     * first page.
     */
    public void setSongs(List<Song> songs) {
        showLoadMore = true;
        setItems(songs);
    }

    /**
     * Appends a page without touching showLoadMore or loading. The caller resets those flags
     * itself.
     */
    public void addSongs(List<Song> songs) {
        addItems(songs);
    }

    public int getSongCount() {
        return getCount();
    }

    public int getDataCount() {
        return getCount();
    }

    /**
     * Drops both the rows and the added marks. showLoadMore and searchType are left as they are.
     */
    public void clearData() {
        addedSongIds.clear();
        clearItems();
    }

    /**
     * Only an entry with isAdd == 1 adds its id. Any other value leaves an existing mark in place.
     * The list is redrawn even when nothing changed.
     */
    public void addHaveAddSong(HaveAddCanSingSong song) {
        if (song != null && song.getIsAdd() == 1) {
            addedSongIds.add(song.getSongId());
        }
        notifyDataSetChanged();
    }

    /**
     * Same rule as addHaveAddSong, applied to each entry, with a single redraw at the end.
     */
    public void addHaveAddSongs(List<HaveAddCanSingSong> songs) {
        for (HaveAddCanSingSong song : songs) {
            if (song != null && song.getIsAdd() == 1) {
                addedSongIds.add(song.getSongId());
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Overloads the panel listener setter by parameter type. This one receives clicks and
     * load-more requests from Song rows.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.searchClickListener = listener;
    }

    /**
     * Hides the size split, menu icon and panel explicitly, because the row view may have last
     * been bound as a CanSingSong row that showed them.
     */
    private void bindSearchItem(final int position, ViewHolderCache holder) {
        final Song song = (Song) getItemAt(position);
        TextView songNameTv = (TextView) holder.findView(R.id.ktv_song_name);
        TextView singerNameTv = (TextView) holder.findView(R.id.ktv_singer_name);
        TextView sizeTV = (TextView) holder.findView(R.id.ktv_file_size);
        songNameTv.setText(song.getSongName());
        singerNameTv.setText(song.getSingerName());
        singerNameTv.setVisibility(View.VISIBLE);
        if (song.getFileSize() > 0) {
            sizeTV.setVisibility(View.VISIBLE);
            sizeTV.setText(KeywordUtils.formatFileSize(song.getFileSize()));
        } else {
            sizeTV.setVisibility(View.GONE);
        }
        ((View) holder.findView(R.id.ktv_file_size_split)).setVisibility(View.GONE);
        ((View) holder.findView(R.id.ktv_select_song_item_right_img)).setVisibility(View.GONE);
        ((View) holder.findView(R.id.ktv_select_song_item_delete_layout)).setVisibility(View.GONE);

        Button selectBtn = (Button) holder.findView(R.id.ktv_select_btn);
        selectBtn.setVisibility(View.VISIBLE);
        // A song counts as added only in type 2. For example, with searchType 2 and id 42 in
        // addedSongIds, the button is disabled and reads as added. In type 1 it is always enabled
        // and reads as select.
        final boolean added = searchType == 2 && addedSongIds.contains(song.getSongId());
        selectBtn.setEnabled(!added);
        selectBtn.setText(searchType == 2 ? (added ? R.string.ktv_invite_song_added : R.string.ktv_add_song)
                : R.string.ktv_invite_song_select);
        selectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The added flag captured at bind time blocks the click. A song marked added later
                // is only blocked after the next redraw.
                if (searchClickListener != null && !added) {
                    // A song the library knows (an id) is picked as it is; another first gets an id.
                    searchClickListener.onItemClick(song.getSongId() > 0 ? 1 : 2, 0, position, toSearchItem(song));
                }
            }
        });

        // Binding the last row asks for the next page. For example, with 20 rows, binding position
        // 19 calls onLoadMore when load-more is on, no load is running and a listener is set. The
        // caller should setLoading(true) before the request returns, or each rebind of that row
        // asks again.
        if (position == getCount() - 1 && showLoadMore && !loading && searchClickListener != null) {
            searchClickListener.onLoadMore();
        }
    }

    /**
     * Copies a Song into the item type the listener expects. The song name fills both songName and
     * fileName, and the acc key goes into accHash.
     */
    private static AccSearchSongItem toSearchItem(Song song) {
        AccSearchSongItem item = new AccSearchSongItem();
        item.setId(song.getSongId());
        item.setSongName(song.getSongName());
        item.setFileName(song.getSongName());
        item.setSingerId(song.getSingerId());
        item.setSingerName(song.getSingerName());
        item.setPlayTime(song.getPlayTime());
        item.setHashKey(song.getHashKey());
        item.setKrcId(song.getKrcId());
        item.setFileSize(song.getFileSize());
        item.setAccHash(song.getAccKey());
        return item;
    }

    public interface OnItemClickListener {
        void onItemClick(int clickType, int section, int position, AccSearchSongItem entity);

        void onSectionItemClick(int clickType, int section, int position, AccSearchSongItem entity);

        void onLoadMore();
    }
}
