/*
 * Builds and starts two swap transitions between a front ViewGroup and a back ViewGroup, each read
 * as having at least two children. flipTransition turns the front away with Rotate3dAnimation2,
 * then a posted runnable hides it and turns the back in, while alpha animations reveal extra views
 * after 400 ms. slideTransition slides a marker to one of five slots, sends the front group along
 * a shrinking, fading Bézier arc, then fades in the back group's children one after another. In
 * both, a count above zero adds the second child's reveal and moves the caller's listener to that
 * last animation.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.animation;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class ViewAnimators {

    /**
     * Empty bodies for all three callbacks, so subclasses override only what they need.
     */
    public static class AnimationListenerAdapter implements Animation.AnimationListener {

        public AnimationListenerAdapter() {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * Children 0 and 1 of both groups are read here and captured by the listeners; getChildAt
     * returns null for a missing index, and the later setVisibility calls would then throw. The
     * first half uses reverse=true, so Z grows from 0 to depth as the front turns away.
     */
    public static void flipTransition(final ViewGroup frontGroup, final ViewGroup backGroup,
                                      final View fadeView, final View backFadeView,
                                      final View extraView, final int count,
                                      final float fromDegrees, final float toDegrees,
                                      final float depth, final float pivotX, final float pivotY, final AnimationListenerAdapter listener) {
        Rotate3dAnimation2 rotation = new Rotate3dAnimation2(fromDegrees, toDegrees, pivotX, pivotY, depth, true);
        rotation.setDuration(400);
        // fillAfter holds the front at its final angle until the runnable hides it.
        rotation.setFillAfter(true);


        final View frontFirst = frontGroup.getChildAt(0);
        final View frontSecond = frontGroup.getChildAt(1);

        final View backFirst = backGroup.getChildAt(0);
        final View backSecond = backGroup.getChildAt(1);
        rotation.setAnimationListener(new AnimationListenerAdapter() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Posting moves the visibility swap and the next animation start out of the end
                // callback and into a later message-loop pass.
                backGroup.post(new Runnable() {
                    {
                        if (SupportConfig.hackEnabled) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void run() {
                        frontGroup.setVisibility(View.INVISIBLE);
                        frontFirst.setVisibility(View.INVISIBLE);
                        frontSecond.setVisibility(View.INVISIBLE);
                        backGroup.setVisibility(View.VISIBLE);
                        backFirst.setVisibility(View.VISIBLE);
                        backGroup.requestFocus();
                        // The second half runs from -toDegrees to fromDegrees, for example -90 to
                        // 0 in the simple flip, so the back group turns in from the opposite edge;
                        // reverse=false makes Z shrink from depth to 0.
                        Rotate3dAnimation2 rotation = new Rotate3dAnimation2(-toDegrees, fromDegrees, pivotX, pivotY, depth, false);
                        rotation.setDuration(400);
                        rotation.setFillAfter(true);
                        rotation.setInterpolator(new DecelerateInterpolator());
                        backGroup.startAnimation(rotation);
                    }
                });

            }
        });
        // Each reveal fade waits 400 ms, the length of the first rotation, then runs for 450 ms;
        // its target is made VISIBLE in its own onAnimationStart.
        AlphaAnimation fadeViewAnimation = new AlphaAnimation(0.0f, 1.0f);
        fadeViewAnimation.setDuration(450);
        fadeViewAnimation.setStartOffset(400);
        fadeViewAnimation.setAnimationListener(new AnimationListenerAdapter() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onAnimationStart(Animation animation) {
                fadeView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // When count is zero or less there is no backSecond fade, so this animation
                // reports completion; otherwise backSecondAnimation does, and the listener is
                // called from only one of them.
                if (count <= 0 && listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }
        });

        AlphaAnimation backFadeViewAnimation = new AlphaAnimation(0.0f, 1.0f);
        backFadeViewAnimation.setDuration(450);
        backFadeViewAnimation.setStartOffset(400);
        backFadeViewAnimation.setAnimationListener(new AnimationListenerAdapter() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onAnimationStart(Animation animation) {
                backFadeView.setVisibility(View.VISIBLE);
            }
        });


        // A positive count also reveals extraView and the back group's second child, with the same
        // 400 ms offset.
        if (count > 0) {
            AlphaAnimation extraViewAnimation = new AlphaAnimation(0.0f, 1.0f);
            extraViewAnimation.setDuration(450);
            extraViewAnimation.setStartOffset(400);
            extraViewAnimation.setAnimationListener(new AnimationListenerAdapter() {
                {
                    if (SupportConfig.hackEnabled) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onAnimationStart(Animation animation) {
                    extraView.setVisibility(View.VISIBLE);
                }
            });
            extraView.startAnimation(extraViewAnimation);

            AlphaAnimation backSecondAnimation = new AlphaAnimation(0.0f, 1.0f);
            backSecondAnimation.setDuration(450);
            backSecondAnimation.setStartOffset(400);
            backSecondAnimation.setAnimationListener(new AnimationListenerAdapter() {
                {
                    if (SupportConfig.hackEnabled) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onAnimationStart(Animation animation) {
                    backSecond.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (listener != null) {
                        listener.onAnimationEnd(animation);
                    }
                }
            });
            backSecond.startAnimation(backSecondAnimation);
        }
        // All animations start in the same pass, so their 400 ms offsets line up with the
        // rotation's start.
        frontGroup.startAnimation(rotation);
        fadeView.startAnimation(fadeViewAnimation);
        backFadeView.startAnimation(backFadeViewAnimation);


    }


    /**
     * Rotates 0 to 90 degrees with no Z travel, pivoting at the front group's centre. The width/2
     * is integer division, so a width of 101 gives 50. An unlaid-out group has width 0, which puts
     * the pivot at the corner.
     */
    public static void flipTransitionSimple(ViewGroup frontGroup, ViewGroup backGroup,
                                            View fadeView, View backFadeView, View extraView, int count, final AnimationListenerAdapter listener) {
        flipTransition(frontGroup, backGroup, fadeView, backFadeView, extraView, count, 0, 90, 0f, frontGroup.getWidth() / 2, frontGroup.getHeight() / 2, listener);
    }

    public static void slideTransition(final ViewGroup frontGroup, final ViewGroup backGroup, final View slideView, final int count, int heightType, int order, AnimationListenerAdapter listener) {
        long duration;
        // Slots 0 and 4 get 270 ms, slots 1 and 3 get 250, and any other order gets 230, so moves
        // nearer the middle slot run shorter.
        if (order == 0 || order == 4) {
            duration = 270;
        } else if (order == 1 || order == 3) {
            duration = 250;
        } else {
            duration = 230;
        }
        // Example for order 0: duration 270, backgroundDelay 229 (270*0.85=229.5, truncated by the
        // cast), itemDelay 229+300+90=619 and extraDelay 869. The arc starts just before the slide
        // ends. The back group begins 90 ms after the 300 ms arc. The second child begins when the
        // 250 ms fade-in ends.
        long backgroundDelay = (long) (duration * 0.85);
        long itemDelay = backgroundDelay + 300 + 90;
        long extraDelay = itemDelay + 250;
        // Weight 5 splits the parent width into five equal slots.
        Animation slideOut = slideOutAnimation(slideView, duration, heightType, order, 5);
        Animation bezierSet = createBezierSet(frontGroup, 300, backgroundDelay, heightType);
        Animation animation;
        // The listener goes to whichever animation ends last: the translate-fade when count is
        // zero or less, otherwise the second child's fade ending at extraDelay+350.
        if (count > 0) {
            animation = createTranslateFadeIn(backGroup, 250, itemDelay, null);
        } else {
            animation = createTranslateFadeIn(backGroup, 250, itemDelay, listener);
        }
        slideView.startAnimation(slideOut);
        frontGroup.startAnimation(bezierSet);
        backGroup.startAnimation(animation);
        if (count > 0) {
            Animation item2 = createFadeIn(backGroup, 350, extraDelay, listener);
            // Child 1 must exist, because getChildAt returns null otherwise.
            backGroup.getChildAt(1).startAnimation(item2);
        }
    }

    /**
     * 相对父布局横向滑动到第 order 格的位置，结束后延时隐藏
     */
    private static Animation slideOutAnimation(final View view, long duration, int heightType, int order, int weight) {
        float toXDelta;
        float fromXDelta;
        // Slot centre as a fraction of parent width: p=0.2 and q=0.1, so order 2 gives 0.5. For
        // heightType 2 the path starts at -0.16 and the target shifts by the same amount;
        // otherwise it starts one parent width to the right (1).
        float p = 1 / (float) weight;
        float q = p / 2;
        if (heightType == 2) {
            toXDelta = p * order + q - 0.16f;
            fromXDelta = -0.16f;
        } else {
            toXDelta = p * order + q;
            fromXDelta = 1;
        }
        // Y stays at an absolute 0, so the move is horizontal only.
        Animation slideOut = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromXDelta, Animation.RELATIVE_TO_PARENT, toXDelta, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
        slideOut.setInterpolator(new AccelerateInterpolator());
        slideOut.setFillAfter(true);
        slideOut.setDuration(duration);
        slideOut.setAnimationListener(new AnimationListenerAdapter() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(final Animation animation1) {
                // fillAfter holds the view at its slot. After 300 ms, clearAnimation drops that
                // held transform and the view is hidden.
                view.postDelayed(new Runnable() {
                    {
                        if (SupportConfig.hackEnabled) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void run() {
                        view.clearAnimation();
                        view.setVisibility(View.INVISIBLE);
                    }
                }, 300);
            }
        });
        return slideOut;
    }


    /**
     * Runs fade to transparent, shrink to 0.3 around the group's centre, and a Bézier path
     * together for duration after offsetTime. The end point lies 1.7 of the group's own width away
     * and 0.9 of its height up. heightType 2 flies right with controlX 0.85; otherwise it flies
     * left with controlX -0.935. controlY -1.44 lifts the arc above both ends.
     */
    public static Animation createBezierSet(final ViewGroup group, long duration, long offsetTime, int heightType) {
        float endX;
        float controlX;
        float controlY;
        if (heightType == 2) {
            endX = 1.7f;
            controlX = endX * 0.5f;
            controlY = -0.9f * 1.6f;
        } else {
            endX = -1.7f;
            controlX = endX * 0.55f;
            controlY = -0.9f * 1.6f;
        }
        BezierTranslateAnimation bezierTranslateAnimation = new BezierTranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, endX, TranslateAnimation.RELATIVE_TO_SELF, controlX,
                TranslateAnimation.RELATIVE_TO_SELF, controlY,
                TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, -0.9f);
        bezierTranslateAnimation.setDuration(duration);


        AlphaAnimation alpha = new AlphaAnimation(1f, 0.0f);
        alpha.setDuration(duration);


        float pivotX = group.getWidth() / 2f;
        float pivotY = group.getHeight() / 2f;
        // The pivot is taken from the group's current pixel size, so an unlaid-out group scales
        // toward (0, 0).
        ScaleAnimation scale = new ScaleAnimation(1, 0.3f, 1, 0.3f, pivotX, pivotY);
        scale.setDuration(duration);

        // With true, the three children share the set's interpolator, and the set's start offset
        // delays all of them.
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(alpha);
        animationSet.addAnimation(scale);
        animationSet.addAnimation(bezierTranslateAnimation);
        animationSet.setStartOffset(offsetTime);
        animationSet.setAnimationListener(new AnimationListenerAdapter() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The set has no fillAfter, so its transform is dropped at the end; hiding the
                // group and both children keeps it from reappearing at its start position.
                group.setVisibility(View.INVISIBLE);
                group.getChildAt(0).setVisibility(View.INVISIBLE);
                group.getChildAt(1).setVisibility(View.INVISIBLE);
            }
        });
        return animationSet;
    }

    /**
     * The group drops in from half its own height above while fading in. It and its first child
     * are made VISIBLE when the animation begins, and the optional listener is forwarded on end.
     */
    private static Animation createTranslateFadeIn(final ViewGroup group, long duration, long offsetTime, final AnimationListenerAdapter listener) {
        TranslateAnimation translate = new TranslateAnimation(Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f, TranslateAnimation.RELATIVE_TO_SELF, -0.5f
                , Animation.RELATIVE_TO_SELF, 0f);
        translate.setDuration(duration);
        AlphaAnimation alpha = new AlphaAnimation(0, 1.0f);
        alpha.setDuration(duration);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(translate);
        animationSet.addAnimation(alpha);
        animationSet.setStartOffset(offsetTime);
        animationSet.setAnimationListener(new AnimationListenerAdapter() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onAnimationStart(Animation animation) {
                group.setVisibility(View.VISIBLE);
                group.getChildAt(0).setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }
        });
        return animationSet;
    }


    /**
     * The caller starts this on child 1. At start it shows the group and that child, and on end it
     * forwards to the optional listener.
     */
    private static Animation createFadeIn(final ViewGroup group, long duration, long offsetTime, final AnimationListenerAdapter listener) {
        AlphaAnimation alpha = new AlphaAnimation(0, 1.0f);
        alpha.setDuration(duration);
        alpha.setStartOffset(offsetTime);
        alpha.setAnimationListener(new AnimationListenerAdapter() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onAnimationStart(Animation animation) {
                group.setVisibility(View.VISIBLE);
                group.getChildAt(1).setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }
        });

        return alpha;
    }


}
