/*
 * Makes each child of this RelativeLayout drift around the spot where it was laid out. onLayout
 * records each child's centre as the origin of a GraphNode. start runs animateGraphs, which moves
 * every node from its current point to a random point within maxOffset of its origin over
 * duration. It applies each frame's change to the view's position and reposts itself while
 * running. Below Honeycomb a SimpleAnimator with ViewPositionUtil does the work, and from
 * Honeycomb on a ValueAnimator does.
 */
package com.zaltatro.android.netmusic.radio.widget;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import com.zaltatro.android.R;

import java.util.ArrayList;

public class SportsGraphs extends RelativeLayout {

    /**
     * One node per child, rebuilt by onLayout, and each node remembers the child's origin and the
     * point it has drifted to.
     */
    private ArrayList<GraphNode> graphs = new ArrayList<GraphNode>(3);
    /**
     * Both values can come from the SportsGraphs styleable attributes: duration is the length of
     * each drift in ms, and maxOffset is the radius in px around the origin.
     */
    protected long duration = 3000;
    private int maxOffset = 150;

    /**
     * True between start and stop, and animateGraphs schedules the next round only while it is
     * set.
     */
    private boolean running = false;

    private Runnable animateRunnable = new Runnable() {

        @Override
        public void run() {
            animateGraphs();
        }
    };

    public SportsGraphs(Context context) {
        this(context, null);
    }

    public SportsGraphs(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SportsGraphs(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray t         = context.obtainStyledAttributes(attrs, R.styleable.SportsGraphs);
        this.duration = t.getInteger(R.styleable.SportsGraphs_duration, 3000);
        this.maxOffset = t.getInteger(R.styleable.SportsGraphs_maxOffset, 150);
        t.recycle();
    }

    public void start() {
        if (!running) {
            running = true;
            animateGraphs();
        }
    }

    /**
     * Only the pending next round is removed, so drifts that have already started run to their
     * end.
     */
    public void stop() {
        if (running) {
            running = false;
            removeCallbacks(animateRunnable);
        }
    }

    private void animateGraphs() {
        Log.i("SportsGraphs", "开始启动动画");
        // Below Honeycomb ValueAnimator is unavailable, so each node's SimpleAnimator drives the
        // move and ViewPositionUtil applies it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            for (int i = 0; i < graphs.size(); i++) {
                final GraphNode graph = graphs.get(i);
                final SimpleAnimator simpleAnimator = graph.getSimpleAnimator();
                // Cancelling first clears the last round's holders and frame count, so setValues
                // and start below begin a fresh round from the node's current point.
                simpleAnimator.cancel();
                float[] nextPoint = randomPoint(graph.getOriginX(), graph.getOriginY(), maxOffset);
                PropertyHolder holderX = new PropertyHolder("X", graph.getCurrentX(), nextPoint[0]);
                PropertyHolder holderY = new PropertyHolder("Y", graph.getCurrentY(), nextPoint[1]);
                Log.i("SportsGraphs", "X坐标变化范围，开始：" + graph.getCurrentX() + ",结束：" + nextPoint[0] + ",Y变化范围，开始：" + graph.getCurrentY() + "结束：" + nextPoint[1]);
                simpleAnimator.setValues(holderX, holderY);
                simpleAnimator.setDuration(duration);
                SimpleAnimator.UpdateListener updateListener = new SimpleAnimator.UpdateListener() {
                    @Override
                    public void onUpdate(SimpleAnimator animation) {
                        float x = animation.getValue("X");
                        float y = animation.getValue("Y");
                        Log.i("SportsGraphs", "当前X = " + x + ",当前Y = " + y);
                        // The view is moved by the change since the last frame rather than placed
                        // at x. Its offset from where it was laid out therefore always equals
                        // current minus origin, whatever coordinate space the origin uses.
                        float deltaX = x - graph.getCurrentX();
                        float deltaY = y - graph.getCurrentY();
                        float tempX = x;
                        float tempY = graph.getCurrentY() + deltaY;
                        graph.setCurrentX(tempX);
                        graph.setCurrentY(tempY);
                        ViewPositionUtil.setViewX(graph.getView(), ViewPositionUtil.getViewX(graph.getView()) + deltaX);
                        ViewPositionUtil.setViewY(graph.getView(), ViewPositionUtil.getViewY(graph.getView()) + deltaY);
                    }
                };
                simpleAnimator.setUpdateListener(updateListener);
                simpleAnimator.start();
            }
            if (running) {
                // The next round waits duration plus 10 ms per child, capped at 200 ms, so 5
                // children and 3000 ms give 3050 ms.
                postDelayed(animateRunnable, duration + Math.min(200, getChildCount() * 10));
            }
        } else {
            for (int i = 0; i < graphs.size(); i++) {
                final GraphNode graph = graphs.get(i);
                ValueAnimator animator = graph.getAnimator();
                // animator is created only when the SDK is Honeycomb or newer, which is the same
                // test that chose this branch.
                if (animator != null) {
                    animator.cancel();
                    animator.removeAllUpdateListeners();
                    float[] nextPoint = randomPoint(graph.getOriginX(), graph.getOriginY(), maxOffset);
                    // X and Y are only keys read back through getAnimatedValue(name). A
                    // ValueAnimator has no target, so these names set no view property.
                    PropertyValuesHolder holderX = PropertyValuesHolder.ofFloat("X", graph.getCurrentX(), nextPoint[0]);
                    PropertyValuesHolder holderY = PropertyValuesHolder.ofFloat("Y", graph.getCurrentY(), nextPoint[1]);
                    animator.setValues(holderX, holderY);
                    animator.setDuration(duration);
                    // The previous round's listener is removed above before this one is added.
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float deltaX = (Float) animation.getAnimatedValue("X") - graph.getCurrentX();
                            float deltaY = (Float) animation.getAnimatedValue("Y") - graph.getCurrentY();
                            // getAnimatedValue() without a name returns the first holder's value,
                            // which here is X.
                            float tempX = (Float) animation.getAnimatedValue();
                            float tempY = graph.getCurrentY() + deltaY;
                            graph.setCurrentX(tempX);
                            graph.setCurrentY(tempY);
                            graph.getView().setX(graph.getView().getX() + deltaX);
                            graph.getView().setY(graph.getView().getY() + deltaY);
                        }
                    });
                    animator.start();
                }
            }
            if (running) {
                // Here the gap is capped at 100 ms, so 15 children and 3000 ms give 3100 ms.
                postDelayed(animateRunnable, duration + Math.min(100, getChildCount() * 10));
            }
        }
    }

    /**
     * Returns a point in a random direction at a distance r between 0 and radius from the centre,
     * with sine giving the X offset and cosine the Y offset.
     */
    private float[] randomPoint(float centerX, float centerY, int radius) {
        float[] points = new float[] {centerX, centerY};
        // 随机角度  
        double theta = Math.random() * 360;
        // 随机半径，取[0,1]均匀分布的平方根，使点在圆内均匀分布
        float r = (float) (Math.sqrt(Math.random()) * radius);
        points[0] = (float) (centerX + Math.sin(theta) * r);
        points[1] = (float) (centerY + Math.cos(theta) * r);
        return points;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Nodes are rebuilt on the first layout and whenever the bounds change, while later passes
        // with the same bounds leave the drift running.
        if (!laidOut || changed) {
            laidOut = true;
            for (GraphNode old : graphs) {
                if (old.getAnimator() != null) {
                    old.getAnimator().cancel();
                }
                if (old.getSimpleAnimator() != null) {
                    old.getSimpleAnimator().cancel();
                }
                View v = old.getView();
                // Shifting each view back by origin minus current undoes its drift, so the window
                // location read below is the resting one rather than a drifted one.
                ViewPositionUtil.setViewX(v, ViewPositionUtil.getViewX(v) + old.getOriginX() - old.getCurrentX());
                ViewPositionUtil.setViewY(v, ViewPositionUtil.getViewY(v) + old.getOriginY() - old.getCurrentY());
            }
            // A round still scheduled by start carries on with the rebuilt nodes, each starting at
            // its origin.
            graphs.clear();
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                View view = getChildAt(i);
                int[] location = new int[2];
                view.getLocationInWindow(location);
                // The origin is the child's centre in window coordinates. Views are moved only by
                // differences from it, so only those differences matter.
                GraphNode node = new GraphNode(view, location[0] + view.getMeasuredWidth() / 2, location[1] + view.getMeasuredHeight() / 2);
                graphs.add(node);
            }
        }
    }

    /**
     * Package-private flag set by the first onLayout, so the node list is always built at least
     * once.
     */
    boolean laidOut = false;

    /**
     * Pairs a child view with its rest point and its drifted point, plus the animator for the
     * running API level.
     */
    public static class GraphNode {
        private View view;
        private float originX;
        private float currentX;
        private float originY;
        private float currentY;
        private ValueAnimator animator;
        private SimpleAnimator simpleAnimator;

        public GraphNode(View view, float rawX, float rawY) {
            this.view = view;
            this.originX = rawX;
            this.currentX = rawX;
            this.originY = rawY;
            this.currentY = rawY;
            initAnimator();
        }

        protected void initAnimator() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // The equal start and end values are placeholders that animateGraphs replaces
                // through setValues each round. The linear interpolator spreads each move evenly
                // over the duration.
                animator = ValueAnimator.ofFloat(originX, originX);
                animator.setRepeatMode(0);
                animator.setInterpolator(new LinearInterpolator());
            } else {
                simpleAnimator = new SimpleAnimator();
            }
        }

        public ValueAnimator getAnimator() {
            return animator;
        }

        public SimpleAnimator getSimpleAnimator() {
            return simpleAnimator;
        }

        public View getView() {
            return view;
        }

        public float getOriginX() {
            return originX;
        }

        public float getOriginY() {
            return originY;
        }

        public float getCurrentX() {
            return currentX;
        }

        public float getCurrentY() {
            return currentY;
        }

        public void setCurrentX(float tempX) {
            this.currentX = tempX;
        }

        public void setCurrentY(float tempY) {
            this.currentY = tempY;
        }
    }
}
