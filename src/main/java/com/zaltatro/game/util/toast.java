/*
 * Shows inline notices inside a Fragment's root view one at a time. Each toast inflates its own
 * view, and show hands it to the shared ToastHandler, which keeps a FIFO queue whose head is the
 * toast on screen or about to be. The handler posts message 1 to add and animate the head in, then
 * schedules message 2 to animate it out after the display time plus the entrance length. Removing
 * the view polls the head and starts the next one. A failed add drops every queued toast of the
 * same fragment.
 */
package com.zaltatro.game.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.zaltatro.game.R;

import java.util.Iterator;
import java.util.LinkedList;

/*
 * 封装在Fragment中显示的Toast提示信息，按队列依次显示
 */
public class toast {

    private Fragment fragment;
    private LayoutInflater inflater;
    private Activity activity;
    private ViewGroup container;
    private TextView contentText,jumpButton;
    /**
     * Read by enqueue: a true value empties the queue so this toast replaces any waiting ones.
     */
    private boolean canClose;

    private View toastView;

    private AnimStyle inAnimStyle = AnimStyle.POPUP;

    private AnimStyle outAnimStyle = AnimStyle.FADE;

    /**
     * Milliseconds on screen after the entrance animation; with the default POPUP entrance of 250
     * ms the hide is scheduled 3250 ms after showing.
     */
    private int duration = 3000;

    /*
     * Toast动画加载效果
     */
    public enum AnimStyle{
        FADE,FLYIN,SCALE,POPUP
    }

    /**
     * getView and getActivity are read once here, so a toast built before the fragment has a view
     * keeps a null container; it is never attached, and simply waits its display time before being
     * polled.
     */
    public toast(Fragment fragment){
        if(fragment == null)
            throw new IllegalArgumentException("Fragment is null!");
        this.fragment = fragment;
        this.activity = fragment.getActivity();
        container = (ViewGroup)fragment.getView();

        initViews();
    }

    private void initViews() {
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        toastView = inflater.inflate(R.layout.game_view_touch_toast, container, false);
        contentText = (TextView) toastView.findViewById(R.id.tv_toast_text);
        jumpButton = (TextView) toastView.findViewById(R.id.btn_toast_jump);
        // Underlines the jump link text; anti-aliasing keeps the underlined glyphs smooth.
        jumpButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
        jumpButton.getPaint().setAntiAlias(true);
    }
    
    
    public void show(){
    	// Queuing happens even while another toast is on screen; this one shows once every earlier
    	// toast has been removed.
    	ToastHandler.getInstance().enqueue(this);
    }
    
    /**
     * A view counts as showing only when it is attached and visible up its parent chain, so a
     * detached view reads false.
     */
    public boolean isShowing(){
        return (toastView != null && toastView.isShown());
    }
    
    public void setGameName(String GameName){
    	contentText.setText("《" + GameName + "》有好多礼包");
    }
    
    public void setJumpListener(View.OnClickListener listener){
    	
    	jumpButton.setOnClickListener(listener);
    }

    public Fragment getFragment() {
        return fragment;
    }

    public Activity getActivity() {
        return activity;
    }

    public ViewGroup getContainer() {
        return container;
    }

    public View getToastView() {
        return toastView;
    }


    public boolean isCanClose() {
        return canClose;
    }

    public AnimStyle getInAnimStyle() {
        return inAnimStyle;
    }

    public AnimStyle getOutAnimStyle() {
        return outAnimStyle;
    }
    
    public int getDuration() {
        return duration;
    }

    public static class ToastHandler extends Handler {
        /**
         * Created by the first getInstance call; Handler's no-argument constructor binds it to
         * that thread's Looper, so all show and hide work runs on that thread.
         */
        private static ToastHandler instance;

        /**
         * The head is the toast currently shown or pending; it is polled only when its view is
         * removed or it has no container.
         */
        private LinkedList<toast> queue = new LinkedList<toast>();

        private ToastHandler(){
        }

        protected static synchronized ToastHandler getInstance(){
            if(ToastHandler.instance != null)
                return instance;
            ToastHandler.instance = new ToastHandler();
            return instance;
        }

        void enqueue(toast touchToastUtil){
            // Clears the waiting toasts and cancels pending show and hide messages for this toast
            // before it joins the emptied queue.
            if(touchToastUtil.isCanClose()){
                this.queue.clear();
                removeMessages(1, touchToastUtil);
                removeMessages(2, touchToastUtil);
            }
            this.queue.add(touchToastUtil);
            // Calling showNext on every enqueue posts nothing while the head is already showing.
            showNext();
        }

        private void showNext() {
            toast touchToastUtil = this.queue.peek();
            // Nothing is posted for an empty queue or for a head without an activity.
            if(!this.queue.isEmpty() && touchToastUtil.getActivity() != null){
                if(!touchToastUtil.isShowing()){
                    Message msg = obtainMessage(1);
                    msg.obj = touchToastUtil;
                    sendMessage(msg);
                }
            }

        }

        @Override
        public void handleMessage(Message msg){
            // Both message codes carry their toast in obj; any other code goes to the default
            // handling.
            toast touchToastUtil = (toast)msg.obj;
            switch (msg.what){
                case 1:
                    showToast(touchToastUtil);
                    break;
                case 2:
                    hideToast(touchToastUtil);
                    break;
                default:
                    super.handleMessage(msg);
            }
        }

        private void showToast(toast touchToastUtil) {
            // The parent check stops a second add when two show messages were posted for the same
            // head before the first ran.
            if(!touchToastUtil.isShowing() && touchToastUtil.getToastView().getParent() == null){
                final ViewGroup viewGroup = touchToastUtil.getContainer();
                final View toastView = touchToastUtil.getToastView();
                if(viewGroup != null) {
                    try {
                        viewGroup.addView(toastView);
                        toastView.startAnimation(buildShowAnimation(touchToastUtil));
                    } catch (java.lang.IllegalStateException e) {
                        this.removeToastsOf(touchToastUtil.getFragment());
                    }
                }
                Message msg = obtainMessage(2);
                msg.obj = touchToastUtil;
                // The hide delay covers entrance plus display: POPUP gives 3000 + 250 = 3250 ms,
                // FADE 3000 + 500 = 3500 ms. The hide is scheduled even when no view was added.
                sendMessageDelayed(msg, touchToastUtil.getDuration() + buildShowAnimation(touchToastUtil).getDuration());
            }

        }

        void hideToast(toast touchToastUtil){
            // Cancels any other pending hide for this toast, so its removal and the poll of the
            // head happen once.
            removeMessages(2, touchToastUtil);

            final ViewGroup viewGroup = touchToastUtil.getContainer();
            final View toastView = touchToastUtil.getToastView();

            // With no container there is no view to remove, so the head is polled directly.
            if(viewGroup == null){
                this.queue.poll();
                showNext();
                return;
            }

            // A toast that is not visible is removed at once; a visible one is removed in the exit
            // animation's onAnimationEnd, so the next toast waits for the animation to finish.
            if(touchToastUtil.isShowing()){
                Animation animation = buildHideAnimation(touchToastUtil);
                animation.setAnimationListener(new Animation.AnimationListener(){
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        removeToast(viewGroup, toastView);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                toastView.startAnimation(animation);
            } else {
                removeToast(viewGroup, toastView);
            }
        }

        /**
         * Assumes the removed view belongs to the queue head, as it polls the head before showing
         * the next.
         */
        void removeToast(ViewGroup viewGroup, View toastView){
            viewGroup.removeView(toastView);
            this.queue.poll();
            showNext();
        }

        /**
         * Uses the iterator's remove so the queue can be edited while walking it; each matching
         * toast's view is detached and its show and hide messages cancelled.
         */
        void removeToastsOf(Fragment fragment){
            Iterator<toast> it = this.queue.iterator();
            while(it.hasNext()){
                toast touchToastUtil = it.next();
                if(touchToastUtil.getFragment() != null && touchToastUtil.getFragment().equals(fragment)){
                    touchToastUtil.getContainer().removeView(touchToastUtil.getToastView());
                    removeMessages(1, touchToastUtil);
                    removeMessages(2, touchToastUtil);
                    it.remove();
                }
            }
        }
        /**
         * Every style but FADE builds a 250 ms AnimationSet that shares one interpolator and fades
         * in while moving or scaling; FADE is a plain 500 ms alpha fade.
         */
        private Animation buildShowAnimation(toast touchToastUtil){
            Animation animation;
            AnimationSet animSet;
            if(touchToastUtil.getInAnimStyle() == AnimStyle.FLYIN){
                // Slides in from three quarters of its own width to the right.
                TranslateAnimation translate = new TranslateAnimation(
                        TranslateAnimation.RELATIVE_TO_SELF, 0.75f,
                        TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                        TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                        TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
                AlphaAnimation alpha = new AlphaAnimation(0, 1);
                animSet = new AnimationSet(true);
                animation = animSet;
                animSet.addAnimation(translate);
                animSet.addAnimation(alpha);
                animSet.setInterpolator(new DecelerateInterpolator());
                animSet.setDuration(250);
            } else if(touchToastUtil.getInAnimStyle() == AnimStyle.SCALE){
                // Grows from 90% to full size around its centre.
                ScaleAnimation scale = new ScaleAnimation(0.9F, 1.0F, 0.9F, 1.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
                AlphaAnimation alpha = new AlphaAnimation(0, 1);
                animSet = new AnimationSet(true);
                animation = animSet;
                animSet.addAnimation(scale);
                animSet.addAnimation(alpha);
                animSet.setInterpolator(new DecelerateInterpolator());
                animSet.setDuration(250);
            } else if(touchToastUtil.getInAnimStyle() == AnimStyle.POPUP){
                // Rises from a tenth of its own height below its final place.
                TranslateAnimation translate = new TranslateAnimation(
                        TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                        TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                        TranslateAnimation.RELATIVE_TO_SELF, 0.1f,
                        TranslateAnimation.RELATIVE_TO_SELF, 0f);
                AlphaAnimation alpha = new AlphaAnimation(0, 1);
                animSet = new AnimationSet(true);
                animation = animSet;
                animSet.addAnimation(translate);
                animSet.addAnimation(alpha);
                animSet.setInterpolator(new DecelerateInterpolator());
                animSet.setDuration(250);
            } else {
                animation = new AlphaAnimation(0, 1);
                animation.setDuration(500);
                animation.setInterpolator(new DecelerateInterpolator());
            }

            return animation;
        }

        /**
         * Mirrors buildShowAnimation: each exit reverses the matching entrance and ends fully
         * transparent, taking 250 ms for the sets and 500 ms for FADE.
         */
        private Animation  buildHideAnimation(toast touchToastUtil){
            Animation animation;
            AnimationSet animSet;
            if(touchToastUtil.getOutAnimStyle() == AnimStyle.FLYIN){
                TranslateAnimation translate = new TranslateAnimation(
                        TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                        TranslateAnimation.RELATIVE_TO_SELF, 0.75f,
                        TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                        TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
                AlphaAnimation alpha = new AlphaAnimation(1, 0);

                animSet = new AnimationSet(true);
                animation = animSet;
                animSet.addAnimation(translate);
                animSet.addAnimation(alpha);
                animSet.setInterpolator(new AccelerateInterpolator());
                animSet.setDuration(250);
            } else if(touchToastUtil.getOutAnimStyle() == AnimStyle.SCALE){
                ScaleAnimation scale = new ScaleAnimation(1.0F, 0.9F, 1.0F, 0.9F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
                AlphaAnimation alpha = new AlphaAnimation(1, 0);

                animSet = new AnimationSet(true);
                animation = animSet;
                animSet.addAnimation(scale);
                animSet.addAnimation(alpha);
                animSet.setInterpolator(new DecelerateInterpolator());
                animSet.setDuration(250);
            } else if(touchToastUtil.getOutAnimStyle() == AnimStyle.POPUP){
                TranslateAnimation translate = new TranslateAnimation(
                        TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                        TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                        TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                        TranslateAnimation.RELATIVE_TO_SELF, 0.1f);
                AlphaAnimation alpha = new AlphaAnimation(1, 0);

                animSet = new AnimationSet(true);
                animation = animSet;
                animSet.addAnimation(translate);
                animSet.addAnimation(alpha);
                animSet.setInterpolator(new DecelerateInterpolator());
                animSet.setDuration(250);
            }
            else {
                animation = new AlphaAnimation(1, 0);
                animation.setDuration(500);
                animation.setInterpolator(new AccelerateInterpolator());
            }

            return animation;
        }
    }
}
