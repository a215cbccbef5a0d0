/*
 * Fills each row of a list of live columns with a cover image, a type name, a state label, a show
 * count, a description and a viewer or order count. getView inflates or reuses a row and hands its
 * holder and entity to bindItem. bindItem starts an asynchronous image load and sets all the texts
 * at once. The logo's tag holds the URL of the last cover requested for that row, and the load
 * callback checks it before drawing, so a recycled row only shows the image of the entity it now
 * holds.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.homepage;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.common.app.KGCommonApplication;
import com.android.volley.VolleyError;
import com.zaltatro.common.volley.toolbox.ImageLoader.ImageContainer;
import com.zaltatro.common.volley.toolbox.ImageLoader.ImageListener;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.ListDataAdapter;
import com.zaltatro.fanxing.main.protocol.KugouLiveColumnEntity;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.ImageUrlUtil;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.util.ImageLoaderHolder;

public class KugouLiveColumnAdapter extends ListDataAdapter<KugouLiveColumnEntity>{
	
	private LayoutInflater inflater = null;
	private Context context;
	/**
	 * Cover edge length in pixels, converted once from 70 dp and passed to the image loader as the
	 * requested size.
	 */
	private final int imageSize;
	
	public KugouLiveColumnAdapter(LayoutInflater inflater,Context context) {
		super();
		this.inflater = inflater;
		this.context = context;
		imageSize = DensityUtil.dipToPx(context, 70.0F);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated without attaching it to the parent, and its views are found once
		// and stored in the tag. A reused row reads the holder back, so the layout must keep all
		// six ids.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.fx_kugoulive_home_live_item, parent,false);
			
			holder.logo = (ImageViewCompat) convertView.findViewById(R.id.logo);
			holder.title = (TextView)convertView.findViewById(R.id.title);
			holder.liveCount = (TextView)convertView.findViewById(R.id.live_count);
			holder.description = (TextView)convertView.findViewById(R.id.description);
			holder.state = (TextView)convertView.findViewById(R.id.state);
			holder.onlineCount = (TextView)convertView.findViewById(R.id.onlineCount);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		KugouLiveColumnEntity item = items.get(position);
		// A null entry leaves a reused row showing whatever it displayed last.
		if(item != null){
			bindItem(holder,item);
		}

		return convertView;
	}
	
	private void bindItem(final ViewHolder holder, KugouLiveColumnEntity entity){
		String description = null;
		String state = null;
		String onlineCount = null;
		final String coverUrl = ImageUrlUtil.normalize(entity.getCoverPic());
		//logo
		holder.logo.setTag(coverUrl);
		ImageLoaderHolder.getInstance().load(coverUrl, imageSize, new ImageListener() {
			public void onErrorResponse(VolleyError error) { }
			
			public void onResponse(ImageContainer response, boolean isImmediate) {
				// By the time the bitmap arrives, the row may already be bound to another entity.
				// The tag check drops a bitmap whose URL no longer matches, and a null URL never
				// draws.
				if(response.getBitmap()!= null && coverUrl != null && coverUrl.equals(holder.logo.getTag())){
					holder.logo.setImageBitmap(response.getBitmap());
				}
			}
		});
		
		//title
		holder.title.setText(entity.getTypeName());
		//0正在直播，1即将上线，2回顾，其他无显示
		Resources res = KGCommonApplication.getContext().getResources();
		switch (entity.getStatus()) {
			case 0: {
				state = res.getString(R.string.fx_kugoulive_home_live);
				if(entity.getpNum() > 0){
					// Counts at or above 10,000,000 are shown divided by 10,000 with integer
					// truncation, so 12,345,678 gives 1234. Smaller positive counts are shown as
					// they are. Zero or negative counts leave the text null, so the count view is
					// hidden.
					if(entity.getpNum() >= 10000000){
						int count = entity.getpNum()/10000;
						onlineCount = String.format(res.getString(R.string.fx_kugoulive_home_online_count_over_tenthousand), count);
					}else{
						onlineCount = String.format(res.getString(R.string.fx_kugoulive_home_online_count), entity.getpNum());
					}
				}
				break;
			}
			case 1: {
				state = res.getString(R.string.fx_kugoulive_home_advance);
				if(entity.getpNum() > 0){
					if(entity.getpNum() >= 10000000){
						int count = entity.getpNum()/10000;
						onlineCount = String.format(res.getString(R.string.fx_kugoulive_home_order_count_over_tenthousand), count);
					}else{
						onlineCount = String.format(res.getString(R.string.fx_kugoulive_home_order_count), entity.getpNum());
					}
				}
				break;
			}
			// The review state and any unlisted status set no count, so the count view becomes
			// invisible.
			case 2: state = res.getString(R.string.fx_kugoulive_home_review);break;
		}
		
		//直播场次
		int totalTouts=entity.getTotalTouts();
		// INVISIBLE rather than GONE keeps the row's layout space when the count is missing.
		if(totalTouts>0){
			String total_touts_text = String.format(res.getString(R.string.fx_kugoulive_home_concert_totaltout),totalTouts);
			holder.liveCount.setText(total_touts_text);
			holder.liveCount.setVisibility(View.VISIBLE);
		}else{
			holder.liveCount.setVisibility(View.INVISIBLE);
		}
		
		//description
		if(!TextUtils.isEmpty(entity.getTitle())){
			description = entity.getTitle();
			holder.description.setText(description);
		}else{
			// The text is cleared explicitly because a recycled row would otherwise keep the
			// previous entity's description.
			holder.description.setText("");
		}
		
		// With no state text the view is cleared.
		if(!TextUtils.isEmpty(state)){
			holder.state.setText(state);
		}else{
			holder.state.setText("");
		}
		
		if(!TextUtils.isEmpty(onlineCount)){
			holder.onlineCount.setText(onlineCount);
			holder.onlineCount.setVisibility(View.VISIBLE);
		}else{
			holder.onlineCount.setVisibility(View.INVISIBLE);
		}
	}
	
	static class ViewHolder{
		ImageViewCompat logo;
		TextView title;
		TextView liveCount;
		TextView description;
		TextView state;
		TextView onlineCount;
	}

	@Override
	public long getItemId(int position) {
		return super.getItemId(position);
	}

}
