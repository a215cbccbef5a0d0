/*
 * Binds GiftBag items to recycled row views whose button, progress bar and expandable text change
 * with the gift's status and claimed code. getView reuses or builds a GiftBagViewHolder through
 * getViewHolder, loads the icon, then calls the static bindGiftBag, which other code can also call
 * to rebind a single view. Button clicks come back to onClick, which checks the network and passes
 * the view and its tagged GiftBag to the registered OnGiftClickListener. Expanding or collapsing
 * the text is saved on the GiftBag so recycled rows restore it.
 */
package com.zaltatro.game.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.game.R;
import com.zaltatro.game.base.common.AppController;
import com.zaltatro.game.entity.GiftBag;
import com.zaltatro.game.support.DrawableUtils;
import com.zaltatro.game.support.FormatUtils;
import com.zaltatro.game.support.NetworkUtils;
import com.zaltatro.game.util.ToastUtils;
import com.zaltatro.game.ui.widget.MutilLineTextLayout;

public class GiftBagListAdapter extends BaseListAdapter<GiftBag> implements
		OnClickListener, MutilLineTextLayout.OnExpandClickListener {
	private OnGiftClickListener listener;

	public GiftBagListAdapter(Context context, ViewGroup parentView,
			ImageLoader loader) {
		super(context, parentView, loader);
	}

	/**
	 * Item ids are gift ids, read straight from the list without the bounds check getGiftBag
	 * applies.
	 */
	@Override
	public long getItemId(int position) {
		return items.get(position).getGiftId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GiftBagViewHolder cache;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.gm_item_app_giftbag,
					null);
			// The expand listener is registered only when a view is first inflated; recycled views
			// already carry it.
			cache = GiftBagListAdapter.getViewHolder(convertView);
			cache.expandTextLayout.setOnExpandClickListener(this);
		} else {
			cache = (GiftBagViewHolder) convertView
					.getTag(R.id.gm_tag_app_giftbaglist_item);
		}
		GiftBag giftbag = getGiftBag(position);

		String iconUrl = giftbag.getUrl();
		String imgKey = iconUrl + "-" + position;
		cache.iconView.setTag(imgKey);
		imageLoader.displayImage(iconUrl, cache.iconView, context
				.getResources().getDrawable(R.drawable.gm_img_default_icon));
		// Set on every bind; the gift tag it relies on is attached in bindGiftBag just below.
		cache.actionButton.setOnClickListener(this);
		GiftBagListAdapter.bindGiftBag(convertView, giftbag);

		return convertView;
	}

	/**
	 * Hides every optional part and disables the button; bindGiftBag calls it after setting the
	 * texts, and the status branches then turn back on only what they need.
	 */
	private static void resetViewState(GiftBagViewHolder cache) {
		cache.progressBar.setVisibility(View.GONE);
		cache.tipsView.setVisibility(View.GONE);
		cache.numberView.setVisibility(View.GONE);
		cache.actionButton.setEnabled(false);
		cache.progressTextView.setVisibility(View.GONE);
	}

	public static void bindGiftBag(View view, GiftBag giftbag) {
		GiftBagViewHolder cache = getViewHolder(view);
		cache.progressTextView.setText(buildRemainingText(
				giftbag.getLeftNumber(), giftbag.getTotalNumber()));
		cache.expandTextLayout.setTex(toText(giftbag.getContent()));
		cache.expandTextLayout.setTag(giftbag);
		// Restores the expanded flag saved by onExpandClick, so a recycled view shows this gift's
		// text open or closed as last left.
		cache.expandTextLayout.setExpand(giftbag.isExpanded());
		cache.nameView.setText(giftbag.getName());
		cache.actionButton.setTag(giftbag);
		cache.actionButton.setClickable(true);
		cache.numberView.setText("已领取：" + giftbag.getCode());

		resetViewState(cache);

		// Status 2 is checked first and wins even when a code exists; otherwise an empty code
		// selects by status and a non-empty code shows the copy button with the code.
		if (giftbag.getStatus() == 2) {
			cache.actionButton.setText("淘号");
			cache.actionButton
					.setBackgroundResource(R.drawable.gm_selector_custom_button_oranage);
			cache.actionButton.setEnabled(true);
			cache.progressBar.setVisibility(View.VISIBLE);
			cache.progressTextView.setVisibility(View.VISIBLE);
			cache.progressBar.setMax(100);
			cache.progressBar.setProgress(0);
		} else if (!FormatUtils.isNotEmpty(giftbag.getCode())) {
			if (giftbag.getStatus() == 0) {
				cache.actionButton.setText("领取");
				cache.actionButton
						.setBackgroundDrawable(DrawableUtils
								.createButtonBackground(SkinResources
										.getThemeColor(AppController
												.getContext())));
				cache.actionButton.setEnabled(true);
				cache.progressBar.setVisibility(View.VISIBLE);
				cache.progressTextView.setVisibility(View.VISIBLE);
				// Max is the total and progress the remaining count, e.g. 50 left of 200 fills a
				// quarter of the bar and the text reads 25%.
				cache.progressBar.setMax(giftbag.getTotalNumber());
				cache.progressBar.setProgress(giftbag.getLeftNumber());
			} else if (giftbag.getStatus() == 1) {
				// Status 1 keeps the button disabled from resetViewState while status 3 disables
				// it explicitly; any other status with no code keeps the reset state.
				cache.actionButton.setText("已领完");
				cache.progressBar.setVisibility(View.VISIBLE);
				cache.progressTextView.setVisibility(View.VISIBLE);
				cache.progressBar.setMax(100);
				cache.progressBar.setProgress(0);
			} else if (giftbag.getStatus() == 3) {
				cache.actionButton.setText("已过期");
				cache.actionButton.setEnabled(false);
				cache.progressBar.setVisibility(View.VISIBLE);
				cache.progressTextView.setVisibility(View.VISIBLE);
				cache.progressBar.setMax(100);
				cache.progressBar.setProgress(0);
			}
		} else {
			cache.actionButton.setEnabled(true);
			cache.tipsView.setVisibility(View.VISIBLE);
			cache.numberView.setVisibility(View.VISIBLE);
			cache.actionButton.setText("复制");
			cache.actionButton
					.setBackgroundDrawable(DrawableUtils
							.createButtonBackground(SkinResources
									.getThemeColor(AppController
											.getContext())));
		}
	}

	/**
	 * Returns the holder stored under the keyed tag, or builds and stores one from the view's
	 * children, so bindGiftBag works on a view getView has never seen.
	 */
	public static GiftBagViewHolder getViewHolder(View convertView) {
		Object object = convertView
				.getTag(R.id.gm_tag_app_giftbaglist_item);
		GiftBagViewHolder cache;
		if (object != null && object instanceof GiftBagViewHolder) {
			cache = (GiftBagViewHolder) object;
		} else {
			cache = new GiftBagViewHolder();
			cache.actionButton = (Button) convertView
					.findViewById(R.id.gm_btn_get_giftbag);
			cache.nameView = (TextView) convertView
					.findViewById(R.id.gm_tv_giftbag_name);
			cache.progressTextView = (TextView) convertView
					.findViewById(R.id.gm_tv_giftbag_progress);
			cache.iconView = (ImageView) convertView
					.findViewById(R.id.gm_iv_giftbag_icon);
			cache.progressBar = (ProgressBar) convertView
					.findViewById(R.id.gm_pb_giftbag_num);
			cache.infoLayout = (LinearLayout) convertView
					.findViewById(R.id.gm_layout_progeress_info);
			cache.numberView = (TextView) convertView
					.findViewById(R.id.gm_tv_giftbag_number);
			cache.tipsView = (TextView) convertView
					.findViewById(R.id.gm_tv_giftbag_tips);
			cache.expandTextLayout = (MutilLineTextLayout) convertView
					.findViewById(R.id.gm_mutil_text);
			convertView
					.setTag(R.id.gm_tag_app_giftbaglist_item, cache);
		}
		return cache;
	}

	/**
	 * Whole-percent remaining by integer division: 37 of 150 gives 3700 / 150 = 24, so "剩余24%"; a
	 * total of 0 or less, or a negative count, gives 0%.
	 */
	private static String buildRemainingText(int num, int total) {
		StringBuilder sb = new StringBuilder("剩余");
		if (total > 0 && num >= 0)
			sb.append(num * 100 / total);
		else
			sb.append(0);
		sb.append("%");
		return sb.toString();
	}

	public static class GiftBagViewHolder {
		public ImageView iconView;
		public TextView nameView;
		public ProgressBar progressBar;
		public TextView progressTextView;
		public TextView numberView;
		public Button actionButton;
		public View infoLayout;
		public TextView tipsView;
		/**
		 * Private, yet the outer class's static methods can read it because nested-class privacy
		 * is shared within the top-level class.
		 */
		private MutilLineTextLayout expandTextLayout;
	}

	@Override
	public GiftBag getItem(int position) {
		return getGiftBag(position);
	}

	@Override
	public void onClick(View v) {
		// Only the gift button is handled; with no network a toast is shown and the listener is
		// not called.
		if (v.getId() == R.id.gm_btn_get_giftbag) {
			// The outer check already requires this id, so only the network test decides here.
			if (v.getId() == R.id.gm_btn_get_giftbag
					&& !NetworkUtils.isNetworkAvailable(context)) {
				ToastUtils.showToastAsync("当前网络状态不可用，请检查网络...");
			} else {
				// Without a listener a click does nothing; the gift comes from the button tag set
				// in bindGiftBag.
				if (listener != null) {
					GiftBag info = (GiftBag) v.getTag();
					listener.onGiftClick(v, info);
				}
			}
		}
	}

	public GiftBag getGiftBag(int index) {
		// Returns null for a missing list or an index outside 0 to size - 1 instead of throwing.
		if (items == null || index < 0 || index >= items.size()) {
			return null;
		}
		return items.get(index);
	}

	/**
	 * Returns the content unchanged; bindGiftBag passes every gift's content through it.
	 */
	public static String toText(String html) {
		return html;
	}

	public interface OnGiftClickListener {
		public void onGiftClick(View v, GiftBag giftBag);
	}

	public void setListener(OnGiftClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onExpandClick(MutilLineTextLayout view, boolean isExpand) {
		// Ignores views whose tag is absent or not a GiftBag; otherwise stores the new state on
		// the gift and drops any exception raised doing so.
		if (view == null || view.getTag() == null
				|| !(view.getTag() instanceof GiftBag)) {
			return;
		}
		try {
			((GiftBag) view.getTag()).setExpanded(isExpand);
		} catch (Exception e) {
		}
	}
}
