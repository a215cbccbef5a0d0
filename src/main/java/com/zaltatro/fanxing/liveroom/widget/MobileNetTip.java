/*
 * Shows a tip bar inflated into this RelativeLayout. The bar gets a translucent blue background
 * and hides itself when its close icon is tapped. Every constructor ends in initView, so the child
 * views exist as soon as the widget is built, whether from code or from XML.
 */
package com.zaltatro.fanxing.liveroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.util.ColorUtil;

/**
 * 移动网络下的提示条
 */
public class MobileNetTip extends RelativeLayout {
    View networkMobileCloseTip;
    View networkMobileLayout;
	
    public MobileNetTip(Context context) {
        super(context);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        initView();
    }

    public MobileNetTip(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView();
    }

    public MobileNetTip(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        initView();
    }

    private void initView() {
        // Passing this with attach set to true makes the inflated views children of this layout,
        // so the findViewById calls below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.fx_mobile_net_tip, this, true);

        networkMobileLayout = findViewById(R.id.fx_network_tip);
        networkMobileLayout.setBackgroundColor(ColorUtil.applyAlpha(getResources().getColor(R.color.fx_blue_80), 204));

        networkMobileCloseTip = findViewById(R.id.fx_mobile_close_icon);
        networkMobileCloseTip.setOnClickListener(new OnClickListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                // Only the bar is hidden, not this layout. Nothing here shows it again, so it
                // stays gone for the life of this view.
                networkMobileLayout.setVisibility(View.GONE);
            }
        });
    }
}
