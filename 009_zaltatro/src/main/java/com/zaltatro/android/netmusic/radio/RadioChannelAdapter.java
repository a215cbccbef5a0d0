/*
 * Binds radio channels to list rows and turns a row tap into a request for that channel's songs.
 * setData drops channels whose first song has no display name before passing the list to the base
 * adapter. getView then shows each channel's cover, name, listener count, badge and song name.
 * onItemClick checks network permission and connectivity, lets the callback veto, records click
 * statistics, builds a source path and asks the requestor for songs. The requestor answers through
 * onChannelSongsLoaded, which hands the songs to the music service; release frees the requestor.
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
import com.zaltatro.common.widget.BaseListAdapter;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.Channel;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.framework.netmusic.model.ClassInfo;
import com.zaltatro.framework.netmusic.requestor.NetContentRequestor;
import com.zaltatro.framework.service.helper.MusicServiceHelper;
import com.zaltatro.framework.statistics.trace.event.ListClickEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RadioChannelAdapter extends BaseListAdapter<Channel> implements NetContentRequestor.ContentCallback {

    private LayoutInflater inflater;
    private Context context;
    private DelegateFragment fragment;
    private ImageLoader imageLoader;
    private String imageDir;
    /**
     * Requestor built with this adapter as its callback; its source is overwritten on each
     * accepted click.
     */
    private NetContentRequestor channelManager;
    private int lastPosition = -1;
    private Random random = new Random();
    /**
     * Tab whose class name goes into the source path; while null, a fixed segment is used in its
     * place.
     */
    private ClassInfo selectedTab;
    private RadioListFragment.ChannelCallback callback;
    private String sourcePath;

    public RadioChannelAdapter(DelegateFragment fragment, String source, RadioListFragment.ChannelCallback callback,
            ImageLoader imageLoader) {
        this.fragment = fragment;
        this.imageLoader = imageLoader;
        this.context = this.fragment.getContext();
        channelManager = new NetContentRequestor(fragment, this, source);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageDir = CommonConstants.IMAGE_CACHE_DIR;
        sourcePath = source;
        this.callback = callback;
    }

    public void setChannelClass(ClassInfo channelClass) {
        this.selectedTab = channelClass;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled: a fresh row is inflated and its child views cached in a holder kept
        // as the tag, otherwise the holder is read back from the recycled view.
        ChannelViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.radio_list_item, null);
            holder = new ChannelViewHolder();
            holder.titleText = (TextView) convertView.findViewById(R.id.radio_item_title);
            holder.coverImage = (ImageView) convertView.findViewById(R.id.radio_item_cover);
            holder.songNameText = (TextView) convertView.findViewById(R.id.radio_item_songname);
            holder.badgeLayout = (LinearLayout) convertView.findViewById(R.id.radio_item_badge_liner);
            holder.audienceText = (TextView) convertView.findViewById(R.id.radio_item_badge_text2);
            holder.badgeImage = (ImageView) convertView.findViewById(R.id.radio_item_badge);
            convertView.setTag(holder);
        } else
            holder = (ChannelViewHolder) convertView.getTag();

        Channel channel = getItem(position);
        if (channel != null) {
            // Requests a resized cover and shows the default background drawable until the image
            // arrives.
            String imageUrl = NetworkUtils.getSizedImageUrl(context, channel.getImageUrl(),
                    2, false);
            imageLoader.a(imageUrl, holder.coverImage, context.getResources().getDrawable(R.drawable.fav_cloud_default_bg)).b();
            // generateAudience may write a new count back onto the channel, so later binds of this
            // row show the same number.
            int audience = generateAudience(channel);
            holder.audienceText.setText(audience + "人在听");
            holder.titleText.setText(channel.getFmName());
            // Types "2" and "3" show an image and hide the badge layout; "1" shows the badge
            // layout and keeps the image's space with INVISIBLE; any other value hides both. A
            // clicked channel moves from "1" to "3" once its songs arrive.
            if ("2".equals(channel.getBadgeType())) {
                holder.badgeImage.setImageResource(R.drawable.radio_hot);
                holder.badgeImage.setVisibility(View.VISIBLE);
                holder.badgeLayout.setVisibility(View.GONE);
            } else if ("1".equals(channel.getBadgeType())) {
                holder.badgeImage.setVisibility(View.INVISIBLE);
                holder.badgeLayout.setVisibility(View.VISIBLE);
            } else if ("3".equals(channel.getBadgeType())) {
                holder.badgeImage.setImageResource(R.drawable.radio_xin);
                holder.badgeImage.setVisibility(View.VISIBLE);
                holder.badgeLayout.setVisibility(View.GONE);
            } else {
                holder.badgeImage.setVisibility(View.INVISIBLE);
                holder.badgeLayout.setVisibility(View.GONE);
            }

            // A stored song name wins, otherwise the song at the channel's song index is used. A
            // null or too short song list throws here, and the catch blanks the text so a recycled
            // row never keeps another channel's song name.
            try {
                KGSong firstSong = TextUtils.isEmpty(channel.getSongName())
                        ? channel.getSongs().get(channel.getSongIndex()) : null;
                if (!TextUtils.isEmpty(channel.getSongName())) {
                    holder.songNameText.setText(channel.getSongName());
                } else if (firstSong != null) {
                    holder.songNameText.setText(firstSong == null ? "" : firstSong.getDisplayName());
                } else {
                    holder.songNameText.setText("");
                }
            } catch (Exception e) {
                holder.songNameText.setText("");
            }
        }
        return convertView;
    }

    // Counts of 100 or less are replaced by a random value between 200 and 499
    private int generateAudience(Channel channel) {
        // An empty count stays 0 and is therefore always replaced. The replacement is stored as
        // text, so a stored "37" becomes a value such as "312" and keeps it on later binds.
        int number = 0;
        if (!TextUtils.isEmpty(channel.getListenerCount()))
            number = Integer.valueOf(channel.getListenerCount());
        if (number <= 100) {
            number = random.nextInt(300) + 200;
            channel.setListenerCount("" + number);
        }
        return number;
    }

    public void onItemClick(View v, int position) {
        Channel channel = getItem(position);
        // Checks run in order: the environment's network permission, then connectivity, then the
        // callback, which can refuse the channel; a null item does nothing.
        if (!EnvManager.isNetworkAllowed())
            NetworkUtils.showNetworkNotAllowedDialog(fragment.getActivity());
        else if (!NetworkUtils.isNetworkAvailable(context))
            KGCommonApplication.showMsg(context.getString(R.string.common_toast_network_error));
        else if (channel != null && callback.onChannelSelect(channel)) {
            ListClickEvent.trackChannelSource(channel.getFmName(), sourcePath);
            ListClickEvent.trackChannelPath(channel.getFmName(), fragment.getSourcePath() + "/" + channel.getCategoryName() + "/");
            // Example: base "radio" with tab "Pop" and channel "Jazz" gives "radio/Pop/Jazz"; with
            // no tab the fixed topic segment takes the tab's place.
            String tmpSource = new String(sourcePath);
            if (selectedTab == null) {
                tmpSource += "/专题/" + channel.getFmName();
            } else {
                tmpSource += "/" + selectedTab.getClassName() + "/" + channel.getFmName();
            }
            channelManager.setSource(tmpSource);
            // Only an accepted request sets badge "1" and redraws the list to show it.
            boolean flag = channelManager.requestDependSongs(null,
                    channel.getFmId(), channel.getFmType(), 5);
            if (flag) {
                channel.setBadgeType("1");
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public void setData(List<Channel> datas) {
        super.setData(filterEmptyChannels(datas));
    }

    /**
     * Collects the fmIds of channels whose first song is missing or has an empty display name,
     * then removes channels carrying those ids from the same list, which is changed in place and
     * returned.
     */
    private List<Channel> filterEmptyChannels(List<Channel> datas) {
        int count = datas.size();
        ArrayList<Integer> nullChannelsList = new ArrayList<Integer>();
        for (int i = 0; i < count; i++) {
            String displayName = "";
            try {
                // Any exception, such as a null or empty song list, leaves the name empty, so the
                // channel is marked for removal.
                displayName = datas.get(i).getSongs().get(0).getDisplayName();
            } catch (Exception e) {
            }
            if (TextUtils.isEmpty(displayName)) {
                nullChannelsList.add(datas.get(i).getFmId());
            }
        }
        int nullCount = nullChannelsList.size();
        if (nullCount > 0) {
            for (int i = 0; i < nullCount; i++) {
                for (int j = 0; j < datas.size(); j++) {
                    int compFmid = nullChannelsList.get(i);
                    if (compFmid == datas.get(j).getFmId()) {
                        datas.remove(j);
                    }
                }
            }
        }
        return datas;
    }

    @Override
    public void onSongsLoaded(KGSong[] kgSons) {
    }

    @Override
    public void onChannelSongsLoaded(final KGSong[] kgSongs, int fmId, int fmType) {
        // The channel is looked up by id and type in RadioListFragment's shared list; when it is
        // not found, nothing plays. A "1" badge from the click becomes "3" before playback starts
        // from the first song.
        Channel channel = RadioListFragment.findChannel(fmId, fmType);
        if (channel != null) {
            if ("1".equals(channel.getBadgeType()))
                channel.setBadgeType("3");
            MusicServiceHelper.setCurrentChannel(channel);
            MusicServiceHelper.playChannelSongs(context,
                    kgSongs, 0, fmId, -4L);
            // Notifies the callback after the songs have been handed to the service.
            callback.onRetry();
        }
    }

    /**
     * Holds a row's child views so a recycled row skips findViewById.
     */
    static class ChannelViewHolder {
        TextView titleText;
        ImageView coverImage;
        TextView songNameText;
        ImageView badgeImage;
        TextView audienceText;
        LinearLayout badgeLayout;
    }

    /**
     * Releases the requestor; call this once the adapter is no longer used.
     */
    public void release() {
        channelManager.release();
    }

}
