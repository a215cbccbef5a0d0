package com.zaltatro.common.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.util.Base64;
import android.view.View;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.BlurUtils;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.callback.DownloadProgress;
import com.zaltatro.common.network.callback.ResponseStreamHandler;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.skinpro.manager.SkinManager;

import org.apache.http.HttpEntity;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The host's bitmap helpers (android.graphics): decoding files, resources and downloads with a
 * sample size that fits a wanted size, scaling, cropping, rounding, blurring (through
 * {@link BlurUtils}), colours taken from a picture, and saving as JPEG or PNG. The code reaches
 * them under several names; each group below lists them together.
 * <p>
 * Unless a method says otherwise it returns a new bitmap and leaves its source alone, and a null
 * or recycled source gives null.
 */
public class BitmapUtil {

    private static final String TAG = "BitmapUtil";

    // ======================= decoding =======================

    /**
     * The power-of-two sample size that decodes a {@code width} x {@code height} image as small
     * as possible while both sides stay at least {@code reqWidth} x {@code reqHeight} (1 when the
     * image is that small already or no size is wanted).
     */
    public static int computeSampleSize(int width, int height, int reqWidth, int reqHeight) {
        int sample = 1;
        if (reqWidth <= 0 || reqHeight <= 0) {
            return sample;
        }
        while (width / (sample * 2) >= reqWidth && height / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        return sample;
    }

    public static Bitmap decodeFile(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        try {
            return readFile(path, null);
        } catch (OutOfMemoryError e) {
            LogUtil.e(TAG, "decodeFile out of memory: " + path);
            return null;
        }
    }

    /** The file decoded with the sample size that keeps it at least {@code maxWidth} x {@code maxHeight}. */
    public static Bitmap decodeFile(String path, int maxWidth, int maxHeight) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        readFile(path, options);
        options.inSampleSize = computeSampleSize(options.outWidth, options.outHeight, maxWidth, maxHeight);
        options.inJustDecodeBounds = false;
        try {
            return readFile(path, options);
        } catch (OutOfMemoryError e) {
            LogUtil.e(TAG, "decodeFile out of memory: " + path);
            return null;
        }
    }

    public static Bitmap decodeSampledFile(String path, int maxWidth, int maxHeight) {
        return decodeFile(path, maxWidth, maxHeight);
    }

    public static Bitmap decodeResource(Resources res, int resId) {
        try {
            return BitmapFactory.decodeResource(res, resId);
        } catch (OutOfMemoryError e) {
            LogUtil.e(TAG, "decodeResource out of memory: " + resId);
            return null;
        }
    }

    public static Bitmap decodeResource(Context context, Resources res, int resId) {
        return decodeResource(res, resId);
    }

    public static Bitmap decodeResource(Context context, int resId, int maxWidth, int maxHeight) {
        return decodeResource(context.getResources(), resId, maxWidth, maxHeight);
    }

    /** The resource decoded with the sample size that keeps it at least {@code maxWidth} x {@code maxHeight}. */
    public static Bitmap decodeResource(Resources res, int resId, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = computeSampleSize(options.outWidth, options.outHeight, maxWidth, maxHeight);
        options.inJustDecodeBounds = false;
        try {
            return BitmapFactory.decodeResource(res, resId, options);
        } catch (OutOfMemoryError e) {
            LogUtil.e(TAG, "decodeResource out of memory: " + resId);
            return null;
        }
    }

    public static Bitmap decodeSampledBitmap(Resources res, int resId, int maxWidth, int maxHeight) {
        return decodeResource(res, resId, maxWidth, maxHeight);
    }

    public static Bitmap decodeSampledResource(Resources res, int resId, int maxWidth, int maxHeight) {
        return decodeResource(res, resId, maxWidth, maxHeight);
    }

    public static Bitmap decodeBitmap(Resources res, int resId, int maxWidth, int maxHeight) {
        return decodeResource(res, resId, maxWidth, maxHeight);
    }

    /** The resource decoded small and scaled to exactly {@code width} x {@code height} (icons in text). */
    public static Bitmap decodeScaledBitmap(Resources res, int resId, int width, int height) {
        Bitmap decoded = decodeResource(res, resId, width, height);
        if (decoded == null || width <= 0 || height <= 0) {
            return decoded;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(decoded, width, height, true);
        if (scaled != decoded) {
            decoded.recycle();
        }
        return scaled;
    }

    /**
     * The picture a crop screen hands back as "inline-data": the path of a picture file, or the
     * picture's bytes in Base64.
     */
    public static Bitmap decodeBitmap(String data) {
        if (data == null || data.length() == 0) {
            return null;
        }
        if (new File(data).isFile()) {
            return decodeFile(data);
        }
        try {
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            LogUtil.e(TAG, "decodeBitmap: neither a file nor Base64");
            return null;
        }
    }

    public static Bitmap decode(String data) {
        return decodeBitmap(data);
    }

    /** A picture from a file path, or downloaded when {@code pathOrUrl} is an http(s) address. */
    public static Bitmap loadBitmap(String pathOrUrl) {
        return loadBitmap(pathOrUrl, null);
    }

    public static Bitmap loadBitmap(String pathOrUrl, final BitmapFactory.Options options) {
        if (pathOrUrl == null || pathOrUrl.length() == 0) {
            return null;
        }
        if (!pathOrUrl.startsWith("http://") && !pathOrUrl.startsWith("https://")) {
            if (!new File(pathOrUrl).isFile()) {
                return null;
            }
            try {
                return readFile(pathOrUrl, options);
            } catch (OutOfMemoryError e) {
                return null;
            }
        }
        final Bitmap[] result = new Bitmap[1];
        try {
            NetworkClient.getInstance().request(new UrlRequest(pathOrUrl), new ResponseStreamHandler() {
                @Override
                public void handleStream(InputStream stream, long contentLength, DownloadProgress progress) {
                    result[0] = BitmapFactory.decodeStream(stream, null, options);
                }
            });
        } catch (Exception e) {
            LogUtil.e(TAG, "loadBitmap " + pathOrUrl + ": " + e);
        }
        return result[0];
    }

    /** A GET of a picture's own address. */
    private static class UrlRequest extends RequestPackage {
        private final String url;

        UrlRequest(String url) {
            this.url = url;
        }

        @Override
        public HttpEntity getPostRequestEntity() {
            return null;
        }

        @Override
        public String getRequestType() {
            return "GET";
        }

        @Override
        public String getRequestModuleName() {
            return "Image";
        }

        @Override
        public String getUrl() {
            return url;
        }
    }

    // ======================= drawables =======================

    /** The drawable drawn at its own size (1 x 1 when it has none). */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Rect old = new Rect(drawable.getBounds());
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        drawable.setBounds(old);
        return bitmap;
    }

    public static Bitmap toBitmap(Drawable drawable) {
        return drawableToBitmap(drawable);
    }

    public static Drawable toDrawable(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        return new BitmapDrawable(KGCommonApplication.getContext().getResources(), bitmap);
    }

    // ======================= scaling =======================

    /** The bitmap scaled to exactly {@code width} x {@code height}. */
    public static Bitmap scale(Bitmap source, int width, int height) {
        if (!usable(source) || width <= 0 || height <= 0) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postScale((float) width / source.getWidth(), (float) height / source.getHeight());
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    public static Bitmap zoom(Bitmap source, int width, int height) {
        return scale(source, width, height);
    }

    public static Bitmap zoomBitmap(Bitmap source, int width, int height) {
        return scale(source, width, height);
    }

    public static Bitmap resize(Bitmap source, int width, int height) {
        return scale(source, width, height);
    }

    public static Bitmap scaleBitmap(Bitmap source, int width, int height) {
        return scale(source, width, height);
    }

    public static Bitmap scaleBitmap(Bitmap source, double width, double height) {
        return scale(source, (int) width, (int) height);
    }

    /** The bitmap scaled to {@code width}, keeping its aspect ratio. */
    public static Bitmap scaleToWidth(Bitmap source, int width) {
        if (!usable(source) || width <= 0) {
            return null;
        }
        int height = Math.max(1, (int) ((long) source.getHeight() * width / source.getWidth()));
        return scale(source, width, height);
    }

    /**
     * A {@code width} x {@code height} bitmap of {@code config} showing the middle of
     * {@code source} at its own scale (what does not fit is cut off).
     */
    public static Bitmap resizeBitmap(Bitmap source, Bitmap.Config config, int width, int height) {
        if (!usable(source) || width <= 0 || height <= 0) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(width, height, config == null ? Bitmap.Config.ARGB_8888 : config);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(source, (width - source.getWidth()) / 2f, (height - source.getHeight()) / 2f,
                new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    /**
     * A thumbnail of at most {@code maxKb} kilobytes as a full-quality JPEG (share thumbnails):
     * the bitmap shrunk by the square root of how much too large it is; a copy when it fits.
     */
    public static Bitmap scaleBitmap(Bitmap source, double maxKb) {
        if (!usable(source)) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        source.compress(Bitmap.CompressFormat.JPEG, 100, out);
        double kb = out.size() / 1024.0;
        if (kb <= maxKb) {
            return source.copy(source.getConfig() == null ? Bitmap.Config.ARGB_8888 : source.getConfig(), false);
        }
        double factor = Math.sqrt(kb / maxKb);
        return scale(source, Math.max(1, (int) (source.getWidth() / factor)),
                Math.max(1, (int) (source.getHeight() / factor)));
    }

    public static Bitmap createThumbnail(Bitmap source, double maxKb) {
        return scaleBitmap(source, maxKb);
    }

    /**
     * The bottom {@code part} (0..1) of the bitmap's height, scaled by {@code scaleX} and
     * {@code scaleY}: the piece of a full-screen background that lies behind a dialog of that
     * share of the screen at the bottom, made small for blurring.
     */
    public static Bitmap clipAndScale(Bitmap source, float part, float scaleX, float scaleY) {
        if (!usable(source)) {
            return null;
        }
        if (part <= 0 || part > 1) {
            part = 1;
        }
        int w = source.getWidth();
        int h = Math.max(1, (int) (source.getHeight() * part));
        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);
        return Bitmap.createBitmap(source, 0, source.getHeight() - h, w, h, matrix, true);
    }

    public static Bitmap cropAndScale(Bitmap source, float part, float scaleX, float scaleY) {
        return clipAndScale(source, part, scaleX, scaleY);
    }

    public static Bitmap scaleCrop(Bitmap source, float part, float scaleX, float scaleY) {
        return clipAndScale(source, part, scaleX, scaleY);
    }

    public static Bitmap scaleBitmap(Bitmap source, float part, float scaleX, float scaleY) {
        return clipAndScale(source, part, scaleX, scaleY);
    }

    public static Bitmap scale(Bitmap source, float part, float scaleX, float scaleY) {
        return clipAndScale(source, part, scaleX, scaleY);
    }

    /** {@link Bitmap#createBitmap(Bitmap, int, int, int, int, Matrix, boolean)} that recycles the source when it made a new bitmap. */
    public static Bitmap createBitmap(Bitmap source, int x, int y, int width, int height, Matrix matrix,
                                      boolean filter) {
        if (!usable(source)) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(source, x, y, width, height, matrix, filter);
        if (result != source) {
            source.recycle();
        }
        return result;
    }

    // ======================= cropping =======================

    /** The region at {@code x}, {@code y} of {@code width} x {@code height}, kept inside the bitmap. */
    public static Bitmap crop(Bitmap source, int x, int y, int width, int height) {
        if (!usable(source)) {
            return null;
        }
        x = Math.max(0, Math.min(x, source.getWidth() - 1));
        y = Math.max(0, Math.min(y, source.getHeight() - 1));
        width = Math.max(1, Math.min(width, source.getWidth() - x));
        height = Math.max(1, Math.min(height, source.getHeight() - y));
        return Bitmap.createBitmap(source, x, y, width, height);
    }

    /** The top-left {@code width} x {@code height} (cuts off the right and bottom). */
    public static Bitmap cropBitmap(Bitmap source, int width, int height) {
        return crop(source, 0, 0, width, height);
    }

    /** The middle square of side {@code size} (at most the shorter side). */
    public static Bitmap crop(Bitmap source, int size) {
        if (!usable(source)) {
            return null;
        }
        int side = Math.min(size, Math.min(source.getWidth(), source.getHeight()));
        return crop(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2, side, side);
    }

    public static Bitmap cropToSize(Bitmap source, int size) {
        return crop(source, size);
    }

    public static Bitmap cropSquare(Bitmap source, int size) {
        return crop(source, size);
    }

    /** The middle square of the bitmap, for square cover tiles. */
    public static Bitmap normalizeBitmap(Bitmap source) {
        if (!usable(source)) {
            return null;
        }
        return crop(source, Math.min(source.getWidth(), source.getHeight()));
    }

    public static Bitmap transformBitmap(Bitmap source) {
        return normalizeBitmap(source);
    }

    /** The region at {@code x}, {@code y} of {@code width} x {@code height} inside a circle (oval). */
    public static Bitmap cropCircle(Bitmap source, int x, int y, int width, int height) {
        Bitmap region = crop(source, x, y, width, height);
        if (region == null) {
            return null;
        }
        Bitmap result = toRoundRectBitmap(region, true, 0, 0, region.getWidth() / 2f, region.getHeight() / 2f);
        if (region != source) {
            region.recycle();
        }
        return result;
    }

    public static Bitmap toCircleBitmap(Bitmap source, int x, int y, int width, int height) {
        return cropCircle(source, x, y, width, height);
    }

    // ======================= rounding =======================

    /**
     * The bitmap with its corners cut round to {@code rx} x {@code ry}, drawn at {@code left},
     * {@code top} of a bitmap of the source's size.
     */
    public static Bitmap toRoundRectBitmap(Bitmap source, boolean antiAlias, int left, int top, float rx, float ry) {
        if (!usable(source)) {
            return null;
        }
        int w = source.getWidth();
        int h = source.getHeight();
        Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(antiAlias);
        RectF rect = new RectF(left, top, w, h);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(Color.WHITE);
        canvas.drawRoundRect(rect, rx, ry, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, left, top, paint);
        return output;
    }

    /** The bitmap with corners rounded by {@code radius} pixels. */
    public static Bitmap toRoundCorner(Bitmap source, float radius) {
        return toRoundRectBitmap(source, true, 0, 0, radius, radius);
    }

    public static Bitmap roundCorners(Bitmap source, float radius) {
        return toRoundCorner(source, radius);
    }

    public static Bitmap roundCorner(Bitmap source, float radius) {
        return toRoundCorner(source, radius);
    }

    public static Bitmap roundBitmap(Bitmap source, float radius) {
        return toRoundCorner(source, radius);
    }

    public static Bitmap processBitmap(Bitmap source, float radius) {
        return toRoundCorner(source, radius);
    }

    public static Bitmap toRoundCornerBitmap(Bitmap source, int radius) {
        return toRoundCorner(source, radius);
    }

    /**
     * The bitmap with corners rounded by {@code ratio} of its shorter side (0.5 gives a circle on
     * a square), with a border of {@code borderWidth} pixels in {@code borderColor} when the width
     * is above 0.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap source, float ratio, int borderWidth, int borderColor) {
        if (!usable(source)) {
            return null;
        }
        float radius = Math.min(source.getWidth(), source.getHeight()) * ratio;
        Bitmap output = toRoundCorner(source, radius);
        if (borderWidth > 0) {
            Canvas canvas = new Canvas(output);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(borderWidth);
            paint.setColor(borderColor);
            float inset = borderWidth / 2f;
            canvas.drawRoundRect(new RectF(inset, inset, output.getWidth() - inset, output.getHeight() - inset),
                    radius, radius, paint);
        }
        return output;
    }

    public static Bitmap createRoundBitmap(Bitmap source, float ratio, int borderWidth, int borderColor) {
        return getRoundedCornerBitmap(source, ratio, borderWidth, borderColor);
    }

    public static Bitmap toRoundedCorner(Bitmap source, float ratio, int borderWidth, int borderColor) {
        return getRoundedCornerBitmap(source, ratio, borderWidth, borderColor);
    }

    /** The middle square of the bitmap inside a circle (avatars). */
    public static Bitmap toRoundBitmap(Bitmap source) {
        if (!usable(source)) {
            return null;
        }
        int side = Math.min(source.getWidth(), source.getHeight());
        return cropCircle(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2, side, side);
    }

    public static Bitmap toRoundedBitmap(Bitmap source) {
        return toRoundBitmap(source);
    }

    // ======================= blur =======================

    public static Bitmap blur(Context context, Bitmap source, int radius) {
        return BlurUtils.blur(context, source, radius);
    }

    public static Bitmap renderScriptBlur(Context context, Bitmap source, int radius) {
        return BlurUtils.blur(context, source, radius);
    }

    public static Bitmap blur(Bitmap source, int radius) {
        return BlurUtils.blur(source, radius, false);
    }

    public static Bitmap blur(Bitmap source, int radius, boolean canReuseInBitmap) {
        return BlurUtils.blur(source, radius, canReuseInBitmap);
    }

    public static Bitmap blurBitmap(Bitmap source, int radius, boolean canReuseInBitmap) {
        return BlurUtils.blur(source, radius, canReuseInBitmap);
    }

    public static Bitmap blur(Context context, Bitmap source, int width, int height) {
        return BlurUtils.blur(context, source, width, height);
    }

    // ======================= colours =======================

    /** What a colour taken from a picture is for. */
    public enum ColorStyle {
        /** A button on the picture: clearly coloured, neither too dark nor too light. */
        BUTTON
    }

    /** {@link #adjustColor} style of a button colour. */
    public static final int STYLE_BUTTON = 1;

    /**
     * True when the bitmap shows nothing: every pixel (sampled on a grid of at most 32 x 32) is
     * transparent or the same colour.
     */
    public static boolean isBlank(Bitmap bitmap) {
        if (!usable(bitmap)) {
            return true;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int stepX = Math.max(1, w / 32);
        int stepY = Math.max(1, h / 32);
        int first = bitmap.getPixel(0, 0);
        boolean allTransparent = true;
        boolean allSame = true;
        for (int y = 0; y < h; y += stepY) {
            for (int x = 0; x < w; x += stepX) {
                int p = bitmap.getPixel(x, y);
                if (Color.alpha(p) != 0) {
                    allTransparent = false;
                }
                if (p != first) {
                    allSame = false;
                }
                if (!allTransparent && !allSame) {
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean isEmptyBitmap(Bitmap bitmap) {
        return isBlank(bitmap);
    }

    /** The average opaque colour of the bitmap (sampled on a grid), black when there is none. */
    public static int getAverageColor(Bitmap bitmap) {
        if (!usable(bitmap)) {
            return Color.BLACK;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int stepX = Math.max(1, w / 64);
        int stepY = Math.max(1, h / 64);
        long r = 0, g = 0, b = 0, n = 0;
        for (int y = 0; y < h; y += stepY) {
            for (int x = 0; x < w; x += stepX) {
                int p = bitmap.getPixel(x, y);
                if (Color.alpha(p) < 128) {
                    continue;
                }
                r += Color.red(p);
                g += Color.green(p);
                b += Color.blue(p);
                n++;
            }
        }
        if (n == 0) {
            return Color.BLACK;
        }
        return Color.rgb((int) (r / n), (int) (g / n), (int) (b / n));
    }

    /** The picture's average colour made fit for {@code style}. */
    public static int getMainColor(Bitmap bitmap, int style) {
        return adjustColor(getAverageColor(bitmap), style);
    }

    public static int getThemeColor(Bitmap bitmap, ColorStyle style) {
        return getMainColor(bitmap, STYLE_BUTTON);
    }

    /**
     * {@code rgb} made fit for {@code style}: for a button the saturation is at least 0.3 and the
     * brightness between 0.45 and 0.8, so it stands out on its picture and carries white text.
     */
    public static int adjustColor(int rgb, int style) {
        float[] hsv = new float[3];
        Color.colorToHSV(rgb | 0xff000000, hsv);
        if (style == STYLE_BUTTON) {
            if (hsv[1] > 0.05f) {
                hsv[1] = Math.max(hsv[1], 0.3f);
            }
            hsv[2] = Math.min(0.8f, Math.max(0.45f, hsv[2]));
        }
        return Color.HSVToColor(hsv);
    }

    public static int adjustThemeColor(int rgb, ColorStyle style) {
        return adjustColor(rgb, STYLE_BUTTON);
    }

    /** White or near-black, whichever reads better on {@code color} (by its luminance). */
    public static int getContrastColor(int color) {
        double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return luminance > 0.6 ? 0xff222222 : Color.WHITE;
    }

    public static int getSecondaryColor(int color) {
        return getContrastColor(color);
    }

    /**
     * The index in {@link SkinManager#PRESET_COLORS} of the preset colour nearest to the picture's
     * average colour; -1 for a blank picture.
     */
    public static int getColorIndex(Bitmap bitmap) {
        if (isBlank(bitmap) && (!usable(bitmap) || Color.alpha(bitmap.getPixel(0, 0)) == 0)) {
            return -1;
        }
        int average = getAverageColor(bitmap);
        Resources res = KGCommonApplication.getContext().getResources();
        int best = -1;
        long bestDistance = Long.MAX_VALUE;
        for (int i = 0; i < SkinManager.PRESET_COLORS.length; i++) {
            int c = res.getColor(SkinManager.PRESET_COLORS[i]);
            long dr = Color.red(c) - Color.red(average);
            long dg = Color.green(c) - Color.green(average);
            long db = Color.blue(c) - Color.blue(average);
            long distance = dr * dr + dg * dg + db * db;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = i;
            }
        }
        return best;
    }

    // ======================= views =======================

    /** Turns a view (an expand arrow) to {@code degrees}. */
    public static void rotate(View view, float degrees) {
        if (view != null) {
            view.setRotation(degrees);
        }
    }

    public static void rotateView(View view, float degrees) {
        rotate(view, degrees);
    }

    // ======================= saving =======================

    /**
     * Writes the bitmap to {@code path} in {@code format} (quality 100 for PNG, 90 for JPEG and
     * WEBP), making the folders; false when there is nothing to write or writing failed.
     */
    public static boolean saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
        if (!usable(bitmap) || path == null || path.length() == 0) {
            return false;
        }
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            boolean ok = bitmap.compress(format, format == Bitmap.CompressFormat.PNG ? 100 : 90, out);
            out.flush();
            return ok;
        } catch (Exception e) {
            LogUtil.e(TAG, "saveBitmap " + path + ": " + e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    public static boolean save(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
        return saveBitmap(bitmap, path, format);
    }

    public static boolean compressToFile(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
        return saveBitmap(bitmap, path, format);
    }

    /**
     * Writes the bitmap to {@code path} (PNG when the name ends in ".png", JPEG otherwise) and
     * tells the media scanner about the file, so saved pictures show in the gallery.
     */
    public static boolean saveBitmap(Context context, Bitmap bitmap, String path) {
        if (path == null) {
            return false;
        }
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        boolean ok = saveBitmap(bitmap, path, format);
        if (ok && context != null) {
            MediaScannerConnection.scanFile(context.getApplicationContext(), new String[] {path}, null, null);
        }
        return ok;
    }

    public static boolean saveToFile(Context context, Bitmap bitmap, String path) {
        return saveBitmap(context, bitmap, path);
    }

    public static boolean saveBitmapToFile(Context context, Bitmap bitmap, String path) {
        return saveBitmap(context, bitmap, path);
    }

    /** The folder that pictures the user saves (photos, posters) go to, ending in a separator. */
    public static String getSaveDir(Context context) {
        return CommonConstants.PICTURE_SAVE_PATH;
    }

    public static String getSaveDirectory(Context context) {
        return getSaveDir(context);
    }

    public static String getImageSaveDir(Context context) {
        return getSaveDir(context);
    }

    /** The file decoded through a buffered stream (null when it can't be read). */
    private static Bitmap readFile(String path, BitmapFactory.Options options) {
        InputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(path));
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            LogUtil.e(TAG, "readFile " + path + ": " + e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static boolean usable(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled() && bitmap.getWidth() > 0 && bitmap.getHeight() > 0;
    }
}
