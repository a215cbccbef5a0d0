/*
 * Supplies banner images to a view that cycles forever. getCount always reports Integer.MAX_VALUE,
 * and getBanner maps each position onto the banner list by modulo; getItem goes through the same
 * mapping. getView inflates a row once and keeps its image view in a holder stored as the tag. It
 * then loads the banner picture through the shared image loader, with a default drawable passed
 * along.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.homepage.banner;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.base.BaseListAdapter;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.ImageUrlUtil;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouLiveBanner;

import java.util.List;
import com.zaltatro.fanxing.R;

public class BannerAdapter extends BaseListAdapter
{

    private LayoutInflater inflater;
    private Context context = null;

    private Drawable defaultDrawable = null;
    

    public Object getItem(int i)
    {
        // Goes through getBanner, so any position wraps onto the list instead of indexing past its
        // end.
        return getBanner(i);
    }

    public BannerAdapter(Context context)
    {
        this.context = context;
        inflater = LayoutInflater.from(context);
        defaultDrawable = context.getResources().getDrawable(
                R.drawable.fx_kugoulive_banner_default);
    }

    @Override
    public int getCount()
    {
        // Banners loop endlessly
        return Integer.MAX_VALUE;
    }

    public KugouLiveBanner getBanner(int position)
    {
        KugouLiveBanner item = null;

        // An empty list gives null, so getView loads nothing into the image; with three banners,
        // position 4 maps to index 1.
        if (items.size() > 0)
        {
            int selIndex = position % items.size();
            item = (KugouLiveBanner) super.getItem(selIndex);
        }

        return item;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        BannerViewHolder holder = null;

        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.fx_kugoulive_homepage_banner_item,
                    null);

            holder = new BannerViewHolder();
            holder.image = (ImageViewCompat) convertView
                    .findViewById(R.id.img);
            convertView.setTag(holder);
        }

        else
        {
            holder = (BannerViewHolder) convertView.getTag();
        }

        // Applied on every bind, including recycled rows.
        holder.image.setFocusable(false);

        KugouLiveBanner entity = getBanner(position);
        if(entity != null)
        {
            // The picture field is turned into a full URL by ImageUrlUtil before it is handed to
            // the loader.
            ImageLoadController.getInstance().displayImage(ImageUrlUtil.getImageUrl(entity.getPic_url()), holder.image,
                    defaultDrawable);
        }
        

        return convertView;

    }
    
    public void setBanners(List<KugouLiveBanner> liveBannerList)
    {
        // A null list is ignored, so the banners already set stay in place.
        if (liveBannerList != null)
        {
            setItems(liveBannerList);
        }
    }

    class BannerViewHolder
    {
        public ImageViewCompat image;

    }

}
