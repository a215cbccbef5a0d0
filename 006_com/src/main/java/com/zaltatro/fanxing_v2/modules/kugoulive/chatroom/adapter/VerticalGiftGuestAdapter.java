/*
 * Fills a vertical list of gift recipients: each row shows the guest's avatar, loaded from its
 * logo URL with a default image, and the nickname. The row whose Kugou id equals the selected id
 * is bordered. Callers supply the list, the selected id and a listener, and the list view then
 * binds rows through getView. Whenever the selected row is bound, its view is passed to the
 * listener, which can happen on every redraw. Pixel sizes for spacing and for the avatar are
 * converted from dp values once, at construction.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.mobilelive.widget.CircleImage;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.entity.GiftGuestEntity;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.utils.ImageLoaderHolder;

import java.util.List;

public class VerticalGiftGuestAdapter extends BaseAdapter {
	private List<GiftGuestEntity> guests;
	/**
	 * Set to -1 in the constructor, so no row is bordered before setSelectedGuestId is called with
	 * a real id.
	 */
	private long selectedGuestId;
	private VerticalGiftGuestListener listener;
	private LayoutInflater inflater;

	private int spacing;
	private int smallSpacing;
	private int avatarSize;

	public interface VerticalGiftGuestListener {
		void onGuestClick(View v);
	}

	public VerticalGiftGuestAdapter(Context context) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Converted from dp to pixels once here, using the context passed to the constructor.
		spacing = NetworkUtils.dip2px(context, 10.0F);
		smallSpacing = NetworkUtils.dip2px(context, 5.0F);
		avatarSize = NetworkUtils.dip2px(context, 50.0F);
		selectedGuestId = -1;
	}

	public void setGuests(List<GiftGuestEntity> data) {
		// Stored by reference; a null list makes getCount return 0 and getItem return null.
		guests = data;
	}

	public void setOnGuestClickListener(VerticalGiftGuestListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return guests != null ? guests.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return guests != null ? guests.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		VerticalGuestViewHolder viewHolder = null;
		// Because the holder is looked up through the view tag, findViewById runs only when a row
		// is first inflated.
		if (convertView == null) {
			viewHolder = new VerticalGuestViewHolder();
			convertView = inflater.inflate(
					R.layout.fx_kugoulive_vertical_gift_guest_item,null);
			viewHolder.photo = (CircleImage) convertView.findViewById(R.id.guestPhote);
			viewHolder.name = (TextView) convertView.findViewById(R.id.guestName);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (VerticalGuestViewHolder) convertView.getTag();
		}

		GiftGuestEntity entity = (GiftGuestEntity) getItem(position);
		if (entity != null) {
			// the selected guest gets a border and its view is handed to the listener
			if (entity.getKugouId() == selectedGuestId) {
				viewHolder.photo.setEnableBorder(true);
				if (listener != null)
					listener.onGuestClick(convertView);
			} else {
				viewHolder.photo.setEnableBorder(false);
			}
			ImageLoaderHolder.getInstance();
			ImageLoadController.getInstance().displayImage(entity.getLogo(), viewHolder.photo,
R.drawable.fx_icon_user_default_75);
			viewHolder.name.setText(entity.getNickName());
		}
		return convertView;
	}

	public void setSelectedGuestId(long guestId) {
		// Rows pick up the new id only when they are next bound; this method does not refresh the
		// list view.
		this.selectedGuestId = guestId;
	}

	private class VerticalGuestViewHolder {
		CircleImage photo;
		TextView name;
	}
}
