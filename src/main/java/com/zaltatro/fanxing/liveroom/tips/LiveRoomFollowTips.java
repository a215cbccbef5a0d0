/*
 * Shows a prompt in a live room that points the user to the standalone live-streaming app, either
 * as a popup after a timer or as a blocking dialog. Outside code sets the public counters and
 * flags and reports screen state to onStateChanged, which records rooms in two static lists and
 * posts or cancels timeoutTask on the shared Handler. When the task runs it records the room,
 * marks the timeout and shows the popup. Both prompts' main button either launches the installed
 * app with an ACTION_VIEW intent carrying the room code, or writes recent room ids to external
 * storage and opens the entrance activity. checkTrigger only sets tipPending and never shows
 * anything itself.
 */
package com.zaltatro.fanxing.liveroom.tips;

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
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.entrance.activity.FanxingAppHelper;
import com.zaltatro.fanxing.entrance.activity.FXEntranceActivity;
import com.zaltatro.fanxing.liveroom.activity.LiveRoomActivity;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.liveroom.helper.RequestQueueHolder;
import com.zaltatro.fanxing.livehall.logic.RoomHistory;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.ColorUtil;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.ImageUrlUtil;
import com.zaltatro.fanxing.util.ImageUtil;
import com.zaltatro.fanxing.util.Logger;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 5分钟类下载app提示气泡
 *
 */
public class LiveRoomFollowTips {

    /**
     * Popup built by showDownloadPopup; any previous one is dismissed before the field is
     * replaced.
     */
    private PopupWindow popupWindow;
    private Context context;
    private View anchorView;
    /**
     * The same Handler must both post and remove timeoutTask, because removeCallbacks only clears
     * callbacks queued on that Handler.
     */
    private Handler handler;
    public LiveRoomActivity roomActivity;
    private String roomId;

    //满足触发条件后置为true
    public volatile boolean tipPending = false;

    /**
     * Inputs read by checkTrigger, written by outside code: three enters, five exits, or any one
     * of the boolean flags is enough to qualify.
     */
    public int enterCount = 0;
    public int exitCount = 0;
    public boolean hasGift = false;
    public boolean hasInteract = false;
    public boolean isMuted = false;
    public boolean isBanned = false;
    public boolean isKicked = false;
    /**
     * Set once timeoutTask has run; after that checkTrigger can no longer set tipPending for this
     * instance.
     */
    private boolean timeoutFired = false;

    /**
     * Static, so shared by every instance for the life of the process; add does not check for
     * duplicates, and each remove drops just one occurrence.
     */
    public static List<String> shownRooms = new ArrayList<String>();
    /**
     * Rooms whose prompt has been shown or whose timer has fired; isInRecord scans it, and this
     * class never removes entries.
     */
    public static List<String> recordRooms = new ArrayList<String>();

    /**
     *
     * @param roomActivity 直播间activity
     * @param context 上下文
     * @param handler handler
     * @param roomId 房间id
     * @param anchorView 渲染View
     */
    public LiveRoomFollowTips(LiveRoomActivity roomActivity, Context context, Handler handler, String roomId, View anchorView) {
        this.roomActivity = roomActivity;
        this.context = context;
        this.handler = handler;
        this.roomId = roomId;
        this.anchorView = anchorView;
    }

    /**
     * The state block runs before the orientation block: with state 1 and landscape true, the
     * timer is cancelled and then posted again if the room is unrecorded and the app is absent.
     * Other states clear the counters only when the room was in shownRooms.
     */
    public void onStateChanged(int state, boolean isLandscape) {
        if (state == 1) {
            shownRooms.add(roomId);
            stopTimeTask2();
        } else {
            if (shownRooms.contains(roomId)) {
                enterCount = 0;
                exitCount = 0;
                shownRooms.remove(roomId);
            }
        }
        if(!isLandscape){
            stopTimeTask2();
        }else{
            if(!isInRecord() && FanxingAppHelper.getFanxingLaunchIntent(context) == null){
                // 120000 ms is two minutes; each landscape call posts another copy, and
                // stopTimeTask2 removes every queued copy.
                startTimeTask(120000L);
            }
        }
    }

    /**
     * 是否触发5分钟展示app提示
     */
    public void checkTrigger() {
        // Example: enterCount 3, room not recorded, timeout not fired and nothing pending gives
        // tipPending true; a second call then does nothing because tipPending is already set.
        if ((enterCount >= 3 || exitCount >= 5 || hasGift || hasInteract || isMuted || isBanned || isKicked) && !isInRecord() && !timeoutFired && !tipPending) {
            tipPending = true;
        }
    }

    /**
     *
     * @return 该房间是否已经执行展示逻辑
     */
    private boolean isInRecord(){
        // Linear scan with roomId.equals, so roomId must be non-null here or this throws.
        Logger.debug("LiveRoomFollowTisRecord", "inRecord()");
        for (String string : recordRooms) {
            if (roomId.equals(string)) {
                Logger.debug("LiveRoomFollowTisRecord", "inRecord true");
                return true;
            }
        }
        return false;
    }

    private boolean isActive = true;
    /**
     * Runs on the Handler's thread; the room is recorded before the popup so later onStateChanged
     * calls skip the timer, and showDownloadPopup adds the id again, so it appears twice.
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            Logger.debug("LiveRoomFollowTisRecord", "Runnable run");
            recordRooms.add(roomId);
            timeoutFired = true;
            showDownloadPopup();
            stopTimeTask2();
        }
    };


    /**
     * No check for a copy already pending; repeated calls queue several runs.
     */
    public void startTimeTask(long delayTimes){
        Logger.debug("LiveRoomFollowTisRecord", "starTimeTask()");
        handler.postDelayed(timeoutTask, delayTimes);
    }

    /**
     * 停止5分钟气泡计时
     */
    public void stopTimeTask2(){
        Logger.debug("LiveRoomFollowTisRecord", "stopTimeTask()");
        // Clearing tipPending here means cancelling the timer also drops a trigger that
        // checkTrigger had set.
        tipPending = false;
        handler.removeCallbacks(timeoutTask);
    }

    /**
     * 显示气泡, 点击跳转app直播间
     */
    public void showDownloadPopup() {
        // The room is recorded before anything can fail, so an exception caught below still counts
        // the room as shown even though no popup appears.
        try {
            recordRooms.add(roomId);
            dismissPopup();
            View view = View.inflate(context, R.layout.fx_download_fanxingapp_dialog_layout, null);
            Button btnClose = (Button) view.findViewById(R.id.btn_close);
            View btnOK = view.findViewById(R.id.btn_ok);
            btnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissPopup();
                    // Install state is checked again at click time; only the installed path
                    // finishes the room activity, the other leaves the room open behind the
                    // entrance activity.
                    if (FanxingAppHelper.getFanxingLaunchIntent(context) != null) {
                        Logger.info("LiveRoomFollowTisRecord", "com.zaltatro.fanxing is exists");
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // roomCode is read from static LiveRoomState when the button is clicked,
                        // not when the popup was built.
                        intent.setData(Uri.parse("http://live.example?action=openLive" + "&roomId=" + LiveRoomState.roomCode));
                        intent.setPackage("com.zaltatro.fanxing");
                        intent.putExtra("extra_homepage", true);   // 启动独播直播间参数
                        context.startActivity(intent);
                        roomActivity.finish();
                    } else {
                        saveHistory();
                        Intent intent1 = new Intent(context, FXEntranceActivity.class);
                        context.startActivity(intent1);
                    }
                    UmsReporter.onEvent(context, "fx_click_liveroom_5minuteshow_downfx_downbtn");
                }
            });
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissPopup();
                    UmsReporter.onEvent(context, "fx_click_liveroom_5minuteshow_downfx_close");
                }
            });

            loadIcon((ImageViewCompat) view.findViewById(R.id.icon));
            int widthPixels = DensityUtil.getScreenWidth(context);
            int popupWidth = DensityUtil.dip2px(context, 330.0f);
            popupWindow = new PopupWindow(view, popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Focusable, and outside touches do not dismiss it, so only the two buttons or a later
            // dismissPopup close it.
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(false);
            // Example: activity height 1920 and density 3 give y = 1920 − 90 = 1830; screen width
            // 1080 and a 990 px popup give x = 45, centring it horizontally.
            int y = roomActivity.getHeight() - DensityUtil.dip2px(context, 30.0f);
            int x = (widthPixels - popupWidth) / 2;
            popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, x, y);
            UmsReporter.onEvent(context, "fx_liveroom_5minuteshow_downfx");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 显示新用户引导
     */
    public void showDownloadDialog() {
        try {
            recordRooms.add(roomId);
            dismissPopup();
            View view = View.inflate(context, R.layout.fx_room_download_fanxingapp_dialog_layout, null);
            Button btnClose = (Button) view.findViewById(R.id.btn_close);
            View btnOK = view.findViewById(R.id.btn_view);
            TextView msgTV = (TextView) view.findViewById(R.id.msg_text);
            // The theme colour is only logged; the message colours come from the fixed HTML below.
            int hexColor = SkinManager.getInstance().getColor(SkinColor.THEME_COLOR);
            Logger.info("LiveRoomFollowTisRecord", "showDownloadFanxingAppDialog->hexColor: " + com.zaltatro.common.skinpro.util.ColorUtil.toHexString(hexColor));
            msgTV.setText(Html.fromHtml("<font color='#333333'>请下载直播专属APP\u201c</font><font color='#249ef6'>繁星直播</font><font color='#333333'>\u201d,看表演不再受限制</font>"));
            // One-element array so listeners built before the dialog exists can reach it; it is
            // filled after showDialog returns, and the null checks cover clicks before that.
            final Dialog[] guestDialog = new Dialog[1];
            btnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissPopup();
                    if (guestDialog[0] != null) {
                        guestDialog[0].dismiss();
                    }
                    if (FanxingAppHelper.getFanxingLaunchIntent(context) != null) {
                        Logger.info("LiveRoomFollowTisRecord", "com.zaltatro.fanxing is exists");
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(Uri.parse("http://live.example?action=openLive" + "&roomId=" + LiveRoomState.roomCode));
                        intent.setPackage("com.zaltatro.fanxing");
                        intent.putExtra("extra_homepage", true);   // 启动独播直播间参数
                        context.startActivity(intent);
                    } else {
                        saveHistory();
                        Intent intent1 = new Intent(context, FXEntranceActivity.class);
                        context.startActivity(intent1);
                    }
                    roomActivity.finish();
                    UmsReporter.onEvent(context, "fx_click_liveroom_guestshow_downfx_downbtn");
                }
            });
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissPopup();
                    if (guestDialog[0] != null) {
                        guestDialog[0].dismiss();
                    }
                    roomActivity.finish();
                    UmsReporter.onEvent(context, "fx_click_liveroom_guestshow_downfx_close");
                }
            });
            Dialog dialog = DialogUtils.showDialog(context, view, 0.9f);
            guestDialog[0] = dialog;
            // Both disabled so touching outside or pressing back cannot close it; only the buttons
            // do.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            UmsReporter.onEvent(context, "fx_liveroom_guestshow_downfx");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 把房间历史写入外部存储的history.txt
     */
    public void saveHistory() {
        // When external storage is not mounted getStoragePath returns an empty prefix, so the path
        // begins at the double slash.
        String dir = getStoragePath() + "//kugou/fanxing/.live/.data/";
        String datas = RoomHistory.getRecentRoomIdsJson();
        Logger.info("LiveRoomFollowTisRecord", "saveHistory->datas: " + datas);
        Logger.info("LiveRoomFollowTisRecord", "saveHistory->dir: " + dir + "/history.txt");
        FileOutputStream fos = null;
        InputStream inputStream = null;
        try {
            File fileDir = new MediaFile(dir);
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
            File file = new MediaFile(dir + "/history.txt");
            // The old file is deleted and recreated so the write replaces its content instead of
            // appending.
            if (file.exists()) {
                FileUtils.deleteFile(file);
            }
            file.createNewFile();
            fos = new FileOutputStream(file);
            inputStream = new ByteArrayInputStream(datas.getBytes("UTF-8"));
            // Copies in 1024-byte chunks; a short chunk is copied into an exact-length array so
            // only len bytes reach the file. Example: 2500 bytes write 1024, 1024, then 452.
            byte[] buffer = new byte[1024];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                byte[] tmpBytes;
                if ((len % buffer.length) != 0) {
                    tmpBytes = new byte[len];
                    System.arraycopy(buffer, 0, tmpBytes, 0, len);
                } else {
                    tmpBytes = buffer;
                }
                fos.write(tmpBytes);
            }
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            Logger.warn("FileCache", "FileNotFoundException");
            e.printStackTrace();
        } catch (Exception e) {
            Logger.warn("FileCache", "IOException");
            e.printStackTrace();
        } finally {
            // Each stream is closed in its own try so a failure closing one still lets the other
            // close.
            try {
                if (null != fos) {
                    fos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (null != inputStream) {
                    inputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * External storage root when the state is MEDIA_MOUNTED, otherwise an empty string.
     */
    private String getStoragePath() {
        File file = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            file = Environment.getExternalStorageDirectory();
        }
        return (file != null) ? file.toString() : "";
    }

    /**
     * Does nothing when no popup has been built or it is already hidden.
     */
    private void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * The logo URL comes from static room info; any exception there leaves url empty and is only
     * logged. The image is cleared first so a stale icon is not shown while loading.
     */
    private void loadIcon(final ImageViewCompat imageView) {
        String url = "";
        try {
            url = (LiveRoomState.enterRoomInfo.getMmInfo().getUserLogo());
        } catch (Exception e) {
            Logger.warn(e.getMessage());
        }
        imageView.setImageDrawable(null);
        String imgURL = ImageUrlUtil.getImageUrl(url);
        ImageLoader.ImageContainer imgContainer = RequestQueueHolder.getQueue().get(imgURL, new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.fx_random_nor));
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer response,
                          boolean arg1) {
                // A null response is ignored, keeping whatever the immediate branch below set.
                if (response == null) {
                    return;
                }
                // The bitmap is copied with createBitmap before being set on the view.
                Bitmap sdCache = Bitmap.createBitmap(response.getBitmap());
                imageView.setImageBitmap(sdCache);
            }
        });
        // A non-null container from get sets the image at once; otherwise the default drawable
        // shows until the listener delivers a result.
        if (imgContainer != null) {
            imageView.setImageBitmap(Bitmap.createBitmap(imgContainer.getBitmap()));
        } else {
            imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.fx_random_nor));
        }
    }
}
