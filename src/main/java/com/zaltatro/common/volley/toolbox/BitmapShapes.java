package com.zaltatro.common.volley.toolbox;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

/** The shapes the image views and loaders give a loaded picture: scaled, circle, rounded corners, border. */
final class BitmapShapes {

    private BitmapShapes() {
    }

    /** Scales the picture down so it fits width x height (0 = no limit); smaller pictures stay. */
    static Bitmap fit(Bitmap source, int width, int height) {
        if (source == null || (width <= 0 && height <= 0)) {
            return source;
        }
        float scale = 1f;
        if (width > 0) {
            scale = Math.min(scale, (float) width / source.getWidth());
        }
        if (height > 0) {
            scale = Math.min(scale, (float) height / source.getHeight());
        }
        if (scale >= 1f) {
            return source;
        }
        int w = Math.max(1, Math.round(source.getWidth() * scale));
        int h = Math.max(1, Math.round(source.getHeight() * scale));
        return Bitmap.createScaledBitmap(source, w, h, true);
    }

    /**
     * @param circle       crop to the centred circle
     * @param radiusX      corner radius when not a circle (0 = square corners)
     * @param borderColor  colour of the border
     * @param borderWidth  border width in pixels (0 = none)
     */
    static Bitmap shape(Bitmap source, boolean circle, float radiusX, float radiusY, int borderColor, float borderWidth) {
        if (source == null || (!circle && radiusX <= 0 && radiusY <= 0 && borderWidth <= 0)) {
            return source;
        }
        int w = source.getWidth();
        int h = source.getHeight();
        int left = 0;
        int top = 0;
        if (circle) {
            int side = Math.min(w, h);
            left = (w - side) / 2;
            top = (h - side) / 2;
            w = side;
            h = side;
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        if (left != 0 || top != 0) {
            android.graphics.Matrix m = new android.graphics.Matrix();
            m.setTranslate(-left, -top);
            shader.setLocalMatrix(m);
        }
        paint.setShader(shader);
        float inset = borderWidth / 2f;
        RectF rect = new RectF(inset, inset, w - inset, h - inset);
        float rx = circle ? w / 2f : radiusX;
        float ry = circle ? h / 2f : radiusY;
        canvas.drawRoundRect(rect, rx, ry, paint);
        if (borderWidth > 0) {
            Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
            border.setStyle(Paint.Style.STROKE);
            border.setStrokeWidth(borderWidth);
            border.setColor(borderColor);
            canvas.drawRoundRect(rect, rx, ry, border);
        }
        return out;
    }
}
