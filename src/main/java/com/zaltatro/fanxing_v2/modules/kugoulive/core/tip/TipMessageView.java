/*
 * Renders a timed text tip. createView inflates one layout and caches its child views, and
 * applyLayout styles it for landscape or portrait. bindData fills in the message and posts a
 * PostScheduleEvent with key 3003 on the default EventBus. When a ScheduleEvent with that key
 * comes back through onEvent, the view removes the schedule, marks itself dismissed and calls
 * autoHide, which then asks the TipListener to clear the tip. Tapping the logo toggles the message
 * panel and tells the listener whether tip clicks are enabled, and createView must run before
 * applyLayout and bindData because both use the views it binds.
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

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.entity.TipMessageEntity;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.KugouLiveEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.PostScheduleEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.RemoveScheduleEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.ScheduleEvent;

import de.greenrobot.event.EventBus;

public class TipMessageView implements View.OnClickListener, TipRenderer {

    private Context      context;
    private Resources    resources;
    private LayoutInflater inflater;
    /**
     * Holds the last orientation passed to applyLayout. bindData and toggleContent read it, so
     * applyLayout should run before bindData for the text color to match the orientation.
     */
    private boolean landscape;
    private View   contentView;
    private View   tipContainer;
    private View   logoView;
    private View   msgContainer;
    private ImageView    arrowView;
    private View   contentContainer;
    private TextView     msgText;

    private TipMessageEntity entity;
    private TipListener      listener;
    /**
     * Set only when the scheduled key-3003 event fires, and reset by bindData. autoHide reads it
     * to choose between clearing the tip and only collapsing it.
     */
    private boolean          dismissed;
    /**
     * These paddings and the landscape content width are read once from dimension resources. The
     * vertical values apply in portrait and the land values in landscape. The int cast truncates
     * getDimension's float, so 12.75 becomes 12.
     */
    private int              verticalPaddingLeft;
    private int              verticalPaddingRight;
    private int              verticalPaddingBottom;
    private int              landPaddingLeft;
    private int              landPaddingBottom;
    private int              landContentWidth;

    public TipMessageView(Context context, TipListener listener) {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.context = context;
        this.resources = context.getResources();
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;

        this.verticalPaddingLeft = (int) resources.getDimension(R.dimen.fx_kugoulive_vote_tip_vertical_padding_left);
        this.verticalPaddingRight = (int) resources.getDimension(R.dimen.fx_kugoulive_vote_tip_vertical_padding_right);
        this.verticalPaddingBottom = (int) resources.getDimension(R.dimen.fx_kugoulive_vote_tip_vertical_padding_bottom);
        this.landPaddingLeft = (int) resources.getDimension(R.dimen.fx_kugoulive_vote_tip_land_padding_left);
        this.landPaddingBottom = (int) resources.getDimension(R.dimen.fx_kugoulive_vote_tip_land_padding_bottom);
        this.landContentWidth = (int) resources.getDimension(R.dimen.fx_kugoulive_vote_tip_land_content_width);
    }

    /**
     * Inflates only on the first call and returns the same view afterwards, but rebinds the child
     * references on every call. Inflating with a null parent leaves the root without LayoutParams,
     * which applyLayout fills in when it finds none.
     */
    @Override
    public View createView() {
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fx_kugoulive_tip_msg, null);
        }
        bindViews();
        return contentView;
    }

    private void bindViews() {
        tipContainer = contentView.findViewById(R.id.tip_container);
        logoView = contentView.findViewById(R.id.msgLogo);
        msgContainer = contentView.findViewById(R.id.msg_container);
        arrowView = (ImageView) contentView.findViewById(R.id.msg_arrow);
        contentContainer = contentView.findViewById(R.id.msg_content_container);
        msgText = (TextView) contentView.findViewById(R.id.kuougMsg);
    }

    @Override
    public View getView() {
        return contentView;
    }

    /**
     * Does nothing if createView has not run or if data is null, and the cast assumes data is a
     * TipMessageEntity. Binding again resets dismissed and posts a new schedule, so the hide timer
     * starts over.
     */
    @Override
    public void bindData(TipData data) {
        if (contentView == null || data == null) return;
        this.entity = (TipMessageEntity) data;

        logoView.setOnClickListener(this);

        if (landscape) {
            msgText.setTextColor(resources.getColor(R.color.fx_white));
        } else {
            msgText.setTextColor(resources.getColor(R.color.fx_kugou_live_item_title_color));
        }
        msgText.setText(entity.getContent());
        dismissed = false;

        // Schedule key 3003 links this post to the check in onEvent and the removal in release.
        // The third argument is getShowTime() multiplied by 1000 as a long, so 5 gives 5000.
        EventBus.getDefault().post(new PostScheduleEvent(3003, 0L, entity.getShowTime() * 1000L));
    }

    @Override
    public void setSubtitle(String subtitle) { }


    /**
     * Reuses the root's LayoutParams when present and otherwise creates full-size ones; the cast
     * requires msgContainer's parent to be a LinearLayout. Landscape gets a transparent
     * background, white text, black arrow and bubble, and a fixed width. Portrait gets white
     * drawables, the title color and full width, and is dimmed only when showTip is true; when
     * showTip is false the previous background color is left as it was.
     */
    @Override
    public RelativeLayout.LayoutParams applyLayout(boolean landscape, boolean showTip) {
        this.landscape = landscape;

        RelativeLayout.LayoutParams fullLayoutParams = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
        if (fullLayoutParams == null) {
            fullLayoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            contentView.setLayoutParams(fullLayoutParams);
        }

        LinearLayout.LayoutParams containerLayoutParams = (LinearLayout.LayoutParams) msgContainer.getLayoutParams();
        if (landscape) {
            contentView.setBackgroundColor(context.getResources().getColor(R.color.fx_transparent));
            contentView.setPadding(landPaddingLeft, 0, 0, landPaddingBottom);

            msgText.setTextColor(resources.getColor(R.color.fx_white));
            arrowView.setImageResource(R.drawable.fx_kugoulive_chatroom_vote_arrow_black);
            contentContainer.setBackgroundResource(R.drawable.fx_kugoulive_chatroom_vote_bg_black);

            containerLayoutParams.width = landContentWidth;
            containerLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            if (showTip) {
                contentView.setBackgroundColor(context.getResources().getColor(R.color.fx_black_40));
            }
            contentView.setPadding(verticalPaddingLeft, 0, verticalPaddingRight, verticalPaddingBottom);

            msgText.setTextColor(resources.getColor(R.color.fx_kugou_live_item_title_color));
            arrowView.setImageResource(R.drawable.fx_kugoulive_chatroom_vote_arrow_white);
            contentContainer.setBackgroundResource(R.drawable.fx_kugoulive_chatroom_vote_bg_white);

            containerLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            containerLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        return fullLayoutParams;
    }

    /**
     * After the scheduled event has set dismissed, the listener removes the tip. Otherwise only
     * the message panel collapses and tip clicks are disabled, and the logo can still reopen the
     * panel.
     */
    @Override
    public void autoHide() {
        if (dismissed) {
            if (listener != null) {
                listener.clearTip();
            }
        } else {
            hideContent();
            if (listener != null) listener.disableTipClick();
        }
    }

    /**
     * Only command 6 is handled, with the event cast to ScheduleEvent, and schedule keys other
     * than 3003 are ignored. Setting dismissed before calling autoHide makes it take the clear-tip
     * path.
     */
    @Override
    public void onEvent(KugouLiveEvent event) {
        switch (event.getCmd()) {
            case 6:
                int key = ((ScheduleEvent) event).getScheduleKey();
                if (key == 3003) {
                    EventBus.getDefault().post(new RemoveScheduleEvent(3003));
                    dismissed = true;
                    autoHide();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.msgLogo) {
            toggleContent();
        }
    }

    /**
     * Collapsing clears the dim background and disables tip clicks. Expanding re-enables tip
     * clicks and dims the background only in portrait, matching what applyLayout does.
     */
    private void toggleContent() {
        if (msgContainer.getVisibility() == View.VISIBLE) {
            msgContainer.setVisibility(View.GONE);
            contentView.setBackgroundColor(context.getResources().getColor(R.color.fx_transparent));
            if (listener != null) listener.disableTipClick();
        } else {
            msgContainer.setVisibility(View.VISIBLE);
            if (!landscape) contentView.setBackgroundColor(context.getResources().getColor(R.color.fx_black_40));
            if (listener != null) listener.enableTipClick();
        }
    }

    /**
     * Performs the same collapse as toggleContent without notifying the listener, because autoHide
     * sends its own notification.
     */
    private void hideContent() {
        msgContainer.setVisibility(View.GONE);
        contentView.setBackgroundColor(context.getResources().getColor(R.color.fx_transparent));
    }


    /**
     * Posts removal of the key-3003 schedule that bindData started.
     */
    @Override
    public void release() {
        EventBus.getDefault().post(new RemoveScheduleEvent(3003));
    }

}
