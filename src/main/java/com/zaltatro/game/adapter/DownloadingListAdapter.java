/*
 * Lists games from the download list as rows with an icon, name, version and size, plus two
 * actions. The start button launches the package and records it as the last played game, and
 * tapping the row opens that game's detail page. dataList items are cast to GameDownloadingInfo.
 * getItem and getDownloadingInfo return null for out-of-range positions, while getView indexes
 * dataList directly. positionFrom, set by the host page, is forwarded into the detail page
 * arguments.
 */
package com.zaltatro.game.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.game.R;
import com.zaltatro.game.base.ListAdapterBase;
import com.zaltatro.game.download.GameDownloadingInfo;
import com.zaltatro.game.entity.AppInfo;
import com.zaltatro.game.fragment.GameDetailFragment;
import com.zaltatro.game.prefs.GameInfoPrefs;
import com.zaltatro.game.util.GameUtils;
import com.zaltatro.game.widgets.gif.GifView;

public class DownloadingListAdapter extends ListAdapterBase {

    /**
     * Stays 0 until setPositionFrom is called; the row click listener reads this field at click
     * time, so a later call also affects rows that are already bound.
     */
    private int positionFrom;

    /**
     * 设置来自某个页面
     */
    public void setPositionFrom(int positionFrom) {
        this.positionFrom = positionFrom;
    }
    public DownloadingListAdapter(Context context, ViewGroup contentView) {
        super(context, contentView);
    }

    /**
     * 获取下载信息
     */
    public GameDownloadingInfo getDownloadingInfo(int position) {
        // Returns null instead of throwing for a position such as -1 or one past the end of the
        // list.
        if (position < 0 || (position >= dataList.size())) {
            return null;
        }
        return (GameDownloadingInfo) dataList.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getDownloadingInfo(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an id follows the slot rather than the game when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.game_my_game_list_item, null);
            viewHolder.layoutItem = convertView.findViewById(R.id.layout_item);
            viewHolder.appIcon = (GifView) convertView.findViewById(R.id.app_icon);
            viewHolder.appName = (TextView) convertView.findViewById(R.id.app_name);
            viewHolder.startButton = (Button) convertView.findViewById(R.id.app_start);
            viewHolder.versionText = (TextView) convertView.findViewById(R.id.tv_game_version);
            viewHolder.sizeText = (TextView) convertView.findViewById(R.id.tv_game_size);
            viewHolder.divider = convertView.findViewById(R.id.iv_divider1);
            // Tints the divider with the skin's primary text color and then sets alpha 77 of 255,
            // roughly 30% opacity; this runs only when a row is inflated, so a reused row keeps
            // the tint from its inflation time.
            viewHolder.divider.getBackground().setColorFilter(SkinManager.getInstance().getColorFilter(
                    SkinManager.getInstance().getColor(SkinColor.PRIMARY_TEXT)));
            viewHolder.divider.getBackground().setAlpha(77);
            // The holder is stored under the keyed tag R.id.tag_item_cache, and getView reads it
            // back from that same key.
            convertView.setTag(R.id.tag_item_cache, viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag(R.id.tag_item_cache);
        }
        final GameDownloadingInfo info = (GameDownloadingInfo) dataList.get(position);
        // 设置版本号和大小
        viewHolder.versionText.setText("版本v"+info.getVersionName());
        viewHolder.sizeText.setText(GameUtils.formatFileSize(info.getFileSize()));
        if (info != null) {
            // The label of the package named by the info is preferred; the info's own app name is
            // used when the package name is empty or no label is found.
            if (!TextUtils.isEmpty(info.getPackageName())) {
                String appName = GameUtils.getAppLabel(context, info.getPackageName());
                if (TextUtils.isEmpty(appName)) {
                    viewHolder.appName.setText(info.getAppName());
                } else {
                    viewHolder.appName.setText(appName);
                }
            } else {
                viewHolder.appName.setText(info.getAppName());
            }
            String appIconUrl = info.getIconUrl();
            // A drawable already held by the info is shown as is; otherwise the icon is loaded
            // from its URL with the default icon as the fallback resource.
            if (info.getIconDrawable() == null) {
                AppInfoAdapter.loadIcon(viewHolder.appIcon, appIconUrl,
                        R.drawable.game_img_default_icon);
            } else {
                viewHolder.appIcon.setImageDrawable(info.getIconDrawable());
            }
            // 启动游戏
            viewHolder.startButton.setTag(info);
            viewHolder.startButton.setOnClickListener(new View.OnClickListener() {
                {
                    // 补丁开关打开时引用 Hack 类
                    if (SupportConfig.hackEnabled) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onClick(View v) {
                    GameUtils.launchApp(info.getPackageName());
                    GameInfoPrefs.getInstance().setLastPlayGame(info.getAppName());
                }
            });
            // 点击跳转到这个游戏详情
            viewHolder.layoutItem.setOnClickListener(new View.OnClickListener() {
                {
                    if (SupportConfig.hackEnabled) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onClick(View v) {
                    // The id falls back to 0 when the id string is empty or not a number; for
                    // "abc", the NumberFormatException is printed and the detail page opens with
                    // id 0.
                    long appId = 0;
                    String sAppId=info.getAppIdString();
                    if (!TextUtils.isEmpty(sAppId)) {
                        try {
                            appId = Long.parseLong(sAppId);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                    AppInfo appInfo = new AppInfo(2);
                    appInfo.setAppId(appId);
                    appInfo.setAppName(info.getAppName());
                    FragmentLauncher.launch(GameDetailFragment.class, GameDetailFragment.newArguments(appInfo, positionFrom, 0, 0L));
                }
            });
        }

        return convertView;
    }

    class ViewHolder {
        View layoutItem;
        GifView appIcon;
        TextView appName;
        Button startButton;
        TextView versionText;
        TextView sizeText;
        View divider;

        ViewHolder() {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }
    }
}
