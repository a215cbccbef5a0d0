/*
 * Binds Song items to rows of a song list that the download base class also serves. Each row shows
 * the song name, singer, formatted file size and album art, plus small icons chosen from the
 * song's flags: HQ, pitch, trans and a lyric/source icon. The HQ icon also depends on a preference
 * value read once when the adapter is built. A row click goes to the OnItemClickListener with the
 * clicked view and its position. getSongInfo converts a row's Song for the base class's download
 * handling.
 */
package com.zaltatro.ktv.android.song.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.module.preference.PreferenceUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.DownloadViewHolder;
import com.zaltatro.ktv.android.common.adapter.SongDownloadAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.widget.skinWidget.SkinImageView;
import com.zaltatro.ktv.framework.common.util.FileSizeFormatter;
import com.zaltatro.ktv.framework.common.util.SongInfoConverter;
import com.zaltatro.ktv.framework.common.entity.SongInfo;

public class SelectSongAdapter extends SongDownloadAdapter<Song> {

    /**
     * Gets the row view and its adapter position; registered through setDownloadListener.
     */
    public static interface OnItemClickListener{
        public void onItemClick(View view, int position);
    }

    private OnItemClickListener itemClickListener;

    /**
     * Initialised to -1; no code here reads or changes it.
     */
    private int lastPosition = -1;

    /** 图片加载器 */
    private ImageLoader imageLoader;

    /**
     * Copied from the preference "keyktvsonghqswitch" in the constructor, defaulting to 0. A later
     * change to the preference is not seen by this adapter. Only the value 1 lets HQ icons appear.
     */
    private int hqSwitch = 0;

    public SelectSongAdapter(KtvBaseFragment fragment, ImageLoader imageLoader) {
        super(fragment);
        this.imageLoader = imageLoader;
        hqSwitch = PreferenceUtils.getInt("keyktvsonghqswitch", 0);
    }

    @Override
    public int[] getFindViewByIDs(int position) {
        // Holds every id renderData reads, plus ktv_selected_song_more, which renderData never
        // looks up.
        return new int[] {
                R.id.ktv_song_name,
                R.id.ktv_singer_name,
                R.id.ktv_file_size,
                R.id.ktv_file_size_split,
                R.id.ktv_song_ablum_image,
                R.id.ktv_selected_song_more,
                R.id.ktv_hq_icon,
                R.id.ktv_pitch_icon,
                R.id.ktv_trans_icon,
                R.id.ktv_silence_icon,
                };
    }

    @Override
    public View getLayout(LayoutInflater layoutInflater, int position) {
        return layoutInflater.inflate(R.layout.ktv_select_song_item, null);
    }

    @Override
    public void renderData(final int position, View view, ViewHolder cachedView) {
        Song song = getItemT(position);
        TextView songName = (TextView) cachedView.getCachedView(R.id.ktv_song_name);
        View hqIcon = (View)cachedView.getCachedView(R.id.ktv_hq_icon);
        View pitchIcon = (View)cachedView.getCachedView(R.id.ktv_pitch_icon);
        View transIcon = (View)cachedView.getCachedView(R.id.ktv_trans_icon);
        final SkinImageView silenceView = (SkinImageView)cachedView.getCachedView(R.id.ktv_silence_icon);

        // All three must hold. For example, an HQ song with fromType 3 shows no HQ icon even when
        // the switch is 1.
        if(hqSwitch == 1 && song.getIsHQ() == 1 && song.getFromType() != 3){
            hqIcon.setVisibility(View.VISIBLE);
        }else{
            hqIcon.setVisibility(View.GONE);
        }

        // Each flag icon is set to either VISIBLE or GONE on every bind, so a reused row never
        // keeps an icon from its previous song.
        if(song.getHasPitch() == 1){
            pitchIcon.setVisibility(View.VISIBLE);
        }else{
            pitchIcon.setVisibility(View.GONE);
        }

        if(song.getIsTranKrc() == 1){
            transIcon.setVisibility(View.VISIBLE);
        }else{
            transIcon.setVisibility(View.GONE);
        }

        TextView singerName = (TextView) cachedView.getCachedView(R.id.ktv_singer_name);
        TextView fileSize = (TextView) cachedView.getCachedView(R.id.ktv_file_size);
        NetworkImageView image = (NetworkImageView) cachedView.getCachedView(R.id.ktv_song_ablum_image);

        new DownloadViewHolder(fragment.getActivity(), view, getFindViewByIDs(position));

        songName.setText(song.getSongName());
        singerName.setText(song.getSingerName());
        fileSize.setText(FileSizeFormatter.format(song.getFileSize()));
        View fileSizeSplit = (View) cachedView.getCachedView(R.id.ktv_file_size_split);
        // The split view's visibility follows whether the song name is empty, not the file size.
        if(TextUtils.isEmpty(song.getSongName())){
            fileSizeSplit.setVisibility(View.GONE);
        }else{
            fileSizeSplit.setVisibility(View.VISIBLE);
        }
        int krcID = song.getKrcId();
        int fromType = song.getFromType();

        updateSilenceIcon(silenceView, krcID, fromType);
        // Clears any compound drawables a reused row may still hold on the song name.
        songName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        image.setDefaultImageResId(R.drawable.ktv_song_ablum_image_default);
        image.setErrorImageResId(R.drawable.ktv_song_no_ablum_url_image);
        // Null and "" are both treated as no album. The placeholder is switched to the no-album
        // image before the request is cleared, so that image, and not the loading default, is what
        // remains.
        if(song.getAlbumURL()==null || "".equals(song.getAlbumURL())){
            image.setDefaultImageResId(R.drawable.ktv_song_no_ablum_url_image);
            image.setImageUrl(null, imageLoader);
        }else{
            image.setImageUrl(song.getAlbumURL(), imageLoader);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click listener is read when the click happens, so a null listener just
                // ignores taps.
                if(itemClickListener != null)
                    itemClickListener.onItemClick(v,position);
            }
        });
    }

    /**
     * 根据是否有歌词和来源展示不同图标
     */
    private void updateSilenceIcon(SkinImageView silenceImgV , int krcID, int fromType){
        // Three outcomes. krcID above 0 with fromType 3 shows the source icon. krcID above 0 with
        // any other source hides the view. krcID of 0 or below always shows an icon, combining "no
        // krc" with the source when fromType is 3.
        if(krcID > 0){
            if(fromType == 3){
                silenceImgV.setVisibility(View.VISIBLE);
                silenceImgV.setImageResource(R.drawable.ktv_song_from_silencing);
            }else{
                silenceImgV.setVisibility(View.GONE);
            }
        }else{
            silenceImgV.setVisibility(View.VISIBLE);
            if(fromType == 3){
                silenceImgV.setImageResource(R.drawable.ktv_song_nokrcid_and_from_silencing);
            }else{
                silenceImgV.setImageResource(R.drawable.ktv_song_no_krc);
            }
        }
        // Called after the resource is chosen, so the skin is applied to the image the view now
        // holds.
        silenceImgV.updateSkin();
    }

    @Override
    public SongInfo getSongInfo(int position) {
        // Casts the raw item to Song, so every item in this adapter's list must be a Song.
        return SongInfoConverter.toSongInfo((Song)getItem(position));
    }

    /**
     * Despite its name, this stores the listener for row clicks used in renderData.
     */
    public void setDownloadListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

}
