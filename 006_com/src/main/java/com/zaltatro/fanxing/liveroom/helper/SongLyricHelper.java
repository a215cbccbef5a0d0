/*
 * Shows a one-line lyric panel for a song recognized in a live room and lets the user collect that
 * song. onSongRecognized parses the message into a RecognizedSong; for a new hash, fetchLyric
 * downloads the lyric to a cache file and loadLyricFile hands it to the shared LyricManager.
 * progressRunnable then advances lyricPosition by wall-clock time every 200 ms on the given
 * Handler. onRecognizeInfo fills the rec* fields that decide whether the collect button shows, and
 * collecting may go through a login dialog and resume in onLoginSuccess. resume and pause gate
 * refreshes through the active flag, and release stops handler callbacks and frees the manager.
 */
package com.zaltatro.fanxing.liveroom.helper;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zaltatro.common.useraccount.app.KgUserLoginAndRegActivity;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.SongDownloader;
import com.zaltatro.common.utils.SongDownloader.DownloadCallback;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.liveroom.widget.MarqueeStrokeTextView;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.imp.lyric.KrcHelper;
import com.zaltatro.fanxing.pro.imp.lyric.LyricDownloader.LyricCallback;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.DialogUtils.DialogClickListener;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.framework.lyric.LyricManager;
import com.zaltatro.framework.lyric.LyricInfo;
import com.zaltatro.framework.lyric.SingleRowLyricView;

import org.json.JSONObject;

public class SongLyricHelper {

	/**
	 * Lyric playback position, compared against songLength and advanced by the elapsed
	 * milliseconds added in progressRunnable and fetchLyric; it is reset for each new song.
	 */
	private long lyricPosition = 0L;
	
    private SingleRowLyricView lyricView;
    private View lyricLayout; //歌词容器    
    /**
     * Taken from LyricManager.getInstance() and set to null by release, after which progress
     * updates return early.
     */
    private LyricManager lyricController;

    private MarqueeStrokeTextView songTitleText;
    private MarqueeStrokeTextView musicNoteText;
    private View collectButton;
    private View lyricBackShadow;
    private View lyricCloseImage;


    private Context context;
    private Handler handler;
    private View rootView;
    
    /**当前识别歌曲信息**/
    private RecognizedSong currentSong;
    
    /**与当前歌曲相同时直接收藏，不再弹出确认框**/
    private RecognizedSong pendingCollectSong;
    /**登录前待收藏的歌曲，登录成功后继续收藏**/
    private RecognizedSong loginCollectSong;
    
    
    private Dialog dialog;
    private EditText chatEditText; 
    


	/**识别歌词文件临时存放**/
    private String lyricFilePath;
    
    /**歌词加载状态**/
    private boolean lyricLoaded;
    
    /**
     * Set by resume and cleared by pause. While it is false, updateLyricProgress draws nothing,
     * but the tick keeps being rescheduled.
     */
    private boolean active;
    
    public boolean songRecognized = false;//当前歌曲是否识别成功
    /**
     * Set from outside; while it is true, each refresh gives focus back to chatEditText.
     */
    boolean keyboardShown = false;

    
    private long requestTime;//歌词请求发起的时间
    private long elapsedTime;//歌词请求耗时
    /**
     * Time the last tick was scheduled; progressRunnable adds the time since then to
     * lyricPosition.
     */
    private long lastTickTime;
    
    /**
     * Hides the shadow and close image; it is posted by hideControlsDelayed or run directly for an
     * immediate hide.
     */
    private Runnable hideControlsRunnable = new Runnable() {
		
		@Override
		public void run() {
			lyricBackShadow.setVisibility(View.INVISIBLE);
			lyricCloseImage.setVisibility(View.INVISIBLE);
		}
	};
    
    private Runnable progressRunnable = new Runnable()
    {
        public void run()
        {
        	// Stops ticking and hides the panel once there is no song or the position has passed
        	// songLength.
        	if(currentSong==null||lyricPosition>currentSong.songLength){
        		hideLyricPanel();
        		return;
        	}
            // Adds the real time since scheduling rather than a nominal 200 ms, so a tick that
            // runs 230 ms after scheduling adds 230 and the position stays in step.
            if (lastTickTime > 0)
            {
                long now = System.currentTimeMillis();
                long diff = now - lastTickTime;
                if (diff > 0)
                {
                    lyricPosition += diff;
                }
            }
            tickLyric();
            // Rescheduling also restamps lastTickTime, so the next run measures from now.
            scheduleProgressTick(200L);
        }
    };
	
    /**
     * Needs a non-null handler. Views are bound only when rootView is non-null, and the lyric
     * always goes to one fixed file in the app cache directory.
     */
    public SongLyricHelper(Context context, View rootView, Handler handler){
    	this.context = context;
    	this.handler = handler;
    	this.rootView = rootView;
    	
        lyricController = LyricManager.getInstance();
    	lyricFilePath = context.getCacheDir().getAbsolutePath() + "/fx_temp_krc.krc";
    	
        // Runs after lyricController is assigned because bindViews binds the lyric view to it.
        bindViews();
     
    }
    
    
    /* * 软键盘是否显示
     * @param keyboardShowed*/
    public void setKeyboardShown(boolean keyboardShowed){
    	keyboardShown = keyboardShowed;
    }
    
    //刷新歌词时若软键盘显示，让该输入框重新获取焦点
    public void setChatEditText(EditText chatEditText){
    	this.chatEditText = chatEditText;
    }
    
    /**
     * Removing first keeps at most one tick pending; stamping lastTickTime here makes the next run
     * measure from this moment.
     */
    private void scheduleProgressTick(long delay)
    {
        handler.removeCallbacks(progressRunnable);
        lastTickTime = System.currentTimeMillis();
        handler.postDelayed(progressRunnable, delay);
    }

    /**
     * Releases and drops the manager and removes both runnables; views and click listeners stay
     * bound until unbindListeners.
     */
    public void release()
    {
    	if(lyricController!=null){
    		lyricController.release();
    		lyricController = null;
    	}
    	
    	handler.removeCallbacks(hideControlsRunnable);
        handler.removeCallbacks(progressRunnable);
        
        if(dialog!=null&&dialog.isShowing()){
        	dialog.dismiss();
        }
        
    }

    /**
     * Forces a manager reset before redrawing at the current lyricPosition.
     */
    public void resume()
    {
        active = true;
        updateLyricProgress(true);
    }
    
    private void tickLyric()
    {
        updateLyricProgress(false);
    }
    
    private void updateLyricProgress(boolean force)
    {
        // Nothing is drawn while paused, before a lyric has loaded, or after release.
        if (!active || !lyricLoaded || lyricController == null)
            return;

        if (force)
        {
            lyricController.reset();
        }
        
        lyricController.setCurrentTime(lyricPosition);
        lyricController.refresh();
        
        // While the keyboard is shown, focus is handed back to the chat input after each refresh.
        if(chatEditText!=null&&keyboardShown){
        	Logger.log("SongLyricHelper", "updateLyricProgress->set chatEdittext focus..");
        	chatEditText.requestFocus();
        }
        
    }
    
    public void pause()
    {
        active = false;
    }
    
    
    //登录成功回调
    public void onLoginSuccess(){
    	// Collects only if the song picked before login is still current by hash or name; the
    	// pending song is cleared either way.
    	if(currentSong !=null && currentSong.isSameSong(loginCollectSong)){
    		collectSong();
    	}
    	loginCollectSong = null;
    	
    }
    
    /**
     * 识别歌名回调
     * @param data
     */
	public void onSongRecognized(String data){
	
		// The collect button is hidden on every recognition message, including ones that fail to
		// parse.
		RecognizedSong song = parseSongEntity(data); 
		hideCollectButton();
		
		if(song==null){
			return;
		}
		
		// A song missing its name, singer or hash clears the current song and lyric state and
		// hides the panel, which also stops the tick.
		if(song.isIncomplete()){
			currentSong = null;
			lyricLoaded = false;
			hideLyricPanel();
			
			return ;
		}
		
		// Reported for every complete recognition, including repeats of the current song; a repeat
		// with the same hash keeps the existing song and position.
		UmsReporter.report(context, "fx_liveroom_recognizesong_lrcboard_showtimes");
		
		//换了新歌时重新加载歌词
		if (currentSong == null || !song.songHash.equals(currentSong.songHash)) {
			currentSong = song;
			// Starts from the recognized position; fetchLyric later adjusts it by download time
			// according to from.
			lyricPosition = currentSong.position;

			fetchLyric();
		}
	
	}
	
	//识别信息回调
	public void onRecognizeInfo(String data)
	{
		// Info messages that arrive before any song is recognized are ignored.
		if (currentSong != null)
		{
			parseRecognizeInfo(data);
			// The button shows only when the info message's name matches and the format check
			// passes; otherwise the music note shows instead.
			if (currentSong.isFullyRecognized()){
				songRecognized = true;
				collectButton.setVisibility(View.VISIBLE);
				musicNoteText.setVisibility(View.GONE);
			}else{
				songRecognized = false;
				hideCollectButton();
				musicNoteText.setVisibility(View.VISIBLE);
			}
		}
		
	}


	private void fetchLyric()
    {
        // The panel stays hidden and ticking stopped until the new lyric loads; songs whose from
        // is 2 get no lyric request at all.
        lyricLayout.setVisibility(View.GONE);

        handler.removeCallbacks(progressRunnable);
        if (currentSong != null && currentSong.from != 2)
        {
            requestTime = System.currentTimeMillis();
            String formatLyrics = String.format("%s - %s", currentSong.singerName, currentSong.songName);
            KrcHelper krcHelper = new KrcHelper(context);
            // Captured so that a callback for an earlier song is dropped if the current song
            // changed meanwhile.
            final RecognizedSong requestedSong = currentSong;
            krcHelper.download(formatLyrics, currentSong.songLength, currentSong.songHash, new LyricCallback() {
				
				@Override
				public void onLyricData(byte[] lyricData) {
					if(currentSong!=requestedSong){
						return;
					}
					try {
						// One cache file is overwritten on each download, so only the latest lyric
						// is kept.
						FileUtils.delete(lyricFilePath);
						boolean writeSuccess = FileUtils.writeBytes(lyricFilePath,lyricData);
						if(writeSuccess&&currentSong!=null){
							elapsedTime = System.currentTimeMillis() - requestTime;
							// When from is 1, the download time is added to the recognized
							// position. When from is 3, the position is recomputed: position 100
							// with 500 ms elapsed gives 11000 + 6400 + 500 = 17900. Other from
							// values keep the position unchanged.
							if(currentSong.from==1){
								//歌词位置 = 识别返回的position + 加载歌词消耗的时间
								lyricPosition+=elapsedTime;
							}else if(currentSong.from==3){
								//playtime = 11s + 0.064*pos+ [time]s
								lyricPosition = 11*1000+64*currentSong.position+elapsedTime;
							}
							// Reached only when the write succeeded and a song is still current.
							loadLyricFile();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				// A failed download leaves the panel hidden and the tick stopped.
				@Override
				public void onFailure(int code, String message, ProtocolError type) {

					
				}
			});

        }
    }

    
    private void loadLyricFile()
    {
        // Returns quietly if the file is missing or the manager throws while loading it.
        if (!FileUtils.exists(lyricFilePath))
            return;

        LyricInfo data = null;
        try
        {
            data = lyricController.load(lyricFilePath);
            // lyricLoaded becomes true as soon as load returns, even when it returns no lyric
            // data.
            lyricLoaded = true;
        }
        catch (Throwable e)
        {
        }
  
        if (data == null || data.lyricData == null)
            return;
        
        if (lyricController == null)
            return;
        

        lyricLayout.setVisibility(View.VISIBLE);
        showLyricControls();
        lyricController.setLyricData(data.lyricData);
        lyricView.setLyricData(data.lyricData);
        // A zero delay starts ticking at once from the possibly adjusted lyricPosition.
        scheduleProgressTick(0L);
    }
    
    
	/**
	 * Only hides the panel and stops ticking; the current song and lyricLoaded are kept.
	 */
	private void hideLyricPanel(){

		lyricLayout.setVisibility(View.GONE);
		handler.removeCallbacks(progressRunnable);
	}
	
	private void hideCollectButton(){
		collectButton.setVisibility(View.GONE);
	}
	
	
	/**
	 * Writes onto currentSong, so callers must check it is non-null. Missing keys become 0 or
	 * empty strings through the opt* calls, and malformed JSON changes nothing.
	 */
	private void parseRecognizeInfo(String data){
		if (TextUtils.isEmpty(data)){
    		return ;
    	}
    	
    	try{
	    	JSONObject jsonObj = new JSONObject(data);
	    	JSONObject content = jsonObj.optJSONObject("content");
	    	currentSong.recFormat = content.optInt("format");
	    	currentSong.recSize = content.optInt("size");
	    	
	    	currentSong.recSongHash = content.optString("songHash");
	    	currentSong.recSingerName = content.optString("singerName");
	    	currentSong.recSongName = content.optString("songName");
    	}catch (Exception e) {
    	}
	}


	/**
	 * Returns null for empty input, malformed JSON, or a missing content or data object; absent
	 * keys inside data become empty strings or 0.
	 */
	private RecognizedSong parseSongEntity(String data){
		
		RecognizedSong song = null;
    	if (TextUtils.isEmpty(data)){
    		return song;
    	}
    	
    	try{
    		song = new RecognizedSong();
    		
	    	JSONObject jsonObj = new JSONObject(data);
	    	JSONObject content = jsonObj.optJSONObject("content");
    		JSONObject jsonDate = content.optJSONObject("data");
    		song.songName = jsonDate.optString("songName");
    		song.singerName = jsonDate.optString("singerName");
    		song.songHash = jsonDate.optString("songHash");
    		song.songLength = jsonDate.optLong("songLength");
    		song.position = jsonDate.optLong("position");
    		song.from = jsonDate.optInt("from");
    		
    	}catch (Exception e) {
    		song = null;
		}
    	
    	return song;
	}
	
    
    /**
     * Expects every view id to exist in rootView, and the panel starts hidden. Tapping the layout
     * or shadow toggles the controls, the close image hides the panel, and the collect button or
     * title starts collecting.
     */
    private void bindViews(){
        if(rootView!=null){
        	songTitleText = (MarqueeStrokeTextView) rootView.findViewById(R.id.song_title);
        	musicNoteText = (MarqueeStrokeTextView) rootView.findViewById(R.id.song_music_note);
        	collectButton = rootView.findViewById(R.id.song_collect);
        	lyricLayout = rootView.findViewById(R.id.lyric_layout);
        	lyricBackShadow = rootView.findViewById(R.id.lyric_back_shadow_image);
        	lyricCloseImage = rootView.findViewById(R.id.lyric_close_image);
        	
        	lyricView = (SingleRowLyricView)rootView.findViewById(R.id.lyric_view);
            lyricView.setFocusable(false);
            lyricView.setTextSize(NetworkUtils.spToPx(context, 16.0F));
            lyricView.setFrontColor(Color.parseColor("#FFF800"));
            lyricView.setBackgroundColor(Color.WHITE);
            lyricController.bindView(lyricView);
            
            lyricLayout.setVisibility(View.GONE);
            
            lyricLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					toggleLyricPanel();
				}
			});
            lyricBackShadow.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					toggleLyricPanel();
				}
			});
            lyricCloseImage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					lyricLayout.setVisibility(View.GONE);
					
		            UmsReporter.report(context, "fx_click_liveroom_recognizesong_lrcboard_close");

				}
			});
            
            collectButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onCollectClick();
				}
			});
            
            songTitleText.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onCollectClick();
				}
			});
        }
        
    }

	private void onCollectClick() {
		UmsReporter.report(context, "fx_click_liveroom_favoritebtn");

		// A positive id counts as logged in; otherwise a login prompt is shown.
		if (GlobalUser.getKugouId() > 0) {
			collectSong();
		} else {
			showLoginDialog();
		}

	}

	private void showLoginDialog() {

		String msgString = "收藏歌曲请先登录";
		dialog = DialogUtils.showConfirmDialog(context, msgString, "登录", "取消",
				new DialogClickListener() {

					public void onOKClick(Dialog dialog) {
						// Remembers the song so onLoginSuccess can collect it once login
						// completes.
						loginCollectSong = currentSong;
						UmsReporter.report(context, ConfigKeys.loginClickEvent);
						context.startActivity(new Intent(context,KgUserLoginAndRegActivity.class));

						dialog.dismiss();

					}

					public void onCancelClick(Dialog dialog) {
						loginCollectSong = null;
						dialog.dismiss();
					}
				});
	}
	
	private void collectSong() {
		// Nothing happens unless the current song is fully recognized; a match with
		// pendingCollectSong skips the confirm dialog.
		if (currentSong != null && currentSong.isFullyRecognized()) {
			if (currentSong.isSameSong(pendingCollectSong)) {
				addToFavorite();
			} else {
				// Names over 10 characters are cut to their first 10 plus an ellipsis, so a
				// 12-character name shows 10 characters then "…".
				String songDownload = (currentSong.songName.length() > 10 ? (currentSong.songName
						.substring(0, 10) + "…") : currentSong.songName);
				String msgString = String.format("是否收藏 %s ?", songDownload);
				dialog = DialogUtils.showConfirmDialog(context, msgString,
						"收藏", "取消", new DialogClickListener() {

							public void onOKClick(Dialog dialog) {
								dialog.dismiss();
								addToFavorite();
							}

							public void onCancelClick(Dialog dialog) {
								dialog.dismiss();
							}
						});
			}
		}

	}
	
	private void addToFavorite() {
		try {
			// Passes the displayed song name together with the recognized singer, hash and format,
			// plus songLength, to SongDownloader; any exception is swallowed.
			if (currentSong.isFullyRecognized()) {
				String songName = currentSong.songName; // 填写正常的歌名
				String artistName = currentSong.recSingerName; // 识别返回的歌手名
				String hash = currentSong.recSongHash; // 识别返回的hash值
				long timelength = currentSong.songLength; // 歌曲时长
				int bitrate = currentSong.recFormat; // 识别返回的格式
				String from = "FanxingLiveRoom";

				SongDownloader
						.download(songName, artistName, hash, timelength,
								bitrate, from, new DownloadCallback() {
								});

			}

		} catch (Exception e) {
		}

	}
	


	/**
	 * Does nothing while the panel is not shown; otherwise it shows the controls if they are
	 * hidden, or hides them at once.
	 */
	private void toggleLyricPanel() {
		
		if (!lyricLayout.isShown()) {
			return;
		}

		if (!lyricBackShadow.isShown()) {
			showLyricControls();
		} else {
			hideControlsDelayed(0);
		}
		
		UmsReporter.report(context, "fx_click_liveroom_recognizesong_lrcboard");

	}

	private void showLyricControls() {
		lyricBackShadow.setVisibility(View.VISIBLE);
		lyricCloseImage.setVisibility(View.VISIBLE);
		
		hideControlsDelayed(5000);
	}

	/**
	 * A delay of zero hides the controls immediately; any other value posts the hide after 5000
	 * ms, replacing a pending one.
	 */
	private void hideControlsDelayed(int delay) {
		handler.removeCallbacks(hideControlsRunnable);
		if(delay==0){
			hideControlsRunnable.run();
		}else{
			handler.postDelayed(hideControlsRunnable, 5000);
		}
	}
	
	/**
	 * Clears the listeners set in bindViews, so it needs the views to have been bound.
	 */
	public void unbindListeners(){
    	lyricLayout.setOnClickListener(null);
    	lyricBackShadow.setOnClickListener(null);
    	lyricCloseImage.setOnClickListener(null);
    	collectButton.setOnClickListener(null);
    	
    	songTitleText.setOnClickListener(null);
		
	}


	


	/**
	 * Holds fields from two messages: the recognition message fills the first group and the info
	 * message fills the rec* group.
	 */
	private class RecognizedSong{
		
		
		/**来自识别歌名消息**/
		
		public String songName;//歌名
		public String singerName; //歌手
		public String songHash;//识别码
		public long songLength;//歌曲长度
		public long position;//当前歌词播放到的位置
		public int from;//识别来源
		
		/**来自识别信息消息**/
		public int recFormat;//识别格式
		public int recSize;//识别歌曲大小
		public String recSongHash;//识别hash
		public String recSingerName;//识别歌手名称
		public String recSongName;//识别歌名
		
		
		/**
		 * Matches on hash or name, ignoring case. An empty own value never matches, and a null
		 * argument returns false.
		 */
		public boolean isSameSong(RecognizedSong song){
			return matchesHash(song)||matchesName(song);
		}
		
        private boolean matchesName(final RecognizedSong song)
        {
            return song != null && !TextUtils.isEmpty(songName)
                    && songName.equalsIgnoreCase(song.songName);
        }
        
        private boolean matchesHash(final RecognizedSong song)
        {
            return song != null && !TextUtils.isEmpty(songHash)
                    && songHash.equalsIgnoreCase(song.songHash);
        }
		
		
		/**
		 * 是否歌曲信息不完整
		 **/
		public boolean isIncomplete() {
			return TextUtils.isEmpty(songName) 
					|| TextUtils.isEmpty(singerName)
					|| TextUtils.isEmpty(songHash);
		}
		
		/**是否有已识别完整信息**/
		public boolean isFullyRecognized(){
			// Requires the info message's name to equal the recognized name exactly, with case
			// mattering, plus a non-empty recognized hash and a recFormat of 128.
			return !TextUtils.isEmpty(songName)&&!TextUtils.isEmpty(recSongName)&&songName.equals(recSongName)
					&&!TextUtils.isEmpty(recSongHash)
					&&recFormat==128;
		}
		
		@Override
		public String toString() {
			// The rec* values are appended without separators between them.
			StringBuilder sb = new StringBuilder();
			sb.append("mSongName:" + songName + ",");
			sb.append("mSingerName:" + singerName + ",");
			sb.append("mSongHash:" + songHash + ",");
			sb.append("mSongLength:" + songLength + ",");
			sb.append("mPosition:" + position + ",");
			sb.append("mFrom:" + from);
			
			sb.append("[Recognize]:");
			sb.append("mRecFormat:" + recFormat);
			sb.append("mRecSize:" + recSize);
			sb.append("mRecSongHash:" + recSongHash);
			sb.append("mRecSingerName:" + recSingerName);
			sb.append("mRecSongName:" + recSongName);
			
			return sb.toString();
		}
	}
    
}
