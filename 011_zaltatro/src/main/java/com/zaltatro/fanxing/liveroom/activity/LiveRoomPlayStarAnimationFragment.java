/*
 * Plays a star-sent animation once per request, one at a time, using a worker thread and the main
 * thread. markViewReady adds to a pending counter under countLock, and the worker waits on that
 * counter and takes one request at a time. It posts each play to the main looper, then waits on
 * frameLock up to 3000 ms, the animation's length, before taking the next. Starting happens in
 * onActivityCreated and stopping in onDetach; stopping clears running, wakes both waits and
 * interrupts the worker so it exits without further plays.
 */
package com.zaltatro.fanxing.liveroom.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing.util.AndroidUtil;
import com.zaltatro.fanxing.util.AnimationUtil;

/**
 * 送星成功动画
 */
public class LiveRoomPlayStarAnimationFragment extends BaseFragment {
    /**
     * countLock guards pendingCount and wakes the worker when work arrives; frameLock is only used
     * to cut short the pause between plays.
     */
    private Object countLock = new Object();
    private Object frameLock = new Object();
    /**
     * running is read by the worker thread without being volatile; pendingCount is guarded by
     * countLock.
     */
    private boolean running = false;
    /**
     * Non-null while a worker exists; the worker sets it back to null on exit so a later start can
     * create a new one.
     */
    private Thread animThread = null;
    private int pendingCount = 0;

    private View starImage = null;
    /**
     * Screen-height fraction target for the star's end point; 0 or less means use the default.
     */
    private int topPosition = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fx_liveroom_send_star_success_fragment, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        startAnimThread();
    }

    @Override
    public void onDetach() {
        stopAnimThread();
        super.onDetach();
    }

    private void initViews(View view) {
        starImage = view.findViewById(R.id.send_star_success_img);
    }

    public void setTopPosition(int topPos) {
        topPosition = topPos;
    }

    private void startAnimThread() {
        // The null check keeps a second call from starting a second worker while one is still
        // running.
        if (animThread == null) {
            running = true;
            animThread = createAnimThread();
            animThread.start();
        }
    }

    private void stopAnimThread() {
        // running is cleared before the notifications so each woken wait sees it false and the
        // loop ends.
        running = false;
        synchronized (countLock) {
            countLock.notifyAll();
        }
        synchronized (frameLock) {
            frameLock.notifyAll();
        }

        if (animThread != null) {
            animThread.interrupt();
        }

        starImage.setVisibility(View.GONE);
    }

    /**
     * Requests are counted only while isViewReady() returns true; three calls queue three plays.
     */
    public void markViewReady() {
        if (isViewReady()) {
            synchronized (countLock) {
                pendingCount++;
                countLock.notifyAll();
            }
        }
    }

    private Thread createAnimThread() {
        return new Thread() {
            public void run() {
                while (running) {
                    // The wait can also end on a stop notification or an interrupt, so the loop
                    // leaves without a play once running is false.
                    synchronized (countLock) {
                        // Loops on the condition because wait can return early; stays asleep while
                        // no request is pending.
                        while (running && pendingCount <= 0) {
                            try {
                                countLock.wait();
                            } catch (Exception e) {
                            }
                        }
                        if (!running) {
                            break;
                        }
                        // One request is consumed per play, so pending requests play back to back
                        // rather than merging.
                        pendingCount--;
                    }

                    postPlayAnimation();

                    try {
                        synchronized (frameLock) {
                            // Paces plays by the 3000 ms animation length; stopAnimThread's notify
                            // on frameLock ends the pause early.
                            frameLock.wait(3000);
                        }
                    } catch (Exception e) {
                    }
                }

                animThread = null;
            }
        };
    }

    protected void postPlayAnimation() {
        // The animation must run on the main thread; posting to the front makes it start ahead of
        // other queued UI work.
        new Handler(Looper.getMainLooper()).postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                // A play posted just before a stop is skipped because running is checked again on
                // the main thread.
                if (running) {
                    playStarAnimation();
                }
            }
        });
    }

    private void playStarAnimation() {
        AnimationSet animSet = new AnimationSet(true);
        animSet.setDuration(3000);
        RotateAnimation rotAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotAnimation.setDuration(500);
        animSet.addAnimation(rotAnimation);

        float toYValue = 0.46f;
        // With topPosition 460 on a 1000-pixel screen, toYValue is 0.46; if either value is 0 or
        // less, the 0.46 default is kept.
        int screenHeight = AndroidUtil.getScreenHeight(activity);
        if (topPosition > 0 && screenHeight > 0) {
            toYValue = topPosition / (float)screenHeight;
        }
        BezierAnimation arcAnimation = new BezierAnimation(Animation.RELATIVE_TO_PARENT, 0.6f, Animation.RELATIVE_TO_PARENT, 0.08f, Animation.RELATIVE_TO_PARENT, 0.85f, Animation.RELATIVE_TO_SELF, toYValue);
        arcAnimation.setDuration(3000);
        animSet.addAnimation(arcAnimation);
        arcAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clearing and hiding at the end of the arc leaves the star invisible between
                // plays.
                AnimationUtil.clearAnimation(starImage);
                starImage.setVisibility(View.GONE);
            }
        });
        starImage.setVisibility(View.VISIBLE);
        starImage.startAnimation(animSet);    //开始动画
    }
}
