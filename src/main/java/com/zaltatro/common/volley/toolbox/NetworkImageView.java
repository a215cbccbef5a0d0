package com.zaltatro.common.volley.toolbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.zaltatro.common.app.KGCommonApplication;

/**
 * Volley's NetworkImageView: shows the picture at an address, loaded by an image loader, with a
 * default picture meanwhile and an error picture on failure. The picture can be cut to a circle
 * or given rounded corners and a border, and scaled down to a given size.
 */
public class NetworkImageView extends com.android.volley.toolbox.NetworkImageView {

    private boolean round;
    private float radiusX;
    private float radiusY;
    private int borderColor;
    private float borderWidth;
    private int imageWidth;
    private int imageHeight;

    public NetworkImageView(Context context) {
        super(context);
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Loads with the app's shared loader. */
    public void setImageUrl(String url) {
        setImageUrl(url, KGCommonApplication.getImageLoader());
    }

    /** true: the picture is cut to the centred circle. */
    public void setImageRound(boolean round) {
        this.round = round;
    }

    /** Rounded corners of radiusX x radiusY pixels. */
    public void setImageRoundRect(float radiusX, float radiusY) {
        this.radiusX = radiusX;
        this.radiusY = radiusY;
    }

    /** A border of the given colour and width in pixels around the picture. */
    public void setImageBorder(int color, float width) {
        this.borderColor = color;
        this.borderWidth = width;
    }

    /** The picture is scaled down to fit width x height pixels. */
    public void setImageSize(int width, int height) {
        this.imageWidth = width;
        this.imageHeight = height;
    }

    public void setImageSize(int size) {
        setImageSize(size, size);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        Bitmap shown = BitmapShapes.fit(bitmap, imageWidth, imageHeight);
        shown = BitmapShapes.shape(shown, round, radiusX, radiusY, borderColor, borderWidth);
        super.setImageBitmap(shown);
    }
}
