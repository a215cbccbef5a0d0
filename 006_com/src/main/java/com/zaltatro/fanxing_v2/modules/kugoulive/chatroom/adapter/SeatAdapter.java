/*
 * Feeds a grid or list of grab-seat slots, each showing an avatar and a nickname. The slots start
 * as placeholders from resetSeats, are replaced in bulk by setSeats, or are patched one at a time
 * by updateSeat. None of these methods notifies the view, so the caller must refresh it after a
 * change.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.ImageUrlUtils;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.entity.SeatInfoEntity;

import java.util.ArrayList;
import java.util.List;
import com.zaltatro.fanxing.R;

public class SeatAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	
	private List<SeatInfoEntity> seats = new ArrayList<SeatInfoEntity>();

	public SeatAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * A null or empty list is ignored and the current seats are kept; otherwise the entries are
	 * copied into the adapter's own list.
	 */
	public void setSeats(List<SeatInfoEntity> data) {
		if(data != null && data.size() > 0) {
			seats.clear();
			seats.addAll(data);
		}
	}
	
	/**
	 * Every seat whose id matches gets the incoming kugouId, tick count, nickname and logo, with
	 * the logo taken from getUserPic. The loop does not stop at the first match, and nothing
	 * happens when no id matches.
	 */
	public void updateSeat(SeatInfoEntity entity){
		if(seats == null || entity == null){
			return;
		}
		SeatInfoEntity curEntity = null;
		for(SeatInfoEntity data : seats){
			if(data.getId() == entity.getId()){
				curEntity = data;
				curEntity.setKugouId(entity.getKugouId());
				curEntity.setTickNum(entity.getTickNum());
				curEntity.setNickName(entity.getNickName());
				curEntity.setLogo(entity.getUserPic());
			}
		}
	}
	
	@Override
	public int getCount() {
		return seats != null ? seats.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (seats != null && position >= 0 && position < seats.size()) ? seats.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SeatViewHolder holder = null;
		if(convertView == null) {
			holder = new SeatViewHolder();
			// The layout is inflated without a parent, and the holder is kept in the view's tag
			// for reuse.
			convertView = inflater.inflate(R.layout.fx_kugoulive_chatroom_grabseat_item, null);
			holder.avatarView = (ImageViewCompat) convertView.findViewById(R.id.grab_seat_phote);
			holder.nicknameView = (TextView) convertView.findViewById(R.id.grab_seat_nickname);
			convertView.setTag(holder);
		} else {
			holder = (SeatViewHolder) convertView.getTag();
		}
		
		SeatInfoEntity data = (SeatInfoEntity) getItem(position);
		
		if(data != null) {
			//显示昵称
			if(!TextUtils.isEmpty(data.getNickName())){
				holder.nicknameView.setText(data.getNickName());
			} else {
				holder.nicknameView.setText(null);
			}
			
			//显示头像
			if(!TextUtils.isEmpty(data.getLogo())) {
				ImageLoadController.getInstance().displayImage(ImageUrlUtils.getImageUrl(data.getLogo()), holder.avatarView, R.drawable.fx_kugoulive_user_icon_default);
			} else {
				holder.avatarView.setImageResource(R.drawable.fx_kugoulive_user_icon_default);
			}
		}
		
		return convertView;
	}
	
	/**
	 * Replaces all seats with five blank placeholders whose tick count is -1.
	 */
	public void resetSeats(){
		seats.clear();
		for(int i = 0; i < 5; i++){
			SeatInfoEntity entity = new SeatInfoEntity();
			entity.setTickNum(-1);//设置默认值为 -1 
			seats.add(entity);
		}
	}
	
	private class SeatViewHolder {
		ImageViewCompat avatarView;		//头像
		TextView nicknameView;			//昵称
	}
}
