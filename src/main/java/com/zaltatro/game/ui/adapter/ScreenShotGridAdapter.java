package com.zaltatro.game.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.game.R;
import com.zaltatro.game.entity.ScreenshotInfo;
import com.zaltatro.game.support.CommonUtils;
import com.zaltatro.game.support.NetworkUtils;
import com.zaltatro.game.support.StorageDirs;
import com.zaltatro.game.ui.dialog.BigScreenShotDialog;
import com.zaltatro.game.ui.widget.ReLoadImageView;

/**
 * Grid of screenshot thumbnails; tapping one opens the full-size dialog at that index.
 */
public class ScreenShotGridAdapter extends BaseListAdapter<ScreenshotInfo> {
	/**
	 * Padding in pixels applied on every side of each thumbnail.
	 */
	private int padding = 6;
	private View container;
	private ImageLoader imageLoader2;
	private Context context3;
	private int imageWidth;
	private int imageHeight;

	public ScreenShotGridAdapter(Context context, ViewGroup viewGroup,
			ImageLoader imageLoader) {
		super(context, viewGroup, imageLoader);
		context3 = context;
		imageLoader2 = imageLoader;
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public ScreenshotInfo getItem(int position) {
		return getScreenshot(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (this.container == null) {
			this.container = parent;
		}

		ReLoadImageView bannerImage;
		if (convertView == null) {
			bannerImage = new ReLoadImageView(context3);
		} else {
			// Recycled views are assumed to be ReLoadImageView, since this adapter creates no
			// other kind.
			bannerImage = (ReLoadImageView) convertView;
		}

		final ScreenshotInfo entity = items.get(position);

		// Until setImageSize gives both sizes as non-zero, the views keep their default layout
		// size.
		if (imageWidth != 0 && imageHeight != 0) {
			bannerImage.setLayoutParams(new AbsListView.LayoutParams(imageWidth, imageHeight));
		}
		
		bannerImage.setPadding(padding, padding, padding, padding);

		String imgUrl = items.get(position).getPicUrl();

		String key = imgUrl + "-" + position;
		String savePath = StorageDirs.getImageDir() + CommonUtils.getFileNameFromUrl(imgUrl);
		bannerImage.setTag(key);
		bannerImage.setOnTouch(true);

		bannerImage.setLoadInfo(key, imgUrl, savePath);
		bannerImage.setTag(R.id.gm_tag_game_detail_banner_imageview, entity);
		
		bannerImage.setOnClickWithoutReloadListener(new ReLoadImageView.OnClickWithoutReloadListener() {
			
			@Override
			public void onClick(View v) {

				 // When the network is not allowed, a refresh is requested instead of opening the
				 // dialog.
				 if (! NetworkUtils.isAllowed(v.getContext())) {
                     NetworkUtils.refreshNetwork(v.getContext());
                 }else{
                	 // The cast assumes the adapter was built with an Activity context; the dialog
                	 // receives the whole list and the tapped index.
                	 BigScreenShotDialog dialog=new BigScreenShotDialog((Activity) context3,items,position);
                	 dialog.show();
                	
                 }
				
			}
		});

		imageLoader2.loadImageWithDefault(imgUrl, bannerImage, context3.getResources().getDrawable(R.drawable.gm_img_default_second_icon));
		bannerImage.setScaleType(ImageView.ScaleType.CENTER);
		// The FIT_XY call comes last, so it overrides CENTER.
		bannerImage.setScaleType(ImageView.ScaleType.FIT_XY);
		
        return bannerImage;
	}
	
	public void setImageSize(int imageWidth, int imageHeight) {
		this.imageWidth = imageWidth;
		this.imageHeight = imageHeight;
	}
	
	public ScreenshotInfo getScreenshot(int position) {
		return items.get(position);
	}
}
