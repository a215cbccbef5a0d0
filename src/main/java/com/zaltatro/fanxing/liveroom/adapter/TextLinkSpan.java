/*
 * Makes a user's nickname clickable inside text. The span paints the name, without underline, in
 * the color LevelColors gives for a level index. On a tap it hands itself to an
 * OnSpanClickListener, which can then read the stored id, name and other fields. toSpannable wraps
 * the whole stored text in a new SpannableString that carries this span.
 */
package com.zaltatro.fanxing.liveroom.adapter;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.liveroom.helper.LevelColors;

public class TextLinkSpan extends ClickableSpan {

    OnSpanClickListener listener;
    private String text;
    private long id;
    private boolean selected;
    private int rangeStart;
    private int rangeEnd;
    private int colorIndex;
    // the user's card data, which a chat line's name span does not carry
    private int richLevel;
    private String userLogo;
    private int userVip;
    /**
     * Starts at the level-0 color; setColorIndex replaces it.
     */
    int color = LevelColors.getLevelColor(0);

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public TextLinkSpan(long id, String text, OnSpanClickListener listener) {
        super();
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.listener = listener;
        this.text = text;
        this.id = id;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Runs whenever the text is drawn, so a changed color shows on the next redraw.
        ds.setColor(color);
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
        // With no listener, a tap does nothing.
        if (listener != null)
            listener.onSpanClick(this);
    }

    public String getText() {
        return text;
    }

    public long getUserId() {
        return id;
    }

    public String getNickName() {
        return text;
    }

    public int getRichLevel() {
        return richLevel;
    }

    public String getUserLogo() {
        return userLogo;
    }

    public int getUserVip() {
        return userVip;
    }

    public int getRangeStart() {
        return rangeStart;
    }

    public int getRangeEnd() {
        return rangeEnd;
    }

    /**
     * Changes only the id and the text; color and range stay as they were.
     */
    public void setData(long id, String text) {
        this.id = id;
        this.text = text;
    }

    /**
     * The range is only stored for callers; toSpannable always spans the full text.
     */
    public void setRange(int start, int end) {
        this.rangeStart = start;
        this.rangeEnd = end;
    }

    public void setColorIndex(int colorIndex) {
        this.colorIndex = colorIndex;
        this.color = LevelColors.getLevelColor(this.colorIndex);
    }

    public SpannableString toSpannable() {
        String text = this.text;
        if (text == null)
            text = "";
        SpannableString spannable = new SpannableString(text);
        int length = spannable.length();
        // Null text becomes empty and gets no span, since a zero-length text is skipped.
        if (length > 0)
            spannable.setSpan(this,
                    0,
                    length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    public interface OnSpanClickListener {
        public void onSpanClick(TextLinkSpan span);
    }
}
