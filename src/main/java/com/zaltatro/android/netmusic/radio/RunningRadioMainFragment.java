/*
 * Drives the running radio's start page: rotating ring animations, two start buttons, an
 * indoor/outdoor mode switch saved in settings, a three-page guide and a GPS prompt. A start click
 * goes through onRunClicked, which may stop at the GPS dialog; otherwise startRingAnimation plays
 * a one-second spin whose end calls openRunningPage. That pauses playback, replaces this page with
 * RunnerRunningFragment2 carrying the isOutside flag, and saves the play queue. The looping
 * animations start in onResume and stop in onPause, and the page registers with
 * RadioRunnerActivityHelper in onViewCreated and unregisters in onDestroy.
 */
package com.zaltatro.android.netmusic.radio;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.zaltatro.android.R;
import com.zaltatro.common.dialog.DialogUtils;
import com.zaltatro.android.common.utils.ViewUtils;
import com.zaltatro.android.common.widget.KGRoundImageView;
import com.zaltatro.android.netmusic.radio.runner.AbstractRunningRadioFragment;
import com.zaltatro.android.netmusic.radio.runner.RadioRunnerActivityHelper;
import com.zaltatro.android.netmusic.radio.runner.RunnerRunningFragment2;
import com.zaltatro.android.netmusic.radio.runner.RunningUtils;
import com.zaltatro.android.netmusic.radio.widget.SportsGraphs;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.fanxing.mobilelive.util.DeviceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.framework.statistics.easytrace.EasyTraceIds;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTasks;

import java.util.ArrayList;
import java.util.List;

public class RunningRadioMainFragment extends AbstractRunningRadioFragment
{
  private View primaryStartButton;
  private View secondaryStartButton;
  private View outerRingView;
  private View innerRingView;
  private View guideButton;
  private View insideModeButton;
  private View outsideModeButton;
  /**
   * True for outdoor mode; set from settings in initViews and changed by the mode buttons and the
   * GPS dialog's indoor button.
   */
  private boolean isOutdoor; // 是否启动户外模式
  private View guidePanel;
  private ViewPager guideViewPager;
  /**
   * Created on first need and reused on later GPS prompts.
   */
  private Dialog gpsDialog;

  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view = inflater.inflate(R.layout.kg_run_mainpage, null);
    return view;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    // Title bar and views are set up after the super call, and initViews must run before onResume
    // because startAnimations uses the ring views it finds.
    RadioRunnerActivityHelper.getInstance().onActivityCreated(this);
    initTitleBar();
    initViews();
  }

  /**
   * 打开跑步详情页
   */
  public void openRunningPage(final int bpm)
  {
    // Playback is paused before the page switch; the bpm argument is not read here.
    if (PlaybackServiceUtil.isPlaying())
      PlaybackServiceUtil.pause();
    // The switch is posted to the UI thread because this can be reached from an animation
    // callback.
    getActivity().runOnUiThread(new Runnable()
    {
      public void run()
      {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isOutside", isOutdoor);
        replaceFragment(RunnerRunningFragment2.class, bundle);
        PlaybackServiceUtil.saveRunningRadioPlayQueue();
      }
    });
  }

  @Override
  public void onResume()
  {
    super.onResume();
    startAnimations();
    // The guide opens automatically until showGuidePanel has stored that it was shown once.
    if (!CommonSettings.getInstance().isRunGuideShown())
    {
      showGuidePanel();
    }
  }

  private void startAnimations()
  {
    // This SDK check is repeated in stopAnimations, so on older versions nothing is started and
    // nothing needs clearing.
    if (NetworkUtils.getSdkVersion() >= 11)
    {
      SportsGraphs sportsView = (SportsGraphs) findViewById(R.id.kg_run_common_mainbg);
      sportsView.start();

      // Inner ring turns clockwise once per 6 s, outer ring counter-clockwise once per 30 s, and
      // the secondary button clockwise once per 8 s.
      Animation innerRingAnimation = createRotateAnimation(6000, true);
      innerRingView.startAnimation(innerRingAnimation);
      Animation outerRingAnimation = createRotateAnimation(30000, false);
      outerRingView.startAnimation(outerRingAnimation);
      Animation secondaryStartButtonAnimation = createRotateAnimation(8000, true);
      secondaryStartButton.startAnimation(secondaryStartButtonAnimation);
    }
  }

  /**
   * Rotates about the view's centre between 0 and 358 degrees in the chosen direction. A linear
   * interpolator with infinite RESTART repeats gives a constant speed; callers may override the
   * repeat count, as startRingAnimation does.
   */
  RotateAnimation createRotateAnimation(long time, boolean isClockWise)
  {
    RotateAnimation rotateAnimation;
    if (isClockWise)
      rotateAnimation = new RotateAnimation(0, 358, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    else
      rotateAnimation = new RotateAnimation(358, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    rotateAnimation.setDuration(time);
    rotateAnimation.setRepeatMode(Animation.RESTART);
    rotateAnimation.setRepeatCount(Animation.INFINITE);
    Interpolator linearInterpolator = new LinearInterpolator();
    rotateAnimation.setInterpolator(linearInterpolator);
    return rotateAnimation;
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public boolean canSlide()
  {
    return true;
  }

  @Override
  public void goBack()
  {
    // Back while the guide is visible only closes the guide; otherwise it leaves the page as
    // usual.
    if (!ViewUtils.isVisible(guidePanel))
      super.goBack();
    else
    {
      hideGuidePanel();
    }
  }

  void stopAnimations()
  {
    if (NetworkUtils.getSdkVersion() >= 11)
    {
      SportsGraphs sportsView = (SportsGraphs) findViewById(R.id.kg_run_common_mainbg);
      sportsView.stop();

      innerRingView.clearAnimation();
      outerRingView.clearAnimation();
      secondaryStartButton.clearAnimation();
    }
  }

  @Override
  public void onStop()
  {
    super.onStop();
  }

  @Override
  public void onPause()
  {
    super.onPause();
    // Stopping here pairs with startAnimations in onResume, so animations never run while the page
    // is paused.
    stopAnimations();

  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
    RadioRunnerActivityHelper.getInstance().onActivityDestroyed(this);
  }

  private void initViews()
  {
    ButtonClickListener btnOnclickListener = new ButtonClickListener();
    primaryStartButton = findViewById(R.id.kg_run_3rd_start_btn);
    primaryStartButton.setOnClickListener(btnOnclickListener);
    secondaryStartButton = findViewById(R.id.kg_run_2nd_start_btn);
    secondaryStartButton.setOnClickListener(btnOnclickListener);
    outerRingView = findViewById(R.id.kg_run_3rd_loop);
    innerRingView = findViewById(R.id.kg_run_2nd_loop);
    guideButton = findViewById(R.id.kg_run_guidance);
    guideButton.setOnClickListener(btnOnclickListener);
    insideModeButton = findViewById(R.id.kg_run_inner_room);
    insideModeButton.setOnClickListener(btnOnclickListener);
    outsideModeButton = findViewById(R.id.kg_run_outer_room);
    outsideModeButton.setOnClickListener(btnOnclickListener);

    // The button of the active mode is disabled, so a saved indoor setting leaves only the outdoor
    // button clickable, and isOutdoor is the reverse of that setting.
    boolean isRunnerInnerRoom = CommonSettings.getInstance().isRunnerInnerRoom();
    insideModeButton.setEnabled(!isRunnerInnerRoom);
    outsideModeButton.setEnabled(isRunnerInnerRoom);
    isOutdoor = isRunnerInnerRoom ? false : true; // 默认模式

    guidePanel = findViewById(R.id.kg_run_guide_area);
    guideViewPager = (ViewPager) findViewById(R.id.kg_run_guide_viewPager);
    View guideCloseBtn = findViewById(R.id.kg_run_close_guidance);
    guideCloseBtn.setOnClickListener(btnOnclickListener);
  }

  private void hideGuidePanel()
  {
    guidePanel.setVisibility(View.GONE);
    // removeIgnoredView and addIgnoredView are paired with hiding and showing the panel, so the
    // panel is registered only while visible.
    removeIgnoredView(guidePanel);
    guideButton.setVisibility(View.VISIBLE);
  }

  private void showGuidePanel()
  {
    guidePanel.setVisibility(View.VISIBLE);
    // The pager adapter is created once, on first show, and kept for later shows.
    if (guideViewPager.getAdapter() == null)
    {
      GuidePagerAdapter pagerAdapter = new GuidePagerAdapter();
      guideViewPager.setAdapter(pagerAdapter);
    }
    guideButton.setVisibility(View.INVISIBLE);
    addIgnoredView(guidePanel);
    // Recording the shown flag stops onResume from opening the guide again.
    CommonSettings.getInstance().setRunGuideShown(true);
  }

  class GuidePagerAdapter extends PagerAdapter
  {
    private int[] iconIds;
    private List<View> pageViews = new ArrayList<View>();

    /**
     * All three guide pages are inflated up front and kept, so each page is the same view object
     * every time.
     */
    public GuidePagerAdapter()
    {
      iconIds = new int[] { R.drawable.kg_run_first_guidance, R.drawable.kg_run_second_guidance,
          R.drawable.kg_run_third_guidance };

      for (int i = 0; i < iconIds.length; i++)
      {
        View rootview = View.inflate(getActivity(), R.layout.kg_run_vp_cell, null);
        KGRoundImageView iv = (KGRoundImageView) rootview.findViewById(R.id.kg_run_guide_icon);
        iv.setRectAdius(30);
        iv.setImageResource(iconIds[i]);
        pageViews.add(rootview);
      }
    }

    @Override
    public int getCount()
    {
      return iconIds.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
      // Identity comparison works because instantiateItem returns the page view itself as the key
      // object.
      return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
      // Removes the cached view from the container without dropping it, so instantiateItem can add
      // it back later.
      container.removeView(pageViews.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
      container.addView(pageViews.get(position), 0);
      return pageViews.get(position);
    }
  }

  class ButtonClickListener implements View.OnClickListener
  {

    @Override
    public void onClick(View v)
    {
      int clickId = v.getId();
      // Every click is traced by id before the switch, including ids that no case handles.
      EasyTraceTasks.traceClick(clickId);
      switch (clickId)
      {
        case R.id.kg_run_3rd_start_btn:
        case R.id.kg_run_2nd_start_btn:
          // Both start buttons take the same path, and the start traces are recorded whether or
          // not onRunClicked stops at the GPS dialog.
          onRunClicked();
          EasyTraceTasks.trace(EasyTraceIds.RUN_START_CLICK);
          if (isOutdoor)
          {
            EasyTraceTasks.trace(EasyTraceIds.RUN_START_OUTDOOR);
          } else {
            EasyTraceTasks.trace(EasyTraceIds.RUN_START_INDOOR);
          }
          break;
        case R.id.kg_run_guidance:
          showGuidePanel();
          break;
        case R.id.kg_run_close_guidance:
          hideGuidePanel();
          break;
        case R.id.kg_run_inner_room:
          // Each mode button saves the setting, swaps which button is enabled and updates
          // isOutdoor.
          CommonSettings.getInstance().setRunnerInnerRoom(true);
          insideModeButton.setEnabled(false);
          outsideModeButton.setEnabled(true);
          isOutdoor = false;
          break;
        case R.id.kg_run_outer_room:
          CommonSettings.getInstance().setRunnerInnerRoom(false);
          insideModeButton.setEnabled(true);
          outsideModeButton.setEnabled(false);
          isOutdoor = true;
          break;
      }
    }

  }

  private void onRunClicked()
  {
    // The GPS check applies only in outdoor mode on a device with a GPS provider; indoor runs go
    // straight to the animation.
    if (isOutdoor && RunningUtils.hasGpsProvider(getApplicationContext()))
    {
      // The permission result is only logged and does not change the flow.
      if (DeviceUtil.hasPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION))
      {
        LogUtil.debug("torah run gps", "用户有定位权限");
      } else
      {
        LogUtil.debug("torah run gps", "用户未打开定位权限");
      }
      boolean hasGpsOpened = RunningUtils.isGpsEnabled(getApplicationContext());
      // With GPS off, the dialog is shown and the start sequence stops here until the user picks
      // an option.
      if (!hasGpsOpened)
      {
        showGpsDialog();
        return;
      }
    }
    startRingAnimation();
    // Both start buttons are blocked for 1500 ms, longer than the one-second ring spin, so a
    // second tap cannot start another run.
    ViewUtils.preventDoubleClick(primaryStartButton, 1500);
    ViewUtils.preventDoubleClick(secondaryStartButton, 1500);
  }

  private void startRingAnimation()
  {
    RotateAnimation speedAniamtion = createRotateAnimation(1000, true);
    // A repeat count of 0 overrides the infinite repeat from createRotateAnimation, so the spin
    // plays once and its end fires onAnimationEnd.
    speedAniamtion.setRepeatCount(0);
    speedAniamtion.setAnimationListener(new Animation.AnimationListener()
    {

      @Override
      public void onAnimationStart(Animation animation)
      {

      }

      @Override
      public void onAnimationRepeat(Animation animation)
      {

      }

      @Override
      public void onAnimationEnd(Animation animation)
      {
        // The running page opens only after the one-second spin ends.
        openRunningPage(0);
      }
    });
    // This replaces the inner ring's looping rotation with the one-shot spin.
    innerRingView.startAnimation(speedAniamtion);
  }

  private void showGpsDialog()
  {
    if (gpsDialog == null)
    {
      gpsDialog = DialogUtils.createDialog(getActivity(), R.string.kg_run_open_gps_teach,
          R.string.kg_run_open_gps_teach_btn_open, R.string.kg_run_open_gps_teach_btn_indoor, R.string.kg_run_str_cancel,
          new View.OnClickListener()
          {

            @Override
            public void onClick(View v)
            {
              // The open-settings button only sends the user to location settings when GPS is
              // still off; on that path no run starts, and the user must press start again. If the
              // GPS lookup throws, the error is logged and the run starts anyway, provided the
              // fragment is still attached.
              try
              {
                LocationManager locationManager = (LocationManager) getApplicationContext().getSystemService(
                    Context.LOCATION_SERVICE);
                // 检查定位服务Provider是否可用
                boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                if (!gps && getActivity() != null)
                {
                  Intent gpsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                  startActivity(gpsIntent);
                }
              } catch (Exception e)
              {
                RunningUtils.logException(e, "gps相关操作报错", "直接跳转下一页");
                if (getActivity() == null)
                {
                  return;
                }
                startRingAnimation();
              }

            }
          }, new View.OnClickListener()
          {

            @Override
            public void onClick(View v)
            {
              // The indoor button blocks both start buttons for 10 s, switches to indoor mode the
              // same way as the mode button, and then starts the run.
              ViewUtils.preventDoubleClick(primaryStartButton, 10000);
              ViewUtils.preventDoubleClick(secondaryStartButton, 10000);
              if (getActivity() == null)
              {
                return;
              }
              CommonSettings.getInstance().setRunnerInnerRoom(true);
              insideModeButton.setEnabled(false);
              outsideModeButton.setEnabled(true);
              isOutdoor = false;
              startRingAnimation();
            }
          });
    }
    // Showing is skipped while the dialog is already up, so repeated start taps do not stack it.
    if (!gpsDialog.isShowing())
      gpsDialog.show();

  }

  private void initTitleBar()
  {
    // The title delegate is enabled and initialised before any of its setters are used.
    enableTitleDelegate();
    initDelegates();
    getTitleDelegate().setRightIcon(R.drawable.kg_run_main_setting_c);
    getTitleDelegate().setSearchVisible(false);
    getTitleDelegate().setMenuVisible(false);
    getTitleDelegate().setExtraButtonVisible(false);
    getTitleDelegate().setTitle(getString(R.string.kg_run_title));
    getTitleDelegate().setBackIcon(R.drawable.common_back_button);
    // A shared view found in this layout is hidden on this page.
    View llLoading = findViewById(R.id.multi_edit_shortcut_view);
    llLoading.setVisibility(View.INVISIBLE);
  }

}
