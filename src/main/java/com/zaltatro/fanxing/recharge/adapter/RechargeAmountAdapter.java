/*
 * Supplies the rows of a recharge amount list by pairing, index by index, two string-array
 * resources (star amounts and RMB amounts) into maps built once in the constructor. getView binds
 * those maps to recycled row views through a ViewHolder. It draws the row at the stored selected
 * index with the skin colour, a visible check image and a highlight background. Callers read and
 * change that index through getSelectedPosition and setSelectedPosition; it starts at 3.
 */
package com.zaltatro.fanxing.recharge.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.fanxing.R;

import java.util.ArrayList;
import java.util.HashMap;

public class RechargeAmountAdapter extends BaseAdapter {
    /**
     * One map per option, keyed "starAmount" and "rmbAmount". Only loadAmounts fills it, so it
     * stays empty if the two arrays differ in length.
     */
    private ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
    private Context context;
    private String[] starAmounts;
    private String[] rmbAmounts;
    /**
     * Index of the highlighted row. It defaults to 3, the fourth option, so with fewer than four
     * options no row is highlighted until a caller sets one.
     */
    private int selectedPosition = 3;

    @Override
    public Object getItem(int position) {
        return getItemMap(position);
    }

    public RechargeAmountAdapter(Context context) {
        this.context = context;
        loadAmounts();
    }

    private void loadAmounts() {
        Resources res = context.getResources();
        starAmounts = res.getStringArray(R.array.recharge_star_amount);
        rmbAmounts = res.getStringArray(R.array.recharge_rmb_amount);

        // Entries are paired by index, so both arrays must have the same length. Otherwise nothing
        // is added and getCount returns 0.
        if (starAmounts != null && rmbAmounts != null && starAmounts.length == rmbAmounts.length) {
            for (int i = 0; i < starAmounts.length; i++) {
                HashMap<String, String> item = new HashMap<String, String>();
                item.put("starAmount", starAmounts[i]);
                item.put("rmbAmount", rmbAmounts[i]);
                items.add(item);
            }
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public HashMap<String, String> getItemMap(int position) {
        // A position outside the list throws IndexOutOfBoundsException from ArrayList.get.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when there is no view to reuse. The holder stored as its tag
        // saves repeated findViewById calls on later binds.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.fx_recharge_item_layout, null);
            holder.rmbAmountText = (TextView) convertView.findViewById(R.id.rmb_amount_text);
            holder.checkedImage = (ImageView) convertView.findViewById(R.id.recharge_item_checked_image);
            holder.starAmountText = (TextView) convertView.findViewById(R.id.star_amount_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.starAmountText.setText(items.get(position).get("starAmount"));
        holder.rmbAmountText.setText(items.get(position).get("rmbAmount"));
        // Both branches set every styled property because a recycled view may still carry the
        // other state's text colours and check-image visibility.
        if (selectedPosition == position) {
            holder.starAmountText.setTextColor(SkinResources.getSkinColor(context));
            holder.rmbAmountText.setTextColor(SkinResources.getSkinColor(context));
            holder.checkedImage.setVisibility(View.VISIBLE);
            convertView.setBackgroundColor(context.getResources().getColor(
                    R.color.user_edit_info_divider));
        } else {
            holder.starAmountText.setTextColor(context.getResources().getColor(
                    R.color.main_text_gray));
            holder.rmbAmountText.setTextColor(context.getResources().getColor(R.color.main_text_gray));
            holder.checkedImage.setVisibility(View.INVISIBLE);
            convertView.setSelected(false);
            convertView.setBackgroundColor(context.getResources().getColor(
                    R.drawable.fx_all_area_item_normal_drawable));
        }

        return convertView;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int mCurItemPos) {
        // Only stores the index. Rows show the new selection after the list asks for its views
        // again, for example after notifyDataSetChanged.
        this.selectedPosition = mCurItemPos;
    }

    class ViewHolder {
        TextView starAmountText;
        TextView rmbAmountText;
        ImageView checkedImage;
    }
}
