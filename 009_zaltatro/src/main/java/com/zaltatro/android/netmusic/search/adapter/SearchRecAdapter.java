/*
 * Shows search record strings one per row from a single-text layout. A recycled view is reused
 * only when its tag is a RecViewHolder; in every other case a new row is inflated. A null title is
 * shown as empty text and logged.
 */
package com.zaltatro.android.netmusic.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.common.widget.BaseListAdapter;
import com.zaltatro.common.utils.LogUtil;

public class SearchRecAdapter extends BaseListAdapter<String> {
	private LayoutInflater inflater;
	private Context context;

	public SearchRecAdapter(Context context) {
		this.context = context;
		this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		RecViewHolder recHolder = null;
		// A recycled view whose tag is not a RecViewHolder is thrown away and a new row is
		// inflated.
		if (convertView != null) {
			Object tagObject = convertView.getTag();
			if (tagObject instanceof RecViewHolder) {
				recHolder = (RecViewHolder) tagObject;
			}
		}

		if (recHolder == null) {
			convertView = inflater.inflate(R.layout.search_record_item, null);

			recHolder = new RecViewHolder(convertView);
		}

		String title = getItem(position);
		// A null title is shown as an empty row instead of failing in setText.
		if (title == null) {
			title = "";
			LogUtil.log("BLUE", "SearchRecAdapter got null rec title");
		}
		recHolder.titleView.setText(title);

		return convertView;
	}

	private class RecViewHolder {
		public TextView titleView;

		public RecViewHolder(View parentView) {
			titleView = (TextView) parentView.findViewById(R.id.title);
			// The holder stores itself as the row's tag, which is the type getView checks before
			// reusing a view.
			parentView.setTag(this);
		}
	}
}
