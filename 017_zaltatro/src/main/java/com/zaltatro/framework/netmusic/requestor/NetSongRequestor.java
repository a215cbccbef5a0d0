/*
 * Runs song and radio playback requests away from the caller's thread. The public play methods
 * check connectivity, store target ids in fields, clear pending work and post a message to a
 * handler on a private HandlerThread; the message's what value is one of the TYPE constants.
 * RequestHandler runs the matching loader on that worker thread. The loader calls a network
 * protocol, shapes the result and passes KGSong arrays to SongDataCallback. Callers write
 * targetId, extendId, targetType, source and specialSource, the worker reads them, and the radio
 * loaders hold lock while updating channels; each instance owns a started thread and a registered
 * receiver until release().
 */
package com.zaltatro.framework.netmusic.requestor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.android.common.constant.Constants;
import com.zaltatro.android.common.entity.Channel;
import com.zaltatro.android.common.entity.FavouriteSongEntity;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.utils.ClickAnimator;
import com.zaltatro.android.mymusic.FavAudioGuessFragment;
import com.zaltatro.android.mymusic.GuessYouLikeRadioProtocol;
import com.zaltatro.android.netmusic.bills.classfication.protocol.SongListProtocol;
import com.zaltatro.android.netmusic.bills.guessfavourite.GuessFavouriteFragment;
import com.zaltatro.android.netmusic.bills.guessfavourite.GuessFavouriteSongsGainer;
import com.zaltatro.android.netmusic.bills.rankinglist.request.RankingListSongsProtocol;
import com.zaltatro.android.netmusic.bills.rankinglist.musicRecommend.RankingSongsFetcher;
import com.zaltatro.android.netmusic.discovery.tag.DiscoveryTagRepository;
import com.zaltatro.android.netmusic.discovery.tag.DoubleSubscribeSongProtocol;
import com.zaltatro.android.netmusic.discovery.ui.DiscoveryRecFragment;
import com.zaltatro.android.netmusic.radio.RadioListFragment;
import com.zaltatro.android.netmusic.radio.protocol.SingerRadioApi;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.netmusic.bills.request.NetSongResponse;
import com.zaltatro.framework.netmusic.model.ChannelSongs;
import com.zaltatro.framework.netmusic.radio.protocol.ChannelSongsProtocol;
import com.zaltatro.framework.scan.ScanUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

import java.util.ArrayList;
import java.util.List;

public class NetSongRequestor {
    /**
     * Used to reach the activity for the offline dialog; context is taken from it once, in the
     * constructor.
     */
    private AbsFrameworkFragment fragment;
    private Context context;
    private String source;
    
    /**
     * One-shot override for source: most loaders use it when it is non-empty and then set it to
     * null, so it affects only the next load.
     */
    private String specialSource;
    
    /**
     * When null, every public play method does nothing, and the boolean ones return false.
     */
    private SongDataCallback callback = null;
    
    /**
     * Built on workThread's looper in the constructor, so each handleMessage call, and every load
     * method it reaches, runs on that thread rather than the caller's.
     */
    private RequestHandler handler = null;
    HandlerThread workThread;
    
    /**
     * The meaning depends on the request: fm id for channels, user id for classified lists, album
     * id for albums. extendId is the companion value (fm type or list id), and targetType is both
     * a stored value and the posted message type in playByDependId.
     */
    private int targetId;
    private int extendId;
    private int targetType;
    
    /**
     * Held by loadRadioSongs, loadSingerRadio, loadGuessYouLikeRadio and loadRecommendRadio while
     * they read and update channel state.
     */
    private char[] lock = new char[1];
    
    /**
     * Singer name read by loadSingerRadio on the worker thread; when it is empty, that loader
     * returns without calling the callback.
     */
    private String fmName;
    
    /**
     * Reported by isSongMode and isAlbumMode. playByDependId and playMusicRecommend reset the
     * state to STATE_NONE, while playClassifySongs, playAlbum and playTag set SONG, ALBUM and TAG.
     */
    public static int STATE_NONE = -1;
    public static int STATE_SONG = 1;
    public static int STATE_ALBUM = 2;
    public static int STATE_TAG = 3;
    private int state = STATE_NONE;
    
    /**
     * Both methods are invoked on the worker thread, not the main thread. Song loaders pass an
     * array, Constants.EMPTY_SONGS or null. Radio loaders also pass the fm id and type of the
     * channel, with null when the result is missing or its status is 0, and an empty array for
     * other failures.
     */
    public interface SongDataCallback {
	public void onGetSongDataComplete(KGSong[] datas);
	
	public void onGetRadioSongDataComplete(KGSong[] datas,int fmId,int fmType);
    }
    
    /**
     * The fragment must already have a context, because the receiver is registered through it in
     * this constructor.
     */
    public NetSongRequestor(AbsFrameworkFragment fragment, SongDataCallback kgNetContentGainerCallbakc, String source) {
	this.fragment = fragment;
	this.context = fragment.getContext();
	this.source = source;
	this.callback = kgNetContentGainerCallbakc;
	
	// A looper exists only after start(), so the thread is started before the handler is built on
	// it.
	workThread = new HandlerThread("NetRequestor");
	workThread.start();
	handler = new RequestHandler(workThread.getLooper());
	
	registerReceiver();
    }
    
    /**
     * 设置来源字符串
     * @param source
     */
    public void setSource(String source) {
	this.source = source;
    }
    
    /**
     * 设置特殊的来源字符串,只有下一次play播放时才起作用,用完后即当 做普通来源处理
     * @param specialSource
     */
    public void setSpecialSource(String specialSource) {
	this.specialSource = specialSource;
    }
    
    /**
     * Registers netChangeReceiver for the metachanged action once; unregisterReceiver balances
     * this single registration.
     */
    private void registerReceiver() {
	IntentFilter intentFilter = new IntentFilter();
	intentFilter.addAction("com.zaltatro.android.music.metachanged");
	context.registerReceiver(netChangeReceiver, intentFilter);
    }
    
    private void unregisterReceiver() {
	context.unregisterReceiver(netChangeReceiver);
    }
    
    /**
     * Call once when done. Android throws IllegalArgumentException when unregistering a receiver
     * that is not registered, and quit() discards any load still queued on the worker.
     */
    public void release() {
	unregisterReceiver();
	if (workThread != null) workThread.quit();
    }

    /**
     * @param dependId
     *            关联的id
     * @param dependExtendId
     *            关联的Extendid
     * @param dependType
     *            依赖的内容的类型,同时作为要发送的消息类型
     */
    public boolean playByDependId(View clickView,int dependId, int dependExtendId, int dependType ) {
	// Each guard shows its own prompt and returns false. Offline mode is checked first, then
	// network availability, then the ask-before-play setting, so a later check runs only if the
	// earlier ones pass.
	if(!EnvManager.isOnline()){
	    NetworkUtils.showOfflineDialog(fragment.getActivity());
	    return false;
	}else if (!NetworkUtils.isNetworkAvailable(context)) {
	    KGCommonApplication.showToast(context.getString(2131427525));
	    return false;
	}else if(NetworkUtils.shouldAskBeforePlay(context)){
	    NetworkUtils.showContinueDialog(context, "继续播放");
	    return false;
	}

	// dependType is posted unchanged as msg.what, so it must match a TYPE constant such as
	// TYPE_CHANNEL (5), or RequestHandler ignores it. The ids go into fields before posting
	// because the loaders read the fields, not the message.
	targetId = dependId;
	extendId = dependExtendId;
	targetType = dependType;
	if (callback != null) {
	    //先删除队列里已经存在的消息
            handler.removeCallbacksAndMessages(null);   
    	    state = STATE_NONE;
    	    if(clickView != null){
    		ClickAnimator.animate(context, clickView, new ClickAnimator.OnFinishListener() {
				
				@Override
				public void onFinish() {
					// Cleared again because other calls may post while the click animation plays;
					// only the request whose animation finishes last stays queued.
					handler.removeCallbacksAndMessages(null);
					handler.sendEmptyMessage(targetType);
				}
			});
    	    }else{
        	    // With no view to animate, the request waits 300 ms instead, so a second call
        	    // within that time replaces it through the clear above.
        	    handler.sendEmptyMessageDelayed(targetType, 300L);
    	    }
	    
	    return true;
	}
	
	return false;
    }

    /**
     * 播放音乐推荐排行榜
     */
    public boolean playMusicRecommend(View clickView){
	// Uses the same guard order and return values as playByDependId. It stores no target ids,
	// because loadMusicRecommend reads none.
	if(!EnvManager.isOnline()){
	    NetworkUtils.showOfflineDialog(fragment.getActivity());
	    return false;
	}else if (!NetworkUtils.isNetworkAvailable(context)) {
	    KGCommonApplication.showToast(context.getString(2131427525));
	    return false;
	}else if(NetworkUtils.shouldAskBeforePlay(context)){
	    NetworkUtils.showContinueDialog(context, "继续播放");
	    return false;
	}
	
	if (callback != null) {
	  //先删除队列里已经存在的消息
            handler.removeCallbacksAndMessages(null);   
    	    state = STATE_NONE;
            if(clickView != null){
        	ClickAnimator.animate(context, clickView, new ClickAnimator.OnFinishListener() {
        	    @Override
        	    public void onFinish() {
        		//先删除队列里已经存在的消息
        		handler.removeCallbacksAndMessages(null);  
        		handler.sendEmptyMessage(NetSongRequestor.TYPE_MUSIC_RECOMMEND);
        	    }
        	});
            }else{
        	handler.sendEmptyMessageDelayed(NetSongRequestor.TYPE_MUSIC_RECOMMEND, 300L);
            }
	    
	    return true;
	}
	
	return false;
    }

    /**
     * 	猜你可能喜欢的
     */
    private final static int TYPE_MY_GUESS_FAVOURITE = 4;
    
    /**
     * 	加载猜你可能喜欢的歌曲
     */
    private void loadFavouriteSongs() {
	// Works only while loading mode is on, which RequestHandler turns on just before the call;
	// each path inside the branch turns it off again. With fewer than 5 favourites it shows a
	// toast and returns without calling the callback.
	ArrayList<KGSong> datas = new ArrayList<KGSong>(0);
	GuessFavouriteSongsGainer request = new GuessFavouriteSongsGainer(context,source);
	String fileNames = request.getFileNames();
	if(PlaybackServiceUtil.isInLoadingMode()){
		try {
			List<FavouriteSongEntity> songs = request.getFavouriteSongs();
			if(songs.size() < 5){
				KGCommonApplication.showToast(context.getString(2131429852));
				PlaybackServiceUtil.cancelLoadingMode();
				return;
			}
		}catch (Exception e){
			
		}
		// Also reached when getFavouriteSongs throws, because the catch above is empty. An empty
		// request result sends null to the callback, and empty file names send
		// Constants.EMPTY_SONGS; both cases also show a toast.
		if (!TextUtils.isEmpty(fileNames)) {
			datas = request.requestSongs(fileNames, 20);
			PlaybackServiceUtil.cancelLoadingMode();
			if (datas!= null && datas.size() > 0) {
				callback.onGetSongDataComplete(toSongArray(datas));
				// The list itself, not the copied array, is kept in
				// GuessFavouriteFragment.cachedSongs.
				GuessFavouriteFragment.cachedSongs = datas;
			} else {
				callback.onGetSongDataComplete(null);
				KGCommonApplication.showToast(context.getString(2131429477));
			}
		} else {
			PlaybackServiceUtil.cancelLoadingMode();
			callback.onGetSongDataComplete(Constants.EMPTY_SONGS);
			KGCommonApplication.showToast(context.getString(2131429851));
		}
	}
    }

    /**
     * These values share the msg.what space with the other TYPE constants. TYPE_DOUBLE_SUBSCRIBE,
     * TYPE_FACE and TYPE_RADIO all route to loadDoubleSubscribeSongs, which passes targetType on
     * to the protocol.
     */
    private static final int TYPE_DOUBLE_SUBSCRIBE = 1;
    private static final int TYPE_FACE = 2;
    private static final int TYPE_AREA = 3;
    /**
     * 加载双订阅歌曲
     */
    private void loadDoubleSubscribeSongs() {
	// Requests 40 songs for targetId, extendId and targetType with the plain source. The response
	// is dropped unless loading mode is on when the call returns; a failure only shows a toast and
	// never calls the callback.
	DoubleSubscribeSongProtocol protocol = new DoubleSubscribeSongProtocol(context);

	NetSongResponse response = protocol.requestSongs( targetId, extendId, targetType, 40,source);
	if (PlaybackServiceUtil.isInLoadingMode()) {
	    PlaybackServiceUtil.cancelLoadingMode();
	    if(response != null && response.getSongs() != null && response.getSongs().size() > 0){
		callback.onGetSongDataComplete(toSongArray(response.getSongs()));
	    }else{
		KGCommonApplication.showToast(context.getString(2131429477));
	    }
	}
    }
    
    private static final int TYPE_RADIO = 6;
    private static final int TYPE_RANK_LIST = 7;
    /**
     * Chooses specialSource over source when it is non-empty and clears it, then requests the list
     * identified by targetId and extendId. Loading mode is neither set nor cleared here, and a
     * failure shows a toast without calling the callback.
     */
    private void loadRankingSongs() {
	String usedSource = "";
	if(TextUtils.isEmpty(specialSource)){
		usedSource = source;
	}else{
		usedSource = specialSource;
	}
	specialSource = null;
	RankingListSongsProtocol protocol = new RankingListSongsProtocol(context, targetId, extendId,usedSource);
        NetSongResponse response = protocol.requestSongs(1, 40);
	if(response != null && response.getSongs().size()>0){
	    callback.onGetSongDataComplete(toSongArray(response.getSongs()));
	}else{
	    KGCommonApplication.showToast(context.getString(2131429477));
	}
    }

    /**
     * 	音乐推荐
     */
    private final static int TYPE_MUSIC_RECOMMEND = 1004;
    /**
     * 	音乐推荐响应的方法
     */
    private void loadMusicRecommend() {
	 // Passes specialSource straight to the fetcher, with no fallback to source and without
	 // clearing it. Loading mode is cancelled after the fetch whatever it returned, and a null
	 // result and an empty list end in the same toast.
	 RankingSongsFetcher songsFetcher = new RankingSongsFetcher(specialSource);
         NetSongResponse result = songsFetcher.fetchTopSongs(1);
         PlaybackServiceUtil.cancelLoadingMode();
         if (result != null) {
             ArrayList<KGSong> datas = result.getSongs();
             if (datas != null && datas.size() > 0) {
        	 callback.onGetSongDataComplete(toSongArray(datas));
             } else {
        	 KGCommonApplication.showToast(context.getString(2131429477));
             }
         } else {
             KGCommonApplication.showToast(context.getString(2131429477));
         }
    }
    
    private static final int TYPE_CLASSIFY_SONGS = 1001;
    /**
     * targetId and extendId hold the user id and list id from playClassifySongs. If either is 0,
     * the method only logs and the callback is never called.
     */
    private void loadClassifySongs(){
	int userid = targetId;
	int listid = extendId;
	ArrayList<KGSong> datas = new ArrayList<KGSong>();
	
	String usedSource = "";
	if(TextUtils.isEmpty(specialSource)){
		usedSource = source;
	}else{
		usedSource = specialSource;
	}
	specialSource = null;
	
	if(userid != 0 && listid != 0) {
	    SongListProtocol protocol = new SongListProtocol(KGCommonApplication.getContext());
	    NetSongResponse response = null;
	    // Any exception from the request leaves response null, which ends in the failure toast.
	    try {
		response = protocol.requestSongs(SongListProtocol.ListType.special, listid, -1, 1, usedSource,"1");
	    } catch (Exception e) {
	    }
	    if(response != null) {
		List<KGSong> tmps = response.getSongs();
		// 重新设置来源等信息
		for (int i = 0; i < tmps.size(); i++) {
		    KGSong tmp = tmps.get(i);
		    tmp.setSource(usedSource);
		    tmp.setSourceType("1");
		    tmp.setNetSong(true);
		    datas.add(tmp);
		}
		// 更新本地信息
		ScanUtil.setupLocalMarkByNetSong(datas);
		for(KGSong song : datas) {
			song.setSourceType("1");
		}

		callback.onGetSongDataComplete(toSongArray(datas));
	    }else {
		KGCommonApplication.showToast(context.getString(2131429477));
	    }
	} else { //userid == 0 || listid == 0
	    LogUtil.d("test", "传入的数据userId或listId为0=="+userid+","+listid);
	}
    }
    
    private static final int TYPE_ALBUM_SONGS = 1002;
    /**
     * 播放的是专辑
     */
    private void loadAlbumSongs(){
	// No request is made when targetId is Integer.MIN_VALUE. Because of the return inside the try,
	// the toast below runs only when that check fails or when the request, getSongs or the
	// callback throws.
	int sourceid = targetId;
	String usedSource = "";
	if(TextUtils.isEmpty(specialSource)){
		usedSource = source;
	}else{
		usedSource = specialSource;
	}
	specialSource = null;
	if(sourceid != Integer.MIN_VALUE) {
	    SongListProtocol protocol = new SongListProtocol(context);
            try {
        	NetSongResponse response = protocol.requestSongs(SongListProtocol.ListType.album, sourceid, -1, 1, usedSource,"4");
        	ArrayList<KGSong> datas = response.getSongs();
        	callback.onGetSongDataComplete(toSongArray(datas));
        	return ;
            } catch (Exception e) {
        	e.printStackTrace();
            }
	}
	KGCommonApplication.showToast(context.getString(2131429477));
    }
    
    /**
     * 播放的是标签
     */
    private static final int TYPE_TAG_SONGS = 1003;
    /**
     * The tag id arrives in msg.arg1 from playTag, not through targetId. Songs come from
     * DiscoveryTagRepository, and as in loadAlbumSongs, any exception ends in the failure toast.
     */
    private void loadTagSongs(int sourceid){
	String usedSource = "";
	if(TextUtils.isEmpty(specialSource)){
		usedSource = source;
	}else{
		usedSource = specialSource;
	}
	specialSource = null;
	if(sourceid != Integer.MIN_VALUE) {
	    SongListProtocol protocol = new SongListProtocol(context);
            try {
            	DiscoveryTagRepository tagProtocol = new DiscoveryTagRepository(context);
              com.zaltatro.android.netmusic.discovery.tag.DiscoveryTagRepository.TagSongResponse tagSong = tagProtocol.getTagSongs(context, sourceid, 1, usedSource);
              callback.onGetSongDataComplete(toSongArray(tagSong.songs));
        	return ;
            } catch (Exception e) {
        	e.printStackTrace();
            }
	}
	KGCommonApplication.showToast(context.getString(2131429477));
    }
    
    private final static int TYPE_CHANNEL = 5;
    /**
     * Builds the channel to play and fetches its songs, keeping the first song of an already
     * loaded channel at the head of the new list.
     */
    private void loadRadioSongs() {
    	synchronized (lock){
	    	Channel oldChannel = RadioListFragment.findChannel(targetId, extendId);
			Channel playingChannel = PlaybackServiceUtil.getCurrentPlayChannel();
		
			KGSong playingSong = null;
		
			String usedSource = "";
			if(TextUtils.isEmpty(specialSource)){
				usedSource = source;
			}else{
				usedSource = specialSource;
			}
			specialSource = null;
			// A new channel is built, with targetId as fm id, extendId as fm type and category -1,
			// when RadioListFragment has no match or the match is the channel now playing.
			// Otherwise the stored channel is reused, and its first song, if any, becomes
			// playingSong with the current source.
			if (oldChannel == null || (PlaybackServiceUtil.isPlayChannelMusic() && playingChannel != null && oldChannel.getFmId() == playingChannel.getFmId() && oldChannel.getFmType() == playingChannel.getFmType())) {
				oldChannel = new Channel();
				oldChannel.setSource(usedSource);
				oldChannel.setFmId(targetId);
				oldChannel.setFmType(extendId);
				oldChannel.setCategoryId(-1);
			} else {
				if (oldChannel.getSongs() != null && oldChannel.getSongs().size() > 0 && oldChannel.getSongs().get(0) != null) {
					playingSong = (KGSong) oldChannel.getSongs().get(0);
					oldChannel.setSource(usedSource);
					playingSong.setSource(usedSource);
				}
			}
	
			// The channel is marked selected before the network call, so it is selected even if
			// the fetch then fails.
			RadioListFragment.setSelectedChannel(oldChannel);
	
			ArrayList<Channel> channels = new ArrayList<Channel>();
			channels.add(oldChannel);
			ChannelSongsProtocol production = new ChannelSongsProtocol(context);
			// One slot is left for playingSong. For example, 19 fetched songs, minus any copies of
			// playingSong, plus playingSong at index 0 makes at most 20.
			int requestSize = 20;
			if (playingSong != null) {
				requestSize = 19;
			}
			ArrayList<ChannelSongs> pros = production.requestSongs(channels, requestSize, false);
			PlaybackServiceUtil.cancelLoadingMode();
	
			// If the fetch fails or callback is null, nothing is reported, and loading mode has
			// already been cancelled. Otherwise the new songs are prepended to the channel's own
			// list, the callback receives copies in the same order, and a broadcast carries fm_id
			// and fm_type.
			if (pros != null && pros.size() > 0 && callback != null) {
				removeDuplicateSong(pros.get(0).getSongs(), playingSong);
				if (playingSong != null) {
					playingSong.setSourceType("10");
					pros.get(0).getSongs().add(0, playingSong);
				}
				oldChannel.getSongs().addAll(0, pros.get(0).getSongs());
	
				callback.onGetRadioSongDataComplete(toSongArray(pros.get(0).getSongs()), oldChannel.getFmId(), oldChannel.getFmType());
				context.sendBroadcast(new Intent("com.zaltatro.android.action.radio_quick_play_change").putExtra("fm_id", oldChannel.getFmId()).putExtra("fm_type", oldChannel.getFmType()));
			}
		
		
    	}
    		
    }
    
    /**
     * 设置要加载的歌手电台名称
     * @param fmName
     */
    public void setFmName(String fmName){
    	// Must be set before a TYPE_SINGER_RADIO message runs, since the worker thread reads it
    	// then.
    	this.fmName = fmName;
    }
    
    /**
     * 歌手电台
     */
    private final static int TYPE_SINGER_RADIO = 101;
    /**
     * Reuses the current play channel only when its name equals fmName and its fm type is 3;
     * otherwise it makes a new channel with targetId as fm id, targetType as fm type and category
     * 0. Unlike loadRadioSongs, this path never changes loading mode.
     */
    private void loadSingerRadio(){  
    	synchronized (lock){
    		Channel playingChannel = PlaybackServiceUtil.getCurrentPlayChannel();
			KGSong playingSong = null;
			String usedSource = "";
			if(TextUtils.isEmpty(specialSource)){
				usedSource = source;
			}else{
				usedSource = specialSource;
			}
			specialSource = null;
			if(!TextUtils.isEmpty(fmName)){
				if (playingChannel == null || TextUtils.isEmpty(playingChannel.getFmName()) || !playingChannel.getFmName().equals(fmName) || playingChannel.getFmType() != 3) {
					playingChannel = new Channel();
					playingChannel.setFmId(targetId);
					playingChannel.setFmType(targetType);
					playingChannel.setFmName( fmName);
					playingChannel.setSource(usedSource);
					playingChannel.setCategoryId(0);
				} else {
					if (playingChannel.getSongs() != null && playingChannel.getSongs().size() > 0 && playingChannel.getSongs().get(0) != null) {
						playingSong = (KGSong) playingChannel.getSongs().get(0);
						playingChannel.setSource(usedSource);
						playingSong.setSource(usedSource);
					}
				}
		
				SingerRadioApi protocol = new SingerRadioApi();
				
				int requestSize = 20;
				if (playingSong != null) {
					requestSize = 19;
				}
				SingerRadioApi.SingerRadioResult singerRadioEntity = protocol.fetchSingerRadio(fmName, -1, requestSize, 0,"non_callback");
		
				if (singerRadioEntity != null && singerRadioEntity.radioInfo != null && singerRadioEntity.radioInfo.getSongs() != null && singerRadioEntity.radioInfo.getSongs().size() > 0) {
				    if(callback != null){
						// The fm id and type from the response replace the requested ones, and the
						// channel becomes the current play channel before the songs are prepended.
						// The callback and broadcast therefore report the server's ids.
						playingChannel.setFmId(singerRadioEntity.radioInfo.getFmId());
						playingChannel.setFmType(singerRadioEntity.radioInfo.getFmType());
						playingChannel.setSingerName(fmName);
						PlaybackServiceUtil.setCurrentPlayChannel(playingChannel);
						removeDuplicateSong(singerRadioEntity.radioInfo.getSongs(), playingSong);
						if (playingSong != null) {
							playingSong.setSourceType("10");
							singerRadioEntity.radioInfo.getSongs().add(0, playingSong);
						}
						playingChannel.getSongs().addAll(0, singerRadioEntity.radioInfo.getSongs());
			
						callback.onGetRadioSongDataComplete(toSongArray(singerRadioEntity.radioInfo.getSongs()), playingChannel.getFmId(),playingChannel.getFmType());
						context.sendBroadcast(new Intent("com.zaltatro.android.action.radio_quick_play_change").putExtra("fm_id", playingChannel.getFmId()).putExtra("fm_type",playingChannel.getFmType()));
				    }
				} else {
				    if(callback != null){
						// A missing result or status 0 yields null; any other status yields an
						// empty array, so the two failures reach the callback as different values.
						if(singerRadioEntity == null || singerRadioEntity.status == 0){
							callback.onGetRadioSongDataComplete(null, playingChannel.getFmId(), playingChannel.getFmType());
						}else{
							callback.onGetRadioSongDataComplete(new KGSong[0],playingChannel.getFmId(),playingChannel.getFmType());
						}
				    }
					
			    }
			}
    	}
    }
    
    /**
     * 猜你喜欢电台 
     */
    private final static int TYPE_GUESS_YOU_LIKE_RADIO = 102;
    /**
     * Follows the loadSingerRadio flow with a fixed channel name and required fm type 1; a new
     * channel takes targetId and extendId as fm id and type. The request is seeded with song
     * hashes from FavAudioGuessFragment and is skipped, with no callback, when fewer than 5 are
     * available.
     */
    private void loadGuessYouLikeRadio(){
    	synchronized (lock){
	    	Channel playingChannel = PlaybackServiceUtil.getCurrentPlayChannel();
			KGSong playingSong = null;
			String usedSource = "";
			if(TextUtils.isEmpty(specialSource)){
				usedSource = source;
			}else{
				usedSource = specialSource;
			}
			specialSource = null;
			String FMName = "猜你喜欢";
			if (playingChannel == null || TextUtils.isEmpty(playingChannel.getFmName()) || !playingChannel.getFmName().equals(FMName) || playingChannel.getFmType() != 1) {
				playingChannel = new Channel();
				playingChannel.setFmName(FMName);
				playingChannel.setFmId(targetId);
				playingChannel.setFmType(extendId);
				playingChannel.setSource(usedSource);
				playingChannel.setCategoryId(0);
			} else {
				if (playingChannel.getSongs() != null && playingChannel.getSongs().size() > 0 && playingChannel.getSongs().get(0) != null) {
					playingSong = (KGSong) playingChannel.getSongs().get(0);
					playingChannel.setSource(usedSource);
					playingSong.setSource(usedSource);
				}
			}
			
			ArrayList<String> fileNames = FavAudioGuessFragment.getSongHashes();// 至少5首歌曲时才请求
			if (fileNames.size()>= 5) {
	
				GuessYouLikeRadioProtocol protocol = new GuessYouLikeRadioProtocol(context, usedSource);
				GuessYouLikeRadioProtocol.RadioResult guessYouLikeRadioEntity = protocol.requestRadio(fileNames);
		
				if (guessYouLikeRadioEntity != null && guessYouLikeRadioEntity.radioInfo != null && guessYouLikeRadioEntity.radioInfo.getSongs() != null && guessYouLikeRadioEntity.radioInfo.getSongs().size() > 0) {
				    if(callback != null){
						playingChannel.setFmId(guessYouLikeRadioEntity.radioInfo.getFmId());
						playingChannel.setFmType(guessYouLikeRadioEntity.radioInfo.getFmType());
						PlaybackServiceUtil.setCurrentPlayChannel(playingChannel);
			
						removeDuplicateSong(guessYouLikeRadioEntity.radioInfo.getSongs(), playingSong);
						if (playingSong != null) {
							playingSong.setSourceType("10");
							guessYouLikeRadioEntity.radioInfo.getSongs().add(0, playingSong);
						}
						playingChannel.getSongs().addAll(0, guessYouLikeRadioEntity.radioInfo.getSongs());
			
						callback.onGetRadioSongDataComplete(toSongArray(guessYouLikeRadioEntity.radioInfo.getSongs()), playingChannel.getFmId(), playingChannel.getFmType());	
						context.sendBroadcast(new Intent("com.zaltatro.android.action.radio_quick_play_change").putExtra("fm_id", playingChannel.getFmId()).putExtra("fm_type",playingChannel.getFmType()));
				    }		
				} else {
				    if(callback != null){
						if(guessYouLikeRadioEntity == null || guessYouLikeRadioEntity.status == 0) {
							callback.onGetRadioSongDataComplete(null, playingChannel.getFmId(), playingChannel.getFmType());
						} else {
							callback.onGetRadioSongDataComplete(new KGSong[0],playingChannel.getFmId(),playingChannel.getFmType());
						}
				    }
				    
			    }
			}
    	}
    }
    
    /**
     * 推荐电台
     */
    private final static int TYPE_RECOMMEND_RADIO = 103;
    /**
     * Same as loadGuessYouLikeRadio, including the channel name and protocol, except for where the
     * seed hashes come from.
     */
    private void loadRecommendRadio(){
    	synchronized (lock){
    		Channel playingChannel = PlaybackServiceUtil.getCurrentPlayChannel();
			KGSong playingSong = null;
			String usedSource = "";
			if(TextUtils.isEmpty(specialSource)){
				usedSource = source;
			}else{
				usedSource = specialSource;
			}
			specialSource = null;
			String FMName = "猜你喜欢";
			if (playingChannel == null || TextUtils.isEmpty(playingChannel.getFmName()) || !playingChannel.getFmName().equals(FMName) || playingChannel.getFmType() != 1) {
				playingChannel = new Channel();
				playingChannel.setFmName(FMName);
				playingChannel.setFmId(targetId);
				playingChannel.setFmType(extendId);
				playingChannel.setSource(usedSource);
				playingChannel.setCategoryId(0);
			} else {
				if (playingChannel.getSongs() != null && playingChannel.getSongs().size() > 0 && playingChannel.getSongs().get(0) != null) {
					playingSong = (KGSong) playingChannel.getSongs().get(0);
					playingChannel.setSource(usedSource);
					playingSong.setSource(usedSource);
				}
			}
			
			// Falls back to DiscoveryRecFragment's hashes when RadioListFragment returns null or
			// an empty list. With fewer than 5 after that, there is no request and no callback.
			ArrayList<String> fileNames = RadioListFragment.getSongHashes();// 至少5首歌曲时才请求
			if(fileNames == null || fileNames.size() == 0){
				fileNames = DiscoveryRecFragment.getSongHashes();
			}
			if(fileNames.size() >= 5){
	
				GuessYouLikeRadioProtocol protocol = new GuessYouLikeRadioProtocol(context, usedSource);
				GuessYouLikeRadioProtocol.RadioResult guessYouLikeRadioEntity = protocol.requestRadio(fileNames);
		
				if (guessYouLikeRadioEntity != null && guessYouLikeRadioEntity.radioInfo != null && guessYouLikeRadioEntity.radioInfo.getSongs() != null && guessYouLikeRadioEntity.radioInfo.getSongs().size() > 0) {
				    if(callback != null){
						playingChannel.setFmId(guessYouLikeRadioEntity.radioInfo.getFmId());
						playingChannel.setFmType(guessYouLikeRadioEntity.radioInfo.getFmType());
						PlaybackServiceUtil.setCurrentPlayChannel(playingChannel);
			
						removeDuplicateSong(guessYouLikeRadioEntity.radioInfo.getSongs(), playingSong);
						if (playingSong != null) {
							playingSong.setSourceType("10");
							guessYouLikeRadioEntity.radioInfo.getSongs().add(0, playingSong);
						}
						playingChannel.getSongs().addAll(0, guessYouLikeRadioEntity.radioInfo.getSongs());
			
						callback.onGetRadioSongDataComplete(toSongArray(guessYouLikeRadioEntity.radioInfo.getSongs()), playingChannel.getFmId(), playingChannel.getFmType());	
						context.sendBroadcast(new Intent("com.zaltatro.android.action.radio_quick_play_change").putExtra("fm_id", playingChannel.getFmId()).putExtra("fm_type",playingChannel.getFmType()));
				    }
						
				} else {
				    if(callback != null){
						if(guessYouLikeRadioEntity == null || guessYouLikeRadioEntity.status == 0) {
							callback.onGetRadioSongDataComplete(null, playingChannel.getFmId(), playingChannel.getFmType());
						} else {
							callback.onGetRadioSongDataComplete(new KGSong[0],playingChannel.getFmId(),playingChannel.getFmType());
						}
					}
				    }
			}
    	}
    }
    
    private void handleEmpty() {

    }

    /**
     * 在工作线程中按消息类型加载歌曲
     */
    private class RequestHandler extends Handler {
        /**
         * Takes workThread's looper, so every message is handled on that thread.
         */
        public RequestHandler(Looper looper) {
    	super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
    	super.handleMessage(msg);

    	// TYPE_RADIO, TYPE_CHANNEL, TYPE_MY_GUESS_FAVOURITE, TYPE_DOUBLE_SUBSCRIBE and TYPE_FACE
    	// turn loading mode on first, because their loaders check or cancel it. A what value with
    	// no case here is dropped.
    	switch (msg.what) {
    	case TYPE_RADIO:
    	    PlaybackServiceUtil.turnOnLoadingMode();
    	    loadDoubleSubscribeSongs();
    	    break;
    	case TYPE_CHANNEL:
    	    PlaybackServiceUtil.turnOnLoadingMode();
    	    loadRadioSongs();
    	    break;
    	case TYPE_MY_GUESS_FAVOURITE:
    	    PlaybackServiceUtil.turnOnLoadingMode();
            loadFavouriteSongs();
    	    break;
    	case TYPE_DOUBLE_SUBSCRIBE:
    	    PlaybackServiceUtil.turnOnLoadingMode();
    	    loadDoubleSubscribeSongs();
    	    break;
    	case TYPE_FACE:
    	    PlaybackServiceUtil.turnOnLoadingMode();
    	    loadDoubleSubscribeSongs();
    	    break;
    	case TYPE_AREA:
    	    handleEmpty();
    	    break;
        case TYPE_SINGER_RADIO:
        	loadSingerRadio();
        	break;
        case TYPE_RANK_LIST:
            loadRankingSongs();
            break;
        case TYPE_MUSIC_RECOMMEND://音乐推荐
            loadMusicRecommend();
            break;
        case TYPE_GUESS_YOU_LIKE_RADIO: //猜你喜欢电台
        	loadGuessYouLikeRadio();
        	break;
        case TYPE_RECOMMEND_RADIO: //推荐电台
        	loadRecommendRadio();
        	break;
        case TYPE_ALBUM_SONGS://播放专辑
        	loadAlbumSongs();
        	break;
        case TYPE_CLASSIFY_SONGS://播放分类歌单里面的歌曲
        	loadClassifySongs();
        	break;
        case TYPE_TAG_SONGS:
        	loadTagSongs(msg.arg1);
        	break;
    	}
        }
    }
    
    /**
     * Reflects the last request that passed the guards, not a finished load: state changes as soon
     * as the request is queued.
     */
    public boolean isSongMode(){
    	return state == STATE_SONG;
    }
    
    public boolean isAlbumMode() {
		return state == STATE_ALBUM;
	}

	/**
     * 分类歌单播放
     */
    public void playClassifySongs(View clickView,int suid,int slid){
	    // suid and slid go into targetId and extendId for loadClassifySongs. Unlike
	    // playByDependId, this sets STATE_SONG and returns nothing, so a blocked request shows
	    // only through the prompt.
	    if(!EnvManager.isOnline()){
			NetworkUtils.showOfflineDialog(fragment.getActivity());
			return;
		}else if (!NetworkUtils.isNetworkAvailable(context)) {
		        KGCommonApplication.showToast(context.getString(2131427525));
		        return;
		}else if(NetworkUtils.shouldAskBeforePlay(context)){
		        NetworkUtils.showContinueDialog(context, "继续播放");
		        return ;
		}
    	if (callback != null) {
    	    state = STATE_SONG;
    	    targetId = suid;
    	    extendId = slid;
    	    handler.removeCallbacksAndMessages(null);
    	    if(clickView != null){
    		ClickAnimator.animate(context, clickView, new ClickAnimator.OnFinishListener() {
				
				@Override
				public void onFinish() {
					handler.removeCallbacksAndMessages(null);
					handler.sendEmptyMessage(TYPE_CLASSIFY_SONGS);
				}
			});
    	    }else{
    	    	handler.sendEmptyMessageDelayed(TYPE_CLASSIFY_SONGS, 300L);
    	    }
    	}
    }
    
    /**
     * 播放标签
     * @param clickView
     * @param sourceId
     */
    public void playTag(View clickView,final int sourceId){
	    // The tag id travels in arg1, so targetId is left untouched. With a click view, the queue
	    // is cleared only when the animation ends; without one, the message is sent at once, with
	    // no 300 ms wait.
	    if(!EnvManager.isOnline()){
			NetworkUtils.showOfflineDialog(fragment.getActivity());
			return;
		}else if (!NetworkUtils.isNetworkAvailable(context)) {
		        KGCommonApplication.showToast(context.getString(2131427525));
		        return;
		}else if(NetworkUtils.shouldAskBeforePlay(context)){
		        NetworkUtils.showContinueDialog(context, "继续播放");
		        return ;
		}
    	if (callback != null) {
    	    state = STATE_TAG;
    		
    	    if(clickView != null){
        		ClickAnimator.animate(context, clickView, new ClickAnimator.OnFinishListener() {
    				
    				@Override
    				public void onFinish() {
    					handler.removeCallbacksAndMessages(null);
    					handler.obtainMessage(TYPE_TAG_SONGS, sourceId, -1).sendToTarget();
    				}
    			});
        	    }else{
        	    handler.removeCallbacksAndMessages(null);
    		handler.obtainMessage(TYPE_TAG_SONGS, sourceId, -1).sendToTarget();
    	    }
    	}
    }

    /**
     * 播放专辑
     * @param clickView
     * @param sourced
     */
    public void playAlbum(View clickView,int sourced ){
	    // Stores the album id in targetId and sets STATE_ALBUM before posting. It follows the same
	    // pattern as the other play methods: clear the queue, then animate or wait 300 ms.
	    if(!EnvManager.isOnline()){
			NetworkUtils.showOfflineDialog(fragment.getActivity());
			return;
		}else if (!NetworkUtils.isNetworkAvailable(context)) {
		        KGCommonApplication.showToast(context.getString(2131427525));
		        return;
		}else if(NetworkUtils.shouldAskBeforePlay(context)){
		        NetworkUtils.showContinueDialog(context, "继续播放");
		        return ;
		}
    	if (callback != null) {
    	    state = STATE_ALBUM;
    	    targetId = sourced;
    	    
    	    handler.removeCallbacksAndMessages(null);
    	    if(clickView != null){
        		ClickAnimator.animate(context, clickView, new ClickAnimator.OnFinishListener() {
    				
    				@Override
    				public void onFinish() {
    					handler.removeCallbacksAndMessages(null);
    					handler.sendEmptyMessage(TYPE_ALBUM_SONGS);
    				}
    			});
        	    }else{
        	    	handler.sendEmptyMessageDelayed(TYPE_ALBUM_SONGS,300);
        	    }
    	    
    	}
    }
    
   
    /**
     * A song counts as a duplicate when both hash and display name match. For example, [A, B, A]
     * with playingSong A: index 0 is removed and i returns to -1, so B, now at 0, is checked next;
     * the second A, now at 1, is removed, leaving [B]. A null list or null playingSong is ignored.
     */
    private void removeDuplicateSong(ArrayList<KGSong> songs, KGSong playingSong) {
	if (songs == null || playingSong == null) {
	    return;
	}

	for (int i = 0; i < songs.size(); i++) {
	    KGSong temp = songs.get(i);
	    if (temp.getHash().equals(playingSong.getHash()) && temp.getDisplayName().equals(playingSong.getDisplayName())) {
		songs.remove(i);
		i--;
	    }
	}
    }
    
    /**
     * Null or empty input returns the shared Constants.EMPTY_SONGS. Otherwise a new array is
     * filled, in list order, with the result of each element's copy().
     */
    private KGSong[] toSongArray(ArrayList<KGSong> datas) {
	KGSong[] result = Constants.EMPTY_SONGS;
	if (datas != null && datas.size() > 0) {
	    result = new KGSong[datas.size()];
	    for (int i = 0; i < datas.size(); i++) {
		result[i] = datas.get(i).copy();
	    }
	}

	return result;
    }
   

    /**
     * Registered for the metachanged action in the constructor and unregistered in release().
     */
    private BroadcastReceiver netChangeReceiver = new BroadcastReceiver() {

	@Override
	public void onReceive(Context c, Intent intent) {
	}
    };
}
