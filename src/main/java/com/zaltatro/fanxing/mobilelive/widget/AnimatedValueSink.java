package com.zaltatro.fanxing.mobilelive.widget;

import android.view.animation.Animation;

import rx.Subscriber;

/**
 * A view that shows one value at a time for a pipeline of values (the room's comers): each call
 * hands the value on to the subscriber once the view is done with it.
 */
public interface AnimatedValueSink<T> {

    void setValue(T value);

    void setValueWithSubscriber(Subscriber<? super T> subscriber, T value);

    void setValueAnimated(Subscriber<? super T> subscriber, T value, Animation animation);
}
