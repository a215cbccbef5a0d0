/*
 * Shows one searched lyric per pager page and keeps the lyric on the current page scrolled in step
 * with the player. createItemView binds the song, singer and "use" button, then loads the lyric
 * asynchronously and registers a LyricManager for that page position with LyricPlaybackController.
 * onPageChanged marks the visible position active and starts lyricUpdateTask, which polls the
 * player every 60 ms and syncs only the active manager. Dragging a lyric view pauses that loop
 * until onSeek restarts it, and release stops the loop and clears the controller.
 */
package com.zaltatro.ktv.android.searchlyric.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.framework.lyric.SlideLyricView;
import com.zaltatro.framework.lyric.LyricInfo;
import com.zaltatro.framework.lyric.LyricManager;
import com.zaltatro.ktv.resource.R;
import com.zaltatro.ktv.android.common.adapter.AbstractPagerAdapter;
import com.zaltatro.ktv.android.protocol.kugou.entity.SearchLyricSubEntity;
import com.zaltatro.ktv.android.song.SongLyricLoader;
import com.zaltatro.ktv.android.searchlyric.help.LyricPlaybackController;
import com.zaltatro.ktv.framework.service.PlayerServiceManager;

public class SearchLyricAdapter extends AbstractPagerAdapter<SearchLyricSubEntity> {
	
	/**
	 * Set via setCurrentLyricId; the page whose entity id equals it shows "使用中" with no click
	 * listener.
	 */
	private String currentLyricId;
	
	/**
	 * True between onSlideStart and onSeek; while true the update task skips syncing but keeps
	 * rescheduling itself.
	 */
	private boolean isDragging = false;//是否拖动
	
	/**
	 * Last view the user dragged; the update task restores its front colour to "#ff9600" after it
	 * was greyed in onSlideStart.
	 */
	private SlideLyricView activeLyricView;
	
	private OnLyricUseListener onLyricUseListener;
	
	/**
	 * Consumed once: the task calls play() (which resets the row index) and then clears it.
	 */
	private boolean needResetRowIndex = false;//默认为false，为true时下一次刷新会重置歌词行
	
	private Handler handler;
	
	private Runnable lyricUpdateTask = new Runnable() {
		
		@Override
		public void run() {
			// The active manager is synced to the player position, refreshed through pause(), and
			// reposted every 60 ms.
			if (!isDragging) {
				long position = getPlayerPosition();
				LyricPlaybackController.getInstance().seekTo(position);
				if (needResetRowIndex) {
					LyricPlaybackController.getInstance().play();
					needResetRowIndex = false;
				}
				LyricPlaybackController.getInstance().pause();
				if (activeLyricView != null) {
					activeLyricView.setFrontColor(Color.parseColor("#ff9600"));
				}
			}
			// Reposts even while dragging, so the loop runs until removeCallbacks stops it.
			handler.postDelayed(this, 60);
		}
	};

	public SearchLyricAdapter(Context context, Handler handler) {
		super(context);
		this.currentLyricId = "";
		this.handler = handler;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return createItemView(container, position);
	}

	/**
	 * Returns the view even when the entity is null, but only adds it to the container when the
	 * entity exists.
	 */
	public View createItemView(ViewGroup container, int position) {
		View view = getInflater().inflate(R.layout.ktv_search_lyric_item, null);
		final TextView songName = (TextView) view.findViewById(R.id.ktv_song_name_tv);
		final TextView singerName = (TextView) view.findViewById(R.id.ktv_singer_name_tv);
		final TextView use = (TextView) view.findViewById(R.id.ktv_lyric_use_tv);
		SlideLyricView lyric_view  = (SlideLyricView) view.findViewById(R.id.ktv_lyric_view);
		final SearchLyricSubEntity entity = getItem(position);
		if (entity != null) {
			songName.setText(entity.getSong());
			singerName.setText(entity.getSinger());
			if (String.valueOf(currentLyricId).equals(entity.getId())) {
				use.setText("使用中");
				use.setBackgroundResource(R.drawable.ktv_search_lyric_used_bg);
			} else {
				use.setText("使用");
				use.setBackgroundResource(R.drawable.ktv_search_lyric_use_bg_selector);
				// Tints the selectable background with the current skin's colour filter.
				Drawable drawable = use.getBackground();
				if (drawable != null) {
					drawable.setColorFilter(SkinResources.getColorFilter());
				}
				use.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (onLyricUseListener != null) {
							onLyricUseListener.onLyricUse(entity);
						}
					}
				});
			}
			
			setupLyricView(lyric_view);
			setSoftwareLayerType(lyric_view);
			
			lyric_view.setSlidingListener(new SlideLyricView.SlidingListener() {
				@Override
				public long getCurrentTime() {
					return getPlayerPosition();
				}
				
				@Override
				public long getDuration() {
					return getPlayerDuration();
				}
				
				@Override
				public void onSlideStart() {
					// Stopped so the task cannot pull the lyric back to the player position
					// mid-drag.
					handler.removeCallbacks(lyricUpdateTask);
					isDragging = true;
					activeLyricView = lyric_view;
					lyric_view.setFrontColor(Color.parseColor("#848484"));
				}

				@Override
				public void onSeek(long progress) {
					isDragging = false;
					LyricPlaybackController.getInstance().seekTo(progress);
					LyricPlaybackController.getInstance().pause();
					// The 3000 ms delay keeps the dragged position on screen before the task
					// resyncs to the player.
					handler.postDelayed(lyricUpdateTask, 3000);
				}
			});
			// Captured so the callback registers the manager under the page it was created for.
			final int finalPosition = position;
			SongLyricLoader.requestLyric(context, entity.getId(), entity.getAccesskey(), new SongLyricLoader.Callback() {
				
				@Override
				public void onSongLyricSuccess(String krcFilePath, String lyricId) {
					LogUtil.d("SearchLyricAdapter", "onSongLyricSuccess before lyricId:" + entity.getId() + " accesskey:" + entity.getAccesskey());
	                LyricInfo v = LyricManager.getInstance().loadLyric(krcFilePath);
	                // Only a parsed, error-free lyric with data is shown; on failure the view
	                // stays empty.
	                if ((v != null) && (!v.isError) && (v.lyricData != null)) {
	                    LyricData data = v.lyricData;
	                    // Managers are keyed by pager position. When the position has none, a
	                    // new LyricManager of its own is registered for it.
	                    LyricManager manager = LyricPlaybackController.getInstance().getManager(finalPosition);
	                    if (manager == null) {
		                    manager = LyricManager.obtain();
	                    }
	                    LyricPlaybackController.getInstance().putManager(finalPosition, manager);
	                    // The same manager may already hold an earlier view for this position, so
	                    // it is reset before the new view is attached.
	                    manager.reset();
	                    manager.addLyricView(lyric_view);
	                    manager.setLyricData(v.lyricData);
	                    lyric_view.setLyricData(v.lyricData);
	                    // Syncs immediately only in play states 3 or 2; otherwise the next
	                    // lyricUpdateTask run positions the lyric.
	                    if (PlayerServiceManager.getInstance().getPlayState() == 3 || PlayerServiceManager.getInstance().getPlayState() == 2) {
		                    long currentPlayTime = PlayerServiceManager.getInstance().getCurrentPosition();
		                    manager.syncPlayTime(currentPlayTime);
		                    manager.refresh();
		                    LogUtil.d("SearchLyricAdapter", "onSongLyricSuccess after lyricId:" + entity.getId() + " accesskey:" + entity.getAccesskey());
	                    }
	                }
				}
				
				@Override
				public void onSongFail() {
					LogUtil.d("SearchLyricAdapter", "onSongFail lyricId:" + entity.getId() + "accesskey:" + entity.getAccesskey());	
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
		// instantiateItem returns the item view itself, so identity comparison is enough.
		return view == object;
	}
	
	//初始化歌词视图的属性
	private void setupLyricView(SlideLyricView lyricView) {
		lyricView.setRowMargin(NetworkUtils.dip2px(context, 10.0F));
		lyricView.setTextSize(NetworkUtils.dip2px(context, 20.0F));
		int frontColor = Color.parseColor("#ff9600");
		lyricView.setFrontColor(frontColor);
		int backgroundColor = Color.parseColor("#848484");
		lyricView.setBackgroundColor(backgroundColor);
		lyricView.setShowMiddleLine(false); //不显示中间的线
		lyricView.setshowTime(false);
	}
	
	/** API 11~21之间且满足条件时使用软件层绘图 */
	private void setSoftwareLayerType(View view) {
		// Both the utility check and API level 11 to 21 must hold before software rendering is
		// forced.
		if (NetworkUtils.needSoftwareLayer()) {
			if (Build.VERSION.SDK_INT >= 11 && Build.VERSION.SDK_INT <= 21) {
				ViewCompat.setLayerType(view, ViewCompat.LAYER_TYPE_SOFTWARE, null);
			}
		}
	}
	
	/**
	 * Duration is 0 unless the play state is 3, so sliding has no range in other states.
	 */
	private long getPlayerDuration() {
		if (PlayerServiceManager.getInstance().getPlayState() == 3) {
			return PlayerServiceManager.getInstance().getDuration();
		}
		return 0;
	}
	
	/**
	 * Returns 0 unless the play state is 3; in state 2 the update task therefore seeks the lyric
	 * to 0.
	 */
	private long getPlayerPosition() {
		if (PlayerServiceManager.getInstance().getPlayState() == 3) {
			return PlayerServiceManager.getInstance().getCurrentPosition();
		}
		return 0;
	}

	public void setCurrentLyricId(String currentLyricId) {
		this.currentLyricId = currentLyricId;
	}
	
	public void setResetRowIndex(boolean resetRowIndex) {
		this.needResetRowIndex = resetRowIndex;
	}
	
	public void setOnLyricUseListener(OnLyricUseListener listener) {
		this.onLyricUseListener = listener;
	}
	
	public interface OnLyricUseListener {
		public void onLyricUse(SearchLyricSubEntity entity);
	}

	/**
	 * Removing before posting ensures only one update loop runs after repeated page changes.
	 */
	public void onPageChanged(int position) {
		LyricPlaybackController.getInstance().setActivePosition(position);
		handler.removeCallbacks(lyricUpdateTask);
		handler.postDelayed(lyricUpdateTask, 60);
	}

	/**
	 * After clear() the active position is -1, so later controller calls do nothing; the adapter's
	 * handler must not be used again.
	 */
	public void release() {
		handler.removeCallbacks(lyricUpdateTask);
		handler = null;
		LyricPlaybackController.getInstance().clear();
	}

}
