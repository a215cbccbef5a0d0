/*
 * Fills the rows of the followed-room list with each room's avatar, nickname and viewer count. Row
 * 0 also gets a live badge when its RoomInfo is flagged isCurrRoom, a flag that the fragment's
 * prependCurrentRoom sets. New rows are inflated, and recycled rows reuse their views through a
 * ViewHolder kept in the view's tag.
 */
package com.zaltatro.fanxing.liveroom.aboutme;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.ListDataAdapter;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.liveroom.helper.RequestQueueHolder;
import com.zaltatro.fanxing.pro.imp.classify.RoomInfo;
import com.zaltatro.fanxing.util.ListUtils;
import com.zaltatro.fanxing.util.Logger;

import java.util.List;

/**
 * 我关注的
 */
public class LiveRoomAboutmeListAdapter extends ListDataAdapter<RoomInfo> {
    private Context context;

    private LayoutInflater inflater = null;

    /**
     * The list goes to ListDataAdapter; the inflater is created once here and reused for every new
     * row.
     */
    public LiveRoomAboutmeListAdapter(Context context, List<RoomInfo> roomInfoList) {
        super(roomInfoList);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }

        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Logger.verbose("LiveRoomAboutmeListAdapter", "getView" + position);
        View view;
        ViewHolder vh;

        if (convertView == null) {
            // Inflated without a parent; the ViewHolder caches the child lookups, so recycled rows
            // skip findViewById.
            view = inflater.inflate(R.layout.fx_liveroom_aboutme_item, null);
            vh = new ViewHolder();
            vh.avatarView = (NetworkImageView) view.findViewById(R.id.user_img);
            vh.liveBadge = (ImageViewCompat) view.findViewById(R.id.liveing);
            vh.nameText = (TextView) view.findViewById(R.id.star_name);
            vh.viewerIcon = (ImageViewCompat) view.findViewById(R.id.viewer_icon);
            vh.viewerCountText = (TextView) view.findViewById(R.id.viewer_count);
            vh.liveIcon = (ImageViewCompat) view.findViewById(R.id.liveing_ic);

            view.setTag(vh);
        } else {
            view = convertView;
            vh = (ViewHolder) view.getTag();
        }

        RoomInfo roomInfo = getItem(position);
        if (roomInfo != null) {
            // 关于当前房间
            if (position == 0 && roomInfo.isCurrRoom) {
                vh.liveBadge.setVisibility(View.VISIBLE);
                vh.liveBadge.setImageResource(R.drawable.fx_liveroom_aboutme_liveing);

                if (LiveRoomState.enterRoomInfo != null
                        && !TextUtils.isEmpty(LiveRoomState.enterRoomInfo.getLiveData().getLiveName())) {
                    vh.liveIcon.setVisibility(View.VISIBLE);
                } else {
                    vh.liveIcon.setVisibility(View.GONE);
                }
            } else {
                vh.liveBadge.setImageDrawable(null);
                vh.liveBadge.setVisibility(View.GONE);
                vh.liveIcon.setVisibility(View.GONE);
            }

            // The photo path is used unless ListUtils reports it empty, in which case the image
            // path is used.
            String imgpath = ListUtils.isEmpty(roomInfo.getPhotoPath()) ? roomInfo.getImgPath()
                    : roomInfo.getPhotoPath();

            // The default avatar is set before each URL, so Volley's NetworkImageView shows it
            // while the image loads or when the URL is null.
            vh.avatarView.setDefaultImageResId(R.drawable.fx_icon_user_default_106);
            vh.avatarView.setImageUrl(imgpath, RequestQueueHolder.getQueue());
            vh.nameText.setText(roomInfo.getNickName());
            // Appending "" gives setText text rather than a number.
            vh.viewerCountText.setText(roomInfo.getViewerNum() + "");
        }

        return view;
    }

    private class ViewHolder {
        public NetworkImageView avatarView;
        public ImageViewCompat liveBadge;
        public TextView nameText;
        public ImageViewCompat viewerIcon;
        public TextView viewerCountText;
        public ImageViewCompat liveIcon;

        private ViewHolder() {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }
    }

}
