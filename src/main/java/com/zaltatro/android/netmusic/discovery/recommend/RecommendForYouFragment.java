/*
 * Shows a screen of recommended playlists loaded off a worker queue. onActivityCreated builds the
 * handlers and adapter, shows the loading state, and, if a network is available, posts a request
 * to WorkHandler on the work looper. WorkHandler loads playlists through RecommendPlaylistLoader
 * and answers UiHandler with show, empty (fewer than three) or error (null result). UiHandler
 * switches between four states: loading, error, empty and list. initViews runs in onViewCreated
 * and must come before initAdaptersAndHandlers, which uses listView and dailyBillView. Adapter
 * callbacks either open a playlist detail page or play a user's list through SongRequestor.
 */
package com.zaltatro.android.netmusic.discovery.recommend;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.common.volley.toolbox.ImageScrollListener;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.delegate.TitleBackListener;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.netmusic.bills.SpecialDetailFragment;
import com.zaltatro.android.netmusic.discovery.dailybills.DailyBillCache;
import com.zaltatro.android.netmusic.discovery.dailybills.DailyBillFragment;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.framework.netmusic.songrequest.SongRequestor;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 为你推荐
 */
public class RecommendForYouFragment extends DelegateFragment implements RecommendAdapter.ItemActionCallback {
    /**
     * Cache directory handed to the ImageLoader that fills playlist covers.
     */
    public static final String DISCOVERY_PATH = CommonConstants.DISCOVERY_IMAGE_CACHE_DIR;

    /**
     * Runs playlist loading on the looper returned by getWorkLooper; uiHandler is bound to the
     * looper of the thread that runs onActivityCreated.
     */
    private WorkHandler workHandler;
    private UiHandler uiHandler;
    private LinearLayout loadingLayout, errorLayout, emptyLayout;
    private ListView listView;
    private RecommendAdapter adapter;
    private ImageLoader volleyLoader;


    /**
     * Fetches a playlist's songs and starts playback of all of them (see the callback in
     * initAdaptersAndHandlers).
     */
    private SongRequestor playbackHelper;

    /** 歌曲收听越多，更懂你的音乐品味 */
    private View dailyBillView;


    /**
     * Hint row shown when only three or four playlists come back.
     */
    private View tipView;

    @Override
    public int getThisPage() {
        return 30;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // attachToRoot is false, so the container only supplies layout parameters and the fragment
        // framework attaches the view.
        return inflater.inflate(R.layout.fragment_recommend_foryou, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views already exist here because onViewCreated ran initViews first.
        initAdaptersAndHandlers();

        showLoading();
        // The first load checks connectivity only, without a toast. Retry and clicks go through
        // checkNetworkAvailable, which also requires online mode and shows feedback.
        if (NetworkUtils.isNetworkAvailable(getContext())) {
            requestPlayLists();
        } else {
            showError();
        }
    }

    private void initViews(View view) {

        enableTitleDelegate();
        initDelegates();

        getTitleDelegate().setTitle(R.string.recommend_for_you_title);
        getTitleDelegate().setBackVisible(false);

        loadingLayout = (LinearLayout) view.findViewById(R.id.loading_layout);
        errorLayout = (LinearLayout) view.findViewById(R.id.error_layout);
        emptyLayout = (LinearLayout) view.findViewById(R.id.empty);

        tipView = createEmptyTip(view);
        // Stays hidden until UiHandler sees a short result.
        tipView.setVisibility(View.GONE);

        errorLayout.findViewById(R.id.retry_button).setOnClickListener(new View.OnClickListener() { // 出错重试

            @Override
            public void onClick(View v) {
                showLoading();
                // On failure, checkNetworkAvailable has already shown a toast or the offline tip
                // before the error state returns.
                if(checkNetworkAvailable()){
                    requestPlayLists();
                }else{
                    showError();
                }
            }
        });

        listView = (ListView) view.findViewById(R.id.listview);
        // The header is built here but attached only in initAdaptersAndHandlers, and only when
        // DailyBillCache.hasDailyBill is set.
        dailyBillView = createDailyBillHeader();

        getTitleDelegate().setOnTitleClickListener(new TitleBackListener.OnTitleClickListener() {	@Override
            public void onTitleClick(View v) {
                // Taps on the title scroll back to the top when the list has rows; getCount
                // includes header views.
                if (null != listView && listView.getCount() > 0)
                    listView.setSelection(0);
            }
        });
    }

    /**
     * Inflated with no parent because ListView takes it as a header. Clicks open DailyBillFragment
     * with isfromrecpage false, but only when the network and online mode checks pass.
     */
    private View createDailyBillHeader() {
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.recommend_dailybill_item, null);
        AutoBreakTextView break_txt = (AutoBreakTextView)view.findViewById(R.id.recommend_break_textview);
        String firstText = new String("歌曲收听越多，更懂你的音乐品味");
        break_txt.setMyText(firstText);

        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(checkNetworkAvailable()){
                    BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.DAILY_BILL_HEADER_CLICK));
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isfromrecpage", false);
                    startFragment(DailyBillFragment.class, bundle);
                }
            }

        });
        return view;
    }

    /**
     * The icon replaces the trailing space of str, and the closing quote is appended after it, so
     * the drawable sits between the two quote marks.
     */
    private View createEmptyTip(View view) {
        View emptyTip = view.findViewById(R.id.empty_tip);
        TextView tip = (TextView) emptyTip.findViewById(R.id.foryou_btn_help);
        String str = "匹配的结果有点少哦,给喜爱的歌曲标注  \" ";
        SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder(str);
        Drawable drawable = getResources().getDrawable(R.drawable.kg_dislike_3_icon_white);
        // ImageSpan needs bounds to draw, so the drawable is sized to its intrinsic width and
        // height; the 1 in the constructor is ImageSpan's baseline alignment.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        ImageSpan imageSpan = new ImageSpan(drawable,1);
        mSpannableStringBuilder.setSpan(imageSpan, str.length() - 1, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mSpannableStringBuilder.append("\" 吧");
        tip.setText(mSpannableStringBuilder);
        return emptyTip;
    }

    public UiHandler getUiHandler() {
        return uiHandler;
    }


    /**
     * Holds the fragment weakly so queued messages do not keep a destroyed fragment reachable.
     */
    private static class UiHandler extends Handler {
        static final int MSG_SHOW_PLAYLISTS = 1;
        static final int MSG_ERROR = 2;
        static final int MSG_EMPTY = 3;

        private WeakReference<RecommendForYouFragment> fragmentRef;

        public UiHandler(RecommendForYouFragment fragment) {
            fragmentRef = new WeakReference<RecommendForYouFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            RecommendForYouFragment fragment = fragmentRef.get();
            // Messages that arrive after the fragment is gone or no longer alive are dropped.
            if (fragment == null || !fragment.isAlive()) {
                return;
            }

            switch (msg.what) {
                case MSG_SHOW_PLAYLISTS:
                    ArrayList<RecommendPlaylist> list = (ArrayList<RecommendPlaylist>)msg.obj;
                    if(list != null){
                        fragment.showPlayLists(list);
                    }
                    // WorkHandler posts this message only for lists of three or more, so the tip
                    // appears for exactly three or four playlists.
                    if(list.size() < 5 && list.size() >= 3 ) {
                    	fragment.showTip();
                    }
                    fragment.showList();
                    break;

                case MSG_ERROR:
                    fragment.showError();
                    break;

                case MSG_EMPTY:
                    fragment.showEmpty();
                    break;

            }
        }

    }

    /**
     * Runs on the work looper and does the blocking load, then reports one of three outcomes to
     * UiHandler.
     */
    private static class WorkHandler extends Handler {
        static final int MSG_REQUEST_PLAYLIST = 1;

        private WeakReference<RecommendForYouFragment> fragmentRef;

        public WorkHandler(Looper looper, RecommendForYouFragment fragment) {
            super(looper);
            fragmentRef = new WeakReference<RecommendForYouFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            RecommendForYouFragment fragment = fragmentRef.get();
            if (fragment == null || !fragment.isAlive()) {
                return;
            }

            switch (msg.what) {
                case MSG_REQUEST_PLAYLIST:
                    ArrayList<RecommendPlaylist> list = RecommendPlaylistLoader.getInstance(fragment.getApplicationContext()).loadPlaylists(true);

                    if(list != null){

                        // For example, a result of 2 playlists is traced as too few and shown as
                        // the empty state instead of a short list.
                        if(list.isEmpty() || list.size() < 3){
                            BackgroundServiceUtil.trace(new TraceTask(fragment.getContext(), EasyTraceEvent.RECOMMEND_PLAYLIST_TOO_FEW));
                            // Each branch calls waitForFragmentFirstStart before posting to
                            // UiHandler.
                            fragment.waitForFragmentFirstStart();
                            // Removing first keeps at most one pending message of each kind in the
                            // queue.
                            fragment.getUiHandler().removeMessages(UiHandler.MSG_EMPTY);
                            fragment.getUiHandler().sendEmptyMessage(UiHandler.MSG_EMPTY);
                            break;
                        }

                        Message message = new Message();
                        message.obj = list;
                        message.what = UiHandler.MSG_SHOW_PLAYLISTS;
                        fragment.waitForFragmentFirstStart();
                        fragment.getUiHandler().removeMessages(UiHandler.MSG_SHOW_PLAYLISTS);
                        fragment.getUiHandler().sendMessage(message);
                    }else{
                        BackgroundServiceUtil.trace(new TraceTask(fragment.getContext(), EasyTraceEvent.RECOMMEND_PLAYLIST_LOAD_FAILED));
                        fragment.waitForFragmentFirstStart();
                        fragment.getUiHandler().removeMessages(UiHandler.MSG_ERROR);
                        fragment.getUiHandler().sendEmptyMessage(UiHandler.MSG_ERROR);
                    }
                    break;

            }
        }

    }

    /**
     * The adapter takes the new list, then a data change notice redraws the rows.
     */
    public void showPlayLists(ArrayList<RecommendPlaylist> list){
        adapter.setPlayLists(list);
        adapter.notifyDataSetChanged();
    }

    /**
     * Must run after initViews because it uses listView and dailyBillView.
     */
    private void initAdaptersAndHandlers() {
        uiHandler = new UiHandler(this);
        workHandler = new WorkHandler(getWorkLooper(), this);

        volleyLoader = new ImageLoader(getApplicationContext(), DISCOVERY_PATH);


        // The header is added before setAdapter, which ListView requires on older platform
        // versions.
        if (DailyBillCache.hasDailyBill && dailyBillView != null) {
            listView.addHeaderView(dailyBillView);
        }

        adapter = new RecommendAdapter(getApplicationContext(), volleyLoader, this);
        listView.setAdapter(adapter);

        // Lets the image loader react to scrolling of this list.
        listView.setOnScrollListener(new ImageScrollListener(volleyLoader));

        playbackHelper = new SongRequestor(this, new SongRequestor.SongDataCallback() {

            @Override
            public void onGetSongDataComplete(KGSong[] songs) {
                if (songs != null && songs.length > 0) {
                    for (KGSong song : songs) {
                        // Every fetched song is tagged with source "1" before the whole set is
                        // passed to playAll.
                        song.setSongSource("1");
                    }
                    PlaybackServiceUtil.playAll(getActivity(), songs, PlaybackServiceUtil.getPlayPosition(songs.length), -3L, getPagePath());
                }
            }

            @Override
            public void onGetRadioSongDataComplete(KGSong[] songs, int fmId, int fmType) {

            }
        }, "乐库/为你推荐");

        ListViewUtil.setup(listView);


    }

    /**
     * Returns false with a no-network toast when offline, or with the offline-mode tip when
     * EnvManager is not online; only then is it true.
     */
    private boolean checkNetworkAvailable() {
        Context context = getContext();
        if (!NetworkUtils.isNetworkAvailable(context)) {
            showToast(R.string.no_available_network);
            return false;
        } else if (!EnvManager.isOnline()) {//联网模式才请求更新
            NetworkUtils.showOfflineModeTip(context);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Dropping any pending request first means repeated retry taps queue a single load.
     */
    private void requestPlayLists() {
        workHandler.removeMessages(WorkHandler.MSG_REQUEST_PLAYLIST);
        workHandler.sendEmptyMessage(WorkHandler.MSG_REQUEST_PLAYLIST);
    }

    /**
     * Each show method leaves exactly one of the four areas visible; the list is set INVISIBLE
     * rather than GONE.
     */
    private void showLoading(){
        loadingLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        listView.setVisibility(View.INVISIBLE);
    }

    private void showError(){
        listView.setVisibility(View.INVISIBLE);
        loadingLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
    }

    private void showList(){
        loadingLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    private void showEmpty(){
        loadingLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.INVISIBLE);
    }
    
    private void showTip() {
    	if(tipView != null) {
    		tipView.setVisibility(View.VISIBLE);
    	}
    }

    //--------------------------------------------------------------------------------------------------------
    //callback of adapter

    @Override
    public void onMoreClick(View view, RecommendPlaylist playlist) {
        // Plays the chosen user's list directly, tagging playback with this page's source path.
        if (checkNetworkAvailable() && null != playlist) {
            BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.RECOMMEND_PLAYLIST_PLAY_CLICK));

            playbackHelper.setSpecialSource("/乐库/个性化推荐/更多/猜你喜欢歌单");
            playbackHelper.playUserList(view, playlist.userId, playlist.listId);
        }
    }

    @Override
    public void onItemClick(RecommendPlaylist playlist) {
        // Opens the playlist detail page with the playlist's ids and counts in the bundle.
        if (checkNetworkAvailable() && null != playlist) {

            BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.RECOMMEND_PLAYLIST_CLICK));

            Bundle bundle = new Bundle();
            bundle.putInt("activity_index_key", 19);
            bundle.putString("title_key", playlist.title);
            bundle.putInt("list_id", playlist.listId);
            bundle.putString("playlist_name", playlist.title);
            bundle.putInt("source_type", 3);
            bundle.putInt("list_user_id", playlist.userId);
            bundle.putInt("specialid", playlist.specialId);
            bundle.putInt("list_type", 2);
            bundle.putInt("play_count", playlist.playCount);
            bundle.putInt("collect_count", playlist.collectCount);
            bundle.putBoolean("from_discovery", true);

            // Tags this fragment's own arguments with an identifier before navigating away.
            this.getArguments().putString("key_custom_identifier", "猜你喜欢歌单");

            startFragment(SpecialDetailFragment.class, bundle);
        }

    }







    //--------------------------------------------------------------------------------------------------------
    //Activity life cycle

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Pauses and releases the image loader and unregisters the SongRequestor's receiver; both null
     * checks cover a destroy that happens before onActivityCreated created them.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (volleyLoader != null) {
            volleyLoader.pause();
            volleyLoader.release();
        }

        if (playbackHelper != null) {
            playbackHelper.unregisterMetaReceiver();
        }
    }

}
