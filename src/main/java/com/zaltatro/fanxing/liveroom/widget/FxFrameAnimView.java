/*
 * Plays a frame-by-frame image animation on a background thread. Each item's label is a bitmap
 * file path, and its id is how many milliseconds that frame stays up. startPlay stores the list
 * and callback, then makePlayThread builds a thread that shows each frame through loadPicAndShow
 * and sleeps between frames. stopPLay clears playFlag and interrupts the thread. The thread's
 * finishThread resets the shared fields only if it is still the current playThread, then calls the
 * finish callback.
 */
package com.zaltatro.fanxing.liveroom.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.base.KGImageView;
import com.zaltatro.common.utils.MediaFile;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.fanxing.liveroom.entity.IntStringBean;

import java.io.File;
import java.util.ArrayList;

/**
 * 帧动画控件，采用线程方式实现
 */
public class FxFrameAnimView extends KGImageView implements Runnable
{
    /**
     * The frame most recently decoded on the play thread; old frames are recycled only inside
     * runnables posted to the main thread.
     */
    private Bitmap frameBitmap = null;
    private boolean playFlag = false;
    /**
     * Identity of the running thread; finishThread compares against it so a superseded thread
     * cannot wipe a newer play's state.
     */
    private Thread playThread = null;
    private ArrayList<IntStringBean> animItemLst;
    FinishCallback onFinish;
    
    public interface FinishCallback{
        void onFinish();
    }
    
    public FxFrameAnimView(Context context)
    {
        super(context);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        initView(context);
    }
    
    public FxFrameAnimView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView(context);
    }

    public FxFrameAnimView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context c)
    {
    }
    
    @Override
    protected void finalize() throws Throwable
    {
        stopPLay();
        super.finalize();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
    }
    
    /**
     * Sums every item's id, which the play loop sleeps as milliseconds: ids 100, 100 and 200 give
     * 400. Returns 0 after a play finishes, since finishThread nulls animItemLst and empties the
     * list.
     */
    public int getTotalDuration() {
        int i = 0;
        try {
            
            if (this.animItemLst != null && this.animItemLst.size() > 0) {
                for (IntStringBean item : this.animItemLst) {
                    i += item.id;
                }
            } 
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return i;
    }

    public void startPlay(ArrayList<IntStringBean> animItemLst, FinishCallback onFinish)
    {
        // Its finishThread will later find playThread already replaced and leave the new fields
        // alone.
        if (playThread != null)
        {
            stopPLay();
        }
        
        // Same monitor as finishThread, so a finishing thread cannot null these fields between
        // assignment and start.
        synchronized (this) {
            this.animItemLst = animItemLst;
            this.playFlag = true;
            this.onFinish = onFinish;
            playThread = makePlayThread();
            playThread.start();
        }
    }
    
    private Thread makePlayThread()
    {
        // Captured into locals so this thread keeps its own list and callback after a later
        // startPlay replaces the fields.
        final ArrayList<IntStringBean> items = animItemLst;
        final FinishCallback callback = onFinish;
        return new Thread()
        {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void run()
            {
                // A null or empty list still goes through finishThread, so the callback fires at
                // once.
                if (items == null || items.size() == 0) {
                    finishThread();
                    return;
                }

                try {
                    for (IntStringBean item : items) {
                        if (playFlag == false) {
                            break;
                        }
                        
                        if (item != null)
                        {
                            loadPicAndShow(item.label);
                            
                            // An interrupt from stopPLay throws here; the catch logs it and skips
                            // the bitmap release below, leaving the last frame shown.
                            Thread.sleep(item.id);
                        }
                    }
                    
                    // 释放图片
                    if (frameBitmap != null) {
                        // The field is nulled before posting so a later loadPicAndShow does not
                        // treat this bitmap as its old frame; the view drops it before it is
                        // recycled.
                        final Bitmap lastBitmap = frameBitmap;
                        frameBitmap = null; 
                        post(new Runnable() {
                            @Override
                            public void run() {
                                setImageBitmap(null);
                                lastBitmap.recycle();
                            }
                        });
                    }
                    postInvalidate();
                } catch (Exception e) {
                    LogUtil.debug("GiftShow", e.getMessage());
                }
                
                finishThread();
            }

            private void finishThread() {
                LogUtil.debug("GiftShow", "endThread... ");
                // This is the same list object passed to startPlay, so the caller's list is
                // emptied too.
                if(items != null){
                    items.clear();
                }
                
                synchronized (FxFrameAnimView.this) {
                    // A thread replaced by a newer startPlay skips the reset but still calls its
                    // own callback.
                    if (playThread == this) {
                        animItemLst = null;
                        playThread = null;
                        playFlag = false;
                    }
                }
                
                // Runs on the play thread, not the main thread, so a callback that touches views
                // must post.
                if(callback != null)
                    callback.onFinish();
            }
        };
    }
    
    /**
     * This is called on the play thread. The new bitmap replaces frameBitmap, and a posted runnable
     * shows it on the main thread and then recycles the old one.
     */
    protected void loadPicAndShow(String strFile)
    {
        if (!TextUtils.isEmpty(strFile))
        {
            try
            {
                File f = new MediaFile(strFile);
                
                if (f.exists() && f.isFile() == true)
                {
                    Bitmap tmpBitmap = frameBitmap;
                    
                    frameBitmap = BitmapFactory.decodeFile(strFile);
                    
                    if (frameBitmap != null)
                    {
                        LogUtil.debug("GiftShow", "show " + strFile);
                        final Bitmap shownBitmap = frameBitmap;
                        final Bitmap oldBitmap = tmpBitmap;
                        // The view switches to the new bitmap before the old one is recycled.
                        post(new Runnable() { //在主线程刷新显示
                            @Override
                            public void run() {
                                setImageBitmap(shownBitmap);
                                invalidate();
                                if (oldBitmap != null)
                                {
                                    oldBitmap.recycle();
                                }
                            }
                        });
                    }
                    else
                    {
                        // Decoding returned null; the previous frame stays current so the next
                        // swap or the final release still finds it.
                        frameBitmap = tmpBitmap;
                    }
                }
            } catch (Exception e)
            {
                LogUtil.debug("GiftShow", e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets the current frame bitmap; call it on the main thread.
     */
    @Override
    public void run() {
    	setImageBitmap(frameBitmap);
    	invalidate();
	}
    
    public void stopPLay()
    {
        LogUtil.debug("GiftShow", "stopPLay... ");
        playFlag = false;
        
        if (playThread != null)
        {
            // Does not wait; the thread exits and resets state by itself.
            playThread.interrupt();
        }
    }
    
}
