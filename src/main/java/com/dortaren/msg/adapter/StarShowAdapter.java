/*
 * Renders star-show messages as list rows, using the same row layout as LiveShowAdapter. getView
 * inflates a new row or reuses a recycled one with its StarShowHolder. bindData fills the title,
 * guest, times, introduction and cover from the message's extras. The row and the enter-room
 * button both carry the message as their tag and report clicks through getListener() with type 1.
 * getMsgId returns the first item's id, or -1.
 */
package com.dortaren.msg.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.msgcenter.utils.MsgTimeUtil;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.util.ColorUtil;
import com.zaltatro.common.utils.DrawableUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.liveroom.widget.RoundImageView;
import com.zaltatro.fanxing.util.Logger;
import com.dortaren.msg.bean.FxMessageContent;

/**
 * the adapter for star show message
 */
public class StarShowAdapter extends BaseMessageAdapter<FxMessageContent> {

	private Context context;
	private ImageLoader imageLoader;

	int screenWidth;

	public StarShowAdapter(Context mContext, ImageLoader mImageLoader) {
		this.context = mContext;
		this.imageLoader = mImageLoader;
		// Captured once; getView derives each newly inflated row's cover height from it.
		screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StarShowHolder holder;
		// ViewCatch holder
		if (convertView == null) {
			// Views are looked up only when inflating; recycled rows reuse the holder stored as
			// the view's tag.
			convertView = LayoutInflater.from(context).inflate(R.layout.fx_msg_live_star_notice_item, parent,
				false);
			holder = new StarShowHolder();
			holder.titleText = (TextView) convertView.findViewById(R.id.title);
			holder.root = convertView.findViewById(R.id.message_back);
			holder.coverImage = (RoundImageView) convertView.findViewById(R.id.image);
			ViewGroup.LayoutParams lp = holder.coverImage.getLayoutParams();
			// Half of the width minus 30dp on each side: a 720 px screen with dip2px returning 60
			// gives (720 - 120) / 2 = 300 px. It is applied only on inflation.
			lp.height = (screenWidth - NetworkUtils.dip2px(context, 30f) * 2) / 2;
			holder.coverImage.setLayoutParams(lp);
			holder.guestText = (TextView) convertView.findViewById(R.id.guset);
			holder.showTimeText = (TextView) convertView.findViewById(R.id.show_time);
			holder.timeText = (TextView) convertView.findViewById(R.id.time);
			holder.introText = (TextView) convertView.findViewById(R.id.intro);
			holder.enterRoomLayout = (LinearLayout) convertView.findViewById(R.id.enter_room);
			holder.divider = convertView.findViewById(R.id.fx_line);
			convertView.setTag(holder);
		} else {
			holder = (StarShowHolder) convertView.getTag();
		}

		// get data from the list
		FxMessageContent msgInfo = getItem(position);
		bindData(msgInfo, holder);
		return convertView;

	}

	private void bindData(FxMessageContent msgInfo, StarShowHolder holder) {
		holder.titleText.setText(msgInfo.getExtras().getTitle());
		holder.guestText.setText(msgInfo.getExtras().getGuest());
		holder.timeText.setText(MsgTimeUtil.formatMsgTime(msgInfo.getAddtime(), true, true));
		holder.showTimeText.setText(MsgTimeUtil.formatShowTime(msgInfo.getExtras().getShowTime()));
		// Without the null check, string concatenation would append the text "null" after the
		// guest-info prefix.
		holder.introText.setText(context.getString(R.string.fx_msg_guest_info) + (msgInfo.getExtras().getIntroduce() != null ? msgInfo.getExtras().getIntroduce() : ""));
		// Both clickable views carry the current message so the handlers, which read v.getTag(),
		// follow the row through recycling.
		holder.root.setTag(msgInfo);
		holder.enterRoomLayout.setTag(msgInfo);
		// The selector background is recreated on every bind.
		setPressBackground(holder.enterRoomLayout);
		imageLoader.displayImage(msgInfo.getExtras().getImg(), holder.coverImage);
		holder.root.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener is fetched through getListener() at click time rather than kept in
				// a copy, so one set after binding is still used; the type argument 1 marks a
				// star-show row.
				if (getListener() != null) {
					Logger.info("hked", "getmItemlistener!=null");
					FxMessageContent msgInfo = (FxMessageContent) v.getTag();
					if (msgInfo != null && getListener() != null) {
						Logger.info("hked", "msgInfo != null && getmItemlistener() != null");
						getListener().msgItemClickClick(msgInfo, 1);
					}
				}

			}
		});
		holder.enterRoomLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Mirrors the row handler, so tapping the enter-room button reports the same
				// message and type.
				if (getListener() != null) {
					Logger.info("hked", "getmItemlistener!=null");
					FxMessageContent msgInfo = (FxMessageContent) v.getTag();
					if (msgInfo != null && getListener() != null) {
						Logger.info("hked", "msgInfo != null && getmItemlistener() != null");
						getListener().msgItemClickClick(msgInfo, 1);
					}
				}
			}
		});
	}

	@SuppressWarnings("deprecation")
	protected void setPressBackground(View view) {
		// The tint is recomputed from the current skin each time this runs, with 0.1f passed to
		// applyAlpha.
		int pressColor = ColorUtil.applyAlpha(SkinManager.getInstance().getColor(SkinColor.HIGHLIGHT), 0.1f);
		// Radius pairs run top-left, top-right, bottom-right, bottom-left: square top corners and
		// 15 px rounded bottom corners.
		RoundRectShape roundRectShape = new RoundRectShape(new float[] { 0, 0, 0, 0, 15, 15, 15, 15 },
				null, null);
		ShapeDrawable gdPress = new ShapeDrawable(roundRectShape);
		gdPress.getPaint().setColor(pressColor);
		GradientDrawable gdNormal = new GradientDrawable();
		gdNormal.setColor(Color.TRANSPARENT);
		view.setBackgroundDrawable(DrawableUtil.createPressedSelector(gdNormal, gdPress));
	}

	/**
	 * the view containing the msg from the star show
	 */
	class StarShowHolder {

		View root; 			// background
		View divider;
		TextView titleText;        // show title
		RoundImageView coverImage;   // the cover image
		TextView guestText;          // the guest
		TextView showTimeText; // show time
		TextView introText; // the introduce of this show
		TextView timeText;  	   // the time
		LinearLayout enterRoomLayout;
	}
	@Override
	public long getMsgId() {
		// Stays -1 when there is no first item or when fetching it throws; the exception is only
		// printed.
		long msgId = -1;
		try {
			FxMessageContent lastMsg = getFirstItem();
			if (lastMsg != null) {
				msgId = lastMsg.getMsgID();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return msgId;
	}
}
