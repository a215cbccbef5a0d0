/*
 * A clickable span that paints a user's nickname in a fixed blue with no underline and hands
 * itself to a listener on click. The listener can then read the user id, nickname, levels and
 * admin flag stored on the span. toSpannable wraps the nickname plus a trailing space, with this
 * span covering the whole text.
 */
package com.zaltatro.fanxing.liveroom.adapter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 关于用户的clickabelspan
 */
public class UserNameSpan extends ClickableSpan {
	
	public interface OnUserSpanClickListener
	{
		void onClick(UserNameSpan span);
	}
	
	String nickName;
	long userId;
	int richLevel;
	int starLevel;
	
	OnUserSpanClickListener listener;
	public UserNameSpan(long userId, String nickName, OnUserSpanClickListener listener)
	{
		this.listener=listener;
		this.nickName=nickName;
		this.userId=userId;
	}

	/**
	 * Parsed once per instance and applied in updateDrawState.
	 */
	int linkColor=  Color.parseColor("#249ef6");

	boolean admin;
	
	public boolean isAdmin() {
		return admin;
	}

	public void setAdmin(boolean  admin) {
		this.admin = admin;
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(linkColor);
		ds.setUnderlineText(false);
	}

	@Override
	public void onClick(View widget) {
		// With no listener, a click does nothing.
		if(listener!=null)
		{
			listener.onClick(this);
		}
	}

	public String getNickName() {
		return nickName;
	}

	public long getUserId() {
		return userId;
	}

	public int getRichLevel() {
		return richLevel;
	}

	public int getStarLevel() {
		return starLevel;
	}
	
	public void setUser(long userId,String nickName)
	{
		this.userId=userId;
		this.nickName=nickName;
	}
	
	public void setLevels(int richLevel,int starLevel)
	{
		this.richLevel=richLevel;
		this.starLevel=starLevel;
	}

	public SpannableString toSpannable()
	{
		// The trailing space is inside the span, so it is coloured and clickable too. A null
		// nickName yields "null " by string concatenation.
		String str=this.nickName+" ";
		SpannableString span = new SpannableString(str);
		int end = span.length();
		if (end > 0)
			span.setSpan(this, 0, end,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}
	
}
