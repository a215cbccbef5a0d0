/*
 * Base fragment for screens with a title area and a search bar. It keeps the host Activity from
 * onAttach and wires listeners that read searchInput and pass non-empty text to performSearch. The
 * Enter key, the search button and a tapped suggestion all lead to performSearch; the close button
 * clears the input, and hideSearchListener hides searchBar. The listeners dereference searchInput,
 * and setSearchBarVisible dereferences searchBar, so both must be non-null when these run. As a
 * BaseWorkerFragment it also owns a worker thread, whose messages this class ignores.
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

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ringtone.R;

public class BaseCommonTitleFragment extends BaseWorkerFragment {
	protected Activity activity;
	protected RelativeLayout searchBar;
	private EditText searchInput;
	private Dialog searchDialog;

	private boolean searchEnabled = false;

	public BaseCommonTitleFragment() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept for finish() and the search button; it stays null until the fragment is attached,
		// so an earlier call to finish() throws NullPointerException.
		this.activity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	private final View.OnKeyListener enterKeyListener = new View.OnKeyListener() {
		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Only the key-down half of Enter acts, so one press starts one search rather than
			// two.
			if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
				// The text is trimmed, so input of only spaces counts as empty and no search runs;
				// the keyboard is hidden either way.
				String searchSrc = searchInput.getText().toString().trim();
				if (searchSrc != null && searchSrc.length() > 0)
					performSearch(searchSrc);
				InputMethodManager imm = (InputMethodManager) v.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(
							v.getApplicationWindowToken(), 0);
				}
			}
			// Returning false leaves the event unconsumed, so the view's own Enter handling still
			// runs.
			return false;
		}
	};

	private final AdapterView.OnItemClickListener suggestClickListener = new AdapterView.OnItemClickListener() {
		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The row must contain a view with id classify_search_item_txt, or findViewById
			// returns null and getText throws; unlike typed input, this text is passed untrimmed
			// and even when empty.
			TextView searchItem = (TextView) view
					.findViewById(R.id.classify_search_item_txt);
			performSearch(searchItem.getText().toString());
		}
	};

	private final View.OnClickListener searchClickListener = new View.OnClickListener() {
		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void onClick(View v) {
			setActivity(activity);
			int id = v.getId();
			// A non-empty trimmed query is searched; blank input instead cancels searchDialog when
			// one exists, so tapping search on empty text dismisses the dialog.
			if (id == R.id.ringtone_classify_search_button) {
				String searchSrc = searchInput.getText().toString()
						.trim();
				if (searchSrc != null && searchSrc.length() > 0)
					performSearch(searchSrc);
				else if (searchDialog != null)
					searchDialog.cancel();
			} else if (id == R.id.ringtone_classify_search_close ) {
				searchInput.setText("");
			}
		}
	};

	protected View.OnClickListener hideSearchListener = new View.OnClickListener() {
		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void onClick(View v) {
			setSearchBarVisible(Boolean.valueOf(false));
		}
	};

	/**
	 * Built once and reused; changeAction returns a key-up copy, so the stored key-down event is
	 * never altered.
	 */
	private final KeyEvent backKeyEvent = new KeyEvent(KeyEvent.ACTION_DOWN,
			KeyEvent.KEYCODE_BACK);

	private void performSearch(String searchSrc) {
	}

	/**
	 * true finishes the activity directly. false sends a back key-down and key-up, so the activity's
	 * own back handling decides what happens.
	 */
	public void finish(boolean normal) {
		if (normal)
			this.activity.finish();
		else {
			activity.dispatchKeyEvent(backKeyEvent);
			activity.dispatchKeyEvent(KeyEvent.changeAction(backKeyEvent, KeyEvent.ACTION_UP));
		}
	}

	/**
	 * flag is a boxed Boolean, so passing null throws NullPointerException on unboxing; GONE also
	 * frees the bar's layout space.
	 */
	public void setSearchBarVisible(Boolean flag) {
		if (flag) {
			searchBar.setVisibility(View.VISIBLE);
		} else {
			searchBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void dispatchMessage(Message msg) {
	}

	/**
	 * Messages sent to workerHandler end here and are dropped unless a subclass overrides this.
	 */
	@Override
	protected void dispatchWorkerMessage(Message msg) {

	}
}
