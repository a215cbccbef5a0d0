/*
 * Binds RoomInfo rows to list items showing an avatar, nick name, viewer count and a live marker.
 * getView reuses recycled rows through a ViewHolder kept as the view's tag, so child views are
 * looked up only when a row is first inflated. Avatars are fetched through the ImageLoader
 * supplied at construction, with a default image set on every bind.
 */
package com.zaltatro.fanxing.liveroom.aboutme;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.ListDataAdapter;
import com.zaltatro.fanxing.pro.imp.classify.RoomInfo;
import com.zaltatro.fanxing.util.FxLog;
import com.zaltatro.fanxing.util.StringUtils;

import java.util.List;

/**
 * 我关注的主播 listview 的 小房间信息 adapter
 */
public class FollowerListAdapter extends ListDataAdapter<RoomInfo> {

	private ImageLoader imageLoader;
	private Context context;
	private LayoutInflater inflater = null;

	public FollowerListAdapter(Context context, ImageLoader imageLoader,
			List<RoomInfo> data) {
		super(data);
		this.context = context;
		this.imageLoader = imageLoader;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FxLog.info("LiveRoomAboutmeListAdapter", "getView" + position);
		ViewHolder holder;
		// A null convertView means a new row: inflate it without a parent and cache its child
		// views in the tag for later reuse.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.fx_liveroom_aboutme_item, null);
			holder = new ViewHolder();
			holder.avatarView = (NetworkImageView) convertView.findViewById(R.id.user_img);
			holder.liveIcon = (ImageView) convertView
					.findViewById(R.id.liveing);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.star_name);
			holder.viewerIcon = (ImageView) convertView
					.findViewById(R.id.viewer_icon);
			holder.viewerCountText = (TextView) convertView
					.findViewById(R.id.viewer_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		RoomInfo roomInfo = getItem(position);
		// A null item returns the row as is, so a recycled view keeps what it last showed.
		if (roomInfo != null) {
			// The live marker shows only when the first item is flagged as the current room. Every
			// other row clears and hides it, which matters because a recycled row may still carry
			// a visible marker.
			if (position == 0 && roomInfo.isCurrRoom) {
				holder.liveIcon.setVisibility(View.VISIBLE);
				holder.liveIcon
						.setImageResource(R.drawable.fx_liveroom_aboutme_liveing);
			} else {
				holder.liveIcon.setImageDrawable(null);
				holder.liveIcon.setVisibility(View.GONE);
			}
			// fall back to the image path when there is no photo path
			String imagePath = StringUtils.isNullOrEmpty(roomInfo.getPhotoPath()) ? roomInfo.getImgPath() : roomInfo.getPhotoPath();
			holder.avatarView.setDefaultImageResId(R.drawable.fx_icon_user_default_106);
			holder.avatarView.setImageUrl(imagePath,imageLoader);
			holder.nameText.setText(roomInfo.getNickName());
			// Prepending an empty string turns the count into text; if the count is an int,
			// passing it directly to setText would be read as a string resource id.
			holder.viewerCountText.setText(""+ roomInfo.getViewerNum());
		}
		return convertView;
	}

	private class ViewHolder {
		public NetworkImageView avatarView;
		public ImageView liveIcon;
		public TextView nameText;
		public ImageView viewerIcon;
		public TextView viewerCountText;
	}
}
