/*
 * Animates an ordinary gift as equal textured quads, with the sprite count choosing one of two
 * styles. With more than 10 sprites (style 0), the quads are laid out once from PointSequence and
 * stay still for 3 s. With 10 or fewer (style 1), each quad moves along a curve from (0, endX) to
 * its point over 1 s, then holds for 3 s. The first draw() prepares geometry and texture; later
 * draws render and then advance, and isFinished returns alive until the time runs out.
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
 * 礼物效果：点阵序列/扩散效果
 * <p>
 * 适合普通系统礼物动画效果
 */
public class SequenceGiftEffect extends GiftEffect {

    // 特效绘制类型：0-扩散，1-点阵
    private int style = 0;
    // 特效宽度
    private float spread = 0.2f;
    // 粒子数目
    private int spriteCount = 0;
    // 特效贴图资源
    private int resId;
    private int textureId;
    private Context context;
    private Bitmap bitmap;
    // 开始X、Y
    private float startX, startY;
    // 结束X、Y
    private float endX, endY;
    // GL顶点缓冲区
    private VertexBuffer vertexBuffer;
    // 动画粒子
    private Sprite[] sprites;
    // 是否存活
    private boolean alive = true;
    private long startTime;
    // 控件资源数据是否准备好
    private boolean geometryReady = false;
    // 贴图资源是否准备好
    private boolean textureReady = false;

    public SequenceGiftEffect(Context context, int spriteCount) {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.context = context;
        this.spriteCount = spriteCount;
        // 10 or fewer sprites, including 0, choose style 1; any larger count chooses style 0.
        this.style = (spriteCount <= 10 ? 1 : 0);
        chooseSpread(spriteCount);
    }

    /**
     * 选择扩散宽度
     * <p>
     * Sprite.size=> 特效宽度
     */
    private void chooseSpread(int totalSprite) {
        // The spread becomes each quad's size, so fewer sprites get larger quads. For example, 5
        // sprites give 0.25, 15 give 0.20, 30 give 0.15, and 50 or more give 0.10. A count of 0 or
        // less keeps 0.2.
        if (totalSprite > 0 && totalSprite <= 10) {
            spread = 0.25f;
        } else if (totalSprite > 10 && totalSprite <= 20) {
            spread = 0.20f;
        } else if (totalSprite > 20 && totalSprite < 50) {
            spread = 0.15f;
        } else if (totalSprite >= 50) {
            spread = 0.10f;
        }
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

    private void buildGeometry() {
        PointSequence ps;
        if (spriteCount <= 10) {
            // 保持一定的坡度
            float ey = endY - (startY - startX) * 3 / 4;
            ps = new PointSequence(spriteCount, startX, startY, ey, endY);
        } else {
            ps = new PointSequence(spriteCount, startX, startY, endX, endY);
        }
        int step = 0;
        // 粒子坐标顶点数组：[x, y, s, t]:4 * 6 * spriteCount
        float[] points = new float[24 * spriteCount];
        sprites = new Sprite[spriteCount];
        for (int i = 0; i < spriteCount; i++) {
            Sprite sprite = createSprite(ps.next());
            sprites[i] = sprite;
            System.arraycopy(sprite.vertices, 0, points, step, sprite.vertices.length);
            step += sprite.vertices.length;
        }
        vertexBuffer = new VertexBuffer(points);
        geometryReady = true;
    }

    /**
     * Style 0 centres a still sprite on the point. Style 1 moves a sprite from (0, endX), which
     * with GiftRenderer's ranges is the bottom centre of the view, to the point. style is only
     * ever 0 or 1, so null is never returned.
     */
    private Sprite createSprite(float[] point) {
        Sprite sprite = null;
        if (style == 0) {
            float startX = point[0];
            float startY = point[1];
            sprite = new Sprite(startX, startY, spread);
        } else if (style == 1) {
            float startX = 0;
            sprite = new Sprite(startX, endX, spread, point[0], point[1]);
        }
        return sprite;
    }

    // 更新粒子顶点数据
    private void uploadVertices() {
        // Called only through interpolate, which style 0 never reaches, so a spread effect keeps
        // the buffer written in buildGeometry.
        float[] points = new float[24 * spriteCount];
        int offset = 0;
        for (int i = 0; i < spriteCount; i++) {
            Sprite sprite = sprites[i];
            // copy sprite update position
            System.arraycopy(sprite.vertices, 0, points, offset, sprite.vertices.length);
            offset += sprite.vertices.length;
        }
        vertexBuffer.updateBuffer(points, 0, points.length);
    }

    // 加载特效贴图
    private void loadTexture() {
        if (bitmap != null) {
            this.textureId = TextureLoader.loadBitmap(bitmap);
        } else if (resId > 0) {
            this.textureId = TextureLoader.loadResource(context, resId);
        }
        // Only a positive id marks the texture ready; otherwise prepare retries the load on every
        // draw.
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
        // Offsets 0 and 2 are float indexes for x, y and s, t inside each 16-byte vertex; nothing
        // is bound until the effect is ready.
        if (isFinished() && isReady()) {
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
                // The draw uses positions from the previous update; updateAnimation then moves the
                // sprites for the next frame.
                GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, spriteCount * 6);
                updateAnimation();
            } else {
                prepare();
            }
        }
    }

    /**
     * 更新动画粒子坐标值
     * 扩散：{[大于3：consume]}；点阵：{[0, 1]、[1, 4]、[大于4：consume]}
     */
    private void updateAnimation() {
        // Timing starts at the first animated frame. Style 0 never moves and ends past 3000 ms.
        // Style 1 at 250 ms gives progress 0.25, holds at 1 from 1000 to 4000 ms, and ends past
        // 4000 ms.
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        }
        long time = System.currentTimeMillis() - startTime;
        if (style == 0) {
            /*
             * 0-扩散：3秒后结束
             */
            if (time > 3000) {
                alive = false;
            }
        } else if (style == 1) {
            /*
             * 1-点聚
             */
            long PRE_DURATION = 1000, HOLD_DURATION = 3000;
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
    }

    /**
     * 插值运算
     * 根据progress更新粒子位置
     */
    private void interpolate(long total, long passed) {
        for (int i = 0; i < spriteCount; i++) {
            // Dividing the long by a float keeps the fraction, giving progress from 0 to 1.
            sprites[i].setProgress(1 * passed / (float) total);
        }
        uploadVertices();
    }

    /**
     * Each part is built at most once, using the range set before the first draw.
     */
    private void prepare() {
        if (!geometryReady)
            buildGeometry();
        if (!textureReady)
            loadTexture();
    }
}
