/*
 * Shared base for rank list rows. It inflates one common layout into itself, looks up the child
 * views once, and exposes them as protected fields for the subclasses' setData methods to fill. It
 * also styles the index badge for the top three ranks and shows or hides a live-status icon.
 */
package com.zaltatro.fanxing.livehall.bean.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;

public abstract class BaseRankDetailItemView extends RelativeLayout {

    public BaseRankDetailItemView(Context context) {
        super(context);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        // Attaching to this RelativeLayout makes the layout's views its children. initViews relies
        // on this running first, or every findViewById would come back empty.
        LayoutInflater.from(getContext()).inflate(R.layout.fx_rank_detail_item_base_layout, this, true);
        setFocusable(false);
        // Set here, before any setData call, so subclasses can hand it to logoView as the fallback
        // image.
        defaultImageResId = R.drawable.icon_user_image_default_square;
        initViews();
    }

    protected ImageViewCompat valueImgView;
    protected ImageViewCompat iconView;
    protected NetworkImageView logoView;
    protected TextView nickView;
    protected TextView roomIdView;
    protected TextView indexView;
    protected ImageViewCompat liveStatusView;
    protected int defaultImageResId;
    /**
     * liveStatus mirrors the last value given to setLiveStatus. rankValue is public with a default
     * of 0 and is never read in this class.
     */
    public int liveStatus;
    public int rankValue = 0;

    private void initViews() {
        indexView = (TextView) findViewById(R.id.fx_rank_detail_base_index);
        roomIdView = (TextView) findViewById(R.id.fx_rank_detail_base_roomid);
        nickView = (TextView) findViewById(R.id.fx_rank_detail_base_usernick);
        logoView = (NetworkImageView) findViewById(R.id.fx_rank_detail_base_userlogo);
        iconView = (ImageViewCompat) findViewById(R.id.fx_rank_detail_base_icon);
        valueImgView = (ImageViewCompat) findViewById(R.id.fx_rank_detail_base_valueimg);
        liveStatusView = (ImageViewCompat) findViewById(R.id.fx_live_status);
    }

    /**
     * Ranks are zero-based: 0, 1 and 2 get the top1, top2 and top3 drawables with white text. Any
     * other rank returns early and leaves the index view's color and background as they were.
     */
    public void setRankBackground(int rank) {
        int bkDrawableResId = 0;
        switch (rank) {
            case 0:
                bkDrawableResId = R.drawable.fx_rank_detail_top1;
                break;
            case 1:
                bkDrawableResId = R.drawable.fx_rank_detail_top2;
                break;
            case 2:
                bkDrawableResId = R.drawable.fx_rank_detail_top3;
                break;
            default:
                return;
        }
        // 0xFFFFFFFF is opaque white in ARGB.
        indexView.setTextColor(0xFFFFFFFF);
        indexView.setBackgroundResource(bkDrawableResId);
    }

    public void setIndex(int index) {
        indexView.setText(String.valueOf(index));
    }

    public void setLiveStatus(int status) {
        liveStatus = status;
        // Status 0 hides the icon with GONE, so it takes no space. Any other value, negatives
        // included, shows it.
        if (liveStatus == 0) {
            liveStatusView.setVisibility(View.GONE);
        } else {
            liveStatusView.setVisibility(View.VISIBLE);
        }
    }
}
