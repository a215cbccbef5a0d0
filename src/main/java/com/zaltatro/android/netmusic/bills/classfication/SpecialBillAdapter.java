/*
 * Binds each BillInfo in the adapter's data list to a row of a two-column-style grid whose cover
 * alternates sides by position. getView inflates a row layout once per recycled view and caches
 * its child views in a ViewHolder stored as the view's tag. Covers are requested through one
 * ImageLoader built with the list-cover cache directory and shared by every row. reloadImages
 * cancels that loader's pending requests and empties its cache.
 */
package com.zaltatro.android.netmusic.bills.classfication;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.common.widget.KGFitImageView;
import com.zaltatro.android.netmusic.bills.classfication.entity.BillInfo;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.widget.BaseListAdapter;

public class SpecialBillAdapter extends BaseListAdapter<BillInfo> {

	/**
	 * Child views looked up once when a row is inflated, so recycled rows skip the findViewById
	 * calls.
	 */
	static class ViewHolder {
		KGFitImageView cover;
		TextView subtitleView;
		TextView nameView;
		ImageView badgeView;
	}

	private Context context;

	private LayoutInflater inflater;

	private ImageLoader imageLoader;

	/**
	 * Read once by the constructor to build imageLoader; changing it later has no effect on the
	 * loader.
	 */
	private String cacheDir = CommonConstants.LIST_COVER_CACHE_DIR;

	public SpecialBillAdapter(Context context) {
		super();
		this.context = context;
		this.inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A single loader serves every row; getImageLoader hands out this same instance.
		imageLoader = new ImageLoader(context, cacheDir);
	}

	@Override
	public int getCount() {
		// The count is the data list's size, so getItem is only called for positions inside that
		// list.
		return getDataList().size();
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder cache;

		if (convertView == null) {

			convertView = inflater.inflate(
					R.layout.mz_classfication_specialbill_list_item, null);
			cache = new ViewHolder();
			cache.cover = (KGFitImageView) convertView
					.findViewById(R.id.cloud_discover_ranklist_pic);
			cache.badgeView=(ImageView)convertView.findViewById(R.id.mz_gdtmv_borderbottom_left);
			cache.subtitleView = (TextView) convertView
					.findViewById(R.id.cloud_discover_ranklist_subtitle);
			cache.nameView = (TextView) convertView
					.findViewById(R.id.cloud_discover_ranklist_name);
			convertView.setTag(cache);

		} else {
			cache = (ViewHolder) convertView.getTag();

		}

		// When getItem returns null the row is returned without rebinding, so a recycled view
		// keeps whatever it last showed.
		BillInfo specialbill = getItem(position);

		if (null != specialbill) {
			String imageurl = specialbill.getImgUrl();
			
			// The stored URL is replaced by the form getSizedImageUrl returns; that form is both
			// tagged on the cover and passed to the loader.
			imageurl = NetworkUtils.getSizedImageUrl(context, imageurl,2, false);
			LogUtil.e("ClassficationSpecialListAdapter", imageurl);
			cache.cover.setTag(imageurl);
			if (imageLoader != null)
				imageLoader.displayImage(imageurl, cache.cover, context.getResources().getDrawable(
						R.drawable.mz_discover_default_cover));
			// Rows of this adapter never show a subtitle, and hiding it on every bind also resets
			// recycled views.
			cache.subtitleView.setVisibility(View.GONE);
			cache.nameView.setText(specialbill.getName());
			// Even positions (0, 2, 4) pin the cover to the parent's left edge with the dimen as
			// left margin; odd positions mirror it, e.g. position 3 gets ALIGN_PARENT_RIGHT and
			// the dimen as rightMargin.
			RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams) cache.cover.getLayoutParams();
			if(params!=null){
				 // addRule on recycled params keeps earlier rules, so the other side's rule and
				 // margin, left by a view reused across parities, are cleared first.
				 if(position%2==0){
					 params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
					 params.rightMargin = 0;
					 params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					 params.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.discover_recommendation_margative);
				 }
				 else{
					 params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
					 params.leftMargin = 0;
					 params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					 params.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.discover_recommendation_margative);
				 }
			     // Setting the params back is what makes the changed rules and margins take effect
			     // on the view.
			     cache.cover.setLayoutParams(params);
			}
			
		}
		return convertView;
	}
	
	/**
	 * Requests are cancelled before the cache is cleared; nothing here redraws the list, so images
	 * load again only when rows are bound again.
	 */
	public void reloadImages() {
		imageLoader.cancelRequests();
		imageLoader.clearCache();
	}
	
	public ImageLoader getImageLoader() {
		return imageLoader;
	}
}
