/*
 * Shows one zone's comment list in a paged list, with an input bar for posting comments or replies
 * and with actions to like or report a comment. Taps build a Bundle or Message for the background
 * handler: 16 likes, 17 posts, 18 loads more floor replies and 19 reports. Results return as UI
 * messages: 1 is a post result, 2 is a post network failure and 3 carries floor replies.
 * replyCommentId and the send button's tag together hold the current reply target.
 * pendingSendBundle keeps text typed while logged out so onResume can send it after login.
 */
package com.zaltatro.game.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.game.R;
import com.zaltatro.game.activity.CircleCommentActivity;
import com.zaltatro.game.adapter.CommentAdapter;
import com.zaltatro.game.base.BaseItemAdapter;
import com.zaltatro.game.base.BaseListFragment;
import com.zaltatro.game.base.CommentReportResponse;
import com.zaltatro.game.db.dao.LikeDao;
import com.zaltatro.game.dialog.ActionDialog;
import com.zaltatro.game.dialog.ReportDialog;
import com.zaltatro.game.entity.CommentGroupInfo;
import com.zaltatro.game.entity.CommentInfo;
import com.zaltatro.game.request.CommentListRequest;
import com.zaltatro.game.request.CommentListTask;
import com.zaltatro.game.request.CommentService;
import com.zaltatro.game.request.LikeCommentTask;
import com.zaltatro.game.request.ReplyRequest;
import com.zaltatro.game.statictics.GcStatisManager;
import com.zaltatro.game.util.CommonUtils;
import com.zaltatro.game.util.NetworkUtils;
import com.zaltatro.game.util.ToastHandler;
import com.zaltatro.game.widgets.FloorView;
import com.zaltatro.game.widgets.ResizeLayout;

import java.util.ArrayList;

/**圈子详情。评论列表*/
public class CircleCommentFragment extends BaseListFragment<CommentGroupInfo> implements View.OnClickListener, FloorView.OnFloorClickListener{
	/**
	 * The same instance that createAdapter returns, kept with its concrete type for the
	 * comment-specific calls.
	 */
	private CommentAdapter  adapter;
	/**与布局根节点相关的父节点*/
	private ResizeLayout    rootLayout;
	/**输入布局*/
	private RelativeLayout  enterLayout;
	/**输入框*/
	private EditText        commentEditText;
	/**发送按钮*/
	private Button          sendButton;
	/**过渡view*/
	private View            transitionView;
	/**键盘显示或隐藏*/
	private boolean         keyboardHidden;
	/**该zone对应的id*/
	private long            zoneId;
	/**当前回复的评论id，为0时表示直接评论*/
	private long            replyCommentId;
	/**要发送的内容，在评论时未登录情况*/
	private Bundle          pendingSendBundle; 
	/**示例布局*/
	private ScrollView      tipsLayout;
	/**点赞动画*/
	private Animation       zanAnimation;
	
	/**弹出菜单项*/
	private ActionDialog    popupDialog;
	/**
	 * Reply and report buttons inside the popup menu; they are null until showCommentMenu first
	 * builds the dialog.
	 */
	private Button          replyButton;
	private Button          reportButton;
	/**加载view*/
	private View            loadingView;
	/**所属zoneclassid*/
	private int             zoneClassId;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Zone ids are read before the base layout is built, so they are in place for the loads,
		// posts and statistics that use them.
		readIntentExtras();
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// Views must be bound first because bindListeners attaches to rootLayout, zanAnimation and
		// sendButton found here.
		bindViews(inflater, view);
		bindListeners();
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The stashed text is sent only if the user came back logged in.
		if (UserEnvironment.getUserId() != 0 && pendingSendBundle != null) {
			submitComment(pendingSendBundle);
		}
		// Cleared in every case, so if login was abandoned the stashed text is dropped, not
		// retried later.
		pendingSendBundle = null;
	}
	
	private void readIntentExtras() {
		// The cast assumes the host is CircleCommentActivity; missing extras leave both ids at 0.
		CircleCommentActivity activity =  (CircleCommentActivity) getActivity();
		if (activity != null) {
			zoneId = activity.getIntent().getLongExtra("key_zone_id", 0);
			zoneClassId = activity.getIntent().getIntExtra("key_zone_class_id", 0);
		}
	}
	private void bindViews(LayoutInflater inflater, View view) {
		zanAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.game_zan_anim);
		
		rootLayout     = (ResizeLayout)view.findViewById(R.id.layout_common);
		enterLayout    = (RelativeLayout)view.findViewById(R.id.layout_enter);
		commentEditText= (EditText)view.findViewById(R.id.et_comment);
		sendButton     = (Button)view.findViewById(R.id.btn_send_comment);
		transitionView = view.findViewById(R.id.view_transition);
		tipsLayout     = (ScrollView)view.findViewById(R.id.sv_tipslayout);
		
		// Inflated with no parent and kept aside; case 4100 installs it as the empty-state view.
		loadingView = inflater.inflate(R.layout.game_view_loading_nodata, null);
		ImageView ivImg = (ImageView)loadingView.findViewById(R.id.iv_load_faile);
		TextView tvText = (TextView)loadingView.findViewById(R.id.tv_loading_wrong);
		ivImg.setBackgroundResource(R.drawable.game_img_comment_nodata);
		tvText.setText("快来抢沙发吧");
	}
	
	private void bindListeners() {
		//监听软键盘的变化
		rootLayout.setOnResizeListener(new ResizeLayout.OnResizeListener() {
			@Override
			public void onResize(int w, int h, int oldw, int oldh) {
				// A taller layout means the keyboard closed; a shorter or equal height sets
				// keyboardHidden to false.
				if (h > oldh) {
					keyboardHidden = true;
				} else {
					keyboardHidden = false;
				}
			}
		});
		
		zanAnimation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {}
			public void onAnimationRepeat(Animation animation) {}
			// The list refreshes only after the animation ends, so the row shows its new like
			// count and state once the animation has played.
			public void onAnimationEnd(Animation animation) {
				listAdapter.notifyDataSetChanged();
			}
		});
		sendButton.setOnClickListener(this);
	}
	
	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {
		case 4097:
			enterLayout.setVisibility(View.VISIBLE);
			transitionView.setVisibility(View.VISIBLE);
			tipsLayout.setVisibility(View.GONE);
			break;
		case 4100:
			// With zero loaded items, the refresh view shows the "grab the sofa" empty view in
			// state 3; the input bar is shown whatever the count.
			if (getDataCount() == 0) {
				refreshView.setCustomView(loadingView);
				refreshView.setState(3);
			}
		    enterLayout.setVisibility(View.VISIBLE);
		    transitionView.setVisibility(View.VISIBLE);
			break;	
		case 1://发送评论之后才响应
			// Nothing is updated if the fragment has no host activity by the time the post result
			// arrives.
			if(hostActivity == null)break;
			switch (msg.arg1) {
			// arg1 is the server result code: 0 is posted, 1 is rate limited. Any other code
			// shows a failure toast and puts the send button back.
			case 0:
				// Order on success: hide the keyboard, clear the reply target, insert and scroll
				// to the new comment, empty the box, then broadcast.
				hideSoftInput(hostActivity);//隐藏键盘
				resetInputState();
				applySendResult((CommentService.CommentResponse) msg.obj);
				commentEditText.setText("");
				showToast("发送成功");
				sendLoginBroadcast();
				break;
			case 1:
				showToast("歇一歇，先看看精彩评论");
			    sendButton.setText("发送");
			    sendButton.setEnabled(true);
				break;
			default:
				showToast("发送失败，请稍后重试");
				sendButton.setText("发送");
				sendButton.setEnabled(true);
				break;
			}
			break;
		case 3://追加二楼
			// The instanceof check also rejects a null obj.
			if(msg.obj != null && msg.obj instanceof CommentListRequest.CommentListResponse){
				CommentListRequest.CommentListResponse resp = (CommentListRequest.CommentListResponse)msg.obj;
				adapter.setServerTime(resp.getServerTime());
				adapter.addFloorReplies(resp.getPosition(), resp.getData());
			}
			break;
		case 2://发送评论网络异常
			showToast("网络异常，请稍后重试");
			sendButton.setText("发送");
			sendButton.setEnabled(true);
			break;
		}
	}

	/**
	 * Despite its name, this announces a posted comment, carrying zoneId so listeners can tell
	 * which zone changed.
	 */
	private void sendLoginBroadcast() {
		//通知评论发送成功
		Intent intent = new Intent("com.zaltatro.game.action_circle_comment_succeed");
		intent.putExtra("zoneId", zoneId);
		hostActivity.sendBroadcast(intent);
	}
	
	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		switch (msg.what) {
		// The like is already shown locally by onClick; a failure here is only printed, so the
		// local count stays incremented.
		case 16:// 点赞
			CommentInfo info = (CommentInfo) msg.obj;
			if (info == null) break;
			try {
				LikeCommentTask task = new LikeCommentTask();
				task.sendLike(info.getId());
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 17://发表评论
			Bundle bundle = (Bundle) msg.obj;
			if (bundle == null) break;
			try {
				long replyId = bundle.getLong("replyId");
				String content = bundle.getString("content");
				CommentService service = new CommentService();
				CommentService.CommentResponse resp = service.postComment(zoneId, replyId, content);
				// A reply that is missing or not successful is reported like a network error (2);
				// otherwise the server result code goes in arg1 for UI case 1.
				if (resp != null && resp.isSuccess()) {
					Message msg2 = obtainUiMessage();
					msg2.what = 1;//发表评论
					msg2.arg1 = resp.getResultCode();
					msg2.obj = resp;
					sendUiMessage(msg2);
				} else {// 网络异常
					sendEmptyUiMessage(2);
				}
			} catch (Exception e) {
				e.printStackTrace();
				sendEmptyUiMessage(2);
			}
			break;
		case 18://追加评论
			// With no network this returns without a UI message, so the floor simply gets no new
			// replies.
			if(!CommonUtils.isNetworkConnected(getActivity())){
				return;
			}
			Bundle bundle2 = (Bundle) msg.obj;
			if (bundle2 == null) return;
			try {
				CommentListRequest task = new CommentListRequest();
				// The floor position is sent with the query and read back from the response, so UI
				// case 3 knows which floor to extend.
				CommentListRequest.CommentListResponse resp = task.queryComments(bundle2.getInt("position"), zoneId, bundle2.getLong("replyid"), bundle2.getLong("lastid"));
				if(resp == null || !resp.isSuccess()) break;
				Message msg2 = obtainUiMessage();
				msg2.obj = resp;
				msg2.what = 3;
				sendUiMessage(msg2);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 19:
			// arg1 carries the comment id as an int, narrowed from long in showReportDialog; arg2
			// is the report type.
			int replyId = msg.arg1;
			int type = msg.arg2;
			try {
				ReplyRequest task = new ReplyRequest();
				CommentReportResponse resp = task.postReply(replyId, type);
				if (resp != null) {
					// Only isSuccess together with status 1 counts as reported; any other reply
					// shows the server's own message.
					if (resp.isSuccess() && resp.getStatus() == 1) {
						ToastHandler.showToast("举报成功");
					} else {
						ToastHandler.showToast(resp.getMessage());
					}
				}else{
					ToastHandler.showToast("举报失败");
				}
			} catch (Exception e) {
				e.printStackTrace();
				ToastHandler.showToast("举报失败");
			}
			break;
		}
	}
    //重置输入状态
	private void resetInputState() {
		// replyCommentId 0 and a null tag put the bar back to a plain comment on the zone; onClick
		// then sends replyId 0.
		commentEditText.setHint("说点什么吧");
	    sendButton.setText("发送");
	    replyCommentId = 0;
	    sendButton.setTag(null);
	    sendButton.setEnabled(true);
	}
	//设置回复对象
	private void setReplyTarget(CommentInfo info) {
		// A null info is ignored. The tag holds the CommentInfo, and onClick reads its id as
		// replyId when sending.
		if(info != null){
			commentEditText.setHint("回复" + info.getNickName());
			sendButton.setText("发送");
			replyCommentId = info.getId();
			sendButton.setTag(info);
			sendButton.setEnabled(true);
		}
	}
	//发送成功后更新列表并定位到新评论
	private void applySendResult(CommentService.CommentResponse resp) {
		// addComment returns the new row's position, and the list jumps there. The tips view is
		// hidden because the list now has content.
		if(resp != null){
			if(adapter != null){
				adapter.setServerTime(resp.getServerTime());
				int pos = adapter.addComment(resp.getComment());
				listView.setSelection(pos);
			}
			tipsLayout.setVisibility(View.GONE);
		}
	}
	/**处理发表效果*/
	private void submitComment(Bundle bundle) {
		// The button stays disabled as "sending" until UI message 1 or 2 puts it back, so it can't
		// be tapped again meanwhile.
		Message msg = obtainBackgroundMessage();
		msg.what = 17;
		msg.obj = bundle;
		sendBackgroundMessage(msg);
		sendButton.setText("发送中");
		sendButton.setEnabled(false);
	}
	@Override
	protected int getLayoutId() {
		return R.layout.game_fragment_circle_comment;
	}
	
	@Override
	public void addBroadcastActions(ArrayList<String> list) {
		super.addBroadcastActions(list);
		// After a login broadcast the adapter redraws, so rows can reflect the newly logged-in
		// user.
		list.add("com.zaltatro.android.user_login_success");
	}
	
	@Override
	public void onReceiveBroadcast(Context context, Intent intent) {
		super.onReceiveBroadcast(context, intent);
		String action = intent.getAction();
		if("com.zaltatro.android.user_login_success".equals(action)){
			if(adapter != null){
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// A like needs a network: state 1 only shows a toast. Otherwise the count and state update
		// at once, the record is saved, the request runs in background case 16, and statistics are
		// sent.
		if (v.getId() == R.id.layout_zan) {
			CommentInfo info = (CommentInfo) v.getTag();
			if (info != null) {
				if (info.getLikeState() == 1) {// 已经点过赞
					showToast("谢谢，赞一个就够啦");
				} else {// 可以点赞
					if (CommonUtils.isNetworkConnected(getActivity())) {
						v.startAnimation(zanAnimation);
						info.setLikeState(1);// 设置为已赞
						info.setLikeCount(info.getLikeCount() + 1);
						//按当前登录用户的userid保存点赞记录
						LikeDao.getInstance().addLike(UserEnvironment.getUserId(), info.getId());
						Message msg = obtainBackgroundMessage();
						msg.what = 16;
						msg.obj = info;
						msg.sendToTarget();
						
						GcStatisManager.sendStatistics(53,
								0, 47, zoneId + "",
								info.getId() + "", "0", "0", 0);
					}
				}
			}
		} else if (v.getId() == R.id.btn_send_comment) {
			// Both network checks must pass before anything is read from the input box.
			if (CommonUtils.isNetworkConnected(getActivity()) && NetworkUtils.isNetworkConnected(hostActivity)) {
				Bundle bundle = new Bundle();
				String content = commentEditText.getText().toString();
				if (CommonUtils.isEmpty(content)) {
					showToast("请输入内容");
				} else {
					long replyId = 0;
					CommentInfo tag = (CommentInfo) v.getTag();
					if (tag != null && tag instanceof CommentInfo) {
						replyId = tag.getId();
					}
					bundle.putLong("replyId", replyId);
					bundle.putString("content", content);
					// When logged out, the login page opens and the bundle is stashed for
					// onResume; if opening login throws, nothing is stashed.
					if (UserEnvironment.getUserId() == 0) {// 未登录
						try {
							CommonUtils.startLogin(getActivity(), 53, "13");
							showToast("登录立即发表评论");
							pendingSendBundle = bundle;
						} catch (Exception e) {
							showToast("打开登录页面失败");
						}
					} else {//登录了
						submitComment(bundle);
					}
				}
			} else {
				showToast("发送失败，请查检你的网络");
			}
		} else if (v.getId() == R.id.btn_reply) {
			// Reply needs a login; after logging in the user must tap again, since nothing is
			// stashed here.
			if(UserEnvironment.getUserId() == 0){//未登录
				try {
					CommonUtils.startLogin(getActivity(), 53, "13");
				} catch (Exception e) {
					showToast("打开登录页面失败");
				}
				return;
			}
			if(popupDialog != null){
				popupDialog.dismiss();
			}
			CommentInfo info = (CommentInfo) v.getTag();
			if (info != null) {
		        // Comparing user ids blocks replying to your own comment; the same check guards
		        // reporting below.
		        if (UserEnvironment.getUserId() != info.getUserId()) {
		        	prepareReply(info);
		        	reportStatistics(69, info.getId() + "");
				}else{
				  showToast("不能回复你自己哦");
				}
			}
		}else if(v.getId() == R.id.btn_report){
			if(UserEnvironment.getUserId() == 0){//未登录
				try {
					CommonUtils.startLogin(getActivity(), 53, "14");
				} catch (Exception e) {
					showToast("打开登录页面失败");
				}
				return;
			}
			if(popupDialog != null){
				popupDialog.dismiss();
			}
			CommentInfo info = (CommentInfo) v.getTag();
			if(info != null){
				if(UserEnvironment.getUserId() != info.getUserId()){
					showReportDialog(info.getId());
				}else{
					showToast("不能举报你自己哦");
				}
			}
		}
	}
	
	/**
	 * position picks the statistics slot: 69 for reply from the menu, 73 for reply from a floor's
	 * reply button. The comment id goes in as appId.
	 */
	private void reportStatistics(int position, String appId) {
		GcStatisManager.sendStatistics(53, zoneClassId,
				position, ((long) zoneId) + "", appId, "0", "0", 0);
	}
	
	private void prepareReply(CommentInfo info) {
		if (info != null) {
			// Focus comes first so the soft keyboard opens on the comment box; the hint then names
			// the person being replied to.
			commentEditText.requestFocus();
			showSoftInput();
			setReplyTarget(info);
		}
	}
	
	@Override
	protected View createHeaderView() {
		return null;
	}
	
	@Override
	protected BaseItemAdapter<CommentGroupInfo> createAdapter() {
		// The fragment is passed twice because it implements both View.OnClickListener and
		// FloorView.OnFloorClickListener, and the adapter's rows call back into both.
		adapter = new CommentAdapter(getActivity(), listView, this, this);
		return adapter;
	}
	
	@Override
	protected ArrayList<CommentGroupInfo> loadData() {
		if(!CommonUtils.isNetworkConnected(getActivity())){
			return null;
		}
		try {
			CommentListTask task = new CommentListTask();
			// The first page uses id 0; later pages use the id of the last loaded comment as the
			// cursor, e.g. with 20 rows, the id at index 19.
			long id = 0;
			if (adapter != null) {
				id = adapter.getCommentId(adapter.getCount() - 1);			
			}
			CommentListTask.CommentListResponse resp = task.loadComments(zoneId, id, pageSize);
			if (resp != null && resp.isSuccess()) {
				adapter.setServerTime(resp.getServerTime());
				adapter.setHasMore(resp.hasMore());
				adapter.setTotalCount(resp.getTotalCount());
				return resp.getData();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void onLoadMoreReplies(int position, int lastPosition) {
		// Keys here must match background case 18: "position", "replyid" and "lastid"; the post
		// bundle uses a different key, "replyId".
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);// 追加的二楼所在楼层
		bundle.putLong("replyid", adapter.getCommentId(position));// 关联的一楼
		bundle.putLong("lastid", adapter.getReplyId(position, lastPosition));// 当前二楼里最后一楼评论id
		Message msg = obtainBackgroundMessage();
		msg.what = 18;
		msg.obj = bundle;
		sendBackgroundMessage(msg);
	}
	
	@Override
	public void onFloorItemClick(int positon, int lastPosition, boolean shoudReply) {
		long id = adapter.getReplyId(positon, lastPosition);
		CommentInfo info = adapter.getCommentInfo(id);// 得到二楼信息
		// While a reply target is set, any floor tap cancels it and hides the keyboard, instead of
		// picking a new target.
		if(replyCommentId > 0){//已经处于对二楼进行回复
			resetInputState();//最外层应该是自己向zone回复，而不是针对某个人
			hideSoftInput(hostActivity);//隐藏键盘
		}else{//可以进行回复
			// shoudReply true means the floor's reply button was tapped and replies at once; any
			// other tap opens the reply/report menu.
			if(shoudReply){//回复按钮点击
				prepareReply(info);
				reportStatistics(73, info.getId() + "");
			}else{
				showCommentMenu(info);
			}
		}
	}
	private void showCommentMenu(CommentInfo info) {
		if (hostActivity != null) {
			// The dialog is built once and reused; each call only retags both buttons with the
			// tapped comment so onClick acts on it.
			if (popupDialog == null) {
				popupDialog = new ActionDialog(hostActivity);
				View view = LayoutInflater.from(hostActivity).inflate(R.layout.game_comment_item_dialog, null);
				replyButton = (Button)view.findViewById(R.id.btn_reply);
				replyButton.setOnClickListener(this);
				reportButton = (Button)view.findViewById(R.id.btn_report);
				reportButton.setOnClickListener(this);
				popupDialog.setOutsideCancelable(false);
				popupDialog.setCustomView(view);
			}
			if(adapter != null){
				replyButton.setTag(info);
				reportButton.setTag(info);
				popupDialog.show();
			}
		}
	}
	private void showReportDialog(long mCommentId) {
		// The long comment id is narrowed to int for the dialog. Confirm sends message 19 and
		// closes only when checkInput passes; otherwise the dialog stays open.
		final ReportDialog reportDialog = new ReportDialog(hostActivity, (int)mCommentId);
		reportDialog.setOnConfirmListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int replyID = reportDialog.getReplyId();
				int type = reportDialog.getReportType();
				if (reportDialog.checkInput(replyID, type)) {
					Message msg = obtainBackgroundMessage();
					msg.what = 19;
					msg.arg1 = replyID;
					msg.arg2 = type;
					sendBackgroundMessage(msg);
					reportDialog.dismiss();
				}
			}
		});
		reportDialog.show();
	}
}
