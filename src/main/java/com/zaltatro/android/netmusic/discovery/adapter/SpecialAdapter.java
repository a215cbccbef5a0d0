/*
 * A list adapter for playlist rows. Each row shows a cover, the playlist name, and either a
 * compact play count with a play icon or an editor-pick label. Views are recycled through a holder
 * stored in the row's tag, and the row position is stored in the tap targets' tags so that two
 * shared listeners can look the item up. The adapter owns an ImageLoader, or takes one through the
 * three-argument constructor; pause, resume and destroy pass through to it. It also implements
 * SongRequestor's song callbacks, with empty bodies.
 */
package com.zaltatro.android.netmusic.discovery.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.netmusic.discovery.entity.SpecialItem;
import com.zaltatro.common.base.KGImageView;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.framework.netmusic.songrequest.SongRequestor;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class SpecialAdapter extends com.zaltatro.common.widget.AbstractKGAdapter<SpecialItem> implements SongRequestor.SongDataCallback {
    private Context context;
    
    private ImageLoader imageLoader;
    private LayoutInflater inflater;
    private OnSpecialClickListener listener;
    
    /**
     * Static, so every instance shares one cover cache directory.
     */
    private static String cacheDir = CommonConstants.SPECIAL_IMAGE_CACHE_DIR;
    
    /**
     * The default of zero turns the editor-pick label off.
     */
    private int vipCount;

    /** The number of playlists that a page of the list loads. */
    private int pageSize;

    /** The order the list was asked in (hot or new). */
    private int sortType;
    
    public interface OnSpecialClickListener{
        void onItemClick(View view, SpecialItem item);
        void onItemMoreClick(SpecialItem item);
    }
    
    /**
     * The listener must not be null, because both click handlers call it unchecked.
     */
    public SpecialAdapter(Context context, OnSpecialClickListener listener) {
        super();
        this.context = context;
        this.listener = listener;
        
        // This loader is created even when the three-argument constructor replaces it straight
        // away.
        this.imageLoader = new ImageLoader(context, cacheDir);
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    /**
     * Holds one row's views so recycled rows skip findViewById.
     */
    private class SpecialViewHolder{
        public KGImageView cover;
        public TextView title;
        public TextView subtitle;
        public ImageView playIcon;
        public View moreArea;
        public ImageButton moreButton;
        
        public SpecialViewHolder(View parentView) {
            cover = (KGImageView) parentView.findViewById(R.id.item_cover);
            title = (TextView) parentView.findViewById(R.id.item_title);
            subtitle = (TextView) parentView.findViewById(R.id.item_play_count);
            playIcon = (ImageView) parentView.findViewById(R.id.item_play_icon);
            moreArea = parentView.findViewById(R.id.item_cover_more_area);
            moreButton = (ImageButton) parentView.findViewById(R.id.item_special_more);
            
            parentView.setTag(this);
        }
    }
    
    /**
     * 更多按钮点击事件
     */
    private OnClickListener coverClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reads the position that getView stored in the tag. Attached to the more button, yet
            // it reports onItemClick.
            Object tagertObject = v.getTag();
            if(tagertObject instanceof Integer){
                int position = (Integer)tagertObject;
                SpecialItem item = getItem(position);
                if(item != null){
                    listener.onItemClick(v, item);
                }
            }
        }
    };
    
    /**
     * 更多区域点击事件
     */
    private OnClickListener moreClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Attached to the more area, and reports onItemMoreClick for the item at the stored
            // position.
            Object tagertObject = v.getTag();
            if(tagertObject instanceof Integer){
                int position = (Integer)tagertObject;
                SpecialItem item = getItem(position);
                if(item != null){
                    listener.onItemMoreClick(item);
                }
            }
        }
    };
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SpecialViewHolder holder = null;
        if(convertView != null){
            Object tagertObject = convertView.getTag();
            // A convertView is reused only if its tag is a SpecialViewHolder. Otherwise a fresh
            // row is inflated.
            if(tagertObject instanceof SpecialViewHolder){
                holder = (SpecialViewHolder)tagertObject; 
            }
        }
        
        if(holder == null){
            convertView = inflater.inflate(R.layout.common_kg_item_card_special, null);
            holder = new SpecialViewHolder(convertView);
        }

        SpecialItem item = getItem(position);
        // A null item returns the row unbound, keeping any recycled content.
        if(item != null){
            
            String coverUrl = null;
            // An empty image URL leaves coverUrl null before it is passed to loadImage.
            if(!TextUtils.isEmpty(item.imgUrl)){
                coverUrl = NetworkUtils.formatImageUrl(context, item.imgUrl, 1, false);
            }
            
            try {
                // An OutOfMemoryError during loading is swallowed.
                if (imageLoader != null) {
                    imageLoader.loadImage(coverUrl, holder.cover, context.getResources().getDrawable(R.drawable.common_image_default_style3));
                }
            } catch (OutOfMemoryError e) {
            }
            
            if(!TextUtils.isEmpty(item.specialName)){
                holder.title.setText(item.specialName);
            } else {
                holder.title.setText("");
            }
            
            // 前 vipCount 个且播放数不足 1000 时显示"编辑推荐"
            if(vipCount > 0 && position < vipCount && item.playCount <1000){
                holder.subtitle.setText("编辑推荐");
                // The icon is hidden here and made visible again in the other branch, so a
                // recycled row always matches its current item.
                holder.playIcon.setVisibility(View.GONE);
            }else{
                holder.subtitle.setText(formatCount(item.playCount));	
                holder.playIcon.setVisibility(View.VISIBLE);
            }

            
            // Tags are rewritten on every bind, so recycled rows report their current position.
            holder.moreButton.setTag(position);
            holder.moreButton.setOnClickListener(coverClickListener);
            
            holder.moreArea.setTag(position);
            holder.moreArea.setOnClickListener(moreClickListener);
        }
        
        return convertView;
    }
    
    /**
     * Counts from 0 to 9999 print as they are. Larger counts are divided by 10000, cut to one
     * decimal by rounding down, and suffixed with 万: 123456 gives "12.3万", and 10000 gives "1万"
     * because "#" drops a trailing zero. Negative counts also take the second branch.
     */
    private String formatCount(int count){
    	LogUtil.d("testNum",count + "");
        String value = "";
        if (count < 10000 && count >= 0) {
            value = String.valueOf(count);
        } else {
        	DecimalFormat df = new DecimalFormat("#.#"); 
        	df.setRoundingMode(RoundingMode.DOWN);
            value = df.format(count / 10000.0) + "\u4e07";
        }
        LogUtil.d("testNum", value);
        return value;
    }
        
    /**
     * Releases whichever loader the adapter holds, including one passed in by the three-argument
     * constructor. That constructor's caller therefore gives up ownership of its loader.
     */
    public void destroy(){
        if (imageLoader != null) {
            imageLoader.cancelAll();
            imageLoader.release();
        }
    }
    
    public void pause() {
        if (imageLoader != null) {
            imageLoader.pause();
        }
    }
    
    /** With the page's own image loader in place of the adapter's. */
    public SpecialAdapter(Context context, OnSpecialClickListener listener, ImageLoader imageLoader) {
        // Delegating first sets context, listener and inflater. The loader built there is released
        // before the caller's replaces it. A null argument leaves no loader, and every loader call
        // then skips.
        this(context, listener);
        if (this.imageLoader != null) {
            this.imageLoader.release();
        }
        this.imageLoader = imageLoader;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public void resume() {
        if (imageLoader != null) {
            imageLoader.resume();
        }
    }
    
    public ImageLoader getImageLoader() {
        return imageLoader;
    }

	@Override
	public void onGetSongDataComplete(KGSong[] songs) {}

	@Override
	public void onGetRadioSongDataComplete(KGSong[] songs, int fmId, int fmType) {}
    
	/**
	 * Read on every getView, so the list has to be refreshed before the new count shows.
	 */
	public void setVipCount(int vipCount){
		this.vipCount = vipCount;
	}
}
