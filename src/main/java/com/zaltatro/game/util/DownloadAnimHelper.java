package com.zaltatro.game.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

/**
 * Flies a copy of a game's icon from where its download was started to the download button of the
 * game centre's title bar. The game centre's screen hands in its title bar button and the
 * (hidden) images the copies are drawn with, and clears them when it closes.
 */
public class DownloadAnimHelper {

    public static View downloadTitleView;
    public static ImageView animImage;
    public static ImageView animImage1;
    public static ImageView animImage2;
    public static ImageView animImage3;

    private static int next;

    public static void playAnim(ImageView source) {
        ImageView[] images = { animImage, animImage1, animImage2, animImage3 };
        final ImageView image = images[next++ % images.length];
        if (image == null || source == null || downloadTitleView == null) {
            return;
        }
        int[] from = new int[2];
        int[] to = new int[2];
        int[] origin = new int[2];
        source.getLocationInWindow(from);
        downloadTitleView.getLocationInWindow(to);
        ((View) image.getParent()).getLocationInWindow(origin);
        image.setImageDrawable(source.getDrawable());
        image.setVisibility(View.VISIBLE);
        TranslateAnimation anim = new TranslateAnimation(from[0] - origin[0], to[0] - origin[0],
                from[1] - origin[1], to[1] - origin[1]);
        anim.setDuration(600);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                image.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        image.startAnimation(anim);
    }

    public static void reset() {
        downloadTitleView = null;
        animImage = null;
        animImage1 = null;
        animImage2 = null;
        animImage3 = null;
    }
}
