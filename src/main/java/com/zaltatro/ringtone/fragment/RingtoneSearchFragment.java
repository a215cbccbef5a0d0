/*
 * Runs a ringtone search box: a text field with a clear button and a search button that swaps
 * places with a cancel button, depending on focus and whether the trimmed text is empty. The focus
 * listener, text watcher and key listener each keep the clear button shown only while the trimmed
 * text is non-empty, and toggleSearchButtons keeps search and cancel opposite. A search from the
 * Enter key or the search button posts message 2 to SearchHandler, stops any playing ringtone,
 * opens KGSearchFragment with the keyword, then clears the field. Both search paths use handler,
 * which exists only after onActivityCreated has run.
 */
package com.zaltatro.ringtone.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.statistics.trace.StatisticsKeys;
import com.zaltatro.common.statistics.trace.task.StatisticsEvent;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.framework.service.ringtone.KGRingtonePlaybackServiceUtil;
import com.zaltatro.resource.R;
import com.zaltatro.ringtone.network.RingtoneDataLoader;

import java.lang.ref.WeakReference;

public class RingtoneSearchFragment extends RingtoneBaseFragment{

	private ImageButton searchButton;
	private TextView cancelButton;
	private EditText searchEditText;
	private ImageButton clearButton;
	/**
	 * Trimmed text captured by the key listener on every key event and by the search button, then
	 * passed to the search fragment.
	 */
	private String keyword;
	
	private SearchHandler handler;
	
	/**
	 * Holds the fragment through a WeakReference so queued messages do not keep it in memory; a
	 * message that arrives after the fragment is gone or no longer alive is logged and dropped.
	 */
	private static class SearchHandler extends Handler{

		private final WeakReference<RingtoneSearchFragment> fragmentRef;
		
		public SearchHandler(Looper looper, RingtoneSearchFragment fragment) {
			super(looper);
			fragmentRef = new WeakReference<RingtoneSearchFragment>(fragment);
		}
		
		@Override
		public void handleMessage(Message msg) {
			RingtoneSearchFragment fragment = fragmentRef.get();
			if(fragment == null || !fragment.isAlive()) {
				LogUtil.info("SamLee", "fragment == null? " + (fragment == null) + ", fragment.isAlive? " + (fragment != null && fragment.isAlive()));
				return;
			}
			
			// Code 2 is the only message acted on; it reports statistics through
			// RingtoneDataLoader on the looper this handler was built with.
			switch (msg.what) {
			case 2:
	        	new RingtoneDataLoader().reportStatistics(fragment.getActivity(), 3, 0);
				break;
			default:
				break;
			}
		}
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ring_seach_fragment, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		bindViews(view);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setupTitle();
		
		// The handler runs on the looper from getWorkLooper, so the statistics report is handled
		// on that looper.
		Looper myLooper = getWorkLooper();
		handler = new SearchHandler(myLooper, this);
	}
	
	
	private void setupTitle() {
		enableTitleDelegate();
		initDelegates();
		getTitleDelegate().setTitle("铃声搜索");
		getTitleDelegate().setBackVisible(false);
		getTitleDelegate().setSearchVisible(false);
	}
	
	private void bindViews(View view) {
		searchEditText = (EditText) view.findViewById(R.id.ringtone_classify_search_edtxt);
		clearButton = (ImageButton) view.findViewById(R.id.ringtone_classify_search_close);
		
		searchButton = (ImageButton) view.findViewById(R.id.ringtone_classify_search_button);
		searchButton.setOnClickListener(clickListener);
		
		cancelButton = (TextView)view.findViewById(R.id.ringtone_classify_search_cancel);
		cancelButton.setOnClickListener(clickListener);
		
		clearButton.setOnClickListener(clickListener);
		clearButton.setVisibility(View.GONE);
		
		searchEditText.addTextChangedListener(textWatcher);
		searchEditText.setOnKeyListener(keyListener);
		searchEditText.setOnFocusChangeListener(focusListener);
		searchEditText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					DataCollector.getInstance().trackClick(v);
				} catch (Throwable ignored) {}
				// Restores focusability before asking for focus, so a tap always gives the field
				// focus and so triggers the focus listener.
				searchEditText.setFocusable(true);
				searchEditText.requestFocus();
			}
		});
	}
	
	private final android.view.View.OnFocusChangeListener focusListener = new android.view.View.OnFocusChangeListener() {
		
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Trimming means whitespace-only text such as "  " counts as empty: the clear button
			// hides and the cancel button can show.
			String key = searchEditText.getText().toString().trim();
			if (!TextUtils.isEmpty(key)) {
				clearButton.setVisibility(View.VISIBLE);
			} else {
				clearButton.setVisibility(View.GONE);
			}
			
			// Losing focus always brings back the search button, while gaining focus shows cancel
			// only when the field is empty; gaining focus with text leaves the buttons as they
			// are.
			if (!hasFocus) {
				toggleSearchButtons(true);
			} else if (TextUtils.isEmpty(key)) {
				toggleSearchButtons(false);
			}
		}
	};
	
	private final TextWatcher textWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Runs after each edit, including the setText("") calls after a search or a clear. A
			// non-empty field shows search, and an empty one shows cancel only while focused.
			int keylen = searchEditText.getText().toString().trim().length();
			if (keylen >= 1) {
				clearButton.setVisibility(View.VISIBLE);
				toggleSearchButtons(true);
			}else {
				if(searchEditText.hasFocus()) {
					toggleSearchButtons(false);
				} 
				clearButton.setVisibility(View.GONE);
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};
	
	private final View.OnKeyListener keyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			
			// Runs for every key event, both down and up, before the EditText applies the key, so
			// the text here does not yet include the key being handled.
			keyword = searchEditText.getText().toString().trim();
			if (!TextUtils.isEmpty(keyword))
				clearButton.setVisibility(View.VISIBLE);
			else
				clearButton.setVisibility(View.GONE);
			
			// The offline check comes first, so Enter while offline shows the network tip and
			// consumes the key without posting the statistics message.
			if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN && !UserEnvironment.isOnlineMode()) {
				NetworkUtils.showNoNetworkTip(getActivity());
				return true;
			}
			
			if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN){
				// The message goes out before the keyword is checked, so an Enter on an empty
				// field is still reported, then answered with a toast.
				handler.sendEmptyMessage(2);
				if(keyword!=null && keyword.length()>0){
					KGRingtonePlaybackServiceUtil.stopRingtone();
					InputMethodManager ipt = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					if (ipt.isActive()) {
						ipt.hideSoftInputFromWindow( v.getApplicationWindowToken(), 0);
					}
					Bundle bundle = new Bundle();
	    			bundle.putBoolean("from_main_fragment", true);//是否从首页进入
	    			bundle.putString("string_from_main_fragment", keyword);//搜索的关键字
					startFragment(KGSearchFragment.class, bundle);
					
					// 统计点击键盘搜索
					if (LogUtil.isDebug) {
		    			LogUtil.debug("alex_ring_bi", "bi统计：点击键盘搜索");
		    		}
					// Clearing the field fires the text watcher, which hides the clear button.
					searchEditText.setText("");
				} else {
					ToastUtils.show(getContext(), "亲，请先输入搜索内容~");
				}
				// Enter key-down is always consumed; every other key returns false so the EditText
				// still types it.
				return true;
			} else {
				return false;
			}
		
		}
	};
	
	private final View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			try {
				DataCollector.getInstance().trackClick(v);
			} catch (Throwable ignored) {}
			// The soft keyboard is hidden for all three buttons before the click is routed by view
			// id.
			hideSoftInput();
			int id = v.getId();
			if(id == R.id.ringtone_classify_search_button){
				keyword = searchEditText.getText().toString().trim();
				if (!TextUtils.isEmpty(keyword)) {
					if(!UserEnvironment.isOnlineMode()) {
						NetworkUtils.showNoNetworkTip(getActivity());
					} else {
						handler.sendEmptyMessage(2);
						KGRingtonePlaybackServiceUtil.stopRingtone();
						Bundle bundle = new Bundle();
            			bundle.putBoolean("from_main_fragment", true);//是否从首页进入
            			bundle.putString("string_from_main_fragment", keyword);//搜索的关键字
						startFragment(KGSearchFragment.class, bundle);
						searchEditText.setText("");
						
						if (LogUtil.isDebug) {
			    			LogUtil.debug("alex_ring_bi", "bi统计：点击搜索按钮");
			    		}
						// Only the search button posts this StatisticsEvent; the Enter-key path
						// does not.
						StatisticsEvent event = new StatisticsEvent(getActivity(), StatisticsKeys.RINGTONE_SEARCH_CLICK);
						StatisticsManager.post(event);
						if (LogUtil.isDebug) {
			    			LogUtil.debug("jdoe_ring_bi", "bi统计：点击铃声页面搜索按钮");
			    		}
					}	
				}else{
					ToastUtils.show(getContext(), "亲，请先输入搜索内容~");
				}
			}else if(id == R.id.ringtone_classify_search_close){
				searchEditText.setText("");
			}else if(id == R.id.ringtone_classify_search_cancel){
				searchEditText.setText("");
				// Dropping focus fires the focus listener with hasFocus false, which swaps cancel
				// back to the search button.
				searchEditText.clearFocus();
			}
		}
	};
	
	private void toggleSearchButtons(boolean visible) {
		// The two buttons are always set to opposite states. INVISIBLE rather than GONE keeps the
		// layout from shifting when they swap.
		searchButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		cancelButton.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
	}
	
	@Override
	public boolean hasPlayingBar() {
		return false;
	}
	
	
}
