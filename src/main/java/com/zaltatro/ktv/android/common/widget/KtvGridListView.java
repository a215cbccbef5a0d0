/*
 * Shows a BaseAdapter either as a plain list or as a grid inside a ListView by wrapping it in
 * KGGridViewAdapter, which turns each list row into a horizontal LinearLayout holding up to
 * numColumns item views. Spacing and column count come from XML attributes and are copied into the
 * wrapper when a GRID adapter is set. Item click listeners are kept on the view so they can be
 * handed to a wrapper created later. The wrapper forwards data-set observers to the wrapped
 * adapter, so notifying that adapter refreshes the list, and click callbacks report the item's
 * index in the wrapped adapter, not the row.
 */
package com.zaltatro.ktv.android.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.ktv.R;

/**
 * <header description="ListView支持grid展示模式拓展"></header>: 该组件也支持listView的展示
 */
public class KtvGridListView extends ListView {
	
	public static enum DisPlayMode{
		LIST,GRID;
	}
	
	/**
	 * Null until setAdapterByDisPlayMode is called with GRID; a later LIST call leaves the old
	 * wrapper here, so the grid-only methods keep using it.
	 */
	private KGGridViewAdapter mAdapter;
	
	private int horizontalSpacing = 0 , verticalSpacing = 0, leftSpacing = 0, rightSpacing = 0;
	private int numColumns = 1;
	private Context mContext;

	private OnGridItemClickListener mOnGridItemClickListener;
	private OnGridItemLongClickListener mOnGridItemLongClickListener;

	/**
	 * @param context
	 *            the context.
	 */
	public KtvGridListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// Missing attributes fall back to zero spacing and one column; these values only take
		// effect when a GRID adapter is set.
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.KtvGridListView);
		horizontalSpacing = a
				.getDimensionPixelSize(
						R.styleable.KtvGridListView_ktv_horizontalSpacing,
						0);
		verticalSpacing = a
				.getDimensionPixelSize(
						R.styleable.KtvGridListView_ktv_verticalSpacing,
						0);
		leftSpacing = a
				.getDimensionPixelSize(
						R.styleable.KtvGridListView_ktv_leftSpacing,
						0);
		rightSpacing = a
				.getDimensionPixelSize(
						R.styleable.KtvGridListView_ktv_rightSpacing,
						0);
		numColumns = a
				.getInt(R.styleable.KtvGridListView_ktv_numColumns,
						1);
		a.recycle();
	}
	
	/**
	 * 设置用于展示的Adapter，以及展示模式
	 * @param adapter 展示用的adapter
	 * @param mode 展示模式
	 */
	public void setAdapterByDisPlayMode(BaseAdapter adapter , DisPlayMode mode){
		if(mode.equals(DisPlayMode.GRID)){
			mAdapter = new KGGridViewAdapter(mContext, adapter);
			initForKGGridViewAdapter();
			super.setAdapter(mAdapter);
		}else{
			super.setAdapter(adapter);
		}
	}
	
	public void notifyGridViewAdapterChanged(){
		if(mAdapter!= null){
			mAdapter.getWrappedAdapter().notifyDataSetChanged();
		}
	}
	
	public void setNumColumns(int numColumns){
		// Needs a GRID adapter set first, since it writes straight to the wrapper.
		mAdapter.setNumColumns(numColumns);;
	}

	private void initForKGGridViewAdapter() {
		mAdapter.setNumColumns(numColumns);
		mAdapter.setHorizontalSpacing(horizontalSpacing);
		mAdapter.setVerticalSpacing(verticalSpacing);
		mAdapter.setLeftSpacing(leftSpacing);
		mAdapter.setRightSpacing(rightSpacing);
		if (mOnGridItemClickListener != null) {
			mAdapter.setOnItemClickListener(mOnGridItemClickListener);
		}
		if (mOnGridItemLongClickListener != null) {
			mAdapter.setOnItemLongClickListener(mOnGridItemLongClickListener);
		}
	}

	public void setOnGridItemClickListener(OnGridItemClickListener listener) {
		mOnGridItemClickListener = listener;
		if (mAdapter != null) {
			mAdapter.setOnItemClickListener(mOnGridItemClickListener);
		}
	}
	
	public void setOnGridItemLongClickListener(OnGridItemLongClickListener listener) {
		mOnGridItemLongClickListener = listener;
		if (mAdapter != null) {
			mAdapter.setOnItemLongClickListener(mOnGridItemLongClickListener);
		}
	}
	
	/**
	 * Returns null when the row holding that item is scrolled out of view.
	 */
	public View getChildAtRoot(int realPos ){
		return mAdapter.getChildAtRoot(this, realPos);
	}

	/**
	 * Maps row position p to items p*mColumns through p*mColumns+mColumns-1; for example 7 items
	 * in 3 columns give rows [0,1,2], [3,4,5] and [6].
	 */
	private class KGGridViewAdapter<T extends BaseAdapter> extends
			BaseAdapter implements View.OnClickListener, View.OnLongClickListener {

		private T mAdapter = null;
		private int mColumns = 1;
		private Context mContext;
		private OnGridItemClickListener mGridClickListener;
		private OnGridItemLongClickListener mGridLongClickListener;
		private int horizontalSpacing = 0 , verticalSpacing = 0, leftSpacing = 0, rightSpacing = 0;

		public KGGridViewAdapter(Context context, T adapter) {
			mContext = context;
			mAdapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			// With one column the wrapped adapter's views are used as rows directly, and row and
			// item positions are the same.
			if (mColumns == 1) {
				view = mAdapter.getView(position, convertView, parent);
				setOnItemClickListenerIfNeed(view, position, position);
				setOnItemLongClickListenerIfNeed(view, position, position);
			} else {
				view = bindGridView(position, convertView, parent);
			}
			return view;
		}
		
		private View getChildAtRoot(ListView list, int realPos){
			int rowIndex = realPos / mColumns;	//行
			int indexInRoot = realPos % mColumns;//根节点的第几个child
			// Example: item 7 in 3 columns is row 2, child 1; with one header and first visible
			// position 1, that row sits at child index 2 of the list.
			rowIndex = rowIndex + list.getHeaderViewsCount() - list.getFirstVisiblePosition();
			
			ViewGroup root = (ViewGroup)list.getChildAt(rowIndex);
			return root == null? null : root.getChildAt(indexInRoot);
		}

		protected View bindGridView(int position, View convertView,
				ViewGroup parent) {
			ViewGroup root = null;
			// A recycled row is reused as is; a new row is left unfocusable and unclickable so
			// focus and clicks go to the item views inside it.
			if (convertView != null && convertView instanceof ViewGroup) {
				root = (ViewGroup) convertView;
			} else {
				root = createRoot();
				root.setClickable(false);
				root.setFocusable(false);
			}
			return bindView(root, position);
		}

		protected ViewGroup bindView(ViewGroup root, int pos) {
			int count = mAdapter.getCount();
			int childCount = root.getChildCount();
			int realPos;
			for (int i = 0; i < mColumns; i++) {
				realPos = mColumns * pos + i;
				// Reaching count means the last row is short; leftover children from a fuller row
				// that used this recycled root are dropped before stopping.
				if (realPos == count) {
					removeCacheChild(root, realPos);
					break;
				} else if (realPos > count) {
					throw new UnknownError("unknowError");
				}
				// The child already in this slot is offered as convertView; when the row already
				// holds mColumns children nothing is added, so a different view returned here is
				// not attached.
				View child = mAdapter.getView(realPos, root.getChildAt(i),
						root);
				setOnItemClickListenerIfNeed(child, pos, realPos);
				setOnItemLongClickListenerIfNeed(child, pos, realPos);
				// A row with the wrong child count is rebuilt: cleared at the first column, then
				// each item view is added fresh with new layout params.
				if (childCount != mColumns) {
					if (i == 0 && childCount != 0) {
						root.removeAllViews();
					}
					LinearLayout.LayoutParams lp ;
					// Each column gets an equal share of the screen width minus the gaps; for
					// example 1080px, 3 columns, 20px between and 30px on each side give
					// (1080-40-60)/3 = 326px.
					int childWidth = (mContext.getResources().getDisplayMetrics().widthPixels
							- horizontalSpacing * (mColumns - 1) - leftSpacing - rightSpacing) / mColumns;
					if (i == mColumns - 1) {
						lp = new LinearLayout.LayoutParams(childWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
						lp.rightMargin = rightSpacing;
					}else{
						lp = new LinearLayout.LayoutParams(childWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
						lp.rightMargin = horizontalSpacing;
					}
					lp.bottomMargin = verticalSpacing;
					if(i == 0){
						lp.leftMargin = leftSpacing;
					}
					child.setFocusable(true);
					child.setClickable(true);
					// Blocking descendant focus makes the item view take focus as one unit.
					if(child instanceof ViewGroup){
						((ViewGroup)child).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
					}
					root.addView(child, lp);
				}
			}
			return root;
		}

		private void removeCacheChild(ViewGroup root, int realPos) {// realPos:直接的cout方位
			// Example: count 7 with 3 columns reaches realPos 7 at column 1; i = 6 % 3 = 0, so
			// 3-1-0 = 2 children are removed, at indexes 2 and 1.
			int i = (realPos - 1) % mColumns;
			int realCount = mColumns - 1 - i;
			View view;
			for (int j = 0; j < realCount; j++) {
				view = root.getChildAt(mColumns - 1 - j);
				if (view != null)
					root.removeView(view);
			}
		}

		protected ViewGroup createRoot() {
			LinearLayout root = new LinearLayout(mContext);
			root.setOrientation(LinearLayout.HORIZONTAL);
			ListView.LayoutParams lp = new ListView.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			root.setLayoutParams(lp);
			return root;
		}

		private boolean setOnItemClickListenerIfNeed(final View child,
				int pos, int realPos) {
			// Listener presence is checked at bind time, so views bound before a listener is set
			// get none until they are bound again. This and the long-click method write the same
			// two tags, so either handler can read them.
			if (mGridClickListener == null) {
				return false;
			} else {
				child.setOnClickListener(this);
				child.setTag(R.id.ktv_grid_item_pos, pos);
				child.setTag(R.id.ktv_grid_item_realPos, realPos);
				return true;
			}
		}
		
		private boolean setOnItemLongClickListenerIfNeed(final View child,
				int pos, int realPos) {
			if (mGridLongClickListener == null) {
				return false;
			} else {
				child.setOnLongClickListener(this);
				child.setTag(R.id.ktv_grid_item_pos, pos);
				child.setTag(R.id.ktv_grid_item_realPos, realPos);
				LogUtil.debug("BLUE", "after setTag(a,b), the tagObject would be "+String.valueOf(child.getTag()));
				return true;
			}
		}

		public void setOnItemClickListener(OnGridItemClickListener listener) {
			mGridClickListener = listener;
		}
		
		public void setOnItemLongClickListener(OnGridItemLongClickListener listener) {
			mGridLongClickListener = listener;
		}

		@Override
		public int getCount() {
			// Rounding up makes a partial last row still count; 7 items in 3 columns give 3 rows.
			int count = (int) Math.ceil(((double) mAdapter.getCount())
					/ mColumns);
			return count;
		}

		@Override
		public Object getItem(int position) {
			// A row is represented by its first item.
			return mAdapter.getItem(position * mColumns);
		}

		@Override
		public long getItemId(int position) {
			return mAdapter.getItemId(position * mColumns);
		}

		@Override
		public boolean hasStableIds() {
			return mAdapter.hasStableIds();
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			// Observers go to the wrapped adapter, so calling notifyDataSetChanged on it reaches
			// the ListView.
			mAdapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mAdapter.unregisterDataSetObserver(observer);
		}

		@Override
		public boolean areAllItemsEnabled() {
			return mAdapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return mAdapter.isEnabled(position);
		}

		@Override
		public int getItemViewType(int position) {
			return mAdapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return mAdapter.isEmpty();
		}

		public T getWrappedAdapter() {
			return mAdapter;
		}

		@Override
		public void onClick(View v) {
			if(mGridClickListener == null){
				return ;
			}
			// The tag was set when the view was bound; the callback gets the item's index in the
			// wrapped adapter.
			int realPos = (Integer) v.getTag(R.id.ktv_grid_item_realPos);
			mGridClickListener.onItemClick(realPos);
		}

		public void setNumColumns(int numColumns) {
			mColumns = numColumns;
		}

		public int getNumColumns() {
			return mColumns;
		}

		public void setHorizontalSpacing(int horizontalSpacing) {
			this.horizontalSpacing = horizontalSpacing;
		}

		public void setVerticalSpacing(int verticalSpacing) {
			this.verticalSpacing = verticalSpacing;
		}

		public void setLeftSpacing(int leftSpacing) {
			this.leftSpacing = leftSpacing;
		}

		public void setRightSpacing(int rightSpacing) {
			this.rightSpacing = rightSpacing;
		}

		@Override
		public boolean onLongClick(View v) {
			if(mGridLongClickListener == null){
				return false;
			}
			int realPos = (Integer) v.getTag(R.id.ktv_grid_item_realPos);
			mGridLongClickListener.onItemLongClick(realPos);
			// Returning false leaves the long press unconsumed, so the view can still deliver its
			// normal click when released.
			return false;
		}

	}

	public static interface OnGridItemClickListener {
		public void onItemClick(int position);
	}
	
	public static interface OnGridItemLongClickListener {
		public void onItemLongClick(int position);
	}

	/**
	 * 滚动到Top位置
	 */
	public void scrollToTop() {
		// setSelection is skipped on an empty list.
		if (getCount() > 0) {
			setSelection(0);
		}
	}
}
