/*
 * Lists preset songs from RoomTextInfo entries. Each row shows a display name, a request count and
 * a hot or original mark, plus song and MV buttons. setItems has to be called before the list is
 * shown, because items starts null and getCount and getEntry read it directly. setClickListener
 * supplies the one listener that both buttons share, and each button's tag holds its row position
 * so that listener can tell rows apart.
 */
package com.zaltatro.fanxing.liveroom.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.liveroom.entity.RoomTextInfo;
import com.zaltatro.fanxing.util.ViewUtil;

import java.util.List;

/**
 * 预定歌曲列表适配器
 * 
 */
public class SongPresetAdapter extends BaseAdapter {
	/** 歌曲列表 */
	private List<RoomTextInfo> items = null;

	private Context context;

	public SongPresetAdapter() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public Object getItem(int position) {
		return getEntry(position);
	}

	/**
	 * 更新context
	 * 
	 * @param context
	 */
	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * 设置歌曲列表
	 * 
	 * @param items
	 */
	public void setItems(List<RoomTextInfo> items) {
		this.items = items;
	}

	public int getCount() {
		return this.items.size();
	}

	public RoomTextInfo getEntry(int position) {
		return this.items.get(position);
	}

	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fx_song_preset_item_layout, parent, false);
		}

		TextView songName = (TextView) ViewUtil.findView(convertView, R.id.fx_song_preset_item_songname);
		TextView songBtn = (TextView) ViewUtil.findView(convertView, R.id.fx_song_preset_item_btn);
		TextView mvBtn = (TextView) ViewUtil.findView(convertView, R.id.fx_mv_preset_item_btn);
		TextView songTimes = (TextView) ViewUtil.findView(convertView, R.id.fx_song_preset_item_song_times);

		RoomTextInfo data = getEntry(position);
		// With a null entry, a reused view keeps what it last showed.
		if (data != null) {
			String name = "";
			if (!TextUtils.isEmpty(data.iconUrl)) {
				// Example: iconUrl "A" and name "B" give "A-B".
				name = data.iconUrl + "-" + data.name;
			} else {
				// When iconUrl is empty or null only the name is shown.
				name = data.name;
			}

			if (name.startsWith(" ")) {
				// Only one leading space is removed: " x" becomes "x", while two leading spaces
				// leave one.
				name = name.replaceFirst(" ", "");
			}

			songName.setText(name);

			int times = data.x;
			// Negative counts display as 0.
			times = times < 0 ? 0 : times;
			songTimes.setVisibility(View.VISIBLE);
			songTimes.setText("已点" + times + "次");

			// 热门标记优先于原唱标记
			if (data.y == 1) {
				songName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.fx_song_hot, 0);
			} else if (data.count == 1) {
				songName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.fx_song_ori, 0);
			} else {
				songName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}

			// The listener is set on every bind, so a later setClickListener reaches a row only
			// when that row is bound again.
			songBtn.setOnClickListener(clickListener);
			mvBtn.setOnClickListener(clickListener);

			songBtn.setTag(position);
			mvBtn.setTag(position);
		}

		return convertView;
	}

	private View.OnClickListener clickListener;

	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}
}
