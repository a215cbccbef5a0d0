/*
 * Turns a list of SpecialItem entries into rows that each show a cover image and a name, with the
 * label hidden. getView reuses rows through a ViewHolder kept as the view's tag, loads a sized
 * cover through one shared GridImageLoader with a default drawable as fallback, and aligns the
 * cover to the left or right edge by position parity. The owner calls releaseImages to free the
 * loader's images.
 */
package com.zaltatro.android.netmusic.bills.classfication;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.common.widget.BaseListAdapter;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.android.common.widget.KGFitImageView;
import com.zaltatro.android.common.widget.GridImageLoader;
import com.zaltatro.android.netmusic.bills.classfication.entity.SpecialItem;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.StringUtils;

public class SpecialBillListAdapter extends BaseListAdapter<SpecialItem> {
	static class ViewHolder {
		KGFitImageView coverImage;
		TextView labelView;
		TextView nameView;
		ImageView cornerIcon;
	}

	private Context context;
	private LayoutInflater inflater;
	private GridImageLoader imageLoader;

	public SpecialBillListAdapter(Context context) {
		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new GridImageLoader(context, 100);
	}

	@Override
	public int getCount() {
		// Reads getData() directly, so the data must be set before the list asks for a count.
		return this.getData().size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder cache = null;

		if (convertView == null) {
			// A row's views are looked up once and kept in the holder; recycled rows fetch it back
			// from the tag.
			convertView = inflater.inflate(R.layout.classfication_special_bill_item, null);
			cache = new ViewHolder();
			cache.coverImage = (KGFitImageView) convertView.findViewById(R.id.cover);
			cache.cornerIcon = (ImageView) convertView.findViewById(R.id.corner_icon);

			cache.labelView = (TextView) convertView.findViewById(R.id.label);
			cache.nameView = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(cache);
		} else {
			cache = (ViewHolder) convertView.getTag();
		}

		SpecialItem specialbill = this.getItem(position);
		if (specialbill != null) {
			String imageurl = specialbill.getSquareImgUrl();
			// The file name comes from the sized URL, so each requested size is cached under its
			// own name.
			imageurl = NetworkUtils.getSizedImageUrl(context, imageurl, 2, false);

			LogUtil.debug("ClassficationSpecialListAdapter", imageurl);
			String savePath;
			savePath = CommonConstants.SPECIAL_COVER_DIR + StringUtils.getImageFileName(imageurl);

			// The cover is tagged with its URL before loading.
			cache.coverImage.setTag(imageurl);
			Bitmap bitmap = imageLoader.loadBitmap(position, imageurl, savePath, cache.coverImage);
			if (bitmap != null) {
				cache.coverImage.setImageBitmap(bitmap);
			} else {

				// A null bitmap gets the default drawable, so a recycled row never keeps the
				// previous row's cover while the new one loads.
				cache.coverImage.setImageResource(R.drawable.classfication_cell_default);
			}

			cache.labelView.setVisibility(View.GONE);
			cache.nameView.setText(specialbill.getSpecialName());

			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cache.coverImage.getLayoutParams();
			// addRule adds to the existing rules, so the opposite side's rule and margin left by
			// an earlier position are cleared on a recycled view.
			if (params != null) {
				// alternate columns are aligned to the left and right edges
				if (position % 2 == 0) {
					// For example, position 4 sits on the left edge with a margin_base left margin
					// and position 5 on the right edge with a margin_base right margin.
					params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
					params.rightMargin = 0;
					params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					params.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.margin_base);
				} else {
					params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
					params.leftMargin = 0;
					params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					params.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.margin_base);
				}
				cache.coverImage.setLayoutParams(params);
			}
		}

		return convertView;
	}

	/**
	 * Frees the shared loader's images; the owner calls this when the list is no longer shown.
	 */
	public void releaseImages() {
		imageLoader.release();

	}

	public GridImageLoader getImageLoader() {
		return imageLoader;
	}

}
