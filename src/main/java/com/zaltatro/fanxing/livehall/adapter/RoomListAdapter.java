/*
 * Binds live rooms into two-column rows, each showing a cover image, nickname, tag icon, city
 * label, viewer count or last-live time, and song name. getView inflates a row once and caches its
 * children in a ViewHolder kept as the row's tag. On each bind it resets the offline look, sizes
 * the cover from the half-screen column width, and fills the fields from the Room. A per-position
 * checked map mirrors each room's subscription flag in multiple-choice mode; notifyDataSetChanged
 * refreshes that map and toggleChecked flips single entries.
 */
package com.zaltatro.fanxing.livehall.adapter;

import android.annotation.SuppressLint;
import com.zaltatro.common.skinpro.widget.SkinCommonImageView;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.livehall.bean.Room;
import com.zaltatro.fanxing.util.DateUtils;
import com.zaltatro.fanxing.util.FxSkinDrawableTextView;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.ImageUrlUtil;
import com.zaltatro.fanxing.util.LocationHelper;
import com.zaltatro.fanxing.util.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoomListAdapter extends BaseAdapter {
	private static final String LOG_TAG = RoomListAdapter.class.getSimpleName();
	private Context context = null;
	private List<Room> rooms;
	private LayoutInflater inflater;
	private ClickMode clickMode = ClickMode.SINGLE_CLICK;
	/**
	 * Device city code, read once in the constructor; only rooms whose city id equals it show a
	 * city label.
	 */
	String cityCode = "";
	private boolean showCompany = false;
	@SuppressLint("UseSparseArrays")
	private Map<Integer, Boolean> checkedStates = new HashMap<Integer, Boolean>();
	private int itemTopPadding = 0;
	int itemWidth = 0;
	private int pagePadding = 0, itemPadding = 0, topPadding = 0;

	public RoomListAdapter(Context context, List<Room> rooms) {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		this.context = context;
		this.rooms = rooms;
		inflater = LayoutInflater.from(this.context);
		itemTopPadding = this.context.getResources().getDimensionPixelSize(R.dimen.fx_livehall_item_top_padding_size);
		cityCode = LocationHelper.getInstance(this.context).getCityCode();
		pagePadding = this.context.getResources().getDimensionPixelSize(R.dimen.fx_livehall_item_page_pading);
		itemPadding = this.context.getResources().getDimensionPixelSize(R.dimen.fx_livehall_item_pading);
		topPadding = this.context.getResources().getDimensionPixelSize(R.dimen.fx_livehall_item_top_pading);
		// Half the screen width, the column width of the two-column layout; adjustItemPadding
		// subtracts the paddings from it to size the cover.
		itemWidth = this.context.getResources().getDisplayMetrics().widthPixels / 2;
	}

	/**
	 * Caches a row's child views and is stored as the row's tag, so recycled rows skip the
	 * findViewById lookups.
	 */
	final class ViewHolder {
		public View rootView = null;

		public NetworkImageView coverImage = null;
		public ImageViewCompat extraImage = null, placeholderImage = null,
				offlineMask = null;
		public ImageViewCompat typeIcon = null;
		public FxSkinDrawableTextView onlineNum = null;
		public TextView nickname = null, songName = null, companyName = null;
		public RelativeLayout songLayout = null;
		public TextView cityName = null;
		public SkinCommonImageView focusIcon;

		ViewHolder() {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Room item = getRoom(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.fx_newlivehall_item, parent, false);
			holder.coverImage = (NetworkImageView) convertView
					.findViewById(R.id.livehall_item_image);
			holder.typeIcon = (ImageViewCompat) convertView
					.findViewById(R.id.livehall_item_tv);
			holder.onlineNum = (FxSkinDrawableTextView) convertView
					.findViewById(R.id.livehall_item_online_num);
			holder.nickname = (TextView) convertView
					.findViewById(R.id.livehall_item_nickname);
			holder.songName = (TextView) convertView
					.findViewById(R.id.livehall_item_song);
			holder.companyName = (TextView) convertView
					.findViewById(R.id.liveHall_item_compeny);
			holder.offlineMask = (ImageViewCompat) convertView
					.findViewById(R.id.offlive_black);
			holder.songLayout = (RelativeLayout) convertView
					.findViewById(R.id.fx_livehall_song_layout);
			holder.cityName = (TextView) convertView.findViewById(R.id.livehall_item_city);
			holder.focusIcon = (SkinCommonImageView) convertView.findViewById(R.id.fx_focus_icon_views);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		if (holder != null) {
			// A recycled row may carry the offline look of another room, so the mask is hidden and
			// the song area shown before binding; an offline room turns them back below.
			holder.offlineMask.setVisibility(View.GONE);
			holder.songLayout.setVisibility(View.VISIBLE);
			adjustItemPadding(position, convertView);
			if (item != null) {
				holder.coverImage
						.setDefaultImageResId(R.drawable.fx_livehall_item_default_bg);
				// The image path is formatted, then expanded to a full URL for loading. The
				// default background shows until the image arrives.
				String imgUrlWithSize = ImageUrlUtil.formatUrl(item.getImgPath());
				holder.coverImage.setImageUrl(ImageUrlUtil.getFullUrl(imgUrlWithSize),
						ImageLoadController.getImageLoader());
				holder.nickname.setText(item.getNickName());
				Logger.log(LOG_TAG, "item.getCityId():" + item.getCityId() + ";item.getStatus:" + item.getStatus() + ";cityCode:"
						+ cityCode + ";item.getIsOriginal()" + item.getIsOriginal());
				// Hands the room's original flag, the device city code, the room's city id and its
				// status to LiveHallItemHelper together with the type icon view.
				LiveHallItemHelper.showRoomTag(context , item.getIsOriginal(), cityCode, String.valueOf(item.getCityId()),
						holder.typeIcon, item.getStatus());
				// The city label shows only when both codes are present and the room's city id
				// equals the device city code; in every other case it is hidden.
				if (TextUtils.isEmpty(String.valueOf(item.getCityId())) || TextUtils.isEmpty(cityCode))
					holder.cityName.setVisibility(View.GONE);
				else if (cityCode.equals(String.valueOf(item.getCityId()))) {
					if (!TextUtils.isEmpty(item.getCityName())) {
						// A trailing 市 is dropped: a name ending in 市 loses that last character,
						// and a 市 elsewhere in the name is kept.
						holder.cityName.setText(item.getCityName().endsWith("市") ?
								item.getCityName().substring(0, item.getCityName().lastIndexOf("市")) : item.getCityName());
						holder.cityName.setVisibility(View.VISIBLE);
					} else
						holder.cityName.setVisibility(View.GONE);
				} else
					holder.cityName.setVisibility(View.GONE);
				//判断是否有公司信息
				holder.companyName.setVisibility(showCompany ? View.VISIBLE : View.GONE);
				// The company name shows only while showCompany is set; otherwise the view is
				// hidden.
				if (showCompany) {
					holder.companyName.setVisibility(View.VISIBLE);
					holder.companyName.setText(item.getCompany());
				} else
					holder.companyName.setVisibility(View.GONE);
				bindOnlineInfo(holder, item);
				bindSongName(holder, item);
				// Any status other than 1 counts as offline: the mask covers the cover image and
				// the song area is hidden.
				if (item.getStatus() != 1) {
					holder.offlineMask.setVisibility(View.VISIBLE);
					holder.songLayout.setVisibility(View.GONE);
				}
			}
		}
		return convertView;
	}
	/**
	 * Even positions (0, 2, …) form the left column, with page padding outside and item padding
	 * inside; odd positions mirror this. The top padding is kept and the bottom padding is set to
	 * 0.
	 */
	private void adjustItemPadding(int position, View parentView) {
		int width = itemWidth;
		if ((position + 1) % 2 == 0)
			parentView.setPadding(itemPadding, parentView.getPaddingTop(), pagePadding, 0);
		else
			parentView.setPadding(pagePadding, parentView.getPaddingTop(), itemPadding, 0);

		width = itemWidth - pagePadding - itemPadding;
		NetworkImageView coverImage= (NetworkImageView) parentView.findViewById(R.id.livehall_item_image);
		ImageViewCompat placeHolderimage = (ImageViewCompat) parentView.findViewById(R.id.offlive_black);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)coverImage.getLayoutParams();
		// Gives a 16:10 cover, with integer division applied before multiplying. For example,
		// width 510 gives 510 / 16 = 31, and 31 * 10 = 310.
		int height = width / 16 * 10;
		lp.height = height;
		Logger.log(LOG_TAG, "handleEdgePadding->图片16:10计算->width:" + width + ";height:" + height);
		coverImage.setLayoutParams(lp);
		// The offline mask gets the same layout params, so it covers exactly the area of the
		// cover.
		placeHolderimage.setLayoutParams(lp);
	}

	/**
	 * Status 1 shows the viewer count and focus icon. Otherwise, a nonzero last-online time shows
	 * a relative time plus 开播 with the icon hidden. Failing both, it shows 0 with the icon
	 * visible.
	 */
	private void bindOnlineInfo(ViewHolder holder, Room item) {
		//设置观众人数或者离线时间
		holder.onlineNum.setVisibility(View.VISIBLE);
		long lastOnlineTime = item.getLastOnlineTime();
		if (item.getStatus() == 1) {
			holder.focusIcon.setVisibility(View.VISIBLE);
			holder.onlineNum.setText(String.valueOf(item.getViewerNum()));
		} else if (lastOnlineTime != 0) {
			holder.focusIcon.setVisibility(View.GONE);
			// lastOnlineTime is in seconds, so it is scaled by 1000 and subtracted from the
			// current milliseconds, giving the elapsed time passed to DateUtils.getRelativeTime.
			holder.onlineNum.setText(DateUtils.getRelativeTime(System
					.currentTimeMillis()
					- item.getLastOnlineTime() * 1000) + "开播");
		} else {
			holder.focusIcon.setVisibility(View.VISIBLE);
			holder.onlineNum.setText(String.valueOf(0));
		}

	}

	private void bindSongName(ViewHolder holder, Room item) {
		//判断歌曲名称
		if (TextUtils.isEmpty(item.getSongName())) {
			holder.songName.setVisibility(View.GONE);
		} else {
			holder.songName.setVisibility(View.VISIBLE);
			// Shows only the text after the first hyphen: Artist-Title shows Title, and A-B-C
			// shows B-C.
			if (item.getSongName().contains("-"))
				holder.songName.setText(item.getSongName().substring(item.getSongName().indexOf("-") + 1));
			else
				holder.songName.setText(item.getSongName());
		}
	}

	public static enum ClickMode {
		CHOICE_MULTIPLE, SINGLE_CLICK;
	}

	public ClickMode getClickMode() {
		return clickMode;
	}

	/**
	 * An entry must already exist for the position: a missing one fails when unboxed, and entries
	 * are created only by notifyDataSetChanged in multiple-choice mode. super.notifyDataSetChanged
	 * is called so the flipped value is not reset from the subscription flags.
	 */
	public void toggleChecked(int position) {
		boolean isChecked = !checkedStates.get(position);
		checkedStates.put(position, isChecked);
		super.notifyDataSetChanged();
	}

	/**
	 * In multiple-choice mode, every position's checked state is first reset from its room's
	 * subscription flag, discarding earlier toggles, and then the redraw is requested.
	 */
	@Override
	public void notifyDataSetChanged() {
		if (clickMode == ClickMode.CHOICE_MULTIPLE) {
			for (int i = 0; i < rooms.size(); i++) {
				Room item = rooms.get(i);
				checkedStates.put(i, item.getHasSubscribe());
			}
		}
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return rooms.size();
	}

	@Override
	public Object getItem(int position) {
		return getRoom(position);
	}

	public Room getRoom(int position) {
		return rooms.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

}
