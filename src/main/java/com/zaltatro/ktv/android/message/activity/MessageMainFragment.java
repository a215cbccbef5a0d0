package com.zaltatro.ktv.android.message.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.message.MessageStateManager;

public class MessageMainFragment extends KtvBaseTitleFragment {

	private RadioButton myMessageButton;
	private RadioButton systemMessageButton;
	private ImageView myMessageRedTip;
	private ImageView systemMessageRedTip;
	private AbsFrameworkFragment[] fragments;
	private int currentTab = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(
				R.layout.ktv_message_main_layout, container,
				false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initFragments(savedInstanceState);
		initViews(view);
		bindListeners();
		selectMyMessage();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("key_current_tab_index", currentTab);
	}

	private void initFragments(Bundle savedInstanceState){
		fragments = new AbsFrameworkFragment[2];
		fragments[0] = new MyMessageFragment();
		fragments[1] = new SystemMessageFragment();
		if (savedInstanceState != null) {
			restoreFragments();
			currentTab = savedInstanceState.getInt("key_current_tab_index");
		} else {
			addFragments();
		}
	}
	
	private void restoreFragments() {
		fragments = new AbsFrameworkFragment[2];
		AbsFrameworkFragment fragMyMessage = (AbsFrameworkFragment) getChildFragmentManager().findFragmentByTag("fragment_tag_my_message");
		AbsFrameworkFragment fragSystemMessage = (AbsFrameworkFragment) getChildFragmentManager().findFragmentByTag("fragment_tag_system_message");
		fragments[0] = fragMyMessage;
		fragments[1] = fragSystemMessage;
	}
	
	private void addFragments() {
		if (fragments != null && fragments.length == 2) {
			FragmentTransaction ft = getChildFragmentManager().beginTransaction();
			for (int i = 0; i < fragments.length; i++) {
				String tag = null;
				switch (i) {
				case 0:
					tag = "fragment_tag_my_message";
					break;
				case 1:
					tag = "fragment_tag_system_message";
					break;
				default:
					break;
				}
				AbsFrameworkFragment frag = fragments[i];
				if (frag != null) {
					if (frag.getArguments() == null) {
						frag.setArguments(new Bundle(getArguments()));
					}
					ft.add(R.id.ktv_message_fragment, frag, tag);
				}
			}
			ft.commitAllowingStateLoss();
			getChildFragmentManager().executePendingTransactions();
		}
	}
	
	private void initViews(View view) {
		initTitleBar();
		getTitleBar().setTitle(getString(R.string.ktv_message));

		myMessageRedTip = (ImageView) view.findViewById(R.id.ktv_my_message_redtip);
		myMessageButton = (RadioButton) view.findViewById(R.id.ktv_message_select_my_message);
		systemMessageRedTip = (ImageView)view.findViewById(R.id.ktv_system_message_redtip);
		systemMessageButton = (RadioButton) view.findViewById(R.id.ktv_message_select_system_message);

		MessageStateManager manager = MessageStateManager.getInstance(activity);
		if (manager.getSystemMessage()) {
			systemMessageRedTip.setVisibility(View.VISIBLE);
		} else {
			systemMessageRedTip.setVisibility(View.GONE);
		}
		if (manager.getMyMessage()) {
			myMessageRedTip.setVisibility(View.VISIBLE);
		} else {
			myMessageRedTip.setVisibility(View.GONE);
		}
		currentTab = getArguments().getInt(KtvIntent.messageMainTabKey, currentTab);
		switch (currentTab) {
		case 0:
			myMessageButton.performClick();
			break;
		case 1:
			systemMessageButton.performClick();
			break;
		}
	}

	private View.OnClickListener tabClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.ktv_message_select_my_message) {
				selectMyMessage();
			} else if (v.getId() == R.id.ktv_message_select_system_message) {
				selectSystemMessage();
			}
		}
	};
	
	private void bindListeners() {
		myMessageButton.setOnClickListener(tabClickListener);
		systemMessageButton.setOnClickListener(tabClickListener);
	}

	@SuppressLint("ResourceAsColor")
    private void selectMyMessage() {
		myMessageButton.setChecked(true);
		myMessageRedTip.setVisibility(View.GONE);
		systemMessageButton.setChecked(false);
		showTab(0);
		
		MessageStateManager manager = MessageStateManager.getInstance(activity);
		manager.setMyMessage(false);
		if (manager.hasAnyUnread()) {
			getTitleBar().showUnread();
		}
		if (manager.getSystemMessage()){
			systemMessageRedTip.setVisibility(View.VISIBLE);
		}
	}

	@SuppressLint("ResourceAsColor")
    private void selectSystemMessage() {
		myMessageButton.setChecked(false);
		systemMessageRedTip.setVisibility(View.GONE);
		systemMessageButton.setChecked(true);
		showTab(1);
		
		MessageStateManager manager = MessageStateManager.getInstance(activity);
		manager.setSystemMessage(false);
		if (!manager.hasAnyUnread()) {
			getTitleBar().hideUnread();
		}
		if (manager.getMyMessage()){
			myMessageRedTip.setVisibility(View.VISIBLE);
		}
	}
	
	private void showTab(int tab) {
		if (fragments != null) {
			FragmentTransaction ft = getChildFragmentManager().beginTransaction();
			for(int i = 0; i < fragments.length; i++){
				AbsFrameworkFragment frag = fragments[i];
				if (frag != null) {
					if (tab == i) {
						currentTab = tab;
						ft.show(frag);
					} else {
						ft.hide(frag);
					}
				}
			}
			ft.commitAllowingStateLoss();
			getChildFragmentManager().executePendingTransactions();
		}
	}
	
	@Override
	public void setInvokeFragmentFirstStartBySelf() {
		super.setInvokeFragmentFirstStartBySelf();
		if (fragments != null) {
			for (AbsFrameworkFragment f : fragments) {
				if (f != null && f.isAlive()) {
					f.setInvokeFragmentFirstStartBySelf();
				}
			}
		}
	}
	
	@Override
	public synchronized void setFragmentFirstStartInvoked() {
		super.setFragmentFirstStartInvoked();
		if (fragments != null) {
			for (AbsFrameworkFragment f : fragments) {
				if (f != null && f.isAlive()) {
					f.setFragmentFirstStartInvoked();
				}
			}
		}
	}
	
	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
		if (fragments != null) {
			for (AbsFrameworkFragment f : fragments) {
				if (f != null && f.isAlive()) {
					f.onFragmentFirstStart();
				}
			}
		}
	}
	
	@Override
	public void onFragmentRestart() {
		if (fragments != null) {
			for (AbsFrameworkFragment f : fragments) {
				if (f != null && f.isAlive()) {
					f.onFragmentRestart();
				}
			}
		}
	}
	
	@Override
	public void onFragmentStop() {
		if (fragments != null) {
			for (AbsFrameworkFragment f : fragments) {
				if (f != null && f.isAlive()) {
					f.onFragmentStop();
				}
			}
		}
	}
	
	@Override
	public void onFragmentResume() {
		if (fragments != null) {
			for (AbsFrameworkFragment f : fragments) {
				if (f != null && f.isAlive()) {
					f.onFragmentResume();
				}
			}
		}
	}
	
	@Override
	public void onFragmentPause() {
		if (fragments != null) {
			for (AbsFrameworkFragment f : fragments) {
				if (f != null && f.isAlive()) {
					f.onFragmentPause();
				}
			}
		}
	}
	
	@Override
	public void onPersistentFragmentRestart() {
		if (fragments != null) {
			for (AbsFrameworkFragment f : fragments) {
				if (f != null && f.isAlive()) {
					f.onPersistentFragmentRestart();
				}
			}
		}
	}

	@Override
	public void onScreenStateChanged(int screenState) {
		super.onScreenStateChanged(screenState);
		if (fragments != null) {
			for (AbsFrameworkFragment f : fragments) {
				if (f != null && f.isAlive()) {
					f.onScreenStateChanged(screenState);
				}
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		AbsFrameworkFragment f = getCurrentFragment();
		if (f != null && f.isAlive()) {
			if (f.onKeyDown(keyCode, event)) {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		AbsFrameworkFragment f = getCurrentFragment();
		if (f != null && f.isAlive()) {
			if (f.onKeyLongPress(keyCode, event)) {
				return true;
			}
		}
		return super.onKeyLongPress(keyCode, event);
	}
	
	@Override
	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		AbsFrameworkFragment f = getCurrentFragment();
		if (f != null && f.isAlive()) {
			if (f.onKeyMultiple(keyCode, repeatCount, event)) {
				return true;
			}
		}
		return super.onKeyMultiple(keyCode, repeatCount, event);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		AbsFrameworkFragment f = getCurrentFragment();
		if (f != null && f.isAlive()) {
			if (f.onKeyUp(keyCode, event)) {
				return true;
			}
		}
		return super.onKeyUp(keyCode, event);
	}
	
	public AbsFrameworkFragment getCurrentFragment() {
		if (fragments != null && currentTab < fragments.length) {
			return fragments[currentTab];
		}
		return null;
	}

	@Override
	public void onNewBundle(Bundle arguments) {
		super.onNewBundle(arguments);
		currentTab = getArguments().getInt(KtvIntent.messageMainTabKey, currentTab);
		switch (currentTab) {
		case 0:
			myMessageButton.performClick();
			fragments[0].onNewBundle(arguments);
			break;
		case 1:
			systemMessageButton.performClick();
			break;
		}
	}

	// Shows the red tip of the tab that is not currently selected when it has unread messages
	@Override
	protected void onMessageUpdate() {
		MessageStateManager manager = MessageStateManager.getInstance(activity);
		if (manager.getMyMessage() && currentTab == 1) {
			myMessageRedTip.setVisibility(View.VISIBLE);
		}
		if (manager.getSystemMessage() && currentTab == 0) {
			systemMessageRedTip.setVisibility(View.VISIBLE);
		}
	}
}
