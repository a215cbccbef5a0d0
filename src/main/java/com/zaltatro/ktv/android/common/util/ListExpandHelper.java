/*
 * Expands one list row's inner panel while collapsing another's, moving each panel's bottom margin
 * between minus its height and zero over 150 ms. expandCollapseWithListener either skips animating
 * (below Honeycomb, or when immediateJump is set) or starts one shared ExpandCollapseAnimation on
 * the panels of both rows it finds on screen. The static expandedPositions pair names the rows in
 * motion, so callers can ask isAnimating and ignore repeated taps; the animation's final frame
 * clears it. Rows are reached through getChildViewAt, so only rows currently laid out can change,
 * and each frame may scroll the list to keep the expanded row inside it.
 */
package com.zaltatro.ktv.android.common.util;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.ktv.R;

/**
 * 处理动画效果的类。
 * 
 * 
 */
public class ListExpandHelper {

    /**
     * Rows of the expand and collapse panels while an animation runs, with -1 for none. The array
     * is static, so it is shared by every list that uses this helper.
     */
    private static final int[] expandedPositions = { -1, -1 };

    public static interface AnimationEndListener {
        public void onEnd(Animation animation);
    }

    /**
     * 展开或收起功能模块。
     * 
     * @param expandPos
     *            需要展开的模块位置。
     * @param collapsePos
     *            需要收起的模块位置。
     * @param listView
     *            触发操作的控件。
     * @param restId
     *            展开模块的根控件。
     */
    public static void expandCollapse(int expandPos, int collapsePos, ListView listView, int restId) {
        expandCollapseWithListener(expandPos, collapsePos, listView, restId, false, null);
    }

    /**
     * 展开或收起功能模块。
     * 
     * @param expandPos
     *            需要展开的模块位置。
     * @param collapsePos
     *            需要收起的模块位置。
     * @param listView
     *            触发操作的控件。
     * @param restId
     *            展开模块的根控件。
     */
    public static void expandCollapseWithListener(final int expandPos, final int collapsePos, final ListView listView,
            final int restId, boolean immediateJump, AnimationEndListener listener) {
        // Non-animated path: the animation object is built but never started. Only its
        // constructor's visibility changes and the posted applyInitialState divider and scroll
        // adjustments take effect. Positions are not recorded, and the listener is called at once
        // with null, before the posted work runs.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB || immediateJump) {
            final ExpandCollapseAnimation expandCollapseAnimation = new ExpandCollapseAnimation(expandPos,
                    collapsePos, listView, restId);
            listView.post(new Runnable() {
                @Override
                public void run() {
                    expandCollapseAnimation.applyInitialState();
                }
            });
            if(listener!=null) {
                listener.onEnd(null);
            }
        } else {
            // The positions are recorded before the animation starts, so isAnimating returns true
            // for both rows during the run.
            setPositions(expandPos, collapsePos);
            View viewA = null;
            if (expandPos >= 0) {
                View expandChild = getChildViewAt(listView, expandPos);
                if (expandChild != null) {
                    viewA = expandChild.findViewById(restId);
                }
            }

            View viewB = null;
            if (collapsePos >= 0) {
                View collapseChild = getChildViewAt(listView, collapsePos);
                if (collapseChild != null) {
                    viewB = collapseChild.findViewById(restId);
                }
            }

            // 执行动画操作。
            ExpandCollapseAnimation expandCollapseAnimation = new ExpandCollapseAnimation(expandPos, collapsePos,
                    listView, restId);
            if (listener != null) {
                expandCollapseAnimation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        listener.onEnd(animation);
                    }
                });
            }

            // One animation instance is started on both panels, and each of its frames updates
            // both margins.
            if (viewA != null) {
                viewA.startAnimation(expandCollapseAnimation);
            }
            if (viewB != null) {
                viewB.startAnimation(expandCollapseAnimation);
            }
            // With neither row on screen, no animation runs to clear the positions, so they are
            // cleared here; otherwise the final frame clears them.
            if (viewA == null && viewB == null) {
                clearPositions();
            }
        }
    }

    /**
     * 判断当前位置的模块是否正处于动画状态中。
     * 为解决连续点击引起的不必要的动画而作。
     * 
     * @param position
     *            当前位置。
     * @return
     */
    public static boolean isAnimating(int position) {
        if (position < 0) {
            return false;
        } else {
            return (expandedPositions[0] == position || expandedPositions[1] == position);
        }
    }

    private static void clearPositions() {
        expandedPositions[0] = -1;
        expandedPositions[1] = -1;
    }

    private static void setPositions(int position1, int position2) {
        if (position1 >= 0) {
            expandedPositions[0] = position1;
        } else {
            expandedPositions[0] = -1;
        }

        if (position2 >= 0) {
            expandedPositions[1] = position2;
        } else {
            expandedPositions[1] = -1;
        }
    }

    public static View getChildViewAt(final ListView listView, int position) {
        // Maps a position that excludes header rows to a child index. Example: first visible
        // position 12 with 1 header gives start 11, so position 14 is child 3. Returns null when
        // the row is not among the current children.
        int start = listView.getFirstVisiblePosition() - listView.getHeaderViewsCount();
        int i = position - start;
        if (i < 0 || i >= listView.getChildCount())
            return null;
        else
            return listView.getChildAt(i);
    }

    /**
     * 用于展现平移动画的动画类。
     * 
     *
     */
    public static class ExpandCollapseAnimation extends Animation {
        private int expandPos = -1;
        private int collapsePos = -1;
        private View expandView = null;
        private boolean finished = false;
        /**
         * True when the panel is a LinearLayout, in which case the view found inside it by restId
         * is shown and hidden along with it. When both rows exist, the collapse panel's value
         * wins.
         */
        private boolean nestedLayout = false;
        private int restId = 0;
        /**
         * Panel height from the layout params, which is the range the bottom margin travels. When
         * both rows exist it is taken from the collapse panel, so one height serves both panels.
         */
        private int itemHeight = 0;
        private LinearLayout.LayoutParams expandLayoutParams;
        private LinearLayout.LayoutParams collapseLayoutParams;
        private View collapseView = null;
        /**
         * Bottom edge and height of the expanding row, captured before its panel shows, for the
         * check that keeps the row on screen.
         */
        private int expandBottom = 0;
        private int expandItemHeight = 0;
        /**
         * Margins set in the latest in-progress frame, read by the scroll check after each frame.
         */
        private int lastExpandMargin = 0;
        private int lastCollapseMargin = 0;
        private ListView listView;
        private View expandDivider = null;
        private View collapseDivider = null;

        @TargetApi(11)
        public ExpandCollapseAnimation(int expandPos, int collapsePos, final ListView listView, int restId) {
            setDuration(150);
            this.restId = restId;
            this.expandPos = expandPos;
            this.collapsePos = collapsePos;
            this.listView = listView;
            // listHeight is declared below, but its initializer runs before this constructor body,
            // so the value set here is kept.
            listHeight = this.listView.getHeight();
            View expandChild;
            if (expandPos >= 0) {
                expandChild = getChildViewAt(this.listView, expandPos);
                if (expandChild != null) {
                    expandDivider = expandChild.findViewById(R.id.divider);
                    if (expandDivider != null) {
                        expandDivider.setVisibility(View.GONE);
                    }
                    expandBottom = expandChild.getBottom();
                    expandItemHeight = expandChild.getHeight();
                    expandView = expandChild.findViewById(restId);
                    if (expandView != null) {
                        nestedLayout = (expandView instanceof LinearLayout);
                        // The panel starts hidden; the first frame makes it visible with a margin
                        // near minus its height, so it grows from nothing.
                        expandView.setVisibility(View.GONE);
                        if (nestedLayout) {
                            View temp = expandView.findViewById(restId);
                            temp.setVisibility(View.GONE);
                        }
                        // The cast needs the panel's parent to be a LinearLayout. The height must
                        // also be a fixed pixel size, because MATCH_PARENT or WRAP_CONTENT would
                        // give a negative itemHeight.
                        expandLayoutParams = (LinearLayout.LayoutParams) expandView.getLayoutParams();
                        itemHeight = expandLayoutParams.height;
                    } else {
                        LogUtil.d("BLUE-KtvQuickMenuHelper", "got null expandView in menu animation");
                    }
                }
            }

            View collapseChild;
            if (collapsePos >= 0) {
                collapseChild = getChildViewAt(this.listView, collapsePos);
                if (collapseChild != null) {
                    collapseDivider = collapseChild.findViewById(R.id.divider);
                    if (collapseDivider != null) {
                        collapseDivider.setVisibility(View.VISIBLE);
                    }
                    collapseView = collapseChild.findViewById(restId);
                    if (collapseView != null) {
                        nestedLayout = (collapseView instanceof LinearLayout);
                        // The collapsing panel stays visible during the run and is set GONE only
                        // in the final frame.
                        collapseView.setVisibility(View.VISIBLE);
                        if (nestedLayout) {
                            View temp = collapseView.findViewById(restId);
                            temp.setVisibility(View.VISIBLE);
                        }
                        collapseLayoutParams = (LinearLayout.LayoutParams) collapseView.getLayoutParams();
                        itemHeight = collapseLayoutParams.height;
                    } else {
                        LogUtil.d("BLUE-KtvQuickMenuHelper", "got null collapseView in menu animation");
                    }
                }
            }
        }

        private int listHeight = 0;

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            if (interpolatedTime < 1.0f) {
                if (expandView != null) {
                    expandView.setVisibility(View.VISIBLE);
                    if (nestedLayout) {
                        View temp = expandView.findViewById(restId);
                        temp.setVisibility(View.VISIBLE);
                    }
                    // Example: itemHeight 120 at interpolatedTime 0.25 gives the expanding panel a
                    // margin of -90 (30 px showing) and the collapsing panel -30 (90 px showing).
                    expandLayoutParams.bottomMargin = -itemHeight + (int) (itemHeight * interpolatedTime);
                    expandView.requestLayout();
                    lastExpandMargin = expandLayoutParams.bottomMargin;
                }
                if (collapseView != null) {
                    collapseView.setVisibility(View.VISIBLE);
                    if (nestedLayout) {
                        View temp = collapseView.findViewById(restId);
                        temp.setVisibility(View.VISIBLE);
                    }
                    collapseLayoutParams.bottomMargin = -(int) (itemHeight * interpolatedTime);
                    collapseView.requestLayout();
                    lastCollapseMargin = collapseLayoutParams.bottomMargin;
                }
            } else {
                // The animation runs on up to two views, so this branch can be reached more than
                // once; finished makes the end state, including clearing the positions, happen
                // only once.
                if (!finished) {
                    if (expandView != null) {
                        expandLayoutParams.bottomMargin = 0;
                        expandView.setVisibility(View.VISIBLE);
                        if (expandView instanceof LinearLayout) {
                            View temp = expandView.findViewById(restId);
                            temp.setVisibility(View.VISIBLE);
                        }
                        expandView.requestLayout();
                    }
                    if (collapseView != null) {
                        collapseLayoutParams.bottomMargin = 0;
                        if (collapseView instanceof LinearLayout) {
                            View temp = collapseView.findViewById(restId);
                            temp.setVisibility(View.GONE);
                        }
                        collapseView.setVisibility(View.GONE);
                        collapseView.requestLayout();
                    }
                    finished = true;
                    clearPositions();
                }
            }

            // Scroll check: the expanded row's bottom is its captured bottom plus the visible part
            // of its panel. A shrinking row above it (expandPos > collapsePos) pulls it up by that
            // margin. A row below counts only if the fully expanded row still fits in the list.
            if (expandView != null) {
                int bottom = expandBottom + itemHeight + lastExpandMargin;
                if (collapseView != null) {
                    if (expandPos > collapsePos) {
                        bottom += lastCollapseMargin;
                    } else {
                        if (expandBottom + itemHeight < listHeight) {
                            bottom += lastCollapseMargin;
                        }
                    }
                }
                if (bottom > listHeight) {
                    // If the row would pass the list's bottom, the list is scrolled so the row's
                    // bottom meets that edge. Example: list 800, row 100, panel 120 and margin -60
                    // give a top of 800 - 160 = 640.
                    listView.setSelectionFromTop(expandPos + listView.getHeaderViewsCount(), listHeight
                            - (expandItemHeight + itemHeight + expandLayoutParams.bottomMargin));
                }
            }
        }

        /**
         * Runs the same fit check once, using the current layout-param margins instead of
         * per-frame ones, and sets the dividers for the non-animated path.
         */
        public void applyInitialState() {
            if (expandView != null) {
                if (expandDivider != null) {
                    expandDivider.setVisibility(View.GONE);
                }
                int bottom = expandBottom + itemHeight + expandLayoutParams.bottomMargin;
                if (collapseView != null) {
                    if (collapseDivider != null) {
                        collapseDivider.setVisibility(View.VISIBLE);
                    }
                    bottom += collapseLayoutParams.bottomMargin;
                }
                if (bottom > listHeight) {
                    listView.setSelectionFromTop(expandPos + listView.getHeaderViewsCount(), listHeight
                            - (expandItemHeight + itemHeight + expandLayoutParams.bottomMargin));
                }
            }
        }
    }
}
