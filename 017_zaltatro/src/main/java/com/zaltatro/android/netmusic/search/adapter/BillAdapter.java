/*
 * Binds a list in which each row shows two bill cells side by side, so each list item is a Bill
 * array holding one pair. getView inflates the two-cell layout only for a new row and stores both
 * cells' holders as the row's tag. It then fills each slot with its title, a shortened play count
 * and a cover, or hides the slot when its bill is null. Covers load through one ImageLoader built
 * on the bill image cache directory. release cancels and destroys that loader, and getImageLoader
 * hands out the same instance.
 */
package com.zaltatro.android.netmusic.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.netmusic.bills.classfication.model.Bill;
import com.zaltatro.common.base.KGImageView;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.widget.BaseListAdapter;

public class BillAdapter extends BaseListAdapter<Bill[]> {

	private Context context;
	private ImageLoader imageLoader;
	private String imageCacheDir = CommonConstants.BILL_IMAGE_CACHE_DIR;
	private View.OnClickListener clickListener;
	
	public BillAdapter(Context context,View.OnClickListener clickListener){
		this.context = context;
		imageLoader = new ImageLoader(context, imageCacheDir);
		this.clickListener = clickListener;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Replaced by the tagged array when the row is recycled, so these two slots are only
		// filled for a newly inflated row.
		BillHolder[] holder = new BillHolder[2];
		if(convertView==null){
			convertView = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.main_hotbill_item_layout, null);
			holder[0] = new BillHolder();
			holder[0].container = convertView.findViewById(R.id.hot_bill_item_layout);
			// Both cells share the caller's listener, which can tell which bill was tapped from
			// the container's tag set during binding.
			holder[0].container.setOnClickListener(clickListener);	
			holder[0].cover = (KGImageView) convertView.findViewById(R.id.cover);
			holder[0].cover.setDefaultImageResource(R.drawable.my_music_default);
			holder[0].title = (TextView) convertView.findViewById(R.id.title);
			holder[0].subtitle = (TextView) convertView.findViewById(R.id.subtitle);
			
			holder[1] = new BillHolder();
			holder[1].container = convertView.findViewById(R.id.hot_bill_item_layout2);
			holder[1].container.setOnClickListener(clickListener);
			holder[1].cover = (KGImageView) convertView.findViewById(R.id.cover2);
			holder[1].cover.setDefaultImageResource(R.drawable.my_music_default);
			holder[1].title = (TextView) convertView.findViewById(R.id.title2);
			holder[1].subtitle = (TextView) convertView.findViewById(R.id.subtitle2);
			
			// Both holders are stored as one array, so a recycled row gets back its two cells in
			// slot order.
			convertView.setTag(holder);
		}else{
			holder = (BillHolder[]) convertView.getTag();
		}
		
		Bill[] item = getItem(position);
		// Slot i writes into holder i, so an item array must have at most two entries, the number
		// of holders.
		for(int i=0;i<item.length;i++){
			Bill bill = item[i];
			if(bill!=null){
				holder[i].title.setText(bill.getTitle()==null ? "": bill.getTitle());
				holder[i].subtitle.setText(formatCount(bill.getPlayCount()));
				holder[i].container.setVisibility(View.VISIBLE);
				// Rewritten on every bind, so a recycled cell never keeps the tag of the bill it
				// showed before.
				holder[i].container.setTag(bill);
				
				String imageurl = bill.getImageUrl();
				imageurl = NetworkUtils.resolveImageUrl(context, imageurl, 2, false);
				// The cover's tag is the resolved URL that is being requested for this cell.
				holder[i].cover.setTag(imageurl);
				if(imageLoader!=null){
					try {
						imageLoader.loadImage(imageurl, holder[i].cover, context.getResources().getDrawable(R.drawable.my_music_default));
					} catch (OutOfMemoryError e){
					}
				}
			}else{
				// INVISIBLE rather than GONE keeps the empty slot's space in the layout, and it
				// also hides a cell left visible by the row's earlier use.
				holder[i].container.setVisibility(View.INVISIBLE);
			}
		}
		
		return convertView;
	}

	/**
	 * Counts from 0 to 9999 are shown as they are. Any other count, negatives included, is divided
	 * by 10000 and rounded half up before the 万 suffix is added: 9999 gives "9999", 15000 gives
	 * 1.5 and so "2万", 125000 gives "13万", and -1 gives "0万".
	 */
	private String formatCount(int count) {
		String realPlayCount;
		if (count < 10000 && count >= 0) {
			realPlayCount = String.valueOf(count);
		} else {
			long realCount = Math.round(count / 10000d);
			realPlayCount = String.valueOf(realCount) + "万";
		}
		return realPlayCount;
	}
	
	private static class BillHolder{
		View container;
		KGImageView cover;
		TextView title,subtitle;
	}

	/**
	 * Pending loads are cancelled before the loader is destroyed, and nothing in this adapter
	 * creates a new loader afterwards.
	 */
	public void release(){
		imageLoader.cancelAll();
		imageLoader.destroy();
	}
	
	public ImageLoader getImageLoader(){
		return imageLoader;
	}
}
