/*
 * Wires four tabs (public chat, private chat, audience, fans) to a ViewPager so that tapping a tab
 * and swiping a page both go through selectTab. That method keeps the pager, the tab highlight and
 * currentIndex in step and posts a MiddleLayoutEvent. The controller also counts unread private
 * messages for a badge that is only touched on the main thread, and it forwards refresh calls to
 * fragments obtained from LiveRoomMiddleAdapter. The given view must contain every looked-up id,
 * because each tab gets a listener and a selected state.
 */
package com.zaltatro.fanxing.liveroom.gift;

import android.content.Context;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.liveroom.activity.BaseChatListFragment;
import com.zaltatro.fanxing.liveroom.activity.LiveRoomAudienceFragment;
import com.zaltatro.fanxing.liveroom.activity.LiveRoomFansFragment;
import com.zaltatro.fanxing.liveroom.adapter.LiveRoomMiddleAdapter;
import com.zaltatro.fanxing.liveroom.entity.MiddleLayoutEvent;

import de.greenrobot.event.EventBus;

/**
 * 直播间页面中间视图布局控制组件;
 * <br/>
 * 直播间的中间区域包括聊天、用户资料两块；此组件负责对应的页面初始化及控制
 * */
public class MiddleLayoutController {

	private View publicChatTab = null;
	private View privateChatTab = null;
	private View audienceTab = null;
	private View fansTab = null;
	private TextView privateChatText = null;
	private TextView privateChatCount;
	private TextView audienceText = null;
	private ViewPager pager = null;
	private FragmentManager fragmentManager = null;
	private LiveRoomMiddleAdapter adapter = null;

	/**
	 * Indexed by tab position 0–3. selectTab clears every entry and then marks tabViews[index], so
	 * index must stay within that range.
	 */
	private View[] tabViews = new View[4];
	private Context context;
	/**
	 * 直播间中间顶部切换区域tab当前索引
	 * */
	private int currentIndex = -1;
	/**
	 * 未读信息
	 * */
	private int unreadCount = 0;

	public MiddleLayoutController(Context context, FragmentManager fmgr, View view) {
		this.context = context;
		this.fragmentManager = fmgr;
		this.publicChatTab = view.findViewById(R.id.tab_public_chat_layout);
		this.privateChatTab = view.findViewById(R.id.tab_private_chat_layout);
		this.audienceTab = view.findViewById(R.id.tab_audience_layout);
		this.fansTab = view.findViewById(R.id.tab_fans_layout);

		this.privateChatText = (TextView) view.findViewById(R.id.private_chat_text);
		this.privateChatCount = (TextView) view.findViewById(R.id.private_chat_count);
		this.audienceText = (TextView) view.findViewById(R.id.audience_text);

		this.pager = (ViewPager) view.findViewById(R.id.middle_pager);
		tabViews[0] = this.publicChatTab;
		tabViews[1] = this.privateChatTab;
		tabViews[2] = this.audienceTab;
		tabViews[3] = this.fansTab;
		this.adapter = new LiveRoomMiddleAdapter(this.fragmentManager);
		// With four pages, a limit of 4 keeps every page attached while switching tabs.
		this.pager.setOffscreenPageLimit(4);
		this.pager.setAdapter(this.adapter);
		this.pager.setOnPageChangeListener(this.pageChangeListener);
		// Because this sends the event, constructing the controller already posts a
		// MiddleLayoutEvent for tab 0.
		this.selectTab(0);
		this.publicChatTab.setOnClickListener(tabClickListener);
		this.privateChatTab.setOnClickListener(tabClickListener);
		this.audienceTab.setOnClickListener(tabClickListener);
		this.fansTab.setOnClickListener(tabClickListener);
	}
	/**
	 * 标签页切换事件监听对象
	 * */
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int pos) {
			// When selectTab moves the pager itself, currentIndex is already updated, so the
			// resulting onPageSelected changes nothing and posts no second event.
			selectTab(pos);
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};
	/**
	 * 标签页切换点击事件
	 * */
	private View.OnClickListener tabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.tab_public_chat_layout) {
				selectTab(0);
			} else if (id == R.id.tab_private_chat_layout) {
				selectTab(1);
			} else if (id == R.id.tab_audience_layout) {
				selectTab(2);
			} else if (id == R.id.tab_fans_layout) {
				selectTab(3);
			}
		}
	};
	/**
	 * 切换直播间页面中间区域视图顶部标签页到指定索引处
	 * @param index 标签页索引
	 * @param sendEvent 是否发送标签页切换事件
	 * */
	public void selectTab(final int index, boolean sendEvent) {
		// Selecting the tab that is already current does nothing and posts no event.
		if (currentIndex != index) {
			currentIndex = index;
			this.pager.setCurrentItem(index, false);
			for (View view : this.tabViews) {
				view.setSelected(false);
			}
			this.tabViews[index].setSelected(true);
			// Opening the private chat tab clears the counter and hides the badge.
			if (currentIndex == 1) {
				unreadCount = 0;
				postCount(unreadCount);
			} else if (currentIndex == 2) {
			}
			if (sendEvent) {
				// 通知外部当前选中的标签页
				EventBus.getDefault().post(new MiddleLayoutEvent(1, currentIndex));
			}
		}
	}
	/**
	 * 切换直播间页面中间区域视图顶部标签页到指定索引处
	 * @param index 标签页索引
	 * */
	public void selectTab(int index) {
		// The one-argument form always notifies listeners.
		this.selectTab(index, true);
	}

	/**
	 * 设置未读信息
	 * */
	public void incrementUnread() {
		// While the private chat tab is showing, the count is dropped back to 0 at once. Example:
		// on tab 0, three calls show a badge of "3".
		unreadCount += 1;
		if (currentIndex == 1) {
			unreadCount = 0;
		}
		postCount(this.unreadCount);
	}

	private void updateCount(int count) {
		// A count of zero or less hides the badge instead of showing "0".
		if (count > 0) {
			privateChatCount.setVisibility(View.VISIBLE);
			privateChatCount.setText(String.valueOf(count));
		} else {
			privateChatCount.setVisibility(View.GONE);
		}
	}

	/**
	 * Example: a count of 12 shows the audience label followed by "(12)"; a count of 0 shows the
	 * label alone.
	 */
	public void setAudienceCount(int count) {
		if (audienceText != null) {
			if (count > 0)
				audienceText.setText(context.getString(R.string.liveroom_tab_audience) + "(" + count + ")");
			else {
				audienceText.setText(context.getString(R.string.liveroom_tab_audience));
			}
		}
	}

	private void postCount(final int count) {
		// Views may only be changed on the main thread, so calls from other threads post the
		// update through the badge view's message queue.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			updateCount(count);
		} else {
			this.privateChatCount.post(new Runnable() {
				@Override
				public void run() {
					updateCount(count);
				}
			});
		}
	}
	/**
	 * 刷新粉丝信息
	 * */
	public void refreshFans() {
		if (this.adapter != null) {
			// A fragment the adapter returns as null is skipped.
			LiveRoomFansFragment fans = this.adapter.getFansFragment();
			if (fans != null) {
				fans.refresh();
			}
		}
	}
	/**
	 * 刷新观众信息
	 * */
	public void refreshAudience() {
		if (this.adapter != null) {
			LiveRoomAudienceFragment fans = this.adapter.getAudienceFragment();
			if (fans != null) {
				fans.refresh();
			}
		}
	}
	/**
	 * 刷新消息
	 * */
	public void refreshChats() {
		// Marks each chat list fragment the adapter returns as ready; a null fragment is skipped.
		BaseChatListFragment pubChat = this.adapter.getChatListFragment();
		if (pubChat != null) {
			pubChat.markViewReady();;
		}
		BaseChatListFragment privateChat = this.adapter.getPrivateChatListFragment();
		if (privateChat != null) {
			privateChat.markViewReady();
		}
	}
}
