/*
 * A horizontal row of indicator dots for a carousel. setPointCount rebuilds the dots, each an
 * ImageView with a selector background. setPoint enables only the dot at the given index so the
 * selector can draw it as current. Dot size comes from setPointSize in dp, or else from a
 * dimension resource, and each dot has a 5 dp right margin.
 */
package com.zaltatro.ringtone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zaltatro.resource.R;
import com.zaltatro.ringtone.util.RingtoneUtils;

import java.util.ArrayList;

/**
 * 轮播指示小点
 */
public class PointWidget extends LinearLayout {
    ImageView currentPoint;
    ArrayList<View> points = new ArrayList<View>();
    private boolean pointsSet = false;
    /**
     * Replaced during init by 5 dp converted to pixels.
     */
    int pointMargin = 4;
    int pointSpacing = 2;
    int pointGap = 2;
	Context context;
	private int pointWidth;
	private int pointHeight;
    public PointWidget(Context context) {
        super(context);
		this.context = context;
		init();
    }

    public PointWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
		this.context = context;
		init();
    }

    private void init() {
        setOrientation(LinearLayout.HORIZONTAL);
		covertToValue();
    }
    
    /**
     * 将点的间距转成像素值
     * */
    private void covertToValue(){
    	pointMargin = RingtoneUtils.dpToPx(getContext(), 5);
    }
    
	/**
	 * Sizes are read only while the dots are built here, so setPointSize must be called first to
	 * take effect.
	 */
	public void setPointCount(int count){
		this.removeAllViews();
		points.clear();
		for (int i = 0; i < count; i++) {
			currentPoint = new ImageView(context);
			int pointSize = (int) context.getResources().getDimension(
					R.dimen.banner_point_size);
			LayoutParams lp = new LayoutParams(pointWidth > 0 ? pointWidth : pointSize,
					pointHeight > 0 ? pointHeight : pointSize);
			lp.rightMargin = pointMargin;
			currentPoint.setLayoutParams(lp);
			currentPoint
					.setBackgroundResource(R.drawable.ring_point_selector);
			currentPoint.setEnabled(false);
			// The first dot starts enabled and every later dot disabled, so after a rebuild index
			// 0 shows as current.
			if (points.size() == 0) {
				currentPoint.setEnabled(true);
			} else {
				points.get(0).setEnabled(true);
			}
			
			points.add(currentPoint);
			addView(currentPoint);
		}
	}
	
	/** The points' size in dp (the default size from the resources until set). */
	public void setPointSize(int widthDp, int heightDp) {
		// Converted to pixels right away, using the Context passed to the constructor.
		pointWidth = RingtoneUtils.dpToPx(context, widthDp);
		pointHeight = RingtoneUtils.dpToPx(context, heightDp);
	}

	/** Back to the first point, none marked as set. */
	public void reset() {
		pointsSet = false;
		setPoint(0);
	}

	public void setHasSetPoint(boolean isHasSetPoint){
		pointsSet = isHasSetPoint;
	}

	/**
	 * An index outside 0 to count-1 leaves every dot disabled.
	 */
	public void setPoint(int index) {
		for (int i = 0; i < points.size(); i++) {
			if (i == index) {
				points.get(index).setEnabled(true);
			} else {
				points.get(i).setEnabled(false);
			}
		}
	}
	
	public int getPointLenth(){
		return points == null ? 0 : points.size();
	}
}
