/*
 * Base bottom-popup dialog for the FM views: it inflates a fixed layout with a title, a center
 * container and OK/cancel buttons, and exposes setters for each. Cancel and the optional close
 * button dismiss to the bottom by default, and each click handler reports the click to
 * DataCollector before acting. show() records the display the same way, and onShow/onDismiss
 * forward to the optional DialogListener. Subclasses add a body through addContentView and enable
 * OK through setOkListener.
 */
package com.zaltatro.fm.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.widget.PopupDialog;

public class FmBaseDialog extends PopupDialog {
	
    private View cancelButton;
    private Button okButton;
    private View okDivider;
    private View.OnClickListener okListener;
    private Context context;
    private DialogListener listener;
    private TextView titleView;
    private LinearLayout centerView;
    private LinearLayout closeButton;

    public FmBaseDialog(Context context, DialogListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        requestWindowFeature(1);
        setContentView(R.layout.fm_widget_dialog);
        initViews();
    }
    
    private void initViews(){
        centerView = (LinearLayout)findViewById(R.id.center_view);
        cancelButton = (View)findViewById(R.id.btn_cancel);
        titleView = (TextView)findViewById(R.id.title);
        // Tracking is wrapped in a catch of Throwable so a failure there cannot stop the dismiss
        // that follows; the close and OK listeners in this package use the same pattern.
        cancelButton.setOnClickListener(new View.OnClickListener(){
			public void onViewClick(View v) {
				dismissToBottom();
			}

			@Override
			public void onClick(View v) {
				try {
					DataCollector.getInstance().trackClick(v);
				} catch (Throwable t) {
				}
				onViewClick(v);
			}
        });
        okButton = (Button)findViewById(R.id.btn_ok);
        okDivider = (View)findViewById(R.id.kg_btn_ok_divider);
        
        closeButton = (LinearLayout)findViewById(R.id.common_dialog_title_close);
        // The close button is optional in the layout, so the listener is attached only when it is
        // found.
        if (closeButton != null) {
        	closeButton.setOnClickListener(new View.OnClickListener() {
				public void onViewClick(View v) {
					dismissToBottom();
				}

				@Override
				public void onClick(View v) {
					try {
						DataCollector.getInstance().trackClick(v);
					} catch (Throwable t) {
					}
					onViewClick(v);
				}
			});
        }
    }
    
    @Override
    public void showFromBottom() {
    	// The OK divider is hidden every time the dialog is shown this way; it is shown again only
    	// by setOkListener.
    	okDivider.setVisibility(View.GONE);
    	super.showFromBottom();
    }

    public void showNow(){
    	super.show();
    }

    @Override
    public void dismissToBottom() {
        super.dismissToBottom();
    }

    @Override
    public void setTitle(int text){
        // Resolves the resource through the stored context and then follows the CharSequence path,
        // so empty titles are ignored there too.
        setTitle(context.getText(text));
    }

    public void setTitleText(String text){
    	// An empty string leaves the existing title text unchanged instead of clearing it.
    	if(!TextUtils.isEmpty(text))
    		titleView.setText(text);
    }

    @Override
    public void setTitle(CharSequence title) {
        setTitleText(String.valueOf(title));
    }

    public void setOkText(String text){
    	okButton.setText(text);
    }
    
    /**
     * Views are appended in call order to the center container; a null view is skipped.
     */
    public void addContentView(View view){
        if (view != null) {
            centerView.addView(view);
        }
    }

    protected void onShow(){
    	if (listener != null) {
            listener.onShow2();
        }
    }
    
    protected void onDismiss(){
    	if (listener != null) {
            listener.onDismiss2();
        }
    }
    
    public void setOkListener(View.OnClickListener listener) {
    	// Both the button and its divider become visible even when the listener is null; the
    	// listener is only replaced when non-null.
    	okButton.setVisibility(View.VISIBLE);
    	okDivider.setVisibility(View.VISIBLE);
    	if (listener != null) {
            this.okListener = listener;
            okButton.setOnClickListener(okListener);
        }
    }
    
    public void setCancelListener(View.OnClickListener listener) {
    	// Replaces the default dismiss-and-track listener, so a caller that still wants the dialog
    	// closed must do that itself.
    	if (listener != null) {
    		if (cancelButton != null) {
    			this.cancelButton.setOnClickListener(listener);
    		}
        }
    }

    public static interface DialogListener {
        void onShow2();
        void onDismiss2();
    }

    @Override
    public void show() {
        // Display happens first, then tracking, whose errors are swallowed so they cannot undo or
        // block the show.
        showNow();
        try {
            DataCollector.getInstance().trackShow(this);
        } catch (Throwable t) {
        }
    }
}
