/*
 * Shows an album's photos as a grid or list of rounded images and opens a full-screen pager when
 * one is tapped. When the item at position 0 has show type -1, it is drawn as a skin-tinted "add"
 * tile whose tap goes to the registered AddClickListener. Every other item loads its photo URL
 * through one ImageLoader that the adapter creates and owns. That loader is shared by all rows,
 * and releaseImages cancels its pending requests and clears its cache.
 */
package com.zaltatro.ktv.android.zone.adapter;

import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.dto.sing.player.AlbumInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.ItemListAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.zone.activity.AlbumViewPagerFragment;
import com.zaltatro.common.utils.NetworkUtils;

/**
 * Description: 相册/照片墙专辑adapter
 * 
 */
public class AlbumAdapter extends ItemListAdapter<AlbumInfo> {

	/**
	 * Created in the constructor and used by every row, so releaseImages can stop and clear all of
	 * the adapter's image work in one place.
	 */
	protected ImageLoader imageLoader;
	/**
	 * Host fragment: it supplies the context to the adapter and the loader, and starts the pager
	 * fragment when a photo is opened.
	 */
	protected KtvBaseFragment fragment;

	public AlbumAdapter(KtvBaseFragment fragment) {
		super(fragment.getActivity());
		this.fragment = fragment;
		imageLoader = new ImageLoader(this.fragment.getActivity(), "ktv_album");
	}

	@Override
	public int[] getFindViewByIDs(int positon) {
		return new int[] { R.id.ktv_album_item, };
	}

	@Override
	public View getLayout(LayoutInflater inflater, int position) {
		return inflater.inflate(R.layout.ktv_album_item, null);
	}

	@Override
	public void renderData(int position, View convertView, ViewHolder viewHolder) {
		// The log message's text differs from the class name and is kept as it stands.
		LogUtil.debug("AlbumMainAdapter load item " + position);
		AlbumInfo album = getItemT(position);
		if (album != null) {
			bindAlbumItem(position, viewHolder, album);
		}

	}

	/**
	 * 根据view填充数据
	 * 
	 * @param position
	 * @param viewHolder
	 * @param album
	 */
	private void bindAlbumItem(int position, ViewHolder viewHolder, AlbumInfo album) {

		NetworkImageView imgView = (NetworkImageView) viewHolder.getCachedView(
				R.id.ktv_album_item);
		
		// Corner radius of 5dp, converted to pixels for this screen density and used for both
		// corner axes.
		int rudis = NetworkUtils.dipToPx(mContext, 5.0F);

		imgView.setImageRoundRect(rudis,rudis);

		// 如果是添加，则使用图标
		if (album.getShowType() == -1 && position == 0) {
			
			//增加皮肤支持
			int normalColor = SkinManager.getInstance().getColor(SkinColor.NORMAL);
			// The tile's background takes the skin's normal colour and its add icon takes the
			// selected colour, so both follow the current skin.
			int selectColor = SkinManager.getInstance().getColor(SkinColor.SELECTED);
			
			ColorFilter normalColorFilter = SkinManager.getInstance().getColorFilter(normalColor);
			ColorFilter selectColorFilter = SkinManager.getInstance().getColorFilter(selectColor);
			
			// The background is read back after it is set because the filter must go on the
			// drawable the view actually holds.
			imgView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ktv_zone_photo_wall_more_selector));
			
			Drawable backgroundDrawable = imgView.getBackground();
			backgroundDrawable.setColorFilter(normalColorFilter);
			
			imgView.setScaleType(ImageView.ScaleType.CENTER);
			imgView.setDefaultImageResId(R.drawable.ktv_zone_photo_wall_add);
			// Passing a null URL means a recycled photo row no longer points at a photo. The add
			// icon is then set directly.
			imgView.setImageUrl(null, imageLoader);
			imgView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ktv_zone_photo_wall_add));
			
			//给添加图标设置ColorFilter
			Drawable addDrawable = imgView.getDrawable();
			addDrawable.setColorFilter(selectColorFilter);

			imgView.setClickable(true);
			imgView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (addClickListener != null) {
						addClickListener.onAddClick();
					}
				}
			});
		} else {
			// A photo row resets its scale type, default image and click listener, because a
			// recycled view may have been the add tile.
			imgView.setDefaultImageResId(R.drawable.icon_photo_image_default);

			imgView.setErrorImageResId(R.drawable.icon_photo_image_default);

			imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);

			imgView.setImageUrl(ImageUrlUtils.getImageUrl(album.getUrl()), imageLoader);

			imgView.setClickable(true);
			imgView.setOnClickListener(new AlbumClickListener(album, position));
		}
	}

	public class AlbumClickListener implements View.OnClickListener {

		AlbumInfo album;
		int position;

		public AlbumClickListener(AlbumInfo album, int position) {
			this.album = album;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			openAlbum(album, position);
		}
	}

	/**
	 * Sends the album's player id and the raw row position to AlbumViewPagerFragment. The position
	 * is not adjusted for the add tile.
	 */
	private void openAlbum(AlbumInfo album, int position) {
		Bundle bundle = new Bundle();
		bundle.putInt("play_id", album.getPlayerId());
		bundle.putInt("album_index", position);
		fragment.startFragment(AlbumViewPagerFragment.class, bundle);

	}

	/**
	 * 释放可能占用的内存
	 */
	public void releaseImages() {
		// Pending requests are cancelled before the cache is cleared, so no request still in
		// flight refills it.
		if (imageLoader != null) {
			// 取消所有未完成的请求
			imageLoader.cancelRequests();
			// 清理缓存
			imageLoader.clearCache();
		}
	}

	/**
	 * Stays null until setAddClickListener is called. Until then, taps on the add tile do nothing.
	 */
	private AddClickListener addClickListener;

	public void setAddClickListener(AddClickListener l) {
		this.addClickListener = l;
	}

	public static interface AddClickListener {
		public void onAddClick();
	}

}
