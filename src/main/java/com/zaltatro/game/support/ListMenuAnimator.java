/*
 * Slides the inline menu row (R.id.gm_edit_delete) open under one ListView item and closed under
 * another, while turning each item's toggle button. MenuExpandAnimation captures views, heights
 * and layout params when it is built. On each frame it moves the menu's bottom margin between
 * minus its height and zero, rotates the button, and scrolls so the opening item stays on screen.
 * On API 11 and later animateExpandCollapse starts the animation. On older versions its
 * constructor only sets the final visibility, and a single scroll is posted. positions records the
 * pair being animated until the animation ends.
 */
package com.zaltatro.game.support;

import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.game.R;

public class ListMenuAnimator {
	
	private static final String TAG = ListMenuAnimator.class.getSimpleName();
	
	/**
	 * Index 0 is the expanding position and index 1 the collapsing one; -1 means none.
	 */
	private static final int [] positions={-1,-1};
	
	public static class MenuExpandAnimation extends Animation{
		private int listHeight;
		private int expandPos=-1,collapsePos=-1;
		private int expandBottom;
		private int expandHeight;
		private LinearLayout.LayoutParams expandParams;
		private LinearLayout.LayoutParams collapseParams;
		private ListView listView;
		private View expandView;
		private View collapseView;
		//expandView的父布局中，专门用于"toggle"operation的控件
		private View expandMoreButton;
		private View collapseMoreButton;
	
		/**
		 * The menu's height, taken from its layout params, or from its measured height when the
		 * params give 0 or a negative size such as WRAP_CONTENT. When both positions are set, the
		 * collapse value overwrites the expand value.
		 */
		private int itemHeight;
		
		/**
		 * Makes sure the final state is applied only once, even if applyTransformation is called
		 * again at time 1.
		 */
		private boolean animationDone=false;
		public MenuExpandAnimation(final int expand_pos,final int collapse_pos,final ListView list_view,AnimationListener listener){
			setDuration(200);
			setAnimationListener(listener);
			expandPos = expand_pos;
			collapsePos = collapse_pos;
			listView = list_view;
			listHeight  = listView.getHeight();
			if (expandPos >= 0) {//initialize expand menu's layout-params
				final View clickItem = getChildViewAt(listView,
						expandPos);
				if (clickItem != null) {
					expandBottom = clickItem.getBottom();
					expandHeight = clickItem.getHeight();
					expandView= clickItem.findViewById(R.id.gm_edit_delete);
					if(expandView!=null){
						// On API 11 and later it is hidden until the first frame makes it visible at
						// its starting negative margin, so the menu does not show at full size before
						// sliding. Below API 11 no frames run, so it is shown here directly.
						expandView.setVisibility(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? View.VISIBLE : View.GONE);
						expandMoreButton= clickItem.findViewById(R.id.gm_ib_more);
						expandParams = (LinearLayout.LayoutParams) expandView
								.getLayoutParams();
						itemHeight = expandParams.height;
						if (itemHeight <= 0) {
							itemHeight = expandView.getHeight();
						}
					}
					else  LogUtil.error(TAG, "got null expandView in menu animation");
				}
			}
			if (collapsePos >= 0) {//initialize collapse menu's layout-params
				final View clickItem = getChildViewAt(
						listView, collapsePos);
				if(clickItem!=null){
					
					collapseView = clickItem
							.findViewById(R.id.gm_edit_delete);
					if (collapseView != null) {
						// On API 11 and later the collapsing menu stays visible so it can slide
						// shut; on older versions it is hidden at once.
						collapseView.setVisibility(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? View.GONE : View.VISIBLE);
						collapseMoreButton= clickItem.findViewById(R.id.gm_ib_more);
						collapseParams = (LinearLayout.LayoutParams) collapseView
								.getLayoutParams();
						itemHeight = collapseParams.height;
						if (itemHeight <= 0) {
							itemHeight = collapseView.getHeight();
						}
					}
					else LogUtil.error(TAG, "got null collapseView in menu animation");
				}
			}
		
			
		}
		@Override
		protected void applyTransformation(float interpolatedTime,Transformation t){
			super.applyTransformation(interpolatedTime,t);
			if(interpolatedTime<1.0f){
				if(expandView!=null){//expand menu reveals from bottom to top ,it uses negative bottom value
					expandView.setVisibility(View.VISIBLE);
					// With itemHeight 120 at time 0.25, the margin is -120+30 = -90 and the button
					// is turned 45 degrees. The final branch then sets the margin to 0.
					expandParams.bottomMargin = -itemHeight + (int) (itemHeight*interpolatedTime);
					LogUtil.debug(TAG, "applyTransformation mExpandLayoutParams.bottomMargin="+expandParams.bottomMargin);
					expandView.requestLayout();
					rotateToggleButton(expandMoreButton, 180*interpolatedTime);
					expandMoreButton.requestLayout();
				}
				if(collapseView!=null){//collapse menu hides from top to bottom ,it uses a growing negative bottom value
					collapseView.setVisibility(View.VISIBLE);
					// With itemHeight 120 at time 0.25, the margin is -30 and the button sits at
					// 135 degrees. At the end the margin goes back to 0 and the view is hidden, so
					// its layout params are left at full size.
					collapseParams.bottomMargin = -(int)(itemHeight*interpolatedTime);
					collapseView.requestLayout();
					rotateToggleButton(collapseMoreButton, 180*(1-interpolatedTime));
					collapseMoreButton.requestLayout();
				}
			}
			else{
				if(!animationDone)
				{
					if(expandView!=null){
						expandParams.bottomMargin = 0;
						expandView.setVisibility(View.VISIBLE);
						expandView.requestLayout();
						rotateToggleButton(expandMoreButton, 180);
						expandMoreButton.requestLayout();
						
					}
					if(collapseView!=null){
						collapseParams.bottomMargin = 0;
						collapseView.setVisibility(View.GONE);
						collapseView.requestLayout();
						rotateToggleButton(collapseMoreButton, 0);
						collapseMoreButton.requestLayout();
					}
					animationDone=true;
					resetPositions();
				}
			}
			if(expandView!=null&&!animationDone){
				// Adds the item's bottom and the visible part of the opening menu, then adds the
				// collapsing menu's margin, which is zero or negative. For example, bottom 900,
				// itemHeight 120, margin 0 and listHeight 1000 give 1020. The item is then placed
				// at top 1000-(expandHeight+120), so the item and its menu end at the list's
				// bottom.
				int expandDelta = expandBottom + itemHeight + expandParams.bottomMargin;
				if (collapseView != null) {
					expandDelta += collapseParams.bottomMargin;
				}
				if (expandDelta > listHeight) {
					listView.setSelectionFromTop(expandPos
							+ listView.getHeaderViewsCount(), listHeight
							- (expandHeight+itemHeight+expandParams.bottomMargin));
				}
			}
		}

		/**
		 * Runs the same check once outside any frame. It is used on pre-3.0 systems, where
		 * applyTransformation never runs.
		 */
		public void scrollToKeepVisible() {
			if (expandView != null) {
				int expandDelta = expandBottom + itemHeight
						+ expandParams.bottomMargin;
				if (collapseView != null) {
					expandDelta += collapseParams.bottomMargin;
				}
				if (expandDelta > listHeight) {
					listView.setSelectionFromTop(expandPos
							+ listView.getHeaderViewsCount(), listHeight
							- (expandHeight + itemHeight + expandParams.bottomMargin));
				}
			}
		}
		
	}
	public static void animateExpandCollapse(final int expand_pos,final int collapse_pos,final ListView listView,Animation.AnimationListener listener){
		if(Build.VERSION.SDK_INT<Build.VERSION_CODES.HONEYCOMB){//for android 2.x..
			final MenuExpandAnimation animation=new MenuExpandAnimation(expand_pos,collapse_pos,listView,listener);
			listView.post(new Runnable() {
				public void run() {
					animation.scrollToKeepVisible();
				}
			});
			
		}
		else{
			// Recorded before starting; resetPositions clears them on the last frame.
			savePositions(expand_pos,collapse_pos);
			View expand=null,collapse=null;
			if(expand_pos>=0){
				final View clickItem = getChildViewAt(listView,
						expand_pos);
				if(clickItem!=null)	expand = clickItem.findViewById(R.id.gm_edit_delete);
			}
			if(collapse_pos>=0){
				final View clickItem = getChildViewAt(listView,
						collapse_pos);
				if(clickItem!=null){
					collapse = clickItem.findViewById(R.id.gm_edit_delete);
				}
			}
			final MenuExpandAnimation animation=new MenuExpandAnimation(expand_pos,collapse_pos,listView,listener);
			if(expand!=null){
				expand.startAnimation(animation);
			}
			if(collapse!=null)	collapse.startAnimation(animation);
		}
		
	}
	
	private static void resetPositions(){
		positions[0]=-1;
		positions[1]=-1;
	}
	private static void savePositions(final int expand_pos,final int collapse_pos){
		if(expand_pos>=0) positions[0]=expand_pos;
		else positions[0]=-1;
		if(collapse_pos>=0) positions[1]=collapse_pos;
		else positions[1]=-1;
	}
	
	// returns the visible row view for an adapter position, or null when it is off screen
	private static View getChildViewAt(final ListView listView,
			final int position) {
		// Converts an adapter position into a child index. For example, first visible 10 with one
		// header gives firstPos 9, so position 12 maps to child 3. A row outside the visible range
		// gives null.
		final int firstPos = listView.getFirstVisiblePosition()
				- listView.getHeaderViewsCount();
		final int cellIdx = position - firstPos;
		return cellIdx >= 0 && cellIdx < listView.getChildCount() ? listView
		.getChildAt(cellIdx) : null;
	}
	
	
	/**
	 * 对于android 3.0以下的系统 rotation对应为0为向上，180为向下
	 * @param container
	 * @param rotation
	 */
	public static void rotateToggleButton(final View container,float rotation) {
		// First looks for the button inside container, then uses container itself if it is an
		// ImageView. On API 11 and later the angle is applied directly. Older versions only swap
		// drawables for exactly 0 or 180, so frames in between leave the image unchanged.
		ImageView ibMore = (ImageView) container
				.findViewById(R.id.gm_ib_more);
		if(ibMore==null&&container instanceof ImageView) ibMore = (ImageView) container;
		if(ibMore==null){
			LogUtil.error("DEV-btnToggleRotate", "got null imageview in rotateBtnToggleMen");
			return;
		}
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
			ibMore.setRotation(rotation);
		}
		else if(rotation==0) ibMore.setImageResource(R.drawable.gm_detail_more_up);
		else if(rotation==180) ibMore.setImageResource(R.drawable.gm_detail_more_down);
		
	}
}
