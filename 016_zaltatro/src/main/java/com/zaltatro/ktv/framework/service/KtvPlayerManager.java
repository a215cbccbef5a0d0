/*
 * Plays preview audio for songs identified by a hash through a native-backed AudioPlayer that
 * reads from a download stream built by StreamFactory, kept as one lazily created instance.
 * Callers go through play, pause, stop and seek, while every player event is turned into a Message
 * for PlayerHandler on a background HandlerThread, which calls the registered listeners there.
 * currentHash, lastHash, position, needSeekOnPrepared, needRetryPlay and downloadKey are shared
 * between the play path, the player callbacks and the connectivity receiver. On network changes
 * the receiver pauses downloads on mobile when the wifi-only setting is on, re-prepares the last
 * song at its saved position when back online, or flags a retry when going offline with playback
 * ahead of the download. getInstance must come first, and release tears everything down and clears
 * the instance.
 */
package com.zaltatro.ktv.framework.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.zaltatro.common.entity.SongQuality;
import com.zaltatro.common.filemanager.entity.FileHolder;
import com.zaltatro.common.filemanager.entity.KGDownloadingInfo;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.filemanager.entity.KGFileDownloadInfo;
import com.zaltatro.common.filemanager.StreamFactory;
import com.zaltatro.common.filemanager.service.util.FileServiceUtil;
import com.zaltatro.common.manager.KtvDownloadManager;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.player.audioplayer.AudioPlayerStatus;
import com.zaltatro.common.stream.StreamBase;
import com.zaltatro.common.utils.NetworkUtils;

import java.util.List;

/**
 * KTV试听播放管理
 */

public class KtvPlayerManager implements com.zaltatro.common.manager.KtvDownloadManagerListener {

    /**
     * Created by getInstance and reset to null by release, so a later getInstance builds a new
     * manager.
     */
    private static KtvPlayerManager instance = null;
    private final String tag = "KtvPlayerManager";
    /**
     * Values set in this class are 3 after a start, 4 after a pause and 6 after a stop or player
     * error; it starts at 0.
     */
    private int currentState;

    private Context context;

    /**
     * Stays null while NativeLoader fails to load the libraries; ensurePlayerLoaded retries the
     * load on each call.
     */
    private com.zaltatro.common.player.engine.AudioPlayer audioPlayer;
    private InfoListener stateListener;
    PlayControlListener playControlListener;
    private CompletionListener completionListener;
    private ErrorListener errorListener;
    private PreparedListener preparedListener;
    private PlayerBufferListener bufferListener;
    private PlayerStopListener stopListener;
    /**
     * Message codes sent to PlayerHandler; each one maps to one listener callback run on
     * backgroundThread.
     */
    private static final int ON_PREPARED = 0;
    private static final int ON_COMPLETION = 1;
    private static final int ON_ERROR = 2;
    private static final int ON_PLAYER_PLAY_CONTROLLED = 3;
    private static final int ON_BUFFER_ENOUGH_START = 4;// 开始播放
    private static final int ON_BUFFER_NOT_ENOUGH_PAUSE = 5;// 暂停播放
    private static final int ON_UPDATE_BUFFERING = 6;
    private static final int ON_COMMAND_STATE = 7; //实际播放结束

    /**
     * Every listener call made through the handler runs on this thread, not on the caller's
     * thread.
     */
    private final HandlerThread backgroundThread;
    private final PlayerHandler handler;
    /**
     * Tells ON_PREPARED whether to start playback; set true by setDataSource, retry and start,
     * false by pause and stop.
     */
    private boolean isPlaying;
    /**
     * Empty after stop, so playing the same hash again takes the new-source branch of
     * setDataSource.
     */
    private String currentHash = "";
    private byte[] lock = new byte[1];
    /**
     * Playback position recorded in onError, reset to 0 for a new hash, or overwritten by
     * retryPlayCurrentSong; applied on the next prepare only when needSeekOnPrepared is set.
     */
    private int position;
    private KtvListenNetStateReceiver netStateReceiver;
    /**
     * Set by a player error or by going offline ahead of the download; stop clears it; the
     * receiver acts on it when mobile or wifi comes back.
     */
    private boolean needRetryPlay = false;
    /**
     * Unlike currentHash this survives stop, so retryPlayCurrentSong can rebuild the stream for
     * the last song.
     */
    private String lastHash = "";
    private boolean needSeekOnPrepared = false;
    /**
     * Hash plus "_" plus the quality type, e.g. hash "abc" with quality type q gives "abc_q";
     * getDownloadProgress matches download jobs by this key.
     */
    private String downloadKey = "";
    /**
     * Static, so every instance streams, pauses and looks up progress in the same KTV_LISTEN
     * holder.
     */
    private static FileHolder downloadFileHolder = new FileHolder(
            com.zaltatro.common.filemanager.entity.FileHolderTypes.KTV_LISTEN.getId(),
            com.zaltatro.common.filemanager.entity.FileHolderTypes.KTV_LISTEN.getName());

    /**
     * Construction loads the native player, starts the handler thread and registers download and
     * connectivity receivers; release unregisters the connectivity receiver and download listener.
     */
    private KtvPlayerManager(Context pContext) {
        context = pContext;

        //加载播放器库
        loadLibs2();
        // The thread must be started before its looper is taken, because HandlerThread.getLooper
        // returns null for a thread that is not alive.
        backgroundThread = new HandlerThread(
                "KtvPlayerManager$backgroundThread");

        backgroundThread.start();
        handler = new PlayerHandler(backgroundThread.getLooper());
        //注册下载状态回调
        KtvDownloadManager.getInstance().addListener(this);
        FileServiceUtil.registerCallback(
                com.zaltatro.common.filemanager.entity.FileHolderTypes.KTV_LISTEN.getId(), downloadCallback,
                true);

        //注册试听网络状态广播接收
        netStateReceiver = new KtvListenNetStateReceiver();
        IntentFilter netFilter = new IntentFilter();
        netFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered on the constructor's context; release unregisters it with that same context.
        context.registerReceiver(netStateReceiver, netFilter);
    }

    /**
     * Synchronized so two first calls cannot build two managers; pContext is only used on the
     * first call and ignored afterwards.
     */
    public static synchronized KtvPlayerManager getInstance(Context pContext) {

        if (instance == null) {
            instance = new KtvPlayerManager(pContext);
        }
        return instance;
    }

    /**
     * Returns false while the native libraries still cannot be loaded, which makes every player
     * operation in this class a no-op.
     */
    protected boolean ensurePlayerLoaded() {
        if (audioPlayer == null) {
            loadLibs2();
        }
        return audioPlayer != null ? true : false;
    }

    //加载播放器库
    private void loadLibs2() {
        LogUtil.verbose(tag, "loadLibs()");
        // The player exists only after a successful load, and the listener is attached at once so
        // all of its events reach the handler.
        if (com.zaltatro.common.player.engine.library.NativeLoader.loadLibraries()) {
            audioPlayer = new com.zaltatro.common.player.engine.AudioPlayer(context);
            audioPlayer.setListener(audioPlayerListener);
        }
    }

    /**
     * 释放播放器，注销网络广播接收
     */
    public void release() {
        //release audioPlayer

        if (ensurePlayerLoaded()) {
            // If no player existed, ensurePlayerLoaded first tries to create one, which is then
            // released here.
            audioPlayer.release();
            audioPlayer = null;
        }
        // Clearing the singleton lets the next getInstance build a fresh manager; backgroundThread
        // is stopped here.
        instance = null;
        unregisterCallback();
        // Looper quit discards messages still queued, so listener callbacks pending at release are
        // not delivered.
        backgroundThread.quit();

        if (netStateReceiver != null) {
            try {
                // Any exception is ignored, and netStateReceiver is only nulled when the
                // unregister succeeded.
                context.unregisterReceiver(netStateReceiver);
                netStateReceiver = null;
            } catch (Exception e) {
            }
        }
    }

    /**
     * 暂停歌曲
     */
    public void pausePlay() {
        // isPlaying is cleared as well, so an ON_PREPARED still queued does not restart playback
        // after the pause.
        if (ensurePlayerLoaded()) {
            audioPlayer.pause();
            LogUtil.info(tag, "pausePlay");
            setCurrentState(4);
            synchronized (lock) {
                isPlaying = false;
            }
        }
    }

    /**
     * Synchronized on the instance, the same monitor that setDataSource holds while it compares
     * and sets the hash.
     */
    private synchronized void setCurrentHash(String musichash) {
        this.currentHash = musichash;
    }


    /**
     * 停止整个播放过程
     */
    private void stopPlayInternal() {
        // Same as stop except needRetryPlay is left as is; the completion handler uses this path.
        if (ensurePlayerLoaded()) {
            //播放器没有当前播放的歌曲
            setCurrentHash("");
            audioPlayer.stop();
            LogUtil.info(tag, "stopPlay");
            setCurrentState(6);
            synchronized (lock) {
                isPlaying = false;
            }
        }
    }


    /**
     * 停止播放，并取消重试
     */
    public void stop() {
        if (ensurePlayerLoaded()) {
            //播放器没有当前播放的歌曲
            setCurrentHash("");
            audioPlayer.stop();
            LogUtil.info(tag, "stopPlay");
            setCurrentState(6);
            // Clearing the retry flag keeps a later reconnect from re-preparing the song the
            // caller stopped.
            needRetryPlay = false;
            synchronized (lock) {
                isPlaying = false;
            }
        }
    }

    /**
     * 开始播放流程
     */
    public void startPlay2() {
        // The KtvDownloadManager listener added in the constructor is removed on each start and
        // this class never adds it again.
        unregisterCallback(); // 注销下载管理器回调监听

        if (ensurePlayerLoaded()) {
            audioPlayer.start();
            LogUtil.info(tag, "startPlay");
            setCurrentState(3);
            synchronized (lock) {
                isPlaying = true;
            }
        }
    }


    private void unregisterCallback() {
        KtvDownloadManager.getInstance().removeListener(this);
    }

    /**
     * 设置播放源
     *
     * @param musichash
     * @throws RemoteException
     */
    private synchronized void setDataSource(String musichash)
            throws RemoteException {
        LogUtil.debug("download hashkey", "" + musichash);

        if (ensurePlayerLoaded()) {
            // A null or empty hash is only logged; no error message is posted.
            if (!TextUtils.isEmpty(musichash)) {
                try {
                    // A different hash resets the saved position and seek flag and builds a new
                    // stream; the same hash reuses the prepared player.
                    if (!currentHash.equals(musichash)) {
                        position = 0;
                        needSeekOnPrepared = false;
                        KGFile file = new KGFile();
                        file.setHashValue(musichash);
                        file.setMusicHash(musichash);
                        file.setQuality(SongQuality.STANDARD.getType());
                        file.setFileHash(musichash);
                        downloadKey = musichash + "_" + SongQuality.STANDARD.getType();
                        file.setFileKey(downloadKey);
                        // The player is given this stream rather than a file path, so audio comes
                        // from the KTV_LISTEN download for downloadKey.
                        StreamBase dataSource = StreamFactory.createStream(
                                file, downloadFileHolder);

                        audioPlayer.setDataSource(context, dataSource);
                        this.setCurrentHash(musichash);
                        lastHash = musichash;
                        LogUtil.info(tag, "setDataSource--source:" + musichash);
                        this.audioPlayer.setAudioStreamType(3);
                        // prepareAsync returns at once; onPrepared later posts ON_PREPARED, and
                        // isPlaying set just below makes the handler start playback.
                        this.audioPlayer.prepareAsync();

                        synchronized (lock) {
                            isPlaying = true;
                        }
                    } else {
                        // When not in state 3, e.g. paused (4) or after a player error (6),
                        // playback rewinds to 0 and a synthetic ON_PREPARED lets preparedListener
                        // fire; startPlay2 then runs here and again from the handler because
                        // isPlaying is true by then.
                        if (getCurrentState() != 3) {
                            LogUtil.info(tag,
                                    "setDataSource--curMusicHash:" + currentHash
                                            + ",musichash" + musichash + ",startPlay()");
                            seekTo(0);
                            //模拟回调，播放UI放开
                            Message msg = handler.obtainMessage(ON_PREPARED);
                            handler.sendMessage(msg);

                        }
                        startPlay2();

                    }
                } catch (Exception e) {
                    // Any failure while building or preparing the source reaches errorListener as
                    // onError(5, 0) through the handler.
                    e.printStackTrace();
                    Message msg = handler.obtainMessage(ON_ERROR);
                    handler.sendMessage(msg);
                }
            } else {
                LogUtil.info(tag, "数据源有问题，网络哈希:" + musichash);
            }
        }
    }

    /**
     * 播放试听音频文件
     *
     * @param musichash
     * @throws RemoteException
     */
    public void play(String musichash) throws RemoteException {
        setDataSource(musichash);
    }

    /**
     * 暂停播放并通知播放控制监听
     */
    public void onForegroundChanged(KtvDownloadManager pc) {
        // The parameter is not used; the pause happens synchronously, and playControlListener is
        // told on the handler thread.
        if (ensurePlayerLoaded()) {
            this.pausePlay();
            Message msg = handler.obtainMessage(ON_PLAYER_PLAY_CONTROLLED);
            handler.sendMessage(msg);
        }
    }

    /**
     * 获得当前播放的位置
     *
     * @return
     */
    public int getCurrentPosition() {
        // Returns 0 when the player cannot be loaded, which the receiver's progress calculation
        // treats as no duration.
        return ensurePlayerLoaded() ? audioPlayer.getCurrentPosition() : 0;

    }

    /**
     * 获得歌曲时长
     *
     * @return
     */
    public int getDuration() {
        return ensurePlayerLoaded() ? audioPlayer.getDuration() : 0;
    }

    public int getCurrentState() {
        return currentState;
    }

    /**
     * The same value goes to both channels.
     */
    public void setVolume(int volume) throws RemoteException {
        if (ensurePlayerLoaded()) {
            audioPlayer.setVolume(volume, volume);
        }
    }

    /**
     * No range check; onError also calls this from the player's callback thread.
     */
    protected void setCurrentState(int state) {
        this.currentState = state;
        LogUtil.info(tag, "setCurrentState--state:" + currentState);
    }

    public void seekTo(int position) {
        if (ensurePlayerLoaded()) {
            LogUtil.info(tag, "seekTo--position:" + this.position);
            audioPlayer.seekTo(position);
        }
    }

    //设置各种监听
    public void setOnCompletionListener(CompletionListener completionListener) {
        // Plain field stores read later on the handler thread; a null listener means the matching
        // event is dropped.
        this.completionListener = completionListener;
    }

    public void setOnErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void setOnStateListener(InfoListener stateListener) {
        this.stateListener = stateListener;
    }

    public void setOnPreparedListener(PreparedListener preparedListener) {
        this.preparedListener = preparedListener;
    }

    public void setPlayControlListener(
            PlayControlListener playControlProtocolListener) {
        this.playControlListener = playControlProtocolListener;
    }

    public void setOnBufferListener(
            PlayerBufferListener onPlayerBufferListener) {
        this.bufferListener = onPlayerBufferListener;
    }

    public void setOnStopListener(
            PlayerStopListener onPlayerStopListener) {
        this.stopListener = onPlayerStopListener;
    }


    /**
     * 试听下载回调，下载出现104错误时通知错误监听
     */
    public class DownloadCallback extends
            com.zaltatro.common.filemanager.listener.DownloadStateListener {

        @Override
        public void onProgressChanged(long jobID, KGDownloadingInfo info)
                throws RemoteException {
            LogUtil.debug("download",
                    "试听下载进度:" + info.getFileName() + "-" + info.getDownloadedSize() + "/"
                            + info.getFileSize());
        }

        @Override
        public void onStateChanged(long jobID, KGDownloadingInfo info,
                                   int error) throws RemoteException {
            LogUtil.debug("download",
                    "试听下载状态:" + info.getFileName() + " status:" + info.getState().name()
                            + " error: " + error);
            // Error 104 is forwarded straight to errorListener on the download callback's thread,
            // not through the handler, with extra 0.
            if (error == 104) {
                if (errorListener != null) {
                    errorListener.onError(104, 0);
                }
            }
        }

    }

    /**
     * Registered in the constructor for the KTV_LISTEN holder type.
     */
    public DownloadCallback downloadCallback = new DownloadCallback();

    //播放器内部回调
    com.zaltatro.common.player.engine.Player.Listener audioPlayerListener = new com.zaltatro.common.player.engine.Player.Listener() {

        @Override
        public void onBufferEnoughStart() {
            // Buffer events are only relayed; the handler passes them to bufferListener.
            LogUtil.print(tag + " onBufferEnoughStart()");
            Message msg = handler
                    .obtainMessage(ON_BUFFER_ENOUGH_START);
            handler.sendMessage(msg);
        }

        @Override
        public void onBufferNotEnoughPause() {
            LogUtil.print(tag + " onBufferNotEnoughPause()");
            Message msg = handler
                    .obtainMessage(ON_BUFFER_NOT_ENOUGH_PAUSE);
            handler.sendMessage(msg);
        }

        @Override
        public void onReset() {
        }

        @Override
        public void onStatusChanged(com.zaltatro.common.player.engine.Player arg0, AudioPlayerStatus ps) {
            // Status 2 is only logged; status 3 leads to exactly one stop notification; any other
            // value is logged.
            switch (ps.parentStatus) {
                case 2:
                    LogUtil.debug(tag,
                            "AudioPlayerStatus.Status_Pause");
                    break;
                case 3:
                    // If handleStreamStatus already sent an ON_COMMAND_STATE with the stream's
                    // error code, none is added; otherwise stopListener gets onStop(0).
                    if (arg0 instanceof com.zaltatro.common.player.engine.AudioPlayer) {
                        Object datesource = audioPlayer
                                .getDataSource();
                        if (!handleStreamStatus(datesource)) {
                            Message msg = handler
                                    .obtainMessage(ON_COMMAND_STATE);
                            msg.arg2 = 0;
                            handler.sendMessage(msg);
                        }
                    }
                    LogUtil.debug(tag,
                            "AudioPlayerStatus.Status_Stop");
                    break;
                default:
                    LogUtil.debug(tag,
                            "AudioPlayerStatus=" + ps.parentStatus);
            }

        }

        @Override
        public void onBufferingUpdate(com.zaltatro.common.player.engine.Player player, int precent) {
            Message msg = handler
                    .obtainMessage(ON_UPDATE_BUFFERING);
            // The percentage travels in arg2 and reaches bufferListener.onBufferingUpdate
            // unchanged.
            msg.arg2 = precent;
            handler.sendMessage(msg);
        }

        @Override
        public void onCompletion(com.zaltatro.common.player.engine.Player arg0) {
            // The handler stops playback before telling completionListener, so the listener sees
            // state 6 and an empty currentHash.
            Message msg = handler.obtainMessage(ON_COMPLETION);
            handler.sendMessage(msg);
        }

        @Override
        public void onPrepared(com.zaltatro.common.player.engine.Player arg0) {
            Message msg = handler.obtainMessage(ON_PREPARED);
            handler.sendMessage(msg);
        }

        @Override
        public boolean onError(com.zaltatro.common.player.engine.Player arg0, int what,
                         int extra) {

            if (ensurePlayerLoaded()) {
                // The position is saved and the retry flag set so the receiver can resume from
                // here after reconnecting; currentHash is kept, unlike stop.
                needRetryPlay = true;
                position = audioPlayer.getCurrentPosition();
                LogUtil.debug(tag, "onError position:" + position);

                setCurrentState(6);
                Message msg = handler.obtainMessage(ON_ERROR);
                // errorListener receives onError(5, extra) for every player error.
                msg.arg2 = extra;
                handler.sendMessage(msg);
            }

            // Returning false leaves further handling of the error to the player.
            return false;
        }

        @Override
        public void onSeekComplete(com.zaltatro.common.player.engine.Player arg0) {
        }

        @Override
        public boolean onInfo(String arg0) {
            return false;
        }

        // Returns true only for a StreamBase whose isEof is 3, 4 or 5 and whose error code is 109,
        // 116 or 118, after posting onStop with that code; e.g. isEof 4 with code 116 gives
        // onStop(116), while isEof 4 with code 200 returns false and the caller posts onStop(0).
        private boolean handleStreamStatus(Object datesource) {
            boolean stop = false;
            if (datesource instanceof StreamBase) {
                StreamBase stream_base = (StreamBase) datesource;
                LogUtil.debug(tag,
                        "AudioPlayerStatus eof="
                                + stream_base.isEof() + ";errorCode="
                                + stream_base.getErrorCode());
                if (stream_base.isEof() == 3
                        || stream_base.isEof() == 4
                        || stream_base.isEof() == 5) {
                    switch (stream_base.getErrorCode()) {
                        case 109:
                        case 116:
                        case 118:
                            Message msg = handler
                                    .obtainMessage(ON_COMMAND_STATE);
                            msg.arg2 = stream_base.getErrorCode();
                            handler.sendMessage(msg);
                            stop = true;
                            break;
                        default:
                            break;
                    }
                }
            }
            return stop;
        }
    };

    /**
     * 异步发生的状态更新 尽可能的将多余的东西放到异步中执行
     */
    private class PlayerHandler extends Handler {
        public PlayerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages are handled one at a time in the order sent, all on backgroundThread.
            switch (msg.what) {
                case ON_PREPARED:
                    try {
                        LogUtil.info(tag, "onPrepared");
                        // After setDataSource or a retry isPlaying is true, so a prepared player
                        // starts itself; after a pause it stays paused.
                        if (isPlaying) {
                            startPlay2();
                        }
                        // The seek comes after start and the flag is cleared, so later prepares of
                        // the same stream do not jump back to position.
                        if (needSeekOnPrepared) {
                            seekTo(position);
                            needSeekOnPrepared = false;
                        }
                        if (preparedListener != null) {
                            preparedListener.onPrepared();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case ON_COMPLETION:
                    try {
                        LogUtil.info(tag, "onCompletion");
                        // stopPlayInternal keeps needRetryPlay, unlike the public stop.
                        stopPlayInternal();

                        if (completionListener != null) {
                            completionListener.onCompletion();
                        }

                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }

                    break;
                case ON_ERROR:
                    try {

                        if (errorListener != null) {
                            LogUtil.info(tag, "onError--extra:" + msg.arg2);
                            // Player errors and setDataSource failures both arrive here with code
                            // 5; the download callback reports 104 directly instead.
                            errorListener.onError(5, msg.arg2);
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }

                    break;
                case ON_PLAYER_PLAY_CONTROLLED:
                    if (playControlListener != null) {
                        try {
                            playControlListener.onPlayControlled();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case ON_BUFFER_ENOUGH_START:
                    if (bufferListener != null) {
                        try {
                            bufferListener.onBufferEnoughStart();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    break;

                case ON_BUFFER_NOT_ENOUGH_PAUSE:
                    if (bufferListener != null) {
                        try {
                            bufferListener.onBufferNotEnoughPause();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    break;

                case ON_UPDATE_BUFFERING:

                    if (bufferListener != null) {
                        try {
                            bufferListener.onBufferingUpdate(msg.arg2);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case ON_COMMAND_STATE:
                    if (stopListener != null) {
                        try {
                            // arg2 is 0 for a plain stop status, or the stream error code picked
                            // by handleStreamStatus.
                            stopListener.onStop(msg.arg2);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * 网络状态改变时，暂停试听下载或重新播放当前歌曲
     */
    public class KtvListenNetStateReceiver extends BroadcastReceiver {

        // 网络类型：0 未知，1 无网络，2 移动网络，3 wifi
        private int currentNetType = 0;
        /**
         * Starts at 0, which the computed type (1, 2 or 3) never equals, so the first connectivity
         * broadcast always acts.
         */
        private int lastNetType = 0;

        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isNetChange = intent.getAction().equals(
                    ConnectivityManager.CONNECTIVITY_ACTION);
            try {
                if (isNetChange) {
                    // The file service is told about every connectivity broadcast, even when the
                    // computed type does not change.
                    FileServiceUtil.notifyNetworkChanged();

                    ConnectivityManager connectMgr = (ConnectivityManager) context
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo mobNetInfo = connectMgr
                            .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    NetworkInfo wifiNetInfo = connectMgr
                            .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    // Mobile is checked first, so when mobile and wifi are both connected the type
                    // is 2.
                    if (mobNetInfo != null && mobNetInfo.isConnected()) { // 移动网络连接正常
                        currentNetType = 2;
                    } else if (wifiNetInfo != null && wifiNetInfo.isConnected()) { // wifi网络连接正常
                        currentNetType = 3;
                    } else {
                        currentNetType = 1;
                    }
                    //下面逻辑是：每次网络变化只做一次操作
                    if (currentNetType != lastNetType) {
                        lastNetType = currentNetType;
                        // On mobile with the wifi-only setting, KTV_LISTEN downloads are paused
                        // and no retry happens, even if needRetryPlay is set.
                        if (currentNetType == 2 && NetworkUtils.isWifiOnlyDownload(KtvPlayerManager.this.context)) {
                            LogUtil.info(tag, "mCurNetType-->:" + currentNetType);
                            FileServiceUtil.pauseDownloads(
                                    downloadFileHolder);
                        } else if (currentNetType == 2
                                || currentNetType == 3) {
                            LogUtil.info(tag,
                                    "isNeedToRetryPlay-->:" + needRetryPlay);
                            if (needRetryPlay) {
                                // -1 keeps the position saved by onError.
                                retryPlayCurrentSong(-1);
                            }
                        } else if (currentNetType == 1) {
                            // Going offline compares percent played with percent downloaded; e.g.
                            // 30000 of 120000 gives 25, and a download at 20 gives 25 > 19 so a
                            // retry is flagged, while a download at 26 gives 25 > 25, false. The
                            // 100L keeps the product from overflowing int.
                            int playPos = getCurrentPosition();
                            int playDur = getDuration();
                            int playProcess = 0;
                            if (playDur > 0) {
                                playProcess = (int) (playPos * 100L / playDur);
                            }
                            if (playProcess > (getDownloadProgress() - 1)) {
                                needRetryPlay = true;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 更新seekto的位置，开始进度重新下载歌曲
     */
    public void retryPlayCurrentSong(int seekTo) {
        // A seekTo of -1 keeps the current position, which is the onError value or 0 after a new
        // hash.
        if (ensurePlayerLoaded() && lastHash != "") {
            LogUtil.info(tag, "retryPlayCurrentSong-->hash:" + lastHash);
            if (seekTo != -1) {
                position = seekTo;
            }
            try {
                // Set before preparing so that ON_PREPARED seeks to position once the player has
                // started.
                needSeekOnPrepared = true;

                KGFile file = new KGFile();
                file.setHashValue(lastHash);
                file.setMusicHash(lastHash);
                file.setQuality(SongQuality.STANDARD.getType());
                file.setFileHash(lastHash);
                downloadKey = lastHash + "_" + SongQuality.STANDARD.getType();
                // As in setDataSource, the file key is downloadKey with the quality suffix, so
                // getDownloadProgress matches this job.
                file.setFileKey(downloadKey);
                StreamBase dataSource = StreamFactory.createStream(
                        file, downloadFileHolder);
                audioPlayer.setDataSource(context, dataSource);
                this.setCurrentHash(lastHash);
                LogUtil.info(tag, "setDataSource--source:" + lastHash);
                this.audioPlayer.setAudioStreamType(3);
                this.audioPlayer.prepareAsync();
                // Called directly so bufferListener gets a start event right away, before the
                // player reports any buffering.
                this.audioPlayerListener.onBufferEnoughStart();

                synchronized (lock) {
                    isPlaying = true;
                }
            } catch (Exception e) {
                // Failures are only printed; unlike setDataSource no ON_ERROR is posted, and
                // isPlaying is not set.
                e.printStackTrace();
            }
        }
    }

    /**
     * Looks first for an active job whose key equals downloadKey and returns its percentage, e.g.
     * 3000000 of 4000000 bytes gives 75, or 0 when the file size is not positive.
     */
    public int getDownloadProgress() {
        LogUtil.debug("download key", "" + downloadKey);
        List<KGDownloadingInfo> downloadingInfoList = FileServiceUtil
                .getDownloadingInfos(downloadFileHolder);
        if (downloadingInfoList != null && downloadingInfoList.size() > 0) {
            for (KGDownloadingInfo downloadingInfo : downloadingInfoList) {
                if (downloadKey.equals(downloadingInfo.getKey())) {
                    LogUtil.debug("download size", "" + downloadingInfo.getDownloadedSize());
                    if (downloadingInfo.getFileSize() <= 0) {
                        return 0;
                    }
                    return (int) (downloadingInfo.getDownloadedSize() * 100L / downloadingInfo
                            .getFileSize());
                }
            }
        }
        // With no active job, a stored record for downloadKey with status 1 counts as complete
        // (100); a missing record or any other status gives 0.
        KGFileDownloadInfo downloadedinfo = FileServiceUtil
                .getDownloadInfo(downloadKey);
        if (downloadedinfo != null && downloadedinfo.getStatus() == 1) {
            LogUtil.debug("download 100", "complet");
            return 100;
        } else {
            LogUtil.debug("download 0", "fail");
            return 0;
        }
    }

}
