/*
 * Renders a list where each row shows two albums side by side, binding each `SingerAlbum` slot to
 * its own view holder. `getView` inflates the two-slot row once, caches both holders in the row
 * tag, then fills or hides each slot from the array returned for that position. Each visible slot
 * carries its album as the click tag, so the listener passed to the constructor can tell which
 * album was tapped. Covers load through the image loader created in the constructor, which
 * `release` and `getImageLoader` also use.
 */
package com.zaltatro.android.netmusic.search.adapter;

import com.zaltatro.common.volley.toolbox.ImageLoader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.common.base.KGImageView;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.widget.BaseListAdapter;
import com.zaltatro.framework.musicfees.MusicFeesUtils;
import com.zaltatro.framework.netmusic.bills.entity.SingerAlbum;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Each list item is an array of albums, one per horizontal slot in the row.
 */
public class SingerAlbumAdapter extends BaseListAdapter<SingerAlbum[]> {

	private Context context = null;
	private String cacheDir = CommonConstants.IMAGE_CACHE_DIR;
	private com.zaltatro.common.volley.toolbox.ImageLoader imageLoader = null;
	
	private OnClickListener itemClickListener;
	
	/**
	 * One listener is shared by every slot; it can read the tapped album from the slot view's tag.
	 */
	public SingerAlbumAdapter(Context context,OnClickListener itemClickListener) {
		this.context = context;
		imageLoader = new com.zaltatro.common.volley.toolbox.ImageLoader(context, cacheDir);
		this.itemClickListener = itemClickListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = null;
		// Fresh holders are only used for a newly inflated row; a recycled row replaces them with
		// the array stored in its tag.
		SingerAlbumViewHolder[] holders = new SingerAlbumViewHolder[2];
		if(convertView == null) {
			LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflate.inflate(R.layout.kg_item_ablum_horizonal, null);
			SingerAlbumViewHolder holder = null;
			holder = new SingerAlbumViewHolder();
			holder.itemView = rowView.findViewById(R.id.img_1_item);
			holder.itemView.setOnClickListener(itemClickListener);
			holder.coverView = (KGImageView) holder.itemView.findViewById(R.id.item_image);
			holder.nameView = (TextView) holder.itemView.findViewById(R.id.item_title);
			holder.singerView = (TextView) holder.itemView.findViewById(R.id.item_desc);
			holder.coverView.setDefaultImageResource(R.drawable.default_ablum);
			holder.feeIcon = (ImageView) holder.itemView.findViewById(R.id.ablum_mark_money);
			holder.soldView = (TextView) holder.itemView.findViewById(R.id.item_sold);
			holder.dateView = (TextView) holder.itemView.findViewById(R.id.item_time);
			holders[0] = holder;
			
			holder = new SingerAlbumViewHolder();
			holder.itemView = rowView.findViewById(R.id.img_2_item);
			holder.itemView.setOnClickListener(itemClickListener);
			holder.coverView = (KGImageView) holder.itemView.findViewById(R.id.item_image);
			holder.nameView = (TextView) holder.itemView.findViewById(R.id.item_title);
			holder.singerView = (TextView) holder.itemView.findViewById(R.id.item_desc);
			holder.coverView.setDefaultImageResource(R.drawable.default_ablum);
			holder.feeIcon = (ImageView) holder.itemView.findViewById(R.id.ablum_mark_money);
			holder.soldView = (TextView) holder.itemView.findViewById(R.id.item_sold);
			holder.dateView = (TextView) holder.itemView.findViewById(R.id.item_time);
			holders[1] = holder;
			
			// Storing both holders on the row lets recycled rows skip the `findViewById` lookups.
			rowView.setTag(holders);
		} else {
			holders = (SingerAlbumViewHolder[]) convertView.getTag();
			rowView = convertView;
		}
		SingerAlbum[] albums = getItem(position);
		for(int i = 0;i < albums.length;i++) {
			SingerAlbum item = albums[i];
			if(item != null) {
				holders[i].nameView.setText((item.getAlbumName() == null) ? "" : item.getAlbumName());
				holders[i].singerView.setText((item.getSingerName() == null) ? "" : item.getSingerName());
				holders[i].itemView.setVisibility(View.VISIBLE);
				// The album tag is what the shared click listener reads to know which album was
				// tapped.
				holders[i].itemView.setTag(item);
				holders[i].dateView.setText((item.getPublishTime() == null) ? "" :formatDate(item.getPublishTime()));

				// The sold line appears only when bit value 2 of the charge flags is set and at
				// least one copy was bought; otherwise it is removed from the layout.
				if ((item.getCharge() & 0x02) == 2 && item.getBuyCount() > 0) {
					holders[i].soldView.setVisibility(View.VISIBLE);
					holders[i].soldView.setText("已售" + formatSoldCount(item.getBuyCount()) + "张");
				} else {
					holders[i].soldView.setVisibility(View.GONE);
				}
				
				final String url = NetworkUtils.getImageUrl(context, item.getImgUrl(), 3, false);
				
				// The URL tag marks which image the cover should show.
				holders[i].coverView.setTag(url);
				if (imageLoader != null) {
					// A failed decode from running out of memory is logged and the slot keeps
					// whatever the cover showed before, so the row still renders.
					try {
						imageLoader.a(url, holders[i].coverView, context.getResources().getDrawable(R.drawable.default_ablum));
					} catch (OutOfMemoryError error) {
						error.printStackTrace();
					}
				}
				// The fee icon needs both a fee album and fee display turned on globally.
				if(MusicFeesUtils.isFeeAlbum(item.getCharge()) && MusicFeesUtils.isFeeEnabled()) {
					holders[i].feeIcon.setVisibility(View.VISIBLE);
				} else {
					holders[i].feeIcon.setVisibility(View.GONE);
				}
				
			} else {
				// An empty slot is hidden with INVISIBLE rather than GONE, so it keeps its space
				// and a lone album stays in its column.
				holders[i].itemView.setVisibility(View.INVISIBLE);
			}
		}
		return rowView;
	}

	public void release() {
		imageLoader.c();
		imageLoader.f();
	}

	private static class SingerAlbumViewHolder {
		View itemView;
		KGImageView coverView;	//0
		TextView nameView;	//1
		TextView singerView;	//2
		ImageView feeIcon;//3
		TextView soldView;//4
		TextView dateView;//5
	}

	/**
	 * Reparses a full timestamp into date only; if parsing throws, the input string is returned
	 * unchanged.
	 */
	private String formatDate(String dataTime) {
		String time = dataTime;
		try {
			// 已经被解析的日期格式
			SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date = formatter1.parse(time);

			// 需要转换的日期格式
			SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd");
			String result = formatter2.format(date);
			System.out.println("---->将" + time + "解析为:" + result);
			return result; 
		} catch (Exception ex) {
		}
		return time;
	}
	
	public com.zaltatro.common.volley.toolbox.ImageLoader getImageLoader() {
		return imageLoader;
	}
	
	/**
	 * Below 10000 the count prints as is. Otherwise the last four digits are dropped, the
	 * thousands digit is added as one decimal when nonzero, and a unit suffix follows: 123456
	 * gives "12.3" plus the suffix, 120500 gives "12" plus the suffix.
	 */
	private String formatSoldCount(int count) {
		if (count < 10000) {
			return String.valueOf(count);
		} else {
			StringBuilder ret = new StringBuilder();
			String total = String.valueOf(count);
			ret.append(total.substring(0, total.length() - 4));

			int firstDecimal = Integer.parseInt(String.valueOf(total.charAt(total.length() - 4)));
			if (firstDecimal > 0) {
				ret.append(".").append(String.valueOf(total.charAt(total.length() - 4)));
			}
			ret.append("万");
			return ret.toString();
		}
	}
	
}
