/*
 * Feeds a four-column photo grid from a list of PhotoInfoEntity. getView inflates or reuses an
 * item view, sets its padding by grid position and loads the entity's url into a NetworkImageView
 * through the shared image loader. Items report as disabled, so cells give no click response. The
 * list given to the constructor is held as is, so getCount and getPhoto read whatever it holds
 * when called.
 */
package com.zaltatro.fanxing.information.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.BaseListAdapter;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.information.PhotoInfoEntity;

import java.util.List;

public class PhotoGridAdapter extends BaseListAdapter  {
	
	private Context context;
	private List<PhotoInfoEntity> photos;
	private LayoutInflater inflater = null;
	
    /**
     * The context is kept because getView reads padding dimensions from its resources on every
     * bind.
     */
    public PhotoGridAdapter(Context context, List<PhotoInfoEntity> photoList) {
    	this.context  = context;
        photos = photoList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Object getItem(int position) {
        return getPhoto(position);
    }
	
    public PhotoInfoEntity getPhoto(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift if the list order changes.
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
    	//不可响应onclick事件
    	return false;
    }
    
    /*
     * 所有的item的Enabled为false
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }
    /**
     * 获取列表项视图
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

    	ViewHolder holder;
	    if(convertView==null){
	    	holder = new ViewHolder();
	        convertView = inflater.inflate(R.layout.fx_photo_list_item, null);
	        holder.image = (NetworkImageView) convertView.findViewById(R.id.photo_item_iv);
	        holder.image.setDefaultImageResId(R.drawable.fx_photo_list_default);
	        // Records the layout's own right padding before any change, so reused views can get it
	        // back; reading it later would pick up the edge padding set for column 3.
	        holder.paddingRight = convertView.getPaddingRight();
	        convertView.setTag(holder);
	    }else{
	    	holder = (ViewHolder)convertView.getTag(); 
	    }
    	
        // Column index 3, the last of each row of 4, gets right padding so it lines up with the
        // edge. Other columns get back the right padding the view had when it was inflated.
        if( position%4 == 3 ){//水平条目数n=4:每行最后第n个对齐到边缘
        	convertView.setPadding(convertView.getPaddingLeft(), convertView.getPaddingTop(), context.getResources().getDimensionPixelSize(R.dimen.fx_livehall_item_top_padding_size), convertView.getPaddingBottom());
        }else{
        	convertView.setPadding(convertView.getPaddingLeft(), convertView.getPaddingTop(), holder.paddingRight, convertView.getPaddingBottom());
        }
        // Rows after the first get top padding 0, which also clears first-row padding left on a
        // reused view; e.g. position 5 gets 0, position 2 gets the dimension.
        int padding = 0;
        if(position < 4){ //第一行顶上边做外边距填充
        	padding =  context.getResources().getDimensionPixelSize(R.dimen.fx_livehall_item_top_padding_size);
        }
        
        convertView.setPadding(convertView.getPaddingLeft(), padding, convertView.getPaddingRight(), convertView.getPaddingBottom());
        
    	PhotoInfoEntity entity = getPhoto(position);
    	// A null entry keeps its grid cell but hides the image.
    	if(entity!=null){
    		holder.image.setVisibility(View.VISIBLE); 
    		holder.image.setDefaultImageResId(R.drawable.fx_photo_list_default);
    		holder.image.setImageUrl(entity.url,ImageLoadController.getImageLoader());
    	}else{
    		holder.image.setVisibility(View.GONE);
    	}
    	
        return convertView;
    }
    
    /**
     * Stored as the view's tag so reused views skip the findViewById lookup.
     */
    static class ViewHolder{
    	NetworkImageView image;
    	int paddingRight;

    	ViewHolder() {
    		System.out.println(Hack.class);
    	}
    }
}
