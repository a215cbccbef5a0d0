/*
 * Builds one pager page per lyric search result, with the song and singer names, a use button and
 * a slidable lyric view whose lyric is downloaded for that entry. Each downloaded lyric gets a
 * LyricManager, filed by page position in the shared SearchLyricHelper. A repeating 60 ms task on
 * the supplied handler pushes the player position into the selected page's manager only. Dragging
 * a lyric stops that task until a seek, and it restarts 3 seconds later. onPageSelected starts the
 * task and release stops it and nulls the handler, so release is the last call on the adapter.
 */
package com.zaltatro.ktv.android.searchlyric.adapter;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.framework.lyric.LyricInfo;
import com.zaltatro.framework.lyric.LyricManager;
import com.zaltatro.framework.lyric.SlideLyricView;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.AbstractPagerAdapter;
import com.zaltatro.ktv.android.protocol.kugou.entity.SearchLyricSubEntity;
import com.zaltatro.ktv.android.searchlyric.help.SearchLyricHelper;
import com.zaltatro.ktv.android.song.SongHelper;
import com.zaltatro.ktv.framework.service.MusicPlayer;

public class SearchLyricAdapter extends AbstractPagerAdapter<SearchLyricSubEntity> {

	private Handler handler;
	/**
	 * Compared through String.valueOf with each entry's id; the default "" marks no page as in
	 * use.
	 */
	private String currentSongId = "";// 当前使用中的歌词id
	private OnUseListener clickListener;// 按钮点击监听器
	/**
	 * Set while the user drags a lyric view, so the progress task does not move the lyric under
	 * the finger.
	 */
	private boolean sliding = false;// 是否正在滑动歌词
	private SlideLyricView activeLyricView = null;// 当前正在滑动的歌词
	/**
	 * One-shot flag, consumed and cleared by the next progress tick after it resets the selected
	 * page's lyric.
	 */
	private boolean resetRowIndex = false;// 歌词是否重置到0
	
	public SearchLyricAdapter(Context context, Handler handler) {
		super(context);
		this.handler = handler;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return createItemView(container, position);
	}

	/**
	 * When the entry is null, the page is returned empty and is not added to the container.
	 */
	public View createItemView(final ViewGroup container, int position) {
		View view = getInflater().inflate(
				R.layout.ktv_search_lyric_item, null);
		TextView songNameTv = (TextView) view
				.findViewById(R.id.ktv_song_name_tv);
		TextView singNameTv = (TextView) view
				.findViewById(R.id.ktv_singer_name_tv);
		Button useTv = (Button) view.findViewById(R.id.ktv_lyric_use_tv);
		SlideLyricView lyricLy = (SlideLyricView) view.findViewById(R.id.ktv_lyric_view);
		final SearchLyricSubEntity entity = getItem(position);
		if(entity != null){
			songNameTv.setText(entity.getSong());
			singNameTv.setText(entity.getSinger());
			// The in-use entry gets a disabled look and no click listener, so tapping it does
			// nothing; every other entry forwards itself to the OnUseListener.
			if(String.valueOf(currentSongId).equals(entity.getId())){
				useTv.setText("使用中");
				useTv.setTextColor(context.getResources().getColor(R.color.skin_basic_disable_widget));
				useTv.setBackgroundResource(R.drawable.skin_common_widget_stroke_disable_corner);
			} else {
				useTv.setText("使用");
				useTv.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(clickListener != null){
							clickListener.onUse(entity);
						}						
					}
				});
			}
			applyLyricStyle(lyricLy);
			applyLayerType(lyricLy);
			// Drag flow: onSlideStart cancels the progress task and remembers this view; onSeek
			// applies the chosen time to the selected page's manager and restarts ticking after
			// 3000 ms.
			lyricLy.setSlidingListener(new SlideLyricView.SlidingListener() {
				
				@Override
				public long getTotalTime() {
					// Both getters report 0 unless the player status is 3.
					return getDuration();
				}

				@Override
				public long getPlayTime() {
					return getCurrentPosition();
				}

				@Override
				public void onSlideStart() {
					handler.removeCallbacks(progressTask);
					sliding = true;
					activeLyricView = lyricLy;
					lyricLy.setFrontColor(SkinManager.getInstance().getColor(SkinColor.PRIMARY_TEXT));
				}

				@Override
				public void onSeek(long playTime) {
					sliding = false;
					SearchLyricHelper.getInstance().seekCurrent(playTime);
					SearchLyricHelper.getInstance().syncCurrent();
					handler.postDelayed(progressTask, 3000);
				}
			});
			// The callback files its manager under this page's position, which is captured here
			// because the download finishes later.
			final int finalPosition = position;
			SongHelper.requestDownloadLyric(context, entity.getId(), entity.getAccesskey(), new SongHelper.LyricListener() {
				
				@Override
				public void onLyricReady(String krcFilePath, String lyricId) {
					LogUtil.debug("SearchLyricAdapter","onSongLyricSuccess before lyricId:" + entity.getId() + " accesskey:" + entity.getAccesskey());
					LyricInfo info = LyricManager.obtain().loadLyric(krcFilePath);
					// A missing or failed parse leaves the view blank, and no manager is
					// registered for the page.
					if (info == null || info.hasError) {// 如果解析歌词出错，则返回
						return;
					}
					LyricData data = info.lyricData;
					if (data != null) {
						// Reuses the position's existing manager, so a page that is created again
						// does not get a second one; clearViews drops the previous page's view
						// before the new one is added.
						LyricManager lyricManager = SearchLyricHelper.getInstance().getManager(finalPosition);
						if(lyricManager == null){
							lyricManager = LyricManager.obtain();
						}
						SearchLyricHelper.getInstance().putManager(finalPosition, lyricManager);
						lyricManager.clearViews();
						lyricManager.addLyricView(lyricLy);
						lyricManager.setLyricData(info.lyricData);
						lyricLy.setLyricData(info.lyricData);
						// With player status 3 or 2, the new lyric jumps to the play position at
						// once instead of waiting for a tick. This applies to any page, not only
						// the selected one.
						if (MusicPlayer.getInstance().getPlayStatus() == 3
								|| MusicPlayer.getInstance().getPlayStatus() == 2) {
							long playTime = MusicPlayer.getInstance().getPlayPosition();
							lyricManager.setCurrentTime(playTime);
							lyricManager.refresh();
							LogUtil.debug("SearchLyricAdapter","onSongLyricSuccess after lyricId:" + entity.getId() + " accesskey:" + entity.getAccesskey());
						}
					}
				}
				
				@Override
				public void onLyricError(int reason) {
					LogUtil.debug("SearchLyricAdapter","onSongFail lyricId:" + entity.getId() + "accesskey:" + entity.getAccesskey());
				}
			});
			container.addView(view);
		}		
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	/**
	 * 设定歌词相关属性
	 * 
	 * @param lyric 歌词控件
	 */
	private void applyLyricStyle(SlideLyricView lyric) {
		lyric.setRowMargin(NetworkUtils.dip2px(context, 16));
		lyric.setTextSize(NetworkUtils.dip2px(context, 18)); 
		lyric.setFrontColor(SkinManager.getInstance().getColor(SkinColor.PRIMARY_TEXT));
		lyric.setBackgroundColor(SkinManager.getInstance().getColor(SkinColor.MAIN_BACKGROUND));
		lyric.setShowMiddleLine(false);
		lyric.setshowTime(false);
	}
	
	/**
	 * 设定绘制载体类型，满足条件且是API11-21时使用软件渲染
	 * 
	 * @param lyric 绘制载体
	 */
	private void applyLayerType(View lyric) {
		// Forces software rendering only when hardware acceleration is reported and the API level
		// is 11 to 21 inclusive.
		boolean hasHardware = NetworkUtils.hasHardwareAcceleration();
		if (hasHardware && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
			lyric.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}
	
	private long getDuration() {
		if (MusicPlayer.getInstance().getPlayStatus() == 3) {
			return MusicPlayer.getInstance().getPlayDuration();
		}
		return 0;
	}

	private long getCurrentPosition() {
		if (MusicPlayer.getInstance().getPlayStatus() == 3) {
			return MusicPlayer.getInstance().getPlayPosition();
		}
		return 0;
	}
	
	/**
	 * Removing before posting keeps a single chain of the self-reposting task. Otherwise every
	 * page change would add another 60 ms loop.
	 */
	public void onPageSelected(int position){
		// 更新当前数据
		SearchLyricHelper.getInstance().setCurrentPosition(position);
		handler.removeCallbacks(progressTask);
		handler.postDelayed(progressTask, 60);
	}
	
	public void release(){
		handler.removeCallbacks(progressTask);
		handler = null;
		// Drops every page's manager and sets the current position back to -1, so any helper calls
		// made afterwards do nothing.
		SearchLyricHelper.getInstance().clear();
	}
	
	/**
	 * 每60ms更新一次播放进度
	 */
	private Runnable progressTask = new Runnable() {

		@Override
		public void run() {
			// Each tick reads the play position, which is 0 unless the status is 3. It seeks the
			// selected manager, applies a pending reset, refreshes, and restores the last dragged
			// view's colour. It then reposts itself, so it runs until removed.
			if (!sliding) {
				long currentPlayTime = getCurrentPosition();
				SearchLyricHelper.getInstance().seekCurrent(currentPlayTime);
				if(resetRowIndex){
					SearchLyricHelper.getInstance().resetCurrent();
					resetRowIndex = false;
				}
				SearchLyricHelper.getInstance().syncCurrent();
				if(activeLyricView != null){
					activeLyricView.setFrontColor(SkinManager.getInstance().getColor(SkinColor.PRIMARY_TEXT));
				}
			}
			handler.postDelayed(this, 60l);
		}
	};
	
	public void setCurrentSongId(String currentSongId) {
		this.currentSongId = currentSongId;
	}
	
	public void setNeedResetRowIndex(boolean needResetRowIndex){
		this.resetRowIndex = needResetRowIndex;
	}
	
	public void setOnUseClickListener(OnUseListener listener){
		this.clickListener = listener;
	}
	
	/**
	 * Called with the tapped entry from any page that is not the one in use.
	 */
	public interface OnUseListener{
		public void onUse(SearchLyricSubEntity entity);
	}
}
