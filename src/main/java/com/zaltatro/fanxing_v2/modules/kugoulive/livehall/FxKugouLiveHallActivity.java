/*
 * Shows a pull-to-refresh list of concerts, made of a first page followed by a header item and
 * paged batches of further concerts. Loading, subscribing and status checks start protocol
 * requests, and their callbacks post what-codes to the shared Handler, which applies the results
 * to concertItems and the adapter. A refresh reloads the first page, and that in turn chains one
 * paged request and one subscribe-status request. Taps on a row or on its button are routed by
 * concert status to live rooms, web pages, review playback or booking. An inflated empty view
 * swaps its loading spinner for network-error, no-data or maintenance panels.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.livehall;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.entity.LoginSuccessEvent;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouLiveConcert;
import com.zaltatro.fanxing.pro.net.ProtocolConfig;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.util.ConcertRouter;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NetworkUtil;
import com.zaltatro.common.widget.listview.PullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.fanxing_v2.common.base.FxSwipeBackBaseActivity;
import com.zaltatro.fanxing_v2.modules.kugoulive.review.KugouliveReviewPlayActivity;
import com.zaltatro.fanxing_v2.protocol.kugoulive.ConcertBookProtocol;
import com.zaltatro.fanxing_v2.protocol.kugoulive.ConcertListProtocol;
import com.zaltatro.fanxing_v2.protocol.kugoulive.KugouliveVipCheckProtocol;
import com.zaltatro.fanxing_v2.protocol.kugoulive.SubscribeStatusProtocol;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouLiveConcertList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FxKugouLiveHallActivity extends FxSwipeBackBaseActivity {

    private String logTag = "FxKugouLiveHallActivity";

    private ListView listView;
    private FxLiveHallActivityAdapter adapter;
    private View loadingView, emptyView;
    private PullToRefreshListView pullToRefreshList;

    /**
     * Used both as the batch size sent with each paged request and as the threshold below which a
     * batch is taken to be the last one.
     */
    private int pageSize = 20;
    int concertCount = 0;
    /**
     * Holds, in display order, the first-page concerts, then one header item with status -1, then
     * each paged batch. Every entry is a KugouLiveConcert, which the casts in the click handlers
     * and status updates rely on. Click positions index straight into this list, so it must stay
     * in step with the adapter's items.
     */
    private List<Object> concertItems = new ArrayList<Object>();
    /**
     * Filled by the first-page callback and read on the Handler thread in onFirstPageLoaded; it
     * also supplies the ids for the subscribe-status query.
     */
    private KugouLiveConcertList firstPage = null;
    /**
     * Handoff buffer from the paged-request callback to onMorePageLoaded, which consumes it and
     * then resets it to null.
     */
    private KugouLiveConcertList nextPage = null;
    /**
     * Holds only the concerts from paged requests. Its size is sent as the offset of the next
     * paged request, and it is cleared whenever the first page reloads.
     */
    private List<KugouLiveConcert> loadedConcerts = new ArrayList<KugouLiveConcert>();
    /**
     * Maps concert ids, written as decimal strings, to their subscribed flag. The map is replaced
     * wholesale by each successful status request.
     */
    private Map<String, Boolean> subscribeStatus = new HashMap<String, Boolean>();
    /**
     * Keeps only the most recently shown dialog; each call to showSubscribeDialog or
     * showSubscribeError overwrites it.
     */
    private Dialog dialog;
    //用于判断刷新是否完成
    private boolean loading = false;
    //用于判断是否还有下一页所存在
    private boolean hasMore = true;
    private TextView refreshText;
    private ImageViewCompat refreshImage;
    private View refreshContainer;
    
    /**
     * Set by loadVipStatus and read by showSubscribeDialog to pick the dialog text. Once it
     * becomes true, later resumes skip the check.
     */
    private boolean vipUser = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fx_kugoulive_hall_activity);
        initPage();
    }

    /**
     * Views must exist before bindListeners attaches to them. The first load is posted 300 ms
     * later through the Handler, not run inline.
     */
    public void initPage() {
        initTitleBar();
        bindViews();
        bindListeners();
        refreshDelayed(300);
        setListView(listView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checks VIP status again on every resume, for example after returning from the VIP page
        // or after logging in.
        loadVipStatus();
        Logger.log(logTag, "onActivityResume->");
    }

    // 初始化Titlebar部分
    private void initTitleBar() {
        enableTitleDelegate();
        getTitleDelegate().setTitle(getString(R.string.fx_kugou_live_title));
        NetworkUtils.applyStatusBar(findViewById(R.id.comm_statusbar).findViewById(R.id.comm_statusbar_view), mActivity, true);
    }

    private void bindViews() {
        // listview
        pullToRefreshList = (PullToRefreshListView) findViewById(R.id.fx_kugoulive_hall_listview);
        // Inflated with no parent and handed to the list as its empty view. It holds both the
        // loading spinner and the message panel that the show* methods toggle.
        emptyView = LayoutInflater.from(mContext).inflate(R.layout.fx_livehall_refresh_layout, null);
        listView = (ListView) pullToRefreshList.getRefreshableView();
        adapter = new FxLiveHallActivityAdapter(mActivity);
        pullToRefreshList.setAdapter(adapter);
        pullToRefreshList.setEmptyView(emptyView);
        // refresh item 布局
        refreshContainer = emptyView.findViewById(R.id.fx_livehall_refresh_text);
        refreshText = (TextView) refreshContainer.findViewById(R.id.fx_common_refresh_text);
        refreshImage = (ImageViewCompat) refreshContainer.findViewById(R.id.fx_common_refresh_img);

        loadingView = emptyView.findViewById(R.id.fx_livehall_loading_view);
        // Starts in the loading state; showNetworkError, showNoData or showMaintenance later
        // replace the spinner with the message panel.
        refreshContainer.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    private void bindListeners() {
        pullToRefreshList.setOnRefreshListener(refreshListener);
        ((ListView) pullToRefreshList.getRefreshableView()).setOnScrollListener(scrollListener);
        pullToRefreshList.setOnLastItemVisibleListener(lastItemListener);
        refreshContainer.setOnClickListener(retryClickListener);
        // One listener serves the whole row: a tap on the enter/book button goes to
        // handleItemButtonClick, and any other view goes to handleItemClick, both with the row
        // position.
        adapter.setListener(new FxLiveHallActivityAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (view.getId() == R.id.lb_content_enter_or_book_btn) {
                    Logger.log(logTag,"点击的是子项item的按钮");
                    handleItemButtonClick(position);
                } else {
                    Logger.log(logTag,"点击的是子项item");
                    handleItemClick(position);
                }
            }
        });
    }
    
    /**
     * Handles the row button. For status 1 it books the concert, or shows a login prompt or an
     * already-booked toast. For status 0 it enters the concert, and for status 2 it opens review
     * playback. Nothing happens without a network, and exceptions are only printed.
     */
    private void handleItemButtonClick(int position) {
        try {
            if (NetworkUtil.isNetworkAvailable(getActivity())) {
            	// The header item is also a KugouLiveConcert with status -1, so tapping it falls
            	// through to the default branch.
            	KugouLiveConcert concert = (KugouLiveConcert) concertItems.get(position);
                Logger.log(logTag, "initEvents->onItemButtonClickListener->position:" + position + ";Title:" + concert.getTitle() + ";ConcertId:" + concert.getConcertId() + ";RoomId:" + concert.getRoomId() + ";Status:" + concert.getStatus());
                switch (concert.getStatus()) {
                /**
                 * 未开始
                 */
                case 1:
                    // A Kugou id above zero is treated as logged in throughout this class.
                    if (GlobalUser.getKugouId() > 0) {
                        if (!concert.isSubscribe()) {
                            // vipSwitch is passed along so that the success callback can choose
                            // between the VIP dialog and a plain toast.
                            subscribeConcert(concert.getConcertId(), concert.getVipSwitch());
                        } else {
                            ToastUtils.show(mActivity, "你已预约过此场演唱会");
                        }
                    } else {
                        showLoginDialog("请先登录再进行该操作");
                    }
                    break;
                /**
                 * 进行中
                 */
                case 0:
                    ConcertRouter.enterConcert(mActivity,concert.getConcertId(), concert.getConcertType());
                    break;
                /**
                 * 回顾
                 */
                case 2:
                    //非VIP专享或已登录时进入回顾播放
                    if(concert.getVipSwitch() != 1 || GlobalUser.getKugouId() > 0){
                    	 // The review player gets the whole concert as a Serializable extra under
                    	 // this key.
                    	 Intent intent = new Intent(mActivity, KugouliveReviewPlayActivity.class);
                         Bundle bundle = new Bundle();
                         bundle.putSerializable("kugouliveReviewEntity", concert);
                         intent.putExtras(bundle);
                         startActivity(intent);
                    } else {
                    	showLoginDialog("请先登录再进行该操作");
                    }
                    break;
                default :
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Handles a tap on the row body. A not-started concert opens a preview web page, and a live
     * concert opens either its own H5 URL or the native room depending on H5Switch. A review
     * concert opens playback, but login is required when it is VIP-only. Without a network nothing
     * happens.
     */
    private void handleItemClick(int position) {
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            try {
                KugouLiveConcert concert = (KugouLiveConcert) concertItems.get(position);
                Logger.log(logTag, "onItemClickListener->position:" + position + ";Title:" + concert.getTitle() + ";ConcertId:" + concert.getConcertId() + ";RoomId:" + concert.getRoomId() + ";Status:" + concert.getStatus() + ";H5Switch:" + concert.getH5Switch());
                switch (concert.getStatus()) {
                /**
                 * 未开始
                 */
                case 1:
                    String defaultH5Url = ConfigManager.getInstance().getString(ConfigKeys.CONCERT_PREVIEW_URL);
                    // When ProtocolConfig.baseUrl is not the production address, a fixed test page
                    // replaces the configured preview address.
                    if(isCustomH5Url()) {
                    	defaultH5Url = "http://test.m.live-show.example/static/mobile/concert/views/index.html";
                    }
                    // If the config key is unset and the test page does not apply, the URL is
                    // empty and only a toast is shown.
                    if (!TextUtils.isEmpty(defaultH5Url)) {
                        // For concertId 88, kugouId 5 and no subscription, the query appended is
                        // ?concertId=88&kugouId=5&preStatus=false; the boolean is written as true
                        // or false text.
                        String url = defaultH5Url + "?concertId=" + concert.getConcertId() + 
                        			"&kugouId=" + GlobalUser.getKugouId() + "&preStatus=" + concert.isSubscribe();
                        // The web launcher is resolved by name and invoked as a static method with
                        // a null receiver. A missing class or method throws, which the catch below
                        // only prints.
                        Class.forName("com.zaltatro.android.app.flexowebview.KugouWebUtils").getDeclaredMethod("startWebActivity", Context.class, String.class, String.class).invoke(null, mActivity, concert.getTitle(), url);
                    } else {
                        ToastUtils.show(mActivity,"此预告不支持进入页面");
                    }
                    break;
                /**
                 * 进行中
                 */
                case 0:
                    //使用h5直播间
                    if(concert.getH5Switch() == 1){
                        // When H5Switch is 1, the concert's own H5 URL is opened instead of the
                        // configured preview address.
                        Class.forName("com.zaltatro.android.app.flexowebview.KugouWebUtils").getDeclaredMethod("startWebActivity", Context.class, String.class, String.class).invoke(null, mActivity, concert.getTitle(), concert.getH5Url());
                    } else{
                    	ConcertRouter.enterConcert(mActivity,concert.getConcertId(), concert.getConcertType());
                    }
                    break;
                /**
                 * 回顾
                 */
                case 2:
                    //非VIP专享或已登录时进入回顾播放
                    if (concert.getVipSwitch() != 1 || GlobalUser.getKugouId() > 0) {
                        Intent intent = new Intent(mActivity, KugouliveReviewPlayActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("kugouliveReviewEntity", concert);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        showLoginDialog("请先登录再进行该操作");
                    }
                    break;
                default :
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 重新加载数据
     */
    private void refreshDelayed(long delayMillis) {
        // Without a network the error panel is shown at once and no load is scheduled. A delay of
        // zero posts the reload immediately.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            showNetworkError();
        } else if (delayMillis > 0) {
            handler.sendEmptyMessageDelayed(MSG_REFRESH_DATA, delayMillis);
        } else {
            handler.sendEmptyMessage(MSG_REFRESH_DATA);
        }
    }

    /**
     * Requests the default (unpaged) list. A success is stored and posted to the Handler, and the
     * code mapped to maintenance shows that panel. Any other failure still tries the paged
     * request, so the list can show paged concerts without a first page.
     */
    protected void loadFirstPage() {
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            showNetworkError();
        } else {
			// Clears old statuses so that entries from a previous load cannot mark concerts after
			// the refresh.
			subscribeStatus.clear();
            // Turns pull-up loading back on, because onMorePageLoaded switches the list to
            // pull-down only once paging ends.
            pullToRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
            hasMore = true;
            // The two zeros are the offset and page size; this request type does not page.
            new ConcertListProtocol(mActivity).requestConcertList(GlobalUser.getKugouId(), ConcertListProtocol.TYPE_DEFAULT, 0, 0, new ProtocolCallback<KugouLiveConcertList>() {

                @Override
                public void onSuccess(KugouLiveConcertList obj) {
                    // The result is only stored here; it is applied on the Handler's thread, where
                    // onFirstPageLoaded touches the views.
                    firstPage = obj;
                    handler.sendEmptyMessage(MSG_FIRST_PAGE_SUCCESS);
                }

                @Override
                public void onFail(int code, String msg, ProtocolError error) {
                    if(code == 1100008) {
                        showMaintenance();
                	} else {
                        loadMoreConcerts();
                    }
                }
            });
        }
    }

    /**
     * Requests the next batch of pageSize concerts after those already in loadedConcerts. It sets
     * loading while the request runs, and the failure path clears it again. A success always posts
     * MSG_NEXT_PAGE_SUCCESS, even for an empty or null result, so the refresh indicator is always
     * closed.
     */
    private void loadMoreConcerts() {
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            loading = true;
            ConcertListProtocol concertListProtocol = new ConcertListProtocol(mActivity);
            int pageSise = pageSize;
            int lastId = 0;
            if(loadedConcerts != null && !loadedConcerts.isEmpty()){
                // For example, after two full batches loadedConcerts holds 40 items, so the next
                // request starts at offset 40.
                lastId = loadedConcerts.size();
            }
            concertListProtocol.requestConcertList(GlobalUser.getKugouId(), ConcertListProtocol.TYPE_PAGED, lastId, pageSise, new ProtocolCallback<KugouLiveConcertList>() {

                @Override
                public void onSuccess(KugouLiveConcertList obj) {
                    if (obj != null && obj.getList() != null) {
                        // 在请求第二次数据时如果请求到的数据是空那么hasMore=false
                        if (obj.getList().isEmpty()) {
                            hasMore = false;
                        } else {
                            nextPage = obj;
                        }
                    } else {
                        hasMore = false;
                    }
                    handler.sendEmptyMessage(MSG_NEXT_PAGE_SUCCESS);
                }

                @Override
                public void onFail(int code, String msg, ProtocolError error) {
                    // Clears the flag here so that pull-up can try again, and closes the refresh
                    // indicator directly as well.
                    loading = false;
                    handler.sendEmptyMessage(MSG_NEXT_PAGE_FAIL);
                    pullToRefreshList.onRefreshComplete();
                    if(code == 1100008) {
                        showMaintenance();
                	} else {
                        showNetworkError();
                	}
                }
            });
        } else {
            // Without a network no request is sent, and the flag set by the pull-up listener is
            // simply released.
            loading = false;
        }
    }
    
    /**
     * Asks for the subscribed flags of the first-page concerts only. It does nothing when logged
     * out or when the first page is missing or empty. Failures are ignored and leave the current
     * map in place.
     */
    private void loadSubscribeStatus() {
    	if(GlobalUser.getKugouId() <= 0
    			|| firstPage == null || firstPage.getList() == null || firstPage.getList().isEmpty()) {
    		return;
    	}
    	List<Long> idsList = new ArrayList<Long>();
    	for(KugouLiveConcert concert : firstPage.getList()) {
    		idsList.add(concert.getConcertId());
    	}
    	new SubscribeStatusProtocol(mActivity).requestSubscribeStatus(GlobalUser.getKugouId(), idsList, new ProtocolCallback<Map<String, Boolean>>() {

			@Override
			public void onSuccess(Map<String, Boolean> obj) {
				if (obj == null) {
					return;
				}
				// The reply map replaces the old one, keyed as described at the field.
				subscribeStatus = obj;
				handler.sendEmptyMessage(MSG_SUBSCRIBE_SUCCESS);
			}

			@Override
			public void onFail(int code, String msg, ProtocolError error) {
			}
		});
    }
    
    /**
     * Books a concert. A success posts the concert id to mark it subscribed locally, then shows
     * either the VIP dialog or a toast, and both paths end by reloading statuses from the server.
     * A failure with an empty message shows a generic toast; otherwise it goes to
     * showSubscribeError.
     */
    private void subscribeConcert(final long concertId, final int vipSwitch) {
    	new ConcertBookProtocol(mActivity).requestBook(GlobalUser.getKugouId(), new ProtocolCallback<Integer>() {
			@Override
			public void onSuccess(Integer obj) {
				Logger.log(logTag, "requestSubcribe->success->object:" + obj);
				Message msg = handler.obtainMessage(MSG_SUBSCRIBE_BACK);
				// concertId is boxed to a Long here, and onSubscribeSucceeded casts it back as
				// Long.
				msg.obj = concertId;
				msg.sendToTarget();
				// With vipSwitch 1, the status reload waits until the dialog is dismissed instead
				// of running now.
				if(vipSwitch == 1){
				    showSubscribeDialog();
				} else {
					ToastUtils.show(mActivity,"演唱会预约成功");
					loadSubscribeStatus();
				}
			}
			@Override
			public void onFail(int code, String msg, ProtocolError error) {
				if(TextUtils.isEmpty(msg)) {
					ToastUtils.show(mActivity, "预约失败!");
				} else {
					showSubscribeError(code, msg);
				}
			}
		}, concertId, 1);
    }
    
    /**
     * Shows the booking-success dialog. For a user not known as VIP, the text adds the
     * members-only notice, the OK button offers to open VIP, and a second button closes the
     * dialog. A VIP user gets a single acknowledgment button with an empty cancel label.
     */
    private void showSubscribeDialog(){
    	String title = "预约成功";
    	String okString = "我知道了";
    	String cancelString = "";
    	if(!vipUser){
    		title = "预约成功\n我们将在演唱会开始前通知您，但本场演唱会仅限会员观看，请开通酷狗VIP会员";
			okString = "开通酷狗VIP";
			cancelString = "我知道了";
        }
    	
    	dialog = DialogUtils.showDialog(mActivity,title,
        		okString, cancelString
                , new DialogUtils.DialogClickListener(){

                    @Override
                    public void onOKClick(Dialog v) {
                        try{
                            v.dismiss();
                            Logger.log(logTag, "subcribeDialog->onOKClick");
                            // Checks VIP through UserEnvironment again, separately from vipUser,
                            // before opening the VIP page.
                            if(!UserEnvironment.isVip()){
                                openVipInfo();
                            }
                        }catch(Exception e){
                        }
                    }

                    @Override
                    public void onCancelClick(Dialog v) {
                        v.dismiss();
                        Logger.log(logTag, "subcribeDialog->onCancelClick");
                    }
                });
            // Dismissal by either button, or by any other means, reloads subscribe statuses, which
            // covers the status refresh that subscribeConcert skipped for VIP concerts.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener(){

                @Override
                public void onDismiss(
                        DialogInterface dialog) {
                    loadSubscribeStatus();
                    
                }
                
            });
    }
    
    /**
     * Shows the server error text with an acknowledgment button. The two codes tested below
     * replace that text with fixed messages and use a different button label.
     */
    private void showSubscribeError(int code, String error){
    	String buttonString = "我知道了";
    	if (code == 1118004) {
			error = "演唱会不可预约";
			buttonString = "确定";
		} else if (code == 1118001) {
			error = "已经预约过此场演唱会";
			buttonString = "确定";
		}
        dialog = DialogUtils.showDialog(mActivity,error,
        		buttonString, ""
                , new DialogUtils.DialogClickListener(){

                    @Override
                    public void onOKClick(Dialog v) {
                        try{
                            v.dismiss();
                        }catch(Exception e){
                        }
                    }

                    @Override
                    public void onCancelClick(Dialog v) {
                        v.dismiss();
                    }
                });
    }
    
    /**
     * Loads the VIP page class by name and starts it with from_type 0. If the class cannot be
     * found or started, the exception is printed and nothing else happens.
     */
    private void openVipInfo(){
        try{
            Class classz = Class.forName("com.zaltatro.android.useraccount.VIPInfoFragment");
            Intent intent = new Intent(mActivity, classz);
            intent.putExtra("from_type", 0);
            startActivity(intent);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Replaces the list with the first page and resets paging state, then chains one paged request
     * and one status request. A null page leaves concertItems unchanged, but it is still pushed to
     * the adapter.
     */
    private void onFirstPageLoaded() {
        try {
            if (firstPage != null && firstPage.getList() != null) {
                concertCount = firstPage.getList().size();
                concertItems.clear();
                loadedConcerts.clear();
                // Drops any batch that arrived for the previous list, so it is not appended after
                // the new first page.
                nextPage = null;
                concertItems.addAll(firstPage.getList());
            }
            // The adapter always takes concertItems, even when it is empty; the empty view
            // appears only if onMorePageLoaded later finds concertItems empty.
            if (concertItems != null) {
                adapter.clearItems();
                adapter.replaceItems(concertItems);
                adapter.notifyDataSetChanged();
            }
            // Runs after loadedConcerts was cleared, so this paged request starts again at offset
            // 0.
            loadMoreConcerts();
            
            loadSubscribeStatus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Copies the fetched flags onto the listed concerts and redraws the adapter. It does nothing
     * if either the list or the map is empty, and exceptions are swallowed.
     */
    private void onSubscribeStatusLoaded(){
		try{
			if(concertItems == null || concertItems.isEmpty()
	        		|| subscribeStatus == null || subscribeStatus.isEmpty())
	            return;
			for(KugouLiveConcert concert : (List<KugouLiveConcert>) (List<?>) concertItems){
				// 回顾列表和标题项不在查询结果中
				Boolean subscribed = subscribeStatus.get(concert.getConcertId() + "");
				if (subscribed != null) {
					concert.setSubscribe(subscribed);
				}
			}
			adapter.clearItems();
            adapter.replaceItems(concertItems);
            adapter.notifyDataSetChanged();
		} catch (Exception e){
		}
	}
    
    /**
     * Marks the first concert whose id matches the booked id as subscribed and redraws the list.
     * It returns early when the list or subscribeStatus is empty.
     */
    private void onSubscribeSucceeded(Message msg){
    	try{
        	if(concertItems == null || concertItems.isEmpty()
        			|| (subscribeStatus.isEmpty()))
                return;
            long id = (Long)msg.obj;
            for(KugouLiveConcert concert : (List<KugouLiveConcert>) (List<?>) concertItems){
            	if(concert.getConcertId() == id){
            		concert.setSubscribe(true);
                	break;
                }
            }
            adapter.clearItems();
            adapter.replaceItems(concertItems);
            adapter.notifyDataSetChanged();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Runs on the Handler after each paged request. It closes the refresh indicator and, when
     * paging has ended, limits the list to pull-down and shows a toast. Then it appends the batch,
     * inserting the header item before the first one. If the whole list is still empty at the end,
     * the no-data panel appears.
     */
    private void onMorePageLoaded() {
        try {
            loading = false;
            pullToRefreshList.onRefreshComplete();
            // 当没有下一页的时候才能setMode
            if (!hasMore) {
                pullToRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                ToastUtils.show(mActivity, "数据已加载完！");
            }

            if (nextPage != null && nextPage.getList() != null && !nextPage.getList().isEmpty()) {
                // loadedConcerts is empty only before the first appended batch, so the header item
                // is added once per refresh.
                if (loadedConcerts == null || loadedConcerts.isEmpty()) {
                    KugouLiveConcert headTitle = new KugouLiveConcert();
                    headTitle.roomId = 0L;
                    headTitle.status = -1;
                    concertItems.add(headTitle);
                    adapter.addItem(headTitle);
                    Logger.log(logTag, "initReviewDatas->add title...");
                }
                loadedConcerts.addAll(nextPage.getList());
                concertItems.addAll(nextPage.getList());
                for (KugouLiveConcert concert : nextPage.getList()) {
                    adapter.addItem(concert);
                }
                adapter.notifyDataSetChanged();
                // A short batch is taken as the last one: with pageSize 20, a batch of 12 ends
                // paging, while a batch of 20 allows another request.
                if (nextPage.getList().size() < pageSize) {
                    pullToRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    hasMore = false;
                }
            } else {
                pullToRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                hasMore = false;
            }
            if (concertItems.isEmpty()) {
                showNoData();
            }
            // Consumed, so a later empty result cannot append this batch a second time.
            nextPage = null;
            Logger.log(logTag, "initReviewDatas->datas.size:" + concertItems.size() + ";haveMore:" + hasMore);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This and the next two methods each set the message panel's image and text, then hide the
     * spinner and show the panel.
     */
    protected void showNetworkError() {
        refreshImage.setImageDrawable(getResources().getDrawable(R.drawable.fx_live_no_network));
        refreshText.setText(R.string.fx_network_error_tips);
        loadingView.setVisibility(View.GONE);
        refreshContainer.setVisibility(View.VISIBLE);
    }

    protected void showNoData() {
        refreshImage.setImageDrawable(getResources().getDrawable(R.drawable.fx_live_no_data_demonstration));
        refreshText.setText("没有演唱会数据！");
        loadingView.setVisibility(View.GONE);
        refreshContainer.setVisibility(View.VISIBLE);
    }

    protected void showMaintenance() {
        refreshImage.setImageDrawable(getResources().getDrawable(R.drawable.fx_service_maintain));
        refreshText.setText(getResources().getString(R.string.fx_no_service));
        loadingView.setVisibility(View.GONE);
        refreshContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Pull-down reloads the first page, or only closes the indicator when there is no network.
     * Pull-up loads another batch unless one is already running or paging has ended.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            if (!NetworkUtil.isNetworkAvailable(FxKugouLiveHallActivity.this.getActivity())) {
                pullToRefreshList.onRefreshComplete();
            } else {
                refreshDelayed(0);
            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Schedules closing the indicator in one second as a fallback. The else branch
            // replaces that with an immediate close, because finishRefreshDelayed removes the
            // pending message first.
            finishRefreshDelayed(1000);
            if(!loading && hasMore) {
                loading = true;
                loadMoreConcerts();
			}else{
                finishRefreshDelayed(0);
            }
        }
    };

    /**
     * Retry from the message panel works only with a network; it restores the spinner and reloads
     * the first page directly.
     */
    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (NetworkUtil.isNetworkAvailable(getActivity())) {
                refreshContainer.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                loadFirstPage();
            }
        }
    };

    /**
     * Pauses image loading during a fling and resumes it in every other scroll state.
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                ImageLoadController.pause();
            } else {
                ImageLoadController.resume();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };

    /**
     * When the last row becomes visible and more pages may exist, shows the footer refresh view
     * and posts MSG_NEXT_PAGE_BEGIN.
     */
    private PullToRefreshBase.OnLastItemVisibleListener lastItemListener = new PullToRefreshBase.OnLastItemVisibleListener() {

        @Override
        public void onLastItemVisible() {
            if (hasMore) {
                pullToRefreshList.footerRefreshView();
                handler.sendEmptyMessage(MSG_NEXT_PAGE_BEGIN);
            }
        }
    };
    
    /**
     * Returns true for every base URL except the fixed production address compared here.
     */
    private boolean isCustomH5Url(){
        return !"http://api.live-show.example/show7".equals(ProtocolConfig.baseUrl);
    }
    
    private void loadVipStatus(){
    	// Skips the check when logged out or when VIP is already known, so vipUser never goes back
    	// to false while the activity lives.
    	if(GlobalUser.getKugouId() <= 0 || vipUser) {
    		return;
		}
    	new KugouliveVipCheckProtocol(mActivity).checkVip(new ProtocolCallback<Boolean>() {
			
			@Override
			public void onSuccess(Boolean resultString) {
				vipUser = resultString.booleanValue();
				
			}
			
			@Override
			public void onFail(int errorCode, String error, ProtocolError obj) {
				
			}
		});
    }

    /**
     * Removing any pending message first means only the latest call decides when the indicator
     * closes.
     */
    private void finishRefreshDelayed(int delayMillis) {
        handler.removeMessages(MSG_FINISH_REFRESH);
        if (delayMillis > 0) {
            handler.sendEmptyMessageDelayed(MSG_FINISH_REFRESH, delayMillis);
        } else {
            handler.sendEmptyMessage(MSG_FINISH_REFRESH);
        }
    }

	/**
	 * What-codes for the shared Handler. Protocol callbacks send these rather than changing views
	 * themselves.
	 */
	private static final int MSG_REFRESH_DATA = 1;
    private static final int MSG_NEXT_PAGE_BEGIN = 2;
    private static final int MSG_FINISH_REFRESH = 3;
    private static final int MSG_FIRST_PAGE_SUCCESS = 4;
    private static final int MSG_SUBSCRIBE_SUCCESS = 5;
    protected static final int MSG_NEXT_PAGE_SUCCESS = 6;
    private static final int MSG_NEXT_PAGE_FAIL = 7;
    private static final int MSG_SUBSCRIBE_BACK = 8;
    
    /**
     * Created as a field while the activity is constructed, so it uses that thread's looper, and
     * every list and view update below runs there.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_REFRESH_DATA:// 重新加载数据
                loadFirstPage();
                break;
            case MSG_FINISH_REFRESH:
                pullToRefreshList.onRefreshComplete();
                break;
            case MSG_FIRST_PAGE_SUCCESS:
                onFirstPageLoaded();
                break;
    		case MSG_NEXT_PAGE_SUCCESS:
    			onMorePageLoaded();
    			break;
    		case MSG_SUBSCRIBE_SUCCESS:
    			onSubscribeStatusLoaded();
    			break;
    		case MSG_SUBSCRIBE_BACK:
    			onSubscribeSucceeded(msg);
    			break;
            }
        }

    };

    /**
     * Named for an event-bus main-thread callback; after a login event it reloads subscribe
     * statuses for the first page.
     */
    public void onEventMainThread(LoginSuccessEvent entity) {
		if(entity != null){
			loadSubscribeStatus();
        }
	}

}
