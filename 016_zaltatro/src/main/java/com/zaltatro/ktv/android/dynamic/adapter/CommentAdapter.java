/*
 * Shows an event's comments as rows, with clickable nicknames that open the player's zone. Each
 * row's styled text is built once and cached on its CommentData, so later binds reuse it.
 * showCommentPopup reuses the shared CommentPopupWindow, points its menu at copy or confirmDelete,
 * and shows delete only to the event's author or the comment's author. A delete goes from the
 * confirmation dialog to DeleteOpusComment and then removeItem. If the list empties and the event
 * has no more comments to load, rootView is hidden. Row clicks are passed on to the listener the
 * owner registers.
 */
package com.zaltatro.ktv.android.dynamic.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.event.EventInfo;
import com.zaltatro.dto.sing.opus.CommentData;
import com.zaltatro.dto.sing.opus.SDelOpusComment;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.BaseItemAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.dialog.DialogFactory;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.dynamic.popup.CommentPopupWindow;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.opus.DeleteOpusComment;
import com.zaltatro.ktv.android.protocol.opus.DeleteOpusComment.DeleteOpusCommentCallback;
import com.zaltatro.ktv.android.zone.activity.ZoneFragment;
import com.zaltatro.ktv.android.zone.adapter.EmoticonHelper;
import com.zaltatro.ktv.statistics.KtvStatistics;

public class CommentAdapter extends BaseItemAdapter<CommentData>
{
    private KtvBaseFragment fragment;
    private EventInfo eventInfo;
    /**
     * Appended to the delete statistics label. If setPortal was never called, the label ends in
     * "null".
     */
    private String portal;
    /**
     * Hidden once the last comment is deleted; it can stay null, and the check is then skipped.
     */
    private View rootView;
    /**
     * May be null, in which case row clicks do nothing.
     */
    private CommentItemClickListener itemClickListener;

    public CommentAdapter(KtvBaseFragment fragment, EventInfo eventInfo)
    {
	super(fragment.getActivity(), eventInfo.getCommentList());
	this.fragment = fragment;
	this.eventInfo = eventInfo;
    }

    public void setPortal(String portal)
    {
	this.portal = portal;
    }
    @Override
    public int[] getViewIds(int position)
    {
	// These two ids are the views bindItemView looks up through the ViewHolder.
	return new int[] { R.id.ktv_dynamic_comment_item_layout, R.id.ktv_dynamic_comment_content };
    }

    public void setCommentRootView(View rootView)
    {
	this.rootView = rootView;
    }
    public void setCommentItemClickListener(CommentItemClickListener itemClickListener)
    {
	this.itemClickListener = itemClickListener;
    }

    @Override
    public View createItemView(LayoutInflater layoutInflater, int position)
    {
	return layoutInflater.inflate(R.layout.ktv_friend_dynamic_comment_item, null);
    }

    @Override
    public void bindItemView(int position, View view, ViewHolder viewHolder)
    {
	final CommentData comment = items.get(position);
	// An empty comment clears the recycled view's old text and click listener before it returns.
	if (isContentEmpty(comment))
	{
	    // 评论内容为空，不显示
	    ((NoFocusTextView) viewHolder.findView(R.id.ktv_dynamic_comment_content)).setText("");
	    ((View) viewHolder.findView(R.id.ktv_dynamic_comment_item_layout)).setOnClickListener(null);
	    return;
	}

	View itemView = viewHolder.findView(R.id.ktv_dynamic_comment_item_layout);
	NoFocusTextView commentTextView = viewHolder.findView(R.id.ktv_dynamic_comment_content);

	// Once a builder is cached on the comment, it is reused as is on every later bind.
	SpannableStringBuilder cacheBuilder = comment.getContentBuilder();
	if (cacheBuilder == null)
	{
	    String content = buildCommentText(comment);
	    SpannableString spannable = EmoticonHelper.buildEmoticonText(context, commentTextView, content);

	    int startIndex = 0;
	    // The first span covers just the nickname. For a nickname "Ann" the span is [0,3).
	    int lastIndex = comment.getPlayerNick().length();// 第一段的终点（昵称）
	    spannable.setSpan(new PlayerNameSpan(comment.getPlayerId()), startIndex, lastIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

	    if (hasReplyTarget(comment))
	    {
		// The offsets assume the reply hint places one "对" character straight after the nickname
		// and then the reply nickname. With "Ann" and a reply nickname length of 3, startIndex is
		// 4 and the span is [4,7).
		startIndex = lastIndex + "对".length();
		lastIndex = startIndex + comment.getReplyPlayerBase().getNicknameLength();// 第二段的终点（昵称）
		spannable.setSpan(new PlayerNameSpan(comment.getReplyPlayerBase().getPlayerId()), startIndex, lastIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
	    }

	    cacheBuilder = new SpannableStringBuilder(spannable);
	    comment.setContentBuilder(cacheBuilder);
	}

	try
	{
	    commentTextView.setText(cacheBuilder);
	}
	catch (IndexOutOfBoundsException e)
	{
	    commentTextView.setText(cacheBuilder.toString());
	}
	commentTextView.setMovementMethod(CommentMovementMethod.getInstance());
	itemView.setOnClickListener(new View.OnClickListener()
	{

	    @Override
	    public void onClick(View v)
	    {
		if (itemClickListener != null)
		{
		    // Passes the comment itself to the listener.
		    itemClickListener.onCommentClick(comment, 0);
		}
	    }
	});
    }

    // ---------------------------------------------------------------------------------------------
    // 弹出框
    // ---------------------------------------------------------------------------------------------
    public void showCommentPopup(View view, int position)
    {
	// The popup is a single shared instance, so its listener is replaced on each call. The copy
	// and delete actions therefore act on the comment captured here.
	final CommentData comment = items.get(position);

	final CommentPopupWindow popupWindow = CommentPopupWindow.getInstance(context);
	popupWindow.setOnMenuClickListener(new View.OnClickListener()
	{
	    @Override
	    public void onClick(View v)
	    {
		final int id = v.getId();
		if (id == R.id.ktv_comment_popup_copy)
		{
		    ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		    cmb.setText(comment.getContent());
		    ToastUtils.show(context, "已复制");
		}
		else if (id == R.id.ktv_comment_popup_delete)
		{
		    confirmDelete(comment);
		}
	    }
	});

	PlayerBase eventPlayer = eventInfo.getEventPlayer();
	// A missing event player gives id 0 for the permission check.
	int eventPlayerId = eventPlayer == null ? 0 : eventPlayer.getPlayerId();
	popupWindow.updatePermissions(eventPlayerId, comment.getPlayerId());
	popupWindow.showCenteredAbove(view);
    }

    // ---------------------------------------------------------------------------------------------
    // 辅助方法
    // ---------------------------------------------------------------------------------------------
    private void confirmDelete(final CommentData commentData)
    {
	// Only the confirm button starts the delete; cancel just dismisses the dialog.
	DialogFactory.showConfirmDialog(context, this.context.getString(R.string.ktv_delete_comment), this.context.getString(R.string.ktv_ok), new DialogInterface.OnClickListener()
	{

	    @Override
	    public void onClick(DialogInterface dialog, int which)
	    {
		deleteComment(commentData);
		dialog.dismiss();
	    }
	}, this.context.getString(R.string.ktv_cancel), new DialogInterface.OnClickListener()
	{

	    @Override
	    public void onClick(DialogInterface dialog, int which)
	    {
		dialog.dismiss();
	    }
	});
    }

    private void deleteComment(final CommentData commentData)
    {
	// An event without opus info, or with opus id 0, cannot address a delete request, so nothing
	// happens.
	if (eventInfo == null || eventInfo.getOpusBaseInfo() == null || eventInfo.getOpusBaseInfo().getOpusId() == 0)
	{
	    return;
	}

	if (commentData == null)
	{
	    return;
	}

	int loginPlayerId = UserSession.getLoginPlayerId();
	// The statistics label is "1#" plus the portal when the logged-in user wrote the comment, and
	// "2#" plus the portal otherwise.
	final boolean isOwner = loginPlayerId == commentData.getPlayerId();
	KtvStatistics.onEvent(
		context,
		"ktv_click_comment_delete",
		new StringBuffer().append(isOwner ? "1#" : "2#")
			.append(portal).toString());
	DeleteOpusComment protocol = new DeleteOpusComment(context);
	protocol.deleteComment(eventInfo.getOpusBaseInfo().getOpusId(), commentData.getCommentId(), new DeleteOpusCommentCallback()
	{

	    @Override
	    public void onSuccess(SDelOpusComment result)
	    {
		// Only an isDel value of 1 counts as deleted; a null result or any other value shows the
		// failure toast.
		if (result != null && result.getIsDel() == 1)
		{
		    removeItem(commentData);
		    // The section is hidden only when no rows remain and the event has no more comments to
		    // fetch.
		    if (getCount() == 0 && rootView != null && !eventInfo.isHasMoreComment())
		    {
			rootView.setVisibility(View.GONE);
		    }
		    ToastUtils.show(context, "删除成功");
		}
		else
		{
		    ToastUtils.show(context, "删除失败");
		}
	    }

	    @Override
	    public void onFail(int errorCode, String errorMsg, ErrorType errorType)
	    {
		// An empty server message falls back to the generic failure toast.
		if (TextUtils.isEmpty(errorMsg))
		{
		    ToastUtils.show(context, "删除失败");
		}
		else
		{
		    ToastUtils.show(context, errorMsg);
		}
	    }

	});
    }

    private boolean isContentEmpty(CommentData comment)
    {
	// A null comment, empty content or an empty nickname all count as empty, and bindItemView then
	// blanks the row.
	return comment == null || TextUtils.isEmpty(comment.getContent()) || TextUtils.isEmpty(comment.getPlayerNick());
    }

    private String buildCommentText(CommentData comment)
    {
	// Builds either "nick：content" or the nickname followed by the reply hint (formatted with the
	// reply nickname) and then the content. bindItemView's span offsets depend on this layout.
	StringBuffer stringBuffer = new StringBuffer();

	stringBuffer.append(comment.getPlayerNick());
	if (hasReplyTarget(comment))
	{
	    stringBuffer.append(context.getString(R.string.ktv_reply_commend_hint, comment.getReplyPlayerBase().getNickname()));
	}
	else
	{
	    stringBuffer.append("：");
	}

	stringBuffer.append(comment.getContent());

	return stringBuffer.toString();
    }

    private boolean hasReplyTarget(CommentData comment)
    {
	// A reply target needs a non-null player, a positive id and a non-empty nickname. Both
	// buildCommentText and bindItemView use this check, so the text and the spans agree.
	return comment.getReplyPlayerBase() != null && comment.getReplyPlayerBase().getPlayerId() > 0 && !TextUtils.isEmpty(comment.getReplyPlayerBase().getNickname());
    }

    private void openPlayerZone(int playerId)
    {
	// These keys are what ZoneFragment is started with; "flag_new_instance" is set to true on
	// every call.
	Bundle bundle = new Bundle();
	bundle.putInt("zone_player_id", playerId);
	bundle.putBoolean("flag_new_instance", true);
	fragment.startFragment(ZoneFragment.class, bundle);
    }

    // ---------------------------------------------------------------------------------------------
    // 昵称点击事件
    // ---------------------------------------------------------------------------------------------
    class PlayerNameSpan extends ClickableSpan
    {
	/**
	 * The player whose zone opens when this nickname span is tapped.
	 */
	private int playerId;

	public PlayerNameSpan(int playerId)
	{
	    this.playerId = playerId;
	}

	@Override
	public void onClick(View widget)
	{
	    openPlayerZone(playerId);
	}

	@Override
	public void updateDrawState(TextPaint ds)
	{
	    super.updateDrawState(ds);
	    // Nicknames are drawn in a fixed blue with no underline, overriding the default link
	    // style.
	    ds.setUnderlineText(false);
	    ds.setColor(Color.parseColor("#249df8"));
	}

    }

}
