/*
 * Binds a list of SpecialFileInfo entries to rows that show a name, an extension, a size, a flag
 * and a checkbox. Check state is kept by row position in checkedPositions rather than on the
 * entries, and rows for entries in markedFiles get a visible flag and red text. Callers change
 * check state through checkPosition, uncheckPosition, checkAll and uncheckAll, each of which
 * triggers a redraw. Callers read the state back through the count, index and list getters.
 */
package com.zaltatro.android.scan.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.common.entity.SpecialFileInfo;
import com.zaltatro.common.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class FileListAdapter extends BaseAdapter {

	private Activity activity;
	private LayoutInflater inflater;
	private ArrayList<SpecialFileInfo> fileInfos;
	/**
	 * Row positions in the order they were checked, or ascending after checkAll; they are not
	 * adjusted if fileInfos changes.
	 */
	private ArrayList<Integer> checkedPositions;
	private List<SpecialFileInfo> markedFiles = new ArrayList<SpecialFileInfo>();

	public FileListAdapter(Activity context, ArrayList<SpecialFileInfo> specialFileInfo) {
		this.activity = context;
		this.inflater = this.activity.getLayoutInflater();
		this.fileInfos = specialFileInfo;
		this.checkedPositions = new ArrayList<Integer>();
	}

	@Override
	public int getCount() {
		return fileInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return fileInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder cache;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.scan_list_item_file, null);
			cache = new ViewHolder();
			cache.nameView = (TextView) convertView
					.findViewById(R.id.scan_list_item_file_title);
			cache.extView = (TextView) convertView
					.findViewById(R.id.scan_list_item_file_ext);
			cache.sizeView = (TextView) convertView
					.findViewById(R.id.scan_list_item_file_size);
			cache.flagView = (TextView) convertView
					.findViewById(R.id.scan_list_item_file_title_flag);
			cache.checkBox = (CheckBox) convertView
					.findViewById(R.id.scan_list_item_file_checkbox);
			convertView.setTag(cache);
		} else {
			cache = (ViewHolder) convertView.getTag();
		}
		// A null entry leaves the recycled view's contents as they were.
		SpecialFileInfo special_file = this.fileInfos.get(position);
		if (special_file != null) {
			// With no song name, the title comes from the file path; if that yields null the
			// title is cleared.
			if(TextUtils.isEmpty(special_file.getSongName())){
				String songname = NetworkUtils.getSongNameFromPath(special_file.getFilePath());
				if(songname != null){
					cache.nameView.setText(songname);
				}else{
					cache.nameView.setText("");
				}
			}else{
				cache.nameView.setText(special_file.getSongName());
			}
			
			String filename = NetworkUtils.getFileNameFromPath(special_file.getFilePath());
			if (filename != null) {
				
				// Takes the text after the last "."; e.g. "song.mp3" gives "mp3", and a name
				// without a dot gives lastIndexOf -1 and so the whole name.
				String extname = filename.substring(filename.lastIndexOf(".") + 1, filename.length());
				if(extname != null){
					cache.extView.setText(extname);
				}
			}
			
			// The checkbox is set on every bind because a recycled view still shows the check
			// state of the row it last displayed.
			if (this.checkedPositions.contains(position)) {
				cache.checkBox.setChecked(true);
			}else{
				cache.checkBox.setChecked(false);
			}

			// contains compares entries with SpecialFileInfo.equals. Both branches set the flag
			// and the text colour so a recycled row drops an earlier highlight.
			if(markedFiles.contains(special_file)){
				cache.flagView.setVisibility(View.VISIBLE);
				cache.nameView.
					setTextColor(activity.getResources().getColor(R.color.scan_colorred));
			}else{
				cache.flagView.setVisibility(View.GONE);
				cache.nameView.
					setTextColor(activity.getResources().getColor(R.color.black));
			}
			
			String fileSizeText = special_file.getFileSizeText();
			if(fileSizeText != null){
				cache.sizeView.setText(fileSizeText);
			}
		}
		return convertView;
	}

	static class ViewHolder {
		TextView nameView;
		TextView extView;
		TextView sizeView;
		TextView flagView;
		CheckBox checkBox;
	}

	/**
	 * Copies the given entries into the adapter's own list without calling notifyDataSetChanged,
	 * so the marks appear on the next refresh.
	 */
	public void setMarkedFiles(List<SpecialFileInfo> tempData) {
		this.markedFiles.clear();
		this.markedFiles.addAll(tempData);
	}
	
	/**
	 * Adds the position without checking for duplicates, so checking the same position twice
	 * leaves two entries; getCheckedCount counts both, and one uncheckPosition call removes only
	 * one.
	 */
	public void checkPosition(int position) {
		this.checkedPositions.add(position);
		notifyDataSetChanged();
	}

	public void uncheckPosition(int position) {
		// indexOf boxes the int and finds the entry's index. remove(int) then removes by that
		// index, which is why the value is not passed to remove directly.
		int index = this.checkedPositions.indexOf(position);
		if(index!=-1 && index<this.checkedPositions.size()){
			this.checkedPositions.remove(index);
			notifyDataSetChanged();
		}
	}

	public boolean isPositionChecked(int position) {
		return this.checkedPositions.contains(position);
	}

	public int getCheckedCount() {
		return this.checkedPositions.size();
	}

	/**
	 * The index points into checkedPositions, from 0 to getCheckedCount() - 1, and is not a row
	 * position; e.g. after checking rows 4 then 1, index 0 returns 4.
	 */
	public int getCheckedPosition(int index) {
		return this.checkedPositions.get(index);
	}

	/**
	 * Clearing first prevents duplicates, then every position from 0 to getCount() - 1 is added.
	 */
	public void checkAll() {
		this.checkedPositions.clear();
		for (int i = 0; i < getCount(); i++) {
			this.checkedPositions.add(i);
		}
		notifyDataSetChanged();
	}

	public void uncheckAll() {
		this.checkedPositions.clear();
		notifyDataSetChanged();
	}
	
	/**
	 * Returns the adapter's own list, so a caller's changes to it alter the check state without a
	 * redraw.
	 */
	public ArrayList<Integer> getCheckedPositions() {
		return this.checkedPositions;
	}
	
	public ArrayList<SpecialFileInfo> getFileInfos() {
		return fileInfos;
	}

}
