/*
 * Keeps one connection from the local player to a DlnaDevice and drives it with UPnP SOAP actions
 * sent through ActionInvoker. A Connect sent via sendConnectionAction, once the response State is
 * SUCCESS, starts a keep-alive subscription and a position-sync subscription, then pushes the play
 * queue with SetPlaylist. Each position poll feeds onPositionInfo, which stores the reported time
 * and duration, applies the reported play speed, replays user operations such as NEXT or PLAY on
 * the local player, and posts a DlnaEvent near the track end or listen-part offset. A broadcast
 * receiver resends the queue when it changes and sends Disconnect on link failure, while
 * resetState clears all shared session state whenever the device is dropped. setDevice must be
 * called before any action, because each action method first checks isDeviceConnected.
 */
package com.zaltatro.android.dlna.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.dlna.upnp.model.Argument;
import com.zaltatro.android.dlna.util.CodecUtil;
import com.zaltatro.android.dlna.util.StringUtils;
import com.zaltatro.android.mymusic.MyMusicHelper;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.module.dlna.DlnaDevice;
import com.zaltatro.common.module.dlna.tools.IKGTools;
import com.zaltatro.common.musicfees.mediastore.entity.HashOffset;
import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.common.statistics.trace.task.StatisticsEvent;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ThreadChecker;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.framework.service.ServiceProxy;
import com.zaltatro.framework.service.entity.KGMusicWrapper;
import com.zaltatro.framework.service.fm.FmServiceProxy;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.statistics.easytrace.TraceItems;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class KgpcController {
    /**
     * The current device; null means not connected, and every action method tests this before
     * invoking anything.
     */
    private final AtomicReference<DlnaDevice> device = new AtomicReference<>();
    /**
     * Set true only after a successful Connect response and cleared by resetState; the keep-alive
     * tick reads it to decide whether to keep sending or to unsubscribe itself.
     */
    private volatile boolean sessionActive = false; // 已经建立链接会话

    /**
     * Same role as sessionActive but for the position-sync subscription: while true each tick
     * polls GetPositionInfo, once false the next tick unsubscribes.
     */
    private volatile boolean syncing = false; // 定时同步进度

    /**
     * Shared invoker for every SOAP action; each call passes the current device, the service URN,
     * the action name and the in/out arguments.
     */
    private ActionInvoker soapClient = new ActionInvoker();

    /**
     * Last RelTime and TrackDuration returned by GetPositionInfo, kept so checkNearEnd and callers
     * of the getters see the latest poll; both are cleared on reset.
     */
    private Argument relTime = null;
    private Argument trackDuration = null;
    /**
     * Set from outside and only read in checkNearEnd, where its offset end limits listen-part
     * playback; cleared by resetState.
     */
    private HashOffset hashOffset = null;
    /**
     * Guards setDevice against sendConnectionAction, so the device cannot be replaced while a
     * connection action and its response handling are running.
     */
    private final Object lock = new Object();

    /**
     * Replaced, not stacked, on each successful Connect: the old subscription is unsubscribed
     * before a new one is created.
     */
    private Subscription keepAliveSubscription; // 链接成功后一定时间定时发keepalive

    private Subscription speedSyncSubscription; // 链接成功后定时从pc同步进度
    /**
     * Listens for the two actions registered in the constructor; both branches do nothing unless a
     * device is connected.
     */
    private BroadcastReceiver queueReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A queue change while connected resends the whole queue to the device via
            // sendQueueToDevice.
            if ("com.zaltatro.android.music.queuechanged".equals(action)) {// 队列改变
                if (isDeviceConnected()) {
                    // The send is wrapped in an Observable so its failure reaches the error
                    // Action1 below, which only logs in debug builds.
                    Observable.just(null).a(Schedulers.io())
                            .subscribe(new Action1<Object>() {
                                @Override
                                public void call(Object o) {
                                    sendQueueToDevice();
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    logError(throwable);
                                }

                                public void logError(Throwable throwable) {
                                    if (LogUtil.DEBUG) {
                                        LogUtil.d("cye", "sendSetPlaylistAction throwable");
                                    }
                                }
                            });
                }
            } else if ("com.zaltatro.android.action.kgpc_link_fail"
                    .equals(action)) {
                // The link-fail broadcast is also sent by sendLinkFailure, but that path calls
                // resetState first, so the device is already null and no Disconnect is sent back
                // in that case.
                if (isDeviceConnected()) { // 通知PC(断开)
                    Observable.just(null).a(Schedulers.io()).subscribe(new Action1<Object>() {
                        @Override
                        public void call(Object o) {
                            // Disconnect is sent with an empty outMap; handleConnectionResponse
                            // then drops the device whatever the device replies.
                            sendConnectionAction(
                                    "Disconnect",
                                    new HashMap<String, Argument>());
                        }
                    });
                }
            }
        }
    };
    /**
     * Speed last received from the device; 0 means none was received yet, so getPlaySpeed falls
     * back to the local player's speed.
     */
    private float playSpeed = 0.0f;
    /**
     * Makes checkNearEnd post only one DlnaEvent each time playback nears its end; it is reset
     * when playback moves away, on a user operation and on reset.
     */
    private volatile boolean listenPartNotified = false;
    /**
     * One-shot toast texts: when set they replace the default connect or disconnect toast once and
     * are then set back to null.
     */
    private String connectToast = null;
    private String disconnectToast = null;

    /**
     * Holder idiom: the instance, and so the receiver registration in the constructor, is created
     * once, on the first getInstance call.
     */
    private static final class InstanceHolder {
        private static final KgpcController instance = new KgpcController();
    }

    public void setHashOffset(HashOffset hashOffsetEntity) {
        hashOffset = hashOffsetEntity;
    }

    /**
     * Picks the queue the player is really using: the special queue for special or channel
     * playback, otherwise the normal queue.
     */
    private void sendQueueToDevice() {
        KGMusicWrapper[] queue;
        if (MyMusicHelper.isSpecialQueue()
                || PlaybackServiceUtil.isPlayChannelMusic()) {
            queue = PlaybackServiceUtil.getSpecialQueueWrapper();
        } else {
            queue = PlaybackServiceUtil.getQueueWrapper();
            // An empty or null normal queue triggers one reload and a second read; whatever that
            // returns is sent, even if still empty.
            if (queue == null || queue.length == 0) {
                if (LogUtil.DEBUG) {
                    LogUtil.d("cye", "queue may not reloaded, try reload now...");
                }
                PlaybackServiceUtil.reloadQueue();
                queue = PlaybackServiceUtil.getQueueWrapper();
            }
        }
        // The playlist is sent with an empty name and a fresh outMap whose response is not read.
        setPlaylist("", ActionInvoker.buildPlaylist(queue), new HashMap<String, Argument>());
    }

    public Argument getRelTime() {
        return relTime;
    }

    public Argument getTrackDuration() {
        return trackDuration;
    }

    /**
     * Calls ThreadChecker.check() before returning the shared instance, the same call
     * isDeviceConnected makes.
     */
    public static KgpcController getInstance() {
        ThreadChecker.check();
        return InstanceHolder.instance;
    }

    /**
     * Registers the receiver for queue changes and link failures for the life of the singleton; it
     * is never unregistered here.
     */
    private KgpcController() {
        IntentFilter filter = new IntentFilter("com.zaltatro.android.music.queuechanged");
        filter.addAction("com.zaltatro.android.action.kgpc_link_fail");
        BroadcastHelper.registerReceiver(queueReceiver, filter);
    }

    public boolean isDeviceConnected() {
        ThreadChecker.check();
        return device.get() != null;
    }

    public boolean isSessionActive() {
        return sessionActive;
    }

    /**
     * Only stores the device; no Connect is sent, so the caller must follow with
     * sendConnectionAction("Connect", ...).
     */
    public void setDevice(DlnaDevice device) {
        synchronized (lock) {
            this.device.set(device);
        }
    }

    /**
     * Returns every session field to its initial value, so a later connect starts without stale
     * time, speed, offset or notification state; the subscriptions stop on their next tick once
     * the flags are false.
     */
    private void resetState() {
        device.set(null);
        sessionActive = false;
        syncing = false;
        relTime = null;
        trackDuration = null;
        playSpeed = 0f;
        hashOffset = null;
        listenPartNotified = false;
    }

    /**
     * active and reason are passed on only for the statistics record; nothing happens if no device
     * is set, so repeated calls toast and trace once.
     */
    private void disconnectDevice(boolean active, int reason) {
        if (device.get() != null) {
            // A pending custom text, such as the one set by stopOnUnsupported, is shown instead of
            // the device-name message and then cleared.
            if (disconnectToast != null) {
                ToastUtils.show(KGCommonApplication.getContext(), disconnectToast);
                disconnectToast = null;
            } else {
                ToastUtils.show(KGCommonApplication.getContext(), DlnaDevice.getDisplayName(device.get()) + "已断开");
            }
            // Tracing must come before resetState because it reads the device's connect time,
            // which is gone once the device is set to null.
            traceDisconnect(device, active, reason);
            resetState();
        }
    }

    private void traceDisconnect(AtomicReference<DlnaDevice> device,
                                 boolean active, int reason) {
        // Connection length in whole seconds from the time stored on a successful Connect; for
        // example a connect 90,500 ms ago gives 90.
        long useDuration = (System.currentTimeMillis() - device.get().getConnectTime()) / 1000;
        if (LogUtil.DEBUG)
            LogUtil.d("cye", "kgpc onReset useDuration:" + useDuration);
        StatisticsEvent trace = new StatisticsEvent(
                KGCommonApplication.getContext(),
                TraceItems.KGPC_DISCONNECT);
        trace.setSvar1(active ? "主动断开" : "被动断开").setIvar1(
                useDuration + "");

        // Reason 1 is sent by a Disconnect from this side, 2 by a failed keep-alive with error
        // code 10002, 3 by any other failed keep-alive; any other value is recorded under the
        // default label.
        switch (reason) {
            case 1:
                trace.setSvar2("手机主动断开");
                break;
            case 2:
                trace.setSvar2("PC主动断开");
                break;
            case 3:
                trace.setSvar2("心跳检测失败");
                break;
            default:
                trace.setSvar2("网络原因");
                break;
        }
        BackgroundServiceUtil.trace(trace);
    }

    /**
     * Empty marker type posted on EventBus by checkNearEnd; subscribers only learn that the end or
     * offset point was reached.
     */
    public static final class DlnaEvent {
    }

    /**
     * Silently does nothing when no device is set; the speed is sent as its Java float text, so
     * 1.25f becomes "1.25".
     */
    public void setPlaySpeed(float speed, HashMap<String, Argument> outMap) {
        if (isDeviceConnected()) {
            Argument[] inArgs = new Argument[2];
            inArgs[0] = new Argument("InstanceID", "0");
            inArgs[1] = new Argument("DesiredRate", speed + "");
            soapClient.invoke(
                    device.get(),
                    "urn:schemas-upnp-org:service:AVTransport:1",
                    "SetPlaySpeed", inArgs, outMap);
        }
    }

    /**
     * Polled by the sync subscription; the response placed in outMap by the invoke is then
     * processed by onPositionInfo, which updates this object's state.
     */
    public void getPositionInfo(HashMap<String, Argument> outMap) {
        if (isDeviceConnected()) {
            Argument[] inArgs = new Argument[1];
            inArgs[0] = new Argument("InstanceID", "0");
            soapClient.invoke(
                    device.get(),
                    "urn:schemas-upnp-org:service:AVTransport:1",
                    "GetPositionInfo", inArgs, outMap);
            onPositionInfo(outMap);
        }
    }

    /**
     * Each value may be missing from the response; every helper below handles a null argument.
     */
    private void onPositionInfo(HashMap<String, Argument> outMap) {
        Argument userOp = outMap.get("UserOperation");
        Argument duration = outMap.get("TrackDuration");
        Argument relTime = outMap.get("RelTime");
        Argument trackUri = outMap.get("TrackURI");
        Argument playSpeed = outMap.get("PlaySpeedRate");

        if (LogUtil.DEBUG)
            LogUtil.d("cye", "TrackDuration:"
                    + (duration == null ? "" : duration.value.toString())
                    + "\n" + "RelTime"
                    + ":"
                    + (relTime == null ? "" : relTime.value.toString())
                    + "\n" + "TrackURI"
                    + ":"
                    + (trackUri == null ? "" : trackUri.value.toString())
                    + "\n" + "PlaySpeedRate"
                    + ":"
                    + (playSpeed == null ? "" : playSpeed.value.toString()) + "\n");

        // The new RelTime is stored before the near-end check so checkNearEnd compares against
        // this poll.
        this.relTime = relTime;
        if (ServiceProxy.getInstance().isListenPartEnabled()) {
            // Must run before trackDuration is overwritten, because it compares the new duration
            // with the previous one.
            notifyListenPartChanged(duration);
        }
        this.trackDuration = duration;
        // 倍速处理
        applyPlaySpeed(playSpeed);
        // When the device reported a user operation that was acted on, the near-end check is
        // skipped and the notification flag is cleared so a later end can notify again.
        if (!handleUserOperation(outMap, userOp)) {
            checkNearEnd();
        } else {
            listenPartNotified = false; // user operation
        }
    }


    /**
     * Signals a listen-part change when a duration appears for the first time or when its text
     * differs from the stored one; a null new duration never signals.
     */
    private void notifyListenPartChanged(Argument duration) {

        Argument oldTackDuration = this.trackDuration;
        if (duration != null && oldTackDuration == null ||
                duration != null && oldTackDuration != null && !duration.value.toString().equals(oldTackDuration.value.toString())) {
            ServiceProxy.getInstance().notifyChange("com.zaltatro.android.music.listen_part_changed");
        }

    }

    /**
     * A value received from the device wins; otherwise the local speed value is formatted, and an
     * empty result means normal speed 1.
     */
    public float getPlaySpeed() {
        float speed;
        if (playSpeed != 0) { // 来自PC获取
            speed = playSpeed;
        } else {
            // 本地获取
            String speedStr = IKGTools.formatSpeed(ServiceProxy.getInstance().getPlaySpeedValue());
            speed = StringUtils.isEmpty((CharSequence) speedStr) ? 1f : Float.valueOf(speedStr);
        }
        return speed;
    }

    /**
     * The float from the device is mapped to a step index, the index to an integer ratio, and that
     * ratio is applied to the local player and broadcast.
     */
    private void applyPlaySpeed(Argument playSpeedRate) {
        if (playSpeedRate != null) {
            // A non-numeric value makes Float.valueOf throw NumberFormatException, which leaves
            // the whole position update unfinished.
            float speed = Float.valueOf(playSpeedRate.value.toString());
            int index = toSpeedIndex(speed);
            int[] speedRatio = IKGTools.getPlaySpeed(index);
            if (speedRatio != null) {
                ServiceProxy.getInstance().setPlaySpeed(speedRatio[0], speedRatio[1]);
                // The ratio is divided as integers before rounding, then scaled to two decimals:
                // for example {5, 4} gives 500 / 4 = 125, so playSpeed becomes 1.25.
                playSpeed = 1.0f * Math.round(speedRatio[0] * 100
                        / speedRatio[1]) / 100;
                Intent intent = new Intent("com.zaltatro.android.action.kgpc_play_speed_change");
                intent.putExtra("key_kgpc_play_speed", speedRatio);
                BroadcastHelper.sendBroadcast(intent);
            }
        }

    }

    /**
     * Values at or below 0.5 give 0 and at or above 1.5 give 10; between them only the exact
     * one-decimal steps match, so a value such as 0.75 falls through and returns 0 as well.
     */
    private int toSpeedIndex(float speed) {
        if (speed <= 0.5f)
            return 0; // 0.5X
        if (speed >= 1.5f)
            return 10; // 1.5X
        // Exact float equality works here because Float.valueOf("0.6") and the literal 0.6f give
        // the same float.
        if (speed == 0.6f)
            return 1;
        if (speed == 0.7f)
            return 2;
        if (speed == 0.8f)
            return 3;
        if (speed == 0.9f)
            return 4;
        if (speed == 1.0f)
            return 5;
        if (speed == 1.1f)
            return 6;
        if (speed == 1.2f)
            return 7;
        if (speed == 1.3f)
            return 8;
        if (speed == 1.4f)
            return 9;
        return 0;
    }

    /**
     * Returns true only when the reported operation caused a local action; NONE, an unknown value,
     * or a STOP or PLAY whose hash matches nothing returns false.
     */
    private boolean handleUserOperation(HashMap<String, Argument> outMap,
                                        Argument userOp) {
        boolean handled = false;
        String value = "";
        if (userOp != null)
            value = userOp.value.toString();
        if ("NEXT".equals(value)) {
            PlaybackServiceUtil.next(121);
            if (LogUtil.DEBUG)
                LogUtil.d("cye", "kgpc next");
            handled = true;
        } else if ("PAUSE".equals(value)) {
            PlaybackServiceUtil.pause();
            if (LogUtil.DEBUG)
                LogUtil.d("cye", "kgpc pause");
            handled = true;
        } else if ("PREVIOUS".equals(value)) {
            PlaybackServiceUtil.previous(120);
            if (LogUtil.DEBUG)
                LogUtil.d("cye", "kgpc prev");
            handled = true;
        } else if ("NONE".equals(value)) {
            // do nothing
        } else if ("STOP".equals(value)) {
            if (LogUtil.DEBUG)
                LogUtil.d("cye", "kgpc stop");
            // STOP advances to the next song only when the stopped file's hash equals the current
            // song's normal, HQ or SQ hash.
            Argument metaData = outMap.get("UserOperationMetaData");
            if (metaData != null) {
                String hash = parseFileHash(metaData);
                KGSong curSong = PlaybackServiceUtil.getCurKGSong();
                if (LogUtil.DEBUG) {
                    LogUtil.d("playlist", "stop hash:" + hash);
                    LogUtil.d("playlist", "current song hash:"
                            + (curSong == null ? null : curSong.getHash()));
                }
                if (curSong != null
                        && (hash.equals(curSong.getHash())
                        || hash.equals(curSong.getHqHash()) || hash
                        .equals(curSong.getSqHash()))) {
                    PlaybackServiceUtil.next(121);
                    handled = true;
                }
            }
        } else if ("PLAY".equals(value)) {
            if (LogUtil.DEBUG)
                LogUtil.d("cye", "kgpc play");
            Argument metaData = outMap.get("UserOperationMetaData");
            if (metaData != null) {
                String hash = parseFileHash(metaData);
                // PLAY looks up the hash in the normal queue and broadcasts the index of the first
                // match together with its wrapper; nothing is sent if no item matches.
                KGMusicWrapper[] queue = PlaybackServiceUtil.getQueueWrapper();
                for (int i = 0; queue != null && i < queue.length; i++) {
                    KGMusicWrapper wrapperItem = queue[i];
                    if (wrapperItem != null
                            && hash.equals(wrapperItem
                            .getHash())) {
                        Intent intent = new Intent(
                                "com.zaltatro.android.action.action_kgpc_user_operation_play");
                        intent.putExtra("key_kgpc_user_play_position", i);
                        intent.putExtra("key_kgpc_user_play_music",
                                wrapperItem);
                        BroadcastHelper.sendBroadcast(intent);

                        handled = true;
                        break;
                    }
                }
            }
        }
        return handled;
    }

    /**
     * Takes the text between the first strFileHash open and close tags of the decoded metadata.
     */
    private String parseFileHash(Argument metaData) {
        String str = new String(CodecUtil.decode(metaData.value.toString()));
        int start = str.indexOf("<strFileHash>")
                + "<strFileHash>".length();
        // If the closing tag is absent, end is -1 and substring throws
        // StringIndexOutOfBoundsException.
        int end = str.indexOf("</strFileHash>");
        String hash = str.substring(start, end);
        if (LogUtil.DEBUG)
            LogUtil.d("cye", "\nUserOperationMetaData\n" + str);
        return hash;
    }

    /**
     * Posts a DlnaEvent when playback is within 2 seconds of the end or has reached the
     * listen-part offset end, and uses listenPartNotified so this happens once per approach.
     */
    private void checkNearEnd() {
        boolean nearEnd = false;
        boolean nearOffSet = false;

        Argument rel = relTime;
        Argument trd = trackDuration;
        if (rel != null && trd != null) {
            // Both values must be plain integer text; anything else makes parseLong throw
            // NumberFormatException.
            long sRel = Long.parseLong(rel.value.toString());
            long sTrd = Long.parseLong(trd.value.toString());
            // Divides by 10,000,000 to get the seconds the inline comments name: a RelTime of
            // 1,790,000,000 gives 179, and with a duration of 180 the gap of 1 is under 2, so
            // nearEnd is true.
            int relTime = (int) (sRel / 10000000L); // s
            int trackDuration = (int) (sTrd / 10000000L); // s
            // A zero position or duration is treated as unknown and never counts as near the end.
            if (relTime != 0 && trackDuration != 0) {
                nearEnd = trackDuration - relTime < 2; // 接近结束2s范围内
            }
            // PC同步offset
            Boolean isKGPlayerInit = ServiceProxy.getInstance().getCurrentWrapper() != null;
            if (isKGPlayerInit
                    && ((KGMusicWrapper) (Object) ServiceProxy.getInstance().getCurrentWrapper()).isListenPart()
                    && hashOffset != null) {
                // For listen-part playback the offset end is divided by 1000 before comparing; an
                // offset end of 60000 reaches the offset once relTime is 60 or more.
                nearOffSet = relTime != 0
                        && hashOffset.getOffsetEnd() / 1000 <= relTime;
            }

            if (nearEnd || nearOffSet) {
                if (!listenPartNotified) {
                    EventBus.getDefault().post(new KgpcController.DlnaEvent());
                    listenPartNotified = true;
                }
            } else {
                listenPartNotified = false;
            }
        } else {
            listenPartNotified = false;
        }
    }

    /**
     * Sends SetAVTransportURI with the given URI and metadata on instance 0; nothing is sent
     * without a device.
     */
    public void setAvTransportUri(String vaule, String metaData,
                                  HashMap<String, Argument> outMap) {
        if (isDeviceConnected()) {
            Argument[] inArgs = new Argument[3];
            inArgs[0] = new Argument("InstanceID", "0");
            inArgs[1] = new Argument("CurrentURI", vaule);
            inArgs[2] = new Argument("CurrentURIMetaData", metaData);
            soapClient.invoke(
                    device.get(),
                    "urn:schemas-upnp-org:service:AVTransport:1",
                    "SetAVTransportURI", inArgs, outMap);
        }
    }

    /**
     * SetPlaylist always uses instance 0 and type "normal"; sendQueueToDevice is the caller here.
     */
    public void setPlaylist(String name, String playlist,
                            HashMap<String, Argument> outMap) {
        if (isDeviceConnected()) {
            Argument[] inArgs = new Argument[4];
            inArgs[0] = new Argument("InstanceID", "0");
            inArgs[1] = new Argument("Playlist", playlist);
            inArgs[2] = new Argument("PlaylistName", name);
            inArgs[3] = new Argument("PlaylistType", "normal");
            soapClient.invoke(
                    device.get(),
                    "urn:schemas-upnp-org:service:AVTransport:1",
                    "SetPlaylist", inArgs, outMap);
        }
    }


    /**
     * Connect, KeepAlive and Disconnect all go through the GetCurrentConnectionInfo action, with
     * the real request carried in the ConnectionAction argument.
     */
    public void sendConnectionAction(String action,
                                     HashMap<String, Argument> outMap) {
        synchronized (lock) {
            if (isDeviceConnected()) {
                Argument[] inArgs = new Argument[5];
                inArgs[0] = new Argument("ConnectionID", "0");
                inArgs[1] = new Argument("Nickname",
                        UserEnvironment.getNickname());
                inArgs[2] = new Argument("UUID", CommonSettings.getInstance()
                        .getUuid());
                inArgs[3] = new Argument("DeviceModel", NetworkUtils.getDeviceModel());
                inArgs[4] = new Argument("ConnectionAction", action);
                soapClient.invoke(
                        device.get(),
                        "urn:schemas-upnp-org:service:ConnectionManager:1",
                        "GetCurrentConnectionInfo", inArgs, outMap);

                // The response is handled while the lock is still held, so a device change cannot
                // slip in between the request and its handling.
                handleConnectionResponse(action, outMap);
            }
        }
    }

    public void setConnectToast(String toast) {
        this.connectToast = toast;
    }

    /**
     * Disconnect drops the device at once; Connect and KeepAlive are judged by the State argument
     * being exactly "SUCCESS", and a missing Errorcode becomes the empty string.
     */
    private void handleConnectionResponse(String action,
                                          HashMap<String, Argument> outMap) {

        if (action.equals("Disconnect")) {
            disconnectDevice(true, 1);
        } else {
            Argument successArg = outMap.get("State");
            Argument errCodeArg = outMap.get("Errorcode");
            boolean success = successArg != null
                    && "SUCCESS".equals(successArg.value.toString());
            String errCode = errCodeArg == null ? "" : errCodeArg.value
                    .toString();

            // 处理链接成功
            if (action.equals("Connect")) {
                if (success) {
                    // Stores the connect time that traceDisconnect later subtracts from to compute
                    // the connection length.
                    device.get().setConnectTime(System.currentTimeMillis());
                    BroadcastHelper.sendBroadcast(new Intent(
                            "com.zaltatro.android.action.kgpc_link_success"));

                    // 显示连接成功

                    if (connectToast != null) {
                        ToastUtils.show(KGCommonApplication.getContext(), connectToast);
                        connectToast = null;// reset

                        // With a custom text, that text is shown first and the device-name message
                        // is shown later from this subscription's callback.
                        Observable.b(1000L, TimeUnit.MILLISECONDS).subscribe(
                                new Action1<Long>() {
                                    @Override
                                    public void call(Long aLong) {
                                        onTick(aLong);
                                    }

                                    public void onTick(Long aLong) {
                                        // 显示点播开始播放
                                        ToastUtils.show(KGCommonApplication
                                                .getContext(), DlnaDevice
                                                .getDisplayName(device
                                                        .get())
                                                + "连接成功，即将开始播放！");

                                    }
                                });
                    } else {
                        // 显示点播开始播放
                        ToastUtils.show(KGCommonApplication.getContext(),
                                DlnaDevice.getDisplayName(device
                                        .get()) + "连接成功，即将开始播放！");
                    }

                    // start keepalive looper
                    sessionActive = true;
                    // Any earlier keep-alive subscription is stopped first, so a second successful
                    // Connect does not leave two running.
                    if (keepAliveSubscription != null)
                        keepAliveSubscription.unsubscribe();
                    keepAliveSubscription = Observable
                            .a(5000L, 5000L, TimeUnit.MILLISECONDS).subscribe(
                                    new Action1<Long>() {
                                        @Override
                                        public void call(Long aLong) {
                                            onTick(aLong);
                                        }

                                        public void onTick(Long aLong) {
                                            // A failed keep-alive leads to disconnectDevice and
                                            // resetState, which clears sessionActive, so the next
                                            // tick ends this subscription.
                                            if (sessionActive) {
                                                sendConnectionAction(
                                                        "KeepAlive",
                                                        new HashMap<String, Argument>());
                                            } else {
                                                keepAliveSubscription.unsubscribe();
                                            }
                                        }
                                    });

                    syncing = true;
                    if (speedSyncSubscription != null)
                        speedSyncSubscription.unsubscribe();
                    // Same replacement pattern for the position sync; each tick polls position and
                    // then checks for playback modes the device cannot follow.
                    speedSyncSubscription = Observable
                            .a(500L, 500L, TimeUnit.MILLISECONDS).subscribe(
                                    new Action1<Long>() {
                                        @Override
                                        public void call(Long aLong) {
                                            onTick(aLong);
                                        }

                                        public void onTick(Long aLong) {
                                            if (syncing) {
                                                getPositionInfo(new HashMap<String, Argument>());
                                                stopOnUnsupported();
                                            } else {
                                                speedSyncSubscription.unsubscribe();
                                            }
                                        }
                                    });

                    // The current queue is pushed right after the session starts, so the device
                    // starts from the same playlist.
                    sendQueueToDevice();
                } else {
                    // State is reset before the failure broadcast so the receiver sees no device
                    // and does not send a Disconnect back.
                    resetState();
                    sendLinkFailure(errCode);
                }
            } else if (action.equals("KeepAlive")) { // handle keepalive fail
                if (!success) {
                    // A failed keep-alive first informs the service, then disconnects: error code
                    // 10002 counts as active with reason 2, anything else as passive with reason
                    // 3.
                    ServiceProxy.getInstance().onKgpcLinkLost();
                    boolean fromPCDisconnect = "10002"
                            .equals(errCode);
                    disconnectDevice(
                            fromPCDisconnect,
                            fromPCDisconnect ? 2
                                    : 3);
                }
            }
        }
    }

    /**
     * When FM is playing or the play mode is unsupported, the disconnect text is set first so
     * disconnectDevice can show it instead of the default message.
     */
    private void stopOnUnsupported() {
        if (FmServiceProxy.getInstance().isPlaying()
                || ServiceProxy.getInstance().isUnsupportedPlayMode()) {
            disconnectToast = "该操作暂不支持酷狗PC播放，已断开连接";
            ServiceProxy.getInstance().disconnectKgpc();
        }
    }

    /**
     * Maps error codes 10001, 10002 and 10003 to their own messages and any other code, including
     * the empty one, to the generic network message, then broadcasts it on the same link-fail
     * action the receiver listens to.
     */
    private void sendLinkFailure(String errCode) {
        String reason = errCode.equals("10001") ? "参数错误"
                : (errCode.equals("10002") ? "PC端要求断开连接"
                : (errCode.equals("10003") ? "PC已与其他设备连接中"
                : "无法连接到该酷狗PC，请确认手机和酷狗PC在同一局域网环境。"));

        Intent intent = new Intent("com.zaltatro.android.action.kgpc_link_fail");
        intent.putExtra("key_kgpc_link_fail_reason", reason);
        BroadcastHelper.sendBroadcast(intent);
    }
}
