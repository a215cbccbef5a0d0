/*
 * Binds each topic to a list row that shows only its cover image, reusing row views through a
 * holder kept in the view's tag. One image loader, built on the shared cache directory with
 * fade-in enabled, serves all rows. The fragment pauses and resumes that loader from scroll speed
 * and calls releaseImages when it stops.
 */
package com.zaltatro.android.netmusic.bills.selectedtopics;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.android.R;
import com.zaltatro.common.widget.AbstractKGAdapter;
import com.zaltatro.common.base.KGImageView;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;

import java.util.ArrayList;

public class TopicsAdapter extends AbstractKGAdapter<SelectedTopicEntity>{
	
    private Context context;
    private LayoutInflater inflater;
    private String imageDir;
    private ImageLoader imageLoader;

    public TopicsAdapter(Context context) {
		mDatas = new ArrayList<SelectedTopicEntity>(0);
		this.context = context;
		inflater = (LayoutInflater) this.context
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageDir = CommonConstants.IMAGE_CACHE_DIR;
		imageLoader = new ImageLoader(context, imageDir);
		imageLoader.setFadeInEnabled(true);
    }
    
    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder holder;
		// A new row is inflated only when there is none to recycle; a recycled row already carries
		// its holder in its tag.
		if (convertView == null) {
		    convertView = inflater.inflate(R.layout.kg_lable_item, null);
		    holder = new ViewHolder();
		    holder.cover = (KGImageView) convertView
			    .findViewById(R.id.label_imageview);
		    convertView.setTag(holder);
		} else {
		    holder = (ViewHolder) convertView.getTag();
		}
		SelectedTopicEntity selecedTopic = getItem(position);
		if (selecedTopic != null) {
			String imageUrl = NetworkUtils.formatImageUrl(context,
				selecedTopic.getImageUrl(), 1, false);
			// The cover's tag is set to the current URL before the image is requested, replacing
			// any URL left from the row's previous item.
			holder.cover.setTag(imageUrl);
			if (imageLoader != null) {
			    imageLoader.displayImage(imageUrl,
				    holder.cover, context.getResources().getDrawable(R.drawable.kg_label_default_bg));
			}
		}
		return convertView;
    }
    
    static class ViewHolder {
    	KGImageView cover;
    }

    public void releaseImages() {
		// Called from the fragment's stop; the loader is paused first, then released.
		imageLoader.pause();
		imageLoader.release();
    }
    
    /**
     * 获得Imageloader cache实例，以便Fragment进行相应的处理
     */
    public ImageLoader getImageLoader() {
	return imageLoader;
    }
}
