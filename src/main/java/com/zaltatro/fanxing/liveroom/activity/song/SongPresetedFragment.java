/*
 * Shows a pull-to-refresh list of a streamer's preset songs, lets the user switch it to keyword
 * search results, and turns a tap on a row's song or MV button into a play request paid with coins
 * or a song card. onViewCreated finds the views, reads the star level, streamer id and gift id
 * from the host activity's intent, and loads page 1 of presets after a short delay. Pulling down
 * reloads page 1 and pulling up appends the next page of whichever list the mode field selects.
 * Both lists are held here and swapped into one shared adapter, so the mode, the list and its page
 * counter must change together. A tap goes through a Handler to a card query and then to a
 * confirmation dialog, whose OK button sends the request and finishes the activity on success.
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

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.entity.FxUserInfoEntity;
import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.common.widget.listview.PullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.analytics.EventReporter;
import com.zaltatro.fanxing.base.DelegateFragment;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.liveroom.adapter.SongPresetAdapter;
import com.zaltatro.fanxing.liveroom.entity.FollowGuideEvent;
import com.zaltatro.fanxing.liveroom.entity.RoomTextInfo;
import com.zaltatro.fanxing.liveroom.entity.SearchSongInfoEntity;
import com.zaltatro.fanxing.liveroom.helper.GiftManager;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.mall.dialog.RechargeDialogs;
import com.zaltatro.fanxing.mall.dialog.WaitingDialogs;
import com.zaltatro.fanxing.navigation.SGetUserCoin;
import com.zaltatro.fanxing.navigation.UserCoinRequester;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.imp.recharge.RechargeManager;
import com.zaltatro.fanxing.pro.imp.recharge.UserRecharegeState;
import com.zaltatro.fanxing.pro.imp.room.SongCardProtocol;
import com.zaltatro.fanxing.pro.imp.room.SongCardResult;
import com.zaltatro.fanxing.pro.imp.room.SongCardResult.SongCard;
import com.zaltatro.fanxing.pro.imp.song.PresetedSong;
import com.zaltatro.fanxing.pro.imp.song.PresetedSongListProtocol;
import com.zaltatro.fanxing.pro.imp.song.RequestPlaySongProtocol;
import com.zaltatro.fanxing.pro.imp.song.SPresetedSongList;
import com.zaltatro.fanxing.pro.imp.song.SRequestPlaySong;
import com.zaltatro.fanxing.pro.imp.song.SearchSongProtocol;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.Assertions;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NetworkUtil;

import de.greenrobot.event.EventBus;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Uses mActivity and isAlive() from DelegateFragment. price starts at 0 and is filled from a
 * preset response, and both the bottom price bar and the confirmation dialog read that one field.
 */
public class SongPresetedFragment extends DelegateFragment {
    public static final String TAG = SongPresetedFragment.class.getSimpleName();
    private PullToRefreshListView songListView;
    private SongPresetAdapter adapter;
    /**
     * Streamer id from the intent's EXTRA_USER_ID long extra, narrowed to int. It stays -1 when
     * the extra is absent, and queryCanUseCard sends nothing unless it is positive.
     */
    private int userId = -1;
    private int starLevel = 0;
    private boolean useCard = false;
    /**
     * Gift id passed to GiftManager so the local gift count drops by one after a card-paid request
     * succeeds. It is -1 when the intent has no gifId.
     */
    private int gifId = -1;
    /**
     * Coin cost of one request, where 0 means not yet known. loadPresetSongs copies the server
     * value only while this is still 0, so a later page cannot change a positive price.
     */
    private int price = 0;
    private LinearLayout payOuter;
    private TextView priceText;
    private TextView songNotice;
    private EditText searchEdit;
    private TextView searchButton;
    private View searchClearButton;
    private Dialog loadingDialog;
    /**
     * Server's total preset count. hasMore compares it with the number of presets held to decide
     * whether pull-up stays enabled.
     */
    private int totalCount = 0;
    private View noticeLayout;
    private TextView noticeText;
    private ImageViewCompat noticeImage;
    /**
     * Next preset page to fetch, 1-based. A refresh resets it to 1, and each successful non-null
     * response advances it by one, even when that page had no songs.
     */
    private int page = 1;
    private boolean hasMore = true;
    // 用于搜索歌曲的变量
    private int searchPage = 0;
    private boolean searchHasMore = true;
    /**
     * Set when a refresh is sent and consumed by the first success, which clears presetSongs
     * before appending. The old rows therefore stay visible until new data arrives, and a failed
     * refresh leaves them in place.
     */
    private boolean presetRefresh = true;
    private boolean searchRefresh = true;
    boolean useTicket = false;// 表示是否使用点歌卡
    /**
     * Decides which list the adapter shows, which loader the pull gestures call, and which list a
     * tapped position indexes in showRequestDialog.
     */
    private SongSource mode = SongSource.PresetSong;
    private List<RoomTextInfo> presetSongs = new ArrayList<RoomTextInfo>();
    private List<RoomTextInfo> searchSongs = new ArrayList<RoomTextInfo>();
    /**
     * False while a search request is pending. The search loading dialog's dismiss listener treats
     * a dismiss during that window as abandoning the search.
     */
    private boolean searchFinished = true;
    /**
     * songLabel, songIconUrl and songName are copied from the tapped row in showRequestDialog and
     * read later by the OK handler. They always hold the values for the most recently built
     * dialog.
     */
    private String songLabel;
    private String songIconUrl;
    private String songName;
    /**
     * Message code for a tap hand-off. arg1 carries the row position and arg2 the id of the button
     * that was tapped.
     */
    private final int MSG_QUERY_CARD = 101;
    private enum SongSource {
        PresetSong,
        SearchSong
    };
    /**
     * Filled asynchronously by requestRechargeState and null until then. While it is null, the
     * first-recharge check before the dialog is skipped and the OK handler falls back to the
     * insufficient-coins dialog.
     */
    private UserRecharegeState rechargeState;
    private View searchIcon;
    /**
     * Orders SongCards by their own compareTo.
     */
    final Comparator<SongCard> cardComparator = new Comparator<SongCard>() {
        public int compare(SongCard lhs, SongCard rhs) {
            return compareCards(lhs, rhs);
        }

        public int compareCards(SongCard lhs, SongCard rhs) {
            return lhs.compareTo(rhs);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Starts the preset-list timing before the view exists. loadPresetSongs records the song
        // count and ends the timing with the same key and -2L on each successful non-null
        // response.
        ApmManager.getInstance().startTiming(ApmDataEnum.SONG_PRESET_LIST, -2L);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fx_song_preset_fragment, container, false);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // Order matters here. initData uses the views found here and creates the adapter, and
        // bindListeners then attaches the row click listener to that adapter.
        findViews(rootView);
        initData();
        bindListeners();
        requestRechargeState();
        // The first load is deferred 800 ms through the list view's message queue. Because
        // presetSongs is still empty, loadPresetSongs(true) shows a waiting dialog.
        songListView.postDelayed(new Runnable() {

            public void run() {
                loadPresetSongs(true);

            }
        }, 800);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (presetSongs.size() == 0 && searchSongs.size() == 0) {
                loadPresetSongs(true);
            }
        }
    }

    /**
     * Latest balance from UserCoinRequester, or -1 before any reply. At -1 the dialog shows the
     * globally cached user coin, cast to int, instead.
     */
    private double coin = -1;

    /**
     * Requests a balance using this fragment's userId and stores it in coin. A null reply or a
     * failure leaves the previous value, which may still be -1.
     */
    public void requestUserCoin() {
        new UserCoinRequester(getActivity()).requestUserCoin(userId, new UserCoinRequester.Callback() {

            @Override
            public void onSuccess(SGetUserCoin coins) {
                if (coins != null) {
                    coin = coins.getCoin();
                }

            }

            @Override
            public void onFail(int errorCode, String errorMessage, ProtocolError error) {

            }
        });
    }

    /**
     * Only looks up views. The notice area starts hidden and is shown later by the loaders for
     * no-network, error and empty results.
     */
    private void findViews(View rootView) {
        payOuter = (LinearLayout) rootView.findViewById(R.id.pay_outer);
        songListView = (PullToRefreshListView) rootView.findViewById(R.id.fx_song_listview);
        noticeLayout = rootView.findViewById(R.id.fx_liveroom_listview_notice);
        noticeLayout.setVisibility(View.GONE);
        searchIcon = rootView.findViewById(R.id.fx_live_search_et_icon);
        noticeText = (TextView) rootView.findViewById(R.id.fx_liveroom_listview_notice_text);
        noticeImage = (ImageViewCompat) rootView.findViewById(R.id.fx_liveroom_listview_notice_img);
        songNotice = (TextView) rootView.findViewById(R.id.fx_song_notice);
        priceText = (TextView) rootView.findViewById(R.id.fx_song_list_bottom_price);
        searchEdit = (EditText) rootView.findViewById(R.id.fx_live_search_et);
        searchButton = (TextView) rootView.findViewById(R.id.fx_live_search_text);
        searchClearButton = rootView.findViewById(R.id.fx_live_search_et_cancel);
    }

    /**
     * Reads the intent extras, starts the coin request, and attaches presetSongs to a new adapter,
     * so the list starts in preset mode.
     */
    private void initData() {
        searchEdit.clearFocus();
        Intent data = getActivity().getIntent();
        starLevel = data.getIntExtra("EXTRA_STAR_LEVEL", 0);
        // A missing extra yields -1L, which becomes -1 after the cast.
        userId = (int) data.getLongExtra("EXTRA_USER_ID", -1L);
        useCard = getActivity().getIntent().getBooleanExtra("useCard", false);
        gifId = getActivity().getIntent().getIntExtra("gifId", -1);
        requestUserCoin();
        // 初始化搜索框
        searchEdit.setText("");
        adapter = new SongPresetAdapter();
        adapter.setContext(getActivity());
        adapter.setItems(presetSongs);
        songListView.setAdapter(adapter);
        // On first creation price is still 0, so this hides the pay bar. loadPresetSongs shows the
        // bar once a positive price arrives.
        if (price > 0) {
            payOuter.setVisibility(View.VISIBLE);
            priceText.setText("" + price);
        } else {
            payOuter.setVisibility(View.GONE);
            priceText.setText("");
        }
        // 取消底部过度滑动
        final ListView listView = songListView.getRefreshableView();
        ViewCompat.setOverScrollMode(listView, ViewCompat.OVER_SCROLL_NEVER);
    }

    private void bindListeners() {
        adapter.setClickListener(itemClickListener);
        songListView.setOnRefreshListener(refreshListener);
        songListView.setOnLastItemVisibleListener(lastItemListener);
        // The button's label doubles as its state. After results arrive,
        // setSearchButtonState(false) sets the cancel label, and a tap then returns to presets.
        // Otherwise a non-blank trimmed keyword starts a search.
        searchButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                if (searchButton.getText().toString().equals("取消")) {
                    restorePresetList();
                } else {
                    if (TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
                        ToastUtils.show(getActivity(), "请输入要搜索的关键字");
                        // A blank keyword sends no request, so any running pull indicator is ended
                        // here.
                        songListView.onRefreshComplete();
                    } else {
                        switchToSearch();
                        UmsReporter.onEvent(getActivity(), "fx_click_liveroom_song_search_btn");
                    }
                }

            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                boolean flag = false;
                // Handles the keyboard's send action or a hardware Enter key. Returning true
                // consumes the event even when the keyword is blank or the search is throttled.
                if ((actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                    if (TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
                        ToastUtils.show(getActivity(), "请输入要搜索的关键字");
                        songListView.onRefreshComplete();
                    } else {
                        // 限制快速点击
                        long currentTime = System.currentTimeMillis();
                        // Keyboard searches less than 1000 ms after the last accepted one are
                        // dropped. lastSearchTime is set when the fragment is constructed, so a
                        // send within a second of construction is ignored as well.
                        if (currentTime - lastSearchTime > 1000) {
                            lastSearchTime = currentTime;
                            switchToSearch();
                        }
                    }
                    flag = true;
                }
                return flag;
            }
        });

        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            public void onFocusChange(View view, boolean focus) {
                // Hint and icon are hidden when the box gains focus. They come back only when
                // focus leaves an empty box, so typed text is never covered.
                if (focus) {
                    searchEdit.setHint(null);
                    searchIcon.setVisibility(View.GONE);
                    searchEdit.setFocusable(true);
                } else if (TextUtils.isEmpty(searchEdit.getText().toString())) {
                    searchIcon.setVisibility(View.VISIBLE);
                    searchEdit.setHint(R.string.fx_live_song_search_hint);
                }
            }
        });
        searchClearButton.setOnClickListener(new View.OnClickListener() {

            // Returns to preset mode. restorePresetList also empties the text box and hides this
            // button.
            public void onClick(View arg0) {
                noticeLayout.setVisibility(View.GONE);
                restorePresetList();
                NetworkUtils.hideKeyboard(getActivity());
            }
        });
        searchEdit.addTextChangedListener(searchWatcher);

    }

    private long lastSearchTime = System.currentTimeMillis();
    /**
     * When the last row becomes visible, hands off to the list's footerRefreshView.
     */
    private PullToRefreshBase.OnLastItemVisibleListener lastItemListener = new PullToRefreshBase.OnLastItemVisibleListener() {

        public void onLastItemVisible() {
            songListView.footerRefreshView();
        }
    };

    /**
     * Any edit puts the button back into its search state, so editing a keyword after results are
     * shown turns cancel back into search. The clear button tracks whether the box has text.
     */
    private TextWatcher searchWatcher = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            setSearchButtonState(true);
            if (TextUtils.isEmpty(searchEdit.getText().toString())) {
                setSearchClearVisible(false);
            } else {
                if (searchClearButton.getVisibility() == View.GONE) {
                    setSearchClearVisible(true);
                }
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void afterTextChanged(Editable s) {
            Logger.debug(TAG, "-");
        }
    };
    /**
     * Guards pull-up loads so only one next-page request runs at a time. Every loader outcome,
     * including the no-network path, sets it back to false.
     */
    private boolean loadingMore = false;
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        // Pull-down always reloads page 1 of the current mode's list and does not check
        // loadingMore.
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            songListView.setRefreshing(true);
            if (mode == SongSource.PresetSong) {
                loadPresetSongs(true);
            } else if (mode == SongSource.SearchSong) {
                searchSongs(true);
            }

        }

        // Pull-up appends the next page of the current mode's list. A gesture made while a load is
        // pending sends no request.
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            songListView.setRefreshing(true);
            if (!loadingMore) {
                loadingMore = true;
                if (mode == SongSource.PresetSong) {
                    loadPresetSongs(false);
                } else if (mode == SongSource.SearchSong) {
                    searchSongs(false);
                }
            }
        }
    };

    /**
     * Expects the tapped button's tag to be the row position as an Integer, and its id to be the
     * song or MV button id. The waiting dialog shown here is closed by showRequestDialog when the
     * card query answers.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {

        public void onClick(View viewclick) {
            if (NetworkUtil.checkNetwork(getActivity())) {
                if (isAllLogin(true)) {
                    loadingDialog = WaitingDialogs.show(getActivity());
                    // Passing the tap through the Handler runs the card query on a later main-loop
                    // turn, after this click has returned.
                    Message msg = handler.obtainMessage(MSG_QUERY_CARD);
                    msg.arg1 = (Integer) viewclick.getTag();
                    msg.arg2 = viewclick.getId();
                    handler.sendMessage(msg);
                }
            }
        }
    };

    /**
     * Unpacks MSG_QUERY_CARD into a position and a button id for queryCanUseCard. Any other
     * message code is ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case MSG_QUERY_CARD: {
                    int position = msg.arg1;
                    int buttonId = msg.arg2;
                    queryCanUseCard(position, buttonId);
                }
                    break;

                default:
                    break;
            }
        };
    };

    /**
     * Asks whether the user holds a usable song card for this streamer and star level. The card
     * option is offered only when both the result's isUseable and the card's own useable equal 1.
     * Any other result, or a failure, opens the dialog without it, and a null result opens no
     * dialog.
     */
    private void queryCanUseCard(final int position, final int buttonId) {
        if (userId > 0) {
            SongCardProtocol protocol = new SongCardProtocol(mActivity);
            protocol.loadSongCards(userId, starLevel, new ResultCallback<SongCardResult>() {

                public void onSuccess(SongCardResult result) {

                    if (result != null) {
                        if (result.isUseable == 1) {
                            SongCard card = result.canUseCard;
                            if (card != null && card.useable == 1) {
                                showRequestDialog(true, position, buttonId, card);
                            } else {
                                showRequestDialog(false, position, buttonId, null);
                            }
                        } else {
                            showRequestDialog(false, position, buttonId, null);
                        }
                    }
                }

                public void onFailure(int errorCode, String message) {
                    showRequestDialog(false, position, buttonId, null);
                }
            });
        }
    }

    /**
     * Builds and shows the confirmation dialog for the row at position in the current mode's list.
     * The title and the reported event depend on which button was tapped. If a card is available,
     * its checkbox starts checked. Without a card, a user whose cached coin is below price and
     * whose recharge state says never recharged gets the first-recharge dialog instead of a
     * confirmation.
     */
    public void showRequestDialog(boolean canUseCard, final int position, final int buttonId, final SongCard card) {
        // Closes the waiting dialog opened by the tap before anything else, so the early return
        // below does not leave it on screen.
        dismissLoading();
        String title = "";
        if (buttonId == R.id.fx_song_preset_item_btn) {
            title = getString(R.string.fx_capture_sone);
            UmsReporter.onEvent(getActivity(), "fx_click_liveroom_vod_vodbtn");
        } else if (buttonId == R.id.fx_mv_preset_item_btn) {
            title = getString(R.string.fx_capture_mv);
            UmsReporter.onEvent(getActivity(), "fx_click_liveroom_vod_mvbtn");
        }
        RoomTextInfo info = null;
        if (mode == SongSource.PresetSong) {
            // position indexes the list chosen by the mode at this moment. That must be the same
            // list the tapped row was drawn from.
            info = presetSongs.get(position);
        } else if (mode == SongSource.SearchSong) {
            info = searchSongs.get(position);
        }
        Assertions.assertNotNull(info);
        songName = info.name;
        songLabel = info.label;
        songIconUrl = info.iconUrl;
        View songDialogView = LayoutInflater.from(getActivity()).inflate(R.layout.fx_request_mv_song, null);
        final LinearLayout moneyLayout = (LinearLayout) songDialogView.findViewById(R.id.my_money);
        TextView titleText = (TextView) songDialogView.findViewById(R.id.title);
        final TextView priceText = (TextView) songDialogView.findViewById(R.id.price);
        final TextView moneySumText = (TextView) songDialogView.findViewById(R.id.money_sum);
        TextView songNameText = (TextView) songDialogView.findViewById(R.id.song_name);
        final TextView cardTv = (TextView) songDialogView.findViewById(R.id.card);
        final CheckBox checkUseCard = (CheckBox) songDialogView.findViewById(R.id.chk_user_card);
        priceText.setText(String.valueOf(price));
        // With a fetched coin, grouping is turned off, so a balance of 12345.0 shows as 12345
        // rather than with a separator. Before the fetch answers, the cached global coin is
        // truncated to int.
        if (coin == -1) {
            moneySumText.setText(String.valueOf((int) GlobalUser.getUserInfo().coin));
        } else {
            NumberFormat nf = NumberFormat.getInstance();
            nf.setGroupingUsed(false);
            moneySumText.setText(String.valueOf(nf.format(coin)));
        }
        useTicket = false;
        if (canUseCard) {
            checkUseCard.setVisibility(View.VISIBLE);
            // Checking hides the coin area and shows the card name with a count of one. Unchecking
            // restores the price and balance text. card is non-null here, because canUseCard is
            // true only when queryCanUseCard passed a card.
            checkUseCard.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        moneyLayout.setVisibility(View.GONE);
                        cardTv.setVisibility(View.VISIBLE);
                        cardTv.setText(card.cardName + "1张");
                        // useTicket is a field, not local to this dialog; it is reset each time
                        // a dialog is built.
                        useTicket = isChecked;
                        UmsReporter.onEvent(getActivity(), "fx_click_liveroom_vod_vodbtn_ticket");
                    } else {

                        moneyLayout.setVisibility(View.VISIBLE);
                        cardTv.setVisibility(View.GONE);
                        priceText.setText(String.valueOf(price));
                        if (coin == -1) {
                            moneySumText.setText(String.valueOf((int) GlobalUser.getUserInfo().coin));
                        } else {
                            NumberFormat nf = NumberFormat.getInstance();
                            nf.setGroupingUsed(false);
                            moneySumText.setText(String.valueOf(nf.format(coin)));
                        }
                        useTicket = isChecked;
                    }
                }
            });
            // setChecked runs the listener above when it changes the box's state, which sets
            // useTicket and switches the dialog to the card view before it is shown.
            checkUseCard.setChecked(canUseCard);
        } else if (GlobalUser.getUserInfo().coin < price) {
            if (rechargeState != null) {
                if (rechargeState.getHasRecharge() == 0) {
                    RechargeDialogs.showFirstRechargeDialog(mActivity);
                    return;
                }
            }
        }
        titleText.setText(title);
        songNameText.setText(songName);

        // Held in a final local so the balance-area click listener below can close this same
        // dialog.
        final Dialog dialog = DialogUtils.showDialog(getActivity(), songDialogView, "确定", "取消",
                new DialogUtils.DialogClickListener() {

                    public void onCancelClick(Dialog dialog) {
                        UmsReporter.onEvent(getActivity(), "fx_click_liveroom_vod_vodbtn_cancel");
                        dialog.dismiss();
                    }

                    public void onOKClick(Dialog dialog) {
                        UmsReporter.onEvent(getActivity(), "fx_click_liveroom_vod_vodbtn_confirm");
                        // payType 1 is sent for the song button and 2 for any other button id,
                        // including the MV button. It also selects which pair of success and
                        // failure messages is shown.
                        final int payType;
                        String successMsg;
                        String failMsg;
                        if (buttonId == R.id.fx_song_preset_item_btn) {
                            payType = 1;
                        } else {
                            payType = 2;
                        }
                        final String signedText = getActivity().getString(R.string.demandsong_singed_default_text);
                        FxUserInfoEntity user = GlobalUser.getUserInfo();
                        // Without a card, the request is sent only when the cached global coin
                        // covers price. Otherwise the dialog closes and rechargeState picks the
                        // recharge prompt.
                        if (!useTicket) {
                            if (user.coin >= price) {
                                RequestPlaySongProtocol protocol = new RequestPlaySongProtocol(getActivity());
                                if (payType == 1) {
                                    successMsg = getString(R.string.fx_song_success);
                                    failMsg = getString(R.string.fx_song_fail);
                                } else {
                                    successMsg = getString(R.string.fx_mv_success);
                                    failMsg = getString(R.string.fx_mv_fail);
                                }
                                final String successMessage = successMsg;
                                final String failMessage = failMsg;
                                // Sends the signed-in user's id, this streamer's id, the stored
                                // song fields, the default signed text, the useTicket flag and
                                // payType.
                                protocol.requestPlaySong((int) user.userId, userId, songName,
                                        songLabel, signedText, songIconUrl, useTicket,
                                        payType, new ResultCallback<SRequestPlaySong>() {

                                            public void onSuccess(SRequestPlaySong result) {
                                                // Success means a non-null result with reqResult 0.
                                                // It reports success, lowers the local gift count by
                                                // one when a card was used, and posts
                                                // FollowGuideEvent 3 for MV or 4 for song. It then
                                                // finishes the host activity.
                                                if (result != null
                                                        && result.getReqResult() == 0) {
                                                    Logger.info("Rinfon",
                                                            "繁星直播间点歌成功");
                                                    EventReporter.reportSuccess(mActivity, 100110);
                                                    ToastUtils.show(getActivity(), successMessage);
                                                    if (useTicket) {
                                                        GiftManager.getInstance().updateGiftCount(1, gifId, -1, 1);
                                                    }
                                                    if (buttonId == R.id.fx_mv_preset_item_btn) {
                                                        FollowGuideEvent event = new FollowGuideEvent(3);
                                                        EventBus.getDefault().post(event);
                                                        UmsReporter.onEventValue(getActivity(),
                                                                "fx_click_liveroom_vod_mvbtn_status", "1");
                                                    } else {
                                                        FollowGuideEvent event = new FollowGuideEvent(4);
                                                        EventBus.getDefault().post(event);
                                                    }
                                                    getActivity().finish();
                                                } else {
                                                    Logger.info("Rinfon",
                                                            "繁星直播间点歌失败");
                                                    EventReporter.reportFailure(mActivity, 100110);
                                                    ToastUtils.show(getActivity(), failMessage);
                                                    if (buttonId == R.id.fx_mv_preset_item_btn) {
                                                        UmsReporter.onEventValue(getActivity(),
                                                                "fx_click_liveroom_vod_mvbtn_status", "0");
                                                    }
                                                }

                                            }

                                            // Only negative error codes are logged and reported as
                                            // failures. Code 1 shows the server's message; any
                                            // other code shows the generic failure text for this
                                            // pay type.
                                            public void onFailure(int errorCode, String message) {
                                                if (errorCode < 0) {
                                                    Logger.info("Rinfon",
                                                            "繁星直播间点歌失败");
                                                    EventReporter.reportFailure(mActivity, 100110);
                                                }
                                                ToastUtils.show(getActivity(), errorCode == 1 ? message
                                                        : failMessage);
                                            }
                                        });
                                // The dialog closes right after the request is sent, without
                                // waiting for the reply.
                                dialog.dismiss();
                            } else {
                                dialog.dismiss();
                                // A user known never to have recharged gets the first-recharge
                                // dialog. A user who has recharged, or whose state is still
                                // unknown, gets the insufficient-coins dialog.
                                if (rechargeState != null) {
                                    if (rechargeState.getHasRecharge() == 0) {
                                        RechargeDialogs.showFirstRechargeDialog(mActivity);
                                    } else {
                                        RechargeDialogs.showInsufficientCoinsDialog(getActivity());
                                    }
                                } else {
                                    RechargeDialogs.showInsufficientCoinsDialog(getActivity());
                                }
                            }

                        } else {
                            // On the card path the coin balance is not checked. The request goes
                            // out with useTicket true and the same success and failure handling as
                            // the coin path.
                            RequestPlaySongProtocol protocol = new RequestPlaySongProtocol(getActivity());
                            if (payType == 1) {
                                successMsg = getString(R.string.fx_song_success);
                                failMsg = getString(R.string.fx_song_fail);
                            } else {
                                successMsg = getString(R.string.fx_mv_success);
                                failMsg = getString(R.string.fx_mv_fail);
                            }
                            final String successMessage = successMsg;
                            final String failMessage = failMsg;
                            protocol.requestPlaySong((int) user.userId, userId, songName,
                                    songLabel, signedText, songIconUrl, useTicket,
                                    payType, new ResultCallback<SRequestPlaySong>() {

                                        public void onSuccess(SRequestPlaySong result) {
                                            if (result != null
                                                    && result.getReqResult() == 0) {
                                                Logger.info("Rinfon",
                                                        "繁星直播间点歌成功");
                                                EventReporter.reportSuccess(mActivity, 100110);
                                                ToastUtils.show(getActivity(), successMessage);
                                                if (useTicket) {
                                                    GiftManager.getInstance().updateGiftCount(1, gifId, -1, 1);
                                                }
                                                if (buttonId == R.id.fx_mv_preset_item_btn) {
                                                    FollowGuideEvent event = new FollowGuideEvent(3);
                                                    EventBus.getDefault().post(event);
                                                    UmsReporter.onEventValue(getActivity(),
                                                            "fx_click_liveroom_vod_mvbtn_status", "1");
                                                } else {
                                                    FollowGuideEvent event = new FollowGuideEvent(4);
                                                    EventBus.getDefault().post(event);
                                                }
                                                getActivity().finish();
                                            } else {
                                                Logger.info("Rinfon",
                                                        "繁星直播间点歌失败");
                                                EventReporter.reportFailure(mActivity, 100110);
                                                ToastUtils.show(getActivity(), failMessage);
                                                if (buttonId == R.id.fx_mv_preset_item_btn) {
                                                    UmsReporter.onEventValue(getActivity(),
                                                            "fx_click_liveroom_vod_mvbtn_status", "0");
                                                }
                                            }

                                        }

                                        public void onFailure(int errorCode, String message) {
                                            if (errorCode < 0) {
                                                Logger.info("Rinfon",
                                                        "繁星直播间点歌失败");
                                                EventReporter.reportFailure(mActivity, 100110);
                                            }
                                            ToastUtils.show(getActivity(), errorCode == 1 ? message
                                                    : failMessage);
                                        }
                                    });
                            dialog.dismiss();

                        }

                    }

                });
        // Tapping the balance area logs the event, closes the dialog and opens the recharge
        // screen.
        moneyLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                UmsReporter.onEvent(getActivity(), "fx_click_liveroom_vod_vodbtn_recharge");
                dialog.dismiss();
                RechargeDialogs.startRechargeActivity(getActivity());
            }
        });
    }

    /**
     * Swaps the adapter to searchSongs only when leaving preset mode, then always starts a fresh
     * search. A second search while already in search mode keeps the list and replaces its rows on
     * success.
     */
    private void switchToSearch() {
        if (mode == SongSource.PresetSong) {
            mode = SongSource.SearchSong;
            songNotice.setVisibility(View.GONE);
            adapter.setItems(searchSongs);
            adapter.notifyDataSetChanged();
        }
        searchSongs(true);
    }

    /**
     * Fetches one 10-row page of results for the trimmed keyword. Each success appends rows and
     * advances searchPage, and it enables pull-up only when a full page came back. For example, 10
     * results allow both directions, while 7 leave only pull-down.
     */
    private void searchSongs(boolean refresh) {
        String keyWord = searchEdit.getText().toString().trim();
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            songListView.onRefreshComplete();
            noticeText.setText(R.string.no_network);
            noticeImage.setImageResource(R.drawable.icon_network_error);
            noticeLayout.setVisibility(View.VISIBLE);
            loadingMore = false;
        } else {
            // The waiting dialog appears only when there are no rows yet. If it is dismissed while
            // searchFinished is still false, its listener empties the box and returns to presets,
            // abandoning the search.
            if (searchSongs.size() == 0) {
                loadingDialog = WaitingDialogs.show(getActivity());
                loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    public void onDismiss(DialogInterface arg0) {
                        if (!searchFinished) {
                            searchEdit.setText("");
                            noticeLayout.setVisibility(View.GONE);
                            restorePresetList();
                            NetworkUtils.hideKeyboard(getActivity());
                        }
                        searchFinished = true;
                    }
                });
            }
            if (refresh) {
                searchPage = 1;
                searchRefresh = true;
            }
            // Cleared just before sending. The callbacks set it back to true before they dismiss
            // the dialog, so only a dismiss that comes before a reply counts as abandoning.
            searchFinished = false;
            new SearchSongProtocol(getActivity()).searchSong(keyWord, searchPage, 10,
                    new SearchSongProtocol.SearchSongCallback() {

                        public void onSuccess(List<SearchSongInfoEntity> songs) {
                            searchFinished = true;
                            songListView.onRefreshComplete();
                            loadingMore = false;
                            noticeLayout.setVisibility(View.GONE);
                            if (songs != null) {
                                // Results arrived, so the button now shows cancel, and its next
                                // tap returns to presets.
                                setSearchButtonState(false);
                                if (searchRefresh) {
                                    searchRefresh = false;
                                    searchSongs.clear();
                                }
                                searchPage += 1;
                                for (SearchSongInfoEntity song : songs) {
                                    // The filename is split at its first " - ": the text after it
                                    // becomes the name and the text before it the label. For
                                    // example, "A - B - C" gives name "B - C" and label "A".
                                    // Without the separator the whole filename is the name and the
                                    // label is empty. Search rows carry 0 for play count and both
                                    // flags.
                                    if (song.filename.contains(" - ")) {
                                        final int index = song.filename.indexOf(" - ");
                                        searchSongs.add(new RoomTextInfo(song.filename.substring(index
                                                + " - ".length()), song.filename.substring(0, index),
                                                song.hash, 0, 0, 0));
                                    } else {
                                        searchSongs.add(new RoomTextInfo(song.filename, "", song.hash, 0,
                                                0, 0));
                                    }
                                }
                                searchHasMore = songs.size() == 10;
                                if (!searchHasMore) {
                                    songListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                } else {
                                    songListView.setMode(PullToRefreshBase.Mode.BOTH);
                                }
                                adapter.notifyDataSetChanged();
                            }
                            // An empty list after any success shows the no-results notice over the
                            // list.
                            if (searchSongs.size() == 0) {
                                noticeText.setText(R.string.search_failed);
                                noticeImage.setImageResource(R.drawable.fx_no_data);
                                noticeLayout.setVisibility(View.VISIBLE);
                            }
                            dismissLoading();
                        }

                        // Keeps any rows already shown and shows the network-error notice.
                        // searchPage and searchRefresh are left as they were for the next attempt.
                        public void onFailure(String message) {
                            searchFinished = true;
                            dismissLoading();
                            songListView.onRefreshComplete();
                            loadingMore = false;
                            noticeText.setText(R.string.fx_network_error_tips);
                            noticeImage.setImageResource(R.drawable.fx_no_data);
                            noticeLayout.setVisibility(View.VISIBLE);
                        }
                    });
        }
    }

    /**
     * Touches the dialog only while the fragment is alive and only if one is showing.
     * loadingDialog holds the most recent waiting dialog, whether a loader or a tap opened it.
     */
    private void dismissLoading() {
        if (isAlive()) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    // 返回到预设歌单状态
    private void restorePresetList() {
        // Emptying searchSongs means the next search starts from no rows and shows its waiting
        // dialog again. presetSongs and page are untouched, so the presets come back without a
        // reload.
        searchSongs.clear();
        mode = SongSource.PresetSong;
        songNotice.setVisibility(View.VISIBLE);
        adapter.setItems(presetSongs);
        setSearchButtonState(true);
        // Setting empty text fires searchWatcher. Clearing focus lets the focus listener restore
        // the hint and icon.
        searchEdit.setText("");
        searchEdit.clearFocus();
        setSearchClearVisible(false);
        adapter.notifyDataSetChanged();
    }

    // 获取预设歌单
    private void loadPresetSongs(boolean refresh) {
        Logger.debug(TAG, "loadData: " + refresh);
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            songListView.onRefreshComplete();
            noticeText.setText(R.string.no_network);
            noticeImage.setImageResource(R.drawable.icon_network_error);
            noticeLayout.setVisibility(View.VISIBLE);
            loadingMore = false;
        } else {
            // Shows the waiting dialog only while the list is empty. Refreshing a list that
            // already has rows relies on the pull indicator alone.
            if (presetSongs.size() == 0) {
                loadingDialog = WaitingDialogs.show(getActivity());
            }
            if (refresh) {
                page = 1;
                presetRefresh = true;
            }
            PresetedSongListProtocol presetedProtocol = new PresetedSongListProtocol(getActivity());
            presetedProtocol.requestPresetedSongList(userId, page, 10,
                    new ResultCallback<SPresetedSongList>() {

                        public void onSuccess(SPresetedSongList result) {
                            Logger.debug(TAG, "loadData: onSuccess");
                            dismissLoading();
                            loadingMore = false;
                            noticeLayout.setVisibility(View.GONE);
                            songListView.onRefreshComplete();
                            if (result != null) {
                                // Copied only while price is still 0, so the first positive price
                                // is the one kept. A zero price keeps the bar hidden and is read
                                // again from the next response.
                                if (price == 0) {
                                    price = result.getPrice();
                                    if (price > 0) {
                                        payOuter.setVisibility(View.VISIBLE);
                                        priceText.setText("" + result.getPrice());
                                    } else {
                                        payOuter.setVisibility(View.GONE);
                                        priceText.setText("");
                                    }
                                }
                                if (presetRefresh) {
                                    presetRefresh = false;
                                    presetSongs.clear();
                                }
                                page += 1;
                                List<PresetedSong> songs = result.getPresetedSongList();
                                if (songs != null) {
                                    for (PresetedSong song : songs) {
                                        presetSongs.add(new RoomTextInfo(song.getSongName(), song
                                                .getSingerName(), song.getSongHash(), song.getPlayNum(),
                                                song.isHot, song.isOriginal));
                                    }
                                }
                                totalCount = result.getCount();
                                hasMore = totalCount > presetSongs.size();
                                if (!hasMore) {
                                    songListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                } else {
                                    songListView.setMode(PullToRefreshBase.Mode.BOTH);
                                }
                                adapter.notifyDataSetChanged();
                                // Records how many songs this page carried, using 0 for a null
                                // list, marks success, and ends the timing started in onCreate.
                                // This runs for every successful non-null page, not only the
                                // first.
                                int songNum = songs == null ? 0 : songs.size();
                                ApmManager.getInstance().addParam(ApmDataEnum.SONG_PRESET_LIST, "sf", String.valueOf(songNum));
                                ApmManager.getInstance().setSuccess(ApmDataEnum.SONG_PRESET_LIST, true);
                                ApmManager.getInstance().endTiming(ApmDataEnum.SONG_PRESET_LIST, -2L);
                            }
                            // An empty list after a success, including a null result on the first
                            // load, shows the no-data notice.
                            if (presetSongs.size() == 0) {
                                noticeText.setText(R.string.demandsong_preseted_no_data);
                                noticeImage.setImageResource(R.drawable.fx_no_data);
                                noticeLayout.setVisibility(View.VISIBLE);
                            }
                        }

                        // Keeps any rows already shown and shows the network-error notice.
                        // presetRefresh stays set, so the next successful refresh still clears the
                        // list.
                        public void onFailure(int errorCode, String message) {
                            Logger.debug(TAG, "loadData: onFail");
                            dismissLoading();
                            loadingMore = false;
                            songListView.onRefreshComplete();
                            noticeText.setText(R.string.fx_network_error_tips);
                            noticeImage.setImageResource(R.drawable.fx_no_data);
                            noticeLayout.setVisibility(View.VISIBLE);
                        }
                    });
        }
    }

    private void setSearchClearVisible(boolean visible) {
        if (visible) {
            searchClearButton.setVisibility(View.VISIBLE);
        } else {
            searchClearButton.setVisibility(View.GONE);
        }
    }

    /**
     * true shows the search label in the skin's primary text colour. false shows the cancel label,
     * which the search button's click handler compares against.
     */
    private void setSearchButtonState(boolean isSearch) {
        if (isSearch) {
            searchButton.setText("搜索");
            searchButton.setTextColor(SkinResources.getPrimaryTextColor(getActivity()));
        } else {
            searchButton.setText("取消");
            searchButton.setTextColor(getResources().getColor(R.color.fx_cancel_text_color));
        }
    }

    /**
     * Stores the user's recharge state when it arrives. Until then rechargeState is null, and
     * showRequestDialog skips the first-recharge check and falls back to the insufficient-coins
     * dialog.
     */
    private void requestRechargeState() {
        RechargeManager.getInstance(mActivity).requestState(new RechargeManager.RechargeCallback() {

            @Override
            public void onRechargeState(UserRecharegeState recharegeState) {
                rechargeState = recharegeState;
                Logger.debug(TAG, "requestRecharegeState->recharegeState:" + recharegeState);

            }

        });
    }
}
