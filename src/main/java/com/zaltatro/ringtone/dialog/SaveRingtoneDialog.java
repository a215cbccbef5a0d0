/*
 * Asks the user to name a ringtone: on OK with a non-empty name it sends the name to the caller's
 * Handler, reports a statistic on a background task and dismisses; Cancel or touching outside just
 * closes the dialog. The same Handler also schedules the delayed keyboard pop-up, so it must be
 * non-null before the constructor runs initViews.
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
import com.zaltatro.common.utils.TaskExecutor;
import com.zaltatro.resources.R;
import com.zaltatro.ringtone.util.RingtoneUtils;
import com.zaltatro.ringtone.network.RingtoneDataLoader;

public class SaveRingtoneDialog extends Dialog {

    private EditText nameEditText;
    private Button okButton;
    private Button cancelButton;

    private String defaultName;
    private InputMethodManager inputMethodManager;

    private Handler resultHandler;

    private Activity activity;
    /**
     * Selects which statistics call follows a save; true reports the local variant.
     */
    private boolean localMode = false;

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // A message is obtained from the caller's handler on every click but sent only when OK
            // is pressed with a name; it carries what = 1 and the name, a String, in obj.
            final Message message = resultHandler.obtainMessage();
            int viewId = v.getId();
            if (viewId == R.id.ringtone_common_dialog_btn_ok) {
                CharSequence name = nameEditText.getEditableText().toString();
                if (name.length() > 0) {
                    message.what = 1;
                    message.obj = name;
                    resultHandler.sendMessage(message);
                } else {
                    RingtoneUtils.showToastWithDuration(getContext(), getContext().getString(R.string.set_music_filename), Toast.LENGTH_SHORT);
                    // An empty name shows a toast and returns, leaving the dialog open and the
                    // keyboard up for another try.
                    return;
                }
                inputMethodManager.hideSoftInputFromWindow(nameEditText.getWindowToken(), 0);

                // The two branches differ only in the fourth reportStatistics argument, 4 here and
                // 8 below, and run through TaskExecutor so the dialog closes without waiting for
                // the report.
                if (localMode) {
                    TaskExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            RingtoneDataLoader cl = new RingtoneDataLoader();
                            cl.reportStatistics(activity, 5, 2, 4, 0);

                            if (LogUtil.isDebug) {
                                LogUtil.log("mlee_ring", "本地-完成制作铃声");
                            }
                        }
                    });

                } else {
                    TaskExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            RingtoneDataLoader cl = new RingtoneDataLoader();
                            cl.reportStatistics(activity, 5, 2, 8, 0);

                            if (LogUtil.isDebug) {
                                LogUtil.log("mlee_ring", "铃声模块-完成制作铃声");
                            }
                        }
                    });
                }
                dismiss();
            } else if (viewId == R.id.ringtone_common_dialog_btn_cancel) {
                dismiss();
            }

            // Reached after Cancel or a successful OK, so the keyboard is hidden whichever button
            // closed the dialog.
            inputMethodManager.hideSoftInputFromWindow(nameEditText.getWindowToken(), 0);
        }

    };

    public SaveRingtoneDialog(Activity activity, Handler handler, String defaultName, boolean isLocal) {
        super(activity, R.style.dialogStyle);
        this.resultHandler = handler;
        this.defaultName = defaultName;
        // The input method manager is fetched once here and reused to show and hide the keyboard.
        this.inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        this.activity = activity;
        this.localMode = isLocal;

        initViews();
    }

    private void initViews() {
        setContentView(R.layout.ring_savedialog);

        okButton = (Button) findViewById(R.id.ringtone_common_dialog_btn_ok);
        cancelButton = (Button) findViewById(R.id.ringtone_common_dialog_btn_cancel);

        okButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);

        nameEditText = (EditText) findViewById(R.id.search_view_mEditText);
        nameEditText.setText(defaultName);
        nameEditText.requestFocus();

        // The keyboard is shown 500 ms later, giving the dialog time to appear and the text field
        // focus; the delay runs on the caller's handler's looper.
        resultHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                inputMethodManager.showSoftInput(nameEditText, 0);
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
