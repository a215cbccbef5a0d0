/*
 * List adapter for live-room notices: each row shows the message time, the nickname and avatar
 * from the extras, and a button. Rows are inflated once and reused through a ViewHolder kept in
 * the view tag. Clicks on the row container or the button both call the base class listener with
 * the row's message and 0, and getMsgId reports the first item's id.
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
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.common.msgcenter.utils.MsgTimeUtil;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.util.ColorUtil;
import com.zaltatro.common.utils.DrawableUtil;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.liveroom.widget.RoundImageView;
import com.zaltatro.fanxing.util.Logger;
import com.dortaren.msg.bean.FxMessageContent;

public class LiveNoticeAdapter extends
		BaseMessageAdapter<FxMessageContent> {

	/**
	 * Tag used only for the debug logs in the click handlers.
	 */
	private static String logTag = "LiveNoticeAdpter";

	/**
	 * Callback for message row clicks; this adapter passes 0 as the second argument and
	 * StarNoticeAdapter passes 2.
	 */
	public interface ItemClickListener {
		/**
		 * 点击消息item
		 * 
		 * @param title
		 *            代表进入直播间事件内容是0 还是1以及更多
		 */
		public void msgItemClickClick(FxMessageContent message, int title);
	}

	private Context context;
	private ImageLoader imageLoader;

	public LiveNoticeAdapter(Context context, ImageLoader imageLoader) {
		super();
		this.context = context;
		this.imageLoader = imageLoader;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A fresh row is inflated and its child views cached in a ViewHolder; a recycled row
		// reuses the holder from its tag, skipping the findViewById lookups.
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.fx_msg_live_notice_item, parent,false);
			holder = new ViewHolder();

			holder.container = convertView.findViewById(R.id.message_back);
			holder.avatarView = (RoundImageView) convertView
					.findViewById(R.id.fx_msg_performance_photo_iv);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.fx_msg_performance_name_tv);
			holder.yesView = convertView.findViewById(R.id.msg_yes);
			holder.timeView = (TextView) convertView.findViewById(R.id.time);
			holder.lineView = convertView.findViewById(R.id.fx_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final FxMessageContent content = getItem(position);
		holder.timeView.setText(MsgTimeUtil.formatTime(content.getAddtime(), true, true));
		// The nickname is read from the extras, so it is set whenever they are present.
		if (content != null && content.getExtras() != null) {
			holder.nameView.setText(content.getExtras().getNickname());
		}
		// Listeners are set again on every bind so a recycled row reports the message it now
		// shows, captured in the final content variable. getListener is read at click time, so a
		// listener set later still applies.
		holder.yesView.setOnClickListener(new View.OnClickListener() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onClick(View v) {
				Logger.debug(logTag, "------item is clicked");
				if (getListener() != null) {
					getListener().msgItemClickClick(content, 0);
				}
			}
		});
		holder.container.setOnClickListener(new View.OnClickListener() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onClick(View v) {
				Logger.debug(logTag, "------item is clicked");
				if (getListener() != null) {
					getListener().msgItemClickClick(content, 0);
				}
			}
		});
		holder.avatarView.setIsCutCenter(true);
		setRoundBackground(holder.yesView);
		imageLoader.displayImage(content.getExtras()
				.getImg(), holder.avatarView, R.drawable.icon_user_image_default);
		return convertView;
	}

	/**
	 * Builds the button background from the skin's primary color at 0.1 alpha on the rounded
	 * shape, combined with a transparent drawable through DrawableUtil.createSelector; a new
	 * drawable is built on every bind.
	 */
	protected void setRoundBackground(View v) {
		int round = ColorUtil.withAlpha(SkinManager.getInstance().getColor(SkinColor.PRIMARY), 0.1f);
		// Eight radii are x/y pairs for top-left, top-right, bottom-right and bottom-left, so only
		// the bottom corners are rounded, with radius 15.
		float[] outerR = new float[] { 0, 0, 0, 0, 15, 15, 15, 15 };
		RoundRectShape rr = new RoundRectShape(outerR, null, null);
		ShapeDrawable shapeDrawable = new ShapeDrawable(rr);
		shapeDrawable.getPaint().setColor(round);
		GradientDrawable cdd = new GradientDrawable();
		cdd.setColor(Color.TRANSPARENT);
		Drawable dd = DrawableUtil.createSelector(cdd, shapeDrawable);
		v.setBackgroundDrawable(dd);
	}

	class ViewHolder {
		View container;
		TextView timeView;
		RoundImageView avatarView;
		TextView nameView;
		View yesView;
		View lineView;

		ViewHolder() {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}
	}

	@Override
	public long getMsgId() {
		// Returns the first item's msgID, or -1 when the list has no first item or reading it
		// throws.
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
