/*
 * Turns a list of concert entities into list rows and picks a layout from each entity's status.
 * Status 0 and 1 share the live row, 2 uses the review row, and anything else falls back to the
 * title row, including an item that cannot be read as a concert. getView asks getItemViewType for
 * that choice and hands off to one builder per layout. Each builder inflates its layout only when
 * no recycled view is given, and keeps the looked-up child views in a holder stored as the view's
 * tag. Taps on the live row's button and cover, and on a whole review row, reach the listener
 * given to setItemButtonClickListener together with the row position. formatTime builds the
 * start-time text for upcoming and review rows.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.livehall;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.base.BaseListAdapter;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouLiveConcert;
import com.zaltatro.fanxing.util.NumberUtils;
import com.zaltatro.fanxing.util.DateUtils;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.R;

public class HallAdapter extends BaseListAdapter<Object> {

	private LayoutInflater inflater = null;
	private Context context;
	private String tag = "FxKugouLiveHallActivityAdapter";

	public HallAdapter(Context context) {
		super();
		inflater = LayoutInflater.from(context);
		this.context = context;
	}

	final int typeTitle = -1; // 标题
	final int typeLiveOnline = 0;// 在线直播
	final int typeLivePreview = 1;// 预览直播
	final int typeReview = 2;// 精彩回顾

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public int getItemViewType(int position) {

		// Starts at -1 so that a failed lookup or cast in the try block, which is caught below,
		// still yields the title type.
		int type = -1;

		try {
			KugouLiveConcert entity = (KugouLiveConcert) items.get(position);
			int status = entity.getStatus();

			// Status maps straight to type: status 2 gives type 2 and the review row, while a
			// status such as 5 gives -1 and the title row.
			switch (status) {
			case 0:// 在线直播
				type = 0;
				break;
			case 1:// 预约直播
				type = 1;
				break;
			case 2:// 回顾
				type = 2;
				break;
			default:
				type = -1;
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return type;
	}

	@Override
	public long getItemId(int position) {
		// Ids are the positions themselves, so an item's id changes whenever the list contents
		// shift.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// getItemViewType returns only -1, 0, 1 or 2, so one of the cases below always runs; types
		// 0 and 1 share one builder, which then branches on status itself.
		int type = this.getItemViewType(position);

		switch (type) {
		case -1:
			convertView = getTitleView(position, convertView, parent);
			break;
		case 0:
		case 1:
			convertView = getLiveView(position, convertView, parent);
			break;
		case 2:
			convertView = getReviewView(position, convertView, parent);
			break;
		}

		return convertView;
	}

	private View getTitleView(int position, View convertView, ViewGroup parent) {

		TitleViewHolder holder = null;

		// A null convertView means there is no recycled row; otherwise the tag set on first
		// inflate holds this layout's holder, which relies on the list passing back only views of
		// the same type.
		if (convertView == null) {
			holder = new TitleViewHolder();
			convertView = inflater.inflate(
					R.layout.fx_kugoulive_hall_title_item, parent, false);

			holder.titleText = (TextView) convertView
					.findViewById(R.id.great_review_text);

			convertView.setTag(holder);

		} else {
			holder = (TitleViewHolder) convertView.getTag();
		}

		return convertView;
	}

	/**
	 * Binds the title, cover, status drawables, time text, VIP label and click handlers; any
	 * exception while binding is printed, and the row is returned as far as it got.
	 */
	private View getLiveView(final int position, View convertView,
			ViewGroup parent) {

		LiveViewHolder holder = null;
		if (convertView == null) {
			holder = new LiveViewHolder();
			convertView = inflater.inflate(
					R.layout.fx_kugoulive_hall_liveview_item, parent, false);
			holder.cover = (NetworkImageView) convertView
					.findViewById(R.id.lb_poster_image);
			holder.statusLabel = (ImageViewCompat) convertView
					.findViewById(R.id.lb_poster_status_label);
			holder.titleText = (TextView) convertView
					.findViewById(R.id.lb_poster_title);
			holder.timeLabel = (TextView) convertView
					.findViewById(R.id.lb_content_time_label);
			holder.liveIcon = (ImageButton) convertView
					.findViewById(R.id.lb_content_live_icon);
			holder.secondTimeLabel = (TextView) convertView
					.findViewById(R.id.lb_content_time_label);
			holder.vipFreeLabel = (TextView) convertView
					.findViewById(R.id.lb_content_vipfree_label);
			holder.enterOrBookButton = (TextView) convertView
					.findViewById(R.id.lb_content_enter_or_book_btn);
			convertView.setTag(holder);
		} else {
			holder = (LiveViewHolder) convertView.getTag();
		}

		try {
			KugouLiveConcert entity = (KugouLiveConcert) items.get(position);
			if (entity != null) {
				if (!TextUtils.isEmpty(entity.getTitle())) {
					// Titles longer than 24 characters are cut to their first 24 plus "...", so a
					// 30-character title shows 27 characters in all.
					if (entity.getTitle().length() > 24) {
						holder.titleText.setText(entity.getTitle().substring(0,
								24) + "...");
					} else {
						holder.titleText.setText(entity.getTitle());
					}
				} else {
					holder.titleText.setText("");
				}
				holder.cover.setImageUrl(entity.getCoverImg(),
						ImageLoadController.getInstance());

				// The live and upcoming branches each set the label, button text, time text and
				// icon, so a recycled row keeps nothing from its previous item in these views.
				if (entity.getStatus() == 0) { // 正在直播
					holder.statusLabel
							.setImageResource(R.drawable.fx_kugoulive_hall_live);
					holder.enterOrBookButton.setText("进入现场");
					holder.timeLabel.setText("正在直播");
					holder.liveIcon
							.setImageResource(R.drawable.fx_ic_kugoulive_live);

				} else if (entity.getStatus() == 1) {// 即将开播
					holder.statusLabel
							.setImageResource(R.drawable.fx_kugoulive_hall_preview);
					holder.enterOrBookButton.setText("预约直播");
					// formatTime type 0 gives a time-of-day prefix plus HH:mm for a start later
					// today, or the full date and time otherwise.
					holder.timeLabel.setText(this.formatTime(
							entity.getStartTime(), 0));
					// For subscribed items, the already-booked text replaces the booking text set
					// just above.
					if (entity.isSubscribe()) {
						holder.enterOrBookButton.setText("已预约");
					}

					holder.liveIcon
							.setImageResource(R.drawable.fx_ic_kugoulive_calendar);
				}

				if (entity.getVipSwitch() == 0) {
					holder.vipFreeLabel.setVisibility(View.GONE);
				}

				if (entity.getVipSwitch() == 1) {
					holder.vipFreeLabel.setVisibility(View.VISIBLE);
				}

				// New listeners are attached on every bind, so the captured position is this row's
				// and not the one the recycled view was first built for.
				holder.enterOrBookButton
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (itemClickListener != null) {
									itemClickListener.onItemButtonClick(v,
											position);
								}
							}
						});

				holder.cover.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (itemClickListener != null) {
							itemClickListener.onItemButtonClick(v, position);
						}
					}
				});
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	private View getReviewView(final int position, View convertView,
			ViewGroup parent) {

		ReviewViewHolder holder = null;

		if (convertView == null) {
			holder = new ReviewViewHolder();
			convertView = inflater.inflate(
					R.layout.fx_kugoulive_hall_review_listitem, parent, false);

			holder.cover = (NetworkImageView) convertView
					.findViewById(R.id.review_star_imgae);
			holder.titleText = (TextView) convertView
					.findViewById(R.id.review_content_title);
			holder.vipFreeLabel = (TextView) convertView
					.findViewById(R.id.review_content_vipfree_label);

			holder.singerText = (TextView) convertView
					.findViewById(R.id.review_content_star_name);
			holder.timeText = (TextView) convertView
					.findViewById(R.id.review_content_time);
			holder.playCountText = (TextView) convertView
					.findViewById(R.id.review_content_play_count);
			convertView.setTag(holder);

		} else {

			holder = (ReviewViewHolder) convertView.getTag();
		}

		// Binding here runs outside any try block, so a failed lookup or cast throws out of
		// getView.
		KugouLiveConcert entity = (KugouLiveConcert) items.get(position);
		holder.cover.setImageUrl(entity.getCoverImg(),
				ImageLoadController.getInstance());
		holder.singerText.setText(entity.getSinger());
		// The play count text is filled, but the view is hidden two lines below.
		holder.playCountText.setText("播放：" + entity.getPlayNum());
		holder.timeText.setText("" + this.formatTime(entity.getStartTime(), 1));
		holder.playCountText.setVisibility(View.GONE);
		// A videoLimit of 1 shows the VIP label and 0 hides it; both branches set the title.
		if (entity.getVideoLimit() == 1) {
			holder.vipFreeLabel.setVisibility(View.VISIBLE);
			holder.titleText.setText(entity.getTitle());
		} else if (entity.getVideoLimit() == 0) {
			holder.vipFreeLabel.setVisibility(View.GONE);
			holder.titleText.setText(entity.getTitle());
		}

		// The whole row forwards taps with its position, not a single button.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemClickListener != null) {
					itemClickListener.onItemButtonClick(v, position);
				}
			}
		});

		return convertView;
	}

	public String formatTime(long msTime, int type) {
		String whatTimeText = "";
		String timeText = "";

		try {
			// Milliseconds become whole seconds and are passed to DateUtils.formatSeconds as a
			// decimal string.
			long sTime = msTime / 1000;
			switch (type) {
			case 0:// 预览直播
				String targetDay = DateUtils.formatSeconds(sTime + "",
						"yyyy-MM-dd");
				String today = DateUtils.formatNow("yyyy-MM-dd");

				// Days are compared as yyyy-MM-dd strings, so only a start on today's calendar
				// date gets a prefix.
				if (today.equals(targetDay)) {

					int hourOfDay = NumberUtils.parseInt(DateUtils
							.formatSeconds(sTime + "", "HH"));

					// The hour picks the prefix: 0 to 5 is early morning, 6 to 11 morning, 12 to
					// 17 afternoon, and 18 and up tonight; a start at 19:30 today gives the
					// tonight text followed by 19:30.
					if (hourOfDay >= 0 && hourOfDay < 6) {
						whatTimeText = "凌晨";
					} else if (hourOfDay >= 6 && hourOfDay < 12) {
						whatTimeText = "早上";
					} else if (hourOfDay >= 12 && hourOfDay < 18) {
						whatTimeText = "下午";
					} else if (hourOfDay >= 18) {
						whatTimeText = "今晚";
					}
					timeText = DateUtils.formatSeconds(sTime + "",
							"HH:mm");
				} else {
					timeText = DateUtils.formatSeconds(sTime + "",
							"yyyy-MM-dd HH:mm");
				}

				break;
			// Review rows always get the full date and time with slashes and no prefix; any other
			// type leaves both parts empty.
			case 1:// 回顾
				timeText = DateUtils.formatSeconds(sTime + "",
						"yyyy/MM/dd HH:mm");
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// On an exception the parts built so far are returned, which may be an empty string.
		return whatTimeText + timeText;
	}

	/**
	 * 回顾状态的ViewHolder
	 */
	static class ReviewViewHolder {
		NetworkImageView cover;
		TextView titleText;
		TextView vipFreeLabel;
		TextView singerText;
		TextView timeText;
		TextView playCountText;
	}

	/**
	 * 标题的ViewHolder
	 */
	static class TitleViewHolder {
		TextView titleText;
	}

	/**
	 * 直播状态的ViewHolder
	 */
	static class LiveViewHolder {
		NetworkImageView cover;
		ImageViewCompat statusLabel;
		TextView titleText;
		TextView timeLabel;
		ImageButton liveIcon;
		TextView secondTimeLabel;
		TextView vipFreeLabel;
		TextView enterOrBookButton;
	}

	/**
	 * Null until setItemButtonClickListener is called; every click handler checks for null, so
	 * taps before then are ignored.
	 */
	private OnItemButtonClickListener itemClickListener;

	/**
	 * Replaces any earlier listener; the click handlers read this field at tap time, so rows
	 * already bound use the new one too.
	 */
	public void setItemButtonClickListener(
			OnItemButtonClickListener onCellClickListener) {
		itemClickListener = onCellClickListener;
	}

	/**
	 * item按钮监听
	 */
	public interface OnItemButtonClickListener {
		/**
		 * button监听方法
		 * 
		 */
		public void onItemButtonClick(View btn, int position);
	}
}
