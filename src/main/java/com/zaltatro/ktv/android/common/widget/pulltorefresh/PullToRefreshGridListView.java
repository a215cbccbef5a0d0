/*
 * Pull-to-refresh container whose scrollable content is a KtvGridListView, always scrolled
 * vertically. createRefreshableView picks an inner subclass by SDK level. Both subclasses send
 * setEmptyView through the outer view, and the SDK 9 one also reports overscroll to
 * OverscrollHelper so pulls past the edges drive the refresh header. footerRefreshView starts a
 * pull-from-end refresh from code.
 */
package com.zaltatro.ktv.android.common.widget.pulltorefresh;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

import com.zaltatro.common.widget.listview.extra.EmptyViewMethodAccessor;
import com.zaltatro.common.widget.listview.extra.OverscrollHelper;
import com.zaltatro.common.widget.listview.extra.PullToRefreshAdapterViewBase;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.widget.KtvGridListView;

/**
 * 
 * @ClassName: PullToRefreshGridListView
 * @Description: 用KtvGridListView代替普通GridView的下拉刷新View.
 *
 */
public class PullToRefreshGridListView extends
		PullToRefreshAdapterViewBase<KtvGridListView> {

	public PullToRefreshGridListView(Context context) {
        super(context);
    }


    public PullToRefreshGridListView(Context context, PullToRefreshBase.Mode mode) {
        super(context, mode);
    }


    public PullToRefreshGridListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public PullToRefreshGridListView(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.AnimationStyle animStyle) {
        super(context, mode, animStyle);
    }


    public PullToRefreshBase.Orientation getPullToRefreshScrollDirection() {
        return PullToRefreshBase.Orientation.VERTICAL;
    }

    @Override
    protected KtvGridListView createRefreshableView(Context context, AttributeSet attrs) {
    	KtvGridListView lv;
        // overScrollBy exists from API 9 on, so the subclass that overrides it is used only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            lv = new InternalListViewSDK9(context, attrs);
        } else {
            lv = new InternalListView(context, attrs);
        }

        lv.setId(R.id.gridlistview);
        // The system overscroll effect is turned off because pulls past the edges are handled by
        // the refresh header.
        ViewCompat.setOverScrollMode(lv, ViewCompat.OVER_SCROLL_NEVER);
        return lv;
    }
    
    /**
     * 手动触发上拉加载
     */
    public void footerRefreshView(){
    	// This acts only when no refresh is running and the mode is BOTH; the mode then stays
    	// PULL_FROM_END until changed.
    	if (!isRefreshing() && getMode() == PullToRefreshBase.Mode.BOTH){
    		setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        	onRefreshing(true);
    	}
    }
	

	@TargetApi(9)
	final class InternalListViewSDK9 extends InternalListView {

		public InternalListViewSDK9(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		protected boolean overScrollBy(int deltaX, int deltaY, int scrollX,
				int scrollY, int scrollRangeX, int scrollRangeY,
				int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
			// The list scrolls normally first, and its own result is returned unchanged after
			// OverscrollHelper sees the same deltas.
			final boolean returnValue = super.overScrollBy(deltaX, deltaY,
					scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX,
					maxOverScrollY, isTouchEvent);

			// The helper takes the arguments in the order deltaX, scrollX, deltaY, scrollY, unlike
			// overScrollBy.
			OverscrollHelper.overScrollBy(PullToRefreshGridListView.this, deltaX,
					scrollX, deltaY, scrollY, isTouchEvent);

			return returnValue;
		}
	}

	class InternalListView extends KtvGridListView implements EmptyViewMethodAccessor {

	        public InternalListView(Context context, AttributeSet attrs) {
	            super(context, attrs);
	        }

	        @Override
	        public void setEmptyView(View emptyView) {
	        	// The outer view manages the empty view and calls setEmptyViewInternal to reach
	        	// the list's real implementation, so the override does not loop.
	        	PullToRefreshGridListView.this.setEmptyView(emptyView);
	        }

	        @Override
	        public void setEmptyViewInternal(View emptyView) {
	            super.setEmptyView(emptyView);
	        }
	    }

}
