/*
 * Shows the user's own messages in a pull-to-refresh list that pages backwards by message time,
 * and lets each row open a zone, play an opus, post a reply or delete the message. After the view
 * is built, the first start loads the first page. Pull-down goes through refreshMessages, which
 * resets the paging cursor; pull-up appends the next page. Every load runs through loadMessages
 * and shares the cursor lastMessageTime, the replace-or-append flag isRefresh and
 * newestMessageTime. newestMessageTime is saved under "my_message_newest" and handed to the
 * adapter as its last-read time.
 */
package com.zaltatro.ktv.android.message.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.module.preference.PreferenceUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.widget.ListViewCompat;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.dialog.CommentInputDialog;
import com.zaltatro.ktv.android.common.dialog.CommentInputFragment;
import com.zaltatro.ktv.android.common.message.MessageStateManager;
import com.zaltatro.ktv.android.common.session.GlobalUser2;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.EmptyLayout;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.ktv.android.message.MyMessageAdapter;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.message2.NewMessageCountProtocol;
import com.zaltatro.ktv.android.message2.MyMessageProtocol;
import com.zaltatro.ktv.android.opus.AddOpusCommentApi;
import com.zaltatro.ktv.android.zone.activity.ZoneFragment;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.ktv.framework.common.util.DialogUtils;
import com.zaltatro.ktv.framework.service.KtvDataFacade;
import com.zaltatro.proto.sing.News;
import com.zaltatro.proto.sing.Opus;

import java.util.List;

public class MyMessageFragment extends KtvBaseTitleFragment {

	private KtvPullToRefreshListView listView;
	private MyMessageAdapter adapter;
	private ImageLoader imageLoader;

	/**
	 * Chooses whether a successful page replaces the adapter items (true) or is appended to them
	 * (false). Only refreshMessages sets it true and only pull-up sets it false, so the first load
	 * after start keeps the default false and appends.
	 */
	private boolean isRefresh;
	/**
	 * Paging cursor sent with each request: the time of the last item in the latest non-empty
	 * page, or 0 to start from the newest messages.
	 */
	private long lastMessageTime;
	/**
	 * Time of the first item from the latest refreshing load, kept in preferences between
	 * sessions.
	 */
	private long newestMessageTime;
	private EmptyLayout emptyLayout;
	/**
	 * Set by showReplyDialog and dismissed by sendReply, which therefore relies on the dialog
	 * having been shown first.
	 */
	private CommentInputFragment commentInputFragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ktv_mymessage_layout, null);
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
		bindListeners();
		showLoadingState();
	}
	
	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
		loadMessages(true);
	}
	
	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		// -1 means no row is expanded, the same value used when a touch-scroll starts.
		adapter.setExpandedPosition(-1);
	}

	private void initViews(View view) {
		listView = (KtvPullToRefreshListView) view.findViewById(R.id.ktv_mymessage_list_view);
		listView.setLoadMoreEnable(true);
		adapter = new MyMessageAdapter(this, listView.getRefreshableView());
		// Read before any load, so the first loadMessages(true) gives the adapter the time saved
		// last session, not the time this load will store.
		newestMessageTime = PreferenceUtils.getLong(activity, "my_message_newest", 0L);
		imageLoader = new ImageLoader(activity, "ktv_image");
		adapter.setImageLoader(imageLoader);
		listView.setAdapter(adapter);
		ListViewUtil.setupListView(listView.getRefreshableView());

		emptyLayout = new EmptyLayout(activity, listView);
		emptyLayout.setEmptyDrawable(R.drawable.ktv_message_my_empty);
		emptyLayout.showLoading();
		emptyLayout.setEmptyMessage("这里空空哒，多多公开作品，就会有人关注啦");
		// Retry keeps the current lastMessageTime instead of resetting it to 0 as refreshMessages
		// does.
		emptyLayout.setErrorViewClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showLoadingState();
				loadMessages(true);
			}
		});
	}
	
	private void showEmptyState() {	
		emptyLayout.showEmpty();
	}
	
	private void showLoadingState(){
		emptyLayout.showLoading();
	}
	
	private void showErrorState(){
		emptyLayout.showError();
	}
	
	private void bindListeners() {
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				refreshMessages();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Passing false keeps the adapter's last-read time and the stored newest time
				// unchanged while an older page is appended.
				isRefresh = false;
				loadMessages(false);
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Collapses the expanded row only when the user starts dragging, not on fling or
				// idle.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					adapter.setExpandedPosition(-1);
				}
			}
		});
		listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				adapter.setExpandedPosition(position);
			}
		});

		adapter.setClickListener(new MyMessageAdapter.ItemActionListener() {
			@Override
			public void onItemAction(int position, View view) {
				final int id = view.getId();
				final News.MyMessage message = adapter.getItemAt(position);
				// The keys are written into this fragment's own argument bundle, which is then
				// handed to the started fragment.
				final Bundle args = getArguments();
				if (id == R.id.ktv_message_user_img ||
						id == R.id.message_item_bar_zone_btn) {
					args.putInt("zone_player_id", message.getPlayerBase().getPlayerId());
					args.putBoolean("flag_new_instance", true);
					startFragment(ZoneFragment.class, args);
				} else if (id == R.id.ktv_message_opus ||
						id == R.id.message_item_bar_listen_btn) {
					args.putLong("PLAY_OPUS_ID_KEY", message.getOpusId());
					args.putString("PLAY_OPUS_NAME_KEY", message.getOpusName());
					startFragment(PlayOpusFragment.class, args);
				} else if (id == R.id.message_item_bar_delete_btn) {
					confirmDelete(message);
			    } else if (id == R.id.ktv_message_reply_btn ||
			    		id == R.id.message_item_bar_reply_btn) {
			    	showReplyDialog(message);
			    }
			}
		});		
	}
	
	private void showReplyDialog(final News.MyMessage message) {
		FragmentManager fragMgr = getFragmentManager();
		// With no fragment manager no dialog is shown, and commentInputFragment keeps its previous
		// value.
		if (fragMgr != null) {
			commentInputFragment = CommentInputFragment.newInstance(activity, new CommentInputDialog.OnCommentSendListener() {
				@Override
				public void onClick(View view, String msg) {
					sendReply(msg, message);
				}
			});
			String hint = MyMessageFragment.this.getString(
				R.string.ktv_reply_commend_hint,
				message
						.getPlayerBase().getNickname());
			commentInputFragment.setHintText(hint);
			commentInputFragment.show(fragMgr, "dialog");
		}
	}
	
	private void sendReply(final String content, final News.MyMessage message) {
		// Blank or whitespace-only text only shows a toast, leaving the dialog open so the text
		// can be edited.
		if (TextUtils.isEmpty(content) || content.trim().length() == 0) {
			ToastUtils.show(activity, "什么都没写呢");
			return;
		}
		commentInputFragment.dismiss();
		AddOpusCommentApi cp = new AddOpusCommentApi(activity);
		long opusId = message.getOpusId();
		// A reply normally targets the message's opus with source 2. If forwardOpusId is positive,
		// it targets that opus with source 1 instead. For example, forwardOpusId 0 keeps
		// getOpusId() and 2.
		int from = 2;
		// Replies to a forwarded opus go to the forwarded opus
		if (message.getForwardOpusId() > 0) {
			opusId = message.getForwardOpusId();
			from = 1;
		}
		cp.addComment(opusId,
				content, message.getCommentId(),
				GlobalUser2.getKtvUserId(), message
						.getPlayerBase().getPlayerId(),
				from,
				new AddOpusCommentApi.AddOpusCommentCallback() {
					@Override
					public void onSuccess(Opus.SAddOpusComment object) {
						ToastUtils.show(activity, "回复成功");
						// The message time is the key for the replied state, both in the saved
						// string set and in the adapter.
						KtvDataFacade.addToStringSet("replyMessageIds", String.valueOf(message.getTime()));
						adapter.markReplied(message.getTime());
					}

					@Override
					public void onFail(int errorCode, String msg, ErrorType type) {
						ToastUtils.show(activity, "回复失败");
					}
				});
	}
	
	private void refreshMessages() {
		// A cursor of 0 asks for the newest page again and lets an empty answer count as an empty
		// list. Reloading the saved newest time means the last-read marker reflects the state
		// before this refresh.
		lastMessageTime = 0;
		isRefresh = true;
		newestMessageTime = PreferenceUtils.getLong(activity, "my_message_newest", 0L);
		loadMessages(true);
	}
	
	private void confirmDelete(final News.MyMessage myMessage) {
		// Deletion needs a logged-in user; deleteMessage then asks for confirmation before sending
		// anything.
		LoginHelper.runIfLoggedIn(activity, new Runnable() {
			
			@Override
			public void run() {
				deleteMessage(myMessage);
			}
		});
		
	}
	
	/**
	 * 删除这条消息
	 * 
	 * @param myMessage
	 *            消息
	 */
	private void deleteMessage(final News.MyMessage myMessage) {
		DialogUtils.showOkCancelDialog(getActivity(),
				"确定删除这条消息？",
				getString(R.string.ktv_delete),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						dialogInterface.dismiss();
						NewMessageCountProtocol protocol = new NewMessageCountProtocol(activity);
						// The delete request carries the message time as its key. A true result
						// means the server removed the message, and only then is the row dropped
						// locally.
						protocol.requestNewMessageCount(myMessage.getTime(), new NewMessageCountProtocol.NewMessageCountCallback() {
							@Override
							public void onSuccess(Boolean value) {
								if (value) {
									ToastUtils.show(activity, "删除成功");
									adapter.removeItem(myMessage);
									// Removing the last row switches to the empty view without
									// reloading.
									if (adapter.isEmpty()) {
										emptyLayout.showEmpty();
									}
								} else {
									ToastUtils.show(activity, "删除消息失败");
								}
							}
							
							@Override
							public void onFail(int errorCode, String msg, ErrorType type) {
								ToastUtils.show(activity, "删除消息失败" + msg);
							}
						});
					}
				},
                getString(R.string.ktv_cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						dialogInterface.dismiss();
					}
				});
	}

	private void loadMessages(final boolean refreshData) {
		LogUtil.debug("getNewMessage->my:" + refreshData);
		if (refreshData) {
			// Only refreshing loads update the adapter's last-read time, and they do it before the
			// request. Rows are then compared with the newest time from before this load, not the
			// one this load stores.
			adapter.setLastReadTime(newestMessageTime);
		}
		MyMessageProtocol messageProtocol = new MyMessageProtocol(activity);
		messageProtocol.requestMyMessages(lastMessageTime,
				new MyMessageProtocol.MyMessageCallback() {
					@Override
					public void onSuccess(List<News.MyMessage> list) {
						LogUtil.debug("getNewMessage->my success:");
						listView.onRefreshComplete();
						// An empty page with cursor 0 means there are no messages at all, so the
						// list is cleared. With a non-zero cursor it only means the end was
						// reached, and loaded rows stay. In both cases load-more is turned off.
						if (ListUtils.isEmpty(list)) {
							if (lastMessageTime == 0) {
								adapter.clear();
								showEmptyState();
							}
							listView.setLoadMoreEnable(false);
						} else {
							// Item 0 is taken as the newest and the last item as the oldest. A
							// page with times 900 down to 500 moves the cursor to 500 for the next
							// request.
							lastMessageTime = list.get(list.size() - 1).getTime();
							if (isRefresh) {
								adapter.setItems(list);
							} else {
								adapter.addItems(list);
							}
							// The newest time is shared with MessageStateManager and saved, so the
							// next session and refresh use it as the last-read point.
							if (refreshData) {
								newestMessageTime = list.get(0).getTime();
								MessageStateManager.getInstance(activity).setLatestMyMessageTime(newestMessageTime);
								PreferenceUtils.putLong(activity, "my_message_newest", newestMessageTime);
							}
							// A short page is taken as the last page. 12 items turn load-more off,
							// while a full 20 keep it on for another request.
							if (list.size() < 20) {
								listView.setLoadMoreEnable(false);
							} else {
								listView.setLoadMoreEnable(true);
							}
						}
					}

					@Override
					public void onFail(int errorCode, String msg, ErrorType type) {
						LogUtil.debug("getNewMessage->my fail:" + msg);
						listView.onRefreshComplete();
						// The error view is shown even when earlier pages are already in the list.
						showErrorState();
					}
				});
	}

	/**
	 * Entry point for callers outside this fragment; it behaves exactly like a pull-down.
	 */
	public void onRefreshRequest() {
		refreshMessages();
	}

	public void onTitleBarAction() {
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// When the fragment becomes visible again, the adapter gets the latest newest time and
		// redraws its rows against it.
		if (!hidden && isAlive()) {
			if (adapter != null) {
				adapter.setLastReadTime(newestMessageTime);
				adapter.notifyDataSetChanged();
			}
		}
	}
}
