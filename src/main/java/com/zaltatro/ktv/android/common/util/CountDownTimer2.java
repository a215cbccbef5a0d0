package com.zaltatro.ktv.android.common.util;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * 倒计时相关
 *
 */
public abstract class CountDownTimer2 {
    /**
     * Total duration of the countdown in millis.
     */
    private final long millisInFuture;

    /**
     * The interval in millis that the user receives callbacks
     */
    private final long countDownInterval;

    private long stopTimeMillis;//全部次数倒计时结束时间
    private long pauseTimeMillis;//单次倒计时暂停时刻
    private boolean cancelled = false;

    /**
     * @param millisInFuture    The number of millis in the future from the call to {@link #start()}
     *                          until the countdown is done and {@link #onFinish()} is called.
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     */
    public CountDownTimer2(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    /**
     * Cancel the countdown.
     */
    public synchronized final void cancel() {
        cancelled = true;
        mHandler.removeMessages(MSG);
        mHandler.removeMessages(MSG_PAUSED);
    }

    public final void resume() {
        mHandler.removeMessages(MSG_PAUSED);
        // The stop time is pushed back by the time spent paused. A 3000 ms pause moves the end
        // 3000 ms later.
        if (pauseTimeMillis > 0) {
            stopTimeMillis += SystemClock.elapsedRealtime() - pauseTimeMillis;
            pauseTimeMillis = 0;
        }
        //注意要加到队列头部优先执行，避免界面刷新的重复调用
        mHandler.sendMessageAtFrontOfQueue(mHandler.obtainMessage(MSG));
    }

    public final void pause() {
        mHandler.removeMessages(MSG);
        pauseTimeMillis = SystemClock.elapsedRealtime();
        // Pending ticks are removed so no tick follows the pause report.
        mHandler.sendMessageAtFrontOfQueue(mHandler.obtainMessage(MSG_PAUSED));
    }

    /**
     * Start the countdown.
     */
    public synchronized final CountDownTimer2 start() {
        cancelled = false;
        pauseTimeMillis = 0;

        // A duration of zero or less finishes at once, on the caller's thread, without any tick.
        if (millisInFuture <= 0) {
            onFinish();
        } else {
            // The end time has an extra 1000 ms. A 10000 ms timer finishes about 11000 ms after
            // start, so the first tick shows about 10000 remaining.
            stopTimeMillis = SystemClock.elapsedRealtime() + millisInFuture + 1000;
            mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG), countDownInterval);
        }
        return this;
    }


    /**
     * Callback fired on regular interval.
     *
     * @param millisUntilFinished The amount of time until finished.
     */
    public abstract void onTick(long millisUntilFinished);

    /**
     * Callback fired on paused.
     *
     * @param millisUntilFinished The amount of time until finished.
     */
    public abstract void onPaused(long millisUntilFinished);

    /**
     * Callback fired when the time is up.
     */
    public abstract void onFinish();


    private static final int MSG = 1;
    private static final int MSG_PAUSED = 2;


    // handles counting down
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            synchronized (CountDownTimer2.this) {
                // Messages that were already queued when cancel ran are ignored.
                if (cancelled) {
                    return;
                }

                if (msg.what == MSG) {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    final long millisLeft = stopTimeMillis - lastTickStart;

                    if (millisLeft <= 0) {
                        onFinish();
                    } else if (millisLeft < countDownInterval) {
                        onTick(millisLeft);
                        sendMessageDelayed(obtainMessage(MSG), millisLeft);
                    } else {
                        onTick(millisLeft);

                        // take into account user's onTick taking time to execute
                        long delay = lastTickStart + countDownInterval - SystemClock.elapsedRealtime();

                        // special case: user's onTick took more than interval to
                        // complete, skip to next interval
                        while (delay < 0) delay += countDownInterval;

                        sendMessageDelayed(obtainMessage(MSG), delay);
                    }
                }
                else if (msg.what == MSG_PAUSED) {
                    pauseTimeMillis = SystemClock.elapsedRealtime();
                    // Reports the time remaining at the moment of pausing. resume uses
                    // pauseTimeMillis to extend the end time.
                    onPaused(stopTimeMillis - SystemClock.elapsedRealtime());
                }
            }
        }

    };

}
