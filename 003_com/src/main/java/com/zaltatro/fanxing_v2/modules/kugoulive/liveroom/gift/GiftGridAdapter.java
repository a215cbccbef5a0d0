/*
 * Renders gift entities as grid cells for the live room's gift panel, choosing one of two item
 * layouts by the full-screen flag. getView reuses cells through a holder kept in the view's tag.
 * Cells whose gift id is zero or negative are hidden, and the rest get their name, price and image
 * filled in. The selection set through setSelectedGift is compared by id on each bind, so the
 * highlight only moves when cells are bound again.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.gift;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.BaseListAdapter;
import com.zaltatro.fanxing.utils.ImageUrlUtil;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouLiveGift;

import java.util.List;

public class GiftGridAdapter extends BaseListAdapter<KugouLiveGift> {
	
	private LayoutInflater inflater = null;
	private Context context;
	private ImageLoader imageLoader ;
	/**
	 * Gift whose cell is highlighted, matched by id rather than by reference; null means no cell
	 * is highlighted.
	 */
	private KugouLiveGift selectedGift = null;
	/**
	 * Chooses the item layout and white name text; cells are recycled without checking which
	 * layout they came from, so this is set once in the constructor.
	 */
	boolean fullScreen = false;
	
	
	/**
	 * Caches a cell's child views so findViewById runs only when the cell is first inflated.
	 */
	static class GiftItemHolder {
		View itemLayout;
		NetworkImageView image;
		ImageViewCompat selectedIcon;
		TextView nameText;
		TextView priceText;
		ImageViewCompat weekStarIcon;
		View divider;

		GiftItemHolder() {
			System.out.println(Hack.class);
		}
	}

	public GiftGridAdapter(Context context,
			ImageLoader imageLoader, List<KugouLiveGift> list,boolean isFullScreen) {
		super(list);
		this.context = context;
		this.imageLoader = imageLoader;
		inflater = LayoutInflater.from(context);
		fullScreen  = isFullScreen;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GiftItemHolder holder = null;
		if (convertView == null) {
			if(fullScreen){
				// Inflated with a null parent, so the root layout params from the XML are not
				// resolved against the grid.
				convertView = inflater.inflate(R.layout.fx_kugoulive_gift_item, null);
			}else{
				convertView = inflater.inflate(R.layout.fx_liveroom_gift_item, null);
			}
			holder = new GiftItemHolder();
			holder.itemLayout = convertView.findViewById(R.id.gift_item_layout);
			holder.selectedIcon = (ImageViewCompat) convertView
					.findViewById(R.id.gift_item_selected);
			holder.image = (NetworkImageView) convertView
					.findViewById(R.id.gift_item_image);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.gift_item_text);
			holder.priceText = (TextView) convertView
					.findViewById(R.id.gift_item_price);
			holder.weekStarIcon = (ImageViewCompat) convertView
					.findViewById(R.id.gift_week_star_img);
			holder.divider = (View) convertView.findViewById(R.id.divider_vertical_image);
			convertView.setTag(holder);
		} else {
			holder = (GiftItemHolder) convertView.getTag();
		}
		// In full screen the text color is forced white on every bind; otherwise the layout's own
		// color stays.
		if(fullScreen){
			holder.nameText.setTextColor(0xffffffff);
		}
		KugouLiveGift entity = getItem(position);
		// Ids of zero or below mark filler entries: the cell keeps its slot in the grid but is
		// invisible, and its content is not rebound.
		if(entity.getId()<=0){
			holder.itemLayout.setVisibility(View.INVISIBLE);
		}else{
			holder.itemLayout.setVisibility(View.VISIBLE);
			String strPrice = String.valueOf(entity.getPrice());
			
			holder.nameText.setText(entity.getName());
			holder.priceText.setText(strPrice);

			// 设置图片
			if (imageLoader != null) {
				// The image is requested only when a loader was supplied; the URL is built from
				// the gift's image field through ImageUrlUtil.
				holder.image.setImageUrl(
						ImageUrlUtil.getImageUrl(entity.getImageTrans()),
						imageLoader);
			}
			// Both branches set state explicitly because the cell may be recycled from a
			// previously selected gift.
			if(selectedGift != null && entity.getId() == selectedGift.getId()){
				holder.itemLayout.setSelected(true);
				holder.selectedIcon.setVisibility(View.VISIBLE);
			}else{
				holder.itemLayout.setSelected(false);
				holder.selectedIcon.setVisibility(View.GONE);
			}
		}
		
		return convertView;
	}

	public void setSelectedGift(KugouLiveGift selectedGift) {
		this.selectedGift = selectedGift;
	}
}
