/*
 * Starts the recorder screen for a singer and song name. The handleEnterJson overloads need both
 * names, then initialize the environment and look for a local song through getOfflineData. If one
 * is found, RecordFragment opens with it; otherwise it opens with the names, hash and source path.
 * getSingAccompany runs a separate two-step network chain: an accompaniment request, then a
 * song-info request whose result is converted to the framework SongInfo and given to a
 * RecordCallback. When the server's names differ from the requested ones, preference entries map
 * the requested names to the server's names and id, and getOfflineData reads those entries later.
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
import com.zaltatro.common.module.preference.PreferenceUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.song.songs.Accompany;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.init.KtvEnvInitializer;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.song.SingAccompanyProtocol;
import com.zaltatro.ktv.android.protocol.song.SingInfoProtocol;
import com.zaltatro.ktv.android.record.activity.RecordFragment;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.NetworkUtil;
import com.zaltatro.ktv.framework.service.BackgroundServiceUtil;
import com.zaltatro.ktv.framework.service.KtvServiceManager;

/**
 * KTV 录音器入口模块，Fragment跳转请走本模块
 */
public class KtvRecordEntrance {

	public KtvRecordEntrance() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * 唱歌获取伴奏参数
	 */
	private static void getSingAccompanyWithHash(final Activity context, final String singer, final String songName, final String hash , String sourcePath,
			final RecordCallback callback) {

		// A null singer becomes an empty string, so singer null and song "Hello" give the file
		// name " - Hello".
		SingAccompanyProtocol GetSingAccompanyProtocol = new SingAccompanyProtocol(KGCommonApplication.getContext());
		String tempSinger = singer;
		if(tempSinger == null){
			tempSinger = "";
		}
		String fileName = tempSinger + " - " + songName;
		GetSingAccompanyProtocol.request(fileName, hash, sourcePath, new SingAccompanyProtocol.Callback() {

			// A null accompaniment is reported as DATA. Otherwise getSongInfo takes over and
			// delivers the final callback.
			@Override
			public void onSuccess(Accompany libSong) {
				LogUtil.log("KtvRecordEntrance getSingAccompanyWithHash success");
				if (libSong == null) {
					if (callback != null) {
						callback.onFailure(ErrorType.DATA);
					}
				} else {
					getSongInfo(libSong, singer, songName, callback);
				}
			}

			@Override
			public void onFailure(String error, ErrorType errorCode) {
				// The toast text depends on the network: without a network it is the no-network
				// message. With a network it is the server's error, or the service-error string
				// when that error is empty. In both cases the caller still gets the error code.
				LogUtil.log("KtvRecordEntrance getSingAccompanyWithHash error");
				if (!checkNetwork()) {
					toastNetworkError();
				} else {
					String e = error;
					if(TextUtils.isEmpty(error)){
						e = context.getResources().getString(
								R.string.ktv_service_error);
					}
					ToastUtils.show(context, e);
				}
				if (callback != null) {
					callback.onFailure(errorCode);
				}
			}
		});
	}

	/**
	 * Every one of the five accompaniment fields must be non-empty; otherwise the caller gets DATA
	 * and no request is sent.
	 */
	private static void getSongInfo(Accompany accompany,final String singer,final String songName, final RecordCallback callBack){
		if(TextUtils.isEmpty(accompany.getSongname()) || TextUtils.isEmpty(accompany.getSingername()) ||
				TextUtils.isEmpty(accompany.getHash()) || TextUtils.isEmpty(accompany.getRemark())
				|| TextUtils.isEmpty(accompany.getDuration())){
			if (callBack != null) {
				callBack.onFailure(ErrorType.DATA);
			}
			return;
		}
		SingInfoProtocol getSingInfoProtocol = new SingInfoProtocol(KGCommonApplication.getContext());
		int duration;
		try{
			// A duration that is not a plain integer (for example "3:20" or "200.5") ends here
			// with a toast, and the callback gets DATA.
			duration = Integer.parseInt(accompany.getDuration());
		}catch(Exception e){
			ToastUtils.show(KGCommonApplication.getContext(), "伴奏时长错误，请搜索其他版本伴奏");
			if (callBack != null) {
				callBack.onFailure(ErrorType.DATA);
			}
			return;
		}
		// The request uses the names and hash returned by the accompaniment lookup, not the ones
		// the caller passed in.
		getSingInfoProtocol.request(
				accompany.getSongname(),
				accompany.getSingername(),
				accompany.getHash(),
				duration
				,
				accompany.getRemark(), new SingInfoProtocol.Callback(){
					{
						// An instance initializer of the anonymous callback that runs the same
						// flag check as the constructors.
						if (SupportConfig.hackEnabled) {
							System.out.println(Hack.class);
						}
					}
					@Override
					public void onSuccess(com.zaltatro.dto.sing.song.songs.SongInfo songInfo) {
						LogUtil.log("KtvRecordEntrance getSongInfo success");
						// TextUtils.equals counts two nulls as equal. For example, a request for
						// "A"/"B" answered with "A"/"B2" stores "KtvRecordEntrance_singerA"="A",
						// "KtvRecordEntrance_songnameB"="B2" and "KtvRecordEntrance_idAB"=id.
						if(!TextUtils.equals(songInfo.getSingerName(), singer) ||
								!TextUtils.equals(songInfo.getSongName(), songName)){
							PreferenceUtils.putString(TAG_SINGER + singer, songInfo.getSingerName());
							PreferenceUtils.putString(TAG_SONGNAME + songName, songInfo.getSongName());
							PreferenceUtils.putInt(TAG_SONGID + singer + songName, songInfo.getId());
						}
						com.zaltatro.ktv.framework.common.entity.SongInfo songInfo2 = transInfo(songInfo);
						if (callBack != null) {
							callBack.onSuccess(songInfo2);
						}
					}

					@Override
					public void onFailure(String error, ErrorType errorCode) {
						LogUtil.log("KtvRecordEntrance getSongInfo fail");
						if (callBack != null) {
							callBack.onFailure(errorCode);
						}
					}

				});
	}

	/**
	 * 无网络提示
	 */
	private static void toastNetworkError() {
		Context context = KGCommonApplication.getContext();
		ToastUtils.show(context, R.string.ktv_no_network);
	}

	/**
	 * 检查网络
	 */
	private static boolean checkNetwork() {
		return NetworkUtil.isNetworkAvailable(KGCommonApplication.getContext());
	}

	/**
	 * 跳转到录音器
	 */
	private static void startRecord(SongInfo songInfo) {
		// Nothing opens when songInfo is null or its id is 0. The service manager is released
		// before the fragment opens.
		if (songInfo != null && songInfo.getSongId() != 0) {
			KtvServiceManager.getInstance().release();

			Bundle bundle = new Bundle();
			bundle.putParcelable(KtvIntent.songInfoKey, songInfo);
			bundle.putBoolean("fromTing",true);
			FragmentLauncher.open(RecordFragment.class, bundle);
		}
	}

	/**
	 * 跳转到录音器
	 */
	private static void startRecord(String songName, String singerName, String hash, String sourcePath) {
		// Both names must be non-empty; hash may be empty, as the three-argument handleEnterJson
		// passes "".
		if (!TextUtils.isEmpty(songName) && !TextUtils.isEmpty(singerName)) {
			KtvServiceManager.getInstance().release();

			Bundle bundle = new Bundle();
			bundle.putString("songName", songName);
			bundle.putString("singerName", singerName);
			bundle.putString("hash", hash);
			bundle.putBoolean("fromTing",true);
			bundle.putString("sourcePath",sourcePath);
			FragmentLauncher.open(RecordFragment.class, bundle);
		}
	}
	/**
	 * Copies field by field and sets isAccompany to 0. If a getter or setter throws, copying stops
	 * there and the partly filled object is still returned.
	 */
	private static SongInfo transInfo(com.zaltatro.dto.sing.song.songs.SongInfo songinfo){
		SongInfo songInfo2=new SongInfo();
		try{

			songInfo2.setSongId(songinfo.getId());
			songInfo2.setSongName(songinfo.getSongName());
			songInfo2.setSingerId(songinfo.getSingerId());
			songInfo2.setSingerName(songinfo.getSingerName());
			songInfo2.setHashKey(songinfo.getHashKey());
			songInfo2.setPlayTime(songinfo.getPlayTime());
			songInfo2.setIsAccompany(0);
			songInfo2.setHasOriginal(songinfo.getHasOriginal());
			songInfo2.setHasScore(songinfo.getHasScore());
			songInfo2.setIsFavorite(songinfo.getIsFavorite());
			songInfo2.setSingerImg(songinfo.getSingerImg());
			songInfo2.setFileSize(songinfo.getFileSize());
			songInfo2.setKrcId(songinfo.getKrcId());
			songInfo2.setFromType(songinfo.getFromType());
			songInfo2.setSuitHash(songinfo.getSuitHash());
			songInfo2.setComposeHash(songinfo.getComposeHash());
			songInfo2.setBitRate(songinfo.getBitRate());
			songInfo2.setIsHQ(songinfo.getIsHQ());
			songInfo2.setHasPitch(songinfo.getHasPitch());
			songInfo2.setAlbumURL(songinfo.getAlbumURL());
		}catch(Exception s){
			LogUtil.log("trans Sing Accompany error");
		}
		return songInfo2;
	}

	/**
	 * The callback may be null. Each branch in this class calls at most one of these methods.
	 */
	public static interface RecordCallback {

		public void onSuccess(SongInfo songInfo);

		public void onFailure(ErrorType errorCode);
	}

	/**
	 * The overload without a hash; the online path passes an empty hash.
	 */
	public static void handleEnterJson(final Activity context, String singer, String songName, String source, String sourcePath){
		LogUtil.log("KtvRecordEntrance handleEnterJson " + singer+" "+songName);
		if(!TextUtils.isEmpty(singer) && !TextUtils.isEmpty(songName)){
			init(context,source);
			SongInfo tempSongInfo = getOfflineData(singer, songName);
			if(tempSongInfo != null){
				LogUtil.log("KtvRecordEntrance handleEnterJson go offline");
				startRecord(tempSongInfo);
			}else{
				startRecord(songName, singer, "", sourcePath);
			}
		}
	}

	public static void handleEnterJson(final Activity context,  String singer, String songName, String hash, String source, String sourcePath){
		LogUtil.log("KtvRecordEntrance handleEnterJson  "  + hash+" "+singer+" "+songName);
		if(!TextUtils.isEmpty(singer) && !TextUtils.isEmpty(songName)){
			init(context,source);
			SongInfo tempSongInfo = getOfflineData(singer, songName);
			if(tempSongInfo != null){
				LogUtil.log("KtvRecordEntrance handleEnterJson go offline");
				startRecord(tempSongInfo);
			}else{
				startRecord(songName, singer, hash, sourcePath);
			}
		}

	}

	/**
	 * Statistics are recorded only for sources that start with "ktv_ting"; for example
	 * "ktv_ting_home" is recorded and "ting" is not.
	 */
	private static void init(Activity context,String source){
		KtvEnvInitializer.init(context);
		if(!TextUtils.isEmpty(source) && source.startsWith("ktv_ting")){
			com.zaltatro.ktv.statistics.KtvStatistics.recordSource(KGCommonApplication.getContext(), source);
		}
	}

	/**
	 * An id of -1 means nothing is cached, and the lookup then goes by name. Each name is replaced
	 * by its cached server name when one exists, so with nothing cached the query uses the
	 * caller's singer and songName unchanged.
	 */
	private static SongInfo getOfflineData(String singer,String songName){
		String tempSinger = PreferenceUtils.getString(TAG_SINGER + singer, singer);
		String tempSongName = PreferenceUtils.getString(TAG_SONGNAME + songName, songName);
		int tempSongId = PreferenceUtils.getInt(TAG_SONGID + singer + songName, -1);
		SongInfo songInfo = null;
		if(tempSongId != -1){
			songInfo = BackgroundServiceUtil.querySongById(tempSongId);
		}else{
			songInfo = BackgroundServiceUtil.querySongInfoBySingerAndSongName(tempSinger, tempSongName);
		}
		return songInfo;

	}

	public static void getSingAccompany(final Activity context, final String singer, final String songName, String hash, String sourcePath , final RecordCallback callback){
		getSingAccompanyWithHash(context, singer, songName, hash, sourcePath, callback);
	}

	/**
	 * Prefixes for the preference keys that getSongInfo writes and getOfflineData reads.
	 */
	private static final String TAG_SINGER = "KtvRecordEntrance_singer";
	private static final String TAG_SONGNAME = "KtvRecordEntrance_songname";
	private static final String TAG_SONGID = "KtvRecordEntrance_id";


}
