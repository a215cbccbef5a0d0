package com.zaltatro.common.dialog8;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's dialog (layout {@code comm_dialog}): a title, a body (the view a subclass makes in
 * {@link #createContentView()}, a view the caller sets, or a message), an option list and up to
 * two buttons. Pressing a button or an option tells the callback, then closes the dialog unless
 * auto-dismiss is off.
 * <p>
 * Button modes: 0 the negative button only, 1 the positive button only, 2 both, 3 none.
 * The body is made in the constructor, so a subclass's fields are not yet set when
 * {@link #createContentView()} runs.
 */
public class CustomDialog extends android.app.Dialog {

    public static final int MODE_NEGATIVE_ONLY = 0;
    public static final int MODE_POSITIVE_ONLY = 1;
    public static final int MODE_TWO_BUTTONS = 2;
    public static final int MODE_NO_BUTTON = 3;

    private final TextView titleView;
    private final FrameLayout bodyFrame;
    private final TextView messageView;
    private final LinearLayout optionsLayout;
    private final View buttonsLayout;
    private final Button positiveButton;
    private final Button negativeButton;
    private final List<DialogOption> options = new ArrayList<DialogOption>();

    private DialogCallback callback;
    private boolean autoDismiss = true;

    public CustomDialog(Context context) {
        super(context, R.style.CommDialog);
        setContentView(R.layout.comm_dialog);
        titleView = (TextView) findViewById(R.id.comm_dialog_title);
        bodyFrame = (FrameLayout) findViewById(R.id.comm_dialog_body);
        messageView = (TextView) findViewById(R.id.comm_dialog_message);
        optionsLayout = (LinearLayout) findViewById(R.id.comm_dialog_options);
        buttonsLayout = findViewById(R.id.comm_dialog_buttons);
        positiveButton = (Button) findViewById(R.id.comm_dialog_positive);
        negativeButton = (Button) findViewById(R.id.comm_dialog_negative);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPositiveClick();
                closeAfterPress();
            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNegativeClick();
                closeAfterPress();
            }
        });
        setButtonMode(MODE_TWO_BUTTONS);
        View body = createContentView();
        if (body != null) {
            setBodyView(body);
        }
        View title = createTitleView();
        if (title != null) {
            ViewGroup header = (ViewGroup) titleView.getParent();
            header.addView(title, header.indexOfChild(titleView));
            titleView.setVisibility(View.GONE);
        }
        View[] views = createContentViews();
        if (views != null) {
            LinearLayout column = new LinearLayout(context);
            column.setOrientation(LinearLayout.VERTICAL);
            for (View view : views) {
                column.addView(view);
            }
            setBodyView(column);
        }
    }

    /** A title row that a subclass makes in place of the title text; null keeps the text. */
    protected View createTitleView() {
        return null;
    }

    /** Views that a subclass shows one below the other as the body; null for none. */
    protected View[] createContentViews() {
        return null;
    }

    public CustomDialog(Context context, DialogCallback callback) {
        this(context);
        this.callback = callback;
    }

    /** The body a subclass shows; null for none (the caller sets a message or a view). */
    protected View createContentView() {
        return createBodyView();
    }

    /** Older name of {@link #createContentView()}, which calls it. */
    protected View createBodyView() {
        return createView();
    }

    /** Older name of {@link #createContentView()}, which calls it. */
    protected View createView() {
        return makeBodyView();
    }

    /** Older name of {@link #createContentView()}, which calls it. */
    protected View makeBodyView() {
        return null;
    }

    private void closeAfterPress() {
        if (autoDismiss && isShowing()) {
            dismiss();
        }
    }

    /** The positive button was pressed: tells the callback. */
    protected void onPositiveClick() {
        if (callback != null) {
            callback.onPositiveClick();
        }
    }

    /** The negative button was pressed: tells the callback. */
    protected void onNegativeClick() {
        if (callback != null) {
            callback.onNegativeClick();
        }
    }

    /** An option row was pressed: tells the callback. */
    protected void onOptionClick(DialogOption option) {
        if (callback != null) {
            callback.onOptionClick(option);
        }
    }

    // ---- title ----

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    @Override
    public void setTitle(int titleId) {
        titleView.setText(titleId);
    }

    public void setTitleText(CharSequence title) {
        setTitle(title);
    }

    public void setTitleVisible(boolean visible) {
        titleView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setShowTitle(boolean show) {
        setTitleVisible(show);
    }

    public void setHeaderVisible(boolean visible) {
        setTitleVisible(visible);
    }

    public TextView getTitleView() {
        return titleView;
    }

    // ---- body ----

    public void setMessage(CharSequence message) {
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
    }

    public void setMessage(String message) {
        setMessage((CharSequence) message);
    }

    public void setMessage(int messageId) {
        setMessage(getContext().getText(messageId));
    }

    public void setMessageRes(int messageId) {
        setMessage(messageId);
    }

    public CharSequence getMessage() {
        return messageView.getText();
    }

    public TextView getMessageView() {
        return messageView;
    }

    /** Shows the view as the dialog's body, in place of any earlier one. */
    public void setBodyView(View view) {
        bodyFrame.removeAllViews();
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            bodyFrame.addView(view, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void setCenterView(View view) {
        setBodyView(view);
    }

    public void setContent(View view) {
        setBodyView(view);
    }

    public void setCustomView(View view) {
        setBodyView(view);
    }

    public void addBodyView(View view) {
        setBodyView(view);
    }

    // ---- options ----

    /** Adds a row to the option list; pressing it calls {@code onOptionClick} with it. */
    public DialogOption addOption(CharSequence text) {
        final DialogOption option = new DialogOption(text, options.size());
        options.add(option);
        TextView row = (TextView) LayoutInflater.from(getContext())
                .inflate(android.R.layout.simple_list_item_1, optionsLayout, false);
        row.setText(text);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionClick(option);
                closeAfterPress();
            }
        });
        optionsLayout.addView(row);
        optionsLayout.setVisibility(View.VISIBLE);
        return option;
    }

    public void setOptionText(CharSequence text) {
        addOption(text);
    }

    public void addOptions(List<? extends CharSequence> texts) {
        for (CharSequence text : texts) {
            addOption(text);
        }
    }

    public List<DialogOption> getOptions() {
        return options;
    }

    // ---- buttons ----

    public void setButtonMode(int mode) {
        negativeButton.setVisibility(mode == MODE_NEGATIVE_ONLY || mode == MODE_TWO_BUTTONS
                ? View.VISIBLE : View.GONE);
        positiveButton.setVisibility(mode == MODE_POSITIVE_ONLY || mode == MODE_TWO_BUTTONS
                ? View.VISIBLE : View.GONE);
        buttonsLayout.setVisibility(mode == MODE_NO_BUTTON ? View.GONE : View.VISIBLE);
    }

    public void setButtonCount(int count) {
        setButtonMode(count);
    }

    public void setButtonStyle(int mode) {
        setButtonMode(mode);
    }

    public void setStyle(int mode) {
        setButtonMode(mode);
    }

    public void setType(int mode) {
        setButtonMode(mode);
    }

    public void setDialogType(int mode) {
        setButtonMode(mode);
    }

    public void setPositiveText(CharSequence text) {
        positiveButton.setText(text);
    }

    public void setPositiveHint(CharSequence text) {
        setPositiveText(text);
    }

    public void setPositiveButton(CharSequence text) {
        setPositiveText(text);
    }

    public void setNegativeText(CharSequence text) {
        negativeButton.setText(text);
    }

    public void setNegativeHint(CharSequence text) {
        setNegativeText(text);
    }

    public void setNegativeButton(CharSequence text) {
        setNegativeText(text);
    }

    /** Text of the cancel button, which is then shown. */
    public void setCancelText(CharSequence text) {
        setNegativeText(text);
        negativeButton.setVisibility(View.VISIBLE);
        buttonsLayout.setVisibility(View.VISIBLE);
    }

    public void setPositiveButtonVisible(boolean visible) {
        positiveButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Text of the single button (the positive one). */
    public void setButtonText(CharSequence text) {
        setPositiveText(text);
    }

    public Button getPositiveButton() {
        return positiveButton;
    }

    /** Off: pressing a button or option leaves the dialog open (the caller closes it). */
    public void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    /** Whether the back key closes the dialog. */
    public void setBackCancelable(boolean cancelable) {
        setCancelable(cancelable);
    }

    public void setOutsideCancelable(boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
    }

    public void setDismissOnOutsideTouch(boolean dismiss) {
        setCanceledOnTouchOutside(dismiss);
    }

    // ---- listeners ----

    public void setDialogCallback(DialogCallback callback) {
        this.callback = callback;
    }

    public void setCallback(DialogCallback callback) {
        setDialogCallback(callback);
    }

    public void setOnDialogClickListener(DialogCallback callback) {
        setDialogCallback(callback);
    }

    public void setDialogClickListener(DialogCallback callback) {
        setDialogCallback(callback);
    }

    public void setClickListener(DialogCallback callback) {
        setDialogCallback(callback);
    }

    public void setOnOptionClickListener(DialogCallback callback) {
        setDialogCallback(callback);
    }
}
