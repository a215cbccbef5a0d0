/*
 * Binds MV items into mv_list_item rows showing a cover image, the title, the singer name and,
 * optionally, a formatted publish time. The showTime flag is fixed in the constructor and decides
 * both whether the time view is looked up and whether it is filled. Cover images load through the
 * ImageLoader passed in, or through one the adapter creates on the image cache directory. Recycled
 * rows keep their views in a ViewHolder stored as the row's tag.
 */
package com.zaltatro.android.mv.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.common.widget.BaseListAdapter;
import com.zaltatro.android.common.entity.MV;
import com.zaltatro.android.common.widget.KGFitImageView;
import com.zaltatro.android.mv.util.PublishTimeFormatter;
import com.zaltatro.common.base.KGImageView;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;

public class MVListAdapter extends BaseListAdapter<MV> {

    private ImageLoader imageLoader;
    /**
     * Used only to build a fallback ImageLoader when the constructor receives null.
     */
    private String cacheDir = CommonConstants.IMAGE_CACHE_DIR;
    private LayoutInflater inflater;
    private Context context;
    private int normalColor;
    private int selectedColor;
    private int lastPosition;
    private boolean showTime = false;

    public MVListAdapter(Context context, ImageLoader loader, boolean showTime) {
        this.showTime = showTime;
        this.context = context;
        this.imageLoader = loader;
        init();
    }

    /**
     * Must run after the constructor fields are set, because the fallback loader and the inflater
     * both need context.
     */
    private void init() {
        if (imageLoader == null) {
            imageLoader = new ImageLoader(context, cacheDir);
        }

        // An Activity supplies its own inflater. Any other Context gets the system inflater
        // service.
        if (context instanceof Activity) {
            inflater = ((Activity) context).getLayoutInflater();
        } else {
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        normalColor = context.getResources().getColor(
                R.color.mv_list_item_bg_normal);
        selectedColor = context.getResources().getColor(
                R.color.mv_list_item_bg_selected);
        lastPosition = -1;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        MVListAdapter.ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.mv_list_item, null);
            holder = new MVListAdapter.ViewHolder();
            holder.image = (KGFitImageView) convertView.findViewById(R.id.mv_album_cover);
            holder.title = (TextView) convertView.findViewById(R.id.mv_title);
            holder.subtitle = (TextView) convertView.findViewById(R.id.mv_subtitle);
            // holder.time stays null when showTime is false. The binding step below is guarded by
            // the same flag, so it never touches the null view.
            if (showTime) {
                holder.time = (TextView) convertView.findViewById(R.id.mv_update_time);
            }
            convertView.setTag(holder);
        } else {
            holder = (MVListAdapter.ViewHolder) convertView.getTag();
        }

        MV mv = this.getItem(position);
        if (showTime) {
            // The time text is cleared for an empty publish time; a non-empty one is parsed with the
            // pattern "yyyy-MM-dd HH:mm:ss".
            if (!TextUtils.isEmpty(mv.getPublishTime())) {
                holder.time.setText(PublishTimeFormatter.getInstance().formatPublishTime(mv.getPublishTime(), "yyyy-MM-dd HH:mm:ss"));
            } else {
                holder.time.setText("");
            }
        }
        // A null MV name or singer name is shown as empty text instead of being passed to setText.
        holder.title.setText(mv.getMvName() == null ? "" : mv.getMvName());
        holder.subtitle.setText(mv.getSingerName() == null ? "" : mv.getSingerName());

        // The list cover URL is derived from the MV's image URL through NetworkUtils. The default
        // cover drawable is shown until the image loads.
        String imageurl = NetworkUtils.getMvListImageUrl(context, mv.getImgUrl(), 1, false);
        try {
            imageLoader.loadImage(imageurl, holder.image, (context
                    .getResources().getDrawable(R.drawable.mv_default_180x101)));
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        }

        return convertView;
    }

    static class ViewHolder {
        KGImageView image;
        TextView title;
        TextView subtitle;
        private TextView time;
    }
}
