/*
 * Lets the user search for lyric candidates for a song, preview them in a paged view while the
 * song's audio plays, and adopt one as the song's lyric. On view creation it reads the song
 * details from the arguments, wires the views and player callbacks, and shows a loading state; on
 * first start it sets the pager margins, starts playback and runs a first search with the
 * prefilled song and singer names. Successful searches fill the adapter and pager with at most ten
 * candidates. Choosing a candidate stores a LyricInfo through the background service, posts a
 * LyricIdEvent, and a delayed handler message closes the fragment. The MusicPlayer singleton is
 * shared: this fragment sets its listeners, reloads the source on completion and stops it in
 * onDestroyView.
 */
package com.zaltatro.ktv.android.searchlyric;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.entity.SkinResources;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinCornerImageButton;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.widget.KtvClearEditText;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.lyric.LyricIdEvent;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.kugou.SearchLyricProtocol;
import com.zaltatro.ktv.android.protocol.kugou.entity.SearchLyricEntity;
import com.zaltatro.ktv.android.protocol.kugou.entity.SearchLyricSubEntity;
import com.zaltatro.ktv.android.searchlyric.adapter.SearchLyricAdapter;
import com.zaltatro.ktv.android.song.LyricFileInfo;
import com.zaltatro.ktv.android.song.SongHelper;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.entity.LyricInfo;
import com.zaltatro.framework.common.utils.DisplayUtil;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.ktv.framework.service.AskStopCallback;
import com.zaltatro.ktv.framework.service.BackgroundServiceUtil;
import com.zaltatro.ktv.framework.service.OnPlayerCompletionListener;
import com.zaltatro.ktv.framework.service.OnPlayerErrorListener;
import com.zaltatro.ktv.framework.service.OnPlayerPreparedListener;
import com.zaltatro.ktv.framework.service.MusicPlayer;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Only the search button is routed through onClick; the retry view, the pager, the adapter and the
 * player get their own inline listeners.
 */
public class SearchLyricFragment extends KtvBaseTitleFragment implements View.OnClickListener {

    private KtvEmptyView loadingView;
    private SkinCornerImageButton searchButton;
    private SearchLyricAdapter lyricAdapter;

    /**
     * Song details copied from the fragment arguments in loadArguments; songName and singerName
     * are replaced by empty strings when absent, so the later length and text calls on them need
     * no null check.
     */
    private String bestHash;
    private int songId;
    private String songName;
    private String singerName;
    private String songHash;
    private String mp3FilePath;
    private long timeLength;

    /**
     * Passed to LyricInfo.setInUse for the candidate the user adopts.
     */
    private final int defaultMode = 1;
    /**
     * Lyric id of the song's current local lyric from SongHelper.getLyricFilePath; stays empty
     * when none is found and is handed to the adapter through setCurrentSongId.
     */
    private String localLyricPath = "";
    /**
     * Start position used only for the first playback; later reloads call setPlaySource without a
     * position.
     */
    private long recordPosition;

    /**
     * Keeps the margin adjustment in onFragmentFirstStart to a single run.
     */
    private boolean marginApplied = false;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_search_lyric_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        NetworkUtils.hideKeyboard(activity);
        initTitleBar();
        loadArguments();
        findViews(view);
        bindListeners();
        showSearching();
    }

    @Override
    public void onNewBundle(Bundle arguments) {
        super.onNewBundle(arguments);

        // If the fragment is no longer alive when new arguments arrive it closes; the new bundle
        // itself is not read here.
        if (!isAlive()) {
            finish();
        }
    }


    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        if (!marginApplied) {
            // Each side margin is one thirteenth of the screen width by integer division, e.g. a
            // 1080 px wide screen gives 83 px.
            int margin = NetworkUtils.getScreenWidth(activity) / 13;
            RelativeLayout.LayoutParams viewPagerLp = (RelativeLayout.LayoutParams)lyricViewPager.getLayoutParams();
            if (viewPagerLp != null) {
                viewPagerLp.leftMargin = margin;
                viewPagerLp.rightMargin = margin;
                lyricViewPager.setLayoutParams(viewPagerLp);
            }
            marginApplied = true;
        }
        // playLyricMedia uses lyricAdapter, which findViews created during onViewCreated before
        // this runs.
        playLyricMedia();
        searchLyric();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
    }

    @Override
    public void finish() {
        NetworkUtils.hideKeyboard(activity);
        super.finish();
    }

    public boolean hasMenu() {
        return false;
    }

    public boolean canSlide() {
        return false;
    }

    public void onDestroyView() {
        super.onDestroyView();
        // The adapter is released and cleared here; the search callbacks check for a null adapter
        // and ignore results that arrive after this point.
        if (lyricAdapter != null) {
            lyricAdapter.release();
        }
        lyricAdapter=null;
        // Stops the shared player that playLyricMedia started, since its listeners still point at
        // this fragment.
        MusicPlayer.getInstance().stopPlay();
    }

    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        NetworkUtils.hideKeyboard(activity);
    }


    /**
     * 加载参数信息
     */
    private void loadArguments() {
        Bundle args = getArguments();
        // Without arguments the fragment closes and none of the fields are filled.
        if (args == null) {
            finish();
            return;
        }

        songId = args.getInt("songId");
        songName = args.getString("songName");
        singerName = args.getString("singerName");
        songHash = args.getString("songHash");
        timeLength = args.getLong("timeLength");
        mp3FilePath = args.getString("mp3FilePath");
        bestHash = args.getString("bestHash");
        recordPosition = args.getLong("recordPosition");

        LyricFileInfo localLyricInfo = SongHelper.getLyricFilePath(songHash);
        // Only a non-empty lyric id replaces the empty default path.
        if (!TextUtils.isEmpty(localLyricInfo.lyricId)) {
            this.localLyricPath = localLyricInfo.lyricId;
        }

        if (songName == null) {
            songName = "";
        }
        if (singerName == null) {
            singerName = "";
        }
    }


    private KtvClearEditText songEditText;
    private KtvClearEditText singerEditText;
    private View topTextContainer;
    private TextView currentPosText;
    private TextView lyricCountText;
    private View pagerLayout;
    private ViewPager lyricViewPager;

    /**
     * Number of results shown, set in showResults and used as the total in the page indicator.
     */
    private int lyricCount;

    /**
     * True until the first playback, so only that one starts at recordPosition.
     */
    private boolean firstLoad = true;

    /**
     * 找到view节点
     *
     * @param view
     */
    private void findViews(View view) {
        loadingView = (KtvEmptyView) view.findViewById(R.id.ktv_search_lyric_loading);
        songEditText = (KtvClearEditText) view.findViewById(R.id.ktv_search_lyric_song_edit_text);
        singerEditText = (KtvClearEditText) view.findViewById(R.id.ktv_search_lyric_singer_edit_text);
        searchButton = (SkinCornerImageButton) view.findViewById(R.id.ktv_search_lyric_search);

        topTextContainer = view.findViewById(R.id.ktv_lyric_top_text_container);
        currentPosText = (TextView) view.findViewById(R.id.ktv_lyric_cur_pos);
        lyricCountText = (TextView) view.findViewById(R.id.ktv_lyric_count);

        pagerLayout = view.findViewById(R.id.ktv_lyric_pager_layout);
        lyricViewPager = (ViewPager) view.findViewById(R.id.ktv_lyric_view_pager);
        // The adapter receives the fragment's handler; onMessage reacts to what 1 by closing the
        // fragment.
        lyricAdapter = new SearchLyricAdapter(activity, handler);
        lyricAdapter.setCurrentSongId(localLyricPath);
        lyricAdapter.setOnUseClickListener(new SearchLyricAdapter.OnUseListener() {
            @Override
            public void onUse(SearchLyricSubEntity searchLyricSubEntity) {
                onLyricChosen(searchLyricSubEntity);
            }
        });
        // Touches on the surrounding layout are forwarded to the pager, so swipes in the margin
        // area beside the narrowed pager still turn pages.
        pagerLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return lyricViewPager.dispatchTouchEvent(event);
            }
        });
        lyricViewPager.setPageMargin(DisplayUtil.dip2px(activity, 16f));
        // ViewPager keeps three pages on each side of the current one alive instead of rebuilding
        // them while swiping.
        lyricViewPager.setOffscreenPageLimit(3);
        lyricViewPager.setOnPageChangeListener(pageChangeListener);

        // 禁止过度滑动
        ViewCompat.setOverScrollMode(lyricViewPager, ViewCompat.OVER_SCROLL_NEVER);

        songEditText.setHideDivider(true);
        singerEditText.setHideDivider(true);
        songEditText.setAlwaysShowDelIcon(true);
        singerEditText.setAlwaysShowDelIcon(true);
        songEditText.getEditText().setHint("");
        singerEditText.getEditText().setHint("");

        // The fields are prefilled with the argument names and the cursor is placed at the end of
        // each text.
        songEditText.getEditText().setText(songName);
        singerEditText.getEditText().setText(singerName);
        songEditText.getEditText().setSelection(songName.length());
        singerEditText.getEditText().setSelection(singerName.length());

        View rootView = view.findViewById(R.id.ktv_search_lyric_root_view);
        setBlurredBackground(rootView);
    }

    /**
     * 绑定事件
     */
    private void bindListeners() {
        searchButton.setOnClickListener(this);
        // Retrying only happens when a network is available; otherwise the tap does nothing.
        loadingView.setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    showSearching();
                    searchLyric();
                }
            }
        });

        // Player listeners are set before onFragmentFirstStart sets the play source, so the
        // prepared callback is in place when playback is prepared.
        bindPlayerCallbacks();
    }


    private void setBlurredBackground(View rootView) {
        Bitmap mask = SkinManager.getInstance().getBitmap(SkinResources.BACKGROUND);
        Bitmap uploadImgBitmap = null;
        // The skin background is reduced to one eighth in each dimension, e.g. 1080x1920 becomes
        // 135x240, then blurred with radius 8; if either side becomes zero, or scaling or blurring
        // throws or runs out of memory, the unblurred background is used instead.
        int w = mask.getWidth() / 8;
        int h = mask.getHeight() / 8;
        if (w > 0 && h > 0) {
            try {
                Bitmap src1 = Bitmap.createScaledBitmap(mask, w, h, true);
                uploadImgBitmap = BitmapUtil.blur(activity, src1, 8);
                src1.recycle();
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError oom) {
                oom.printStackTrace();
            }
        }
        if (uploadImgBitmap != null) {
            BitmapDrawable drawableBg = new BitmapDrawable(activity.getResources(), uploadImgBitmap);
            rootView.setBackgroundDrawable(drawableBg);
        } else {
            BitmapDrawable drawableBg = new BitmapDrawable(activity.getResources(), mask);
            rootView.setBackgroundDrawable(drawableBg);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ktv_search_lyric_search) {
            searchLyric();
        }
    }

    /**
     * Full loading state that hides the indicator and pages; used when no results are shown yet.
     */
    private void showSearching() {
        topTextContainer.setVisibility(View.GONE);
        pagerLayout.setVisibility(View.GONE);
        loadingView.showLoading();
    }

    /**
     * Shows only the loading view and leaves existing pages visible, used for a repeated search
     * while results are on screen.
     */
    private void showLoading() {
        loadingView.showLoading();
    }

    private void showEmptyState() {
        topTextContainer.setVisibility(View.GONE);
        pagerLayout.setVisibility(View.GONE);
        loadingView.setEmptyMessage("没有搜索到符合的歌词");
        // The empty message text is set to opaque white.
        loadingView.getEmptyMessageView().setTextColor(0xffffffff);
        loadingView.showEmpty();
    }

    private void showErrorState(String msg) {
        LogUtil.debug(SearchLyricFragment.class.getSimpleName(), msg);
        topTextContainer.setVisibility(View.GONE);
        pagerLayout.setVisibility(View.GONE);
        // The error text shown depends on connectivity at the time of failure; the server message
        // is only logged.
        if (NetworkUtils.isNetworkAvailable(activity)) {
            loadingView.setErrorMessage(getResources().getString(R.string.ktv_loading_data_fail));
        }else{
            loadingView.setErrorMessage(getResources().getString(R.string.ktv_no_network));
        }
        loadingView.showError();
    }

    private void showResults(List<SearchLyricSubEntity> lst) {
        topTextContainer.setVisibility(View.VISIBLE);
        pagerLayout.setVisibility(View.VISIBLE);
        lyricCount = lst.size();
        // The count text is built from the already capped list, so it never shows more than ten.
        lyricCountText.setText("共" + (lyricCount) + "个歌词");
        loadingView.hideAllView();
    }


    private void updatePageIndicator(int position) {
        int ccColor = SkinManager.getInstance().getColor(
                SkinColor.HIGHLIGHT);
        // Builds text such as 3/10 for position 2 of ten results and colours the part before the
        // slash with the skin highlight colour.
        String text = String.valueOf(position + 1) + "/" + this.lyricCount;
        SpannableString sb = new SpannableString(text);
        sb.setSpan(new ForegroundColorSpan(ccColor), 0, text.indexOf("/"),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        currentPosText.setText(sb);

        // The adapter is told the selected page as well, so it can react to the current candidate.
        lyricAdapter.onPageSelected(position);

    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (pagerLayout != null) {
                pagerLayout.invalidate();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageSelected(int position) {
            updatePageIndicator(position);
        }
    };

    /**
     * 搜索歌词
     */
    private void searchLyric() {
        String song = songEditText.getEditText().getText().toString();
        String singer = singerEditText.getEditText().getText().toString();
        // A search needs at least one non-blank field; when both are blank a toast is shown and no
        // request is sent.
        if (TextUtils.isEmpty(song.trim()) && TextUtils.isEmpty(singer.trim())) {
            ToastUtils.show(activity, "\u6b4c\u66f2\u540d\u4e0e\u6b4c\u624b\u540d\u4e0d\u80fd\u90fd\u4e3a\u7a7a");
        } else {
            NetworkUtils.hideKeyboard(activity);
            KtvStatistics.onEvent(activity, "ktv_click_record_krc_search", song + "#" + singer);
            // An empty adapter means nothing is on screen yet, so the full loading state is used;
            // otherwise the current pages stay while loading.
            if (lyricAdapter.getCount() == 0) {
                showSearching();
            } else {
                showLoading();
            }
            // The keyword is singer, then song, untrimmed, e.g. singer A and song B give "A - B";
            // an empty singer gives " - B".
            String keyword = String.format("%s - %s", singer, song);
            SearchLyricProtocol searchLyricProtocol = new SearchLyricProtocol(activity);
            // timeLength is multiplied by 1000 before sending, e.g. 240 becomes 240000.
            searchLyricProtocol.search("yes", keyword, timeLength * 1000l, songHash, new SearchLyricProtocol.SearchLyricCallback() {
                @Override
                public void onSuccess(SearchLyricEntity entity) {
                    LogUtil.debug(SearchLyricFragment.class.getSimpleName(), "SearchLyric SearchLyricProtocol success");
                    // The request may finish after onDestroyView has cleared the adapter; such
                    // results are dropped.
                    if (lyricAdapter == null) {
                        return;
                    }
                    List<SearchLyricSubEntity> lst = entity.getCandidates();
                    if (ListUtils.isEmpty(lst)) {
                        showEmptyState();
                    } else {
                        // Only the first ten candidates are kept, e.g. fourteen results show pages
                        // one to ten.
                        if (lst.size() > 10) {
                            lst = lst.subList(0, 10);
                        }
                        showResults(lst);
                        lyricAdapter.setItems(lst);
                        // Setting the adapter again after each successful search makes the pager
                        // rebuild its pages from the new items and start at the first one,
                        // matching the indicator set to position 0.
                        lyricViewPager.setAdapter(lyricAdapter);
                        updatePageIndicator(0);
                    }
                }

                @Override
                public void onFail(int errorCode, String msg, ErrorType errorType) {
                    LogUtil.debug("SearchLyric SearchLyricProtocol fail errorCode:" + errorCode + " msg:" + msg);
                    // Failures after onDestroyView are ignored for the same reason as late
                    // results.
                    if (lyricAdapter == null) {
                        return;
                    }
                    showErrorState(msg);
                }
            });
        }
    }

    private void playLyricMedia() {
        // Without an audio path nothing is played and the adapter's row index reset is not
        // requested.
        if (!TextUtils.isEmpty(mp3FilePath)) {
            if (firstLoad) {
                MusicPlayer.getInstance().setPlaySourceWithPosition(mp3FilePath, recordPosition);
                firstLoad = false;
            } else {
                MusicPlayer.getInstance().setPlaySource(mp3FilePath);
            }
            // Asks the adapter to reset its row index after each source change, since playback
            // begins again.
            lyricAdapter.setNeedResetRowIndex(true);
        }
    }

    private void bindPlayerCallbacks() {
        MusicPlayer.getInstance().setPreparedListener(new OnPlayerPreparedListener.Stub() {
            @Override
            public void onPrepared() throws RemoteException {
                LogUtil
                        .debug(SearchLyricFragment.class.getSimpleName(), "onPrepared...");
                // Playback starts as soon as the player reports it is prepared, for the first load
                // and for each reload.
                MusicPlayer.getInstance().startPlay();
            }
        });

        MusicPlayer.getInstance().setCompletionListener(new OnPlayerCompletionListener.Stub() {
            @Override
            public void onCompletion() throws RemoteException {
                LogUtil.debug(SearchLyricFragment.class.getSimpleName(),
                        "onCompletion...");
                // Completion reloads the same file, so the audio repeats while the fragment is
                // open.
                playLyricMedia();
            }
        });

        MusicPlayer.getInstance().setErrorListener(new OnPlayerErrorListener.Stub() {
            @Override
            public void onError(final int what, int extra) throws RemoteException {

                // The error listener is an IPC stub and can be called off the main thread, so the
                // toasts are posted to the UI thread.
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        // Codes 1, 2, 3 and 5 each show their own toast; any other code shows
                        // nothing.
                        if (what == 1)
                            ToastUtils.show(activity, "\u627e\u4e0d\u5230\u8fd9\u9996\u4f5c\u54c1");
                        else if (what == 2)
                            ToastUtils.show(activity, "\u683c\u5f0f\u4e0d\u652f\u6301");
                        else if (what == 3)
                            ToastUtils.show(activity, "\u8fde\u63a5\u5931\u8d25");
                        else if (what == 5)
                            ToastUtils.show(activity, "\u64ad\u653e\u5931\u8d25");
                    }
                });

            }
        });

        MusicPlayer.getInstance().setPlayControlProtocolListener(new AskStopCallback.Stub() {
            @Override
            public void onAskStop() throws RemoteException {
                LogUtil.debug(SearchLyricFragment.class.getSimpleName(),
                        "askStop");
            }
        });
    }

    @Override
    protected void onMessage(Message msg) {
        super.onMessage(msg);
        // Message 1 is sent by onLyricChosen 100 ms after the lyric is stored; it shows a toast
        // and closes the fragment.
        switch (msg.what) {
            case 1:
                ToastUtils.show(activity, "\u6b4c\u8bcd\u8bbe\u7f6e\u6210\u529f");
                finish();
                break;
        }
    }

    private void onLyricChosen(final SearchLyricSubEntity searchLyricSubEntity) {
        // A candidate is only adopted when it and its id are present and the song hash is known;
        // otherwise the tap is ignored silently.
        if (searchLyricSubEntity == null
                || (TextUtils.isEmpty(searchLyricSubEntity.getId()) || TextUtils
                .isEmpty(songHash))) {
            return;
        }
        // Statistics value joins songId, lyric id, songHash, bestHash, singerName and songName
        // with '#'; a null bestHash is appended by StringBuffer as the text null.
        String values = new StringBuffer().append(songId).append("#")
                .append(searchLyricSubEntity.getId()).append("#").append(songHash)
                .append("#").append(bestHash).append("#").append(singerName)
                .append("#").append(songName).toString();
        KtvStatistics.onEvent(activity, "ktv_record_choosed_krc", values);

        String krcFilePath = SongHelper
                .buildLyricPath(searchLyricSubEntity.getId());
        boolean exists = FileUtils.exists(krcFilePath);
        long filelength = exists ? FileUtils.getFileLength(krcFilePath) : 0;
        // The candidate's lyric file must already exist locally and be non-empty; otherwise a
        // toast is shown and nothing is stored.
        if (!exists || filelength <= 0) {
            ToastUtils.show(activity, "\u6b4c\u8bcd\u6587\u4ef6\u4ecd\u672a\u52a0\u8f7d\u5b8c\u6210\uff0c\u4e0d\u53ef\u4f7f\u7528");
            return;
        } else {
            String songHash = this.songHash;
            String lyricId = searchLyricSubEntity.getId();
            LyricInfo lyricInfo = new LyricInfo();
            lyricInfo.setSongHash(songHash);
            lyricInfo.setLyricId(lyricId);
            lyricInfo.setDuration(searchLyricSubEntity.getDuration());
            lyricInfo.setAdjust(searchLyricSubEntity.getAdjust());
            // The stored lyric is marked as not the default one and as in use with defaultMode.
            lyricInfo.setIsDefault(0);
            lyricInfo.setInUse(defaultMode);
            // The lyric choice is stored through the background service before the event is
            // posted, so subscribers of LyricIdEvent see the new id.
            BackgroundServiceUtil.syncLyricInfo(lyricInfo);
            EventBus.getDefault().post(new LyricIdEvent( searchLyricSubEntity.getId()));
            // Closing is delayed by 100 ms and handled in onMessage rather than done directly
            // here.
            handler.sendEmptyMessageDelayed(1, 100);
        }

    }
}
