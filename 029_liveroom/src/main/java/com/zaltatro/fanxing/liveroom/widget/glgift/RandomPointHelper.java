/*
 * Builds a fixed pool of random 2D points inside a rectangle shrunk by PADDING on every side, then
 * hands them out in turn. makePoints runs lazily on the first getNextPoint call. The index wraps,
 * so after mCount calls the same points repeat in the same order.
 */
package com.zaltatro.fanxing.liveroom.widget.glgift;

/**
 * 随机坐标助手
 */

public class RandomPointHelper {
    private static final float PADDING = 0.3f;
    private float mLeft;
    private float mRight;
    private float mBottom;
    private float mTop;
    private int mCount;
    private int mIndex;
    private float[] mPoints;

    public RandomPointHelper(int count, float left, float right, float bottom, float top) {
        this.mCount = count;
        this.mLeft = left;
        this.mRight = right;
        this.mBottom = bottom;
        this.mTop = top;
        // A count below 1 is raised to 1, so the pool holds at least one point and the modulo in
        // getNextPoint never divides by zero.
        if (mCount < 1) {
            mCount = 1;
        }
    }

    public float[] getNextPoint() {
        if (mPoints == null) {
            mPoints = makePoints();
            mIndex = 0;
        }
        float[] point = new float[2];
        point[0] = mPoints[mIndex * 2];
        point[1] = mPoints[mIndex * 2 + 1];
        mIndex++;
        mIndex %= mCount;
        return point;
    }

    /**
     * 产生随机点坐标
     *
     * @return 随机点坐标
     */
    private float[] makePoints() {
        float[] points = new float[mCount * 2];
        for (int i = 0; i < mCount; i++) {
            float left = mLeft + PADDING;
            float right = mRight - PADDING;
            float top = mTop - PADDING;
            float bottom = mBottom + PADDING;
            points[i * 2] = (float) (left + Math.random() * (right - left));
            points[i * 2 + 1] = (float) (bottom + Math.random() * (top - bottom));
        }
        return points;
    }
}
