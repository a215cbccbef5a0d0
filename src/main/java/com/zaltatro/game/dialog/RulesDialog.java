/*
 * Shows rules text either in a plain text view through setTip or in a scroll container through
 * setScrollableTip. createView hides both, so nothing shows until one of the setters runs. Each
 * setter turns null or empty text into an empty string before writing it.
 */
package com.zaltatro.game.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.dialog8.CustomDialog;
import com.zaltatro.game.R;

/**
 * 规则说明弹窗
 */
public class RulesDialog extends CustomDialog{

    private TextView tipText;
    private TextView scrollTipText;
    private View scrollView;

    protected View createView () {
        View view = LayoutInflater.from( getContext() ).inflate( R.layout.game_dialog_rules_common ,null );

        tipText = (TextView) view.findViewById( R.id.tv_content );
        scrollTipText = (TextView) view.findViewById( R.id.tv_scroll_content );
        scrollView = view.findViewById( R.id.sv_content );
        setButtonMode( 1 );
        scrollView.setVisibility(View.GONE);
        tipText.setVisibility(View.GONE);

        setButtonText( "知道了");
        return view;
    }

    public RulesDialog ( Context context ) {
        super( context );
    }

    public void setTip(CharSequence tip){
        if(TextUtils.isEmpty( tip )) tip = "";
        // Called before createView has found the view, this does nothing, and the text is not
        // stored for later.
        if(tipText != null) {
            tipText.setVisibility( View.VISIBLE );
            tipText.setText( tip );
        }
    }

    public void setScrollableTip(CharSequence tip , boolean scrollable){
        if(TextUtils.isEmpty( tip )) tip = "";
        // true puts the text in the scrolling view and hides the plain one; false writes the text
        // to the plain view.
        if(scrollable){
            if(scrollView != null)
                scrollView.setVisibility(View.VISIBLE);
            if(tipText != null)
                tipText.setVisibility(View.GONE);
            if(scrollTipText != null)
                scrollTipText.setText( tip );
        } else {
            if(scrollView != null)
                scrollView.setVisibility(View.VISIBLE);
            if(tipText != null){
                tipText.setVisibility( View.VISIBLE );
                tipText.setText( tip );
            }
        }
    }
}
