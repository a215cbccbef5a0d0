/*
 * Lays out two song lists, this week's new songs and earlier songs, as one flat list with a title
 * row before each non-empty group. Positions are worked out each time from the two list sizes.
 * getItemViewType classifies a position as song, title or other, and getSong maps a song position
 * back to its list. The download-capable base adapter calls createItemView, getViewIds and
 * bindItemView to inflate, cache and fill the rows. Song rows show name, singer, size, album art
 * and HQ, pitch and lyric badges, and taps go to the OnSongClickListener with the flat position.
 */
package com.zaltatro.ktv.android.song.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.widget.SkinTextWithDrawable;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.KtvSongDownloadAdapter;
import com.zaltatro.ktv.android.common.adapter.KtvSongViewHolder;
import com.zaltatro.ktv.android.common.adapter.ViewHolderCache;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.KeywordUtils;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.ktv.framework.common.util.SongInfoConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * 选取歌曲-adapter
 */
public class SelectSongAdapter extends KtvSongDownloadAdapter<Song> {

    private Context context;
    private LayoutInflater inflater;
    protected KtvBaseFragment fragment;
    private List<Song> newSongs = new ArrayList<>();
    private List<Song> formerSongs = new ArrayList<>();

    /**
     * Read once when the adapter is built; the HQ badge shows only when this equals 1, so a later
     * change to the preference needs a new adapter.
     */
    private int hqSwitch = com.zaltatro.common.module.preference.PreferenceUtils.getInt("keyktvsonghqswitch", 0);
    private OnSongClickListener onSongClickListener;
    private ImageLoader imageLoader;

    public SelectSongAdapter(KtvBaseFragment fragment, ImageLoader imageLoader) {
        super(fragment);
        this.context = fragment.getActivity();
        this.fragment = fragment;
        inflater = LayoutInflater.from(context);
        this.imageLoader = imageLoader;
    }

    /**
     * Converts getSong(position), which is null for title rows and for positions past the end.
     */
    @Override
    public SongInfo getSongInfo(int position) {
        return SongInfoConverter.toSongInfo(getSong(position));
    }

    @Override
    public Object getItem(int position) {
        return getSong(position);
    }

    /**
     * Song counts leave out the title rows.
     */
    public int getNewSongCount() {
        return ListUtils.isEmpty(newSongs) ? 0 : newSongs.size();
    }

    public boolean isNewSongsEmpty() {
        return ListUtils.isEmpty(newSongs);
    }

    public boolean isFormerSongsEmpty() {
        return ListUtils.isEmpty(formerSongs);
    }

    public int getFormerSongCount() {
        return ListUtils.isEmpty(formerSongs) ? 0 : formerSongs.size();
    }

    /**
     * Copies the input; null or empty clears the group and, with it, its title row.
     */
    public void setFormerSongs(List<Song> beforeUpdateSongs) {
        if (ListUtils.isEmpty(beforeUpdateSongs))
            formerSongs = new ArrayList<Song>();
        else
            formerSongs = new ArrayList<Song>(beforeUpdateSongs);
        notifyDataSetChanged();
    }

    /**
     * Adds a copy of the batch to the earlier songs for paging; refreshes even when nothing was
     * added.
     */
    public void appendFormerSongs(List<Song> inviteList) {
        if (ListUtils.isNotEmpty(inviteList)) {
            formerSongs.addAll(new ArrayList<Song>(inviteList));
        }
        notifyDataSetChanged();
    }

    public void setNewSongs(List<Song> newUpdateSongs) {
        if (ListUtils.isEmpty(newUpdateSongs))
            newSongs = new ArrayList<Song>();
        else
            newSongs = new ArrayList<Song>(newUpdateSongs);
        notifyDataSetChanged();
    }

    public void appendNewSongs(List<Song> newUpdateSongs) {
        if (ListUtils.isNotEmpty(newUpdateSongs)) {
            newSongs.addAll(new ArrayList<Song>(newUpdateSongs));
        }
        notifyDataSetChanged();
    }

    public void clearSongs() {
        newSongs.clear();
        formerSongs.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        // Type 0 is a song row, 1 a title row and 2 any other in-range position.
        return 3;
    }

    @Override
    public int getCount() {
        // Each non-empty group adds its songs plus one title row. Example: 2 new and 3 earlier
        // songs give 3 + 4 = 7; 0 new and 3 earlier give 4; two empty lists give 0.
        int count = 0;
        if (getNewSongCount() > 0) {
            count = getNewSongCount() + 1;
        }
        if (getFormerSongCount() > 0) {
            count += getFormerSongCount() + 1;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {

        // With N new and F earlier songs: title at 0, new songs at 1..N, second title at N+1,
        // earlier songs at N+2..N+F+1; with N = 0 there is a title at 0 and earlier songs at 1..F.
        // Example N=2, F=3: positions 0 and 3 are titles, 1-2 and 4-6 are songs. Out-of-range
        // positions give -1.
        if (position >= 0 && position <= getCount() - 1) {
            int newSongSize = getNewSongCount();
            int formerSongSize = getFormerSongCount();
            if (newSongSize > 0) {
                if (position == 0) {
                    return 1;
                } else if (formerSongSize > 0 && position == newSongSize + 1) {
                    return 1;
                } else if (position > 0 && position < newSongSize + 1) {
                    return 0;
                } else if (position < formerSongSize + newSongSize + 2
                        && position > newSongSize + 1) {
                    return 0;
                }

            } else if (newSongSize == 0) {
                if (position == 0) {
                    return 1;
                } else if (position > 0 && position < formerSongSize + 1) {
                    return 0;
                }
            }
            return 2;
        } else {
            return -1;
        }
    }

    @Override
    public int[] getViewIds(int position) {
        // Ids kept by the ViewHolderCache for each type; bindItemView looks these ids up through
        // findView.
        int viewType = getItemViewType(position);
        if (viewType == 0)
            return new int[]{R.id.ktv_song_name, R.id.ktv_singer_name, R.id.ktv_file_size, R.id.ktv_file_size_split, R.id.ktv_song_ablum_image, R.id.ktv_hq_icon, R.id.ktv_pitch_icon, R.id.divider};
        else if (viewType == 1) {
            return new int[]{R.id.ktv_new_song_title};
        } else {
            return new int[0];
        }
    }

    @Override
    public void bindItemView(int position, View convertView, ViewHolderCache viewHolder) {
        int viewType = getItemViewType(position);
        if (viewType == 0) {
            // song
            Song song = getSong(position);
            // getSong returns null for positions that are not songs; binding stops there.
            if (song == null) {
                return;
            }
            SkinTextWithDrawable tvSongName = (SkinTextWithDrawable) viewHolder.findView(R.id.ktv_song_name);

            TextView tvSingerName = (TextView) viewHolder.findView(R.id.ktv_singer_name);
            TextView tvFileSize = (TextView) viewHolder.findView(R.id.ktv_file_size);
            NetworkImageView ablumImage = viewHolder.findView(R.id.ktv_song_ablum_image);
            View divider = viewHolder.findView(R.id.divider);
            View hqView = viewHolder.findView(R.id.ktv_hq_icon);
            View pitchView = viewHolder.findView(R.id.ktv_pitch_icon);
            new KtvSongViewHolder(fragment.getActivity(), convertView, getViewIds(position));
            tvSongName.setText(song.getSongName());
            tvSingerName.setText(song.getSingerName());
            tvFileSize.setText(KeywordUtils.formatFileSize(song.getFileSize()));

            View view = viewHolder.findView(R.id.ktv_file_size_split);
            // The separator between singer and size is hidden when the singer name is empty.
            if (TextUtils.isEmpty(song.getSingerName())) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
            }

            // Position N is the last new song, just before the second title, so its divider is
            // hidden; with no new songs this never matches, since position 0 is a title.
            if (getNewSongCount() > 0 && position == getNewSongCount()) {
                divider.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }

            // The HQ badge needs the preference switch, the song's HQ flag and a fromType other
            // than 3, the type setSongNameDrawable badges on its own.
            if (hqSwitch == 1 && song.getIsHQ() == 1 && song.getFromType() != 3) {
            	hqView.setVisibility(View.VISIBLE);
            } else {
            	hqView.setVisibility(View.GONE);
            }
            
            if (song.getHasPitch() == 1) {
                pitchView.setVisibility(View.VISIBLE);
            } else {
                pitchView.setVisibility(View.GONE);
            }

            int krcId = song.getKrcId();
            int fromType = song.getFromType();
            setSongNameDrawable(tvSongName, krcId, fromType);
            tvSongName.setSkinColorType(SkinColor.PRIMARY_TEXT);

            ablumImage.setDefaultImageResId(R.drawable.ktv_song_ablum_image_default);
            ablumImage.setErrorImageResId(R.drawable.ktv_song_no_ablum_url_image);

            // With no album URL the no-URL image becomes the default and the URL is cleared, so a
            // recycled view drops the previous song's art.
            if (song.getAlbumURL() == null || "".equals(song.getAlbumURL())) {
                ablumImage.setDefaultImageResId(R.drawable.ktv_song_no_ablum_url_image);
                ablumImage.setImageUrl(null, imageLoader);
            } else {
                ablumImage.setImageUrl(song.getAlbumURL(), imageLoader);
            }

            // The first and last song rows of a group get 7dp of negative padding toward their
            // title, and the branch order decides ties. Example N=1: position 1 is both first and
            // last new song and gets only the top offset. With N=0 the first earlier song is at
            // position 1 and takes the first branch. Other rows reset to zero because the view may
            // be recycled.
            if (position == 1) {
                convertView.setPadding(0, -DensityUtil.dip2px(context, 7f), 0, 0);
            } else if (position == getNewSongCount()) {
                convertView.setPadding(0, 0, 0, -DensityUtil.dip2px(context, 7f));
            } else if (position == getNewSongCount() + 2 && getNewSongCount() > 0) {
                convertView.setPadding(0, -DensityUtil.dip2px(context, 7f), 0, 0);
            } else {
                convertView.setPadding(0, 0, 0, 0);
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                {
                    if (SupportConfig.hackEnabled) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onClick(View v) {
                    // Reports the flat adapter position, title rows included; getSong(position)
                    // gives the song.
                    if (onSongClickListener != null) {
                        onSongClickListener.onItemClick(v, position);
                    }
                }
            });

        } else if (viewType == 1) { // 新歌更新
            TextView tvTitle = (TextView) viewHolder.findView(R.id.ktv_new_song_title);
            // Padding is reset first because a title view can be recycled between the two titles.
            convertView.setPadding(0, 0, 0, 0);
            // Position 0 is the this-week title only when new songs exist; otherwise this is the
            // earlier-weeks title, which gets the 9dp top spacing only when it sits at the top of
            // the list.
            if (position == 0 && getNewSongCount() > 0) {
                tvTitle.setText("本周更新");
                convertView.setPadding(0, DensityUtil.dip2px(context, 9f), 0, 0);
            } else {
                tvTitle.setText("往周更新");

                if (isNewSongsEmpty()) {
                    convertView.setPadding(0, DensityUtil.dip2px(context, 9f), 0, 0);
                }
            }

        }

    }

    public Song getSong(int position) {
        // Returns null for position 0, for title rows and for positions past the end.
        if (position <= 0) {
            return null;
        }

        int newSongSize = getNewSongCount();
        int formerSongSize = getFormerSongCount();

        Song song = null;

        if (newSongSize > 0) {

            if (position < newSongSize + 1) {
                song = newSongs.get(position - 1);
            }

            // The earlier-song index subtracts the new songs and both title rows. Example N=2:
            // position 4 gives formerSongs.get(0).
            if (position < formerSongSize + newSongSize + 2
                    && position > newSongSize + 1) {
                song = formerSongs.get(position - newSongSize - 2);
            }

        } else if (newSongSize == 0) {
            if (position < formerSongSize + 1) {
                song = formerSongs.get(position - 1);
            }
        }
        return song;

    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public View createItemView(LayoutInflater inflater, int position) {
        View view = null;
        int viewType = getItemViewType(position);
        if (viewType == 0) {
            view = this.inflater.inflate(R.layout.ktv_select_song_item, null);
        } else if (viewType == 1) {
            view = this.inflater.inflate(R.layout.ktv_new_song_item_title, null);
        }
        return view;
    }

    /**
     * Picks one of four badges from krcId > 0 and fromType == 3.
     */
    private void setSongNameDrawable(TextView tvSongName, int krcId, int fromType) {
        if (krcId > 0) { // 有krcId
            if (fromType != 3) { // 不是禁唱的歌曲，去除
                tvSongName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            } else { // 是禁唱的歌曲
                tvSongName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ktv_song_from_silencing, 0);
            }

        } else { // 没有krcId
            if (fromType != 3) {  // 不是禁唱的歌曲,显示没有歌词
                tvSongName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ktv_song_no_krc, 0);

            } else { // 是禁唱歌曲
                tvSongName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ktv_song_nokrcid_and_from_silencing, 0);
            }
        }
    }

    /**
     * Sets the listener that song-row taps call in bindItemView; null makes taps do nothing.
     */
    public void setDownloadListener(OnSongClickListener onDownloadClickListener) {
        this.onSongClickListener = onDownloadClickListener;
    }

    public interface OnSongClickListener {
        /**
         * position is the flat adapter position, counting the title rows.
         */
        public void onItemClick(View view, int position);
    }


}
