/*
 * Drives the on-screen side of recording an MV in a live room: a loading wheel, then a running
 * timer with a blinking record mark, the user's avatar and name, and a stop button with a
 * confirmation dialog. showLoading inflates the loading area and registers this fragment as the
 * wheel's finish listener. onLoadingFinished posts MSG_TIMER_START, whose handling calls
 * startRecording; that call fills the recording views and starts two self-reposting runnables that
 * feed tick and blink messages back into the same handler. When the tick count reaches maxSeconds,
 * loadRecordMv fetches the result and either plays it or reports it unavailable through
 * recControl; confirming the stop button instead sends a stop request and opens the MV by id.
 * isRecording, elapsedSeconds, recVideoId and maxSeconds are shared by all these paths, and
 * setStopRecOuter and setRecControl must be called before recording starts because startRecording
 * and loadRecordMv use their values without a null check.
 */
package com.zaltatro.fanxing.liveroom.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.entity.FxUserInfoEntity;
import com.zaltatro.common.utils.ToastUtils;
import com.android.volley.VolleyError;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing.base.CacheManager;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.liveroom.entity.FxRecordMv;
import com.zaltatro.fanxing.liveroom.entity.FxRecordMvBack;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.liveroom.activity.mv.MvHelper;
import com.zaltatro.fanxing.liveroom.widget.MarqueeStrokeTextView;
import com.zaltatro.fanxing.pro.net.ErrorType;
import com.zaltatro.fanxing.information.BitmapUtils;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.widget.CircleWheel;

import java.util.Date;
import com.zaltatro.fanxing.R;

public class LiveRoomRecFragment extends BaseFragment implements View.OnClickListener,
      FinishListener {
   /**
    * Root of the inflated fx_rec_layout; every later view lookup goes through it, so no method
    * that touches views may run before onCreateView.
    */
   RelativeLayout rootLayout;

   /**
    * Supplied from outside by setStopRecOuter; startRecording makes it visible unconditionally, so
    * it must be set before recording starts.
    */
   RelativeLayout stopRecOuter;
   LiveRoomCallback recControl;
   ImageViewCompat recImage;

   RelativeLayout recVideoLayout;
   RelativeLayout videoArea;
   RelativeLayout moveOuter;
   ImageViewCompat mvPicView;
   MarqueeStrokeTextView timerText;

   /**
    * Message codes handled by handler: one starts recording, one advances the timer by a second,
    * one toggles the record mark.
    */
   final int MSG_TIMER_START = 100;
   final int MSG_TIMER_TICK = 101;
   final int MSG_BLINK = 102;
   /**
    * Set by showLoading and startRecording, cleared by stopTimer, resetRecording, or when the tick
    * count reaches maxSeconds.
    */
   public boolean isRecording = false;
   /**
    * Seconds counted by timer ticks; onClick compares it with 20, and setStartTime can overwrite
    * it from the wall clock.
    */
   int elapsedSeconds = 0;
   long recVideoId;
   /**
    * Recording limit in seconds, 300 by default; setOverTime replaces it, and any value of zero or
    * below restores 300.
    */
   private int maxSeconds = 5 * 60;

   /**
    * CacheManager key whose true value means the one-time hint has already been shown.
    */
   private String hintShownKey = "show_stop";
   private int blinkCount = 2;
   private int moveOuterTopMargin = 0;

   /**
    * Limit in dp for the measured nickname width; wider names longer than five characters are cut
    * in startRecording.
    */
   private int nameMaxWidth = 69;

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container,
         Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.fx_rec_layout, null);
      rootLayout = (RelativeLayout) view.findViewById(R.id.root);
      return view;
   }

   @Override
   public void onDestroy() {
      // Dropping every pending message and runnable ends the timer and blink chains, so none of
      // them reposts or touches views after the fragment is destroyed.
      handler.removeCallbacksAndMessages(null);
      super.onDestroy();
   }

   public void setRecVideoId(String id) {
      // Long.valueOf throws NumberFormatException for null or non-numeric text, so the id must be
      // a decimal number.
      long rvid = Long.valueOf(id);
      this.recVideoId = rvid;
   }

   public String getRecVideoId() {
      return String.valueOf(this.recVideoId);
   }

   public void setRecControl(LiveRoomCallback recControl) {
      this.recControl = recControl;
   }

   /**
    * Expects mvPicView to be assigned already (startRecording does so right before calling) and a
    * non-null url, since url.equals is called on it.
    */
   public void loadUserLogo(String url) {
      mvPicView.setImageDrawable(null);
      if (url.equals("http://images.example/avatar/system.gif")) {
         mvPicView
               .setImageResource(R.drawable.icon_user_image_default);
      } else {
         // When loadImage returns a container, its bitmap is rounded and shown at once; a null
         // container leaves the default icon until the listener delivers an image or an error.
         ImageLoader.ImageContainer container = ImageLoadController.getInstance().loadImage(url,
               new ImageLoader.ImageListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
               mvPicView.setImageDrawable(getResources().getDrawable(
                     R.drawable.icon_user_image_default));
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
               if (response != null) {
                  // Rounds the bitmap with a white border of width 3 before showing it.
                  Bitmap girlIcon = BitmapUtils.toRoundBitmap(response.b(), 3, getResources()
                        .getColor(R.color.white));
                  mvPicView.setImageBitmap(girlIcon);
               }
            }
         });
         if (container != null) {
            Bitmap girlIcon = BitmapUtils.toRoundBitmap(container.b(), 3, getResources().getColor(
                  R.color.white));
            mvPicView.setImageBitmap(girlIcon);
         } else {
            mvPicView.setImageDrawable(getResources().getDrawable(
                  R.drawable.icon_user_image_default));
         }
      }
   }

   public void setStopRecOuter(RelativeLayout stop_rec_outer) {
      this.stopRecOuter = stop_rec_outer;
      stop_rec_outer.setOnClickListener(this);
   }

   /**
    * A Handler built without a Looper argument binds to the Looper of the thread that creates the
    * fragment; all timer and blink view updates run in handleMessage on that thread.
    */
   Handler handler = new Handler() {

      @Override
      public void handleMessage(Message msg) {
         switch (msg.what) {
         case MSG_TIMER_START:
            // startRecording calls timerRunnable.run, which only queues a tick; elapsedSeconds is
            // zeroed here before that tick is handled, so the first value shown is 00:01.
            startRecording();
            elapsedSeconds = 0;
            break;
         case MSG_TIMER_TICK:
            elapsedSeconds++;
            // With 65 elapsed seconds and a 300-second limit this reads "01:05/05:00".
            String time = formatElapsedAndTotal(elapsedSeconds, maxSeconds);
            timerText.setText(time);
            // At the limit only the timer chain is removed, and the recorded MV is fetched so it
            // can be played or reported unavailable.
            if (elapsedSeconds >= maxSeconds) {
               isRecording = false;
               handler.removeCallbacks(timerRunnable);
               loadRecordMv(recVideoId);
            }
            break;
         case MSG_BLINK:
            // blinkCount starts at 2, so the mark goes invisible, visible, invisible (count 1, 0,
            // -1). On the fourth message it is forced visible and reposting stops. startRecording
            // resets the count, so each start blinks again.
            if (blinkCount < 0) {
               recImage.setVisibility(View.VISIBLE);
               handler.removeCallbacks(blinkRunnable);
            } else if (recImage.getVisibility() == View.VISIBLE) {
               recImage.setVisibility(View.INVISIBLE);
               blinkCount--;
            } else {
               recImage.setVisibility(View.VISIBLE);
               blinkCount--;
            }
            break;
         default:
            break;
         }
      }
   };

   @Override
   public void onClick(View v) {
      // Only the stop button is handled; up to and including 20 elapsed seconds it shows the error
      // dialog, and from 21 seconds on it asks for confirmation.
      if (v.getId() == R.id.stop_rec_outer) {
         RelativeLayout hint = (RelativeLayout) rootLayout.findViewById(R.id.hint);
         if (hint != null) {
            hint.setVisibility(View.GONE);
         }
         if (elapsedSeconds <= 20) {
            showOver20Error();
         } else {
            showConfirmExit();
         }
      }
   }

   /**
    * run sends a tick and then reposts itself after 1000 ms, so a direct call gives one tick at
    * once and one per second after; removeCallbacks(timerRunnable) breaks the chain.
    */
   Runnable timerRunnable = new Runnable() {
      @Override
      public void run() {
         handler.sendEmptyMessage(MSG_TIMER_TICK);
         // 递归调用，每秒执行一次
         handler.postDelayed(this, 1000);
      }
   };

   /**
    * Same pattern at 400 ms for the blink message; the MSG_BLINK case removes it once blinkCount
    * drops below zero, after about four messages (0, 400, 800, 1200 ms).
    */
   Runnable blinkRunnable = new Runnable() {
      @Override
      public void run() {
         handler.sendEmptyMessage(MSG_BLINK);
         // 递归调用，每400毫秒执行一次
         handler.postDelayed(this, 400);
      }
   };

   /**
    * Single-button dialog, since the cancel text is empty; both callbacks only dismiss it.
    */
   public void showOver20Error() {
      DialogUtils.showDialog(getActivity(), getString(R.string.fx_mv_rec_20_error),
            getString(R.string.fx_mv_i_know), "", new DialogUtils.DialogClickListener() {
               @Override
               public void onOKClick(Dialog d) {
                  d.dismiss();
               }

               @Override
               public void onCancelClick(Dialog d) {
                  d.dismiss();
               }
            });
   }

   /**
    * On OK the stop request is sent, the host is told the recording ended if recControl is set,
    * and the MV is opened right away without waiting for the stop request's callback.
    */
   public void showConfirmExit() {
      DialogUtils.showDialog(getActivity(), getString(R.string.fx_mv_sure_exit),
            getString(R.string.ok), getString(R.string.cancel),
            new DialogUtils.DialogClickListener() {
               @Override
               public void onOKClick(Dialog d) {
                  // 停止录制
                  d.dismiss();
                  stopRecordMv(recVideoId);
                  if (recControl != null) {
                     recControl.onRecordEnd();
                  }
                  MvHelper.getInstance().openMvByVideoId(getActivity(), recVideoId);
               }

               @Override
               public void onCancelClick(Dialog d) {
                  d.dismiss();
               }

            });
   }

   public void showLoading() {
      // Marked as recording while the wheel still spins, so isRecordingNow is already true during
      // loading.
      isRecording = true;
      // A ViewStub is found only until its first inflate, which replaces it in the tree; later
      // calls get null and take the branch that reuses the inflated views and restarts the wheel.
      ViewStub stub = (ViewStub) rootLayout.findViewById(R.id.last_time);
      if (stub != null) {
         stub.inflate();// 加载视图
         recVideoLayout = (RelativeLayout) rootLayout.findViewById(R.id.rec_video);
         int width = DensityUtil.getScreenWidth((Context) this.getActivity());
         // The video area is kept at a 4:3 ratio, for example a 1080 px wide screen gives 810 px.
         int height = width * 3 / 4;
         LinearLayout.LayoutParams par = (LinearLayout.LayoutParams) recVideoLayout
               .getLayoutParams();
         par.height = height;

         CircleWheel recloading = (CircleWheel) rootLayout.findViewById(R.id.loading);
         // Registering this fragment makes the wheel call onLoadingFinished, which is what starts
         // the timer.
         recloading.setFinishListner(this);
      } else { // 视图已经加载
         recVideoLayout = (RelativeLayout) rootLayout.findViewById(R.id.rec_video);
         recVideoLayout.setVisibility(View.VISIBLE);
         CircleWheel recloading = (CircleWheel) rootLayout.findViewById(R.id.loading);
         recloading.setFinishListner(this);
         recloading.start();
      }

   }

   /**
    * Only the timer chain is removed, and only while isRecording is true.
    */
   public void stopTimer() {
      if (isRecording) {
         handler.removeCallbacks(timerRunnable);
         isRecording = false;
      }
   }

   public void setOverTime(int overTime) {
      if (overTime > 0)
         maxSeconds = overTime;
      else
         maxSeconds = 5 * 60;
   }

   public boolean isRecordingNow() {
      return isRecording;
   }

   public void startRecording() {

      if (!isRecording) {
         isRecording = true;
      }
      // The loading area from showLoading is hidden once the recording view takes over.
      RelativeLayout rec_video = (RelativeLayout) rootLayout.findViewById(R.id.rec_video);
      if (rec_video != null)
         rec_video.setVisibility(View.GONE);

      // Same stub pattern as showLoading: inflate and size the video area on the first call,
      // otherwise just show it again.
      ViewStub stub = (ViewStub) rootLayout.findViewById(R.id.rec_content);
      if (stub != null) {
         stub.inflate();// 加载视图
         this.videoArea = (RelativeLayout) rootLayout.findViewById(R.id.video_area);
         int width = DensityUtil.getScreenWidth((Context) this.getActivity());
         int height = width * 3 / 4;
         RelativeLayout.LayoutParams par = (RelativeLayout.LayoutParams) videoArea
               .getLayoutParams();
         par.height = height;
         this.videoArea.clearFocus();
      } else { // 视图已经加载
         this.videoArea = (RelativeLayout) rootLayout.findViewById(R.id.video_area);
         this.videoArea.setVisibility(View.VISIBLE);
         this.videoArea.clearFocus();
      }

      // The hint appears only while the flag is unset, and the flag is saved as soon as it is
      // shown, so the next start hides it even if the close button was never tapped.
      boolean isshow = CacheManager.getInstance().getBoolean(hintShownKey, false);
      final RelativeLayout hint = (RelativeLayout) rootLayout.findViewById(R.id.hint);
      if (!isshow) {
         hint.setVisibility(View.VISIBLE);
         ImageViewCompat rec_mv_close = (ImageViewCompat) hint
               .findViewById(R.id.rec_mv_close);
         CacheManager.getInstance().putBoolean(hintShownKey, true);
         // 点击关闭按钮
         rec_mv_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
               CacheManager.getInstance().putBoolean(hintShownKey, true);
               hint.setVisibility(View.GONE);
            }
         });
      } else {
         hint.setVisibility(View.GONE);
      }

      moveOuter = (RelativeLayout) rootLayout.findViewById(R.id.move_outer);
      moveOuterTopMargin = ((RelativeLayout.LayoutParams) moveOuter.getLayoutParams()).topMargin;

      LinearLayout fx_mv_name_outer = (LinearLayout) rootLayout
            .findViewById(R.id.fx_mv_name_outer);
      TextView fx_mv_dicouter = (TextView) rootLayout.findViewById(R.id.fx_mv_dicouter);

      // Fill and stroke share the skin's primary color, so the name background appears as one
      // solid rounded shape.
      final int strokeWidth = 20;
      final int roundRadius = 20;
      final int fillColor = SkinManager.getInstance().getColor(SkinColor.PRIMARY);
      GradientDrawable gd = new GradientDrawable();
      gd.setColor(fillColor);
      gd.setCornerRadius(roundRadius);
      gd.setStroke(strokeWidth, fillColor);
      fx_mv_name_outer.setBackgroundDrawable(gd);
      fx_mv_dicouter.setTextColor(fillColor);

      // 录制标志和用户头像：
      this.recImage = (ImageViewCompat) rootLayout.findViewById(R.id.rec_image);
      this.mvPicView = (ImageViewCompat) rootLayout.findViewById(R.id.mv_pic);

      // Avatar loading depends on mvPicView, which is assigned just above.
      FxUserInfoEntity entitty = GlobalUser.getUserInfo();
      loadUserLogo(entitty.userLogo);

      // 用户名
      TextView fx_mv_name = (TextView) rootLayout.findViewById(R.id.fx_mv_name);
      // String.valueOf turns a null nickname into the text "null".
      String title = String.valueOf(entitty.nickName);

      fx_mv_name.setText(title);

      // The width comes from the text paint in dp; for example a name of eight characters
      // measuring 100 dp exceeds 69 and becomes its first five characters plus an ellipsis.
      int width = measureTextDp(fx_mv_name, title);
      if (width > nameMaxWidth && title.length() > 5) {
         title = title.substring(0, 5);
         title = title + "…";
      }
      fx_mv_name.setText(title);

      stopRecOuter.setVisibility(View.VISIBLE);

      this.timerText = (MarqueeStrokeTextView) rootLayout
            .findViewById(R.id.song_music_note);
      this.timerText.setStrokeColor("#000000");
      // Running both runnables directly queues the first tick and blink at once and starts their
      // reposting chains; blinkCount is reset first so each start blinks the full sequence.
      timerRunnable.run();
      blinkCount = 2;
      blinkRunnable.run();
      rootLayout.clearFocus();
   }

   /**
    * Also saves the shown flag, so a hint hidden this way never appears again.
    */
   private void hideHint() {
      // 隐藏提示语
      RelativeLayout hint = (RelativeLayout) rootLayout.findViewById(R.id.hint);
      if (hint.getVisibility() == View.VISIBLE) {
         CacheManager.getInstance().putBoolean(hintShownKey, true);
         hint.setVisibility(View.GONE);
      }
   }

   /**
    * 获取录制的mv信息，并打开mv播放
    * 
    * @param videoId
    */
   public void loadRecordMv(long videoId) {
      // On a non-null result the hint is hidden and the host told the recording ended; status 3 is
      // reported as unavailable, any other status is played with its fields converted to strings.
      // A null result does nothing, and a failure is reported like status 3.
      RecordMvFetcher search = new RecordMvFetcher(getActivity());
      search.fetch(videoId, new ResultCallback<FxRecordMvBack>() {
         @Override
         public void onSuccess(FxRecordMvBack result) {
            if (result != null) {
               FxRecordMv tmp = result.getMv();
               // 隐藏提示语
               hideHint();
               recControl.onRecordEnd();
               if (tmp.getStatus() == 3) {
                  recControl.onRecordMvUnavailable();
               } else {
                  MvHelper mv_helper = MvHelper.getInstance();
                  mv_helper.playMv(getActivity(), String.valueOf(tmp.getMvId()),
                        String.valueOf(tmp.getVideoId()), tmp.getStatus(),
                        String.valueOf(tmp.getDuration()), tmp.getHash(), tmp.getTitle(),
                        String.valueOf(tmp.getSize()), tmp.getThumbUrl());
               }
            }
         }

         @Override
         public void onFail(int code, String msg) {
            hideHint();
            recControl.onRecordEnd();
            recControl.onRecordMvUnavailable();
         }
      });
   }

   protected Dialog loadingDialog;

   /**
    * 停止mv的录制
    */
   public void stopRecordMv(long videoId) {
      // The waiting dialog is shown before the request and dismissed in both callbacks.
      loadingDialog = com.zaltatro.fanxing.information.DialogUtils.show(getActivity(), R.string.waiting);// 加载圈
      StopRecProtocol protocol = new StopRecProtocol(getActivity());
      protocol.stopRecord(videoId, new StopRecProtocol.StopRecCallback() {
         @Override
         public void onSuccess(Boolean object) {
            loadingDialog.dismiss();
            // Only success removes the timer chain; after a failure the timer keeps ticking.
            handler.removeCallbacks(timerRunnable);
            ToastUtils.show(getActivity(), "停止录制成功");
         }

         @Override
         public void onFail(int code, String msg, ErrorType type) {
            loadingDialog.dismiss();
            ToastUtils.show(getActivity(), "停止录制失败");
         }
      });

   }

   @Override
   public void onLoadingFinished() {
      // Posting MSG_TIMER_START instead of calling startRecording directly makes recording start
      // from the handler, where elapsedSeconds is also reset.
      handler.sendEmptyMessage(MSG_TIMER_START);
   }

   /**
    * getTextBounds gives the tight pixel bounds of the drawn text, which are converted to dp for
    * comparison with nameMaxWidth.
    */
   public int measureTextDp(TextView textView, String content) {
      Rect mBounds = new Rect();
      Paint localTextPaint = textView.getPaint();

      localTextPaint.getTextBounds(content, 0, content.length(), mBounds);

      int width = mBounds.width();
      return pxToDp(getActivity(), width);
   }

   public static int pxToDp(Context context, float pxValue) {
      final float scale = context.getResources().getDisplayMetrics().density;
      // Adding 0.5 rounds to the nearest dp: 139 px at density 2.0 gives 69.5 + 0.5, truncated to
      // 70.
      return (int) (pxValue / scale + 0.5f);
   }

   /**
    * 格式化成 00：00/00:00
    * 
    * @param lenght
    *           主播影响的长度,单位秒
    * @param total
    *           主播影响的总长度,单位秒
    * @return
    */
   private static String formatElapsedAndTotal(int lenght, int total) {
      // Minutes are not capped at 59, so 3600 seconds formats as "60:00"; both parts are
      // zero-padded to two digits.
      int min = lenght / 60;
      int sec = lenght % 60;
      StringBuilder build = new StringBuilder();
      if (min < 10) {
         build.append("0");
      }
      build.append(min);
      build.append(":");
      if (sec < 10) {
         build.append("0");
      }
      build.append(sec);

      build.append("/");
      build.append(formatTime(total));

      return build.toString();
   }

   /**
    * 格式化成 00：00
    * 
    * @param total
    *           主播影响的总长度,单位秒
    * @return
    */
   private static String formatTime(int total) {
      // Same mm:ss formatting as above, used for the total after the slash.
      int min = total / 60;
      int sec = total % 60;
      StringBuilder build = new StringBuilder();
      if (min < 10) {
         build.append("0");
      }
      build.append(min);
      build.append(":");
      if (sec < 10) {
         build.append("0");
      }
      build.append(sec);
      return build.toString();
   }

   /**
    * Null checks are needed because the stub views exist only after showLoading or startRecording
    * has inflated them.
    */
   public void resetRecording() {
      isRecording = false;
      handler.removeCallbacks(timerRunnable);
      RelativeLayout rec_video = (RelativeLayout) rootLayout.findViewById(R.id.rec_video);
      RelativeLayout video_area = (RelativeLayout) rootLayout.findViewById(R.id.video_area);
      RelativeLayout hint = (RelativeLayout) rootLayout.findViewById(R.id.hint);
      if (rec_video != null)
         rec_video.setVisibility(View.GONE);
      if (video_area != null)
         video_area.setVisibility(View.GONE);
      if (hint != null)
         hint.setVisibility(View.GONE);
      if (stopRecOuter != null)
         stopRecOuter.setVisibility(View.GONE);
      elapsedSeconds = 0;
   }

   /**
    * 同步播放录制 设置开始播放时间
    * 
    * @param startTime
    */
   public void setStartTime(long startTime) {
      // startTime is in epoch milliseconds; a start 90,000 ms ago gives 90, so the next tick shows
      // 01:31. A MSG_TIMER_START handled afterwards sets the count back to zero.
      Date now = new Date();
      elapsedSeconds = (int) ((now.getTime() - startTime) / 1000);
   }

   /**
    * 窗口动画
    * 
    * @param height
    */
   public void animateHint(final int height) {
      // Three TranslateAnimations run in a chain on moveOuter, each started in the previous one's
      // onAnimationEnd: down by height minus 20 over 500 ms, held there for 2500 ms, then back
      // over 500 ms; a height of 120 moves it 100 px.
      int distance = height - 20;// 下移的距离
      TranslateAnimation animationDown = new TranslateAnimation(0, 0, 0, distance);
      animationDown.setDuration(500);

      animationDown.setAnimationListener(new Animation.AnimationListener() {

         @Override
         public void onAnimationStart(Animation animation) {
         }

         @Override
         public void onAnimationRepeat(Animation animation) {
         }

         @Override
         public void onAnimationEnd(Animation animation) {
            TranslateAnimation animationStay = new TranslateAnimation(0, 0, distance,
                  distance);
            animationStay.setDuration(2500);

            animationStay.setAnimationListener(new Animation.AnimationListener() {

               @Override
               public void onAnimationStart(Animation animation) {
               }

               @Override
               public void onAnimationRepeat(Animation animation) {
               }

               @Override
               public void onAnimationEnd(Animation animation) {
                  TranslateAnimation animationback = new TranslateAnimation(0, 0,
                        distance, 0);
                  animationback.setDuration(500);
                  if (moveOuter != null)
                     moveOuter.startAnimation(animationback);
               }

            });
            if (moveOuter != null)
               moveOuter.startAnimation(animationStay);
         }

      });
      if (moveOuter != null)
         moveOuter.startAnimation(animationDown);
   }

}
