/*
 * Queues views and shows them one at a time as toast-type overlay windows, each removed after its
 * own duration. show wraps a view in a SHOW message, adds it to messageQueue, and dispatches it at
 * once only when nothing is showing. The main-looper handler adds the view to the window manager
 * and schedules a HIDE after the message's duration. The HIDE removes the view and calls showNext,
 * which dispatches the next queued message or clears isShowing. The queue and isShowing are shared
 * between callers and the handler, with show, cancel and showNext synchronized on the instance.
 */
package com.zaltatro.game.widgets;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.zaltatro.game.util.GameUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ToastWindow {
    /**
     * Created lazily by getInstance from the first caller's context; contexts passed on later
     * calls are ignored.
     */
    private static ToastWindow instance;

    private WindowManager windowManager;

    private LayoutParams layoutParams;

    private View currentView;
    /**
     * Holds SHOW messages not yet handed to the handler; the head is dispatched when the previous
     * view is hidden.
     */
    private ArrayList<Message> messageQueue = new ArrayList<Message>();

    private Context appContext;

    private int gravity;

    private final int MSG_SHOW = 0x01;
    private final int MSG_HIDE = 0x02;
    /**
     * Is true from the moment a SHOW is dispatched until showNext finds the queue empty; while it
     * is true, show only enqueues.
     */
    private boolean isShowing;
    private Handler handler;

    public ToastWindow(Context context) {
        // The handler runs on the main looper, so addView and removeView happen on the main thread
        // whichever thread calls show.
        handler = new ToastHandler(Looper.getMainLooper(),this);
        appContext = context.getApplicationContext();
        layoutParams = new LayoutParams();
        layoutParams.type = LayoutParams.TYPE_SYSTEM_OVERLAY;
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        layoutParams.width = LayoutParams.WRAP_CONTENT;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.windowAnimations = android.R.style.Animation_Toast;
        layoutParams.type = LayoutParams.TYPE_TOAST;
        layoutParams.setTitle("Toast");
        // FLAG_NOT_FOCUSABLE keeps input going to the windows underneath, and FLAG_KEEP_SCREEN_ON
        // keeps the screen on while a toast is attached.
        layoutParams.flags = LayoutParams.FLAG_KEEP_SCREEN_ON | LayoutParams.FLAG_NOT_FOCUSABLE;
    }
    public synchronized static ToastWindow getInstance(Context context){
        if(instance == null){
            instance = new ToastWindow(context);
        }
        return instance;
    }

    /**
     * Set the location at which the notification should appear on the screen.
     *
     * @see android.view.Gravity
     */
    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    /**
     * Show the view for the specified duration.
     */

    public synchronized void show(View view, int mDuration) {
        Message message = new Message();
        message.what = MSG_SHOW;
        message.obj = view;
        // The duration travels in arg1 and becomes the delay, in milliseconds, of the matching
        // HIDE message.
        message.arg1 = mDuration;
        messageQueue.add(message);
        // For example, three quick calls dispatch the first view and queue two; each later HIDE
        // pulls the next one.
        if(!isShowing){
            isShowing = true;
            handler.sendMessage(messageQueue.remove(0));
        }
    }

    /**
     * Close the view if it's showing, or don't show it if it isn't showing yet. You do not normally have to call this. Normally view will disappear on its own after the appropriate duration.
     */
    public synchronized void cancel() {
        if(messageQueue != null){
            messageQueue.clear();
        }

        // Drops the pending delayed HIDE for this view and posts an immediate one. That HIDE
        // removes the view and calls showNext, which finds the cleared queue and resets isShowing.
        if (currentView != null) {
            currentView.setVisibility(View.GONE);
            handler.removeMessages(MSG_HIDE, currentView);
            sendHideMessage(currentView,0);
        }
    }

    private void sendHideMessage(View view,long delayTime){
        Message hideMessage = new Message();
        hideMessage.what = MSG_HIDE;
        hideMessage.obj = view;
        handler.sendMessageDelayed(hideMessage,delayTime);
    }

    private synchronized void showNext(){
        if(messageQueue.size() >0){
            handler.sendMessage(messageQueue.remove(0));
        } else {
            isShowing = false;
        }
    }

    private static class ToastHandler extends Handler {
        /**
         * Held weakly so that pending messages do not keep the ToastWindow reachable.
         */
        private final WeakReference<ToastWindow> toastRef;
        public ToastHandler(Looper looper,ToastWindow view) {
            super(looper);
            toastRef = new  WeakReference<ToastWindow>(view);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(toastRef.get()!=null){
                toastRef.get().handleMessage(msg);
            }
        }
    }


    public void handleMessage(Message msg){
        switch (msg.what){
            case MSG_SHOW:
                View view = (View) msg.obj;
                // A null view or context drops the message and moves on to the next one, so nothing
                // already queued gets stuck.
                if ( view == null || appContext == null) {
                    showNext();
                    return;
                }
                isShowing = true;
                layoutParams.gravity = gravity;
                // A fill gravity on an axis gets weight 1, so the window takes the extra space on
                // that axis.
                if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.FILL_HORIZONTAL) {
                    layoutParams.horizontalWeight = 1.0f;
                }
                if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.FILL_VERTICAL) {
                    layoutParams.verticalWeight = 1.0f;
                }
                // Offsets the window 100dp along y from the edge chosen by gravity.
                layoutParams.y = GameUtils.dpToPx(appContext, 100.0f);

                windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
                if (windowManager != null) {
                    windowManager.addView(view, layoutParams);
                    currentView = view;
                    // The HIDE carries this view as obj, which is what removeMessages in cancel
                    // matches against.
                    sendHideMessage(view,msg.arg1);
                }
                break;
            case MSG_HIDE:
                View rmView = (View) msg.obj;
                if(rmView != null){
                    if (windowManager != null) {
                        // Only views still attached to a window are removed, while showNext still
                        // runs to advance the queue.
                        if(rmView.getParent()!= null){
                            windowManager.removeView(rmView);
                        }
                        showNext();
                    }
                }
                break;
            default:
                break;
        }
    }
}
