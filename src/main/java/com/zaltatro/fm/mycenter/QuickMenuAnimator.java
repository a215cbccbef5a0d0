/*
 * Expands one list row's child panel and collapses another by moving the panel's bottom margin
 * between -itemHeight and 0, and scrolls the ListView so the growing row stays above a bottom
 * limit (list height minus an optional playbar). From API 11, animateExpandCollapse finds both
 * panels, records their positions in the shared static array, starts one ExpandAnimation on them
 * and switches the dividers. isAnimating reads that array, and the animation clears it at its end
 * step only if it still holds this animation's positions. Below API 11 no animation runs: the
 * constructor sets final visibility at once and a posted runnable only scrolls.
 */
package com.zaltatro.fm.mycenter;

import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.android.R;

/**
 * 快速菜单点击动效，主要区分3.0以上高端机和3.0以下机器的处理方案
 *
 */
public class QuickMenuAnimator {

	// 正在展开和折叠的项位置，-1 表示无
	private static final int[] expandCollapsePositions = { -1, -1 };

	/**
	 * Assumes the playbar is hidden, so the full list height counts as visible.
	 */
	public static void animateExpandCollapse(int expandPosition, int collapsePosition, ListView listView) {
		
		animateExpandCollapse(expandPosition, collapsePosition, listView, true);
	}
	
	/**
	 * Positions are adapter positions without headers, as getChildAtPosition expects; a negative
	 * value means no row on that side.
	 */
	public static void animateExpandCollapse(int expandPosition, int collapsePosition, ListView listView, boolean isPlaybarHidden) {
		
        // Constructing the animation already sets final visibility here; posting defers the scroll
        // until the list has laid out the new row sizes.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {

			final ExpandAnimation animation = new ExpandAnimation(expandPosition, collapsePosition, listView, isPlaybarHidden);
			listView.post(new Runnable() {
				public void run() {
					animation.scrollToKeepVisible();
				}});

        } else {
        	
			// Recorded before starting, so isAnimating reports these positions while the frames
			// run.
			storePositions(expandPosition, collapsePosition);
			
			
			View expandView = null;
			View collapseView = null;
			View expandDivider = null;
			View collapseDivider = null;

			// A row scrolled off screen gives a null child, so that side is not animated.
			if(expandPosition >= 0) {
				View child = getChildAtPosition(listView, expandPosition);
				if(child != null) {
					expandView = child.findViewById(R.id.fm_mine_item_child_view);
					expandDivider = child.findViewById(R.id.fm_channel_divider);
				}
				if(expandView == null) {
					if(child != null) {
						expandView = child.findViewById(R.id.fm_mine_item_child_view);
						expandDivider = child.findViewById(R.id.fm_channel_divider);
					}
				}
			}
			if(collapsePosition >= 0) {
				View child = getChildAtPosition(listView, collapsePosition);
				if(child != null) {
					collapseView = child.findViewById(R.id.fm_mine_item_child_view);
					collapseDivider = child.findViewById(R.id.fm_channel_divider);
				}
				if(collapseView == null) {
					if(child != null) {
						collapseView = child.findViewById(R.id.fm_mine_item_child_view);
						collapseDivider = child.findViewById(R.id.fm_channel_divider);
					}
				}
			}

			// One instance drives both panels; its constructor looks the child views up again
			// itself.
			ExpandAnimation animation = new ExpandAnimation(expandPosition, collapsePosition, listView, isPlaybarHidden);
			// With nothing on screen no frame reaches the end step that clears the positions, so
			// they are cleared here.
			if(expandView == null && collapseView == null) {
				resetPositions();
			}
			if(expandView != null) {
				expandView.startAnimation(animation);
				if(expandDivider != null) {
					expandDivider.setVisibility(View.GONE);
				}
			}
			if(collapseView != null) {
				collapseView.startAnimation(animation);
				if(collapseDivider != null) {
					collapseDivider.setVisibility(View.VISIBLE);
				}
			}

        }
	}
	
	/**
	 * Negative positions never match, since -1 marks an empty slot.
	 */
	public static boolean isAnimating(int position) {
		
		if(position < 0) {
			return false;
		}

		if(expandCollapsePositions[0] == position || expandCollapsePositions[1] == position) {
			return true;
		}

		return false;
	}
	
	private static void resetPositions() {
		expandCollapsePositions[0] = -1;
		expandCollapsePositions[1] = -1;
	}
	
	/**
	 * Negatives become -1 to agree with the Math.max check at the animation's end; for example
	 * collapsePosition -5 is stored as -1, and Math.max(-5, -1) is -1.
	 */
	private static void storePositions(int expandPosition, int collapsePosition) {
		
		if(expandPosition >= 0) {
			expandCollapsePositions[0] = expandPosition;
		} else {
			expandCollapsePositions[0] = -1;
		}
		if(collapsePosition >= 0) {
			expandCollapsePositions[1] = collapsePosition;
		} else {
			expandCollapsePositions[1] = -1;
		}
	}
	
	/**
	 * Maps an adapter position to a visible child index: with first visible position 5 and 1
	 * header, position 7 gives 7 - (5 - 1) = 3. Rows not on screen give null.
	 */
	public static View getChildAtPosition(ListView listView, int position) {
		
		final int index = position - (listView.getFirstVisiblePosition() - listView.getHeaderViewsCount());
		
		return (index >= 0 && index < listView.getChildCount()) ? listView.getChildAt(index) : null;
	}
	
    /**
     * Acts as a 200 ms timer: each frame changes layout params instead of the transformation
     * matrix.
     */
    public static class ExpandAnimation extends Animation {
    	
    	private ListView listView;
    	
    	private int expandPosition = -1;
    	private int collapsePosition = -1;
    	private int expandMargin;
    	private int collapseMargin;

    	/**
    	 * Lowest y, in list coordinates, that the expanded row's bottom may reach.
    	 */
    	private int visibleBottom;
    	/**
    	 * Measured at construction, before the row grows.
    	 */
    	private int expandItemBottom;
    	private int expandItemHeight;
    	
    	/**
    	 * Panel height from layout params; when both panels exist the collapse panel's value,
    	 * assigned last, wins.
    	 */
    	private int itemHeight;
    	private View expandView;
    	private View expandMoreButton;
    	private View collapseView;
    	private View collapseMoreButton;
    	
    	private LinearLayout.LayoutParams expandLayoutParams;
    	private LinearLayout.LayoutParams collapseLayoutParams;
    	
        /**
         * Makes the end step run once, even if frames at time 1 repeat.
         */
        private boolean finished = false;
        
        public ExpandAnimation(int expandPosition, int collapsePosition, ListView listView, boolean isPlaybarHidden) {
        	
        	setDuration(200);
        	
        	this.expandPosition = expandPosition;
        	this.collapsePosition = collapsePosition;
        	this.listView= listView;
        	
        	
        	// Subtracting the playbar height keeps the grown row from ending up behind the
        	// playbar.
        	Resources r = KGCommonApplication.getContext().getResources();
        	int playbarHeight = 0;
        	
        	if(!isPlaybarHidden) {
        		playbarHeight = r.getDimensionPixelSize(R.dimen.playing_bar_height_without_shadow);
        	}
        	
        	visibleBottom = this.listView.getHeight() - playbarHeight;

            if(expandPosition >= 0) {

            	View expandChildView = getChildAtPosition(this.listView, expandPosition);
            	
            	if(expandChildView != null) {
            		
            		expandItemBottom = expandChildView.getBottom();
            		expandItemHeight = expandChildView.getHeight();
            		
            		expandView = expandChildView.findViewById(R.id.fm_mine_item_child_view);
            		
            		if(expandView == null) {
            			expandView = expandChildView.findViewById(R.id.fm_mine_item_child_view);
            		}
                	if(expandView != null) {
                		// From API 11 the child starts hidden and applyTransformation shows it with
                		// margin -itemHeight so it grows from zero height. Below, it is shown at once.
                		expandView.setVisibility(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? View.VISIBLE : View.GONE);
                		expandMoreButton = (ImageView)expandChildView.findViewById(R.id.fm_mine_more_btn_view);
                        expandLayoutParams = (LinearLayout.LayoutParams) expandView.getLayoutParams();
                        itemHeight = expandLayoutParams.height;
                	}
            		else {
            			LogUtil.d("BLUE-QuickMenu", "got null expandView in menu animation");
                	}
            	}
            }
            
            if(collapsePosition >= 0) {
            	
            	View collapseChildView = getChildAtPosition(this.listView, collapsePosition);
            	
            	if(collapseChildView != null) {
            		
	                collapseView = collapseChildView.findViewById(R.id.fm_mine_item_child_view);
	                if(collapseView == null) {
	                	collapseView = collapseChildView.findViewById(R.id.fm_mine_item_child_view);
	                }
	            	if(collapseView != null) {
	            		// Below API 11 the collapse panel is hidden at once; from API 11 it stays
	            		// visible and shrinks until the end step hides it.
	            		collapseView.setVisibility(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? View.GONE : View.VISIBLE);
	            		collapseMoreButton = (ImageView)collapseChildView.findViewById(R.id.fm_mine_more_btn_view);
	                    collapseLayoutParams = (LinearLayout.LayoutParams) collapseView.getLayoutParams();
	                    itemHeight = collapseLayoutParams.height;
	            	}
	            	else {
	            		LogUtil.d("BLUE-QuickMenu", "got null collapseView in menu animation");
	            	}
            	}
            }
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {

            super.applyTransformation(interpolatedTime, t);
            
            if (interpolatedTime < 1f) {
            	
            	if(expandView != null) {
            		expandView.setVisibility(View.VISIBLE);
            		// Grows from -itemHeight to 0; with itemHeight 120 and time 0.5 the margin is
            		// -60, so 60 px of the panel show.
            		expandLayoutParams.bottomMargin = -itemHeight + (int)(itemHeight * interpolatedTime);
                    expandView.requestLayout();
                    expandMoreButton.requestLayout();
                    expandMargin = expandLayoutParams.bottomMargin;
            	}
            	if(collapseView != null) {
            		collapseView.setVisibility(View.VISIBLE);
            		// Shrinks from 0 to -itemHeight; the value is kept in collapseMargin for the
            		// scroll check below.
            		collapseLayoutParams.bottomMargin = -(int)(itemHeight * interpolatedTime);
                    collapseView.requestLayout();
                    collapseMoreButton.requestLayout();
                    collapseMargin = collapseLayoutParams.bottomMargin;
            	}
            	
            } else if(finished == false){
            	
            	// Final state: margins back to 0, the expanded panel shown and the collapsed one
            	// GONE, so at rest neither depends on a negative margin.
            	if(expandView != null) {
            		expandLayoutParams.bottomMargin = 0;
            		expandView.setVisibility(View.VISIBLE);
                    expandView.requestLayout();
                    expandMoreButton.requestLayout();
            	}
            	if(collapseView != null) {
            		collapseLayoutParams.bottomMargin = 0;
            		collapseView.setVisibility(View.GONE);
                    collapseView.requestLayout();
                    collapseMoreButton.requestLayout();
            	}
                finished = true;
                // A newer call overwrites the array, so its positions survive this older
                // animation's end.
                if(QuickMenuAnimator.expandCollapsePositions[0] == Math.max(expandPosition, -1)
                		&& QuickMenuAnimator.expandCollapsePositions[1] == Math.max(collapsePosition, -1)) {
                	QuickMenuAnimator.resetPositions();
                }
            }
            
            // Current bottom of the expanded row: pre-growth bottom plus panel height plus current
            // margin. For example 900 + 120 - 60 = 960, past a visibleBottom of 940, so the list
            // scrolls.
            if(expandView != null) {
            	int expandBottom = expandItemBottom + itemHeight + expandMargin;
            	// A collapse row above shrinks by collapseMargin (negative), which lifts the
            	// expanded row.
            	if(collapseView != null) {
            		// 有折叠产生
            		if(expandPosition > collapsePosition) {
	    				// 项被折叠，抵消折叠项的margin
            			expandBottom += collapseMargin;
	    			} else {
	    				// 对于在展开项之前的项，折叠项可能比展开项高，此时也抵消折叠项的margin
	    				if(expandItemBottom + itemHeight < visibleBottom) {
	    					expandBottom += collapseMargin;
	    				}
	    			}
            	}
            	// The top offset equals visibleBottom minus the row's current height
            	// (expandItemHeight + itemHeight + margin), so the row's bottom lands on
            	// visibleBottom.
            	if(expandBottom > visibleBottom) {
                	listView.setSelectionFromTop(expandPosition + listView.getHeaderViewsCount(), visibleBottom - (expandItemHeight + itemHeight + expandLayoutParams.bottomMargin));
            	}
            }
        }
        
        /**
         * Runs once from the runnable posted below API 11, using the margins as they are after
         * layout.
         */
        public void scrollToKeepVisible() {

        	if(expandView != null) {
    			int expandBottom = expandItemBottom + itemHeight + expandLayoutParams.bottomMargin;
    			if(collapseView != null) {
    				expandBottom += collapseLayoutParams.bottomMargin;
    			}
    			if(expandBottom > visibleBottom) {
    	        	listView.setSelectionFromTop(expandPosition + listView.getHeaderViewsCount(), visibleBottom - (expandItemHeight + itemHeight + expandLayoutParams.bottomMargin));
    			}
        	}
        }
    }
}
