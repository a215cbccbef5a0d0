/*
 * Renders live-notice messages as list rows and forwards taps to a listener. getView inflates a
 * row or reuses a recycled one, keeping its subviews in a ViewHolder stored as the view tag. It
 * then binds the add time, nickname and avatar from the item and its extras. Two regions of the
 * row report a tap with type 0 through getItemListener, and setItemBackground gives one of them a
 * pressed highlight in the current skin color. getLastMsgId returns the ID of the last item, or
 * -1.
 */
package com.dortaren.msg.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.common.msgcenter.utils.MsgTimeUtil;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.util.ColorUtil;
import com.zaltatro.common.utils.DrawableUtil;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.liveroom.widget.RoundImageView;
import com.zaltatro.fanxing.util.Logger;
import com.dortaren.msg.bean.FxMessageContent;
import com.zaltatro.fanxing.R;

public class LiveNoticeAdapter extends MessageBaseAdapter<FxMessageContent> {
	private Context context;
	private ImageLoader imageLoader;
	private static String TAG = "LiveNoticeAdpter";

	/**
	 * Callback used by the adapters in this document. The second argument tells which adapter
	 * reported the tap: 0 from LiveNoticeAdapter, 1 from ShowNoticeAdapter and 2 from
	 * StarNoticeAdapter.
	 */
	public interface OnItemClickListener {
		void msgItemClickClick(FxMessageContent msgInfo, int type);

	}

	/**
	 * The context is used to inflate row layouts, and the loader is used to fetch each row's
	 * avatar.
	 */
	public LiveNoticeAdapter(Context mContext, ImageLoader mImageLoader) {
		super();
		this.context = mContext;
		this.imageLoader = mImageLoader;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// subviews are looked up once; later binds reuse them through the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.fx_msg_live_notice_item, parent,
					false);
			holder = new ViewHolder();
			holder.messageBack = convertView
					.findViewById(R.id.message_back);
			holder.photo = (RoundImageView) convertView
					.findViewById(R.id.fx_msg_performance_photo_iv);
			holder.name = (TextView) convertView
					.findViewById(R.id.fx_msg_performance_name_tv);
			holder.yesView = convertView
					.findViewById(R.id.msg_yes);
			holder.time = (TextView) convertView
					.findViewById(R.id.time);
			holder.divider = convertView
					.findViewById(R.id.fx_line);

			convertView.setTag(holder);

		} else {
			// Every row this adapter creates goes through the inflate branch, so a recycled row
			// already carries its ViewHolder.
			holder = (ViewHolder) convertView.getTag();
		}
		final FxMessageContent msgInfo = getItem(position);
		holder.time.setText(MsgTimeUtil.formatAddTime(msgInfo.getAddtime(), true, true));
		// The nickname is read from getExtras, so the check is on getExtras.
		if (msgInfo != null && msgInfo.getExtras() != null)
			holder.name.setText(msgInfo.getExtras().getNickname());
		// The handler captures this bind's msgInfo, so it is replaced on every bind; a recycled
		// row that kept its old handler would report the item it showed before.
		holder.yesView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Logger.log(TAG, "------item is clicked");
				if (getItemListener() != null)
					getItemListener().msgItemClickClick(msgInfo,
							0);
			}

		});
		holder.messageBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Logger.log(TAG, "------item is clicked");
				if (getItemListener() != null)
					getItemListener().msgItemClickClick(msgInfo,
							0);
			}
		});
		holder.photo.setIsCutCenter(true);
		// The background is rebuilt on each bind, so it uses the skin highlight color that is
		// current at bind time.
		setItemBackground(holder.yesView);
		imageLoader.displayImageWithDefault(msgInfo.getExtras()
				.getImg(), holder.photo,
				R.drawable.icon_user_image_default);

		return convertView;
	}

	// Transparent normal state; pressed state is the skin color at 10% alpha with rounded bottom corners.
	protected void setItemBackground(View view) {
		int color = ColorUtil.applyAlpha(
				SkinManager.getInstance().getColor(SkinColor.HIGHLIGHT), 0.1f);
		// Radii come in x/y pairs for top-left, top-right, bottom-right and bottom-left, so only
		// the last two corners get the 15px radius.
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

		TextView time, name;

		RoundImageView photo;
		View yesView;
	}
}
