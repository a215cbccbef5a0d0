/*
 * Draws falling gift bitmaps on a transparent SurfaceView overlay from its own render thread.
 * addGift caches each gift id's bitmap, then either puts the gift in an active list of at most 25
 * views or queues its id, and it wakes the thread when the thread was idle. The thread loops: it
 * locks the canvas, runs drawGifts and posts the frame, then blocks on the shared lock while
 * nothing is active or queued. The shared collections are read and changed only while holding
 * lock, and finished views are recycled through an idle queue.
 */
package com.zaltatro.fanxing.mobilelive.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.zaltatro.fanxing.mobilelive.viewer.helper.GiftDisplayConfig;
import com.zaltatro.fanxing.mobilelive.viewer.util.GiftMotion;
import com.zaltatro.fanxing.util.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Random;

public class GiftBroadcastAnimationView extends SurfaceView implements SurfaceHolder.Callback, Runnable
{
    /**
     * Upper bound on active gifts. drawGifts draws at most this many per frame, and addGift uses
     * the same number, written as a literal, to choose between adding a gift and queueing it.
     */
    private static final int MAX_CONCURRECT_NUM = 25;

    public GiftBroadcastAnimationView(Context context)
    {
        this(context, null);
    }

    public GiftBroadcastAnimationView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public GiftBroadcastAnimationView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    private Context context;
    private Thread thread;
    /**
     * Cleared by surfaceDestroyed to stop the render loop. It is volatile because it is written on
     * the UI thread and read on the render thread.
     */
    private volatile boolean running;
    /**
     * While set, addGift queues ids instead of activating views, drawGifts skips drawing, and the
     * render thread waits on lock.
     */
    private volatile boolean paused;
    private SurfaceHolder holder;
    private Paint paint;
    /**
     * Gifts currently animating, guarded by lock.
     */
    private List<GiftBroadcastAnimationView.GiftView> gifts;
    /**
     * First bitmap seen for each gift id. It is kept so that a queued id, stored without a bitmap,
     * can later be bound to a view.
     */
    private Map<Integer, Bitmap> bitmaps;
    /**
     * Gift ids waiting for a free slot. drawGifts binds each one to a view whose motion has
     * finished.
     */
    private Queue<Integer> pendingGiftIds;
    /**
     * Output buffer for computePosition, reused every frame and touched only on the render thread
     * under lock.
     */
    private float[] pointBuffer = new float[2];
    /**
     * Guards the gift collections. It is also the monitor the render thread waits on and addGift
     * notifies.
     */
    private Object lock = new Object();
    /**
     * Views whose motion finished when no queued id was waiting for them; addGift reuses these
     * before creating new ones.
     */
    private Queue<GiftBroadcastAnimationView.GiftView> idleViews;
    /**
     * Candidate x positions in pixels, built once on the first pick from the width at that moment.
     */
    private int[] tracks;
    private int viewWidth;
    private int viewHeight;
    private float density;
    private Random random = new Random();

    /**
     * Keeps the laid-out size, which is used to compute tracks and each gift's end Y.
     */
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = w;
        this.viewHeight = h;
    }

    public void surfaceCreated(SurfaceHolder surfaceHolder)
    {
    }

    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height)
    {
    }

    /**
     * Ends the render loop. run re-checks running on each pass, and the interrupt breaks the wait
     * on lock at the end of the loop, so an idle thread exits too.
     */
    public void surfaceDestroyed(SurfaceHolder surfaceHolder)
    {
        if (this.thread != null)
        {
            this.running = false;
            this.thread.interrupt();
        }
    }

    /**
     * Makes the surface transparent and layered above the window's media surface, and registers
     * this view for surface callbacks.
     */
    private void initView(Context context)
    {
        this.context = context;
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.gifts = new ArrayList();
        this.holder = getHolder();
        this.holder.addCallback(this);

        setZOrderMediaOverlay(true);
        this.holder.setFormat(PixelFormat.TRANSPARENT);

        this.density = context.getResources().getDisplayMetrics().density;
    }

    private void startThread()
    {
        if (!this.running)
        {
            // running is set before start, so the new thread sees it; it stays set even if
            // start() threw, so a failed start is not retried by later calls.
            this.running = true;
            try
            {
                this.thread = new Thread(this, "broadcast_gift_thread");
                this.thread.setPriority(Thread.MAX_PRIORITY);
                this.thread.start();
            }
            catch (IllegalThreadStateException ex)
            {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Before layout the width is zero, so the call is re-run from a one-shot pre-draw listener
     * once the view has a size; returning false cancels that frame's draw. Otherwise the gift gets
     * a slot when fewer than 25 are active, or its id is queued.
     */
    public void addGift(final int giftId, final Bitmap bitmap)
    {
        if (getWidth() <= 0)
        {
            getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
            {
                public boolean onPreDraw()
                {
                    GiftBroadcastAnimationView.this.getViewTreeObserver().removeOnPreDrawListener(this);
                    addGift(giftId, bitmap);
                    return false;
                }
            });
        }
        else
        {
            startThread();
            GiftBroadcastAnimationView.GiftView giftView;
            synchronized (this.lock)
            {
                if (this.bitmaps == null) this.bitmaps = new HashMap();
                // Only the first bitmap for an id is cached. A later bitmap for the same id is
                // used for its own view but not stored.
                if (!this.bitmaps.containsKey(Integer.valueOf(giftId))) this.bitmaps.put(Integer.valueOf(giftId), bitmap);
                // Taken before this call adds anything. It is true when nothing was active or
                // queued and the view is not paused, which is when the render thread sits in its
                // idle wait; a paused thread is left waiting.
                boolean needNotify = this.gifts.isEmpty() && ((this.pendingGiftIds == null) || (this.pendingGiftIds.isEmpty())) && (!this.paused);
                if ((this.gifts.size() < 25) && (!this.paused))
                {
                    if (this.idleViews == null) this.idleViews = new LinkedList();
                    giftView = this.idleViews.poll();
                    if (giftView != null)
                    {
                        bindGiftView(giftView, giftId, bitmap);
                        this.gifts.add(giftView);
                    }
                    else
                    {
                        this.gifts.add(createGiftView(giftId, bitmap));
                    }
                }
                else
                {
                    if (this.pendingGiftIds == null) this.pendingGiftIds = new LinkedList();
                    this.pendingGiftIds.offer(Integer.valueOf(giftId));
                }
                if (needNotify) this.lock.notify();
            }
        }
    }

    /**
     * Rebinds a recycled view to a new gift: a new random track, scale, end Y and duration, then
     * its motion is reset so it starts again. The scale is half the screen density times the
     * per-gift display scale, so density 3 with display scale 1 gives 1.5.
     */
    private void bindGiftView(GiftBroadcastAnimationView.GiftView view, int giftId, Bitmap bitmap)
    {
        if (view != null)
        {
            float posX = pickTrack();
            view.bitmap = bitmap;
            view.scale = (this.density / 2.0F * GiftDisplayConfig.getDisplayScale(giftId));
            long duration =  GiftDisplayConfig.getDisplayDuration(giftId);
            view.animation.setFromX(posX);
            view.animation.setToX(posX);
            // The end Y is the view height plus the drawn (scaled) bitmap height. The bitmap is drawn
            // with its bottom at Y, so it has fully left the view when the motion ends.
            view.animation.setToY(this.viewHeight + bitmap.getHeight() * view.scale);
            view.animation.reset();
            view.animation.setDuration(duration);
        }
    }

    /**
     * Builds a fresh view whose motion runs straight down one track, from y 0 to just past the
     * bottom edge, easing in and out.
     */
    private GiftBroadcastAnimationView.GiftView createGiftView(int giftId, Bitmap bitmap)
    {
        float posX = pickTrack();
        float scale = this.density / 2.0F * GiftDisplayConfig.getDisplayScale(giftId);
        GiftMotion animation = new GiftMotion(posX, posX, 0.0F, this.viewHeight + bitmap.getHeight() * scale, GiftDisplayConfig.getDisplayDuration(giftId));
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        GiftBroadcastAnimationView.GiftView view = new GiftBroadcastAnimationView.GiftView(animation, scale, 0.0F, 0.0F, bitmap);
        return view;
    }

    /**
     * Tracks are one 20 dp step apart. If 20 dp and 50 dp convert to 40 and 100 px, a 720 px width
     * gives (720 - 40 - 100) / 40 = 14, which makes 13 tracks at 40, 80, and so on up to 520 px.
     */
    private void computeTracks()
    {
        int segment = DensityUtil.dip2px(this.context, 20.0F);
        int validateWidth = this.viewWidth - segment - DensityUtil.dip2px(this.context, 50.0F);
        int matrixTracks = validateWidth / segment;

        this.tracks = new int[matrixTracks - 1];
        for (int i = 0; i < this.tracks.length; i++)
        {
            this.tracks[i] = ((i + 1) *  segment);
        }
    }
    
    /**
     * Returns a uniformly random track x, so two gifts can land on the same track.
     */
    private int pickTrack()
    {
        if (this.tracks == null)
        {
            computeTracks();
        }
        int randomTrack = this.random.nextInt(this.tracks.length);
        return this.tracks[randomTrack];
    }

    /**
     * Drops every active, idle and queued gift and the bitmap cache. With nothing left, a running
     * render thread goes back to waiting after its next pass.
     */
    public void clearGifts()
    {
        synchronized (this.lock)
        {
            if (this.gifts != null) this.gifts.clear();
            if (this.bitmaps != null) this.bitmaps.clear();
            if (this.idleViews != null) this.idleViews.clear();
            if (this.pendingGiftIds != null) this.pendingGiftIds.clear();
        }
    }
    
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
    }

    /**
     * Clears the surface to transparent, then advances and draws each active gift. A finished
     * gift's view is either rebound to the next queued id and re-run at the same index so it draws
     * in this frame, or moved to idleViews and removed. In the second case i and giftSize step
     * back so the following gift is not skipped.
     */
    private void drawGifts(Canvas canvas)
    {
        synchronized (this.lock)
        {
            if (!this.paused)
            {
                canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                int i = 0;
                for (int giftSize = this.gifts.size(); (i < (giftSize <= MAX_CONCURRECT_NUM ? giftSize : MAX_CONCURRECT_NUM)) && (this.running); ++i)
                {
                    GiftBroadcastAnimationView.GiftView gift = this.gifts.get(i);
                    if (gift.animation.computePosition(this.pointBuffer))
                    {
                        canvas.save();
                        canvas.scale(gift.scale, gift.scale);
                        // The canvas is scaled, so the coordinates are divided by the scale to
                        // land on the motion's point in view pixels. Subtracting the bitmap height
                        // puts the bitmap's bottom edge at that point.
                        canvas.drawBitmap(gift.bitmap, this.pointBuffer[0] / gift.scale, this.pointBuffer[1] / gift.scale - gift.bitmap.getHeight(), this.paint);
                        canvas.restore();
                    }
                    else
                    {
                        if ((this.gifts.size() <= MAX_CONCURRECT_NUM) && (this.pendingGiftIds != null)&& (!this.pendingGiftIds.isEmpty()))
                        {
                            int giftId = this.pendingGiftIds.poll().intValue();
                            bindGiftView(gift, giftId, this.bitmaps.get(Integer.valueOf(giftId)));
                            this.gifts.set(i,gift);
                            --i;
                        }
                        else
                        {
                            this.idleViews.offer(gift);
                            this.gifts.remove(gift);
                            --i;
                            --giftSize;
                        }
                    }
                }
            }
        }
    }

    /**
     * The loop continues only while running is set and this thread is still the one stored in
     * thread, so a thread that has been replaced exits.
     */
    public void run()
    {
        Canvas canvas = null;
        while (this.running && this.thread == Thread.currentThread())
        {
            synchronized (this.lock)
            {
                if (this.paused)
                {
                    try
                    {
                        this.lock.wait();
                    }
                    catch (InterruptedException ex)
                    {
                        ex.printStackTrace();
                    }
                }
            }
            synchronized (this.holder)
            {
                try
                {
                    // lockCanvas returns null when the surface is not ready, and then nothing is
                    // drawn or posted.
                    canvas = this.holder.lockCanvas();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                if (canvas != null)
                {
                    try
                    {
                        drawGifts(canvas);
                    }
                    finally
                    {
                        // Posting from the finally block releases the surface even when drawing
                        // throws.
                        try {
                            this.holder.unlockCanvasAndPost(canvas);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            synchronized (this.lock)
            {
                // Blocks until addGift notifies, when paused or when nothing is active or queued.
                // An interrupt here ends the loop.
                if ((this.paused) || ((this.gifts.isEmpty()) && ((this.pendingGiftIds == null) || (this.pendingGiftIds.isEmpty()))))
                    try
                    {
                        this.lock.wait();
                    }
                    catch (InterruptedException ex)
                    {
                        ex.printStackTrace();
                        break;
                    }
            }
        }
        // Only the thread still registered clears running, so an old thread that exits late does
        // not stop a newer one.
        if (this.thread == Thread.currentThread()) this.running = false;
    }

    /**
     * Per-gift state: the vertical motion, the draw scale and the bitmap. Instances move between
     * gifts and idleViews.
     */
    static class GiftView
    {
        public GiftMotion animation;
        public float scale = 1.0F;
        public float x;
        public float y;
        public Bitmap bitmap;

        public GiftView(GiftMotion animation, float scale, float fromX, float fromY, Bitmap bitmap)
        {
            this.animation = animation;
            this.scale = scale;
            this.x = fromX;
            this.y = fromY;
            this.bitmap = bitmap;
        }
    }
}
