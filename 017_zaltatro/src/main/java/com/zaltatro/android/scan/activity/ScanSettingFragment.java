/*
 * Shows a two-entry settings list that leads either to the scan-folder chooser or to the
 * filter-folder screen. Each ScanSettingItem carries a type code that onItemClick switches on.
 * Type 0 starts ScanSelectFoldersFragment for a result with request code 1, and type 1 starts
 * ScanFilterFolderFragment. Both log trace events, with an extra event when the intent's from_type
 * is 1. When the chooser returns RESULT_OK, which it sets after starting a scan, this screen
 * finishes too.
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
import com.zaltatro.framework.statistics.easytrace.EasyTraceIds;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTasks;

import java.util.ArrayList;
import java.util.List;

public class ScanSettingFragment extends KGSwipeBackActivity {

    private ScanSettingAdapter adapter;
    /**
     * Read from the "from_type" intent extra with a default of 0; only the value 1 adds the extra
     * trace events.
     */
    private int fromType = 0;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130904643);
		setupDelegates();
        initDelegates();
        List<ScanSettingItem> mSettings = new ArrayList<ScanSettingItem>();
        // The type codes given here, 0 and 1, are the ones onItemClick dispatches on, and the rows
        // appear in this order.
        mSettings.add(new ScanSettingItem(getResources().getString(2131429490), 0));
        mSettings.add(new ScanSettingItem(getResources().getString(2131429444), 1));
        adapter = new ScanSettingAdapter(this, mSettings);
        getTitleDelegate().setTitle(2131429656);
        getTitleDelegate().setActionButtonVisible(false);
        fromType = getIntent().getIntExtra("from_type", 0);
        getListDelegate().setAdapter(adapter);
	}
	
	
	public void setupDelegates(){
	    enableTitleDelegate(null);
	    enableListDelegate(listCallback);
	}

	
	ListDelegate.Callback listCallback = new ListDelegate.Callback() {

        @Override
        public void onStateChanged(int state) {
            
        }

        @Override
        public void onItemClick(ListView l, View v, int position,
                long id) {
        	// An item that isn't a ScanSettingItem, or that has another type code, does nothing.
        	Object object = adapter.getItem(position);
    		if (object != null && object instanceof ScanSettingItem) {
    			ScanSettingItem setting = (ScanSettingItem)object;
    			if (setting.type == 0) {
    				Intent intent = new Intent(ScanSettingFragment.this, ScanSelectFoldersFragment.class);
    				// Request code 1 is what onActivityResult checks to close this screen after
    				// the chooser starts a scan.
    				startActivityForResult(intent, 1);
    				if(fromType ==1){
                        BackgroundServiceUtil.trace(new EasyTraceTasks(ScanSettingFragment.this, EasyTraceIds.SELECT_PATH_FROM_TYPE1));
                    }
    				BackgroundServiceUtil.trace(new EasyTraceTasks(ScanSettingFragment.this, EasyTraceIds.SELECT_PATH));
    			} else if (setting.type == 1) {
    				// Started without asking for a result, so returning from the filter screen
    				// leaves this one open.
    				startActivity(new Intent(ScanSettingFragment.this, ScanFilterFolderFragment.class));
    				if(fromType ==1){
                        BackgroundServiceUtil.trace(new EasyTraceTasks(ScanSettingFragment.this, EasyTraceIds.FILTER_FOLDER_FROM_TYPE1));
                    }
    				BackgroundServiceUtil.trace(new EasyTraceTasks(ScanSettingFragment.this, EasyTraceIds.FILTER_FOLDER));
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
    
	/**
	 * Caches the title view of an inflated row so recycled rows skip findViewById.
	 */
	private class ScanSettingListViewHolder {
		TextView titleView;
	}
	
	/**
	 * Adapts the fixed settings list; each item's id is its position.
	 */
	private class ScanSettingAdapter extends BaseAdapter {
		
		private List<ScanSettingItem> settings;
		private LayoutInflater inflater;

		public ScanSettingAdapter(Context context, List<ScanSettingItem> settings) {
			this.settings = settings;
			this.inflater = LayoutInflater.from(context);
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
			return bindView(position, convertView, parent);
		}
		
		public View bindView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ScanSettingListViewHolder holder;
			// Rows are inflated once and reused through convertView; the holder stored as the
			// view's tag returns the title view on reuse.
			if (view == null) {
				view = inflater.inflate(2130904644, null);
				holder = new ScanSettingListViewHolder();
				holder.titleView = (TextView)view
						.findViewById(R.id.list_item_scan_setting_title);
				view.setTag(holder);
			} else {
				holder = (ScanSettingListViewHolder) view.getTag();
			}
			ScanSettingItem item = settings.get(position);
			String title = item.title;
			holder.titleView.setText(title);
			
			return view;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		switch (keyCode) {
		// The menu key is consumed; every other key goes to the superclass.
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

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK from the folder chooser (request 1) closes this screen; leaving the
		// chooser any other way returns here.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			finish();
		}
	}
	
	/**
	 * Pairs a row title with the type code that onItemClick switches on.
	 */
	private class ScanSettingItem {
		String title;

		int type;  // 0 - Scan Folder | 1 - Filter Folder
		
		public ScanSettingItem(String title, int type) {
			this(title, type,false);
		}

		public ScanSettingItem(String title, int type, boolean enable) {
			this.title = title;
			this.type = type;

		}
	}
}
