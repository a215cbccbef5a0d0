/*
 * Renders a live room's viewer or fan list, where each row is either a section title or an entry
 * whose layout depends on the list type fixed at construction. getView reuses one inflated layout
 * per row through a ViewHolder and toggles the title and content groups. For entries, it reads the
 * row's data object as ViewerInfo or RoomFansInfo. Viewer rows colour the nickname by VIP level
 * and show admin and mic icons. Fan rows show a rank badge and a total. Both kinds then load the
 * avatar, falling back to a default image.
 */
package com.zaltatro.fanxing.liveroom.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.liveroom.activity.BaseLiveRoomListFragment;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.liveroom.entity.RoomListItem;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.pro.imp.room.RoomFansInfo;
import com.zaltatro.fanxing.pro.imp.room.ViewerInfo;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.UserLevelUtil;

import java.util.List;

public class LiveRoomTabAdapter extends BaseAdapter {

	/**
	 * Resolved once in the constructor and used as the nickname colour for viewers with VIP level
	 * 0 or below.
	 */
	int checkedColor = 0;

	private Context context;// 上下文环境
	private BaseLiveRoomListFragment.Type listType;// list类型
	private LayoutInflater inflater;
	/**
	 * The caller's list object itself is held, so clear() empties the caller's list and outside
	 * changes show up here. notifyDataSetChanged is left to the caller.
	 */
	private List<RoomListItem> items;// list数据

	public LiveRoomTabAdapter(Context context, BaseLiveRoomListFragment.Type type, List<RoomListItem> itemList) {
		this.context = context;
		listType = type;
		items = itemList;
		checkedColor = this.context.getResources().getColor(R.color.fx_room_tab_text_checked);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemEntity(position);
	}

	public RoomListItem getItemEntity(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	public void clear() {
		if (items != null)
			items.clear();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Created lazily from the parent's context on first use, not from the constructor's
			// context.
			if (inflater == null)
				inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(R.layout.fx_liveroom_list_tab_item, parent, false);
			holder = new ViewHolder();
			holder.titleLayout = (ViewGroup) convertView.findViewById(R.id.fx_liveroom_tab_item_title);
			holder.titleText = (TextView) convertView.findViewById(R.id.fx_liveroom_tab_item_title_tv);
			holder.contentLayout = (ViewGroup) convertView.findViewById(R.id.fx_liveroom_tab_item_content);
			holder.logoView = (NetworkImageView) convertView.findViewById(R.id.fx_liveroom_tab_item_logo);
			holder.micIcon = (ImageViewCompat) convertView.findViewById(R.id.fx_liveroom_tab_item_icon_left_mic);
			holder.masterIcon = (ImageViewCompat) convertView.findViewById(R.id.fx_liveroom_tab_item_icon_left_master);
			holder.centerIcon = (ImageViewCompat) convertView.findViewById(R.id.fx_liveroom_tab_item_icon_center);
			holder.rightText = (TextView) convertView.findViewById(R.id.fx_liveroom_tab_item_text_right);
			holder.nicknameText = (TextView) convertView.findViewById(R.id.fx_liveroom_tab_item_nickname);
			holder.numText = (TextView) convertView.findViewById(R.id.fx_liveroom_tab_item_text_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RoomListItem itemEntity = items.get(position);
		// Title rows show only the title group; a recycled view's content fields keep their old
		// values but stay hidden.
		if (itemEntity.isTitle) {
			holder.titleLayout.setVisibility(View.VISIBLE);
			holder.contentLayout.setVisibility(View.GONE);
			holder.titleText.setText(itemEntity.title);
		} else {
			holder.titleLayout.setVisibility(View.GONE);
			holder.contentLayout.setVisibility(View.VISIBLE);
			String logoUrl = "";
			// The cast of itemEntity.data must match listType; for example, a Fans list whose data
			// is a ViewerInfo throws ClassCastException.
			switch (listType) {
			case Viewer:
				ViewerInfo info = (ViewerInfo) itemEntity.data;
				SpannableString nameSp = new SpannableString(info.getNickname());
				int vipLevel = info.getVipLevel();
				// VIP level 1 and above get the same fixed colour; 0 or negative levels use
				// checkedColor.
				if (vipLevel >= 2) {
					nameSp.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6600")), 0, nameSp.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				} else if (vipLevel == 1) {
					nameSp.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6600")), 0, nameSp.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				} else {
					nameSp.setSpan(new ForegroundColorSpan(checkedColor), 0, nameSp.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				}
				logoUrl = info.getUserlogo();
				if (!TextUtils.isEmpty(logoUrl)) {
					// The suffix is stripped only when the URL ends with it, so "a_45x45.jpg"
					// becomes "a".
					if (logoUrl.endsWith("_45x45.jpg"))
						logoUrl = logoUrl.replace("_45x45.jpg", "");
				}

				holder.centerIcon.setImageResource(com.zaltatro.fanxing.util.UserLevelUtil.getRichLevelResId(context, info.getRichlevel()));

				holder.rightText.setVisibility(View.GONE);
				holder.numText.setVisibility(View.GONE);
				holder.nicknameText.setText(nameSp);
				if (info.getAdmin() == 1) {
					holder.masterIcon.setVisibility(View.VISIBLE);
				} else
					holder.masterIcon.setVisibility(View.GONE);
				// The mic icon needs both star == 1 and a user id equal to getCurrentUserId; with
				// no current room that id is -1.
				if (info.getStar() == 1 && info.getUserid() == getCurrentUserId())
					holder.micIcon.setVisibility(View.VISIBLE);
				else
					holder.micIcon.setVisibility(View.GONE);
				break;
			case Fans:
				RoomFansInfo fans = (RoomFansInfo) itemEntity.data;
				String nickName = fans.getNickName();
				logoUrl = fans.getUserLogo();
				holder.centerIcon.setImageResource(com.zaltatro.fanxing.util.UserLevelUtil.getRichLevelResId(context, fans.getRichLevel()));

				holder.rightText.setVisibility(View.VISIBLE);
				holder.numText.setVisibility(View.VISIBLE);
				// The rank number's text colour and background come from the helpers below, with a
				// distinct look for ranks 1 to 3.
				holder.numText.setText(String.valueOf(itemEntity.rank));
				holder.numText.setTextColor(getRankTextColor(itemEntity.rank));
				holder.numText.setBackgroundResource(getRankBackground(itemEntity.rank));
				holder.rightText.setText(" " + fans.getTotal());
				holder.nicknameText.setText(nickName);
				// Fan nicknames get a plain text colour, while viewer rows carry a coloured span
				// instead.
				holder.nicknameText.setTextColor(context.getResources().getColor(R.color.fx_room_tab_text_unchecked));
				break;
			}
			Logger.debug("BaseLiveRoomListFragment", "image url :" + logoUrl);
			// Empty URLs and one fixed system avatar URL show the default image directly, with no
			// network load.
			if (TextUtils.isEmpty(logoUrl))
				holder.logoView.setImageResource(R.drawable.icon_user_image_default_square);
			else if (logoUrl.equals("http://img.example/avatar/system.gif"))
				holder.logoView.setImageResource(R.drawable.icon_user_image_default_square);
			else {
				// The default is set before the URL so that NetworkImageView shows it while the
				// request is pending.
				holder.logoView.setDefaultImageResId(R.drawable.icon_user_image_default_square);
				holder.logoView.setImageUrl(logoUrl, ImageLoadController.getImageLoader());
			}

		}
		return convertView;
	}

	/**
	 * Ranks 1, 2 and 3 get white text; any other value, including 0 or a negative rank, gets
	 * #848484.
	 */
	private int getRankTextColor(int num) {
		int txtColor = Color.parseColor("#848484");
		switch (num) {
		case 1:
		case 2:
		case 3:
			txtColor = Color.WHITE;
			break;
		default:
			txtColor = Color.parseColor("#848484");
		}
		return txtColor;
	}

	/**
	 * Ranks 1 to 3 each get their own circle background; every other rank shares one background.
	 */
	private int getRankBackground(int num) {
		int bkRes = R.drawable.fx_liveroom_viewer_num_bg_other;
		switch (num) {
		case 1:
			bkRes = R.drawable.fx_liveroom_viewer_num_bg_circle_1;
			break;
		case 2:
			bkRes = R.drawable.fx_liveroom_viewer_num_bg_circle_2;
			break;
		case 3:
			bkRes = R.drawable.fx_liveroom_viewer_num_bg_circle_3;
			break;
		}
		return bkRes;
	}

	private final class ViewHolder {
		ViewGroup titleLayout;
		TextView titleText;
		ViewGroup contentLayout;
		NetworkImageView logoView;
		ImageViewCompat micIcon;
		ImageViewCompat masterIcon;
		ImageViewCompat centerIcon;
		TextView rightText;
		TextView numText;
		TextView nicknameText;

		ViewHolder() {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}
	}

	private int getCurrentUserId() {
		// The long id is narrowed to int for comparison with getUserid; the method returns -1 when
		// there is no current room or no info for it.
		if (LiveRoomState.currentRoom != null && LiveRoomState.currentRoom.getMmInfo() != null)
			return (int) LiveRoomState.currentRoom.getMmInfo().getUserId();
		return -1;
	}

}
