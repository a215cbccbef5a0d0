/*
 * Shows a single-row scrolling lyric for the song now playing in the live room, driven by JSON
 * change-song messages. handleChangeSong parses a message into a SongLyricEntity and ignores
 * repeats of the current song. replayLyric then finds the .krc file in the krc cache directory, or
 * requests it and writes it there through a temp file. Once a file is present and the helper is
 * showing, playLyric inflates the stub views, loads the lyric into the LyricManager and starts a
 * Handler loop. The loop adds elapsed wall-clock time to positionMs and seeks the manager to it.
 * onViewCreated must hand over the ViewStub first, because initViews does nothing while lyricStub
 * is null.
 */
package com.zaltatro.fanxing.mobilelive.viewer.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.zaltatro.common.utils.MediaFile;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.liveroom.helper.LiveDirUtils;
import com.zaltatro.fanxing.mobilelive.widget.MarqueeTextView;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.framework.lyric.LyricManager;
import com.zaltatro.framework.lyric.LyricInfo;
import com.zaltatro.framework.lyric.SingleRowLyricView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;

import org.json.JSONObject;
import com.zaltatro.fanxing.R;

/**
 * 直播间观众页面歌词显示
 */
public class SongLyricHelper extends BaseLiveRoomView
{
	private ViewStub lyricStub;
	private View lyricLayout;
	/**
	 * Set once the stub is inflated; initViews returns early after that, and hideLyricView does
	 * nothing before it, so the view fields are only used after this is true.
	 */
	private boolean viewInflated;
	private TextView songLabel;
	private MarqueeTextView songNameView;
	/**
	 * Nulled in onDestroy; every later use (renderLyric, playLyric) checks for null and does
	 * nothing.
	 */
	private LyricManager lyricController = LyricManager.getInstance(); 	// 歌词控制器
	private SingleRowLyricView lyricView;	 	// 单行滚动歌词view
	/**
	 * Absolute path of the usable .krc file for the current song, set by loadCachedKrc or the
	 * download callback; null when no non-empty cached file exists. trimCache never deletes the
	 * file at this path.
	 */
	private String krcPath; 					// krc歌词文件
	private boolean lyricLoaded; 				// 是否已经加载歌词文件
	private SongLyricEntity currentEntity; 		// 当前被选中用来显示歌词的文件信息
	/**
	 * Seeded from the entity's position, possibly rebuilt for from 3, then advanced by the ticker
	 * and compared against songLength.
	 */
	private long positionMs = 0; 				// 当前播放位置
	private boolean playing = false; 			// 当前是否正在播放
	private boolean showLyric = true;	 		// 是否显示歌词
	private boolean paused = false; 			// 是否暂停
	private long requestStartTime; 				// 开始获取 krc 歌词的时间
	private long cacheElapsed; 					// 获取 krc 文件的用时
	/**
	 * Written by scheduleNextTick just before each post, so the next tick can add the real time
	 * that passed.
	 */
	private long lastTickTime; 					// 上一次刷新的时间
	/**
	 * Static, so it is shared by all instances: the cache size check runs only on the first
	 * loadCachedKrc in the process.
	 */
	private static boolean cacheChecked = false; // 是否已经检查过缓存大小

	public SongLyricHelper(Activity activity)
	{
		super(activity);
	}

	@Override
	public void onViewCreated(View view)
	{
		super.onViewCreated(view);
		// The view given here must be the ViewStub that holds the lyric layout, or this cast
		// throws.
		lyricStub = (ViewStub) view;

	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		if(lyricController!=null){
			lyricController.release();
			// After this, renderLyric and playLyric skip all lyric work.
			lyricController = null;
		}
		
		handler.removeCallbacks(progressTicker);
	}

	public void stopTicker()
	{
		handler.removeCallbacks(progressTicker);
	}

	@Override
	public void onShow()
	{
		super.onShow();
		// Restarts from the first row and seeks to the current position; this has no effect until
		// a lyric has loaded and the views exist.
		renderLyric(true);
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}
	
	/**
	 * Parsed from the message's content.data object; songLength bounds the ticker, and position
	 * seeds positionMs.
	 */
	private static class SongLyricEntity
	{
		public String songName;			// 歌曲名称
		public String singerName;		// 歌手名称
		public String songHash; 		// 歌曲 hash
		public long songLength;			// 歌曲时长
		public long position;			// 开始位置
		public int from;				// 来源 from，2、繁星伴奏

		@Override
		public String toString()
		{
			StringBuilder sb = new StringBuilder();
			sb.append("mSongName:").append(songName).append(",");
			sb.append("mSingerName:").append(singerName).append(",");
			sb.append("mSongHash:").append(songHash).append(",");
			sb.append("mSongLength:").append(songLength).append(",");
			sb.append("mPosition:").append(position).append(",");
			sb.append("mFrom:").append(from);
			return sb.toString();
		}

		/**
		 * 若 mSongName 或者 mSongHash 为空，则认为无效
		 */
		public boolean isInvalid()
		{
			// optString yields an empty string for a missing key, so a message without songName or
			// songHash is invalid and clears the lyric.
			return TextUtils.isEmpty(songName) || TextUtils.isEmpty(songHash);
		}
	}
	
	// 描述：定时推进播放位置并刷新歌词
	private Runnable progressTicker = new Runnable()
	{
		@Override
		public void run()
		{
			// Stops the loop, without rescheduling, when the song was cleared, the position ran
			// past songLength, or the paused flag is set.
			if (currentEntity == null || positionMs > currentEntity.songLength || paused)
			{
				hideLyricView();
				return;
			}
			if (lastTickTime > 0)
			{
				// Measured from when the tick was posted, so a late Handler does not lose time.
				// Example: posted at 1000 ms and run at 1210 ms adds 210 to positionMs.
				long delta = System.currentTimeMillis() - lastTickTime;
				// A clock that went backwards gives no step instead of moving the lyric back.
				if (delta > 0)
				{
					positionMs += delta;
				}
			}
			refreshLyric();
			scheduleNextTick(200);
		}
	};

	private Handler handler = new Handler();

	private void scheduleNextTick(long delay)
	{
		// Removing first keeps a single pending tick, so calling playLyric again while the loop
		// runs does not start a second loop.
		handler.removeCallbacks(progressTicker);
		lastTickTime = System.currentTimeMillis();
		handler.postDelayed(progressTicker, delay);
	}

	/**
	 * 描述：按当前播放位置刷新歌词
	 */
	private void refreshLyric()
	{
		renderLyric(false);
	}
	
	/**
	 * 刷新歌词控制器
	 * 
	 * @param resetRow :是否重置歌词行  true：重置
	 * 
	 */
	private void renderLyric(boolean resetRow)
	{
		// All four must hold; before inflation, after destroy, or before a lyric loads, the call
		// does nothing.
		if (viewInflated && !destroyed && lyricLoaded && lyricController!=null)
		{
			if (resetRow){
				lyricController.reset();
			}
			lyricController.seekTo(positionMs);
			lyricController.refresh();
		}
	}

	/**
	 * 1、描述：解析消息，检测歌词是否重复 2、流程：先解析歌词文件SongLyricEntity，然后判断是否重复
	 */
	public void handleChangeSong(String msg)
	{
		String tag = "SongLyricHelper";
		Logger.log(tag, "--------------------------------------------------------");
		SongLyricEntity entity = parseSongLyric(msg);
		Logger.log(tag, "handleChangeSong->parsed SongLyricEntity:" + entity);
		Logger.log(tag, "handleChangeSong->mCurEntity SongLyricEntity:" + currentEntity);
		// 解析失败则不处理
		if (entity == null){
			return;
		}
		//当前主播进入房间无伴奏
		if(entity.isInvalid()){
			Logger.log(tag,"entity is empty,hideLyricView");
			// Clearing currentEntity also makes a pending download for the old song drop its
			// result.
			currentEntity = null;
			hideLyricView();
			return;
		}
		
		// 先判断是不是之前的歌词文件
		if (currentEntity != null)
		{
			boolean isSame = false;
			// A match on either hash or name counts as the same song, so the new message's
			// position is ignored and the running loop carries on.
			isSame = entity.songHash.equals(currentEntity.songHash) || entity.songName.equals(currentEntity.songName);
			if (isSame){
				Logger.log(tag, "same song");
				return;
			}
		}

		// 为currentEntity赋值并且播放歌词
		Logger.log(tag, "replayLyric");
		currentEntity = entity;
		// Copied before replayLyric, which may overwrite it for from 3.
		positionMs = currentEntity.position;
		replayLyric();
	}

	/**
	 * 描述：播放歌词文件 1、请求歌词文件krc 2、请求成功 2.1 缓存到本地路径 2.2 更新成员变量 3、请求失败 4、最后播放歌词，显示控制器
	 */
	private void replayLyric()
	{
		// Stops the previous song's loop and hides its lyric while the new file is found or
		// fetched.
		hideLyricView();
		// Entities with from 2 get no lyric at all.
		if (currentEntity == null || currentEntity.from == 2)
		{
			Logger.log("SongLyricHelper", "replayLyric, but is \u7e41\u661f\u4f34\u594f, back.");
			return;
		}
		// 请求歌词
		requestStartTime = System.currentTimeMillis();
		//缓存中获取已经播放过的krc歌词
		if (loadCachedKrc(currentEntity.songHash))
		{
			Logger.log("SongLyricHelper", String.format("found cached krc file,song name:%s,file:%s", currentEntity.songName,
					krcPath));
			// For from 3, the position is rebuilt as 11000 + 64 × position + elapsed time.
			// Example: position 5 with 20 ms elapsed gives 11000 + 320 + 20 = 11340.
			cacheElapsed = (System.currentTimeMillis() - requestStartTime);
			// from 为 3 时需要重新计算播放位置
			if (currentEntity.from == 3)
			{
				// 播放位置 = 11000 + 64 * position + 获取耗时
				positionMs = 11000 + 64 * currentEntity.position + cacheElapsed;
			}
			// When not showing, only krcPath is kept; in the code shown here, playback then starts
			// only through setLyricVisible(true).
			if (isShowing)
			{
				playLyric();
			}
		}
		else
		{
			// 缓存中没有，通过接口进行数据请求
			String keyword = null;
			if (!TextUtils.isEmpty(currentEntity.singerName))
			{
				// Example: singer "A" and song "B" give the keyword "A - B"; with an empty singer
				// the keyword is just "B".
				keyword = String.format("%s - %s", currentEntity.singerName, currentEntity.songName);
			}
			else
			{
				keyword = currentEntity.songName;
			}
			com.zaltatro.fanxing.pro.imp.lyric.KrcRequestProtocol helper = new com.zaltatro.fanxing.pro.imp.lyric.KrcRequestProtocol(activity);
			// Captured so the callback can tell whether the song changed while the request was
			// pending.
			final SongLyricEntity requestedEntity = currentEntity;
			helper.requestLyric(keyword, currentEntity.songLength, currentEntity.songHash,
					new com.zaltatro.fanxing.pro.imp.lyric.KrcRequestProtocol.KrcCallback()
					{
						@Override
						public void onLyricData(byte[] data)
						{
							// currentEntity may have been cleared or replaced while the request was pending,
							// so the callback returns early.
							if (currentEntity == null || currentEntity != requestedEntity){	return;	}
							// 缓存krc数据
							File krcDir = getKrcDir(activity);
							File file = new MediaFile(krcDir, currentEntity.songHash + ".krc");
							// A hash whose file name resolves outside the krc directory is dropped
							// without writing.
							if (!isInsideDir(krcDir, file))
							{
								return;
							}
							String path = file.getAbsolutePath();
							// Data goes to a .temp file first, so a failed write never leaves a
							// .krc file that loadCachedKrc would accept.
							File fileTemp = new MediaFile(path + ".temp");
							if (fileTemp.exists())
							{
								fileTemp.delete();
							}

							boolean ifSuccess = writeFile(fileTemp.getAbsolutePath(), data);
							if (ifSuccess){
								fileTemp.renameTo(file);
								krcPath = path;
								Logger.log("SongLyricHelper", String.format("save krc file successful,song name:%s,file:%s",
										currentEntity.songName, krcPath));
								cacheElapsed = (System.currentTimeMillis() - requestStartTime);
								// from 为 3 时需要重新计算播放位置
								if (currentEntity.from == 3)
								{
									// 播放位置 = 11000 + 64 * position + 获取耗时
									positionMs = 11000 + 64 * currentEntity.position + cacheElapsed;
								}
								if (isShowing)
								{
									playLyric(); //播放歌词
								}
							}
							else{
								fileTemp.delete();
							}
						}

						@Override
						public void onFailure(int type, String errorMsg, ProtocolError errorType)
						{
							Logger.log("SongLyricHelper", "\u83b7\u53d6\u6b4c\u8bcd\u5931\u8d25\uff1a" + errorMsg);
						}
					});
		}
	}
	
	
	/**
	 * Returns true only when both the write and the flush finish; any exception gives false. The
	 * stream is closed in both cases.
	 */
	public static boolean writeFile(String filename, byte[] buf)
	{
		FileOutputStream fos = null;
		try
		{
			File f = new MediaFile(filename);
			fos = new FileOutputStream(f);
			fos.write(buf);
			fos.flush();
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
		finally
		{
			// The stream is closed whether or not write throws.
			if (fos != null)
			{
				FileUtils.closeQuietly(fos);
			}
		}
	}

	/**
	 * 清除缓存
	 */
	private void trimCache()
	{
		// Adds up the sizes of the .krc files; .temp files do not match the filter. Above 5 × 1024
		// × 1024 = 5,242,880 bytes, it deletes every .krc file except the one at krcPath.
		File lyricDir = getKrcDir(activity);
		if (lyricDir != null)
		{
			long total = 0;
			File[] files = lyricDir.listFiles(new FilenameFilter()
			{
				@Override
				public boolean accept(File dir, String name)
				{
					return name.endsWith(".krc");
				}
			});
			if (files != null)
			{
				for (File file : files)
				{
					if (file != null && file.isFile())
					{
						total += file.length();
					}
				}
			}

			// When called from loadCachedKrc, krcPath has just been set to the requested song's
			// file if it was cached, so that file survives the trim.
			String current = krcPath;
			if (total > 5 * 1024 * 1024)
			{
				if (files == null || files.length == 0)
					return;
				for (File file : files)
				{
					if (file.isFile() && !file.getAbsolutePath().equals(current))
					{
						file.delete();
					}
				}
			}
		}
	}

	/**
	 * 获取 krc 缓存目录，不存在则创建
	 * 
	 * @param context
	 * @return
	 */
	private File getKrcDir(Context context)
	{
		File dir = LiveDirUtils.getCacheDir(context, "krc");
		if (!dir.exists())
		{
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * 描述：缓存中加载歌词文件 1、在缓存的krc目录中查找是否存在当前播放的歌曲krc文件 2、如果存在且不为空，更新路径krcPath 3、为空则删除该文件
	 * 
	 * @param songHash
	 * @return
	 */
	private boolean loadCachedKrc(String songHash)
	{
		File dir = getKrcDir(activity);
		File file = new MediaFile(dir, songHash + ".krc");
		boolean ret = false;
		// A zero-length cached file counts as missing and is deleted, so the lyric is fetched
		// again.
		if (isInsideDir(dir, file) && file.exists())
		{
			if (file.length() > 0)
			{
				ret = true;
				krcPath = file.getAbsolutePath();
			}
			else
			{
				krcPath = null;
				file.delete();
			}
		}
		else
		{
			krcPath = null;
		}
		
		if (!cacheChecked)
		{
			cacheChecked = true;
			trimCache();
		}

		return ret;
	}

	private static boolean isInsideDir(File dir, File file)
	{
		try
		{
			String base = dir.getCanonicalPath();
			String target = file.getCanonicalPath();
			// The trailing separator keeps a sibling such as "krc2" from passing as inside "krc";
			// canonical paths resolve ".." first. An IOException counts as outside.
			return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		}
		catch (IOException e)
		{
			return false;
		}
	}

	private void playLyric()
	{
		if(lyricController==null){
			return;
		}
		// Views must exist before lyricLayout and lyricView are touched below.
		initViews();
		
		// 加载歌词解析文件LyricData2
		LyricInfo info = null;
		if (FileUtils.exists(krcPath))
		{
			try
			{
				info = lyricController.loadLyric(krcPath);
				// Set as soon as loadLyric returns, even if info or its lyrics are null.
				lyricLoaded = true;
				Logger.log("SongLyricHelper","load krc result:" + (info != null && info.lyrics != null));
			}
			catch (Throwable e)
			{
				Logger.log("SongLyricHelper", Log.getStackTraceString(e));
			}
		}
		if (info == null || info.lyrics == null){
			return;
		}
		// With showLyric off, the loop still runs and only the views stay hidden.
		if (showLyric)
		{
			lyricLayout.setVisibility(View.VISIBLE);
			lyricView.setVisibility(View.VISIBLE);
		}
		else
		{
			lyricLayout.setVisibility(View.GONE);
			lyricView.setVisibility(View.GONE);
		}

		//播放标示
		playing = true;
		// The message is built by resolveDelay(40); hideLyricView sends the one built by
		// resolveDelay(41).
		sendMessage(resolveDelay(40));

		lyricController.setLyricData(info.lyrics);
		lyricView.setLyricData(info.lyrics);

		paused = false;
		Logger.log("SongLyricHelper", "start play loop ...");
		// A delay of 0 runs the first tick right away; it seeks to positionMs before any time is
		// added.
		scheduleNextTick(0); //开始播放
	}

	/**
	 * 描述：隐藏歌词的view 1、重置播放标识 2、歌词显示控件隐藏
	 */
	private void hideLyricView()
	{
		// The ticker is only posted by playLyric after initViews, so there is nothing to stop
		// before inflation.
		if (!viewInflated){
			return;
		}
		playing = false;
		lyricView.setVisibility(View.GONE);
		// The layout also holds the song name, so it is hidden only when the song label is hidden
		// too.
		if (songLabel != null && songLabel.getVisibility() == View.GONE)
		{
			lyricLayout.setVisibility(View.GONE);
		}
		handler.removeCallbacks(progressTicker);
		sendMessage(resolveDelay(41));
	}
	
	/**
	 * 描述：更新界面是否显示
	 */
	public void setLyricVisible(boolean show)
	{
		// Stored even before inflation, so later playLyric and setSongName follow it.
		showLyric = show;
		if (lyricLayout == null){
			return;
		}
		
		if (show)
		{
			lyricLayout.setVisibility(View.VISIBLE);
			if (songNameView != null && !TextUtils.isEmpty(songNameView.getText()))
			{
				songNameView.setVisibility(View.VISIBLE);
				songLabel.setVisibility(View.VISIBLE);
			}
			// 播放歌词
			playLyric();
		}
		else
		{
			lyricLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 描述：解析消息到SongLyricEntity
	 */
	private SongLyricEntity parseSongLyric(String json)
	{
		Logger.log("SongLyricHelper", "parseSongLyric->" + json);
		SongLyricEntity entity = null;
		if (!TextUtils.isEmpty(json))
		{
			try
			{
				entity = new SongLyricEntity();
				JSONObject object = new JSONObject(json);
				// A missing content or data object gives null here; the exception that follows is
				// caught and the result becomes null.
				JSONObject content = object.optJSONObject("content");
				JSONObject data = content.optJSONObject("data");
				entity.songName = data.optString("songName");
				entity.singerName = data.optString("singerName");
				entity.songHash = data.optString("songHash");
				entity.songLength = data.optLong("songLength");
				entity.position = data.optLong("position");
				entity.from = data.optInt("from");
			}
			catch (Exception e)
			{
				entity = null;
				e.printStackTrace();
			}
		}
		return entity;
	}
	
	/**
	 * 描述：初始化控件view
	 */
	private void initViews()
	{
		if (lyricStub == null || viewInflated){
			return;
		}
		// A ViewStub can be inflated only once, which is why viewInflated guards this.
		View root = lyricStub.inflate();
		viewInflated = true;
		lyricLayout = root.findViewById(R.id.lyric_layout);
		lyricView = (SingleRowLyricView) root.findViewById(R.id.lyric_view);
		songLabel = (TextView) root.findViewById(R.id.song_label);
		songNameView = (MarqueeTextView) root.findViewById(R.id.song_name);

		lyricView.setTextSize(DensityUtil.sp2px(activity, 16.0F));
		int frontColor = activity.getResources().getColor(R.color.fx_mobile_live_lyric_front_color);
		int rearColor = activity.getResources().getColor(R.color.fx_white);
		lyricView.setFrontColor(frontColor);
		lyricView.setBackgroundColor(rearColor);
		lyricController.attachView(lyricView);
		
		// Every child starts hidden; setSongName and playLyric reveal them.
		songLabel.setVisibility(View.GONE);
		songNameView.setVisibility(View.GONE);
		lyricView.setVisibility(View.GONE);
	}
	
	/**
	 * 描述：设置歌名，如果显示歌词的话，同时显示歌名标签
	 */
	public void setSongName(String songName)
	{
		// Inflates the views even when no lyric has been played yet.
		initViews();
		if (songLabel != null && songNameView != null)
		{
			if (TextUtils.isEmpty(songName))
			{
				clearSongName();
			}
			else
			{
				// 格式化歌名，去掉歌名中的歌手
				if (songName.contains("-"))
				{
					// Keeps the text after the first "-". Example: "A - B" shows " B", and "A-B-C"
					// shows "B-C".
					songNameView.setText(songName.substring(songName.indexOf("-") + 1));
				}
				else
				{
					songNameView.setText(songName);
				}
				songNameView.setEnableMarquee(true);
				if (showLyric)
				{
					lyricLayout.setVisibility(View.VISIBLE);
					songLabel.setVisibility(View.VISIBLE);
					songNameView.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	/**
	 * 描述：清除歌名显示
	 */
	public void clearSongName()
	{
		if (songNameView == null || songLabel == null){
			return;
		}
		songNameView.setText("");
		songNameView.setEnableMarquee(false);
		songNameView.setVisibility(View.GONE);
		songLabel.setVisibility(View.GONE);
		// The layout is hidden only when the lyric line is hidden too.
		if (lyricView != null && lyricView.getVisibility() == View.GONE){
			lyricLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 描述：歌词是否正在播放显示
	 */
	public boolean isPlaying()
	{
		// True from a successful playLyric until the next hideLyricView.
		return playing;
	}
}
