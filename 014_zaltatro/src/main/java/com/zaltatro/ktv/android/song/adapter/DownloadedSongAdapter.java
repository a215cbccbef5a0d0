/*
 * Binds a list of downloaded items in which each mList entry points, by type and index, into
 * either songList (type 0) or chorusOpusList (any other type). getView builds a
 * DownloadViewHolder, wires the progress button to a download, pause, record or chorus action,
 * then calls renderData to fill text and icons and attach the menu, detail and delete handlers.
 * expandedPosition and menuExpanded are shared by every row's handlers to track the one open quick
 * menu. Each handler that changes them redraws through notifyDataSetChanged. Deletions are only
 * reported to an OnDeleteListener.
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

import com.zaltatro.common.filemanager.entity.DownloadState;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinTextWithDrawable;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.widget.listview.extra.ViewCompat;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.DownloadViewHolder;
import com.zaltatro.ktv.android.common.adapter.SongDownloadAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.download.DownloadManager;
import com.zaltatro.ktv.android.common.util.QuickMenuUtils;
import com.zaltatro.ktv.android.common.widget.skinWidget.SkinImageView;
import com.zaltatro.ktv.android.record.activity.RecordFragment;
import com.zaltatro.ktv.android.song.activity.SongDetailFragment;
import com.zaltatro.ktv.android.song.entity.SongChorusSortInfo;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.FileSizeFormatter;
import com.zaltatro.ktv.framework.common.util.SongInfoConverter;
import com.zaltatro.ktv.framework.common.entity.ChorusOpus;
import com.zaltatro.ktv.framework.common.entity.SongInfo;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class DownloadedSongAdapter extends SongDownloadAdapter<SongChorusSortInfo> {

	/**
	 * Adapter position whose quick menu is open, or -1 for none; renderData compares each row
	 * against it to show or hide that row's menu layout.
	 */
	private int expandedPosition = -1;
	/**
	 * Whether the menu at expandedPosition is open; collapseMenu and the delete handler reset only
	 * expandedPosition, so this can stay true while no row matches.
	 */
	private boolean menuExpanded = false;
	private OnDeleteListener deleteListener;
	/**
	 * Filled by the owner; mList entries of type 0 hold indices into this list, so it has to stay
	 * in step with mList.
	 */
	public List<SongInfo> songList;
	/**
	 * mList entries of any type other than 0 hold indices into this list.
	 */
	public List<ChorusOpus> chorusOpusList;
	private ListView listView;
	private ImageLoader imageLoader;
	/**
	 * Read once when the adapter is built; only the value 1 lets renderData show the HQ icon, so a
	 * later change of the preference needs a new adapter.
	 */
	private int hqSwitch = com.zaltatro.common.module.preference.PreferenceUtils.getInt("keyktvsonghqswitch", 0);

	/**
	 * Holds the HQ icon view of the most recently rendered song row only.
	 */
	private View hqIconView;

	public DownloadedSongAdapter(KtvBaseFragment absFrameworkFragment, ListView mListView,
			ImageLoader imageLoader) {
		super(absFrameworkFragment);
		listView = mListView;
		this.imageLoader = imageLoader;
	}

	public void setDownloadListener(OnDeleteListener onDeleteListener) {
		this.deleteListener = onDeleteListener;
	}

	@Override
	public int[] getFindViewByIDs(int position) {
		// renderData reads each of these through getCachedView, so any view ID it uses must be
		// listed here.
		return new int[] { R.id.ktv_song_name, R.id.ktv_singer_name, R.id.ktv_selected_song_more,
				R.id.ktv_item_menu_more, R.id.ktv_download_song_layout, R.id.ktv_file_size, R.id.ktv_file_size_split, R.id.ktv_hq_icon, R.id.ktv_pitch_icon, R.id.ktv_third_search_icon
				, R.id.ktv_trans_icon, R.id.ktv_silence_icon };
	}

	@Override
	public View getLayout(LayoutInflater inflater, int position) {
		// Inflated without a parent, so the root's layout parameters from the XML are not applied
		// against the list.
		return inflater.inflate(R.layout.ktv_downloaded_song_item, null);
	}

	/**
	 * Clears the open position and redraws, so every row not mid-animation hides its menu layout.
	 */
	public void collapseMenu() {
		expandedPosition = -1;
		notifyDataSetChanged();
	}

	@Override
	public void renderData(final int position, View convertView, ViewHolder viewHolder) {
		// Position is checked against the adapter count; song and chorus rows are looked up
		// through the entry's index, because the adapter mixes both lists.
		if (position < 0 || position >= getCount()) {
			return;
		}
		// Null for chorus rows; the next check returns early only when the entry resolves to
		// neither list.
		final SongInfo songInfo = getSongInfo(position);
		if ( songInfo == null && getChorusOpus(position) == null ) {
			return;
		}
		final ImageButton btnMore = (ImageButton) viewHolder.getCachedView(R.id.ktv_selected_song_more);
		btnMore.setImageResource(R.drawable.ktv_item_ic_btn_more_menu);
		final SkinTextWithDrawable tvSongName = (SkinTextWithDrawable) viewHolder
				.getCachedView(R.id.ktv_song_name);
		TextView tvSingerName = (TextView) viewHolder.getCachedView(R.id.ktv_singer_name);
		TextView tvFileSize = (TextView) viewHolder.getCachedView(R.id.ktv_file_size);
		View view = (View) viewHolder.getCachedView(R.id.ktv_file_size_split);
		
		View transView = (View) viewHolder.getCachedView(R.id.ktv_trans_icon);
		
		SkinImageView silenceView = (SkinImageView) viewHolder.getCachedView(R.id.ktv_silence_icon);
		
		// The separator hides when there is no singer name; song rows repeat this check below, and
		// chorus rows replace it with a nickname check.
		if (songInfo == null || TextUtils.isEmpty(songInfo.getSingerName())) {
			view.setVisibility(View.GONE);
		} else {
			view.setVisibility(View.VISIBLE);
		}
		
		View pitchView = (View) viewHolder.getCachedView(R.id.ktv_pitch_icon);
		
		if (songInfo != null) {
			int krcId = songInfo.getKrcId();
			int fromType = songInfo.getFromType();
			updateSilenceIcon(silenceView, krcId, fromType);
		} else {
			silenceView.setVisibility(View.GONE);
		}
		
		// Clears any chorus marker left on a recycled view; only the chorus branch sets it again.
		tvSongName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		View p2pIcon = (View) viewHolder.getCachedView(R.id.ktv_third_search_icon);
		View moreLayout = ((View) viewHolder.getCachedView(R.id.ktv_item_menu_more));

		// Rebuilt on every bind so the menu background follows the current skin colour.
		setLayerBackground(moreLayout);
		
		// Type 0 marks a song row; any other value is treated as a chorus row.
		int flag = mList.get(position).getType();
		if (flag == 0) {

			hqIconView = (View) viewHolder.getCachedView(R.id.ktv_hq_icon);
			
			// Example: with hqSwitch 1, a song with isHQ 0, bit rate 128 and fromType 1 shows the
			// icon, while the same song with fromType 3 does not.
			if (hqSwitch == 1 && 
					((songInfo.getIsHQ() == 1 || songInfo.getBitRate() >= 128)) && 
							songInfo.getFromType()!= 3) {
				hqIconView.setVisibility(View.VISIBLE);
			}else{
				hqIconView.setVisibility(View.GONE);
			}
			
			// Song IDs above 1000000000 show the third-search icon.
			if (songInfo.getSongId() > 1000000000) {
				p2pIcon.setVisibility(View.VISIBLE);
			} else {
				p2pIcon.setVisibility(View.GONE);
			}
			
			if(songInfo.getHasPitch() == 1 ){

				pitchView.setVisibility(View.VISIBLE);
				
			}else{

				pitchView.setVisibility(View.GONE);

			}
			
			if(songInfo.getIsTranKrc() == 1 ){
				transView.setVisibility(View.VISIBLE);
			}else{
				transView.setVisibility(View.GONE);
			}
			
			if (TextUtils.isEmpty(songInfo.getSingerName())) {
				view.setVisibility(View.GONE);
			} else {
				view.setVisibility(View.VISIBLE);
			}

			tvSongName.setText(songInfo.getSongName());
			tvSingerName.setText(songInfo.getSingerName());
			tvFileSize.setText(FileSizeFormatter.format(songInfo.getFileSize()));
		} else if (mList.get(position) != null) {
			// If the index runs past chorusOpusList, the row returns before its text, menu state
			// or click handlers are set by this call.
			if (chorusOpusList == null || chorusOpusList.size() <= mList.get(position).getIndex()) {
				return;
			}

			ChorusOpus chorusOpus = chorusOpusList.get(mList.get(position).getIndex());
			pitchView.setVisibility(View.GONE);
			((View) viewHolder.getCachedView(R.id.ktv_hq_icon)).setVisibility(View.GONE);
			transView.setVisibility(View.GONE);
			p2pIcon.setVisibility(View.GONE);
			
			if (TextUtils.isEmpty(chorusOpus.getNickname())) {
				view.setVisibility(View.GONE);
			} else {
				view.setVisibility(View.VISIBLE);
			}
			tvSongName.setChangeDrawableColor(false);
			// The chorus marker goes in the right-hand drawable slot of the title.
			tvSongName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ktv_song_from_chrous, 0);
			tvSongName.setText(chorusOpus.getOpusName());
			String nickName = chorusOpus.getNickname();
			if(nickName!=null)
			{
				// The nickname is cut to 10 GBK bytes by truncateByBytes and wrapped in fixed
				// text.
				tvSingerName.setText("和"+truncateByBytes(nickName,10)+"合唱");
			} else {
				tvSingerName.setText("");
			}
			// A chorus row's size is the sum of its song file and voice file sizes.
			tvFileSize.setText(FileSizeFormatter.format(chorusOpus.getSongFileSize() + chorusOpus.getVoiceFileSize()));
		}

		btnMore.setVisibility(View.VISIBLE);
		// The position travels in the tag, so the click handler reads which row was tapped from
		// the view it receives.
		btnMore.setTag(position);
		// Rows that QuickMenuUtils is animating keep their current visibility, so this redraw does
		// not override the animation.
		if (expandedPosition == position && menuExpanded) {
			if (!QuickMenuUtils.isAnimating(position))
				moreLayout.setVisibility(View.VISIBLE);
		} else {
			if (!QuickMenuUtils.isAnimating(position))
				moreLayout.setVisibility(View.GONE);
		}

		btnMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Example: nothing open, tap row 3: it opens with toggleMenu(3, -1). Tap row 3
				// again: expandedPosition becomes -1, menuExpanded false, toggleMenu(-1, 3). With
				// 3 open, tap row 5: menuExpanded stays true, toggleMenu(5, 3).
				Integer tmpPos = (Integer) v.getTag();
				int curShowingQuickMenuPos = -1;
				if (menuExpanded) {
					curShowingQuickMenuPos = expandedPosition;
				}
				if (expandedPosition != tmpPos.intValue()) {
					menuExpanded = true;
					expandedPosition = tmpPos;

					KtvStatistics.onEvent(mContext, "ktv_click_ksong_download_unfold");
				} else {
					expandedPosition = -1;
					menuExpanded = !menuExpanded;
				}
				// Passes the row to open, or -1, together with the row that was open, so
				// QuickMenuUtils can handle both in one call.
				QuickMenuUtils.toggleMenu(menuExpanded ? expandedPosition : -1,
						curShowingQuickMenuPos, listView, R.id.ktv_item_menu_more);

				notifyDataSetChanged();
			}
		});

		View detailLayout = (View) viewHolder.getCachedView(R.id.ktv_download_song_layout);
		detailLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				KtvStatistics.onEvent(mContext, "ktv_click_ksong_download_single");
				openSongDetail(position);
			}
		});

		moreLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				KtvStatistics.onEvent(mContext, "ktv_click_ksong_download_delete");
				// Clears the open position without redrawing; the listener receives the index into
				// songList or chorusOpusList, not the adapter position.
				expandedPosition = -1;
				SongChorusSortInfo songChorusSortInfo = getItemT(position);
				if (deleteListener != null && songChorusSortInfo != null) {
					if (songChorusSortInfo.getType() == 0) {
						deleteListener.onSongDelete(songChorusSortInfo.getIndex());
					} else {
						deleteListener.onChorusDelete(songChorusSortInfo.getIndex());
					}
				}
			}
		});
	}

	public boolean isDoubleByteChar(char c){

		boolean flag = true;
		try {
			String str = String.valueOf(c);
			// A character counts as double-byte when its GBK encoding is longer than one byte; if
			// GBK is unavailable the result is false.
			int unicodeLength = str.getBytes("GBK").length;
			if(unicodeLength <= 1){
				flag = false;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			flag = false;
		}
		return flag;
	}

	// Shortens the text to the given GBK byte length, where a double-byte character counts twice, and appends "..."
	public String truncateByBytes(String orignal,int count){
		if(orignal != null && !"".equals(orignal) && count > 0){
			try {
				if(count >= orignal.getBytes("GBK").length){
					return orignal;
				}else{
					StringBuffer buff  = new StringBuffer();
					// Each double-byte character lowers count, so the loop covers fewer
					// characters. Example: six two-byte characters (12 bytes) with count 10 keep
					// five characters (10 bytes), then append the ellipsis; twelve ASCII letters
					// keep ten.
					for(int i=0; i<count; i++){
						char c = orignal.charAt(i);
						buff.append(c);
						if(isDoubleByteChar(c))
							count--;
					}
					buff.append("...");
					orignal = buff.toString();
					return orignal;

				}

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return orignal;
			}
		}else
			return orignal;
	}
	
	/**
	 * With a positive krcId an icon shows only for fromType 3; without one the icon always shows
	 * and fromType picks which image.
	 */
	private void updateSilenceIcon(SkinImageView silenceView, int krcId, int fromType){
		if(krcId > 0){
			if(fromType == 3){
				silenceView.setVisibility(View.VISIBLE);
				silenceView.setImageResource(R.drawable.ktv_song_from_silencing);
			}else{
				silenceView.setVisibility(View.GONE);
			}
		}else{
			silenceView.setVisibility(View.VISIBLE);
			if(fromType == 3){
				silenceView.setImageResource(R.drawable.ktv_song_nokrcid_and_from_silencing);
			}else{
				silenceView.setImageResource(R.drawable.ktv_song_no_krc);
			}
		}
		// Called after the image may have changed so the skin is applied to the new image.
		silenceView.updateSkin();
	}

	private void openSongDetail(final int position) {
		if (fragment.startFragmentLocked || position < 0 || position >= getCount()) {
			return;
		}
		SongInfo song = getSongInfo(position);
		// Chorus rows stop here because getSongInfo returns null for them, so only song rows open
		// the detail page.
		if ( song == null ) {
			return;
		}
		// The open menu is closed before navigating.
		expandedPosition = -1;
		notifyDataSetChanged();
		fragment.startFragment(SongDetailFragment.class,
				SongDetailFragment.buildArguments(SongInfoConverter.toSongInfo(song), "2"));
	}

	@Override
	protected int getButtonType(int position) {
		// getView takes type 1 as a chorus row and any other type down the song path.
		return getItemT(position).getType();
	}

	@Override
	protected ChorusOpus getChorusOpus(int position) {
		SongChorusSortInfo songChorusSortInfo = getItemT(position);
		// Returns null for song rows, for a missing list and for an index past the end of
		// chorusOpusList.
		if (songChorusSortInfo == null || songChorusSortInfo.getType() == 0 || chorusOpusList == null
				|| chorusOpusList.size() <= songChorusSortInfo.getIndex()) {
			return null;
		} else {
			return chorusOpusList.get(songChorusSortInfo.getIndex());
		}

	}

	@Override
	public SongInfo getSongInfo(int position) {
		SongChorusSortInfo songChorusSortInfo = getItemT(position);
		// Returns null for chorus rows, for a missing list and for an index past the end of
		// songList.
		if (songChorusSortInfo == null || songChorusSortInfo.getType() != 0 || songList == null
				|| songChorusSortInfo.getIndex() >= songList.size()) {
			return null;
		} else {
			return songList.get(songChorusSortInfo.getIndex());
		}

	}

	private void setLayerBackground(View btnBG) {
		Resources resources = mContext.getResources();
		// The resource colour is stacked on top of the skin background colour in a LayerDrawable.
		int bottomLayerColor = SkinManager.getInstance().getColor(SkinColor.BACKGROUND);
		int topLayerColor = resources.getColor(R.color.ktv_fiftyblack_bg_color);

		GradientDrawable bottomDrawable = new GradientDrawable();
		bottomDrawable.setColor(bottomLayerColor);
		GradientDrawable topDrawable = new GradientDrawable();
		topDrawable.setColor(topLayerColor);

		Drawable drawables[] = { bottomDrawable, topDrawable };
		LayerDrawable layerDrawable = new LayerDrawable(drawables);
		ViewCompat.setBackground(btnBG, layerDrawable);
	}
	
	@Override
	protected void openRecordPage(SongInfo song) {

		
		// Without a song the record page still opens, with null arguments; otherwise the song goes
		// under songInfoKey with come_from set to 4.
		Bundle args = null;
		if(song != null) {
			args = new Bundle();
			args.putParcelable(KtvIntent.songInfoKey, song);
			args.putInt("come_from", 4);
		}

		fragment.startFragment(RecordFragment.class, args);
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = getLayout(inflater, position);
			if (convertView == null) {
				return null;
			}
		}
		
		// A new holder is built on every call, recycled views included, and binds the IDs from
		// getFindViewByIDs.
		final DownloadViewHolder viewHolder = new DownloadViewHolder(fragment.getActivity(), convertView,
				getFindViewByIDs(position));

		// Chorus rows reset the button and start chorus recording on click instead of handling a
		// download.
		if (getButtonType(position) == 1) {
			viewHolder.resetState();
			viewHolder.progressButton.getSkinStateButton().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startRecord(getChorusOpus(position));
				}
			});
		} else {
			
			final SongInfo songInfoItem = getSongInfo(position);
			if (songInfoItem == null) {
				return convertView;
			}

			// The view is tagged with the song's best hash, and its download record is fetched by
			// that same hash.
			convertView.setTag(songInfoItem.getBestHash());
			viewHolder.setChorusMode(buttonState);
			final SongInfo downloadSongInfo = DownloadManager.getInstance(mContext).getDownloadInfo(songInfoItem.getBestHash());
			
			viewHolder.bindDownloadInfo(downloadSongInfo);

			viewHolder.progressButton.getSkinStateButton().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					String statistics;
					
					if (songInfoItem == null) {
						statistics = "1";

					} else {
						statistics = songInfoItem.getStatistics();
					}
					
					// A positive themeId is appended after a "#", so statistics "x" with theme 7
					// becomes "x#7".
					if(themeId > 0){
						statistics = statistics + "#" + themeId;
					}
					
					EventStatistics.onEventWithStatistics(mContext, portal, statistics);

					// The button's tag holds its current DownloadState, set when the download
					// info is bound.
					final DownloadState status = (DownloadState) v.getTag();
					
					// Without a network, only finished downloads can be acted on; every other
					// state shows a toast and returns.
					if (!NetworkUtils.isNetworkAvailable(mContext) && status != DownloadState.FINISHED) {
						ToastUtils.showToast(mContext, R.string.ktv_no_network);
						return;
					}

					
					
					// WAITING does nothing, DOWNLOADING stops the job, NONE and PAUSED start the
					// download, and FINISHED or any other state opens the record page.
					switch (status) {
					
					case WAITING:
						break;

					case DOWNLOADING:

						if (downloadSongInfo != null) {
							DownloadManager.getInstance(mContext).stopJob(downloadSongInfo.getDownloadInfo().getJobId());
						}
						break;

					case NONE:
					case PAUSED:

						startDownload(downloadSongInfo);

						break;

					case FINISHED:
						openRecordPage(songInfoItem);
						break;

					default:
						
						openRecordPage(songInfoItem);
						break;
					}
					
					// The listener hears of every click that passes the network check, with the
					// state read before any action ran.
					if(downloadListener != null){
						downloadListener.onDownloadButtonClick(viewHolder.progressButton.getSkinStateButton(), songInfoItem, status);
					}

					// Redraws so the rows reflect any state the action changed.
					notifyDataSetChanged();

				}
			});
		}

		renderData(position, convertView, viewHolder);
		
		return convertView;
	}

	/**
	 * Receives list indices, not adapter positions: onSongDelete gets an index into songList and
	 * onChorusDelete an index into chorusOpusList.
	 */
	public interface OnDeleteListener {

		public void onSongDelete(int position);
		public void onChorusDelete(int position);

	}
}
