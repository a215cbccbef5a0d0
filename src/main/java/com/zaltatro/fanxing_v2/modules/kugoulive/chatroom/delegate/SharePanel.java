/*
 * Shows a share dialog whose grid has one cell for each ShareItem from the room's ShareHelper.
 * Portrait and landscape layouts are built separately, on first need, and kept for later. Tapping
 * an item dismisses the dialog and starts a share. Id 10 shares only the link. Other items show a
 * loading dialog, fetch the concert picture, and share a bundle with title, description, icon,
 * link and image URL. The loading dialog closes after five seconds, on any ShareEvent, or on
 * destroy.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.delegate;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.config.ConfigManager;
import com.android.volley.VolleyError;
import com.zaltatro.common.volley.toolbox.ImageLoader.ImageContainer;
import com.zaltatro.common.volley.toolbox.ImageLoader.ImageListener;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.information.DialogUtils;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.widget.ClickThrottle;
import com.zaltatro.fanxing_v2.common.base.FxBaseActivity;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.a.BaseDialogController;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.entity.LiveRoomEntity;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.share.ShareEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.share.ShareHelper;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.share.ShareItem;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.share.ShareParamsBuilder;

/**
 * shareUrl is built lazily by show9. Any change of orientation dismisses the open dialog.
 */
public class SharePanel extends BaseDialogController
{
    private View portraitView;

    private View landView;

    private String shareUrl = null;// 分享链接

    private String customShareUrl = null;

    private boolean shareFlag = false;

    private Dialog loadingDialog = null;

    private ShareHelper shareManager;

    public SharePanel(FxBaseActivity activity) {
        super(activity);
        shareManager = getLiveRoom().getShareHelper();
    }

    @Override
    protected View createContentView() {
        // Returns the cached view for the current orientation. That view stays null until show9
        // has built it.
        return isFullScreen() ? landView : portraitView;
    }

    private void buildShareViews(int measureWidth, int measureHeight, boolean isLand) {
        GridLayout shareLayout;
        // Each orientation has its own layout and cancel button, so only the view for the
        // requested orientation is created here.
        if (isLand) {
            landView = activity.getLayoutInflater().inflate(R.layout.fx_kugou_live_share_land_layout, null);
            landView.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismissDialog();
                }
            });
        }
        else {
            portraitView = activity.getLayoutInflater().inflate(R.layout.fx_liveroom_share_layout, null);
            portraitView.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismissDialog();
                }
            });
        }
        shareLayout = isLand ? (GridLayout) landView.findViewById(R.id.gridlayout)
                : (GridLayout) portraitView.findViewById(R.id.gridlayout);
        // Each cell gets an equal share of the width given to show9. The 5dp margins on both sides
        // are taken out of that share.
        int childWidth = measureWidth / shareLayout.getColumnCount();
        // With no helper, the grid keeps only its cancel button and has no share cells.
        if (shareManager != null) {
            for (final ShareItem item : shareManager.getShareItems()) {
                addShareItem(shareLayout, childWidth, item, isLand);
            }
        }

    }

    private void addShareItem(GridLayout shareLayout, int childWidth, final ShareItem item, boolean isLand) {
        View shareView;
        if (isLand) {
            shareView = activity.getLayoutInflater().inflate(R.layout.fx_common_share_item_landscape_layout, shareLayout, false);
        }
        else {
            shareView = activity.getLayoutInflater().inflate(R.layout.fx_common_share_item_layout, shareLayout, false);
        }
        shareView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A click the throttle refuses is ignored, so a quick double tap cannot start two
                // shares.
                if (!ClickThrottle.tryAcquire1s()) {
                    return;
                }
                SharePanel.this.startShare(item);
                dismissDialog();
            }
        });
        ImageView icon = (ImageView)shareView.findViewById(R.id.share_icon);
        TextView textLabel = (TextView)shareView.findViewById(R.id.share_text);
        icon.setImageResource(item.getIconResId());
        textLabel.setText(item.getName());
        // The 5dp gap is converted to pixels for the current screen. For example, a 1080px width
        // and 4 columns give childWidth 270. At density 2, sepWidth is 10, so the cell is 250 wide
        // with 10px margins each side, filling the whole 270.
        int sepWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, activity.getResources().getDisplayMetrics());
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(childWidth - 2 * sepWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = sepWidth;
        params.rightMargin = sepWidth;
        shareLayout.addView(shareView, params);
    }

    public void show9(int measureWidth, int measureHeight) {
        // Nothing is shown without an available helper and a room entity, because buildShareUrl
        // needs that room entity.
        if (shareManager == null || !shareManager.isAvailable() || getLiveRoom().getRoomEntity() == null) {
            return;
        }
        boolean isLand = isFullScreen();
        // The view is only built for the current orientation, and only if it is still missing.
        // Later calls reuse it and keep the measureWidth given the first time.
        if ((portraitView == null && !isLand) || (landView == null && isLand)) {
            buildShareViews(measureWidth, measureHeight, isLand);
        }
        showDialog(measureWidth, measureHeight, !isLand, isLand).show();
        // The URL is computed once and then cached.
        if (TextUtils.isEmpty(shareUrl)) {
            shareUrl = buildShareUrl();
        }
    }

    private String buildShareUrl() {
        String url = ConfigManager.getInstance().getString(ConfigKeys.CONCERT_SHARE_URL);
        // Appends the room's concertId as a query parameter to the configured base URL.
        url = url + "?concertId=" + getLiveRoom().getRoomEntity().getConcertId();
        return url;
    }

    private void showLoading() {
        // A hidden dialog that still exists is shown again. Otherwise a new one is created, and
        // this field keeps it so hideLoading can dismiss it.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        else {
            loadingDialog = DialogUtils.showMessageDialogById(activity, R.string.fx_liveroom_share_loading);
        }
    }

    private void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    private String getShareUrl() {
        // customShareUrl, when not empty, takes precedence over the URL built in show9.
        return TextUtils.isEmpty(customShareUrl) ? shareUrl : customShareUrl;
    }

	private void startShare(final ShareItem shareItem) {
    	Logger.info("Share","分享第一步");
        // Id 10 shares the link at once, without loading a picture or showing the loading dialog.
        if (shareItem.getId() == 10){
            Bundle bundle = ShareParamsBuilder.create().setUrl(getShareUrl()).build();
            sendShare(shareItem, bundle);
        }
        else {
            showLoading();
            //手动控制超时
            //5s超时
            new Handler().postDelayed( new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                }
            }, 5000 );
            //加载图片
            ImageLoadController.getInstance().loadImage(getLiveRoom().getRoomEntity().getShareConcertPic(), new ImageListener() {

                @Override
                public void onResponse(ImageContainer response, boolean isImmediate) {
                    // A response without a bitmap is ignored. On error, onErrorResponse below
                    // still shares without an icon.
                    if (response != null && response.getBitmap() != null) {
                        Bitmap bitmap = response.getBitmap();
                        shareWithBitmap(shareItem,bitmap);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    shareWithBitmap(shareItem, null);
                }

            });
        }
    }

    private void shareWithBitmap(final ShareItem shareItem, Bitmap bitmap) {
    	Logger.info("Share","分享第二步");
        // The room may have gone while the image was loading, so the share is abandoned in that
        // case.
        if (getLiveRoom() == null || getLiveRoom().getRoomEntity() == null) {
            return;
        }
        // A recycled bitmap is passed as no icon rather than as a recycled bitmap.
        if (bitmap != null && bitmap.isRecycled()) {
            bitmap = null;
        }
        LiveRoomEntity entity = getLiveRoom().getRoomEntity();
        ShareParamsBuilder builder = ShareParamsBuilder.create();
        String url = entity.getShareConcertPic();
        Bundle bundle = builder.setTitle(entity.getShareConcertTitle())
                .setDesc(entity.getShareConcertContent())
                .setIcon(bitmap)
                .setUrl(getShareUrl())
                .setImgUrl(url)
                .build();
        sendShare(shareItem, bundle);
    }

    private void sendShare(ShareItem shareItem, Bundle bundle) {
    	Logger.info("Share","分享第三步");
        shareItem.share(bundle);
    }

    public void onEventMainThread(ShareEvent shareEvent){
        if(shareEvent == null || shareManager == null){
            return;
        }
        // The content of the event is not checked, so any share event closes the loading dialog.
        hideLoading();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideLoading();
    }

    @Override
    public void onFullScreenChanged(boolean isLandscape) {
        super.onFullScreenChanged(isLandscape);
        // The dialog is dismissed because its content view belongs to the old orientation. The
        // next show9 uses or builds the view for the new one.
        dismissDialog();
    }
}
