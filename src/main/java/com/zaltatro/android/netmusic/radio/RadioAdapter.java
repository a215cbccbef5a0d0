/*
 * Adapts a list of ChannelClass items into rows showing each item's class name. The one selected
 * row is drawn in the skin's primary colour at 18dp and every other row in grey at 14dp.
 * setSelectedPosition stores the index and asks the list to redraw, so getView applies the new
 * styling on the next pass.
 */
package com.zaltatro.android.netmusic.radio;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.common.widget.BaseListAdapter;
import com.zaltatro.framework.netmusic.radio.entity.ChannelClass;

public class RadioAdapter extends BaseListAdapter<ChannelClass> {

    private LayoutInflater inflater;
    /**
     * Index of the highlighted row; it starts at 0, so the first item is highlighted until
     * setSelectedPosition is called.
     */
    private int selectedPosition = 0;
    private Context context;
    private GradientDrawable cornerDrawable;

    public RadioAdapter(Context c) {
        context = c;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int radius = c.getResources().getDimensionPixelSize(R.dimen.kugou_3dp);
        cornerDrawable = new GradientDrawable();
        // Corner radii take eight values, an x and a y radius for each of the four corners, all
        // set to the same pixel size here.
        cornerDrawable.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = new ViewHolder();
        convertView = inflater.inflate(R.layout.radio_item, null);

        vh.nameText = (TextView) convertView.findViewById(R.id.radio_item_name);
        vh.nameText.setText(getItem(position).getClassName());
        // Only the row whose index equals selectedPosition gets the larger coloured text; the else
        // branch also clears any background on the other rows.
        if (position == selectedPosition) {
            vh.nameText.setTextColor(SkinResources.getPrimaryColor(context));
            vh.nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        } else {
            vh.nameText.setBackgroundDrawable(null);
            vh.nameText.setTextColor(context.getResources().getColor(R.color.kugou_grey));
            vh.nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        }

        return convertView;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    static class ViewHolder {
        TextView nameText;
    }

}
