package com.zaltatro.framework.image.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.zaltatro.android.common.widget.AsyncImageLoader;
import com.zaltatro.common.constant.CommonConstants;

/**
 * A singer's picture by the singer's name: the one kept in the singers' picture folder
 * ({@code <name>.jpg}), or null when there is none (the page then shows its placeholder).
 */
public class SingerImageLoader {

    private final AsyncImageLoader loader;

    public SingerImageLoader(Context context) {
        loader = new AsyncImageLoader(context);
    }

    /** The picture at hand, or null; the callback hears of a picture that arrives later. */
    public Bitmap loadSingerImage(String singerName, ImageView view, AsyncImageLoader.ImageCallback callback) {
        if (TextUtils.isEmpty(singerName)) {
            return null;
        }
        return loader.loadImage(null, CommonConstants.SINGER_IMAGE_DIR + singerName + ".jpg", callback);
    }
}
