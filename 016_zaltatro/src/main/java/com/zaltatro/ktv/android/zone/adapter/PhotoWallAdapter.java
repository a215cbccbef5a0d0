/*
 * Feeds a photo wall where each PhotoEntity's type decides how a cell looks and what a tap opens.
 * Type 1 loads a network photo and opens AlbumViewPagerFragment at that photo; type 2 draws a
 * local resource as an upload tile and opens AlbumMainFragment with the upload menu; type 3 draws
 * a resource tile with its caption and opens AlbumMainFragment. All images share one corner
 * radius, and every tap passes sex in its bundle.
 */
package com.zaltatro.ktv.android.zone.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.BaseItemAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.HeadImageLoader;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.zone.activity.AlbumMainFragment;
import com.zaltatro.ktv.android.zone.activity.AlbumViewPagerFragment;
import com.zaltatro.ktv.android.zone.entity.PhotoEntity;
import com.zaltatro.common.utils.NetworkUtils;

/**
 * 相册墙适配器(用于展示列表)
 */
public class PhotoWallAdapter extends BaseItemAdapter<PhotoEntity> {
	private ImageLoader imageLoader;
	private Context context;
	private KtvBaseFragment fragment;
	private int cornerRadius;
	private int playerId;
	private int sex;

	public PhotoWallAdapter(KtvBaseFragment fragment, ImageLoader imageLoader, int playerId, int sex) {
		super(fragment.getActivity());
		this.context = fragment.getActivity();
		this.fragment = fragment;
		this.imageLoader = imageLoader;
		this.playerId = playerId ;
		this.sex = sex ;
		// The radius is 10 dp converted to pixels once, and serves both the network image and the
		// drawn resource bitmaps.
		cornerRadius = NetworkUtils.dip2px(context, 10.0F);
	}

	@Override
	public int[] getViewIds(int position) {
		// The two child ids that bindItemView fetches through viewHolder.findView.
		return new int[] { R.id.ktv_zone_photo_wall_item_img, R.id.ktv_zone_photo_wall_item_text};
	}

	@Override
	public View createItemView(LayoutInflater inflater, int position) {
		return inflater.inflate(R.layout.ktv_zone_photo_wall_item, null);
	}

	@Override
	public void bindItemView(int position, View convertView, ViewHolder viewHolder) {
		PhotoEntity entity = getItemAt(position);

		NetworkImageView imageView = (NetworkImageView) viewHolder.findView(R.id.ktv_zone_photo_wall_item_img);
		TextView textView = (TextView) viewHolder.findView(R.id.ktv_zone_photo_wall_item_text);

		imageView.setImageRoundRect(cornerRadius, cornerRadius);
		if (entity.getType() == 1) {
			// Clears any background left on this recycled view by an earlier type 2 or 3 binding.
			imageView.setBackgroundDrawable(null);
			imageView.setDefaultImageResId(R.drawable.ktv_zone_photo_wall_default);
			imageView.setImageUrl(ImageUrlUtils.getImageUrl(entity.getUrl()), imageLoader);
			textView.setVisibility(View.GONE);
		} else if (entity.getType() == 2 || entity.getType() == 3) {//2，上传照片 3，查看更多照片
			// Drops the default image and any URL so nothing from a previous network binding shows
			// on this local tile.
			imageView.setDefaultImageResId(0);
			imageView.setImageUrl(null, imageLoader);
			try {
				Drawable drawable = context.getResources().getDrawable(entity.getResId());
				Bitmap originBitmap = HeadImageLoader.drawableToBitmap(drawable);
				Bitmap cornerBitmap = HeadImageLoader.getRoundCornerBitmap(originBitmap, cornerRadius);
				//回收
				if (originBitmap != null && !originBitmap.isRecycled()) {
					originBitmap.recycle();
				}
				imageView.setBackgroundDrawable(HeadImageLoader.bitmapToDrawable(cornerBitmap));
				imageView.setImageDrawable(HeadImageLoader.bitmapToDrawable(cornerBitmap));
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
			// The caption is hidden first and shown only for type 3, so a recycled cell does not
			// carry it over.
			textView.setVisibility(View.GONE);
			if (entity.getType() == 3) { //3，查看更多照片，显示文字
				textView.setVisibility(View.VISIBLE);
			}
		}
		imageView.setClickable(true);
		imageView.setOnClickListener(new PhotoClickListener(entity));
	}

	/** 相片列表，点击监听*/
	private class PhotoClickListener implements View.OnClickListener {
		private PhotoEntity entity;

		private PhotoClickListener(PhotoEntity entity) {
			this.entity = entity;
		}

		@Override
		public void onClick(View v) {
			LogUtil.d("PhotoWallGirdViewAdapter", "photoType:" + entity.getType()
					+ " url:" + entity.getUrl());
			Bundle args = new Bundle();
			args.putInt("sex", sex);

			// Photo taps send the entity's own player id and album index; types 2 and 3 send the
			// adapter's playerId instead.
			if (entity.getType() == 1) {//大图
				args.putInt("play_id", entity.getPlayerId());
				args.putInt("album_index", entity.getAlbumIndex()) ;
				args.putBoolean("need_finish", true) ;
				fragment.startFragment(AlbumViewPagerFragment.class, args);
			} else if (entity.getType() == 2) {//添加照片
				args.putInt("play_id", playerId);
				args.putBoolean("show_upload_menu", true);
				fragment.startFragment(AlbumMainFragment.class, args);
			} else if(entity.getType() == 3){	//查看更多
				args.putInt("play_id", playerId);
				fragment.startFragment(AlbumMainFragment.class, args);
			}
		}
	}

	/**
	 * Affects only taps after the call, since sex is read when a tap builds its bundle.
	 */
	public void setSex(int sex){
		this.sex = sex ;
	}

}
