/*
 * Builds a floating panel that shows an avatar and tip text from the room info and forwards button
 * taps to a PlaybackCallback. Its layout is chosen by screen width. Android calls onCreateView and
 * then onViewCreated, which runs initViews to bind the views and click handlers. showInfo,
 * hidePanel and isShowing work on those bound views, so they can only be used after the view
 * exists. The autoFocus flag follows the checkbox and is handed to the callback when the focus
 * button is tapped.
 */
package com.zaltatro.fanxing.liveroom.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing.liveroom.helper.RequestQueueHolder;
import com.zaltatro.fanxing.pro.imp.SEnterRoomInfo;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.ImageUtil;

public class LiveRoomRamdomArtsFragment extends BaseFragment implements View.OnClickListener {
    ImageViewCompat iconView;
    ImageViewCompat closeButton;
    TextView contentText;
    LinearLayout switchButton;
    LinearLayout focusButton;
    RelativeLayout outerLayout;
    /**
     * Receives the switch and focus taps; while it is null, those two buttons do nothing.
     */
    PlaybackCallback listener;
    private CheckBox checkBox;
    /**
     * Value passed to onPlaybackChanged; the checkbox's change listener keeps it in step with the
     * checkbox.
     */
    private boolean autoFocus;

    public LiveRoomRamdomArtsFragment() {
        // The field starts true; initViews sets the checkbox to false and copies its state, so
        // after setup autoFocus is false.
        this.autoFocus = true;
    }

    public void setListener(PlaybackCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Closing only hides the panel and reports an analytics event; the listener is not told.
        if(v.getId() == R.id.btn_dismiss) {
            this.hidePanel();
            UmsReporter.onEvent(this.getActivity(), "fx_random_arts_close");
        } else if(v.getId() == R.id.switch_btn) {
            if(this.listener != null) {
                this.listener.onPlaybackStop();
            }
        } else if(v.getId() == R.id.focus_btn && this.listener != null) {
            this.listener.onPlaybackChanged(this.autoFocus);
        }

    }

    /**
     * True only when the outer layout and all its ancestors are visible; outerLayout stays null
     * until initViews runs.
     */
    public boolean isShowing() {
        return this.outerLayout.isShown();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root;
        // Screens narrower than 500 px get the compact layout. A wider device without telephony
        // keeps the full layout but pins the content text to 500 px wide; an 800 px tablet with no
        // phone radio takes this path.
        if(this.isSmallScreen()) {
            root = inflater.inflate(R.layout.fx_liveroom_random_art_small, null);
        } else {
            boolean isFeaturePhone = this.isFeaturePhone();
            root = inflater.inflate(R.layout.fx_liveroom_random_art, null);
            if(isFeaturePhone) {
                TextView tv = (TextView)root.findViewById(R.id.fx_liveroom_random_art_content);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(500, LinearLayout.LayoutParams.WRAP_CONTENT);
                tv.setLayoutParams(params);
            }
        }

        // swallow touches so they do not reach the views below the panel
        RelativeLayout panel = (RelativeLayout)root.findViewById(R.id.outer);
        panel.setOnTouchListener(new android.view.View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.initViews(view);
    }

    /**
     * Called from onViewCreated; every other method that touches these views depends on these
     * lookups having run first.
     */
    public void initViews(View root) {
        this.iconView = (ImageViewCompat)root.findViewById(R.id.icon);
        this.closeButton = (ImageViewCompat)root.findViewById(R.id.btn_dismiss);
        this.contentText = (TextView)root.findViewById(R.id.fx_liveroom_random_art_content);
        this.switchButton = (LinearLayout)root.findViewById(R.id.switch_btn);
        this.focusButton = (LinearLayout)root.findViewById(R.id.focus_btn);
        this.outerLayout = (RelativeLayout)root.findViewById(R.id.outer);
        this.closeButton.setOnClickListener(this);
        this.switchButton.setOnClickListener(this);
        this.focusButton.setOnClickListener(this);
        this.checkBox = (CheckBox)root.findViewById(R.id.fx_random_dialog_cb);
        // The listener is registered before setChecked(false), so that call reaches it if the
        // state actually changes. The explicit copy below covers the case where the box was
        // already unchecked.
        this.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LiveRoomRamdomArtsFragment.this.autoFocus = isChecked;
            }
        });
        this.checkBox.setChecked(false);
        this.autoFocus = this.checkBox.isChecked();
    }

    public void showInfo(SEnterRoomInfo info) {
        // Does nothing when info or its mmInfo is null, leaving the panel's visibility as it was.
        if(info != null && info.mmInfo != null) {
            this.outerLayout.setVisibility(View.VISIBLE);
            String iconUrl = info.mmInfo.getUserLogo();
            // Clearing the old avatar first stops a previous image from showing while the new one
            // loads.
            this.iconView.setImageDrawable(null);
            ImageLoader.ImageContainer container = RequestQueueHolder.getQueue().get(iconUrl, new ImageLoader.ImageListener() {
                public void onErrorResponse(VolleyError error) {
                    // isAdded guards the resource lookups, which throw once the fragment is
                    // detached from its activity.
                    if(!LiveRoomRamdomArtsFragment.this.isAdded()) {
                        return;
                    }
                    LiveRoomRamdomArtsFragment.this.iconView.setImageDrawable(LiveRoomRamdomArtsFragment.this.getResources().getDrawable(R.drawable.fx_random_nor));
                }

                public void onResponse(ImageLoader.ImageContainer container, boolean isImmediate) {
                    if(container != null && container.getBitmap() != null && LiveRoomRamdomArtsFragment.this.isAdded()) {
                        int padding = 3;
                        int color = LiveRoomRamdomArtsFragment.this.getResources().getColor(R.color.white);
                        Bitmap result = ImageUtil.withCircleBorder(container.getBitmap(), padding, color);
                        LiveRoomRamdomArtsFragment.this.iconView.setImageBitmap(result);
                    }

                }
            });
            // If the returned container already holds a bitmap, it is drawn at once with a white
            // circular border of padding 3. Otherwise the default drawable is shown until the
            // listener's onResponse replaces it.
            if(container != null && container.getBitmap() != null) {
                int padding1 = 3;
                int color1 = this.getResources().getColor(R.color.white);
                Bitmap result1 = ImageUtil.withCircleBorder(container.getBitmap(), padding1, color1);
                this.iconView.setImageBitmap(result1);
            } else {
                this.iconView.setImageDrawable(this.getResources().getDrawable(R.drawable.fx_random_nor));
            }

            this.contentText.setText(info.getTips());
            UmsReporter.onEvent(this.getActivity(), "fx_random_arts_show");
        }
    }

    @SuppressLint({"NewApi"})
    public boolean isSmallScreen() {
        int version = Build.VERSION.SDK_INT;
        Display display = this.getActivity().getWindowManager().getDefaultDisplay();
        int width;
        // API 13 and later read the size through getSize into a Point; older versions use
        // getWidth. Only the width decides: a width of 480 returns true and 500 returns false.
        if(version >= 13) {
            Point point = new Point();
            display.getSize(point);
            width = point.x;
            int height = point.y;
        } else {
            width = display.getWidth();
            display.getHeight();
        }

        return width < 500;
    }

    public boolean isFeaturePhone() {
        // The system service is requested by the telephony service name, and phone type 0 is
        // PHONE_TYPE_NONE. So this returns true for any device without a phone radio.
        TelephonyManager tm = (TelephonyManager)this.getActivity().getSystemService("phone");
        return tm.getPhoneType() == 0;
    }

    public void hidePanel() {
        // GONE removes the panel from the layout, so isShowing then returns false until showInfo
        // makes it visible again.
        this.outerLayout.setVisibility(View.GONE);
    }
}
