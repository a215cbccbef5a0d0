/*
 * Runs a live room's song-recognition panel: it parses recognized-song JSON, downloads lyrics into
 * one cached file and keeps a single-row lyric view moving on a Handler timer. Data flows
 * onSongRecognized → fetchLyric → lyric callback writes the file → loadLyric → postProgressUpdate.
 * From there progressRunnable ticks every 200 ms and calls updateLyricProgress, which draws only
 * while isActive (set by startLyricSync and stopLyricSync) and once lyrics are loaded.
 * onSongInfoUpdated adds the server's match fields, which decide whether the collect button shows.
 * Collect clicks go through login or a confirm dialog to a reflective purchase and favorite call,
 * and resumePendingKeep retries after login. All delayed work shares the passed Handler, and
 * release cancels it and frees the LyricManager.
 */
package com.zaltatro.fanxing.liveroom.helper;

import com.zaltatro.fanxing.analytics.EventIds;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltatro.common.base.AbsFrameworkActivity;
import com.zaltatro.common.fees.FeeHandler;
import com.zaltatro.common.useraccount.app.KgUserLoginAndRegActivity;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.liveroom.widget.MarqueeStrokeTextView;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.imp.lyric.LyricDownloader.LyricCallback;
import com.zaltatro.fanxing.pro.imp.lyric.LyricFetcher;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.DialogUtils.DialogClickListener;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.framework.lyric.LyricManager;
import com.zaltatro.framework.lyric.LyricInfo;
import com.zaltatro.framework.lyric.SingleRowLyricView;

import org.json.JSONObject;

/***
* 唱歌超链以及歌词控制逻辑的helper
*
*/
public class SongLyricHelper {
	/**
	 * context and activity are the same object, taken from the constructor.
	 */
	private Context context;
	private Handler handler;
	private MarqueeStrokeTextView titleText, musicNoteText;
	private View rootView, collectView, lyricLayout, lyricShadowImage, lyricCloseImage;
	private SingleRowLyricView lyricView;
	/**
	 * Shared LyricManager singleton. release sets it to null, so methods that use it check for
	 * null first.
	 */
	private LyricManager lyricManager;
	private Dialog dialog;
	private AbsFrameworkActivity activity;
	/**记录请求歌词的耗时*/
	private long fetchDuration;
	/**当前歌词展示的耗时*/
	private long lyricPosition = 0;
	/**是否可以收藏：当前收听到的识别歌曲与服务端识别的一致*/
	public boolean isCollectable = false;
	/**歌词存储路径*/
	private String krcPath;
	/**歌词是否解析成功*/
	private boolean lyricLoaded;
	/**请求歌词的开始时间*/
	private long requestStartTime;
	/**是否在直播间界面，用来标识歌词是否正在更新*/
	private boolean isActive;
	/**当前显示歌词的歌名*/
	private RecognizedSong currentSong;
	/** 最后一次满足收藏条件,但是弹窗提示用户没有登陆而无法收藏的对象*/
	private RecognizedSong loginPendingSong;
	/** 最后一次成功购买收藏的歌曲信息*/
	private RecognizedSong purchasedSong;
	
	/**
	 * Optional chat input that takes focus again on each lyric refresh when chatFocusRequested is
	 * set.
	 */
	private EditText chatEditText;
	
	/** 最近一次安排歌词进度更新的时间*/
	private long resumeTime;
	/** 是否需要让聊天界面获得焦点*/
	boolean chatFocusRequested = false;

	/**
	 * 智能设置歌词时间，让歌词处于自动播放状态
	 */
	private Runnable progressRunnable = new Runnable() {
		@Override
		public void run() {
			// 歌词是否过长
			if (currentSong == null || lyricPosition > currentSong.songLength) {
				hideLyricPanel();
			} else {
				// Adds the real time since the tick was scheduled. For example, scheduled at 1000
				// and run at 1210 adds 210. The position keeps advancing even while inactive,
				// because only drawing checks isActive.
				if (resumeTime > 0) {
					long delta = System.currentTimeMillis() - resumeTime;
					if (delta > 0) {
						lyricPosition += delta;
					}
				}
				advanceLyricProgress();
				// Reschedules itself, so the loop runs until hideLyricPanel or release removes it.
				postProgressUpdate(200);
			}
		}
	};
	
	/**
	 * 5秒后自动隐藏歌词面板按钮
	 */
	private Runnable hideControlsRunnable = new Runnable() {
		@Override
		public void run() {
			// Posted by scheduleHideControls to hide the shadow and close buttons.
			lyricShadowImage.setVisibility(View.INVISIBLE);
			lyricCloseImage.setVisibility(View.INVISIBLE);
		}
	};
	
	public SongLyricHelper(AbsFrameworkActivity context, View rootView, Handler handler) {
		this.context = context;
		this.activity = context;
		this.handler = handler;
		this.rootView = rootView;
		lyricManager = LyricManager.getInstance();
		// One fixed file name, so each download overwrites the previous song's lyrics.
		krcPath = this.context.getCacheDir().getAbsolutePath() + "/fx_temp_krc.krc";
		// initViews needs lyricManager already set, because it registers the lyric view with it.
		initViews();
	}
	
	public void setChatFocusRequested(boolean chatFocusRequested) {
		this.chatFocusRequested = chatFocusRequested;
	}

	public void setChatEditText(EditText et) {
		this.chatEditText = et;
	}
	
	/****
	 * 延迟指定时间后更新歌词进度
	 */
	private void postProgressUpdate(long delay) {
		// Removing first keeps a single progress loop. resumeTime lets the next tick measure the
		// real delay.
		handler.removeCallbacks(progressRunnable);
		resumeTime = System.currentTimeMillis();
		handler.postDelayed(progressRunnable, delay);
	}
	
	/****
	 * 销毁工作
	 */
	public void release() {
		if (lyricManager != null) {
			lyricManager.release();
			lyricManager = null;
		}
		// Stops both timers and dismisses the last dialog, but leaves the click listeners in
		// place.
		handler.removeCallbacks(hideControlsRunnable);
		handler.removeCallbacks(progressRunnable);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	
	/***
	 * 开始歌词读取和执行
	 */
	public void startLyricSync() {
		isActive = true;
		// Passing true calls startRefresh. If lyrics are not loaded yet, the guard makes this call
		// do nothing; later ticks from loadLyric pass false.
		updateLyricProgress(true);
	}
	
	private void advanceLyricProgress() {
		updateLyricProgress(false);
	}
	
	private void updateLyricProgress(boolean isFirst) {
		// Nothing is drawn while inactive, before lyrics parse, or after release.
		if (!isActive || !lyricLoaded || lyricManager == null) {
			return;
		}
		if (isFirst) {
			lyricManager.startRefresh();
		}
		lyricManager.setCurrentTime(lyricPosition);
		lyricManager.refresh();
		if (chatEditText != null && chatFocusRequested) {
			Logger.debug("SongLyricHelper", "updateLyricProgress->set chatEdittext focus..");
			chatEditText.requestFocus();
		}
	}
	
	/***
	 * 停止歌词展示
	 */
	public void stopLyricSync() {
		// Only clears the flag: the progress loop keeps running and advancing lyricPosition, but
		// drawing and the keep dialogs are suppressed.
		isActive = false;
	}
	
	/***
	 * 处理登陆后再发起的收藏请求
	 */
	public void resumePendingKeep() {
		// Resumes the keep only if the current song matches, by hash or name, the song saved when
		// login was requested. The pending song is cleared either way.
		if (currentSong != null && currentSong.matches(loginPendingSong)) {
			confirmKeep();
		}
		loginPendingSong = null;
	}
	
	/**
	 * 设置当前歌名
	 */
	public void onSongRecognized(String body) {
		RecognizedSong song = parseRecognizedSong(body);
		// Resets the button to the music note on every message, even when parsing fails.
		showMusicNote();
		if (song != null) {
			// A song missing its name, singer or hash clears the lyrics and hides the panel.
			if (song.isIncomplete()) {
				currentSong = null;
				lyricLoaded = false;
				hideLyricPanel();
			} else {
				//展示歌词面板次数统计数
				UmsReporter.onEvent(this.context, "fx_liveroom_recognizesong_lrcboard_showtimes");
				// The same hash keeps the current song, position, lyrics and match fields; only a
				// new hash resets lyricPosition to the reported position and fetches lyrics again.
				boolean isSame = currentSong != null && song.songHash.equals(currentSong.songHash);
				if (!isSame) {
					currentSong = song;
					lyricPosition = currentSong.position;
					fetchLyric();
				}
			}
		}
	}
	
	/**
	 * 更新歌曲显示与收藏状态
	 */
	public void onSongInfoUpdated(String body) {
		if (currentSong != null) {
			fillSongDetail(body);
			// The collect button replaces the note only on a strict recognized match; otherwise
			// the note shows again.
			if (currentSong.hasRecognizedMatch()) {
				isCollectable = true;
				collectView.setVisibility(View.VISIBLE);
				musicNoteText.setVisibility(View.GONE);
			} else {
				isCollectable = false;
				showMusicNote();
				musicNoteText.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * 获取歌词
	 */
	private void fetchLyric() {
		// Hides the panel and stops the progress loop before any request. Songs with from == 2 get
		// no lyrics, so their panel stays hidden.
		lyricLayout.setVisibility(View.GONE);
		handler.removeCallbacks(progressRunnable);
		if (currentSong == null || currentSong.from == 2)
			return;
		requestStartTime = System.currentTimeMillis();
		// The query is "singer - song", for example "A - B".
		String param = String.format("%s - %s", currentSong.singerName, currentSong.songName);
		// Captured so that a reply can be matched to the song that requested it.
		final RecognizedSong requestedSong = currentSong;
		new LyricFetcher(context).fetch(param, currentSong.songLength, 
				currentSong.songHash, new LyricCallback() {
			@Override
			public void onLyricLoaded(byte[] body) {
				// A late reply for a song that is no longer current is dropped.
				if (currentSong != requestedSong) {
					return;
				}
				try {
					// The old file is deleted before writing, so loadLyric never parses a previous
					// song's lyrics.
					FileUtils.deleteFile(krcPath);
					// This runs asynchronously; the checks above and below cover a song changed or
					// cleared since the request.
					if(FileUtils.writeFile(krcPath, body) && currentSong != null) {
						fetchDuration = System.currentTimeMillis() - requestStartTime;
						// For from 1, position 30000 and a 500 ms fetch give 30500. For from 3,
						// position 100 and a 500 ms fetch give 500 + 11000 + 6400 = 17900. Other
						// from values keep the reported position.
						if (currentSong.from == 1) {//任意时间点
							lyricPosition += fetchDuration;
						} else if (currentSong.from == 3) {//副歌
							lyricPosition = fetchDuration + 11000 + 64 * currentSong.position;
						}
						loadLyric();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Errors are ignored, and the panel stays hidden because fetchLyric already hid it.
			@Override
			public void onError(int status, String error, ProtocolError protocolError) {
			}
		});
	}
	
	/***
	 * 解析歌词以及展示歌词面板
	 */
	private void loadLyric() {
		if (FileUtils.isFileExist(krcPath)) {
			LyricInfo ret = null;
			try {
				ret = lyricManager.loadLyric(krcPath);
				// lyricLoaded becomes true whenever loadLyric does not throw, even if it returns
				// null.
				lyricLoaded = true;
			} catch (Throwable e) {
			}
			if (ret != null && ret.lyricData != null && lyricManager != null) {
				// The panel appears only when there is lyric data. The controls show and hide
				// themselves after 5 s, and progress starts at once with delay 0.
				lyricLayout.setVisibility(View.VISIBLE);
				showLyricControls();
				lyricManager.setLyricData(ret.lyricData);
				lyricView.setLyricData(ret.lyricData);
				postProgressUpdate(0);
			}
		}
	}
	
	/**
	 * 隐藏歌词面板
	 */
	private void hideLyricPanel() {
		lyricLayout.setVisibility(View.GONE);
		// Hiding also stops the progress loop.
		handler.removeCallbacks(progressRunnable);
	}
	
	/**
	 * 显示音符图标
	 */
	private void showMusicNote() {
		collectView.setVisibility(View.GONE);
		musicNoteText.setVisibility(View.VISIBLE);
	}

	/**
	 * 填充歌曲相关信息
	 */
	private void fillSongDetail(String body) {
		if (!TextUtils.isEmpty(body)) {
			try {
				// A missing content object throws on first use, so no field is set. optInt gives 0
				// for a missing format, which fails hasRecognizedMatch.
				JSONObject item = new JSONObject(body).optJSONObject("content");
				//识别出来的歌曲信息
				currentSong.recFormat = item.optInt("format");
				currentSong.recSize = item.optInt("size");
				currentSong.recSongHash = item.optString("songHash");
				currentSong.recSingerName = item.optString("singerName");
				currentSong.recSongName = item.optString("songName");
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * 解析识别的歌曲信息
	 */
	private RecognizedSong parseRecognizedSong(String body) {
		RecognizedSong song = null;
		if (!TextUtils.isEmpty(body)) {
			try {
				song = new RecognizedSong();
				// Reads content.data; a missing level throws and the result is null. A missing
				// songLength or position becomes 0.
				JSONObject item = new JSONObject(body).optJSONObject("content").optJSONObject("data");
				//识别出来的歌曲信息
				song.songName = item.optString("songName");
				song.singerName = item.optString("singerName");
				song.songHash = item.optString("songHash");
				song.songLength = item.optLong("songLength");
				song.position = item.optLong("position");
				song.from = item.optInt("from");
			} catch (Exception e) {
				song = null;
			}
		}
		return song;
	}
	
	private void initViews() {
		// With a null rootView no views are looked up or wired.
		if (rootView != null) {
			titleText = (MarqueeStrokeTextView) rootView.findViewById(R.id.song_title);
			musicNoteText = (MarqueeStrokeTextView) rootView.findViewById(R.id.song_music_note);
			collectView = rootView.findViewById(R.id.song_collect);
			lyricLayout = rootView.findViewById(R.id.lyric_layout);
			lyricShadowImage = rootView.findViewById(R.id.lyric_back_shadow_image);
			lyricCloseImage = rootView.findViewById(R.id.lyric_close_image);
			lyricView = (SingleRowLyricView) rootView.findViewById(R.id.lyric_view);
			lyricView.setFocusable(false);
			lyricView.setTextSize(NetworkUtils.dip2px(context, 16.0F));
			lyricView.setFrontColor(Color.parseColor("#FFF800"));
			lyricView.setBackgroundColor(Color.WHITE);
			// Registering the view lets lyricManager.refresh draw it.
			lyricManager.addLyricView(lyricView);
			lyricLayout.setVisibility(View.GONE);
			lyricLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onLyricPanelClick();
				}
			});
			lyricShadowImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onLyricPanelClick();
				}
			});
			lyricCloseImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Closing only hides the layout; the progress loop keeps running.
					lyricLayout.setVisibility(View.GONE);
					//点击关闭按钮
					UmsReporter.onEvent(context, "fx_click_liveroom_recognizesong_lrcboard_close");
				}
			});
			collectView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onCollectClick();
				}
			});
			titleText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onCollectClick();
				}
			});
		}
	}

	/**
	 * 歌词收藏点击
	 */
	private void onCollectClick() {
		//收藏歌曲
		UmsReporter.onEvent(context, "fx_liveroom_song_keep");
		// Logged in means a positive kugou id.
		if (GlobalUser.getKugouId() > 0) {
			confirmKeep();
		} else {//去登录
			goToLogin();
		}
	}
	
	/**
	 * 去登陆
	 */
	private void goToLogin() {
		// Saved so that resumePendingKeep can finish the keep after login.
		loginPendingSong = currentSong;
    	UmsReporter.onEvent(context, EventIds.GOTO_LOGIN);
    	Intent intent = new Intent(context, KgUserLoginAndRegActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * 确认收藏
	 */
	private void confirmKeep() {
		// Keeping needs a strict recognized match.
		if (currentSong == null || !currentSong.hasRecognizedMatch()) {
			return;
		}
		
		// A song already kept in this session, matched by hash or name, skips the confirm dialog.
		if (currentSong.matches(purchasedSong)) {//重复收藏显示提示
			purchaseAndKeep();
			return;
		}
		
		String msg = currentSong.recSongName;
		// Names longer than 10 characters are cut to 10 plus "…". For example, a 12-character name
		// shows its first 10.
		if (msg.length() > 10) {
			msg = msg.substring(0, 10) + "…";
		}
		msg = String.format("是否收藏 %s ?", msg);
		// Stored so that release can dismiss it.
		dialog = DialogUtils.showConfirmDialog(context, msg, "收藏", "取消", new DialogClickListener() {
			@Override
			public void onOKClick(Dialog dialog) {
				//收藏提示确认
				UmsReporter.onEvent(context, "fx_liveroom_song_keep_sure");
				dialog.dismiss();
				purchaseAndKeep();
			}
			
			@Override
			public void onCancelClick(Dialog dialog) {
				//收藏提示取消
				UmsReporter.onEvent(context, "fx_liveroom_song_keep_cancel");
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * 购买与收藏
	 */
	private void purchaseAndKeep() {
		// Any failure, including loading the fee class, is swallowed. The recognized name, hash
		// and format are sent together with the song's own songLength.
		try {
			if (currentSong.hasRecognizedMatch()) {
				String songName = currentSong.recSongName;
				String singerName = currentSong.recSingerName;
				String fileHash = currentSong.recSongHash;
				long timeLength = currentSong.songLength;
				int bitRate = currentSong.recFormat;
				
				//通过反射来处理购买逻辑
				FeeHandler feeDialog = (FeeHandler)Class.forName("com.zaltatro.framework.musicfees.ui.d").newInstance();
				feeDialog.attachActivity(activity);
				com.zaltatro.common.utils.FavoriteHelper.addToFavorite(songName, singerName, fileHash,
						timeLength, bitRate, "FanxingLiveRoom", new com.zaltatro.common.utils.FavoriteHelper.FavoriteCallback() {
					@Override
					public void onAlreadyExists() {
						showAlreadyKeptToast();
					}
					
					@Override
					public void onSuccess() {
						// Records whichever song is current when the callback arrives.
						purchasedSong = currentSong;
						showKeepSuccessToast();
					}
				}, feeDialog);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 展示收藏成功提示
	 */
	private void showKeepSuccessToast() {
		// Shown only while active. Replacing dialog means release dismisses only the newest one.
		if (isActive) {
			View view = createToastView("收藏成功", "您可以在酷狗\"听\">>\"我喜欢\"的歌单中收听");
			dialog = DialogUtils.showCustomDialog(context, view, "确定", null, null);
		}
	}

	/**
	 * 展示重复收藏提示
	 */
	private void showAlreadyKeptToast() {
		if (isActive) {
			View view = createToastView("该歌曲已收藏过", "您可以在酷狗\"听\">>\"我喜欢\"的歌单中收听");
			dialog = DialogUtils.showCustomDialog(context, view, "确定", null, null);
		}
	}
	
	private View createToastView(String title, String content) {
		View view = LayoutInflater.from(context).inflate(R.layout.fx_song_add_favorite_toast, null);
		TextView title1View = (TextView) view.findViewById(R.id.fx_text_1);
		TextView title2View = (TextView) view.findViewById(R.id.fx_text_2);
		title1View.setText(title);
		title2View.setText(content);
		return view;
	}
	
	/**
	 * 歌词面板点击
	 */
	private void onLyricPanelClick() {
		if (lyricLayout.isShown()) {
			// Tapping toggles the controls, using the shadow's visibility as the state.
			boolean hidden = !lyricShadowImage.isShown();
			if (hidden) {
				showLyricControls();
			} else {
				scheduleHideControls(0);
			}
			//点击面板
			UmsReporter.onEvent(context, "fx_click_liveroom_recognizesong_lrcboard");
		}
	}

	private void showLyricControls() {
		lyricShadowImage.setVisibility(View.VISIBLE);
		lyricCloseImage.setVisibility(View.VISIBLE);
		scheduleHideControls(5000);
	}

	private void scheduleHideControls(int delay) {
		handler.removeCallbacks(hideControlsRunnable);
		// A delay of 0 hides at once; any other value posts the hide 5000 ms later.
		if (delay == 0) {
			hideControlsRunnable.run();
		} else {
			handler.postDelayed(hideControlsRunnable, 5000);
		}
	}

	/***
	 * 清除点击事件
	 */
	public void clearClickListeners() {
		//清除点击事件
		lyricLayout.setOnClickListener(null);
		// Unlike release, this leaves the timers and the lyric manager running.
		lyricShadowImage.setOnClickListener(null);
		lyricCloseImage.setOnClickListener(null);
		collectView.setOnClickListener(null);
		titleText.setOnClickListener(null);
	}

	/****
	 * 歌曲识别后基本信息
	 */
	private class RecognizedSong {
		public String songName;
		public String singerName;
		public String songHash;
		public long songLength;
		public long position;
		public int from;
		
		//识别出的歌曲信息
		public int recFormat;
		public int recSize;
		public String recSongHash;
		public String recSingerName;
		public String recSongName;
		
		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			//识别出来的歌曲
			sb.append("mSongName:"+songName).append(",");
			sb.append("mSingerName:"+singerName).append(",");
			sb.append("mSongHash:"+songHash).append(",");
			sb.append("mSongLength:"+songLength).append(",");
			sb.append("mPosition:"+position).append(",");
			sb.append("mFrom:"+from);
			
			sb.append("[Recognize]:");
			
			//识别出的歌曲信息
			sb.append("mRecFormat:"+recFormat);
			sb.append("mRecSize:"+recSize);
			sb.append("mRecSongHash:"+recSongHash);
			sb.append("mRecSingerName:"+recSingerName);
			sb.append("mRecSongName:"+recSongName);
			
			return sb.toString();
		}
		
		/**
		 * 是否为相同的歌曲
		 */
		public boolean matches(RecognizedSong song) {
			// Case-insensitive match by hash or by name; a null argument never matches.
			return matchesHash(song) || matchesName(song);
		}
		
		/**
		 * 使用歌名匹配判定是否收藏过
		 */
		private boolean matchesName(RecognizedSong song) {
			return song != null && !TextUtils.isEmpty(songName) 
					&& songName.equalsIgnoreCase(song.songName);
		}

		/**
		 * 籍由hash判定是否收藏过（已经收藏过），不同歌名但是hash一样的认为是相同歌曲
		 */
		private boolean matchesHash(RecognizedSong song) {
			// An empty hash never matches, so two songs without hashes are not treated as equal
			// here.
			return song != null && !TextUtils.isEmpty(songHash) 
					&& songHash.equalsIgnoreCase(song.songHash);
		}

		//歌曲信息是否不完整
		public boolean isIncomplete() {
			return TextUtils.isEmpty(songName) || TextUtils.isEmpty(singerName)
					|| TextUtils.isEmpty(songHash);
		}
		
		/**
		 * 当前的歌曲与识别结果严格匹配
		 */
		public boolean hasRecognizedMatch() {
			// A strict match needs identical, case-sensitive names, a non-empty recognized hash
			// and a recognized format of 128.
			return !TextUtils.isEmpty(songName) && !TextUtils.isEmpty(recSongName)
					&& songName.equals(recSongName) && !TextUtils.isEmpty(recSongHash)
					&& recFormat == 128;
		}
	}
}
