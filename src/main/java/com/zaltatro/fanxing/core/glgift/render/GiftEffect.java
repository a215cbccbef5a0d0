/*
 * Base for one gift animation that the renderer drives each frame. Subclasses give a texture id,
 * bind their vertex attributes on the shader, draw, and report through isFinished whether to keep
 * the effect; release deletes the texture.
 */
package com.zaltatro.fanxing.core.glgift.render;

import android.opengl.GLES20;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.core.glgift.shader.ShaderProgram;

/**
 * 动画抽象类（礼物动画）
 */
public abstract class GiftEffect {

    public GiftEffect() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 标识动画是否存活
     */
    public abstract boolean isFinished();

    /**
     * 绘制动画粒子
     */
    public abstract void draw();

    /**
     * 获取贴图id
     */
    public abstract int getTextureId();

    /**
     * 应用GL状态
     */
    public abstract void applyState(ShaderProgram state);

    /**
     * 销毁纹理
     */
    public void release() {
        // glDeleteTextures takes an array, so the single id is wrapped; GL ignores id 0, so
        // releasing an effect whose texture never loaded does nothing.
        int[] tmp = new int[]{getTextureId()};
        GLES20.glDeleteTextures(1, tmp, 0);
    }
}
