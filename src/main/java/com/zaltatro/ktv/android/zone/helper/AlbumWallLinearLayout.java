/*
 * Lays out a horizontal row of photo wall tiles from a list of PhotoWallEntity.
 * setPhotoWallEntityList copies the list and refreshViews rebuilds every child, inflating each
 * tile through createItemView. By photo type, a tile loads a remote image (type 1), shows a tinted
 * add icon (type 2) or shows only its text (type 3). Clicks go through PhotoClickHandler to the
 * AlbumItemClickListener set on the view. Call setImageLoader before setting the list, since type
 * 1 tiles read imageLoader when they are built.
 */
package com.zaltatro.ktv.android.zone.helper;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.zone.entity.PhotoWallEntity;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.common.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示相册墙的相册图片LinearLayout容器
 * 
 */
public class AlbumWallLinearLayout extends LinearLayout {
	private Context context;
	private List<PhotoWallEntity> photoWallEntities;
	private LayoutInflater inflater;
	/**
	 * Starts at 10, but init replaces it with 10 dip converted to pixels.
	 */
	private int cornerRadius = 10;

	private ImageLoader imageLoader;
	/**
	 * Item size and spacing are kept in dip and converted to pixels for each tile in refreshViews.
	 */
	private int itemWidth = 75;// dip
	private int itemHeight = 75;// dip

	private int itemSpacing = 7;// dp

	private int textColor;
	private int secondaryTextColor;
	private ColorFilter colorFilter;

	public AlbumWallLinearLayout(Context context) {
		super(context);
		init(context);
	}

	public AlbumWallLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.context = context;

		setOrientation(HORIZONTAL);

		inflater = LayoutInflater.from(context);
		cornerRadius = NetworkUtils.dip2px(this.context, 10.0F);

	}

	public void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}

	public void setPhotoWallEntityList(List<PhotoWallEntity> photoWallEntities) {
		// Copies into a new list, so later changes to the caller's list don't reach the tiles. An
		// input that ListUtils reports empty leaves the wall with no tiles.
		this.photoWallEntities = new ArrayList<PhotoWallEntity>();
		if (!ListUtils.isEmpty(photoWallEntities)) {
			this.photoWallEntities.addAll(photoWallEntities);
		}
		refreshViews();
	}
	
	/**
	 * Returns the internal copy, which is null until a list has been set.
	 */
	public List<PhotoWallEntity> getPhotoWallEntities(){
		return photoWallEntities;
	}

	public void refreshViews() {
		// Removes the old children first, so repeated calls don't stack tiles.
		removeAllViews();
		if (!ListUtils.isEmpty(photoWallEntities)) {
			final int size = photoWallEntities.size();
			for (int i = 0; i < size; i++) {
				final PhotoWallEntity photoWallEntity = photoWallEntities.get(i);
				// 每张照片用linearlayout包起来，里面就一张照片。
				final LinearLayout linearLayout = new LinearLayout(context);
				linearLayout.setOrientation(LinearLayout.HORIZONTAL);
				LayoutParams layoutParams = new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				linearLayout.setLayoutParams(layoutParams);
				addView(linearLayout, layoutParams);
				LayoutParams contentParams = new LayoutParams(
						NetworkUtils.dip2px(context, (float) itemWidth),
						NetworkUtils.dip2px(context, (float) itemHeight));
				// Only the gaps between tiles get spacing. With 3 tiles, the first two get a 7 dip
				// right margin and the last gets none, so the row is 3 × 75 + 2 × 7 = 239 dip
				// wide.
				if (i < size - 1) {
					// 不是最后一个view就设右边距
					contentParams.setMargins(0, 0, NetworkUtils.dip2px(context, (float) itemSpacing), 0);
				} else {
					contentParams.setMargins(0, 0, 0, 0);
				}
				final View item = createItemView(photoWallEntity);
				linearLayout.addView(item, contentParams);

			}
		}
	}

	/**
	 * 创建单张相册图片的view
	 */
	private View createItemView(PhotoWallEntity photoWallEntity) {
		final View view = inflater.inflate(
				R.layout.ktv_zone_photo_wall_item, null);
		final NetworkImageView imageView = (NetworkImageView) view
				.findViewById(R.id.ktv_zone_photo_wall_item_img);
		final TextView textView = (TextView) view
				.findViewById(R.id.ktv_zone_photo_wall_item_text);
		imageView.setImageRoundRect(cornerRadius, cornerRadius);// 圆角
		// A type other than 1, 2 or 3 gets only the rounded corners and the click handler.
		if (photoWallEntity.getPhotoType() == 1) {
			// 真实的图片， 使用fit_center
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView
					.setDefaultImageResId(R.drawable.icon_photo_image_default);
			imageView.setImageUrl(
					ImageUrlUtils.getImageUrl(photoWallEntity.getUrl()), imageLoader);
			textView.setVisibility(View.GONE);
		} else if (photoWallEntity.getPhotoType() == 2
				|| photoWallEntity.getPhotoType() == 3) {
			textColor = SkinManager.getInstance().getColor(SkinColor.PRIMARY_TEXT);
			secondaryTextColor = SkinManager.getInstance().getColor(SkinColor.SECONDARY_TEXT);
			colorFilter = SkinManager.getInstance().getColorFilter(textColor);
			// resId must name a drawable. Only an OutOfMemoryError is caught, so the tile is still
			// returned without its tinted background.
			try {
				imageView.setBackgroundDrawable(context.getResources().getDrawable(
										photoWallEntity.getResId()));
				Drawable d = imageView.getBackground();
				d.setColorFilter(colorFilter);

			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}

			if (photoWallEntity.getPhotoType() == 2) {
				// 添加照片,使用center显示原图
				imageView.setDefaultImageResId(R.drawable.ktv_zone_photo_wall_add);
				// Sets the add icon directly and tints it with the skin's primary text color,
				// centred at its own size.
				imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ktv_zone_photo_wall_add));
				imageView.setScaleType(ImageView.ScaleType.CENTER);
				Drawable d = imageView.getDrawable();
				d.setColorFilter(colorFilter);
				imageView.setImageDrawable(d);
				imageView.invalidate();
				textView.setVisibility(View.GONE);
			}
			
			if(photoWallEntity.getPhotoType() == 3 ){
				// 只显示文字
				imageView.setImageDrawable(null);
				textView.setVisibility(View.VISIBLE);
				
			}
		}
		imageView.setClickable(true);
		// Each tile carries its own entity, so a click reports the tile that was touched.
		imageView.setOnClickListener(new PhotoClickHandler(photoWallEntity));

		return view;
	}

	private class PhotoClickHandler implements OnClickListener {
		private PhotoWallEntity entity;

		private PhotoClickHandler(PhotoWallEntity e) {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
			entity = e;
		}

		@Override
		public void onClick(View v) {
			LogUtil.logWithTag("AlbumWallLinearLayout", "photoType:" + entity.getPhotoType() + " url:" + entity.getUrl());
			// Without a listener, a click is only logged.
			if(itemClickListener != null){
				itemClickListener.onClick(entity);
			}
		}
	}
	
	private AlbumItemClickListener itemClickListener;
	public void setOnItemAlbumClickListener(AlbumItemClickListener listener){
		this.itemClickListener = listener;
	}
	
	public interface AlbumItemClickListener{
		
		public void onClick(PhotoWallEntity entity);
		
	}

}
