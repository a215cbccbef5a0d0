package com.zaltatro.game.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zaltatro.game.R;
import com.zaltatro.game.adapter.CommentListAdapter;
import com.zaltatro.game.base.BaseTitleListFragment;
import com.zaltatro.game.base.ListAdapterBase;
import com.zaltatro.game.request.CommentListApi;
import com.zaltatro.game.request.CommentPageApi;
import com.zaltatro.game.util.JumpHelper;
import com.zaltatro.game.entity.CircleInfo;
import com.zaltatro.game.entity.CommentGroup;
import com.zaltatro.game.widgets.FloorView;

import java.util.ArrayList;

public class MyCommentFragment extends BaseTitleListFragment<CommentGroup> implements
        View.OnClickListener, FloorView.FloorViewCallback {


    private CommentListAdapter adapter4;

    private FloorView.CommentDataSource floorHelper;

    private View emptyView;

    private TextView emptyText;

    private Button goCircleButton;


    @Override
    protected void onReadArguments(Bundle args) {
        super.onReadArguments(args);
    }

    @Override
    protected void configureTitleBar() {
        setTitle("我的评论");
    }

    @Override
    protected void onTitleBarInit() {
        emptyView = inflateLayout(R.layout.game_empty_page_no_msg, null);
        emptyText = (TextView) emptyView.findViewById(R.id.tv_loading_wrong);
        goCircleButton = (Button) emptyView.findViewById(R.id.btn_go_circle);
        emptyText.setText("您还没有评论过圈子");
    }

    @Override
    protected void onListCreated() {
        super.onListCreated();
        goCircleButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_go_circle) {
            JumpHelper.openGameCenter(1, 109);
        } else if (v.getId() == R.id.layout_my_comment) {
            CircleInfo circleInfo = (CircleInfo) v.getTag(R.layout.game_item_my_comment_list);
            if (circleInfo != null) {
                JumpHelper.openCircleDetail(activity, circleInfo.getShowType(), circleInfo.getCircleId(), 109);
            }
        }
    }

    @Override
    protected View createFooterView() {
        return  null;
    }

    @Override
    public void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        switch (msg.what) {
            case 1: {
                // UI code 1 merges the extra comments for one expanded floor and then redraws that
                // floor at the returned position.
                if (msg.obj !=null && msg.obj instanceof CommentPageApi.CommentPage && floorHelper != null) {
                    CommentPageApi.CommentPage commentPage = (CommentPageApi.CommentPage) msg.obj;
                    floorHelper.addComments(commentPage.getComments());
                    floorHelper.setFloorItem(commentPage.getPosition(), commentPage.getCommentGroup());
                }
                break;
            }
            case 4100: {
                // The empty page with the go-to-circle button shows only when the first page is
                // empty; an empty later page changes nothing.
                if (getPageIndex() == 0) {
                    tipsLayout.setCustomView(emptyView);
                    tipsLayout.showStatus(3);
                }
                break;
            }
        }
    }

    @Override
    public void onWorkerMessage(final Message workerMessage) {
        super.onWorkerMessage(workerMessage);
        switch (workerMessage.what) {
            case 1: {
                // The worker expects a Bundle with the keys built in onExpandHidden; a null Bundle
                // ends the handler without a request.
                Bundle params = (Bundle) workerMessage.obj;
                if (params == null) {
                    return;
                }
                try {
                    CommentPageApi task = new CommentPageApi();
                    CommentPageApi.CommentPage commentPage = task.fetchCommentPage(params.getInt("position"), params.getLong("circleid"),
                            params.getLong("replyid"), params.getLong("lastid"));
                    // A failed or non-ok page is dropped without notice, so the expanded floor
                    // simply stays as it was.
                    if (commentPage != null && commentPage.isOk()) {
                        Message msg = obtainMessage();
                        msg.obj = commentPage;
                        msg.what = 1;
                        sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    @Override
    protected ListAdapterBase<CommentGroup> createAdapter() {
        // The adapter and floorHelper are set together here; fetchData and onExpandHidden both
        // need floorHelper, and fetchData returns null without it.
        adapter4 = new CommentListAdapter(getActivity(), listView, this, this);
        floorHelper = adapter4.getFloorAdapter();
        return adapter4;
    }

    @Override
    protected ArrayList<CommentGroup> fetchData() {
        try {
            CommentListApi task = new CommentListApi();
            long lastCommentId = 0L;
            if (adapter4 != null && floorHelper != null) {
                // The cursor is taken from the last list item, so each page continues after the
                // comments already shown. With an empty adapter the index is -1, and the result
                // depends on getLastCommentId.
                lastCommentId = floorHelper.getLastCommentId(adapter4.getCount() - 1);
            }
            CommentListApi.CommentListResponse commentListResponse = task.fetchComments(lastCommentId, pageSize);
            if (commentListResponse != null && commentListResponse.isOk() && floorHelper != null) {
                // The comments are stored in the floor helper before the groups are returned, so
                // the adapter can find them when it binds the rows.
                floorHelper.addComments(commentListResponse.getComments());
                return commentListResponse.getCommentGroups();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onExpandHidden(int position, int floorIndex) {
        // getItem(position) is read before the floorHelper null check, so adapter4 must already
        // exist when this callback fires.
        CircleInfo info = adapter4.getItem(position).getCircleInfo();
        if (floorHelper != null && info != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            bundle.putLong("circleid", info.getCircleId());
            bundle.putLong("replyid", floorHelper.getLastCommentId(position));
            bundle.putLong("lastid", floorHelper.getCommentId(position, floorIndex));
            Message msg = obtainWorkerMessage();
            msg.what = 1;
            msg.obj = bundle;
            postMessage(msg);
        }
    }

    @Override
    public void onReplyClick(int position, int floorIndex, boolean itemSelected) {

    }
}
