/*
 * Shows a two-entry settings list for scanning: select folders (type 0) and filter folders (type
 * 1). Type 0 starts ScanSelectFoldersFragment with request code 1 and finishes this activity when
 * that returns RESULT_OK. Type 1 starts ScanFilterFolderFragment without waiting for a result.
 * Each tap logs a trace event, plus a second "FROM_TYPE" event when the launching intent's
 * "from_type" extra is 1.
 */
package com.zaltatro.android.scan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.app.swipeback.KGSwipeBackActivity;
import com.zaltatro.android.common.delegate.ListDelegate;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;

import java.util.ArrayList;
import java.util.List;

public class ScanSettingFragment extends KGSwipeBackActivity {

	private SettingAdapter settingAdapter;
	/**
	 * Read from the "from_type" extra, defaulting to 0; only the value 1 changes behaviour, by
	 * adding the extra trace events.
	 */
	private int fromType = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scan_setting_fragment);

		setupDelegates();
		initDelegates();
		
		List<SettingItem> mSettings = new ArrayList<SettingItem>();
		// The titles reuse the target screens' title strings; the int is the type that
		// listCallback dispatches on.
		mSettings.add(new SettingItem(getResources().getString(R.string.scan_select_folder_title), 0));
		mSettings.add(new SettingItem(getResources().getString(R.string.scan_filter_folders_title), 1));
		
		settingAdapter = new SettingAdapter(this, mSettings);

		getTitleDelegate().setTitle(R.string.scan_setting_title);
		getTitleDelegate().setMenuEnabled(false);
		
		fromType  = getIntent().getIntExtra("from_type", 0);
		
		getListDelegate().setAdapter(settingAdapter);
	}

	public void setupDelegates() {
		enableTitleDelegate(null);
		enableListDelegate(listCallback);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private class SettingItem {
		String title;
		int type;
		public SettingItem(String title, int type, boolean checked) {
			super();
			this.title = title;
			this.type = type;
		}
		
		public SettingItem(String title, int type) {
			this(title, type, false);
		}
	}
	
	/**
	 * Renders only each SettingItem's title; the type is read by listCallback, not by the row.
	 */
	private class SettingAdapter extends BaseAdapter {

		private List<SettingItem> settings;
		private LayoutInflater inflater;
		
		public SettingAdapter(Context context, List<SettingItem> settings) {
			super();
			this.settings = settings;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return settings.size();
		}

		@Override
		public Object getItem(int position) {
			return settings.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return createItemView(position, convertView, parent);
		}

		/**
		 * Inflates a row only when no recycled view is given, and stores an ItemViewHolder in the
		 * view's tag so recycled rows skip the findViewById lookup.
		 */
		public View createItemView(int position, View convertView,
				ViewGroup parent) {
			ItemViewHolder cache = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.scan_setting_item,
						null);
				cache = new ItemViewHolder();

				cache.titleView = (TextView) convertView
						.findViewById(R.id.path);
				convertView.setTag(cache);
			} else {
				cache = (ItemViewHolder) convertView.getTag();
			}
			
			String path = settings.get(position).title;
			
			cache.titleView.setText(path);
			return convertView;
		}
	}
	
	private class ItemViewHolder{
		TextView titleView;
	}
	
	ListDelegate.ListCallback listCallback = new ListDelegate.ListCallback() {

		@Override
		public void onLoadFinished(int loadedTask) {
		}

		@Override
		public void onListItemClick(ListView l, View v, int position, long id) {
			// getItem returns the SettingItem at that position; the instanceof test also rejects
			// null.
			Object object = settingAdapter.getItem(position);
			
			SettingItem t = null;
			if (object != null && object instanceof SettingItem) {
				t = (SettingItem) object;
				
				if (t.type == 0) {
					Intent intent2 = new Intent(ScanSettingFragment.this,
							ScanSelectFoldersFragment.class);
					// Request code 1 is the only one onActivityResult handles.
					startActivityForResult(intent2, 1);
					if(fromType == 1){
						BackgroundServiceUtil.trace(new TraceTask(ScanSettingFragment.this, EasyTraceEvent.SCAN_SETTING_SELECT_FOLDERS_FROM_TYPE));
					}
					BackgroundServiceUtil.trace(new TraceTask(ScanSettingFragment.this, EasyTraceEvent.SCAN_SETTING_SELECT_FOLDERS));
				} else if (t.type == 1) {
					startActivity(new Intent(ScanSettingFragment.this,
							ScanFilterFolderFragment.class));
					if(fromType == 1){
						BackgroundServiceUtil.trace(new TraceTask(ScanSettingFragment.this, EasyTraceEvent.SCAN_SETTING_FILTER_FOLDERS_FROM_TYPE));
					}
					BackgroundServiceUtil.trace(new TraceTask(ScanSettingFragment.this, EasyTraceEvent.SCAN_SETTING_FILTER_FOLDERS));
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
	
	@Override  
	public void onActivityResult(int requestCode, int resultCode, Intent data)   
	{  
	    super.onActivityResult(requestCode, resultCode, data);

	    // A RESULT_OK on request 1 comes from ScanSelectFoldersFragment after it starts a scan, so
	    // this screen closes as well; any other result leaves it open.
	    switch (requestCode) {
	    case 1:
	        if (resultCode == RESULT_OK) {
	        	finish();
	        }
	    }
	}
	
	
}
