/*
 * Runs the live-room song-request panel, which lists the songs the performer has preset, switches
 * to keyword search results, and lets a viewer request a song or MV by paying coins or using a
 * song ticket. createView must run first: it binds the views, builds the adapter over the preset
 * list, wires the listeners and starts the coin, recharge-state and timing requests. Both lists
 * are paged ten at a time and share one adapter, which is pointed at whichever list listType
 * names. A row click goes through the handler to checkSongCard, then to showRequestDialog, whose
 * confirm button sends the play request.
 */
package com.zaltatro.fanxing.liveroom.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.entity.FxUserInfoEntity;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.common.widget.listview.PullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.analytics.EventReporter;
import com.zaltatro.fanxing.base.BaseActivity;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.liveroom.adapter.SongPresetAdapter;
import com.zaltatro.fanxing.liveroom.entity.FollowGuideEvent;
import com.zaltatro.fanxing.liveroom.entity.RoomTextInfo;
import com.zaltatro.fanxing.liveroom.entity.SearchSongInfoEntity;
import com.zaltatro.fanxing.liveroom.event.DemondSongActionEvent;
import com.zaltatro.fanxing.liveroom.helper.GiftManager;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.mall.dialog.RechargeDialogs;
import com.zaltatro.fanxing.navigation.SGetUserCoin;
import com.zaltatro.fanxing.navigation.UserCoinRequester;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.imp.recharge.RechargeManager;
import com.zaltatro.fanxing.pro.imp.recharge.UserRecharegeState;
import com.zaltatro.fanxing.pro.imp.room.SongCardProtocol;
import com.zaltatro.fanxing.pro.imp.room.SongCardResult;
import com.zaltatro.fanxing.pro.imp.song.PresetedSong;
import com.zaltatro.fanxing.pro.imp.song.PresetedSongListProtocol;
import com.zaltatro.fanxing.pro.imp.song.RequestPlaySongProtocol;
import com.zaltatro.fanxing.pro.imp.song.SPresetedSongList;
import com.zaltatro.fanxing.pro.imp.song.SRequestPlaySong;
import com.zaltatro.fanxing.pro.imp.song.SearchSongProtocol;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.Assertions;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NetworkUtil;

import de.greenrobot.event.EventBus;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * 点歌面板
 */
public class PresetSongPanel {
    /**
     * Log tag for the debug lines written by loadPresetSongs and requestRechargeState.
     */
    public static final String TAG = PresetSongPanel.class.getSimpleName();

    private BaseActivity activity;
    /**
     * Starts at -1, but the constructor always replaces it; checkSongCard does nothing unless it
     * is above zero.
     */
    private int roomId = -1;
    private int channelId = 0;

    private PullToRefreshListView listView;
    private SongPresetAdapter adapter;

    private TextView priceText;
    private LinearLayout payLayout;

    private EditText searchEdit;
    private TextView searchText;
    private TextView songNoticeText;

    private View labelLayout;

    private View noticeView;
    private TextView noticeText;
    private ImageViewCompat noticeImage;

    /**
     * Song price in coins, taken from the first preset page that reports a non-zero price; 0 means
     * it is not known yet.
     */
    private int price = 0;
    private int totalSongCount = 0;

    /**
     * Next page to fetch; a refresh resets it to 1 and each successful reply advances it.
     */
    private int presetPage = 1;
    /**
     * Decides whether pull-up paging stays on: refreshes set the list to BOTH while true and
     * PULL_FROM_START once false.
     */
    private boolean hasMorePreset = true;
    /**
     * Starts at 0, but searches only begin through switchToSearch, which always refreshes and so
     * sets it to 1 first.
     */
    private int searchPage = 0;
    private boolean hasMoreSearch = true;
    /**
     * Tells the next reply to clear the list before appending, so a refresh replaces the old rows
     * instead of adding to them.
     */
    private boolean presetFirstPage = true;
    private boolean searchFirstPage = true;
    /**
     * Generation counter bumped by each search refresh; replies whose captured id no longer
     * matches are ignored.
     */
    private int searchRequestId = 0;
    private SongListType listType = SongListType.PresetSong;
    /**
     * Null until requestRechargeState gets its answer; every first-recharge check treats null as
     * "don't show".
     */
    private UserRecharegeState rechargeState;

    private enum SongListType {
        PresetSong,
        SearchSong
    }

    /**
     * Set by the ticket checkbox in the open dialog and read when the request is sent, so it
     * always reflects the last dialog shown.
     */
    boolean useTicket = false;

    /**
     * The adapter holds these same list objects, so clearing or appending here shows on screen
     * after notifyDataSetChanged.
     */
    private List<RoomTextInfo> presetSongs = new ArrayList<RoomTextInfo>();
    private List<RoomTextInfo> searchSongs = new ArrayList<RoomTextInfo>();

    private boolean searchIdle = true;
    /**
     * Values of the row chosen in showRequestDialog, kept in fields so the confirm listener sends
     * that row's data.
     */
    private String songHash;
    private String songName;
    private String singerName;

    /**
     * Gift id taken from the activity's intent extra "gifId" (default -1) and passed to
     * GiftManager after a request paid with a ticket.
     */
    private int gifId = -1;
    private View loadingLayout;

    /**
     * A final int with a constant initializer is a compile-time constant, which is what lets the
     * handler use it as a switch case label.
     */
    private final int requestMessageWhat = 101;

    /**
     * Orders song cards by delegating to SongCard.compareTo.
     */
    final Comparator<SongCardResult.SongCard> songCardComparator = new Comparator<SongCardResult.SongCard>() {

        @Override
        public int compare(SongCardResult.SongCard card1, SongCardResult.SongCard card2) {
            return card1.compareTo(card2);
        }
    };

    /**
     * Coin balance from the server; -1 means no answer yet, and the dialog then shows GlobalUser's
     * coin count instead.
     */
    private double userCoin = -1;

    public PresetSongPanel(BaseActivity activity, int roomId, int channelId) {
        this.activity = activity;
        this.roomId = roomId;
        this.channelId = channelId;
    }

    /**
     * The order matters: setupList uses views found by bindViews, and bindListeners attaches to
     * the adapter that setupList creates. The timing measurement begun here is closed by
     * loadPresetSongs.
     */
    public View createView() {
        ApmManager.getInstance().start(ApmDataEnum.PRESET_SONG_LIST, -2L);
        View view = LayoutInflater.from(activity).inflate(R.layout.fx_song_preset_fragment, null);
        bindViews(view);
        setupList();
        bindListeners();
        requestRechargeState();
        return view;
    }

    /**
     * Asynchronous: userCoin changes only on a non-null success, and a failure leaves the previous
     * value, possibly still -1.
     */
    public void loadUserCoin() {

        new UserCoinRequester(activity).requestUserCoin(roomId, new UserCoinRequester.Callback() {
            @Override
            public void onSuccess(SGetUserCoin sGetUserCoin) {
                if (sGetUserCoin != null) {
                    userCoin = sGetUserCoin.getCoin();
                }
            }

            @Override
            public void onFail(int statusCode, String errorMessage, ProtocolError protocolError) {

            }
        });
    }

    /**
     * The search box starts out unfocusable, so it will not take focus or open the keyboard until
     * focusSearchBox or a focus change enables it.
     */
    private void bindViews(View view) {

        payLayout = (LinearLayout) view.findViewById(R.id.pay_outer);
        listView = (PullToRefreshListView) view.findViewById(R.id.fx_song_listview);
        noticeView = view.findViewById(R.id.fx_liveroom_listview_notice);
        noticeView.setVisibility(View.GONE);
        noticeText = (TextView) view.findViewById(R.id.fx_liveroom_listview_notice_text);
        noticeImage = (ImageViewCompat) view.findViewById(R.id.fx_liveroom_listview_notice_img);

        labelLayout = view.findViewById(R.id.fx_rl_label);
        priceText = (TextView) view.findViewById(R.id.fx_song_list_bottom_price);

        searchEdit = (EditText) view.findViewById(R.id.fx_live_search_et);
        searchEdit.clearFocus();
        searchEdit.setFocusable(false);

        searchText = (TextView) view.findViewById(R.id.fx_live_search_text);
        loadingLayout = view.findViewById(R.id.loading_layout);
        loadingLayout.setBackgroundColor(Color.WHITE);
        songNoticeText = (TextView) view.findViewById(R.id.fx_song_notice);
    }

    /**
     * Because price is still 0 on first use, the pay row starts hidden and loadPresetSongs shows
     * it once a price arrives.
     */
    private void setupList() {
        searchEdit.clearFocus();
        Intent intent = activity.getIntent();
        gifId = intent.getIntExtra("gifId", -1);

        loadUserCoin();

        searchEdit.setText("");
        adapter = new SongPresetAdapter();
        adapter.setContext(activity);

        // Starts in preset mode; switchToSearch and resetToPreset later swap the adapter between
        // the two lists.
        adapter.setItems(presetSongs);
        listView.setAdapter(adapter);

        if (price > 0) {
            payLayout.setVisibility(View.VISIBLE);
            priceText.setText("" + price);
        } else {
            payLayout.setVisibility(View.GONE);
            priceText.setText("");
        }

        ViewCompat.setOverScrollMode(listView.getRefreshableView(), ViewCompat.OVER_SCROLL_NEVER);
    }

    /**
     * Must run after setupList because the adapter it attaches to is created there.
     */
    private void bindListeners() {

        adapter.setClickListener(itemClickListener);

        listView.setOnRefreshListener(refreshListener);

        listView.setOnLastItemVisibleListener(footerListener);

        // Tapping the search label leaves search and returns to the preset list, then posts an
        // action event on the default EventBus.
        searchText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                resetToPreset();
                EventBus.getDefault().post(new DemondSongActionEvent(12288));
            }
        });

        // Handles the keyboard's send action or an Enter key; the event is consumed in both cases,
        // even when no search starts.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                    /*判断是否是发送键或回车键*/
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // Blank or whitespace-only input gives a prompt instead of a search.
                    if (TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
                        ToastUtils.showToast(activity, "请输入要搜索的关键字");
                        listView.onRefreshComplete();
                        return true;
                    }

                    // Throttle: a search runs only when more than 1000 ms have passed since the
                    // last one. Example: last search at 5000 ms, Enter at 5800 ms gives 800, which
                    // is not above 1000, so it is ignored. lastSearchTime starts at construction
                    // time, so Enter within the panel's first second is ignored too.
                    if (System.currentTimeMillis() - lastSearchTime > 1000) {
                        lastSearchTime = System.currentTimeMillis();
                        switchToSearch();
                    }

                    return true;
                }
                return false;
            }
        });

        // Hides the hint while the box has focus and restores it on blur only if the box is still
        // empty.
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    searchEdit.setHint(null);
                    searchEdit.setFocusable(true);
                } else {
                    if (TextUtils.isEmpty(searchEdit.getText().toString())) {
                        searchEdit.setHint(R.string.fx_live_song_search_hint);
                    }
                }
            }
        });
        // Each edit that leaves text in the box starts a search, so typing searches as the user
        // goes.
        searchEdit.addTextChangedListener(searchWatcher);

        // The notice doubles as a retry button: in preset mode it reloads page 1, in search mode
        // it reruns the current query.
        noticeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listType == SongListType.PresetSong) {
                    noticeView.setVisibility(View.GONE);
                    loadingLayout.setVisibility(View.VISIBLE);
                    loadPresetSongs(true);
                } else {
                    switchToSearch();
                }
            }
        });
    }

    /**
     * Time of the last search started by the keyboard action; see the 1000 ms check in the editor
     * listener.
     */
    private long lastSearchTime = System.currentTimeMillis();

    /**
     * When the last row comes into view, the list is asked to show its footer refresh view.
     */
    private PullToRefreshBase.OnLastItemVisibleListener footerListener = new PullToRefreshBase.OnLastItemVisibleListener() {
        @Override
        public void onLastItemVisible() {
            listView.footerRefreshView();
        }
    };

    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        // Clearing the box, as resetToPreset does, leaves it empty and so starts no search.
        @Override
        public void afterTextChanged(Editable editable) {
            if (!TextUtils.isEmpty(editable.toString())) {
                switchToSearch();
            }
        }
    };

    /**
     * Guard for pull-up paging; every load callback and the no-network path clear it, so one
     * failed page does not block later ones.
     */
    private boolean loadingMore = false;



    /**
     * Pull-down always reloads page 1 of the current list, whatever the guard says.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            listView.setRefreshing(true);
            if (listType == SongListType.PresetSong) {
                loadPresetSongs(true);
            } else if (listType == SongListType.SearchSong) {
                loadSearchSongs(true);
            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            listView.setRefreshing(true);
            if (!loadingMore) {
                loadingMore = true;
                if (listType == SongListType.PresetSong) {
                    loadPresetSongs(false);
                } else if (listType == SongListType.SearchSong) {
                    loadSearchSongs(false);
                }
            }
        }
    };

    /**
     * Rows store their position as an Integer tag, and the view id tells the song button from the
     * MV button. Both travel in a message to the handler, which calls checkSongCard on a later
     * pass of the looper. Nothing happens without a network connection or when isAllLogin(true)
     * returns false.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (!NetworkUtil.checkNetwork(activity)) {
                return;
            }

            if (activity.isAllLogin(true)) {
                Message msg = handler.obtainMessage(requestMessageWhat);
                msg.arg1 = (Integer) v.getTag();
                msg.arg2 = v.getId();
                handler.sendMessage(msg);
            }
        }
    };

    /**
     * Asks the server for the user's song tickets and always opens the request dialog, except when
     * roomId is not positive. The ticket option is offered only when the result says tickets are
     * usable and its card is also usable; a null result, any other value or a failure opens the
     * dialog without it.
     */
    private void checkSongCard(final int position, final int id) {
        if (roomId > 0) {
            new SongCardProtocol(activity).loadSongCards(roomId, channelId, new ResultCallback<SongCardResult>() {
                @Override
                public void onSuccess(SongCardResult result) {
                    if (result != null) {
                        // 是否有券可用
                        if (result.isUseable == 1) {
                            SongCardResult.SongCard card = result.canUseCard;
                            // 判断可用券的状况
                            if (card != null && card.useable == 1) {
                                showRequestDialog(true, position, id, card);
                            } else {
                                showRequestDialog(false, position, id, null);
                            }
                        } else {
                            // 不可以使用券
                            showRequestDialog(false, position, id, null);
                        }
                    } else {
                        showRequestDialog(false, position, id, null);
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorMessage) {
                    showRequestDialog(false, position, id, null);
                }
            });
        }
    }

    /**
     * flag says whether a usable ticket card is offered, and position indexes whichever list
     * listType names at this moment. The song button gives a request of type 1 and any other id
     * gives type 2, the MV type. With no ticket, a user whose coins are below the price and who
     * has never recharged gets the first-recharge dialog instead of this one.
     */
    public void showRequestDialog(boolean flag, final int position, final int id, SongCardResult.SongCard card) {
        hideLoading();

        String str = "";
        if (id == R.id.fx_song_preset_item_btn) {
            str = activity.getString(R.string.fx_capture_sone);
            UmsReporter.onEvent(activity, "fx_click_liveroom_vod_vodbtn");
        } else if (id == R.id.fx_mv_preset_item_btn) {
            str = activity.getString(R.string.fx_capture_mv);
            UmsReporter.onEvent(activity, "fx_click_liveroom_vod_mvbtn");
        }

        RoomTextInfo info = null;
        if (listType == SongListType.PresetSong) {
            info = presetSongs.get(position);
        } else if (listType == SongListType.SearchSong) {
            info = searchSongs.get(position);
        }
        // A listType other than the two handled would leave info null; the assertion catches that
        // before it is dereferenced.
        Assertions.assertNotNull(info);

        // These three fields of the chosen row become the name, hash and singer sent with the play
        // request.
        songName = info.name;
        songHash = info.label;
        singerName = info.iconUrl;

        final View view = LayoutInflater.from(activity).inflate(R.layout.fx_request_mv_song, null);
        View ll_quan = view.findViewById(R.id.fx_ll_quan);
        View toast1 = view.findViewById(R.id.fx_btn_cancel);
        View toast2 = view.findViewById(R.id.fx_btn_confirm);
        LinearLayout money = (LinearLayout) view.findViewById(R.id.my_money);
        TextView title = (TextView) view.findViewById(R.id.title);
        final TextView price = (TextView) view.findViewById(R.id.price);
        final TextView money_sum = (TextView) view.findViewById(R.id.money_sum);
        TextView song_name = (TextView) view.findViewById(R.id.song_name);
        final CheckBox chk_user_card = (CheckBox) view.findViewById(R.id.chk_user_card);
        price.setText(String.valueOf(this.price));

        if (userCoin == -1) {
            money_sum.setText(String.valueOf((int) GlobalUser.getUserInfo().coin));
        } else {
            // Grouping is off, so a balance of 12345.0 shows as "12345" rather than with
            // separators.
            NumberFormat nf = NumberFormat.getInstance();
            nf.setGroupingUsed(false);
            money_sum.setText(String.valueOf(nf.format(userCoin)));
        }
        if (flag) {
            ll_quan.setVisibility(View.VISIBLE);
            chk_user_card.setVisibility(View.VISIBLE);
            // Checking the box shows the card name in place of the price and hides the coin icon;
            // unchecking restores the price, the icon and the balance.
            final CompoundButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (isChecked) {
                        useTicket = isChecked;
                        price.setText(card.cardName);
                        price.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        UmsReporter.onEvent(activity, "fx_click_liveroom_vod_vodbtn_ticket");
                    } else {
                        price.setText(String.valueOf(PresetSongPanel.this.price));
                        price.setCompoundDrawablesWithIntrinsicBounds(R.drawable.fx_navigation_remainder_coin, 0, 0, 0);
                        if (userCoin == -1) {
                            money_sum.setText(String.valueOf((int) GlobalUser.getUserInfo().coin));
                        } else {
                            NumberFormat nf = NumberFormat.getInstance();
                            nf.setGroupingUsed(false);
                            money_sum.setText(String.valueOf(nf.format(userCoin)));
                        }
                        useTicket = isChecked;
                    }
                }
            };
            // The listener is attached before the box is checked so that this check goes through
            // it and sets the ticket state.
            chk_user_card.setOnCheckedChangeListener(changeListener);
            chk_user_card.setChecked(flag);
        } else {
            ll_quan.setVisibility(View.GONE);
            useTicket = false;
            // 余额不足且从未充值过时引导首充
            FxUserInfoEntity userInfo = GlobalUser.getUserInfo();
            // The coin check uses the cached GlobalUser balance, not userCoin.
            if (userInfo.coin < this.price && rechargeState != null
                    && rechargeState.getHasRecharge() == 0) {
                RechargeDialogs.showFirstRechargeDialog(activity);
                return;
            }
        }

        title.setText(str);
        song_name.setText(songName);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the sheet spans the width and fits its
        // content, at the bottom, with dimming kept.
        final Dialog dialog = showDialog(view, -1, -2, true, false);
        if (dialog != null && activity != null && !activity.isFinishing()) {
            dialog.show();
        }
        // Confirm checks the coins again unless a ticket is in use. It sends the request and
        // closes the dialog right away, without waiting for the reply; toasts report the outcome.
        toast2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmsReporter.onEvent(activity, "fx_click_liveroom_vod_vodbtn_confirm");
                int requestType;
                if (id == R.id.fx_song_preset_item_btn) {
                    requestType = 1;
                } else {
                    requestType = 2;
                }
                final int requestTypeCopy = requestType;
                String singerNameNotice = activity.getString(R.string.demandsong_singed_default_text);
                final FxUserInfoEntity userInfo = GlobalUser.getUserInfo();
                // Without a ticket, too few coins closes the dialog and offers first recharge to
                // users who have never recharged, or the insufficient-coins dialog to the rest.
                if (!useTicket && userInfo.coin < PresetSongPanel.this.price) {
                    dialog.dismiss();
                    if (rechargeState != null && rechargeState.getHasRecharge() == 0) {
                        RechargeDialogs.showFirstRechargeDialog(activity);
                    } else {
                        RechargeDialogs.showInsufficientCoinsDialog(activity);
                    }
                    return;
                }
                RequestPlaySongProtocol protocol = new RequestPlaySongProtocol(activity);
                final String successText = requestType == 1 ? activity.getString(R.string.fx_song_success) : activity
                        .getString(R.string.fx_mv_success);
                final String failText = requestType == 1 ? activity.getString(R.string.fx_song_fail) : activity.getString(R.string.fx_mv_fail);
                protocol.requestPlaySong((int) userInfo.userId, roomId, songName, songHash, singerNameNotice,
                        singerName, useTicket, requestType, new ResultCallback<SRequestPlaySong>() {
                            @Override
                            public void onSuccess(SRequestPlaySong result) {
                                // Only a reply code of 0 counts as success; a null reply or any
                                // other code is handled as a failure.
                                if (result != null && result.getReqResult() == 0) {
                                    Logger.info("DemandSong", "繁星直播间点歌成功");
                                    EventReporter.reportSuccess(activity, 100110);
                                    ToastUtils.showIconToast(activity, R.drawable.fx_tik, successText, 1);
                                    if (requestTypeCopy == 1) {
                                        UmsReporter.onEvent(activity, "fx_liveroom_songsheet_song_success");
                                    }
                                    // A ticket request also updates the gift state for gifId, the
                                    // ticket's gift.
                                    if (useTicket) {
                                        GiftManager.getInstance().updateGiftState(1, gifId, -1, 1);
                                    }

                                    // The follow-guide event posted differs by request type: 3 for
                                    // an MV request, 4 for a song.
                                    if (id == R.id.fx_mv_preset_item_btn) {
                                        FollowGuideEvent event = new FollowGuideEvent(3);
                                        EventBus.getDefault().post(event);
                                        UmsReporter.onEventValue(activity, "fx_click_liveroom_vod_mvbtn_status", "1");
                                    } else {
                                        FollowGuideEvent event = new FollowGuideEvent(4);
                                        EventBus.getDefault().post(event);
                                    }
                                    dialog.dismiss();
                                } else {
                                    Logger.info("DemandSong", "繁星直播间点歌失败");
                                    EventReporter.reportFailure(activity, 100110);
                                    ToastUtils.showToast(activity, failText);
                                    if (id == R.id.fx_mv_preset_item_btn) {
                                        UmsReporter.onEventValue(activity, "fx_click_liveroom_vod_mvbtn_status", "0");
                                    }
                                }
                            }

                            @Override
                            public void onFailure(int errorCode, String errorMessage) {
                                // Only negative error codes are logged and reported; code 1 shows
                                // the server's own message, and any other code shows the generic
                                // failure text.
                                if (errorCode < 0) {
                                    Logger.info("DemandSong", "繁星直播间点歌失败");
                                    EventReporter.reportFailure(activity, 100110);
                                }
                                ToastUtils.showToast(activity, errorCode == 1 ? errorMessage : failText);
                            }
                        });
                dialog.dismiss();
            }
        });
        toast1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmsReporter.onEvent(activity, "fx_click_liveroom_vod_vodbtn_cancel");
                dialog.dismiss();
            }
        });
        // Tapping the balance closes the dialog and opens the recharge screen.
        money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmsReporter.onEvent(activity, "fx_click_liveroom_vod_vodbtn_recharge");
                dialog.dismiss();
                RechargeDialogs.startRechargeActivity(activity);
            }
        });
    }

    /**
     * The adapter is switched to the search list only on the first call; later calls just rerun
     * the query from page 1 with the loader shown.
     */
    private void switchToSearch() {
        if (listType == SongListType.PresetSong) {
            listType = SongListType.SearchSong;
            songNoticeText.setText("搜索结果");
            adapter.setItems(searchSongs);
            adapter.notifyDataSetChanged();
        }

        noticeView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);

        loadSearchSongs(true);
    }

    /**
     * Fetches ten results per page for the trimmed text in the box. Without a network it shows the
     * offline notice and clears the paging guard without sending anything. A pull-up keeps the
     * current request id, so a refresh started meanwhile makes its page stale.
     */
    private void loadSearchSongs(final boolean isRefresh) {
        String search = searchEdit.getText().toString().trim();
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            listView.onRefreshComplete();
            noticeText.setText(R.string.no_network);
            noticeImage.setImageResource(R.drawable.icon_network_error);
            noticeView.setVisibility(View.VISIBLE);
            loadingMore = false;
            return;
        }

        if (isRefresh) {
            // A refresh restarts at page 1. Its first page replaces the list, answers to older
            // searches are dropped, and each successful page moves the counter on by one.
            searchPage = 1;
            searchFirstPage = true;
            searchRequestId++;
        }

        searchIdle = false;
        final int requestId = searchRequestId;
        SearchSongProtocol protocol = new SearchSongProtocol(activity);
        protocol.searchSong(search, searchPage, 10, new SearchSongProtocol.SearchSongCallback() {
            @Override
            public void onSuccess(List<SearchSongInfoEntity> result) {
                // Stale reply: for example, a search for "a" with id 3, then "ab" with id 4. When
                // the answer for 3 arrives, 3 differs from 4 and it is dropped.
                if (requestId != searchRequestId) {
                    return;
                }
                searchIdle = true;
                listView.onRefreshComplete();
                loadingMore = false;
                noticeView.setVisibility(View.GONE);
                if (result != null) {
                    if (searchFirstPage) {
                        searchFirstPage = false;
                        searchSongs.clear();
                    }
                    searchPage++;

                    for (SearchSongInfoEntity entity : result) {
                        // 歌手 - 歌名
                        if (entity.filename.contains(" - ")) {
                            int firstLength = entity.filename.indexOf(" - ");
                            searchSongs.add(new RoomTextInfo(entity.filename.substring(firstLength
                                    + " - ".length()), entity.filename.substring(0, firstLength), entity.hash, 0, 0, 0));
                        } else {
                            searchSongs.add(new RoomTextInfo(entity.filename, "", entity.hash, 0, 0, 0));
                        }
                    }

                    // A full page of 10 is taken to mean more may follow. Seven results switch the
                    // list to pull-down only, so no further page is asked for.
                    hasMoreSearch = result.size() == 10;

                    if (!hasMoreSearch) {
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                    }

                    adapter.notifyDataSetChanged();
                }

                // Runs even when the result is null, so an empty list always ends with the
                // no-results notice.
                if (searchSongs.size() == 0) {
                    noticeText.setText(R.string.search_failed);
                    noticeImage.setImageResource(R.drawable.fx_no_data);
                    noticeView.setVisibility(View.VISIBLE);
                }
                hideLoading();
                loadingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(String search) {
                if (requestId != searchRequestId) {
                    return;
                }
                searchIdle = true;
                hideLoading();
                listView.onRefreshComplete();
                loadingMore = false;
                noticeText.setText(R.string.fx_network_error_tips);
                noticeImage.setImageResource(R.drawable.fx_no_data);
                noticeView.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
            }
        });
    }

    private void hideLoading() {
    }

    /**
     * Drops the search results, points the adapter back at the kept preset list and puts that
     * list's paging mode back. It also empties and unfocuses the search box and hides the
     * keyboard. Emptying the box does not start a search, because the watcher ignores empty text.
     */
    private void resetToPreset() {
        searchSongs.clear();

        listType = SongListType.PresetSong;

        songNoticeText.setText("以下是艺人会唱的歌");
        // The search's notice and pull mode go with the search: the presets show without the
        // notice and page again while the server has more of them.
        noticeView.setVisibility(View.GONE);
        listView.setMode(hasMorePreset ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
        adapter.setItems(presetSongs);

        searchEdit.setText("");
        searchEdit.clearFocus();

        adapter.notifyDataSetChanged();

        NetworkUtils.hideSoftInput(activity, searchEdit);
    }

    /**
     * Public so a caller can start the first load; the panel itself calls it only on pull or
     * retry. Without a network it shows the offline notice and stops.
     */
    public void loadPresetSongs(final boolean isRefresh) {
        Logger.debug(TAG, "loadData: " + isRefresh);
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            listView.onRefreshComplete();
            noticeText.setText(R.string.no_network);
            noticeImage.setImageResource(R.drawable.icon_network_error);
            noticeView.setVisibility(View.VISIBLE);
            loadingMore = false;
            return;
        }

        if (isRefresh) {
            presetPage = 1;
            presetFirstPage = true;
        }

        PresetedSongListProtocol protocol = new PresetedSongListProtocol(activity);
        protocol.requestPresetedSongList(roomId, presetPage, 10, new ResultCallback<SPresetedSongList>() {
            @Override
            public void onSuccess(SPresetedSongList result) {
                Logger.debug(TAG, "loadData: onSuccess");
                hideLoading();
                loadingMore = false;
                noticeView.setVisibility(View.GONE);
                listView.onRefreshComplete();
                if (result != null) {
                    // The price is read only while it is still 0. A first page with price 5 shows
                    // the pay row with "5", and later pages cannot change it.
                    if (price == 0) {
                        price = result.getPrice();
                        if (price > 0) {
                            payLayout.setVisibility(View.VISIBLE);
                            priceText.setText("" + result.getPrice());
                        } else {
                            payLayout.setVisibility(View.GONE);
                            priceText.setText("");
                        }
                    }

                    if (presetFirstPage) {
                        presetFirstPage = false;
                        presetSongs.clear();
                    }

                    presetPage++;

                    List<PresetedSong> songs = result.getPresetedSongList();
                    if (songs != null) {
                        for (PresetedSong song : songs) {
                            presetSongs.add(new RoomTextInfo(song.getSongName(), song.getSingerName(), song
                                    .getSongHash(), song.getPlayNum(), song.isHot, song.isOriginal));
                        }
                    }

                    totalSongCount = result.getCount();
                    // Paging stops once the rows held reach the server's total. With a count of
                    // 25, pages of 10, 10 and 5 give 25, and 25 > 25 is false, so pull-up turns
                    // off.
                    hasMorePreset = totalSongCount > presetSongs.size();

                    if (!hasMorePreset) {
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                    }

                    adapter.notifyDataSetChanged();
                    // sf records how many songs this page returned, and the timing started in
                    // createView ends here only for a non-null result.
                    int sf = songs == null ? 0 : songs.size();
                    ApmManager.getInstance().putParam(ApmDataEnum.PRESET_SONG_LIST, "sf", String.valueOf(sf));
                    ApmManager.getInstance().setSuccess(ApmDataEnum.PRESET_SONG_LIST, true);
                    ApmManager.getInstance().end(ApmDataEnum.PRESET_SONG_LIST, -2L);
                }

                // Also runs when the result is null, so an empty list always shows the no-presets
                // notice.
                if (presetSongs.size() == 0) {
                    noticeText.setText(R.string.demandsong_preseted_no_data);
                    noticeImage.setImageResource(R.drawable.fx_no_data);
                    noticeView.setVisibility(View.VISIBLE);
                }
                loadingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                Logger.debug(TAG, "loadData: onFail");
                hideLoading();
                loadingMore = false;
                listView.onRefreshComplete();
                noticeText.setText(R.string.fx_network_error_tips);
                noticeImage.setImageResource(R.drawable.fx_no_data);
                noticeView.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Result lands in rechargeState whenever the callback runs, so checks made before it arrives
     * see null and skip the first-recharge prompt.
     */
    private void requestRechargeState() {
        RechargeManager rechargeManager = RechargeManager.getInstance(activity);
        rechargeManager.requestState(new RechargeManager.RechargeCallback() {
            @Override
            public void onRechargeState(UserRecharegeState recharegeState) {
                PresetSongPanel.this.rechargeState = recharegeState;
                Logger.debug(TAG, "requestRecharegeState->recharegeState:" + recharegeState);
            }
        });
    }

    /**
     * Enables focus, which createView's setup and exitSearch turn off, then opens the keyboard. It
     * changes only the heading text; the list is not switched until text is entered.
     */
    public void focusSearchBox() {
        searchEdit.setFocusable(true);
        searchEdit.setFocusableInTouchMode(true);
        searchEdit.requestFocus();
        searchEdit.findFocus();
        songNoticeText.setText("搜索结果");

        NetworkUtils.showSoftInput(activity, searchEdit);
    }

    /**
     * Built with the no-argument constructor, so it handles messages on the looper of the thread
     * that created the panel. Only the request message is acted on, and it carries the row
     * position in arg1 and the clicked view id in arg2.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case requestMessageWhat:
                    int position = msg.arg1;
                    int id = msg.arg2;
                    checkSongCard(position, id);
                    break;
            }
        }
    };

    /**
     * Besides resetting to presets, makes the search box unfocusable again, so focusSearchBox is
     * needed to type once more.
     */
    public void exitSearch() {
        resetToPreset();

        searchEdit.setFocusable(false);

        songNoticeText.setText("以下是艺人会唱的歌");
    }

    /**
     * 将布局从原父布局中移除后，以底部对话框的形式弹出
     */
    private Dialog showDialog(View view, int width, int height, boolean windowBlur, boolean bTransparent) {

        // A view can have only one parent, and setting it as dialog content while attached
        // elsewhere would throw, so it is detached first.
        if (view.getParent() != null) {
            ViewGroup viewGroup = (ViewGroup) view.getParent();
            viewGroup.removeView(view);
        }

        return createDialog(view, width, height, Gravity.BOTTOM, windowBlur, bTransparent);
    }

    /**
     * 创建对话框
     *
     * @param view             对话框的布局
     * @param width            宽
     * @param height           高
     * @param gravity          相对父窗口的位置，取值为Gravity
     * @param windowBlur       是否保留背景变暗
     * @param bTransparent     是否透明
     */
    protected Dialog createDialog(View view, int width, int height, int gravity, boolean windowBlur, boolean bTransparent) {

        // Returns null when there is no activity; showRequestDialog then shows nothing.
        if (activity == null) {
            return null;
        }

        int theme = R.style.Fanxing_LiveRoom_Dialog;
        Dialog dlg = new Dialog(activity, theme);
        // 点击对话框外部可关闭对话框
        dlg.setCanceledOnTouchOutside(true);
        dlg.setContentView(view);
        Window window = dlg.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // 背景变暗
        if (!windowBlur) {
            // windowBlur false clears the dim flag so the room behind stays at full brightness.
            lp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        }
        lp.gravity = gravity;
        lp.width = width;
        lp.height = height;
        window.setAttributes(lp);
        if (bTransparent) {
            // Color 0 is fully transparent, which removes the themed window background behind the
            // content.
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
        return dlg;
    }
}
