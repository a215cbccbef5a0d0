/*
 * Fills the detail tab of a game page with the intro text, a screenshot grid, up to two servers
 * and up to two gift bags. The data comes from the AppInfo and from the server and gift responses
 * given to newInstance. After a system recreation only AppInfo and the menu flag come back from
 * the arguments, because the two responses are held in fields only. A gift button click goes to
 * the worker thread as one of two requests, or copies an existing code. The worker replies with
 * start, success and fail messages, and the UI side shows and dismisses a progress dialog for
 * them. The two "more" links open the full server and gift lists.
 */
package com.zaltatro.game.ui.fragment;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.game.R;
import com.zaltatro.game.base.ui.DelegateFragment;
import com.zaltatro.game.entity.AppInfo;
import com.zaltatro.game.entity.GiftBag;
import com.zaltatro.game.entity.ScreenshotInfo;
import com.zaltatro.game.entity.ServerInfo;
import com.zaltatro.game.protocol.GiftListProtocol;
import com.zaltatro.game.protocol.GiftReceiveProtocol;
import com.zaltatro.game.protocol.ServerListProtocol;
import com.zaltatro.game.protocol.TaohaoProtocol;
import com.zaltatro.game.statistics.StatEvent;
import com.zaltatro.game.statistics.StatTaskRunner;
import com.zaltatro.game.support.CommonUtils;
import com.zaltatro.game.support.FormatUtils;
import com.zaltatro.game.support.NetworkUtils;
import com.zaltatro.game.util.ToastUtils;
import com.zaltatro.game.ui.adapter.GiftBagListAdapter;
import com.zaltatro.game.ui.adapter.ScreenShotGridAdapter;
import com.zaltatro.game.ui.adapter.ServerAdapter;
import com.zaltatro.game.ui.dialog.ExchangeCodeDialog;
import com.zaltatro.game.ui.dialog.ProgressDialog2;
import com.zaltatro.game.ui.widget.AutoScrollGrideView;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏详情界面
 */
public class GameDetailInnerFragment extends DelegateFragment implements View.OnClickListener {

    /**
     * Codes for the claim request. The other gift request uses the literal codes 131082 (worker)
     * and 131083–131085 (UI) in the same handlers.
     */
    private final int MSG_GIFTBAG_CLAIM = 0x10009;
    private final int MSG_CLAIM_SUCCESS = 0x100010;
    private final int MSG_CLAIM_START = 0x100012;
    private final int MSG_CLAIM_FAIL = 0x100013;

    public ImageLoader imageLoader;

    // 游戏截图列表
    private AutoScrollGrideView screenshotGrid;
    private ScreenShotGridAdapter screenshotAdapter;
    private LinearLayout pointLayout;

    private long appId;
    private AppInfo appInfo;

    private boolean hideLeftMenu = false;// 是否隐藏侧滑导航栏

    // 游戏介绍布局
    private TextView introText;

    /**
     * loadingDialog serves the claim path and waitDialog serves the 131082 path. Each is created
     * by its start message, which the worker sends before its request, so the dialog exists by the
     * time its success or fail message dismisses it.
     */
    private ProgressDialog2 loadingDialog;
    private ProgressDialog2 waitDialog;
    private ExchangeCodeDialog resultDialog;

    private View loadFailView;

    /**
     * Only the first two entries are shown, in fixed slots serverItem1 and serverItem2; the same
     * holds for giftbags.
     */
    private List<ServerInfo> servers;
    private TextView moreServerText;
    private View serverLayout;
    private View serverItem1;
    private View serverItem2;

    private List<GiftBag> giftbags;
    private View giftbagLayout;
    private View giftbagItem1;
    private View giftbagItem2;

    /**
     * Set only by newInstance and not written to the arguments Bundle, so they are null after the
     * fragment is recreated from its arguments.
     */
    ServerListProtocol.ServerListResponse serverListResponse;
    GiftListProtocol.GiftListResponse giftbagListResponse;

    /**
     * 创建详情Fragment
     *
     * @param appInfo              游戏AppInfo
     * @param hideLetMenu          是否隐藏侧滑导航栏
     * @param serverListResponse   游戏服务器请求
     * @param giftbagListRespoense 游戏礼包请求
     */
    public static GameDetailInnerFragment newInstance(AppInfo appInfo, boolean hideLetMenu,
                                                      ServerListProtocol.ServerListResponse serverListResponse, GiftListProtocol.GiftListResponse giftbagListRespoense) {
        // Sets the fields directly for immediate use, and also writes AppInfo and the flag into
        // the arguments so onCreate can restore them after recreation.
        GameDetailInnerFragment fragment = new GameDetailInnerFragment();
        fragment.appInfo = appInfo;
        fragment.appId = appInfo.getAppId();
        fragment.hideLeftMenu = hideLetMenu;
        fragment.serverListResponse = serverListResponse;
        fragment.giftbagListResponse = giftbagListRespoense;
        Bundle args = new Bundle();
        args.putParcelable("appInfo", appInfo);
        args.putBoolean("hideLeftMenu", hideLetMenu);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Reads the arguments only when appInfo is still null, which is the case when the instance
        // was not built through newInstance.
        if (appInfo == null && args != null) {
            appInfo = args.getParcelable("appInfo");
            hideLeftMenu = args.getBoolean("hideLeftMenu");
            if (appInfo != null) {
                appId = appInfo.getAppId();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.gm_fragment_game_detail_inner, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        loadFailView = LayoutInflater.from(activity).inflate(R.layout.gm_layout_load_faile, null);
        TextView tv = (TextView) loadFailView.findViewById(R.id.gm_tv_loading_wrong);
        tv.setText("暂时礼包");

        if (imageLoader == null) {
            imageLoader = new ImageLoader(getActivity(), "kugougame");
        }
        // 截图按屏幕一半的尺寸加载
        Point p = CommonUtils.getScreenSize(activity);
        imageLoader.setImageSize(p.x / 2, p.y / 2);
        imageLoader.setImageSize(p.x / 2, p.y / 2);
        imageLoader.setFadeInEnabled(false);
        screenshotGrid = (AutoScrollGrideView) view.findViewById(R.id.gm_autoscrollgrideView);
        serverLayout = view.findViewById(R.id.gm_layout_server_info);
        giftbagLayout = view.findViewById(R.id.gm_layout_giftbag_info);
        introText = (TextView) view.findViewById(R.id.gm_tv_game_intro);
        introText.setOnClickListener(this);
        serverItem1 = serverLayout.findViewById(R.id.gm_layout_game_detail_server_include1);
        serverItem2 = serverLayout.findViewById(R.id.gm_layout_game_detail_server_include2);
        moreServerText = (TextView) serverLayout.findViewById(R.id.gm_layout_game_detail_server_more_tx);
        // The server and gift sections start hidden; bindServers and bindGiftbags show them only
        // when there is at least one entry.
        serverLayout.setVisibility(View.GONE);
        moreServerText.setOnClickListener(this);
        giftbagItem1 = giftbagLayout.findViewById(R.id.gm_detail_giftbag_include1);
        giftbagItem2 = giftbagLayout.findViewById(R.id.gm_detail_giftbag_include2);
        View giftbagMore = giftbagLayout.findViewById(R.id.gm_layout_game_detail_giftbag_more_tx);
        giftbagMore.setOnClickListener(this);
        giftbagLayout.setVisibility(View.GONE);
        // Both gift rows hide their icon view; the hidden state is set here once and is not
        // changed by the bind methods.
        GiftBagListAdapter.GiftBagViewHolder v1 = GiftBagListAdapter.getViewHolder(giftbagItem1);
        v1.iconView.setVisibility(View.GONE);
        GiftBagListAdapter.GiftBagViewHolder v2 = GiftBagListAdapter.getViewHolder(giftbagItem2);
        v2.iconView.setVisibility(View.GONE);
        // The intro and screenshots come from AppInfo; the servers and gifts come from the
        // responses held in fields.
        bindIntro();
        bindScreenshots();
        bindCachedData();

    }

    private void bindCachedData() {
        // Gifts are bound only for an ok response with a non-empty list. Servers are bound for any
        // ok response, and bindServers itself ignores a null or empty list.
        if (giftbagListResponse != null && giftbagListResponse.isOk()) {
            giftbags = giftbagListResponse.getGiftBags();
            if (giftbags != null && giftbags.size() > 0) {
                bindGiftbags();
            }
        }
        if (serverListResponse != null && serverListResponse.isOk()) {
            servers = serverListResponse.getServers();
            bindServers();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any exception while detaching the grid adapter, such as a null grid, is swallowed so the
        // rest of teardown still runs.
        try {
            screenshotGrid.setGridViewAdapter(null);
            screenshotGrid = null;
        } catch (Exception e) {
        }
        if (imageLoader != null) {
            imageLoader.pause();
            imageLoader.pause();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Handles a click on a gift's action button, which carries its GiftBag as the tag. Status
        // 2 sends the 131082 request. Otherwise a non-empty code is copied to the clipboard, and
        // status 0 with no code sends a claim. Any other status without a code does nothing.
        if (v.getId() == R.id.gm_btn_get_giftbag) {
            Message msg;
            GiftBag giftbag = (GiftBag) v.getTag();
            if (giftbag != null) {
                if (giftbag.getStatus() == 2) {
                    // If NetworkUtils does not allow network use, the app calls refreshNetwork and
                    // sends no request.
                    if (!NetworkUtils.isAllowed(activity)) {
                        NetworkUtils.refreshNetwork(activity);
                    } else {
                        // 淘号网络请求
                        msg = new Message();
                        msg.obj = giftbag;
                        msg.what = 131082;
                        sendToWorker(msg);
                        StatTaskRunner.runStatistic(v.getContext(), new StatEvent(2,
                                13, giftbag.getGiftId()));
                    }
                } else if (FormatUtils.isNotEmpty(giftbag.getCode())) {
                    // 复制
                    ClipboardManager cManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    cManager.setText(giftbag.getCode());
                    ToastUtils.showToastAsync("兑换码已复制");
                } else {
                    if (giftbag.getStatus() == 0) {
                        if (!NetworkUtils.isAllowed(activity)) {
                            NetworkUtils.refreshNetwork(activity);
                        } else {
                            msg = new Message();
                            msg.obj = giftbag;
                            msg.what = MSG_GIFTBAG_CLAIM;
                            sendToWorker(msg);
                            StatTaskRunner.runStatistic(v.getContext(), new StatEvent(2,
                                    8, giftbag.getGiftId()));
                        }
                    }
                }
            }
        } else if (id == R.id.gm_layout_game_detail_server_more_tx) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("appInfo", appInfo);
            bundle.putBoolean("hideLeftMenu", hideLeftMenu);
            startFragment(ServerListFragmnt.class, bundle);
        } else if (id == R.id.gm_layout_game_detail_giftbag_more_tx) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("appInfo", appInfo);
            bundle.putBoolean("hideLeftMenu", hideLeftMenu);
            startFragment(GiftBagCollectFragment.class, bundle);
        }
    }

    @Override
    public void handleWorkerMessage(Message msg) {
        super.handleWorkerMessage(msg);
        switch (msg.what) {
            // Posts 131083 before the network call so the wait dialog appears first. It then posts
            // 131084 with the returned gift data on an ok response, otherwise 131085.
            case 131082: {// 淘号
                sendEmptyToUi(131083);
                Message msg2 = new Message();
                GiftBag giftbag = (GiftBag) msg.obj;
                TaohaoProtocol.TaohaoResponse response2;
                TaohaoProtocol taohaoTask = new TaohaoProtocol();
                response2 = taohaoTask.fetchTaohao(giftbag.getGiftId());
                if (response2 != null && response2.isOk()) {
                    msg2.what = 131084;
                    msg2.obj = response2.getGiftData();
                } else {
                    msg2.what = 131085;
                }
                sendToUi(msg2);
            }
            break;

            // An ok response writes the code onto the same GiftBag object held in giftbags and in
            // the button tag. The UI rebind then shows that code, and the next click copies it
            // instead of claiming again.
            case MSG_GIFTBAG_CLAIM: {// 平台礼包领取
                sendEmptyToUi(MSG_CLAIM_START);
                Message msg3 = new Message();
                GiftBag giftbag = (GiftBag) msg.obj;
                GiftReceiveProtocol.GiftReceiveResponse response3;
                GiftReceiveProtocol task3 = new GiftReceiveProtocol();
                response3 = task3.fetchGiftReceive(giftbag.getGiftId());

                if (response3 != null && response3.isOk()) {
                    giftbag.setCode(response3.getGiftData());
                    msg3.what = MSG_CLAIM_SUCCESS;
                    msg3.obj = giftbag.getGiftId();
                } else {
                    msg3.what = MSG_CLAIM_FAIL;
                    // A missing response or a server message equal to the text "null" yields an
                    // empty string. The MSG_CLAIM_FAIL handler shows a fixed toast and does not
                    // read obj.
                    if (response3 != null && !"null".equals(response3.getMessage())) {
                        msg3.obj = response3.getMessage();
                    } else {
                        msg3.obj = "";
                    }
                }
                sendToUi(msg3);
            }
            break;
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
            case MSG_CLAIM_START: {// 礼包领取开始
                loadingDialog = new ProgressDialog2(getActivity(), "请稍后...");
                loadingDialog.show();
                break;
            }
            case MSG_CLAIM_SUCCESS: {// 礼包领取成功
                // Rebinds both gift rows so the code written on the worker thread appears.
                loadingDialog.dismiss();
                bindGiftbags();
                ToastUtils.showToastAsync("成功获取礼包");
                break;
            }
            case MSG_CLAIM_FAIL: {// 礼包领取失败
                loadingDialog.dismiss();
                ToastUtils.showToastAsync("获取礼包失败,请重试");
                break;
            }
            case 131083: {// 淘号开始
                waitDialog = new ProgressDialog2(activity, "请稍后...");
                waitDialog.show();
                break;
            }
            case 131084: {// 淘号成功
                waitDialog.dismiss();
                resultDialog = new ExchangeCodeDialog(getActivity());
                // Expects the gift data from TaohaoProtocol to be a String, as passed through
                // msg.obj by the worker.
                resultDialog.setExchangeCode((String) msg.obj);
                resultDialog.show();
                break;
            }
            case 131085: {// 淘号失败
                waitDialog.dismiss();
                ToastUtils.showToastAsync("淘号失败,请重试");
                break;
            }
        }
    }

    private void bindScreenshots() {
        // Does nothing when the AppInfo has no image URLs or an empty array.
        ArrayList<ScreenshotInfo> screenshots = parseScreenshots(appInfo.getAppImageUrls());
        if (screenshots != null && screenshots.size() != 0) {
            screenshotAdapter = new ScreenShotGridAdapter(getActivity(), screenshotGrid, imageLoader);
            // 数据绑定
            screenshotAdapter.addAll(screenshots);
            screenshotGrid.setGridViewAdapter(screenshotAdapter);
            // One column per screenshot and two columns per page; for example, 5 screenshots give
            // a 5-column grid scrolled two at a time.
            screenshotGrid.setGridViewNumColumns(screenshots.size());
            screenshotGrid.setPointLinearLayout(pointLayout);
            screenshotGrid.setNumcolumnsInOnePage(2);
            screenshotGrid.updateLayout();
            screenshotAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The first gift fills giftbagItem1, and the second fills giftbagItem2 when present. With one
     * gift, item2 is hidden; with three or more, the rest are ignored. A null or empty list leaves
     * the section as it was.
     */
    private void bindGiftbags() {
        if (giftbags != null) {
            int size = giftbags.size();
            if (size > 0) {
                if (size >= 1) {
                    GiftBag giftbag = giftbags.get(0);
                    GiftBagListAdapter.bindGiftBag(giftbagItem1, giftbag);
                    GiftBagListAdapter.GiftBagViewHolder viewHolder = GiftBagListAdapter.getViewHolder(giftbagItem1);
                    viewHolder.actionButton.setOnClickListener(this);
                    viewHolder.actionButton.setTag(giftbag);
                }
                if (size >= 2) {
                    GiftBag giftbag = giftbags.get(1);
                    GiftBagListAdapter.bindGiftBag(giftbagItem2, giftbag);
                    GiftBagListAdapter.GiftBagViewHolder viewHolder = GiftBagListAdapter.getViewHolder(giftbagItem2);
                    viewHolder.actionButton.setTag(giftbag);
                    viewHolder.actionButton.setOnClickListener(this);
                    giftbagItem2.setVisibility(View.VISIBLE);
                } else {
                    giftbagItem2.setVisibility(View.GONE);
                }
                giftbagLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Same two-slot layout as the gifts. The separator gm_line1 inside the first item is made
     * visible only when a second server follows it.
     */
    private void bindServers() {
        if (servers != null) {
            int size = servers.size();
            if (size > 0) {
                if (size >= 1) {
                    ServerInfo info = servers.get(0);
                    ServerAdapter.bindView(serverItem1, info);
                    serverItem1.setVisibility(View.VISIBLE);
                }
                if (size >= 2) {
                    ServerInfo info = servers.get(1);
                    ServerAdapter.bindView(serverItem2, info);
                    serverItem2.setVisibility(View.VISIBLE);
                    serverItem1.findViewById(R.id.gm_line1).setVisibility(View.VISIBLE);
                } else {
                    serverItem2.setVisibility(View.GONE);
                }
                serverLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private void bindIntro() {
        // Hides the intro view when the text is null or empty.
        if (TextUtils.isEmpty(appInfo.getAppIntro())) {
            introText.setVisibility(View.GONE);
        } else {
            introText.setText(appInfo.getAppIntro());
        }
    }

    /**
     * Maps each URL, in order, to a ScreenshotInfo. A null array gives null, and an empty array
     * gives an empty list; bindScreenshots skips both cases.
     */
    public ArrayList<ScreenshotInfo> parseScreenshots(String[] images) {
        if (images == null) {
            return null;
        }
        ArrayList<ScreenshotInfo> list = new ArrayList<ScreenshotInfo>();
        for (String image : images) {
            ScreenshotInfo info = new ScreenshotInfo();
            info.setPicUrl(image);
            list.add(info);
        }
        return list;
    }

}
