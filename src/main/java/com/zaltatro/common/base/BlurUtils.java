package com.zaltatro.common.base;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs bitmaps for the frosted backgrounds behind dialogs, headers and the player, in plain
 * Java: a box blur of the given radius run three times over the rows and then the columns, which
 * comes close to a Gaussian blur. The cost does not depend on the radius (a sliding window), so
 * the large radii some callers pass (up to 100) stay cheap; callers scale the bitmap down first.
 */
public class BlurUtils {

    /** Box passes; three come close to a Gaussian. */
    private static final int PASSES = 3;

    /** A blurred copy of {@code source}; the source is left as it is. */
    public static Bitmap blur(Context context, Bitmap source, int radius) {
        return blur(source, radius, false);
    }

    public static Bitmap fastBlur(Context context, Bitmap source, int radius) {
        return blur(source, radius, false);
    }

    /**
     * Blurs {@code source} with {@code radius} pixels; with {@code canReuseInBitmap} a mutable
     * source is blurred in place and returned, otherwise a blurred copy is returned. Null for a
     * null or recycled source.
     */
    public static Bitmap blur(Bitmap source, int radius, boolean canReuseInBitmap) {
        if (source == null || source.isRecycled()) {
            return null;
        }
        Bitmap bitmap;
        if (canReuseInBitmap && source.isMutable() && source.getConfig() == Bitmap.Config.ARGB_8888) {
            bitmap = source;
        } else {
            bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        }
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        boxBlur(pixels, w, h, radius);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * A blurred background for a view of {@code width} x {@code height}: the middle of
     * {@code source} with the view's aspect ratio, scaled to a quarter of the view's size and
     * blurred. The drawable that shows it stretches it back to the view.
     */
    public static Bitmap blur(Context context, Bitmap source, int width, int height) {
        if (source == null || source.isRecycled() || width <= 0 || height <= 0) {
            return null;
        }
        int sw = source.getWidth();
        int sh = source.getHeight();
        int cropW = sw;
        int cropH = (int) ((long) sw * height / width);
        if (cropH > sh) {
            cropH = sh;
            cropW = (int) ((long) sh * width / height);
        }
        cropW = Math.max(1, cropW);
        cropH = Math.max(1, cropH);
        Bitmap cropped = Bitmap.createBitmap(source, (sw - cropW) / 2, (sh - cropH) / 2, cropW, cropH);
        Bitmap small = Bitmap.createScaledBitmap(cropped, Math.max(1, width / 4), Math.max(1, height / 4), true);
        if (cropped != source && cropped != small) {
            cropped.recycle();
        }
        return blur(small, 10, true);
    }

    /** Blurs the ARGB {@code pixels} of a {@code w} x {@code h} image in place. */
    static void boxBlur(int[] pixels, int w, int h, int radius) {
        int[] tmp = new int[pixels.length];
        for (int i = 0; i < PASSES; i++) {
            blurLines(pixels, tmp, w, h, radius, 1, w);
            blurLines(tmp, pixels, h, w, radius, w, 1);
        }
    }

    /**
     * One box pass along lines: {@code lines} lines of {@code length} pixels, where neighbouring
     * pixels of a line are {@code step} apart and lines start {@code lineStep} apart. Pixels past
     * the ends count as the end pixel.
     */
    private static void blurLines(int[] in, int[] out, int length, int lines, int radius, int step,
                                  int lineStep) {
        int window = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            long a = 0, r = 0, g = 0, b = 0;
            for (int k = -radius; k <= radius; k++) {
                int p = in[start + clamp(k, length) * step];
                a += (p >>> 24);
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                out[start + i * step] = (int) (a / window) << 24 | (int) (r / window) << 16
                        | (int) (g / window) << 8 | (int) (b / window);
                int leaving = in[start + clamp(i - radius, length) * step];
                int entering = in[start + clamp(i + radius + 1, length) * step];
                a += (entering >>> 24) - (leaving >>> 24);
                r += ((entering >> 16) & 0xff) - ((leaving >> 16) & 0xff);
                g += ((entering >> 8) & 0xff) - ((leaving >> 8) & 0xff);
                b += (entering & 0xff) - (leaving & 0xff);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }
}
