/*
 * Lists similar singers as rows that show an avatar and a name. On each bind, the row picks the
 * singer's first non-empty picture address and passes it to the image loader together with the
 * default singer drawable. The avatar's tag is set to that address, or to null when there is none.
 * The row count is the data list's size, or zero when the list is null or empty.
 */
package com.zaltatro.android.netmusic.bills.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.common.widget.BaseListAdapter;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.common.base.KGImageView;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.framework.netmusic.bills.entity.SingerAlbumItem;

public class SimilarSingerAdapter extends BaseListAdapter<SingerAlbumItem> {
    private DelegateFragment fragment;
    private LayoutInflater inflater;
    /**
     * Shared by all instances and used as the image loader's cache directory.
     */
    private static String cacheDir = CommonConstants.SINGER_IMAGE_DIR;
    private ImageLoader imageLoader;
    
    public SimilarSingerAdapter(DelegateFragment context) {
        super();
        this.fragment = context;
        this.inflater = LayoutInflater.from(fragment.getContext());
        this.imageLoader = new ImageLoader(fragment.getContext(), cacheDir);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SingerViewHolder cache= null;
        // Views are looked up once per inflated row, and the avatar's default image is set at that
        // point. Recycled rows keep it through the holder stored in the tag.
        if (convertView == null) {
            cache = new SingerViewHolder();
            convertView=inflater.inflate(R.layout.similar_singer_item, null);
            cache.avatar = (KGImageView) convertView.findViewById(R.id.avatar);
            cache.avatar.setDefaultImageResource(R.drawable.singer_default);
            cache.nameText = (TextView) convertView.findViewById(R.id.artist_name_text);
            convertView.setTag(cache);
        } else {
            cache = (SingerViewHolder) convertView.getTag();
        }
        // With a null mDatas the recycled view is returned without being rebound.
        if (mDatas != null) {
            SingerAlbumItem singer = getItem(position);
            String picUrl = getImageUrl(singer);
            if (!TextUtils.isEmpty(picUrl)) {
                // The tag records which address was requested for this avatar.
                cache.avatar.setTag(picUrl);
                LogUtil.info("SimilarSingerAdapter", "imge not null" + ":" + singer.getName());
                if (imageLoader != null) {
                    imageLoader.displayImage(picUrl, cache.avatar,
                            fragment.getResources().getDrawable(R.drawable.singer_default));
                }
            } else {
                cache.avatar.setTag(null);
                // An empty address cancels the row's pending load and shows the default picture.
                imageLoader.displayImage(picUrl, cache.avatar,
                        fragment.getResources().getDrawable(R.drawable.singer_default));
                LogUtil.info("SimilarSingerAdapter", "imge null"+ ":" + singer.getName());
            }
            cache.nameText.setText(singer.getName());

        }
        return convertView;
    }
    
    /**
     * Checks the primary, secondary and tertiary addresses in that order and takes the first
     * non-empty one; otherwise it returns the fallback address without checking it. For example,
     * an empty primary and a set secondary return the secondary. The result can be empty, and
     * getView handles that case in its else branch.
     */
    private String getImageUrl(SingerAlbumItem singer){
        String imgUrl = "";
        if (!TextUtils.isEmpty(singer.getPrimaryImageUrl())) {
            imgUrl = singer.getPrimaryImageUrl();
        } else if (!TextUtils.isEmpty(singer.getSecondaryImageUrl())) {
            imgUrl = singer.getSecondaryImageUrl();
        } else if (!TextUtils.isEmpty(singer.getTertiaryImageUrl())) {
            imgUrl = singer.getTertiaryImageUrl();
        } else {
            imgUrl = singer.getFallbackImageUrl();
        }
        return imgUrl;
    }

    @Override
    public int getCount() {
        // A null or empty list gives zero rows, so getView is not called for positions that have
        // no data.
        return mDatas != null && mDatas.size() > 0 ? mDatas.size() : 0;
    }
    
    private class SingerViewHolder {
        KGImageView avatar;
        TextView nameText;
    }

}
