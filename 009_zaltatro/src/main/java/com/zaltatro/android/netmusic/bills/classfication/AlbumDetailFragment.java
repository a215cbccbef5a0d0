/*
 * Shows the songs of one album in a pull-to-refresh list whose slide header holds the description,
 * the singer name, a share button and a tappable cover area. onActivityCreated copies the album
 * fields from the fragment arguments before calling the superclass. setupDelegates then fills the
 * header views that createSlideHeader built. fetchNetSongs uses the stored albumId and sourcePath
 * to request the songs, and onLoadFinished can start playback once. Tapping the header opens a
 * detail dialog, the share button shares the album, and the singer area opens
 * SingerDetailFragment.
 */
package com.zaltatro.android.netmusic.bills.classfication;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.common.helper.SongActionHelper;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.netmusic.bills.AbstractNetSongPullListFragment;
import com.zaltatro.android.netmusic.bills.SingerDetailFragment;
import com.zaltatro.android.netmusic.bills.adapter.SongListAdapter;
import com.zaltatro.android.netmusic.bills.classfication.request.BillDetailRequest;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.framework.collect.helper.CollectShareHelper;
import com.zaltatro.framework.netmusic.bills.request.SongListCache;
import com.zaltatro.framework.service.util.MusicServiceHelper;
import com.zaltatro.framework.service.util.PlaybackQueueHelper;
import com.zaltatro.framework.share.helper.ShareHelper;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;

public class AlbumDetailFragment
  extends AbstractNetSongPullListFragment
  implements View.OnClickListener
{
  private boolean autoPlay = false;
  private boolean showShareButton = false;
  private boolean dialogShowing = false;
  private ImageButton shareButton;
  /**
   * Opens at most one detail dialog at a time. dialogShowing is set before the dialog is built and
   * is cleared only by its dismiss listener, so taps made while the dialog is up are ignored.
   */
  private View.OnClickListener coverClickListener = new View.OnClickListener() {

    @Override
    public void onClick(View paramAnonymousView) {
      if (dialogShowing)
        return;
      dialogShowing = true;

      Bundle bundle = new Bundle();
      bundle.putString("path", path);
      bundle.putString("imageurl", imageUrl);
      bundle.putString("singer", singerName);
      bundle.putString("description", description);
      bundle.putString("time", albumTime);
      bundle.putString("mTitle", title);
      // Only the value 1 under "fromList" selects the cloud dialog type; any other value,
      // including the default 0, gives the normal type.
      if (1 == fromList)
        bundle.putInt("type", PlaylistDetailDialog.TYPE_CLOUD);
      else
        bundle.putInt("type", PlaylistDetailDialog.TYPE_NORMAL);
      PlaylistDetailDialog playlistDetailDialog = new PlaylistDetailDialog(AlbumDetailFragment.this, bundle, getSourcePath());
      playlistDetailDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface paramDialogInterface) {
          dialogShowing = false;
        }
      });
      playlistDetailDialog.show();
      PlaybackQueueHelper.sendStatistics(new TraceTask(getContext(), EasyTraceEvent.AlbumInfoClick.of(AlbumDetailFragment.this.getSourcePath())));
    }
  };
  private TextView descriptionView;
  private String sourcePath;
  private String albumTime;
  private int fromList = 0;

  @Override
  public void onActivityCreated(Bundle paramBundle)
  {
    // Integer.MIN_VALUE marks a missing id. fetchNetSongs and the share action check for it before
    // they use albumId.
    albumId = getArguments().getInt("albumid", -2147483648);
    singerId = getArguments().getInt("singerid", -2147483648);
    path = getArguments().getString("path");
    singerName = getArguments().getString("singer");
    description = getArguments().getString("description");
    imageUrl = getArguments().getString("imageurl");
    title = getArguments().getString("mTitle");
    titleClass = getArguments().getString("mTitleClass");
    albumTime = getArguments().getString("time");
    autoPlay = getArguments().getBoolean("isauto_play", false);
    showShareButton = getArguments().getBoolean("isshow_sharebillsbtn", false);
    super.onActivityCreated(paramBundle);
    // Computed once here and reused by fetchNetSongs and sharing. If the title delegate is still
    // null at this moment, it holds getSourcePath's fixed fallback string.
    sourcePath = getSourcePath();
    fromList = getArguments().getInt("fromList", 0);
    setupDelegates();
  }

  private void setupDelegates() {
    getKGPullListDelegate().getListView().setDefaultSlideHeaderViewHeight(SongActionHelper.getSlideHeaderHeight());
    getTitleDelegate().setTitleStyle(2131230722);
    getTitleDelegate().setRightButtonVisible(false);
    // descriptionView is assigned in createSlideHeader, so the header must already exist when this
    // runs.
    descriptionView.setText(description);
  }

  @Override
  protected SongListCache fetchNetSongs()
    throws Exception
  {
    if (albumId != -2147483648)
    {
      // The last argument to requestSongs is a source code string. It switches from "4" to "9"
      // only when the arguments carry a true statis_from_search_key.
      String str = "4";
      if ((getArguments() != null) && (getArguments().getBoolean("statis_from_search_key")))
        str = "9";

      com.zaltatro.android.netmusic.bills.classfication.request.BillDetailRequest localBillDetailRequest = new com.zaltatro.android.netmusic.bills.classfication.request.BillDetailRequest(getContext());
      return localBillDetailRequest.requestSongs(com.zaltatro.android.netmusic.bills.classfication.request.BillDetailRequest.BillType.album, albumId, -1, 1, sourcePath, str);
    }

    // Without an album id, no request is made and null is returned.
    return null;
  }

  @Override
  protected void onLoadFinished()
  {
    autoPlaySongs(songAdapter.getSongArray());
  }

  private void autoPlaySongs(KGSong[] songs) {
    // autoPlay is cleared after the first play, so later reloads do not restart playback. Playback
    // starts at index 0 of the loaded songs.
    if (autoPlay) {
      MusicServiceHelper.playSongs(getApplicationContext(), songs, 0, -3L);
      autoPlay = false;
    }
  }

  @Override
  protected boolean shouldShowTitleCount()
  {
    return true;
  }

  @Override
  protected boolean isItemSelectable(int paramInt)
  {
    return true;
  }

  @Override
  protected View createSlideHeader()
  {
    View localView = ((LayoutInflater)getContext().getSystemService("layout_inflater")).inflate(2130903062, null);
    descriptionView = ((TextView)localView.findViewById(2131296677));
    shareButton = ((ImageButton)localView.findViewById(2131296669));
    shareButton.setOnClickListener(this);
    localView.setOnClickListener(coverClickListener);

    TextView localTextView = (TextView)localView.findViewById(2131296676);
    localTextView.setText(Html.fromHtml("<u>" + singerName + "</u>"));

    View localLayout = localView.findViewById(2131296674);
    localLayout.setOnClickListener(this);
    return localView;
  }

  @Override
  public void onClick(View paramView)
  {
    int i = paramView.getId();
    if (i == 2131296669)
    {
      // Sharing needs both a network and online mode, and each failed check gives its own prompt.
      // Nothing happens while albumId is still the missing marker.
      if (!NetworkUtils.isNetworkAvailable(getApplicationContext()))
        showToast(2131427723);
      else if (!EnvManager.isOnlineMode())
        NetworkUtils.showOfflineModeDialog(getContext());
      else if (albumId != -2147483648)
        ShareHelper.shareAlbum(getContext(), albumId, title, imageUrl, path, sourcePath);
    }
    else if (i == 2131296674)
    {
      Bundle localBundle = new Bundle();
      localBundle.putString("singer_search", singerName);
      localBundle.putInt("singer_id_search", singerId);
      // The identifier is written into this fragment's own arguments, not into the bundle passed
      // to SingerDetailFragment.
      getArguments().putString("key_custom_identifier", "歌手"); 
      startFragment(SingerDetailFragment.class, localBundle);
    }
  }

  @Override
  public void refreshBillInfo() {
    SongListAdapter referAdapter = getSongAdapter();
    // Collecting needs at least one loaded song; with a null or empty adapter, only a toast is
    // shown.
    if ((referAdapter != null) && (referAdapter.getCount() > 0))
    {
      CollectShareHelper.getInstance().collectAlbum(singerName, singerId, title, albumId, getContext(), referAdapter.getSongList());
    }
    else
      showToast(2131429348);
  }

  @Override
  public void onPlayListIdChanged(int paramInt)
  {
    // Only positive ids are stored, so isCollected becomes true once a positive id arrives. Zero
    // or negative values leave the state and the buttons unchanged.
    if (paramInt > 0)
    {
      localListId = paramInt;
      updateFooterButtons();
      updateHeadButtons();
    }
  }

  @Override
  public boolean isCollected()
  {
    return localListId > 0;
  }

  @Override
  public String getSourcePath()
  {
    // Example: key_identifier "A" and title "B" give "A/专辑/B"; a missing key_identifier gives
    // "/专辑/B".
    if (getTitleDelegate() != null)
    {
      String str = getArguments().getString("key_identifier");
      if (str == null)
        str = "";
      return str + "/专辑/" + getTitleDelegate().getTitle();
    }

    return "未知来源";
  }
}
