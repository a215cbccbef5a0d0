/*
 * Shows a paged list of "t2" comment-related messages. The list is first filled from
 * MessageCacheManager's T2 cache, then loaded from MessageListByType ten at a time, using the last
 * message's comparison value as the cursor. One messages list feeds the CommentMessageAdapter and
 * every handler that looks up a row by position. Adapter buttons go through dispatchItemAction to
 * follow, zone, playback or reply actions. Playback and reply read the opus from one of four body
 * classes chosen by the message action. Long-pressing a row asks for confirmation and deletes the
 * message through MessageTimeCheck.
 */
package com.zaltatro.ktv.android.message.activity;

import com.zaltatro.ktv.framework.common.util.DialogUtils;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.module.preference.PreferenceUtils;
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
import com.zaltatro.ktv.android.common.cache.MessageCacheManager;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.dialog.CommentInputDialog;
import com.zaltatro.ktv.android.common.dialog.CommentInputFragment;
import com.zaltatro.ktv.android.common.dialog.DialogFactory;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.widget.page.KtvPageListView;
import com.zaltatro.ktv.android.message.CommentMessageAdapter;
import com.zaltatro.ktv.android.message.widget.DeleteDialogHelper;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.friend.FocusFriend;
import com.zaltatro.ktv.android.protocol.message.MessageListByType;
import com.zaltatro.ktv.android.protocol.message.MessageTimeCheck;
import com.zaltatro.ktv.android.protocol.opus.AddOpusComment;
import com.zaltatro.ktv.android.zone.activity.ZoneFragment;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论消息
 */
public class T2MessageFragment extends KtvBaseTitleFragment {

	/**
	 * Assigned in bindViews; initList, the load callbacks and getLastCursor all use it.
	 */
	private KtvPageListView pageListView;
	/**
	 * Kept so sendReply can dismiss the dialog that showReplyInput opened; it is replaced on every
	 * new reply.
	 */
	private CommentInputFragment commentInputFragment;
    private CommentMessageAdapter adapter;
	private MessageCacheManager messageCacheManager;
	/**
	 * Created in deleteMessage and dismissed in both of its callbacks.
	 */
	private Dialog loadingDialog;

	/**
	 * Every position lookup reads this list; it is given to the adapter, and the load, follow and
	 * delete paths call notifyDataSetChanged after changing it.
	 */
	private List<Message> messages = new ArrayList<Message>();

	/**
	 * Stores the title under "param", which initList reads back for the title bar.
	 */
	public static Bundle newArguments(String title) {
		Bundle bundle = new Bundle();
		bundle.putString("param", title);
		return bundle;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(
				R.layout.ktv_new_message_t3_fragment, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Order matters: initList calls into pageListView, which bindViews assigns.
		bindViews(view);
		initList();
	}

	private void bindViews(View v) {
		pageListView = (KtvPageListView) v
				.findViewById(R.id.list_view);
	}

	private void initList() {
		initTitleBar();
		// getArguments() must be non-null here, so the fragment needs arguments such as those from
		// newArguments.
		getTitleBar().setTitle(getArguments().getString("param"));

		messageCacheManager = MessageCacheManager.getInstance(activity);
		// Cached entries are shown before any network page arrives; a null or empty cache leaves
		// the list empty.
		List<Message> list = messageCacheManager.getT2List();
		if (ListUtils.isNotEmpty(list)) {
			messages.addAll(list);
		}
		adapter = new CommentMessageAdapter(activity, messages);
		pageListView.setAdapter(adapter);

		// Matches the count of 10 in loadMessages and the size threshold used there for caching.
		pageListView.setPageSize(10);
		pageListView.getEmptyLayout().setEmptyMessage("\u8fd8\u6ca1\u6709\u6536\u5230\u8bc4\u8bba");
		pageListView.setOnLoadDataListener(new KtvPageListView.OnLoadDataListener() {

			@Override
			public void reset() {
				// Empties the shared list, cached entries included, so getLastCursor returns 0 for
				// the next request.
				messages.clear();
			}

			@Override
			public void loadNext() {
				// Passes the cursor from getLastCursor as startTime and 0 as endTime.
				loadMessages(getLastCursor(), 0);
			}
		});
		pageListView.getRefreshableView()
				.setOnItemLongClickListener(itemLongClickListener);
		pageListView.loadData();

		adapter.setItemButtonListener(new CommentMessageAdapter.OnItemButtonClickListener() {
			@Override
			public void onButtonClick(int position, int type) {
				dispatchItemAction(position, type);
			}
		});
	}

	/**
	 * Maps the adapter's button type to an action: 3 follows, 1 logs an event and opens the zone,
	 * 2 plays the opus and 4 opens the reply input; other types are ignored.
	 */
	private void dispatchItemAction(int position, int type) {
        if (3 == type) { // 关注
            followUser(position);
        } else if (1 == type) { // 头像
            KtvStatistics.onEvent(activity, "ktv_message_click_photo");
            openZone(position);
        } else if (2 == type) { // 歌
            openPlayOpus(position);
        } else if (4 == type) { // 回复
            showReplyInput(position);
        }
	}

	/**
	 * Starts ZoneFragment for the player id found in the message body.
	 */
	private void openZone(int position) {
		Message msg = messages.get(position);
		BaseBody baseBody = (BaseBody) msg.getBody(MessageType.getClass(msg.getAction()));

		// The keys are written into this fragment's own arguments bundle, so "param" is passed to
		// ZoneFragment as well.
		Bundle args = getArguments();
		args.putInt("zone_player_id",
				baseBody.getPlayerBase().getPlayerId());
		args.putBoolean("flag_new_instance", true);
		startFragment(ZoneFragment.class, args);
	}

	/**
	 * Actions 4, 7, 1 and 2 each cast the body to their own class to read the opus id and name;
	 * any other action keeps id -1 and an empty name, and PlayOpusFragment is still started with
	 * them.
	 */
	private void openPlayOpus(int position) {
		long opusId = -1;
		String name = "";
		Message msg = messages.get(position);
		BaseBody baseBody = (BaseBody) msg.getBody(MessageType.getClass(msg.getAction()));
		if(msg.getAction() == 4){//歌曲转发评论
			OpusForwardCommentMsg hisMsg = (OpusForwardCommentMsg) baseBody;
			opusId = hisMsg.getOpusId();
			name = hisMsg.getOpusName();
		} else if(msg.getAction() == 7){//回复
			ReplyCommentMsg hisMsg = (ReplyCommentMsg)baseBody;
			opusId = hisMsg.getOpusId();
			name = hisMsg.getOpusName();
		} else if(msg.getAction() == 1){//评论歌曲
			OpusCommentMsg hisMsg = (OpusCommentMsg)baseBody;
			opusId = hisMsg.getOpusId();
			name = hisMsg.getOpusName();
		} else if(msg.getAction() == 2){//转发
			OpusForwardMsg hisMsg = (OpusForwardMsg)baseBody;
			opusId = hisMsg.getOpusId();
			name = hisMsg.getOpusName();
		}
		
		KtvStatistics.onEvent(activity, "ktv_message_play");
		Bundle args = getArguments();
		args.putLong("PLAY_OPUS_ID_KEY", opusId);
		args.putString("PLAY_OPUS_NAME_KEY", name);

		startFragment(PlayOpusFragment.class, args);
	}
	
	/**
	 * When the fragment has no FragmentManager, for example while detached, nothing is shown; the
	 * hint names the sender of the chosen message.
	 */
	private void showReplyInput(final int position){
		FragmentManager fragMgr = getFragmentManager();
		if (fragMgr != null) {
			commentInputFragment = CommentInputFragment.newInstance(activity, 
					new CommentInputDialog.OnCommentSendListener() {
				
				@Override
				public void onClick(View view, String msg) {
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
	 * Rejects empty or whitespace-only text with a toast and keeps the dialog open; otherwise it
	 * dismisses the dialog and posts the comment to the sender.
	 */
	private void sendReply(final int position, String content){
		if (TextUtils.isEmpty(content) || content.trim().length() == 0) {
			ToastUtils.showToast(activity, "\u4ec0\u4e48\u90fd\u6ca1\u5199\u5462");
			return;
		}

		final String text = content;
		commentInputFragment.dismissAllowingStateLoss();

		final Message msg = messages.get(position);
		final BaseBody baseBody = (BaseBody) msg.getBody(MessageType
				.getClass(msg.getAction()));

		// Defaults used when the action matches none of the four cases: opus id -1, comment id 0
		// and from 2.
		long opusId = -1;
		long commentId = 0;
		int from = 2;
		
		// Actions 4 and 2 reply on the forwarded opus with from 1, while 7 and 1 use the opus id
		// with from 2; an action 2 message, for example, sends getForwardOpusId() and 1.
		if(msg.getAction() == 4){//歌曲转发评论
			OpusForwardCommentMsg hisMsg = (OpusForwardCommentMsg) baseBody;
			opusId = hisMsg.getForwardOpusId();
			from = 1;
		} else if(msg.getAction() == 7){//回复
			ReplyCommentMsg hisMsg = (ReplyCommentMsg)baseBody;
			opusId = hisMsg.getOpusId();
			from = 2;
		} else if(msg.getAction() == 1){//评论歌曲
			OpusCommentMsg hisMsg = (OpusCommentMsg)baseBody;
			opusId = hisMsg.getOpusId();
			from = 2;
		} else if(msg.getAction() == 2){//转发
			OpusForwardMsg hisMsg = (OpusForwardMsg)baseBody;
			opusId = hisMsg.getForwardOpusId();
			from = 1;
		}

		AddOpusComment addOpusComment = new AddOpusComment(activity);
		addOpusComment.setEventTag("ktv_message_comment");
		// Arguments in order: opus id, text, comment id, the current user's player id, the
		// sender's player id and from.
		addOpusComment.addComment(opusId, text, commentId,
				UserSession.getPlayerId(), baseBody.getPlayerBase()
						.getPlayerId(), from,
				new AddOpusComment.AddOpusCommentCallback() {

					@Override
					public void onSuccess(SAddOpusComment object) {
						ToastUtils.showToast(activity, "\u56de\u590d\u6210\u529f");
						// Saves the body's time as the single "replyMessageIds" string, replacing
						// any earlier value, and the adapter marks the row replied by that same
						// time.
						PreferenceUtils.putString(
								"replyMessageIds",
								String.valueOf(baseBody.getTime()));
						adapter.markReplied(baseBody.getTime());
					}

					@Override
					public void onFail(int errorCode, String msg, ErrorType t) {
						ToastUtils.showToast(activity, msg);
					}
				});
	}

	/**
	 * Sends a follow request for the sender's player id, with 0 as the second argument.
	 */
	private void followUser(final int position) {
		Message msg = messages.get(position);
		final BaseBody baseBody = (BaseBody) msg.getBody(MessageType
				.getClass(msg.getAction()));
		FocusFriend followProtocol = new FocusFriend(activity);
		followProtocol.addFocusEvent("ktv_message_follow");
		followProtocol.focusFriend(baseBody.getPlayerBase().getPlayerId(), 0,
				new FocusFriend.Callback() {

					@Override
					public void onSuccess(SFocus object) {
						// Success requires a non-null result with getResult() equal to 0; the body
						// is then treated as FocusMsg and set to 1 before the list redraws.
						if (object != null && object.getResult() == 0) {/* 0成功 */
							((FocusMsg) baseBody).setIsFocus(1);
							adapter.notifyDataSetChanged();

                            ToastUtils.showToast(activity, "\u5173\u6ce8\u6210\u529f");
						} else {
                            ToastUtils.showToast(activity, "\u64cd\u4f5c\u5931\u8d25");
						}
					}

					@Override
					public void onFail(int errorCode, String msg, ErrorType t) {
                        // Uses a fixed text when the server message is empty.
                        ToastUtils.showToast(activity, TextUtils.isEmpty(msg) ? "\u5173\u6ce8\u5931\u8d25" : msg);
					}
				});
	}

	/**
	 * Asks for up to 10 "t2" messages between startTime and endTime, appends them and redraws; a
	 * failure is passed to the page list.
	 */
	private void loadMessages(long startTime, long endTime) {
		MessageListByType messageListByType = new MessageListByType(activity);
		messageListByType.loadMessagesByType(startTime, endTime,
				"t2", 10,
				new MessageListByType.MessageListByTypeCallback() {

					@Override
					public void onSuccess(List<Message> object) {
						// Tells the page list how many items this request returned.
						pageListView.finishLoadData(object.size());
						messages.addAll(object);
						adapter.notifyDataSetChanged();

						// Only the first page reaches the cache: 10 items from the first load are
						// saved, while a second page makes the list 20 and skips saving; only the
						// new page is saved.
						if (messages.size() <= 10) {
							messageCacheManager.saveT2List(object);
						}
					}

					@Override
					public void onFail(int errorCode, String msg, ErrorType type) {
						pageListView.error(errorCode, msg, type);
					}
				});
	}

	/**
	 * Returns true to consume the long press; the message is looked up only once delete is
	 * confirmed.
	 */
	private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(final AdapterView<?> parent,
				final View view, final int position, long id) {

			// 弹出删除提示
			new DeleteDialogHelper(activity)
					.setDelButtonListener(new DeleteDialogHelper.DelButtonListener() {
						@Override
						public void onDelClick() {
							// Confirmation comes after the long press, so the captured position is
							// checked against the current size; if the list shrank in between, for
							// example after a reset, the tap does nothing.
							if (position >= 0 && position < messages.size()) {
                                Message msg = messages.get(position);
                                deleteMessage(msg, position);
							}
						}
					}).showDialog();

			return true;
		}
	};

	/**
	 * Shows a loading dialog, then calls MessageTimeCheck; on success it drops the row and
	 * rewrites the cache, and on failure it shows the server message.
	 */
	private void deleteMessage(final Message msg, final int position) {

		loadingDialog = DialogUtils.showLoadingDialog(activity, "\u6b63\u5728\u5220\u9664...");

		MessageTimeCheck deleteProtocol = new MessageTimeCheck(activity);
		final BaseBody base = (BaseBody) msg.getBody(MessageType
				.getClass(msg.getAction()));

		// Passes the message identification, its comparison value and the body's time.
		deleteProtocol.checkMessageTime(msg.getIdentification(),
				msg.getComparisonvalue(), base.getTime(),
				new MessageTimeCheck.MessageTimeCheckCallback() {

					@Override
					public void onSuccess(Boolean object) {
						KtvStatistics.onEvent(activity,
								"ktv_message_delete_message");

						loadingDialog.dismiss();
						// Removes the deleted message itself, as the list may have changed while the
						// request ran. The cache is then rewritten with all remaining messages.
						messages.remove(msg);
						messageCacheManager.saveT2List(messages);
						adapter.notifyDataSetChanged();
						ToastUtils.showToast(activity, "\u5220\u9664\u6210\u529f\uff01");
					}

					@Override
					public void onFail(int errorCode, String msg, ErrorType type) {
						loadingDialog.dismiss();
						ToastUtils.showToast(activity, msg);
					}
				});
	}

	/**
	 * Returns 0 when the list is empty or resetting, otherwise the last message's comparison
	 * value; for example, a last value of 1500 makes loadNext call loadMessages(1500, 0).
	 */
	private long getLastCursor() {
		return (messages.isEmpty() || pageListView.isReset()) ? 0 : messages
				.get(messages.size() - 1).getComparisonvalue();
	}
}
