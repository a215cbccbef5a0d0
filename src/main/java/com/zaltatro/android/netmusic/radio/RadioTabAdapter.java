/*
 * Renders channel classes as text tabs and tracks which one is selected. getView styles the
 * selected position with the skin's selected text colour at 18dip and every other tab with a fixed
 * colour resource at 14dip. setSelectedPosition stores the new index and calls
 * notifyDataSetChanged so the list redraws and the styling moves to the new tab.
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

public class RadioTabAdapter extends BaseListAdapter<ChannelClass>
{
  private Context context;
  private LayoutInflater inflater;
  private GradientDrawable cornerBackground;
  private int selectedPosition = 0;

  public RadioTabAdapter(Context context)
  {
    this.context = context;
    inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // The radius is read as whole pixels and repeated eight times because setCornerRadii takes an
    // x and a y radius for each of the four corners.
    float radiusFloat = this.context.getResources().getDimensionPixelSize(R.dimen.kg_custom_dialog_rectangle_radius);
    cornerBackground = new GradientDrawable();
    cornerBackground.setCornerRadii(new float[] { radiusFloat, radiusFloat, radiusFloat, radiusFloat, radiusFloat,
        radiusFloat, radiusFloat, radiusFloat });
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    // A new cell is inflated on every call instead of reusing convertView, so no styling carries
    // over from another tab.
    convertView = inflater.inflate(R.layout.kg_radio_list_tab_cell, (ViewGroup) null);
    TabViewHolder vh = new TabViewHolder();
    vh.nameView = (TextView) convertView.findViewById(R.id.kg_tab_name);
    vh.nameView.setText(getItem(position).getClassName());
    if (position == selectedPosition)
    {
      vh.nameView.setTextColor(SkinResources.getSelectedTextColor(context));
      vh.nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);

    } else
    {
      // The background is cleared only for tabs that are not selected.
      vh.nameView.setBackgroundDrawable(null);
      vh.nameView.setTextColor(context.getResources().getColor(R.color.kg_black_c9));
      vh.nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
    }

    return convertView;
  }

  public void setSelectedPosition(int selectedPosition)
  {
    this.selectedPosition = selectedPosition;
    notifyDataSetChanged();
  }

  public int getSelectedPosition()
  {
    return selectedPosition;
  }

  static class TabViewHolder
  {
    TextView nameView;
  }
}
