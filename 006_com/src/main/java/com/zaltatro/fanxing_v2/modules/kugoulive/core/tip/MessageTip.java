/*
 * Shows a collapsible text message tip. bindData fills in the text, locks the screen through a
 * LockScreenEvent and posts a one-shot PostScheduleEvent for key 3003 that fires after the
 * message's show time. Until then, tapping the logo toggles the message body, locking on expand
 * and unlocking on collapse, and dismissTip only collapses the tip. When the ScheduleEvent for key
 * 3003 arrives, onEvent cancels that schedule, marks the tip dismissed and calls dismissTip, which
 * then reports onTipDismissed to the listener. updateLayout restyles the views for landscape or
 * portrait, and createView must run before bindData or updateLayout.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.tip;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.entity.TipMessageEntity;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.KugouLiveEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.LockScreenEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.PostScheduleEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.RemoveScheduleEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.ScheduleEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.UnLockScreenEvent;

import de.greenrobot.event.EventBus;
import com.zaltatro.fanxing.R;

public class MessageTip implements View.OnClickListener, TipView {

    private Context context;
    private Resources resources;
    private TipMessageEntity tipData;
    /**
     * The last orientation passed to updateLayout; toggleContent reads it to skip the dim
     * background in landscape.
     */
    private boolean fullScreen;
    /**
     * Set when the key 3003 schedule fires and reset by bindData; it decides whether dismissTip
     * reports a dismissal or only a collapse.
     */
    private boolean tipDismissed;
    private LayoutInflater inflater;

    private View rootView;
    private View tipContainer;
    private View logoView, messageContainer, contentContainer;
    private TextView messageText;
    private ImageView arrowView;

    private TipListener listener;

    /**
     * Padding and width in pixels, read once from dimension resources and truncated to int.
     */
    private int verticalPaddingLeft, verticalPaddingRight, verticalPaddingBottom;
    private int landPaddingLeft, landPaddingBottom, landContentWidth;

    public MessageTip(Context context, TipListener listener) {
        this.context = context;
        resources = context.getResources();
        inflater = LayoutInflater.from(context);

        this.listener = listener;

        verticalPaddingLeft = (int) resources.getDimension(R.dimen.fx_kugoulive_vote_tip_vertical_padding_left);
        verticalPaddingRight = (int) resources.getDimension(R.dimen.fx_kugoulive_vote_tip_vertical_padding_right);
        verticalPaddingBottom = (int) resources.getDimension(R.dimen.fx_kugoulive_vote_tip_vertical_padding_bottom);
        landPaddingLeft = (int) resources.getDimension(R.dimen.fx_kugoulive_vote_tip_land_padding_left);
        landPaddingBottom = (int) resources.getDimension(R.dimen.fx_kugoulive_vote_tip_land_padding_bottom);
        landContentWidth = (int) resources.getDimension(R.dimen.fx_kugoulive_vote_tip_land_content_width);
    }

    @Override
    public View createView() {
        if (rootView == null) {
            // Inflated once without a parent, so it has no layout params until updateLayout
            // supplies them; later calls reuse the same view and only repeat the lookups.
            rootView = inflater.inflate(R.layout.fx_kugoulive_tip_msg, null);
        }
        findViews();
        return rootView;
    }

    private void findViews() {
        tipContainer = rootView.findViewById(R.id.tip_container);
        logoView = rootView.findViewById(R.id.msgLogo);
        messageContainer = rootView.findViewById(R.id.msg_container);
        arrowView = (ImageView) rootView.findViewById(R.id.msg_arrow);
        contentContainer = rootView.findViewById(R.id.msg_content_container);
        messageText = (TextView) rootView.findViewById(R.id.kuougMsg);

    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void bindData(TipData data) {
        // Ignored until createView has run; data must be a TipMessageEntity or the cast fails.
        if (rootView == null || data == null) {
            return;
        }

        tipData = (TipMessageEntity) data;

        logoView.setOnClickListener(this);

        messageText.setText(tipData.getContent());

        tipDismissed = false;//重置为false

        // The screen stays locked until dismissTip or a collapse unlocks it. The schedule posted
        // next has an interval of 0, so it fires once; a show time of 5 seconds gives a delay of 5
        // * 1000 = 5000 ms.
        lockScreen();

        //执行Tip的消失任务
        EventBus.getDefault().post(new PostScheduleEvent(
                3003, 0L, tipData.getShowTime() * 1000L));

    }


    private void lockScreen() {
        EventBus.getDefault().post(new LockScreenEvent());
    }

    private void unlockScreen() {
        EventBus.getDefault().post(new UnLockScreenEvent());
    }

    @Override
    public void bindText(String text) {

    }

    @Override
    public RelativeLayout.LayoutParams updateLayout(boolean landscape, boolean makeSureBg) {
        fullScreen = landscape;
        // Because the root was inflated without a parent, the first call finds no params, so
        // match-parent params are created and attached for later calls to reuse.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
        if (params == null) {
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rootView.setLayoutParams(params);
        }
        RelativeLayout.LayoutParams tipParams = (RelativeLayout.LayoutParams) tipContainer.getLayoutParams();
        LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) messageContainer.getLayoutParams();
        // Landscape uses a transparent backdrop, no right padding, white text on the black content
        // background and a fixed content width; portrait fills the width on a white background.
        if (landscape) {
            rootView.setBackgroundColor(context.getResources().getColor(R.color.fx_transparent));
            rootView.setPadding(landPaddingLeft, 0, 0, landPaddingBottom);
            messageText.setTextColor(resources.getColor(R.color.fx_white));
            arrowView.setImageResource(R.drawable.fx_kugoulive_chatroom_vote_arrow_black);
            contentContainer.setBackgroundResource(R.drawable.fx_kugoulive_chatroom_vote_bg_black);
            contentParams.width = landContentWidth;
            contentParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            // The dim backdrop is applied only when requested; otherwise the current background is
            // kept, for example transparent after a collapse.
            if (makeSureBg) {
                rootView.setBackgroundColor(context.getResources().getColor(R.color.fx_black_40));
            }
            rootView.setPadding(verticalPaddingLeft, 0, verticalPaddingRight, verticalPaddingBottom);
            messageText.setTextColor(resources.getColor(R.color.fx_kugou_live_item_title_color));
            arrowView.setImageResource(R.drawable.fx_kugoulive_chatroom_vote_arrow_white);
            contentContainer.setBackgroundResource(R.drawable.fx_kugoulive_chatroom_vote_bg_white);
            contentParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            contentParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        return params;
    }

    @Override
    public void dismissTip() {
        // When tipDismissed is true, the show time has run out and the tip is gone for good;
        // otherwise only the body is hidden and the tip stays collapsed.
        if (tipDismissed) {
            if (listener != null) {
                listener.onTipDismissed();
            }
        } else {
            hideContent();
            if (listener != null) {
                listener.onTipCollapsed();
            }
        }

        // Unlocks in both cases, matching the lock taken in bindData or on expand.
        unlockScreen();
    }

    @Override
    public void onEvent(KugouLiveEvent kgEvent) {
        // Command 6 is treated as a ScheduleEvent, and only key 3003 belongs to this tip.
        switch (kgEvent.getCmd()) {
            case 6:
                ScheduleEvent event = (ScheduleEvent) kgEvent;
                if (event.getScheduleKey() == 3003) {
                    // The schedule is removed first so no further tick for 3003 follows, and
                    // tipDismissed is set before dismissTip reads it.
                    EventBus.getDefault().post(new RemoveScheduleEvent(3003));

                    tipDismissed = true;
                    dismissTip();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.msgLogo) {
            toggleContent();
        }
    }

    private void toggleContent() {
        // The visibility of the message body is the toggle state: a visible body collapses, and
        // any other state expands.
        if (messageContainer.getVisibility() == View.VISIBLE) {
            messageContainer.setVisibility(View.GONE);
            rootView.setBackgroundColor(
                    context.getResources().getColor(R.color.fx_transparent));

            if (listener != null) {
                listener.onTipCollapsed();
            }

            unlockScreen();
        } else {
            messageContainer.setVisibility(View.VISIBLE);
            // In landscape the backdrop stays transparent.
            if (!fullScreen) {
                rootView.setBackgroundColor(
                        context.getResources().getColor(R.color.fx_black_40));
            }

            if (listener != null) {
                listener.onTipExpanded();
            }

            lockScreen();
        }
    }

    private void hideContent() {
        messageContainer.setVisibility(View.GONE);
        rootView.setBackgroundColor(
                context.getResources().getColor(R.color.fx_transparent));
    }

    @Override
    public void reset() {
        // Cancels the pending dismissal timer; the views and tipDismissed are left as they are.
        EventBus.getDefault().post(new RemoveScheduleEvent(3003));
    }

}
