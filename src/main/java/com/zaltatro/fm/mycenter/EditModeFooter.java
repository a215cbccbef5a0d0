/*
 * Shows an edit-mode footer bar in a full-width popup window and passes its events to one static
 * FooterListener that every instance shares. The constructor inflates the bar, builds the popup
 * and wires the click handling at once, so show can be called right after construction. Taps on
 * the bar reach onFooterClick, and hide reports onFooterDismiss. release clears the context and
 * the shared listener for all instances at the same time.
 */
package com.zaltatro.fm.mycenter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.R;
import com.zaltatro.android.support.config.SupportConfig;

/**
 * 下方编辑模式的菜单按钮
 */
public class EditModeFooter {
    
    private PopupWindow popupWindow;
    final View footerView;
    private LayoutInflater layoutInflater;
    private Context context;
    /**
     * Static, so a value set through any instance or through the class replaces the listener for
     * every footer; the writes take the class lock.
     */
    private static FooterListener footerListener;
    
    public EditModeFooter(Context context) {
        // An Activity supplies its own inflater; any other context falls back to the system
        // inflater service.
        if (context instanceof Activity) {
            layoutInflater = ((Activity) context).getLayoutInflater();
        } else {
            layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        this.context = context;
        footerView = layoutInflater.inflate(R.layout.fm_editmode_footer_bar, null);
        // The width matches the parent and the height wraps the bar, so the popup spans the full
        // width of the window it is shown in.
        popupWindow = new PopupWindow(footerView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.MediaMenuAnimation);
        bindClick();
    }

    public void show(View parent, int gravity, int x, int y) {
        popupWindow.showAtLocation(parent, gravity, x, y);
    }
    
    /**
     * Dismisses and notifies only while the popup is showing, so calling hide twice in a row
     * reports onFooterDismiss once.
     */
    public void hide() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            this.notifyCancel();
        }
    } 
    

    public void bindClick() {
        View.OnClickListener onBtnClickListener = new View.OnClickListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                onButtonClick(v);
            }
        };

        // The listener is attached to the root of the inflated bar, so a tap anywhere on it
        // reports that root view to onFooterClick.
        footerView.setOnClickListener(onBtnClickListener);
    }

    public static synchronized void setFooterListener(FooterListener listener) {
        footerListener = listener;
    }

    public interface FooterListener {
        void onFooterClick(View v);
        void onFooterDismiss();
    }

    private void onButtonClick(View v) {
            footerListener.onFooterClick(v);
    }
    
    private void notifyCancel() {
        footerListener.onFooterDismiss();
    }
    
    /**
     * Clears the context and the static listener; the popup stays referenced.
     */
    public void release() {
        this.context = null;
        synchronized (EditModeFooter.class) {
            footerListener = null;
        }
    }
}
