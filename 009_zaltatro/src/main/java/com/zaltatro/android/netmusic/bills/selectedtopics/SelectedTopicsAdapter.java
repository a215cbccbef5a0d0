/*
 * Binds each topic to a recycled list row that shows its image and name. getView fills a
 * ViewHolder once per inflated row, and for each position asks the shared GridImageLoader for the
 * sized image, showing the returned bitmap at once or a placeholder resource when none comes back.
 * The fragment pauses and resumes this loader through getImageLoader while the list scrolls, and
 * frees it through releaseImages when stopped.
 */
package com.zaltatro.android.netmusic.bills.selectedtopics;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.widget.BaseListAdapter;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.android.common.widget.GridImageLoader;
import com.zaltatro.common.base.KGImageView;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.StringUtils;

import java.util.ArrayList;

public class SelectedTopicsAdapter extends BaseListAdapter<SelectedTopicEntity> {
	private Context context;
	private LayoutInflater inflater;
	private ViewGroup parentView;
	private String imageKeyPrefix;
	private GridImageLoader imageLoader;

	public SelectedTopicsAdapter(Context context1) {
		// Starts with an empty list, so the adapter holds no topics before the fragment adds the
		// first page.
		dataList = new ArrayList<SelectedTopicEntity>(0);
		context = context1;
		imageLoader = new GridImageLoader(context, 100);
		inflater = (LayoutInflater) context.getSystemService("layout_inflater");
		imageKeyPrefix = CommonConstants.IMAGE_CACHE_DIR;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			parentView = parent;
			convertView = inflater.inflate(0x7f030383, null);
			holder = new ViewHolder();
			holder.image = (KGImageView) convertView.findViewById(0x7f090bfc);
			holder.icon = (ImageView) convertView.findViewById(0x7f090e35);
			holder.titleView = (TextView) convertView.findViewById(0x7f090bfd);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SelectedTopicEntity selecedTopic = (SelectedTopicEntity) getItem(position);
		if (selecedTopic != null) {
			String imageUrl = NetworkUtils.getSizedImageUrl(context,
					selecedTopic.getImageUrl(), 1, false);
			// Tags the image view with the sized URL it now wants, so a recycled row carries its
			// current topic's URL and not the previous one's.
			holder.image.setTag(imageUrl);
			// The cache key is the prefix plus a file name made from the raw, unsized URL, while
			// the load itself uses the sized URL.
			Bitmap cachedImage = imageLoader.loadImage(position, imageUrl,
					(new StringBuilder()).append(imageKeyPrefix)
							.append(StringUtils.urlToFileName(selecedTopic.getImageUrl()))
							.toString(), holder.image);
			if (cachedImage == null)
				holder.image.setImageResource(0x7f02075d);
			else
				holder.image.setImageBitmap(cachedImage);
			holder.titleView.setText(selecedTopic.getName());
		}
		return convertView;
	}

	public void releaseImages() {
		imageLoader.release();
	}

	static class ViewHolder {
		KGImageView image;
		ImageView icon;
		TextView titleView;
	}

	public GridImageLoader getImageLoader() {
		return imageLoader;
	}
}
