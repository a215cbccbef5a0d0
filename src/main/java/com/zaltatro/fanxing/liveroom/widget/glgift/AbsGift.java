/*
 * Base type for a textured OpenGL ES 2.0 gift sprite. Subclasses report whether they are ready and
 * still alive, expose a texture id, bind their vertex data to a shader program and then draw. Each
 * vertex holds a two-float position followed by a two-float texture coordinate.
 */
package com.zaltatro.fanxing.liveroom.widget.glgift;

import com.zaltatro.fanxing.core.glgift.shader.ShaderProgram;

import android.opengl.GLES20;

public abstract class AbsGift {

    protected static final int POSITION_COMPONENT_COUNT = 2;
    protected static final int TEXTURE_COORDINATES_COMPONENT_COUNT = 2;
    /**
     * Byte distance between consecutive interleaved vertices: (2 + 2) * 4 = 16, matching
     * VertexItem's x, y, s, t layout.
     */
    protected static final int STRIDE = (POSITION_COMPONENT_COUNT + TEXTURE_COORDINATES_COMPONENT_COUNT)
            * Constants.BYTES_PER_FLOAT;

    protected static final float GIFT_WIDTH_SMALL = 0.1f;
    protected static final float GIFT_WIDTH_MIDDLE = 0.15f;
    protected static final float GIFT_WIDTH_BIG = 0.20f;
    protected static final float GIFT_WIDTH_BIGGER = 0.25f;

    public abstract boolean isReady();

    public abstract boolean isAlive();

    public abstract int getTexture();

    public abstract void bindData(ShaderProgram program);

    public abstract void draw();

    /**
     * Frees only the texture from getTexture(). Like any GLES20 call, it needs a current GL
     * context on the calling thread.
     */
    public void release() {
        GLES20.glDeleteTextures(1, new int[] { getTexture() }, 0);
    }

}
