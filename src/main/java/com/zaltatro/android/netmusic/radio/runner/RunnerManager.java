/*
 * Tracks a run from phone sensors: an accelerometer step detector counts steps, adds distance from
 * the stored step length, and speaks a summary at each whole kilometre. The detector also reports
 * step rates, which `adjustBpm` averages every 30 seconds to switch the music tempo. Optional GPS
 * speed readings recalibrate the step length. One process-wide instance comes from `getInstance`,
 * and `start`, `pauseOrResume` and `stop` bracket a run. `stop` calls `destroy`, which drops the
 * instance, so the next run builds a fresh one.
 */
package com.zaltatro.android.netmusic.radio.runner;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;

import com.zaltatro.android.netmusic.radio.runner.voice.RunningVoicePlayer;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.util.WakeLockManager;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

import java.util.Arrays;

public class RunnerManager
{
  /**
   * Kilometres covered so far; `onStep` adds `stepLength / 100000` per step.
   */
  float distance;
  Context context;
  private SensorManager sensorManager;
  private StepDetector stepCounter;
  static RunnerManager instance;
  private StepCountListener stepCountListener;
  private boolean paused = false;
  private long startTime;
  private long pauseTime;
  private long stepCount;
  private int currentBpm;
  /**
   * Recent step rates with the newest at index 0; each new value shifts the rest one slot right
   * and drops the oldest.
   */
  private int[] bpmHistory;
  private long lastBpmCheckTime;
  /**
   * Step length in centimetres, loaded from settings and replaced by the GPS calibration average.
   */
  public float stepLength;
  public LocationService locationService;
  private RunLocationTracker gpsTracker;
  private boolean running = false;
  private boolean manualMode = false;
  /**
   * Next whole kilometre at which a spoken summary is due.
   */
  private int nextKilometer;
  /**
   * Last ten GPS-derived step lengths with the newest at the end; it starts as all zeros.
   */
  private int[] stepLengths;
  private WakeLockManager.Lock recorder;
  private boolean useGps;

  public static RunnerManager getInstance()
  {
    if (instance == null) {
      synchronized (RunnerManager.class) {
        if (instance == null) {
          instance = new RunnerManager(KGCommonApplication.getContext());
        }
      }
    }
    return instance;
  }

  /**
   * Unregisters the sensor and listeners of the current instance and clears it, so `getInstance`
   * will build a new one.
   */
  public static void destroy() {
    if (instance != null ) {
      if (instance.context != null) {
        instance.sensorManager.unregisterListener(instance.stepCounter);
        instance.stepCounter.release();
        instance.stepCounter.removeStepListener(instance.stepCountListener);
        if (instance.useGps && instance.gpsTracker != null) {
          instance.gpsTracker.setSpeedListener(null);
          instance.gpsTracker.stopLocating();
        }
      }
    }
    instance = null;
  }
  private RunnerManager(Context context) {
    init(context);
  }

  private void init(Context context) {
    this.context = context;
    this.bpmHistory = new int[100];
    bpmHistory[0] = 0;
    this.distance = 0.0f;
    this.stepLengths = new int[10];
    this.stepLength = CommonSettings.getInstance().getStepLength();

    sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    stepCounter = new StepDetector();
    stepCountListener = new StepCountListener();
    stepCounter.addStepListener(stepCountListener);
    // Every step-rate report goes into the history first, then `adjustBpm` decides whether the
    // music should change.
    this.stepCounter.setBpmListener(new BpmListener(){
      @Override
      public void onBpmChanged(int bpm) {
        System.arraycopy(bpmHistory, 0, bpmHistory, 1, bpmHistory.length - 1);
        bpmHistory[0] = bpm;
        adjustBpm();
      }
    });

    this.recorder = WakeLockManager.getInstance().openSession();
    LogUtil.info("torah", "RunnerManager初始化完毕");
  }

  public interface BpmListener {
    void onBpmChanged(int bpm);
  }
  
  /**
   * Changes the playing tempo at most once per 30 seconds and only while running and not paused.
   * In manual mode the check time keeps moving forward, so after leaving manual mode a full 30
   * seconds passes before the next switch.
   */
  private void adjustBpm() {
    if (this.running == false) {
      return;
    }

    if ((this.paused) || (this.manualMode)) {
      if (this.manualMode) {
        this.lastBpmCheckTime = System.currentTimeMillis();
      }
      return;
    }

    if (System.currentTimeMillis() - this.lastBpmCheckTime >= 30L*1000) {
      this.lastBpmCheckTime = System.currentTimeMillis();
      // 27 seconds covers the latest 9 history entries (27 / 3) in `computeAverageBpm`.
      int sensorBpm = this.computeAverageBpm(27);
      LogUtil.e("torah run bpm", "切歌使用的bpm 实际值 " + sensorBpm);
      int cbpm = RunningUtils.clampBpm(sensorBpm);
      //bpm辨识差距过小的话，就不切歌！！！
      if (cbpm-currentBpm>=10 || currentBpm-cbpm>=10) {
        cbpm = RunningUtils.roundBpm(cbpm);
        if (cbpm != currentBpm &&
                (PlaybackServiceUtil.isPlaying()
                        || PlaybackServiceUtil.isBuffering() || PlaybackServiceUtil.isQueueEmpty())) {
          PlaybackServiceUtil.playRunningSongs(cbpm, true);
          currentBpm = cbpm;
        }
      }
      LogUtil.d("torah run bpm", "切歌使用的bpm 使用值" + cbpm + " old " + currentBpm);
    }
  }

  private void startGps() {
    new Handler(Looper.getMainLooper()).post(new Runnable(){
      @Override
      public void run() {
        initGps();
      }
    });
  }

  private void stopGps() {
    if (useGps) {
      new Handler(Looper.getMainLooper()).post(new Runnable(){
        @Override
        public void run() {
          LogUtil.info("torah run location", "定位服务关闭");
          locationService.stop();
          gpsTracker.clearBuffer();
        }
      });
    }
  }

  /**
   * Steps per minute over the unpaused elapsed time, e.g. 300 steps in 120000 ms gives 300 * 60000
   * / 120000 = 150. `getElapsedTime` can return -2 or 0, and then the result is 0.
   */
  public int getCadence() {
    long time = getElapsedTime();
    if (time > 0L) {
      return (int)(this.stepCount * 1000L * 60L / time);
    }
    return 0;
  }

  /**
   * Trimmed mean of the newest `limitSecond / 3` history entries, with one highest and one lowest
   * value removed. Below 9 seconds it just returns the newest value. Example: limit 20 gives 6
   * entries, and the remaining 4 are summed and divided by 4.
   */
  private int computeAverageBpm(int limitSecond)
  {
    if (limitSecond < 9) {
      return this.bpmHistory[0];
    }

    int effectSize = Math.min(limitSecond / 3, this.bpmHistory.length);

    int[] hist = Arrays.copyOf(this.bpmHistory, this.bpmHistory.length);
    LogUtil.e("torah run bpm", "最近的bpm值,最新的在前面 " + Arrays.toString(hist));

    long sum = 0L;
    // Min and max start from the newest entry, so they only track values within the first
    // `effectSize` entries.
    int min = hist[0]; int max = hist[0];
    for (int i = 0; i < effectSize; i++) {
      sum += hist[i];
      if (max < hist[i])
        max = hist[i];
      if (min > hist[i]) {
        min = hist[i];
      }

    }

    // 去掉最大值和最小值后取平均
    LogUtil.e("torah run getAverageBpm", "getAverageBpm 测试 length"+effectSize);
    return (int)((sum - max - min) / (effectSize-2));
  }

  public int getSensorSteps() {
    return this.stepCounter.getBpm();
  }

  public double getDistance() {
    return this.distance;
  }

  class StepCountListener implements StepListener
  {
    StepCountListener()
    {
    }

    @Override
    public void onStep()
    {
      // Steps while paused or stopped are ignored, so they add neither to the count nor to the
      // distance.
      if ((RunnerManager.this.paused) || (!RunnerManager.this.running)) {
        return;
      }
      RunnerManager.this.stepCount += 1L;

      RunnerManager.this.distance += (float)(RunnerManager.this.stepLength / 100000.0D);

      // While under 1 km the target is held at 1, which also re-arms it after `reset` sets the
      // distance back to 0.
      if (RunnerManager.this.distance < 1.0F) {
        RunnerManager.this.nextKilometer = 1;
      }
      if (RunnerManager.this.distance >= RunnerManager.this.nextKilometer) {
        int[] usedTime = RunningUtils.splitSeconds((int)RunnerManager.this.getElapsedTime() / 1000);
        LogUtil.e("torah", "mDistance usedTime" + RunnerManager.this.distance + " " + Arrays.toString(usedTime));
        // Distance is cut to two decimals for speech; the elapsed seconds are split into three
        // parts by `splitSeconds`.
        RunningVoicePlayer.playSummary((int)(RunnerManager.this.distance * 100.0f) / 100.0f, usedTime[0], usedTime[1], usedTime[2]);
        	
        RunnerManager.this.nextKilometer += 1;
      }
    }
  }

  /**
   * The wake-lock session starts even on a repeated call. A second call while running changes
   * nothing else and keeps the original start time.
   */
  public void start(boolean gps) {
    this.recorder.start();
    if (this.running) {
      LogUtil.d("torah run", "已经启动了");
      return;
    }
    this.running = true;
    RunningRadioPlayerHelper.reset();
    LogUtil.e("torah run", "开始跑步，开启服务");
    registerStepSensor();
    useGps = gps;
    if (gps) {
      startGps();
    }
    this.startTime = System.currentTimeMillis();
    lastBpmCheckTime = this.startTime;
    this.stepCount = 0L;
  }

  public void pauseOrResume(boolean resume) {
    LogUtil.e("torah run", "暂停或开始跑步记录" + resume);
    // On resume, the start and check times move forward by the pause length, so elapsed time and
    // the 30-second tempo window leave the pause out.
    this.paused = (!resume);
    if (resume) {
      this.startTime += System.currentTimeMillis() - pauseTime;
      this.lastBpmCheckTime += System.currentTimeMillis() - pauseTime;
    } else {
      this.pauseTime = System.currentTimeMillis();
    }
  }
  public static void stopRunner() {
    if (instance!=null) {
      instance.stop();
    }
  }
  /**
   * Ends with `destroy()`, which leaves this object detached from the singleton.
   */
  public void stop() {
    this.recorder.stop();
    stopGps();
    LogUtil.e("torah run", "停止跑步");
    unregisterStepSensor();
    // Zeroing the history makes a later run start its averages from zeros rather than from old
    // readings.
    Arrays.fill(this.bpmHistory, 0);
    this.running = false;
    destroy();
  }

  public void reset()
  {
    this.distance = 0.0F;
    this.stepCount = 0L;
    this.startTime = System.currentTimeMillis();
    this.lastBpmCheckTime = this.startTime;
  }

  /**
   * Command 1 turns the detector's debug test off (`commands[1] == 0`) or on with the value in
   * `commands[2]`. Command 2 forces the current tempo and saves it.
   */
  public void handleCommand(int[] commands) { switch (commands[0]) {
    case 1:
      if (this.stepCounter != null)
        if (commands[1] == 0)
          this.stepCounter.enableDebugTest(false, 1);
        else {
          this.stepCounter.enableDebugTest(true, commands[2]);
        }
      break;
    case 2:
      this.currentBpm = commands[1];
      CommonSettings.getInstance().setRunnerBpm(this.currentBpm);
    }
  }
  
  public long getElapsedTime()
  {
    // A zero start time means no run was started; it is set to now and -2 is returned, so callers
    // see a non-positive time.
    if (this.startTime == 0L) {
      this.startTime = System.currentTimeMillis();
      return -2L;
    }

    return System.currentTimeMillis() - this.startTime;
  }

  public static boolean isRunning()
  {
    LogUtil.d("torah", "runnermanager "+(instance != null)+" "+(instance!=null && instance.running));
    return (instance != null) && (instance.running);
  }

  private void registerStepSensor() {
    // Type 1 is `Sensor.TYPE_ACCELEROMETER`, and rate 0 is `SENSOR_DELAY_FASTEST`.
    Sensor sensor = this.sensorManager.getDefaultSensor(1);
    this.sensorManager.registerListener(this.stepCounter, sensor, 0);
    this.stepCounter.scheduleBpmCalc();
    LogUtil.e("torah run step", "注册脚步监听器");
  }

  private void unregisterStepSensor() {
    this.sensorManager.unregisterListener(this.stepCounter);
    this.stepCounter.cancelBpmCalc();
  }
  
  public void setManualMode(boolean manual) {
    this.manualMode = manual;
  }
  /**
   * Returns step count and step length in centimetres, both cast to int.
   */
  public int[] getStats() {
    return new int[] { (int)this.stepCount, (int)this.stepLength };
  }

  /**
   * Runs on the main looper by way of `startGps`. It wires the speed listener before starting the
   * location service.
   */
  private void initGps()
  {
    this.locationService = new LocationService(this.context);
    this.gpsTracker = new RunLocationTracker();
    this.gpsTracker.startLocating(this.locationService);
    this.gpsTracker.setSpeedListener(new RunLocationTracker.OnSpeedUpdateListener(){
      @Override
      public void onSpeedUpdate(double speed) {
        // Calibration uses only cadences from 140 to 190. Example: speed 3 m/s at 160 steps/min
        // gives 3 * 60 * 100 / 160 = 112 cm per step.
        int currentBPM = computeAverageBpm(20);
        //bpm范围内才进行的校准，单位cm
        if (currentBPM<140 || currentBPM>190) {
          return;
        }
        int mGPScurrentStepLength = (int)(speed * 60.0D * 100.0D / currentBPM);

        System.arraycopy(RunnerManager.this.stepLengths, 1, RunnerManager.this.stepLengths, 0, 
          RunnerManager.this.stepLengths.length - 1);
        RunnerManager.this.stepLengths[(RunnerManager.this.stepLengths.length - 1)] = mGPScurrentStepLength;
        String logStr = ""+mGPScurrentStepLength;
        //取平均脚步长度
        if (RunnerManager.this.stepLengths[0] > 30) {
          double average = RunningUtils.trimmedAverage(RunnerManager.this.stepLengths, RunnerManager.this.stepLengths.length);
          if ((average > 30.0D) && (average < 150.0D)) {
            RunnerManager.this.stepLength = (float)average;
            CommonSettings.getInstance().setStepLength(RunnerManager.this.stepLength);
            LogUtil.d("torah run length", "gps校准了步长 " + average + " 厘米");
          }
          logStr+=" "+average;
        }
        LogUtil.d("torah run length", "通过gps得到了一次步长 " + mGPScurrentStepLength + " 厘米");
        RunningUtils.writeLog("GPS更新的步长",logStr+"\n");
      }

    });
    LogUtil.info("torah", "RunnerManager 主线程初始化定位服务完毕");
    this.locationService.start();
    LogUtil.info("torah", "RunnerManager 开启定位服务");
  }

}
