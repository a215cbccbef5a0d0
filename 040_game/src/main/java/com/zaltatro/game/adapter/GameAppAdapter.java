/*
 * Binds AppInfo entries from the inherited dataList to list rows that show icon, name, intro,
 * size, download count and a MagicButton, and switches each row between a progress view and a
 * plain info view by the button's state. getView inflates a row through inflateItemView only when
 * no view is recycled, caches its child views in a GameAppViewHolder under R.id.tag_item_cache,
 * and rebinds every shown field on each call because rows are reused. The button must be tagged
 * with the AppInfo and refreshed before its state is read, and live progress is looked up by file
 * hash. Subclasses swap the layout through inflateItemView and bind extra views through
 * bindExtraViews, which runs after all base binding.
 */
package com.zaltatro.game.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.Layout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.game.R;
import com.zaltatro.game.base.ListAdapterBase;
import com.zaltatro.game.download.DownloadChecker;
import com.zaltatro.game.download.DownloadManager;
import com.zaltatro.game.download.GameDownloadingInfo;
import com.zaltatro.game.entity.AppInfo;
import com.zaltatro.game.util.AppUtils;
import com.zaltatro.game.widgets.DownloadProgressBar;
import com.zaltatro.game.widgets.MagicButton;
import com.zaltatro.game.widgets.ProgressTextView;
import com.zaltatro.game.widgets.gif.GifView;

public class GameAppAdapter extends BaseListAdapter {

    @Override
    public Object getItem(int position) {
        return getAppInfo(position);
    }

    public GameAppAdapter(Context context, ViewGroup dropDownAnchor) {
        super(context, dropDownAnchor);
    }

    public AppInfo getAppInfo(int position) {
        // Returns null for any position outside 0..size-1 instead of throwing, so callers holding
        // a stale position get null.
        return position >= 0 && position < dataList.size() ? dataList.get(position) : null;
    }

    @Override
    public long getItemId(int i) {
        // Uses the entry's own id; out-of-range positions give -1.
        return i >= 0 && i < dataList.size() ? dataList.get(i).getId() : -1;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GameAppViewHolder holder;
        if (convertView == null) {

            // Whatever layout inflateItemView returns must contain every id looked up below, since
            // the holder fields are used without null checks.
            convertView = inflateItemView(inflater);
            holder = new GameAppViewHolder();

            holder.itemLayout = convertView.findViewById(R.id.layout_item);
            holder.unpressableLayout = (RelativeLayout) convertView.findViewById(R.id.layout_unpressable);
            holder.downloadingLayout = convertView.findViewById(R.id.layout_downloading);
            holder.infoLayout = convertView.findViewById(R.id.layout_info);
            holder.divider = convertView.findViewById(R.id.view_divider);

            holder.appIcon = (GifView) convertView.findViewById(R.id.iv_app_icon);
            holder.divider1 = convertView.findViewById(R.id.iv_divider1);
            holder.tagTypeIcon = (ImageView) convertView.findViewById(R.id.tv_tag_type);
            holder.magicButton = (MagicButton) convertView.findViewById(R.id.btn_magic);
            holder.appNameText = (TextView) convertView.findViewById(R.id.tv_app_name);
            holder.appTypeText = (TextView) convertView.findViewById(R.id.tv_app_type);
            holder.appFileSizeText = (TextView) convertView.findViewById(R.id.tv_app_filesize);
            holder.appIntroText = (TextView) convertView.findViewById(R.id.tv_app_intro);
            holder.downloadNumText = (TextView) convertView.findViewById(R.id.tv_app_download_num);
            holder.downloadingPercent = (ProgressTextView) convertView.findViewById(R.id.tv_downloading_percent);
            holder.downloadProgressBar = (DownloadProgressBar) convertView.findViewById(R.id.pb_downloading);
            holder.remainTimeText = (TextView) convertView.findViewById(R.id.tv_downloading_remaintime);

            holder.speedDivider = convertView.findViewById(R.id.view_speed_divider);
            holder.speedText = (TextView) convertView.findViewById(R.id.tv_downloading_speed);

            // The holder is stored under a keyed tag so the plain tag slot stays free for the file
            // hash set on each bind.
            convertView.setTag(R.id.tag_item_cache, holder);
        } else {
            holder = (GameAppViewHolder) convertView.getTag(R.id.tag_item_cache);
        }

        AppInfo appInfo = getAppInfo(position);
        String fileHash = appInfo.getFileHash();
        // The plain tag is overwritten on every bind, so it always names the entry this recycled
        // view currently shows.
        convertView.setTag(fileHash);

        holder.appNameText.setText(appInfo.getAppName());

        holder.appIntroText.setText(appInfo.getIntroduction());

        holder.appTypeText.setText(appInfo.getAppType());
        // The type label and its divider are hidden here for every row; subclasses that want them
        // shown again do so in bindExtraViews, which runs later.
        holder.appTypeText.setVisibility(View.GONE);
        holder.divider1.setVisibility(View.GONE);
        holder.appFileSizeText.setText(AppUtils.formatFileSize(appInfo.getFileSize()));
        // The strike-through flag is set or cleared on every bind because a recycled view keeps
        // the paint flags of the row it showed before.
        if (AppUtils.isFreeFlowMode()) {
            holder.appFileSizeText.setPaintFlags(holder.appFileSizeText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            holder.appFileSizeText.setPaintFlags(holder.appFileSizeText.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }

        // 下载人数显示
        holder.downloadNumText.setText(AppUtils.formatCount(appInfo.getDownloadCount()) + "人下载");

        String iconUrl = appInfo.getIconUrl();
        imageLoader.loadImage(holder.appIcon, iconUrl, R.drawable.game_img_default_icon);

        AppUtils.setTagIcon(holder.tagTypeIcon, appInfo);

        // The AppInfo tag must be set before refreshState, and getState is read only after both,
        // so the branch below reflects this entry rather than the recycled one.
        holder.magicButton.setTag(appInfo);
        holder.magicButton.setShowUnionFreeImg(true);
        holder.magicButton.refreshState();

        int magicState = holder.magicButton.getState();
        // Padding and gravity are reset first because the downloading branch adds left padding and
        // the paused branch sets RIGHT gravity, and both would leak into the next row bound to
        // this view.
        holder.downloadingPercent.setPadding(0, 0, 0, 0);
        holder.downloadingPercent.setGravity(Gravity.CENTER_VERTICAL);
        // 33: 下载中, 34: 连接中
        if (magicState == 33
                || magicState == 34) {
            // While connecting, the progress block stays hidden and the divider shows; only an
            // active download shows the progress block.
            if (magicState == 34) {
                holder.downloadingLayout.setVisibility(View.GONE);
                holder.divider.setVisibility(View.VISIBLE);
            } else {
                holder.downloadingLayout.setVisibility(View.VISIBLE);
                holder.divider.setVisibility(View.GONE);
            }

            GameDownloadingInfo info = DownloadManager.getDownloadingInfo(fileHash);
            int progress = DownloadChecker.getProgress(info);
            int virtualProgress = DownloadChecker.getVirtualProgress(info);
            String prog = DownloadChecker.getProgressText(info);
            // With no download info, both the primary and the secondary progress are set to 0.
            if (info == null) {
                holder.downloadProgressBar.setProgress(0);
                holder.downloadProgressBar.setSecondaryProgress(0);
            } else {
                holder.downloadProgressBar.setProgress(progress);
                holder.downloadProgressBar.setSecondaryProgress(virtualProgress);
            }

            holder.downloadingPercent.setTextColor(SkinManager.getInstance().getColor(SkinColor.PROGRESS_TEXT));
            // Alpha is set in each branch that shows the percent text, 0.3 here and 1 when paused,
            // since the view may come from either state.
            holder.downloadingPercent.setAlpha(0.3f);
            holder.downloadProgressBar.showDownloadingState();
            if (magicState == 34) {
                holder.downloadingPercent.setText("连接中…");
            } else {
                holder.downloadingPercent.setText(prog + "%");
                // 计算文字长度
                int width = (int) Layout.getDesiredWidth(holder.downloadingPercent.getText(), holder.downloadingPercent.getPaint());
                // getWidth is 0 until the view has been laid out, which makes detalX positive and
                // leaves the padding at 0, so the text stays at the left edge on a first bind.
                int containerWidth = holder.downloadingPercent.getWidth();
                // Shifts the percent text so its center sits at the progress point; with progress
                // 50, containerWidth 200 and a 40 px text, 50*200/100 is 100, minus 20 gives 80,
                // so detalX is -80 and the text gets 80 px of left padding;
                // progress*containerWidth is integer math, divided by 100 before the double
                // subtraction.
                int detalX = (int) -(progress * containerWidth / 100 - width * .5);
                // Clamps so the text never runs past the right edge; with progress 100 the raw
                // value is -180, clamped to -200+40 = -160, so the text ends exactly at 200.
                if (detalX < -containerWidth + width) detalX = -containerWidth + width;
                // A positive detalX, as with progress 5 in the example (10 - 20 gives +10), means
                // the centered text would start left of 0, so the padding stays at the 0 set
                // above.
                if (detalX < 0) {
                    holder.downloadingPercent.setPadding(-detalX, 0, 0, 0);
                }
            }
            // Speed and remaining time are shown in both downloading and connecting states, all
            // derived from the same info or hash.
            holder.speedDivider.setVisibility(View.VISIBLE);
            holder.speedText.setVisibility(View.VISIBLE);
            holder.remainTimeText.setText(DownloadChecker.getRemainTimeText(info));
            holder.speedText.setText(DownloadChecker.getSpeedText(fileHash));

        } else if (magicState == 35) {
            // 35: 已暂停
            holder.downloadingLayout.setVisibility(View.VISIBLE);
            // Paused rows show the progress block with a fixed label, full alpha and right
            // alignment, and hide the speed views that the downloading branch turned on.
            holder.divider.setVisibility(View.GONE);
            holder.downloadingPercent.setText("已暂停");
            holder.downloadingPercent.setTextColor(context.getResources().getColor(R.color.orange_ff5b5b));
            holder.downloadingPercent.setAlpha(1f);

            holder.downloadProgressBar.showPausedState();

            holder.downloadingPercent.showPausedState();
            holder.downloadingPercent.setGravity(Gravity.RIGHT);
            holder.speedDivider.setVisibility(View.GONE);
            holder.speedText.setVisibility(View.GONE);
            holder.remainTimeText.setText("继续吧，少年！");

        } else {
            // Any other state hides the progress block and shows the divider, so a recycled
            // downloading or paused row returns to plain info.
            holder.downloadingLayout.setVisibility(View.GONE);
            holder.divider.setVisibility(View.VISIBLE);

            // 恢复进度文字的滚动位置
            if (magicState == 38) {
                // For state 38 only, the text is scrolled back by its current left padding, which
                // is the negative of the offset a downloading bind applied.
                int paddingX = holder.downloadingPercent.getPaddingLeft();
                holder.downloadingPercent.setScroll(-paddingX);
            }
        }

        // Runs last so subclass overrides win over visibility and text set above, such as the
        // hidden type label or the intro text.
        bindExtraViews(position, convertView, holder, appInfo);

        return convertView;
    }

    protected View inflateItemView(LayoutInflater layoutInflater) {
        // Uses the inherited inflater with a null parent, so the row's root layout params are not
        // applied from a parent.
        return inflater.inflate(R.layout.game_common_item_app_info, null);
    }

    /**
     * Default hook does nothing; subclasses bind their own views here using the already filled
     * holder.
     */
    protected void bindExtraViews(int position, View convertView, GameAppViewHolder holder, AppInfo appInfo) {

    }

    /**
     * Child views of one row, looked up once at inflation and reused for every later bind of that
     * view.
     */
    public static class GameAppViewHolder {
        View itemLayout;
        RelativeLayout unpressableLayout;
        View downloadingLayout;
        View infoLayout;
        View divider;

        GifView appIcon;
        View divider1;
        ImageView tagTypeIcon;
        MagicButton magicButton;
        TextView appNameText;
        TextView appTypeText;
        TextView appFileSizeText;
        TextView appIntroText;
        TextView downloadNumText;
        ProgressTextView downloadingPercent;// 下载百分比
        DownloadProgressBar downloadProgressBar;
        TextView remainTimeText;
        View speedDivider;
        TextView speedText;
    }
}
