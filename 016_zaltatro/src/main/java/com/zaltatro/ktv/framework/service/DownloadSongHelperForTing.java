/*
 * A singleton helper that gives an outside caller the app's downloaded accompaniments, lets it
 * delete them and opens the detail, recording and main song screens for them. queryAllSong must
 * run first: it reads the song rows, merges them with the download manager's state, and fills the
 * hash-key map that deleteSong, startSongDetailFragment and startSingSongFragment look up. The
 * registered receiver listens on the in-process broadcast bus for download updates and re-sends
 * each finished one as a system-wide broadcast carrying the hash key. onSongDeleted sends the
 * matching deletion broadcast.
 */
package com.zaltatro.ktv.framework.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.filemanager.entity.DownloadState;
import com.zaltatro.common.filemanager.entity.KGFileDownloadInfo;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.android.app.LifecycleInitiation;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.download.DownloadManager;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.song.activity.SongDetailFragment;
import com.zaltatro.ktv.android.song.activity.SongMainFragment;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.entity.SongInfoTing;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.ktv.framework.common.util.PathUtils;
import com.zaltatro.ktv.init.KtvInitializer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadSongHelperForTing {
	
	static final String TAG = "DownloadSongHelperForTing";
	/**
	 * Sent system-wide by the download receiver when an accompaniment finishes, with the hash key
	 * under EXTRA_HASHKEY.
	 */
	public static final String ACTION_ACCOMPANY_DOWNLOADED_FOR_TING="action.accompany.downloaded.for.ting";
	/**
	 * Sent system-wide by onSongDeleted, with the hash key under EXTRA_HASHKEY.
	 */
	public static final String ACTION_ACCOMPANY_DELETEED_FOR_TING="action.accompany.deleted.for.ting";
	public static final String EXTRA_HASHKEY="extra.hashkey";
	
	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static DownloadSongHelperForTing mInstance;
	protected Context mContext;
	/**
	 * These three fields are rebuilt together on each queryAllSong call, so the map always matches
	 * the last list returned.
	 */
	protected List<SongInfoTing> infosForTing;
	protected List<SongInfo> selectedInfos;
	protected Map<String, SongInfo> downloadInfoMap;
	private BroadcastReceiver mDownloadReceiver;
	private LocalBroadcastManager localBroadcastManager;
	
	/**
	 * Beyond keeping the context, the constructor starts the KTV lifecycle, runs the initializer
	 * and enables the user session, so this work happens once per process.
	 */
	protected DownloadSongHelperForTing(Context context){
		this.mContext=context;
		localBroadcastManager=LocalBroadcastManager.getInstance(mContext);
		LifecycleInitiation.onKtvCreate();
		KtvInitializer.init(mContext);
		UserSession.setEnabled(true);
	}
	
	/**
	 * The lock makes concurrent first calls create a single instance. Only the first caller's
	 * context is kept; later calls ignore their argument.
	 */
	public static DownloadSongHelperForTing getInstance(Context context){
		synchronized (DownloadSongHelperForTing.class) {
			if(mInstance==null){
				mInstance=new DownloadSongHelperForTing(context);
			}
			return mInstance;
		}
	}
	
	/**
	 * Calling this twice without unregistering does nothing the second time. The receiver is
	 * registered with LocalBroadcastManager, so it only hears broadcasts sent inside this process.
	 */
	public void registerBroadcastReceiver(){
		if(mDownloadReceiver==null){
			mDownloadReceiver=new DownloadReceiver();
			IntentFilter filter=new IntentFilter();
			filter.addAction("com.zaltatro.ktv.action.download");
			localBroadcastManager.registerReceiver(mDownloadReceiver, filter);
		}
	}
	
	public void unRegisterBroadcastReceiver(){
		if(mDownloadReceiver!=null){
			localBroadcastManager.unregisterReceiver(mDownloadReceiver);
			// Clearing the field lets a later registerBroadcastReceiver call create and register a
			// new receiver.
			mDownloadReceiver=null;
		}
	}
	
	/**
	 * 需要外界调用
	 * @param hashKey
	 */
	public void onSongDeleted(String hashKey){
		// This goes through Context.sendBroadcast and not the local manager, so receivers outside
		// this process can also get it.
		Intent deletedIntent=new Intent(ACTION_ACCOMPANY_DELETEED_FOR_TING);
		deletedIntent.putExtra(EXTRA_HASHKEY, hashKey);
		mContext.sendBroadcast(deletedIntent);	
	}
	
	/**
	 * 查询歌曲列表
	 * @return
	 */
	public List<SongInfoTing> queryAllSong() {
		DownloadManager instance=DownloadManager.getInstance(mContext);
		List<KGFileDownloadInfo> ktvDownloadInfo=instance.getDownloadInfos();
		// The song rows come from the song DAO through BackgroundServiceUtil; a null result
		// becomes an empty list, so the map and the returned list are still built.
		selectedInfos = BackgroundServiceUtil.queryAllSong();
		if(selectedInfos==null){
			selectedInfos=new ArrayList<SongInfo>();
		}
		// Download state is only merged when both lists have entries.
		if(ListUtils.isNotEmpty(ktvDownloadInfo)&&ListUtils.isNotEmpty(selectedInfos)){
			// Each download record is keyed by its download id. A song with an active job gets
			// that job's info; any other song gets the record matching its own downloadId. For
			// example, a song with downloadId 7 and no active job takes record 7's state, and if
			// there is no record 7 it is passed null.
			Map<Long,KGFileDownloadInfo> temp=new HashMap<Long, KGFileDownloadInfo>();
			for (KGFileDownloadInfo kgFileDownloadInfo : ktvDownloadInfo) {
				temp.put(kgFileDownloadInfo.getDownloadId(), kgFileDownloadInfo);
			}
			for (SongInfo songInfo : selectedInfos) {
				KtvDownloadInfo downloadingInfo=instance.getDownloadingInfo(songInfo.getHashKey());
				if(downloadingInfo!=null){
					songInfo.setDownloadInfo(downloadingInfo);
				}else{
					songInfo.setFileDownloadState(temp.get(songInfo.getDownloadId()));
				}
			}
		}
		// Both the map and the filtered list are built from the same merged songs.
		downloadInfoMap=convertList2Map(selectedInfos);
		infosForTing=convertToTing(selectedInfos);
		return infosForTing;
	}
	
	/**
	 * Returns false when queryAllSong has not filled the map or the hash key is unknown.
	 */
	public boolean deleteSong(String hashKey){
		boolean result=false;
		if(ListUtils.isEmpty(downloadInfoMap)){
			return result;
		}
		SongInfo songInfo=downloadInfoMap.get(hashKey);
		if (songInfo==null) {
			return result;
		}
		// A download id of 0 or less means there is no job to cancel.
		if (songInfo.getDownloadId()>0) {
			DownloadManager.getInstance(mContext).deleteJob(songInfo.getDownloadId());
		}
		// The download manager's records are removed before the song row. This step runs even if
		// the row delete later fails.
		DownloadManager.getInstance(mContext).deleteByHashKey(songInfo.getHashKey());
		if (!TextUtils.isEmpty(songInfo.getAccKey())) {
			DownloadManager.getInstance(mContext).deleteByAccKey(songInfo.getAccKey());
		}
		// The DAO's return value counts as success only when it is above zero. Only then are the
		// files removed and the success toast shown.
		int rowId=BackgroundServiceUtil.delete(songInfo.getSongId());
		if (rowId > 0) {
			result=true;
		} else {
			result=false;
		}
		if (result) {
			cleanFile(songInfo);
			ToastUtils.showToast(mContext, ("伴奏删除成功"));
		} else {
			ToastUtils.showToast(mContext, ("伴奏删除失败"));
		}
		return result;
	}
	
	/**
	 * Returns true only when the detail screen is opened.
	 */
	public boolean startSongDetailFragment(String hashKey,AbsFrameworkFragment fragment){
		boolean result=false;
		if(ListUtils.isEmpty(downloadInfoMap)){
			return result;
		}
		SongInfo songInfo=downloadInfoMap.get(hashKey);
		if (songInfo==null) {
			return result;
		}
		int songId=songInfo.getSongId();
        // A song id of 123 opens the detail screen, while 1000000000 or above shows the toast and
        // returns false.
        if(songId<1000000000){//只有id小于1000000000的伴奏有单曲排行
        	result=true;
        	fragment.startFragment(SongDetailFragment.class, SongDetailFragment.buildArguments(convertToSong(songInfo),"2"));
        }else{
        	ToastUtils.showToast(mContext, "网络来源的伴奏，暂无单曲排行");
        }
		return result;
	}
	
	/**
	 * Returns true whenever the hash key is in the map. Recording goes through gotoRecord, which a
	 * subclass can override.
	 */
	public boolean startSingSongFragment(String hashKey,KtvBaseFragment fragment){
		boolean result=false;
		if(ListUtils.isEmpty(downloadInfoMap)){
			return result;
		}
		SongInfo songInfo=downloadInfoMap.get(hashKey);
		if (songInfo==null) {
			return result;
		}
        result=true;
        gotoRecord(songInfo,fragment);
		return result;
	}
	
	/**
	 * Opens the main song screen at page index 0.
	 */
	public void startKtvMain(AbsFrameworkFragment fragment) {
		Bundle bundle = new Bundle();
	    bundle.putInt(KtvIntent.EXTRA_PAGE_INDEX, 0);
		fragment.startFragmentFromRecent(SongMainFragment.class, bundle);
	}
	
	protected void gotoRecord(SongInfo songInfo,KtvBaseFragment fragment){
		KtvBaseFragment.startRecord(fragment,songInfo);
	}
	
	/**
	 * 监听伴奏下载广播的接收器
	 */
	private class DownloadReceiver extends BroadcastReceiver{

		/**
		 * Null intents, other actions and intents without a "downloadInfo" extra are ignored.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent == null) {
				return;
			}
			
			if(!TextUtils.equals(intent.getAction(), "com.zaltatro.ktv.action.download")) {
				return;
			}
			KtvDownloadInfo ktvDownloadInfo = intent.getParcelableExtra("downloadInfo");
			if(ktvDownloadInfo == null) {
				return;
			}
			// Either the download info's own finished flag or its file record's FINISHED state
			// counts as downloaded.
			boolean isdownloaded = ktvDownloadInfo.isFinished() || ktvDownloadInfo.getFileDownloadInfo().getState() == DownloadState.FINISHED;
			if (isdownloaded) {
				String hashkeyString=ktvDownloadInfo.getFileDownloadInfo().getHashKey();
				// The log uses an empty string for a null hash key, but the broadcast still
				// carries the null.
				LogUtil.log(TAG, "accompany downloaded ["+(hashkeyString==null?"":hashkeyString)+"]");
				Intent downladedIntent=new Intent(ACTION_ACCOMPANY_DOWNLOADED_FOR_TING);
				downladedIntent.putExtra(EXTRA_HASHKEY,hashkeyString);
				mContext.sendBroadcast(downladedIntent);
			}
		}
		
	}
	
	/**
	 * Copies the song fields that SongDetailFragment.buildArguments needs from the stored row into
	 * the Song type.
	 */
	private  Song convertToSong(SongInfo songInfo){
		Song song=new Song();
		song.setSongId(songInfo.getSongId());
		song.setSongName(songInfo.getSongName());
		song.setSingerId(songInfo.getSingerId());
		song.setSingerName(songInfo.getSingerName());
		song.setSingerImg(songInfo.getSingerImg());
		song.setPlayTime(songInfo.getPlayTime());
		song.setHashKey(songInfo.getHashKey());
		song.setIsAccompany(songInfo.getIsAccompany());
		song.setIsFavorite(songInfo.getIsFavorite());
		song.setHasScore(songInfo.getHasScore());
		song.setHasOriginal(songInfo.getHasOriginal());
		return song;
	}
	
	
	/**
	 * Only entries that are finished, or whose file already exists, are listed. Missing download
	 * info or file info counts as not finished.
	 */
	private List<SongInfoTing> convertToTing(List<SongInfo> list) {
		// The source order is kept. A null list gives an empty list, so callers never get null.
		List<SongInfoTing> list2 = new ArrayList<SongInfoTing>();
		if (list != null) {
			for (SongInfo songInfo : list) {
				// 只保留已下载完成或文件已存在的伴奏
				boolean flag = (songInfo.getDownloadInfo() != null && (songInfo.getDownloadInfo().isDownloadComplete() || (songInfo.getDownloadInfo().getFileDownloadInfo() != null && songInfo.getDownloadInfo().getFileDownloadInfo().getState() == DownloadState.FINISHED))) || 
						songInfo.getFileExist() == 1;
				if (flag) {
					SongInfoTing songInfoTing = new SongInfoTing();
					songInfoTing.setSingerName(songInfo.getSingerName());
					songInfoTing.setSongName(songInfo.getSongName());
					songInfoTing.setKrcId(songInfo.getKrcId());
					songInfoTing.setHashKey(songInfo.getHashKey());
					songInfoTing.setFromType(songInfo.getFromType());
					songInfoTing.setFileSize(songInfo.getFileSize());
					list2.add(songInfoTing);
				}
			}
		}
		return list2;
	}
	
	/**
	 * A null or empty list gives an empty map. If two songs share a hash key, the later one
	 * replaces the earlier entry.
	 */
	private Map<String, SongInfo> convertList2Map(List<SongInfo> downloadInfos) {
		Map<String, SongInfo> map = new HashMap<String, SongInfo>();
		if (!ListUtils.isEmpty(downloadInfos)) {
			for (SongInfo songInfo : downloadInfos) {
				map.put(songInfo.getHashKey(), songInfo);
			}
		}
		return map;
	}
	
	/**
	 * Runs only after the song row has been deleted. For a file name "a.mp3" it removes "a.mp3"
	 * and "a.mp3.download" under the primary path, then "<hashKey>.krc" under the secondary path.
	 */
	private void cleanFile(SongInfo songInfo) {
		//删除伴奏
		String filePath= PathUtils.getPrimaryFilePath(songInfo.getFileName());
		FileUtils.deleteFile(filePath);
		//删除未完成的.download下载文件
		String downladFiledDel = PathUtils.getPrimaryFilePath(songInfo.getFileName()+".download");
		FileUtils.deleteFile(downladFiledDel);
		//删除歌词
		String lyricPath=PathUtils.getSecondaryFilePath(songInfo.getHashKey()+".krc");
		FileUtils.deleteFile(lyricPath);
	}
	
}
