/*
 * Shows singer photos with names, loading each photo through an AsyncImageLoader into a cache file
 * named from its URL. When the loader returns a bitmap right away, getView shows it. Otherwise
 * getView shows a draft placeholder and leaves the photo to the loader's callback. The callback
 * finds the target view in the parent by its URL tag, so a cell that has been rebound to another
 * URL is not overwritten. Every photo that gets set fades in, and cancelLoading cancels all
 * pending loads.
 */
package com.zaltatro.android.netmusic.bills.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.common.widget.AbstractKGAdapter;
import com.zaltatro.android.common.widget.AsyncImageLoader;
import com.zaltatro.common.base.KGImageView;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.framework.netmusic.bills.entity.SingerInfo;

/**
 * 歌手写真 Adapter
 */
public class SingerPhotoAdapter extends AbstractKGAdapter<SingerInfo> {
    private Context context;
    private LayoutInflater inflater;
    private AsyncImageLoader imageLoader;
    /**
     * Used as the directory prefix for the cache file name built from each photo URL.
     */
    private static String cacheDir = CommonConstants.SINGER_IMAGE_DIR;

    public SingerPhotoAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.imageLoader = new AsyncImageLoader(this.context);
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        PhotoHolder holder;
        if (convertView == null) {
            holder = new PhotoHolder();
            convertView = inflater.inflate(R.layout.singer_photo_item_row, null);
            holder.cover = (KGImageView) convertView.findViewById(R.id.singer_list_itemview_img);
            holder.nameText = (TextView) convertView
                    .findViewById(R.id.kg_list_itemview_text2);
            convertView.setTag(holder);
        } else {
            holder = (PhotoHolder) convertView.getTag();
        }

        SingerInfo singerInfo = getItem(position);

        String url = singerInfo.imgUrl == null ? "" : NetworkUtils
                .getSizedImageUrl(context, singerInfo.imgUrl, 4, false);
        // The tag is the URL itself, which the load callback uses to find this view again with
        // findViewWithTag.
        holder.cover.setTag(url);
        if (!TextUtils.isEmpty(url)) {
            // CodecUtil.toFileName turns the URL into the cache file name placed under cacheDir.
            final String pic = CodecUtil.toFileName(url);

            // A non-null result is shown at once. A null result is treated as not yet available:
            // the placeholder is shown, and imageLoaded sets the photo later.
            Bitmap bitmap = imageLoader.loadBitmap(url, SingerPhotoAdapter.cacheDir + pic,
                    new AsyncImageLoader.CircleShape() {
                        @Override
                        public void imageLoaded(Bitmap bitmap, String imageUrl) {
                            // Looking up the view by URL, rather than keeping holder.cover, skips
                            // a view that has since been bound to a different URL.
                            KGImageView iv = (KGImageView) parent.findViewWithTag(imageUrl);
                            if (iv != null) {
                                iv.setImageBitmap(bitmap);
                                onImageSet(iv);
                            }
                        }
                    });

            try {
                if (bitmap == null) {
                    // The placeholder stays until the callback delivers the photo.
                    holder.cover.setImageResource(R.drawable.singer_head_draft);
                } else {
                    holder.cover.setImageBitmap(bitmap);
                    onImageSet(holder.cover);
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        } else {
            // Without a URL, no load starts and the placeholder is shown.
            holder.cover.setImageResource(R.drawable.singer_head_draft);
        }
        holder.nameText.setText(singerInfo.singerName);
        return convertView;
    }

    /** A singer's photo has come in: it fades in. */
    private void onImageSet(KGImageView view) {
        // Uses the platform fade_in animation for every photo set, whether it was returned at once
        // or came through the callback.
        view.startAnimation(android.view.animation.AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
    }

    /**
     * Cancels every pending load of this adapter's loader. Nothing here resumes them.
     */
    public void cancelLoading() {
        if (imageLoader != null) {
            imageLoader.cancelAll();
        }
    }

    class PhotoHolder {
        KGImageView cover;
        TextView nameText;
    }
    
}
