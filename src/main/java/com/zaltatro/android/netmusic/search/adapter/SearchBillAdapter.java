/*
 * Binds a list in which each row shows up to two bill cells side by side, with the row's data
 * being a BillInfo array whose slots map to the left and right cell. Rows are recycled through a
 * two-element holder array kept as the row view's tag. Each visible cell carries its BillInfo as
 * its container's tag, so the one click listener passed in can tell which bill was tapped. Cover
 * images go through an ImageLoader that caches into the bill image directory, and getImageLoader
 * exposes that loader to the adapter's owner.
 */
package com.zaltatro.android.netmusic.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.netmusic.bills.classfication.entity.BillInfo;
import com.zaltatro.common.base.KGImageView;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.widget.BaseListAdapter;

public class SearchBillAdapter extends BaseListAdapter<BillInfo[]> {
    private Context mContext;
    private ImageLoader imageLoader;
    private String cacheDir = CommonConstants.BILL_IMAGE_DIR;
    private View.OnClickListener itemClickListener;

    /**
     * The listener is attached once to both cell containers of every inflated row, and it receives
     * the container view, whose tag holds the BillInfo bound to it last.
     */
    public SearchBillAdapter(Context context, View.OnClickListener clickListener) {
        this.mContext = context;
        imageLoader = new ImageLoader(context, cacheDir);
        itemClickListener = clickListener;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        BillHolder[] view = null;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.search_bill_item, null);
            // Slot 0 is the left cell and slot 1 the right, and getView indexes this array by
            // position in the row's BillInfo array, so each row's array must have at most two
            // entries.
            view = new BillHolder[2];
            view[0] = new BillHolder();
            view[0].container = convertView.findViewById(R.id.bill_left);
            view[0].container.setOnClickListener(itemClickListener);
            view[0].cover = (KGImageView) convertView.findViewById(R.id.lItem_Sl_IV);
            view[0].cover.setDefaultImageResource(R.drawable.subscription_newbill_default);
            view[0].title = (TextView) convertView.findViewById(R.id.lItem_Sl_TV_Title);
            view[0].subtitle = (TextView) convertView.findViewById(R.id.lItem_Sl_TV_Count);

            view[1] = new BillHolder();
            view[1].container = convertView.findViewById(R.id.bill_right);
            view[1].container.setOnClickListener(itemClickListener);
            view[1].cover = (KGImageView) convertView.findViewById(R.id.rItem_Sl_IV);
            view[1].cover.setDefaultImageResource(R.drawable.subscription_newbill_default);
            view[1].title = (TextView) convertView.findViewById(R.id.rItem_Sl_TV_Title);
            view[1].subtitle = (TextView) convertView.findViewById(R.id.rItem_Sl_TV_Count);
            // Keeping the holder array as the tag lets a recycled row skip inflation and every
            // findViewById on later calls.
            convertView.setTag(view);
        } else {
            view = (BillHolder[]) convertView.getTag();
        }

        BillInfo[] listItem = getItem(position);
        for (int i = 0; i < listItem.length; i++) {
            BillInfo item = listItem[i];

            if (item != null) {
                view[i].title.setText(item.getName() == null ? "" : item.getName());
                view[i].subtitle.setText(item.getName() == null ? "" : formatCount(item.getPlayCount()));
                // Visibility is reset here because a recycled row may have had this cell hidden
                // while showing an earlier row with an empty slot.
                view[i].container.setVisibility(View.VISIBLE);
                view[i].container.setTag(item);

                String imageurl = item.getImageUrl();

                imageurl = NetworkUtils.getImageUrl(mContext, imageurl, 2, false);

                view[i].cover.setTag(imageurl);

                if (imageLoader != null) {
                    // An OutOfMemoryError while displaying is swallowed, so one cover that cannot
                    // be decoded does not stop the list from binding.
                    try {
                        imageLoader.displayImage(imageurl, view[i].cover,
                                mContext.getResources().getDrawable(
                                        R.drawable.subscription_newbill_default));
                    } catch (OutOfMemoryError e) {

                    }

                }
            } else {
                // A null slot is made INVISIBLE rather than GONE, so the row keeps the space of
                // the missing cell instead of collapsing.
                view[i].container.setVisibility(View.INVISIBLE);
            }

        }

        return convertView;
    }

    /**
     * Counts of 10000 or more are divided by 10000, rounded half up and suffixed with 万 (ten
     * thousand): 25000 gives 2.5, which rounds to 3 and is shown as "3万", while 9999 stays "9999".
     */
    private String formatCount(int count) {
        String result = "";
        if (count >= 10000 || count < 0) {
            long r = Math.round((double) count / 10000);
            result = String.valueOf(r) + "万";
        } else {
            result = String.valueOf(count);
        }
        return result;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    private static class BillHolder {
        View container;
        KGImageView cover;
        TextView title;
        TextView subtitle;
    }

}
