/*
 * Spins two avatar views from one worker: a single-thread executor runs a RotateRunnable that
 * animates only the first view, while setAngleOnBoth jumps both views at once. startRotation
 * queues the task 30 ms later through the first view, and stopRotation flags the task and shuts
 * the executor down, so later starts post a runnable that does nothing.
 */
package com.zaltatro.ringtone.rotate;

import com.zaltatro.ringtone.widget.KGRingMakeAvatarImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class RotateController {
    private KGRingMakeAvatarImageView avatarA;
    private KGRingMakeAvatarImageView avatarB;
    private RotateRunnable rotateTask;

    public RotateController(KGRingMakeAvatarImageView rotateSimpleDraweeView, KGRingMakeAvatarImageView hadRotateSimpleDraweeView) {
        this.avatarA = rotateSimpleDraweeView;
        avatarB = hadRotateSimpleDraweeView;
        executor = Executors.newFixedThreadPool(1);
        rotateTask = new RotateRunnable(avatarA);
    }

    /**
     * rotateTo also cancels a queued update and stores the angle in the shared holder, so a
     * running loop continues from this angle.
     */
    public void setAngleOnBoth(float angle) {
        avatarA.setRotateAngle(angle);
        rotateTask.rotateTo(angle);
        avatarB.setRotateAngle(angle);
    }

    public void pauseRotation() {
        rotateTask.setStopRequested(true);
    }

    public void startRotation(float startAngle) {
        // Starts only when no worker is busy; while the loop runs, repeat calls change nothing,
        // including the stop flag.
        if (((ThreadPoolExecutor) executor).getActiveCount() == 0) {
            rotateTask.setStopRequested(false);
            RotateAngleHolder.setPaused(false);
            avatarA.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (executor != null && !executor.isShutdown())
                        executor.execute(rotateTask);
                }
            }, 30);
        }
    }

    public void stopRotation() {
        if (executor != null) {
            executor.shutdown();
        }
        if (rotateTask != null) {
            rotateTask.setStopRequested(true);
        }
    }

    private ExecutorService executor;
}
