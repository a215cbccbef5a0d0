/*
 * Draws a rectangular or circular crop frame over a view, shades everything outside it, and moves
 * or resizes the frame in response to drags. The frame is kept in cropRect in image coordinates.
 * displayRect is the same rectangle mapped through imageMatrix into view pixels, and draw paints
 * from it. initialize must run before draw or any hit test, because it sets the matrix, bounds,
 * paints and handle drawables. getHitEdge turns a view point into an edge code. resizeByEdge takes
 * that code with a drag delta, converts the delta to image units and calls moveCropRect or
 * resizeCropRect, which keep cropRect inside imageBounds and invalidate the view.
 */
package com.zaltatro.ktv.android.zone.utils;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.zaltatro.ktv.R;

/**
 * Draws the crop borders and handles over a view and darkens the area
 * outside the crop rectangle.
 */
class CropOverlayHelper {
    /**
     * Only Grow makes draw add the resize handles or the circle indicator.
     */
    enum CropMode {None, Move, Grow}

    View view;
    boolean enabled;
    boolean hidden;
    Matrix imageMatrix;
    /**
     * View-pixel version of cropRect, rounded to ints. It is recomputed after each move or resize
     * and by updateDisplayRect.
     */
    Rect displayRect;
    /**
     * initialize stores the caller's RectF rather than a copy, so moves and resizes write through
     * to it.
     */
    RectF cropRect;
    /**
     * Image area that the crop rectangle is kept inside.
     */
    private RectF imageBounds;
    private boolean maintainAspectRatio = false;
    private boolean circle = false;
    /**
     * Width divided by height of the cropRect passed to initialize; for example, 300 by 150 gives
     * 2.0. It is used only when maintainAspectRatio is set.
     */
    private float aspectRatio;
    private CropMode mode = CropMode.None;
    private final Paint shadePaint = new Paint();
    private final Paint dimPaint = new Paint();
    private final Paint borderPaint = new Paint();

    private Drawable cropWidthHandle;
    private Drawable cropHeightHandle;
    private Drawable autocropIndicator;

    public CropOverlayHelper(View view) {
        this.view = view;
    }

    private void loadDrawables() {
        Resources r = view.getResources();

        cropWidthHandle = r.getDrawable(R.drawable.ktv_edit_information_camera_crop_width);
        cropHeightHandle = r.getDrawable(R.drawable.ktv_edit_information_camera_crop_height);

        autocropIndicator = r.getDrawable(R.drawable.ktv_edit_information_indicator_autocrop);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    protected void draw(Canvas canvas) {
        if (hidden) {
            return;
        }

        canvas.save();
        Path path = new Path();
        // When disabled, only a black outline of displayRect is drawn (borderPaint is a stroke),
        // with no shading or handles.
        if (!isEnabled()) {
            borderPaint.setColor(0xFF000000);
            canvas.drawRect(displayRect, borderPaint);
        } else {
            Rect viewDrawingRect = new Rect();
            view.getDrawingRect(viewDrawingRect);

            if (circle) {
                float width = displayRect.width();
                float height = displayRect.height();

                path.addCircle(displayRect.left + (width / 2), displayRect.top
                        + (height / 2), width / 2, Path.Direction.CW);
                borderPaint.setColor(0xFFEF04D6);
            } else {
                path.addRect(new RectF(displayRect), Path.Direction.CW);
                borderPaint.setColor(0xFFFF8A00);
            }
            try {
                // Clipping with DIFFERENCE excludes the crop area, so the next drawRect shades
                // only the region around it. If the canvas throws, the whole view is shaded.
                canvas.clipPath(path, Region.Op.DIFFERENCE);
            } catch (UnsupportedOperationException e) {
                // clipPath is not supported by every canvas
            }
            canvas.drawRect(viewDrawingRect, isEnabled() ? shadePaint
                    : dimPaint);
            // Restoring before drawPath removes the clip, so the border stroke, which straddles
            // the crop edge, is drawn in full.
            canvas.restore();
            canvas.drawPath(path, borderPaint);
            if (mode == CropMode.Grow) {
                if (circle) {
                    int width = autocropIndicator.getIntrinsicWidth();
                    int height = autocropIndicator.getIntrinsicHeight();

                    // d is the horizontal and vertical offset from the centre to the rim point at
                    // 45 degrees. For a 200 px circle, radius 100 gives d = round(70.71) = 71, so
                    // the indicator is centred at (left + 171, top + 29), on the upper right of
                    // the rim.
                    int d = (int) Math.round(Math.cos(Math.PI / 4D)
                            * (displayRect.width() / 2D));

                    int x = displayRect.left
                            + displayRect.width()
                            / 2 + d - width / 2;
                    int y = displayRect.top
                            + displayRect.height()
                            / 2 - d - height / 2;
                    autocropIndicator.setBounds(x, y, x
                            + autocropIndicator.getIntrinsicWidth(), y
                            + autocropIndicator.getIntrinsicHeight());
                    autocropIndicator.draw(canvas);
                } else {
                    int left = displayRect.left + 1;
                    int right = displayRect.right + 1;
                    int top = displayRect.top + 4;
                    int bottom = displayRect.bottom + 3;

                    // Half sizes of the handle drawables, so that each handle is centred on its
                    // edge point.
                    int widthWidth = cropWidthHandle.getIntrinsicWidth() / 2;
                    int widthHeight = cropWidthHandle.getIntrinsicHeight() / 2;
                    int heightHeight = cropHeightHandle.getIntrinsicHeight() / 2;
                    int heightWidth = cropHeightHandle.getIntrinsicWidth() / 2;

                    int xMiddle = displayRect.left
                            + ((displayRect.right - displayRect.left) / 2);
                    int yMiddle = displayRect.top
                            + ((displayRect.bottom - displayRect.top) / 2);

                    // Width handles sit on the left and right edges at the vertical middle; height
                    // handles sit on the top and bottom edges at the horizontal middle. The left,
                    // right, top and bottom values carry small fixed pixel offsets.
                    cropWidthHandle.setBounds(left - widthWidth, yMiddle
                            - widthHeight, left + widthWidth, yMiddle
                            + widthHeight);
                    cropWidthHandle.draw(canvas);

                    cropWidthHandle.setBounds(right - widthWidth, yMiddle
                            - widthHeight, right + widthWidth, yMiddle
                            + widthHeight);
                    cropWidthHandle.draw(canvas);

                    cropHeightHandle.setBounds(xMiddle - heightWidth, top
                            - heightHeight, xMiddle + heightWidth, top
                            + heightHeight);
                    cropHeightHandle.draw(canvas);

                    cropHeightHandle.setBounds(xMiddle - heightWidth, bottom
                            - heightHeight, xMiddle + heightWidth, bottom
                            + heightHeight);
                    cropHeightHandle.draw(canvas);
                }
            }
        }
    }

    /**
     * Invalidates only on an actual change, so repeated calls with the same mode cause no redraw.
     */
    public void setMode(CropMode mode) {
        if (mode != this.mode) {
            this.mode = mode;
            view.invalidate();
        }
    }

    // 1: outside, 2/4/8/16: left/right/top/bottom edge, 32: inside
    public int getHitEdge(float x, float y) {
        // For the rectangle, retval keeps bit 1 and ORs edge bits into it, and only a result of
        // exactly 1 means no edge. A point 5 px inside the left edge at mid-height returns 1|2 =
        // 3, and the top-left corner returns 1|2|8 = 11. The circle branch assigns single codes
        // instead.
        int retval = 1;
        Rect r = this.computeDisplayRect();
        if (circle) {
            float distX = x - r.centerX();
            float distY = y - r.centerY();
            int distanceFromCenter = (int) Math.sqrt(distX * distX + distY
                    * distY);
            int radius = displayRect.width() / 2;
            int delta = distanceFromCenter - radius;
            // Within 20 px of the rim, whichever of the vertical or horizontal offsets is larger
            // picks the edge: above the centre gives 8, below gives 16, left gives 2 and right
            // gives 4.
            if (Math.abs(delta) <= 20.0F) {
                if (Math.abs(distY) > Math.abs(distX)) {
                    if (distY < 0)
                        retval = 8;
                    else
                        retval = 16;
                } else {
                    if (distX < 0)
                        retval = 2;
                    else
                        retval = 4;
                }
            } else if (distanceFromCenter < radius)
                retval = 32;
            else
                retval = 1;
        } else {
            // An edge counts only when the point also lies within that edge's span widened by 20
            // px on the other axis.
            boolean verticalCheck = (y >= r.top - 20.0F)
                    && (y < r.bottom + 20.0F);
            boolean horizontalCheck = (x >= r.left - 20.0F)
                    && (x < r.right + 20.0F);
            if ((Math.abs(r.left - x) < 20.0F) && verticalCheck)
                retval |= 2;
            if ((Math.abs(r.right - x) < 20.0F) && verticalCheck)
                retval |= 4;
            if ((Math.abs(r.top - y) < 20.0F) && horizontalCheck)
                retval |= 8;
            if ((Math.abs(r.bottom - y) < 20.0F) && horizontalCheck)
                retval |= 16;
            // Part of crop rectangle but not an edge so just do move
            if ((retval == 1) && (r.contains((int) (x), (int) (y)))) {
                retval = 32;
            } 
        }
        return retval;
    }

    @SuppressWarnings("SuspiciousNameCombination")
    void resizeByEdge(int edge, float dx, float dy) {
        // The ratio of cropRect size to r size converts view pixels to image units. For example, a
        // 400-unit crop shown 200 px wide turns dx = 10 into 20.
        Rect r = computeDisplayRect();
        if (edge == 1)
            return;

        if (edge == 32) {
            moveCropRect(dx * (cropRect.width() / r.width()), dy
                    * (cropRect.height() / r.height()));
        } else {
            // 0x18 is top|bottom and 0x6 is left|right. The axis with no hit edge gets no change,
            // so dragging a side edge alters only the width.
            if ((edge & 0x18) == 0)
                dy = 0;

            if ((edge & 0x6) == 0)
                dx = 0;

            float width = dx * (cropRect.width() / r.width());
            float height = dy * (cropRect.height() / r.height());

            // resizeCropRect grows by the delta on both sides. Left and top are therefore negated,
            // so that dragging the left edge leftward (negative dx) still enlarges the rectangle.
            resizeCropRect(((edge & 2) != 0) ? -width : width, ((edge & 8) != 0) ? -height : height);
        }
    }

    void moveCropRect(float dx, float dy) {
        Rect invalRect = new Rect(displayRect);

        cropRect.offset(dx, dy);
        // After the offset, the rectangle is pushed back inside imageBounds: first right or down
        // past the left and top bounds, then left or up past the right and bottom bounds. Its size
        // never changes.
        cropRect.offset(Math.max(0, imageBounds.left - cropRect.left),
                Math.max(0, imageBounds.top - cropRect.top));
        cropRect.offset(Math.min(0, imageBounds.right - cropRect.right),
                Math.min(0, imageBounds.bottom - cropRect.bottom));

        displayRect = computeDisplayRect();
        // Only the union of the old and new positions, padded by 10 px on every side, is
        // repainted.
        invalRect.union(displayRect);
        invalRect.inset(-10, -10);
        view.invalidate(invalRect);
    }

    void resizeCropRect(float dx, float dy) {
        if (maintainAspectRatio) {
            // With the ratio locked, the nonzero delta drives the other one, and dx wins when both
            // are set. For example, dx = 20 at ratio 2.0 gives dy = 10.
            if (dx != 0) {
                dy = dx / aspectRatio;
            } else if (dy != 0) {
                dx = dy * aspectRatio;
            }
        }

        RectF r = new RectF(cropRect);
        // Growth is capped so the width cannot exceed the image. With bounds 500 wide and a crop
        // 400 wide, dx = 80 would reach 560, so dx becomes (500 - 400) / 2 = 50; dy is then
        // recomputed from it when locked.
        if (dx > 0f && r.width() + 2 * dx > imageBounds.width()) {
            float adjustment = (imageBounds.width() - r.width()) / 2;
            dx = adjustment;
            if (maintainAspectRatio) {
                dy = dx / aspectRatio;
            }
        }
        if (dy > 0f && (r.height() + 2 * dy > imageBounds.height())) {
            float adjustment = (imageBounds.height() - r.height()) / 2;
            dy = adjustment;
            if (maintainAspectRatio) {
                dx = dy * aspectRatio;
            }
        }

        // A negative inset moves each side outward, so the width changes by 2*dx and the height by
        // 2*dy.
        r.inset(-dx, -dy);

        // Minimum size: width at least 25 units, and height at least 25, or 25 / aspectRatio when
        // locked. A rectangle below the minimum grows evenly on both sides.
        float widthCap = 25.0F;

        if (r.width() < widthCap) {
            r.inset(-(widthCap - r.width()) / 2, 0f);
        }

        float heightCap = maintainAspectRatio ? (widthCap / aspectRatio)
                : 25.0F;
        if (r.height() < heightCap) {
            r.inset(0f, -(heightCap - r.height()) / 2);
        }

        // A rectangle that now overhangs the bounds is shifted back rather than shrunk, with one
        // side checked per axis.
        if (r.left < imageBounds.left) {
            r.offset(imageBounds.left - r.left, 0f);
        } else if (r.right > imageBounds.right) {
            r.offset(-(r.right - imageBounds.right), 0f);
        }

        if (r.top < imageBounds.top) {
            r.offset(0f, imageBounds.top - r.top);
        } else if (r.bottom > imageBounds.bottom) {
            r.offset(0f, -(r.bottom - imageBounds.bottom));
        }

        cropRect.set(r);

        displayRect = computeDisplayRect();
        view.invalidate();
    }

    public Rect getCropRect() {
        // The casts truncate toward zero, whereas computeDisplayRect rounds.
        return new Rect((int) cropRect.left, (int) cropRect.top,
                (int) cropRect.right, (int) cropRect.bottom);
    }

    private Rect computeDisplayRect() {
        // The matrix maps a copy, so cropRect itself stays in image coordinates.
        RectF r = new RectF(cropRect.left, cropRect.top, cropRect.right, cropRect.bottom);
        imageMatrix.mapRect(r);
        return new Rect(Math.round(r.left), Math.round(r.top), Math
                .round(r.right), Math.round(r.bottom));
    }

    /**
     * Call this after imageMatrix or cropRect is changed from outside, because draw reads
     * displayRect and does not recompute it.
     */
    public void updateDisplayRect() {
        displayRect = computeDisplayRect();
    }

    public void initialize(Matrix imageMatrix, Rect imageRect, RectF cropRect,
            boolean circle, boolean maintainAspectRatio) {
        // A circle always locks the aspect ratio, whatever the caller passed.
        maintainAspectRatio = circle || maintainAspectRatio;
        // The matrix is copied, so later edits to the caller's matrix do not move the overlay.
        this.imageMatrix = new Matrix(imageMatrix);

        this.cropRect = cropRect;

        this.imageBounds = new RectF(imageRect);
        this.maintainAspectRatio = maintainAspectRatio;
        this.circle = circle;

        aspectRatio = this.cropRect.width() / this.cropRect.height();
        displayRect = computeDisplayRect();

        // Both paints get the same semi-transparent grey, at alpha 125 of 255.
        shadePaint.setARGB(125, 50, 50, 50);
        dimPaint.setARGB(125, 50, 50, 50);

        borderPaint.setStrokeWidth(3f);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);

        mode = CropMode.None;

        // The handle drawables load here, so drawing in Grow mode depends on initialize having
        // run.
        loadDrawables();
    }
}
