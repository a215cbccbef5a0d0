/*
 * Shows one ranking tab as a list: it loads one of four ranking lists, builds one row view per
 * entry, then requests the live status of each entry's room and marks the rows. loadRankData picks
 * the request by type and records that type in currentRankType. The matching callback rebuilds
 * itemViews, the list the adapter reads, and updates the fragment's status views before asking for
 * room statuses. A tap opens the live room when the row is live; otherwise it opens the user's
 * home page, looking up the entry for that position in the list of the current type.
 */
package com.zaltatro.fanxing.livehall.bean.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.information.UserHomeLauncher;
import com.zaltatro.fanxing.livehall.adapter.RankDetailAdapter;
import com.zaltatro.fanxing.livehall.fragment.RankDetailFragment;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.livehall.logic.datahelper.RankDataHelper;
import com.zaltatro.fanxing.livehall.logic.datahelper.SRoomStatus;
import com.zaltatro.fanxing.liveroom.activity.LiveRoomActivity;
import com.zaltatro.fanxing.pro.imp.rank.SPop;
import com.zaltatro.fanxing.pro.imp.rank.SRich;
import com.zaltatro.fanxing.pro.imp.rank.SSong;
import com.zaltatro.fanxing.pro.imp.rank.SStar;
import com.zaltatro.fanxing.util.FxLog;
import com.zaltatro.fanxing.util.ListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 排行布局里面的listview容器
 *
 */
public class ViewPagerItemView extends RelativeLayout {

    private static final String TAG = ViewPagerItemView.class.getSimpleName();
    private ListView listView;
    /**
     * Owning fragment; every UI state change first checks that it is non-null and isAlive, so late
     * callbacks after the page is gone change nothing.
     */
    private RankDetailFragment fragment;
    /**
     * Built over the itemViews list itself, so callbacks mutate itemViews in place and then call
     * notifyDataSetChanged rather than handing over a new list.
     */
    private RankDetailAdapter adapter;

    /**
     * 记录当前排行类型 0：星光榜 1：财富榜 2：人气榜 3：歌手榜
     */
    private int currentRankType = -1;

    /**
     * Row views in server order; index N here matches index N in the stored entry list, which the
     * click handler relies on to map a position back to a user id.
     */
    private List<BaseRankDetailItemView> itemViews = new ArrayList<BaseRankDetailItemView>();

    /**
     * Last loaded entries per ranking type, kept so a click can find the user id by position; only
     * the list matching currentRankType is read.
     */
    private List<SStar.StarVO> starList;
    private List<SRich.RichVO> richList;
    private List<SPop.PopVO> popList;
    private List<SSong.SongVO> songList;

    /**
     * The fragment must already be attached, because its activity is used as the view context
     * before any data exists.
     */
    public ViewPagerItemView(RankDetailFragment fragment) {
        super(fragment.getActivity());
        this.fragment = fragment;
        LayoutInflater.from(getContext()).inflate(R.layout.fx_rank_detail_viewpager_item_layout, this, true);
        listView = (ListView) findViewById(R.id.rx_rank_detail_viewpager_item_listview);
        adapter = new RankDetailAdapter(itemViews);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
    }

    public ListView getListView() {
        return listView;
    }

    /**
     * Checks run in order: a dead fragment does nothing, no network shows the no-network state,
     * and existing rows just hide the status views; only then is the loading state shown and the
     * request for the chosen type sent, passing requestRankType and a fixed 3 to the helper.
     */
    public void loadRankData(int type, int requestRankType) {
        FxLog.debug(TAG, "type: " + type + "  requestRankType:" + requestRankType);
        if (fragment == null || !fragment.isAlive())
            return;
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            fragment.showNoNetwork();
            return;
        }
        // Because the rows are kept once loaded, itemViews must be empty for a later call to send
        // a new request.
        if (itemViews.size() > 0) {//不在更新数据
            fragment.hideStatusViews();
            return;
        }
        // Recorded before the request, so the click handler reads the list that the pending
        // callback will fill.
        currentRankType = type;
        fragment.showLoadingState();
        switch (type) {
            case 0:
                RankDataHelper.getInstance(getContext()).loadStarRank(requestRankType, 3, starListener);
                break;
            case 1:
                RankDataHelper.getInstance(getContext()).loadRichRank(requestRankType, 3, richListener);
                break;
            case 2:
                RankDataHelper.getInstance(getContext()).loadPopRank(requestRankType, 3, popListener);
                break;
            case 3:
                RankDataHelper.getInstance(getContext()).loadSongRank(requestRankType, 3, songListener);
                break;
        }

    }

    /**
     * Rebuilds the rows from the star entries; extraIndex holds the room id cast to int, which is
     * later used both to match room statuses and to open the room.
     */
    private ResultCallback<SStar> starListener = new ResultCallback<SStar>() {

        @Override
        public void onSuccess(SStar t) {

            itemViews.clear();
            starList = t.getStarVOList();
            List<Integer> roomIds = new ArrayList<Integer>();
            if (starList != null) {
                for (SStar.StarVO item : starList) {
                    RankStarDetailItemView itemView = new RankStarDetailItemView(getContext());
                    itemView.setData(item);
                    itemView.extraIndex = (int) item.getRoomId();
                    itemViews.add(itemView);
                    // The room id goes through its string form here but is cast directly for
                    // extraIndex; both must give the same int for status matching to find the row.
                    roomIds.add(ListUtils.toInt(item.getRoomId() + ""));
                }
            }
            // Refresh the list before changing status views so the rows are in place when the
            // loading state is hidden.
            adapter.notifyDataSetChanged();
            //不同状态的空数据提示
            if (itemViews.size() > 0) {
                updateContentState();
            } else {
                showLoadError();
            }
            //请求房间状态
            if (!roomIds.isEmpty()) {
                RankDataHelper.getInstance(getContext()).loadRoomStatus(roomIds, roomStatusListener);
            }
        }

        @Override
        public void onFail(int i, String s) {
            FxLog.debug(TAG, "fail:1 ");
            // Failure code 1100008 shows the service-error state; any other code shows the no-data
            // state.
            if (i != 1100008) {
                showLoadError();
            } else {
                showSpecialError();
            }
        }
    };

    /**
     * Same path as the star callback for the rich entries: rebuild rows, refresh, update state,
     * then request room statuses.
     */
    private ResultCallback<SRich> richListener = new ResultCallback<SRich>() {

        @Override
        public void onSuccess(SRich t) {
            itemViews.clear();
            richList = t.getRichVOList();
            List<Integer> roomIds = new ArrayList<Integer>();
            if (richList != null) {
                for (SRich.RichVO item : richList) {
                    RankRichDetailItemView itemView = new RankRichDetailItemView(getContext());
                    itemView.setData(item);
                    itemView.extraIndex = (int) item.getRoomId();
                    roomIds.add(ListUtils.toInt(item.getRoomId() + ""));
                    itemViews.add(itemView);
                }
            }
            adapter.notifyDataSetChanged();
            updateContentState();
            if (!roomIds.isEmpty()) {
                RankDataHelper.getInstance(getContext()).loadRoomStatus(roomIds, roomStatusListener);
            }
        }

        @Override
        public void onFail(int i, String s) {
            FxLog.debug(TAG, "fail:2 ");
            if (i != 1100008) {
                showLoadError();
            } else {
                showSpecialError();
            }
        }
    };

    /**
     * Same path for the popularity entries.
     */
    private ResultCallback<SPop> popListener = new ResultCallback<SPop>() {

        @Override
        public void onSuccess(SPop t) {
            itemViews.clear();
            popList = t.getPopVOList();
            List<Integer> roomIds = new ArrayList<Integer>();
            if (popList != null) {
                for (SPop.PopVO item : popList) {
                    RankPopDetailItemView itemView = new RankPopDetailItemView(getContext());
                    itemView.setData(item);
                    itemView.extraIndex = (int) item.getRoomId();
                    roomIds.add(ListUtils.toInt(item.getRoomId() + ""));
                    itemViews.add(itemView);
                }
            }
            adapter.notifyDataSetChanged();
            updateContentState();
            if (!roomIds.isEmpty()) {
                RankDataHelper.getInstance(getContext()).loadRoomStatus(roomIds, roomStatusListener);
            }
        }

        @Override
        public void onFail(int i, String s) {
            FxLog.debug(TAG, "fail:3 ");
            if (i != 1100008) {
                showLoadError();
            } else {
                showSpecialError();
            }
        }
    };

    /**
     * Same path for the song entries.
     */
    private ResultCallback<SSong> songListener = new ResultCallback<SSong>() {

        @Override
        public void onSuccess(SSong t) {

            itemViews.clear();
            songList = t.getSongVOList();
            List<Integer> roomIds = new ArrayList<Integer>();
            if (songList != null) {
                for (SSong.SongVO item : songList) {
                    RankSongDetailItemView itemView = new RankSongDetailItemView(getContext());
                    itemView.setData(item);
                    itemView.extraIndex = (int) item.getRoomId();
                    roomIds.add(ListUtils.toInt(item.getRoomId() + ""));
                    itemViews.add(itemView);
                }
            }
            adapter.notifyDataSetChanged();
            updateContentState();
            if (!roomIds.isEmpty()) {
                RankDataHelper.getInstance(getContext()).loadRoomStatus(roomIds, roomStatusListener);
            }
        }

        @Override
        public void onFail(int i, String s) {
            FxLog.debug(TAG, "fail:4 ");
            if (i != 1100008) {
                showLoadError();
            } else {
                showSpecialError();
            }
        }
    };

    //房间状态信息接口
    private ResultCallback<SRoomStatus> roomStatusListener = new ResultCallback<SRoomStatus>() {

        // Builds a room id to status map; if a room id repeats, the later entry wins. Example:
        // statuses (101, 1) and (102, 0) set the row whose extraIndex is 101 to 1 and the row for
        // 102 to 0.
        @Override
        public void onSuccess(SRoomStatus t) {
            List<SRoomStatus.RoomStatus> list = t.getRoomStatus();
            HashMap<Integer, Integer> statusMap = new HashMap<Integer, Integer>();
            if (list != null) {
                for (SRoomStatus.RoomStatus rs : list) {
                    FxLog.debug(TAG, "roomid:" + rs.getRoomId() + ";status:" + rs.getStatus());
                    statusMap.put(rs.getRoomId(), rs.getStatus());
                }
            }
            if (!itemViews.isEmpty()) {
                for (BaseRankDetailItemView itemView : itemViews) {
                    // Rows whose room is missing from the response keep their current status.
                    if (statusMap.get(itemView.extraIndex) != null) {
                        itemView.setLiveStatus(statusMap.get(itemView.extraIndex));
                    }
                }
            }
        }

        @Override
        public void onFail(int i, String s) {
            // Only logged; rows keep their previous liveStatus, so taps fall through to the user
            // page unless a row was already marked live.
            FxLog.debug(TAG, "request room status fail...code: " + i + ";msg: " + s);
        }
    };

    /**
     * Guarded like every state method so a callback arriving after the fragment is gone touches no
     * UI.
     */
    private void showLoadError() {
        if (fragment == null || !fragment.isAlive())
            return;
        fragment.showNoData();
    }

    /**
     * Shows no-data for an empty list, otherwise hides the loading and error views to reveal the
     * rows.
     */
    private void updateContentState() {
        if (fragment == null || !fragment.isAlive())
            return;
        if (itemViews.size() == 0) {
            //状态处理
            fragment.showNoData();
        } else {
            fragment.hideStatusViews();
        }
    }

    private void showSpecialError() {
        if (fragment == null || !fragment.isAlive())
            return;
        // Used only for the 1100008 failure code.
        fragment.showServiceError();
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The clicked view is cast to the row type, so the adapter must return the row views
            // from itemViews.
            BaseRankDetailItemView itemView = (BaseRankDetailItemView) view;
            // A liveStatus of 1 opens the live room, using the room id held in extraIndex as a
            // string.
            if (itemView.liveStatus == 1) {//直播中
                LiveRoomActivity.start(getContext(), String.valueOf(itemView.extraIndex));
            } else {
                // The size check keeps a position outside the stored list from throwing; while
                // currentRankType is still -1 no case matches and the tap does nothing.
                switch (currentRankType) {
                    case 0:
                        if (starList != null && starList.size() > position) {
                            showUserCard(starList.get(position).getUserId());
                        }
                        break;
                    case 1:
                        if (richList != null && richList.size() > position) {
                            showUserCard(richList.get(position).getUserId());
                        }
                        break;
                    case 2:
                        if (popList != null && popList.size() > position) {
                            showUserCard(popList.get(position).getUserId());
                        }
                        break;
                    case 3:
                        if (songList != null && songList.size() > position) {
                            showUserCard(songList.get(position).getUserId());
                        }
                        break;
                }
            }
        }
    };

    private void showUserCard(long userId) {
        // Passes the logged-in user's id from GlobalUser together with the tapped entry's user id.
        UserHomeLauncher.start(getContext(), GlobalUser.getFanxingId(), userId);
    }

}
