/*
 * Binds each GuestFollowInfo row into a list item showing an avatar, nickname, star and rich level
 * icons and a follow-status button. Views are recycled through a ViewHolder kept in the row's tag.
 * On each bind, the status button is given the row's user id, follow flag and nickname as view
 * tags. Its click handler reads those tags back from the clicked view rather than from the bound
 * position. It then reports a requested type to the FollowListener: 0 when the user is already
 * followed (isFollow == 1) and 1 otherwise.
 */
package com.zaltatro.fanxing.information.adapter;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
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
import com.zaltatro.fanxing.information.protocol.GuestFollowInfo;
import com.zaltatro.fanxing.util.EditTextSkinner;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.ImageUrlUtils;
import com.zaltatro.fanxing.util.UserLevelUtil;
import com.zaltatro.fanxing.R;

public class GuestFollowListAdapter extends BaseListAdapter<GuestFollowInfo>{

	private static String TAG = "GuestFollowListAdapter";
	private Context context;
	/**
	 * Must be assigned through setListener before any status button can be clicked, because the
	 * click handler calls it directly.
	 */
	private FollowListener listener;
	
	public GuestFollowListAdapter(Context context){
		this.context = context;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflating with the parent but attachToRoot false gives the root the list's layout params
		// without adding it. The holder then caches the child lookups once per inflated view.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.fx_information_guest_follow_list_item,
					parent, false);
			holder = new ViewHolder();
			holder.itemContainer = convertView.findViewById(R.id.item_container);
			holder.avatar = (NetworkImageView) convertView
					.findViewById(R.id.image);
			holder.nicknameText = (TextView) convertView
					.findViewById(R.id.text);
			holder.starIcon = (ImageViewCompat) convertView.findViewById(R.id.exp_icon);
			holder.richIcon = (ImageViewCompat) convertView.findViewById(R.id.money_icon);
			holder.statusLayout = convertView.findViewById(R.id.fx_info_guest_follow_status_layout);
			holder.statusText = (TextView) convertView.findViewById(R.id.fx_info_guest_follow_status_text);
			convertView.setTag(holder);
		} else {
			// A recycled row reuses the ViewHolder stored by the branch above, so no findViewById
			// runs on rebinds.
			holder = (ViewHolder)convertView.getTag();
		}
		
		GuestFollowInfo info = getItem(position);
		com.zaltatro.common.volley.toolbox.ImageLoader imageLoader = ImageLoadController.getLoader();
		holder.avatar.setDefaultImageResId(R.drawable.icon_user_image_default_square);
		// the system default avatar is replaced by the local default image
		if(ImageUrlUtils.normalizeUrl(info.getUserLogo()).equals("http://images.example/avatar/system.gif")){
			info.userLogo = "";
		}
		holder.avatar.setImageUrl(ImageUrlUtils.normalizeUrl(info.getUserLogo()), imageLoader);
		holder.nicknameText.setText(info.getNickName());
		
		holder.starIcon.setImageResource(UserLevelUtil.getStarLevelResId(context, info.getStarLevel()));
		holder.richIcon.setImageResource(UserLevelUtil.getRichLevelResId(context, info.getRichLevel()));
		
		// Only isFollow == 1 counts as followed. Any other value shows the follow label, and the
		// icon must be removed explicitly because a recycled TextView keeps its previous compound
		// drawable.
		if(info.isFollow == 1){
			holder.statusText.setText("已关注");
			// The followed icon is tinted with the skin accent color. setBounds is required
			// because setCompoundDrawables does not size the drawable itself.
			Drawable icon = context.getResources().getDrawable(R.drawable.fx_myfollower_followed);
			int color = SkinManager.getInstance().getColor(SkinColor.ACCENT);
			ColorFilter mNormalColorFilter = SkinManager.getInstance().getColorFilter(color);
			icon.setColorFilter(mNormalColorFilter);
			icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
			holder.statusText.setCompoundDrawables(icon, null, null, null);
		}else{
			holder.statusText.setText("关注");
			holder.statusText.setCompoundDrawables(null, null, null, null);
		}
		
		EditTextSkinner.applySkin(holder.statusLayout, context, SkinManager.getInstance().getColor(SkinColor.ACCENT));
		// The tags are rewritten on every bind so a recycled status view carries the current row's
		// data. The untyped tag holds the user id as a Long, and the keyed tags hold the follow
		// flag and nickname.
		holder.statusLayout.setTag(Long.valueOf(info.userId));
		holder.statusLayout.setTag(R.id.fx_guest_follow_status, info.isFollow);
		holder.statusLayout.setTag(R.id.fx_myfollow_list_item_nickname_id, info.getNickName());
		// A new listener is attached on each bind, replacing the one from the row's previous use.
		holder.statusLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Object userIdObj = v.getTag();
				// A click is ignored when the id tag is missing or not a Long; the same applies to
				// the follow flag below.
				if(userIdObj == null || !(userIdObj instanceof Long)){
					return;
				}
				long userId = (Long)userIdObj;
				Object isFollowObj = v.getTag(R.id.fx_guest_follow_status);
				if(isFollowObj == null || !(isFollowObj instanceof Integer)){
					return;
				}
				// The requested action is the opposite of the current state. For example, flag 1
				// (followed) gives type 0, while flag 0 or any other value gives type 1.
				int type = 1;
				if((Integer)isFollowObj == 1){
					type = 0;
				}
				
				// Falls back to an empty nickname when the tag is absent or not a String.
				String nickName = "";
				Object nicknameObj = v.getTag(R.id.fx_myfollow_list_item_nickname_id);
				if(nicknameObj != null && nicknameObj instanceof String){
					nickName = (String)nicknameObj;
				}
				listener.onFollowClick(userId, type, nickName);
			}
		});
		
		return convertView;
	}
	
	static class ViewHolder {
		View itemContainer;
		NetworkImageView avatar;
		TextView nicknameText;

		ImageViewCompat starIcon;
		ImageViewCompat richIcon;
		
		View statusLayout;
		TextView statusText;
	}
	
	public void setListener(FollowListener listener){
		this.listener = listener;
	}
	
	/**
	 * type is 0 when the row was shown as followed and 1 otherwise, as computed in the click
	 * handler.
	 */
	public interface FollowListener{
		void onFollowClick(long userId, int type, String nickname);
	}
}
