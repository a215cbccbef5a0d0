package com.zaltatro.framework.share.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.zaltatro.android.common.entity.MV;
import com.zaltatro.framework.share.entity.ShareList;
import com.zaltatro.framework.share.entity.ShareSong;
import com.zaltatro.framework.song.name.DisplayNameParser;

import java.io.File;

/**
 * Starts a share: the app's share panel for a song or a list, or the system's send screen
 * (another app chosen by the user, or one named app) for text, a link and an image.
 */
public class ShareUtils {
    /** The music share panel; it reads the extras put here. */
    static final String SHARE_PANEL = "com.zaltatro.android.share.KGMusicShareActivity";

    private static Intent panel(Context context) {
        Intent intent = new Intent().setClassName(context, SHARE_PANEL);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /** Opens the share panel for a song. */
    public static void share(Context context, ShareSong song) {
        context.startActivity(panel(context).putExtra("song", song));
    }

    /** Opens the share panel for the playing song, with the lyric image button. */
    public static void sendPlayPageIntent(Activity activity, ShareSong song) {
        song.isPlayPageShare = true;
        activity.startActivity(panel(activity).putExtra("song", song).putExtra("has_lyric_btn", true));
    }

    /** Opens the share panel for an album. */
    public static void shareAlbum(Context context, long albumId, String title, String imageUrl, String filePath,
                                  String singerName, String sourcePath) {
        ShareList list = new ShareList();
        list.setType("album");
        list.setListId(albumId);
        list.setTitle(title);
        list.setImageUrl(imageUrl);
        list.setUserName(singerName);
        list.setSource(sourcePath);
        context.startActivity(panel(context).putExtra("list", list).putExtra("file_path", filePath));
    }

    /** Opens the share panel for a user's playlist (its owner and list ids). */
    public static void sharePlayList(Context context, String name, String imageUrl, String imagePath, int listUserId,
                                     int listId, String sourcePath) {
        shareList(context, "playlist", listId, listUserId, name, imageUrl, imagePath, sourcePath);
    }

    /** Opens the share panel for a special bill (by its id; its owner's list ids go with it). */
    public static void shareSpecialBill(Context context, int specialId, String name, String imageUrl,
                                        String imagePath, int listUserId, int listId, String sourcePath) {
        shareList(context, "special", specialId, listUserId, name, imageUrl, imagePath, sourcePath);
    }

    private static void shareList(Context context, String type, long listId, long userId, String title,
                                  String imageUrl, String imagePath, String sourcePath) {
        ShareList list = new ShareList();
        list.setType(type);
        list.setListId(listId);
        list.setUserId(userId);
        list.setTitle(title);
        list.setImageUrl(imageUrl);
        list.setSource(sourcePath);
        context.startActivity(panel(context).putExtra("list", list).putExtra("file_path", imagePath));
    }

    /**
     * Hands text, a link and an image file to the app with that package (null: the user picks one).
     * False when no such app is installed.
     */
    public static boolean shareToOther(Activity activity, String packageName, String title, String content,
                                       String filePath, String url, boolean withImage) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(url) ? content : content + " " + url);
        if (withImage && !TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
            send.setType("image/*");
            send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
        } else {
            send.setType("text/plain");
        }
        if (packageName != null) {
            send.setPackage(packageName);
            if (activity.getPackageManager().queryIntentActivities(send, 0).isEmpty()) {
                return false;
            }
        } else {
            send = Intent.createChooser(send, title);
        }
        try {
            activity.startActivity(send);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /** A song to any app: its name and singer (a song given by its display name alone: the title in it). */
    public static void shareSinger(Activity activity, String displayName, String hash, String songName,
                                   String singerName) {
        if (TextUtils.isEmpty(songName)) {
            songName = DisplayNameParser.getInstance(activity).parse(displayName)[1];
        }
        String text = TextUtils.isEmpty(singerName) ? songName : singerName + " - " + songName;
        shareToOther(activity, null, displayName, text, null, null, false);
    }

    /** An MV to any app: its name, singer and play address. */
    public static void shareMV(Activity activity, MV mv) {
        String text = TextUtils.isEmpty(mv.getSingerName()) ? mv.getName() : mv.getSingerName() + " - " + mv.getName();
        shareToOther(activity, null, mv.getName(), text, null, mv.getSourceUrl(), false);
    }

    /** A playlist or album to any app. */
    public static void shareBill(Activity activity, String title, String type, long listId, String description,
                                 String userName, long userId, int songCount) {
        String text = TextUtils.isEmpty(description) ? title : title + " " + description;
        shareToOther(activity, null, title, text + " (" + songCount + ")", null, null, false);
    }

    /** The local songs' match result (how many songs got their info) to any app. */
    public static void shareMatch(Activity activity, int matchCount) {
        String text = activity.getString(com.zaltatro.android.R.string.success_match_song_text, matchCount);
        shareToOther(activity, null, text, text, null, null, false);
    }

    /** Custom content (a page's share, the lyric image) to any app. */
    public static void shareCustom(Activity activity, String title, String content, String filePath, String url,
                                   boolean withImage) {
        shareToOther(activity, null, title, content, filePath, url, withImage);
    }

    public static void shareCustom(Activity activity, String title, String content, String imageUrl, String url) {
        shareToOther(activity, null, title, content, null, url, false);
    }
}
