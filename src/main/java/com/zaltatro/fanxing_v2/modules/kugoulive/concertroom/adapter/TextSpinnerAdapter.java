/*
 * Supplies rows for a bottom spinner whose items are NamedCodeFlag values, showing each name and
 * greying out disabled ones. getView builds a new row for each index, isItemSelectable lets only
 * enabled items be picked, and setItemSelected recolours an existing row when the spinner changes
 * its selection.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.concertroom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.entity.NamedCodeFlag;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.widget.FxBottomSimpleSpinner;

/**
 * 文本的Spinner的Adapter
 */
public class TextSpinnerAdapter extends FxBottomSimpleSpinner.SpinnerAdapter<NamedCodeFlag> {

    private Context context;
    private LayoutInflater inflater;

    public TextSpinnerAdapter(Context context) {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int index) {
        // Inflates a new row on every call, with no parent and no recycling.
        View contentView = inflater.inflate(R.layout.fx_video_spinner_item, null);
        TextView textView = (TextView) contentView.findViewById(R.id.spinner_item);
        NamedCodeFlag codeFlag = getItem(index);
        if (codeFlag != null) {
            textView.setText(codeFlag.getName());
            // Enabled items get a colour state list, so their text follows the view's pressed and
            // selected state; disabled ones get a fixed gray.
            if (codeFlag.isEnabled()) {
                textView.setTextColor(context.getResources().getColorStateList(R.color.fx_video_spinner_text_color_selector));
            } else {
                textView.setTextColor(context.getResources().getColor(R.color.fx_gray));
            }
        }
        return contentView;
    }

    @Override
    public String getItemText(int index) {
        NamedCodeFlag codeFlag = getItem(index);
        // Returns null when the index has no item.
        return codeFlag != null ? codeFlag.getName() : null;
    }

    @Override
    public boolean isItemSelectable(int index) {
        NamedCodeFlag codeFlag = getItem(index);
        // A null item falls back to the base class's rule.
        return codeFlag != null ? codeFlag.isEnabled() : super.isItemSelectable(index);
    }

    @Override
    public void setItemSelected(View childView, boolean isSelected) {
        if (childView != null) {
            TextView textView = (TextView) childView.findViewById(R.id.spinner_item);
            // These fixed colours replace the state list set in getView, so after the first call
            // the row's colour depends only on this flag, for enabled and disabled items alike.
            if (isSelected) {
                textView.setTextColor(context.getResources().getColor(R.color.fx_video_spinner_text_color));
            } else {
                textView.setTextColor(context.getResources().getColor(R.color.fx_white));
            }
        }
    }
}
