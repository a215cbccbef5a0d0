/*
 * Detects steps from accelerometer readings and estimates a running cadence in beats per minute.
 * onSensorChanged drops samples less than 70 ms apart and scales each axis to an int.
 * computeMagnitude then smooths the three axes into one magnitude, which is appended to a 20-slot
 * history. detectPeak alternates between looking for a crest and looking for a trough; a confirmed
 * crest goes into crestTimes and may notify step listeners. On a separate HandlerThread,
 * StepHandler reads and clears crestTimes every 3 seconds once scheduleBpmCalc is called, turns
 * the crest gaps into a bpm, keeps the last three, and reports their mean to the bpm listener.
 */
package com.zaltatro.android.netmusic.radio.runner;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.common.utils.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class StepDetector implements SensorEventListener {
    public static int minPeakDiff = 350; // minimum crest-to-trough difference that counts as a step
    private long lastSensorTime;
    long lastSampleTime;
    long lastTroughTime;
    private ArrayList<StepListener> stepListeners;
    /**
     * Times of the last ten confirmed crests, oldest first; detectPeak shifts new ones in while
     * the handler thread copies and zeroes the array, so every access locks on the array itself.
     */
    private long[] crestTimes;
    /**
     * Last three bpm readings, oldest first; notifyBpm reports their mean and getBpm the newest.
     */
    private int[] bpmHistory;
    public boolean debugTestOn ;
    public int debugTestAverage ;

    private final HandlerThread handlerThread;
    private StepHandler handler;

    /**
     * Latest trough value, in the same scaled units as the magnitudes (m/s² × 100); starting at
     * 1000 means the first crest must exceed 1350 with the default minPeakDiff.
     */
    int lastValley;
    /**
     * Slot 1 holds the current crest candidate and slot 0 the one before it, so a rejected
     * candidate can fall back to its predecessor; peakTimes mirrors them.
     */
    int[] peakValues;
    long[] peakTimes;
      /**
       * True while looking for a crest, false after a candidate crest was found and a trough is
       * awaited; it starts true.
       */
      boolean inPeak;
    /**
     * Per axis, slot 0 holds the previous scaled sample and slot 1 the latest.
     */
    private int[][] accelWindows;
    public StepDetector() {
        System.out.println(Hack.class);
        stepListeners = new ArrayList<StepListener>();
        crestTimes = new long[10];
        bpmHistory = new int[3];
        debugTestOn = false;
        debugTestAverage = 1;
        lastValley = 1000;
        peakValues = new int[2];
        peakTimes = new long[2];
        inPeak = true;
        accelWindows = new int[3][2];
        accelHistory = new int[20];

        // StepHandler processes its messages on this thread; release quits its looper.
        handlerThread = new HandlerThread("StepDetectorSensorEventListener");
        handlerThread.start();
        handler = new StepHandler(handlerThread.getLooper());

    }
    
    /**
     * Starts synthetic steps every average ms, clamped to at least 100, so 50 becomes 100;
     * disabling only clears the flag, so a pending message is consumed without being rescheduled.
     */
    public void enableDebugTest(boolean enabled, int average) {
        debugTestOn = enabled;
        if (enabled) {
            debugTestAverage = average > 100 ? average : 100;
            handler.scheduleStepCheck(debugTestAverage);
        }
    }
    
    /**
     * Starts the 3-second bpm cycle, which then reschedules itself until cancelBpmCalc or release.
     */
    public void scheduleBpmCalc() {
        handler.scheduleCrestCalc();
    }
    public void cancelBpmCalc() {
        handler.removeMessages(StepHandler.MSG_REQUEST_CRESTS);
    }

    /**
     * Reports the mean of the three stored readings, so one new reading moves the reported value
     * by a third of its change.
     */
    public void notifyBpm() {
        if(bpmListener != null){
            bpmListener.onBpmChanged(mean(bpmHistory, bpmHistory.length));
        }
    }

    RunnerManager.BpmListener bpmListener;
    public void setBpmListener(RunnerManager.BpmListener listener){
        bpmListener = listener;
    }
    
    public void addStepListener(StepListener sl) {
        synchronized (stepListeners) {
            stepListeners.add(sl);
        }
    } 
    
    public void removeStepListener(StepListener sl) {
        synchronized (stepListeners) {
            stepListeners.remove(sl);
        }
    }
    
    /**
     * Listeners run while the list lock is held, on whichever thread calls this: the one
     * delivering sensor events, or the handler thread in debug mode.
     */
    private void notifyStepListeners() {
        synchronized (stepListeners) {
            for (int i = 0; i < stepListeners.size(); i++) {
                StepListener sl = stepListeners.get(i);
                sl.onStep();
            }
        }
    }

    /**
     * Drops listeners and pending messages, then quits the handler thread's looper, which ends
     * that thread.
     */
    public void release() {
        synchronized (stepListeners) {
            stepListeners.clear();
        }
        handler.removeCallbacksAndMessages(null);
        handlerThread.getLooper().quit();
    }
    
    @Override
    public void onSensorChanged(SensorEvent event) {
      // Samples arriving less than 70 ms after the last processed one are dropped, which caps
      // processing near 14 per second.
      long sensorTime = System.currentTimeMillis();
      if (sensorTime - lastSensorTime < 70) {
          return;
      }
      lastSensorTime = sensorTime;
      int type = event.sensor.getType();
      if (type == Sensor.TYPE_ACCELEROMETER) {
          // Scaling by 100 keeps two decimals as ints, e.g. 9.81 m/s² becomes 981.
          int[] accelProduct = new int[3];
          accelProduct[0] = (int) (event.values[0] * 100);
          accelProduct[1] = (int) (event.values[1] * 100);
          accelProduct[2] = (int) (event.values[2] * 100);
          int accele = computeMagnitude(accelProduct);
          // Shift the history left and append the new magnitude; detectPeak only compares the last
          // two entries.
          System.arraycopy(accelHistory, 1, accelHistory, 0, accelHistory.length - 1);
          accelHistory[accelHistory.length - 1] = accele;
          detectPeak(accelHistory);
          // Time since the previous processed sample, logged with the magnitude.
          long usedTime = System.currentTimeMillis() - lastSampleTime;
          lastSampleTime = System.currentTimeMillis();
          RunningUtils.writeLog("accelerate", usedTime + " " + accele +"\n");
      }
    }




    private int[] accelHistory;
    /**
     * Returns the newest single reading, unlike notifyBpm, which reports the mean.
     */
    public int getBpm(){
        return bpmHistory[bpmHistory.length-1] ;
    }

    /**
     * Compares the latest sample with the one before it: when the signal turns upward the previous
     * sample is a trough, and when it turns downward it is a crest. Example with lastValley 950:
     * 1200, 1400, 1300 records 1400 as a candidate. Then 1100, 900, 1000 sets the trough to 900,
     * and since 1400 − 900 = 500 > 350 the crest is confirmed and its time pushed into crestTimes.
     */
    private  void detectPeak(int[] accelHistory) {
        int i = accelHistory.length -1;
        if (accelHistory[i] >= accelHistory[i -1]){
            // While looking for a crest, rising samples change nothing.
            if (inPeak) {
                return;
            }
            lastValley = accelHistory[i -1];
            lastTroughTime = lastSensorTime;


            // The candidate counts only if it stood more than minPeakDiff above this trough;
            // otherwise it reverts to the earlier candidate, if one is stored, and the search for
            // a trough continues.
            if (peakValues[1] - lastValley > minPeakDiff) {
                inPeak = true;
                synchronized (crestTimes) {
                    System.arraycopy(crestTimes, 1, crestTimes, 0, crestTimes.length - 1);
                    crestTimes[crestTimes.length - 1] = peakTimes[1];
                    checkStepGap();
                }
            }else if (peakValues[0] != 0 && peakTimes[0] != 0) {
                peakValues[1] = peakValues[0];
                peakTimes[1] = peakTimes[0];
            }
            return;
        }
        // A fall marks a crest only while looking for one, and only if the peak stands more than
        // minPeakDiff above the last trough.
        if (!inPeak  || accelHistory[i - 1] - lastValley <= minPeakDiff) {
            return;
        }
        inPeak = false;

        peakValues[0] = peakValues[1];
        peakTimes[0] = peakTimes[1];
        peakValues[1] = accelHistory[i -1];
        // The stored time is that of the sample that revealed the fall, one sample after the crest
        // itself.
        peakTimes[1] = lastSensorTime;


    }

    /**
     * After the handler zeroes crestTimes the previous entry is 0, so the first crest of each
     * cycle always passes the 200 ms gap test.
     */
    private void checkStepGap() {
        final int lastIndex = crestTimes.length - 1;
        if (crestTimes[lastIndex] - crestTimes[lastIndex - 1] > 200) {
            notifyStepListeners();
        }
    }
    
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        
    }

    /**
     * Example: previous (0, 0, 960) and new (0, 0, 1000) give averaged axes (0, 0, 980) and
     * magnitude 980; the halves use integer division before squaring.
     */
    private int computeMagnitude(int[] sensorEvent) {
        int currentAccel = 0;
        //first condition is to check if current sensorEvent is the initial one or not. 
        if (accelWindows[0][1] == 0 && accelWindows[1][1] == 0 && accelWindows[2][1] == 0) {
            for (int i = 0; i < accelWindows.length; i++) {
                accelWindows[i][1] = sensorEvent[i];
            }
            currentAccel =  (int) Math.sqrt(sensorEvent[0] * sensorEvent[0]
                    + sensorEvent[1] * sensorEvent[1]
                            + sensorEvent[2] * sensorEvent[2]);

        } else { //shift each axis window by one and average the last two samples
            for (int i = 0; i < accelWindows.length; i++) {
                System.arraycopy(accelWindows[i], 1, accelWindows[i], 0, accelWindows[i].length - 1);
                accelWindows[i][1] = sensorEvent[i];
            }
            currentAccel = (int) Math.sqrt(Math.pow((accelWindows[0][0] + accelWindows[0][1]) / 2, 2)
                    + Math.pow((accelWindows[1][0] + accelWindows[1][1]) / 2, 2)
                    + Math.pow((accelWindows[2][0] + accelWindows[2][1]) / 2, 2));
        }
        return currentAccel;
    } 
    
    /**
     * Requires length > 2, because it drops one largest and one smallest value and divides by
     * length − 2. Example: 500, 520, 480, 900 sum to 2400; minus 900 and 480 leaves 1020, divided
     * by 2 gives 510.
     */
    long trimmedAverage(long[] arr, int length) {
        long trimmedAvg = 0; 
        long largestLagTime = arr[0];
        long smallestLagTime = arr[0];
        for (int j = 0; j < length; j++) {
            trimmedAvg += arr[j];
            if (largestLagTime < arr[j]) {
                largestLagTime = arr[j]; 
            }

            if (smallestLagTime > arr[j]) {
                smallestLagTime = arr[j];
            }
        }
        trimmedAvg = trimmedAvg - largestLagTime - smallestLagTime;
        return trimmedAvg / (length - 2);
    }

    /**
     * Sums in a long and truncates, e.g. {0, 120, 126} gives 82; length must be positive.
     */
    int mean(int[] array, int length) {
        long mean = 0;
        for (int i = 0; i < length; i++) {
            mean += array[i];
        }
        return (int) (mean / length);
    }

    public class StepHandler extends Handler {
        public static final int MSG_REQUEST_STEPS = 1;
        public static final int MSG_REQUEST_CRESTS = 2;

        public StepHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                // In debug mode each message fires one step and queues the next after
                // debugTestAverage ms.
                case MSG_REQUEST_STEPS:
                    if (debugTestOn) {
                        notifyStepListeners();
                        scheduleStepCheck(debugTestAverage);
                    }
                    break;
                case MSG_REQUEST_CRESTS:

                    long bpmtemp = 0;
                    long[] crests = null;
                    // Copy and clear under the lock, so detectPeak starts a fresh window of crests
                    // for the next cycle.
                    synchronized (crestTimes) {
                        crests = Arrays.copyOf(crestTimes, crestTimes.length);
                        Arrays.fill(crestTimes, 0);
                    }
                    int c = 0;
                    long[] lagTimes = new long[crests.length - 1];
                    // Only gaps between two recorded crests that exceed 200 ms are kept, packed at
                    // the front of lagTimes; c counts them.
                    for (int i = 0; i < crests.length - 1; i++) {
                        if (crests[i + 1] != 0 && crests[i] != 0) {
                            if (crests[i + 1] - crests[i] > 200) {
                                lagTimes[c] = crests[i + 1] - crests[i] ;
                                c++;
                            }
                        }
                    }
                    //再次进行平均运算
                    if (debugTestOn) {
                        // Debug bpm follows from the synthetic interval, e.g. 500 ms gives 120.
                        bpmtemp = 1000 * 60 / debugTestAverage;
                    }else if (c > 2) {
                        long averageLagTime = trimmedAverage(lagTimes, c);
                        if (averageLagTime == 0) {
                            bpmtemp = -1;
                        }else {
                            bpmtemp = 60000 / averageLagTime;
                        }
                    }
                    if (bpmtemp != -1) {
                        System.arraycopy(bpmHistory, 1, bpmHistory, 0, bpmHistory.length - 1);
                        bpmHistory[bpmHistory.length - 1] = (int) bpmtemp;
                        notifyBpm();
                    }else {
                        LogUtil.d("torah run bpm", "平均间隔为0，注意此错误");
                    }

                    // Reschedule so the calculation repeats every 3 seconds.
                    scheduleCrestCalc();
                    break;

            }
        }
        
        /**
         * Removing first keeps at most one pending message of each kind.
         */
        public void scheduleStepCheck(int delay) {
            removeMessages(MSG_REQUEST_STEPS);
            sendEmptyMessageDelayed(MSG_REQUEST_STEPS, delay);
        }
        
        public void scheduleCrestCalc() {
            removeMessages(MSG_REQUEST_CRESTS);
            sendEmptyMessageDelayed(MSG_REQUEST_CRESTS, 3000);
        }
        
    }
    
}
