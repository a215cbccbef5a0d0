/*
 * Loads song lists from several network sources on a dedicated background thread and hands each
 * result to a ContentCallback as an array of song copies. Each public request method checks online
 * mode and connectivity, stores its ids in shared fields, drops any queued work, then posts a
 * message code, either when a view animation ends or after 300 ms. RequestHandler maps that code
 * to one loader method. Each loader reads the shared fields and a one-shot specialSource override,
 * shows failure text with KGCommonApplication.showMsg, and calls the callback on the background
 * thread rather than the main thread.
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

import com.zaltatro.android.R;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.android.common.helper.SongAnimHelper;
import com.zaltatro.android.common.helper.SongAnimHelper.AnimationEndCallback;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.android.common.entity.Channel;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.entity.SongInfo2;
import com.zaltatro.android.netmusic.bills.classfication.request.BillDetailRequest;
import com.zaltatro.android.netmusic.bills.guessfavourite.GuessFavouriteFragment;
import com.zaltatro.android.netmusic.bills.guessfavourite.GuessFavouriteSongs;
import com.zaltatro.android.netmusic.bills.rankinglist.remote.RankingSongLoader;
import com.zaltatro.android.netmusic.discovery.banner.DoubleSubscribeSongProtocol;
import com.zaltatro.android.netmusic.radio.RadioListFragment;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.cloud.list.file.ListFileData;
import com.zaltatro.framework.cloud.list.file.ListFileItem;
import com.zaltatro.framework.cloud.list.file.ListFileRequestor;
import com.zaltatro.framework.netmusic.bills.request.SongListCache;
import com.zaltatro.framework.netmusic.model.ChannelSongs;
import com.zaltatro.framework.netmusic.request.SongListFetcher;
import com.zaltatro.framework.scan.LocalAudioScanner;
import com.zaltatro.framework.service.helper.MusicServiceHelper;

import java.util.ArrayList;
import java.util.List;

public class NetContentRequestor {

    // Message codes handled on the background request thread; the first ones double as depend types
    private static final int MSG_WEEK_CHART_SONGS                   = 1;
    private static final int MSG_SPECIAL_COLLECTION_SONGS           = 2;
    private static final int MSG_SHOW_DOWNLOAD_GUIDE                = 3;
    private static final int MSG_GUESS_FAVOURITE_SONGS              = 4;
    private static final int MSG_RADIO_CHANNEL_SONGS                = 5;
    private static final int MSG_DAILY_RECOMMEND_SONGS              = 6;
    private static final int MSG_RANKING_SONGS                      = 7;
    private static final int MSG_LIST_FILE_SONGS                    = 1001;
    private static final int MSG_ALBUM_SONGS                        = 1002;

    /**
     * Default source tag passed to every loader and stamped onto songs; setSource replaces it for
     * all later loads.
     */
    private String source;

    /**
     * One-shot override of source: the ranking, album, radio and list-file loaders use it when it
     * is non-empty, then reset it to null, so it affects only the next such load.
     */
    private String specialSource;

    private RequestHandler handler          = null;
    private ContentCallback callback        = null;
    private Context context;
    private AbsFrameworkFragment fragment;

    /**
     * Request parameters written on the caller's thread by the public request methods and read on
     * the request thread by the loaders. Their meaning depends on the load: user and list id for
     * list files, album id in dependId for albums, channel id and type for radio. dependType also
     * serves as the message code.
     */
    private int dependId;
    private int dependExtendId;
    private int dependType;
    
    /**
     * Used only as the monitor for loadRadioChannelSongs, so that method's body runs for one call
     * at a time.
     */
    private char [] syncLock                                = new char[1];
    
    /**
     * Starts the request thread and registers the receiver; the caller must call
     * unregisterMetaChangedReceiver when done, which also quits the thread's looper.
     */
    public NetContentRequestor(AbsFrameworkFragment fragment, ContentCallback kgNetContentGainerCallbakc, String source) {
        this.fragment = fragment;
        this.context = fragment.getContext();
        this.source = source;
        this.callback = kgNetContentGainerCallbakc;
        
        final HandlerThread reqThread = new HandlerThread("NetRequestor");
        reqThread.start();
        this.handler = new RequestHandler(reqThread.getLooper());
        
        registerMetaChangedReceiver();
    }
    
    public void setSource(String source) {
        this.source = source;
    }
    
    /**
     * Sets the one-shot override described on specialSource; the double-subscribe and
     * guess-favourite loaders ignore it.
     */
    public void setSpecialSource(String source) {
        this.specialSource = source;
    }
    
    /**
     * Registered in the constructor for the metachanged action and unregistered together with the
     * looper; its onReceive takes no action on any broadcast.
     */
    private BroadcastReceiver metaChangedReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    private void registerMetaChangedReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zaltatro.android.music.metachanged");
        context.registerReceiver(metaChangedReceiver, intentFilter);
    }
    
    /**
     * Looper.quit drops every queued message, but a loader that is already running still finishes
     * and can still call the callback. Calling this twice makes unregisterReceiver throw
     * IllegalArgumentException.
     */
    public void unregisterMetaChangedReceiver() {
        context.unregisterReceiver(metaChangedReceiver);
        handler.getLooper().quit();
    }
    
    /**
     * Returns false without queuing anything when offline, when there is no network or when there
     * is no callback; otherwise returns true. txtSource becomes the message code, so only values
     * that RequestHandler handles lead to a load; any other value falls to its default case and
     * nothing happens.
     */
    public boolean requestDependSongs(View v, int depdentId, int depExtendId, int txtSource) {
        if(!EnvManager.isOnlineMode()){
            NetworkUtils.showOfflineModeDialog(fragment.getActivity());
            return false;
        }

        if (!NetworkUtils.isNetworkAvailable(context)) {
            KGCommonApplication.showMsg(context.getString(R.string.str_no_net));
            return false;
        }
        
        this.dependId = depdentId;
        this.dependExtendId = depExtendId;
        this.dependType = txtSource;
        if (callback != null) {
            // Clears any queued request so that only the newest one runs; the callback check above
            // also means that loaders never see a null callback.
            handler.removeCallbacksAndMessages(null);
            if(v != null){
                SongAnimHelper.startAnimation(context, v, new AnimationEndCallback() {
                    
                    @Override
                    public void onAnimationEnd() {
                        // Cleared again because another request may have queued a delayed message
                        // while the animation ran. dependType is read only now, so if a second
                        // request came in during the animation, its type is the one that gets
                        // sent.
                        handler.removeCallbacksAndMessages(null);
                        handler.sendEmptyMessage(dependType);
                    }
                });
            }else{
                // With no view to animate, a fixed 300 ms delay stands in for the animation, and a
                // later request can still cancel this message.
                handler.sendEmptyMessageDelayed(dependType, 300);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Runs only while MusicServiceHelper reports a pending net request, which the handler opens
     * just before the call. Keywords are built from the local songs and up to 20 matches are
     * fetched. Every early exit calls finishNetRequest.
     */
    private void loadGuessFavouriteSongs() {
    	List<SongInfo2> localSongs = new ArrayList<SongInfo2>(0);
        GuessFavouriteSongs gainer = new GuessFavouriteSongs(context , source);
        String search_keywords = gainer.buildSongNames();
        if(MusicServiceHelper.isNetRequestPending()){
            try{
                localSongs = gainer.getLocalSongs();
                // Example: with 4 local songs the loader shows the not-enough message and returns
                // without calling the callback at all.
                if (localSongs.size() < 5) {
                    KGCommonApplication.showMsg(context.getString(R.string.str_guess_favour_not_enough));
                    MusicServiceHelper.finishNetRequest();
                    return;
                }
            } catch(Exception e){}
            if (!TextUtils.isEmpty(search_keywords)) {
                ArrayList<KGSong> songs = gainer.fetchSongs(search_keywords, 20);
                MusicServiceHelper.finishNetRequest();
                if (songs != null && songs.size() > 0) {
                    callback.onSongsLoaded(toSongArray(songs));
                    // The shared queue keeps the fetched list itself, while the callback was given
                    // per-song copies from toSongArray.
                    GuessFavouriteFragment.favouriteQueue = songs;
                } else {
                    // Null is passed here on purpose to signal a failed fetch, unlike the
                    // empty-keyword branch, which passes EMPTY_SONGS.
                    callback.onSongsLoaded(null);
                    KGCommonApplication.showMsg(context.getString(R.string.str_song_list_song_requst_fail));
                }
            } else {
                MusicServiceHelper.finishNetRequest();
                callback.onSongsLoaded(CommonConstants.EMPTY_SONGS);
                KGCommonApplication.showMsg(context.getString(R.string.str_guess_favourite_you_do_not_have_favourite));
            }
        }
    }

    private void noop() {
    }
    
    /**
     * Shared by the week-chart, special-collection and daily-recommend codes; dependType tells the
     * protocol which one, and 40 is the requested count.
     */
    private void loadDoubleSubscribeSongs(){
        final DoubleSubscribeSongProtocol getter = new DoubleSubscribeSongProtocol(context);
        // The network call runs before the pending check, so its result is discarded when the
        // pending state has already ended.
        SongListCache songs = getter.requestSongs(dependId, dependExtendId, dependType, 40, source);
        if(MusicServiceHelper.isNetRequestPending()){
            MusicServiceHelper.finishNetRequest();
            if (songs != null && songs.getSongs() != null && songs.getSongs().size() > 0) {
                callback.onSongsLoaded(toSongArray(songs.getSongs()));
            } else {
                // On failure only a message is shown; the callback is not called, so the receiver
                // gets no empty result.
                KGCommonApplication.showMsg(context.getString(R.string.str_song_list_song_requst_fail));
            }
        }
    }
    /**
     * Fetches page 1 with 40 songs using dependId and dependExtendId. Unlike the loaders above, it
     * does not check or finish the pending net request.
     */
    private void loadRankingSongs() {
        String source;
        if(TextUtils.isEmpty(specialSource)){
            source = this.source;
        }else{
            source = specialSource;
        }
        // Cleared at once so that a later load falls back to the default source.
        specialSource = null;
        SongListCache songs = new RankingSongLoader(context, dependId, dependExtendId, source).fetchSongs(1, 40);
        if (songs != null && songs.getSongs().size() > 0) {
            callback.onSongsLoaded(toSongArray(songs.getSongs()));
        } else {
            KGCommonApplication.showMsg(context.getString(R.string.str_song_list_song_requst_fail));
        }
    }
    /**
     * Uses only dependId as the album id; dependExtendId is ignored. A successful load returns
     * early, so the failure message below appears only for the sentinel id or an exception.
     */
    private void loadAlbumSongs() {
        int id = this.dependId;
        String source;
        if(TextUtils.isEmpty(specialSource)){
            source = this.source;
        }else{
            source = specialSource;
        }
        specialSource = null;
        // Integer.MIN_VALUE marks "no album": the request is skipped and only the failure message
        // is shown.
        if (id != Integer.MIN_VALUE) {
            BillDetailRequest gainer = new BillDetailRequest(context);
            try {
                SongListCache cache = gainer.requestSongs(BillDetailRequest.BillType.album, id, -1, 1, source, "4");
                ArrayList<KGSong> songs = cache.getSongs();
                callback.onSongsLoaded(toSongArray(songs));
                return;
            } catch (Exception e) {e.printStackTrace();}
        }
        KGCommonApplication.showMsg(context.getString(R.string.str_song_list_song_requst_fail));

    }

    /**
     * Builds a request channel, fetches its songs, optionally puts a cached first song in front,
     * stores the result in the channel and broadcasts the quick-play change.
     */
    private void loadRadioChannelSongs() {
    	synchronized (syncLock) {
            Channel requestChannel = RadioListFragment.findChannel(dependId, dependExtendId);
            Channel nowPlayChannel = MusicServiceHelper.getCurrentChannel();
            KGSong songToPlay = null;
            String source;
            if(TextUtils.isEmpty(specialSource)){
                source = this.source;
            }else{
                source = specialSource;
            }
            specialSource = null;
            // A fresh channel starting at offset 0 is built when the id and type are unknown, or
            // when that same channel is already playing as radio, so no cached song is replayed.
            if(requestChannel == null || (MusicServiceHelper.isRadioPlaying() && nowPlayChannel != null && requestChannel.getFmId() == nowPlayChannel.getFmId() && requestChannel.getFmType() == nowPlayChannel.getFmType())) {
                requestChannel = new Channel();
                requestChannel.setSource(source);
                requestChannel.setFmId(this.dependId);
                requestChannel.setFmType(this.dependExtendId);
                requestChannel.setSongOffset(0);
            } else {
                // For a known channel, its first cached song is kept to be played first and is
                // tagged with the current source.
                if(requestChannel.getSongs() != null && !requestChannel.getSongs().isEmpty() && requestChannel.getSongs().get(0) != null) {
                    songToPlay = requestChannel.getSongs().get(0);
                    requestChannel.setSource(source);
                    songToPlay.setSource(source);
                }
            }
            RadioListFragment.updateHistory(requestChannel);
            ArrayList<Channel> requestChannels = new ArrayList<Channel>();
            requestChannels.add(requestChannel);
            SongListFetcher requestor = new SongListFetcher(context);
            // The count stays at 20 in total: when a cached song will be put in front, only 19 are
            // fetched.
            int getSongSize = 20;
            if (songToPlay != null) {
                getSongSize = getSongSize -1;
            }
            ArrayList<ChannelSongs> pgvData = requestor.fetchSongs(requestChannels, getSongSize, false);
            // Finished whatever the fetch returned, before the result is checked.
            MusicServiceHelper.finishNetRequest();
            if (pgvData != null && pgvData.size() > 0 && callback != null) {
                // Drops every fetched entry whose hash and name both match the cached song.
                // Example: 19 fetched songs with one match give 18, and putting the cached song in
                // front makes 19.
                removeSong(pgvData.get(0).getSongs(), songToPlay);
                if (songToPlay != null) {
                    songToPlay.setSourceType("10");
                    pgvData.get(0).getSongs().add(0, songToPlay);
                }
                // The fetched list is inserted at the front of the channel's own song list, so the
                // channel object keeps the new songs too.
                requestChannel.getSongs().addAll(0, pgvData.get(0).getSongs());
                callback.onChannelSongsLoaded(toSongArray(pgvData.get(0).getSongs()), requestChannel.getFmId(), requestChannel.getFmType());
                // Sent only after a non-empty result, carrying the channel's fm_id and fm_type.
                context.sendBroadcast(new Intent("com.zaltatro.android.action.radio_quick_play_change")
                    .putExtra("fm_id", requestChannel.getFmId())
                    .putExtra("fm_type", requestChannel.getFmType()));
            }
        }
    }
    /**
     * Converts each item of a user's cloud list into a song, tags it and matches it against local
     * files before calling the callback.
     */
    private void loadListFileSongs() {
        int userId = dependId;
        int listId = dependExtendId;
        ArrayList<KGSong> songs = new ArrayList<KGSong>();
        String source;
        if(TextUtils.isEmpty(specialSource)){
            source = this.source;
        }else{
            source = specialSource;
        }
        specialSource = null;
        // A zero user or list id only writes a debug log: no request is made, no callback runs and
        // no message is shown.
        if(userId == 0 || listId == 0){
            LogUtil.debug("test", "传入的数据userId或listId为0==" + userId + "," + listId);
        }else{
            ListFileRequestor gainer = new ListFileRequestor(userId,listId,0,0);
            ListFileData requestData = gainer.request();
            if(requestData != null){
                ArrayList<ListFileItem> items = requestData.getItems();
                if(items != null){
                    for(int i = 0; i < items.size(); i++){
                        KGSong song = items.get(i).toSong(source);
                        // Each item is marked with source type "1" and flagged as a cloud song.
                        song.setSourceType("1");
                        song.setCloudSong(true);
                        songs.add(song);
                    }
                }
                // Runs before the callback, so the callback sees songs already matched to local
                // files. A null item list still produces a callback with EMPTY_SONGS.
                LocalAudioScanner.matchLocalSongs(songs);
                callback.onSongsLoaded(toSongArray(songs));
            }else {
                KGCommonApplication.showMsg(context.getString(R.string.str_song_list_song_requst_fail));
            }
        }
    }
    /**
     * Same checks and queuing as requestDependSongs, but it returns nothing and leaves dependType
     * unchanged; the list-file code 1001 lies outside the depend types.
     */
    public void requestSongListSongs(View v, int userId, int listId) {
        if(!EnvManager.isOnlineMode()){
            NetworkUtils.showOfflineModeDialog(fragment.getActivity());
            return ;
        }
        if (!NetworkUtils.isNetworkAvailable(context)) {
            KGCommonApplication.showMsg(context.getString(R.string.str_no_net));
            return;
        }

        if (callback != null) {
            this.dependId = userId;
            this.dependExtendId = listId;
            
            handler.removeCallbacksAndMessages(null);
            if(v != null){
                SongAnimHelper.startAnimation(context, v, new AnimationEndCallback() {
                    
                    @Override
                    public void onAnimationEnd() {
                        handler.removeCallbacksAndMessages(null);
                        handler.sendEmptyMessage(MSG_LIST_FILE_SONGS);
                    }
                });
            }else{
                handler.sendEmptyMessageDelayed(MSG_LIST_FILE_SONGS, 300);
            }
        }
    }

    /**
     * Sets only dependId; dependExtendId keeps whatever value the last request left there, and
     * loadAlbumSongs does not read it.
     */
    public void requestAlbumSongs(View v, int albumId) {
        if(!EnvManager.isOnlineMode()){
            NetworkUtils.showOfflineModeDialog(fragment.getActivity());
            return ;
        }
        if (!NetworkUtils.isNetworkAvailable(context)) {
            KGCommonApplication.showMsg(context.getString(R.string.str_no_net));
            return;
        }
        if (callback != null) {
            this.dependId = albumId;
            handler.removeCallbacksAndMessages(null);
            if(v != null){
                SongAnimHelper.startAnimation(context, v, new AnimationEndCallback() {
                    
                    @Override
                    public void onAnimationEnd() {
                        handler.removeCallbacksAndMessages(null);
                        handler.sendEmptyMessage(MSG_ALBUM_SONGS);
                    }
                });
            }else{
                handler.sendEmptyMessageDelayed(MSG_ALBUM_SONGS, 300);
            }
        }
    }
    
    /**
     * A song matches only when both its hash and its name are equal to those of songToPlay; a null
     * list or song leaves the list unchanged.
     */
    private void removeSong(ArrayList<KGSong> songs, KGSong songToPlay) {
        if(songs == null || songToPlay == null)
            return;
        
        for(int i = 0; i < songs.size(); i ++){
            final KGSong song = songs.get(i);
            if(song.getHash().equals(songToPlay.getHash())
                    && song.getSongName().equals(songToPlay.getSongName())){
                // After a removal, the next element shifts into index i, so i is stepped back to
                // check it as well.
                songs.remove(i);
                i--;
            }
        }
    }
    
    /**
     * Never returns null: a null or empty list gives CommonConstants.EMPTY_SONGS. Otherwise each
     * element is copied, so a list of 3 songs gives a new array of 3 copies.
     */
    private KGSong[] toSongArray(ArrayList<KGSong> data) {
        KGSong[] datas = null;
        if (data != null && data.size() > 0) {
            datas = new KGSong[data.size()];
            for (int i = 0; i < data.size(); i++) {
                datas[i] = data.get(i).copy();
            }
        } else {
            datas = CommonConstants.EMPTY_SONGS;
        }
        return datas;
    }

    /**
     * Both methods are called on the request thread, so an implementation that touches views has
     * to post the work to the main thread itself.
     */
    public static interface ContentCallback {
        public void onSongsLoaded(KGSong[] songs);
        public void onChannelSongsLoaded(KGSong[] songs, int fm_id, int fm_type);
    }

    /**
     * Bound to the looper of the HandlerThread started in the constructor, so the loaders run one
     * at a time, in order, off the main thread.
     */
    private class RequestHandler extends Handler {

        public RequestHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Codes 1, 2 and 6 all go to the same loader, which tells them apart by
                // dependType. Each of them, like codes 4 and 5, opens a pending net request first.
                case MSG_WEEK_CHART_SONGS:
                    MusicServiceHelper.startNetRequest();
                    loadDoubleSubscribeSongs();
                    break;
                case MSG_SPECIAL_COLLECTION_SONGS:
                    MusicServiceHelper.startNetRequest();
                    loadDoubleSubscribeSongs();
                    break;
                case MSG_DAILY_RECOMMEND_SONGS:
                    MusicServiceHelper.startNetRequest();
                    loadDoubleSubscribeSongs();
                    break;
                case MSG_SHOW_DOWNLOAD_GUIDE:
                    noop();
                    break;
                case MSG_GUESS_FAVOURITE_SONGS:
                    MusicServiceHelper.startNetRequest();
                    loadGuessFavouriteSongs();
                    break;
                case MSG_RADIO_CHANNEL_SONGS:
                    MusicServiceHelper.startNetRequest();
                    loadRadioChannelSongs();
                    break;
                // The ranking, list-file and album loads open no pending net request.
                case MSG_RANKING_SONGS:
                    loadRankingSongs();
                    break;
                case MSG_LIST_FILE_SONGS:
                    loadListFileSongs();
                    break;
                case MSG_ALBUM_SONGS:
                    loadAlbumSongs();
                    break;
                default:
                    break;
            }
        }
    }
}
