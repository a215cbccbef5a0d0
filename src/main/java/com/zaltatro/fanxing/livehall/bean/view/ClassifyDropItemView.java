/*
 * One row of a classify drop-down. It inflates its layout, applies a selector background, and lets
 * the caller set the label text, the check icon's visibility, the text color for the selected or
 * default state, and the label width in ems.
 */
package com.zaltatro.fanxing.livehall.bean.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;

public class ClassifyDropItemView extends RelativeLayout {

    public ClassifyDropItemView(Context context) {
        super(context);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        LayoutInflater.from(getContext()).inflate(R.layout.fx_classify_dropdown_item, this, true);
        setBackgroundResource(R.drawable.fx_classify_detail_item_selector);
        labelView = (TextView) findViewById(R.id.fx_classify_dropdown_item_text);
        selIcon = (ImageViewCompat) findViewById(R.id.fx_classify_dropdown_item_sel);
    }

    private TextView labelView;
    private ImageViewCompat selIcon;

    public void setLabel(String label) {
        labelView.setText(label);
    }
    public void setSelVisibility(boolean flag) {
        // INVISIBLE keeps the icon's space, so labels stay aligned whether the row is checked or
        // not.
        selIcon.setVisibility(flag ? VISIBLE : INVISIBLE);
    }

    public void setTextStatus(boolean isSelect) {
        // The selected color comes from SkinResources for the current skin; otherwise the color is
        // a fixed resource.
        labelView.setTextColor(isSelect ? SkinResources.getSelectedTextColor(getContext()) : getResources().getColor(R.color.fx_dropdown_dft_textcolor));
    }

    public void setTextEms(int textEms) {
        labelView.setEms(textEms);
    }

}
