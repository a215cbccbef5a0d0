/*
 * Shows gift notices as rows in the panel's content view, one row per sender and at most five
 * attached at once; a row with no new gift for five seconds is moved to recycledViews. Events with
 * cmd 601 are parsed with Gson into pendingGifts, and drainQueueTask, on the main looper, takes
 * one about every 200 ms and passes it to handleMessage as what 8. handleMessage picks the
 * sender's row, a recycled row or a new one, binds it and animates its count or combo effects.
 * pendingGifts and isQueueIdle are guarded by synchronized(this), since events may arrive on
 * another thread.
 */
package com.zaltatro.fanxing.mobilelive.viewer.ui;

import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.core.common.utils.StringChecker;
import com.zaltatro.fanxing.mobilelive.buffer.BufferPolicy;
import com.zaltatro.fanxing.mobilelive.util.BasePresenter;
import com.zaltatro.fanxing.mobilelive.user.data.BeginLiveHolder;
import com.zaltatro.fanxing.mobilelive.viewer.entity.MobileGiftSendMsg;
import com.zaltatro.fanxing.mobilelive.viewer.entity.MobileViewerEntity;
import com.zaltatro.fanxing.mobilelive.viewer.state.RoomState;
import com.zaltatro.fanxing.mobilelive.widget.StrokeTextView;
import com.zaltatro.fanxing.socket.entity.SocketMessageEvent;
import com.zaltatro.fanxing.util.FxStorage;
import com.zaltatro.fanxing.util.ImageUrlUtil;

import java.text.MessageFormat;
import java.util.LinkedList;

/**
 * Acts as its own Handler callback, so messages with what 8 sent through handler reach
 * handleMessage on the main looper, and as the click listener for every gift row.
 */
public class GiftNoticeDelegate extends LivePanelBase implements Handler.Callback, View.OnClickListener {

    /**
     * The content view cast to ViewGroup in setContentView; handleMessage uses it without a null
     * check, so setContentView must run before the first gift is handled.
     */
    private ViewGroup giftContainer;
    /**
     * True between the LayoutTransition's start and end callbacks. The drain loop takes nothing
     * while it is set, and handleMessage pushes the message back to the head of the queue instead.
     */
    private boolean isTransitioning;
    private LayoutTransition.TransitionListener transitionListener;
    /**
     * Set when a combo row's total reaches the burst threshold and cleared by ResetBurstTask two
     * seconds later or by a gift of another kind. While set, only gifts from lastBurstMessage's
     * sender leave the queue. It is volatile because the event callback also reads it.
     */
    private volatile boolean isContinuousBurst;
    /**
     * True while no drain loop is scheduled; the event callback flips it to false and posts
     * drainQueueTask, and the loop sets it back when the queue is empty or the room info is
     * missing.
     */
    private volatile boolean isQueueIdle;
    private Runnable drainQueueTask;
    private boolean isAnchor;
    /**
     * The three star animator sets are kept so the next burst can cancel a run that is still going
     * before starting new ones.
     */
    private AnimatorSet slideStarSmallAnim;
    private AnimatorSet slideStarMiddleAnim;
    private AnimatorSet slideStarBigAnim;
    /**
     * One shared ResetBurstTask instance, so removeCallbacks on it drops any earlier pending reset
     * before a new one is posted.
     */
    private ResetBurstTask resetBurstTask;
    /**
     * Rows detached by RecycleTask or replaced during a burst; they keep their ItemHolder and
     * RecycleTask tags and are reused before any new row is inflated.
     */
    LinkedList<View> recycledViews;
    /**
     * Rows that belong to a sender, searched by findViewForSender. A row can stay here after being
     * removed from the container as the oldest child, and is then re-added when its sender sends
     * again.
     */
    LinkedList<View> activeViews;
    /**
     * Gifts waiting for the drain loop; the head is the next to show and handleMessage puts a
     * message back at the head when a transition is running.
     */
    LinkedList<MobileGiftSendMsg> pendingGifts;
    Handler handler;
    private Gson gson;
    /**
     * The combo message that started the current burst; its sender is the only one whose gifts may
     * pass while isContinuousBurst is true.
     */
    private MobileGiftSendMsg lastBurstMessage;

    /**
     * isAnchor selects where the room id is read: the live-start info for an anchor, or the room
     * state for a viewer.
     */
    public GiftNoticeDelegate(Activity activity, boolean isAnchor) {
        super(activity);
        // The listener fires for every transition type of the container's LayoutTransition, not
        // only APPEARING, so a row removal also holds back the queue.
        this.transitionListener = new LayoutTransition.TransitionListener() {
            public void startTransition(LayoutTransition transition, ViewGroup container,
                                        View view, int transitionType) {
                GiftNoticeDelegate.this.isTransitioning = true;
            }

            public void endTransition(LayoutTransition transition, ViewGroup container, View view,
                                      int transitionType) {
                GiftNoticeDelegate.this.isTransitioning = false;
            }
        };
        this.isQueueIdle = true;
        // Runs on the main looper and reposts itself every 200 ms while pendingGifts is non-empty,
        // so gifts appear at most one per tick. It stops, setting isQueueIdle, when the queue is
        // empty or the room info is missing; the next queued event restarts it.
        this.drainQueueTask = new Runnable() {
            @Override
            public void run() {
                MobileGiftSendMsg drained;
                // When the panel is not registered nothing is done and the task does not repost
                // itself.
                if (isRegistered) {
                    if (isAnchor && BeginLiveHolder.isBeginLiveEmpty()) {
                        isQueueIdle = true;

                        return;
                    }
                    if (!isAnchor && RoomState.isRoomInfoEmpty()) {
                        isQueueIdle = true;

                        return;
                    }
                    // The room id is read before the lock and compared later with the message's
                    // roomid string, so gifts addressed to another room are taken off the queue
                    // and dropped.
                    String cmpRoomId = String.valueOf(isAnchor ? BeginLiveHolder.getBeginLiveInfo().roomId : RoomState.getRoomId2());
                    synchronized (GiftNoticeDelegate.this) {
                        if (pendingGifts == null || pendingGifts.isEmpty()) {
                            isQueueIdle = true;
                            drained = null;
                        } else {
                            // The head may be taken only when no layout transition runs and,
                            // during a burst, only when its sender matches lastBurstMessage's
                            // sender. Example: in a burst by sender 7, a head from sender 9 stays
                            // queued and is retried every 200 ms until ResetBurstTask clears the
                            // flag.
                            boolean idle = !isTransitioning;
                            MobileGiftSendMsg pending = pendingGifts.getFirst();
                            boolean idle2;
                            if (lastBurstMessage != null
                                    && lastBurstMessage.content != null
                                    && pending != null && pending.content != null) {
                                idle2 = idle && (!isContinuousBurst || lastBurstMessage.content.senderid
                                        == pending.content.senderid);
                            } else {
                                idle2 = idle;
                            }

                            // The next tick is posted even when nothing was taken, so a held-back
                            // head is checked again 200 ms later.
                            drained = idle2 ? pendingGifts.poll() : null;
                            handler.postDelayed(drainQueueTask, 200L);
                        }
                    }
                    if (drained == null) {
                        return;
                    }

                    // handleMessage is called directly rather than sent, because this task already
                    // runs on the main looper.
                    if (drained.roomid.equals(cmpRoomId)) {
                        handleMessage(BasePresenter.obtainMessage(8, drained));
                    }
                }
            }
        };
        this.isAnchor = isAnchor;
        recycledViews = new LinkedList<View>();
        activeViews = new LinkedList<View>();
        pendingGifts = new LinkedList<MobileGiftSendMsg>();
        // Bound to the main looper, so drainQueueTask, RecycleTask, ResetBurstTask and every what
        // 8 message run on the main thread whatever thread posts them.
        handler = new Handler(Looper.getMainLooper(), this);
        gson = new Gson();
        resetBurstTask = new ResetBurstTask();
    }

    @Override
    protected View getAnimatedView() {
        return contentView;
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        // The content view itself holds the gift rows, so it is both the animated view and the row
        // container.
        giftContainer = (ViewGroup) contentView;
        setupLayoutTransition((ViewGroup) contentView);
    }

    /**
     * Does nothing before setContentView, while giftContainer is still null.
     */
    public void setClipEnabled(boolean enabled) {
        if (giftContainer != null) {
            giftContainer.setClipChildren(enabled);
            giftContainer.setClipToPadding(enabled);
        }
    }

    /**
     * Only cmd 601 is handled; other commands and any event arriving while the panel is not
     * registered are ignored.
     */
    public void onEventBackgroundThread(SocketMessageEvent event) {
        if (event == null) {
            return;
        }
        if (!isRegistered) {
            return;
        }
        switch (event.cmd) {
            case 601:
                MobileGiftSendMsg message = gson.fromJson(event.msg, MobileGiftSendMsg.class);
                // Messages with this gift id are dropped here and never queued.
                if (message.content.giftid == 100000000){
                    return;
                }
                // During a burst, gifts from the burst's sender skip the queue and go straight to
                // the main looper, so a fast combo is not held up behind other senders.
                // lastBurstMessage is set whenever isContinuousBurst becomes true, so it is
                // non-null here.
                if(isContinuousBurst && lastBurstMessage.content.senderid == message.content.senderid){
                    handler.obtainMessage(8, message).sendToTarget();
                    return;
                }
                synchronized (this) {
                    // The oldest entry is dropped once the queue holds more than 200, so it holds
                    // at most 201 after the add. Example: size 201 drops to 200 and returns to
                    // 201; size 200 just grows to 201.
                    if (pendingGifts.size() > 200) {
                        pendingGifts.removeFirst();
                    }
                    pendingGifts.add(message);
                    // The check and the flip happen under the same lock the drain loop uses to set
                    // the flag back, so exactly one loop is started per idle period.
                    if (isQueueIdle) {
                        isQueueIdle = false;
                        handler.post(drainQueueTask);
                    }
                }
                break;
        }
    }

    /**
     * Linear scan of activeViews by the senderid stored in each row's item tag; returns the first
     * match or null. Every row in activeViews carries an item tag, because RecycleTask and the
     * burst branch clear the tag only when the row leaves the list.
     */
    private View findViewForSender(MobileGiftSendMsg message) {
        View view;
        for (int i = 0; i < activeViews.size(); i++) {
            view = activeViews.get(i);
            MobileGiftSendMsg current = (MobileGiftSendMsg) view.getTag(R.id.view_tag_item);
            if (current.content.senderid == message.content.senderid) {
                return view;
            }
        }
        return null;
    }

    /**
     * New rows slide in from one screen width off the left edge to their place; the listener keeps
     * isTransitioning in step with the container's transitions.
     */
    private void setupLayoutTransition(ViewGroup container) {
        LayoutTransition transition = new LayoutTransition();
        ObjectAnimator animX = ObjectAnimator.ofFloat(null, "translationX", new float[]{
                -DensityUtil.getScreenWidth(activity), 0});
        transition.setAnimator(LayoutTransition.APPEARING, animX);
        transition.addTransitionListener(transitionListener);
        container.setLayoutTransition(transition);
    }

    /**
     * Stores message as the row's item tag and returns the previous tag in oldMessage; null means
     * the row is new or was recycled, which the combo branch uses to restart comboCount and skip
     * effects.
     */
    private void bindGiftView(View view, MobileGiftSendMsg message) {
        MobileGiftSendMsg oldMessage = (MobileGiftSendMsg) view.getTag(R.id.view_tag_item);
        view.setTag(R.id.view_tag_item, message);
        ItemHolder holder = (ItemHolder) view.getTag(R.id.view_tag_holder);
        // The icon comes from resArr, or from image when resArr is empty.
        String url = message.content.resArr;
        if (StringChecker.isEmpty(url)) {
            url = message.content.image;
        }
        // A url carrying the {size} placeholder is filled with 64 and gets a fixed caption instead
        // of the gift name.
        if (url.contains("{size}")) {
            url = url.replace("{size}", String.valueOf(64));
            holder.giftName.setText("送了一个专辑");
        } else {
            holder.giftName.setText(MessageFormat.format("送了一个{0}",
                    message.content.giftname));
        }
        holder.senderName.setText(message.content.sendername);
        getImageLoader().loadImage(ImageUrlUtil.getImageUrl(url), holder.giftIcon, R.drawable.fx_gift_default);
        view.setOnClickListener(this);
        // Clears the golden digit views so updateCountDigits rebuilds them from zero for counts of
        // 1500 and more.
        holder.count300Layout.removeAllViews();

        // Combo rows show num directly; startCountAnimation skips them, so no counting up happens.
        if (message.content.burstClick == 1) {
            updateCountDigits(holder, message.content.num);
            // Example: a 13-character name becomes its first 10 characters followed by "...".
            if (holder.senderName.getText().toString().length() > 10) {
                holder.senderName.setText(holder.senderName.getText().toString().substring(0, 10) + "...");
            }
            holder.continuousLayout.setVisibility(View.VISIBLE);
            // comboCount lives in the holder and is reset to 1 when a non-combo gift is bound or
            // when the row is freshly bound, so a recycled row starts its count again.
            if (oldMessage == null) {
                holder.comboCount = 1;
            }
            // Each combo bind adds one. A fresh or recycled row is set to 1 first, so its counter
            // shows 2 on the first bind, then 3, 4 and so on as binds follow.
            holder.comboCount = holder.comboCount + 1;
            String countNum = String.valueOf(holder.comboCount);
            holder.continuousCountLayout.removeAllViews();
            // The combo counter is drawn as one golden digit image per character; each image after
            // the first gets a negative left margin of 6 dp so digits overlap. Example: comboCount
            // 12 adds golden 1 then golden 2, the second shifted 6 dp left.
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            ImageView imageView1 = new ImageView(activity);
            imageView1.setLayoutParams(layoutParams1);
            imageView1.setImageResource(digitImageRes(1, countNum.charAt(0)));
            holder.continuousCountLayout.addView(imageView1);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = -DensityUtil.dip2px(activity, 6.0f);
            for (int i = 1; i < countNum.toCharArray().length; i++) {
                ImageView imageView = new ImageView(activity);
                imageView.setLayoutParams(layoutParams);
                imageView.setImageResource(digitImageRes(1, countNum.charAt(i)));
                holder.continuousCountLayout.addView(imageView);
            }
            // On a fresh or recycled row only the counter is drawn; bounce and burst effects start
            // from the second bind on.
            if (oldMessage == null) {
                return;
            }
            // When the row held a non-combo gift before, the combo image slides in from 50 px left
            // and fades in.
            if (oldMessage.content.burstClick != 1) {
                cancelViewAnimations(holder.continuousImage);
            }
            //爆礼物动画
            if (((message.content.price * message.content.num * holder.comboCount) >= FxStorage.getBigGiftThreshold()) &&
                    (message.content.price * message.content.num * holder.comboCount) < FxStorage.getBurstGiftThreshold()) {
                playScaleBounce(holder.continuousCountLayout);
            } else {
                // All effect images are made visible before their animators start; each animator
                // ends at alpha 0, and they are hidden again only when a non-combo gift is bound
                // to the row.
                if ((message.content.price * message.content.num * holder.comboCount) >= (FxStorage.getBurstGiftThreshold())) {
                    holder.yellowImage.setVisibility(View.VISIBLE);
                    holder.yellowImage2.setVisibility(View.VISIBLE);
                    holder.redImage.setVisibility(View.VISIBLE);
                    holder.redImage2.setVisibility(View.VISIBLE);
                    holder.explodeStarImage.setVisibility(View.VISIBLE);
                    holder.slideStarSmallImage.setVisibility(View.VISIBLE);
                    holder.slideStarBigImage.setVisibility(View.VISIBLE);
                    holder.slideStarMiddleImage.setVisibility(View.VISIBLE);
                    fadeOut(holder.explodeStarImage);
                    playExplodeAnimation(holder.yellowImage);
                    playBurstAnimationB(holder.yellowImage2);
                    playBurstAnimationC(holder.redImage);
                    playBurstAnimationD(holder.redImage2);
                    playStarBurst(holder.slideStarSmallImage, holder.slideStarMiddleImage, holder.slideStarBigImage);
                }
            }
        } else {
            //如果礼物不是连击就隐藏
            holder.continuousLayout.setVisibility(View.GONE);
            holder.comboCount = 1;
            holder.yellowImage.setVisibility(View.GONE);
            holder.yellowImage2.setVisibility(View.GONE);
            holder.redImage.setVisibility(View.GONE);
            holder.redImage2.setVisibility(View.GONE);
            holder.explodeStarImage.setVisibility(View.GONE);
            holder.slideStarSmallImage.setVisibility(View.GONE);
            holder.slideStarBigImage.setVisibility(View.GONE);
            holder.slideStarMiddleImage.setVisibility(View.GONE);
        }
        //判断礼物是否是all in
        if (message.content.burstClick == 2) {
            holder.allInLogoImage.setVisibility(View.VISIBLE);
        } else {
            holder.allInLogoImage.setVisibility(View.GONE);
        }
    }

    /**
     * Picks one of four count displays by range and hides the others: 1 to 99 as text, 100 to 499
     * as text in a second style, 500 to 1499 as three or four purple digit images, and 1500 or
     * more as golden digit images. Counts of zero or below fall into the first range.
     */
    private void updateCountDigits(ItemHolder holder, int count) {
        String countStr;
        // Each branch below 1500 also empties the golden digit layout, so a later count of 1500 or
        // more rebuilds its images.
        if (count <= 99) {
            holder.count1500Layout.setVisibility(View.GONE);
            holder.count300Layout.removeAllViews();
            holder.count500Layout.setVisibility(View.GONE);
            holder.count100Layout.setVisibility(View.GONE);
            holder.count1Layout.setVisibility(View.VISIBLE);
            holder.plusOneText.setVisibility(View.GONE);
            holder.count1Text.setText(String.valueOf(count));
        } else if (count <= 499) {
            holder.count1500Layout.setVisibility(View.GONE);
            holder.count300Layout.removeAllViews();
            holder.count500Layout.setVisibility(View.GONE);
            holder.count100Layout.setVisibility(View.VISIBLE);
            holder.count1Layout.setVisibility(View.GONE);
            holder.plusOneText.setVisibility(View.GONE);
            countStr = String.valueOf(count);
            holder.count100Text.setText(countStr);
        } else if (count <= 1499) {
            holder.count1500Layout.setVisibility(View.GONE);
            holder.count300Layout.removeAllViews();
            holder.count100Layout.setVisibility(View.GONE);
            holder.count1Layout.setVisibility(View.GONE);
            holder.count500Layout.setVisibility(View.VISIBLE);
            holder.plusOneText.setVisibility(View.GONE);
            holder.digit1Image.setVisibility(View.GONE);
            holder.digit2Image.setVisibility(View.GONE);
            holder.digit3Image.setVisibility(View.GONE);
            holder.digit4Image.setVisibility(View.GONE);
            countStr = String.valueOf(count);
            if (countStr.length() == 3) {
                holder.digit1Image.setImageResource(digitImageRes(0, countStr.charAt(0)));
                holder.digit2Image.setImageResource(digitImageRes(0, countStr.charAt(1)));
                holder.digit3Image.setImageResource(digitImageRes(0, countStr.charAt(2)));
                holder.digit1Image.setVisibility(View.VISIBLE);
                holder.digit2Image.setVisibility(View.VISIBLE);
                holder.digit3Image.setVisibility(View.VISIBLE);
            } else if (countStr.length() == 4) {
                holder.digit1Image.setImageResource(digitImageRes(0, countStr.charAt(0)));
                holder.digit2Image.setImageResource(digitImageRes(0, countStr.charAt(1)));
                holder.digit3Image.setImageResource(digitImageRes(0, countStr.charAt(2)));
                holder.digit4Image.setImageResource(digitImageRes(0, countStr.charAt(3)));
                holder.digit1Image.setVisibility(View.VISIBLE);
                holder.digit2Image.setVisibility(View.VISIBLE);
                holder.digit3Image.setVisibility(View.VISIBLE);
                holder.digit4Image.setVisibility(View.VISIBLE);
            }
        } else if (count >= 1500) {
            holder.count1500Layout.setVisibility(View.VISIBLE);
            holder.count500Layout.setVisibility(View.GONE);
            holder.count100Layout.setVisibility(View.GONE);
            holder.count1Layout.setVisibility(View.GONE);
            holder.plusOneText.setVisibility(View.GONE);
            countStr = String.valueOf(count);
            // Example: 1500 on an empty layout gives delta 4, so four images are added and set to
            // golden 1, 5, 0 and 0.
            int childCount = holder.count300Layout.getChildCount();
            int delta = countStr.length() - childCount;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // One LayoutParams instance is shared by all added images; the negative right margin
            // of 3 dp draws the digits closer together.
            layoutParams.rightMargin = -DensityUtil.dip2px(activity, 3.0f);
            for (int i = 0; i < delta; i++) {
                ImageView imageView = new ImageView(activity);
                imageView.setLayoutParams(layoutParams);
                holder.count300Layout.addView(imageView);
            }
            for (int i = 0; i < countStr.length(); i++) {
                ImageView imageView = (ImageView) holder.count300Layout.getChildAt(i);
                imageView.setImageResource(digitImageRes(1, countStr.charAt(i)));
            }
        }
    }

    /**
     * Rows cleared by RecycleTask have no item tag, so a click on one does nothing; otherwise the
     * sender's name and ids are forwarded with what 700.
     */
    @Override
    public void onClick(View v) {
        Object receiversTag = v.getTag(R.id.view_tag_item);
        if (receiversTag != null) {
            MobileGiftSendMsg message = (MobileGiftSendMsg) receiversTag;
            MobileViewerEntity entity = new MobileViewerEntity();
            entity.nickName = message.content.sendername;
            entity.userId = message.content.senderid;
            entity.kugouId = message.content.senderkugouid;
            forwardMessage(obtainMessage(700, entity));
        }
    }

    /**
     * Maps a digit character ('0' to '9', codes 0x30 to 0x39) to a drawable: style 0 picks the
     * purple set and any other style the golden set. Any other character returns 0.
     */
    private int digitImageRes(int style, char digit) {
        int res = 0;
        if (style == 0) {
            switch (digit) {
                case 0x30:
                    res = R.drawable.fx_purple_0;
                    break;
                case 0x31:
                    res = R.drawable.fx_purple_1;
                    break;
                case 0x32:
                    res = R.drawable.fx_purple_2;
                    break;
                case 0x33:
                    res = R.drawable.fx_purple_3;
                    break;
                case 0x34:
                    res = R.drawable.fx_purple_4;
                    break;
                case 0x35:
                    res = R.drawable.fx_purple_5;
                    break;
                case 0x36:
                    res = R.drawable.fx_purple_6;
                    break;
                case 0x37:
                    res = R.drawable.fx_purple_7;
                    break;
                case 0x38:
                    res = R.drawable.fx_purple_8;
                    break;
                case 0x39:
                    res = R.drawable.fx_purple_9;
                    break;
            }
        } else {
            switch (digit) {
                case 0x30:
                    res = R.drawable.fx_golden_0;
                    break;
                case 0x31:
                    res = R.drawable.fx_golden_1;
                    break;
                case 0x32:
                    res = R.drawable.fx_golden_2;
                    break;
                case 0x33:
                    res = R.drawable.fx_golden_3;
                    break;
                case 0x34:
                    res = R.drawable.fx_golden_4;
                    break;
                case 0x35:
                    res = R.drawable.fx_golden_5;
                    break;
                case 0x36:
                    res = R.drawable.fx_golden_6;
                    break;
                case 0x37:
                    res = R.drawable.fx_golden_7;
                    break;
                case 0x38:
                    res = R.drawable.fx_golden_8;
                    break;
                case 0x39:
                    res = R.drawable.fx_golden_9;
                    break;
            }
        }
        return res;
    }

    /**
     * Builds a new message and content object field by field; only the fields listed here are
     * copied.
     */
    private MobileGiftSendMsg copyMessage(MobileGiftSendMsg message) {
        MobileGiftSendMsg newMessage = new MobileGiftSendMsg();
        newMessage.cmd = message.cmd;
        newMessage.roomid = message.roomid;
        newMessage.senderid = message.senderid;
        newMessage.receiverid = message.receiverid;
        newMessage.time = message.time;
        newMessage.senderkugouid = message.senderkugouid;
        newMessage.ext = message.ext;
        newMessage.receiverkugouid = message.receiverkugouid;
        newMessage.content = new MobileGiftSendMsg.Content();
        newMessage.content.giftid = message.content.giftid;
        newMessage.content.giftname = message.content.giftname;
        newMessage.content.interval = message.content.interval;
        newMessage.content.num = message.content.num;
        newMessage.content.price = message.content.price;
        newMessage.content.receiverid = message.content.receiverid;
        newMessage.content.receivername = message.content.receivername;
        newMessage.content.resArr = message.content.resArr;
        newMessage.content.senderid = message.content.senderid;
        newMessage.content.sendername = message.content.sendername;
        newMessage.content.burstClick = message.content.burstClick;
        newMessage.content.senderUserLogo = message.content.senderUserLogo;

        return newMessage;
    }

    /**
     * Handles only what 8 and returns true for it. Called directly by drainQueueTask and through
     * handler for burst gifts, always on the main looper.
     */
    @Override
    public boolean handleMessage(final Message msg) {
        boolean isHandled = false;
        switch (msg.what) {
            case 8:
                MobileGiftSendMsg message = (MobileGiftSendMsg) msg.obj;
                // While a row transition runs, the message goes back to the head of the queue so
                // it keeps its place and the drain loop takes it again later.
                if (isTransitioning) {
                    synchronized (this) {
                        pendingGifts.addFirst(message);
                    }
                    isHandled = true;
                } else {
                    // For these gift ids a copy is forwarded with what 1500. The copy is taken
                    // before the same-gift branch below adds the row's previous num into this
                    // message, so the receiver sees the original count.
                    if (message.content.giftid == 755
                            || message.content.giftid == 766
                            || message.content.giftid == 754
                            || message.content.giftid == 765
                            || message.content.giftid == 756
                            || message.content.giftid == 767) {
                        Message msgPublish = Message.obtain();
                        msgPublish.obj = copyMessage(message);
                        msgPublish.what = 1500;
                        forwardMessage(msgPublish);
                    }
                    // The rest of the method splits on whether the sender already has a row.
                    final View view = findViewForSender(message);
                    RecycleTask recycleTask;
                    // In both branches, a non-combo gift from the current user whose price × num
                    // reaches the big-gift threshold is also forwarded with what 1300, followed by
                    // a bare what 2800 message.
                    if (view == null) {
                        // 当前发送者没有在礼物动画栏显示过
                        // 自己送出的大额非连击礼物另行通知
                        if (message.content.senderid == GlobalUser.getFanxingId()
                                && message.content.price * message.content.num >= FxStorage.getBigGiftThreshold()
                                && message.content.burstClick == 0
                                && message.content.giftid != 100000000) {
                            Message msgXBroacast = Message.obtain();
                            msgXBroacast.obj = message;
                            msgXBroacast.what = 1300;
                            forwardMessage(msgXBroacast);
                            forwardMessage(obtainMessage(2800));
                        }
                        // A new row is inflated only when no recycled row is waiting; it gets its
                        // ItemHolder and its own RecycleTask, which stays on the row's tag for
                        // later reuse.
                        if (recycledViews.size() == 0) {
                            // 没有可回收的View，新建View
                            final View giftView = LayoutInflater.from(activity).inflate(
                                    R.layout.fx_mobile_live_room_gift_item_view_layout,
                                    (ViewGroup) contentView, false);
                            // bindHolder must run before bindGiftView, which reads the holder tag,
                            // and bindGiftView before startCountAnimation, which reads the item
                            // tag.
                            bindHolder(giftView);
                            recycleTask = new RecycleTask(giftView);
                            bindGiftView(giftView, message);
                            // The 500 ms delay lets the row slide in before its count starts
                            // climbing.
                            startCountAnimation(giftView, 500);
                            giftView.setTag(R.id.view_tag_remove, recycleTask);
                            // At five children the oldest is removed first; its count animation is
                            // finished so its number jumps to the final value, and the new row is
                            // added 300 ms later. The removed row stays in activeViews and its
                            // RecycleTask still fires later.
                            if (giftContainer.getChildCount() < 5) {
                                giftContainer.addView(giftView);
                                activeViews.add(giftView);
                            } else {
                                View headView = giftContainer.getChildAt(0);
                                finishCountAnimation(headView);
                                giftContainer.removeView(headView);
                                giftContainer.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        giftContainer.addView(giftView);
                                        activeViews.add(giftView);
                                    }

                                }, 300L);
                            }

                            // The row is moved to recycledViews five seconds later unless another
                            // gift from this sender cancels the task first.
                            handler.postDelayed(recycleTask, 5000L);
                        } else {
                            // 有可回收View
                            final View giftView = recycledViews.poll();
                            // A recycled row keeps the RecycleTask from its first use; it is
                            // pointed back at the row before the task is posted again.
                            recycleTask = (RecycleTask) giftView.getTag(R.id.view_tag_remove);
                            recycleTask.itemView = giftView;
                            bindGiftView(giftView, message);
                            startCountAnimation(giftView, 500);
                            if (giftContainer.getChildCount() < 5) {
                                giftContainer.addView(giftView);
                                activeViews.add(giftView);
                            } else {
                                View headView = giftContainer.getChildAt(0);
                                finishCountAnimation(headView);
                                giftContainer.removeView(headView);
                                activeViews.remove(giftView);
                                giftContainer.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        giftContainer.addView(giftView);
                                        activeViews.add(giftView);
                                    }
                                }, 300L);
                            }
                            handler.postDelayed(recycleTask, 5000L);
                        }
                    } else {
                        // 当前发送者已经在动画栏显示过
                        recycleTask = (RecycleTask) view.getTag(R.id.view_tag_remove);
                        // Cancels the pending recycle so the row lives another five seconds from
                        // the end of this method.
                        handler.removeCallbacks(recycleTask);
                        MobileGiftSendMsg currentMessage = (MobileGiftSendMsg) view.getTag(R.id.view_tag_item);

                        if (message.content.senderid == GlobalUser.getFanxingId()
                                && message.content.price * message.content.num >= FxStorage.getBigGiftThreshold()
                                && message.content.burstClick == 0
                                && message.content.giftid != 100000000) {
                            Message msgXBroacast = Message.obtain();
                            msgXBroacast.obj = message;
                            msgXBroacast.what = 1300;
                            forwardMessage(msgXBroacast);
                            forwardMessage(obtainMessage(2800));
                        }
                        // Same sender and same gift id: the row is updated in place.
                        if (currentMessage.content.giftid == message.content.giftid) {
                            // 当前礼物存在于发送者的View中
                            if (message.content.burstClick != 1) {
                                // Non-combo amounts accumulate and lastNum keeps the previous
                                // total, so the count animates from old to new. Example: a row
                                // showing 10 gets 5 more, so num becomes 15, lastNum 10, and the
                                // counter climbs from 10 to 15.
                                message.content.num += currentMessage.content.num;
                                message.content.lastNum = currentMessage.content.num;
                            }
                            ItemHolder holder = (ItemHolder) view.getTag(R.id.view_tag_holder);
                            // 爆裂礼物数量不累加
                            if (message.content.burstClick == 1) {
                                // comboCount here is still the value from the last bind, before
                                // bindGiftView adds one.
                                int giftWallCount = message.content.price * message.content.num;
                                // Reaching the burst threshold starts burst mode: this message
                                // becomes lastBurstMessage, the count jumps to its final value,
                                // and the reset is pushed back to two seconds from now, so steady
                                // combo messages keep the mode on.
                                if (holder.comboCount * giftWallCount >= FxStorage.getBurstGiftThreshold()) {
                                    lastBurstMessage = message;
                                    isContinuousBurst = true;
                                    finishCountAnimation(view);
                                    handler.removeCallbacks(resetBurstTask);
                                    handler.postDelayed(resetBurstTask, 2000l);
                                }
                            }
                            // An attached row is rebound at once with no count delay; a row that
                            // was removed as the oldest child is re-added under the same five-row
                            // cap as a new one.
                            if (view.getParent() != null) {
                                bindGiftView(view, message);
                                startCountAnimation(view, 0);
                            } else {
                                if (giftContainer.getChildCount() < 5) {
                                    bindGiftView(view, message);
                                    startCountAnimation(view, 500);
                                    giftContainer.addView(view);
                                } else {
                                    View headView = giftContainer.getChildAt(0);
                                    finishCountAnimation(headView);
                                    giftContainer.removeView(headView);
                                    giftContainer.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            bindGiftView(view, message);
                                            startCountAnimation(view, 500);
                                            activeViews.remove(view);
                                            giftContainer.addView(view);
                                            activeViews.add(view);
                                        }
                                    }, 300L);
                                }
                            }
                        } else if (isContinuousBurst) {
                            // A different gift during a burst ends burst mode: the old row is
                            // recycled at once with its item tag cleared, and a newly inflated row
                            // is added without the five-row cap check.
                            isContinuousBurst = false;
                            handler.removeCallbacks(resetBurstTask);
                            giftContainer.removeView(view);
                            activeViews.remove(view);
                            recycledViews.add(view);
                            view.setTag(R.id.view_tag_item, null);
                            final View giftView = LayoutInflater.from(activity).inflate(
                                    R.layout.fx_mobile_live_room_gift_item_view_layout,
                                    (ViewGroup) contentView, false);
                            bindHolder(giftView);
                            bindGiftView(giftView, message);
                            startCountAnimation(giftView, 0);
                            giftContainer.addView(giftView);
                            activeViews.add(giftView);
                            // The new row gets a new RecycleTask, which the post at the end of the
                            // method schedules; the old row keeps its own task on its tag for
                            // reuse.
                            recycleTask = new RecycleTask(giftView);
                            giftView.setTag(R.id.view_tag_remove, recycleTask);
                        } else {
                            // 当前礼物是新礼物，否则显示到滚动栏第一
                            if (view.getParent() != null) {
                                // An attached row first finishes its old count, then is rebound
                                // 300 ms later so the old number shows before the new gift
                                // replaces it.
                                finishCountAnimation(view);
                                giftContainer.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        bindGiftView(view, message);
                                        startCountAnimation(view, 0);
                                    }
                                }, 300L);
                            } else {
                                if (giftContainer.getChildCount() < 5) {
                                    bindGiftView(view, message);
                                    startCountAnimation(view, 500);
                                    giftContainer.addView(view);
                                } else {
                                    View headView = giftContainer.getChildAt(0);
                                    finishCountAnimation(headView);
                                    giftContainer.removeView(headView);
                                    giftContainer.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            bindGiftView(view, message);
                                            startCountAnimation(view, 500);
                                            activeViews.remove(view);
                                            giftContainer.addView(view);
                                            // Here the re-added row goes to the head of
                                            // activeViews, unlike the same-gift branch, which
                                            // appends it.
                                            activeViews.addFirst(view);
                                        }
                                    }, 300L);
                                }
                            }
                        }
                        // Every path through the existing-row branch ends by scheduling
                        // recycleTask again five seconds out.
                        handler.postDelayed(recycleTask, 5000L);
                    }
                    isHandled = true;
                }
                break;
        }
        return isHandled;
    }

    /**
     * Slides the view in from 50 px to the left while fading it in over 500 ms; with the last two
     * values equal, the view reaches its final place and full alpha halfway through.
     */
    private void cancelViewAnimations(View view) {
        ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat("translationX", -50f, 0f, 0f),
                PropertyValuesHolder.ofFloat("alpha", 0f, 1f, 1f)).setDuration(500).start();
    }

    /**
     * The counter starts at twice its size and settles to normal size in the first half of the 400
     * ms, then holds.
     */
    private void playScaleBounce(View view) {
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(view, "scaleX", 2f, 1f, 1f);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(view, "scaleY", 2f, 1f, 1f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(scaleXAnim).with(scaleYAnim);
        animatorSet.setDuration(400);
        animatorSet.start();
    }

    /**
     * Nine scale keyframes over 1200 ms give two swells and a sharp final pulse that settles at
     * 1.2 times size. Example: at fraction 0.5, 600 ms in, the scale is 1.42.
     */
    private void playExplodeAnimation(View target) {
        target.setAlpha(1f);
        // 关键帧定义
        Keyframe kf1 = Keyframe.ofFloat(0.0f, 1.54f);
        Keyframe kf2 = Keyframe.ofFloat(0.12f, 0.92f);
        Keyframe kf4 = Keyframe.ofFloat(0.18f, 0.54f);
        Keyframe kf9 = Keyframe.ofFloat(0.50f, 1.42f);
        Keyframe kf9_1 = Keyframe.ofFloat(0.56f, 1.04f);
        Keyframe kf10 = Keyframe.ofFloat(0.73f, 0.92f);
        Keyframe kf11 = Keyframe.ofFloat(0.76f, 1.86f);
        Keyframe kf12 = Keyframe.ofFloat(0.79f, 1.20f);
        Keyframe kf13 = Keyframe.ofFloat(1.0f, 1.20f);
        // 缩放
        PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofKeyframe("scaleX", kf1, kf2, kf4, kf9, kf9_1, kf10, kf11, kf12, kf13);
        PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofKeyframe("scaleY", kf1, kf2, kf4, kf9, kf9_1, kf10, kf11, kf12, kf13);

        // 透明度关键帧
        Keyframe af1 = Keyframe.ofFloat(0.0f, 1.0f);
        Keyframe af2 = Keyframe.ofFloat(0.12f, 1.0f);
        Keyframe af4 = Keyframe.ofFloat(0.18f, 1.0f);
        Keyframe af9 = Keyframe.ofFloat(0.50f, 1.0f);
        Keyframe af9_1 = Keyframe.ofFloat(0.56f, 1.0f);
        Keyframe af10 = Keyframe.ofFloat(0.73f, 1.0f);
        Keyframe af11 = Keyframe.ofFloat(0.76f, 1.0f);
        Keyframe af12 = Keyframe.ofFloat(0.79f, 1.0f);
        // Alpha stays at 1 until fraction 0.79, about 948 ms, then falls to 0 by 1200 ms, so the
        // image vanishes at the end.
        Keyframe af13 = Keyframe.ofFloat(1.0f, 0.0f);

        PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofKeyframe("alpha", af1, af2, af4, af9, af9_1, af10, af11, af12, af13);

        ObjectAnimator explodeAnim = ObjectAnimator.ofPropertyValuesHolder(target, pvhScaleX, pvhScaleY, pvhAlpha);
        explodeAnim.setDuration(1200);
        explodeAnim.start();
    }

    /**
     * Starts 180 ms after the first effect, with a scale curve starting small at 0.29 and pulsing
     * twice before settling at 1.2; alpha falls from fraction 0.88, about 1056 ms, to 0.
     */
    private void playBurstAnimationB(View target) {
        target.setAlpha(1f);
        Keyframe b0 = Keyframe.ofFloat(0.00f, 0.29f);  // x/y: 0.29
        Keyframe b1 = Keyframe.ofFloat(0.09f, 1.42f);  // 1.42
        Keyframe b2 = Keyframe.ofFloat(0.12f, 0.92f);  // 0.92
        Keyframe b3 = Keyframe.ofFloat(0.48f, 0.29f);  // 0.29
        Keyframe b4 = Keyframe.ofFloat(0.58f, 1.42f);  // 1.42
        Keyframe b5 = Keyframe.ofFloat(0.61f, 0.92f);  // 0.92
        Keyframe b6 = Keyframe.ofFloat(0.82f, 0.92f);  // 0.92
        Keyframe b7 = Keyframe.ofFloat(0.85f, 1.86f);  // 1.86
        Keyframe b8 = Keyframe.ofFloat(0.88f, 1.20f);  // 1.20
        Keyframe b9 = Keyframe.ofFloat(1.00f, 1.20f);  // 1.20
        // Scale
        PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofKeyframe("scaleX", b0, b1, b2, b3, b4, b5, b6, b7, b8, b9);
        PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofKeyframe("scaleY", b0, b1, b2, b3, b4, b5, b6, b7, b8, b9);

        // Alpha
        Keyframe a0 = Keyframe.ofFloat(0.00f, 1.00f);   // 1
        Keyframe a1 = Keyframe.ofFloat(0.09f, 1.00f);   // 1
        Keyframe a2 = Keyframe.ofFloat(0.12f, 1.00f);   // 1
        Keyframe a3 = Keyframe.ofFloat(0.48f, 1.00f);   // 1
        Keyframe a4 = Keyframe.ofFloat(0.58f, 1.00f);   // 1
        Keyframe a5 = Keyframe.ofFloat(0.61f, 1.00f);   // 1
        Keyframe a6 = Keyframe.ofFloat(0.82f, 1.00f);   // 1
        Keyframe a7 = Keyframe.ofFloat(0.85f, 1.00f);   // 1
        Keyframe a8 = Keyframe.ofFloat(0.88f, 1.00f);   // 1
        Keyframe a9 = Keyframe.ofFloat(1.00f, 0.00f);   // 0

        PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofKeyframe("alpha", a0, a1, a2, a3, a4, a5, a6, a7, a8, a9);

        ObjectAnimator burstAnimB = ObjectAnimator.ofPropertyValuesHolder(target, pvhScaleX, pvhScaleY, pvhAlpha);
        burstAnimB.setDuration(1200);
        burstAnimB.setStartDelay(180);
        burstAnimB.start();
    }

    /**
     * Starts 184 ms late and scales from 1.68 through pulses to 1.16, fading to 0 over the last
     * part of its 1200 ms.
     */
    private void playBurstAnimationC(View target) {
        target.setAlpha(1f);
        Keyframe c0 = Keyframe.ofFloat(0.00f, 1.68f);  // x/y: 1.68
        Keyframe c1 = Keyframe.ofFloat(0.06f, 1.16f);
        Keyframe c2 = Keyframe.ofFloat(0.19f, 0.74f);
        Keyframe c3 = Keyframe.ofFloat(0.48f, 1.56f);
        Keyframe c4 = Keyframe.ofFloat(0.52f, 1.16f);
        Keyframe c5 = Keyframe.ofFloat(0.77f, 1.16f);
        Keyframe c6 = Keyframe.ofFloat(0.76f, 2.07f);
        Keyframe c7 = Keyframe.ofFloat(0.84f, 1.16f);
        Keyframe c8 = Keyframe.ofFloat(1.00f, 1.16f);
        // Scale
        PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofKeyframe("scaleX", c0, c1, c2, c3, c4, c5, c6, c7, c8);
        PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofKeyframe("scaleY", c0, c1, c2, c3, c4, c5, c6, c7, c8);

        // Alpha
        Keyframe a0 = Keyframe.ofFloat(0.00f, 1.00f);   // 1
        Keyframe a1 = Keyframe.ofFloat(0.06f, 1.00f);   // 1
        Keyframe a2 = Keyframe.ofFloat(0.19f, 1.00f);   // 1
        Keyframe a3 = Keyframe.ofFloat(0.48f, 1.00f);   // 1
        Keyframe a4 = Keyframe.ofFloat(0.52f, 1.00f);   // 1
        Keyframe a5 = Keyframe.ofFloat(0.77f, 1.00f);   // 1
        Keyframe a6 = Keyframe.ofFloat(0.76f, 1.00f);   // 1
        Keyframe a7 = Keyframe.ofFloat(0.84f, 1.00f);   // 1
        Keyframe a8 = Keyframe.ofFloat(1.00f, 0.00f);   // 0

        PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofKeyframe("alpha", a0, a1, a2, a3, a4, a5, a6, a7, a8);

        ObjectAnimator burstAnimC = ObjectAnimator.ofPropertyValuesHolder(target, pvhScaleX, pvhScaleY, pvhAlpha);
        burstAnimC.setDuration(1200);
        burstAnimC.setStartDelay(184);
        burstAnimC.start();
    }

    /**
     * Starts 205 ms late, scales from 0.49 through pulses up to 2.07 and settles at 1.19; alpha
     * stays 1 until fraction 0.94, about 1128 ms, then drops to 0.
     */
    private void playBurstAnimationD(View target) {
        target.setAlpha(1f);
        Keyframe d0 = Keyframe.ofFloat(0.00f, 0.49f);
        Keyframe d1 = Keyframe.ofFloat(0.10f, 1.56f);
        Keyframe d2 = Keyframe.ofFloat(0.13f, 1.16f);
        Keyframe d3 = Keyframe.ofFloat(0.52f, 0.49f);
        Keyframe d4 = Keyframe.ofFloat(0.61f, 1.56f);
        Keyframe d5 = Keyframe.ofFloat(0.65f, 1.16f);
        Keyframe d7 = Keyframe.ofFloat(0.87f, 1.16f);
        Keyframe d8 = Keyframe.ofFloat(0.90f, 2.07f);
        Keyframe d9 = Keyframe.ofFloat(0.94f, 1.19f);
        Keyframe d10 = Keyframe.ofFloat(1.00f, 1.19f);

        PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofKeyframe("scaleX", d0, d1, d2, d3, d4, d5, d7, d8, d9, d10);
        PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofKeyframe("scaleY", d0, d1, d2, d3, d4, d5, d7, d8, d9, d10);

        Keyframe a0 = Keyframe.ofFloat(0.00f, 1.00f);
        Keyframe a1 = Keyframe.ofFloat(0.10f, 1.00f);
        Keyframe a2 = Keyframe.ofFloat(0.13f, 1.00f);
        Keyframe a3 = Keyframe.ofFloat(0.52f, 1.00f);
        Keyframe a4 = Keyframe.ofFloat(0.61f, 1.00f);
        Keyframe a5 = Keyframe.ofFloat(0.65f, 1.00f);
        Keyframe a7 = Keyframe.ofFloat(0.87f, 1.00f);
        Keyframe a8 = Keyframe.ofFloat(0.90f, 1.00f);
        Keyframe a9 = Keyframe.ofFloat(0.94f, 1.00f);
        Keyframe a10 = Keyframe.ofFloat(1.00f, 0.00f);

        PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofKeyframe("alpha", a0, a1, a3, a4, a5, a7, a8, a9, a10);

        ObjectAnimator burstAnimD = ObjectAnimator.ofPropertyValuesHolder(target, pvhScaleX, pvhScaleY, pvhAlpha);
        burstAnimD.setDuration(1200);
        burstAnimD.setStartDelay(205);

        burstAnimD.start();
    }

    /**
     * The alpha reaches 0 halfway, at 1200 ms of the 2400, and holds there for the rest of the
     * run.
     */
    private void fadeOut(View target) {
        // 创建动画对象
        ObjectAnimator fadeOutAnim = ObjectAnimator.ofFloat(target, "alpha", 1f, 0f, 0f);
        fadeOutAnim.setDuration(400 * 6);
        fadeOutAnim.start();
    }

    /**
     * The three animators are rebuilt on each call for the views passed, after any earlier run is
     * cancelled. Any run still going is cancelled and the views are reset before restarting, so
     * repeated bursts start from the origin.
     */
    private void playStarBurst(View star1, View star2, View star3) {
        // Offsets are in pixels: the first view moves 60 left and 80 down, the third 60 left and
        // 80 up, and the second 100 right and 100 up.
        final float OUTER_RADIUS = 100f;
        final float INNER_RADIUS = 60f;
        // 初始化动画
        if (slideStarSmallAnim != null) {
            slideStarSmallAnim.cancel();
        }
        // Each set is cancelled before being replaced, so a burst arriving mid-run stops the old
        // animation instead of running two on the same view.
        slideStarSmallAnim = createStarAnimator(star1,
                0, -INNER_RADIUS, 0f, 80f,
                100, 200, 800, 300
        );
        if (slideStarMiddleAnim != null) {
            slideStarMiddleAnim.cancel();
        }
        slideStarMiddleAnim = createStarAnimator(star3,
                0, -INNER_RADIUS, 0f, -80f,
                200, 200, 800, 300
        );
        if (slideStarBigAnim != null) {
            slideStarBigAnim.cancel();
        }
        slideStarBigAnim = createStarAnimator(star2,
                0, OUTER_RADIUS, 0, -OUTER_RADIUS,
                300, 200, 800, 400
        );

        if (slideStarSmallAnim.isStarted()) {
            slideStarSmallAnim.cancel();
        }
        if (slideStarMiddleAnim.isStarted()) {
            slideStarMiddleAnim.cancel();
        }
        if (slideStarBigAnim.isStarted()) {
            slideStarBigAnim.cancel();
        }
        // 重置视图状态
        resetViewState(star1);
        // The views are put back to full alpha and zero offset so each run starts from the origin
        // even if a cancelled run left them moved or faded.
        resetViewState(star2);
        resetViewState(star3);

        // 启动动画
        slideStarSmallAnim.start();
        // The three sets run together; their own start delays of 100, 200 and 300 ms stagger the
        // stars.
        slideStarMiddleAnim.start();
        slideStarBigAnim.start();
    }

    // 重置视图初始状态
    private void resetViewState(View target) {
        target.setAlpha(1f);
        target.setTranslationX(0f);
        target.setTranslationY(0f);
    }

    // 创建位移后淡出的动画
    private AnimatorSet createStarAnimator(View target,
                                           float xStart, float xEnd,
                                           float yStart, float yEnd,
                                           long delay, long translateDuration,
                                           long fadeDelay, long fadeDuration) {
        // 初始化视图状态
        target.setAlpha(1f);
        // Resets the view before the animators capture it, so a set built for a moved or faded
        // view still starts at the origin.
        target.setTranslationX(0f);
        target.setTranslationY(0f);

        // 位移动画
        ObjectAnimator translateX = ObjectAnimator.ofFloat(target, "translationX", xStart, xEnd);
        ObjectAnimator translateY = ObjectAnimator.ofFloat(target, "translationY", yStart, yEnd);

        // 透明度动画
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(target, "alpha", 1f, 0f);
        fadeOut.setDuration(fadeDuration);
        fadeOut.setStartDelay(fadeDelay);

        // 组合动画
        AnimatorSet set = new AnimatorSet();
        // The fade runs after both translations finish, then waits its own start delay. Example
        // for the first star: set delay 100 ms, moves until 300 ms, fade begins at 1100 ms.
        set.play(translateX).with(translateY).before(fadeOut);
        set.setStartDelay(delay);
        // setDuration on an AnimatorSet applies to every child animation, so the fade also gets
        // translateDuration as its length.
        set.setDuration(translateDuration);

        return set;
    }

    /**
     * Snaps a row's count to its final value: if a count task is pending on the view for the
     * current num range, it is removed and unbound and the digits are drawn at num. With no
     * pending task nothing changes.
     */
    private void finishCountAnimation(View view) {
        ItemHolder holder = (ItemHolder) view.getTag(R.id.view_tag_holder);
        MobileGiftSendMsg message = (MobileGiftSendMsg) view.getTag(R.id.view_tag_item);
        View countView;
        // The view is chosen by the same ranges startCountAnimation used, so it finds the task
        // posted there for the same num.
        if (message.content.num <= 99) {
            countView = holder.count1Text;
        } else if (message.content.num <= 499) {
            countView = holder.count100Text;
        } else if (message.content.num <= 1499) {
            countView = holder.count500Layout;
        } else if (message.content.num >= 1500) {
            countView = holder.count1500Layout;
        } else {
            countView = null;
        }
        if (countView != null) {
            CountAnimTask oldRunnable = (CountAnimTask) countView.getTag(R.id.fx_inc_anim_callback);
            if (oldRunnable != null) {
                countView.removeCallbacks(oldRunnable);
                countView.setTag(R.id.fx_inc_anim_callback, null);
                oldRunnable.bind(null, null);
                updateCountDigits(holder, message.content.num);
            }
        }
    }

    /**
     * Combo rows are skipped. The count may have moved into another range since the last message,
     * so pending tasks on all four count views are cancelled before one is posted on the view for
     * the new num.
     */
    private void startCountAnimation(View view, int delay) {
        ItemHolder holder = (ItemHolder) view.getTag(R.id.view_tag_holder);
        MobileGiftSendMsg message = (MobileGiftSendMsg) view.getTag(R.id.view_tag_item);
        if (message.content.burstClick != 1) {
            cancelCountAnimation(holder.count1Text);
            cancelCountAnimation(holder.count100Text);
            cancelCountAnimation(holder.count500Layout);
            cancelCountAnimation(holder.count1500Layout);
            View countView;
            if (message.content.num <= 99) {
                countView = holder.count1Text;
            } else if (message.content.num <= 499) {
                countView = holder.count100Text;
            } else if (message.content.num <= 1499) {
                countView = holder.count500Layout;
            } else if (message.content.num >= 1500) {
                countView = holder.count1500Layout;
            } else {
                countView = null;
            }
            if (countView != null) {
                CountAnimTask runnable = (CountAnimTask) countView.getTag(R.id.fx_inc_anim_callback);
                if (runnable != null) {
                    countView.removeCallbacks(runnable);
                } else {
                    runnable = new CountAnimTask();
                }
                // The task counts from lastNum to num; lastNum is set only when a non-combo gift
                // is merged into an existing row.
                runnable.bind(countView, holder);
                runnable.setCountRange(message.content.lastNum, message.content.num);
                countView.setTag(R.id.fx_inc_anim_callback, runnable);
                // The delay is 500 ms for rows being added, letting them slide in first, and 0 for
                // rows already on screen.
                countView.postDelayed(runnable, delay);
            }
        }
    }

    /**
     * Removes any pending count task from the view, clears its tag and unbinds it, so a run
     * already queued draws nothing and does not repost.
     */
    private void cancelCountAnimation(View countView) {
        if (countView != null) {
            CountAnimTask oldRunnable = (CountAnimTask) countView.getTag(R.id.fx_inc_anim_callback);
            if (oldRunnable != null) {
                countView.removeCallbacks(oldRunnable);
                countView.setTag(R.id.fx_inc_anim_callback, null);
                oldRunnable.bind(null, null);
            }
        }
    }

    /**
     * One step of the count animation: each run asks BufferPolicy for the next count and the wait
     * before the next step, draws that count and reposts itself on the target view until the
     * target is reached.
     */
    class CountAnimTask implements Runnable {
        /**
         * Filled by BufferPolicy.update: index 0 is used as the delay before the next step, index
         * 1 as the next count.
         */
        int[] stepResult = new int[2];
        View targetView;
        ItemHolder holder;
        int currentCount;
        int targetCount;
        /**
         * Zero means not started; the first run stamps it, so the elapsed time passed to
         * BufferPolicy is measured from when counting actually began, not from when it was posted.
         */
        long startTime;

        /**
         * Binding null for both stops the task: it no longer draws and no longer reposts.
         */
        public void bind(View view, ItemHolder holder) {
            targetView = view;
            this.holder = holder;
        }

        /**
         * Resets startTime so a reused task restarts its clock on its next run.
         */
        public void setCountRange(int from, int to) {
            currentCount = from;
            targetCount = to;
            startTime = 0l;
        }

        @Override
        public void run() {
            if (startTime <= 0l) {
                startTime = System.currentTimeMillis();
            }
            // The elapsed time and the 4000 ms value are passed to BufferPolicy together with the
            // current and target counts; the steps come only from what it writes into stepResult.
            BufferPolicy.update(stepResult, currentCount, targetCount,
                    System.currentTimeMillis() - startTime, 4000L);
            currentCount = stepResult[1];
            // The step is capped at the target, so the last run draws exactly targetCount and the
            // repost check below then stops.
            if (currentCount > targetCount) {
                currentCount = targetCount;
            }
            if (holder != null) {
                updateCountDigits(holder, currentCount);
            }
            if (targetView != null && currentCount < targetCount) {
                targetView.postDelayed(this, stepResult[0]);
            }
        }

    }

    /**
     * Looks up every child view once and stores them in an ItemHolder on the row's holder tag;
     * bindGiftView, updateCountDigits and the count tasks read only this holder.
     */
    private void bindHolder(View view) {
        ItemHolder holder;
        holder = new ItemHolder();
        holder.senderName = (TextView) view.findViewById(R.id.sender);
        holder.giftName = (TextView) view.findViewById(R.id.gift_name);
        holder.giftIcon = (ImageView) view.findViewById(R.id.gift_icon);
        holder.count1500Layout = view.findViewById(R.id.cnt_1500_infi);
        holder.count300Layout = (LinearLayout) view.findViewById(R.id.ll_300);
        holder.continuousLayout = (RelativeLayout) view.findViewById(R.id.ll_continuous);
        holder.continuousCountLayout = (LinearLayout) view.findViewById(R.id.ll_continuous_count);
        holder.continuousImage = (ImageView) view.findViewById(R.id.img_continuous);
        holder.yellowImage = (ImageView) view.findViewById(R.id.img_y);
        holder.redImage = (ImageView) view.findViewById(R.id.img_r);
        holder.yellowImage2 = (ImageView) view.findViewById(R.id.img_y_2);
        holder.redImage2 = (ImageView) view.findViewById(R.id.img_r_2);
        holder.explodeStarImage = (ImageView) view.findViewById(R.id.img_explode_star);
        holder.slideStarSmallImage = (ImageView) view.findViewById(R.id.img_slide_star_small);
        holder.slideStarMiddleImage = (ImageView) view.findViewById(R.id.img_slide_star_middle);
        holder.slideStarBigImage = (ImageView) view.findViewById(R.id.img_slide_star_big);
        holder.allInLogoImage = (ImageView) view.findViewById(R.id.img_all_in_logo);


        holder.count500Layout = view.findViewById(R.id.count_500_1499);
        holder.digit1Image = (ImageView) view.findViewById(R.id.f1);
        holder.digit2Image = (ImageView) view.findViewById(R.id.f2);
        holder.digit3Image = (ImageView) view.findViewById(R.id.f3);
        holder.digit4Image = (ImageView) view.findViewById(R.id.f4);
        holder.count100Layout = view.findViewById(R.id.count_100_499);
        holder.count100Text = (StrokeTextView) view.findViewById(R.id.nu);
        holder.count1Layout = view.findViewById(R.id.cnt_1_99);
        holder.count1Text = (StrokeTextView) view.findViewById(R.id.text_num);
        holder.plusOneText = (StrokeTextView) view.findViewById(R.id.plusone);
        view.setTag(R.id.view_tag_holder, holder);
    }

    @Override
    public void destroy() {
        // Rows, queue and pending tasks are cleared before the base class tears down.
        resetViewAnimation();
        super.destroy();
    }

    /**
     * Expects the row to carry a RecycleTask tag, which every row created by handleMessage has;
     * the task is unscheduled and detached from the row.
     */
    private void clearViewTags(View giftView) {
        giftView.setTag(R.id.view_tag_item, null);
        giftView.setTag(R.id.view_tag_holder, null);
        RecycleTask task = (RecycleTask) giftView.getTag(R.id.view_tag_remove);
        handler.removeCallbacks(task);
        task.itemView = null;
        giftView.setTag(R.id.view_tag_remove, null);
    }

    /**
     * Clears every row, the pending queue and the drain loop. isQueueIdle is set back to true so
     * the next message restarts the loop.
     */
    public void resetViewAnimation() {
        // The loop condition also guards against a null list, so this is a no-op for the lists
        // when called before construction ends.
        for (int i = 0; activeViews != null && i < activeViews.size(); i++) {
            View giftView = activeViews.get(i);
            clearViewTags(giftView);
            ViewGroup parent = (ViewGroup) giftView.getParent();
            if (parent != null) {
                parent.removeView(giftView);
            }
        }

        if (activeViews != null) {
            activeViews.clear();
        }

        // Recycled rows are already detached from the container and only need their tags and tasks
        // cleared.
        for (int i = 0; recycledViews != null && i < recycledViews.size(); i++) {
            View giftView = recycledViews.get(i);
            clearViewTags(giftView);
        }

        if (recycledViews != null) {
            recycledViews.clear();
        }

        synchronized (this) {
            if (pendingGifts != null) {
                pendingGifts.clear();
            }
        }

        // Setting isQueueIdle under the same lock the event callback uses means the next queued
        // gift starts a new drain loop.
        synchronized (this) {
            if (handler != null) {
                handler.removeCallbacks(drainQueueTask);
            }
            isQueueIdle = true;
        }
    }

    /**
     * Command 10 clears all rows and the queue; other commands are ignored.
     */
    @Override
    public void onCommand(int command) {
        switch (command) {
            case 10:
                resetViewAnimation();
                break;
        }
    }

    /**
     * Cached child views of one gift row, plus that row's combo counter, which bindGiftView resets
     * when the row is fresh or a non-combo gift is bound.
     */
    static class ItemHolder {
        TextView senderName;
        TextView giftName;
        ImageView giftIcon;
        StrokeTextView plusOneText;
        View count1500Layout;
        LinearLayout count300Layout;

        RelativeLayout continuousLayout;
        LinearLayout continuousCountLayout;
        ImageView continuousImage;
        ImageView yellowImage;
        ImageView yellowImage2;
        ImageView redImage;
        ImageView redImage2;
        ImageView explodeStarImage;
        ImageView slideStarSmallImage;
        ImageView slideStarMiddleImage;
        ImageView slideStarBigImage;
        ImageView allInLogoImage;


        View count500Layout;
        ImageView digit1Image;
        ImageView digit2Image;
        ImageView digit3Image;
        ImageView digit4Image;
        View count100Layout;
        StrokeTextView count100Text;
        View count1Layout;
        StrokeTextView count1Text;
        //爆裂礼物继续计数
        int comboCount = 1;
    }

    /**
     * Posted five seconds after each gift for a row; it moves the row from activeViews to
     * recycledViews. itemView is re-pointed when a recycled row is reused.
     */
    class RecycleTask implements Runnable {
        View itemView;

        public RecycleTask(View activeItem) {
            itemView = activeItem;
        }

        @Override
        public void run() {
            // The row may already be off screen after being removed as the oldest child, so
            // removal is done only when it still has a parent.
            ViewGroup parent = (ViewGroup) itemView.getParent();
            if (parent != null) {
                parent.removeView(itemView);
            }
            activeViews.remove(itemView);
            recycledViews.add(itemView);
            // Clearing the item tag marks the row as fresh, so its next bind restarts comboCount
            // and clicks on it do nothing meanwhile.
            itemView.setTag(R.id.view_tag_item, null);
        }
    }

    /**
     * Ends burst mode; posted two seconds after the last combo message that reached the burst
     * threshold, so the mode lasts while such messages keep coming.
     */
    class ResetBurstTask implements Runnable {

        public ResetBurstTask() {
        }

        @Override
        public void run() {
            isContinuousBurst = false;
        }
    }

}
