/*
 * Shows one bottom discovery ad as a clickable strip and serves as the view side of a
 * BottomAdController. The constructor inflates the layout, wires the clicks and registers this
 * view with a new controller. setAdData then gives the ads to the controller, which drives this
 * view back through the AdView methods for display type, title, image and dialogs. A click goes
 * first to the optional Listener and then to the controller. loadImage passes whatever loader
 * setImageLoader stored to the network image view.
 */
package com.zaltatro.android.netmusic.discovery.advertise.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.app.dialog.confirm.ConfirmDialog;
import com.zaltatro.android.netmusic.discovery.advertise.controller.AdView;
import com.zaltatro.android.netmusic.discovery.advertise.controller.BottomAdController;
import com.zaltatro.android.netmusic.discovery.advertise.model.DiscoveryBottomAdInfo;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;

import java.util.ArrayList;

public class DiscoveryBottomAdLayout extends RelativeLayout implements View.OnClickListener, AdView {

    private TextView titleView;
    private NetworkImageView imageView;
    private ImageButton closeButton;
    private ImageButton moreButton;

    private ConfirmDialog confirmDialog;
    private DownloadPromptDialog downloadDialog;

    /**
     * Starts as IMAGE_TEXT, but updateViewVisibility runs only when setDisplayType is called, so
     * until then the inflated layout's own visibility applies.
     */
    private DisplayType displayType = DisplayType.IMAGE_TEXT;

    private BottomAdController adController;

    private ImageLoader imageLoader;

    private Context context;
    private Listener listener;

    /**
     * An optional observer; both of its callbacks fire before the controller handles the click.
     */
    public interface Listener {
        void onAdDismiss();
        void onAdClick();
    }

    public void setAdData(ArrayList<DiscoveryBottomAdInfo> bottomAdInfos) {
        // showCurrentAd calls back into this view, which works because the constructor already
        // registered it with the controller.
        adController.setAds(bottomAdInfos);
        adController.showCurrentAd();
    }

    public BottomAdController getAdController() {
        return adController;
    }

    public DiscoveryBottomAdLayout(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(getContext()).inflate(R.layout.discovery_bottom_ad_layout, this, true);
        titleView = (TextView) findViewById(R.id.ad_title);
        imageView = (NetworkImageView) findViewById(R.id.network_image_view);
        closeButton = (ImageButton) findViewById(R.id.ad_close_button);
        moreButton = (ImageButton) findViewById(R.id.ad_more_button);

        findViewById(R.id.ad_layout).setOnClickListener(this);
        closeButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);

        // The controller is created after every view is found, so its callbacks can reach them.
        adController = new BottomAdController(context);
        adController.setAdView(this);
    }
    public void setLayoutBackgroudColor(int color) {
        findViewById(R.id.ad_layout).setBackgroundColor(color);
    }

    @Override
    public void showDownloadDialog(String downloadUrl) {
        // The dialog is created on first use and reused; each call sets its URL again before
        // showing it.
        if (downloadDialog == null) {
            downloadDialog = new DownloadPromptDialog(context);
        }
        downloadDialog.setDownloadUrl(downloadUrl);
        downloadDialog.show();
    }

    @Override
    public void showConfirmDialog() {
        // VIP users never see this dialog; it is created once and reused.
        if (!UserEnvironment.isVip()) {
            if (confirmDialog == null) {
                confirmDialog = new ConfirmDialog(context);
            }
            confirmDialog.show();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Close and more share one path: the listener hears a dismiss, then the controller
            // reacts through onPageShown.
            case R.id.ad_close_button:
            case R.id.ad_more_button:
                if (listener != null) {
                    listener.onAdDismiss();
                }
                adController.onPageShown();
                break;
            case R.id.ad_layout:
                if (listener != null) {
                    listener.onAdClick();
                }
                adController.handleClick();
                break;
        }
    }

    private void updateViewVisibility() {
        // IMAGE shows close, hides more and the title, and makes the image full width; IMAGE_TEXT
        // shows more, the title and a 58dp image; TEXT shows more and the title and hides the
        // image.
        closeButton.setVisibility(displayType == DisplayType.IMAGE ? View.VISIBLE : View.GONE);
        moreButton.setVisibility(displayType == DisplayType.IMAGE ? View.GONE : View.VISIBLE);

        titleView.setVisibility(displayType == DisplayType.IMAGE ? View.GONE : View.VISIBLE);
        imageView.setVisibility(displayType == DisplayType.TEXT ? View.GONE : View.VISIBLE);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // The width is set for every type, including TEXT, where the image is hidden anyway.
        layoutParams.width = displayType == DisplayType.IMAGE ? ViewGroup.LayoutParams.MATCH_PARENT : NetworkUtils.dip2px(getContext(), 58.0F);
        imageView.setLayoutParams(layoutParams);
    }

    public void setImageLoader(ImageLoader mImageLoader) {
        this.imageLoader = mImageLoader;
    }

    @Override
    public void setDisplayType(DisplayType type) {
        this.displayType = type;
        updateViewVisibility();
    }

    @Override
    public void setTitleText(String title) {
        titleView.setText(title);
    }

    @Override
    public void loadImage(String imageUrl, int defaultRes) {
        // The default resource is set first so that it applies to the load that setImageUrl
        // starts.
        imageView.setDefaultImageResId(defaultRes);
        imageView.setImageUrl(imageUrl, imageLoader);
    }

    public enum DisplayType {
        IMAGE,
        IMAGE_TEXT,
        TEXT,
    }

    public void setDiscoveryBottomAdListener(Listener listener) {
        this.listener = listener;
    }
}
