/*
 * Shows a live room's chat as a list with the newest item at the bottom, and fades the panel in
 * and out as activity comes and goes. Chat socket messages (cmd 501, when they match the current
 * room), share socket messages (cmd 624) and history loaded through ChatHistoryProtocol all go
 * through addChatMessage into a PublishSubject. While listening, touches on the list push null
 * into the same subject. subscribeMessages is started from setContentView after initViews. On the
 * main thread it turns each item into list changes and adapter notifications and fades the view
 * in, then dims it to 0.2 alpha after 5 seconds with no further items. The listening flag, set by
 * fadeIn, fadeOut and setListening, controls intake, the fades and whether the adapter is
 * attached.
 */
package com.zaltatro.fanxing.mobilelive.viewer.ui;

import android.animation.Animator;
import android.app.Activity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.information.protocol.ChatHistoryProtocol;
import com.zaltatro.fanxing.mobilelive.viewer.adapter.ChatListAdapter;
import com.zaltatro.fanxing.mobilelive.viewer.entity.MobileChatMsg;
import com.zaltatro.fanxing.mobilelive.viewer.entity.MobileExt;
import com.zaltatro.fanxing.mobilelive.viewer.entity.MobileShareMsg;
import com.zaltatro.fanxing.mobilelive.viewer.entity.MobileSocketEntity;
import com.zaltatro.fanxing.mobilelive.viewer.entity.MobileViewerEntity;
import com.zaltatro.fanxing.mobilelive.viewer.state.RoomState;
import com.zaltatro.fanxing.mobilelive.widget.anim.SimpleAnimationListener;
import com.zaltatro.fanxing.pro.base.JsonParser;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.socket.entity.SocketMessageEvent;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.observers.SafeSubscriber;
import rx.schedulers.Schedulers;

/**
 * 聊天消息面板
 */
public class ChatPanel extends ViewerOverlay implements ChatListAdapter.OnChatItemListener {

    /**
     * Shown when the list is scrolled away from the newest item at position 0; tapping it scrolls
     * back and hides it.
     */
    private View scrollButton;
    private RecyclerView chatRecycler;
    private ChatListAdapter chatAdapter;
    /**
     * Newest first: index 0 holds the latest item, and subscribeMessages keeps at most 200
     * entries. The adapter reads this same list, so each change must be matched by a notify call.
     */
    private List<MobileSocketEntity> chatMessages;
    private LinearLayoutManager layoutManager;
    private TranslateAnimation slideInAnimation;
    private TranslateAnimation slideOutAnimation;
    private boolean historyEnabled;
    private Subscription subscription;
    private ChatHistoryProtocol historyProtocol;
    /**
     * When true, reattaching the adapter in setListening does not jump to the newest item.
     */
    private boolean scrollLocked;
    /**
     * Volatile because addChatMessage may run on a thread other than the one where fadeIn, fadeOut
     * and setListening write it.
     */
    private volatile boolean listening;
    /**
     * Single intake for new entities and for null touch signals; subscribeMessages is its only
     * consumer.
     */
    private rx.subjects.PublishSubject<MobileSocketEntity> messageSubject;

    /**
     * List change passed from the first stage of subscribeMessages to the second, which turns it
     * into the matching adapter notification.
     */
    private enum ChatUpdateType {
        INSERT, DELETE
    }

    /**
     * listening starts true so items are accepted once the pipeline exists; views, adapter and
     * pipeline are only built later in setContentView.
     */
    public ChatPanel(Activity activity, boolean historyEnabled) {
        super(activity);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.listening = true;
        this.historyEnabled = historyEnabled;
        this.messageSubject = rx.subjects.PublishSubject.create();
        this.historyProtocol = new ChatHistoryProtocol(activity);
        this.chatMessages = new ArrayList<MobileSocketEntity>();
    }

    @Override
    public void setContentView(View contentView) {
        super.setContentView(contentView);
        // Must come before subscribeMessages, because the pipeline uses chatAdapter,
        // layoutManager, scrollButton and chatRecycler, which initViews assigns.
        initViews(contentView);
        // 订阅收到的消息, 附带过程中产生的动画效果
        subscribeMessages();
    }

    @Override
    public void destroy() {
        // Clears the adapter before dropping references, then ends the message pipeline, including
        // any pending debounced fade-out, and stops both slide animations.
        super.destroy();
        if (chatAdapter != null) {
            chatAdapter.clear();
        }
        activity = null;
        viewerHost = null;
        contentView = null;
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        if (slideInAnimation != null) {
            slideInAnimation.cancel();
        }

        if (slideOutAnimation != null) {
            slideOutAnimation.cancel();
        }
    }

    /**
     * Builds the list, its layout manager, its item animator and its listeners; the pipeline later
     * reads the layoutManager and scrollButton assigned here.
     */
    private void initViews(View view) {
        scrollButton = view.findViewById(R.id.fx_id_mobile_live_chat_scroller_btn);
        chatRecycler = (RecyclerView) view.findViewById(R.id.fx_id_mobile_live_chat_recycler_view);
        chatRecycler.setHasFixedSize(true);
        chatRecycler.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // reverseLayout is true, so position 0 is drawn at the bottom; the newest item, inserted
        // at index 0, appears there, and scrolling to 0 shows it.
        layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, true) {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                // IndexOutOfBoundsException is swallowed here because the list is changed before
                // the adapter is notified, so layout and the list can briefly disagree.
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        };
        layoutManager.setStackFromEnd(false);
        chatRecycler.setLayoutManager(layoutManager);
        chatAdapter = new ChatListAdapter(activity, chatMessages);
        chatAdapter.setListener(this);
        chatRecycler.setAdapter(chatAdapter);
        RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void endAnimation(RecyclerView.ViewHolder viewHolder) {
                super.endAnimation(viewHolder);
            }
        };
        // Insertions animate over 800 ms; removal of the trimmed oldest item animates over 120 ms.
        itemAnimator.setAddDuration(800L);
        itemAnimator.setRemoveDuration(120L);
        chatRecycler.setItemAnimator(itemAnimator);
        chatRecycler.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // While listening, every touch pushes null into the subject; the pipeline treats
                // it as no list change but still fades in and restarts the 5-second wait before
                // fading out. Returning false leaves the touch to the list for scrolling.
                if (listening) messageSubject.onNext((MobileSocketEntity) null);
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }

        });
        scrollButton.setOnClickListener(new View.OnClickListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                // Position 0 is the newest item.
                chatRecycler.smoothScrollToPosition(0);
                v.setVisibility(View.GONE);
            }
        });
        chatRecycler.setOnScrollListener(new RecyclerView.OnScrollListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Checked only when scrolling stops. For example, if the first visible position is
                // 3, items 0 to 2 (the newest) are off screen and the button shows; at 0 it hides.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (layoutManager.findFirstVisibleItemPosition() > 0) {
                        scrollButton.setVisibility(View.VISIBLE);
                    } else {
                        scrollButton.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * Fetches recent messages for roomId and feeds each one through addChatMessage in response
     * order. Each is inserted at index 0, so the last message in the response ends up newest.
     * Items are dropped unless the panel is active and listening when the callback runs, and
     * failures are only logged.
     */
    public void loadChatHistory(long roomId) {
        historyProtocol.requestChatHistory(roomId, new ChatHistoryProtocol.Callback() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onSuccess(List<MobileChatMsg> messages) {
                // A null or empty response adds nothing.
                if (messages != null && !messages.isEmpty()) {
                    Log.d("ChatDelegate", "query chat history success, total size :" + messages.size());
                    Observable.from(messages).subscribe(new Action1<MobileChatMsg>() {
                        {
                            if (SupportConfig.hackEnabled) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public void call(MobileChatMsg mobileChatMsg) {
                            addChatMessage(mobileChatMsg);
                        }
                    }, new Action1<Throwable>() {
                        {
                            if (SupportConfig.hackEnabled) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public void call(Throwable throwable) {
                            Log.e("ChatDelegate", Log.getStackTraceString(throwable));
                        }
                    });
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage, ProtocolError e) {
                Logger.debug("ChatDelegate", "query last chat history failed. error code " + errorCode);
            }
        });
    }

    /**
     * Entry point for every new item. While the panel is inactive or not listening the item is
     * dropped, not queued.
     */
    public void addChatMessage(MobileSocketEntity message) {
        if (active && listening) {
            messageSubject.onNext(message);
        }
    }

    /**
     * Handles cmd 501 as a chat message, accepted only if its trimmed roomid equals
     * RoomState.getRoomId2() as a string. Handles cmd 624 as a share message, accepted only when
     * content.noticeType is 1 or 3. Null events and other cmds are ignored.
     */
    public void onEventBackgroundThread(SocketMessageEvent event) {
        if (event == null) return;
        String roomId = RoomState.getRoomId2() + "";
        switch (event.cmd) {
        case 501:
            MobileChatMsg chat = JsonParser.parse(event.msg, MobileChatMsg.class);
            // Compares strings, so a roomid of " 123 " matches room 123 after trimming.
            if (chat != null && chat.roomid.trim().equals(roomId)) addChatMessage(chat);
            break;
        case 624: {
            MobileShareMsg shareMsg = JsonParser.parse(event.msg, MobileShareMsg.class);
            if (shareMsg != null) {
                MobileShareMsg.Content content = shareMsg.content;
                if (content.noticeType == 3 || content.noticeType == 1)
                    addChatMessage(shareMsg);
            }
            break;
        }
        }
    }

    /**
     * 淡入效果
     */
    private void fadeInView(final Subscriber<? super Void> subscriber) {
        // The subscriber is signalled when the fade-in ends, unless it has already completed. If
        // the fade-in is cancelled, that signal never comes.
        contentView.animate().setDuration(1000).alpha(1.0f).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                subscriber.onNext((Void) null);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        }).start();
    }

    /**
     * 淡出效果
     */
    private void fadeOutView() {
        // Dims to 0.2 alpha over 1000 ms instead of hiding, so the list stays faintly visible;
        // showChatMessage ignores taps while alpha is below 1.
        contentView.animate().setDuration(1000).alpha(0.2f).setListener(null).start();
    }

    /**
     * 订阅接收到的消息和触摸事件, 更新聊天列表并控制淡入淡出
     */
    private void subscribeMessages() {
        // The list is changed and the adapter is notified on the main thread. The list holds at
        // most 200 items: for example, at 200 items the oldest one at
        // index 199 is removed first, and then the new item is inserted at 0.
        this.subscription = messageSubject.serialize().onBackpressureBuffer().observeOn(AndroidSchedulers.mainThread())
                                          .flatMap(new Func1<MobileSocketEntity, Observable<ChatUpdateType>>() {
                                              {
                                                  if (SupportConfig.hackEnabled) {
                                                      System.out.println(Hack.class);
                                                  }
                                              }

                                              @Override
                                              public Observable<ChatUpdateType> call(final MobileSocketEntity mobileSocketEntity) {
                                                  return Observable.create(new Observable.OnSubscribe<ChatUpdateType>() {
                                                      {
                                                          if (SupportConfig.hackEnabled) {
                                                              System.out.println(Hack.class);
                                                          }
                                                      }

                                                      @Override
                                                      public void call(Subscriber<? super ChatUpdateType> subscriber) {
                                                          // A null entity is a touch signal: it emits a single
                                                          // null update, so the next stage fades in without
                                                          // changing the list.
                                                          if (mobileSocketEntity == null) {
                                                              subscriber.onNext((ChatUpdateType) null);
                                                          } else {
                                                              if (chatMessages.size() >= 200) {
                                                                  chatMessages.remove(chatMessages.size() - 1);
                                                                  subscriber.onNext(ChatUpdateType.DELETE);
                                                                  chatMessages.add(0, mobileSocketEntity);
                                                                  subscriber.onNext(ChatUpdateType.INSERT);
                                                              } else {
                                                                  chatMessages.add(0, mobileSocketEntity);
                                                                  subscriber.onNext(ChatUpdateType.INSERT);
                                                              }
                                                          }
                                                          // Completes after one or two emissions so flatMap
                                                          // can release this inner observable.
                                                          subscriber.onCompleted();
                                                      }
                                                  });
                                              }
                                          })
                                          .observeOn(AndroidSchedulers.mainThread())
                                          .flatMap(new Func1<ChatUpdateType, Observable<Void>>() {
                                              {
                                                  if (SupportConfig.hackEnabled) {
                                                      System.out.println(Hack.class);
                                                  }
                                              }

                                              @Override
                                              public Observable<Void> call(final ChatUpdateType updateType) {
                                                  return Observable.create(new Observable.OnSubscribe<Void>() {
                                                      {
                                                          if (SupportConfig.hackEnabled) {
                                                              System.out.println(Hack.class);
                                                          }
                                                      }

                                                      @Override
                                                      public void call(Subscriber<? super Void> subscriber) {
                                                          // A null update is a touch: no adapter call and no
                                                          // auto-scroll, only the fade-in below.
                                                          if (updateType != null) {
                                                              if (updateType == ChatUpdateType.DELETE) {
                                                                  synchronized (chatMessages) {
                                                                      // By now the new item is inserted too, so the removed
                                                                      // item was the last one. For example, when the list is
                                                                      // back at 200 items, item 199 is the one reported as
                                                                      // removed.
                                                                      chatAdapter.notifyItemRemoved(chatMessages.size() - 1);
                                                                  }
                                                              } else if (updateType == ChatUpdateType.INSERT) {
                                                                  synchronized (chatMessages) {
                                                                      chatAdapter.notifyItemInserted(0);
                                                                  }
                                                              }
                                                              // Auto-scrolls to the newest item when position 0 is
                                                              // already in view or the scroll button is hidden;
                                                              // when the user has scrolled back and the button
                                                              // shows, the position is kept.
                                                              if (layoutManager.findFirstVisibleItemPosition() <= 0 || scrollButton.getVisibility() == View.GONE)
                                                                  chatRecycler.smoothScrollToPosition(0);
                                                          }
                                                          // The emission below goes out at once, so the
                                                          // debounce wait starts now rather than when the
                                                          // fade-in ends; SafeSubscriber ignores the later
                                                          // signal from fadeInView because this subscriber has
                                                          // already completed.
                                                          final Subscriber<? super Void> safeSubscriber = new SafeSubscriber<Void>(subscriber);
                                                          if (listening) {
                                                              // Starts a 1000 ms alpha animation toward full
                                                              // opacity for every item and touch while listening.
                                                              fadeInView(safeSubscriber);
                                                          }
                                                          safeSubscriber.onNext((Void) null);
                                                          safeSubscriber.onCompleted();

                                                      }
                                                  });
                                              }
                                          })
                                          .debounce(5000L, TimeUnit.MILLISECONDS)
                                          .observeOn(AndroidSchedulers.mainThread())
                                          .subscribe(new Action1<Void>() {
                                                  {
                                                      if (SupportConfig.hackEnabled) {
                                                          System.out.println(Hack.class);
                                                      }
                                                  }

                                                  // Runs only after 5000 ms with no emission; for
                                                  // example, items at 0 s and 3 s lead to a single
                                                  // fade-out at about 8 s. It is skipped when not
                                                  // listening.
                                                  @Override
                                                  public void call(Void aVoid) {
                                                      if (listening) {
                                                          fadeOutView();
                                                      }
                                                  }
                                              },
                                              new Action1<Throwable>() {
                                                  {
                                                      if (SupportConfig.hackEnabled) {
                                                          System.out.println(Hack.class);
                                                      }
                                                  }

                                                  @Override
                                                  public void call(Throwable throwable) {
                                                      if (throwable != null) throwable.printStackTrace();
                                                      Log.e("ChatDelegate",
                                                              "Error occurred while listening msg arrived & touch " +
                                                                      "event!");
                                                  }
                                              });
    }

    /**
     * 聊天列表从底部上划显示、下划隐藏的动画效果
     */
    private void slideChatList(boolean visible) {
        // Slide-in starts only when the list is not visible, and slide-out only when it is not
        // gone, so repeating the same value does nothing.
        if (visible) {
            if (chatRecycler.getVisibility() != View.VISIBLE) {
                if (slideInAnimation == null) {
                    // The offset is the list's measured height at first use and is reused
                    // afterwards; for example, a 300 px list starts 300 px below its place and
                    // moves up over 500 ms.
                    slideInAnimation = new TranslateAnimation(0, 0, chatRecycler.getMeasuredHeight(), 0);
                    slideInAnimation.setDuration(500);
                    // fillAfter keeps the list at the end position once the animation finishes.
                    slideInAnimation.setFillAfter(true);
                    slideInAnimation.setAnimationListener(new SimpleAnimationListener() {
                        {
                            if (SupportConfig.hackEnabled) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            super.onAnimationEnd(animation);
                        }
                    });
                }

                // Made visible before animating so the slide is drawn.
                chatRecycler.setVisibility(View.VISIBLE);
                chatRecycler.startAnimation(slideInAnimation);
            }
        } else {
            if (chatRecycler.getVisibility() != View.GONE) {
                if (slideOutAnimation == null) {
                    slideOutAnimation = new TranslateAnimation(0, 0, 0, chatRecycler.getMeasuredHeight());
                    slideOutAnimation.setDuration(500);
                    slideOutAnimation.setFillAfter(true);
                    slideOutAnimation.setAnimationListener(new SimpleAnimationListener() {
                        {
                            if (SupportConfig.hackEnabled) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            super.onAnimationEnd(animation);
                            // The list is set to GONE only when the slide-out ends, so it stays
                            // visible while it moves down.
                            if (chatRecycler != null) chatRecycler.setVisibility(View.GONE);
                        }
                    });
                }
                chatRecycler.startAnimation(slideOutAnimation);
            }
        }
    }

    public void setChatVisible(boolean visible) {
        slideChatList(visible);
    }

    @Override
    public void onItemClick(MobileSocketEntity chat) {
        // Only MobileChatMsg items are handled; a tap on any other entity type does nothing.
        if (chat != null && chat instanceof MobileChatMsg) {
            showChatMessage((MobileChatMsg) chat);
        }
    }

    private void showChatMessage(MobileChatMsg msg) {
        // Taps are ignored while the panel is dimmed, for example at the 0.2 alpha left by
        // fadeOutView.
        if (msg == null || contentView.getAlpha() < 1.0f) return;

        // Builds a viewer from the message's sender fields; the admin flag and logo are added only
        // when the ext payload parses.
        MobileViewerEntity user = new MobileViewerEntity();
        user.userId = msg.content.senderid;
        user.kugouId = msg.content.senderkugouid;
        user.richLevel = msg.content.senderrichlevel;
        user.nickName = msg.content.sendername;

        MobileExt ext = MobileExt.parse(msg.ext);
        if (ext != null) {
            user.isAdmin = ext.isAdmin();
            user.userLogo = ext.getUserLogo();
        }

        // Forwards the viewer with code 700 to be handled outside this panel.
        forwardMessage(obtainMessage(700, user));
    }

    public final void resetViewAnimation() {
    }

    /**
     * Detaching the adapter while not listening stops layout passes from reading the list while
     * it changes.
     */
    public void setListening(boolean listening) {
        this.listening = listening;
        if (chatRecycler != null) {
            if (listening) {
                chatRecycler.setAdapter(chatAdapter);
                // Reattaching jumps to the newest item unless scrollLocked is set.
                if (!scrollLocked) chatRecycler.scrollToPosition(0);
            } else {
                chatRecycler.setAdapter(null);
            }
        }
    }

    public final void setChatHeight(int maxHeight) {
        if (chatRecycler != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) chatRecycler.getLayoutParams();
            // Caps the height at 150 dp. For example, if dpToPx gives 450 for 150 dp, a maxHeight
            // of 300 yields 300 and a maxHeight of 600 yields 450.
            params.height = maxHeight >= DensityUtil.dpToPx(getActivity(), 150.0f) ? DensityUtil.dpToPx(getActivity
                    (), 150.0f) : maxHeight;
            chatRecycler.setLayoutParams(params);
        }
    }

    public final void resetChatHeight() {
        if (chatRecycler != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) chatRecycler.getLayoutParams();
            // Restores the same 150 dp value that setChatHeight uses as its cap.
            params.height = DensityUtil.dpToPx(getActivity(), 150.0f);
            chatRecycler.setLayoutParams(params);
        }
    }

    @Override
    public void fadeIn() {
        // Sets listening before the base fade so items are accepted at once. Cancelling the view's
        // property animation and clearing its view animation stops a running fadeInView or
        // fadeOutView from changing alpha during the base fade.
        listening = true;
        if (contentView != null) {
            contentView.animate().cancel();
            contentView.clearAnimation();
        }
        super.fadeIn();
    }

    @Override
    public void fadeOut() {
        // Stops intake first, so addChatMessage drops items and the pipeline's own fades are
        // skipped during and after the base fade-out.
        listening = false;
        if (contentView != null) {
            contentView.animate().cancel();
            contentView.clearAnimation();
        }
        super.fadeOut();
    }

    @Override
    protected View getAnimatedView() {
        return contentView;
    }

}
