/*
 * Feeds a list of live rooms to an AdapterView, binding each row's cover image, nickname,
 * live-status marker, viewer count, song title and a notice marker. In SINGLE_CLICK mode the
 * marker follows each room's subscription flag. In CHOICE_MULTIPLE mode it follows checkedStates,
 * a map keyed by position that the overridden notifyDataSetChanged refills from the rooms'
 * subscription flags. toggleSelection and clearSelection call the superclass notify so their edits
 * are not refilled away, and applySelectionToItems writes the map back onto the rooms. The image
 * loader is created on the first bind, and onPause, onResume and onDestroy forward to it only
 * after that.
 */
package com.zaltatro.fanxing.livehall.adapter;

import com.zaltatro.common.volley.toolbox.ImageLoader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.livehall.bean.LiveRoomInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 直播列表适配器
 */
public class LiveHallAdapter extends BaseAdapter {

	private static final String TAG = LiveHallAdapter.class.getSimpleName();

	public enum ViewMode {
		CHOICE_MULTIPLE, SINGLE_CLICK
	}

	private Context context = null;

	private LayoutInflater inflater;

	private List<LiveRoomInfo> dataList;// 直播间集合

	private ViewMode mode = ViewMode.SINGLE_CLICK;

	/**
	 * Keys are positions in dataList, so an entry refers to whichever room sits at that index;
	 * bindNoticeState treats a missing key as unchecked.
	 */
	@SuppressLint("UseSparseArrays")
	private Map<Integer, Boolean> checkedStates = new HashMap<Integer, Boolean>();

	private com.zaltatro.common.volley.toolbox.ImageLoader imageLoader;

	@Override
	public Object getItem(int position) {
		return getRoom(position);
	}

	public LiveHallAdapter(Context context, List<LiveRoomInfo> liveHallDataList) {
		this.context = context;
		this.dataList = liveHallDataList;
		inflater = LayoutInflater.from(this.context);
	}

	/**
	 * Replaces the list without notifying and without touching checkedStates, so a notify call is
	 * needed to redraw.
	 */
	public void setDataList(List<LiveRoomInfo> liveHallDataList) {
		this.dataList = liveHallDataList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder mHolder;
		// Inflating with the parent but attachToRoot false keeps the parent's layout params; the
		// holder on the tag lets recycled rows skip the findViewById lookups.
		if (convertView == null) {
			mHolder = new ItemHolder();
			convertView = inflater.inflate(R.layout.fx_livehall_item, parent, false);
			mHolder.coverImage = (NetworkImageView) convertView.findViewById(R.id.livehall_item_image);
			mHolder.noticeImage = ((ImageView) convertView.findViewById(R.id.livehall_item_notice));
			mHolder.noticeIcon = ((ImageView) convertView.findViewById(R.id.livehall_item_notice_icon));
			mHolder.noticeCover = convertView.findViewById(R.id.livehall_item_notice_cover);
			mHolder.tvImage = (ImageView) convertView.findViewById(R.id.livehall_item_tv);
			mHolder.onlineNum = ((TextView) convertView.findViewById(R.id.livehall_item_online_num));
			mHolder.nickname = ((TextView) convertView.findViewById(R.id.livehall_item_nickname));
			mHolder.songTitle = ((TextView) convertView.findViewById(R.id.livehall_item_song));
			convertView.setTag(mHolder);
		} else {
			mHolder = (ItemHolder) convertView.getTag();
		}
		// Padding is set again on every bind because a recycled view still carries the padding of
		// the position it last showed.
		applyTopPadding(position, convertView);
		LiveRoomInfo item = getRoom(position);
		// Both mode branches set the marker visibilities, so a recycled row never keeps the marker
		// of the other mode.
		bindNoticeState(position, mHolder, item);
		if (item != null) {
			mHolder.coverImage.setDefaultImageResId(R.drawable.fx_livehall_item_default_bg);
			mHolder.coverImage.a(item.getImgPath(), getImageLoader());
			mHolder.nickname.setText(item.getNickName());
			// Status 1 shows the TV marker; any other value hides it.
			mHolder.tvImage.setVisibility(item.getStatus() == 1 ? View.VISIBLE : View.GONE);
			bindViewerCount(mHolder, item);
			bindSongTitle(mHolder, item);
		}
		return convertView;
	}

	private void applyTopPadding(int position, View convertView) {
		// Every third position (2, 5, 8, ...) gets a right padding of
		// fx_livehall_item_top_padding_size, and the rest are reset to 0.
		if (position % 3 == 2) {
			convertView.setPadding(convertView.getPaddingLeft(), convertView.getPaddingTop(), context.getResources().getDimensionPixelSize(R.dimen.fx_livehall_item_top_padding_size),
					convertView.getPaddingBottom());
		} else {
			convertView.setPadding(convertView.getPaddingLeft(), convertView.getPaddingTop(), 0, convertView.getPaddingBottom());
		}
		int topPadding = 0;
		// Only positions 0 to 2 get top padding; for example, position 4 gets 0.
		if (position < 3) {
			topPadding = context.getResources().getDimensionPixelSize(R.dimen.fx_livehall_item_top_padding_size);
		}
		convertView.setPadding(convertView.getPaddingLeft(), topPadding, convertView.getPaddingRight(), convertView.getPaddingBottom());
	}

	private void bindViewerCount(ItemHolder mHolder, LiveRoomInfo item) {
		// A count of 0 hides the label instead of showing "0人".
		if (item.getViewerNum() == 0) {
			mHolder.onlineNum.setVisibility(View.GONE);
		} else {
			mHolder.onlineNum.setVisibility(View.VISIBLE);
			mHolder.onlineNum.setText(String.valueOf(item.getViewerNum()) + "人");
		}
	}

	private void bindSongTitle(ItemHolder mHolder, LiveRoomInfo item) {
		if (TextUtils.isEmpty(item.getSongName())) {
			mHolder.songTitle.setVisibility(View.GONE);
		} else {
			mHolder.songTitle.setVisibility(View.VISIBLE);
			// Keeps only the text after the first hyphen, so "A-B-C" becomes "B-C"; a name ending
			// in a hyphen gives an empty title while the view stays visible.
			if (item.getSongName().contains("-")) {
				mHolder.songTitle.setText(item.getSongName().substring(item.getSongName().indexOf("-") + 1));
			} else {
				mHolder.songTitle.setText(item.getSongName());
			}
		}
	}

	private void bindNoticeState(int position, ItemHolder mHolder, LiveRoomInfo item) {
		if (mode == ViewMode.SINGLE_CLICK) {
			mHolder.noticeCover.setVisibility(View.GONE);
			mHolder.noticeIcon.setVisibility(item.getHasSubscribe() ? View.VISIBLE : View.GONE);
		} else if (mode == ViewMode.CHOICE_MULTIPLE) {
			boolean isSetNotice = false;
			mHolder.noticeIcon.setVisibility(View.GONE);
			if (checkedStates.containsKey(position)) {
				isSetNotice = checkedStates.get(position);
			}
			if (mHolder.noticeCover.getVisibility() == View.GONE) {
				mHolder.noticeCover.setVisibility(View.VISIBLE);
			}
			if (isSetNotice) {
				// The selected drawable is tinted with the current skin color filter each time it
				// is fetched.
				Drawable drawable = mHolder.noticeImage.getResources().getDrawable(R.drawable.fx_livehall_item_notice_selected);
				if (drawable != null)
					drawable.setColorFilter(SkinManager.getSkinColorFilter());
				mHolder.noticeImage.setImageDrawable(drawable);
				mHolder.noticeImage.setBackgroundResource(R.drawable.fx_livehall_item_notice_bg);
			} else {
				mHolder.noticeImage.setImageDrawable(null);
				mHolder.noticeImage.setBackgroundResource(R.drawable.fx_livehall_item_notice_selecte);
			}
		}
	}

	final class ItemHolder {
		NetworkImageView coverImage = null;
		ImageView noticeImage = null;
		ImageView noticeIcon = null;
		View tvImage = null;
		View noticeCover = null;
		TextView onlineNum = null;
		TextView nickname = null;
		TextView songTitle = null;
	}

	/**
	 * Goes through the overridden notifyDataSetChanged, so switching into CHOICE_MULTIPLE refills
	 * every checked state from the rooms' subscription flags and drops earlier toggles.
	 */
	public void setMode(ViewMode mode) {
		this.mode = mode;
		notifyDataSetChanged();
	}

	public ViewMode getMode() {
		return mode;
	}

	/**
	 * Calls the superclass notify so the refilling override does not undo the toggle; the position
	 * must already have an entry, because the stored Boolean is unboxed.
	 */
	public void toggleSelection(int position) {
		boolean value = checkedStates.get(position);
		value = !value;
		checkedStates.put(position, value);
		super.notifyDataSetChanged();
	}

	/**
	 * Sets every true entry to false and keeps all keys; put on an existing key does not change
	 * the map's structure, so the keySet iteration can continue.
	 */
	public void clearSelection() {
		for (Integer pos : checkedStates.keySet()) {
			boolean selSelect = checkedStates.get(pos);
			if (selSelect) {
				checkedStates.put(pos, !selSelect);
			}
		}
		super.notifyDataSetChanged();
	}

	/**
	 * Copies subscription flags into checkedStates by position without notifying, and leaves any
	 * entries past the current size in place.
	 */
	public void syncSelectionFromItems() {
		final int size = dataList.size();
		for (int i = 0; i < size; i++) {
			checkedStates.put(i, dataList.get(i).getHasSubscribe());
		}
	}

	/**
	 * Returns the adapter's own map, so a caller's changes alter what rows display.
	 */
	public Map<Integer, Boolean> getCheckedStates() {
		return checkedStates;
	}

	/**
	 * Created on first use; context must be a FragmentActivity, or the cast throws
	 * ClassCastException.
	 */
	private com.zaltatro.common.volley.toolbox.ImageLoader getImageLoader() {
		if (imageLoader == null) {
			imageLoader = new com.zaltatro.common.volley.toolbox.ImageLoader((FragmentActivity) context, "liveHall");
			imageLoader.c(R.drawable.fx_livehall_item_default_bg);
		}
		return imageLoader;
	}

	/**
	 * These lifecycle forwards do nothing until a row has been bound, since only getView creates
	 * the loader.
	 */
	public void onDestroy() {
		if (imageLoader != null) {
			imageLoader.d();
			imageLoader.c();
		}
	}

	public void onResume() {
		if (imageLoader != null) {
			imageLoader.c();
		}
	}

	public void onPause() {
		if (imageLoader != null) {
			imageLoader.b();
		}
	}

	@Override
	public void notifyDataSetChanged() {
		// Refills checkedStates from each room's subscription flag, so rooms flagged [true, false]
		// give {0=true, 1=false}; in SINGLE_CLICK the map is left as it is.
		if (mode == ViewMode.CHOICE_MULTIPLE) {
			checkedStates.clear();
			for (int i = 0; i < dataList.size(); i++) {
				LiveRoomInfo room = dataList.get(i);
				checkedStates.put(i, room.getHasSubscribe());
			}
		}
		super.notifyDataSetChanged();
	}

	/**
	 * Writes each checked state onto the room at its position through setInterviewRoom; a key at
	 * or past dataList.size() throws IndexOutOfBoundsException.
	 */
	public void applySelectionToItems() {
		for (Integer pos : checkedStates.keySet()) {
			boolean selSelect = checkedStates.get(pos);
			dataList.get(pos).setInterviewRoom(selSelect);
		}
	}

	/**
	 * Redraws without refilling checkedStates, unlike notifyDataSetChanged.
	 */
	public void refreshView() {
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	public LiveRoomInfo getRoom(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

}
