/*
 * Lets the user browse storage, pick folders or audio files, and then start ScanFragment with the
 * chosen paths. The first screen lists the visible entries of the external storage root. Tapping a
 * directory replaces the list with its visible children, clears the selection and pushes the
 * tapped position on positionStack; tapping a file toggles its checkbox. navigateUp, reached from
 * the path bar or the back key, pops that stack and lists the parent, or shows initialPaths once
 * the stack is empty. The select-all box and the item checkboxes keep each other in step, and the
 * finish button refuses to start while a scan is running or nothing is selected.
 */
package com.zaltatro.android.scan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.app.swipeback.KGSwipeBackActivity;
import com.zaltatro.android.common.delegate.ListDelegate;
import com.zaltatro.android.common.utils.DeviceUtils;
import com.zaltatro.android.scan.adapter.PathAdapter;
import com.zaltatro.framework.scan.ScanUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.common.settings.CommonSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Stack;

public class ScanSelectFoldersFragment extends KGSwipeBackActivity {

	private CheckBox selectAllBox;
	private File currentDir;
	private PathAdapter folderAdapter;
	/**
	 * Volume paths from DeviceUtils, shown whenever navigation returns to the top with an empty
	 * positionStack.
	 */
	private ArrayList<String> initialPaths;
	/**
	 * Holds one list position per level descended, each taken from the parent list, so its size is
	 * the current depth below the first screen.
	 */
	private Stack<Integer> positionStack = new Stack<Integer>();
	private View pathBar;
	private TextView pathText;
	
	/**
	 * Checking an item ticks select-all once the selection count reaches the item count.
	 * Unchecking an item only unticks select-all; because setChecked does not fire select-all's
	 * click listener, the other selected items stay selected.
	 */
	private View.OnClickListener itemCheckListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v instanceof CheckBox) {
				CheckBox cb = (CheckBox) v;
				String path = (String) cb.getTag();
				if (cb.isChecked()) {
					folderAdapter.addSelected(path);
					if (folderAdapter.getSelectedPathList() != null
							&& folderAdapter.getSelectedPathList().size() >= folderAdapter.getCount()) {
						selectAllBox.setChecked(true);
					}
				} else {
					folderAdapter.removeSelected(path);

					if (selectAllBox != null && selectAllBox.isChecked()) {
						selectAllBox.setChecked(false);
					}
				}
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scan_select_folders);

		setupDelegates();
		initDelegates();

		getTitleDelegate().setTitle(R.string.scan_select_folder_title);
		getTitleDelegate().setMenuEnabled(false);
		
		initialPaths = DeviceUtils.getAllVolumePaths(false);
		selectAllBox = (CheckBox) findViewById(R.id.scan_select_folder_selectall);
		// Fires for user taps and for every programmatic setChecked, including those made by the
		// item listener and by navigation; it calls saveSelection only when the box becomes
		// checked, and refreshes the list in both cases.
		selectAllBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					folderAdapter.saveSelection();
				}
				
				getListDelegate().updateAdapter(folderAdapter);
			}
		});
		
		// Runs only on a user tap, after the toggle. Clearing the selection here rather than in
		// onCheckedChanged keeps programmatic unchecks from wiping it.
		selectAllBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!selectAllBox.isChecked()){
					folderAdapter.clearSelected();
					getListDelegate().updateAdapter(folderAdapter);
				}
			}
		});
		
		((Button) findViewById(R.id.scan_select_folder_finish)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Blocks a new scan while ScanUtil reports one in progress.
				if (ScanUtil.getInstance(ScanSelectFoldersFragment.this.getApplicationContext()).isScanning()) {
					ScanSelectFoldersFragment.this.showToast(ScanSelectFoldersFragment.this.getString(R.string.scan_commom_failed_scanning));
					return;
				}
				
				ArrayList<String> paths = folderAdapter.getSelectedPathList();
				if(paths.size() <= 0){
					ScanSelectFoldersFragment.this.showToast(R.string.scan_select_folders_first);
					return;
				}
				
				// clear special file cache in service。
				PlaybackServiceUtil.clearSpecialFileList();
				
				Intent intent = new Intent(ScanSelectFoldersFragment.this, ScanFragment.class);
				intent.putExtra("use_filter", CommonSettings.getInstance().isFilterEnabled());
				intent.putExtra("type", 1);
				intent.putExtra("scan_paths", paths);
				startActivity(intent);
				// RESULT_OK reaches ScanSettingFragment, which started this screen with request
				// code 1 and finishes itself on that result.
				setResult(RESULT_OK);
				ScanSelectFoldersFragment.this.finish();
			}
		});
		
		currentDir = Environment.getExternalStorageDirectory();
		ArrayList<String> mPaths = new ArrayList<String>(0);
		// listFiles returns null when the directory cannot be listed, which leaves mPaths empty.
		File[] files = currentDir.listFiles();
		
		if (files != null) {
			for(File file : files) {
				if(!isVisibleFile(file)){
					continue;
				}
				
				mPaths.add(file.getAbsolutePath());
			}
		}
		
		Collections.sort(mPaths, new Comparator<String>() {
			@Override
			public int compare(String lhs, String rhs) {
				return lhs.toLowerCase().compareTo(rhs.toLowerCase());
			}
		});
					
		folderAdapter = new PathAdapter(this, mPaths, itemCheckListener, true);
		folderAdapter.setCheckBoxResource(R.drawable.scan_checkbox_drawable);
		
		pathBar = findViewById(R.id.scan_select_folders_path_bar);
		pathBar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				navigateUp();
			}
		});
		
		pathText = (TextView) pathBar.findViewById(R.id.scan_select_folders_path);
		pathText.setText(currentDir.getAbsolutePath());
		
		getListDelegate().setAdapter(folderAdapter);
	}

	public void setupDelegates() {
		enableTitleDelegate(null);
		enableListDelegate(listCallback);
	}

	ListDelegate.ListCallback listCallback = new ListDelegate.ListCallback() {

		@Override
		public void onLoadFinished(int loadedTask) {
		}

		@Override
		public void onListItemClick(ListView l, View v, int position, long id) {
			// list positions include the header views
			position = position - getListDelegate().getListView().getHeaderViewsCount();
			String path = folderAdapter.getItem(position);
			// A path resolved as a directory is opened in place; any other path is treated as a
			// file row, and its checkbox is clicked.
			if (!TextUtils.isEmpty(path)) {
				File tempFile = new File(path);
				if(tempFile.isDirectory()) {
					currentDir = tempFile;
					File[] files = currentDir.listFiles();
					folderAdapter.clearItems();
					folderAdapter.clearSelected();
					folderAdapter.setShowSimpleName(true);
					selectAllBox.setChecked(false);
					pathText.setText(currentDir.getAbsolutePath());
					// Records the tapped entry's position in the parent list; navigateUp pops it
					// to scroll back to that entry.
					positionStack.push(position);
					
					// The empty view is shown when listing fails, the directory has no entries, or
					// none of its entries pass isVisibleFile.
					if (files != null && files.length > 0) {
						boolean show = false;
						for (File file : files) {
							if (!isVisibleFile(file)) {
								continue;
							}
							show = true;
							folderAdapter.appendPath(file.getAbsolutePath());
						}
						if (!show) {
							setEmptyVisible(true);
						}
					} else {
						setEmptyVisible(true);
					}
					
					Collections.sort(folderAdapter.getSelectedPaths(), new Comparator<String>() {
						@Override
						public int compare(String lhs, String rhs) {
							return lhs.toLowerCase().compareTo(rhs.toLowerCase());
						}
					});
					folderAdapter.notifyDataSetChanged();
				}else{
					v.findViewById(R.id.folder_ico_cbox).performClick();
				}
			}
		}

		@Override
		public void onItemMenuClick(MenuItem item, int pos, View v) {
		}

		@Override
		public boolean onItemLongClick(int pos) {
			return false;
		}
	};
	
	/**
	 * Pops one level. If levels remain after the pop, it lists currentDir's parent and scrolls to
	 * the popped position. If the stack is empty, either after the pop or already before it, the
	 * list is reset to initialPaths. E.g. descending at positions 3 then 5 pushes [3, 5]; the
	 * first call pops 5, lists the parent and scrolls to row 5; the next call pops 3 and shows
	 * initialPaths.
	 */
	private void navigateUp(){
		if(!positionStack.isEmpty()) {
			final int position = positionStack.pop();
			if(!positionStack.isEmpty()){
				File file = currentDir.getParentFile();
				if(file != null){
					currentDir = file;
					pathText.setText(currentDir.getAbsolutePath());
					File[] files = currentDir.listFiles();
					folderAdapter.clearItems();
					folderAdapter.clearSelected();
					folderAdapter.setShowSimpleName(true);
					selectAllBox.setChecked(false);
					setEmptyVisible(false);
					
					if (files != null) {
						for (File subFile : files) {
							if (!isVisibleFile(subFile)) {
								continue;
							}
							folderAdapter.appendPath(subFile.getAbsolutePath());
						}
					}
					
					Collections.sort(folderAdapter.getSelectedPaths(), new Comparator<String>() {
						@Override
						public int compare(String lhs, String rhs) {
							return lhs.toLowerCase().compareTo(rhs.toLowerCase());
						}
					});
					folderAdapter.notifyDataSetChanged();
					
					// Posting defers setSelection until the list has taken the new data. The
					// header count is added back because onListItemClick subtracted it before
					// pushing the position.
					getListDelegate().getListView().post(new Runnable() {
						
						@Override
						public void run() {
							getListDelegate().getListView().setSelection(position + getListDelegate().getListView().getHeaderViewsCount());
						}
					});
				}
			}
		}
		
		// Also runs when the stack was already empty, so tapping the path bar on the first screen
		// replaces the storage-root listing with initialPaths.
		if(positionStack.isEmpty()) {
			folderAdapter.clearItems();
			folderAdapter.clearSelected();
			folderAdapter.setShowSimpleName(false);
			selectAllBox.setChecked(false);
			setEmptyVisible(false);
			pathText.setText(Environment.getExternalStorageDirectory().getAbsolutePath());
			folderAdapter.setPaths(initialPaths);
			folderAdapter.notifyDataSetChanged();
		}
	}
	
	private void setEmptyVisible(boolean show) {
		if (show) {
			findViewById(R.id.scan_select_folders_empty).setVisibility(View.VISIBLE);
			findViewById(R.id.root_layout).setVisibility(View.GONE);
		} else {
			findViewById(R.id.scan_select_folders_empty).setVisibility(View.GONE);
			findViewById(R.id.root_layout).setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Directories whose names start with "." are hidden, and all other directories are shown. A
	 * file is shown only if its lowercased name ends with one of the listed audio extensions, e.g.
	 * "Song.MP3" passes. The dot rule applies only to directories, so ".x.mp3" is shown.
	 */
	private boolean isVisibleFile(File file) {
		String fileName = file.getName().toLowerCase();
		
		if ((file.isDirectory() && file.getName().startsWith("."))) {
			return false;
		}
		
		return (file.isDirectory()
				|| fileName.endsWith(".mp3")
				|| fileName.endsWith(".m4a")
				|| fileName.endsWith(".wma")
				|| fileName.endsWith(".ogg")
				|| fileName.endsWith(".aac")
				|| fileName.endsWith(".wav")
				|| fileName.endsWith(".ape")
				|| fileName.endsWith(".flac"));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes up one level while positionStack has entries; at the top level the key goes to
		// the superclass.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if (!positionStack.isEmpty()) {
				navigateUp();
				return true;
			}
		}else if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
