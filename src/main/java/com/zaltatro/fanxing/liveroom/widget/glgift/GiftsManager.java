/*
 * Owns the shader program, an orthographic projection and the queue of live gifts. addGift turns a
 * count into a GiftMultiple pattern or a GiftRandom scatter, sized to the current scene rect.
 * onDrawFrame draws each gift with the shared projection and drops those that report themselves
 * dead. onSurfaceCreated must run before onDrawFrame, because the program is created there.
 */
package com.zaltatro.fanxing.liveroom.widget.glgift;

import com.zaltatro.fanxing.core.glgift.shader.ShaderProgram;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.Matrix;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 礼物画面管理
 */

public class GiftsManager {
    private ShaderProgram glGiftProgram;
    private final float[] projectionMatrix = new float[16];// 正交投影
    /**
     * A concurrent queue is used because addGift is reached from GLGiftView.showGift on the
     * caller's thread while onDrawFrame iterates on the GL thread. Its weakly consistent iterator
     * tolerates adds made during iteration and supports it.remove.
     */
    private ConcurrentLinkedQueue<AbsGift> mGifts = new ConcurrentLinkedQueue<>();
    private Context mContext;
    private float mAspectRatio; // 视图宽高比
    private int mWidth;
    private int mHeight;

    public GiftsManager(Context context) {
        mContext = context;
    }

    public void onSurfaceCreated() {
        glGiftProgram = new ShaderProgram(mContext);
    }

    public void onSurfaceChanged(int width, int height) {
        // Zero sizes are raised to 1 so the aspect ratio never divides by zero.
        if (width == 0) {
            width = 1;
        }
        if (height == 0) {
            height = 1;
        }
        mWidth = width;
        mHeight = height;
        // 根据宽高比计算坐标系
        if (width > height) {
            mAspectRatio = width * 1.0f / height;
            Matrix.orthoM(projectionMatrix, 0, -mAspectRatio, mAspectRatio, -1f, 1f, -1f, 1f);
        } else {
            mAspectRatio = height * 1.0f / width;
            Matrix.orthoM(projectionMatrix, 0, -1f, 1f, -mAspectRatio, mAspectRatio, -1f, 1f);
        }
    }

    public void onDrawFrame() {
        glGiftProgram.use();
        Iterator<AbsGift> it = mGifts.iterator();
        while (it.hasNext()) {
            AbsGift gift = it.next();
            if (gift == null) {
                it.remove();
            } else if (!gift.isAlive()) {
                // A dead gift gets release() once and then leaves the queue.
                gift.release();
                it.remove();
            } else {
                drawGift(gift);
            }
        }
    }

    private void drawGift(AbsGift gift) {
        // The order for each gift is: set the projection and this gift's texture, bind its vertex
        // attributes, then draw. bindData does nothing until the gift has loaded, and the loading
        // itself happens inside draw.
        glGiftProgram.applyMatrixAndTexture(projectionMatrix, gift.getTexture());
        gift.bindData(glGiftProgram);
        gift.draw();
    }

    /**
     * 添加礼物
     *
     * @param textureId 纹理资源文件
     * @param count     礼物数量
     */
    public void addGift(int textureId, int count) {
        GiftSetType type = GiftSetType.calcType(count);
        if (type == GiftSetType.TYPE_NONE) {
            // 非特定数量，随机分布特效
            int pointCount = GiftPointSet.getPointCount(count);
            GiftRandom gift = new GiftRandom(mContext, pointCount);
            gift.setTextureRid(textureId);
            // The scene rect follows the same branch as the projection, so gifts fill the visible
            // area. Before the first onSurfaceChanged both sizes are 0, so the else branch runs
            // with aspect 0 and the rect becomes -1 to 1 by 0 to 0.
            if (mWidth > mHeight) {
                gift.setSceneRect(-mAspectRatio, mAspectRatio, -1f, 1f);
            } else {
                gift.setSceneRect(-1f, 1f, -mAspectRatio, mAspectRatio);
            }
            mGifts.add(gift);
        } else {
            // 特定数量，按图案分布
            GiftMultiple gift = new GiftMultiple(mContext, type);
            gift.setTextureRid(textureId);
            if (mWidth > mHeight) {
                gift.setSceneRect(-mAspectRatio, mAspectRatio, -1f, 1f);
            } else {
                gift.setSceneRect(-1f, 1f, -mAspectRatio, mAspectRatio);
            }
            mGifts.add(gift);
        }
    }

    /**
     * 添加礼物
     *
     * @param bitmap 资源
     * @param count  礼物数量
     */
    public void addGift(Bitmap bitmap, int count) {
        GiftSetType type = GiftSetType.calcType(count);
        if (type == GiftSetType.TYPE_NONE) {
            int pointCount = GiftPointSet.getPointCount(count);
            GiftRandom gift = new GiftRandom(mContext, pointCount);
            gift.setTextureBitmap(bitmap);
            if (mWidth > mHeight) {
                gift.setSceneRect(-mAspectRatio, mAspectRatio, -1f, 1f);
            } else {
                gift.setSceneRect(-1f, 1f, -mAspectRatio, mAspectRatio);
            }
            mGifts.add(gift);
        } else {
            GiftMultiple gift = new GiftMultiple(mContext, type);
            gift.setTextureBitmap(bitmap);
            if (mWidth > mHeight) {
                gift.setSceneRect(-mAspectRatio, mAspectRatio, -1f, 1f);
            } else {
                gift.setSceneRect(-1f, 1f, -mAspectRatio, mAspectRatio);
            }
            mGifts.add(gift);
        }
    }

    public void release() {
        mGifts.clear();
    }
}
