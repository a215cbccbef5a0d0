/*
 * Binds a list of concert entities to list rows in three layouts. Status 0 (live) and status 1
 * (booking) share one poster row, status 2 gets a review row, and any other status gets a title
 * row. getView asks getItemViewType for the kind and hands off to one bind method. Each bind
 * method inflates a layout once and keeps its child views in a holder stored as the view's tag.
 * The booking row reads subscribeMap, a map from concert id string to Boolean that is set from
 * outside, to choose its button text. Clicks on the enter button, the poster or a review row all
 * go to one listener, together with the row's position.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.staremcee;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.ListDataAdapter;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouLiveConcert;
import com.zaltatro.fanxing.util.DateUtils;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NumberUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 直播大厅适配器
 *
 */
public class StarEmceeAdapter extends ListDataAdapter<KugouLiveConcert> {

	/**
	 * Log tag for the booking-state debug line in getLiveView.
	 */
	private String TAG = "KugouLiveStarEmceeAdapter";
	
	private Context context;
	private OnItemClickListener itemClickListener;

	final int VIEW_TYPE_TITLE = -1;
	final int VIEW_TYPE_LIVE = 0;
	final int VIEW_TYPE_BOOKING = 1;
	final int VIEW_TYPE_REVIEW = 2;

	private LayoutInflater inflater = null;
	/**
	 * Keys are concert ids written as decimal strings, matching the "" + getConcertId() lookup in
	 * getLiveView. The constructor starts the map empty, and an empty or null map turns the
	 * booked-label check off.
	 */
	private Map<String,Boolean> subscribeMap = null;
	/**
	 * Swaps in the map by reference; rows only pick up the new state when they are bound again.
	 */
	public void setSubscribeMap(Map<String,Boolean> map){
		subscribeMap = map;
	}
	
	public StarEmceeAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		subscribeMap = new HashMap<String,Boolean>();
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		// Any status other than 0, 1 or 2, and any exception such as an index past the end of
		// items, falls through to a title row.
		int viewType = VIEW_TYPE_TITLE;
		try {
			int status = items.get(position).getStatus();
			switch (status) {
			case 0:
				return VIEW_TYPE_LIVE;
			case 1:
				return VIEW_TYPE_BOOKING;
			case 2:
				return VIEW_TYPE_REVIEW;
			default:
				viewType = VIEW_TYPE_TITLE;
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			viewType = VIEW_TYPE_TITLE;
		}
		return viewType;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow the row, not the concert, when items
		// change.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		View convertView = view;
		switch (getItemViewType(position)) {
		case VIEW_TYPE_TITLE:
			convertView = getTitleView(position, convertView, parent);
			break;
		case VIEW_TYPE_LIVE:
			convertView = getLiveView(position, convertView, parent);
			break;
		// Booking rows reuse getLiveView, which branches on status itself to set the booking text
		// and icon.
		case VIEW_TYPE_BOOKING:
			convertView = getLiveView(position, convertView, parent);
			break;
		case VIEW_TYPE_REVIEW:
			convertView = getReviewView(position, convertView, parent);
			break;			
		}
		return convertView;
	}

	/**
	 * Only inflates or reuses the title layout and puts no item data into it, so the row shows
	 * whatever text the layout itself holds.
	 */
	private View getTitleView(int position, View convertView, ViewGroup parent) {
		TitleViewHolder vh;
		if (convertView == null) {
			vh = new TitleViewHolder();
			convertView = inflater.inflate(R.layout.fx_kugoulive_hall_title_item,
					parent, false);
			vh.titleView = (TextView) convertView
					.findViewById(R.id.great_review_text);

			convertView.setTag(vh);
		} else {
			vh = (TitleViewHolder) convertView.getTag();
		}
		return convertView;
	}

	/**
	 * Binds status 0 and 1 rows. The click listeners are created anew on each bind so that they
	 * capture this call's position, not the position a recycled view was first built for. The
	 * whole bind sits in a try block, so an exception leaves the row partly filled with old values
	 * instead of stopping the list.
	 */
	private View getLiveView(final int position, View convertView, ViewGroup parent) {
		LiveViewHolder vh;
		if (convertView == null) {
			vh = new LiveViewHolder();
			convertView = inflater.inflate(R.layout.fx_kugoulive_hall_liveview_item,parent, false);
			vh.posterImage = (NetworkImageView) convertView
					.findViewById(R.id.lb_poster_image);
			vh.statusLabel = (ImageViewCompat) convertView
					.findViewById(R.id.lb_poster_status_label);
			vh.titleView = (TextView) convertView
					.findViewById(R.id.lb_poster_title);
			vh.timeLabel = (TextView) convertView
					.findViewById(R.id.lb_content_time_label);
			vh.liveIcon = (ImageButton) convertView
					.findViewById(R.id.lb_content_live_icon);
			vh.vipFreeLabel = (TextView) convertView
					.findViewById(R.id.lb_content_vipfree_label);
			vh.enterButton = (TextView) convertView
					.findViewById(R.id.lb_content_enter_or_book_btn);
			vh.separatorLine = (LinearLayout) convertView.findViewById(R.id.kugoulive_last_seperate_line);
			convertView.setTag(vh);
		} else {
			vh = (LiveViewHolder) convertView.getTag();
		}
		try {
			KugouLiveConcert liveItem = items.get(position);
			KugouLiveConcert nextItem = null;
			// The lookahead is bounded by getCount, so the last position gets no next item and
			// keeps its separator.
			if(position+1<getCount()){
				nextItem = items.get(position+1);
			}
			if (liveItem != null) {
				// 直播名
				if (!TextUtils.isEmpty(liveItem.getTitle()))
					vh.titleView.setText(liveItem.getTitle());
				else
					vh.titleView.setText("");
				// 占位图
				vh.posterImage.setImageUrl(liveItem.getCoverImg(), ImageLoadController.getImageLoader());
				if (liveItem.getStatus() == 0) {
					vh.statusLabel.setImageResource(R.drawable.fx_kugoulive_hall_live);
					vh.enterButton.setText("进入现场");
					vh.timeLabel.setText("正在直播");
					vh.liveIcon.setImageResource(R.drawable.fx_ic_kugoulive_live);
				} else if (liveItem.getStatus() == 1) {
					vh.statusLabel.setImageResource(R.drawable.fx_kugoulive_hall_preview);
					vh.enterButton.setText("预约直播");
					// The start time goes through formatTime type 0. A start later today at 19:30
					// reads as the evening word plus 19:30, while a start on another day reads as
					// a full yyyy-MM-dd HH:mm date.
					vh.timeLabel.setText(formatTime(liveItem.getStartTime(),0));
					// The booked label is only considered when the map has entries and the item
					// has no booking page URL. With an empty map, even an item whose own subscribe
					// flag is true keeps the booking text.
					if(subscribeMap!=null && !subscribeMap.isEmpty()){
						if(TextUtils.isEmpty(liveItem.getBookingPageUrl())){
							Logger.debug(TAG, "initLiveView-> isSubscribe:"+liveItem.isSubscribe() 
										+ ";subcribeMap is True:" +String.valueOf(subscribeMap.get(""+liveItem.getConcertId())) 
										+";getConcertId:"+liveItem.getConcertId());
							// A concert id missing from the map counts as not booked.
							if(Boolean.TRUE.equals(subscribeMap.get(""+liveItem.getConcertId()))
								|| liveItem.isSubscribe()){
								vh.enterButton.setText("已预约");
							}
						}
					}					
					vh.liveIcon.setImageResource(R.drawable.fx_ic_kugoulive_calendar);
				}
					
				// A vipSwitch of 0 hides the free label and 1 shows it; any other value leaves
				// whatever visibility a recycled view already had.
				if (liveItem.getVipSwitch() == 0) {
					vh.vipFreeLabel.setVisibility(View.GONE);
				} 
				if (liveItem.getVipSwitch() == 1) {
					vh.vipFreeLabel.setVisibility(View.VISIBLE);
				} 
				
				// Reset to visible first, because a recycled view may have hidden the separator
				// for an earlier item.
				vh.separatorLine.setVisibility(View.VISIBLE);
				// 下一条是标题条目时隐藏分隔线
				if(nextItem!=null){
					if(nextItem.getStatus() == -1){
						vh.separatorLine.setVisibility(View.GONE);
					}
				}
				// The button and the poster report the same position, so the listener can tell
				// them apart only by the view it receives.
				vh.enterButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(itemClickListener!=null){
							itemClickListener.onItemClick(v, position);
						}
					}
				});	
				vh.posterImage.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(itemClickListener!=null){
							itemClickListener.onItemClick(v, position);
						}
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
		return convertView;
	}

	/**
	 * Binds status 2 rows with the cover, the singer, the start time in yyyy/MM/dd HH:mm form and
	 * the title. Unlike getLiveView, it has no try block, so an exception here propagates to the
	 * caller.
	 */
	private View getReviewView(final int position, View convertView, ViewGroup parent) {
		ReviewViewHolder vh;
		if (convertView == null) {
			vh = new ReviewViewHolder();
			convertView = inflater.inflate(R.layout.fx_kugoulive_hall_review_listitem, parent,false);
			vh.starImage = (NetworkImageView) convertView.findViewById(R.id.review_star_imgae);
			vh.title = (TextView) convertView.findViewById(R.id.review_content_title);
			vh.vipLabel = (TextView) convertView.findViewById(R.id.review_content_vipfree_label);
			vh.starName = (TextView) convertView.findViewById(R.id.review_content_star_name);
			vh.timeView = (TextView) convertView.findViewById(R.id.review_content_time);
			vh.playCountView = (TextView) convertView.findViewById(R.id.review_content_play_count);
			convertView.setTag(vh);
		} else {
			vh = (ReviewViewHolder) convertView.getTag();
		}
		KugouLiveConcert reviewItem = items.get(position);
		vh.starImage.setImageUrl(reviewItem.getCoverImg(),ImageLoadController.getImageLoader());
		vh.starName.setText(reviewItem.getSinger());
		vh.playCountView.setText("播放："+reviewItem.getPlayNum());
		vh.timeView.setText(""+formatTime(reviewItem.getStartTime(),1));
		// The play count text is filled in, but the view is then hidden, so the count never shows
		// in this row.
		vh.playCountView.setVisibility(View.GONE);
		// Title and VIP label are set only when videoLimit is 1 or 0; for other values a recycled
		// view keeps the previous item's title and label.
		if (reviewItem.getVideoLimit() == 1) {
			vh.vipLabel.setVisibility(View.VISIBLE);
			vh.title.setText(reviewItem.getTitle());
		} else if (reviewItem.getVideoLimit() == 0) {
			vh.vipLabel.setVisibility(View.GONE);
			vh.title.setText(reviewItem.getTitle());
		}
		// Here the whole row is the click target, and its listener is set again on each bind to
		// capture the current position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(itemClickListener!=null){
					itemClickListener.onItemClick(v, position);
				}
			}
		});		
		return convertView;
	}

	static class TitleViewHolder {
		TextView titleView;
	}

	static class LiveViewHolder {
		NetworkImageView posterImage; //图片
		ImageViewCompat statusLabel;
		TextView titleView;
		TextView timeLabel;
		TextView vipFreeLabel;
		TextView enterButton;
		LinearLayout separatorLine;
		ImageButton liveIcon;
	}

	static class ReviewViewHolder {
		NetworkImageView starImage;
		TextView title;
		TextView starName;
		TextView timeView;
		TextView playCountView;
		TextView vipLabel;
	}
	
	/**
	 * 
	 * 直播、预约 时间
	 * @param timestamp  时间戳
	 * @param dateType  0直播 1点评
	 * @return 例如 2018-01-01 12:12 或 下午12:12
	 */
	public String formatTime(long timestamp, int dateType) {
		// Turns a millisecond timestamp into row text. Type 0 compares the date with today's date
		// as yyyy-MM-dd strings. On a match it returns a time-of-day word plus HH:mm; otherwise it
		// returns yyyy-MM-dd HH:mm with no word. Type 1 returns yyyy/MM/dd HH:mm, and any other
		// type returns an empty string.
		String str = "";
		String timeStr="";
		try {
			// The millisecond value is cut to whole seconds and then passed on as a string, so
			// 1514779932000 becomes "1514779932".
			long date = timestamp / 1000;
			switch (dateType) {
			case 0:
				String dateNow = DateUtils.formatUnixTime("" + date, "yyyy-MM-dd");
				if(DateUtils.getCurrentTimeOrEmpty("yyyy-MM-dd").equals(dateNow)){
					int hourOfDay = NumberUtils.parseInt(DateUtils.formatUnixTime("" + date, "HH"));
					// The hour picks one of four words for hours 0–5, 6–11, 12–17 and 18–23. For
					// hour 14, the result is the afternoon word followed by, for example, "14:05".
					if (hourOfDay >= 0 && hourOfDay < 6) {
						str = "凌晨";
					} else if (hourOfDay >= 6 && hourOfDay < 12) {
						str = "早上";
					} else if (hourOfDay >= 12 && hourOfDay < 18) {
						str = "下午";
					} else if (hourOfDay >= 18)  {
						str = "今晚";
					}
					timeStr =DateUtils.formatUnixTime("" + date, "HH:mm");
				}else{
					timeStr =DateUtils.formatUnixTime("" + date, "yyyy-MM-dd HH:mm");
				}	
				break;
			case 1:
				timeStr =DateUtils.formatUnixTime("" + date, "yyyy/MM/dd HH:mm");
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// If an exception is thrown, the text built so far is returned, which may be just the
		// prefix word or an empty string.
		return str+timeStr;
	}
		
	/**
	 * With a null listener every row click does nothing, because each handler checks for null.
	 */
	public void setItemClickListener(OnItemClickListener itemClickListener){
		this.itemClickListener = itemClickListener;
	}
	
	/**
	 * Receives the clicked view (the enter button, the poster or the review row) and the adapter
	 * position.
	 */
	public interface OnItemClickListener{
		void onItemClick(View view, int position);
	}

}
