/*
 * A popup with copy and delete buttons, shown above an anchor view. The constructor inflates the
 * layout and gives both buttons a DismissClickListener, which closes the popup and then passes the
 * click to the listener stored by setClickListener, so callers tell the buttons apart by the
 * clicked view's id. refreshActions decides whether the delete button and the
 * ktv_comment_popup_line_1 view are shown, and showAtAnchor places the popup.
 */
package com.zaltatro.ktv.android.dynamic.util;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.common.utils.NetworkUtils;

public class CommentPopupWindow extends PopupWindow {
	private View contentView;
	private Context context;

	public CommentPopupWindow(Context context) {
		super(context);
		
		this.context = context;
		
		LayoutInflater inflater = LayoutInflater.from(context);
		contentView = inflater.inflate(R.layout.ktv_clip_text_view, null);
		contentView.findViewById(R.id.ktv_comment_popup_copy).setOnClickListener(new DismissClickListener());
		contentView.findViewById(R.id.ktv_comment_popup_delete).setOnClickListener(new DismissClickListener());
		
		setContentView(contentView);
		
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		// PopupWindow on older platform versions only dismisses on outside touches or the back key
		// when a background drawable is set, so an empty one is supplied.
		setBackgroundDrawable(new BitmapDrawable());
		
		setFocusable(true);
		setOutsideTouchable(true);
		setTouchable(true);
		
		setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
	}
	
	public void hideActions() {
		if (contentView != null) {
			contentView.findViewById(R.id.ktv_comment_popup_line_1).setVisibility(View.GONE);
			contentView.findViewById(R.id.ktv_comment_popup_delete).setVisibility(View.GONE);
		}
	}
	
	public void showActions() {
		if (contentView != null) {
			contentView.findViewById(R.id.ktv_comment_popup_line_1).setVisibility(View.VISIBLE);
			contentView.findViewById(R.id.ktv_comment_popup_delete).setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Shows the delete controls only for a logged-in user whose id equals playerId or authorId.
	 * Example: user 42, playerId 7, authorId 42 shows them; user 42, playerId 7, authorId 9 hides
	 * them.
	 */
	public void refreshActions(int playerId, int authorId) {
		if (UserSession.isLoggedIn()) {
			int loginUserId = UserSession.getUserId();
			//如果是作品作者，则显示删除按钮
			if (loginUserId == playerId) {
				showActions();
			}
			//如果是评论作者，则显示删除按钮
			else if (loginUserId == authorId) {
				showActions();
			}
			else {
				hideActions();
			}
		}
		else {
			hideActions();
		}
	}

	public void showAtAnchor(View anchor) {
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		
		//居中
		int xOffset = NetworkUtils.getScreenWidth(context) / 2 - location[0];
		// showAsDropDown offsets are relative to the anchor's bottom-left corner. The x offset
		// puts the popup's left edge at the screen's horizontal centre: screen 1080, anchor at x
		// 100 gives 440, so the edge is at 540. The y offset lifts it by the anchor's height plus
		// 30dp.
		int yOffset = -NetworkUtils.dipToPx(context, 30.0F) - anchor.getMeasuredHeight();
		showAsDropDown(anchor, xOffset, yOffset);
	}
	
	private class DismissClickListener implements View.OnClickListener {
		DismissClickListener() {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void onClick(View v) {
			// The popup is dismissed before the caller's listener runs, and the click still closes
			// it when no listener was set.
			dismiss();

			if (clickListener != null) {
				clickListener.onClick(v);
			}
		}
	}

	private View.OnClickListener clickListener;

	public void setClickListener(View.OnClickListener listener) {
		this.clickListener = listener;
	}
}
