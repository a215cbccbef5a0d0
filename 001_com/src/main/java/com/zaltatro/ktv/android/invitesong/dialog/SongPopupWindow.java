/*
 * Popup with two entries, sex filter and invite history, that forwards taps to one caller
 * listener. Both entries share internalClickListener, which closes the popup and passes the tapped
 * view on, so the caller tells the entries apart by view id.
 */
package com.zaltatro.ktv.android.invitesong.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltatro.ktv.R;

/**
 * 约歌设置popupWindow，目前有两个功能 一个是性别筛选 一个是约歌历史。
 */
public class SongPopupWindow extends PopupWindow {

    private Context context;
    private TextView selectSexText;
    private TextView historyText;
    private View contentView;
    private View.OnClickListener itemClickListener;

    public void setItemClickListener(View.OnClickListener l) {
        this.itemClickListener = l;
    }


    public SongPopupWindow(Context context) {
        super(context);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.ktv_shake_song_popup_layout, null);
        selectSexText = (TextView) contentView.findViewById(R.id.ktv_shake_select_sex);
        historyText = (TextView) contentView.findViewById(R.id.ktv_shake_song_history);
        selectSexText.setOnClickListener(internalClickListener);
        historyText.setOnClickListener(internalClickListener);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set so that outside touches and the back key can close the
        // popup, since PopupWindow needs a background for that on older Android versions.
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        setOutsideTouchable(true);
        setTouchable(true);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
    }

    /**
     * Field initializers run before the constructor body, so this listener is already non-null
     * when the constructor assigns it to both entries.
     */
    private View.OnClickListener internalClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            dismiss();
            if (itemClickListener != null) {
                itemClickListener.onClick(v);
            }
        }
    };

}
