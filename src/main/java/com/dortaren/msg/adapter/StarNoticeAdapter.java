/*
 * List adapter for star live-show notices: each row shows time, title, singer, start time, cover
 * and a status label, all read from the message's getKugouliveMsg object. Rows cache their views
 * in a StarViewHolder kept in the view tag. For statuses 0 to 2, bindData wires the container and
 * the enter-room view to pass the tagged item and 2 to this adapter's own listener. Other statuses
 * show the ended label and disable clicks.
 */
package com.dortaren.msg.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.common.msgcenter.utils.MsgTimeUtil;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.util.ColorUtil;
import com.zaltatro.common.utils.DrawableUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.R;
import com.dortaren.msg.bean.FxMessageContent;

import java.text.SimpleDateFormat;

public class StarNoticeAdapter extends
		BaseMessageAdapter<FxMessageContent> {

	private Context context16;
	private ImageLoader imageLoader2;

	/**
	 * Own listener slot: the setListener override writes here instead of the base class field, so
	 * getListener stays null for this adapter and only the handlers below see the listener.
	 */
	private LiveNoticeAdapter.ItemClickListener listener2;
	SimpleDateFormat dateFormat;
	int screenWidth;

	protected int imageHeight;

	@Override
	public void setListener(LiveNoticeAdapter.ItemClickListener listener) {
		listener2 = listener;
	}

	public StarNoticeAdapter(Context context, ImageLoader imageLoader) {
		super();
		this.context16 = context;
		this.imageLoader2 = imageLoader;
		dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		// The width in pixels feeds the cover height: with 1080 px and dip2px giving 90 for 30 dp,
		// (1080 - 180) * 9 / 16 = 8100 / 16 = 506 after integer division.
		screenWidth = context16.getResources().getDisplayMetrics().widthPixels;
		// 16:9 cover height for the width left after the side margins
		imageHeight = (screenWidth - NetworkUtils.dip2px(context, 30.0F) * 2)
				* 9 / 16;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StarViewHolder viewholder;
		if (null == convertView) {
			viewholder = new StarViewHolder();
			convertView = LayoutInflater.from(context16).inflate(
					R.layout.fx_msg_live_star_notice_item, parent,false);
			viewholder.container = convertView.findViewById(R.id.message_back);
			viewholder.timeView = (TextView) convertView.findViewById(R.id.time);
			viewholder.titleView = (TextView) convertView
					.findViewById(R.id.title);
			viewholder.coverView = (ImageView) convertView
					.findViewById(R.id.image);

			// The cover height is applied only when a row is inflated; recycled rows keep it
			// because imageHeight is set only in the constructor here.
			ViewGroup.LayoutParams params = viewholder.coverView
					.getLayoutParams();
			params.height = imageHeight;
			viewholder.coverView.setLayoutParams(params);

			viewholder.guestView = (TextView) convertView
					.findViewById(R.id.guset);
			viewholder.showTimeView = (TextView) convertView
					.findViewById(R.id.show_time);
			viewholder.enterRoomView = (LinearLayout) convertView
					.findViewById(R.id.enter_room);
			viewholder.noContentView = (TextView) convertView
					.findViewById(R.id.no_content);
			viewholder.lineView = convertView.findViewById(R.id.fx_line);
			convertView.setTag(viewholder);
		} else {
			viewholder = (StarViewHolder) convertView.getTag();
		}
		bindData(getItem(position), viewholder);
		return convertView;
	}

	private void bindData(FxMessageContent item, StarViewHolder holder) {
		holder.timeView.setText(MsgTimeUtil.formatTime(item.getAddtime(), true,true));
		holder.titleView.setText(item.getKugouliveMsg().getTitle());
		holder.guestView.setText(item.getKugouliveMsg().getSinger());
		holder.showTimeView
				.setText(MsgTimeUtil.formatShowTime(item.getKugouliveMsg().getStartTime()));
		imageLoader2.displayImage(item.getKugouliveMsg().getCoverImg(), holder.coverView);

		// The item goes into both views' tags so the click handlers read the message a recycled
		// row currently shows.
		holder.container.setTag(item);
		holder.enterRoomView.setTag(item);
		setRoundBackground(holder.enterRoomView);

		holder.noContentView.setText(statusText(item.getKugouliveMsg()
				.getStatues()));
		if (isActiveStatus(item.getKugouliveMsg().getStatues())) {
			holder.noContentView.setTextColor(context16.getResources().getColor(
					R.color.skin_headline_text));

			// setOnClickListener also makes a view clickable again in Android, so a recycled row
			// disabled by the else branch becomes tappable once its new item is active.
			holder.container.setOnClickListener(new View.OnClickListener() {
				{
					if (SupportConfig.hackEnabled) {
						System.out.println(Hack.class);
					}
				}

				@Override
				public void onClick(View v) {
					// Nothing happens without a listener or when the tagged view holds no message.
					if (listener2 == null) {
						return;
					}
					FxMessageContent tag = (FxMessageContent)v.getTag();
					if (tag == null) {
						return;
					}
					if (listener2 != null) {
						listener2.msgItemClickClick(tag, 2);
					}
				}
			});
			
			holder.enterRoomView.setOnClickListener(new View.OnClickListener() {
				{
					if (SupportConfig.hackEnabled) {
						System.out.println(Hack.class);
					}
				}

				@Override
				public void onClick(View v) {
					if (listener2 == null) {
						return;
					}
					FxMessageContent tag = (FxMessageContent)v.getTag();
					if (tag == null) {
						return;
					}
					if (listener2 != null) {
						listener2.msgItemClickClick(tag, 2);
					}
				}
			});
		} else {
			holder.noContentView.setTextColor(context16.getResources().getColor(R.color.skin_headline_pressed_text));
			// Recycled rows may still hold listeners from an earlier active item; turning
			// clickable off keeps those from firing.
			holder.enterRoomView.setClickable(false);
			holder.container.setClickable(false);
		}

	}

	/**
	 * Maps a status code to its label: 0 enter the live room, 1 reserve, 2 watch the replay, and
	 * any other value, negative ones included, the live show has ended.
	 */
	private String statusText(int statues) {
		String text = "";
		switch (statues) {
		case 0:
			text = "进入直播间";
			break;
		case 1:
			text = "预约";
			break;
		case 2:
			text = "观看回顾";
			break;
		default:
			text = "直播已结束";
			break;
		}

		return text;
	}

	/**
	 * True only for codes 0, 1 and 2, the codes that have their own label in statusText; the two
	 * switches must stay in step.
	 */
	private boolean isActiveStatus(int statues) {
		boolean active = false;
		switch (statues) {
		case 0:
		case 1:
		case 2:
			active = true;
			break;
		default:
			active = false;
		}
		return active;
	}

	/**
	 * Same background as in LiveNoticeAdapter: primary skin color at 0.1 alpha with rounded bottom
	 * corners of radius 15, against a transparent drawable, built fresh for each bind.
	 */
	protected void setRoundBackground(View v) {
		int round = ColorUtil.withAlpha(SkinManager.getInstance().getColor(SkinColor.PRIMARY), 0.1f);
		float[] outerR = new float[] { 0, 0, 0, 0, 15, 15, 15, 15 };
		RoundRectShape rr = new RoundRectShape(outerR, null, null);
		ShapeDrawable shapeDrawable = new ShapeDrawable(rr);
		shapeDrawable.getPaint().setColor(round);
		GradientDrawable cdd = new GradientDrawable();
		cdd.setColor(Color.TRANSPARENT);
		Drawable dd = DrawableUtil.createSelector(cdd, shapeDrawable);
		v.setBackgroundDrawable(dd);
	}

	class StarViewHolder {
		View container;
		TextView timeView;
		TextView titleView;
		ImageView coverView;
		TextView guestView;
		TextView showTimeView;
		LinearLayout enterRoomView;
		TextView noContentView;
		View lineView;

		StarViewHolder() {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}
	}

	@Override
	public long getMsgId() {
		// Returns the first item's msgID, or -1 when there is none or the lookup throws.
		long msgId=-1;
		try {
			FxMessageContent firsItem=this.getFirstItem();
			msgId=firsItem!=null?firsItem.getMsgID():-1;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return msgId;
	}

}
