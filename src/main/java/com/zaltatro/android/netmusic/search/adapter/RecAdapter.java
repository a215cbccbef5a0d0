/*
 * Binds a list of plain text suggestions, one string per row, into a single TextView. A recycled
 * row is reused only when its tag is a RecHolder; otherwise a new row is inflated. The holder
 * registers itself as the new row's tag. A null string is shown as empty text and logged.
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

public class RecAdapter extends BaseListAdapter<String> {
    private Context context;
    private LayoutInflater inflater;
    public RecAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecHolder holder = null;
        // A recycled view whose tag is not a RecHolder is dropped and a new row is inflated in its
        // place.
        if (convertView != null) {
            Object o = convertView.getTag();
            if (o instanceof RecHolder) {
                holder = (RecHolder) o;
            }
        }
        if (holder == null) {
            convertView = inflater.inflate(R.layout.search_rec_item_layout, null);
            holder = new RecHolder(convertView);
        }
        String title = getItem(position);
        if (title == null) {
            title = "";
            LogUtil.d("BLUE", "SearchRecAdapter got null rec title");
        }

        holder.titleView.setText(title);
        return convertView;
    }

    private class RecHolder {
        public TextView titleView;

        /**
         * Sets itself as the row's tag, so the instanceof check in getView recognises the row the
         * next time it is recycled.
         */
        public RecHolder(View convertView) {
            titleView = (TextView) convertView.findViewById(R.id.sr_text);
            convertView.setTag(this);
        }
    }
}
