/*
 * Adds title bar and search handling to the worker-thread fragment. The Activity passed to
 * onAttach is kept for finish and for hiding the keyboard. An Enter key press or a click on the
 * search button passes the trimmed text to onSearch if it is not empty. A search-list item click
 * passes the item's text, and the close listener hides titleBar. titleBar is protected and is not
 * assigned in this class, so it has to be set before setTitleVisible or the close listener runs.
 */
package com.zaltatro.ringtone.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.resource.R;

/**
 * 公用标题类
 * 
 * 
 */
public class BaseCommonTitleFragment extends BaseWorkerFragment {
	protected Activity activity;
	private EditText searchEdit;
	private boolean hasSearch = false;
	private Dialog dialog;
	/**
	 * Reused as the key-down half of the simulated back press in finish, while the key-up event is
	 * created fresh on each call.
	 */
	private final KeyEvent backEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
	private final View.OnKeyListener enterKeyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Acts only on the key-down of Enter, so the matching key-up neither searches again
			// nor hides the keyboard a second time.
			if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
				String searchSrc = searchEdit.getText().toString().trim();
				if (searchSrc != null && searchSrc.length() > 0) {
					onSearch(searchSrc);
				}
				// 隐藏软键盘
				InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				// The hide request is made only while the input method reports itself active.
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				}
			}
			// Returns false even after handling Enter, so the key event still reaches the view's
			// own handling.
			return false;
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);

	}

	/**
	 * 搜索列表项点击
	 */
	private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The row layout must contain a TextView with id classify_search_item_txt. Its text is
			// passed on without trimming or an empty check.
			TextView txt = (TextView) view.findViewById(R.id.classify_search_item_txt);
			onSearch(txt.getText().toString());
		}

	};
	
	/** 顶部菜单"X"按钮的单击事件*/
	protected View.OnClickListener closeClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            setTitleVisible(false);
        }

    };

	private final View.OnClickListener searchClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// 搜索
			hideSoftInput(activity);
			int id = v.getId();
			if (id == R.id.ringtone_classify_search_button) {
				String searchSrc = searchEdit.getText().toString().trim();
				if (searchSrc != null && searchSrc.length() > 0) {
					onSearch(searchSrc);
				} else {
					// An empty or all-space query cancels the dialog instead of searching, and
					// does nothing when no dialog is set.
					if (dialog != null) {
						dialog.cancel();
					}
				}
			} else if (id == R.id.ringtone_classify_search_close) {
				// 清空搜索框
				searchEdit.setText("");
			}
		}

	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	protected void onUiMessage(Message msg) {
	}

	@Override
	protected void onWorkerMessage(Message msg) {
	}

	private void onSearch(String searchSrc) {

	}

	/**
	 * The Boolean is unboxed, so null throws a NullPointerException. false uses GONE, so the bar
	 * also gives up its layout space.
	 */
	public void setTitleVisible(Boolean flag){
		if(flag){
			titleBar.setVisibility(View.VISIBLE);
		} else {
			titleBar.setVisibility(View.GONE);
		}
	}


	/**
	 * true finishes the activity directly. false sends a full back key press, down then up, so the
	 * activity handles it as if the user had pressed Back.
	 */
	public void finish(boolean defaultFinish) {
		if (defaultFinish) {
			activity.finish();
		} else {
			activity.dispatchKeyEvent(backEvent);
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	protected RelativeLayout titleBar;
}
