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
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.BaseClickListener;
import com.zaltatro.ktv.android.common.adapter.GenericListAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolderCache;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.KeywordUtils;

/**
 * List adapter for searched songs. Tapping a row's right icon opens an action panel, and only one
 * row (selectedPosition) can have it open at a time.
 */
public class InviteSearchSongAdapter extends GenericListAdapter {

    /**
     * Row whose action panel is open; -1 means no panel is open. It holds a position, not a song,
     * so it must be reset whenever items shift.
     */
    private int selectedPosition = -1;
    private OnSongSelectListener itemClickListener;

    /**
     * Despite its name, this override does not just remove the item. It goes through addSong,
     * which closes the open panel first so the index cannot point at a different song.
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
     * Closes any open action panel and redraws every row.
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

    /**
     * Binds one row. Rows are reused, so every visibility and listener is set on each pass rather
     * than only when it changes.
     */
    @Override
    public void bindItemView(int position, View view, ViewHolderCache holder) {
        final CanSingSong song = (CanSingSong) getItemAt(position);
        final int currentPosition = position;
        TextView songNameTv = (TextView) holder.findView(R.id.ktv_song_name);
        TextView singerNameTv = (TextView) holder.findView(R.id.ktv_singer_name);
        TextView sizeTV = (TextView) holder.findView(R.id.ktv_file_size);
        songNameTv.setText(song.getSongName());
        singerNameTv.setText(song.getSingerName());

        View split = (View) holder.findView(R.id.ktv_file_size_split);
        // The file size is cleared, so the size text stays hidden
        song.setFileSize(0);
        // The file size was just forced to 0 above, so this branch always hides the size text, and
        // the split below always stays hidden.
        if (song.getFileSize() <= 0) {
            sizeTV.setVisibility(View.GONE);
        } else {
            sizeTV.setVisibility(View.VISIBLE);
            sizeTV.setText(KeywordUtils.formatFileSize(song.getFileSize()));
        }

        // The singer's visibility depends on the song name, not the singer name. An empty song
        // name hides the singer as well.
        if (TextUtils.isEmpty(song.getSongName())) {
            singerNameTv.setVisibility(View.GONE);
        } else {
            singerNameTv.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(song.getSongName()) && song.getFileSize() > 0) {
            split.setVisibility(View.VISIBLE);
        } else {
            split.setVisibility(View.GONE);
        }

        Button selectBtn = (Button) holder.findView(R.id.ktv_select_btn);
        selectBtn.setVisibility(View.GONE);

        SkinBasicIconBtn rightImg = (SkinBasicIconBtn) holder.findView(R.id.ktv_select_song_item_right_img);
        rightImg.setImageResource(R.drawable.ktv_item_ic_btn_more_menu);
        Button delBtn = (Button) holder.findView(R.id.ktv_select_song_item_delete_btn);
        // Marked final because the click listeners below capture it.
        final View delLayout = (View) holder.findView(R.id.ktv_select_song_item_delete_layout);
        setLayerBackground(delLayout);
        rightImg.setVisibility(View.VISIBLE);
        rightImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the row that is already open closes it; tapping any other row moves the
                // single open panel there. The statistics event is recorded only when a panel
                // opens.
                if (selectedPosition == currentPosition) {
                    selectedPosition = -1;
                } else {
                    selectedPosition = currentPosition;
                    KtvStatistics.onEvent(context, "ktv_click_invitesing_setsong_unfold");
                }
                // A full refresh is needed because the previously open row must also collapse.
                notifyDataSetChanged();
            }
        });

        if (position == selectedPosition) {
            delLayout.setVisibility(View.VISIBLE);
            // The listener is rebound on every bind, so a reused view never fires for the song it
            // showed before.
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
     * Clears the selection before removing the song. Otherwise the saved index would open the
     * panel on whichever row slides into that position.
     */
    public void addSong(CanSingSong song) {
        selectedPosition = -1;
        super.removeItem(song);
    }

    public void setOnItemClickListener(OnSongSelectListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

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
}
