/*
 * Shows a paged list of zans received inside the message screen, loading pages through
 * BaseListFragment and ZanListRequest. loadData passes the last loaded item's zan id and the page
 * number. When the first fetched item's id is above the stored last-seen zan id, it records that
 * id and posts message 4353 so the parent shows the tip on tab 1. The parent reads getLastZanId
 * when tab 1 is selected and saves it as seen. The layout is shared with the comment-reply screen,
 * so its input pan and transition view are hidden here and hidden again whenever the list is
 * touched.
 */
package com.zaltatro.game.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.game.R;
import com.zaltatro.game.adapter.ZanListAdapter;
import com.zaltatro.game.prefs.AppPreferences;
import com.zaltatro.game.base.ListAdapterBase;
import com.zaltatro.game.base.BaseListFragment;
import com.zaltatro.game.stats.ClickStatHelper;
import com.zaltatro.game.entity.ZanListInfo;
import com.zaltatro.game.request.ZanListRequest;
import com.zaltatro.game.widgets.emotion_input.EmotionInputPan;

import java.util.ArrayList;

public class GameZanListFragment extends BaseListFragment<ZanListInfo>
        implements View.OnClickListener {

    private EmotionInputPan inputPan;
    private View transitionView;
    private View emptyView;
    private TextView emptyTextView;
    private Button goCircleButton;
    private ScrollView tipsScrollView;
    /**
     * Newest unseen zan id from the latest load; it stays -1 until a load finds an id above the
     * stored one, and the parent's id > 0 check then skips it.
     */
    private int lastZanId = -1;

    public GameZanListFragment() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run before setupTouchListener, because setupTouchListener uses
        // goCircleButton, which initViews assigns.
        initViews(view);
        setupTouchListener();

    }

    private void initViews(View view) {
        inputPan = (EmotionInputPan) view.findViewById(R.id.layout_input_pan);
        transitionView = view.findViewById(R.id.view_transition);
        tipsScrollView = (ScrollView) view.findViewById(R.id.sv_tipslayout);

        inputPan.setVisibility(View.GONE);
        transitionView.setVisibility(View.GONE);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent; the view stays detached until message 4100 hands it to
        // statusLayout.
        emptyView = inflater.inflate(R.layout.game_empty_page_no_msg, null);
        emptyTextView = (TextView) emptyView.findViewById(R.id.tv_loading_wrong);
        goCircleButton = (Button) emptyView.findViewById(R.id.btn_go_circle);
        emptyTextView.setText("\u8fd8\u6ca1\u6709\u4eba\u8d5e\u4f60");
    }

    private void setupTouchListener() {
        goCircleButton.setOnClickListener(this);
        listView.setOnTouchListener(new View.OnTouchListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns false in every case, so the list still receives the touch and scrolls
                // normally.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return false;
                }
                // 触摸列表时收起输入面板
                inputPan.hideEmotion();
                inputPan.setVisibility(View.GONE);
                transitionView.setVisibility(View.GONE);
                return false;
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.game_fragment_comment_reply;
    }

    @Override
    protected View getHeaderView() {
        return null;
    }

    @Override
    protected ListAdapterBase<ZanListInfo> createAdapter() {
        return new ZanListAdapter(getActivity(), listView);
    }

    @Override
    protected ArrayList<ZanListInfo> loadData() {
        ArrayList<ZanListInfo> list = null;
        ZanListRequest task = new ZanListRequest();
        // Paging cursor: 0 when nothing is loaded yet, otherwise the zan id of the last loaded
        // item; for example, with items ending at id 120 the next fetch passes 120.
        int lastZanid = 0;
        if (adapter != null && adapter.getData().size() == 0)
            lastZanid = 0;
        else
            lastZanid = adapter.getData().get(adapter.getCount() - 1).getZanId();

        // Unlike the flower list request, this one also passes the current page number along with
        // the cursor and page size.
        ZanListRequest.Response response = task.fetch(lastZanid, getPage(), pageSize);
        if (response == null || !response.isSuccess())
            return list;
        list = response.getList();
        if (list != null && list.size() > 0) {
            ZanListInfo info = list.get(0);
            if (info == null)
                return list;
            int zanid = info.getZanId();
            // Only the first item of the fetched page is compared with the stored last-seen zan
            // id, and the tip is shown only when that id is strictly greater.
            if (zanid > AppPreferences.getInstance().getLastZanId()) {
                lastZanId = zanid;
                sendEmptyUiMessage(4353);
            }
        }
        return list;
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
            case 4097:
                tipsScrollView.setVisibility(View.GONE);
                inputPan.setVisibility(View.GONE);
                transitionView.setVisibility(View.VISIBLE);
                break;
            case 4100:
                // The custom empty view is shown only for an empty first page; an empty later page
                // leaves the loaded items on screen.
                if (getPage() == 0) {
                    statusLayout
                            .setCustomView(emptyView);
                    statusLayout.setStatus(3);
                }
                break;
            case 4353://更新列表有没人赞你
                Fragment parent = getParentFragment();
                // The tip is shown only when the parent is a GameMessageFragment, so hosting this
                // list elsewhere skips it.
                if (parent instanceof GameMessageFragment) {
                    ((GameMessageFragment) getParentFragment()).showTab(1, true);
                }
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
        // The empty page's button only reports a click statistic in this method.
        if (id == R.id.btn_go_circle) {
            ClickStatHelper.report(1, 108);
        }
    }
}
