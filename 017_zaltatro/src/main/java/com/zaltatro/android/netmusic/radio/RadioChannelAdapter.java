/*
 * Binds radio channels to list cells and starts a channel playing when its cell is tapped. getView
 * fills each recycled cell from a Channel: a cover image, a listener count from resolveAudience
 * and formatAudience, a status badge chosen by the channel's status string, and a line with the
 * description or current song. onItemClick checks connectivity and the callback's permission,
 * builds a source path and asks the NetSongRequestor to fetch songs. The requestor answers through
 * onGetRadioSongDataComplete, which hands the songs to the playback service and notifies the
 * callback; release passes release on to the requestor.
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
import com.zaltatro.android.common.adapter.BaseChannelAdapter;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.Channel;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.framework.netmusic.radio.entity.ChannelClass;
import com.zaltatro.framework.netmusic.requestor.NetSongRequestor;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.statistics.easytrace.task.ChannelTraceTasks;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RadioChannelAdapter extends BaseChannelAdapter<Channel> implements NetSongRequestor.SongDataCallback
{
  /**
   * Shared generator used only by resolveAudience to fill in low listener counts.
   */
  private Random random = new Random();
  private DelegateFragment fragment;
  private Context context;
  private ImageLoader imageLoader;
  private NetSongRequestor requestHelper;
  /**
   * Optional; when null, a tapped channel's source path uses a fixed segment in place of a class
   * name.
   */
  private ChannelClass channelClass;
  private LayoutInflater inflater;
  private String defaultSource;
  /**
   * Base source path; onItemClick appends to a copy, so this value stays the same across taps.
   */
  private String source;
  private RadioListFragment.RadioListCallback callback;

  public RadioChannelAdapter(DelegateFragment fragment, String source, RadioListFragment.RadioListCallback callback, ImageLoader imageLoader)
  {
    this.fragment = fragment;
    this.imageLoader = imageLoader;
    context = fragment.getContext();
    // The adapter registers itself as the requestor's callback, so fetched songs come back through
    // onGetRadioSongDataComplete.
    requestHelper = new NetSongRequestor(fragment, this, source);
    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    defaultSource = CommonConstants.DEFAULT_SOURCE;
    this.source = source;
    this.callback = callback;
  }

  public void setChannelClass(ChannelClass channelClass)
  {
    this.channelClass = channelClass;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    ChannelViewHolder cache;
    // Subviews are looked up once per inflated view and kept in the tag, so recycled views skip
    // findViewById.
    if (convertView == null)
    {
      convertView = inflater.inflate(R.layout.kg_radio_channel_cell, (ViewGroup) null);
      cache = new ChannelViewHolder();
      cache.nameView = (TextView) convertView.findViewById(R.id.kg_channel_name);
      cache.iconView = (ImageView) convertView.findViewById(R.id.kg_channel_icon);
      cache.curSongView = (TextView) convertView.findViewById(R.id.kg_channel_cur_song);
      cache.onFloorLayout = (LinearLayout) convertView.findViewById(R.id.kg_channel_on_floor);
      cache.audienceView = (TextView) convertView.findViewById(R.id.kg_channel_audience);
      cache.statusIcon = (ImageView) convertView.findViewById(R.id.kg_channel_status_icon);
      convertView.setTag(cache);
    } else
    {
      cache = (ChannelViewHolder) convertView.getTag();
    }
    // Out-of-range positions return the cell unchanged rather than reading past the data.
    if (position >= 0 && position < getCount())
    {
      Channel channel = (Channel) getItem(position);
      if (channel != null)
      {
        String imageUrl = NetworkUtils.formatImageUrl(context, channel.getImgUrl(), 2, false);
        // An OutOfMemoryError while loading the cover is swallowed so the rest of the cell is
        // still filled.
        try
        {
          imageLoader.a(imageUrl, cache.iconView, context.getResources().getDrawable(R.drawable.radio_mine_cover));
        } catch (OutOfMemoryError e)
        {
          e.printStackTrace();
        }
        int audience = resolveAudience(channel);
        cache.audienceView.setText(formatAudience(audience));
        cache.nameView.setText(channel.getName());
        // Status "2" shows the recommend badge, "1" hides the badge while keeping its space and
        // shows the on-floor layout, "3" shows the sign-off badge, and anything else hides both.
        // Each branch sets both views because a recycled cell would otherwise keep the previous
        // channel's state.
        if ("2".equals(channel.getStatus()))
        {
          cache.statusIcon.setImageResource(R.drawable.channel_recommend_btn);
          cache.statusIcon.setVisibility(View.VISIBLE);
          cache.onFloorLayout.setVisibility(View.GONE);
        } else if ("1".equals(channel.getStatus()))
        {
          cache.statusIcon.setVisibility(View.INVISIBLE);
          cache.onFloorLayout.setVisibility(View.VISIBLE);
        } else if ("3".equals(channel.getStatus()))
        {
          cache.statusIcon.setImageResource(R.drawable.channel_sign_off);
          cache.statusIcon.setVisibility(View.VISIBLE);
          cache.onFloorLayout.setVisibility(View.GONE);
        } else
        {
          cache.statusIcon.setVisibility(View.GONE);
          cache.onFloorLayout.setVisibility(View.GONE);
        }

        // A non-empty description wins over the current song. A current index outside the song
        // list throws, and the catch clears the line.
        try
        {
          KGSong song = null;
          ArrayList<KGSong> songs = channel.getSongs();
          if (songs != null && songs.size() > 0)
            song = songs.get(channel.getCurrentIndex());
          if (!TextUtils.isEmpty(channel.getDescription()))
            cache.curSongView.setText(channel.getDescription());
          else if (song != null)
            cache.curSongView.setText(song == null ? "" : song.getDisplayName());
          else
            cache.curSongView.setText("");
        } catch (Exception e)
        {
          cache.curSongView.setText("");
        }
      }
    }
    return convertView;
  }

  /**
   * Parses the stored count; a missing value counts as 0. Any result of 100 or less is replaced by
   * nextInt(300) + 200, which lies in 200..499, and written back to the channel, so later redraws
   * of the same channel show the same number.
   */
  private int resolveAudience(Channel channel)
  {
    int audience = 0;
    if (!TextUtils.isEmpty(channel.getAudience()))
    {
      audience = Integer.valueOf(channel.getAudience());
    }
    if (audience <= 100)
    {
      audience = random.nextInt(300) + 200;
      channel.setAudience(audience + "");
    }
    return audience;
  }

  /**
   * Counts from 0 to 9999 are shown as digits. Larger ones are divided by 10000 and cut, not
   * rounded, to one decimal with the 万 suffix: 123456 gives 12.3456, shown as "12.3万", and 50000
   * gives "5万" because "#.#" drops a zero fraction.
   */
  private String formatAudience(int audience)
  {
    String resultStr;
    LogUtil.log("channelAudience", audience + "");
    if (audience < 10000 && audience >= 0)
    {
      // show actual viewer
      resultStr = String.valueOf(audience);
    } else
    {
      // show 1w+ viewer
      DecimalFormat df = new DecimalFormat("#.#");
      df.setRoundingMode(RoundingMode.DOWN); // 截取

      String audienceStr = df.format(audience / 10000.0) + "万"; // 返回的是String类型
      resultStr = audienceStr;
    }
    LogUtil.log("channelAudience", resultStr);
    return resultStr;
  }

  /**
   * Checks run in order and the first failing one shows its message and stops: offline mode, no
   * network, then a play confirmation. Only when all pass and the callback allows the channel is
   * the play traced and requested.
   */
  public void onItemClick(View view, int position)
  {
    Channel channel = (Channel) getItem(position);
    if (!EnvManager.isOnline())
    {
      NetworkUtils.showOfflineTip(fragment.getActivity());
    } else if (!NetworkUtils.isNetworkAvailable(context))
    {
      KGCommonApplication.showToast(context.getString(R.string.kg_err_option));
    } else if (NetworkUtils.shouldConfirmPlay(context))
    {
      NetworkUtils.showPlayConfirmDialog(context, "继续播放");
    } else if (channel != null && callback.canPlayChannel(channel))
    {
      ChannelTraceTasks.traceChannelPlay(channel.getName(), source);
      ChannelTraceTasks.traceChannelPlayPath(channel.getName(), fragment.getSourcePath() + "/" + channel.getTypeName() + "/");
      String tmpSource;
      // Builds the source path on a copy: with source "X", class "Y" and channel "Z" the result is
      // "X/Y/Z", and with no class it is "X/专题/Z".
      tmpSource = new String(source);
      if (channelClass == null)
        tmpSource += "/专题/" + channel.getName();
      else
        tmpSource += "/" + channelClass.getClassName() + "/" + channel.getName();
      requestHelper.setSource(tmpSource);
      // When the request starts, the status becomes "1" and the list redraws with the on-floor
      // layout; when songs arrive, onGetRadioSongDataComplete turns "1" into "3".
      boolean flag = requestHelper.playByDependId(null, channel.getFmId(), channel.getFmType(), 5);
      if (flag)
      {
        channel.setStatus("1");
        notifyDataSetChanged();
      }
    }
  }

  public void setSelectedIndex(int selectedItem)
  {
    this.selectedIndex = selectedItem;
  }

  @Override
  public void onGetSongDataComplete(KGSong[] songs)
  {
  }

  @Override
  public void onGetRadioSongDataComplete(KGSong[] songs, int id, int type)
  {
    // The channel is looked up by id and type; if none is found, the songs are ignored and
    // playback does not start.
    Channel channel = RadioListFragment.findChannel(id, type);
    if (channel != null)
    {
      if ("1".equals(channel.getStatus()))
        channel.setStatus("3");
      PlaybackServiceUtil.setCurrentPlayChannel(channel);
      // Playback starts at the first song of the fetched array.
      PlaybackServiceUtil.playChannelMusic(context, songs, 0, id, -4L, fragment.getPagePath());
      callback.onPlayStarted();
    }
  }

  @Override
  public void setData(List<Channel> datas)
  {
    super.setData(datas);

  }

  public void release()
  {
    requestHelper.release();
  }

  int selectedIndex = 0;

  /**
   * Holds one cell's subviews; it is stored as the view tag by getView.
   */
  static class ChannelViewHolder
  {
    ImageView iconView;
    ImageView statusIcon;
    TextView nameView;
    TextView curSongView;
    TextView audienceView;
    LinearLayout onFloorLayout;
  }
}
