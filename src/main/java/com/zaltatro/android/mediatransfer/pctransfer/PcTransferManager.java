/*
 * Runs the phone side of a music transfer from a PC and tracks its progress. An anonymous
 * PcTransferServer subclass answers the server's callbacks: it builds handshake, host-info and
 * song-list responses, and reacts to incoming song lists, file progress, saved files, cancels,
 * socket errors and disconnects. The manager holds the shared running totals, the per-song state
 * list, a heartbeat timer, a wake lock and the progress notification. Song lists add to totalSize
 * and mTransferingSongs, onFileProgress adds to receivedSize, and onFileSaved marks each song
 * until none is left TRANSFERING. disConnect tears down the timer, counters, wake lock and, when
 * fromUser is true, the list and notification.
 */
package com.zaltatro.android.mediatransfer.pctransfer;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.os.StatFs;
import android.widget.RemoteViews;

import com.zaltatro.android.mediatransfer.pctransfer.activity.TransferSongActivity;
import com.zaltatro.android.mediatransfer.pctransfer.server.PcTransferServer;
import com.zaltatro.android.mediatransfer.playback.LocalMusicLoader;
import com.zaltatro.android.mediatransfer.bridge.KGSongDaoBridge;
import com.zaltatro.android.mediatransfer.bridge.LocalMusicDaoBridge;
import com.zaltatro.android.mediatransfer.bridge.EnvManagerBridge;
import com.zaltatro.android.mediatransfer.bridge.PlaybackServiceBridge;
import com.zaltatro.android.mediatransfer.statistics.ItemCountStatistics;
import com.zaltatro.android.mediatransfer.statistics.StatEvent;
import com.zaltatro.android.mediatransfer.statistics.PcTransferStatistics;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.common.filemanager.dao.KGFileDao;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.filemanager.service.util.FileServiceUtil;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.common.module.mediatransfer.IPcTransferManager;
import com.zaltatro.common.module.mediatransfer.MediaTransferModule;
import com.zaltatro.common.module.mediatransfer.entity.PcMusic;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.framework.transfer.protocol.TransferProtocol;
import com.zaltatro.framework.transfer.protocol.TransferProtocol.MusicFileInfo;
import com.zaltatro.resources.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Server callbacks and the heartbeat timer thread read and write the same counters and song list,
 * and only setTransfering is synchronized.
 */
public class PcTransferManager implements IPcTransferManager {
    /**
     * File under CommonConstants.ROOT_DIR that keeps the phone id across runs; generateUUID reads
     * it or creates it.
     */
    public static final String UUID_FILENAME = ".kugouid";
    /**
     * Upper bound of the notification progress bar, matching the 0–100 range that
     * getTransferPercentage clamps to.
     */
    public static final int PROGRESS_MAX = 100;
    private Context mContext;
    // 被传歌曲列表
    // Copy-on-write: the heartbeat timer may clear it while the server thread walks it.
    private CopyOnWriteArrayList<PcMusic> mTransferingSongs;
    // PC端传输音乐总大小
    private long totalSize;
    // PC已经到达手机的音乐大小
    private long receivedSize;
    /**
     * Timer ticks since the last heartbeat. It is atomic because the timer thread increments it
     * while server callbacks reset it.
     */
    private AtomicInteger mPCAliveCounter = new AtomicInteger(0);
    /**
     * With mAliveDuration at 3000 ms, the counter reaches 4 on the fourth tick, 12 seconds after
     * the last reset, and that tick calls onDisconnected.
     */
    private static final int NOT_ALIVE_MAX = 4;
    /**
     * Both the first delay and the repeat period of the heartbeat timer, in milliseconds.
     */
    private long mAliveDuration = 3000;
    private Timer mLiveTimer;
    private NotificationManager mNotificationManager;
    private Notification mProgressNotification;
    private Intent notificationIntent;
    private PendingIntent contentIntent;
    /**
     * These four codes serve as mState, as each PcMusic.state and as the first argument of
     * PcTransferStatistics.
     */
    public static final int TRANSFERING = 0;
    public static final int TRANSFERSUCCESS = 1;
    public static final int TRANSFERFAIL = 2;
    public static final int TRANSFERCANCLE = 3;
    private int mState = TRANSFERING;
    /**
     * Set once in the constructor and sent as "phoneid" in the handshake and through getPhoneId.
     */
    private String uuid = "";
    // 传输文件数
    private int filereceiveCount;
    // 传输成功歌曲数量
    private int successCount;
    // 当前处于传输状态
    private boolean isTransfering;
    // 传输生命周期结束包括被打断的
    private boolean isExceptionExit;
    private RemoteViews mRemoteNotificationView;
    private boolean isNotificationShow = false;
    /**
     * The callbacks in this subclass share the manager's totals, flags and song list. localPort,
     * used in the handshake, is a PcTransferServer member because the manager declares none.
     */
    public PcTransferServer mSocketServer = new PcTransferServer() {
        // lastUpdateTime and lastProgress throttle notification updates in onFileProgress.
        private long lastUpdateTime = 0l;

        private int lastProgress = 0;

        @Override
        public void onReceiveFinished() {
            // When a previous session ended through cancel, socket error or a non-user stop, and
            // nothing is transferring now, leftover songs and all counters are dropped.
            // isExceptionExit is then cleared so this cleanup runs once per such exit.
            if (!PcTransferManager.this.isTransfering() && isExceptionExit) {
                if (mTransferingSongs != null) {
                    mTransferingSongs.clear();
                }
                resetFlags(true);
                isExceptionExit = false;
            }
            mState = TRANSFERSUCCESS;
            // acquireWakeLock does nothing while a lock is already held; disConnect releases it.
            acquireWakeLock();
            // Resetting the counter gives a new session the full 12-second grace period before the
            // timer can declare it dead.
            mPCAliveCounter.set(0);
            // A timer is created only when none exists. closeTimerAlive nulls the field, so the
            // next session gets a fresh Timer.
            if (mLiveTimer == null) {
                mLiveTimer = new Timer();
                mLiveTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // 连续多次未收到心跳则视为断开
                        if (mPCAliveCounter.addAndGet(1) == NOT_ALIVE_MAX) {
                            // Exceptions are swallowed because one escaping run would end the
                            // Timer's thread and stop all later ticks.
                            try {
                                onDisconnected();
                            } catch (Exception e) {
                            }
                        }
                        LogUtil.debug("lisi", "mPCAliveCounter : " + mPCAliveCounter.get());
                    }
                }, mAliveDuration, mAliveDuration);
            }
        }

        @Override
        public void prepareSync() {
            LogUtil.debug("zstransfer", "handleKeepAlive");
            mPCAliveCounter.set(0);
        }

        @Override
        public String getPhoneId() {
            return uuid;
        }

        @Override
        public void handleRequest(TransferProtocol songlist) {
            // Totals add up across song lists in one session. Lists of 30 MB and then 20 MB give a
            // totalSize of 50 MB, which getTransferPercentage divides by.
            PcTransferManager.this.setTransfering(true);
            // The "totalsize" parameter must hold a Long, because unboxing a missing value throws.
            long size = (Long) songlist.getParam("totalsize");
            totalSize += size;
            ArrayList<PcMusic> songs = (ArrayList<PcMusic>) songlist.getParam("musics");
            if (mTransferingSongs != null)
                mTransferingSongs.addAll(songs);
            else {
                mTransferingSongs = new CopyOnWriteArrayList<PcMusic>();
                mTransferingSongs.addAll(songs);
            }
            // Statistics count the songs only for the two known transfer-type strings; any other
            // type is not counted.
            if (songs != null) {
                if ("USB".equals(mSocketServer.getTransferType())) {
                    StatisticsManager.dispatch(new ItemCountStatistics(KGCommonApplication.getContext(),
                            StatEvent.CLICK_USB_SONGLIST, songs.size()));
                } else if ("无线".equals(mSocketServer.getTransferType())) {
                    StatisticsManager.dispatch(new ItemCountStatistics(KGCommonApplication.getContext(),
                            StatEvent.CLICK_WIRELESS_SONGLIST, songs.size()));
                }
            }
        }

        @Override
        public String buildLyricPath(long songId, String name) {
            LogUtil.info("LYRIC_TRANSFER", "look up songid:" + songId);
            KGSong s = KGSongDaoBridge.getKGSongById(songId, "");
            // mkdirs makes sure the lyric directory exists; its result is ignored, so an existing
            // directory is fine.
            new File(CommonConstants.LYRIC_DIR).mkdirs();
            String lrcName = "";
            String baseName = name == null ? "" : new File(name).getName();
            if (s == null) {
                lrcName = CommonConstants.LYRIC_DIR + baseName;
            } else {

                String fileName = CodecUtil.getFileNameWithoutExtension(s.getFilePath());
                LogUtil.info("LYRIC_TRANSFER", "filename:" + fileName);
                String extend = CodecUtil.getExtension(baseName);
                lrcName = CommonConstants.LYRIC_DIR + fileName + extend;
            }
            return lrcName;
        }

        @Override
        public PcMusic buildPcMusic(String savepath, MusicFileInfo md) {
            setTransfering(true);
            return findTransferSong(md);
        }

        @Override
        public LocalMusic queryRingtoneSong(String opath) {
            String filePath = opath;
            KGFile file = KGFileDao.getFileByPath(filePath);
            if (file != null) {
                return LocalMusicLoader.getSongByPath(file
                        .getFilePath());
            }
            return null;
        }

        @Override
        public boolean deleteSong(long songid) {
            LocalMusic song = LocalMusicDaoBridge.getLocalMusicById(songid);
            if (song != null) {
                long[] deleteIds = new long[] {song.getFileId()};

                LocalMusicDaoBridge.deleteLocalMusicByFileIds(deleteIds);
                MediaTransferModule.removeSongs(deleteIds);
                boolean result = FileServiceUtil.deleteFile(song.getFilePath());
                PlaybackServiceBridge.removeTrackById(deleteIds);
                EnvManagerBridge.removeNewAddedSongId(songid);
                mContext.sendBroadcast(new Intent("com.zaltatro.android.remove_audio"));
                mContext.sendBroadcast(new Intent("com.zaltatro.android.delete_audio_over"));
                // When the playback queue is empty after the removal, listeners are told that
                // playback has ended.
                if (PlaybackServiceBridge.getQueueAsKGSongs() == null
                        || PlaybackServiceBridge.getQueueAsKGSongs().length == 0) {
                    mContext.sendBroadcast(new Intent("com.zaltatro.android.music.playbackend"));
                }
                return result;
            }
            return false;
        }

        @Override
        public void onConnected() {
            mContext.sendBroadcast(new Intent("com.zaltatro.android.mediatransfer.wifi_connect_success"));

        }

        @Override
        public void onConnectFailed() {
            LogUtil.info("zhangsan", "");
            mContext.sendBroadcast(new Intent("com.zaltatro.android.mediatransfer.wifi_connect_fail"));
            // A failed connection gets the same full teardown as a user disconnect.
            disConnect(true);
        }

        @Override
        public void onFileSaved(String filename, boolean isFinish, MusicFileInfo md) {
            // 发广播数据文件存储完成
            filereceiveCount++;
            LogUtil.info("SocketServer", md.name + " finish " + isFinish);

            PcMusic music = findTransferSong(md);
            if (music != null) {
                music.receivedSize = music.fileSize;
                music.state = isFinish ? TRANSFERSUCCESS : TRANSFERFAIL;
            }
            if (isFinish) {
                successCount++;
                if ("USB".equals(mSocketServer.getTransferType())) {
                    StatisticsManager.dispatch(new ItemCountStatistics(KGCommonApplication.getContext(),
                            StatEvent.CLICK_USB_SONG));
                } else if ("无线".equals(mSocketServer.getTransferType())) {
                    StatisticsManager.dispatch(new ItemCountStatistics(KGCommonApplication.getContext(),
                            StatEvent.CLICK_WIRELESS_SONG));
                }
                LogUtil.info("zhangsan", "success " + md.name);
                // The new file is scanned into the library, and its id is recorded as newly added
                // before listeners are told.
                long id = PlaybackServiceBridge.scanSingleFile(filename, false,
                        true);
                EnvManagerBridge.addNewAddedSongId(id);
                mContext.sendBroadcast(new Intent("com.zaltatro.android.scan_over"));
                mContext.sendBroadcast(new Intent("com.zaltatro.android.mediatransfer.transfer_success"));
            } else {
                // A failed file is deleted so no partial audio stays on disk.
                File f = new File(filename);
                if (f.exists()) {
                    FileUtils.deleteFile(f);
                }
            }
            // Songs in SUCCESS, FAIL or CANCLE count as finished, and an empty list counts as all
            // finished. For SUCCESS, CANCLE and TRANSFERING, the third song keeps the session
            // running.
            boolean isAllFinished = true;
            if (mTransferingSongs != null) {
                for (PcMusic song : mTransferingSongs) {
                    if (song.state == TRANSFERING) {
                        isAllFinished = false;
                        break;
                    }
                }
            }
            if (isAllFinished) {
                PcTransferManager.this.setTransfering(false);
                // The final notification shows 100% and is auto-cancel, so the user can dismiss
                // it.
                showProgressNotification(100, true);
            }
        }

        @Override
        public void notifyStateChanged() {
            mContext.sendBroadcast(new Intent("com.zaltatro.android.mediatransfer.pc_info_update"));
        }

        @Override
        public TransferProtocol buildSongListResponse() {
            TransferProtocol songlist = new TransferProtocol();
            songlist.setCommandId(9);
            ArrayList<LocalMusic> localsongs = LocalMusicLoader.getAllLocalSongs();
            songlist.putParam("musics", localsongs);
            return songlist;
        }

        @Override
        public TransferProtocol buildHandshakeResponse() {
            TransferProtocol wirelessOpen = new TransferProtocol();
            wirelessOpen.setCommandId(1);
            wirelessOpen.putParam("ipAddr", NetworkUtils.getLocalAddress(KGCommonApplication.getContext()));
            wirelessOpen.putParam("port", localPort);
            wirelessOpen.putParam("phoneid", uuid);
            wirelessOpen.putParam("phonename", Build.MODEL);
            wirelessOpen.putParam("phonetype", 1);
            return wirelessOpen;
        }

        @Override
        public TransferProtocol buildHostnameResponse() {
            TransferProtocol phoneinfo = new TransferProtocol();
            phoneinfo.setCommandId(12);
            phoneinfo.putParam("phonename", Build.MODEL);
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                StatFs stats = new StatFs(
                        Environment.getExternalStorageDirectory().getPath());
                int blockSize = stats.getBlockSize();
                // 返回文件系统的总block个数
                long totalBlocks = stats.getBlockCount();
                long freeblocks = stats.getAvailableBlocks();
                // The int block size is multiplied by a long count, so the product is computed as
                // a long.
                phoneinfo.putParam("totalsize", blockSize * totalBlocks / 1024);
                phoneinfo.putParam("restsize", blockSize * freeblocks / 1024);
            } else {
                phoneinfo.putParam("totalsize", 0);
                phoneinfo.putParam("restsize", 0);
            }
            return phoneinfo;
        }

        @Override
        public void onCancel() {
            LogUtil.info("zhangsan", "onTransferFinish");
            StatisticsManager.dispatch(new PcTransferStatistics(TRANSFERFAIL, filereceiveCount));
            StatisticsManager.dispatch(new PcTransferStatistics(TRANSFERCANCLE,successCount));
            disConnect(true);
            resetFlags(true);
            isExceptionExit = true;
        }

        @Override
        public void onSocketError() {
            LogUtil.info("zhangsan", "onTransferException");
            // The notification is removed before teardown, and pc_info_update tells screens to
            // refresh.
            clearProgressNotification();
            isExceptionExit = true;
            StatisticsManager.dispatch(new PcTransferStatistics(TRANSFERFAIL, filereceiveCount));
            StatisticsManager.dispatch(new PcTransferStatistics(TRANSFERCANCLE,successCount));
            disConnect(true);
            mContext.sendBroadcast(new Intent("com.zaltatro.android.mediatransfer.pc_info_update"));
        }

        @Override
        public void onFileProgress(int total, int dataRead, MusicFileInfo md, PcMusic music) {
            receivedSize += dataRead;
            if (music != null) {
                music.receivedSize += dataRead;
                long nowtime = System.currentTimeMillis();
                if (nowtime - lastUpdateTime > 1000) {
                    int nowprogress = getTransferPercentage();
                    LogUtil.info("pctransfer","nowprogress:"+nowprogress + "  lastprogress:" + lastProgress);
                    if(nowprogress != lastProgress){
                        showProgressNotification(nowprogress, false);
                        lastProgress = nowprogress;
                        lastUpdateTime = nowtime;
                    }
                }
            }
        }

        @Override
        public boolean deleteSongs(List<Integer> songIds) {
            return cancleTransferSong(songIds);
        }

        @Override
        public void onDisconnected() {
            // The flag is cleared before the broadcast, so receivers see that no transfer is
            // running.
            PcTransferManager.this.isTransfering = false;
            mContext.sendBroadcast(new Intent("com.zaltatro.android.action.disconnected"));
            StatisticsManager.dispatch(new PcTransferStatistics(TRANSFERFAIL, filereceiveCount));
            StatisticsManager.dispatch(new PcTransferStatistics(TRANSFERCANCLE,successCount));
            disConnect(true);
        }

    };
    /**
     * Lock object used by closeTimerAlive around cancelling and nulling the timer.
     */
    private Object timerLcok = new Object();
    private PowerManager.WakeLock mWakeLock = null;

    /**
     * The accept loop starts last, after uuid is set, so the first handshake and getPhoneId
     * already carry the persistent id.
     */
    public PcTransferManager(Context context) {
        mContext = context;
        mTransferingSongs = new CopyOnWriteArrayList<PcMusic>();
        uuid = generateUUID();
        LogUtil.info("PcTransferManager","uuid:"+uuid);
        mSocketServer.startAcceptLoop();
    }

    public synchronized void setTransfering(boolean transfer) {
        isTransfering = transfer;
    }

    /**
     * reset=false keeps successCount, so it stays readable after a non-user stop; every other
     * counter and the transfering flag are cleared.
     */
    private void resetFlags(boolean reset) {
        totalSize = 0;
        receivedSize = 0;
        filereceiveCount = 0;
        isTransfering = false;
        if (reset) {
            successCount = 0;
        }
    }

    /**
     * cancel stops future ticks, purge drops the cancelled task, and nulling the field lets
     * onReceiveFinished build a new timer.
     */
    private void closeTimerAlive() {
        synchronized (timerLcok) {
            if (mLiveTimer != null) {
                mLiveTimer.cancel();
                mLiveTimer.purge();
                mLiveTimer = null;
            }
        }
    }

    /**
     * Linear search by songId that returns the first match, so duplicate ids always resolve to the
     * earliest announced entry.
     */
    private PcMusic findTransferSong(MusicFileInfo md) {
        if (mTransferingSongs != null) {
            for (PcMusic song : mTransferingSongs) {
                if (md.songId == song.songId) {
                    return song;
                }
            }
        }
        return null;
    }

    /**
     * Marks every announced song whose id is in songIds as TRANSFERCANCLE and returns true if at
     * least one matched. With ids [5, 7] and songs 5 and 6, only 5 is cancelled and the result is
     * true.
     */
    private boolean cancleTransferSong(List<Integer> songIds) {
        boolean res = false;
        if (mTransferingSongs != null) {
            for (PcMusic p : mTransferingSongs) {
                for (int id : songIds) {
                    if (p.songId == id) {
                        p.state = TRANSFERCANCLE;
                        LogUtil.info("pctransfer", "cancleTransferSong-" + p.fileSize);
                        res = true;
                        break;
                    }
                }
            }
        }
        return res;
    }

    public void transferViaUsb() {
    }

    public void transferViaWireless(String pcIpAddr, int pcPort) {
        // Here the phone's server connects out to the PC's address and port, instead of waiting
        // for the PC to connect.
        this.mSocketServer.connect(pcIpAddr, pcPort);
        LogUtil.info("pcsongtransfer", "Wireless start");
    }

    public void sendSelfDescribeMsg() {
    }

    public String getPCName() {
        return mSocketServer.getPcName();
    }

    public boolean isTransfering() {
        return isTransfering;
    }

    /**
     * fromUser=true records TRANSFERFAIL and disconnects the socket. Otherwise the transfer is
     * only stopped, the state is TRANSFERCANCLE and isExceptionExit marks the session for cleanup.
     * Both paths clear the timer and counters and release the wake lock.
     */
    public void disConnect(boolean fromUser) {
        if (fromUser) {
            mState = TRANSFERFAIL;
            mSocketServer.disconnect();
        } else {
            mSocketServer.stopTransfer();
            mState = TRANSFERCANCLE;
            isExceptionExit = true;
        }
        clear(fromUser);
        releaseWakeLock();
    }

    public void release() {
    }

    public int getState() {
        return mState;
    }

    /**
     * Only a user disconnect empties the song list and removes the notification. Otherwise the
     * list stays readable, and onReceiveFinished clears it next time.
     */
    private void clear(boolean fromUser) {
        closeTimerAlive();
        LogUtil.info("pcsongtransfer", "All thread stop");
        resetFlags(fromUser);
        if (fromUser) {
            mTransferingSongs.clear();
            clearProgressNotification();
        }
    }

    public String getTransferType() {
        return mSocketServer.getTransferType();
    }

    /**
     * The notification manager, views, notification and PendingIntent are built once. Later calls
     * only change the progress, text and flags, and repost under id 0, which
     * clearProgressNotification cancels.
     */
    public void showProgressNotification(int now, boolean clearable) {
        LogUtil.info("zhangsan", "Notificatio " + now);
        if (mNotificationManager == null)
            mNotificationManager = (NotificationManager) mContext
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        if (mRemoteNotificationView == null) {
            mRemoteNotificationView = new RemoteViews(mContext.getPackageName(),
                    R.layout.transfering_notification_layout);
        }
        if (mProgressNotification == null) {
            mProgressNotification = new Notification(
                    R.drawable.icon, "悦音正在同步音乐...",
                    System.currentTimeMillis());
            System.out.println("TransferSongActivity---> showProgressNotification");
            notificationIntent = new Intent(mContext,
                    TransferSongActivity.class);
            contentIntent = PendingIntent
                    .getActivity(mContext, 0, notificationIntent, 0);
        }
        mProgressNotification.setLatestEventInfo(mContext, "悦音正在同步音乐...",
                "悦音正在同步音乐...", contentIntent);
        mProgressNotification.contentIntent = contentIntent;
        mProgressNotification.contentView = mRemoteNotificationView;
        // Assigning flags replaces every earlier flag. An in-progress notification cannot be
        // swiped away, and the finished one removes itself when tapped.
        if (!clearable) {
            mProgressNotification.flags = Notification.FLAG_NO_CLEAR;// 没完成前不可以被手动取消
        } else {
            mProgressNotification.flags = Notification.FLAG_AUTO_CANCEL;// 只使用一次
        }
        mRemoteNotificationView.setProgressBar(
                R.id.pctransfer_progressbar,
                PROGRESS_MAX, now, false);
        mRemoteNotificationView.setTextViewText(
                R.id.pctransfer_progress_text, now + "%");
        try {
            // A failure to post is printed and ignored, so the transfer goes on without a
            // notification.
            mNotificationManager.notify(0, mProgressNotification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearProgressNotification() {
        // Nothing needs cancelling when no notification was ever shown.
        if (mNotificationManager != null) {
            mNotificationManager.cancel(0);
        }
    }

    /**
     * Returns 0 unless the server is transferring and totalSize is non-zero, and clamps the result
     * to 0–100. With 12 MB received of 48 MB, 12·100/48 gives 25.
     */
    public int getTransferPercentage() {
        int transferPercentage = 0;
        if (mSocketServer.isTransferring()) {
            if (totalSize != 0) {
                LogUtil.info("pctransfer", "totalSize:" + totalSize
                        + "   receivedSize:" + receivedSize);
                transferPercentage = (int) (receivedSize * 100 / totalSize);
                if (transferPercentage > 100)
                    transferPercentage = 100;
                else if (transferPercentage < 0) {
                    transferPercentage = 0;
                }
            }
        }
        return transferPercentage;
    }

    public PcMusic[] getTransferSongList() {
        // One copy, sized by itself: the socket thread may add songs while the page reads them.
        return mTransferingSongs.toArray(new PcMusic[0]);
    }

    /**
     * Starts one polling thread that refreshes the notification every second while transfering.
     * isNotificationShow stops a second thread from starting, and the finally block clears it when
     * the thread ends.
     */
    private void startNotification() {
        if (!isNotificationShow) {
            isNotificationShow = true;
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        while (isTransfering()) {
                            int precentage = getTransferPercentage();
                            showProgressNotification(precentage, false);
                            if (precentage >= 100)
                                break;
                            Thread.sleep(1000l);
                        }
                        // After the loop, a last clearable notification shows the final
                        // percentage.
                        showProgressNotification(getTransferPercentage(), true);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } finally {
                        isNotificationShow = false;
                    }
                }
            });
            t.start();
        }
    }

    /**
     * @Description: 传输成功的数量
     * @return
     */
    public int getSuccessCount() {
        return successCount;
    }

    /**
     * @Description: 传输接收的数量
     * @return
     */
    public int getReceiverCount() {
        return filereceiveCount;
    }

    /**
     * A SCREEN_DIM wake lock keeps the CPU running and the screen on at low brightness during the
     * session, and the class name is its tag. A new lock is made only when none is held.
     */
    private void acquireWakeLock() {
        if (mWakeLock == null) {
            LogUtil.info("unicom", "Acquiring wake lock");
            PowerManager pm = (PowerManager)mContext.getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, PcTransferManager.this.getClass().getCanonicalName());
            mWakeLock.acquire();
        }
    }

    private void releaseWakeLock() {
        // Releases only a lock that is still held, then nulls the field so the next session
        // acquires a new one.
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
            mWakeLock = null;
        }
    }

    /**
     * Returns the text of the id file unchanged when it is a regular file. Otherwise it creates a
     * random UUID with the dashes removed (36 characters minus 4, so 32 hex characters) and writes
     * it to the file.
     */
    public static String generateUUID() {
        String uuid = "";
        String dir = CommonConstants.ROOT_DIR;
        String uuidFile = dir + File.separator + UUID_FILENAME;
        File f = new File(uuidFile);
        if (f.exists() && f.isFile()) {
            String txt = FileUtils.readText(uuidFile);
            uuid = txt;
        } else {
            // Something that exists at this path but is not a regular file is deleted before the
            // new id is written.
            if (f.exists()) {
                FileUtils.deleteFile(f);
            }
            uuid = UUID.randomUUID().toString().replaceAll("-", "");
            FileUtils.writeText(uuid, uuidFile);
        }
        return uuid;
    }
}
