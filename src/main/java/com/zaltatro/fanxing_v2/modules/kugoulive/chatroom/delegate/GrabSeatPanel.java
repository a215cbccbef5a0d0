/*
 * Shows a row of live-room seats that viewers take by spending tickets, and animates each change
 * of holder. A full seat list arrives as event cmd 7 and is applied 100 ms later, with a newer
 * list cancelling an older one still waiting. A single seat change arrives as socket cmd 1587 with
 * actionId "grabSeat". For each seat index, a busy flag and a queue make changes play one after
 * another: while a seat's load and animation chain runs, later changes are queued, and each
 * animation's end callback starts the next. In full-screen mode views are bound without animation,
 * and a hidden full-screen change drops each queue down to its last entry.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.delegate;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zaltatro.common.constant.CommonConstants;
import com.android.volley.VolleyError;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.socket.entity.SocketMessageEvent;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing_v2.common.base.BasePresenter;
import com.zaltatro.fanxing_v2.common.base.FxBaseActivity;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.animation.ViewAnimators;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.event.CRSwitchMiddleTabEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.a.LiveEventController;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.entity.LiveRoomEntity;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.entity.SeatInfoEntity;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.GrabSeatEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.KugouLiveEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.util.DialogUtils;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.util.LiveUtils;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.widget.FxCustomDrawingOrderLayout;
import com.zaltatro.fanxing_v2.protocol.kugoulive.concert.ConcertSeatProtocol;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gets lifecycle calls, presenter messages and events through its LiveEventController overrides;
 * setRootView has to run before any event arrives, because every handler reads views that it looks
 * up.
 */
public class GrabSeatPanel extends LiveEventController {
    //座位数量
    private int seatCount;
    //等级1标准
    private final int grade1Threshold;
    //等级2标准
    private final int grade2Threshold;
    /**
     * The application context, used only for dp-to-pixel conversion inside the layout listeners.
     */
    private Context context;
    private Resources resources;
    private LayoutInflater layoutInflater;
    /**
     * Turns the socket message's "data" object into a SeatInfoEntity.
     */
    private Gson gson;
    /**
     * Loads round, orange-bordered user logos; pause, resume and destroy follow the panel's
     * lifecycle.
     */
    private ImageLoader imageLoader;
    /**
     * Each child is one seat view, and its child index is the key into pendingSeatQueues and
     * seatBusy.
     */
    private FxCustomDrawingOrderLayout seatContainer;
    /**
     * Its children line up with seat indexes; the child at a seat's position is passed to the
     * slide animation.
     */
    private ViewGroup fistContainer;
    private View grabSeatLayout;
    private SeatClickListener seatClickListener;
    /**
     * Width in pixels of one scroll page; scrollSeatLayout multiplies the page index by it.
     */
    private int screenWidth;
    //每个座位等待播放动画的座位信息
    private Map<Integer, Queue<SeatInfoEntity>> pendingSeatQueues;
    /**
     * True while a seat's logo load or animation chain is running; an animation end with an empty
     * queue sets it back to false, and so does flushPendingSeats.
     */
    private Map<Integer, Boolean> seatBusy;
    /**
     * The last tab index from event cmd 35; onFullScreenChanged shows the seat layout only when it
     * is 0.
     */
    private int middleTabIndex;
    /**
     * The one delayed showSeats task, kept so that a newer seat list can remove it before it runs.
     */
    private SeatUpdateTask pendingSeatTask;
    private View divideLine;

    /**
     * A ticket count from 20 to 99 gives grade 1 and 100 or more gives grade 2; counts below 20
     * get no grade.
     */
    public GrabSeatPanel(FxBaseActivity activity) {
        super(activity);
        seatCount = 5;
        grade1Threshold = 20;
        grade2Threshold = 100;
        // The application context is kept here, not the activity.
        this.context = activity.getApplication();
        this.resources = activity.getResources();
        this.layoutInflater = activity.getLayoutInflater();
        this.gson = new Gson();
        seatClickListener = new SeatClickListener();
        imageLoader = new ImageLoader(activity, CommonConstants.IMAGE_CACHE_DIR);
        imageLoader.setRounded(true);
        // The border is 2dp of the orange colour, for example 4px on a screen whose density factor
        // is 2.
        imageLoader.setBorder(resources.getColor(R.color.fx_kugou_live_orange_3),
                DensityUtil.dpToPx(activity, 2.0F));
        screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        // Must run after seatCount is assigned, because its loop reads that value.
        initSeatQueues();
    }

    /**
     * Creates an empty queue and a false busy flag for each index from 0 to seatCount-1; with 5
     * seats the keys are 0 to 4, and the other methods unbox these flags, so every seat view index
     * needs an entry.
     */
    private void initSeatQueues() {
        pendingSeatQueues = new HashMap<>();
        seatBusy = new HashMap<>();
        for (int i = 0; i < seatCount; i++) {
            pendingSeatQueues.put(i, new LinkedList<SeatInfoEntity>());
            seatBusy.put(i, false);
        }
    }

    /**
     * Looks up the panel's views, then uses two one-shot listeners: the first places the
     * containers below the middle tab, and the second shows the seat container and divider once
     * that placement has been made.
     */
    @Override
    public void setRootView(View rootView) {
        super.setRootView(rootView);
        grabSeatLayout = rootView.findViewById(R.id.grabseat_layout);
        final View middleTab = rootView.findViewById(R.id.middle_tab);
        seatContainer = ((FxCustomDrawingOrderLayout) rootView.findViewById(R.id.grabSeatRootView));
        seatContainer.setDrawingOrderArray(new int[]{});
        fistContainer = (ViewGroup) rootView.findViewById(R.id.fistRootView);
        divideLine = findView(R.id.divideLine);

        //调整抓座位动画容器和座位容器的topMargin
        middleTab.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Worked example: tab top 200px, height 96px, and 5dp at density 2 (10px) give a
                // seat margin of 306px; the fist margin uses 10dp instead, giving 316px.
                int tabHeight = middleTab.getHeight();
                int tabTopMargin = middleTab.getTop();

                RelativeLayout.LayoutParams seatContainerParams = ((RelativeLayout.LayoutParams) seatContainer.getLayoutParams());
                int topMargin = tabTopMargin + tabHeight + DensityUtil.dpToPx(context, 5.0F);
                seatContainerParams.topMargin = topMargin;
                RelativeLayout.LayoutParams fistContainerParams = ((RelativeLayout.LayoutParams) fistContainer.getLayoutParams());
                fistContainerParams.topMargin = tabHeight + tabTopMargin + DensityUtil.dpToPx(context, 10.0F);
                // Removing itself makes the margin setting happen once; returning true lets this
                // frame draw.
                middleTab.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
        // The pre-draw listener always adds at least 5dp, so a positive margin shows it has run,
        // and only then are the seat container and divider made visible and this listener removed.
        middleTab.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                RelativeLayout.LayoutParams seatContainerParams = ((RelativeLayout.LayoutParams) seatContainer.getLayoutParams());
                if (seatContainerParams.topMargin > 0) {
                    seatContainer.setVisibility(View.VISIBLE);
                    divideLine.setVisibility(View.VISIBLE);
                    // Before API 16 only the older removeGlobalOnLayoutListener name exists.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        middleTab.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        middleTab.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            }
        });

    }

    /**
     * Pairs list entries with container children by index; entries beyond the child count are
     * skipped, so a list of 7 with 5 children uses only the first 5. Busy flags and queues are
     * left alone.
     */
    private void showSeats(List<SeatInfoEntity> seatList) {
        final int childCount = seatContainer.getChildCount();
        for (int i = 0; i < seatList.size(); i++) {
            final int position = i;
            if (i >= childCount) {
                continue;
            }
            View childView = seatContainer.getChildAt(position);
            childView.setOnClickListener(seatClickListener);
            final SeatInfoEntity seatInfo = seatList.get(i);
            // The tag holds this same entity object; updateSeatInfo and refreshSeat later find the
            // seat by its id and change the tag object in place.
            childView.setTag(R.id.fx_kugoulive_grabseat_info_id, seatInfo);
            final View seatView = childView;
            //判断是否有人坐在这个位置上,需要显示头像和执政小星星
            if (seatInfo.getKugouId() > 0) {
                loadSeatLogo(seatView, position, seatInfo);
            }
        }
    }

    /**
     * Gets a drawable in one of three ways (loaded bitmap, load error, or empty URL) and falls
     * back to the default user logo when no bitmap is loaded. Outside full screen it plays the
     * flip animation, whose end callback is what continues the queue or clears the busy flag; in
     * full screen it makes the texts visible and binds directly, with no busy-flag change.
     */
    private void loadSeatLogo(final View seatView, final int position, final SeatInfoEntity seatInfo) {
        final SeatViewHolder viewHolder = getViewHolder(seatView);
        if (!TextUtils.isEmpty(seatInfo.getLogo())) {
            imageLoader.load(seatInfo.getLogo(), new ImageLoader.ImageLoadListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    // A null or recycled bitmap leads to no binding and no animation.
                    if (response != null && response.getBitmap() != null && !response.getBitmap().isRecycled()) {
                        BitmapDrawable logoDrawable = new BitmapDrawable(resources, response.getBitmap());
                        if (!isFullScreen()) {
                            playSeatEnterAnimation(seatView, position, seatInfo, logoDrawable);
                        } else {
                            viewHolder.ticketText.setVisibility(View.VISIBLE);
                            viewHolder.nicknameText.setVisibility(View.VISIBLE);
                            bindSeatViews(seatInfo, logoDrawable, viewHolder);
                        }

                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    Drawable logoDrawable = resources.getDrawable(R.drawable.fx_kugoulive_default_user_logo);
                    if (!isFullScreen()) {
                        playSeatEnterAnimation(seatView, position, seatInfo, logoDrawable);
                    } else {
                        viewHolder.ticketText.setVisibility(View.VISIBLE);
                        viewHolder.nicknameText.setVisibility(View.VISIBLE);
                        bindSeatViews(seatInfo, logoDrawable, viewHolder);
                    }

                }
            });
        } else {
            final Drawable logoDrawable = resources.getDrawable(R.drawable.fx_kugoulive_default_user_logo);
            if (!isFullScreen()) {
                playSeatEnterAnimation(seatView, position, seatInfo, logoDrawable);
            } else {
                viewHolder.ticketText.setVisibility(View.VISIBLE);
                viewHolder.nicknameText.setVisibility(View.VISIBLE);
                bindSeatViews(seatInfo, logoDrawable, viewHolder);
            }

        }
    }

    /**
     * 在第一次显示座位的时候不需要进行位移动画
     */
    private void playSeatEnterAnimation(final View seatView, final int position, final SeatInfoEntity seatInfo, final Drawable logoDrawable) {
        // The two photo containers take turns: the visible one is the animation's start and the
        // hidden one its end. bindSeatViews writes into the hidden one, so it has to run before
        // the flip swaps them. seatGrade here is only 0 or 1: any count of 20 or more, grade 2
        // included, passes 1.
        final SeatViewHolder viewHolder = getViewHolder(seatView);
        final ViewGroup startContainer = viewHolder.leftPhotoContainer.getVisibility() == View.VISIBLE ? viewHolder.leftPhotoContainer : viewHolder.rightPhotoContainer;
        final ViewGroup endContainer = viewHolder.leftPhotoContainer.getVisibility() != View.VISIBLE ? viewHolder.leftPhotoContainer : viewHolder.rightPhotoContainer;
        int seatGrade = 0;
        if (seatInfo.getTickNum() >= grade1Threshold) {
            seatGrade = 1;
        }
        bindSeatViews(seatInfo, logoDrawable, viewHolder);
        ViewAnimators.flipTransitionSimple(startContainer, endContainer, viewHolder.ticketText, viewHolder.nicknameText,
                viewHolder.starIcon, seatGrade, new ViewAnimators.AnimationListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Chains to the next queued change through the slide path; only an empty
                        // queue ends the chain and frees the seat.
                        final Queue<SeatInfoEntity> seatInfoQueue = pendingSeatQueues.get(position);
                        if (seatInfoQueue != null && !seatInfoQueue.isEmpty()) {
                            SeatInfoEntity theSeatInfo = seatInfoQueue.poll();
                            loadQueuedSeatLogo(seatView, position, theSeatInfo);
                        } else {
                            seatBusy.put(position, false);
                        }
                    }
                });
    }

    /**
     * Same three ways of getting a drawable as loadSeatLogo, but it leads to the slide animation,
     * and in full screen it binds without changing text visibility.
     */
    private void loadQueuedSeatLogo(final View seatView, final int position, final SeatInfoEntity seatInfo) {
        final SeatViewHolder viewHolder = getViewHolder(seatView);
        if (!TextUtils.isEmpty(seatInfo.getLogo())) {
            imageLoader.load(seatInfo.getLogo(), new ImageLoader.ImageLoadListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    if (response != null && response.getBitmap() != null && !response.getBitmap().isRecycled()) {
                        BitmapDrawable logoDrawable = new BitmapDrawable(resources, response.getBitmap());
                        if (!isFullScreen()) {
                            playQueuedSeatAnimation(seatView, position, seatInfo, logoDrawable);
                        } else {
                            bindSeatViews(seatInfo, logoDrawable, viewHolder);
                        }
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    Drawable logoDrawable = resources.getDrawable(R.drawable.fx_kugoulive_default_user_logo);
                    if (!isFullScreen()) {
                        playQueuedSeatAnimation(seatView, position, seatInfo, logoDrawable);
                    } else {
                        bindSeatViews(seatInfo, logoDrawable, viewHolder);
                    }
                }
            });
        } else {
            Drawable logoDrawable = resources.getDrawable(R.drawable.fx_kugoulive_default_user_logo);
            if (!isFullScreen()) {
                playQueuedSeatAnimation(seatView, position, seatInfo, logoDrawable);
            } else {
                bindSeatViews(seatInfo, logoDrawable, viewHolder);
            }

        }
    }

    /**
     * Slides the hidden container in and takes the fist view at the same index from fistContainer.
     * For example, position 4 gives directions 2 and 4, and position 1 gives 1 and 1.
     */
    private void playQueuedSeatAnimation(final View seatView, final int position, final SeatInfoEntity seatInfo, final Drawable logoDrawable) {
        final SeatViewHolder viewHolder = getViewHolder(seatView);
        View fistLayout = fistContainer.getChildAt(position);
        final ViewGroup startContainer = viewHolder.leftPhotoContainer.getVisibility() == View.VISIBLE ? viewHolder.leftPhotoContainer : viewHolder.rightPhotoContainer;
        final ViewGroup endContainer = viewHolder.leftPhotoContainer.getVisibility() != View.VISIBLE ? viewHolder.leftPhotoContainer : viewHolder.rightPhotoContainer;
        bindSeatViews(seatInfo, logoDrawable, viewHolder);
        int directionStartAndEnd;
        int directionInsert;
        int seatGrade = 0;
        if (seatInfo.getTickNum() >= grade1Threshold) {
            seatGrade = 1;
        }
        // Positions 3 and above use direction 2 and positions 0 to 2 use direction 1;
        // directionInsert is the position itself.
        if (position >= 3) {
            directionStartAndEnd = 2;
        } else {
            directionStartAndEnd = 1;
        }
        directionInsert = position;
        ViewAnimators.slideTransition(startContainer, endContainer, fistLayout, seatGrade, directionStartAndEnd, directionInsert, new ViewAnimators.AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                final Queue<SeatInfoEntity> seatInfoQueue = pendingSeatQueues.get(position);
                if (seatInfoQueue != null && !seatInfoQueue.isEmpty()) {
                    SeatInfoEntity theSeatInfo = seatInfoQueue.poll();
                    loadQueuedSeatLogo(seatView, position, theSeatInfo);
                } else {
                    seatBusy.put(position, false);
                }
            }
        });
    }

    /**
     * Writes into whichever container is hidden now, the same one the animations use as their end.
     * Child 0 is taken as the photo and child 1 as the diadema.
     */
    private void bindSeatViews(SeatInfoEntity seatInfo, Drawable logoDrawable, SeatViewHolder viewHolder) {
        final ViewGroup photoContainer = viewHolder.leftPhotoContainer.getVisibility() != View.VISIBLE ? viewHolder.leftPhotoContainer : viewHolder.rightPhotoContainer;
        final ImageViewCompat photo = (ImageViewCompat) photoContainer.getChildAt(0);
        final ImageViewCompat diadema = (ImageViewCompat) photoContainer.getChildAt(1);
        // A null drawable leaves the previous photo in place.
        if (logoDrawable != null) {
            photo.setImageDrawable(logoDrawable);
        }
        final int ticketNum = seatInfo.getTickNum();
        String nickname = seatInfo.getNickName();
        // Shows the stored count plus one; for example, 19 is shown as 20, the same number a click
        // would book.
        viewHolder.ticketText.setText(resources.getString(R.string.fx_kugoulive_grabseat_ticket_number, ticketNum + 1));
        // An empty nickname keeps the earlier holder's name on screen.
        if (!TextUtils.isEmpty(seatInfo.getNickName())) {
            viewHolder.nicknameText.setText(nickname);
        }
        // Counts below 20 leave the star and diadema images as they were, so an earlier grade's
        // images stay.
        if (ticketNum >= grade1Threshold && ticketNum < grade2Threshold) {
            viewHolder.starIcon.setImageResource(R.drawable.fx_kugoulive_grab_star_grade1);
            diadema.setImageResource(R.drawable.fx_kugoulive_grab_diadema1);
        } else if (ticketNum >= grade2Threshold) {
            viewHolder.starIcon.setImageResource(R.drawable.fx_kugoulive_grab_star_grade2);
            diadema.setImageResource(R.drawable.fx_kugoulive_grab_diadema2);
        }
    }

    /**
     * Does the view lookups once per seat view and caches the holder in the view's tag under its
     * own key; later calls read the cache.
     */
    private SeatViewHolder getViewHolder(View view) {
        SeatViewHolder seatViewHolder = (SeatViewHolder) view.getTag(R.id.fx_kugoulive_grabseat_view_holder_id);
        if (seatViewHolder == null) {
            seatViewHolder = new SeatViewHolder();
            seatViewHolder.leftPhotoContainer = (ViewGroup) view.findViewById(R.id.photoContainerA);
            seatViewHolder.rightPhotoContainer = (ViewGroup) view.findViewById(R.id.photoContainerB);
            seatViewHolder.photoA = (ImageViewCompat) view.findViewById(R.id.photoA);
            seatViewHolder.photoB = (ImageViewCompat) view.findViewById(R.id.photoB);
            seatViewHolder.diademaA = (ImageViewCompat) view.findViewById(R.id.diademaA);
            seatViewHolder.diademaB = (ImageViewCompat) view.findViewById(R.id.diademaB);
            seatViewHolder.starIcon = (ImageViewCompat) view.findViewById(R.id.star);
            seatViewHolder.ticketText = (TextView) view.findViewById(R.id.ticket);
            seatViewHolder.nicknameText = (TextView) view.findViewById(R.id.nickname);
            view.setTag(R.id.fx_kugoulive_grabseat_view_holder_id, seatViewHolder);
        }
        return seatViewHolder;
    }

    /**
     * 抓座位
     *
     * @param seatInfo
     */
    private void updateSeatInfo(final SeatInfoEntity seatInfo) {
        final int childCount = seatContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View childView = seatContainer.getChildAt(i);
            final SeatInfoEntity nextSeatInfo = (SeatInfoEntity) childView.getTag(R.id.fx_kugoulive_grabseat_info_id);
            if (nextSeatInfo != null && nextSeatInfo.getId() == seatInfo.getId()) {
                boolean isReplaceHead = nextSeatInfo.getKugouId() == 0;
                nextSeatInfo.setKugouId(seatInfo.getKugouId());
                nextSeatInfo.setTickNum(seatInfo.getTickNum());
                nextSeatInfo.setNickName(seatInfo.getNickName());
                nextSeatInfo.setLogo(seatInfo.getLogo());
                final int seatIndex = i;
                // Requires a busy entry for this index; initSeatQueues creates them for 0 to
                // seatCount-1.
                boolean isBusy = seatBusy.get(seatIndex);
                if (isBusy) {
                    final Queue<SeatInfoEntity> seatInfoQueue = pendingSeatQueues.get(seatIndex);
                    // The incoming entity goes into the queue, not the tag object, so each queued
                    // step binds the values it arrived with.
                    seatInfoQueue.offer(seatInfo);
                } else {
                    seatBusy.put(seatIndex, true);
                    if (isReplaceHead) {
                        loadSeatLogo(childView, seatIndex, nextSeatInfo);
                    } else {
                        loadQueuedSeatLogo(childView, seatIndex, nextSeatInfo);
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onEventMainThread(KugouLiveEvent event) {
        // Events are dropped once the activity is finishing, because the handlers touch views.
        if (event == null || getActivity3().isFinishing()) {
            return;
        }
        switch (event.getCmd()) {
            case 7:
                List<SeatInfoEntity> seatInfoList = ((GrabSeatEvent) event).getSeatInfoList();
                if (seatInfoList != null) {
                    // Debounce: if lists arrive 50 ms apart, the first task is removed and only
                    // the second is shown, 100 ms after it arrived.
                    if (pendingSeatTask != null) {
                        grabSeatLayout.removeCallbacks(pendingSeatTask);
                    }
                    pendingSeatTask = new SeatUpdateTask(seatInfoList);
                    grabSeatLayout.postDelayed(pendingSeatTask, 100L);
                }
                break;
            case 35:
                // Only tab 0 shows the seat layout.
                middleTabIndex = ((CRSwitchMiddleTabEvent) event).getTabIndex();
                if (middleTabIndex == 0) {
                    grabSeatLayout.setVisibility(View.VISIBLE);
                } else {
                    grabSeatLayout.setVisibility(View.GONE);
                }
                break;
        }

    }

    //抓座位
    public void onEventMainThread(SocketMessageEvent event) {
        if (event == null || getActivity3().isFinishing()) {
            return;
        }
        switch (event.cmd) {
            case 1587://抓座位
                try {
                    JSONObject rootObj = new JSONObject(event.msg);
                    final long receiverId = rootObj.getLong("receiverid");
                    long senderId = rootObj.getLong("senderid");
                    JSONObject contentObj = rootObj.getJSONObject("content");
                    if (contentObj != null) {
                        String actionId = contentObj.getString("actionId");
                        if ("grabSeat".equals(actionId)) {
                            JSONObject seatDataJson = contentObj.getJSONObject("data");
                            String seatDataJsonStr = seatDataJson.toString();
                            final SeatInfoEntity seatInfo = gson.fromJson(seatDataJsonStr, SeatInfoEntity.class);
                            seatInfo.setReceiverid(receiverId);
                            seatInfo.setSenderid(senderId);
                            // A non-empty userPic replaces the logo URL that the views load.
                            if (!TextUtils.isEmpty(seatInfo.getUserPic())) {
                                seatInfo.setLogo(seatInfo.getUserPic());
                            }
                            // Outside full screen the change goes through the busy-flag and queue
                            // path; in full screen it is bound at once with no animation.
                            if (!isFullScreen()) {
                                updateSeatInfo(seatInfo);
                            } else {
                                refreshSeat(seatInfo);
                            }
                            // Reloads the global user info when the new seat holder is the current
                            // user.
                            if (seatInfo.getKugouId() == GlobalUser.getKugouId()) {
                                GlobalUser.updateUserInfo(activity.getApplicationContext());
                            }

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onMessage(BasePresenter presenter, Message msg) {
        super.onMessage(presenter, msg);
        // For what 1024, arg1 is the page index and obj is a boxed Float offset.
        switch (msg.what) {
            case 1024:
                float positionOffset = (Float) msg.obj;
                scrollSeatLayout(msg.arg1, positionOffset);
                break;
        }
    }

    /**
     * Scrolls the seat layout along with a paging position and makes it visible first. Example:
     * width 1080, index 1, offset 0.25 gives scrollX 1350.
     */
    public void scrollSeatLayout(int index, float positionOffset) {
        if (grabSeatLayout != null) {
            if (grabSeatLayout.getVisibility() != View.VISIBLE) {
                grabSeatLayout.setVisibility(View.VISIBLE);
            }
            int scrollX = (int) (screenWidth * index + screenWidth * positionOffset);
            grabSeatLayout.scrollTo(scrollX, 0);
        }
    }

    @Override
    public void onFullScreenChanged(boolean hidden) {
        super.onFullScreenChanged(hidden);
        // Visible only when tab 0 is selected and the change is not hidden.
        if (middleTabIndex == 0 && !hidden) {
            grabSeatLayout.setVisibility(View.VISIBLE);
        } else {
            grabSeatLayout.setVisibility(View.GONE);
        }
        // Hidden changes drop queued animations so the seats show their final state at once.
        if (hidden) {
            flushPendingSeats();
        }
    }

    /**
     * Clears running animations in both containers, then handles only busy seats: it keeps the
     * last queued entry and discards the others, so a queue A, B, C refreshes the seat with C, and
     * it marks the seat free. Seats that are not busy are left alone.
     */
    private void flushPendingSeats() {
        clearViewAnimations(seatContainer);
        clearViewAnimations(fistContainer);
        int childCount = seatContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // Unboxes the flag, which expects an entry for every child index.
            Boolean isBusy = seatBusy.get(i);
            if (isBusy) {
                final Queue<SeatInfoEntity> seatInfoQueue = pendingSeatQueues.get(i);
                if (seatInfoQueue != null && !seatInfoQueue.isEmpty()) {
                    SeatInfoEntity latestSeatInfo = null;
                    while (!seatInfoQueue.isEmpty()) {
                        latestSeatInfo = seatInfoQueue.poll();
                    }
                    if (latestSeatInfo != null) {
                        refreshSeat(latestSeatInfo);
                    }
                }
                seatBusy.put(i, false);
            }
        }
    }

    /**
     * Same id match and field copy as updateSeatInfo, but with no animation and no busy flag; the
     * seat's texts are made visible and the logo or default image is bound directly. No match does
     * nothing.
     */
    private void refreshSeat(SeatInfoEntity seatInfo) {
        final int childCount = seatContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View childView = seatContainer.getChildAt(i);
            final SeatInfoEntity nextSeatInfo = (SeatInfoEntity) childView.getTag(R.id.fx_kugoulive_grabseat_info_id);
            if (nextSeatInfo != null && nextSeatInfo.getId() == seatInfo.getId()) {
                nextSeatInfo.setKugouId(seatInfo.getKugouId());
                nextSeatInfo.setTickNum(seatInfo.getTickNum());
                nextSeatInfo.setNickName(seatInfo.getNickName());
                nextSeatInfo.setLogo(seatInfo.getLogo());

                SeatViewHolder viewHolder = getViewHolder(childView);
                viewHolder.ticketText.setVisibility(View.VISIBLE);
                viewHolder.nicknameText.setVisibility(View.VISIBLE);
                String logoUrl = seatInfo.getLogo();
                if (!TextUtils.isEmpty(logoUrl)) {
                    final SeatInfoEntity sInfo = seatInfo;
                    final SeatViewHolder vHolder = viewHolder;
                    imageLoader.load(logoUrl, new ImageLoader.ImageLoadListener() {
                        @Override
                        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                            if (response != null && response.getBitmap() != null && !response.getBitmap().isRecycled()) {
                                BitmapDrawable logoDrawable = new BitmapDrawable(resources, response.getBitmap());
                                bindSeatViews(sInfo, logoDrawable, vHolder);
                            }
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Drawable logoDrawable = resources.getDrawable(R.drawable.fx_kugoulive_default_user_logo);
                            bindSeatViews(sInfo, logoDrawable, vHolder);
                        }
                    });
                } else {
                    Drawable logoDrawable = resources.getDrawable(R.drawable.fx_kugoulive_default_user_logo);
                    bindSeatViews(seatInfo, logoDrawable, viewHolder);
                }
                break;
            }
        }
    }

    /**
     * Walks down recursively and clears animations only on leaf views; an animation set on a
     * ViewGroup itself is left in place.
     */
    private void clearViewAnimations(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int childCount = ((ViewGroup) view).getChildCount();
            for (int i = 0; i < childCount; i++) {
                clearViewAnimations(viewGroup.getChildAt(i));
            }
        } else {
            if (view.getAnimation() != null) {
                view.clearAnimation();
            }
        }
    }

    /**
     * Pauses logo loading while the panel is paused; onResume starts it again.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (imageLoader != null) {
            imageLoader.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (imageLoader != null) {
            imageLoader.resume();
        }
    }

    /**
     * Shuts down the image loader, removes any seat list still waiting, and stops running
     * animations, so no further seat updates follow the destroy.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (imageLoader != null) {
            imageLoader.destroy();
            imageLoader.release();
        }
        if (grabSeatLayout != null) {
            if (pendingSeatTask != null) {
                grabSeatLayout.removeCallbacks(pendingSeatTask);
            }
        }
        clearViewAnimations(seatContainer);
        clearViewAnimations(fistContainer);

    }


    /**
     * Views of one seat; bindSeatViews reaches the photo and diadema through container children 0
     * and 1, not through the A and B fields.
     */
    static class SeatViewHolder {
        ViewGroup leftPhotoContainer;
        ViewGroup rightPhotoContainer;
        ImageViewCompat photoA;
        ImageViewCompat photoB;
        ImageViewCompat diademaA;
        ImageViewCompat diademaB;
        ImageViewCompat starIcon;
        TextView ticketText;
        TextView nicknameText;
    }

    /**
     * Holds the list until the delayed post runs it on the UI thread; the panel keeps a reference
     * so a newer list can cancel it.
     */
    class SeatUpdateTask implements Runnable {
        private List<SeatInfoEntity> seatList;

        public SeatUpdateTask(List<SeatInfoEntity> seatList) {
            this.seatList = seatList;
        }

        @Override
        public void run() {
            showSeats(seatList);
        }
    }

    /**
     * A user who is not logged in (kugouId 0 or less) is asked to log in. Otherwise it reads the
     * seat's tagged entity and, if the room entity exists, shows a dialog offering one ticket more
     * than the stored count.
     */
    class SeatClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            /**
             * 1. 用户信息 GlobalUser.getKugouId() > 0
             * 2. 座位信息  seatInfo
             * 3. 直播间信息 roomEntity
             */
            if (GlobalUser.getKugouId() > 0) {
                final SeatInfoEntity seatInfo = (SeatInfoEntity) v.getTag(R.id.fx_kugoulive_grabseat_info_id);
                if (seatInfo != null) {
                    //提示信息
                    LiveRoomEntity roomEntity = getLiveRoom().getRoomEntity();
                    if (seatInfo != null && roomEntity != null) {
                        // One more than the stored count, the same number bindSeatViews displays;
                        // for example, a seat holding 19 offers 20 tickets.
                        final int ticketNum = seatInfo.getTickNum() + 1;
                        View seatTipView = layoutInflater.inflate(R.layout.fx_kugoulive_chatroom_grabseat_tip, null);
                        final TextView ticketNumTV = (TextView) seatTipView.findViewById(R.id.ticketNum);
                        ticketNumTV.setText(resources.getString(R.string.fx_kugoulive_grab_seat_tip, ticketNum));
                        final LiveRoomEntity rEntity = roomEntity;
                        DialogUtils.DialogButtonListener dialogListener = new DialogUtils.DialogButtonListener() {
                            @Override
                            public void onConfirm(DialogInterface dialogInterface) {
                                // The price is 100 coins per ticket, so 20 tickets need at least
                                // 2000 coins; with fewer, a recharge is requested and the dialog
                                // stays open.
                                if (GlobalUser.getUserInfo().coin >= 100 * ticketNum) {
                                    ConcertSeatProtocol grabSeatProtocol = new ConcertSeatProtocol(getActivity3().getApplicationContext());
                                    // Success does nothing here; failure shows an error toast with
                                    // the status code and message.
                                    grabSeatProtocol.bookSeat(seatInfo.getConcertId(), seatInfo.getConcertType(), rEntity.getRoomId(), ticketNum, seatInfo.getId(), new JsonCallback<String>(String.class) {
                                        @Override
                                        public void onSuccess(String result, long time) {
                                        }

                                        @Override
                                        public void onFailure(int statusCode, String msg, ProtocolError error) {
                                            LiveUtils.showErrorToast(activity.getApplicationContext(), statusCode, msg);
                                        }
                                    });
                                    // Closed only after the booking request has been sent.
                                    dialogInterface.dismiss();
                                } else {
                                    //余额不足提示充值信息
                                    getLiveRoom().requestRecharge();
                                }
                            }

                            @Override
                            public void onCancel(DialogInterface dialogInterface) {

                            }
                        };
                        DialogUtils.showViewDialog(getActivity3(), seatTipView, "", "", "", true, false, dialogListener);
                    }
                }
            } else {
                //未登录状态
                getLiveRoom().requestLogin();
            }
        }
    }
}
