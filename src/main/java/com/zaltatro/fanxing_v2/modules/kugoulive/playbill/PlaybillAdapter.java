/*
 * Fills a playbill list with three kinds of row, chosen by each entity's type: year header rows,
 * content rows for concerts and live rows. Each row keeps its looked-up views in a holder stored
 * as the view's tag and reused when the list recycles the view. The shared helpers bindDate,
 * bindSinger and loadCover fill the fields common to content and live rows, and status-specific
 * binders then set icons, counts, colours and the subscribe button. Date visibility and the
 * split-line margin depend on the previous item, so binding a row reads its neighbour from the
 * adapter's list. Subscribing checks the login, sends a booking request and, on success, marks the
 * entity and, if it is still shown, the button.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.playbill;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.useraccount.app.KgUserLoginAndRegActivity;
import com.android.volley.VolleyError;
import com.zaltatro.common.volley.toolbox.ImageLoader.ImageContainer;
import com.zaltatro.common.volley.toolbox.ImageLoader.ImageListener;
import com.zaltatro.common.widget.blur.BlurringView;
import com.zaltatro.fanxing.analytics.EventIds;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.ListDataAdapter;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.ImageUrlUtil;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.util.ImageLoaderHolder;
import com.zaltatro.fanxing_v2.protocol.kugoulive.ConcertBookProtocol;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouLivePlaybillEntity;

import java.lang.reflect.Method;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PlaybillAdapter extends ListDataAdapter<KugouLivePlaybillEntity> {
	/**
	 * Both formatters are shared by every instance and use the default locale and time zone; for
	 * example, a start of 14:30 on 5 March gives "14:30" and "03.05".
	 */
	private final static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
	private final static SimpleDateFormat dateFormat = new SimpleDateFormat("MM.dd");
	
	/**
	 * Fallback image, loaded once per adapter, used when a cover URL is empty or its image fails
	 * or arrives without a bitmap.
	 */
	private Drawable defaultCover = null;
	private Context context;
	private LayoutInflater inflater = null;

	public PlaybillAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		defaultCover =  context.getResources().getDrawable(R.drawable.fx_kugoulive_banner_default);
	}
	
	@Override
	public int getViewTypeCount() {
		// Must match the values getItemViewType can return (0, 1 and 2), so the list hands back a
		// recycled view of the same kind and the holder cast in each row builder holds.
		return 3;
	}
	
	@Override
	public int getItemViewType(int position) {
		KugouLivePlaybillEntity temp = items.get(position);
		// A null item is treated as a year header row; the returned value picks the row builder in
		// getView.
		return temp != null ? temp.getType() : 0;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// A type outside 0 to 2 matches no case and the recycled view is returned unchanged.
		switch (getItemViewType(position)) {
		case 0:
			view = getDateView(position, view, parent);
			break;
		case 1:
			view = getContentView(position, view, parent);
			break;
		case 2:
			view = getLiveView(position, view, parent);
			break;
		}
		return view;
	}
	
	/**
	 * Builds a header row showing only the year of the item's start time, followed by the
	 * character in the format pattern.
	 */
	private View getDateView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		DateHolder holder;
		// Year rows use their own small holder because their layout has none of the views that
		// BaseHolder looks up.
		if(v == null) {
			holder = new DateHolder();
			v = inflater.inflate(R.layout.fx_kugoulive_playbill_perdate_item, parent, false);
			holder.dateView = (TextView) v.findViewById(R.id.perdate_text);
			v.setTag(holder);
		} else {
			holder = (DateHolder) v.getTag();
		}
		
		
		KugouLivePlaybillEntity playbillEntity = getItem(position);
		if(playbillEntity != null) {
			try {
				// Any formatting failure is only printed, leaving the recycled row's previous text
				// in place.
				Timestamp ts = new Timestamp(playbillEntity.getStartTime());
				String tsStr = new SimpleDateFormat("yyyy年").format(ts);
				holder.dateView.setText(tsStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		
		return v;
	}
	
	/**
	 * Builds a concert row: the shared fields first, then either the booking state (status 1) or
	 * the ended state for any other status, then the split-line margin.
	 */
	private View getContentView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ContentHolder holder;
		if(v == null) {
			v = inflater.inflate(R.layout.fx_kugoulive_playbill_content_item, parent, false);
			holder = new ContentHolder(v);
			v.setTag(holder);
		} else {
			holder = (ContentHolder) v.getTag();
		}
		
		KugouLivePlaybillEntity playbillEntity = getItem(position);
		if(playbillEntity != null) {
			final String title = playbillEntity.getTitle();
			final int status = playbillEntity.getStatus();
			final long startTime = playbillEntity.getStartTime();
			final int vipSwitch = playbillEntity.getVipSwitch();
			final int concertType = playbillEntity.getConcertType();
			final long playNum = playbillEntity.getPlayNum();
			final String singer = playbillEntity.getSinger();
			
			bindDate(holder, position, playbillEntity.getStatus(), startTime);
			bindSinger(holder, concertType, singer);
			loadCover(holder, playbillEntity.getCoverImg());
			
			holder.titleText.setText(title);
			if (status == 1) {
				bindTrailerState(holder, playbillEntity);
			} else {// 非预告
				bindReviewState(holder, vipSwitch, playNum);
			}
			holder.typeText.setText(playbillEntity.getTypeName());
			
			// Only rows with a nonzero status adjust the split line; status 0 rows keep whatever
			// margin their recycled view had.
			if (playbillEntity.getStatus() != 0) {
				View splitLine = holder.root.findViewById(R.id.playbill_split);
				ViewGroup.LayoutParams params = splitLine.getLayoutParams();
				if (params instanceof RelativeLayout.LayoutParams) {
					// The first such row after a status 0 row gets a 30dp top margin, converted to
					// pixels for the screen (60px at density 2); every other row resets it to 0,
					// which is needed because views are reused.
					if (position > 0 && (getItem(position - 1).getStatus() == 0)) {
						((RelativeLayout.LayoutParams) params)
								.setMargins(
										0,
										(int) TypedValue
												.applyDimension(
														TypedValue.COMPLEX_UNIT_DIP,
														30, context.getResources()
																.getDisplayMetrics()),
										0, 0);
					} else {
						((RelativeLayout.LayoutParams) params).setMargins(0, 0,0, 0);
					}
				}
			}
		}
		
		return v;
	}

	/**
	 * Builds a live row; unlike content rows it shows the current online count and has no
	 * subscribe button.
	 */
	private View getLiveView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		LiveHolder holder;
		if(v == null) {
			v = inflater.inflate(R.layout.fx_kugoulive_playbill_live_item, parent, false);
			holder = new LiveHolder(v);
			v.setTag(holder);
		} else {
			holder = (LiveHolder) v.getTag();
		}
		
		KugouLivePlaybillEntity playbillEntity = getItem(position);
		if(playbillEntity != null) {
			final String title = playbillEntity.getTitle();
			final long onlineCount = playbillEntity.getOnlineCount();
			final long startTime = playbillEntity.getStartTime();
			final int vipSwitch = playbillEntity.getVipSwitch();
			final int concertType = playbillEntity.getConcertType();
			final String singer = playbillEntity.getSinger();
			
			holder.typeText.setText(playbillEntity.getTypeName());
			
			bindDate(holder, position, playbillEntity.getStatus(), startTime);
			bindSinger(holder, concertType, singer);
			loadCover(holder, playbillEntity.getCoverImg());
			
			// The live section title shows only on the row at position 0, so it heads the list
			// only when a live row is first.
			if (position == 0) {
				holder.liveTitle.setVisibility(View.VISIBLE);
			} else {
				holder.liveTitle.setVisibility(View.GONE);
			}
			
			holder.titleText.setText(title);
			holder.timeText.setTextColor(context.getResources().getColor(R.color.fx_kugou_live_item_title_color));
			holder.watchCountText.setText(onlineCount + "人在观看");
			if (vipSwitch == 1) {
				holder.vipFlag.setVisibility(View.VISIBLE);
			} else {
				holder.vipFlag.setVisibility(View.GONE);
			}
			
		}
		return v;
	}

	/**
	 * The ended style shows the play count, a blue time and the review icon, and hides the
	 * subscribe button, so a recycled booking row loses it.
	 */
	private void bindReviewState(ContentHolder holder, int vipSwitch, long playNum) {
		// 已结束演唱会-即回放
		holder.typeIcon.setImageResource(R.drawable.fx_kugou_live_playbill_state_review);
		holder.watchCountText.setText(playNum + "人已观看");
		holder.timeText.setTextColor(context.getResources().getColor(R.color.fx_kugoulive_common_blue));
		holder.dateText.setBackgroundResource(R.drawable.fx_kugou_live_playbill_item_feedback_bg);
		holder.reviewIcon.setVisibility(View.VISIBLE);
		holder.subscribeButton.setVisibility(View.GONE);
		if (vipSwitch == 1) {
			// The VIP flag gets a blue style here, while bindTrailerState gives it an orange one;
			// both set it each bind since views are shared.
			holder.vipFlag.setBackgroundResource(R.drawable.fx_kugou_live_playbill_item_review_vip_bg);
			holder.vipFlag.setTextColor(Color.parseColor("#2288FF"));
			holder.vipFlag.setVisibility(View.VISIBLE);
		} else {
			holder.vipFlag.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The button's tag is set to the bound entity so that a late booking reply can tell whether
	 * this view still shows it.
	 */
	private void bindTrailerState(final ContentHolder holder, final KugouLivePlaybillEntity entity) {
		//预约中
		holder.typeIcon.setImageResource(R.drawable.fx_kugou_live_playbill_state_trailer);
		holder.watchCountText.setText(entity.getSubscribeCount() + "人已预约");
		holder.timeText.setTextColor(context.getResources().getColor(R.color.fx_kugoulive_common_orange));
		holder.dateText.setBackgroundResource(R.drawable.fx_kugou_live_playbill_item_appointment_bg);
		holder.reviewIcon.setVisibility(View.GONE);
		holder.subscribeButton.setTag(entity);
		
		final String bookingPageUrl = entity.getBookingPageUrl();
		// Without a booking page the button books through the protocol; with one it always shows
		// as enabled and opens the page instead.
		if (TextUtils.isEmpty(bookingPageUrl)) {// 无预约页面
			holder.subscribeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					subscribeConcert(holder, entity);
				}
			});
			// For concert type 999 the button is hidden, though its click listener is still set.
			if (entity.getConcertType() != 999) {
				holder.subscribeButton.setVisibility(View.VISIBLE);
				// An already subscribed item shows a disabled button with the booked label.
				holder.subscribeButton.setEnabled(!entity.isSubscribe());
				holder.subscribeButton.setText(entity.isSubscribe() ? "已预约" : "预约");
			} else {
				holder.subscribeButton.setVisibility(View.GONE);
			}
		} else {
			holder.subscribeButton.setVisibility(View.VISIBLE);
			holder.subscribeButton.setEnabled(true);
			holder.subscribeButton.setText("预约");
			holder.subscribeButton.setOnClickListener(new View.OnClickListener() {  //演唱会预约
				
				@Override
				public void onClick(View v) {
					try{
						// The web page helper is looked up by class name and called as a static
						// method with a null middle argument; any lookup or call failure is only
						// printed and nothing opens.
						Class<?> cls = Class.forName("com.zaltatro.android.app.flexowebview.KugouWebUtils");
						Method method = cls.getDeclaredMethod("startWebActivity", Context.class, String.class, String.class);
						method.invoke(null, context,null, bookingPageUrl);
					}catch (Exception e){
						e.printStackTrace();
					}
					
				}
			});
		}
		
		if (entity.getVipSwitch() == 1) {
			holder.vipFlag.setBackgroundResource(R.drawable.fx_kugou_live_playbill_item_appointment_vip_bg);
			holder.vipFlag.setTextColor(Color.parseColor("#FF9900"));
			holder.vipFlag.setVisibility(View.VISIBLE);
		} else {
			holder.vipFlag.setVisibility(View.GONE);
		}
		
	}

	/**
	 * Books only for a logged-in user (id above zero); otherwise it offers the login dialog and
	 * sends nothing.
	 */
	private void subscribeConcert(final ContentHolder holder, final KugouLivePlaybillEntity entity) {
		if (GlobalUser.getKugouId() > 0) {
			// The request carries the user id, the entity's concert id and the value 1; a failure
			// is only logged, so the button stays enabled and can be pressed again.
			new ConcertBookProtocol(context).requestBook(GlobalUser.getKugouId(), new ProtocolCallback<Integer>() {
						@Override
						public void onSuccess(Integer t) {
							// The captured holder may have been recycled to another row by the
							// time the reply arrives; its button is changed only while it still
							// shows this item. The entity flag keeps the state for the next bind.
							if (holder.subscribeButton.getTag() == entity) {
								holder.subscribeButton.setEnabled(false);
								holder.subscribeButton.setText("已预约");
								holder.subscribeButton.invalidate();
							}
							entity.setSubscribe(true);
						}
						@Override
						public void onFail(int statusCode, String errorMsg, ProtocolError errorCode) {
							Logger.error("KugouLivePlaybillAdapter", "fail " + errorMsg);
						}
					}, entity.getConcertId(), 1);
		} else {
			showLoginDialog();
		}
	}

	/**
	 * Offers a login prompt; confirming records a login click event, opens the login screen and
	 * dismisses the dialog, while cancelling only dismisses it.
	 */
	protected Dialog showLoginDialog() {
		final Dialog comfirmDialog = DialogUtils.showConfirmDialog(
				context,
				"请先登录再进行该操作",
				"登录",
				"取消",
				new DialogUtils.DialogClickListener() {
					public void onOKClick(Dialog dall) {
						UmsReporter.report(context, EventIds.CLICK_LOGIN);
						// 到登陆页
						context.startActivity(new Intent(
								context,
								KgUserLoginAndRegActivity.class));
						dall.dismiss();
					}

					public void onCancelClick(Dialog dall) {
						dall.dismiss();
					}
				});
		return comfirmDialog;
	}
	
	/**
	 * Looks up the views shared by content and live rows, so both layouts must define these ids
	 * and have a LinearLayout as their root.
	 */
	class BaseHolder {
		public LinearLayout root;
		public ImageView coverImage;
		public TextView dateText;
		public TextView timeText;
		public TextView titleText;
		public TextView singerText;
		public TextView watchCountText;
		public TextView vipFlag;
		public TextView typeText;
		public BlurringView blurView;
		
		BaseHolder (View root) {
			this.root = (LinearLayout) root;
			dateText = (TextView) root.findViewById(R.id.playbill_date);
			timeText = (TextView) root.findViewById(R.id.playbill_time);
			coverImage = (ImageView) root.findViewById(R.id.playbill_cover);
			titleText = (TextView) root.findViewById(R.id.playbill_content_title);
			singerText = (TextView) root.findViewById(R.id.playbill_content_singer);
			watchCountText = (TextView) root.findViewById(R.id.playbill_watch_count);
			vipFlag = (TextView) root.findViewById(R.id.playbill_vip_flag);
			typeText = (TextView) root.findViewById(R.id.playbill_concert_type);
			blurView = (BlurringView) root.findViewById(R.id.playbill_blur);
			// The blur view darkens with a translucent overlay and blurs the cover it is given in
			// loadCover, using radius 11 and downsampling by 5.
			blurView.setOverlayColor(context.getResources().getColor(R.color.fx_black_30));
			blurView.setBlurRadius(11);
			blurView.setDownsampleFactor(5);
		}
	}
	
	/**
	 * Adds the live section title, which only getLiveView toggles.
	 */
	class LiveHolder extends BaseHolder{
		public TextView liveTitle;
		LiveHolder(View root) {
			super(root);
			liveTitle = (TextView) root.findViewById(R.id.playbill_live_title);
		}
	}
	
	/**
	 * Adds the state icon, review icon and subscribe button used by the booking and ended binders.
	 */
	class ContentHolder extends BaseHolder{
		public ImageView typeIcon;
		public ImageView reviewIcon;
		public TextView subscribeButton;
		
		ContentHolder(View root) {
			super(root);
			typeIcon = (ImageView) root.findViewById(R.id.playbill_type);
			reviewIcon = (ImageView) root.findViewById(R.id.playbill_review);
			subscribeButton = (TextView) root.findViewById(R.id.playbill_subscribe);
		}
	}
	
	class DateHolder {
		TextView dateView;
	}
	
	private void loadCover(final BaseHolder holder, final String url) {
		// With an empty URL the tag is cleared and the default cover is shown, so a recycled row
		// drops the previous item's bitmap and ignores its late reply.
		if(!TextUtils.isEmpty(url)) {
			holder.coverImage.setTag(url);
			// The URL is normalised by ImageUrlUtil before loading, but the raw URL is kept in the
			// tag and compared in the callbacks.
			ImageLoaderHolder.getInstance().get(ImageUrlUtil.format(url), new ImageListener() {
				@Override
				public void onResponse(ImageContainer container, boolean isImmediate) {
					if(url.equals(holder.coverImage.getTag())) {
						if(container.getBitmap() != null)
							holder.coverImage.setImageBitmap(container.getBitmap());
						else if(defaultCover != null) {
							holder.coverImage.setImageDrawable(defaultCover);
						}
						// The blur is pointed at the cover again after every image change so the
						// blurred backdrop matches what is shown.
						holder.blurView.setBlurredView(holder.coverImage);
						holder.blurView.invalidate();
					}
				}
				@Override
				public void onErrorResponse(VolleyError error) {
					// A load error for a row that has moved on to another URL is ignored.
					if(url.equals(holder.coverImage.getTag())) {
						if(defaultCover != null) {
							holder.coverImage.setImageDrawable(defaultCover);
						}
						holder.blurView.setBlurredView(holder.coverImage);
						holder.blurView.invalidate();
					}
				}
			});
		} else {
			holder.coverImage.setTag(null);
			holder.coverImage.setImageDrawable(defaultCover);
			holder.blurView.setBlurredView(holder.coverImage);
			holder.blurView.invalidate();
		}
		
	}
	
	/**
	 * Sets the time, then the date label: the today string for the same calendar day as now,
	 * otherwise month and day, with a trailing space added for status 0.
	 */
	private void bindDate(final BaseHolder holder, final int position, final int status, final long startTime) {
		Date start = new Date(startTime);
		Date now = new Date();
		
		String time = timeFormat.format(start);
		holder.timeText.setText(time);
		
		// Compares year, month and day fields in local time, so an item at 23:59 yesterday shows
		// its date, not today.
		if(now.getYear() == start.getYear() && now.getMonth() == start.getMonth() && now.getDate() == start.getDate()) {
			holder.dateText.setText(context.getString(R.string.fx_kugou_live_playbill_today));
		} 
		else {
			String date = dateFormat.format(start);
			if (status == 0) {
				date += " ";
			}
			holder.dateText.setText(date);
		}
		
		// For nonzero status the date is hidden, keeping its space, when the previous item has the
		// same status and the same calendar day; this groups same-day rows under one label.
		if(status != 0) {
			if(position == 0) {
				holder.dateText.setVisibility(View.VISIBLE);
			} else {
				// Assumes the previous item is not null, unlike getItemViewType which allows null
				// items.
				KugouLivePlaybillEntity lastTimeEntity = getItem(position - 1);
				Date last = new Date(lastTimeEntity.getStartTime());
				if(lastTimeEntity.getStatus() == status && last.getYear() == start.getYear() && last.getMonth() == start.getMonth() && last.getDate() == start.getDate()) {
					holder.dateText.setVisibility(View.INVISIBLE);
				} else {
					holder.dateText.setVisibility(View.VISIBLE);
				}
			}
		} else {
			holder.dateText.setVisibility(View.VISIBLE);
		}
	}
	
	private void bindSinger(BaseHolder holder, int concertType, String singer) {
		// Type 999 labels the name with the guest prefix; every other type uses the singer prefix.
		if (concertType == 999) {
			holder.singerText.setText("嘉宾：" + singer);
		} else {
			holder.singerText.setText("歌手：" + singer);
		}
	}
}
