/*
 * Static helpers that play an enter or exit animation, loaded from a resource id, on a view. A
 * call is skipped when the view is already in the target state or still animating. showView makes
 * the view visible as soon as its animation starts, while hideView sets it to GONE only when its
 * animation ends. Each fires an optional AnimationEndCallback at the end, and the shorter
 * overloads pass a null callback.
 */
package com.zaltatro.fanxing.liveroom.gift;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * 类名称: AnimationHelper<br/>
 * 类描述: 动画帮助类<br/>
 */
public class AnimationHelper
{
    public interface AnimationEndCallback
    {
        public void onAnimationEnd2();
    }

    public static boolean isAnimating(View view)
    {
        // True while an animation is attached and has not finished; a view with no animation
        // counts as idle.
        return view.getAnimation() != null && view.getAnimation().hasEnded() == false;
    }

    public static void showView(final Context context, final View view, final int shownAnimationId)
    {
        showView(context, view, shownAnimationId, null);
    }

    public static void showView(final Context context, final View view, final int shownAnimationId,
            final AnimationEndCallback callback)
    {
        // isShown also checks the ancestors and attachment, so a VISIBLE view under a hidden
        // parent still gets the show animation.
        if (view.isShown() || isAnimating(view))
        {
            return;
        }
        else
        {
            Animation showAnimation = AnimationUtils.loadAnimation(context, shownAnimationId);
            showAnimation.setAnimationListener(new Animation.AnimationListener()
            {
                @Override
                public void onAnimationStart(Animation animation)
                {
                }

                @Override
                public void onAnimationRepeat(Animation animation)
                {
                }

                @Override
                public void onAnimationEnd(Animation animation)
                {
                    if (callback != null)
                    {
                        callback.onAnimationEnd2();
                    }
                }
            });
            view.startAnimation(showAnimation);
            // Visibility is set right after startAnimation, so the view is drawn from the
            // animation's first frame rather than only after it ends.
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void hideView(final Context context, final View view, final int hideAnimationId)
    {
        hideView(context, view, hideAnimationId, null);
    }

    public static void hideView(final Context context, final View view, final int hideAnimationId,
            final AnimationEndCallback callback)
    {
        // Only a shown, idle view is hidden; in every other case the call is silently ignored and
        // no callback fires.
        if (view.isShown() && !isAnimating(view))
        {
            Animation hideAnimation = AnimationUtils.loadAnimation(context, hideAnimationId);
            hideAnimation.setAnimationListener(new Animation.AnimationListener()
            {
                @Override
                public void onAnimationStart(Animation animation)
                {
                }

                @Override
                public void onAnimationRepeat(Animation animation)
                {
                }

                @Override
                public void onAnimationEnd(Animation animation)
                {
                    // GONE is applied at the end rather than the start, so the exit animation
                    // stays visible while it plays; the callback runs after the view is gone.
                    view.setVisibility(View.GONE);
                    if (callback != null)
                    {
                        callback.onAnimationEnd2();
                    }
                }
            });
            view.startAnimation(hideAnimation);
        }
    }
}
