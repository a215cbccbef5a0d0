/*
 * Binds AppInfo entries into grid cells showing an icon, a name, a hot value and a MagicButton
 * that reflects download state. The adapter is its own DownloadListener2: the constructor
 * registers a DownloadHelper, and each progress or state callback finds the cell whose root tag
 * equals the download's file key and refreshes its button. getView sets that file-hash tag on
 * every bind, which keeps the lookup matched to recycled cells. release2 undoes the registration.
 */
package com.zaltatro.game.adapter;

import com.zaltatro.game.base.AdapterBase;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.game.R;
import com.zaltatro.game.base.ListAdapterBase;
import com.zaltatro.game.download.DownloadHelper;
import com.zaltatro.game.download.DownloadListener2;
import com.zaltatro.game.download.GameDownloadingInfo;
import com.zaltatro.game.entity.AppInfo;
import com.zaltatro.game.fragment.GameDetailFragment;
import com.zaltatro.game.widgets.MagicButton;
import com.zaltatro.game.widgets.gif.GifView;

import java.util.ArrayList;

/**
 * 在榜精选
 */
public class RecommendGridAdapter extends ListAdapterBase implements
        DownloadListener2 {

    private ArrayList<AppInfo> listDownloadAll;
    private ArrayList<AppInfo> listDownloadNew;
    /**
     * Created with this adapter as its listener; registering in the constructor starts the
     * callbacks, which continue until release2 unregisters the helper.
     */
    private DownloadHelper downloader = new DownloadHelper(this);

    public RecommendGridAdapter(Context context, ViewGroup adapterview) {
        super(context, adapterview);

        this.downloader.register();
    }


    @Override
    public Object getItem(int pos) {
        // Goes through getAppInfo, so a position outside the list yields null.
        return getAppInfo(pos);
    }

    public AppInfo getAppInfo(int pos) {
        if (pos >= 0 && pos < dataList.size()) {
            return (AppInfo) dataList.get(pos);
        } else {
            return null;
        }
    }

    /**
     * Uses the app id as the item id; -1 marks a position outside the list.
     */
    public long getItemId(int pos) {
        if (pos >= 0 && pos < dataList.size()) {
            return ((AppInfo) dataList.get(pos)).getAppId();
        }

        return -1;
    }

    @Override
    public View getView(int position, View convertview, ViewGroup viewgroup) {
        RecommendViewHolder recommendviewholder = null;
        if (convertview == null) {
            convertview = createItemView(inflater);
            recommendviewholder = new RecommendViewHolder();
            recommendviewholder.item = convertview
                    .findViewById(R.id.layout_recommoned_item);
            recommendviewholder.icon = (GifView) convertview
                    .findViewById(R.id.iv_recommoned_app_icon);
            recommendviewholder.magicButton = (MagicButton) convertview
                    .findViewById(R.id.btn_magic_recommoned);
            recommendviewholder.name = (TextView) convertview
                    .findViewById(R.id.tv_recommoned_app_name);
            recommendviewholder.hotValue = (TextView) convertview
                    .findViewById(R.id.tv_hot_value);
            convertview.setTag(R.id.tag_item_cache,
                               recommendviewholder);
        } else {
            recommendviewholder = (RecommendViewHolder) convertview
                    .getTag(R.id.tag_item_cache);
        }

        // The item is used without a null check, so getView expects a position inside dataList.
        AppInfo appInfo = getAppInfo(position);
        String viewKey = appInfo.getFileHash();
        // The plain tag on the root is the file hash that refreshDownloadItem passes to
        // findViewWithTag; the holder sits under the separate tag_item_cache key, so the two tags
        // don't overwrite each other.
        convertview.setTag(viewKey);
        recommendviewholder.name.setText(appInfo.getAppName());
        String name = appInfo.getIconUrl();
        AdapterBase.loadIcon(recommendviewholder.icon, name,
                                  R.drawable.game_img_default_icon);
        // The click reads the AppInfo from this keyed tag and opens the detail page only for an
        // app with a nonempty name.
        recommendviewholder.item.setTag(R.id.layout_recommoned_item, appInfo);
        recommendviewholder.item.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppInfo appInfo = (AppInfo) v.getTag(R.id.layout_recommoned_item);
                if (appInfo != null && !TextUtils.isEmpty(appInfo.getAppName())) {
                    Bundle args = GameDetailFragment.newArguments(appInfo, 84, 0, 0L);
                    FragmentLauncher.startFragment(GameDetailFragment.class, args);//新页面打开
                }
            }
        });

        // The AppInfo tag ties the button to its app, and refreshButtonsState looks buttons up by
        // this tag.
        recommendviewholder.magicButton.setTag(appInfo);
        recommendviewholder.magicButton.setShowUnionFreeImg(true);
        recommendviewholder.magicButton.setUseSmallFree(true);
        recommendviewholder.magicButton.setShowProgress(true);
        // refresh runs after the display flags above are set, so the button draws with them.
        recommendviewholder.magicButton.refresh();

        recommendviewholder.hotValue
                .setText(appInfo.getHotValue() + "%");

        return convertview;
    }

    class RecommendViewHolder {
        View item;
        GifView icon;
        MagicButton magicButton;
        TextView name;
        TextView hotValue;
    }

    protected View createItemView(LayoutInflater inflater) {
        return this.inflater.inflate(R.layout.game_item_home_gridview,
                                null);
    }

    @Override
    public void updateProgress(GameDownloadingInfo info) {
        // Both download callbacks redraw only the one cell for the download's file key instead of
        // notifying the whole grid.
        refreshDownloadItem(info);
    }

    @Override
    public void onDownloadStateChanged(GameDownloadingInfo info, int flag,
                  int errorCode) {
        refreshDownloadItem(info);
    }

    public void release2() {
        if (downloader != null) {
            downloader.unregister();
        }
    }

    /**
     * findViewWithTag matches by equals, so the file key finds the cell root tagged with the same
     * hash; when no shown cell holds that app, nothing is found and nothing is redrawn.
     */
    private void refreshDownloadItem(GameDownloadingInfo mgr) {
        String viewKey = mgr.getFileKey();
        View itemView = parent.findViewWithTag(viewKey);
        if (itemView != null) {
            View targetView = itemView
                    .findViewById(R.id.btn_magic_recommoned);
            if (targetView != null && targetView instanceof MagicButton) {
                MagicButton mb = (MagicButton) targetView;
                mb.refresh();
            }
        }
    }

    /**
     * 刷新列表中各应用对应按钮的状态
     * @param newAppInfos 新游数据列表
     */
    public void refreshButtonsState(ArrayList<AppInfo> newAppInfos) {
        // Each AppInfo is matched by equals against view tags; only a match that is a MagicButton
        // gets refreshState, so apps not on screen are skipped.
        if (newAppInfos != null) {
            for (AppInfo appInfo : newAppInfos) {
                if (parent != null) {
                    View targetView = parent.findViewWithTag(appInfo);
                    if (targetView != null && targetView instanceof MagicButton) {
                        MagicButton mb = (MagicButton) targetView;
                        mb.refreshState();
                    }
                }
            }
        }
    }

    /**
     * The two lists are kept only for callers through these accessors; the adapter's own methods
     * do not read them.
     */
    public ArrayList<AppInfo> getListDownloadAll() {
        return listDownloadAll;
    }

    public void setListDownloadAll(ArrayList<AppInfo> listDownloadAll) {
        this.listDownloadAll = listDownloadAll;
    }

    public ArrayList<AppInfo> getListDownloadNew() {
        return listDownloadNew;
    }

    public void setListDownloadNew(ArrayList<AppInfo> listDownloadNew) {
        this.listDownloadNew = listDownloadNew;
    }
}
