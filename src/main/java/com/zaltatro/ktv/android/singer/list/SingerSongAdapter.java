/*
 * Binds Song rows for a singer's song list on top of KtvSongDownloadAdapter: name, formatted file
 * size, album image, and optional high-quality and pitch icons. bindItemView sets each icon's
 * visibility from the song's flags. It picks a trailing drawable for the title from krcId and
 * fromType through applyTitleDrawable, and loads the album image through the ImageLoader given at
 * construction. getSongInfo converts the Song at a position with SongInfoConverter.
 */
package com.zaltatro.ktv.android.singer.list;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.widget.SkinTextWithDrawable;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.KtvSongDownloadAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolderCache;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.KeywordUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.ktv.framework.common.util.SongInfoConverter;

public class SingerSongAdapter extends KtvSongDownloadAdapter<Song> {
    /**
     * Read once when the adapter is created, defaulting to 0, so an existing adapter does not see
     * a later change to the preference; only the value 1 lets the high-quality icon show.
     */
    private int hqSwitchEnabled = com.zaltatro.common.module.preference.PreferenceUtils.getInt("keyktvsonghqswitch", 0);
    private ImageLoader imageLoader;

    public SingerSongAdapter(KtvBaseFragment context, ImageLoader imageLoader) {
        super(context);
        this.imageLoader=imageLoader;
    }

    @Override
    public int[] getViewIds(int position) {
        return new int[] { R.id.ktv_song_name, R.id.ktv_file_size,R.id.ktv_song_ablum_image,R.id.ktv_hq_icon,R.id.ktv_pitch_icon };
    }

    @Override
    public View createItemView(LayoutInflater inflater, int position) {
        return inflater.inflate(R.layout.ktv_singer_song_list_item, null);
    }

    @Override
    public void bindItemView(int position, View convertView, ViewHolderCache viewHolder) {
        Song song = getItemAt(position);
        View hqView = (View) viewHolder.findView(R.id.ktv_hq_icon);
        View pitchView = (View) viewHolder.findView(R.id.ktv_pitch_icon);
        // The high-quality icon needs all three conditions: switch 1, isHQ 1 and fromType other
        // than 3. For example, a switch value of 0 hides it for every song, and fromType 3 hides
        // it even for a song with isHQ 1.
        if(hqSwitchEnabled==1 && song.getIsHQ()==1 && song.getFromType()!=3){
            hqView.setVisibility(View.VISIBLE);
        }else{
            hqView.setVisibility(View.GONE);
        }
        if(song.getHasPitch()==1){
            pitchView.setVisibility(View.VISIBLE);
        }else{
            pitchView.setVisibility(View.GONE);
        }
        SkinTextWithDrawable tvSongName = (SkinTextWithDrawable) viewHolder
                .findView(R.id.ktv_song_name);
        TextView tvFileSize = (TextView) viewHolder.findView(R.id.ktv_file_size);
        NetworkImageView ablumImage=(NetworkImageView) viewHolder.findView(R.id.ktv_song_ablum_image);
        tvFileSize.setText(KeywordUtils.formatFileSize(song.getFileSize()));
        tvSongName.setText(song.getSongName());
        int krcId=song.getKrcId();
        int fromType=song.getFromType();
        applyTitleDrawable(tvSongName, krcId, fromType);
        // Puts 5 dp between the title text and the drawable set just above, converted to pixels
        // for this context.
        tvSongName.setCompoundDrawablePadding(NetworkUtils.dip2px(context, 5.0F));
        tvSongName.setSkinColorType(SkinColor.PRIMARY_TEXT);
        ablumImage.setDefaultImageResId(R.drawable.ktv_song_ablum_image_default);
        ablumImage.setErrorImageResId(R.drawable.ktv_song_no_ablum_url_image);
        // A null or empty album URL swaps the default image to the no-album picture and passes a
        // null URL, so the view shows that picture. Otherwise the URL is loaded, showing the
        // standard default while loading and the no-album picture on error.
        if(song.getAlbumURL()==null||"".equals(song.getAlbumURL())){ //无专辑图的时候
            ablumImage.setDefaultImageResId(R.drawable.ktv_song_no_ablum_url_image);
            ablumImage.setImageUrl(null, imageLoader);
        }else{
            ablumImage.setImageUrl(song.getAlbumURL(), imageLoader);
        }
    }

    /**
     * Covers all four combinations: a positive krcId with fromType other than 3 clears the
     * drawables, and a positive krcId with type 3 shows ktv_song_from_silencing. A krcId of zero
     * or less shows ktv_song_no_krc, or the combined icon when the type is 3. Each branch sets all
     * four slots, so the result does not depend on what the row showed before.
     */
    private void applyTitleDrawable(TextView tvSongName, int krcId,int fromType) {
        if (krcId > 0) {
            if (fromType != 3) {
                tvSongName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else {
                tvSongName.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.ktv_song_from_silencing, 0);
            }
        } else {
            if (fromType != 3) {
                tvSongName.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.ktv_song_no_krc, 0);
            } else {
                tvSongName.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.ktv_song_nokrcid_and_from_silencing, 0);
            }
        }
    }

    @Override
    public SongInfo getSongInfo(int position) {
        // Uses the raw getItem with a cast, so the item at this position must be a Song.
        return SongInfoConverter.toSongInfo((Song) getItem(position));
    }

}
