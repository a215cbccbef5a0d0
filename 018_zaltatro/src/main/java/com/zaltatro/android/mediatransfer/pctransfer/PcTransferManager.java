/*
 * Receives music files pushed from a PC over a socket server and ties that transfer to the phone's
 * media library, broadcasts, a progress notification and a screen wake lock. The constructor
 * subclasses SocketServer anonymously, and the server drives everything through those callbacks. A
 * music-list message adds songs and bytes to the shared totals. Progress callbacks grow
 * receivedSize, and file-received callbacks set per-song state and scan finished files. A
 * heartbeat timer started on connect counts missed keep-alives, and every disconnect path funnels
 * into disConnect, which stops the timer, resets the counters and releases the wake lock.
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
import com.zaltatro.android.mediatransfer.pctransfer.socket.SocketServer;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.common.filemanager.dao.KGFileDao;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.filemanager.service.util.FileServiceUtil;
import com.zaltatro.common.module.mediatransfer.IPcTransferManager;
import com.zaltatro.common.module.mediatransfer.MediaTransferUtil;
import com.zaltatro.common.module.mediatransfer.entity.PcMusic;
import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.common.service.scan.MediaScanUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.MediaFile;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.framework.database.KGSongDao;
import com.zaltatro.framework.database.LocalMusicDao;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.transfer.net.util.IpUtil;
import com.zaltatro.framework.transfer.protocol.TransferMessage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class PcTransferManager implements IPcTransferManager {

    public SocketServer mSocketServer;
    private NotificationManager mNotificationManager;
    private RemoteViews mRemoteNotificationView;
    private Intent notificationIntent;
    private PendingIntent contentIntent;
    private Notification mProgressNotification;

    private Context mContext;

    public PcTransferManager(Context context) {
        // Each callback below reads and writes the manager's shared fields: totalSize,
        // receivedSize, the song list, the counters and the heartbeat counter.
        mSocketServer = new SocketServer() {
            // Throttle state for onProgress: the time and percentage of the last notification
            // actually shown.
            private long lastProgressTime = 0;
            private int lastPercentage = 0;

            @Override
            public void onConnected() {
                // A previous session that ended by finish, exception or a non-closing disconnect
                // sets isExceptionExit, so a fresh connection starts with an empty list and zeroed
                // counters.
                if (!isTransfering() && isExceptionExit) {
                    if (mTransferingSongs != null) {
                        mTransferingSongs.clear();
                    }
                    resetFlags(true);
                    isExceptionExit = false;
                }
                mState = 1;
                acquireWakeLock();
                mPCAliveCounter.set(0);
                // The timer is only built when none exists, and closeTimerAlive nulls it on
                // disconnect, so each connection gets one fresh timer, since a cancelled
                // java.util.Timer cannot be rescheduled.
                if (mLiveTimer == null) {
                    mLiveTimer = new Timer();
                    // 连续4个周期未收到心跳则视为断开
                    mLiveTimer.schedule(new TimerTask() {

                        @Override
                        public void run() {
                            // Every tick adds one and handleKeepAlive resets to zero; with the
                            // 3000 ms period, four silent ticks (12000 ms) trigger the disconnect
                            // once. Exceptions are swallowed so the timer thread is not killed by
                            // a failing disconnect.
                            if (mPCAliveCounter.addAndGet(1) == 4) {
                                try {
                                    onDisconnected();
                                } catch (Exception e) {

                                }
                            }
                            if (LogUtil.enabled) {
                                LogUtil.debug("alivedev", "mPCAliveCounter : "
                                        + mPCAliveCounter.get());
                            }

                        }
                    }, mAliveDuration, mAliveDuration);
                }
            }

            @Override
            public TransferMessage buildHandshakeMsg() {
                TransferMessage info = new TransferMessage();
                // Handshake carries the local IP, the server port, the persisted phone id from
                // generateUUID, the device model and a fixed phone type of 1.
                info.setType(1);
                info.put("ipAddr", IpUtil.getLocalIpAddress());
                info.put("port", mPort);
                info.put("phoneid", uuid);
                info.put("phonename", Build.MODEL);
                info.put("phonetype", 1);
                return info;
            }

            @Override
            public void onReceiveMusicList(TransferMessage musicTransferInfo) {
                setTransfering(true);
                // Totals accumulate across several list messages in one session; for example lists
                // of 30 MB and 20 MB give totalSize 50 MB until resetFlags clears it.
                long filesize = (Long) musicTransferInfo.get("totalsize");
                totalSize = totalSize + filesize;
                ArrayList<PcMusic> musics = (ArrayList<PcMusic>) musicTransferInfo.get("musics");
                if (mTransferingSongs != null)
                    mTransferingSongs.addAll(musics);
                else {
                    mTransferingSongs = new CopyOnWriteArrayList<PcMusic>();
                    mTransferingSongs.addAll(musics);
                }

                if (musics == null) {
                    return;
                }

                if ("USB".equals(mSocketServer.getTransferType())) {
                } else if ("无线".equals(mSocketServer.getTransferType())) {
                }
            }

            @Override
            public void onTransferFinish() {
                if (LogUtil.enabled)
                    LogUtil.info("transferdev", "onTransferFinish");

                disConnect(true);
                resetFlags(true);
                isExceptionExit = true;
            }

            @Override
            public void onTransferException() {
                if (LogUtil.enabled)
                    LogUtil.info("transferdev", "onTransferException");
                clearProgressNotification();
                isExceptionExit = true;
                disConnect(true);

                BroadcastHelper.sendBroadcast(new Intent("com.zaltatro.android.mediatransfer.pc_info_update"));
            }

            @Override
            public void onFileReceived(String filePath, boolean result,
                                       TransferMessage.FileInfo info) {
                // Counts every finished file, failed or not; successCount below counts only
                // successes.
                filereceiveCount++;
                if (LogUtil.enabled)
                    LogUtil.info("SocketServer", info.name + " finish " + result);
                final PcMusic music = findTransferSong(info);
                if (music != null) {
                    // Setting receivedSize to the full size makes a finished or failed song read
                    // as complete; state becomes 1 on success and 2 on failure.
                    music.receivedSize = music.size;
                    music.state = result ? 1 : 2;
                }
                if (result) {
                    successCount++;
                    if ("USB".equals(mSocketServer.getTransferType())) {
                    } else if ("无线".equals(mSocketServer.getTransferType())) {
                    }
                    if (LogUtil.enabled)
                        LogUtil.info("transferdev", "success " + info.name);
                    // Scanning adds the new file to the library, and the returned song id is
                    // recorded as newly added before the scan-over and success broadcasts go out.
                    com.zaltatro.framework.service.util.BackgroundServiceUtil.addToNewAddKGSongIdArray(MediaScanUtil.scanFile(filePath, false, true));
                    BroadcastHelper.sendBroadcast(new Intent("com.zaltatro.android.scan_over"));
                    BroadcastHelper.sendBroadcast(new Intent("com.zaltatro.android.mediatransfer.transfer_success"));
                } else {
                    // 传输失败，删除残留文件
                    File tempFile = new MediaFile(filePath);
                    if (tempFile.exists()) {
                        FileUtils.deleteFile(tempFile);
                    }
                }

                // The transfer counts as done only when no song is still in state 0; cancelled
                // songs (state 3) do not hold it open, and an empty list also counts as done,
                // which switches to a clearable 100% notification.
                boolean isNewTransfer = true;
                if (mTransferingSongs != null) {
                    for (PcMusic s : mTransferingSongs) {
                        if (s.state == 0) {
                            isNewTransfer = false;
                            break;
                        }
                    }
                }
                if (isNewTransfer) {
                    setTransfering(false);
                    showProgressNotification(100, true);
                }
            }

            /**
             * 开始传输通知更新进度
             */
            @Override
            public void onProgress(int sendid, int bytesReceived,
                                   TransferMessage.FileInfo info, PcMusic music) {
                // The session total grows even when the file has no matching song, so the
                // percentage tracks all bytes received.
                receivedSize = receivedSize + bytesReceived;
                if (music != null) {
                    music.receivedSize += (long) bytesReceived;
                    long nowTime = System.currentTimeMillis();
                    // A new notification needs both more than 1000 ms since the last shown one and
                    // a changed percentage; lastProgressTime moves only when one is shown, so
                    // after a second every callback rechecks until the percentage changes.
                    if ((nowTime - lastProgressTime) > 1000) {
                        int nowprogress = getTransferPercentage();
                        if (LogUtil.enabled)
                            LogUtil.info("pctransfer", "nowprogress:" + nowprogress + "  lastprogress:" + lastPercentage);
                        if (nowprogress != lastPercentage) {
                            showProgressNotification(nowprogress, false);
                            lastPercentage = nowprogress;
                            lastProgressTime = nowTime;
                        }
                    }
                }
            }

            @Override
            public PcMusic onFileStart(String protocolVersion, TransferMessage.FileInfo info) {
                // Marks the receiving state and returns the list entry with the same id, or null,
                // which onProgress then gets as its music argument.
                setReceiving(true);
                return findTransferSong(info);
            }

            @Override
            public TransferMessage buildMusicListMsg() {
                TransferMessage msg = new TransferMessage();
                msg.setType(9);
                // Replies with the phone's local audio, ordered by time as the DAO names it.
                msg.put("musics", LocalMusicDao.getAudioFromKGSongsSortedByTime());
                return msg;
            }

            @Override
            public TransferMessage buildSpaceMsg() {
                TransferMessage msg = new TransferMessage();
                msg.setType(12);
                msg.put("phonename", Build.MODEL);
                String sdState = Environment.getExternalStorageState();
                // Sizes are sent in KB; for example 4096-byte blocks with 1000000 blocks give
                // 4096000000 / 1024 = 4000000 KB. Multiplying before dividing keeps the exact byte
                // count in a long. Without mounted storage both values are 0.
                if (sdState.equals(Environment.MEDIA_MOUNTED)) {
                    File path = Environment.getExternalStorageDirectory();
                    StatFs sf = new StatFs(path.getPath());
                    long blockSize = sf.getBlockSize();
                    long blockCount = sf.getBlockCount();
                    long availCount = sf.getAvailableBlocks();
                    long allsize = blockCount * blockSize / 1024;
                    long availablesize = availCount * blockSize / 1024;
                    msg.put("totalsize", allsize);
                    msg.put("restsize", availablesize);
                } else {
                    msg.put("totalsize", 0);
                    msg.put("restsize", 0);
                }

                return msg;
            }

            @Override
            public LocalMusic findLocalMusic(String path) {
                // Looks up the file record by path first; with no record, null is returned without
                // touching the music table.
                KGFile file = KGFileDao.getFileByPath(path);
                return file == null ? null : LocalMusicDao.getLocalMusicByFileId(file.getFileId());
            }

            @Override
            public boolean deleteLocalMusic(long id) {
                // Stays false when the id is unknown; otherwise the result is only that of the
                // file deletion, after the database rows, play queue and newly-added list have
                // already been updated.
                boolean deleted = false;
                LocalMusic localMusic = LocalMusicDao.getyLocalMusicById(id);
                if (localMusic != null) {
                    long[] fileIds = {localMusic.getFileId()};
                    LocalMusicDao.deleteLocalMusicByFileIds(fileIds);
                    MediaTransferUtil.notifyMusicDeleted(fileIds);
                    deleted = FileServiceUtil.deleteFileById(localMusic.getFileId(), 1);
                    PlaybackServiceUtil.removeTrackById(fileIds);
                    BackgroundServiceUtil.removeNewAddKGSongId(id);
                    BroadcastHelper.sendBroadcast(new Intent("com.zaltatro.android.remove_audio"));
                    BroadcastHelper.sendBroadcast(new Intent("com.zaltatro.android.delete_audio_over"));
                    // 播放队列已空时通知播放结束
                    if (PlaybackServiceUtil.getQueueAndConvertToKGSongs() == null
                            || PlaybackServiceUtil.getQueueAndConvertToKGSongs().length == 0) {
                        BroadcastHelper.sendBroadcast(new Intent("com.zaltatro.android.music.playbackend"));
                    }
                }
                return deleted;
            }

            @Override
            public void onWifiConnectSuccess() {
                BroadcastHelper.sendBroadcast(new Intent("com.zaltatro.android.mediatransfer.wifi_connect_success"));
            }

            @Override
            public void onWifiConnectFail() {
                if (LogUtil.enabled)
                    LogUtil.info("transferdev", "wifi连接失败，发送广播");
                // The failure broadcast is sent before the full disconnect resets the session.
                BroadcastHelper.sendBroadcast(new Intent("com.zaltatro.android.mediatransfer.wifi_connect_fail"));
                disConnect(true);
            }

            @Override
            public void onDisconnected() {

                // Clears the flag before broadcasting so listeners see a stopped transfer, then
                // tears down with closeThread true, clearing songs, counters and the notification.
                isTransfering = false;
                BroadcastHelper.sendBroadcast(new Intent("com.zaltatro.android.action.disconnected"));
                disConnect(true);
            }

            @Override
            public void onPcInfoUpdate() {
                BroadcastHelper.sendBroadcast(new Intent("com.zaltatro.android.mediatransfer.pc_info_update"));
            }

            @Override
            public boolean cancelTransferSongs(List<Integer> allId) {
                // Only marks matching songs as cancelled (state 3); nothing is removed from the
                // list.
                return cancleTransferSong(allId);
            }

            @Override
            public void handleKeepAlive() {
                if (LogUtil.enabled)
                    LogUtil.debug("devtransfer", "handleKeepAlive");
                // Zeroing the counter restarts the count of missed heartbeat periods.
                mPCAliveCounter.set(0);
            }

            @Override
            public String getLyricPath(long songId, String path) {
                if (LogUtil.enabled)
                    LogUtil.info("LYRIC_TRANSFER", "look up songid:" + songId);

                String fullpath;
                // With a known song, the lyric takes the song file's base name plus the extension
                // of the requested path; otherwise the requested path is appended to the lyric
                // directory as is.
                KGSong song = KGSongDao.getKGSongById(songId, "未知来源");

                if (song == null) {
                    fullpath = CommonConstants.LYRIC_DIR + path;
                } else {
                    String filename = StringUtils.getNameWithoutExtension(song.getFilePath());
                    if (LogUtil.enabled)
                        LogUtil.info("LYRIC_TRANSFER", "filename:" + filename);
                    String ext = StringUtils.getExtension(path);
                    fullpath = CommonConstants.LYRIC_DIR + filename + ext;
                }
                // The built path may contain parts such as "../" from the peer's request; a path
                // like LYRIC_DIR + "../other.lrc" resolves outside the lyric directory, so null is
                // returned.
                if (!isInsideDir(CommonConstants.LYRIC_DIR, fullpath)) {
                    return null;
                }
                return fullpath;
            }

            @Override
            public String getPhoneId() {
                return uuid;
            }

        };
        mContext = context;
        // Created before start so callbacks after connecting always find a list.
        mTransferingSongs = new CopyOnWriteArrayList<PcMusic>();
        // The id must be set before start, since the handshake and getPhoneId read it; the
        // empty-string field initializer runs before this constructor body.
        uuid = generateUUID();
        if (LogUtil.enabled)
            LogUtil.info("PcTransferManager", "uuid:" + uuid);
        mSocketServer.start();
    }

    /**
     * Field initializers here run before the constructor body even though they appear after it, so
     * the counter, timer lock and alive period exist when callbacks first run.
     */
    private boolean isTransfering;
    private AtomicInteger mPCAliveCounter = new AtomicInteger(0);
    private Timer mLiveTimer;
    /**
     * Heartbeat period in milliseconds, used as both the first delay and the repeat interval.
     */
    private long mAliveDuration = 3000;
    /**
     * 0 before any connection, 1 once connected, 2 after disConnect(true), 3 after
     * disConnect(false).
     */
    private int mState = 0;
    private String uuid = "";
    /**
     * Bytes received in this session, summed from onProgress and compared against totalSize.
     */
    private long receivedSize = 0;
    private boolean isNotificationShow = false;

    public synchronized void setTransfering(boolean isTransfering) {
        this.isTransfering = isTransfering;
    }

    private static boolean isInsideDir(String baseDir, String target) {
        try {
            // Canonical paths resolve ".." and symbolic links, so the prefix test is made on the
            // real location.
            String basePath = new File(baseDir).getCanonicalPath();
            String targetPath = new File(target).getCanonicalPath();
            // A trailing separator is added so a sibling such as "/lyrics2" does not match the
            // base "/lyrics"; an IOException rejects the path.
            return targetPath.startsWith(basePath.endsWith(File.separator)
                    ? basePath : basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    public void release() {
    }

    public int getState() {
        return mState;
    }

    private void closeTimerAlive() {
        // Nulling the timer under the lock lets onConnected create a fresh one for the next
        // connection.
        synchronized (timerLcok) {
            if (mLiveTimer != null) {
                mLiveTimer.cancel();
                mLiveTimer.purge();
                mLiveTimer = null;
            }
        }
    }

    //传了的歌曲总大小，单位Byte
    private long totalSize = 0;
    //已接收（含失败）的文件数
    private int filereceiveCount = 0;
    //同步成功的歌曲数
    private int successCount = 0;

    /**
     * Counters and the transferring flag always reset; successCount is kept unless save is true,
     * so a non-closing disconnect still reports earlier successes.
     */
    private void resetFlags(boolean save) {
        totalSize = 0;
        receivedSize = 0;
        filereceiveCount = 0;
        isTransfering = false;
        if (save)
            successCount = 0;
    }

    private CopyOnWriteArrayList<PcMusic> mTransferingSongs;
    private Object timerLcok = new Object();

    /**
     * Linear search by id over the copy-on-write list, so it can run while other callbacks append;
     * returns the first match or null.
     */
    private PcMusic findTransferSong(TransferMessage.FileInfo info) {
        if (mTransferingSongs != null) {
            for (PcMusic music : mTransferingSongs) {
                if (info.id == music.id) {
                    return music;
                }
            }
        }
        return null;
    }

    /**
     * The inner break stops at the first matching id per song, so duplicate ids in the request are
     * harmless; true if at least one song was marked.
     */
    private boolean cancleTransferSong(List<Integer> allId) {
        boolean isSomeCanceled = false;
        if (mTransferingSongs != null) {
            for (PcMusic music : mTransferingSongs) {
                for (int id : allId) {
                    if (music.id == id) {
                        music.state = 3;
                        if (LogUtil.enabled) {
                            LogUtil.info("pctransfer", "cancleTransferSong-" + music.size);
                        }
                        isSomeCanceled = true;
                        break;
                    }
                }
            }
        }
        return isSomeCanceled;
    }

    public void transferViaUsb() {
    }

    public void transferViaWireless(String ip, int port) {
        mSocketServer.connect(ip, port);
        if (LogUtil.enabled)
            LogUtil.info("pcsongtransfer", "Wireless start");
    }

    public String getPCName() {
        return mSocketServer.getPcName();
    }

    public boolean isTransfering() {
        return isTransfering;
    }

    /**
     * True tears down through the server's disconnect and fully clears songs, counters and the
     * notification; false closes the server, keeps the song list and successCount, and sets
     * isExceptionExit so the next onConnected clears the leftovers. Both paths release the wake
     * lock.
     */
    public void disConnect(boolean closeThread) {
        if (closeThread) {
            mState = 2;
            mSocketServer.disconnect();
        } else {
            mSocketServer.close();
            mState = 3;
            isExceptionExit = true;
        }
        clear(closeThread);
        releaseWakeLock();
    }

    private void clear(boolean solid) {
        // The heartbeat timer stops first so it cannot fire another disconnect while state is
        // being reset.
        closeTimerAlive();

        if (LogUtil.enabled)
            LogUtil.info("pcsongtransfer", "All thread stop");
        resetFlags(solid);
        if (solid) {
            mTransferingSongs.clear();
            clearProgressNotification();
        }
    }

    //获得传输方式
    public String getTransferType() {
        return mSocketServer.getTransferType();
    }

    /**
     * Set after finish, exception or a non-closing disconnect, and consumed by onConnected.
     */
    private boolean isExceptionExit = false;//标记是否异常退出

    public void showProgressNotification(int percentage, boolean isFinished) {
        if (LogUtil.enabled)
            LogUtil.info("transferdev", "Notificatio " + percentage);
        // The manager, remote view, notification and its intent are built once and reused, so
        // later calls only update progress and flags.
        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) mContext
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }
        if (mRemoteNotificationView == null)
            mRemoteNotificationView = new RemoteViews(mContext.getPackageName(),
                    com.zaltatro.resource.R.layout.transfering_notification_layout);
        if (mProgressNotification == null) {
            mProgressNotification = new Notification(com.zaltatro.resource.R.drawable.icon,
                    "乐盒正在同步音乐...", System.currentTimeMillis());
            System.out.println("TransferSongActivity---> showProgressNotification");
            notificationIntent = new Intent(mContext, TransferSongActivity.class);
            contentIntent = PendingIntent.getActivity(mContext, 0,
                    notificationIntent, 0);
        }
        mProgressNotification.setLatestEventInfo(mContext, "乐盒正在同步音乐...",
                "乐盒正在同步音乐...", contentIntent);
        mProgressNotification.contentIntent = contentIntent;
        // The custom layout replaces the standard content set just above, so the progress bar and
        // text are what is shown.
        mProgressNotification.contentView = mRemoteNotificationView;

        // Flags are replaced wholesale: while running the notification cannot be swiped away; when
        // finished it disappears once tapped.
        if (!isFinished)
            mProgressNotification.flags = Notification.FLAG_NO_CLEAR;
        else {
            mProgressNotification.flags = Notification.FLAG_AUTO_CANCEL;
        }
        mRemoteNotificationView.setProgressBar(
                com.zaltatro.resource.R.id.pctransfer_progressbar, 100, percentage,
                false);
        mRemoteNotificationView.setTextViewText(
                com.zaltatro.resource.R.id.pctransfer_progress_text, percentage + "%");

        try {
            // Id 0 matches clearProgressNotification, so each call replaces the same notification;
            // errors from the manager are only logged.
            mNotificationManager.notify(0, mProgressNotification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearProgressNotification() {
        // Does nothing until showProgressNotification has created the manager.
        if (mNotificationManager != null)
            mNotificationManager.cancel(0);
    }


    public int getTransferPercentage() {
        // Returns 0 when disconnected or before any list arrives, which also avoids dividing by
        // zero.
        if (!mSocketServer.isConnected() || totalSize == 0)
            return 0;
        if (LogUtil.enabled) {
            LogUtil.info("pctransfer", "totalSize:" + totalSize + "   receivedSize:" + receivedSize);
        }
        // For example receivedSize 12500000 of totalSize 50000000 gives 1250000000 / 50000000 =
        // 25; the result is clamped to the range 0 to 100.
        int percentage = (int) ((receivedSize * 100) / totalSize);
        return percentage > 100 ? 100 : percentage < 0 ? 0 : percentage;
    }

    public PcMusic[] getTransferSongList() {
        // The list is copy-on-write, so copying it takes one fixed snapshot, and the array is
        // sized from that same snapshot.
        List<PcMusic> snapshot = new ArrayList<PcMusic>(mTransferingSongs);
        // An empty list gives an empty array.
        PcMusic[] transferSongs = new PcMusic[snapshot.size()];
        int i = 0;
        for (PcMusic music : snapshot) {
            transferSongs[i++] = music;
        }
        return transferSongs;
    }

    /**
     * Both counts cover the session since the last reset.
     */
    public int getSuccessCount() {
        return successCount;
    }

    public int getReceiverCount() {
        return filereceiveCount;
    }

    private PowerManager.WakeLock mWakeLock = null;

    private void acquireWakeLock() {
        // Acquired once per connection; the null check stops repeated onConnected calls from
        // stacking locks, and the dim-screen level keeps the device awake during the transfer.
        if (mWakeLock == null) {
            if (LogUtil.enabled)
                LogUtil.info("unicom", "Acquiring wake lock");
            PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, this.getClass().getCanonicalName());
            mWakeLock.acquire();
        }
    }

    private void releaseWakeLock() {
        // Nulling after release lets the next connection acquire a fresh lock.
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
            mWakeLock = null;
        }
    }

    /**
     * Gives the phone a stable id across launches by storing it in a hidden file under the root
     * directory and reading it back on later runs.
     */
    public static String generateUUID() {
        String path = CommonConstants.ROOT_DIR + File.separator +
                ".kugouid";
        String uuid;
        File file = new MediaFile(path);
        // A path that exists but is not a regular file, such as a directory, is deleted and
        // replaced with a new id.
        if (!file.exists() || !file.isFile()) {
            if (file.exists())
                FileUtils.deleteFile(file);

            // A random UUID without hyphens is 32 hex characters.
            uuid = UUID.randomUUID().toString().replaceAll("-", "");

            FileUtils.writeFile(path, uuid);
        } else {
            uuid = FileUtils.readFile(path);
        }

        return uuid;
    }

    public void sendSelfDescribeMsg() {

    }


}
