/*
 * A list adapter for album rows. Each row shows a cover, the album name, the singer, and a
 * formatted publish time. It also has two tap targets that report that row's album to an
 * OnAlbumClickListener. Rows are recycled through a holder stored in the view's tag, and each bind
 * writes the row's position into the tap targets' tags so that two shared listeners can look the
 * album up. The adapter creates its own ImageLoader; pause, resume and destroy pass straight
 * through to it.
 */
package com.zaltatro.android.netmusic.discovery.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.mv.util.PublishTimeFormatter;
import com.zaltatro.common.base.KGImageView;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.framework.netmusic.bills.entity.SingerAlbum;

/**
 * 专辑列表适配器
 */
public class SingerAlbumAdapter extends com.zaltatro.common.widget.AbstractKGAdapter<SingerAlbum> {
    private Context context;
    
    private ImageLoader imageLoader;
    private LayoutInflater inflater;
    private OnAlbumClickListener listener;
    
    /**
     * Static, so every instance caches covers in the same directory.
     */
    private static String cacheDir = CommonConstants.SINGER_ALBUM_IMAGE_CACHE_DIR;
    
    public interface OnAlbumClickListener{
    	void onItemClick(View view, SingerAlbum item);
    	void onItemMoreClick(SingerAlbum item);
    }
    
    /**
     * The listener must not be null, because both click handlers call it without checking.
     */
    public SingerAlbumAdapter(Context context, OnAlbumClickListener listener) {
    	super();
    	this.context = context;
    	this.listener = listener;
    	
    	// Each adapter builds its own loader, which only destroy cancels and releases.
    	this.imageLoader = new ImageLoader(context, cacheDir);
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    /**
     * Holds one row's views so getView can skip findViewById on recycled rows.
     */
    private class AlbumViewHolder{
        public KGImageView cover;
        public TextView title;
        public TextView singer;
        public TextView date;
        public View moreArea;
        public ImageButton moreButton;
        
        public AlbumViewHolder(View parentView) {
            cover = (KGImageView) parentView.findViewById(R.id.item_cover);
            title = (TextView) parentView.findViewById(R.id.item_title);
            singer = (TextView) parentView.findViewById(R.id.item_subtitle);
            date = (TextView) parentView.findViewById(R.id.item_time);
            moreArea = parentView.findViewById(R.id.item_cover_more_area);
            moreButton = (ImageButton) parentView.findViewById(R.id.item_cover_more);
            
            // Storing itself in the tag is what lets getView recognize a recycled row.
            parentView.setTag(this);
        }
    }
    
    /**
     * 更多按钮点击事件
     */
    private OnClickListener coverClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Reads the position that getView stored in the tag; any non-Integer tag is ignored.
			// This listener is attached to the more button, yet it reports onItemClick.
			Object tagertObject = v.getTag();
			if(tagertObject instanceof Integer){
				int position = (Integer)tagertObject;
				SingerAlbum item = getItem(position);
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
			// Attached to the more area, and reports onItemMoreClick for the album at the stored
			// position.
			Object tagertObject = v.getTag();
			if(tagertObject instanceof Integer){
				int position = (Integer)tagertObject;
				SingerAlbum item = getItem(position);
				if(item != null){
					listener.onItemMoreClick(item);
				}
			}
		}
	};
    
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        // A convertView is reused only if its tag is an AlbumViewHolder. Anything else gets a
        // fresh layout inflated.
        AlbumViewHolder holder = null;
        if(convertView != null){
            Object tagertObject = convertView.getTag();
            if(tagertObject instanceof AlbumViewHolder){
                holder = (AlbumViewHolder)tagertObject; 
            }
        }
        
        if(holder == null){
            convertView = inflater.inflate(R.layout.common_kg_item_card_mv, null);
            holder = new AlbumViewHolder(convertView);
        }

        SingerAlbum item = getItem(position);
        // A null item returns the row unbound, so a recycled row keeps its old content and tags.
        if(item != null){
            
            String coverUrl = null;
            // An empty image URL passes null to loadImage, along with the default drawable.
            if(!TextUtils.isEmpty(item.getImgUrl())){
                coverUrl = NetworkUtils.formatImageUrl(context, item.getImgUrl(), 1, false);
            }
            
            try {
                // An OutOfMemoryError during loading is swallowed, and the row is still shown with
                // its text.
                if (imageLoader != null) {
                	imageLoader.loadImage(coverUrl, holder.cover, context.getResources().getDrawable(R.drawable.common_image_default_style3));
                }
            } catch (OutOfMemoryError e) {
            }
            
            // Empty fields clear the text view, else a recycled row kept the previous album's
            // name, singer or date.
            if(!TextUtils.isEmpty(item.getAlbumName())){
            	holder.title.setText(item.getAlbumName());
            } else {
            	holder.title.setText("");
            }
            
            if(!TextUtils.isEmpty(item.getSingerName())){
            	holder.singer.setText(item.getSingerName());
            } else {
            	holder.singer.setText("");
            }
            
            if(!TextUtils.isEmpty(item.getPublishTime())){
            	// The pattern describes how the stored publish time is read before
            	// PublishTimeFormatter reformats it.
            	holder.date.setText(PublishTimeFormatter.getInstance().formatPublishTime(item.getPublishTime(), "yyyy-MM-dd HH:mm:ss"));
            } else {
            	holder.date.setText("");
            }
            
            // Tags are rewritten on every bind, so a recycled row reports its new position rather
            // than the one it was created for.
            holder.moreButton.setTag(position);
            holder.moreButton.setOnClickListener(coverClickListener);
            
            holder.moreArea.setTag(position);
            holder.moreArea.setOnClickListener(moreClickListener);
        }
        
        return convertView;
    }
		
    /**
     * Cancels pending loads, then releases the loader. The field is not cleared, so pause and
     * resume still reach the released loader afterwards.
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
    
    public void resume() {
    	if (imageLoader != null) {
    		imageLoader.resume();
    	}
    }
    
    /**
     * Exposes the adapter's loader, for example so the caller can drive it directly.
     */
    public ImageLoader getImageLoader() {
    	return imageLoader;
    }
}
