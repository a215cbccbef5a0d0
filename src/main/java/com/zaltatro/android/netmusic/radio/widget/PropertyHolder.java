/*
 * Holds one named float for SimpleAnimator: fixed start and end values, a current value that
 * begins at start, and a per-frame step that SimpleAnimator.start sets to (end - start) / frames.
 */
package com.zaltatro.android.netmusic.radio.widget;

public class PropertyHolder {
    private String propertyName;
    private float startValue;
    private float endValue;
    private float unitStep;
    private float currentValue;

    public PropertyHolder(String name, float start, float end) {
        propertyName = name;
        startValue = start;
        endValue = end;
        this.currentValue = start;
    }

    public float getStartValue() {
        return startValue;
    }

    public float getEndValue() {
        return endValue;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public float getCurrentValue() {
        return currentValue;
    }

    /**
     * Package-private, so only code in this package, such as SimpleAnimator.tick, advances the
     * value.
     */
    void setCurrentValue(float currentValue) {
        this.currentValue = currentValue;
    }

    public float getUnitStep() {
        return unitStep;
    }

    public void setUnitStep(float unitStep) {
        this.unitStep = unitStep;
    }
}
