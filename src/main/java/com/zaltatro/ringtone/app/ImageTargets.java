package com.zaltatro.ringtone.app;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/** Image loads into a view: the loading picture at once, the bitmap when it arrives, else the error picture. */
public class ImageTargets {

    public static SimpleTarget<Bitmap> createTarget(final ImageView view, int loadingRes, final int errorRes) {
        view.setImageResource(loadingRes);
        return new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                view.setImageBitmap(resource);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                view.setImageResource(errorRes);
            }
        };
    }
}
