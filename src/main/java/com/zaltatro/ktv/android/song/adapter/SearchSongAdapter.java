/*
 * Binds the song search results: each AccSearchSongItem row shows keyword-highlighted names,
 * badges, a cover and a download/state button, and handles clicks on the row and on that button.
 * getView builds a KtvSongViewHolder per call, merges in the download state that DownloadManager
 * keeps for the item's best hash, wires both click handlers and then calls bindItemView. Items
 * whose songKind is not 0 are treated as third-party (P2P) results. In pick mode (searchSongType
 * 1) clicks go to OnSongClickListener.onSongSelected. Otherwise the button drives the download,
 * and a P2P or id-less item first goes through fetchKrc and requestSongId to get a song id before
 * its page opens. The recommend-badge state and the items are cleared by reset.
 */
package com.zaltatro.ktv.android.song.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.filemanager.entity.DownloadState;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.widget.SkinTextWithDrawable;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.ktv.android.protocol.kugou.entity.AccSearchSongItem;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.KtvSongDownloadAdapter;
import com.zaltatro.ktv.android.common.adapter.KtvSongViewHolder;
import com.zaltatro.ktv.android.common.adapter.ViewHolderCache;
import com.zaltatro.ktv.android.common.download.DownloadManager;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.kugou.LyricSearchProtocol;
import com.zaltatro.ktv.android.protocol.kugou.LyricSearchProtocol.LyricSearchCallback;
import com.zaltatro.ktv.android.protocol.theme.GenSongId;
import com.zaltatro.ktv.android.protocol.theme.GenSongId.GenSongIdCallback;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.HighlightText;
import com.zaltatro.ktv.framework.common.util.KeywordUtils;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.ktv.framework.common.util.SongInfoConverter;

public class SearchSongAdapter extends KtvSongDownloadAdapter<AccSearchSongItem> {

	/**
	 * Read once, when the adapter is built; only the value 1 lets HQ badges show.
	 */
	private int hqSwitch = com.zaltatro.common.module.preference.PreferenceUtils.getInt(
			"keyktvsonghqswitch", 0);
	
	/**
	 * hasMatched and matchPosition pick at most one row for the recommend badge. Once set they
	 * stay until reset.
	 */
	private boolean hasMatched = false;
	private int matchPosition = -1;
	/**
	 * Point at the views of the row bound most recently; bindItemView reassigns both on every
	 * call.
	 */
	private View recommendIconView;
	private View hqIconView;
	
	private ImageLoader imageLoader;
	private OnSongClickListener listener;
	/**
	 * 1 is pick mode, in which both click handlers report onSongSelected. Any other value runs the
	 * download and open logic.
	 */
	private int searchSongType = 0;
	/**
	 * Split on spaces by fillHighlight; an empty keyword gives no highlighting.
	 */
	private String keyword = "";
	private OnSearchReportListener reportListener;
	
	/**
	 * Once set by forceRefresh it stays true, so every later bind rebuilds the highlight spans.
	 */
	private boolean forceRefresh = false;
	
	public SearchSongAdapter(KtvBaseFragment fragment,ImageLoader imageLoader) {
		super(fragment);
		this.imageLoader = imageLoader;
	}

	@Override
	public SongInfo getSongInfo(int position) {
		return SongInfoConverter.toSongInfo(getItemAt(position));
	}

	@Override
	public int[] getViewIds(int position) {
		// R.id.ktv_selected_song_more appears twice, so the array has 13 entries.
		return new int[] { R.id.ktv_song_name, R.id.ktv_singer_name,R.id.ktv_selected_song_more,R.id.ktv_downloaded_list_item_more,
				R.id.ktv_download_song_layout, R.id.ktv_file_size,
				R.id.ktv_file_size_split,R.id.ktv_selected_song_more,R.id.ktv_hq_icon,
				R.id.ktv_pitch_icon,R.id.ktv_recommend_icon,R.id.ktv_song_ablum_image,R.id.ktv_third_search_icon};
	}

	@Override
	public View createItemView(LayoutInflater inflater, int position) {
		return inflater.inflate(R.layout.ktv_select_song_item, null);
	}

	@Override
	public void bindItemView(int position, View convertView, ViewHolderCache vh) {
		AccSearchSongItem entity = getItemAt(position);
		if (entity == null) {
			return;
		}
		// Any songKind other than 0 counts as a third-party result: it shows the third-party icon
		// and never gets the HQ or recommend badge.
		boolean isP2pResult = entity.getSongKind() == 0 ? false : true;
		ImageView thirdSearchIcon = (ImageView) vh.findView(R.id.ktv_third_search_icon);
		if(isP2pResult){
			thirdSearchIcon.setVisibility(View.VISIBLE);
		}else{
			thirdSearchIcon.setVisibility(View.GONE);
		}
		recommendIconView = (View) vh.findView(R.id.ktv_recommend_icon);
		
		recommendIconView.setVisibility(View.GONE);
		
		hqIconView = (View) vh.findView(R.id.ktv_hq_icon);
		View pitchView = (View) vh.findView(R.id.ktv_pitch_icon);
		
		// HQ needs the switch on, a bit rate of at least 128, a system result (songKind 0) and a
		// song type other than 3.
		if (hqSwitch == 1  && entity.getBitRate() >= 128 && entity.getSongKind() == 0 &&  entity.getSongType() != 3) {
			hqIconView.setVisibility(View.VISIBLE);
		} else {
			hqIconView.setVisibility(View.GONE);
		}
		if (entity.getHasPitch() == 1) {
			pitchView.setVisibility(View.VISIBLE);
		} else {
			pitchView.setVisibility(View.GONE);
		}
		// Spans are built once per item and kept on the item, so a row that scrolls back reuses
		// them unless forceRefresh was called.
		if(entity.getSongNameSpanny() == null || forceRefresh){
			fillHighlight(entity);
		}
		
		SkinTextWithDrawable tvSongName = (SkinTextWithDrawable) vh.findView(R.id.ktv_song_name);
		TextView tvSingerName = (TextView) vh.findView(R.id.ktv_singer_name);
		TextView tvFileSize = (TextView) vh.findView(R.id.ktv_file_size);
		View view = (View) vh.findView(R.id.ktv_file_size_split);
		if(TextUtils.isEmpty(entity.getSingerName())){
			view.setVisibility(View.GONE);
		}else{
			view.setVisibility(View.VISIBLE);
		}
		
		NetworkImageView albumImage = (NetworkImageView) vh.findView(R.id.ktv_song_ablum_image);
		albumImage.setDefaultImageResId(R.drawable.ktv_song_ablum_image_default);
		albumImage.setErrorImageResId(R.drawable.ktv_song_no_ablum_url_image);
		if(!KeywordUtils.isEmpty(entity.getAlbumURL())){
			albumImage.setImageUrl(entity.getAlbumURL(),imageLoader);
		}else{
			albumImage.setDefaultImageResId(R.drawable.ktv_song_no_ablum_url_image);
			albumImage.setImageUrl(null,imageLoader);
		}
		
		// The spanned names come from fillHighlight; the plain names are not set here.
		tvSongName.setText(entity.getSongNameSpanny());
		tvSingerName.setText(entity.getSingerNameSpanny());
		setSongNameDrawable(tvSongName,entity.getKrcId(),entity.getSongType());
		tvSongName.setSkinColorType(SkinColor.PRIMARY_TEXT);
		//匹配推荐的歌曲只给系统的
		if (!isP2pResult && position < 5 && entity.getSongType() !=3 && entity.getKrcId() > 0 && !hasMatched) {
			hasMatched = true;
			matchPosition = position;
		}
		
		// The badge was hidden earlier in this method, so a recycled row only shows it when its
		// position is the chosen one.
		if (matchPosition!=-1 && matchPosition == position && !isP2pResult) {
			recommendIconView.setVisibility(View.VISIBLE);
		}
		tvFileSize.setText(KeywordUtils.formatFileSize(entity.getFileSize()));
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled view is kept; only a missing one is inflated.
			convertView = this.createItemView(inflater, position);
			if(convertView == null){
				return null;
			}
		}
		int[] viewIds = getViewIds(position);

		// A new holder is made on every call rather than stored on the view, so the ids are looked
		// up again each time.
		final KtvSongViewHolder viewHolder = new KtvSongViewHolder(context,convertView, viewIds);
		if (viewHolder == null) {
			return convertView;
		}
		AccSearchSongItem accSearchSongItem = this.getItemAt(position);
		if (accSearchSongItem == null) {
			return convertView;
		}

		final boolean isP2pResult = accSearchSongItem.getSongKind() == 0 ? false : true;
		final AccSearchSongItem entity = accSearchSongItem;
		SongInfo songInfo = SongInfoConverter.toSongInfo(entity);
		// The row is tagged with the item's best hash, the same key used to ask DownloadManager
		// for its state.
		convertView.setTag(accSearchSongItem.getBestHash());
		SongInfo curSongInfo = DownloadManager.getInstance(context).getSongInfo(accSearchSongItem.getBestHash());
		
		// When DownloadManager already tracks this hash, its SongInfo is used instead of the
		// converted one, so the button shows the real download state.
		if (curSongInfo != null) {
			songInfo = curSongInfo;
			//通过服务获取的缓存对象中没有高亮所以要重新设置高亮后的索引字符
			songInfo.setSongNameSpanny(accSearchSongItem.getSongNameSpanny());
			songInfo.setSingerNameSpanny(accSearchSongItem.getSingerNameSpanny());
		}
		
		// In pick mode the button is always an enabled "点歌" button and no download state is bound.
		if (searchSongType == 1) {
			TextView selectBtn = viewHolder.progressButton.getSkinStateButton();
			selectBtn.setText("点歌");
			selectBtn.setEnabled(true);
		} else {
			viewHolder.bindSongInfo(songInfo);
		}

		viewHolder.progressButton.getSkinStateButton().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The download state is read from the button's tag when clicked, not captured
				// while binding.
				final DownloadState status = (DownloadState)v.getTag();
				final SongInfo songInfo = viewHolder.getSongInfo();
				if (searchSongType == 1) {
					if (listener == null) {
						return;
					}
					
					if (isP2pResult) {
						listener.onSongSelected(2, position, entity);
					} else {
						listener.onSongSelected(1, position, entity);
					}
				} else {
					// Offline, only a finished song goes on: FINISHED 2 opens its page, any other
					// state shows a no-network toast and stops, skipping the report and keyboard
					// hiding below.
					if (!NetworkUtils.isNetworkAvailable(context) && status != DownloadState.FINISHED) {
						// 没有网络时只有已下载的歌曲可以继续
						ToastUtils.showToast(context, R.string.ktv_no_network);
						return;
					}
					
					switch (status) {
						case DOWNLOADING :
						break;
						// A waiting job is stopped through its job id. Paused and failed jobs are
						// both toggled, which restarts them.
						case WAITING :
							if(songInfo != null){
								DownloadManager.getInstance(context).stopJob(songInfo.getDownloadInfo().getJobId());
							}
						break;
						case PAUSED :
							DownloadManager.getInstance(context).toggleDownload(songInfo);
						break;
						case FAILED :
							DownloadManager.getInstance(context).toggleDownload(songInfo);
						break;
						case FINISHED :
							openSongPage(songInfo);
						break;
						default :
							// A P2P result or a system result with id 0 has no usable song id yet,
							// so fetchKrc gets one before the song opens; otherwise the page opens
							// at once.
							if (isP2pResult || entity.getId() == 0) {
								fetchKrc(position, entity);
							} else {
								openSongPage(songInfo);
							}
					}
				}
				// The report fires after every click that gets this far, in both modes.
				if(reportListener != null){
					reportListener.onReport(isP2pResult, position,entity);
				}
				
				NetworkUtils.hideSoftInput((Activity)context);
			}
		});

		
		// Handle view clicks
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// In pick mode the row click works like the button. Otherwise it calls
				// onThirdPartySongClick or onSystemSongClick and never touches the download.
				if (searchSongType == 1) {
					if (listener == null) {
						return;
					}
					
					if (isP2pResult) {
						listener.onSongSelected(2, position, entity);
					} else {
						listener.onSongSelected(1, position, entity);
					}
					
				} else { 
					if (listener == null) {
						return;
					}
					
					if (isP2pResult) {
						listener.onThirdPartySongClick(entity,position);
					} else {
						listener.onSystemSongClick(entity,position);
					}
					NetworkUtils.hideSoftInput((Activity)context);
				}
				
				if(reportListener != null){
					reportListener.onReport(isP2pResult, position,entity);
				}
			}
		});
		// Bind the data efficiently with the holder.
		bindItemView(position, convertView, viewHolder);
		return convertView;
	}

	/**
	 * 在绑定数据之前搜索关键字高亮
	 */
	private void fillHighlight(AccSearchSongItem item) {
		// Each non-blank space-separated token is highlighted in both song and singer name, in
		// order: the keyword "a b" applies "a" then "b" to each name.
		String[] keywordss = KeywordUtils.split(keyword, " ");
		// With no tokens the item's spans are left as they were.
		if (keywordss != null && keywordss.length > 0) {
			String songName = item.getSongName();
			HighlightText songNameSpannable = new HighlightText(songName);
			HighlightText singerNameSpannable = new HighlightText(item.getSingerName());
			int length = keywordss.length;
            String keywordsStr;
            for (int i = 0; i < length; i++) {
                keywordsStr = keywordss[i].trim();
                if (!" ".equals(keywordsStr) && !"".equals(keywordsStr)) {
	                songNameSpannable = KeywordUtils.highlight(songNameSpannable,keywordsStr);
	                singerNameSpannable = KeywordUtils.highlight(singerNameSpannable,keywordsStr);
                }
            }
            item.setSongNameSpanny(songNameSpannable);
            item.setSingerNameSpanny(singerNameSpannable);
		}
	}
	
	/**
	 * The next bindItemView for each item rebuilds its spans from the current keyword.
	 */
	public void forceRefresh(){
		this.forceRefresh = true;
	}
	
	/**
	 * Four cases, drawn at the right of the name: krcId > 0 with type not 3 shows nothing, with
	 * type 3 the silencing marker; krcId <= 0 with type not 3 the no-lyrics marker, with type 3
	 * the combined marker.
	 */
	private void setSongNameDrawable(TextView tvSongName,int krcId,int fromType){
		if(krcId > 0){
			if(fromType != 3){
				tvSongName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}else{
				tvSongName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ktv_song_from_silencing, 0);
			}
		}else{
			if(fromType != 3){
				tvSongName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ktv_song_no_krc, 0);
			}else{
				tvSongName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ktv_song_nokrcid_and_from_silencing, 0);
			}
		}
	}
	

	public void reset() {
		// Clearing the match lets the next result set choose its own recommended row.
		matchPosition = -1;
		hasMatched = false;
		items.clear();
		notifyDataSetChanged();
	}
	
	public void setKeyword(String keyword){
		this.keyword = keyword;
	}

	public void setDownloadListener(OnSongClickListener onClickListener){
		this.listener = onClickListener;
	}
	/**
	 * 首先搜索歌词，然后再获取歌曲对应的songId
	 */
	private void fetchKrc(final int position,final AccSearchSongItem entity) {
		// The lyric query is "singer - song", and the time passed is the item's play time
		// multiplied by 1000.
		LyricSearchProtocol krcProtocol = new LyricSearchProtocol(context);
		String keyword = String.format("%s - %s", entity.getSingerName(),
				entity.getSongName());
		long timeLength = entity.getPlayTime() * 1000;

		krcProtocol.searchLyric(keyword, timeLength, 1, entity.getBestHash(),
				new LyricSearchCallback() {

					@Override
					public void onSuccess(final byte[] content) {
						// The lyric content is not read; success or failure only sets the
						// hasLyrics flag passed to the song-id request.
						requestSongId(position, entity,true);
					}

					@Override
					public void onFail(int httpCode, String msg, ErrorType errorType) {
						requestSongId(position, entity,false);
					}
				});
	}
	
	/**
	 * 从服务端获取歌曲ID
	 */
	private void requestSongId(final int position, final AccSearchSongItem entity,boolean hasLyrics) {
		GenSongId genSongId = new GenSongId(context);
		genSongId.fetch(entity.getSongName(), entity.getSingerName(),
				entity.getBestHash(), entity.getPlayTime(), hasLyrics, entity.getScid(), entity.getFileSize(), entity.getAlbumURL(),
				new GenSongIdCallback() {

					@Override
					public void onSuccess(Song newSong, int id) {
						// The song is built from the search item and given the id returned by the
						// server.
						Song song = SongInfoConverter.toSong(entity);
						song.setSongId(id);
						// The index is looked up again now, because the list may have changed
						// while the request was running.
						updateSongId(items.indexOf(entity), song);
						// The song page opens even when the item is no longer in the list.
						KtvBaseFragment.openSong(fragment, song);
					}

					@Override
					public void onFailure(String msg, ErrorType errorType) {
						LogUtil.log("p2p get songId error");
						// The server's message is shown to the user, and no song page opens.
						ToastUtils.showToast(context, msg);
					}
				});
	}

	private void updateSongId(int position, Song song) {
		// The caller passes the item's current position, which is -1 once the item has left the
		// list, so only bounds are checked here.
		if (song == null || ListUtils.isEmpty(items)) {
			return;
		}
		if (position >= 0 && position < items.size()) {
			AccSearchSongItem entity = items.get(position);
			// Storing the id means the next click on this item takes the openSongPage branch
			// instead of fetchKrc.
			entity.setId(song.getSongId());
			items.set(position, entity);
		}
	}

	public void setSearchSongType(int type) {
		searchSongType = type;
		// Rebinds the visible rows so the buttons switch between "点歌" and the download state.
		notifyDataSetChanged();
	}

	public static interface OnSongClickListener {
		/**
		 * The type argument is 2 for a third-party result and 1 for a system result.
		 */
		void onSongSelected(int type, int position, AccSearchSongItem info);
		
		/**
		 * 点击系统搜索到的歌曲
		 */
		void onSystemSongClick(AccSearchSongItem info,int position);
		/**
		 * 点击第三方搜索到的歌曲
		 */
		void onThirdPartySongClick(AccSearchSongItem info,int position);
		
	}
	

	public void setReportListener(OnSearchReportListener onSearchReportClickListener){
		this.reportListener = onSearchReportClickListener;
	}
	
	
	public static interface OnSearchReportListener{
		/**
		 * @param p2pResult 是否是三方歌
		 * @param position 歌曲的位置
		 * @param item 歌曲的对象
		 */
		public void onReport(boolean p2pResult,int position,AccSearchSongItem item);
		
	}
}
