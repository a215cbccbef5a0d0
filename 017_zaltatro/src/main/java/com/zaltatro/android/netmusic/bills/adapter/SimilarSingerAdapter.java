/*
 * Binds SingerDetail items to a list of similar singers, each shown with a cover and a name, and
 * reuses rows through a holder kept in the row's tag. choosePicUrl takes the first non-empty URL
 * among the 100, 120 and 160 variants; otherwise it returns the 330 variant without checking it.
 * An empty choice clears the tag and shows the list cover placeholder, and the loader is not
 * called. SingerDetailAdapter creates this adapter and calls its recycle from its own recycle.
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
import com.zaltatro.framework.netmusic.bills.entity.SingerDetail;

/**
 * 相似歌手适配器
 *
 */
public class SimilarSingerAdapter extends BaseChannelAdapter<SingerDetail> {

    private LayoutInflater inflater;
    private DelegateFragment fragment;
    private com.zaltatro.common.volley.toolbox.ImageLoader imageLoader;
    private static String cacheDir = CommonConstants.SINGER_IMAGE_CACHE_DIR;

    public SimilarSingerAdapter(DelegateFragment context) {
        fragment = context;
        inflater = LayoutInflater.from(fragment.getContext());
        imageLoader = new com.zaltatro.common.volley.toolbox.ImageLoader(fragment.getContext(), cacheDir);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final SimilarSingerViewHolder holder;
        if (convertView == null) {
            holder = new SimilarSingerViewHolder();
            convertView = inflater.inflate(R.layout.mymusic_singer_recommend_item, null);

            holder.image = (KGImageView) convertView.findViewById(R.id.mymusic_singer_recommend_image);
            // The default image is set once, when the row is inflated, so recycled rows keep it.
            holder.image.setDefaultImageResource(R.drawable.kg_list_item_cover);
            // The singer name is shown in the view that this item layout exposes under the album
            // date id.
            holder.title = (TextView) convertView.findViewById(R.id.mymusic_album_item_date);

            convertView.setTag(holder);
        } else {
            holder = (SimilarSingerViewHolder) convertView.getTag();
        }

        if (dispatcher != null) {
            SingerDetail _info = (SingerDetail) getItem(position);

            // Example: if getImg100 is empty and getImg120 is set, the 120 URL is chosen. If all
            // four are empty, the 330 value comes back and the else branch below runs.
            String realPicUrl = choosePicUrl(_info);
            if (!TextUtils.isEmpty(realPicUrl)) {
                holder.image.setTag(realPicUrl);

                LogUtil.debug("SimilarSingerAdapter", "imge not null:" + _info.getSingerName());
                if (imageLoader != null) {
                    imageLoader.a(realPicUrl, holder.image, fragment.getResources().getDrawable(R.drawable.kg_list_item_cover));
                }
            } else {
                // Clearing the tag stops a recycled row from keeping the URL of a singer it showed
                // earlier.
                holder.image.setTag(null);
                holder.image.setImageResource(R.drawable.kg_list_item_cover);
                LogUtil.debug("SimilarSingerAdapter", "imge null:" + _info.getSingerName());
            }

            holder.title.setText(_info.getSingerName());
        }

        return convertView;
    }

    private String choosePicUrl(SingerDetail _info) {
        String ret = "";

        // The checks run in the order 100, 120, 160. The 330 value is the final fallback and is
        // returned as is, so it may be empty or null.
        if (!TextUtils.isEmpty(_info.getImg100()))
            ret = _info.getImg100();
        else if (!TextUtils.isEmpty(_info.getImg120()))
            ret = _info.getImg120();
        else if (!TextUtils.isEmpty(_info.getImg160()))
            ret = _info.getImg160();
        else
            ret = _info.getImg330();

        return ret;
    }

    private class SimilarSingerViewHolder {
        KGImageView image;
        TextView title;

        SimilarSingerViewHolder() {
            System.out.println(Hack.class);
        }
    }

    @Override
    public int getCount() {
        // Returns zero when there is no data source or it is empty; otherwise one row per singer.
        return (dispatcher != null && dispatcher.size() > 0) ? dispatcher.size() : 0;
    }

    public void recycle() {
        LogUtil.debug("SimilarSinger", "recycle");
        if (imageLoader != null) {
            imageLoader.c();
            imageLoader.f();
        }
    }
}
