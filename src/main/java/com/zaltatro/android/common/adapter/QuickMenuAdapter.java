package com.zaltatro.android.common.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

/** The cells of a song row's quick menu: one a visible item of the menu, its icon above its title. */
public class QuickMenuAdapter extends BaseAdapter {

    private final Context context;
    private Menu menu;

    public QuickMenuAdapter(Context context) {
        this.context = context;
    }

    public void setMenu(Menu menu) {
        this.menu = menu;
    }

    @Override
    public int getCount() {
        int count = 0;
        for (int i = 0; menu != null && i < menu.size(); i++) {
            if (menu.getItem(i).isVisible()) {
                count++;
            }
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        for (int i = 0; menu != null && i < menu.size(); i++) {
            if (menu.getItem(i).isVisible() && position-- == 0) {
                return menu.getItem(i);
            }
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        android.view.MenuItem item = (android.view.MenuItem) getItem(position);
        cell.setGravity(Gravity.CENTER);
        cell.setText(item.getTitle());
        cell.setCompoundDrawablesWithIntrinsicBounds(null, item.getIcon(), null, null);
        // the grid starts a row under the last cell of the one before: each cell takes its row's share of the set height
        int columns = ((GridView) parent).getNumColumns();
        if (parent.getLayoutParams().height > 0 && columns > 0) {
            int height = parent.getLayoutParams().height / ((getCount() + columns - 1) / columns);
            if (cell.getLayoutParams() == null) {
                cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
            } else {
                cell.getLayoutParams().height = height; // a bound cell keeps the grid's own params (a measured cell's mark to be added)
            }
        }
        return cell;
    }
}
