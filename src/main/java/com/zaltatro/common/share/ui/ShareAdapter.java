package com.zaltatro.common.share.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/** The grid of a share panel: each item's icon above its name. */
public class ShareAdapter extends BaseAdapter {
    private final Context context;
    private final List<ShareItem> items;
    private Integer textColor;

    public ShareAdapter(Context context, List<ShareItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ShareItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).getType();
    }

    /** The colour of the items' names (the default text colour when never set). */
    public void setTextColor(int color) {
        textColor = color;
        notifyDataSetChanged();
    }

    /** The item of that type, or null when the panel has none. */
    public ShareItem getItemByType(int type) {
        for (ShareItem item : items) {
            if (item.getType() == type) {
                return item;
            }
        }
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout cell = (LinearLayout) convertView;
        if (cell == null) {
            cell = new LinearLayout(context);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            cell.addView(new ImageView(context));
            cell.addView(new TextView(context));
        }
        ShareItem item = getItem(position);
        ((ImageView) cell.getChildAt(0)).setImageResource(item.getIconResId());
        TextView title = (TextView) cell.getChildAt(1);
        title.setText(item.getTitle());
        if (textColor != null) {
            title.setTextColor(textColor);
        }
        return cell;
    }
}
