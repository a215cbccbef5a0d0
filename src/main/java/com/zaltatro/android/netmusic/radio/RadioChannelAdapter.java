/*
 * Binds radio channels into list rows and starts a channel's playback when a row is clicked.
 * getView fills each row from a Channel: a sized cover image, a listener count from
 * generateAudience and formatAudience, a state icon picked by the channel's play-state string, and
 * a description. onChannelClick runs its checks, builds a source path, asks the SongRequestor for
 * the channel's songs and marks the channel "1". The requestor later calls
 * onGetRadioSongDataComplete, which moves that state to "3", starts playback and tells the
 * listener the data changed.
 */
package com.zaltatro.android.netmusic.radio;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.Channel;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.framework.netmusic.songrequest.SongRequestor;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTasks;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RadioChannelAdapter extends com.zaltatro.common.widget.BaseListAdapter<Channel> implements SongRequestor.SongDataCallback {
    int count = 0;

    static class ViewHolder {
        ImageView image;
        TextView audienceText;
        TextView descriptionText;
        LinearLayout tagLayout;
        TextView nameText;
        ImageView statusIcon;
    }
    private LayoutInflater inflater;
    private SongRequestor channelProtocol;
    private String imageSavePath;
    private String source;
    private DelegateFragment fragment;
    private ImageLoader imageLoader;
    private Context context;
    private com.zaltatro.framework.netmusic.radio.entity.ChannelClass channelClass;
    private RadioListFragment.ChannelActionListener callback;

    public RadioChannelAdapter(DelegateFragment fragment, String source, RadioListFragment.ChannelActionListener callback, ImageLoader imageLoader) {
        this.fragment = fragment;
        this.imageLoader = imageLoader;
        this.context = fragment.getContext();
        // The requestor is created once, with this adapter as its callback; onChannelClick only
        // changes its source before each request.
        channelProtocol = new SongRequestor(fragment, this, source);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageSavePath = CommonConstants.IMAGE_CACHE_DIR;
        this.source = source;
        this.callback = callback;
    }

    public void setChannelClass(com.zaltatro.framework.netmusic.radio.entity.ChannelClass channelClass) {
        this.channelClass = channelClass;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        final ViewHolder holder;
        // Rows are inflated once and then reused; the holder stored as the view tag saves the
        // findViewById lookups when a row is bound again.
        if (convertView == null) {
            view = inflater.inflate(R.layout.radio_channel_list_item, null);
            holder = new ViewHolder();
            holder.nameText = (TextView) view.findViewById(R.id.radio_channel_list_item_name);
            holder.image = (ImageView) view.findViewById(R.id.radio_channel_list_item_image);
            holder.descriptionText = (TextView) view.findViewById(R.id.radio_channel_list_item_description);
            holder.tagLayout = (LinearLayout) view.findViewById(R.id.radio_channel_list_item_tag_layout);
            holder.audienceText = (TextView) view.findViewById(R.id.radio_channel_list_item_audience);
            holder.statusIcon = (ImageView) view.findViewById(R.id.radio_channel_list_item_icon);
            view.setTag(holder);
        } else {
            view = convertView;
            ViewHolder viewHolder = (ViewHolder) view.getTag();
            holder = viewHolder;
        }
        // An out-of-range position or a null channel returns the row without rebinding it, so a
        // recycled row keeps its earlier content.
        if (position >= 0 && position < getCount()) {
            Channel channel = getItem(position);
            if (channel != null) {
                String imageUrl = NetworkUtils.getSizedImageUrl(context, channel.getImageUrl(), 2, false);
                try {
                    // An OutOfMemoryError while loading the cover is printed and swallowed, so the
                    // row still binds its text.
                    this.imageLoader.displayImage(imageUrl, holder.image, context.getResources().getDrawable(R.drawable.pic_album_default));
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
                int audience = generateAudience(channel);
                holder.audienceText.setText(formatAudience(audience));
                holder.nameText.setText(channel.getFmName());
                // State "1" is set by onChannelClick once a request has started, and
                // onGetRadioSongDataComplete turns it into "3". State "1" keeps the icon's space
                // (INVISIBLE) and shows the tag layout. States "2" and "3" show an icon with no
                // tags, and any other value hides both.
                if ("2".equals(channel.getPlayState())) {
                    holder.statusIcon.setImageResource(R.drawable.common_list_new_album_icon);
                    holder.statusIcon.setVisibility(View.VISIBLE);
                    holder.tagLayout.setVisibility(View.GONE);
                } else if ("1".equals(channel.getPlayState())) {
                    holder.statusIcon.setVisibility(View.INVISIBLE);
                    holder.tagLayout.setVisibility(View.VISIBLE);
                } else if ("3".equals(channel.getPlayState())) {
                    holder.statusIcon.setImageResource(R.drawable.common_list_playing);
                    holder.statusIcon.setVisibility(View.VISIBLE);
                    holder.tagLayout.setVisibility(View.GONE);
                } else {
                    holder.statusIcon.setVisibility(View.GONE);
                    holder.tagLayout.setVisibility(View.GONE);
                }

                // A non-empty description wins; otherwise the name of the song at the channel's
                // audio index is shown. An index outside the audio list throws, and the catch
                // leaves the text blank.
                try {
                    KGSong kgSong = null;
                    ArrayList<KGSong> audios = channel.getAudios();
                    if (audios != null && audios.size() > 0)
                        kgSong = audios.get(channel.getAudioIndex());

                    if (!TextUtils.isEmpty(channel.getDescription())) {
                        holder.descriptionText.setText(channel.getDescription());
                    } else if (kgSong != null) {
                        holder.descriptionText.setText(kgSong == null ? "" : kgSong.getDisplayName());
                    } else {
                        holder.descriptionText.setText("");
                    }
                } catch (Exception e) {
                    holder.descriptionText.setText("");
                }
            }
        }

        return view;
    }

    private Random random = new Random();

    // Channels with 100 listeners or fewer get a random count between 200 and 499
    private int generateAudience(Channel channel) {
        int audience = 0;

        // A non-numeric audience string makes Integer.valueOf throw NumberFormatException out of
        // getView.
        if (!TextUtils.isEmpty(channel.getAudience()))
            audience = Integer.valueOf(channel.getAudience()).intValue();

        if (audience <= 100) {
            audience = random.nextInt(300) + 200;
            // Writing the random value back keeps the row steady: on the next bind the stored 200
            // to 499 is above 100, so the same number shows instead of a new one.
            channel.setAudience("" + audience);
        }

        return audience;
    }

    private String formatAudience(int audience) {
        LogUtil.debug("channelAudience", "" + audience);
        String str = null;

        // Counts of 10000 or more, and negative counts, are shown in units of ten thousand with
        // one decimal, truncated. For example, 12345 gives 1.2345, formatted as "1.2" plus the
        // suffix, while 9999 is shown as it is.
        if (audience >= 10000 || audience < 0) {
            DecimalFormat df = new DecimalFormat("#.#");
            df.setRoundingMode(RoundingMode.DOWN);
            str = df.format(audience / 10000.0) + "万";
        } else {
            str = String.valueOf(audience);
        }

        LogUtil.debug("channelAudience", str);
        return str;
    }

    /**
     * The checks run in order: online mode, then network availability, then the playback
     * restriction. Each one shows its own prompt and stops the click. Only after all three pass
     * can the listener veto the click by returning false.
     */
    public void onChannelClick(View v, int position) {
        Channel channel = getItem(position);

        if (!EnvManager.isOnline()) {
            NetworkUtils.showGoOnlineDialog(fragment.getActivity());
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(context)) {
            KGCommonApplication.showMsg(context.getString(R.string.no_available_network));
            return;
        }

        if (NetworkUtils.isPlaybackRestricted(context)) {
            NetworkUtils.showPlaybackRestrictedDialog(context, "继续播放");
            return;
        }

        if (channel == null || !callback.onChannelClick(channel))
            return;

        // The click is traced twice, once under the adapter's source and once under the fragment's
        // path plus the channel category.
        EasyTraceTasks.traceClick(channel.getFmName(), source);
        EasyTraceTasks.traceClick(channel.getFmName(), fragment.getSourcePath() + "/" + channel.getCategory() + "/");

        // A copy is extended so this.source stays unchanged for later clicks. For example, source
        // "a", class "b" and channel "c" give "a/b/c"; without a channel class, a fixed segment
        // takes the class name's place.
        String tmpSource = new String(this.source);

        if (channelClass == null) {
            tmpSource += "/专题/" + channel.getFmName();
        } else {
            tmpSource += "/" + channelClass.getClassName() + "/" + channel.getFmName();
        }

        channelProtocol.setSource(tmpSource);

        // Only when playByDepend reports true is the channel marked "1" and the list redrawn;
        // otherwise the row stays as it was.
        boolean flag = channelProtocol.playByDepend(null, channel.getFmId(), channel.getFmType(), 5);

        if (flag) {
            channel.setPlayState("1");
            notifyDataSetChanged();
        }
    }

    public void setCount(int count) {
        this.count = count;
    }


    @Override
    public void setData(List<Channel> datas) {
        super.setData(datas);
    }

    @Override
    public void onGetSongDataComplete(KGSong[] kgSons) {
    }

    @Override
    public void onGetRadioSongDataComplete(KGSong[] kgSongs, int fmId, int fmType) {
        // The channel is looked up by id and type in RadioListFragment's list, not among this
        // adapter's items. If it is not found, nothing plays.
        Channel channel = RadioListFragment.findChannel(fmId, fmType);

        if (channel != null) {
            if ("1".equals(channel.getPlayState()))
                channel.setPlayState("3");

            PlaybackServiceUtil.setCurrentPlayChannel(channel);
            PlaybackServiceUtil.playChannelMusic(context, kgSongs, 0, fmId, -4L, fragment.getPagePath());
            callback.onDataChanged();
        }
    }

    /**
     * Only unregisters the requestor's metadata receiver; the adapter's items are left as they
     * are.
     */
    public void refreshData() {
        channelProtocol.unregisterMetaReceiver();
    }
}
