/*
 * Shows a paged list of received messages under a title taken from the fragment arguments, filling
 * it first from a local cache and then from server pages of type "t2". The list view drives
 * loading through its reset and loadNext callbacks, and loadNext asks for messages after the last
 * loaded entry's comparison value. Taps reported by the adapter open the sender's zone, play the
 * related opus, follow the sender or open a reply box, and a long press confirms and deletes a
 * message. Each action gets the message body by resolving its class from the message's action
 * code, and every position indexes into the one shared messages list.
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
import com.zaltatro.dto.sing.news.body.OpusCommentMsg;
import com.zaltatro.dto.sing.news.body.OpusForwardCommentMsg;
import com.zaltatro.dto.sing.news.body.OpusForwardMsg;
import com.zaltatro.dto.sing.news.body.ReplyCommentMsg;
import com.zaltatro.dto.sing.opus.SAddOpusComment;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.cache.MessageCache;
import com.zaltatro.ktv.android.common.dialog.CommentInputFragment;
import com.zaltatro.ktv.android.common.dialog.DialogBuilder;
import com.zaltatro.ktv.android.common.dialog.OnCommentSendListener;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.widget.page.KtvPageListView;
import com.zaltatro.ktv.android.message.MessageAdapter;
import com.zaltatro.ktv.android.message.dialog.MessageDeleteDialog;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.protocol.comment.AddCommentProtocol;
import com.zaltatro.ktv.android.protocol.common.RequestErrorType;
import com.zaltatro.ktv.android.protocol.friend.FocusFriend;
import com.zaltatro.ktv.android.protocol.message.MessageDeleteProtocol;
import com.zaltatro.ktv.android.protocol.message.MessageListProtocol;
import com.zaltatro.ktv.android.zone.activity.ZoneFragment;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.ArrayList;
import java.util.List;

public class T2MessageFragment extends KtvBaseTitleFragment {
	private KtvPageListView listView;
	private MessageAdapter adapter;
	/**
	 * The same list object is handed to the adapter; reset clears it, each loaded page is
	 * appended, and deletion removes from it, so adapter positions are indexes into it.
	 */
	private List<Message> messages = new ArrayList<Message>();
	private MessageCache messageCache;

	/**
	 * Stores the title under "param", the key setupList reads for the title bar, so the fragment
	 * needs arguments built this way.
	 */
	public static Bundle createArguments(String title) {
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
		setupList();
	}

	/**
	 * Gives callers the inner AbsListView wrapped by the paging list.
	 */
	public AbsListView getListView() {
		return listView.getRefreshableView();
	}

	private void bindViews(View v) {
		listView = (KtvPageListView) v.findViewById(R.id.list_view);
	}

	private void setupList() {
		initTitleBar();
		// getArguments must be non-null here, as the title lookup dereferences it directly.
		getTitleBar().setTitle(getArguments().getString("param"));
		messageCache = MessageCache.getInstance(mActivity);
		List<Message> list = messageCache.getMessages();
		// Cached messages are added first so the list has content before any network response
		// arrives.
		if (ListUtils.isNotEmpty(list)) {
			messages.addAll(list);
		}
		adapter = new MessageAdapter(mActivity, messages);
		listView.setLoadMoreEnable(true);
		listView.setAdapter(adapter);
		// Page size 10 matches the count requested in loadMessages and the first-page threshold
		// used when caching.
		listView.setPageSize(10);
		listView.getEmptyLayout().setEmptyMessage("还没有收到评论");
		listView.setOnLoadDataListener(new KtvPageListView.OnLoadDataListener() {
			@Override
			public void reset() {
				messages.clear();
			}

			@Override
			public void loadNext() {
				// The second cursor is always 0 here, so paging only moves forward from the last
				// loaded message.
				loadMessages(getLastComparisonValue(), 0l);
			}
		});
		listView.getRefreshableView().setOnItemLongClickListener(itemLongClickListener);
		listView.loadData();
		adapter.setOnItemActionListener(new MessageAdapter.OnItemActionListener() {
			@Override
			public void onAction(int position, int type) {
				onItemAction(position, type);
			}
		});
	}

	// type: 3 follow, 1 avatar, 2 opus thumb, 4 comment
	private void onItemAction(int position, int type) {
		if (3 == type) {
			followUser(position);
		} else if (1 == type) {
			KtvStatistics.onEvent(mActivity, "ktv_message_click_photo");
			openZone(position);
		} else if (2 == type) {
			openPlayer(position);
		} else if (4 == type) {
			showReplyInput(position);
		}
	}

	private void openZone(int position) {
		Message msg = messages.get(position);
		BaseBody baseBody = (BaseBody) msg.getBody(MessageType
				.getClass(msg.getAction()));
		// The fragment's own arguments Bundle is modified and passed on, so the added keys also
		// stay in this fragment's arguments.
		Bundle args = getArguments();
		args.putInt("zone_player_id", baseBody.getPlayerBase()
				.getPlayerId());
		args.putBoolean("flag_new_instance", true);
		startFragment(ZoneFragment.class, args);
	}

	private void openPlayer(int position) {
		Message msg = messages.get(position);
		BaseBody baseBody = (BaseBody) msg.getBody(MessageType
				.getClass(msg.getAction()));
		// These defaults are sent unchanged when the action is none of 4, 7, 1 or 2.
		long opusId = -1; // 作品id
		String name = ""; // 作品名称

		// Each cast must match the body class MessageType.getClass returned for the same action
		// code, otherwise it throws ClassCastException.
		if (msg.getAction() == 4) {
			OpusForwardCommentMsg hisMsg = (OpusForwardCommentMsg) baseBody;
			opusId = hisMsg.getOpusId();
			name = hisMsg.getOpusName();
		} else if (msg.getAction() == 7) {
			ReplyCommentMsg hisMsg = (ReplyCommentMsg) baseBody;
			opusId = hisMsg.getOpusId();
			name = hisMsg.getOpusName();
		} else if (msg.getAction() == 1) {
			OpusCommentMsg hisMsg = (OpusCommentMsg) baseBody;
			opusId = hisMsg.getOpusId();
			name = hisMsg.getOpusName();
		} else if (msg.getAction() == 2) {
			OpusForwardMsg hisMsg = (OpusForwardMsg) baseBody;
			opusId = hisMsg.getOpusId();
			name = hisMsg.getOpusName();
		}
		KtvStatistics.onEvent(mActivity, "ktv_message_play");
		Bundle args = getArguments();
		args.putLong("PLAY_OPUS_ID_KEY", opusId);
		args.putString("PLAY_OPUS_NAME_KEY", name);
		startFragment(PlayOpusFragment.class, args);
	}

	/**
	 * Kept as a field so sendReply can dismiss the same dialog once the text is accepted.
	 */
	private CommentInputFragment commentInputFragment;

	private void showReplyInput(final int position) {
		FragmentManager fragMgr = getFragmentManager();
		// Without a fragment manager, for example when the fragment is detached, no reply box is
		// shown.
		if (fragMgr != null) {
			commentInputFragment = CommentInputFragment.newInstance(mActivity,
					new OnCommentSendListener() {
						@Override
						public void onClick(View view, String msg) {
							sendReply(position, msg);
						}
					});

			// 设置提示语
			Message msg = messages.get(position);
			BaseBody baseBody = (BaseBody) msg.getBody(MessageType
					.getClass(msg.getAction()));
			// The hint names the nickname of the player who sent this message.
			commentInputFragment.setHintText(getString(R.string.ktv_reply_commend_hint, baseBody
					.getPlayerBase().getNickname()));
			commentInputFragment.showDialog(fragMgr);
		}
	}

	private void sendReply(final int position, String content) {
		// Whitespace-only input is rejected as well: "   " trims to length 0 and only shows a
		// toast, leaving the dialog open.
		if (TextUtils.isEmpty(content) || content.trim().length() == 0) {
			ToastUtils.show(mActivity, "什么都没写呢");
		} else {
			final String text = content;
			commentInputFragment.dismissAllowingStateLoss();
			// 回复信息
			Message msg = messages.get(position);
			final BaseBody baseBody = (BaseBody) msg.getBody(MessageType
					.getClass(msg.getAction()));

			// Forward messages (actions 4 and 2) reply on the forwarded opus with from 1; comments
			// and replies (7 and 1) use the opus id with from 2; any other action sends opus -1
			// with from 2.
			long opusId = -1;
			// Always 0, so the request carries no comment id to reply to.
			long commentId = 0;
			int from = 2;
			if (msg.getAction() == 4) {
				OpusForwardCommentMsg hisMsg = (OpusForwardCommentMsg) baseBody;
				opusId = hisMsg.getForwardOpusId();
				from = 1;
			} else if (msg.getAction() == 7) {
				ReplyCommentMsg hisMsg = (ReplyCommentMsg) baseBody;
				opusId = hisMsg.getOpusId();
				from = 2;
			} else if (msg.getAction() == 1) {
				OpusCommentMsg hisMsg = (OpusCommentMsg) baseBody;
				opusId = hisMsg.getOpusId();
				from = 2;
			} else if (msg.getAction() == 2) {
				OpusForwardMsg hisMsg = (OpusForwardMsg) baseBody;
				opusId = hisMsg.getForwardOpusId();
				from = 1;
			}

			AddCommentProtocol cp = new AddCommentProtocol(
					mActivity);
			cp.addCommentEvent("ktv_message_comment");
			cp.addComment(opusId, text, commentId, UserSession
					.getPlayerId(), baseBody.getPlayerBase().getPlayerId(),from,
					new AddCommentProtocol.Callback() {
						@Override
						public void onSuccess(SAddOpusComment object) {

							ToastUtils.show(mActivity, "回复成功");
							// The body's time acts as the message key: it is stored under
							// "replyMessageIds" and passed to the adapter to mark that row as
							// replied.
							PreferenceUtils.put("replyMessageIds", String.valueOf(baseBody.getTime()));
							adapter.markReplied(baseBody.getTime());
						}

						@Override
						public void onFail(int errorCode, String msg, RequestErrorType type) {
							ToastUtils.show(mActivity, msg);
						}
					});
		}
	}

	private void followUser(final int position) {
		Message msg = messages.get(position);
		final BaseBody baseBody = (BaseBody) msg.getBody(MessageType
				.getClass(msg.getAction()));
		FocusFriend fp = new FocusFriend(mActivity);
		fp.addFocusEvent("ktv_message_follow");
		// Follows the player who sent the message; the second argument is always 0.
		fp.focusFriend(baseBody.getPlayerBase().getPlayerId(), 0,
				new FocusFriend.Callback() {
					@Override
					public void onSuccess(SFocus object) {
						// Only a non-null result equal to 0 counts as success; the cast requires
						// the body to be a FocusMsg, and setting isFocus to 1 lets the redraw show
						// the new state.
						if (object != null && object.getResult() == 0) {
							((FocusMsg) baseBody).setIsFocus(1);
							adapter.notifyDataSetChanged();
							ToastUtils.show(mActivity, "关注成功");
						} else {
							ToastUtils.show(mActivity, "操作失败");
						}
					}

					@Override
					public void onFail(int errorCode, String msg, RequestErrorType t) {
						// Falls back to a fixed text when the server gives no message.
						ToastUtils.show(mActivity, TextUtils.isEmpty(msg) ? "关注失败" : msg);
					}
				});
	}

	private void loadMessages(long next, long prev) {
		MessageListProtocol pro = new MessageListProtocol(mActivity);
		// Requests 10 messages of type "t2" after cursor next; prev is passed through.
		pro.loadMessagesByType(next, prev, "t2", 10,
				new MessageListProtocol.LoadMessagesByTypeCallback() {
					@Override
					public void onSuccess(List<Message> object) {
						// Reports the number received to the list view before the rows are
						// appended.
						listView.finishLoadData(object.size());
						messages.addAll(object);
						adapter.notifyDataSetChanged();
						// Only the first page is cached: after a reset the first page of 10 leaves
						// the list at 10 and is saved, while a second page brings it to 20 and is
						// not.
						if (messages.size() <= 10) { // 第一次加载消息后就要保存到本地
							messageCache.saveMessages(object);
						}
					}

					@Override
					public void onFail(int errorCode, String msg, RequestErrorType type) {
						listView.error(errorCode, msg, type);
					}
				});
	}

	private long getLastComparisonValue() {
		// Returns 0 for an empty list or while the list is resetting, so loading starts over;
		// otherwise the last message's comparison value is the cursor, e.g. the last of ten loaded
		// rows.
		return messages.isEmpty() || listView.isReset() ? 0 : messages.get(messages.size() - 1)
				.getComparisonvalue();
	}

	private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				final int position, long id) {
			MessageDeleteDialog diaog = new MessageDeleteDialog(mActivity);
			diaog.setOnDelButtonClickListener(new MessageDeleteDialog.OnDelButtonClickListener() {
				@Override
				public void onConfirm() {
					// The position is checked again at confirm time because the list can change
					// between the long press and the confirmation.
					if (position >= 0 && position < messages.size()) {
						Message msg = messages.get(position);
						deleteMessage(msg, position);
					}
				}
			}).show();
			return true;
		}
	};

	/**
	 * Shared by both delete callbacks, which each dismiss it before showing a toast.
	 */
	private Dialog progressDialog;

	private void deleteMessage(final Message msg, final int position) {
		progressDialog = DialogBuilder.showProgressDialog(mActivity, "正在删除...");
		MessageDeleteProtocol del = new MessageDeleteProtocol(mActivity);
		BaseBody base = (BaseBody) msg.getBody(MessageType.getClass(msg
				.getAction()));
		// The server check receives the message identification, its comparison value and the body
		// time.
		del.checkMessageTime(msg.getIdentification(),
				msg.getComparisonvalue(), base.getTime(),
				new MessageDeleteProtocol.CheckMessageTimeCallback() {
					@Override
					public void onSuccess(Boolean object) {
						// The Boolean result is not read; reaching onSuccess alone leads to
						// removing the message locally.
						KtvStatistics.onEvent(mActivity, "ktv_message_delete_message");
						progressDialog.dismiss();
						// This removes the confirmed message itself, then rewrites the cache with
						// the whole remaining list so the deletion survives a reload.
						if (messages.remove(msg)) {
							messageCache.saveMessages(messages);
							adapter.notifyDataSetChanged();
						}
						ToastUtils.show(mActivity, "删除成功！");
					}

					@Override
					public void onFail(int errorCode, String msg, RequestErrorType type) {
						// On failure the list and cache stay unchanged and the server's message is
						// shown.
						progressDialog.dismiss();
						ToastUtils.show(mActivity, msg);
					}
				});
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The adapter exists only after onViewCreated, so it is released only if it was created.
		if (adapter != null)
			adapter.release();
	}
}
