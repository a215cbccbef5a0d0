/*
 * Bridges the KTV download layer to a listening-side screen. queryAllSong merges the
 * background-service song list with DownloadManager's download records. It caches the merged
 * SongInfo list as a hashKey map and as a list of finished SongInfoTing entries, then returns that
 * list. deleteSong, startSongDetailFragment and startSingSongFragment look songs up only in the
 * cached map, so queryAllSong must run first, and they see the state of the last query. A
 * registered receiver re-sends completed downloads as a ting-specific broadcast, and deletions
 * send a matching one, both carrying the hashKey under EXTRA_HASHKEY.
 */
package com.zaltatro.ktv.framework.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.filemanager.entity.DownloadState;
import com.zaltatro.common.filemanager.entity.KGFileDownloadInfo;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.download.DownloadManager;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;
import com.zaltatro.ktv.android.common.util.ActivityLoginChecker;
import com.zaltatro.ktv.android.song.activity.SongDetailFragment;
import com.zaltatro.ktv.android.song.activity.SongMainFragment;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.entity.SongInfoTing;
import com.zaltatro.ktv.framework.common.util.FilePathUtil;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.ktv.framework.common.util.SongInfoConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 已下载业务辅助  听版本
 *
 */
public class DownloadSongHelperForTing {
    /** 伴奏完成 */
    public final static String ACTION_ACCOMPANY_DOWNLOADED_FOR_TING = "action.accompany.downloaded.for.ting";
    /** 伴奏删除 */
    public final static String ACTION_ACCOMPANY_DELETEED_FOR_TING = "action.accompany.deleted.for.ting";
    /** 歌曲唯一标示 */
    public final static String EXTRA_HASHKEY = "extra.hashkey";
    static final String TAG = "DownloadSongHelperForTing";
	/**
	 * Single shared instance; every cached field below lives as long as it does.
	 */
	private static DownloadSongHelperForTing mInstance;
	private BroadcastReceiver mDownloadReceiver;
	protected Context mContext;
	/**
	 * Raw merged list from the last queryAllSong, never null after that call.
	 */
	protected List<SongInfo> selectedInfos;
	/**
	 * Keyed by hashKey and rebuilt on every queryAllSong; the lookup source for delete and the
	 * start methods.
	 */
	protected Map<String,SongInfo> downloadInfoMap;
	protected List<SongInfoTing> infosForTing;
	
	
	
    protected DownloadSongHelperForTing(Context context) {
        mContext = context;
        ActivityLoginChecker.check(mContext);
    }

	/**
	 * Creation is guarded by the class lock, so only the first caller's context is stored and
	 * later context arguments are ignored.
	 */
	public static DownloadSongHelperForTing getInstance(Context context){
		synchronized (DownloadSongHelperForTing.class) {
			if(mInstance==null){
				mInstance = new DownloadSongHelperForTing(context);
			}
			return mInstance;
		}
	}

    /**
     * 注册广播
     */
    public void registerBroadcastReceiver() {
        // The null check makes repeated registration a no-op, so only one receiver is ever
        // registered through this instance.
        if (mDownloadReceiver == null) {
            mDownloadReceiver = new DownloadReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.zaltatro.ktv.action.download");

            BroadcastHelper.registerReceiver(mDownloadReceiver, filter);
        }
    }
    /**
     * 解注册广播
     */
    public void unRegisterBroadcastReceiver() {
        if (mDownloadReceiver != null) {
            BroadcastHelper.unregisterReceiver(mDownloadReceiver);
            // Clearing the field lets a later registerBroadcastReceiver call create and register a
            // fresh receiver.
            mDownloadReceiver = null;
        }

    }
	
    /**
     * 删除伴奏文件后发送广播
     * @param hashKey
     */
    public void onSongDeleted(String hashKey) {
        Intent i = new Intent(ACTION_ACCOMPANY_DELETEED_FOR_TING);
        i.putExtra(EXTRA_HASHKEY, hashKey);
        BroadcastHelper.sendBroadcast(i);
    }
    
	/**
	 * 查询所有已下载
	 */
	public List<SongInfoTing> queryAllSong(){
        DownloadManager instance = DownloadManager.getInstance(mContext); 
        List<KGFileDownloadInfo> ktvDownloadInfo = instance.queryFileDownloads();
        // An empty list replaces a null result so that later steps always iterate over a list.
        selectedInfos = BackgroundServiceUtil.queryAllSong();
        
        if(selectedInfos==null){
        	selectedInfos = new ArrayList<SongInfo>();
        }
        
        // Download state is attached only when both lists have entries; otherwise songs keep
        // whatever download info they came with.
        if(ListUtils.isNotEmpty(ktvDownloadInfo) && ListUtils.isNotEmpty(selectedInfos)){
        	{
            	
	            // Indexes file-download records by downloadId so each song's record is found
	            // without scanning the whole list.
	            Map<Long, KGFileDownloadInfo> temp = new HashMap<Long, KGFileDownloadInfo>();
	            for (KGFileDownloadInfo kgFileDownloadInfo : ktvDownloadInfo) {
	                temp.put(kgFileDownloadInfo.getDownloadId(), kgFileDownloadInfo);
	            }
	            for (SongInfo songInfo : selectedInfos) {
	                // A live download entry for the hashKey takes precedence over the stored file
	                // record.
	                KtvDownloadInfo downloadingInfo = instance.getDownloadInfo(songInfo.getHashKey());
	                if (downloadingInfo != null) {
	                    songInfo.setDownloadInfo(downloadingInfo);
	                } else {
	                    // If no record has this song's downloadId, the map lookup yields null and
	                    // that null is what gets passed in.
	                    songInfo.setFileDownloadState(temp.get(songInfo.getDownloadId()));
	                }
	            }
        	}
        }
        
        // Both caches are rebuilt from the same list, so the map and the returned ting list
        // describe one query.
        downloadInfoMap = convertList2Map(selectedInfos);
        infosForTing = convertToTing(selectedInfos);
		
		return infosForTing;
	}
	
	/**
	 * 删除歌曲
	 * @param hashKey 歌曲hashKey
	 */
	public boolean deleteSong(String hashKey){
		boolean result = false;
		// Returns false without touching anything when no query has filled the map or the hashKey
		// is unknown.
		if(!ListUtils.isEmpty(downloadInfoMap)){
			SongInfo songInfo = downloadInfoMap.get(hashKey);
			if(songInfo!=null){
		            // Only a positive downloadId refers to a job, so zero or negative ids skip
		            // cancellation.
		            if (songInfo.getDownloadId() > 0) {
		            	DownloadManager.getInstance(mContext).cancelJob(songInfo.getDownloadId());
		            }
		        	DownloadManager.getInstance(mContext).deleteSong(songInfo.getHashKey());
		        if (!TextUtils.isEmpty(songInfo.getAccKey())) {
		        	DownloadManager.getInstance(mContext).deleteAccompany(songInfo.getAccKey());
		        }
		        // Success hinges solely on this row count: the download-manager deletions above
		        // run regardless, but files are cleaned and the broadcast sent only when at least
		        // one row was removed. The cached map and list still hold the song until the next
		        // queryAllSong.
		        int rowId = BackgroundServiceUtil.delete(songInfo.getSongId());
		        if (rowId > 0) {
		            result = true;
		        } else {
		            result = false;
		        }
		        if (result) {
		            cleanFile(songInfo);  
		            onSongDeleted(songInfo.getHashKey());
		            ToastUtils.showToast(mContext, "伴奏删除成功");
		        } else {
		            ToastUtils.showToast(mContext, "伴奏删除失败");
		        }
			}
		}
		return result;
	}
	
	/**
	 * 启动歌曲详情
	 * @param hashKey 歌曲hashKey
	 * @param fragment 启动歌曲详情的上下文
	 */
	public boolean startSongDetailFragment(String hashKey,AbsFrameworkFragment fragment){
		boolean result = false;
		// Same lookup rule as deleteSong: true only when the hashKey is in the last queried map
		// and the fragment was started.
		if (!ListUtils.isEmpty(downloadInfoMap)) {
			SongInfo songInfo = downloadInfoMap.get(hashKey);
			if(songInfo!=null){
				fragment.startFragment(
						SongDetailFragment.class,
						SongDetailFragment.newArguments
						(SongInfoConverter.toSong(songInfo),"2"));
				result = true;
			}
		}
		return result;
	}
	/**
	 * 启动录唱
	 * @param hashKey  歌曲hashKey
	 * @param fragment 启动录唱的上下文
	 */
	public boolean startSingSongFragment(String hashKey,AbsFrameworkFragment fragment){
		boolean result = false;
		if (!ListUtils.isEmpty(downloadInfoMap)) {
			SongInfo songInfo = downloadInfoMap.get(hashKey);
			// The record screen is started with the cached SongInfo itself, not a converted copy.
			if(songInfo!=null){
				gotoRecord(songInfo,fragment);
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * 启动KTV主页
	 * @param fragment
	 */
    public void startKtvMain(AbsFrameworkFragment fragment) {
        Bundle bundle = new Bundle();
        // The tab index is passed through unchanged to SongMainFragment.
        bundle.putInt(KtvIntent.songMainTabKey, 0);
        fragment.startFragmentFromRecent(SongMainFragment.class, bundle);
	}

    /**
     * 展现录音
     */
    protected void gotoRecord(SongInfo songInfo,AbsFrameworkFragment fragment){
    	KtvBaseFragment.startRecord(fragment, songInfo);
    }
	
    /**
     * 广播监听
     * 
     */
    private class DownloadReceiver extends BroadcastReceiver {

        private DownloadReceiver() {
            // debug-only reference to the Hack class
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores anything other than the shared download action, even if the receiver is
            // registered with a wider filter elsewhere.
            if (intent == null
                    || !TextUtils.equals(intent.getAction(), "com.zaltatro.ktv.action.download")) {
                return;
            }
            KtvDownloadInfo info = intent.getParcelableExtra("downloadInfo");
            if (info == null) {
                return;
            }
            // Because of short-circuit evaluation, the file-info status is read only when
            // isDownloadComplete is false.
            boolean isdownloaded = info.isDownloadComplete() || info.getFileDownloadInfo().getStatus() == DownloadState.FINISHED ? true : false;
            if (isdownloaded) {
                // 广播伴奏下载完毕
                String hashkeyString = info.getFileDownloadInfo().getHashKey();
                // The log substitutes an empty string for a null hashKey, but the broadcast below
                // carries the raw value, null included.
                LogUtil.debug(TAG, "accompany downloaded [" + (hashkeyString == null? "" : hashkeyString) + "]");
                Intent i = new Intent(ACTION_ACCOMPANY_DOWNLOADED_FOR_TING);
                i.putExtra(EXTRA_HASHKEY, hashkeyString);
                BroadcastHelper.sendBroadcast(i);
            }

        }
    }
    
    /**
     * 转换Ting版本
     * @param list
     * @return
     */

    private List<SongInfoTing> convertToTing(List<SongInfo> list) {
    	List<SongInfoTing> list2 = new ArrayList<SongInfoTing>();
    	
		if (list != null) {
			for (SongInfo songInfo : list) {
		    	// A song counts as finished if its download completed, its file record is
		    	// FINISHED, or fileExist equals 1; any one suffices, so a locally present file
		    	// qualifies even without a finished download record.
		    	boolean finish = songInfo.getDownloadInfo().isDownloadComplete() 
		    			|| songInfo.getDownloadInfo().getFileDownloadInfo().getStatus() == DownloadState.FINISHED 
		    			|| songInfo.getFileExist() == 1 ? true : false;
		    	if(finish){
		    		// Only display and playback fields are copied; download state and file name
		    		// stay in the SongInfo cache.
		    		SongInfoTing ting = new SongInfoTing();
			    	ting.setSingerName(songInfo.getSingerName());
			    	ting.setSongName(songInfo.getSongName());
			    	ting.setKrcId(songInfo.getKrcId());
			    	ting.setHashKey(songInfo.getHashKey());
			    	ting.setFromType(songInfo.getFromType());
			    	ting.setFileSize(songInfo.getFileSize());
			    	ting.setIsHQ(songInfo.getIsHQ());
			    	ting.setBitRate(songInfo.getBitRate());
			    	ting.setHasPitch(songInfo.getHasPitch());
			    	ting.setSongId(songInfo.getSongId());
			    	list2.add(ting);
		    	}
			}
		}
    	return list2;
    }
    /**
     * List 转换为 Map
     * @param downloadInfos
     * @return
     */
    private Map<String,SongInfo> convertList2Map(List<SongInfo> downloadInfos) {
        Map<String,SongInfo> map = new HashMap<String, SongInfo>();
        if (!ListUtils.isEmpty(downloadInfos)) {
            for (SongInfo songInfo : downloadInfos) {
                // On duplicate hashKeys the later song overwrites the earlier one, so with two
                // songs sharing key K only the second remains reachable through the map.
                map.put(songInfo.getHashKey(), songInfo);
            }
        }
        return map;
    }
    /**
     * 清理文件
     * @param songInfo
     */
    private void cleanFile(SongInfo songInfo) {
        // 删除歌曲
        String songFilePath = FilePathUtil.getDataFilePath(songInfo.getFileName());
        // For a fileName of a.mp3 this removes a.mp3, then a.mp3.download in the same data
        // directory, then the lyric file named after the hashKey with a .krc suffix in the cache
        // directory.
        FileUtils.deleteFile(songFilePath);

        // 删除歌曲下载中时文件
        String downloadingFilePath = FilePathUtil.getDataFilePath(songInfo.getFileName() + ".download");
        FileUtils.deleteFile(downloadingFilePath);

        // 删除歌词
        String krcFilePath = FilePathUtil.getCacheFilePath(songInfo.getHashKey() + ".krc");
        FileUtils.deleteFile(krcFilePath);
    }	
}
