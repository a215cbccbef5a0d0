/*
 * List adapter for a flat list of area entries, each drawn either as a section title or as an area
 * row. getView inflates one layout per row, caches its views in a holder, shows the title part or
 * the content part according to the entry's active flag, and asks isEnabled to pick the text
 * color. isEnabled reads the entry's value as a Province and turns the row off when its status is
 * -1; ListView uses the same answer to ignore taps on disabled rows.
 */
package com.zaltatro.fanxing.livehall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.livehall.bean.KeyedValue;
import com.zaltatro.fanxing.pro.imp.classify.Province;
import com.zaltatro.fanxing.util.Assertions;
import com.zaltatro.fanxing.util.Logger;

import java.util.List;

public class AllAreaAdapter extends BaseAdapter {
    /**
     * Read on every call and never checked, so an entry must not be null: getView asserts it and
     * isEnabled dereferences it.
     */
    private List<KeyedValue> areas;

    public AllAreaAdapter(List<KeyedValue> areas) {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.areas = areas;
    }

    @Override
    public int getCount() {
        return areas.size();
    }

    @Override
    public Object getItem(int position) {
        return getArea(position);
    }

    public KeyedValue getArea(int position) {
        return areas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0L;
    }

    @Override
    public boolean isEnabled(int position) {
        KeyedValue item = getArea(position);
        // The value must be a Province or null; any other type fails this cast.
        Province province = (Province) item.value();
        boolean result;
        if (province != null) {
            Logger.log("AllAreaAdapter", item.key + " status:  " + province.getStatus());
            // Only status -1 disables the row; any other status keeps it enabled.
            result = province.getStatus() != -1;
        } else {
            // With no Province attached, the row falls back to BaseAdapter, which reports every
            // row enabled.
            result = super.isEnabled(position);
        }
        return result;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        AreaViewHolder holder;
        if (convertView == null) {
            holder = new AreaViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.fx_all_area_item, parent, false);
            holder.titleLayout = (ViewGroup) convertView.findViewById(R.id.fx_all_area_item_title);
            holder.contentLayout = (ViewGroup) convertView.findViewById(R.id.fx_all_area_item_content);
            holder.titleText = (TextView) convertView.findViewById(R.id.fx_all_area_item_title_tv);
            holder.contentText = (TextView) convertView.findViewById(R.id.fx_all_area_item_content_tv);
            holder.titleDivider = convertView.findViewById(R.id.fx_all_area_item_title_splite);
            holder.contentDivider = convertView.findViewById(R.id.fx_all_area_item_content_splite);
            convertView.setTag(holder);
        } else {
            holder = (AreaViewHolder) convertView.getTag();
        }

        KeyedValue item = this.getArea(position);
        Assertions.assertNotNull(item);
        // Active entries show only the title part and inactive ones only the content part, so one
        // layout serves both kinds of row.
        if (item.active) {
            holder.titleLayout.setVisibility(View.VISIBLE);
            holder.contentLayout.setVisibility(View.GONE);
            holder.titleText.setText(item.key);
        } else {
            holder.titleLayout.setVisibility(View.GONE);
            holder.contentLayout.setVisibility(View.VISIBLE);
            holder.contentText.setText(item.key);
        }
        if (isEnabled(position)) {
            holder.contentText.setTextColor(SkinManager.getInstance().getColor(SkinColor.PRIMARY_TEXT));
        } else {
            holder.contentText.setTextColor(SkinManager.getInstance().getColor(SkinColor.SECONDARY_TEXT));
            // Appended after this bind's setText, so the not-open suffix follows the area name and
            // is drawn in the secondary color.
            holder.contentText.append("(未开放)");
        }
        // Stores the entry under its own key, separate from the holder tag, so code that has only
        // the row view can read the entry back.
        convertView.setTag(R.id.fx_all_area_item_data, item);
        return convertView;
    }

    private final class AreaViewHolder {
        public ViewGroup titleLayout;
        public ViewGroup contentLayout;
        public TextView titleText;
        public View titleDivider;
        public TextView contentText;
        public View contentDivider;

        private AreaViewHolder() {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }
    }

}
