/*
 * Lists songs a viewer can request from a streamer and sends the chosen request with a message.
 * One adapter shows either presetSongs or searchSongs, chosen by mode; startSearch switches to
 * search and resetToPreset switches back, and each changes the mode, the adapter's list and the
 * pull-to-refresh mode together. Both loaders fetch ten items a page. A fresh load resets the page
 * to 1 and sets a reload flag, so the success callback clears the old list before appending and
 * then advances the page. The shared loadingMore flag blocks a second pull-up load until a
 * callback or the network check clears it.
 */
package com.zaltatro.fanxing.liveroom.activity.song;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.entity.FxUserInfoEntity;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.DelegateFragment;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.livehall.callback.DataCallback;
import com.zaltatro.fanxing.liveroom.adapter.PresetSongAdapter;
import com.zaltatro.fanxing.liveroom.entity.SearchResultEntity;
import com.zaltatro.fanxing.liveroom.entity.SongEntity;
import com.zaltatro.fanxing.mall.helper.RechargeHelper;
import com.zaltatro.fanxing.mall.dialogs.LoadingDialogUtil;
import com.zaltatro.fanxing.pro.imp.song.PresetedSongListProtocol;
import com.zaltatro.fanxing.pro.imp.song.RequestPlaySongProtocol;
import com.zaltatro.fanxing.pro.imp.song.SearchSongProtocol;
import com.zaltatro.fanxing.analytics.EventReporter;
import com.zaltatro.fanxing.util.Assert;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.FxLog;
import com.zaltatro.fanxing.util.ToastUtil;
import com.zaltatro.common.widget.listview.PullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.proto.show.Fsong;

import java.util.ArrayList;
import java.util.List;

/**
 * Shown as a tab of SongMainActivity; the streamer's id comes from the host activity's intent, not
 * from fragment arguments.
 */
public class SongPresetedFragment extends DelegateFragment {

    public static final String TAG = SongPresetedFragment.class.getSimpleName();

    /*** View ***/
    private PullToRefreshListView songListView;
    private View noticeView;
    private View searchIconView;
    private TextView noticeText;
    private ImageView noticeImage;
    private TextView songNoticeText;
    private TextView bottomPriceText;
    private EditText searchEditText;
    private TextView searchActionText;
    private View searchCancelView;
    private Dialog loadingDialog;

    /*** Data ***/
    private PresetSongAdapter adapter;
    /**
     * Streamer id read in initData; it stays -1 when the intent carries no EXTRA_USER_ID.
     */
    private int userId = -1;
    /**
     * Request price in coins; 0 means not yet known, and it is filled once from the first
     * preset-list response.
     */
    private int price = 0;
    private int totalCount = 0;
    /**
     * Next preset page to fetch, 1-based, incremented after each successful response.
     */
    private int pageNum = 1;
    private boolean hasMore = true;
    /**
     * Starts at 0, but loadSearchResult(true) sets it to 1 before any request, so 0 is never sent
     * on a fresh search.
     */
    private int searchPageNum = 0;
    private boolean hasMoreSearch = true;

    /*** variable ***/
    private boolean reloadPreset = true;
    /**
     * Tells the next search success to clear searchSongs before appending, so a new keyword
     * replaces the old results instead of extending them.
     */
    private boolean reloadSearch = true;
    private SongListMode mode = SongListMode.PresetSong;
    /**
     * The adapter holds this list by reference, so changes followed by notifyDataSetChanged show
     * up without calling setPresetSongs again.
     */
    private List<SongEntity> presetSongs = new ArrayList<SongEntity>();
    private List<SongEntity> searchSongs = new ArrayList<SongEntity>();
    /**
     * Set at creation, so an IME search within the first second after the fragment is built is
     * ignored by the one-second check.
     */
    private long lastSearchTime = System.currentTimeMillis();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fx_song_preset_fragment, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initData();
        initListeners();
        // The first preset load runs 800 ms after the view is set up, not inside onViewCreated
        // itself.
        songListView.postDelayed(new Runnable() {
            public void run() {
                loadPresetSongs(true);
            }
        }, 800);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads only when both lists are empty, so switching back to this tab keeps any loaded
        // preset or search results.
        if (!hidden && presetSongs.size() == 0 && searchSongs.size() == 0)
            loadPresetSongs(true);
    }

    private void initViews(View view) {
        songListView = (PullToRefreshListView) view.findViewById(R.id.fx_song_listview);
        noticeView = view.findViewById(R.id.fx_liveroom_listview_notice);
        searchIconView = view.findViewById(R.id.fx_live_search_et_icon);
        noticeText = (TextView) view.findViewById(R.id.fx_liveroom_listview_notice_text);
        noticeImage = (ImageView) view.findViewById(R.id.fx_liveroom_listview_notice_img);
        songNoticeText = (TextView) view.findViewById(R.id.fx_song_notice);
        bottomPriceText = (TextView) view.findViewById(R.id.fx_song_list_bottom_price);
        searchEditText = (EditText) view.findViewById(R.id.fx_live_search_et);
        searchActionText = (TextView) view.findViewById(R.id.fx_live_search_text);
        searchCancelView = view.findViewById(R.id.fx_live_search_et_cancel);
    }

    private void initData() {
        searchEditText.clearFocus();
        // The extra is read as a long and cast to int.
        userId = (int) getActivity().getIntent().getLongExtra("EXTRA_USER_ID", -1);
        FxLog.debug(TAG, "userid:" + userId);
        searchEditText.setText("");
        adapter = new PresetSongAdapter();
        adapter.setPresetSongs(presetSongs);
        songListView.setAdapter(adapter);
        // price starts at 0, so this runs only when the same instance already fetched a price and
        // its view is built again; otherwise the first preset response sets the label.
        if (price > 0)
            bottomPriceText.setText("该主播的点歌价格为:" + price + "星币");
        ViewCompat.setOverScrollMode(songListView.getRefreshableView(), ViewCompat.OVER_SCROLL_NEVER);
    }

    private void initListeners() {
        adapter.setClickListener(itemClickListener);
        songListView.setOnRefreshListener(refreshListener);
        songListView.setOnLastItemVisibleListener(this.loadMoreListener);
        searchActionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's text decides its action: it reads "取消" only after a search returned
                // a result, and then it leaves search mode instead of searching again.
                if (searchActionText.getText().toString().equals("取消")) {
                    noticeView.setVisibility(View.GONE);
                    resetToPreset();
                } else {
                    if (TextUtils.isEmpty(searchEditText.getText().toString().trim())) {
                        ToastUtils.show(getActivity(), "请输入要搜索的关键字");
                        // Stops any refresh spinner left running, since no load will follow.
                        songListView.onRefreshComplete();
                        return;
                    }
                    startSearch();
                }
            }
        });

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts both the IME send action and a hardware Enter key; consuming them
                // returns true, and any other action returns false so the default handling still
                // runs.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (TextUtils.isEmpty(searchEditText.getText().toString().trim())) {
                        ToastUtils.show(getActivity(), "请输入要搜索的关键字");
                        songListView.onRefreshComplete();
                        return true;
                    }
                    //防止两次点击
                    if (System.currentTimeMillis() - lastSearchTime > 1000) {
                        lastSearchTime = System.currentTimeMillis();
                        startSearch();
                    }
                    return true;
                }
                return false;
            }
        });
        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // While focused, the hint and search icon are hidden; on blur they come back only
                // if the field is empty, so typed text is never overlaid.
                if (hasFocus) {
                    searchEditText.setHint(null);
                    searchIconView.setVisibility(View.GONE);
                    searchEditText.setFocusable(true);
                } else {
                    if (TextUtils.isEmpty(searchEditText.getText().toString())) {
                        searchIconView.setVisibility(View.VISIBLE);
                        searchEditText.setHint(R.string.fx_live_search_hint);
                    }
                }

            }
        });
        searchCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noticeView.setVisibility(View.GONE);
                resetToPreset();
                NetworkUtils.hideSoftInput(getActivity());
            }
        });

        searchEditText.addTextChangedListener(searchWatcher);
    }

    private void startSearch() {
        // Only the first search swaps the adapter to searchSongs; later searches in search mode
        // just reload page 1 of the new keyword.
        if (mode == SongListMode.PresetSong) {
            mode = SongListMode.SearchSong;
            songNoticeText.setVisibility(View.GONE);
            adapter.setPresetSongs(searchSongs);
            adapter.notifyDataSetChanged();
        }
        loadSearchResult(true);
    }

    private PullToRefreshBase.OnLastItemVisibleListener loadMoreListener =
            new PullToRefreshBase.OnLastItemVisibleListener() {
                @Override
                public void onLastItemVisible() {
                    songListView.a();
                }
            };

    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Any edit turns the button back to "搜索", so the cancel action stays only while the
            // text is unchanged since the last results.
            updateSearchButton(true);
            if (TextUtils.isEmpty(searchEditText.getText().toString())) {
                setSearchCancelVisible(false);
            } else {
                // The cancel icon is shown on the first non-empty text and hidden when the field
                // is cleared.
                if (searchCancelView.getVisibility() == View.GONE) {
                    setSearchCancelVisible(true);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            FxLog.debug(TAG, "-");
        }
    };

    private boolean loadingMore = false;
    /**
     * Pull-down always reloads page 1 of the current mode. Pull-up asks for the next page, but
     * only when loadingMore is false, and each loader's callbacks or network check reset that
     * flag.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener =
            new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    songListView.setRefreshing(true);
                    if (mode == SongListMode.PresetSong)
                        loadPresetSongs(true);
                    else if (mode == SongListMode.SearchSong)
                        loadSearchResult(true);
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    songListView.setRefreshing(true);
                    if (!loadingMore) {
                        loadingMore = true;
                        if (mode == SongListMode.PresetSong)
                            loadPresetSongs(false);
                        else if (mode == SongListMode.SearchSong)
                            loadSearchResult(false);
                    }
                }
            };

    // 点歌
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        // Checks the network and login first, then looks up the tapped song in the list that
        // matches the current mode.
        @Override
        public void onClick(final View v) {
            if (!ToastUtil.checkNetwork(getActivity()))
                return;
            if (!checkLogin(true))
                return;
            // The row view's tag must hold its Integer position in the list for the current mode,
            // or this cast or the get below fails.
            int postion = (Integer) v.getTag();
            SongEntity song = null;
            if (mode == SongListMode.PresetSong)
                song = presetSongs.get(postion);
            else if (mode == SongListMode.SearchSong)
                song = searchSongs.get(postion);
            Assert.assertNotNull(song);
            // Copied into fields because the dialog's onOk runs later and reads them from there.
            songName = song.songName;
            songHash = song.songHash;
            singerName = song.singerName;

            final View content = LayoutInflater.from(getActivity()).inflate(R.layout.fx_song_dialog_layout,
                    null);
            final EditText wishEt = (EditText) content.findViewById(R.id.fx_song_dialog_et);
            DialogUtils.createDialog(getActivity(), content, "确定", "取消", new DialogUtils.DialogListener() {
                @Override
                public void onOk(Dialog dialog) {
                    String wishString = wishEt.getText().toString();
                    // An empty message keeps the dialog open with a toast; a non-empty one closes
                    // it before the balance check.
                    if (TextUtils.isEmpty(wishString)) {
                        ToastUtils.show(getActivity(), "请输入寄语");
                        return;
                    } else {
                        hideKeyboard();
                        dialog.dismiss();
                        FxUserInfoEntity entity = GlobalUser.getUserInfo();
                        // The user's coin balance is compared with the streamer's price; too few
                        // coins leads to the recharge prompt instead of a request.
                        if (entity.coin < price) {
                            showRechargeDialog();
                        } else {
                            if (TextUtils.isEmpty(songHash)) {
                                ToastUtils.show(getActivity(), "不能点播这首歌");
                                return;
                            }
                            RequestPlaySongProtocol playSongProtocol = new RequestPlaySongProtocol(getActivity());//请求点播
                            // Sends the logged-in user's id, the streamer id from the intent, the
                            // song fields saved on tap and the typed message.
                            playSongProtocol.requestPlaySong((int) entity.userId, userId, songName, songHash, wishString,
                                    singerName, new DataCallback<Fsong.SRequestPlaySong>() {
                                        @Override
                                        public void onSuccess(Fsong.SRequestPlaySong response) {
                                            int result = response.getReqResult();
                                            // A reqResult of 0 counts as success; every other
                                            // value is reported and shown as failure.
                                            if (result == 0) {
                                                FxLog.info("Alder", "繁星直播间点歌成功");
                                                EventReporter.reportSuccess(content.getContext(), 100110);
                                                ToastUtils.show(getActivity(), "成功");
                                            } else {
                                                FxLog.info("Alder", "繁星直播间点歌失败");
                                                EventReporter.reportFailure(content.getContext(), 100110);
                                                ToastUtils.show(getActivity(), "失败");
                                            }
                                        }

                                        @Override
                                        public void onFailure(int code, String msg) {
                                            FxLog.info("Alder", "繁星直播间点歌失败");
                                            EventReporter.reportFailure(content.getContext(), 100110);
                                            // Only failure code 1 shows the server's message;
                                            // every other code shows a generic text.
                                            ToastUtils.show(getActivity(), code == 1 ? msg : "失败");
                                        }
                                    });
                        }
                    }
                }

                @Override
                public void onCancel(Dialog dialog) {
                    hideKeyboard();
                    dialog.dismiss();
                }
            });
        }
    };


    private void loadSearchResult(boolean isReload) {
        final String keyword = searchEditText.getText().toString().trim();
        // Offline, it stops the spinner, shows the no-network notice and clears loadingMore so a
        // later pull-up can run.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            songListView.onRefreshComplete();
            noticeText.setText(R.string.no_network);
            noticeImage.setImageResource(R.drawable.fx_live_no_network);
            noticeView.setVisibility(View.VISIBLE);
            loadingMore = false;
            return;
        }
        // The blocking dialog appears only when no search results are shown yet, so paging a list
        // that already has results shows no dialog.
        if (searchSongs.size() == 0) {
            loadingDialog = LoadingDialogUtil.showWaitingDialog(getActivity());
        }
        if (isReload) {
            searchPageNum = 1;
            reloadSearch = true;
        }
        SearchSongProtocol protocol = new SearchSongProtocol(getActivity());
        // Asks for ten results on searchPageNum; the count of results returned decides whether
        // more pages exist.
        protocol.searchSongs(keyword, searchPageNum, 10, new SearchSongProtocol.SearchCallback() {
            @Override
            public void onSuccess(List<SearchResultEntity> list) {
                songListView.onRefreshComplete();
                loadingMore = false;
                noticeView.setVisibility(View.GONE);
                if (list != null) {
                    // Any non-null response, even an empty one, switches the button to its cancel
                    // state.
                    updateSearchButton(false);
                    if (reloadSearch) {
                        reloadSearch = false;
                        searchSongs.clear();
                    }
                    searchPageNum++;
                    for (SearchResultEntity entity : list) {
                        String spliteString = " - ";
                        // Splits at the first " - " into singer and title: for example "A - B - C"
                        // gives singer "A" and song "B - C"; a name without the separator is kept
                        // whole with an empty singer.
                        if (entity.fileName.contains(spliteString)) {
                            int firstIndex = entity.fileName.indexOf(spliteString);
                            searchSongs.add(new SongEntity(entity.fileName.substring(firstIndex + spliteString.length()), entity.fileName.substring(0, firstIndex), entity.hash, 0));
                        } else {
                            searchSongs.add(new SongEntity(entity.fileName, "", entity.hash, 0));
                        }
                    }
                    // A full page of ten means more may follow, so pull-up stays enabled; for
                    // example seven results allow only pull-down. If there are exactly ten results
                    // in all, one more fetch returns fewer and then turns pull-up off.
                    hasMoreSearch = list.size() == 10;
                    if (!hasMoreSearch) {
                        songListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        songListView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    adapter.notifyDataSetChanged();
                }
                // Checked after the list is updated, so the no-result notice appears only when
                // nothing at all was found, not when a later page is empty.
                if (searchSongs.size() == 0) {
                    noticeText.setText(R.string.search_failed);
                    noticeImage.setImageResource(R.drawable.fx_liveroom_gift_no_data);
                    noticeView.setVisibility(View.VISIBLE);
                }
                dismissLoading();
            }

            @Override
            public void onError(String msg) {
                dismissLoading();
                songListView.onRefreshComplete();
                loadingMore = false;
                noticeText.setText(R.string.network_error_tips);
                noticeImage.setImageResource(R.drawable.fx_live_no_network);
                noticeView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void dismissLoading() {
        // isAlive keeps it from dismissing once the fragment is no longer alive; the null and
        // showing checks cover loads that never opened a dialog.
        if (isAlive() && loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Drops all search results and restores the preset list, with pull-up enabled again only if
     * the preset list still has more pages.
     */
    private void resetToPreset() {
        searchSongs.clear();
        mode = SongListMode.PresetSong;
        songNoticeText.setVisibility(View.VISIBLE);
        adapter.setPresetSongs(presetSongs);
        songListView.setMode(hasMore ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
        updateSearchButton(true);
        // Clearing the text also fires searchWatcher, which again sets the button and cancel icon
        // for an empty field.
        searchEditText.setText("");
        searchEditText.clearFocus();
        setSearchCancelVisible(false);
        adapter.notifyDataSetChanged();
    }

    private void loadPresetSongs(boolean isReload) {
        FxLog.debug(TAG, "loadData: " + isReload);
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            songListView.onRefreshComplete();
            noticeText.setText(R.string.no_network);
            noticeImage.setImageResource(R.drawable.fx_live_no_network);
            noticeView.setVisibility(View.VISIBLE);
            loadingMore = false;
            return;
        }

        // With an empty list and a dialog already showing, a load is taken to be in progress, and
        // this call returns without requesting anything.
        if (presetSongs.size() == 0) {
            if (loadingDialog != null && loadingDialog.isShowing())
                return;
            loadingDialog = LoadingDialogUtil.showWaitingDialog(getActivity());
        }
        if (isReload) {
            pageNum = 1;
            reloadPreset = true;
        }

        PresetedSongListProtocol mProtocol = new PresetedSongListProtocol(getActivity());
        mProtocol.fetchPresetedSongs(userId, pageNum, 10, new DataCallback<Fsong.SPresetedSongList>() {
            @Override
            public void onSuccess(Fsong.SPresetedSongList response) {
                FxLog.debug(TAG, "loadData: onSuccess");
                dismissLoading();
                loadingMore = false;
                noticeView.setVisibility(View.GONE);
                songListView.onRefreshComplete();
                if (response != null) {
                    // The price is read only while it is still 0, so later pages do not change it.
                    if (price == 0) {
                        price = response.getPrice();
                        bottomPriceText.setText("该主播的点歌价格为:" + response.getPrice() + "星币");
                    }
                    if (reloadPreset) {
                        reloadPreset = false;
                        presetSongs.clear();
                    }
                    pageNum++;
                    List<Fsong.PresetedSong> presetSongList = response.getPresetedSongList();
                    // Appends every song from this page, keeping the server's play count for the
                    // adapter.
                    for (Fsong.PresetedSong song : presetSongList) {
                        presetSongs.add(new SongEntity(song.getSongName(), song.getSingerName(), song.getSongHash(), song.getPlayNum()));
                    }
                    totalCount = response.getCount();
                    // Worked example: a count of 25 leaves more after the second page (20 loaded)
                    // and none after the third (25 loaded), which turns off pull-up.
                    hasMore = totalCount > presetSongs.size();
                    if (!hasMore)
                        songListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    else
                        songListView.setMode(PullToRefreshBase.Mode.BOTH);
                    adapter.notifyDataSetChanged();
                }
                // Shows the no-preset-songs notice whenever the list is still empty after a
                // success, including a null response.
                if (presetSongs.size() == 0) {
                    noticeText.setText(R.string.demandsong_preseted_no_data);
                    noticeImage.setImageResource(R.drawable.fx_live_no_data_request_song);
                    noticeView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                FxLog.debug(TAG, "loadData: onFail");
                dismissLoading();
                loadingMore = false;
                songListView.onRefreshComplete();
                noticeText.setText(R.string.network_error_tips);
                noticeImage.setImageResource(R.drawable.fx_live_no_network);
                noticeView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * true shows the cancel icon next to the search field, false hides it.
     */
    private void setSearchCancelVisible(boolean isResultStatus) {
        if (isResultStatus)
            searchCancelView.setVisibility(View.VISIBLE);
        else
            searchCancelView.setVisibility(View.GONE);
    }

    private enum SongListMode {PresetSong, SearchSong}

    /**
     * true shows the themed "搜索" label, false shows "取消" in the cancel color; the search button's
     * click handler reads this text to choose its action.
     */
    private void updateSearchButton(boolean isSearchText) {
        if (isSearchText) {
            searchActionText.setText("搜索");
            searchActionText.setTextColor(SkinResources.getThemeColor(getActivity()));
        } else {
            searchActionText.setText("取消");
            searchActionText.setTextColor(getResources().getColor(R.color.fx_cancel_text_color));
        }
    }

    /**
     * The keyboard is hidden 100 ms later rather than at once, after the dialog has been
     * dismissed.
     */
    private void hideKeyboard() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                NetworkUtils.hideSoftInput(getActivity());
            }
        }, 100L);
    }

    /**
     * Set on each item tap and read when the dialog is confirmed, so they always hold the most
     * recently tapped song.
     */
    private String songName;
    private String songHash;
    private String singerName;

    /**
     * Called when the coin balance is below the streamer's price.
     */
    private void showRechargeDialog() {
        RechargeHelper.promptRecharge(getActivity());
    }
}
