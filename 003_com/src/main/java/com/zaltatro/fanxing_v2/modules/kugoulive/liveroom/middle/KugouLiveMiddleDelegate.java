/*
 * Runs the middle panel of a live room, where four tab views map to the pages of a pager that
 * cannot be swiped and is filled by KugouLiveMiddleAdapter. Tab clicks and page selection both go
 * through switchTab, which highlights the tab and calls the adapter's resume method for that page.
 * Every message the presenter receives is forwarded to the adapter's fragments. Messages of type
 * 1008 carrying socket command 1501, and messages of type 1013, can raise lastStarNum and redraw
 * the star value text. attachView must run before tabs are switched or messages arrive, because
 * initViews fills the views and the receiver list.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.middle;

import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.socket.entity.KugouLiveGiftMsg;
import com.zaltatro.fanxing.socket.entity.SocketMessageEvent;
import com.zaltatro.fanxing.widget.BanScrollViewPager;
import com.zaltatro.fanxing_v2.common.base.BasePresenter;
import com.zaltatro.fanxing_v2.common.base.FxBaseActivity;
import com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.LiveRoomState;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class KugouLiveMiddleDelegate extends BasePresenter
{

	private FragmentManager fragmentManager = null;
	private View chatTab = null;
	private View fansTab = null;
	private View playlistTab = null;
	private View starValueTab = null;
	/**
	 * Filled once in initViews with the adapter's four fragments in tab order, and each message is
	 * passed to all of them.
	 */
	private List<MessageReceiver> messageReceivers = new ArrayList<MessageReceiver>();
	private int tabCount = 4;
	/**
	 * Indexed by page position, so setCurrentTab needs an index from 0 to 3.
	 */
	private View[] tabViews = new View[tabCount];
	private BanScrollViewPager pager = null;
	private KugouLiveMiddleAdapter pagerAdapter = null;
	/**
	 * Starts at -1 so the first switchTab(0) is not skipped by the equality check in
	 * setCurrentTab.
	 */
	private int currentTab = -1;
	private TextView starValueText;
	/**
	 * Only ever grows, so a smaller count from a gift or from room info is ignored.
	 */
	private long lastStarNum = 0;

	public KugouLiveMiddleDelegate(FxBaseActivity activity)
	{
		super(activity);
		fragmentManager = activity.getSupportFragmentManager();
	}

	@Override
	public void attachView(View view)
	{
		super.attachView(view);
		initViews();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();		
	}

	public void setPanelVisibility(int visibility)
	{
		// rootView stays null until attachView runs, so calls made before that do nothing.
		if (rootView != null)
		{
			rootView.setVisibility(visibility);
		}
	}


	private void initViews()
	{
		chatTab = findView(R.id.tab_chat_layout);
		fansTab = findView(R.id.tab_fans_layout);
		playlistTab =  findView(R.id.tab_playlist_layout);
		starValueTab = findView(R.id.tab_starvalue_layout);
		pager=(BanScrollViewPager)findView(R.id.middle_pager);
		starValueText = (TextView)findView(R.id.fx_kugoulive_starvalue);
		tabViews[0] = chatTab;
		tabViews[1] = fansTab;
		tabViews[2] = playlistTab;
		tabViews[3] = starValueTab;
		if (pager.getAdapter() == null)
		{
			pagerAdapter = new KugouLiveMiddleAdapter(fragmentManager);
			pager.setAdapter(pagerAdapter);
		}
		// A limit equal to tabCount keeps every page's fragment alive while another tab is shown.
		pager.setOffscreenPageLimit(tabCount);
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(pageChangeListener);
		// Swiping between pages is disabled; tabs switch pages instead.
		pager.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				return true;
			}
			
		});
		// Runs before the click listeners are set, and the -1 start value makes it select the chat
		// tab.
		switchTab(0);
		chatTab.setOnClickListener(tabClickListener);
		fansTab.setOnClickListener(tabClickListener);
		playlistTab.setOnClickListener(tabClickListener);
		starValueTab.setOnClickListener(tabClickListener);
		// These casts depend on the adapter returning fragments in the order chat, fans, playlist,
		// star value.
		messageReceivers.add((KugouLiveRoomChatFragment)pagerAdapter.getFragment(0));
		messageReceivers.add((KugouLiveRoomFansFragment)pagerAdapter.getFragment(1));
		messageReceivers.add((KugouLiveRoomPlayListFragment)pagerAdapter.getFragment(2));
		messageReceivers.add((KugouLiveRoomStarValueFragment)pagerAdapter.getFragment(3));
	}
	
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener(){

		@Override
		public void onPageSelected(int index) {
			switchTab(index);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}};

	private View.OnClickListener tabClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
		    int viewId = v.getId();
		    if(viewId == R.id.tab_chat_layout){
		    	switchTab(0);
		    }
		    else if(viewId == R.id.tab_fans_layout){
		    	switchTab(1);
		    }
		    else if(viewId == R.id.tab_playlist_layout){
		    	switchTab(2);
		    }
		    else if(viewId == R.id.tab_starvalue_layout){
		    	
		    }
		}
		
	};

	public void switchTab(int index){
		setCurrentTab(index, true);
	}
	
    public void setCurrentTab(int index , boolean sendEvent) {
    	// currentTab is set before setCurrentItem, so the onPageSelected callback that follows
    	// calls switchTab with the same index, and that call does nothing.
    	if(currentTab != index){
	        currentTab = index;
	        pager.setCurrentItem(index, false);
	        for(View view:tabViews){
	            view.setSelected(false);
	        }
	        tabViews[index].setSelected(true);
	        if(currentTab == 0){
	            pagerAdapter.resumeChat();
	        }
	        else if(currentTab == 1){
	            pagerAdapter.resumeFans();
	        }
            else if(currentTab == 2){
	            pagerAdapter.resumePlayList();
	        }
	        else if(currentTab == 3){
	            pagerAdapter.resumeStarValue();
	        }
    	}
    }


	@Override
	public void onReceiveMessage(BasePresenter creator, Message mainMessage)
	{
		super.onReceiveMessage(creator, mainMessage);
		dispatchMessage(mainMessage);
	}

	private void dispatchMessage(Message msg)
	{
		// Receivers see the message before this presenter's own handling, and a failure below does
		// not affect them.
		if (messageReceivers != null)
		{			

			for (MessageReceiver receiver : messageReceivers)
			{
				if (receiver != null)
				{
					receiver.onMessage(msg);
				}
			}			
		}
		
		try{
			switch (msg.what)
			{
			case 1008:
				SocketMessageEvent msgObj = (SocketMessageEvent) msg.obj;
				if (msgObj != null)
				{
					handleSocketCmd(msgObj.cmd, msgObj.msg);
				}
				
				break;
			case 1013:
				// Type 1013 takes the star count from the shared room info, which may still be
				// null.
				if(LiveRoomState.roomInfo != null) {
					if(lastStarNum < LiveRoomState.roomInfo.getStarNum()) {
                        lastStarNum = LiveRoomState.roomInfo.getStarNum();
                        updateStarValueText();
					}
				}
				break;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private void handleSocketCmd(int cmd, String msg) {
		switch (cmd) {
		case 1501:
			try{
				Logger.debug("KugouLiveMiddleLayoutDelegate", "msg:" + msg);
				Gson gson = new Gson();
				KugouLiveGiftMsg giftMsg = gson.fromJson(msg,KugouLiveGiftMsg.class);		
				// A missing content field throws here, and the catch below absorbs it.
				if(lastStarNum < giftMsg.content.allCoin) {
					lastStarNum = giftMsg.content.allCoin;
					updateStarValueText();
				}
			}catch(Exception e)
			{
				e.printStackTrace();
			}
			break;
		}
	}
	
	// Values with eight or more digits are shown in units of ten thousand with two decimals.
	private void updateStarValueText() {
		String txtValue = lastStarNum + "";
		try {
			if (txtValue.length() >= 8) {		
                // Example: 12345678 gives whole 1234 and fraction 5678.
                String wan = txtValue.substring(0, txtValue.length() - 4);
                long whole = (lastStarNum / 10000);
                if (wan.startsWith("00")) {
                    txtValue = whole + ".0000";
                } else {
                	long fraction = (lastStarNum % 10000);
                    // The padded fraction keeps its leading zeros: fraction 50 gives "1234.0050",
                    // which becomes the double 1234.005. Appending "00" makes sure at least two
                    // decimals exist, so fraction 0 gives "1234.0" plus "00", which is "1234.000".
                    txtValue = Double.valueOf(whole + "." + String.format(Locale.US, "%04d", fraction)) + "00";
                }
                // Cuts rather than rounds, so 1234.5678 is shown as 1234.56 and 1234.005 as
                // 1234.00.
                txtValue = txtValue.substring(0, txtValue.indexOf(".") + 3);
                txtValue += "万";
            }
        } catch (Exception e) {
			e.printStackTrace();
		}
		// Values under eight digits, such as 9999999, are shown as the plain number.
		starValueText.setText(txtValue);
	}
}
