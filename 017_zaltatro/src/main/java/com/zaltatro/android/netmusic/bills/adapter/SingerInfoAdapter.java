/*
 * Binds SingerInfo items to list rows with the singer name, the intro text and an image, and
 * reuses rows through a holder stored as the row's tag. The ImageLoader and the SingerListType
 * both come from the caller, so the loader can be shared with other code and its lifecycle is
 * handled outside this class. The type is only stored here and returned by getType.
 */
package com.zaltatro.android.netmusic.bills.adapter;

import com.zaltatro.common.volley.toolbox.ImageLoader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.R;
import com.zaltatro.android.common.adapter.BaseChannelAdapter;
import com.zaltatro.android.netmusic.bills.SingerListType;
import com.zaltatro.common.base.KGImageView;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.framework.netmusic.bills.entity.SingerInfo;

/**
 * 歌手信息页适配器
 */
public class SingerInfoAdapter extends BaseChannelAdapter<SingerInfo> {
    private LayoutInflater inflater;
    private Context context;
    private SingerListType type;
    private com.zaltatro.common.volley.toolbox.ImageLoader imageLoader;
    private static String cacheDir = CommonConstants.SINGER_INFO_IMAGE_CACHE_DIR;

    public SingerInfoAdapter(Context context, SingerListType type, com.zaltatro.common.volley.toolbox.ImageLoader imageLoader) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.type = type;
        this.imageLoader = imageLoader;
    }

    public SingerListType getType() {
        return type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final SingerInfoViewHolder holder;
        if (convertView == null) {
            holder = new SingerInfoViewHolder();
            convertView = inflater.inflate(R.layout.mymusic_singer_info_item, null);

            holder.title = (TextView) convertView.findViewById(R.id.mymusic_singer_info_image_single_title);
            holder.subtitle = (TextView) convertView.findViewById(R.id.mymusic_singer_info_image_single_subtitle);
            holder.image = (KGImageView) convertView.findViewById(R.id.mymusic_singer_info_image_single_image);
            // The placeholder is set once, at inflation, so recycled rows keep it.
            holder.image.setDefaultImageResource(R.drawable.kg_list_item_cover);

            convertView.setTag(holder);
        } else {
            holder = (SingerInfoViewHolder) convertView.getTag();
        }

        SingerInfo _info = (SingerInfo) getItem(position);
        holder.title.setText(_info.singerName);
        holder.subtitle.setText(_info.intro);

        // The image URL is sized with argument 4. A null URL becomes "" and is still passed to the
        // loader below.
        String realPicUrl = (_info.imgUrl == null) ? "" : NetworkUtils.getSizedImageUrl(context,
                _info.imgUrl, 4, false);

        try {
            // An out-of-memory error raised while handing the URL to the loader is caught, so the
            // row is still returned.
            imageLoader.a(realPicUrl, holder.image, context.getResources().getDrawable(R.drawable.kg_list_item_cover));
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        return convertView;
    }

    class SingerInfoViewHolder {
        TextView title;
        TextView subtitle;
        KGImageView image;

        SingerInfoViewHolder() {
            System.out.println(Hack.class);
        }
    }
}
