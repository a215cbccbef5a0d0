package com.zaltatro.common.share.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.common.base.AbsFrameworkActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The share panel: a title row (with room for extra buttons), a grid of platforms and a cancel
 * button. A click runs onShareItemClick on the screen's worker thread; the subclass shares.
 */
public abstract class AbsShareActivity extends AbsFrameworkActivity {
    /** The panel's views that subclasses add to. */
    public static class ShareDialog {
        private final TextView titleView;
        private final LinearLayout extraContainer;

        ShareDialog(TextView titleView, LinearLayout extraContainer) {
            this.titleView = titleView;
            this.extraContainer = extraContainer;
        }

        public TextView getTitleView() {
            return titleView;
        }

        public ViewGroup getExtraContainer() {
            return extraContainer;
        }
    }

    private ShareDialog shareDialog;
    private GridView gridView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isNotFullScreen()) {
            setContentView(buildPanel());
        }
    }

    private View buildPanel() {
        LinearLayout panel = new LinearLayout(this);
        panel.setOrientation(LinearLayout.VERTICAL);
        LinearLayout header = new LinearLayout(this);
        TextView title = new TextView(this);
        title.setText(R.string.share_panel_title);
        header.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        LinearLayout extra = new LinearLayout(this);
        header.addView(extra);
        panel.addView(header);
        shareDialog = new ShareDialog(title, extra);

        gridView = new GridView(this);
        gridView.setNumColumns(3);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final ShareItem item = (ShareItem) parent.getItemAtPosition(position);
                beforeShare();
                new Handler(getWorkLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        onShareItemClick(item);
                        afterShare();
                    }
                }.sendEmptyMessage(0);
            }
        });
        panel.addView(gridView);
        refreshShareView();

        Button cancel = new Button(this);
        cancel.setText(R.string.share_panel_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        panel.addView(cancel);
        return panel;
    }

    /** The panel's views; null when the subclass shows its own (full screen). */
    protected ShareDialog getShareDialog() {
        return shareDialog;
    }

    /** Shows the panel in its window; false when the subclass lays out its own full screen. */
    protected boolean isNotFullScreen() {
        return true;
    }

    /** The platforms offered, in order, with the types the subclasses switch on. */
    protected List<ShareItem> getShareItems() {
        List<ShareItem> items = new ArrayList<ShareItem>(6);
        items.add(new ShareItem(R.drawable.share_logo_weixin, getString(R.string.share_item_weixin), 0));
        items.add(new ShareItem(R.drawable.share_logo_timeline, getString(R.string.share_item_timeline), 1));
        items.add(new ShareItem(R.drawable.share_logo_weibo, getString(R.string.share_item_weibo), 5));
        items.add(new ShareItem(R.drawable.share_logo_qq, getString(R.string.share_item_qq), 3));
        items.add(new ShareItem(R.drawable.share_logo_qzone, getString(R.string.share_item_qzone), 4));
        items.add(new ShareItem(R.drawable.share_logo_other, getString(R.string.share_item_other), 6));
        return items;
    }

    /** Builds the grid again from getShareItems. */
    protected void refreshShareView() {
        if (gridView != null) {
            gridView.setAdapter(new ShareAdapter(this, getShareItems()));
        }
    }

    /** Runs on the worker thread when a platform is picked; true when the click was handled. */
    protected boolean onShareItemClick(ShareItem item) {
        return false;
    }

    /** On the UI thread, before the share runs. */
    protected void beforeShare() {
        showProgressDialog();
    }

    /** On the worker thread, once the share has been handed over. */
    protected void afterShare() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
            }
        });
    }
}
