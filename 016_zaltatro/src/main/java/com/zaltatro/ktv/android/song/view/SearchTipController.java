/*
 * Shows a list of search suggestions under a header row that repeats the typed keyword, and turns
 * taps into messages for the owner's callback. The owner supplies data through setInputKeyword and
 * setTips. setTips hides the list when the tips are empty and shows it otherwise. Tapping a tip or
 * the header builds a message with what 4 and a bundle holding the chosen key, the typed keyword
 * and a hint index. That message is passed straight to the callback, not posted to a queue.
 */
package com.zaltatro.ktv.android.song.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.widget.ListViewCompat;
import com.zaltatro.ktv.resource.R;
import com.zaltatro.ktv.android.protocol.kugou.entity.SearchTipEntity;
import com.zaltatro.ktv.android.song.adapter.SearchTipAdapter;
import com.zaltatro.ktv.framework.common.util.ListUtils;

import java.util.List;

public class SearchTipController {
	private SearchTipAdapter tipAdapter;
	private Handler.Callback tipCallback;
	private ListViewCompat tipListView;
	private TextView keyTipText;
	private String inputKeyword;
	private Activity activity;

	/**
	 * 输入提示控制器
	 */
	public SearchTipController(Activity activity, Handler.Callback tipCallback,
			View mainView) {
		this.activity = activity;
		this.tipCallback = tipCallback;
		initViews(activity, mainView);
		bindListeners();
		// The list starts hidden and appears only after setTips receives a non-empty list.
		hideTips();
	}

	private void initViews(Activity activity, View mainView) {
		tipListView = (ListViewCompat) mainView
				.findViewById(R.id.ktv_search_tip_list);
		View headView = activity.getLayoutInflater().inflate(
				R.layout.ktv_search_tip_list_header, null);
		keyTipText = (TextView) headView.findViewById(R.id.ktv_search_key_tip);
		// Adding the header moves every adapter row down by one list position, and the click
		// handler undoes that shift.
		tipListView.addHeaderView(headView);
		tipAdapter = new SearchTipAdapter(activity);
		tipListView.setAdapter(tipAdapter);
	}

	private void bindListeners() {
		tipListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                // Position 0 is the header, which has its own click listener, and the last tip
                // sits at position getCount(). Any other position is ignored.
                if (position < 1 || position > tipAdapter.getCount()) {
                    return;
                }
                // tipList与adapter有错位
                String key = tipAdapter.getItem(position - 1).toString();

                if (tipCallback != null) {
                    Message msg = new Message();
                    msg.what = 4;
                    Bundle bundle = new Bundle();
                    bundle.putString("key", key);
                    bundle.putString("inputKeyword", inputKeyword);
                    // The index is one more than the list position, so the first tip (position 1)
                    // reports 2. That leaves 1 for the header row.
                    bundle.putInt("hintIndex", position + 1);
                    msg.setData(bundle);
                    tipCallback.handleMessage(msg);
                }
            }
        });
		tipListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the list dismisses the keyboard. Returning false lets the list
                // still scroll and receive clicks.
                NetworkUtils.hideSoftInput(activity);
                return false;
            }
        });
		keyTipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tipCallback != null) {
                    Message msg = new Message();
                    msg.what = 4;
                    Bundle bundle = new Bundle();
                    // The header searches for the typed keyword itself, so key and inputKeyword
                    // carry the same value here.
                    bundle.putString("key", inputKeyword);
                    bundle.putString("inputKeyword", inputKeyword);
                    bundle.putInt("hintIndex", 1);
                    msg.setData(bundle);
                    tipCallback.handleMessage(msg);
                }

            }
        });
	}

	public void setTips(List<SearchTipEntity> tips) {
		// Old tips are cleared first, so a null or empty list leaves no stale rows behind when the
		// list is hidden.
		tipAdapter.clearData();
		if (ListUtils.isEmpty(tips)) {
			hideTips();
		} else {
			tipAdapter.addData(tips);
			tipAdapter.notifyDataSetChanged();
			showTips();
		}
	}

	public void setInputKeyword(String key) {
		// Stored so both click handlers can put it into their bundles.
		this.inputKeyword = key;
		keyTipText.setText("搜索 “" + key + "”");
		tipAdapter.setKeyword(key);
	}

	public String getInputKeyword() {
		return inputKeyword;
	}

	/**
	 * 显示提示列表
	 */
	public void showTips() {
		tipListView.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏提示列表
	 */
	public void hideTips() {
		tipListView.setVisibility(View.GONE);
	}
}
