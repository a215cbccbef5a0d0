package com.zaltatro.game.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.game.R;
import com.zaltatro.game.adapter.ScreenshotGridAdapter;
import com.zaltatro.game.util.GameUtils;

import java.lang.ref.WeakReference;

/**
 * 可横向滑动并按item对齐的GridView
 *
 */
public class AutoScrollGridView extends HorizontalScrollView {
	private int itemHeight = 200;
	private int itemWidth = 330;
	private int itemSpacing = 8;
	private int currentPage = 0;
	private final int initialColumns = 1;
	private Context context;
	private LinearLayout pointLayout;
	protected ScrollHandler scrollHandler = new ScrollHandler(this);
	private ImageView[] imgs;
	private GridView gridView;
	private ScreenshotGridAdapter adapter;
	//每页显示的列数
	private int numColumnsPerPage = 1;
	private int numColumns;
	private int downX = 0;
    private int downY = 0;
    private AbsFrameworkFragment delegateFragment;

	public AutoScrollGridView(Context context) {
		super(context);
		this.context=context;
		initView();
	}

	public AutoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		initView();
	}

	public AutoScrollGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
		initView();
	}

	private static class ScrollHandler extends Handler {
		private final WeakReference<AutoScrollGridView> owner;

		public ScrollHandler(AutoScrollGridView autoScrollGridView) {
			owner = new WeakReference<AutoScrollGridView>(autoScrollGridView);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (owner.get() != null) {
				owner.get().handleScrollMessage(msg);
			}
		}

	}
	
	@SuppressLint("ClickableViewAccessibility")
	private void initView() {
		View mDetailView = LayoutInflater.from(context).inflate(R.layout.game_view_autoscrollgridview, null);
		gridView = (GridView) mDetailView.findViewById(R.id.grid);
		addView(mDetailView);
		// 监听滑动事件处理器
		setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					// Message 1 triggers snapToPage. Old messages are removed first so only one
					// snap runs, 250 ms after the last touch ends, which lets the fling settle.
					scrollHandler.removeMessages(1);
					scrollHandler.sendEmptyMessageDelayed(1, 250);
					break;
				}
				// Returns false so HorizontalScrollView still handles the scroll itself.
				return false;
			}
		});
	}
	
	/**
	 * Needs setGridViewAdapter, setGridViewNumColumns and setNumcolumnsInOnePage to be called
	 * first; calculateItemSizes uses the adapter and the column counts.
	 */
	public void updateLayout() {
		calculateItemSizes();
		createPageIndicators();
	}

	/**
	 * 创建点
	 */
	private void createPageIndicators() {
		// Makes one dot per column, not per page. With two columns per page, the first two dots
		// start selected.
		if(pointLayout!=null&&numColumns>0) {
			imgs = new ImageView[numColumns];
			// 清除所有的点
			pointLayout.removeAllViews();
			for (int i = 0; i < imgs.length; i++) {
				ImageView imageView = new ImageView(context);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(GameUtils.dpToPx(getContext(), 4),GameUtils.dpToPx(getContext(), 5));
				params.setMargins(10, 0, 0, 0);
				imageView.setLayoutParams(params);
				imgs[i] = imageView;
				if(numColumnsPerPage==1){
					if (i == 0) {
						imageView.setBackgroundResource(R.drawable.game_img_page_indicator_selected);
					} else {
						imageView.setBackgroundResource(R.drawable.game_img_page_indicator_normal);
					}
				}
				if(numColumnsPerPage==2){
					if (i==0||i==1) {
						imageView.setBackgroundResource(R.drawable.game_img_page_indicator_selected);
					} else {
						imageView.setBackgroundResource(R.drawable.game_img_page_indicator_normal);
					}
				}
				pointLayout.addView(imageView);
			}
		}

	}

	/**
	 * 设置选中的tip的背景
	 * 
	 */
	private void setPointImageBackground(int selectItems) {
		if (imgs == null||pointLayout==null)
			return;
		if(numColumnsPerPage==1){
			for (int i = 0; i < imgs.length; i++) {
				if (i == selectItems) {
					imgs[i].setBackgroundResource(R.drawable.game_img_page_indicator_selected);
				} else {
					imgs[i].setBackgroundResource(R.drawable.game_img_page_indicator_normal);
				}
			}
		}else if(numColumnsPerPage==2){
			for (int i = 0; i < imgs.length; i++) {
				if (i==selectItems||i==selectItems+1) {
					imgs[i].setBackgroundResource(R.drawable.game_img_page_indicator_selected);
				} else {
					imgs[i].setBackgroundResource(R.drawable.game_img_page_indicator_normal);
				}
			}
		}
	}

	private void calculateItemSizes() {
		Point screenPoint = GameUtils.getScreenPoint(context);
		int screenWidth=0;
		// In landscape the shorter side is used, so items keep their portrait size.
		if(screenPoint.x>screenPoint.y){
			screenWidth = screenPoint.y;
		} else {
			screenWidth = screenPoint.x - dipToPx(context, 10);
		}
		currentPage = 0;
		itemSpacing = dipToPx(context, 5);
		if(numColumnsPerPage==1){
			// Worked example, one column per page on a 1080px wide screen at density 3:
			// screenWidth = 1080 - 30 = 1050, spacing = 15, itemWidth = (1050 - 30) / 1 - 90 =
			// 930, itemHeight = 604.
			itemWidth = (screenWidth - (itemSpacing * (numColumnsPerPage - 1 + 2))) / numColumnsPerPage - GameUtils.dpToPx(getContext(), 30);
		}else{
			itemWidth = (screenWidth - (itemSpacing * (numColumnsPerPage - 1 + 2))) / numColumnsPerPage - GameUtils.dpToPx(getContext(), 15);
		}
		if(numColumnsPerPage==1){
			itemHeight = (int) (itemWidth * 0.65f);
		}else if(numColumnsPerPage==2){
			itemHeight = (int) (itemWidth / 0.65f);
		}
		
		gridView.setHorizontalSpacing(itemSpacing);
		//高度PaddingBottom  + paddingtop+ itemHeight
		gridView.setLayoutParams(new LinearLayout.LayoutParams(itemSpacing*(numColumns + 1) + itemWidth * numColumns, itemHeight + gridView.getPaddingBottom() + gridView.getPaddingTop()));
		adapter.setItemSize(itemWidth, itemHeight);
	}
	

	

	/**
	 * Rounds to the nearest pixel; for example, 5dp at density 2.75 gives 14px.
	 */
	public int dipToPx(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}
	
	public void setGridViewNumColumns(int num) {
		this.numColumns=num;
		this.gridView.setNumColumns(num);
	}
	
	public void setNumcolumnsInOnePage(int numColumnsPerPage){
		this.numColumnsPerPage=numColumnsPerPage;
	}
	
	public void setPointLinearLayout(LinearLayout pointLayout) {
		this.pointLayout=pointLayout;
	}

	/**
	 * Rounds the scroll offset to the nearest item step (width plus spacing). Being past half an
	 * item moves to the next one.
	 */
	private void snapToPage() {
		final int scrollX = getScrollX();
		final int gridViewLeft = this.gridView.getLeft();
		final int itemMaximumWidth = this.itemWidth + this.itemSpacing;
		this.currentPage = (scrollX - gridViewLeft + itemMaximumWidth / 2)
				/ itemMaximumWidth;
		final int destination = this.currentPage * itemMaximumWidth;
		setSmoothScrollingEnabled(true);
		smoothScrollTo(destination, 0);
		// 设置底部状态点选中变化
		setPointImageBackground(this.currentPage);
	}
	
	public void handleScrollMessage(Message msg) {
		switch (msg.what) {
		case 1:
			snapToPage();
			break;
		}
	}

	public void setGridViewAdapter(ScreenshotGridAdapter gridAdapter) {
		this.gridView.setAdapter(gridAdapter);
		this.adapter = gridAdapter;
	}
	
	public void notifyDataChanged(){
		if (this.adapter != null) {
			this.adapter.release();
		}
	}

    public boolean isAtStart() {
        return getScrollX() == 0;
    }

    public void setDelegateFragment(AbsFrameworkFragment delegateFragment) {
        this.delegateFragment = delegateFragment;
    }

    private void setPageSlidingEnabled(boolean enable) {
        if (this.delegateFragment != null) {
            this.delegateFragment.getDelegate().setSlideEnabled(enable);
        }
    }

    /**
     * On touch down, the host fragment's page sliding is turned off so horizontal drags scroll
     * this view. It is turned back on when dragging right from the start edge, or when the finger
     * is lifted or the gesture is cancelled.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN :
                setPageSlidingEnabled(false);
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_MOVE : {
                final int moveX = (int) ev.getX() - downX;
                if (moveX > 10 && isAtStart()) {
                    setPageSlidingEnabled(true);
                }
            } break;
            case MotionEvent.ACTION_UP :
            case MotionEvent.ACTION_CANCEL :
                setPageSlidingEnabled(true);
        }
        boolean result = false;
        // Exceptions and OutOfMemoryError thrown while dispatching are swallowed, and the event is
        // reported as unhandled.
        try {
            result = super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            return result;
        } catch (OutOfMemoryError e) {
            return result;
        }
        return result;
    }
}
