package com.zaltatro.common.module.dlna.tools;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.mediatransfer.statistics.ItemFileTypeStatistics;
import com.zaltatro.android.mediatransfer.statistics.StatEvent;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.filemanager.dao.KGFileDao;
import com.zaltatro.common.filemanager.entity.DownloadState;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.module.dlna.DLNAPlayer;
import com.zaltatro.common.module.dlna.DlnaHttpServer;
import com.zaltatro.common.module.dlna.HttpRequest;
import com.zaltatro.common.module.dlna.HttpRequestHandler;
import com.zaltatro.common.module.dlna.HttpResponse;
import com.zaltatro.common.module.dlna.RenderController;
import com.zaltatro.common.module.dlna.RendererInfo;
import com.zaltatro.common.module.dlna.UPnPDeviceManager;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.framework.service.PlaybackManager;
import com.zaltatro.framework.service.entity.KGMusicWrapper;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * The host player's DLNA device list (its DLNA button opens it): the phone and the renderers that the module's
 * search finds, by name. A renderer chosen plays the current song, served from the phone's HTTP server, through
 * the playback service until the phone is chosen again; its play/pause and the song's position show below.
 */
public class DLNADeviceActivity extends Activity {

    /** The phone's HTTP server that the module's renderer control runs for its events (MediaRenderer's port). */
    private static final int SERVER_PORT = 12895;
    /** The renderer the song plays on, null while the phone plays it. */
    private static RenderController chosen;
    private static RendererInfo chosenDevice;

    private final List<RendererInfo> devices = new ArrayList<RendererInfo>();
    private ArrayAdapter<RendererInfo> adapter;
    private TextView position;
    private Button playPause;
    private volatile boolean shown;
    /** The page's search has reported a renderer. */
    private volatile boolean found;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatisticsManager.dispatch(new ItemFileTypeStatistics(this, StatEvent.DLNA_BTNCLICK));
        final IDLNATools tools = KGCommonApplication.getDLNATools();
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        position = new TextView(this);
        playPause = new Button(this);
        playPause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (PlaybackServiceUtil.isPlaying()) {
                    PlaybackServiceUtil.pause();
                } else {
                    PlaybackServiceUtil.play();
                }
                showState();
            }
        });
        ListView list = new ListView(this);
        devices.add(null);
        if (chosenDevice != null) {
            devices.add(chosenDevice);
        }
        adapter = new ArrayAdapter<RendererInfo>(this, 0, devices) {
            public View getView(int pos, View row, ViewGroup parent) {
                row = row != null ? row : getLayoutInflater().inflate(R.layout.kg_dlna_player_airplay_listitem, parent, false);
                RendererInfo device = getItem(pos);
                ((TextView) row.findViewById(R.id.airplay_list_songname)).setText(
                        device == null ? getString(R.string.kg_transfer_my_phone) : device.getFriendlyName());
                row.findViewById(R.id.airplay_item_checkbox).setVisibility(device == chosenDevice ? View.VISIBLE : View.GONE);
                return row;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                choose(tools, devices.get(pos));
            }
        });
        page.addView(position);
        page.addView(playPause);
        page.addView(list);
        setContentView(page);
        shown = true;
        showState();
        new Thread() {
            public void run() {
                // a search finds none at once while another one runs (the last page's, the statistics'): the page
                // searches again until its search reports a renderer or the page closes
                do {
                    tools.getUPnPDeviceManager().searchDevices(new UPnPDeviceManager.Callback() {
                        public boolean onDeviceFound(final RendererInfo device) {
                            found = true;
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    if (!listed(devices, device)) {
                                        adapter.add(device);
                                    }
                                }
                            });
                            return false;
                        }
                    }, false);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        return;
                    }
                } while (shown && !found);
                tools.searchDeviceStatistics();
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        shown = false;
        super.onDestroy();
    }

    /** Whether the list holds a renderer of that name (a search finds a renderer again as a new device). */
    private static boolean listed(List<RendererInfo> list, RendererInfo device) {
        for (RendererInfo known : list) {
            if (known != null && TextUtils.equals(known.getFriendlyName(), device.getFriendlyName())) {
                return true;
            }
        }
        return false;
    }

    /** The song goes to the device (its controller and player are built) or, for the phone, comes back. */
    private void choose(final IDLNATools tools, final RendererInfo device) {
        if (device == chosenDevice) {
            return;
        }
        if (device != null) {
            StatisticsManager.dispatch(new ItemFileTypeStatistics(this, StatEvent.DLNA_SELECT_DEVICE));
        }
        new Thread() {
            public void run() {
                synchronized (DLNADeviceActivity.class) {
                leave();
                KGMusicWrapper song = PlaybackManager.getInstance().getCurrent();
                RenderController controller = device == null || song == null ? null : tools.buildMediaRenderer(device);
                if (controller != null) {
                    chosen = controller;
                    chosenDevice = device;
                    DLNAPlayer player = tools.newDLNAPlayer(controller, getApplicationContext());
                    String url = serve(song);
                    AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    PlaybackServiceUtil.setDLNAPlayer(player, url, metadata(song, url), 100
                            * audio.getStreamVolume(AudioManager.STREAM_MUSIC) / audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
                }
                }
                runOnUiThread(new Runnable() {
                    public void run() {
                        adapter.notifyDataSetChanged();
                        showState();
                    }
                });
            }
        }.start();
    }

    /** The song comes back to the phone from the renderer, which stops; its control ends. */
    private static void leave() {
        if (chosen != null) {
            PlaybackServiceUtil.setDLNAPlayer(null, null, null, 0);
            chosen.stop();
            chosen.release();
            chosen = null;
            chosenDevice = null;
        }
    }

    /**
     * A local song's file is served to the renderer by the phone's HTTP server, at an address named by its id in
     * the file table and its type (sid=12.mp3); a streamed song keeps its URL. The server sends the file of the
     * table that the address's sid names, and no file for a sid that names none.
     */
    public static String serve(KGMusicWrapper song) {
        DlnaHttpServer server = KGCommonApplication.getDLNATools().getHttpServer(SERVER_PORT);
        String path = song.getKGFile().getFilePath();
        if (song.isNetPlay()) {
            return song.getDataSource();
        }
        // the file is kept in the file table (as a played song's is), where the server finds it by its id
        long fileId = KGFileDao.save(path, song.getKGFile(), 0, DownloadState.FINISHED, song.getKGFile().getFileSize());
        server.addServlet("/music", new HttpRequestHandler() {
            protected void handle(HttpRequest request, HttpResponse response) throws IOException {
                String sid = String.valueOf(request.getParameter("sid"));
                KGFile file = sid.matches("\\d{1,18}\\.\\w*")
                        ? KGFileDao.getFileById(Long.parseLong(sid.substring(0, sid.indexOf('.')))) : null;
                if (file == null) {
                    return; // the answer stays 404
                }
                String path = file.getFilePath();
                String type = URLConnection.guessContentTypeFromName(path);
                InputStream in = new FileInputStream(path);
                OutputStream out = response.getOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                in.close();
                response.setHeader("Content-Type", type != null ? type : "audio/mpeg");
                response.setStatus(200);
            }
        });
        return "http://" + server.getAddress().getHostAddress() + ":" + server.getPort() + "/music?sid="
                + fileId + "." + StringUtils.getExtension(path);
    }

    public static String metadata(KGMusicWrapper song, String url) {
        return "<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\""
                + " xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\"><item id=\"0\" parentID=\"-1\" restricted=\"1\">"
                + "<dc:title>" + TextUtils.htmlEncode(String.valueOf(song.getDisplayName())) + "</dc:title>"
                + "<upnp:class>object.item.audioItem.musicTrack</upnp:class><res protocolInfo=\"http-get:*:*:*\">"
                + TextUtils.htmlEncode(url) + "</res></item></DIDL-Lite>";
    }

    /** The play/pause button while a renderer plays the song, and the song's position, read each second. */
    private void showState() {
        playPause.setVisibility(PlaybackServiceUtil.isUsingDLNAPlayer() ? View.VISIBLE : View.GONE);
        playPause.setText(PlaybackServiceUtil.isPlaying() ? R.string.dlna_pause : R.string.dlna_play);
        new Thread() {
            public void run() {
                final String at = time(PlaybackServiceUtil.getCurrentPosition()) + " / " + time(PlaybackServiceUtil.getDuration());
                runOnUiThread(new Runnable() {
                    public void run() {
                        position.setText(at);
                    }
                });
            }
        }.start();
        if (shown && PlaybackServiceUtil.isUsingDLNAPlayer()) {
            position.removeCallbacks(refresh);
            position.postDelayed(refresh, 1000);
        }
    }

    private final Runnable refresh = new Runnable() {
        public void run() {
            if (shown) {
                showState();
            }
        }
    };

    private static String time(long ms) {
        return String.format("%02d:%02d", ms / 60000, ms / 1000 % 60);
    }

    /** The volume keys set the renderer's volume while it plays the song. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (PlaybackServiceUtil.isUsingDLNAPlayer()
                && (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) {
            AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, keyCode == KeyEvent.KEYCODE_VOLUME_UP
                    ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER, 0);
            PlaybackServiceUtil.setDLNAVolume(100 * audio.getStreamVolume(AudioManager.STREAM_MUSIC)
                    / audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
