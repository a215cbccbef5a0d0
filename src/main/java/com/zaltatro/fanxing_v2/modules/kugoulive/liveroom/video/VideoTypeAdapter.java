package com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.widget.FxSimpleSpinner;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.entity.NamedCodeFlag;

/** The live room's video qualities in its spinner; a quality without a stream cannot be picked. */
public class VideoTypeAdapter extends FxSimpleSpinner.SpinnerAdapter<NamedCodeFlag> {
    private final LayoutInflater inflater;

    public VideoTypeAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public String getItemText(int index) {
        NamedCodeFlag flag = getItem(index);
        return flag != null ? flag.getName() : null;
    }

    @Override
    public boolean canSelect(int index) {
        NamedCodeFlag flag = getItem(index);
        return flag != null && flag.isEnabled();
    }

    @Override
    public View getView(int index) {
        View view = inflater.inflate(R.layout.fx_video_spinner_item, null);
        ((TextView) view.findViewById(R.id.spinner_item)).setText(getItemText(index));
        return view;
    }
}
