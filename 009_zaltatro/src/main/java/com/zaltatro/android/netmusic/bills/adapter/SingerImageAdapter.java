/*
 * Shows singers as image tiles with the singer's name. Each getView call tags the image view with
 * its URL and asks an AsyncImageLoader for the bitmap, using a cache path in the singer image
 * directory. A bitmap that is ready at once is shown directly. Otherwise the default singer icon
 * stays until the loader's callback finds the view carrying that URL in the parent and sets the
 * image. recycle releases the loader when the adapter is done.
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
import com.zaltatro.common.widget.BaseListAdapter;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.android.common.widget.AsyncImageLoader;
import com.zaltatro.android.common.widget.AsyncImageLoader.ImageLoadCallback;
import com.zaltatro.common.base.KGImageView;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.framework.netmusic.bills.entity.SingerInfo;

public class SingerImageAdapter extends BaseListAdapter<SingerInfo>{
	
	private Context context;
	private AsyncImageLoader imageLoader;
	private LayoutInflater inflater;
	private static String cacheDir = CommonConstants.SINGER_IMAGE_DIR;
	
	public SingerImageAdapter(Context ctx) {
		context = ctx;
		inflater=LayoutInflater.from(context);
		imageLoader = new AsyncImageLoader(context);
	}
	
	@Override
	public View getView(final int position, View convertView,final ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.singer_image_alpha, null);
			holder.imageView=(KGImageView)convertView.findViewById(R.id.singer_image);
			// The default and background images are set once per inflated cell, so rebinds change
			// only the foreground image.
			holder.imageView.setDefaultImageResource(R.drawable.kg_list_default_singer_icon);
			holder.imageView.setBackgroundResource(R.drawable.kg_list_default_singer_icon);
			holder.titleView = (TextView)convertView.findViewById(R.id.image_title_alpha);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		SingerInfo singer = (SingerInfo) getItem(position);
		String picUrl = singer.imgUrl==null ? "" : NetworkUtils.getImageUrl(context, singer.imgUrl, 4, false);
		// The tag must be set before loadBitmap because the callback finds its target view by this
		// URL. A recycled view rebound to another singer carries a different tag and is left
		// alone.
		holder.imageView.setTag(picUrl);
		
        if(!TextUtils.isEmpty(picUrl)) {	
            String fileName = StringUtils.getImageFileName(picUrl);
            
    		Bitmap bitmap = imageLoader.loadBitmap(picUrl, cacheDir + fileName,new ImageLoadCallback() {
				
				@Override
				public void onImageLoaded(Bitmap bitmap, String imgURL) {
					// the view may have been recycled; find it by its url tag
					KGImageView videoImageView = (KGImageView)parent.findViewWithTag(imgURL);
                    // Null when no view in the parent still holds this URL, for instance after the
                    // cell scrolled away or was rebound. In that case nothing is set.
                    if (videoImageView != null) {
                        videoImageView.setImageBitmap(bitmap);
                        SingerImageAdapter.this.onBitmapLoaded(videoImageView);
                    }
				}
			});
    		
    		// Null means no bitmap was returned now. The default icon is shown, and only the
    		// callback can replace it later.
    		if(bitmap==null){
    			holder.imageView.setImageResource(R.drawable.kg_list_default_singer_icon);
    		}	
    		else{
        		holder.imageView.setImageBitmap(bitmap);
				onBitmapLoaded(holder.imageView);
    		}
        } else {
        	holder.imageView.setImageResource(R.drawable.kg_list_default_singer_icon);
        }
		
        holder.titleView.setText(singer.singerName);
		
		return convertView;
	}
	
	/**
	 * Releases the async loader, and does nothing if there is none.
	 */
	public void recycle() {
		if (imageLoader!=null) {
			imageLoader.recycle();
		}
	}
	
	class ViewHolder {
		KGImageView imageView;
		TextView titleView;
	}
}
