/*
 * Shows the radio channels for the user's stored region as a list with a location header, a
 * loading footer and a search entry, and plays the tapped channel. Blocking fetches run in
 * handleWorkerMessage, which reports back by posting codes to handler that onMessage turns into
 * view changes. Code 51 or 52 fetches a whole region list. Code 40 fetches all channel ids, splits
 * them into star-joined batches of 30, and code 34 then loads one batch at a time as the user
 * reaches the list's end. When scrolling stops, code 39 fills in song names for the visible rows
 * after two seconds. Broadcast receivers and a player callback keep the rows and the region in
 * step with the rest of the app.
 */
package com.zaltatro.fm.allpage;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.module.fm.KGFmPlayStateListener;
import com.zaltatro.common.module.fm.model.RadioEntry;
import com.zaltatro.common.module.fm.model.SongEntry;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.statistics.trace.StatisticsKeys;
import com.zaltatro.common.statistics.trace.task.StatisticsEvent;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.module.preference.PreferenceUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.fm.app.AppListenerRegistry;
import com.zaltatro.fm.channel.ChannelArrayFetcher;
import com.zaltatro.fm.channel.ChannelKeyLoader;
import com.zaltatro.fm.channel.ChannelListFetcher;
import com.zaltatro.fm.channel.ChannelResponse;
import com.zaltatro.fm.channel.SongListFetcher;
import com.zaltatro.fm.common.FmBaseWorkerFragment;
import com.zaltatro.fm.db.dao.CategoryDao;
import com.zaltatro.fm.db.entity.Category;
import com.zaltatro.fm.main.FMMainFragment;
import com.zaltatro.fm.nearpage.RadioChannelAdapter;
import com.zaltatro.fm.play.lyric.RadioManager;
import com.zaltatro.fm.prefs.MessagePrefs;
import com.zaltatro.fm.search.SearchDialog;
import com.zaltatro.fm.stat.KpiStatistics;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class FmAllFragment extends FmBaseWorkerFragment implements View.OnClickListener {
    private View districtView;
    private BroadcastReceiver actionReceiver;
    private View searchView;
    private View bottomLoadingView;
    private View bottomLoadingIndicator;
    private View searchRadioView;

    private ListView nearListView;
    private View loadingLayout;
    private View refreshLayout;
    private Button refreshButton;
    private View noRadioLayout;
    private TextView searchRadioText;

    private RadioChannelAdapter radioAdapter;
    /**
     * Star-joined id strings of at most 30 ids each, built by splitKeys; case 34 reads the entry
     * at index loadedBatchCount.
     */
    private ArrayList<String> songKeyBatches;
    private RadioCallback radioCallback;
    private ImageLoader imageLoader;
    /**
     * Batch string last sent by case 34; case 37 reuses it to fetch song names for the same
     * channels.
     */
    private String currentKeys;
    private int totalRadioCount;
    /**
     * Counts non-empty batches added in case 36, and is also the index of the next batch case 34
     * loads. Once it reaches totalBatchCount, the footer is removed.
     */
    private int loadedBatchCount;
    private int totalBatchCount;
    /**
     * Index of the last list row, header and footer included. onScroll refreshes it on every
     * scroll callback, and the idle handler compares it to detect that the bottom was reached.
     */
    private int lastItemPosition;
    /**
     * Mirrors the bottom indicator's visibility, so the idle handler only changes it when its
     * state actually differs.
     */
    private Boolean footerVisible = true;
    /**
     * True from touch-scroll until idle; case 39 checks it so it does not redraw rows while the
     * user drags.
     */
    private Boolean isScrolling = false;
    private LinearLayout headerView;
    private TextView locationText;
    private TextView categoryTitleText;
    private ImageView titleIcon;
    /**
     * When the stored preference is false, cases 51 and 52 time the channel fetch and record its
     * result.
     */
    private boolean isSendApm;
    private SearchDialog searchDialog;
    private String cacheKey;

		/**
		 * Turns the stored province into a Category, using "北京" when none is stored. When the DAO
		 * has no row, it builds one: "国家台" becomes name "国家" with id 3, anything else becomes "北京"
		 * with id 7. For example, a stored "国家台" with no row yields "国家", and that makes loadData
		 * pick message 52. Each call reads the preferences and the DAO again.
		 */
		public Category getCurrentCategory() {
			String declaredLocation = MessagePrefs.getPreferences().getUserProvince();
			
			if (TextUtils.isEmpty(declaredLocation)) {
				declaredLocation = "北京";
			}
			Category c = CategoryDao.getInstance().findByLocation(declaredLocation);
			if(c ==null){
				if(declaredLocation.equals("国家台")){
					c = new Category();
        	c.setCategoryName("国家");
        	c.setCategoryId(3);
				}else{
					c = new Category();
        	c.setCategoryName("北京");
        	c.setCategoryId(7);
				}
			}
			return c;
		}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The header, footer and search views are inflated once and kept in fields. onViewCreated
        // looks up their children, so this must run before it.
        districtView = inflater.inflate(R.layout.fm_district_fragment, container, false);
        searchView = inflater.inflate(R.layout.fm_near_search_view, null, false);
        bottomLoadingView = inflater.inflate(R.layout.fm_all_bottow_view_loading, null, false);
        headerView = (LinearLayout) inflater.inflate(R.layout.fm_district_header, null, false);
        return districtView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // districtView is the same object onCreateView returned, so looking views up on it equals
        // using the view parameter.
        nearListView = (ListView) districtView.findViewById(R.id.fm_near_listview);
        loadingLayout = districtView.findViewById(R.id.fm_near_loading_layout);
        refreshLayout = districtView.findViewById(R.id.fm_near_refresh_layout);
        refreshButton = (Button) districtView.findViewById(R.id.btn_refresh);
        noRadioLayout = districtView.findViewById(R.id.fm_near_no_radio_layout);

        searchRadioView = searchView.findViewById(R.id.fm_near_search_radio);
        searchRadioText = (TextView) searchView.findViewById(R.id.fm_search_radio_text);
        bottomLoadingIndicator = bottomLoadingView.findViewById(R.id.fm_all_bottow_view_show);
        categoryTitleText = (TextView) headerView.findViewById(R.id.fm_near_category_header_title);
        locationText = (TextView) headerView.findViewById(R.id.fm_near_header_location);
        titleIcon = (ImageView) headerView.findViewById(R.id.header_title_icon);

    }

    @Override
    @SuppressLint("HandlerLeak")
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needs the buttons found in onViewCreated, so it must run after that method.
        bindClickListeners();
        cacheKey = NetworkUtils.getOperatorCode(getActivity());
        imageLoader = new ImageLoader(getActivity(), "fm_radio_image");
        radioAdapter = new RadioChannelAdapter(this, nearListView, imageLoader, 2);

        searchView.setVisibility(View.INVISIBLE);
        // Header and footer are added before setAdapter, which ListView requires on older
        // platforms. This makes the header list position 0, so every adapter index equals the list
        // position minus one.
        nearListView.addHeaderView(headerView);
        nearListView.addFooterView(bottomLoadingView);

        nearListView.setAdapter(radioAdapter);
        nearListView.setOnItemClickListener(itemClickListener);
        nearListView.setOnScrollListener(scrollListener);
        // The guard registers at most one callback per fragment instance; onDestroy removes it.
        if (radioCallback == null) {
            radioCallback = new RadioCallback();
            AppListenerRegistry.addPlayStateListener(radioCallback);
        }
        locationText.setText(getCurrentCategory().getCategoryName());
        // Requires login before opening the province picker. The display name "国家" is mapped back
        // to "国家台", reversing the fallback in getCurrentCategory.
        headerView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            		if (!UserEnvironment.isLoggedIn()) {//检测是否登录
                  NetworkUtils.openLoginPage(getActivity());
              } else {
            	  Bundle bundle = new Bundle();//传递数据
                  if(locationText.getText().toString().equals("国家")){
                      bundle.putString("fm_location_name", "国家台");
                  }else{
                      bundle.putString("fm_location_name", locationText.getText().toString());
                  }
                  bundle.putBoolean("fm_location_select", true);
                  startFragment(FmProvinceFragment.class,bundle);//点击的时候开启fragment
                  StatisticsManager.dispatch(new StatisticsEvent(getActivity(), StatisticsKeys.CLICK_FM_LOCATION));
              }
            }
        });
        // The loading state is shown first; loadData then either queues a fetch or switches to the
        // refresh view.
        showLoading();
        loadData();
        // locationReceiver stays registered from here until onDestroy, so it also fires while the
        // fragment is paused. actionReceiver is only created here; it is registered in onResume
        // and unregistered in onPause.
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.kugou.fm.locatinchange");
        filter.addAction("KG_ACTION_COLLECT_DATA");
        BroadcastHelper.registerReceiver(locationReceiver, filter);
        actionReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("action_radio_top")) {
                	nearListView.setSelection(0);
                }
            }
        };
        isSendApm = PreferenceUtils.getBoolean(getActivity(), "is_send_fm_start_apm", false);
    }
    

    /**
     * Handles two actions. The collect action passes the flag (default false) and the source page
     * (default 0) to the adapter. The location-change action reloads only when the stored category
     * name differs from the header text. For example, header "北京" with a stored "上海" clears the
     * list and reloads, while a repeated broadcast with the same region does nothing.
     */
    private final BroadcastReceiver locationReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("KG_ACTION_COLLECT_DATA".equals(action)) {
                // 电台收藏状态
                if (null != radioAdapter) {
                    radioAdapter.updateCollectState(intent.getBooleanExtra("collect", false),
                            intent.getIntExtra("KG_COLLECT_FROM_WHERE_PAGE", 0));
                }

            } else if ("android.kugou.fm.locatinchange".equals(action)) { //当地址改变时，就收到此消息，然后一处更新显示

                if (intent.getBundleExtra("fm_all") != null) {
                	// The country flag is taken only when the broadcast carries the "fm_all"
                	// bundle; otherwise the previous value is kept.
                	isCountryMode = intent.getBundleExtra("fm_all").getBoolean("fm_all_country", false);//isCountryMode 表示是国家模式的话
                
                }
                    
                        if(  !getCurrentCategory().getCategoryName().equals(locationText.getText().toString())) {
                    								
	                        	// The old region's rows are cleared before reloadLocation runs, so
	                        	// they never mix with the new region's rows.
	                        	radioAdapter.clear();
	                          radioAdapter.notifyDataSetChanged();
                          reloadLocation();
                       }
            }
        }
    };

    private boolean isCountryMode = false;
    /**
     * The refresh button and the empty-state layout share one branch in onClick; the search row
     * takes the other.
     */
    private void bindClickListeners() {
        refreshButton.setOnClickListener(this);
        noRadioLayout.setOnClickListener(this);
        searchRadioView.setOnClickListener(this);
        searchRadioText.setText("可搜索全部电台");
    }

    /**
     * Queues the region fetch on the worker, or shows the refresh view when offline. Each code's
     * pending copy is removed first, so repeated taps leave at most one fetch of that code queued.
     */
    private void loadData() {
        // collapseAll is posted rather than called directly, so it runs on handler's next loop
        // pass, after the current click or broadcast has finished.
        handler.post(new Runnable() {
            @Override
            public void run() {
                radioAdapter.collapseAll();
            }
        });
        // 默认城市为北京
        if (NetworkUtils.isNetworkConnected(getActivity())) {
        	// The "国家" name here comes from getCurrentCategory's fallback or the DAO, and it
        	// selects the fixed national id used in case 52.
        	if(getCurrentCategory().getCategoryName().equals("国家"))
            { 
            	// 获取国家台电台列表
            	workerHandler.removeMessages(52);
            	workerHandler
                        .sendEmptyMessage(52);
            }
            else
            {
            // 获取当地电台列表
            workerHandler.removeMessages(51);
            workerHandler
                    .sendEmptyMessage(51);
            }
        } else {
            showRefreshView();
        }

    }

    /**
     * Broadcasts the outcome of a channel response, sent only from case 36: 1 when channels were
     * added, 2 when the response was ok but empty, -1 when it failed.
     */
    private void sendLoadStatus(int status) {
        Intent intent = new Intent("kg_action_radio_fm_load_status");
        intent.putExtra("kg_action_radio_fm_load_status", status);
        BroadcastHelper.sendBroadcast(intent);
    }


    @Override
    protected void onMessage(Message message) {
        switch (message.what) {
            // For region lists from 51 or 52, totalBatchCount stays 0 unless splitKeys ran, so the
            // first non-empty response removes the footer. With three batches, the footer goes
            // after the third success, when loadedBatchCount reaches 3. An empty response does not
            // call showList, so the loading view stays visible.
            case 36:
                // 获取到电台列表
                ChannelResponse response = (ChannelResponse) message.obj;
                if (response.getOk()) {
                    ArrayList<RadioEntry> channels = response.getChannels();
                    if (channels != null && channels.size() > 0) {
                        radioAdapter.addChannels(channels);
                        radioAdapter.notifyDataSetChanged();
                        showList();
                        loadedBatchCount++;
                        if (loadedBatchCount >= totalBatchCount) {
                            nearListView.removeFooterView(bottomLoadingView);
                        }
                        sendLoadStatus(1);
                    } else {
                        sendLoadStatus(2);
                    }
                } else {
                    sendLoadStatus(-1);
                }
                break;
            case 38: // 歌曲信息已更新
                notifyAdapter();
                break;
            case 49: // 网络错误
                showRefreshView();
                break;
            // Clearing footerVisible lets the idle handler show the indicator again the next time
            // the bottom is reached online.
            case 50: // 隐藏底部加载条
                bottomLoadingIndicator.setVisibility(View.GONE);
                footerVisible = false;
                break;
            // These player codes redraw the rows so each row's play state follows the player.
            case 13140: // 播放
            case 13141: // 准备完成
            case 13144: // 停止
            case 13145: // 出错
                notifyAdapter();
                break;
            default:
                break;
        }
    }

    @Override
    protected void handleWorkerMessage(Message message) {
        switch (message.what) {
            case 34: // 加载下一批电台
                try {
                    // Nothing happens once loadedBatchCount reaches the batch count, so extra 34
                    // requests at the list's end are ignored.
                    if (songKeyBatches != null && loadedBatchCount < songKeyBatches.size()) {
                        String songkey = songKeyBatches.get(loadedBatchCount);
                        if (!TextUtils.isEmpty(songkey)) {
                            currentKeys = songkey;
                            ChannelResponse response = ChannelKeyLoader.getInstance()
                                    .loadByKeys(songkey);
                            if (response.getOk()) {
                                Message msg = new Message();
                                msg.what = 36;
                                msg.obj = response;
                                FMMainFragment.instance.waitForFragmentFirstStart();
                                // Any still-queued 36 is dropped before this one is queued, so
                                // only the latest response waits for onMessage.
                                handler.removeMessages(36);
                                handler.sendMessage(msg);
                            } else {
                                // A failed first batch switches to the refresh page. A later
                                // failure only hides the footer indicator and keeps the rows
                                // already loaded.
                                if (loadedBatchCount == 0) {
                                    handler.sendEmptyMessage(49);
                                } else {
                                    handler.removeMessages(50);
                                    handler.sendEmptyMessage(50);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    if (loadedBatchCount == 0) {
                        handler.sendEmptyMessage(49);
                    } else {
                        handler.removeMessages(50);
                        handler.sendEmptyMessage(50);
                    }
                }
                break;
            // Song names come back keyed by radio key. Only channels present in the reply get a
            // name; any exception leaves all names unchanged.
            case 37: // 获取当前批次电台的歌曲信息
                try {
                    ArrayList<RadioEntry> channels = radioAdapter.getChannels();
                    int size = channels.size();
                    if (channels != null && size > 0) {
                        if (!TextUtils.isEmpty(currentKeys)) 
                        {
                            HashMap<Long, SongEntry> datas = SongListFetcher.getInstance().fetchSongs(currentKeys);
                            for (int i = 0; i < size; i++) 
                            {
                                RadioEntry channel = channels.get(i);
                                SongEntry song = datas.get(channel.getRadioKey());
                                if (song != null) {
                                    channel.setSongName(song.getSongName());
                                }
                            }
                            handler.sendEmptyMessage(38);
                        }
                    }
                } catch (Exception e) {

                }
                break;
            // Empty id arrays, empty batch lists and exceptions all end in 49, the refresh view.
            // Otherwise the first batch load starts at once.
            case 40: // 获取全部电台id
                try {     
                    JSONArray ids = ChannelArrayFetcher.getInstance().fetchArray();
                    if (ids.length() > 0) {
                        songKeyBatches = splitKeys(ids);
                        if (songKeyBatches.size() > 0) {
                        		workerHandler.sendEmptyMessage(34);
                        } else {
                            handler.sendEmptyMessage(49);
                        }
                    } else {
                        handler.sendEmptyMessage(49);
                    }
                } catch (Exception e) {
                    handler.sendEmptyMessage(49);
                }
                break;
            case 39: // 获取可见电台的歌曲信息
                try {
                    int first = nearListView.getFirstVisiblePosition();
                    // A header at position 0 maps to index 0 instead of -1; first visible position
                    // 4 maps to index 3.
                    if (first != 0)
                        first = first - 1;
                    // Positions count the header as row 0, so an adapter index is the list
                    // position minus one, capped at the last channel when the footer row is on
                    // screen.
                    int last = nearListView.getLastVisiblePosition() - 1;
                    ArrayList<RadioEntry> channels = radioAdapter.getChannels();
                    if (channels != null && last >= channels.size()) {
                        last = channels.size() - 1;
                    }
                    if (channels != null && channels.size() > 0) {
                        // Builds the same star-joined form as splitKeys. If first is greater than
                        // last, the buffer stays empty, deleteCharAt throws, and the catch ends
                        // the case without a change.
                        StringBuffer sb = new StringBuffer();
                        for (int i = first; i <= last; i++) {
                            String id = channels.get(i).getRadioKey() + "";
                            sb.append(id);
                            sb.append('*');
                        }
                        sb.deleteCharAt(sb.length() - 1);
                        String songkey = sb.toString();
                        if (!TextUtils.isEmpty(songkey)) {
                            // One fetch covers only the visible keys, but the loop below matches
                            // the reply against every channel, so rows outside the range keep
                            // their old names.
                            HashMap<Long, SongEntry> datas = SongListFetcher.getInstance().fetchSongs(songkey);
                            int size = channels.size();
                            if (size > 0) {
                                for (int i = 0; i < size; i++) {
                                    RadioEntry channel = channels.get(i);
                                    SongEntry song = datas.get(channel.getRadioKey());
                                    if (song != null) {
                                        channel.setSongName(song.getSongName());
                                    }
                                }
                                // Names are stored anyway; if a drag started meanwhile, they
                                // appear on the next adapter refresh.
                                if (!isScrolling) {
                                    handler.sendEmptyMessage(38);
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                }

                break;
            case 51: //获取当地的广播信号
            {       
                // The region id comes from getCurrentCategory, so a changed province takes effect
                // at the next 51.
                ChannelListFetcher fetcher = new ChannelListFetcher(getActivity(), getCurrentCategory().getCategoryId()); //根据地址来去电台请求
                // Start, param "para" = "2", result and end all use the same key -2, so the timing
                // pairs up only when all four calls run.
                if (!isSendApm)
                    ApmManager.getInstance().startTiming(ApmDataEnum.FM_CHANNEL_LOAD, -2L);

                if (getCurrentCategory() != null) {
                    ChannelResponse res = fetcher.fetchChannels(); //获取电台列表对象
                    if (!isSendApm) {
                        ApmManager.getInstance().addParam(ApmDataEnum.FM_CHANNEL_LOAD, "para", "2");
                        ApmManager.getInstance().addResult(ApmDataEnum.FM_CHANNEL_LOAD, res.getOk());
                        ApmManager.getInstance().endTiming(ApmDataEnum.FM_CHANNEL_LOAD, -2L);
                    }

                    if (res.getOk()) {
                        //返回结果成功的话就
                        Message msg = new Message();
                        msg.what = 36; //处理成功消息
                        msg.obj = res;
                        handler.removeMessages(36);
                        handler.sendMessage(msg);
                    } else {
                        handler.sendEmptyMessage(49); //处理失败的消息
                    }
                } else {
                    handler.sendEmptyMessage(49);

                }
            } break;

            case 52: // 获取国家台
            {
                // Apart from this fixed id, the flow matches case 51, including the timing and the
                // codes posted back.
                ChannelListFetcher fetcher = new ChannelListFetcher(getActivity(), 3); //国家台的id为3
                if (!isSendApm)
                    ApmManager.getInstance().startTiming(ApmDataEnum.FM_CHANNEL_LOAD, -2L);

                if (getCurrentCategory() != null) {
                    ChannelResponse res = fetcher.fetchChannels(); //获取电台列表对象
                    if (!isSendApm) {
                        ApmManager.getInstance().addParam(ApmDataEnum.FM_CHANNEL_LOAD, "para", "2");
                        ApmManager.getInstance().addResult(ApmDataEnum.FM_CHANNEL_LOAD, res.getOk());
                        ApmManager.getInstance().endTiming(ApmDataEnum.FM_CHANNEL_LOAD, -2L);
                    }

                    if (res.getOk()) {
                        //返回结果成功的话就
                        Message msg = new Message();
                        msg.what = 36; //处理成功消息
                        msg.obj = res;
                        handler.removeMessages(36);
                        handler.sendMessage(msg);
                    } else {
                        handler.sendEmptyMessage(49); //处理失败的消息
                    }
                } else {
                    handler.sendEmptyMessage(49);
                }
            } break;
            default:
                break;
        }
    }

    /**
     * 把电台id按每30个一组，用*拼接成批次字符串
     */
    private ArrayList<String> splitKeys(JSONArray ids) {
        try {  
            songKeyBatches = new ArrayList<String>();//定义一个存放每组String的式数据结构体
            int countOfChannel = ids.length();  
            totalRadioCount = countOfChannel;
            int countOfBatch = countOfChannel / 30;
            for (int i = 0; i < countOfBatch; i++) {
                StringBuffer sb = new StringBuffer();
                for (int j = 0; j < 30; j++) {
                    sb.append(ids.getString(i * 30 + j));
                    sb.append('*');
                }
                sb.deleteCharAt(sb.length() - 1);
                songKeyBatches.add(sb.toString());
            }
            int remain = countOfChannel % 30;
            if (remain > 0) {
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < remain; i++) {
                    sb.append(ids.getString(countOfBatch * 30 + i));
                    sb.append('*');
                }
                sb.deleteCharAt(sb.length() - 1);
                songKeyBatches.add(sb.toString());
                totalBatchCount = countOfBatch + 1;
            } else {
                totalBatchCount = countOfBatch;
            }
        } catch (JSONException e) {
            
        }
        //返回存储存储数据的一个数组
        return songKeyBatches;
    }

    /**
     * position is an adapter index. The tapped entry is found again in the full channel list by
     * radio key, so the play index refers to the list handed to RadioManager. When no key matches,
     * the adapter index is used unchanged. An idle player or a different channel logs
     * PLAY_FM_RADIO; the channel already playing or paused logs PLAY_CURRENT_FM_RADIO.
     */
    private void playRadio(int position, RadioChannelAdapter radioAdapter2) {
        if (position < radioAdapter2.getCount()) {
            RadioEntry radio = radioAdapter2.getChannel(position);
            ArrayList<RadioEntry> channels = new ArrayList<RadioEntry>();
            channels.addAll(radioAdapter.getAllChannels()); //把所有的电台数据都添加到列表中
            int count = channels.size();
            for (int i = 0; i < count; i++) {
                if (radio.getRadioKey() == channels.get(i).getRadioKey()) { //查找相同的
                    position = i;
                    break;
                }
            }
            if ((!AppListenerRegistry.isPlaying() && !AppListenerRegistry.isPaused())
                   ) {
               StatisticsManager.dispatch(new StatisticsEvent(getActivity(),
                       StatisticsKeys.PLAY_FM_RADIO));
           } else if (channels.get(position).getRadioKey() == AppListenerRegistry.getPlayingRadioKey()) {
               StatisticsManager.dispatch(new StatisticsEvent(getActivity(),
                       StatisticsKeys.PLAY_CURRENT_FM_RADIO));
           } else {
               StatisticsManager.dispatch(new StatisticsEvent(getActivity(),
                       StatisticsKeys.PLAY_FM_RADIO));
           }
	            RadioManager.getInstance().play(getActivity(), channels, position);       
        }
    }

    /**
     * Public entry for a song-name refresh; the null check covers calls made before the worker
     * exists.
     */
    public void refreshVisibleSongs() {
        if (workerHandler != null) {
        	workerHandler.removeMessages(39);
            workerHandler.sendEmptyMessage(39);
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.btn_refresh || viewId == R.id.fm_near_no_radio_layout) {
            showLoading();
            view.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (NetworkUtils.isNetworkConnected(getActivity())) {
                        if (!UserEnvironment.isLoggedIn()) {
                            NetworkUtils.openLoginPage(getActivity());
                            showRefreshView();
                        } else {
                            loadData();
                        }
                    } else {
                        loadData();
                    }
                }
            }, 100);
        } else if (viewId == R.id.fm_near_search_radio) {
            if (searchDialog == null)
                searchDialog = new SearchDialog(getActivity(), -1, FMMainFragment.instance
                        .getRootLayout(), false);
            searchDialog.show();
            // KPI统计功能：搜索电台
            KpiStatistics.getInstance(getActivity()).report(4, 0L, 0L, 0, 0);
            StatisticsManager.dispatch(new StatisticsEvent(getActivity(), StatisticsKeys.CLICK_FM_SEARCH));
        } 
    }

    /**
     * showLoading, showRefreshView and showList each set all four areas, so exactly one of them is
     * visible afterward.
     */
    private void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.GONE);
        nearListView.setVisibility(View.GONE);
        noRadioLayout.setVisibility(View.GONE);
    }

    private void showRefreshView() {
        loadingLayout.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
        nearListView.setVisibility(View.GONE);
        noRadioLayout.setVisibility(View.GONE);
    }

    private void showList() {
        loadingLayout.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.GONE);
        nearListView.setVisibility(View.VISIBLE);
        noRadioLayout.setVisibility(View.GONE);
    }

    private void notifyAdapter() {
        radioAdapter.notifyDataSetChanged();
    }

    /**
     * 点击电台列表时，播放电台
     */
    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
        	if(position >= 1){
            playRadio(position - 1, radioAdapter);
	            try {
	                KpiStatistics.getInstance(getActivity()).report(
	                        7, 0L, 0L, 0, 0);
	            } catch (Throwable e) {
	                e.printStackTrace();
	            }
        	}
        }
    };

    /**
     * 电台列表滑动时
     */
    private final AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    isScrolling = false;
                    Boolean hasNet = NetworkUtils.isNetworkConnected(getActivity());
                    if (hasNet) {
                        workerHandler.postDelayed(refreshRunnable, 2000);
                    }

                    // totalItemCount counts the header and footer, so 30 channels give 32 rows and
                    // lastItemPosition 31; equality means the last row is on screen.
                    if (view.getLastVisiblePosition() == lastItemPosition) {
                        if (!hasNet) {
                            if (footerVisible) {
                                handler.sendEmptyMessage(50);                                
                            }
                        } else {
                        	//检测是否登录
                        	if(!UserEnvironment.isLoggedIn()){
                        		//隐藏底部条
                        		if(footerVisible){
                        			bottomLoadingIndicator.setVisibility(View.GONE);
                            	footerVisible = false;
                        		}
                        		NetworkUtils.openLoginPage(getActivity());
                        		imageLoader.resume();
                        		// This break skips the resume below, which is why the loader is
                        		// resumed just above.
                        		break;
                        	}else{
                        		if (!footerVisible) {
                        			bottomLoadingIndicator.setVisibility(View.VISIBLE);
                        			footerVisible = true;
                        		}
                        		 workerHandler.sendEmptyMessage(34);
                        	}
                        }
                    }
                    imageLoader.resume();
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    isScrolling = true;
                    workerHandler.removeCallbacks(refreshRunnable);
                    imageLoader.resume();
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    imageLoader.pause();
                    break;
            }

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            lastItemPosition = totalItemCount - 1;
        }

    };

    /**
     * Drops any queued 39 before sending, so a burst of idle events ends in one pending song
     * refresh.
     */
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            workerHandler.removeMessages(39);
            workerHandler.sendEmptyMessage(39);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (radioAdapter != null) {
            radioAdapter.release();
        }
        AppListenerRegistry.removePlayStateListener(radioCallback);
        if (null != locationReceiver) {
            try {
            	BroadcastHelper.unregisterReceiver(locationReceiver);
            } catch (Exception e) {
            }
        }
        if (imageLoader != null) {
            imageLoader.clearCache();
            imageLoader.close();
        }
    }

    /**
     * 滚动到顶部
     */
    public void scrollToTop() {
        if (nearListView != null)
            nearListView.setSelection(0);
    }
    @Override
    protected void onSkinColorChanged() {
        super.onSkinColorChanged();
    }

    /**
     * Gives outside callers a public way to trigger the skin hook.
     */
    public void refreshSkin() {
        onSkinColorChanged();
    }
    @Override
    protected void onSkinAllChanged() {
        super.onSkinAllChanged();
    }

    /**
     * When the refresh view is showing and the list is hidden, it reloads only if online and
     * either the network type code is 2 or the user is logged in. Otherwise it updates the header,
     * recreates the loader and adapter if they are missing, and applies the same network rule.
     * Offline always shows the refresh view. Nothing happens before onViewCreated has set the
     * views.
     */
    public void reloadLocation() {
        if (null != refreshLayout && refreshLayout.getVisibility() == View.VISIBLE && null != nearListView
                && nearListView.getVisibility() == View.GONE) {
            if (NetworkUtils.isNetworkConnected(getActivity())) {
                //联网情况下，判断网络

                if (NetworkUtils.getNetworkTypeCode(getActivity()) == 2 || UserEnvironment.isLoggedIn()) { 

                        showLoading();
                        loadData();

                }
            } else {
                showRefreshView();
            }

        } else if (null != refreshLayout && null != nearListView) {

            locationText.setText(getCurrentCategory().getCategoryName());
            if (radioAdapter == null) {
                if (imageLoader == null)
                    imageLoader = new ImageLoader(getActivity(), "fm_radio_image");
                radioAdapter = new RadioChannelAdapter(this, nearListView, imageLoader, 2);
            }
            if (NetworkUtils.isNetworkConnected(getActivity())) {
                if (NetworkUtils.getNetworkTypeCode(getActivity()) == 2 || UserEnvironment.isLoggedIn()) {
								                    showLoading();
				                       loadData();

                }
            } else {
                showRefreshView();
            }

        }

    }

    /**
     * Player callbacks arrive on a binder thread, so each one only posts a code for onMessage
     * instead of touching views. Buffering events are ignored, onPause posts 13141, and onError
     * discards errorNo.
     */
    private class RadioCallback extends KGFmPlayStateListener.Stub {
        @Override
        public void onBufferingStart() throws RemoteException {
        }

        @Override
        public void onBufferingEnd() throws RemoteException {
        }

        @Override
        public void onPlay() throws RemoteException {//播放的话就发送一个消息
            sendEmptyMessage(13140);
        }

        @Override
        public void onCompletion() throws RemoteException {
            sendEmptyMessage(13144);
        }

        @Override
        public void onError(int errorNo) throws RemoteException {
            sendEmptyMessage(13145);
        }

        @Override
        public void onPause() throws RemoteException {
            sendEmptyMessage(13141);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_radio_top");
        BroadcastHelper.registerReceiver(actionReceiver, filter);
    }

    @Override
    public void onPause() {
        super.onPause();
        BroadcastHelper.unregisterReceiver(actionReceiver);
    }
}
