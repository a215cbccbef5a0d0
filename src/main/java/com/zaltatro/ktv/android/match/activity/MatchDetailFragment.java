/*
 * Shows the PK match screen: a list of match songs with a banner header and a rank footer, filled
 * by four requests (banner, user match info, match info and rank) that are re-issued on first
 * load, tab selection, show, new arguments, retry and match events. The match info reply drives
 * most of the state. It sets runningState, remainNum and immunity, decides whether songs can be
 * tapped, and may open an out-of-date notice or a result dialog. A result that arrives while
 * another fragment is current is kept in competitionResult with resultPending set, and
 * onFragmentResume shows it later. The parent MatchMainFragment receives title alpha updates from
 * scrolling and from each successful match info load.
 */
package com.zaltatro.ktv.android.match.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.match.CompetitionResultEntity;
import com.zaltatro.dto.sing.match.MatchBannerList;
import com.zaltatro.dto.sing.match.MatchInfo;
import com.zaltatro.dto.sing.match.MatchMatchingEntity;
import com.zaltatro.dto.sing.match.MatchSongItem;
import com.zaltatro.dto.sing.match.UserMatchInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.util.click.ClickThrottle;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.framework.common.util.DialogUtils;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshNoFooterLoadingListView;
import com.zaltatro.ktv.android.dynamic.KtvSwipeBaseFragment;
import com.zaltatro.ktv.android.match.adapter.SongPushAdapter;
import com.zaltatro.ktv.android.match.module.MatchBase;
import com.zaltatro.ktv.android.match.helper.MatchHeaderView;
import com.zaltatro.ktv.android.match.helper.MatchRankHelper;
import com.zaltatro.ktv.android.match.result.MatchResultDialog;
import com.zaltatro.ktv.android.match.result.NoMatchDialog;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.match.MatchBannerListProtocol;
import com.zaltatro.ktv.android.protocol.match.MatchInfoProtocol;
import com.zaltatro.ktv.android.protocol.match.MatchMatchingEntityProtocol;
import com.zaltatro.ktv.android.protocol.match.UserMatchInfoProtocol;
import com.zaltatro.ktv.android.record.activity.RecordFragment;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.ktv.framework.common.util.SongInfoConverter;
import com.zaltatro.ktv.framework.common.util.TimeUtil;

/**
 * 打擂赛主界面
 * 
 */
public class MatchDetailFragment extends KtvSwipeBaseFragment implements
        AbsListView.OnScrollListener {

    /**
     * Stays hidden until match info succeeds. The banner head is its header view, so click
     * positions include the header count.
     */
    private KtvPullToRefreshNoFooterLoadingListView listView;

    private View bannerHeadView;

    private SongPushAdapter adapter;

    /**
     * Holds the banner, match info, user info and countdown views. When its countdown ends, song
     * clicks are disabled.
     */
    private MatchHeaderView bannerHelper;

    /**
     * Registered as a delegate in initFooter; refreshFooter asks it to reload the rank data.
     */
    private MatchRankHelper footerHelper;

    /**
     * Set by the container through setImageLoader. initViews hands the current value to the
     * adapter and both helpers, so it has to be set before onViewCreated runs.
     */
    private ImageLoader imageLoader;

    /**
     * pkId, competitionDate and matchType come from the arguments, in onActivityCreated or
     * onNewBundle, and are sent with every match info request. Missing int keys read as 0.
     */
    private int pkId = 0;

    private String competitionDate;

    // 是否需要加载
    private boolean needLoad = true;
    
    /**
     * True when a result arrived while another fragment was current. onFragmentResume shows that
     * result and clears the flag.
     */
    private boolean resultPending = false;
    
    /**
     * Limits the out-of-date notice to one per fragment instance. Once it is set, later loads go
     * on to check for a competition result instead.
     */
    private boolean outOfDateShown = false;

    private KtvEmptyView emptyView;

    /**
     * Set only when the parent is a MatchMainFragment and null otherwise, so every use checks for
     * null.
     */
    private MatchMainFragment mainFragment;

    /**
     * Both dialogs are created on first use and reused afterwards.
     */
    private NoMatchDialog starResultDialog;

    private MatchResultDialog matchResultDialog;
    
    /**
     * The last result received from match info, kept so that a deferred display can use it.
     */
    private CompetitionResultEntity competitionResult;
    // 比赛类型，1：打擂赛
    private int matchType = 0;

    public MatchDetailFragment() {
        // Only prints the Hack class when SupportConfig.hackEnabled is set; it changes no state.
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_match_detail_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first because bindListeners attaches to the adapter, emptyView and
        // bannerHelper that it creates.
        initViews(view);
        bindListeners();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The arguments bundle must be present. getString returns null for a missing
        // competition_date.
        Bundle args = getArguments();
        pkId = args.getInt("pk_id");
        competitionDate = args.getString("competition_date");
        matchType = args.getInt("type");

        final int currentTab = args.getInt("ktvSwipeTabCurrentIndex");
        // Tab index 0 means this page starts selected. It loads here and clears needLoad, so
        // onSelectedChanged does not load a second time.
        if (currentTab == 0) {
            needLoad = false;
            selected = true;
            // In this state checkLoginAndLoad only starts the auto-login. requestLogin's success
            // callback loads nothing, so this path by itself fetches no data.
            if(UserSession.canAutoLogin() && !UserSession.isLoggedIn()) {
                checkLoginAndLoad();
            } else {
                // Otherwise all four loads run together on the handler 500 ms later.
                handler.postDelayed(new Runnable() {
                    {
                        if (SupportConfig.hackEnabled) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void run() {
                        loadUserMatchInfo();
                        loadBanner();
                        loadMatchInfo();
                        refreshFooter();
                    }
                }, 500);
            }
        }
    }

    @Override
    public void onNewBundle(Bundle arguments) {
        super.onNewBundle(arguments);
        if (arguments != null) {
            pkId = arguments.getInt("pk_id");
            competitionDate = arguments.getString("competition_date");
            matchType =arguments.getInt("type");
        }
        if (adapter != null) {
            adapter.clear();
        }

        // The null check covers calls made before initViews. Whenever emptyView is set, listView
        // is set too.
        if (emptyView != null) {
            listView.setVisibility(View.GONE);
            emptyView.showLoading();
        }

        loadBanner();
        loadUserMatchInfo();
        loadMatchInfo();
        refreshFooter();
        NetworkUtils.checkNetwork(activity);
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        LogUtil.debug("MatchDetailFragment", "onFragmentFirstStart()");
    }

    /**
     * 收到比赛事件后刷新数据
     */
    public void onEventMainThread(MatchBase event) {
        if (event != null) {
            loadBanner();
            loadUserMatchInfo();
            loadMatchInfo();
        }
    }

    private void initViews(View view) {
        listView = (KtvPullToRefreshNoFooterLoadingListView) view
                .findViewById(R.id.ktv_match_song_recomand_list);
        // Pull-to-refresh is off; only load-more is enabled.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setLoadMoreEnable(true);
        ListViewUtil.configure(listView.getRefreshableView());

        adapter = new SongPushAdapter(activity, imageLoader);
        // The header and footer are prepared before setAdapter, so the header is already in place
        // when the adapter is attached.
        initBannerHead();
        initFooter();
        listView.setAdapter(adapter);
        // The list stays hidden and the empty view shows loading until the first match info reply.
        listView.setVisibility(View.GONE);

        emptyView = (KtvEmptyView) view.findViewById(R.id.ktv_match_empty);
        emptyView.setErrorMessage(activity.getResources().getString(
                R.string.ktv_service_error_1));
        emptyView.showLoading();
    }

    private void initBannerHead() {
        bannerHeadView = LayoutInflater.from(activity).inflate(
                R.layout.ktv_match_banner_head_layout, null);
        bannerHelper = new MatchHeaderView(this, bannerHeadView, imageLoader);

        listView.addHeaderView(bannerHeadView);
    }

    private void initFooter() {
        // The footer view is not added to the list here. It goes to MatchRankHelper together with
        // the list.
        View footerView = LayoutInflater.from(activity).inflate(
                R.layout.ktv_match_detail_footer_layout, null);
        footerHelper = new MatchRankHelper(this, footerView, listView, imageLoader);
        addDelegate(footerHelper);
    }

    private void refreshFooter() {
        if (footerHelper != null) {
            footerHelper.loadRankData();
        }
    }

    private void bindListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                if (!ClickThrottle.isFastClick()) {
                    // Positions count the banner header. With one header, a tap at position 1
                    // gives index 0, the first song, while a tap on the banner at position 0 gives
                    // -1 and is ignored.
                    int index = position
                            - ((ListView) listView.getRefreshableView())
                                    .getHeaderViewsCount();
                    if (index >= 0) {
                        MatchSongItem matchSong = adapter.getItemT(index);
                        if (matchSong != null) {
                            openSongPKDetail(matchSong);
                        }
                    }
                }
            }
        });

        // The go-PK button logs a statistics event and then opens recording for that song, without
        // showing the detail page.
        adapter.setMatchListener(new SongPushAdapter.OnMatchListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onMatchSelected(MatchSongItem matchSong) {
                KtvStatistics.onEvent(activity,
                        "ktv_pk_click_gopk_button");
                startMatchRecord(matchSong);
            }
        });

        emptyView.setErrorViewClickListener(new View.OnClickListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                // Without a network the retry is refused with a toast, and the error view stays.
                if (!NetworkUtils.isNetworkAvailable(activity)) {
                    ToastUtils.showShort(activity, "似乎没有网络哦");
                    return;
                }

                listView.setVisibility(View.GONE);
                emptyView.showLoading();

                loadBanner();
                loadUserMatchInfo();
                loadMatchInfo();
                refreshFooter();
            }
        });

        listView.setOnScrollListener(this);

        // After the countdown ends, songs stay unclickable until the next match info load decides
        // again.
        bannerHelper.setOnFinishListener(new MatchHeaderView.CountDownFinishListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onCountDownFinish() {
                if (adapter != null) {
                    adapter.setClickable(false);
                }
            }
        });
    }

    /**
     * Opens recording with the song converted to song info and flagged as coming from a match.
     */
    private void startMatchRecord(MatchSongItem hundredSong) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(KtvIntent.songInfoKey, SongInfoConverter.toSongInfo(hundredSong.getSong()));
        bundle.putBoolean(KtvIntent.KEY_FROM_MATCH, true);
        startFragment(RecordFragment.class, bundle);
    }

    /**
     * Passes immunity, running state and remaining tries as of the last match info load. All three
     * are 0 before the first success, and runningState is also 0 after a hide.
     */
    private void openSongPKDetail(MatchSongItem matchSong) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_matchsong", matchSong);
        bundle.putInt("key_immunity", immunity);
        bundle.putInt("key_match_state", runningState);
        bundle.putInt("key_match_remain_num", remainNum);
        startFragment(MatchSongPKDetailFragment.class, bundle);
    }

    //是否正在比赛
    private int runningState = 0;
    // 剩余打擂次数
    private int remainNum = 0;
    
    /**
     * Loads all four parts when logged in. When not logged in but auto-login is possible, it only
     * starts the login; otherwise it does nothing.
     */
    private void checkLoginAndLoad() {
    	if(UserSession.isLoggedIn()) {
    		loadUserMatchInfo();
            loadBanner();
            loadMatchInfo();
            refreshFooter();
    	} else if(UserSession.canAutoLogin() && !UserSession.isLoggedIn()) {
    		requestLogin();
    	}
    }
    
    private void requestLogin() {
    	// Login is attempted only with a network connection. A failure shows the server message,
    	// and success triggers no reload here.
    	if(NetworkUtils.isNetworkConnected(activity)) {
    		UserSession.autoLogin(activity, new UserSession.AlbumLockCallback() {
                {
                    if (SupportConfig.hackEnabled) {
                        System.out.println(Hack.class);
                    }
                }

				@Override
				public void onSuccess() {
				}
				
				@Override
				public void onFail(String msg) {
					ToastUtils.show(activity, msg);
				}
			});
    	}
    }
    
    public void onNewIntent(Intent intent) {
    	checkLoginAndLoad();
    };

    @Override
    public void onFragmentShow() {
        super.onFragmentShow();
        // Every show posts a full reload, including the rank footer.
        handler.post(new Runnable() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void run() {
                loadBanner();
                loadUserMatchInfo();
                loadMatchInfo();
                refreshFooter();
            }
        });
    }

    @Override
    public void onFragmentHide() {
        super.onFragmentHide();
        if (bannerHelper != null) {
            bannerHelper.stopBannerRunning();
        }
        // runningState is reset on hide and restored from the server by the match info reload
        // below, if that succeeds.
        runningState = 0;
        handler.post(new Runnable() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

			@Override
			public void run() {
				loadMatchInfo();
			}
		});
    }

    /**
     * 打擂赛基本信息
     */
    private void loadMatchInfo() {
        // On success it shows the list and sets the parent title to fully transparent, matching an
        // unscrolled list.
        MatchInfoProtocol protocol = new MatchInfoProtocol(activity);
        protocol.requestMatchInfo(UserSession.getUserId(), pkId, competitionDate, matchType,
                new MatchInfoProtocol.MatchInfoCallback() {
                    {
                        if (SupportConfig.hackEnabled) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onSuccess(MatchInfo object) {
                        emptyView.hideAllView();
                        listView.setVisibility(View.VISIBLE);
                        if (mainFragment != null) {
                            mainFragment.updateTitleAlpha(0, true, false);
                        }

                        if (object != null) {
                            runningState = object.getIsRunning();
                            if (bannerHelper != null) {
                                bannerHelper.updateMatchInfo(object);
                                // A running match (isRunning 1) also fetches the current
                                // challenge, but only once the header helper exists.
                                if (object.getIsRunning() == 1) {
                                    loadMatching();
                                }
                            }

                            // An empty song list only shows the updating notice. The adapter keeps
                            // its old list and clickable state, and remainNum and immunity keep
                            // their previous values.
                            if (ListUtils.isEmpty(object.getSongList())) {
                                if (bannerHelper != null) {
                                    bannerHelper.showDataUpdating();
                                }
                            } else {
                                if (adapter != null) {
                                	// For example, allowNum 3 and joinNum 3 give remainNum 0. With
                                	// immunity 0 the songs become unclickable; with nonzero
                                	// immunity they stay clickable unless isRunning is 1 or 2,
                                	// which disables them either way.
                                	remainNum = object.getAllowNum() - object.getJoinNum();
                                    adapter.setList(object.getSongList());
                                    immunity = object.getImmunity();
                                	if(object.getIsRunning() == 1 || object.getIsRunning() == 2 || (remainNum <= 0 && immunity == 0)) {
                                		adapter.setClickable(false);
                                	} else {
                                		adapter.setClickable(true);
                                	}
                                }
                                
                                // The notice text appears only for match type 1, but the flag is
                                // set for every type. On that load the competition result is not
                                // checked.
                                if(1 == object.getIsOutOfDate() && !outOfDateShown) {
                                	if(matchType == 1) {
                                		DialogUtils.createDialog(activity, "", "打擂的信息已过期", "我知道了", null, null, null);
                                	}
                                	outOfDateShown = true;
                                } else {
                                	
                                	competitionResult = object.getCompetitionResult();
                                	if(competitionResult != null) {
                                		// When getCurrentFragment returns something other than
                                		// this fragment or the main fragment, the result is
                                		// deferred to onFragmentResume.
                                		if(!(getCurrentFragment() instanceof MatchDetailFragment)
                                				&& !(getCurrentFragment() instanceof MatchMainFragment)) {
                                			resultPending = true;
                                		} else {
                                			// Result 4 opens the star dialog with star count and
                                			// date; any other result opens MatchResultDialog.
                                			if(competitionResult.getResult() == 4) {
                                    		    showStarResultDialog(competitionResult);
                                                }                                    		
                                                else {
                                                	showResultDialog(competitionResult);
                                                }
                                			}
                                		
                                	}
                                }
                            }
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String msg,
                            ErrorType type) {
                        // On failure the error view with its retry click replaces the list.
                        emptyView.showError();
                        listView.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * 轮播图数据
     */
    private void loadBanner() {
        MatchBannerListProtocol protocol = new MatchBannerListProtocol(activity);
        // Failure is ignored, and the header keeps its previous banners.
        protocol.requestMatchBannerList(new MatchBannerListProtocol.MatchBannerListCallback() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onSuccess(MatchBannerList object) {
                if (object != null) {
                    bannerHelper.updateBanners(object.getBannerList());
                }
            }

            @Override
            public void onFail(int errorCode, String msg, ErrorType type) {

            }
        });
    }

    /**
     * 我的打擂信息
     */
    private void loadUserMatchInfo() {
    	// Fetched only when logged in. Failure is ignored.
    	if(UserSession.isLoggedIn()) {
    		UserMatchInfoProtocol protocol = new UserMatchInfoProtocol(activity);
        	protocol.fetchUserMatchInfo(UserSession.getUserId(), new UserMatchInfoProtocol.UserMatchInfoCallback() {
                {
                    if (SupportConfig.hackEnabled) {
                        System.out.println(Hack.class);
                    }
                }

    			@Override
    			public void onSuccess(UserMatchInfo object) {
    				if (object != null) {
    					bannerHelper.updateUserInfo(object);
    				}
    			}
    			
    			@Override
    			public void onFail(int errorCode, String msg, ErrorType type) {
    				
    			}
    		});
    	}
    }

    /**
     * 正在应战的歌曲
     */
    private void loadMatching() {
    	// Fetches the song currently being challenged, only when logged in. Failure is ignored,
    	// while success passes the reply to the header even if it is null.
    	if(UserSession.isLoggedIn()) {
    		MatchMatchingEntityProtocol protocol = new MatchMatchingEntityProtocol(activity);
            protocol.requestMatchMatchingEntity(UserSession.getUserId(), new MatchMatchingEntityProtocol.MatchMatchingEntityCallback() {
                {
                    if (SupportConfig.hackEnabled) {
                        System.out.println(Hack.class);
                    }
                }

    			@Override
    			public void onSuccess(MatchMatchingEntity object) {
    				if (bannerHelper != null) {
    					bannerHelper.updateMatching(object);
    				}
    			}
    			
    			@Override
    			public void onFail(int errorCode, String msg, ErrorType type) {
    				
    			}
    		});
    	}
    }

    // 每次刷列表 免疫值
    private int immunity = 0;

    
    private void showResultDialog(CompetitionResultEntity competitionResultEntity) {
        // The result is bound only when the dialog is first created. Later calls show the same
        // instance with the result it was first bound to.
        if(matchResultDialog == null) {
        	matchResultDialog = new MatchResultDialog(getActivity());
            matchResultDialog.setFragment(this);
            matchResultDialog.bindResult(competitionResultEntity);
        }
        matchResultDialog.show();
    }

    
    @Override
    public void onFragmentResume() {
    	super.onFragmentResume();
    	// Shows a deferred result once and then clears the flag. An unfinished result dialog is
    	// shown again on every resume.
    	if(resultPending && competitionResult != null) {
    		if(competitionResult.getResult() == 4) {
    		    showStarResultDialog(competitionResult);
    	            }                                    		
    	            else {
    	            	showResultDialog(competitionResult);
    	            }
    		resultPending = false;
    	}
    	if(matchResultDialog != null && !matchResultDialog.isFinished()) {
    		matchResultDialog.show();
    	}
    }
    
    private void showStarResultDialog(CompetitionResultEntity competitionResult) {
        // Unlike the result dialog, the star count and date are set again on every call, with the
        // date formatted as month and day.
        if(starResultDialog == null) {
            starResultDialog = new NoMatchDialog(getActivity());
        }
        starResultDialog.setStarNum(competitionResult.getStarNum());
        starResultDialog.setDate(TimeUtil.formatTime(competitionResult.getCreateTime(), "M月dd日"));
        starResultDialog.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the go-PK listener and stops the banner. bannerHelper is expected to be
        // non-null here, since initViews created it.
        if (adapter != null) {
            adapter.setMatchListener(null);
        }
        bannerHelper.stopBannerRunning();
    }

    @Override
    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    @Override
    public void setParentFragment(KtvBaseFragment parentFragment) {
        if (parentFragment instanceof MatchMainFragment) {
            mainFragment = (MatchMainFragment) parentFragment;
        }
    }

    @Override
    public void onFragmentPause() {

    }

    @Override
    public void scrollToTop() {
        // Does nothing while the list has no children.
        if (listView != null && listView.getChildCount() > 0) {
            ((ListView) listView.getRefreshableView()).setSelection(0);
        }
    }

    @Override
    public void onSelectedChanged(boolean isSelected) {
        // selected mirrors selection; needLoad turns the first selection into the first load, and
        // it is cleared afterwards.
        selected = isSelected;
        if (isSelected && needLoad) {
            loadBanner();
            loadUserMatchInfo();
            loadMatchInfo();
            needLoad = false;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // While the banner header is the first visible item, its top offset (negative as it
        // scrolls up) drives the title alpha. Past the header, the title becomes fully opaque.
        if (firstVisibleItem == 0) {
            if (mainFragment != null)
                mainFragment.updateTitleAlpha(bannerHeadView.getTop(), false,
                        false);
        } else {
            if (mainFragment != null)
                mainFragment.updateTitleAlpha(0, false, true);
        }
    }

}
