/*
 * Opens the recording screen for a song named by singer and title, and fetches accompaniment and
 * song details for callers through RecordCallback. handleEnterJson needs both names non-empty,
 * runs the login check and source statistics, and then looks for an earlier server match stored in
 * preferences. With a match, RecordFragment gets the stored SongInfo; without one, it gets the raw
 * names and hash. getSingAccompany fetches the accompaniment and then the song info. When the
 * server's names differ from the ones asked for, it stores the server names and id under keys
 * built from the asked names, which getOfflineData reads on the next entry.
 */
package com.zaltatro.ktv.android.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.song.songs.Accompany;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.util.ActivityLoginChecker;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.theme.GetAccompany;
import com.zaltatro.ktv.android.protocol.theme.GetSongInfo;
import com.zaltatro.ktv.android.record.activity.RecordFragment;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.ktv.framework.service.BackgroundServiceUtil;
import com.zaltatro.ktv.framework.service.NetPlayer;

public class KtvRecordEntrance {

	/**
	 * Key prefixes: singer and song keys map an asked name to the server's name, and the id key
	 * joins the asked singer and song to the server song id.
	 */
	private static final String TAG_SINGER = "KtvRecordEntrance_singer";
	private static final String TAG_SONGNAME = "KtvRecordEntrance_songname";
	private static final String TAG_SONGID = "KtvRecordEntrance_id";

	public KtvRecordEntrance() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
	
	/**
	 * The variant without a hash passes an empty hash when no stored match exists.
	 */
	public static void handleEnterJson(Activity activity, String singer, String songName, String uploadFrom){
		
		LogUtil.debug("KtvRecordEntrance handleEnterJson " + singer + " " + songName);
		
		if (TextUtils.isEmpty(singer) || TextUtils.isEmpty(songName))
			return;
		
		init(activity, uploadFrom);
		
		SongInfo data = getOfflineData(singer, songName);
		if(data != null){
			LogUtil.debug("KtvRecordEntrance handleEnterJson go offline");	
			startRecord(data);
		}else{
			startRecord(songName, singer, "");
		}
    }

	
	public static void handleEnterJson(Activity activity, String singer, String songName, String hashKey, String uploadFrom){
		
		LogUtil.debug("KtvRecordEntrance handleEnterJson  " +hashKey +" " + singer + " " + songName);
		
		if (TextUtils.isEmpty(singer) || TextUtils.isEmpty(songName))
			return;

		init(activity, uploadFrom);
		
		SongInfo data = getOfflineData(singer, songName);
		if(data != null){
			LogUtil.debug("KtvRecordEntrance handleEnterJson go offline");	
			startRecord(data);
		}else{
			startRecord(songName, singer, hashKey);
		}
	}


	/**
	 * 初始化一些状态，如：登录等
	 */
	private static void init(Activity activity, String uploadFrom) {
		ActivityLoginChecker.check(activity);
		
		// Only sources beginning with "ktv_ting" are reported; others are ignored.
		if(!TextUtils.isEmpty(uploadFrom) && uploadFrom.startsWith("ktv_ting"))
			KtvStatistics.reportTingSource(KGCommonApplication.getContext(), uploadFrom);
	}
	
	
	// 接口回调
	public interface RecordCallback{
		/**
		 * Each fetch path ends in exactly one of these two calls, and only when the callback is
		 * non-null.
		 */
		public void onSuccess(SongInfo songInfo);
		public void onError(ErrorType errorType);
	}
	

	
	// 获取本地保存的成功匹配到歌曲的数据
	private static SongInfo getOfflineData(String singer, String songName){
		
		SongInfo result = null;
		
		// The default is the asked name itself, so with nothing stored the query uses the input
		// unchanged.
		String singerTem = com.zaltatro.common.module.preference.PreferenceUtils.getString(TAG_SINGER+singer, singer);
		String songNameTem = com.zaltatro.common.module.preference.PreferenceUtils.getString(TAG_SONGNAME+songName, songName);
		// -1 means no id was stored for this singer and song pair.
		int songID = com.zaltatro.common.module.preference.PreferenceUtils.getInt(TAG_SONGID+singer+songName, -1);
		
		// A stored id takes priority over the name lookup.
		if(songID != -1)
			result = BackgroundServiceUtil.querySongById(songID);
		else
			result = BackgroundServiceUtil.querySongInfoBySingerAndSongName(songNameTem, singerTem); // it takes the song name first
		
		return result;
	}
	

	
	
	
	// 获取伴奏和歌曲信息
	public static void getSingAccompany(Activity activity, String singer, String songName, String hash, RecordCallback callBack) {
			getSingAccompanyWithHash(activity, singer, songName, hash, callBack);
	}

	
	
	
	
	
	private static void getSingAccompanyWithHash(final Activity activity,
			final String singer, final String songName, String hash, final RecordCallback callBack) {

		GetAccompany GetSingAccompanyProtocol = new GetAccompany(KGCommonApplication.getContext());
		// A null singer becomes empty, so singer null with song "Abc" requests " - Abc".
		String singerTemp = singer==null?"":singer;
		String filename = singerTemp + " - " + songName;
		GetSingAccompanyProtocol.fetch(filename, hash,
				new GetAccompany.GetAccompanyCallback() {

					@Override
					public void onSuccess(Accompany object) {
						
						LogUtil.debug("KtvRecordEntrance getSingAccompanyWithHash success");
						// A null accompaniment reports NO_DATA without showing a toast, unlike the
						// failure path below.
						if(object==null){
							if(callBack != null)
								callBack.onError(ErrorType.NO_DATA);
						}else{
							getSongInfo(object, singer, songName, callBack);
						}
					}

					@Override
					public void onFailure(String errMsg, ErrorType errType) {
						LogUtil.debug("KtvRecordEntrance getSingAccompanyWithHash error");
						
						// Failure with no network shows the no-network toast; otherwise the server
						// message or a generic error. The callback then receives the error.
						if (!checkNetwork()) {
							toastNetworkError();
						} else {
							ToastUtils.show(
									activity,
									TextUtils.isEmpty(errMsg) ? activity.getResources().getString(
											R.string.ktv_service_error) : errMsg);
						}
						if(callBack != null)
							callBack.onError(errType);

					}

				});

	}
	
	

	private static void getSongInfo(Accompany object, final String singer, final String songName, final RecordCallback callBack){
	
		// All five fields must be non-empty before song info is requested; otherwise NO_DATA is
		// reported.
		if (TextUtils.isEmpty(object.getSongname()) || TextUtils.isEmpty(object.getSingername()) || TextUtils.isEmpty(object.getHash()) 
				|| TextUtils.isEmpty(object.getRemark()) || TextUtils.isEmpty(object.getDuration())){
			if(callBack != null)
				callBack.onError(ErrorType.NO_DATA);
			return;			
		}
		
		GetSongInfo protocol = new GetSongInfo(KGCommonApplication.getContext());
		int duration = 0;
		try{
			// A non-numeric duration shows a toast and reports NO_DATA to the callback.
			duration = Integer.parseInt(object.getDuration());
		}catch (Exception e){
			ToastUtils.show(KGCommonApplication.getContext(),"伴奏时长错误，请搜索其他版本伴奏");
			if(callBack != null)
				callBack.onError(ErrorType.NO_DATA);
			return;
		}
		protocol.fetch(object.getSongname(), object.getSingername(), object.getHash(),duration,object.getRemark(), new GetSongInfo.GetSongInfoCallback(){
			
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onSuccess(com.zaltatro.dto.sing.song.songs.SongInfo result) {
				
				LogUtil.debug("KtvRecordEntrance getSongInfo success");
				
				// TextUtils.equals is case-sensitive, so asking "abc" and getting "ABC" stores the
				// mapping, and later entries query by the stored id.
				if (!TextUtils.equals(result.getSingerName(), singer) || !TextUtils.equals(result.getSongName(), songName)){
    				
    				com.zaltatro.common.module.preference.PreferenceUtils.putString(TAG_SINGER+singer, result.getSingerName());
    				com.zaltatro.common.module.preference.PreferenceUtils.putString(TAG_SONGNAME+songName, result.getSongName());
    				com.zaltatro.common.module.preference.PreferenceUtils.putInt(TAG_SONGID+singer+songName, result.getId());
    			}
				
				SongInfo songInfo = transInfo(result);
				
				if(callBack != null)
					callBack.onSuccess(songInfo);
				
			}

			@Override
			public void onFailure(String errMsg, ErrorType errType) {
				
				LogUtil.debug("KtvRecordEntrance getSongInfo fail");
				if(callBack != null)
					callBack.onError(errType);
				
			}
		});
	}
	
	
	
	
	
	private static void toastNetworkError() {
		Context context = KGCommonApplication.getContext();
		ToastUtils.show(context, R.string.ktv_no_network);
	}

	private static boolean checkNetwork() {
		return NetworkUtils
				.isNetworkAvailable(KGCommonApplication.getContext());
	}

	
	
	private static void startRecord(SongInfo songInfo){
		// A song id of 0 counts as no song, so nothing is launched.
		if (songInfo == null || songInfo.getSongId() == 0)
			return;

		NetPlayer.getInstance().stopPlay();
		Bundle bundle = new Bundle();
		bundle.putParcelable(KtvIntent.songInfoKey, songInfo);
		// Both launch paths set fromTing, so RecordFragment receives it whichever branch ran.
		bundle.putBoolean("fromTing", true);
		FragmentLauncher.start(RecordFragment.class, bundle);
	}
	
	/**
	 * The hash may be empty; only the names are required.
	 */
	private static void startRecord(final String songName, final String singerName, String hash){
		if (TextUtils.isEmpty(songName) || TextUtils.isEmpty(singerName))
			return;

		NetPlayer.getInstance().stopPlay();
		Bundle bundle = new Bundle();
		bundle.putString("songName", songName);
		bundle.putString("singerName", singerName);
		bundle.putString("hash", hash);
		bundle.putBoolean("fromTing", true);
		FragmentLauncher.start(RecordFragment.class, bundle);


	}
	
	
	/**
	 * Copies server fields into the framework SongInfo with isAccompany fixed at 0. If a getter
	 * throws, the copy stops there and the partly filled object is still returned.
	 */
	private static SongInfo transInfo(com.zaltatro.dto.sing.song.songs.SongInfo songinfo){
		 SongInfo songInfo = new SongInfo();
		
		 try{
	         songInfo.setSongId(songinfo.getId());
	         songInfo.setSongName(songinfo.getSongName());
	         songInfo.setSingerId(songinfo.getSingerId());
	         songInfo.setSingerName(songinfo.getSingerName());
	         songInfo.setHashKey(songinfo.getHashKey());
	         songInfo.setPlayTime(songinfo.getPlayTime());
	         songInfo.setIsAccompany(0);
	         songInfo.setHasOriginal(songinfo.getHasOriginal());
	         songInfo.setHasScore(songinfo.getHasScore());
	         songInfo.setIsFavorite(songinfo.getIsFavorite());
	         songInfo.setSingerImg(songinfo.getSingerImg());
	         songInfo.setFileSize(songinfo.getFileSize());

	         songInfo.setKrcId(songinfo.getKrcId());

	         songInfo.setFromType(songinfo.getFromType());
	         songInfo.setSuitHash(songinfo.getSuitHash());
	         
	         songInfo.setComposeHash(songinfo.getComposeHash());

	         songInfo.setBitRate(songinfo.getBitRate());
	         songInfo.setIsHQ(songinfo.getIsHQ());

	         songInfo.setHasPitch(songinfo.getHasPitch());
	         songInfo.setAlbumURL(songinfo.getAlbumURL());
	         
	     }catch (Exception e){
	         LogUtil.debug("trans Sing Accompany error");
	     }

	        return songInfo;
	}
	
}
