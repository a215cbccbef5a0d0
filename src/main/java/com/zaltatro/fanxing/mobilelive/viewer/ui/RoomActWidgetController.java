package com.zaltatro.fanxing.mobilelive.viewer.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zaltatro.android.app.flexowebview.KugouWebUtils;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.mobilelive.viewer.entity.RoomHangActEntity;
import com.zaltatro.fanxing.pro.imp.protocol.RoomHangActProtocol;
import com.zaltatro.fanxing.util.ImageLoadController;

/**
 * The activities that hang at a room's side: their pictures (the room's running activities, asked
 * of the server by room type), each opening its page when tapped.
 */
public class RoomActWidgetController {

    private Activity activity;
    private ViewGroup container;
    private int roomType;
    private boolean released;

    public void attach(Activity activity, View container, int roomType) {
        this.activity = activity;
        this.container = container instanceof ViewGroup ? (ViewGroup) container : null;
        this.roomType = roomType;
        released = false;
    }

    public void loadActs() {
        if (activity == null || released) {
            return;
        }
        new RoomHangActProtocol(activity).requestRoomHangAct(roomType, new ResultCallback<RoomHangActEntity>() {
            @Override
            public void onSuccess(RoomHangActEntity result) {
                if (!released && container != null) {
                    showActs(result);
                }
            }
        });
    }

    /** Shows the acts again after hide(); an empty widget stays hidden. */
    public void show() {
        if (container != null && !released && container.getChildCount() > 0) {
            container.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        if (container != null) {
            container.setVisibility(View.GONE);
        }
    }

    public void release() {
        released = true;
        if (container != null) {
            container.removeAllViews();
        }
    }

    private void showActs(RoomHangActEntity result) {
        container.removeAllViews();
        if (result == null) {
            container.setVisibility(View.GONE);
            return;
        }
        addAct(result.firstAct);
        addAct(result.secondAct);
        container.setVisibility(container.getChildCount() > 0 ? View.VISIBLE : View.GONE);
    }

    private void addAct(final RoomHangActEntity.Act act) {
        if (act == null || TextUtils.isEmpty(act.halfUrl)) {
            return;
        }
        NetworkImageView image = new NetworkImageView(activity);
        int size = (int) (activity.getResources().getDisplayMetrics().density * 56);
        container.addView(image, new LinearLayout.LayoutParams(size, size));
        image.setImageUrl(act.halfUrl, ImageLoadController.getImageLoader());
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String page = !TextUtils.isEmpty(act.url) ? act.url : act.fullUrl;
                if (!TextUtils.isEmpty(page)) {
                    KugouWebUtils.startWebActivity(activity, "", page);
                }
            }
        });
    }
}
