/*
 * Emits one given value and then completes, on whichever comes first: a timer firing after the
 * delay on the scheduler, or the source's first item. Each subscription starts the timer and
 * subscribes to the source. Both paths check and set the shared emitted flag and write through one
 * serialized subscriber, so the value and the completion come from whichever thread wins.
 */
package com.zaltatro.fanxing.delayed;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.functions.Action0;
import rx.observers.SerializedSubscriber;
import rx.schedulers.Schedulers;

/**
 * 延迟事件发射：延时到期或Source首次发射数据时，向订阅者发射给定的值，且只发射一次
 */
public class DelayedEmitter<R, T> implements Observable.OnSubscribe<R> {

    private long delayMillis;
    private Observable<? extends T> source;
    private R value;
    private Scheduler scheduler;
    /**
     * Volatile so that a set made on the timer thread is seen on the source's thread. It lives on
     * the instance, so every subscription made through this emitter shares it.
     */
    private volatile boolean emitted = false;
    private TimeUnit unit;

    public DelayedEmitter(R value, long delayMillis, Observable<? extends T> source, TimeUnit unit, Scheduler scheduler) {
        this.delayMillis = delayMillis;
        this.source = source;
        this.value = value;
        this.scheduler = scheduler;
        this.unit = unit;
    }

    public DelayedEmitter(R value, long delayMillis, Observable<? extends T> source, TimeUnit unit) {
        this(value, delayMillis, source, unit, Schedulers.computation());
    }

    @Override
    public void call(Subscriber<? super R> subscriber) {

        // Serializes the calls that arrive from the timer thread and from the source thread.
        final Subscriber<R> sub = new SerializedSubscriber<R>(subscriber, false);

        scheduler.createWorker().schedule(new Action0() {
            @Override
            public void call() {
                try {
                    if (!emitted) {
                        emitted = true;
                        sub.onNext(value);
                        sub.onCompleted();
                    }
                } catch (Throwable t) {
                }
            }
        }, delayMillis, unit);

        Subscriber<T> o = new Subscriber<T>() {

            @Override
            public void onCompleted() { }

            @Override
            public void onError(Throwable e) { }

            @Override
            public void onNext(T t) {
                try {
                    if (!emitted) {
                        emitted = true;
                        sub.onNext(value);
                        sub.onCompleted();
                        // Stops listening to the source once the value is sent. On the timer path
                        // the source is let go when the completed subscriber is unsubscribed.
                        unsubscribe();
                    }
                } catch (Throwable t1) {
                }
            };
        };
        // Added before subscribing, so unsubscribing the downstream subscriber also drops the
        // source subscription.
        subscriber.add(o);
        source.subscribe(o);
    }
}
