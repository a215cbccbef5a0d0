/*
 * Shows web games as list rows, each with icon, name, summary, player count and a start button
 * that forwards clicks to a listener supplied by the caller. The base adapter is used raw, so
 * every item is cast to AppInfo. getItem and getItemId return null and -1 for out-of-range
 * positions instead of throwing. getView first inflates through createItemView, then does the
 * standard binding, and finally calls bindItemView. Subclasses can swap the layout or add per-row
 * work through these two hooks without repeating the holder logic.
 */
package com.zaltatro.game.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.game.R;
import com.zaltatro.game.base.ListAdapterBase;
import com.zaltatro.game.entity.AppInfo;
import com.zaltatro.game.util.GameUtils;
import com.zaltatro.game.widgets.gif.GifView;

public class WebGameAdapter extends ListAdapterBase {

    /**
     * May be null; the button's own listener checks before forwarding.
     */
    private View.OnClickListener clickListener;

    public WebGameAdapter(Context context, ViewGroup viewGroup, View.OnClickListener clickListener) {
        super(context, viewGroup);

        this.clickListener = clickListener;
    }

    @Override
    public Object getItem(int i) {
        return getAppInfo(i);
    }

    /**
     * 封装获取实体对象
     *
     * @param position
     * @return
     */
    public AppInfo getAppInfo(int position) {
        // Bounds-checked lookup returning null outside the list, so getItem never throws for a bad
        // index.
        return (position >= 0 && position < dataList.size()) ? (AppInfo) dataList.get(position) : null;
    }

    /**
     * 封装获取实体ID
     */
    @Override
    public long getItemId(int position) {
        // The app id serves as the stable row id; -1 marks a position outside the list.
        return (position >= 0 && position < dataList.size()) ? ((AppInfo) dataList.get(position)).getAppId() : -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WebGameHolder holder;
        if (convertView == null) {
            // Any layout returned by createItemView must contain every id looked up below, or the
            // holder gets null views.
            convertView = createItemView(inflater);

            holder = new WebGameHolder();
            holder.itemView = convertView.findViewById(R.id.layout_item);
            holder.unpressableLayout = (RelativeLayout) convertView.findViewById(R.id.layout_unpressable);
            holder.infoView = convertView.findViewById(R.id.layout_info);
            holder.appIconView = (GifView) convertView.findViewById(R.id.iv_app_icon);
            holder.magicButton = (Button) convertView.findViewById(R.id.btn_magic);
            holder.appNameView = (TextView) convertView.findViewById(R.id.tv_app_name);
            holder.appIntroView = (TextView) convertView.findViewById(R.id.tv_app_intro);
            holder.downloadNumView = (TextView) convertView.findViewById(R.id.tv_app_download_num);

            convertView.setTag(R.id.tag_item_cache, holder);
        } else {
            holder = (WebGameHolder) convertView.getTag(R.id.tag_item_cache);
        }

        AppInfo appInfo = getAppInfo(position);
        String fileHash = appInfo.getFileHash();
        // The file hash goes into the view's plain tag on every bind; the holder is unaffected
        // because it is stored under the tag_item_cache key.
        convertView.setTag(fileHash);

        holder.appNameView.setText(appInfo.getAppName());
        holder.appIntroView.setText(appInfo.getSummary());
        // The formatted download count is followed by a suffix meaning players.
        holder.downloadNumView.setText(GameUtils.formatDownloadCount(appInfo.getDownloadNum()) + "人在玩");

        String iconUrl = (appInfo.getIconUrl());
        helper.loadGifInto(holder.appIconView, iconUrl, R.drawable.game_img_default_icon);


        // The button carries its AppInfo so the listener can read the pressed game from the view
        // passed to onClick.
        holder.magicButton.setTag(appInfo);
        holder.magicButton.setText("开始玩");
        // A fresh wrapper listener is set on each bind; it passes the button itself to the
        // caller's listener.
        holder.magicButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }

        });

        // Runs last, after all standard fields are set, so a subclass can override any of them for
        // this row.
        bindItemView(position, convertView, appInfo);

        return convertView;

    }

    /**
     * Override to inflate a different row layout.
     */
    protected View createItemView(LayoutInflater inflater) {
        return this.inflater.inflate(R.layout.game_item_web_game, null);
    }

    /**
     * Extension point for subclasses; the base adapter adds nothing here.
     */
    protected void bindItemView(int position, View convertView, AppInfo appInfo) {
        // 无特殊操作
    }

    /**
     * App Item View Holder
     */
    class WebGameHolder {
        View itemView;
        RelativeLayout unpressableLayout;
        View infoView;
        GifView appIconView;
        Button magicButton;
        TextView appNameView;
        TextView appIntroView;
        TextView downloadNumView;
    }

}
