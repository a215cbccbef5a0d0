/*
 * Shows search suggestions in a list and hands a picked suggestion back to the owner as a Message
 * with what 4. The owner supplies suggestions through showSearchTips and the typed text through
 * setInputKeyword, and the list is visible only while it holds suggestions. The picked text, the
 * typed keyword and a one-based hint index travel in the message bundle, and touching the list
 * hides the soft keyboard.
 */
package com.zaltatro.ktv.android.song.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.widget.ListViewCompat;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.protocol.kugou.entity.SearchTipEntity;
import com.zaltatro.ktv.android.song.adapter.SearchTipAdapter;
import com.zaltatro.ktv.framework.common.util.ListUtils;

import java.util.List;

/**
 * 搜索提示列表
 */
public class SearchTipView extends BaseDelegate {
    private ListViewCompat tipList;
    private SearchTipAdapter tipAdapter;
    private Handler.Callback callback;
    private Activity activity;
    private String inputKeyword;

    public SearchTipView(KtvBaseFragment fragment, Handler.Callback callback, View view) {
        super(fragment);
        activity = fragment.getActivity();
        this.callback = callback;
        initViews(activity, view);
        bindListeners();
        // The list starts hidden until suggestions arrive.
        hide();
    }

    private void initViews(Activity activity, View view) {
        tipList = (ListViewCompat) view.findViewById(R.id.ktv_search_tip_list);
        tipAdapter = new SearchTipAdapter(activity);
        tipList.setAdapter(tipAdapter);
    }

    private void bindListeners() {
        tipList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Negative positions are dropped before the adapter is read.
                if (position < 0 || position > tipAdapter.getCount()) {
                    return;
                }
                // The suggestion becomes text through toString; the bundle also carries the typed
                // keyword and hintIndex as position + 1, so the first tip is 1.
                String key = tipAdapter.getItem(position).toString();
                if (callback != null) {
                    Message msg = new Message();
                    msg.what = 4;
                    Bundle bundle = new Bundle();
                    bundle.putString("key", key);
                    bundle.putString("inputKeyword", inputKeyword);
                    bundle.putInt("hintIndex", position + 1);
                    msg.setData(bundle);
                    callback.handleMessage(msg);
                }
            }
        });
        tipList.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                NetworkUtils.hideSoftInput(activity);
                // Returning false leaves the touch to the list, so scrolling and item clicks still
                // work after the keyboard hides.
                return false;
            }
        });
    }

    public void showSearchTips(List<SearchTipEntity> tips) {
        // Old tips are cleared first, so a null or empty list both empties the adapter and hides
        // the view.
        tipAdapter.clearItems();
        if (ListUtils.isEmpty(tips)) {
            hide();
        } else {
            tipAdapter.addItems(tips);
            tipAdapter.notifyDataSetChanged();
            show();
        }
    }

    public void setInputKeyword(String key) {
        inputKeyword = key;
        // The adapter also gets the key, while the field keeps it for getInputKeyword and the
        // click bundle.
        tipAdapter.setSearchKey(key);
    }

    public String getInputKeyword() {
        return inputKeyword;
    }

    public void show() {
        tipList.setVisibility(View.VISIBLE);
    }

    public void hide() {
        tipList.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rows are redrawn on resume so the adapter's current state is shown.
        tipAdapter.notifyDataSetChanged();
    }

}
