/*
 * Plays a rise-then-fall "star" animation on views added to a RelativeLayout. A worker thread
 * started in onActivityCreated loops while running is true: it waits on playLock whenever
 * pendingCount is not positive, then decrements the count and posts processNextStar to the main
 * thread. That step polls starQueue and calls playRise, which adds a new star view to the tail of
 * animatingViews and, when the rise finishes, calls playFall. playFall animates the oldest star
 * view toward endX/endY, notifies callback and then removes the view. The running flag and
 * pendingCount are shared between the worker and the caller threads, while stopThread ends the
 * loop by clearing running, waking both locks and interrupting the thread.
 */
package com.zaltatro.fanxing.liveroom.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing.util.ViewAnimationUtil;

import java.util.Deque;
import java.util.LinkedList;
import java.util.concurrent.LinkedBlockingQueue;

public class LiveRoomPlayStarAnimationFragment extends BaseFragment {
    /**
     * playLock is what the worker waits on between stars; stopThread notifies both this lock and
     * starLock so that no waiter stays blocked.
     */
    private final Object playLock = new Object();
    private final Object starLock = new Object();
    /**
     * Read by the worker loop on every pass; the loop exits once this is false.
     */
    private boolean running = false;
    /** 动画线程 */
    private Thread animThread = null;
    /** 等待执行的动画数量 */
    private int pendingCount = 0;
    /** 下一个星星的坐标位置 */
    private LinkedBlockingQueue<StarParams> starQueue = new LinkedBlockingQueue<StarParams>();

    // 正在执行动画的星星View
    private Deque<ImageViewCompat> animatingViews = null;
    private RelativeLayout rootLayout = null;

    public LiveRoomPlayStarAnimationFragment() {
        // 引用 Hack 类（热修复）
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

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
        this.startThread();
    }

    @Override
    public void onDetach() {
        this.stopThread();
        super.onDetach();
    }

    private void initViews(View view) {
        animatingViews = new LinkedList<ImageViewCompat>();
        this.rootLayout = (RelativeLayout) view.findViewById(R.id.send_star_anim_root_layout);
    }

    private void startThread() {
        // A second thread is started only after the previous one has finished and reset animThread
        // to null at the end of its run.
        if (this.animThread == null) {
            this.running = true;
            this.animThread = createWorkerThread();
            this.animThread.start();
        }
    }

    private void stopThread() {
        // running is cleared before the notify. A woken worker still decrements the count and
        // posts one processNextStar before it re-checks the loop; with an empty queue, poll
        // returns null and playRise does nothing.
        this.running = false;
        synchronized (this.playLock) {
            this.playLock.notifyAll();
        }

        synchronized (this.starLock) {
            this.starLock.notifyAll();
        }

        if (this.animThread != null) {
            // The interrupt breaks a wait that is in progress; the InterruptedException is
            // swallowed inside the loop, which then re-checks running.
            this.animThread.interrupt();
        }
    }

    private Thread createWorkerThread() {
        return new Thread() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void run() {
                while (running) {
                    // 当等待数量等于0时，则等待通知，否则直接开始执行

                    // 当前等待数量为 0时，就开始暂停此线程
                    if (pendingCount <= 0) {
                        // Object.wait must be called while holding the monitor of the lock object,
                        // or it throws IllegalMonitorStateException.
                        synchronized (playLock) {
                            try {
                                playLock.wait();
                            } catch (Exception e) {
                            }
                        }
                    }

                    // Each pass consumes one pending star, whether the thread woke from a notify
                    // or never waited.
                    pendingCount--;

                    // 处理队列中的下一条
                    processNextStar();
                }

                // Clearing the reference lets a later startThread create a fresh worker.
                animThread = null;
            }
        };
    }

    /**
     * Holds the start coordinates and a type for one star. Types 2 and 3 use absolute Y values,
     * and every other type uses fractions of the parent's height.
     */
    public class StarParams {
        float startX;
        float startY;
        int starType;
    }

    /**
     * The rise ends at this scale and the fall starts from it, so the star's size carries over
     * between the two stages. rotateDegrees is shared the same way.
     */
    float maxScale = 2.0f;

    float rotateDegrees = 100.0f;

    // 转换器位移的百分比
    float offsetRatio = 0.45f;

    /**
     * For types other than 2 and 3, the rise moves from the parent's bottom (1.0) up to 0.3 of its
     * height, and the fall starts from that same 0.3.
     */
    float altRatio = 0.3f;

    /**
     * endX and endY are the absolute target of every fall.
     */
    float endX;

    float endY;

    /**
     * 播放下一动画
     */
    protected void processNextStar() {
        // 在主线程派发事件
        Handler handler = new Handler(Looper.getMainLooper());
        // The Handler is bound to the main looper because this runs on the worker thread.
        // postAtFrontOfQueue places the runnable ahead of main-thread messages that are already
        // pending.
        handler.postAtFrontOfQueue(new Runnable() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void run() {
                // poll returns null on an empty queue, and playRise then returns without adding a
                // view.
                StarParams pos = starQueue.poll();
                playRise(pos);
            }
        });
    }

    public void playRise(final StarParams params) {
        if (params == null) {
            return;
        }

        final float startX = params.startX;
        final float startY = params.startY;
        final int starType = params.starType;

        // The true argument makes all four child animations share the set's interpolator.
        final AnimationSet animSet = new AnimationSet(true);
        /**
         * 第1段动画: 淡入、位移、放大、旋转
         */
        AlphaAnimation alphaAnim = new AlphaAnimation(0.10f, 1.0f);
        alphaAnim.setDuration(800);

        // 动画类型变化转换器
        final BezierTranslateAnimation transAnim;

        // Types 2 and 3 build the same rise: X stays at startX and Y goes from startY to
        // offsetRatio times startY. For example, startY 400 ends at 180, and the fall starts from
        // that same 180.
        if (starType == 2)
        {
            transAnim = new BezierTranslateAnimation(ScaleAnimation.ABSOLUTE, // 起始X相对类型
                    startX, ScaleAnimation.ABSOLUTE, startX, // 结束X相对类型和值
                    ScaleAnimation.ABSOLUTE, startY, ScaleAnimation.ABSOLUTE, offsetRatio * startY);
        } else if (starType == 3)
        {
            transAnim = new BezierTranslateAnimation(ScaleAnimation.ABSOLUTE, // 起始X相对类型
                    startX, ScaleAnimation.ABSOLUTE, startX, // 结束X相对类型和值
                    ScaleAnimation.ABSOLUTE, startY, ScaleAnimation.ABSOLUTE, offsetRatio * startY);
        } else {
            transAnim = new BezierTranslateAnimation(ScaleAnimation.ABSOLUTE, // 起始X相对类型
                    startX, ScaleAnimation.ABSOLUTE, startX, // 结束X相对类型和值
                    ScaleAnimation.RELATIVE_TO_PARENT, 1.f, ScaleAnimation.RELATIVE_TO_PARENT, altRatio);
        }

        transAnim.setDuration(800);

        // 放大缩小动画
        ScaleAnimation scaleAnim = new ScaleAnimation(1.0f, maxScale, 1.0f, maxScale, ScaleAnimation.RELATIVE_TO_SELF,
                0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);

        scaleAnim.setDuration(800);

        // 旋转动画
        RotateAnimation rotateAnim = new RotateAnimation(0, rotateDegrees, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);

        rotateAnim.setDuration(800);

        animSet.addAnimation(scaleAnim);
        animSet.addAnimation(rotateAnim);
        animSet.addAnimation(alphaAnim);
        animSet.addAnimation(transAnim);

        // 保持位移效果
        animSet.setFillAfter(true);

        // 创建个ImageView
        final ImageViewCompat starView = new ImageViewCompat(mActivity);

        // 设置图片
        starView.setImageResource(R.drawable.fx_liveroom_icon_star);

        // 将图片添加进去
        this.rootLayout.addView(starView);

        // 增加到正在使用中
        this.animatingViews.addLast(starView);

        ViewAnimationUtil.startAnimationWithCallback(starView, animSet, new ViewAnimationUtil.AnimationCallback() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onComplete() {
                playFall(params);
            }
        });
    }

    public void playFall(StarParams params) {
        final float startX = params.startX;
        final float startY = params.startY;
        final int starType = params.starType;
        // The fall takes 500 ms by default and 800 ms for type 3.
        long duration = 500;

        if (starType == 3)
        {
            duration = 800;
        }

        final AnimationSet animSet = new AnimationSet(true);

        BezierTranslateAnimation transAnim;
        // 动画类型变化转换器
        if (starType == 2)
        {
            transAnim = new BezierTranslateAnimation(ScaleAnimation.ABSOLUTE, // 起始X相对类型
                    startX, ScaleAnimation.ABSOLUTE, endX, // 结束X相对类型和值
                    ScaleAnimation.ABSOLUTE, startY * offsetRatio, ScaleAnimation.ABSOLUTE, endY);
        } else if (starType == 3)
        {
            transAnim = new BezierTranslateAnimation(ScaleAnimation.ABSOLUTE, // 起始X相对类型
                    startX, ScaleAnimation.ABSOLUTE, endX, // 结束X相对类型和值
                    ScaleAnimation.ABSOLUTE, startY * offsetRatio, ScaleAnimation.ABSOLUTE, endY);
        } else {
            transAnim = new BezierTranslateAnimation(ScaleAnimation.ABSOLUTE, // 起始X相对类型
                    startX, ScaleAnimation.ABSOLUTE, endX, // 结束X相对类型和值
                    ScaleAnimation.RELATIVE_TO_PARENT, altRatio, ScaleAnimation.ABSOLUTE, endY);
        }

        transAnim.setDuration(duration);

        // Shrinks from maxScale, where the rise ended, down to 0.2 around the view's centre.
        final ScaleAnimation scaleAnim = new ScaleAnimation(maxScale, 0.2f, maxScale, 0.2f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        scaleAnim.setDuration(duration);

        RotateAnimation rotateAnim = new RotateAnimation(rotateDegrees, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);

        rotateAnim.setDuration(duration);

        animSet.addAnimation(scaleAnim);
        animSet.addAnimation(rotateAnim);
        animSet.addAnimation(transAnim);
        // No fill is kept, because the view is removed once the fall completes.
        animSet.setFillAfter(false);

        // 取出最早加入的星星View，动画结束后移除
        final ImageViewCompat starView = this.animatingViews.pollFirst();
        // If no animating view is left, no fall is played for these params.
        if (starView != null) {
            ViewAnimationUtil.startAnimationWithCallback(starView, animSet, new ViewAnimationUtil.AnimationCallback() {
                @Override
                public void onComplete() {
                    ViewAnimationUtil.clearFinishedAnimation(starView);
                    // 完成后的事件
                    if (callback != null) {
                        callback.onComplete();
                    }

                    // 异步移除View
                    Handler handler = new Handler();
                    handler.post(new Runnable() {
                        {
                            if (SupportConfig.hackEnabled) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public void run() {
                            rootLayout.removeView(starView);
                        }
                    });
                }
            });
        }
    }

    /**
     * Notified once after each finished fall, when it is not null.
     */
    private ViewAnimationUtil.AnimationCallback callback;
}
