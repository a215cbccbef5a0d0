/*
 * Lets the user pick folders to exclude from music scanning. onCreate gathers candidate folders
 * from FolderDao, the saved filter set from FolderUtils and the folder paths in
 * SongListData.folderClassifications. It merges them without duplicates, sorts them and hands them
 * to a ScanFolderAdapter with the saved filter paths already checked. Taps on a row or its
 * checkbox keep the adapter's checked set current through checkListener. The OK button writes that
 * set to FolderUtils and to the ScanFilterManager singleton, then closes the screen.
 */
package com.zaltatro.android.scan.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.zaltatro.android.R;
import com.zaltatro.android.app.swipeback.KGSwipeBackActivity;
import com.zaltatro.android.common.delegate.TitleBackListener;
import com.zaltatro.android.common.delegate.ListDelegate;
import com.zaltatro.android.common.entity.FolderClassification;
import com.zaltatro.android.common.entity.FolderEntity;
import com.zaltatro.android.common.utils.FolderUtils;
import com.zaltatro.android.common.entity.SongListData;
import com.zaltatro.android.scan.adapter.ScanFolderAdapter;
import com.zaltatro.framework.database.dao.FolderDao;
import com.zaltatro.framework.scan.ScanFilterManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

public class ScanFilterFolderFragment extends KGSwipeBackActivity {

    /**
     * Holds the displayed paths and the checked set; it is built in onCreate, and checkListener
     * and saveFilterPaths both work on it afterwards.
     */
    private ScanFolderAdapter folderAdapter;

    public ScanFilterFolderFragment() {
        super();
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130904640);
		setupDelegates();
        initDelegates();
        getTitleDelegate().setMenuVisible(false);
		ArrayList<String> paths = loadFolderPaths();
		HashSet<String> filterPaths = FolderUtils.getFilterPaths(this);
		// removeAll followed by addAll puts each member of the set into the list exactly once.
		// Example: paths [a, b] with filter paths {b, c} become [a] after removeAll and [a, b, c]
		// after addAll, in the set's iteration order, which the sort below then fixes.
		paths.removeAll(filterPaths);
        paths.addAll(filterPaths);
        HashSet<String> localMusicPath = getLocalMusicPaths();
        paths.removeAll(localMusicPath);
        paths.addAll(localMusicPath);
        // Compares lowercased copies, so "music" and "Music" compare equal; Collections.sort is
        // stable, so such pairs keep their merged order.
        Collections.sort(paths, new Comparator<Object>() {
            @Override
            public int compare(Object object1, Object object2) {
                return compareNames((String) object1, (String) object2);
            }

            public int compareNames(String lhs, String rhs) {
                    return lhs.toLowerCase().compareTo(rhs.toLowerCase());
            }
        });
		folderAdapter = new ScanFolderAdapter(this, paths, checkListener);
		folderAdapter.setCheckDrawable(2130840475);
		// Pre-checks every saved filter path; each one is in the list because of the merge above.
		for (String filterPath : filterPaths) {
			folderAdapter.addCheckedPath(filterPath);
		}
        getTitleDelegate().setTitle(2131429657);
        getTitleDelegate().setActionButtonVisible(false);
		getListDelegate().setAdapter(folderAdapter);
		// Checked paths are saved before finish, so later readers of FolderUtils or
		// ScanFilterManager see the new set.
		findViewById(R.id.filter_folder_ok_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				saveFilterPaths();
				finish();
			}
		});
	}
	
	public void setupDelegates(){
	    enableTitleDelegate(titleCallback);
	    enableListDelegate(listCallback);
	}
	
	TitleBackListener.TitleCallback titleCallback = new TitleBackListener.TitleCallback() {
	    @Override
	    public void onTitleViewClick(android.view.View view) {
	    }
	    
	    @Override
	    public void onMenuItemClick(android.view.MenuItem item) {
	        
	    }
	    
	    @Override
	    public void onMenuCreate(android.view.Menu menu) {
	        
	    }
	};

	//checkbox的点击回调事件
	private View.OnClickListener checkListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// The checkbox's tag holds its folder path, and the state after the click decides
			// whether that path joins or leaves the adapter's checked set.
			if(v instanceof CheckBox){
				CheckBox check = (CheckBox) v;
				String path = (String) check.getTag();
				if(check.isChecked()){
					folderAdapter.addCheckedPath(path);
				}else{
					folderAdapter.removeCheckedPath(path);
				}
			}
		}
		
	};

    ListDelegate.Callback listCallback = new ListDelegate.Callback() {

        @Override
        public void onStateChanged(int state) {
            
        }

        @Override
        public void onItemClick(ListView l, View v, int position,
                long id) {
            // A tap anywhere on the row clicks its checkbox, which toggles it and runs
            // checkListener, so row taps and checkbox taps update the checked set the same way.
            v.findViewById(R.id.list_item_scan_setting_folder_checkbox).performClick();
        }

        @Override
        public boolean onItemLongClick(int position) {
            return false;
        }
        
        @Override
        public void onMenuItemClick(MenuItem menuItem, int position, View view) {
            
        }
    };
	
	/**
	 * 获取所有的文件名路径
	 */
	private ArrayList<String> loadFolderPaths(){
		// Returns one path per stored FolderEntity, in the order the DAO gives them; the list is
		// sized to the folder count up front.
		ArrayList<FolderEntity> folders = FolderDao.getFolders(this);
		ArrayList<String> paths = new ArrayList<String>(folders.size());
		for(FolderEntity folder : folders){
			paths.add(folder.getPath());
		}
		return paths;
	}
	
	/**
	 * 保存选择的过滤目录
	 */
	private void saveFilterPaths() {
		
		ArrayList<String> whiteList = folderAdapter.getCheckedPaths();
		// The checked set goes to FolderUtils, which onCreate reads back through getFilterPaths on
		// the next visit, and also to the ScanFilterManager singleton.
		FolderUtils.saveFilterPaths(whiteList);
        ScanFilterManager.getInstance().setFilterPaths(whiteList);
	}

	/**
     * 过滤 menu 键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the menu key; every other key goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_MENU)
            return true;
        else
            return super.onKeyDown(keyCode, event);
    }
    
    /**
     * Collects the folder path of every entry in the shared static
     * SongListData.folderClassifications list, which may be null; duplicate paths collapse in the
     * set. Any exception ends the loop and returns the paths gathered so far, possibly none.
     */
    public HashSet<String> getLocalMusicPaths() {
        HashSet<String> localFolders = new HashSet<String>();
        try {
            if (SongListData.folderClassifications != null) {
                for (FolderClassification classicaication : SongListData.folderClassifications) {
                    localFolders.add(classicaication.getFolderPath());
                }
            }
        } catch (Exception e) {
        }
        return localFolders;
    }
}
