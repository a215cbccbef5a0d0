package com.zaltatro.common.msgcenter.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zaltatro.common.msgcenter.MsgCenterHelper;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.msgcenter.entity.MsgListEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's message centre ({@code MessageCenter.enter()}): one row per category that a module
 * registered a starter for, under the name the module gives it, with a mark when its newest message on the server is unread; a tap
 * hands the category's newest message to the module's starter, which opens its page.
 */
public class MsgCenterFragment extends BaseMsgCenterFragment {

    private final List<MsgEntity> rows = new ArrayList<MsgEntity>();

    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getActivity());
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MsgEntity newest = rows.get(position);
                MsgCenterHelper.getStarter(newest.tag).onItemClick(MsgCenterFragment.this, newest);
            }
        });
        return list;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        new Handler(getWorkLooper()).post(new Runnable() {
            @Override
            public void run() {
                final List<MsgEntity> found = new ArrayList<MsgEntity>();
                for (String tag : MsgCenterHelper.getStarterTags()) {
                    MsgEntity newest = new MsgEntity();
                    newest.tag = tag;
                    try {
                        MsgListEntity page = MsgCenterHelper.queryHistory(tag, -1, 1);
                        if (!page.msgList.isEmpty()) {
                            newest = page.msgList.get(0);
                            newest.tag = tag;
                        }
                    } catch (Exception e) {
                        // the category is listed without its newest message
                    }
                    found.add(newest);
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        rows.clear();
                        rows.addAll(found);
                        adapter.clear();
                        for (MsgEntity row : rows) {
                            String name = MsgCenterHelper.getStarter(row.tag).getName(row.tag);
                            adapter.add(row.msgid > MsgCenterHelper.getReadId(row.tag) ? name + " •" : name);
                        }
                    }
                });
            }
        });
    }
}
