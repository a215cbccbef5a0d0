/*
 * Renders each EmoticonEntity of one emoticon page as an inflated icon cell. Recycled cells are
 * reused through a holder stored in the view's tag, so the lookup of the image view runs only when
 * a cell is first inflated.
 */
package com.zaltatro.fanxing.mobilelive.widget.emoticon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.base.BaseListAdapter;

import java.util.ArrayList;
import com.zaltatro.fanxing.R;

/**
 * 表情Adapter
 */
public class EmoticonGridAdapter extends BaseListAdapter<EmoticonEntity> {
    private LayoutInflater inflater = null;
    private Context context;

    public EmoticonGridAdapter(Context context, ArrayList<EmoticonEntity> list){
        super(list);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Caches the cell's ImageView so a recycled cell skips findViewById.
     */
    private class ItemHolder {
        ImageView icon;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder itemHolder;
        if (convertView == null) {
            itemHolder = new ItemHolder();
            // Inflated without a parent, so the layout's own root layout parameters are not
            // applied against the grid.
            convertView = inflater.inflate(R.layout.fx_mobilelive_emoticon_item, null);
            itemHolder.icon = (ImageView) convertView.findViewById(R.id.liveroom_emoticon_img);
            convertView.setTag(itemHolder);
        } else {
            itemHolder = (ItemHolder) convertView.getTag();
        }
        EmoticonEntity ee = getItem(position);
        try {
            int rid = ee.resId;
            // A resource id of 0 is skipped, so a recycled cell keeps whatever image it showed
            // before.
            if(rid != 0){
                itemHolder.icon.setImageResource(rid);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return convertView;
    }
}
