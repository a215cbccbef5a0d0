// Stand-in for the Android support-v7 library's Palette (com.android.support:palette-v7),
// which no registry that this build reaches serves. Written from what the app's code calls.
package android.support.v7.graphics;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * The colours of a picture, counted in a histogram of its pixels (each channel cut to 5 bits).
 * The vibrant swatch is the most frequent strongly saturated colour of middle lightness, the
 * dark vibrant swatch the most frequent strongly saturated darker one; either is null when the
 * picture has no such colour.
 */
public final class Palette {

    private static final float MIN_SATURATION = 0.35f;
    private static final float MIN_LIGHT = 0.3f;
    private static final float MAX_LIGHT = 0.7f;
    /** A colour must hold this share of the counted pixels to be a swatch. */
    private static final float MIN_SHARE = 0.005f;

    private final Swatch vibrant;
    private final Swatch darkVibrant;

    private Palette(Swatch vibrant, Swatch darkVibrant) {
        this.vibrant = vibrant;
        this.darkVibrant = darkVibrant;
    }

    /** Counts the bitmap's opaque pixels and picks the swatches. */
    public static Palette generate(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] counts = new int[1 << 15];
        int counted = 0;
        for (int pixel : pixels) {
            if (Color.alpha(pixel) < 128) {
                continue;
            }
            int bucket = ((Color.red(pixel) >> 3) << 10) | ((Color.green(pixel) >> 3) << 5) | (Color.blue(pixel) >> 3);
            counts[bucket]++;
            counted++;
        }
        int minCount = Math.max(1, (int) (counted * MIN_SHARE));
        int vibrantBucket = -1;
        int darkBucket = -1;
        float[] hsl = new float[3];
        for (int bucket = 0; bucket < counts.length; bucket++) {
            int count = counts[bucket];
            if (count < minCount) {
                continue;
            }
            toHsl(colorOf(bucket), hsl);
            if (hsl[1] < MIN_SATURATION) {
                continue;
            }
            if (hsl[2] >= MIN_LIGHT && hsl[2] <= MAX_LIGHT) {
                if (vibrantBucket < 0 || count > counts[vibrantBucket]) {
                    vibrantBucket = bucket;
                }
            } else if (hsl[2] < MIN_LIGHT) {
                if (darkBucket < 0 || count > counts[darkBucket]) {
                    darkBucket = bucket;
                }
            }
        }
        return new Palette(
                vibrantBucket < 0 ? null : new Swatch(colorOf(vibrantBucket)),
                darkBucket < 0 ? null : new Swatch(colorOf(darkBucket)));
    }

    /** The middle colour of a histogram bucket. */
    private static int colorOf(int bucket) {
        int r = ((bucket >> 10) & 31) << 3 | 4;
        int g = ((bucket >> 5) & 31) << 3 | 4;
        int b = (bucket & 31) << 3 | 4;
        return Color.rgb(r, g, b);
    }

    /** Hue in degrees, saturation and lightness from 0 to 1. */
    private static void toHsl(int color, float[] hsl) {
        float r = Color.red(color) / 255f;
        float g = Color.green(color) / 255f;
        float b = Color.blue(color) / 255f;
        float max = Math.max(r, Math.max(g, b));
        float min = Math.min(r, Math.min(g, b));
        float light = (max + min) / 2f;
        float delta = max - min;
        float hue;
        float saturation;
        if (delta == 0f) {
            hue = 0f;
            saturation = 0f;
        } else {
            if (max == r) {
                hue = ((g - b) / delta) % 6f;
            } else if (max == g) {
                hue = (b - r) / delta + 2f;
            } else {
                hue = (r - g) / delta + 4f;
            }
            saturation = delta / (1f - Math.abs(2f * light - 1f));
        }
        hsl[0] = (hue * 60f + 360f) % 360f;
        hsl[1] = saturation;
        hsl[2] = light;
    }

    public Swatch getVibrantSwatch() {
        return vibrant;
    }

    public Swatch getDarkVibrantSwatch() {
        return darkVibrant;
    }

    /** One colour of the picture. */
    public static final class Swatch {
        private final int rgb;

        Swatch(int rgb) {
            this.rgb = rgb;
        }

        public int getRgb() {
            return rgb;
        }
    }
}
