/*
 * Runs the judging screen, where the user is shown a stack of swipeable cards, each pairing two
 * players' works of one song, and votes for one of them. onViewCreated builds the views and a
 * background thread that blurs album art for the backdrop, and onFragmentFirstStart starts the
 * first page request. handleMainItems appends unseen pairs to judgesMainItems and, on the first
 * page only, creates the adapter and the play delegate and wires up the lyric and vote callbacks.
 * After that, the lyric callbacks, the fling listener and the click handler drive everything
 * through shared flags (loadingRequest, loadFinished, noData, voting, lyricFailed) and
 * nextKrcFilePath, which holds a prefetched lyric. Swiping or tapping "next group" removes the top
 * card, and a new page is requested once one card or none is left.
 */
package com.zaltatro.ktv.android.match.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zaltatro.common.base.BlurUtils;
import com.zaltatro.common.module.preference.PreferenceUtils;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.DateUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.android.volley.VolleyError;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.dto.sing.match.JudgeInfo;
import com.zaltatro.dto.sing.match.JudgesMainItem;
import com.zaltatro.dto.sing.match.JudgesMainItemList;
import com.zaltatro.dto.sing.match.JudgesRedPoint;
import com.zaltatro.dto.sing.match.JudgesRelations;
import com.zaltatro.dto.sing.match.JudgesRelationsList;
import com.zaltatro.dto.sing.match.JudgesVotedResponse;
import com.zaltatro.dto.sing.match.MatchTimeConfigure;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.framework.lyric.SingleRowLyricView;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.user.LoginChecker;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.flingswipe.SwipeFlingAdapterView;
import com.zaltatro.ktv.android.match.adapter.JudgesMainAdapter;
import com.zaltatro.ktv.android.match.helper.BufferLoadingView;
import com.zaltatro.ktv.android.match.helper.JudgesPlayDelegate;
import com.zaltatro.ktv.android.match.helper.JudgesPreference;
import com.zaltatro.ktv.android.match.helper.LyricStyleHelper;
import com.zaltatro.ktv.android.match.helper.MatchTimeConfigLoader;
import com.zaltatro.ktv.android.match.widget.AttractedButton;
import com.zaltatro.ktv.android.match.widget.JudgesBgImageView;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.match.JudgesMainItemProtocol;
import com.zaltatro.ktv.android.protocol.match.JudgesRedPointProtocol;
import com.zaltatro.ktv.android.protocol.match.JudgesRelationsProtocol;
import com.zaltatro.ktv.android.protocol.match.JudgesVoteProtocol;
import com.zaltatro.ktv.android.protocol.match.MatchTimeConfigProtocol;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickThrottle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Fragment that also acts as the click listener for the title bar's right text, the judge info
 * text, the next-group text and the tips close view, all dispatched in onClick.
 */
public class JudgesMainFragment extends KtvBaseTitleFragment implements View.OnClickListener {
    private View rootView;
    private int matchId;
    private ImageLoader imageLoader;
    private List<JudgesMainItem> judgesMainItems;
    private JudgesMainAdapter judgesAdapter;
    private SwipeFlingAdapterView swipeFlingView;
    /**
     * Static so the static BlurHandler can reach the backdrop from its worker thread without
     * holding the fragment. onDestroyView sets it to null, so blur results that arrive later are
     * dropped.
     */
    private static JudgesBgImageView blurBackground;
    private KtvEmptyView emptyView;
    private TextView matchTipText, myJudgesInfoText, listenTipsText;
    private View loginLayout, listenTipsLayout, noDataView, playControlLayout, rightTextRedPoint,
            light1View, pkBgView, cardBgUpView, listenTipsCloseView;
    /**
     * Worker thread whose looper runs BlurHandler. The adapter is also given this thread.
     * sendBlurBitmap checks that it is alive before posting.
     */
    private HandlerThread imageHandlerThread;
    private BlurHandler blurHandler;
    private Button loginButton;
    private TextView nextGroupText;
    private String albumUrl;
    private BufferLoadingView loadingHelper;
    private JudgeInfo judgeInfo;
    private SingleRowLyricView lyricView;
    /**
     * Created on the first successful page load in handleMainItems and null until then, so every
     * use outside that path either checks for null or runs only after it exists.
     */
    private JudgesPlayDelegate playController;
    /**
     * Optional source id taken from the arguments or the restored state and sent with every page
     * request. onSaveInstanceState only saves values above zero.
     */
    private int sourceId;
    /**
     * Lyric file that was returned for a card that was not on top when it arrived, which is
     * normally the second card prefetched by prepareNextItem. It is used by switchLyric on the
     * next swipe and cleared afterwards.
     */
    private String nextKrcFilePath;
    /**
     * Set when a lyric fails to load or parse. It makes the error view's retry reload the lyric
     * instead of the page, and it is cleared on the next swipe.
     */
    private boolean lyricFailed = false;
    /**
     * True once a page returns fewer than two pairs, or no list at all. needLoadMore and voteNext
     * then stop asking the server for more.
     */
    private boolean loadFinished = false;
    /**
     * Blocks a second vote request while one is in flight. It is cleared on success, on failure
     * and on every swipe.
     */
    private boolean voting = false;
    /**
     * Set when the empty state is shown. It stops further page loads in needLoadMore and makes
     * onLyricReady ignore late results.
     */
    private boolean noData = false;
    /**
     * Marks that the current card removal came from the next-group tap, so the fling listener does
     * not log it a second time as a swipe.
     */
    private boolean nextClicked = false;
    /**
     * Read once when the view is created. Used as the day key for the "shown today" checks of the
     * listen and first-vote tips.
     */
    private String currentDate;//当前的日期
    /**
     * Guard against overlapping page requests. It is set before fetchJudgesMainItems and cleared
     * in both callbacks.
     */
    private boolean loadingRequest = false;

    public JudgesMainFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_judges_main_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initTitleBar();
        getTitleBar().setTitle(getString(R.string.ktv_do_judges));
        getTitleBar().setRightText(getString(R.string.ktv_course_of_judges));
        getTitleBar().setRightTextVisible(true);
        getTitleBar().setBackVisible(false);
        getTitleBar().setTitleBarFixed(false);
        // The colour string has alpha 0x0a, so the title bar gets an almost transparent white tint
        // over the blurred backdrop.
        getTitleBar().getTitleView().setBackgroundColor(Color.parseColor("#0affffff"));

        // The date is taken before any tip logic runs, because the lyric and vote callbacks
        // compare it with the stored tip days.
        currentDate = DateUtil.getCurrentDate();
        initHandlerThread();

        rootView = view;
        // On recreation the framework passes savedInstanceState. The saved bundle replaces the
        // arguments unless the arguments are marked as coming from a fresh navigation
        // (KEY_FROM_ARGUMENTS), so a restored fragment keeps the source id written by
        // onSaveInstanceState.
        Bundle bundle = getArguments();
        if (savedInstanceState != null && !bundle.containsKey(KtvIntent.KEY_FROM_ARGUMENTS)) {
            bundle = savedInstanceState;
        }
        if (bundle.containsKey(KtvIntent.KEY_SOURCE_ID)) {
            sourceId = bundle.getInt(KtvIntent.KEY_SOURCE_ID);
        }

        imageLoader = new ImageLoader(getActivity(), "ktv_image");
        // The logged-in user id serves as matchId in every request. A value of zero or less is
        // treated as not logged in by refreshMatchInfo, loadRedPoint and loadPlayerRelations.
        matchId = UserSession.getUserId();
        refreshMatchInfo();
        loadingHelper = new BufferLoadingView(view);
        initViews(view);
        // Starts in the loading state. The cards only become visible once the first lyric is ready
        // and showContent(true) runs in onLyricReady.
        showContent(false);
        initListeners();
        // An empty URL selects the bundled default image, so a blurred backdrop is shown before
        // any album art is known.
        loadAlbumImage("");
    }

    private void initHandlerThread() {
        // A dedicated thread keeps bitmap scaling and blurring off the UI thread. It must be
        // started before its looper is handed to BlurHandler.
        imageHandlerThread = new HandlerThread("ktv_judges_image_handle_thread");
        imageHandlerThread.start();
        blurHandler = new BlurHandler(imageHandlerThread.getLooper(), activity);
    }

    /**
     * Only a positive id triggers the automatic login. Without a logged-in user nothing is
     * refreshed here.
     */
    private void refreshMatchInfo() {
        if (matchId > 0) {
            checkLoginState();
        }
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        loadJudgesMain();
    }

    private void initViews(View view) {
        swipeFlingView = (SwipeFlingAdapterView) view.findViewById(R.id.ktv_swipe_fling);
        blurBackground = (JudgesBgImageView) view.findViewById(R.id.ktv_song_image);
        emptyView = (KtvEmptyView) view.findViewById(R.id.ktv_empty_view);
        matchTipText = (TextView) view.findViewById(R.id.ktv_match_to_judages_tip);
        myJudgesInfoText = (TextView) view.findViewById(R.id.ktv_my_judages_info);

        loginLayout = view.findViewById(R.id.ktv_match_login_layout);
        loginButton = (Button) view.findViewById(R.id.ktv_btn_login);
        nextGroupText = (TextView) view.findViewById(R.id.ktv_judges_next_group);
        rightTextRedPoint = view.findViewById(R.id.ktv_common_title_right_text_redpoint);
        listenTipsLayout = view.findViewById(R.id.ktv_judges_listen_tips);
        listenTipsCloseView = view.findViewById(R.id.ktv_judges_listen_tips_close);
        lyricView = (SingleRowLyricView) rootView.findViewById(R.id.lyric_view);
        int color = getResources().getColor(R.color.ktv_judges_lyric_play_red_color);
        LyricStyleHelper.applyLyricStyle(activity, lyricView, color);
        lyricView.setVisibility(View.INVISIBLE);
        noDataView = view.findViewById(R.id.ktv_match_no_data_view);
        listenTipsText = (TextView) view.findViewById(R.id.ktv_judges_listen_tips_text);
        playControlLayout = view.findViewById(R.id.ktv_playcontrol_layout);
        emptyView.setCustomTextColor(getResources().getColor(R.color.ktv_black));
        light1View = view.findViewById(R.id.ktv_judges_light1);
        pkBgView = view.findViewById(R.id.ktv_judges_pk_bg);
        cardBgUpView = view.findViewById(R.id.ktv_judges_card_bg_up);
    }

    /**
     * Both branches restore the lights, the PK background and the normal card top, which
     * hideAllOnEmpty replaced. true hides the empty view and loading and shows the cards. false
     * shows loading, hides the cards, the next-group text and the login layout, and shows the
     * placeholder views.
     */
    private void showContent(boolean isShow) {
        light1View.setVisibility(View.VISIBLE);
        pkBgView.setVisibility(View.VISIBLE);
        cardBgUpView.setBackgroundResource(R.drawable.ktv_judges_main_item_top_bg);
        if (isShow) {
            emptyView.hideAllView();
            swipeFlingView.setVisibility(View.VISIBLE);
            nextGroupText.setVisibility(View.VISIBLE);
            loadingHelper.hideLoading();

        } else {
            loadingHelper.showLoading(R.string.ktv_judges_loading);
            swipeFlingView.setVisibility(View.INVISIBLE);
            nextGroupText.setVisibility(View.GONE);
            loginLayout.setVisibility(View.GONE);
            showLoadingViews();
        }
    }

    private void loadJudgesMain() {
        // A second call while a request is pending does nothing, so repeated triggers from
        // reloadIfNeeded and the swipe handler cannot stack up requests.
        if (!loadingRequest) {
            swipeFlingView.setIsOnLayout(true);
            loadingRequest = true;
            JudgesMainItemProtocol mGetToJudgesProtocol = new JudgesMainItemProtocol(activity);
            mGetToJudgesProtocol.fetchJudgesMainItems(
                    matchId,
                    sourceId, new JudgesMainItemProtocol.JudgesMainItemCallback() {
                        @Override
                        public void onSuccess(JudgesMainItemList mJudgesMainItemList) {
                            loadingRequest = false;
                            if (mJudgesMainItemList != null && mJudgesMainItemList.getOpusPKList() != null) {
                                handleMainItems(mJudgesMainItemList);
                                // Fewer than two pairs in the response means the end of the data.
                                // For example, a page of 1 pair sets loadFinished to true, while a
                                // page of 5 leaves it false so needLoadMore can ask again.
                                loadFinished = !(mJudgesMainItemList.getOpusPKList().size() >= 2);

                                // The size is taken from the accumulated list, not from the
                                // response. An empty result after deduplication therefore shows
                                // the empty state.
                                int size = judgesMainItems.size();
                                if (size > 0) {
                                    JudgesMainItem mJudgesMainItem = judgesMainItems.get(0);
                                    loadAlbumImage(mJudgesMainItem.getAlbumURL());
                                } else {
                                    showEmptyWorks();
                                }
                            } else {
                                // A missing list is treated as no data, not as a failure: the
                                // empty view shows the empty-works message and paging stops.
                                showEmptyOrError(null, false, false, false);
                                loadFinished = true;
                            }
                        }

                        @Override
                        public void onFail(int errorCode, String msg,
                                           ErrorType mProtocolErrorType) {
                            loadingRequest = false;
                            // Network or server failure: the error view shows the server message,
                            // or the no-network text if the device is offline. loadFinished is
                            // left unchanged so the error view can retry.
                            showEmptyOrError(msg, false, true, false);
                        }
                    });
        }
    }

    /**
     * Two cases are handled. While cards are still shown, or when a lyric fails while the empty
     * view is already of type 2, the message goes to a toast, except that a lyric failure with
     * isShowEmptyView true takes over the screen. Otherwise the full empty or error view replaces
     * the cards. For example, if a page load fails with "timeout" while the network is up and
     * there are no cards, the error view shows "timeout".
     */
    public void showEmptyOrError(String msg, boolean isLyric, boolean isFail, boolean isShowEmptyView) {
        emptyView.hideAllView();
        // 分页时才出现的，有数据的时候加载失败的情况，都用toast提示
        // getEmptyType() == 2 是歌词加载失败但仍有歌曲可以投票的情况
        if ((judgesAdapter != null && !judgesAdapter.isEmpty()) || (isLyric && (emptyView != null && emptyView.getEmptyType() == 2))) {
            // The no-network text overrides whatever message the caller passed, so an offline
            // toast never shows a server message.
            if (!NetworkUtils.isNetworkAvailable(activity)) {
                msg = getString(R.string.comm_no_network);
            } else if (isLyric) {
                msg = getString(R.string.ktv_judges_lyric_fail);
                // 只有歌词出现失败，且这里isShowEmptyView为true的时候才显示出空态，如果isShowEmptyView为false，那么就只用toast显示提示语
                if (isShowEmptyView) {
                    if (isFail) {
                        emptyView.setErrorMessage(msg);
                        emptyView.showError();
                    } else {
                        emptyView.setEmptyMessage(msg);
                        emptyView.showEmpty();
                    }
                    hideAllOnEmpty();
                    return;
                }
            }
            ToastUtils.showToast(activity, msg);
        } else {
            if (!NetworkUtils.isNetworkAvailable(activity)) {
                msg = getString(R.string.ktv_service_error_no_net);
            } else if (!isFail) {
                if (!isLyric) {
                    msg = getString(R.string.ktv_judges_empty_works);
                } else {
                    msg = getString(R.string.ktv_judges_lyric_fail);
                }
            }
            if (isFail) {
                emptyView.setErrorMessage(msg);
                emptyView.showError();
            } else {
                emptyView.setEmptyMessage(msg);
                emptyView.showEmpty();
                // Only the empty case sets noData. After an error the page can still be reloaded
                // through the error view.
                noData = true;
            }
            hideAllOnEmpty();
        }
    }

    private void loadAlbumImage(String albumURL) {
        // The default drawable is decoded with BitmapUtil.decodeSampledBitmap at 100 by 100 to
        // keep memory low before it is blurred. Throwable is caught so that an OutOfMemoryError
        // during decoding only costs the backdrop.
        if (TextUtils.isEmpty(albumURL)) {
            try {
                Bitmap bitmap = BitmapUtil.decodeSampledBitmap(activity.getResources(), R.drawable.ktv_song_ablum_image_default, 100, 100);
                sendBlurBitmap(bitmap);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else if (albumUrl == null || !albumUrl.equals(albumURL)) {
            albumUrl = albumURL;
            imageLoader.get(albumURL, new ImageLoader.ImageListener() {
                public void onErrorResponse(VolleyError error) {
                    loadDefaultAlbum();
                }

                // Used both for network errors and for an empty bitmap in the response. It uses a
                // different bundled image from the one used for an empty URL.
                private void loadDefaultAlbum() {
                    try {
                        Bitmap bitmap = BitmapUtil.decodeSampledBitmap(activity.getResources(), R.drawable.ktv_song_no_ablum_url_image, 100,
                                100);
                        sendBlurBitmap(bitmap);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    try {
                        // Volley-style loaders can first call onResponse with a null bitmap before
                        // the real one arrives. That case falls back to the default image, and a
                        // later call with the real bitmap then replaces it.
                        if (response.getBitmap() != null && blurHandler != null) {
                            Bitmap oriBitmap = response.getBitmap();
                            sendBlurBitmap(oriBitmap);
                        } else {
                            loadDefaultAlbum();
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private void sendBlurBitmap(Bitmap oriBitmap) {
        // After onDestroyView quits the thread, isAlive is false and the bitmap is simply dropped
        // instead of being posted to a dead looper.
        if (imageHandlerThread != null && imageHandlerThread.isAlive()) {
            Message msg = new Message();
            // what = 1 is the only case BlurHandler handles. Any other code is ignored.
            msg.what = 1;
            msg.obj = oriBitmap;
            blurHandler.sendMessage(msg);
        }
    }

    private void handleMainItems(JudgesMainItemList mJudgesMainItemList) {
        // The list is created lazily on the first page and then kept and appended to for the
        // fragment's lifetime. The adapter and the play delegate are given this list.
        if (judgesMainItems == null) {
            judgesMainItems = new ArrayList<JudgesMainItem>();
        }

        if (mJudgesMainItemList != null) {
            List<JudgesMainItem> pkList = mJudgesMainItemList.getOpusPKList();
            if (pkList != null) {
                // Removes pairs whose pkId is already queued. For example, if pkIds 7 and 8 are
                // queued and the page returns 8 and 9, only 9 is appended, giving 7, 8, 9.
                Set<Integer> readyVotedSet = new HashSet<>();
                List<JudgesMainItem> deleteVotedList = new ArrayList<>();
                for (JudgesMainItem mainItem : judgesMainItems) {
                    readyVotedSet.add(mainItem.getPkId());
                }
                for (JudgesMainItem mainItem : pkList) {
                    if (readyVotedSet.contains(mainItem.getPkId())) {
                        deleteVotedList.add(mainItem);
                    }
                }
                // Removal happens in a separate loop after the scan, because removing from pkList
                // while iterating over it would throw ConcurrentModificationException.
                for (JudgesMainItem mainItem : deleteVotedList) {
                    pkList.remove(mainItem);
                }
                deleteVotedList.clear();
                readyVotedSet.clear();
                if (pkList.size() > 0) {
                    judgesMainItems.addAll(pkList);
                }
            }
        }

        if (judgesMainItems.size() != 0) {
            JudgesMainItem mJudgesMainItem = judgesMainItems.get(0);
            // First page only: the adapter, the play delegate and all callbacks are created once.
            // Later pages only refresh the adapter in the else branch.
            if (judgesAdapter == null) {
                //第一次加载
                judgesAdapter = new JudgesMainAdapter(activity, imageLoader, judgesMainItems);
                judgesAdapter.setImageHandleThread(imageHandlerThread);
                judgesAdapter.setLoadingDelegate(loadingHelper);
                judgesAdapter.setUserId(matchId);
                // The delegate gets the fragment, the card view, the adapter and the root view,
                // and is also handed loadingHelper two lines later. The adapter then forwards
                // playback requests to it through setNetPlayerDelegate.
                playController = new JudgesPlayDelegate(this, swipeFlingView, judgesAdapter, rootView);
                addDelegate(playController);
                swipeFlingView.setAdapter(judgesAdapter);
                judgesAdapter.setNetPlayerDelegate(playController);
                playController.setLoadingDelegate(loadingHelper);
                updateSongName(mJudgesMainItem);//歌词回调前先显示歌名
                playController.setVotedSongList(judgesMainItems);
                // The delegate loads the lyric of whichever item was set last. The same call later
                // points it at the next card for prefetching.
                playController.setJudgesMainItem(mJudgesMainItem);
                playController.setLyricCallBack(new JudgesPlayDelegate.LyricLoadCallback() {
                    @Override
                    public void onLyricReady(JudgesMainItem mJudgesMainItem, String krcFilePath) {
                        //页面关闭了就不用响应了
                        if (noData || !isAlive()) {
                            return;
                        }
                        // 每次请求返回的时候都要判断一下请求回来的歌词对应的歌曲是否还是当前的歌曲
                        // 若不是就需要用nextKrcFilePath保存下来，下次切换的时候使用
                        if (mJudgesMainItem == null || judgesAdapter == null ||
                                judgesAdapter.getCount() <= 0 || judgesAdapter.getItemT(0) != mJudgesMainItem) {
                            nextKrcFilePath = krcFilePath;
                            LogUtil.debug("JudgesMainFragment", "onSongLyricSuccess nextKrcFilePath:" + nextKrcFilePath);
                        } else {
                            nextKrcFilePath = null;
                            LyricData mLyricData = playController.parseLyric(krcFilePath);
                            // An unparseable lyric blocks playback of the top card, so playback is
                            // reset and a full error view is forced through the lyric branch of
                            // showEmptyOrError with isShowEmptyView true.
                            if (mLyricData == null) {
                                lyricFailed = true;
                                resetLyricState();
                                showContent(false);
                                showEmptyOrError("", true, true, true);
                                return;
                            }
                            LogUtil.debug("JudgesMainFragment", "onSongLyricSuccess krcFilePath:" + krcFilePath);
                            //页面关闭了就不用响应了
                            if (!isAlive()) {
                                return;
                            }
                            playController.setLyricData(mLyricData, true);
                            // The listen tip is shown unless it was dismissed for good or was
                            // already shown today. After 7 seconds it hides itself and records
                            // today, so it comes back the next day.
                            if (!JudgesPreference.getInstance().isListenTipsShown() &&
                                    !JudgesPreference.getInstance().isListenTipsToday(currentDate)) {
                                listenTipsLayout.setVisibility(View.VISIBLE);
                                listenTipsLayout.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isAlive() && !JudgesPreference.getInstance().isListenTipsShown()) {
                                            hideListenTips(false);
                                        }
                                    }
                                }, 7000);
                            }
                            // Once the top card's lyric is applied, the second card's lyric is
                            // prefetched after a short delay.
                            scheduleNextSong();
                        }
                        // This also runs when a stale lyric was only stored, so a page reload and
                        // showing the content are not skipped in that case.
                        reloadIfNeeded();
                        showContent(true);
                    }

                    @Override
                    public void onLyricFailed(int errorCode) {
                        // The flag makes the error view's retry reload the lyric rather than the
                        // page.
                        lyricFailed = true;
                        boolean isShowEmptyView = false;
                        // A full empty view is used only when the empty view already shows the
                        // lyric-failure type (2) or no cards are visible. Otherwise a toast is
                        // enough, because the user can still swipe on.
                        if (emptyView != null && emptyView.getEmptyType() == 2) {
                            // 只会出现加载失败的情况
                            isShowEmptyView = true;
                        } else if (swipeFlingView != null && swipeFlingView.getVisibility() != View.VISIBLE) {
                            // 界面是没有显示卡片的
                            isShowEmptyView = true;
                        }
                        showEmptyOrError("", true, true, isShowEmptyView);
                    }
                });

                playController.setVotedEnableCallBack(new JudgesPlayDelegate.VotedEnableCallBack() {
                    @Override
                    public void onVotedEnable() {
                        // When voting becomes allowed on a card, the fragment checks again whether
                        // the queue needs another page.
                        reloadIfNeeded();
                    }
                });

                //获取到播放歌曲的歌词后就能开始播放了
                playController.loadLyric();
                // Registered once together with the adapter, so a single vote listener serves
                // every card.
                initVoteClick();
            } else {
                if (mJudgesMainItem != null && mJudgesMainItem.isSelect()) {
                    // When the top card has already been voted on, the fling view's layout flag is
                    // cleared before the adapter is refreshed with the new page.
                    swipeFlingView.setIsOnLayout(false);
                }
                judgesAdapter.notifyDataSetChanged();
                //当swipeFlingView是隐藏的话，需要重新加载歌词
                if (swipeFlingView.getVisibility() != View.VISIBLE) {
                    playController.setJudgesMainItem(mJudgesMainItem);
                    playController.loadLyric();
                }
            }
        }
    }

    private void scheduleNextSong() {
        //获取到第一首歌的歌词后，就加载第二首歌的数据
        getView().postDelayed(new Runnable() {

            @Override
            public void run() {
                prepareNextItem();
            }
        }, 600);
    }

    private void updateSongName(
            JudgesMainItem mJudgesMainItem) {
        // Before the delegate exists this only reads the name. handleMainItems calls it right
        // after creating the delegate, so the first card's name is passed on.
        String textSongName = mJudgesMainItem.getSongName();

        if (playController != null) {
            playController.setSongName(textSongName);
        }
    }

    private void initVoteClick() {
        judgesAdapter.setVotedClickListener(new JudgesMainAdapter.VotedClickListener() {
            @Override
            public void onClick(final JudgesMainItem currentJudgesMainItem, final ViewHolder vh, final int id) {
                // Only the two star buttons submit votes: ktv_match_select_star votes for player 1
                // and ktv_match_select_star_other for player 2.
                if (id == R.id.ktv_match_select_star || id == R.id.ktv_match_select_star_other) {
                    //>=10秒后才能投票
                    if (!judgesAdapter.isVotedEnable()) {
                        //小于10秒时出现一个toast提示
                        int time = 10 - playController.getCountdown();
                        String msg = getString(R.string.ktv_judges_voted_enable_tips, time);
                        ToastUtils.showToast(activity, msg);
                        return;
                    }
                    // Cleared before the request so the fling view's layout flag is off while the
                    // vote animation runs.
                    swipeFlingView.setIsOnLayout(false);
                    JudgesVoteProtocol mJudgesSelectProtocol = new JudgesVoteProtocol(activity);

                    int pkId = currentJudgesMainItem.getPkId();
                    /**
                     * 获取点击，选中的歌曲名称
                     */
                    String opusName = currentJudgesMainItem.getSongName();
                    final PlayerBase mJudgesMainItemPlayer1 = currentJudgesMainItem.getPlayerBase1();
                    final PlayerBase mJudgesMainItemPlayer2 = currentJudgesMainItem.getPlayerBase2();
                    if (mJudgesMainItemPlayer1 == null || mJudgesMainItemPlayer2 == null) { //两者必须同时并存
                        return;
                    }
                    // These values are captured as finals so the asynchronous vote callback and
                    // the animation listener see the choice made at tap time.
                    final int selectPlayerId, noSelectPlayerId, songId = currentJudgesMainItem.getSongId();

                    final int index = currentJudgesMainItem.getIndex();
                    final String headImg, nickname;
                    final boolean male;
                    final int opusId;
                    final int relationStatus;
                    final PlayerBase selectedPlayer;
                    final boolean leftSelected;
                    if (id == R.id.ktv_match_select_star) {
                        selectPlayerId = mJudgesMainItemPlayer1.getPlayerId();
                        headImg = mJudgesMainItemPlayer1.getHeadImg();
                        nickname = mJudgesMainItemPlayer1.getNickname();
                        relationStatus = currentJudgesMainItem.getP1Relation();
                        opusId = currentJudgesMainItem.getOpusId1();
                        noSelectPlayerId = mJudgesMainItemPlayer2.getPlayerId();
                        selectedPlayer = mJudgesMainItemPlayer1;
                        leftSelected = true;
                        male = mJudgesMainItemPlayer1.getSex() == 1 ? true : false;
                    } else {
                        selectPlayerId = mJudgesMainItemPlayer2.getPlayerId();
                        headImg = mJudgesMainItemPlayer2.getHeadImg();
                        nickname = mJudgesMainItemPlayer2.getNickname();
                        relationStatus = currentJudgesMainItem.getP2Relation();
                        opusId = currentJudgesMainItem.getOpusId2();
                        noSelectPlayerId = mJudgesMainItemPlayer1.getPlayerId();
                        selectedPlayer = mJudgesMainItemPlayer2;
                        leftSelected = false;
                        male = mJudgesMainItemPlayer2.getSex() == 1 ? true : false;
                    }
                    //防止快速操作导致重复投票
                    if (voting) {
                        return;
                    }
                    voting = true;
                    // Playback pauses while the vote is in flight. It is resumed either after the
                    // select animation or in onVoteFail.
                    playController.pausePlay();
                    final int pid = selectPlayerId;
                    mJudgesSelectProtocol.submitJudgesVote(
                            matchId,
                            pkId, selectPlayerId, index, opusId, opusName,
                            noSelectPlayerId, songId, new JudgesVoteProtocol.JudgesVoteCallback() {
                                public void onSuccess(final JudgesVotedResponse object) {
                                    // A null response is handled like a failed request: playback
                                    // resumes, voting is cleared and a failure toast is shown.
                                    if (object == null) {
                                        onVoteFail();
                                        return;
                                    }
                                    //这里是投票成功后
                                    KtvStatistics.onEvent(activity, "ktv_judge_click_vote_confirmed");
                                    voting = false;
                                    // The vote result is stored on the item itself, and
                                    // updateLoginAttract and loadPlayerRelations later read
                                    // isSelect and selectedPid from it. resetSelections clears
                                    // these on every swipe.
                                    currentJudgesMainItem.setIsSelect(true);
                                    currentJudgesMainItem.setSelectedPid(pid);
                                    final int supportRate = object.getSupportRate();
                                    final int voterNum = object.getVoterNum();
                                    currentJudgesMainItem.setSupportRate(supportRate);
                                    currentJudgesMainItem.setVoterNum(voterNum);
                                    object.getCurrentTime();

                                    judgesAdapter.animateSelect(vh, headImg,
                                            nickname, selectedPlayer, relationStatus,
                                            pid, supportRate, male, voterNum,
                                            new JudgesMainAdapter.SelectAnimationListener() {
                                                @Override
                                                public void onSelectAnimationEnd() {
                                                    // The animation can finish after the view is gone,
                                                    // so a dead fragment or a released delegate ends the
                                                    // callback.
                                                    if (!isAlive() || playController == null) {
                                                        return;
                                                    }
                                                    // Playback resumes in silent mode 1 after a left
                                                    // (player 1) vote and mode 2 after a right vote. The
                                                    // mode is set before startPlay.
                                                    playController.setSilentMode(
                                                            leftSelected ? 1 : 2);//先设置左右声道
                                                    playController.startPlay();
                                                    nextGroupText.setBackgroundResource(
                                                            R.drawable.ktv_judges_voted2_widget_select);
                                                    if (!JudgesPreference.getInstance().isVotedFirstTipsShown() &&
                                                            !JudgesPreference.getInstance().isVotedFirstTipsToday(currentDate)) {
                                                        // The first-vote tip text needs the result time. A
                                                        // cached configuration is used when there is one.
                                                        // Otherwise requestMatchTimeConfig fills the text in
                                                        // when it returns, while the tip is already visible.
                                                        MatchTimeConfigure matchTimeConfigure = MatchTimeConfigLoader.loadMatchTimeConfigure();
                                                        if (matchTimeConfigure != null) {
                                                            listenTipsText.setText(activity.getString(R.string
                                                                    .ktv_judges_first_voted_tips_config, matchTimeConfigure.getResultTime()));
                                                        } else {
                                                            requestMatchTimeConfig();
                                                        }
                                                        listenTipsLayout.setVisibility(View.VISIBLE);
                                                        listenTipsLayout.postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                if (isAlive() && !JudgesPreference.getInstance().isVotedFirstTipsShown()) {
                                                                    // Despite its name, showListenTips hides the tip
                                                                    // layout. The false argument records only today, so
                                                                    // the tip can return the next day.
                                                                    showListenTips(false);
                                                                }
                                                            }
                                                        }, 7000);
                                                    }
                                                }
                                            });
                                }

                                public void onFail(int errorCode, String msg,
                                                   ErrorType mProtocolErrorType) {
                                    onVoteFail();
                                }
                            });
                }
            }
        });
    }

    private void requestMatchTimeConfig() {
        // Caches the rest start and end and the result time in preferences for later reads, and
        // updates the tip text when a result time comes back.
        MatchTimeConfigProtocol protocol = new MatchTimeConfigProtocol(activity);
        protocol.request(new MatchTimeConfigProtocol.Callback() {
            @Override
            public void onSuccess(MatchTimeConfigure object) {
                if (object != null) {
                    if (!TextUtils.isEmpty(object.getRestStart())) {
                        PreferenceUtils.putString("keyKtvMatchRestStartTime", object.getRestStart());
                    }
                    if (!TextUtils.isEmpty(object.getRestEnd())) {
                        PreferenceUtils.putString("keyKtvMatchRestEndTime", object.getRestEnd());
                    }
                    if (!TextUtils.isEmpty(object.getResultTime())) {
                        PreferenceUtils.putString("keyKtvMatchResultTime", object.getResultTime());
                        listenTipsText.setText(activity.getString(R.string
                                .ktv_judges_first_voted_tips_config, object.getResultTime()));
                    }
                }
            }

            @Override
            public void onFail(int errorCode, String msg, ErrorType type) {
                // On failure the last cached result time is used, or "22:00" if none was ever
                // stored, so the tip text always gets a time.
                String matchRestResultTime = PreferenceUtils.getString("keyKtvMatchResultTime", "22:00");
                listenTipsText.setText(activity.getString(R.string
                        .ktv_judges_first_voted_tips_config, matchRestResultTime));
            }
        });
    }

    private void onVoteFail() {
        // Restores the playback that was paused before the request and clears the vote guard, so
        // the user can vote again.
        if (playController != null) {
            playController.startPlay();
        }
        voting = false;
        ToastUtils.showToast(activity, R.string.ktv_select_judges_fail);
    }

    private void prepareNextItem() {
        // Requires at least two cards in the adapter and no pending prefetched path. The delegate
        // is pointed at the second item, so its lyric arrives in onLyricReady as a non-top item
        // and is stored as nextKrcFilePath.
        if (hasMultipleItems() && nextKrcFilePath == null) {
            JudgesMainItem mNextJudgesMainItem = judgesMainItems.get(1);
            playController.setJudgesMainItem(mNextJudgesMainItem);
            playController.loadLyric();
        }
    }

    @Override
    public boolean canSlide() {
        return false;
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    private void reloadIfNeeded() {
        // Runs only when needLoadMore holds and the device is online. Offline, the queue simply
        // runs down and the swipe handler shows the empty state.
        if (needLoadMore() && NetworkUtils.isNetworkAvailable(activity)) {
            showLoadingViews();
            if (loadingHelper != null) {
                loadingHelper.showLoading(R.string.ktv_judges_loading);
            }
            // With no cards left the card view is hidden, so the last removed card is not left on
            // screen while the next page loads.
            if (judgesMainItems != null && judgesMainItems.size() == 0) {
                swipeFlingView.setVisibility(View.INVISIBLE);
            }
            loadJudgesMain();
        }
    }

    private boolean needLoadMore() {
        // At most one card left, more pages possibly available, and no empty state shown. For
        // example, 1 queued card with loadFinished false returns true, while 2 cards return false.
        return judgesMainItems != null && judgesMainItems.size() <= 1 && !loadFinished && !noData;
    }

    private void initListeners() {
        getTitleBar().setRightTextVisible(true);
        TextView tvRightView = getTitleBar().getRightTextView();
        tvRightView.setText(R.string.ktv_course_of_judges);
        tvRightView.setOnClickListener(this);
        listenTipsCloseView.setOnClickListener(this);
        // Retry after an error. Without a lyric failure it reloads the page, but only if
        // judgesMainItems was never created. After a lyric failure it reloads the current item's
        // lyric.
        emptyView.setErrorViewClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!lyricFailed) {
                    if (judgesMainItems == null) {
                        emptyView.hideAllView();
                        showContent(false);
                        loadJudgesMain();
                    }
                } else {
                    emptyView.hideAllView();
                    showContent(false);
                    playController.loadLyric();
                }
            }
        });

        initFlingListener();
        myJudgesInfoText.setOnClickListener(this);
        nextGroupText.setOnClickListener(this);
    }

    private void switchLyric() {
        // Applies the prefetched lyric for the card that has just moved to the top. On success the
        // next prefetch is scheduled. On failure the path is cleared and a full lyric error view
        // is shown.
        LyricData mLyricData = playController.parseLyric(nextKrcFilePath);
        if (mLyricData != null) {
            playController.setLyricData(mLyricData, true);
            nextKrcFilePath = null;
            scheduleNextSong();
        } else {
            LogUtil.debug("JudgesMainFragment", "切换的时候歌词解析失败");
            nextKrcFilePath = null;
            lyricFailed = true;
            showEmptyOrError("", true, true, true);
            // Playback is stopped and reset only when the delegate reports play status 5.
            if (playController.getPlayStatus() == 5) {
                resetLyricState();
            }
        }
    }

    private void initFlingListener() {
        // The fling listener is the single place where the top card leaves the queue, whether by a
        // user swipe or by voteNext's programmatic left swipe.
        swipeFlingView.setFlingListener(new SwipeFlingAdapterView.onFlingListener() {
            // Belongs to the listener. It lets onScroll show the loading placeholders only once
            // per card, and removeFirstObjectInAdapter resets it.
            private boolean scrollStarted = false;

            @Override
            public void removeFirstObjectInAdapter() {
                LogUtil.debug("JudgesMainFragment", "removeFirstObjectInAdapter isLoadFinish:" + loadFinished);
                if (!nextClicked) {
                    // Label "2" marks a removal by swipe. Taps on next-group log "1" or "3" in
                    // onClick and set nextClicked, which suppresses this event.
                    KtvStatistics.onEvent(activity, "ktv_judge_click_nextvote", "2");
                }
                // Vote marks are cleared on every remaining item, so the next card starts without
                // a selection.
                resetSelections();
                if (playController != null) {
                    playController.resetJudgesAdapter();
                }
                nextClicked = false;
                scrollStarted = false;
                nextGroupText.setBackgroundDrawable(null);
                nextGroupText.setText(R.string.ktv_judges_swip_group);
                // End of data with nothing queued: show the empty state instead of advancing.
                if (loadFinished && !hasItems()) {
                    showEmptyWorks();
                } else {
                    swipeFlingView.setHaveMoveCard(true);
                    playController.stopPlayback();
                    playController.resetAll();
                    judgesAdapter.setPlayingHash((String) null);
                    judgesAdapter.setVotedEnable(false);
                    if (lyricFailed) {
                        lyricFailed = false;
                        nextKrcFilePath = null;
                    }
                    voting = false;
                    if (hasItems()) {
                        // The top item is removed from the fragment's list. If that empties the
                        // queue while offline, the empty state is shown, because no new page can
                        // arrive.
                        judgesMainItems.remove(0);
                        if (judgesMainItems.size() == 0) {
                            if (!NetworkUtils.isNetworkAvailable(activity)) {
                                showEmptyWorks();
                                return;
                            }
                            //先将卡片从显示中移除掉
                            swipeFlingView.setVisibility(View.INVISIBLE);
                        }
                    }
                    // Checked again after the removal, because the queue may have just become
                    // empty.
                    if (loadFinished && !hasItems()) {
                        showEmptyWorks();
                    } else {
                        // Starts the next page when only one card or none is left. The remaining
                        // top card, if any, is set up in the same pass.
                        reloadIfNeeded();
                        if (hasItems()) {
                            swipeFlingView.setIsOnLayout(false);
                            final JudgesMainItem topJudgesMainItem = judgesMainItems.get(0);
                            updateSongName(topJudgesMainItem);
                            loadAlbumImage(topJudgesMainItem.getAlbumURL());
                            // If a prefetched lyric is waiting it is applied right away through
                            // switchLyric. Otherwise loading is shown and a fresh lyric request is
                            // made for the new top item.
                            if (nextKrcFilePath == null && playController != null) {
                                LogUtil.debug("JudgesMainFragment", "swiperFlingListener nextKrcFilePath is null");
                                showLyricLoading();
                                playController.setJudgesMainItem(topJudgesMainItem);
                                playController.loadLyric();
                            } else {
                                LogUtil.debug("JudgesMainFragment", "swiperFlingListener nextKrcFilePath:" + nextKrcFilePath);
                                switchLyric();
                            }

                            // When the fling view holds a different number of child views than the
                            // adapter has items, it is laid out again. The content is revealed
                            // only in the one-time refreshComplete listener, which removes itself.
                            if (hasUnlaidCards()) {
                                swipeFlingView.setIsOnLayout(true);
                                swipeFlingView.setHaveMoveCard(false);
                                judgesAdapter.notifyDataSetChanged();
                                swipeFlingView.setOnResetRefreshListener(new SwipeFlingAdapterView.OnResetRefreshListener() {
                                    @Override
                                    public void refreshComplete() {
                                        swipeFlingView.setOnResetRefreshListener(null);
                                        showContent(true);
                                        swipeFlingView.setIsOnLayout(false);
                                        swipeFlingView.setHaveMoveCard(true);
                                    }
                                });
                            }
                        }
                    }
                }
            }

            private boolean hasItems() {
                return judgesMainItems != null && judgesMainItems.size() > 0;
            }

            @Override
            public void onLeftCardExit(Object dataObject) {
                LogUtil.debug("JudgesMainFragment", "onLeftCardExit");
            }

            @Override
            public void onRightCardExit(Object dataObject) {
                LogUtil.debug("JudgesMainFragment", "onRightCardExit");
            }

            @Override
            public void onAdapterAboutToEmpty(int itemsInAdapter) {
                LogUtil.debug("JudgesMainFragment", "onAdapterAboutToEmpty");
            }

            @Override
            public void onScroll(float scrollProgressPercent) {
                // The first scroll of each card shows the placeholder views, and also the loading
                // text if the card views are not yet in step with the adapter.
                if (!scrollStarted) {
                    scrollStarted = true;
                    showLoadingViews();
                    if (hasUnlaidCards()) {
                        if (loadingHelper != null) {
                            loadingHelper.showLoading(R.string.ktv_judges_loading);
                        }
                    }
                }
            }
        });
    }

    private boolean hasUnlaidCards() {
        // Compares the fling view's child count with the adapter's item count. Any difference
        // means some card views have not been laid out for the current data.
        return judgesAdapter != null && swipeFlingView.getChildCount() != judgesAdapter.getCount();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The red point on the title text is checked each time the fragment resumes.
        loadRedPoint();
    }

    /**
     * Runs after a login arrives through onNewBundle: the new user id is read, the follow button
     * is updated, and the automatic login check runs again.
     */
    private void refreshOnLogin() {
        matchId = UserSession.getUserId();
        updateLoginAttract();
        refreshMatchInfo();
    }

    private void updateLoginAttract() {
        // Only applies when the adapter exists and a user is logged in. The adapter receives the
        // new id in any case.
        if (judgesAdapter != null && matchId > 0) {
            judgesAdapter.setUserId(matchId);
            JudgesMainItem currentJudgesMainItem = null;
            if (judgesAdapter.getCount() > 0) {
                currentJudgesMainItem = judgesAdapter.getItemT(0);
            }
            if (currentJudgesMainItem != null && currentJudgesMainItem.isSelect()) {//当前PK组合中已经有了支持的歌手
                View topView = swipeFlingView.getSelectedView();
                if (topView == null) {
                    LogUtil.debug("JudgesMainFragment", "loginRefreshUI getSelectedView() is null");
                } else {
                    ViewHolder vh = (ViewHolder) topView.getTag();
                    if (vh != null) {
                        AttractedButton attractedButton =
                                (AttractedButton) vh.getCachedView(R.id.ktv_attracted_select);
                        // If the logged-in user is the player they voted for, the follow button on
                        // the top card is hidden, since a user cannot follow themselves.
                        if (matchId == currentJudgesMainItem.getSelectedPid()) {
                            attractedButton.setVisibility(View.INVISIBLE);
                        }
                    }
                }

            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared first so blur results that are still queued or posted find null and do nothing.
        blurBackground = null;
        releaseHelpers();
        // Quitting the looper makes sendBlurBitmap's isAlive check fail from now on.
        imageHandlerThread.quit();
        clearListeners();
        if (judgesAdapter != null) {
            judgesAdapter.release();
        }
    }

    private void clearListeners() {
        // Detaches every listener set in initListeners and the delegate's callbacks, so callbacks
        // arriving late cannot reach views that have been torn down.
        getTitleBar().getRightTextView().setOnClickListener(null);
        listenTipsCloseView.setOnClickListener(null);
        emptyView.setErrorViewClickListener(null);
        myJudgesInfoText.setOnClickListener(null);
        nextGroupText.setOnClickListener(null);
        swipeFlingView.setFlingListener(null);
        if (judgesAdapter != null) {
            judgesAdapter.setVotedClickListener((JudgesMainAdapter.VotedClickListener) null);
            judgesAdapter = null;
        }
        if (playController != null) {
            playController.setLyricCallBack((JudgesPlayDelegate.LyricLoadCallback) null);
            playController.setVotedEnableCallBack((JudgesPlayDelegate.VotedEnableCallBack) null);
            playController = null;
        }
    }

    private void releaseHelpers() {
        // Pauses and then releases the image loader.
        imageLoader.pause();
        imageLoader.release();
    }

    @Override
    public void onClick(View v) {
        // Fast repeated taps are ignored for every view this listener handles.
        if (ClickThrottle.isFastClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.ktv_common_title_right_text) {
            // The course page needs a logged-in user. After login the red point is cleared and
            // stored as seen for this user.
            LoginChecker.checkLogin(activity, new Runnable() {
                @Override
                public void run() {
                    if (isAlive()) {
                        Bundle bundle = new Bundle();
                        if (myJudgesInfoText != null) {
                            bundle.putParcelable(KtvIntent.KEY_JUDGE_INFO, judgeInfo);
                        }
                        startFragment(JudgesCourseFragment.class, bundle);
                        if (rightTextRedPoint.getVisibility() == View.VISIBLE) {
                            rightTextRedPoint.setVisibility(View.GONE);
                            JudgesPreference.getInstance().setHasRedPoint(matchId, false);
                        }
                    }
                }
            });
        } else if (id == R.id.ktv_my_judages_info) {
            Bundle bundle = new Bundle();
            if (judgeInfo != null) {
                bundle.putParcelable(KtvIntent.KEY_JUDGE_INFO, judgeInfo);
            }
            startFragment(JudgesGradeFragment.class, bundle);
        } else if (id == R.id.ktv_btn_login) {
            LoginChecker.checkLogin(activity, null);
        } else if (id == R.id.ktv_judges_next_group) {
            JudgesMainItem current = null;
            if (judgesAdapter != null && judgesAdapter.getCount() > 0) {
                current = judgesAdapter.getItemT(0);
            }
            if (current != null && current.isSelect()) {
                // Logs "1" when the top card was already voted on and "3" when the user skips
                // without voting.
                KtvStatistics.onEvent(activity, "ktv_judge_click_nextvote", "1");
            } else {
                //点击换一组
                KtvStatistics.onEvent(activity, "ktv_judge_click_nextvote", "3");
            }
            nextClicked = true;
            voteNext();
        } else if (id == R.id.ktv_judges_listen_tips_close) {
            // The same close view serves two tips. When the text is the listen tip, closing hides
            // it for good. Any other text means the first-vote tip, which is then hidden for good
            // as well.
            if (listenTipsText.getText().equals(getString(R.string.ktv_judges_listen_tips))) {
                hideListenTips(true);
            } else {
                showListenTips(true);
            }
        }
    }

    private void voteNext() {
        // Clears the fling view's layout flag before the card is removed programmatically.
        swipeFlingView.setIsOnLayout(false);
        // A programmatic left swipe is only made while more pages may come and cards exist. In
        // every other case, including loadFinished with cards still queued, the empty state is
        // shown at once.
        if (!loadFinished && (judgesAdapter != null && judgesAdapter.getCount() > 0)) {
            if (playController != null) {
                // Playback is stopped before the card leaves. The swipe itself then runs through
                // removeFirstObjectInAdapter.
                playController.updatePlayerStatus(false);
            }
            if (hasUnlaidCards()) {
                LogUtil.debug("JudgesMainFragment", "有部分childView未刷新");
                showLoadingViews();
                if (loadingHelper != null) {
                    loadingHelper.showLoading(R.string.ktv_judges_loading);
                }
            }

            // Removes the top card as if the user had swiped it left, which triggers the same
            // fling listener path.
            swipeFlingView.getTopCardListener().selectLeft();

        } else {
            //直接显示出空态
            showEmptyWorks();
        }
    }

    private void resetSelections() {
        if (judgesMainItems != null) {
            for (JudgesMainItem mJudgesMainItem : judgesMainItems) {
                mJudgesMainItem.setIsSelect(false);
                mJudgesMainItem.setSelectedPid(0);
            }
        }
    }

    private void showLoadingViews() {
        // Shows the placeholder and the play control area that cover the gap while the next card
        // or page loads.
        noDataView.setVisibility(View.VISIBLE);
        playControlLayout.setVisibility(View.VISIBLE);
    }

    /**
     * true records a permanent dismissal of the listen tip, false records only today's date.
     */
    private void hideListenTips(boolean isSaveFirst) {
        listenTipsLayout.setVisibility(View.GONE);
        if (isSaveFirst) {
            JudgesPreference.getInstance().markListenTipsShown();
        } else {
            JudgesPreference.getInstance().setListenTipsDay(currentDate);
        }
    }

    /**
     * Hides the tip layout and records the first-vote tip: permanently when true, for today only
     * when false.
     */
    private void showListenTips(boolean isSaveFirst) {
        listenTipsLayout.setVisibility(View.GONE);
        if (isSaveFirst) {
            JudgesPreference.getInstance().markVotedFirstTipsShown();
        } else {
            JudgesPreference.getInstance().setVotedFirstTipsDay(currentDate);
        }
    }

    private boolean hasMultipleItems() {
        // Counts the adapter's items, not judgesMainItems. Prefetching needs a second card in the
        // adapter.
        return judgesAdapter != null && judgesAdapter.getCount() > 1;
    }


    private void showLyricLoading() {
        // Playback is stopped and reset before the lyric loading text is shown, so the previous
        // card's audio and lyric do not carry over.
        resetLyricState();
        loadingHelper.showLoading(R.string.ktv_judges_lyric_loading);
    }

    private void resetLyricState() {
        if (playController != null) {
            playController.stopPlayback();
            playController.resetAll();
        }
    }

    /**
     * Shows the final empty state. It resets the backdrop to the default image, sets noData to
     * block further loads and late lyric callbacks, stops playback and hides the cards.
     */
    private void showEmptyWorks() {
        loadAlbumImage("");
        noData = true;
        resetLyricState();
        String msg = getString(R.string.ktv_judges_empty_works);
        emptyView.setEmptyMessage(msg);
        emptyView.showEmpty();
        nextGroupText.setVisibility(View.GONE);
        hideAllOnEmpty();
    }

    /**
     * Hides everything that belongs to the card layout and switches the card top to its
     * alternative background, which showContent reverses.
     */
    private void hideAllOnEmpty() {
        swipeFlingView.setVisibility(View.INVISIBLE);
        matchTipText.setVisibility(View.GONE);
        loginLayout.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);
        playControlLayout.setVisibility(View.INVISIBLE);
        light1View.setVisibility(View.GONE);
        pkBgView.setVisibility(View.GONE);
        cardBgUpView.setBackgroundResource(R.drawable.ktv_judges_main_item_top_bg2);
        loadingHelper.hideLoading();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only a positive source id is saved, so onViewCreated leaves the field at zero when it
        // was never set.
        if (sourceId > 0) {
            outState.putInt(KtvIntent.KEY_SOURCE_ID, sourceId);
        }
        super.onSaveInstanceState(outState);
    }

    private void checkLoginState() {
        // Both callbacks are empty, so this only starts the automatic login. The fragment learns
        // about a login through onNewBundle instead.
        UserSession.autoLogin(activity, new UserSession.AlbumLockCallback() {

            @Override
            public void onFail(String s) {
            }

            @Override
            public void onSuccess() {
            }
        });
    }

    private void loadRedPoint() {
        // The red point is checked at most once per user per day. If today's date is already
        // stored, the stored flag decides and no request is sent.
        if (matchId != 0) {
            JudgesPreference judgesPreference = JudgesPreference.getInstance();
            String lastDate = judgesPreference.getRedPointTime(matchId);
            if (lastDate != null) {
                String currentDate = DateUtil.getCurrentDate();
                if (currentDate != null && lastDate.equals(currentDate)) {
                    boolean isHaveRedPoint = judgesPreference.hasRedPoint(matchId);
                    if (isHaveRedPoint) {
                        rightTextRedPoint.setVisibility(View.VISIBLE);
                    }
                    return;
                }
            }

            JudgesRedPointProtocol getJudgesRedPointProtocol = new JudgesRedPointProtocol(activity);
            getJudgesRedPointProtocol.requestJudgesRedPoint(matchId,
                    new JudgesRedPointProtocol.JudgesRedPointCallback() {
                        @Override
                        public void onSuccess(JudgesRedPoint object) {
                            if (!isAlive()) {
                                return;
                            }
                            // Only a red point value of 1 is stored, with the server time
                            // formatted as yyyy-MM-dd, so the next resume on the same day reads it
                            // from the cache. Any other value leaves the cache as it was.
                            if (object != null && object.getRedPoint() == 1) {
                                rightTextRedPoint.setVisibility(View.VISIBLE);
                                String date = DateUtil.formatTime("yyyy-MM-dd", object.getTime());
                                judgesPreference.setRedPointTime(matchId, date);
                                judgesPreference.setHasRedPoint(matchId, true);
                            }
                        }

                        @Override
                        public void onFail(int errorCode, String msg,
                                           ErrorType mProtocolErrorType) {
                            LogUtil.debug("JudgesMainFragment", "GetJudgesRedPoint fail msg:" + msg);
                        }
                    });
        }
    }

    @Override
    public void onNewBundle(Bundle arguments) {
        super.onNewBundle(arguments);
        // A new bundle arrives after login. The user id and follow states are refreshed, and
        // relations are loaded for all queued cards.
        refreshOnLogin();
        loadPlayerRelations(true);
    }

    /**
     * 获取用户对选手的关系
     */
    private void loadPlayerRelations(final boolean isLoginSuccess) {
        // Does nothing unless the fragment is alive, the login succeeded, a user id is set and the
        // adapter holds cards.
        if (!isAlive() || !isLoginSuccess || matchId == 0 ||
                judgesAdapter == null || judgesAdapter.getCount() == 0) {
            return;
        }
        final List<JudgesMainItem> votedSongList = judgesAdapter.getItems();
        // Builds a comma-separated list of both players' ids for each pair. For example, pairs
        // (11,12) and (13,14) give "11,12,13,14". Pairs missing a player are skipped, and if all
        // are skipped the value stays null.
        String playerIds = null;
        for (JudgesMainItem mJudgesMainItem : votedSongList) {
            PlayerBase playerBase1 = mJudgesMainItem.getPlayerBase1();
            PlayerBase playerBase2 = mJudgesMainItem.getPlayerBase2();
            if (playerBase1 == null || playerBase2 == null) {
                continue;
            }
            if (playerIds == null) {
                playerIds = "" + playerBase1.getPlayerId();
            } else {
                playerIds += ("," + playerBase1.getPlayerId());
            }
            playerIds += ("," + playerBase2.getPlayerId());
        }
        JudgesRelationsProtocol getPlayerRelationsProtocol = new JudgesRelationsProtocol(activity);
        getPlayerRelationsProtocol.fetchJudgesRelations(matchId, playerIds, new JudgesRelationsProtocol.JudgesRelationsCallback() {
            @Override
            public void onSuccess(JudgesRelationsList object) {
                if (!isAlive()) {
                    return;
                }
                if (object == null) {
                    return;
                }
                List<JudgesRelations> list = object.getRelationList();
                if (list == null || list.size() == 0) {
                    return;
                }
                // If the same player id appears more than once, the last relation returned wins.
                Map<Integer, Integer> tempMap = new HashMap<>();
                for (JudgesRelations mJudgesRelations : list) {
                    tempMap.put(mJudgesRelations.getPlayerId(), mJudgesRelations.getRelation());
                }
                // Relations are written onto every queued item, so cards shown later already carry
                // the right follow state.
                for (JudgesMainItem mJudgesMainItem : votedSongList) {
                    PlayerBase playerBase1 = mJudgesMainItem.getPlayerBase1();
                    PlayerBase playerBase2 = mJudgesMainItem.getPlayerBase2();
                    if (playerBase1 == null || playerBase2 == null) {
                        continue;
                    }
                    int p1 = playerBase1.getPlayerId();
                    int p2 = playerBase2.getPlayerId();
                    if (tempMap.containsKey(p1)) {
                        mJudgesMainItem.setP1Relation(tempMap.get(p1));
                    }
                    if (tempMap.containsKey(p2)) {
                        mJudgesMainItem.setP2Relation(tempMap.get(p2));
                    }
                }
                //只需要处理第0张卡片的关系，刷新按钮只对第0号卡片的按钮刷新
                JudgesMainItem mJudgesMainItem = votedSongList.get(0);
                int state = 0;
                // Only the top card's button is refreshed, and only when that card has been voted
                // on, using the relation of the selected player. A missing entry leaves the state
                // at 0.
                if (!mJudgesMainItem.isSelect()) {
                    tempMap.clear();
                    return;
                }
                int selectedPlayerId = mJudgesMainItem.getSelectedPid();
                if (tempMap.containsKey(selectedPlayerId)) {
                    state = tempMap.get(selectedPlayerId);
                }
                tempMap.clear();
                updateAttractedButton(state);
            }

            @Override
            public void onFail(int errorCode, String msg, ErrorType type) {
                LogUtil.debug("JudgesMainFragment", "GetPlayerRelations fail msg:" + msg);
            }
        });
    }

    private void updateAttractedButton(int followStatus) {
        // The top card's view holder caches the follow button. If there is no selected view, the
        // update is only logged.
        View topView = swipeFlingView.getSelectedView();
        if (topView == null) {
            LogUtil.debug("JudgesMainFragment", "updateSelectedPlayerAttractedView getSelectedView() is null");
        } else {
            ViewHolder vh = (ViewHolder) topView.getTag();
            if (vh != null) {
                AttractedButton attractedButton =
                        (AttractedButton) vh.getCachedView(R.id.ktv_attracted_select);
                attractedButton.setFollowStatus(followStatus);
            }
        }
    }

    // 在后台线程中缩小并模糊专辑图，再投递到背景图上显示
    static class BlurHandler extends Handler {
        /**
         * Context used for the blur call. It is the activity passed in initHandlerThread.
         */
        private Context context;

        public BlurHandler(Looper looper, Context mContext) {
            super(looper);
            context = mContext;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // Runs on the image thread. The bitmap is shrunk to one twelfth in each
                    // dimension before blurring with radius 5. For example, 240 by 240 becomes 20
                    // by 20, which keeps the blur cheap and makes it look stronger once scaled
                    // back up.
                    final Bitmap oriBitmap = (Bitmap) msg.obj;
                    if (oriBitmap != null) {
                        final Bitmap newBitmap =
                                Bitmap.createScaledBitmap(oriBitmap, oriBitmap.getWidth() / 12,
                                        oriBitmap.getHeight() / 12, true);
                        Bitmap blurBitmap = null;
                        // Both exceptions and OutOfMemoryError from the blur are caught. The
                        // result is then null and the unblurred small bitmap is shown instead.
                        try {
                            blurBitmap = BlurUtils.blur(context, newBitmap, 5);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                        }
                        // The field is read once on this thread for the post, then read again on
                        // the UI thread, because onDestroyView may null it in the meantime.
                        final JudgesBgImageView background = blurBackground;
                        if (background != null) {
                            final Bitmap blurBitmap2 = blurBitmap;
                            background.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (blurBackground != null) {
                                        if (blurBitmap2 != null) {
                                            blurBackground.setImageBitmap(blurBitmap2);
                                            // The scaled bitmap is recycled only when the blurred
                                            // copy replaces it. In the fallback branch it is the
                                            // displayed image and must stay alive.
                                            newBitmap.recycle();
                                        } else {
                                            blurBackground.setImageBitmap(newBitmap);
                                        }
                                    }
                                }
                            });
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

}
