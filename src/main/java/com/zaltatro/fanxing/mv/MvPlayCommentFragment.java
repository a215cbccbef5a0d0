/*
 * Shows a paged, pull-to-refresh list of comments for the item whose id is in mvId. It switches
 * between a loading view, a retry/empty/error view and the list container. Request callbacks only
 * post Messages to uiHandler, which runs on the main looper, so every view change and every update
 * to page, hasMore and loadMode happens in handleMessage or in the methods it calls. loadMode
 * decides whether a result replaces the adapter contents or is appended, and hasMore decides
 * whether pulling up may ask for the next page. After a page arrives and a user is logged in, like
 * states for those comments are fetched and pushed into the adapter. Likes and replies come in
 * through the MvCommentListener callbacks, and new comments arrive as EventBus events.
 */
package com.zaltatro.fanxing.mv;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.common.widget.listview.PullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase.Mode;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase.OnLastItemVisibleListener;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase.OnRefreshListener2;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing.base.entity.LoginSuccessEvent;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.pro.protocol.ErrorCodes;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NetworkUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MvPlayCommentFragment extends BaseFragment implements MvCommentListener {

    /**
     * Puts the id into the argument bundle under "mv_id", which onViewCreated reads back. The
     * argument bundle is kept when Android recreates the fragment, so the id survives recreation.
     */
    public static MvPlayCommentFragment newInstance(long mvId) {
        MvPlayCommentFragment fragment = new MvPlayCommentFragment();
        Bundle args = new Bundle();
        args.putLong("mv_id", mvId);
        fragment.setArguments(args);
        return fragment;
    }

    public MvPlayCommentFragment() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fx_mv_play_comment_fragment, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fragment must be built through newInstance, because getArguments() is null otherwise
        // and this line would throw.
        mvId = getArguments().getLong("mv_id");
        initViews(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears any refresh indicator still showing from before the fragment was paused.
        // commentList already exists here because onViewCreated runs first.
        commentList.onRefreshComplete();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (comments == null) {
            comments = new ArrayList<MvCommentModel>();
        }
        // Queues the first load only while comments is empty. removeMessages drops any
        // MSG_REFRESH_DATA still pending, so repeated calls start one refresh, not several.
        if (comments.size() == 0) {
            Logger.info("MvPlayCommentFragment", "onActivityCreated MSG_REFRESH_DATA");
            uiHandler.removeMessages(MSG_REFRESH_DATA);
            uiHandler.sendEmptyMessageDelayed(MSG_REFRESH_DATA, 100);
        }
    }

    /**
     * Starts in the loading state with the list and retry views hidden, then wires the pull,
     * last-item, click and scroll listeners before the adapter is attached.
     */
    private void initViews(View view) {
        commentContainer = view.findViewById(R.id.mv_comment_view);
        refreshView = view.findViewById(R.id.mv_comment_refresh_view);
        loadingView = view.findViewById(R.id.mv_comment_loading_view);
        refreshText = (TextView) view.findViewById(R.id.fx_common_refresh_text);
        commentContainer.setVisibility(View.GONE);
        refreshView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        //刷新按钮
        refreshImage = (ImageViewCompat) view.findViewById(R.id.fx_common_refresh_img);
        // Tapping the retry image returns to the loading state and restarts from page 1.
        refreshImage.setOnClickListener(new OnClickListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                commentContainer.setVisibility(View.GONE);
                refreshView.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                refreshData();
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.waitting_progress_bar);
        progressBar.setVisibility(View.GONE);
        commentList = (PullToRefreshListView) view.findViewById(R.id.mv_comment_listview);
        commentList.setOnRefreshListener(refreshListener);
        commentList.setOnLastItemVisibleListener(lastItemListener);
        commentList.getRefreshableView().setOnItemClickListener(itemClickListener);
        commentList.setOnScrollListener(scrollListener);
        // Turns off over-scroll on the inner ListView so the pull-to-refresh wrapper handles the
        // edges.
        ViewCompat.setOverScrollMode(commentList.getRefreshableView(), ViewCompat.OVER_SCROLL_NEVER);
        commentAdapter = new MvCommentAdapter(getActivity(), comments, this);
        commentList.setAdapter(commentAdapter);
    }

    public void stopRefreshing() {
        commentList.setRefreshing(false);
    }

    /**
     * Only records the id, scrolls to the first row and stops the indicator; no request is sent
     * here. Comments for the new id are fetched by the next refreshData call, which reads mvId
     * through requestComments.
     */
    public void setMvIdAndReload(long mvId) {
        this.mvId = mvId;
        commentList.getRefreshableView().setSelection(0);
        stopRefreshing();
    }

    /**
     * Resets to page 1 in PullDown mode, so onCommentsLoaded clears the adapter before appending
     * the result.
     */
    public void refreshData() {
        hasMore = true;
        loadMode = LoadMode.PullDown;
        page = 1;
        requestComments(page);
    }

    /**
     * page already points at the next page not yet fetched, because onCommentsLoaded increments it
     * after a full page. For example, after page 1 returns 20 items, this requests page 2.
     */
    private void loadNextPage() {
        commentList.setRefreshing(true);
        requestComments(page);
    }

    private void requestComments(final int currentPage) {

        // The callback never touches views; it hands its result to uiHandler, so handling happens
        // on the main looper whichever thread delivers it.
        MvCommentListProtocol.MvCommentListCallback callback = new MvCommentListProtocol.MvCommentListCallback() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onResult(MvCommentListModel result) {
                Message msg = uiHandler.obtainMessage();
                msg.what = MSG_LIST_ABOUTME_REQUEST_SUCCESS;
                msg.obj = result;
                uiHandler.sendMessage(msg);
            }

            @Override
            public void onError(int code, String message, ProtocolError protocolError) {
                // Error code 1100008 goes down the MSG_NO_DATA path (maintenance view or network
                // toast); every other code shows the no-network view.
                if (code != 1100008) {
                    uiHandler.sendEmptyMessage(MSG_NETWORK_REQUEST_ERROR);
                } else {
                    uiHandler.sendEmptyMessage(MSG_NO_DATA);
                }
                // As well as the message above, codes accepted by ErrorCodes.isMessageError are
                // posted with the code itself as msg.what and the text as obj, and handleMessage
                // matches them against its cases; for example, 10010 opens the error dialog.
                if (ErrorCodes.isMessageError(code)) {
                    Message msg = uiHandler.obtainMessage();
                    msg.what = code;
                    msg.obj = message;
                    uiHandler.sendMessage(msg);
                }
            }

        };
        MvCommentListProtocol getCommentListProtocol = new MvCommentListProtocol(getActivity());
        getCommentListProtocol.requestMvComments(false, mvId, currentPage, callback);
    }

    /**
     * Does nothing if the views or adapter are not created yet. An empty result on a pull-down
     * shows the empty view after clearing. An empty result on a pull-up adds nothing and leaves
     * the mode unchanged. A non-empty page is appended; a full page advances page and enables
     * pulling from both ends, while a short page allows only pull-from-start.
     */
    private void onCommentsLoaded(List<MvCommentModel> list) {
        if (commentList != null) {
            if (commentAdapter != null) {
                commentList.onRefreshComplete();
                commentContainer.setVisibility(View.VISIBLE);
                refreshView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                if (loadMode == LoadMode.PullDown) {
                    commentAdapter.clearItems();
                }
                if (list == null || list.size() == 0) {
                    if (loadMode == LoadMode.PullDown) {
                        showEmpty();
                    }
                } else {
                    commentAdapter.appendItems(list);
                    hasMore = hasMorePages(list);
                    Logger.debug("MvPlayCommentFragment", "hasMorePage = " + hasMore);
                    if (hasMore) {
                        page++;
                        commentList.setMode(Mode.BOTH);
                    } else {
                        commentList.setMode(Mode.PULL_FROM_START);
                    }
                }

                refreshAdapter();
                if (GlobalUser.isLogin()) {
                    loadCommentLikes(list);
                }
            }
        }
    }


    /**
     * Treats 20 items as a full page. When the total is an exact multiple of 20, one more pull-up
     * is allowed and it returns an empty list.
     */
    private boolean hasMorePages(List<MvCommentModel> list) {
        return list.size() >= 20;
    }

    private void refreshAdapter() {
        Logger.info("MvPlayCommentFragment", "updateAdapter");

        // The index of the last page fully loaded. For example, with page 2 after a full first
        // page, the adapter count of 20 equals 1*20, so pulling up stays enabled. After a
        // pull-down that returns nothing, a count of 0 equals 0*20, so Mode.BOTH is set even while
        // the empty view shows.
        int realCurPageIndex = page - 1;
        Logger.debug("MvPlayCommentFragment", "hasMorePage = " + hasMore + "; mRoomList size = " + commentAdapter.getCount() + ";page * size : " + realCurPageIndex * 20 + "; realCurPageIndex=" + realCurPageIndex);
        if (commentAdapter.getCount() == realCurPageIndex * 20) {
            if (!hasMore) {
                page++;
            }
            hasMore = true;
            commentList.setMode(Mode.BOTH);
        }
        commentAdapter.notifyDataSetChanged();
    }

    /**
     * Only the comments just loaded are queried, with null entries skipped. The result map, keyed
     * by String, goes to the adapter, and a failure is only logged.
     */
    private void loadCommentLikes(List<MvCommentModel> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        List<Long> commentIds = new ArrayList<Long>();
        for (MvCommentModel comment : list) {
            if (comment != null) {
                commentIds.add(comment.getCommentId());
            }
        }
        CommentCountRequest request = new CommentCountRequest(mActivity);
        request.requestCommentCounts(commentIds, new CommentCountRequest.CommentCountCallback() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onError(int code, String message, ProtocolError protocolError) {
                Logger.debug("MvPlayCommentFragment", message);
            }

            @Override
            public void onSuccess(HashMap<String, Integer> result) {
                if (commentAdapter != null) {
                    commentAdapter.updateSupportStates(result);
                }
            }
        });
    }

    /**
     * EventBus calls this on the main thread when a LoginSuccessEvent is posted, so like states
     * are fetched for every comment already in the adapter.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(LoginSuccessEvent event) {
        if (commentAdapter != null) {
            loadCommentLikes(commentAdapter.getItems());
        }
    }

    private void showNoNetwork() {
        if (commentContainer != null) {
            commentContainer.setVisibility(View.GONE);
            refreshView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            refreshText.setText(R.string.no_network);
            refreshImage.setImageResource(R.drawable.fx_live_no_network);
            // Also reports a count of 0 to the listener, so the parent tab title drops to zero
            // while the error view shows.
            if (countListener != null) {
                countListener.onCommentCountChanged(0);
            }
        }
    }

    private void showEmpty() {
        if (commentContainer != null) {
            commentContainer.setVisibility(View.GONE);
            refreshView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            refreshText.setText("还没有任何数据哦~");
            refreshImage.setImageResource(R.drawable.fx_no_data);
        }
    }

    private void showServiceMaintenance() {
        if (commentContainer != null) {
            commentContainer.setVisibility(View.GONE);
            refreshView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            refreshText.setText(R.string.fx_no_service);
            refreshImage.setImageResource(R.drawable.fx_service_maintain);
        }
    }

    // 显示错误信息对话框。
    private void showErrorDialog(String msg) {
        // finishActivity starts true and nothing in this class assigns it again, so OK finishes
        // mActivity; the else branch calls the fragment's own finish().
        String know = mActivity.getString(R.string.know);
        DialogUtils.showDialog(mActivity, msg, know, null, new DialogUtils.DialogClickListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onOKClick(Dialog dialog) {
                dialog.dismiss();
                if (finishActivity) {
                    mActivity.finish();
                } else {
                    finish();
                }
            }

            @Override
            public void onCancelClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }

    /**
     * These values are uiHandler message codes. Server error codes are posted into the same switch
     * as msg.what values.
     */
    private static final int MSG_REFRESH_DATA = 4097;
    private static final int MSG_NETWORK_REQUEST_ERROR = 4098;
    private static final int MSG_LIST_ABOUTME_REQUEST_SUCCESS = 4099;
    private static final int MSG_NO_DATA = 26;
    private static final int MSG_LOAD_NEXT_PAGE = 4100;

    private View refreshView;

    private TextView refreshText;

    private ProgressBar progressBar;

    private ImageViewCompat refreshImage;

    private View commentContainer;

    private View loadingView;

    private PullToRefreshListView commentList;

    /**
     * 1-based number of the next page to request.
     */
    private int page = 1;

    /**
     * Whether a pull-up may request page. It is set from the last page's size and reset to true by
     * refreshData.
     */
    protected boolean hasMore = true;

    private static enum LoadMode {
        PullDown, PullUp
    }

    /**
     * PullDown replaces the list, PullUp appends to it. onPullUpToRefresh sets PullUp and
     * refreshData sets PullDown again.
     */
    private LoadMode loadMode = LoadMode.PullDown;

    private List<MvCommentModel> comments = new ArrayList<MvCommentModel>();

    private MvCommentAdapter commentAdapter = null;

    private boolean finishActivity = true;

    private long mvId = 0;

    /**
     * Bound to the main looper, so messages posted from request callbacks on any thread are
     * handled on the UI thread.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REFRESH_DATA:
                    Logger.debug("MvPlayCommentFragment", "listHandler MSG_REFRESH_DATA");
                    refreshData();
                    break;
                case MSG_LIST_ABOUTME_REQUEST_SUCCESS:
                    Logger.debug("MvPlayCommentFragment", "listHandler MSG_LIST_ABOUTME_REQUEST_SUCCESS");
                    if (commentList != null) {
                        MvCommentListModel info = (MvCommentListModel) msg.obj;
                        // A null result is treated like a network failure. Otherwise the server
                        // total reaches the listener before the page is shown.
                        if (info != null) {
                            if (countListener != null) {
                                countListener.onCommentCountChanged(info.total);
                            }
                            onCommentsLoaded(info.getCommentList());
                        } else {
                            showNoNetwork();
                        }
                    }
                    break;
                case MSG_NETWORK_REQUEST_ERROR:
                    if (commentList != null) {
                        commentList.onRefreshComplete();
                        showNoNetwork();
                    }
                    break;
                case MSG_NO_DATA:
                    if (commentList != null && commentList.isRefreshing()) {
                        commentList.onRefreshComplete();
                    }
                    // With nothing loaded, the maintenance view replaces the screen; when comments
                    // are already listed they stay, and only a network error notice from
                    // NetworkUtil appears.
                    if (commentAdapter == null || commentAdapter.isEmpty()) {
                        showServiceMaintenance();
                    } else {
                        NetworkUtil.showNetworkError(mActivity);
                    }
                    break;
                // server error code whose message is shown in a dialog
                case 10010:
                    if (msg != null && msg.obj != null) {
                        showErrorDialog((String) msg.obj);
                    }
                    break;
                // Posted by onPullUpToRefresh, so the next page request runs after that callback
                // returns.
                case MSG_LOAD_NEXT_PAGE:
                    loadNextPage();
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Held for the parent tab, which writes it through setCommentCount; this class only stores it.
     */
    private int commentCount = 0;

    private OnRefreshListener2<ListView> refreshListener = new OnRefreshListener2<ListView>() {
        {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            Logger.info("MvPlayCommentFragment", "onPullDownToRefresh MSG_REFRESH_DATA");
            // Without a network the pull ends at once and no request is sent, so the current list
            // stays.
            if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                commentList.onRefreshComplete();
                return;
            }
            refreshData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // loadMode becomes PullUp even when no request follows; when hasMore is false, the
            // toast appears and the indicator is cleared instead.
            loadMode = LoadMode.PullUp;
            if (hasMore) {
                uiHandler.sendEmptyMessage(MSG_LOAD_NEXT_PAGE);
            } else {
                Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
                commentList.onRefreshComplete();
            }

        }

    };

    private OnLastItemVisibleListener lastItemListener = new OnLastItemVisibleListener() {
        {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onLastItemVisible() {
            commentList.footerRefreshView();
        }

    };

    private OnItemClickListener itemClickListener = new OnItemClickListener() {
        {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (commentAdapter != null) {

            }
        }
    };

    /**
     * Set by onReply and read by addLocalComment, which uses them to mark the next locally added
     * comment as a reply.
     */
    private long replyUserId = 0;

    public String replyNickName = "";

    private OnScrollListener scrollListener = new OnScrollListener() {
        {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Image loading pauses only during a fling and resumes for both idle and touch
            // scrolling.
            if (OnScrollListener.SCROLL_STATE_FLING == scrollState) {
                ImageLoadController.pause();
            } else {
                ImageLoadController.resume();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public interface CommentCountListener {
        void onCommentCountChanged(int count);
    }

    /**
     * Set by the parent. It receives the server total from each successful response and 0 when the
     * no-network view is shown.
     */
    private CommentCountListener countListener;

    public void setCountListener(CommentCountListener countListener) {
        this.countListener = countListener;
    }

    /**
     * A newly posted comment is inserted locally at the top instead of reloading the list.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(MvAddCommentSuccEvent event) {
        if (event != null) {
            addLocalComment(event.replyCommentId, event.comment, event.commentId);
        }
    }


    private void addLocalComment(long replyCommentId, String comment, long commentId) {
        MvCommentModel comment1 = new MvCommentModel();
        // Reply fields are copied only when the event's replyCommentId and the stored replyUserId
        // are both non-zero; replyUserId keeps the value from the last onReply.
        if (replyCommentId != 0 && replyUserId != 0) {
            comment1.replyUserId = replyUserId;
            comment1.replyNickName = replyNickName;
        }
        comment1.replyCommentId = replyCommentId;
        comment1.commentId = commentId;
        comment1.nickName = GlobalUser.getUserInfo().nickName;
        comment1.userLogo = GlobalUser.getUserInfo().userLogo;
        comment1.content = comment;
        comment1.commentTime = System.currentTimeMillis();
        if (commentAdapter != null && commentList != null) {
            // If the list was empty, the loading, empty or error view is replaced by the list so
            // the new comment can be seen.
            if (commentAdapter.getCount() == 0) {
                commentContainer.setVisibility(View.VISIBLE);
                refreshView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
            }
            commentAdapter.addItemFirst(comment1);
            commentAdapter.notifyDataSetChanged();
            commentList.getRefreshableView().setSelection(0);
        }
    }

    @Override
    public void onSupport(final long commentId, final int position) {
        Logger.debug("MvPlayCommentFragment", "support commentId = " + commentId);
        // Without a login the request goes to isAllLogin(true) instead of being sent.
        if (!GlobalUser.isLogin()) {
            isAllLogin(true);
        } else {
            MvCommentPraiseProtocol request = new MvCommentPraiseProtocol(mActivity);
            request.praise(commentId, new MvCommentPraiseProtocol.PraiseCallback() {
                {
                    if (SupportConfig.hackEnabled) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onPraised() {
                    Logger.debug("MvPlayCommentFragment", "success");
                    if (commentList != null && commentAdapter != null) {
                        // Like views are tagged with the comment id followed by "&like", for
                        // example "42&like". Only a TextView match is marked, and position + 1 is
                        // what is passed on. The usage event is reported even when no view is
                        // found.
                        View target = commentList.findViewWithTag(commentId + "&like");
                        if (target != null) {
                            if (target instanceof TextView) {
                                TextView targetView =
                                        (TextView) commentList.findViewWithTag(commentId + "&like");
                                commentAdapter.markCommentSupported(commentId, targetView, position + 1);
                            }
                        }
                        UmsReporter.onEvent(getActivity(), "fx_click_mvpage_comment_support");
                    }
                }

                @Override
                public void onError(int code, String message, ProtocolError error) {
                    Logger.debug("MvPlayCommentFragment", code + "-" + message);
                }
            });
        }


    }

    @Override
    public void onReply(long commentId, long replyUserId, String replyNickName) {
        Logger.debug("MvPlayCommentFragment", "comment commentId = " + commentId + " nickName = " + replyNickName);
        this.replyUserId = replyUserId;
        this.replyNickName = replyNickName;
        FxMvReplyCommentEvent replyCommentEvent = new FxMvReplyCommentEvent();
        replyCommentEvent.replyCommentId = commentId;
        replyCommentEvent.nickName = replyNickName;
        EventBus.getDefault().post(replyCommentEvent);
    }
}
