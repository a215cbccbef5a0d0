/*
 * Backs a list of gift-quantity choices: six fixed counts, each paired with a label suffix and an
 * icon drawable at the same index, are drawn as rows by getView. The host marks one row with
 * setSelectedPosition and reads the chosen count back through getNumber, since getItem returns
 * null. The constructor flag picks between two row layouts, and with the Kugou layout each row
 * also gets a transparent background and white text.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.gift;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;

import java.util.LinkedList;

public class GiftSelectNumAdapter extends BaseAdapter {
    /**
     * Counts in display order; each pair's first value is the quantity and its second is appended
     * to the row label.
     */
    private LinkedList<Pair<Integer, String>> numberOptions;
    /**
     * Parallel to numberOptions: entry i is the icon for option i, so both must keep the same
     * length and order.
     */
    private int[] numIconIds;
    private Context context;
    /**
     * Index of the row that shows the check icon; starts on the first option, count 1.
     */
    private int selectedPosition = 0;
    boolean useKugouLayout;

    public GiftSelectNumAdapter(Context context, boolean useKugouLayout) {
        super();
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        numberOptions = new LinkedList<Pair<Integer, String>>() {

            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
                add(new Pair<Integer, String>(1, ""));
                add(new Pair<Integer, String>(10, ""));
                add(new Pair<Integer, String>(99, ""));
                add(new Pair<Integer, String>(520, ""));
                add(new Pair<Integer, String>(1314, ""));
                add(new Pair<Integer, String>(9999, ""));
            }
        };

        numIconIds = new int[]{
                R.drawable.fx_liveroom_select_num_1,
                R.drawable.fx_liveroom_select_num_3,
                R.drawable.fx_liveroom_select_num_5,
                R.drawable.fx_liveroom_select_num_8,
                R.drawable.fx_liveroom_select_num_9,
                R.drawable.fx_liveroom_select_num_12,
        };
        this.context = context;
        this.useKugouLayout = useKugouLayout;
    }

    /**
     * Only stores the index; rows change the next time getView runs for them.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public int getCount() {
        return numberOptions.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns the count for a row, e.g. position 3 gives 520; positions outside 0 to 5 throw from
     * the list lookup.
     */
    public int getNumber(int pos) {
        return numberOptions.get(pos).first;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder mHolder;
        // Inflation and tinting happen only for new rows; recycled rows reuse the holder kept in
        // the view tag, so each row view is tinted once.
        if (convertView == null) {
            mHolder = new ViewHolder();
            if (useKugouLayout)
                convertView = LayoutInflater.from(context).inflate(R.layout.fx_kugoulive_gift_select_num_item, null);
            else
                convertView = LayoutInflater.from(context).inflate(R.layout.fx_liveroom_gift_select_num_item, null);
            mHolder.titleView = (TextView) convertView.findViewById(R.id.liveroom_select_gift_num_title);
            mHolder.selectedIcon = (ImageViewCompat) convertView.findViewById(R.id.gift_item_selected);
            final Drawable drawable = mHolder.selectedIcon.getDrawable();
            if (drawable != null) {
                // SRC_ATOP keeps the check icon's shape and replaces only its colour with blue.
                drawable.setColorFilter(context.getResources().getColor(R.color.fx_kugoulive_common_blue), PorterDuff.Mode.SRC_ATOP);
            }
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        // Reapplied on every bind, so recycled rows get it too.
        if (useKugouLayout) {
            convertView.findViewById(R.id.liveroom_select_gift_num_layout).setBackgroundColor(context.getResources().getColor(R.color.transparent));
            mHolder.titleView.setTextColor(Color.WHITE);
        }
        mHolder.titleView.setText(formatLabel(position));
        // The icon sits above the text; setCompoundDrawables draws it only because getIconDrawable
        // has already set its bounds.
        mHolder.titleView.setCompoundDrawables(null, getIconDrawable(position), null, null);

        // Only the row matching selectedPosition shows the check; every other row uses GONE, so
        // the icon takes no space there.
        if (position == selectedPosition) {
            mHolder.selectedIcon.setVisibility(View.VISIBLE);
        } else {
            mHolder.selectedIcon.setVisibility(View.GONE);
        }

        return convertView;
    }

    private String formatLabel(int position) {
        // Positions above 7 drop the space between count and suffix; with the six options here
        // every row takes the spaced form, e.g. position 2 gives 99, a space, then the suffix.
        return position > 7 ? String.valueOf(numberOptions.get(position).first) + numberOptions.get(position).second : String.valueOf(numberOptions.get(position).first) + " " + numberOptions.get(position).second;
    }

    private Drawable getIconDrawable(int position) {
        // Loads a drawable on every bind and sizes it to its minimum width and height, since
        // compound drawables without bounds are not drawn.
        Drawable drawable = context.getResources().getDrawable(numIconIds[position]);
        if (drawable != null)
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        return drawable;
    }

    class ViewHolder {
        TextView titleView;
        ImageViewCompat selectedIcon;

        ViewHolder() {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }
    }
}
