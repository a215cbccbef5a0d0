/*
 * Shows a live-room chat list that keeps at most 100 messages and scrolls to the newest one.
 * Tapping a user name opens a profile card dialog at the bottom of the screen. Socket events
 * arrive off the main thread and go to the onSocketMessage hook, which subclasses override.
 * Entities that subclasses pass to handleSocketEntity are moved onto the UI thread by postMessage
 * before appendMessage touches the list. The adapter, message list, list view, card and dialog are
 * all built in onViewCreated, so setSpanClickEnabled only has an effect if it is called before the
 * view is created.
 */
package com.zaltatro.fanxing.liveroom.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.liveroom.adapter.ChatListAdapter;
import com.zaltatro.fanxing.liveroom.adapter.NameClickSpan;
import com.zaltatro.fanxing.liveroom.entity.UserInfoEntity;
import com.zaltatro.fanxing.liveroom.widget.UserCardLayout;
import com.zaltatro.fanxing.socket.entity.SocketEntity;
import com.zaltatro.fanxing.socket.entity.SocketMessageEvent;

import java.util.LinkedList;

/**
 * 聊天列表的父类
 */
public class BaseChatListFragment extends BaseFragment {
	/** 列表数据 */
	protected LinkedList<Object> messages;
	protected Gson gson;

	/** 列表的适配器 */
	protected ChatListAdapter adapter;
	/** 滑动列表 */
	protected ListView listView;
	/** 用户资料卡片 */
	protected AlertDialog dialog;
	protected UserCardLayout userCardLayout;
	protected ImageLoader imageLoader;

	/**
	 * Read only in onViewCreated; when it is false, the adapter gets no name-click listener and no
	 * profile card can open.
	 */
	boolean spanClickEnabled = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated with no parent, so the root's layout parameters are not resolved
		// against the container.
		return inflater.inflate(R.layout.fx_common_listview_layout, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		imageLoader = new ImageLoader(activity, "fanxing");
		adapter = new ChatListAdapter(activity, imageLoader);
		if (spanClickEnabled) {
			adapter.setClickListener(new NameClickSpan.OnNameClickListener() {
				@Override
				public void onNameClick(NameClickSpan span) {
					if (span == null) {
						return;
					}
					// 如果是用户自己则不用弹出展示页
					if (GlobalUser.getFanxingId() != span.getUserId()) {
						showUserCard(span);
					}
				}
			});
		}

		// appendMessage and markViewReady work on this list, and the adapter only receives it on
		// the first append.
		messages = new LinkedList<Object>();
		initViews(view);
	}

	public void setSpanClickEnabled(boolean spanClickEnable) {
		this.spanClickEnabled = spanClickEnable;
	}

	private void showUserCard(NameClickSpan span) {
		if (span != null && span.getUserId() > 0) {
			UserInfoEntity userInfoEntity = new UserInfoEntity();
			userInfoEntity.setNickName(span.getNickName());
			userInfoEntity.setRichLevel(span.getRichLevel());
			userInfoEntity.setStarLevel(span.getStarLevel());
			userInfoEntity.setUserId(span.getUserId());
			userInfoEntity.setAdmin(span.getAdmin());
			userCardLayout.setData(userInfoEntity);
			userCardLayout.setOnViewClick(new UserCardLayout.OnViewClick() {
				@Override
				public void onClick() {
					if (dialog != null) {
						dialog.dismiss();
					}
				}
			});
			// The dialog is shown first and its content set afterwards, which replaces the
			// AlertDialog's default layout; the window is then stretched to full width.
			dialog.show();
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setContentView(userCardLayout);
			dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		}
	}

	/**
	 * 初始化View。
	 * 
	 * @param contentView
	 */
	private void initViews(View contentView) {
		listView = (ListView) contentView.findViewById(R.id.list_view);

		listView.setAdapter(adapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE) {
					if (view.getChildCount() > 0) {
						if (view.getChildAt(0).getTop() == 0) {
							// 已滑动到最顶
						}
					}
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});

		userCardLayout = new UserCardLayout(getActivity());

		// One dialog is built per view and reused for every card, so the bottom gravity and window
		// animation set here apply to every card shown later.
		dialog = new AlertDialog.Builder(getActivity()).create();

		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.fx_popwin_anim_style);
	}


	/**
	 * Event bus callback that runs off the main thread; events are dropped until isViewReady()
	 * reports true.
	 */
	public void onEventBackgroundThread(SocketMessageEvent event) {
		if (event != null && isViewReady()) {
			onSocketMessage(event.cmd, event.msg);
		}
	}

	/**
	 * Hook for subclasses to parse the command number and the raw JSON text; it does nothing here.
	 */
	protected void onSocketMessage(int cmd, String jsMsg) {
	}

	protected void handleSocketEntity(SocketEntity socketEntity) {
		if (socketEntity != null) {
			postMessage(socketEntity);
		}
	}

	/**
	 * Moves the append onto the UI thread, because the adapter and list view may only be changed
	 * there.
	 */
	protected void postMessage(final Object obj) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				appendMessage(obj);

			}
		});

	}

	protected synchronized void appendMessage(Object obj) {
		// 添加新的消息列表
		while (messages.size() >= 100) {
			messages.removeFirst();
		}
		messages.addLast(obj);
		adapter.setMessages(messages);
		adapter.notifyDataSetChanged();
		// The scroll is posted so that it runs after the list has laid out the new row; it targets
		// the last adapter position.
		listView.post(new Runnable() {

			@Override
			public void run() {
				listView.smoothScrollToPosition(listView.getAdapter().getCount() - 1);
			}
		});
	}

	// 清空消息列表
	public void markViewReady() {
		// Skipped while messages is still null (before onViewCreated) or already empty.
		if (messages != null && messages.size() > 0) {
			messages.clear();
			adapter.setMessages(messages);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops and releases the image loader that the adapter was built with.
		if (imageLoader != null) {
			imageLoader.stop();
			imageLoader.destroy();
		}
	}
}
