/*
 * Draws an uncounted gift as mPointCount textured quads at random spots. Up to 10 quads fly in
 * from the bottom of the scene to random spots in a top band over 1 s, hold for 3 s and then die.
 * With more than 10, the quads appear directly anywhere in the scene, smaller for larger counts,
 * and die after 3 s. Geometry and texture load lazily inside draw, so the scene rect and the
 * texture source must be set before the first frame.
 */
package com.zaltatro.fanxing.liveroom.widget.glgift;

import com.zaltatro.fanxing.core.glgift.shader.ShaderProgram;
import com.zaltatro.fanxing.core.glgift.render.VertexBuffer;
import com.zaltatro.fanxing.core.glgift.util.TextureLoader;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

/**
 * 随机礼物
 */

public class GiftRandom extends AbsGift {
    private static final long ANIM_TIME_MS_1 = 0;
    private static final long ANIM_TIME_MS_2 = 1000; // 移动到目标位置的时长
    private static final long ANIM_TIME_MS_3 = 3000; // 到达后停留的时长
    private static final long ANIM_TIME_STAMP_1 = 0; // 第一段动画
    private static final long ANIM_TIME_STAMP_2 = ANIM_TIME_MS_1 + ANIM_TIME_MS_2; // 第二段动画
    private static final long ANIM_TIME_STAMP_3 = ANIM_TIME_STAMP_2 + ANIM_TIME_MS_3; // 第三段动画
    private static final long LIFE_TIME_MS = 3 * 1000; // 静态送出礼物的生命时长
    private static final int MODE_STILL = 0; // 静态
    private static final int MODE_ANIMATE = 1; // 动态飞入
    private Context mContext;

    private VertexItem[] mVertexItems;
    private VertexBuffer mVertexArray;
    private int mTextureRid; // 资源文件
    private int mTexture; // 生成的纹理
    private Bitmap mTextureBitmap; // 准备生成纹理的bitmap
    private long startTimeMs;

    private float mLeft;
    private float mRight;
    private float mBottom;
    private float mTop;

    private boolean isAlive = true;
    private boolean isVertexReady = false;
    private boolean isTextureReady = false;
    private int mPointCount = 0;
    private int mMode = MODE_STILL;

    private float mGiftWidth = 0.2f; // 礼物的大小

    public GiftRandom(Context context, int randomCount) {
        mContext = context;
        mPointCount = randomCount;
        // buildVertexes uses the same 10 threshold to pick the band, so the mode and the point
        // layout agree.
        mMode = (mPointCount <= 10 ? MODE_ANIMATE : MODE_STILL);
        initGiftTextureWidth(randomCount);
    }

    private void initGiftTextureWidth(int count) {
        // Width by count: 1 to 10 gives 0.25, 11 to 20 gives 0.2, 21 to 49 gives 0.15, and 50 or
        // more gives 0.1. A count of 0 or less keeps the 0.2 default.
        if (count > 0 && count <= 10) {
            mGiftWidth = 0.25f;
        } else if (count > 10 && count <= 20) {
            mGiftWidth = 0.2f;
        } else if (count > 20 && count < 50) {
            mGiftWidth = 0.15f;
        } else if (count >= 50) {
            mGiftWidth = 0.1f;
        }
    }

    /**
     * 设置纹理资源文件
     *
     * @param rid 纹理资源文件
     */
    public void setTextureRid(int rid) {
        mTextureRid = rid;
    }

    /**
     * 设置纹理
     *
     * @param bitmap 纹理资源
     */
    public void setTextureBitmap(Bitmap bitmap) {
        mTextureBitmap = bitmap;
    }

    public void setSceneRect(float left, float right, float bottom, float top) {
        mLeft = left;
        mRight = right;
        mBottom = bottom;
        mTop = top;
    }

    private void buildVertexes() {
        RandomPointHelper pointHelper;
        // The animated layout uses a band at the top whose height is three quarters of the scene
        // width. For a portrait scene with x from -1 to 1 and top 1.78, the band starts at 1.78 -
        // 1.5 = 0.28. After the helper's 0.3 padding, targets fall in x -0.7 to 0.7 and y 0.58 to
        // 1.48.
        if (mPointCount <= 10) {
            float startX = mLeft;
            float endY = mTop;
            float startY = endY - (mRight - mLeft) * 3 / 4;
            pointHelper = new RandomPointHelper(mPointCount, startX, mRight, startY, endY);
        } else {
            pointHelper = new RandomPointHelper(mPointCount, mLeft, mRight, mBottom, mTop);
        }

        // The same layout as GiftMultiple: 24 floats per quad, six vertices of four floats each.
        float[] vertexes = new float[mPointCount * 4 * 6];
        mVertexItems = new VertexItem[mPointCount];
        int index = 0;
        for (int i = 0; i < mPointCount; i++) {
            float[] curPoint = pointHelper.getNextPoint();
            VertexItem item = makeVertexItem(curPoint);
            mVertexItems[i] = item;
            System.arraycopy(item.mVertexes, 0, vertexes, index, item.mVertexes.length);
            index += item.mVertexes.length;
        }
        mVertexArray = new VertexBuffer(vertexes);
        isVertexReady = true;
    }

    private VertexItem makeVertexItem(float[] randomPoint) {
        VertexItem item;
        // Still quads are created at their random centre. Animated quads start at x 0 on the
        // scene's bottom edge and get the random point as their destination, and all of them share
        // mGiftWidth.
        if (mMode == MODE_STILL) {
            float centerX = randomPoint[0];
            float centerY = randomPoint[1];
            item = new VertexItem(centerX, centerY, mGiftWidth);
        } else {
            float srcLeft = 0;
            float srcTop = mBottom;
            float desLeft = randomPoint[0];
            float desTop = randomPoint[1];
            item = new VertexItem(srcLeft, srcTop, mGiftWidth, desLeft, desTop);
        }
        return item;
    }

    private void updateVertexes() {
        float[] vertexes = new float[mPointCount * 4 * 6];
        int index = 0;
        for (int i = 0; i < mPointCount; i++) {
            VertexItem item = mVertexItems[i];
            System.arraycopy(item.mVertexes, 0, vertexes, index, item.mVertexes.length);
            index += item.mVertexes.length;
        }
        mVertexArray.updateBuffer(vertexes, 0, vertexes.length);
    }

    private void loadTexture() {
        if (mTextureBitmap != null) {
            mTexture = TextureLoader.loadBitmap(mTextureBitmap);
        } else if (mTextureRid > 0) {
            mTexture = TextureLoader.loadResource(mContext, mTextureRid);
        }
        // A bitmap wins over a resource id. A handle of 0 or less leaves the gift unready, so
        // loading is retried on the next frame.
        isTextureReady = mTexture > 0;
    }

    @Override
    public boolean isAlive() {
        return isAlive;
    }

    @Override
    public boolean isReady() {
        return isVertexReady && isTextureReady;
    }

    @Override
    public int getTexture() {
        return mTexture;
    }

    @Override
    public void bindData(ShaderProgram textureProgram) {
        if (isAlive() && isReady()) {
            mVertexArray.bindAttribute(0, textureProgram.getPositionLocation(),
                    2, 16);

            mVertexArray.bindAttribute(2, textureProgram.getTextureCoordLocation(),
                    2, 16);
        }
    }

    @Override
    public void draw() {
        if (isAlive()) {
            if (isReady()) {
                // Draw first, then advance, so positions computed in countdownTime show on the
                // following frame.
                GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, mPointCount * 6);
                countdownTime();
            } else {
                // Loading happens here because draw runs with the GL context current. Nothing is
                // drawn on the loading frame.
                loadData();
            }
        }
    }

    /**
     * 倒计时
     */
    private void countdownTime() {
        // 0 marks a clock that has not started; it starts at the first ready draw, not at
        // construction.
        if (startTimeMs == 0) {
            startTimeMs = System.currentTimeMillis();
        }
        long now = System.currentTimeMillis();
        long duration = now - startTimeMs;
        if (mMode == MODE_STILL) {
            // Still gifts never move and expire once 3000 ms have passed.
            if (duration > LIFE_TIME_MS) {
                isAlive = false;
            }
        } else if (mMode == MODE_ANIMATE) {
            if (duration > 0) {
                // The boundaries are 1000 and 4000 ms. At 250 ms each quad gets
                // translateCurve(0.25); from 1000 to 4000 ms it stays at 1.0; past 4000 ms the
                // gift dies. A duration of 0 skips every branch.
                if (duration <= ANIM_TIME_STAMP_2) {
                    moveVertexes(ANIM_TIME_MS_2, duration - ANIM_TIME_STAMP_1);
                } else if (duration <= ANIM_TIME_STAMP_3) {
                    moveVertexes(ANIM_TIME_MS_2, ANIM_TIME_MS_2);
                } else if (duration > ANIM_TIME_STAMP_3) {
                    isAlive = false;
                }
            }
        }
    }

    private void moveVertexes(long totalTime, long duration) {
        for (int i = 0; i < mPointCount; i++) {
            VertexItem item = mVertexItems[i];
            // Float division gives the 0 to 1 progress fraction.
            item.translateCurve((float) duration / totalTime);
        }
        updateVertexes();
    }

    private void loadData() {
        if (!isVertexReady) {
            buildVertexes();
        }
        if (!isTextureReady) {
            loadTexture();
        }
    }
}
