/*
 * Animates a gift as textured quads that fly from points spread over the view range to points on a
 * path chosen by the effect type. The first draw() only builds geometry and loads the texture.
 * Later draws render every quad as two triangles, then move each sprite along a curve for 2 s,
 * hold it for 3 s, and clear alive. isFinished returns alive, so the renderer releases and drops
 * the effect on the frame after it ends.
 */
package com.zaltatro.fanxing.core.glgift.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.core.glgift.shader.ShaderProgram;
import com.zaltatro.fanxing.core.glgift.util.PointSequence;
import com.zaltatro.fanxing.core.glgift.util.TextureLoader;

/**
 * 礼物效果去：粒子效果
 * 使用TRIANGLE绘制rectangle，相比使用GL_POINT，称其为“Particle”更为贴切。
 */
public class ParticleGiftEffect extends GiftEffect {

    private int resId;
    private int textureId;
    private Context context;
    private Bitmap bitmap;
    /**
     * Flat x, y pairs; spriteCount is half the length, so 40 floats give 20 sprites, each ending
     * at one pair.
     */
    private float[] pathPoints;
    // 总的粒子数目
    private int spriteCount = 0;
    // 贝塞尔粒子集
    private Sprite[] sprites;
    private VertexBuffer vertexBuffer;
    // 开始X、Y
    private float startX, startY;
    // 结束X、Y
    private float endX, endY;
    // 特效类型
    private EffectType effectType;
    /**
     * Stays 0 until the first frame drawn after the effect is ready, so the timeline does not
     * count the preparing frame.
     */
    private long startTime;
    // 是否存活
    private boolean alive = true;
    // 控件资源数据是否准备好
    private boolean geometryReady = false;
    // 贴图资源是否准备好
    private boolean textureReady = false;

    public ParticleGiftEffect(Context context, EffectType effectType) {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.context = context;
        this.effectType = effectType;
        this.pathPoints = EffectUtils.buildPathPoints(effectType);
        this.spriteCount = pathPoints.length / 2;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * 设置粒子移动范围
     */
    public void setRange(float startX, float startY, float endX, float endY) {
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
    }

    /**
     * 建立粒子顶点数据
     */
    private void buildGeometry() {
        // 需要根据粒子数目生成对应的点阵
        PointSequence ps = new PointSequence(spriteCount, startX, startY, endX, endY);
        // 粒子坐标顶点数组：[x, y, s, t]:4 * 6 * spriteCount
        float[] points = new float[24 * spriteCount];
        int offset = 0;
        sprites = new Sprite[spriteCount];
        for (int i = 0; i < spriteCount; i++) {
            // Sprite i starts at the i-th PointSequence point and ends at path pair i. Each sprite
            // is 0.1 wide, a twentieth of the view's short side, and adds 24 floats (6 vertices of
            // x, y, s, t).
            float[] xy = ps.next();
            // Prepare a sprite
            float sx = xy[0];
            float sy = xy[1];
            float ex = pathPoints[2 * i];
            float ey = pathPoints[2 * i + 1];
            float size = 0.1f;
            sprites[i] = new Sprite(sx, sy, size, ex, ey);
            // copy sprite start position
            System.arraycopy(sprites[i].vertices, 0, points, offset, sprites[i].vertices.length);
            offset += sprites[i].vertices.length;
        }
        // 构建粒子数据缓冲
        this.vertexBuffer = new VertexBuffer(points);
        this.geometryReady = true;
    }

    /**
     * 更新粒子顶点数据：插值处理
     */
    private void uploadVertices() {
        // The whole array is rebuilt and written over the buffer from index 0, because setProgress
        // replaces each sprite's vertices array rather than editing it.
        float[] points = new float[24 * spriteCount];
        int offset = 0;
        for (int i = 0; i < spriteCount; i++) {
            // copy sprite update position
            System.arraycopy(sprites[i].vertices, 0, points, offset, sprites[i].vertices.length);
            offset += sprites[i].vertices.length;
        }
        vertexBuffer.updateBuffer(points, 0, points.length);
    }

    /**
     * 加载礼物特效纹理
     */
    private void loadTexture() {
        if (bitmap != null) {
            this.textureId = TextureLoader.loadBitmap(bitmap);
        } else if (resId > 0) {
            this.textureId = TextureLoader.loadResource(context, resId);
        }
        // Only a positive id marks the texture ready; otherwise prepare retries the load on every
        // draw and the animation clock never starts.
        textureReady = (this.textureId > 0);
    }

    @Override
    public boolean isFinished() {
        return alive;
    }

    public boolean isReady() {
        return geometryReady && textureReady;
    }

    @Override
    public int getTextureId() {
        return textureId;
    }

    @Override
    public void applyState(ShaderProgram state) {
        if (isFinished() && isReady()) {
            // Offsets 0 and 2 are float indexes into each 16-byte vertex: x, y at 0 and s, t at 2.
            // Nothing is bound before isReady, which covers the preparing frame.
            final int FLOAT_SIZE = 4;
            // [a_position, a_texCoords]: 4 * Float size
            final int STRIDE = 4 * FLOAT_SIZE;
            // 1.绑定粒子坐标参数属性
            vertexBuffer.bindAttribute(0, state.getPositionLocation(), 2, STRIDE);
            // 2.绑定粒子贴图坐标属性
            vertexBuffer.bindAttribute(2, state.getTextureCoordLocation(), 2, STRIDE);
        }
    }

    @Override
    public void draw() {
        if (isFinished()) {
            if (isReady()) {
                // Draws 6 vertices per sprite; updateAnimation runs afterwards, so new positions
                // appear on the next frame.
                GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, spriteCount * 6);
                // 更新动画值
                updateAnimation();
            } else {
                prepare();
            }
        }
    }

    /**
     * 更新动画粒子坐标值
     * 控制动画流程：{[0, 2]、[2, 5]、[大于5：consume]}
     */
    private void updateAnimation() {
        // Worked timeline: on the first animated frame time is 0 and nothing moves; at 500 ms
        // progress is 0.25; from 2000 to 5000 ms progress stays 1, so sprites hold at their path
        // points; past 5000 ms alive becomes false.
        long PRE_DURATION = 2000, HOLD_DURATION = 3000;
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        }
        long time = System.currentTimeMillis() - startTime;
        if (time > 0) {
            if (time <= PRE_DURATION) {
                interpolate(PRE_DURATION, time - 0);
            } else if (time <= PRE_DURATION + HOLD_DURATION) {
                interpolate(PRE_DURATION, PRE_DURATION);
            } else if (time > PRE_DURATION + HOLD_DURATION) {
                alive = false;
            }
        }
    }

    /**
     * 插值运算
     * 根据progress更新粒子位置
     */
    private void interpolate(long total, long passed) {
        for (int i = 0; i < spriteCount; i++) {
            // passed is a long, so dividing by the float total gives a fractional progress from 0
            // to 1 rather than an integer.
            sprites[i].setProgress(1 * passed / (float) total);
        }
        uploadVertices();
    }

    /**
     * Each part is built at most once, using the range set before this first draw.
     */
    private void prepare() {
        if (!geometryReady)
            buildGeometry();
        if (!textureReady)
            loadTexture();
    }
}
