/*
 * Animates one row's extra-info child view open and another's closed in a ListView by changing the
 * child's bottom margin on each frame. animateExpandCollapse finds the rows' child views, records
 * their positions in animatingPositions and starts one ExpandCollapseAnimation on both. Each frame
 * of that animation sets the margins and scrolls the list so the expanding row stays above the
 * visible bottom. On versions before Honeycomb the end state is applied at once and the scroll is
 * posted instead. Callers use isAnimating to check whether a position is still mid-animation, and
 * getItemViewAt maps an adapter position to its on-screen row.
 */
package com.zaltatro.fm.nearpage;

import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zaltatro.android.R;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.LogUtil;

/**
 * 列表展示更多信息滑动
 * 
 */
public class ListExpandAnimator {

    /**
     * Positions of the rows being expanded and collapsed, shared by every animation; -1 marks an
     * empty slot. Set before an animation starts; reset when that animation reaches its end frame
     * (a later animation's positions are left alone), or at once when neither row has a view on screen.
     */
    private static final int[] animatingPositions = { -1, -1 };

    /**
     * One instance drives both rows: the constructor captures the child views and row geometry,
     * and applyTransformation moves the expanding child's margin from -childHeight to 0 and the
     * collapsing child's from 0 to -childHeight.
     */
    public static class ExpandCollapseAnimation extends Animation {

        private int expandPos = -1;
        private int collapsePos = -1;

        private View expandChildView;
        private View expandMoreBtnView;
        private LinearLayout.LayoutParams expandParams;
        private View collapseChildView;
        private View collapseMoreBtnView;
        private LinearLayout.LayoutParams collapseParams;
        private boolean finished = false;
        /**
         * When both rows are found, the collapsing row's height overwrites the expanding row's
         * because it is read second, so a single height drives both margins.
         */
        private int childHeight;
        private int expandItemHeight;
        private int expandItemBottom;
        /**
         * The list's height minus the playing bar's height, unless noPlaybar is set; for example,
         * 800 - 50 = 750 px.
         */
        private int visibleBottom;
        private ListView listView;
        /**
         * Recorded only on in-progress frames, so after the end frame the scroll check still uses
         * the last partial margins.
         */
        private int lastExpandMargin;
        private int lastCollapseMargin;

        public ExpandCollapseAnimation(int expand, int collapse, ListView lv, boolean noPlaybar) {
            super();
            setDuration(200);

            expandPos = expand;
            collapsePos = collapse;
            listView = lv;

            Resources res = KGCommonApplication.getContext().getResources();
            int pbHeight = noPlaybar ? 0 : res.getDimensionPixelSize(R.dimen.playing_bar_height_without_shadow);
            visibleBottom = listView.getHeight() - pbHeight;

            // getItemViewAt returns null for a row that is off screen, which leaves that row's
            // views null so no frame touches it.
            if (expandPos >= 0) {
                View view = getItemViewAt(listView, expandPos);
                if (view != null) {
                    expandItemBottom = view.getBottom();
                    expandItemHeight = view.getHeight();
                    expandChildView = view.findViewById(R.id.fm_list_item_child_view);
                    if (expandChildView == null) {
                        expandChildView = view.findViewById(R.id.fm_list_item_child_view);
                    }
                    if (expandChildView != null) {
                        // Hidden until the first frame has given it a negative margin.
                        expandChildView.setVisibility(View.GONE);
                        expandMoreBtnView = view.findViewById(R.id.fm_near_more_btn_view);
                        expandParams = (LinearLayout.LayoutParams) expandChildView.getLayoutParams();
                        // The margin math uses this value directly, so the child's layout height
                        // is taken to be an exact pixel size.
                        childHeight = expandParams.height;
                    } else {
                        LogUtil.d("BLUE-QuickMenu", "got null expandView in menu animation");
                    }
                }
            }

            if (collapsePos >= 0) {
                View view = getItemViewAt(listView, collapsePos);
                if (view != null) {
                    collapseChildView = view.findViewById(R.id.fm_list_item_child_view);
                    if (collapseChildView == null) {
                        collapseChildView = view.findViewById(R.id.fm_list_item_child_view);
                    }
                    if (collapseChildView != null) {
                        // The collapsing child is made visible at full height so it can shrink
                        // from there.
                        collapseChildView.setVisibility(View.VISIBLE);
                        collapseMoreBtnView = view.findViewById(R.id.fm_near_more_btn_view);
                        collapseParams = (LinearLayout.LayoutParams) collapseChildView.getLayoutParams();
                        childHeight = collapseParams.height;
                    } else {
                        LogUtil.d("BLUE-QuickMenu", "got null collapseView in menu animation");
                    }
                }
            }
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);

            if (interpolatedTime < 1) {
                if (expandChildView != null) {
                    expandChildView.setVisibility(View.VISIBLE);
                    // With childHeight 120 at t = 0.25, this gives -120 + 30 = -90, so 90 px of
                    // the child are still covered by the content below it.
                    expandParams.bottomMargin = -childHeight + (int) (childHeight * interpolatedTime);
                    expandChildView.requestLayout();
                    expandMoreBtnView.requestLayout();
                    lastExpandMargin = expandParams.bottomMargin;
                }
                if (collapseChildView != null) {
                    collapseChildView.setVisibility(View.VISIBLE);
                    // With childHeight 120 at t = 0.25, the margin is -30, and it reaches -120 as
                    // t approaches 1.
                    collapseParams.bottomMargin = -(int) (childHeight * interpolatedTime);
                    collapseChildView.requestLayout();
                    collapseMoreBtnView.requestLayout();
                    lastCollapseMargin = collapseParams.bottomMargin;
                }
            } else if (!finished) {
                if (expandChildView != null) {
                    expandParams.bottomMargin = 0;
                    expandChildView.setVisibility(View.VISIBLE);
                    expandChildView.requestLayout();
                    expandMoreBtnView.requestLayout();
                }
                if (collapseChildView != null) {
                    collapseParams.bottomMargin = 0;
                    // The collapsed child is hidden and its margin is reset to 0, so the next
                    // expand of that row starts from a clean state.
                    collapseChildView.setVisibility(View.GONE);
                    collapseChildView.requestLayout();
                    collapseMoreBtnView.requestLayout();
                }
                finished = true;
                // Math.max maps any negative position to -1, as setAnimatingPositions does; the
                // shared slots are cleared only if they still hold this animation's pair, so a
                // newer animation's positions survive.
                if (animatingPositions[0] == Math.max(expandPos, -1) && animatingPositions[1] == Math.max(collapsePos, -1)) {
                    clearAnimatingPositions();
                }
            }
            if (expandChildView != null) {
                // This is the current bottom of the expanding content: with a row bottom of 700,
                // childHeight 120 and a margin of -60, it is 760.
                int expandBottom = expandItemBottom + childHeight + lastExpandMargin;
                if (collapseChildView != null) {
                    // A collapsing row above the expanding one pulls it up, so its margin is
                    // added. When the collapsing row is below, its margin is counted only while
                    // the fully expanded row would end above visibleBottom.
                    if (expandPos > collapsePos) {
                        expandBottom += lastCollapseMargin;
                    } else if (expandItemBottom + childHeight < visibleBottom) {
                        expandBottom += lastCollapseMargin;
                    }
                }
                if (expandBottom > visibleBottom) {
                    // Places the row's top at visibleBottom minus its current height, so its
                    // bottom lines up with visibleBottom; the header count converts the data
                    // position to a list position. Example: 750 - (100 + 120 - 60) = 590.
                    listView.setSelectionFromTop(expandPos + listView.getHeaderViewsCount(),
                            visibleBottom - (expandItemHeight + childHeight + expandParams.bottomMargin));
                }
            }
        }

        /**
         * Used after the instant pre-Honeycomb path; it reads the live margins, which are both 0
         * after the end frame, so the bottom becomes itemBottom + childHeight.
         */
        public void scrollToKeepVisible() {
            if (expandChildView != null) {
                int expandBottom = expandItemBottom + childHeight + expandParams.bottomMargin;
                if (collapseChildView != null) {
                    expandBottom += collapseParams.bottomMargin;
                }
                if (expandBottom > visibleBottom) {
                    listView.setSelectionFromTop(expandPos + listView.getHeaderViewsCount(),
                            visibleBottom - (expandItemHeight + childHeight + expandParams.bottomMargin));
                }
            }
        }
    }

    /**
     * Defaults noPlaybar to true, so the whole list height counts as visible.
     */
    public static void animateExpandCollapse(int expandPosition, int collapsePosition, ListView listView) {
        animateExpandCollapse(expandPosition, collapsePosition, listView, true);
    }

    public static void animateExpandCollapse(int expandPosition, int collapsePosition, ListView listView,
            Animation.AnimationListener collapseListener) {
        animateExpandCollapse(expandPosition, collapsePosition, listView, true, collapseListener);
    }

    public static void animateExpandCollapse(int expandPosition, int collapsePosition, ListView listView, boolean noPlaybar) {
        animateExpandCollapse(expandPosition, collapsePosition, listView, noPlaybar, null);
    }

    /**
     * A negative position means there is no row to expand or to collapse.
     */
    public static void animateExpandCollapse(int expandPosition, int collapsePosition, final ListView list, boolean noPlaybar,
            Animation.AnimationListener collapseListener) {
        View expand = null;
        View collapse = null;
        // Before Honeycomb no animation runs: the transformation is applied at time 1 once, and
        // animatingPositions is never set.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            final ExpandCollapseAnimation animation = new ExpandCollapseAnimation(expandPosition, collapsePosition,
                    list, noPlaybar);
            animation.applyTransformation(1f, new Transformation());
            // The scroll is deferred to a later turn of the list's message queue rather than run
            // during this call.
            list.post(new Runnable() {
                @Override
                public void run() {
                    animation.scrollToKeepVisible();
                }
            });
        } else {
            // Set before the views are looked up; the step below clears the slots again if neither
            // row has a view.
            setAnimatingPositions(expandPosition, collapsePosition);
            if (expandPosition >= 0) {
                View view = getItemViewAt(list, expandPosition);
                if (view != null) {
                    expand = view.findViewById(R.id.fm_list_item_child_view);
                }
                if (expand == null && view != null) {
                    expand = view.findViewById(R.id.fm_list_item_child_view);
                }
            }
            if (collapsePosition >= 0) {
                View view = getItemViewAt(list, collapsePosition);
                if (view != null) {
                    collapse = view.findViewById(R.id.fm_list_item_child_view);
                }
                if (collapse == null && view != null) {
                    collapse = view.findViewById(R.id.fm_list_item_child_view);
                }
            }
            // The constructor repeats the view lookup and sets the expanding child to GONE right
            // away.
            ExpandCollapseAnimation animation = new ExpandCollapseAnimation(expandPosition, collapsePosition, list, noPlaybar);
            if (expand == null && collapse == null) {
                // With no view on screen nothing is started, so no end frame would ever clear the
                // slots.
                clearAnimatingPositions();
            }
            if (expand != null) {
                // The same instance is started on both views.
                expand.startAnimation(animation);
            }
            if (collapse != null) {
                // The listener is attached only when a collapsing view exists; because both views
                // share one Animation object, it is that instance's listener.
                animation.setAnimationListener(collapseListener);
                collapse.startAnimation(animation);
            }
        }
    }

    /**
     * Negative positions are never reported as animating; otherwise the position is checked
     * against both slots.
     */
    public static boolean isAnimating(int position) {
        if (position < 0) {
            return false;
        }
        if (animatingPositions[0] != position && animatingPositions[1] != position) {
            return false;
        }
        return true;
    }

    private static void clearAnimatingPositions() {
        animatingPositions[0] = -1;
        animatingPositions[1] = -1;
    }

    /**
     * Negative inputs are stored as -1, which matches the -1 empty slot and the Math.max check in
     * the end frame.
     */
    private static void setAnimatingPositions(int expandPosition, int collapsePosition) {
        if (expandPosition >= 0) {
            animatingPositions[0] = expandPosition;
        } else {
            animatingPositions[0] = -1;
        }
        if (collapsePosition >= 0) {
            animatingPositions[1] = collapsePosition;
        } else {
            animatingPositions[1] = -1;
        }
    }

    /**
     * Converts a data position, which excludes headers, into a child index. With a first visible
     * position of 3 and one header, position 5 maps to index 3; with position 0 visible, child 0
     * is the header and position 0 maps to index 1. Rows that are not on screen give null.
     */
    public static View getItemViewAt(ListView listView, int position) {
        final int firstVisiblePosition = listView.getFirstVisiblePosition() - listView.getHeaderViewsCount();
        final int index = position - firstVisiblePosition;
        if (index < 0 || index >= listView.getChildCount()) {
            return null;
        }
        return listView.getChildAt(index);
    }

}
