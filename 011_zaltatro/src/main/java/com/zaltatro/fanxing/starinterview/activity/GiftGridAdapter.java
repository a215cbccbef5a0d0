/*
 * Renders one page of gift cells for a grid. Each getView call reuses or inflates a cell, binds
 * the name, price and image of the gift at that position, and paints the selected gift's cell with
 * a light grey background and selected state. The selection lives in one field, set from outside
 * through setSelectedGift and compared by gift id. The caller must refresh the adapter after
 * changing it; the pager adapter does this for every page after each click.
 */
package com.zaltatro.fanxing.starinterview.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.BaseListAdapter;
import com.zaltatro.fanxing.util.UrlUtil;
import com.zaltatro.proto.show.Fgift;

import java.util.ArrayList;

public class GiftGridAdapter extends BaseListAdapter<Fgift.FGift>
{

    private LayoutInflater inflater = null;
    private Context context;
    private ImageLoader imageLoader;
    private Fgift.FGift selectedGift;
    /**
     * Background for the selected cell, parsed once in the constructor instead of on every bind.
     */
    int highlightColor;

    public GiftGridAdapter(Context context, ImageLoader imageLoader, ArrayList<Fgift.FGift> datas)
    {
        super(datas);
        this.context = context;
        this.imageLoader = imageLoader;
        inflater = LayoutInflater.from(context);
        highlightColor = Color.parseColor("#e7e7e7");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        GiftViewHolder holder = null;

        // A new cell gets its child views looked up once and stored in its tag; recycled cells
        // reuse that holder without calling findViewById again.
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.fx_liveroom_gift_item, null);
            holder = new GiftViewHolder();
            holder.itemLayout = convertView.findViewById(R.id.gift_item_layout);
            holder.giftImage = (NetworkImageView)convertView.findViewById(R.id.gift_item_image);
            holder.nameText = (TextView)convertView.findViewById(R.id.gift_item_text);
            holder.priceText = (TextView)convertView.findViewById(R.id.gift_item_price);
            holder.weekStarImage = (ImageView)convertView.findViewById(R.id.gift_week_star_img);
            holder.dividerImage = convertView.findViewById(R.id.divider_vertical_image);
            convertView.setTag(holder);
        }
        else
        {
            holder = (GiftViewHolder)convertView.getTag();
        }

        // Hides the vertical divider at positions 3, 7, 11 and so on, the last cell of each group
        // of four. The visibility is set on both branches because a recycled cell keeps whatever
        // its previous position left.
        if (position % 4 == 3)
        {
            holder.dividerImage.setVisibility(View.GONE);
        }
        else
        {
            holder.dividerImage.setVisibility(View.VISIBLE);
        }
        if (position == getCount() - 1 && (getCount() % 4 != 0))
        {
            holder.dividerImage.setVisibility(View.VISIBLE);
        }
        Fgift.FGift entity = getItem(position);

        // A gift with id zero or below keeps its slot in the grid but is drawn invisible, so the
        // following cells do not shift.
        if (entity.getId() <= 0)
        {
            holder.itemLayout.setVisibility(View.INVISIBLE);
        }
        else
        {
            holder.itemLayout.setVisibility(View.VISIBLE);
            String strPrice = String.valueOf(entity.getPrice());
            holder.nameText.setText(entity.getName());
            holder.priceText.setText(strPrice);
            // The image request is skipped when the adapter was built without a loader.
            if (imageLoader != null)
            {
                holder.giftImage.a(UrlUtil.fullImageUrl(entity.getImageTrans()), imageLoader);
            }
            // Gifts are matched by id, so an equal gift from another list still highlights. Both
            // branches set the state and colour, so a recycled cell never keeps another gift's
            // highlight.
            if (null != selectedGift && entity.getId() == selectedGift.getId())
            {
                holder.itemLayout.setSelected(true);
                holder.itemLayout.setBackgroundColor(highlightColor);
            }
            else
            {
                holder.itemLayout.setSelected(false);
                holder.itemLayout.setBackgroundColor(Color.WHITE);
            }
        }

        return convertView;
    }

    static class GiftViewHolder
    {
        NetworkImageView giftImage;

        TextView nameText;

        TextView priceText;

        ImageView weekStarImage;

        View itemLayout;

        View dividerImage;
    }

    /**
     * Only stores the choice, and null clears it; cells are not redrawn until notifyDataSetChanged
     * is called.
     */
    public void setSelectedGift(Fgift.FGift selected)
    {
        this.selectedGift = selected;
    }
}
