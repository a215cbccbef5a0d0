/*
 * Shows a recording's praise block and its comment list inside a scrollable host, and lets the
 * user reply to, copy or delete comments. The host first lets onViewCreated build the list, then
 * calls bindOpusInfo, which stores the opus and owner ids, fills the praise header and requests
 * the first page of comments. Pages of up to 100 comments flow from GetOpusCommentList into
 * CommentGiftAdapter and either replace or extend the list, as loadMode decides. Comments the user
 * sends are added to the top of the list and deleted ones are removed, with the count label
 * changed locally each time and no reload. The host supplies headDelegate for danmu and
 * parentHandler for praise taps.
 */
package com.zaltatro.ktv.android.playopus;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewCompat;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.widget.ListViewCompat;
import com.zaltatro.dto.sing.opus.CommentData;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.dto.sing.opus.SAddOpusComment;
import com.zaltatro.dto.sing.opus.SDelOpusComment;
import com.zaltatro.dto.sing.opus.SGetOpusInfo_V3;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.resource.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseCanScrollFragment;
import com.zaltatro.ktv.android.common.dialog.CommentDialog;
import com.zaltatro.ktv.android.common.dialog.CommentInputFragment;
import com.zaltatro.ktv.android.common.dialog.DialogFactory;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.user.LoginChecker;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.ktv.android.dynamic.popup.CommentPopupWindow;
import com.zaltatro.ktv.android.playopus.adapter.CommentGiftAdapter;
import com.zaltatro.ktv.android.playopus.view.PlayOpusPraisePlayerView;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.opus.AddOpusComment;
import com.zaltatro.ktv.android.protocol.opus.DeleteOpusComment;
import com.zaltatro.ktv.android.protocol.opus.GetOpusCommentList;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.ktv.framework.service.PrimaryServiceClient;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.ArrayList;
import java.util.List;

/**
 * Depends on activity from the base fragment being set before onViewCreated runs, because the
 * image loader, adapter and header views are all built with it.
 */
public class PlayOpusPraiseCommentFragment extends KtvBaseCanScrollFragment {
	
	private PlayOpusPraisePlayerView praisePlayerView;
	
	private LinearLayout commentLineLayout;
	
	private TextView commentCountView;
	
	/**
	 * Pull-to-refresh list whose header rows are the praise view and then the comment-count line;
	 * pull-down is disabled and load-more is enabled only after a full page arrives.
	 */
	private KtvPullToRefreshListView commentListView;
	
	private CommentGiftAdapter commentAdapter;
	 
	private ImageLoader imageLoader;
	
	/**
	 * Set by the host; while it is null, taps on the praise button do nothing.
	 */
	private Handler parentHandler;
	
	/** 加载方式：1、2 时替换列表，3 时追加到列表末尾（上拉加载更多） */
	private int loadMode = 1;
	
	/**
	 * Blocks overlapping comment requests. loadComments sets it and both request callbacks clear
	 * it.
	 */
	private boolean loadingComments = false;
	
	/**
	 * GetOpusCommentList每页获取数目
	 */
	private final int pageSize = 100;
	
	/**
	 * 录音ID
	 */
	private long opusId = 0L;
	
	/**
	 * Holds the input dialog last created by showCommentInput. sendComment dismisses this field,
	 * so it relies on a dialog having been shown first.
	 */
	private CommentInputFragment commentInputDialog;
	
	/**
	 * Owner of the opus, taken from bindOpusInfo and passed to the long-press popup to work out
	 * which actions are allowed.
	 */
	private int playerId = 0;
	private int inviterFlag = 0;
	
	
	private SGetOpusInfo_V3 opusInfo;
	private OpusBaseInfo baseInfo;
	
	private PlayOpusHeadDelegate headDelegate;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ktv_play_opus_praise_comment_layout, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Built before initViews because the adapter constructor takes this loader. onDestroyView
		// releases it.
		imageLoader = new ImageLoader(activity, "ktv_image");
        imageLoader.setDefaultSize(R.drawable.ktv_circular_head_size_148);
		initViews(view);
		setListeners();
		ListViewUtil.resetHeight(commentListView.getRefreshableView());
	}

	@Override
	public boolean hasMenu() {
		return false;
	}
	
	@Override
	public boolean canSlide() {
		return false;
	}
	
	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
	}
	
	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		// The views were built once in onViewCreated; on resume the existing list is only
		// refreshed, keeping the loaded comments.
		if (commentListView != null)
			commentAdapter.notifyDataSetChanged();
		
	}
	
	@Override
	public void onFragmentPause() {
		super.onFragmentPause();
	}

	@Override
	protected void onLoadModeChanged(int loadMode) {
		super.onLoadModeChanged(loadMode);
		// The parameter hides the loadMode field, so this only refreshes the adapter for modes 2
		// and 0 and never changes the field.
		if (loadMode == 2 || loadMode == 0)
			commentAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onNewBundle(Bundle args) {
		super.onNewBundle(args);
		if (args != null) {
			long notifyOpusId = args.getLong("PLAY_OPUS_ID_KEY", 0L);
			// A missing key reads as 0, so it and the current id both keep the list; only a
			// different nonzero id clears the adapter.
			if (notifyOpusId != 0 && notifyOpusId != opusId) {
				opusId = notifyOpusId;
				if (commentAdapter != null)
					commentAdapter.clearData();
			}
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		releaseImageLoader();
	}
	
	private void releaseImageLoader(){
		if (imageLoader != null) {
			// Pending loads are cancelled before the loader is released.
			imageLoader.cancelAll();
			imageLoader.release();
		}
	}
	
	public void setParentHandler(Handler parentHandler) {
		this.parentHandler = parentHandler;
	}
	
	public void setHeadDelegate(PlayOpusHeadDelegate delegate) {
		this.headDelegate = delegate;
	}

	
	private void initViews(View view) {
		commentListView = (KtvPullToRefreshListView) view.findViewById(R.id.playopus_listview);
		praisePlayerView = new PlayOpusPraisePlayerView(activity);
		// The praise view is added first and the count line second (in setCommentLine), so the
		// count sits below the praise block. Both are added before setAdapter.
		commentListView.addHeaderView(praisePlayerView);
		setCommentLine();
		commentListView.setMode(PullToRefreshBase.Mode.DISABLED);
		commentListView.setLoadMoreEnable(false);
		commentAdapter = new CommentGiftAdapter(activity, imageLoader);
		commentAdapter.setCurrentTab(0);
		commentAdapter.clearData();
		commentListView.setAdapter(commentAdapter);
		ListViewUtil.resetHeight(commentListView.getRefreshableView());
	}
	
	private void setCommentLine(){
		LayoutInflater inflater = LayoutInflater.from(activity);
		// Inflated with no parent because the list adds it as a header row.
		commentLineLayout = (LinearLayout) inflater.inflate(R.layout.ktv_playopus_comment_line, null);
		commentCountView = (TextView) commentLineLayout.findViewById(R.id.comm_count_text);
		commentListView.addHeaderView(commentLineLayout);
	}
	
	private void setListeners() {
		commentListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListViewCompat>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListViewCompat> refreshView) {
				
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListViewCompat> refreshView) {
				LogUtil.e("PlayOpusPraiseCommentFragment", "onPullUpToRefresh");
				int size = commentAdapter.getComments().size();
				// Pages only after a full page. With 100 comments loaded, it asks for those after
				// the last comment's id and sets mode 3 so they are appended; with 60 loaded, it
				// does nothing.
				if (size >= pageSize) {
					loadMode = 3;
					loadComments(opusId, commentAdapter.getComments().get(size - 1).getCommentId(), 0);
				}
			}
		});
		
		commentListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				Object obj = adapterView.getItemAtPosition(position);
				// A row with no item behind it returns null and is ignored.
				if (obj != null) {
					CommentData cd = (CommentData)obj;
					long airTime = 0;
					// A comment with no air time gets its reply placed at the current playback
					// position. Otherwise the reply goes 100 ms after the comment, so 5000 becomes
					// 5100, then cast to int.
					if(cd.getAirTime() == 0){
						airTime = PrimaryServiceClient.getInstance().getPlayPositionMs();
					}else {
						airTime = cd.getAirTime() + 100;
					}
					showCommentInput(cd.getCommentId(),cd.getPlayerId(),cd.getPlayerNick(),(int)airTime);
				}
			}		
		});
		commentListView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				Object o = parent.getItemAtPosition(position);
				if (o == null) {
					return false;
				}
				final CommentData comment = (CommentData) o;
				// The popup is a shared instance, so the listener is replaced on every long press
				// to capture this row's comment.
				CommentPopupWindow commentPopup = CommentPopupWindow.getInstance(activity);
				
				commentPopup.setOnMenuClickListener( new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int id = v.getId();
						if (id == R.id.ktv_comment_popup_copy) {
							ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
							cm.setText(comment.getContent());
							ToastUtils.show(activity, "已复制");
						} else if (id == R.id.ktv_comment_popup_delete) {
							confirmDeleteComment(comment);
						}
					}
				});
				// Permissions come from comparing the opus owner with the comment's author.
				commentPopup.updatePermissions(playerId, comment.getPlayerId());
				// Shown half the row width to the right and one row height up, so it sits over the
				// pressed row.
				commentPopup.showAsDropDown(view, view.getWidth() / 2, -view.getHeight());
				return true;
			}
		});
	}
	
	/**
	 * Needs the views to exist already and info to carry a base info with a non-null player; those
	 * are dereferenced without checks.
	 */
	public void bindOpusInfo(final SGetOpusInfo_V3 info) {
		this.opusInfo = info;
		this.baseInfo = info.getBaseInfo();
		opusId = baseInfo.getOpusId();
		playerId = baseInfo.getPlayer().getPlayerId();
		// The inviter flag is set to 1 for an opus with an inviter and 0 otherwise. It selects
		// "2" in the tab statistics.
		if(baseInfo.getInviterPlayer() != null && baseInfo.getInviterPlayer().getPlayerId() > 0){
			inviterFlag = 1;
		} else {
			inviterFlag = 0;
		}
		praisePlayerView.setData(info.getPlayerinfo(),info.getPraiseNum(),baseInfo.getPlayer().getSex(),imageLoader);
		praisePlayerView.setOnPraiseViewClickedListener(new PlayOpusPraisePlayerView.PraiseViewListener() {
			
			@Override
			public void onPraiseClicked() {
				if (parentHandler != null) {
					// Only message 1001 is sent, and the parent decides what a praise tap does.
					parentHandler.sendEmptyMessage(1001);
				}
			}
			
			@Override
			public void onMorePraiseClicked() {
				FragmentLauncher.startFragment(PraiseFragment.class,PraiseFragment.newArguments(opusId, info.getPraiseNum()));
			}
		});
		updateCommentCount();
		// Start id 0 and time 0 request the first page, which also resets loadMode to 1 so the
		// result replaces the list.
		loadComments(info.getBaseInfo().getOpusId(), 0, 0);
		commentListView.getRefreshableView().invalidate();
	}
	
	public void bindPlayer(PlayerBase playerInfo){
		praisePlayerView.addPlayer(playerInfo);
	}
	
	/** 上次弹出评论输入框的时间 */
	long lastCommentClickTime = 0;
	
	public void setPraised(boolean praised){
		 praisePlayerView.setPraised(praised);
	}
	
	public void showCommentInput(final long commentId,final int replyPlayerId ,final String playerNick, final int airTime) {
		// Throttles to one accepted tap per 1500 ms. With the last accepted tap at t, a tap at
		// t+1000 is rejected. The timestamp moves only on accepted taps, before the login check.
		if (System.currentTimeMillis()-lastCommentClickTime<1500) {
			ToastUtils.show(activity, "点的太频繁啦");
			return;
		}
		lastCommentClickTime=System.currentTimeMillis();
		LoginChecker.checkLogin(activity, new Runnable() {
			@Override
			public void run() {
				// The login check may run this later, after the fragment has been detached, and
				// then there is no manager to show the dialog with.
				FragmentManager fragMgr = PlayOpusPraiseCommentFragment.this.getFragmentManager();
				if (fragMgr == null) {
					return;
				}
				commentInputDialog = CommentInputFragment.newInstance(activity, new CommentDialog.OnSendListener(){
					@Override
					public void onClick(View v, String input) {
						sendComment(input, commentId, replyPlayerId, playerNick ,airTime);
					}
	
				});
				// The reply hint is set only when a target nickname is given; otherwise the dialog
				// keeps its default hint.
				if (!TextUtils.isEmpty(playerNick)) {
					commentInputDialog.setHintText(activity.getString(R.string.ktv_reply_commend_hint, playerNick));
				}
				commentInputDialog.showDialog(fragMgr);
			}
		});
	}
	
	private void sendComment(final String content, long commentId, final int replyPlayerId, final String playerNick, int airTime) {
		// Rejects empty or whitespace-only input, but sends non-empty text unchanged, untrimmed.
		if (TextUtils.isEmpty(content) || content.trim().length() == 0) {
			ToastUtils.show(activity, "什么都没写呢");
			return;
		}
		final String text = content;
		// The dialog closes before the request, so if the request fails the user sees only the
		// error toast.
		commentInputDialog.dismissAllowingStateLoss();
		AddOpusComment opusComment = new AddOpusComment(activity);
		opusComment.setCommentEvent("ktv_av_comment");
		opusComment.addComment(opusId, text, commentId, UserSession.getUserId(), replyPlayerId, 2, airTime, new AddOpusComment.AddOpusCommentCallback() {
			@Override
			public void onSuccess(SAddOpusComment result) {
				// The success toast needs a positive comment id and danmu turned off; the rest of
				// this callback runs in any case.
				if(result.getCommentId() > 0L){
					if(!headDelegate.isDanmuOn())
						ToastUtils.makeText(activity, R.drawable.ktv_feedback_success, "评论成功", Toast.LENGTH_SHORT).show();
				}
				// The count and the list are updated locally. The new comment is built from the
				// current session user and put at index 0.
				opusInfo.setCommentNum(opusInfo.getCommentNum() + 1);
				updateCommentCount();
				CommentData cd = new CommentData();
				cd.setCommentId(result.getCommentId());
				cd.setPlayerId(UserSession.getCurrentUser().playerId);
				cd.setContent(text);
				cd.setPlayerHeadimg(UserSession.getCurrentUser().headImg);
				cd.setPlayerNick(UserSession.getCurrentUser().nick);
				cd.setTime(System.currentTimeMillis());
				cd.setIsFx(UserSession.getCurrentUser().isFx);
				cd.setIsStar(UserSession.getCurrentUser().isStar);
				// Only the values 0 and 1 are copied; any other value leaves the CommentData
				// default.
				if (UserSession.getCurrentUser().showFxIcon == 0) {
					cd.setShowFxIcon(0);
				} else if (UserSession.getCurrentUser().showFxIcon == 1) {
					cd.setShowFxIcon(1);
				}
				// A reply target is attached only when a nickname was given.
				if (!TextUtils.isEmpty(playerNick)) {
					PlayerBase target = new PlayerBase();
					target.setPlayerId(replyPlayerId);
					target.setNickname(playerNick);
					cd.setReplyPlayerBase(target);
				}
				commentAdapter.getComments().add(0, cd);
				commentAdapter.notifyDataSetChanged();
				
				// The same text is also handed to the head delegate as a danmu.
				headDelegate.addDanmu(content, UserSession.getCurrentUser().nick, playerNick);
			}
			
			@Override
			public void onFail(int errorCode, String errorMsg, ErrorType errorType) {
				ToastUtils.show(activity, errorMsg);
			}
		});
	}
	
	private void updateCommentCount() {
		int commentSize = opusInfo.getCommentNum();
		// Negative counts are clamped, so -1 shows as 0. Each call also makes the count line
		// visible.
		if (commentSize < 0) {
			commentSize = 0;
		}
		commentCountView.setText("全部" + commentSize + "条评论");
		setCommentLineVisible(View.VISIBLE);
	}

	private void setCommentLineVisible(int visible) {
		commentLineLayout.setVisibility(visible);
	}
	
	/**
	 * 确认删除评论
	 */
	private void confirmDeleteComment(final CommentData cd) {
		dismissDialog();
		confirmDialog = DialogFactory.showConfirmDialog(activity, activity.getString(R.string.ktv_delete_comment),
			activity.getString(R.string.ktv_ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					deleteComment(cd);
					dialog.dismiss();
				}
			},
			activity.getString(R.string.ktv_cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
	}
	
	/**
	 * 删除评论
	 */
	private void deleteComment(final CommentData cd) {
		// Does nothing before an opus is bound or when there is no comment.
		if (opusId == 0 || cd == null) {
			return;
		}
		boolean isAuthor = UserSession.getUserId() == cd.getPlayerId() ? true : false;
		// Logs "1#4" when the current user wrote the comment and "2#4" otherwise.
		KtvStatistics.onEvent(activity,"ktv_click_comment_delete",new StringBuffer().append(isAuthor ? "1" : "2").append("#4").toString());
		DeleteOpusComment deleteOpusComment = new DeleteOpusComment(activity);
		deleteOpusComment.deleteComment(opusId, cd.getCommentId(), new DeleteOpusComment.DeleteOpusCommentCallback() {
			@Override
			public void onSuccess(SDelOpusComment result) {
				// Only isDel 1 counts as deleted. The same CommentData object is then removed from
				// the adapter list and the count is reduced by one.
				if (result != null && result.getIsDel() == 1) {
					if (commentAdapter != null) {
						ArrayList<CommentData> list = commentAdapter.getComments();
						list.remove(cd);
						commentAdapter.notifyDataSetChanged();
						opusInfo.setCommentNum(opusInfo.getCommentNum() - 1);
						updateCommentCount();
					}
					ToastUtils.show(activity, "删除成功");
				} else {
					ToastUtils.show(activity, "删除失败");
				}
			}

			@Override
			public void onFail(int errorCode, String errorMsg, ErrorType errorType) {
				// Uses a generic failure text when the server gives no message.
				if (TextUtils.isEmpty(errorMsg)) {
					ToastUtils.show(activity, "删除失败");
				} else {
					ToastUtils.show(activity, errorMsg);
				}
			}
		});
	}
	
	private void loadComments(long opusId, long startCommentId, long lastCommentTime) {
		LogUtil.d("getOpusCommentList");
		// A call made while a request is in flight is dropped, even a first-page reload such as
		// one from onHiddenChanged during a pull-up.
		if (loadingComments) {
			return;
		}
		loadingComments = true;
		// A start id of 0 marks a first page, so the result will replace the list; other ids keep
		// the caller's mode, such as 3 for a pull-up.
		if (startCommentId == 0) {
			loadMode = 1;
		}
		GetOpusCommentList getOpusCommentList = new GetOpusCommentList(activity);
		getOpusCommentList.getOpusCommentList(opusId, pageSize, startCommentId, lastCommentTime, 0, new GetOpusCommentList.GetOpusCommentListCallback(){
			@Override
			public void onSuccess(List<CommentData> comments) {
				// Both callbacks end the refresh and clear the guard before touching data, so a
				// later request can start.
				commentListView.onRefreshComplete();
				loadingComments = false;
				commentAdapter.setCommentLoaded(true);
				commentAdapter.setCommentError(false);
				if (ListUtils.isNotEmpty(comments)) {
					LogUtil.d("getOpusCommentList success:" + comments.size());
					// Load-more stays on only after a full page: 100 results turn it on and 99
					// turn it off.
					commentListView.setLoadMoreEnable(comments.size() >= pageSize);
					// Modes 1 and 2 replace the list, and any other mode appends. A first-page
					// load (start id 0) sets loadMode back to 1 in loadComments.
					if (loadMode == 1 || loadMode == 2) {
						commentAdapter.setComments(comments);
					} else {
						commentAdapter.addComments(comments);
					}
				} else {
					// An empty page adds nothing and turns load-more off.
					commentAdapter.addComments(comments);
					commentListView.setLoadMoreEnable(false);
				}
			}
			
			@Override
			public void onFail(int errorCode, String errorMsg, ErrorType errorType) {
				LogUtil.d("getOpusCommentList fail:" + errorMsg );
				commentListView.onRefreshComplete();
				loadingComments = false;
				commentAdapter.setCommentLoaded(true);
				commentAdapter.setCommentError(true);
				commentAdapter.notifyDataSetChanged();
				// The error toast appears only when the adapter already has rows; with none, only
				// the adapter's error flag records the failure.
				if(commentAdapter.getCount() > 0){
					ToastUtils.show(activity, errorMsg);
				}
			}
		});
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			// When the fragment becomes visible again, the count and list are refreshed. The first
			// page is reloaded if comments were never loaded or the last load failed, once an opus
			// id is known.
			updateCommentCount();
			praisePlayerView.setVisibility(View.VISIBLE);
			commentAdapter.notifyDataSetChanged();
			if ((!commentAdapter.isCommentLoaded() || commentAdapter.isCommentError()) && opusId > 0) {
				loadComments(opusId, 0, 0);
			}
			// The footer spinner shows only while a pull-up load is in flight.
			if (loadMode == 3 && loadingComments) {
				commentListView.showFootLoading();
			} else {
				commentListView.hiddenFootLoading();
			}
			// Logs "1" for an opus without an inviter and "2" for one with an inviter.
			KtvStatistics.onEvent(activity,"ktv_click_trylisten_comment_tab",inviterFlag == 0? "1":"2");
		}
	}

	@Override
	public boolean canScrollInDirection(int direction) {
		// Lets the host ask whether the list can still scroll in a direction. It answers false
		// before the views exist.
		return commentListView != null  
				&& ViewCompat.canScrollVertically(commentListView.getRefreshableView(), direction);
	}
}
