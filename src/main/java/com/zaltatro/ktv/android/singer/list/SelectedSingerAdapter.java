/*
 * Lists selected singers as a head image with a name, using GenericListAdapter's layout, id and
 * bind hooks. getViewIds names the two views to cache, createItemView inflates the row, and
 * bindItemView fills both views from the SingerLocal at that position. Tapping the head image, not
 * the whole row, passes that singer to the OnSingerClickListener if one is set.
 */
package com.zaltatro.ktv.android.singer.list;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.base.KGImageView;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.GenericListAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolderCache;
import com.zaltatro.ktv.framework.common.entity.SingerLocal;

public class SelectedSingerAdapter extends GenericListAdapter<SingerLocal> {

    private ImageLoader imageLoader;

    private Context context;

    public SelectedSingerAdapter(Context context, ImageLoader imageLoader) {
        super(context);
        this.context = context;
        this.imageLoader = imageLoader;
    }

    @Override
    public int[] getViewIds(int position) {
        return new int[] {
                R.id.singer_head_img,
                R.id.singer_name_text };
    }

    @Override
    public View createItemView(LayoutInflater inflater, int position) {
        return inflater.inflate(
                R.layout.ktv_selected_singer_item, null);
    }

    @Override
    public void bindItemView(final int position, View convertView, ViewHolderCache viewHolder) {
       final SingerLocal singerLocal = getItemAt(position);
        // A null item is skipped, so nothing on the row is set or cleared.
        if (singerLocal != null) {

            KGImageView singer_head_img = (KGImageView) viewHolder.findView(R.id.singer_head_img);

            TextView singer_name_text = (TextView) viewHolder.findView(R.id.singer_name_text);

            
            // With no URL or no ImageLoader, the default square image is set directly; otherwise
            // the loader gets the raw singerImg, with the same image as placeholder. Unlike
            // SingerSortAdapter, the URL is not passed through ImageUrlUtils.
            if (TextUtils.isEmpty(singerLocal.singerImg) || imageLoader == null) {
                singer_head_img.setImageResource(R.drawable.icon_singer_image_default_square);
            } else {
                imageLoader.displayImage(singerLocal.singerImg, singer_head_img,
                        R.drawable.icon_singer_image_default_square);
            }
            singer_name_text.setText(singerLocal.singerName);

            singer_head_img.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // listener is read at click time, so it may be set after binding, and a null
                    // one makes the tap do nothing.
                    if(listener!=null){
                        listener.onSingerClick(singerLocal);
                    }
                }
            });
        }
    }
    
    private OnSingerClickListener listener;
    
    public void setOnSingerClickListener(OnSingerClickListener onItemClickListener){
        this.listener=onItemClickListener;
    }
    
    public interface OnSingerClickListener{
        void onSingerClick(SingerLocal songLocal);
    }
    
    
}
