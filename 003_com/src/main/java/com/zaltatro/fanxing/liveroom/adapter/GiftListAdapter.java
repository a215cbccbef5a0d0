/*
 * Binds a list of gift records to list rows, each showing the gift icon, the count, the sender's
 * name and the send time. getView reuses a recycled row when it gets one, finds the four child
 * views through ViewFinder, and fills them from the gift at that position. The icon URL comes from
 * GiftDataManager, which gets the gift id and the model's own image as a fallback. That URL is
 * passed through ImageUrlUtils.formatUrl before the shared ImageLoader shows it. The gift list is
 * held by reference, so changes to it appear once the adapter is refreshed.
 */
package com.zaltatro.fanxing.liveroom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.liveroom.helper.GiftDataManager;
import com.zaltatro.fanxing.pro.imp.gift.RoomLiveGiftModel;
import com.zaltatro.fanxing.util.ImageUrlUtils;
import com.zaltatro.fanxing.util.ViewFinder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class GiftListAdapter extends BaseAdapter {

	private Context context;

	private List<RoomLiveGiftModel> gifts;

	/**
	 * One shared formatter; formatTime, called only from getView, is its only user.
	 */
	private SimpleDateFormat timeFormat = new SimpleDateFormat("", Locale.CHINA);

	private ImageLoader imageLoader;

	public GiftListAdapter(Context context, List<RoomLiveGiftModel> gifts,
			ImageLoader imgLoader) {
		super();
		this.context = context;
		this.gifts = gifts;
		this.imageLoader = imgLoader;
	}

	@Override
	public int getCount() {
		return gifts.size();
	}

	/**
	 * Throws IndexOutOfBoundsException for a position outside the list, since it goes straight to
	 * List.get.
	 */
	public RoomLiveGiftModel getGift(int position) {
		return gifts.get(position);
	}

	@Override
	public Object getItem(int position) {

		return getGift(position);
	}

	/**
	 * Every row reports id 0, so rows cannot be told apart by id; use the position instead.
	 */
	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating with the parent but attachToRoot false applies the parent's layout params
			// and leaves attaching to the list view.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.fx_liveroom_gift_item_layout, parent,
					false);
		}
		ImageView image = (ImageView) ViewFinder.find(convertView,
				R.id.fx_liveroom_gift_item_icon);
		TextView nun = (TextView) ViewFinder.find(convertView,
				R.id.fx_liveroom_gift_item_num);
		TextView name = (TextView) ViewFinder.find(convertView,
				R.id.fx_liveroom_gift_item_nickname);
		TextView time = (TextView) ViewFinder.find(convertView,
				R.id.fx_liveroom_gift_item_time);
		RoomLiveGiftModel giftModel = getGift(position);
		String url =GiftDataManager.getInstance(context).getGiftUrlOrDefault(giftModel.getGiftId(), giftModel.getImage());
		imageLoader.displayImage(
				ImageUrlUtils.formatUrl(url),
				image);
		// Appending "" turns the count into text; passing the int alone would make setText treat
		// it as a string resource id.
		nun.setText(giftModel.getNum() + "");
		name.setText(giftModel.getSenderName());
		time.setText(formatTime(giftModel.getTime()));

		return convertView;
	}

	private String formatTime(long time) {
		String timeVal = "";
		try {

			// The stored time is in seconds; for example 1,500,000,000 s becomes 1,500,000,000,000
			// ms for Date, and the long literal keeps the product in long arithmetic.
			Date m = new Date(time * 1000l);
			timeVal = timeFormat.format(m);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return timeVal;
	}

}
