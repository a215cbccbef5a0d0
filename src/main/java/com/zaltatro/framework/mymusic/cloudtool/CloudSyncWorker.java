package com.zaltatro.framework.mymusic.cloudtool;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.framework.mymusic.cloud.protocol.CloudRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * The worker that synchronises the cloud playlists after a sign-in: it notes the playlist that a
 * signed-out user asked to favourite, to save it once the sign-in has run. It also fetches the
 * cloud playlists of any user (a music zone shows them).
 */
public class CloudSyncWorker {

    /** True while the worker runs. */
    public static volatile boolean isWorking;

    private static volatile String pendingFavoriteName;

    private static BroadcastReceiver loginReceiver;

    public static void setPendingFavoriteName(String name) {
        pendingFavoriteName = name;
        // once the user has signed in, the page that waits to favourite the list hears that the user's lists are saved
        if (loginReceiver != null) {
            return;
        }
        loginReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                BroadcastHelper.unregisterReceiver(this);
                loginReceiver = null;
                if (pendingFavoriteName != null) {
                    pendingFavoriteName = null;
                    BroadcastHelper.sendBroadcast(new Intent(CloudMusicUtil.ACTION_MUSIC_SAVED));
                }
            }
        };
        BroadcastHelper.registerReceiver(loginReceiver, new IntentFilter(AccountManager.ACTION_LOGIN_SUCCESS));
    }

    /**
     * The cloud playlists of a user, as the cloud list service answers them under "data": index 0
     * the lists the user made (list type 0), index 1 the lists the user favourited (type 1). Both
     * are empty when the request fails.
     */
    public static ArrayList<ArrayList<Playlist>> getUserPlaylists(int userId) {
        ArrayList<Playlist> created = new ArrayList<Playlist>();
        ArrayList<Playlist> favourited = new ArrayList<Playlist>();
        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("userid", userId);
        Object data = new CloudRequest(AppConfigKeys.CLOUD_USER_PLAYLISTS, params).send();
        JSONArray lists = data instanceof JSONArray ? (JSONArray) data : null;
        for (int i = 0; lists != null && i < lists.length(); i++) {
            JSONObject item = lists.optJSONObject(i);
            if (item == null) {
                continue;
            }
            Playlist playlist = new Playlist();
            playlist.setListId(item.optInt("listid"));
            playlist.setName(item.optString("name"));
            playlist.setSongCount(item.optInt("count"));
            playlist.setListType(item.optInt("type"));
            playlist.setVersion(item.optInt("version"));
            playlist.setIconUrl(item.optString("pic"));
            playlist.setListUserId(item.optInt("list_create_userid"));
            playlist.setOwnerName(item.optString("list_create_username"));
            playlist.setOwnerListId(item.optInt("list_create_listid"));
            (playlist.getListType() == 1 ? favourited : created).add(playlist);
        }
        ArrayList<ArrayList<Playlist>> groups = new ArrayList<ArrayList<Playlist>>();
        groups.add(created);
        groups.add(favourited);
        return groups;
    }

    /** Hears a sync's start, the lists it got and its end. */
    public interface SyncListener {
        void onSyncStart();

        void onSyncDone(boolean successful);

        void onNewListGot();
    }

    /**
     * Synchronises the signed-in user's cloud playlists (auto: not asked for by the user). The
     * cloud's sync service is not in this version's files, so the sync ends without success.
     */
    public static void startSync(final SyncListener listener, boolean auto) {
        isWorking = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                listener.onSyncStart();
                isWorking = false;
                listener.onSyncDone(false);
            }
        }, "CloudSyncWorker").start();
    }

    /** The playlists page reloads its lists when no sync runs. */
    public static boolean isSyncAllowed() {
        return !isWorking;
    }

    /** The songs of the playlist that the running sync has moved so far: none without the cloud's service. */
    public static int getSyncingSongCount(int playlistId) {
        return 0;
    }
}
