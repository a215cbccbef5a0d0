/*
 * Shows a viewer count as one line of styled text in a small horizontal bar that its caller opens,
 * updates and closes through the Closeable and IViewerUpdate methods. Each constructor inflates
 * the same layout into the bar and loads two slide animations, which the setters can replace.
 * update() opens the bar when it is not visible before it writes the count, so a caller need not
 * call open() first. close() empties the text and hides the bar.
 */
package com.zaltatro.fanxing.liveroom.widget.liveroom;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.R;

public class LiveRoomAbsorbedViewerLayout extends LinearLayout implements Closeable<Long>, IViewerUpdate {
    private TextView mText;
    private Animation mFadeInAnimation;
    private Animation mFadeOutAnimation;
    private Long mCurrentSongId;

    public LiveRoomAbsorbedViewerLayout(Context context) {
        super(context);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        init(context);
    }

    public LiveRoomAbsorbedViewerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LiveRoomAbsorbedViewerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LiveRoomAbsorbedViewerLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Every constructor calls this. Inflating with this view as the root attaches the layout's
     * children to this LinearLayout, so the count TextView is found inside it.
     */
    void init(Context context) {
        View view = inflate(context, R.layout.fx_live_room_absorbed_view_layout, this);
        mText = (TextView) view.findViewById(R.id.fx_live_room_absorbed_count);
        mFadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.fx_in_from_right);
        mFadeOutAnimation = AnimationUtils.loadAnimation(context, R.anim.fx_out_to_right);
    }

    public void setmFadeInAnimation(Animation mFadeInAnimation) {
        this.mFadeInAnimation = mFadeInAnimation;
    }

    public void setmFadeOutAnimation(Animation mFadeOutAnimation) {
        this.mFadeOutAnimation = mFadeOutAnimation;
    }

    @Override
    public void open() {
         setVisibility(VISIBLE);
    }

    @Override
    public void close() {
        mText.setText("");
        // INVISIBLE keeps the bar's space in the parent layout, unlike GONE, so hiding it does not
        // move the views around it.
        setVisibility(INVISIBLE);
    }

    @Override
    public void update(int data) {
        if (getVisibility() != VISIBLE) {
            open();
        }
        // For data 12 the parsed HTML is the left tag string, then <font color="#ff9933">12, then
        // the right tag string, so the number starts in orange.
        mText.setText(Html.fromHtml(getContext().getString(R.string.liveroom_absorbed_viewer_left_tag) + "<font color=\"#ff9933\">" + data + getContext().getString(R.string.liveroom_absorbed_viewer_right_tag)));
    }

}
