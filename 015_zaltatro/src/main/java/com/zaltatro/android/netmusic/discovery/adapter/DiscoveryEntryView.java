/*
 * Builds the discovery page's row of three entries: new songs, new albums and a fixed web page.
 * The constructor inflates the layout and sizes each entry from a caller-supplied size array.
 * bindData wires the clicks and loads the icons. The song and album entries respond to taps only
 * after bindData has run with a non-empty list for them, because their listeners are set only
 * there. Every tap first goes through checkOnline, which shows a toast or an offline prompt when
 * the app cannot go online, and only then asks the host to start a fragment.
 */
package com.zaltatro.android.netmusic.discovery.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.zaltatro.android.R;
import com.zaltatro.android.app.flexowebview.KGImmersionWebFragment;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.common.widget.KGHeightAdaptiveNetworkImageView;
import com.zaltatro.android.netmusic.bills.newalbumpublish.NewAlbumPublishFragment;
import com.zaltatro.android.netmusic.bills.newsongpublish.NewSongPublishFragment;
import com.zaltatro.android.netmusic.discovery.DiscoveryData;
import com.zaltatro.android.netmusic.discovery.recommend.adapter.DiscoveryRecBaseHolder;
import com.zaltatro.android.netmusic.discovery.ui.DiscoverySubFragmentBase;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;

import java.util.List;

public class DiscoveryEntryView extends DiscoveryRecBaseHolder {

    private View rootView;
    private View songEntry;
    private View albumEntry;
    private View highTideEntry;
    private KGHeightAdaptiveNetworkImageView songIcon;
    private KGHeightAdaptiveNetworkImageView albumIcon;
    private Context context;
    private DiscoverySubFragmentBase.DiscoveryHost discoveryInterface;
    /**
     * Indexed by applyLayout: [0] is every entry's width, [1] the last entry's right margin, [2]
     * three times the shared bottom margin, [3] the first entry's left margin and [4] the right
     * margin of the other entries. It must hold at least five elements.
     */
    private int[] layoutSizes;

    public DiscoveryEntryView(Context context, ImageLoader imageLoader,
                              LayoutInflater inflater, DiscoverySubFragmentBase.DiscoveryHost discoveryInterface, int[] sizes) {
        super(imageLoader, null);
        this.context = context;
        this.discoveryInterface = discoveryInterface;
        rootView = inflater.inflate(R.layout.discovery_new_content_layout, null);
        songEntry = rootView.findViewById(R.id.discovery_entry_song_entry);
        albumEntry = rootView.findViewById(R.id.discovery_entry_album_entry);
        highTideEntry = rootView.findViewById(R.id.discovery_entry_hightide_entry);
        songIcon = (KGHeightAdaptiveNetworkImageView) rootView.findViewById(R.id.discovery_entry_song_entry_icon);
        albumIcon = (KGHeightAdaptiveNetworkImageView) rootView.findViewById(R.id.discovery_entry_album_entry_icon);
        layoutSizes = sizes;
        // The entries are sized in order with positions 0, 1 and 2, and the position chooses which
        // margins apply.
        applyLayout(songEntry, 0);
        applyLayout(albumEntry, 1);
        applyLayout(highTideEntry, 2);
    }

    /**
     * Only the first element of each list is read, for its image URL. Icons load with this view's
     * own context and image loader fields rather than the parameters of the same names.
     */
    public void bindData(final Context context, ImageLoader imageLoader,
                         List<DiscoveryData.DiscoverySong> songData, List<DiscoveryData.DiscoveryAlbum> albumData) {
        // A null or empty song list leaves the song entry without a click listener and its icon as
        // inflated.
        if (songData != null && songData.size() > 0) {
            DiscoveryData.DiscoverySong songEntryBean = songData.get(0);
            String songUrl = songEntryBean.imageUrl;
            songEntry.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The trace runs before the online check, so taps are recorded even when no
                    // fragment opens.
                    BackgroundServiceUtil.trace(new TraceTask(DiscoveryEntryView.this.context, EasyTraceEvent.NEW_SONG_ENTRY_CLICK));
                    if (checkOnline() && discoveryInterface != null) {
                        discoveryInterface.startFragment(NewSongPublishFragment.class, null);
                    }
                }
            });
            loadIcon(this.context, this.imageLoader, R.drawable.discovery_entry_default_icon, songIcon, songUrl);
        }
        if (albumData != null && albumData.size() > 0) {
            DiscoveryData.DiscoveryAlbum albumEntryBean = albumData.get(0);
            String albumUrl = albumEntryBean.imageUrl;
            albumEntry.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    BackgroundServiceUtil.trace(new TraceTask(DiscoveryEntryView.this.context, EasyTraceEvent.NEW_ALBUM_ENTRY_CLICK));
                    if (checkOnline() && discoveryInterface != null) {
                        discoveryInterface.startFragment(NewAlbumPublishFragment.class, null);
                    }
                }
            });
            loadIcon(this.context, this.imageLoader, R.drawable.discovery_entry_default_icon, albumIcon, albumUrl);
        }
        // This entry is wired whatever the data holds, because its target is a fixed page.
        highTideEntry.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                LogUtil.log("dev log 打开高潮挑歌");
                if (checkOnline() && discoveryInterface != null) {
                    Bundle bundle = new Bundle(2);
                    bundle.putString("web_url", "http://m.music-portal.example/song/static/index.html");
                    bundle.putString("web_title", "30s高潮 试听选歌");
                    bundle.putBoolean("ignore_webview", true);
                    bundle.putBoolean("extra_is_immersion", true);
                    com.zaltatro.common.environment.UserEnvironment.getInstance().putInt(10046, 0);
                    // Writes an identifier into the host fragment's own arguments before the web
                    // fragment starts, so the host must have a non-null arguments Bundle.
                    discoveryInterface.getHostFragment().getArguments().putString("key_custom_identifier","推荐/最新音乐/高潮听歌内嵌页");
                    discoveryInterface.startFragment(KGImmersionWebFragment.class, bundle);
                    // Unlike the song and album entries, this trace runs only after the online
                    // check passes and the page has been started.
                    BackgroundServiceUtil.trace(new TraceTask(DiscoveryEntryView.this.context, EasyTraceEvent.HIGHLIGHT_ENTRY_CLICK));

                }
            }
        });
    }

    /**
     * A null or empty URL does nothing and keeps whatever the view already shows. Otherwise the
     * default drawable is set first, so it shows while the resolved URL loads. An OutOfMemoryError
     * from setImageUrl is caught, and the icon stays as it was.
     */
    private void loadIcon(Context context, ImageLoader imageLoader,
                          int deaultDrawableId, NetworkImageView mIcon, String url) {
        if (StringUtils.isNotEmpty(url)) {
            mIcon.setDefaultImageResId(deaultDrawableId);
            try {
                mIcon.setImageUrl(NetworkUtils.resolveImageUrl(context, url, 1, false), imageLoader);
            } catch (OutOfMemoryError e) {
            }
        }
    }

    /**
     * Checks in order: with no network connection it shows a toast, and with a connection but the
     * app in offline mode it shows the offline prompt. At most one message appears per call, and
     * the result is true only when both checks pass.
     */
    private boolean checkOnline() {
        boolean isOnline = true;
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.show(context, R.string.no_network);
            isOnline = false;
        } else if (!EnvManager.isOnline()) {
            NetworkUtils.promptOfflineMode(context);
            isOnline = false;
        }
        return isOnline;
    }


    public View getRootView() {
        return rootView;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Weight 0 with a fixed width makes the LinearLayout use layoutSizes[0] instead of sharing
     * space by weight. Example with sizes {200, 16, 30, 12, 8}: entry 0 gets left 12 and right 8,
     * entry 1 gets right 8, entry 2 gets right 16, and all get bottom 10. The entries' parent must
     * be a LinearLayout or the cast throws. The params are changed in place, which the constructor
     * does before the row is attached.
     */
    private void applyLayout(View child, int childPosition) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) child.getLayoutParams();
        params.weight = 0;
        params.width = layoutSizes[0];
        params.bottomMargin = layoutSizes[2] / 3;
        if (childPosition == 0) {
            params.leftMargin = layoutSizes[3];
        }
        if (childPosition == 2) {
            params.rightMargin = layoutSizes[1];
        } else {
            params.rightMargin = layoutSizes[4];
        }
    }
}
