/*
 * One textured quad stored as two triangles in a 24-float array of x, y, s, t. Every position
 * change builds a new array, so callers must read vertices again after setProgress. The
 * three-argument form sits still at its centre; the five-argument form moves from its start to its
 * end along a quadratic Bézier curve.
 */
package com.zaltatro.fanxing.core.glgift.render;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

/**
 * 动画精灵模型类
 */
public class Sprite {

    public float[] vertices;
    public float centerX;
    public float centerY;
    public float halfSize;// 可用于确定扩散效果的range
    public float size;
    public float startX, startY;
    public float endX, endY;
    public float deltaX, deltaY;

    public Sprite(float centerX, float centerY, float size) {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.centerX = centerX;
        this.centerY = centerY;
        this.size = size;
        // halfSize is half the size, so a size of 0.1 puts each edge 0.05 from the centre.
        this.halfSize = size / 2;
        updateVertices();
    }

    /**
     * The sprite begins centred on its start point; setProgress(0) keeps it there and
     * setProgress(1) puts it on the end point.
     */
    public Sprite(float startX, float startY, float size, float endX, float endY) {
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
        this.deltaX = endX - startX;
        this.deltaY = endY - startY;
        this.centerX = startX;
        this.centerY = startY;
        this.size = size;
        this.halfSize = size / 2;
        updateVertices();
    }

    // build sprite coordinates. {[mapX, mapY], [S, T]}默认图片的左上点成为原点，X右延伸；Y下延伸
    private void updateVertices() {
        // Vertex position. Triangles. [centerX, centerY]
        vertices = new float[]{
                centerX - halfSize, centerY + halfSize, 0.0f, 0.0f,// 左上
                centerX - halfSize, centerY - halfSize, 0.0f, 1.0f,// 左下
                centerX + halfSize, centerY - halfSize, 1.0f, 1.0f,// 右下
                centerX - halfSize, centerY + halfSize, 0.0f, 0.0f,// 左上
                centerX + halfSize, centerY - halfSize, 1.0f, 1.0f,// 右下
                centerX + halfSize, centerY + halfSize, 1.0f, 0.0f // 右上
        };
    }

    /**
     * 动画精灵移动进度控制
     */
    public void setProgress(float progress) {
        // 贝塞尔曲线实现
        float x = bezier(progress, startX, startX, endX);
        // The control point (startX, endY) makes y reach its end sooner than x. At progress 0.5, x
        // = 0.75 * startX + 0.25 * endX and y = 0.25 * startY + 0.75 * endY, so the path bends.
        float y = bezier(progress, startY, endY, endY);
        setPosition(x, y);
    }

    private void setPosition(float x, float y) {
        this.centerX = x;
        this.centerY = y;
        vertices = new float[]{
                centerX - halfSize, centerY + halfSize, 0.0f, 0.0f,// 左上
                centerX - halfSize, centerY - halfSize, 0.0f, 1.0f,// 左下
                centerX + halfSize, centerY - halfSize, 1.0f, 1.0f,// 右下
                centerX - halfSize, centerY + halfSize, 0.0f, 0.0f,// 左上
                centerX + halfSize, centerY - halfSize, 1.0f, 1.0f,// 右下
                centerX + halfSize, centerY + halfSize, 1.0f, 0.0f // 右上
        };
    }

    /**
     * 贝塞尔计算
     *
     * @param factor 递增因子
     * @param p0     开始点
     * @param p1     控制点
     * @param p2     结束点
     * @return 返回插值点
     */
    private float bezier(float factor, float p0, float p1, float p2) {
        // Quadratic Bézier weights (1-f)², 2f(1-f) and f² always sum to 1; for example, at f = 0.5
        // they are 0.25, 0.5 and 0.25.
        return (1 - factor) * (1 - factor) * p0
                + 2 * factor * (1 - factor) * p1
                + factor * factor * p2;
    }
}
