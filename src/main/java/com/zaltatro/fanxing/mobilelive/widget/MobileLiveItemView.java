/*
 * A RelativeLayout for one live-list entry that, once inflation has added its children, finds
 * seven of them by id and keeps them in fields. Callers then fill the entry through the getters.
 * Each getter returns null until onFinishInflate has run.
 */
package com.zaltatro.fanxing.mobilelive.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.R;

public class MobileLiveItemView extends RelativeLayout {
    /* 海报 */
    private ImageView posterImageView;
    /* 标题 */
    private TextView titleTextView;
    /* 主播头像 */
    private ImageView photoImageView;
    /* 主播昵称 */
    private TextView nameTextView;
    /* 观众人数 */
    private TextView audienceTextView;
    /* 当前距离 */
    private TextView distanceTextView;
    /* 分享按钮 */
    private ImageButton shareImageButton;

    /**
     * There is no Context-only constructor, so code that builds this view directly must pass an
     * AttributeSet.
     */
    public MobileLiveItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MobileLiveItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        // Children exist only after inflation, so the lookups cannot happen in the constructors. A
        // missing id leaves that field null. An id that belongs to a different view type makes its
        // cast throw ClassCastException.
        super.onFinishInflate();
        posterImageView = (ImageView) findViewById(R.id.fx_id_mobile_live_square_item_poster);
        titleTextView = (TextView) findViewById(R.id.fx_id_mobile_live_square_item_title);
        photoImageView = (ImageView) findViewById(R.id.fx_id_mobile_live_square_item_photo);
        nameTextView = (TextView) findViewById(R.id.fx_id_mobile_live_square_item_name);
        audienceTextView = (TextView) findViewById(R.id.fx_id_mobile_live_square_item_audience);
        distanceTextView = (TextView) findViewById(R.id.fx_id_mobile_live_square_item_distance);
        shareImageButton = (ImageButton) findViewById(R.id.fx_id_mobile_live_square_item_share);
    }

    public ImageView getPosterImageView() {
        return posterImageView;
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public ImageView getPhotoImageView() {
        return photoImageView;
    }

    public TextView getNameTextView() {
        return nameTextView;
    }

    public TextView getAudienceTextView() {
        return audienceTextView;
    }

    public TextView getDistanceTextView() {
        return distanceTextView;
    }

    public ImageButton getShareImageButton() {
        return shareImageButton;
    }
}
