/*
 * Fills and drives a player's photo wall section. The constructor finds the wall and empty-state
 * views in the given parent and wires the click listeners. showAlbums then either shows the
 * role-specific empty view or turns AlbumInfo items into PhotoWallEntity tiles for
 * AlbumWallLinearLayout. The fields playerId, sex and zoneRole are read when tiles are built, when
 * the empty view is drawn and when a click happens, so a setter only affects later renders and
 * clicks. The role decides whether an add tile leads the wall, when a more tile replaces overflow,
 * and whether the empty button opens the uploader or sends a request message.
 */
package com.zaltatro.ktv.android.zone.helper;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.dto.sing.player.AlbumInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.user.LoginChecker;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.message.SendMessage;
import com.zaltatro.ktv.android.zone.activity.AlbumMainFragment;
import com.zaltatro.ktv.android.zone.activity.AlbumViewPagerFragment;
import com.zaltatro.ktv.android.zone.activity.ZoneFragment;
import com.zaltatro.ktv.android.zone.entity.PhotoWallEntity;
import com.zaltatro.ktv.android.zone.entity.PlayerAlbumManager;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册墙辅助类<br/>
 * 包括点击事件响应 功能包括 相册墙控件 空视图 空视图提示文字
 */
public class ZonePhotoWallHelper
{
    private Context context;

    /**
     * Starts as HOST but is overwritten by the constructor. setZoneRole only stores a new value;
     * it is used by the next showAlbums or showEmptyView call and by later clicks.
     */
    private ZoneFragment.UserRole zoneRole = ZoneFragment.UserRole.HOST;
    private KtvBaseFragment fragment;

    private AlbumWallLinearLayout photoWallLayout;

    private View emptyView;
    private ImageView emptyImage;
    private TextView emptyText;
    private View emptyButton;
    private TextView emptyMessage;

    private int playerId;
    /**
     * Chooses the success toast in sendRequest: 0 and 1 pick the two success strings. Any other
     * value, like a false result, falls through to the error toast.
     */
    private int sex = 0;

    private View rootLayout;

    public ZonePhotoWallHelper(KtvBaseFragment fragment, ImageLoader imageLoader,
                               int playerId, int sex, ZoneFragment.UserRole zoneType, View parentView)
    {
        this.context = fragment.getActivity();
        this.fragment = fragment;
        this.playerId = playerId;
        this.sex = sex;
        this.zoneRole = zoneType;
        // parentView must be the inflated layout holding every id below. setImageLoader is called
        // on the found view right away, so a missing wall view fails here.
        photoWallLayout = (AlbumWallLinearLayout)parentView.findViewById(R.id.ktv_zone_photo_wall_listview);
        photoWallLayout.setImageLoader(imageLoader);

        emptyView = parentView.findViewById(R.id.ktv_zone_photo_wall_empty);
        emptyImage = (ImageView)parentView.findViewById(R.id.ktv_zone_photo_wall_empty_img);
        emptyText = (TextView)parentView.findViewById(R.id.ktv_zone_photo_wall_empty_text);
        emptyButton = parentView.findViewById(R.id.ktv_zone_photo_wall_empty_btn);
        emptyMessage = (TextView)parentView.findViewById(R.id.ktv_zone_photo_wall_empty_msg);

        rootLayout = parentView.findViewById(R.id.ktv_zone_photo_wall_layout);

        // Runs last because the listeners are attached to emptyButton and photoWallLayout, which
        // must already be found.
        initListeners();
    }

    public View getRootLayout()
    {
        return rootLayout;
    }

    /**
     * 空视图按钮点击事件：本人打开相册上传，他人发送请求
     */
    private View.OnClickListener addPhotoClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            int i = view.getId();
            // This listener is attached only to the empty button, so the id check passes only for
            // that view.
            if (i == R.id.ktv_zone_photo_wall_empty_btn)
            {
                if (zoneRole == ZoneFragment.UserRole.HOST)
                {
                    Bundle bundle = new Bundle();
                    bundle.putInt("play_id", playerId);
                    bundle.putBoolean("show_upload_menu", true);
                    bundle.putInt("", sex);
                    fragment.startFragment(AlbumMainFragment.class, bundle);
                } else
                {
                    // The send is wrapped in a Runnable handed to LoginChecker. Inside it the
                    // player id is compared with the session user, so this path never sends a
                    // request to oneself.
                    LoginChecker.checkLogin(context, new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (playerId != UserSession.getUserId())
                            {
                                // Message type 8 is also the type for which sendRequest logs the
                                // statistics event.
                                sendRequest(8);
                            }
                        }
                    });
                }
            }
        }
    };

    /**
     * 初始时事件<br/>
     * 点击item跳转事件
     */
    private void initListeners()
    {
        emptyButton.setOnClickListener(addPhotoClickListener);
        photoWallLayout.setOnItemAlbumClickListener(new AlbumWallLinearLayout.AlbumItemClickListener()
        {
            @Override
            public void onClick(PhotoWallEntity photoWallEntity)
            {
                Bundle bundle = new Bundle();
                bundle.putInt("", sex);

                // The per-player album manager is cleared before handling any tile, even a type
                // that matches no branch below.
                PlayerAlbumManager.getInstance(playerId).clear();
                PlayerAlbumManager.getInstance(playerId).clearAlbums();
                if (photoWallEntity.getPhotoType() == 1)
                {
                    // 查看图片
                    bundle.putInt("play_id", playerId);
                    // This is the index within the album list as numbered in
                    // buildPhotoWallEntities, not the tile index. With a leading add tile, the
                    // first photo tile still carries 0.
                    bundle.putInt("album_index", photoWallEntity.getPosition());
                    bundle.putBoolean("need_finish", true);
                    fragment.startFragment(AlbumViewPagerFragment.class, bundle);
                } else if (photoWallEntity.getPhotoType() == 2)
                {
                    // add操作:打开自己的相册
                    bundle.putInt("play_id", playerId);
                    bundle.putBoolean("show_upload_menu", true);
                    fragment.startFragment(AlbumMainFragment.class, bundle);
                } else if (photoWallEntity.getPhotoType() == 3)
                {
                    // 查看更多
                    bundle.putInt("play_id", playerId);
                    fragment.startFragment(AlbumMainFragment.class, bundle);
                }
            }
        });
    }

    /**
     * 隐藏影集墙
     */
    public void hideLayout()
    {
        rootLayout.setVisibility(View.GONE);
    }

    /**
     * 自定义list组装影集对象并显示到影集墙上面
     */
    public void showAlbums(List<AlbumInfo> albumInfos)
    {
        // Even when albums exist, showPhotoWall runs before the entities are set, so the wall
        // becomes visible first.
        if (ListUtils.isEmpty(albumInfos))
        {
            showEmptyView(zoneRole);
        } else
        {
            showPhotoWall();
            photoWallLayout.setPhotoWallEntityList(buildPhotoWallEntities(albumInfos));
        }
    }

    /**
     * 将影集列表转换为放置到影集墙组件上的列表
     */
    private List<PhotoWallEntity> buildPhotoWallEntities(List<AlbumInfo> albumInfos)
    {
        List<PhotoWallEntity> photoWallEntities = new ArrayList<PhotoWallEntity>();
        // Only HOST gets a leading add tile (type 2, with a fixed drawable). Its position 0 is not
        // read, because type 2 clicks ignore the position.
        if (zoneRole == ZoneFragment.UserRole.HOST)
        {
            // 如果是自己的项目 显示增加按钮
            PhotoWallEntity entity = new PhotoWallEntity(0L, playerId, "", 2, 0);
            entity.setResId(R.drawable.ktv_zone_photo_wall_add_selector);
            photoWallEntities.add(entity);
        }
        int pos = 0;
        for (AlbumInfo album : albumInfos)
        {
            PhotoWallEntity entity = new PhotoWallEntity(album.getAlbumId(), playerId, album.getUrl(), 1, pos);
            photoWallEntities.add(entity);
            pos++;
        }

        //超过可显示数量时显示更多按钮
        if ((zoneRole == ZoneFragment.UserRole.HOST && albumInfos.size() > 4) || (zoneRole == ZoneFragment.UserRole.GUEST && albumInfos.size() > 5))
        {
            PhotoWallEntity entity = new PhotoWallEntity(0L, playerId, "", 3, 0);
            entity.setResId(R.drawable.ktv_zone_photo_wall_more_selector);
            // subList is a view over the ArrayList, and add on it inserts into the backing list at
            // its end. The returned view therefore has 5 entries.
            photoWallEntities = photoWallEntities.subList(0, 4);
            photoWallEntities.add(entity);
        }

        return photoWallEntities;
    }

    /**选择显示空view
     * 隐藏相册墙显示空view
     */
    public void showEmptyView(ZoneFragment.UserRole zoneType)
    {
        // Only the wall widget is hidden, not rootLayout; hideLayout is the call that hides the
        // whole section.
        photoWallLayout.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        if (zoneType == ZoneFragment.UserRole.HOST)
        {
            emptyImage.setImageResource(R.drawable.ktv_zone_photo_wall_camera);
            emptyText.setText(context.getString(R.string.ktv_zone_photo_wall_upload_tips));
            emptyMessage.setText("");
        } else
        {
            // This local shadows the emptyText field, which is why the TextView is reached as
            // this.emptyText below.
            String emptyText = context.getString(R.string.ktv_zone_photo_wall_request_tips);
            if (sex == 1)
            {
                emptyText = emptyText.replaceAll("", "");
            } else
            {
                emptyText = emptyText.replaceAll("", "");
            }

            emptyImage.setImageResource(R.drawable.ktv_zone_photo_wall_camera);
            this.emptyText.setText(emptyText);

            emptyMessage.setText("");
        }
    }

    /**
     * 影集墙显示  空view隐藏
     */
    public void showPhotoWall()
    {
        photoWallLayout.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    /**
     * 设置性别
     */
    public void setSex(int sex)
    {
        // Re-renders only when the value changes and the empty view is showing. Tiles and bundles
        // read sex at click time, so they need no redraw.
        if (this.sex != sex)
        {
            this.sex = sex;
            if (emptyView.getVisibility() == View.VISIBLE)
            {
                showEmptyView(zoneRole);
            }
        }
    }

    // 发送请求信息
    private void sendRequest(final int mesType)
    {
        SendMessage pro = new SendMessage(context);
        // The callback picks the toast: on success it depends on the result and sex, and on
        // failure the server message is preferred.
        pro.fetch(playerId, mesType, new SendMessage.SendMessageCallback()
        {

            @Override
            public void onSuccess(Boolean obj)
            {
                if (obj && sex == 0)
                {
                    ToastUtils.show(context, R.string.ktv_zone_send_request_info_message_mu_success);
                } else if (obj && sex == 1)
                {
                    ToastUtils.show(context, R.string.ktv_zone_send_request_info_message_gong_success);
                } else
                {
                    ToastUtils.show(context, R.string.ktv_zone_send_request_info_message_error);
                }
                // The event is logged with "1" on every success callback, whatever the Boolean
                // says, and with "0" in onFail.
                if(mesType == 8)
                {
                    KtvStatistics.onEvent(context, "ktv_request_truth","1");
                }
            }

            @Override
            public void onFail(int errorCode, String msg, ErrorType errorType)
            {
                // An empty server message falls back to the generic error string.
                if (StringUtils.isEmpty(msg))
                {
                    ToastUtils.show(context, R.string.ktv_zone_send_request_info_message_error);
                } else
                {
                    ToastUtils.show(context, msg);
                }

                if(mesType == 8)
                {
                    KtvStatistics.onEvent(context, "ktv_request_truth","0");
                }
            }
        });
    }

    public void setZoneRole(ZoneFragment.UserRole mZoneType)
    {
        this.zoneRole = mZoneType;
    }

    public void refreshPhotoWall()
    {
        // Skips the refresh when no entities were ever set, for example while the empty view is
        // showing.
        if (null != photoWallLayout && !ListUtils.isEmpty(photoWallLayout.getPhotoWallEntities()))
        {
            photoWallLayout.refreshViews();
        }
    }
}
