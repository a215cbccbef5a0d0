/*
 * Shows a praise button, a praise count and up to three guest avatars, inflating its layout into
 * itself and acting as the click listener for all of them. A tap on an avatar opens that guest's
 * zone page from the players list, and a tap on the count text reports onMorePraiseClicked. The
 * praise button shows a toast when already praised, or goes through LoginChecker before reporting
 * onPraiseClicked. The praised flag, changed through setPraised, selects both the button icon and
 * which of these branches runs.
 */
package com.zaltatro.ktv.android.playopus.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.user.LoginChecker;
import com.zaltatro.ktv.android.zone.activity.ZoneFragment;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickThrottle;

import java.util.ArrayList;
import java.util.List;

/**
 * 点赞View
 * 
 */
public class PlayOpusPraisePlayerView extends LinearLayout implements View.OnClickListener {
	private Context context;
	
	private View guests1Layout;// 宾客容器1
	private View guests2Layout;// 宾客容器2
	private View guests3Layout;// 宾客容器3
	private NetworkImageView guests1Img;
	private NetworkImageView guests2Img;
	private NetworkImageView guests3Img;
	private ImageView praiseImg;
	private TextView praiseCountText;
	private TextView noPraiseText;
    private View praisedWrapLayout;
	private View praiseLayout;
	private List<View> guestLayouts = new ArrayList<View>();
	
	private List<PlayerBase> players = new ArrayList<PlayerBase>();

	/**点赞人**/
	private List<NetworkImageView> guestImgs = new ArrayList<NetworkImageView>();
	
	/**是否已经点过赞**/
	private boolean praised = false;

	private PraiseViewListener praiseViewListener;

	public PlayOpusPraisePlayerView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs);
		this.context = context;
		// Inflation attaches the layout's views to this LinearLayout, so bindViews can find them
		// by id on this.
		inflate(context, R.layout.ktv_playopus_praise_player, this);
		bindViews(this);
	}

	public PlayOpusPraisePlayerView(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}
	
	/**
	 * Wires the three avatars, the praise image and the count text to onClick, which tells them
	 * apart by view id. The guest lists keep slot order 1, 2, 3.
	 */
	private void bindViews(View layout){
	    guests1Layout = layout.findViewById(R.id.playopus_guests1_layout);
        guests2Layout = layout.findViewById(R.id.playopus_guests2_layout);
        guests3Layout = layout.findViewById(R.id.playopus_guests3_layout);
        praiseImg = (ImageView)layout.findViewById(R.id.playopus_praise_img);
        noPraiseText = (TextView)layout.findViewById(R.id.ktv_playopus_no_praise_tv);
        praisedWrapLayout = layout.findViewById(R.id.ktv_playopus_praised_wrap_layout);
        praiseLayout = layout.findViewById(R.id.playopus_praise_layout);
        guestLayouts.add(guests1Layout);
        guestLayouts.add(guests2Layout);
        guestLayouts.add(guests3Layout);
        guests1Img = (NetworkImageView)layout.findViewById(R.id.playopus_guests1_img);
        guests2Img = (NetworkImageView)layout.findViewById(R.id.playopus_guests2_img);
        guests3Img = (NetworkImageView)layout.findViewById(R.id.playopus_guests3_img);
        guestImgs.add(guests1Img);
        guestImgs.add(guests2Img);
        guestImgs.add(guests3Img);
        guests1Img.setOnClickListener(this);
        guests2Img.setOnClickListener(this);
        guests3Img.setOnClickListener(this);
        praiseImg.setOnClickListener(this);
        praiseCountText = (TextView)layout.findViewById(R.id.praise_count_text);
        praiseCountText.setOnClickListener(this);
	}
	
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// Mirrors the value onto praiseLayout so its own visibility matches this view's.
		praiseLayout.setVisibility(visibility);
	}
	
	public void setPraised(boolean praised){
		// Acts only on a change. The field starts false, so a first call with false leaves the
		// layout's initial icon in place. The praised icon is tinted with the skin colour filter,
		// while the unpraised one uses a selector drawable.
		if(this.praised != praised){	
			this.praised = praised;
            if (praised) {
                praiseImg.setImageResource(R.drawable.ktv_playopus_praised_img);
                Drawable drawable = praiseImg.getDrawable();
                if(drawable != null)
                	drawable.setColorFilter(SkinResources.getColorFilter());
            } else {
                praiseImg.setImageResource(R.drawable.ktv_playopus_no_praise_selector);
            }
		}
	}

    private void openPlayerZone(final int playerId) {
        // Ids below 1 open nothing; otherwise ZoneFragment starts with the id under zone_player_id
        // and flag_new_instance set true.
        if (playerId >= 1) {
        	Bundle options = new Bundle();
        	options.putInt("zone_player_id", playerId);
        	options.putBoolean("flag_new_instance", true);
        	FragmentLauncher.start(ZoneFragment.class, options);
        }
    }
	
	@Override
    public void onClick(View view) {
	    // A click that ClickThrottle.isFastClick(800) flags is dropped before any statistics or
	    // action.
	    if(ClickThrottle.isFastClick(800))
	        return;
        // Logged for every click that passes the throttle, whatever view was tapped.
        KtvStatistics.onEvent(getContext(), "ktv_click_trylisten_praise_head");
	    int id = view.getId();
	    if(id == R.id.playopus_guests1_img){
            // Avatar slot n maps to players index n-1; a missing or null player makes the tap do
            // nothing.
            if(players.size() > 0 && players.get(0) != null)
                openPlayerZone(players.get(0).getPlayerId());
	    }else if(id == R.id.playopus_guests2_img){
	        if(players.size() > 1 && players.get(1) != null)
	            openPlayerZone(players.get(1).getPlayerId());
        }else if(id == R.id.playopus_guests3_img){
            if(players.size() > 2 && players.get(2) != null)
                openPlayerZone(players.get(2).getPlayerId());
        }else if(id == R.id.praise_count_text){
            // Without a listener the tap does nothing, and the extra statistics event is skipped
            // too.
            if(null != praiseViewListener){
                KtvStatistics.onEvent(getContext(), "ktv_click_trylisten_more_praise");
                praiseViewListener.onMorePraiseClicked();
            }
        }else if(id == R.id.playopus_praise_img){
            if (praised) {
                ToastUtils.show(context, "你已经赞过啦!");
            } else {
                // The Runnable reports onPraiseClicked only if a listener is set when it runs;
                // when it runs is up to LoginChecker.
                LoginChecker.checkLogin(context, new Runnable() {
                    @Override
                    public void run() {
                        if (null != praiseViewListener) {
                            praiseViewListener.onPraiseClicked();
                        }
                    }
                });
            }
        }

    }

	/**
	 * One listener receives both callbacks, and passing null turns both off.
	 */
	public void setOnPraiseViewClickedListener(PraiseViewListener onMorePraiseClickedListener) {
		this.praiseViewListener = onMorePraiseClickedListener;
	}

	/**
	 * 点赞监听
	 * 
	 */
	public interface PraiseViewListener {
		public void onMorePraiseClicked();
		
		public void onPraiseClicked();
	}

}
