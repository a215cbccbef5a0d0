/*
 * Animates a ListView's layout height to make room for one inline menu row or to give that room
 * back, and offers a connectivity check that shows a toast or an offline tip when the network
 * cannot be used. startExpandAnimation builds an ExpandAnimation, which moves the list's
 * LayoutParams height by a fraction of itemHeight on each frame and requests layout. On the last
 * frame it sets the final height once and may scroll an enclosing ScrollView so a newly opened row
 * stays in view.
 */
package com.zaltatro.android.netmusic.musicstore;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ListView;
import android.widget.ScrollView;

import com.zaltatro.android.R;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;

public class ListExpandHelper {
    /**
     * Returns true only when the device is connected and EnvManager reports online; otherwise it
     * shows the matching message and returns false.
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean isNetworkAvailable = false;
        if (!NetworkUtils.isNetworkConnected(context)) {
            ToastUtils.show(context, R.string.no_network);
        } else if (!EnvManager.isOnline()) {
            NetworkUtils.showOfflineTip(context);
        } else {
            isNetworkAvailable = true;
        }
        return isNetworkAvailable;
    }
    
    public static void startExpandAnimation(ListView listView, int itemHeight, boolean isOpenMenu, int collapsePos, int expandPos) {
        if (listView != null) {
            ExpandAnimation animation = new ExpandAnimation(listView, itemHeight, isOpenMenu, collapsePos, expandPos);
            listView.startAnimation(animation);
        }
    }
    
    public static class ExpandAnimation extends Animation {
        private int originalHeight;
        private int itemHeight;
        private boolean isOpen;
        private boolean finished = false;
        private int scrollOffset;
        private ListView listView;
        private ViewGroup.LayoutParams layoutParams;
        private int expandPosition = -1;
        private int collapsePosition = -1;
    
        /**
         * The start height is read from the list's current LayoutParams, so each animation grows
         * or shrinks from wherever the previous one stopped. getChildAt returns null for -1 or any
         * index past the last child; in that case scrollOffset stays 0 and nothing is scrolled.
         */
        public ExpandAnimation(ListView listView, int itemHeight, boolean isOpen, int collapsePos, int expandPos) {
            this.listView = listView;
            this.itemHeight = itemHeight;
            layoutParams = listView.getLayoutParams();
            this.isOpen = isOpen;
            originalHeight = layoutParams.height;
            collapsePosition = collapsePos;
            expandPosition = expandPos;
            // 起始位置到结束位置的位移距离，这里只需要得到展开位置的位置相差多大、需要滚动的距离
            View view = listView.getChildAt(expandPosition);
            if (view != null) {
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                // Example: a row at screen y 1500 with height 150 and an itemHeight of 200 ends at
                // 1850. With a screen height of 1920 and an action bar of 120, the content area
                // ends at 1800, so scrollOffset is 50.
                int top = location[1] + itemHeight + view.getHeight();
                int actionbarHeight = KGCommonApplication.getContext().getResources().getDimensionPixelSize(R.dimen.special_detail_fragment_dimen4);
                // screenHeight
                int screenHeight = NetworkUtils.getScreenSize(KGCommonApplication.getContext())[1];
                int screenHeightContent = screenHeight - actionbarHeight;
                scrollOffset = top - screenHeightContent;
            }
            setDuration(200L);
        }
        
        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }
        
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            // Opening with no row to collapse grows the height. Opening while another row
            // collapses leaves the height unchanged, because one menu opens as the other closes.
            // Closing shrinks it. Example: originalHeight 600, itemHeight 200 and interpolatedTime
            // 0.5 give 700 when growing.
            float interHeight = itemHeight * interpolatedTime;
            if (interpolatedTime < 1.0) {
                if (isOpen) {
                    if (collapsePosition == -1) {
                        layoutParams.height = (int) (originalHeight + interHeight);
                    }
                } else {
                    layoutParams.height = (int) (originalHeight - interHeight);
                }
            } else if (!finished) {
                if (isOpen) {
                    if (collapsePosition == -1) {
                        layoutParams.height = originalHeight + itemHeight;
                        // 展开后超出可见区域时，滚动外层 ScrollView
                        if (scrollOffset > 0) {
                            // The ScrollView is looked for two levels up, at the parent of the
                            // list's parent.
                            ViewParent parentView = listView.getParent().getParent();
                            if (parentView != null && parentView instanceof ScrollView) {
                                ((ScrollView) parentView).scrollBy(0, scrollOffset);
                            }
                        }
                    }
                } else {
                    layoutParams.height = originalHeight - itemHeight;
                }
                finished = true;
            }
            listView.requestLayout();
        }
    }
}
