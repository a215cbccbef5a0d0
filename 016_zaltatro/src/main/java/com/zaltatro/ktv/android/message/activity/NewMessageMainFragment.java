/*
 * Shows the chat and notification inbox, or a login guide in its place while no user is logged in.
 * On each resume, checkLoginState either rebuilds the list and fills it from MessageCacheManager,
 * or starts an auto-login whose progress is shown on the login button. The paging list calls
 * loadNext, which asks LoadMessagesProtocol for up to 200 messages older than the last one shown,
 * and the first page is written to the cache. A tap clears the unread count and opens a screen
 * chosen by the message's identification. A long press on an entry other than t1, t2 or t3 leads
 * through two dialogs to a server delete, after which the list, the cache and, for personal chats,
 * the chat cache are updated.
 */
package com.zaltatro.ktv.android.message.activity;

import com.zaltatro.ktv.framework.common.util.DialogUtils;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.news.Message;
import com.zaltatro.dto.sing.news.MessageList;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.chat.ChatFragment;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.cache.ChatCacheManager;
import com.zaltatro.ktv.android.common.cache.MessageCacheManager;
import com.zaltatro.ktv.android.common.dialog.DialogFactory;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.user.LoginChecker;
import com.zaltatro.ktv.android.common.widget.page.KtvPageListView;
import com.zaltatro.ktv.android.message.NewMessageAdapter;
import com.zaltatro.ktv.android.message.widget.DeleteDialogHelper;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.message.LoadMessagesProtocol;
import com.zaltatro.ktv.android.protocol.message.CheckIdentificationProtocol;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.ArrayList;
import java.util.List;

public class NewMessageMainFragment extends KtvBaseTitleFragment {
    private KtvPageListView listView;
    private NewMessageAdapter adapter;
    /**
     * The same list object is handed to the adapter, so every add, remove or clear here must be
     * followed by notifyDataSetChanged for the screen to match.
     */
    private List<Message> messages = new ArrayList<Message>();
    private RelativeLayout loginGuideLayout;
    private Button loginButton;
    /**
     * Set while an auto-login request is running so that the login button ignores clicks; both
     * login callbacks reset it.
     */
    private boolean isLoggingIn;

    /**
     * Created in initListView, or lazily by loadLocalMessages if that runs first.
     */
    private MessageCacheManager dataManager;

    private Dialog deleteDialog;

    /**
     * Kept in a field so that the confirm button's own handler can dismiss it.
     */
    private Dialog confirmDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_new_message_main_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTitleBar();
        getTitleBar().setTitle("聊天");
        findViews(view);
        // Chooses between the login guide and the list; the list is built and loaded only when a
        // user is logged in.
        updateContentVisibility();
    }

    /**
     * Logged out shows the guide and hides the list; logged in does the reverse, and initListView
     * builds a fresh adapter and starts a load each time this branch runs.
     */
    private void updateContentVisibility() {
        if (!UserSession.isLoggedIn()) {
            loginGuideLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            loginGuideLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            initListView();
        }
    }

    private void findViews(View v) {
        listView = (KtvPageListView) v.findViewById(R.id.list_view);
        loginGuideLayout = (RelativeLayout) v.findViewById(R.id.ktv_login_guide_layout);
        loginButton = (Button) v.findViewById(R.id.ktv_btn_login);
        // Both the whole guide area and its button start the same login flow.
        loginGuideLayout.setOnClickListener(loginClickListener);
        loginButton.setOnClickListener(loginClickListener);
    }

    private void initListView() {
        dataManager = MessageCacheManager.getInstance(activity);

        adapter = new NewMessageAdapter(activity, messages);
        listView.setAdapter(adapter);
        // Must match the count of 200 passed to loadMessages, so that a short page tells
        // the list there is no more data.
        listView.setPageSize(200);
        listView.setOnLoadDataListener(new KtvPageListView.OnLoadDataListener() {
            @Override
            public void reset() {
                messages.clear();
            }

            @Override
            public void loadNext() {
                // The cursor is 0 on the first load or a refresh and the last message's comparison
                // value otherwise; 0 is passed as the end bound.
                loadMessages(getLastCommentValue(), 0);
            }
        });
        listView.setOnItemClickListener(itemClickListener);
        listView.getRefreshableView().setOnItemLongClickListener(itemLongClickListener);
        // Starts the first page through the listener above.
        listView.loadData();
    }

    private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
            final int newPos = position;
            Message msg = messages.get(newPos);
            String identification = msg.getIdentification();
            // Entries identified as t1, t2 or t3 get no delete dialog, yet the long press is still
            // consumed below.
            if (!TextUtils.equals(identification, "t1") && !TextUtils.equals(identification, "t2")
                    && !TextUtils.equals(identification, "t3")) {
                new DeleteDialogHelper(activity).setDelButtonListener(new DeleteDialogHelper.DelButtonListener() {
                    @Override
                    public void onDelClick() {
                        confirmDialog = DialogUtils.showConfirmDialog(activity,
                                getString(R.string.ktv_message_delete), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The list can change between the long press and the confirm tap,
                                // for example by a refresh, so the captured position is checked
                                // against the current size before it is used.
                                if (newPos >= 0 && newPos < messages.size()) {
                                    Message msg = messages.get(newPos);
                                    deleteMessage(msg, newPos);
                                }
                                confirmDialog.dismiss();
                            }
                        });
                    }
                }).showDialog();
            }

            // Returning true consumes the long press, so it is not followed by a click.
            return true;
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {


        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (position < 0 || position >= messages.size()) {
                return;
            }
            Message msg = messages.get(position);

            // Marks the conversation read and persists the whole list, so the cleared unread count
            // survives a reload from the cache.
            msg.setNoreading(0);
            dataManager.saveMainList(messages);
            adapter.notifyDataSetChanged();

            openMessage(msg);

        }
    };

    private View.OnClickListener loginClickListener = new View.OnClickListener() {//登录按钮的单击事件
        @Override
        public void onClick(View v) {
            // Clicks made while an auto-login is running are ignored.
            if (!isLoggingIn) {
                if (!NetworkUtils.isNetworkAvailable(activity)) {
                    ToastUtils.showToastById(activity, R.string.comm_no_network);
                } else {
                    // The callback given to checkLogin does nothing; the list appears only when
                    // updateContentVisibility next runs with a logged-in user.
                    LoginChecker.checkLogin(activity, new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
            }
        }
    };

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        checkLoginState();
    }

    /**
     * Logged in: switch to the list and fill it from the cache. Logged out but able to auto-login:
     * try that. Otherwise the guide stays as it is.
     */
    private void checkLoginState() {
        if (UserSession.isLoggedIn()) {//登录成功后
            onLoginStateChanged();
        } else if (UserSession.canAutoLogin() && !UserSession.isLoggedIn()) {
            startLogin();
        }
    }

    private void startLogin() {
        // Without a network nothing happens and the button keeps its text.
        if (NetworkUtils.isNetworkAvailable(activity)) {
            showLoggingIn();
            isLoggingIn = true;
            UserSession.autoLogin(activity, new UserSession.AlbumLockCallback() {

                @Override
                public void onSuccess() {
                    // On success only the flag is cleared; this callback does not show the list.
                    isLoggingIn = false;
                }

                @Override
                public void onFail(String arg0) {
                    isLoggingIn = false;
                    // Restores the button label so that the user can log in by hand.
                    showLoginButton();
                }

            });
        }
    }

    private void showLoginButton() {//显示登录按钮状态
        loginButton.setText("登录");
    }

    private void showLoggingIn() {//显示正在登录的状态
        loginButton.setText("登录中...");
    }

    /**
     * Rebuilds the list through updateContentVisibility, then overwrites its contents with the
     * cached main list; loadLocalMessages uses the adapter that initListView creates for a
     * logged-in user.
     */
    public void onLoginStateChanged() {
        updateContentVisibility();
        loadLocalMessages();


    }

    private void loadLocalMessages() {
        if (dataManager == null) {
            dataManager = MessageCacheManager.getInstance(activity);
        }
        // A missing or empty cache leaves the current messages as they are.
        List<Message> list = dataManager.getMainList();
        if (ListUtils.isNotEmpty(list)) {
            messages.clear();
            messages.addAll(list);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Gives the paging cursor. It is 0 when nothing is shown or the list is being reset, so the
     * server returns the newest page. Otherwise it is the last item's comparison value: if the
     * bottom message has 1500, the next request starts from 1500.
     */
    private long getLastCommentValue() {
        return messages.isEmpty() || listView.isReset() ? 0 : messages.get(messages
                .size() - 1).getComparisonvalue();
    }

    private void openMessage(Message msg) {
        // Each fixed identification opens its own fragment with the message's identTxt as its
        // argument; only the rank reminder also logs a statistics event.
        String identification = msg.getIdentification();
        if (TextUtils.equals(identification, "t1")) {
            startFragment(T1MessageFragment.class, T1MessageFragment.newArguments(msg.getIdentTxt()));
        } else if (TextUtils.equals(identification, "t2")) {
            startFragment(T2MessageFragment.class, T2MessageFragment.newArguments(msg.getIdentTxt()));
        } else if (TextUtils.equals(identification, "t3")) {
            startFragment(T3MessageFragment.class, T3MessageFragment.createArguments(msg.getIdentTxt()));
        } else if (TextUtils.equals(identification, "sysmessage")) {//系统消息
            startFragment(NewSystemMessageFragment.class, NewSystemMessageFragment.newArguments(msg.getIdentTxt()));
        } else if (TextUtils.equals(identification, "sayhi")) {// 彼此打招呼的私信
            startFragment(SayHiMessageFragment.class, SayHiMessageFragment.createArguments(msg.getIdentTxt()));
        } else if (TextUtils.equals(identification, "rankRemind")) {//排名消息的提醒
            KtvStatistics.onEvent(activity, "ktv_message_rankingremind");
            startFragment(RankRemindMessageFragment.class, RankRemindMessageFragment.newArguments(msg.getIdentTxt()));
        } else {//个人消息：id1_id2
            // Any other identification is a personal chat made of two user ids joined by "_". The
            // id that is not the current user is the chat partner: for user 42, both "42_77" and
            // "77_42" open the chat with 77. An empty identification opens nothing.
            String idStr = msg.getIdentification();
            if (!TextUtils.isEmpty(idStr)) {
                String[] ids = idStr.split("_");
                int id1 = Integer.parseInt(ids[0]);
                int id2 = Integer.parseInt(ids[1]);
                int targetId;
                if (UserSession.getUserId() == id1) {//是自己发的消息，现在取得id2，由id1、id2获得的targetId打开该聊天界面
                    targetId = id2;
                } else {
                    targetId = id1;
                }

                KtvStatistics.onEvent(activity, "ktv_send_private_message", "11");
                startFragment(ChatFragment.class, ChatFragment.createArguments(targetId));
            }
        }
    }

    /**
     * Applies the same partner rule as openMessage but returns -1 for an empty identification;
     * deleteMessage uses it to pick the chat cache to clear.
     */
    private int getTargetUserId(String idStr) {
        int i;
        if (TextUtils.isEmpty(idStr)) {
            i = -1;
        } else {
            String[] ids = idStr.split("_");//以"_"为分隔符
            int id1 = Integer.parseInt(ids[0]);
            int id2 = Integer.parseInt(ids[1]);
            if (UserSession.getUserId() == id1) {
                i = id2;
            } else {
                i = id1;
            }
        }
        return i;
    }

    /**
     * startTime is the paging cursor from getLastCommentValue and endTime is 0 from its one
     * caller; each request asks for 200 items.
     */
    private void loadMessages(final long startTime, long endTime) {
        LoadMessagesProtocol pro = new LoadMessagesProtocol(activity);
        pro.loadMessages(startTime, endTime, 200, "1", new LoadMessagesProtocol.LoadMessagesCallback() {
            @Override
            public void onSuccess(MessageList object) {
                // Passing the received count lets the list decide whether more pages exist.
                listView.finishLoadData(object.getsDynamicMes().size());
                // A cursor of 0 means the newest page, so that page replaces what is shown instead
                // of being appended.
                if (startTime == 0) {//如果是下拉刷新，清除原有数据再展示
                    messages.clear();
                }
                messages.addAll(object.getsDynamicMes());//将拉取的数据更新到adapter中去
                adapter.notifyDataSetChanged();

                // The list is written to the cache only while it fits in one page, and then this
                // page is the whole list. A first page of 120 is saved, but after a second page
                // the total passes 200 and nothing is saved.
                if (messages.size() <= 200) {
                    dataManager.saveMainList(object.getsDynamicMes());
                }
            }

            @Override
            public void onFail(int errorCode, String msg, ErrorType type) {
                // The list view is left to display the error.
                listView.error(errorCode, msg, type);
            }
        });

    }

    private void deleteMessage(final Message msg, final int pos) {
        // The loading dialog is kept in a field so that either callback can dismiss it.
        deleteDialog = DialogUtils.showLoadingDialog(activity, "正在删除...");

        CheckIdentificationProtocol del = new CheckIdentificationProtocol(activity);
        del.checkIdentification(msg.getIdentification(), msg.getComparisonvalue(),
                new CheckIdentificationProtocol.CheckIdentificationCallback() {
                    @Override
                    public void onSuccess(Boolean object) {
                        // The fragment may be gone when the reply arrives, and in that case
                        // nothing is touched.
                        if (!isAlive()) return;
                        KtvStatistics.onEvent(activity, "ktv_message_delete_message");
                        deleteDialog.dismiss();
                        // Removal uses the message object, not the position captured at
                        // long-press time.
                        messages.remove(msg);
                        dataManager.saveMainList(messages);
                        adapter.notifyDataSetChanged();
                        ToastUtils.showToast(activity, "删除成功！");

                        // For a personal chat, the chat cache for the partner found by
                        // getTargetUserId is saved as null.
                        if (msg.getIdentification().contains("_")) {//个人消息
                            ChatCacheManager.getInstance(activity).saveMessages(
                                    getTargetUserId(msg.getIdentification()), null);
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String msg, ErrorType type) {
                        if (!isAlive()) return;
                        deleteDialog.dismiss();
                        ToastUtils.showToast(activity, msg);
                    }
                });
    }
}
