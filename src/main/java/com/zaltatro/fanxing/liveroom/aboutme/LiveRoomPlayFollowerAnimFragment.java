/*
 * Plays a two-stage follow animation on one image. postAnimation puts the fly-in at the front of
 * the main looper's queue, the fly-in's completion callback starts the fly-out, and the fly-out's
 * completion hides the image and calls finishListener. Callers set the start point with
 * setStartPosition before playAnimation, and the view must exist first because both stages use
 * followerImage. moveRatio and maxScale link the stages, so the fly-out begins at the y position
 * and scale where the fly-in ends, and endX and endY give the fly-out's target.
 */
package com.zaltatro.fanxing.liveroom.aboutme;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing.liveroom.activity.BezierTranslateAnimation;
import com.zaltatro.fanxing.util.ViewAnimationUtil;
import com.zaltatro.fanxing.util.ViewAnimationUtil.AnimationCallback;

/**
 * 播放关注动画
 */
public class LiveRoomPlayFollowerAnimFragment
        extends BaseFragment {

    // 动画的View
    private View followerImage = null;

    // 结束回调监听
    private AnimationCallback finishListener;

    /**
     * Target point of the fly-out; package-visible and read only when the fly-out starts.
     */
    float endX;
    float endY;
    /**
     * The fly-in scales from 1 up to this value, and the fly-out scales down from it to 0.2.
     */
    float maxScale = 2.0f;
    /**
     * Fraction of startY where the fly-in stops; for startY 1000 it stops at 450.
     */
    float moveRatio = 0.45f;
    // 开始坐标
    int startX;
    int startY;

    public LiveRoomPlayFollowerAnimFragment() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fx_liveroom_play_follower_anim_fragment, null);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        followerImage = view.findViewById(R.id.follower_img);
    }

    /**
     * 设置结束监听
     */
    public void setFinishListener(AnimationCallback listener) {
        finishListener = listener;
    }

    /**
     * 设置开始位置
     */
    public void setStartPosition(int x, int y) {
        this.startX = x;
        this.startY = y;
    }

    /**
     * 开始播放动画
     */
    public void playAnimation() {
        // Reads startX and startY as they are now, so setStartPosition must come first; unset int
        // fields are 0.
        postAnimation(startX, startY);
    }

    /**
     * post一个动画
     */
    protected void postAnimation(int startX, int startY) {
        // A new Handler on the main looper lets this be called from any thread, and
        // postAtFrontOfQueue runs the fly-in ahead of messages already queued there.
        Handler uiHandler = new Handler(Looper.getMainLooper());
        final int x = startX;
        final int y = startY;
        uiHandler.postAtFrontOfQueue(new Runnable() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void run() {
                playFlyInAnimation(x, y);
            }
        });
    }

    /**
     * 播放“飞入”动画，完成时继续播放“飞出”动画
     */
    public void playFlyInAnimation(int startX, int startY) {
        final int x = startX;
        final int y = startY;
        // 动画集合
        AnimationSet animationSet = new AnimationSet(true);
        // 透明动画 (alpha 0.1->1.0)
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
        // All three parts last 800 ms and run together in one set that shares its interpolator, as
        // AnimationSet(true) specifies.
        alphaAnimation.setDuration(800);
        // 位移动画
        BezierTranslateAnimation translateAnimation = new BezierTranslateAnimation(Animation.ABSOLUTE,
                startX,
                Animation.ABSOLUTE,
                startX,
                Animation.ABSOLUTE,
                startY,
                Animation.ABSOLUTE,
                startY * moveRatio);
        // The translate keeps x at startX and takes y from startY to startY * moveRatio.
        translateAnimation.setDuration(800);
        // 缩放动画
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f,
                maxScale,
                1.0f,
                maxScale,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f);
        // Scaling pivots on the view's center (0.5 of its own width and height), growing it from
        // 1x to maxScale.
        scaleAnimation.setDuration(800);

        // The fill-after set below holds the enlarged, raised, opaque end state until the fly-out
        // replaces the animation.
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(translateAnimation);
        // 保持动画结束后的状态
        animationSet.setFillAfter(true);
        // 显示动画图标
        followerImage.setVisibility(View.VISIBLE);
        // 播放“飞入”动画，完成时继续播放“飞出”动画
        ViewAnimationUtil.startAnimationWithCallback(followerImage, animationSet, new AnimationCallback() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onComplete() {
                // x and y are the original start point; the fly-out works out its own start y from
                // them.
                playFlyOutAnimation(x, y);
            }

        });
    }

    /**
     * 播放“飞出”动画
     */
    public void playFlyOutAnimation(int startX, int startY) {
        // 动画集合
        AnimationSet animationSet = new AnimationSet(true);
        // Starts at startX and startY * moveRatio, where the fly-in ended, and moves to (endX,
        // endY) in 500 ms.
        BezierTranslateAnimation translateAnimation = new BezierTranslateAnimation(Animation.ABSOLUTE,
                startX,
                Animation.ABSOLUTE,
                endX,
                Animation.ABSOLUTE,
                startY * moveRatio,
                Animation.ABSOLUTE,
                endY);
        translateAnimation.setDuration(500);

        // Shrinks from maxScale, the fly-in's end scale, to 0.2 about the view's center.
        ScaleAnimation scaleAnimation = new ScaleAnimation(maxScale,
                0.2f,
                maxScale,
                0.2f,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f);
        scaleAnimation.setDuration(500);

        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(translateAnimation);
        followerImage.startAnimation(animationSet);
        // 动画结束后不保持最终状态
        animationSet.setFillAfter(false);

        ViewAnimationUtil.startAnimationWithCallback(followerImage, animationSet, new AnimationCallback() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onComplete() {
                // The animation is cleared and the image hidden before finishListener runs, so the
                // view is ready to play again; a null listener is skipped.
                ViewAnimationUtil.clearFinishedAnimation(followerImage);
                followerImage.setVisibility(View.GONE);
                if (finishListener != null) {
                    finishListener.onComplete();
                }
            }

        });
    }
}
