/*
 * Implements the beginner-guide callbacks by showing overlay layouts in the live-room activity,
 * each from its ViewStub, and sizing parts of them from live-room measurements. After a stub has
 * been inflated it is no longer found by id, so the null checks let a guide be shown again by
 * reusing the inflated layout. All overlays except the award tip hide themselves when tapped. The
 * award tip hides itself after two seconds through the shared handler, and the gift guide appears
 * after half a second. showGiftGuide also asks the live room to send the gift once its overlay is
 * set up.
 */
package com.zaltatro.fanxing.liveroom.newtask;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.liveroom.helper.LiveRoomMiddleLayoutHelper;
import com.zaltatro.fanxing.liveroom.helper.RequestQueueHolder;
import com.zaltatro.fanxing.liveroom.activity.LiveRoomActivity;
import com.zaltatro.fanxing.liveroom.activity.TitlebarFragment;
import com.zaltatro.fanxing.liveroom.widget.ResizeLayoutForLiveroom;
import com.zaltatro.fanxing.util.ImageUrlUtils;

/**
 * 直播间新手引导控制器
 */
public class GuideController implements GuideCallback {

    private Activity activity;

    private LiveRoomActivity liveRoom;
    
    /**
     * Handler supplied by the caller, used to show the gift guide after a delay and to hide the
     * award tip on a timer.
     */
    private Handler handler;

	public GuideController(Activity activity, LiveRoomActivity liveRoom,
			Handler handler) {
		super();
		this.activity = activity;
		this.liveRoom = liveRoom;
		this.handler = handler;
	}

	@Override
	public void showGrabSeatGuide() {
	    LiveRoomMiddleLayoutHelper middleHelper = liveRoom.getMiddleHelper();
	    if (middleHelper != null) {
		// Switches the middle area to tab index 1 before the overlay is shown.
		middleHelper.selectTabIndex(1);
	    }
		
	    ViewStub grab_seat_guide_viewstub = (ViewStub) activity.findViewById(R.id.grab_seat_guide_viewstub);
        if (grab_seat_guide_viewstub != null) {
            // Inflates the stub on first use; on later calls the stub is gone and the layout found
            // below is reused.
            grab_seat_guide_viewstub.setVisibility(View.VISIBLE);
        }
        View grab_seat_guide_layout = activity.findViewById(R.id.grab_seat_guide_layout);
        grab_seat_guide_layout.setVisibility(View.VISIBLE);
        grab_seat_guide_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setVisibility(View.GONE);
            }
        });
        // 设置引导层上部、中部的高度适应屏幕
        View grab_seat_guide_top_view = grab_seat_guide_layout.findViewById(R.id.grab_seat_guide_top_view);
        // The top part covers the video height plus 35dp. Example: a video height of 600 px at
        // density 2 gives 600 + 70 = 670 px.
        int videoHeight = liveRoom.getHeight();
        int guide_top_height = videoHeight + NetworkUtils.dip2px(activity, 35f);
        RelativeLayout.LayoutParams topLp = (RelativeLayout.LayoutParams) grab_seat_guide_top_view.getLayoutParams();
        topLp.height = guide_top_height;
        
        View grab_seat_guide_middle_view = grab_seat_guide_layout.findViewById(R.id.grab_seat_guide_middle_view);
        RelativeLayout.LayoutParams middleLp = (RelativeLayout.LayoutParams) grab_seat_guide_middle_view.getLayoutParams();
        // The middle part takes its height from middleHelper.getFansCount(); without a helper, the
        // height from the layout is kept.
        int guide_middle_height = middleHelper != null ? middleHelper.getFansCount() : middleLp.height;
        middleLp.height = guide_middle_height;
	}

	@Override
	public void showFollowStarGuide() {
        ViewStub follow_star_guide_viewstub = (ViewStub) activity.findViewById(R.id.follow_star_guide_viewstub);
        if (follow_star_guide_viewstub != null) {
            follow_star_guide_viewstub.setVisibility(View.VISIBLE);
        }
        View follow_star_guide_layout = activity.findViewById(R.id.follow_star_guide_layout);
        RelativeLayout fx_video = (RelativeLayout)activity.findViewById(R.id.fx_video);
        RelativeLayout.LayoutParams video = (RelativeLayout.LayoutParams) fx_video.getLayoutParams();
        // Sets the video container's height to the live room's height before the overlay is shown.
        video.height = liveRoom.getHeight();
        follow_star_guide_layout.setVisibility(View.VISIBLE);
        follow_star_guide_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setVisibility(View.GONE);
            }
        });
	}
	
	@Override
	public void showShareStarGuide() {
	    final TitlebarFragment titleFra = liveRoom.getTitleFra();
        if (titleFra != null) {
            // Hides the title bar so the guide can point at the share control. Tapping the overlay
            // re-enables the bar.
            titleFra.hideBar();
        }
        ViewStub sharestar_guide_viewstub = (ViewStub) activity.findViewById(R.id.sharestar_guide_viewstub);
        if (sharestar_guide_viewstub != null) {
            sharestar_guide_viewstub.setVisibility(View.VISIBLE);
        }
        View sharestar_guide_layout = activity.findViewById(R.id.sharestar_guide_layout);
        sharestar_guide_layout.setVisibility(View.VISIBLE);
        sharestar_guide_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setVisibility(View.GONE);
                if (titleFra != null) {
                    titleFra.showBar();
                }
            }
        });
	}
	
	
	@Override
	public void showGiftGuide(int giftType) {
	    // The overlay is set up first, then the live room is asked to send a gift of the same
	    // type.
	    showSendGiftGuide(giftType);
	    liveRoom.sendGiftToStar(giftType);
	}
	
	@Override
	public void showAwardSuccess(NewTaskAwardsModel awardSucc) {
	    // A null award shows nothing.
	    if (awardSucc == null) {
	        return;
	    }
	    ViewStub awards_success_tis_viewstub = (ViewStub) activity.findViewById(R.id.awards_success_tis_viewstub);
        if (awards_success_tis_viewstub != null) {
            awards_success_tis_viewstub.setVisibility(View.VISIBLE);
        }
        final View awards_success_tis_layout = activity.findViewById(R.id.awards_success_tis_layout);
        awards_success_tis_layout.setVisibility(View.VISIBLE);
        NetworkImageView award_pic = (NetworkImageView) awards_success_tis_layout.findViewById(R.id.award_pic);
        TextView tv2 = (TextView) awards_success_tis_layout.findViewById(R.id.tv2);

        String awardPic = ImageUrlUtils.getImageUrl(awardSucc.getAwardPic());
        award_pic.setImageUrl(awardPic, RequestQueueHolder.getQueue());
        // Joins the name, "x" and the amount with no spaces; for name "Rose" and amount "5" the
        // text begins "Rosex5".
        tv2.setText(awardSucc.getAwardName() + "x" + awardSucc.getAwardNum() + "，快去送礼物吧！");
        // 2秒后关闭
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                awards_success_tis_layout.setVisibility(View.GONE);
            }
        }, 2000);
	}
	
	public void showSendGiftGuide(int giftType) {
        ViewStub send_gift_guide_viewstub = (ViewStub) activity.findViewById(R.id.send_gift_guide_viewstub);
        if (send_gift_guide_viewstub != null) {
            send_gift_guide_viewstub.setVisibility(View.VISIBLE);
        }
        final View send_gift_guide_layout = activity.findViewById(R.id.send_gift_guide_layout);
        // 延迟显示
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The layout becomes visible 500 ms after posting, while the click listener and
                // sizes below are applied at once.
                send_gift_guide_layout.setVisibility(View.VISIBLE);
            }
        }, 500);
        send_gift_guide_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setVisibility(View.GONE);
            }
        });
        // 设置引导层各部分的尺寸适应屏幕
        int[] rootLoc = new int[2];
        ResizeLayoutForLiveroom rootLayout = liveRoom.getRootLayout();
        rootLayout.getLocationOnScreen(rootLoc);
        
        View send_gift_v1 = send_gift_guide_layout.findViewById(R.id.send_gift_v1);
        int appHeight = rootLayout.getHeight();
        // The v1 height is the root height minus 361dp plus 8 px. Example: a root of 1800 px at
        // density 2 gives 1800 - 722 + 8 = 1086 px.
        int v1Height =  appHeight - NetworkUtils.dip2px(activity, 361f) + 8;
        RelativeLayout.LayoutParams v1Lp= (RelativeLayout.LayoutParams) send_gift_v1.getLayoutParams();
        v1Lp.height = v1Height;
        
        View send_gift_v2 = send_gift_guide_layout.findViewById(R.id.send_gift_v2);
        // Each grid cell is a quarter of the root width, and v2 takes half of what is left after
        // 90dp, using integer division. Example: a width of 1080 px at density 2 gives 270 px
        // cells and (270 - 180) / 2 = 45 px.
        int gridItemWidth = rootLayout.getWidth() / 4;
        int v2Width = (gridItemWidth - NetworkUtils.dip2px(activity, 90f))/2;
        RelativeLayout.LayoutParams v2Lp = (RelativeLayout.LayoutParams) send_gift_v2.getLayoutParams();
        v2Lp.width = v2Width;

        TextView send_gift_guide_text = (TextView) send_gift_guide_layout.findViewById(R.id.send_gift_guide_text);
        // Gift types 1 and 0 each get their own text; any other value gets the third text.
        if (giftType == 1) {
            send_gift_guide_text.setText("表演那么精彩，送朵玫瑰支持艺人吧。");
        }
        else if(giftType == 0) {
            send_gift_guide_text.setText("送星星可以为艺人增加人气！");
        }
        else {
            send_gift_guide_text.setText("星星整合到这里啦！");
        }
	}
}
