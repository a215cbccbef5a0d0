/*
 * Same bounded chat list as the plain chat fragment, with a different layout and a star progress
 * bar whose show and hide callbacks slide a RippleLayout in and out. Messages flow from
 * onEventBackgroundThread to dispatchMessage, then into the shared LinkedList through
 * appendMessage, addMessages or addEntityList. After a change, the adapter is refreshed and the
 * list either scrolls to the end or shows the latest-message button. Tapping a user link opens a
 * bottom user-card dialog. The ripple offsets and the views are set up in onViewCreated, so that
 * must run before the star bar can call showRippleLayout or hideRippleLayout.
 */
package com.zaltatro.fanxing.liveroom.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;

import com.google.gson.Gson;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.liveroom.adapter.ChatAdapter;
import com.zaltatro.fanxing.liveroom.adapter.TextLinkSpan;
import com.zaltatro.fanxing.liveroom.entity.UserCardInfo;
import com.zaltatro.fanxing.liveroom.widget.ChatListView;
import com.zaltatro.fanxing.liveroom.widget.KanStarProgressBar;
import com.zaltatro.fanxing.liveroom.widget.UserCardLayout;
import com.zaltatro.fanxing.mobilelive.widget.RippleLayout;
import com.zaltatro.fanxing.socket.entity.SocketEntity;
import com.zaltatro.fanxing.socket.entity.SocketMessageEvent;
import com.zaltatro.fanxing.socket.entity.SocketMessageListEntity;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.Logger;

import java.util.LinkedList;
import java.util.List;

public class BaseKanChatListFragment extends BaseFragment {
    protected ChatAdapter adapter;
    protected ChatListView chatListView;
    /**
     * Ordered oldest first; the same list object is passed to adapter.replaceItems after each
     * change and trimmed against maxMessageCount.
     */
    protected LinkedList<Object> messages; //添加到listview中的消息

    protected Gson gson;
    protected UserCardLayout userCard;
    protected AlertDialog dialog;
    protected KanStarProgressBar starProgressBar;

    private View latestLayout;
    private View latestTextView;

    private RippleLayout rippleLayout;

    /**
     * Built lazily on the first showRippleLayout call and reused, so the offsets it captured then
     * stay fixed.
     */
    private AnimatorSet showAnimator;
    /**
     * Built lazily on the first hideRippleLayout call and reused.
     */
    private AnimatorSet hideAnimator;

    /**
     * Pixel translationY of the ripple when slid out of view (from 206dp); collapsedOffset (from
     * 5dp) is its shown position.
     */
    private int expandedOffset;
    private int collapsedOffset;

    protected int maxMessageCount = 60; //显示的最大消息数
    private boolean autoScroll = true; //是否自动滚动
    /**
     * Read only in onViewCreated, so it must be set before the view is created to take effect.
     */
    boolean userCardEnabled = true;  //用户名点击事件是否开启

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fx_kan_chat_listview_layout, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // dp are converted to pixels with the screen density. For example, at density 2.0, 206dp
        // becomes 412 px and 5dp becomes 10 px.
        expandedOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 206, mActivity.getResources().getDisplayMetrics());
        collapsedOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, mActivity.getResources().getDisplayMetrics());
        adapter = new ChatAdapter(mActivity);
        if (userCardEnabled) {
            adapter.setCallback(new TextLinkSpan.OnSpanClickListener() {
                @Override
                public void onSpanClick(TextLinkSpan span) {
                    // Skips spans for the logged-in user, so tapping your own name opens no card.
                    if (span != null && GlobalUser.getFanxingId() != span.getUserId()) {
                        showUserCard(span);
                    }
                }
            });
        }
        messages = new LinkedList<Object>();
        initViews(view);
    }

    /**
     * 点击用户名时显示用户名片
     */
    private void showUserCard(TextLinkSpan span) {

        // Spans with an id of zero or below open nothing.
        if (span != null && span.getUserId() > 0) {

            UserCardInfo info = new UserCardInfo();
            info.setNickName(span.getNickName());
            info.setRichLevel(span.getRichLevel());
            info.setUserLogo(span.getUserLogo());
            info.setUserId(span.getUserId());
            info.setUserVip(span.getUserVip());
            userCard.show(info.toUserInfo());
            userCard.setOnViewClick(new UserCardLayout.OnViewClick() {

                @Override
                public void onClick() {
                    if (null != dialog) {
                        dialog.dismiss();
                    }
                }
            });
            // show comes before setContentView because AlertDialog installs its default content on
            // first show, which would replace userCard. The layout is set after both so the card
            // spans the full width at the bottom.
            dialog.show();
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setContentView(userCard);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    private void initViews(View view) {
        chatListView = (ChatListView) view.findViewById(R.id.list_view);
        chatListView.setAdapter(adapter);
        userCard = new UserCardLayout(getActivity());
        dialog = new AlertDialog.Builder(getActivity()).create();
        Window win = dialog.getWindow();
        win.setGravity(Gravity.BOTTOM);
        win.setWindowAnimations(R.style.fx_popwin_anim_style);

        latestLayout = view.findViewById(R.id.view_latest_latyout);
        latestTextView = view.findViewById(R.id.txt_latest);
        latestTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-enables auto-scroll, jumps to the last row (index -1 when the adapter is
                // empty), hides the button and reports the click.
                autoScroll = true;
                int position = adapter.getCount() - 1;
                chatListView.smoothScrollToPosition(position);
                hideLatestButton();
                UmsReporter.onEvent(mActivity, "fx_click_liveroom_latest_chat_msg");
            }
        });

        starProgressBar = (KanStarProgressBar) view.findViewById(R.id.fx_continuous_send_star_button);
        // Of the two setTextColor calls, the later 0xFFFF9900 value is the one left in effect.
        starProgressBar.setTextColor(0xFFFFFFFF);
        starProgressBar.setTextStrokeColor(Color.parseColor("#FF9900"));
        starProgressBar.setTextColor(0xFFFF9900);
        starProgressBar.setBrightSpotDrawable(mActivity.getResources().getDrawable(R.drawable.fx_mobile_live_star_progressbar_spot_yellow));
        starProgressBar.setRadiusProportion(0.88235295f);
        // Ties the ripple to the star bar: the bar's show slides the ripple in and its hide slides
        // it out.
        starProgressBar.setCallback(new KanStarProgressBar.Callback() {
            @Override
            public void show() {
                showRippleLayout();
            }

            @Override
            public void hide() {
                hideRippleLayout();
            }
        });

        rippleLayout = (RippleLayout) view.findViewById(R.id.fx_rl_layout);
    }

    public void onEventBackgroundThread(SocketMessageEvent event) {
        Logger.debug("BaseChatListFragment", "cmd:" + event.cmd + ";jsMsg:" + event.msg);
        // Events that arrive after the fragment stops being alive are dropped before dispatch.
        if (event == null || !isAlive()) {
            return;
        }

        dispatchMessage(event.cmd, event.msg);
    }

    /**
     * Empty here; a subclass can override it to parse a socket command and feed entries to
     * addEntity or the add methods.
     */
    protected void dispatchMessage(int cmd, String jsMsg) {
    }

    protected void addEntity(final SocketEntity s) {
        if (s != null) {
            addMessageOnUiThread(s);
        }
    }

    /**
     * Posts to the UI thread because socket events are delivered on a background thread.
     */
    protected void addMessageOnUiThread(final Object info) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                appendMessage(info);
            }
        });
    }

    public void addMessages(final SocketMessageListEntity messageListEntity) {
        if (messageListEntity != null) {
            List<SocketEntity> list = messageListEntity.getMessageList();
            Logger.debug("BaseChatListFragment", "addDataToList->list.size:" + list.size());
            for (SocketEntity message : list) {
                if (message != null) {
                    messages.addLast(message);
                }
            }
            // Trims after adding and stops one below the limit. For example, 58 stored plus 5
            // gives 63, and four removals leave 59.
            while (messages.size() >= maxMessageCount) {
                messages.removeFirst();
            }
            adapter.replaceItems(messages);
            adapter.notifyDataSetChanged();
            if (autoScroll) {
                int position = adapter.getCount() - 1;
                chatListView.smoothScrollToPosition(position);
            } else {
                showLatestButton();
            }
        }
    }

    /**
     * The list change, the notify and the scroll step are all posted to the UI thread.
     */
    public void addEntityList(final List<SocketEntity> list) {
        // Null or empty input returns before posting, so no refresh or scroll is queued.
        if (list == null || list.isEmpty()) {
            return;
        }

        Logger.debug("BaseChatListFragment", "addDataToList->list.size:" + list.size());
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (SocketEntity message : list) {
                    if (message != null) {
                        messages.addLast(message);
                    }
                }
                while (messages.size() >= maxMessageCount) {
                    messages.removeFirst();
                }
                adapter.replaceItems(messages);

                scrollRunnable.run();
            }
        });
    }

    /**
     * Runs on the UI thread after addEntityList updates the list. It refreshes the adapter and
     * then scrolls or shows the latest button depending on autoScroll.
     */
    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            adapter.notifyDataSetChanged();
            if (autoScroll) {
                int position = adapter.getCount() - 1;
                chatListView.smoothScrollToPosition(position);
            } else {
                showLatestButton();
            }
        }
    };

    /**
     * Trims before adding, so the list tops out at exactly maxMessageCount. With 60 stored, one is
     * dropped and the new message brings it back to 60.
     */
    protected synchronized void appendMessage(Object message) {
        while (messages.size() >= maxMessageCount) {
            messages.removeFirst();
        }
        messages.addLast(message);
        adapter.replaceItems(messages);
        adapter.notifyDataSetChanged();

        Logger.debug("BaseChatListFragment", "addDataToList->size:" + messages.size());
        if (autoScroll) {
            int position = adapter.getCount() - 1;
            chatListView.smoothScrollToPosition(position);
        } else {
            showLatestButton();
        }
    }

    /**
     * Skipped when the list is null (view not yet created) or already empty, so no needless
     * adapter refresh happens.
     */
    public synchronized void clearMessages() {
        if (messages != null && messages.size() > 0) {
            messages.clear();
            adapter.replaceItems(messages);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
    }

    public void showLatestButton() {
        // While the star progress bar is VISIBLE, the latest button is not shown, so the two do
        // not overlap.
        if (starProgressBar != null && starProgressBar.getVisibility() == View.VISIBLE) {
            return;
        }

        if (latestLayout.getVisibility() != View.VISIBLE) {
            latestLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideLatestButton() {
        latestLayout.setVisibility(View.GONE);
    }

    public void showRippleLayout() {
        // Only starts when the ripple is not already VISIBLE. Visibility is set 300 ms after the
        // set starts, so calls in that window still pass this check.
        if (rippleLayout.getVisibility() != View.VISIBLE) {

            if (showAnimator == null) {
                // Three values with equal spacing: the ripple slides from expandedOffset to
                // collapsedOffset over the first half of the 300 ms, then holds there for the
                // second half.
                ObjectAnimator showAnimator01 = ObjectAnimator.ofFloat(rippleLayout, "translationY", expandedOffset, collapsedOffset, collapsedOffset);
                showAnimator01.setStartDelay(100);
                showAnimator01.setDuration(300).setInterpolator(new DecelerateInterpolator(0.2f));

                showAnimator = new AnimatorSet();
                showAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // The set's start callback fires when the set begins, before the child's
                        // 100 ms start delay. Making the ripple visible and starting it are
                        // deferred a further 300 ms.
                        rippleLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                rippleLayout.setVisibility(View.VISIBLE);
                                rippleLayout.start();
                            }
                        }, 300);
                    }
                });

                showAnimator.play(showAnimator01);
            }

            showAnimator.start();
        }
    }

    public void hideRippleLayout() {
        if (hideAnimator == null) {
            // Mirror of the show slide: it moves from collapsedOffset back to expandedOffset in
            // the first half, then holds off-screen. There is no visibility check, so each call
            // replays the slide.
            ObjectAnimator animator = ObjectAnimator.ofFloat(rippleLayout, "translationY", collapsedOffset, expandedOffset, expandedOffset);
            animator.setDuration(300).setInterpolator(new DecelerateInterpolator(0.3f));

            hideAnimator = new AnimatorSet();
            hideAnimator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationStart(Animator animation) {
                    // Made visible at the start so the slide-out is seen even if the 300 ms
                    // delayed show had not yet revealed the ripple.
                    rippleLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Made invisible only after the slide ends, which lets a later
                    // showRippleLayout pass its visibility check and play again.
                    rippleLayout.setVisibility(View.INVISIBLE);
                    rippleLayout.stop();
                }
            });

            hideAnimator.play(animator);
        }

        hideAnimator.start();
    }

}
