/*
 * Shows a won prize as a title, a gift image and an HTML description, all filled by showLottery.
 * The positive button, labelled 查看奖品, calls the OpenGiftListener. The negative button's label can
 * be set with showText, but its click does nothing in this class. Outside touches and the back key
 * do not close the dialog.
 */
package com.zaltatro.ktv.android.invitesong.card;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.dialog8.DialogCallback;
import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.dto.sing.scommon.LotteryInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.dialog.KtvBaseDialog;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;

/**
 * 展示奖品信息的弹窗
 */
public class PrizeOpenDialog extends KtvBaseDialog implements DialogInterface.OnKeyListener, DialogCallback {
    private TextView titleText;
    private NetworkImageView giftImage;
    private TextView descText;
    private OpenGiftListener openListener;
    private Activity activity;
    private ImageLoader imageLoader;

    public PrizeOpenDialog(Activity activity, ImageLoader imageLoader) {
        super(activity);
        this.activity = activity;
        this.imageLoader = imageLoader;
        setTitleVisible(false);
        setPositiveText("查看奖品");
        // bindViews sets the default gift image as the current, default and error image, so the
        // placeholder shows until a lottery image loads and stays if that load fails.
        bindViews();
        registerListener();
        setCanceledOnTouchOutside(false);
        setOnKeyListener(this);
    }

    private void registerListener() {
        setOnDialogClickListener(this);
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.ktv_invite_song_prize_open_gift_dialog_layout, null);
    }

    private void bindViews() {
        titleText = (TextView) findViewById(R.id.ktv_invite_song_prize_title);
        giftImage = (NetworkImageView) findViewById(R.id.ktv_invite_song_prize_gift_img);
        descText = (TextView) findViewById(R.id.ktv_invite_song_prize_desc);
        giftImage.setImageResource(R.drawable.ktv_gift_default);
        giftImage.setDefaultImageResId(R.drawable.ktv_gift_default);
        giftImage.setErrorImageResId(R.drawable.ktv_gift_default);
    }

    @Override
    public void onPositiveClick() {
        // With no listener set, the click has no effect here.
        if (openListener != null) {
            openListener.onClick();
        }
    }

    @Override
    public void onOptionClick(DialogOption row) {

    }

    @Override
    public void onNegativeClick() {

    }

    /**
     * Only sets the negative button's label; onNegativeClick is empty, so this class attaches no
     * action to that button.
     */
    public void showText(String text) {
        setNegativeText(text);
    }

    public void showLottery(LotteryInfo lotteryInfo) {
        // A null lottery leaves all three views unchanged.
        if (lotteryInfo != null) {
            // Without an ImageLoader the image stays on the placeholder, while the title and text
            // are still filled.
            if (imageLoader != null) {
                giftImage.setImageUrl(ImageUrlUtils.getImageUrl(lotteryInfo.getGiftImg()), imageLoader);
            }
            titleText.setText(lotteryInfo.getTitle());
            // The content is parsed as HTML and followed by a fixed prompt in #f4f4f4, so markup
            // in getContent is rendered rather than shown as text.
            descText.setText(Html.fromHtml(lotteryInfo.getContent() + "<font color=\"#f4f4f4\">赶紧领奖看看吧</font>"));
        }
    }

    public void setOpenListener(OpenGiftListener onClickListener) {
        openListener = onClickListener;
    }

    public interface OpenGiftListener {
        /** 点击查看奖品 */
        void onClick();
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        // Returning true consumes both the down and the up event of the back key; other keys pass
        // on.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return false;
    }
}
