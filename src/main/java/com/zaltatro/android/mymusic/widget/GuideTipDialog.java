/*
 * New-user guide dialog. onCreate shows an arrow on one of four icons chosen by the stored guide
 * tip type, routes two buttons and two checks to this dialog, and may append a store tag image to
 * the new-tag text. Each click goes first to the caller's listener and then closes the dialog.
 * dismiss resets the tag text and recycles the bitmap.
 */
package com.zaltatro.android.mymusic.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.common.dialog.BaseDialog;
import com.zaltatro.android.netmusic.search.adapter.IconImageSpan;
import com.zaltatro.common.settings.CommonSettings;

/**
 * 新手引导提示窗口
 */
public class GuideTipDialog extends BaseDialog implements android.view.View.OnClickListener
{
    private Bitmap iconBitmap = null;
    private TextView newTagView = null;
    private View.OnClickListener clickListener = null;

    public GuideTipDialog(Context context, View.OnClickListener listener)
    {
        super(context);
        this.clickListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.guide_tip_layout);

        ImageView guideIcon = null;

        // Types 0, 1, 2 and 6 map to back, buy, scan and share; any other value leaves guideIcon
        // null and no arrow is shown.
        int tipType = CommonSettings.getInstance().getGuideTipType();

        switch (tipType)
        {
            case 0:
                guideIcon = (ImageView) findViewById(R.id.playbar_guide_back);
                break;
            case 1:
                guideIcon = (ImageView) findViewById(R.id.playbar_guide_buy);
                break;
            case 2:
                guideIcon = (ImageView) findViewById(R.id.playbar_guide_scan);
                break;
            case 6:
                guideIcon = (ImageView) findViewById(R.id.playbar_guide_share);
                break;
            default:
                break;
        }

        if (guideIcon != null)
        {
            guideIcon.setVisibility(View.VISIBLE);
            guideIcon.setImageResource(R.drawable.guide_arrow);
        }

        findViewById(R.id.button1).setOnClickListener(this);
        findViewById(R.id.button2).setOnClickListener(this);
        findViewById(R.id.check1).setOnClickListener(this);
        findViewById(R.id.check2).setOnClickListener(this);

        if (CommonSettings.getInstance().needShowStoreNewTag())
        {
            newTagView = (TextView) findViewById(R.id.store_new_tag);

            // Decoded only when no bitmap is held; dismiss recycles it and sets the field to null,
            // so the next decode starts fresh.
            if (iconBitmap == null)
            {
                iconBitmap = BitmapFactory.decodeResource(getContext().getResources(),
                        R.drawable.store_tag_icon);
            }

            // " icon" has five characters; the span over indices 1 to 5 draws the image in place
            // of "icon", and the leading space stays as a gap.
            SpannableString spanIcon = new SpannableString(" icon");
            IconImageSpan imgSpan = new IconImageSpan(getContext(), iconBitmap);
            spanIcon.setSpan(imgSpan, 1, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            newTagView.append(spanIcon);
        }
    }

    @Override
    public void dismiss()
    {
        super.dismiss();

        // Setting the text back to app_store removes the appended image span before its bitmap is
        // recycled below.
        if (newTagView != null)
            newTagView.setText(R.string.app_store);

        // The isRecycled check stops a second recycle of the same bitmap.
        if (iconBitmap != null && !iconBitmap.isRecycled())
        {
            iconBitmap.recycle();
            iconBitmap = null;
        }
    }

    @Override
    public void onClick(View v)
    {
        // The listener runs first, while the dialog is still showing; the isShowing check then
        // avoids a second dismiss if the listener already closed it.
        if (clickListener != null)
            clickListener.onClick(v);

        if (isShowing())
            dismiss();
    }
}
