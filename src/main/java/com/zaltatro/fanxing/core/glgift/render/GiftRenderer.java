/*
 * Keeps a queue of gift effects and draws them every frame with one shader program and an
 * orthographic projection whose shorter screen side spans -1 to 1. addEffect chooses a sequence or
 * particle effect from the effect id and hands it the current view range. drawFrame uses the
 * shader, releases and drops effects whose isFinished() is false, and draws the rest. initState
 * must run before drawFrame, and setViewport before addEffect, because each effect copies the
 * range when it is added.
 */
package com.zaltatro.fanxing.core.glgift.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.Matrix;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.core.glgift.shader.ShaderProgram;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 礼物粒子渲染器
 */
public class GiftRenderer {

    /*
     * 投影矩阵
     * 矩阵 * 粒子位置 =》 粒子屏幕投影位置
     */
    private final float[] projectionMatrix;
    private Context context;
    private int viewWidth;
    private int viewHeight;
    private float aspect;
    private ConcurrentLinkedQueue<GiftEffect> effects;
    private ShaderProgram glState;

    public GiftRenderer(Context context) {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        projectionMatrix = new float[16];
        effects = new ConcurrentLinkedQueue<>();
        this.context = context;
    }

    public void initState() {
        glState = new ShaderProgram(context);
    }

    /**
     * 设置投影视窗大小
     */
    public void setViewport(int width, int height) {
        // 保持宽高的较短边len为2.0；align to GL coordinate.
        if (width == 0) width = 1;
        // Zero sizes are raised to 1 so the aspect division below never divides by zero.
        if (height == 0) height = 1;
        this.viewWidth = width;
        this.viewHeight = height;
        if (width > height) {
            // For example, 1920x1080 gives aspect 1.78, with x from -1.78 to 1.78 and y from -1 to
            // 1; 1080x1920 takes the else branch and applies the same aspect to y.
            this.aspect = (float) width / height;
            // horizontal
            Matrix.orthoM(projectionMatrix, 0, -aspect, aspect, -1.0f, 1.0f, -1.0f, 1.0f);
        } else {
            this.aspect = (float) height / width;
            // vertical
            Matrix.orthoM(projectionMatrix, 0, -1f, 1f, -aspect, aspect, -1f, 1f);
        }
    }

    /**
     * Returns true while any effect is still queued after this pass, so the caller can tell
     * whether more frames are needed.
     */
    public boolean drawFrame() {
        glState.use();
        Iterator<GiftEffect> iter = effects.iterator();
        while (iter.hasNext()) {
            GiftEffect eff = iter.next();
            if (eff == null) {
                iter.remove();
                continue;
            }
            // 丢出consume特效
            if (!eff.isFinished()) {
                // isFinished() returns the effect's alive flag, so this branch is taken only after
                // its animation has ended; the texture is deleted here, inside the frame where GL
                // calls are made.
                eff.release();// release texture
                iter.remove();// drop effect from queue
                continue;
            }
            // draw...
            drawEffect(eff);
        }
        return !effects.isEmpty();
    }

    /**
     * The order matters: matrix and texture first, then the effect binds its attributes, then draw
     * issues glDrawArrays with whatever is bound.
     */
    private void drawEffect(GiftEffect effect) {
        // 1.应用投影矩阵、效果纹理；
        glState.applyMatrixAndTexture(projectionMatrix, effect.getTextureId());
        // 2.传递顶点位置参数、纹理参数；
        effect.applyState(glState);
        // 3.绘制效果图元、更新帧动画值；
        effect.draw();
    }

    /**
     * 安装礼物特效
     */
    public void addEffect(Bitmap bitmap, int effectId) {
        // 效果类型
        EffectType effectType = EffectType.fromId(effectId);
        // TYPE_NONE is an ordinary gift: the value from getSpreadFromId becomes the sequence
        // effect's sprite count, while every other type gets a particle effect whose path comes
        // from the type.
        if (effectType == EffectType.TYPE_NONE) {
            // 普通礼物效果，使用扩散效果
            int spread = EffectUtils.getSpreadFromId(effectId);
            SequenceGiftEffect seq = new SequenceGiftEffect(context, spread);
            seq.setBitmap(bitmap);
            // This range matches the projection chosen in setViewport. Before any setViewport
            // call, both sizes are 0, so the range is (-1, 1, 0, 0).
            if (viewWidth > viewHeight) {
                // 专为横屏效果安装编码
                seq.setRange(-aspect, aspect, -1f, 1f);
            } else {
                seq.setRange(-1f, 1f, -aspect, aspect);
            }
            // Only the bitmap and range are stored now; geometry and texture are built on the
            // effect's first draw.
            effects.add(seq);
        } else {
            // 大礼物效果特效
            ParticleGiftEffect gift = new ParticleGiftEffect(context, effectType);
            gift.setBitmap(bitmap);
            if (viewWidth > viewHeight) {
                // 专为横屏效果安装编码
                gift.setRange(-aspect, aspect, -1f, 1f);
            } else {
                gift.setRange(-1f, 1f, -aspect, aspect);
            }
            effects.add(gift);
        }
    }

    public void clear() {
        // Removes effects and calls release() on each, so their textures are deleted here.
        GiftEffect eff;
        while ((eff = effects.poll()) != null) {
            eff.release();
        }
    }
}
