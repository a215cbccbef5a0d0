/*
 * Fills grid cells from a list of SingerInfo. Each cell shows the singer's name, the intro text
 * and an avatar loaded through the image loader passed to the constructor. Cells reuse their child
 * views through a SingerHolder kept as the view tag. The BillType given at construction is only
 * stored and returned by getBillType.
 */
package com.zaltatro.android.netmusic.bills.adapter;

import com.zaltatro.common.volley.toolbox.ImageLoader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.common.widget.AbstractKGAdapter;
import com.zaltatro.android.netmusic.bills.BillType;
import com.zaltatro.common.base.KGImageView;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.framework.netmusic.bills.entity.SingerInfo;

public class SingerGridAdapter extends AbstractKGAdapter<SingerInfo> {
	private Context context;
	private BillType billType;
	private LayoutInflater inflater;
	private com.zaltatro.common.volley.toolbox.ImageLoader imageLoader;
	private static String cacheDir = CommonConstants.SINGER_IMAGE_DIR;
	
	/**
	 * getView uses the imageLoader passed in here, so the caller owns its cache and its pause and
	 * release.
	 */
	public SingerGridAdapter(Context context, BillType type, com.zaltatro.common.volley.toolbox.ImageLoader imageLoader) {
		this.context = context;
		this.inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.imageLoader=new com.zaltatro.common.volley.toolbox.ImageLoader(this.context,cacheDir);
		this.billType = type;
		this.imageLoader = imageLoader;
	}
	
	public BillType getBillType(){
	    return billType;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		SingerHolder holder;
		if (convertView==null) {
			holder=new SingerHolder();
			convertView=inflater.inflate(R.layout.singer_list_item_row, null);
			holder.nameText=(TextView)convertView.findViewById(R.id.singer_list_itemview_text1);
			holder.subtitleText=(TextView)convertView.findViewById(R.id.singer_list_itemview_text2);
			holder.coverImage=(KGImageView)convertView.findViewById(R.id.singer_list_itemview_img);
			// The default avatar is set once for each inflated cell.
			holder.coverImage.setDefaultImageResource(R.drawable.default_avatar);
			convertView.setTag(holder);
		}else {
			holder=(SingerHolder)convertView.getTag();
		}
		
		// This assumes getItem returns a value for every position the grid asks for. Unlike the
		// other adapters, it does not check items.
		SingerInfo bill=getItem(position);
		
		holder.nameText.setText(bill.singerName);
		holder.subtitleText.setText(bill.intro);
		
		// Avatar URLs use size argument 4. A null URL becomes an empty string, which is still
		// passed to displayImage, whereas MvAdapter and SingerAlbumAdapter skip the load for an
		// empty URL.
		String url = bill.imgUrl == null ? "" : NetworkUtils.getSizedImageUrl(context, bill.imgUrl, 4, false);
        try {
        	imageLoader.displayImage(url,holder.coverImage,context.getResources().getDrawable(R.drawable.default_avatar));
	    } catch (OutOfMemoryError e) {
		    e.printStackTrace();
	    }

		return convertView;
	}
	
	class SingerHolder{
		TextView nameText;
		TextView subtitleText;
		KGImageView coverImage;
	}

}
