/*
 * Turns a list of KugouLiveConcert items into list rows, choosing a layout from each concert's
 * status. Status 0 and status 1 share a live/booking card, status 2 gets a replay card, and
 * anything else or a failed lookup falls back to a title row. getView asks getItemViewType for the
 * type, and the matching bind method inflates once, caches child views in a tag holder and fills
 * them from the item. A booked state for reserved concerts can come from the item itself or from a
 * concert-id map supplied through setSubscribeMap. formatStartTime builds the time text, and
 * clicks go with their position to the listener from setItemClickListener.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.livehall;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.BaseListAdapter;
import com.zaltatro.fanxing.util.NumberUtils;
import com.zaltatro.fanxing.util.DateUtils;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouLiveConcert;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 演唱会Adapter
 */
public class KugouLiveHallAdapter extends BaseListAdapter<Object> {
	private String logTag = "KugouLiveHallAdapter";

	private Context context;
	/**
	 * Row types from getItemViewType. Live and reserved share one layout, and the title type also
	 * covers unknown statuses and failed lookups.
	 */
	final int typeTitle = -1;
	final int typeLiveNow = 0;
	final int typeLiveReserved = 1;
	final int typeReview = 2;
	private LayoutInflater inflater = null;

	private ItemButtonClickListener itemClickListener;
	
	/**
	 * Maps concert id strings to a booked flag. It starts as an empty map owned by the adapter and
	 * is replaced, not copied, by setSubscribeMap.
	 */
	private Map<String, Boolean> subscribeMap = null;
	
	public KugouLiveHallAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		this.context = context;		
		subscribeMap = new HashMap<String, Boolean>();
	}

	/**
	 * Clears the map held until now, which is the caller's own object if one was passed before,
	 * then keeps a reference to the new map. Later edits the caller makes to that map show up on
	 * the next bind.
	 */
	public void setSubscribeMap(Map<String, Boolean> subcribeMap) {
		this.subscribeMap.clear();
		this.subscribeMap = subcribeMap;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		// Starts at typeTitle so that a bad position, a non-concert item or a null item also
		// produces a title row.
		int type = -1;
		try {
			KugouLiveConcert entity = (KugouLiveConcert) items
					.get(position);
			int status = entity.getStatus();
			// Status 0 maps to typeLiveNow, 1 to typeLiveReserved and 2 to typeReview; any other
			// value, for example 5, becomes typeTitle.
			switch (status) {
			case 0:
				type = typeLiveNow;
				break;
			case 1:
				type = typeLiveReserved;
				break;
			case 2:
				type = typeReview;
				break;

			default:
				type = typeTitle;
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return type;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The type must match the one used when convertView was first inflated, since each bind
		// method casts the recycled tag to its own holder.
		int type = getItemViewType(position);

		switch (type) {
		case typeTitle:
			convertView = bindTitleView(position, convertView, parent);
			break;

		case typeLiveNow:
		case typeLiveReserved:
			convertView = bindLiveView(position, convertView, parent);
			break;

		case typeReview:
			convertView = bindReviewView(position, convertView, parent);
			break;

		}

		return convertView;

	}

	private View bindTitleView(int position, View convertView, ViewGroup parent) {
		TitleHolder holder;
		// Only a fresh view is inflated and searched for children; a recycled one returns its
		// cached holder.
		if (convertView == null) {
			holder = new TitleHolder();
			convertView = inflater.inflate(
					R.layout.fx_kugoulive_hall_title_item, parent,
					false);
			holder.title = (TextView) convertView
					.findViewById(R.id.great_review_text);

			convertView.setTag(holder);
		} else {
			holder = (TitleHolder) convertView.getTag();
		}

		return convertView;
	}

	private View bindLiveView(final int position, View convertView,
			ViewGroup parent) {
		LiveHolder holder;
		// Live and reserved rows share this layout, so the status-specific views are set again in
		// both status branches below.
		if (convertView == null) {
			holder = new LiveHolder();
			convertView = inflater.inflate(
					R.layout.fx_kugoulive_hall_liveview_item, parent,
					false);

			holder.cover = (NetworkImageView) convertView
					.findViewById(R.id.lb_poster_image);
			holder.statusLabel = (ImageViewCompat) convertView
					.findViewById(R.id.lb_poster_status_label);
			holder.title = (TextView) convertView
					.findViewById(R.id.lb_poster_title);

			holder.timeLabel = (TextView) convertView
					.findViewById(R.id.lb_content_time_label);
			holder.liveIcon = (ImageViewCompat) convertView
					.findViewById(R.id.lb_content_live_icon);
			holder.timeLabelAlt = (TextView) convertView
					.findViewById(R.id.lb_content_time_label);
			holder.vipFreeLabel = (TextView) convertView
					.findViewById(R.id.lb_content_vipfree_label);
			holder.enterOrBookButton = (TextView) convertView
					.findViewById(R.id.lb_content_enter_or_book_btn);

			convertView.setTag(holder);
		} else {
			holder = (LiveHolder) convertView.getTag();
		}

		// Exceptions while filling the row are printed and swallowed, and the row is returned as
		// bound so far.
		try {
			KugouLiveConcert entity = (KugouLiveConcert) items.get(position);

			if (entity != null) {
				if (!TextUtils.isEmpty(entity.getTitle())) {
					// Titles over 24 characters are cut to 24 plus "...", so a 30-character title
					// shows as 27 characters.
					if (entity.getTitle().length() > 24) {
						holder.title.setText(entity.getTitle().substring(0, 24)
								+ "...");
					} else {
						holder.title.setText(entity.getTitle());
					}
				}

				holder.cover.setImageUrl(entity.getCoverImg(),
						ImageLoadController.getDefaultOptions());

				// Status 0 gets the live badge and an enter button. Status 1 gets the preview
				// badge, a booking button and the formatted start time.
				if (entity.getStatus() == 0) {
					holder.statusLabel.setImageResource(R.drawable.fx_kugoulive_hall_live);
					holder.enterOrBookButton.setText("进入现场");
					holder.timeLabel.setText("正在直播");
					holder.liveIcon
							.setImageResource(R.drawable.fx_ic_kugoulive_live);

				} else if (entity.getStatus() == 1) {
					holder.statusLabel
							.setImageResource(R.drawable.fx_kugoulive_hall_preview);
					holder.enterOrBookButton.setText("预约直播");

					holder.timeLabel.setText(formatStartTime(entity.getStartTime(), 0));

					// The map is checked only when it is non-null and non-empty. Otherwise only
					// entity.isSubscribe() is consulted.
					if(subscribeMap !=null && !subscribeMap.isEmpty()) {

						Logger.debug(logTag, "initLiveView-> isSubscribe:"+ entity.isSubscribe() +";subcribeMap is True:"+subscribeMap.get(entity.getConcertId()+"")+";getConcertId:"+entity.getConcertId() );
						// The key is the concert id in string form, so id 123 looks up "123".
						// Boolean.TRUE.equals treats a missing key or a null value as not booked.
						// A map entry of true marks the row booked even when isSubscribe is false,
						// and false never overrides a true isSubscribe.
						if(Boolean.TRUE.equals(subscribeMap.get(entity.getConcertId()+"")) || entity.isSubscribe())
						{//如果已经预约
							holder.enterOrBookButton.setText("已预约");
						}
					} else if (entity.isSubscribe()) {
						holder.enterOrBookButton.setText("已预约");
					}

					holder.liveIcon
							.setImageResource(R.drawable.fx_ic_kugoulive_calendar);
				}

				// A vipSwitch of 0 hides the VIP-free label and a vipSwitch of 1 shows it.
				if (entity.getVipSwitch() == 0) {
					holder.vipFreeLabel.setVisibility(View.GONE);
				}

				if (entity.getVipSwitch() == 1) {
					holder.vipFreeLabel.setVisibility(View.VISIBLE);
				}

				// The button and the cover report to the same listener with the clicked view. The
				// listener field is read at click time, so one set after binding still applies.
				holder.enterOrBookButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (itemClickListener != null) {
							itemClickListener.onItemButtonClick(v, position);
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

	private View bindReviewView(final int position, View convertView,
			ViewGroup parent) {
		ReviewHolder holder;
		if (convertView == null) {
			holder = new ReviewHolder();
			convertView = inflater.inflate(
					R.layout.fx_kugoulive_hall_review_listitem, parent,
					false);

			holder.cover = (NetworkImageView) convertView
					.findViewById(R.id.review_star_imgae);
			holder.title = (TextView) convertView
					.findViewById(R.id.review_content_title);
			holder.vipFreeLabel = (TextView) convertView
					.findViewById(R.id.review_content_vipfree_label);
			holder.starName = (TextView) convertView
					.findViewById(R.id.review_content_star_name);
			holder.time = (TextView) convertView
					.findViewById(R.id.review_content_time);
			holder.playCount = (TextView) convertView
					.findViewById(R.id.review_content_play_count);

			convertView.setTag(holder);
		} else {
			holder = (ReviewHolder) convertView.getTag();
		}

		// Not inside a try block, so an exception while binding a replay row reaches the caller of
		// getView.
		KugouLiveConcert entity = (KugouLiveConcert) items.get(position);
		holder.cover.setImageUrl(entity.getCoverImg(),
				ImageLoadController.getDefaultOptions());

		holder.starName.setText(entity.getSinger());
		holder.playCount.setText("播放：" + entity.getPlayNum());
		// Replay rows use timetype 1: a full year/month/day hour:minute string with no day-part
		// prefix.
		holder.time.setText("" + formatStartTime(entity.getStartTime(), 1));
		holder.playCount.setVisibility(View.GONE);  //不显示播放量

		// A videoLimit of 1 shows the VIP-free label and a videoLimit of 0 hides it; both set the
		// title.
		if (entity.getVideoLimit() == 1) {
			holder.vipFreeLabel.setVisibility(View.VISIBLE);
			holder.title.setText(entity.getTitle());
		} else if (entity.getVideoLimit() == 0) {
			holder.vipFreeLabel.setVisibility(View.GONE);
			holder.title.setText(entity.getTitle());
		}

		// The whole replay row is clickable and reports the row view with its position.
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

	static class TitleHolder {
		TextView title;
	}

	/**
	 * Holds the child views of the shared live/reserved card, stored as the card's tag.
	 */
	static class LiveHolder {
		NetworkImageView cover;
		ImageViewCompat statusLabel;
		TextView title;
		TextView timeLabel;
		ImageViewCompat liveIcon;
		TextView timeLabelAlt;
		TextView vipFreeLabel;

		TextView enterOrBookButton;
	}

	static class ReviewHolder {
		NetworkImageView cover;
		TextView title;
		TextView vipFreeLabel;
		TextView starName;
		TextView time;
		TextView playCount;

	}

	// timetype,0:用于直播状态下的开始时间 ,1:用于点播状态下的开始时间
	public String formatStartTime(long startTime, int timetype) {
		// whatTimeText is a day-part prefix given only to same-day starts. The result is prefix
		// plus time, and an unknown timetype returns an empty string.
		String whatTimeText = "";
		String timeText = "";
		try {

			// startTime is divided by 1000 and passed on as a decimal string; for example,
			// 90061000 becomes "90061".
			long mills = startTime / 1000;
			switch (timetype) {
			case 0:
				String queryDateText = DateUtils.formatUnixTime("" + mills,
						"yyyy-MM-dd");
				String todayDateText = DateUtils.now("yyyy-MM-dd");

				// A start on the current date gets HH:mm with a day-part prefix; any other date
				// gets the full yyyy-MM-dd HH:mm.
				if (todayDateText.equals(queryDateText)) {

					String hourText = DateUtils.formatUnixTime("" + mills, "HH");
					int hourInt = NumberUtils.parseInt(hourText);
					// Hours 0–5 give the early-morning word, 6–11 morning, 12–17 afternoon and 18
					// or later tonight. For example, 19:30 becomes the tonight word followed by
					// "19:30".
					if (hourInt >= 0 && hourInt < 6) {
						whatTimeText = "凌晨";
					} else if (hourInt >= 6 && hourInt < 12) {
						whatTimeText = "早上";
					} else if (hourInt >= 12 && hourInt < 18) {
						whatTimeText = "下午";
					} else if (hourInt >= 18) {
						whatTimeText = "今晚";
					}

					timeText = DateUtils.formatUnixTime("" + mills, "HH:mm");

				} else {
					timeText = DateUtils.formatUnixTime("" + mills, "yyyy-MM-dd HH:mm");
				}

				break;

			case 1:
				timeText = DateUtils
						.format("" + mills, "yyyy/MM/dd HH:mm");

				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return whatTimeText + timeText;
	}

	/**
	 * Replaces the listener; with null, every click in the list does nothing.
	 */
	public void setItemClickListener(
			ItemButtonClickListener itemButtonClickListener) {
		this.itemClickListener = itemButtonClickListener;
	}

	/**
	 * Receives the clicked view and the row position captured when the row was bound.
	 */
	public interface ItemButtonClickListener {
		void onItemButtonClick(View view, int position);
	}
}
