/*
 * Shows one floating tip at a time (a vote panel, a vote result or a text message) in a container
 * inflated from a stub, and sends the user's vote choices to the server. showTip replaces any
 * current tip: it releases the old renderer, picks a new one by tip type, creates its view, lays
 * it out for the orientation with the stored offsets, and then binds the data. Renderers call back
 * through the TipListener methods, and onSubmit posts the vote through the ticket protocol. Live
 * events, full-screen changes and page-scroll messages show, hide or horizontally scroll the
 * container, and setRootView must run before showTip.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.concertroom.middle;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing_v2.common.base.BasePresenter;
import com.zaltatro.fanxing_v2.common.base.FxBaseActivity;
import com.zaltatro.fanxing_v2.modules.kugoulive.concertroom.event.CTSwitchMiddleTabEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.a.LiveEventController;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.entity.LiveRoomEntity;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.KugouLiveEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.MultiVoteSuccessEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.tip.ConcertTipRenderer;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.tip.ConcertTipRenderer.ConcertVoteData;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.tip.Submittable;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.tip.TicketVoteResultView;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.tip.TipData;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.tip.TipListener;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.tip.TipMessageView;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.tip.TipRenderer;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.tip.TipVoteView;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.tip.TipVoteView.VoteAnswer;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.util.LiveUtils;
import com.zaltatro.fanxing_v2.protocol.kugoulive.concert.ConcertTicketProtocol;

public class ConcertVotePanel extends LiveEventController implements TipListener {
    /**
     * Looked up in setRootView and inflated only once, by ensureContainer; after that, container
     * holds the inflated layout.
     */
    private ViewStub viewStub;
    private RelativeLayout container;
    /**
     * Set by the middle-tab event and starts at 0, so until a switch arrives the container is
     * treated as being on the first tab.
     */
    private int tabIndex;

    private Context context;
    private TipRenderer tipRenderer;
    private TipData tipData;
    /**
     * Width in pixels, read once at construction; scrollByProgress uses it as the width of one
     * page.
     */
    private int screenWidth;

    /**
     * Used as margins only in portrait; landscape layouts get zero margins.
     */
    private int topOffset;
    private int bottomOffset;

    public ConcertVotePanel(FxBaseActivity activity) {
        super(activity);

        context = activity;
        screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public void setRootView(View rootView) {
        super.setRootView(rootView);

        viewStub = (ViewStub) rootView.findViewById(R.id.fx_kugou_tip);
    }

    /**
     * A ViewStub can be inflated only once, so the null check makes later calls reuse the same
     * container. A tap on the container background asks the current renderer, if any, to
     * auto-hide.
     */
    private void ensureContainer() {
        if (container == null) {
            container = (RelativeLayout) viewStub.inflate();
            container.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (tipRenderer != null) {
                        tipRenderer.autoHide();
                    }
                }
            });
        }
    }

    /**
     * Re-applies the current tip's layout after the orientation changes. It passes false as the
     * second argument, where showTip passes true. It does nothing when no tip or view exists.
     */
    public void updateLayoutMargins(boolean isHorizontal) {
        if (tipRenderer != null) {
            View view = tipRenderer.getView();
            if (view != null) {
                LayoutParams lp = tipRenderer.applyLayout(isHorizontal, false);
                if (isHorizontal) {
                    lp.topMargin = 0;
                    lp.bottomMargin = 0;
                } else {
                    lp.topMargin = topOffset;
                    lp.bottomMargin = bottomOffset;
                }
            }
        }
    }

    public void setTopOffset(int topOffset) {
        this.topOffset = topOffset;
    }

    /**
     * Null data is ignored and leaves the current tip in place. Because clearTip runs before the
     * type check, an unmatched type such as 104 removes the old tip, shows nothing, and still
     * stores the new data.
     */
    public void showTip(TipData data) {
        if (data != null) {
            ensureContainer();
            clearTip();

            tipData = data;
            int type = tipData.getTipType();
            if (type == 100) {
                // concert vote
                tipRenderer = new ConcertTipRenderer(context, this);
            } else if (type == 101) {
                // singer vote
                tipRenderer = new TipVoteView(context, this);
            } else if (type == 102) {
                // ticket vote result
                tipRenderer = new TicketVoteResultView(context, this);
            } else if (type == 103) {
                // text message
                tipRenderer = new TipMessageView(context, this);
            }
            // If createView returns null, the container stays invisible and unclickable, as
            // clearTip left it.
            if (tipRenderer != null) {
                View view = tipRenderer.createView();
                if (view != null) {
                    container.setVisibility(View.VISIBLE);
                    enableTipClick();

                    boolean isHorizontal = isFullScreen();
                    LayoutParams lp = tipRenderer.applyLayout(isHorizontal, true);
                    if (isHorizontal) {
                        lp.topMargin = 0;
                        lp.bottomMargin = 0;
                    } else {
                        lp.topMargin = topOffset;
                        lp.bottomMargin = bottomOffset;
                    }
                    container.addView(view, lp);
                    // Data is bound only after the view has been added to the container.
                    tipRenderer.bindData(tipData);
                }
            }
        }
    }

    /**
     * A null subtitle, or having no current tip, makes this a no-op.
     */
    public void setTipSubtitle(String subtitle) {
        if (subtitle != null && tipRenderer != null)
            tipRenderer.setSubtitle(subtitle);
    }

    /**
     * INVISIBLE keeps the container's space in the layout, while hideContainer uses GONE. Nulling
     * the renderer makes showContainer and the click handler do nothing until the next showTip.
     */
    @Override
    public void clearTip() {
        if (container != null) {
            container.removeAllViews();
            container.setVisibility(View.INVISIBLE);
        }
        disableTipClick();
        if (tipRenderer != null) {
            tipRenderer.release();
            tipRenderer = null;
        }
    }

    /**
     * A missing tipData or submittable only clears the tip. If the room info is missing, or its
     * concert id or room id is not positive, nothing is sent and the tip stays on screen.
     */
    @Override
    public void onSubmit(Submittable submittable) {
        if ((tipData != null) && (submittable != null)) {
            LiveRoomEntity info = getLiveRoom().getRoomEntity();
            // 演唱会信息不能为空
            if (info != null && info.getConcertId() > 0 && info.getRoomId() > 0) {
                int type = tipData.getTipType();
                if (type == 100) {
                    // The cast expects the renderer for tip type 100 to submit a ConcertVoteData;
                    // any other Submittable would throw ClassCastException.
                    final ConcertVoteData data = (ConcertVoteData) submittable;
                    ConcertTicketProtocol cvr = new ConcertTicketProtocol(
                            getActivity3().getApplicationContext());
                    cvr.orderTicketsByOptionId(info.getConcertId(), info.getConcertType(),
                            info.getRoomId(), data.getTicketNum(), data.getOptionId(),
                            new JsonCallback<String>(String.class) {

                                @Override
                                public void onSuccess(String data, long arg2) {
                                    ToastUtils.showToast(activity.getApplicationContext(), "恭喜你投票成功！");
                                    // Refreshes the global user info after a successful vote.
                                    GlobalUser.updateUserInfo(activity.getApplicationContext());
                                }

                                @Override
                                public void onError(int error,
                                        String e, ProtocolError pe) {
                                    LiveUtils.showErrorToast(activity.getApplicationContext(), error, e);
                                }

                            });

                } else if (type == 101) {

                    final VoteAnswer answer = (VoteAnswer) submittable;
                    // Captured so the callback can check by identity whether the same renderer is
                    // still the current one when the reply arrives.
                    final TipRenderer submittedTip = tipRenderer;
                    ConcertTicketProtocol cvr = new ConcertTicketProtocol(
                            getActivity3().getApplicationContext());
                    cvr.orderTicketsByOptionIds(info.getConcertId(),
                            info.getConcertType(), info.getRoomId(),
                            answer.getOptionIds(),
                            new JsonCallback<String>(String.class) {

                                @Override
                                public void onSuccess(String data, long arg2) {
                                    ToastUtils.showToast(activity.getApplicationContext(), "恭喜你投票成功！");
                                    GlobalUser.updateUserInfo(activity.getApplicationContext());
                                    // Stores the subject id only on success, so a failed vote
                                    // leaves nothing recorded.
                                    LiveUtils.storeVoteId(getActivity3(),
                                            answer.getSubjectId());
                                    if (submittedTip != null && tipRenderer == submittedTip) {
                                        tipRenderer.onEvent(new MultiVoteSuccessEvent());
                                    }
                                }

                                @Override
                                public void onError(int error,
                                        String e, ProtocolError pe) {
                                    LiveUtils.showErrorToast(activity.getApplicationContext(), error, e);
                                }

                            });
                    // Only the singer vote clears the tip right after sending, so it is not sent twice;
                    // the concert vote leaves it on screen. The success event goes to no later tip.
                    clearTip();
                }
            }
        } else
            clearTip();
    }

    @Override
    public void enableTipClick() {
        if (container != null)
            container.setClickable(true);
    }

    @Override
    public void disableTipClick() {
        if (container != null)
            container.setClickable(false);
    }

    @Override
    public void onEventMainThread(KugouLiveEvent event) {
        // Events that arrive while the activity is finishing are dropped, so no views are touched.
        if (event == null || activity.isFinishing())
            return;

        // Every event reaches the current renderer before the panel handles the commands it knows.
        if (tipRenderer != null)
            tipRenderer.onEvent(event);

        switch (event.getCmd()) {
            case 35: // middle tab switched
                // The cast assumes that command 35 always carries a CTSwitchMiddleTabEvent. Tab 0
                // shows the container; any other tab hides it.
                tabIndex = ((CTSwitchMiddleTabEvent) event).getTabIndex();
                if (tabIndex == 0)
                    showContainer();
                else
                    hideContainer();

                break;
        }
    }

    /**
     * scrollTo(0, 0) undoes any horizontal offset left by scrollByProgress. Nothing is shown
     * unless a renderer is live.
     */
    public void showContainer() {
        if (container != null && tipRenderer != null) {
            container.scrollTo(0, 0);
            container.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides with GONE even when no tip is present.
     */
    public void hideContainer() {
        if (container != null)
            container.setVisibility(View.GONE);
    }

    @Override
    public void onFullScreenChanged(boolean isVisibleToUser) {
        super.onFullScreenChanged(isVisibleToUser);
        if (tipRenderer != null)
            tipRenderer.autoHide();

        updateLayoutMargins(isVisibleToUser);
        if (tabIndex == 0 || isVisibleToUser) {
            showContainer();
        } else {
            hideContainer();
        }
    }

    @Override
    public void onMessage(BasePresenter who, Message msg) {
        super.onMessage(who, msg);
        switch (msg.what) {
            case 1024: // concert room page offset
                // Expects msg.obj to be a Float fraction and msg.arg1 to be the page index.
                float progress = (Float) msg.obj;
                this.scrollByProgress(msg.arg1, progress);
                break;
        }
    }

    /**
     * Scrolls the container with the pager. For example, a width of 1080, position 1 and progress
     * 0.25 give an offset of 1080 + 270 = 1350. It forces the container visible even when no tip
     * is showing or the tab had hidden it.
     */
    public void scrollByProgress(int position, float progress) {
        if (container != null) {
            if (container.getVisibility() != View.VISIBLE)
                container.setVisibility(View.VISIBLE);
            int offsetX = (int) (screenWidth * position + screenWidth
                    * progress);
            container.scrollTo(offsetX, 0);
        }
    }
}
