package com.zaltatro.common.volley.toolbox;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.ImageView;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;

/**
 * Volley's image request that also shapes the decoded picture: scaled down to width x height,
 * cut to a circle or given rounded corners and a border, made translucent and blurred.
 */
public class ShapedImageRequest extends ImageRequest {

    private final ImageLoader.Shape shape;
    private final int alpha;
    private final int blurRadius;

    /**
     * @param width       size the picture is scaled down to (0 = keep)
     * @param round       cut to a circle
     * @param borderColor colour of the border
     * @param borderWidth border width in pixels (0 = none)
     * @param radiusX     corner radius when not a circle
     * @param alpha       opacity 0..255 (255 = opaque)
     * @param blurRadius  box blur radius in pixels (0 = sharp)
     */
    public ShapedImageRequest(String url, Response.Listener<Bitmap> listener, int maxWidth, int maxHeight,
            int width, int height, boolean round, int borderColor, int borderWidth, float radiusX, float radiusY,
            int alpha, int blurRadius, Bitmap.Config config, Response.ErrorListener errorListener) {
        super(url, listener, maxWidth, maxHeight, ImageView.ScaleType.CENTER_INSIDE, config, errorListener);
        this.shape = new ImageLoader.Shape(round, radiusX, radiusY, borderColor, borderWidth, width, height);
        this.alpha = alpha;
        this.blurRadius = blurRadius;
    }

    @Override
    protected Response<Bitmap> parseNetworkResponse(NetworkResponse response) {
        return doParse(response);
    }

    private Response<Bitmap> doParse(NetworkResponse response) {
        Response<Bitmap> decoded = super.parseNetworkResponse(response);
        if (!decoded.isSuccess() || decoded.result == null) {
            return decoded;
        }
        Bitmap bitmap = blur(shape.apply(decoded.result), blurRadius);
        if (alpha >= 0 && alpha < 255) {
            Bitmap faded = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Paint paint = new Paint();
            paint.setAlpha(alpha);
            new Canvas(faded).drawBitmap(bitmap, 0, 0, paint);
            bitmap = faded;
        }
        return Response.success(bitmap, decoded.cacheEntry);
    }

    /** A box blur: each pixel becomes the mean of the (2r+1) x (2r+1) square around it. */
    static Bitmap blur(Bitmap source, int radius) {
        if (source == null || radius <= 0) {
            return source;
        }
        int w = source.getWidth();
        int h = source.getHeight();
        int[] in = new int[w * h];
        int[] out = new int[w * h];
        source.getPixels(in, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 2; pass++) {
            boolean horizontal = pass == 0;
            int lines = horizontal ? h : w;
            int length = horizontal ? w : h;
            for (int line = 0; line < lines; line++) {
                for (int i = 0; i < length; i++) {
                    int a = 0, r = 0, g = 0, b = 0, n = 0;
                    for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                        int p = horizontal ? in[line * w + k] : in[k * w + line];
                        a += p >>> 24;
                        r += (p >> 16) & 0xff;
                        g += (p >> 8) & 0xff;
                        b += p & 0xff;
                        n++;
                    }
                    int index = horizontal ? line * w + i : i * w + line;
                    out[index] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
                }
            }
            int[] swap = in;
            in = out;
            out = swap;
        }
        return Bitmap.createBitmap(in, w, h, Bitmap.Config.ARGB_8888);
    }
}
