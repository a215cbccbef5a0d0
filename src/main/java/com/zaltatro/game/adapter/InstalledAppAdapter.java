/*
 * Shows at most two downloaded apps, each with an icon, a name and an install button. getCount
 * caps the number of rows and getView binds each AppInfo. The install button looks up the app's
 * finished download in DownloadCache by file hash and hands the file path to ApkInstallHelper.
 */
package com.zaltatro.game.adapter;

import com.zaltatro.game.base.AdapterBase;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.game.R;
import com.zaltatro.game.base.ListAdapterBase;
import com.zaltatro.game.download.DownloadCache;
import com.zaltatro.game.download.DownloadState;
import com.zaltatro.game.download.GameDownloadingInfo;
import com.zaltatro.game.entity.AppInfo;
import com.zaltatro.game.exchange.ApkInstallHelper;
import com.zaltatro.game.util.FileUtils;
import com.zaltatro.game.util.ToastUtils;
import com.zaltatro.game.widgets.gif.GifView;

/**
 * 首页待安装应用适配器，最多显示两项
 */
public class InstalledAppAdapter extends ListAdapterBase<AppInfo> {
    public InstalledAppAdapter(Context context, ViewGroup adapterview) {
        super(context, adapterview);
    }

    @Override
    public int getCount() {
        // Caps the count at two: five items give 2 and one item gives 1, so positions above 1 are
        // never bound.
        if (dataList.size() <= 2) {
            return super.getCount();
        }

        return 2;
    }

    @Override
    public View getView(int position, View convertview, ViewGroup viewgroup) {
        InstalledViewHolder installedviewholder = null;
        if (convertview == null) {
            convertview = inflater.inflate(
                            R.layout.game_item_home_install,
                            null);
            installedviewholder = new InstalledViewHolder();
            installedviewholder.icon = (GifView) convertview
                    .findViewById(R.id.iv_app_icon);
            installedviewholder.name = (TextView) convertview
                    .findViewById(R.id.tv_app_name);
            installedviewholder.install = (TextView) convertview
                    .findViewById(R.id.tv_install);
            convertview.setTag(R.id.tag_item_cache,
                               installedviewholder);
        } else {
            installedviewholder = (InstalledViewHolder) convertview
                    .getTag(R.id.tag_item_cache);
        }

        AppInfo appInfo = getItem(position);

        // A null item leaves the recycled row with its previous content and click handler.
        if (appInfo != null) {
            installedviewholder.name.setText(appInfo.getAppName());
            String name = appInfo.getIconUrl();
            AdapterBase.loadIcon(installedviewholder.icon, name,
                                      R.drawable.game_img_default_icon);

            // The listener reads the AppInfo back from the button's tag instead of the local
            // variable.
            installedviewholder.install.setTag(appInfo);
            installedviewholder.install.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {
                    AppInfo appInfo = (AppInfo) v.getTag();
                    if (appInfo != null) {
                        String fileKey = appInfo.getFileHash();
                        GameDownloadingInfo info = DownloadCache.get(fileKey);
                        // Installs only when a cache entry exists, its state is COMPLETED and its
                        // file is still on disk; any other case, including a missing cache entry,
                        // shows a toast asking the user to download again.
                        if (info != null && info.getState() == DownloadState.COMPLETED && FileUtils.isExistingFile(info.getFilePath())) {
                            String filePath = info.getFilePath();
                            ApkInstallHelper.getInstance().install(filePath);
                        } else {
                            ToastUtils.showToastAsync("安装文件已删除，请重新下载");
                        }
                    }
                }
            });
        }

        return convertview;
    }

    class InstalledViewHolder {
        GifView icon;
        TextView name;
        TextView install;

    }
}
