/*
 * Lists FavUser entries with avatar, name, playlist count and a sex icon. It holds the caller's
 * list by reference, so its count and items follow that list. It keeps no view holder and looks up
 * the four child views on every bind. Avatars load through its own ImageLoader, which
 * getImageLoader exposes.
 */
package com.zaltatro.android.musiczone.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.FavUser;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.volley.toolbox.ImageLoader;

import java.util.ArrayList;

public class FavUserAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<FavUser> favUsers;
	private ImageLoader imageLoader;
	private String cacheDir = CommonConstants.USER_IMAGE_CACHE_DIR;

	public FavUserAdapter(DelegateFragment fragment, ArrayList<FavUser> favuserList) {
		// The list is stored as given, not copied, so later changes to it appear once the adapter
		// is notified.
		this.favUsers = favuserList;
		inflater = fragment.getLayoutInflater(null);
		imageLoader = new ImageLoader(fragment.getContext(), cacheDir);
	}

	@Override
	public int getCount() {
		return favUsers.size();
	}

	@Override
	public Object getItem(int position) {
		return favUsers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		if (convertView == null) {
			// Only a new row is inflated; a recycled row is reused as is, and every field below is
			// overwritten.
			convertView = inflater.inflate(R.layout.user_center_listitem, null);
		}
		FavUser favUser = favUsers.get(position);
		ImageView headpixImageView = ((ImageView) convertView.findViewById(R.id.headpix));
		ImageView sexImageView = ((ImageView) convertView.findViewById(R.id.sex));
		TextView usernameTextView = ((TextView) convertView.findViewById(R.id.username));
		TextView countTextView = (TextView) convertView.findViewById(R.id.fav_user_playlist_count);
		usernameTextView.setText(favUser.getUserName());
		countTextView.setText("拥有" + favUser.getPlaylistCount() + "张歌单");
		// Sex 0 selects the boy icon; any other value selects the girl icon.
		if (favUser.getSex() == 0) {
			sexImageView.setImageResource(R.drawable.icon_sex_boy);
		} else {
			sexImageView.setImageResource(R.drawable.icon_sex_girl);
		}

		// The head URL at size 60 becomes the view's tag and is then passed to displayImage, with
		// mc_user_head as the placeholder.
		headpixImageView.setTag(favUser.getHeadUrl(60));

		if (imageLoader != null) {
			imageLoader.displayImage(favUser.getHeadUrl(60), headpixImageView, R.drawable.mc_user_head);
		}
		return convertView;
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}
}
