/*
 * Shows a list of PhotoInfo as cells laid out four per row. The actual image loading is delegated
 * to the ImageLoadListener given at construction. A ViewHolder caches each cell's image view and
 * its original right padding, so padding changed for one position can be reset when the view is
 * reused. Every item reports itself as disabled, so cells cannot be clicked or selected.
 */
package com.zaltatro.fanxing.information.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.BaseListAdapter;
import com.zaltatro.fanxing.information.PhotoInfo;

import java.util.List;

public class PhotoListAdapter extends BaseListAdapter {
	/**
	 * Kept by reference, not copied; getCount and getPhoto read it directly, so it must be
	 * non-null.
	 */
	private List<PhotoInfo> photoList;
	private LayoutInflater inflater=null;
	private ImageLoader imageLoader;
	private ImageLoadListener listener;
	private Context context;
	/**
	 * Loaded once here and passed to every loadImage call; a cell is hidden if it is null.
	 */
	private Drawable defaultDrawable;
	
	public PhotoListAdapter(Context context,ImageLoader loader, List<PhotoInfo> photos,ImageLoadListener listener){
		this.context=context;
		this.photoList=photos;
		this.imageLoader=loader;
		this.listener=listener;
		defaultDrawable=this.context.getResources().getDrawable(R.drawable.fx_photo_list_default);
		inflater=LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return photoList.size();
	}

	@Override
	public Object getItem(int position) {
		return getPhoto(position);
	}
	
	public PhotoInfo getPhoto(int position){
		return photoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder =null;
		if(null==convertView){
			holder=new ViewHolder();
			convertView=inflater.inflate(R.layout.fx_photo_list_item, null);
			holder.imageView=(NetworkImageView) convertView.findViewById(R.id.photo_item_iv);
			holder.imageView.setDefaultImageResId(R.drawable.fx_photo_list_default);
			// Saved at inflate time, before this adapter changes any padding, so it is the
			// layout's own right padding.
			holder.baseRightPadding=convertView.getPaddingRight();
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		
		// Rows are laid out four per line. Every fourth item (index 3, 7, ...) gets extra right
		// padding. Every other position restores the original right padding so recycled views don't keep it.
		if(position%4==3){
			convertView.setPadding(convertView.getPaddingLeft(), convertView.getPaddingTop(), 
					context.getResources().getDimensionPixelSize(R.dimen.fx_livehall_item_top_padding_size),
					convertView.getPaddingBottom());
		}else{
			convertView.setPadding(convertView.getPaddingLeft(), convertView.getPaddingTop(),
					holder.baseRightPadding, convertView.getPaddingBottom());
		}
		
		// Runs after the right padding is set so it keeps that value. Only positions 0 to 3, the
		// first row, get top padding: position 2 gets it, while position 5 gets 0.
		convertView.setPadding(convertView.getPaddingLeft(), position<4?
				context.getResources().getDimensionPixelSize(R.dimen.fx_livehall_item_top_padding_size):0,
				convertView.getPaddingRight(),convertView.getPaddingBottom());
		
		PhotoInfo photoInfo = getPhoto(position);
		// A cell shows only when the photo, loader and default drawable all exist. Otherwise it is
		// hidden so a recycled view does not show an old image.
		if(null!=photoInfo&&null!=imageLoader&&null!=defaultDrawable){
			holder.imageView.setVisibility(View.VISIBLE);
			listener.loadImage(photoInfo.url, holder.imageView, defaultDrawable);
		}else{
			holder.imageView.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	static class ViewHolder{
		NetworkImageView imageView;
		int baseRightPadding;
	}

	public interface ImageLoadListener{
	    public void loadImage(String url,NetworkImageView imageView,Drawable defaultDrawable);
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Together with isEnabled this makes the grid display-only: no row is clickable or
		// selectable.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}
}
