package com.zaltatro.fanxing.core.glgift.render;

import android.opengl.GLES20;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * GL顶点缓冲区管理
 * Vertex Buffer: a vertex component or attribute, such as coordinates, colors, texture, Object's normal.
 */
public class VertexBuffer {

    private final FloatBuffer buffer;

    public VertexBuffer(float[] vertexData) {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        // Create the buffers for get attribute
        buffer = ByteBuffer
                .allocateDirect(vertexData.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer()
                .put(vertexData);
    }

    public void bindAttribute(int offset, int attribute, int count, int stride) {
        // GL API支持将内存地址传送到方法内部，让其应用内存址
        buffer.position(offset);
        GLES20.glVertexAttribPointer(attribute, count, GLES20.GL_FLOAT, false, stride, buffer);
        GLES20.glEnableVertexAttribArray(attribute);
        // reset position, don't effect GL get data
        buffer.position(0);
    }

    public void updateBuffer(float[] vertexData, int start, int count) {
        buffer.position(start);
        // start is used both as the source index and as the destination position, so the two
        // offsets always match.
        buffer.put(vertexData, start, count);
        buffer.position(0);
    }
}
