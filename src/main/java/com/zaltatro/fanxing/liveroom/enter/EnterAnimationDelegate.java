/*
 * Queues room-entry messages and shows them one at a time on an attached view that is also an
 * AnimatedValueSink. Each emitted message passes through an Rx pipeline: slide-in, the sink's
 * animated value, its plain value, a hold timed by comer level, then a fade-out. The end of the
 * fade-out clears the animating flag and polls the next message, and that is what chains one comer
 * to the next. The queue, animating flag, paused flag and current message are shared between
 * enqueue, drainQueue, the pipeline stages and setPaused. attach must run before enqueue or
 * setPaused, since it binds the pipeline and loads the animations.
 */
package com.zaltatro.fanxing.liveroom.enter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.google.gson.Gson;
import com.zaltatro.fanxing.delayed.DelayedEmitter;
import com.zaltatro.fanxing.mobilelive.widget.AnimatedValueSink;
import com.zaltatro.fanxing.socket.entity.EnterRoomMsg;

import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class EnterAnimationDelegate implements EnterDelegate<EnterRoomMsg> {
    private Context context;
    private View view;
    private Object tag;

    /**
     * Declared as a Queue but used as a LinkedList, so a paused message can be put back at the
     * head.
     */
    private Queue<EnterRoomMsg> queue = new LinkedList<>();
    /**
     * Handed to every DelayedEmitter, and fed new messages by enqueue while the comer on screen is
     * level 1.
     */
    private rx.subjects.PublishSubject<EnterRoomMsg> lv1Subject = rx.subjects.PublishSubject.create();
    /**
     * Entry point of the pipeline; only emit pushes into it.
     */
    private rx.subjects.PublishSubject<EnterRoomMsg> outputSubject = rx.subjects.PublishSubject.create();
    private Animation slideInAnimation;
    private Animation fadeOutAnimation;
    private Animation comerAnimation;
    /**
     * True from emit until the fade-out ends or a paused message is requeued; drainQueue starts
     * nothing while it is true.
     */
    private AtomicBoolean animating = new AtomicBoolean(false);
    /**
     * Kept so clear can unsubscribe; bindPipeline replaces it when it rebinds after an error.
     */
    private Subscription pipelineSubscription;
    private Subscription hideSubscription;
    private AnimatedValueSink<EnterRoomMsg> comerView;

    private boolean paused;
    /**
     * The message on screen: set by drainQueue, and cleared by playExitAnimation or by a pause.
     */
    private volatile EnterRoomMsg currentMsg;
    /**
     * Last enqueued message with a mount, cleared once that same message is emitted.
     */
    private EnterRoomMsg mountMsg;

    /**
     * Animation resource ids, loaded only when attach calls loadAnimations.
     */
    private int slideInResId;
    private int fadeResId;
    private int comerResId;

    private Gson gson = new Gson();

    /**
     * tag is returned unchanged by getTag.
     */
    public EnterAnimationDelegate(Context context, Object tag, int slideInResId, int fadeResId, int comerResId) {
        this.tag = tag;
        this.context = context;
        this.slideInResId = slideInResId;
        this.comerResId = comerResId;
        this.fadeResId = fadeResId;
    }

    /**
     * Throws IllegalArgumentException for a view that is not an AnimatedValueSink; the generic
     * cast is unchecked.
     */
    @Override
    public void attach(View view) {
        if (!(view instanceof AnimatedValueSink))
            throw new IllegalArgumentException("Only instance of IComerView can be accepted");
        this.comerView = (AnimatedValueSink<EnterRoomMsg>) view;
        this.view = view;
        bindPipeline();
        loadAnimations();
    }

    /**
     * Every stage wraps its work in Observable.create and moves on only when that work calls
     * onNext on the subscriber. A message requeued because of a pause completes without onNext, so
     * the later stages never run for it.
     */
    private void bindPipeline() {
        pipelineSubscription = outputSubject
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<EnterRoomMsg, Observable<EnterRoomMsg>>() {
                    @Override
                    public Observable<EnterRoomMsg> call(EnterRoomMsg msg) {
                        return Observable.create(new Observable.OnSubscribe<EnterRoomMsg>() {
                            @Override
                            public void call(Subscriber<? super EnterRoomMsg> subscriber) {
                                playEnterAnimation(msg, subscriber);
                            }
                        });
                    }
                })
                .flatMap(new Func1<EnterRoomMsg, Observable<EnterRoomMsg>>() {
                    @Override
                    public Observable<EnterRoomMsg> call(EnterRoomMsg msg) {
                        return Observable.create(new Observable.OnSubscribe<EnterRoomMsg>() {
                            @Override
                            public void call(Subscriber<? super EnterRoomMsg> subscriber) {
                                comerView.setValueAnimated(subscriber, msg, comerAnimation);
                            }
                        });
                    }
                })
                .flatMap(new Func1<EnterRoomMsg, Observable<EnterRoomMsg>>() {
                    @Override
                    public Observable<EnterRoomMsg> call(EnterRoomMsg msg) {
                        return Observable.create(new Observable.OnSubscribe<EnterRoomMsg>() {
                            @Override
                            public void call(Subscriber<? super EnterRoomMsg> subscriber) {
                                comerView.setValueWithSubscriber(subscriber, msg);
                            }
                        });
                    }
                })
                .flatMap(new Func1<EnterRoomMsg, Observable<EnterRoomMsg>>() {
                    @Override
                    public Observable<EnterRoomMsg> call(EnterRoomMsg msg) {
                        // The hold time is computed when the message reaches this stage, so it
                        // depends on the queue at that moment rather than when the message was
                        // enqueued.
                        return Observable.create(new DelayedEmitter(msg, delayFor(msg.content), lv1Subject, TimeUnit.MILLISECONDS));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<EnterRoomMsg>() {
                    @Override
                    public void call(EnterRoomMsg r) {
                        // Fires once the hold ends; the fade-out's end is what lets the next
                        // message start.
                        playExitAnimation();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On error the pipeline is bound again and the view still fades out so the
                        // queue keeps draining.
                        bindPipeline();
                        playExitAnimation();
                        Log.e("EnterAnimationDelegate", "Deal with comer event error: " + Log.getStackTraceString(throwable));
                    }
                });
    }

    // How long a comer stays on screen in ms, by level; no time for an lv1 comer while others wait
    private int delayFor(EnterRoomMsg.Content content) {
        // Level 1 comers get no hold while others wait; an anonymous or level 2 comer gets 2000
        // ms. A named level 4 comer gets 4000 ms, and a named comer at none of levels 1 to 5 gets
        // 6000 ms.
        if (!queue.isEmpty() && content.isLv1()) return 0;
        if (!content.isAnonymous() && !content.isLv1() && !content.isLv2()) {
            if (content.isLv3()) {
                return 3000;
            } else if (content.isLv4()) {
                return 4000;
            }else if (content.isLv5()) {
                return 5000;
            } else {
                return 6000;
            }
        }

        return 2000;
    }

    /**
     * The set durations replace any duration given in the animation resources.
     */
    private void loadAnimations() {
        slideInAnimation = AnimationUtils.loadAnimation(context, slideInResId);
        slideInAnimation.setDuration(500);

        fadeOutAnimation = AnimationUtils.loadAnimation(context, fadeResId);
        fadeOutAnimation.setDuration(300);

        comerAnimation = AnimationUtils.loadAnimation(context, comerResId);
        comerAnimation.setDuration(500);
    }

    @Override
    public void clear() {
        queue.clear();
        if (pipelineSubscription != null && !pipelineSubscription.isUnsubscribed())
            pipelineSubscription.unsubscribe();
        if (hideSubscription != null && !hideSubscription.isUnsubscribed())
            hideSubscription.unsubscribe();
        if (slideInAnimation != null)
            slideInAnimation.cancel();
        if (fadeOutAnimation != null)
            fadeOutAnimation.cancel();
        if (comerAnimation != null)
            comerAnimation.cancel();
    }

    /**
     * animating is set before onNext, so a drainQueue running during this emission will not start
     * a second message.
     */
    private void emit(EnterRoomMsg msg) {
        if (msg == mountMsg) mountMsg = null;
        animating.lazySet(true);
        outputSubject.onNext(msg);
    }

    private void playEnterAnimation(final EnterRoomMsg msg, final Subscriber<? super EnterRoomMsg> subscriber) {
        // While paused that message goes back to the head of the queue and animating is reset, so
        // it plays first when the queue drains again on resume.
        if (paused) {
            ((LinkedList<EnterRoomMsg>) queue).addFirst(msg);
            currentMsg = null;
            animating.lazySet(false);
            subscriber.onCompleted();
            return;
        }
        // The view is reset to visible and opaque, because the last fade-out left it invisible
        // with an animation possibly still attached.
        comerView.setValue(msg);
        view.clearAnimation();
        view.setVisibility(View.VISIBLE);
        view.setAlpha(1f);
        view.startAnimation(slideInAnimation);

        // With the 500 ms slide-in, a comer with a mount moves on after 275 ms (500 × 0.55) and
        // any other comer after 500 ms.
        final long duration = slideInAnimation.getDuration();
        // Comers with a mount pass on to the next stage before the slide-in ends
        hideSubscription = Observable
                .timer(msg.content.hasMount() ? (long) (duration * 0.55) : duration, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long tick) {
                        subscriber.onNext(msg);
                        subscriber.onCompleted();
                    }
                }, new Action1<Throwable>() {
                // Timer errors are ignored, so this message never reaches the next stage.
                @Override
                public void call(Throwable throwable) {
                }
            });
    }

    private void playExitAnimation() {
        // Does nothing before attach has set the view and loaded the animations.
        if (view == null || fadeOutAnimation == null) return;

        // Clearing this first stops enqueue from forwarding messages to lv1Subject during the
        // fade-out.
        currentMsg = null;
        view.clearAnimation();
        // The listener is replaced on every exit, so only the latest fade-out drives the next
        // drain.
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The view is checked again because the listener runs later than this call.
                if (view == null) return;
                view.setVisibility(View.INVISIBLE);
                animating.lazySet(false);
                drainQueue();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(fadeOutAnimation);
    }

    private void drainQueue() {
        // Only one message is out at a time, and nothing is emitted while paused.
        if (queue.isEmpty() || animating.get() || paused) return;
        emit(currentMsg = queue.poll());
    }

    @Override
    public void enqueue(EnterRoomMsg msg) {
        // Records the message before it is queued, so emit can clear it when that same message
        // goes out.
        if (msg.content.hasMount()) this.mountMsg = msg;
        // A new arrival is also pushed to lv1Subject while a level 1 comer is on screen.
        if (currentMsg != null && currentMsg.content.isLv1())
            lv1Subject.onNext(msg);
        queue.add(msg);
        // When nothing is animating, the new message is emitted straight away.
        drainQueue();
    }

    @Override
    public void setPaused(final boolean paused) {
        if (paused) {
            this.paused = paused;
            view.setVisibility(View.GONE);
            view.clearAnimation();
        } else {
            Observable
                    .just(1)
                    .delay(300, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Integer>() {
                        @Override
                        public void call(Integer integer) {
                            EnterAnimationDelegate.this.paused = paused;
                            drainQueue();
                        }
                    });
        }
    }

    @Override
    public Object getTag() {
        return tag;
    }
}
