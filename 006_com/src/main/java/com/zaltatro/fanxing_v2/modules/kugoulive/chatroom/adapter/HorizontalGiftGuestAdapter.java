/*
 * Supplies the rows of a list of gift recipients: each row shows a round avatar loaded from the
 * guest's logo URL, with a default image, and the nickname. The row whose Kugou id equals the
 * stored selected id gets a border. Callers set the list, the selected id and a listener, and the
 * list view then calls getView for each visible row. The selected row's view is passed to the
 * listener every time that row is bound, so redraws can fire the callback more than once.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.mobilelive.widget.CircleImage;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.entity.GiftGuestEntity;

import java.util.List;

public class HorizontalGiftGuestAdapter extends BaseAdapter {
	private List<GiftGuestEntity> guests;
	/**
	 * Starts at -1, so with real ids no row is bordered before setSelectedGuestId is called.
	 */
	private long selectedGuestId = -1;
	private HorizontalGiftGuestListener listener;
	private LayoutInflater inflater;

	public interface HorizontalGiftGuestListener {
		void onGuestClick(View s);
	}

	public HorizontalGiftGuestAdapter(Context context) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setGuests(List<GiftGuestEntity> data){
		// The list is kept by reference, not copied, and its changes appear when the list view
		// next redraws; null makes the adapter report zero rows.
		guests = data;
	}

	public void setOnGuestClickListener(HorizontalGiftGuestListener listener) {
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
        HorizontalGuestViewHolder viewHolder = null;
		// A recycled row already carries its holder in the tag, so findViewById runs only when a
		// row is first inflated.
		if (convertView == null) {
			viewHolder = new HorizontalGuestViewHolder();
			convertView = inflater.inflate(
R.layout.fx_kugoulive_land_gift_guest_item, null);
			viewHolder.photo = (CircleImage) convertView.findViewById(R.id.guestPhote);
			viewHolder.name = (TextView) convertView.findViewById(R.id.guestName);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (HorizontalGuestViewHolder) convertView.getTag();
		}
		GiftGuestEntity entity = (GiftGuestEntity) getItem(position);
		if (entity != null) {
			// the selected guest gets a border and its view is handed to the listener
			if (entity.getKugouId() == selectedGuestId) {
				viewHolder.photo.setEnableBorder(true);
				if(listener != null)
					listener.onGuestClick(convertView);
			} else {
				viewHolder.photo.setEnableBorder(false);
			}
			ImageLoadController.getInstance().displayImage(entity.getLogo(), viewHolder.photo,
R.drawable.fx_icon_user_default_75);
			viewHolder.name.setText(entity.getNickName());
		}
		return convertView;
	}

	/**
	 * Takes effect only when rows are next bound; this method does not refresh the list view
	 * itself.
	 */
	public void setSelectedGuestId(long guestId) {
		this.selectedGuestId = guestId;
	}

	private class HorizontalGuestViewHolder {
		CircleImage photo;
		TextView name;
	}
}
