/*
 * Shows the program schedule of one radio channel, named by the radioKey argument, and marks the
 * program on air now. A load is queued to WorkHandler's work thread in three cases: when the
 * fragment becomes visible, when refresh is tapped, or from onActivityCreated through needsReload.
 * The work thread fetches and parses, then messages UiHandler, which fills the adapter and shows
 * one of four panes: loading, list, empty or refresh. While resumed, a minute-tick receiver has
 * UiHandler recompute the current program from timeSlots.
 */
package com.zaltatro.fm.program;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.module.deletate.ModuleDelegateFragment;
import com.zaltatro.common.module.deletate.listener.TitleClickListener;
import com.zaltatro.common.module.fm.model.ProgramEntry;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fm.channel.ProgramInfoFetcher;
import com.zaltatro.res.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 节目单Fragment
 * 
 */
public class ProgramFragment extends ModuleDelegateFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private String radioName;

	private View container;
	private ListView listView;
	private ProgramFragmentAdapter adapter;

	/**
	 * Parsed entries, index-aligned with timeSlots; the UI thread replaces both together.
	 */
	private ArrayList<ProgramEntry> programs;
	private long radioKey;

	private LinearLayout emptyLayout;
	private LinearLayout refreshLayout;
	private Button refreshButton;
	private LinearLayout loadingLayout;

	private FragmentActivity activity;

	private UiHandler uiHandler;
	private WorkHandler workHandler;

	/**
	 * Set when the fragment became visible before workHandler existed, so that onActivityCreated
	 * sends the deferred load.
	 */
	private boolean needsReload;

	/**
	 * Start time of each entry in programs, in minutes since midnight; null until a schedule is
	 * parsed.
	 */
	private int[] timeSlots = null;

	private TimeTickReceiver timeTickReceiver = null;

	/*
	 * 连击事件处理
	 */
	private int clickCount = 0;
	private final KeyEvent backKeyEvent = new KeyEvent(KeyEvent.ACTION_DOWN,
			KeyEvent.KEYCODE_BACK);
	private View background;

	public ProgramFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// With no arguments radioKey stays 0, and WorkHandler then shows the empty pane without
		// fetching.
		if (getArguments() != null) {
			radioName = getArguments().getString("radioName");
			radioKey = getArguments().getLong("radioKey");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View entryView = inflater.inflate(R.layout.fm_fragment_program, container,
				false);

		this.container = entryView.findViewById(R.id.fm_program_container);

		listView = (ListView) entryView.findViewById(R.id.fm_program_list_view);
		listView.setOnItemClickListener(this);

		emptyLayout = (LinearLayout) entryView
				.findViewById(R.id.fm_program_list_empty);
		refreshLayout = (LinearLayout) entryView.findViewById(R.id.fm_program_refresh_layout);
		refreshButton = (Button) entryView.findViewById(R.id.btn_refresh);
		refreshButton.setOnClickListener(this);
		loadingLayout = (LinearLayout) entryView
				.findViewById(R.id.fm_program_loading_layout);

		return entryView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// UiHandler is built without a looper argument, so it binds to the current thread's
		// looper, the main one in this callback, and its view updates run there.
		uiHandler = new UiHandler(this);
		workHandler = new WorkHandler(getWorkLooper(), this);

		activity = getActivity();
		adapter = new ProgramFragmentAdapter(this);
		listView.setAdapter(adapter);


		showLoading();
		// 如果当前界面需要重新载入，则发送消息到工作线程，执行节目单刷新
		if (needsReload && workHandler != null) {
			workHandler.sendEmptyMessage(WorkHandler.IMSG_DOWNLOAD_PROGRAM_LIST);
		}

		setupTitle();

		updatePadding();
	}

	private void setupTitle() {
		enableTitleDelegate();
		getTitleDelegate().setMenuVisible(false);
		initDelegates();
		
		if (!TextUtils.isEmpty(radioName)) {
			getTitleDelegate().setTitle(radioName);
		} else {
			getTitleDelegate().setTitle("节目单");
		}
		
		getTitleDelegate().setOnTitleClickListener(new TitleClickListener(){

			@Override
			public void onTitleClick(View v) {
				if (listView != null && listView.getCount() > 0) {
					listView.setSelection(0);
				} 
			}});
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			// Called before onActivityCreated, workHandler is still null and the load waits for needsReload.
			if (workHandler != null) {
				workHandler.sendEmptyMessage(WorkHandler.IMSG_DOWNLOAD_PROGRAM_LIST);
			} else {
				needsReload = true;
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The receiver is created once and reused. It is registered in onResume and unregistered
		// in onPause, so minute ticks refresh the highlight only while the fragment is resumed.
		if (timeTickReceiver == null) {
			timeTickReceiver = new TimeTickReceiver();
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_TIME_TICK);
		BroadcastHelper.registerReceiver(timeTickReceiver, filter);
	}

	protected void resetClickCount() {
		clickCount = 0;
	}

	@Override
	public void onPause() {
		super.onPause();
		if (timeTickReceiver != null) {
			BroadcastHelper.unregisterReceiver(timeTickReceiver);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		if (viewId == R.id.btn_refresh) {
			// Runs the same checks as checkNetwork, here on the UI thread, before the loading pane
			// replaces the current one.
			if (!NetworkUtils.isNetworkAvailable(getContext())) {
	    		ToastUtils.show(getContext(), R.string.no_network);
	    		return;
	    	}
	    	if (!UserEnvironment.isNetworkAllowed()) {
	    		NetworkUtils.showNetworkDisallowedTip(getContext());
	    		return;
	    	}
			showLoading();
			if (workHandler != null){
				// Queued download requests are removed first, so repeated taps leave at most one
				// pending load.
				workHandler.removeMessages(WorkHandler.IMSG_DOWNLOAD_PROGRAM_LIST);
	    		workHandler.sendEmptyMessage(WorkHandler.IMSG_DOWNLOAD_PROGRAM_LIST);
	    	} 
			
		}
		// Not an else branch: the title back and menu ids are checked on every click, after the
		// refresh handling.
		if(view.getId() == R.id.fm_common_title_back_image){
			finish(true);
		}else if(view.getId() == R.id.fm_common_title_menu){
			showMenu(true);
		}
	}

	/**
	 *  解析节目单列表
	 * @param result
	 */
	private void parseProgramList(String result) {
		// 返回数据为空值
		if (StringUtils.isEmpty(result) || result == null) {
			uiHandler.sendEmptyMessage(UiHandler.OMSG_PROGRAM_LIST_ABSENCE);
		} else {
			try {
				JSONObject data = new JSONObject(result);
				// The reply must carry channel_key, state_code and program_list, or the
				// JSONException shows the empty pane. A reply for another channel, or with a state
				// code other than 0 or 1, sends no message, so the current pane stays.
				int channelKey = data.getInt("channel_key");
				int stateCode = data.getInt("state_code");
				JSONArray arrays = data.getJSONArray("program_list");

				if (channelKey == radioKey && stateCode == 1) {
					int programSize = arrays.length();

					// A matching reply with an empty program list reports no programs.
					if (programSize > 0) {
						final ArrayList<ProgramEntry> newPrograms = new ArrayList<ProgramEntry>();
						ArrayList<Integer> times = new ArrayList<Integer>();
						for (int i = 0; i < programSize; i++) {
							JSONObject program = (JSONObject) arrays.get(i);
							ProgramEntry programEntry = new ProgramEntry();
							programEntry.setChannelKey(channelKey);
							String showTime = program.getString("program_time");
							programEntry.setProgramTime(showTime);
							programEntry.setProgramName(program.getString("program_name"));
							
							try {
					            // program_time is read as hours and minutes split at the first
					            // colon, so "08:30" gives 8 * 60 + 30 = 510. An entry with no
					            // colon or a non-numeric part is dropped from both lists, which
					            // keeps newPrograms and times index-aligned.
					            int firstColonIndex = showTime.indexOf(":");
								if (firstColonIndex != -1) {
									int hour = Integer.valueOf(showTime.substring(0, firstColonIndex));
									int minutes = Integer.valueOf(showTime.substring(firstColonIndex + 1));
									int amount = hour * 60 + minutes;
									times.add(amount);
									newPrograms.add(programEntry);
								}
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
						}
						
						// Copied into an int array for findCurrentIndex; the lists stay local
						// until the UI thread swaps them in.
						int size = times.size();
						final int[] newSlots = new int[size];
						for (int i = 0; i < size; i++) {
							newSlots[i] = times.get(i);
						}
						
						waitForFragmentFirstStart();
						
						// Both fields are swapped on the UI thread, before the list message is handled.
						uiHandler.post(new Runnable() {
							@Override
							public void run() {
								programs = newPrograms;
								timeSlots = newSlots;
							}
						});
						// Sent even if every entry was dropped; the adapter then gets an empty
						// list and findCurrentIndex returns -1.
						uiHandler.sendEmptyMessage(UiHandler.OMSG_PROGRAM_LIST_PRESENT);
					} else {
						uiHandler.sendEmptyMessage(UiHandler.OMSG_PROGRAM_LIST_ABSENCE);
					}
				} else if ((stateCode == 0) && (channelKey == radioKey)) {

					uiHandler.sendEmptyMessage(UiHandler.OMSG_PROGRAM_LIST_ABSENCE);
				}
			} catch (JSONException e) {
				uiHandler.sendEmptyMessage(UiHandler.OMSG_PROGRAM_LIST_ABSENCE);
			}
		}
	}
    
	
	/**
	 * Runs on the looper from getWorkLooper, so fetching and parsing happen off the UI thread. It
	 * holds the fragment weakly, so a queued message does not keep a closed fragment in memory. It
	 * drops messages once the fragment is gone or no longer alive.
	 */
	private static class WorkHandler extends Handler {
		
		public static final int IMSG_DOWNLOAD_PROGRAM_LIST = 0x00010001;
		
		private final WeakReference<ProgramFragment> fragmentRef;
		
		public WorkHandler(Looper looper, ProgramFragment mFragment) {
			super(looper);
			fragmentRef = new WeakReference<ProgramFragment>(mFragment);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			ProgramFragment mFragment = fragmentRef.get();
			if (null == mFragment || !mFragment.isAlive()) {
				return;
			}
				
			switch(msg.what){
			case IMSG_DOWNLOAD_PROGRAM_LIST:
				 // 检查网络状态
                if (!mFragment.checkNetwork()) {
                    mFragment.uiHandler.sendEmptyMessage(UiHandler.OMSG_REQUEST_ERROR_AUTO_REFRESH);
                    break;
                }
                
            	// If the network is unavailable or not allowed, or the fetch or parse throws
            	// anything other than a caught JSONException, the refresh pane is shown. A zero
            	// radioKey or a null reply shows the empty pane.
            	ProgramInfoFetcher downProgramList = new ProgramInfoFetcher();
            	try {
                    // 获取节目单
	                if (mFragment.radioKey != 0) {
	                	String resultString = downProgramList.fetchProgramInfo(mFragment.radioKey);
	                	
	                	if (resultString != null) {
	                    	// 解析节目单
	                		mFragment.parseProgramList(resultString);
	                	} else {
	                		mFragment.uiHandler.sendEmptyMessage(UiHandler.OMSG_PROGRAM_LIST_ABSENCE);
	                	}

	                } else {
	                	mFragment.uiHandler.sendEmptyMessage(UiHandler.OMSG_PROGRAM_LIST_ABSENCE);
	                }
            	} catch (Exception e) {
            		mFragment.uiHandler.sendEmptyMessage(UiHandler.OMSG_REQUEST_ERROR_AUTO_REFRESH);
				}
				break;
			}
		}
	}

	/**
	 * Switches panes and updates the adapter on the main thread. Like WorkHandler, it holds the
	 * fragment weakly and ignores messages once the fragment is gone.
	 */
	private static class UiHandler extends Handler {
		
		public static final int OMSG_SHOW_CLICK = 0;
		public static final int OMSG_CLICK_RESET = 2;
		
		public static final int OMSG_PROGRAM_LIST_PRESENT = 0x00010002;
		public static final int OMSG_PROGRAM_LIST_ABSENCE = 0x00010003;
		public static final int OMSG_REQUEST_ERROR_AUTO_REFRESH = 0x00010004;
		public static final int OMSG_REFRESH_PROGRAM_LIST = 0x00010005;

		
		private final WeakReference<ProgramFragment> fragmentRef;
		
		public UiHandler(ProgramFragment mFragment) {
			fragmentRef = new WeakReference<ProgramFragment>(mFragment);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			ProgramFragment mFragment = fragmentRef.get();
			if (null == mFragment || !mFragment.isAlive()) {
				return;
			}
				
			// For the click messages, arg1 carries the click count at the time the message was
			// sent. A message whose count differs from the current one is stale and ignored; two
			// or more clicks scroll to the top.
			int count = mFragment.clickCount;
			int mcount = msg.arg1;
			switch(msg.what){
			case OMSG_SHOW_CLICK:
				if(mcount != count){
					return;
				}
				if(count >= 2){
					if (mFragment.listView != null && mFragment.listView.getCount() > 0) {
						mFragment.listView.setSelection(0);
					} 
					mFragment.resetClickCount();
				} else if(count ==1){
					mFragment.resetClickCount();
				}
				break;
			case OMSG_CLICK_RESET:
				if(count == 1){
					mFragment.resetClickCount();
				}
				break;
			case OMSG_PROGRAM_LIST_PRESENT:{
				mFragment.adapter.setPrograms(mFragment.programs);
	            mFragment.adapter.setCurrentPosition(mFragment.findCurrentIndex());
	            mFragment.adapter.notifyDataSetChanged();
			
				// 存在当前节目时滚动到该节目位置
				if(mFragment.findCurrentIndex() >= 0){
					mFragment.listView.setSelection(mFragment.findCurrentIndex());
				}
	            mFragment.showList();
				return;}
			case OMSG_PROGRAM_LIST_ABSENCE: {
				mFragment.showEmpty();
				return;}
			case OMSG_REQUEST_ERROR_AUTO_REFRESH: {
				mFragment.showRefresh();
				return;
			}
			case OMSG_REFRESH_PROGRAM_LIST:
				// Sent each minute by the receiver: only the highlighted position changes, with no
				// scroll and no change of pane.
				mFragment.adapter.setCurrentPosition(mFragment.findCurrentIndex());
	            mFragment.adapter.notifyDataSetChanged();
				break;
				
			}

		}
	}
	
	/**
	 * Each show method makes its pane visible and hides the other three, so after any call exactly
	 * one pane is shown.
	 */
	private void showList() {
		// 显示节目单列表
		listView.setVisibility(View.VISIBLE);
		emptyLayout.setVisibility(View.GONE);
		refreshLayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.GONE);
	}

	private void showEmpty() {
		// 显示暂无节目单图片
		emptyLayout.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		refreshLayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.GONE);
	}

	private void showRefresh() {
		// 显示加载失败重新刷新图片
		refreshLayout.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		emptyLayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.GONE);
	}

	private void showLoading() {
		// 显示加载等待界面
		loadingLayout.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		emptyLayout.setVisibility(View.GONE);
		refreshLayout.setVisibility(View.GONE);
	}

	/**
	 * 获取系统当前时间以分钟为单位
	 * 
	 */
	private int currentSystemMinutes() {
		// Minutes since local midnight, the same unit as timeSlots; 14:05 gives 845.
		Calendar calendar = Calendar.getInstance();
		final int hourSystem = calendar.get(Calendar.HOUR_OF_DAY);
		final int minSystem = calendar.get(Calendar.MINUTE);
		
		return hourSystem * 60 + minSystem;
	}
	
	
	/**
	 * 根据当前系统时间，计算出当前正在播放的节目在列表中的位置
	 * 
	 * <p>
	 * 返回值为-1的情况有:<br>
	 * 1.timeSlots为null或为空
	 * 2.当前时刻小于第一个节目单列表单的时间
	 * <p>
	 * 
	 * @return 当前节目从0开始的位置，否则返回-1
	 */
	private int findCurrentIndex() {
		// For slots in ascending order such as {360, 480, 720}: at 500 minutes the first slot
		// above it is 720 at index 2, giving 1. At 800 no slot is above it, and the last-slot
		// check gives 2. At 300 the first-slot check returns -1. A time equal to a slot counts as
		// that program having started, because only a strictly greater slot ends the search.
		final int systemMinutes = currentSystemMinutes();

		if( timeSlots == null ){
			return -1;
		}
		
		final int size = timeSlots.length;
		if (size <= 0) {
			return -1;
		}
		
		int currentIndex = -1;
		
		for (int i = 0; i < size; i++) {
			if (timeSlots[i] > systemMinutes) {
				currentIndex = i - 1;
				break;
			}
		}
		
		if (systemMinutes < timeSlots[0]) {
			//当前时间早于第一个节目时返回-1
			return -1;
		}
		
		if (systemMinutes >= timeSlots[size - 1]) {
			currentIndex = size - 1;
		}
		
		return currentIndex;
	}

	/**
	 * 时钟分钟広播接收器
	 * 
	 */
	private class TimeTickReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			// ACTION_TIME_TICK arrives once a minute; the refresh is skipped until a non-empty
			// schedule exists.
			if (action.equals(Intent.ACTION_TIME_TICK)) {
				if (timeSlots != null && timeSlots.length > 0){
					uiHandler.sendEmptyMessage(UiHandler.OMSG_REFRESH_PROGRAM_LIST);
				}
			}
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}
	
	@Override
    protected void onSkinAllChanged() {
        super.onSkinAllChanged();

        if(background != null){
        	background.setBackgroundColor(SkinManager.getInstance().getColor(SkinColor.BACKGROUND));
        }
        
        if(container != null){
        	updatePadding();
        }
    }
    
	 /**
     * 给容器底部留出padding
     */
    private void updatePadding(){
        container.setPadding(0, 0, 0, NetworkUtils.getBottomPadding());
    }
    
    /**
	 * 检查网络状况
	 */
	private boolean checkNetwork() {
		// Called from WorkHandler on the work thread, so the no-network toast is posted to the UI
		// thread. Returns false when the network is unavailable or not allowed.
		if (!NetworkUtils.isNetworkAvailable(getContext())) {
			runOnUITread(new Runnable(){
			    @Override
			    public void run() {
			        ToastUtils.show(getContext(), R.string.no_network);
			    }
			});
			
			return false;
		} else {
			if (!UserEnvironment.isNetworkAllowed()) {
				NetworkUtils.showNetworkDisallowedTip(getContext());
				return false;
			}

			return true;
		}
	}
	

}
