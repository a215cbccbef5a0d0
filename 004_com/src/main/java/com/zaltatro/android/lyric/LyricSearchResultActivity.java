/*
 * Shows lyric candidates found for a song, lets the user page through up to five of them previewed
 * against live playback, and saves the chosen one as the song's lyric. onCreate reads the track
 * details from the launching intent, builds the views and two handlers, and then startSearch posts
 * LOAD_LYRIC to WorkHandler, which runs performSearch on the looper from getWorkLooper.
 * performSearch posts the outcome to UiStateHandler, which switches among the loading, result,
 * empty and error views. Each pager page loads its candidate through LyricLoader and registers a
 * LyricManager with LyricPreviewManager, while timeHandler ticks every 60 ms to keep the previews
 * in step with the player. Saving posts a save message back to WorkHandler; applyLyric copies the
 * file into the lyric directory, records it, broadcasts the change and finishes through
 * timeHandler.
 */
package com.zaltatro.android.lyric;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.android.R;
import com.zaltatro.android.app.player.widget.LyricSelectView;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.common.delegate.DelegateActivity;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.lyric.adapter.AbstractPagerAdapter;
import com.zaltatro.android.lyric.helper.LyricLayoutUtils;
import com.zaltatro.android.lyric.helper.LyricLoader;
import com.zaltatro.android.lyric.widget.KGNewLyricView;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.LoadingImageView;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.framework.database.LyricListDao;
import com.zaltatro.framework.database.LyricOffsetDao;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.framework.lyric.LyricInfo;
import com.zaltatro.framework.lyric.LyricManager;
import com.zaltatro.framework.lyric.bean.LyricListBean;
import com.zaltatro.framework.lyric.display.lang.Language;
import com.zaltatro.framework.lyric.search.LyricSearchResult;
import com.zaltatro.framework.lyric.search.LyricSearchTask;
import com.zaltatro.framework.lyric2.NewLyricView;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.LyricTraceTask;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 歌词搜索结果页面
 */
public class LyricSearchResultActivity extends DelegateActivity implements ViewPager.OnPageChangeListener,
        View.OnClickListener {

    /**
     * Passed to setOffscreenPageLimit, so up to three pages on each side of the current one stay
     * built, and each built page starts its own lyric load in createPageView.
     */
    private static int preloadPageLimit = 3;

    private LyricLoader lyricSearcher;
    /**
     * Reused buffer holding "artist - track", refilled by buildSearchKeyword before each search;
     * for example, artist "A" and track "B" give "A - B".
     */
    private StringBuffer searchKeyword;
    /**
     * Holds at most five results, copied in by setSearchResults; the pager adapter receives it in
     * showResultState, and saveLyricRecord indexes it by page position.
     */
    private ArrayList<LyricSearchResult> searchResults = new ArrayList<LyricSearchResult>(0);
    /**
     * Task of the latest search; performSearch cancels any earlier one before it creates a new
     * one.
     */
    private LyricSearchTask lyricSearchTask;

    private final int initialPosition = 0;
    /**
     * Index of the shown page; saveLyric compares it with lastSavedPosition so repeated taps on
     * the same page save only once.
     */
    private int currentPosition = 0;
    /** 上次保存的歌词index */
    private int lastSavedPosition = -1;
    /**
     * 1 loading, 2 results, 3 empty, 4 error, set by the show*State methods; saveLyric only posts
     * a save in state 2.
     */
    private int viewState = 1;
    private KGNewLyricView lyricView;
    /**
     * Start as intent extras, then are overwritten from the first result after a search, from the
     * selected page in onPageSelected, and from the inputs when the search button is tapped.
     */
    private String artistName, trackName;
    /**
     * From the track_time extra, -1 when absent; passed to each LyricSearchTask.
     */
    private long trackTime;
    /**
     * Id of the result to save; set from the first result after a search and from the selected
     * page on each page change.
     */
    private long lyricId;
    /**
     * Hash of the song this page was opened for; the update tick only syncs while it equals the
     * player's current hash.
     */
    private String songHash;
    private KGSong currentSong = null;
    /**
     * Shared by all pages: whichever page last loaded data or had its selector changed sets it.
     */
    private Language language = Language.TRANSLATION;
    /**
     * When true, syncLyricPosition skips the sync on each tick.
     */
    private boolean isPaused = false;
    /**
     * Makes the margin setup in onWindowFocusChanged run once, at the first gain of focus.
     */
    private boolean needsLayoutMargin = true;
    private View initialView;
    private View emptyView;
    private View errorView;
    private ViewPager viewPager;
    /**
     * Sits above the pager and forwards its touches to it, so swipes on the overlay still turn
     * pages.
     */
    private View touchOverlay;
    private EditText trackNameInput;
    private EditText artistNameInput;
    private ImageButton searchButton;
    private TextView positionText;
    private TextView saveButton;
    private LyricPagerAdapter pagerAdapter;
    /**
     * Created in onCreate without a looper, so it handles results on the thread that created the
     * activity.
     */
    private UiStateHandler uiStateHandler;
    /**
     * Runs searches and saves on the looper from getWorkLooper.
     */
    private WorkHandler workHandler;

    /**
     * Message codes for timeHandler: a preview update tick and a close after a save.
     */
    private final int updateMessageId = 0;
    private final int closeMessageId = 1;

    /**
     * Built with the no-argument constructor, so it runs on the creating thread's looper; update
     * ticks sync the previews and repost, and close messages show a toast and finish.
     */
    private Handler timeHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case updateMessageId:
                    // 更新歌词
                    if (!TextUtils.isEmpty(songHash)
                            && !TextUtils.isEmpty(PlaybackServiceUtil.getCurrentHashvalue())
                            && songHash.equals(PlaybackServiceUtil.getCurrentHashvalue())) {
                        // Sync first, then reschedule only while playing, so the loop stops on
                        // pause and restarts when selectPage calls scheduleUpdate again.
                        syncLyricPosition();
                        rescheduleIfPlaying();
                    }
                    break;
                case closeMessageId:
                    // msg.obj is the Boolean passed by applyLyric; its toString parsed back gives
                    // true for the close save and false for a normal save, which picks the toast
                    // text.
                    boolean isClose = Boolean.parseBoolean(msg.obj.toString());
                    ToastUtils.show(mContext, isClose ? "本歌曲已关闭歌词显示" : "歌词设置成功");
                    finish();
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lyricSearcher = new LyricLoader();
        Intent searchIntent = getIntent();
        searchKeyword = new StringBuffer();
        artistName = searchIntent.getStringExtra("artist_name");
        trackName = searchIntent.getStringExtra("track_name");
        currentSong = searchIntent.getParcelableExtra("kgSong");
        // finish only marks the activity as finishing and the rest of onCreate still runs; both
        // handlers then drop their messages because isFinishing() is true.
        if (currentSong == null) {
            closeActivity();
        }
        // -1 when the extra is absent.
        trackTime = searchIntent.getLongExtra("track_time", -1);
        songHash = searchIntent.getStringExtra("hash");
        setContentView(R.layout.kg_lyric_search_result_activity);
        enableTitleDelegate();
        initDelegates();
        getTitleDelegate().setTitle(R.string.kg_lyric_search_result_title);
        getTitleDelegate().setBackVisible(false);
        initViews();
        // Both handlers must exist before startSearch, which posts to workHandler.
        uiStateHandler = new UiStateHandler(this);
        workHandler = new WorkHandler(getWorkLooper(), this);
        startSearch();
    }

    /**
     * Clears the buffer before appending, so each search uses only the current names; a null name
     * is appended as "null".
     */
    private void buildSearchKeyword() {
        searchKeyword.setLength(0);
        searchKeyword.append(artistName).append(" - ").append(trackName);
    }

    /**
     * Looks up the views, wires the listeners, configures the pager and starts in the loading
     * state; the adapter is attached later.
     */
    private void initViews() {
        LoadingImageView mLoadingView = (LoadingImageView) findViewById(R.id.lyric_search_progress);
        initialView = findViewById(R.id.kg_lyric_search_initial_view);
        emptyView = findViewById(R.id.kg_lyric_search_empty_view);
        initialView.setBackgroundColor(0);
        emptyView.setBackgroundColor(0);
        errorView = findViewById(R.id.kg_lyric_search_error_view);
        trackNameInput = (EditText) findViewById(R.id.sug_input_track);
        artistNameInput = (EditText) findViewById(R.id.sug_input_artist);
        searchButton = (ImageButton) findViewById(R.id.btn_search);
        trackNameInput.setText(trackName);
        // Puts the cursor after the prefilled track name; a null or empty name gives 0, which
        // avoids calling length() on null.
        trackNameInput.setSelection(TextUtils.isEmpty(trackName) ? 0 : trackName.length());
        artistNameInput.setText(artistName);
        // 设置监听器
        searchButton.setOnClickListener(this);
        // The reload button in the empty view searches again with the current name fields, not
        // with the text now in the inputs.
        emptyView.findViewById(R.id.kg_network_error_reload_btn).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startSearch();
                    }
                });
        // 设置位置栏,保存按钮
        positionText = (TextView) findViewById(R.id.kg_lyric_search_result_position);
        saveButton = (TextView) findViewById(R.id.kg_lyric_search_result_save_btn);
        saveButton.setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.kg_lyric_search_result_viewpager);
        // An OutOfMemoryError while decoding these images is caught so the page still opens
        // without the image.
        try {
            ((ImageView) findViewById(R.id.kg_lyric_btn_left)).setImageResource(R.drawable.kg_previous_track_button);
        } catch (OutOfMemoryError e) {
        }
        try {
            mLoadingView.setImageResource(R.drawable.kg_loading_progres_1);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        // Created here but only given data and attached to the pager in showResultState.
        pagerAdapter = new LyricPagerAdapter();
        viewPager.setOffscreenPageLimit(preloadPageLimit);
        viewPager.setOnPageChangeListener(this);
        // Mode 2 is View.OVER_SCROLL_NEVER, which turns off the edge glow.
        ViewCompat.setOverScrollMode(viewPager, 2);
        touchOverlay = findViewById(R.id.kg_lyric_transparent_fg);
        touchOverlay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns whatever the pager reports as handled, so the overlay consumes exactly
                // the events the pager takes.
                return viewPager.dispatchTouchEvent(event);
            }
        });
        showLoadingState();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Margins come from LyricLayoutUtils; the flag is cleared even when the layout params are
        // null, so this never runs twice.
        if (needsLayoutMargin && hasFocus) {
            // 初始化时设置viewpager岛边界的距离
            RelativeLayout.LayoutParams viewpagerlp = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
            if (viewpagerlp != null) {
                viewpagerlp.leftMargin = LyricLayoutUtils.getPagerMargin(this);
                viewpagerlp.rightMargin = LyricLayoutUtils.getPagerMargin(this);
                viewPager.setLayoutParams(viewpagerlp);
            }
            needsLayoutMargin = false;
        }
    }

    private void closeActivity() {
        finish();
    }

    /**
     * Stops pending update ticks and releases the preview managers that the pages registered.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelUpdate();
        LyricPreviewManager.getInstance().release();
        lyricSearcher = null;
        lyricView = null;
    }

    /**
     * Uses the kg_lyric_margin dimension for both the cell margin and the text size.
     */
    private void applyLyricStyle(KGNewLyricView lyric_view) {
        lyric_view.setCellMargin(getResources().getDimensionPixelSize(R.dimen.kg_lyric_margin));
        lyric_view.setFrontColor(Color.BLACK);
        lyric_view.setBackgroundColor(Color.parseColor("#868686"));
        lyric_view.setBackgroundColor(Color.parseColor("#868686"));
        lyric_view.setDefaultMsgColor(Color.parseColor("#868686"));
        lyric_view.setTextSize(getResources().getDimensionPixelSize(R.dimen.kg_lyric_margin));
    }

    /**
     * Toggles the top bar view: visible only in the result state.
     */
    private void setProgressVisibility(int visibility) {
        findViewById(R.id.kg_lyric_search_result_top_bar).setVisibility(visibility);
    }

    /** 显示初次加载成功状态 */
    private void showResultState() {
        // 显示搜索结果,隐藏初始化界面
        viewState = 2;
        // Results are copied into searchResults before the success message is sent, so the adapter
        // sees the final list here.
        setProgressVisibility(View.VISIBLE);
        initialView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        viewPager.setVisibility(View.VISIBLE);
        pagerAdapter.setData(searchResults);
        // The adapter is attached only now, which builds the first pages and starts their lyric
        // loads.
        viewPager.setAdapter(pagerAdapter);
        // 初始化界面
        selectPage(0);
    }

    /** 显示空歌词 */
    private void showEmptyState() {
        // Pager visibility is left as it is; only the other views change.
        viewState = 3;
        setProgressVisibility(View.GONE);
        initialView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    /** 显示请求出错 */
    private void showErrorState() {
        // Shown when the search task reports an error rather than just no results.
        viewState = 4;
        setProgressVisibility(View.GONE);
        initialView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    /** 显示初始化状态 */
    private void showLoadingState() {
        // Also called from startSearch, so every new search returns to the loading view until a
        // result message arrives.
        viewState = 1;
        setProgressVisibility(View.GONE);
        initialView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    /** 设置当前的歌词页面index */
    private void selectPage(int position) {
        // 设置当前页
        currentPosition = position;
        // Tells LyricPreviewManager which page is current before the next update tick.
        LyricPreviewManager.getInstance().setCurrentPosition(currentPosition);
        // 设置位置文本
        positionText.setText(buildPositionText());
        // 开始更新歌词
        scheduleUpdate();
    }

    /**
     * Builds "n / total" with n colored; for example, the second of five pages gives "2 / 5",
     * where "2" spans indices 0 to 1.
     */
    private SpannableString buildPositionText() {
        String currentPosStr = String.valueOf(currentPosition + 1);
        SpannableString positionSpanStr = new SpannableString(currentPosStr + " / " + pagerAdapter.getCount());
        positionSpanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#797979")), 0, currentPosStr.length()
                , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return positionSpanStr;
    }

    /**
     * Checks run in order: both names empty shows a toast, no network shows a toast, offline mode
     * shows a dialog; only otherwise does a search start.
     */
    private void startSearch() {
        if (TextUtils.isEmpty(trackName) && TextUtils.isEmpty(artistName)) {
            showToast(R.string.kg_search_make_information);
        } else if (!NetworkUtils.isNetworkAvailable(this)) {
            showToast(R.string.kg_no_network);
        } else if (!EnvManager.isOnline()) {
            NetworkUtils.showOfflineModeDialog(this);
        } else {
            buildSearchKeyword();
            showLoadingState();
            // Removing a queued LOAD_LYRIC first keeps at most one pending, so quick repeated taps
            // do not queue several searches.
            workHandler.removeMessages(WorkHandler.LOAD_LYRIC);
            workHandler.sendEmptyMessage(WorkHandler.LOAD_LYRIC);
        }
    }

    /**
     * Runs on the work looper; results are written to fields here and the UI reads them after the
     * posted message arrives.
     */
    private void performSearch() {
        if (lyricSearchTask != null) {
            lyricSearchTask.cancel();
            lyricSearchTask = null;
        }
        // Takes the player's current song, replacing the intent extra; createPageView passes it to
        // each lyric load.
        currentSong = PlaybackServiceUtil.getCurKGSong();
        lyricSearchTask = new LyricSearchTask(searchKeyword.toString(), trackTime, songHash);
        ArrayList<LyricSearchResult> tempData = lyricSearchTask.search(false);
        // Three outcomes: results adopt the first one's id and names and post success; no results
        // with an error posts failed; no results without an error posts empty; each also sends a
        // trace.
        if (tempData.size() > 0) {
            setSearchResults(tempData);
            lyricId = searchResults.get(0).getId();
            artistName = searchResults.get(0).getArtist();
            trackName = searchResults.get(0).getTrackName();
            uiStateHandler.sendEmptyMessage(UiStateHandler.RES_SUCOESS);
            BackgroundServiceUtil.trace(new LyricTraceTask(getBaseContext(), -1, false));
        } else if (lyricSearchTask.hasError()) {
            uiStateHandler.sendEmptyMessage(UiStateHandler.RES_FAILED);
            BackgroundServiceUtil.trace(new LyricTraceTask(getBaseContext(), 18, false));
        } else {
            uiStateHandler.sendEmptyMessage(UiStateHandler.RES_EMPTY);
            BackgroundServiceUtil.trace(new LyricTraceTask(getBaseContext(), 0, false));
        }
    }

    /** 设置搜索结果 */
    private void setSearchResults(ArrayList<LyricSearchResult> tempData) {
        // Clears the old list, then copies until five are held; for example, eight results keep
        // the first five and three keep all three.
        searchResults.clear();
        for (LyricSearchResult lyric : tempData) {
            searchResults.add(lyric);
            if (searchResults.size() >= 5) {
                break;
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Invalidated on every scroll step so the overlay redraws in step with the pager.
        if (touchOverlay != null) {
            touchOverlay.invalidate();
        }
    }

    @Override
    public void onPageSelected(int position) {
        // selectPage runs first, then the fields are taken from the new page's result.
        selectPage(position);
        artistName = pagerAdapter.getItem(position).getArtist();
        trackName = pagerAdapter.getItem(position).getTrackName();
        lyricId = pagerAdapter.getItem(position).getId();
    }

    /**
     * Schedules an update at the normal framerate.
     */
    public void scheduleUpdate() {
        // 60 ms between preview updates.
        scheduleUpdateAfter(60L);
    }

    /**
     * Schedules an update after the specified delay.
     */
    public void scheduleUpdateAfter(long delay) {
        // Removing first leaves only one tick pending however often this is called.
        timeHandler.removeMessages(updateMessageId);
        timeHandler.sendEmptyMessageDelayed(updateMessageId, delay);
    }

    /**
     * Cancels any pending update.
     */
    public void cancelUpdate() {
        timeHandler.removeMessages(updateMessageId);
    }

    public void syncLyricPosition() {
        try {
            // Skips when the player has no prepared data source or isPaused is set.
            if (!PlaybackServiceUtil.isDataSourcePrepared() || isPaused) {
                return;
            } else {
                long time = PlaybackServiceUtil.getCurrentPosition();
                // Pushes the player position into the preview managers and redraws them.
                LyricPreviewManager.getInstance().syncLyric(time);
                LyricPreviewManager.getInstance().refresh();
                if (lyricView != null) {
                    lyricView.setFrontColor(Color.BLACK);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Schedules the next update while playback is running.
     */
    private void rescheduleIfPlaying() {
        // Unlike scheduleUpdate, reposts only while playing, so ticks stop when playback pauses.
        if (PlaybackServiceUtil.isPlaying()) {
            timeHandler.removeMessages(updateMessageId);
            timeHandler.sendEmptyMessageDelayed(updateMessageId, 60L);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The top-bar save button passes true, which saves the first result with the closed flag
        // set.
        if (id == R.id.kg_lyric_search_result_save_btn) {
            // 保存歌词
            saveLyric(true);
            BackgroundServiceUtil.trace(new TraceTask(getApplicationContext(), EasyTraceEvent.LYRIC_SEARCH_SAVE));
        } else if (id == R.id.btn_search) {//提交搜索
            DensityUtil.hideSoftInput(this);
            // The inputs replace the fields only when the search button is tapped.
            trackName = trackNameInput.getText().toString();
            artistName = artistNameInput.getText().toString();
            startSearch();
        }
    }

    private void saveLyric(boolean isClose) {
        // 保存当前歌词
        if (lastSavedPosition != currentPosition) {
            lastSavedPosition = currentPosition;
            if (viewState == 2) {
                // A close save always uses the first result's id; a normal save uses the id of the
                // selected page.
                lyricId = isClose ? pagerAdapter.getItem(0).getId() : lyricId;
                String lyricPath = lyricSearcher.getLyricPath("" + lyricId);
                // The path is resolved here; the copy and database work run on the work looper.
                Message msg = workHandler.obtainMessage(isClose ? WorkHandler.LYRIC_CLOSE_SAVE
                        : WorkHandler.LYRIC_NORMAL_SAVE);
                msg.obj = lyricPath;
                workHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Runs on the work looper, and only when the downloaded file at lyricPath exists.
     */
    private void applyLyric(String lyricPath, boolean isClose) {
        // 设置歌词
        if (lyricPath != null && FileUtils.exists(lyricPath)) {
            /** 歌词后缀（.lrc,.krc） */
            String ext = lyricPath.substring(lyricPath.lastIndexOf("."), lyricPath.length());
            // The suffix "-digits.krc" or "-digits.lrc" is cut and the extension put back, then
            // the temp directory is swapped for the lyric directory; for example,
            // "TEMP/Song-123.krc" becomes "LYRIC/Song.krc".
            String targetPath = lyricPath.replaceAll("-\\d+\\.((krc)|(lrc))", ext);
            targetPath = targetPath.replace(CommonConstants.LYRIC_TEMP_DIR, CommonConstants.LYRIC_DIR);
            if (!TextUtils.isEmpty(targetPath) && !TextUtils.isEmpty(lyricPath) && !targetPath.equals(lyricPath)) {
                // An existing target is deleted before the copy, so the new lyric replaces it.
                if (FileUtils.exists(targetPath))
                    FileUtils.deleteFile(targetPath);
                FileUtils.copyFile(lyricPath, targetPath);
            }
            // The stored offset for the target path is set to 0 for the new lyric.
            LyricOffsetDao.saveOffset(targetPath, 0);
            // 更新数据库
            saveLyricRecord(targetPath, isClose);
            // 通知歌词变动
            Intent intent = new Intent("com.zaltatro.android.music.musicservicecommand.change_lyr");
            sendBroadcast(intent);
            // 返回修改页面
            timeHandler.sendMessageDelayed(
                    timeHandler.obtainMessage(closeMessageId, isClose), 100);
        } else {
            Toast.makeText(mContext, "歌词文件仍未加载完成，不可使用", Toast.LENGTH_SHORT).show();
            // Resetting allows the same page to be saved again once its file has loaded.
            lastSavedPosition = -1;
        }
    }

    private void saveLyricRecord(String targetPath, boolean isClose) {
        // 保存歌词信息
        LyricSearchResult targetLyric = searchResults.get(isClose ? 0 : currentPosition);
        // Rows for the path are deleted before the insert, so at most one record per path is kept
        // by this code.
        LyricListDao.deleteByPath(targetPath);
        LyricListBean lyricListBean = new LyricListBean();
        // The long id is narrowed to int; an id outside the int range would wrap.
        lyricListBean.setId((int) targetLyric.getId());
        lyricListBean.setPath(targetPath);
        lyricListBean.setFromSearch(true);
        lyricListBean.setClosed(isClose);
        // Update time is stored as epoch milliseconds in a string.
        lyricListBean.setUpdateTime(System.currentTimeMillis() + "");
        lyricListBean.setScore("" + targetLyric.getScore());
        LyricListDao.insert(lyricListBean);
    }

    /**
     * 歌词适配器
     */
    class LyricPagerAdapter extends AbstractPagerAdapter<LyricSearchResult> {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page view itself is the key object, which matches the identity check in
            // isViewFromObject.
            return createPageView(container, position);
        }

        @Override
        public int getCount() {
            return super.getCount();
        }

        /**
         * Inflates a page, wires its retry button and language selector, starts an async load of
         * the result's lyric, adds the view to the pager and shows the score as a rating.
         */
        public View createPageView(ViewGroup parent, final int position) {
            View convertView = getLayoutInflater().inflate(R.layout.kg_lyric_search_result_fragment, null);
            final LinearLayout layout = (LinearLayout) convertView
                    .findViewById(R.id.kg_lyric_search_result_fragment_layout);
            final KGNewLyricView lyric_view = (KGNewLyricView) convertView.findViewById(R.id.kg_lyric_view);
            RatingBar lyric_score = (RatingBar) convertView.findViewById(R.id.lyric_modify_score);
            final LyricSelectView lyricTypeBtn = (LyricSelectView) convertView.findViewById(R.id.lyric_language_select);
            convertView.findViewById(R.id.kg_lyric_search_result_fragment_reiter_btn).setOnClickListener(
                    retryClickListener);
            lyricTypeBtn.setColorByConfig(false);
            // A manual change updates the shared language, this page's lyric view and its selector
            // together.
            lyricTypeBtn.setOnTypeChangeListener(new LyricSelectView.OnTypeChangeListener() {
                public void onTypeChanged(Language language2) {
                    language = language2;
                    lyric_view.setLanguage(language);
                    lyricTypeBtn.setLanguage(language);
                }
            });
            lyric_view.setOnLyricDataLoadListener(new NewLyricView.OnLyricDataLoadListener() {
                @Override
                public void onLyricDataLoaded(LyricData data) {
                    if (data != null) {
                        List<Language> languages = data.getLanguageList();
                        // Preference order is transliteration, then translation, then default; for
                        // example, a list of default and translation picks translation.
                        if (containsLanguage(languages, Language.TRANSLITERATION)) {
                            language = Language.TRANSLITERATION;
                        } else if (containsLanguage(languages, Language.TRANSLATION)) {
                            language = Language.TRANSLATION;
                        } else {
                            language = Language.DEFAULT;
                        }
                        lyric_view.setLanguage(language);
                        lyricTypeBtn.setLanguageList(languages);
                        lyricTypeBtn.setLanguage(language);
                        // The selector shows only when there is a choice; INVISIBLE keeps its
                        // space so the layout does not shift.
                        if (languages.size() > 1) {
                            lyricTypeBtn.setVisibility(View.VISIBLE);
                        } else {
                            lyricTypeBtn.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            });
            final LyricSearchResult bean = getItem(position);
            applyLyricStyle(lyric_view);
            enableHardwareLayer(lyric_view);
            // When currentSong is null the page gets no lyric load at all.
            if (currentSong != null) {
                lyricSearcher.loadLyric(bean.getArtist(), bean.getTrackName(), "" + bean.getId(), bean.getAccessKey(),
                        bean.getFormat(), currentSong, new LyricLoader.Callback() {
                            @Override
                            public void onSuccess(LyricInfo info) {
                                // 获取歌词显示配置
                                if (info != null) {
                                    // A manager is made only when the player has a prepared data
                                    // source; otherwise the page stays without lyric data.
                                    if (PlaybackServiceUtil.isDataSourcePrepared()) {
                                        LyricManager manager = LyricManager.obtain();
                                        // Registered under this page's position so
                                        // LyricPreviewManager can sync it on each tick and release
                                        // it in onDestroy.
                                        LyricPreviewManager.getInstance().putManager(position, manager);
                                        manager.addLyricView(lyric_view);
                                        manager.setLyricData(info.lyricData);
                                        long time = PlaybackServiceUtil.getCurrentPosition();
                                        LogUtil.e("loadLyric", "position:--" + position);
                                        // Seeded with the player position so the preview starts at
                                        // the playing line.
                                        manager.setCurrentTime(time);
                                        manager.refresh();
                                    }
                                }

                            }

                            @Override
                            public void onFailure(Exception e) {
                                LogUtil.e("loadLyric", "--error");
                            }
                        });
            }
            ((ViewPager) parent).addView(convertView);

            // The score is divided by 20; for example, a score of 90 gives a rating of 4.5.
            lyric_score.setRating(((float) bean.getScore() / 20));
            return convertView;
        }

        private boolean containsLanguage(List<Language> languageList, Language targetLanguage) {
            for (Language language : languageList) {
                // Compares by reference, so only the same Language instance matches.
                if (language == targetLanguage)
                    return true;
            }
            return false;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Only removes the view; the page's manager stays registered with LyricPreviewManager.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        /**
         * Despite the name, sets a software layer, only when isSoftwareLayerRequired() is true and
         * the API level is Honeycomb or later, where layer types exist.
         */
        private void enableHardwareLayer(final View view) {
            if ((NetworkUtils.isSoftwareLayerRequired()) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)) {
                ViewCompat.setLayerType(view, ViewCompat.LAYER_TYPE_SOFTWARE, null);
            }
        }

    }

    /**
     * Per-page button that saves the selected page's lyric without the closed flag.
     */
    View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 保存当前选中的歌词
            saveLyric(false);
        }
    };

    /**
     * Holds the activity weakly so a pending message does not keep a destroyed activity alive, and
     * drops messages once it is finishing.
     */
    static class UiStateHandler extends Handler {
        static final int RES_SUCOESS = 1;// 搜索成功
        static final int RES_EMPTY = 2;// 无结果
        static final int RES_FAILED = 3;// 搜索失败

        private final WeakReference<LyricSearchResultActivity> activityRef;

        public UiStateHandler(LyricSearchResultActivity activity) {
            this.activityRef = new WeakReference<LyricSearchResultActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            LyricSearchResultActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                switch (msg.what) {
                    case RES_SUCOESS:
                        activity.showResultState();
                        break;
                    case RES_EMPTY:
                        activity.showEmptyState();
                        break;
                    case RES_FAILED:
                        activity.showErrorState();
                        break;
                }
            }
        }
    }

    /**
     * Runs search and save work on the looper it is given; like UiStateHandler it holds the
     * activity weakly and ignores messages once it is finishing.
     */
    static class WorkHandler extends Handler {
        static final int LOAD_LYRIC = 1;
        static final int LYRIC_NORMAL_SAVE = 2;
        static final int LYRIC_CLOSE_SAVE = 3;

        private final WeakReference<LyricSearchResultActivity> activityRef;

        public WorkHandler(Looper looper, LyricSearchResultActivity activity) {
            super(looper);
            this.activityRef = new WeakReference<LyricSearchResultActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            LyricSearchResultActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                switch (msg.what) {
                    case LOAD_LYRIC:
                        activity.performSearch();
                        break;
                    // 保存搜索结果的歌词
                    case LYRIC_CLOSE_SAVE:
                    case LYRIC_NORMAL_SAVE:
                        String lyricPath = (String) msg.obj;
                        // 3 is LYRIC_CLOSE_SAVE, so only the close save passes true.
                        activity.applyLyric(lyricPath, msg.what == 3);
                        break;
                }
            }
        }
    }
}
