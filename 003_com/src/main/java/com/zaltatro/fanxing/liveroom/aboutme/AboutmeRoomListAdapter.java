/*
 * Binds RoomInfo items to list rows, reusing each row's child views through a ViewHolder stored as
 * the row's tag. Each row shows the room's photo (or its image path when the photo path is empty),
 * the nickname and the viewer count. Only the first row, when that room is flagged as the current
 * room, shows the live icon; the second icon also needs the global RoomState star info to have a
 * non-empty live name.
 */
package com.zaltatro.fanxing.liveroom.aboutme;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.base.BaseListAdapter;
import com.zaltatro.fanxing.liveroom.entity.RoomState;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.pro.imp.classify.RoomInfo;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.StringUtils;

import java.util.List;
import com.zaltatro.fanxing.R;

/**
 * 与我相关房间列表适配器
 */
public class AboutmeRoomListAdapter extends BaseListAdapter<RoomInfo> {

	private Context context = null;
	private LayoutInflater inflater = null;
	
	public AboutmeRoomListAdapter(Context context,List<RoomInfo> roomList){
		super(roomList);
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Holds the row's child views so findViewById runs only once, when a row is first inflated.
	 */
	private class ViewHolder{
		public NetworkImageView userImage;
		public ImageViewCompat liveIcon;
		public ImageViewCompat liveingIcon;
		public TextView starName;
		public ImageViewCompat viewerIcon;
		public TextView viewerCount;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Logger.info("LiveRoomAboutmeListAdapter", "getView" + position);
		ViewHolder holder;
		// A null convertView means there is no recycled row, so the layout is inflated and its
		// children are looked up once; otherwise the holder saved with setTag is reused.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.fx_liveroom_aboutme_item, null);
			holder = new ViewHolder();
			holder.userImage = (NetworkImageView)convertView.findViewById(R.id.user_img);
			holder.liveIcon = (ImageViewCompat)convertView.findViewById(R.id.liveing);
			holder.starName = (TextView)convertView.findViewById(R.id.star_name);
			holder.viewerIcon = (ImageViewCompat)convertView.findViewById(R.id.viewer_icon);
			holder.viewerCount = (TextView)convertView.findViewById(R.id.viewer_count);
			holder.liveingIcon = (ImageViewCompat)convertView.findViewById(R.id.liveing_ic);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		RoomInfo room = getItem(position);
		if(room!=null){
			// Only position 0 can carry the live icon, which fits AboutmeRoomManager putting the
			// room flagged isCurrRoom at index 0 of its display list.
			if(position==0 && room.isCurrRoom){
				holder.liveIcon.setVisibility(View.VISIBLE);
				holder.liveIcon.setImageResource(R.drawable.fx_liveroom_aboutme_liveing);
				if(RoomState.starInfo!=null && !TextUtils.isEmpty(RoomState.starInfo.getLiveData().getLiveName())){//主持人在播
					holder.liveingIcon.setVisibility(View.VISIBLE);
				}else{
					holder.liveingIcon.setVisibility(View.GONE);
				}
			}else{
				// A recycled row may have been row 0 before, so both icons are cleared here or
				// they would keep showing on other rooms.
				holder.liveIcon.setImageDrawable(null);
				holder.liveIcon.setVisibility(View.GONE);
				holder.liveingIcon.setVisibility(View.GONE);
			}
			
			// The photo path wins when it is non-empty; for example, an empty photo path and an
			// image path "a.jpg" give "a.jpg".
			String imageUrl = StringUtils.isEmpty(room.getPhotoPath())?room.getImgPath():room.getPhotoPath();
			// The default image is set on every bind, before the URL is handed to the shared
			// ImageLoader, because the view may be a recycled one.
			holder.userImage.setDefaultImageResId(R.drawable.fx_icon_user_default_106);
			holder.userImage.setImageUrl(imageUrl,ImageLoadController.getImageLoader());

			holder.starName.setText(room.getNickName());
			// Prefixing "" turns the count into a string for setText.
			holder.viewerCount.setText(""+room.getViewerNum());
		}
		return convertView;
	}

}
