/*
 * Lists the comments returned by CommentListProtocol2.requestMyComments, lets the user reply to a
 * tapped comment from a bottom reply bar, and sends unread comment ids through MarkReadProtocol.
 * Network work runs in WorkHandler on the work looper. WorkHandler fills the shared comments list
 * and totalCount, then posts to uiHandler to redraw. The same list instance is handed to
 * PlaylistCommentAdapter, so appended rows show after notifyDataSetChanged. initViews starts the
 * first page load, and later pages arrive through the PullDownListView loadPage/onPageLoaded
 * callbacks; each load is followed by a mark-read pass over the whole list.
 */
package com.zaltatro.android.musiczone.comment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import com.zaltatro.android.R;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.CommentInfo;
import com.zaltatro.common.volley.toolbox.ImageScrollListener;
import com.zaltatro.android.common.widget.PullDownListView;
import com.zaltatro.android.musiczone.MusicZoneFragment;
import com.zaltatro.android.musiczone.comment.protocol.CommentListProtocol2;
import com.zaltatro.android.musiczone.comment.protocol.MarkReadProtocol;
import com.zaltatro.android.musiczone.comment.protocol.ReplyCommentProtocol;
import com.zaltatro.android.musiczone.entity.CommentListResult;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;

import java.util.ArrayList;

/**
 * My's comment list ui
 */
public class MyCommentFragment extends DelegateFragment implements
		View.OnClickListener, PullDownListView.OnPageDownListener {

	/** 视图容器 */
	private View loadingView, replyBar, replyMask, listContainer, emptyView;
	/** listview */
	private PullDownListView pullDownListView;// 列表

	/** adapter */
	private PlaylistCommentAdapter commentAdapter;
	/** 数据 */
	private WorkHandler workHandler;
	/**
	 * Passed to PullDownListView as its page size and compared with totalCount in showListView;
	 * with fewer than 20 comments in all, paging is switched off.
	 */
	private final int pageSize = 20;// 每页数据条数
	/** 底部评论视图，回复按钮，评论内容输入框 */
	private EditText replyEditText;
	private Button sendButton;
	/**
	 * Appended to in WorkHandler and onPageLoaded while the adapter reads it for its rows; nothing
	 * here removes entries, so adapter positions keep pointing at the same comments.
	 */
	private ArrayList<CommentInfo> comments = new ArrayList<CommentInfo>();
	/**
	 * Set only from the first page's response in WorkHandler. loadPage stops fetching once
	 * comments.size() reaches it.
	 */
	private int totalCount = 0;
	/**
	 * Status returned from onPageLoaded: 5 when a non-empty page arrived, 1 when there is no
	 * network, -1 otherwise, including when no fetch was needed.
	 */
	private int loadResult = -1;// 加载返回的状态值

	/** 被选中的评论 */
	private CommentInfo selectedComment;
	/** handler op */
	private final int msgRefresh = 0;
	/**
	 * Both handlers use these codes with different meanings: on WorkHandler 0 loads the first
	 * page, 1 sends a reply and 2 runs markCommentsRead; on uiHandler 0 redraws the list, 1
	 * finishes a successful reply and 2 shows a failure toast.
	 */
	private final int msgReplySuccess = 1;
	private final int msgReplyFailure = 2;
	/**
	 * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
	 * constructs the fragment; WorkHandler posts here to update views after its requests.
	 */
	private Handler uiHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case msgRefresh:
				if (MyCommentFragment.this.commentAdapter != null)
					commentAdapter.notifyDataSetChanged();
				// showListView falls through to the empty view when nothing was loaded.
				showListView();
				break;
			case msgReplySuccess:
				// Text and selection are cleared only on success, so after a failure the draft and
				// its target stay for another try. The reply is not added to comments;
				// notifyDataSetChanged only redraws existing rows.
				replyEditText.setText("");
				commentAdapter.notifyDataSetChanged();
				dismissProgressDialog();
				hideReplyBar();
				selectedComment = null;
				showToast("回复评论成功");
				break;
			case msgReplyFailure:
				// msg.obj carries the server message or the fallback text set in WorkHandler.
				showToast((String) msg.obj);
				dismissProgressDialog();
				break;
			default:
				break;
			}
		}
	};

	/** 加载状态 */
	private final int stateIdle = 0x0;
	private final int stateLoading = 0x1;
	private final int stateError = 0x2;

	/**
	 * 回复评论
	 */
	public View.OnClickListener sendClickListener = new View.OnClickListener() {
		// The trace event is sent first, then checks run in order: empty text after trimming, no
		// connection, offline mode, and finally a selected comment; with no selection the tap does
		// nothing more.
		public void onClick(View v) {
			BackgroundServiceUtil.trace(new TraceTask(getContext(),
					EasyTraceEvent.REPLY_COMMENT.withSourcePath(getSourcePath())));
			if (TextUtils.isEmpty(replyEditText.getText().toString().trim())) {
				showToast("请输入评论内容");
			} else if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
				showToast(R.string.no_network);
			} else if (!EnvManager.isOnline()) {
				NetworkUtils.showOfflineModeDialog(getActivity());
			} else if (selectedComment != null) {
				MyCommentFragment.this.showProgressDialog();
				// Code 1 on WorkHandler is the reply request; uiHandler dismisses the progress
				// dialog on either outcome.
				workHandler.sendEmptyMessage(1);
			}
		}
	};

	/**
	 * 评论列表点击事件
	 */
	public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> adapterView,
				View view, int position,
				long id) {
			// Positions at or past comments.size() are ignored, so only data rows open the reply
			// bar; selectedComment is set first because showReplyBar reads its nickname.
			if (position < comments.size()) {
				selectedComment = comments.get(position);
				showReplyBar();
				return;
			}
		}
	};

	/**
	 * 1 头像 2 跳转歌单
	 */
	public void onClick(View v) {
		// The adapter tags the avatar and playlist-name views with their row position under
		// R.id.position_data; views without that tag are ignored.
		Integer index = (Integer) v.getTag(R.id.position_data);
		if (index != null) {
			CommentInfo playListComment = comments.get(index);
			switch (v.getId()) {
			case R.id.head_view:
				BackgroundServiceUtil.trace(new TraceTask(getContext(),
						EasyTraceEvent.CLICK_COMMENT_AVATAR.withSourcePath(getSourcePath())));
				// Opens the commenter's zone, passing the user id as a string and ismyzone as
				// false.
				Bundle data = new Bundle();
				data.putString("nickname", playListComment.getNickname());
				data.putString("uid", String.valueOf(playListComment.getUserId()));
				data.putString("usericonurl",
						playListComment.getAvatarUrl(-1));
				data.putBoolean("ismyzone", false);
				startFragment(MusicZoneFragment.class, data);
				break;
			case R.id.listname_view:
				BackgroundServiceUtil.trace(new TraceTask(getContext(),
						EasyTraceEvent.CLICK_COMMENT_PLAYLIST.withSourcePath(getSourcePath())));
				// Opens the comment list of the playlist the comment belongs to, identified by its
				// owner id and list id.
				Bundle listCommentData = new Bundle();
				listCommentData
						.putInt("listUserId", playListComment.getListUserId());
				listCommentData.putInt("listId",
						playListComment.getListId());
				startFragment(CloudPlayListCommentFragment.class,
						listCommentData);
				break;
			}
		}
	}

	public MyCommentFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.my_comment_fragment, container,
				false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The title and list delegates are enabled and initialised before initViews, which takes
		// the list view from getListDelegate().
		super.onActivityCreated(savedInstanceState);
		enableTitleDelegate();
		enableListDelegate(null);
		initDelegates();
		getTitleDelegate().setTitle(R.string.my_comment_fragment_string2);
		getTitleDelegate().setLeftButtonVisible(false);
		getTitleDelegate().setSearchButtonVisible(false);
		initViews();
		getTitleDelegate().setMenuButtonVisible(false);
		// 隐藏软键盘，弹出输入框时以adjustResize调整布局
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	private void showLoadingView() {
		emptyView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
		listContainer.setVisibility(View.GONE);
	}

	private void showEmptyView() {
		emptyView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
		listContainer.setVisibility(View.GONE);
	}

	/**
	 * Called after the first load; it shows the list and then switches to the empty view when no
	 * comments exist, so the empty check has to come last.
	 */
	private void showListView() {
		loadingView.setVisibility(View.GONE);
		listContainer.setVisibility(View.VISIBLE);
		emptyView.setVisibility(View.GONE);
		pullDownListView.setVisibility(View.VISIBLE);

		// 如果评论总数不足一页，那不需要显示PullDown
		if (totalCount < pageSize) {
			// Example: totalCount 12 with pageSize 20 hides the footer and stops page-down
			// loading; an empty first page leaves totalCount at 0 and also ends up here.
			pullDownListView.hideFooter();
			pullDownListView.setmDowm(false);
		}
		if (comments.size() == 0) {
			showEmptyView();
		}
	}

	/**
	 * Binds the views, creates WorkHandler on the work looper and sets the list to page from 1
	 * with pageSize rows. It ends by posting the first load and showing the loading view until
	 * uiHandler reports back.
	 */
	public void initViews() {
		/** 链接控件 */
		loadingView = findViewById(R.id.loadingView);
		replyBar = findViewById(R.id.reply_bar);
		replyMask = findViewById(R.id.replyMask);
		listContainer = findViewById(R.id.listview_container);
		emptyView = findViewById(R.id.empty_view);
		// Alpha 175 out of 255 keeps the mask background partly transparent.
		replyMask.getBackground().setAlpha(175);
		// Created before anything posts to it; the first load below and later send clicks both
		// rely on it.
		workHandler = new WorkHandler(getWorkLooper());

		pullDownListView = (PullDownListView) getListDelegate().getListView();
		replyEditText = (EditText) findViewById(R.id.reply_text);
		sendButton = (Button) findViewById(R.id.sendBtn);
		pullDownListView.setLooper(getWorkLooper());
		pullDownListView.setPageDownListener(this);
		pullDownListView.setPagezie(pageSize);
		pullDownListView.setPage(1);
		// The fragment serves as both the avatar and the playlist-name click listener, and the
		// adapter keeps this same comments list.
		commentAdapter = new PlaylistCommentAdapter(this, this.comments, this,
				this);
		getListDelegate().setAdapter(commentAdapter);
		pullDownListView.setHasPlayingBar(false);
		// 发送回复评论
		sendButton.setOnClickListener(sendClickListener);
		// 点击listview item时回复评论
		pullDownListView.setOnItemClickListener(itemClickListener);
		pullDownListView.setListViewScrollListener(new ImageScrollListener(
				commentAdapter.getImageLoader()));
		replyBar.setVisibility(View.GONE);

		// The first request runs on WorkHandler's looper; the loading view stays up until
		// uiHandler's refresh.
		workHandler.sendEmptyMessage(msgRefresh);
		showLoadingView();

		// Touching the mask closes the reply bar, and returning true consumes the touch.
		replyMask.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideReplyBar();
				return true;
			}
		});
	}

	/**
	 * Page-down callback that ignores index and size and uses the page and page size held by
	 * pullDownListView. Nothing is fetched until the first load sets totalCount, and fetching
	 * stops once comments.size() reaches it; e.g. totalCount 45 at 20 per page: after two pages 40
	 * < 45 allows a third request, which brings the size to 45. Always returns a list, empty when
	 * nothing was fetched.
	 */
	public Object loadPage(int index, int size) {
		ArrayList<CommentInfo> arr = new ArrayList<CommentInfo>();
		loadResult = -1;
		if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			if (comments.size() < totalCount) {
				CommentListProtocol2 protocol = new CommentListProtocol2();
				CommentListResult result = protocol.requestMyComments(
						pullDownListView.getPage(),
						pullDownListView.getPagezie());
				if (result != null && result.list != null) {
					if (result.list.size() > 0) {
						arr = result.list;
						loadResult = 5;
					} else {
						loadResult = -1;
					}
				}
			}
		} else {
			loadResult = 1;
		}
		return arr;
	}

	/**
	 * Appends the rows and queues code 2 on WorkHandler, which there means mark read; an empty
	 * list adds nothing but still triggers the pass. Returns the status left by the latest
	 * loadPage call.
	 */
	public int onPageLoaded(int index, int size, Object data) {
		if (data != null) {
			@SuppressWarnings("unchecked")
			ArrayList<CommentInfo> arr = (ArrayList<CommentInfo>) data;
			comments.addAll(arr);
			workHandler.sendEmptyMessage(msgReplyFailure);
		}
		return loadResult;
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		LogUtil.e("eaway", "onFragmentResume");
		// The null check covers a resume before initViews has bound the list.
		if (pullDownListView != null)
			pullDownListView.invalidateViews();
	}

	public void notifyAdapterChanged() {
		if (commentAdapter != null) {
			commentAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Joins the ids of comments whose isRead() is false with commas, e.g. unread ids 7 and 9 give
	 * "7,9", and sends them in one request; nothing is sent when all are read. WorkHandler is the
	 * caller here, and the local read flags are not changed.
	 */
	public void markCommentsRead() {
		// 把已读状态发送到后台。
		// 1, 2, 3,
		String no_read = "";
		for (int i = 0; i < comments.size(); i++) {
			if (!comments.get(i).isRead()) {
				if ("".equals(no_read)) {
					no_read += (comments.get(i).getId());
				} else {
					no_read += ("," + comments.get(i).getId());
				}
			}
		}
		if (!TextUtils.isEmpty(no_read)) {
			MarkReadProtocol protocol = new MarkReadProtocol();
			protocol.requestReadComment(no_read);
		}
	}

	@Override
	public boolean hasPlayingBar() {
		return false;
	}

	public boolean hasMenu() {
		return false;
	}

	/**
	 * 工作线程，需要从m层加载数据
	 */
	private class WorkHandler extends Handler {
		public WorkHandler(Looper looper) {
			super(looper);
		}

		public void handleMessage(Message message) {
			switch (message.what) {
			case msgRefresh:
				CommentListProtocol2 protocol = new CommentListProtocol2();
				CommentListResult result = protocol.requestMyComments(
						pullDownListView.getPage(),
						pullDownListView.getPagezie());
				// Only a non-empty first page sets totalCount, so an empty result keeps it at 0
				// and loadPage then never fetches.
				if (result != null && result.list != null
						&& result.list.size() > 0) {
					totalCount = result.total;
					comments.addAll(result.list);
				}
				// The UI refresh is posted even when the request failed, so the loading view
				// always gives way to the list or the empty view.
				uiHandler.sendEmptyMessage(msgRefresh);
				// Code 2 on this handler runs the mark-read pass, not the failure toast.
				workHandler.sendEmptyMessage(msgReplyFailure);
				break;
			case msgReplySuccess:// 回复评论
				// Builds the "<b>回复 nickname:</b> text" form that both comment adapters split back
				// into a reply target and body; sendClickListener only posts this code when
				// selectedComment is non-null.
				String replayText = "<b>回复 "
						+ selectedComment.getNickname() + ":</b> "
						+ replyEditText.getText().toString().trim();
				ReplyCommentProtocol commentProtocol = new ReplyCommentProtocol();
				ReplyCommentProtocol.ReplyResult replayResult = commentProtocol
						.requestReply(selectedComment.getListUserId(),
								selectedComment.getListId(),
								selectedComment.getUserId(),
								selectedComment.getId(), replayText);
				// Only status "1" counts as success; a null result reports the fallback text
				// instead of a server message.
				if (replayResult != null && "1".equals(replayResult.status)) {
					uiHandler
							.sendEmptyMessage(MyCommentFragment.this.msgReplySuccess);
				} else {
					Message msg = new Message();
					msg.what = msgReplyFailure;
					msg.obj = replayResult != null ? replayResult.message
							: "未知错误";
					uiHandler.sendMessage(msg);
				}
				break;
			case msgReplyFailure:// 已读处理
				MyCommentFragment.this.markCommentsRead();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 显示回复输入框
	 */
	private void showReplyBar() {
		// The hint names the reply target, so selectedComment must be non-null here.
		replyEditText.setHint("回复 " + selectedComment.getNickname());
		replyMask.setVisibility(View.VISIBLE);
		replyBar.setVisibility(View.VISIBLE);
		replyEditText.requestFocus();
		showSoftInput();
	}

	/**
	 * 隐藏回复输入框
	 */
	private void hideReplyBar() {
		// The typed text is left in place; selectedComment is only cleared after a successful
		// reply.
		replyMask.setVisibility(View.GONE);
		replyBar.setVisibility(View.GONE);
		hideSoftInput();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes an open reply bar first and is consumed; otherwise the base class handles
		// the key.
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& replyBar.getVisibility() == View.VISIBLE) {
			hideReplyBar();
			handled = true;
		}
		if (!handled) {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Switches the activity window back to adjustPan, replacing the adjustResize set in
		// onActivityCreated.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}
}
