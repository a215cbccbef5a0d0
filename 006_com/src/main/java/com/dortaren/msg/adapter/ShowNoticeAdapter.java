/*
 * Renders show-notice messages as card rows with a banner image and forwards taps to a listener.
 * The constructor records the screen width, and getView uses it once per inflated row to size the
 * banner; recycled rows reuse their ViewHolder from the view tag. bindData fills the title, guest,
 * times, intro and image from the item's extras. It also stores the item as the tag of the two
 * tappable views and installs handlers that read the item back from the tag and report it with
 * type 1. setItemBackground and getLastMsgId work as they do in LiveNoticeAdapter.
 */
package com.dortaren.msg.adapter;

import android.content.Context;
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
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.liveroom.widget.RoundImageView;
import com.zaltatro.fanxing.util.Logger;
import com.dortaren.msg.bean.FxMessageContent;
import com.zaltatro.fanxing.R;

public class ShowNoticeAdapter extends
		MessageBaseAdapter<FxMessageContent> {

	private Context context;
	private ImageLoader imageLoader;

	public ShowNoticeAdapter(Context mContext, ImageLoader mImageLoader) {
		super();
		this.context = mContext;
		this.imageLoader = mImageLoader;
		// The width must be set here, before the first getView call, because only newly inflated
		// rows read it.
		screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.fx_msg_live_star_notice_item, parent,
					false);
			holder = new ViewHolder();
			holder.title = (TextView) convertView
					.findViewById(R.id.title);
			holder.messageBack = convertView
					.findViewById(R.id.message_back);
			holder.image = (RoundImageView) convertView
					.findViewById(R.id.image);
			// Image height is half of the screen width minus 30dp margins on each side
			ViewGroup.LayoutParams params = holder.image.getLayoutParams();
			// With a 1080px-wide screen and dip2px returning 90 for 30dp, the height is (1080 - 2
			// * 90) / 2 = 450px; integer division drops any half pixel.
			params.height = (screenWidth - NetworkUtils.dip2px(context, 30.0f) * 2) / 2;
			holder.image.setLayoutParams(params);
			holder.guest = (TextView) convertView
					.findViewById(R.id.guset);
			holder.showTime = (TextView) convertView
					.findViewById(R.id.show_time);
			holder.time = (TextView) convertView
					.findViewById(R.id.time);
			holder.intro = (TextView) convertView
					.findViewById(R.id.intro);
			holder.enterRoom = (LinearLayout) convertView
					.findViewById(R.id.enter_room);
			holder.divider = convertView
					.findViewById(R.id.fx_line);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FxMessageContent msgInfo = getItem(position);
		// Binding is kept apart from inflation, so every call, whether on a fresh or a recycled
		// row, rebinds all fields from the current item.
		bindData(msgInfo, holder);
		return convertView;
	}

	/**
	 * Display width in pixels at construction time. Rows are sized only when inflated, so a later
	 * change does not resize existing rows.
	 */
	int screenWidth;

	/**
	 * msgInfo and its extras are dereferenced without checks, so both must be non-null; only the
	 * introduce text has a fallback.
	 */
	private void bindData(FxMessageContent msgInfo, ViewHolder holder) {
		holder.title.setText(msgInfo.getExtras().getTitle());
		holder.guest.setText(msgInfo.getExtras().getGuest());
		holder.time.setText(MsgTimeUtil.formatAddTime(msgInfo.getAddtime(),
				true, true));
		// The scheduled show time comes from the extras and is shown apart from the message's own
		// add time above.
		holder.showTime.setText(MsgTimeUtil.formatShowTime(msgInfo
				.getExtras().getShowTime()));
		// A null introduce value is shown as an empty string.
		holder.intro.setText(context
				.getString(ResourceIds.StringIds.fx_msg_guest_info)
				+ (msgInfo.getExtras().getIntroduce() != null ? msgInfo.getExtras().getIntroduce() : ""));
		// The item travels on the view tags instead of in a captured variable, so a click always
		// reads the item from the latest bind.
		holder.messageBack.setTag(msgInfo);
		holder.enterRoom.setTag(msgInfo);
		setItemBackground(holder.enterRoom);
		imageLoader.displayImage(msgInfo.getExtras().getImg(),
				holder.image);

		// Both regions report the same item with type 1. The listener is looked up at click time,
		// so a listener set after binding is still reached.
		holder.messageBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (getItemListener() != null) {
					Logger.log("jdoe", "getmItemlistener!=null");
					FxMessageContent msgInfo = (FxMessageContent) v
							.getTag();
					if (msgInfo != null && getItemListener() != null) {
						Logger.log("jdoe",
								"msgInfo != null && getmItemlistener() != null");
						getItemListener().msgItemClickClick(msgInfo, 1);
					}
				}

			}
		});
		holder.enterRoom.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (getItemListener() != null) {
					Logger.log("jdoe", "getmItemlistener!=null");
					FxMessageContent msgInfo = (FxMessageContent) v
							.getTag();
					if (msgInfo != null && getItemListener() != null) {
						Logger.log("jdoe",
								"msgInfo != null && getmItemlistener() != null");
						getItemListener().msgItemClickClick(msgInfo, 1);
					}
				}
			}
		});
	}

	// Transparent normal state; pressed state is the skin color at 10% alpha with rounded bottom corners.
	protected void setItemBackground(View view) {
		// The pressed color follows SkinColor.HIGHLIGHT as read on each call, so a skin change
		// shows up on the next bind.
		int color = ColorUtil.applyAlpha(
				SkinManager.getInstance().getColor(SkinColor.HIGHLIGHT), 0.1f);
		RoundRectShape roundRectShape = new RoundRectShape(new float[] { 0.0f,
				0.0f, 0.0f, 0.0f, 15.0f, 15.0f, 15.0f, 15.0f }, null, null);
		ShapeDrawable gdPress = new ShapeDrawable(roundRectShape);
		gdPress.getPaint().setColor(color);
		GradientDrawable gdNormal = new GradientDrawable();
		gdNormal.setColor(0);
		view.setBackgroundDrawable(DrawableUtil.createPressedSelector(gdNormal, gdPress));
	}

	@Override
	public long getLastMsgId() {
		try {
			FxMessageContent mItem = getLastItem();
			if (mItem != null) {
				return mItem.getMsgID();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return -1;
	}

	class ViewHolder {
		View messageBack, divider;
		TextView time, title, guest, showTime, intro;
		RoundImageView image;
		LinearLayout enterRoom;
	}

}
