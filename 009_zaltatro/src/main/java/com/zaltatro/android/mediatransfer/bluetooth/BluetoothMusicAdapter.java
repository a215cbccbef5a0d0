/*
 * Backs the Bluetooth send list, where each row shows a song's display name, format and detail
 * text beside a checkbox whose state comes from the shared AppConfig selection. Item ids are music
 * ids, which ListView passes to the activity's item-click listener, and the two bulk methods
 * return aligned position and id arrays for selecting every row at once. The constructor also
 * records in firstMatchIndex the first song MusicServiceHelper reports as matched, but only
 * outside online mode.
 */
package com.zaltatro.android.mediatransfer.bluetooth;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.app.config.AppConfig;
import com.zaltatro.common.widget.BaseListAdapter;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.framework.service.helper.MusicServiceHelper;

import java.util.ArrayList;

/**
 * BT外传 列表界面
 */
public class BluetoothMusicAdapter extends BaseListAdapter<LocalMusic> {

	private Context context;
	public LayoutInflater inflater;
	private final String labelFirst;
	private final String labelSecond;
	private final String labelThird;

	private View.OnClickListener selectListener;
	/**
	 * Stays 0 when no song matches, the list is empty or online mode is on.
	 */
	private int firstMatchIndex;

	static class ViewHolder {
		ImageView icon;
		TextView title;
		TextView artist;
		CheckBox checkBox;
		TextView info;
	}

	public BluetoothMusicAdapter(Context mContext, ArrayList<LocalMusic> mAudios,
			View.OnClickListener mSelectClickListener) {
		super(mAudios);
		this.context = mContext;
		labelFirst = this.context.getString(R.string.music_from_digits);
		labelSecond = this.context.getString(R.string.music_from_artist);
		labelThird = this.context.getString(R.string.music_from_album);
		this.selectListener = mSelectClickListener;
		if (mAudios != null && mAudios.size() > 0
				&& !MusicServiceHelper.isOnlineMode()) {
			int size = mAudios.size();
			for (int i = 0; i < size; i++) {
				// The loop stops at the first match; e.g. if only items 2 and 5 match,
				// firstMatchIndex becomes 2.
				if (MusicServiceHelper.isMatched((KGMusic) mAudios.get(i))) {
					firstMatchIndex = i;
					break;
				}
			}
		} else {
			firstMatchIndex = 0;
		}
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public long getItemId(int position) {
		return ((LocalMusic) getItem(position)).getMusicId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listview_item_2, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView
					.findViewById(R.id.checkbox_frame);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.artist = (TextView) convertView.findViewById(R.id.artist);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
			holder.info = (TextView) convertView.findViewById(R.id.txt_info);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		LocalMusic audio = (LocalMusic) getItem(position);
		holder.artist.setText(audio.getDisplayName());

		// The checked state is re-read from AppConfig by position on every bind, so a recycled row
		// never keeps another song's check; the position tag lets the activity's onClick map the
		// click back to its row.
		holder.checkBox.setChecked(AppConfig.isSelected(position));
		holder.checkBox.setTag(Integer.valueOf(position));
		holder.checkBox.setOnClickListener(selectListener);

		holder.title.setText(audio.getFileInfo().getFormat());
		if ("m4a".equalsIgnoreCase(audio.getFileInfo().getFormat())) {
			holder.info.setText(audio.getFileInfo().getDetailText());
		} else {
			holder.info.setText(audio.getFileInfo().getDetailText());
		}

		// The text color is reapplied on each bind so rows follow the current skin.
		holder.artist.setTextColor(SkinManager.getPrimaryTextColor());
		holder.icon.setVisibility(View.VISIBLE);

		holder.icon.setVisibility(View.GONE);
		return convertView;
	}

	/**
	 * 全选
	 */
	public long[] getAllIds() {
		// Index i holds the id of item i, in step with getAllPositions, so AppConfig.addSelections
		// receives aligned pairs; e.g. ids 7, 9 and 12 give {7, 9, 12} against positions {0, 1,
		// 2}.
		long[] selectlist = new long[getDataList().size()];
		for (int i = 0; i < getDataList().size(); i++) {
			selectlist[i] = ((LocalMusic) getDataList().get(i)).getMusicId();
		}
		return selectlist;
	}

	/**
	 * 全选得到所有的position
	 */
	public int[] getAllPositions() {
		// Holds 0 to size minus 1; an empty list gives an empty array.
		int[] selectlist = new int[getDataList().size()];
		for (int i = 0; i < getDataList().size(); i++) {
			selectlist[i] = i;
		}
		return selectlist;
	}

}
