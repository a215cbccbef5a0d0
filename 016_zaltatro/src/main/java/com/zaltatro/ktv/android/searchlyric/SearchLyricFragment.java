/*
 * Lets the user search for lyrics that match a song and pick one, while the song's audio plays in
 * a loop. Arguments from the bundle fill the song fields and prefill the two search boxes. The
 * first fragment start applies the layout margins, starts playback and runs the first search. A
 * successful search binds up to ten candidates to a ViewPager with a page indicator. When the
 * adapter reports a chosen lyric, applyLyric records it, broadcasts the change and closes the
 * fragment through a delayed handler message.
 */
package com.zaltatro.ktv.android.searchlyric;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.base.BlurUtils;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.widget.DrawableCenterTextView;
import com.zaltatro.ktv.android.common.widget.KtvClearEditText;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.kugou.SearchLyricProtocol;
import com.zaltatro.ktv.android.protocol.kugou.entity.SearchLyricEntity;
import com.zaltatro.ktv.android.protocol.kugou.entity.SearchLyricSubEntity;
import com.zaltatro.ktv.android.searchlyric.adapter.SearchLyricAdapter;
import com.zaltatro.ktv.android.song.LyricFilePath;
import com.zaltatro.ktv.android.song.SongHelper;
import com.zaltatro.ktv.framework.common.entity.LyricInfo;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.ktv.framework.common.util.DisplayUtil;
import com.zaltatro.ktv.framework.service.BackgroundServiceUtil;
import com.zaltatro.ktv.framework.service.CompletionListener;
import com.zaltatro.ktv.framework.service.ErrorListener;
import com.zaltatro.ktv.framework.service.PlayControlListener;
import com.zaltatro.ktv.framework.service.PlayerManager;
import com.zaltatro.ktv.framework.service.PreparedListener;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.List;

/**
 * @Description: 搜索歌词界面
 */

public class SearchLyricFragment extends KtvBaseTitleFragment implements View.OnClickListener{

    /**
     * The loadingView overlays the loading, empty and error states, and it is hidden once results
     * arrive.
     */
    private KtvEmptyView loadingView;
    private KtvClearEditText songEdit, singerEdit;
    private DrawableCenterTextView searchButton;
    private View topTextContainer;
    private TextView lyricPositionView, lyricCountView;
    private View pagerLayout;
    private ViewPager viewPager;

    /** 歌曲ID */
    private int songId;
    /** 歌曲名称 */
    private String songName;
    /** 歌手名称 */
    private String singerName;
    /** 歌曲hash */
    private String songHash;
    /** 歌曲时长(秒) */
    private long timeLength;
    /** mp3文件路径 */
    private String mp3FilePath;
    /**
     * Only used as one field of the statistics key built in applyLyric.
     */
    private String bestHash;
    /** 搜索结果歌词列表 */
    private SearchLyricAdapter lyricAdapter;

    private final int defaultType = 1;

    /** 歌词Id */
    private String lyricFilePath = "";

    /**
     * Guards against applying the margins twice: the count and position margins are added to their
     * current values, so a second run would widen them again.
     */
    private boolean marginsApplied = false;

    /**
     * The first playback resumes at recordPosition; each replay after completion starts from the
     * beginning.
     */
    private boolean firstPlay = true;
    private long recordPosition = 0;

    /**
     * Holds the number of candidates actually shown, after the cap of ten, and serves as the
     * denominator of the page indicator.
     */
    private int candidateCount = 0;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_search_lyric_fragment, container, false);
    }

    /**
     * The order matters: findViews reads songName, singerName and lyricFilePath, which
     * loadArguments sets, and bindListeners registers the player callbacks before playMusic runs
     * in onFragmentFirstStart.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTitleBar();
        getTitleBar().setTransparent();
        getTitleBar().enableBack();
        loadArguments();
        findViews(view);
        bindListeners();
        resetToLoading();
    }

    /**
     * The fragment is closed when a new bundle arrives after it is no longer alive.
     */
    @Override
    public void onNewBundle(Bundle arguments) {
        super.onNewBundle(arguments);
        if (!isAlive()) {
            finish();
        }
    }

    /**
     * The margin is the screen width integer-divided by 13 (1080 / 13 = 83). The pager is inset by
     * it on both sides, and the count and position labels shift by margin + 4 so they line up with
     * the pager edges.
     */
    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        if (!marginsApplied) {
            int margin = DisplayUtil.getScreenWidth(context) / 13;

            RelativeLayout.LayoutParams viewPagerLp = (RelativeLayout.LayoutParams)viewPager.getLayoutParams();
            if (viewPagerLp != null) {
                viewPagerLp.leftMargin = margin;
                viewPagerLp.rightMargin = margin;
                viewPager.setLayoutParams(viewPagerLp);
            }

            RelativeLayout.LayoutParams lyricCountLp = (RelativeLayout.LayoutParams)lyricCountView.getLayoutParams();
            if (lyricCountLp != null) {
                lyricCountLp.leftMargin = lyricCountLp.leftMargin + margin + 4;
                lyricCountView.setLayoutParams(lyricCountLp);
            }

            RelativeLayout.LayoutParams lyricPositionLp = (RelativeLayout.LayoutParams)lyricPositionView.getLayoutParams();
            if (lyricPositionLp != null) {
                lyricPositionLp.rightMargin = lyricPositionLp.rightMargin + margin + 4;
                lyricPositionView.setLayoutParams(lyricPositionLp);
            }

            marginsApplied = true;
        }

        // Playback and the first search start here rather than in onViewCreated, so both run only
        // once the fragment has actually started.
        playMusic();
        startSearch();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
    }

    /**
     * The soft keyboard is hidden before closing so it does not stay over the previous screen.
     */
    @Override
    public void finish() {
        NetworkUtils.hideSoftInput(context);
        super.finish();
    }

    public boolean hasMenu() {
        return false;
    }

    public boolean canSlide() {
        return false;
    }

    /**
     * Releases the adapter and stops the shared player, so the song does not keep playing after
     * this view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (lyricAdapter != null) lyricAdapter.release();
        lyricAdapter = null;
        PlayerManager.getInstance().stop();
    }

    @Override
    public void onScreenStateChanged(int flag) {
        super.onScreenStateChanged(flag);
        NetworkUtils.hideSoftInput(context);
    }

    /**
     * 获取外部参数
     */
    private void loadArguments() {
        // Without arguments the fragment finishes. Missing numeric keys read as 0, so an absent
        // recordPosition starts playback from the beginning.
        final Bundle args = getArguments();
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

        // Looks up the lyric already bound to this songHash so the adapter can mark it as the
        // current one.
        LyricFilePath lyricFile = SongHelper.getLyricFilePath(songHash);
        if (!TextUtils.isEmpty(lyricFile.lyricId)) {
            lyricFilePath = lyricFile.lyricId;
        }

        // Null names become empty strings, because findViews calls length() on them for the cursor
        // position.
        if (songName == null) {
            songName = "";
        }
        if (singerName == null) {
            singerName = "";
        }
    }

    private void findViews(View view) {
        loadingView = (KtvEmptyView)view.findViewById(R.id.ktv_search_lyric_loading);
        songEdit = (KtvClearEditText)view.findViewById(R.id.ktv_search_lyric_song_edit_text);
        singerEdit = (KtvClearEditText)view.findViewById(R.id.ktv_search_lyric_singer_edit_text);
        searchButton = (DrawableCenterTextView)view.findViewById(R.id.ktv_search_lyric_search);
        topTextContainer = view.findViewById(R.id.ktv_lyric_top_text_container);
        lyricPositionView = (TextView)view.findViewById(R.id.ktv_lyric_cur_pos);
        lyricCountView = (TextView)view.findViewById(R.id.ktv_lyric_count);
        pagerLayout = view.findViewById(R.id.ktv_lyric_pager_layout);
        viewPager = (ViewPager)view.findViewById(R.id.ktv_lyric_view_pager);

        // The adapter receives the fragment handler and the current lyric id, and its use callback
        // routes a chosen candidate into applyLyric.
        lyricAdapter = new SearchLyricAdapter(context, handler);
        lyricAdapter.setCurrentLyricId(lyricFilePath);
        lyricAdapter.setOnLyricUseListener(new SearchLyricAdapter.OnLyricUseListener() {
            @Override
            public void onLyricUse(SearchLyricSubEntity searchLyricSubEntity) {
                applyLyric(searchLyricSubEntity);
            }
        });

        // Pages are separated by 16dp, and up to three pages on each side of the current one are
        // kept alive.
        viewPager.setPageMargin(DisplayUtil.dip2px(context, 16.0F));
        viewPager.setOffscreenPageLimit(3);
        viewPager.setOnPageChangeListener(pageChangeListener);
        ViewCompat.setOverScrollMode(viewPager, ViewCompat.OVER_SCROLL_NEVER);

        songEdit.setHideDivider(true);
        singerEdit.setHideDivider(true);
        songEdit.setAlwaysShowDelIcon(true);
        singerEdit.setAlwaysShowDelIcon(true);
        songEdit.getEditText().setHint("歌名");
        singerEdit.getEditText().setHint("歌手");
        songEdit.getEditText().setText(songName);
        singerEdit.getEditText().setText(singerName);
        // Places the cursor at the end of the prefilled text.
        songEdit.getEditText().setSelection(songName.length());
        singerEdit.getEditText().setSelection(singerName.length());

        //设置背景
        View rootView = view.findViewById(R.id.ktv_search_lyric_root_view);
        setBlurredBackground(rootView);
    }

    private void bindListeners() {
        searchButton.setOnClickListener(this);
        // A retry from the error view runs only when the network is available; otherwise the tap
        // does nothing and the error stays.
        loadingView.setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isNetworkAvailable(context)) {
                    resetToLoading();
                    startSearch();
                }
            }
        });
        registerPlayerCallbacks();
    }

    /**
     * Only applies when the skin background is a BitmapDrawable. The bitmap is shrunk to one
     * eighth in each dimension (1080x1920 becomes 135x240) and blurred with radius 8. If the blur
     * throws or returns null, the unblurred scaled bitmap is used instead.
     */
    private void setBlurredBackground(View rootView) {
        Drawable drawable = SkinManager.getBackgroundDrawable();
        if (drawable != null && drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 8,
                    bitmap.getHeight() / 8, true);
            Bitmap blurBitmap = null;
            try {
                blurBitmap = BlurUtils.blur(context, scaledBitmap, 8);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (blurBitmap != null) {
                BitmapDrawable drawableBg = new BitmapDrawable(context.getResources(), blurBitmap);
                rootView.setBackgroundDrawable(drawableBg);
                // The scaled bitmap is recycled only in this branch, because here the blurred copy
                // is the background.
                scaledBitmap.recycle();
            } else {
                BitmapDrawable drawableBg = new BitmapDrawable(context.getResources(), scaledBitmap);
                rootView.setBackgroundDrawable(drawableBg);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ktv_search_lyric_search) {
            startSearch();
        }
    }

    /**
     * Hides the indicator and pages entirely, for when there is nothing to show under the spinner.
     */
    private void resetToLoading() {
        topTextContainer.setVisibility(View.GONE);
        pagerLayout.setVisibility(View.GONE);
        loadingView.showLoading();
    }

    /**
     * Shows the spinner but keeps the current pages visible; startSearch uses this for a repeat
     * search that already has results.
     */
    private void showLoading() {
        loadingView.showLoading();
    }

    private void showEmptyState() {
        topTextContainer.setVisibility(View.GONE);
        pagerLayout.setVisibility(View.GONE);
        loadingView.setEmptyDrawable(R.drawable.ktv_no_search_lyric_icon);
        loadingView.setEmptyMessage("没有搜索到符合的歌词");
        loadingView.getEmptyMessageView().setTextColor(Color.WHITE);
        loadingView.showEmpty();
    }

    /**
     * The error text depends on connectivity at the moment of failure; the server message is only
     * logged.
     */
    private void showErrorState(String msg) {
        LogUtil.d("SearchLyricFragment", msg);
        topTextContainer.setVisibility(View.GONE);
        pagerLayout.setVisibility(View.GONE);
        if (NetworkUtils.isNetworkAvailable(context)) {
            loadingView.setErrorMessage(getResources().getString(R.string.ktv_loading_data_fail));
        } else {
            loadingView.setErrorMessage(getResources().getString(R.string.ktv_no_network));
        }
        loadingView.showError();
    }

    /**
     * Updates the count label and the visibility only; the caller binds the list to the adapter
     * afterwards.
     */
    private void showLyricList(List<SearchLyricSubEntity> lst) {
        topTextContainer.setVisibility(View.VISIBLE);
        pagerLayout.setVisibility(View.VISIBLE);
        candidateCount = lst.size();
        lyricCountView.setText("共" + candidateCount + "个歌词");
        loadingView.hideAllView();
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Redraws the container on every scroll step, so the neighbouring pages visible in the
            // side margins repaint as they move.
            if (pagerLayout != null) pagerLayout.invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            updatePageIndicator(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * The position is zero-based. With position 2 and 7 candidates, the label reads "3/7", and the
     * "3" is coloured. The adapter is also told which page is now current.
     */
    private void updatePageIndicator(int position) {
        String pageIndex = String.valueOf(position + 1);
        Spanned span = Html.fromHtml("<font color=\"#ff9600\">" + pageIndex + "</font>" + "/" + candidateCount);
        lyricPositionView.setText(span);
        lyricAdapter.onPageChanged(position);
    }

    /** 开始搜索歌词 */
    private void startSearch() {
        // Reads the current text of the edit boxes, not the argument fields, so the user's edits
        // drive the search. These locals shadow the fields.
        final String songName = songEdit.getEditText().getText().toString();
        final String singerName = singerEdit.getEditText().getText().toString();
        // When both boxes are blank or only whitespace, a toast is shown and no loading state or
        // request starts.
        if (TextUtils.isEmpty(songName.trim()) && TextUtils.isEmpty(singerName.trim())) {
            ToastUtils.show(context, "歌曲名与歌手名不能都为空");
            return;
        }

        NetworkUtils.hideSoftInput(context);

        KtvStatistics.onEvent(context,
                "ktv_click_record_krc_search", songName + "#" + singerName);

        // With no pages loaded, the full loading layout is used; otherwise the spinner overlays
        // the existing results.
        if (this.lyricAdapter.getCount() == 0) {
            resetToLoading();
        } else {
            showLoading();
        }

        // The keyword is singer, then song, joined by " - ". For "A" and "B" it is "A - B"; an
        // empty singer gives " - B".
        String keyword = String.format("%s - %s", singerName, songName);
        SearchLyricProtocol protocol = new SearchLyricProtocol(context);
        // The duration is stored in seconds and sent in milliseconds: 245 becomes 245000.
        protocol.search("yes", keyword, ((long)timeLength) * 1000, songHash, new SearchLyricProtocol.SearchLyricCallback() {
            @Override
            public void onSuccess(SearchLyricEntity entity) {
                LogUtil.d("SearchLyricFragment","SearchLyric SearchLyricProtocol success");
                List<SearchLyricSubEntity> lst = entity.getCandidates();
                if(ListUtils.isEmpty(lst)){
                    showEmptyState();
                }else{
                    // Caps the list at ten candidates. subList returns a view backed by the
                    // original list.
                    if(lst.size() > 10){
                        lst = lst.subList(0, 10);
                    }
                    // showLyricList must run before updatePageIndicator, because it sets the
                    // candidateCount that the indicator uses.
                    showLyricList(lst);
                    lyricAdapter.setData(lst);
                    viewPager.setAdapter(lyricAdapter);
                    updatePageIndicator(0);
                }
            }

            @Override
            public void onFail(int errorCode, String msg, ErrorType type) {
                LogUtil.d("SearchLyric SearchLyricProtocol fail errorCode:"+errorCode+" msg:"+msg);
                showErrorState(msg);
            }
        });
    }

    /**
     * Does nothing without an mp3 path. Each call also asks the adapter to reset its row index, so
     * the lyric display restarts along with the audio.
     */
    private void playMusic() {
        if (!TextUtils.isEmpty(mp3FilePath)) {
            if (firstPlay) {
                PlayerManager.getInstance().play(mp3FilePath, recordPosition);
                firstPlay = false;
            } else {
                PlayerManager.getInstance().play(mp3FilePath);
            }
            lyricAdapter.setResetRowIndex(true);
        }
    }

    /**
     * Handle all player callbacks
     */
    private void registerPlayerCallbacks() {
        // prepared listener
        PlayerManager.getInstance().setOnPreparedListener(new PreparedListener.PreparedCallback() {

            // Playback starts as soon as the player reports it is prepared.
            @Override
            public void onPrepared() throws RemoteException {
                LogUtil.d("SearchLyricFragment", "onPrepared...");
                PlayerManager.getInstance().start();
            }
        });

        // completion listener
        PlayerManager.getInstance().setOnCompletionListener(new CompletionListener.PlaybackCompletionCallback() {
            // On completion the song is played again from the start, so it loops for as long as
            // the fragment is open.
            @Override
            public void onCompletion() throws RemoteException {
                LogUtil.d("SearchLyricFragment", "onCompletion...");
                playMusic();
            }
        });

        // The error callback is posted to the UI thread before the toast is shown. Only codes 1,
        // 2, 3 and 5 show a message; other codes are ignored silently.
        PlayerManager.getInstance().setOnErrorListener(new ErrorListener.PlaybackErrorCallback() {

            @Override
            public void onError(final int what, int extra) throws RemoteException {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (what == 1) {
                            ToastUtils.show(context, "找不到这首作品");
                        } else if (what == 2) {
                            ToastUtils.show(context, "格式不支持");
                        } else if (what == 3) {
                            ToastUtils.show(context, "连接失败");
                        } else if (what == 5) {
                            ToastUtils.show(context, "播放失败");
                        }
                    }
                });
            }
        });

        // An ask-stop request is only logged; playback continues.
        PlayerManager.getInstance().setOnAskStopListener(new PlayControlListener.AskStopCallback() {
            @Override
            public void onAskStop() throws RemoteException {
                LogUtil.d("SearchLyricFragment", "askStop");
            }
        });
    }

    /**
     * Message 1 is posted by applyLyric 100 ms after a lyric is applied: it shows a success toast
     * and closes the fragment.
     */
    @Override
    protected void onMessage(Message msg) {
        super.onMessage(msg);
        switch (msg.what) {
            case 1:
                ToastUtils.show(context, "歌词设置成功");
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Returns early when the candidate has no id or the song has no hash. The statistics key joins
     * songId, the lyric id, songHash, bestHash, singerName and songName with "#". Those names come
     * from the arguments, not from the edit boxes.
     */
    private void applyLyric(SearchLyricSubEntity entity) {
        if (entity != null && (TextUtils.isEmpty(entity.getId()) || TextUtils.isEmpty(songHash))) {
            return;
        }

        String keyMsg = new StringBuffer()
                .append(songId)
                .append("#")
                .append(entity.getId())
                .append("#")
                .append(songHash)
                .append("#")
                .append(bestHash)
                .append("#")
                .append(singerName)
                .append("#")
                .append(songName)
                .toString();
        KtvStatistics.onEvent(context, "ktv_record_choosed_krc", keyMsg);

        String krcFilePath = SongHelper.getKrcFilePath(entity.getId());
        // The lyric is applied only when its krc file exists and is not empty; otherwise a toast
        // is shown and the fragment stays open.
        if (FileUtils.exists(krcFilePath) && FileUtils.getFileSize(krcFilePath) > 0) {
            // The chosen lyric is saved as the one in use (inUse 1, isDefault 0), and its duration
            // and adjustment are taken from the candidate.
            LyricInfo lyricInfo = new LyricInfo();
            lyricInfo.setSongHash(songHash);
            lyricInfo.setLyricId(entity.getId());
            lyricInfo.setDuration(entity.getDuration());
            lyricInfo.setAdjust(entity.getAdjust());
            lyricInfo.setIsDefault(0);
            lyricInfo.setInUse(1);

            // sync lyric info
            BackgroundServiceUtil.syncLyricInfo(lyricInfo);
            // The broadcast carries the song hash and the lyric id, so receivers can switch that
            // song to the new lyric.
            Intent intent = new Intent("com.zaltatro.ktv.action.update.lyric");
            intent.putExtra(KtvIntent.EXTRA_SONG_HASH, songHash);
            intent.putExtra(KtvIntent.EXTRA_LYRIC_ID, entity.getId());
            context.sendBroadcast(intent);
            // finish current fragment.
            handler.sendEmptyMessageDelayed(1, 100L);
        } else {
            ToastUtils.show(context, "歌词文件仍未加载完成，不可使用");
        }
    }
}
