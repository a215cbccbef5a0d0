/*
 * Draws the scanning overlay above the camera preview: a mask around the framing rectangle
 * supplied by the camera manager, four corner bitmaps, and then either a pulsing laser line with
 * recent candidate points or a semi-transparent result bitmap. Drawing waits until
 * setCameraManager has been called and the manager returns a framing rectangle. Candidate points
 * arrive through addPossibleResultPoint, and onDraw swaps the collecting list for a fresh one on
 * each frame, so a point shows bright for one frame and faint for the next. While no result bitmap
 * is present, onDraw schedules its own redraw every 80 ms.
 */
package com.zaltatro.android.mediatransfer.pctransfer.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.zaltatro.android.R;
import com.zaltatro.android.mediatransfer.pctransfer.activity.camera.CameraManager;

import java.util.ArrayList;
import java.util.List;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder rectangle and partial
 * transparency outside it, as well as the laser scanner animation and result points.
 */
public final class ViewfinderView extends View {

    private String tag = ViewfinderView.class.getSimpleName();

    private CameraManager cameraManager;
    private final Paint paint;
    private Bitmap resultBitmap;
    private final int maskColor;
    private final int resultColor;
    private final int laserColor;
    private final int pointColor;
    /**
     * Position in SCANNER_ALPHA; it moves up by one on each laser frame and wraps at the array
     * length.
     */
    private int laserIndex;
    /**
     * Points gathered since the last frame; access is guarded by locking the list object itself,
     * because onDraw replaces this field with a new list.
     */
    private List<ResultPoint> possibleResultPoints;
    /**
     * Points drawn in the previous frame, redrawn once smaller and fainter; null when the previous
     * frame had none.
     */
    private List<ResultPoint> lastPossibleResultPoints;

    // This constructor is used when the class is built from an XML resource.
    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Initialize these once for performance rather than calling them every time in onDraw().
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Resources resources = getResources();
        maskColor = resources.getColor(R.color.viewfinder_mask);
        resultColor = resources.getColor(R.color.result_view);
        laserColor = resources.getColor(R.color.viewfinder_laser);
        pointColor = resources.getColor(R.color.possible_result_points);
        laserIndex = 0;
        possibleResultPoints = new ArrayList<ResultPoint>(5);
        lastPossibleResultPoints = null;

        // The corner images are decoded once here and reused on every draw.
        cornerBottomLeft = BitmapFactory.decodeResource(getResources(), R.drawable.corner_bottomleft);
        cornerTopLeft = BitmapFactory.decodeResource(getResources(), R.drawable.corner_topleft);
        cornerTopRight = BitmapFactory.decodeResource(getResources(), R.drawable.corner_topright);
        cornerBottomRight = BitmapFactory.decodeResource(getResources(), R.drawable.corner_bottomright);
    }

    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    /**
     * Eight alpha steps rise to opaque and fall back; at one step per 80 ms frame, the laser
     * completes a pulse every 640 ms.
     */
    private final static int SCANNER_ALPHA[] = {0, 64, 128, 192, 0xFF, 192, 128, 64};

    private Bitmap cornerTopLeft;
    private Bitmap cornerTopRight;
    private Bitmap cornerBottomLeft;
    private Bitmap cornerBottomRight;

    @Override
    public void onDraw(Canvas canvas) {
        if (cameraManager == null) {
            return; // not ready yet, early draw before done configuring
        }
        Rect frame = cameraManager.getFramingRect();
        if (frame == null) {
            return;
        }
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // Draw the exterior (i.e. outside the framing rect) darkened
        paint.setColor(resultBitmap != null ? resultColor : maskColor);
        canvas.drawRect(0, 0, width, frame.top, paint);

        // Frame edges are inclusive, so the side bands and the bottom band start one pixel past
        // frame.right and frame.bottom, which leaves the whole frame uncovered.
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);

        canvas.drawRect(0, frame.bottom + 1, width, height, paint);
        // Each corner is offset by its bitmap size minus one, so its outer edge meets the
        // inclusive frame edge; e.g. frame.bottom 400 and a bitmap 20 pixels high put its top at
        // 381, covering rows 381 to 400.
        canvas.drawBitmap(cornerBottomLeft, frame.left, frame.bottom - cornerBottomLeft.getHeight() + 1, null);
        canvas.drawBitmap(cornerTopLeft, frame.left, frame.top, null);
        canvas.drawBitmap(cornerTopRight, frame.right - cornerTopRight.getWidth() + 1, frame.top, null);
        canvas.drawBitmap(cornerBottomRight, frame.right - cornerBottomRight.getWidth() + 1, frame.bottom - cornerBottomRight.getHeight() + 1, null);

        if (resultBitmap != null) {
            // Draw the opaque result bitmap over the scanning rectangle
            paint.setAlpha(160);
            // A null source rect scales the whole bitmap into the frame; this branch posts no
            // redraw, so the laser and points stay still until the view is invalidated.
            canvas.drawBitmap(resultBitmap, null, frame, paint);
        } else {

            // Draw a "laser scanner" line through the middle to show decoding is active
            paint.setColor(laserColor);
            paint.setAlpha(SCANNER_ALPHA[laserIndex]);
            laserIndex = (laserIndex + 1) % SCANNER_ALPHA.length;
            // The line is three pixels tall, from middle - 1 to middle + 2, and is inset from the
            // frame sides.
            int middle = frame.height() / 2 + frame.top;
            canvas.drawRect(frame.left + 2, middle - 1, frame.right - 1, middle + 2, paint);

            Rect previewFrame = cameraManager.getFramingRectInPreview();
            // Point coordinates belong to the preview's framing rectangle and are scaled to view
            // pixels; e.g. a 300-pixel preview frame shown in a 600-pixel frame gives scaleX 2, so
            // a point at x 50 lands at frameLeft + 100.
            float scaleX = frame.width() / (float) previewFrame.width();
            float scaleY = frame.height() / (float) previewFrame.height();

            // The fields are read once into locals, so the lists drawn below stay fixed even
            // though the fields are reassigned during this frame.
            List<ResultPoint> currentPossible = possibleResultPoints;
            List<ResultPoint> currentLast = lastPossibleResultPoints;
            int frameLeft = frame.left;
            int frameTop = frame.top;
            // A frame with no new points also drops the trail, so faint points vanish one frame
            // after bright ones stop.
            if (currentPossible.isEmpty()) {
                lastPossibleResultPoints = null;
            } else {
                // From here on the decoder's points go into a fresh list, while this frame's list
                // becomes the faint trail for the next frame.
                possibleResultPoints = new ArrayList<ResultPoint>(5);
                lastPossibleResultPoints = currentPossible;
                paint.setAlpha(160);
                paint.setColor(pointColor);
                synchronized (currentPossible) {
                    for (ResultPoint point : currentPossible) {
                        canvas.drawCircle(frameLeft + (int) (point.getX() * scaleX),
                                frameTop + (int) (point.getY() * scaleY),
                                6.0f, paint);
                    }
                }
            }
            // Last frame's points are drawn with half the alpha and half the radius.
            if (currentLast != null) {
                paint.setAlpha(80);
                paint.setColor(pointColor);
                synchronized (currentLast) {
                    float radius = 3.0f;
                    for (ResultPoint point : currentLast) {
                        canvas.drawCircle(frameLeft + (int) (point.getX() * scaleX),
                                frameTop + (int) (point.getY() * scaleY),
                                radius, paint);
                    }
                }
            }

            // Request another update at the animation interval.
            postInvalidateDelayed(80);
        }
    }

    public void clearResultBitmap() {
        // The field is cleared before the bitmap is recycled, and invalidate then lets the next
        // draw go back to the laser branch and its redraw loop.
        Bitmap bitmap = resultBitmap;
        resultBitmap = null;
        if (bitmap != null) {
            bitmap.recycle();
        }
        invalidate();
    }

    /**
     * Adds a possible result point to render as feedback.
     *
     * @param point a point to draw as a possible result
     */
    public void addPossibleResultPoint(ResultPoint point) {
        // Locks the list held in the field at entry, the same object onDraw locks while it
        // iterates that list.
        List<ResultPoint> points = possibleResultPoints;
        synchronized (points) {
            points.add(point);
            int size = points.size();
            // Once the list passes 20 entries it is cut to its newest 10; e.g. at 21 points the
            // first 11 are removed.
            if (size > 20) {
                // trim it
                points.subList(0, size - 10).clear();
            }
        }
    }

}
