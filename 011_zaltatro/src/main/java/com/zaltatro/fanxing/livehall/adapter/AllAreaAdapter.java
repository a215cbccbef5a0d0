/*
 * Adapts a list of LabelItem entries for a list view where each row shows either a section title
 * or a content label. A row's enabled state comes from the Farea.Province attached to it: status
 * -1 disables it, and rows with no data keep the BaseAdapter default. getView uses that same check
 * to grey out disabled rows and add a suffix to their text.
 */
package com.zaltatro.fanxing.livehall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.livehall.bean.LabelItem;
import com.zaltatro.fanxing.util.Assert;
import com.zaltatro.fanxing.util.FxLog;
import com.zaltatro.proto.show.Farea;

import java.util.List;

public class AllAreaAdapter extends BaseAdapter {

	private List<LabelItem> items;

	public AllAreaAdapter(List<LabelItem> list) {
		items = list;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	public LabelItem getItemAt(int index) {
		return items.get(index);
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public boolean isEnabled(int position) {
		boolean enable;
		LabelItem item = getItemAt(position);
		// The cast assumes every non-null data object is a Farea.Province. For example, status 2
		// enables the row and status -1 disables it.
		Farea.Province data = (Farea.Province) item.getData();
		if (data != null) {
			FxLog.debug("AllAreaAdapter", item.label + " status:  " + data.getStatus());
			enable = data.getStatus() != - 1;
		} else {
			// With no province attached, such as on a title row, the row gets BaseAdapter's
			// default.
			enable = super.isEnabled(position);
		}
		return enable;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Context context = parent.getContext();
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.fx_all_area_item, parent, false);
			holder.titleLayout = (ViewGroup) convertView.findViewById(R.id.fx_all_area_item_title);
			holder.contentLayout = (ViewGroup) convertView.findViewById(R.id.fx_all_area_item_content);
			holder.titleText = (TextView) convertView.findViewById(R.id.fx_all_area_item_title_tv);
			holder.contentText = (TextView) convertView.findViewById(R.id.fx_all_area_item_content_tv);
			holder.titleSplit = convertView.findViewById(R.id.fx_all_area_item_title_splite);
			holder.contentSplit = convertView.findViewById(R.id.fx_all_area_item_content_splite);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		LabelItem item = getItemAt(position);
		Assert.assertNotNull(item);
		if (item.isTitle) {
			holder.titleLayout.setVisibility(View.VISIBLE);
			holder.contentLayout.setVisibility(View.GONE);
			holder.titleText.setText(item.label);
		} else {
			holder.titleLayout.setVisibility(View.GONE);
			holder.contentLayout.setVisibility(View.VISIBLE);

			holder.contentText.setText(item.label);
		}
		// Recomputes the enabled state through isEnabled, so color and suffix match what the list
		// view uses for clicks.
		if (isEnabled(position)) {
			holder.contentText.setTextColor(context.getResources().getColor(com.zaltatro.fanxing.R.color.fx_text_selector_enable));
		} else {
			holder.contentText.setTextColor(context.getResources().getColor(R.color.fx_text_selector_disenable));
			holder.contentText.append("(未开放)");
		}

		// A second tag under its own key sits beside the holder tag, so code that has the row view
		// can get its LabelItem back.
		convertView.setTag(R.id.fx_all_area_item_data, item);
		return convertView;
	}

	/**
	 * Caches the row's child views on first inflation so recycled rows skip the lookups.
	 */
	private final class ViewHolder {
		public ViewGroup titleLayout;
		public ViewGroup contentLayout;
		public TextView titleText;
		public TextView contentText;
		public View titleSplit;
		public View contentSplit;
	}
}
