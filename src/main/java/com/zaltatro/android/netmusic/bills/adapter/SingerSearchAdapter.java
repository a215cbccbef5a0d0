/*
 * Lists singer names and filters them by substring as the user types, highlighting a keyword in
 * each shown name. The first filtering copies the current names into allItems, and every later
 * filtering searches that copy, so each new constraint replaces the last result instead of
 * narrowing it. setItems changes only the shown list, so after the first filtering it does not
 * affect what later filters search. publishResults swaps in the filtered list and notifies the
 * view. highlightMatch searches each name for the keyword set through setKeyword, so that keyword
 * has to be set before rows are drawn.
 */
package com.zaltatro.android.netmusic.bills.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.common.utils.ViewHolderUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 歌手搜索Adapter
 */
public class SingerSearchAdapter extends BaseAdapter implements Filterable {
    private Context context;
    /**
     * The names currently shown. getCount and getItem read this list, and publishResults replaces
     * it.
     */
    private ArrayList<String> displayedItems;

    /**
     * The full list, copied on the first filtering. It stays null until then.
     */
    private ArrayList<String> allItems;
    /**
     * An empty byte array that serves only as the lock object guarding the copy.
     */
    private byte[] filterLock = new byte[0];
    /**
     * The text highlighted in each name. It is set separately from the constraint passed to the
     * filter.
     */
    private String filterKeyword;
    private int matchCount;

    public SingerSearchAdapter(Context context) {
        super();
        this.context = context;
    }

    public void setItems(ArrayList<String> items) {
        this.displayedItems = items;
    }

    public void setKeyword(String keyword) {
        this.filterKeyword = keyword;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(this.context);
            view = inflater.inflate(R.layout.singer_search_list_item_row, null);
        }
        // ViewHolderUtil.get returns the row's child view with this id.
        TextView singerTxt = (TextView) ViewHolderUtil.get(view, R.id.singer_search_text);

        String singer = getSingerName(i);
        CharSequence singserNameChar = highlightMatch(singer);
        // An empty or null name makes highlightMatch return null, which is shown as an empty
        // string.
        singerTxt.setText(singserNameChar == null ? "" : singserNameChar);
        return view;
    }

    /** 高亮匹配关键字 */
    private SpannableStringBuilder highlightMatch(String name) {
        // Both the name and the keyword are lowered with the China locale, so the match ignores
        // case, and only the first occurrence is colored. For example, keyword "an" in "Banana" is
        // found at index 1, so characters 1 to 2 are colored.
        if (TextUtils.isEmpty(name))
            return null;
        SpannableStringBuilder builder = new SpannableStringBuilder(name);
        // locating position of filter keyword
        String nameLowerCase = name.toLowerCase(Locale.CHINA);
        int index = nameLowerCase.indexOf(filterKeyword.toLowerCase(Locale.CHINA));
        if (index >= 0) {
            ForegroundColorSpan blueSpan = new ForegroundColorSpan(
                    SkinResources.getHighlightColor(this.context));
            builder.setSpan(blueSpan, index, (index + filterKeyword.length()),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    @Override
    public int getCount() {
        // After a filtering, this counts the filtered result.
        return displayedItems.size();
    }

    public String getSingerName(int i) {
        return displayedItems.get(i);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as item ids.
        return position;
    }

    @Override
    public Object getItem(int i) {
        return getSingerName(i);
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();

                // creating new temporary arrayList for storing result
                List<String> FilteredArrList = new ArrayList<String>();

                // keep a copy of the full list on the first filtering so later
                // filters always run against all items
                if (allItems == null) {
                    synchronized (filterLock) {
                        allItems = new ArrayList<String>(displayedItems);
                    }
                }

                // An empty constraint brings back the whole saved list.
                if (TextUtils.isEmpty(constraint)) {
                    results.count = allItems.size();
                    results.values = allItems;
                } else {
                    // comparing save items with input constraint for
                    // sub-string, add in FilteredArrList if found
                    // match
                    constraint = constraint.toString().toLowerCase();
                    // Each saved name is lowered with the default locale and kept when it contains
                    // the lowered constraint. For example, the constraint "An" keeps "Banana".
                    for (int i = 0; i < allItems.size(); i++) {
                        String data = allItems.get(i);
                        if (data.toLowerCase().contains(constraint.toString())) {
                            FilteredArrList.add(data);
                        }
                    }
                    results.count = FilteredArrList.size();
                    results.values = FilteredArrList;
                    // matchCount is updated only for non-empty constraints.
                    matchCount = FilteredArrList.size();
                }

                return results;
            }

            // Invoked in the UI thread to publish the filtering results in the
            // user interface
            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Now we have to inform the adapter about the new list
                // filtered
                displayedItems = (ArrayList<String>) results.values;
                // With no results, the view is told the data is invalid rather than changed.
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
        return filter;
    }
}
