/*
 * Class-wide rotation angle shared between the spinning worker thread and UI callers; every
 * accessor is synchronized on the class, and reading an angle of 360 or more first resets it to 0.
 */
package com.zaltatro.ringtone.rotate;

public class RotateAngleHolder {
    private static float angle;
    private static boolean paused = false;

    public synchronized static void setPaused(boolean pause) {
        paused = pause;
    }

    public synchronized static float getAngle() {

        if (angle >= 360) {
            resetAngle();
        }

        return angle;
    }

    public synchronized static void setAngle(float angle) {
        RotateAngleHolder.angle = angle;
    }

    public synchronized static void resetAngle() {
        RotateAngleHolder.angle = 0;
    }
}
