/*
 * Shows a song's match notice page: a list of notices filled by MatchNoticeHelper, a header card
 * that rotates through PK results, and a judges bar showing the judge count. Two handler messages
 * drive the page: message 20 makes the helper insert the next notice and reschedule itself, and
 * message 22 advances the PK card every 3 seconds through showNextPkInfo. PK results from
 * SongMatchPKInfoListProtocol go into a pending queue, and each tick moves one into currentPkInfo
 * and slides the card views. An emptied queue triggers a fresh request. The resume callbacks
 * restart both loops only while cycleEnabled is true, and pause, hide and view teardown cancel
 * them through stopUpdates.
 */
package com.zaltatro.ktv.android.match.activity;

import android.animation.ObjectAnimator;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.match.SongMatchPKInfo;
import com.zaltatro.dto.sing.match.SongMatchPKInfoList;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.EmptyLayout;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.match.adapter.NoticeAdapter;
import com.zaltatro.ktv.android.match.helper.MatchNoticeHelper;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.match.SongMatchPKInfoListProtocol;
import com.zaltatro.ktv.android.song.adapter.PkListAdapter;
import com.zaltatro.ktv.android.zone.activity.ZoneFragment;

import java.util.ArrayList;

public class MatchNoticeFragment extends KtvBaseTitleFragment implements View.OnClickListener{
    private KtvPullToRefreshListView matchListView;
    private NoticeAdapter matchAdapter;
    private PkListAdapter pkListAdapter;
    private ImageLoader imageLoader;
    private MatchNoticeHelper presenter;
    private boolean atTop = true;
    private EmptyLayout emptyLayout;
    private TextView titleView;

    /**
     * Container of the PK card; it is made visible when a PK result is bound and hidden when
     * cycling is off.
     */
    private View againstView;
    /**
     * Display width in pixels, read once in initPkViews; it sizes both card views and sets how far
     * the slide animations move them.
     */
    private int screenWidth;
    /**
     * The two card views share child ids, so both are looked up and wired the same way; during a
     * slide A holds the outgoing PK and B the incoming one.
     */
    private View pkViewA;
    private View pkViewB;
    /**
     * Reused for every slide; each run animates translationX from 0 to minus screenWidth, so a
     * view always starts from its laid-out position.
     */
    private ObjectAnimator pkAnimatorA;
    private ObjectAnimator pkAnimatorB;
    /**
     * PK shown most recently, or null until the first result is bound; avatar clicks read their
     * players from it.
     */
    private SongMatchPKInfo currentPkInfo;
    /**
     * First-in, first-out queue of PK results not yet shown; it is created on the first non-empty
     * response and refilled when it runs dry.
     */
    private ArrayList<SongMatchPKInfo> pendingPkInfos;
    private TextView judgesTipsView;
    private View judgeLayout;
    /**
     * 是否循环播放MatchNoticeFragment的标志
     */
    private boolean cycleEnabled = true;
    /**
     * First card view that was bound; once it is set, later bindings no longer install the
     * post-layout width listener.
     */
    private View layoutPkView;
    private Song song;

    public void scrollToTop() {
        ((ListView) matchListView.getRefreshableView()).setSelection(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_match_notice_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments must be non-null here; when no song is passed, songId stays 0 and the title
        // falls back to the generic notice string.
        song = getArguments().getParcelable(KtvIntent.EXTRA_SONG);
        if (song != null) {
            songId = song.getSongId();
        }
        initViews(view);
    }

    /**
     * Id sent with both the notice request and the PK request; 0 when no song was given.
     */
    private long songId = 0;

    @Override
    public void onResume() {
        super.onResume();
        // Both loops are restarted here because the pause path removed their queued messages.
        if (cycleEnabled) {
            if (presenter != null) {
                presenter.scheduleNextInsert();
            }
            scheduleRefresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopUpdates();
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        stopUpdates();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        if(cycleEnabled) {
            if (presenter != null) {
                presenter.scheduleNextInsert();
            }
            scheduleRefresh();
        }
    }

    @Override
    public void onDestroyView() {
        // The helper is torn down before the loader is released, and stopUpdates drops queued
        // messages so no tick touches views that are going away.
        if (presenter != null) presenter.onDestroy();
        stopUpdates();
        releaseImageLoader();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        // The loading state is shown first; the notice request and the PK request are then sent
        // independently with the same songId.
        emptyLayout.showLoading();
        if (presenter != null) {
            presenter.requestNoticeForSong(songId);
        }
        requestMatchInfo(songId);
    }

    @Override
    public void onNewBundle(Bundle arguments) {
        super.onNewBundle(arguments);
        // Only the song fields are updated; this method requests nothing, so the new id takes
        // effect at the next notice or PK request.
        song = getArguments().getParcelable(KtvIntent.EXTRA_SONG);
        if (song != null) {
            songId = song.getSongId();
        }
    }

    public boolean hasMenu() {
        return false;
    }

    @Override
    protected void onMessage(Message msg) {
        super.onMessage(msg);
        // isAlive and cycleEnabled are checked again because a message may already be queued
        // when the page stops or cycling is turned off.
        if (isAlive() && cycleEnabled) {
            if (msg.what == 20) {
                if (presenter != null) {
                    // Insert, then reschedule, so the notice loop keeps exactly one message in
                    // flight.
                    presenter.insertNextNotice();
                    presenter.scheduleNextInsert();
                }
            } else if (msg.what == 22) {
                // The card is advanced before the next tick is queued; scheduleRefresh replaces
                // any pending 22, so only one tick waits at a time.
                showNextPkInfo();
                scheduleRefresh();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both judge entries open the judges page. The avatar ids exist in both card views, so a
        // tap on either card resolves its players from currentPkInfo.
        if (id == R.id.ktv_match_notice_judges_tips || id == R.id.ktv_match_judge_btn) {
            startFragmentFromRecent(JudgesMainFragment.class, null);
        } else {
            if (currentPkInfo != null) {
                if (id == R.id.ktv_match_user_img1) {
                    PlayerBase playerBase1 = currentPkInfo.getPlayerBase1();
                    // openPlayerZone ignores ids of 0 or less, so a missing player id does
                    // nothing.
                    if (playerBase1 != null) openPlayerZone(playerBase1.getPlayerId());
                } else if (id == R.id.ktv_match_user_img2) {
                    PlayerBase playerBase2 = currentPkInfo.getPlayerBase2();
                    if (playerBase2 != null) openPlayerZone(playerBase2.getPlayerId());
                }
            }
        }
    }

    /**
     * Order matters here: the image loader is built before the adapters that receive it, and the
     * presenter is created only after both adapters exist because it takes them.
     */
    private void initViews(View view) {
        titleView = (TextView)view.findViewById(R.id.ktv_match_notice_title);
        initTitleBar();
        getTitleBar().init();
        if (titleView != null) {
            if (song != null) {
                titleView.setText(song.getSongName());
            } else {
                titleView.setText(getActivity().getString(R.string.ktv_judges_match_notice_title));
            }
        }
        initImageLoader();

        initPkViews(view);
        judgeLayout = view.findViewById(R.id.ktv_match_judge_layout);
        judgesTipsView = (TextView) view.findViewById(R.id.ktv_match_notice_judges_tips);
        // Placeholder text fills the tips until handleMatchInfo replaces it with the real judge
        // count.
        String tips = activity.getString(R.string.ktv_match_judges_num_tips, "&#32&#32&#32&#32&#32&#32");
        judgesTipsView.setText(Html.fromHtml(tips));
        judgesTipsView.setOnClickListener(this);

        matchListView = (KtvPullToRefreshListView) view.findViewById(R.id.ktv_match_notice_list);
        matchAdapter = new NoticeAdapter(activity, imageLoader);
        // PkListAdapter wraps the notice adapter and is the one attached to the list, so rows flow
        // through it; it is also handed the inner ListView.
        pkListAdapter = new PkListAdapter(matchAdapter);
        pkListAdapter.setListView((ListView) matchListView.getRefreshableView());
        matchListView.setAdapter(pkListAdapter);

        // Pull-to-refresh and load-more are both switched off for this list.
        matchListView.setLoadMoreEnable(false);
        matchListView.setMode(PullToRefreshBase.Mode.DISABLED);
        // EmptyLayout wraps the list and starts fully hidden; onFragmentFirstStart switches it to
        // loading.
        emptyLayout = new EmptyLayout(activity, matchListView);
        emptyLayout.hideAllView();

        initPresenter();

        ListViewUtil.setup((ListView) matchListView.getRefreshableView());

        matchListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // atTop is true only while row 0 is the first visible row, so firstVisibleItem 3
                // gives false; the flag is passed to the helper on every scroll callback.
                atTop = firstVisibleItem < 1;
                if (presenter != null) {
                    presenter.setCanUpdate(atTop);
                }
            }
        });
    }

    private void initPkViews(View view) {
        // With an 18dp margin on each side, each card is screenWidth minus 36dp wide; on a 1080px
        // screen at 3x density that is 1080 - 108 = 972px.
        int margin = NetworkUtils.dip2px(activity, 18.0F);
        screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();

        againstView = view.findViewById(R.id.ktv_match_against);
        pkViewA = view.findViewById(R.id.ktv_match_pk1);
        pkViewB = view.findViewById(R.id.ktv_match_pk2);
        // Avatar clicks are wired on both cards because either card may be showing the current PK.
        pkViewA.findViewById(R.id.ktv_match_user_img1).setOnClickListener(this);
        pkViewA.findViewById(R.id.ktv_match_user_img2).setOnClickListener(this);
        pkViewB.findViewById(R.id.ktv_match_user_img1).setOnClickListener(this);
        pkViewB.findViewById(R.id.ktv_match_user_img2).setOnClickListener(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.width = screenWidth - margin * 2;
        lp.leftMargin = margin;
        lp.rightMargin = margin;
        pkViewA.setLayoutParams(lp);
        pkViewB.setLayoutParams(lp);

        // Both animators move their view left by a full screen width; in one tick A slides out
        // while B, bound in the same tick, slides along with it.
        pkAnimatorA = ObjectAnimator.ofFloat(pkViewA, "translationX", 0, -screenWidth);
        pkAnimatorB = ObjectAnimator.ofFloat(pkViewB, "translationX", 0, -screenWidth);

        setupPkImages(pkViewA, pkViewB);

        Button judgeBtn = (Button) view.findViewById(R.id.ktv_match_judge_btn);
        judgeBtn.setOnClickListener(this);
    }

    /**
     * All four avatars are made round and show the default singer image while loading and on
     * error.
     */
    private void setupPkImages(View pkViewA, View pkViewB) {
        NetworkImageView mHeadImg1A = (NetworkImageView) pkViewA.findViewById(R.id.ktv_match_user_img1);
        NetworkImageView mHeadImg2A = (NetworkImageView) pkViewA.findViewById(R.id.ktv_match_user_img2);
        mHeadImg1A.setImageRound(true);
        mHeadImg1A.setDefaultImageResId(R.drawable.icon_singer_image_default);
        mHeadImg1A.setErrorImageResId(R.drawable.icon_singer_image_default);
        mHeadImg2A.setImageRound(true);
        mHeadImg2A.setDefaultImageResId(R.drawable.icon_singer_image_default);
        mHeadImg2A.setErrorImageResId(R.drawable.icon_singer_image_default);
        NetworkImageView mHeadImg1B = (NetworkImageView) pkViewB.findViewById(R.id.ktv_match_user_img1);
        NetworkImageView mHeadImg2B = (NetworkImageView) pkViewB.findViewById(R.id.ktv_match_user_img2);
        mHeadImg1B.setImageRound(true);
        mHeadImg1B.setDefaultImageResId(R.drawable.icon_singer_image_default);
        mHeadImg1B.setErrorImageResId(R.drawable.icon_singer_image_default);
        mHeadImg2B.setImageRound(true);
        mHeadImg2B.setDefaultImageResId(R.drawable.icon_singer_image_default);
        mHeadImg2B.setErrorImageResId(R.drawable.icon_singer_image_default);
    }

    private void initPresenter() {
        presenter = new MatchNoticeHelper(this, matchAdapter, pkListAdapter, imageLoader);
        // Page size and load type are set here, before onFragmentFirstStart makes the first notice
        // request.
        presenter.setPageSize(20);
        presenter.setLoadType(2);
    }

    /**
     * The first call binds the head of the queue to card A without animation. Each later call
     * rebinds the previous PK to A and slides it out, then binds the next PK to B and slides it
     * in. For example, with current p0 and queue [p1, p2], A shows p0 leaving, B shows p1, and the
     * queue becomes [p2].
     */
    private void showNextPkInfo() {
        if (pendingPkInfos != null) {
            if (pendingPkInfos.size() > 0) {
                if (currentPkInfo == null) {
                    currentPkInfo = pendingPkInfos.remove(0);
                    bindLeftPk(currentPkInfo);
                } else {
                    bindLastPk(currentPkInfo);
                    currentPkInfo = pendingPkInfos.remove(0);
                    bindRightPk(currentPkInfo);
                }
            }

            // This is checked after an item is taken, so fetching starts while the last queued PK
            // is on screen; handleMatchInfo appends the new batch behind it.
            if (pendingPkInfos.size() == 0) {
                //重新拉数据列表
                requestMatchInfo(songId);
            }
        }
    }

    private void bindLastPk(SongMatchPKInfo lastInfo) {
        bindPkView(pkViewA, lastInfo);
        animateViewA(pkViewA);
    }

    private void bindRightPk(SongMatchPKInfo info) {
        bindPkView(pkViewB, info);
        animateViewB(pkViewB);
    }

    private void bindLeftPk(SongMatchPKInfo info) {
        bindPkView(pkViewA, info);
    }

    /**
     * Returns without binding when info is null or either player is missing, which leaves the card
     * as it was; againstView is made visible before the player check, so it shows for any non-null
     * info.
     */
    private void bindPkView(View matchPKView, SongMatchPKInfo info) {
        if (info != null) {
            if (againstView != null) againstView.setVisibility(View.VISIBLE);
            if (matchPKView != null) {
                View viewAgainst = matchPKView.findViewById(R.id.ktv_match_against_content);
                TextView txtSongName = (TextView) matchPKView.findViewById(R.id.ktv_match_song_name);

                View progressSideA = matchPKView.findViewById(R.id.ktv_match_against_progress_side1);
                View progressSideB = matchPKView.findViewById(R.id.ktv_match_against_progress_side2);
                final TextView txtSideAVotes = (TextView) matchPKView.findViewById(R.id.ktv_match_votes1);
                final TextView txtSideBVotes = (TextView) matchPKView.findViewById(R.id.ktv_match_votes2);

                NetworkImageView imgSideA = (NetworkImageView) matchPKView.findViewById(R.id.ktv_match_user_img1);
                NetworkImageView imgSideB = (NetworkImageView) matchPKView.findViewById(R.id.ktv_match_user_img2);
                final TextView txtSideAName = (TextView) matchPKView.findViewById(R.id.ktv_notice_user_name1);
                final TextView txtSideBName = (TextView) matchPKView.findViewById(R.id.ktv_notice_user_name2);

                final PlayerBase pb1 = info.getPlayerBase1();
                final PlayerBase pb2 = info.getPlayerBase2();
                if (pb1 == null || pb2 == null) return;

                final int score1 = info.getP1Score();
                final int score2 = info.getP2Score();

                txtSongName.setText(info.getSongName());
                updateProgressColor(score1, score2, progressSideA, progressSideB);
                // The vote labels show the same raw scores that size the bar.
                txtSideAVotes.setText("" + info.getP1Score());
                txtSideBVotes.setText("" + info.getP2Score());
                txtSideAName.setText(pb1.getNickname());
                txtSideBName.setText(pb2.getNickname());
                imgSideA.setImageUrl(ImageUrlUtils.getImageUrl(pb1.getHeadImg()), imageLoader);
                imgSideB.setImageUrl(ImageUrlUtils.getImageUrl(pb2.getHeadImg()), imageLoader);

                // Measured width is 0 before the first layout pass, so for the first card a
                // one-shot listener recomputes the bar after layout and then removes itself; below
                // Jelly Bean the older removal method is used.
                if (layoutPkView == null) {
                    viewAgainst.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            updateProgressWidth(score1, score2, progressSideA, progressSideB, viewAgainst);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                viewAgainst.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            } else {
                                viewAgainst.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }
                        }
                    });

                    layoutPkView = matchPKView;
                }

                // Also applied right away, which gives the final size when the card has already
                // been laid out.
                updateProgressWidth(score1, score2, progressSideA, progressSideB, viewAgainst);
            }
        }
    }

    /**
     * 设置PK比分进度条颜色
     */
    private void updateProgressColor(int score1, int score2, View progressBarA, View progressBarB) {
        // A zero score uses the grey variant of that side's bar and a non-zero score the coloured
        // one; each side is checked on its own.
        if (score1 == 0) {
            progressBarA.setBackgroundDrawable(getResources().getDrawable(R.drawable.ktv_match_against_progress_red_gray));
        } else {
            progressBarA.setBackgroundDrawable(getResources().getDrawable(R.drawable.ktv_match_against_progress_red));
        }
        if (score2 == 0) {
            progressBarB.setBackgroundDrawable(getResources().getDrawable(R.drawable.ktv_match_against_progress_blue_gray));
        } else {
            progressBarB.setBackgroundDrawable(getResources().getDrawable(R.drawable.ktv_match_against_progress_blue));
        }
    }

    /**
     * 根据比分数设置进度条左右宽度
     */
    private void updateProgressWidth(int score1, int score2, View progressBarA, View progressBarB, View barContainer) {
        // Width is the container's measured width plus 8dp, and minWidth is 40dp so a losing side
        // stays visible; only bar A's width is set here.
        int width = barContainer.getMeasuredWidth() + NetworkUtils.dip2px(activity, 8.0F);
        int minWidth = NetworkUtils.dip2px(activity, 40.0F);
        LinearLayout.LayoutParams progressLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Example with width 400px and minWidth 80px: 3 vs 1 gives 400*3/4 = 300, 1 vs 9 gives 40
        // and is raised to 80, 9 vs 1 gives 360 and is lowered to 320, and equal scores give 200.
        // A score of 0 against a non-zero score goes straight to minWidth, and 0 vs 0 takes the
        // equal branch.
        if (score1 == score2) {
            int halfWidth = width / 2;
            if (halfWidth == 0) halfWidth = minWidth;
            progressLayoutParams.width = halfWidth;
        } else if (score1 == 0) {
            progressLayoutParams.width = minWidth;
        } else {
            int leftWidth = width * score1 / (score1 + score2);
            if (leftWidth < minWidth) leftWidth = minWidth;
            if (leftWidth > width - minWidth) leftWidth = width - minWidth;
            progressLayoutParams.width = leftWidth;
        }
        progressBarA.setLayoutParams(progressLayoutParams);
    }

    /**
     * The same shared animator and the same target view are used on every slide.
     */
    private void animateViewA(View view) {
        pkAnimatorA.setTarget(view);
        pkAnimatorA.start();
    }

    private void animateViewB(View view) {
        pkAnimatorB.setTarget(view);
        pkAnimatorB.start();
    }

    /**
     * Removes both queued loop messages, stops the list adapter and clears view animations; each
     * step is null-checked, so this can run before initViews has created the views.
     */
    public void stopUpdates() {
        if (this.handler != null) {
            this.handler.removeMessages(20);
            this.handler.removeMessages(22);
        }
        if (pkListAdapter != null) pkListAdapter.stop();
        if (pkViewA != null && pkViewB != null) {
            pkViewA.clearAnimation();
            pkViewB.clearAnimation();
        }
    }

    /**
     * Replacing rather than adding keeps at most one tick queued, so the next PK shows 3000 ms
     * later.
     */
    public void scheduleRefresh() {
        if (getHandler() != null) {
            getHandler().removeMessages(22);
            getHandler().sendEmptyMessageDelayed(22, 3000L);
        }
    }

    /**
     * Turning cycling off hides the PK card and the judges bar at once, and onMessage then ignores
     * queued ticks. Passing true only sets the flag. againstView and judgeLayout must already
     * exist, so call this after onViewCreated.
     */
    public void setCycleEnabled(boolean cycleCall) {
        this.cycleEnabled = cycleCall;
        againstView.setVisibility(View.GONE);
        judgeLayout.setVisibility(View.GONE);
    }

    /**
     * Returns null before initViews has run.
     */
    public EmptyLayout getEmptyLayout() {
        return emptyLayout;
    }

    private void initImageLoader() {
        imageLoader = new ImageLoader(getActivity(), "ktv_image");
    }

    /**
     * Pending image requests are cancelled before the loader is released.
     */
    private void releaseImageLoader() {
        this.imageLoader.cancelAll();
        this.imageLoader.release();
    }

    /**
     * A new protocol object is used for each request. Failures are ignored; while the queue exists
     * and is empty, each later tick asks again.
     */
    private void requestMatchInfo(long songId) {
        SongMatchPKInfoListProtocol protocol = new SongMatchPKInfoListProtocol(activity);
        protocol.requestSongMatchPKInfoList(songId, new SongMatchPKInfoListProtocol.SongMatchPKInfoListCallback() {
            @Override
            public void onSuccess(SongMatchPKInfoList object) {
                handleMatchInfo(object);
            }

            @Override
            public void onFail(int errorCode, String errorMessage, ErrorType type) {

            }
        });
    }

    private void handleMatchInfo(SongMatchPKInfoList object) {
        // Results that arrive after the page is gone are dropped. When cycling is off, a result
        // only hides the card and the judges bar.
        if (object != null && isAlive()) {
            if (!cycleEnabled) {
                againstView.setVisibility(View.GONE);
                judgeLayout.setVisibility(View.GONE);
            } else {
                ArrayList<SongMatchPKInfo> matchList = object.getMatchList();
                if (matchList != null && matchList.size() > 0) {
                    if (pendingPkInfos == null) pendingPkInfos = new ArrayList<SongMatchPKInfo>();
                    // A one-item batch is skipped only while a PK is already on screen; with no
                    // current PK it is used.
                    if (matchList.size() == 1 && currentPkInfo != null) {
                        //只有一个PK信息，不处理
                    } else {
                        // New results go behind any that are still queued, and the head is bound
                        // to card A straight away only when nothing is showing.
                        pendingPkInfos.addAll(matchList);
                        if (currentPkInfo == null) {
                            currentPkInfo = pendingPkInfos.remove(0);
                            bindLeftPk(currentPkInfo);
                        }
                    }
                    // Rotation is scheduled whenever the batch was non-empty, even when the batch
                    // itself was skipped.
                    scheduleRefresh();
                }
                // A judge count of 0 hides the bar; otherwise the tips text is rebuilt with the
                // count.
                if (object.getJudgeNum() == 0) {
                    judgeLayout.setVisibility(View.GONE);
                } else {
                    judgeLayout.setVisibility(View.VISIBLE);
                    String tips = activity.getString(R.string.ktv_match_judges_num_tips, object.getJudgeNum());
                    judgesTipsView.setText(Html.fromHtml(tips));
                }
            }
        }
    }

    /**
     * Ids of 0 or less are ignored; the player id goes to ZoneFragment under the key
     * zone_player_id.
     */
    private void openPlayerZone(int userId){
        if (userId <= 0) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("zone_player_id",  userId);
        startFragment(ZoneFragment.class, bundle);
    }

}
