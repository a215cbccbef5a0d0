/*
 * Shows the user's followed games, and each row combines app info with live download state.
 * getView binds text and icon from the AppInfo and lets the FocusGameButton refresh its own state.
 * It then uses that state to choose a paused layout, a downloading layout whose progress and speed
 * come from DownloadCache keyed by the file hash, or the plain info layout. The row's plain tag
 * holds the file hash while the holder sits under a keyed tag, so the two never clash. Games
 * flagged isNewGame == 1 show a follower count and a day or hour countdown instead of the file
 * size and download count.
 */
package com.zaltatro.game.adapter;

import android.content.Context;
import android.text.Layout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.game.R;
import com.zaltatro.game.base.ListAdapterBase;
import com.zaltatro.game.download.DownloadCache;
import com.zaltatro.game.download.DownloadInfoConverter;
import com.zaltatro.game.download.GameDownloadingInfo;
import com.zaltatro.game.entity.AppInfo;
import com.zaltatro.game.util.GameUtils;
import com.zaltatro.game.widgets.DownloadProgressBar;
import com.zaltatro.game.widgets.FocusGameButton;
import com.zaltatro.game.widgets.ProgressTextView;
import com.zaltatro.game.widgets.gif.GifView;

public class FocusGameListAdapter extends ListAdapterBase {

    public FocusGameListAdapter(Context context, ViewGroup contentView) {
        super(context, contentView);
    }

    /**
     * 删除游戏
     */
    public boolean removeApp(long appId) {
        boolean deleted = false;
        // Linear search by app id that removes only the first match; breaking straight after the
        // removal keeps the for-each iterator from being advanced over a modified list. Returns
        // false when no entry has the id.
        for (Object object : dataList) {
            AppInfo app = (AppInfo) object;
            if (app.getAppId() == appId) {
                deleted = dataList.remove(app);
                break;
            }
        }
        return deleted;

    }

    /**
     * 获取AppInfo
     */
    public AppInfo getAppInfo(int position) {
        if (position < 0 || (position >= dataList.size())) {
            return null;
        }
        return (AppInfo) dataList.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getAppInfo(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the game's app id as the row id, or -1 for an out-of-range position, so ids stay
        // with their game when rows move.
        return position < 0 || (position >= dataList.size()) ? -1 : ((AppInfo) dataList.get(position)).getAppId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            // createItemView is protected, so a subclass may supply another layout, but every id
            // looked up below must exist in it.
            convertView = createItemView(inflater);
            viewHolder = new ViewHolder();
            viewHolder.itemLayout = convertView.findViewById(R.id.layout_item);
            viewHolder.unpressableLayout = (RelativeLayout) convertView
                    .findViewById(R.id.layout_unpressable);
            viewHolder.downloadingLayout = convertView.findViewById(R.id.layout_downloading);
            viewHolder.infoLayout = convertView.findViewById(R.id.layout_info);
            viewHolder.viewDivider = convertView.findViewById(R.id.view_divider);
            viewHolder.appIcon = (GifView) convertView.findViewById(R.id.iv_app_icon);
            viewHolder.tagType = (ImageView) convertView.findViewById(R.id.tv_tag_type);
            viewHolder.magicButton = (FocusGameButton) convertView.findViewById(R.id.btn_magic);
            viewHolder.appNameText = (TextView) convertView.findViewById(R.id.tv_app_name);
            viewHolder.fileSizeText = (TextView) convertView.findViewById(R.id.tv_app_filesize);
            viewHolder.introText = (TextView) convertView.findViewById(R.id.tv_app_intro);
            viewHolder.appTypeText = (TextView) convertView.findViewById(R.id.tv_app_type);
            viewHolder.downloadNumText = (TextView) convertView.findViewById(R.id.tv_app_download_num);
            viewHolder.downloadingPercent = (ProgressTextView) convertView
                    .findViewById(R.id.tv_downloading_percent);
            viewHolder.progressBar = (DownloadProgressBar) convertView.findViewById(R.id.pb_downloading);
            viewHolder.divider1 = convertView.findViewById(R.id.iv_divider1);
            viewHolder.divider2 = convertView.findViewById(R.id.iv_divider2);
            viewHolder.newTag = (ImageView) convertView.findViewById(R.id.tv_is_new);
            // 离公测时间的部分
            viewHolder.lessTimeLayout = (LinearLayout) convertView.findViewById(R.id.layout_less_time);
            viewHolder.publishDayText = (TextView) convertView.findViewById(R.id.tv_before_publish_day);
            viewHolder.publishDayTagText = (TextView) convertView
                    .findViewById(R.id.tv_before_publish_day_tag);
            viewHolder.publishHourText = (TextView) convertView.findViewById(R.id.tv_before_publish_hour);
            viewHolder.publishHourTagText = (TextView) convertView
                    .findViewById(R.id.tv_before_publish_hour_tag);
            viewHolder.remainTimeText = (TextView) convertView.findViewById(R.id.tv_downloading_remaintime);
            // 速度
            viewHolder.speedDivider = convertView.findViewById(R.id.view_speed_divider);
            viewHolder.speedText = (TextView) convertView.findViewById(R.id.tv_downloading_speed);
            convertView.setTag(R.id.tag_item_cache, viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag(R.id.tag_item_cache);
        }
        AppInfo info = getAppInfo(position);

        // 用作识别，与界面控件无关
        String fileHashValue = info.getFileHash();
        // Reset on every bind so a reused row carries the hash of its current game rather than the
        // previous one.
        convertView.setTag(fileHashValue);

        viewHolder.appNameText.setText(info.getAppName());
        viewHolder.appTypeText.setText(info.getClassName());
        viewHolder.introText.setText(info.getSummary());

        String appIconUrl = info.getIconUrl();
        AppInfoAdapter.loadIcon(viewHolder.appIcon, appIconUrl, R.drawable.game_img_default_icon);
        // 设置图片标签的图片
        GameUtils.setTagImage(viewHolder.tagType, info);
        // 状态按钮
        viewHolder.magicButton.setTag(info);
        viewHolder.magicButton.setShowUnionFreeImg(true);
        viewHolder.magicButton.setShowGiftTips(false);
        viewHolder.magicButton.refresh();
        int magicButtonState = viewHolder.magicButton.getState();

        // Padding and gravity are reset on every bind because the downloading branch may add left
        // padding and the paused branch sets right gravity on this reused view.
        viewHolder.downloadingPercent.setPadding(0, 0, 0, 0);
        viewHolder.downloadingPercent.setGravity(Gravity.CENTER_VERTICAL);
        // States 33 and 34 take the downloading branch, 35 takes the paused layout, and any other
        // value hides the download layout and shows the info divider.
        if (magicButtonState != 33
                && magicButtonState != 34) {
            // The paused layout uses orange text at full opacity and the paused bar style and
            // hides the speed views; the bar's progress values are not updated in this branch.
            if (magicButtonState == 35) {
                viewHolder.downloadingLayout.setVisibility(View.VISIBLE);
                viewHolder.viewDivider.setVisibility(View.GONE);
                viewHolder.downloadingPercent.setText("已暂停");
                viewHolder.downloadingPercent.setTextColor(context.getResources().getColor(
                        R.color.orange_ff5b5b));
                viewHolder.downloadingPercent.setAlpha(1.0F);
                viewHolder.progressBar.showPausedStyle();
                viewHolder.downloadingPercent.clearProgressStyle();
                viewHolder.downloadingPercent.setGravity(Gravity.RIGHT);
                viewHolder.speedDivider.setVisibility(View.GONE);
                viewHolder.speedText.setVisibility(View.GONE);
                viewHolder.remainTimeText.setText("继续吧，少年！");
            } else {
                viewHolder.downloadingLayout.setVisibility(View.GONE);
                viewHolder.viewDivider.setVisibility(View.VISIBLE);
            }
        } else {
            // State 34 hides the download layout, yet the progress, speed and remaining-time views
            // below are still filled.
            if (magicButtonState == 34) {
                viewHolder.downloadingLayout.setVisibility(View.GONE);
                viewHolder.viewDivider.setVisibility(View.VISIBLE);
            } else {
                viewHolder.downloadingLayout.setVisibility(View.VISIBLE);
                viewHolder.viewDivider.setVisibility(View.GONE);
            }
            // The cache entry may be null; the converter calls still receive it, and the bar then
            // shows 0 with its secondary progress left as it was.
            GameDownloadingInfo downloadingInfo = DownloadCache.get(fileHashValue);
            int progress = DownloadInfoConverter.getProgress(downloadingInfo);
            int virtulProgress = DownloadInfoConverter.getVirtualProgress(downloadingInfo);
            String sPercent = DownloadInfoConverter.getProgressText(downloadingInfo);
            if (downloadingInfo == null) {
                viewHolder.progressBar.setProgress(0);
            } else {
                viewHolder.progressBar.setProgress(progress);
                viewHolder.progressBar.setSecondaryProgress(virtulProgress);
            }
            viewHolder.downloadingPercent.setTextColor(SkinManager.getInstance().getColor(SkinColor.PRIMARY_TEXT));
            viewHolder.downloadingPercent.setAlpha(0.3f);
            viewHolder.progressBar.showDownloadingStyle();
            // State 34 shows "连接中…" instead of a percentage and skips the padding offset.
            if (magicButtonState == 34) {
                viewHolder.downloadingPercent.setText("连接中…");
            } else {
                viewHolder.downloadingPercent.setText(sPercent + "%");
                // Centers the percent text on the filled end of the bar. With progress 40, a width
                // of 200 and a text width of 30, detalX = -(80 - 15) = -65, so the text gets 65px
                // of left padding and spans 65 to 95. At progress 100, -185 is clamped to -170 so
                // the text ends at the right edge. At progress 5, detalX is +5 and no padding is
                // added.
                int curWidth = (int) Layout.getDesiredWidth(viewHolder.downloadingPercent.getText(),
                        viewHolder.downloadingPercent.getPaint());
                // getWidth is 0 before the view has been laid out, which gives a positive detalX
                // and therefore no padding on that bind.
                int totalWidth = viewHolder.downloadingPercent.getWidth();
                int detalX = (int) -(progress * totalWidth / 100 - curWidth * 0.5);// 这样tv就不会被挡住
                if (detalX < -totalWidth + curWidth) {
                    detalX = -totalWidth + curWidth;
                }
                if (detalX < 0) {
                    viewHolder.downloadingPercent.setPadding(-detalX, 0, 0, 0);
                }
            }
            // 显示速度信息
            viewHolder.speedDivider.setVisibility(View.VISIBLE);
            viewHolder.speedText.setVisibility(View.VISIBLE);
            // 设置剩余时间
            viewHolder.remainTimeText.setText(DownloadInfoConverter.getRemainTimeText(downloadingInfo));
            // 设置速度
            viewHolder.speedText.setText(DownloadInfoConverter.getSpeedText(fileHashValue));
        }
        // 判断是否内测游戏，如果是则转换收藏人数为多少人收藏，如果不是则转换下载量为多少人下载
        if (info.getIsNewGame() == 1) {
            viewHolder.divider2.setVisibility(View.GONE);
            viewHolder.fileSizeText.setVisibility(View.GONE);
            viewHolder.downloadNumText.setText(GameUtils.formatDownloadCount((long) info.getFocusNum()) + "人收藏");
        } else {
            viewHolder.divider2.setVisibility(View.VISIBLE);
            viewHolder.fileSizeText.setVisibility(View.VISIBLE);
            viewHolder.fileSizeText.setText(GameUtils.formatFileSize(info.getFileSize()));
            viewHolder.downloadNumText.setText(GameUtils.formatDownloadCount((long) info.getDownloadNum()) + "人下载");
        }
        // The countdown shows only for flagged games with a positive hour count. Hours of 24 or
        // more are shown as whole days by integer division (50 hours gives 2); fewer are shown as
        // hours, for example 23.
        long hour = info.getHowLongToPublish();
        if (info.getIsNewGame() == 1 && hour > 0) {
            viewHolder.lessTimeLayout.setVisibility(View.VISIBLE);
            if (hour >= 24) {
                // 取天数
                int day = (int) (hour / 24);
                viewHolder.publishDayText.setVisibility(View.VISIBLE);
                viewHolder.publishDayTagText.setVisibility(View.VISIBLE);
                viewHolder.publishHourText.setVisibility(View.GONE);
                viewHolder.publishHourTagText.setVisibility(View.GONE);

                viewHolder.publishDayText.setText(String.valueOf(day));
            } else {

                viewHolder.publishHourText.setVisibility(View.VISIBLE);
                viewHolder.publishHourTagText.setVisibility(View.VISIBLE);
                viewHolder.publishDayText.setVisibility(View.GONE);
                viewHolder.publishDayTagText.setVisibility(View.GONE);
                viewHolder.publishHourText.setText(String.valueOf(hour));
            }
        } else {
            viewHolder.lessTimeLayout.setVisibility(View.GONE);
        }

        // The new tag is set explicitly in both cases so a reused row never keeps the previous
        // game's tag.
        if (info.getIsNewCare() == 1) {
            viewHolder.newTag.setVisibility(View.VISIBLE);
        } else {
            viewHolder.newTag.setVisibility(View.GONE);
        }

        return convertView;
    }

    class ViewHolder {
        View itemLayout;
        RelativeLayout unpressableLayout;
        View downloadingLayout;
        View infoLayout;
        GifView appIcon;
        ImageView tagType;
        FocusGameButton magicButton;
        TextView appNameText;
        TextView fileSizeText;
        TextView introText;
        TextView appTypeText;
        TextView downloadNumText;
        ProgressTextView downloadingPercent;
        DownloadProgressBar progressBar;
        View divider1;
        View divider2;
        ImageView newTag;
        // 预约的时间部分
        TextView publishDayText;
        TextView publishDayTagText;
        TextView publishHourText;
        TextView publishHourTagText;
        LinearLayout lessTimeLayout;
        // 剩余时间
        TextView remainTimeText;
        // 下载中的速度
        View speedDivider;
        TextView speedText;
        View viewDivider;

        ViewHolder() {
            // 补丁开关打开时引用 Hack 类
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * The inflater parameter is not used; inflation goes through the adapter's own inflater field
     * with a null parent.
     */
    protected View createItemView(LayoutInflater inflater) {
        return this.inflater.inflate(R.layout.game_item_my_focus_game, null);
    }
}
