/*
 * Drives playback on a remote DLNA renderer through the DlnaPlayer interface. openSource connects
 * the controller, turns a local path or http URL into a stream URL plus DIDL metadata, and hands
 * both to the current transport from TransportManager. Device state comes back two ways: event
 * listeners registered in the constructor, and background loops that poll state, position and
 * whether the device is still alive. Most results reach PlayStateNotifier as PlayerHandler
 * messages on a private HandlerThread, so listeners are called from that thread. release sets the
 * running and released flags that end the poll, watch and completion loops, quits the event thread
 * and unregisters from EventBus, so it has to be the last call.
 */
package com.zaltatro.android.dlna;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;

import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.dlna.control.DlnaController;
import com.zaltatro.android.dlna.control.KgpcController;
import com.zaltatro.android.dlna.transport.TransportManager;
import com.zaltatro.android.dlna.transport.impl.ListTransport;
import com.zaltatro.android.dlna.transport.impl.StopTask;
import com.zaltatro.android.dlna.transport.task.TaskListener;
import com.zaltatro.android.dlna.upnp.model.Argument;
import com.zaltatro.android.dlna.upnp.model.DataType;
import com.zaltatro.android.dlna.util.MediaTypeUtil;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.datacollect.vo.WakeLockRecord;
import com.zaltatro.common.entity.SongQuality;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.filemanager.dao.KGFileDao;
import com.zaltatro.common.media.MediaPlayerAdapter;
import com.zaltatro.common.module.dlna.DlnaDevice;
import com.zaltatro.common.module.dlna.DlnaPlayer;
import com.zaltatro.common.module.dlna.PlayerController;
import com.zaltatro.common.module.dlna.RemoteDevice;
import com.zaltatro.common.player.callback.PlayStateListener;
import com.zaltatro.common.player.callback.PlayStateNotifier;
import com.zaltatro.common.song.KGSong;
import com.zaltatro.common.utils.TaskExecutor;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.framework.service.entity.KGMusicWrapper;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class DLnaPlayerManager implements DlnaPlayer {

    private final String tag = "DLnaPlayerManager";
    /**
     * Held between acquireWakeLock and release; it is not reference-counted, so one release frees
     * it however often acquire ran.
     */
    private PowerManager.WakeLock wakeLock = null;
    private DlnaController dlnaController;
    private Context context;
    private AudioManager audioManager;
    private int maxVolume;
    /**
     * The stream URL most recently handed to the device. startCheckComplete and startCheckPlaying
     * compare it with the device's reported URI, and notifyOpenError clears it to "" so
     * startCheckComplete refuses to start.
     */
    private String currentUrl;
    private int cachedPosition;
    /**
     * Bound to eventThread's looper, so every message posted here is handled on the
     * DLNAEventThread and not on the caller's thread.
     */
    private PlayerHandler handler;
    private HandlerThread eventThread;
    private final String pathSeparator = "/";
    private final String httpScheme = "http";
    /**
     * Cleared only by release; StatePollTask loops while it is true.
     */
    private volatile boolean running = true;
    private boolean loading = false;
    private boolean localFile = false;
    /**
     * 当前DLNA设备音量
     */
    private int volume = -1;
    private byte[] volumeLock = new byte[1];
    /**
     * Created in the constructor; both the device watch loop and the DRMState listener call it,
     * and each call replaces any queued what=4 message with one whose obj is 1001.
     */
    private OnDeviceLostListener deviceLostListener;
    /**
     * Volatile because release sets it on the caller's thread while the watch loop and
     * CheckCompleteTask read it on executor threads.
     */
    private volatile boolean released = false;
    /**
     * Set once the device is reported lost and never cleared in this class; CheckCompleteTask
     * exits when it sees it.
     */
    private boolean deviceLost = false;
    /**
     * When true, release also runs disconnectAsync on the executor. CheckCompleteTask clears it
     * right before switchToLocalPlayer so that a release following it skips that step once, and
     * release sets it back to true every time.
     */
    private boolean autoReleaseEnabled = true;
    /**
     * Guards startCheckComplete so only one CheckCompleteTask is launched per opened source; stop
     * and openSource reset it.
     */
    private boolean completeStarted = false;
    private PlayStateNotifier playStateNotifier = new PlayStateNotifier();
    private TransportManager transportManager;
    private MediaPlayerAdapter mediaPlayerAdapter = new MediaPlayerAdapter(this);
    private byte[] syncLock = new byte[0];
    /**
     * Position in ms that getCurrentPosition reports while seeking is true, so callers see the
     * target and not the stale device position during a seek.
     */
    private int seekPosition = 0;
    /**
     * Set by seekTo and cleared either by message 3 (five seconds after the seek) or by a
     * KgpcController.DlnaEvent, whichever comes first.
     */
    private boolean seeking = false;
    /**
     * At most one polling task is kept; startCheckPlaying cancels the previous one before starting
     * another, and release cancels the last.
     */
    private CheckPlayingTask checkPlayingTask = null;
    /**
     * Same object as getController, exposed under the PlayerController type.
     */
    public PlayerController getPlayerController() {
        return getController();
    }
    /**
     * Callback fired when the renderer is judged gone, either from the liveness loop or a
     * DEVICE_REVOCATION DRM state.
     */
    public interface OnDeviceLostListener {
        void onDeviceLost();
    }


    public DlnaController getController() {
        return this.dlnaController;
    }

    /**
     * Polls the controller once a second for transport state and position so the cached state
     * variables stay fresh. The loop ends when release clears running or sets released; an
     * interrupt is only logged and the loop goes on.
     */
    private class StatePollTask implements Runnable {
        @Override
        public void run() {
            while (running) {
                if (released) {
                    return;
                }
                if (DLnaPlayerManager.this.dlnaController != null) {
                    DLnaPlayerManager.this.dlnaController.refreshState();
                    DLnaPlayerManager.this.dlnaController.refreshPosition();
                }

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    LogUtil.error(e);
                }

            }

        }
    }

    /**
     * Order matters here: the event thread and handler are created first because the listeners
     * registered below post to them, and EventBus registration comes last. The state poll and the
     * device liveness watch start on the shared TaskExecutor as soon as the constructor runs.
     */
    public DLnaPlayerManager(final DlnaController dlnaController, Context context) {
        this.dlnaController = dlnaController;
        this.context = context;
        audioManager = (AudioManager) this.context
                .getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        eventThread = new HandlerThread("DLNAEventThread");
        eventThread.start();
        Looper looper = eventThread.getLooper();
        handler = new PlayerHandler(this, looper);
        // Runs until release; see StatePollTask.
        TaskExecutor.getInstance().execute(new StatePollTask());
        handler.sendEmptyMessageDelayed(5, 60 * 1000);
        // Marks the device lost and posts what=4 with obj 1001; removeMessages(4) first keeps at
        // most one such event queued.
        deviceLostListener = new OnDeviceLostListener() {
            @Override
            public void onDeviceLost() {
                deviceLost = true;
                if (handler != null) {
                    Message msg = new Message();
                    msg.what = 4;
                    msg.obj = 1001;
                    handler.removeMessages(4);
                    handler.sendMessage(msg);
                }
            }
        };

        // Renderer transport state changes are forwarded to whichever transport TransportManager
        // currently holds, which turns them into playback state.
        dlnaController.addEventListener("TransportState", new DlnaController.EventListener() {
            @Override
            public void onEvent(DataType variable) {
                if (LogUtil.isDebug) {
                    LogUtil.debug(tag, "addDLNAEventHandler TRANSPORTSTATE: sv.name = " + variable.name
                            + ", sv.getValue = " + variable.getValue());
                }
                transportManager.getCurrentTransport().onStateChanged(variable);
            }
        });

        // 音量改变通知
        dlnaController.addEventListener("Volume", new DlnaController.EventListener() {
            @Override
            public void onEvent(DataType variable) {
                if (LogUtil.isDebug)
                    LogUtil.info(tag, "addDLNAEventHandler VOLUME: sv.name = " + variable.name
                            + ", sv.getValue = " + variable.getValue());

                // The event value is turned into a String and parsed as a decimal int; a
                // non-numeric value throws NumberFormatException here.
                int currentVolume = Integer.parseInt(String.valueOf(variable.getValue()));
                volume = currentVolume;
                ToastUtils.show(KGCommonApplication.getContext(), "当前DLNA设备音量为" + currentVolume);

                /**发送DLNA同步绑定的广播,要确保接收并处理的时候不会造成阻塞*/
                Intent intent = new Intent("com.zaltatro.android.music.dlnavolumechanged");
                intent.putExtra("volume", currentVolume);
                BroadcastHelper.sendBroadcast(intent);
            }
        });

        dlnaController.addEventListener("AVTransportURI", new DlnaController.EventListener() {
            @Override
            public void onEvent(DataType variable) {
                if (LogUtil.isDebug)
                    LogUtil.info(tag, "addDLNAEventHandler AVTRANSPORTURI: sv.name = " + variable.name
                            + ", sv.getValue = " + variable.getValue());

            }
        });

        // An empty track URI is acted on only when the current transport is not a ListTransport,
        // the device's manufacturer passes isSonyDevice and no KgpcController session is active;
        // then playback moves back to the local player.
        dlnaController.addEventListener("CurrentTrackURI", new DlnaController.EventListener() {
            @Override
            public void onEvent(DataType variable) {
                if (LogUtil.isDebug) {
                    LogUtil.debug(tag, "addDLNAEventHandler CURRENTTRACKURI: sv.name = " + variable.name
                            + ", sv.getValue = " + variable.getValue());
                }
                String currentTrackUri = (String) variable.getValue();
                if (TextUtils.isEmpty(currentTrackUri) && (!(transportManager.getCurrentTransport() instanceof ListTransport))) {
                    if (isSonyDevice(dlnaController.getDevice()) && !KgpcController.getInstance().isSessionActive()) {
                        PlaybackServiceUtil.switchToLocalPlayer();
                        if (LogUtil.isDebug) {
                            LogUtil.info(tag, "addDLNAEventHandler CURRENTTRACKURI: currentTrackUri = null switchToLocalPlayer");
                        }
                    }
                }
            }
        });

        // DRM state goes to the transport like TransportState. A DEVICE_REVOCATION value is
        // treated as device loss, but only while the player is not released, so a late event after
        // release does not fire the callback.
        dlnaController.addEventListener("DRMState", new DlnaController.EventListener() {
            @Override
            public void onEvent(DataType variable) {
                if (LogUtil.isDebug) {
                    LogUtil.debug(tag, "addDLNAEventHandler DRMSTATE: sv.name = " + variable.name
                            + ", sv.getValue = " + variable.getValue());
                }
                transportManager.getCurrentTransport().onStateChanged(variable);
                // 检测设备是否移除;不严谨
                if ("DRMState".equals(variable.getStateVariable())
                        && "DEVICE_REVOCATION".equals(variable.getValue())
                        && deviceLostListener != null && !released) {
                    if (LogUtil.isDebug) {
                        LogUtil.debug(tag, "addDLNAEventHandler: mOnLostDeviceListener.onDeviceLost");
                    }
                    deviceLostListener.onDeviceLost();
                }
            }
        });


        // 检测设备是否还在线
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                while (released == false) {
                    DlnaDevice device = null;
                    if (dlnaController != null) {
                        device = dlnaController.getDevice();
                    }

                    if (device == null) {
                        return;
                    }

                    if (device.isAlive()) {
                        if (device instanceof RemoteDevice) {
                            ((RemoteDevice) device).refresh("");
                        }
                        try {
                            Thread.sleep(5000);
                        } catch (InterruptedException e) {
                        }
                        continue;
                    } else {
                        if (LogUtil.isDebug) {
                            LogUtil.debug(tag, "Device Lost");
                        }
                        int flag = 1;
                        // Only one recheck is made: the loop runs a single pass, so a device gets
                        // one 8 s grace period before being declared lost.
                        for (int i = 0; i < 1; i++) {
                            try {
                                Thread.sleep(8000);
                            } catch (InterruptedException e) {
                            }
                            if (device.isAlive()) {
                                // 设备存在
                                flag = 0;
                            }
                        }

                        if (flag == 0) {
                            // 设备连接还存在.
                            continue;
                        }
                    }

                    if (deviceLostListener != null && released == false) {
                        if (LogUtil.isDebug) {
                            LogUtil.debug(tag, "checkThread: mOnLostDeviceListener.onDeviceLost");
                        }
                        deviceLostListener.onDeviceLost();
                    }
                    return;
                }
            }
        });

        // Created after all the listeners above, which read transportManager only when an event
        // arrives.
        this.transportManager = new TransportManager(DLnaPlayerManager.this);
        // The registration is what lets onEventBackgroundThread receive KgpcController.DlnaEvent;
        // release unregisters it.
        EventBus.getDefault().register(this);
    }

    /**
     * By greenrobot EventBus naming, this runs on a background thread. When the DLNA player is in
     * use it ends any seek early, drops the pending end-of-seek message 3, and sends state 6
     * straight to the notifier, bypassing the handler.
     */
    public void onEventBackgroundThread(KgpcController.DlnaEvent event) {
        if (PlaybackServiceUtil.isUsingDLNAPlayer()) {
            seeking = false;
            handler.removeMessages(3);
            playStateNotifier.notifyState(6);
        }
    }

    /**
     * Null-safe check on the manufacturer string: it is lowercased with the default locale and
     * searched for the substring, so any case or surrounding text matches.
     */
    private boolean isSonyDevice(DlnaDevice device) {
        return device != null && !TextUtils.isEmpty(device.getManufacturer())
                && device.getManufacturer().toLowerCase().contains("sony");
    }

    /**
     * Replaces the five XML special characters with entities; "&" goes first so the entities added
     * afterwards are not escaped again. Example: a<b&c becomes a&lt;b&amp;c. Null or empty input
     * gives "".
     */
    private String escapeXml(String string) {
        if (LogUtil.isDebug) {
            LogUtil.debug(tag, "repaceXmlSpecial: text = " + string);
        }
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        String result = string.replaceAll("&", "&amp;").replaceAll("<", "&lt;")
                .replaceAll(">", "&gt;").replaceAll("'", "&apos;")
                .replaceAll("\"", "&quot;");
        return result;
    }

    /* 生成推送给设备的DIDL元数据 */
    private String buildMetaData(String url, String extName, long positionMs) {
        // 生成歌曲元数据
        String metaData = "";
        KGMusicWrapper musicWrapper = PlaybackServiceUtil.getCurKGMusicWrapper();
        KGSong kgSong = PlaybackServiceUtil.getCurKGSong();
        if (musicWrapper == null || kgSong == null) {
            LogUtil.info(tag, "getMetaDataString: failed cause by IKGTools.getCurKGSongFromPlaybackService() is null; url = " + url + ", format = " + extName);
            return metaData;
        }
        // formatTime always returns a non-empty string, so the "00:00:00" fallbacks here and below
        // only guard against a change in formatTime.
        String duration = formatTime(musicWrapper.getDuration());

        if (TextUtils.isEmpty(duration)) {
            duration = "00:00:00";
        }

        if (LogUtil.isDebug) {
            LogUtil.debug(tag, "getMetaDataString: duration = " + duration);
        }
        StringBuilder tagAudioType = new StringBuilder();
        StringBuilder tagMimeType = new StringBuilder();
        // The extension gets a leading dot before lookup; resolveTypes fills tagAudioType, which
        // goes into protocolInfo of the res element below. tagMimeType is filled but not written
        // into the metadata.
        MediaTypeUtil.resolveTypes("." + extName, tagAudioType, tagMimeType);
        String artist = kgSong.getArtistName();
        if (TextUtils.isEmpty(artist)) {
            artist = "Unknown";
        }
        String hash = null;
        // The hash follows the wrapper's chosen quality: HIGH takes the high hash and SUPER the
        // super hash. Any other quality, no quality info, or an empty result falls back to the
        // song's own hash.
        if(musicWrapper.getQualityInfo() != null){
            int quality = musicWrapper.getQuality();
            if(quality == SongQuality.HIGH.getType()){
                hash = musicWrapper.getQualityInfo().getHighHash();
            }else if(quality == SongQuality.SUPER.getType()){
                hash = musicWrapper.getQualityInfo().getSuperHash();
            }
        }
        if(TextUtils.isEmpty(hash)){
            hash = kgSong.getHash();
        }
        if(LogUtil.isDebug){
            LogUtil.trace("playlist","push song hash:"+hash);
        }
        String username = UserEnvironment.getUserName();
        if (TextUtils.isEmpty(username)) {
            username = "";
        }

        String phonename = Build.MODEL;

        String current = formatTime(positionMs);
        if (TextUtils.isEmpty(current)) {
            current = "00:00:00";
        }

        int bitrate = kgSong.getBitrate();
        long mixid = kgSong.getMixId();

        //播放速率参数
        String playSpeedRate = String.valueOf(KgpcController.getInstance().getPlaySpeed());

        /* 是否需要VIP **/
        int needVip = 0;
        if(musicWrapper != null && musicWrapper.getFeeInfo() != null) {
            needVip = musicWrapper.getFeeInfo().getNeedVip();
        }


        int quailty = kgSong.getQuality();

        // Left empty unless the wrapper has a play range. Otherwise it holds escaped PlayBeginPos,
        // PlayEndPos and download offset elements, which the template places right after NeedVip.
        String pgcParam = "";
        if(musicWrapper.hasPlayRange()){
            String playBeginPos = formatTime(musicWrapper.getPlayRange().getBeginPos());
            if (TextUtils.isEmpty(playBeginPos)) {
                playBeginPos = "00:00:00";
            }

            String playEndPos = formatTime(musicWrapper.getPlayRange().getEndPos());
            if (TextUtils.isEmpty(playEndPos)) {
                playEndPos = "00:00:00";
            }

            pgcParam = String.format(Locale.getDefault(), "&lt;kg:PlayBeginPos&gt;%s&lt;/kg:PlayBeginPos" +
                    "&gt;&lt;kg:PlayEndPos&gt;%s&lt;/kg:PlayEndPos&gt;" +
                    "&lt;kg:DownloadBeginOffset&gt;%s&lt;/kg:DownloadBeginOffset&gt;" +
                    "&lt;kg:DownloadEndOffset&gt;%s&lt;/kg:DownloadEndOffset&gt;",
                    playBeginPos, playEndPos, musicWrapper.getPlayRange().getDownloadBeginOffset(),
                    musicWrapper.getPlayRange().getDownloadEndOffset());
        }

        // Size follows the song's quality (kgSong.getQuality), not the wrapper's quality used for
        // the hash. A non-positive result falls back to the song size and then to 1, so the res
        // size attribute is always at least 1.
        long size = 0;
        if(musicWrapper.getQualityInfo() != null) {
            if (quailty == SongQuality.HIGH.getType()) {
                size = musicWrapper.getQualityInfo().getHighSize();
            } else if (quailty == SongQuality.SUPER.getType()) {
                size = musicWrapper.getQualityInfo().getSuperSize();
            }
        }
        if(size <= 0){
            size = kgSong.getSize();
            if(size <= 0){
                size = 1;
            }
        }
        // The URL is escaped twice: a "&" becomes "&amp;amp;", and it still reads as "&amp;" once
        // the outer level of escaping is removed. Title, artist, user name and phone name are
        // escaped once and wrapped in CDATA. Hash, times and numbers are inserted as they are.
        metaData = String.format(Locale.getDefault(), "&lt;DIDL-Lite xmlns:dc=\"http://purl.org/dc/elements/1.1/\" "
                        + "xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\" "
                        + "xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\" "
                        + "xmlns:av=\"urn:schemas-sony-com:av\" "
                        + "xmlns:dlna=\"urn:schemas-dlna-org:metadata-1-0/\" "
                        + "xmlns:sec=\"http://www.sec.co.kr/\" "
                        + "xmlns:pv=\"http://www.pv.com/pvns/\" "
                        + "xmlns:kg=\"http://www.vendor.example/\"&gt;" + "&lt;item id=\"%s\" parentID=\"-1\" restricted=\"1\"&gt;"
                        + "&lt;dc:title&gt;&lt;![CDATA[%s]]&gt;&lt;/dc:title&gt;"
                        + "&lt;upnp:class&gt;object.item.audioItem.musicTrack&lt;/upnp:class&gt;"
                        + "&lt;upnp:artist&gt;&lt;![CDATA[%s]]&gt;&lt;/upnp:artist&gt;"
                        + "&lt;res size=\"%d\" duration=\"%s\" protocolInfo=\"http-get:*:%s:DLNA.ORG_OP=01:*\"&gt;" +
                        "%s&lt;/res&gt;" +
                        "&lt;kg:hash&gt;%s&lt;/kg:hash&gt;" +
                        "&lt;kg:username&gt;&lt;![CDATA[%s]]&gt;&lt;/kg:username&gt;" +
                        "&lt;kg:phonename&gt;&lt;![CDATA[%s]]&gt;&lt;/kg:phonename&gt;" +
                        "&lt;kg:current&gt;%s&lt;/kg:current&gt;" +
                        "&lt;kg:quality&gt;%d&lt;/kg:quality&gt;" +
                        "&lt;kg:bitrate&gt;%d&lt;/kg:bitrate&gt;" +
                        "&lt;kg:mixid&gt;%d&lt;/kg:mixid&gt;" +
                        "&lt;kg:NeedVip&gt;%d&lt;/kg:NeedVip&gt;%s" +
                        "&lt;kg:PlaySpeedRate&gt;%s&lt;/kg:PlaySpeedRate&gt;" +
                        "&lt;/item&gt;&lt;/DIDL-Lite&gt;", "" + kgSong.getId(),
                escapeXml(kgSong.getDisplayName()), escapeXml(artist),
                size,
                duration, tagAudioType.toString(), escapeXml(escapeXml(url)), hash,
                escapeXml(username), escapeXml(phonename), current, quailty, bitrate,
                mixid, needVip, pgcParam, playSpeedRate);

        if (LogUtil.isDebug) {
            LogUtil.debug(tag, "getMetaDataString: currentURIMetaData = " + metaData);
        }

        // Debug-only dump of each field sent to the device, one per line, for comparing against
        // what the renderer reports.
        if (LogUtil.isDebug) {
            String id = "id:" + kgSong.getId() + "\n";
            String displayName = "displayName:" + kgSong.getDisplayName() + "\n";
            String artistName = "artistName:" + kgSong.getArtistName() + "\n";
            String fileSize = "size:" + size + "\n";
            String durationText = "duration:" + duration + "\n";
            String contentType = "contentType:" + tagAudioType.toString() + "\n";
            String songurl = "url:" + url + "\n";
            String passSongHash = "songHash:" + hash + "\n";
            String passUserName = "userName:" + username + "\n";
            String passPhoneName = "phoneName:" + phonename + "\n";
            String passCurrent = "current:" + current + "\n";
            String faquality = "quality:" + quailty + "\n";
            String bitRate = "bitrate:" + bitrate + "\n";
            String mixId = "mixId:" + mixid + "\n";

            String fee3Param = "fee3.0:"+pgcParam + "\n";
            String speedRate = "playSpeedRate:"+playSpeedRate;

            LogUtil.trace("DlnaMeta", "kgpc meta string:\n" + id + displayName + artistName + fileSize + durationText
                    + contentType + songurl + passSongHash + passUserName + passPhoneName
                    + passCurrent + faquality + bitRate + mixId + fee3Param + speedRate);
        }

        return metaData;
    }

    /**
     * Formats a millisecond count as HH:MM:SS, dropping the fraction of a second. Example: 3725000
     * ms is 3725 s, giving 1 hour "01:", 125 s left giving 2 minutes "02:" and 5 seconds "05", so
     * the result is "01:02:05". Hours of 100 or more print in full, and any negative part prints
     * as "00".
     */
    private String formatTime(long millSec) {
        if (LogUtil.isDebug) {
            LogUtil.debug(tag, "getTimeStringFromMillSec: millSec = " + millSec);
        }
        StringBuffer sb = new StringBuffer();
        long tmpInt = millSec / 1000;
        // 时
        long tmpInt1 = tmpInt / 3600;
        if (tmpInt1 <= 0) {
            sb.append("00:");
        } else if (tmpInt1 < 10) {
            sb.append("0").append(tmpInt1).append(":");
        } else {
            sb.append(tmpInt1).append(":");
        }
        // 分
        // 剩下的秒数
        long tmpInt2 = tmpInt % 3600;
        long tmpInt3 = tmpInt2 / 60;
        if (tmpInt3 <= 0) {
            sb.append("00:");
        } else if (tmpInt3 < 10) {
            sb.append("0").append(tmpInt3).append(":");
        } else {
            sb.append(tmpInt3).append(":");
        }
        // 秒
        long tmpInt4 = tmpInt2 % 60;
        if (tmpInt4 <= 0) {
            sb.append("00");
        } else if (tmpInt4 < 10) {
            sb.append("0").append(tmpInt4);
        } else {
            sb.append(tmpInt4);
        }

        if (LogUtil.isDebug) {
            LogUtil.debug(tag, "getTimeStringFromMillSec: sb.toString() = " + sb.toString());
        }
        return sb.toString();
    }

    @Override
    public void start() throws IllegalStateException {
        if (LogUtil.isDebug)
            LogUtil.debug(tag, "start");
        // start, pause, isPlaying and seekTo all go to whichever transport TransportManager
        // currently returns.
        transportManager.getCurrentTransport().start();
    }

    @Override
    public void pause() throws IllegalStateException {
        if (LogUtil.isDebug)
            LogUtil.debug(tag, "pause");
        transportManager.getCurrentTransport().pause();
    }

    /**
     * Stops the transport, then sends a StopTask through the transport's queue only if the cached
     * TransportState is not already STOPPED. It then sets the cached state to STOPPED at once, so
     * pollers see the stop before the device reports it, and clears the transport state.
     */
    @Override
    public void stop() throws IllegalStateException {
        if (LogUtil.isDebug)
            LogUtil.debug(tag, "stop");
        transportManager.getCurrentTransport().stop();
        completeStarted = false;
        // Cached TransportState value; this line assumes the state variable exists.
        String currentState = (String) dlnaController.kgpcController.getDataType("TransportState").getValue();
        if (!"STOPPED".equals(currentState)) {
            StopTask stopTask = new StopTask(dlnaController);
            stopTask.setListener(new TaskListener() {
                @Override
                public void onExecFinish() {
                    if (LogUtil.isDebug)
                        LogUtil.debug(tag, "stop: StopTask onExecFinish");
                }
            });
            if (transportManager != null && transportManager.getTaskQueue() != null) {
                transportManager.getTaskQueue().enqueue(stopTask);
            }
        }

        DataType dt = dlnaController.kgpcController.getDataType("TransportState");
        if (dt != null) {
            dt.setValue("STOPPED");
        }

        transportManager.clearState();
    }

    @Override
    public boolean isPlaying() {
        return transportManager.getCurrentTransport().isPlaying();
    }

    /**
     * 监听 位置
     */
    @Override
    public void seekTo(final int msec) throws IllegalStateException {
        if (LogUtil.isDebug)
            LogUtil.debug(tag, "seekTo: msec = " + msec);
        seeking = true;
        seekPosition = msec;
        transportManager.getCurrentTransport().seekTo(msec);
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                //设置位置后发送一个当前位置事件
                String timeText = formatTime(msec);
                dlnaController.setAttribute("REL_TIME", timeText);
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    LogUtil.error(e);
                }

                handler.removeMessages(3);
                handler.sendEmptyMessage(3);
            }
        });
    }

    /**
     * 当前位置 毫秒
     */
    @Override
    public int getCurrentPosition() {
        transportManager.getCurrentTransport().refreshPosition();
        int duration = 0;
        if (seeking) {
            duration = seekPosition;
            return duration;
        } else if (KgpcController.getInstance().isDeviceConnected()) {
            Argument arg = KgpcController.getInstance().getRelTime();
            duration = (int) ((arg != null ? Long.parseLong(arg.value.toString()) : 0) / 10000L);
            // If getDuration returns 0 because the length is unknown, this cap makes the reported
            // position 0 as well.
            duration = Math.min(duration, getDuration());
            cachedPosition = duration;
            return duration;
        }

        DataType midt = dlnaController.kgpcController.getDataType("RelativeTimePosition");
        DataType absdt = dlnaController.kgpcController.getDataType("AbsoluteTimePosition");
        // This test passes when either variable exists, and each one is read only if it is
        // present. The relative position wins whenever it is present and not NOT_IMPLEMENTED.
        // Otherwise the absolute position is used, and 0 is returned if neither can be read.
        if (midt != null || absdt != null) {
            String relDurationStr = midt != null ? (String) midt.getValue() : null;
            if (relDurationStr != null && !"NOT_IMPLEMENTED".equalsIgnoreCase(relDurationStr)) {
                // parseTimeToSeconds works in whole seconds, so e.g. "0:01:30.700" gives 90 s and
                // then 90000 ms here; the cap uses getDuration the same way as the connected path.
                duration = parseTimeToSeconds(relDurationStr) * 1000;// 毫秒
                if (duration > getDuration()) {
                    duration = getDuration();
                }
                cachedPosition = duration;
                return duration;
            }
            String absDurationStr = absdt != null ? (String) absdt.getValue() : null;
            if (absDurationStr != null && !"NOT_IMPLEMENTED".equalsIgnoreCase(absDurationStr)) {
                duration = parseTimeToSeconds(absDurationStr) * 1000;// 毫秒
                if (duration > getDuration()) {
                    duration = getDuration();
                }
                cachedPosition = duration;
                return duration;
            }
        }
        return duration;
    }

    /**
     * 音乐时长 毫秒
     */
    @Override
    public int getDuration() {
        int duration = 0;
        if (KgpcController.getInstance().isDeviceConnected()) {
            Argument arg = KgpcController.getInstance().getTrackDuration();
            duration = (int) ((arg != null ? Long.parseLong(arg.value.toString()) : 0) / 10000L);
            return duration;
        }

        DataType midt = dlnaController.kgpcController.getDataType("CurrentTrackDuration");
        transportManager.getCurrentTransport().refreshDuration();
        String durationStr = null;
        if (midt != null) {
            durationStr = (String) midt.getValue();
            duration = parseTimeToSeconds(durationStr) * 1000;// 毫秒
        }
        return duration;
    }

    @Override
    public int getBufferPercent() {
        return 0;
    }

    @Override
    public void addPlayStateListener(PlayStateListener listener) {
        if (LogUtil.isDebug) {
            LogUtil.debug(tag, "addPlayStateListener");
        }
        playStateNotifier.addListener(listener);
    }

    @Override
    public void release() {
        if (LogUtil.isDebug) {
            LogUtil.debug(tag, "release");
        }
        volume = -1;
        transportManager.getCurrentTransport().release();
        running = false;
        released = true;
        if (autoReleaseEnabled) {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    dlnaController.disconnectAsync();
                }
            });
        }
        // Reset here so a skip set by CheckCompleteTask lasts for only one release.
        autoReleaseEnabled = true;

        if (dlnaController != null) {
            dlnaController.disconnect();
        }

        // After quit the looper stops handling messages, so anything posted to handler after this
        // point is not delivered.
        if (eventThread != null) {
            eventThread.quit();
            eventThread = null;
        }
        transportManager.shutdown();
        if (wakeLock != null) {
            wakeLock.release();
            DataCollector.getInstance().collect(
                    WakeLockRecord.create(false, DLnaPlayerManager.class.getName()));
            wakeLock = null;
        }
        if (checkPlayingTask != null) {
            checkPlayingTask.cancel();
            checkPlayingTask = null;
        }

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void acquireWakeLock(Context context, int mode) {
        if (wakeLock != null) {
            if (wakeLock.isHeld()) {
                wakeLock.release();
                DataCollector.getInstance().collect(
                        WakeLockRecord.create(false, DLnaPlayerManager.class.getName()));
            }
            wakeLock = null;
        }

        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.ON_AFTER_RELEASE | mode, DLnaPlayerManager.class.getName());
        wakeLock.setReferenceCounted(false);
        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
            DataCollector.getInstance().collect(
                    WakeLockRecord.create(true, DLnaPlayerManager.class.getName()));
        }
    }

    @Override
    public void setVolumeBalance(final int persent) {
        if (LogUtil.isDebug)
            LogUtil.debug(tag, "setVolumeBalance: persent = " + persent);
        volume = persent;
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                dlnaController.setIntAttribute("Master", persent);
            }
        });
    }

    public void setDlnaVolume(int volume) {
        if (LogUtil.isDebug)
            LogUtil.info(tag, "setDLNAVolume: volumeIntent = " + volume);
        // Unlike setVolumeBalance this goes through the transport, passing 0 as the first
        // argument, and does not update the cached volume.
        this.transportManager.getCurrentTransport().setVolume(0, volume);
    }

    @Override
    public int getVolume() {

        if (-1 != volume) {
            return volume;
        } else {
            return NetworkUtils.getMusicVolume(KGCommonApplication.getContext());
        }
    }

    @Override
    public boolean openSource(String file, boolean isNet, long position) {
        boolean success = false;

        stop();
        completeStarted = false;

        if (TextUtils.isEmpty(file)) {
            notifyOpenError();
        } else {
            String ext = StringUtils.getExtension(file);
            boolean isConnect = dlnaController.connect(ext);
            if (isConnect) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    LogUtil.error(e);
                }
                boolean loaded = false;
                if (file.startsWith(pathSeparator)) {
                    loaded = loadLocalDataSource(file, ext, position);
                } else if (file.startsWith(httpScheme)) {
                    loaded = loadNetDataSource(file, ext, position);
                }

                if (!loaded) {
                    notifyOpenError();
                } else {
                    // A positive start position is applied with a normal seekTo after loading, so
                    // the seeking flag and delayed message 3 apply as they do for a user seek.
                    if (position > 0) {
                        seekTo((int) position);
                    }
                    // Only network sources are started here; a local source is just opened.
                    if(isNet) {
                        start();
                    }
                    success = true;
                }
            } else {
                notifyOpenError();
            }
        }
        return success;
    }

    /**
     * Looks up the file record by path; an unknown path posts what=4 with obj 1000 and returns
     * false, and openSource then posts the same error again. Otherwise the device gets a
     * file-server URL built from the record's id, with the extension appended directly after it.
     */
    public boolean loadLocalDataSource(String file, String ext, long position) {
        boolean success = true;
        KGFile localFile = KGFileDao.getFileByPath(file);
        if (localFile == null) {
            success = false;
            if (handler != null) {
                Message msg = new Message();
                msg.what = 4;
                msg.obj = 1000;
                handler.removeMessages(4);
                handler.sendMessage(msg);
            }
        } else {
            // Sets the boolean field, not the local KGFile variable that has the same name.
            this.localFile = false;
            long sid = localFile.getFileId();
            currentUrl = PlaybackServiceUtil.getFileServerUrl()
                    + "?sid=" + sid + ext;

            String metaData = buildMetaData(currentUrl, ext, position);

            transportManager.getCurrentTransport()
                    .openSource(currentUrl, metaData, true);
        }
        return success;
    }


    /**
     * Sends the new play speed to KgpcController: the speed is wrapped in an Observable with
     * Schedulers.io() applied, and the Action1 passes it on with an empty argument map.
     */
    public void setPlaySpeed(float speed){
        if (LogUtil.isDebug) {
            LogUtil.trace("DlnaMeta", "kgpc sendSetPlaySpeedAction: " + speed );
        }

        rx.e.a(Float.valueOf(speed)).a(Schedulers.io()).b(
                new Action1<Float>() {
                    @Override
                    public void call(Float speed) {
                        KgpcController.getInstance().setPlaySpeed(speed.floatValue(), new HashMap<String, Argument>());
                    }
                }
        );
    }

    /**
     * The URL is handed to the device unchanged; metadata is built from the current song with the
     * same URL. It always returns true, so openSource treats every http source as loaded.
     */
    private boolean loadNetDataSource(String dataSource, String ext, long position) {
        boolean success = true;
        if (LogUtil.isDebug) {
            LogUtil.debug(tag, "loadNetDataSource: dataSource = " + dataSource + ", extname = " + ext);
        }

        if (LogUtil.isDebug) {
            LogUtil.debug(tag, "loadNetDataSource: httpurl = " + dataSource);
        }

        currentUrl = dataSource;
        String metaData = buildMetaData(dataSource,
                ext, position);

        transportManager.getCurrentTransport().openSource(dataSource,
                metaData, true);

        return success;
    }


    /**
     * Clears currentUrl so a later startCheckComplete does nothing, then posts what=4 with obj
     * 1000; removeMessages(4) keeps a single error event queued. Nothing happens when there is no
     * handler.
     */
    private void notifyOpenError() {
        if (handler != null) {
            this.currentUrl = "";
            if (LogUtil.isDebug)
                LogUtil.debug(tag, "notifyOpenError");

            Message msg = new Message();
            msg.what = 4;
            msg.obj = 1000;
            handler.removeMessages(4);
            handler.sendMessage(msg);
        }
    }

    /**
     * 操控set播放状态 off
     */
    @Override
    public void askStop() {
        pause();
    }

    /**
     * 操控set音量 暂停 off
     */
    @Override
    public void askPauseVolume() {

    }

    /**
     * 操控set音量 继续 off
     */
    @Override
    public void askResumeVolume() {

    }

    @Override
    public void startCheckComplete() {
        EnvManager.setDlnaPreparing(false);
        if (completeStarted || TextUtils.isEmpty(this.currentUrl)) {
            return;
        }

        if (LogUtil.isDebug) {
            LogUtil.debug(tag, "startCheckComplete: currentUrl = " + this.currentUrl);
        }
        String url = this.currentUrl;

        Message msg = new Message();
        msg.what = 6;
        msg.obj = url;
        handler.sendMessage(msg);

        completeStarted = true;
    }

    @Override
    public void startCheckPlaying() {
        if (checkPlayingTask != null) {
            checkPlayingTask.cancel();
        }
        checkPlayingTask = new CheckPlayingTask(this.currentUrl);
        TaskExecutor.getInstance().execute(checkPlayingTask);
    }

    @Override
    public void requestStateRefresh() {
        if (handler != null) {
            handler.removeMessages(2);
            handler.sendEmptyMessage(2);
        }
    }

    /**
     * Polls every 2 s until the device is playing the URL the task was given, then broadcasts a
     * play-state change and starts the completion check. It exits quietly once the device reports
     * a different URI or the task is cancelled, since a null url never matches.
     */
    private class CheckPlayingTask implements Runnable {

        private volatile String url;

        private final Object lock = new Object();

        private int randomOffset = 0;

        private CheckPlayingTask(String url) {
            this.url = url;
            // Random 0 to 49 value used only to tell concurrent tasks apart in the logs.
            this.randomOffset = new Random().nextInt(50);
        }

        /**
         * Takes the same lock as the URL comparison in run, so a cancel can't land halfway through
         * a check that is about to call startCheckComplete.
         */
        public void cancel() {
            synchronized (lock) {
                url = null;
            }
        }

        @Override
        public void run() {
            while (true) {
                DLnaPlayerManager.this.dlnaController.refreshState();
                DLnaPlayerManager.this.dlnaController.refreshTransport();

                // 获取设备音量
                if (-1 == DLnaPlayerManager.this.volume) {
                    DLnaPlayerManager.this.volume = DLnaPlayerManager.this.dlnaController.getIntAttribute("Master");
                    if (LogUtil.isDebug) {
                        LogUtil.debug(tag, "CheckPlayingThread_GetVolume_mCurrentDlnaVolume = " + " " +
                                "" + DLnaPlayerManager.this.volume);
                    }
                }

                // AVTransportURI is preferred; CurrentTrackURI is the fallback when the former is
                // empty.
                String deviceUrl = (String) DLnaPlayerManager.this.dlnaController.kgpcController.getDataType
                        ("AVTransportURI").getValue();
                if (TextUtils.isEmpty(deviceUrl)) {
                    deviceUrl = (String) DLnaPlayerManager.this.dlnaController.kgpcController.getDataType(
                            "CurrentTrackURI").getValue();
                }


                synchronized (lock) {
                    if (!TextUtils.isEmpty(this.url) && this.url.equals(deviceUrl)) {
                        DLnaPlayerManager.this.dlnaController.refreshPosition();
                        Object state = DLnaPlayerManager.this.dlnaController.kgpcController.getDataType(
                                "TransportState").getValue();
                        if (!"PLAYING".equals(state)) {
                            if (LogUtil.isDebug) {
                                LogUtil.debug(tag, "CheckPlayingThread: ramInt = " + randomOffset
                                        + ", not playing");
                            }
                        } else {// playing
                            if (LogUtil.isDebug) {
                                LogUtil.debug(tag, "CheckPlayingThread: ramInt = " + randomOffset
                                        + ", playing, startCheckComplete");
                            }
                            if (LogUtil.isDebug)
                                LogUtil.debug(tag, "startCheckComplete: sendBroadcast: com.zaltatro.android.music.playstatechanged");
                            BroadcastHelper.sendBroadcast(new Intent("com.zaltatro.android.music.playstatechanged"));
                            DLnaPlayerManager.this.startCheckComplete();
                            return;
                        }
                    } else {
                        return;
                    }
                }

                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    LogUtil.error(e);
                }
            }
        }
    }

    /**
     * Polls every 2 s and posts message 7 (state 6 when the DLNA player is in use) once the track
     * on the device looks finished. It exits when the device plays another URI three times, when
     * the URI stays empty for six polls, or once the device is lost or released.
     */
    private class CheckCompleteTask implements Runnable {

        private String url;

        private int randomOffset = 0;

        public CheckCompleteTask(String url) {
            this.url = url;
            this.randomOffset = new Random().nextInt(50);
        }

        @Override
        public void run() {
            // None of the counters is reset when a later poll disagrees, so two STOPPED-at-end
            // readings count even if other polls came between them.
            int deviceStopedAndRealtime = 0;
            int deviceUrlDefferentCount = 0;
            int deviceUrlEmpty = 0;
            while (true) {
                DLnaPlayerManager.this.dlnaController.refreshState();
                DLnaPlayerManager.this.dlnaController.refreshTransport();
                String deviceUrl = (String) DLnaPlayerManager.this.dlnaController.kgpcController
                        .getDataType("AVTransportURI").getValue();
                if (TextUtils.isEmpty(deviceUrl)) {
                    deviceUrl = (String) DLnaPlayerManager.this.dlnaController.kgpcController
                            .getDataType("CurrentTrackURI").getValue();
                }

                if (!TextUtils.isEmpty(deviceUrl)) {
                    if (!TextUtils.isEmpty(this.url) && this.url.equals(deviceUrl)) {
                        DLnaPlayerManager.this.dlnaController.refreshPosition();
                        if (DLnaPlayerManager.this.dlnaController.kgpcController
                                .getDataType("CurrentTrackDuration") != null
                                && DLnaPlayerManager.this.dlnaController.kgpcController
                                .getDataType("RelativeTimePosition") != null) {
                            String durationStr = (String) DLnaPlayerManager.this.dlnaController.kgpcController
                                    .getDataType("CurrentTrackDuration").getValue();

                            String relDurationStr = (String) DLnaPlayerManager.this.dlnaController.kgpcController
                                    .getDataType("RelativeTimePosition").getValue();
                            int durationTime = DLnaPlayerManager.this.parseTimeToSeconds(durationStr);// 秒
                            // The relative position is parsed first; a 0 result, including an
                            // unparsable string, falls back to the absolute position.
                            int realtime = DLnaPlayerManager.this.parseTimeToSeconds(relDurationStr);// 秒
                            if (realtime == 0) {
                                String absDurationStr = (String) DLnaPlayerManager.this.dlnaController.kgpcController
                                        .getDataType("AbsoluteTimePosition").getValue();
                                realtime = DLnaPlayerManager.this.parseTimeToSeconds(absDurationStr);// 秒
                            }
                            LogUtil.debug(tag, "CheckCompleteThread: ramInt = " + randomOffset + ", duration = " + durationTime
                                    + ", realtime = " + realtime + ", state = "
                                    + DLnaPlayerManager.this.dlnaController.kgpcController
                                    .getDataType("TransportState").getValue());

                            Object state = DLnaPlayerManager.this.dlnaController.kgpcController.getDataType(
                                    "TransportState").getValue();
                            // A STOPPED device counts as finished when the position is at the end,
                            // at 0, or less than 2 s from the end; for example, duration 240 and
                            // position 239 qualifies. Two such readings are needed, and the local
                            // service must still think it is playing, before completion is posted.
                            if ("STOPPED".equals(state) && (realtime == durationTime
                                    || realtime == 0 || (durationTime - realtime) < 2)) {
                                deviceStopedAndRealtime++;
                                if (LogUtil.isDebug) {
                                    LogUtil.debug(tag, "CheckCompleteThread: deviceStopedAndRealtime = " + deviceStopedAndRealtime);
                                }
                                if (deviceStopedAndRealtime >= 2 && PlaybackServiceUtil.isPlaying()) {

                                    DLnaPlayerManager.this.handler.removeMessages(7);
                                    DLnaPlayerManager.this.handler.sendEmptyMessage(7);
                                    if (LogUtil.isDebug) {
                                        LogUtil.info(tag, "CheckCompleteThread: ramInt = " + randomOffset + " by stop");
                                    }
                                    return;
                                }

                            } else if (durationTime != 0 && realtime == durationTime) {

                                if (PlaybackServiceUtil.isPlaying()) {
                                    DLnaPlayerManager.this.handler.removeMessages(7);
                                    DLnaPlayerManager.this.handler.sendEmptyMessage(7);
                                    if (LogUtil.isDebug) {
                                        LogUtil.info(tag, "CheckCompleteThread: ramInt = " + randomOffset + " by time");
                                    }
                                    return;
                                }
                            }
                        }

                    } else {
                        if (LogUtil.isDebug)
                            LogUtil.info(tag, "CheckCompleteThread: exit,ramInt = " + randomOffset
                                    + " url = " + url + " deviceUrl = " + deviceUrl
                                    + " currentUrl = " + currentUrl);
                        // After the third poll with a different device URI the task exits. If
                        // currentUrl also differs and no KgpcController session is active, another
                        // sender is assumed to have taken the renderer: the next release skips its
                        // async disconnect and playback returns to the local player.
                        deviceUrlDefferentCount++;
                        if (deviceUrlDefferentCount > 2) {
                            if (!currentUrl.equals(deviceUrl)
                                    && !KgpcController.getInstance().isSessionActive()) {
                                autoReleaseEnabled = false;
                                PlaybackServiceUtil.switchToLocalPlayer();
                                if (LogUtil.isDebug) {
                                    LogUtil.info(tag, "CheckCompleteThread: exit,ramInt = " + randomOffset
                                            + "  switchToLocalPlayer");
                                }
                            }
                            if (LogUtil.isDebug) {
                                LogUtil.info(tag, "CheckCompleteThread: ramInt = " + randomOffset
                                        + " exit by deviceUrlDefferent");
                            }
                            return;
                        }
                    }
                } else {

                    // An empty URI skips the lost and released check and sleeps here directly, so
                    // the task ends after the sixth empty poll, about 12 s.
                    deviceUrlEmpty++;
                    if (deviceUrlEmpty > 5) {
                        if (LogUtil.isDebug) {
                            LogUtil.debug(tag, "CheckCompleteThread: exit check cause device empty");
                        }
                        return;
                    } else {
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            LogUtil.error(e);
                        }
                        continue;
                    }
                }

                if (deviceLost || released) {
                    if (LogUtil.isDebug) {
                        LogUtil.debug(tag, "CheckCompleteThread: release exit");
                    }
                    return;
                }

                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    LogUtil.error(e);
                }
            }
        }

    }

    /**
     * Parses H:MM:SS[.fraction] into whole seconds, e.g. "1:02:05.300" gives 3600 + 120 + 5 =
     * 3725. Any field that fails to parse counts as 0, and a string that is null, empty or not
     * made of exactly three parts gives 0.
     */
    private int parseTimeToSeconds(String timeStr) {
        int result = 0;
        if (!TextUtils.isEmpty(timeStr)) {
            String[] split = timeStr.split(":");
            if (split.length == 3) {

                int hours = 0;
                try {
                    hours = Integer.valueOf(split[0]) * 60 * 60;
                } catch (Exception e) {
                }
                int minutes = 0;
                try {
                    minutes = Integer.valueOf(split[1]) * 60;
                } catch (Exception e) {
                }

                try {
                    result = Integer
                            .valueOf(split[2] != null ? (split[2].indexOf(".") != -1 ?
                                    split[2].substring(0, split[2].indexOf(".")) : split[2]) : "0");
                } catch (Exception e) {
                }

                result = result + minutes + hours;
            }
        }

        return result;
    }


    /**
     * Static, with an explicit owner, so the handler holds no hidden outer reference. Message 3
     * ends a seek, 4 reports an error code from obj, 6 launches a CheckCompleteTask for the URL in
     * obj, and 7 reports completion.
     */
    private static class PlayerHandler extends Handler {

        private DLnaPlayerManager owner;

        public PlayerHandler(DLnaPlayerManager owner, Looper looper) {
            super(looper);
            this.owner = owner;
        }

        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case 2:
                    owner.playStateNotifier.notifyState(8);
                    break;
                case 3:
                    owner.seeking = false;
                    owner.playStateNotifier.notifyState(9);
                    break;
                case 4: {
                    // obj is always an Integer here: 1000 from open failures, 1001 from device
                    // loss.
                    int what = (Integer) msg.obj;
                    owner.playStateNotifier.notifyEvent(5, what, 0);
                    break;
                }

                case 6: {
                    String url = (String) msg.obj;
                    if (LogUtil.isDebug) {
                        LogUtil.debug(
                                owner.tag,
                                "handleMessage  DLNA_PLAYER_CHECK_COMPLETE: currentUrl = "
                                        + owner.currentUrl + ", url = " + url
                        );
                    }
                    TaskExecutor.getInstance().execute(owner.new CheckCompleteTask(url));
                    break;
                }

                case 7:
                    // Completion is reported only while the DLNA player is still the active one,
                    // so a late check does not affect the local player.
                    if (PlaybackServiceUtil.isUsingDLNAPlayer()) {
                        owner.playStateNotifier.notifyState(6);
                    }
                    break;

                default:
                    break;
            }
        }
    }


}
