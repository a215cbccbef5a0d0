/*
 * Builds and shows the share menu for a concert live room and carries out the chosen share. show
 * inflates the portrait or landscape layout the first time that orientation is needed, filling its
 * grid with one view per ShareItem from the room's ShareManager. It then opens the dialog and
 * builds the share URL once. Clicking an item goes through onShareItemClick, which either shares
 * the URL alone or first loads the concert picture; shareWithBitmap then assembles the bundle and
 * doShare hands it to the item. A loading dialog covers the picture load and is hidden after 5
 * seconds, on any ShareEvent, or on destroy.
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
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.ResourceIds.StringIds;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.information.DialogUtils;
import com.zaltatro.fanxing.util.FxImageLoader;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.widget.ClickGuard;
import com.zaltatro.fanxing_v2.common.base.FxBaseActivity;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.entity.LiveRoomEntity;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.delegate.BaseDialog;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.share.ShareBundleBuilder;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.share.ShareEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.share.ShareItem;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.share.ShareManager;

import java.util.List;

public class SharePresenter extends BaseDialog {

    /**
     * Each orientation's layout is built at most once and then kept, so later shows reuse it with
     * the item widths computed the first time.
     */
    private View portraitLayout, landscapeLayout;

    private ShareManager shareManager;
    /**
     * shareUrl is built from config on the first show, and a non-empty customShareUrl takes
     * precedence over it in getShareUrl.
     */
    private String shareUrl = null, customShareUrl = null;
    private boolean hasShown = false;
    /**
     * Kept in a field so it can be re-shown, and so hideLoading can dismiss it from the timeout, a
     * ShareEvent or onDestroy.
     */
    private Dialog loadingDialog = null;

    public SharePresenter(FxBaseActivity activity) {
        super(activity);
        // May be null, so show and inflateShareLayout both check it before use.
        shareManager = getRoomContext().getShareManager();
    }

    @Override
    protected View getContentView() {
        // Picks the layout that matches the room's current orientation; this is null if show has
        // not yet inflated that orientation.
        return getRoomContext().isLandscape() ? landscapeLayout : portraitLayout;
    }

    private void inflateShareLayout(int width, int height, boolean isHorizontal) {
        // Each orientation has its own layout, and its cancel button only dismisses the dialog.
        if (isHorizontal) {
            landscapeLayout = activity.getLayoutInflater().inflate(R.layout.fx_kugou_live_share_land_layout, null);
            landscapeLayout.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog();
                }
            });
        } else {
            portraitLayout = activity.getLayoutInflater().inflate(R.layout.fx_liveroom_share_layout, null);
            portraitLayout.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog();
                }
            });
        }

        // Both layouts are expected to hold their GridLayout under the same id.
        GridLayout gridLayout = (GridLayout) (isHorizontal ? landscapeLayout.findViewById(R.id.gridlayout) : portraitLayout.findViewById(R.id.gridlayout));
        // Each column gets an equal share of the width. For example, a width of 1080 across 4
        // columns gives 270 per item, and the 5dp left and right margins are taken out of that.
        int item_width = width / gridLayout.getColumnCount();
        if (shareManager != null) {
            List<ShareItem> list = shareManager.getShareItems();
            // Items are added in the order ShareManager returns them, and that order fixes their
            // grid positions.
            for (final ShareItem item : list) {
                addShareItemView(gridLayout, item_width, item, isHorizontal);
            }
        }
    }

    /**
     * 添加分享菜单
     * @param gridLayout 网格布局
     * @param width 宽度
     * @param item 分享条目
     * @param isHorizontal 是否是横屏
     */
    private void addShareItemView(GridLayout gridLayout, int width, final ShareItem item, boolean isHorizontal) {
        View view;

        if (isHorizontal) {
            // Inflated with the grid as parent but not attached, so its layout attributes resolve;
            // the explicit params below attach it.
            view = activity.getLayoutInflater().inflate(R.layout.fx_common_share_item_landscape_layout, gridLayout, false);
        } else {
            view = activity.getLayoutInflater().inflate(R.layout.fx_common_share_item_layout, gridLayout, false);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored unless ClickGuard.canClick allows them. On a passing click
                // the share starts and the dialog closes at once, before any picture load
                // finishes.
                if (ClickGuard.canClick()) {
                    onShareItemClick(item);
                    dismissDialog();
                }
            }
        });

        ImageView icon = (ImageView) view.findViewById(R.id.share_icon);
        TextView text = (TextView) view.findViewById(R.id.share_text);
        icon.setImageResource(item.getIconRes());
        text.setText(item.getTitle());

        // Converts 5dp to pixels for the current density. At density 3.0 that is 15px, so a 270px
        // column yields a 240px item with 15px on either side.
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                5, activity.getResources().getDisplayMetrics());

        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(width - 2 * margin, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = margin;
        lp.rightMargin = margin;

        gridLayout.addView(view, lp);
    }

    /**
     * 显示分享菜单
     * @param width 宽度
     * @param height 高度
     */
    public void show(int width, int height) {
        if (shareManager != null && shareManager.isShareEnabled()) {
            // Without a live-room entity there is nothing to share, so the menu is not shown at
            // all.
            if (getRoomContext().getLiveRoomEntity() != null) {
                boolean isLandscape = getRoomContext().isLandscape();
                // Inflates only when the layout for the current orientation is still missing, so
                // the width is used only on that first call.
                if ((portraitLayout == null && !isLandscape) || (landscapeLayout == null && isLandscape)) {
                    inflateShareLayout(width, height, isLandscape);
                }

                Dialog dialog = showDialog(width, height, !isLandscape,
                        isLandscape);
                dialog.show();

                // The URL is built only while shareUrl is still empty, so it is computed once,
                // after the dialog is already on screen.
                if (TextUtils.isEmpty(shareUrl)) {
                    shareUrl = buildShareUrl();
                }
            }
        }
    }

    /**
     * 构建分享URL
     * @return 分享URL
     */
    private String buildShareUrl() {
        String longUrl = ConfigManager.getInstance().getConfig(ConfigKeys.CONCERT_SHARE_URL);
        // Appends the concert id as a concertId query parameter to the URL stored in config under
        // CONCERT_SHARE_URL.
        return longUrl + "?concertId=" + getRoomContext().getLiveRoomEntity().getConcertId();
    }

    private void showLoading() {
        // A hidden dialog from an earlier share is re-shown; otherwise DialogUtils creates a new
        // one and the field is pointed at it.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        } else {
            loadingDialog = DialogUtils.showLoadingDialog(activity, StringIds.fx_liveroom_share_loading);
        }
    }

    private void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    private String getShareUrl() {
        return TextUtils.isEmpty(customShareUrl) ? shareUrl : customShareUrl;
    }

    private void onShareItemClick(final ShareItem item) {
        Logger.log("Share", "分享第一步");
        // Type 10 shares only the URL, with no picture load and no loading dialog; every other
        // type loads the concert picture first.
        if (item.getType() == 10) {
            Bundle bundle = ShareBundleBuilder.create()
                    .setUrl(getShareUrl())
                    .build();
            doShare(item, bundle);
        } else {
            showLoading();
            // The loading dialog is dismissed after 5 seconds whether or not the picture has
            // arrived, so a stalled load cannot keep it on screen.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                }
            }, 5000);
            FxImageLoader.getInstance().loadImage(getRoomContext().getLiveRoomEntity().getShareConcertPic(), new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    // Responses without a bitmap are skipped, so only a real bitmap or an error
                    // leads on to a share.
                    if (response != null) {
                        Bitmap bitmap = response.getBitmap();
                        if (bitmap != null) {
                            shareWithBitmap(item, response.getBitmap());
                        }
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a load error the share still goes ahead, just without a picture.
                    shareWithBitmap(item, (Bitmap) null);
                }
            });
        }
    }

    private void shareWithBitmap(final ShareItem item, final Bitmap bmp) {
        Logger.log("Share", "分享第二步");
        // The room may be gone by the time the picture arrives, so both the context and its entity
        // are checked again here.
        if (getRoomContext() == null || getRoomContext().getLiveRoomEntity() == null) {
            return;
        }

        // A recycled bitmap cannot be drawn, so it is treated as missing; the picture URL is still
        // passed below as the image URL.
        Bitmap bitmap = (bmp != null && bmp.isRecycled()) ? null : bmp;
        LiveRoomEntity entity = getRoomContext().getLiveRoomEntity();

        String logo = entity.getShareConcertPic();

        Bundle shareDatas = ShareBundleBuilder.create()
                .setTitle(entity.getShareConcertTitle())
                .setContent(entity.getShareConcertContent())
                .setBitmap(bitmap)
                .setUrl(getShareUrl())
                .setImageUrl(logo)
                .build();

        doShare(item, shareDatas);
    }

    private void doShare(ShareItem item, final Bundle datas) {
        Logger.log("Share", "分享第三步");
        // Each ShareItem performs its own share with the bundle it is given.
        item.share(datas);
    }

    public void onEventMainThread(ShareEvent event) {
        if (event != null) {
            // Any ShareEvent ends the loading state, as long as shareManager is present.
            if (shareManager != null) {
                hideLoading();
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the loading dialog if one was ever created.
        hideLoading();
    }
}
