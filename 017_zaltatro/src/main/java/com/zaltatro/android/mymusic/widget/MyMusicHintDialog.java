/*
 * Confirmation dialog for the My Music page. It shows a text resource and a caller-chosen positive
 * button label with a fixed cancel label, and it hides the title and close button. Confirming
 * records a trace event.
 */
package com.zaltatro.android.mymusic.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.app.dialog.confirm.ConfirmDialog;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceIds;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTasks;

/**
 * 我的音乐页的提示弹窗。
 */
public class MyMusicHintDialog extends ConfirmDialog
{

    private Context context;
    private TextView contentText;

    /** 资源文件，显示文案 **/
    private int contentResId;
    /** 显示按钮文本 **/
    private int btnMsgResId;

    public MyMusicHintDialog(Context context, int contentResId, int btnMsgResId)
    {
        super(context);
        this.context = context;
        this.contentResId = contentResId;
        this.btnMsgResId = btnMsgResId;
    }

    /**
     * contentText is only assigned in onCreate, so calling this before the dialog is created
     * throws NullPointerException.
     */
    public void setContentResId(int contentResId)
    {
        this.contentResId = contentResId;
        this.contentText.setText(contentResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.playlist_playlist_bottom_more_listview_cloud_sync_dialog);
        setTitleVisible(false);
        setPositiveHint(btnMsgResId);
        setNegativeHint(R.string.param_cancel_msg);
        // closeButton comes from ConfirmDialog and is hidden, so the dialog can only be left
        // through its two buttons or the platform's own dismissal.
        closeButton.setVisibility(View.GONE);

        contentText = (TextView) findViewById(R.id.playlist_double_btn_warning_msg);
        // Must follow findViewById, because setContentResId writes straight into contentText.
        setContentResId(contentResId);
    }

    @Override
    protected void onPositiveClick(View v)
    {
        // Only posts a trace task; super.onPositiveClick is not called.
        BackgroundServiceUtil.trace(new EasyTraceTasks(context, EasyTraceIds.MY_MUSIC_HINT_CONFIRM));
    }

}
