/*
 * Adapter for the share menu grid, holding a fixed set of share targets, each with a type number,
 * a title string and an icon. showCopyItems rebuilds the list from scratch and hands it to the
 * base adapter. getView inflates and binds each cell itself, and a tap on a cell's logo passes
 * that ShareItem to the registered ShareMenuItemListener.
 */
package com.zaltatro.ktv.android.share.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseItemAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.framework.common.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享菜单的适配器
 */
public class ShareMenuAdapter extends BaseItemAdapter<ShareItem> {

	private ShareMenuItemListener itemClickListener ;
	/**
	 * Working list that showCopyItems refills and passes to setItems; getView checks positions
	 * against the inherited items list.
	 */
	private List<ShareItem> items2 = new ArrayList<ShareItem>();

	public ShareMenuAdapter(Context context) {
		super(context);
	}
	
	/**
	 * Appends the five share targets with types 2, 3, 6, 5 and 4 in that display order. It neither
	 * clears items2 nor calls setItems, so two calls without a clear in between add each target
	 * twice.
	 */
	public void addShareItems(){
		items2.add(new ShareItem(2, context.getString(R.string.ktv_share_weixin), R.drawable.ktv_share_finish_logo_weixin));
		items2.add(new ShareItem(3, context.getString(R.string.ktv_share_weixin_friend), R.drawable.ktv_share_finish_logo_friend));
		items2.add(new ShareItem(6, context.getString(R.string.ktv_share_sina_weibo), R.drawable.ktv_share_finish_logo_weibo));
		items2.add(new ShareItem(5, context.getString(R.string.ktv_share_qzone), R.drawable.ktv_share_finish_logo_qzone));
		items2.add(new ShareItem(4, context.getString(R.string.ktv_share_qq), R.drawable.ktv_share_finish_logo_qq));
	}

	public void showCopyItems() {
		// Clearing first keeps repeated calls from stacking duplicates; the result is six items,
		// with the copy entry of type 7 last.
		items2.clear();
		addShareItems() ;
		items2.add(new ShareItem(7, context.getString(R.string.ktv_share_copy), R.drawable.ktv_share_finish_logo_copy));
		setItems(items2) ;
	}

	@Override
	public int[] getViewIds(int positoin) {
		return new int[] { R.id.ktv_share_item, R.id.ktv_share_logo, R.id.ktv_share_text };
	}

	@Override
	public View createItemView(LayoutInflater inflater, int position) {
		return inflater.inflate(R.layout.ktv_share_logo_item, null);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A new holder and a freshly inflated item view are made on every call; the view passed in
		// by the list is not used.
		ViewHolder vh = new ViewHolder();
		View itemView = createItemView(inflater, position);
		if (itemView == null) {
			return null;
		}
		// A null id array is treated as empty, so the holder then records no views.
		int ids[] = getViewIds(position);
		if (ids == null) {
			ids = new int[] {};
		}
		for (int id : ids) {
			View foundView = itemView.findViewById(id);
			vh.setView(id, foundView);
		}

		itemView.setTag(vh);

		// Binding only happens for a position inside the current item list; otherwise the cell is
		// still returned, just unbound.
		if (position >= 0 && !ListUtils.isEmpty(items) && position < items.size()) {
			bindView(position, itemView, vh, parent);
		}
		return itemView;
	}

	public void bindView(final int position, View view, ViewHolder viewHolder, ViewGroup parent) {
		
		final ShareItem e1 = getItemAt(position);
		View v = (View) viewHolder.findView(R.id.ktv_share_item);
		ImageView logoBtn = (ImageView) viewHolder.findView(R.id.ktv_share_logo);
		TextView titleTv = (TextView) viewHolder.findView(R.id.ktv_share_text);
		
		// The icon is set as the view's background, not as its image source.
		logoBtn.setBackgroundResource(e1.getIconResId());
		titleTv.setText(e1.getTitle());
		// Only the logo view takes clicks. The listener is read at click time, so one set after
		// binding still applies, and with none set a tap does nothing.
		logoBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(itemClickListener != null){
					itemClickListener.onItemClick(e1);
				}
			}
		});
		
	}

	@Override
	public void bindItemView(int position, View view, ViewHolder viewHolder) {
	}

	/**
	 * @param callBack the itemClickListener to set
	 */
	public void setItemClickListener(ShareMenuItemListener callBack) {
		this.itemClickListener = callBack;
	}
	
	/**
	 * 
	 * item点击监听
	 */
	public interface ShareMenuItemListener{
		public void onItemClick(ShareItem item);
	}


}
