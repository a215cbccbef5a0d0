/*
 * Binds MyFriendModel rows to list items and, in edit mode, shows a per-row control that reports
 * an unfollow request. getView reuses rows through FriendViewHolder, loads the avatar and level
 * icons, and shows the follow-status control only when the mode is not COMPLETE. setState switches
 * the mode and redraws the rows. A click on the control passes the row's user id and nickname to
 * CancelFollowListener.onCancelFollow.
 */
package com.zaltatro.fanxing.information.myfollower;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.ListDataAdapter;
import com.zaltatro.fanxing.util.EditTextHelper;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.UserLevelUtil;

import java.util.List;

/**
 * @Description:好友列表适配器
 */
public class FriendListAdapter extends ListDataAdapter<MyFriendModel> {

	private LayoutInflater inflater;
	/**
	 * Starts in COMPLETE, so the unfollow control stays hidden until setState changes the mode.
	 */
	private MyFollowerFragment.EditMode currentState = MyFollowerFragment.EditMode.COMPLETE;
	private Context context;
	private CancelFollowListener listener;

	public FriendListAdapter(Context context, List<MyFriendModel> list, CancelFollowListener listener) {
		super(list);
		this.context = context;
		this.listener = listener;
		inflater = LayoutInflater.from(context);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FriendViewHolder holder = null;
		// Only a new row inflates the layout and runs the findViewById lookups; a recycled row
		// takes its holder from the view tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.fx_myfriend_list_item, null);
			holder = new FriendViewHolder();
			holder.roomImage = (NetworkImageView) convertView.findViewById(R.id.room_img);
			holder.richImage = (ImageViewCompat) convertView.findViewById(R.id.rich_img);
			holder.levelImage = (ImageViewCompat) convertView.findViewById(R.id.level_img);
			holder.followStatusView = convertView.findViewById(R.id.follow_status);
			holder.nickNameView = (TextView) convertView.findViewById(R.id.nick_name);

			convertView.setTag(holder);

		} else {
			holder = (FriendViewHolder) convertView.getTag();
		}
		MyFriendModel model = this.getItem(position);
		// A null item yields a null view instead of a bound row.
		if(model == null)
		{
			return null;
		}

		holder.nickNameView.setText(model.getNickName());
		// 默认头像
		if (model.getUserLogo().equals("http://img.example/avatar/system.gif")) {
			// The system default avatar address is cleared on the model itself, so setImageUrl
			// receives an empty string; the change stays on the model for later binds.
			model.userLogo = "";
		}
		holder.roomImage.setDefaultImageResId(R.drawable.icon_user_image_default_square);
		holder.roomImage.setImageUrl(model.getUserLogo(), ImageLoadController.getOptions());
		holder.richImage.setImageResource(UserLevelUtil.getRichLevelResId(context, model.getRichLevel()));
		holder.levelImage.setImageResource(UserLevelUtil.getStarLevelResId(context, model.getStarLevel()));
		EditTextHelper.applySkinColor(holder.followStatusView, this.context, SkinManager.getInstance().getColor(SkinColor.PRIMARY));
		// Both branches run on every bind because rows are recycled: COMPLETE removes the listener
		// so a reused row keeps no handler from edit mode.
		if (currentState == MyFollowerFragment.EditMode.COMPLETE) {
			holder.followStatusView.setVisibility(View.GONE);
			holder.followStatusView.setOnClickListener(null);
		} else {
			holder.followStatusView.setVisibility(View.VISIBLE);
			// The user id goes into the plain tag as an Integer and the nickname into a keyed tag,
			// so a click reads the values of the row bound last to this view.
			holder.followStatusView.setTag(Integer.valueOf(model.getFollowUserId()));
			holder.followStatusView.setTag(R.id.fx_myfollow_list_item_nickname_id, model.getNickName());
			holder.followStatusView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Object tag = v.getTag();
					// Without an Integer tag the click does nothing; a missing or non-String
					// nickname tag becomes "".
					if (tag != null && tag instanceof Integer) {

                        int userId = (Integer) tag;

                        Object nickname = v.getTag(R.id.fx_myfollow_list_item_nickname_id);
                        String nickName = "";
                        if (nickname != null && nickname instanceof String) {
                            nickName = (String) nickname;
                        }

                        listener.onCancelFollow(userId, nickName);
					}
				}
			});
		}

		return convertView;
	}

	class FriendViewHolder {
		public NetworkImageView roomImage;
		public ImageViewCompat richImage;
		public ImageViewCompat levelImage;
		public View followStatusView;
		public TextView nickNameView;
	}

	/**
	 * 设置编辑状态
	 */
	public void setState(MyFollowerFragment.EditMode state) {
		this.currentState = state;
		// notifyDataSetChanged makes getView run again for visible rows, applying the new mode to
		// each follow-status control.
		this.notifyDataSetChanged();
	}
}
