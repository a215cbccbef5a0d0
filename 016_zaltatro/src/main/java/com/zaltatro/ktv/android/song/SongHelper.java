/*
 * Finds a lyric file for a song, either from local storage when a usable one is recorded, or by
 * searching online and downloading the first candidate. getLyric and getDefaultLyric look at the
 * lyric records stored under the song hash and at the file's age. They then either answer at once
 * or call searchLyric. A search hit goes to downloadKrc, which writes the bytes to the path from
 * getLyricPath, records them as the default lyric and reports the path. When either network step
 * gives up, it falls back to a file already on disk, and results arrive through LyricListener as
 * onLyricReady or onFailure.
 */
package com.zaltatro.ktv.android.song;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.ktv.android.common.constant.HttpIpConfig;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.kugou.DownloadLyricProtocol;
import com.zaltatro.ktv.android.protocol.kugou.SearchLyricProtocol;
import com.zaltatro.ktv.android.protocol.kugou.entity.SearchLyricEntity;
import com.zaltatro.ktv.android.protocol.kugou.entity.SearchLyricSubEntity;
import com.zaltatro.ktv.framework.common.entity.LyricInfo;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.ktv.framework.service.BackgroundServiceUtil;
import com.zaltatro.ktv.report.ResultReporter;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.io.File;
import java.util.List;

/** 
* @ClassName: SongHelper 
* @Description: 歌词下载
*/
public class SongHelper {
	
	/**
	 * Every call site checks the listener for null before calling it, so callers may pass null.
	 */
	public interface LyricListener extends LyricFailureListener {
		void onLyricReady(final String lyricPath, final String lyricId);
	}
		
	public interface LyricFailureListener {
		void onFailure();
	}
	
	/**
	 * 获取歌词文件
	 * @param context 上下文
	 * @param songHash 歌曲hash
	 * @param timeLength 歌曲时长
	 * @param listener
	 */
	public static void getLyric(final Context context, final int songId, final String singerName, final String songName, final long timeLength, String songHash, final LyricListener listener) {
		if(TextUtils.isEmpty(songHash)) {
			if(listener != null) {
				LogUtil.error("SongHelper getLyric fail-> hashKey is null");
				listener.onFailure();
			}
			return;
		}
		// The hash is lower-cased before any query, and this same lower-case value is what
		// downloadKrc later stores in the record.
		songHash = songHash.toLowerCase();
		//先获取本地歌词
		LyricFilePath lyricFilePath = queryLyricFile(songHash);
		// Only an in-use record skips the search. A default record, or none at all, goes through
		// the freshness check: for example, a default file written 23 hours ago is served as it
		// is, while one written 25 hours ago triggers a new search.
		if(TextUtils.isEmpty(lyricFilePath.filePath) || lyricFilePath.isDefault) { //没有真实歌词，去在线搜索歌词
			if(isLyricFresh(lyricFilePath.filePath)) {//歌词在24小时新鲜时间内
				if(listener != null) {
					listener.onLyricReady(lyricFilePath.filePath, lyricFilePath.lyricId);
				}
				// The #2 suffix marks a lyric served from a file already on disk; here it is keyed
				// by the song id.
				KtvStatistics.onEvent(context, "ktv_krc_coverage_rate", songId + "#2");
			} else {//搜索歌词
				// For example, singer A and song B give the search keyword "A - B".
				String keyword = String.format("%s - %s", singerName, songName);
				searchLyric(context, keyword, timeLength,songHash, false, listener);
			}
		} else {//不用搜索线上歌词，直接显示本地歌词
			// An in-use record is taken without any online search, but its file must still exist
			// and be non-empty, or the caller gets onFailure.
			if(FileUtils.isFileExist(lyricFilePath.filePath) && FileUtils.getFileSize(lyricFilePath.filePath) > 0) {
				if(listener != null) {
					listener.onLyricReady(lyricFilePath.filePath, lyricFilePath.lyricId);
				}
			} else {
				if(listener != null) {
					listener.onFailure();
				}
			}
		}
	}
	
	/**
	 * 获取默认歌词文件
	 * @param context 上下文
	 * @param songId 歌曲ID
	 * @param timeLength 歌曲时长
	 * @param listener
	 */
	public static void getDefaultLyric(final Context context, final int songId, final String singerName, final String songName, final long timeLength, String songHash, final LyricListener listener) {
		if(TextUtils.isEmpty(songHash)) {
			if(listener != null) {
				LogUtil.error("SongHelper getDefaultLyric fail-> hashKey is null");
				listener.onFailure();
			}
			return;
		}
		songHash = songHash.toLowerCase();
		//先获取默认歌词
		final LyricFilePath lyricFilePath = queryDefaultLyricFile(songHash);
		if(isLyricFresh(lyricFilePath.filePath)) {//歌词在24小时新鲜时间内
			if(listener != null) {
				listener.onLyricReady(lyricFilePath.filePath, lyricFilePath.lyricId);
			}
		} else {//搜索歌词
			String keyword = String.format("%s - %s", singerName, songName);
			searchLyric(context, keyword, timeLength, songHash, true, listener);
		}
	}
	
	
	/**
	 * 搜索在线歌词
	 * @param timeLength
	 * @param songHash
	 * @param onlyDefault
	 * @param listener
	 */
	private static void searchLyric(final Context context, final String keyword, final long timeLength, final String songHash, final boolean onlyDefault, final LyricListener listener) {
		// The callback counts its own attempts, so together with the "< 3" check each lookup makes
		// at most three search requests.
		SearchLyricProtocol protocol = new SearchLyricProtocol(context);
		// The duration is multiplied by 1000 before it is sent; for example, 240 becomes 240000.
		protocol.search("no", keyword, timeLength*1000L, songHash, new SearchLyricProtocol.SearchLyricCallback() {
			
			@Override
			public void onSuccess(SearchLyricEntity object) {
				LogUtil.info("SongHelper SearchLyricProtocol success");
				List<SearchLyricSubEntity> lst = object.getCandidates();
				if(lst != null && lst.size() != 0) {
					// Only the first candidate is used. It must carry both an id and an access
					// key, because the download needs both.
					SearchLyricSubEntity lyricSubEntity = lst.get(0);
					if(lyricSubEntity != null && !TextUtils.isEmpty(lyricSubEntity.getId()) && !TextUtils.isEmpty(lyricSubEntity.getAccesskey())) {
						ResultReporter.reportSuccess(context, 10021);
						//歌词覆盖率统计
						KtvStatistics.onEvent(context, "ktv_krc_coverage_rate", lyricSubEntity.getId() + "#1");
						startDownloadKrc(context, songHash, lyricSubEntity, onlyDefault, listener);
					} else {
						if(listener != null) {
							listener.onFailure();
						}
					}
				} else {
					if(listener != null) {
						listener.onFailure();
					}
					//没有歌词
					KtvStatistics.onEvent(context, "ktv_krc_coverage_rate", "#0");
				}
			}
			
			private int retryCount = 1;

			@Override
			public void onFail(int statusCode, String msg, ErrorType errorType) {
				LogUtil.error("SongHelper SearchLyricProtocol fail errorCode:" + statusCode + " msg:" + msg);
				// A failure reported with status 200 is not retried and goes straight to the
				// fallback below.
				if(statusCode != 200 && retryCount < 3) {//重试次数小于3时重试
					retryCount ++;
					new SearchLyricProtocol(context).search("no", keyword, timeLength*1000L, songHash, this);
				} else {//不再重试，直接读取已经下载过的歌词文件
					//先获取本地歌词
					LyricFilePath lyricFilePath;
					// The fallback reads the same kind of record the caller asked for: only the
					// default one for getDefaultLyric, otherwise in-use before default.
					if(onlyDefault) {
						lyricFilePath = queryDefaultLyricFile(songHash);
					} else {
						lyricFilePath = queryLyricFile(songHash);
					}
					if(FileUtils.isFileExist(lyricFilePath.filePath) && FileUtils.getFileSize(lyricFilePath.filePath) > 0) {
						if(listener != null) {
							listener.onLyricReady(lyricFilePath.filePath, lyricFilePath.lyricId);
						}
						KtvStatistics.onEvent(context, "ktv_krc_coverage_rate", lyricFilePath.lyricId + "#2");
					} else {
						//搜索失败
						KtvStatistics.onEvent(context, "ktv_krc_coverage_rate", "#3");
						
						// Network errors and status-200 failures are not passed to reportFailure,
						// but the listener still gets onFailure.
						if(errorType != ErrorType.NETWORK && statusCode != 200) {
							ResultReporter.reportFailure(context, 10021);
						}
						if(listener != null) {
							listener.onFailure();
						}
					}
				}
			}
		});
	}

	/**
	 * 开始下载krc
	 * @param context
	 * @param songId
	 * @param searchLyricSubEntity
	 * @param onlyDefault
	 */
	private static void startDownloadKrc(final Context context, final String songId, final SearchLyricSubEntity searchLyricSubEntity, final boolean onlyDefault, final LyricListener listener) {
		downloadKrc(context, songId, searchLyricSubEntity, onlyDefault, listener);
	}
	
	
	/**
	 * 下载KRC
	 * @param searchLyricSubEntity
	 * @param onlyDefault
	 */
	private static void downloadKrc(final Context context, final String songId, final SearchLyricSubEntity searchLyricSubEntity, final boolean onlyDefault, final LyricListener listener) {
		// songId here holds the lower-cased song hash passed down from searchLyric, and it is
		// stored as the record's song hash.
		DownloadLyricProtocol protocol = new DownloadLyricProtocol(context);
		protocol.download(searchLyricSubEntity.getId(), searchLyricSubEntity.getAccesskey(), new DownloadLyricProtocol.DownloadLyricCallback() {
			
			@Override
			public void onSuccess(byte[] data) {
				LogUtil.info("SongHelper doDownloadKrc success->" + data.length);
				//歌词文件路径
				String krcFilePath = getLyricPath(searchLyricSubEntity.getId());
				//保存下载完成的歌词文件
				FileUtils.writeFile(krcFilePath, data);
				//根据新的歌词文件，同步数据库数据
				LyricInfo entity = new LyricInfo();
				// The record is saved as default and not in use. queryLyricFile therefore later
				// returns it with isDefault true, and getLyric searches again once the file is
				// more than 24 hours old.
				entity.setIsDefault(1);
				entity.setInUse(0);
				entity.setSongHash(songId);
				entity.setLyricId(searchLyricSubEntity.getId());
				entity.setAdjust(searchLyricSubEntity.getAdjust());
				entity.setDuration(searchLyricSubEntity.getDuration());
				BackgroundServiceUtil.syncLyricInfo(entity);
				LogUtil.info("lyricAdjust request" +  searchLyricSubEntity.getAdjust());
				 if(listener != null) {
					listener.onLyricReady(krcFilePath, searchLyricSubEntity.getId());
				 }
			}

			// This has the same limit as the search: it retries at counts 1 and 2, the third
			// failure falls through, and a status-200 failure is never retried.
			private int retryCount = 1;

			@Override
			public void onFail(int statusCode, String msg, ErrorType errorType) {
				LogUtil.error("SongHelper DownloadLyricProtocol fail errorCode:" + statusCode + " msg:" + msg);
				if(statusCode != 200 && retryCount < 3) {//重试次数小于3时重试
					retryCount ++;
					new DownloadLyricProtocol(context).download(searchLyricSubEntity.getId(), searchLyricSubEntity.getAccesskey(), this);
				} else {//不用下载歌词文件，直接读取
					// A file left at this id's path by an earlier download is served instead of a
					// failure.
					String krcFilePath = getLyricPath(searchLyricSubEntity.getId());
					if(FileUtils.isFileExist(krcFilePath) && FileUtils.getFileSize(krcFilePath) > 0) {
						if(listener != null) {
							listener.onLyricReady(krcFilePath, searchLyricSubEntity.getId());
						}
					} else {
						if(listener != null) {
							listener.onFailure();
						}
					}
				}
			}
		});
	}
	
	/**
	 * 请求下载歌词
	 * @param context
	 * @param lyricId
	 * @param accesskey
	 */
	public static void requestDownloadLyric(Context context, final String lyricId, String accesskey, final LyricListener listener) {
		if(TextUtils.isEmpty(lyricId) || TextUtils.isEmpty(accesskey)) {
			if(listener != null) {
				LogUtil.error("SongHelper requestDownloadLyric lyricId or accesskey is null");
				listener.onFailure();
			}
			return;
		}
		// A non-empty file at the id's path skips the network. Otherwise the download is tried
		// once; unlike downloadKrc, there is no retry and no database record is written.
		String krcFilePath = getLyricPath(lyricId);
		if( FileUtils.isFileExist(krcFilePath) && FileUtils.getFileSize(krcFilePath) > 0 ) {
			if(listener != null) {
				listener.onLyricReady(krcFilePath, lyricId);
			}
		} else {
			DownloadLyricProtocol protocol = new DownloadLyricProtocol(context);
			protocol.download(lyricId, accesskey, new DownloadLyricProtocol.DownloadLyricCallback() {
				
				@Override
				public void onSuccess(byte[] data) {
					LogUtil.info("SongHelper requestDownloadLyric success->" + data.length);
					//保存歌词文件
					String krcFilePath = getLyricPath(lyricId);
					FileUtils.writeFile(krcFilePath, data);
					 if(listener != null) {
						listener.onLyricReady(krcFilePath, lyricId);
					 }
				}
				@Override
				public void onFail(int statusCode, String msg, ErrorType errorType) {
					LogUtil.error("SongHelper requestDownloadLyric fail errorCode:" + statusCode + " msg:" + msg);
					if(listener != null) {
						listener.onFailure();
					}
				}
			});
		}
	}
	
	public static String getLyricPath(String lyricId) {
		String krcFilePath = "";
		if(!TextUtils.isEmpty(lyricId)) {
			// For example, lyricId AB12 gives LYRIC_DIR + "lyric_ab12.krc". An empty or null id
			// gives an empty path.
			krcFilePath = HttpIpConfig.LYRIC_DIR + "lyric_" + lyricId.toLowerCase() + ".krc";
		}
		return krcFilePath;
	}
	
	public static LyricFilePath queryDefaultLyricFile(String songHash) {
		LyricFilePath lyricFilePath = new LyricFilePath();
		lyricFilePath.filePath = "";
		lyricFilePath.lyricId = "";
		if(!TextUtils.isEmpty(songHash)) {
			// Path and id stay empty when the hash is empty or there is no default record with an
			// id; isDefault is never set here, so it stays false.
			LyricInfo lyricInfo = BackgroundServiceUtil.queryDefaultLyric(songHash);
			if(lyricInfo != null && !TextUtils.isEmpty(lyricInfo.getLyricId())) {
				lyricFilePath.filePath = getLyricPath(lyricInfo.getLyricId());
				lyricFilePath.lyricId = lyricInfo.getLyricId();
			}
		}
		return lyricFilePath;
	}
	
	public static long getLyricAdjust(String songId) {
		long i = 0;
		// 获取使用歌词
		if (!TextUtils.isEmpty(songId)) {
			// Uses the in-use record's adjust if there is one, else the default record's, else 0.
			// When several records carry the same flag, the last one in the list wins.
			List<LyricInfo> lyricInfoEntityList = BackgroundServiceUtil.queryAllLyricBySongHash(songId);
			if (!ListUtils.isEmpty(lyricInfoEntityList)) {
				LyricInfo defaultLyric = null;
				LyricInfo useLyric = null;
				for (LyricInfo entity : lyricInfoEntityList) {
					if (entity != null && entity.getIsDefault() == 1) {
						defaultLyric = entity;
					}
					if (entity != null && entity.getInUse() == 1) {
						useLyric = entity;
					}
				}
				if (useLyric != null) {
					i = useLyric.getAdjust();
				} else if (defaultLyric != null) {
					i = defaultLyric.getAdjust();
				}
			}
		}
		return i;
	}
	
	/**
	 * 查询歌词文件
	 * @param songHash
	 * @return
	 */
	public static LyricFilePath queryLyricFile(String songHash) {
		LyricFilePath lyricFilePath = new LyricFilePath();
		lyricFilePath.filePath = "";
		lyricFilePath.lyricId = "";
		if(!TextUtils.isEmpty(songHash)) {
			List<LyricInfo> lyricInfoEntityList = BackgroundServiceUtil.queryAllLyricBySongHash(songHash); 
			if(!ListUtils.isEmpty(lyricInfoEntityList)) {
				LyricInfo defaultLyric = null;
				LyricInfo useLyric = null;
				// Same selection as getLyricAdjust: in-use beats default, and later entries
				// override earlier ones. isDefault tells the caller which kind was chosen, and
				// with neither the path and id stay empty.
				for(LyricInfo entity : lyricInfoEntityList) {
					if(entity != null && entity.getIsDefault() == 1) {
						defaultLyric = entity;
					}
					if(entity != null && entity.getInUse() == 1) {
						useLyric = entity;
					}
				}
				if(useLyric != null) {
					lyricFilePath.filePath = getLyricPath(useLyric.getLyricId());
					lyricFilePath.lyricId = useLyric.getLyricId(); 
					lyricFilePath.isDefault = false;
				} else if(defaultLyric != null) {
					lyricFilePath.filePath = getLyricPath(defaultLyric.getLyricId());
					lyricFilePath.lyricId = defaultLyric.getLyricId();
					lyricFilePath.isDefault = true;
				}
			}
		}
		return lyricFilePath;
	}
	
	/**
	 * 判断歌词是否在24小时有效期内
	 * @param filePath
	 * @return
	 */
	private static boolean isLyricFresh(String filePath){
		if(FileUtils.isFileExist(filePath) && FileUtils.getFileSize(filePath) > 0){
        	File krcFile = new File(filePath);
        	long lastModifiedTime = krcFile.lastModified();
        	long currentTime = System.currentTimeMillis();
        	// A modification time of 0, or one later than now, counts as stale. 1000*60*60*24 is
        	// 86,400,000 ms, which fits in an int.
        	if(lastModifiedTime > 0 &&  currentTime > lastModifiedTime && currentTime - lastModifiedTime < 1000 * 60 * 60 * 24) {//歌词在24小时新鲜时间内
        		return true;
        	} else {
        		return false;
        	}
		} else {
			return false;
		}
	}
	
}
