/*
 * Asks the user for a name when saving a ringtone, prefilled with a caller-given title, and hands
 * the result back through the caller's Handler. Confirming with a non-empty name sends a message
 * with what 1 and the name as obj, starts a background thread that reports a statistics event
 * whose arguments depend on fromDialogSetting, and closes the dialog; cancelling just closes it.
 * The soft keyboard is shown half a second after setup through the same Handler and hidden on each
 * path that closes the dialog.
 */
package com.zaltatro.ringtone.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.res.R;
import com.zaltatro.ringtone.network.RingtoneDataLoader;
import com.zaltatro.ringtone.util.RingtoneUtils;

/**
 * 铃声保存对话框
 */
public class SaveRingtoneDialog extends Dialog {

    /**
     * Caller's Handler; it receives the save result and also runs the delayed keyboard display, so
     * it must be non-null before setupViews runs.
     */
    private Handler handler;
    private String defaultTitle;
    private InputMethodManager inputMethodManager;// 输入法管理器

    private Button okButton, cancelButton;// 确认、取消按钮
    private EditText nameInput;// 铃声名输入框
    private Activity activity;
    /**
     * Chooses which statistics arguments are reported on save: 4 in the third slot when true, 8
     * when false.
     */
    private boolean fromDialogSetting = false;

    /** 按钮点击监听 */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Message msg = handler.obtainMessage();
            int id = v.getId();
            if (id == R.id.ringtone_common_dialog_btn_ok) {// 确定
                // The text is not trimmed, so a name made only of spaces still counts as non-empty
                // and is sent.
                CharSequence name = nameInput.getEditableText().toString();
                if (name.length() > 0) {
                    msg.what = 1;
                    msg.obj = name;
                    handler.sendMessage(msg);
                    inputMethodManager.hideSoftInputFromWindow(nameInput.getWindowToken(), 0);
                    if (fromDialogSetting) {
                        // Reporting runs on its own thread so the loader call does not run on the
                        // UI thread that handles the click.
                        new Thread() {
                            @Override
                            public void run() {
                                new RingtoneDataLoader().reportStatistics(activity, 5, 2,
                                        4, 0);
                                LogUtil.debug("zkzhou_ring", "本地-完成制作铃声");
                            }
                        }.start();
                    } else {
                        new Thread() {
                            @Override
                            public void run() {
                                new RingtoneDataLoader().reportStatistics(activity, 5, 2,
                                        8, 0);
                                LogUtil.debug("zkzhou_ring", "铃声模块-完成制作铃声");
                            }
                        }.start();
                    }
                } else {
                    RingtoneUtils.showToastWithDuration(getContext(), getContext().getString(R.string.set_music_filename), Toast.LENGTH_SHORT);
                    // Returning here keeps the dialog open so the user can enter a name, and skips
                    // the keyboard hiding at the end of the method.
                    return;
                }
                dismiss();
            } else if (id == R.id.ringtone_common_dialog_btn_cancel) {
                dismiss();
            }
            inputMethodManager.hideSoftInputFromWindow(nameInput.getWindowToken(), 0);
        }
    };

    /**
     * 构造函数
     * 
     * @param context 上下文
     * @param mhandler 处理结果的Handler
     * @param title 默认的铃声标题
     */
    public SaveRingtoneDialog(Activity context, Handler mhandler, String title, boolean fromDialogSetting) {
        super(context, R.style.dialogStyle);
        this.handler = mhandler;
        this.defaultTitle = title;
        inputMethodManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        activity = context;
        this.fromDialogSetting = fromDialogSetting;
        // All fields are assigned before setupViews because it reads the handler, the default
        // title and the input manager.
        setupViews();
    }

    private void setupViews() {
        setContentView(R.layout.ring_savedialog);

        okButton = (Button) findViewById(R.id.ringtone_common_dialog_btn_ok);
        cancelButton = (Button) findViewById(R.id.ringtone_common_dialog_btn_cancel);
        okButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);

        nameInput = (EditText) findViewById(R.id.search_view_mEditText);
        nameInput.setText(defaultTitle);
        nameInput.requestFocus();

        // Showing the keyboard is delayed 500 ms through the caller's Handler, so it runs on that
        // Handler's looper after the dialog has had time to appear.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                inputMethodManager.showSoftInput(nameInput, 0);
            }
        }, 500);

        setCancelable(true);
        setCanceledOnTouchOutside(true);

        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });

    }
}
