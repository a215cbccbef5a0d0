/*
 * Lays out two gift lists, invite gifts and hot gifts, three per row, with a header row for each
 * section and an optional "load more" row. getItemViewType maps each list position to a row type
 * using the row counts and the more-flags. getView and bindItemView then dispatch on that type to
 * bindInviteRow, bindHelpRow or bindMoreRow, and getRowGifts turns a row position back into a
 * slice of inviteGifts or hotGifts. Callers fill the lists through the set and append methods and
 * set the total sizes so more rows can appear. Clicks are forwarded to the OnGiftActionListener.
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

import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.dto.sing.gift.GiftStorageEntity;
import com.zaltatro.ktv.resource.R;
import com.zaltatro.ktv.android.common.activity.BaseClickListener;
import com.zaltatro.ktv.android.common.adapter.BaseItemAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.ktv.framework.common.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class GiftStorageAdapter extends BaseItemAdapter<GiftStorageEntity> {
	/**
	 * Click callbacks: onUseClick gets the gift behind a use button, onHelpClick gets the clicked
	 * header view and its list position, and onMoreClick gets the position of the more row, which
	 * tells the caller which section to load.
	 */
	public static interface OnGiftActionListener {
		void onUseClick(GiftStorageEntity gift);

		void onHelpClick(View v, int position);

		void onMoreClick(int position);
	}

	/**
	 * createItemView inflates from this inflater and ignores the one passed to it.
	 */
	private final LayoutInflater inflater3;
	private final ImageLoader imageLoader;
	private OnGiftActionListener onGiftClickListener;
	/**
	 * Each setter replaces its backing list and each append method extends it; neither list is
	 * ever null.
	 */
	private List<GiftStorageEntity> inviteGifts = new ArrayList<GiftStorageEntity>();
	private List<GiftStorageEntity> hotGifts = new ArrayList<GiftStorageEntity>();
	/**
	 * A section gets a more row while its loaded count is above zero and below its total; the
	 * default of 0 means no more row.
	 */
	private int inviteTotalSize;
	private int hotTotalSize;
	/**
	 * Shared by both more rows: while true, each visible more row shows the loading view instead
	 * of the more button.
	 */
	private boolean isLoadingFocusList = false;

	public GiftStorageAdapter(final Context context, ImageLoader imageLoader) {
		super(context);
		inflater3 = LayoutInflater.from(context);
		this.imageLoader = imageLoader;
	}

	/**
	 * Copies the given list, so later changes by the caller don't reach the adapter; null or empty
	 * gives an empty list.
	 */
	public void setInviteGifts(List<GiftStorageEntity> invites) {
		if (ListUtils.isEmpty(invites)) {
			inviteGifts = new ArrayList<GiftStorageEntity>();
		} else {
			inviteGifts = new ArrayList<GiftStorageEntity>(invites);
		}
		notifyDataSetChanged();
	}

	/**
	 * Appends a copy of the list and notifies even when nothing was added, so the rows are rebound
	 * either way.
	 */
	public void appendInviteGifts(List<GiftStorageEntity> invites) {
		if(ListUtils.isNotEmpty(invites)) {
			inviteGifts.addAll(new ArrayList<GiftStorageEntity>(invites));
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Does not notify; the new total takes effect at the next set, append, clear or
	 * setLoadingFocusList.
	 */
	public void setHotTotalSize(int hotTotalSize) {
		this.hotTotalSize = hotTotalSize;
	}
	
	public void setInviteTotalSize(int inviteTotalSize) {
		this.inviteTotalSize = inviteTotalSize;
	}

	public boolean isInviteEmpty() {
		return ListUtils.isEmpty(inviteGifts);
	}
	
	public boolean isHotEmpty() {
		return ListUtils.isEmpty(hotGifts);
	}

	/**
	 * Total sizes are kept; with both lists empty getCount becomes 0.
	 */
	public void clearGifts() {
		inviteGifts.clear();
		hotGifts.clear();
		notifyDataSetChanged();
	}


	public int getInviteCount() {
		return (ListUtils.isEmpty(inviteGifts) ? 0 : inviteGifts.size());
	}
	
	public int getHotCount() {
		return (ListUtils.isEmpty(hotGifts) ? 0 : hotGifts.size());
	}

	public void setHotGifts(List<GiftStorageEntity> hots) {
		if (ListUtils.isEmpty(hots)) {
			hotGifts = new ArrayList<GiftStorageEntity>();
		} else {
			hotGifts = new ArrayList<GiftStorageEntity>(hots);
		}
		notifyDataSetChanged();
	}
	
	public void appendHotGifts(List<GiftStorageEntity> hots) {
		if(ListUtils.isNotEmpty(hots)) {
			hotGifts.addAll(new ArrayList<GiftStorageEntity>(hots));
		}
		notifyDataSetChanged();
	}

	/**
	 * These ids are cached in the ViewHolder when a view is first inflated, and the bind methods
	 * look up only cached ids, so every findView in a bind method must appear in the list for its
	 * type. Type 3 and -1 cache nothing.
	 */
	@Override
	public int[] getViewIds(int position) {
		int itemType = getItemViewType(position);
		if (itemType == 0)
			return new int[] { R.id.ktv_gift_use_btn_left,
					R.id.ktv_gift_expiry_date_left, R.id.ktv_gift_name_left,
					R.id.ktv_gift_num_left, R.id.ktv_gift_invite_type_left,
					R.id.ktv_gift_image_left, R.id.ktv_gift_use_btn_right,
					R.id.ktv_gift_expiry_date_right, R.id.ktv_gift_name_right,
					R.id.ktv_gift_num_right, R.id.ktv_gift_invite_type_right,
					R.id.ktv_gift_image_right, R.id.ktv_gift_use_btn_mid,
					R.id.ktv_gift_expiry_date_mid, R.id.ktv_gift_name_mid,
					R.id.ktv_gift_num_mid, R.id.ktv_gift_invite_type_mid,
					R.id.ktv_gift_image_mid, R.id.ktv_gift_layout_right,
					R.id.ktv_gift_layout_left, R.id.ktv_gift_layout_mid,
					R.id.ktv_gift_vertical_divider };
		else if (itemType == 2)
			return new int[] { R.id.ktv_gift_help, R.id.ktv_gift_help_layout };
		else if (itemType == 1)
			return new int[] { R.id.ktv_gift_more_layout, R.id.ktv_gift_load_more_layout, R.id.loading_layout };
		else
			return new int[0];
	}

	@Override
	public View createItemView(LayoutInflater inflater, int position) {
		View item = null;
		int itemType = getItemViewType(position);
		if (itemType == 0)
			item = inflater3.inflate(
					R.layout.ktv_gift_storage_item_layout, null);
		else if (itemType == 1)
			item = inflater3.inflate(
					R.layout.ktv_gift_storage_grid_item_btn, null);
		else if (itemType == 2)
			item = inflater3.inflate(
					R.layout.ktv_gift_storage_grid_header, null);
		return item;
	}

	public void setOnGiftActionListener(OnGiftActionListener listener) {
		onGiftClickListener = listener;
	}

	/**
	 * Builds views with this class's createItemView and getViewIds for each position. Relies on
	 * the ListView handing back a convertView of the same view type, so the tag holds the holder
	 * built for that type.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = createItemView(inflater, position);
			// Types without a layout return no view.
			if (convertView == null)
				return null;
			int[] ids = getViewIds(position);
			ids = ids == null ? new int[0] : ids;

			for (int viewId : ids) {
				viewHolder.setView(viewId, convertView.findViewById(viewId));
			}

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (position >= 0) {
			bindItemView(position, convertView, viewHolder);
		}

		return convertView;
	}

	@Override
	public void bindItemView(int position, View convertView, ViewHolder holder) {
		int itemType = getItemViewType(position);

		if (itemType == 0)
			bindInviteRow(position, convertView, holder);
		else if (itemType == 2)
			bindHelpRow(position, convertView, holder);
		else if (itemType == 1) {
			bindMoreRow(position, convertView, holder);
		}
	}

	/**
	 * Marks a more request as running or finished and rebinds at once, so the more row switches
	 * between spinner and button.
	 */
	public void setLoadingFocusList(boolean isLoading) {
		isLoadingFocusList = isLoading;
		notifyDataSetChanged();
	}

	/**
	 * True only when some invites are loaded and fewer than the total, e.g. 6 of 10; 0 of 10 is
	 * false because an empty section has no rows.
	 */
	private boolean hasInviteMore() {
		return getInviteCount() > 0 && getInviteCount() < inviteTotalSize;
	}
	
	private boolean hasHotMore() {
		return getHotCount() > 0 && getHotCount() < hotTotalSize;
	}

	/**
	 * Binds a three-cell row for either section. Hot rows hide the invite-type label and the use
	 * buttons, and invite rows show them again, because recycled views move between sections.
	 */
	public void bindInviteRow(int position, View convertView,
			ViewHolder viewHolder) {
		TextView tv_gift_name_left = (TextView) viewHolder
				.findView(R.id.ktv_gift_name_left);
		TextView tv_gift_num_left = (TextView) viewHolder
				.findView(R.id.ktv_gift_num_left);
		NetworkImageView iv_gift_img_left = (NetworkImageView) viewHolder
				.findView(R.id.ktv_gift_image_left);
		TextView tv_gift_expiry_data_left = (TextView) viewHolder
				.findView(R.id.ktv_gift_expiry_date_left);
		TextView tv_gift_invite_type_left = (TextView) viewHolder
				.findView(R.id.ktv_gift_invite_type_left);
		Button btn_gift_use_left = (Button) viewHolder
				.findView(R.id.ktv_gift_use_btn_left);
		View layout_left = (View) viewHolder
				.findView(R.id.ktv_gift_layout_left);

		TextView tv_gift_name_mid = (TextView) viewHolder
				.findView(R.id.ktv_gift_name_mid);
		TextView tv_gift_num_mid = (TextView) viewHolder
				.findView(R.id.ktv_gift_num_mid);
		NetworkImageView iv_gift_img_mid = (NetworkImageView) viewHolder
				.findView(R.id.ktv_gift_image_mid);
		TextView tv_gift_expiry_data_mid = (TextView) viewHolder
				.findView(R.id.ktv_gift_expiry_date_mid);
		TextView tv_gift_invite_type_mid = (TextView) viewHolder
				.findView(R.id.ktv_gift_invite_type_mid);
		Button btn_gift_use_mid = (Button) viewHolder
				.findView(R.id.ktv_gift_use_btn_mid);
		View layout_mid = (View) viewHolder
				.findView(R.id.ktv_gift_layout_mid);

		TextView tv_gift_name_right = (TextView) viewHolder
				.findView(R.id.ktv_gift_name_right);
		TextView tv_gift_num_right = (TextView) viewHolder
				.findView(R.id.ktv_gift_num_right);
		NetworkImageView iv_gift_img_right = (NetworkImageView) viewHolder
				.findView(R.id.ktv_gift_image_right);
		TextView tv_gift_expiry_data_right = (TextView) viewHolder
				.findView(R.id.ktv_gift_expiry_date_right);
		TextView tv_gift_invite_type_right = (TextView) viewHolder
				.findView(R.id.ktv_gift_invite_type_right);
		Button btn_gift_use_right = (Button) viewHolder
				.findView(R.id.ktv_gift_use_btn_right);
		View layout_right = (View) viewHolder
				.findView(R.id.ktv_gift_layout_right);
		View vertical_line = (View) viewHolder
				.findView(R.id.ktv_gift_vertical_divider);

		if (isHotSection(position)) {
			tv_gift_invite_type_left.setVisibility(View.GONE);
			tv_gift_invite_type_mid.setVisibility(View.GONE);
			tv_gift_invite_type_right.setVisibility(View.GONE);
			btn_gift_use_left.setVisibility(View.GONE);
			btn_gift_use_mid.setVisibility(View.GONE);
			btn_gift_use_right.setVisibility(View.GONE);
		} else {
			tv_gift_invite_type_left.setVisibility(View.VISIBLE);
			tv_gift_invite_type_mid.setVisibility(View.VISIBLE);
			tv_gift_invite_type_right.setVisibility(View.VISIBLE);
			btn_gift_use_left.setVisibility(View.VISIBLE);
			btn_gift_use_mid.setVisibility(View.VISIBLE);
			btn_gift_use_right.setVisibility(View.VISIBLE);
		}

		List<GiftStorageEntity> entities = getRowGifts(position);
		if (entities == null || entities.isEmpty()) {
			return;
		} else {
			int size = entities.size();
			GiftStorageEntity entity = entities.get(0);
			// Every cell is first filled from the first gift, then mid, right and the divider are
			// made INVISIBLE, which keeps their space. Cells that have a gift of their own are
			// refilled and shown below; e.g. a row of two shows left, mid and the divider, while
			// right stays hidden.
			bindGiftCell(entity, tv_gift_name_left, tv_gift_num_left, iv_gift_img_left, tv_gift_invite_type_left, tv_gift_expiry_data_left, btn_gift_use_left);
			bindGiftCell(entity, tv_gift_name_mid, tv_gift_num_mid, iv_gift_img_mid, tv_gift_invite_type_mid, tv_gift_expiry_data_mid, btn_gift_use_mid);
			bindGiftCell(entity, tv_gift_name_right, tv_gift_num_right, iv_gift_img_right, tv_gift_invite_type_right, tv_gift_expiry_data_right, btn_gift_use_right);
			layout_mid.setVisibility(View.INVISIBLE);
			layout_right.setVisibility(View.INVISIBLE);
			vertical_line.setVisibility(View.INVISIBLE);
			if (size > 1) {
				entity = entities.get(1);
				bindGiftCell(entity, tv_gift_name_mid, tv_gift_num_mid, iv_gift_img_mid, tv_gift_invite_type_mid, tv_gift_expiry_data_mid, btn_gift_use_mid);
				layout_mid.setVisibility(View.VISIBLE);
				vertical_line.setVisibility(View.VISIBLE);
			}
			if (size > 2) {
				entity = entities.get(2);
				bindGiftCell(entity, tv_gift_name_right, tv_gift_num_right, iv_gift_img_right, tv_gift_invite_type_right, tv_gift_expiry_data_right, btn_gift_use_right);
				layout_right.setVisibility(View.VISIBLE);
			}

		}
	}

	public void bindHelpRow(final int position, View convertView,
			ViewHolder viewHolder) {
		TextView help_tv = (TextView) viewHolder.findView(R.id.ktv_gift_help);
		View help_layout = (View) viewHolder
				.findView(R.id.ktv_gift_help_layout);

		// Position 0 is always the invite header, and any other header position is the hot header,
		// even when the invite list is empty (getCount adds a row for that case).
		if (position == 0)
			help_tv.setText("约歌礼物");
		else
			help_tv.setText("热门礼物");
		help_layout.setOnClickListener(new BaseClickListener() {

			@Override
			protected void onViewClick(View v) {
				if (onGiftClickListener != null) {
					onGiftClickListener.onHelpClick(v, position);
				}
			}

		});
	}

	public void bindMoreRow(final int position, View convertView,
			ViewHolder viewHolder) {
		View layout = (View) viewHolder.findView(R.id.ktv_gift_more_layout);
		final View more_layout = (View) viewHolder.findView(R.id.ktv_gift_load_more_layout);
		final View loading_layout = (View) viewHolder.findView(R.id.loading_layout);
		// One layout serves both sections' more rows. It collapses when neither section has more;
		// otherwise isLoadingFocusList picks the loading view or the more button.
		if (!hasInviteMore() && !hasHotMore()) {
			layout.setVisibility(View.GONE);
		} else {
			layout.setVisibility(View.VISIBLE);
			if (isLoadingFocusList) {
				loading_layout.setVisibility(View.VISIBLE);
				more_layout.setVisibility(View.GONE);
			} else {
				loading_layout.setVisibility(View.GONE);
				more_layout.setVisibility(View.VISIBLE);
			}
			// The listener is replaced on each bind and passes this row's position, so the caller
			// can tell the invite more row from the hot one.
			more_layout.setOnClickListener(new BaseClickListener(){
				@Override
				protected void onViewClick(View v) {
					if(onGiftClickListener != null){
						onGiftClickListener.onMoreClick(position);
					}
				}
			});
		}
	}

	private void bindGiftCell(final GiftStorageEntity entity,
			TextView tv_gift_name, TextView tv_gift_num,
			NetworkImageView iv_gift_img, TextView tv_gift_invite_type,
			TextView tv_gift_expiry_data, Button btn_gift_use) {
		tv_gift_name.setText(entity.getGiftName());
		// The count goes through a string resource and is parsed as HTML, so that resource may
		// carry markup.
		tv_gift_num.setText(Html.fromHtml(context.getString(
				R.string.ktv_gift_storage_gift_num, entity.getGiftNum())));
		iv_gift_img.setDefaultImageResId(R.drawable.ktv_gift_default_icon_160);
		iv_gift_img.setErrorImageResId(R.drawable.ktv_gift_default_icon_160);
		// The empty URL comes first so a recycled cell drops the previous gift's image before the
		// new URL is loaded.
		iv_gift_img.setImageUrl("", imageLoader);
		iv_gift_img.setImageUrl(ImageUrlUtils.getImageUrl(entity.getGiftImg()),
				imageLoader);
		// Invite type 3 gets the female-partner label, type 2 the male-partner label, and any
		// other value the label for both.
		int inviteType = entity.getInviteType();
		if (inviteType == 3)
			tv_gift_invite_type.setText("可约女歌友");
		else if (inviteType == 2)
			tv_gift_invite_type.setText("可约男歌友");
		else {
			tv_gift_invite_type.setText("都可约");
		}

		long overTime = entity.getOverTime();
		int leftDays = TimeUtils.daysBetween(System.currentTimeMillis(),
				overTime);
		// Use-button listeners are set only when days left is zero or more; otherwise the expiry
		// text and the button listener are cleared, so a recycled row keeps neither.
		if (leftDays >= 0) {
			// Fewer than 7 days left shows the expiry text in #ef0d0f, otherwise in #848484; e.g.
			// 6 days gives the first colour and 7 the second.
			if (leftDays < 7)
				tv_gift_expiry_data.setTextColor(Color.parseColor("#ef0d0f"));
			else
				tv_gift_expiry_data.setTextColor(Color.parseColor("#848484"));

			// An overTime of -1 shows the permanent-validity text instead of a formatted date.
			if (overTime == -1) {
				tv_gift_expiry_data.setText("永久有效");
			} else {
				tv_gift_expiry_data
						.setText(context.getString(
								R.string.ktv_gift_storage_expiry_date,
								TimeUtils.formatDateTimeFull(overTime, false,
										true)));
			}

			btn_gift_use.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (onGiftClickListener != null) {
						onGiftClickListener.onUseClick(entity);
					}
				}

			});
		} else {
			tv_gift_expiry_data.setText("");
			btn_gift_use.setOnClickListener(null);
		}
	}

	/**
	 * Maps a list position to the gifts of its row, at most three. Position 0 or less gives null,
	 * and header or more positions give an empty list. For invites the offset is (position-1)*3:
	 * with 7 invites, position 3 has offset 6 and gets subList(6,7), one gift. The returned lists
	 * are subList views of the backing lists, not copies.
	 */
	public List<GiftStorageEntity> getRowGifts(int position) {
		if (position <= 0)
			return null;

		List<GiftStorageEntity> rowgifts = new ArrayList<GiftStorageEntity>();

		if (getInviteCount() > 0 && position > 0 && position < getInviteRowCount()+1) {
			int offset = (position - 1) * 3;
			if(getInviteCount()-1 >= offset + 2){
				rowgifts = inviteGifts.subList(offset, offset + 3);
			}else{
				rowgifts = inviteGifts.subList(offset, getInviteCount());
			}
		}

		if (isHotSection(position)) {
			// The hot header follows the invite header, invite rows and, if present, the invite
			// "more" row, so one more skips the hot header; e.g. 4 invites of 10 give 2+2=4, so
			// position 5 is hot row offset 0.
			int offset = (position - getInviteRowCount() - (hasInviteMore() ? 2 : 1) - 1) * 3;
			if(getHotCount()-1 >= offset + 2){
				rowgifts = hotGifts.subList(offset, offset + 3);
			}else{
				rowgifts = hotGifts.subList(offset, getHotCount());
			}
			
		}

		return rowgifts;
	}

	@Override
	public int getViewTypeCount() {
		return 4;
	}
	
	/**
	 * Adds one row when there are no invites but there are hot gifts, keeping position 0 as the
	 * invite header so the hot header moves to position 1. E.g. 0 invites and 4 of 4 hot gifts:
	 * computeCount gives 2+1=3, plus 1 makes 4 rows, namely the invite header, the hot header and
	 * two hot rows.
	 */
	@Override
	public int getCount() {
		return computeCount(getInviteCount(), getHotCount())
				+ (getInviteCount() == 0 && getHotCount() > 0 ? 1 : 0);
	}

	@Override
	public long getItemId(int position) {
		return super.getItemId(position);
	}

	// 是否为热门礼物的某一排
	public boolean isHotSection(int position) {
		// start is the hot header's position: the invite rows plus the invite header and, if
		// present, the invite more row. end is one past the last hot row. E.g. 5 of 5 invites and
		// 4 hot gifts: start=2+1=3 and end=2+2+2=6, so positions 4 and 5 are hot rows.
		int start = getInviteRowCount();
		if (hasInviteMore()) {
			start += 2;
		} else {
			start += 1;
		}

		int end = getInviteRowCount() + getHotRowCount();
		if (hasInviteMore()) {
			end += 3;
		} else {
			end += 2;
		}

		return getHotCount() > 0 && position > start && position < end;
	}

	@Override
	public int getItemViewType(int position) {
		// 0:礼物的每排
		// 1:加载更多
		// 2:约歌礼物，热门礼物
		// 3:占位row
		if(position < 0 || position > getCount()-1){
			return -1;
		}
		int inviteItemNum = getInviteRowCount();
		int hotItemNum = getHotRowCount();
		// The header positions are 0 and the one after the invite rows and the optional invite
		// more row; e.g. 7 of 10 invites give 3 rows, the more row at 4 and the hot header at 5.
		if (position == 0 || (hasInviteMore() && position == inviteItemNum + 2)
				|| (!hasInviteMore() && position == inviteItemNum + 1)) {
			return 2;
		} else if ((position > 0 && position < inviteItemNum + 1) || isHotSection(position))
			return 0;
		else if ((hasInviteMore() && position == inviteItemNum + 1)
				|| (hasHotMore() && hasInviteMore() && (position == inviteItemNum + hotItemNum + 3))
				|| (hasHotMore() && !hasInviteMore() && (position == inviteItemNum + hotItemNum + 2))) {//加载更多
			// The hot more row sits right after the last hot row (end in isHotSection) and exists
			// only while hasHotMore holds; any position not matched above is a placeholder.
			return 1;
		}else{
			return 3;//占位
		}
	}

	/**
	 * Each section counts its rows plus a header, plus a more row when fewer are loaded than its
	 * total; e.g. 7 of 10 invites give 3+1+1=5. The arguments decide which sections count, but the
	 * row counts come from the adapter's own lists.
	 */
	public int computeCount(int inviteSize, int hotSize) {
		int ret = 0;
		if (inviteSize > 0) {
			if (inviteSize < inviteTotalSize)
				ret = getInviteRowCount() + 1 + 1;
			else
				ret = getInviteRowCount() + 1;
		}
		if (hotSize > 0) {
			if (hotSize < hotTotalSize)
				ret += getHotRowCount() + 1 + 1;
			else
				ret += getHotRowCount() + 1;
		}

		return ret;
	}

	/**
	 * Ceiling division by three: 7 gives 3, 6 gives 2 and 0 gives 0.
	 */
	public int getInviteRowCount() {
		return getInviteCount() % 3 == 0 ? getInviteCount() / 3
				: getInviteCount() / 3 + 1;
	}
	
	public int getHotRowCount() {
		return getHotCount() % 3 == 0 ? getHotCount() / 3
				: getHotCount() / 3 + 1;
	}
}
