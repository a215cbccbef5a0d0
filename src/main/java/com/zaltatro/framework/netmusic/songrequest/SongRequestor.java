/*
 * Fetches song lists for playback from network loaders on a private background thread and hands
 * them to a SongDataCallback. The public entry calls (playByDepend, playUserList, playAlbum,
 * playTag) first check online state, network availability and mobile-network restriction. They
 * then store the request ids, drop queued work and post a message code to RequestHandler, either
 * when an optional click animation ends or after 300 ms (playTag posts at once). handleMessage
 * routes each code to a load method, which reads the stored ids and sources, calls a loader and
 * reports copied KGSong arrays through the callback, still on the worker thread.
 * unregisterMetaReceiver unregisters the broadcast receiver and stops the thread, and must be
 * called when the owner is done.
 */
package com.zaltatro.framework.netmusic.songrequest;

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
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.android.common.values.SongArrays;
import com.zaltatro.android.common.entity.Channel;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.entity.PlaylistMusic;
import com.zaltatro.android.mymusic.FavAudioGuessFragment;
import com.zaltatro.android.mymusic.GuessLikeSongLoader;
import com.zaltatro.android.netmusic.bills.classfication.request.SpecialBillsFetcher;
import com.zaltatro.android.netmusic.bills.guessfavourite.GuessFavouriteFragment;
import com.zaltatro.android.netmusic.bills.guessfavourite.GuessFavouriteSource;
import com.zaltatro.android.netmusic.bills.rankinglist.protocol.RankingSongListProtocol;
import com.zaltatro.framework.netmusic.bills.entity.RankingSongResponse;
import com.zaltatro.framework.netmusic.bills.entity.SongListResult;
import com.zaltatro.android.netmusic.discovery.recbanner.DiscoveryTagLoader;
import com.zaltatro.android.netmusic.discovery.recbanner.SongLoader;
import com.zaltatro.android.netmusic.discovery.ui.DiscoveryRecFragment;
import com.zaltatro.android.netmusic.radio.RadioListFragment;
import com.zaltatro.android.netmusic.radio.net.SingerInfoLoader;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.framework.mymusic.cloud.protocol.ListFile;
import com.zaltatro.framework.mymusic.cloud.protocol.ListFileData;
import com.zaltatro.framework.mymusic.cloud.protocol.ListFileRequestor;
import com.zaltatro.framework.mymusic.cloud.protocol.SongInfoProtocol;
import com.zaltatro.framework.netmusic.bills.request.SongListCache;
import com.zaltatro.framework.netmusic.model.ChannelSongs;
import com.zaltatro.framework.netmusic.radio.RadioSongLoader;
import com.zaltatro.framework.scan.ScanUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance serves one fragment and owns one worker thread. The load methods read the id and
 * source fields at the moment they run, so the values set by the latest entry call are the ones
 * used.
 */
public class SongRequestor {
    /**
     * Mode values recorded by the entry calls: playUserList sets MODE_LIST, playAlbum MODE_ALBUM,
     * playTag MODE_TAG, and playByDepend resets it to MODE_NONE; isListMode and isAlbumMode read
     * it back.
     */
    public static int MODE_NONE = -1;
    public static int MODE_LIST = 1;
    public static int MODE_ALBUM = 2;
    public static int MODE_TAG = 3;
    /**
     * Ids of the pending request. For playByDepend, dependType is also the message code. For list
     * loads, dependId is the user id and dependExtendId the list id; for album loads, dependId is
     * the album id. When a radio loader builds a new Channel, it uses dependId as the fm id and
     * dependExtendId or dependType as the fm type.
     */
    private int dependId, dependExtendId, dependType;
    private AbsFrameworkFragment fragment;
    private SongDataCallback callback = null;
    /**
     * Bound to the looper of the thread started in the constructor, so every load method runs off
     * the main thread, one message at a time.
     */
    private RequestHandler handler = null;
    /**
     * Monitor held by the four radio loaders while they read and change channel state.
     */
    private char[] lock = new char[1];
    private int mode = MODE_NONE;
    /**
     * source is the default source path passed to loaders and set on songs. specialSource, when
     * non-empty, replaces it for a single load: every load method that reads it sets it back to
     * null.
     */
    private String source;
    private String specialSource;
    /**
     * Singer name used by loadSingerRadio. That method returns early when this is empty, and
     * compares it with the current channel's name to decide whether to reuse that channel.
     */
    private String fmName;

    private Context context;

    /**
     * Results arrive on the request thread. onGetSongDataComplete may receive a filled array,
     * SongArrays.EMPTY_SONGS, or null, depending on the loader. onGetRadioSongDataComplete also
     * receives the channel's fm id and fm type.
     */
    public interface SongDataCallback {
        /**
         * 获取到歌的数据
         *
         * @param playingList
         */
        public void onGetSongDataComplete(KGSong[] playingList);

        /**
         * 获取到FM歌曲
         *
         * @param songList
         */
        public void onGetRadioSongDataComplete(KGSong[] songList, int fmId, int fmType);
    }

    /**
     * Each message code selects one load method. Codes that need the loading spinner turn on
     * loading mode before the load starts.
     */
    private class RequestHandler extends Handler {
        public RequestHandler(Looper looper) {
            super(looper);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.what 为 playByDepend 传入的 dependType，或 1001~1003 的列表、专辑、标签请求
            switch (msg.what) {
                // Codes 1, 2 and 6 all use the same loader. Loading mode must be on first, because
                // loadDoubleSubscribeSongs only delivers a result if loading mode is still on when
                // its fetch returns.
                case 1: {
                    PlaybackServiceUtil.turnOnLoadingMode();
                    loadDoubleSubscribeSongs();
                    break;
                }
                case 2: {
                    PlaybackServiceUtil.turnOnLoadingMode();
                    loadDoubleSubscribeSongs();
                    break;
                }
                case 3:
                    onIdle();
                    break;
                case 4:
                    // loadGuessFavouriteSongs does nothing unless loading mode is on, so this call
                    // is what lets it run.
                    PlaybackServiceUtil.turnOnLoadingMode();
                    loadGuessFavouriteSongs();
                    break;
                // loadRadioSongs turns loading mode off again after its fetch returns, whether or
                // not songs came back.
                case 5:
                    PlaybackServiceUtil.turnOnLoadingMode();
                    loadRadioSongs();
                    break;
                case 6: {
                    PlaybackServiceUtil.turnOnLoadingMode();
                    loadDoubleSubscribeSongs();
                    break;
                }
                // Code 7 and codes 101 to 103 leave loading mode untouched.
                case 7:
                    loadRankingSongs();
                    break;
                case 101:
                    loadSingerRadio();
                    break;
                case 102:
                    loadGuessYouLikeRadio();
                    break;
                case 103:
                    loadRecommendRadio();
                    break;
                case 1001:
                    loadListFileSongs();
                    break;
                case 1002:
                    loadAlbumSongs();
                    break;
                // Tag requests carry the tag id in arg1 rather than in a field, so the value comes
                // from the message itself.
                case 1003:
                    loadTagSongs(msg.arg1);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * The context is read from the fragment once and reused for every receiver call, string lookup
     * and broadcast afterwards.
     */
    public SongRequestor(AbsFrameworkFragment frg, SongDataCallback callback, String sourcePath) {
        this.fragment = frg;
        this.context = frg.getContext();
        this.source = sourcePath;
        this.callback = callback;
        // A new thread is started for each instance; unregisterMetaReceiver quits it.
        HandlerThread ht = new HandlerThread("NetRequestor");
        // The thread must be started before getLooper is called; getLooper then waits until the
        // looper exists, so the handler always gets a live looper.
        ht.start();
        handler = new RequestHandler(ht.getLooper());
        registerMetaReceiver();
    }

    public void setSource(String sourcePath) {
        this.source = sourcePath;
    }

    /**
     * The value affects only the next load that reads it, because that load resets it to null.
     */
    public void setSpecialSource(String specialSource) {
        this.specialSource = specialSource;
    }

    /**
     * Must be paired with unregisterMetaReceiver, which passes the same receiver instance.
     */
    private void registerMetaReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zaltatro.android.music.metachanged");
        context.registerReceiver(metaChangedReceiver, filter);
    }

    /**
     * Call once when the owner is done. unregisterReceiver throws IllegalArgumentException for a
     * receiver that is not registered, and quit discards queued load messages, so they never run.
     */
    public void unregisterMetaReceiver() {
        context.unregisterReceiver(metaChangedReceiver);
        handler.getLooper().quit();
    }

    private BroadcastReceiver metaChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    // 开启线程去获取要播放的歌的数据
    public boolean playByDepend(View animView, int dependId, int dependExtendId, int dependType) {
        // The three checks run in this order, and each one ends the request with its own prompt:
        // offline mode, then no network, then mobile data not allowed. Any of them makes the
        // method return false.
        if (!EnvManager.isOnline()) {
            NetworkUtils.showOfflineDialog(fragment.getActivity());
            return false;
        }
        if (!NetworkUtils.isNetworkAvailable(context)) {
            KGCommonApplication.showMsg(context.getString(R.string.no_network_now));
            return false;
        }
        if (NetworkUtils.isMobileNetworkRestricted(context)) {
            NetworkUtils.showMobileNetworkDialog(context, "继续播放");
            return false;
        }
        // The ids are stored before the callback check, so they change even when no message is
        // posted.
        this.dependId = dependId;
        this.dependExtendId = dependExtendId;
        this.dependType = dependType;
        if (callback != null) {
            // Queued requests are dropped so that only the newest one runs. mode is reset because
            // this path is neither a list nor an album load.
            handler.removeCallbacksAndMessages(null);
            mode = MODE_NONE;
            // With a view, the message is posted when the animation ends. The queue is cleared
            // again at that point, in case another request was posted during the animation. The
            // code is read from the field only at that time, so a later call in between changes
            // which loader runs. Without a view, the message waits 300 ms.
            if (animView != null) {
                SongAnimHelper.startAnimation(context, animView, new SongAnimHelper.AnimEndCallback() {
                    public void onAnimationEnd() {
                        handler.removeCallbacksAndMessages(null);
                        handler.sendEmptyMessage(SongRequestor.this.dependType);
                    }
                });
            } else {
                handler.sendEmptyMessageDelayed(dependType, 300);
            }
            return true;
        }
        // false here only means there is no callback to deliver results to.
        return false;
    }

    /**
     * Guesses songs from names built by GuessFavouriteSource. The names are built before the
     * loading-mode check, but nothing further happens unless loading mode is on. Delivery needs at
     * least 5 local playlist songs and a non-empty name string.
     */
    private void loadGuessFavouriteSongs() {
        ArrayList<KGSong> mTempSongs = new ArrayList<KGSong>(0);

        GuessFavouriteSource gfs = new GuessFavouriteSource(context, source);
        String strNames = gfs.buildSongNames();
        // 转圈中检测猜你喜欢歌曲数量
        if (PlaybackServiceUtil.isInLoadingMode()) {
            try {
                // With fewer than 5 local playlist songs, the load ends with a prompt and loading
                // mode off. An exception while reading the playlist is ignored and the fetch goes
                // on.
                List<PlaylistMusic> lpm = gfs.getLocalPlaylistSongs();
                if (lpm.size() < 5) {
                    KGCommonApplication.showMsg(context.getString(R.string.scan_cannot_guess_favourite));// 5首后再猜你喜欢
                    PlaybackServiceUtil.cancelLoadingMode();
                    return;
                }
            } catch (Exception e) {
            }
            if (!TextUtils.isEmpty(strNames)) {
                // Loading mode is cancelled only after the fetch returns, so the spinner covers
                // the network call.
                mTempSongs = gfs.fetchSongs(strNames, 20);
                // UI开始播放歌曲
                PlaybackServiceUtil.cancelLoadingMode();
                // A non-empty fetch is copied for the callback, while the list itself is stored in
                // GuessFavouriteFragment.pendingSongs. A null or empty fetch gives the callback
                // null plus a prompt.
                if (mTempSongs != null && mTempSongs.size() > 0) {
                    callback.onGetSongDataComplete(toSongArray(mTempSongs));
                    GuessFavouriteFragment.pendingSongs = mTempSongs;
                } else {
                    callback.onGetSongDataComplete(null);
                    KGCommonApplication.showMsg(context.getString(R.string.bills_detail_no_song));
                }
            } else {
                // An empty name string means there is nothing to guess from. The callback then
                // receives SongArrays.EMPTY_SONGS, not null, together with a different prompt.
                PlaybackServiceUtil.cancelLoadingMode();
                callback.onGetSongDataComplete(SongArrays.EMPTY_SONGS);
                KGCommonApplication.showMsg(context.getString(R.string.scan_guess_favourite));
            }
        }
    }

    private void onIdle() {
    }

    /**
     * Loads with dependId, dependExtendId, dependType and source, and passes 40 to the loader;
     * specialSource is not read here. The network call runs first, and the result is used only if
     * loading mode is still on when it returns.
     */
    private void loadDoubleSubscribeSongs() {
        SongLoader loadSongsProtocol = new SongLoader(context);

        SongListCache songListEntity = loadSongsProtocol.loadSongs(dependId, dependExtendId,
                dependType, 40, source);
        // UI开始播放歌曲
        if (PlaybackServiceUtil.isInLoadingMode()) {
            PlaybackServiceUtil.cancelLoadingMode();
            // On an empty or null result, only a prompt is shown and the callback is not called.
            if (songListEntity != null && songListEntity.getSongs() != null
                    && songListEntity.getSongs().size() > 0) {
                callback.onGetSongDataComplete(toSongArray(songListEntity.getSongs()));
            } else {
                KGCommonApplication.showMsg(context.getString(R.string.bills_detail_no_song));
            }
        }
    }

    /**
     * Uses specialSource if set, else source. It does not check loading mode and reports either
     * the songs or a no-song prompt.
     */
    private void loadRankingSongs() {
        String fileSource = this.specialSource;
        if (TextUtils.isEmpty(specialSource)) {
            fileSource = source;
        }
        // Cleared so that the special source applies to this one load only.
        specialSource = null;
        RankingSongListProtocol loadSongsProtocol = new RankingSongListProtocol(context, dependId,
                dependExtendId, fileSource);

        RankingSongResponse songListEntity = loadSongsProtocol
                .loadSongs(1, 40);
        // UI开始播放歌曲
        if (songListEntity != null && songListEntity.getSongs().size() > 0) {
            callback.onGetSongDataComplete(toSongArray(songListEntity.getSongs()));
        } else {
            KGCommonApplication.showMsg(context.getString(R.string.bills_detail_no_song));
        }
    }

    /**
     * Builds a user's cloud list. It fetches the file entries and turns each into a KGSong. Those
     * songs go through KGMusic so SongInfoProtocol can fill in details, and are then converted
     * back. Finally it marks which songs exist locally and delivers the list.
     */
    private void loadListFileSongs() {
        int uId = dependId;
        int listId = dependExtendId;
        ArrayList<KGSong> kgSongs = new ArrayList<KGSong>();
        String fileSource = this.specialSource;
        if (TextUtils.isEmpty(specialSource)) {
            fileSource = source;
        }
        specialSource = null;
        // A zero user id or zero list id is only logged; the callback is not called, so the caller
        // gets no result at all.
        if (uId != 0 && listId != 0) {
            ListFileRequestor requestor = new ListFileRequestor(
                    uId, listId, 0, 0);
            ListFileData listFileData = requestor.request();
            if (listFileData != null) {
                ArrayList<ListFile> list = listFileData.getFiles();
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        KGSong song = list.get(i).toKGSong(fileSource);
                        // Source type and the net flag are set on each entry here. The conversion
                        // below rebuilds the KGSong objects from KGMusic, so the source type is
                        // set once more afterwards.
                        song.setSourceType("1");
                        song.setNetSong(true);
                        kgSongs.add(song);
                    }
                }

                // 整理成歌曲
                ArrayList<KGMusic> musics = new ArrayList<KGMusic>();
                // If the file list is empty, nothing is copied and convertToSongs returns early,
                // leaving kgSongs empty; the callback then receives SongArrays.EMPTY_SONGS.
                copyToMusics(kgSongs, musics);
                SongInfoProtocol songInfo = new SongInfoProtocol(context);
                songInfo.fill(musics);
                convertToSongs(musics, kgSongs);

                ScanUtil.setupLocalMarkByNetSong(kgSongs);
                for(KGSong song : kgSongs){
                	song.setSourceType("1");
                }
                callback.onGetSongDataComplete(toSongArray(kgSongs));
            } else {
                // Only a null ListFileData reaches this prompt. An empty file list still calls the
                // callback.
                KGCommonApplication.showMsg(context.getString(R.string.bills_detail_no_song));
            }
        } else {
            LogUtil.d("test", "传入的数据userId或listId为0==" + uId + "," + listId);
        }
    }

    /**
     * Appends one KGMusic per song to kgMusics, in the same order. Null lists or an empty song
     * list add nothing.
     */
    private void copyToMusics(List<KGSong> kgSongs, List<KGMusic> kgMusics) {
        if (null == kgSongs || null == kgMusics || kgSongs.size() == 0) {
            return;
        }
        for (KGSong song : kgSongs) {
            kgMusics.add(song.toKGMusic());
        }
    }

    /**
     * Replaces the contents of kgSongs with songs rebuilt from kgMusics, each with song type 1. If
     * kgMusics is null or empty, kgSongs is left as it was, so the original songs are kept.
     */
    private void convertToSongs(List<KGMusic> kgMusics, List<KGSong> kgSongs) {
        if (null == kgMusics || kgMusics.size() == 0 || null == kgSongs) {
            return;
        }
        if (kgSongs.size() > 0) {
            kgSongs.clear();
        }
        KGSong song = null;
        for (KGMusic km : kgMusics) {
            song = KGSong.fromKGMusic(km);
            song.setSongType(1);
            kgSongs.add(song);
        }
    }

    /**
     * Integer.MIN_VALUE means no album and only shows a prompt. Otherwise the album is fetched
     * through SpecialBillsFetcher. Any exception, including the one from calling getSongs on a
     * null response, prints a stack trace and shows the no-song prompt without calling the
     * callback.
     */
    private void loadAlbumSongs() {
        int albumId = dependId;
        String fileSource = this.specialSource;
        if (TextUtils.isEmpty(specialSource)) {
            fileSource = source;
        }
        specialSource = null;
        if (albumId == Integer.MIN_VALUE) {
            KGCommonApplication.showMsg(context.getString(R.string.bills_detail_no_song));
            return;
        }
        SpecialBillsFetcher sbp = new SpecialBillsFetcher(context);
        try {
            SongListResult response = sbp
                    .fetchSpecialBills(SpecialBillsFetcher.BillsType.album, albumId, -1, 1, fileSource,
                            "4");
            ArrayList<KGSong> sources = response.getSongs();
            callback.onGetSongDataComplete(toSongArray(sources));
        } catch (Exception e) {
            e.printStackTrace();
            KGCommonApplication.showMsg(context.getString(R.string.bills_detail_no_song));
        }
    }

    /**
     * The parameter hides the dependId field; its value comes from the message's arg1.
     * Integer.MIN_VALUE and exceptions are handled the same way as in loadAlbumSongs.
     */
    private void loadTagSongs(int dependId) {
        String fileSource = this.specialSource;
        if (TextUtils.isEmpty(specialSource)) {
            fileSource = source;
        }
        specialSource = null;
        if (dependId == Integer.MIN_VALUE) {
            KGCommonApplication.showMsg(context.getString(R.string.bills_detail_no_song));
            return;
        }
        SpecialBillsFetcher sbp = new SpecialBillsFetcher(context);
        try {
            DiscoveryTagLoader tagProtocol = new DiscoveryTagLoader(context);
            DiscoveryTagLoader.TagSongResult tagSongs = tagProtocol.getTagSongs(context,
                    dependId, 1, fileSource);
            callback.onGetSongDataComplete(toSongArray(tagSongs.songs));
        } catch (Exception e) {
            e.printStackTrace();
            KGCommonApplication.showMsg(context.getString(R.string.bills_detail_no_song));
        }
    }

    /**
     * Plays a radio channel found by dependId and dependExtendId. A fresh Channel with play index
     * -1 is built when the channel is unknown, or when it is already the channel playing.
     */
    private void loadRadioSongs() {
        synchronized (lock) {
            Channel channel = RadioListFragment.findChannel(dependId, dependExtendId);
            Channel tmp = PlaybackServiceUtil.getCurrentPlayChannel();
            KGSong fristSong = null;
            String fileSource = this.specialSource;
            if (TextUtils.isEmpty(specialSource)) {
                fileSource = source;
            }
            specialSource = null;
            if (channel == null
                    || (PlaybackServiceUtil.isPlayChannelMusic() && tmp != null
                    && channel.getFmId() == tmp.getFmId() && channel.getFmType() == tmp.getFmType())) {
                channel = new Channel();
                channel.setSource(fileSource);
                channel.setFmId(dependId);
                channel.setFmType(dependExtendId);
                channel.setPlayIndex(-1);
            } else {
                if (channel.getSongs() != null && channel.getSongs().size() > 0 && channel.getSongs().get(0) != null) {
                    fristSong = channel.getSongs().get(0);
                    channel.setSource(fileSource);
                    fristSong.setSource(fileSource);
                }
            }
            // The channel is recorded as played before the fetch, whatever the fetch returns.
            RadioListFragment.recordChannelPlay(channel);
            ArrayList<Channel> channels = new ArrayList<Channel>();
            channels.add(channel);
            RadioSongLoader channelGetSongsProtocol = new RadioSongLoader(context);
            int pagesize = fristSong != null ? 19 : 20;
            ArrayList<ChannelSongs> songlist = channelGetSongsProtocol
                    .loadRadioSongs(channels, pagesize, false);
            // Loading mode is turned off before the empty check, so a failed fetch clears it too.
            // The method then returns without a prompt or a callback.
            PlaybackServiceUtil.cancelLoadingMode();
            if (null == songlist || songlist.size() <= 0 || callback == null) {
                return;
            }
            removeSameSong(songlist.get(0).getSongs(), fristSong);
            if (fristSong != null) {
                fristSong.setSourceType("10");
                songlist.get(0).getSongs().add(0, fristSong);
            }
            // New songs go in front of the channel's cached list. The callback receives copies
            // from toSongArray, while the channel keeps the originals.
            channel.getSongs().addAll(0, songlist.get(0).getSongs());
            callback.onGetRadioSongDataComplete(toSongArray(songlist.get(0).getSongs()),
                    channel.getFmId(), channel.getFmType());
            // Tells receivers the fm id and fm type that are now playing.
            context.sendBroadcast(new Intent(
                            "com.zaltatro.android.action.radio_quick_play_change").putExtra("fm_id",
                            channel.getFmId()).putExtra("fm_type", channel.getFmType()));
        }
    }

    public void setFmName(String fmName) {
        this.fmName = fmName;
    }

    /**
     * 歌手fm
     */
    private void loadSingerRadio() {
        // The current channel is reused only when its fm name equals fmName and its fm type is 3.
        // Otherwise a new one is built from dependId and dependType with play index 0. Either way,
        // the fm id and fm type from the response replace the channel's own before it becomes the
        // current channel.
        synchronized (lock) {
            Channel pref = PlaybackServiceUtil.getCurrentPlayChannel();
            KGSong fristSong = null;
            String fileSource = this.specialSource;
            if (TextUtils.isEmpty(specialSource)) {
                fileSource = source;
            }
            specialSource = null;
            // With no singer name, the method returns before any network call; specialSource has
            // already been cleared and the callback is not called.
            if (TextUtils.isEmpty(fmName))
                return;
            Channel channel = null;
            if (pref == null || TextUtils.isEmpty(pref.getFmName()) ||
                    !pref.getFmName().equals(fmName) || pref.getFmType() != 3) {
                channel = new Channel();
                channel.setFmId(dependId);
                channel.setFmType(dependType);
                channel.setFmName(fmName);
                channel.setSource(fileSource);
                channel.setPlayIndex(0);

            } else {
                channel = pref;
                if (channel.getSongs() != null && channel.getSongs().size() > 0 && channel.getSongs().get(0) != null) {
                    fristSong = channel.getSongs().get(0);
                    channel.setSource(fileSource);
                    fristSong.setSource(fileSource);
                }
            }
            SingerInfoLoader singerInfoProtocol = new SingerInfoLoader();
            // Same 19-or-20 rule as channel radio, so a kept first song still gives up to 20
            // songs.
            int pagesize = fristSong != null ? 19 : 20;
            SingerInfoLoader.SingerInfoResponse entity = singerInfoProtocol
                    .fetchSingerInfo(fmName, -1, pagesize, 0,
                            "non_callback");
            // UI开始播放歌曲，如果歌曲为空则不继续进行
            if (entity != null && entity.radioDetail != null && entity.radioDetail.getSongs() != null
                    && entity.radioDetail.getSongs().size() > 0) {
                if (callback != null) {
                    channel.setFmId(entity.radioDetail.getFmId());
                    channel.setFmType(entity.radioDetail.getFmType());
                    channel.setSingerName(fmName);

                    // The channel becomes current only on a non-empty response with a callback
                    // present. A failed fetch leaves the previous current channel in place.
                    PlaybackServiceUtil.setCurrentPlayChannel(channel);

                    removeSameSong(entity.radioDetail.getSongs(), fristSong);
                    if (fristSong != null) {
                        fristSong.setSourceType("10");
                        entity.radioDetail.getSongs().add(0, fristSong);
                    }
                    channel.getSongs().addAll(0, entity.radioDetail.getSongs());
                    callback.onGetRadioSongDataComplete(toSongArray(entity.radioDetail.getSongs()),
                            channel.getFmId(), channel.getFmType());
                    context.sendBroadcast(new Intent(
                                    "com.zaltatro.android.action.radio_quick_play_change").putExtra(
                                    "fm_id", channel.getFmId()).putExtra("fm_type", channel.getFmType())
                    );
                }
            } else {
                if (callback != null) {
                    // When no songs came back, a non-zero status gives the callback an empty
                    // array, while a null response or a zero status gives it null, so the receiver
                    // can tell the two apart. The fm id and fm type come from the channel as it
                    // was built, because no response updated them.
                    if (entity != null && entity.status != 0) {
                        callback.onGetRadioSongDataComplete(new KGSong[0], channel.getFmId(),
                                channel.getFmType());
                    } else {
                        callback.onGetRadioSongDataComplete(null, channel.getFmId(), channel.getFmType());
                    }
                }
            }
        }
    }

    /**
     * 猜你喜欢fm
     */
    private void loadGuessYouLikeRadio() {
        // The current channel is reused only when it has the fixed name below and fm type 1.
        // Otherwise a new one is built from dependId and dependExtendId with play index 0.
        synchronized (lock) {
            Channel pref = PlaybackServiceUtil.getCurrentPlayChannel();
            KGSong fristSong = null;
            String fileSource = this.specialSource;
            if (TextUtils.isEmpty(specialSource)) {
                fileSource = source;
            }
            specialSource = null;
            String channelName = "猜你喜欢";
            Channel channel = null;
            if (pref != null && !TextUtils.isEmpty(pref.getFmName())
                    && pref.getFmName().equals(channelName) && pref.getFmType() == 1) {
                channel = pref;
                if (channel.getSongs() != null && channel.getSongs().size() > 0 && channel.getSongs().get(0) != null) {
                    fristSong = channel.getSongs().get(0);
                    channel.setSource(fileSource);
                    fristSong.setSource(fileSource);
                }
            } else {
                channel = new Channel();
                channel.setFmName(channelName);
                channel.setFmId(dependId);
                channel.setFmType(dependExtendId);
                channel.setSource(fileSource);
                channel.setPlayIndex(0);
            }

            ArrayList<String> recentSongNames = new ArrayList<String>();
            recentSongNames = FavAudioGuessFragment.getGuessSongs();
            // Needs at least 5 recent song names from FavAudioGuessFragment. With fewer, the
            // method returns without calling the callback or changing the current channel.
            if (recentSongNames.size() < 5) {
                return;
            }
            GuessLikeSongLoader gyls = new GuessLikeSongLoader(context, fileSource);
            GuessLikeSongLoader.GuessLikeResult mEntity = gyls.loadSongs(recentSongNames);
            if (mEntity != null && mEntity.songList != null && mEntity.songList.getSongs() != null
                    && mEntity.songList.getSongs().size() > 0) {
                // Success and failure are handled as in loadSingerRadio: the response's fm id and
                // fm type overwrite the channel's before it is set as current, and a failure
                // reports either an empty array or null.
                if (callback != null) {
                    channel.setFmId(mEntity.songList.getFmId());
                    channel.setFmType(mEntity.songList.getFmType());

                    PlaybackServiceUtil.setCurrentPlayChannel(channel);

                    removeSameSong(mEntity.songList.getSongs(), fristSong);
                    if (fristSong != null) {
                        fristSong.setSourceType("10");
                        mEntity.songList.getSongs().add(0, fristSong);
                    }
                    channel.getSongs().addAll(0, mEntity.songList.getSongs());
                    callback.onGetRadioSongDataComplete(
                            toSongArray(mEntity.songList.getSongs()), channel.getFmId(), channel.getFmType());
                    context.sendBroadcast(new Intent(
                            "com.zaltatro.android.action.radio_quick_play_change").putExtra("fm_id",
                            channel.getFmId()).putExtra("fm_type", channel.getFmType() ));
                }
            } else {
                if (callback != null) {
                    if (mEntity != null && mEntity.status != 0) {
                        callback.onGetRadioSongDataComplete(new KGSong[0], channel.getFmId(),
                                channel.getFmType());
                    } else {
                        callback.onGetRadioSongDataComplete(null, channel.getFmId(), channel.getFmType());
                    }
                }
            }
        }
    }

    /**
     * 推荐歌曲
     */
    private void loadRecommendRadio() {
        // Matches and builds its channel exactly as loadGuessYouLikeRadio does, with the same
        // fixed name and fm type 1, so the two share one current channel; only the seed names
        // differ.
        synchronized (lock) {
            Channel pref = PlaybackServiceUtil.getCurrentPlayChannel();
            KGSong fristSong = null;

            String fileSource = this.specialSource;
            if (TextUtils.isEmpty(specialSource)) {
                fileSource = source;
            }

            specialSource = null;
            String channelName = "猜你喜欢";
            Channel channel = null;
            if (pref != null && !TextUtils.isEmpty(pref.getFmName()) &&
                    pref.getFmName().equals(channelName) && pref.getFmType() == 1) {
                channel = pref;
                if (channel.getSongs() != null && channel.getSongs().size() > 0 && channel.getSongs().get(0) != null) {
                    fristSong = channel.getSongs().get(0);
                    channel.setSource(fileSource);
                    fristSong.setSource(fileSource);
                }
            } else {
                channel = new Channel();
                channel.setFmName(channelName);
                channel.setFmId(dependId);
                channel.setFmType(dependExtendId);
                channel.setSource(fileSource);
                channel.setPlayIndex(0);
            }

            // Seed names come from RadioListFragment's recent songs. If that list is null or
            // empty, DiscoveryRecFragment's cached hashes are used instead. Fewer than 5 seeds
            // ends the load with no callback.
            ArrayList<String> recentSongNames = RadioListFragment.getRecentSongNames();
            if (recentSongNames == null || recentSongNames.size() == 0) {
                recentSongNames = com.zaltatro.android.netmusic.discovery.ui.DiscoveryRecFragment
                        .getCachedSongHashes();
            }

            if (recentSongNames.size() < 5) {
                return;
            }
            GuessLikeSongLoader gyls = new GuessLikeSongLoader(context, fileSource);
            GuessLikeSongLoader.GuessLikeResult mEntity = gyls.loadSongs(recentSongNames);
            if (mEntity != null && mEntity.songList != null && mEntity.songList.getSongs() != null
                    && mEntity.songList.getSongs().size() > 0) {
                if (callback != null) {
                    channel.setFmId(mEntity.songList.getFmId());
                    channel.setFmType(mEntity.songList.getFmType());
                    PlaybackServiceUtil.setCurrentPlayChannel(channel);
                    removeSameSong(mEntity.songList.getSongs(), fristSong);
                    if (fristSong != null) {
                        fristSong.setSourceType("10");
                        mEntity.songList.getSongs().add(0, fristSong);
                    }
                    channel.getSongs().addAll(0, mEntity.songList.getSongs());
                    callback.onGetRadioSongDataComplete(toSongArray(mEntity.songList.getSongs()),
                            channel.getFmId(), channel.getFmType());
                    context.sendBroadcast(new Intent(
                            "com.zaltatro.android.action.radio_quick_play_change").putExtra("fm_id",
                            channel.getFmId()).putExtra("fm_type", channel.getFmType() ));
                }
            } else {
                if (callback != null) {
                    if (mEntity != null && mEntity.status != 0) {
                        callback.onGetRadioSongDataComplete(new KGSong[0], channel.getFmId(),
                                channel.getFmType());
                    } else {
                        callback.onGetRadioSongDataComplete(null, channel.getFmId(), channel.getFmType());
                    }
                }
            }
        }
    }

    /**
     * True after playUserList until another entry call changes mode.
     */
    public boolean isListMode() {
        return mode == MODE_LIST;
    }

    public boolean isAlbumMode() {
        return mode == MODE_ALBUM;
    }

    /**
     * Queues a cloud-list load with the user id in dependId and the list id in dependExtendId.
     * Unlike playByDepend, the ids are stored only when a callback exists, and a blocked network
     * returns nothing to the caller.
     */
    public void playUserList(View animView, final int uId, final int listId) {
        if (!EnvManager.isOnline()) {
            NetworkUtils.showOfflineDialog(fragment.getActivity());
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(context)) {
            KGCommonApplication.showMsg(context.getString(R.string.no_network_now));
            return;
        }

        if (NetworkUtils.isMobileNetworkRestricted(context)) {
            NetworkUtils.showMobileNetworkDialog(context, "继续播放");
            return;
        }

        // Without a callback, nothing is stored and nothing is queued.
        if (callback != null) {
            mode = MODE_LIST;
            this.dependId = uId;
            this.dependExtendId = listId;
            handler.removeCallbacksAndMessages(null);
            if (animView != null) {
                SongAnimHelper.startAnimation(context, animView, new SongAnimHelper.AnimEndCallback() {
                    public void onAnimationEnd() {
                        handler.removeCallbacksAndMessages(null);
                        handler.sendEmptyMessage(1001);
                    }
                });
            } else {
                handler.sendEmptyMessageDelayed(1001, 300);
            }
        }
    }

    /**
     * The tag id travels in the message rather than in a field. Without an animation view, the
     * message is sent at once instead of after 300 ms. When a view is given, the queue is cleared
     * only as the animation ends, so earlier queued requests may still run during it.
     */
    public void playTag(View animView, final int dependId) {
        if (!EnvManager.isOnline()) {
            NetworkUtils.showOfflineDialog(fragment.getActivity());
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(context)) {
            KGCommonApplication.showMsg(context.getString(R.string.no_network_now));
            return;
        }

        if (NetworkUtils.isMobileNetworkRestricted(context)) {
            NetworkUtils.showMobileNetworkDialog(context, "继续播放");
            return;
        }

        if (callback != null) {
            mode = MODE_TAG;
            if (animView != null) {
                SongAnimHelper.startAnimation(context, animView, new SongAnimHelper.AnimEndCallback() {
                    public void onAnimationEnd() {
                        handler.removeCallbacksAndMessages(null);
                        handler.obtainMessage(1003, dependId, -1)
                                .sendToTarget();
                    }
                });
            } else {
                handler.removeCallbacksAndMessages(null);
                handler.obtainMessage(1003, dependId, -1)
                        .sendToTarget();
            }

        }
    }

    /**
     * Stores the album id in dependId and queues code 1002, with the same animation-or-300-ms rule
     * as playUserList.
     */
    public void playAlbum(View animView, final int albumId) {
        if (!EnvManager.isOnline()) {
            NetworkUtils.showOfflineDialog(fragment.getActivity());
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(context)) {
            KGCommonApplication.showMsg(context.getString(R.string.no_network_now));
            return;
        }

        if (NetworkUtils.isMobileNetworkRestricted(context)) {
            NetworkUtils.showMobileNetworkDialog(context, "继续播放");
            return;
        }

        if (callback != null) {
            mode = MODE_ALBUM;
            this.dependId = albumId;
            handler.removeCallbacksAndMessages(null);
            if (animView != null) {
                SongAnimHelper.startAnimation(context, animView, new SongAnimHelper.AnimEndCallback() {
                    public void onAnimationEnd() {
                        handler.removeCallbacksAndMessages(null);
                        handler.sendEmptyMessage(1002);
                    }
                });
            } else {
                handler.sendEmptyMessageDelayed(1002, 300);
            }
        }
    }

    /**
     * Removes entries whose hash and name both equal the kept first song, so it is not listed
     * twice; after a removal the same index is checked again, so matches next to each other all
     * go. A null hash or name on either song throws NullPointerException.
     */
    private void removeSameSong(ArrayList<KGSong> sources, KGSong frist) {
        // A null list or no kept song leaves the list untouched.
        if (sources == null || frist == null) {
            return;
        }

        for (int index = 0; index < sources.size(); index++) {
            KGSong f = sources.get(index);
            if (f.getHash().equals(frist.getHash()) && f.getSongName().equals(frist.getSongName())) {
                // Example: the list [A, X, X, B] with kept song X. The first X at index 1 is
                // removed and the index steps back to 1. The second X is then checked and removed
                // as well, and the result is [A, B].
                sources.remove(index);
                index--;
            }
        }

    }

    /**
     * Returns a new array whose elements are the results of KGSong.copy, not the list's own
     * objects. A null or empty list returns the shared SongArrays.EMPTY_SONGS, so the result is
     * never null.
     */
    private KGSong[] toSongArray(ArrayList<KGSong> songList) {
        KGSong[] songs = null;
        if (songList != null && songList.size() > 0) {
            songs = new KGSong[songList.size()];
            for (int i = 0; i < songList.size(); i++) {
                songs[i] = songList.get(i).copy();
            }
        } else {
            songs = SongArrays.EMPTY_SONGS;
        }
        return songs;
    }

}
