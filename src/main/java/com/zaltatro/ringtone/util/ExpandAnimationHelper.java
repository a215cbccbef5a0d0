/*
 * Animates one ListView row's hidden panel open while another row's panel closes. toggleExpand
 * records the two row indexes in a shared static array, finds their visible rows and starts one
 * ExpandAnimation on both panels. Each frame changes the panels' bottom margins and scrolls the
 * list if the opening panel would pass its bottom edge. When the animation ends it clears the
 * shared indexes, which isAnimating reports. Before Honeycomb the final state is applied at once
 * and only the scroll adjustment runs, posted to the list.
 */
package com.zaltatro.ringtone.util;

import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.resource.R;

public class ExpandAnimationHelper {

    /**
     * Holds the expanding and the collapsing index, with -1 marking an empty slot. The static
     * array is shared by every list that uses this helper.
     */
    private static final int[] animatingPositions = { -1, -1 };

    public static void toggleExpand(int position, int collapseIndex, ListView lv, int containerId) {
        final ExpandAnimation anim;
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            anim = new ExpandAnimation(position, collapseIndex, lv, containerId);
            // Posted to the list's message queue rather than run now, so the scroll check happens
            // on a later main-thread turn than the visibility change made in the constructor.
            lv.post(new Runnable() {
                
                @Override
                public void run() {
                    anim.adjustScrollPosition();
                }
            });
        } else {
            setAnimatingPositions(position, collapseIndex);

            View expandView = null, collapseView = null;
            if (position >= 0) {
                View expandItem = getVisibleItemView(lv, position);
                if (expandItem != null) {
                    expandView = expandItem.findViewById(containerId);
                }
            }
            if (collapseIndex >= 0) {
                View collapseItem = getVisibleItemView(lv, collapseIndex);
                if (collapseItem != null) {
                    collapseView = collapseItem.findViewById(containerId);
                }
            }
            anim = new ExpandAnimation(position, collapseIndex, lv, containerId);
            // The same animation object drives both panels. A null view means that row is off
            // screen or has no panel, and it is skipped.
            if (expandView != null) {
                expandView.startAnimation(anim);
            }
            if (collapseView != null) {
                collapseView.startAnimation(anim);
            }
        }
    }

    public static boolean isAnimating(int position) {
        // The position >= 0 test stops -1 from matching an empty slot.
        return position >= 0 && (position == animatingPositions[0] || position == animatingPositions[1]);
    }

    private static void resetAnimatingPositions() {
        animatingPositions[0] = -1;
        animatingPositions[1] = -1;
    }

    private static void setAnimatingPositions(int first, int second) {
        animatingPositions[0] = first >= 0 ? first : -1;
        animatingPositions[1] = second >= 0 ? second : -1;
    }

    /**
     * index counts adapter items after the headers. With getFirstVisiblePosition 5 and one header,
     * index 6 gives offset 2 and returns getChildAt(2). Rows outside the visible window give null.
     */
    private static View getVisibleItemView(ListView lv, int index) {
        View ret;
        final int firstVisiblePos = lv.getFirstVisiblePosition() - lv.getHeaderViewsCount();
        final int offset = index - firstVisiblePos;
        if (offset >= 0 && offset < lv.getChildCount()) {
            ret = lv.getChildAt(offset);
        } else {
            ret = null;
        }
        return ret;
    }

    public static class ExpandAnimation extends Animation {
                                                            
        private int expandPos = -1;

        private int collapsePos = -1;

        private ListView listView;

        private View expandView, collapseView;

        private int expandViewId;

        private ImageView expandToggleIcon, collapseToggleIcon;

        private int toggleHeight;

        private LinearLayout.LayoutParams expandParams, collapseParams;

        private int expandBottomMargin;

        private int collapseBottomMargin;

        private int listHeight;

        private int expandItemBottom;

        private int expandItemHeight;

        private boolean finished = false;
        
        private boolean pending = false;

        public ExpandAnimation(int expandIndex, int collapseIndex, ListView view, int id) {
            // Runs for 200 ms. listHeight and the expanding row's bottom and height are captured
            // once here and used by every frame's scroll check.
            setDuration(200);
            expandViewId = id;
            expandPos = expandIndex;
            collapsePos = collapseIndex;
            listView = view;

            KGCommonApplication.getContext().getResources();
            listHeight = listView.getHeight();

            if (expandIndex >= 0) {
                View itemView = getVisibleItemView(listView, expandIndex);
                if (itemView != null) {
                    expandItemBottom = itemView.getBottom();
                    expandItemHeight = itemView.getHeight();
                    expandView = itemView.findViewById(id);
                    if (expandView != null) {
                        // Before Honeycomb the final state is applied at once; otherwise the
                        // expanding panel starts hidden and the collapsing one starts shown.
                        expandView.setVisibility(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB
                                ? View.VISIBLE : View.GONE);
                        expandToggleIcon = (ImageView) itemView.findViewById(R.id.btn_toggle_menu);
                        expandToggleIcon.setImageResource(R.drawable.kg_ringtone_toggle_menu_press);
                        expandParams = (LinearLayout.LayoutParams) expandView.getLayoutParams();
                        // toggleHeight comes from the panel's layout height. When a collapsing row
                        // is also found, its value overwrites this one.
                        toggleHeight = expandParams.height;
                    }
                }
            }

            if (collapseIndex >= 0) {
                View itemView = getVisibleItemView(listView, collapseIndex);
                if (itemView != null) {
                    collapseView = itemView.findViewById(id);
                    if (collapseView != null) {
                        collapseView.setVisibility(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB
                                ? View.GONE : View.VISIBLE);
                        collapseToggleIcon = (ImageView) itemView.findViewById(R.id.btn_toggle_menu);
                        collapseParams = (LinearLayout.LayoutParams) collapseView.getLayoutParams();
                        toggleHeight = collapseParams.height;
                    }
                }
            }
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            if (interpolatedTime < 1.f) {
                if (expandView != null) {
                    expandView.setVisibility(View.VISIBLE);
                    // The bottom margin runs from -toggleHeight to 0, so the panel slides open:
                    // with toggleHeight 120 and time 0.5 it is -60. The collapsing panel's margin
                    // runs the other way, from 0 to -120. Both margins are saved for the scroll
                    // check below.
                    expandParams.bottomMargin = -toggleHeight + (int) (toggleHeight * interpolatedTime);
                    expandView.requestLayout();
                    expandBottomMargin = expandParams.bottomMargin;
                }

                if (collapseView != null) {
                    collapseView.setVisibility(View.VISIBLE);
                    collapseParams.bottomMargin = -(int) (toggleHeight * interpolatedTime);
                    collapseView.requestLayout();
                    collapseBottomMargin = collapseParams.bottomMargin;
                }
            } else if (!finished) {
                if (expandView != null) {
                    expandParams.bottomMargin = 0;
                    expandView.setVisibility(View.VISIBLE);
                    expandView.requestLayout();
                }
                if (collapseView != null) {
                    collapseParams.bottomMargin = 0;
                    collapseView.setVisibility(View.GONE);
                    collapseView.requestLayout();
                    collapseToggleIcon.setImageResource(R.drawable.toggle_menu_selector);
                }
                finished = true;
                resetAnimatingPositions();
            }

            // 展开项超出列表底部时滚动列表
            if (expandView != null) {
                // expandBottom is where the opening panel's bottom currently sits in the list. A
                // collapsing row above it (expandPos > collapsePos) pulls it up by that row's
                // negative margin, so that margin is added.
                int expandBottom = expandItemBottom + toggleHeight + expandBottomMargin;
                if (collapseView != null) {
                    if (expandPos > collapsePos) {
                        expandBottom += collapseBottomMargin;
                    } else if (expandItemBottom + toggleHeight < listHeight) {
                        expandBottom += collapseBottomMargin;
                    }
                }
                // If the panel passes the list bottom, the row is placed so its panel ends at the
                // bottom edge. For example, listHeight 800, row height 100, toggleHeight 120 and
                // margin -60 put the row's top at 800 - 160 = 640.
                if (expandBottom > listHeight) {
                    listView.setSelectionFromTop(expandPos + listView.getHeaderViewsCount(), listHeight
                            - (expandItemHeight + toggleHeight + expandParams.bottomMargin));
                }
            }

        }

        /**
         * Used on the pre-Honeycomb path. It takes the layout margins as they stand, always adds
         * the collapsing panel's margin, then applies the same placement as the per-frame check.
         */
        public void adjustScrollPosition() {
            if (expandView != null) {
                int expandBottom = expandItemBottom + toggleHeight + expandParams.bottomMargin;
                if (collapseView != null) {
                    expandBottom += collapseParams.bottomMargin;
                }
                if (expandBottom > listHeight) {
                    listView.setSelectionFromTop(expandPos + listView.getHeaderViewsCount(), listHeight
                            - (expandItemHeight + toggleHeight + expandParams.bottomMargin));
                }
            }
        }

    }
}
