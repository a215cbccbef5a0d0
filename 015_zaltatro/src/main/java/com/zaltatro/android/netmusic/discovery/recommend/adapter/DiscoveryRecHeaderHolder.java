/*
 * Builds and binds a section header row for the recommendation list. The constructor inflates the
 * layout, looks up its child views and tags the root with the holder, and bindHeaderData then
 * fills those views from a DiscoveryRecHeaderData. Binding picks one of two icon styles, a network
 * image or a left compound drawable, and each style sets its own title text size and side-view
 * visibility. The listener given at construction is attached only to the action button, and only
 * outside image-icon mode.
 */
package com.zaltatro.android.netmusic.discovery.recommend.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.fanxing.util.DensityUtil;

public class DiscoveryRecHeaderHolder {

    private View rootView;

    public NetworkImageView avatarImage;
    public TextView titleText;
    public Button actionButton;
    private View dividerView;
    private View extraView;
    private View spacerView;

    private View.OnClickListener clickListener;

    public DiscoveryRecHeaderHolder(LayoutInflater inflater, View.OnClickListener listener) {
        // Inflated without a parent, so the layout root's own layout params are not applied here;
        // whoever calls getView() attaches the view to its container.
        rootView = inflater.inflate(R.layout.discovery_rec_header_holder, null);
        avatarImage = (NetworkImageView) rootView.findViewById(R.id.cb6);
        titleText = (TextView) rootView.findViewById(R.id.cb7);
        actionButton = (Button) rootView.findViewById(R.id.cb8);
        dividerView  = rootView.findViewById(R.id.t3);
        extraView  = rootView.findViewById(R.id.cb3);
        spacerView  = rootView.findViewById(R.id.cb5);

        // Tagging the root with the holder lets code that only has the View get this holder back
        // through getTag().
        rootView.setTag(this);
        clickListener = listener;
    }

    public View getView() {
        return rootView;
    }

    public void bindHeaderData(ImageLoader imageLoader, DiscoveryRecHeaderData headerData) {
        // A null header binds nothing and only logs, so the views keep whatever an earlier bind
        // put in them.
        if (headerData != null) {
            titleText.setText(headerData.title);
            titleText.setClickable(true);
            titleText.setFocusable(true);
            titleText.setFocusableInTouchMode(true);

            if(headerData.hideDivider) {
                dividerView.setVisibility(View.GONE);
            } else {
                dividerView.setVisibility(View.VISIBLE);
            }

            if(headerData.hideSpacer) {
                spacerView.setVisibility(View.GONE);
            } else {
                spacerView.setVisibility(View.VISIBLE);
            }

            if (headerData.useImageIcon) {
                // An OutOfMemoryError while setting the image is swallowed, so the header still
                // binds its text and visibility without the picture.
                try {
                    avatarImage.setImageUrl(headerData.iconUrl, imageLoader);
                } catch(OutOfMemoryError ignored) {
                }
                avatarImage.setColorFilter(SkinResources.getColorFilter());
                actionButton.setVisibility(View.GONE);
                extraView.setVisibility(View.GONE);
                Context context = KGCommonApplication.getContext();
                // The spacer gets an 8dp left margin converted to pixels for the screen density;
                // the cast assumes the spacer's parent is a LinearLayout.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) spacerView.getLayoutParams();
                if(params != null) {
                    params.leftMargin = DensityUtil.dpToPx(context, 8.0F);
                    spacerView.setLayoutParams(params);
                }
                // setTextSize takes sp units here, so image mode uses 16sp while the drawable mode
                // below uses 18sp.
                titleText.setTextSize(16);
            } else {
                // Only the left drawable is set from iconResId; the loop then tints every compound
                // drawable that exists and skips the empty top, right and bottom slots.
                titleText.setCompoundDrawablesWithIntrinsicBounds(headerData.iconResId, 0, 0, 0);
                Drawable[] drawables = titleText.getCompoundDrawables();
                if (drawables != null) {
                    for (Drawable thisDrawable : drawables) {
                        if (thisDrawable != null) {
                            thisDrawable.setColorFilter(SkinResources.getColorFilter());
                        }
                    }
                }
                titleText.setTextSize(18);
            }

            // Runs after the icon branch; a click listener makes the action button visible only
            // outside image-icon mode, where it stays hidden.
            if (clickListener != null && !headerData.useImageIcon) {
                actionButton.setOnClickListener(clickListener);
                actionButton.setVisibility(View.VISIBLE);
            } else {
                actionButton.setVisibility(View.GONE);
            }
        } else {
            LogUtil.d("BLUE","in DiscoveryRecAdapter getHeaderView got null header item");
        }
    }
}
