/*
 * Builds the "new release" card from the first three songs or albums of a list: three title lines,
 * a cover from the first entry, and a tag. The type of the first entry decides the tag text, the
 * tag icon, and where a tap on the card leads. A song list opens NewSongPublishFragment and an
 * album list opens NewAlbumPublishFragment. Each tap first records a trace event and then checks
 * network and online mode. The views are inflated once in the constructor, and the host places
 * getRootView into its container.
 */
package com.zaltatro.android.netmusic.discovery.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.netmusic.bills.newalbumpublish.NewAlbumPublishFragment;
import com.zaltatro.android.netmusic.bills.newsongpublish.NewSongPublishFragment;
import com.zaltatro.android.netmusic.discovery.DetailEntity;
import com.zaltatro.android.netmusic.discovery.adapter2.BaseRecHolder;
import com.zaltatro.android.netmusic.discovery.ui.DiscoverySubFragmentBase;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.framework.common.utils.CheckUtils;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;

import java.util.List;

public class NewPublishHolder<Bean> extends BaseRecHolder {

    /**
     * The constructor's context. bindData uses it for image URL formatting instead of its own
     * context parameter, and clicks use it for tracing, toasts and the offline dialog.
     */
    private Context context;

    /**
     * May be null, in which case a tap only records the trace event and runs the network check.
     */
    private DiscoverySubFragmentBase.ParentCallback fragmentHost;


    private View rootView;
    private View coverContainer;
    private NetworkImageView cover;
    private ImageView badgeIcon;
    private TextView title1View;
    private TextView title2View;
    private TextView title3View;
    private TextView tagText;
    private ImageView tagIcon;

    public NewPublishHolder(Context context, ImageLoader imageLoader, LayoutInflater inflater,
                            DiscoverySubFragmentBase.ParentCallback discoveryInterface) {
        super(imageLoader, null);
        this.context = context;
        fragmentHost = discoveryInterface;
        // Inflated without a parent, so the caller must attach getRootView itself.
        rootView = inflater.inflate(R.layout.discovery_new_publish_item, null);
        coverContainer = rootView.findViewById(R.id.discovery_item_card_view);
        // Keeps the cover container from consuming taps, so they reach the click listener on
        // rootView.
        coverContainer.setClickable(false);
        cover = (NetworkImageView) rootView.findViewById(R.id.common_kg_item_card_cover);
        badgeIcon = (ImageView) rootView.findViewById(R.id.common_kg_item_card_play);
        // The shared card layout's play icon is not used on this card.
        badgeIcon.setVisibility(View.GONE);
        title1View = (TextView) rootView.findViewById(R.id.discovery_new_publish_subtitle_1);
        title2View = (TextView) rootView.findViewById(R.id.discovery_new_publish_subtitle_2);
        title3View = (TextView) rootView.findViewById(R.id.discovery_new_publish_subtitle_3);
        tagText = (TextView) rootView.findViewById(R.id.discovery_new_publish_tag_text);
        tagIcon = (ImageView) rootView.findViewById(R.id.discovery_new_publish_tag_icon);

    }

    public void bindData(Context context, ImageLoader imageLoader, List<Bean> datas) {
        // With fewer than three entries nothing is rebound. Titles, tag, cover and any earlier
        // click listener stay as they were, so a list of two leaves the card unchanged.
        if (CheckUtils.isNotEmpty(datas) && datas.size() >= 3) {
            Bean beanOne = datas.get(0);
            Bean beanTwo = datas.get(1);
            Bean beanThree = datas.get(2);

            // Each line is filled by its own entry's type, so one line can show a song while
            // another shows an album.
            fillTitle(beanOne, title1View);
            fillTitle(beanTwo, title2View);
            fillTitle(beanThree, title3View);

            // Stays null when the first entry is neither model. Then the tag, the listener and the
            // cover are all left unchanged.
            String iconUrl = null;
            if (beanOne != null && beanOne instanceof DetailEntity.NewSongModel) {
                iconUrl = ((DetailEntity.NewSongModel) beanOne).imgUrl;
                tagText.setText("新歌首发");
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BackgroundServiceUtil.trace(new TraceTask(NewPublishHolder.this.context, EasyTraceEvent.DISCOVERY_NEW_SONG_CLICK));
                        // The trace is recorded before this check, so taps made offline are
                        // counted too.
                        if (checkLoginAndOnline()) {
                            if (fragmentHost != null) {
                                fragmentHost.startFragment(NewSongPublishFragment.class, null);
                            }
                        }
                    }
                });
                // INVISIBLE rather than GONE keeps the icon's space, so the tag text sits in the
                // same place on both kinds of card.
                tagIcon.setVisibility(View.INVISIBLE);

            } else if (beanOne != null && beanOne instanceof DetailEntity.NewAlbumModel) {
                iconUrl = ((DetailEntity.NewAlbumModel) beanOne).imgUrl;
                tagText.setText("新碟上架");
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BackgroundServiceUtil.trace(new TraceTask(NewPublishHolder.this.context, EasyTraceEvent.DISCOVERY_NEW_ALBUM_CLICK));
                        if (checkLoginAndOnline()) {
                            if (fragmentHost != null) {
                                fragmentHost.startFragment(NewAlbumPublishFragment.class, null);
                            }
                        }
                    }
                });
                tagIcon.setVisibility(View.VISIBLE);
            }


            // Uses the holder's own context and loader fields rather than the method's parameters.
            loadIcon(this.context, this.imageLoader, R.drawable.discovery_rec_new_publish_background, cover, iconUrl);
        }

    }


    /**
     * A song line shows just the song name. An album line shows "singer -《album》": singer "A" and
     * album "B" give "A -《B》", and a missing album name gives "A -". Empty names leave the line's
     * previous text in place instead of clearing it.
     */
    private void fillTitle(Bean beanone, TextView title) {
        if (beanone != null && beanone instanceof DetailEntity.NewSongModel) {
            String songName = ((DetailEntity.NewSongModel) beanone).songName;
            if (!TextUtils.isEmpty(songName)) {
                title.setText(songName);
            }
        } else if (beanone != null && beanone instanceof DetailEntity.NewAlbumModel) {
            String alumbName = ((DetailEntity.NewAlbumModel) beanone).albumName;
            String singerName = ((DetailEntity.NewAlbumModel) beanone).singerName;
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(singerName)) {
                sb.append(singerName).append(" -");
            }
            if (!TextUtils.isEmpty(alumbName)) {
                sb.append("《").append(alumbName).append("》");
            }
            if(!TextUtils.isEmpty(sb.toString()))
            title.setText(sb.toString());
        }
    }



    /**
     * An empty URL leaves the cover as it was. Otherwise the default drawable is set before the
     * request, and the URL is rewritten by formatImageUrl before loading.
     */
    private void loadIcon(Context context, ImageLoader imageLoader, int defaultDrawableId, NetworkImageView mIcon, String iconUrl) {
        if (CheckUtils.isNotEmpty(iconUrl)) {
            mIcon.setDefaultImageResId(defaultDrawableId);
            try {
                iconUrl = NetworkUtils.formatImageUrl(context, iconUrl, 1, false);
                mIcon.setImageUrl(iconUrl, imageLoader);
            } catch (OutOfMemoryError e) {
            }
        }
    }


    /**
     * Returns true only when a network is available and the app is not in offline mode. With no
     * network it shows a toast; with a network but offline mode it shows the offline dialog.
     * Despite its name, it checks nothing about login.
     */
    private boolean checkLoginAndOnline() {
        boolean result = false;
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.show(context, R.string.no_network_notice);
        } else if (!EnvManager.isOnline()) {
            NetworkUtils.showOfflineModeDialog(context);
        } else {
            result = true;
        }
        return result;
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Taps are handled by the listener that bindData sets on rootView, so this inherited callback
     * does nothing.
     */
    @Override
    public void onClick(View v) {
        // 不处理
    }
}
