/*
 * Shows one vote or message tip at a time inside a container that is inflated lazily from a
 * ViewStub, and sends the user's votes to the server. showTip clears any earlier tip, builds a
 * TipView chosen by the tip type, lays it out with margins that depend on full-screen mode and
 * hands it the data. The tip reports back through the TipListener methods: bindTip submits a vote,
 * onTipDismissed tears the tip down, and onTipExpanded and onTipCollapsed switch whether a tap on
 * the container dismisses it. Live events and ticket updates are forwarded to the current tip
 * while one exists.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.delegate;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.pro.net.ErrorType;
import com.zaltatro.fanxing.pro.net.ResponseHandler;
import com.zaltatro.fanxing_v2.common.base.FxBaseActivity;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.entity.LiveRoomEntity;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.KugouLiveEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.tip.MessageTip;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.tip.SubmitData;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.tip.TipData;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.tip.TipListener;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.tip.TipView;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.tip.VoteResultTip;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.tip.VoteTip;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.tip.VoteTipView;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.utils.ErrorHelper;
import com.zaltatro.fanxing_v2.protocol.kugoulive.concert.ConcertTicketProtocol;
import com.zaltatro.fanxing.R;

/**
 * 投票面板
 */
public class VoteTipPanel extends EventBusController implements TipListener
{

    private Context context;
    private ViewStub tipStub;
    private RelativeLayout tipContainer;
    /**
     * The tip now shown, or null. onTipDismissed closes and clears it, and every forwarding method
     * checks it before use.
     */
    private TipView tipController;
    /**
     * Data of the last tip given to showTip. bindTip reads its type to decide how to submit.
     */
    private TipData tipData;
    /**
     * Margins used outside full screen; full screen always uses zero for both.
     */
    private int topMargin;
    private int bottomMargin;

    public VoteTipPanel(FxBaseActivity activity)
    {
        super(activity);
        this.context = activity;
    }

    @Override
    public void setRootView(View rootView)
    {
        super.setRootView(rootView);

        // Only the stub is found here. The container is inflated on the first showTip.
        tipStub = (ViewStub) rootView.findViewById(R.id.fx_kugou_tip);
    }

    private void inflateTipView()
    {
        // A ViewStub can inflate only once, so the container is created on first use and reused
        // afterwards.
        if (tipContainer == null)
        {
            tipContainer = (RelativeLayout) tipStub.inflate();
            tipContainer.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    if (tipController != null)
                    {
                        // A tap on the container lets the current tip dismiss itself. The tap
                        // takes effect only while onTipExpanded has made the container clickable.
                        tipController.onDismiss();
                    }
                }
            });
        }
    }

    /**
     * Reapplies the layout of the tip already shown when full-screen mode changes, using the same
     * margin rule as showTip. With no tip shown it does nothing.
     */
    public void applyFullScreenLayout(boolean isFullScreen)
    {
        if (tipController != null && tipController.getView() != null)
        {
            RelativeLayout.LayoutParams pararms = tipController.updateLayoutParams(isFullScreen, false);
            if (isFullScreen)
            {
                pararms.topMargin = 0;
                pararms.bottomMargin = 0;
            }
            else
            {
                pararms.topMargin = topMargin;
                pararms.bottomMargin = bottomMargin;
            }
        }
    }

    public void setTopMargin(int topMargin)
    {
        this.topMargin = topMargin;
    }

    public void showTip(TipData data)
    {
        if (data == null)
        {
            return;
        }
        inflateTipView();
        // Any earlier tip is closed and removed before the new one is built, so the container
        // holds at most one.
        onTipDismissed();
        tipData = data;
        int vType = tipData.getTipType();
        // Types 100 to 103 build VoteTipView, VoteTip, VoteResultTip and MessageTip in that order.
        // Any other type leaves tipController null, because the clear above reset it, and nothing
        // is shown.
        if (vType == 100)
        {
            tipController = new VoteTipView(context, this);
        }
        else if (vType == 101)
        {
            tipController = new VoteTip(context, this);
        }
        else if (vType == 102)
        {
            tipController = new VoteResultTip(context, this);
        }
        else if (vType == 103)
        {
            tipController = new MessageTip(context,this);
        }
        
        if (tipController != null)
        {
            View tipView = tipController.createView();
            if (tipView != null)
            {
                tipContainer.setVisibility(View.VISIBLE);
                // Makes the container clickable, so a tap outside the tip can dismiss it.
                onTipExpanded();
                boolean isFullScreen = getChatActivity().isFullScreen();
                RelativeLayout.LayoutParams pararms = tipController.updateLayoutParams(isFullScreen, true);
                if (isFullScreen)
                {
                    pararms.topMargin = 0;
                    pararms.bottomMargin = 0;
                }
                else
                {
                    pararms.topMargin = topMargin;
                    pararms.bottomMargin = bottomMargin;
                }
                tipContainer.addView(tipView, pararms);
                // The data is handed over only after the tip's view has been added to the
                // container.
                tipController.setTipData(tipData);
            }
        }
    }
    
    /**
     * Forwards a ticket update string to the current tip, and ignores it when the string or the
     * tip is missing.
     */
    public void updateTip(String result){
        if (result == null || tipController==null )
            return;
        tipController.onTicketUpdate(result);
    }

    /**
     * Empties and hides the container, then closes and forgets the current tip. Each step is
     * skipped when its object does not exist, so it can run before any tip has been shown.
     */
    @Override
    public void onTipDismissed()
    {

        if (tipContainer != null)
        {
            tipContainer.removeAllViews();
            tipContainer.setVisibility(View.INVISIBLE);
        }
        if (tipController != null)
        {
            tipController.close();
            tipController = null;
        }
    }

    /**
     * Submits the user's choice for the current tip. Missing tip data or submit data dismisses the
     * tip. A room without a positive concert id and room id leaves the tip open and sends nothing.
     */
    @Override
    public void bindTip(SubmitData data)
    {
        if (tipData == null || data == null)
        {
            onTipDismissed();
            return;
        }
        LiveRoomEntity room = getChatActivity().getRoomEntity();

        if (room == null || room.getConcertId() <= 0 || room.getRoomId() <= 0)
        {
            return;
        }
        int vType = tipData.getTipType();
        // Type 100 sends one option with a ticket count and keeps the tip open. Type 101 sends a
        // set of chosen option ids and closes the tip at once, before the reply arrives. Other
        // types submit nothing.
        if (vType == 100)
        {
            VoteTipView.VoteSubmit submit = (VoteTipView.VoteSubmit) data;
            ConcertTicketProtocol protocol = new ConcertTicketProtocol(getActivity().getApplicationContext());
            protocol.orderTicketsByOptionId(room.getConcertId(), room.getConcertType(), room.getRoomId(),
                    submit.getTickNum(), submit.getOptionId(), new ResponseHandler<String>(String.class)
                    {

                        @Override
                        public void onFail(int errcode, String msg, ErrorType type)
                        {
                            ErrorHelper.showError(activity.getApplicationContext(), errcode, msg);

                        }

                        @Override
                        public void onSuccess(String object, long spendTime)
                        {
                            ToastUtils.show(activity.getApplicationContext(), "恭喜你投票成功！");
                            // After a successful vote the user is shown a toast and GlobalUser is
                            // asked to refresh the user info.
                            GlobalUser.updateUserInfo(activity.getApplicationContext());
                        }

                    });
        }
        else if (vType == 101)
        {
            VoteTip.VoteResult vr = (VoteTip.VoteResult) data;

            ConcertTicketProtocol protocol = new ConcertTicketProtocol(getActivity().getApplicationContext());
            protocol.orderTicketsByOptionIds(room.getConcertId(), room.getConcertType(), room.getRoomId(),
                    vr.getChosenIds(), new ResponseHandler<String>(String.class)
                    {

                        @Override
                        public void onFail(int errcode, String msg, ErrorType type)
                        {
                            ErrorHelper.showError(activity.getApplicationContext(), errcode, msg);

                        }

                        @Override
                        public void onSuccess(String object, long spendTime)
                        {
                            ToastUtils.show(activity.getApplicationContext(), "恭喜你投票成功！");
                            GlobalUser.updateUserInfo(activity.getApplicationContext());
                        }

                    });
            onTipDismissed();
        }
    }

    /**
     * An expanded tip can be dismissed by tapping the container, but a collapsed one cannot.
     */
    @Override
    public void onTipExpanded()
    {
        if (tipContainer != null)
        {
            tipContainer.setClickable(true);
        }
    }

    @Override
    public void onTipCollapsed()
    {
        if (tipContainer != null)
        {
            tipContainer.setClickable(false);
        }
    }

    @Override
    public void onEventMainThread(KugouLiveEvent event)
    {

        if (event == null)
        {
            return;
        }
        // Live events reach the current tip only while the activity is not finishing.
        if ( !activity.isFinishing() && tipController != null)
        {
            tipController.onEvent(event);
        }
    }

}
