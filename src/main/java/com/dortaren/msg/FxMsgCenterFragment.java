/*
 * Shows the messages of one message-centre category as a pull-to-refresh list, and opens the room,
 * interview or profile that a tapped item points to. The MsgEntity in the arguments gives the
 * category tag, which picks the adapter, the title and the live-push callback. onViewCreated must
 * build the parser, the views and the WorkHandler before dealWithMessage queues the first page.
 * History queries run on the work looper through getDdByID and loadDate, and results return to
 * mHandler as MessageBatch objects whose timestamp tells apart a first page (-1), a live push (0)
 * and an older page (its anchor id). While the adapter holds nothing, the empty view switches
 * between loading, retry and no-data states.
 */
package com.dortaren.msg;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiajixin.nuwa.Hack;

import com.google.gson.Gson;
import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.msgcenter.MsgCenterHelper;
import com.zaltatro.common.msgcenter.activity.BaseMsgCenterFragment;
import com.zaltatro.common.msgcenter.entity.MsgCallback;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.msgcenter.entity.MsgListEntity;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.common.widget.listview.PullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.enterproxy.EnterProxyBuilder;
import com.zaltatro.fanxing.enterproxy.LiveRoomType;
import com.zaltatro.fanxing.enterproxy.Source;
import com.zaltatro.fanxing.information.FansProfileLauncher;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.livehall.logic.datahelper.RankHelper;
import com.zaltatro.fanxing.livehall.logic.datahelper.SRoomStatus;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.imp.interview.InterviewIndexProtocol;
import com.zaltatro.fanxing.pro.imp.interview.SGetInterviewIndex;
import com.zaltatro.fanxing.pro.imp.interview.ShowDetail;
import com.zaltatro.fanxing.starinterview.activity.StarInterviewLiveRoomActivity;
import com.zaltatro.fanxing.starinterview.activity.StarInterviewPlayActivity;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NetworkUtil;
import com.zaltatro.fanxing_v2.protocol.kugoulive.KugouLiveConcertStatusProtocol;
import com.dortaren.msg.adapter.AdapterFactory;
import com.dortaren.msg.adapter.BaseMessageAdapter;
import com.dortaren.msg.adapter.LiveNoticeAdapter.ItemClickListener;
import com.dortaren.msg.adapter.MessageType2;
import com.dortaren.msg.bean.FxMessageContent;
import com.dortaren.msg.bean.KugouliveMessageExtras;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements ItemClickListener because initAdapt registers this fragment with AdapterFactory, so
 * adapter taps arrive at msgItemClickClick with an index from 0 to 2.
 */
public class FxMsgCenterFragment extends BaseMsgCenterFragment implements ItemClickListener {
	private static final String TAG = "FxMsgCenterFragment";

	public static final String MESSAGE_CONTENT = "msg_content";

	private PullToRefreshListView mListView;
	private BaseMessageAdapter mNoticeAdpter;
	/**
	 * Page size for every MsgCenterHelper.queryHistory call; LIVE_SHOW filtering can leave fewer
	 * items than this.
	 */
	private int getPageSize = 10;

	private ImageLoader mImageLoader;

	/**
	 * Runs loadDate on getWorkLooper(), so history queries stay off the main thread.
	 */
	private WorkHandler mWorkHandler;

	private ImageViewCompat mRefreshImg;
	
	Drawable msgDrawable;
	
	String msgPart1;

	private TextView mRefreshText;

	/**
	 * emptyView is inflated in onCreateView and holds both mLoadingView and mRefreshView; the list
	 * shows it only while the adapter is empty.
	 */
	View mLoadingView, mRefreshView, emptyView;
	
	MessageType2 type;

	/**
	 * Category tag taken from the arguments; it is used for the history query, callback
	 * registration and unregistration in onDestroy.
	 */
	String type_String;
	
	MessageContentParser helper;
	
	MsgCallback msgCallBack;
	
	/**
	 * These values must match the case labels 3 and 4 in mHandler.handleMessage.
	 */
	final int NOTIFIDATA = 3;
	final int NODATA = 4;

	/**
	 * Runs on the main thread. Batches with timestamp 0 come from live pushes and are appended as
	 * new items. Any other timestamp is history and is added before the items shown.
	 */
	private Handler mHandler = new Handler() {
		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3: {
				MessageBatch batch = (MessageBatch) msg.obj;
				long timestamp = batch.getTimestamp();
				if (mNoticeAdpter != null) {
					if (timestamp != 0) {
						mNoticeAdpter.prependItems(batch.getMessages());
					} else {
						mNoticeAdpter.appendItems(batch.getMessages());
					}
					mNoticeAdpter.notifyDataSetChanged();
					// Takes effect only for LIVE_SHOW pages; other types return at once.
					checkConcertStatus(batch);
				}
				// A first page (-1) or a live push (0) jumps to the last row; older pages added by
				// pull-down keep the current position.
				if (batch.getTimestamp() == ID_NOT_PRESENT || batch.getTimestamp() == 0) {
					scrollMyListViewToBottom();
				}
				break;
			}
			case 4:
				refreshNoticeText();
				break;
			}
		}
	};

	public FxMsgCenterFragment() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		emptyView = inflater.inflate(R.layout.fx_livehall_refresh_layout, container, false);
		return inflater.inflate(R.layout.fx_msg_center_fragment, null);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Needs arguments carrying MESSAGE_CONTENT, as FxMsgStarter provides; the calls below run
		// in dependency order (parser and image loader, then views and work handler, then the
		// first query, then the callback that needs type_String).
		MsgEntity tag =  (MsgEntity) getArguments().getParcelable(MESSAGE_CONTENT);
		initHelper();
		initEvent(view);
		dealWithMessage(tag);
		initLiveListener();
	}

	
	
	/**
	 * Called from the work thread, so the view change is sent to the main-thread handler.
	 */
	private void onNoData() {
		mHandler.sendEmptyMessage(NODATA);
	}
	
	private void refreshNoticeText() {
		// Replaces the loading indicator inside the empty view with the no-data picture and text.
		msgPart1 = "该分类还没有数据~";
		msgDrawable = getResources().getDrawable(
				R.drawable.fx_no_data);
		mLoadingView.setVisibility(View.GONE);
		mRefreshView.setVisibility(View.VISIBLE);
		mRefreshImg.setImageDrawable(msgDrawable);
		mRefreshText.setText(msgPart1);
	}
	
	private void initLiveListener() {
		msgCallBack = new MsgCallback() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}
			
			// Marks each pushed entity read, keeps arrival order, and posts the batch with id 0 so
			// it is appended and scrolled into view; it returns 3 while this fragment is current
			// and 1 otherwise.
			@Override
			public int onReceive(MsgEntity[] entitys, boolean enableShockNotification,
					int accountID) throws RemoteException {
				ArrayList<MsgEntity> list = new ArrayList<MsgEntity>();
				for(MsgEntity entity : entitys){
					MsgCenterHelper.markRead(entity.tag, entity.msgid);
					list.add(entity);
				}
				List<FxMessageContent> parseList = helper.parseList(list);
				notifiData(0, parseList);
				if(getCurrentFragment() instanceof FxMsgCenterFragment){
					return 3;
				}else {
					return 1;
				}
				
			}
		};
		
		// Only the four known tags register a callback; any other tag gets no live pushes.
		switch (type_String) {
		case "fxassi":
			MsgCenterHelper.registerCallback("fxassi", msgCallBack);
			break;
		case "fxfollow":
			MsgCenterHelper.registerCallback("fxfollow", msgCallBack);
			break;
		case "xyffollow":
			MsgCenterHelper.registerCallback("xyffollow", msgCallBack);
			break;
		case "kulivenewfollow":
			MsgCenterHelper.registerCallback("kulivenewfollow", msgCallBack);
			break;
		}
	}

	private void initHelper() {
		mImageLoader = new ImageLoader(getActivity(), "FxMsgCenter");
		helper = new MessageContentParser();
	}

	private void initEvent(View view) {
		mListView = (PullToRefreshListView) view
				.findViewById(R.id.fx_msg_center_lv);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 惯性滚动时暂停加载图片，其余状态恢复加载
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
					mImageLoader.pause();
				} else {
					mImageLoader.resume();
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		Logger.debug(TAG, "---initEvent");
		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					{
						if (SupportConfig.hackEnabled) {
							System.out.println(Hack.class);
						}
					}

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						// Without a network, only the pull animation is ended and nothing is
						// queried.
						if (!NetworkUtil.isNetworkAvailable(getActivity())) {
							mListView.onRefreshComplete();
						} else {
							Logger.debug(TAG, "---listview下拉刷新");
							getHistoryData();
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
					}
				});

		initTitleBar();

		// Must exist before dealWithMessage, which queues the first query through getDdByID.
		mWorkHandler = new WorkHandler(getWorkLooper(), this);

		mListView.setEmptyView(emptyView);
		mRefreshView = emptyView
				.findViewById(R.id.fx_livehall_refresh_text);
		mLoadingView = emptyView
				.findViewById(R.id.fx_livehall_loading_view);
		mRefreshText = (TextView) mRefreshView
				.findViewById(R.id.fx_common_refresh_text);
		mRefreshImg = (ImageViewCompat) mRefreshView
				.findViewById(R.id.fx_common_refresh_img);
		
		// Tapping the retry view asks for the first page again.
		mRefreshView.setOnClickListener(new View.OnClickListener() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}
			
			@Override
			public void onClick(View v) {
				showLoadingView();
				getDdByID(ID_NOT_PRESENT);
			}
		});
		showLoadingView();
		
	}
	
	/**
	 * 初始化界面
	 */
	private void initTitleBar() {
		enableTitleDelegate();

		initDelegates();

		getTitleDelegate().setSearchVisible(false);
		getTitleDelegate().setQueueButtonVisible(false);
		getTitleDelegate().setMenuVisible(false);
		getTitleDelegate().setShareVisible(false);

	}
	
	
	/**
	 * id becomes the batch timestamp: 0 for live pushes, -1 for a first page, otherwise the anchor
	 * id of an older page; sending through mHandler moves adapter changes onto the main thread
	 * from whichever thread calls this.
	 */
	private void notifiData(long id, List<FxMessageContent> list){
		MessageBatch batch = new MessageBatch();
		batch.setTimestamp(id);
		batch.setMessages(list);
		Message message = mHandler.obtainMessage();
		message.what = NOTIFIDATA;
		message.obj = batch;
		mHandler.sendMessage(message);
	}

	/**
	 * 根据数据类型寻找适配器
	 */
	private void initAdapt(MessageType2 type) {
		// The listener is set before create so the adapter it returns reports clicks to this
		// fragment.
		AdapterFactory factory = new AdapterFactory();
		factory.setListener(this);
		mNoticeAdpter = factory.create(getActivity(), type, mImageLoader);
		mListView.setAdapter(mNoticeAdpter);

	}
	
	
	/**
	 * The pull animation ends at once; the adapter's message id is passed on as the query anchor,
	 * and when it reports ID_NOT_PRESENT no query is made.
	 */
	private void getHistoryData() {
		mListView.onRefreshComplete();
		long msgId = mNoticeAdpter.getMsgId();
		if (msgId != ID_NOT_PRESENT) {
			getDdByID(msgId);
		}
	}

	@Override
	public void onDestroy() {
		// Unregisters with the same tag used in initLiveListener, so pushes stop reaching a
		// destroyed fragment.
		super.onDestroy();
		if (mImageLoader != null) {
			mImageLoader.cancelAll();
			mImageLoader.release();
		}
		MsgCenterHelper.unregisterCallback(type_String, msgCallBack);
	}

	/**
	 * Marks a first-page query; loadDate and mHandler use it to pick parse order, scrolling and
	 * which empty-view state to show.
	 */
	private final static long ID_NOT_PRESENT = -1;

	/** The name this page gives a category of the message centre (its title); "" for a tag it does not know. */
	public static String getTitle(String tag) {
		switch (tag) {
		case "fxassi":
			return "繁星助手";
		case "fxfollow":
			return "艺人开播";
		case "xyffollow":
			return "明星在线";
		case "kulivenewfollow":
			return "酷狗LIVE";
		}
		return "";
	}

	/**
	 * A null entity leaves type, title and adapter unset and queues no query, so the loading view
	 * stays; an unknown tag gets title "" and a null type passed to the factory.
	 */
	public void dealWithMessage(MsgEntity tag) {
		String title = "";

		if (tag != null) {
			type_String = tag.tag;
			title = getTitle(tag.tag);
			switch (tag.tag) {
			case "fxassi":
				type = MessageType2.KUGOU_MSG;
				UmsReporter.onEvent(getActivity(), "fx_click_msgcenter_fxassistant", "1");
				break;
			case "fxfollow":
				type = MessageType2.LIVE_ROOM;
				UmsReporter.onEvent(getActivity(), "fx_click_msgcenter_artlive", "1");
				break;
			case "xyffollow":
				type = MessageType2.STAR_SHOW;
				UmsReporter.onEvent(getActivity(), "fx_click_msgcenter_xyflive", "1");
				break;
			case "kulivenewfollow":
				type = MessageType2.LIVE_SHOW;
				UmsReporter.onEvent(getActivity(), "fx_click_msgcenter_kugoulive", "1");
				break;
			}
			initAdapt(type);
			getTitleDelegate().setTitle(title);
			getDdByID(ID_NOT_PRESENT);
		}
	}

	/**
	 * Holds the fragment weakly so messages still queued on the work looper do not keep it alive;
	 * once it is collected, pending loads are dropped.
	 */
	@SuppressLint("HandlerLeak")
	private class WorkHandler extends Handler {
		private final WeakReference<FxMsgCenterFragment> fragmentRef;

		public WorkHandler(Looper looper, FxMsgCenterFragment fragment) {
			super(looper);
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
			fragmentRef = new WeakReference<FxMsgCenterFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			FxMsgCenterFragment fragment = fragmentRef.get();
			if (fragment != null) {
				switch (msg.what) {
				case (1):
					fragment.loadDate((Long) msg.obj);
					break;
				}
			}
		}
	}
	
	/**
	 * what 1 is the only code WorkHandler handles; the id is boxed to Long and unboxed in
	 * handleMessage.
	 */
	private void getDdByID(long id){
		Message msg = mWorkHandler.obtainMessage();
		msg.what = 1;
		msg.obj = id;
		mWorkHandler.sendMessage(msg);
	}
	
	/**
	 * 加载消息历史
	 */
	private void loadDate(long id) {

		// Runs on the work looper. An empty older page is ignored, and an empty first page shows
		// the no-data view; a first page is parsed with parseListNewestFirst, older pages with
		// parseList. A null msgList passes filterHistory but fails at size() and lands in the
		// catch below.
		try {
			MsgListEntity msgs = MsgCenterHelper.queryHistory(type_String, id,
					getPageSize);
			if (type == MessageType2.LIVE_SHOW) {
				filterHistory(msgs);
			}

			if (msgs.msgList.size() <= 0) {
				if (id == ID_NOT_PRESENT) {
					onNoData();
				}
			} else {
				Logger.debug("hked", msgs.toString());
				List<FxMessageContent> parsed = null;
				if (id == ID_NOT_PRESENT) {
					parsed = helper.parseListNewestFirst(msgs.msgList);
				} else {
					parsed = helper.parseList(msgs.msgList);
				}
				notifiData(id,parsed);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A first page that fails shows the retry view instead of the loading one.
			if (id == ID_NOT_PRESENT) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						showRefreshView();
					}
				});
			}
		}
	}

	/**
	 * Keeps only entries whose canShowMsgCenter is true, in place: from 10 returned with 3 hidden,
	 * 7 remain, and a first page with all hidden shows the no-data view.
	 */
	private void filterHistory(MsgListEntity msgs) {
		if (msgs.msgList == null || msgs.msgList.size() == 0) {
			return;
		}
		ArrayList<MsgEntity> arrayList = new ArrayList<MsgEntity>(
				msgs.msgList.size());
		for (MsgEntity msg : msgs.msgList) {
			if (msg.canShowMsgCenter())
				arrayList.add(msg);
		}
		msgs.msgList = arrayList;
	}

	@Override
	public void msgItemClickClick(FxMessageContent msg, int index) {
		switch (index) {
		case 0:
			UmsReporter.onEvent(getActivity(), "fx_click_msgcenter_artlive_room", "1");
			if(!DensityUtil.isNetworkConnected(getActivity())){
				Toast.makeText(getActivity(), "当前网络不佳，请稍后重试", Toast.LENGTH_SHORT).show();
				break;
			}
			queryRoomStatus((int) msg.getExtras().getRoomId(),
					msg.getExtras().getFxId());
			break;
		case 1:
			if(!DensityUtil.isNetworkConnected(getActivity())){
				Toast.makeText(getActivity(), "当前网络不佳，请稍后重试", Toast.LENGTH_SHORT).show();
				break;
			}
			UmsReporter.onEvent(getActivity(), "fx_click_msgcenter_xyflive_room", "1");
			updateXYFStatus((int) msg.getExtras().getRoomId(), msg.getExtras()
					.getTitle());
			break;
		case 2:
			if(!DensityUtil.isNetworkConnected(getActivity())){
				Toast.makeText(getActivity(), "当前网络不佳，请稍后重试", Toast.LENGTH_SHORT).show();
				break;
			}
			UmsReporter.onEvent(getActivity(), "fx_click_msgcenter_kugoulive_room", "1");
			try {
				// Looks up a static six-argument launcher by reflection; any of the four
				// reflection failures is printed and the tap has no further effect.
				Class<?> forName = Class
						.forName("com.zaltatro.android.app.fanxing.kugoulive.KGliveLauncherHelper");
				Method enterRoom = forName.getMethod("enterKugouLive",
						Integer.TYPE, Integer.TYPE, Long.TYPE, Integer.TYPE,
						String.class, String.class);
				KugouliveMessageExtras kugouliveMsg = msg.getKugouliveMsg();
				enterRoom.invoke(null, kugouliveMsg.getType(), kugouliveMsg.getConcertType(),
						kugouliveMsg.getConcertId(),kugouliveMsg.getLiveType(),kugouliveMsg.getProgramName(),kugouliveMsg.getH5Url());
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			break;
		}
	}

	/**
	 * For LIVE_SHOW batches, each item with status 0 sends its own status request; a nonzero
	 * result marks the item -1 and redraws the list when the response arrives.
	 */
	private void checkConcertStatus(MessageBatch msg) {
		
		if(type == MessageType2.LIVE_SHOW){
			List<FxMessageContent> messages = msg.getMessages();
			for(FxMessageContent content : messages){
				final KugouliveMessageExtras extras = content.getKugouliveMsg();
				if(extras.getStatues() == 0){
					KugouLiveConcertStatusProtocol protocol = new KugouLiveConcertStatusProtocol(getActivity());
					protocol.getConcertStatus(extras.getConcertId(), extras.getConcertType(), new ProtocolCallback<Integer>() {
						{
							if (SupportConfig.hackEnabled) {
								System.out.println(Hack.class);
							}
						}

						@Override
						public void onSuccess(Integer result) {
							if(result != 0){
								extras.setStatues(-1);
								mNoticeAdpter.notifyDataSetChanged();
							}
						}

						@Override
						public void onFail(int statusCode, String content, ProtocolError error) {
							
						}
					});
				}
			}
		}
	}

	private void showLoadingView() {
		mRefreshView.setVisibility(View.GONE);
		mLoadingView.setVisibility(View.VISIBLE);
	}

	private void showRefreshView() {
		mLoadingView.setVisibility(View.GONE);
		mRefreshView.setVisibility(View.VISIBLE);
	}

	/**
	 * Posted so the selection runs after the list has taken in the new count; with 12 rows it
	 * selects row 11.
	 */
	private void scrollMyListViewToBottom() { 
		mListView.post(new Runnable() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void run() {
				ListView refreshableView = mListView.getRefreshableView();
				int selection = mNoticeAdpter.getCount() - 1;
				refreshableView.setSelection(selection);
			}
		});
	} 

	/**
	 * Parses a raw notification string; a null result or null extras returns without entering.
	 * msgtype 302 selects a PC room and 306 a mobile one, otherwise no room type is set; the
	 * application context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
	 */
	public void enterRoomFromNotificationBar(String msg){
		if(helper==null){
			helper = new MessageContentParser();
		}
		FxMessageContent parse = helper.parse(msg);
		if(parse==null || parse.getExtras()==null)return;
		EnterProxyBuilder builder = new EnterProxyBuilder();
		builder.setContext(KGCommonApplication.getContext())
		.setSource(Source.MESSAGE_START_LIVE)
		.setRoomId((int) parse.getExtras().getRoomId())
		.setFlag(Intent.FLAG_ACTIVITY_NEW_TASK)
		.setImgPath(parse.getExtras().getCoverImg())
		.setKugouId(parse.getExtras().getKugouId());
		if (parse.getMsgtype()== 302){
			builder.setLiveRoomType(LiveRoomType.PC);
		} else if (parse.getMsgtype() == 306){
			builder.setLiveRoomType(LiveRoomType.MOBILE);
		}
			builder.build().enter();
	}
    

	// 查询直播间状态
	private void queryRoomStatus(int roomID, int fxID) {
		// The room is online only if some returned status has the same room id and status 1; then
		// the room is entered, and otherwise, or when the request fails, the profile for fxId
		// opens.
		ArrayList<Integer> roomIds = new ArrayList<Integer>();
		final int roomid = roomID;
		final int fxId = fxID;
		roomIds.add(roomid);
		RankHelper.getInstance(KGCommonApplication.getContext()).loadRoomStatus(roomIds,
				new ResultCallback<SRoomStatus>() {
					{
						if (SupportConfig.hackEnabled) {
							System.out.println(Hack.class);
						}
					}

					@Override
					public void onSuccess(SRoomStatus data) {
						java.util.List<SRoomStatus.RoomStatus> roomStatus = data
								.getRoomStatus();
						boolean isOnLine = false;
						for (SRoomStatus.RoomStatus status : roomStatus) {
							if (status.roomId == roomid && status.status == 1) {
								isOnLine = true;
								break;
							}
						}
						if (isOnLine) {
							EnterProxyBuilder builder = new EnterProxyBuilder();
							builder.setContext(KGCommonApplication.getContext())
									.setSource(Source.MESSAGE_START_LIVE)
									.setFlag(Intent.FLAG_ACTIVITY_NEW_TASK)
									.setLiveRoomType(LiveRoomType.PC)
									.setRoomId(roomid).build().enter();
						} else {
							enterUserInfo(fxId);
						}
					}

					@Override
					public void onFail(int errCode, String errMsg) {
						enterUserInfo(fxId);
					}
				});
	}

	/**
	 * Opens fxID's profile as seen by the signed-in user, in a new task because the application
	 * context is used.
	 */
	private void enterUserInfo(long fxID) {
		FansProfileLauncher.start(KGCommonApplication.getContext(), GlobalUser.getFanxingId(), fxID,
				Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	/** 明星访谈 */
	private void updateXYFStatus(final int roomID, final String title) {
		// 需要进行网络请求，获取roomId
		InterviewIndexProtocol protocol = new InterviewIndexProtocol(
				getActivity());
		// With caching on, the interview index may come from cache. The live room opens only when
		// the interview has status 1 and the tapped room id; any other interview opens in preview,
		// and a null result or a failure does nothing.
		protocol.setUseCache(true);
		protocol.getInterviewIndex(GlobalUser.getFanxingId(),
				new ResultCallback<SGetInterviewIndex>() {
					{
						if (SupportConfig.hackEnabled) {
							System.out.println(Hack.class);
						}
					}

					@Override
					public void onSuccess(SGetInterviewIndex data) {
						try {
							if (data == null || data.getInterview() == null) {
								return;
							}
							if (data.getInterview().getStatus() == 1
									&& data.getInterview().roomId == roomID)
								enterLiveStar(roomID, title);
							else
								enterPreview(data.getInterview());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFail(int errCode, String errMsg) {

					}
				});

	}

	/**
	 * Both values are passed as strings, so a null name becomes "null".
	 */
	private void enterLiveStar(int id, String name) {
		Intent in = new Intent(getActivity(), StarInterviewLiveRoomActivity.class);
		in.putExtra("KEY_ROOMID", String.valueOf(id));
		in.putExtra("EXTRA_INTERVIEWNAME", String.valueOf(name));
		getActivity().startActivity(in);
	}

	/**
	 * Passes the whole ShowDetail under KEY_ROOM_INFO with video_type 1, and starts from the
	 * hosting activity.
	 */
	private void enterPreview(ShowDetail data) {
		Intent intent = new Intent(KGCommonApplication.getContext(), StarInterviewPlayActivity.class);
		intent.putExtra("KEY_ROOM_INFO", data);
		intent.putExtra("video_type", 1);
		Logger.info("VIDEO_TYPE", "video_type = 1");
		getActivity().startActivity(intent);
	}

	/**
	 * 酷狗live进入演出详情
	 */
	public void enterKugouLivePageFromNotificationBar(String msg){
		// Parses the notification string with Gson, marks the message read under
		// "kulivenewfollow", and opens the concert through the same reflective launcher as click
		// index 2; any exception ends the call silently.
		FxMessageContent entrance;
		try {
			entrance = new Gson().fromJson(msg, FxMessageContent.class);
			MsgCenterHelper.markRead("kulivenewfollow", entrance.getMsgID());
			Class<?> forName = Class
					.forName("com.zaltatro.android.app.fanxing.kugoulive.KGliveLauncherHelper");
			Method enterRoom = forName.getMethod("enterKugouLive",
					Integer.TYPE, Integer.TYPE, Long.TYPE, Integer.TYPE,
					String.class, String.class);
			KugouliveMessageExtras kugouliveMsg = entrance.getKugouliveMsg();
			enterRoom.invoke(null, kugouliveMsg.getType(), kugouliveMsg.getConcertType(),
					kugouliveMsg.getConcertId(),kugouliveMsg.getLiveType(),kugouliveMsg.getProgramName(),kugouliveMsg.getH5Url());
		} catch (Exception e) {
			
		}
		
	}

}
