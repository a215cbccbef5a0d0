/*
 * Shows photos as NetworkImageView cells laid out in rows of four, reusing inflated cells through
 * a view holder. The list passed to the constructor is kept by reference and backs getCount,
 * getItem and getView. Every row reports itself disabled.
 */
package com.zaltatro.fanxing.information.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.ListDataAdapter;
import com.zaltatro.fanxing.information.PhotoInfoEntity;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.ImageUrlBuilder;

import java.util.List;

public class PhotoListAdapter extends ListDataAdapter{
	
	private Context context;

	/**
	 * Must be non-null, because getCount and getPhoto read it directly. A null entry is allowed
	 * and hides that cell's image.
	 */
	private List<PhotoInfoEntity> photos;
	
	private LayoutInflater inflater= null;
	
	public PhotoListAdapter(Context mContext,List<PhotoInfoEntity> photoList){
		this.context=mContext;
		this.photos=photoList;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A holder is created once per inflated view and kept in its tag, so recycled views skip
		// findViewById.
		PhotoViewHolder holder = null;
		if(view==null){
			holder = new PhotoViewHolder();
			view = inflater.inflate(R.layout.fx_photo_list_item, null);
			holder.imageView = (NetworkImageView) view.findViewById(R.id.photo_item_iv);
			holder.imageView.setDefaultImageResId(R.drawable.fx_photo_item_bg_default);
			view.setTag(holder);
		}else{
			holder = (PhotoViewHolder) view.getTag();
		}
		// Every fourth column, positions 3, 7, 11 and so on, gets the top-padding dimension as its
		// right padding; other columns are reset to 0 so recycled views do not keep it.
		if ((position % 4) == 3) {
			view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), 
					context.getResources().getDimensionPixelSize(R.dimen.fx_livehall_item_top_padding_size), view.getPaddingBottom());
		} else {
			view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), 0, view.getPaddingBottom());
		}
		
		// Only positions 0 to 3, the first row of four, get top padding. For example, position 2
		// gets the dimension and position 5 gets 0.
		int paddingTop = 0;
		if(position<4){
			paddingTop = context.getResources().getDimensionPixelSize(R.dimen.fx_livehall_item_top_padding_size);
		}
		// getPaddingRight returns the value set just above, so the column's right padding is kept.
		view.setPadding(view.getPaddingLeft(), paddingTop, view.getPaddingRight(), view.getPaddingBottom());
		
		PhotoInfoEntity model = getPhoto(position);
		if(model!=null){
			holder.imageView.setVisibility(View.VISIBLE);
			// The default image is set again on every bind, together with the new URL.
			holder.imageView.setDefaultImageResId(R.drawable.fx_photo_item_bg_default);
			holder.imageView.setImageUrl(ImageUrlBuilder.buildUrl(model.url), ImageLoadController.getImageLoader());
		}else{
			holder.imageView.setVisibility(View.GONE);
		}
		return view;
	}

	@Override
	public int getCount() {
		
		return photos.size();
	}

	@Override
	public Object getItem(int position) {
		return getPhoto(position);
	}
	
	public PhotoInfoEntity getPhoto(int position){
		return photos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows its slot rather than its photo when the
		// list changes.
		return position;
	}
	
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}
	
	/**
	 * Every position is disabled, so rows do not respond to item clicks or selection.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}
	
	static class PhotoViewHolder{
		NetworkImageView imageView;
	}

}
