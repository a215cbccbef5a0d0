package com.zaltatro.game.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zaltatro.game.entity.AppInfo;

/**
 * The game button of a circle list row: with a status set (above 0) a tap goes to the row's
 * listener with that status; with -1 it is the usual game button.
 */
public class StatusMagicButton extends MagicButton {

    public interface OnStatusClickListener {
        void onClick(int status, View v);
    }

    private int status = -1;
    private OnStatusClickListener statusListener;
    private int zonePosition = -1;

    public StatusMagicButton(Context context) {
        super(context);
    }

    public StatusMagicButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StatusMagicButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setStatusAndListener(int status, OnStatusClickListener listener) {
        this.status = status;
        this.statusListener = listener;
    }

    public void setZonePosition(int position) {
        zonePosition = position;
    }

    public int getZonePosition() {
        return zonePosition;
    }

    @Override
    protected void handleClick(AppInfo appInfo) {
        if (status > 0 && statusListener != null) {
            statusListener.onClick(status, this);
        } else {
            super.handleClick(appInfo);
        }
    }
}
