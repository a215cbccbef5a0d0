/*
 * Shows a checklist of folders that the user can exclude from scanning, and saves the checked
 * ones. onCreate builds one list from three sources: the folders from FolderDao, the saved filter
 * paths from DeviceUtils, and the folder paths in LocalMusicCache.folderSongs. It sorts that list
 * case-insensitively and pre-checks the saved filter paths. Checkbox clicks update the adapter's
 * selection through checkClickListener, and tapping a row clicks that row's checkbox. The save
 * button hands the selection to DeviceUtils and ScanManager and then finishes.
 */
package com.zaltatro.android.scan.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.zaltatro.android.R;
import com.zaltatro.android.app.swipeback.KGSwipeBackActivity;
import com.zaltatro.android.common.delegate.ListDelegate;
import com.zaltatro.android.common.delegate.TitleBackListener;
import com.zaltatro.android.common.entity.FolderInfo;
import com.zaltatro.android.common.entity.FolderInfo2;
import com.zaltatro.android.common.utils.DeviceUtils;
import com.zaltatro.android.mymusic.LocalMusicCache;
import com.zaltatro.android.scan.adapter.PathAdapter;
import com.zaltatro.framework.database.dao.FolderDao;
import com.zaltatro.framework.scan.ScanManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

public class ScanFilterFolderFragment extends KGSwipeBackActivity {

	private PathAdapter folderAdapter;

	/**
	 * Casts the checkbox's tag to the path String. CompoundButton toggles before it calls its
	 * click listener, so isChecked() already holds the new state and decides whether the path is
	 * added or removed.
	 */
	private View.OnClickListener checkClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v instanceof CheckBox) {
				CheckBox cb = (CheckBox) v;
				String path = (String) cb.getTag();

				if (cb.isChecked()) {
					folderAdapter.addSelected(path);
				} else {
					folderAdapter.removeSelected(path);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scan_filter_folder);

		setupDelegates();
		initDelegates();

		getTitleDelegate().setBackVisible(false);

		ArrayList<String> paths = loadFolderPaths();
		HashSet<String> filterPaths = DeviceUtils.getFilterPaths(this);
		// Each merge removes every existing occurrence of the incoming paths and then appends
		// them, so a path found in both sources appears once; e.g. [/a, /b] merged with {/b, /c}
		// gives [/a] and then [/a, /b, /c] in set order.
		paths.removeAll(filterPaths);
		paths.addAll(filterPaths);
		
		HashSet<String> localMusicPath = loadLocalMusicPaths();
		paths.removeAll(localMusicPath);
		paths.addAll(localMusicPath);
		
		// Compares lowercased copies, so "/Music" sorts next to "/movies" rather than before all
		// lowercase names; Collections.sort is stable, so names equal except for case keep their
		// merge order.
		Collections.sort(paths, new Comparator<String>() {
			@Override
			public int compare(String lhs, String rhs) {
				return lhs.toLowerCase().compareTo(rhs.toLowerCase());
			}
		});
		
		folderAdapter = new PathAdapter(this, paths, checkClickListener);
		folderAdapter.setCheckBoxResource(R.drawable.scan_checkbox_drawable);
		// Every saved filter path was appended to paths above, so each one pre-checked here has a
		// matching row.
		for (String path : filterPaths) {
			folderAdapter.addSelected(path);
		}
		

		getTitleDelegate().setTitle(R.string.scan_filter_folders_title);
		getTitleDelegate().setMenuEnabled(false);
		
		getListDelegate().setAdapter(folderAdapter);
		
		findViewById(R.id.scan_filter_folder_save).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				saveFilterPaths();
				finish();
			}
		});
	}

	public void setupDelegates() {
		enableTitleDelegate(titleMenuCallback);
		enableListDelegate(listCallback);
	}

	private ArrayList<String> loadFolderPaths() {
		// One path per FolderInfo, in the order the query returns them.
		ArrayList<FolderInfo> fodlers = FolderDao.queryAllFolders(this);
		ArrayList<String> paths = new ArrayList<String>(fodlers.size());
		
		for (FolderInfo folder : fodlers) {
			paths.add(folder.getPath());
		}
		
		return paths;
	}
	
	private void saveFilterPaths() {
		// The same selected list is persisted through DeviceUtils and also set on the ScanManager
		// singleton.
		ArrayList<String> willFilterPaths = folderAdapter.getSelectedPathList();
		DeviceUtils.saveFilterPaths(willFilterPaths);
		ScanManager.getInstance().setFilterPaths(willFilterPaths);
	}
	
	TitleBackListener.TitleCallback titleMenuCallback = new TitleBackListener.TitleCallback() {
		
		@Override
		public void onTitleClick(View v) {

		}
		
		@Override
		public void onMenuItemClick(MenuItem item) {

		}
		
		@Override
		public void onCreateMenu(Menu menu) {

		}
	};
	
	ListDelegate.ListCallback listCallback = new ListDelegate.ListCallback() {

		@Override
		public void onLoadFinished(int loadedTask) {
		}

		@Override
		public void onListItemClick(ListView l, View v, int position, long id) {
			// Forwards a row tap to the row's checkbox, so the selection changes only through
			// checkClickListener.
			v.findViewById(R.id.folder_ico_cbox).performClick();
		}

		@Override
		public void onItemMenuClick(MenuItem item, int pos, View v) {
		}

		@Override
		public boolean onItemLongClick(int pos) {
			return false;
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the menu key so no options menu opens on this screen.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	/**
	 * Any exception while reading the shared cache is swallowed, and the paths collected so far
	 * are returned; a null cache gives an empty set.
	 */
	public HashSet<String> loadLocalMusicPaths() {
		HashSet<String> localFolders = new HashSet<String>(0);
		try {
			if (LocalMusicCache.folderSongs != null) {
				for (FolderInfo2 folder : LocalMusicCache.folderSongs) {
					localFolders.add(folder.getPath());
				}
	        }
		}catch(Exception e){}
		return localFolders;
	}

}
