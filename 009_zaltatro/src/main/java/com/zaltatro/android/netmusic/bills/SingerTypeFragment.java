/*
 * Shows popular singers for one category, with a header of three sub-type cells, and loads the
 * list off the UI thread. onActivityCreated reads the sort type and title from the arguments and
 * builds the views. It then sends a message to LoadHandler on the work looper, which calls
 * SingerApi.fetchSingerList, reports a statistic and posts the result to ResultHandler.
 * ResultHandler fills SingerAdapter and switches between the content, empty and list states. Both
 * handlers hold the fragment weakly and drop messages once it is gone or not alive, and every
 * navigation passes the Wi-Fi-only check first.
 */
package com.zaltatro.android.netmusic.bills;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.delegate.ListDelegate.ListDelegateCallback;
import com.zaltatro.android.netmusic.bills.adapter.SingerAdapter;
import com.zaltatro.android.netmusic.discovery.ui.ScrollSpeedListener;
import com.zaltatro.common.statistics.entity.StatisticsData;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.netmusic.bills.request.SingerApi;
import com.zaltatro.framework.netmusic.bills.entity.SingerInfo;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;
import com.zaltatro.framework.statistics.task.StatisticsSendTask;

import java.lang.ref.WeakReference;

public class SingerTypeFragment extends DelegateFragment implements
        View.OnClickListener {
    /**
     * Inflates without attaching to the container; the views are wired later in initViews, once
     * the activity exists.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.singer_type_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Delegates must exist first, because initViews and the show methods all call
        // getListDelegate().getListView().
        setupDelegates();

        // The no-argument Handler binds to this callback's thread, the UI thread, so results reach
        // the views there; LoadHandler gets the work looper so fetches stay off it.
        resultHandler = new ResultHandler(this);
        loadHandler = new LoadHandler(getWorkLooper(), this);
        // Created before the adapter, which takes it to load row images.
        imageLoader = new ImageLoader(getActivity(), CommonConstants.IMAGE_CACHE_DIR);

        // getArguments() must be non-null here; sortType picks the list that loadInitialData
        // requests and is forwarded to the sub-type pages.
        sortType = getArguments().getInt(SingerApi.SINGER_TYPE_KEY);
        titleKey = getArguments().getString("title_key");

        getTitleDelegate().setTitle(titleKey + getResources().getString(R.string.singer));
        singerAdapter = new SingerAdapter(getContext(), SingerRegion.CHN, imageLoader);

        // initViews must run before loadInitialData and showContent, since both rely on the
        // layouts and list it binds.
        initViews(getView());
        loadInitialData();
        // The content layout shows with the list hidden until ResultHandler applies a result.
        showContent(); // default
        // The UnicomManager attach runs on the work looper rather than the UI thread.
        com.zaltatro.common.business.unicom.UnicomManager.runOnLooper(getWorkLooper(), new Runnable() {

            @Override
            public void run() {
                com.zaltatro.common.business.unicom.UnicomManager.attach(SingerTypeFragment.this);

            }
        });
    }

    /**
     * 加载初始数据
     */
    private void loadInitialData() {
        // Sort types 1 to 3 send a message whose what equals the type, and LoadHandler passes it
        // to fetchSingerList; for example, sortType 2 fetches list 2. Any other value sends
        // nothing, so the content state stays up.
        switch (sortType) {
            case 1:
                loadHandler.sendEmptyMessage(1);
                break;
            case 2:
                loadHandler.sendEmptyMessage(2);
                break;
            case 3:
                loadHandler.sendEmptyMessage(3);
                break;
        }
    }

    private void setupDelegates() {
        enableTitleDelegate();
        enableListDelegate(new ListDelegateCallback() {
            public void onItemSelected(int position) {
            }

            // Rows never count as selectable for the delegate.
            public boolean isItemSelectable(int position) {
                return false;
            }

            @Override
            public void onMenuItemClick(MenuItem menu, int clickedPosition, View clickedView)
            {
            }

            @Override
            public void onListItemClick(ListView l, View v, int position, long id)
            {
                // Casts the item at the tapped position to SingerInfo and always opens it with
                // region CHN, whatever the adapter's type.
                SingerInfo singer = (SingerInfo) l.getAdapter().getItem(position);

                openSinger(singer, SingerRegion.CHN);
            }
        });
        initDelegates();
    }

    @Override
    public void onDestroyView() {
        // Image loading is stopped together with the view, because the row views go away here.
        imageLoader.release();
        imageLoader.pause();
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.header_play_all_layout) {

            // If rows are already loaded, this only reveals the list; otherwise it refetches.
            if (singerAdapter != null && singerAdapter.getCount() > 0) {
                showList();
            } else {
                // In wifi-only mode with a connection available but not over Wi-Fi, the dialog is
                // shown and the request is dropped. Every network action in this class repeats this check.
                if (NetworkUtils.isNetworkRestricted(getContext()) &&
                        NetworkUtils.isNetworkAvailable(getContext())) {
                    NetworkUtils.showWifiOnlyDialog(getActivity());
                    return;
                }
                showContent();
                // Message what 0 makes LoadHandler call fetchSingerList with type 0, not with the
                // current sortType.
                loadHandler.sendEmptyMessage(0);
            }

        }

    }

    @Override
    protected void onSkinColorChanged() {
        super.onSkinColorChanged();
        // Rows are rebound so they pick up the new skin colours.
        singerAdapter.notifyDataSetChanged();
        SkinResources.refreshColors(getContext());
        switch (currentState) {
            default:
                break;
        }
    }

    private LinearLayout contentLayout = null;
    private LinearLayout emptyLayout = null;
    private SingerAdapter singerAdapter = null;
    /**
     * Upper bound on the rows LoadHandler will fetch. Starting at Integer.MAX_VALUE lets the first
     * load pass its check (0 < MAX). After a success it becomes result.pageSize, e.g. 30; a later
     * load with 30 rows already in the adapter then fetches and posts nothing.
     */
    private int totalCount = Integer.MAX_VALUE; // 初始大值
    private int currentState = -1;
    private TextView headerTitle = null;
    private View typeHeaderView;

    /**
     * 载入数据
     */
    static class LoadHandler extends Handler {

        /**
         * Held weakly so a queued load does not keep a destroyed fragment reachable; once the
         * reference is cleared, the message does nothing.
         */
        private final WeakReference<SingerTypeFragment> fragmentRef;

        public LoadHandler(Looper looper, SingerTypeFragment fragment) {
            // Handles messages on the given looper, the work looper in this class, so the network
            // fetch runs off the UI thread.
            super(looper);
            this.fragmentRef = new WeakReference<SingerTypeFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            SingerTypeFragment fragment = fragmentRef.get();
            LogUtil.debug("SingerTypeFragment", "" + (fragment != null && fragment.isAlive()));
            SingerApi.SingerListResult result;
            if (fragment != null && fragment.isAlive()) {
                result = null;

                // Fetches only while the adapter holds fewer rows than totalCount; otherwise no
                // result is posted back at all.
                if (fragment.singerAdapter.getCount() < fragment.totalCount) {
                    try {
                        // msg.what is the list type: sortType 1 to 3 from loadInitialData or the
                        // refresh button, or 0 from the play-all header.
                        result = SingerApi.fetchSingerList(fragment.getContext(), msg.what);
                        // Status 1 is sent for a successful result and 0 for a null or
                        // unsuccessful one; an exception skips the statistic.
                        if (result != null && result.success) {
                            fragment.reportStat(1);
                        } else {
                            fragment.reportStat(0);
                        }
                    } catch (Exception e) {
                        // After an exception result stays null, and ResultHandler shows that as
                        // the empty state.
                        e.printStackTrace();
                    }
                    // Runs on the work thread before the hand-off, so the result is posted only
                    // after it returns.
                    fragment.waitForFragmentFirstStart();
                    // Always posts with what 1, so ResultHandler handles every outcome, null
                    // included, in case 1.
                    fragment.postResult(1, result);
                }
            }

        }
    }

    private ResultHandler resultHandler;
    private ImageLoader imageLoader;
    private LoadHandler loadHandler;
    private int sortType;
    private String titleKey;

    /**
     * 处理UI
     */
    static class ResultHandler extends Handler {

        private final WeakReference<SingerTypeFragment> fragmentRef;

        /**
         * Holds the fragment weakly like LoadHandler; with no looper passed, it handles messages
         * on the creating thread's looper.
         */
        public ResultHandler(SingerTypeFragment fragment) {
            this.fragmentRef = new WeakReference<SingerTypeFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            SingerTypeFragment fragment = fragmentRef.get();
            // Late results for a dead or collected fragment are dropped without touching any view.
            if (fragment != null && fragment.isAlive()) {
                SingerApi.SingerListResult result;
                switch (msg.what) {
                    case 1:
                        result = (SingerApi.SingerListResult) msg.obj;
                        if (result != null) {
                            if (result.success) {// 数据加载成功

                                // pageSize becomes the cap LoadHandler checks before its next
                                // fetch, and setSingers hands this page to the adapter.
                                fragment.totalCount = result.pageSize;
                                if (fragment.singerAdapter != null) {
                                    fragment.singerAdapter.setSingers(result.singers);
                                    fragment.singerAdapter
                                            .notifyDataSetChanged();
                                    fragment.showList();
                                }
                            } else {
                                // An unsuccessful result and a null one (fetch failed or threw)
                                // both end in the empty state with its refresh button.
                                fragment.showEmpty();
                            }
                        } else {
                            fragment.showEmpty();
                        }
                        break;
                    // Cases 2 and 3 repeat case 1 but end with showResultList, which just calls
                    // showList.
                    case 2:
                        result = (SingerApi.SingerListResult) msg.obj;
                        if (result != null) {
                            if (result.success) {// 数据加载成功
                                fragment.totalCount = result.pageSize;
                                if (fragment.singerAdapter != null) {
                                    fragment.singerAdapter.setSingers(result.singers);
                                    fragment.singerAdapter
                                            .notifyDataSetChanged();
                                    fragment.showResultList();
                                }
                            } else {
                                fragment.showEmpty();
                            }
                        } else {
                            fragment.showEmpty();
                        }
                        break;
                    case 3:
                        result = (SingerApi.SingerListResult) msg.obj;
                        if (result != null) {
                            if (result.success) {// 数据加载成功
                                fragment.totalCount = result.pageSize;
                                if (fragment.singerAdapter != null) {
                                    fragment.singerAdapter.setSingers(result.singers);
                                    fragment.singerAdapter
                                            .notifyDataSetChanged();
                                    fragment.showResultList();
                                }
                            } else {
                                fragment.showEmpty();
                            }
                        } else {
                            fragment.showEmpty();
                        }
                        break;

                }
            }
        }

    }

    /**
     * After each show method exactly one of content layout, empty layout and list is visible. The
     * list is made INVISIBLE rather than GONE, so it keeps its layout space.
     */
    private void showContent() {
        contentLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        getListDelegate().getListView().setVisibility(View.INVISIBLE);
    }

    private void showEmpty() {
        getListDelegate().getListView().setVisibility(View.INVISIBLE);
        contentLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    private void showList() {
        contentLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        getListDelegate().getListView().setVisibility(View.VISIBLE);
    }

    /**
     * Shared by the three header cells: maps the clicked cell to a sex filter and a title suffix,
     * then opens SingerListSortFragment with the current sortType.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // In wifi-only mode with a connection available but not over Wi-Fi, the dialog is shown
            // and no navigation happens.
            if (NetworkUtils.isNetworkRestricted(getContext()) &&
                    NetworkUtils.isNetworkAvailable(getContext())) {
                NetworkUtils.showWifiOnlyDialog(getActivity());
                return;
            }

            // If the id matches none of the three cells these defaults remain: sex -1 and an empty
            // suffix, so title_key is just titleKey.
            int sex = -1;
            String title = "";
            int id = v.getId();
            final String typeKeyy = titleKey;
            // Traces the clicked cell's id with the category title before any mapping.
            TraceTask.trace(id, typeKeyy);
            if (id == R.id.singer_type_1) {
                sex = SingerApi.SEX_MALE;
                title = getContext().getString(2131429932);
            } else if (id == R.id.singer_type_2) {
                sex = SingerApi.SEX_FEMALE;
                title = getContext().getString(2131429933);
            } else if (id == R.id.singer_type_3) {
                sex = SingerApi.SEX_GROUP;
                title = getContext().getString(2131429934);
            }
            Bundle args = new Bundle();
            args.putInt(SingerApi.SINGER_SEX_KEY, sex);
            args.putInt(SingerApi.SINGER_TYPE_KEY, sortType);
            args.putString("source", titleKey);
            // The sub-page title is the category title plus the cell's suffix, while source keeps
            // the bare category title.
            args.putString("title_key", typeKeyy + title);
            startFragment(SingerListSortFragment.class, args);
        }
    };

    /**
     * Once header views are added, ListView wraps its adapter in HeaderViewListAdapter, so the
     * region is read from the wrapped SingerAdapter; any other adapter leaves UNKNOWN.
     */
    private AdapterView.OnItemClickListener mSingerClickLstener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // The position counts header rows, and getItem on the parent's adapter accounts for
            // them.
            SingerInfo singer = (SingerInfo) parent.getAdapter().getItem(position);

            SingerRegion singerType = SingerRegion.UNKNOWN;
            if (parent.getAdapter() instanceof SingerAdapter) {
                SingerAdapter adapter = (SingerAdapter) parent.getAdapter();
                singerType = adapter.getType();
            }
            if (parent.getAdapter() instanceof HeaderViewListAdapter) {
                HeaderViewListAdapter tempAdapter = (HeaderViewListAdapter) parent.getAdapter();
                if (tempAdapter.getWrappedAdapter() instanceof SingerAdapter) {
                    SingerAdapter adapter = (SingerAdapter) tempAdapter.getWrappedAdapter();
                    singerType = adapter.getType();
                }
            }
            // Traces with id -1, unlike the header cells, which pass their view id.
            TraceTask.trace(-1, titleKey);
            openSinger(singer, singerType);
        }

    };

    /**
     * Shared by both row-tap paths; after the network gate, a null singer does nothing.
     */
    private void openSinger(SingerInfo singer, SingerRegion singerType) {
        if (NetworkUtils.isNetworkRestricted(getContext()) &&
                NetworkUtils.isNetworkAvailable(getContext())) {
            NetworkUtils.showWifiOnlyDialog(getActivity());
            return;
        }
        if (singer != null) {

            // The detail page receives a clone of the SingerInfo rather than the adapter's own
            // object.
            SingerInfo tmpSinger = (SingerInfo) singer.clone();
            Bundle bundle = new Bundle();
            bundle.putString("title_key", singer.singerName);
            bundle.putInt("title_type_key", 2);
            bundle.putInt("activity_index_key", 36);
            bundle.putString("singer_search", singer.singerName);
            bundle.putParcelable("singer_info", tmpSinger);
            Bundle arguments = getArguments();
            // Before navigating, this also writes the header title into this fragment's own
            // arguments; headerTitle is only set in initViews, so this needs initViews to have
            // run.
            arguments.putString("key_custom_identifier", (String) headerTitle.getText());
            startFragment(SingerDetailFragment.class, bundle);
        }

    }

    /**
     * The null check covers calls made before onActivityCreated creates the handler; the sort type
     * doubles as the message what.
     */
    private void sendLoadRequest(int sortType) {
        if (loadHandler != null) {
            loadHandler.sendEmptyMessage(sortType);
        }
    }

    private LayoutInflater layoutInflater = null;
    private boolean useHeaderFlag = false;
    private View headerCover = null;
    private View firstTypeItem = null;
    private View secondTypeItem = null;
    private View thirdTypeItem = null;
    private View headerView;

    private void initViews(View v) {
        emptyLayout = (LinearLayout) v.findViewById(R.id.radio_empty_layout);
        contentLayout = (LinearLayout) v.findViewById(R.id.radio_content_layout);

        // Refresh: with no network it shows a toast; otherwise, after the Wi-Fi gate, it reloads
        // the current sortType and returns to the content state.
        emptyLayout.findViewById(R.id.refresh_btn).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 网络不通，提示用户开启网络设置
                        if (!NetworkUtils
                                .isNetworkAvailable(getContext())) {
                            showToast(R.string.no_sdcard_or_internet);
                        } else {
                            if (NetworkUtils.isNetworkRestricted(getContext()) &&
                                    NetworkUtils.isNetworkAvailable(getContext())) {
                                NetworkUtils.showWifiOnlyDialog(getActivity());
                                return;
                            }
                            // Sending before showContent does no harm: ResultHandler runs on this
                            // same UI thread, so no result can be applied until this click handler
                            // returns.
                            sendLoadRequest(sortType);
                            showContent();
                        }
                    }
                });
        // playlist_header goes to the list delegate as its header view, separate from the sub-type
        // header added straight to the ListView below.
        headerView = createHeaderView();
        layoutInflater = LayoutInflater.from(getContext());
        useHeaderFlag = shouldUseHeader();
        // Inflated with no parent; the ListView attaches it later through addHeaderView.
        typeHeaderView = layoutInflater.inflate(R.layout.singer_type_header, null);
        headerCover = typeHeaderView.findViewById(2131298446);

        firstTypeItem = typeHeaderView.findViewById(R.id.singer_type_1);
        firstTypeItem.findViewById(R.id.singer_cover).setBackgroundResource(R.drawable.singer_male);
        headerTitle = (TextView) typeHeaderView.findViewById(R.id.header_title);
        // The header text wraps the category title; openSinger later copies this text into the
        // arguments.
        headerTitle.setText("热门" + titleKey + "歌手");

        TextView type1Text = (TextView) firstTypeItem.findViewById(R.id.singer_type_title);
        type1Text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_man,
                0, 0, 0);
        type1Text.setText(R.string.singer_male);
        // All three cells share itemClickListener, which tells them apart by view id.
        firstTypeItem.setOnClickListener(itemClickListener);

        secondTypeItem = typeHeaderView.findViewById(R.id.singer_type_2);
        secondTypeItem.findViewById(R.id.singer_cover).setBackgroundResource(R.drawable.singer_female);
        TextView type2Text = (TextView) secondTypeItem.findViewById(R.id.singer_type_title);
        type2Text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_woman,
                0, 0, 0);
        type2Text.setText(R.string.singer_female);
        secondTypeItem.setOnClickListener(itemClickListener);

        thirdTypeItem = typeHeaderView.findViewById(R.id.singer_type_3);
        thirdTypeItem.findViewById(R.id.singer_cover).setBackgroundResource(R.drawable.singer_group);
        TextView type3Text = (TextView) thirdTypeItem.findViewById(R.id.singer_type_title);
        type3Text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_group,
                0, 0, 0);
        type3Text.setText(R.string.singer_group);
        thirdTypeItem.setOnClickListener(itemClickListener);
        // 禁掉listView 快速滑动时，显示图片
        getListDelegate().getListView().setDividerHeight(0);
        // State 2 (logged as ok) resumes image loading and state 1 (logged as too fast) pauses it;
        // other states leave it as it is.
        getListDelegate().getListView().setOnScrollListener(new ScrollSpeedListener() {

            @Override
            public void onSpeedStateChanged(int state) {
                if (state == 2) {
                    LogUtil.debug("BLUE", "speed state ok");

                    imageLoader.resume();
                } else if (state == 1) {
                    imageLoader.pause();
                    LogUtil.debug("BLUE", "speed state too fast");
                }
            }
        });

        // 设置header
        getListDelegate().getListView().addHeaderView(typeHeaderView, null, false);
        // The sub-type header was added with isSelectable false, so its taps never reach the item
        // listener and its cells handle their own clicks.
        getListDelegate().setHeaderView(headerView);


        // Set after addHeaderView, the order older ListView versions require for header views.
        getListDelegate().setAdapter(singerAdapter);
        getListDelegate().getListView().setOnItemClickListener(mSingerClickLstener);
    }

    /**
     * Inflates playlist_header with no parent; the caller hands it to the list delegate.
     */
    private View createHeaderView() {
        // 创建header
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View rankItemHeadView = inflater.inflate(R.layout.playlist_header, null);
        return rankItemHeadView;
    }

    private boolean shouldUseHeader() {
        return false;
    }

    private void showResultList() {
        showList();
    }

    /**
     * The message goes to ResultHandler's looper, the UI thread, so views are only touched there.
     */
    private void postResult(int what, Object obj) {
        resultHandler.obtainMessage(what, obj).sendToTarget();
    }

    @Override
    public void onFragmentStop() {
        System.out.println("SingerTypeFragment----> onFragmentStop");
        super.onFragmentStop();
    }

    @Override
    public void onFragmentRestart() {
        System.out.println("SingerTypeFragment----> onFragmentRestart:" + singerAdapter);

        // Rebinds rows on restart so they redraw from the current adapter data.
        if (singerAdapter != null) {
            singerAdapter.notifyDataSetChanged();
        }
        super.onFragmentRestart();
    }

    @Override
    public void onFragmentResume() {
        System.out.println("SingerTypeFragment----> onFragmentResume");
        super.onFragmentResume();

        // Redraws the visible rows on resume only when the delegate and its list exist and the
        // list has at least one row.
        if (getListDelegate() != null && getListDelegate().getListView() != null && getListDelegate().getListView().getCount() > 0) {
            getListDelegate().getListView().invalidateViews();
        }
    }

    /**
     * key is the status: 1 after a successful fetch, 0 otherwise; module and source are constant
     * for this screen.
     */
    private void reportStat(int key) {
        StatisticsData data = new StatisticsData();
        data.setModule(4);
        data.setStatus(key);
        data.setSource(22);
        StatisticsManager.post(new StatisticsSendTask(getApplicationContext(), data));
    }
}
