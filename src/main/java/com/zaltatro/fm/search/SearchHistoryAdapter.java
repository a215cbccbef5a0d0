/*
 * List adapter showing history keywords, one row per array entry, with a view holder kept in each
 * row's tag. The array is only replaced through setHistory or clearHistory, and callers must call
 * notifyDataSetChanged afterwards.
 */
package com.zaltatro.fm.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltatro.android.R;

public class SearchHistoryAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Starts as an empty array so getCount works before any history is set. setHistory keeps the
     * caller's array reference.
     */
    private String[] history;

    public SearchHistoryAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        history = new String[0];
    }

    public void setHistory(String[] history) {
        this.history = history;
    }

    public synchronized String[] getHistory() {
        return history;
    }

    @Override
    public int getCount() {
        return history.length;
    }

    @Override
    public Object getItem(int position) {
        // Position must lie below getCount; the list's footer row is not part of this array.
        return history[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Swaps in an empty array, so getCount drops to zero on the next refresh.
     */
    public void clearHistory() {
        if (history != null) {
            history = new String[0];
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createItemView(position, convertView, parent);
    }

    /**
     * A recycled row is reused only if its tag holds a holder. Otherwise a new row is inflated
     * without a parent and its holder is stored in the tag. The divider is shown on every row, and
     * the title is always rebound because rows are recycled.
     */
    public View createItemView(int position, View convertView, ViewGroup parent) {
        final String searchKey = history[position];
        ViewHolder cache;
        if (convertView != null && (cache = (ViewHolder) convertView.getTag()) != null) {
        } else {
            cache = new ViewHolder();
            convertView = inflater.inflate(R.layout.fm_search_history_item, null);
            cache.title = (TextView) convertView.findViewById(R.id.fm_search_history_name);
            cache.divider = convertView.findViewById(R.id.fm_item_divider);
            convertView.setTag(cache);
        }
        cache.divider.setVisibility(View.VISIBLE);
        cache.title.setText(searchKey);
        return convertView;
    }

    static class ViewHolder {
        TextView title;
        View divider;
    }
}
