/*
 * Shows two friend-activity feeds, uploaded works and forwards, each a pull-to-refresh list with
 * its own adapter, DynamicFeedController, page flag and cursor, and plays one item at a time
 * through the shared PlayerFacade. Tab clicks load and show a list, while the controllers' play
 * listeners record in currentTab which list owns playback. The float play bar, headset broadcasts,
 * call-state changes and player callbacks all act on that owning list. Player callbacks and the
 * headset receiver are registered one second after each resume and removed on pause, where
 * playback is also reset unless a controller opened the play page or forwarded. Each successful
 * response moves the list's cursor to the last item's create time and stores the first item's time
 * in MessageStateManager.
 */
package com.zaltatro.ktv.android.dynamic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.state.AppState;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.widget.ListViewCompat;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.message.MessageStateManager;
import com.zaltatro.ktv.android.common.session.GlobalUser2;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.EmptyLayout;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.ktv.android.dynamic.adapter.DynamicAdapter;
import com.zaltatro.ktv.android.dynamic.adapter.DynamicFeedController;
import com.zaltatro.ktv.android.dynamic.adapter.FloatPlayBar;
import com.zaltatro.ktv.android.event.FriendEventProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.ktv.framework.common.util.DeviceUtils;
import com.zaltatro.ktv.framework.service.OnPlayerCompletionListener;
import com.zaltatro.ktv.framework.service.OnPlayerErrorListener;
import com.zaltatro.ktv.framework.service.OnPlayerPreparedListener;
import com.zaltatro.ktv.framework.service.PlayControlListener;
import com.zaltatro.ktv.framework.service.PlayerFacade;
import com.zaltatro.proto.sing.Event;
import com.zaltatro.proto.sing.Opus;

import java.util.List;

public class FriendDynamicFragment extends KtvBaseTitleFragment implements
    View.OnClickListener {
  /**
   * Works as a mode flag rather than a counter: 1 makes the next response replace the list, and 2,
   * set by pull-up, makes it append.
   */
  private int opusPage = 1; // 作品动态页码
  /**
   * Holds the create time of the last item in the latest non-empty response and is sent with the
   * next request; it is reset to 0 whenever the page goes back to 1.
   */
  private long opusCursor = 0; // 作品动态游标

  private KtvPullToRefreshListView opusListView;
  private KtvPullToRefreshListView forwardListView;
  private DynamicAdapter opusAdapter;
  private DynamicAdapter forwardAdapter;
  private ImageLoader imageLoader;

  private EmptyLayout opusEmptyLayout;
  private EmptyLayout forwardEmptyLayout;

  private RadioButton opusTab;
  private RadioButton forwardTab;

  /**
   * The item last handed to a play listener; openPlayOpus reads its id, type and name.
   */
  private Opus.OpusBaseInfo currentOpus;
  private DynamicFeedController opusPlayer;
  private DynamicFeedController forwardPlayer;

  /**
   * Created and registered by registerPlayerCallbacks and unregistered in onFragmentPause.
   */
  private BroadcastReceiver headsetReceiver;
  private FloatPlayBar floatPlayBar;
  /**
   * Set when an incoming or active call released a playing player, so the return to idle restarts
   * it once.
   */
  private boolean resumeAfterCall;
  private View opusTip;
  private View rootView;
  private View forwardTip;

  private int forwardPage = 1;
  private long forwardCursor;

  /**
   * List position of the item last started by either controller; the float bar uses it to resume
   * that item.
   */
  private int playingPosition;
  /**
   * Only the controllers' onPlay callbacks assign it, so it tracks which list owns playback; tab
   * clicks leave it unchanged, and any value other than 0 is treated as the forward list by
   * pauseCurrentList.
   */
  private int currentTab = 0; // 记录当前的选项 0：上传作品动态 1：转发动态

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.ktv_friend_dynamic_layout,
        container, false);
    return rootView;
  }

  @Override
  public void onFragmentFirstStart() {
    super.onFragmentFirstStart();
    // performClick goes through onClick, so the first start both checks the opus tab and loads its
    // list.
    opusTab.performClick();
  }

  @Override
  public void onFragmentResume() {
    super.onFragmentResume();
    opusPlayer.resetFlags();
    forwardPlayer.resetFlags();
    if (MessageStateManager.getInstance(hostActivity).getForwardMessage()) {
      forwardTip.setVisibility(View.VISIBLE);
    } else {
      forwardTip.setVisibility(View.GONE);
    }
    // The delay puts registration of player callbacks and the headset receiver one second after
    // resume; onFragmentPause removes the pending task, so a pause within that second skips
    // registration.
    handler.postDelayed(registerCallbacksTask, 1000);
  }

  private final Runnable registerCallbacksTask = new Runnable() {
    @Override
    public void run() {
      registerPlayerCallbacks();
    }
  };

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    if (!AppState.isAvailable()) {
      this.finish();
    }
    // initViews must run first, because bindListeners uses the tabs, lists, controllers and float
    // bar it creates.
    this.initViews(view);
    this.bindListeners();

    // Makes the volume keys adjust the music stream while this host activity is in front.
    hostActivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
  }

  @Override
  public void onLoginSuccess() {
    super.onLoginSuccess();
    // After login, playback stops and both lists restart from page 1 with cursor 0, but only the
    // checked tab reloads now; the other reloads when its tab is clicked.
    stopPlayback();
    opusPage = 1;
    opusCursor = 0;
    forwardPage = 1;
    forwardCursor = 0;

    if (opusTab.isChecked()) {
      loadOpusList();
    } else {
      loadForwardList();
    }
  }

  @Override
  protected void onMessage(Message msg) {
    super.onMessage(msg);
    // Message 1 is posted 2000 ms after an opus item starts; if the bar's controls are still not
    // shown by then, the name is hidden and the bar returns to the animated play icon. onPlayClick
    // removes any pending message 1.
    if (msg.what == 1) {
      if (!floatPlayBar.isControlShown()) {
        floatPlayBar.getOpusNameView().setVisibility(View.GONE);
        floatPlayBar.setPlayBackground(R.drawable.ktv_dynamic_play_anim);
      }
    }
  }

  private void initViews(View view) {
    opusTip = view.findViewById(R.id.ktv_new_opus_tip);
    forwardTip = view.findViewById(R.id.ktv_new_forward_tip);

    imageLoader = new ImageLoader(hostActivity, "ktv_image");

    // The lists must exist before the EmptyLayouts below wrap their inner AdapterViews.
    this.initOpusList(view);
    this.initForwardList(view);

    opusEmptyLayout = new EmptyLayout(hostActivity, (AdapterView<?>) this.opusListView.getRefreshableView());
    // Each list shows the loading view until its first response switches it to content, the empty
    // view or the error view.
    opusEmptyLayout.showLoading();
    opusEmptyLayout.setEmptyMessage("这里空空哒，先去关注几个歌友再来吧");
    // Retry reloads with whatever page flag and cursor the opus list currently holds.
    opusEmptyLayout.setErrorViewClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        loadOpusList();
      }
    });

    forwardEmptyLayout = new EmptyLayout(hostActivity, (AdapterView<?>) this.forwardListView.getRefreshableView());
    forwardEmptyLayout.showLoading();
    forwardEmptyLayout.setEmptyMessage("这里空空哒，先去关注几个歌友再来吧");
    forwardEmptyLayout.setErrorViewClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        loadForwardList();
      }
    });

    opusTab = (RadioButton) view.findViewById(R.id.ktv_rb_opus);
    forwardTab = (RadioButton) view.findViewById(R.id.ktv_rb_forward);
    floatPlayBar = new FloatPlayBar(hostActivity, view);
  }

  private void bindListeners() {
    opusTab.setOnClickListener(this);
    forwardTab.setOnClickListener(this);

    // float
    floatPlayBar.setActionListener(new FloatPlayBar.ActionListener() {
      @Override
      public void onPlayClick(View view) {
        // With the controls hidden, a tap only syncs the bar's icon with whether either controller
        // is playing; with them shown, it stops the owning controller or restarts it at
        // playingPosition.
        boolean isVisibility = isFloatShown();
        handler.removeMessages(1);
        if (!isVisibility) {
          updateFloatPlayState();
        } else {
          if (currentTab == 1) {
            if (forwardPlayer.isPlaying()) {
              forwardPlayer.stopPlaying();
              floatPlayBar.setPlayBackground(R.drawable.ktv_dynamic_float_pause_selector);
            } else {
              forwardPlayer.playAt(playingPosition);
              floatPlayBar.setPlayBackground(R.drawable.ktv_dynamic_float_play_selector);
            }
          } else if (currentTab == 0) {
            if (opusPlayer.isPlaying()) {
              opusPlayer.stopPlaying();
              floatPlayBar.setPlayBackground(R.drawable.ktv_dynamic_float_pause_selector);
            } else {
              opusPlayer.playAt(playingPosition);
              floatPlayBar.setPlayBackground(R.drawable.ktv_dynamic_float_play_selector);
            }
          }
        }
      }

      @Override
      public void onCloseClick(View view) {
        floatPlayBar.getMoreLayout().setVisibility(View.GONE);
        floatPlayBar.getOpusNameView().setVisibility(View.GONE);
        floatPlayBar
            .setPlayBackground(R.drawable.ktv_dynamic_play_anim);
      }

      @Override
      public void onLocationClick(View view) {
        // Jumps to the list that owns playback: the tab click also reloads that list through
        // onClick, then the list scrolls to the controller's playing position.
        if (currentTab == 0) {
          opusTab.performClick();
          opusListView.setSelection(opusPlayer.getPlayingPosition());
        } else {
          forwardTab.performClick();
          forwardListView.setSelection(forwardPlayer.getPlayingPosition());
        }
      }

      @Override
      public void onOpusNameClick(TextView view) {
        openPlayOpus();
      }
    });

    // list
    opusListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListViewCompat>() {
      @Override
      public void onPullDownToRefresh(
          PullToRefreshBase<ListViewCompat> refreshView) {
        // Pull-down restarts paging, and stops playback only when this list owns it, so refreshing
        // the other tab leaves the playing item alone.
        opusPage = 1;
        opusCursor = 0;
        if (currentTab == 0) {
          resetPlayback();
          floatPlayBar.stopAnimation();
        }
        loadOpusList();
      }

      @Override
      public void onPullUpToRefresh(
          PullToRefreshBase<ListViewCompat> refreshView) {
        // The cursor from the last response is kept, and page 2 makes onSuccess append instead of
        // replace.
        opusPage = 2;
        loadOpusList();
      }
    });

    forwardListView
        .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListViewCompat>() {
          @Override
          public void onPullDownToRefresh(
              PullToRefreshBase<ListViewCompat> refreshView) {
            // Same reset rules as the opus list, applied to the forward list's paging and playback
            // ownership.
            forwardPage = 1;
            forwardCursor = 0;
            if (currentTab == 1) {
              resetPlayback();
              floatPlayBar.stopAnimation();
            }
            loadForwardList();
          }

          @Override
          public void onPullUpToRefresh(
              PullToRefreshBase<ListViewCompat> refreshView) {
            forwardPage = 2;
            loadForwardList();
          }

        });

    opusPlayer.setPlayListener(new DynamicFeedController.PlayListener() {
      @Override
      public void onPlay(int position, Opus.OpusBaseInfo opusBaseInfo) {
        // Starting here makes the opus list the owner: the forward controller is reset so only one
        // list shows a playing item, and the shared player is paused before the new hash starts.
        playingPosition = position;
        currentTab = 0;

        forwardPlayer.resetPlaying();
        PlayerFacade.pausePlay();
        PlayerFacade.startPlayByHash(opusBaseInfo.getOpusHash());

        currentOpus = opusBaseInfo;
        floatPlayBar.showOpus(currentOpus.getOpusName());
        // Only opus plays schedule the two-second collapse of the bar; the forward listener below
        // does not.
        handler.sendEmptyMessageDelayed(1, 2000);
      }

      @Override
      public void onStop() {
        PlayerFacade.pausePlay();
        floatPlayBar.stopAnimation();
      }
    });

    forwardPlayer.setPlayListener(new DynamicFeedController.PlayListener() {
      @Override
      public void onPlay(int position, Opus.OpusBaseInfo opusBaseInfo) {
        playingPosition = position;
        currentTab = 1;

        // Mirror of the opus listener, making the forward list the owner and clearing the opus
        // controller's playing state.
        opusPlayer.resetPlaying();
        PlayerFacade.pausePlay();
        PlayerFacade.startPlayByHash(opusBaseInfo.getOpusHash());

        currentOpus = opusBaseInfo;
        floatPlayBar.showOpus(currentOpus.getOpusName());
      }

      @Override
      public void onStop() {
        PlayerFacade.pausePlay();
        floatPlayBar.stopAnimation();
      }
    });

    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

      @Override
      public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
          // Image loading is paused only while flinging and resumes as soon as the list is idle or
          // dragged.
          case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
            imageLoader.pause();
            break;
          default:
            imageLoader.resume();
            break;
        }
      }

      @Override
      public void onScroll(AbsListView view, int firstVisibleItem,
          int visibleItemCount, int totalItemCount) {

      }
    };
    // One listener serves both lists, since it touches only the shared image loader.
    opusListView.setOnScrollListener(scrollListener);
    forwardListView.setOnScrollListener(scrollListener);
  }

  // 离屏暂停播放
  @Override
  public void onFragmentPause() {
    super.onFragmentPause();
    this.disableCache();

    // Playback is stopped on leaving unless a controller has opened the play page or forwarded,
    // and only when something is playing.
    handler.removeCallbacks(registerCallbacksTask);
    // forwarded and openedPlayer are flags on each controller; openPlayOpus sets openedPlayer, and
    // onFragmentResume calls resetFlags on both controllers.
    boolean playerHasSource = opusPlayer.isPlaying() || forwardPlayer.isPlaying();
    if ((!opusPlayer.forwarded && !opusPlayer.openedPlayer)
        && (!forwardPlayer.forwarded && !forwardPlayer.openedPlayer
            && playerHasSource)) {
      resetPlayback();
    }

    // Removes the receiver registered by the delayed task that onFragmentResume posted.
    this.unregisterReceiver2(headsetReceiver);
  }

  // 电话
  @Override
  protected void onCallStateChanged2(int state, String incomingNumber) {
    super.onCallStateChanged2(state, incomingNumber);
    switch (state) {
      case TelephonyManager.CALL_STATE_IDLE:
        // Example: a call rings while the player reports status 3, so release() runs and the flag
        // is set; when the call ends, render() runs once and the flag clears. A call that begins
        // with any other status leaves the flag unset.
        if (resumeAfterCall) {
          PlayerFacade.render();
          resumeAfterCall = false;
        }
        break;
      case TelephonyManager.CALL_STATE_OFFHOOK: // fall through
      case TelephonyManager.CALL_STATE_RINGING:
        boolean playing = PlayerFacade.getPlayStatus() == 3 ? true : false;
        if (playing) {
          PlayerFacade.release();
          resumeAfterCall = true;
        }
        break;
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // recycle views
    stopPlayback();
    floatPlayBar.release();
    imageLoader.pause();
    imageLoader.release();
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    // Every click reloads the chosen list with its current page flag and cursor, even when that
    // tab is already checked.
    MessageStateManager manager = MessageStateManager
        .getInstance(hostActivity);
    if (id == R.id.ktv_rb_opus) {
      forwardTab.setChecked(false);
      opusTab.setChecked(true);
      loadOpusList();
      forwardListView.setVisibility(View.GONE);
      opusListView.setVisibility(View.VISIBLE);
      opusListView.setSelection(0);
      opusTip.setVisibility(View.GONE);
      // Clears this tab's unread flag; the host's new tip is hidden only when the manager reports
      // nothing unread of any kind.
      manager.setOpusMessage(false);
      if (!manager.hasAnyUnread()) {
        this.notifyReady().hideNewTip();
      }
    } else if (id == R.id.ktv_rb_forward) {
      opusTab.setChecked(false);
      forwardTab.setChecked(true);
      loadForwardList();
      forwardListView.setVisibility(View.VISIBLE);
      forwardListView.setSelection(0);
      opusListView.setVisibility(View.GONE);
      forwardTip.setVisibility(View.GONE);
      manager.setForwardMessage(false);
      if (!manager.hasAnyUnread()) {
        this.notifyReady().hideNewTip();
      }
    }
  }

  private void openPlayOpus() {
    // Marking the owning controller makes the next onFragmentPause skip its playback reset; the
    // controller is stopped before the play page opens.
    if (currentTab == 1) {
      forwardPlayer.openedPlayer = true;
      forwardPlayer.stopPlaying();
    } else {
      opusPlayer.openedPlayer = true;
      opusPlayer.stopPlaying();
    }

    Bundle bundle = new Bundle();
    long opusId = currentOpus.getOpusId();
    // Type 2 items open their parent: type 2 with opus id 10 and parent id 7 opens the page for 7,
    // while other types open 10.
    if (currentOpus.getType() == 2) {
      opusId = currentOpus.getOpusParentId();
    }
    bundle.putLong("PLAY_OPUS_ID_KEY", opusId);
    bundle.putString("PLAY_OPUS_NAME_KEY", currentOpus.getOpusName());
    startFragment(PlayOpusFragment.class, bundle);
  }

  private void updateFloatPlayState() {
    floatPlayBar
        .showPlaying((forwardPlayer.isPlaying() || opusPlayer.isPlaying()));
  }

  private boolean isFloatShown() {
    return floatPlayBar.getMoreLayout().isShown();
  }

  /**
   * Wires the controller as the adapter's delegate and gives the adapter the shared image loader;
   * the controller also gets the list view and the adapter.
   */
  private void initOpusList(View view) {
    opusPlayer = new DynamicFeedController(this);
    opusListView = (KtvPullToRefreshListView) view
        .findViewById(R.id.ktv_dynamic_opus_list);
    opusListView.setLoadMoreEnable(true);
    opusAdapter = new DynamicAdapter(this);
    opusAdapter.setDelegate(opusPlayer);
    opusAdapter.setImageLoader(imageLoader);
    opusListView.setAdapter(opusAdapter);
    ListViewUtil.setup(opusListView.getRefreshableView());

    // registerReceivers only unregisters receivers and sets the title, and both init methods call
    // it, so it runs twice per view creation.
    registerReceivers();
    opusPlayer.setListView(opusListView);
    opusPlayer.bindAdapter(opusAdapter);
  }

  private void initForwardList(View view) {
    forwardPlayer = new DynamicFeedController(this);
    forwardListView = (KtvPullToRefreshListView) view
        .findViewById(R.id.ktv_dynamic_forward_list);
    forwardListView.setLoadMoreEnable(true);
    forwardAdapter = new DynamicAdapter(this);
    forwardAdapter.setDelegate(forwardPlayer);
    forwardAdapter.setImageLoader(imageLoader);
    forwardListView.setAdapter(forwardAdapter);
    ListViewUtil.setup(forwardListView.getRefreshableView());

    registerReceivers();
    forwardPlayer.setListView(forwardListView);
    forwardPlayer.bindAdapter(forwardAdapter);
  }

  /**
   * Calls unregisterReceivers before setting the title; it registers nothing itself.
   */
  protected void registerReceivers() {
    this.unregisterReceivers();
    this.notifyReady().setTitle(getString(R.string.ktv_friend_dynamic));
  }

  private void stopPlayback() {
    PlayerFacade.pausePlay();
  }

  protected void loadOpusList() {
    FriendEventProtocol protocol = new FriendEventProtocol(hostActivity);
    int userId = GlobalUser2.getKtvUserId();
    // A non-positive id counts as logged out: a toast is shown, the refresh spinner stops, and the
    // empty view appears only when the list has no items.
    if (userId <= 0) {
      ToastUtils.show(hostActivity, "用户未登录");
      opusListView.onRefreshComplete();
      if (opusAdapter.isEmpty()) {
        opusEmptyLayout.showEmpty();
      }
      return;
    }
    // Requests pages of 20 items. The callback reads opusPage when it runs, so a pull that arrives
    // before the response changes which branch applies.
    protocol.requestFriendEvents(opusPage, 20, opusCursor, userId,
        new FriendEventProtocol.FriendEventCallback() {

          @Override
          public void onSuccess(List<Event.EventInfo> object) {
            opusListView.onRefreshComplete();
            // An empty response turns off load-more; on page 1 it also clears the list, while on
            // later pages the loaded items stay.
            if (ListUtils.isEmpty(object)) {
              opusListView.setLoadMoreEnable(false);
              if (opusPage == 1) {
                opusAdapter.setItems(null);
                opusEmptyLayout.showEmpty();
              }
              return;
            }

            // The cursor comes from the unfiltered response, so a hidden last item still moves
            // paging forward. Load-more stays on only for a full page: 20 items keep it on, 13
            // turn it off.
            opusCursor = object.get(object.size() - 1).getOpusBaseInfo()
                .getCreateTime(); // 更新游标

            // 保存第一条的时间
            MessageStateManager.getInstance(hostActivity).setLatestOpusTime(
                object.get(0).getOpusBaseInfo().getCreateTime());

            // 满页
            opusListView.setLoadMoreEnable(object.size() == 20);

            // 过滤(隐藏)
            final List<Event.EventInfo> list = EventListFilter.filterVisible(object);

            // If page 1 has items but all are hidden, load-more is turned off and the empty view
            // shows; later pages append the filtered list, which can be empty.
            if (opusPage == 1) {
              if (ListUtils.isEmpty(list)) {
                opusListView.setLoadMoreEnable(false);
                opusAdapter.setItems(null);
                opusEmptyLayout.showEmpty();
              } else {
                opusAdapter.setItems(list);
              }
            } else {
              opusAdapter.addItems(list);
            }
          }

          @Override
          public void onFail(String msg, ErrorType errorType) {
            opusListView.onRefreshComplete();
            // On failure, loaded items stay visible and the error view appears only when the list
            // is empty.
            if (opusAdapter.getCount() == 0) {
              opusEmptyLayout.showError();
            }
            ToastUtils.show(hostActivity, "获取好友动态失败" + msg);
          }
        });
  }

  protected void loadForwardList() {
    FriendEventProtocol protocol = new FriendEventProtocol(hostActivity);
    int userId = GlobalUser2.getKtvUserId();
    if (userId <= 0) {
      ToastUtils.show(hostActivity, "用户未登录");
      forwardListView.onRefreshComplete();
      if (forwardAdapter.isEmpty()) {
        forwardEmptyLayout.showEmpty();
      }
      return;
    }
    // Same paging and cursor rules as loadOpusList, but using requestFriendEventsType2 and showing
    // items without the hide filter.
    protocol.requestFriendEventsType2(forwardPage, 20, forwardCursor, userId,
        new FriendEventProtocol.FriendEventCallback() {
          @Override
          public void onSuccess(List<Event.EventInfo> object) {
            forwardListView.onRefreshComplete();
            if (ListUtils.isEmpty(object)) {
              forwardListView.setLoadMoreEnable(false);
              if (forwardPage == 1) {
                forwardAdapter.setItems(null);
                forwardEmptyLayout.showEmpty();
              }
            } else {
              forwardCursor = object.get(object.size() - 1).getOpusBaseInfo()
                  .getCreateTime();
              // 保存第一条的时间
              MessageStateManager.getInstance(hostActivity)
                  .setLatestForwardTime(
                      object.get(0).getOpusBaseInfo().getCreateTime());
              // 是否满页
              forwardListView.setLoadMoreEnable(object.size() == 20);

              if (forwardPage == 1) {
                forwardAdapter.setItems(object);
              } else {
                forwardAdapter.addItems(object);
              }
              
            }
          }

          @Override
          public void onFail(String msg, ErrorType errorType) {
            forwardListView.onRefreshComplete();
            if (forwardAdapter.getCount() == 0) {
              forwardEmptyLayout.showError();
            }
            ToastUtils.show(hostActivity, "获取好友动态失败" + msg);
          }
        });
  }

  private void registerPlayerCallbacks() {

    // The listeners are AIDL stubs whose callbacks can throw RemoteException and arrive off the UI
    // thread, so each one switches to runOnUiThread before touching views or controllers.
    PlayerFacade.setLocalMode(false);
    PlayerFacade.setPreparedListener(new OnPlayerPreparedListener.Stub() {
      @Override
      public void onPrepared() throws RemoteException {
        LogUtil.debug("onPrepared...");
        hostActivity.runOnUiThread(new Runnable() {
          public void run() {
            // A prepared source re-enables the play buttons on both controllers, whichever list
            // started it.
            opusPlayer.enablePlayButton();
            forwardPlayer.enablePlayButton();
          }
        });

      }
    });
    PlayerFacade.setCompletionListener(new OnPlayerCompletionListener.Stub() {
      @Override
      public void onCompletion() throws RemoteException {
        hostActivity.runOnUiThread(new Runnable() {
          public void run() {
            LogUtil.debug("onCompletion...");
            // Completion and the stop notification below reset only the owning controller, through
            // pauseCurrentList.
            pauseCurrentList();
            floatPlayBar.stopAnimation();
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
            // Any error resets playback first. Codes 1, 2, 3 and 5 show a toast; 104 shows one
            // only when no SD card is detected; every other code is silent.
            resetPlayback();
            floatPlayBar.stopAnimation();
            if (what == 1) {
              ToastUtils.show(hostActivity, "文件不存在");
            } else if (what == 2) {
              ToastUtils.show(hostActivity, "格式不支持");
            } else if (what == 3 || what == 5) {
              ToastUtils.show(hostActivity, "播放失败!");
            } else if (what == 104) {
              if (!DeviceUtils.hasSdCard()) {
                ToastUtils.show(hostActivity, "未检测到SD卡，请检查是否正确插入");
                return;
              }
            }

          }
        });
      }
    });
    PlayerFacade.setStopListener(new PlayControlListener.PlayControlListenerStub() {
      @Override
      public void onPlayChanged() throws RemoteException {
        LogUtil.debug("DynamicFragment askStop 被叫停了");
        hostActivity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            pauseCurrentList();
            floatPlayBar.stopAnimation();
          }
        });
      }
    });

    IntentFilter receiverFilter = new IntentFilter();
    // Only this custom action is received; the command extra selects what to do.
    receiverFilter.addAction("com.zaltatro.ktv.action.action_headset_control");
    headsetReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        String cmd = intent.getStringExtra("command");
        // Toggle commands pause or resume the owning controller and keep the bar's animation in
        // step, while pause and stop reset that controller only when it is playing.
        if ("togglepause".equals(cmd)
            || "com.zaltatro.android.music.musicservicecommand.togglepause.from.noti"
                .equals(cmd)) {
          if (currentTab == 1) { // 转发动态
            if (forwardPlayer.isPlaying()) {
              forwardPlayer.pausePlaying();
              floatPlayBar.stopAnimation();
            } else {
              forwardPlayer.startPlaying();
              floatPlayBar.startAnimation();
            }
          } else if (currentTab == 0) { // 作品动态
            if (opusPlayer.isPlaying()) {
              opusPlayer.pausePlaying();
              floatPlayBar.stopAnimation();
            } else {
              opusPlayer.startPlaying();
              floatPlayBar.startAnimation();
            }
          }
        } else if ("pause".equals(cmd) || "stop".equals(cmd)) {
          floatPlayBar.stopAnimation();
          if (currentTab == 1 && forwardPlayer.isPlaying()) {
            forwardPlayer.resetPlaying();
          } else if (currentTab == 0 && opusPlayer.isPlaying()) {
            opusPlayer.resetPlaying();
          }
        }
        else if ("com.zaltatro.android.music.musicservicecommand.exit_kugou_by_statusbar".equals(cmd)) {
          // The status-bar exit command shuts the whole application down through
          // KGCommonApplication.exit.
          KGCommonApplication.exit(hostActivity.getApplicationContext());
        }
      }
    };

    hostActivity.registerReceiver(headsetReceiver, receiverFilter);
  }

  /**
   * Unlike stopPlayback, this also clears the owning list's playing state after pausing the shared
   * player.
   */
  private void resetPlayback() {
    PlayerFacade.pausePlay();
    pauseCurrentList();
  }

  public void pauseCurrentList() {
    if (currentTab == 0) {
      opusPlayer.resetPlaying();
    } else {
      forwardPlayer.resetPlaying();
    }
  }
}
