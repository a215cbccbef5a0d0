/*
 * Shows one ranking's songs, paged from the network 20 at a time, under a header with the update
 * time, an optional ad line, a volume selector and a play-all button. Arguments are read in
 * onViewCreated. onActivityCreated then sets up the title bar and requests the ad. When the
 * ranking has volumes and the network is usable, it starts a thread to fetch the volume list;
 * otherwise it loads the first page at once. The thread stores the volume data and posts message
 * 1, and the handler then selects the first volume of the first year and loads a page. Confirming
 * another volume in the picker posts message 2, which clears the list and reloads with the new
 * volume id, sent by requestSongs on every page request. Tapping the header opens a description
 * dialog, with a flag keeping it to one at a time.
 */
package com.zaltatro.android.netmusic.bills.rankinglist;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.app.flexowebview.KGFelxoWebFragment;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.common.delegate.TitleBackListener;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.netmusic.bills.AbsRanklistNetSongListFragment;
import com.zaltatro.android.netmusic.bills.rankinglist.protocol.AdInfoProtocol;
import com.zaltatro.android.netmusic.bills.rankinglist.protocol.AdInfoProtocol.AdInfo;
import com.zaltatro.android.netmusic.bills.rankinglist.protocol.RankingSongListProtocol;
import com.zaltatro.android.netmusic.bills.rankinglist.protocol.RankingStagingProtocol;
import com.zaltatro.common.network.RequestTiming;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.framework.common.utils.DisplayUtil;
import com.zaltatro.framework.netmusic.bills.response.NetSongResponse;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTasks;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;

import java.util.ArrayList;
import java.util.TreeMap;

/**
 * 内容为排行榜列表。
 */
public class RankingSongListFragment extends AbsRanklistNetSongListFragment {

    // 默认值为0，以示其内容暂时不是刊期列表.
    private int rankIsVol = 0;// 排行榜是否分期，大于0为是
    private String rankName;
    private String rankDescription;
    private String listImageUrl;
    /**
     * Built in readArguments as key_identifier + "/" + rankName and handed to the song protocol on
     * every page request.
     */
    private String keyPath;

    /**
     * rankId and rankType go to the song, volume and ad protocols; dependId and dependType are
     * only stored here.
     */
    private int rankId;
    private int rankType;
    private int dependId;
    private int dependType;

    private TextView timeText;
    private TextView infoView;
    private TextView volumeText;
    private TextView adText;

    private long timeStamp;

    /**
     * Replaced after every song request and returned from createRequestInfo; null until the first
     * request finishes.
     */
    private RequestTiming requestParams;

    /**
     * Null until the handler or the picker sets it, and passed as-is to each page request.
     */
    private String volumeId;

    /**
     * Written on the DataLoader thread and read on the handler's thread only after message 1 is
     * posted.
     */
    private RankingVolumeList rankingData;

    /**
     * Created on the first successful open and reused afterwards.
     */
    private VolumePickerDialog volumePickerDialog;

    /**
     * Year and volume positions last confirmed in the picker, as {year, volume}; they only reach
     * the picker when it is first constructed.
     */
    private int[] stagingPositions = { 0, 0 };

    private final int pageSize2 = 20;

    /**
     * Bound to the looper of the thread that constructs the fragment, so DataLoader's message is
     * handled there and the header views can be updated.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // 已经取得期数列表，刷新页面：
                    // 默认加载第一个刊期的歌曲列表
                    if (rankingData.getData() == null ||
                            rankingData.getData().getVolumeMap() == null
                            || rankingData.getData().getVolumeMap().size() <= 0) {
                        volumeText.setVisibility(View.GONE);
                    } else {
                        // 取第一个年份的数据
                        String[] yearAM = new String[0];
                        // The keys come out in the TreeMap's sort order, so index 0 is the first
                        // year in that order.
                        String[] yearKeySet = rankingData.getData().getVolumeMap()
                                .keySet().toArray(yearAM);
                        TreeMap<String, ArrayList<RankingVolumeList.VolumeItem>> yearMap = rankingData
                                .getData().getVolumeMap();
                        // volumeId and the label are set only when that first year has at least
                        // one volume; otherwise the label keeps its current state.
                        if (yearKeySet.length > 0 && yearMap.get(yearKeySet[0]).size() > 0) {
                            String strVol = yearMap.get(yearKeySet[0]).get(0).getVolumeName();
                            volumeId = yearMap.get(yearKeySet[0]).get(0).getVolumeId();
                            volumeText.setText(strVol);
                            volumeText.setVisibility(View.VISIBLE);
                        }
                    }

                    // Runs in both branches, so songs still load when no volume exists and
                    // volumeId stays null.
                    loadNextPage();
                    break;
                case 2:
                    String volumeid = msg.getData().getString("volid");
                    // volumeId stays null when the first year of a non-empty map has no volume.
                    if (!TextUtils.equals(volumeId, volumeid)) {
                        // Only a different id resets the list: footers go, paging restarts at 0,
                        // the adapter is emptied, then the first page of the new volume loads;
                        // confirming the same volume only refreshes the label.
                        removeFooters();
                        volumeId = volumeid;
                        pageIndex = 0;
                        showErrorLayout();
                        songAdapter.clear();
                        notifyDataSetChanged(songAdapter);
                        loadNextPage();
                    }
                    // The array built by getSelectedStaging; index 1 holds the volume name shown
                    // in the header.
                    String[] strStaging = (String[]) msg.obj;
                    if (!TextUtils.isEmpty(strStaging[1])) {
                        volumeText.setText(strStaging[1]);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public int getThisPage() {
        return 23;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before onActivityCreated, which reads rankName and rankIsVol.
        readArguments();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupTitleDelegate();

        // 加载广告
        loadAdInfo();

        // 加载刊期数据
        if (rankIsVol > 0 && checkNetworkAvailable()) {
            new Thread(new DataLoader()).start();
        } else {
            // 加载歌曲列表的第一页
            loadNextPage();
        }
    }

    private void setupTitleDelegate() {
        listTitle = this.rankName;
        getTitleDelegate().setRightButtonVisible(false);
        getTitleDelegate().setOnBackClickListener(new TitleBackListener.OnBackClickListener() {

            @Override
            public void onBackClick(View v) {
                finish(true);
            }
        });
        getTitleDelegate().setOnTitleClickListener(new TitleBackListener.OnTitleClickListener() {

            @Override
            public void onTitleClick(View v) {
                if (getKGPullListDelegate().getListView() != null
                        && getKGPullListDelegate().getListView().getCount() > 0)
                    getKGPullListDelegate().getListView().setSelection(0);
            }
        });
    }

    private void readArguments() {
        this.rankName = this.getArguments().getString("rank_name");
        this.rankId = this.getArguments().getInt("rank_id");
        this.rankType = this.getArguments().getInt("rank_type");
        this.dependId = this.getArguments().getInt("depend_id");
        this.dependType = this.getArguments().getInt("depend_type");
        // With key_identifier "hot" and rank name "Top", keyPath becomes "hot/Top"; a missing
        // identifier yields "null/Top".
        this.keyPath = this.getArguments().getString("key_identifier")
                + "/" + rankName;
        this.listImageUrl = this.getArguments().getString("list_image_url");
        // Defaults to 1 when the argument is absent, so volumes are fetched unless the caller
        // passes 0 or less.
        this.rankIsVol = this.getArguments().getInt("rank_is_vol", 1);
        this.rankDescription = this.getArguments().getString(
                "rank_description_intro");
        // imageKey and cachedImagePath are base-class fields; both are later handed to the
        // description dialog.
        this.imageKey = getArguments().getString("detail_image_url");
        this.listTitle = this.rankName;
    }

    @Override
    protected View createSlideHeader() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View listHeaderView = layoutInflater.inflate(
                com.zaltatro.android.R.layout.kg_ranking_header_old_title, null);
        timeText = (TextView) listHeaderView.findViewById(R.id.rank_time);
        infoView = (TextView) listHeaderView.findViewById(R.id.rank_info);

        adText = (TextView) listHeaderView.findViewById(R.id.description);
        volumeText = (TextView) listHeaderView.findViewById(R.id.change_staging);
        volumeText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                showVolumeDialog();

                BackgroundServiceUtil.trace(new TraceTask(
                        getContext(),
                        EasyTraceEvent.CHANGE_STAGING_CLICK));

            }
        });

        // Tapping anywhere on the header that no child consumes opens the description dialog.
        listHeaderView.setOnClickListener(descriptionClickListener);

        View exchange = listHeaderView
                .findViewById(com.zaltatro.android.R.id.exchange);
        exchange.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Playback starts at position 0 unless the play mode is RANDOM, in which case
                // DisplayUtil picks the start from the song list and the current playing position.
                int playPos = 0;

                com.zaltatro.framework.player.PlayMode cur_type = PlaybackServiceUtil
                        .getPlayMode();
                if (cur_type == com.zaltatro.framework.player.PlayMode.RANDOM) {
                    playPos = DisplayUtil.getPlayPosition(
                            songAdapter.getSongList(), playingPosition);
                }

                playSongWithAnim(playPos, v);

                // 添加easyTrace
                BackgroundServiceUtil.trace(new TraceTask(
                        getContext(),
                        EasyTraceEvent.PLAY_ALL_CLICK.withSourcePath(getSourcePath())));
            }
        });
        return listHeaderView;
    }

    /**
     * Returns true only when the device has a network and the environment is online; each failed
     * check shows its own prompt.
     */
    private boolean checkNetworkAvailable() {
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            showToast(R.string.kg_no_available_network);
            return false;
        } else if (!EnvManager.isOnline()) {
            NetworkUtils.showOfflineDialog(getContext());
            return false;
        }
        return true;
    }

    @Override
    protected View createFooterView() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View listFooterView = layoutInflater
                .inflate(
                        com.zaltatro.android.R.layout.kg_ranking_footer,
                        null);
        return listFooterView;
    }

    @Override
    protected boolean tryPlayAt(KGSong[] kgsong, int playPos) {
        return false;
    }

    @Override
    protected boolean tryPlayLocal(KGSong[] kgsong) {

        return false;
    }

    private void showVolumeDialog() {
        // 如果编辑模式打开, 则关闭编辑模式
        if (getEditModeDelegate() != null && getEditModeDelegate().isEditMode()) {
            getEditModeDelegate().exitEditMode();
        }

        // 检查网络
        if (!checkNetworkAvailable()) {
            return;
        }

        // 检查数据
        if (rankingData == null) {

            return;
        } else if (rankingData.getData() == null) {
            return;
        } else if (rankingData.getData().getVolumeMap() == null) {

            return;
        } else if (rankingData.getData().getVolumeMap().size() == 0) {
            return;
        }

        // The constructor arguments are only applied here, so later opens reuse the first data and
        // positions.
        if (volumePickerDialog == null) {
            volumePickerDialog = new VolumePickerDialog(getContext(), rankingData,
                    stagingPositions[0], stagingPositions[1]);
        }
        if (!volumePickerDialog.isShowing()) {
            volumePickerDialog.setPositiveClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (!checkNetworkAvailable()) {
                        // When the network is gone, the dialog closes without applying the choice.
                        volumePickerDialog.dismissDialog();
                    } else {
                        String[] strStaging = volumePickerDialog.getSelectedStaging();
                        // Indices 2 and 3 hold the year and volume positions as decimal strings
                        // and are parsed back to ints.
                        stagingPositions[0] = Integer.valueOf(strStaging[2]);
                        stagingPositions[1] = Integer.valueOf(strStaging[3]);

                        String volumeid = volumePickerDialog.getVolumeId(
                                stagingPositions[0], stagingPositions[1]);
                        Message msg = new Message();
                        msg.what = 2;
                        msg.obj = strStaging;
                        Bundle b = new Bundle();
                        b.putString("volid", volumeid);
                        msg.setData(b);
                        // Drops any selection not yet handled so only the newest one is applied.
                        handler.removeMessages(2);
                        handler.sendMessage(msg);

                        volumePickerDialog.dismissDialog();
                    }
                }
            });
            volumePickerDialog.showDialog();
        }// 如果期数选择框未显示，则显示它
    }

    @Override
    protected void showRetryLayout() {
        super.showRetryLayout();
    }

    @Override
    protected void showListContent() {
        // Sets the header time from the latest request before the base class shows the list.
        updateTimeText(timeStamp);
        super.showListContent();

    }

    @Override
    protected NetSongResponse requestSongs(int page)
            throws Exception {
        // A new protocol object is made for each page; the page number comes from the base class's
        // paging.
        RankingSongListProtocol protocol = new RankingSongListProtocol(
                getContext(), rankId, rankType, keyPath);
        NetSongResponse netSongResponse = protocol.loadSongs(page, pageSize2,
                volumeId);

        requestParams = protocol.getHttpResponse();
        // Stored for showListContent, which prints it in the header.
        timeStamp = netSongResponse.getTimestamp();
        return netSongResponse;
    }

    @Override
    protected RequestTiming createRequestInfo() {
        return requestParams;
    }

    @Override
    protected void showLoadingOnly() {
        LogUtil.debug("BLUE", "rankingSongListFragment show no data");
        super.showLoadingOnly();
    }

    /**
     * The text is the update_time string followed by CodecUtil's formatting of the timestamp.
     */
    private void updateTimeText(Long timeStamp) {
        timeText.setText(getContext().getString(R.string.update_time)
                + CodecUtil.formatTime(timeStamp));

    }

    private class DataLoader implements Runnable {
        @Override
        public void run() {
            RankingStagingProtocol protocol = new RankingStagingProtocol(
                    getContext(), rankId, rankType);
            // Runs off the main thread; the result is stored before message 1 is posted, and any
            // queued copy is removed first so the handler runs once per fetch.
            rankingData = protocol.fetchStaging();
            handler.removeMessages(1);
            handler.sendEmptyMessage(1);
        }
    };

    @Override
    protected AdInfo requestAdInfo() throws Exception {
        AdInfoProtocol protocol = new AdInfoProtocol(
                getApplicationContext(), this.rankId, "1");
        return protocol.request();
    }

    @Override
    protected void onAdInfoLoaded(final AdInfo info) {
        // Does nothing when the header is not built yet or no ad came back.
        if (adText != null && info != null) {
            adText.setVisibility(View.VISIBLE);
            adText.setText(info.title);

            adText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Re-checks the network at tap time, since it may have changed after the ad
                    // loaded.
                    if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                        showToast(R.string.kg_no_available_network);
                        return;
                    } else if (!EnvManager.isOnline()) {
                        NetworkUtils.showOfflineDialog(getContext());
                        return;
                    }
                    BackgroundServiceUtil.trace(new TraceTask(
                            getContext(), EasyTraceEvent.RANK_AD_CLICK));
                    Bundle bundle = new Bundle();
                    bundle.putString("web_url", info.url);
                    bundle.putString("web_title", info.title);
                    startFragment(
                            KGFelxoWebFragment.class,
                            bundle);
                }
            });
        }
    }

    /**
     * Set when the description dialog opens and cleared in its dismiss listener, so repeated taps
     * cannot stack dialogs.
     */
    private boolean isDescriptionShowing;

    private View.OnClickListener descriptionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Logged on every tap, including taps that open nothing.
            BackgroundServiceUtil.trace(new EasyTraceTasks(getContext(),
                    EasyTraceEvent.RANK_DESCRIPTION_CLICK.withSourcePath(getSourcePath()), getIdentifier()));
            // An empty description opens no dialog.
            if (isDescriptionShowing || TextUtils.isEmpty(rankDescription)) {
                return;
            }
            isDescriptionShowing = true;
            Bundle bundle = new Bundle();
            // A non-empty cached path makes the dialog read the cover from that file; otherwise it
            // loads imageKey as a URL.
            bundle.putString("path", cachedImagePath);
            bundle.putString("mTitle", listTitle);
            bundle.putString("imageurl", imageKey);
            bundle.putString("description", rankDescription);

            RankingDescriptionDialog descriptionDialog = new RankingDescriptionDialog(
                    RankingSongListFragment.this, bundle);
            descriptionDialog
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            isDescriptionShowing = false;
                        }
                    });
            descriptionDialog.show();
        }
    };

}
