/*
 * Builds an entry-animation delegate for a PC or mobile room by creating the matching host and
 * returning that host's EnterAnimationDelegate; the host is the delegate's tag. Both hosts use the
 * same three animations and attach the delegate when their view is set. Each host turns socket
 * events into EnterRoomMsg objects and enqueues the ones for the current room. The PC host also
 * accepts command 1611 as a virtual entry, fills in a mount from the extension data and drops it
 * for VIP type 1. The mobile host accepts only command 201 and passes every event on to its
 * superclass.
 */
package com.zaltatro.fanxing.liveroom.enter;

import android.app.Activity;
import android.view.View;

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.liveroom.adapter.UserExtInfo;
import com.zaltatro.fanxing.liveroom.dialog.RoomBase;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.mobilelive.viewer.state.RoomState;
import com.zaltatro.fanxing.mobilelive.viewer.ui.ViewerOverlay;
import com.zaltatro.fanxing.socket.entity.EnterRoomMsg;
import com.zaltatro.fanxing.socket.entity.SocketMessageEvent;
import com.zaltatro.fanxing.pro.base.JsonParser;
import com.zaltatro.fanxing.util.Logger;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class EnterDelegateFactory {
    /**
     * A null room type fails both comparisons and so throws the NullPointerException below.
     */
    public static EnterDelegate<EnterRoomMsg> create(LiveRoomType roomType, Activity activity) {
        EnterDelegate<EnterRoomMsg> enterDelegate;
        if (roomType == LiveRoomType.PC) {
            enterDelegate = new PcEnterHost(activity).getEnterDelegate();
        } else if(roomType == LiveRoomType.MOBILE) {
            enterDelegate = new MobileEnterHost(activity).getEnterDelegate();
        } else {
            throw new NullPointerException("Parameter LiveRoom must be defined.");
        }
        return enterDelegate;
    }

    public static class PcEnterHost extends RoomBase {
        private EnterDelegate<EnterRoomMsg> enterDelegate;

        public PcEnterHost(Activity activity) {
            super(activity);
            // The host itself is the tag, so getTag on the returned delegate gives this host back.
            enterDelegate = new EnterAnimationDelegate(
                activity,
                this,
                R.anim.fx_slide_left_in,
                R.anim.fx_hide_alpha,
                R.anim.fx_in_from_left
            );
        }

        public EnterDelegate<EnterRoomMsg> getEnterDelegate() {
            return enterDelegate;
        }

        @Override
        public void setView(View view) {
            // The superclass sets the view first; attach throws if the view is not an
            // AnimatedValueSink.
            super.setView(view);
            enterDelegate.attach(view);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Clears the queue, subscriptions and animations when the host is destroyed.
            enterDelegate.clear();
        }

        public void onEventMainThread(SocketMessageEvent event) {
            if(event == null || isActivityFinished()) return;
            // Only commands 201 and 1611 are handled; every other command is ignored.
            if (event.cmd != 201 && event.cmd != 1611) return;

            final String roomCode = LiveRoomState.roomCode;
            final EnterRoomMsg enterRoomMsg = JsonParser.getGson().fromJson(event.msg, EnterRoomMsg.class);

            if(enterRoomMsg == null || enterRoomMsg.content == null) return;
            // 1611 marks a virtual entry, and 201 explicitly resets the flag to false.
            if(event.cmd == 1611)
            	enterRoomMsg.content.isVirtualEnterRoom = true;
            else
            	enterRoomMsg.content.isVirtualEnterRoom = false;

            enterRoomMsg.extObject = UserExtInfo.parse(enterRoomMsg.ext);

            if (enterRoomMsg.extObject != null) {
                // A mount from the extension data replaces the content's mount only when one is
                // present.
                EnterRoomMsg.Mount mount = enterRoomMsg.extObject.getUsingMount();
                if (mount != null) {
                    enterRoomMsg.content.usingMount = mount;
                }
            }

            // Must come after the mount copy: VIP type 1 leaves no mount even if one was just set.
            if (enterRoomMsg.extObject != null && enterRoomMsg.extObject.getVipType() == 1) {
                enterRoomMsg.content.usingMount = null;
            }

            // Runs synchronously. A null roomCode makes equals throw, and that error reaches the
            // error action, where it is only logged.
            Observable
                .just(enterRoomMsg)
                .filter(new Func1<EnterRoomMsg, Boolean>() {
                    @Override
                    public Boolean call(EnterRoomMsg msg) {
                        return msg != null;
                    }
                })
                .filter(new Func1<EnterRoomMsg, Boolean>() {
                    @Override
                    public Boolean call(EnterRoomMsg msg) {
                        return roomCode.equals(msg.roomid);
                    }
                })
                .subscribe(new Action1<EnterRoomMsg>() {
                    @Override
                    public void call(EnterRoomMsg msg) {
                        enterDelegate.enqueue(msg);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger.d("EnterLiveRoomDelegate", "deal with live room message failed.");
                    }
                });
        }
    }

    /**
     * Builds its delegate exactly as the PC host does, but hooks into setContentView instead of
     * setView.
     */
    public static class MobileEnterHost extends ViewerOverlay {
        private EnterDelegate<EnterRoomMsg> enterDelegate;

        public MobileEnterHost(Activity activity) {
            super(activity);
            enterDelegate = new EnterAnimationDelegate(
                activity,
                this,
                R.anim.fx_slide_left_in,
                R.anim.fx_hide_alpha,
                R.anim.fx_in_from_left
            );
        }

        public EnterDelegate<EnterRoomMsg> getEnterDelegate() {
            return enterDelegate;
        }

        @Override
        public void setContentView(View view) {
            super.setContentView(view);
            enterDelegate.attach(view);
        }

        public void onEventBackgroundThread(SocketMessageEvent event) {
            if(event == null) return;
            // The room id is turned into a string so it can be compared with the trimmed roomid;
            // for example, " 1234 " matches room 1234.
            final String roomId = String.valueOf(RoomState.getRoomId2());

            switch (event.cmd) {
                case 201:
                    final EnterRoomMsg msg = JsonParser.getGson().fromJson(event.msg, EnterRoomMsg.class);
                    if (msg != null && msg.roomid != null && msg.roomid.trim().equals(roomId)) {
                        enterDelegate.enqueue(msg);
                    }
                    break;
            }
            // Runs for every non-null event, including handled 201 messages.
            super.onEventBackgroundThread(event);
        }
    }
}
