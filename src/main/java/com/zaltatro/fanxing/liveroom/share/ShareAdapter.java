/*
 * Supplies share-target rows to a list view: each ShareItem becomes one inflated row showing its
 * icon and title, and a click on the row's container is passed to the ItemClickListener with that
 * row's position. Rows are recycled through a ViewHolder kept as the view's tag, so the child
 * views are looked up once for each inflated row.
 */
package com.zaltatro.fanxing.liveroom.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.share.ui.ShareItem;
import com.zaltatro.common.widget.KGPressedInnerLinearLayout;
import com.zaltatro.fanxing.R;

import java.util.List;

/**
 * 自定义的Adapter 提供分享项列表对应的数据
 */
public class ShareAdapter extends BaseAdapter {
	private Context context;//运行上下文
	/**
	 * The list passed in is stored as is and read on every call, so it must not be null.
	 */
	private List<ShareItem> items;
	private LayoutInflater inflater;
	/*外界设置的当点击其中一项时的回调监听器*/
	private ItemClickListener listener;
	/**
	 * Zero means the layout's own text color is kept. The color is applied only when a row is
	 * first inflated, so setTextColor has to be called before the list builds its rows.
	 */
	private int textColor;

	/**
	 * 构造器
	 * @param context 运行上下文
	 * @param items 列表里的数据
	 */
	public ShareAdapter(Context context, List<ShareItem> items, ItemClickListener listener) {
		this.listener = listener;
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(this.context);
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids stay stable only while the order of the list
		// does.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView == null){
			// The row is inflated without a parent, so the layout params of the row's root are not
			// resolved against the list.
			convertView = inflater.inflate(R.layout.fx_share_item_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.icon = (ImageButton) convertView.findViewById(R.id.share_img_button);
			viewHolder.label = (TextView) convertView.findViewById(R.id.share_text);
			viewHolder.container = (KGPressedInnerLinearLayout) convertView.findViewById(R.id.kg_navigation_net_entry_yueku_container);
			if (textColor != 0) {
				viewHolder.label.setTextColor(textColor);
			}
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Icon and title are rebound on every call, recycled or not. The click listener below is
		// also replaced on every call, so a recycled row reports the position it shows now, not
		// the one it was built for.
		viewHolder.icon.setImageResource(items.get(position).getIconResId());
		viewHolder.label.setText(items.get(position).getTitle());

		// 增加View.OnClickListener将“点击”事件通过监听器对外回调
		viewHolder.container.setOnClickListener(new View.OnClickListener() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onItemClick(position);
				}
			}
		});
		return convertView;
	}

	public interface ItemClickListener {
		public void onItemClick(int position);
	}

	/**
	 * Holds the three views found on inflate, so rebinding a recycled row skips findViewById.
	 */
	static class ViewHolder{
		ImageButton icon;
		TextView label;
		KGPressedInnerLinearLayout container;

		ViewHolder() {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}
	}
}
