/*
 * Renders star-notice messages in the same card layout as ShowNoticeAdapter and forwards taps to a
 * listener of its own. An override of setItemListener keeps that listener in a private field, and
 * the click handlers read only that field. bindData takes the singer, start time, summary and
 * cover image from the item's extras, stores the item on the two tappable views, and reports taps
 * with type 2. Each newly inflated row sizes its cover from the screen width captured in the
 * constructor.
 */
package com.dortaren.msg.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.dortaren.msg.bean.FxMessageContent;

import java.text.SimpleDateFormat;
import com.zaltatro.fanxing.R;

public class StarNoticeAdapter extends
		MessageBaseAdapter<FxMessageContent> {
	private Context context;
	/**
	 * Set only through the setItemListener override; the click handlers here read this field
	 * rather than getItemListener.
	 */
	private LiveNoticeAdapter.OnItemClickListener listener;
	private ImageLoader imageLoader;

	/**
	 * The base implementation is not called, so taps in this adapter reach only the last listener
	 * passed here, and none before the first call.
	 */
	@Override
	public void setItemListener(LiveNoticeAdapter.OnItemClickListener mItemlistener) {
		this.listener = mItemlistener;
	}

	SimpleDateFormat dateFormat;
	int screenWidth;

	public StarNoticeAdapter(Context mContext, ImageLoader mImageLoader) {
		super();
		this.context = mContext;
		this.imageLoader = mImageLoader;
		dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		// Display width in pixels, read once and used only when a row is first inflated.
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
			holder.messageBack = convertView
					.findViewById(R.id.message_back);
			holder.time = (TextView) convertView
					.findViewById(R.id.time);
			holder.title = (TextView) convertView
					.findViewById(R.id.title);
			holder.cover = (ImageView) convertView
					.findViewById(R.id.image);
			// Cover height is half of the screen width minus 30dp margins on each side
			ViewGroup.LayoutParams params = holder.cover.getLayoutParams();
			// For example, a 720px screen with dip2px returning 60 for 30dp gives (720 - 120) / 2
			// = 300px.
			params.height = (screenWidth - NetworkUtils.dip2px(context, 30.0f) * 2) / 2;
			holder.cover.setLayoutParams(params);
			holder.guest = (TextView) convertView
					.findViewById(R.id.guset);
			holder.showTime = (TextView) convertView
					.findViewById(R.id.show_time);
			holder.intro = (TextView) convertView
					.findViewById(R.id.intro);
			holder.enterRoom = (LinearLayout) convertView
					.findViewById(R.id.enter_room);
			holder.divider = convertView
					.findViewById(R.id.fx_line);

			convertView.setTag(holder);

		} else {
			// Recycled rows always come from the inflate branch above, so their tag holds this
			// adapter's ViewHolder.
			holder = (ViewHolder) convertView.getTag();
		}
		FxMessageContent msgInfo = getItem(position);
		bindData(msgInfo, holder);
		return convertView;
	}

	/**
	 * msgInfo and its extras must be non-null. Compared with ShowNoticeAdapter, the guest line
	 * reads getSinger, the show time reads getStartTime, the intro reads getSummaryContent and the
	 * image reads getCoverImg.
	 */
	private void bindData(FxMessageContent msgInfo, ViewHolder holder) {
		holder.time.setText(MsgTimeUtil.formatAddTime(msgInfo.getAddtime(),
				true, true));

		holder.title.setText(msgInfo.getExtras().getTitle());
		holder.guest.setText(msgInfo.getExtras()
				.getSinger());
		holder.showTime.setText(MsgTimeUtil.formatShowTime(msgInfo
				.getExtras().getStartTime()));
		holder.intro.setText(context
				.getString(ResourceIds.StringIds.fx_msg_guest_info)
				+ (msgInfo.getExtras().getSummaryContent()));
		imageLoader.displayImage(msgInfo.getExtras()
				.getCoverImg(), holder.cover);
		// Tagging both views with the current item lets the handlers, which are shared in shape
		// across rows, read whichever item the row last bound.
		holder.messageBack.setTag(msgInfo);
		holder.enterRoom.setTag(msgInfo);
		setItemBackground(holder.enterRoom);
		// Both regions report type 2 for the same item. The listener field is read at click time,
		// so replacing the listener takes effect without rebinding.
		holder.messageBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					FxMessageContent msgInfo = (FxMessageContent) v
							.getTag();
					if (msgInfo != null && listener != null) {
						listener.msgItemClickClick(msgInfo, 2);
					}
				}

			}
		});
		holder.enterRoom.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					FxMessageContent msgInfo = (FxMessageContent) v
							.getTag();
					if (msgInfo != null && listener != null) {
						listener.msgItemClickClick(msgInfo, 2);
					}
				}
			}
		});
	}

	// Transparent normal state; pressed state is the skin color at 10% alpha with rounded bottom corners.
	protected void setItemBackground(View view) {
		// The pressed fill is the skin highlight at 10% alpha, read fresh on each bind.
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
		ImageView cover;
		LinearLayout enterRoom;
	}
}
