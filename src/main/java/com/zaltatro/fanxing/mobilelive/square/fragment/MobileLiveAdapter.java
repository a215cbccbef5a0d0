/*
 * Shows a list in which each row is a horizontal LinearLayout holding one tile per MobileLive of a
 * MobileLiveLineEntity. getView delegates to createRow, which either builds a new row with a
 * ViewHolder or reuses a recycled row. It then brings the holder's tile list to the entry's size:
 * surplus tiles are removed, missing ones are inflated, and each kept tile is rebound with data
 * and a click handler. Each tile is half the screen wide, with padding chosen by whether its index
 * is odd or even. A click reports the row and the tile's index within that row to
 * OnItemClickListener.
 */
package com.zaltatro.fanxing.mobilelive.square.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.skinpro.widget.SkinBasicTransIconBtn;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.BaseListAdapter;
import com.zaltatro.fanxing.mobilelive.square.entity.MobileLive;
import com.zaltatro.fanxing.mobilelive.square.entity.MobileLiveLineEntity;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.ImageUrlUtils;
import com.zaltatro.fanxing.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MobileLiveAdapter extends BaseListAdapter{
	
	ArrayList<MobileLiveLineEntity> data;
	Context context;
	private int sidePadding = 0;
	private int topPadding = 0;
	private int middlePadding = 0;
	private int itemWidth;
	private OnItemClickListener itemClickListener;
	
	public MobileLiveAdapter(ArrayList<MobileLiveLineEntity> date,Context context){
		this.data = date;
		this.context = context;
		sidePadding = context.getResources().getDimensionPixelSize(R.dimen.fx_mobile_live_item_side_padding_size);
		topPadding = context.getResources().getDimensionPixelSize(R.dimen.fx_mobile_live_item_top_padding_size);
		middlePadding = context.getResources().getDimensionPixelSize(R.dimen.fx_mobile_live_item_middle_padding_size);
		// Half the screen width in pixels, so two tiles fill a row; a 1080 px wide screen gives
		// 540 px per tile.
		itemWidth = context.getResources().getDisplayMetrics().widthPixels/2;
	}
	
	
	@Override
	public int getCount() {
		return data.size();
	}
	
	public void setOnItemClickListener(OnItemClickListener listener){
		itemClickListener = listener;
	}
	

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewGroup root = createRow(position,convertView);
		return root;
	}
	
	public ViewGroup createRow(int position, View convertView){
		MobileLiveLineEntity tmp = data.get(position);
		List<MobileLive > mbs = tmp.getMbs();
		ViewGroup root;
		ViewHolder holder;
		if(convertView == null){
			root = createRowLayout();
			root.setClickable(false);
			root.setFocusable(false);
			holder = new ViewHolder();
			// New tiles get layout and a click handler here but no data; they are filled by the
			// reuse branch below, which runs because holder.views is now non-empty unless mbs is
			// empty.
			try{
				for(int i=0;i<mbs.size();i++){
					View view = LayoutInflater.from(context).inflate(
							R.layout.fx_mobile_live_home_item,
							null);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
					final int index = i;
					view.setFocusable(true);
					view.setClickable(true);
					applyItemLayout(index, view);
					bindClick(view,position,index);
					holder.views.add(view);
					root.addView(view, lp);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			
			root.setTag(holder);
		}else{
			root = (ViewGroup)convertView;
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Syncs the holder with the entry. With 3 held tiles and roomSize 2, tiles 0 and 1 are
		// rebound to mbs 0 and 1 and tile 2 is removed. With 1 held tile and roomSize 2, tile 0 is
		// rebound and the loop below inflates tile 1.
		int roomSize = mbs.size();
		if(holder.views.size() > 0){
			Log.i("hked","if");
			int index = 0;
			List<View> itemListView=holder.views;
			Iterator<View> it=itemListView.iterator();
			while(it.hasNext()){
				View view=it.next();
				if(index >= roomSize){
					// Removing through the iterator avoids a ConcurrentModificationException on
					// holder.views, and removing from root keeps the row's children in step with
					// the holder.
					it.remove();
					root.removeView(view);
					continue;
				}
				MobileLive info = mbs.get(index);
				bindItem(info, view);
				// The click handler is rebound because a recycled row may now stand for a
				// different position, and the handler captures the position.
				bindClick(view, position, index);
				index++;
			}
			holder.views = itemListView;
			for(int i=index;i<roomSize;i++){
				Logger.info("hked", "add");
				View view = LayoutInflater.from(context).inflate(
						R.layout.fx_mobile_live_home_item,
						null);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
				final int index2 = i;
				view.setFocusable(true);
				view.setClickable(true);
				applyItemLayout(i, view);
				final MobileLive info = mbs.get(i);
				bindItem(info, view);
				bindClick(view, position, index2);
				holder.views.add(view);
				root.addView(view, lp);
			}
			root.setTag(holder);
		}else{
			// Reached when the holder has no tiles. Tiles created here get layout, data
			// and click handling.
			Log.i("hked","else");
			int i = 0;
			try{
				for(final MobileLive live:mbs){
					View view = LayoutInflater.from(context).inflate(
							R.layout.fx_mobile_live_home_item,
							null);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
					final int index = i;
					view.setFocusable(true);
					view.setClickable(true);
					applyItemLayout(index, view);
					bindItem(live, view);
					bindClick(view, position, index);
					holder.views.add(view);
					root.addView(view, lp);
					i++;
				}
				root.setTag(holder);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		
		return root;
	}
	
	private void bindItem(MobileLive info,View view){
		try {
			TextView liveTitle = (TextView) view.findViewById(R.id.mobile_live_title);
			NetworkImageView postImg = (NetworkImageView) view.findViewById(R.id.mobile_live_poster);
			ImageViewCompat distanceImg = (ImageViewCompat) view.findViewById(R.id.mobile_live_distance_icon);
			TextView mobileDistance = (TextView) view.findViewById(R.id.mobile_live_distance);
			ImageViewCompat phoneImg = (ImageViewCompat) view.findViewById(R.id.mobile_live_phone_icon);
			TextView nickName = (TextView) view.findViewById(R.id.mobile_live_nickname);
			SkinBasicTransIconBtn viewerImg = (SkinBasicTransIconBtn) view.findViewById(R.id.mobile_live_viewer_icon);
			TextView mobileViewernum = (TextView) view.findViewById(R.id.mobile_live_viewernum);
			View postView = view.findViewById(R.id.mobile_live_poster_bg);
			View distanceLayout = view.findViewById(R.id.distance_layout);
			// NetworkImageView shows this resource until the cover image loads, or when no image
			// can be loaded.
			postImg.setDefaultImageResId(R.drawable.icon_user_image_default_square);
			Logger.info("hked", ImageUrlUtils.getCoverUrl(info.getImgPath()));
			postImg.setImageUrl(ImageUrlUtils.getCoverUrl(info.getImgPath()), ImageLoadController.getImageLoader());
			liveTitle.setText(info.getLiveTitle());
			if(!TextUtils.isEmpty(info.getNickName())){
				nickName.setText(info.getNickName());
			}
			mobileViewernum.setText(""+info.getViewerNum());
			// The distance is truncated to an int. -1 hides the distance row. Under 1 the raw
			// value is shown in meters, so 0.35 becomes "350m". Otherwise whole kilometers are
			// shown, so 2.8 becomes "2km".
			int distance = (int)info.getDistance();
			if(distance==-1){
				distanceLayout.setVisibility(View.GONE);
			}else{
				distanceLayout.setVisibility(View.VISIBLE);
				if(distance<1){
					int meters = (int)(info.getDistance()*1000);
					mobileDistance.setText(meters+"m");
				}else{
					mobileDistance.setText(distance+"km");
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Only swaps the backing list; getCount, getItem and createRow read the new list on their next
	 * call.
	 */
	public void setData(ArrayList<MobileLiveLineEntity> date){
		data = date;
	}
	
	final class ViewHolder {
    	List<View> views = new ArrayList<View>();

    	ViewHolder() {
    		if (SupportConfig.hackEnabled) {
    			System.out.println(Hack.class);
    		}
    	}
    }
	
	private void applyItemLayout(int index,View convertView) {
		int d = itemWidth;
		// Using the 1-based column, odd tiles (index 0) get side padding on the left and middle
		// padding on the right, and even tiles (index 1) get the mirror, so the outer edges of the
		// row share the same gap.
		if ((index+1) % 2 == 0) {
			convertView.setPadding(middlePadding, topPadding, sidePadding, convertView.getPaddingBottom());
		} else {
			convertView.setPadding(sidePadding, topPadding, middlePadding, convertView.getPaddingBottom());
		}
		// The poster area "top" is made square with the tile's inner width; with itemWidth 540,
		// middlePadding 16 and sidePadding 24, it is 500 by 500.
		int width = itemWidth - middlePadding - sidePadding;
		View top = convertView.findViewById(R.id.top);
		RelativeLayout.LayoutParams topLayout = (RelativeLayout.LayoutParams) top.getLayoutParams();
		topLayout.height = width;
		topLayout.width = width;
		top.setLayoutParams(topLayout);
	}
	
	private boolean bindClick(View child, final int pos,final int realPos) {
		// With no listener set, no handler is attached. createRow calls this on every bind, so
		// tiles pick up handlers once a listener is set and the rows are drawn again.
		if (itemClickListener == null) {
			return false;
		}

		if (child != null) {
			child.setOnClickListener(new View.OnClickListener() {
				{
					if (SupportConfig.hackEnabled) {
						System.out.println(Hack.class);
					}
				}
				
				@Override
				public void onClick(View v) {
					// The listener is read at click time, so a later setOnItemClickListener call,
					// including null, takes effect for existing tiles.
					if(itemClickListener!=null){
						itemClickListener.onItemClick(pos, realPos);
					}
				}
			});
		}
		return true;
	}

	protected ViewGroup createRowLayout() {
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.HORIZONTAL);
		// AbsListView.LayoutParams is used because the row is returned from getView as a direct
		// child of the list; its width fills the list and its height wraps the tallest tile.
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		root.setLayoutParams(lp);
		return root;
	}
	
	
	public interface OnItemClickListener{
		/**
		 * 
		 * @param position 行
		 * @param realPosition 列
		 */
		public void onItemClick(int position, int realPosition);
	}

}
