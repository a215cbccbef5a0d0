/*
 * Shows one radio channel on the play page: its logo, frequency, name, program and anchor, plus a
 * playing animation over the logo that starts and stops as playback of this channel changes.
 * onCreate reads the arguments set by newInstance, and onCreateView binds the views.
 * onActivityCreated then sizes and fills the views and registers a play-state listener and a
 * broadcast receiver, which onDestroy removes. Listener callbacks become numbered messages handled
 * in onMessage, and broadcasts are handled in playReceiver; both act only after checking that the
 * registry's playing radio key matches this fragment's entry. The image loader and the animating
 * flag are static and shared by all instances.
 */
package com.zaltatro.fm.play.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.module.fm.KGFmPlayStateListener;
import com.zaltatro.common.module.fm.model.RadioEntry;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.fm.app.AppListenerRegistry;
import com.zaltatro.fm.common.FmBaseWorkerFragment;
import com.zaltatro.fm.play.PlayMenuDialog;
import com.zaltatro.fm.poll.PollDataManager;
import com.zaltatro.fm.util.DeviceUtils;
import com.zaltatro.res.R;

public class PlayItemFragment extends FmBaseWorkerFragment
  implements View.OnClickListener
{
  private int index = -1;
  private RadioEntry radioEntry = null;
  private NetworkImageView radioImage;
  private ImageView animImage;
  private View animBg;
  private ImageView imgBg = null;
  private TextView radioHzText;
  private TextView radioNameText;
  private TextView programNameText;
  private TextView anchorText;
  private String programName;
  private BitmapDrawable defaultLogo;
  private Bitmap cachedBitmap;
  private int imgPadding;
  private int imgSize;
  private AnimationDrawable animDrawable;
  private PlayStateListener playStateListener;
  private final PollDataManager pollManager = PollDataManager.getInstance();
  private final int firstMessageId = 65537;
  private final int secondMessageId = 65537;

  private boolean prepared = false;
  private int counter = 0;
  private boolean paused = false;
  private PlayMenuDialog dialog;
  /**
   * Static and overwritten by every newInstance call, so all fragments share the loader passed
   * last; loadRadioImage creates one if none was ever given.
   */
  public static ImageLoader imageLoader;
  public static PlayItemFragment newInstance(int index, RadioEntry radio,ImageLoader loader)
  {
    imageLoader = loader;
    PlayItemFragment p = new PlayItemFragment();
    Bundle args = new Bundle();
    args.putInt("index", index);
    args.putParcelable("radio", radio);
    // Sets the bundle's class loader so the RadioEntry parcelable can be unpacked when onCreate
    // reads the arguments back.
    args.setClassLoader(RadioEntry.class.getClassLoader());
    p.setArguments(args);
    return p;
  }

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    if (getArguments() != null) {
      index = getArguments().getInt("index");
      radioEntry = ((RadioEntry)getArguments().getParcelable("radio"));
    }
  }

  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view = inflater.inflate(R.layout.fm_item_fragment_play, container, false);

    initViews(view);
    return view;
  }

  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    // The index stays -1 when no arguments were set; in that case the views stay unfilled and no
    // listener or receiver is registered.
    if (getIndex() != -1) {
      setupViews();

      this.playStateListener = new PlayStateListener();
      AppListenerRegistry.addPlayStateListener(this.playStateListener);
      registerPlayReceiver();
    }
  }

  private void initViews(View v) {
    imgBg = ((ImageView)v.findViewById(R.id.fm_play_radio_img_bg));
    radioImage = ((NetworkImageView)v.findViewById(R.id.fm_play_radio_img));
    animImage = ((ImageView)v.findViewById(R.id.fm_play_radio_img_anim));
    animBg = v.findViewById(R.id.fm_play_radio_img_anim_bg);
    radioHzText = ((TextView)v.findViewById(R.id.fm_play_radio_hz));
    radioNameText = ((TextView)v.findViewById(R.id.fm_play_radio_name));
    programNameText = ((TextView)v.findViewById(R.id.fm_play_program_name));
    anchorText = ((TextView)v.findViewById(R.id.fm_play_page_anchor_tx));
  }

  private void setupViews() {
    imgPadding = NetworkUtils.dip2px(activity, 7);
    // The logo is a third of the first screen-size value minus padding on both sides; with 1080
    // and a padding of 21, that is 360 - 42 = 318 pixels square.
    imgSize = (int)(DeviceUtils.getScreenSize(activity)[0] / 3.0F - imgPadding * 2);
    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)radioImage.getLayoutParams();
    layoutParams.width = imgSize;
    layoutParams.height = imgSize;
  
    radioImage.setImageSize(imgSize, imgSize);

    RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams)imgBg.getLayoutParams();
    int mImgBgSize = layoutParams2.height;

    radioNameText.setText(radioEntry.getRadioName());
    animImage.setBackgroundResource(R.drawable.fm_play_channel_play_anim);
    animDrawable = ((AnimationDrawable)animImage.getBackground());

    // Hands the same params object to animBg, so the animation background gets the logo's size and
    // also the margins set on that object just below.
    animBg.setLayoutParams(layoutParams);
    RelativeLayout.LayoutParams mRadioImgParams = (RelativeLayout.LayoutParams)radioImage.getLayoutParams();
    // Margins are 22 percent of the background image's layout height, truncated; a height of 400
    // gives 88 on every side.
    int mRadioImgMargin = (int)(mImgBgSize * 0.22D);
    mRadioImgParams.bottomMargin = mRadioImgMargin;
    mRadioImgParams.rightMargin = mRadioImgMargin;
    mRadioImgParams.topMargin = mRadioImgMargin;
    mRadioImgParams.leftMargin = mRadioImgMargin;
    radioImage.setLayoutParams(mRadioImgParams);

    setProgramName(radioEntry.getProgramName());
    setAnchorAndProgram(radioEntry.getAnchor(), radioEntry.getProgramName());
   
    if (!TextUtils.isEmpty(radioEntry.getRadioHz())) {
      radioHzText.setText("FM" + radioEntry.getRadioHz());
      radioHzText.setVisibility(View.VISIBLE);
    } else {
      radioHzText.setVisibility(View.GONE);
    }
    defaultLogo = ((BitmapDrawable)getResources().getDrawable(R.drawable.fm_item_play_default_logo));
   
    loadRadioImage();

    // Starts the animation only if playback is running and this page shows the channel that is
    // playing.
    if ((AppListenerRegistry.isPlaying()) && (animDrawable != null)
        && (AppListenerRegistry.getPlayingRadioKey() == radioEntry.getRadioKey()))
      startAnimationDelayed();
  }

  private void startAnimationDelayed() {
    // Waits 500 ms on a handler of the calling thread, then checks again that playback is running
    // and that the shared animating flag is clear, because state may have changed during the
    // delay.
    new Handler().postDelayed(new Runnable() {
      public void run() {
        if (AppListenerRegistry.isPlaying()) {
          if ((animDrawable != null) && (!isAnimating())) {
            animDrawable.start();
          }
        }
      }
    }
    , 500L);
  }

  public void setUserVisibleHint(boolean isVisibleToUser)
  {
    super.setUserVisibleHint(isVisibleToUser);
  }

  private void loadRadioImage()
  {
    String imgUrl = DeviceUtils.getRadioImagePath(radioEntry.getRadioKey());
    // Skips loading when the views are not bound or the fragment is not added, since creating a
    // loader needs getActivity.
    if ((radioImage == null) || (!isAdded()))
      return;
    if(imageLoader == null){
    	imageLoader = new ImageLoader(getActivity(), "fm_radio_image");
    }
    radioImage.setImageUrl(imgUrl, imageLoader);
    radioImage.setImageRound(true);
    imageLoader.loadImage(imgUrl, radioImage, defaultLogo, imgSize, imgSize, imgSize, imgSize, true, 0, 0, 0.0F, 0.0F);
  }

  public void setProgramName(String name)
  {
    if (programNameText == null) {
      return;
    }
    // An empty name falls back to the fixed live-program label, which setAnchorAndProgram also
    // treats as having no anchor.
    if (TextUtils.isEmpty(name)) {
      name = "直播节目";
    }
    // Rewrites the text only when the name has changed, so repeated updates with the same program
    // do nothing.
    if (!(name.equals(programName))) {
      programName = name;
      programNameText.setText("节目: " + programName);
    }
  }

  public void setAnchorAndProgram(String anchor, String program) {
    if (anchorText == null) {
      return;
    }
    // INVISIBLE rather than GONE keeps the anchor line's space in the layout when there is no real
    // program.
    if ((TextUtils.isEmpty(program)) || (program.equals("直播节目")))
    {
      anchorText.setVisibility(View.INVISIBLE);
    } else {
      if (TextUtils.isEmpty(anchor))
        anchorText.setText("主播：未知");
      else {
        anchorText.setText("主播：" + anchor);
      }
      anchorText.setVisibility(View.VISIBLE);
    }
  }

  public RadioEntry getRadioEntry() {
    return this.radioEntry;
  }

  public void setRadioEntry(RadioEntry t) {
    radioEntry = t;
  }

  @Override
  protected void handleWorkerMessage(Message msg)
  {
    switch (msg.what) {
    case 297:
      Bitmap bitmap = (Bitmap)msg.obj;
      // Keeps the bitmap only when it is present and not recycled; any other message code is
      // ignored.
      if ((bitmap != null) && (!bitmap.isRecycled())) {
        cachedBitmap = bitmap;
      }
    }
  }

  @Override
  protected void onMessage(Message msg) {
    // The codes match PlayStateListener: 2 play, 3 pause, 4 error, 5 stop, 6 completion, 7 resume.
    // Each one acts only when this fragment's radio is the one the registry reports as playing, so
    // the other pages in the pager ignore the event.
    switch (msg.what) {
    case 3:
    case 5:
      if (radioEntry != null)
        if (AppListenerRegistry.getPlayingRadioKey() == radioEntry.getRadioKey()) {
          if (animDrawable != null) {
            animDrawable.stop();
          }
        }
      break;
    case 2:
      if (radioEntry != null)
        if (AppListenerRegistry.getPlayingRadioKey() == radioEntry.getRadioKey())
        {
          // On play, the logo is reloaded and the animation is restarted after the delay.
          loadRadioImage();

          if (animDrawable != null)
            startAnimationDelayed();
        }
      break;
    case 4:
      if (radioEntry != null)
        if (AppListenerRegistry.getPlayingRadioKey() == radioEntry.getRadioKey())
        {
          if (animDrawable != null) {
        	  animDrawable.stop();
          }
        }
      break;
    case 6:
      if (radioEntry != null)
        if (AppListenerRegistry.getPlayingRadioKey() == radioEntry.getRadioKey())
        {
          if (animDrawable != null)
            animDrawable.stop();
        }
      break;
    case 7:
      if (radioEntry != null)
        if (AppListenerRegistry.getPlayingRadioKey() == radioEntry.getRadioKey())
        {
          if (animDrawable != null)
            startAnimationDelayed();
        }
      break;
    }
  }

  public void onClick(View v)
  {
    switch (v.getId())
    {
    default:
      break;
    }
  }

  public void onResume()
  {
    super.onResume();

    // playStateListener is set only after setupViews has run, so this syncs the animation with
    // playback only on pages that were filled.
    if ((playStateListener != null) && (animDrawable != null))
      if ((AppListenerRegistry.isPlaying())
          && (AppListenerRegistry.getPlayingRadioKey() == radioEntry.getRadioKey()))
        animDrawable.start();
      else
        animDrawable.stop();
  }

  public int getIndex()
  {
    return index;
  }

  public void onDestroy()
  {
    super.onDestroy();
    // Removes the registry listener and the receiver registered in onActivityCreated.
    AppListenerRegistry.removePlayStateListener(playStateListener);
    if (playReceiver != null)
      BroadcastHelper.unregisterReceiver(playReceiver);
  }

  private BroadcastReceiver playReceiver = new BroadcastReceiver()
  {
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      // Start and stop broadcasts apply only to the page of the playing channel, and the start
      // action still stops the animation when playback is not running. A play-state-changed
      // broadcast dismisses the menu dialog if one is held.
      if ("fm_play_page_start_animition_action".equals(action))
      {
        if (radioEntry != null) {
          if (AppListenerRegistry.getPlayingRadioKey() == radioEntry.getRadioKey())
          {
            if (AppListenerRegistry.isPlaying())
            	animDrawable.start();
            else
            	animDrawable.stop();
          }
        }
      }
      else if ("fm_play_page_stop_animition_action".equals(action))
      {
        if (radioEntry != null) {
          if ((AppListenerRegistry.getPlayingRadioKey() == radioEntry.getRadioKey()) && 
            (animDrawable != null)) {
            animDrawable.stop();
          }

        }

      }
      else if ("com.zaltatro.android.music.playstatechanged".equals(action))
      {
        if (dialog != null)
        	dialog.dismiss();
      }
    } } ;

  /**
   * Called from onActivityCreated; the three actions registered here are the ones onReceive tests.
   */
  private void registerPlayReceiver() {
    IntentFilter filter = new IntentFilter();

    filter.addAction("fm_play_page_start_animition_action");
    filter.addAction("fm_play_page_stop_animition_action");
    filter.addAction("com.zaltatro.android.music.playstatechanged");

    BroadcastHelper.registerReceiver(playReceiver, filter);
  }

  // Forwards playback callbacks to the fragment's message handler.
  private class PlayStateListener extends KGFmPlayStateListener.Stub
  {
    private PlayStateListener()
    {
    }

    public void onPlay()
      throws RemoteException
    {
      PlayItemFragment.this.sendEmptyMessage(2);
    }

    public void onPause()
      throws RemoteException
    {
      PlayItemFragment.this.sendEmptyMessage(3);
    }

    public void onError(int error)
      throws RemoteException
    {
      PlayItemFragment.this.sendEmptyMessage(4);
    }

    public void onPlayStop()
      throws RemoteException
    {
      PlayItemFragment.this.sendEmptyMessage(5);
    }

    public void onCompletion()
      throws RemoteException
    {
      PlayItemFragment.this.sendEmptyMessage(6);
    }

    public void onPlayResume()
      throws RemoteException
    {
      PlayItemFragment.this.sendEmptyMessage(7);
    }
  }

  /**
   * Static, so the flag holds one value for all fragments; startAnimationDelayed does not start an
   * animation while it is set.
   */
  public static void setAnimating(boolean animating2) {
    animating = animating2;
  }
  public static boolean isAnimating() {
    return animating;
  }
  public static boolean animating = false;

  public PlayMenuDialog getDialog()
  {
    return dialog;
  }
}
