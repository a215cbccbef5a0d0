package com.zaltatro.common.sharev2.delegate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.weibo.sdk.share.WbShareCallback;
import com.zaltatro.android.R;
import com.zaltatro.common.dialog.view.DialogView;
import com.zaltatro.common.player.manager.Initiator;
import com.zaltatro.common.share.ui.ShareAdapter;
import com.zaltatro.common.share.ui.ShareItem;
import com.zaltatro.common.sharev2.tools.KGShareMainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * What a share screen (KGShareMainActivity) shows and does: its title and platforms, and what a
 * pick shares. A module's delegate fills in the picks: the whole pick (onItemSelected), or one
 * platform at a time (onWeixinClick, onQQClick, ...).
 */
public abstract class AbsShareDelegate {
    /** The share screen, once it shows this delegate. */
    protected KGShareMainActivity shareActivity;
    protected KGShareMainActivity activity;
    protected ShareAdapter shareItemAdapter;
    /** What the module hands to its share (read with getParam). */
    protected HashMap<String, Object> params;
    private Context context;

    /** Opens the share screen with this delegate. */
    public void share(Context context) {
        this.context = context;
        KGShareMainActivity.start(context, this);
    }

    /** Opens the share screen for a share that a page started. */
    public void share(Context context, Initiator initiator) {
        share(context);
    }

    /** Called by the share screen when it is created for this delegate; gives the panel to show. */
    public View attach(KGShareMainActivity screen) {
        shareActivity = screen;
        activity = screen;
        shareItemAdapter = new ShareAdapter(screen, getShareItems());
        return createDialogView();
    }

    public Context getContext() {
        return activity != null ? activity : context;
    }

    /** The value handed under key, when it is of that type; else null. */
    protected Object getParam(String key, Class<?> type) {
        Object value = params == null ? null : params.get(key);
        return type.isInstance(value) ? value : null;
    }

    public void onCreate(Bundle savedInstanceState) {
        init();
    }

    protected void init() {
    }

    /** The panel the screen shows: the title over the platforms' grid; null shows nothing. */
    protected DialogView createDialogView() {
        DialogView view = new DialogView(shareActivity);
        LinearLayout panel = new LinearLayout(shareActivity);
        panel.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(shareActivity);
        title.setText(getShareTitle());
        panel.addView(title);
        GridView grid = new GridView(shareActivity);
        grid.setNumColumns(3);
        grid.setAdapter(shareItemAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                handleItemSelected(position);
            }
        });
        panel.addView(grid);
        view.addView(panel, new DialogView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    protected String getShareTitle() {
        return shareActivity.getString(R.string.share_panel_title);
    }

    /** The platforms offered, with the types onItemSelected switches on. */
    protected List<ShareItem> getShareItems() {
        List<ShareItem> items = new ArrayList<ShareItem>(6);
        Context c = getContext();
        items.add(new ShareItem(R.drawable.share_logo_weixin, c.getString(R.string.share_item_weixin), 0));
        items.add(new ShareItem(R.drawable.share_logo_timeline, c.getString(R.string.share_item_timeline), 1));
        items.add(new ShareItem(R.drawable.share_logo_weibo, c.getString(R.string.share_item_weibo), 5));
        items.add(new ShareItem(R.drawable.share_logo_qq, c.getString(R.string.share_item_qq), 3));
        items.add(new ShareItem(R.drawable.share_logo_qzone, c.getString(R.string.share_item_qzone), 4));
        items.add(new ShareItem(R.drawable.share_logo_other, c.getString(R.string.share_item_other), 6));
        return items;
    }

    protected void handleItemSelected(int position) {
        onItemSelected(shareItemAdapter.getItem(position));
    }

    /** A platform was picked; true when it was handled. */
    protected boolean onItemSelected(ShareItem item) {
        switch (item.getType()) {
            case 0:
                return onWeixinClick(item);
            case 1:
                return onTimelineClick(item);
            case 3:
                return onQQClick(item);
            case 4:
                return onQzoneClick(item);
            case 5:
                return onWeiboClick(item);
            default:
                return onOtherClick(item);
        }
    }

    public boolean onWeixinClick(ShareItem item) {
        return false;
    }

    public boolean onTimelineClick(ShareItem item) {
        return false;
    }

    public boolean onQQClick(ShareItem item) {
        return false;
    }

    public boolean onQzoneClick(ShareItem item) {
        return false;
    }

    public boolean onWeiboClick(ShareItem item) {
        return false;
    }

    public boolean onOtherClick(ShareItem item) {
        return false;
    }

    /** Whether back or a touch outside closes the screen. */
    public boolean canDismiss() {
        return true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Weibo's answer, brought back to the share screen in an intent. */
    protected void onWeiboResponse(Intent intent, WbShareCallback callback) {
    }

    /** An intent brought back to the share screen (Weibo's answer): whatever it is, the share ends. */
    public void onNewIntent(Intent intent) {
        onWeiboResponse(intent, new WbShareCallback() {
            @Override
            public void onWbShareSuccess() {
                finishShare();
            }

            @Override
            public void onWbShareCancel() {
                finishShare();
            }

            @Override
            public void onWbShareFail() {
                finishShare();
            }
        });
    }

    public void finishShare() {
        if (shareActivity != null && !shareActivity.isFinishing()) {
            shareActivity.finish();
        }
    }
}
