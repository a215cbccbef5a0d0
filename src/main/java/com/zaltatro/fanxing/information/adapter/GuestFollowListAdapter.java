/*
 * Binds GuestFollowInfo items into rows that show avatar, nickname, level icons and a
 * follow/unfollow button. getView recycles rows through a GuestFollowViewHolder kept as the view's
 * tag, draws the button from the item's isFollow value, and stores the user id, follow state and
 * nickname as tags on the button. A click reads those tags, flips the follow state and passes the
 * requested state to the OnFollowClickListener registered through setOnFollowClickListener.
 */
package com.zaltatro.fanxing.information.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.ListDataAdapter;
import com.zaltatro.fanxing.information.protocol.GuestFollowInfo;
import com.zaltatro.fanxing.util.EditTextHelper;
import com.zaltatro.fanxing.util.ImageUrlUtil;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.UserLevelUtil;

/**
 * 关注列表,每项带关注/取消关注按钮
 */
public class GuestFollowListAdapter extends ListDataAdapter<GuestFollowInfo> {
	private static String TAG = "GuestFollowListAdapter";
	private Context context;
	/**
	 * onClick calls this without a null check, so it has to be set before a follow button can be
	 * tapped.
	 */
	private OnFollowClickListener listener;
	public GuestFollowListAdapter(Context context) {
		this.context = context;
	}

	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		GuestFollowViewHolder viewHolder;
		// A new row is inflated only when nothing is recycled; otherwise the cached holder comes
		// from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.fx_information_guest_follow_list_item,
					parent, false);
			viewHolder = new GuestFollowViewHolder();
			viewHolder.itemContainer = convertView.findViewById(R.id.item_container);
			viewHolder.avatarImage = (NetworkImageView) convertView.findViewById(R.id.image);
			viewHolder.nameText = (TextView) convertView.findViewById(R.id.text);
			viewHolder.expIcon = (ImageViewCompat) convertView.findViewById(R.id.exp_icon);
			viewHolder.moneyIcon = (ImageViewCompat) convertView.findViewById(R.id.money_icon);
			viewHolder.followStatusLayout = convertView.findViewById(R.id.fx_info_guest_follow_status_layout);
			viewHolder.followStatusText = (TextView) convertView.findViewById(R.id.fx_info_guest_follow_status_text);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (GuestFollowViewHolder) convertView.getTag();
		}

		GuestFollowInfo fansInfo = getItem(position);
		ImageLoader mVolleyLoader = ImageLoadController.getImageLoader();
		viewHolder.avatarImage.setDefaultImageResId(R.drawable.icon_user_image_default_square);
		// 系统默认头像按无头像处理,显示本地默认图
		if(ImageUrlUtil.formatUrl(fansInfo.getUserLogo()).equals("http://cdn.example/avatars/system.gif")) {
			// The item's own field is cleared, so later binds of the same item see an empty logo
			// and show the local default image.
			fansInfo.userLogo = "";
		}
		viewHolder.avatarImage.setImageUrl(ImageUrlUtil.formatUrl(fansInfo.getUserLogo()), mVolleyLoader);
		viewHolder.nameText.setText(fansInfo.getNickName());
		 viewHolder.expIcon.setImageResource(UserLevelUtil.getStarLevelResId(context, fansInfo.getStarLevel()));
		 viewHolder.moneyIcon.setImageResource(UserLevelUtil.getRichLevelResId(context, fansInfo.getRichLevel()));
		 
		// A value of 1 shows the followed label with a highlight-tinted icon; any other value
		// shows the follow label with no icon.
		if(fansInfo.isFollow == 1){
			viewHolder.followStatusText.setText("已关注");
			Drawable drawable= context.getResources().getDrawable(R.drawable.fx_myfollower_followed);
			int color = SkinManager.getInstance().getColor(SkinColor.HIGHLIGHT);
			drawable.setColorFilter(SkinManager.getInstance().getColorFilter(color));
			// setCompoundDrawables uses the drawable's current bounds, so they are set from its
			// minimum size or the icon would not appear.
			drawable.setBounds( 0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			viewHolder.followStatusText.setCompoundDrawables(drawable,null,null,null);
		}else{
			viewHolder.followStatusText.setText("关注");
			// Clearing the icon matters because a recycled row may still carry the followed icon.
			viewHolder.followStatusText.setCompoundDrawables(null,null,null,null);
		}
		EditTextHelper.setSkinBackground(viewHolder.followStatusLayout, context, SkinManager.getInstance().getColor(SkinColor.HIGHLIGHT));
		// The click handler reads these tags when the button is tapped, so it always sees the
		// values from this row's latest bind.
		viewHolder.followStatusLayout.setTag(fansInfo.userId);
		viewHolder.followStatusLayout.setTag(R.id.fx_guest_follow_status, fansInfo.isFollow);
		viewHolder.followStatusLayout.setTag(R.id.fx_myfollow_list_item_nickname_id, fansInfo.getNickName());
		viewHolder.followStatusLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Object tag = view.getTag();
				// Unless the default tag is a Long user id, the click does nothing.
				if(tag != null && tag instanceof Long){
					long userId = (Long)tag;
					int isFollow = 1;
					tag = view.getTag(R.id.fx_guest_follow_status);
					// A missing or non-Integer follow state also ends the click without a
					// callback.
					if(tag != null && tag instanceof Integer){
						isFollow = (Integer)tag;
					}else {
						return;
					}
					// 请求切换为相反的关注状态
					isFollow = isFollow == 1?0:1;
					// Example: a stored state of 1 reaches the listener as 0, and 0 or any other
					// value as 1; the nickname stays empty unless its tag holds a String.
					String nickName = "";
					Object nicknameTag = view.getTag(R.id.fx_myfollow_list_item_nickname_id);
					if(nicknameTag != null && nicknameTag instanceof String){
						nickName = (String)nicknameTag;
					}
					listener.onFollowClick(userId, isFollow, nickName);
				}
			}
		});
		return convertView;
	}

	/**
	 * Replaces the single receiver of follow button clicks.
	 */
	public void setOnFollowClickListener(OnFollowClickListener listener){
		this.listener = listener;
	}
	
	/**
	 * Cached child views of one row, including the follow button container and its label.
	 */
	static class GuestFollowViewHolder {
		View itemContainer;
		com.zaltatro.common.volley.toolbox.NetworkImageView avatarImage;
		TextView nameText;
		com.zaltatro.common.widget.ImageViewCompat expIcon;
		com.zaltatro.common.widget.ImageViewCompat moneyIcon;
		View followStatusLayout;
		TextView followStatusText;
		
	}
	
	/**
	 * isFollow is the state being requested, the opposite of what the row showed when tapped.
	 */
	public interface OnFollowClickListener{
		void onFollowClick(long userId,int isFollow, String nickName);
	}
}
