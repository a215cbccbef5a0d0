package com.zaltatro.fanxing.liveroom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.liveroom.entity.MountListEntity;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.ImageUrlUtil;

import java.util.List;

/**
 * Lays the room audience's mounts (car picture and owner) into a row, at most {@code max} of
 * them; each item carries its mount as its tag for the click listener.
 */
public class MountCarAdapter {

    private final Context context;
    private final List<MountListEntity.MountItemEntity> mounts;
    private final int max;
    private LinearLayout container;
    private View.OnClickListener itemClickListener;

    public MountCarAdapter(Context context, List<MountListEntity.MountItemEntity> mounts, int max) {
        this.context = context;
        this.mounts = mounts;
        this.max = max;
    }

    public void setContainer(LinearLayout container) {
        this.container = container;
    }

    public void setItemClickListener(View.OnClickListener listener) {
        this.itemClickListener = listener;
    }

    /** Lays the items out again from the list. */
    public void refresh() {
        if (container == null) {
            return;
        }
        container.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(context);
        for (int i = 0; i < mounts.size() && i < max; i++) {
            MountListEntity.MountItemEntity mount = mounts.get(i);
            View item = inflater.inflate(R.layout.fx_liveroom_mount_car_item, container, false);
            ((NetworkImageView) item.findViewById(R.id.fx_mount_car_img)).setImageUrl(
                    ImageUrlUtil.getFullUrl(mount.mountImageInRoom), ImageLoadController.getImageLoader());
            ((TextView) item.findViewById(R.id.fx_mount_car_name)).setText(mount.nickName);
            item.setTag(mount);
            item.setOnClickListener(itemClickListener);
            container.addView(item);
        }
    }
}
