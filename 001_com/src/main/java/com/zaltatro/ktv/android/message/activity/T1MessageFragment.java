/*
 * Shows a paged list of messages of type "t1". It starts from the cached messages, then loads
 * pages of ten from the server, using the last message's comparison value as the cursor. Row
 * actions raised by the adapter open the sender's zone, play a gift's opus, follow the sender, or
 * open a reply box whose text is posted as an opus comment. A long press asks for confirmation,
 * calls the message-time check, and on success removes the message locally and rewrites the cache.
 */
package com.zaltatro.ktv.android.message.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.zaltatro.common.module.preference.PreferenceUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.friend.SFocus;
import com.zaltatro.dto.sing.news.Message;
import com.zaltatro.dto.sing.news.body.BaseBody;
import com.zaltatro.dto.sing.news.body.FocusMsg;
import com.zaltatro.dto.sing.news.body.MessageType;
import com.zaltatro.dto.sing.news.body.SendGiftMsg;
import com.zaltatro.dto.sing.opus.SAddOpusComment;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.LoginManager;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.cache.MessageDataManager;
import com.zaltatro.ktv.android.common.dialog.CommentInputDialog;
import com.zaltatro.ktv.android.common.dialog.CommentInputFragment;
import com.zaltatro.ktv.android.common.dialog.DialogBuilder;
import com.zaltatro.ktv.android.common.widget.page.KtvPageListView;
import com.zaltatro.ktv.android.message.MessageAdapter;
import com.zaltatro.ktv.android.message.dialog.MessageDeleteDialog;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.comment.AddOpusCommentProtocol;
import com.zaltatro.ktv.android.protocol.friend.FocusFriend;
import com.zaltatro.ktv.android.protocol.message.CheckMessageTimeProtocol;
import com.zaltatro.ktv.android.protocol.message.LoadMessagesByTypeProtocol;
import com.zaltatro.ktv.android.zone.activity.ZoneFragment;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.ArrayList;
import java.util.List;

public class T1MessageFragment extends KtvBaseTitleFragment {

	private KtvPageListView pageListView;
	private MessageAdapter messageAdapter;
	private CommentInputFragment commentInputFragment;
	private MessageDataManager messageCache;
	/**
	 * The same list instance is handed to MessageAdapter, so loading, resetting and deleting all
	 * change the adapter's data directly.
	 */
	private List<Message> messages = new ArrayList<Message>();
	/**
	 * Set by deleteMessage and dismissed in both of its callbacks.
	 */
	private Dialog progressDialog;

	/**
	 * 跳转传值
	 */
	public static Bundle newArguments(String title) {
		// The title is stored under "param", the key initData reads back for the title bar.
		Bundle bundle = new Bundle();
		bundle.putString("param", title);
		return bundle;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ktv_new_message_t3_fragment, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		bindViews(view);
		initData();
	}

	public AbsListView getListView() {
		return pageListView.getRefreshableView();
	}

	private void bindViews(View v) {
		pageListView = (KtvPageListView) v.findViewById(R.id.list_view);
	}

	/**
	 * 初始化化
	 */
	private void initData() {
		initTitleBar();
		// Requires arguments built with newArguments; without them getArguments() returns null and
		// this line throws.
		getTitleBar().setTitle(getArguments().getString("param"));
		messageCache = MessageDataManager.getInstance(activity);
		List<Message> list = messageCache.getMessages();
		// Cached messages are copied in before the adapter is created, so something can show
		// before the first network page arrives.
		if (ListUtils.isNotEmpty(list)) {
			messages.addAll(list);
		}
		messageAdapter = new MessageAdapter(activity, messages);
		pageListView.setLoadMoreEnable(true);
		pageListView.setAdapter(messageAdapter);
		// Matches the count of ten requested per page in loadMessages.
		pageListView.setPageSize(10);
		pageListView.getEmptyLayout().setEmptyMessage("还没有收到礼物");
		pageListView.setOnLoadDataListener(new KtvPageListView.OnLoadDataListener() {

			@Override
			public void reset() {
				messages.clear();
			}

			@Override
			public void loadNext() {
				// Each next page starts at the last item's cursor; 0 is used as the end bound.
				loadMessages(getLastCursorTime(), 0);
			}
		});
		pageListView.getRefreshableView().setOnItemLongClickListener(
				itemLongClickListener);
		pageListView.loadData();
		messageAdapter.setOnItemActionListener(new MessageAdapter.OnItemActionListener() {

			@Override
			public void onItemAction(int position, final int type) {
				handleItemAction(position, type);
			}
		});

	}

	/**
	 * 处理各种事件动作
	 *
	 * @param type
	 *            1 头像, 2 作品名, 3 关注, 4 回复
	 */
	private void handleItemAction(int position, final int type) {
		// Codes follow the javadoc above; any other value is ignored.
		if (3 == type) {
			followUser(position);
		} else if (1 == type) {
			KtvStatistics.onEvent(activity, "ktv_message_click_photo");
			openPlayerZone(position);
		} else if (2 == type) {
			openPlayOpus(position);
		} else if (4 == type) {
			showReplyInput(position);
		}
	}

	/**
	 * 打开个人空间
	 */
	private void openPlayerZone(int position) {
		Message msg = messages.get(position);
		BaseBody baseBody = (BaseBody) msg.getBody(MessageType.getClass(msg
				.getAction()));
		// Reuses this fragment's own arguments bundle, so the keys are also written into it and
		// the "param" title travels along to the zone fragment.
		Bundle args = getArguments();
		args.putInt("zone_player_id", baseBody.getPlayerBase()
				.getPlayerId());
		args.putBoolean("flag_new_instance", true);
		startFragment(ZoneFragment.class, args);
	}

	/**
	 * 打开播放界面
	 */
	private void openPlayOpus(int position) {
		Message msg = messages.get(position);
		BaseBody baseBody = (BaseBody) msg.getBody(MessageType.getClass(msg
				.getAction()));
		// Only action 12 is treated as a gift message that carries an opus; for other actions
		// tapping the opus name does nothing.
		if (msg.getAction() == 12) {
			SendGiftMsg hisMsg = (SendGiftMsg) baseBody;
			long opusId = hisMsg.getOpusId();
			String name = hisMsg.getOpusName();
			KtvStatistics.onEvent(activity, "ktv_message_play");
			Bundle args = getArguments();
			args.putLong("PLAY_OPUS_ID_KEY", opusId);
			args.putString("PLAY_OPUS_NAME_KEY", name);
			startFragment(PlayOpusFragment.class, args);
		}
	}

	/**
	 * 显示回复框
	 */
	private void showReplyInput(final int position) {
		FragmentManager fragMgr = getFragmentManager();
		// Without a fragment manager, for example when the fragment is detached, no input is
		// shown.
		if (fragMgr != null) {
			commentInputFragment = CommentInputFragment.newInstance(activity,
					new CommentInputDialog.OnCommentSendListener() {

						@Override
						public void onClick(View view, String msg) {
							// The position captured when the box opened is used later to find the
							// message being replied to.
							sendReply(position, msg);
						}
					});
			Message msg = messages.get(position);
			BaseBody baseBody = (BaseBody) msg.getBody(MessageType
					.getClass(msg.getAction()));
			commentInputFragment.setHintText(getString(
					R.string.ktv_reply_commend_hint,
					baseBody.getPlayerBase().getNickname()));
			commentInputFragment.showDialog(fragMgr);
		}
	}

	/**
	 * 发送回复
	 */
	private void sendReply(int position, String content) {
		// Rejects null, empty and whitespace-only text; "  " trims to length 0. Returning here
		// keeps the input open, because dismissal happens below.
		if (TextUtils.isEmpty(content) || content.trim().length() == 0) {
			ToastUtils.show(activity, "什么都没写呢");
			return;
		}
		final String text = content;
		commentInputFragment.dismissAllowingStateLoss();
		// 请求回复数据
		Message msg = messages.get(position);
		final BaseBody baseBody = (BaseBody) msg.getBody(MessageType
				.getClass(msg.getAction()));
		// The opus id stays -1 unless the message is a gift (action 12). Comment id 0 and source 2
		// are passed unchanged.
		long opusId = -1;
		long commentId = 0;
		int from = 2;
		if (msg.getAction() == 12) {
			SendGiftMsg hisMsg = (SendGiftMsg) baseBody;
			opusId = hisMsg.getOpusId();
		}
		AddOpusCommentProtocol protocol = new AddOpusCommentProtocol(activity);
		protocol.addCommentEvent("ktv_message_comment");
		protocol.addComment(opusId, text, commentId,
				LoginManager.getPlayerId(), baseBody.getPlayerBase()
						.getPlayerId(), from,
				new AddOpusCommentProtocol.AddOpusCommentCallback() {

					@Override
					public void onSuccess(SAddOpusComment object) {
						ToastUtils.show(activity, "回复成功");
						// 记录已回复的消息
						PreferenceUtils.put("replyMessageIds", String.valueOf(baseBody.getTime()));
						messageAdapter.markReplied(baseBody.getTime());
					}

					@Override
					public void onFail(int errorCode, String msg, ErrorType t) {
						ToastUtils.show(activity, msg);
					}
				});
	}

	/**
	 * 关注好友
	 */
	private void followUser(int position) {
		Message msg = messages.get(position);
		final BaseBody baseBody = (BaseBody) msg.getBody(MessageType
				.getClass(msg.getAction()));
		FocusFriend focusFriend = new FocusFriend(activity);
		focusFriend.addFocusEvent("ktv_message_follow");
		focusFriend.focusFriend(baseBody.getPlayerBase().getPlayerId(), 0,
				new FocusFriend.Callback() {

					@Override
					public void onSuccess(SFocus object) {
						// Only a non-null response with result 0 counts as success. The body is
						// then cast to FocusMsg and its focus flag is set to 1 so the row redraws.
						if (object != null && object.getResult() == 0) {
							((FocusMsg) baseBody).setIsFocus(1);
							messageAdapter.notifyDataSetChanged();
							ToastUtils.show(activity, "关注成功");
						} else {
							ToastUtils.show(activity, "操作失败");
						}
					}

					@Override
					public void onFail(int errorCode, String msg, ErrorType t) {
						// Falls back to a fixed text when the server sends no message.
						ToastUtils.show(activity,
								TextUtils.isEmpty(msg) ? "关注失败" : msg);
					}
				});
	}

	/**
	 * 获取消息
	 */
	private void loadMessages(long startTime, long endTime) {
		LoadMessagesByTypeProtocol pro = new LoadMessagesByTypeProtocol(activity);
		// Asks for type "t1", ten items at a time, between the given bounds.
		pro.loadMessagesByType(startTime, endTime,
				"t1", 10,
				new LoadMessagesByTypeProtocol.LoadMessagesByTypeCallback() {

					@Override
					public void onSuccess(List<Message> list) {
						// Passes the number of received items to the page list before the data is
						// appended.
						pageListView.finishLoadData(list.size());
						// 追加到list
						messages.addAll(list);
						// After appending, the received page is written to the cache only while
						// the total is ten or fewer, which in practice means the first page. For
						// example, 10 already shown plus 10 new makes 20, so nothing is saved.
						messageAdapter.notifyDataSetChanged();
						// 保存数据
						if (messages.size() <= 10) {
							// 只保存前十条
							messageCache.saveMessages(list);
						}
					}

					@Override
					public void onFail(int errorCode, String msg, ErrorType type) {
						// Errors go to the page list so it can show its error state.
						pageListView.error(errorCode,
								msg, type);
					}
				});
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Guards the case where the view is destroyed before initData created the adapter.
		if (messageAdapter != null) {
			messageAdapter.release();
		}
	}

	/**
	 * Returning true consumes the long press. The position is captured, and the message is looked
	 * up only when the user confirms.
	 */
	private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				final int position, long id) {
			new MessageDeleteDialog(activity).setOnDelButtonClickListener(
					new MessageDeleteDialog.OnDelButtonClickListener() {

						@Override
						public void onConfirm() {
							Message msg = messages.get(position);
							deleteMessage(msg, position);
						}
					}).show();
			return true;
		}
	};

	/**
	 * 删除消息
	 */
	private void deleteMessage(final Message msg, final int position) {
		// The loading dialog stays up until the check call answers.
		progressDialog = DialogBuilder.showLoadingDialog(activity, "正在删除...");
		// 检查消息时间
		CheckMessageTimeProtocol del = new CheckMessageTimeProtocol(activity);
		BaseBody body = (BaseBody) msg.getBody(MessageType.getClass(msg
				.getAction()));
		// Passes the message's identification and uses its comparison value as both bounds of the
		// check.
		del.checkMessageTime(msg.getIdentification(), msg.getComparisonvalue(),
				msg.getComparisonvalue(), new CheckMessageTimeProtocol.CheckMessageTimeCallback() {

					@Override
					public void onSuccess(Boolean object) {
						KtvStatistics.onEvent(activity, "ktv_message_delete_message");
						progressDialog.dismiss();
						// 删除msg
						messages.remove(msg);
						messageCache.saveMessages(messages);
						messageAdapter.notifyDataSetChanged();
						ToastUtils.show(activity, "删除成功！");
					}

					@Override
					public void onFail(int errorCode, String msg, ErrorType t) {
						progressDialog.dismiss();
						ToastUtils.show(activity, msg);
					}
				});
	}

	/**
	 * 获取列表最后一个消息的时间，用于加载更多时
	 */
	private long getLastCursorTime() {
		// Uses the last loaded item's comparison value as the cursor. It is 0 when the list is
		// empty or the page list is resetting, so a refresh starts from the beginning.
		return !messages.isEmpty() && !pageListView.isReset() ? messages.get(
				messages.size() - 1).getComparisonvalue() : 0;
	}
}
