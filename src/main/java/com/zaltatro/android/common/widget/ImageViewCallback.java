package com.zaltatro.android.common.widget;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Puts a picture that {@link AsyncImageLoader} fetched into its view, unless the view has been
 * given another picture's address (its tag) since.
 */
public class ImageViewCallback implements AsyncImageLoader.ImageCallback {

    private final ImageView view;

    public ImageViewCallback(ImageView view) {
        this.view = view;
    }

    /** The view the picture goes into. */
    protected ImageView getTargetView() {
        return view;
    }

    @Override
    public void imageLoaded(Bitmap bitmap, String imageUrl) {
        if (bitmap != null && imageUrl != null && imageUrl.equals(view.getTag())) {
            view.setImageBitmap(bitmap);
        }
    }
}
