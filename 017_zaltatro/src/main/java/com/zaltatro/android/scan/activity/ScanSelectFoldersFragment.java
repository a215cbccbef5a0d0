/*
 * Browses external storage so the user can tick folders or audio files and start a scan of them.
 * The list starts with the children of the external storage directory. Tapping a directory
 * replaces the adapter's contents with that directory's visible children and pushes the tapped
 * index on positionStack; tapping a file toggles its checkbox. Back and the up bar pop that stack
 * to climb one level and restore the scroll position, and the last pop shows rootPaths instead.
 * The select-all box and the item checkboxes keep each other in step, and the scan button hands
 * the checked paths to ScanFragment and finishes with RESULT_OK.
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
import com.zaltatro.android.common.utils.FolderUtils;
import com.zaltatro.android.scan.adapter.ScanFolderAdapter;
import com.zaltatro.framework.scan.ScanUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.common.settings.CommonSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Stack;

public class ScanSelectFoldersFragment extends KGSwipeBackActivity {

	/**
	 * The directory whose children are listed; it changes when a folder is entered and when
	 * navigateUp climbs.
	 */
	private File currentDir;
	private ScanFolderAdapter folderAdapter;
	private CheckBox selectAllBox;
	private View upView;
	private TextView pathText;
	/**
	 * Paths from FolderUtils.getRootPaths(false), shown whenever navigation returns to the top
	 * level.
	 */
	private ArrayList<String> rootPaths;
	/**
	 * 记录点击路径的位置
	 */
	private Stack<Integer> positionStack = new Stack<Integer>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130904642);
		setupDelegates();
        initDelegates();
        getTitleDelegate().setTitle(2131429655);
        getTitleDelegate().setActionButtonVisible(false);
		rootPaths = FolderUtils.getRootPaths(false);
		selectAllBox = (CheckBox)findViewById(R.id.chooser_folder_select_all_check);
		// Checking select-all, whether by the user or from checkClickListener, marks every item.
		// Unchecking only refreshes, so a programmatic setChecked(false) leaves the other checks
		// in place.
		selectAllBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					folderAdapter.checkAll();
				}
				getListDelegate().refreshAdapter(folderAdapter);
			}		
		});
		// Only the user's own tap on the now-unchecked box clears all checks; keeping this in
		// onClick separates it from the programmatic unchecks in checkClickListener and the
		// navigation code.
		selectAllBox.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(!selectAllBox.isChecked()){
					folderAdapter.clearCheckedPaths();
					getListDelegate().refreshAdapter(folderAdapter);
				}
			}
			
		});
		Button scanButton = (Button)findViewById(R.id.chooser_folder_scan_start_btn);
		scanButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Nothing starts while ScanUtil reports a scan in progress, and with nothing
				// checked a toast is shown instead.
				if(ScanUtil.getInstance(getApplicationContext()).isScanning()){
				    showToast(getString(2131429449));
				}else{
					ArrayList<String> scanPaths = folderAdapter.getCheckedPaths();
					if(scanPaths.size()>0){
						PlaybackServiceUtil.clearSpecialFileList();
						// ScanFragment gets the checked paths under "scan_paths", type 1 and the
						// current use-filter setting. RESULT_OK lets ScanSettingFragment, which
						// opens this screen with request code 1, close as well.
						Intent intent = new Intent(ScanSelectFoldersFragment.this, ScanFragment.class);
						intent.putExtra("use_filter", CommonSettings.getInstance().isUseFilter());
						intent.putExtra("type", 1);
						intent.putExtra("scan_paths", scanPaths);
						ScanSelectFoldersFragment.this.startActivity(intent);
						setResult(RESULT_OK);
						finish();
					}else{
					    showToast(2131429458);
					}
				}
			}
		});
		// The first listing reads the external storage directory directly, while the top level
		// reached through navigateUp shows rootPaths.
		currentDir = Environment.getExternalStorageDirectory();
		ArrayList<String> mPaths = new ArrayList<String>(0);
		// listFiles returns null when the directory can't be read, which leaves the list empty.
		File[] files = currentDir.listFiles();
		if (files != null) {
			for(File child : files){
				if(shouldShowFile(child)){
					mPaths.add(child.getAbsolutePath());
				}
			}
		}
		//对item进行排序显示
		Collections.sort(mPaths, new Comparator<Object>() {
			@Override
			public int compare(Object object1, Object object2) {
				return compareNames((String) object1, (String) object2);
			}

			public int compareNames(String lhs, String rhs) {
				return lhs.toLowerCase().compareTo(rhs.toLowerCase());
			}
		});
		folderAdapter = new ScanFolderAdapter(this, mPaths, checkClickListener, true);
        folderAdapter.setCheckDrawable(2130840475);
        upView = findViewById(R.id.folder_chooser_up_btn_layout);
		upView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				navigateUp();
			}			
		});
		pathText = (TextView)upView.findViewById(R.id.folder_chooser_path);
		pathText.setText(currentDir.getAbsolutePath());
		getListDelegate().setAdapter(folderAdapter);
	}
	
	public void setupDelegates(){
        // No title callback is registered; listCallback handles item clicks.
        enableTitleDelegate(null);
        enableListDelegate(listCallback);
    }
	
	/**
	 * Climbs one level by popping the index of the row that was tapped to enter the current
	 * folder. Example: tapping row 3 at the top and then row 5 gives stack [3, 5]. One pop leaves
	 * [3], lists the parent and scrolls to row 5; the next pop empties the stack, and the
	 * top-level branch below shows rootPaths.
	 */
	private void navigateUp(){
		if(!positionStack.isEmpty()){
			int position = positionStack.pop();
			// An empty stack after the pop means the folder being left was entered from the top
			// level, so the branch below handles it.
			if(!positionStack.isEmpty()){
				//跳到上一级目录
			    File file = currentDir.getParentFile();
			    if(file!=null){
			        currentDir = file;
					pathText.setText(currentDir.getAbsolutePath());
					File[] files = currentDir.listFiles();
					// Checks belong to one listing, so they and the select-all box are reset
					// before the list is refilled.
					folderAdapter.clearPaths();
					folderAdapter.clearCheckedPaths();
					folderAdapter.setInSubFolder(true);
					selectAllBox.setChecked(false);
					setEmptyState(false);
					if (files != null) {
						for(File child : files){
							if(shouldShowFile(child)){
								folderAdapter.addPath(child.getAbsolutePath());
							}
						}
					}
					// Sorts the adapter's own list in place, which is why notifyDataSetChanged
					// must follow.
					Collections.sort(folderAdapter.getPaths(), new Comparator<Object>() {
						@Override
						public int compare(Object object1, Object object2) {
							return compareNames((String) object1, (String) object2);
						}

						public int compareNames(String lhs, String rhs) {
							return lhs.toLowerCase().compareTo(rhs.toLowerCase());
						}
					});
					folderAdapter.notifyDataSetChanged();
					// The selection is set in a posted Runnable so the list view has taken the new
					// data first; adding the header count turns the adapter index back into a list
					// position.
					getListDelegate().getListView().post(new Runnable(){
						@Override
						public void run() {
							getListDelegate().getListView().setSelection(position + getListDelegate().getListView().getHeaderViewsCount());
						}					
					});
			    }
			}
		}
		// Also runs when navigateUp is called with an empty stack, such as from the up bar at the
		// top level, and then simply shows rootPaths again.
		if(positionStack.isEmpty()){
			//已经回到顶层了
			folderAdapter.clearPaths();
			folderAdapter.clearCheckedPaths();
			folderAdapter.setInSubFolder(false);
			selectAllBox.setChecked(false);
			setEmptyState(false);
			// The label goes back to the external storage directory while the list takes
			// rootPaths.
			pathText.setText(Environment.getExternalStorageDirectory().getAbsolutePath());
			folderAdapter.setPaths(rootPaths);
			folderAdapter.notifyDataSetChanged();
		}
	}

	/**
     * 设置空状态，即扫描的文件当前目录下一首歌都没有
     */
    private void setEmptyState(boolean state){
        // true hides the list and shows the empty view; false does the reverse.
        if(state){
            findViewById(R.id.empty_ll).setVisibility(View.VISIBLE);
            findViewById(R.id.listview).setVisibility(View.GONE);
        }else{
            findViewById(R.id.empty_ll).setVisibility(View.GONE);
            findViewById(R.id.listview).setVisibility(View.VISIBLE);
        }
    }
	
	/**
	 * 过滤非法文件
	 */
	private boolean shouldShowFile(File file) {
		// Lowercasing makes the extension test case-insensitive, so "Song.MP3" matches ".mp3".
		String fileName = file.getName().toLowerCase();

		// Hidden directories, whose names start with a dot, are skipped; every other directory is
		// shown so it can be entered.
		if (file.isDirectory() && file.getName().startsWith(".")) {
			return false;
		}
		if(file.isDirectory()){
		    return true;
		}
		// A plain file passes only with one of these eight audio extensions.
		return fileName.endsWith(".mp3") || fileName.endsWith(".m4a")
				|| fileName.endsWith(".wma") || fileName.endsWith(".ogg")
				|| fileName.endsWith(".aac") || fileName.endsWith(".wav")
				|| fileName.endsWith(".ape") || fileName.endsWith(".flac");
	}

	//checkbox的点击回调事件
	private View.OnClickListener checkClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// After an item is checked, select-all turns on once the checked count reaches the
			// item count, for example 4 of 4, and its listener then runs checkAll. Unchecking any
			// item turns select-all off, and that listener only refreshes, so the other checks
			// stay.
			if(v instanceof CheckBox){
				CheckBox check = (CheckBox) v;
				String path = (String) check.getTag();
				if(check.isChecked()){
					folderAdapter.addCheckedPath(path);
					if(folderAdapter.getCheckedPaths()!=null && folderAdapter.getCheckedPaths().size() >= folderAdapter.getCount()){
						selectAllBox.setChecked(true);
					}
				}else{
					folderAdapter.removeCheckedPath(path);
					if(selectAllBox != null && selectAllBox.isChecked()){
						selectAllBox.setChecked(false);
					}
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
    		// ListView positions include header rows; subtracting their count gives the adapter
    		// index, which is also what gets pushed on positionStack.
    		position = position - getListDelegate().getListView().getHeaderViewsCount();
    		String path = (String)folderAdapter.getItem(position);
    		if(!TextUtils.isEmpty(path)){
    			File tempFile = new File(path);
    			// Entering a directory resets the checks and select-all, pushes the tapped index
    			// for navigateUp and refills the adapter with the visible children.
    			if(tempFile.isDirectory()){
    				currentDir = tempFile;
    				File[] files = currentDir.listFiles();
    				folderAdapter.clearPaths();
    				folderAdapter.clearCheckedPaths();
    				folderAdapter.setInSubFolder(true);
    				selectAllBox.setChecked(false);
    				pathText.setText(currentDir.getAbsolutePath());
    				positionStack.push(Integer.valueOf(position));
    				// The empty view is shown when listFiles returns null or nothing, or when
    				// every child fails shouldShowFile.
    				if (files == null || files.length == 0) { // 选择的音乐目录为空
                        setEmptyState(true);
                    }else { // 目录不为空
                        boolean empty = true;
                        for (File child : files) {
                            if (shouldShowFile(child)) {
                                empty = false;
                                folderAdapter.addPath(child.getAbsolutePath());
                            }
                        }
                        if (empty) {
                            setEmptyState(true);
                        }
                    }
    				//对item进行排序显示
    				Collections.sort(folderAdapter.getPaths(), new Comparator<Object>() {
    					@Override
    					public int compare(Object object1, Object object2) {
    						return compareNames((String) object1, (String) object2);
    					}

    					public int compareNames(String lhs, String rhs) {
    						return lhs.toLowerCase().compareTo(rhs.toLowerCase());
    					}
    				});
    				folderAdapter.notifyDataSetChanged();
    			}else{
    			    // A tapped file toggles its checkbox, which runs checkClickListener.
    			    v.findViewById(R.id.list_item_scan_setting_folder_checkbox).performClick();
    			}
    		}
        }
        
        @Override
        public void onMenuItemClick(MenuItem menuItem, int position, View view) {
            
        }
        
        @Override
        public boolean onItemLongClick(int position) {
            return false;
        }
    };
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Inside a subfolder, back climbs one level instead of leaving the screen.
			if(!positionStack.isEmpty()){
				navigateUp();
			}else{
				ret = super.onKeyDown(keyCode, event);
			}
			break;
		// The menu key is consumed; other keys go to the superclass.
		case KeyEvent.KEYCODE_MENU:
			/**
			 * 过滤 menu 键
			 */
			ret = true;
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}

}
