/*
 * Shows a small popup menu with a gender-filter entry and a history entry, sized to wrap its
 * content. A tap on either entry first closes the popup and then forwards the tapped view to the
 * listener from setOnMenuClickListener, so that listener can tell the entries apart by view id.
 */
package com.zaltatro.ktv.android.invitesong.card;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltatro.ktv.R;

/**
 * 摇一摇里面设置查询条件的popwindow
 */
public class InviteSongPopup extends PopupWindow {
    private View contentView;
    private TextView sexButton;
    private TextView historyButton;
    private View.OnClickListener menuClickListener;
    private Context context;

    public void setOnMenuClickListener(View.OnClickListener onClickListener) {
        menuClickListener = onClickListener;
    }

    public InviteSongPopup(Context context) {
        super(context);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.ktv_shake_song_popup_layout, null);
        sexButton = (TextView) contentView.findViewById(R.id.ktv_shake_select_sex);
        historyButton = (TextView) contentView.findViewById(R.id.ktv_shake_song_history);
        // innerClickListener is set by a field initializer, which Java runs before the constructor
        // body, so it is already non-null here.
        sexButton.setOnClickListener(innerClickListener);
        historyButton.setOnClickListener(innerClickListener);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set so the focusable, outside-touchable popup can be closed by
        // touching outside it.
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        setOutsideTouchable(true);
        setTouchable(true);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
    }

    private View.OnClickListener innerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Dismissing first means the popup is gone before the listener acts; with a null
            // listener the tap still closes it.
            dismiss();
            if (menuClickListener != null) {
                menuClickListener.onClick(view);
            }
        }
    };
}
