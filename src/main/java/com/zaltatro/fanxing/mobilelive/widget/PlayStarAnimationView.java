/*
 * A transparent SurfaceView, drawn above other views, that plays star-sending animations on its
 * own thread. addAnimation queues an Animation under lock and starts the thread on first use. Each
 * frame, the thread clears the surface, draws the star through every queued animation's current
 * matrix and drops the finished ones. When the queue is empty, the thread waits on lock until
 * addAnimation notifies it. surfaceDestroyed ends the loop by clearing running and interrupting
 * the thread.
 */
package com.zaltatro.fanxing.mobilelive.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.zaltatro.fanxing.ResourceIds;

import java.util.ArrayList;
import java.util.List;
import com.zaltatro.fanxing.R;

public class PlayStarAnimationView extends SurfaceView implements SurfaceHolder.Callback, Runnable {

    private final String tag = "PlayStarAnimationView";
    private SurfaceHolder holder;
    private Context context;
    private List<Animation> animations;
    private Bitmap starBitmap;
    private Paint paint;
    private int starWidth;
    private int starHeight;
    private Transformation transformation;
    /**
     * lock guards animations, which is shared between callers of addAnimation or clearAnimations
     * and the draw thread. running is volatile so the draw thread sees changes made on other
     * threads.
     */
    private Object lock;
    private volatile boolean running;
    private Thread drawThread;

    public PlayStarAnimationView(Context context) {
        this(context, null);
    }

    public PlayStarAnimationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayStarAnimationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        lock = new Object();
        init(context);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The thread may be blocked in lock.wait or Thread.sleep, so interrupting it wakes it to
        // see running == false and leave the loop.
        if (drawThread != null) {
            running = false;
            drawThread.interrupt();
        }
    }

    private void init(Context context) {
        this.context = context;
        starBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.fx_ic_mobile_live_room_send_star);
        starWidth = starBitmap.getWidth();
        // The star occupies only the top half of the bitmap. For example, a 40x80 resource gives a
        // 40x40 star, and drawAnimations copies just that top rectangle.
        starHeight = starBitmap.getHeight() / 2;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        animations = new ArrayList<Animation>();
        transformation = new Transformation();
        holder = getHolder();
        holder.addCallback(this);
        // Placing the surface on top with a transparent format lets the views beneath show through
        // wherever a frame is cleared.
        setZOrderOnTop(true);
        holder.setFormat(PixelFormat.TRANSPARENT);
    }

    public void addAnimation(Animation animation) {
        // running also marks whether a thread is alive. After surfaceDestroyed clears it, the next
        // addAnimation starts a fresh thread.
        if (!running) {
            running = true;
            try {
                drawThread = new Thread(this, "移动直播绘制送星星动画");
                drawThread.start();
            } catch (IllegalThreadStateException e) {
                e.printStackTrace();
            }
        }
        if (!animation.isInitialized()) {
            // The star size is the animated object's size and this view's size is the parent's, so
            // relative values in the animation resolve against them. getWidth() and getHeight()
            // are 0 if this runs before layout.
            animation.initialize(starWidth, starHeight, getWidth(), getHeight());
        }
        synchronized (lock) {
            // The draw thread waits only when the list is empty, so a notify is needed only on the
            // empty-to-non-empty step.
            boolean shouldNotify = animations.isEmpty();
            animations.add(animation);
            if (shouldNotify) {
                lock.notify();
            }
        }
    }

    /**
     * After the list is cleared, the draw thread renders one empty frame and then waits at its
     * next emptiness check.
     */
    public void clearAnimations() {
        synchronized (lock) {
            if (animations != null) {
                animations.clear();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    private void drawAnimations(Canvas canvas) {
        synchronized (lock) {
            int size = animations.size();
            // Checking running inside the loop lets a stop request end a frame partway through.
            for (int i = 0; i < size && running; i++) {
                Animation animation = animations.get(i);
                // getTransformation returns false once the animation has ended. Removing it and
                // stepping size and i back keeps the index on the next element. Example: with
                // three items, if item 1 ends, size becomes 2 and i goes to 0 and then back to 1,
                // which is the former item 2.
                if (animation.getTransformation(System.currentTimeMillis(), transformation)) {
                    canvas.save();
                    // setMatrix replaces the canvas matrix, so the star drawn at 0,0 is positioned
                    // only by the animation's transform.
                    canvas.setMatrix(transformation.getMatrix());
                    canvas.drawBitmap(starBitmap, new Rect(0, 0, starWidth, starHeight),
                            new Rect(0, 0, starWidth, starHeight), paint);
                    canvas.restore();
                } else {
                    animations.remove(animation);
                    --size;
                    --i;
                }
            }
        }
    }

    @Override
    public void run() {
        while (running) {
            long startTime = System.currentTimeMillis();
            synchronized (holder) {
                Canvas canvas = null;
                try {
                    // lockCanvas gives null when the surface is not available. That frame is
                    // skipped, but the thread still pauses and paces below.
                    canvas = holder.lockCanvas();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (canvas != null) {
                    try {
                        // Clearing to transparent each frame stops stars from earlier frames
                        // leaving trails.
                        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                        drawAnimations(canvas);
                    } finally {
                        try {
                            holder.unlockCanvasAndPost(canvas);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            synchronized (lock) {
                if (animations.isEmpty()) {
                    try {
                        // wait releases lock so addAnimation can enter and notify. An interrupt
                        // from surfaceDestroyed lands here as InterruptedException, after which
                        // the loop re-checks running.
                        lock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            long drawTime = System.currentTimeMillis() - startTime;
            // Each frame takes at least 20 ms, roughly 50 frames a second. A 5 ms frame sleeps 15
            // ms, and a frame of 20 ms or more does not sleep.
            if (drawTime < 20) {
                try {
                    Thread.sleep(20 - drawTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
