/*
 * Share screen that extends KGMusicShareActivity and changes it only when launched with
 * is_full_screen true. In that mode the window goes full screen and the action bar is suppressed.
 * It uses its own layout, with a grid of six share targets placed from the btn_right and
 * btn_bottom extras. Tapping a target shows loading, then runs shareTo and hideLoading through a
 * Handler on the work looper. Every finish reports RESULT_CANCELED.
 */
package com.zaltatro.android.share;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.zaltatro.android.R;
import com.zaltatro.common.share.ui.ShareAdapter;
import com.zaltatro.common.share.ui.ShareItem;

import java.util.ArrayList;
import java.util.List;

public class KGMVShareActivity extends KGMusicShareActivity {


    private View closeButton;

    private boolean fullScreen;

    private int btnRight;
    private int btnBottom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        fullScreen = getIntent().getBooleanExtra("is_full_screen", false);
        if (fullScreen) {
            // Set before super.onCreate so the flag is already on the window before any content
            // view is attached.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.onCreate(savedInstanceState);
        if (fullScreen) {
            setContentView(R.layout.activity_kgmv_share);
            // Both extras default to 0; when both are 0, initShareGrid leaves the grid where the
            // layout puts it.
            btnRight = getIntent().getIntExtra("btn_right", 0);
            btnBottom = getIntent().getIntExtra("btn_bottom", 0);
            initShareGrid();
        }
    }

    @Override
    protected void onResume() {
     super.onResume();

    }
    @Override
    protected boolean shouldShowActionBar() {
        return !fullScreen;
    }

    private void initShareGrid() {
        final GridView gridView = (GridView) findViewById(R.id.grid_view);
        // Either value being nonzero is enough to reposition the grid.
        if (btnRight != 0 || btnBottom != 0) {
            positionButtons(gridView, btnRight, btnBottom);
        }

        final List<ShareItem> mShareList = new ArrayList<ShareItem>(6);
        mShareList.add(new ShareItem(R.drawable.share_wechat_pyq, "微信朋友圈", 1));
        mShareList.add(new ShareItem(R.drawable.share_wechat, "微信好友", 0));
        mShareList.add(new ShareItem(R.drawable.share_xinlang, "新浪微博", 5));
        mShareList.add(new ShareItem(R.drawable.share_qq, "QQ好友", 3));
        mShareList.add(new ShareItem(R.drawable.share_qqzone, "QQ空间", 4));
        mShareList.add(new ShareItem(R.drawable.share_more, "其他平台", 6));
        final ShareAdapter adapter = new ShareAdapter(this, mShareList);
        // -1 is 0xFFFFFFFF as an ARGB int, which is opaque white.
        adapter.setTextColor(-1);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final ShareItem item = (ShareItem) adapter.getItem(position);
                showLoading();
                // The Handler is bound to the looper from getWorkLooper, so shareTo and
                // hideLoading run on that looper's thread. sendEmptyMessage(0) makes handleMessage
                // run once for the captured item.
                new Handler(getWorkLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        shareTo(item);
                        hideLoading();
                    }
                }.sendEmptyMessage(0);
            }
        });

        closeButton = findViewById(R.id.btn_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void positionButtons(View view, int btnRight, int btnBottom) {
        // The cast requires the view's parent to be a RelativeLayout; otherwise it throws
        // ClassCastException.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The right margin is the screen width minus the button's right edge. For example, width
        // 1080 and btnRight 1000 give a margin of 80, so the grid's right edge lines up with x =
        // 1000, and the top margin puts the grid just below the button.
        layoutParams.rightMargin = dm.widthPixels - btnRight;
        layoutParams.topMargin = btnBottom;
        view.setLayoutParams(layoutParams);

    }

    @Override
    public void finish() {
        // Applies to every finish, including the close button, so callers always receive
        // RESULT_CANCELED.
        setResult(RESULT_CANCELED);
        super.finish();
    }
}
