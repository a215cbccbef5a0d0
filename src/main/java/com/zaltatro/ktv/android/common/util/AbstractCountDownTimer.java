package com.zaltatro.ktv.android.common.util;

import android.os.Handler;
import android.os.Message;

public abstract class AbstractCountDownTimer {
    /**
     * Total duration of the countdown in millis.
     */
    private long millisInFuture;

    /**
     * The interval in millis that the user receives callbacks
     */
    private final long countDownInterval;

    private long remainingTime;

    /**
     * The Handler binds to the looper of the thread that constructs this timer, so the timer must
     * be created on a thread with a looper. All callbacks run on that thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            synchronized (AbstractCountDownTimer.this) {
                if (msg.what == 1) {
                    // Each tick subtracts a full interval from the remaining time, not real
                    // elapsed time, so handler latency makes the countdown run longer than
                    // millisInFuture.
                    remainingTime -= countDownInterval;
                    if (remainingTime <= 0) {
                        onFinish();
                    } else if (remainingTime < countDownInterval) {
                        // no tick, just delay until done
                        sendMessageDelayed(obtainMessage(MSG_COUNT_TIME), remainingTime);
                    } else {
                        // Percent is elapsed over total times 100, e.g. total 10000, remaining
                        // 7000 gives 30. Multiplying before dividing keeps integer precision. A
                        // millisInFuture of 0 never reaches here because start() finishes first.
                        onTick(remainingTime, new Long(( (millisInFuture - remainingTime) * 100) / millisInFuture).intValue());

                        sendMessageDelayed(obtainMessage(MSG_COUNT_TIME), countDownInterval);
                    }
                } else if (msg.what == 2) {

                }
            }
        }
    };

    private static final int MSG_COUNT_TIME = 1;

    private static final int MSG_PAUSE = 2;

    /**
     * @param millisInFuture The number of millis in the future from the call to {@link #start()} until the countdown is done and {@link #onFinish()} is called.
     * @param countDownInterval The interval along the way to receive {@link #onTick(long, int)} callbacks.
     */
    public AbstractCountDownTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
        this.remainingTime = millisInFuture;
    }

    /**
     * Cancel the countdown.
     */
    public final void cancel() {
        // Cancel leaves remainingTime as it is. A later start() or resume() continues from the
        // remaining time, not from millisInFuture.
        handler.removeMessages(MSG_COUNT_TIME);
        handler.removeMessages(MSG_PAUSE);

    }

    /**
     * Resume the countdown.
     */
    public final void resume() {
        handler.removeMessages(MSG_PAUSE);
        // The message goes to the front of the queue, so after a resume the next decrement happens
        // at once, not after a full interval.
        handler.sendMessageAtFrontOfQueue(handler.obtainMessage(MSG_COUNT_TIME));

    }

    /**
     * Pause the countdown.
     */
    public final void pause() {
        // Removing the pending tick is what stops the countdown. remainingTime keeps its value, so
        // resume() continues from there.
        handler.removeMessages(MSG_COUNT_TIME);
        handler.sendMessageAtFrontOfQueue(handler.obtainMessage(MSG_PAUSE));

    }

    /**
     * Start the countdown.
     */
    public synchronized final AbstractCountDownTimer start() {
        // A non-positive duration finishes immediately and synchronously, without posting any
        // message.
        if (remainingTime <= 0) {
            onFinish();
        } else {
            // The first tick fires one interval after start, so no tick is delivered at time zero.
            handler.sendMessageDelayed(handler.obtainMessage(MSG_COUNT_TIME), countDownInterval);
        }
        return this;
    }

    /**
     * Callback fired on regular interval.
     * 
     * @param millisUntilFinished The amount of time until finished.
     * @param percent The percent : 0 -- 100
     */
    public abstract void onTick(long millisUntilFinished, int percent);

    /**
     * Callback fired when the time is up.
     */
    public abstract void onFinish();

}
