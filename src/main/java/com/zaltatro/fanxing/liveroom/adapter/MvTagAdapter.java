/*
 * Supplies one grid cell per MvLabelEntity.Label. Each cell shows the label's name in a TextView
 * and stores its labelId as the cell's tag. The list passed to the constructor is held by
 * reference, so the count and the items follow later changes to that list once the grid is
 * refreshed.
 */
package com.zaltatro.fanxing.liveroom.adapter;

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
import com.zaltatro.fanxing.pro.imp.mv.MvLabelEntity;
import com.zaltatro.fanxing.util.Logger;

import java.util.List;

public class MvTagAdapter extends BaseAdapter {

	int primaryTextColor;
	int secondaryTextColor;
    private List<MvLabelEntity.Label> labels;
    private Context context;

    public MvTagAdapter(Context context, List<MvLabelEntity.Label> labels) {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.labels = labels;
        this.context = context;
        // Skin colors are read once here, so a later skin change does not reach this adapter
        // unless it is rebuilt.
        primaryTextColor = SkinManager.getInstance().getColor(SkinColor.PRIMARY_TEXT);
        secondaryTextColor = SkinManager.getInstance().getColor(SkinColor.SECONDARY_TEXT);
    }

    @Override
    public int getCount() {
        return labels.size();
    }

    @Override
    public Object getItem(int position) {
        return labels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as the id, so ids are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reused cells skip inflation, but the text and tag below are still rewritten for every
        // position.
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.fx_mvtag_gridview_item, null);
        TextView mvtagtv = (TextView) convertView.findViewById(R.id.fx_mvtag);
        MvLabelEntity.Label label = labels.get(position);
	        Logger.log("MvTagAdapter", "labelName:"+label.labelName);
	        mvtagtv.setText(label.labelName);
	        // Puts labelId on the cell so whoever handles the cell can read it back with getTag.
	        convertView.setTag(label.labelId);
        return convertView;
    }
}
