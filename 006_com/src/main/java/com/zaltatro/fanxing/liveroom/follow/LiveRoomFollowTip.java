/*
 * Schedules and shows a prompt inside a live room that offers to open or install the standalone
 * live app, and also shows a blocking guest variant. Two static lists, shared by every instance,
 * record room ids that are pending in state 1 or whose prompt has already been shown.
 * onStateChanged decides whether to post showTipTask on the handler with a five-minute delay. When
 * showTipTask runs, it records the room, shows the popup and cancels any other queued runs.
 * updateTipState only raises shouldShowTip from public counters and flags that callers set. In
 * both dialogs the confirm button either deep-links into the installed app or saves hall history
 * to external storage and opens the entrance activity.
 */
package com.zaltatro.fanxing.liveroom.follow;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.MediaFile;
import com.zaltatro.common.utils.FileUtils;
import com.android.volley.VolleyError;
import com.zaltatro.common.volley.toolbox.ImageLoader.ImageContainer;
import com.zaltatro.common.volley.toolbox.ImageLoader.ImageListener;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.entrance.activity.AppInstallChecker;
import com.zaltatro.fanxing.entrance.activity.FXEntranceActivity;
import com.zaltatro.fanxing.livehall.logic.LiveHallLogic;
import com.zaltatro.fanxing.liveroom.activity.LiveRoomActivity;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.information.BitmapUtils;
import com.zaltatro.fanxing.util.ColorUtils;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.Logger;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import com.zaltatro.fanxing.R;

/**
 * 直播间关注下载繁星直播APP的tip
 */
public class LiveRoomFollowTip {

    //state 为 1 时记录的直播间房间号队列
    public static List<String> pendingRoomIds = new ArrayList<String>();
    //已经展示了信息的直播间房间号队列
    public static List<String> shownRoomIds = new ArrayList<String>();

    /**
     * Raised only by updateTipState, and only while tipScheduled is false; stopTimeTask2 clears
     * it.
     */
    public Boolean shouldShowTip = false;
    /**
     * enterCount, stayCount and the flags below are written from outside and read by
     * updateTipState; onStateChanged resets the two counters when a pending room leaves state 1.
     */
    public int enterCount = 0;
    public int stayCount = 0;
    public boolean isFollowing = false;
    public boolean isMuted = false;
    public boolean isInBackground = false;
    public boolean isKicked = false;
    public boolean isLoading = false;
    /**
     * Set once showTipTask has run and never cleared here, so updateTipState stops raising
     * shouldShowTip after that.
     */
    private boolean tipScheduled = false;
    /**
     * A single Runnable instance, so handler.removeCallbacks in stopTimeTask2 cancels every posted
     * copy of it.
     */
    private Runnable showTipTask = new Runnable() {
    	
        @Override
        public void run() {
        	Logger.debug("LiveRoomFollowTisRecord", "Runnable run");
            // Adding the room to the shared shown list makes isInRecord true for it, so later
            // onStateChanged calls with a non-1 state return before scheduling again.
            shownRoomIds.add(roomId);
            tipScheduled = true;
            showDownloadTipDialog();
            // Runs after the dialog is shown: clears shouldShowTip and drops any further queued
            // copies, since startTimeTask may have posted this task more than once.
            stopTimeTask2();
        }
    };
    private boolean isTipEnabled = true;

    public LiveRoomActivity liveRoomActivity;
    private Context context;
    private Handler handler;
    private String roomId;
    private View rootLayout;
    private PopupWindow popupWindow;

    /**
     * Each reference is kept as given; roomId must be non-null because isInRecord calls equals on
     * it.
     */
    public LiveRoomFollowTip(LiveRoomActivity liveRoom, Context context, Handler handler, String roomId, View rootLayout) {
        this.liveRoomActivity = liveRoom;
        this.context = context;
        this.handler = handler;
        this.roomId = roomId;
        this.rootLayout = rootLayout;
    }

    /**
     * State 1 queues the room as pending and restarts the timer. Any other state first removes a
     * pending entry and resets the counters. It then cancels when the switch is off, skips when
     * the room is still recorded, and otherwise schedules.
     */
    public void onStateChanged(int state, boolean isSwitchOPen) {
        if (state == 1) {
        	pendingRoomIds.add(roomId);
        	// Cancelling before falling through to the schedule below leaves exactly one run
        	// posted on this path.
        	stopTimeTask2();
        } else {
        	// List.remove(Object) drops only the first match, so a room added twice in state 1
        	// stays pending after one removal.
        	if (pendingRoomIds.contains(roomId)) {
        		enterCount = 0;
        		stayCount = 0;        		
        		pendingRoomIds.remove(roomId);
        	}
            
            if (!isSwitchOPen) {
            	stopTimeTask2();
            	return;
            } else if (isInRecord()) {
            	return;
            }
        }
        // 300 * 1000 ms is five minutes; startTimeTask does not cancel earlier posts, so a run
        // already queued stays queued too.
        startTimeTask(300 * 1000);
    }

    /**
     * Any single trigger is enough. For example, enterCount 3 with everything else false, the room
     * in neither list and both flags false sets shouldShowTip to true. Nothing is displayed here.
     */
    public void updateTipState() {
        if ((this.enterCount >= 3 || this.stayCount >= 5 || this.isFollowing
                || this.isMuted || this.isInBackground || this.isKicked || this.isLoading) && !isInRecord()) {
            if (!this.tipScheduled && !this.shouldShowTip) {
                this.shouldShowTip = true;
            }
        }
   }
    
    /**
     * Linear scan of both shared lists; true when this room id appears in either, and false when
     * both are empty.
     */
    private boolean isInRecord(){
    	Logger.debug("LiveRoomFollowTisRecord", "inRecord()");
    	for (String rId : pendingRoomIds) {
            if (this.roomId.equals(rId)) {
            	Logger.debug("LiveRoomFollowTisRecord", "inRecord true");
            	return true;
            }
        }
        for (String rId : shownRoomIds) {
            if (this.roomId.equals(rId)) {
            	Logger.debug("LiveRoomFollowTisRecord", "inRecord true");
            	return true;
            }
        }
    	return false;
    }

    /**
     * delayTime is in milliseconds, as Handler.postDelayed takes it; the run happens on that
     * handler's thread.
     */
    public void startTimeTask(long delayTime) {
    	Logger.debug("LiveRoomFollowTisRecord", "starTimeTask()");
        handler.postDelayed(showTipTask,delayTime);
    }
    
    /**
     * Clears the flag and removes every queued post of showTipTask from the handler.
     */
    public void stopTimeTask2(){
    	Logger.debug("LiveRoomFollowTisRecord", "stopTimeTask()");
        this.shouldShowTip = false;
        handler.removeCallbacks(showTipTask);
    }

    public void showDownloadTipDialog() {
        try {
            // Dismissing first matters because popupWindow is overwritten below, and this field is
            // the only reference to the old popup held here.
            dismissPopup();
            View view = View.inflate(context, R.layout.fx_download_fanxingapp_dialog_layout, null);
            Button btnClose = (Button) view.findViewById(R.id.btn_close);
            View btnOk = view.findViewById(R.id.btn_ok);
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissPopup();
                    // Only the null test of this launch intent is used; the intent itself is never
                    // started.
                    Intent fanxinglive = AppInstallChecker.getLaunchIntent(context);
                    if (fanxinglive != null) {
                    	Logger.info("LiveRoomFollowTisRecord", "com.zaltatro.fanxing is exists");
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The deep link carries the global current room id rather than this
                        // instance's roomId, and setPackage limits resolution to that one package.
                        intent.setData(Uri.parse("http://fanxing.zaltatro.com?action=openLive&roomId=" + LiveRoomState.currentRoomId));
                        intent.setPackage("com.zaltatro.fanxing");
                        intent.putExtra("extra_homepage", true);
                        context.startActivity(intent);
                        // Only the installed branch closes the live room; the fallback branch
                        // leaves the activity running.
                        liveRoomActivity.finishWithoutAnimation();
                    } else {
                    	// Hall history is written to storage before the entrance activity is
                    	// opened.
                    	saveHistory();
                        Intent intent = new Intent(context, FXEntranceActivity.class);
                        context.startActivity(intent);
                    }
                    UmsReporter.onEvent(context, "fx_click_liveroom_5minuteshow_downfx_downbtn");
                }
            });
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissPopup();
                    UmsReporter.onEvent(context, "fx_click_liveroom_5minuteshow_downfx_close");
                }
            });
            ImageViewCompat icon = (ImageViewCompat) view.findViewById(R.id.icon);
            loadUserIcon(icon);

            int screenW = DensityUtil.getScreenWidth(context);
            // Fixed 330dp width; the height wraps the content.
            int w = DensityUtil.dpToPx(context, 330);

            popupWindow = new PopupWindow(view, w, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(true);
            // Focusable so the popup takes key input; touches outside it do not dismiss it.
            popupWindow.setOutsideTouchable(false);

            int marginTop = liveRoomActivity.getTipPositionY() - DensityUtil.dpToPx(context, 30);
            // Centres the popup horizontally: on a 1080px screen at density 3, w is 990px and
            // xOffset is 45px. marginTop sits 30dp (90px) above the activity's tip position, so a
            // tipY of 600 gives 510.
            int xOffset = (screenW - w) / 2;

            // With NO_GRAVITY the offsets count from the window's top-left corner.
            popupWindow.showAtLocation(rootLayout, Gravity.NO_GRAVITY, xOffset, marginTop);
            UmsReporter.onEvent(context, "fx_liveroom_5minuteshow_downfx");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both buttons of this dialog end the live room activity, so the guest cannot dismiss it and
     * keep watching.
     */
    public void showGuestDownloadDialog() {
        try {
            dismissPopup();
            View view = View.inflate(context, R.layout.fx_room_download_fanxingapp_dialog_layout, null);
            Button btnClose = (Button) view.findViewById(R.id.btn_close);
            View btnView = view.findViewById(R.id.btn_view);
            TextView msgText = (TextView) view.findViewById(R.id.msg_text);
            String hexColor = ColorUtils.toHexString(SkinManager.getInstance().getColor(SkinColor.THEME_COLOR));
            Logger.info("LiveRoomFollowTisRecord", "showDownloadFanxingAppDialog->hexColor: " + hexColor);
            String text="<font color='#333333'>\u8bf7\u4e0b\u8f7d\u76f4\u64ad\u4e13\u5c5eAPP\u201c</font>"
            		+ "<font color='#249ef6'>\u7e41\u661f\u76f4\u64ad</font>"
            		+ "<font color='#333333'>\u201d,\u770b\u8868\u6f14\u4e0d\u518d\u53d7\u9650\u5236</font>";
            // Html.fromHtml turns the three font spans into coloured text; the middle span uses a
            // fixed accent colour.
            msgText.setText(Html.fromHtml(text));
            // The listeners are created before the dialog exists, so this one-element array lets
            // them reach it later; it is filled right after showDialog returns.
            final Dialog[] guestDialog = new Dialog[1];
            btnView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissPopup();
                    if (guestDialog[0] != null) {
                        guestDialog[0].dismiss();
                    }
                    Intent fanxinglive = AppInstallChecker.getLaunchIntent(context);
                    if (fanxinglive != null) {
                    	Logger.info("LiveRoomFollowTisRecord", "com.zaltatro.fanxing is exists");
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(Uri.parse("http://fanxing.zaltatro.com?action=openLive&roomId=" + LiveRoomState.currentRoomId));
                        intent.setPackage("com.zaltatro.fanxing");
                        intent.putExtra("extra_homepage", true);
                        context.startActivity(intent);
                    } else {
                    	saveHistory();
                        Intent intent = new Intent(context, FXEntranceActivity.class);
                        context.startActivity(intent);
                    }
                    // Unlike the timed popup, this finishes the activity in both branches and
                    // keeps the default animation.
                    liveRoomActivity.finish();
                    UmsReporter.onEvent(context, "fx_click_liveroom_guestshow_downfx_downbtn");
                }
            });
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissPopup();
                    if (guestDialog[0] != null) {
                        guestDialog[0].dismiss();
                    }
                    // Closing also ends the room, so this dialog offers no way back to the stream.
                    liveRoomActivity.finish();
                    UmsReporter.onEvent(context, "fx_click_liveroom_guestshow_downfx_close");
                }
            });

            Dialog dialog = DialogUtils.showDialog(context, view, 0.9f);
            guestDialog[0] = dialog;
            dialog.setCanceledOnTouchOutside(false);
            // With both settings false, neither outside touches nor the back key cancel the
            // dialog; only the two buttons dismiss it.
            dialog.setCancelable(false);
            UmsReporter.onEvent(context, "fx_liveroom_guestshow_downfx");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    
    /**
     * Replaces history.txt under the external storage root with the UTF-8 bytes of
     * LiveHallLogic.getHistoryData(); every failure is logged and swallowed.
     */
    public void saveHistory(){
    	String name="history.txt";
    	// getSdCardPath returns an empty string when storage is not mounted, and the path then has
    	// no storage prefix.
    	String filePath=getSdCardPath()+"//kugou/fanxing/.live/.data/";
    	String datas=LiveHallLogic.getHistoryData();
    	Logger.info("LiveRoomFollowTisRecord", "saveHistory->datas: "+datas);
    	Logger.info("LiveRoomFollowTisRecord", "saveHistory->dir: "+filePath +"/"+name);
    	
        FileOutputStream fos = null;
        InputStream inputStream = null;
        try {
                File dir = new MediaFile(filePath);
                if (!dir.exists()) {
                        dir.mkdirs();
                }
                File file = new MediaFile(filePath + "/" + name);
                if (file.exists()) {
                        // The existing file is deleted and recreated, so old contents are
                        // replaced, never appended to.
                        FileUtils.deleteFile(file);
                }
                file.createNewFile();
                fos = new FileOutputStream(file);
                // If datas were null, getBytes would throw here and the generic catch below would
                // log it.
                inputStream = new ByteArrayInputStream(datas.getBytes("UTF-8"));
                byte buffer[] = new byte[1024], temp[];
                int readed = -1;
                // Copies 1024-byte chunks and writes each one as an exact-length array; 2500 bytes
                // go out as 1024, 1024 and 452.
                while ((readed = inputStream.read(buffer)) != -1) {
                        temp = new byte[readed];
                        System.arraycopy(buffer, 0, temp, 0, readed);
                        fos.write(temp);
                }
                fos.flush();
                fos.close();
                // Setting fos to null after closing keeps the finally block from closing it a
                // second time.
                fos = null;
        } catch (FileNotFoundException e) {
                Logger.error("FileCache", "FileNotFoundException");
                e.printStackTrace();
        } catch (Exception e) {
                Logger.error("FileCache", "IOException");
                e.printStackTrace();
        } finally {
                if (fos != null) {
                        try {
                                fos.close();
                        } catch (Exception e) {
                                e.printStackTrace();
                        }
                }
                if (inputStream != null) {
                        try {
                                inputStream.close();
                        } catch (Exception e) {
                                e.printStackTrace();
                        }
                }
        }
    }
    
    /**
     * Returns the external storage root when its state equals MEDIA_MOUNTED, otherwise an empty
     * string.
     */
    private String getSdCardPath() {
        File path = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            path = Environment.getExternalStorageDirectory();
        }
        return path != null ? path.toString() : "";
    }

    /**
     * Does nothing when no popup was created or it is already hidden; the field keeps the old
     * instance either way.
     */
    private void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Shows the current room's user portrait in the given view, or the bundled placeholder
     * drawable.
     */
    private void loadUserIcon(final ImageViewCompat icon) {
        String portraitUrl = "";
        try {
            // Any exception in this chain, such as a null room info, leaves portraitUrl empty, and
            // the load still proceeds.
            portraitUrl = LiveRoomState.currentRoomInfo.getMmInfo().getUserLogo();
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }

        // Clearing the view first keeps a previous portrait from showing while the new one loads.
        icon.setImageDrawable(null);

        ImageContainer container = ImageLoadController.getInstance().loadImage(portraitUrl, new ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a load error the placeholder drawable is shown.
                icon.setImageDrawable(context.getResources().getDrawable(R.drawable.fx_random_nor));
            }

            @Override
            public void onResponse(ImageContainer response, boolean isImmediate) {
                if (response != null) {
                    // Null responses are ignored; otherwise response.b() goes through
                    // BitmapUtils.toIconBitmap before it is displayed.
                    Bitmap bitmap = BitmapUtils.toIconBitmap(response.b());
                    icon.setImageBitmap(bitmap);
                }
            }
        });

        // The returned container is used straight away, so a result available at call time is
        // shown without waiting for the listener; a null container shows the placeholder.
        if (container != null) {
            Bitmap bitmap = BitmapUtils.toIconBitmap(container.b());
            icon.setImageBitmap(bitmap);
        } else {
            icon.setImageDrawable(context.getResources().getDrawable(R.drawable.fx_random_nor));
        }
    }

}
