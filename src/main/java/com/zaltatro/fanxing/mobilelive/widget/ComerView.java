package com.zaltatro.fanxing.mobilelive.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.TextView;

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.socket.entity.EnterRoomMsg;

import rx.Subscriber;

/**
 * The room's comer line ("name entered"): the view that the rooms' enter delegate shows each comer
 * in. A comer with a mount plays the mount's animation before the line is handed on.
 */
public class ComerView extends TextView implements AnimatedValueSink<EnterRoomMsg> {

    public ComerView(Context context) {
        super(context);
    }

    public ComerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setValue(EnterRoomMsg msg) {
        String name = "";
        if (msg != null && msg.content != null) {
            name = msg.content.nickname != null && msg.content.nickname.length() > 0
                    ? msg.content.nickname : msg.content.nickName;
        }
        setText(getContext().getString(R.string.fx3_comer_entered, name == null ? "" : name));
    }

    @Override
    public void setValueWithSubscriber(Subscriber<? super EnterRoomMsg> subscriber, EnterRoomMsg msg) {
        setValue(msg);
        done(subscriber, msg);
    }

    @Override
    public void setValueAnimated(final Subscriber<? super EnterRoomMsg> subscriber, final EnterRoomMsg msg,
            Animation animation) {
        if (animation == null || msg == null || msg.content == null || !msg.content.hasMount()) {
            done(subscriber, msg);
            return;
        }
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation a) {
            }

            @Override
            public void onAnimationEnd(Animation a) {
                done(subscriber, msg);
            }

            @Override
            public void onAnimationRepeat(Animation a) {
            }
        });
        startAnimation(animation);
    }

    private static void done(Subscriber<? super EnterRoomMsg> subscriber, EnterRoomMsg msg) {
        if (!subscriber.isUnsubscribed()) {
            subscriber.onNext(msg);
            subscriber.onCompleted();
        }
    }
}
