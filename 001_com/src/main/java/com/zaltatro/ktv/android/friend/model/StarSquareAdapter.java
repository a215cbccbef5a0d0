/*
 * Binds FriendInfo items into list rows: createView inflates a row, getViewIds names its seven
 * child views, and bindView fills them for one position. Badge visibility depends on the static
 * StarSquareFragment.currentTab, read at bind time. The follow button depends on isFocus and on
 * the logged-in player id, which the constructor reads once. A tap on the follow button logs a
 * statistics event for a new follow, then passes the row to the OnFollowClickListener set by the
 * owner.
 */
package com.zaltatro.ktv.android.friend.model;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseOpusAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.login.LoginManager;
import com.zaltatro.ktv.android.common.util.ImageUrlUtil;
import com.zaltatro.ktv.android.friend.activity.StarSquareFragment;
import com.zaltatro.ktv.statistics.KtvStatistics;

public class StarSquareAdapter extends BaseOpusAdapter<FriendInfo> {
	/**
	 * Read once in the constructor, so a login change after the adapter is built is not seen here;
	 * the row whose playerId equals it gets no follow button.
	 */
	private int currentUserId;
	private ImageLoader imageLoader;

	public StarSquareAdapter(Context context,ImageLoader imageLoader) {
		super(context);
		this.imageLoader = imageLoader;
		currentUserId = LoginManager.getPlayerId();
	}

	@Override
	public int[] getViewIds(int position) {
		// Exactly the seven child ids that bindView fetches through viewHolder.getView.
		return new int[] { R.id.ktv_star_img, R.id.ktv_star_vip,R.id.ktv_zhubo_vip,
				R.id.ktv_star_focus, R.id.ktv_star_name,
				R.id.ktv_star_authInfo,
				R.id.ktv_star_song, };
	}

	@Override
	public View createView(LayoutInflater inflater, int position) {
		// With a null root, the row's root layout attributes from the XML are not applied against
		// a parent at this point.
		return inflater.inflate(R.layout.ktv_star_square_item, null);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void bindView(final int p, View convertView, ViewHolder viewHolder) {
		final FriendInfo info = getItemAt(p);
		NetworkImageView img = (NetworkImageView) viewHolder.getView(R.id.ktv_star_img);
		ImageView vipImg = (ImageView) viewHolder.getView(R.id.ktv_star_vip);
		ImageView zhuboVipImg = (ImageView)viewHolder.getView(R.id.ktv_zhubo_vip);
		final TextView focus = (TextView) viewHolder.getView(R.id.ktv_star_focus);
		TextView name = (TextView) viewHolder.getView(R.id.ktv_star_name);
		TextView authInfo = (TextView) viewHolder.getView(R.id.ktv_star_authInfo);
		TextView song = (TextView) viewHolder.getView(R.id.ktv_star_song); 
		// The default and error images are set before the URL, so the row shows the placeholder
		// while loading or when the head image fails.
		img.setDefaultImageResId(R.drawable.ktv_circular_head_size_96);
		img.setErrorImageResId(R.drawable.ktv_circular_head_size_96);
		img.setImageRound(true);
		img.setImageUrl(ImageUrlUtil.getFullUrl(info.getHeadImg()), imageLoader);
		// Each branch sets both badges, so a reused row never keeps the badge of the item it
		// showed before. On this tab isStar wins: a player with isStar 1 and isFx 1 shows only
		// vipImg.
		if(StarSquareFragment.currentTab==StarSquareFragment.TAB_ALL){		//全部
			if(info.getIsStar()==1){
				vipImg.setVisibility(View.VISIBLE);
				zhuboVipImg.setVisibility(View.GONE);
			}else if(info.getIsFx()==1){
				vipImg.setVisibility(View.GONE);
				zhuboVipImg.setVisibility(View.VISIBLE);
			}else{
				vipImg.setVisibility(View.GONE);
				zhuboVipImg.setVisibility(View.GONE);
			}
			
		}else if(StarSquareFragment.currentTab==StarSquareFragment.TAB_STAR){	//达人
			if(info.getIsStar()==1){
				vipImg.setVisibility(View.VISIBLE);
				zhuboVipImg.setVisibility(View.GONE);
			}else{
				vipImg.setVisibility(View.GONE);
				zhuboVipImg.setVisibility(View.GONE);
			}
		}else if(StarSquareFragment.currentTab==StarSquareFragment.TAB_ANCHOR){	//主播
			if(info.getIsFx()==1){
				vipImg.setVisibility(View.GONE);
				zhuboVipImg.setVisibility(View.VISIBLE);
			}else{
				vipImg.setVisibility(View.GONE);
				zhuboVipImg.setVisibility(View.GONE);
			}
		}else{
			vipImg.setVisibility(View.GONE);
			zhuboVipImg.setVisibility(View.GONE);
		}
		// A player cannot follow themselves, so their own row hides the button.
		if (currentUserId == info.getPlayerId()) {//当前用户
			focus.setVisibility(View.GONE);
		} else {
			focus.setVisibility(View.VISIBLE);
			// isFocus 0, 1 and 2 each set text, color, left icon and background; any other value
			// leaves the button as it was last styled.
			if (info.getIsFocus() == 0) {
				focus.setText(R.string.ktv_find_friend_star_square_add_focus);
				focus.setTextColor(context.getResources().getColor(
						R.color.ktv_star_square_list_add_focus));
				focus.setCompoundDrawablesWithIntrinsicBounds(context
						.getResources().getDrawable(
								R.drawable.ktv_star_square_focus), null, null,
						null);
				focus.setBackgroundResource(R.drawable.ktv_star_square_focus_bg);

			} else if (info.getIsFocus() == 1) {
				focus.setText(R.string.ktv_find_friend_star_square_have_focus);
				focus.setTextColor(context.getResources().getColor(
						R.color.ktv_star_square_list_have_focus));
				focus.setCompoundDrawablesWithIntrinsicBounds(context
						.getResources().getDrawable(
								R.drawable.ktv_star_square_have_focus), null,
						null, null);
				focus.setBackgroundResource(R.drawable.ktv_star_square_have_focus_bg);

			} else if (info.getIsFocus() == 2) {
				focus.setText(R.string.ktv_find_friend_star_square_mutual_focus);
				focus.setTextColor(context.getResources().getColor(
						R.color.ktv_star_square_list_mutual_focus));
				focus.setCompoundDrawablesWithIntrinsicBounds(context
						.getResources().getDrawable(
								R.drawable.ktv_star_square_mutual_focus), null,
						null, null);
				focus.setBackgroundResource(R.drawable.ktv_star_square_mutual_focus_bg);
			}
		}

		name.setText(info.getNickname());
		// Only sex 0 gets the female icon; every other value, including unknown ones, gets the
		// male icon.
		if (info.getSex() == 0) {
			name.setCompoundDrawablesWithIntrinsicBounds(
					null,
					null,
					context.getResources().getDrawable(
							R.drawable.ktv_female_icon), null);
		} else {
			name.setCompoundDrawablesWithIntrinsicBounds(
					null,
					null,
					context.getResources().getDrawable(
							R.drawable.ktv_male_icon), null);
		}

		// Hidden when null or empty, so rows without an auth text take no space.
		if (!TextUtils.isEmpty(info.getAuthExplain())) {
			authInfo.setText(info.getAuthExplain());
			authInfo.setVisibility(View.VISIBLE);
		} else {
			authInfo.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(info.getOpusName())) {
			// The fixed Chinese prefix labels the opus as one recently sung.
			song.setText("最近唱过:" + info.getOpusName());
			song.setVisibility(View.VISIBLE);
		} else
			song.setVisibility(View.GONE);

		// Collapses the three follow states into two for the callback: isFocus 1 or 2 gives 1,
		// anything else gives 0. For example, a mutual follow (2) is reported as 1.
		final int focusType = info.getIsFocus() == 1
				|| info.getIsFocus() == 2 ? 1 : 0;
		// Captured as finals at bind time because the listener outlives this call; every bind
		// replaces the previous listener with a new one.
		final int friendId = info.getPlayerId();
		final int isStar = info.getIsStar();
		final int isFx = info.getIsFx();
		focus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Events are logged only for a new follow (focusType 0); when a player has both
				// isStar 1 and isFx 1, only the star event fires.
				if(isStar==1 && focusType==0){
					KtvStatistics.onEvent(context, "ktv_star_follow");
				}else if(isFx==1 && focusType==0){
					KtvStatistics.onEvent(context, "ktv_anchor_follow");
				}
				// With no listener registered, the tap still logs its event but does nothing else.
				if (clickListener != null) {
					clickListener.onFollowClick((TextView) v, friendId,
							focusType, p);
				}
			}
		});
	}

	/**
	 * Receives follow taps: focusType is 1 when the row was already followed and 0 otherwise, and
	 * position is the adapter index passed to bindView.
	 */
	public interface OnFollowClickListener {
		void onFollowClick(TextView focus, int friendId, int focusType,
				int position);
	}

	private OnFollowClickListener clickListener;

	public void setOnFollowClickListener(OnFollowClickListener clickListener) {
		this.clickListener = clickListener;
	}
}
