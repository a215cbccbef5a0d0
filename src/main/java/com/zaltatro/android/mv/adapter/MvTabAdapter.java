/*
 * Binds MV entities into tab-style rows with only a title and a singer. The row at selectedIndex
 * is colored white and the rest use the normal tab colors. selectedIndex starts at 0, so the first
 * row is highlighted until setSelectedIndex is called. That setter does not refresh the list, so
 * callers must trigger a redraw themselves. Rows are recycled through an MvTabHolder stored in the
 * view tag.
 */
package com.zaltatro.android.mv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.common.entity.MV;
import com.zaltatro.common.widget.BaseListAdapter;

public class MvTabAdapter extends BaseListAdapter<MV> {

    private Context context;
    private LayoutInflater inflater;
    private int selectedIndex=0;

    public MvTabAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MvTabHolder cache;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.mv_mvtab_item, null);
            cache = new MvTabHolder();
            cache.titleText = (TextView) convertView.findViewById(R.id.mv_tab_item_title);
            cache.singerText = (TextView) convertView.findViewById(R.id.mv_tab_item_singer);
            convertView.setTag(cache);
        } else {
            cache = (MvTabHolder) convertView.getTag();
        }

        // Both branches set both text colors, so a recycled row that was once selected loses its
        // white text.
        if (getSelectedIndex() == position) {
            cache.titleText.setTextColor(context.getResources().getColor(R.color.white));
            cache.singerText.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            cache.titleText.setTextColor(context.getResources().getColor(R.color.mv_tab_color_normal));
            cache.singerText.setTextColor(context.getResources().getColor(R.color.mv_tab_color_singer));
        }

        MV mv = getItem(position);
        // A null item keeps the recycled row's text, but its colors are still updated above.
        if (mv != null) {
            cache.titleText.setText(getItem(position).getMvName());
            cache.singerText.setText(getItem(position).getSingerName());
        }
        // The background is reset to the item selector on each bind.
        convertView.setBackgroundResource(R.drawable.mv_mvlist_item_backgroud_selector);
        return convertView;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    static class MvTabHolder {
        TextView titleText;
        TextView singerText;
    }
}
