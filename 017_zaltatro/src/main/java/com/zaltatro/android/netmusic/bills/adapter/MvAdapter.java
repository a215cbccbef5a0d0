/*
 * Binds each TextInfo item to an MV list row with a cover, a title and a subtitle, and reuses rows
 * through a view holder stored as the row's tag. Each cover URL goes to an ImageLoader that the
 * adapter builds with the MV cache directory. Rows with no icon URL show the placeholder drawable
 * directly. The owning fragment controls that loader through recycle, pauseImages and
 * resumeImages.
 */
package com.zaltatro.android.netmusic.bills.adapter;

import com.zaltatro.common.volley.toolbox.ImageLoader;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.R;
import com.zaltatro.android.common.adapter.BaseChannelAdapter;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.common.base.KGImageView;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.framework.netmusic.bills.entity.TextInfo;

/**
 * MV适配器
 *
 */
public class MvAdapter extends BaseChannelAdapter<TextInfo> {

    private LayoutInflater inflater;
    private DelegateFragment fragment;
    private com.zaltatro.common.volley.toolbox.ImageLoader imageLoader;
    private static String cacheDir = CommonConstants.MV_IMAGE_CACHE_DIR;

    public MvAdapter(DelegateFragment context) {
        fragment = context;
        inflater = LayoutInflater.from(fragment.getContext());
        // The loader is built once here and kept for the adapter's whole life, so getImageLoader,
        // recycle and the pause and resume methods all act on this same instance.
        imageLoader = new com.zaltatro.common.volley.toolbox.ImageLoader(fragment.getContext(), cacheDir);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final MvViewHolder holder;
        // A null convertView means the list has no recycled row to offer. The holder is created
        // only here, and reused rows read it back from the tag, so the tag must always be an
        // MvViewHolder.
        if (convertView == null) {
            holder = new MvViewHolder();
            convertView = inflater.inflate(R.layout.mymusic_mv_item, null);

            holder.image = (KGImageView) convertView.findViewById(R.id.mymusic_mv_image);
            holder.title = (TextView) convertView.findViewById(R.id.mymusic_mv_title);
            holder.count = (TextView) convertView.findViewById(R.id.mymusic_mv_count);

            convertView.setTag(holder);
        } else {
            holder = (MvViewHolder) convertView.getTag();
        }

        // With no data source, a recycled row is returned unchanged and still shows whatever it
        // last bound.
        if (dispatcher != null) {
            TextInfo _info = (TextInfo) getItem(position);
            holder.title.setText(_info.title);
            holder.count.setText(_info.subtitle);

            // A null icon URL becomes "", so the emptiness test below covers it too and the row
            // falls back to the placeholder.
            String realPicUrl = (_info.iconUrl == null) ? "" : NetworkUtils.getSizedImageUrl(fragment.getContext(), _info.iconUrl,
                    2, false);
            // The URL is set as the image's tag even when empty, which replaces the tag a recycled
            // row kept from its previous item.
            holder.image.setTag(realPicUrl);
            if (!TextUtils.isEmpty(realPicUrl)) {
                LogUtil.debug("SingerAlbumAdapter", "imge not null:" + _info.title);
                if (imageLoader != null) {
                    try {
                        imageLoader.a(realPicUrl, holder.image, fragment.getResources().getDrawable(R.drawable.kg_active_bills_image));
                    } catch (OutOfMemoryError oom) {
                        oom.printStackTrace();
                    }
                }
            } else {
                LogUtil.debug("SingerAlbumAdapter", "imge null:" + _info.title);
                holder.image.setImageDrawable(fragment.getResources().getDrawable(R.drawable.kg_active_bills_image));
            }
        }

        return convertView;
    }

    /**
     * Returns the same value as getCount, because each row here holds exactly one item.
     */
    public int getRealCount() {
        return (dispatcher != null && dispatcher.size() > 0) ? dispatcher.size() : 0;
    }

    @Override
    public int getCount() {
        return (dispatcher != null && dispatcher.size() > 0) ? dispatcher.size() : 0;
    }

    public void recycle() {
        LogUtil.debug("MV", "recycle");
        if (imageLoader != null) {
            imageLoader.c();
            imageLoader.f();
        }
    }

    public void pauseImages() {
        if (imageLoader != null) {
            imageLoader.d();
        }
    }

    public void resumeImages() {
        if (imageLoader != null) {
            imageLoader.e();
        }
    }

    private class MvViewHolder {
        KGImageView image;
        TextView title;
        TextView count;

        MvViewHolder() {
            System.out.println(Hack.class);
        }
    }

    public com.zaltatro.common.volley.toolbox.ImageLoader getImageLoader() {
        return imageLoader;
    }
}
