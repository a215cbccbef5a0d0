/*
 * Draws a counted gift as a picture: one textured quad per point of the pattern that GiftPointSet
 * returns for the GiftSetType. Each quad flies from a random start to its pattern position over 2
 * s, holds for 3 s, and then the gift marks itself dead. Geometry and texture are built lazily
 * inside draw, so setSceneRect and a texture setter must be called before the first frame.
 * GiftsManager calls bindData and then draw every frame, and drops the gift once isAlive turns
 * false.
 */
package com.zaltatro.fanxing.liveroom.widget.glgift;

import com.zaltatro.fanxing.core.glgift.shader.ShaderProgram;
import com.zaltatro.fanxing.core.glgift.render.VertexBuffer;
import com.zaltatro.fanxing.core.glgift.util.TextureLoader;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

/**
 * 特效礼物：指定数值的分组连击效果
 */

public class GiftMultiple extends AbsGift {
    private static final long ANIM_TIME_MS_1 = 0;
    private static final long ANIM_TIME_MS_2 = 2000; // 移动到目标位置的时长
    private static final long ANIM_TIME_MS_3 = 3000; // 到达后停留的时长

    private static final long ANIM_TIME_STAMP_1 = 0; // 第一段动画

    private static final long ANIM_TIME_STAMP_2 = ANIM_TIME_MS_1 + ANIM_TIME_MS_2; // 第二段动画
    private static final long ANIM_TIME_STAMP_3 = ANIM_TIME_STAMP_2 + ANIM_TIME_MS_3; // 第三段动画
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
    private GiftSetType mSetType;
    private float[] mGiftPointSet;

    public GiftMultiple(Context context, GiftSetType setType) {
        mContext = context;
        mSetType = setType;
        mGiftPointSet = GiftPointSet.getPointSet(setType);
        // The pattern array holds x,y pairs, so a 20-float array gives 10 quads.
        mPointCount = mGiftPointSet.length / 2; //length = 2 * count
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
        // Only 99 random start points are made and the helper wraps, so when there are more
        // pattern points than that, quad 100 starts where quad 1 did.
        int RANDOM_COUNT = 99;
        RandomPointHelper pointHelper = new RandomPointHelper(RANDOM_COUNT, mLeft, mRight, mBottom, mTop);
        // Each quad takes 24 floats: six vertices of four floats each. This matches the 16-byte
        // stride in bindData and mPointCount * 6 in draw. Each item's mVertexes must be that long,
        // or arraycopy throws.
        float[] vertexes = new float[mPointCount * 4 * 6];
        mVertexItems = new VertexItem[mPointCount];
        int index = 0;
        for (int i = 0; i < mPointCount; i++) {
            float[] srcCenter = pointHelper.getNextPoint();
            float srcCenterX = srcCenter[0];
            float srcCenterY = srcCenter[1];
            float desCenterX = mGiftPointSet[2 * i];
            float desCenterY = mGiftPointSet[2 * i + 1];
            // Each quad is built at its random start, with 0.1 in the slot where GiftRandom passes
            // its gift width, and heads to its pattern point.
            VertexItem item = new VertexItem(srcCenterX, srcCenterY, 0.1f, desCenterX, desCenterY);
            mVertexItems[i] = item;
            System.arraycopy(item.mVertexes, 0, vertexes, index, item.mVertexes.length);
            index += item.mVertexes.length;

        }
        mVertexArray = new VertexBuffer(vertexes);
        isVertexReady = true;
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
        // A bitmap takes precedence over a resource id. Readiness needs a texture handle above 0,
        // so a failed load is retried on the next draw.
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
                // The draw runs before countdownTime moves the vertices, so each frame shows the
                // positions computed on the previous frame.
                GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, mPointCount * 6);
                countdownTime();
            } else {
                // Not ready yet, so geometry and texture are built here, where the GL context is
                // current. Nothing is drawn on this frame.
                loadData();
            }
        }
    }

    /**
     * 倒计时
     */
    private void countdownTime() {
        // The clock starts at the first ready draw, with 0 as the not-started marker. On that
        // first call duration is 0 and nothing moves.
        if (startTimeMs == 0) {
            startTimeMs = System.currentTimeMillis();
        }
        long now = System.currentTimeMillis();
        long duration = now - startTimeMs;
        if (duration > 0) {
            // The phase boundaries are 2000 and 5000 ms. At 500 ms each quad gets
            // translateCurve(0.25); from 2000 to 5000 ms it stays at 1.0; after 5000 ms the gift
            // dies.
            if (duration <= ANIM_TIME_STAMP_2) {
                moveVertexes(ANIM_TIME_MS_2, duration - ANIM_TIME_STAMP_1);
            } else if (duration <= ANIM_TIME_STAMP_3) {
                moveVertexes(ANIM_TIME_MS_2, ANIM_TIME_MS_2);
            } else if (duration > ANIM_TIME_STAMP_3) {
                isAlive = false;
            }
        }
    }

    private void moveVertexes(long totalTime, long duration) {
        for (int i = 0; i < mPointCount; i++) {
            VertexItem item = mVertexItems[i];
            // The float cast makes this a 0 to 1 progress fraction instead of an integer division.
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
