/*
 * Turns a list of playbill entities into three kinds of list row, picked by each entity's type: a
 * date row, a content row and a live row. getView dispatches on getItemViewType, then inflates a
 * row or reuses one together with the holder stored in its tag. Shared helpers then bind the time
 * and date label, the singer line, and a cover image that also feeds a blur overlay. Content rows
 * split by status: status 1 gets the trailer style with a subscribe button, and any other status
 * gets the review style. Date grouping and spacing read the previous item, so how a row looks
 * depends on list order.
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
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.widget.blur.BlurringView;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.base.BaseListAdapter;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.ImageUrlUtils;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.utils.ImageLoaderHolder;
import com.zaltatro.fanxing_v2.protocol.kugoulive.ConcertTypeProtocol;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouLivePlaybillEntity;

import java.lang.reflect.Method;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import com.zaltatro.fanxing.R;

public class PlaybillAdapter extends BaseListAdapter<KugouLivePlaybillEntity> {
	/**
	 * Static formatters shared by all rows: start time as hour:minute, and month.day for dates
	 * other than today.
	 */
	private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
	private static final SimpleDateFormat dayFormat = new SimpleDateFormat("MM.dd");
	/**
	 * Fallback cover shown when an image load yields no bitmap or fails; fetched once in the
	 * constructor.
	 */
	private Drawable defaultCover = null;
	private LayoutInflater inflater = null;
	private Context context;

	public PlaybillAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		defaultCover = context.getResources().getDrawable(R.drawable.fx_kugoulive_banner_default);
	}

	@Override
	public int getViewTypeCount() {
		// Three row layouts, matching the three type values getView handles: 0, 1 and 2.
		return 3;
	}

	/**
	 * 获取节目状态
	 */
	@Override
	public int getItemViewType(int position) {
		// A null entity maps to type 0 and gets the date layout. Otherwise the entity's own type
		// picks the layout, and the holder class each helper casts the recycled tag to depends on
		// this value.
		KugouLivePlaybillEntity entity = items.get(position);
		return entity != null ? entity.getType() : 0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 节目单内容样式
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The list recycles views per type, so convertView arriving here was built by the same
		// helper and carries the matching holder class. A type outside 0 to 2 returns convertView
		// untouched.
		int type = getItemViewType(position);
		switch (type) {
		case 0:
			convertView = getDateView(position, convertView, parent);
			break;

		case 1:
			convertView = getContentView(position, convertView, parent);
			break;

		case 2:
			convertView = getLiveView(position, convertView, parent);
			break;

		default:
			break;
		}
		return convertView;
	}

	/**
	 * 获取日期样式
	 * 
	 */
	private View getDateView(int position, View convertView, ViewGroup parent) {
		DateViewHolder holder;
		// First use inflates the layout and keeps the holder in the view's tag; later reuse only
		// reads the tag back.
		if (convertView == null) {
			holder = new DateViewHolder();
			convertView = inflater.inflate(R.layout.fx_kugoulive_playbill_perdate_item, parent, false);
			holder.dateText = (TextView) convertView.findViewById(R.id.perdate_text);
			convertView.setTag(holder);
		} else {
			holder = (DateViewHolder) convertView.getTag();
		}
		KugouLivePlaybillEntity entity = getItem(position);
		if (entity != null) {
			try {
				// Only the year of the start time is shown, as four digits followed by the year
				// character. A formatting error is printed and the label keeps its earlier text.
				Timestamp ts = new Timestamp(entity.getStartTime());
				DateFormat df = new SimpleDateFormat("yyyy年");
				String formatStr = df.format(ts);
				holder.dateText.setText(formatStr);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return convertView;

	}

	/**
	 * 获取内容样式
	 */
	private View getContentView(int position, View convertView, ViewGroup parent) {
		ContentViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.fx_kugoulive_playbill_content_item, parent, false);
			holder = new ContentViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ContentViewHolder) convertView.getTag();
		}
		KugouLivePlaybillEntity entity = getItem(position);
		if (entity != null) {
			String title = entity.getTitle();
			int status = entity.getStatus();
			long startTime = entity.getStartTime();
			int vipSwitch = entity.getVipSwitch();
			int concertType = entity.getConcertType();
			long playNum = entity.getPlayNum();
			String singer = entity.getSinger();

			// bindDate and bindSinger are shared with live rows; bindDate also reads the previous
			// item to decide whether the date label shows.
			bindDate(holder, position, entity.getStatus(), startTime);
			bindSinger(holder, concertType, singer);
			loadCover(holder, entity.getCoverImg());

			holder.titleText.setText(title);
			// Status 1 selects the trailer style; every other status, including 0, selects the
			// review style.
			if (status == 1) {
				bindTrailerState(holder, entity);
			} else {
				bindReviewState(holder, vipSwitch, playNum);
			}
			holder.concertTypeText.setText(entity.getTypeName());

			// 上一条状态为0时，与上面的item拉开距离
			if (entity.getStatus() != 0) {
				// The margin is only touched when this row's status is not 0. Example: previous
				// item has status 0 and this one status 2, so the split view gets a 30dp top
				// margin converted to pixels. Any other previous item resets the margin to 0, so
				// recycled rows do not keep an old gap.
				View split = holder.rootLayout.findViewById(R.id.playbill_split);
				ViewGroup.LayoutParams params = split.getLayoutParams();
				if (params instanceof RelativeLayout.LayoutParams) {
					if (position > 0 && getItem(position - 1).getStatus() == 0) {
						((RelativeLayout.LayoutParams) params).setMargins(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, context.getResources().getDisplayMetrics()), 0, 0);
					} else {
						((RelativeLayout.LayoutParams) params).setMargins(0, 0, 0, 0);
					}
				}
			}
		}

		return convertView;
	}

	/**
	 * 获取直播中样式
	 */
	private View getLiveView(int position, View convertView, ViewGroup parent) {
		LiveViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.fx_kugoulive_playbill_live_item, parent, false);
			holder = new LiveViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (LiveViewHolder) convertView.getTag();
		}
		KugouLivePlaybillEntity entity = getItem(position);
		if (entity != null) {
			String title = entity.getTitle();
			long onlineCount = entity.getOnlineCount();
			long startTime = entity.getStartTime();
			int vipSwitch = entity.getVipSwitch();
			int concertType = entity.getConcertType();
			String singer = entity.getSinger();

			holder.concertTypeText.setText(entity.getTypeName());
			bindDate(holder, position, entity.getStatus(), startTime);
			bindSinger(holder, concertType, singer);
			loadCover(holder, entity.getCoverImg());

			// Only the row at list position 0 shows the live header label.
			if (position == 0) {
				holder.liveTitle.setVisibility(View.VISIBLE);
			} else {
				holder.liveTitle.setVisibility(View.GONE);
			}

			holder.titleText.setText(title);
			// Live rows always colour the time green and show the current online count.
			holder.timeText.setTextColor(context.getResources().getColor(R.color.fx_kugoulive_common_green));
			holder.watchCountText.setText(onlineCount + "人在观看");

			if (vipSwitch == 1) {
				holder.vipFlagText.setVisibility(View.VISIBLE);
			} else {
				holder.vipFlagText.setVisibility(View.GONE);
			}

		}
		return convertView;
	}

	/**
	 * 节目状态Review(已回看)样式
	 * 
	 * @param viewHolder
	 *            ViewHolder
	 * @param vipSwitch
	 *            走VIP标识 1为走VIP
	 * @param playNum
	 *            回看播放数量
	 */
	private void bindReviewState(ContentViewHolder viewHolder, int vipSwitch, long playNum) {
		// Resets every view property the trailer style changes: icon, count text, colours,
		// background and visibility. Holders are reused between items of different status, so
		// anything left unset here would keep the trailer look.
		viewHolder.typeImage.setImageResource(R.drawable.fx_kugou_live_playbill_state_review);
		viewHolder.watchCountText.setText(playNum + "人已观看");
		viewHolder.timeText.setTextColor(context.getResources().getColor(R.color.fx_kugoulive_common_blue));
		viewHolder.dateText.setBackgroundResource(R.drawable.fx_kugou_live_playbill_item_feedback_bg);
		viewHolder.reviewImage.setVisibility(View.VISIBLE);
		viewHolder.subscribeText.setVisibility(View.GONE);

		if (vipSwitch == 1) {
			viewHolder.vipFlagText.setBackgroundResource(R.drawable.fx_kugou_live_playbill_item_review_vip_bg);
			viewHolder.vipFlagText.setTextColor(Color.parseColor("#2288FF"));
			viewHolder.vipFlagText.setVisibility(View.VISIBLE);
		} else {
			viewHolder.vipFlagText.setVisibility(View.GONE);
		}
	}

	/**
	 * 节目状态Trailer(预告)样式
	 * 
	 * @param viewHolder
	 *            ViewHolder
	 * @param entity
	 *            KugouLivePlaybillEntity
	 */
	private void bindTrailerState(final ContentViewHolder viewHolder, final KugouLivePlaybillEntity entity) {
		// The entity stored as the subscribe button's tag marks which item this holder shows now;
		// subscribe's callback compares against it.
		viewHolder.typeImage.setImageResource(R.drawable.fx_kugou_live_playbill_state_trailer);
		viewHolder.watchCountText.setText(entity.getSubscribeCount() + "人已预约");
		viewHolder.timeText.setTextColor(context.getResources().getColor(R.color.fx_kugoulive_common_orange));
		viewHolder.dateText.setBackgroundResource(R.drawable.fx_kugou_live_playbill_item_appointment_bg);
		viewHolder.reviewImage.setVisibility(View.GONE);
		viewHolder.subscribeText.setTag(entity);
		final String bookingPageUrl = entity.getBookingPageUrl();
		// With no booking URL, the button triggers the in-app subscribe request. Its enabled state
		// and text come from the entity's subscribe flag.
		if (TextUtils.isEmpty(bookingPageUrl)) {
			viewHolder.subscribeText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					subscribe(viewHolder, entity);
				}
			});
			// Concert type 999 hides the button, although the click listener is still attached.
			if (entity.getConcertType() != 999) {
				viewHolder.subscribeText.setVisibility(View.VISIBLE);
				viewHolder.subscribeText.setEnabled(!entity.isSubscribe());
				viewHolder.subscribeText.setText(entity.isSubscribe() ? "已预约" : "预约");
			} else {
				viewHolder.subscribeText.setVisibility(View.GONE);
			}
		} else {
			// With a booking URL, the button is always enabled and reads as not yet booked.
			// Clicking opens that URL instead of calling subscribe.
			viewHolder.subscribeText.setVisibility(View.VISIBLE);
			viewHolder.subscribeText.setEnabled(true);
			viewHolder.subscribeText.setText("预约");
			viewHolder.subscribeText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// The web activity helper is looked up by class name and called as a
						// static method taking a Context and two Strings. Null is passed as the
						// instance and as the first String. Any lookup or invoke failure is
						// printed and the click does nothing.
						Class modulesClazz = Class.forName("com.zaltatro.android.app.flexowebview.KugouWebUtils");
						Method enterMethod = modulesClazz.getDeclaredMethod("startWebActivity", Context.class, String.class, String.class);
						enterMethod.invoke(null, context, null, bookingPageUrl);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}

		// The VIP flag uses the trailer background and an orange colour here, unlike the blue used
		// in the review style.
		if (entity.getVipSwitch() == 1) {
			viewHolder.vipFlagText.setBackgroundResource(R.drawable.fx_kugou_live_playbill_item_appointment_vip_bg);
			viewHolder.vipFlagText.setTextColor(Color.parseColor("#FF9900"));
			viewHolder.vipFlagText.setVisibility(View.VISIBLE);
		} else {
			viewHolder.vipFlagText.setVisibility(View.GONE);
		}
	}

	/**
	 * 预约
	 * 
	 * @param viewHolder
	 *            ViewHolder
	 * @param entity
	 *            KugouLivePlaybillEntity
	 */
	private void subscribe(final ContentViewHolder viewHolder, final KugouLivePlaybillEntity entity) {
		// A user id greater than zero counts as logged in; otherwise only the login dialog is
		// shown.
		if (GlobalUser.getKugouId() > 0) {
			// The request carries the user id, the entity's concert id and the value 1, and
			// reports back through this callback.
			new ConcertTypeProtocol(context).requestConcertType(GlobalUser.getKugouId(), new ProtocolCallback<Integer>() {
				@Override
				public void onSuccess(Integer object) {
					// The callback holds the holder it was created with. The button is only
					// updated if that holder still shows this item.
					if (viewHolder.subscribeText.getTag() == entity) {
						viewHolder.subscribeText.setEnabled(false);
						viewHolder.subscribeText.setText("已预约");
						viewHolder.subscribeText.invalidate();
					}
					// The flag is set even when the holder now shows another item, so the next
					// bind of this entity draws the disabled booked state.
					entity.setSubscribe(true);
				}

				@Override
				public void onFail(int code, String msg, ProtocolError type) {
					// Failure is only logged; the button stays enabled, so the user can tap again.
					Logger.error("KugouLivePlaybillAdapter", "fail " + msg);
				}

			}, entity.getConcertId(), 1);
		} else {
			showLoginDialog();
		}
	}

	/**
	 * 展示登录Dialog
	 * 
	 * @return Dialog
	 */
	protected Dialog showLoginDialog() {
		// Confirming reports the login click event, opens the login and registration activity, and
		// closes the dialog. Cancelling only closes it. The shown dialog is returned to the
		// caller.
		return DialogUtils.showDialog(context, "请先登录再进行该操作", "登录", "取消", new DialogUtils.DialogClickListener() {
			@Override
			public void onOKClick(Dialog dialog) {
				UmsReporter.report(context, ConfigKeys.EVENT_LOGIN_CLICK);
				context.startActivity(new Intent(context, KgUserLoginAndRegActivity.class));
				dialog.dismiss();
			}

			@Override
			public void onCancelClick(Dialog dialog) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * 加载图片
	 * 
	 * @param holder
	 *            BaseViewHolder
	 * @param imgUrl
	 *            String
	 */
	private void loadCover(final BaseViewHolder holder, final String imgUrl) {
		// An empty URL starts no load, so the cover keeps whatever the recycled view last showed.
		// Tagging the image view with the URL lets late responses for an earlier item be dropped.
		if (!TextUtils.isEmpty(imgUrl)) {
			holder.coverImage.setTag(imgUrl);
			ImageLoaderHolder.getInstance().loadImage(ImageUrlUtils.getImageUrl(imgUrl), new ImageLoader.ImageListener() {
				@Override
				public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
					// Volley can call back at once with a null bitmap before the real one arrives.
					// In that case the default cover shows until a later call brings the bitmap.
					if (imgUrl.equals(holder.coverImage.getTag())) {
						if (response.getBitmap() != null) {
							holder.coverImage.setImageBitmap(response.getBitmap());
						} else if (defaultCover != null) {
							holder.coverImage.setImageDrawable(defaultCover);
						}
						// The blur overlay is re-pointed at the cover and redrawn after every
						// cover change, so it matches the image now shown.
						holder.blurringView.setBlurredView(holder.coverImage);
						holder.blurringView.invalidate();
					}
				}

				@Override
				public void onErrorResponse(VolleyError error) {
					// On error the default cover is used and the blur is redrawn, but only if the
					// view still shows this URL.
					if (imgUrl.equals(holder.coverImage.getTag())) {
						if (defaultCover != null) {
							holder.coverImage.setImageDrawable(defaultCover);
						}
						holder.blurringView.setBlurredView(holder.coverImage);
						holder.blurringView.invalidate();
					}
				}
			});
		}
	}

	/**
	 * 绑定时间
	 * 
	 * @param viewHolder
	 *            BaseViewHolder
	 * @param i
	 *            int
	 * @param status
	 *            int 演出状态
	 * @param startTime
	 *            long 开始时间
	 */
	private void bindDate(BaseViewHolder viewHolder, int i, int status, long startTime) {
		// Year, month and day are compared through Date's local-time getters, so "today" means the
		// same calendar day in the device's time zone.
		Date startDate = new Date(startTime);
		Date today = new Date();

		String startTimeStr = timeFormat.format(startDate);
		viewHolder.timeText.setText(startTimeStr);

		// A start on the current day shows the today string; other days show month.day, for
		// example 03.07.
		if (today.getYear() == startDate.getYear() && today.getMonth() == startDate.getMonth() && today.getDate() == startDate.getDate()) { // 当天
			viewHolder.dateText.setText(context.getString(R.string.fx_kugou_live_playbill_today));
		} else {
			String date = dayFormat.format(startDate);
			if (status == 0) {
				// Status 0 rows get a trailing space after the month.day text.
				date += " ";
			}
			viewHolder.dateText.setText(date);
		}

		// Items with status 0 always show the date label. Only other statuses apply the grouping
		// rule below.
		if (status != 0) {
			if (i == 0) { // 第一条
				viewHolder.dateText.setVisibility(View.VISIBLE);
			} else { // 其他条
				// The label is made INVISIBLE rather than GONE, so row height stays the same.
				// Example: two status 1 items both starting on 03.07, so the second row hides its
				// label. A status 2 item after a status 1 item on the same day still shows its
				// label, because the statuses differ.
				KugouLivePlaybillEntity prev = getItem(i - 1);
				Date prevDate = new Date(prev.getStartTime());
				if (prev.getStatus() == status && prevDate.getYear() == startDate.getYear() && prevDate.getMonth() == startDate.getMonth() && prevDate.getDate() == startDate.getDate()) {
					viewHolder.dateText.setVisibility(View.INVISIBLE);
				} else {
					viewHolder.dateText.setVisibility(View.VISIBLE);
				}
			}
		} else {
			viewHolder.dateText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 绑定歌手
	 * 
	 * @param viewHolder
	 *            BaseViewHolder
	 * @param concertType
	 *            int
	 * @param singer
	 *            String 歌手
	 */
	private void bindSinger(BaseViewHolder viewHolder, int concertType, String singer) {
		// Concert type 999 labels the person as a guest; every other type labels them as the
		// singer.
		if (concertType == 999) {
			viewHolder.singerText.setText("嘉宾：" + singer);
		} else {
			viewHolder.singerText.setText("歌手：" + singer);
		}
	}

	/**
	 * Views shared by the content and live layouts. Both layouts must contain these ids and have a
	 * LinearLayout root, because the constructor casts the item view to one.
	 */
	class BaseViewHolder {
		public LinearLayout rootLayout;
		public TextView dateText;
		public TextView timeText;
		public ImageView coverImage;
		public TextView titleText;
		public TextView singerText;
		public TextView watchCountText;
		public TextView vipFlagText;
		public TextView concertTypeText;
		public BlurringView blurringView;

		BaseViewHolder(View itemView) {
			rootLayout = (LinearLayout) itemView;
			dateText = (TextView) itemView.findViewById(R.id.playbill_date);
			timeText = (TextView) itemView.findViewById(R.id.playbill_time);
			coverImage = (ImageView) itemView.findViewById(R.id.playbill_cover);
			titleText = (TextView) itemView.findViewById(R.id.playbill_content_title);
			singerText = (TextView) itemView.findViewById(R.id.playbill_content_singer);
			watchCountText = (TextView) itemView.findViewById(R.id.playbill_watch_count);
			vipFlagText = (TextView) itemView.findViewById(R.id.playbill_vip_flag);
			concertTypeText = (TextView) itemView.findViewById(R.id.playbill_concert_type);
			blurringView = (BlurringView) itemView.findViewById(R.id.playbill_blur);
			// Blur settings are applied once when the holder is created and reused for every item
			// the row later shows.
			blurringView.setOverlayColor(context.getResources().getColor(R.color.fx_black_30));
			blurringView.setBlurRadius(11);
			blurringView.setDownsampleFactor(5);
		}
	}

	class LiveViewHolder extends BaseViewHolder {
		public TextView liveTitle;

		LiveViewHolder(View itemView) {
			super(itemView);
			// The live header label is found inside the root layout; getLiveView shows it only for
			// the first list position.
			liveTitle = (TextView) rootLayout.findViewById(R.id.playbill_live_title);
		}
	}

	/**
	 * 日期item样式
	 */
	class DateViewHolder {
		/**
		 * The only view a date row binds, set from the start time's year.
		 */
		TextView dateText;
	}

	class ContentViewHolder extends BaseViewHolder {
		public ImageView typeImage;
		public ImageView reviewImage;
		/**
		 * The subscribe button whose tag holds the entity currently bound to this holder.
		 */
		public TextView subscribeText;

		ContentViewHolder(View itemView) {
			super(itemView);
			typeImage = (ImageView) itemView.findViewById(R.id.playbill_type);
			reviewImage = (ImageView) itemView.findViewById(R.id.playbill_review);
			subscribeText = (TextView) itemView.findViewById(R.id.playbill_subscribe);
		}
	}
}
