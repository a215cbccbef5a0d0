/*
 * Lists rank reminder messages and adds a settings icon to the title bar. It works like the system
 * message list: cached rank messages show first, pages of 10 of type "rankRemind" come from
 * MessageListByType keyed by the last item's comparison value, and the first page is written back
 * to the rank cache. A long press leads to MessageTimeCheck, which here receives the time from the
 * message body, and then to removal from the list and the cache. The settings icon opens a
 * no-disturb settings fragment found by class name at run time.
 */
package com.zaltatro.ktv.android.message.activity;

import com.zaltatro.ktv.framework.common.util.DialogUtils;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.news.Message;
import com.zaltatro.dto.sing.news.body.BaseBody;
import com.zaltatro.dto.sing.news.body.MessageType;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.cache.MessageCacheManager;
import com.zaltatro.ktv.android.common.dialog.DialogFactory;
import com.zaltatro.ktv.android.common.widget.page.KtvPageListView;
import com.zaltatro.ktv.android.message.RankRemindMessageAdapter;
import com.zaltatro.ktv.android.message.widget.DeleteDialogHelper;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.message.MessageListByType;
import com.zaltatro.ktv.android.protocol.message.MessageTimeCheck;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.ArrayList;
import java.util.List;

public class RankRemindMessageFragment extends KtvBaseTitleFragment {

    private KtvPageListView listView;
    private List<Message> messages = new ArrayList<Message>();
    private RankRemindMessageAdapter adapter;

    private MessageCacheManager dataManager;
    private Dialog deleteDialog;

    /**
     * The title is stored under "param", the key that initView reads.
     */
    public static Bundle newArguments(String title) {
        Bundle bundle = new Bundle();
        bundle.putString("param", title);
        return bundle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_new_message_t3_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews(view);
        initView();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // getView is null before the view is created and after it is destroyed, so the lookup is
        // skipped then.
        if (getView() != null) {
            // looks the list view up again from the fragment's root view
            findViews(getView());
        }
    }

    /**
     * Taps on the right-hand title icon set in initView arrive here.
     */
    @Override
    protected void onRightButtonClick() {

        openNoDisturbSetting();
    }

    private void findViews(View v) {
        listView = (KtvPageListView) v.findViewById(R.id.list_view);
    }

    private void initView() {
        initTitleBar();
        getTitleBar().setTitle(getArguments().getString("param"));
        getTitleBar().setRightIcon(R.drawable.ktv_common_title_setting);
        getTitleBar().setMoreVisible(true);

        dataManager = MessageCacheManager.getInstance(activity);

        // A missing or empty cache leaves the list empty until the first reply.
        List<Message> list = dataManager.getRankList();
        if (ListUtils.isNotEmpty(list)) {
            messages.addAll(list);
        }

        adapter = new RankRemindMessageAdapter(activity, messages);
        listView.setAdapter(adapter);
        // Matches the 10 requested per page, so a shorter reply ends paging.
        listView.setPageSize(10);
        listView.getEmptyLayout().setEmptyMessage("没有排名消息提醒");
        listView.setOnLoadDataListener(new KtvPageListView.OnLoadDataListener() {
            @Override
            public void reset() {
                // The list is emptied only here; loadMessages only appends.
                messages.clear();
            }

            @Override
            public void loadNext() {
                loadMessages(getLastCommentValue(), 0);
            }
        });

        listView.getRefreshableView().setOnItemLongClickListener(itemLongClickListener);
        listView.loadData();
    }

    private void openNoDisturbSetting() {
        try {

            // The event is logged before the lookup, so it is counted even if the class cannot be
            // found.
            KtvStatistics.onEvent(activity, "ktv_message_rankingremind_set");

            // The fragment class is resolved by name at run time. If it is absent, the exception
            // is caught, its stack trace is printed and no screen opens; no arguments are passed.
            Class<Fragment> settingClass = (Class<Fragment>) Class
                    .forName("com.zaltatro.ktv.android.zone.activity.NoDisturbSettingFragment");
            startFragment(settingClass, null);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
            // Captured at the long press and removed by object once the server confirms; returning
            // true consumes the press.
            final Message msg = messages.get(position);
            new DeleteDialogHelper(activity).setDelButtonListener(new DeleteDialogHelper.DelButtonListener() {
                @Override
                public void onDelClick() {
                    deleteMessage(msg, position);
                }
            }).showDialog();

            return true;
        }
    };

    private void loadMessages(final long startTime, long endTime) {
        MessageListByType pro = new MessageListByType(activity);
        pro.loadMessagesByType(startTime, endTime, "rankRemind",
                10, new MessageListByType.MessageListByTypeCallback() {

                    @Override
                    public void onSuccess(List<Message> object) {
                        // Tells the list how many items arrived; fewer than 10 ends paging.
                        listView.finishLoadData(object.size());
                        messages.addAll(object);
                        adapter.notifyDataSetChanged();

                        // The list is cached only while it is within one page: a first page of 6
                        // is saved, while a second page that pushes the total past 10 leaves the
                        // cache as it was.
                        if (messages.size() <= 10) {
                            dataManager.saveRankList(object);
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String msg, ErrorType type) {
                        listView.error(errorCode, msg, type);
                    }
                });

    }

    private void deleteMessage(final Message msg, final int position) {
        deleteDialog = DialogUtils.showLoadingDialog(activity, "正在删除...");
        MessageTimeCheck del = new MessageTimeCheck(activity);
        // The body class is chosen from the message's action through MessageType, and its time
        // becomes the third argument to the check.
        BaseBody base = (BaseBody) msg.getBody(MessageType.getClass(msg.getAction()));
        del.checkMessageTime(msg.getIdentification(), msg.getComparisonvalue(),
                base.getTime(), new MessageTimeCheck.MessageTimeCheckCallback() {

                    @Override
                    public void onSuccess(Boolean object) {
                        deleteDialog.dismiss();
                        // The long-pressed entry is removed, and the shortened list replaces the
                        // rank cache.
                        messages.remove(msg);
                        dataManager.saveRankList(messages);
                        adapter.notifyDataSetChanged();
                        ToastUtils.showToast(activity, "删除成功！");
                    }

                    @Override
                    public void onFail(int errorCode, String msg, ErrorType type) {
                        deleteDialog.dismiss();
                        ToastUtils.showToast(activity, msg);
                    }
                });
    }

    /**
     * A last item with comparison value 3200 makes the next page start from 3200; an empty or
     * resetting list gives 0, the newest page.
     */
    private long getLastCommentValue() {
        return messages.isEmpty() || listView.isReset() ? 0 : messages.get(messages.size() - 1)
                .getComparisonvalue();
    }
}
