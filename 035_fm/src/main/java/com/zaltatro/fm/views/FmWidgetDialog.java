/*
 * Builds a popup dialog from a fixed layout with a title, a container for caller-supplied views, a
 * cancel button, an optional close control and an OK button. The constructor inflates the layout
 * and looks up the views, so the setters work right after construction. The show override logs the
 * dialog with DataCollector before displaying it, and clicks on cancel or close are logged and
 * then slide the dialog down. Show and dismiss events go to the optional DialogListener.
 */
package com.zaltatro.fm.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.app.res.R;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.widget.PopupDialog;

public class FmWidgetDialog extends PopupDialog {
    private Context context;
    private DialogListener listener;
    private Button okButton;
    private View okDivider;
    private View.OnClickListener clickListener;
    private TextView titleView;
    private LinearLayout centerView;
    private View cancelButton;
    private LinearLayout closeButton;

    public FmWidgetDialog(Context context, DialogListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        // Android requires window features to be requested before content is set, so this must
        // stay ahead of setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fm_widget_dialog);
        initViews();
    }

    private void initViews() {
        centerView = (LinearLayout) findViewById(R.id.center_view);
        cancelButton = findViewById(R.id.btn_cancel);
        titleView = (TextView) findViewById(R.id.title);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // tracking failures must not block the click
                try {
                    DataCollector.getInstance().onViewClick(v);
                } catch (Throwable e) {
                }
                dismissFromClick(v);
            }

            public void dismissFromClick(View v) {
                dismissToBottom();
            }
        });
        okButton = (Button) findViewById(R.id.btn_ok);
        okDivider = findViewById(R.id.kg_btn_ok_divider);
        // The close control may be missing from the layout, so it is only wired when found, while
        // the cancel button and title are used unchecked.
        closeButton = (LinearLayout) findViewById(R.id.common_dialog_title_close);
        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        DataCollector.getInstance().onViewClick(v);
                    } catch (Throwable e) {
                    }
                    dismissFromClick(v);
                }

                public void dismissFromClick(View v) {
                    dismissToBottom();
                }
            });
        }
    }

    @Override
    public void showFromBottom() {
        // The divider is hidden on every bottom show, so a divider made visible by an earlier
        // setOkListener call is hidden again here.
        okDivider.setVisibility(View.GONE);
        super.showFromBottom();
    }

    public void showDialog() {
        super.show();
    }

    @Override
    public void dismissToBottom() {
        super.dismissToBottom();
    }

    @Override
    public void setTitle(int titleId) {
        // Goes through the CharSequence overload, so an empty string resource leaves the current
        // title unchanged.
        setTitle(context.getText(titleId));
    }

    public void setTitleText(String title) {
        // Empty or null text keeps the current title; setTitle(CharSequence) passes a null title
        // on as null, so it is kept as well.
        if (!TextUtils.isEmpty(title))
            titleView.setText(title);
    }

    @Override
    public void setTitle(CharSequence title) {
        setTitleText(title == null ? null : title.toString());
    }

    public void setOkText(String text) {
        okButton.setText(text);
    }

    public void addCenterView(View centerView) {
        // Null views are ignored, and each non-null view is appended after those added earlier.
        if (centerView != null) {
            this.centerView.addView(centerView);
        }
    }

    protected void onShow() {
        if (listener != null) {
            listener.onShow2();
        }
    }

    protected void onDismiss() {
        if (listener != null) {
            listener.onDismiss2();
        }
    }

    public void setOkListener(View.OnClickListener listener) {
        // Visibility changes even for a null listener, so the button then shows with whatever
        // handler it already had.
        okButton.setVisibility(View.VISIBLE);
        okDivider.setVisibility(View.VISIBLE);
        if (listener != null) {
            clickListener = listener;
            okButton.setOnClickListener(clickListener);
        }
    }

    public void setCancelListener(View.OnClickListener listener) {
        // A non-null listener replaces the default handler, so clicks are no longer logged or
        // dismissed unless the new listener does that itself.
        if (listener != null && cancelButton != null) {
            cancelButton.setOnClickListener(listener);
        }
    }

    @Override
    public void show() {
        // tracking failures must not block showing the dialog
        try {
            DataCollector.getInstance().onDialogShow(this);
        } catch (Throwable e) {
        }
        // Goes to the base show through showDialog, because calling show here would re-enter this
        // method.
        showDialog();
    }

    public interface DialogListener {
        void onShow2();

        void onDismiss2();
    }

}
