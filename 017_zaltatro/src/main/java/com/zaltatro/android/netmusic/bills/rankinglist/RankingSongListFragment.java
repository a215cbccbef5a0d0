/*
 * Shows one ranking's songs page by page under a header with the update time, a volume selector, a
 * description dialog, a play-all button and an optional ad link. readArguments fills the ranking
 * fields, and onActivityCreated then either fetches the volume catalog on a background thread or
 * loads songs at once. The catalog thread posts message 1 to messageHandler, which picks the first
 * volume and starts loading. Confirming a volume in YearVolumePickerDialog posts message 2, which
 * clears and reloads the list when the volume id changed. Each page request carries currentVolId
 * and records the update time shown on success and used when sharing.
 */
package com.zaltatro.android.netmusic.bills.rankinglist;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.app.flexowebview.KGFelxoWebFragment;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.common.module.deletate.TitleDelegate;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.netmusic.bills.AbsRanklistNetSongListFragment;
import com.zaltatro.android.netmusic.bills.rankinglist.protocol.AdInfoProtocol;
import com.zaltatro.android.netmusic.bills.rankinglist.request.RankingSongListProtocol;
import com.zaltatro.android.netmusic.bills.rankinglist.request.RankingVolumeProtocol;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.framework.netmusic.bills.entity.NetSongResponse;
import com.zaltatro.framework.playback.util.PlayPositionUtil;
import com.zaltatro.framework.player.PlayMode;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.share.common.ShareUtils;
import com.zaltatro.framework.statistics.easytrace.EasyTraceIds;
import com.zaltatro.framework.statistics.easytrace.task.ClickTraceTask;
import com.zaltatro.framework.statistics.easytrace.task.SourceTraceTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TreeMap;

public class RankingSongListFragment extends AbsRanklistNetSongListFragment implements TitleDelegate.OnShareClickListener {
    /**
     * Volume catalog, written by RankDataLoader on its own thread and read by the message handler
     * and the volume dialog. It stays null when no catalog fetch ran.
     */
    private RankingCatalog rankData;
    private String rankName;
    private int rankId;
    private int rankType;
    private int dependId;
    private String rankDescription;
    private String sourceIdentifier;
    private int dependType;
    private int hasVolumes;
    /**
     * Page size. requestSongList passes the literal 20, which matches it.
     */
    private final int pageSize = 20;
    private TextView updateTimeView = null;
    private long updateTime;
    /**
     * Timing of the latest song list request, handed out by getNetworkDelayInfo.
     */
    private com.zaltatro.common.network.RequestTiming listProtocol = null;
    private TextView volumeLabel;
    private String listImageUrl;
    private ImageView headerImage;
    private TextView subtitleView;
    private TextView infoLinkView;
    /**
     * Year and volume positions last confirmed in the picker, starting at 0, 0. They seed the
     * dialog only when it is first built.
     */
    private int[] volumeIndexes = new int[]{0, 0};
    // 1: volume catalog loaded, 2: another volume picked in the dialog
    private Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // With no volumes, the label is hidden (8 is View.GONE) and songs load with
                    // currentVolId unchanged.
                    if (RankingSongListFragment.this.rankData.getData() == null || RankingSongListFragment.this.rankData.getData().getVolumeMap() == null || RankingSongListFragment.this.rankData.getData().getVolumeMap().size() <= 0) {
                        RankingSongListFragment.this.volumeLabel.setVisibility(8);
                    } else {
                        // TreeMap keys come sorted in ascending string order, so index 0 is the
                        // smallest key: with keys "A" and "B", A's first volume is picked. If that
                        // first list is empty, the label and currentVolId keep their previous
                        // state.
                        String[] arrayYearKeys = RankingSongListFragment.this.rankData.getData().getVolumeMap().keySet().toArray(new String[0]);
                        TreeMap<String, ArrayList<RankingCatalog.VolumeInfo>> volsMap = RankingSongListFragment.this.rankData.getData().getVolumeMap();
                        if (arrayYearKeys.length > 0 && volsMap.get(arrayYearKeys[0]).size() > 0) {
                            String newvolLabel = volsMap.get(arrayYearKeys[0]).get(0).getVolName();
                            RankingSongListFragment.this.currentVolId = volsMap.get(arrayYearKeys[0]).get(0).getVolId();
                            RankingSongListFragment.this.volumeLabel.setText(newvolLabel);
                            RankingSongListFragment.this.volumeLabel.setVisibility(0);
                        }
                    }
                    // Loading starts only after the volume choice, so the first page request
                    // already carries the selected volume id.
                    RankingSongListFragment.this.loadData();
                    return;
                case 2:
                    String volid = msg.getData().getString("volid");
                    // Re-picking the volume already shown skips the reload. A different one
                    // cancels the running load, rewinds to page 0, and clears and redraws the list
                    // before fetching again.
                    if (!RankingSongListFragment.this.currentVolId.equals(volid)) {
                        RankingSongListFragment.this.cancelLoad();
                        RankingSongListFragment.this.currentVolId = volid;
                        RankingSongListFragment.this.currentPage = 0;
                        RankingSongListFragment.this.resetLoadState();
                        RankingSongListFragment.this.screenshotReceiver.clearData();
                        RankingSongListFragment.this.notifyDataSetChanged(RankingSongListFragment.this.screenshotReceiver);
                        RankingSongListFragment.this.loadData();
                    }
                    // msg.obj holds the picker's selected values. Index 1 becomes the label text,
                    // applied even when the volume did not change, and the label is left as is
                    // when it is empty.
                    String[] store = (String[]) msg.obj;
                    if (!TextUtils.isEmpty(store[1])) {
                        RankingSongListFragment.this.volumeLabel.setText(store[1]);
                        return;
                    }
                    return;
            }
        }
    };
    private String currentVolId;
    /**
     * Keeps showInfoDialog from opening a second description dialog; the dialog's dismiss listener
     * clears it.
     */
    private boolean isDialogShowing = false;
    /**
     * Built on the first volume click and reused for every later one.
     */
    private YearVolumePickerDialog volumeDialog;
    private View.OnClickListener dialogClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Header taps are traced before the description dialog opens.
            BackgroundServiceUtil.trace(new SourceTraceTask(RankingSongListFragment.this.getIdentifier(), RankingSongListFragment.this.getSourcePath(), EasyTraceIds.RANK_HEADER_CLICK));
            RankingSongListFragment.this.showInfoDialog();
        }
    };

    public int getThisPage() {
        return 23;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        readArguments();
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initTitle();
        initListView();
        // The catalog is fetched only when the ranking has volumes and the network check passes. A
        // failing check shows its own toast or offline dialog, and songs then load without a
        // volume.
        if (this.hasVolumes > 0 && isNetworkReady()) {
            // Network work runs off the calling thread, and RankDataLoader reports back through
            // messageHandler.
            new Thread(new RankDataLoader()).start();
        } else {
            loadData();
        }
    }

    private void initTitle() {
        this.shareTitle = this.rankName;
        getTitleDelegate().setLeftButtonVisible(false);
        getTitleDelegate().setShareEnabled(true);
        getTitleDelegate().setOnShareClickListener(this);
        getTitleDelegate().setOnBackClickListener(new TitleDelegate.OnBackClickListener() {
            public void onBackClick(View v) {
                RankingSongListFragment.this.finish(true);
            }
        });
        getTitleDelegate().setOnTitleClickListener(new TitleDelegate.OnTitleClickListener() {
            public void onTitleClick(View v) {
                // Tapping the title scrolls to the top, but only when the list exists and has
                // rows.
                if (RankingSongListFragment.this.getKGPullListDelegate().getListView() != null && RankingSongListFragment.this.getKGPullListDelegate().getListView().getCount() > 0) {
                    RankingSongListFragment.this.getKGPullListDelegate().getListView().setSelection(0);
                }
            }
        });
    }

    private void readArguments() {
        this.rankName = getArguments().getString("rank_name");
        this.rankId = getArguments().getInt("rank_id");
        this.rankType = getArguments().getInt("rank_type");
        this.dependId = getArguments().getInt("depend_id");
        this.dependType = getArguments().getInt("depend_type");
        // Source path used for song requests: the caller's identifier, a slash, then the rank
        // name.
        this.sourceIdentifier = getArguments().getString("key_identifier") + "/" + this.rankName;
        this.listImageUrl = getArguments().getString("list_image_url");
        // Defaults to 1 when the argument is absent, so the catalog is requested unless the caller
        // passes 0 or less.
        this.hasVolumes = getArguments().getInt("rank_is_vol", 1);
        this.rankDescription = getArguments().getString("rank_description_intro");
        // filePath and shareTitle feed both the share action and the description dialog.
        this.filePath = getArguments().getString("detail_image_url");
        this.shareTitle = this.rankName;
    }

    protected View createHeaderView() {
        View headerLayout = ((LayoutInflater) getContext().getSystemService("layout_inflater")).inflate(R.layout.rankinglist_rank_headeview, null);
        this.updateTimeView = (TextView) headerLayout.findViewById(R.id.nb_rankinglist_updatetime);
        this.headerImage = (ImageView) headerLayout.findViewById(R.id.nb_rankinglist_headerimage);
        // The header image is shown (0 is View.VISIBLE) only when a description exists, since
        // tapping it opens the description dialog.
        if (!(this.headerImage == null || TextUtils.isEmpty(this.rankDescription))) {
            this.headerImage.setVisibility(0);
        }
        this.subtitleView = (TextView) headerLayout.findViewById(R.id.nb_rankinglist_title_subtitle);
        this.infoLinkView = (TextView) headerLayout.findViewById(R.id.nb_rankinglist_title_infolink);
        this.volumeLabel = (TextView) headerLayout.findViewById(R.id.nb_rankinglist_volumesystem_label);
        // Here the volume label only gets its click handler; message 1 decides whether it is
        // visible.
        this.volumeLabel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                RankingSongListFragment.this.showVolumeDialog();
                BackgroundServiceUtil.trace(new ClickTraceTask(RankingSongListFragment.this.getContext(), EasyTraceIds.RANK_VOLUME_CLICK));
            }
        });
        this.headerImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                RankingSongListFragment.this.showInfoDialog();
            }
        });
        // Taps elsewhere on the header go through dialogClickListener, which also records a trace.
        headerLayout.setOnClickListener(this.dialogClickListener);
        headerLayout.findViewById(R.id.nb_rankinglist_titlebar_playbtn_frame).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PlayMode playMode = PlaybackServiceUtil.getPlayMode();
                int start = 0;
                // In random play mode, the start index comes from PlayPositionUtil over the
                // current songs. Any other mode starts at song 0.
                if (playMode == PlayMode.RANDOM) {
                    start = PlayPositionUtil.getRandomPosition(RankingSongListFragment.this.screenshotReceiver.getData(), RankingSongListFragment.this.songSource);
                }
                RankingSongListFragment.this.playAll(start, v);
                BackgroundServiceUtil.trace(new ClickTraceTask(RankingSongListFragment.this.getContext(), EasyTraceIds.RANK_PLAY_ALL.withSource(RankingSongListFragment.this.getSourcePath())));
            }
        });
        return headerLayout;
    }

    @Override
    public void share(View v) {
        // Sharing needs a working connection and at least one loaded song, since the first song's
        // names go into the shared content.
        if (isShareNetworkReady() && this.screenshotReceiver != null && this.screenshotReceiver.getSongs() != null && this.screenshotReceiver.getSongs().size() != 0) {
            // The share carries the volume id when one is selected, otherwise the update time as a
            // yyyyMMdd string.
            String inter = TextUtils.isEmpty(this.currentVolId) ? formatDate(this.updateTime) : this.currentVolId;
            String imageurl = NetworkUtils.resolveImageUrl(getContext(), this.filePath, 1, false);
            // The cache path is built from the detail image's file name and kept in savePath,
            // which showInfoDialog also passes on.
            String path = CommonConstants.IMAGE_CACHE_DIR + StringUtils.getFileName(this.filePath);
            this.savePath = path;
            String mStag = this.volumeLabel.getText().toString();
            String mDisPlayName = ((KGSong) this.screenshotReceiver.getItem(0)).getDisplayName();
            String mTrackName = ((KGSong) this.screenshotReceiver.getItem(0)).getTrackName();
            String mArtistName = ((KGSong) this.screenshotReceiver.getItem(0)).getArtistName();
            ShareUtils.shareRankList(getActivity(), String.valueOf(this.rankId), String.valueOf(this.rankType), inter, this.shareTitle, imageurl, this.savePath, mStag, mDisPlayName, mTrackName, mArtistName);
        }
    }

    public String formatDate(long sec) {
        // sec is in seconds; multiplying by 1000 in long arithmetic gives the milliseconds Date
        // expects, and the result is formatted in the default time zone.
        return new SimpleDateFormat("yyyyMMdd").format(new Date(1000 * sec));
    }

    private boolean isShareNetworkReady() {
        boolean result = false;
        // Same checks as isNetworkReady, but using the application context. Each failing branch
        // shows its own message and returns false.
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            showToast(R.string.no_net_work);
        } else if (!EnvManager.isOnline()) {
            NetworkUtils.showOfflineDialog(getContext());
        } else {
            result = true;
        }
        return result;
    }

    private boolean isNetworkReady() {
        boolean result = false;
        // Failure has a visible side effect: a no-network toast, or the offline dialog when a
        // connection exists but EnvManager reports offline.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            showToast(R.string.no_net_work);
        } else if (!EnvManager.isOnline()) {
            NetworkUtils.showOfflineDialog(getContext());
        } else {
            result = true;
        }
        return result;
    }

    protected View createFooterView() {
        return ((LayoutInflater) getContext().getSystemService("layout_inflater")).inflate(R.layout.common_list_empty_loading2, null);
    }

    private void showInfoDialog() {
        // Opens only with a description. The bundle passes the cached image path, title, image url
        // and description.
        if (!this.isDialogShowing && !TextUtils.isEmpty(this.rankDescription)) {
            this.isDialogShowing = true;
            Bundle bundle = new Bundle();
            bundle.putString("path", this.savePath);
            bundle.putString("mTitle", this.shareTitle);
            bundle.putString("imageurl", this.filePath);
            bundle.putString("description", this.rankDescription);
            BillDetailDialog dialog = new BillDetailDialog(this, bundle);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialog) {
                    RankingSongListFragment.this.isDialogShowing = false;
                }
            });
            dialog.show();
        }
    }

    private void showVolumeDialog() {
        // Any active edit mode is left before the picker opens.
        if (getEditModeDelegate() != null && getEditModeDelegate().isEditMode()) {
            getEditModeDelegate().exitEditMode();
        }
        // The picker needs a loaded, non-empty volume catalog. Otherwise the click does nothing
        // beyond the network check's own message.
        if (isNetworkReady() && this.rankData != null && this.rankData.getData() != null && this.rankData.getData().getVolumeMap() != null && this.rankData.getData().getVolumeMap().size() != 0) {
            if (this.volumeDialog == null) {
                this.volumeDialog = new YearVolumePickerDialog(getContext(), this.rankData, this.volumeIndexes[0], this.volumeIndexes[1]);
            }
            // A fresh confirm listener is attached on each opening, and nothing happens while the
            // dialog is already showing.
            if (!this.volumeDialog.isShowing()) {
                this.volumeDialog.setOnConfirmListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // If the connection dropped while the picker was open, it closes and the
                        // selection is discarded.
                        if (!RankingSongListFragment.this.isNetworkReady()) {
                            RankingSongListFragment.this.volumeDialog.closeDialog();
                            return;
                        }
                        String[] menu = RankingSongListFragment.this.volumeDialog.getSelectedValues();
                        // Entries 2 and 3 of the selected values are the year and volume positions
                        // as decimal strings; Integer.valueOf throws on anything else.
                        RankingSongListFragment.this.volumeIndexes[0] = Integer.valueOf(menu[2]).intValue();
                        RankingSongListFragment.this.volumeIndexes[1] = Integer.valueOf(menu[3]).intValue();
                        // The volume id comes from getVolumeName for those positions and reaches
                        // the handler in the message bundle under "volid".
                        String volId = RankingSongListFragment.this.volumeDialog.getVolumeName(RankingSongListFragment.this.volumeIndexes[0], RankingSongListFragment.this.volumeIndexes[1]);
                        Message msg = new Message();
                        msg.what = 2;
                        msg.obj = menu;
                        Bundle bundle = new Bundle();
                        bundle.putString("volid", volId);
                        msg.setData(bundle);
                        // Dropping pending 2 messages means only the latest confirmed choice is
                        // applied.
                        RankingSongListFragment.this.messageHandler.removeMessages(2);
                        RankingSongListFragment.this.messageHandler.sendMessage(msg);
                        RankingSongListFragment.this.volumeDialog.closeDialog();
                    }
                });
                this.volumeDialog.showDialog();
            }
        }
    }

    protected void onLoadFailed() {
        super.onLoadFailed();
    }

    protected void onLoadSuccess() {
        // The update time saved by the last requestSongList goes into the header before the base
        // class continues.
        showUpdateTime(Long.valueOf(this.updateTime));
        super.onLoadSuccess();
    }

    protected NetSongResponse requestSongList(int page) throws Exception {
        RankingSongListProtocol songListProtocol = new RankingSongListProtocol(getContext(), this.rankId, this.rankType, this.sourceIdentifier);
        // Each page asks for 20 songs of the current volume; currentVolId is null until a volume
        // is chosen.
        NetSongResponse response = songListProtocol.requestSongs(page, 20, this.currentVolId);
        this.listProtocol = songListProtocol.getNetworkDelayInfo();
        // Besides returning the response, the call records request timing and the update time for
        // onLoadSuccess and share.
        this.updateTime = response.getUpdateTime();
        return response;
    }

    protected com.zaltatro.common.network.RequestTiming getNetworkDelayInfo() {
        return this.listProtocol;
    }

    protected void onLoadEmpty() {
        LogUtil.debug("BLUE", "rankingSongListFragment show no data");
        super.onLoadEmpty();
    }

    private void showUpdateTime(Long updatetime) {
        // updateTimeView is found in createHeaderView, so the header must exist before the first
        // successful load.
        this.updateTimeView.setText(getContext().getString(R.string.nblist_update_time) + StringUtils.formatTime(updatetime.longValue()));
    }

    protected boolean interceptPlay(KGSong[] kgsong, int playPos) {
        // Never intercepts a play request.
        return false;
    }

    protected boolean interceptEnqueue(KGSong[] kgsong) {
        return false;
    }

    protected AdInfoProtocol.AdInfo requestAdInfo() throws Exception {
        // Requests ad info for this rank id with a fixed "1" argument.
        return new AdInfoProtocol(getApplicationContext(), this.rankId, "1").request();
    }

    protected void showAdInfo(final AdInfoProtocol.AdInfo adInfo) {
        // The ad link appears only when the header view exists and an ad was returned; otherwise
        // it keeps its layout visibility.
        if (this.infoLinkView != null && adInfo != null) {
            this.infoLinkView.setVisibility(0);
            this.infoLinkView.setText(adInfo.title);
            this.infoLinkView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Each click repeats the network checks, then traces and opens the ad url in a
                    // web fragment titled with the ad title.
                    if (!NetworkUtils.isNetworkAvailable(RankingSongListFragment.this.getApplicationContext())) {
                        RankingSongListFragment.this.showToast(R.string.no_net_work);
                    } else if (!EnvManager.isOnline()) {
                        NetworkUtils.showOfflineDialog(RankingSongListFragment.this.getContext());
                    } else {
                        BackgroundServiceUtil.trace(new ClickTraceTask(RankingSongListFragment.this.getContext(), EasyTraceIds.RANK_AD_CLICK));
                        Bundle args = new Bundle();
                        args.putString("web_url", adInfo.url);
                        args.putString("web_title", adInfo.title);
                        RankingSongListFragment.this.startFragment(KGFelxoWebFragment.class, args);
                    }
                }
            });
        }
    }

    /**
     * Runs requestCatalog off the main thread and hands the result over through message 1.
     */
    private class RankDataLoader implements Runnable {
        @Override
        public void run() {
            RankingVolumeProtocol protocol = new RankingVolumeProtocol(RankingSongListFragment.this.getContext(), RankingSongListFragment.this.rankId, RankingSongListFragment.this.rankType);
            RankingSongListFragment.this.rankData = protocol.requestCatalog();
            // Removing pending 1 messages keeps only one catalog update queued.
            RankingSongListFragment.this.messageHandler.removeMessages(1);
            RankingSongListFragment.this.messageHandler.sendEmptyMessage(1);
        }
    }
}
