/*
 * Wraps another BaseAdapter so that a list shows several of its items side by side in each row.
 * With one column, each inner view passes straight through; otherwise getView builds or reuses a
 * horizontal LinearLayout row. It fills that row with the inner adapter's views at positions
 * row*columns+i, each as wide as the screen divided by the column count. Count, item, id and
 * enabled queries map a row position to the first inner item of that row, and observers register
 * directly on the inner adapter. Clicks reach the listener through two view tags, which are set
 * only when a listener was registered before the views were bound.
 */
package com.zaltatro.fanxing.livehall.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.concurrent.atomic.AtomicInteger;

public class GridRowAdapter<T extends BaseAdapter> extends BaseAdapter implements OnClickListener {

	private T adapter = null;
	private Context context;
	private int columnCount = 1;
	private OnItemClickListener listener;

	public GridRowAdapter(Context ownerContext, T wrappedAdapter) {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		context = ownerContext;
		adapter = wrappedAdapter;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (columnCount == 1) {// 如果一排只有一个就直接使用内层适配器去处理
			View view = adapter.getView(position, convertView, parent);
			// With one column the row position and the inner position are equal, so the same value
			// is stored in both tags.
			bindClickTags(view, position, position);
			return view;
		} else {// 如果一排有多个就处理成一个线性布局
			return getRowView(position, convertView, parent);
		}
	}

	/**
	 * 获取一排的视图
	 * 
	 * @param position
	 *            行位置
	 * @param convertView
	 *            可复用的行视图
	 * @param parent
	 *            父容器
	 * @return 行视图
	 */
	protected View getRowView(int position, View convertView, ViewGroup parent) {

		// 父组件
		ViewGroup localParent = null;
		// 复用父组件检查
		if ((convertView != null) && ((convertView instanceof ViewGroup))) {
			localParent = (ViewGroup) convertView;
		} else {
			localParent = createRowContainer();
			// 行容器本身不可点击、不获取焦点
			localParent.setClickable(false);
			localParent.setFocusable(false);
		}
		return fillRow(localParent, position);
	}

	protected ViewGroup fillRow(ViewGroup row, int position) {
		int count = adapter.getCount();
		int viewsCount = row.getChildCount();
		for (int i = 0; i < columnCount; i++) {
			// For example, with 3 columns, row 2 asks the inner adapter for positions 6, 7 and 8.
			int innerPos = position * columnCount + i;
			// A short last row ends here: with 7 items and 3 columns, row 2 reaches innerPos 7 at
			// i=1. Leftover children from a reused full row are removed and the loop stops.
			if (innerPos == count) {
				// 删除多余的项
				removeTrailingViews(row, innerPos);
				break;
			}
			if (innerPos > count)
				throw new UnknownError("unknowError");
			// Passing the existing child at column i lets the inner adapter reuse it in place.
			View view = adapter.getView(innerPos, row.getChildAt(i), row);
			bindClickTags(view, position, innerPos);
			// Views are added only when the child count differs from columnCount. In a full reused
			// row the returned views are not re-added, so the inner adapter must return the child
			// it was given for the change to show.
			if (viewsCount != columnCount) {
				// A partial row, such as a reused short last row, is cleared once on the first
				// column and rebuilt from scratch.
				if (i == 0 && viewsCount != 0) {
					row.removeAllViews();
				}
				// On a 1080 px wide screen with 3 columns, each cell is 360 px wide.
				LinearLayout.LayoutParams scrollLayoutParams = new LinearLayout.LayoutParams(context.getResources()
						.getDisplayMetrics().widthPixels / columnCount, ViewGroup.LayoutParams.WRAP_CONTENT);
				// 允许焦点获取
				view.setFocusable(true);
				view.setClickable(true);
				if (view instanceof ViewGroup)
					((ViewGroup) view).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
				row.addView(view, scrollLayoutParams);
			}
		}
		return row;
	}

	private void removeTrailingViews(ViewGroup row, int innerPos) {
		// 删除末尾多余的项
		int remainCount = (innerPos - 1) % columnCount;// 剩余的个数
		int deleteCount = (columnCount - 1 - remainCount);// 需要删除的项个数
		for (int j = 0; j < deleteCount; j++) {
			View delView = row.getChildAt((columnCount - 1 - j));// 获取最后几项的View
			if (delView != null) {
				row.removeView(delView);// 删除最后几项
			}

		}
	}

	/**
	 * 创建Grid行容器.
	 * 
	 * @return 行容器.
	 */
	protected ViewGroup createRowContainer() {
		LinearLayout row = new LinearLayout(this.context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		// AbsListView.LayoutParams are used because the row is placed directly inside the list.
		row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,  
                  ViewGroup.LayoutParams.WRAP_CONTENT));  
		return row;
	}

	private boolean bindClickTags(View v, int position, int innerPos) {
		if (listener == null) {
			return false;
		} else {
			// The adapter itself handles every click and reads back the two tags set below.
			v.setOnClickListener(this);
			v.setTag(positionTagKey, Integer.valueOf(position));
			v.setTag(rowTagKey, Integer.valueOf(innerPos));
			return true;
		}
	}

	/**
	 * 注册OnItemClickListener
	 * 
	 * @param listener
	 *            OnItemClickListener
	 */
	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * 设置一排列数。
	 * 
	 * @param columnCount
	 *            列数
	 */
	public void setColumnCount(int columnCount) {
		// The column count feeds getCount, the position mapping and the cell width, so it should
		// be set before any views are requested.
		this.columnCount = columnCount;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getCount() {
		// Rounds up so that a partial last row still counts: 7 items with 3 columns gives 3 rows.
		return (int) Math.ceil(adapter.getCount() / (double) columnCount);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object getItem(int position) {
		// These map the row position to the first item of that row in the inner adapter.
		return adapter.getItem(position * columnCount);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public long getItemId(int position) {
		return adapter.getItemId(position * columnCount);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean hasStableIds() {
		return adapter.hasStableIds();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		// Observers attach to the inner adapter, so its notifyDataSetChanged refreshes this list.
		adapter.registerDataSetObserver(observer);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		adapter.unregisterDataSetObserver(observer);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean areAllItemsEnabled() {
		return adapter.areAllItemsEnabled();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isEnabled(int position) {
		return adapter.isEnabled(position * columnCount);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getItemViewType(int position) {
		return this.adapter.getItemViewType(position);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getViewTypeCount() {
		return this.adapter.getViewTypeCount();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isEmpty() {
		return this.adapter.isEmpty();
	}

	/**
	 * An interface definition for a callback to be invoked when a item in a
	 * view has been clicked.
	 * 
	 */
	public static interface OnItemClickListener {

		/**
		 * A callback method to be invoked when an item in this view has been
		 * clicked.
		 * 
		 * @param position
		 *            The position of the row in this adapter.
		 * @param index
		 *            The position of the item in the inner adapter.
		 */
		void onItemClick(int position, int index);
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			// Both tags were set together with this listener in bindClickTags.
			int position = ((Integer) v.getTag(positionTagKey)).intValue();
			int innerPos = ((Integer) v.getTag(rowTagKey)).intValue();
			listener.onItemClick(position, innerPos);
		}
	}

	private static final AtomicInteger sIdSequence = new AtomicInteger(1);

	/**
	 * A compare-and-set loop returns the current value and advances the sequence, wrapping back to
	 * 1 after 16777215 so ids stay within 24 bits.
	 */
	public static int nextId() {
		for (;;) {
			int nextSequence = sIdSequence.get();
			int id = nextSequence + 1;
			if (id > 16777215)
				id = 1;
			if (sIdSequence.compareAndSet(nextSequence, id))
				return nextSequence;
		}
	}

	public static int newTagKey() {
		// Setting this bit keeps the key's top byte nonzero, as View.setTag(int, Object) requires.
		return 0x10000000 | nextId();
	}

	/**
	 * sIdSequence is declared above these keys, so it is initialized first; the two keys receive
	 * ids 1 and 2.
	 */
	private static final int positionTagKey = newTagKey();
	private static final int rowTagKey = newTagKey();
}
