/*
 * Binds MyFriendModel items into follow-list rows made of avatar, nickname and rich and star level
 * icons. Rows are recycled through a ViewHolder kept as the convertView tag. setEditMode toggles a
 * per-row unfollow control. In the non-COMPLETE mode that control stores the user id and nickname
 * in view tags, and on click passes them to the OnFollowChangeListener from the constructor.
 */
package com.zaltatro.fanxing.information.myfollower;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.base.BaseListAdapter;
import com.zaltatro.fanxing.util.EditTextSkinner;
import com.zaltatro.fanxing.util.ImageLoaderProvider;
import com.zaltatro.fanxing.util.UserLevelUtil;

import java.util.List;
import com.zaltatro.fanxing.R;

public class MyFriendAdapter extends BaseListAdapter<MyFriendModel> {
	private Context context;

	private LayoutInflater inflater;

	/**
	 * Starts in COMPLETE, so the unfollow control stays hidden until setEditMode switches mode.
	 */
	private MyFollowerFragment.EditMode editMode = MyFollowerFragment.EditMode.COMPLETE;

	/**
	 * It is called without a null check whenever a visible unfollow control is clicked, so it must
	 * be non-null if edit mode is ever entered.
	 */
	private OnFollowChangeListener listener;

	public MyFriendAdapter(Context context, List<MyFriendModel> list, OnFollowChangeListener listener) {
		super(list);
		this.context = context;
		this.listener = listener;
		inflater = LayoutInflater.from(context);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A holder is built only for a freshly inflated row; a recycled row gives back the holder
		// stored in its tag.
		ViewHolder mHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.fx_myfriend_list_item, null);
			mHolder = new ViewHolder();
			mHolder.avatarImage = (NetworkImageView) convertView.findViewById(R.id.room_img);
			mHolder.richIcon = (ImageViewCompat) convertView.findViewById(R.id.rich_img);
			mHolder.starIcon = (ImageViewCompat) convertView.findViewById(R.id.level_img);
			mHolder.followStatus = convertView.findViewById(R.id.follow_status);
			mHolder.nickNameText = (TextView) convertView.findViewById(R.id.nick_name);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		MyFriendModel user = getItem(position);
		// For a null item the method returns null instead of a row view.
		if (user == null) {
			convertView = null;
		} else {
			mHolder.nickNameText.setText(user.getNickName());
			// The system default logo URL is cleared to an empty string on the model itself. The
			// field stays changed for later binds and other readers of the same object.
			if (user.getUserLogo().equals("http://images.example/default/system.gif")) {
				user.userLogo = "";
			}
			// The default image is set before setImageUrl on every bind, so a recycled row does
			// not keep the previous user's placeholder.
			mHolder.avatarImage.setDefaultImageResId(R.drawable.icon_user_image_default_square);
			mHolder.avatarImage.setImageUrl(user.getUserLogo(), ImageLoaderProvider.getImageLoader());
			mHolder.richIcon.setImageResource(UserLevelUtil.getRichLevelResId(context, user.getRichLevel()));
			mHolder.starIcon.setImageResource(UserLevelUtil.getStarLevelResId(context, user.getStarLevel()));

			EditTextSkinner.applySkin(mHolder.followStatus, context, SkinManager.getInstance().getColor(
					SkinColor.ACCENT));
			// The click listener is cleared as well as hidden, so a recycled row cannot fire a
			// stale unfollow for its previous user.
			if (editMode == MyFollowerFragment.EditMode.COMPLETE) {
				mHolder.followStatus.setVisibility(View.GONE);
				mHolder.followStatus.setOnClickListener(null);
			} else {
				mHolder.followStatus.setVisibility(View.VISIBLE);
				// The id goes in the plain tag and the nickname in a keyed tag. onClick reads them
				// back from the clicked view, ignores the click unless the id tag is an Integer,
				// and falls back to an empty name.
				mHolder.followStatus.setTag(user.getFollowUserId());
				mHolder.followStatus.setTag(R.id.fx_myfollow_list_item_nickname_id, user.getNickName());
				mHolder.followStatus.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Object obj = v.getTag();
						if (obj == null || !(obj instanceof Integer)) {
							return;
						}
						int id = (Integer) obj;

						String name = "";
						Object objName = v.getTag(R.id.fx_myfollow_list_item_nickname_id);
						if (objName != null && objName instanceof String) {
							name = (String) objName;
						}
						listener.onUnfollowRequested(id, name);
					}
				});
			}
		}
		return convertView;
	}

	class ViewHolder {
		public NetworkImageView avatarImage;
		public ImageViewCompat richIcon;
		public ImageViewCompat starIcon;
		public View followStatus;
		public TextView nickNameText;
	}

	/**
	 * notifyDataSetChanged rebinds the visible rows, so the new mode shows or hides every unfollow
	 * control at once.
	 */
	public void setEditMode(MyFollowerFragment.EditMode mode) {
		editMode = mode;
		notifyDataSetChanged();
	}

}
