/*
 * Provides a bottom-anchored numeric keypad dialog that collects up to nine digits in a
 * StringBuilder mirrored into a TextView. Confirming parses the digits and passes a positive
 * number to the listener, then dismisses and clears. A zero value shows a toast and keeps the
 * dialog open. The content view is inflated on the first show and reused, moved into a new Dialog
 * each time. Holding backspace repeats deletion until the finger lifts or the touch is cancelled.
 */
package com.zaltatro.fanxing.liveroom.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.R;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.widget.ClickThrottle;

public class NumberInputDialog implements DialogInterface.OnDismissListener, DialogInterface.OnShowListener, View.OnClickListener {
   private Activity activity;
   Handler mainHandler;
   private TextView inputText;
   private StringBuilder inputBuffer;
   private OnNumberConfirmListener listener;
   private View contentView;
   private Dialog dialog;
   private View backspaceView;
   private String emptyHint;
   /**
    * Set true in the constructor and in onShow, and false in dismiss.
    */
   private boolean showing;
   private Runnable longPressRunnable;

   public NumberInputDialog(Activity activity) {
      if(SupportConfig.hackEnabled) {
         System.out.println(Hack.class);
      }
      // keeps deleting digits while the backspace key is held down
      this.longPressRunnable = new Runnable() {
         {
            if(SupportConfig.hackEnabled) {
               System.out.println(Hack.class);
            }
         }

         @Override
         public void run() {
            // Reposts itself every 100 ms while the backspace view exists. Only the
            // removeCallbacks calls in the touch listener stop it.
            NumberInputDialog.this.deleteLastDigit();
            if(NumberInputDialog.this.backspaceView != null) {
               NumberInputDialog.this.backspaceView.postDelayed(this, 100L);
            }

         }
      };
      this.showing = true;
      this.activity = activity;
      this.mainHandler = new Handler(Looper.getMainLooper());
   }

   /**
    * Wires the ten digit keys, cancel, backspace and confirm to onClick. The touch listener adds
    * hold-to-repeat on backspace.
    */
   private void createContentView() {
      this.contentView = LayoutInflater.from(this.activity).inflate(R.layout.fx_liveroom_giftstore_input_num_layout, (ViewGroup)null);
      this.inputText = (TextView)this.contentView.findViewById(R.id.input);
      this.contentView.findViewById(R.id.digit_0).setOnClickListener(this);
      this.contentView.findViewById(R.id.digit_1).setOnClickListener(this);
      this.contentView.findViewById(R.id.digit_2).setOnClickListener(this);
      this.contentView.findViewById(R.id.digit_3).setOnClickListener(this);
      this.contentView.findViewById(R.id.digit_4).setOnClickListener(this);
      this.contentView.findViewById(R.id.digit_5).setOnClickListener(this);
      this.contentView.findViewById(R.id.digit_6).setOnClickListener(this);
      this.contentView.findViewById(R.id.digit_7).setOnClickListener(this);
      this.contentView.findViewById(R.id.digit_8).setOnClickListener(this);
      this.contentView.findViewById(R.id.digit_9).setOnClickListener(this);
      this.contentView.findViewById(R.id.cancel).setOnClickListener(this);
      this.backspaceView = this.contentView.findViewById(R.id.backspace);
      this.backspaceView.setOnClickListener(this);
      this.contentView.findViewById(R.id.confirm_btn).setOnClickListener(this);
      this.backspaceView.setOnTouchListener(new View.OnTouchListener() {
         {
            if(SupportConfig.hackEnabled) {
               System.out.println(Hack.class);
            }
         }

         @Override
         public boolean onTouch(View v, MotionEvent event) {
            switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
               // The first repeat comes after a 1000 ms hold. A 1.35 s hold runs the runnable at
               // 1.0, 1.1, 1.2 and 1.3 s.
               NumberInputDialog.this.backspaceView.postDelayed(NumberInputDialog.this.longPressRunnable, 1000L);
               break;
            // Falls through to the break after removing the repeat; ACTION_MOVE leaves it running.
            case MotionEvent.ACTION_UP:
               NumberInputDialog.this.backspaceView.removeCallbacks(NumberInputDialog.this.longPressRunnable);
            case MotionEvent.ACTION_MOVE:
            default:
               break;
            case MotionEvent.ACTION_CANCEL:
               NumberInputDialog.this.backspaceView.removeCallbacks(NumberInputDialog.this.longPressRunnable);
            }

            return false;
         }
      });
   }

   /**
    * Width and height are window sizes in pixels. The reused content view is detached from any
    * earlier dialog's parent before the new Dialog takes it.
    */
   public void show(int width, int height) {
      if(this.contentView == null) {
         this.createContentView();
      }

      if(this.contentView.getParent() != null) {
         ((ViewGroup)this.contentView.getParent()).removeView(this.contentView);
      }

      this.dialog = new Dialog(this.activity, R.style.Fanxing_LiveRoom_Dialog);
      this.dialog.setCanceledOnTouchOutside(true);
      this.dialog.setContentView(this.contentView);
      this.dialog.setOnShowListener(this);
      this.dialog.setOnDismissListener(this);
      Window window = this.dialog.getWindow();
      WindowManager.LayoutParams lp = window.getAttributes();
      lp.gravity = Gravity.BOTTOM;
      lp.width = width;
      lp.height = height;
      // Clears FLAG_DIM_BEHIND (value 2), since -3 is ~2 in two's complement, so the screen behind
      // is not dimmed.
      lp.flags &= -3;
      window.setAttributes(lp);
      this.applyWindowBackground(window);
      this.dialog.show();
   }

   @Override
   public void onShow(DialogInterface dialog) {
      this.showing = true;
      this.onShown(true);
   }

   @Override
   public void onDismiss(DialogInterface dialog) {
   }

   private void onShown(boolean shown) {
   }

   private void applyWindowBackground(Window window) {
      ColorDrawable drawable = new ColorDrawable(this.activity.getResources().getColor(R.color.fx_white));
      window.setBackgroundDrawable(drawable);
   }

   /**
    * Does nothing before the first show. Typed digits are kept; only cancelInput and confirmInput
    * clear them.
    */
   public void dismiss() {
      if(this.dialog != null) {
         this.showing = false;
         this.dialog.dismiss();
      }

   }

   private void clearInput() {
      if(this.inputBuffer != null) {
         this.inputBuffer.delete(0, this.inputBuffer.length());
      }

      if(this.inputText != null) {
         this.inputText.setText("");
      }

   }

   @Override
   public void onClick(View v) {
      // Clicks refused by ClickThrottle are dropped. The long-press runnable calls deleteLastDigit
      // directly and is not throttled.
      if(ClickThrottle.tryAcquire()) {
         int viewId = v.getId();
         if(viewId == R.id.digit_0) {
            this.appendDigit(0);
         } else if(viewId == R.id.digit_1) {
            this.appendDigit(1);
         } else if(viewId == R.id.digit_2) {
            this.appendDigit(2);
         } else if(viewId == R.id.digit_3) {
            this.appendDigit(3);
         } else if(viewId == R.id.digit_4) {
            this.appendDigit(4);
         } else if(viewId == R.id.digit_5) {
            this.appendDigit(5);
         } else if(viewId == R.id.digit_6) {
            this.appendDigit(6);
         } else if(viewId == R.id.digit_7) {
            this.appendDigit(7);
         } else if(viewId == R.id.digit_8) {
            this.appendDigit(8);
         } else if(viewId == R.id.digit_9) {
            this.appendDigit(9);
         } else if(viewId == R.id.cancel) {
            this.cancelInput();
         } else if(viewId == R.id.backspace) {
            this.deleteLastDigit();
         } else if(viewId == R.id.confirm_btn) {
            this.confirmInput();
         }

      }
   }

   private void appendDigit(int digit) {
      if(this.inputBuffer == null) {
         this.inputBuffer = new StringBuilder();
      }

      // The nine-digit cap keeps the value at most 999999999, below Integer.MAX_VALUE
      // (2147483647), so the parse in confirmInput fits an int. Further digits are ignored.
      if(this.inputText != null && this.inputBuffer.length() < 9) {
         this.inputBuffer.append(digit);
         this.inputText.setText(this.inputBuffer.toString());
      }

   }

   private void cancelInput() {
      this.dismiss();
      this.clearInput();
   }

   /**
    * Does nothing on an empty buffer, so repeated backspace stops at empty.
    */
   private void deleteLastDigit() {
      if(this.inputBuffer != null && this.inputText != null && this.inputBuffer.length() > 0) {
         this.inputBuffer.deleteCharAt(this.inputBuffer.length() - 1);
         this.inputText.setText(this.inputBuffer.toString());
      }

   }

   /**
    * An empty buffer does nothing. "000" parses to 0 and shows emptyHint, or the default text when
    * the hint is empty. For example, "25" calls the listener with 25, then dismisses and clears.
    */
   private void confirmInput() {
      if(this.inputBuffer != null && this.inputBuffer.length() > 0) {
         int num = 0;

         try {
            num = Integer.valueOf(this.inputBuffer.toString()).intValue();
         } catch (NumberFormatException e) {
            e.printStackTrace();
         }

         if(num <= 0) {
            if(TextUtils.isEmpty(this.emptyHint)) {
               ToastUtils.show(this.activity, "数量不能为0哦", 0);
            } else {
               ToastUtils.show(this.activity, this.emptyHint, 0);
            }
         } else {
            if(this.listener != null) {
               this.listener.onNumberConfirmed(num);
            }

            this.dismiss();
            this.clearInput();
         }
      }

   }

   public void setOnNumberConfirmListener(OnNumberConfirmListener numberConfirmListener) {
      this.listener = numberConfirmListener;
   }

   public interface OnNumberConfirmListener {
      void onNumberConfirmed(int number);
   }
}
