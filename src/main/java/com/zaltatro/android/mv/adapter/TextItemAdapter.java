/*
 * Shows a list of strings as plain text rows, one string per row, and reuses a recycled row when
 * its tag holds a TitleHolder. setItems swaps the whole list and refreshes the view, and each
 * position serves as its item id.
 */
package com.zaltatro.android.mv.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.android.R;
import com.zaltatro.android.netmusic.discovery.adapter.BaseCategoryAdapter;
import com.zaltatro.common.skinpro.manager.SkinManager;

import java.util.List;

public class TextItemAdapter extends BaseCategoryAdapter {
    private List<String> items;
    private Context context;

    public TextItemAdapter(Context context, List<String> items) {
        super(context);
        this.context = context;
        this.items = items;
    }

    /**
     * The list is kept by reference and is not copied.
     */
    public void setItems(List<String> items) {
        this.items = items;
        notifyDataSetChanged();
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TitleHolder itemHolder = null;
        if (convertView != null) {
            Object tagObject = convertView.getTag();
            if (tagObject instanceof TitleHolder) {
                itemHolder = (TitleHolder) convertView.getTag();
            }
        }
        if (null == itemHolder) {
            convertView = inflater.inflate(
                    R.layout.mv_only_text_item, null);
            itemHolder = new TitleHolder(convertView);
        }
        // Each bind sets the text, puts the string on the title view as its tag, and reapplies the
        // skin's text color so recycled rows pick up the current skin.
        itemHolder.title.setText(items.get(position));
        itemHolder.title.setTag(items.get(position));
        itemHolder.title.setTextColor(SkinManager.getTextColor(context));
        return convertView;
    }


}
