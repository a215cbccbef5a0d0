/*
 * Binds the downloaded list, where each SongRecord row is either a song (flag 0) whose SongInfo
 * sits at the record's position in songInfos, or otherwise a chorus opus at that position in
 * chorusOpuses. getView builds a fresh KtvSongViewHolder, wires its progress button to download
 * actions for songs or to recording for choruses, then calls bindItemView to fill texts, icons and
 * the row's quick menu. quickMenuPos and quickMenuOpen track the one open quick menu, which the
 * more-button toggles and ListExpandHelper animates. Tapping a song row opens SongDetailFragment.
 */
package com.zaltatro.ktv.android.song.adapter;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.filemanager.entity.DownloadState;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinTextWithDrawable;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.widget.listview.extra.ViewCompat;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.KtvSongDownloadAdapter;
import com.zaltatro.ktv.android.common.adapter.KtvSongViewHolder;
import com.zaltatro.ktv.android.common.adapter.ViewHolderCache;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.download.DownloadManager;
import com.zaltatro.ktv.android.common.util.ListExpandHelper;
import com.zaltatro.ktv.android.song.activity.SongDetailFragment;
import com.zaltatro.ktv.android.song.entity.SongRecord;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.entity.ChorusOpus;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.KeywordUtils;
import com.zaltatro.ktv.framework.common.util.SongInfoConverter;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * 已下载的单曲适配器
 */
public class DownloadedSongAdapter extends KtvSongDownloadAdapter<SongRecord> {

	/**
	 * Records index into these two lists through getPosition with no bounds check, so both must be
	 * set and match the records before rows bind.
	 */
	public List<SongInfo> songInfos;
	public List<ChorusOpus> chorusOpuses;
	
	/**
	 * -1 means no row's quick menu is selected.
	 */
	private int quickMenuPos = -1;
	private boolean quickMenuOpen = false;
	/**
	 * Read once at construction; only the value 1 lets song rows show the HQ icon.
	 */
	private int hqSwitch = com.zaltatro.common.module.preference.PreferenceUtils.getInt("keyktvsonghqswitch", 0);
	
	/**
	 * Reassigned on every song-row bind, so it refers to the last bound song row's icon.
	 */
	private View hqIcon;
	private ListView listView;
	private OnDeleteListener deleteListener;
	private ImageLoader imageLoader;
	
	public DownloadedSongAdapter(KtvBaseFragment fragment, ListView mListView, ImageLoader imageLoader) {
		super(fragment);
		this.listView = mListView;
		this.imageLoader = imageLoader;
	}

	public void setDownloadListener(OnDeleteListener deleteListener){
		this.deleteListener = deleteListener;
	}

	@Override
	public int[] getViewIds(int position) {
		// Every id that bindItemView looks up through findView is listed here; getView passes the
		// array to the view holder.
		return new int[] { R.id.ktv_song_name, R.id.ktv_singer_name, R.id.ktv_selected_song_more, R.id.ktv_item_menu_more, R.id.ktv_download_song_layout, R.id.ktv_file_size, R.id.ktv_file_size_split, R.id.ktv_hq_icon, R.id.ktv_pitch_icon, R.id.ktv_third_search_icon  };
	}

	@Override
	public View createItemView(LayoutInflater inflater, int position) {
		return inflater.inflate(R.layout.ktv_downloaded_song_item, null);
	}
	
	/**
	 * quickMenuOpen is left as is; the redraw hides the menu because bindItemView needs
	 * quickMenuPos to equal the row.
	 */
	public void resetQuickMenu(){
		quickMenuPos = -1;
		notifyDataSetChanged();
	}

	@Override
	public void bindItemView(final int position, View convertView, ViewHolderCache viewHolder) {
		// getView calls this for every row, so out-of-range positions are dropped before touching
		// the lists.
		if(position < 0 || position >= getCount()){
			return;
		}
		// A song row's song is at its record's position in songInfos; a chorus row has none (its
		// texts come from its chorus opus below).
		final SongInfo songInfo = getItemAt(position).getFlag() == 0 ? songInfos.get(getItemAt(position).getPosition()) : new SongInfo();
		if(songInfo == null){
			return;
		}

		ImageButton btnMore = (ImageButton) viewHolder.findView(R.id.ktv_selected_song_more);
		btnMore.setImageResource(R.drawable.ktv_item_ic_btn_more_menu);
		SkinTextWithDrawable tvSongName = (SkinTextWithDrawable) viewHolder.findView(R.id.ktv_song_name);
		TextView tvSingerName = (TextView) viewHolder.findView(R.id.ktv_singer_name);
		TextView tvFileSize = (TextView) viewHolder.findView(R.id.ktv_file_size);
		
		View view = (View) viewHolder.findView(R.id.ktv_file_size_split);
		if(!TextUtils.isEmpty(songInfo.getSingerName())){
			view.setVisibility(View.VISIBLE);
		}else{
			view.setVisibility(View.GONE);
		}
		View pitchView = (View) viewHolder.findView(R.id.ktv_pitch_icon);//音调
		
		int krcId = songInfo.getKrcId();
		int fromType = songInfo.getFromType();
		// Chorus rows reach this with an empty SongInfo; their branch later replaces the drawable
		// with the chorus one.
		setSourceIcon(tvSongName, krcId, fromType);
		View p2pIcon = (View) viewHolder.findView(R.id.ktv_third_search_icon);//好友下载图标
		tvSongName.setSkinColorType(SkinColor.PRIMARY_TEXT);
		View moreLayout = (View) viewHolder.findView(R.id.ktv_item_menu_more);
		setMenuBackground(moreLayout);
		
		int flag = getItemAt(position).getFlag();
		if (flag == 0) {//单曲歌曲
			hqIcon = (View) viewHolder.findView(R.id.ktv_hq_icon);
			// Example: hqSwitch 1, isHQ 0, bit rate 192, fromType 1 shows the icon; the same song
			// with fromType 3 hides it.
			if (hqSwitch == 1 && (songInfo.getIsHQ() == 1|| songInfo.getBitRate() >= 128) && songInfo.getFromType() != 3) {
				hqIcon.setVisibility(View.VISIBLE);
			} else {
				hqIcon.setVisibility(View.GONE);
			}
			if(songInfo.getSongId() > 1000000000){
				p2pIcon.setVisibility(View.VISIBLE);
			}else{
				p2pIcon.setVisibility(View.GONE);
			}
			if(songInfo.getHasPitch() == 1){
				pitchView.setVisibility(View.VISIBLE);
			}else{
				pitchView.setVisibility(View.GONE);
			}
			if(TextUtils.isEmpty(songInfo.getSingerName())){
				view.setVisibility(View.GONE);
			}else{
				view.setVisibility(View.VISIBLE);
			}
			// icon-来源区分
			setSourceIcon(tvSongName, krcId, fromType);
			// Reset to true because a recycled view may last have been a chorus row, which sets it
			// false.
			tvSongName.setChangeDrawableColor(true);
			tvSongName.setSkinColorType(SkinColor.PRIMARY_TEXT);
			tvSongName.setText(songInfo.getSongName());
			tvSingerName.setText(songInfo.getSingerName());
			tvFileSize.setText(KeywordUtils.formatFileSize(songInfo.getFileSize()));
		}else{
			if(getItemAt(position) != null){
				ChorusOpus chorusOpus = chorusOpuses.get(getItemAt(position).getPosition());
				pitchView.setVisibility(View.GONE);
				p2pIcon.setVisibility(View.GONE);
				((View) viewHolder.findView(R.id.ktv_hq_icon)).setVisibility(View.GONE);
				if (TextUtils.isEmpty(chorusOpus.getNickname())) {
					view.setVisibility(View.GONE);
				} else {
					view.setVisibility(View.VISIBLE);
				}
				tvSongName.setChangeDrawableColor(false);
				tvSongName.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.ktv_song_from_chrous, 0);
				tvSongName.setText(chorusOpus.getOpusName());
				String nickName = chorusOpus.getNickname();
				if(nickName != null){
					// The nickname is cut to ten GBK bytes before the surrounding text is added.
					tvSingerName.setText("和"+ellipsizeGbk(nickName, 10) + "合唱");
				}else{
					tvSingerName.setText("");
				}
				// A chorus's shown size is the sum of its song file and voice file sizes.
				tvFileSize.setText(KeywordUtils.formatFileSize(chorusOpus.getSongFileSize()+chorusOpus.getVoiceFileSize()));
			}
		}

		/*
		 * 快捷操作
		 */
		btnMore.setVisibility(View.VISIBLE);
		// The click handler reads the row position back from this tag.
		btnMore.setTag(position);
		 
		if(quickMenuPos == position && quickMenuOpen ){
			// While the row is animating, ListExpandHelper owns the menu's visibility, so binding
			// leaves it alone.
			if(!ListExpandHelper.isAnimating(position)){
				moreLayout.setVisibility(View.VISIBLE);
			}
		} else {
			if(!ListExpandHelper.isAnimating(position)){
				moreLayout.setVisibility(View.GONE);
			}
		}
		
		btnMore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Trace: closed, click row 3 gives open at 3 and expandCollapse(3,-1). Clicking
				// row 3 again gives pos -1, closed, expandCollapse(-1,3). Clicking row 5 while 3
				// is open gives expandCollapse(5,3).
				Integer tmpPos = (Integer)v.getTag();
				
				int curShowingQuickMenuPos = -1;
				if(quickMenuOpen)
					curShowingQuickMenuPos = quickMenuPos;
				
				if(quickMenuPos != tmpPos){
					quickMenuOpen = true;
					quickMenuPos = tmpPos;
					KtvStatistics.onEvent(context, "ktv_click_ksong_download_unfold");
				}
				else {
					quickMenuPos = -1;
					quickMenuOpen = !quickMenuOpen;
				}
				
				// First argument is the row to expand, or -1; second is the row that was showing,
				// or -1, so both animations run together.
				ListExpandHelper.expandCollapse( quickMenuOpen ? quickMenuPos : -1, curShowingQuickMenuPos, listView, R.id.ktv_item_menu_more );
				
				// Rebinds every row so the other rows pick up the new menu state.
				notifyDataSetChanged();
			}
		});
		((View) viewHolder.findView(R.id.ktv_download_song_layout)).setOnClickListener(new View.OnClickListener() {//点击列表项打开歌曲详情

			@Override
			public void onClick(View v) {
				KtvStatistics.onEvent(context, "ktv_click_ksong_download_single");
				openSongDetail(position);
			}
		});
		moreLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				KtvStatistics.onEvent(context, "ktv_click_ksong_download_delete");
				// Only the position is cleared here; quickMenuOpen keeps its value.
				quickMenuPos = -1;
				SongRecord songRecord = getItemAt(position);
				if(deleteListener != null && songRecord != null){
					// The listener gets the record's index into songInfos or chorusOpuses, not an
					// id.
					if(songRecord.getFlag() == 0)
						deleteListener.onSongDelete(songRecord.getPosition());
					else
						deleteListener.onChorusDelete(songRecord.getPosition());
				}
			}
		});
		
		
	}
	
	/**
	 * 是否是双字节字符
	 */
	public boolean isDoubleByte(char c){
		// A character counts as double-byte when GBK encodes it in more than one byte; an encoding
		// failure counts as single-byte.
		boolean result = true;
		try {
			if(String.valueOf(c).getBytes("GBK").length <= 1){
				result = false;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}
	
	/**
	 * 按照GBK编码方式来截取使用省略号
	 * @param orignal 原始字符串
	 * @param count 需要的字符数(半角的算一个,全角算两个)
	 */
	public String ellipsizeGbk(String orignal , int count){
		// Null, empty and non-positive counts return the input unchanged.
		if(orignal == null || "".equals(orignal) || count <= 0){
			return orignal;
		}
		
		try {
			// If the whole string fits in count GBK bytes, no ellipsis is added.
			if(count >= orignal.getBytes("GBK").length){
				return orignal;
			}else{
				StringBuffer buff = new StringBuffer();
				// Each double-byte character uses two of the budget by lowering count. Example:
				// six double-byte characters with count 10 keep five, then "...".
				for(int i = 0 ; i < count; i++){
					char c = orignal.charAt(i);
					buff.append(c);
					if(isDoubleByte(c)){
						count--;
					}
				}
				buff.append("...");
				return buff.toString();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return orignal;
	}
	
	/**
	 * Four cases: krcId above zero with fromType other than 3 clears the drawable; the other three
	 * each set their own right-hand icon.
	 */
	private void setSourceIcon(TextView tvSongName, int krcId, int fromType) {
		if (krcId > 0) {
			if (fromType != 3) {
				tvSongName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			} else {
				tvSongName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ktv_song_from_silencing,
						0);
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
	
	private void openSongDetail(int position){
		// Skips while a fragment start is already in progress, so quick taps don't open two pages.
		if (fragment.isStartingFragment) {
			return;
		}
		if(songInfos == null || position<0 || position >=getCount()){
			return;
		}
		// Chorus rows return null here, so tapping them opens no detail page.
		SongInfo song = getSongInfo(position);
		if(song == null){
			return;
		}

		// Closes any open quick menu before leaving the list.
		quickMenuPos = -1;
		notifyDataSetChanged();

		Bundle bd = SongDetailFragment.newArguments(SongInfoConverter.toSong(song), "2");
		fragment.startFragment(SongDetailFragment.class, bd);
	}
	
	/**
	 * Both callbacks receive list indexes from the delete click, despite the parameter names.
	 */
	public interface OnDeleteListener{
		public void onSongDelete(int songId);
		public void onChorusDelete(int opusId);
	}

	@Override
	protected int getSongType(int position) {
		// getView treats 1 as chorus; bindItemView treats any nonzero flag as chorus.
		return getItemAt(position).getFlag();
	}

	@Override
	protected ChorusOpus getChorusOpus(int position) {
		SongRecord songRecord = getItemAt(position);
		// Chorus records index chorusOpuses, and song records return null here.
		return songRecord.getFlag() == 0 ? null : chorusOpuses.get(songRecord.getPosition());
	}

	@Override
	public SongInfo getSongInfo(int position) {
		SongRecord songRecord = getItemAt(position);
		return songRecord.getFlag() == 0 ? songInfos.get(songRecord.getPosition()) : null;
	}
	/**
	 * Built on every bind: the skin's menu color as the bottom layer, with the resource color
	 * layered on top of it.
	 */
	private void setMenuBackground(View view){
		Resources resources = context.getResources();
		int bottomLayerColor = SkinManager.getInstance().getColor(SkinColor.MENU_BACKGROUND);
		int topLayerColor = resources.getColor(R.color.ktv_fiftyblack_bg_color);
		
		GradientDrawable bottomLayerDrawable = new GradientDrawable();
		bottomLayerDrawable.setColor(bottomLayerColor);
			
		GradientDrawable topLayerDrawable = new GradientDrawable();
		topLayerDrawable.setColor(topLayerColor);
			
		Drawable[] array =new Drawable[]{bottomLayerDrawable,topLayerDrawable};
		LayerDrawable layerDrawable = new LayerDrawable(array);
		ViewCompat.setBackground(view, layerDrawable);
	}

	@Override
	protected void openSongPage(SongInfo songInfo) {
		// With no song the target fragment starts with null arguments.
		Bundle data = null;
		if (songInfo != null){
			data = new Bundle();
			data.putParcelable(KtvIntent.songInfoKey, songInfo);
			data.putInt("come_from", 4);
		}
		try {
			// The record fragment is loaded by name; any failure to load or start it ends in a
			// toast instead of a crash.
			Class<?> targetClass = Class.forName("com.zaltatro.ktv.android.record.activity.RecordFragment");
			fragment.startFragment(targetClass.asSubclass(android.support.v4.app.Fragment.class), data);
		} catch (Exception e) {
			ToastUtils.from(KGCommonApplication.getContext()).show();
		}
	}

	@Override public View getView(final int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = createItemView(inflater, position);
			if (convertView == null) return null;
		}

		// A new holder is built on every call and not kept in the view's tag.
		final KtvSongViewHolder viewHolder = new KtvSongViewHolder(fragment.getActivity(), convertView, getViewIds(position));
		// Cleared first so a recycled view doesn't keep the previous song's hash on a chorus row.
		convertView.setTag(null);
		if (getSongType(position) == 1)
		{
			viewHolder.resetState();
			viewHolder.progressButton.getSkinStateButton().setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					openRecord(getChorusOpus(position));
				}
			});
		}
		else
		{
			final SongInfo songInfoItem = getSongInfo(position);
			if (null == songInfoItem) return convertView;

			// The tag carries the song's best hash, the same key used for the DownloadManager
			// lookup below.
			convertView.setTag(songInfoItem.getBestHash());
			viewHolder.setStateFlag(buttonState);
			// The live download entry drives the button; it may be null, so the DOWNLOADING case
			// checks it.
			final SongInfo downloadSongInfo = DownloadManager.getInstance(context).getSongInfo(songInfoItem.getBestHash());
			viewHolder.bindSongInfo(downloadSongInfo);
			viewHolder.progressButton.getSkinStateButton().setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					String statistics;

					if (songInfoItem == null)
					{
						statistics = "1";
					}
					else
					{
						statistics = songInfoItem.getStatistics();
					}

					// Example: statistics "abc" with themeId 7 becomes "abc#7".
					if (themeId > 0)
					{
						statistics = statistics + "#" + themeId;
					}

					KtvStatistics.onEvent(context, portal, statistics);
					// The button's tag holds the DownloadState that drives the switch below.
					DownloadState status = (DownloadState) v.getTag();

					// Offline taps are refused except for finished songs, which open locally.
					if (!NetworkUtils.isNetworkAvailable(context) && status != DownloadState.FINISHED)
					{
						ToastUtils.showToast(context, R.string.ktv_no_network);
						return;
					}

					// WAITING does nothing; DOWNLOADING stops the job; PAUSED and FAILED restart
					// it; FINISHED and any other state open the record page.
					switch (status)
					{
						case WAITING:
							{
								break;
							}
						case DOWNLOADING:
							{
								if (downloadSongInfo != null)
								{
									DownloadManager.getInstance(context).stopJob(downloadSongInfo.getDownloadInfo().getJobId());
								}
								break;
							}
						case PAUSED:
						case FAILED:
							{
								startDownload(downloadSongInfo);
								break;
							}
						case FINISHED:
							{
								openSongPage(songInfoItem);
								break;
							}
						default:
							{
								openSongPage(songInfoItem);
								break;
							}
					}

					if (downloadListener != null)
					{
						downloadListener.onDownloadAction(viewHolder.progressButton.getSkinStateButton(), songInfoItem, status);
					}

					// Redraws the list so the button picks up the state change.
					notifyDataSetChanged();
				}
			});
		}

		// Bound last so texts and the quick menu are set after the download button is wired.
		bindItemView(position, convertView, viewHolder);
		return convertView;
	}

}
