/*
 * Lays out stored gifts in two sections, invite gifts then hot gifts, and each gift row holds up
 * to three gifts. Each section has a header, its gift rows, and a load-more footer while its
 * loaded count is positive and below the total set for it. getCount, getItemViewType, isSeparator
 * and getRowGifts all derive positions from the two list sizes and totals, so a change to the row
 * order must update all four together. getView inflates each row by type and caches the child
 * views listed by getViewIds; bindItemView then hands the row to bindGiftRow, bindHeader or
 * bindFooter. Taps on tips, load-more buttons and use buttons go to the OnGiftClickListener.
 */
package com.zaltatro.ktv.android.sendgift.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.dto.sing.gift.GiftStorageEntity;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.BaseClickListener;
import com.zaltatro.ktv.android.common.adapter.GenericListAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolderCache;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.ktv.framework.common.util.TimeFormatter;

import java.util.ArrayList;
import java.util.List;

public class GiftStorageAdapter extends GenericListAdapter<GiftStorageEntity> {
	/**
	 * createItemView inflates with this inflater, not the one passed to it.
	 */
	private final LayoutInflater inflater2;
	private final ImageLoader imageLoader;
	private OnGiftClickListener clickListener;

	/**
	 * Gifts in display order; each row takes three consecutive entries.
	 */
	private List<GiftStorageEntity> inviteGifts = new ArrayList<GiftStorageEntity>();
	private List<GiftStorageEntity> hotGifts = new ArrayList<GiftStorageEntity>();

	/**
	 * Totals compared with the loaded counts to decide whether a section shows a load-more footer;
	 * 0 until set.
	 */
	private int inviteTotal;
	private int hotTotal;
	/**
	 * While true, every visible footer shows the loading view instead of the load-more button.
	 */
	private boolean loadingMore = false;

	public GiftStorageAdapter(Context context, ImageLoader imageLoader) {
		super(context);
		inflater2 = LayoutInflater.from(context);
		this.imageLoader = imageLoader;
	}

	/**
	 * @param inviteGifts
	 *            the inviteGifts to set
	 */
	public void setInviteGifts(List<GiftStorageEntity> inviteGifts) {
		// Copies the given list, so later changes by the caller do not reach the adapter; empty
		// input gives a fresh empty list.
		if (ListUtils.isEmpty(inviteGifts)) {
			this.inviteGifts = new ArrayList<GiftStorageEntity>();
		} else {
			this.inviteGifts = new ArrayList<GiftStorageEntity>(inviteGifts);
		}
		notifyDataSetChanged();
	}

	public void addInviteGifts(List<GiftStorageEntity> entities) {
		// Appends a copy of the entries, and notifies even when nothing was added.
		if (ListUtils.isNotEmpty(entities)) {
			this.inviteGifts.addAll(new ArrayList<GiftStorageEntity>(entities));
		}
		notifyDataSetChanged();
	}

	/**
	 * @param hotTotal
	 *            the hotTotal to set
	 */
	public void setHotTotal(int hotTotal) {
		// Does not notify, so the footer reflects the new total only at the next
		// notifyDataSetChanged.
		this.hotTotal = hotTotal;
	}

	/**
	 * @param inviteTotal
	 *            the inviteTotal to set
	 */
	public void setInviteTotal(int inviteTotal) {
		// Like setHotTotal, this takes effect at the next notify.
		this.inviteTotal = inviteTotal;
	}

	public boolean hasInviteGifts() {
		// Returns true when ListUtils reports the invite list empty.
		return ListUtils.isEmpty(inviteGifts);
	}

	public boolean hasHotGifts() {
		return ListUtils.isEmpty(hotGifts);
	}

	public void clearGifts() {
		// Empties both lists in place; the totals and loadingMore stay as they were.
		inviteGifts.clear();
		hotGifts.clear();
		notifyDataSetChanged();
	}

	public int getInviteCount() {
		// All row arithmetic builds on this and getHotCount.
		return ListUtils.isEmpty(inviteGifts) ? 0 : inviteGifts.size();
	}

	public int getHotCount() {
		return ListUtils.isEmpty(hotGifts) ? 0 : hotGifts.size();
	}

	/**
	 * @param hotGifts
	 *            the hotGifts to set
	 */
	public void setHotGifts(List<GiftStorageEntity> hotGifts) {
		if (ListUtils.isEmpty(hotGifts)) {
			this.hotGifts = new ArrayList<GiftStorageEntity>();
		} else {
			this.hotGifts = new ArrayList<GiftStorageEntity>(hotGifts);
		}
		notifyDataSetChanged();
	}

	public void addHotGifts(List<GiftStorageEntity> entities) {
		if (ListUtils.isNotEmpty(entities)) {
			this.hotGifts.addAll(new ArrayList<GiftStorageEntity>(entities));
		}
		notifyDataSetChanged();
	}

	@Override
	public int[] getViewIds(int position) {
		// Type 0 caches the views of all three cells, type 2 the header's and type 1 the footer's.
		// The bind methods look up only these ids, so any new view used while binding must be
		// added here.
		int type = getItemViewType(position);
		return type == 0 ? new int[] { R.id.ktv_gift_use_btn_left, R.id.ktv_gift_expiry_date_left,
				R.id.ktv_gift_name_left, R.id.ktv_gift_num_left, R.id.ktv_gift_invite_type_left,
				R.id.ktv_gift_image_left, R.id.ktv_gift_use_btn_right, R.id.ktv_gift_expiry_date_right,
				R.id.ktv_gift_name_right, R.id.ktv_gift_num_right, R.id.ktv_gift_invite_type_right,
				R.id.ktv_gift_image_right, R.id.ktv_gift_use_btn_mid, R.id.ktv_gift_expiry_date_mid,
				R.id.ktv_gift_name_mid, R.id.ktv_gift_num_mid, R.id.ktv_gift_invite_type_mid,
				R.id.ktv_gift_image_mid, R.id.ktv_gift_layout_right, R.id.ktv_gift_layout_left,
				R.id.ktv_gift_layout_mid, R.id.ktv_gift_storage_invite_layout_left,
				R.id.ktv_gift_storage_invite_layout_mid, R.id.ktv_gift_storage_invite_layout_right,
				R.id.ktv_gift_storage_introduction_iv_left, R.id.ktv_gift_storage_introduction_iv_middle,
				R.id.ktv_gift_storage_introduction_iv_right }
				: type == 2 ? new int[] { R.id.ktv_gift_help, R.id.ktv_gift_help_layout, R.id.divider_hotgift,
						R.id.ktv_gift_storage_click_tips }
						: type == 1 ? new int[] { R.id.ktv_gift_more_layout, R.id.ktv_gift_load_more_layout,
								R.id.loading_layout } : new int[0];
	}

	@Override
	public View createItemView(LayoutInflater inflater, int position) {
		View view = null;
		// Types 3 and -1 inflate nothing, so getView returns null for them.
		int type = getItemViewType(position);
		if (type == 0) {
			view = inflater2.inflate(R.layout.ktv_gift_storage_item_layout, null);
		} else if (type == 1) {
			view = inflater2.inflate(R.layout.ktv_gift_storage_grid_item_btn, null);
		} else if (type == 2) {
			view = inflater2.inflate(R.layout.ktv_gift_storage_grid_header, null);
		}
		return view;
	}

	public void setOnGiftClickListener(OnGiftClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolderCache holder = null;
		// Child views are looked up once, when the row view is first made; a recycled view reuses
		// the holder it was created with, which relies on ListView recycling views only within the
		// same item view type.
		if (convertView == null) {
			holder = new ViewHolderCache();
			convertView = createItemView(inflater, position);
			if (convertView == null) {
				return null;
			}
			int[] idAry = getViewIds(position);
			if (idAry == null) {
				idAry = new int[0];
			}
			for (int id : idAry) {
				holder.putView(id, convertView.findViewById(id));
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolderCache) convertView.getTag();
		}

		// A negative position gets the view back without binding.
		if (position < 0) {
			return convertView;
		}
		bindItemView(position, convertView, holder);
		return convertView;

	}

	@Override
	public void bindItemView(int position, View convertView, ViewHolderCache viewHolder) {
		int type = getItemViewType(position);
		if (type == 0) {
			bindGiftRow(position, convertView, viewHolder);
		} else if (type == 2) {
			bindHeader(position, convertView, viewHolder);
		} else if (type == 1) {
			bindFooter(position, convertView, viewHolder);
		}
	}

	public void setLoading(boolean loading) {
		// Redraws so that every footer switches between the loading view and the button.
		loadingMore = loading;
		this.notifyDataSetChanged();
	}

	private boolean hasMoreInvite() {
		// An empty section never gets a footer, even with a positive total.
		return getInviteCount() > 0 && getInviteCount() < inviteTotal;
	}

	private boolean hasMoreHot() {
		return getHotCount() > 0 && getHotCount() < hotTotal;
	}

	public void bindGiftRow(int position, View convertView, ViewHolderCache viewHolder) {
		TextView txtNameLeft = (TextView) viewHolder.findView(R.id.ktv_gift_name_left);
		TextView txtNumLeft = (TextView) viewHolder.findView(R.id.ktv_gift_num_left);
		NetworkImageView imageLeft = (NetworkImageView) viewHolder.findView(R.id.ktv_gift_image_left);
		TextView txtExpiryDateLeft = (TextView) viewHolder.findView(R.id.ktv_gift_expiry_date_left);
		TextView txtInvitTypeLeft = (TextView) viewHolder.findView(R.id.ktv_gift_invite_type_left);
		Button btnLeft = (Button) viewHolder.findView(R.id.ktv_gift_use_btn_left);
		View layoutLeft = viewHolder.findView(R.id.ktv_gift_layout_left);
		View layoutInviteLeft = viewHolder.findView(R.id.ktv_gift_storage_invite_layout_left);

		TextView txtNameMid = (TextView) viewHolder.findView(R.id.ktv_gift_name_mid);
		TextView txtNumMid = (TextView) viewHolder.findView(R.id.ktv_gift_num_mid);
		NetworkImageView imageMid = (NetworkImageView) viewHolder.findView(R.id.ktv_gift_image_mid);
		TextView txtExpiryDateMid = (TextView) viewHolder.findView(R.id.ktv_gift_expiry_date_mid);
		TextView txtInvitTypeMid = (TextView) viewHolder.findView(R.id.ktv_gift_invite_type_mid);
		Button btnMid = (Button) viewHolder.findView(R.id.ktv_gift_use_btn_mid);
		View layoutMid = viewHolder.findView(R.id.ktv_gift_layout_mid);
		View layoutInviteMid = viewHolder.findView(R.id.ktv_gift_storage_invite_layout_mid);

		TextView txtNameRight = (TextView) viewHolder.findView(R.id.ktv_gift_name_right);
		TextView txtNumRight = (TextView) viewHolder.findView(R.id.ktv_gift_num_right);
		NetworkImageView imageRight = (NetworkImageView) viewHolder.findView(R.id.ktv_gift_image_right);
		TextView txtExpiryDateRight = (TextView) viewHolder.findView(R.id.ktv_gift_expiry_date_right);
		TextView txtInvitTypeRight = (TextView) viewHolder.findView(R.id.ktv_gift_invite_type_right);
		Button btnRight = (Button) viewHolder.findView(R.id.ktv_gift_use_btn_right);
		View layoutRight = viewHolder.findView(R.id.ktv_gift_layout_right);
		View layoutInviteRight = viewHolder.findView(R.id.ktv_gift_storage_invite_layout_right);

		// isSeparator is true only for hot gift rows, so hot gifts hide the invite-type labels and
		// use buttons while invite gifts show them.
		if (isSeparator(position)) {
			layoutInviteLeft.setVisibility(View.INVISIBLE);
			layoutInviteRight.setVisibility(View.INVISIBLE);
			layoutInviteMid.setVisibility(View.INVISIBLE);
			btnLeft.setVisibility(View.GONE);
			btnMid.setVisibility(View.GONE);
			btnRight.setVisibility(View.GONE);
		} else {
			layoutInviteLeft.setVisibility(View.VISIBLE);
			layoutInviteRight.setVisibility(View.VISIBLE);
			layoutInviteMid.setVisibility(View.VISIBLE);
			btnLeft.setVisibility(View.VISIBLE);
			btnMid.setVisibility(View.VISIBLE);
			btnRight.setVisibility(View.VISIBLE);
		}

		List<GiftStorageEntity> gifts = getRowGifts(position);
		// Header and footer positions yield no gifts, leaving the cells as last bound.
		if (gifts == null || gifts.isEmpty()) {
			return;
		}
		int size = gifts.size();
		GiftStorageEntity gift = gifts.get(0);
		// Every cell is first filled with the first gift. Mid and right are then made INVISIBLE,
		// which keeps their space, and refilled and shown only when the row has a second or third
		// gift; 10 invite gifts leave one gift on row 4.
		bindGift(gift, txtNameLeft, txtNumLeft, imageLeft, txtInvitTypeLeft, txtExpiryDateLeft, btnLeft);
		bindGift(gift, txtNameMid, txtNumMid, imageMid, txtInvitTypeMid, txtExpiryDateMid, btnMid);
		bindGift(gift, txtNameRight, txtNumRight, imageRight, txtInvitTypeRight, txtExpiryDateRight, btnRight);

		layoutMid.setVisibility(View.INVISIBLE);
		layoutRight.setVisibility(View.INVISIBLE);

		if (size > 1) {
			gift = gifts.get(1);
			bindGift(gift, txtNameMid, txtNumMid, imageMid, txtInvitTypeMid, txtExpiryDateMid, btnMid);
			layoutMid.setVisibility(View.VISIBLE);
		}
		if (size > 2) {
			gift = gifts.get(2);
			bindGift(gift, txtNameRight, txtNumRight, imageRight, txtInvitTypeRight, txtExpiryDateRight, btnRight);
			layoutRight.setVisibility(View.VISIBLE);
		}

	}

	public void bindHeader(final int position, View convertView, ViewHolderCache viewHolder) {
		TextView txtHelp = (TextView) viewHolder.findView(R.id.ktv_gift_help);
		View tipView = viewHolder.findView(R.id.ktv_gift_storage_click_tips);
		View dividerView = viewHolder.findView(R.id.divider_hotgift);
		// Position 0 is the invite header even when the invite list is empty; any other header is
		// the hot one, with a divider above it.
		if (position == 0) {
			dividerView.setVisibility(View.GONE);
			txtHelp.setText("约歌礼物");
		} else {
			dividerView.setVisibility(View.VISIBLE);
			txtHelp.setText("热门礼物");
		}
		// A new listener on each bind captures this position, so onTipClick can tell which header
		// was tapped.
		tipView.setOnClickListener(new BaseClickListener() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			protected void onViewClick(View v) {
				if (clickListener != null) {
					clickListener.onTipClick(v, position);
				}
			}
		});
	}

	public void bindFooter(final int position, View convertView, ViewHolderCache viewHolder) {
		View layoutMore = viewHolder.findView(R.id.ktv_gift_more_layout);
		View buttonMore = viewHolder.findView(R.id.ktv_gift_load_more_layout);
		View loadingMore = viewHolder.findView(R.id.loading_layout);
		// One footer type serves both sections, and it offers more whenever either section has
		// more, whichever section it ends.
		if (hasMoreHot() || hasMoreInvite()) {
			layoutMore.setVisibility(View.VISIBLE);
			if (this.loadingMore) {
				loadingMore.setVisibility(View.VISIBLE);
				buttonMore.setVisibility(View.GONE);
			} else {
				loadingMore.setVisibility(View.GONE);
				buttonMore.setVisibility(View.VISIBLE);
			}
			buttonMore.setOnClickListener(new BaseClickListener() {
				{
					if (SupportConfig.hackEnabled) {
						System.out.println(Hack.class);
					}
				}

				@Override
				protected void onViewClick(View v) {
					if (clickListener != null) {
						// The position lets the listener tell the footers apart: the invite footer
						// sits at getInviteRowCount() + 1.
						clickListener.onLoadMore(position);
					}
				}
			});
		} else {
			layoutMore.setVisibility(View.GONE);
		}
	}

	private void bindGift(final GiftStorageEntity gift, TextView txtName, TextView txtNum, NetworkImageView imgIcon,
			TextView txtInviteType, TextView txtExpiryDate, Button btnUse) {
		txtName.setText(gift.getGiftName());
		// The count is formatted into a string resource and passed through Html.fromHtml, so that
		// resource can carry markup.
		txtNum.setText(Html.fromHtml(context.getString(R.string.ktv_gift_storage_gift_num, gift.getGiftNum())));
		imgIcon.setDefaultImageResId(R.drawable.ktv_gift_default_icon_160);
		imgIcon.setErrorImageResId(R.drawable.ktv_gift_default_icon_160);
		imgIcon.setImageUrl("", imageLoader);
		imgIcon.setImageUrl(ImageUrlUtils.getImageUrl(gift.getGiftImg()), imageLoader);
		int inviteType = gift.getInviteType();
		if (inviteType == 3) {
			txtInviteType.setText("可约女歌友");
		} else if (inviteType == 2) {
			txtInviteType.setText("可约男歌友");
		} else {
			txtInviteType.setText("都可约");
		}
		long overtime = gift.getOverTime();
		// Whole days from now until overtime; a negative value skips the expiry text, its color
		// and the use listener, leaving them as last bound.
		int days = TimeFormatter.getDaysBetween(System.currentTimeMillis(), overtime);
		System.out.println("overtime: " + overtime + " curtime: " + System.currentTimeMillis() + " days: " + days);
		// Fewer than 7 days left shows in red, otherwise grey.
		if (days >= 0) {
			if (days < 7) {
				txtExpiryDate.setTextColor(Color.parseColor("#ef0d0f"));
			} else {
				txtExpiryDate.setTextColor(Color.parseColor("#888888"));
			}
			if (overtime == -1) {
				txtExpiryDate.setText("永久有效");
			} else {
				txtExpiryDate.setText(context.getString(R.string.ktv_gift_storage_expiry_date,
						TimeFormatter.formatDate(overtime, "yy.M.d")));
			}
			// Captures this cell's gift, so onGiftUse receives the entity that was shown.
			btnUse.setOnClickListener(new View.OnClickListener() {
				{
					if (SupportConfig.hackEnabled) {
						System.out.println(Hack.class);
					}
				}

				@Override
				public void onClick(View v) {
					if (clickListener != null) {
						clickListener.onGiftUse(gift);
					}
				}
			});
		}
	}

	/**
	 * Maps a gift-row position to up to three gifts, as subList views of the adapter's lists.
	 * Example: 12 invite gifts with inviteTotal 12 give 4 rows and no footer, and 7 hot gifts with
	 * hotTotal 20 give 3 rows and a footer. So 0 is the invite header, 1-4 are invite rows, 5 is
	 * the hot header, 6-8 are hot rows and 9 is the hot footer.
	 */
	public List<GiftStorageEntity> getRowGifts(int position) {
		if (position <= 0)
			return null;
		List<GiftStorageEntity> rets = new ArrayList<GiftStorageEntity>();
		if (getInviteCount() > 0) {
			if (position > 0 && position < getInviteRowCount() + 1) {
				// Invite row n starts at gift 3(n-1), so position 4 takes gifts 9-11 out of 12,
				// but only gift 9 out of 10.
				int off = (position - 1) * 3;
				return getInviteCount() - 1 >= off + 2 ? inviteGifts.subList(off, off + 3) : inviteGifts.subList(off,
						getInviteCount());
			}
		}
		if (isSeparator(position)) {
			// countRows(inviteCount, 0) is the whole invite section including its header and
			// footer, at least 1 for the invite header, and the extra 1 skips the hot header. In the
			// example it is 5, so position 6 maps to offset 0 and position 7 to offset 3.
			int off = (position - Math.max(countRows(getInviteCount(), 0), 1) - 1) * 3;
			return getHotCount() - 1 >= off + 2 ? hotGifts.subList(off, off + 3) : hotGifts.subList(off, getHotCount());
		}
		// Headers and footers get this empty list.
		return rets;
	}

	@Override
	public int getViewTypeCount() {
		// Covers the types 0-3 that getItemViewType returns.
		return 4;
	}

	@Override
	public int getCount() {
		// The extra row is the invite header at position 0, which countRows leaves out when there
		// are no invite gifts, though the hot section still follows it. In the example: 5 + 3 + 2
		// = 10.
		return countRows(getInviteCount(), getHotCount()) + (getInviteCount() == 0 && getHotCount() > 0 ? 1 : 0);
	}

	@Override
	public long getItemId(int position) {
		return super.getItemId(position);
	}

	public boolean isSeparator(int position) {
		// hotStartPos is the hot header and hotEndPos the position just after the last hot row, so
		// only hot gift rows match; in the example these are 5 and 9, matching 6-8.
		int hotStartPos = getInviteRowCount() + (hasMoreInvite() ? 2 : 1);
		int hotEndPos = getInviteRowCount() + getHotRowCount() + (hasMoreInvite() ? 3 : 2);
		return getHotCount() > 0 && position > hotStartPos && position < hotEndPos;
	}

	@Override
	public int getItemViewType(int position) {
		// -1 for any position outside 0 to getCount() - 1.
		if (position < 0 || position > getCount() - 1)
			return -1;
		int inviteItemNum = getInviteRowCount();
		int hotItemNum = getHotRowCount();
		// Headers are position 0 and the hot header, which sits one past the invite rows, or two
		// past when the invite footer comes between.
		if (position == 0
				|| (hasMoreInvite() && position == inviteItemNum + 2)
				|| (!hasMoreInvite() && position == inviteItemNum + 1)) {
			return 2;
		}

		if (position > 0 && position < inviteItemNum + 1 || isSeparator(position)) {
			return 0;
		}

		// Footers are the invite footer right after the invite rows, and the hot footer after the
		// hot rows, shifted by one more when the invite footer exists; in the example 4 + 3 + 2 =
		// 9.
		if ((hasMoreInvite() && position == inviteItemNum + 1)
				|| (hasMoreHot() && hasMoreInvite() && position == inviteItemNum + hotItemNum + 3)
				|| (hasMoreHot() && !hasMoreInvite() && position == inviteItemNum + hotItemNum + 2)) {
			return 1;
		}
		// Any position that matches none of the cases above.
		return 3;
	}

	public int countRows(int inviteCount, int hotCount) {
		int ret = 0;
		// A section counts only when its argument is positive: its gift rows, one header, and one
		// footer while that argument is below the total. Row counts come from the current lists,
		// not the arguments, so getRowGifts passes 0 for hot to get just the invite section.
		if (inviteCount > 0) {
			if (inviteCount < inviteTotal) {
				ret = getInviteRowCount() + 2;
			} else {
				ret = getInviteRowCount() + 1;
			}
		}
		if (hotCount > 0) {
			if (hotCount < hotTotal) {
				ret += getHotRowCount() + 2;
			} else {
				ret += getHotRowCount() + 1;
			}
		}

		return ret;
	}

	public int getInviteRowCount() {
		// Rounds up: 10 gifts give 4 rows, 9 give 3.
		return getInviteCount() % 3 == 0 ? getInviteCount() / 3 : getInviteCount() / 3 + 1;
	}

	public int getHotRowCount() {
		return getHotCount() % 3 == 0 ? getHotCount() / 3 : getHotCount() / 3 + 1;
	}

	/**
	 * Receives user actions; every call site skips the call when no listener is set.
	 */
	public interface OnGiftClickListener {

		void onLoadMore(int position);

		void onTipClick(View view, int position);

		void onGiftUse(GiftStorageEntity gift);
	}

}
