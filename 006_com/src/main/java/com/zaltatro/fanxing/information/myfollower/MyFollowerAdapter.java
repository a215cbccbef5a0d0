/*
 * Binds a list of Room entries into rows for either followed performers or recommended ones.
 * refreshData scans the items to find where the live and resting sections start and copies each
 * room's subscription flag into subscribeMap. getView reads those indices to place section
 * headers, and in edit mode shows unfollow and notify controls. Notify taps flip entries in
 * subscribeMap, and syncSubscribeState later writes the map back onto the rooms. refreshData must
 * run after the items change, because getView relies on the indices it computes.
 */
package com.zaltatro.fanxing.information.myfollower;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.ColorFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.BaseListAdapter;
import com.zaltatro.fanxing.livehall.bean.Room;
import com.zaltatro.fanxing.skin.widget.SkinTitleImageView;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.EditTextSkinner;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.UserLevelUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyFollowerAdapter extends BaseListAdapter<Room> {

	/**
	 * Position of the first room with status 1 or 2, or -1 when there is none; only refreshData
	 * sets it, and only in FOLLOWED mode.
	 */
	private int firstLiveIndex = -1;
	/**
	 * Position of the first room with status 0, or -1; getView also uses it as the boundary after
	 * which live rows show their last-live time.
	 */
	private int firstRestIndex = -1;

	private DataType dataType = DataType.FOLLOWED;
	public Context context;
	private LayoutInflater inflater;
	private MyFollowerFragment.EditMode editMode = MyFollowerFragment.EditMode.COMPLETE;
	/**
	 * When false, section headers are hidden and resting rows hide their live and time areas; in
	 * edit mode the notify control is also hidden for rooms whose type isn't 0 or whose status is
	 * 2.
	 */
	public boolean enabled = true;
	private OnFollowChangeListener listener;

	// 普通状态颜色
	int liveColor = SkinManager.getInstance().getColor(SkinColor.NORMAL);
	/**
	 * These colors are read from SkinManager once, when the adapter is built; liveColor tints
	 * headers and live text, and accentColor tints follow controls and the last-live label.
	 */
	int accentColor = SkinManager.getInstance().getColor(SkinColor.SECONDARY_TEXT);
	int hintColor = SkinManager.getInstance().getColor(SkinColor.HINT);

	/**
	 * 订阅状态表
	 */
	@SuppressLint("UseSparseArrays")
	private Map<Integer, Boolean> subscribeMap = new HashMap<Integer, Boolean>();

	/**
	 * FOLLOWED rows get live and resting sections, edit controls and a level icon; RECOMMENED rows
	 * get one header at position 0 and show a viewer count instead.
	 */
	public enum DataType {
		FOLLOWED, RECOMMENED
	}

	/**
	 * The listener is called directly when the unfollow control is tapped in edit mode, so one
	 * must be supplied before edit mode is entered.
	 */
	public MyFollowerAdapter(Context context, List<Room> roomList,
			OnFollowChangeListener listener) {
		super(roomList);
		this.context = context;
		this.listener = listener;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Works on the adapter's own items, not on the argument. For statuses [1, 2, 0, 0] it gives
	 * firstLiveIndex 0 and firstRestIndex 2; for [0, 1] it gives firstLiveIndex 1 and
	 * firstRestIndex 0.
	 */
	public void refreshData(List<Room> mRoomList) {

		int index = 0;

		if (dataType == DataType.FOLLOWED) {
			firstLiveIndex = -1;
			firstRestIndex = -1;
			// Both indices are already reset here, so a null list leaves no section headers; it
			// returns without notifying the list.
			if (items == null) {
				return;
			}
			for (Room room : items) {
				if (room != null) {
					Integer userId = room.getUserid();
					// In edit mode, entries already in the map are kept, so toggles the user made
					// are not lost on refresh. Outside edit mode, the room's own flag overwrites
					// the entry.
					if (editMode == MyFollowerFragment.EditMode.EDIT) {
						if (!subscribeMap.containsKey(userId)) {
							subscribeMap.put(userId, room.getHasSubscribe());
						}
					} else {
						subscribeMap.put(userId, room.getHasSubscribe());
					}
					int status = room.getStatus();
					if (status == 1 || status == 2) {
						if (firstLiveIndex == -1) {
							firstLiveIndex = index;
						}
					}
					if (0 == status) {
						if (firstRestIndex == -1) {
							firstRestIndex = index;
						}
					}
				}
				// The index also advances for null rooms, so the stored indices match adapter
				// positions.
				index++;
			}
		}
		super.notifyDataSetChanged();
	}

	@Override
	@SuppressLint("InflateParams")
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder viewHolder;

		// 进行listView控件的复用
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.fx_mystars_list_item, null);

			viewHolder = new ViewHolder();

			viewHolder.roomTypeView = convertView
					.findViewById(R.id.room_type_view);
			viewHolder.typeIcon = (SkinTitleImageView) convertView
					.findViewById(R.id.type_icon);
			viewHolder.typeName = (TextView) convertView
					.findViewById(R.id.type_name);
			viewHolder.contentView = convertView
					.findViewById(R.id.content_view);
			viewHolder.roomImage = (NetworkImageView) convertView
					.findViewById(R.id.room_img);
			viewHolder.songName = (TextView) convertView
					.findViewById(R.id.song_name);
			viewHolder.starName = (TextView) convertView
					.findViewById(R.id.star_name);
			viewHolder.liveStatusView = convertView
					.findViewById(R.id.live_status_view);
			viewHolder.liveStatus = (TextView) convertView
					.findViewById(R.id.live_status);
			viewHolder.rankingOrTime = (TextView) convertView
					.findViewById(R.id.ranking_or_time);
			viewHolder.divider = convertView.findViewById(R.id.divider);
			viewHolder.liveDivider = convertView
					.findViewById(R.id.live_divider);
			viewHolder.rankingIcon = (ImageViewCompat) convertView
					.findViewById(R.id.ranking_icon);
			viewHolder.liveingIcon = (ImageView) convertView
					.findViewById(R.id.liveing_icon);
			viewHolder.richLevelView = convertView
					.findViewById(R.id.rich_level_view);
			viewHolder.levelImage = (ImageViewCompat) convertView
					.findViewById(R.id.level_img);
			viewHolder.followNotifyView = convertView
					.findViewById(R.id.follow_notify_view);
			viewHolder.followStatus = convertView
					.findViewById(R.id.follow_status);
			viewHolder.followNotify = convertView
					.findViewById(R.id.follow_notify);
			viewHolder.followNotifyText = (TextView) convertView
					.findViewById(R.id.follow_notify_tx);
			viewHolder.followNotifyImage = (ImageViewCompat) convertView
					.findViewById(R.id.follow_notify_img);
			viewHolder.liveView = convertView.findViewById(R.id.live_view);
			viewHolder.rankOrTimeView = convertView
					.findViewById(R.id.rank_or_time_view);
			viewHolder.ismmLabel = (ImageView) convertView
					.findViewById(R.id.ismm_label);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A reused row may come back with state from another room, so each bind resets listeners
		// and visibilities itself.
		viewHolder.roomTypeView.setOnClickListener(null);
		final Room room = getItem(position);
		if (room == null) {
			// A missing room gets the row with its header and content hidden.
			viewHolder.roomTypeView.setVisibility(View.GONE);
			viewHolder.contentView.setVisibility(View.GONE);
			return convertView;
		}
		viewHolder.contentView.setVisibility(View.VISIBLE);
		int status = room.getStatus();
		int userId = room.getUserid();
		// The follow controls are re-skinned with accentColor on every bind, not only when the row
		// is inflated.
		EditTextSkinner.applySkin(viewHolder.followStatus, context, accentColor);
		EditTextSkinner.applySkin(viewHolder.followNotify, context, accentColor);

		// The label shows only for rooms of type 0.
		if (room.getType() == 0) {
			viewHolder.ismmLabel.setVisibility(View.VISIBLE);
		} else {
			viewHolder.ismmLabel.setVisibility(View.GONE);
		}
		if (dataType == DataType.FOLLOWED) {
			// Statuses 1 and 2 are both treated as live; only the first live position gets the
			// header, and only while enabled.
			if (status == 1 || status == 2) {
				// 每段第一个显示类型提醒
				if (firstLiveIndex == position && enabled) {
					viewHolder.roomTypeView.setVisibility(View.VISIBLE);
					viewHolder.typeName.setText("直播中");
					viewHolder.typeIcon
							.setImageResource(R.drawable.fx_myfollower_type_live_icon);
					ColorFilter mNormalColorFilter = SkinManager.getInstance().getColorFilter(
							liveColor);
					viewHolder.typeIcon.setColorFilter(mNormalColorFilter);
				} else {
					viewHolder.roomTypeView.setVisibility(View.GONE);
				}
				viewHolder.liveView.setVisibility(View.VISIBLE);
				viewHolder.rankOrTimeView.setVisibility(View.VISIBLE);
				viewHolder.followNotifyView.setVisibility(View.GONE);
				viewHolder.richLevelView.setVisibility(View.VISIBLE);
				viewHolder.songName.setVisibility(View.GONE);
				viewHolder.followStatus.setOnClickListener(null);
				viewHolder.followNotify.setOnClickListener(null);
				// Handles live rooms that come after the first resting room, as in [0, 1]:
				// firstRestIndex is 0, so the live row at position 1 shows the last-live text and
				// time here.
				if (firstRestIndex != -1 && position >= firstRestIndex
						&& enabled) {
					viewHolder.liveStatus.setText("上次直播");
					viewHolder.liveStatus.setTextColor(accentColor);
					viewHolder.rankingOrTime.setText(room.showLastOnlineTime());
					viewHolder.rankingOrTime.setVisibility(View.VISIBLE);
					viewHolder.liveDivider.setVisibility(View.VISIBLE);
					viewHolder.rankingIcon.setVisibility(View.GONE);
					viewHolder.liveingIcon.setVisibility(View.GONE);
				} else {
					viewHolder.liveStatus.setText("直播中");
					viewHolder.liveStatus.setTextColor(liveColor);
					viewHolder.rankingOrTime.setVisibility(View.GONE);
					viewHolder.liveDivider.setVisibility(View.GONE);
					viewHolder.rankingIcon.setVisibility(View.GONE);
					viewHolder.liveingIcon.setVisibility(View.VISIBLE);
				}
				// This runs after the branch above, so a status 2 room always ends with the mobile
				// label and icon, even in the last-live case.
				if (status == 2) {
					viewHolder.liveingIcon
							.setImageResource(R.drawable.fx_myfollower_liveing_mobile_icon);
					viewHolder.liveStatus.setText("手机直播中");
				} else {
					viewHolder.liveingIcon
							.setImageResource(R.drawable.fx_myfollower_liveing_icon);
				}
			} else if (status == 0) {
				// 每段第一个显示类型提醒
				if (firstRestIndex == position && enabled) {
					viewHolder.roomTypeView.setVisibility(View.VISIBLE);
					viewHolder.typeName.setText("休息中");
					viewHolder.typeIcon
							.setImageResource(R.drawable.fx_myfollower_type_rest_icon);
					ColorFilter mNormalColorFilter = SkinManager.getInstance().getColorFilter(
							liveColor);
					viewHolder.typeIcon.setColorFilter(mNormalColorFilter);
				} else {
					viewHolder.roomTypeView.setVisibility(View.GONE);
				}
				// A disabled adapter shows resting rows with the live, time and divider areas
				// hidden.
				if (enabled) {
					viewHolder.liveView.setVisibility(View.VISIBLE);
					viewHolder.rankOrTimeView.setVisibility(View.VISIBLE);
					viewHolder.liveDivider.setVisibility(View.VISIBLE);
				} else {
					viewHolder.liveView.setVisibility(View.GONE);
					viewHolder.rankOrTimeView.setVisibility(View.GONE);
					viewHolder.liveDivider.setVisibility(View.GONE);
				}
				viewHolder.followNotifyView.setVisibility(View.GONE);
				viewHolder.richLevelView.setVisibility(View.VISIBLE);
				viewHolder.songName.setVisibility(View.GONE);
				viewHolder.rankingIcon.setVisibility(View.GONE);
				viewHolder.liveingIcon.setVisibility(View.GONE);
				viewHolder.rankingOrTime.setVisibility(View.VISIBLE);
				viewHolder.rankingOrTime.setText(room.showLastOnlineTime());
				viewHolder.liveStatus.setText("上次直播");
				viewHolder.liveStatus.setTextColor(accentColor);
				viewHolder.followStatus.setOnClickListener(null);
				viewHolder.followNotify.setOnClickListener(null);
			}

			// This block runs after the status branches and overrides the visibilities they set,
			// so edit mode always hides the live and time areas and shows the follow controls.
			if (editMode == MyFollowerFragment.EditMode.EDIT) {
				viewHolder.liveView.setVisibility(View.GONE);
				viewHolder.liveDivider.setVisibility(View.GONE);
				viewHolder.rankOrTimeView.setVisibility(View.GONE);
				viewHolder.songName.setVisibility(View.GONE);
				viewHolder.followNotifyView.setVisibility(View.VISIBLE);
				viewHolder.richLevelView.setVisibility(View.VISIBLE);
				// The plain tag holds the user id and the keyed tag holds the nickname; the click
				// handler reads both back from the view. It falls back to an empty nickname if the
				// keyed tag is missing or not a String.
				viewHolder.followStatus.setTag(userId);
				viewHolder.followStatus.setTag(
						R.id.fx_myfollow_list_item_nickname_id,
						room.getNickName());
				viewHolder.followStatus.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Object obj = v.getTag();
						if (obj != null && obj instanceof Integer) {
							int userId = (Integer) obj;
							String nickName = "";
							Object nnObj = v
									.getTag(R.id.fx_myfollow_list_item_nickname_id);
							if (nnObj != null && nnObj instanceof String) {
								nickName = (String) nnObj;
							}
							listener.onUnfollow(userId, nickName);
						}

					}
				});
				// This is the only case in which edit mode hides the notify control. Otherwise it
				// is tagged, wired and refreshed from subscribeMap on each bind.
				if (enabled == false
						&& (room.getType() != 0 || status == 2)) {
					viewHolder.followNotify.setVisibility(View.GONE);
				} else {
					viewHolder.followNotify.setTag(userId);
					viewHolder.followNotify
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Object obj = v.getTag();
									if (obj == null || !(obj instanceof Integer)) {
										return;
									}
									int userId = (Integer) obj;
									// toggleSubscribe flips the map entry and notifies the list.
									// The text and image inside the tapped view are also updated
									// right away from the new map value.
									toggleSubscribe(userId);
									updateFollowNotify(
											userId,
											(TextView) v
													.findViewById(R.id.follow_notify_tx),
											(ImageViewCompat) v
													.findViewById(R.id.follow_notify_img));
								}
							});
					Logger.debug("MyStarsListAdapter  EditMode.EDIT "
							+ room.getNickName() + room.getType() + "status--"
							+ status);
					updateFollowNotify(userId, viewHolder.followNotifyText,
							viewHolder.followNotifyImage);
					viewHolder.followNotify.setVisibility(View.VISIBLE);
				}
			}

			// The level icon is set only for followed rows; recommended rows hide the level area.
			int level = room.getStarLevel();
			viewHolder.levelImage
					.setImageResource(UserLevelUtil
							.getStarLevelIcon(context, level));

		} else {
			// Recommended rows use a single header at position 0, and it shows only while enabled.
			if (position == 0 && enabled) {
				viewHolder.roomTypeView.setVisibility(View.VISIBLE);
				viewHolder.typeName.setText("推荐艺人");
			} else {
				viewHolder.roomTypeView.setVisibility(View.GONE);
			}
			viewHolder.liveView.setVisibility(View.VISIBLE);
			viewHolder.rankOrTimeView.setVisibility(View.VISIBLE);
			viewHolder.followNotifyView.setVisibility(View.GONE);
			viewHolder.richLevelView.setVisibility(View.GONE);
			viewHolder.rankingIcon.setVisibility(View.VISIBLE);
			viewHolder.rankingOrTime.setVisibility(View.VISIBLE);
			viewHolder.followStatus.setOnClickListener(null);
			viewHolder.followNotify.setOnClickListener(null);
			viewHolder.typeIcon
					.setImageResource(R.drawable.fx_myfollower_type_recommened_icon);
			viewHolder.liveStatus.setText("直播中");
			// The viewer count is turned into text by concatenation, so 0 shows as "0".
			viewHolder.rankingOrTime.setText(room.getViewerNum() + "");
			viewHolder.liveDivider.setVisibility(View.GONE);
			if (TextUtils.isEmpty(room.getSongName())) {
				viewHolder.songName.setVisibility(View.GONE);
			} else {
				viewHolder.songName.setVisibility(View.VISIBLE);
				viewHolder.songName.setText(room.getSongName());
			}
		}
		// For this one fixed image path, an empty URL is passed instead of the path; the default
		// square resource is set just before in both branches.
		if (room.getImgPath().equals("http://static.example/avatar/system.gif")) {
			viewHolder.roomImage.setDefaultImageResId(R.drawable.icon_user_image_default_square);
			viewHolder.roomImage.setImageUrl("",
					ImageLoadController.getLoader());
		} else {
			viewHolder.roomImage.setDefaultImageResId(R.drawable.icon_user_image_default_square);
			viewHolder.roomImage.setImageUrl(room.getImgPath(),
					ImageLoadController.getLoader());
		}
		viewHolder.starName.setText(room.getNickName());

		return convertView;
	}

	/**
	 * A user with no entry in subscribeMap is drawn as not subscribed. The unsubscribed color is
	 * fetched fresh from SkinManager here, not taken from the cached liveColor.
	 */
	private void updateFollowNotify(int userId, TextView follow_notify,
			ImageViewCompat follow_notify_img) {
		boolean hasSubscribe = false;
		if (subscribeMap.containsKey(userId)) {
			hasSubscribe = subscribeMap.get(userId);
		}
		if (hasSubscribe) {
			follow_notify_img
					.setImageResource(R.drawable.fx_myfollower_notified);
			follow_notify_img.setColorFilter(SkinManager.getInstance()
					.getColorFilter(accentColor));
			follow_notify.setTextColor(accentColor);
		} else {
			follow_notify_img
					.setImageResource(R.drawable.fx_myfollower_notify_add);
			int normalColor = SkinManager.getInstance().getColor(
					SkinColor.NORMAL);
			ColorFilter mNormalColorFilter = SkinManager.getInstance()
					.getColorFilter(normalColor);
			follow_notify_img.setColorFilter(mNormalColorFilter);
			follow_notify.setTextColor(normalColor);
		}
	}

	class ViewHolder {
		// 推荐、正在直播、休息中
		public View roomTypeView;
		public SkinTitleImageView typeIcon;
		public TextView typeName;

		// 主图片和文字区域
		public View contentView;
		public NetworkImageView roomImage;
		public TextView songName;
		public TextView starName;

		// 当前状态区域
		public View liveStatusView;
		public TextView liveStatus;
		public TextView rankingOrTime;
		public View divider;
		public View liveDivider;
		public ImageViewCompat rankingIcon;
		public ImageView liveingIcon;
		public View richLevelView;
		public ImageViewCompat levelImage;
		public View followNotifyView;
		public View followStatus;
		public View followNotify;
		public TextView followNotifyText;
		public View liveView;
		public View rankOrTimeView;
		public ImageViewCompat followNotifyImage;
		public ImageView ismmLabel;

	}

	/**
	 * Empties the subscription map, or creates a new one if it is null. An
	 * UnsupportedOperationException from clear is printed and the old entries stay.
	 */
	@SuppressLint("UseSparseArrays")
	public void resetSubscribes() {
		if (subscribeMap == null) {
			subscribeMap = new HashMap<Integer, Boolean>();
		} else {
			try{
				subscribeMap.clear();
			}catch (UnsupportedOperationException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * For a user with no entry the result is false, not true. Otherwise the stored flag is
	 * inverted: false becomes true and true becomes false. The matching start or cancel event is
	 * then reported.
	 */
	public void toggleSubscribe(int userId) {
		boolean setSelect = false;
		if (subscribeMap.containsKey(userId)) {
			if (subscribeMap.get(userId) == false) {
				setSelect = true;
			} else {
				setSelect = false;
			}
		}
		subscribeMap.put(userId, setSelect);
		super.notifyDataSetChanged();
		if (setSelect) {
			UmsReporter
					.onEvent(context,
							"fx_myconcern_actortab_edit_startrss");
		} else {
			UmsReporter
					.onEvent(context,
							"fx_myconcern_actortab_edit_cancelrss");
		}
	}

	/**
	 * Returns the adapter's own map, not a copy, so changes made by the caller affect how rows are
	 * drawn.
	 */
	public Map<Integer, Boolean> getSubscribeMap() {
		return this.subscribeMap;
	}

	/**
	 * 将订阅状态表写回房间数据
	 */
	public void syncSubscribeState() {
		// Walks positions up to getCount and sets each room's flag from its map entry. Rooms with
		// no entry, and null rooms, are left unchanged.
		for (int i = 0; i < getCount(); i++) {
			Room room = items
					.get(i);
			if (room != null
					&& subscribeMap.containsKey(room.getUserid())) {
				boolean selSelect = subscribeMap.get(room
						.getUserid());
				room.setHasSubscribe(selSelect);
			}
		}
	}

	/**
	 * 移除单个艺人的订阅状态
	 */
	public void removeSubscribe(int userId) {
		// Once an entry is removed, the next refreshData in edit mode fills it again from the
		// room's flag.
		if (subscribeMap != null) {
			subscribeMap.remove(userId);
		}
	}

	public DataType getDataType() {
		return dataType;
	}

	/**
	 * Does not notify or rescan; refreshData must follow before the section indices match the new
	 * mode.
	 */
	public void setDataType(DataType dataType) {
		this.dataType = dataType;
	}

	/**
	 * Redraws rows but leaves subscribeMap and the indices as they are, so toggles made in edit
	 * mode stay in the map after leaving it until refreshData or resetSubscribes runs.
	 */
	public void setEditMode(MyFollowerFragment.EditMode editMode) {
		this.editMode = editMode;
		super.notifyDataSetChanged();
	}
}
