package com.zaltatro.game.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zaltatro.game.R;
import com.zaltatro.game.adapter.LikeListAdapter;
import com.zaltatro.game.base.BaseListFragment;
import com.zaltatro.game.base.ListAdapterBase;
import com.zaltatro.game.entity.ZanListInfo;
import com.zaltatro.game.prefs.GameInfoPrefs;
import com.zaltatro.game.request.GameZanListRequest;
import com.zaltatro.game.util.JumpHelper;
import com.zaltatro.game.widgets.emotion_input.EmotionInputPan;

import java.util.ArrayList;

public class GameZanListFragment extends BaseListFragment<ZanListInfo> implements
        View.OnClickListener {

    private View emptyView; // 空列表显示

    private View transitionView;
    private EmotionInputPan inputPan;
    private TextView emptyText;
    private Button goCircleButton;
    private ScrollView tipsScrollView;

    /**
     * -1 means no unread like found yet; the parent only acts on ids above 0.
     */
    private int lastZanId = -1;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initListeners();

    }

    private void initViews(View view) {
        inputPan = (EmotionInputPan) view
                .findViewById(R.id.layout_input_pan);

        transitionView = view.findViewById(R.id.view_transition);
        tipsScrollView = (ScrollView) view
                .findViewById(R.id.sv_tipslayout);
        inputPan.setVisibility(View.GONE);
        transitionView.setVisibility(View.GONE);

        // The empty view is inflated unattached and installed into tipsLayout only when the first
        // page comes back empty.
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        emptyView = inflater.inflate(
                R.layout.game_empty_page_no_msg, null);
        emptyText = (TextView) emptyView
                .findViewById(R.id.tv_loading_wrong);
        goCircleButton = (Button) emptyView
                .findViewById(R.id.btn_go_circle);

        emptyText.setText("还没有人赞你");

    }

    private void initListeners() {
        goCircleButton.setOnClickListener(this);
        // Returns false so touches still reach the list for scrolling and clicks; it only hides
        // the input pan.
        listView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return false;
                }

                inputPan.hidePan();
                inputPan.setVisibility(View.GONE);
                transitionView.setVisibility(View.GONE);
                return false;
            }
        });
    }

    @Override
    protected int onSwipeLeft() {
        return R.layout.game_fragment_comment_reply;
    }

    @Override
    protected View createFooterView() {
        return null;
    }

    @Override
    protected ListAdapterBase<ZanListInfo> createAdapter() {
        return new LikeListAdapter(getActivity(), listView);
    }

    @Override
    protected ArrayList<ZanListInfo> fetchData() {
        GameZanListRequest task = new GameZanListRequest();
        // Paging cursor: 0 when the list is empty, otherwise the id of the last loaded item. When
        // adapter is null the first test fails and the second branch dereferences it.
        int lastZanid = adapter != null && adapter.getItems().size() == 0
                ? 0
                : adapter.getItems().get(adapter.getCount() - 1).getPraiseId();
        GameZanListRequest.GameZanListResponse response = task.fetchZanList(lastZanid,
                getPageIndex(), pageSize);

        if (response != null && response.isOk()) {
            ArrayList<ZanListInfo> list = response.getZanList();

            // 从服务器返回来的数据中判断是否有未读信息
            if (list != null && list.size() > 0) {
                ZanListInfo info = list.get(0);
                if (info != null) {
                    int zanId = info.getPraiseId();
                    // 未读信息
                    if (zanId > GameInfoPrefs.getInstance().getLastZanId()) {
                        lastZanId = zanId;
                        // Sent from the fetch path; the tab badge is updated in the message
                        // handler.
                        sendEmptyMessage(4353);
                    }
                }
            }

            return list;
        }
        return null;
    }

    @Override
    public void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        switch (msg.what) {

            case 4097:
                tipsScrollView.setVisibility(View.GONE);
                inputPan.setVisibility(View.GONE);
                transitionView.setVisibility(View.VISIBLE);
                break;

            case 4100:
                // 第一页为空时显示空页面
                if (getPageIndex() == 0) {
                    tipsLayout.setCustomView(emptyView);
                    tipsLayout.setStatus(3);
                }
                break;
            case 4353:
                // 有未读的赞
                ((GameMessageFragment) getParentFragment()).showTab(1, true);
                break;
            default:
                break;
        }
    }

    public int getLastZanId() {
        return lastZanId;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_go_circle) {
            JumpHelper.openGameCenter(1, 108);
        }
    }
}
