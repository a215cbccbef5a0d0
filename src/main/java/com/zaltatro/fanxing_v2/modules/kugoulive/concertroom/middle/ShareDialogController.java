/*
 * Builds and shows the concert room's share sheet, then carries the chosen share target through to
 * ShareItem.share. showShareDialog inflates a portrait or landscape grid once per orientation and
 * fills it with one cell per item from the room's ShareHelper. It then shows the sheet and builds
 * the default share link on first use. A tap runs shareStepOne: target id 10 shares only the link,
 * while every other target first shows a loading dialog and loads the concert share picture.
 * shareWithImage then packs title, text, picture and link into a Bundle for doShare. The loading
 * dialog closes on a ShareEvent, after a five-second timeout, or on destroy.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.concertroom.middle;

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
import com.zaltatro.common.volley.toolbox.ImageLoader;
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

public class ShareDialogController extends BaseDialogController {
    /**
     * Taken from the live room at construction; when null, showShareDialog does nothing and no
     * grid cells are added.
     */
    private ShareHelper shareManager;

    /**
     * Each view is built on its first show in that orientation and reused afterwards, keeping the
     * cell widths from that first dialogWidth.
     */
    private View portraitView;
    private View landscapeView;

    /**
     * 默认的分享链接
     */
    private String defaultShareUrl = null;
    /**
     * 自定义的分享链接，不为空时优先使用
     */
    private String customShareUrl = null;
    /**
     * url信息是否准备好了
     */
    private boolean urlReady = false;

    private Dialog loadingDialog = null;

    public ShareDialogController(FxBaseActivity activity) {
        super(activity);

        shareManager = getLiveRoom().getShareHelper();
    }

    @Override
    protected View createContentView() {
        // Returns the view for the current full-screen state; showShareDialog builds that view
        // before calling showDialog.
        return isFullScreen() ? landscapeView : portraitView;
    }

    private void buildShareViews(int dialogWidth, int dialogHeight, boolean isLandscape) {
        if (isLandscape) {
            landscapeView = activity.getLayoutInflater().inflate(R.layout.fx_kugou_live_share_land_layout, null);
            landscapeView.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismissDialog();
                }
            });
        } else {
            portraitView = activity.getLayoutInflater().inflate(R.layout.fx_liveroom_share_layout, null);
            portraitView.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismissDialog();
                }
            });
        }

        GridLayout gridLayout = (GridLayout) (isLandscape ? landscapeView.findViewById(R.id.gridlayout) : portraitView.findViewById(R.id.gridlayout));
        // Cells split the dialog width evenly by column count with integer division, e.g. a 720 px
        // dialog in a 4-column grid gives 180 px cells.
        int itemWidth = dialogWidth / gridLayout.getColumnCount();

        if (shareManager != null) {
            for (ShareItem item : shareManager.getShareItems()) {
                addShareItem(gridLayout, itemWidth, item, isLandscape);
            }
        }
    }

    private void addShareItem(GridLayout gridLayout, int itemWidth, final ShareItem item, boolean isLandscape) {
        View view;
        if (isLandscape) {
            view = activity.getLayoutInflater().inflate(R.layout.fx_common_share_item_landscape_layout, gridLayout, false);
        } else {
            view = activity.getLayoutInflater().inflate(R.layout.fx_common_share_item_layout, gridLayout, false);
        }
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Ignores repeated taps within one second so a double tap does not start two
                // shares.
                if (ClickThrottle.tryAcquire1s()) {
                    shareStepOne(item);
                    // The sheet closes at once; the rest of the share continues in the image
                    // callbacks.
                    dismissDialog();
                }
            }
        });
        ImageView iconView = (ImageView) view.findViewById(R.id.share_icon);
        TextView textView = (TextView) view.findViewById(R.id.share_text);

        iconView.setImageResource(item.getIconResId());
        textView.setText(item.getName());

        // 5 dp converted to pixels for the screen density, used as the left and right margin of
        // each cell.
        int paddingH = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, activity.getResources().getDisplayMetrics());

        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = paddingH;
        layoutParams.rightMargin = paddingH;

        gridLayout.addView(view, layoutParams);
    }

    public void showShareDialog(int dialogWidth, int dialogHeight) {
        if (shareManager != null && shareManager.isAvailable()) {
            // Both the share link and the share content read the room entity, so without it
            // nothing is shown.
            if (getLiveRoom().getRoomEntity() == null) // 直播间信息为空的话不能展示
                return;

            boolean isLandscape = isFullScreen();
            // Builds only the view for the orientation in use; the other one is made if the screen
            // rotates and the sheet is opened again.
            if ((portraitView == null && !isLandscape) || (landscapeView == null && isLandscape)) {
                buildShareViews(dialogWidth, dialogHeight, isLandscape);
            }

            Dialog dialog = showDialog(dialogWidth, dialogHeight, !isLandscape, isLandscape);
            dialog.show();

            // Built once after the first show and kept, even if the room entity changes later.
            if (TextUtils.isEmpty(defaultShareUrl))
                defaultShareUrl = buildShareUrl();

        }
    }

    /**
     * 构造分享链接
     */
    private String buildShareUrl() {
        // Appends the concert id as a query parameter to the configured base link, e.g. base B and
        // concert id 42 give B?concertId=42; the room entity must not be null here.
        return ConfigManager.getInstance().getConfig(ConfigKeys.CONCERT_SHARE_URL) + "?concertId=" + getLiveRoom().getRoomEntity().getConcertId();
    }

    /**
     * A dialog that exists but is hidden is shown again; when none exists or the current one is
     * already visible, a new one is created through DialogUtils and stored.
     */
    private void showLoading() {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        } else {
            loadingDialog = DialogUtils.showMessageDialogById(activity, R.string.fx_liveroom_share_loading);
        }
    }

    private void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * A non-empty custom link takes precedence over the default one built in showShareDialog.
     */
    private String getShareUrl() {
        return TextUtils.isEmpty(customShareUrl) ? defaultShareUrl : customShareUrl;
    }

    /**
     * 第一步：系统分享直接分享链接，其他方式先获取分享的图片
     */
    private void shareStepOne(final ShareItem item) {
        Logger.log("Share", "分享第一步");
        // Target id 10 gets only the link, with no title, text or picture, and no loading dialog.
        if (item.getId() == 10) {
            Bundle params = ShareParamsBuilder.create().setUrl(getShareUrl()).build();
            doShare(item, params);
        } else {
            showLoading();

            // 防止无法回调
            (new Handler()).postDelayed(new Runnable() {

                @Override
                public void run() {
                    // 超时5秒后关闭加载框
                    hideLoading();
                }
            }, 5000);

            // Success and error both lead to shareWithImage, so a failed picture load still
            // shares, only without an icon.
            ImageLoadController.getInstance().loadImage(getLiveRoom().getRoomEntity().getShareConcertPic(), new ImageLoader.ImageListener() {

                @Override
                public void onResponse(ImageLoader.ImageContainer container, boolean isImmediate) {
                    // A response without a bitmap is ignored, so the share waits for a later
                    // response or the error path.
                    if (container != null && container.getBitmap() != null) {
                        shareWithImage(item, container.getBitmap());
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    shareWithImage(item, null);
                }
            });
        }
    }

    /**
     * 第二步：用直播间的分享信息和图片构造分享参数
     */
    private void shareWithImage(final ShareItem item, Bitmap bmp) {
        Logger.log("Share", "分享第二步");
        if (getLiveRoom() != null && getLiveRoom().getRoomEntity() != null) {

            // A recycled bitmap is dropped and the share goes on without an icon.
            if (bmp != null && bmp.isRecycled()) {
                bmp = null;
            }

            Bundle params;
            LiveRoomEntity info = getLiveRoom().getRoomEntity();
            String forShareConcertPic = info.getShareConcertPic();

            // The picture URL is sent alongside the bitmap, so a target can use either one.
            params = ShareParamsBuilder.create().setTitle(info.getShareConcertTitle()).setDesc(info.getShareConcertContent()).setIcon(bmp).setUrl(getShareUrl()).setImgUrl(forShareConcertPic).build();

            doShare(item, params);
        }
    }

    private void doShare(ShareItem item, Bundle params) {
        Logger.log("Share", "分享第三步");
        item.share(params);
    }

    /**
     * Any ShareEvent closes the loading dialog while a ShareHelper exists; the event's contents
     * are not checked.
     */
    public void onEventMainThread(ShareEvent event) {
        if (event != null && shareManager != null) {
            hideLoading();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the loading dialog so it does not outlive the controller.
        hideLoading();
    }

    @Override
    public void onFullScreenChanged(boolean isVisible) {
        super.onFullScreenChanged(isVisible);
        // Changing full-screen mode closes the sheet, since its layout belongs to the previous
        // orientation.
        dismissDialog();
    }
}
