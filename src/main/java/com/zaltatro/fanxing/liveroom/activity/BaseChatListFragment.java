/*
 * Shows live-room chat messages in a ChatListView backed by a bounded LinkedList, which is handed
 * to ChatAdapter after every change. Socket events arrive through onEventBackgroundThread and go
 * to the dispatchMessage hook. Entries are added through appendMessage, addMessages or
 * addEntityList. Each of these trims the oldest messages and refreshes the adapter, then either
 * scrolls to the last row or, when autoScroll is off, shows the latest-message button. Tapping a
 * user link opens a bottom dialog with that user's card. onViewCreated must run before any add
 * call, since it creates the adapter, the list and the views they use.
 */
package com.zaltatro.fanxing.liveroom.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.liveroom.adapter.ChatAdapter;
import com.zaltatro.fanxing.liveroom.adapter.TextLinkSpan;
import com.zaltatro.fanxing.liveroom.entity.UserCardInfo;
import com.zaltatro.fanxing.liveroom.widget.ChatListView;
import com.zaltatro.fanxing.liveroom.widget.StarProgressBar;
import com.zaltatro.fanxing.liveroom.widget.UserCardLayout;
import com.zaltatro.fanxing.socket.entity.SocketEntity;
import com.zaltatro.fanxing.socket.entity.SocketMessageEvent;
import com.zaltatro.fanxing.socket.entity.SocketMessageListEntity;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.Logger;

import java.util.LinkedList;
import java.util.List;

public class BaseChatListFragment extends BaseFragment {
    protected ChatAdapter adapter;
    protected ChatListView chatListView;
    /**
     * Ordered oldest first; the same list object is passed to adapter.replaceItems after each
     * change, and its length is kept near maxMessageCount by the trimming loops below.
     */
    protected LinkedList<Object> messages; //添加到listview中的消息

    protected Gson gson;
    protected UserCardLayout userCard;
    protected AlertDialog dialog;
    protected StarProgressBar starProgressBar;

    /**
     * Container of the jump-to-latest button; shown only while autoScroll is off and new messages
     * arrive.
     */
    private View latestLayout;
    private View latestTextView;

    protected int maxMessageCount = 60; //显示的最大消息数
    private boolean autoScroll = true; //是否自动滚动
    /**
     * Read only once, in onViewCreated, so setUserCardEnabled has an effect only if it is called
     * before the view is created.
     */
    boolean userCardEnabled = true;  //用户名点击事件是否开启

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fx_common_listview_layout, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new ChatAdapter(mActivity);
        if (userCardEnabled) {
            // The callback skips spans for the logged-in user, so tapping your own name opens no
            // card.
            adapter.setCallback(new TextLinkSpan.OnSpanClickListener() {
                @Override
                public void onSpanClick(TextLinkSpan span) {
                    if (span != null && GlobalUser.getFanxingId() != span.getUserId()) {
                        showUserCard(span);
                    }
                }
            });
        }
        messages = new LinkedList<Object>();
        initViews(view);
    }

    public void setUserCardEnabled(boolean userCardEnabled) {
        this.userCardEnabled = userCardEnabled;
    }

    /**
     * 点击用户名时显示用户名片
     */
    private void showUserCard(TextLinkSpan span) {

        // Ids of zero or below are ignored, so spans without a real user never open a card.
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
            // The dialog is shown before setContentView because an AlertDialog installs its own
            // default content when it is first shown, which would replace userCard if it were set
            // earlier; the window size is set last for the same reason.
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
        // One dialog is created per view and reused by every showUserCard call; only its content
        // is swapped.
        dialog = new AlertDialog.Builder(getActivity()).create();
        Window win = dialog.getWindow();
        win.setGravity(Gravity.BOTTOM);
        win.setWindowAnimations(R.style.fx_popwin_anim_style);

        latestLayout = view.findViewById(R.id.view_latest_latyout);
        latestTextView = view.findViewById(R.id.txt_latest);
        latestTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the button turns auto-scroll back on, so later messages scroll again
                // until setAutoScroll(false) is called.
                autoScroll = true;
                int position = adapter.getCount() - 1;
                chatListView.smoothScrollToPosition(position);
                hideLatestButton();
                UmsReporter.onEvent(mActivity, "fx_click_liveroom_latest_chat_msg");
            }
        });

        starProgressBar = (StarProgressBar) view.findViewById(R.id.fx_continuous_send_star_button);
    }

    public void onEventBackgroundThread(SocketMessageEvent event) {
        Logger.debug("BaseChatListFragment", "cmd:" + event.cmd + ";jsMsg:" + event.msg);
        // Drops events once the fragment is no longer alive, so dispatchMessage never runs against
        // a torn-down view.
        if (event == null || !isAlive()) {
            return;
        }

        dispatchMessage(event.cmd, event.msg);
    }

    /**
     * Does nothing here; it is the point a subclass can override to turn a socket command and its
     * JSON text into entries for addEntity or the add methods.
     */
    protected void dispatchMessage(int cmd, String jsMsg) {
    }

    protected void addEntity(final SocketEntity s) {
        if (s != null) {
            addMessageOnUiThread(s);
        }
    }

    /**
     * Socket events reach this class off the UI thread, so the list change and the adapter refresh
     * are posted to the UI thread.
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
            // Trims after adding and stops below the limit. For example, with 59 stored, a batch
            // of 3 gives 62, and the loop removes the 3 oldest to leave 59.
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
     * Unlike addMessages, this may be called from any thread; the list change, notify and scroll
     * are posted to the UI thread.
     */
    public void addEntityList(final List<SocketEntity> list) {
        // Null or empty lists return before anything is posted, so no refresh or scroll happens
        // for them.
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
                runnable.run();
            }
        });
    }

    /**
     * Shared tail of addEntityList. It refreshes the adapter, then scrolls to the last row or
     * shows the latest button; it must run on the UI thread.
     */
    private Runnable runnable = new Runnable() {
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
     * Trims before adding, so the list can reach exactly maxMessageCount. With 60 stored, one is
     * removed to 59 and the new message makes 60.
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

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Empties the shared list and pushes it to the adapter. Nothing is done when the list is null
     * (view not created) or already empty.
     */
    public synchronized void clearMessages() {
        if (messages != null && messages.size() > 0) {
            messages.clear();
            adapter.replaceItems(messages);
            adapter.notifyDataSetChanged();
        }
    }

    public void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
    }

    public void showLatestButton() {
        // The latest button stays hidden while the star progress bar reports itself visible, so
        // the two do not show at once.
        if (starProgressBar != null && starProgressBar.isVisible()) {
            return;
        }

        if (latestLayout.getVisibility() != View.VISIBLE) {
            latestLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideLatestButton() {
        latestLayout.setVisibility(View.GONE);
    }

}
