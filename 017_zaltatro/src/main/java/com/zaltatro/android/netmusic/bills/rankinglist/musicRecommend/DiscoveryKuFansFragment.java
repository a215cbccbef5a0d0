/*
 * Shows the songs of one ranking list as a paged list with a header. readArguments fills the rank
 * fields from the fragment arguments when the view is created, and setupTitleBar runs once the
 * activity exists. The list loads on first start, and again after any pause, with the adapter
 * cleared and page 0 requested; each page comes from requestSongs through a RankingSongsFetcher
 * built from identifierPath. The header can open a description dialog, a volume picker and
 * play-all. A volume choice goes to volHandler, which reloads from page 0. emptyLayout stays
 * visible during a load and is hidden once data, no data or a failure is shown.
 */
package com.zaltatro.android.netmusic.bills.rankinglist.musicRecommend;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.app.flexowebview.KGFelxoWebFragment;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.common.delegate.TitleBackListener;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.netmusic.bills.AbsRanklistNetSongListFragment;
import com.zaltatro.android.netmusic.bills.rankinglist.BillDetailDialog;
import com.zaltatro.android.netmusic.bills.rankinglist.RankingCatalog;
import com.zaltatro.android.netmusic.bills.rankinglist.YearVolumePickerDialog;
import com.zaltatro.android.netmusic.bills.rankinglist.request.AdInfoLoader;
import com.zaltatro.common.network.RequestTiming;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.framework.netmusic.bills.request.NetSongResponse;
import com.zaltatro.framework.playback.util.PlayPositionUtil;
import com.zaltatro.framework.player.PlayMode;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceIds;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTasks;
import com.zaltatro.framework.statistics.easytrace.task.SourceTraceTask;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DiscoveryKuFansFragment extends AbsRanklistNetSongListFragment {

    /**
     * Set true in onFragmentPause and read in onFragmentResume. No shown code sets it back to
     * false, so every resume after the first pause reloads the list.
     */
    private boolean isPaused;
    /**
     * Seconds since the epoch, recorded when the first load starts.
     */
    private long startTime;
    private LinearLayout emptyLayout;
    private String listImageUrl;
    private String rankName;

    /**
     * The "key_identifier" argument and the rank name joined by "/", e.g. "discovery" and "Hot"
     * give "discovery/Hot". A missing key gives a "null/" prefix through string concatenation.
     */
    private String identifierPath;
    private int rankId;
    private int rankType;
    private int dependId;
    private int dependType;
    /**
     * Defaults to 1 when the "rank_is_vol" argument is absent.
     */
    private int rankIsVol;

    private String rankDescription;

    private TextView headerTextView;

    private TextView infoTextView;

    private TextView dataTimeView;

    private final int pageSize = 20;

    /**
     * Header label that showDataTime fills with a prefix string followed by the formatted date.
     */
    private TextView dateTextView = null;

    // 榜单简介对话框是否正在显示，防止重复弹出
    private boolean isIntroDialogShowing = false;

    // 点击头部时弹出榜单简介对话框
    private View.OnClickListener showDialogListener = new View.OnClickListener() {
        {
            System.out.println(Hack.class);
        }

        @Override
        public void onClick(View v) {
            // The click is traced before the checks below, so it is counted even when no dialog
            // opens.
            BackgroundServiceUtil.trace(new SourceTraceTask(getIdentifier(), getSourcePath(), EasyTraceIds.CLICK_RANK_INTRO));
            // No dialog opens without a description. The flag stops a second tap from stacking
            // another dialog before the first is dismissed.
            if (!isIntroDialogShowing && !TextUtils.isEmpty(rankDescription)) {
                isIntroDialogShowing = true;
                Bundle arg = new Bundle();
                // These keys are read by BillDetailDialog. "mTitle" takes isShareMv, which
                // readArguments and setupTitleBar set to the rank name.
                arg.putString("path", pagePath);
                arg.putString("mTitle", isShareMv);
                arg.putString("imageurl", filePath);
                arg.putString("description", rankDescription);
                BillDetailDialog dialog = new BillDetailDialog(DiscoveryKuFansFragment.this, arg);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    {
                        System.out.println(Hack.class);
                    }

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Clearing the flag on dismiss lets the next tap open the dialog again.
                        isIntroDialogShowing = false;
                    }
                });
                dialog.show();
            }
        }
    };

    public DiscoveryKuFansFragment() {
        System.out.println(Hack.class);
    }

    public int getThisPage() {
        return 23;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments are read here, before onActivityCreated, so rankName is already set when
        // setupTitleBar copies it.
        readArguments();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onDestroyView sets the same pan mode again.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setupTitleBar();
        // The view must exist before this lookup. Resume, showData, showNoData and showLoadFailed
        // all dereference emptyLayout without a null check.
        this.emptyLayout = (LinearLayout) getView().findViewById(2131362181);
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        // The list type and the adapter's rank-list flag are set before the first startLoad. The
        // adapter may still be null here, hence the guard.
        this.listType = 15;
        if (this.adapter != null) {
            this.adapter.isRankList = true;
        }
        startLoad();
        this.startTime = (System.currentTimeMillis() / 1000);
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // A full reload starts from page 0 with an empty adapter and reset load state, and
        // emptyLayout is shown until a result arrives.
        if (this.isPaused) {
            this.listType = 15;
            this.currentPage = 0;
            this.emptyLayout.setVisibility(View.VISIBLE);
            this.adapter.clearData();
            resetLoadState();
            this.adapter.notifyDataSetChanged();
            startLoad();
        }
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        // Marks the fragment so the next resume rebuilds the list.
        this.isPaused = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

    }

    /*
     * 设置标题栏
     */
    private void setupTitleBar() {

        // Copies the rank name into the inherited isShareMv field, which the description dialog
        // passes as its title.
        this.isShareMv = rankName;

        getTitleDelegate().setMenuVisible(false);

        getTitleDelegate().setOnBackClickListener(new TitleBackListener.OnBackClickListener() {
            {
                System.out.println(Hack.class);
            }

            @Override
            public void onBackClick(View v) {
                // Back closes this fragment through finish(true).
                finish(true);
            }
        });
        getTitleDelegate().setOnTitleDoubleClickListener(new TitleBackListener.OnTitleDoubleClickListener() {
            {
                System.out.println(Hack.class);
            }

            @Override
            public void onTitleDoubleClick(View v) {//双击滚动到顶部
                // The jump to the top is skipped when the list view is missing or holds no rows.
                if (getKGPullListDelegate().getListView() != null && getKGPullListDelegate().getListView().getCount() > 0) {
                    getKGPullListDelegate().getListView().setSelection(0);
                }
            }
        });

    }

    /**
     * getArguments() is assumed non-null. Absent int keys read as 0 through Bundle.getInt, except
     * rank_is_vol.
     */
    private void readArguments() {
        this.rankName = getArguments().getString("rank_name");
        this.rankId = getArguments().getInt("rank_id");
        this.rankType = getArguments().getInt("rank_type");
        this.dependId = getArguments().getInt("depend_id");
        this.dependType = getArguments().getInt("depend_type");
        this.identifierPath = (getArguments().getString("key_identifier") + "/" + this.rankName);
        this.listImageUrl = getArguments().getString("list_image_url");
        this.rankIsVol = getArguments().getInt("rank_is_vol", 1);
        this.rankDescription = getArguments().getString("rank_description_intro");
        // filePath is later passed to the description dialog as "imageurl".
        this.filePath = getArguments().getString("detail_image_url");//榜单详情图片链接
        this.isShareMv = rankName;
    }

    @Override
    protected View createHeaderView() {
        // The header is inflated with no parent. The views found here are kept for showDataTime
        // and showAdInfo, which null-check only infoTextView.
        View headerView = ((LayoutInflater) getContext().getSystemService("layout_inflater")).inflate (2130903988, null);
        dateTextView= (TextView) headerView.findViewById(2131366173);
        headerTextView = (TextView) headerView.findViewById(2131366175);
        infoTextView = (TextView) headerView.findViewById(2131366172);
        this.dataTimeView = ((TextView) headerView.findViewById(2131366171));
        // Tapping the date label opens the volume picker and then records the click.
        this.dataTimeView.setOnClickListener(new View.OnClickListener() {
            {
                System.out.println(Hack.class);
            }

            @Override
            public void onClick(View v) {
                showVolumeDialog();
                BackgroundServiceUtil.trace(new EasyTraceTasks(getContext(), EasyTraceIds.CLICK_RANK_DATE));// 发送统计
            }
        });
        // A tap anywhere else on the header goes to showDialogListener.
        headerView.setOnClickListener(this.showDialogListener);

        headerView.findViewById(2131366176).setOnClickListener(new View.OnClickListener() {
            {
                System.out.println(Hack.class);
            }

            @Override
            public void onClick(View v) {
                // Play starts at index 0. Only in random play mode does PlayPositionUtil pick the
                // start from the adapter's songs and the songs field.
                int position = 0;
                PlayMode playMode = PlaybackServiceUtil.getPlayMode();
                if (playMode == PlayMode.RANDOM) {
                    position = PlayPositionUtil.getStartPosition(DiscoveryKuFansFragment.this.adapter.getSongs(), DiscoveryKuFansFragment.this.songs);
                }
                DiscoveryKuFansFragment.this.playAll(position, v);
                BackgroundServiceUtil.trace(new EasyTraceTasks(getContext(), EasyTraceIds.PLAY_ALL.setSource(getSourcePath())));
            }
        });


         return headerView;
    }


    /**
     * While this is null or holds no volumes, showVolumeDialog returns without opening.
     */
    private RankingCatalog ranklistData;
    /**
     * Returned as-is by getNetworkTask.
     */
    private RequestTiming networkTask = null;

    /**
     * Returns false when there is no connection (a toast is shown) or when the app is offline (an
     * offline dialog is shown). The volume picker calls it before opening and again on confirm.
     */
    private boolean checkNetworkAvailable() {
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            showToast(2131427525);
            return false;
        }

        if (!EnvManager.isOnline()) {
            NetworkUtils.showOfflineDialog(getContext());
            return false;
        }
        return true;
    }

    @Override
    protected View createFooterView() {
        View footerView = ((LayoutInflater) getContext().getSystemService("layout_inflater")).inflate (2130904417, null);
        return footerView;
    }

    /**
     * The picker is built once, on the first open with volumes, and then reused.
     */
    private YearVolumePickerDialog volDialog;
    /**
     * The two picker indexes, taken from the selection's elements 2 and 3. They seed the picker
     * when it is first built and select the volume name.
     */
    private int[] volIndexes = {0, 0};
    private String currentVolId;

    // 打开期数选择对话框
    private void showVolumeDialog() {

        // 关闭已经打开的多选
        if (getEditModeDelegate() != null && getEditModeDelegate().isEditMode())
            getEditModeDelegate().exitEditMode();

        if(!checkNetworkAvailable())//判断网络状况
            return;

        // The picker needs at least one volume.
        if (ranklistData == null || ranklistData.getData() == null || ranklistData.getData().getVolumes() == null || ranklistData.getData().getVolumes().size() == 0)
            return;

        if (this.volDialog == null) {
            volDialog = new YearVolumePickerDialog(
                    getContext(), ranklistData, volIndexes[0], volIndexes[1]);
        }

        if (!this.volDialog.isShowing()) {
            // The confirm listener is reattached on every open.
            volDialog.setOnConfirmClickListener(new View.OnClickListener() {
                {
                    System.out.println(Hack.class);
                }

                @Override
                public void onClick(View v) {
                    //判断网络状况
                    if (!checkNetworkAvailable()) {
                        DiscoveryKuFansFragment.this.volDialog.closeDialog();
                        return;
                    }
                    //获取滚轮的数据
                    String[] str = DiscoveryKuFansFragment.this.volDialog.getSelectedValues();
                    // Elements 2 and 3 must be numeric. Otherwise Integer.valueOf throws
                    // NumberFormatException out of onClick.
                    DiscoveryKuFansFragment.this.volIndexes[0] = Integer.valueOf(str[2]).intValue();
                    DiscoveryKuFansFragment.this.volIndexes[1] = Integer.valueOf(str[3]).intValue();

                    //获取volId
                    String volId = DiscoveryKuFansFragment.this.volDialog.getVolumeName(DiscoveryKuFansFragment.this.volIndexes[0], DiscoveryKuFansFragment.this.volIndexes[1]);

                    // The choice is posted as a message rather than handled inline. removeMessages
                    // drops any pending choice, so only the latest one is processed.
                    Message msg = new Message();
                    msg.what = M_HANDLE_SEL_VOL;
                    // The whole selection is carried as obj, and the handler reads element 1 as
                    // the date text.
                    msg.obj = str;
                    Bundle data = new Bundle();
                    data.putString("volid", volId);
                    msg.setData(data);
                    volHandler.removeMessages(M_HANDLE_SEL_VOL);
                    volHandler.sendMessage(msg);
                    DiscoveryKuFansFragment.this.volDialog.closeDialog();
                }
            });
            this.volDialog.showDialog();
        }
    }

    private static final int M_HANDLE_SEL_VOL = 2;

    /**
     * Created with no-argument Handler construction, so messages run on the looper of the thread
     * that creates the fragment.
     */
    private Handler volHandler = new Handler() {
        {
            System.out.println(Hack.class);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case M_HANDLE_SEL_VOL://期数选择
                    String volId = msg.getData().getString("volid");
                    // Re-choosing the current volume skips the reload but still updates the date
                    // label.
                    if (!TextUtils.equals(currentVolId, volId)) {
                        // The running load is cancelled first so that a page of the old volume is
                        // not added after the adapter is cleared.
                        cancelLoad();
                        currentVolId = volId;
                        currentPage = 0;//新的一期需要从第0页开始
                        resetLoadMore();
                        adapter.clearData();
                        notifyDataSetChanged(adapter);
                        //获取第一页数据
                        startLoad();
                    }
                    //显示选择时间
                    String[] str = (String[]) msg.obj;
                    // An empty date string keeps the previous label text.
                    if (!TextUtils.isEmpty(str[1])) {
                        dataTimeView.setText(str[1]);
                    }
                    break;
            }
        }
    };

    @Override
    protected void showLoadFailed() {
        // The base failure view is shown and the loading placeholder is hidden.
        super.showLoadFailed();
        this.emptyLayout.setVisibility(View.GONE);
    }

    /**
     * 显示加载的数据
     */
    @Override
    protected void showData() {
        super.showData();
        emptyLayout.setVisibility(View.GONE);
        // formatDate runs twice on the same dispatcher value. The header date updates only when
        // the value parses.
        if (!TextUtils.isEmpty(dispatcher)&&!TextUtils.isEmpty(formatDate(dispatcher))) {
            showDataTime(formatDate(dispatcher));
        }
    }

    /**
     * 接口里得到的时间字符串20170103格式的，我们需要格式为2017-01-03
     * @param nowTime
     * @return
     */
    private String formatDate(String nowTime) {
        // Returns null when the dispatcher field is empty or when parsing fails, e.g. "abc" throws
        // ParseException and yields null.
        String d=null;
        if(TextUtils.isEmpty(dispatcher))
        {
            return d;
        }
        String textTimeForRank = nowTime;
        try{
            SimpleDateFormat sdf_4=new SimpleDateFormat("yyyyMMdd");
            Date date= sdf_4.parse(textTimeForRank);
            SimpleDateFormat sdf_5=new SimpleDateFormat("yyyy-MM-dd");
            d=sdf_5.format(date);
            System.out.println("---->将"+textTimeForRank+"解析为:"+d);
        }catch(Exception e)
        {
            d=null;
        }
        return d;
    }

    @Override
    protected NetSongResponse requestSongs(int page) throws Exception {
        // A new fetcher is built for each page from identifierPath. Any exception it throws leaves
        // this method through its throws clause.
        RankingSongsFetcher mRankingFansProtocol = new RankingSongsFetcher(identifierPath);
        NetSongResponse netSongResponse = mRankingFansProtocol.fetchTopSongs(page);
        // The response is flagged as a rank list before it is returned.
        netSongResponse.setRankList(true);
        return netSongResponse;
    }

    @Override
    protected RequestTiming getNetworkTask() {
        return this.networkTask;
    }

    @Override
    protected void showNoData() {
        // The placeholder is hidden before the base class shows its no-data view.
        this.emptyLayout.setVisibility(View.GONE);
        LogUtil.debug("BLUE","rankingSongListFragment show no data");
        super.showNoData();
    }

    private void showDataTime(String timeInfo) {
        // The resource prefix and the date are joined with no separator.
        dateTextView.setText(getContext().getString(2131429333) + timeInfo);
    }

    @Override
    protected boolean onPlaySongs(KGSong[] kgsong, int playPos) {
        return false;
    }

    @Override
    protected boolean onAddSongs(KGSong[] kgsong) {
        return false;
    }

    @Override
    protected AdInfoLoader.AdInfo requestAdInfo() throws Exception {
        // The loader takes this rank's id and loads synchronously. Its exceptions leave this
        // method through its throws clause.
        AdInfoLoader protocol = new com.zaltatro.android.netmusic.bills.rankinglist.request.AdInfoLoader(getApplicationContext(), rankId, "1");
        AdInfoLoader.AdInfo info = protocol.loadAdInfo();
        return info;
    }

    @Override
    protected void showAdInfo(final AdInfoLoader.AdInfo adInfo) {
        // The ad view exists only after createHeaderView. A null adInfo leaves the view as it was
        // rather than hiding it.
        if (this.infoTextView != null) {
            if (adInfo != null) {
                infoTextView.setVisibility(View.VISIBLE);
                infoTextView.setText(adInfo.title);
                    infoTextView.setOnClickListener(new View.OnClickListener() {
                        {
                            System.out.println(Hack.class);
                        }

                        @Override
                        public void onClick(View v) {
                            // This repeats the checks in checkNetworkAvailable, but tests
                            // connectivity with the application context.
                            if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                                showToast(2131427525);
                                return;
                            }

                            if (!EnvManager.isOnline()) {
                                NetworkUtils.showOfflineDialog(getContext());
                                return;
                            }

                            BackgroundServiceUtil.trace(new EasyTraceTasks(getContext(), EasyTraceIds.CLICK_RANK_AD));// 发送统计

                            Bundle bundle = new Bundle();
                            bundle.putString("web_url", adInfo.url);
                            bundle.putString("web_title", adInfo.title);
                            // Opens the ad URL in the web fragment, with the ad title as the page
                            // title.
                            startFragment(KGFelxoWebFragment.class, bundle);
                        }
                    });
            }
        }
    }

}
