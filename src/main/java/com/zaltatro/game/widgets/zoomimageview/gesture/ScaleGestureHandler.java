/*
 * Adds pinch zoom on top of ZoomTouchBase. Each touch event goes first to a ScaleGestureDetector,
 * which passes each valid scale step and its focus point to zoomer.onScale. The event then goes to
 * the base class, whose result is returned.
 */
package com.zaltatro.game.widgets.zoomimageview.gesture;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import cn.jiajixin.nuwa.Hack;

@TargetApi(8)
public class ScaleGestureHandler extends ZoomTouchBase {
	protected final ScaleGestureDetector gestureDetector;
	public ScaleGestureHandler(Context context) {
		super(context);
		ScaleGestureDetector.OnScaleGestureListener mScaleListener = new ScaleGestureDetector.OnScaleGestureListener() {
			{System.out.println(Hack.class);}
					
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = detector.getScaleFactor();
				boolean b = false;
			    // Returning false for a NaN or infinite factor tells the detector the event was
			    // not handled, so it keeps accumulating movement until a valid step is reported.
			    if (Float.isNaN(scale) || Float.isInfinite(scale)){
			    	// invalid scale factors are ignored
			    }else{
					b = true;
			    	zoomer.onScale(scale, detector.getFocusX(), detector
							.getFocusY());
			    }
			    return b;
			}
			@Override
			public boolean onScaleBegin(ScaleGestureDetector detector) {
				// Returning true lets every pinch proceed.
				return true;
			}

			@Override
			public void onScaleEnd(ScaleGestureDetector detector) {
			}
		};
		gestureDetector = new ScaleGestureDetector(context, mScaleListener);
	}

	@Override
	public boolean isGestureInProgress() {
		return gestureDetector.isInProgress();
	}

	@Override
	public boolean handleTouchEvent(MotionEvent ev) {
		// The detector's own return value is ignored; only the base class decides the result.
		gestureDetector.onTouchEvent(ev);
		return super.handleTouchEvent(ev);
	}
}
