/*
 * Renders live-show messages as list rows. getView inflates a new row or reuses a recycled one
 * together with its LiveShowHolder. bindData then fills the texts and cover image from the
 * message's extras and wires the row and its enter-room button to the click listener. The message
 * is stored as the tag of both clickable views, so the click handlers act on whichever message the
 * row currently shows. getMsgId reports the id of the first item, or -1.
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
import com.zaltatro.fanxing.R;
import com.dortaren.msg.bean.FxMessageContent;

import java.text.SimpleDateFormat;

/**
 * the adapter for live msg
 */
public class LiveShowAdapter extends BaseMessageAdapter<FxMessageContent> {

	private Context context;
	/**
	 * Filled by setListener; the click handlers read this field when a click happens, so a
	 * listener set after rows are bound still applies.
	 */
	private LiveNoticeAdapter.ItemClickListener clickListener;
	private ImageLoader imageLoader;
	SimpleDateFormat dateFormat;
	/**
	 * screen width
	 */
	int screenWidth;

	public LiveShowAdapter(Context mContext, ImageLoader mImageLoader) {
		this.context = mContext;
		this.imageLoader = mImageLoader;
		dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		// Read once at construction; getView derives the cover height of each newly inflated row
		// from it.
		screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * This override stores the listener in its own field, so getListener on this adapter stays
	 * null and only clickListener is used.
	 */
	@Override
	public void setListener(LiveNoticeAdapter.ItemClickListener mItemlistener) {
		this.clickListener = mItemlistener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LiveShowHolder holder;
		// ViewCatch holder
		if (convertView == null) {
			// Inflation and view lookups happen only for a fresh row; a recycled convertView
			// brings its holder back through its tag.
			convertView = LayoutInflater.from(context).inflate(R.layout.fx_msg_live_star_notice_item, parent,
				false);
			holder = new LiveShowHolder();
			holder.root = convertView.findViewById(R.id.message_back);
			holder.timeText = (TextView) convertView.findViewById(R.id.time);
			holder.titleText = (TextView) convertView.findViewById(R.id.title);
			holder.coverImage = (ImageView) convertView.findViewById(R.id.image);
			ViewGroup.LayoutParams lp = holder.coverImage.getLayoutParams();
			// Cover height is half the width left after 30dp on each side: with screenWidth 1080
			// and dip2px returning 90, (1080 - 180) / 2 = 450 px. It is set only on inflation, so
			// recycled rows keep the height they already have.
			lp.height = (screenWidth - NetworkUtils.dip2px(context, 30f) * 2) / 2;
			holder.coverImage.setLayoutParams(lp);
			holder.guestText = (TextView) convertView.findViewById(R.id.guset);
			holder.showTimeText = (TextView) convertView.findViewById(R.id.show_time);
			holder.introText = (TextView) convertView.findViewById(R.id.intro);
			holder.enterRoomLayout = (LinearLayout) convertView.findViewById(R.id.enter_room);
			holder.divider = convertView.findViewById(R.id.fx_line);
			convertView.setTag(holder);
		} else {
			holder = (LiveShowHolder) convertView.getTag();
		}

		// get data from the list
		FxMessageContent msgInfo = getItem(position);
		bindData(msgInfo, holder);
		return convertView;

	}

	private void bindData(FxMessageContent msgInfo, LiveShowHolder holder) {
		holder.timeText.setText(MsgTimeUtil.formatMsgTime(msgInfo.getAddtime(), true, true));
		holder.titleText.setText(msgInfo.getExtras().getTitle());
		holder.guestText.setText(msgInfo.getExtras().getSinger());
		holder.showTimeText.setText(MsgTimeUtil.formatShowTime(msgInfo.getExtras().getStartTime()));
		// A null summary is shown as an empty string.
		holder.introText.setText(context.getString(R.string.fx_msg_guest_info) + (msgInfo.getExtras().getSummaryContent() != null ? msgInfo.getExtras().getSummaryContent() : ""));
		imageLoader.displayImage(msgInfo.getExtras().getCoverImg(), holder.coverImage);
		// Tagging both clickable views with the current message lets the handlers below, which
		// read v.getTag(), act on the message this recycled row now shows rather than an older
		// one.
		holder.root.setTag(msgInfo);
		holder.enterRoomLayout.setTag(msgInfo);
		// The background drawable and both listeners are rebuilt on every bind, not only when the
		// row is inflated.
		setPressBackground(holder.enterRoomLayout);
		holder.root.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					FxMessageContent msgInfo = (FxMessageContent) v.getTag();
					if (msgInfo != null && clickListener != null) {
						// The second argument 2 marks the click as coming from a live-show row;
						// StarShowAdapter passes 1.
						clickListener.msgItemClickClick(msgInfo, 2);
					}
				}
			}
		});
		holder.enterRoomLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same handling as the row click, so tapping the enter-room button or the row body
				// reports the same message with the same type.
				if (clickListener != null) {
					FxMessageContent msgInfo = (FxMessageContent) v.getTag();
					if (msgInfo != null && clickListener != null) {
						clickListener.msgItemClickClick(msgInfo, 2);
					}
				}
			}
		});
	}
	/**
	 * the shape of enter room button
	 * @param view the view to decorate
	 */
	protected void setPressBackground(View view) {
		// The pressed colour is the skin's highlight colour passed through applyAlpha with 0.1f;
		// it is read on each call, so a rebind picks up the current skin.
		int pressColor = ColorUtil.applyAlpha(SkinManager.getInstance().getColor(SkinColor.HIGHLIGHT), 0.1f);
		// Radii come in x/y pairs for top-left, top-right, bottom-right and bottom-left, so the
		// top corners stay square and the bottom ones are rounded by 15 px.
		RoundRectShape roundRectShape = new RoundRectShape(new float[] { 0, 0, 0, 0, 15, 15, 15, 15 },
				null, null);
		ShapeDrawable gdPress = new ShapeDrawable(roundRectShape);
		gdPress.getPaint().setColor(pressColor);
		GradientDrawable gdNormal = new GradientDrawable();
		gdNormal.setColor(Color.TRANSPARENT);
		// The normal state is transparent, so the tinted rounded shape is seen only while the view
		// is pressed.
		view.setBackgroundDrawable(DrawableUtil.createPressedSelector(gdNormal, gdPress));
	}

	/**
	 * the view containing the msg from the live show
	 */
	class LiveShowHolder {

		View root; 			// background
		View divider;
		TextView timeText;		// time
		TextView titleText;        // show title
		ImageView coverImage;   // the cover image
		TextView guestText;          // the guest
		TextView showTimeText; // show time
		TextView introText; // the introduce of this show
		LinearLayout enterRoomLayout;
	}

	@Override
	public long getMsgId() {
		// -1 is returned when there is no first item or when fetching it throws; the exception is
		// printed, not rethrown.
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
