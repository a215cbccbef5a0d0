/*
 * Moves a view along a quadratic Bézier curve from a start point, bent toward a control point, to
 * an end point. The constructor stores six type/value pairs. initialize resolves them to pixels
 * against the view and parent sizes and builds three PointF. applyTransformation then evaluates
 * the curve separately on each axis for every frame. initialize must run before the first frame,
 * because the points stay null until then.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.animation;

import android.graphics.PointF;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class BezierTranslateAnimation extends Animation {
    private int startXType = Animation.ABSOLUTE;
    private int endXType = Animation.ABSOLUTE;
    private int startYType = Animation.ABSOLUTE;
    private int endYType = Animation.ABSOLUTE;
    private int controlXType = Animation.ABSOLUTE;
    private int controlYType = Animation.ABSOLUTE;
    private float startXValue = 0.0f;
    private float endXValue = 0.0f;
    private float startYValue = 0.0f;
    private float endYValue = 0.0f;
    private float controlXValue = 0.0f;
    private float controlYValue = 0.0f;
    private float startX;
    private float endX;
    private float controlX;
    private float controlY;
    private float startY;
    private float endY;
    private PointF startPoint;
    private PointF controlPoint;
    private PointF endPoint;

    /**
     * Argument order is X start, X end, control X, control Y, Y start, Y end, which differs from
     * TranslateAnimation; each type is an Animation.ABSOLUTE, RELATIVE_TO_SELF or
     * RELATIVE_TO_PARENT constant.
     */
    public BezierTranslateAnimation(int fromXType, float fromXValue, int toXType, float toXValue,
                                    int controlXType, float contorlXValue, int controlYType, float controlYValue,
                                    int fromYType, float fromYValue,
                                    int toYType, float toYValue) {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.startXValue = fromXValue;
        this.endXValue = toXValue;
        this.controlXValue = contorlXValue;
        this.controlYValue = controlYValue;
        this.startYValue = fromYValue;
        this.endYValue = toYValue;
        this.startXType = fromXType;
        this.endXType = toXType;
        this.controlXType = controlXType;
        this.controlYType = controlYType;
        this.startYType = fromYType;
        this.endYType = toYType;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Example: at t=0.5 with start 0, control 100 and end 0, the result is 0.25*0 + 0.5*100 +
        // 0.25*0 = 50, so the curve reaches only half the control offset.
        float dx = (float) bezier(interpolatedTime, startPoint.x
                , controlPoint.x, endPoint.x);
        float dy = (float) bezier(interpolatedTime, startPoint.y
                , controlPoint.y, endPoint.y);

        // setTranslate replaces the whole matrix, so this animation supplies translation only;
        // scale or alpha must come from sibling animations in an AnimationSet.
        t.getMatrix().setTranslate(dx, dy);
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // X values resolve against width and parentWidth, Y values against height and
        // parentHeight; for example RELATIVE_TO_SELF 1.7 on a 100 px wide view gives 170.
        startX = resolveSize(startXType, startXValue, width, parentWidth);
        endX = resolveSize(endXType, endXValue, width, parentWidth);
        controlX = resolveSize(controlXType, controlXValue, width, parentWidth);
        controlY = resolveSize(controlYType, controlYValue, height, parentHeight);
        startY = resolveSize(startYType, startYValue, height, parentHeight);
        endY = resolveSize(endYType, endYValue, height, parentHeight);
        startPoint = new PointF(startX, startY);
        controlPoint = new PointF(controlX, controlY);
        endPoint = new PointF(endX, endY);
    }

    /**
     * 二次贝塞尔公式
     *
     * @param Ft 时间
     * @param P1 起点
     * @param P2 控制点
     * @param P3 终点
     */
    private long bezier(float Ft, float P1, float P2, float P3) {

        // Math.round snaps the position to whole pixels and returns long, which callers cast back
        // to float; Ft=0 yields P1 and Ft=1 yields P3.
        return Math.round(Math.pow(1 - Ft, 2) * P1 + 2 * (1 - Ft) * Ft * P2 + Math.pow(Ft, 2) * P3);
    }
}
