package com.zaltatro.common.widget.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows a blurred copy of another view (the one behind it, e.g. a cover picture) with a colour laid
 * over it. The other view is drawn at 1/downsampleFactor of its size, blurred with a box blur of
 * the given radius (three passes, close to a Gaussian blur) and drawn stretched over this view.
 */
public class BlurringView extends View {

    private View blurredView;
    private int blurRadius = 10;
    private int downsampleFactor = 4;
    private int overlayColor;
    private Bitmap bitmap;
    private final Rect dst = new Rect();

    public BlurringView(Context context) {
        super(context);
    }

    public BlurringView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlurringView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** The view whose look this view shows blurred. */
    public void setBlurredView(View blurredView) {
        this.blurredView = blurredView;
    }

    public void setBlurRadius(int radius) {
        blurRadius = Math.max(0, radius);
    }

    /** How many times smaller the copy that is blurred is (1 = full size). */
    public void setDownsampleFactor(int factor) {
        downsampleFactor = Math.max(1, factor);
    }

    public void setOverlayColor(int color) {
        overlayColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (blurredView != null && blurredView.getWidth() > 0 && blurredView.getHeight() > 0
                && getWidth() > 0 && getHeight() > 0 && prepare()) {
            dst.set(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(bitmap, null, dst, null);
        }
        if (overlayColor != 0) {
            canvas.drawColor(overlayColor);
        }
    }

    /** Draws the part of the blurred view that lies under this view into the small bitmap and blurs it. */
    private boolean prepare() {
        int w = Math.max(1, getWidth() / downsampleFactor);
        int h = Math.max(1, getHeight() / downsampleFactor);
        if (bitmap == null || bitmap.getWidth() != w || bitmap.getHeight() != h) {
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
        bitmap.eraseColor(0);
        int[] mine = new int[2];
        int[] theirs = new int[2];
        getLocationInWindow(mine);
        blurredView.getLocationInWindow(theirs);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(1f / downsampleFactor, 1f / downsampleFactor);
        canvas.translate(theirs[0] - mine[0], theirs[1] - mine[1]);
        blurredView.draw(canvas);
        int radius = blurRadius / downsampleFactor > 0 ? blurRadius / downsampleFactor : (blurRadius > 0 ? 1 : 0);
        if (radius > 0) {
            int[] pixels = new int[w * h];
            bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
            for (int pass = 0; pass < 3; pass++) {
                boxBlur(pixels, w, h, radius);
            }
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        }
        return true;
    }

    /** One box-blur pass of the given radius, rows then columns, in place. */
    static void boxBlur(int[] pixels, int w, int h, int radius) {
        int[] tmp = new int[pixels.length];
        blurLine(pixels, tmp, w, h, radius, true);
        blurLine(tmp, pixels, w, h, radius, false);
    }

    private static void blurLine(int[] in, int[] out, int w, int h, int r, boolean rows) {
        int lines = rows ? h : w;
        int len = rows ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int p = rows ? in[line * w + k] : in[k * w + line];
                    a += p >>> 24;
                    red += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                int px = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
                if (rows) {
                    out[line * w + i] = px;
                } else {
                    out[i * w + line] = px;
                }
            }
        }
    }
}
