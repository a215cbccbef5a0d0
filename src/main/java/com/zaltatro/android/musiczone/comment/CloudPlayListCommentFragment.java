package com.zaltatro.android.musiczone.comment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.zaltatro.android.R;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.CommentInfo;
import com.zaltatro.android.common.utils.DeviceUtils;
import com.zaltatro.android.musiczone.comment.protocol.CommentListProtocol;
import com.zaltatro.android.musiczone.comment.protocol.SendCommentProtocol;
import com.zaltatro.android.musiczone.entity.CommentListResult;
import com.zaltatro.common.environment.UserEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The comments of a user's playlist (arguments "listUserId" and "listId"): the first page of its
 * comments from the comment server, each as "name: text", and a box to add one. Only a signed-in
 * user comments; others are sent to sign in.
 */
public class CloudPlayListCommentFragment extends DelegateFragment {

    private static final int PAGE_SIZE = 20;

    private int listUserId;
    private int listId;
    private ArrayAdapter<String> adapter;
    private EditText input;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.musiczone_playlist_comments, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        listUserId = args == null ? 0 : args.getInt("listUserId");
        listId = args == null ? 0 : args.getInt("listId");
        enableTitleDelegate();
        getTitleDelegate().setTitle(R.string.playlist_grid_menu_comment);
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        ((ListView) findViewById(android.R.id.list)).setAdapter(adapter);
        input = (EditText) findViewById(R.id.musiczone_comment_input);
        findViewById(R.id.musiczone_comment_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send(input.getText().toString().trim());
            }
        });
        load();
    }

    private void load() {
        getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                CommentListResult result = new CommentListProtocol().requestCommentList(listUserId, listId, 1, PAGE_SIZE);
                final List<String> rows = new ArrayList<String>();
                if (result != null && "1".equals(result.status) && result.list != null) {
                    for (CommentInfo c : result.list) {
                        rows.add(c.getNickname() + "：" + c.getContent());
                    }
                }
                runOnUITread(new Runnable() {
                    @Override
                    public void run() {
                        if (getView() == null) {
                            return;
                        }
                        adapter.clear();
                        adapter.addAll(rows);
                        findViewById(R.id.musiczone_comments_empty).setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
            }
        });
    }

    private void send(final String text) {
        if (UserEnvironment.getUserId() == 0) {
            DeviceUtils.startLogin(getActivity(), true, false);
            return;
        }
        if (TextUtils.isEmpty(text)) {
            showToast(R.string.musiczone_comment_empty_input);
            return;
        }
        getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                SendCommentProtocol.SendResult result = new SendCommentProtocol().requestSend(listUserId, listId, text);
                final boolean sent = result != null && "1".equals(result.status);
                runOnUITread(new Runnable() {
                    @Override
                    public void run() {
                        showToast(sent ? R.string.musiczone_comment_sent : R.string.musiczone_comment_failed);
                        if (sent && getView() != null) {
                            input.setText("");
                            load();
                        }
                    }
                });
            }
        });
    }
}
