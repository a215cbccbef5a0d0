/*
 * Detects the soft keyboard in a live room by watching how far this layout's measured height drops
 * below the first height it was measured at. onMeasure compares each new height with that baseline
 * and reports show or hide to a registered OnResizeListener, calling it only when the state
 * changes. onSizeChanged keeps its own largest-seen height and only logs. Register the listener
 * before layout, or the first state changes go unreported.
 */
package com.zaltatro.fanxing.liveroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.utils.LogUtil;

public class ResizeLayoutForLiveroom extends RelativeLayout {
    private boolean DEBUG = true;
    private final String TAG = "ResizeLayout";

    /**
     * Set on the first onMeasure, which then fixes oriHeight as the baseline for every later
     * measure.
     */
    private boolean init = false;
    private int oriHeight;
    /**
     * Starts as hide, so no hide callback is sent until a show has been reported first.
     */
    private int lastState = KEYBOARD_STATE_HIDE;

    public static final byte KEYBOARD_STATE_HIDE = -2;
    public static final byte KEYBOARD_STATE_SHOW = -3;

    private int mHeight;
    private boolean mHasInit;
    private boolean mHasKeybord;

    private OnResizeListener mListener;

    public interface OnResizeListener {
        /**
         * 回调
         * @param keyBoardState 键盘状态，都KEYBOARD_STATE_SHOW或KEYBOARD_STATE_HIDE
         */
        public void onKeyBoardStateChange(int keyBoardState);
    }

    public void setOnResizeListener(OnResizeListener l) {
        mListener = l;
    }

    public ResizeLayoutForLiveroom(Context context) {
        super(context);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public ResizeLayoutForLiveroom(Context context, AttributeSet attrs) {
        super(context, attrs);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);  
        DisplayMetrics displayMetrics = new DisplayMetrics();  
        wm.getDefaultDisplay().getMetrics(displayMetrics);  
        // This display height is only a starting value: onMeasure replaces oriHeight on its first
        // pass because init is still false.
        oriHeight = displayMetrics.heightPixels;
    }

    public ResizeLayoutForLiveroom(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override 
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        LogUtil.d(TAG, "w = " + w + " h = " + h + " oldw = " + oldw + " oldh = " + oldh);
        if (!mHasInit) {
            mHasInit = true;
            mHeight = h;
        } else {
            // Keeps the largest height seen, so after a shrink mHeight still holds the full height
            // for comparison.
            mHeight = mHeight < h ? h : mHeight;
        }
        if (mHasInit && mHeight > h) {
            mHasKeybord = true;
            if (mListener != null) {
                logDebug("show IM.........");
            }
        }
        // A return to the full height after a shrink clears the keyboard flag. These branches only
        // log and never call the listener.
        if (mHasInit && mHasKeybord && mHeight == h) {
            mHasKeybord = false;
            if (mListener != null) {
                logDebug("hide IM.........");
            }
        }
    }
    
    @Override
	protected void onMeasure(int widthMeasureSpec,
			int heightMeasureSpec) {
    	if(!init){
    		oriHeight = MeasureSpec.getSize(heightMeasureSpec);
    		init =  true;
    	}
    	int newHeight = MeasureSpec.getSize(heightMeasureSpec);

    	// Pixel drop needed to count as keyboard shown. For example, baseline 1800 and new height
    	// 1500 give 300 > 150, so shown; 1700 gives 100, so hidden.
    	int threshold = 150;
    	if(oriHeight - newHeight > threshold){
    		// 键盘出来了
    		if (mListener != null) {
                logDebug("show IM.........");
                if(lastState != KEYBOARD_STATE_SHOW){
                	mListener.onKeyBoardStateChange(KEYBOARD_STATE_SHOW);
                }
                // lastState is updated only while a listener is set, so changes seen without one
                // are never recorded.
                lastState = KEYBOARD_STATE_SHOW;
            }
    	}else{
    		// 键盘被隐藏了
    		if (mListener != null) {
                logDebug("hide IM.........");
                if(lastState != KEYBOARD_STATE_HIDE){
                	mListener.onKeyBoardStateChange(KEYBOARD_STATE_HIDE);
                }
                lastState = KEYBOARD_STATE_HIDE;
            }
    	}
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

    private void logDebug(String msg) {
        if (DEBUG) {
            LogUtil.d(TAG, msg);
        }
    }


}
