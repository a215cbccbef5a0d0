/*
 * Turns push messages into system notifications that open game pages. onMessage acts only on type
 * 1, copying its content object into a JumpNativePageInfo. showNotification then loads the
 * optional icon asynchronously, and showNotify builds the notification in the load callback or at
 * once. The notification's intent targets MediaActivity with a fragment class name and arguments
 * picked by pageType. The push's sendNumber serves as both the PendingIntent request code and the
 * notification id, so a repeated number replaces the earlier notification.
 */
package com.zaltatro.game.core;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.LogUtil;
import com.android.volley.VolleyError;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.game.R;
import com.zaltatro.game.entity.AppInfo;
import com.zaltatro.game.fragment.GameCenterFragment;
import com.zaltatro.game.fragment.GameDetailFragment;
import com.zaltatro.game.util.GameUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GamePushHandler {
    private static final String TAG = "GamePushHandler";
    /**
     * Fetched lazily in showNotification and reused afterwards. showNotify is reached only from
     * showNotification, after it has been set.
     */
    private NotificationManager mNotificationManager;

    /**
     * messageObject must be a JSON object string. A missing type reads as -1 and is ignored like
     * any other non-1 type. Malformed JSON or a missing content object raises JSONException, which
     * is printed. sendNumber must be a decimal integer string: parseInt otherwise throws
     * NumberFormatException, which this catch does not cover.
     */
    public void onMessage(String messageObject, String sendNumber) {
        LogUtil.debug(TAG, "messageObject:" + messageObject);
        LogUtil.debug(TAG, "sendNumber:" + sendNumber);
        try {
            JSONObject jsonObj = new JSONObject(messageObject);
            int type = jsonObj.optInt("type", -1);
            switch (type) {
                case 1:
                    JSONObject jsonContent = jsonObj.getJSONObject("content");
                    parseJumpNativePageData(jsonContent, sendNumber);
                    
                    break;

                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies each key only when it is present and not JSON null. Absent keys keep the holder's
     * defaults: null strings, pageType 0 and pageId 0. pageType 0 matches no case in showNotify,
     * so the notification opens MediaActivity without fragment extras.
     */
    private void parseJumpNativePageData(JSONObject jsonContent, String sendNumber) throws JSONException {
        if (jsonContent != null) {
            JumpNativePageInfo jumpInfo = new JumpNativePageInfo();
            if (!jsonContent.isNull("title")){
                jumpInfo.setTitle(jsonContent.getString("title"));
            }
            if (!jsonContent.isNull("icon")){
                jumpInfo.setIcon(jsonContent.getString("icon"));
            }
            if (!jsonContent.isNull("summary")){
                jumpInfo.setSummary(jsonContent.getString("summary"));
            }
            if (!jsonContent.isNull("pageType")){
                jumpInfo.setPageType(jsonContent.getInt("pageType"));
            }
            if (!jsonContent.isNull("pageTitle")){
                jumpInfo.setPageTitle(jsonContent.getString("pageTitle"));
            }
            if (!jsonContent.isNull("pageId")){
                jumpInfo.setPageId(jsonContent.getLong("pageId"));
            }
            // The push number becomes the int id, for example "17" gives request code and
            // notification id 17.
            showNotification(jumpInfo, Integer.parseInt(sendNumber));
        }
    }

    /**
     * icon is an image URL, title and summary are the notification texts, and pageType picks the
     * target page. pageTitle and pageId become the app name and id handed to the detail page.
     */
    static class JumpNativePageInfo {
        String icon;
        String title;
        String summary;
        int pageType;
        String pageTitle;
        long pageId;

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public long getPageId() {
            return pageId;
        }

        public void setPageId(long pageId) {
            this.pageId = pageId;
        }

        public String getPageTitle() {
            return pageTitle;
        }

        public void setPageTitle(String pageTitle) {
            this.pageTitle = pageTitle;
        }

        public int getPageType() {
            return pageType;
        }

        public void setPageType(int pageType) {
            this.pageType = pageType;
        }

        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Used only to log the parsed push before the notification is shown.
         */
        @Override
        public String toString() {
            return "JumpNativePageInfo{" +
                    "icon='" + icon + '\'' +
                    ", title='" + title + '\'' +
                    ", summary='" + summary + '\'' +
                    ", pageType=" + pageType +
                    ", pageTitle='" + pageTitle + '\'' +
                    ", pageId=" + pageId +
                    '}';
        }
    }

    /**
     * Returns silently when the application context or the info is missing. With a non-empty icon
     * URL the notification is built inside the loader callback. Both the error and success paths
     * call showNotify, so a failed icon still yields a notification, just without a picture.
     */
    private void showNotification(final JumpNativePageInfo info, final int sendNumber) {
        final Context context = KGCommonApplication.getContext();
        if (context == null || info == null) {
            return;
        }

        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }

        LogUtil.debug(TAG, "showNotification:" + info.toString());
        if (!TextUtils.isEmpty(info.getIcon())) {
            String icon = GameDirs.IMAGE_DIR + GameUtils.getFileNameFromUrl(info.getIcon());
            com.zaltatro.common.volley.toolbox.ImageLoader imageLoader = KGCommonApplication.getImageLoader();
            LogUtil.debug(TAG, "showNotification:" + "startLoadIcon");
            imageLoader.get(info.getIcon(), new ImageLoader.ImageListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    LogUtil.debug(TAG, "showNotification:LoadIcon:onErrorResponse");
                    showNotify(context, info, null, sendNumber);
                }

                @Override
                public void onResponse(ImageLoader.ImageContainer response,
                        boolean isImmediate) {
                    LogUtil.debug(TAG, "showNotification:LoadIcon:onResponse");
                    showNotify(context, info, response.getBitmap(), sendNumber);
                }
            });
        } else {
            showNotify(context, info, null, sendNumber);
        }

    }

    /**
     * Uses the class name string, so the target activity is looked up inside this app's package at
     * launch. The fragment to show and its arguments travel as extras.
     */
    private void showNotify(Context context, JumpNativePageInfo info, Bitmap bitmap,
            int sendNumber) {
        LogUtil.debug(TAG, "showNotify");
        Intent intent = new Intent();
        intent.setClassName(context, "com.zaltatro.android.app.MediaActivity");
        // Types 1 and 2 both open GameDetailFragment with an AppInfo carrying position 66, the
        // push title and id. They differ only in the third argument to newArguments, 0 versus 1.
        // Type 3 opens GameCenterFragment on page index 2 with position id 66.
        switch (info.getPageType()) {
            case 1:
                AppInfo appInfo1 = new AppInfo(66);
                appInfo1.setPositionFrom(66);
                appInfo1.setAppName(info.getPageTitle());
                appInfo1.setAppId(info.getPageId());
                intent.putExtra("key_fragment_class_full_name", GameDetailFragment.class
                        .getCanonicalName());
                intent.putExtra("key_fragment_args", GameDetailFragment.newArguments(appInfo1,
                        66, 0, 0L));
                break;
            case 2:
                AppInfo appInfo2 = new AppInfo(66);
                appInfo2.setPositionFrom(66);
                appInfo2.setAppName(info.getPageTitle());
                appInfo2.setAppId(info.getPageId());
                intent.putExtra("key_fragment_class_full_name", GameDetailFragment.class
                        .getCanonicalName());
                intent.putExtra("key_fragment_args", GameDetailFragment.newArguments(appInfo2,
                        66, 1, 0L));
                break;
            case 3:
                Bundle bundle = new Bundle();
                bundle.putInt("pageIndex", 2);
                bundle.putInt("KEY_POSITION_ID", 66);
                intent.putExtra("key_fragment_class_full_name", GameCenterFragment.class
                        .getCanonicalName());
                intent.putExtra("key_fragment_args", bundle);
                break;

            default:
                break;
        }
        // NEW_TASK is needed because the activity is started from a notification, outside any
        // existing activity task. CLEAR_TOP removes activities above an existing instance of the
        // target.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_UPDATE_CURRENT lets a later push with the same request code replace the extras of
        // the earlier PendingIntent. Different numbers keep separate pending intents.
        PendingIntent contentItent = PendingIntent.getActivity(context, sendNumber,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        RemoteViews remoteview = new RemoteViews(context.getPackageName(),
                R.layout.game_view_notification_custom);
        // Without a bitmap the icon view keeps whatever the layout itself defines.
        if (bitmap != null) {
            LogUtil.debug(TAG, "showNotification:" + "bitmap != null");
            remoteview.setImageViewBitmap(R.id.iv_custom_icon, bitmap);
        } else {
            LogUtil.debug(TAG, "showNotification:" + "bitmap == null");
        }
        remoteview.setTextViewText(R.id.tv_custom_title, info.getTitle());
        remoteview.setTextViewText(R.id.tv_custom_content, info.getSummary());

        // The custom RemoteViews supply the layout. The standard title, text and large icon are
        // still set, and the notification cancels itself when tapped.
        Notification.Builder builder = new Notification.Builder(context);
        builder.setSmallIcon(R.drawable.kg_gamecenter_shortcut).setContent(
                remoteview)
                .setLargeIcon(bitmap).setContentIntent(contentItent).setAutoCancel(
                        true).setTicker(info.getTitle()).setContentTitle(
                                info.getTitle()).setContentText(info.getSummary())
                .setPriority(Notification.PRIORITY_HIGH);
        Notification notification = builder.getNotification();

        try {
            // Uses sendNumber as the id, so a push with the same number replaces the earlier
            // notification instead of adding a second one. Errors from notify are printed only.
            mNotificationManager.notify(sendNumber, notification);
            LogUtil.debug(TAG, "showNotification:" + "notify succeed");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
