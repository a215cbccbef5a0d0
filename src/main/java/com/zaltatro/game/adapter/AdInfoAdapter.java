/*
 * Renders AdInfo entries as list rows, recycling each row through a ViewHolder kept in the row's
 * tag. A tap on a row's container is forwarded to the caller's OnAdClickListener along with the
 * position and the item. removeAd deletes from the dataList inherited from ListAdapterBase. It
 * does not call notifyDataSetChanged, so the caller has to refresh the adapter before the removal
 * shows.
 */
package com.zaltatro.game.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.game.R;
import com.zaltatro.game.base.ListAdapterBase;
import com.zaltatro.game.entity.AdInfo;

public class AdInfoAdapter extends ListAdapterBase<AdInfo> {
	/**
	 * May be null, in which case container taps are ignored.
	 */
	private OnAdClickListener clickListener;

	public AdInfoAdapter(Context context, ViewGroup viewGroup,
			OnAdClickListener listener) {
		super(context, viewGroup);
		this.clickListener = listener;
	}

	class ViewHolder {
		TextView titleView;
		NetworkImageView bannerImage;
		ImageView tagIcon;
		ImageView tipIcon;
		View containerView;
		View bottomLine;
	}

	public interface OnAdClickListener {
		void onAdClick(int position, AdInfo adInfo);
	}

	/**
	 * Removes only the first entry whose id matches and returns at once, so the for-each never
	 * continues over the list it just changed. Returns false when the list is empty or no id
	 * matches.
	 */
	public boolean removeAd(long id) {
		for (AdInfo info : dataList) {
			if (info.getId() == id) {
				dataList.remove(info);
				return true;
			}
		}
		return false;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Child lookups and the skin title colour happen only when a row is first inflated, and
		// recycled rows reuse the holder from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.game_item_ad_info, null);
			holder = new ViewHolder();
			holder.titleView = (TextView) convertView
					.findViewById(R.id.list_item_text_title);
			holder.tagIcon = (ImageView) convertView
					.findViewById(R.id.list_item_text_title_tag);
			holder.bannerImage = (NetworkImageView) convertView
					.findViewById(R.id.list_item_image);
			holder.tipIcon = (ImageView) convertView
					.findViewById(R.id.list_item_tip);
			holder.containerView = convertView
					.findViewById(R.id.game_item_ad_info_container);
			holder.bottomLine = convertView.findViewById(R.id.banner);

			holder.titleView.setTextColor(SkinManager.getInstance().getColor(SkinColor.PRIMARY_TEXT));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final AdInfo info = getItem(position);
		if (info != null) {
			holder.titleView.setText(info.getTitle());
			// A type of 3 selects the activity tag drawable, and every other type gets the special
			// one.
			holder.tagIcon
					.setImageResource(info.getType() == 3 ? R.drawable.game_bg_ad_type_activity
							: R.drawable.game_bg_ad_type_special);

			holder.tipIcon
					.setVisibility(info.getTipFlag() == 1 ? View.VISIBLE : View.GONE);
			String bannerUrl = info.getBannerUrl();
			// The default image is set again on each bind, so a recycled row shows the placeholder
			// while the new banner URL loads.
			holder.bannerImage
					.setDefaultImageResId(R.drawable.game_default_image);
			holder.bannerImage.setImageUrl(bannerUrl, requestQueue);
			final int pos = position;
			// A new listener is attached on every bind so that it captures this row's item rather
			// than the item a recycled view showed before.
			holder.containerView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (clickListener != null) {
						clickListener.onAdClick(pos, info);
					}
				}
			});
			// Only the last row hides its divider, so with 4 items only position 3 hides it. The
			// else branch restores the divider on a recycled view that had been last.
			if (position == getCount() - 1) {
				holder.bottomLine.setVisibility(View.GONE);
			} else {
				holder.bottomLine.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}

}
