/*
 * Shows recommended search strings as one text row each, and reuses a recycled row only when its
 * tag is this adapter's holder.
 */
package com.zaltatro.android.netmusic.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.widget.BaseListAdapter;

public class SearchRecAdapter extends BaseListAdapter<String> {
	private Context mContext;
	private LayoutInflater inflater;
	public SearchRecAdapter(Context context){
		mContext = context;
		 inflater = (LayoutInflater) mContext
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RecHolder h = null;
		// A recycled view whose tag is not a RecHolder is treated as unusable, and a fresh row is
		// inflated.
		if (convertView != null) {
			Object holder = convertView.getTag();
			if (holder instanceof RecHolder) {
				h = (RecHolder) holder;
			}
		}
		if (h == null) {
			convertView = inflater.inflate(
					R.layout.search_result_rec_item, null);
			h = new RecHolder(convertView);
		}
		String rec = getItem(position);
		// A null entry is bound as empty text so the row still renders, and a debug log records
		// it.
		if (rec == null) {
			rec = "";
			LogUtil.d("devlog", "SearchRecAdapter got null rec title");
		}
		h.title.setText(rec);
		return convertView;
	}

	private class RecHolder {
		public TextView title;

		/**
		 * Building the holder also sets it as the row's tag, which the instanceof check in getView
		 * relies on.
		 */
		public RecHolder(View convertView) {
			title = (TextView) convertView.findViewById(R.id.search_result_rec_title);
			convertView.setTag(this);
		}
	}
}
