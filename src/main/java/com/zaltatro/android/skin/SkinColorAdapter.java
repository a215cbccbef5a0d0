/*
 * Lists the fixed skin colours from SkinResources.colorIds, one SkinColorItem per id, holding its
 * colour value, name and resource id, and marks one position as selected. The selection starts
 * from SkinResources.getSelectedColorIndex and is replaced through setSelectedPosition. getView
 * shows the icon view only on the selected row and paints the check view with the item's resource
 * id.
 */
package com.zaltatro.android.skin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zaltatro.android.R;
import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.common.widget.BaseListAdapter;

import java.util.ArrayList;

/**
 * 非默认皮肤颜色适配器
 */
public class SkinColorAdapter extends BaseListAdapter<SkinColorItem> {

    private Context context;
    private int selectedPosition = 0;

    public SkinColorAdapter(Context context) {
        this.context = context;
        // The stored index is taken as is, with no check against the number of colours.
        setSelectedPosition(SkinResources.getSelectedColorIndex(context));
        ArrayList<SkinColorItem> datas = new ArrayList<SkinColorItem>();
        for (int i = 0; i < SkinResources.colorIds.length; i++) {
            SkinColorItem c = new SkinColorItem();
            c.setResId(SkinResources.colorIds[i]);
            c.setColor(context.getResources().getColor(SkinResources.colorIds[i]));
            c.setName(context.getString(SkinResources.colorIds[i]));
            datas.add(c);
        }
        setData(datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ColorViewHolder holder = null;
        if (convertView != null) {
            holder = (ColorViewHolder) convertView.getTag();
        }
        // A recycled view is kept only when its holder was built for this same position. Any other
        // row inflates a fresh layout, so a holder never carries another row's views.
        if (holder == null || holder.position != position) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.skin_color_item, null);
            holder = new ColorViewHolder();
            holder.iconView = (ImageView) convertView
                    .findViewById(R.id.skin_item_icon_image_view);
            holder.checkView = (ImageView) convertView
                    .findViewById(R.id.skin_item_icon_check_view);
            holder.position = position;
            convertView.setTag(holder);
        }
        holder.iconView
                .setVisibility(selectedPosition == position ? View.VISIBLE
                        : View.INVISIBLE);
        holder.checkView.setBackgroundResource(getItem(position).getResId());
        return convertView;
    }

    /**
     * Only stores the index. The list shows the change after the caller refreshes it, for example
     * with notifyDataSetChanged.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    private static class ColorViewHolder {
        int position;
        ImageView iconView;
        ImageView checkView;
    }

}
