/*
 * Drives the preset-song tab of a song panel: it builds a pull-to-refresh list, loads the room's
 * songs 20 per page through PresetSongListRequest and merges each page into the shared songs list
 * that PresetSongAdapter shows. A tapped song passes a one-second click throttle and a login
 * check, then opens a reusable bottom dialog with the song price and the user's coin balance.
 * Confirming either opens the insufficient-coins dialog or sends SongRequestProtocol; a success
 * closes the dialog, tells the host panel and posts a SongEvent on EventBus. The fields page,
 * hasMore, price, pendingSong and requesting carry state between these steps. The list callbacks
 * use the views made in createView, so createView has to run before any page is loaded.
 */
package com.zaltatro.fanxing.mobilelive.viewer.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.entity.FxUserInfoEntity;
import com.zaltatro.common.useraccount.app.KgUserLoginAndRegActivity;
import com.zaltatro.common.widget.listview.PullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.analytics.EventIds;
import com.zaltatro.fanxing.base.BaseActivity;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.util.NumberUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.information.DialogUtils;
import com.zaltatro.fanxing.mall.dialog.RechargeDialogs;
import com.zaltatro.fanxing.mobilelive.viewer.entity.PresetSongEntity;
import com.zaltatro.fanxing.mobilelive.viewer.song.PresetSongAdapter;
import com.zaltatro.fanxing.mobilelive.viewer.song.PresetSongListEntity;
import com.zaltatro.fanxing.mobilelive.viewer.song.PresetSongListRequest;
import com.zaltatro.fanxing.mobilelive.viewer.song.RequestSongDialogHolder;
import com.zaltatro.fanxing.mobilelive.viewer.song.SongEvent;
import com.zaltatro.fanxing.mobilelive.viewer.song.SongRequestProtocol;
import com.zaltatro.fanxing.mobilelive.viewer.state.RoomState;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.DecimalUtil;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NetworkUtil;
import com.zaltatro.fanxing.widget.ClickThrottle;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * onShown is the single reload entry: the host calls it when the tab appears, pull-down calls it,
 * and createView calls it once for the first load.
 */
public class PresetSongProxyView implements SongPanel.OnTabShownListener {

    /**
     * One-based page index: 1 marks the first page, onShown resets it, pull-up increments it
     * before loading, and a failed later page decrements it again.
     */
    private int page;
    private BaseActivity activity;
    private PullToRefreshListView songListView;
    private View loadingLayout;
    private TextView noDataText;
    private TextView noticeText;
    private PresetSongAdapter adapter;

    private long roomId;
    /**
     * Set by the first createView so that the automatic first load runs only once, even if the
     * view is created again.
     */
    private boolean loaded = false;
    /** 正在请求点歌的过程 */
    private boolean requesting;
    /** 菊花1 */
    private Dialog loadingDialog;
    /** 优乐点点歌对话框 */
    private Dialog requestDialog;
    /** 优乐点点歌对话框Holder,所有优乐点对话框共享一个 */
    private RequestSongDialogHolder requestDialogHolder;
    /**
     * 保存当前状态的歌曲
     */
    private PresetSongEntity pendingSong;
    /**
     * Created lazily in loadPage and reused for every page request; it holds this view only
     * weakly.
     */
    private PresetSongListCallback listCallback;
    /**
     * Accumulated rows handed to the adapter as is; a first-page result replaces them and later
     * pages append to them.
     */
    private List<PresetSongEntity> songs = new ArrayList<>();
    private List<PresetSongEntity> searchResults = new ArrayList<>();
    private SongMode mode = SongMode.PresetSong;
    private TextView bottomPrice;

    /**
     * 歌曲价格
     */
    private int price = -1;
    /**
     * 上滑是否还有更多数据
     */
    private boolean hasMore = true;

    private boolean enabled = true;
    /**
     * Stored as SongPanel; the constructor casts to it, so the host passed in must be a SongPanel
     * or construction throws ClassCastException.
     */
    private SongPanel host;

    /**
     * Forwards adapter row taps to onSongSelected, where throttling and the login check happen.
     */
    private PresetSongAdapter.OnSongClickListener songSelectListener = new PresetSongAdapter.OnSongClickListener() {
        {
            // 引用 Hack 类以支持热修复
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onSongClick(PresetSongEntity entity) {
            onSongSelected(entity);
        }
    };

    /**
     * Field initializers, including songSelectListener, run before this body, so initAdapter can
     * attach a non-null listener.
     */
    public PresetSongProxyView(BaseActivity activity,
                               LiveDialogPanelBase host, final long roomId) {
        this.activity = activity;
        this.roomId = roomId;
        this.host = (SongPanel) host;
        initAdapter();
    }

    /**
     * Builds the adapter only once; createView later attaches this same instance to each list it
     * inflates.
     */
    private void initAdapter() {
        if (adapter == null) {
            adapter = new PresetSongAdapter(activity);
            adapter.setOnSongClickListener(songSelectListener);
        }
    }

    /**
     * Inflates the tab layout, binds the list, notice and price views, and starts the first load;
     * the returned view is what the host shows.
     */
    public View createView() {
        View v = activity.getLayoutInflater().inflate(R.layout.fx_moblielive_song_preseted_fragment, null);

        loadingLayout = v.findViewById(R.id.loading_layout);
        noDataText = (TextView) v.findViewById(R.id.no_data_textview);
        noDataText.setTextColor(activity.getResources().getColor(R.color.skin_secondary_text));
        noDataText.setText(R.string.fx_song_preseted_no_data);
        noDataText.setTextSize(13);
        noDataText.setVisibility(View.GONE);
        songListView = (PullToRefreshListView) v.findViewById(R.id.fx_ptr_listView);
        // BOTH enables pull-down (reload page 1 through onShown) and pull-up (fetch the next
        // page).
        songListView.setMode(PullToRefreshBase.Mode.BOTH);
        songListView.setFriction(1.5F);
        songListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Offline pulls only end the refresh animation; page and the shown rows stay as
                // they are.
                if (!NetworkUtil.isNetworkAvailable(activity)) {
                    songListView.onRefreshComplete();
                    return;
                }
                onShown();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!NetworkUtil.isNetworkAvailable(activity)) {
                    songListView.onRefreshComplete();
                    return;
                }
                if (hasMore) {
                    // The page is advanced before the request is sent. If the request fails, it is
                    // rolled back, so the next pull-up asks for that page again.
                    page++;
                    loadPage(page);
                } else {
                    // No further pages were reported, so the pull ends with a toast and page is
                    // not advanced.
                    Toast.makeText(activity, "没有更多数据了", Toast.LENGTH_SHORT).show();
                    songListView.onRefreshComplete();
                }
            }
        });
        songListView.setAdapter(adapter);
        bottomPrice = (TextView) v.findViewById(R.id.fx_song_list_bottom_price);
        noticeText = (TextView) v.findViewById(R.id.fx_song_notice);
        // setPrice stores the clamped value, so after this call price is at least 0 even before
        // any page has loaded.
        setPrice(price);

        if (!loaded) {
            loaded = true;
            onShown();
        }
        return v;
    }

    /**
     * Passes the shared songs list itself to the adapter and redraws it.
     */
    private void showSongs(List<PresetSongEntity> songs) {
        adapter.setData(songs);
        adapter.notifyDataSetChanged();
    }

    private void showPresetTips() {
        if (mode == SongMode.PresetSong) {
            noticeText.setText(R.string.fx_mobile_live_song_preseted_list_tips);
        }
    }

    /**
     * A tap within one second of the previous one is dropped; a logged-out user is sent to login
     * and the tapped song is not kept.
     */
    void onSongSelected(final PresetSongEntity songEntity) {
        if (!ClickThrottle.tryAcquire1s()) {
            return;
        }
        if (!GlobalUser.isLogin()) {
            gotoLogin();
        } else {
            showRequestDialog(songEntity);
        }
    }

    /**
     * Records the login event before starting the login screen.
     */
    protected void gotoLogin() {
        UmsReporter.onEvent(activity, EventIds.GOTO_LOGIN);
        activity.startActivity(new Intent(activity, KgUserLoginAndRegActivity.class));
    }

    /**
     * Used by the dialog's recharge button; a logged-out user goes to login instead of recharging.
     */
    private void openRecharge() {
        if (!GlobalUser.isLogin()) {
            gotoLogin();
        } else {
            RechargeDialogs.startRechargeActivity(activity);
        }
    }

    /**
     * Does nothing while the activity is finishing or the dialog is already visible. The dialog
     * and its holder are built on the first call and reused afterwards; the listeners read
     * pendingSong when clicked, so confirming always requests the song selected most recently.
     */
    private void showRequestDialog(PresetSongEntity songEntity) {
        if (activity != null && !activity.isFinishing() && (requestDialog == null || !requestDialog.isShowing())) {
            // A negative price or a null song shows an error toast and opens no dialog.
            if (price >= 0 && songEntity != null) {
                pendingSong = songEntity;
                String songNameKey = activity.getString(R.string.demandsong);
                if (requestDialog == null) {
                    View view = activity.getLayoutInflater().inflate(R.layout.fx_liveroom_request_song_dialog, null);
                    requestDialogHolder = new RequestSongDialogHolder();
                    requestDialogHolder.titleText = (TextView) view.findViewById(R.id.fx_id_request_song_title);
                    requestDialogHolder.songNameText = (TextView) view.findViewById(R.id.fx_id_request_song_name);
                    requestDialogHolder.costText = (TextView) view.findViewById(R.id.fx_id_request_song_cost);
                    requestDialogHolder.balanceText = (TextView) view.findViewById(R.id.fx_id_request_song_balance);
                    requestDialogHolder.cardCheckLayout = (LinearLayout) view.findViewById(R.id.fx_id_request_song_card_check_layout);
                    requestDialogHolder.coinRemainText = (TextView) view.findViewById(R.id.fx_id_coin_remain);
                    requestDialogHolder.rechargeButton = (Button) view.findViewById(R.id.fx_btn_recharge);
                    requestDialogHolder.cancelText = (TextView) view.findViewById(R.id.fx_tv_cancel);
                    requestDialogHolder.confirmText = (TextView) view.findViewById(R.id.fx_tv_confirm);

                    requestDialogHolder.rechargeButton.setOnClickListener(new View.OnClickListener() {
                        {
                            if (SupportConfig.hackEnabled) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public void onClick(View view) {
                            openRecharge();
                        }
                    });
                    requestDialogHolder.cancelText.setOnClickListener(new View.OnClickListener() {
                        {
                            if (SupportConfig.hackEnabled) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public void onClick(View view) {
                            requestDialog.dismiss();
                        }
                    });
                    requestDialogHolder.confirmText.setOnClickListener(new View.OnClickListener() {
                        {
                            if (SupportConfig.hackEnabled) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public void onClick(View v) {
                            // The confirm button has its own one-second throttle, apart from the
                            // one on row taps.
                            if (!ClickThrottle.tryAcquire1s()) {
                                return;
                            }
                            // A positive comparison of price against the user's coins opens the
                            // insufficient-coins dialog and sends no request; otherwise the dialog
                            // closes before requestSong runs.
                            if (DecimalUtil.compareDecimal(price, GlobalUser.getUserInfo().coin) > 0) {
                                RechargeDialogs.showInsufficientCoinsDialog(activity);
                                requestDialog.dismiss();
                            } else {
                                requestDialog.dismiss();
                                requestSong(pendingSong.songId, pendingSong.songName, pendingSong.songHash, pendingSong.singerName);
                            }
                        }
                    });
                    bindRequestDialog(requestDialogHolder, songNameKey, songEntity.songName);
                    // Full-width dialog pinned to the bottom, with the dim behind it removed and a
                    // transparent window background.
                    requestDialog = createDialog(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM, false, true);
                    // Every dismissal, by cancel, by confirm or by touching outside, reaches the
                    // host, pairing with the onRequestDialogShow call below.
                    requestDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        {
                            if (SupportConfig.hackEnabled) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            host.onRequestDialogDismiss();
                        }
                    });
                } else {
                    bindRequestDialog(requestDialogHolder, songNameKey, songEntity.songName);
                }
                // The host is told before show(), so it can react before the dialog appears.
                host.onRequestDialogShow();
                requestDialog.show();
            } else {
                ToastUtils.showToast(activity, "获取艺人点歌信息失败");
            }
        }
    }

    /**
     * Builds a dialog in the live-room style that closes on an outside touch. When fullscreen is
     * false, FLAG_DIM_BEHIND is cleared from the window flags; when transparent is true, a
     * ColorDrawable of 0 (fully transparent) replaces the window background.
     */
    protected Dialog createDialog(View view, int width, int height, int gravity, boolean fullscreen, boolean transparent) {
        Dialog dlg = new Dialog(activity, R.style.Fanxing_MobileLiveRoom_Dialog);
        dlg.setCanceledOnTouchOutside(true);
        dlg.setContentView(view);
        Window win = dlg.getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        if (!fullscreen) {
            params.flags = params.flags & (~WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        params.gravity = gravity;
        params.width = width;
        params.height = height;
        win.setAttributes(params);
        if (transparent) {
            win.setBackgroundDrawable(new ColorDrawable(0));
        }
        return dlg;
    }

    /**
     * Fills the shared holder for the current song: the card-check row is always hidden, and the
     * coin balance is cast to long before being formatted. The caller has already checked login,
     * which the getUserInfo call relies on.
     */
    private void bindRequestDialog(RequestSongDialogHolder holder, String songNameKey, String songName) {
        if (holder != null) {
            holder.titleText.setText(songNameKey);
            holder.songNameText.setText(songName);
            holder.cardCheckLayout.setVisibility(View.GONE);
            holder.coinRemainText.setText(NumberUtils.formatCount((long) GlobalUser.getUserInfo().coin));
            refreshCost();
        }
    }

    /**
     * Writes the price with a star icon only while a user is logged in; otherwise the cost text
     * keeps its earlier content.
     */
    private void refreshCost() {
        if (requestDialogHolder != null) {
            FxUserInfoEntity userInfo = GlobalUser.isLogin() ? GlobalUser.getUserInfo(): null;
            if (userInfo != null) {
                requestDialogHolder.costText.setText(String.valueOf(price));
                requestDialogHolder.costText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.fx_mobile_live_gift_star_icon, 0, 0, 0);
            }
        }
    }

    /**
     * Negative prices are stored as 0, and the value is stored even when the bottom label does not
     * exist yet, so a later createView shows it.
     */
    private void setPrice(int price) {
        if (price < 0) {
            price = 0;
        }
        this.price = price;
        if (bottomPrice != null) {
            bottomPrice.setVisibility(View.VISIBLE);
            bottomPrice.setText(String.valueOf(price));
        }
    }

    /**
     * Ends the refresh, hides the list and loading views and shows the no-data text; the code
     * passed in does not change what appears.
     */
    private void showNoData(int code) {
        songListView.onRefreshComplete();
        songListView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        noDataText.setVisibility(View.VISIBLE);
    }

    private boolean isFirstPage() {
        return page == 1;
    }

    /**
     * Called only with a non-empty list. Page 1 replaces songs; a later page drops rows already in
     * songs (by contains, so by equals) and appends the rest. Example: songs A,B and a page 2 of
     * B,C give A,B,C.
     */
    private void onSongListLoaded(PresetSongListEntity result) {
        List<PresetSongEntity> newSongs = result.list;
        // The size is taken before duplicates are removed, so hasMore follows the server's row
        // count: a full page of 20 stays "more" even if every row was a duplicate.
        int size = newSongs.size();

        if (isFirstPage()) {
            songs.clear();
            songs.addAll(newSongs);
        } else {
            // 去掉已在列表中的歌曲
            Iterator<PresetSongEntity> iterator = newSongs.iterator();
            while (iterator.hasNext()) {
                if (songs.contains(iterator.next())) {
                    iterator.remove();
                }
            }
            songs.addAll(newSongs);
        }
        // The isTop flag of the newest page is copied to every row, including rows from earlier
        // pages.
        for (PresetSongEntity song : songs) {
            if (song != null) {
                song.isTop = result.isTop;
            }
        }

        if (mode == SongMode.PresetSong) {
            showPresetTips();
            showSongs(songs);
        }

        // This overrides the text set by showPresetTips, so the notice always follows isTop: 1
        // selects the hot-list tip, any other value the normal tip.
        if (result.isTop == 1) {
            noticeText.setText(R.string.fx_mobile_live_song_preseted_list_hot_tips);
        } else {
            noticeText.setText(R.string.fx_mobile_live_song_preseted_list_tips);
        }

        // 20 matches the page size sent in loadPage, so a shorter page marks the end; for example,
        // 13 rows set hasMore to false.
        if (size < 20) {
            hasMore = false;
        } else {
            hasMore = true;
        }
        // The price comes from the latest page, and setPrice clamps it to 0 or more before showing
        // it.
        price = result.price;

        setPrice(price);
        showList();
    }

    private void showList() {
        songListView.setVisibility(View.VISIBLE);
        noDataText.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void onShown() {
        if (mode == SongMode.PresetSong) {
            // Page 1 and an emptied adapter are set before the request, so the list is blank until
            // the result arrives; songs itself is only replaced when page 1 succeeds.
            page = 1;
            adapter.clear();
            adapter.notifyDataSetChanged();
            loadPage(page);
        }
    }

    /**
     * Asks for 20 rows of the given page; every request shares the one callback, whose handling
     * reads the current page field rather than the page requested.
     */
    private void loadPage(int page) {
        if (listCallback == null) {
            listCallback = new PresetSongListCallback(this);
        }
        PresetSongListRequest request = new PresetSongListRequest(activity);
        request.request(roomId, page, 20, listCallback);
    }

    /**
     * Cancels any loading dialog still held before showing a new one, so the field always refers
     * to the latest dialog.
     */
    private void showLoading() {
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
        if (activity != null) {
            loadingDialog = DialogUtils.showLoadingDialog(activity);
        }
    }

    private void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
    }

    /**
     * Logged-out users go to login, and when RoomState.getRoomId2() is 0 the activity is finished
     * instead. Otherwise the loading dialog shows first, and the requesting flag lets only one
     * request be in flight: a second confirm during it only shows a toast.
     */
    private void requestSong(long songId, String songName, String songHash, String artistName) {
        if (!GlobalUser.isLogin()) {
            gotoLogin();
        } else if (RoomState.getRoomId2() == 0) {
            if (activity != null) {
                activity.finish();
            }
        } else {
            showLoading();
            if (requesting) {
                ToastUtils.showToast(activity, "亲,上一次请求操作还未完成哦!");
            } else {
                requesting = true;
                FxUserInfoEntity userInfo = GlobalUser.getUserInfo();
                new SongRequestProtocol(activity)
                        .request(songId, roomId, RoomState.getRoomId2(), songName, songHash,userInfo.userLogo, userInfo.nickName, artistName, new JsonCallback<String>(String.class) {
                            {
                                if (SupportConfig.hackEnabled) {
                                    System.out.println(Hack.class);
                                }
                            }

                            @Override
                            public void onSuccess(String result, long times) {
                                onRequestSuccess(result, times);
                            }

                            @Override
                            public void onFailure(int code, String msg, ProtocolError errType) {
                                // The flag is cleared before the finishing check, so a new request
                                // is possible even when the activity is gone.
                                requesting = false;
                                if (activity != null && !activity.isFinishing()) {
                                    hideLoading();
                                    String failMsg;
                                    // Shows the server's message when it has one and the default
                                    // failure string when it is null or empty.
                                    if (TextUtils.isEmpty(msg)) {
                                        failMsg = activity.getString(R.string.fx_song_preseted_demondsong_fail);
                                    } else {
                                        failMsg = msg;
                                    }
                                    ToastUtils.showToast(activity, failMsg);
                                }
                            }

                            // Clears the flag and the loading dialog first; closing the request
                            // dialog also fires its dismiss listener, so the host hears
                            // onRequestDialogDismiss before onSongRequested.
                            public void onRequestSuccess(String result, long times) {
                                requesting = false;
                                hideLoading();
                                if (requestDialog != null) {    // 点完歌之后需要立刻关闭对话框
                                    requestDialog.dismiss();
                                }

                                host.onSongRequested();
                                String msg = activity.getString(R.string.fx_mobile_live_songpreset_success);
                                EventBus.getDefault().post(new SongEvent(msg));
                            }
                        });
            }
        }
    }

    /**
     * Selects which list the tab is in; the loading and tip code above runs only for PresetSong.
     */
    private enum SongMode {
        PresetSong, SearchSong
    }

    /**
     * Static with a WeakReference, so a pending list request does not keep the view alive; results
     * that arrive after the view is collected are ignored.
     */
    static class PresetSongListCallback extends JsonCallback<PresetSongListEntity> {
        WeakReference<PresetSongProxyView> presenterRef;
        public PresetSongListCallback(PresetSongProxyView presenter) {
            super(PresetSongListEntity.class);
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
            presenterRef = new WeakReference<PresetSongProxyView>(presenter);
        }
        @Override
        public void onFailure(int code, String msg, ProtocolError errType) {
            Logger.debug("SongPreseted", "fail() called with: code = [" + code + "], msg = [" + msg + "], errType = [" + errType + "]");
            PresetSongProxyView presenter = presenterRef.get();
            if (presenter != null) {
                presenter.songListView.onRefreshComplete();
                // A failed first page shows no-data only in PresetSong mode; a failed later page
                // rolls page back, so after page 3 fails page is 2 and the next pull-up asks for 3
                // again.
                if (presenter.isFirstPage() && presenter.mode == SongMode.PresetSong) {
                    presenter.showNoData(code);
                } else if (!presenter.isFirstPage()) {
                    presenter.page--;
                }
            }
        }

        @Override
        public void onSuccess(PresetSongListEntity result, long times) {
            Logger.debug("SongPreseted", "success() called with: result = [" + result + "], times = [" + times + "]");
            PresetSongProxyView presenter = presenterRef.get();
            if (presenter != null) {
                presenter.songListView.onRefreshComplete();
                // Only a non-null result with a non-empty list reaches onSongListLoaded, which
                // relies on that.
                if (result != null && result.list != null && !result.list.isEmpty()) {
                    presenter.onSongListLoaded(result);
                } else if (presenter.isFirstPage()) {
                    // An empty or null result shows no-data on page 1. On later pages it only
                    // ends paging and keeps the rows already shown.
                    presenter.showNoData(0);
                } else {
                    presenter.hasMore = false;
                }
            }
        }
    }
}
