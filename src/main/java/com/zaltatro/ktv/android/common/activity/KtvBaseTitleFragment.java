package com.zaltatro.ktv.android.common.activity;

import android.os.Bundle;
import android.view.View;

import com.zaltatro.ktv.analytics.Analytics;
import com.zaltatro.ktv.android.common.message.MessageStateManager;

/**
 * 需要titleBar的fragment基类
 */
public class KtvBaseTitleFragment extends KtvBaseFragment{
	private TitleBar titleBar;

	/**
	 * Must be called after the view exists, since TitleBar looks views up through getView().
	 */
	public void initTitleBar(){
		titleBar = new TitleBar(this);
		titleBar.setFinishListener(new TitleBar.BackListener(){
			@Override
			public void onBack(){
				onBackClicked();
			}
		});
		titleBar.setTitleActionCallback(new TitleActionListener.TitleActionCallback(){
			@Override
			public void onAction(){
				onTitleClick();
			}
		});
	}

	/** A tap on the title; pages that act on it say so. */
	public void onTitleClick(){
	}

	public TitleBar getTitleBar(){
		return titleBar;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState){
		super.onViewCreated(view, savedInstanceState);
		Analytics.onEvent(hostActivity, "ktv_dau");
	}

	@Override
	public void onFragmentResume(){
		super.onFragmentResume();
		if(titleBar != null){
			// A badge is only shown when the menu is visible and there are unread messages.
			if(hasMenu() && titleBar.getMenuView().isShown()){
				if(MessageStateManager.getInstance(hostActivity).hasAnyUnread()){
					titleBar.showUnread();
				}else{
					titleBar.hideUnread();
				}
			}else{
				titleBar.hideUnread();
			}
		}
	}

	private void refreshUnreadTip(){
		if(titleBar != null){
			// Unlike onFragmentResume, this shows the badge without checking unread state,
			// whenever the menu is showing.
			if(hasMenu() && titleBar.getMenuView().isShown()){
				titleBar.showUnread();
			}else{
				titleBar.hideUnread();
			}
		}
	}

	@Override
	protected void onDynamicUpdate(){
		super.onDynamicUpdate();
		refreshUnreadTip();
	}

	@Override
	protected void onMessageUpdate(){
		super.onMessageUpdate();
		refreshUnreadTip();
	}

	protected void onBackClicked(){

	}
}
