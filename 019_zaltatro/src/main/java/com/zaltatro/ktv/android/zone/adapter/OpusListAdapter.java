/*
 * Lists a user's works, each row showing the space's avatar, song title, formatted description,
 * relative upload time and listen, retransmit and review counts. A "more" button expands a delete
 * panel under a row. selectedPosition lets only one row be expanded at a time, and each tap
 * redraws every row. The delete button reports the work to OpusDeleteListener, and removeOpus then
 * drops it from the list. The more button shows only when zoneType is HOST, and setZoneType clears
 * any open panel. setOpusList and addOpusList copy their input, so caller lists stay separate.
 */
package com.zaltatro.ktv.android.zone.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.SafeBaseAdapter;
import com.zaltatro.ktv.android.common.util.UrlUtils;
import com.zaltatro.ktv.android.zone.activity.ZoneFragment;
import com.zaltatro.ktv.android.zone.entity.OpusEntity;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.ktv.framework.common.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 作品列表
 */
public class OpusListAdapter extends SafeBaseAdapter {

	private Context context;
	private List<OpusEntity> opusList; // 作品列表
	private OpusDeleteListener opusDeleteListener; // 删除作品监听器
	private ItemClickListener itemClickListener; // 条目监听器
	/**
	 * -1 means no row is expanded.
	 */
	private int selectedPosition = -1; // 当前选择的条目索引
	/**
	 * Public, so setting it directly skips the selection reset that setZoneType does.
	 */
	public ZoneFragment.UserRole zoneType = ZoneFragment.UserRole.HOST; // 空间类型
	/**
	 * The same avatar is drawn on every row.
	 */
	private String headUrl = ""; // 用户头像地址
	/**
	 * Built once in the constructor and shared by all rows.
	 */
	private Drawable moreUpIcon, moreDownIcon;
	private ImageLoader imageLoader;

	@Override
	public Object getItem(int position) {
		// Returns null for a position past the end, as getOpus does.
		return getOpus(position);
	}

	public OpusListAdapter(Context context, OpusDeleteListener opusDeleteListener, ItemClickListener itemClickListener, ImageLoader mImageLoader) {
		this.context = context;
		this.opusDeleteListener = opusDeleteListener;
		this.itemClickListener = itemClickListener;
		moreUpIcon = createMoreUpIcon();
		moreDownIcon = createMoreDownIcon();
		this.imageLoader = mImageLoader;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public void setOpusList(List<OpusEntity> opusList) {
		// Null or empty input gives a fresh empty list; otherwise a copy, so later changes by the
		// caller do not reach the rows.
		if (ListUtils.isEmpty(opusList)) {
			this.opusList = new ArrayList<OpusEntity>();
		} else {
			this.opusList = new ArrayList<OpusEntity>(opusList);
		}
		notifyDataSetChanged();
	}

	public void addOpusList(List<OpusEntity> opusList) {
		// Creates the list if setOpusList was never called; the argument itself must be non-null
		// for the copy below.
		if (this.opusList == null)
			this.opusList = new ArrayList<OpusEntity>();
		this.opusList.addAll(new ArrayList<OpusEntity>(opusList));
		notifyDataSetChanged();
	}

	/**
	 * A work not in the list, or an empty list, is ignored without a redraw.
	 */
	public synchronized void removeOpus(OpusEntity opusEntity) {
		if (ListUtils.isEmpty(opusList) || !opusList.contains(opusEntity))
			return;
		opusList.remove(opusEntity);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A list never set counts as zero rows, so getView is not asked for rows before data
		// arrives.
		return ListUtils.isEmpty(opusList) ? 0 : opusList.size();
	}

	public OpusEntity getOpus(int position) {
		int size = opusList.size();
		// For example, with 3 works position 2 returns the last one and position 3 returns null.
		return size > 0 && position < size ? opusList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final OpusViewHolder holder;
		if (convertView == null) {
			holder = new OpusViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.ktv_zone_opus_item, null);
			holder.headImage = (NetworkImageView) convertView.findViewById(R.id.zone_head_img);
			holder.titleText = (TextView) convertView.findViewById(R.id.zone_opus_item_song_title_text);
			holder.summaryText = (TextView) convertView.findViewById(R.id.zone_opus_item_summary_content_text);
			holder.uploadTimeText = (TextView) convertView.findViewById(R.id.zone_opus_item_upload_time_text);
			holder.listenedCountText = (TextView) convertView.findViewById(R.id.zone_opus_item_listened_count_text);
			holder.retransmitCountText = (TextView) convertView.findViewById(R.id.zone_opus_item_retransmission_count_text);
			holder.reviewCountText = (TextView) convertView.findViewById(R.id.zone_opus_item_review_count_text);
			holder.moreButton = (ImageView) convertView.findViewById(R.id.zone_opus_item_more_text);
			holder.deleteButton = (Button) convertView.findViewById(R.id.zone_opus_item_delete_btn);
			holder.deleteLayout = convertView.findViewById(R.id.zone_opus_item_delete_layout);
			holder.itemLayout = convertView.findViewById(R.id.zone_opus_item_layout);
			convertView.setTag(holder);
		} else {
			holder = (OpusViewHolder) convertView.getTag();
		}

		// Final copy captured by the click listeners below.
		final int currentPosition = position;
		final OpusEntity opusEntity = getOpus(position);
		holder.headImage.setImageRound(true);
		holder.headImage.setImageUrl(UrlUtils.getThumb160Url(headUrl), imageLoader);
		holder.titleText.setText(opusEntity.songName);
		holder.summaryText.setText(ContentTextHelper.formatContent(context, holder.summaryText, opusEntity.description));
		holder.uploadTimeText.setText(TimeUtils.formatRelativeTime(opusEntity.uploadTime));
		holder.listenedCountText.setText(String.valueOf(opusEntity.listenCount));
		holder.retransmitCountText.setText(String.valueOf(opusEntity.retransmissionCount));
		holder.reviewCountText.setText(String.valueOf(opusEntity.reviewCount));

		// Replaced on every bind, so a recycled row reports its current position.
		holder.itemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemClickListener != null)
					itemClickListener.onItemClick(currentPosition);
			}
		});

		// Only the HOST role can open the delete panel; other roles never see the button.
		if (zoneType == ZoneFragment.UserRole.HOST)
			holder.moreButton.setVisibility(View.VISIBLE);
		else
			holder.moreButton.setVisibility(View.GONE);
		holder.moreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the open row closes it; tapping another moves the selection. For
				// example, with row 2 open, tapping row 2 gives -1 and tapping row 5 gives 5.
				if (selectedPosition == currentPosition) {
					selectedPosition = -1;
				} else {
					selectedPosition = currentPosition;
				}
				// Redraws all rows so the previously open row collapses.
				notifyDataSetChanged();
			}
		});
		// The delete listener is set only on the open row; other rows hide the panel, so their old
		// listener cannot be reached.
		if (position == selectedPosition) {
			holder.deleteLayout.setVisibility(View.VISIBLE);
			holder.moreButton.setImageDrawable(moreUpIcon);
			holder.deleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Called without a null check, so a delete listener must be supplied to the
					// constructor.
					opusDeleteListener.onOpusDelete(opusEntity);
				}
			});
		} else {
			holder.deleteLayout.setVisibility(View.GONE);
			holder.moreButton.setImageDrawable(moreDownIcon);
		}
		return convertView;
	}

	private Drawable createMoreDownIcon() {
		Drawable moreDownIcon = context.getResources().getDrawable(R.drawable.ktv_zone_opus_item_more_down_selector);
		// Bounds set to the minimum size so the drawable has a fixed size before use.
		moreDownIcon.setBounds(0, 0, moreDownIcon.getMinimumWidth(), moreDownIcon.getMinimumHeight());
		return moreDownIcon;
	}

	private Drawable createMoreUpIcon() {
		Drawable moreUpIcon = context.getResources().getDrawable(R.drawable.ktv_zone_opus_item_more_up_selector);
		moreUpIcon.setBounds(0, 0, moreUpIcon.getMinimumWidth(), moreUpIcon.getMinimumHeight());
		return moreUpIcon;
	}

	class OpusViewHolder {
		NetworkImageView headImage;
		TextView titleText;
		TextView summaryText;
		TextView uploadTimeText;
		TextView listenedCountText;
		TextView retransmitCountText;
		TextView reviewCountText;
		ImageView moreButton;
		Button deleteButton;
		View deleteLayout;
		View itemLayout;
	}

	/**
	 * Clearing the selection keeps a delete panel from staying open after the role changes.
	 */
	public void setZoneType(ZoneFragment.UserRole role) {
		this.selectedPosition = -1;
		this.zoneType = role;
		notifyDataSetChanged();
	}

	/**
	 * Does not redraw; the caller must call notifyDataSetChanged for the change to show.
	 */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	/**
	 * Receives the position of a tapped row.
	 */
	public static interface ItemClickListener {
		public void onItemClick(int position);
	}

	/**
	 * Receives the work whose delete button was tapped; removing it is left to the listener.
	 */
	public static interface OpusDeleteListener {
		public void onOpusDelete(OpusEntity opusEntity);
	}
}
