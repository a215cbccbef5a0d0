/*
 * Lists a room's preset songs ten at a time, lets the viewer switch to a keyword search, and sends
 * a paid or card-backed song or MV request for a tapped row. onViewCreated binds the views, reads
 * the intent extras, starts the coin-balance and recharge-state requests, and loads the first
 * preset page after an 800 ms delay. The single adapter shows either presetSongs or searchSongs
 * depending on listMode. Pull-down reloads page 1 of the current list and pull-up appends the next
 * page. A row tap goes through the handler to a song-card lookup, then to a confirm dialog whose
 * OK button sends the request and closes the activity on success.
 */
package com.zaltatro.fanxing.liveroom.activity.song;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.entity.FxUserInfoEntity;
import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.common.widget.listview.PullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.DelegateFragment;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.liveroom.adapter.SongListAdapter;
import com.zaltatro.fanxing.liveroom.entity.SearchSongInfoEntity;
import com.zaltatro.fanxing.liveroom.entity.SongItem;
import com.zaltatro.fanxing.liveroom.helper.GiftService;
import com.zaltatro.fanxing.mall.dialog.LoadingDialogs;
import com.zaltatro.fanxing.mall.dialog.RechargeDialogs;
import com.zaltatro.fanxing.navigation.NavigationCoinProtocol;
import com.zaltatro.fanxing.navigation.SGetUserCoin;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.imp.recharge.RechargeManager;
import com.zaltatro.fanxing.pro.imp.recharge.UserRecharegeState;
import com.zaltatro.fanxing.pro.imp.room.RoomSongCardProtocol;
import com.zaltatro.fanxing.pro.imp.room.SongCardResult;
import com.zaltatro.fanxing.pro.imp.song.PresetSongProtocol;
import com.zaltatro.fanxing.pro.imp.song.PresetedSong;
import com.zaltatro.fanxing.pro.imp.song.SPresetedSongList;
import com.zaltatro.fanxing.pro.imp.song.SRequestPlaySong;
import com.zaltatro.fanxing.pro.imp.song.SearchSongProtocol;
import com.zaltatro.fanxing.pro.imp.song.SongRequestProtocol;
import com.zaltatro.fanxing.stats.RecognizeStats;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.AreaPrefs;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NetworkChecker;

import de.greenrobot.event.EventBus;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The fragment reads its target user id and star level from the host activity's intent, so it
 * expects to be hosted by an activity launched with those extras.
 */
public class SongPresetedFragment extends DelegateFragment {
    public static final String TAG = SongPresetedFragment.class.getSimpleName();
    /**
     * Stays -1 until initViews reads EXTRA_USER_ID, which is narrowed from long to int.
     * checkSongCard does nothing unless this is positive.
     */
    private int userId = -1;
    /**
     * Sent with the song-card request so the server can decide which cards are usable.
     */
    private int starLevel = 0;
    private boolean useCardFlag = false;
    /**
     * Stays 0 until the first successful preset response sets it, and later responses leave it
     * unchanged. Compared with the user's coin balance to decide between sending the request and
     * opening a recharge dialog.
     */
    private int songPrice = 0;
    private int totalCount = 0;
    /**
     * One-based number of the next preset page to request. It is set back to 1 on a reset and
     * advanced after each successful response.
     */
    private int pageIndex = 1;
    /**
     * True while the server's total count is larger than the number of rows loaded. For example,
     * with a count of 25, it is true after two pages (20 rows) and false after the third (25
     * rows).
     */
    private boolean hasMorePresetSongs = true;
    /**
     * Starts at 0 but is set to 1 before any search request, because switchToSearch always calls
     * searchSongs(true).
     */
    private int searchPageIndex = 0;
    private boolean hasMoreSearchSongs = true;
    /**
     * Marks that the next preset response replaces the list rather than appending to it. The clear
     * happens only when data arrives, so old rows stay visible while a refresh is pending.
     */
    private boolean presetReset = true;
    private boolean searchReset = true;
    /**
     * Decides which list the adapter shows, which loader the refresh listener calls, and which
     * list a tapped position indexes.
     */
    private SongListMode listMode = SongListMode.PresetSong;
    /**
     * Set only from the card checkbox listener. The confirm handler reads it to choose card
     * payment and to skip the coin check. A dialog without a checkbox resets it to false.
     */
    boolean cardChecked = false;
    private List<SongItem> presetSongs = new ArrayList<SongItem>();
    private List<SongItem> searchSongs = new ArrayList<SongItem>();
    /**
     * Shared by preset loads, search loads and row taps. dismissLoading closes whichever dialog
     * was stored here last.
     */
    private Dialog loadingDialog;
    /**
     * Copied from the tapped item in showRequestDialog and read later by the OK handler when it
     * builds the play request.
     */
    private String selectedSongHash;
    private String selectedSongName;
    private String selectedSingerName;
    /**
     * False only while a search request is in flight. The loading dialog's dismiss listener uses
     * it to tell a user dismissal from a normal finish.
     */
    private boolean searchIdle = true;
    private PullToRefreshListView songListView;
    private View noticeView;
    private View searchIconView;
    private ImageViewCompat noticeImage;
    private TextView noticeText;
    private TextView songNoticeText;
    private TextView bottomPriceText;
    private LinearLayout payLayout;

    private EditText searchEditText;
    private TextView searchActionText;
    private View searchCancelView;
    private SongListAdapter adapter;
    /**
     * Taken from the "gifId" intent extra and passed to GiftService.onPropUsed after a request
     * paid with a card succeeds.
     */
    private int gifId = -1;

    /**
     * Declared as a final int with a constant initializer so it can serve as a case label in the
     * handler's switch.
     */
    private final int requestPlayMessage = 101;

    private enum SongListMode {
        PresetSong,
        SearchSong,
    }

    final Comparator<SongCardResult.SongCard> songCardComparator = new Comparator<SongCardResult.SongCard>() {
        @Override
        public int compare(SongCardResult.SongCard left, SongCardResult.SongCard right) {
            return left.compareTo(right);
        }
    };

    /**
     * -1 means the balance request has not returned, in which case the dialog shows the cached
     * GlobalUser coin cut to an int.
     */
    private double userCoin = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        ApmManager.getInstance().startTrace(ApmDataEnum.PRESET_SONG_LIST, -2L);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fx_song_preset_fragment, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        initViews();
        bindListeners();
        loadRechargeState();

        // The first page is requested 800 ms after the view is created instead of immediately.
        songListView.postDelayed(new Runnable() {

            @Override
            public void run() {
                loadPresetSongs(true);
            }
        }, 800);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && presetSongs.size() == 0 && searchSongs.size() == 0) {
            loadPresetSongs(true);
        }
    }

    /**
     * Fire-and-forget request. A success with a non-null result stores the balance, and a failure
     * leaves userCoin at -1 so the dialog falls back to the cached value.
     */
    public void loadUserCoin() {
        NavigationCoinProtocol coinProtocol = new NavigationCoinProtocol(getActivity());
        coinProtocol.requestUserCoin(userId, new NavigationCoinProtocol.CoinCallback() {
            @Override
            public void onSuccess(SGetUserCoin coinResult) {
                if (coinResult != null) {
                    userCoin = coinResult.getCoin();
                }

            }

            @Override
            public void onFail(int errorCode, String error, ProtocolError type) {
            }
        });
    }

    private void bindViews(View view) {
        payLayout = (LinearLayout) view.findViewById(R.id.pay_outer);
        songListView = (PullToRefreshListView) view.findViewById(R.id.fx_song_listview);
        noticeView = view.findViewById(R.id.fx_liveroom_listview_notice);
        noticeView.setVisibility(View.GONE);
        searchIconView = view.findViewById(R.id.fx_live_search_et_icon);
        noticeText = (TextView) view.findViewById(R.id.fx_liveroom_listview_notice_text);
        noticeImage = (ImageViewCompat) view.findViewById(R.id.fx_liveroom_listview_notice_img);
        songNoticeText = (TextView) view.findViewById(R.id.fx_song_notice);
        bottomPriceText = (TextView) view.findViewById(R.id.fx_song_list_bottom_price);
        searchEditText = (EditText) view.findViewById(R.id.fx_live_search_et);
        searchActionText = (TextView) view.findViewById(R.id.fx_live_search_text);
        searchCancelView = view.findViewById(R.id.fx_live_search_et_cancel);
    }

    /**
     * Clears the search field's focus and text, attaches the adapter to presetSongs, and reads the
     * intent extras. On a fresh fragment songPrice is still 0 here, so the pay bar starts hidden
     * until a preset response supplies a price.
     */
    private void initViews() {
        searchEditText.clearFocus();
        Intent intent = getActivity().getIntent();
        starLevel = intent.getIntExtra("EXTRA_STAR_LEVEL", 0);
        // A long id larger than the int range would wrap on this cast.
        userId = (int) intent.getLongExtra("EXTRA_USER_ID", -1);
        useCardFlag = getActivity().getIntent().getBooleanExtra("useCard", false);
        gifId = getActivity().getIntent().getIntExtra("gifId", -1);
        loadUserCoin();
        searchEditText.setText("");
        adapter = new SongListAdapter();
        adapter.setContext(getActivity());
        adapter.setData(presetSongs);
        songListView.setAdapter(adapter);
        if (songPrice > 0) {
            payLayout.setVisibility(View.VISIBLE);
            bottomPriceText.setText("" + songPrice);
        } else {
            payLayout.setVisibility(View.GONE);
            bottomPriceText.setText("");
        }
        // Turns off the inner list's over-scroll glow so it does not compete with the
        // pull-to-refresh header.
        ViewCompat.setOverScrollMode(songListView.getRefreshableView(), View.OVER_SCROLL_NEVER);

    }

    /**
     * Wires the row buttons, pull-to-refresh, search button, keyboard action, focus, cancel icon
     * and text watcher. It assumes initViews has already created the adapter.
     */
    private void bindListeners() {
        adapter.setOnButtonClickListener(addClickListener);
        songListView.setOnRefreshListener(refreshListener);
        songListView.setOnLastItemVisibleListener(lastItemListener);
        searchActionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's label shows which state the list is in. "取消" (cancel) is set after
                // a successful search, so tapping it goes back to the preset list; otherwise the
                // tap starts a search.
                if (searchActionText.getText().toString().equals("取消")) {
                    resetToPresetList();
                } else {
                    if (TextUtils.isEmpty(searchEditText.getText().toString().trim())) {
                        ToastUtils.showToast(getActivity(), "请输入要搜索的关键字");
                        songListView.onRefreshComplete();
                    } else {
                        switchToSearch();
                    }
                }
            }
        });
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Handles both the IME send action and a hardware Enter key. Returning true
                // consumes the event so the field does not insert a newline.
                boolean handle = actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER);

                if (handle) {

                    if (TextUtils.isEmpty(searchEditText.getText().toString().trim())) {
                        ToastUtils.showToast(getActivity(), "请输入要搜索的关键字");
                        songListView.onRefreshComplete();
                    } else if ((System.currentTimeMillis() - lastSearchTime) > 1000) {
                        lastSearchTime = System.currentTimeMillis();
                        switchToSearch();
                    }
                }
                return handle;
            }
        });
        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // While focused, the hint and search icon are hidden. They come back only if focus
                // is lost with the field empty.
                if (hasFocus) {
                    // 获得焦点
                    searchEditText.setHint(null);
                    searchIconView.setVisibility(View.GONE);
                    searchEditText.setFocusable(true);
                } else {
                    // 失去焦点
                    if (TextUtils.isEmpty(searchEditText.getText().toString())) {
                        searchIconView.setVisibility(View.VISIBLE);
                        searchEditText.setHint(R.string.fx_live_song_search_hint);
                    }
                }
            }
        });
        // Hides any error or empty notice, returns to the preset list, and closes the soft
        // keyboard.
        searchCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noticeView.setVisibility(View.GONE);
                resetToPresetList();
                NetworkUtils.hideSoftInput(getActivity());
            }
        });
        searchEditText.addTextChangedListener(searchTextWatcher);

    }

    /**
     * Time of the last keyboard-triggered search, used by the one-second throttle above.
     */
    private long lastSearchTime = System.currentTimeMillis();

    /**
     * Asks the list to show its footer refresh view when the last row scrolls into view. The
     * actual load still comes from onPullUpToRefresh.
     */
    private PullToRefreshBase.OnLastItemVisibleListener lastItemListener = new PullToRefreshBase.OnLastItemVisibleListener() {

        @Override
        public void onLastItemVisible() {
            songListView.footerRefreshView();
        }
    };

    /**
     * Any edit sets the action label back to "搜索" (search), so typing after a search turns the
     * "取消" button back into a search button. The clear icon shows while the field has text.
     */
    private TextWatcher searchTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            setSearchActionLabel(true);
            if (TextUtils.isEmpty(searchEditText.getText().toString())) {
                setSearchCancelVisible(false);
            } else {
                if (searchCancelView.getVisibility() == View.GONE) {
                    setSearchCancelVisible(true);
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            Logger.debug(TAG, "-");
        }
    };
    /**
     * Guards pull-up so only one append request is in flight at a time. Every completion path of
     * both loaders clears it, including the no-network early return.
     */
    private boolean loadingMore = false;
    /**
     * Pull-down always reloads page 1 of the current mode. Pull-up is ignored while loadingMore is
     * set.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            songListView.setRefreshing(true);
            if (listMode == SongListMode.PresetSong) {
                loadPresetSongs(true);
            } else if (listMode == SongListMode.SearchSong) {
                searchSongs(true);
            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            songListView.setRefreshing(true);
            if (!loadingMore) {
                loadingMore = true;
                if (listMode == SongListMode.PresetSong) {
                    loadPresetSongs(false);
                } else if (listMode == SongListMode.SearchSong) {
                    searchSongs(false);
                }
            }
        }
    };
    /**
     * The button's tag holds the row position as an Integer, which is unboxed here, and its view
     * id tells a song request from an MV request. After the network and login checks pass, a
     * loading dialog opens, which showRequestDialog later dismisses.
     */
    private View.OnClickListener addClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            if (!NetworkChecker.checkNetwork(getActivity())) {
                return;
            }
            if (!isAllLogin(true)) {
                return;
            }
            loadingDialog = LoadingDialogs.show(getActivity());
            Message msg = handler.obtainMessage(requestPlayMessage);
            msg.arg1 = (Integer) view.getTag();
            msg.arg2= view.getId();
            handler.sendMessage(msg);
            
        }
    };
    
    /**
     * Created without a Looper, so it delivers messages on the thread that constructs the
     * fragment. It only relays tap messages to checkSongCard.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case requestPlayMessage:
                int tag = msg.arg1;
                int id = msg.arg2;
                checkSongCard(tag, id);
                break;
            default:
                break;
            }
        }
        
    };

    /**
     * Offers the card option only when result.isUseable is 1 and canUseCard is non-null with
     * useable 1. A null result, any other flag value or a failed request opens the dialog without
     * the card option.
     */
    private void checkSongCard(final int tag, final int id) {
        // check用户是否拥有可用的道具
        if (userId > 0) {
            RoomSongCardProtocol protocol = new RoomSongCardProtocol(mActivity);
            protocol.requestSongCard(userId, starLevel, new ResultCallback<SongCardResult>() {

                @Override
                public void onSuccess(SongCardResult result) {
                    // A null result opens the dialog without the card option.
                    if (result != null) {
                        if (result.isUseable == 1) { // 有可用道具
                            SongCardResult.SongCard tmp = result.canUseCard;
                            if (tmp != null && tmp.useable == 1) {
                                showRequestDialog(true, tag, id, tmp);
                            } else { // 无有效道具
                                showRequestDialog(false, tag, id, null);
                            }
                        } else { // 无有效道具
                            showRequestDialog(false, tag, id, null);
                        }
                    } else {
                        showRequestDialog(false, tag, id, null);
                    }
                }

                @Override
                public void onFail(int errorCode, String error) {
                    showRequestDialog(false, tag, id, null);
                }

            });
        }
        
    }

    /**
     * postion indexes presetSongs or searchSongs depending on listMode, so it must come from the
     * list the adapter showed at tap time. The item's name, singer and hash are stored in fields
     * for the OK handler.
     */
    public void showRequestDialog(boolean showCheck, final int postion, final int id, final SongCardResult.SongCard tmp) {   
        dismissLoading();
        SongItem song = null;
        String title = "";
        // The title and the analytics event depend on which row button was tapped. Any other id
        // leaves the title empty.
        if (id == R.id.fx_song_preset_item_btn) {
            title  = getString(R.string.fx_capture_sone);
            UmsReporter.onEvent(getActivity(), "fx_click_liveroom_vod_vodbtn");
        } else if (id == R.id.fx_mv_preset_item_btn) {
            title  = getString(R.string.fx_capture_mv);
            UmsReporter.onEvent(getActivity(), "fx_click_liveroom_vod_mvbtn");
        }
        if (listMode == SongListMode.PresetSong) {
            song = presetSongs.get(postion);
        } else if (listMode == SongListMode.SearchSong) {
            song = searchSongs.get(postion);
        }
        
        AreaPrefs.record(song);
        selectedSongName = song.songName;
        selectedSingerName = song.singerName;
        selectedSongHash = song.songHash;
        
        View content = LayoutInflater.from(getActivity()).inflate(R.layout.fx_request_mv_song, null);
        final LinearLayout my_money = (LinearLayout) content.findViewById(R.id.my_money);
        TextView title_view = (TextView) content.findViewById(R.id.title);
        final TextView price_view = (TextView) content.findViewById(R.id.price);
        final TextView money_sum = (TextView) content.findViewById(R.id.money_sum);
        TextView song_name = (TextView) content.findViewById(R.id.song_name);
        final TextView card = (TextView) content.findViewById(R.id.card);
        CheckBox chk_user_card = (CheckBox) content.findViewById(R.id.chk_user_card);

        price_view.setText(String.valueOf(songPrice));
        // Uses the freshly fetched balance when available, formatted without grouping separators.
        // Otherwise it shows the cached GlobalUser coin truncated to an int.
        if (userCoin == -1) {
            money_sum.setText(String.valueOf((int) GlobalUser.getUserInfo().coin));
        } else {
            NumberFormat nf = NumberFormat.getInstance();// 实例化一个格式化器
            nf.setGroupingUsed(false);
            money_sum.setText(String.valueOf(nf.format(userCoin)));
        }
        // The listener is registered before setChecked, so the initial check runs the checked
        // branch too, as long as the state actually changes. In that case the dialog opens in card
        // mode with cardChecked set and the coin row hidden.
        if (showCheck) {
            chk_user_card.setVisibility(View.VISIBLE);
            chk_user_card.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        my_money.setVisibility(View.GONE);
                        card.setVisibility(View.VISIBLE);
                        card.setText(tmp.cardName + "1" + "张");
                        cardChecked = isChecked;
                        UmsReporter.onEvent(SongPresetedFragment.this.getActivity(), "fx_click_liveroom_vod_vodbtn_ticket");
                    } else {
                        my_money.setVisibility(View.VISIBLE);
                        card.setVisibility(View.GONE);
                        price_view.setText(String.valueOf(songPrice));
                        if (userCoin == -1) {
                            money_sum.setText(String.valueOf((int) GlobalUser.getUserInfo().coin));
                        } else {
                            NumberFormat nf = NumberFormat.getInstance();// 实例化一个格式化器
                            nf.setGroupingUsed(false);
                            money_sum.setText(String.valueOf(nf.format(userCoin)));
                        }
                        cardChecked = isChecked;
                    }
                }
            });
            chk_user_card.setChecked(showCheck);
        } else {
            // When no card is offered, cardChecked is reset so a value from an earlier dialog
            // cannot carry over. A user who is short of coins and has never recharged gets the
            // first-recharge dialog instead of the confirm dialog. If rechargeState has not
            // loaded, this check is skipped.
            cardChecked = false;
            if (GlobalUser.getUserInfo().coin < songPrice
                    && rechargeState != null
                    && rechargeState.getHasRecharge() == 0) {
                RechargeDialogs.showFirstRechargeDialog(mActivity);
                return;
            }

        }
        title_view.setText(title);
        song_name.setText(selectedSongName);
        // The OK handler reads cardChecked when pressed, so it reflects the checkbox state at that
        // moment rather than at dialog creation.
        final Dialog dialog = DialogUtils.showContentDialog(getActivity(), content, "确定", "取消", new DialogUtils.DialogClickListener() {
            @Override
            public void onOKClick(Dialog dialog) {
                UmsReporter.onEvent(SongPresetedFragment.this.getActivity(), "fx_click_liveroom_vod_vodbtn_confirm");
                // Type 1 is a song request and 2 is an MV request. Any id other than the song
                // button counts as MV.
                int type = 1;
                if (id == R.id.fx_song_preset_item_btn) {
                    type = 1;
                } else {
                    type = 2;
                }
                String wishString = getActivity().getString(R.string.demandsong_singed_default_text);
                FxUserInfoEntity entity = GlobalUser.getUserInfo();
                // The request goes ahead when a card is checked or the cached GlobalUser balance
                // covers the price. For example, with a price of 50 and a balance of 30 and no
                // card, it falls through to the recharge dialogs.
                if (cardChecked || entity.coin >= songPrice) {
                    SongRequestProtocol protocol = new SongRequestProtocol(getActivity());
                    final String success;
                    String tmp;
                    String fail;
                    if (type == 1) {
                        success = getString(R.string.fx_song_success);
                        tmp=success;
                        fail = getString(R.string.fx_song_fail);
                    } else {
                        success = getString(R.string.fx_mv_success);
                        tmp=success;
                        fail = getString(R.string.fx_mv_fail);
                    }
                    // Copied into final locals so the anonymous callback below can read them.
                    final String successMessage = tmp;
                    final String fail_ = fail;
                    // The first id is the signed-in user's and the second is this fragment's
                    // target userId. cardChecked tells the server whether to charge a card or
                    // coins.
                    protocol.requestPlaySong((int) entity.userId, userId, selectedSongName, selectedSingerName, wishString, selectedSongHash,
                            cardChecked, type, new ResultCallback<SRequestPlaySong>() {
                                @Override
                                public void onSuccess(SRequestPlaySong playResult) {
                                    // A reqResult of 0 counts as success. Any other value, or a
                                    // null result, falls through to the failure toast and stats
                                    // below.
                                    if (playResult != null && playResult.getReqResult() == 0) {
                                        Logger.info("Rinfon", "繁星直播间点歌成功");
                                        RecognizeStats.reportSuccess(mActivity, 100110);
                                        ToastUtils.showToast(getActivity(), successMessage);
                                        // A request paid with a card is reported to GiftService so
                                        // the card can be counted as used.
                                        if (cardChecked) {
                                            GiftService.getInstance().onPropUsed(1, gifId, -1, 1);
                                        }
                                        // Each button type posts a FollowGuideEvent with a
                                        // different value. The MV branch also logs a status event
                                        // with "1".
                                        if (id == R.id.fx_mv_preset_item_btn) {
                                            com.zaltatro.fanxing.liveroom.entity.FollowGuideEvent event = new com.zaltatro.fanxing.liveroom.entity.FollowGuideEvent(
                                                    3);
                                            EventBus.getDefault().post(event);
                                            UmsReporter.onEventWithValue(getActivity(), "fx_click_liveroom_vod_mvbtn_status", "1");
                                        } else {
                                            com.zaltatro.fanxing.liveroom.entity.FollowGuideEvent event = new com.zaltatro.fanxing.liveroom.entity.FollowGuideEvent(
                                                    4);
                                            EventBus.getDefault().post(event);
                                        }
                                        // Closes the whole activity after a successful request, so
                                        // the user returns to the room.
                                        getActivity().finish();
                                        return;
                                    }
                                    Logger.info("Rinfon", "繁星直播间点歌失败");
                                    RecognizeStats.reportFailure(mActivity, 100110);
                                    ToastUtils.showToast(getActivity(), fail_);
                                    if (id == R.id.fx_mv_preset_item_btn) {
                                        UmsReporter.onEventWithValue(getActivity(), "fx_click_liveroom_vod_mvbtn_status", "0");
                                    }
                                }

                                @Override
                                public void onFail(int code, String msg) {
                                    // Only negative codes are counted as failures in the stats.
                                    // Code 1 shows the server's message, and any other code shows
                                    // the generic failure text.
                                    if (code < 0) {
                                        Logger.info("Rinfon", "繁星直播间点歌失败");
                                        RecognizeStats.reportFailure(mActivity, 100110);
                                    }
                                    if (code == 1) {
                                        ToastUtils.showToast(getActivity(), msg);
                                    } else {
                                        ToastUtils.showToast(getActivity(), fail_);
                                    }
                                }

                            });
                    // The dialog closes as soon as the request is sent, without waiting for the
                    // callback.
                    dialog.dismiss();
                } else {
                    dialog.dismiss();
                    // Users known never to have recharged get the first-recharge dialog. Everyone
                    // else, including when rechargeState has not loaded, gets the regular recharge
                    // dialog.
                    if (rechargeState != null && rechargeState.getHasRecharge() == 0) {
                        RechargeDialogs.showFirstRechargeDialog(mActivity);
                    } else {
                        RechargeDialogs.showRechargeDialog(getActivity());
                    }
                    return;
                }
            }

            @Override
            public void onCancelClick(Dialog dialog) {
                UmsReporter.onEvent(SongPresetedFragment.this.getActivity(), "fx_click_liveroom_vod_vodbtn_cancel");
                dialog.dismiss();
            }
        });

        // Tapping the balance row abandons the request and opens the recharge flow.
        my_money.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UmsReporter.onEvent(SongPresetedFragment.this.getActivity(), "fx_click_liveroom_vod_vodbtn_recharge");
                dialog.dismiss();
                RechargeDialogs.startRecharge(getActivity());
            }
        });
    }

    /**
     * The adapter is moved to searchSongs only when leaving preset mode. A new search while
     * already in search mode just reloads page 1 into the same list.
     */
    private void switchToSearch() {
        if (listMode == SongListMode.PresetSong) {
            listMode = SongListMode.SearchSong;
            songNoticeText.setVisibility(View.GONE);
            adapter.setData(searchSongs);
            adapter.notifyDataSetChanged();
        }
        searchSongs(true);
    }

    /**
     * The keyword is read fresh on every call, so a pull-up after editing the field asks for the
     * next page of the new keyword.
     */
    private void searchSongs(boolean resetToFirstPage) {
        String keywordString = searchEditText.getText().toString().trim();
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            songListView.onRefreshComplete();
            noticeText.setText(R.string.no_network);
            noticeImage.setImageResource(R.drawable.icon_network_error);
            noticeView.setVisibility(View.VISIBLE);
            loadingMore = false;
            return;
        }

        // The blocking loading dialog appears only when there are no results yet. Later pages rely
        // on the pull-to-refresh indicator.
        if (searchSongs.size()==0)
        {
            loadingDialog = LoadingDialogs.show(getActivity());
            // Both callbacks set searchIdle to true before calling dismissLoading, so this reset
            // to the preset list runs only when the dialog is dismissed some other way while the
            // request is still pending.
            loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // dismissed while a search is still running
                    if (!searchIdle) {
                        searchEditText.setText("");
                        noticeView.setVisibility(View.GONE);
                        resetToPresetList();
                        NetworkUtils.hideSoftInput(getActivity());
                    }
                    searchIdle = true;
                }
            });
        }
        // Results are cleared only when the first response arrives, as with presetReset.
        if (resetToFirstPage) {
            searchPageIndex = 1;
            searchReset = true;
        }

        searchIdle = false;
        SearchSongProtocol protocol = new SearchSongProtocol(getActivity());
        // The page size is 10, and the hasMoreSearchSongs check below depends on this value.
        protocol.search(keywordString, searchPageIndex, 10, new SearchSongProtocol.SearchCallback() {
            @Override
            public void onSuccess(List<SearchSongInfoEntity> list) {
                searchIdle = true;
                songListView.onRefreshComplete();
                loadingMore = false;
                noticeView.setVisibility(View.GONE);
                if (list != null) {
                    setSearchActionLabel(false);
                    if (searchReset) {
                        searchReset = false;
                        searchSongs.clear();
                    }
                    searchPageIndex++;
                    for (SearchSongInfoEntity entity : list) {
                        String spliteString = " - ";
                        // A filename with " - " is split at the first occurrence, with the left
                        // part as singer and the rest as song. For example, "X - Y - Z" gives
                        // singer "X" and song "Y - Z". Without the separator the whole filename
                        // becomes the song name with an empty singer, and play count and flags are
                        // 0.
                        if (entity.filename.contains(spliteString)) {
                            int firstIndex = entity.filename.indexOf(spliteString);
                            searchSongs.add(new SongItem(entity.filename.substring(firstIndex + spliteString.length()),
                                    entity.filename.substring(0, firstIndex), entity.hash, 0, 0, 0));
                        } else {
                            searchSongs.add(new SongItem(entity.filename, "", entity.hash, 0, 0, 0));
                        }
                    }
                    // A full page of 10 keeps pull-up enabled. If the final page holds exactly 10
                    // results, one more request returns fewer and pull-up is then switched off.
                    hasMoreSearchSongs = list.size() == 10;
                    if (!hasMoreSearchSongs) {
                        songListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        songListView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    adapter.notifyDataSetChanged();
                }
                // Also reached when the list is null and nothing was loaded before, so a null
                // response with no earlier results shows the search-failed notice.
                if (searchSongs.size() == 0) {
                    noticeText.setText(R.string.search_failed);
                    noticeImage.setImageResource(R.drawable.fx_no_data);
                    noticeView.setVisibility(View.VISIBLE);
                }
                dismissLoading();
            }

            @Override
            public void onError(String errorMessage) {
                searchIdle = true;
                dismissLoading();
                songListView.onRefreshComplete();
                loadingMore = false;
                noticeText.setText(R.string.fx_network_error_tips);
                noticeImage.setImageResource(R.drawable.fx_no_data);
                noticeView.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Does nothing unless the fragment is alive and a dialog is showing, so calling it more than
     * once is harmless.
     */
    private void dismissLoading() {
        if (isAlive() && loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Clearing the text also triggers the text watcher, which sets the same label and cancel-icon
     * state. searchPageIndex is not touched here because the next search always resets to page 1.
     */
    private void resetToPresetList() {
        searchSongs.clear();
        listMode = SongListMode.PresetSong;
        songNoticeText.setVisibility(View.VISIBLE);
        adapter.setData(presetSongs);
        setSearchActionLabel(true);
        searchEditText.setText("");
        searchEditText.clearFocus();
        setSearchCancelVisible(false);
        adapter.notifyDataSetChanged();

    }

    /**
     * Shares the same reset, paging and notice handling as searchSongs, but decides whether more
     * pages exist from the server's total count instead of the page size.
     */
    private void loadPresetSongs(final boolean resetToFirstPage) {
        Logger.debug(TAG, "loadData: " + resetToFirstPage);
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            songListView.onRefreshComplete();
            noticeText.setText(R.string.no_network);
            noticeImage.setImageResource(R.drawable.icon_network_error);
            noticeView.setVisibility(View.VISIBLE);
            loadingMore = false;
            return;
        }

        // The blocking loading dialog appears only when no preset rows are loaded yet.
        if (presetSongs.size() == 0) {
            loadingDialog = LoadingDialogs.show(getActivity());
        }
        if (resetToFirstPage) {
            pageIndex = 1;
            presetReset = true;
        }
        PresetSongProtocol presetSongProtocol = new PresetSongProtocol(getActivity());
        presetSongProtocol.requestPresetSongs(userId, pageIndex, 10, new ResultCallback<SPresetedSongList>() {
            @Override
            public void onSuccess(SPresetedSongList songListResult) {

                Logger.debug(TAG, "loadData: onSuccess");
                dismissLoading();
                loadingMore = false;
                noticeView.setVisibility(View.GONE);
                songListView.onRefreshComplete();
                if (songListResult != null) {
                    // The price is taken only while songPrice is still 0. A response with price 0
                    // therefore keeps the pay bar hidden and lets a later response set the price.
                    if (songPrice == 0) {
                        songPrice = songListResult.getPrice();
                        if (songPrice > 0) {
                            payLayout.setVisibility(View.VISIBLE);
                            bottomPriceText.setText("" + songListResult.getPrice());
                        } else {
                            payLayout.setVisibility(View.GONE);
                            bottomPriceText.setText("");
                        }
                    }
                    if (presetReset) {
                        presetReset = false;
                        presetSongs.clear();
                    }
                    pageIndex++;
                    List<PresetedSong> presetSongList = songListResult.getPresetedSongList();
                    if (presetSongList != null) {
                        for (PresetedSong song : presetSongList) {
                            presetSongs.add(new SongItem(song.getSongName(), song.getSingerName(), song.getSongHash(), song.getPlayNum(), song.isHot, song.isOriginal));
                        }
                    }
                    // For example, a count of 12 after the first page of 10 leaves pull-up
                    // enabled, and after the second page (12 rows) pull-up is switched to
                    // pull-from-start only.
                    totalCount = songListResult.getCount();
                    hasMorePresetSongs = totalCount > presetSongs.size();
                    if (!hasMorePresetSongs) {
                        songListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        songListView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    adapter.notifyDataSetChanged();
                    // Every successful response with a non-null result records the page's row
                    // count and ends the trace begun in onCreate.
                    int songCount = presetSongList == null ? 0 : presetSongList.size();
                    ApmManager.getInstance().addParam(ApmDataEnum.PRESET_SONG_LIST, "sf", String.valueOf(songCount));
                    ApmManager.getInstance().setSuccess(ApmDataEnum.PRESET_SONG_LIST, true);
                    ApmManager.getInstance().endTrace(ApmDataEnum.PRESET_SONG_LIST, -2L);
                }
                // Shown after a successful response that leaves no rows, including a null result
                // on an empty list.
                if (presetSongs.size() == 0) {
                    noticeText.setText(R.string.demandsong_preseted_no_data);
                    noticeImage.setImageResource(R.drawable.fx_no_data);
                    noticeView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFail(int errorCode, String error) {

                Logger.debug(TAG, "loadData: onFail");
                dismissLoading();
                loadingMore = false;
                songListView.onRefreshComplete();
                noticeText.setText(R.string.fx_network_error_tips);
                noticeImage.setImageResource(R.drawable.fx_no_data);
                noticeView.setVisibility(View.VISIBLE);
            }

        });

    }

    /**
     * Shows or hides the clear-text icon next to the search field.
     */
    private void setSearchCancelVisible(boolean visible) {
        if (visible) {
            searchCancelView.setVisibility(View.VISIBLE);
        } else {
            searchCancelView.setVisibility(View.GONE);
        }
    }

    /**
     * true shows "搜索" (search) in the skin's highlight color. false shows "取消" (cancel), which the
     * click handler reads as the signal to return to the preset list.
     */
    private void setSearchActionLabel(boolean search) {
        if (search) {
            searchActionText.setText("搜索");
            searchActionText.setTextColor(SkinResources.getHighlightTextColor(getActivity()));
        } else {
            searchActionText.setText("取消");
            searchActionText.setTextColor(getResources().getColor(R.color.fx_cancel_text_color));
        }
    }

    /**
     * Null until the recharge-state callback arrives. Both recharge branches treat null as "not a
     * first-time recharger".
     */
    private UserRecharegeState rechargeState;

    /**
     * Fire-and-forget request started in onViewCreated. The callback only stores the result, which
     * the request dialog reads later.
     */
    private void loadRechargeState() {
        RechargeManager.getInstance(mActivity).requestRechargeState(new RechargeManager.RechargeStateCallback() {

            @Override
            public void onResult(UserRecharegeState recharegeState) {
                rechargeState = recharegeState;
                Logger.debug(TAG, "requestRecharegeState->recharegeState:" + recharegeState);
            }
        });
    }

}
