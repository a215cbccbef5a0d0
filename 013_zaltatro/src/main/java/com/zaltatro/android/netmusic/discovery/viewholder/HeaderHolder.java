/*
 * Builds a section header row from a layout and binds a HeaderData to it: the title, the two
 * divider lines, either a network icon or a left compound drawable, the title size and a more
 * button. The click listener is fixed at construction and decides on every bind whether the more
 * button is shown. The upper divider's starting left margin is read once in the constructor, so a
 * holder first bound to a net-icon header can have that indent put back when it is bound to
 * another kind. The root view carries the holder as its tag.
 */
package com.zaltatro.android.netmusic.discovery.viewholder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.fanxing.utils.DensityUtils;

public class HeaderHolder {
    private View rootView;
    public NetworkImageView iconView ;
    public TextView titleView ;
    public Button moreButton ;
    private View dividerDown, extraView,dividerUp;
    private int dividerUpLeftMargin;
    private OnClickListener clickListener;

    public HeaderHolder(LayoutInflater inflater, OnClickListener onClickListener) {
        rootView = inflater.inflate(R.layout.header_sound_view,null) ;
        iconView = (NetworkImageView) rootView.findViewById(R.id.title_icon) ;
        titleView  = (TextView) rootView.findViewById(R.id.title_text) ;
        moreButton  = (Button) rootView.findViewById(R.id.more_button) ;
        dividerDown  = rootView.findViewById(R.id.title_divider_down) ;
        extraView = rootView.findViewById(R.id.view) ;
        dividerUp = rootView.findViewById(R.id.title_divider_up) ;
        // Saved so the else branch of bindHeader can restore the margin after a net-icon bind has
        // changed it; if the view has no layout params yet, the saved value stays 0.
        LinearLayout.LayoutParams upParams = (LinearLayout.LayoutParams)dividerUp.getLayoutParams();
        if (upParams != null) {
            dividerUpLeftMargin = upParams.leftMargin;
        }
        // Lets code that holds only the view get this holder back through getTag.
        rootView.setTag(this);
        clickListener = onClickListener ;
    }
    public View getView() {
        return rootView;
    }

    public void bindHeader(ImageLoader mImageLoader, HeaderData headerData)
    {
        if (null != headerData) {
            titleView.setText(headerData.title);
            // The title is made clickable and focusable on every bind, though no listener is
            // attached to it here.
            titleView.setClickable(true);
            titleView.setFocusable(true);
            titleView.setFocusableInTouchMode(true);

            //分割线
            if (headerData.hideDividerDown) {
                dividerDown.setVisibility(View.GONE);
            }else{
                dividerDown.setVisibility(View.VISIBLE);
            }
            if (headerData.hideDividerUp) {
                dividerUp.setVisibility(View.GONE);
            }else{
                dividerUp.setVisibility(View.VISIBLE);
            }
            // Net-icon headers use a smaller title and an 8dp indent on the upper divider; the
            // layout params are changed in place and the indent is reset for other headers.
            if (headerData.isNetIcon) {
                // An OutOfMemoryError while starting the image load is swallowed, and the icon
                // stays as it was.
                try {
                    iconView.setImageUrl(headerData.iconUrl,mImageLoader);
                } catch(OutOfMemoryError e){}
                iconView.setColorFilter(SkinResources.getColorFilter());
                // This hide is undone further down when a click listener exists, because the
                // more-button check runs last for both kinds of header.
                moreButton.setVisibility(View.GONE);
                extraView.setVisibility(View.GONE);

                Context cxt = KGCommonApplication.getContext();
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)dividerUp.getLayoutParams();
                if(params != null){
                    params.leftMargin = DensityUtils.dip2px(cxt,8.0f);
                    dividerUp.setLayoutParams(params);
                }
                // TextView.setTextSize takes this value as sp: 16 here against 18 for drawable
                // headers.
                titleView.setTextSize(16);
            }else{
                LinearLayout.LayoutParams upParams = (LinearLayout.LayoutParams)dividerUp.getLayoutParams();
                if(upParams != null){
                    upParams.leftMargin = dividerUpLeftMargin;
                    dividerUp.setLayoutParams(upParams);
                }
                // A drawableId of 0 puts no drawable on the left, and the top, right and bottom
                // slots are cleared.
                titleView.setCompoundDrawablesWithIntrinsicBounds(headerData.drawableId,0,0,0);
                // The array holds the four drawable slots; null entries are skipped and the rest
                // get the skin color filter.
                Drawable[] drawables = titleView.getCompoundDrawables();
                if(drawables != null){
                    for(Drawable thisDrawable : drawables){
                        if(thisDrawable != null) {
                            thisDrawable.setColorFilter(SkinResources.getColorFilter());
                        }
                    }
                }
                titleView.setTextSize(18);
            }
            
            if(clickListener != null){
                moreButton.setOnClickListener(clickListener);
                moreButton.setVisibility(View.VISIBLE);
            }else{
                moreButton.setVisibility(View.GONE);
            }
        }else {
            // A null header is only logged, and the views keep whatever the previous bind put in
            // them.
            LogUtil.d("BLUE","in DiscoveryRecAdapter getHeaderView got null header item");
        }
    }
}
