/*
 * Holds one square textured sprite as six interleaved vertices forming two triangles centred on
 * centerX/centerY. It moves the sprite from a source point toward a destination, either in a
 * straight line or along a quadratic Bézier curve. The vertex array is rebuilt after every move.
 */
package com.zaltatro.fanxing.liveroom.widget.glgift;

public class VertexItem {

    /**
     * A quad drawn as two triangles without an index buffer needs six vertices.
     */
    public static final int VERTEX_COUNT = 6;
    
    /**
     * 24 floats in total, four per vertex.
     */
    public float[] mVertexes; // mVertexes = { x, y, u, v }
    public float centerX, centerY;
    public float width;
    public float halfWidth;
    public float srcX, srcY, destX, destY;
    public float distanceX, distanceY;

    /**
     * Static placement: source, destination and distances stay at 0.
     */
    public VertexItem(float cX, float cY, float w) {
        centerX = cX;
        centerY = cY;
        width = w;
        halfWidth = width / 2.0f;
        buildVertexs();
    }
    
    /**
     * The sprite starts at the source. The offset to the destination is cached for translate.
     */
    public VertexItem(float srcX, float srcY, float w, float destX, float destY) {
        this.srcX = srcX;
        this.srcY = srcY;
        this.destX = destX;
        this.destY = destY;
        this.distanceX = destX - srcX;
        this.distanceY = destY - srcY;
        
        this.centerX = srcX;
        this.centerY = srcY;
        width = w;
        halfWidth = width / 2.0f;
        buildVertexs();
    }

    /**
     * The side length is width. t runs downward, so t = 0 maps to the top edge.
     */
    private void buildVertexs() {
        mVertexes = new float[] {
                // Order of coordinates: X, Y, S, T
                // Triangle_1
                centerX - halfWidth, centerY + halfWidth, 0.0f, 0.0f, // 0
                centerX - halfWidth, centerY - halfWidth, 0.0f, 1.0f, // 1
                centerX + halfWidth, centerY - halfWidth, 1.0f, 1.0f, // 2
                // Triangle_2
                centerX - halfWidth, centerY + halfWidth, 0.0f, 0.0f, // 3
                centerX + halfWidth, centerY - halfWidth, 1.0f, 1.0f, // 4
                centerX + halfWidth, centerY + halfWidth, 1.0f, 0.0f // 5
        };
    }
    
    /**
     * 直线匀速运动
     */
    public void translate(float movePercent) {
        // movePercent 0 is the source and 1 is the destination; with src 0, dest 4 and 0.25, x
        // becomes 1.
        float dx = distanceX * movePercent;
        float dy = distanceY * movePercent;
        translateTo(srcX + dx, srcY + dy);
    }

    /**
     * 二阶贝塞尔曲线运动
     */
    public void translateCurve(float movePercent) {
        // The control point (srcX, destY) makes the path leave vertically and arrive horizontally;
        // src (0,0), dest (1,1) at 0.5 gives (0.25, 0.75).
        float bzX = calcBezier(movePercent, srcX, srcX, destX);
        float bzY = calcBezier(movePercent, srcY, destY, destY);
        translateTo(bzX, bzY);
    }

    private void translateTo(float toX, float toY) {
        centerX = toX;
        centerY = toY;
        // A fresh array is assigned, so references to the previous array keep the old positions.
        mVertexes = new float[] {
                // Order of coordinates: X, Y, S, T
                // Triangle_1
                centerX - halfWidth, centerY + halfWidth, 0.0f, 0.0f, // 0
                centerX - halfWidth, centerY - halfWidth, 0.0f, 1.0f, // 1
                centerX + halfWidth, centerY - halfWidth, 1.0f, 1.0f, // 2
                // Triangle_2
                centerX - halfWidth, centerY + halfWidth, 0.0f, 0.0f, // 3
                centerX + halfWidth, centerY - halfWidth, 1.0f, 1.0f, // 4
                centerX + halfWidth, centerY + halfWidth, 1.0f, 0.0f // 5
        };
    }

    /**
     * Quadratic Bézier: (1-n)²·P0 + 2n(1-n)·P1 + n²·P2.
     */
    private float calcBezier(float n, float srcX, float p1X, float destX) {
        return (1 - n) * (1 - n) * srcX + 2 * n * (1 - n) * p1X + n * n * destX;
    }

}
