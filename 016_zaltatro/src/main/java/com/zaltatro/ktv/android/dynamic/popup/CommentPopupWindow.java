/*
 * Popup menu with copy and delete entries for a comment. getInstance creates one window on its
 * first call and returns that window afterwards, keeping the first Context. Callers set the menu
 * listener, call updatePermissions to show or hide delete, then call a show method. Each menu tap
 * dismisses the window before passing the clicked view to the listener set at that time.
 */
package com.zaltatro.ktv.android.dynamic.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.common.utils.NetworkUtils;

public class CommentPopupWindow extends PopupWindow
{
    /**
     * Created by the first getInstance call; that call's context is kept for later layout and size
     * conversions.
     */
    private static CommentPopupWindow instance = null;
    private View contentView;
    private Context context;
    private View.OnClickListener clickListener;

    public static CommentPopupWindow getInstance(Context context)
    {
	if (instance == null)
	{
	    instance = new CommentPopupWindow(context);
	}
	return instance;
    }

    public void setOnMenuClickListener(View.OnClickListener listener)
    {
	clickListener = listener;
    }

    private CommentPopupWindow(Context context)
    {
	super(context);
	this.context = context;
	LayoutInflater inflater = LayoutInflater.from(context);
	contentView = inflater.inflate(R.layout.ktv_clip_text_view, null);
	contentView.findViewById(R.id.ktv_comment_popup_copy).setOnClickListener(new MenuClickListener());
	contentView.findViewById(R.id.ktv_comment_popup_delete).setOnClickListener(new MenuClickListener());

	setContentView(contentView);
	setWidth(LayoutParams.WRAP_CONTENT);
	setHeight(LayoutParams.WRAP_CONTENT);
	// A non-null background, together with the outside-touchable and focusable settings below,
	// lets a tap outside or the back key close the window.
	setBackgroundDrawable(new BitmapDrawable());
	setFocusable(true);
	setOutsideTouchable(true);
	setTouchable(true);
	setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
    }

    public void hideDeleteOptions()
    {
	if (contentView != null)
	{
	    contentView.findViewById(R.id.ktv_comment_popup_line_1).setVisibility(View.GONE);
	    contentView.findViewById(R.id.ktv_comment_popup_delete).setVisibility(View.GONE);
	}
    }

    public void showDeleteOptions()
    {
	if (contentView != null)
	{
	    contentView.findViewById(R.id.ktv_comment_popup_line_1).setVisibility(View.VISIBLE);
	    contentView.findViewById(R.id.ktv_comment_popup_delete).setVisibility(View.VISIBLE);
	}
    }

    /**
     * Delete is visible when the logged-in id matches either the event's author or the comment's
     * author. For example, login 7, event 7 and comment 9 show it; a logged-out user never sees
     * it.
     */
    public void updatePermissions(int eventPlayerId, int commentPlayerId)
    {
	if (UserSession.isLoggedIn())
	{
	    int loginId = UserSession.getLoginPlayerId();
	    if (loginId == eventPlayerId)
	    {// 如果是动态的发布者
		showDeleteOptions();
	    }
	    else if (loginId == commentPlayerId)
	    {// 如果是评论的发布者
		showDeleteOptions();
	    }
	    else
	    {
		hideDeleteOptions();
	    }
	}
	else
	{
	    hideDeleteOptions();
	}
    }

    public void showCenteredAbove(View v)
    {
	int[] location = new int[2];
	v.getLocationOnScreen(location);
	// The x offset moves the popup's left edge to the screen's centre. With a 1080 px screen and
	// the anchor at x 40, the offset is 500, so the edge lands at 540. The negative y offset
	// raises the popup by 60 dp.
	showAsDropDown(v, NetworkUtils.getScreenWidth(context) / 2 - location[0], -NetworkUtils.dip2px(context, 60.0F));
    }
    
    public void showBelow(View v)
    {
	// This method aligns the popup with the anchor's left edge and also raises it by 60 dp.
	showAsDropDown(v, 0, -NetworkUtils.dip2px(context, 60.0F));
    }

    private class MenuClickListener implements View.OnClickListener
    {

	@Override
	public void onClick(View v)
	{
	    // The window closes before the listener runs, so a listener that opens a dialog does not
	    // stack it over the menu.
	    dismiss();
	    if (clickListener != null)
	    {
		clickListener.onClick(v);
	    }
	}

    }

}
