/*
 * Background loop that keeps advancing the shared angle in RotateAngleHolder and pushes each value
 * to one avatar view through the view's message queue. It runs until stopRequested becomes true,
 * and rotateTo jumps the view and holder to a given angle while cancelling any queued update.
 */
package com.zaltatro.ringtone.rotate;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.ringtone.widget.KGRingMakeAvatarImageView;

public class RotateRunnable implements Runnable {
    private volatile boolean stopRequested = false;
    private final KGRingMakeAvatarImageView avatarView;
    private Runnable angleUpdater;
    private boolean paused;

    public RotateRunnable(KGRingMakeAvatarImageView rotateSimpleDraweeView) {
        this.avatarView = rotateSimpleDraweeView;
        // Reads the holder when it finally runs on the view's thread, so it shows the latest angle
        // rather than the one current at posting time.
        angleUpdater = new Runnable() {
            @Override
            public void run() {
                avatarView.setRotateAngle(RotateAngleHolder.getAngle());
            }
        };
    }

    public void setStopRequested(boolean requested) {
        if (LogUtil.DEBUG) {
            LogUtil.logMessage("cwt log RotateRunnable 设置停止" + requested);
        }
        stopRequested = requested;
        if (requested == false) {
            paused = false;
        }
    }

    public void rotateTo(float angle) {
        avatarView.removeCallbacks(angleUpdater);
        avatarView.setRotateAngle(angle);
        RotateAngleHolder.setAngle(angle);

    }

    public boolean isPaused() {
        return paused;
    }

    @Override
    public void run() {
        // Locking on the view makes a second run for the same view wait until the first loop
        // exits.
        synchronized (this.avatarView) {
            if (LogUtil.DEBUG) {
                LogUtil.logWithTag("cwt log", "开始旋转线程");
            }
            // stopRequested is volatile, so another thread's write is seen here.
            while (!stopRequested) {
                if (!isPaused()) {
                    // Each step adds 0.504 degrees, then sleeps 42 ms, about 12 degrees per
                    // second; for example 359.8 becomes 360.304, which is over 360 and wraps to
                    // 0.304.
                    RotateAngleHolder.setAngle(RotateAngleHolder.getAngle() + 0.504f);
                    if (RotateAngleHolder.getAngle() > 360) {
                        RotateAngleHolder.setAngle(RotateAngleHolder.getAngle() - 360);
                    }
                    avatarView.post(angleUpdater);
                    avatarView.postInvalidate();
                    try {
                        Thread.sleep(42);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (LogUtil.DEBUG)
                LogUtil.logWithTag("cwt log", "停止旋转线程");
        }
    }
}
