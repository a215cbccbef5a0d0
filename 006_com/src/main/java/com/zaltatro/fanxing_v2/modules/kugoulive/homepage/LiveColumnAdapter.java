/*
 * Binds live column entries to list rows: getView inflates or reuses a row and caches its views in
 * a ColumnViewHolder, then bindItem fills that holder from the entity at the position. bindItem
 * starts an asynchronous cover load whose callback applies the bitmap only if the row's logo still
 * carries the same URL tag. It then picks a state label and an optional count line from the
 * entity's status and participant count, and switches the count views between visible and
 * invisible.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.homepage;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.common.app.KGCommonApplication;
import com.android.volley.VolleyError;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.base.BaseListAdapter;
import com.zaltatro.fanxing.main.protocol.KugouLiveColumnEntity;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.ImageUrlUtils;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.utils.ImageLoaderHolder;
import com.zaltatro.fanxing.R;

public class LiveColumnAdapter extends BaseListAdapter<KugouLiveColumnEntity>
{
    private LayoutInflater inflater = null;
    private Context context;
    /**
     * Pixel size asked for on every cover load in bindItem, fixed at construction by converting
     * 70dp for this context's screen density.
     */
    private final int logoSize;

    public LiveColumnAdapter(LayoutInflater inflater, Context context)
    {

        this.inflater = inflater;
        this.context = context;
        this.logoSize = DensityUtil.dip2px(context, 70.0F);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        final ColumnViewHolder viewHolder;
        if (view == null)
        {
            viewHolder = new ColumnViewHolder();
            // Inflated against the parent without attaching, so the list can add the row itself;
            // the holder is stored as the view tag and read back when the view is recycled.
            view = inflater.inflate(R.layout.fx_kugoulive_home_live_item, parent, false);
            viewHolder.logo = (ImageViewCompat) view.findViewById(R.id.logo);
            viewHolder.title = (TextView) view.findViewById(R.id.title);
            viewHolder.liveCount = (TextView) view.findViewById(R.id.live_count);
            viewHolder.description = (TextView) view.findViewById(R.id.description);
            viewHolder.state = (TextView) view.findViewById(R.id.state);
            viewHolder.onlineCount = (TextView) view.findViewById(R.id.onlineCount);
            view.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ColumnViewHolder) view.getTag();
        }
        final KugouLiveColumnEntity entity = items.get(position);
        // A null entry skips binding, and the row is returned as it was inflated or recycled.
        if (entity != null)
        {
            bindItem(viewHolder, entity);
        }
        return view;
    }

    private void bindItem(final ColumnViewHolder viewHolder, final KugouLiveColumnEntity entity)
    {
        final String url = ImageUrlUtils.getImageUrl(entity.getCoverPic());
        // The tag records which image this row now expects; a recycled row is retagged here before
        // its next load, so a late response for an older URL fails the check in onResponse and is
        // dropped.
        viewHolder.logo.setTag(url);
        ImageLoaderHolder.getInstance().loadBitmap(url, this.logoSize, new ImageLoader.ImageListener()
        {

            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate)
            {
                // Responses without a bitmap are ignored, as are entries whose cover URL came back
                // null, since the tag comparison below needs a URL.
                if (response.getBitmap() == null || url == null)
                {
                    return;
                }
                if (url.equals(viewHolder.logo.getTag()))
                {
                    viewHolder.logo.setImageBitmap(response.getBitmap());
                }
            }

            // Load failures are ignored, so the logo keeps whatever image it already shows.
            public void onErrorResponse(VolleyError error)
            {

            }
        });
        viewHolder.title.setText(entity.getTypeName());

        Resources resources = KGCommonApplication.getContext().getResources();
        String stateText = null;
        String onlineCountText = null;

        // Status 0 (live) and 1 (booking) each set a state label and, when the count is positive,
        // a count line; they differ only in which string resources they format. Status 2 sets only
        // a label, and any other status leaves both strings null.
        switch (entity.getStatus())
        {
            case 0:// 直播

                stateText = resources.getString(ResourceIds.StringIds.fx_kugoulive_home_live);
                if (entity.getpNum() > 0)
                {
                    // At 10,000,000 or more the count is shown in units of ten thousand with
                    // integer division, so 12,345,678 becomes 1234 in the over_tenthousand format,
                    // while 9,999,999 is still shown in full by the plain format.
                    if (entity.getpNum() >= 10000000)
                    {
                        int onlineNumber = entity.getpNum() / 10000;
                        onlineCountText = String.format(resources
                                .getString(ResourceIds.StringIds.fx_kugoulive_home_online_count_over_tenthousand), onlineNumber);
                    }
                    else
                    {
                        onlineCountText = String.format(resources.getString(ResourceIds.StringIds.fx_kugoulive_home_online_count),
                                entity.getpNum());
                    }
                }
                break;
            case 1:// 预定
                stateText = resources.getString(ResourceIds.StringIds.fx_kugoulive_home_advance);
                // Same scaling rule as the live case, formatted with the order-count strings.
                if (entity.getpNum() > 0)
                {
                    if (entity.getpNum() >= 10000000)
                    {
                        int onlineNumber = entity.getpNum() / 10000;
                        onlineCountText = String.format(resources
                                        .getString(ResourceIds.StringIds.fx_kugoulive_home_order_count_over_tenthousand), onlineNumber);
                    }
                    else
                    {
                        onlineCountText = String.format(resources.getString(ResourceIds.StringIds.fx_kugoulive_home_order_count),
                                        entity.getpNum());
                    }
                }
                break;
            case 2:// 回放
                stateText = resources.getString(ResourceIds.StringIds.fx_kugoulive_home_review);
                break;
        }
        int liveCount = entity.getTotalTouts();
        // With no positive total the view is made INVISIBLE rather than GONE, so it still takes up
        // its space in the layout.
        if (liveCount > 0)
        {
            String liveCountText = String.format(resources.getString(ResourceIds.StringIds.fx_kugoulive_home_concert_totaltout), liveCount);
            viewHolder.liveCount.setText(liveCountText);
            viewHolder.liveCount.setVisibility(View.VISIBLE);
        }
        else
        {
            viewHolder.liveCount.setVisibility(View.INVISIBLE);
        }
        // When the title is empty this view is not written and keeps its current text; the state
        // view below follows the same rule.
        if (!TextUtils.isEmpty(entity.getTitle()))
        {
            viewHolder.description.setText(entity.getTitle());
        }
        if (!TextUtils.isEmpty(stateText))
        {
            viewHolder.state.setText(stateText);
        }
        // The count line appears only when status 0 or 1 produced text, which needs a positive
        // participant count.
        if (!TextUtils.isEmpty(onlineCountText))
        {
            viewHolder.onlineCount.setText(onlineCountText);
            viewHolder.onlineCount.setVisibility(View.VISIBLE);
        }
        else
        {
            viewHolder.onlineCount.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public long getItemId(int position)
    {
        return super.getItemId(position);
    }

    static class ColumnViewHolder
    {
        ImageViewCompat logo;
        TextView title;
        TextView liveCount;
        TextView description;

        TextView state;
        TextView onlineCount;
    }

}
