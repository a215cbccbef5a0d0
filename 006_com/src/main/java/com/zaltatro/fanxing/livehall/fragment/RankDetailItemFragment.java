/*
 * Shows one ranking list in a ListView, for one period, with a notice panel for the empty,
 * network-error and maintenance states. rankType 0–3 selects the star, rich, pop or song list.
 * loadData stores the type and period, then either reveals rows already built or asks
 * RankDataHelper for the rank. The callback for that type rebuilds itemViews, which back the
 * adapter, and requests the live status of the listed rooms. roomStatusCallback marks rows as
 * live. A row click opens the live room for a live row and the user's info screen otherwise. The
 * refresh button repeats loadData with the stored type and period.
 */
package com.zaltatro.fanxing.livehall.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.ResourceIds.StringIds;
import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.information.InformationLauncher;
import com.zaltatro.fanxing.livehall.adapter.RankDetailAdapter;
import com.zaltatro.fanxing.livehall.bean.view.BaseRankDetailItemView;
import com.zaltatro.fanxing.livehall.bean.view.RankPopDetailItemView;
import com.zaltatro.fanxing.livehall.bean.view.RankRichDetailItemView;
import com.zaltatro.fanxing.livehall.bean.view.RankSongDetailItemView;
import com.zaltatro.fanxing.livehall.bean.view.RankStarDetailItemView;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.livehall.logic.datahelper.RankDataHelper;
import com.zaltatro.fanxing.livehall.logic.datahelper.SRoomStatus;
import com.zaltatro.fanxing.liveroom.activity.LiveRoomActivity;
import com.zaltatro.fanxing.pro.imp.rank.SPop;
import com.zaltatro.fanxing.pro.imp.rank.SRich;
import com.zaltatro.fanxing.pro.imp.rank.SSong;
import com.zaltatro.fanxing.pro.imp.rank.SStar;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NetworkChecker;
import com.zaltatro.fanxing.util.NumberParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RankDetailItemFragment extends BaseFragment {
    private static final String TAG = RankDetailItemFragment.class.getSimpleName();

    private ListView listView;

    /**
     * Entries from the last successful response for each type. The click handler reads user ids
     * from these lists by row position; the callbacks add rows in the same order as the entries.
     */
    private List<SStar.StarVO> starList;
    private List<SRich.RichVO> richList;
    private List<SPop.PopVO> popList;
    private List<SSong.SongVO> songList;
    private RankDetailAdapter adapter;

    private int rankType = -1;// 0 明星榜 1 富豪榜 2 人气榜 3 歌曲榜
    private int requestRankType = -1;// 1 日榜 2 周榜 3 月榜

    /**
     * Row views shown by the adapter, cleared and rebuilt on each successful rank response. While
     * this list is non-empty, loadData reveals it instead of sending a request.
     */
    private List<BaseRankDetailItemView> itemViews = new ArrayList<BaseRankDetailItemView>();

    private View noticeView;
    private TextView noticeText;
    private ImageViewCompat noticeImage;
    private View refreshButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreateView-0->");
        View view = inflater.inflate(R.layout.fx_rank_detail_viewpager_item_layout, container,
                false);
        Logger.debug(TAG, "onCreateView-1->");
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        Bundle arguments = getArguments();
        // Only fragments whose arguments carry initdata set to true load themselves. The load is
        // posted 400 ms later on a Handler created here, which runs on the thread calling
        // onViewCreated. The local requestRankType shadows the field; the field is set only when
        // loadData runs.
        if (arguments != null && arguments.getBoolean("initdata")) {
            final int type = arguments.getInt("detailType");
            final int requestRankType = arguments.getInt("requestRankType");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadData(type, requestRankType);

                }
            }, 400);

        }
    }

    private void initViews(View view) {
        listView = (ListView) view.findViewById(R.id.rx_rank_detail_viewpager_item_listview);
        // The adapter receives itemViews. The callbacks rebuild that list and then call
        // notifyDataSetChanged.
        adapter = new RankDetailAdapter(itemViews);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);

        noticeView = view.findViewById(R.id.fx_live_rank_detail_notice);
        noticeText = (TextView) noticeView.findViewById(R.id.fx_common_refresh_text);
        noticeImage = (ImageViewCompat) noticeView.findViewById(R.id.fx_common_refresh_img);
        refreshButton = view.findViewById(R.id.fx_click_refresh_btn);
        // Refresh reuses the type and period last stored by loadData, and does nothing when
        // NetworkChecker reports no network. Before any loadData call both values are still -1.
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkChecker.checkNetwork(getActivity())) {
                    loadData(rankType, requestRankType);
                }
            }
        });
    }

    /**
     * Stores the type and period first, so refresh and item clicks use them even when no request
     * goes out. With no connection it shows the no-network notice. When rows already exist it only
     * hides the notice. Otherwise it hides the notice and requests the rank; for example, type 1
     * with period 3 calls requestRichRank(3, 3, richCallback). A type outside 0–3 matches no case,
     * so it hides the notice and sends nothing.
     */
    public void loadData(int type, int requestRankType) {
        Logger.debug(TAG, "type: " + type + "  requestRankType:" + requestRankType);
        rankType = type;
        this.requestRankType = requestRankType;
        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            showNoNetwork();
        } else {
            if (itemViews.size() > 0) {
                showList();
            } else {
                showLoading();
                switch (type) {
                    case 0: {
                        RankDataHelper.getInstance(getActivity()).requestStarRank(requestRankType, 3, starCallback);
                        break;
                    }
                    case 1: {
                        RankDataHelper.getInstance(getActivity()).requestRichRank(requestRankType, 3, richCallback);
                        break;
                    }
                    case 2: {
                        RankDataHelper.getInstance(getActivity()).requestPopRank(requestRankType, 3, popCallback);
                        break;
                    }
                    case 3: {
                        RankDataHelper.getInstance(getActivity()).requestSongRank(requestRankType, 3, songCallback);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the rows from the star entries. Each entry's room id is cast to int and set on its
     * row, and a parsed copy is collected for the status request. With no rows it shows the
     * no-data notice through onNoData.
     */
    private ResultCallback<SStar> starCallback = new ResultCallback<SStar>() {
        @Override
        public void onSuccess(SStar t) {
            itemViews.clear();
            starList = t.getStarVOList();
            List<Integer> roomIds = new ArrayList<Integer>();
            if (starList != null) {
                RankStarDetailItemView itemView;
                for (SStar.StarVO item : starList) {
                    itemView = new RankStarDetailItemView(getActivity());
                    itemView.setData(item);
                    itemView.roomId = (int) item.getRoomId();
                    itemViews.add(itemView);
                    roomIds.add(NumberParser.parseInt("" + item.getRoomId()));
                }
            }
            adapter.notifyDataSetChanged();
            if (itemViews.size() > 0) {
                refreshContent();
            } else {
                onNoData();
            }

            // Room status is requested only when at least one row was built. Its result arrives
            // later and updates those rows in place.
            if (!roomIds.isEmpty()) {
                RankDataHelper.getInstance(getActivity()).requestRoomStatus(roomIds, roomStatusCallback);
            }
        }

        @Override
        public void onFail(int code, String msg) {
            Logger.debug(TAG, "fail:1 ");
            // One failure code shows the network-error notice, another shows the maintenance
            // notice, and any other code shows the no-data notice. onNoData and onNetworkError
            // skip the UI once isAlive() is false.
            if (code == 1111016) {
                onNetworkError();
            } else if (code == 1100008) {
                showServiceMaintenance();
            } else {
                onNoData();
            }
        }
    };

    private ResultCallback<SRich> richCallback = new ResultCallback<SRich>() {
        @Override
        public void onSuccess(SRich t) {
            // Same rebuild for the rich entries. refreshContent then chooses between the list and
            // the no-data notice by row count, so a null or empty result shows the no-data notice.
            itemViews.clear();
            richList = t.getRichVOList();
            List<Integer> roomIds = new ArrayList<Integer>();
            if (richList != null) {
                RankRichDetailItemView itemView;
                for (SRich.RichVO item : richList) {
                    itemView = new RankRichDetailItemView(getActivity());
                    itemView.setData(item);
                    itemView.roomId = (int) item.getRoomId();
                    roomIds.add(NumberParser.parseInt("" + item.getRoomId()));
                    itemViews.add(itemView);
                }
            }
            adapter.notifyDataSetChanged();
            refreshContent();
            if (!roomIds.isEmpty()) {
                RankDataHelper.getInstance(getActivity()).requestRoomStatus(roomIds, roomStatusCallback);
            }
        }

        @Override
        public void onFail(int code, String msg) {
            Logger.debug(TAG, "fail:2 ");
            if (code == 1111016) {
                onNetworkError();
            } else if (code == 1100008) {
                showServiceMaintenance();
            } else {
                onNoData();
            }
        }
    };
    private ResultCallback<SPop> popCallback = new ResultCallback<SPop>() {
        @Override
        public void onSuccess(SPop t) {
            // Same rebuild for the pop entries, which also null-checks the entry list before the
            // loop.
            itemViews.clear();
            popList = t.getPopVOList();
            List<Integer> roomIds = new ArrayList<Integer>();
            if (popList != null) {
                RankPopDetailItemView itemView;
                for (SPop.PopVO item : popList) {
                    itemView = new RankPopDetailItemView(getActivity());
                    itemView.setData(item);
                    itemView.roomId = (int) item.getRoomId();
                    roomIds.add(NumberParser.parseInt("" + item.getRoomId()));
                    itemViews.add(itemView);
                }
            }
            // Points the adapter's items field at itemViews before it is notified.
            adapter.items = itemViews;
            adapter.notifyDataSetChanged();
            refreshContent();
            if (!roomIds.isEmpty()) {
                RankDataHelper.getInstance(getActivity()).requestRoomStatus(roomIds, roomStatusCallback);
            }
        }

        @Override
        public void onFail(int code, String msg) {
            Logger.debug(TAG, "fail:3 ");
            if (code == 1111016) {
                onNetworkError();
            } else if (code == 1100008) {
                showServiceMaintenance();
            } else {
                onNoData();
            }
        }
    };
    private ResultCallback<SSong> songCallback = new ResultCallback<SSong>() {
        @Override
        public void onSuccess(SSong t) {
            // Same rebuild for the song entries. A null entry list leaves itemViews empty, which
            // refreshContent turns into the no-data notice.
            itemViews.clear();
            songList = t.getSongVOList();
            List<Integer> roomIds = new ArrayList<Integer>();
            if (songList != null) {
                RankSongDetailItemView itemView;
                for (SSong.SongVO item : songList) {
                    itemView = new RankSongDetailItemView(getActivity());
                    itemView.setData(item);
                    itemView.roomId = (int) item.getRoomId();
                    roomIds.add(NumberParser.parseInt("" + item.getRoomId()));
                    itemViews.add(itemView);
                }
            }
            adapter.notifyDataSetChanged();
            refreshContent();
            if (!roomIds.isEmpty()) {
                RankDataHelper.getInstance(getActivity()).requestRoomStatus(roomIds, roomStatusCallback);
            }
        }

        @Override
        public void onFail(int code, String msg) {
            Logger.debug(TAG, "fail:4 ");
            if (code == 1111016) {
                onNetworkError();
            } else if (code == 1100008) {
                showServiceMaintenance();
            } else {
                onNoData();
            }
        }
    };

    private void onNoData() {
        if (isAlive()) {
            showNoData();
        }
    }

    private void onNetworkError() {
        if (isAlive()) {
            showNetworkError();
        }
    }

    /**
     * Does nothing once isAlive() is false. Otherwise zero rows show the no-data notice, and any
     * rows hide the notice.
     */
    private void refreshContent() {
        if (isAlive()) {
            if (itemViews.size() == 0) {
                showNoData();
            } else {
                showList();
            }
        }
    }

    /**
     * The ListView's own visibility is never changed. Showing the list means only hiding the
     * notice panel and the refresh button.
     */
    public void showList() {
        noticeView.setVisibility(View.GONE);
        refreshButton.setVisibility(View.GONE);
    }

    public void showNoData() {
        showNotice(getString(StringIds.no_data), R.drawable.fx_no_data, false);
    }

    public void showServiceMaintenance() {
        showNotice(getString(StringIds.fx_no_service), R.drawable.fx_service_maintain, false);
    }

    public void showNoNetwork() {
        showNotice(getString(StringIds.no_network), R.drawable.fx_live_no_network, true);
    }

    public void showNetworkError() {
        showNotice(getString(StringIds.fx_network_error_tips), R.drawable.fx_live_no_network,
                true);
    }

    /**
     * Loading has no indicator of its own: it hides the notice and refresh button while the
     * request runs.
     */
    public void showLoading() {
        hideNotice();
    }

    /**
     * Sets the text and image, and always makes both the refresh button and the notice panel
     * visible.
     */
    private void showNotice(String text, int drawableId, boolean isShow) {
        noticeText.setText(text);
        noticeImage.setImageResource(drawableId);
        refreshButton.setVisibility(View.VISIBLE);
        noticeView.setVisibility(View.VISIBLE);
    }

    private void hideNotice() {
        noticeView.setVisibility(View.GONE);
        refreshButton.setVisibility(View.GONE);

    }

    /**
     * Builds a map from room id to status; if a room id repeats, the last status wins. Each row
     * whose roomId is in the map gets that status, and rows absent from the response keep their
     * current status. A failure is only logged.
     */
    private ResultCallback<SRoomStatus> roomStatusCallback = new ResultCallback<SRoomStatus>() {
        @Override
        public void onSuccess(SRoomStatus t) {
            List<SRoomStatus.RoomStatus> list = t.getRoomStatus();
            HashMap<Integer, Integer> statusMap = new HashMap<Integer, Integer>();
            if (list != null) {
                for (SRoomStatus.RoomStatus rs : list) {
                    Logger.debug(TAG, "roomid:" + rs.getRoomId() + ";status:" + rs.getStatus());
                    statusMap.put(rs.getRoomId(), rs.getStatus());
                }
            }

            if (!itemViews.isEmpty()) {
                for (BaseRankDetailItemView itemView : itemViews) {
                    if (statusMap.get(itemView.roomId) != null) {
                        itemView.setLiveStatus(statusMap.get(itemView.roomId));
                    }
                }
            }
        }

        @Override
        public void onFail(int code, String msg) {
            Logger.debug(TAG, "request room status fail...code: " + code + ";msg: " + msg);
        }
    };

    /**
     * A row with liveStatus 1 opens its live room by room id. Any other status opens the info
     * screen for the entry at the clicked position in the list for the current rankType. A
     * position past the end of that list, or a null list, opens nothing.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            BaseRankDetailItemView itemView = (BaseRankDetailItemView) view;
            if (itemView.liveStatus == 1) {
                // 该主持人正在直播，跳往直播间
                LiveRoomActivity.start(getActivity(), String.valueOf(itemView.roomId));
            } else {
                switch (rankType) {
                    case 0: {
                        if (starList != null && starList.size() > position) {
                            openUserInfo(starList.get(position).getUserId());
                        }
                        break;
                    }
                    case 1: {
                        if (richList != null && richList.size() > position) {
                            openUserInfo(richList.get(position).getUserId());
                        }
                        break;
                    }
                    case 2: {
                        if (popList != null && popList.size() > position) {
                            openUserInfo(popList.get(position).getUserId());
                        }
                        break;
                    }
                    case 3: {
                        if (songList != null && songList.size() > position) {
                            openUserInfo(songList.get(position).getUserId());
                        }
                        break;
                    }
                }
            }
        }
    };

    /**
     * Opens the info screen for the ranked user, passing GlobalUser.getFanxingId() as the first
     * id.
     */
    private void openUserInfo(long userId) {
        InformationLauncher.startMyInfoActivity(getActivity(), GlobalUser.getFanxingId(), userId);
    }
}
