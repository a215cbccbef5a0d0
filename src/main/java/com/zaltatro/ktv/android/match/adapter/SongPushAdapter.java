/*
 * Binds pushed match songs to list rows, each showing album art, song and singer names, sing and
 * vote counts, and a join button. The row layout is fixed per adapter at construction, while the
 * clickable flag can change later and is read both when the button is bound and when it is
 * pressed. A button press hands the row's MatchSongItem to the OnMatchListener set through
 * setMatchListener, if one is set.
 */
package com.zaltatro.ktv.android.match.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.widget.SkinTextWithDrawable;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.dto.sing.match.MatchSongItem;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.ItemListAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.widget.skinWidget.SkinCommonWidgetCornerButton;

/**
 * 推歌绑定的数据适配器
 * 
 */
public class SongPushAdapter extends ItemListAdapter<MatchSongItem> {

	/**
	 * Layout selector: 1 inflates the default row; any other value, such as compactLayoutType,
	 * inflates the second row layout.
	 */
	private static int defaultLayoutType=1;
	public static int compactLayoutType=2;
	
	private ImageLoader imageLoader;
	private OnMatchListener matchListener;
	/**
	 * Gates the join button for every row; starts true.
	 */
	private boolean clickable=true;
	private int layoutType=defaultLayoutType;

	public SongPushAdapter(Context context, ImageLoader imageLoader, int layoutType) {
		super(context);
		this.imageLoader = imageLoader;
		this.layoutType=layoutType;
	}
	
	public SongPushAdapter(Context context, ImageLoader imageLoader){
		this(context,imageLoader,defaultLayoutType);
	}
	
	/**
	 * Refreshing rebinds the visible rows so their buttons pick up the new enabled state.
	 */
	public void setClickable(boolean clickable){
		this.clickable=clickable;
		notifyDataSetChanged();
	}

	@Override
	public int[] getFindViewByIDs(int position) {
		return new int[] {
				R.id.ktv_match_push_song_ablum_image, 
				R.id.ktv_match_push_song_name,
				R.id.ktv_match_song_singer, 
				R.id.ktv_file_size_split,
				R.id.ktv_match_pk_song_num_info,
				R.id.ktv_match_join_btn,
				R.id.ktv_pk_item_line};
	}

	@Override
	public View getLayout(LayoutInflater inflater, int position) {
		// Only an exact match on defaultLayoutType chooses the default row; passing 2 or 0 both
		// fall through to ktv_match_song_push_item2.
		if(layoutType==defaultLayoutType){
			return inflater.inflate(R.layout.ktv_match_song_push_item,
					null);
		}
		return inflater.inflate(R.layout.ktv_match_song_push_item2,
				null);
	}

	@Override
	public void renderData(int position, View convertView, ViewHolder viewHolder) {
		final MatchSongItem matchSong = getItemT(position);
		if (matchSong != null) {
			//歌曲
			final Song song = matchSong.getSong();
			NetworkImageView songAlbum = (NetworkImageView) viewHolder
					.getCachedView(R.id.ktv_match_push_song_ablum_image);
			
			SkinTextWithDrawable songName = (SkinTextWithDrawable) viewHolder
					.getCachedView(R.id.ktv_match_push_song_name);
			TextView singer = (TextView) viewHolder
					.getCachedView(R.id.ktv_match_song_singer);
			TextView pkSongNumInfo=(TextView) viewHolder
					.getCachedView(R.id.ktv_match_pk_song_num_info);
			// The string resource is formatted with the sing count first and the vote count
			// second.
			pkSongNumInfo.setText(mContext.getString(R.string.ktv_match_pk_song_num_info, 
					matchSong.getSongsingNum(),matchSong.getSongVoteNum()));
			SkinCommonWidgetCornerButton btn=(SkinCommonWidgetCornerButton) viewHolder
					.getCachedView(R.id.ktv_match_join_btn);
			btn.setEnabled(clickable);
			// The item's Song is dereferenced without a check, so each MatchSongItem must carry
			// one.
			songName.setText(song.getSongName());
			songName.setSkinColorType(SkinColor.PRIMARY_TEXT);
			singer.setText(song.getSingerName());
			View view = (View) viewHolder
					.getCachedView(R.id.ktv_file_size_split);
			// The separator beside the singer shows only when the singer name is non-empty, so a
			// null or empty name hides it.
			if (TextUtils.isEmpty(song.getSingerName())) {
				view.setVisibility(View.GONE);
			} else {
				view.setVisibility(View.VISIBLE);
			}
			
			songAlbum
			.setDefaultImageResId(R.drawable.ktv_song_ablum_image_default);
			// With a usable URL the album art loads over the default placeholder; a null or empty
			// URL switches the placeholder to the no-album image and clears the URL by passing
			// null.
			if (song.getAlbumURL() != null && !"".equals(song.getAlbumURL())) {
				songAlbum.setImageUrl(song.getAlbumURL(),
						imageLoader);
			} else {
				songAlbum
						.setDefaultImageResId(R.drawable.ktv_song_no_ablum_url_image);
				songAlbum.setImageUrl(null, imageLoader);
			}
			btn.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					// Re-checks clickable at tap time, since the flag may have changed after the
					// row was bound, and does nothing when no listener is set.
					if(clickable&&matchListener!=null){
						matchListener.onMatchSelected(matchSong);
					}
				}});
		}
	}
	
	/**
	 * 设置选歌的监听
	 */
	public void setMatchListener(OnMatchListener sh){
		// Replaces any earlier listener; passing null stops button presses from being reported.
		this.matchListener=sh;
	}
	
	public interface OnMatchListener{
		public void onMatchSelected(MatchSongItem matchSong);
	}
}
