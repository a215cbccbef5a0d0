/*
 * Runs a user's profile screen: a pull-to-refresh list whose headers show the user's details, up
 * to four album photos and an opus/dynamic tab bar, and whose body swaps between an opus adapter
 * and a dynamic-feed adapter. onViewCreated builds the views and sets the role to HOST or GUEST by
 * comparing the zone player id with the logged-in user id. That role then picks which network
 * calls load the profile, album and opus data, and what the header buttons do. Server callbacks
 * fill the adapters and move the shared empty view between its loading, empty and error states.
 * Feed audio runs through PlayerFacade and DynamicFeedController, with a FloatPlayBar overlay and
 * a broadcast receiver for headset commands, and a footer view is sized so short lists can still
 * scroll under the tab bar.
 */
package com.zaltatro.ktv.android.zone.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.state.AppState;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.widget.ListViewCompat;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.analytics.Analytics;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.session.GlobalUser2;
import com.zaltatro.ktv.android.common.user.KtvPlayerInfoEntity;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.common.util.UrlUtils;
import com.zaltatro.ktv.android.common.widget.DrawableCenterTextView;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.ktv.android.dynamic.adapter.DynamicAdapter;
import com.zaltatro.ktv.android.dynamic.adapter.DynamicFeedController;
import com.zaltatro.ktv.android.dynamic.adapter.FloatPlayBar;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.event.PlayerForwardProtocol;
import com.zaltatro.ktv.android.friend.FocusProtocol;
import com.zaltatro.ktv.android.friend.FocusStatusProtocol;
import com.zaltatro.ktv.android.opus.DeleteOpusApi;
import com.zaltatro.ktv.android.opus.OpusListApi;
import com.zaltatro.ktv.android.opus.OpusListPagedApi;
import com.zaltatro.ktv.android.player.AuthIconProtocol;
import com.zaltatro.ktv.android.player.GetCachedPlayerInfoProtocol;
import com.zaltatro.ktv.android.player.GetPlayerAlbumPageProtocol;
import com.zaltatro.ktv.android.player.GetPlayerAlbumProtocol;
import com.zaltatro.ktv.android.player.GetPlayerInfoProtocol;
import com.zaltatro.ktv.android.zone.adapter.OpusListAdapter;
import com.zaltatro.ktv.android.zone.entity.OpusEntity;
import com.zaltatro.ktv.android.zone.utils.HeadBitmapManager;
import com.zaltatro.ktv.android.zone.utils.PhotoPicker;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.ktv.framework.common.util.DeviceUtils;
import com.zaltatro.ktv.framework.common.util.DialogUtils;
import com.zaltatro.ktv.framework.service.KtvDataFacade;
import com.zaltatro.ktv.framework.service.OnPlayerCompletionListener;
import com.zaltatro.ktv.framework.service.OnPlayerErrorListener;
import com.zaltatro.ktv.framework.service.OnPlayerPreparedListener;
import com.zaltatro.ktv.framework.service.PlayControlListener;
import com.zaltatro.ktv.framework.service.PlayerFacade;
import com.zaltatro.proto.sing.Event;
import com.zaltatro.proto.sing.Friend;
import com.zaltatro.proto.sing.Opus;
import com.zaltatro.proto.sing.Player;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ZoneFragment extends KtvBaseTitleFragment implements OnClickListener {
    private final static String TAG = "ZoneFragment";

    private KtvPullToRefreshListView listView;
    private OpusListAdapter opusAdapter;
    private DynamicAdapter dynamicAdapter;
    private ImageLoader imageLoader;

    private KtvEmptyView emptyView;
    private KtvPlayerInfoEntity playerInfo;

    private Button fansCountButton;
    private Button followCountButton;
    private NetworkImageView headImage;
    private ImageView authImage;
    private TextView nickNameText;
    private TextView listenedCountText;
    private DrawableCenterTextView followButton;
    private Button editButton;
    private NetworkImageView albumImage1;
    private NetworkImageView albumImage2;
    private NetworkImageView albumImage3;
    private NetworkImageView albumImage4;
    private View albumLayout;
    private HeadsetControlReceiver headsetReceiver;

    /**
     * Id of the user whose zone is shown, read from the "zone_player_id" argument in
     * onViewCreated. Comparing it with the logged-in user id decides the role and which loaders
     * run.
     */
    private int playerId = 0;
    /**
     * HOST means the viewer owns this zone: edit button, opus deletion and album add slots. GUEST
     * shows the follow button and the opus/dynamic tabs.
     */
    private UserRole userRole = UserRole.HOST;
    /**
     * Filled in initViews with the four album header views in display order, so updateAlbum can
     * address a slot by index 0 to 3.
     */
    private List<NetworkImageView> albumImages = new ArrayList();
    private AlbumAddClickListener addAlbumListener = new AlbumAddClickListener();
    private AlbumOpenClickListener albumClickListener = new AlbumOpenClickListener();
    /**
     * Follow relation to the shown user as the server reports it. doFollow sends a follow request
     * when this is 0 and an unfollow for any other value, and updateFollowButton draws 0, 1 and 2
     * differently.
     */
    private int focusState = 0;
    private View userInfoHeader;
    private View albumHeader;
    private View floatTabHeader;
    private View floatTabRoot;
    private RadioButton floatOpusRadio;
    private RadioButton floatDynamicRadio;
    private RadioButton headerOpusRadio;
    private RadioButton headerDynamicRadio;
    private DynamicFeedController dynamicPlayAdapterHolder;
    private FloatPlayBar floatController;
    /**
     * Feed index and opus info of the item most recently started through onPlay. The float bar's
     * play button resumes playback at this index, and playOpus opens this opus.
     */
    private int playingPosition;
    private Opus.OpusBaseInfo playingOpusInfo;
    /**
     * Top offset passed to setSelectionFromTop when tabs switch, so the tab header keeps its place
     * on screen. onScroll keeps it up to date; it starts at 172 dp in pixels.
     */
    private int scrollOffset = 0;
    /**
     * Page number sent with the dynamic-feed request. Pull-down resets it to 1 and pull-up sets it
     * to 2; later pages are told apart by lastOpusId.
     */
    private int pageIndex = 1;
    /**
     * Opus id of the last feed item received, sent as a paging cursor with the next feed request.
     * It is 0 for a fresh first page.
     */
    private long lastOpusId = 0;

    private View footerView;
    /**
     * Set from the "replace_open_fragment" argument. When true, onFragmentFirstStart also loads
     * profile and album data before the opus list.
     */
    private boolean replaceOpenFragment = false;

    public enum UserRole {
        HOST, GUEST
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with a null parent, so the root layout's own layout params are not applied
        // against the container.
        return inflater.inflate(R.layout.ktv_zone_fragment, null);
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        // When the app state is not ready, the host is finished, yet the setup steps below still
        // run in this call.
        if (!AppState.isReady()) {
            finish();
        }
        unregisterReceivers();
        // The image loader must exist before initViews, because both adapters and every
        // NetworkImageView load through it.
        initHeaderLoader();
        registerHeadsetReceiver();
        // initViews creates dynamicPlayAdapterHolder and floatController, which bindPlayListeners
        // and bindClickListeners use next, so the order of these three calls matters.
        initViews(root);
        bindPlayListeners(root);
        bindClickListeners(root);
        scrollOffset = DeviceUtils.dipToPx(hostActivity, 172);
        playerInfo = new KtvPlayerInfoEntity();
        // getArguments() is expected to be non-null and to carry the player id. Without the key,
        // getInt returns 0, and then no logged-in user id will match.
        playerId = getArguments().getInt("zone_player_id");
        replaceOpenFragment = getArguments().getBoolean("replace_open_fragment", false);
        // Runs only after playerId is known, because the role comes from comparing it with the
        // logged-in user id.
        updateRoleView();

        setTitle(getResources().getString(R.string.ktv_zone_my_title));
        // Despite its name, registerReceivers only puts the empty view into its loading state
        // until the first list result arrives.
        registerReceivers();
    }

    private void bindPlayListeners(View root) {
        // Gives the feed controller the pull-to-refresh list and the dynamic adapter so it can
        // track and redraw the row that is playing.
        dynamicPlayAdapterHolder.setListView(listView);
        dynamicPlayAdapterHolder.bindAdapter(dynamicAdapter);
        dynamicPlayAdapterHolder.setPlayListener(new DynamicFeedController.PlayListener() {
            @Override
            public void onPlay(int index, Opus.OpusBaseInfo info) {
                playingPosition = index;
                playingOpusInfo = info;
                // Pauses whatever the player service is playing before starting the new opus by
                // its hash, so only one track plays at a time.
                PlayerFacade.pausePlay();
                PlayerFacade.startPlayByHash(info.getOpusHash());
                floatController.showOpus(playingOpusInfo.getOpusName());
                // Message 1 fires after 2000 ms. onMessage then hides the opus name and restores
                // the animated play background, unless the user has opened the controls.
                handler.sendEmptyMessageDelayed(1, 2000);
            }

            @Override
            public void onStop() {
                PlayerFacade.pausePlay();
                floatController.stopAnimation();
            }
        });
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        // Only for replaced fragments are profile and album fetched here as well. onFragmentResume
        // fetches them again whenever the fragment resumes.
        if (replaceOpenFragment) {
            loadPlayerInfo(hostActivity, playerId);
            loadAlbumList(hostActivity, playerId);
        }

        // Always requests the first opus page, which also clears and refills the opus adapter in
        // onOpusListLoaded.
        loadOpusList(playerId, 1);
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Registered on every resume, because another screen may have installed its own listeners
        // on the shared PlayerFacade in the meantime.
        registerPlayerCallbacks();

        loadPlayerInfo(hostActivity, playerId);
        loadAlbumList(hostActivity, playerId);
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        // Leaving the screen stops feed audio, so it does not go on playing under another
        // fragment.
        if (dynamicPlayAdapterHolder.isPlaying()) {
            dynamicPlayAdapterHolder.stopPlaying();
        }
    }


    @Override
    protected void onBackClicked() {
        super.onBackClicked();
        // Null-checked here, unlike onFragmentPause, because back can be pressed before initViews
        // has created the controller.
        if (dynamicPlayAdapterHolder != null && dynamicPlayAdapterHolder.isPlaying()) {
            dynamicPlayAdapterHolder.stopPlaying();
        }
    }


    @Override
    protected void onMessage(Message msg) {
        super.onMessage(msg);
        // Message 1 is the delayed message sent by onPlay. If the user already expanded the float
        // controls, they stay as they are.
        if (msg.what == 1) {
            if (!floatController.isControlShown()) {
                floatController.getOpusNameView().setVisibility(View.GONE);
                floatController.setPlayBackground(R.drawable.ktv_dynamic_play_anim);
            }
        }
    }

    /**
     * Builds the four list headers in order: user info, album, tab bar and empty view. The empty
     * view is a header, not the ListView's own empty view, so it shows above the rows while the
     * tab bar stays reachable.
     */
    private void addListHeaders() {
        userInfoHeader = LayoutInflater.from(hostActivity).inflate(R.layout.ktv_zone_user_info_layout, null);
        albumHeader = LayoutInflater.from(hostActivity).inflate(R.layout.ktv_zone_user_album, null);
        floatTabHeader = LayoutInflater.from(hostActivity).inflate(R.layout.ktv_zone_float_tab_layout, null);
        emptyView = (KtvEmptyView) LayoutInflater.from(hostActivity).inflate(R.layout.ktv_empty_layout, null);
        // Starts with every state hidden; registerReceivers later switches it to loading.
        emptyView.hideAllView();

        ListViewCompat realListView = listView.getRefreshableView();
        realListView.addHeaderView(userInfoHeader);
        realListView.addHeaderView(albumHeader);

        realListView.addHeaderView(floatTabHeader);
        realListView.addHeaderView(emptyView);
    }


    private void initViews(View view) {
        listView = (KtvPullToRefreshListView) view.findViewById(R.id.list_view);
        // Load-more starts on, and each list result turns it on or off depending on whether a full
        // page came back.
        listView.setLoadMoreEnable(true);
        addListHeaders();

        dynamicPlayAdapterHolder = new DynamicFeedController(this);
        dynamicAdapter = new DynamicAdapter(this);
        dynamicAdapter.setImageLoader(imageLoader);
        dynamicAdapter.setDelegate(dynamicPlayAdapterHolder);
        // The dynamic adapter is attached first and the opus adapter below replaces it, so the
        // list opens on opus data; switchList swaps them later.
        listView.setAdapter(dynamicAdapter);
        ListViewUtil.resetListView(listView.getRefreshableView());

        floatTabRoot = view.findViewById(R.id.zone_float_tab_root);
        floatOpusRadio = (RadioButton) floatTabRoot.findViewById(R.id.zone_opus_rb);
        floatDynamicRadio = (RadioButton) floatTabRoot.findViewById(R.id.zone_dynamic_rb);
        // The tab bar exists twice: a floating copy in the fragment layout and a copy inside the
        // list header. Both share the same radio ids, so selectTab sets all four radios together.
        headerOpusRadio = (RadioButton) floatTabHeader.findViewById(R.id.zone_opus_rb);
        headerDynamicRadio = (RadioButton) floatTabHeader.findViewById(R.id.zone_dynamic_rb);

        editButton = (Button) view.findViewById(R.id.zone_edit_btn);
        followButton = (DrawableCenterTextView) view.findViewById(R.id.zone_follow_btn);
        headImage = (NetworkImageView) view.findViewById(R.id.zone_head_img);
        // The same circular placeholder serves as initial, default and error image, so the head
        // never shows an empty slot while loading or after a failed load.
        headImage.setImageResource(R.drawable.ktv_circular_head_size_160);
        headImage.setDefaultImageResId(R.drawable.ktv_circular_head_size_160);
        headImage.setErrorImageResId(R.drawable.ktv_circular_head_size_160);
        authImage = (ImageView) view.findViewById(R.id.zone_head_auth_img);
        fansCountButton = (Button) view.findViewById(R.id.zone_fans_count_btn);
        followCountButton = (Button) view.findViewById(R.id.zone_follow_count_btn);
        nickNameText = (TextView) view.findViewById(R.id.zone_nick_name_text);
        listenedCountText = (TextView) view.findViewById(R.id.zone_listened_count_text);

        // Counts start at "0" so the labels are filled in before profile data arrives.
        followCountButton.setText(getResources().getString(R.string.ktv_zone_follow, "0"));
        fansCountButton.setText(getResources().getString(R.string.ktv_zone_fans, "0"));

        albumImage1 = (NetworkImageView) albumHeader.findViewById(R.id.ktv_user_album_img1);
        albumImage2 = (NetworkImageView) albumHeader.findViewById(R.id.ktv_user_album_img2);
        albumImage3 = (NetworkImageView) albumHeader.findViewById(R.id.ktv_user_album_img3);
        albumImage4 = (NetworkImageView) albumHeader.findViewById(R.id.ktv_user_album_img4);
        albumLayout = albumHeader.findViewById(R.id.ktv_user_album_layout);

        // The order matches the album layout from left to right; updateAlbum indexes this list
        // directly.
        albumImages.add(albumImage1);
        albumImages.add(albumImage2);
        albumImages.add(albumImage3);
        albumImages.add(albumImage4);

        // The adapter gets the delete and item-click listeners defined at the bottom of this
        // class; they are field initializers, so they already exist when initViews runs.
        opusAdapter = new OpusListAdapter(hostActivity, opusDeleteListener, opusItemClickListener, imageLoader);
        listView.setAdapter(opusAdapter);
        ListViewUtil.resetListView(listView.getRefreshableView());

        floatController = new FloatPlayBar(hostActivity, view);

        // Adds a blank footer whose height updateFooterHeight changes, so that short lists can
        // still scroll the header up.
        addFooterView2();
    }

    private void bindClickListeners(View view) {
        editButton.setOnClickListener(this);
        fansCountButton.setOnClickListener(this);
        followCountButton.setOnClickListener(this);
        headImage.setOnClickListener(this);
        followButton.setOnClickListener(this);
        albumLayout.setOnClickListener(this);
        floatOpusRadio.setOnClickListener(this);
        floatDynamicRadio.setOnClickListener(this);
        headerOpusRadio.setOnClickListener(this);
        headerDynamicRadio.setOnClickListener(this);

        // The opus refresh listener is the default; switchList swaps in the dynamic one when that
        // tab is chosen.
        listView.setOnRefreshListener(opusRefreshListener);
        listView.setOnScrollListener(scrollListener);

        emptyView.setErrorViewClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyView.showLoading();

                // The retry target follows the checked floating tab: the opus tab reloads profile,
                // album and first opus page, and any other state reloads the feed.
                if (floatOpusRadio.isChecked()) {
                    reloadAll();
                } else {
                    loadEventList();
                }

            }
        });

        floatController.setActionListener(new FloatPlayBar.ActionListener() {
            @Override
            public void onPlayClick(View view) {
                // Any tap cancels the pending collapse message from onPlay, so the controls do not
                // shrink while the user works them.
                handler.removeMessages(1);
                boolean isVisibility = floatController.isControlShown();
                if (!isVisibility) {
                    // First tap only opens the controls, showing the current play state; later
                    // taps toggle playback.
                    floatController.showPlaying(dynamicPlayAdapterHolder.isPlaying());
                } else {
                    if (dynamicPlayAdapterHolder.isPlaying()) {
                        dynamicPlayAdapterHolder.stopPlaying();
                        floatController.setPlayBackground(R.drawable.ktv_dynamic_float_pause_selector);
                    } else {
                        // Resumes at the last index given by onPlay, not at whatever row the list
                        // now shows.
                        dynamicPlayAdapterHolder.playAt(playingPosition);
                        floatController.setPlayBackground(R.drawable.ktv_dynamic_float_play_selector);
                    }
                }
            }

            @Override
            public void onCloseClick(View view) {
                floatController.getMoreLayout().setVisibility(View.GONE);
                floatController.getOpusNameView().setVisibility(View.GONE);
                floatController.setPlayBackground(R.drawable.ktv_dynamic_play_anim);
            }

            @Override
            public void onLocationClick(View view) {
                ListViewCompat realListView = listView.getRefreshableView();
                int position = dynamicPlayAdapterHolder.getPlayingPosition();
                // Scrolls the playing feed row to just below the floating tab bar. The header
                // count is added because list positions count header views before adapter rows.
                realListView.setSelectionFromTop(realListView.getHeaderViewsCount() + position, floatTabRoot.getHeight());
            }

            @Override
            public void onOpusNameClick(TextView tv) {
                playOpus();
            }
        });

    }


    private void playOpus() {
        // Sets the controller's openedPlayer flag before stopping feed audio, ahead of opening the
        // full player screen.
        dynamicPlayAdapterHolder.openedPlayer = true;
        dynamicPlayAdapterHolder.stopPlaying();
        Bundle bundle = new Bundle();
        long opusId = playingOpusInfo.getOpusId();
        // For type 2 items the parent opus id is opened instead of the item's own id, so the
        // player shows the opus the item was made from.
        if (playingOpusInfo.getType() == 2) {
            opusId = playingOpusInfo.getOpusParentId();
        }
        bundle.putLong("PLAY_OPUS_ID_KEY", opusId);
        bundle.putString("PLAY_OPUS_NAME_KEY", playingOpusInfo.getOpusName());
        startFragment(PlayOpusFragment.class, bundle);
    }

    private void registerPlayerCallbacks() {
        // Local mode is switched off before the listeners are set, for the network-backed feed
        // playback this screen uses.
        PlayerFacade.setLocalMode(false);
        // These listeners are binder stubs and may run off the main thread, so each callback hands
        // its view work to runOnUiThread.
        PlayerFacade.setPreparedListener(new OnPlayerPreparedListener.Stub() {
            @Override
            public void onPrepared() throws RemoteException {
                LogUtil.debug("onPrepared...");
                hostActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dynamicPlayAdapterHolder.enablePlayButton();
                    }
                });
            }
        });

        PlayerFacade.setCompletionListener(new OnPlayerCompletionListener.Stub() {
            @Override
            public void onCompletion() throws RemoteException {
                hostActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.debug("onCompletion...");
                        // When a track ends, the feed controller's playing state is reset and the
                        // float bar animation stops, so the row and the overlay agree.
                        dynamicPlayAdapterHolder.resetPlaying();
                        floatController.stopAnimation();
                    }
                });

            }
        });

        PlayerFacade.setErrorListener(new OnPlayerErrorListener.Stub() {
            @Override
            public void onError(final int what, int extra) throws RemoteException {
                hostActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        floatController.stopAnimation();
                        dynamicPlayAdapterHolder.stopPlaying();
                        // Error codes 1, 2, 3 and 5 each show a fixed message. Code 104 shows one
                        // only when external storage is not mounted, and other codes show nothing
                        // after playback stops.
                        if (what == 1) {
                            ToastUtils.show(hostActivity, "\u6587\u4ef6\u4e0d\u5b58\u5728");
                        } else if (what == 2) {
                            ToastUtils.show(hostActivity, "\u683c\u5f0f\u4e0d\u652f\u6301");
                        } else if (what == 3) {
                            ToastUtils.show(hostActivity, "\u64ad\u653e\u5931\u8d25!");
                        } else if (what == 5) {
                            ToastUtils.show(hostActivity, "\u64ad\u653e\u5931\u8d25!");
                        } else if (what == 104) {
                            if (!DeviceUtils.isExternalStorageMounted()) {
                                ToastUtils.show(hostActivity, "\u672a\u68c0\u6d4b\u5230SD\u5361\uff0c\u8bf7\u68c0\u67e5\u662f\u5426\u6b63\u786e\u63d2\u5165");
                            }
                        }
                    }
                });

            }
        });

        // Runs when the player service reports that playback was changed elsewhere; this screen
        // then drops its own playing state.
        PlayerFacade.setStopListener(new PlayControlListener.PlayControlListenerStub() {
            @Override
            public void onPlayChanged() throws RemoteException {
                LogUtil.debug("DynamicFragment askStop \u88ab\u53eb\u505c\u4e86");
                hostActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dynamicPlayAdapterHolder.resetPlaying();
                        floatController.stopAnimation();
                    }
                });

            }
        });

    }

    private void pauseDynamicIfChecked() {
        // Called only while feed audio plays; the controls are opened only when the dynamic tab is
        // checked.
        if (floatDynamicRadio.isChecked()) {
            floatController.showControl();
        }
    }

    /**
     * Shows the loading state of the shared empty view; the loaders call it before a request when
     * the current adapter is empty.
     */
    public void registerReceivers() {
        emptyView.showLoading();
    }


    public void showEmptyView() {
        emptyView.setEmptyMessage(getResources().getString(R.string.ktv_zone_ta_fans_no_data));
        emptyView.showEmpty();
    }

    public void showErrorView() {
        // The error text depends on connectivity: one message when a network is available, another
        // when it is not.
        if (DeviceUtils.isNetworkAvailable(hostActivity)) {
            emptyView.setErrorMessage(getResources().getString(R.string.ktv_zone_loading_data_fail));
        } else {
            emptyView.setErrorMessage(getResources().getString(R.string.ktv_zone_network_breaked));
        }
        emptyView.showError();
    }


    private void updateRoleView() {
        // A value of 0 from getKtvUserId, when nobody is logged in, matches only a zone opened
        // with id 0 or no id.
        if (playerId == GlobalUser2.getKtvUserId()) {
            Analytics.onEvent(hostActivity, "ktv_self_information");
            userRole = UserRole.HOST;
        } else {
            Analytics.onEvent(hostActivity, "ktv_theirs_information");
            userRole = UserRole.GUEST;
        }


        if (userRole == UserRole.HOST) {
            // A host has no tab bar in either copy, so the list stays on the opus adapter.
            floatTabRoot.setVisibility(View.GONE);
            editButton.setVisibility(View.VISIBLE);
            followButton.setVisibility(View.GONE);

            floatTabHeader.findViewById(R.id.zone_float_tab).setVisibility(View.GONE);
            listView.setAdapter(opusAdapter);
        } else {
            editButton.setVisibility(View.GONE);
            followButton.setVisibility(View.VISIBLE);

            floatTabHeader.findViewById(R.id.zone_float_tab).setVisibility(View.VISIBLE);

            // Guests need the follow relation before the follow button can show its correct state.
            loadFocusStatus();
        }

        // The adapter receives the role, which the host-only delete path in the opus list relies
        // on.
        opusAdapter.setZoneType(userRole);
    }

    private void reloadAll() {
        loadPlayerInfo(hostActivity, playerId);
        loadAlbumList(hostActivity, playerId);
        loadOpusList(playerId, 1);
    }

    private void selectTab(boolean isOpus) {
        // All four radios are set, so the floating and header tab bars always show the same
        // choice.
        floatOpusRadio.setChecked(isOpus);
        floatDynamicRadio.setChecked(!isOpus);
        headerOpusRadio.setChecked(isOpus);
        headerDynamicRadio.setChecked(!isOpus);

        if (isOpus) {
            // The opus tab has no player controls, so they are hidden. On the dynamic tab they
            // show again only when audio is playing.
            floatController.hideControl();
        } else {
            if (dynamicPlayAdapterHolder.isPlaying()) {
                pauseDynamicIfChecked();
            }
        }

        switchList(isOpus);
    }

    private void switchList(boolean isOpus) {
        // Reuses the adapter's loaded data when it has any; only an empty adapter causes a
        // request.
        listView.setAdapter(isOpus ? opusAdapter : dynamicAdapter);
        if (isOpus) {
            if (opusAdapter.isEmpty()) {
                loadOpusList(playerId, 1);
            } else {
                emptyView.hideAllView();
            }
        } else {
            if (dynamicAdapter.isEmpty()) {
                loadEventList();
            } else {
                emptyView.hideAllView();
            }
        }

        listView.setOnRefreshListener(isOpus ? opusRefreshListener : dynamicRefreshListener);
        // 6 for opus and 3 for feed rows are the item counts treated as too few to fill the
        // screen. listView receives the same value as its default size.
        listView.setDefaultSize(isOpus ? 6 : 3);
        updateFooterHeight(isOpus ? 6 : 3);
        ListViewCompat realListView = listView.getRefreshableView();
        // Position headerCount - 2 is the third of the headers added in addListHeaders, the tab
        // header, when those are the list's last headers. A zero or negative scrollOffset becomes
        // -1.
        realListView.setSelectionFromTop(realListView.getHeaderViewsCount() - 2, scrollOffset > 0 ? scrollOffset : -1);
    }


    private OnScrollListener scrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            // For guests the floating tab bar is shown or hidden by position, and the in-list tab
            // header's top is stored for the next tab switch.
            if (userRole == UserRole.GUEST) {
                updateFloatTab(firstVisibleItem);
                scrollOffset = floatTabHeader.getTop();
            } else {
                if (firstVisibleItem > 0) {
                    scrollOffset = 0;
                } else {
                    // For hosts the stored offset is the distance from the list top to the bottom
                    // of the user info header, floored at 0. Once the first header scrolls away,
                    // it drops to 0.
                    int offset = userInfoHeader.getTop() + userInfoHeader.getHeight();
                    scrollOffset = offset >= 0 ? offset : 0;
                }
            }
        }
    };

    private void updateFloatTab(int firstVisibleItem) {
        // The floating tab bar appears once the in-list tab header would scroll away. With the
        // album row showing, that is past position 1; without it, past position 0.
        if (firstVisibleItem > 1 && albumLayout.isShown()) {
            floatTabRoot.setVisibility(View.VISIBLE);
            floatTabRoot.bringToFront();
        } else if (firstVisibleItem > 0 && !albumLayout.isShown()) {
            floatTabRoot.setVisibility(View.VISIBLE);
            floatTabRoot.bringToFront();
        } else {
            floatTabRoot.setVisibility(View.GONE);
        }
    }

    /**
     * Works from the opus rows already loaded, with pages of 10. For example 20 rows gives 20 / 10
     * + 1 = 3, and 15 rows gives 15 / 10 + 2 = 3.
     */
    private int nextPageIndex() {
        int nextPage = 1;
        int count = opusAdapter.getCount();
        boolean isEven = (count % 10 == 0);
        if (isEven) {
            nextPage = (count / 10) + 1;
        } else {
            nextPage = (count / 10) + 2;
        }
        return nextPage;
    }

    private PullToRefreshBase.OnRefreshListener2<ListViewCompat> opusRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListViewCompat>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            // Pull-down restarts at page 1 and also refreshes the profile and album headers.
            loadOpusList(playerId, 1);

            loadPlayerInfo(getActivity(), playerId);
            loadAlbumList(getActivity(), playerId);

        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            loadOpusList(playerId, nextPageIndex());
        }
    };


    private PullToRefreshBase.OnRefreshListener2<ListViewCompat> dynamicRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListViewCompat>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            // Pull-down clears the paging cursor and stops feed audio, because the first page
            // replaces every row.
            pageIndex = 1;
            lastOpusId = 0;
            if (dynamicPlayAdapterHolder.isPlaying()) {
                dynamicPlayAdapterHolder.stopPlaying();
            }
            loadEventList();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            // Any later page is sent as page 2; the lastOpusId cursor is what advances.
            pageIndex = 2;
            loadEventList();
        }
    };

    public void loadOpusList(final int playerId, final int opusPage) {
        // The loading state shows only on a first load; during a pull gesture the refresh header
        // already shows progress.
        if (opusAdapter.isEmpty() && !listView.isRefreshing()) {
            registerReceivers();
        }


        // The signed-in user's own zone uses OpusListApi, and any other zone or a logged-out
        // viewer uses OpusListPagedApi. Both request pages of 10 and share the same result
        // handlers.
        if (GlobalUser2.isKtvLoggedIn() && GlobalUser2.getKtvUserId() == playerId) {
            loadMyOpusList(playerId, opusPage);
        } else {
            loadGuestOpusList(playerId, opusPage);
        }


    }


    public void loadMyOpusList(final int playerId, final int opusPage) {
        OpusListApi pro = new OpusListApi(hostActivity);
        pro.getOpusList(playerId, 0, opusPage, 10, new OpusListApi.Callback() {
            @Override
            public void onSuccess(Opus.SGetOpusList object) {
                onOpusListLoaded(opusPage, object);
            }

            @Override
            public void onFail(String msg, ErrorType type) {
                onOpusListFailed(msg, type);
            }
        });
    }

    public void loadGuestOpusList(final int playerId, final int opusPage) {
        OpusListPagedApi pro = new OpusListPagedApi(hostActivity);
        pro.getOpusListPaged(playerId, 0, opusPage, 10, new OpusListPagedApi.Callback() {
            @Override
            public void onSuccess(Opus.SGetOpusList object) {
                onOpusListLoaded(opusPage, object);
            }

            @Override
            public void onFail(String msg, ErrorType type) {
                onOpusListFailed(msg, type);
            }
        });
    }

    protected void onOpusListLoaded(int opusPage, Opus.SGetOpusList object) {
        // Ends the pull-to-refresh spinner before anything else, so it stops even when the result
        // is empty.
        listView.onRefreshComplete();

        List<Opus.PBOpusInfo> opusList = object.getOpusInfoList();
        // Load-more stays on only after a full page of 10; a shorter page is taken as the end of
        // the list.
        listView.setLoadMoreEnable(opusList.size() == 10 ? true : false);

        // Page 1 replaces the list, and an empty result shows the empty state and returns. For
        // guests, a non-empty first page switches to the opus tab unless the dynamic tab is
        // selected. Other pages append.
        if (opusPage == 1) {
            opusAdapter.setOpusList(convertOpusList(opusList));
            if (opusAdapter.getCount() == 0) {
                showEmptyView();
                return;
            } else {
                if (userRole == UserRole.GUEST && !floatDynamicRadio.isChecked()) {
                    selectTab(true);
                }
            }
        } else {
            opusAdapter.addOpusList(convertOpusList(opusList));
        }
        emptyView.hideAllView();
    }

    protected void onOpusListFailed(String msg, ErrorType type) {
        // Ends the spinner first, as the success path does.
        listView.onRefreshComplete();

        // With nothing loaded, the error view replaces the list and load-more is turned off.
        // Otherwise the rows stay and a toast shows the server message or a fixed fallback text.
        if (opusAdapter.isEmpty()) {
            showErrorView();
            listView.setLoadMoreEnable(false);
        } else {
            if (TextUtils.isEmpty(msg)) {
                msg = "\u4f3c\u4e4e\u6ca1\u6709\u7f51\u7edc\u54e6";
            }
            ToastUtils.show(hostActivity, msg);
        }
    }

    /**
     * Flattens each server opus record into an OpusEntity. Counts come from the record, and the
     * other fields come from its base info, with playerId taken from the nested player.
     */
    public List<OpusEntity> convertOpusList(List<Opus.PBOpusInfo> object) {
        List<OpusEntity> list = new ArrayList();
        for (int i = 0; i < object.size(); ++i) {
            OpusEntity opus = new OpusEntity();
            Opus.PBOpusInfo opusInfo = object.get(i);
            opus.opusId = opusInfo.getBaseInfo().getOpusId();
            opus.playerId = opusInfo.getBaseInfo().getPlayer().getPlayerId();
            opus.songHash = opusInfo.getBaseInfo().getSongHash();
            opus.opusName = opusInfo.getBaseInfo().getOpusName();
            opus.opusHash = opusInfo.getBaseInfo().getOpusHash();
            opus.createTime = opusInfo.getBaseInfo().getCreateTime();
            opus.status = opusInfo.getBaseInfo().getStatus();
            opus.descr = opusInfo.getBaseInfo().getDescr();
            opus.commentNum = opusInfo.getCommentNum();
            opus.praiseNum = opusInfo.getPraiseNum();
            opus.giftNum = opusInfo.getGiftNum();
            opus.forwardNum = opusInfo.getForwardNum();
            opus.listenNum = opusInfo.getListenNum();
            list.add(opus);
        }

        return list;
    }


    /**
     * Opens the full player for one opus, passing its id and name under the keys PlayOpusFragment
     * reads; playOpus uses the same keys.
     */
    protected void startPlayOpus(Long opusId, String opusName) {
        Bundle bundle = new Bundle();
        bundle.putLong("PLAY_OPUS_ID_KEY", opusId);
        bundle.putString("PLAY_OPUS_NAME_KEY", opusName);
        startFragment(PlayOpusFragment.class, bundle);
    }

    private void bindPlayerInfo(KtvPlayerInfoEntity userInfo) {
        setNickName(userInfo.nickName);
        // The entity's fields carry other data than their names: rank holds the listen count,
        // level the fan count, score the follow count and songCount the auth state, as
        // updatePlayerInfo fills them.
        setListenedCount(userInfo.rank);
        setFansCount(userInfo.level);
        setFollowCount(userInfo.score);
        setSexIcon(userInfo.sex);
        loadHeadImage(userInfo.avatarUrl);
        loadAuthIcon(userInfo.songCount);

        // The adapter receives the avatar URL for use in its opus rows.
        opusAdapter.setHeadUrl(userInfo.avatarUrl);
    }

    private void setNickName(String nickName) {
        nickNameText.setText(nickName);
        if (userRole == UserRole.GUEST) {
            // Only a guest's title becomes the nickname; a host keeps the own-zone title set in
            // onViewCreated.
            notifyReady().setTitle(nickName);
        }
    }

    private void setListenedCount(int count) {
        listenedCountText.setText(String.valueOf(count) + " " + getResources().getString(R.string.ktv_zone_listened));
    }

    private void setFansCount(int count) {
        fansCountButton.setText(getResources().getString(R.string.ktv_zone_fans, formatCount(count)));
    }

    private void setFollowCount(int count) {
        followCountButton.setText(getResources().getString(R.string.ktv_zone_follow, formatCount(count)));
    }

    private String formatCount(int count) {
        // Below 10000 the number prints as is. From 10000 it is divided by 10000 and from
        // 100000000 by 100000000, each time with a unit character added. For example 12345 gives
        // "1" plus the first unit, and 250000000 gives "2" plus the second.
        return count < 10000 ? String.valueOf(count) : (count < 100000000 ? count / 10000 + "\u4e07" : count / 100000000 + "\u4ebf");
    }

    private void setSexIcon(int sex) {
        Drawable drawable = null;
        // Sex 0 and 1 pick the female and male icons; any other value leaves the nickname's
        // current icon.
        if (sex == 0) {
            drawable = getResources().getDrawable(R.drawable.ktv_female_icon);
        } else if (sex == 1) {
            drawable = getResources().getDrawable(R.drawable.ktv_male_icon);
        }

        if (drawable != null) {
            // Bounds must be set explicitly, because setCompoundDrawables uses the drawable's
            // bounds and draws nothing with empty ones.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            nickNameText.setCompoundDrawables(drawable, null, null, null);
        }
    }

    private void loadHeadImage(String logoUrl) {
        headImage.setImageRound(true);
        // An empty URL shows the local placeholder instead of making a request.
        if (TextUtils.isEmpty(logoUrl)) {
            headImage.setImageResource(R.drawable.ktv_circular_head_size_160);
        } else {
            headImage.a(UrlUtils.toFullUrl(logoUrl), imageLoader);
        }
    }

    private void loadDefaultHeader() {
        imageLoader.c(R.drawable.ktv_circular_head_size_160);
    }


    private void loadAuthIcon(int authType) {
        // Auth state 0 requests no icon, so authImage keeps its layout visibility.
        if (authType == 0) {
            return;
        }
        AuthIconProtocol p = new AuthIconProtocol(hostActivity);
        p.requestAuthIcon(authType, new AuthIconProtocol.Callback() {
            @Override
            public void onSuccess(Player.SAuthIcon object) {
                String iconLink = object.getIconLinks();
                // Only a non-empty icon link makes authImage visible and loads the full URL into
                // it.
                if (object != null && (!TextUtils.isEmpty(iconLink))) {
                    LogUtil.info(TAG + ":updateUserAuthImage iconlink " + iconLink);
                    authImage.setVisibility(View.VISIBLE);
                    imageLoader.a(UrlUtils.toFullUrl(iconLink), authImage);
                }
            }

            @Override
            public void onFail(String msg, ErrorType type) {
                LogUtil.info(TAG + ":updateUserAuthImage fail " + msg + " " + type);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the receiver and image loader set up in onViewCreated, in step with the view's
        // lifetime.
        unregisterHeadsetReceiver();
        releaseImageLoader();
    }


    private void setTitle(String title) {
        notifyReady().setTitle(title);
    }

    @Override
    public void onClick(View v) {
        // The opus and dynamic radio ids exist in both tab bars, so one branch handles the
        // floating copy and the header copy alike.
        int i = v.getId();
        if (i == R.id.zone_edit_btn) {
            startFragment(EditInformationFragment.class, null);

        } else if (i == R.id.zone_fans_count_btn) {
            // List type 0 opens the fans list and type 1 the follow list, both for the shown
            // player.
            openFansFollowList(0, playerId);

        } else if (i == R.id.zone_follow_count_btn) {
            openFansFollowList(1, playerId);

        } else if (i == R.id.zone_head_img) {
            showHeadImageOrPicker();

        } else if (i == R.id.zone_follow_btn) {
            onFollowClicked();

        } else if (i == R.id.zone_opus_rb) {
            selectTab(true);

        } else if (i == R.id.zone_dynamic_rb) {
            selectTab(false);

        } else if (i == R.id.ktv_user_album_layout) {
            openAlbum(false);

        }
    }

    /**
     * The "show_upload_menu" flag is put only when true, so AlbumFragment sees it as missing
     * otherwise.
     */
    private void openAlbum(boolean bool) {
        Bundle args = new Bundle();
        args.putInt("play_id", playerId);
        if (bool) {
            args.putBoolean("show_upload_menu", bool);
        }
        startFragment(AlbumFragment.class, args);
    }

    private void onFollowClicked() {
        // Runs the follow toggle only when a user is logged in, through LoginHelper.
        LoginHelper.runIfLoggedIn(hostActivity, new Runnable() {
            @Override
            public void run() {
                doFollow();
            }
        });
    }

    private void doFollow() {
        if (focusState == 0) {
            // not followed yet: follow
            followUser(playerId, 0);
        } else {
            // already followed: unfollow
            followUser(playerId, 1);
        }
    }


    private void followUser(final int friendId, final int type) {
        // The clickable tag works as an in-flight flag: 0 while a request runs, 1 after it
        // completes, and null before the first one. A tap while it is 0 is ignored, so one tap
        // sends one request.
        Object tag = followButton.getTag(R.id.ktv_view_clickable_tag);
        if (tag != null && tag instanceof Integer && ((Integer) tag).intValue() == 0) {
            return; // previous request still pending
        } else {
            followButton.setTag(R.id.ktv_view_clickable_tag, 0);
        }
        LogUtil.info("\u5173\u6ce8\uff1a" + type);
        FocusProtocol fp = new FocusProtocol(hostActivity);
        fp.requestFocus(friendId, type, new FocusProtocol.Callback() {
            @Override
            public void onSuccess(Friend.SFocus object) {
                // Reset to 1 in both callbacks, so a failed request does not lock the button.
                followButton.setTag(R.id.ktv_view_clickable_tag, 1);
                // Success needs a non-null reply with result 0; the new follow state is then taken
                // from the server rather than guessed from the request type.
                if (object != null && object.getResult() == 0) {
                    if (type == 1) {
                        ToastUtils.show(hostActivity, "\u53d6\u6d88\u5173\u6ce8\u6210\u529f");
                    } else {
                        ToastUtils.show(hostActivity, "\u5173\u6ce8\u6210\u529f");
                    }
                    focusState = object.getIsFocus();
                    updateFollowButton();
                } else {
                    if (type == 1) {
                        ToastUtils.show(hostActivity, "\u53d6\u6d88\u5173\u6ce8\u5931\u8d25");
                    } else {
                        ToastUtils.show(hostActivity, "\u5173\u6ce8\u5931\u8d25");
                    }
                }
            }

            @Override
            public void onFail(String msg, ErrorType t) {
                followButton.setTag(R.id.ktv_view_clickable_tag, 1);
                if (type == 1) {
                    msg = TextUtils.isEmpty(msg) ? "\u53d6\u6d88\u5173\u6ce8\u5931\u8d25" : msg;
                    ToastUtils.show(hostActivity, msg);
                } else {
                    msg = TextUtils.isEmpty(msg) ? "\u5173\u6ce8\u5931\u8d25" : msg;
                    ToastUtils.show(hostActivity, msg);
                }
            }
        });
    }

    private void openFansFollowList(int bundleType, int playerId) {
        Bundle bundle = new Bundle();
        bundle.putInt("fans_follow_list_type", bundleType);
        bundle.putInt("fans_follow_list_player_id", playerId);
        startFragment(FansFollowListFragment.class, bundle);
    }


    public void showHeadImageOrPicker() {
        // Guests only get a larger view of the avatar, and only when one is known. Hosts get a
        // bottom sheet to take or pick a new head image.
        if (userRole == UserRole.GUEST) {
            if (!TextUtils.isEmpty(playerInfo.avatarUrl)) {
                Dialog dlg = new Dialog(getActivity(), R.style.shareDialog_style);
                View view = LayoutInflater.from(hostActivity).inflate(R.layout.ktv_zone_show_headimage_layout, null);
                // A square image 20 px narrower than the screen; the dialog closes on outside
                // touch or back.
                int width = DeviceUtils.getScreenWidth(hostActivity) - 20;
                NetworkImageView headimage = (NetworkImageView) view.findViewById(R.id.ktv_headimageview);
                ViewGroup.LayoutParams params = headimage.getLayoutParams();
                params.height = width;
                params.width = width;
                headimage.setLayoutParams(params);
                headimage.setDefaultImageResId(R.drawable.ktv_zone_head_default_image);
                headimage.a(UrlUtils.toFullUrl(playerInfo.avatarUrl), imageLoader);

                dlg.setCanceledOnTouchOutside(true);
                dlg.setContentView(view);
                dlg.setCancelable(true);
                dlg.show();
            }

        } else {
            View view = LayoutInflater.from(hostActivity).inflate(R.layout.ktv_edit_information_head_dialog_layout, null);
            final Dialog dialog = DialogUtils.showBottomDialog(hostActivity, view);

            TextView cameraText = (TextView) view.findViewById(R.id.upload_head_select_camera);
            TextView picText = (TextView) view.findViewById(R.id.upload_head_select_pic);

            view.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            cameraText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Devices without a camera get an error toast instead of the camera intent.
                    if (DeviceUtils.hasCamera(hostActivity)) {
                        PhotoPicker.takePhotoFromCamera(ZoneFragment.this, true);
                    } else {
                        ToastUtils.showError(hostActivity, getResources().getString(R.string.ktv_edit_information_select_camera_fail));
                    }
                }
            });

            picText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    PhotoPicker.pickFromGallery(ZoneFragment.this, true);
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //resultCode RESULT_OK : -1 RESULT_CANCEL : 0
        if (resultCode == -1) {
            // Codes 11 and 12 each start a crop activity with code 13, so one new head image takes
            // two trips through this method.
            switch (requestCode) {
                case 11:
                    // picked from gallery: crop it
                    handlePickedImage(data);
                    break;
                case 12:
                    // taken with camera: crop the temporary file
                    handleCropResult();
                    break;
                case 13:
                    // cropped: save the bitmap
                    Bitmap headImageBitmap = extractBitmap(data);
                    saveHeadBitmap(headImageBitmap);
                    break;
            }
        }
    }

    private Bitmap extractBitmap(Intent data) {
        Bitmap headImageBitmap = null;
        if (data != null) {
            String action = data.getAction();
            // Crop results come either as an inline bitmap extra or with the image URI in the
            // action string or the intent data. Errors while reading the URI leave the result
            // null, and saveHeadBitmap then skips it.
            if ((!TextUtils.isEmpty(action)) && "inline-data".equals(action)) {
                headImageBitmap = (Bitmap) data.getExtras().get("data");
            } else {
                Uri uri2 = TextUtils.isEmpty(action) ? data.getData() : Uri.parse(action);
                try {
                    headImageBitmap = MediaStore.Images.Media.getBitmap(hostActivity.getContentResolver(), uri2);
                } catch (Exception e) {
                    LogUtil.error(TAG, "extractBitmap fail: " + e);
                }
            }
        }
        return headImageBitmap;
    }

    private void handleCropResult() {
        // The camera result is cropped only while PhotoPicker still awaits a camera photo and the
        // temporary file exists. The flag is cleared after the crop starts, so a repeated result
        // is ignored.
        if (PhotoPicker.awaitingCamera && FileUtils.isFileExist(PhotoPicker.tmpImagePath)) {
            Intent intent = PhotoPicker.createCropIntent(hostActivity);
            intent.setData(Uri.fromFile(new File(PhotoPicker.tmpImagePath)));
            startActivityForResult(intent, 13);
            PhotoPicker.awaitingCamera = false;
        }
    }


    private void handlePickedImage(Intent data) {
        // A gallery result without data returns without starting a crop.
        if (data == null) {
            return;
        }
        Intent chooseExit = PhotoPicker.createCropIntent(hostActivity);
        chooseExit.setData(data.getData());
        startActivityForResult(chooseExit, 13);
    }


    private void saveHeadBitmap(Bitmap headBitmap) {
        if (headBitmap != null) {
            // The manager is initialized with the activity before each save.
            HeadBitmapManager.getInstance().init(hostActivity);
            HeadBitmapManager.getInstance().save(headBitmap);
        }
    }

    private OpusListAdapter.OpusItemClickListener opusItemClickListener = new OpusListAdapter.OpusItemClickListener() {
        @Override
        public void onItemClick(int position) {
            // Rows map one to one to adapter positions, so the position is used directly to look
            // up the opus.
            OpusEntity item = opusAdapter.getOpus(position);
            startPlayOpus(Long.valueOf(item.opusId), item.opusName);
        }
    };

    private OpusListAdapter.OpusDeleteListener opusDeleteListener = new OpusListAdapter.OpusDeleteListener() {
        @Override
        public void onOpusDelete(final OpusEntity opusEntity) {
            if (opusEntity != null) {
                // Clears the row selection and redraws before the confirm dialog opens.
                opusAdapter.setSelectedPosition(-1);
                opusAdapter.notifyDataSetChanged();
                showDeleteDialog(opusEntity);
            }
        }
    };

    public void showDeleteDialog(final OpusEntity opusEntity) {
        final Dialog dialog = new Dialog(hostActivity, R.style.ktv_opus_delete_dialog);
        View view = LayoutInflater.from(hostActivity).inflate(R.layout.ktv_opus_delete_dialog_layout, null);
        Button okButton = (Button) view.findViewById(R.id.ok);
        Button cancelButton = (Button) view.findViewById(R.id.cancel);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteOpus(opusEntity);
                dialog.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        // Not cancelable, so only the OK or cancel button closes the dialog.
        dialog.setCancelable(false);
        dialog.show();
    }

    protected void deleteOpus(final OpusEntity opusEntity) {
        final long opusId = opusEntity.opusId;
        DeleteOpusApi deleteOpusProtocol = new DeleteOpusApi(hostActivity);
        deleteOpusProtocol.deleteOpus(opusId, new DeleteOpusApi.Callback() {
            @Override
            public void onSuccess(Boolean status) {
                // The row is removed only when the server reports success.
                if (status) {
                    removeOpus(opusEntity);
                    ToastUtils.show(hostActivity, getResources().getString(R.string.ktv_zone_delete_opus_successs));

                    // Tells local listeners that this opus id is gone, and KtvDataFacade then
                    // drops its local record.
                    Intent intent = new Intent("com.zaltatro.ktv.action.localsong.update.opushash");
                    intent.putExtra("opusId", opusId);
                    LocalBroadcastManager.getInstance(hostActivity).sendBroadcast(intent);

                    KtvDataFacade.deleteRecord(opusId);

                } else {
                    ToastUtils.show(hostActivity, getResources().getString(R.string.ktv_zone_delete_opus_fail));
                }

                LogUtil.error(TAG, "DeleteOpusProtocol success! opusId:" + opusId + " status:" + status);
            }

            @Override
            public void onFail(String msg, ErrorType type) {
                ToastUtils.show(hostActivity, getResources().getString(R.string.ktv_zone_delete_opus_fail));
                LogUtil.error(TAG, "DeleteOpusProtocol fail! opusId:" + opusId + " msg:" + msg + " type\uff1a" + type);
            }
        });
    }

    private void removeOpus(OpusEntity opusEntity) {
        opusAdapter.removeOpus(opusEntity);
        // Removing the last opus shows the empty state.
        if (opusAdapter.isEmpty()) {
            emptyView.showEmpty();
        }
    }

    private void initHeaderLoader() {
        // The "ktv_zone" name is passed to this screen's own loader; releaseImageLoader ends its
        // use in onDestroyView.
        imageLoader = new ImageLoader(getActivity(), "ktv_zone");
        loadDefaultHeader();
    }

    private void releaseImageLoader() {
        imageLoader.c();
        imageLoader.d();
    }

    private void registerHeadsetReceiver() {
        headsetReceiver = new HeadsetControlReceiver();
        IntentFilter filter = new IntentFilter();
        // One receiver serves two actions: profile changes and headset or notification playback
        // commands.
        filter.addAction("com.zaltatro.ktv.action.player_info_changed");
        filter.addAction("com.zaltatro.ktv.action.action_headset_control");
        registerReceiver2(headsetReceiver, filter);
    }

    private void unregisterHeadsetReceiver() {
        // Guarded and nulled, so a second call does nothing.
        if (headsetReceiver != null) {
            unregisterReceiver2(headsetReceiver);
            headsetReceiver = null;
        }
    }

    @Override
    public void onLogout() {
        super.onLogout();
        // Logging out can change the role, since it depends on the logged-in id. A former host
        // returns to the opus tab, and the title becomes the loaded nickname if there is one.
        if (userRole == UserRole.HOST) {
            updateRoleView();
            selectTab(true);
        } else {
            updateRoleView();
        }

        if (playerInfo != null) {
            setTitle(playerInfo.nickName);
        }
    }

    @Override
    public void onLoginSuccess() {
        super.onLoginSuccess();
        // Logging in may make this zone the user's own. A host then gets the own-zone title and
        // the opus tab.
        updateRoleView();
        if (userRole == UserRole.HOST) {
            setTitle(getResources().getString(R.string.ktv_zone_my_title));
            selectTab(true);
        }
    }

    private void loadPlayerInfo(Context context, int playerId) {
        // The cached protocol is used only for the host's own positive id. Every other case also
        // refreshes the follow state before loading the profile.
        if (userRole == UserRole.HOST && playerId > 0) {
            loadSelfPlayerInfo(context, playerId);
        } else {
            loadFocusStatus();
            loadOtherPlayerInfo(context, playerId);
        }
    }

    private void loadAlbumList(Context context, final int playerId) {
        // The host path shows the album section header after loading; the guest path hides it and,
        // on an empty or failed result, the whole album row.
        if (userRole == UserRole.HOST && playerId > 0) {
            loadSelfAlbum(context, playerId);
        } else {
            loadOtherAlbum(context, playerId);
        }
    }

    /**
     * Stores the reply in the shared playerInfo entity, which showHeadImageOrPicker reads later,
     * and then redraws the header.
     */
    private void updatePlayerInfo(Player.SPlayerInfo object) {
        playerInfo.nickName = object.getNickname();
        playerInfo.avatarUrl = object.getHeadimg();
        playerInfo.sex = object.getSex();
        playerInfo.level = object.getFansNum();
        playerInfo.score = object.getFollowNum();
        playerInfo.rank = object.getListenNum();
        playerInfo.songCount = object.getAuthState();

        bindPlayerInfo(playerInfo);
    }

    private void loadOtherPlayerInfo(Context context, int playerId) {
        GetPlayerInfoProtocol pro = new GetPlayerInfoProtocol(context);
        pro.getPlayerInfo(playerId, new GetPlayerInfoProtocol.Callback() {
            @Override
            public void onSuccess(Player.SPlayerInfo object) {
                updatePlayerInfo(object);
            }

            @Override
            public void onFail(String msg, ErrorType type) {
                LogUtil.warn(TAG, "updateOtherPlayerInfo msg:" + msg + " type:" + type);
            }
        });
    }

    private void loadSelfPlayerInfo(Context context, int playerId) {
        GetCachedPlayerInfoProtocol pro = new GetCachedPlayerInfoProtocol(context);
        pro.getCachedPlayerInfo(playerId, new GetCachedPlayerInfoProtocol.Callback() {
            @Override
            public void onSuccess(Player.SPlayerInfo object) {
                updatePlayerInfo(object);
            }

            @Override
            public void onFail(String msg, ErrorType type) {
                LogUtil.warn(TAG, "updateMyPlayerInfo msg:" + msg + " type:" + type);
            }
        });
    }

    private void loadSelfAlbum(Context context, final int playerId) {
        GetPlayerAlbumPageProtocol pro = new GetPlayerAlbumPageProtocol(context);
        pro.getPlayerAlbumPage(playerId, 0, 4, new GetPlayerAlbumPageProtocol.Callback() {
            @Override
            public void onSuccess(Player.SGetPlayerAlbum object) {
                updateAlbum(object);
                // The "my opus" heading is shown only for the host's own album.
                albumHeader.findViewById(R.id.ktv_zone_my_opus_head).setVisibility(View.VISIBLE);
            }

            @Override
            public void onFail(String msg, ErrorType type) {
                LogUtil.warn(TAG, "getSelfAlbumList msg:" + msg + " type:" + type);
            }
        });
    }

    private void loadOtherAlbum(final Context context, final int playerId) {
        GetPlayerAlbumProtocol p = new GetPlayerAlbumProtocol(context);
        p.getPlayerAlbum(playerId, 0, 4, new GetPlayerAlbumProtocol.Callback() {
            @Override
            public void onSuccess(Player.SGetPlayerAlbum object) {
                // An empty album list hides the whole album row for guests instead of showing four
                // blank slots.
                if (object != null && object.getAlbumInfoList().size() == 0) {
                    albumHeader.findViewById(R.id.ktv_user_album_layout).setVisibility(View.GONE);
                } else {
                    updateAlbum(object);
                    albumHeader.findViewById(R.id.ktv_zone_my_opus_head).setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(String msg, ErrorType type) {
                LogUtil.warn(TAG, "getPlayerAlbumList msg:" + msg + " type:" + type);
                albumHeader.findViewById(R.id.ktv_user_album_layout).setVisibility(View.GONE);
            }
        });
    }

    private void updateAlbum(Player.SGetPlayerAlbum object) {
        // albumImages holds four views, so the reply must carry at most four entries; both loaders
        // request 4.
        albumHeader.findViewById(R.id.ktv_user_album_layout).setVisibility(View.VISIBLE);

        Drawable drawable = hostActivity.getResources().getDrawable(R.drawable.ktv_square_add);
        if (object == null || object.getAlbumInfoList().size() == 0) {
            // no photos: only the host gets an "add" slot
            for (int i = 0; i < 4; i++) {
                albumImages.get(i).setVisibility(View.INVISIBLE);
                albumImages.get(i).setOnClickListener(albumClickListener);
            }
            if (userRole == UserRole.HOST) {
                albumImage1.setImageDrawable(drawable);
                albumImage1.setBackgroundDrawable(drawable);
                albumImage1.setVisibility(View.VISIBLE);
                albumImage1.setOnClickListener(addAlbumListener);
            }
        } else {
            List<Player.AlbumInfo> albumLst = object.getAlbumInfoList();
            int albumLstSize = albumLst.size();
            for (int i = 0; i < albumLstSize; i++) {
                albumImages.get(i).setVisibility(View.VISIBLE);
                albumImages.get(i).setOnClickListener(albumClickListener);
                albumImages.get(i).a(UrlUtils.getThumb280Url(albumLst.get(i).getUrl()), imageLoader);
            }

            // Hides the unused slots from the last one down. With 2 photos, i takes 4 and 3, which
            // hides indices 3 and 2.
            for (int i = 4; i > albumLstSize; i--) {
                albumImages.get(i - 1).setVisibility(View.INVISIBLE);
                albumImages.get(i - 1).setOnClickListener(albumClickListener);
            }

            // A host with fewer than four photos gets the add image in the first free slot. With 2
            // photos that is index 2, which the loop above had just hidden.
            if (albumLstSize < 4 && userRole == UserRole.HOST) {
                albumImages.get(albumLstSize).setVisibility(View.VISIBLE);
                albumImages.get(albumLstSize).setImageDrawable(drawable);
                albumImages.get(albumLstSize).setBackgroundDrawable(drawable);
                albumImages.get(albumLstSize).setOnClickListener(addAlbumListener);
            }
        }
    }

    /**
     * Opens AlbumFragment with its upload menu shown, for the add slot.
     */
    private class AlbumAddClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            LogUtil.warn(TAG, "albumAddImageClickListener");
            openAlbum(true);
        }
    }

    /**
     * Opens AlbumFragment without the upload menu, for photo slots and the album row.
     */
    private class AlbumOpenClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            openAlbum(false);
        }
    }

    private class HeadsetControlReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.zaltatro.ktv.action.player_info_changed".equals(action)) {
                // Only a host's header follows profile changes, taken from the global player info;
                // a guest zone shows another user.
                if (userRole == UserRole.HOST) {
                    updatePlayerInfo(GlobalUser2.getPlayerInfo());
                }
            } else if (TextUtils.equals(action, "com.zaltatro.ktv.action.action_headset_control")) {
                String cmd = intent.getStringExtra("command");
                // Both toggle commands pause while playing and resume otherwise, keeping the float
                // bar animation in step.
                if ("togglepause".equals(cmd) || "com.zaltatro.android.music.musicservicecommand.togglepause.from.noti".equals(cmd)) {
                    if (dynamicPlayAdapterHolder.isPlaying()) {
                        dynamicPlayAdapterHolder.pausePlaying();
                        floatController.stopAnimation();
                    } else {
                        dynamicPlayAdapterHolder.startPlaying();
                        floatController.startAnimation();
                    }

                } else if ("pause".equals(cmd) || "stop".equals(cmd)) {
                    // Pause and stop reset the feed's playing state, but only while something
                    // plays.
                    if (dynamicPlayAdapterHolder.isPlaying()) {
                        dynamicPlayAdapterHolder.resetPlaying();
                        floatController.stopAnimation();
                    }
                } else if ("com.zaltatro.android.music.musicservicecommand.exit_kugou_by_statusbar".equals(cmd)) {
                    // This command ends the whole application through KGCommonApplication.
                    KGCommonApplication.exit(hostActivity.getApplicationContext());
                }
            }
        }
    }

    protected void loadEventList() {
        PlayerForwardProtocol protocol = new PlayerForwardProtocol(hostActivity);
        if (dynamicAdapter.isEmpty() && !listView.isRefreshing()) {
            registerReceivers();
        }

        // Requests 20 events per page, using pageIndex and the lastOpusId cursor, for the shown
        // player.
        protocol.requestPlayerForwardEvents(pageIndex, 20, lastOpusId, playerId, new PlayerForwardProtocol.Callback() {
            @Override
            public void onSuccess(List<Event.EventInfo> object) {
                listView.onRefreshComplete();
                // An empty reply ends paging. On the first page it also clears the adapter and
                // shows the empty state, and on later pages the rows stay.
                if (ListUtils.isEmpty(object)) {
                    listView.setLoadMoreEnable(false);
                    if (pageIndex == 1) {
                        dynamicAdapter.setItems(null);
                        showEmptyView();
                    }
                } else {
                    emptyView.hideAllView();
                    // The last item's opus id becomes the cursor for the next pull-up.
                    lastOpusId = object.get(object.size() - 1).getOpusBaseInfo().getOpusId();

                    // Load-more stays on only after a full page of 20.
                    listView.setLoadMoreEnable(object.size() == 20 ? true : false);
                    if (pageIndex == 1) {
                        dynamicAdapter.setItems(object);
                    } else {
                        dynamicAdapter.addItems(object);
                    }
                    // Receiving a first page switches to the dynamic tab. Later pages only append,
                    // so the list keeps its place.
                    if (pageIndex == 1) {
                        selectTab(false);
                    }
                }
            }

            @Override
            public void onFail(String msg, ErrorType type) {
                listView.onRefreshComplete();
                // With no rows, the error view replaces the list. With rows, only server-type
                // errors are shown as a toast and other failures stay silent.
                if (dynamicAdapter.getCount() == 0) {
                    showErrorView();
                    listView.setLoadMoreEnable(false);
                } else {
                    if (type == ErrorType.SERVER) {
                        ToastUtils.show(hostActivity, msg);
                    }
                }
            }
        });
    }

    private void loadFocusStatus() {
        // A logged-out viewer is shown as not following, without a request.
        if (!GlobalUser2.isKtvLoggedIn()) {
            focusState = 0;
            updateFollowButton();
            return;
        }

        FocusStatusProtocol getFocusStatusProtocol = new FocusStatusProtocol(hostActivity);
        getFocusStatusProtocol.requestFocusStatus(GlobalUser2.getKtvUserId(), playerId, new FocusStatusProtocol.Callback() {
            @Override
            public void onSuccess(Friend.SGetFocusStatus object) {
                LogUtil.debug("getFocusState success");
                if (object != null) {
                    // Only a non-null reply changes the state; failures leave the button as it
                    // was.
                    focusState = object.getIsFocus();
                    updateFollowButton();
                }
            }

            @Override
            public void onFail(String msg, ErrorType type) {
                LogUtil.debug("getFocusState fail:" + msg);
            }
        });
    }

    protected void updateFollowButton() {
        // States 0, 1 and 2 each set their own icon and label; 1 and 2 share the followed
        // background. Any other value leaves the button unchanged.
        switch (focusState) {
            case 0:
                setFollowButton(R.drawable.ktv_zone_follow_drawable_none, "\u52a0\u5173\u6ce8");
                followButton.setBackgroundResource(R.drawable.ktv_zone_follow_selector);
                break;

            case 1:
                setFollowButton(R.drawable.ktv_zone_follow_drawable_one, "\u5df2\u5173\u6ce8");
                followButton.setBackgroundResource(R.drawable.ktv_zone_followed_selector);
                break;

            case 2:
                setFollowButton(R.drawable.ktv_zone_follow_drawable_each, "\u76f8\u4e92\u5173\u6ce8");
                followButton.setBackgroundResource(R.drawable.ktv_zone_followed_selector);
                break;

            default:
                break;
        }
    }

    private void setFollowButton(int resid, String text) {
        followButton.setText(text);
        // Uses the drawable's intrinsic bounds, so no setBounds call is needed, unlike setSexIcon.
        followButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(resid), null, null, null);
    }

    private void addFooterView2() {
        // The footer is a plain View whose height is set through AbsListView layout params so the
        // ListView accepts it.
        footerView = new View(hostActivity);
        updateFooterHeight(0);
        footerView.setBackgroundColor(hostActivity.getResources().getColor(R.color.ktv_zone_fans_list_item_bg));
        ListViewCompat realListView = listView.getRefreshableView();
        realListView.addFooterView(footerView);

    }

    // pads short lists so the header can still scroll under the floating tab
    private void updateFooterHeight(int outScrrenItemCount) {
        // When the data rows number no more than the threshold, the footer fills the rest of the
        // screen; otherwise it collapses to 0.
        if (getRefreshableCount() <= outScrrenItemCount) {
            setFooterHeight(computeFooterHeight());
        } else {
            setFooterHeight(0);
        }
    }

    private void setFooterHeight(int h) {
        // negative heights are clamped to 0
        footerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h < 0 ? 0 : h));
        footerView.invalidate();
    }

    private int computeFooterHeight() {
        // Screen height minus the measured list height, plus 1 pixel. For example a 1920 px screen
        // and a 1500 px list give 421. A list taller than the screen gives a negative value, which
        // setFooterHeight turns into 0.
        int height = DeviceUtils.getScreenHeight(hostActivity) - calculateListHeight(listView.getRefreshableView()) + 1;
        return height;
    }

    /**
     * Item count without headers and footers.
     */
    private int getRefreshableCount() {
        // With headers or footers present, ListView.getAdapter returns a wrapping adapter whose
        // count includes them, so both are subtracted to get the data rows.
        return listView.getRefreshableView().getAdapter().getCount() - getHeaderCount() - getFooterCount();
    }

    private int getHeaderCount() {
        return listView.getRefreshableView().getHeaderViewsCount();
    }

    private int getFooterCount() {
        return listView.getRefreshableView().getFooterViewsCount();
    }

    public int calculateListHeight(ListView listView) {
        // Starts from the fixed parts above the rows: tab header, title bar, status bar and empty
        // view. The user info and album headers are not counted.
        int totalHeight = floatTabHeader.getHeight() + notifyReady().getTitleView().getHeight() + DeviceUtils.getStatusBarHeight(hostActivity) + emptyView.getHeight();

        int screenHeight = DeviceUtils.getScreenHeight(hostActivity);

        ListAdapter mAdapter = listView.getAdapter();
        if (mAdapter != null) {
            // Walks only the data rows of the wrapping adapter, from the first position after the
            // headers to the last before the footers.
            for (int i = getHeaderCount(); i < mAdapter.getCount() - getFooterCount(); i++) {
                View mView = mAdapter.getView(i, null, listView);
                if (mView != null) {
                    // Measures each fresh row view without limits to get its natural height.
                    mView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                    totalHeight += mView.getMeasuredHeight();
                    // Stops once the total passes the screen height, since the exact value no
                    // longer matters: the footer will then be 0.
                    if (totalHeight > screenHeight) {
                        return totalHeight;
                    }
                    LogUtil.error(TAG, "height" + i + ":" + String.valueOf(mView.getMeasuredHeight()));
                }
            }
        }
        return totalHeight;
    }
}
