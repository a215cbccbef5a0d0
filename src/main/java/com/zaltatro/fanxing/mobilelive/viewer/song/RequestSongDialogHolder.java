package com.zaltatro.fanxing.mobilelive.viewer.song;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The views of the song-request confirmation dialog. */
public class RequestSongDialogHolder {

    public TextView titleText;
    public TextView songNameText;
    public TextView costText;
    public TextView balanceText;
    public LinearLayout cardCheckLayout;
    public TextView coinRemainText;
    public Button rechargeButton;
    public TextView cancelText;
    public TextView confirmText;
}
