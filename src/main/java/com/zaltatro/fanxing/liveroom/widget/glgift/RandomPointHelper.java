/*
 * Hands out random 2D points inside a rectangle inset by PADDING on every side. It generates
 * mCount points on the first request and then cycles through them in order.
 */
package com.zaltatro.fanxing.liveroom.widget.glgift;

public class RandomPointHelper {

    private int mCount;
    private float[] mPoints;
    private int mIndex;

    private float mLeft, mRight, mBottom, mTop;

    public RandomPointHelper(int count, float left, float right, float bottom, float top) {
        mCount = count;
        mLeft = left;
        mRight = right;
        mBottom = bottom;
        mTop = top;
        // Clamping to at least 1 keeps the point array non-empty and the modulo in getNextPoint
        // from dividing by zero.
        if (mCount < 1)
            mCount = 1;
    }

    public float[] getNextPoint() {
        if (mPoints == null) {
            mPoints = makePoints();
            mIndex = 0;
        }
        float[] result = { mPoints[mIndex * 2], mPoints[mIndex * 2 + 1] };
        mIndex++;
        // Wraps the cursor, so a count of 3 yields points 0, 1, 2, 0, and so on.
        mIndex %= mCount;
        return result;
    }

    private static final float PADDING = 0.3f;

    private float[] makePoints() {
        float[] result = new float[2 * mCount];
        for (int i = 0; i < mCount; i++) {
            float xFrom = mLeft + PADDING;
            float xTo = mRight - PADDING;
            // With bounds -1..1 on both axes, x and y fall in [-0.7, 0.7).
            float yFrom = mTop - PADDING;
            float yTo = mBottom + PADDING;
            result[i * 2] = (float) (xFrom + Math.random() * (xTo - xFrom));
            result[i * 2 + 1] = (float) (yTo + Math.random() * (yFrom - yTo));
        }
        return result;
    }

}
