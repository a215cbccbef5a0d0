package com.zaltatro.android.netmusic.search.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;

/**
 * The search box's drop-down: one row per word (the row layout is a text view). Each row's tag
 * is its text, so a tap can tell the "clear history" row from a word. The words are shown as
 * given, whatever has been typed: they already are the hints or the history for it.
 */
public class SearchHintAdapter<T> extends ArrayAdapter<T> {

    private final T[] items;

    public SearchHintAdapter(Context context, int resource, T[] objects) {
        super(context, resource, objects);
        this.items = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        view.setTag(String.valueOf(getItem(position)));
        return view;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                results.values = items;
                results.count = items.length;
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                notifyDataSetChanged();
            }
        };
    }
}
