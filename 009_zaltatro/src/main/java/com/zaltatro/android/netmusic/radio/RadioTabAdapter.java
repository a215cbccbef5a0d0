/*
 * Renders radio category tabs as labels and tracks which one is selected. getView inflates a new
 * row on every call and draws the selected label in white on a rounded background coloured from
 * the skin theme. setSelectedPosition stores the index and redraws the list.
 */
package com.zaltatro.android.netmusic.radio;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.common.widget.BaseListAdapter;
import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.framework.netmusic.model.ClassInfo;

public class RadioTabAdapter extends BaseListAdapter<ClassInfo> {

    /**
     * Starts at 0, so the first tab is selected before any call.
     */
    private int selectedPosition = 0;
    private LayoutInflater inflater;
    private Context context;
    /**
     * One drawable shared by the selected row; its colour is reset from the theme on each bind.
     */
    private GradientDrawable selectedBackground;

    public RadioTabAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        float f = this.context.getResources().getDimensionPixelSize(R.dimen.sign_page_btn_bg_shape_radius);
        selectedBackground = new GradientDrawable();
        // The eight values are x and y radii for the four corners, all from one dimension.
        selectedBackground.setCornerRadii(new float[] { f, f, f, f, f, f, f, f });
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = inflater.inflate(R.layout.radio_tab_item, null);
        TabViewHolder holder = new TabViewHolder();
        holder.nameText = (TextView) view.findViewById(R.id.radio_tab_name);
        holder.nameText.setText(getItem(position).getClassName());

        if (position == selectedPosition) {
            selectedBackground.setColor(SkinResources.getThemeColor(context));
            holder.nameText.setBackgroundDrawable(selectedBackground);
            holder.nameText.setTextColor(context.getResources().getColor(R.color.whiteColor));
        } else {
            holder.nameText.setBackgroundDrawable(null);
            holder.nameText.setTextColor(context.getResources().getColor(R.color.charColor20));
        }
        return view;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    static class TabViewHolder {
        TextView nameText;
    }
}
