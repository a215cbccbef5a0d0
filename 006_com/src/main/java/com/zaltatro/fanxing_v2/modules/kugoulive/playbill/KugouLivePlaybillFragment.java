/*
 * Shows a pull-to-refresh programme list of live, upcoming and past concerts and interviews,
 * grouped by date. A pull-down, the retry button or a network event resets paging and fetches the
 * first page through PlaybillLoader. A pull-up fetches further past entries through
 * PlaybillReviewRequest, using pageIndex and lastStartTime as the cursor. Both paths feed the
 * date-keyed map playbillsByDate, which bindPlaybills sorts and flattens into playbillList, the
 * adapter rows and showDetails; after each bind, loadSubscribeStatus fetches subscription flags
 * for upcoming rows and repaints on the main thread. Row taps dispatch on status and concert type
 * to live rooms, web pages, preview screens or replay screens.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.playbill;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.dialog.DialogUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.common.widget.listview.PullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.base.entity.LoginSuccessEvent;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.main.entity.WifiCheckOnlyEvent;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouLiveConcert;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.imp.interview.ShowDetail;
import com.zaltatro.fanxing.starinterview.activity.StarInterviewLiveRoomActivity;
import com.zaltatro.fanxing.starinterview.activity.StarInterviewPlayActivity;
import com.zaltatro.fanxing.util.NetworkChecker;
import com.zaltatro.fanxing.util.RoomLauncher;
import com.zaltatro.fanxing_v2.modules.kugoulive.base.KugouLiveDelegateFragment;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.utils.ImageLoaderHolder;
import com.zaltatro.fanxing_v2.modules.kugoulive.review.KugouliveReviewPlayActivity;
import com.zaltatro.fanxing_v2.protocol.kugoulive.ConcertStatusProtocol;
import com.zaltatro.fanxing_v2.protocol.kugoulive.PlaybillLoader;
import com.zaltatro.fanxing_v2.protocol.kugoulive.PlaybillReviewRequest;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouLivePlaybillEntity;

import java.lang.reflect.Method;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import com.zaltatro.fanxing.R;

public class KugouLivePlaybillFragment extends KugouLiveDelegateFragment implements View.OnClickListener {
    /**
     * Static handler bound to the main looper, so the adapter refresh posted from the subscription
     * callback runs on the UI thread whichever thread delivers that callback.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private View emptyView;
    private TextView statusText;
    private ImageViewCompat statusImage;
    private TextView refreshButton;
    private View refreshTextView;
    private View loadingView;
    private PullToRefreshListView playbillListView;
    private PlaybillAdapter playbillAdapter;
    /**
     * Date key to entries for that day; replaced on a full load, appended to on load-more, and the
     * only source that bindPlaybills rebuilds the rows from.
     */
    private Map<String, List<KugouLivePlaybillEntity>> playbillsByDate = new HashMap<String, List<KugouLivePlaybillEntity>>();
    /**
     * Flattened rows in display order, including synthetic year-header entities; reused by
     * loadSubscribeStatus and its repaint.
     */
    private List<KugouLivePlaybillEntity> playbillList = new ArrayList<KugouLivePlaybillEntity>();
    /**
     * One ShowDetail per interview replay (concertType 999, status 2), handed as a whole list to
     * the interview replay screen.
     */
    private ArrayList<ShowDetail> showDetails = new ArrayList<ShowDetail>();
    /**
     * Earliest start time among interview replays bound so far, sent as the load-more cursor; 0
     * means none has been seen since the last full reload.
     */
    private long lastStartTime = 0L;

    /**
     * Page requested by the next load-more: reset to 1 by a full reload, set to 2 once the first
     * page is parsed, then raised by one after each non-empty extra page.
     */
    private int pageIndex = 1;
    private final int defaultPage = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUseImageLoader(true);
        setStatusBarTint(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent because the list adopts it through setEmptyView and shows it
        // in place of rows; it holds the spinner and the status/retry panel.
        emptyView = inflater.inflate(R.layout.fx_livehall_refresh_layout, null);
        return inflater.inflate(R.layout.fx_kugoulive_playbill, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views must be bound before loading, since the load callbacks touch loadingView and the
        // list view.
        initTitle();
        initViews(view);
        loadPlaybills();
    }

    private void initTitle() {
        enableTitleDelegate();
        getTitleDelegate().setTitle(getString(ResourceIds.StringIds.fx_kugoulive_prelist_title));
        getTitleDelegate().setRightButtonVisible(false);
        getTitleDelegate().setMenuVisible(false);
    }

    private void initViews(View view) {
        playbillListView = (PullToRefreshListView)view.findViewById(R.id.fx_kugoulive_playbill_listview);
        playbillAdapter = new PlaybillAdapter(mActivity);
        playbillListView.setAdapter(playbillAdapter);
        playbillListView.setOnRefreshListener(refreshListener);
        playbillListView.setOnItemClickListener(itemClickListener);
        playbillListView.setOnScrollListener(scrollListener);
        // The status panel only appears while the adapter has no rows, so a failed reload over
        // existing data leaves the old rows visible.
        playbillListView.setEmptyView(emptyView);
        // BOTH enables pull-down, which does a full reload, and pull-up, which loads more past
        // entries.
        playbillListView.setMode(PullToRefreshBase.Mode.BOTH);

        refreshTextView = emptyView.findViewById(R.id.fx_livehall_refresh_text);
        statusText = (TextView)refreshTextView.findViewById(R.id.fx_common_refresh_text);
        statusImage = (ImageViewCompat)refreshTextView.findViewById(R.id.fx_common_refresh_img);
        loadingView = emptyView.findViewById(R.id.fx_livehall_loading_view);
        refreshButton = (TextView) refreshTextView.findViewById(R.id.fx_click_refresh_btn);
        refreshButton.setOnClickListener(this);

        // Starts in the loading state; the status panel stays hidden until one of the show methods
        // reveals it.
        refreshTextView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    private void loadPlaybills() {
        // Without a network no request is made and the no-network panel is shown at once.
        if (!NetworkChecker.isNetworkAvailable(getActivity())) {
            showNoNetwork();
        } else {
            loadingView.setVisibility(View.VISIBLE);
            // Paging is reset so that the load-more following a reload starts again from the first
            // page and with no cursor.
            pageIndex = 1;
            lastStartTime = 0;
            PlaybillLoader playbillProtocal = new PlaybillLoader(mActivity);
            playbillProtocal.loadPlaybill(new PlaybillLoader.PlaybillCallback<Map<String, List<KugouLivePlaybillEntity>>>() {
                @Override
                public void onParsed() {
                    // The first page has been consumed, so the next load-more asks for page 2.
                    pageIndex = 2;
                }

                @Override
                public void onSuccess(Map<String, List<KugouLivePlaybillEntity>> object) {
                    // A null or empty response leaves the map, rows and showDetails as they were;
                    // only a non-empty one replaces everything.
                    if(object !=null && object.size()>0) {
                        playbillsByDate.clear();
                        playbillsByDate.putAll(object);
                        playbillList.clear();
                        showDetails.clear();
                        bindPlaybills(object);
                    }
                    // The no-data panel is shown only when no rows remain after the response,
                    // including rows kept from an earlier load.
                    if (playbillList.size() == 0) {
                        showNoData();
                    }
                    playbillListView.onRefreshComplete();
                }

                @Override
                public void onError(int code, String msg, ProtocolError type) {
                    // Error code 1100008 selects the maintenance panel; every other code is shown
                    // as a network failure.
                    if(code != 1100008){
                        showNoNetwork();
                    } else {
                        showMaintenance();
                    }
                    playbillListView.onRefreshComplete();
                }
            }, -1, 10);
        }
    }

    private void loadMorePlaybills() {
        // Requests the page after the ones already shown, together with the earliest
        // interview-replay start time as a cursor.
        PlaybillReviewRequest playbillProtocal = new PlaybillReviewRequest(mActivity);
        playbillProtocal.loadReview(new ProtocolCallback<Map<String, List<KugouLivePlaybillEntity>>>() {
            @Override
            public void onSuccess(Map<String, List<KugouLivePlaybillEntity>> data) {
                // pageIndex advances only on a non-empty page, so an empty or failed response lets
                // the same page be requested again.
                if(data != null && data.size()>0) {
                    pageIndex ++;
                    // Entries for a date already present are appended to that day's existing list;
                    // new dates are added as new keys.
                    for(Map.Entry<String, List<KugouLivePlaybillEntity>> entry : data.entrySet()) {
                        if(playbillsByDate.get(entry.getKey()) != null) {
                            playbillsByDate.get(entry.getKey()).addAll(entry.getValue());
                        } else {
                            playbillsByDate.put(entry.getKey(), entry.getValue());
                        }
                    }
                    // The whole row list is rebuilt from the merged map rather than appended, so
                    // sorting and year headers stay consistent across pages.
                    playbillList.clear();
                    showDetails.clear();
                    bindPlaybills(playbillsByDate);
                } else {
                    // An empty page means there is nothing more to load, so only a toast is shown
                    // and the rows are kept.
                    ToastUtils.showToast(mActivity, "数据已加载完！");
                }
                loadingView.setVisibility(View.GONE);
                playbillListView.onRefreshComplete();
            }

            @Override
            public void onError(int code, String msg, ProtocolError type) {
                ToastUtils.showToast(mActivity, "数据加载失败！");
                playbillListView.onRefreshComplete();
            }
        }, -1, pageIndex , 10, lastStartTime);
    }


    /**
     * Both directions require a network; without one, the pull gesture is simply ended so the
     * spinner does not hang.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            if (NetworkChecker.isNetworkAvailable(getActivity())) {
                loadPlaybills();
            } else {
                playbillListView.onRefreshComplete();
            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            if (NetworkChecker.isNetworkAvailable(getActivity())) {
                loadMorePlaybills();
            } else {
                playbillListView.onRefreshComplete();
            }
        }
    };

    /**
     * Sorts dates and entries, inserts year headers, sets row types, collects interview replays
     * and the paging cursor, then replaces the adapter contents. The caller must clear
     * playbillList and showDetails first, because this method only appends to them.
     */
    private void bindPlaybills(Map<String, List<KugouLivePlaybillEntity>> totalData) {
        List<KugouLivePlaybillEntity> result = null;
        if(totalData !=null && totalData.size()>0) {
            result = new ArrayList<KugouLivePlaybillEntity>();
            Timestamp ts = new Timestamp(System.currentTimeMillis());
            // Today is formatted as yyyyMMdd so it can be compared with the date keys once their
            // dashes are removed.
            DateFormat df = new SimpleDateFormat("yyyyMMdd");
            final String curDate = df.format(ts);
            Set<Map.Entry<String, List<KugouLivePlaybillEntity>>> data = totalData.entrySet();
            List<Map.Entry<String, List<KugouLivePlaybillEntity>>> list = new ArrayList<>(data);

            // Today's date key sorts first; every other key is read as a yyyyMMdd integer and
            // sorted in descending order, so later days come before earlier ones. Keys must be all
            // digits after dash removal, or parseInt throws NumberFormatException.
            Collections.sort(list, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareEntries((Map.Entry<String, List<KugouLivePlaybillEntity>>)o1,((Map.Entry<String, List<KugouLivePlaybillEntity>>)o2));
                }
                public int compareEntries(Map.Entry<String, List<KugouLivePlaybillEntity>> o1, Map.Entry<String, List<KugouLivePlaybillEntity>> o2){
                    String key1 = o1.getKey().replace("-", "");
                    String key2 = o2.getKey().replace("-", "");

                    if(key1.equals(curDate)){
                        return -1;
                    } else if(key2.equals(curDate)) {
                        return 1;
                    } else {
                        return (Integer.parseInt(key2) - Integer.parseInt(key1));
                    }
                }
            });
            // lastYear remembers the year of the latest inserted header, so consecutive date
            // groups from the same non-current year share one header.
            int lastYear = -1;
            int currentYear = Calendar.getInstance().get(Calendar.YEAR);
            Calendar calendar = Calendar.getInstance();
            for(int i= 0; i<list.size(); i++) {
                List<KugouLivePlaybillEntity> entityList = list.get(i).getValue();
                // Within a day, the status difference decides when one side is live (status 0), so
                // a live entry, 0 against 1, gives -1 and sorts first. Equal statuses, or two
                // non-live statuses such as 1 against 2, fall back to start time in descending
                // order, so upcoming and past entries are mixed by time.
                Collections.sort(entityList, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        return compareEntities((KugouLivePlaybillEntity)o1, (KugouLivePlaybillEntity)o2);
                    }
                    public int compareEntities(KugouLivePlaybillEntity lhs, KugouLivePlaybillEntity rhs){
                        int i = 0;
                        if(lhs!=null && rhs!=null) {
                            i = lhs.getStatus() - rhs.getStatus();
                            if (i == 0 || lhs.getStatus()!=0&&rhs.getStatus()!=0) {
                                i = (int)(rhs.getStartTime() - lhs.getStartTime() );
                            }
                        }
                        return i;
                    }
                });

                // An empty day list adds no rows and no header.
                if(entityList!=null && entityList.size()>0) {
                    long startTime = entityList.get(0).getStartTime();
                    calendar.setTimeInMillis(startTime);
                    int year = calendar.get(Calendar.YEAR);
                    // The header's year comes from the group's first entry after sorting. Groups
                    // in the current year get no header and do not update lastYear, so after a
                    // current-year group, the next group from another year always gets a header.
                    if(lastYear != year) {
                       if(year != currentYear) {
                           // Type 0 marks a header row; it carries only the start time, from which
                           // the adapter can show the year.
                           KugouLivePlaybillEntity titleEntity = new KugouLivePlaybillEntity();
                           titleEntity.setType(0);
                           titleEntity.setStartTime(startTime);
                           result.add(titleEntity);
                           playbillList.add(titleEntity);
                           lastYear = year;

                       }
                    }
                    for (KugouLivePlaybillEntity entity : entityList) {
                        // Live entries (status 0) become type 2 and all others type 1;
                        // loadSubscribeStatus queries only type 1, and taps ignore only type 0.
                        entity.setType(entity.getStatus()==0? 2:1);
                        result.add(entity);
                        playbillList.add(entity);
                        int concertType = entity.getConcertType();
                        int status = entity.getStatus();
                        // Interview replays are the ones whose earliest start time becomes the
                        // load-more cursor. For start times 500 and 300 in any order,
                        // lastStartTime ends at 300, and it never increases until a full reload
                        // resets it to 0.
                        if(concertType == 999 && status == 2) {// 访谈回顾的最早开始时间作为分页参数
                            if(lastStartTime == 0) {
                                lastStartTime = entity.getStartTime();
                            } else {
                                lastStartTime = Math.min(lastStartTime, entity.getStartTime());
                            }
                            ShowDetail showDetail = toShowDetail(entity);
                            showDetails.add(showDetail);
                        }
                    }
                }
            }
        }
        // result stays null only for a null or empty map, and then the adapter keeps its current
        // rows.
        if(result!=null) {
            playbillAdapter.clearData();
            playbillAdapter.addData(result);
            playbillAdapter.notifyDataSetChanged();
            loadSubscribeStatus();
        }

        playbillListView.onRefreshComplete();
    }

    /**
     * Builds the model the interview replay screen takes; showTime is converted from milliseconds
     * to seconds, and the room id is narrowed to int.
     */
    private ShowDetail toShowDetail(KugouLivePlaybillEntity playbill){
        ShowDetail showDetail = new ShowDetail();
        showDetail.title = playbill.getTitle();
        showDetail.showTime = playbill.getStartTime()/1000L;
        showDetail.describe = playbill.getSummaryContent();
        showDetail.mobileCover = playbill.getCoverImg();
        showDetail.reviewUrl = playbill.getReviewUrl();
        showDetail.guest = playbill.getSinger();
        showDetail.showId = playbill.getConcertId();
        showDetail.endTime = playbill.getEndTime();
        showDetail.heraldUrl = playbill.getHeraldUrl();
        showDetail.status = playbill.getStatus();
        showDetail.roomId = (int)playbill.getRoomId();
        showDetail.mvHash = playbill.getMvHash();
        showDetail.videoLimit = playbill.getVipSwitch();
        return showDetail;
    }

    private void loadSubscribeStatus() {
        // Nothing is requested for a user who is not logged in (id of 0 or less) or when there are
        // no rows.
        if(GlobalUser.getKugouId()<=0 || playbillList.size()<=0 || playbillList.isEmpty()) {
            return ;
        }
        List<Long> ids = new ArrayList<Long>();
        for (KugouLivePlaybillEntity entity : playbillList) {
            // Only type 1 rows are queried: headers and live rows have no subscription state.
            if(entity.getType()==1){
                ids.add(entity.getConcertId());
            }
        }
        ConcertStatusProtocol proto = new ConcertStatusProtocol(mActivity);
        proto.requestConcertStatus(GlobalUser.getKugouId(), ids, new ProtocolCallback<Map<String, Boolean>>() {
            @Override
            public void onSuccess(Map<String, Boolean> object) {
                if(object!=null) {
                    Map<String,Boolean> subcribeMap = object;
                    for(KugouLivePlaybillEntity entity :playbillList) {
                        if(entity.getType()==1){
                            // The response map is keyed by the concert id as a decimal string.
                            entity.setSubscribe(subcribeMap.get(String.valueOf(entity.getConcertId())));
                        }
                    }
                    // The adapter is refilled from playbillList, which already holds the updated
                    // flags, rather than from a new list.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            playbillAdapter.clearData();
                            playbillAdapter.addData(playbillList);
                            playbillAdapter.notifyDataSetChanged();
                        }
                    });

                }
            }

            // Errors are ignored; rows keep the subscription flags they already had.
            @Override
            public void onError(int code, String msg, ProtocolError type) {

            }
        });
    }

    /**
     * Each status method hides the spinner and shows the retry panel; this one hides the message
     * text and shows only the image and the button.
     */
    protected void showNoNetwork() {
        statusImage.setImageDrawable(getResources().getDrawable(R.drawable.fx_live_no_network));
        statusText.setVisibility(View.GONE);
        refreshButton.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        refreshTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Same panel, but with a maintenance image and message text.
     */
    protected void showMaintenance() {
        statusImage.setImageDrawable(getResources().getDrawable(R.drawable.fx_service_maintain));
        statusText.setText(getResources().getString(ResourceIds.StringIds.fx_no_service));
        statusText.setVisibility(View.VISIBLE);
        refreshButton.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        refreshTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Same panel with a no-data image and a fixed message saying there is no programme data.
     */
    protected void showNoData() {
        statusImage.setImageDrawable(getResources().getDrawable(R.drawable.fx_no_data));
        statusText.setText("没有节目单数据！");
        statusText.setVisibility(View.VISIBLE);
        refreshButton.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        refreshTextView.setVisibility(View.VISIBLE);
    }

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {

        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Image loading is paused only during a fling and resumed in the idle and touch-scroll
            // states.
            if (SCROLL_STATE_FLING == scrollState) {
                ImageLoaderHolder.pauseImageLoader();
            } else {
                ImageLoaderHolder.resumeImageLoader();//停止滑动、触摸滑动情况下继续加载图片
            }
        }
    };

     private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
         @Override
         public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
             // Rows whose id is -1 are skipped, and header rows (type 0) cannot be opened.
             if(id != -1) {
                 Adapter adapter = parent.getAdapter();
                 KugouLivePlaybillEntity entity = (KugouLivePlaybillEntity)adapter.getItem(position);
                 if(entity==null ||  entity.getType() == 0){
                     return ;
                 }
                 // Any exception thrown while navigating is printed and otherwise ignored, so a
                 // tap never crashes the list.
                 try {
                     int status = entity.getStatus();
                     int concertType = entity.getConcertType();
                     switch (status) {
                         case 0:// 直播中，进入直播间
                             // A VIP entry (vipSwitch 1) requires login; a guest gets the login
                             // dialog and no navigation.
                             if (entity.getVipSwitch() == 1 && GlobalUser.getKugouId()<=0) {
                                 showLoginDialog(null);
                                 return;
                             }
                             // Interview entries (concertType 999) go to the interview live room
                             // by room id, ahead of the web and liveType checks.
                             if(concertType == 999) {
                                 Intent intent = new Intent(mActivity, StarInterviewLiveRoomActivity.class);
                                 intent.putExtra("KEY_ROOMID", String.valueOf(entity.getRoomId()));
                                 intent.putExtra("EXTRA_INTERVIEWNAME", String.valueOf(entity.getTitle()));
                                 mActivity.startActivity(intent);
                                 return;
                             }
                             // When h5Switch is 1, the H5 URL is opened in a web fragment through
                             // a reflective static call; with no network nothing happens.
                             if (entity.getH5Switch()==1){
                                 try {
                                     if (NetworkChecker.isNetworkAvailable(mActivity)) {
                                         Class<?> clazz = Class.forName("com.zaltatro.android.app.flexowebview.KugouWebUtils");
                                         Method method = clazz.getDeclaredMethod("openWebFragment", String.class, String.class);
                                         method.invoke(null, entity.getTitle(), entity.getH5Url());
                                     }
                                 }catch(Exception e){
                                     e.printStackTrace();
                                 }
                             } else if (entity.getLiveType() == 2) {
                                 // liveType 2 opens the concert room by concert id; any other live
                                 // entry opens the ordinary live room by room id.
                                 RoomLauncher.startConcertRoom(mActivity, entity.getConcertId(), concertType,
                                     Intent.FLAG_ACTIVITY_NEW_TASK);
                             } else {
                                 RoomLauncher.startLiveRoom(mActivity, entity.getRoomId() + "", entity.getConcertId(), entity.getVipSwitch(), entity.getTitle());
                             }
                             break;
                         case 1:// 预约中，跳到预告页面
                             if (concertType == 999) {
                                 Bundle bundle = new Bundle();
                                 bundle.putString("EXTRA_TITLE", "EXTRA_TITLE_VALUE");
                                 // The dialog is shown before the interview home fragment is
                                 // started and is dismissed here only when that class cannot be
                                 // found.
                                 DialogUtils.getDialog(getActivity()).show("androidfanxing");
                                 try {
                                     Class<?> clazz = Class.forName("com.zaltatro.fanxing.starinterview.activity.StarInterviewHomeFragment");
                                     startFragment(clazz, bundle);
                                 } catch (ClassNotFoundException e) {
                                     e.printStackTrace();
                                     DialogUtils.getDialog(mActivity).dismiss();
                                 }
                                 break;
                             }
                             // A per-entry booking page URL takes precedence over the configured
                             // H5 URL; if neither is set, a toast says this preview cannot be
                             // opened.
                             String h5Url = ConfigManager.getInstance().getString(ConfigKeys.KEY_H5_URL);
                             String bookingURL = entity.getBookingPageUrl();
                             if(!TextUtils.isEmpty(bookingURL)){
                                 try {
                                     if (NetworkChecker.isNetworkAvailable(mActivity)){
                                         Class<?> clazz = Class.forName("com.zaltatro.android.app.flexowebview.KugouWebUtils");
                                         Method method = clazz.getDeclaredMethod("openWebFragment", String.class, String.class);
                                         method.invoke(null, entity.getTitle(), bookingURL);
                                     }
                                 }catch(Exception e){
                                     e.printStackTrace();
                                 }
                             } else if(!TextUtils.isEmpty(h5Url)) {
                                 try {
                                     if (NetworkChecker.isNetworkAvailable(mActivity)) {
                                         // The configured H5 URL gets the concert id, the user id
                                         // and the current subscription flag appended as query
                                         // parameters.
                                         h5Url += "?concertId=" + entity.getConcertId() + "&kugouId=" + GlobalUser.getKugouId()
                                                 + "&preStatus=" + entity.isSubscribe();
                                         Class<?> clazz = Class.forName("com.zaltatro.android.app.flexowebview.KugouWebUtils");
                                         Method method = clazz.getDeclaredMethod("openWebFragment", String.class, String.class);
                                         method.invoke(null, entity.getTitle(), h5Url);
                                     }
                                 } catch (Exception e) {
                                     e.printStackTrace();
                                 }
                             } else {
                                 ToastUtils.showToast(mActivity, "此预告不支持进入页面");
                             }
                             break;
                         case 2:// 回顾，进入回放页
                             // Replays have the same VIP login check as live entries.
                             if(entity.getVipSwitch() == 1 && GlobalUser.getKugouId()<=0) {
                                 showLoginDialog(null);
                                 return ;
                             }
                             if(concertType == 999) {
                                 Intent intent = new Intent(mActivity,StarInterviewPlayActivity.class);
                                 // The interview replay screen gets every collected interview
                                 // replay together with the tapped one, converted through
                                 // toShowDetail.
                                 intent.putExtra("STARINTERVIEW_DATA_LIST",showDetails);
                                 intent.putExtra("KEY_ROOM_INFO",toShowDetail(entity));
                                 intent.putExtra("video_type", 0);
                                 mActivity.startActivity(intent);
                             } else {
                                 // Other replays are passed to the review screen as a
                                 // KugouLiveConcert holding only the fields copied here.
                                 KugouLiveConcert concertInfo = new KugouLiveConcert();
                                 concertInfo.vipSwitch = entity.getVipSwitch();
                                 concertInfo.starNum = entity.getStarNum();
                                 concertInfo.startTime = entity.getStartTime();
                                 concertInfo.summaryContent = entity.getSummaryContent();
                                 concertInfo.coverImg = entity.getCoverImg();
                                 concertInfo.concertId = entity.getConcertId();

                                 Intent intent = new Intent(mActivity, KugouliveReviewPlayActivity.class);
                                 Bundle b = new Bundle();
                                 b.putSerializable("kugouliveReviewEntity", concertInfo);
                                 intent.putExtras(b);
                                 startActivity(intent);
                             }
                             break;
                         default:
                             break;
                     }
                 } catch (Exception e) {
                     e.printStackTrace();
                 }
             }
         }
     };

    /**
     * After a login, the subscription flags are fetched again, since they are skipped while no
     * user is logged in.
     */
    public void onEventMainThread(LoginSuccessEvent event){
        if(event!=null){
            loadSubscribeStatus();
        }
    }

    /**
     * When the event's check flag is false and a network is now available, the whole list is
     * reloaded.
     */
    public void onEventMainThread(WifiCheckOnlyEvent event) {
        if (!event.check){
            if ( NetworkChecker.isNetworkAvailable(mActivity)) {
                loadPlaybills();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the retry button in the status panel is handled; it runs a full reload.
        int i = v.getId();
        if (i == R.id.fx_click_refresh_btn) {
            loadPlaybills();
        }
    }
}
