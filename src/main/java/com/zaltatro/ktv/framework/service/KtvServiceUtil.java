/*
 * Exposes a static facade over the bound IKtvService, so that callers anywhere can drive playback,
 * recording, conversion, merging, effects and scoring without holding a binder themselves.
 * bindToService binds the service and also starts it. BindingConnection later fills the shared
 * mService field, and it sends a broadcast once the service is usable. Every wrapper first calls
 * checkServiceBinded: while mService is null, the request is dropped, a rebind may be started, and
 * the wrapper returns a default value. unbindFromService and setExited change the isExited flag,
 * which decides whether a dropped call triggers a new bind.
 */
package com.zaltatro.ktv.framework.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.service.util.ServiceUtil;
import com.zaltatro.ktv.framework.common.entity.RecordParam;

/**
 * All state is static, so every instance and every caller share one binding. Any remote exception
 * is caught and printed inside each method, so none of these methods throws to its caller.
 */
public class KtvServiceUtil extends BackgroundServiceUtil {
    @SuppressWarnings("unused")
    private static final String TAG = "KtvServiceUtil";
    /**
     * Written on each bindToService call with the caller's context; the methods shown here only
     * assign it.
     */
    private static Context mContext;
    /**
     * Holds the remote service proxy. It is null until onServiceConnected runs, and it is reset to
     * null on disconnect or unbind. Every wrapper checks this field before forwarding a call.
     */
    private static IKtvService mService = null;
    /**
     * Holds the intent from the last bind attempt, so that unbindFromService and stopService stop
     * the same component that was started.
     */
    private static Intent mIntent = null;
    /**
     * Holds a single connection object that is reused across bind attempts. unbindFromService
     * clears it, so the next bind creates a fresh one.
     */
    private static BindingConnection sConn = null;
    /**
     * A zero-length array used only as a monitor. bindToService, unbindFromService and
     * onServiceConnected all synchronize on it.
     */
    private static final byte[] serviceLock = new byte[0];
    /**
     * Set to true by unbindFromService and changed freely through setExited. Together with
     * bindSuccess, it decides whether checkServiceBinded starts a rebind.
     */
    private static boolean isExited = false;
    /**
     * Holds the result of the most recent ServiceUtil.bindService call. It keeps that value after
     * unbinding, which matters for the rebind rule in checkServiceBinded.
     */
    private static boolean bindSuccess = false;

    /**
     * When SupportConfig.hackEnabled is set, the constructor refers to the Hack class and prints
     * it to standard output; otherwise it does nothing.
     */
    public KtvServiceUtil() {
        // 引用 Hack 类
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Receives the binding callbacks for KtvService. On connect it makes the service visible to
     * every wrapper, and on disconnect it hides it again.
     */
    private static class BindingConnection implements ServiceConnection {
        private BindingConnection() {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onServiceConnected(ComponentName compName, IBinder obj) {
            LogUtil.d(TAG, "onServiceConnected");
            synchronized (serviceLock) {
                // The binder is wrapped in an IKtvService proxy under the lock. A bind or unbind
                // running at the same moment therefore sees either the old state or the new one,
                // never a mix.
                mService = IKtvService.Stub.asInterface(obj);

                // The broadcast goes out only after mService is set. A receiver of this action can
                // therefore call the wrappers at once, and the calls will be forwarded rather than
                // dropped.
                Intent intent = new Intent("com.zaltatro.ktv.action.backgroundStarted");
                BroadcastHelper.send(intent);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName compName) {
            // Runs without serviceLock. From this point the wrappers drop calls until a later bind
            // connects again.
            mService = null;
        }
    }

    /**
     * Returns true at once when a service proxy already exists. Otherwise it returns whether the
     * bind request was accepted, which does not mean the service is connected yet. mService is set
     * later, asynchronously, in onServiceConnected.
     */
    public static boolean bindToService(Context context) {
        synchronized (serviceLock) {
            mContext = context;
            // A repeated call while already connected only refreshes mContext. No second binding
            // is made.
            if (mService != null) {
                return true;
            } else {
                LogUtil.d(TAG, "bindToService");
                mIntent = new Intent(context, KtvService.class);
                // The existing connection is reused, so repeated binds before a connect register
                // the same callback object.
                if (sConn == null)
                    sConn = new BindingConnection();
                // The bind flags are 0, and the result is stored, because checkServiceBinded uses
                // bindSuccess to decide whether to bind again.
                bindSuccess = ServiceUtil.bindService(context, mIntent, sConn, 0);
                // The service is started as well as bound, so it keeps running on its own until
                // stopService or unbindFromService stops it. The return value still reflects only
                // the bind.
                context.startService(mIntent);
                return bindSuccess;
            }
        }
    }

    /**
     * Returns true only if both unbindService and stopService ran without throwing. The local
     * state is cleared whenever a connection existed, even if those calls fail.
     */
    public static boolean unbindFromService(Context context) {
        boolean ret = false;
        LogUtil.d(TAG, "unbindFromService");
        synchronized (serviceLock) {
            // Marks the exit before anything else. Once bindSuccess is true, later wrapper calls
            // will not bind again until setExited(false) is called.
            isExited = true;
            if (sConn != null) {
                try {
                    // If unbindService throws, stopService is skipped, and the method returns
                    // false after the shared state is reset.
                    context.unbindService(sConn);
                    context.stopService(mIntent);
                    ret = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // These fields are cleared outside the try block, so the next bindToService always
                // starts from a fresh connection.
                mService = null;
                sConn = null;
            }
            return ret;
        }
    }

    /**
     * Stops KtvService without unbinding and without touching mService, sConn or isExited. It
     * returns false for a null context; otherwise it returns the result of Context.stopService.
     */
    public static boolean stopService(Context c) {
        if (c == null)
            return false;
        // Reuses the intent from the last bind when there is one, and otherwise builds an
        // equivalent intent that targets KtvService.
        Intent in = mIntent;
        if (in == null)
            in = new Intent(c, KtvService.class);
        return c.stopService(in);
    }

    /**
     * Guards every wrapper: it returns true only when mService is already set. When it is not set,
     * the method may start an asynchronous bind through the application context, then returns
     * false, so the current request is not queued or retried.
     */
    private static boolean checkServiceBinded() {
        boolean succ = (mService != null);
        // A rebind happens unless bindSuccess is true and isExited is true. For example, with
        // bindSuccess false it always rebinds; with bindSuccess true and isExited false it
        // rebinds; and after unbindFromService following a successful bind, it stays unbound.
        if (!succ) {
            LogUtil.d(TAG, "checkServiceBinded: service not bind ,need rebind->isExited:" + isExited);
            /*
             * 如果服务第一次未绑定成功需要调用bind多次，如果服务已被stopService，界面恢复，则不需要再次绑定，
             * 否则服务并不会启动
             */
            if (!bindSuccess || !isExited)
                bindToService(KGCommonApplication.getContext());
            // The call that started the rebind still fails. Only calls made after
            // onServiceConnected has run reach the service.
            return false;
        }
        return true;
    }

    /**
     * Resetting the flag to false after an unbind lets the next wrapper call start binding again
     * through checkServiceBinded.
     */
    public static void setExited(boolean flag) {
        isExited = flag;
    }

    /**
     * 设置播放完成事件监听器
     *
     * @param listener
     */
    public static void setOnCompletionListener(int which, OnPlayerCompletionListener listener) {
        // This pattern repeats in every listener setter below. The listener is forwarded only when
        // the service is bound. If it is not bound, the registration is lost and must be repeated
        // after the backgroundStarted broadcast.
        if (checkServiceBinded()) {
            try {
                mService.setOnCompletionListener(which, listener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置录音播放错误监听器
     *
     * @param listener
     */
    public static void setOnErrorListener(int which, OnPlayerErrorListener listener) {
        if (checkServiceBinded()) {
            try {
                mService.setOnErrorListener(which, listener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置播放播放实时信息监听器
     *
     * @param listener
     */
    public static void setOnInfoListener(int which, OnPlayerInfoListener listener) {
        if (checkServiceBinded()) {
            try {
                mService.setOnInfoListener(which, listener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置播放播放就绪事件监听器
     *
     * @param listener
     */
    public static void setOnPauseListener(int which, KtvPauseListener listener) {
        if (checkServiceBinded()) {
            try {
                mService.setOnPauseListener(which, listener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void setOnPreparedListener(int which, OnPlayerPreparedListener listener) {
        if (checkServiceBinded()) {
            try {
                mService.setOnPreparedListener(which, listener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void setOnStartRecordListener(int which, OnPlayerStartRecordListener listener) {
        if (checkServiceBinded()) {
            try {
                mService.setOnStartRecordListener(which, listener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置转换开始事件监听器
     *
     * @param listener
     */
    public static void setOnStartConvertListener(int which, OnPlayerStartConvertListener listener) {
        if (checkServiceBinded()) {
            try {
                mService.setOnStartConvertListener(which, listener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置转换结束事件监听器
     *
     * @param listener
     */
    public static void setOnConvertCompletionListener(int which, OnPlayerConvertCompletionListener listener) {
        if (checkServiceBinded()) {
            try {
                mService.setOnConvertCompletionListener(which, listener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike most setters, this one takes no player index, so the listener is passed to the
     * service without choosing a player.
     */
    public static void setOnPlayerBufferListener(KtvPlayerBufferListener listener) {
        if (checkServiceBinded()) {
            try {
                mService.setOnPlayerBufferListener(listener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void setOnMergeCompletionListener(int which, MergeCompletionListener listener) {
        if (checkServiceBinded()) {
            try {
                mService.setOnMergeCompletionListener(which, listener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void setOnMergeSegmentCompletionListener(int which, KtvMergeSegmentCompletionListener listener) {
        if (checkServiceBinded()) {
            try {
                mService.setOnMergeSegmentCompletionListener(which, listener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void setOnMergeSegmentUpdateListener(int which, KtvMergeSegmentUpdateListener listener) {
        if (checkServiceBinded()) {
            try {
                mService.setOnMergeSegmentUpdateListener(which, listener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void setOnPlayerStopListener(KtvPlayerStopListener listener) {
        if (checkServiceBinded()) {
            try {
                mService.setOnPlayerStopListener(listener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取播放时长
     *
     * @return
     */
    public static int getPlayDuration(int which) {
        // Every getter below follows this pattern and returns 0 both when the service is unbound
        // and when the remote call throws. A result of 0 therefore cannot be told apart from a
        // real value of zero.
        if (checkServiceBinded()) {
            try {
                return mService.getPlayDuration(which);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * 获取当前播放位置
     *
     * @return
     */
    public static int getPlayPosition(int which) {
        if (checkServiceBinded()) {
            try {
                return mService.getPlayPosition(which);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * This is the long-typed millisecond variant of getPlayDuration, and it follows the same
     * fallback of 0.
     */
    public static long getPlayDurationMs(int which) {
        if (checkServiceBinded()) {
            try {
                return mService.getPlayDurationMs(which);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * This is the millisecond variant of getPlayPosition, returning 0 when the service is unbound
     * or the call fails.
     */
    public static long getPlayPositionMs(int which) {
        if (checkServiceBinded()) {
            try {
                return mService.getPlayPositionMs(which);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * 获取当前播放状态
     *
     * @return
     */
    public static int getPlayStatus(int which) {
        // The fallback of 0 is returned as if it were a real status, so callers cannot tell
        // "unbound" apart from a status whose code is 0.
        if (checkServiceBinded()) {
            try {
                return mService.getPlayStatus(which);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * 获取录音音准
     *
     * @return
     */
    public static int getRecordPitch(int which) {
        if (checkServiceBinded()) {
            try {
                return mService.getRecordPitch(which);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * 获取录音状态
     *
     * @return
     */
    public static int getRecordStatus(int which) {
        if (checkServiceBinded()) {
            try {
                return mService.getRecordStatus(which);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * 获取设置的视频的高
     *
     * @return
     */
    public static int getVideoHeight(int which) {
        if (checkServiceBinded()) {
            try {
                return mService.getVideoHeight(which);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * 获取设置的视频的宽
     *
     * @return
     */
    public static int getVideoWidth(int which) {
        if (checkServiceBinded()) {
            try {
                return mService.getVideoWidth(which);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * 暂停播放
     */
    public static void pausePlay(int which) {
        if (checkServiceBinded()) {
            try {
                mService.pausePlay(which);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 释放音频数据
     */
    public static void release() {
        // Takes no player index; the release request is forwarded only while the service is bound.
        if (checkServiceBinded()) {
            try {
                mService.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 渲染
     */
    public static void render(int which) {
        if (checkServiceBinded()) {
            try {
                mService.render(which);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Seeks to the indicated time in milliseconds.
     *
     * @param msec
     */
    public static void seekTo(int which, int msec) {
        // The time in milliseconds is forwarded as an int, unchanged, together with the player
        // index.
        if (checkServiceBinded()) {
            try {
                mService.seekTo(which, msec);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 发送播放指令
     *
     * @param cmd
     */
    public static void sendCommand(int which, int cmd) {
        // The command code is passed through as is; this class does not check or interpret it.
        if (checkServiceBinded()) {
            try {
                mService.sendCommand(which, cmd);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置视频在屏幕上的渲染区域。
     *
     * @param x      区域的起始x 坐标以像素为单位
     * @param y      区域的起始y 坐标以像素为单位
     * @param width  区域宽度
     * @param height 区域高度
     */
    public static void setArea(int which, int x, int y, int width, int height) {
        // The rectangle values are forwarded unchanged, and this class does not validate them.
        if (checkServiceBinded()) {
            try {
                mService.setArea(which, x, y, width, height);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置播放源
     *
     * @param path
     */
    public static void setPlaySource(final int which, final String path) {
        // Only the bound check runs on the caller's thread. The remote setPlaySource call runs on
        // a new thread, so this method returns before the source has been set.
        LogUtil.i(TAG, "setPlaySource 1");
        if (checkServiceBinded()) {
            // The proxy is copied into a final local before the thread starts. If mService is
            // cleared later by an unbind or disconnect, the worker still calls the proxy it
            // captured.
            final IKtvService service = mService;
            Thread playThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        LogUtil.i(TAG, "setPlaySource 2");
                        service.setPlaySource(which, path);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            playThread.setName("PlayerServiceUtil setPlaySource");
            // Each call starts its own maximum-priority thread. When two calls are made back to
            // back, the order in which the service receives them is not fixed by this code.
            playThread.setPriority(Thread.MAX_PRIORITY);
            playThread.start();
        }
    }

    /**
     * Works the same way as setPlaySource, with a start position added. It also runs
     * asynchronously on a named maximum-priority thread, and failures are only printed from that
     * thread.
     */
    public static void setPlaySourceWithPosition(final int which, final String path, final long position) {
        LogUtil.i(TAG, "setPlaySourceWithPosition 1");
        if (checkServiceBinded()) {
            final IKtvService service = mService;
            Thread playThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        LogUtil.i(TAG, "setPlaySourceWithPosition 2");
                        service.setPlaySourceWithPosition(which, path, position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            playThread.setName("PlayerServiceUtil setPlaySource");
            playThread.setPriority(Thread.MAX_PRIORITY);
            playThread.start();
        }
    }

    /**
     * 设置需要额外写入的信息
     *
     * @param value
     */
    public static void setComment(int which, String value) {
        if (checkServiceBinded()) {
            try {
                mService.setComment(which, value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置歌曲播放音量
     *
     * @param value
     */
    public static void setPlayVolume(int which, int value) {
        if (checkServiceBinded()) {
            try {
                mService.setPlayVolume(which, value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置录音音量
     *
     * @param value
     */
    public static void setRecordVolume(int which, int value) {
        if (checkServiceBinded()) {
            try {
                mService.setRecordVolume(which, value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 开始播放
     */
    public static void startPlay(int which) {
        // The two log lines tell a bound call apart from a dropped one. If only startPlay1
        // appears, the service was not bound and the start was lost.
        LogUtil.d(TAG, "startPlay1");
        if (checkServiceBinded()) {
            try {
                LogUtil.d(TAG, "startPlay2");
                mService.startPlay(which);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 开始录音
     *
     * @param file   文件输出路径
     * @param format 文件格式
     */
    public static void startRecord(int which, String file, int format) {
        LogUtil.d(TAG, "startRecord1");
        if (checkServiceBinded()) {
            try {
                LogUtil.d(TAG, "startRecord2");
                mService.startRecord(which, file, format);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 开始录音
     *
     * @param file   文件输出路径
     * @param format 文件格式
     */
    public static void startRecord(int which, String acc_file, String file, int format) {
        // This overload also passes an accompaniment file path before the output file; both are
        // forwarded unchanged.
        LogUtil.d(TAG, "startRecord f1");
        if (checkServiceBinded()) {
            try {
                LogUtil.d(TAG, "startRecord f2");
                mService.startRecord(which, acc_file, file, format);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Passes the two start offsets, in milliseconds, through to the service unchanged, and uses
     * the same log pair to show whether the call was forwarded.
     */
    public static void startRecordWithAccStartMs(int which, String acc_file, String file, int format, long accStartMs, long recordStartMs) {
        LogUtil.d(TAG, "startRecordWithAccStartMs f1");
        if (checkServiceBinded()) {
            try {
                LogUtil.d(TAG, "startRecordWithAccStartMs f2");
                mService.startRecordWithAccStartMs(which, acc_file, file, format, accStartMs, recordStartMs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 开始录音
     */
    public static void startRecordWithChorus(int which, RecordParam param) {
        // Forwards the whole RecordParam object to the service. The object's fields are not read
        // or checked here.
        LogUtil.d(TAG, "startRecordWithChorus1");
        if (checkServiceBinded()) {
            try {
                LogUtil.d(TAG, "startRecordWithChorus2");
                mService.startRecordWithChorus(which, param);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Takes the same arguments as startRecordWithAccStartMs, but logs only once before the bound
     * check, so a dropped call leaves the same trace as a forwarded one.
     */
    public static void resumePartRecordWithAcc(int which, String acc_file, String file, int format, long accStartMs, long recordStartMs) {
        LogUtil.d(TAG, "resumePartRecordWithAcc");
        if (checkServiceBinded()) {
            try {
                mService.resumePartRecordWithAcc(which, acc_file, file, format, accStartMs, recordStartMs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The record position is passed through as a long value, without any change.
     */
    public static void pausePartRecord(int which, long recordpos) {
        LogUtil.d(TAG, "pausePartRecord");
        if (checkServiceBinded()) {
            try {
                mService.pausePartRecord(which, recordpos);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The duration and the flag are passed to the service unchanged; the effect of the flag is
     * decided by the service.
     */
    public static void skipPrelude(int which, long duration, boolean flag) {
        if (checkServiceBinded()) {
            try {
                mService.skipPrelude(which, duration, flag);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 停止播放
     */
    public static void stopPlay(int which) {
        if (checkServiceBinded()) {
            try {
                mService.stopPlay(which);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 结束录音
     */
    public static void stopRecord(int which) {
        if (checkServiceBinded()) {
            try {
                mService.stopRecord(which);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 结束录音
     */
    public static void stopRecord(int which, long t) {
        // This overload maps to the service's stopRecordAt method, not to stopRecord, and passes
        // the extra long argument along with the player index.
        if (checkServiceBinded()) {
            try {
                mService.stopRecordAt(which, t);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Forwards the reset only when bound; nothing local is cleared here.
     */
    public static void resetRecord(int which) {
        if (checkServiceBinded()) {
            try {
                mService.resetRecord(which);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void pauseRecord(int which) {
        if (checkServiceBinded()) {
            try {
                mService.pauseRecord(which);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void resumeRecord(int which) {
        if (checkServiceBinded()) {
            try {
                mService.resumeRecord(which);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 开始转换
     *
     * @param inMidi
     * @param destfile
     */
    public static void startConvert(int which, String inMidi, String destfile) {
        if (checkServiceBinded()) {
            try {
                mService.startConvert(which, inMidi, destfile);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 停止转换
     */
    public static void stopConvert(int which) {
        if (checkServiceBinded()) {
            try {
                mService.stopConvert(which);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reports conversion progress in milliseconds. When the service is unbound it returns 0, just
     * as it would for a conversion that has not advanced.
     */
    public static long getConvertPositionMs(int which) {
        if (checkServiceBinded()) {
            try {
                return mService.getConvertPositionMs(which);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public static long getConvertDurationMs(int which) {
        if (checkServiceBinded()) {
            try {
                return mService.getConvertDurationMs(which);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * A float getter that uses 0 as its fallback, the same as the integer getters.
     */
    public static float getRecordVolumeRate(int which) {
        if (checkServiceBinded()) {
            try {
                return mService.getRecordVolumeRate(which);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public static float getPlayVolumeRate(int which) {
        if (checkServiceBinded()) {
            try {
                return mService.getPlayVolumeRate(which);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Sends both rates in one call. The first float is passed as the record rate and the second as
     * the play rate.
     */
    public static void setRecordVolumeRate(int which, float rRate, float pRate) {
        if (checkServiceBinded()) {
            try {
                mService.setRecordVolumeRate(which, rRate, pRate);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A double getter whose fallback is 0 when the service is unbound or the call fails.
     */
    public static double getVolumeRatio(int which) {
        if (checkServiceBinded()) {
            try {
                return mService.getVolumeRatio(which);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public static void setVolumeRatio(int which, double ratio) {
        if (checkServiceBinded()) {
            try {
                mService.setVolumeRatio(which, ratio);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The step value is forwarded unchanged to the service.
     */
    public static void setVoiceMoveStep(int which, int step) {
        if (checkServiceBinded()) {
            try {
                mService.setVoiceMoveStep(which, step);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置混响音效
     *
     * @param which 第几路播放器
     * @param id
     * @return
     */
    public static int reverbPreset(int which, int id) {
        // Returns whatever integer the service reports, or 0 when the service is unbound or the
        // call throws.
        if (checkServiceBinded()) {
            try {
                return mService.reverbPreset(which, id);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public static void setEqualizer(int which, boolean enable) {
        if (checkServiceBinded()) {
            try {
                mService.setEqualizer(which, enable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps to the service's reverbPresetThird method, passing the same arguments and using the
     * same fallback of 0 as reverbPreset.
     */
    public static int reverbPreset_third(int which, int id) {
        if (checkServiceBinded()) {
            try {
                return mService.reverbPresetThird(which, id);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * 发音效果
     */
    public static int setArticulation(int which) {
        if (checkServiceBinded()) {
            try {
                // Returns the service's integer result, or 0 when the service is unbound or the
                // call throws.
                return mService.setArticulation(which);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Maps to the service's setArticulationThird method; the fallback is 0.
     */
    public static int setArticulation_third(int which) {
        if (checkServiceBinded()) {
            try {
                return mService.setArticulationThird(which);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * 改变音调
     *
     * @param which        第几路播放器
     * @param semitone_new 目标半音
     * @param isLock       是否锁定 原唱和伴奏音调
     * @return
     */
    public static int setPitchSemiTones(int which, int semitone_new, boolean isLock) {
        // The target semitone is logged only when the service is bound, so a missing log line
        // means the change was dropped.
        if (checkServiceBinded()) {
            try {
                LogUtil.d(TAG, "setPitchSemiTones: " + semitone_new);
                return mService.setPitchSemiTones(which, semitone_new, isLock);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Registers the callback for a single player index, and only while the service is bound.
     */
    public static void setPlayControlProtocolListener(int which, AskStopCallback askStopListener) {
        if (checkServiceBinded()) {
            try {
                mService.setPlayControlProtocolListener(which, askStopListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Forwards the request for the given player index and returns nothing, so callers cannot tell
     * from here whether it was delivered.
     */
    public static void askOtherStop(int which) {
        if (checkServiceBinded()) {
            try {
                mService.askOtherStop(which);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置当前播放器
     *
     * @param which
     */
    public static void setCurrentPlayer(int which) {
        // Forwards the selected player index, which setCurrentPlayer sends on; this class keeps no
        // local copy of it.
        if (checkServiceBinded()) {
            try {
                mService.setCurrentPlayer(which);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Returns 0 when the service is unbound, which is indistinguishable from a current player
     * whose index is 0.
     */
    public static int getCurrentPlayer() {
        if (checkServiceBinded()) {
            try {
                return mService.getCurrentPlayer();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Returns the progress value reported by the service, or 0 when unbound or when the call
     * fails.
     */
    public static int getNetPlayDownloadProcess() {
        if (checkServiceBinded()) {
            try {
                return mService.getNetPlayDownloadProcess();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * The position argument is passed straight to the service without being checked.
     */
    public static void retryPlayCurrentSong(int position) {
        if (checkServiceBinded()) {
            try {
                mService.retryPlayCurrentSong(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The int value is forwarded with the player index, as the service receives it.
     */
    public static void setHeadsetMode(int which, int has) {
        if (checkServiceBinded()) {
            try {
                mService.setHeadsetMode(which, has);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Unlike the other getters, this one falls back to 1, so callers always get a count of at
     * least one track when the service cannot answer.
     */
    public static int getAudioTrackCount() {
        if (checkServiceBinded()) {
            try {
                return mService.getAudioTrackCount();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 1;
    }

    /**
     * 拓展声轨
     *
     * @param isExtend
     */
    public static void enableExtendAudioTrack(boolean isExtend) {
        // The flag is forwarded only while bound; isExtendAudioTrackEnabled reads the state back
        // from the service.
        if (checkServiceBinded()) {
            try {
                mService.enableExtendAudioTrack(isExtend);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public static boolean isExtendAudioTrackEnabled() {
        if (checkServiceBinded()) {
            try {
                return mService.isExtendAudioTrackEnabled();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // false is returned when the service is unbound or the call fails.
        return false;
    }

    /**
     * 设置搞怪音
     *
     * @param which
     * @param type
     */
    public static void setFunnySoundEffect(int which, int type) {
        if (checkServiceBinded()) {
            try {
                mService.setFunnySoundEffect(which, type);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Maps to the service's setFunnySoundEffectThird method with the same arguments as
     * setFunnySoundEffect.
     */
    public static void setFunnySoundEffect_third(int which, int type) {
        if (checkServiceBinded()) {
            try {
                mService.setFunnySoundEffectThird(which, type);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The two accompaniment offsets are passed unchanged, and completion is reported through the
     * merge listeners registered earlier.
     */
    public static void mergeMultiRecordFiles(int which, String finalrecord, String acc, long accStartOffset, long accEndOffset) {
        if (checkServiceBinded()) {
            try {
                mService.mergeMultiRecordFiles(which, finalrecord, acc, accStartOffset, accEndOffset);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * All six values are forwarded unchanged, so the positions must already be in the units the
     * service expects.
     */
    public static void reMergeMultiRecordFiles(int which, String finalfile, long delPosMs, long insertPosMs, long offset, boolean isSingle) {
        if (checkServiceBinded()) {
            try {
                mService.reMergeMultiRecordFiles(which, finalfile, delPosMs, insertPosMs, offset, isSingle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Forwards the stop request for the given player index only when bound.
     */
    public static void stopMergeMultiRecordFiles(int which) {
        if (checkServiceBinded()) {
            try {
                mService.stopMergeMultiRecordFiles(which);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The state value is passed through without any check.
     */
    public static void setPhoning(int state) {
        if (checkServiceBinded()) {
            try {
                mService.setPhoning(state);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Like the buffer and stop listeners, this one takes no player index. It must be registered
     * again if the service was unbound when it was first set.
     */
    public static void setOnPlayerOwnerChangedListener(PlayerOwnerChangedListener listener) {
        if (checkServiceBinded()) {
            try {
                mService.setOnPlayerOwnerChangedListener(listener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removal is forwarded only while bound. If the service is not bound, nothing is removed.
     */
    public static void removeOnPlayerOwnerChangedListener() {
        if (checkServiceBinded()) {
            try {
                mService.removeOnPlayerOwnerChangedListener();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns 0 when unbound or when the call fails, the same fallback as getCurrentPlayer.
     */
    public static int getCurrentPlayerOwner() {
        if (checkServiceBinded()) {
            try {
                return mService.getCurrentPlayerOwner();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * The array reference is handed to the service proxy; its contents are not checked here.
     */
    public static void initPitchLine(int[] pitch) {
        if (checkServiceBinded()) {
            try {
                mService.initPitchLine(pitch);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the service's integer result, or 0 when the service is unbound or the call fails.
     */
    public static int immediatelyDisplay() {
        if (checkServiceBinded()) {
            try {
                return mService.immediatelyDisplay();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * A score of 0 is also what callers get when the service is unbound or the call throws.
     */
    public static int getAudioScore() {
        if (checkServiceBinded()) {
            try {
                return mService.getAudioScore();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Turns scoring on or off in the service; when the service is unbound the change is dropped
     * and must be sent again later.
     */
    public static void enableScore(boolean isEnable) {
        if (checkServiceBinded()) {
            try {
                mService.enableScore(isEnable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
