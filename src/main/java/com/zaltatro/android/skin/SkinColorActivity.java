/*
 * Lets the user pick a skin color from a horizontal list and apply it. Tapping an item shows its
 * color as the preview image's background and highlights it in the adapter. The title's second
 * button stores the chosen index in SkinManager, broadcasts change type 2 and closes the screen.
 * The field selectedPosition links the two steps: it starts at -1, and confirming does nothing
 * until an item has been tapped.
 */
package com.zaltatro.android.skin;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.zaltatro.android.R;
import com.zaltatro.android.common.delegate.DelegateActivity;
import com.zaltatro.android.common.widget.HorizontialListView;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;

public class SkinColorActivity extends DelegateActivity {

    private ImageView previewImage;
    private SkinColorAdapter colorAdapter;
    private HorizontialListView colorList;
    private ImageButton confirmButton;
    /**
     * The handler reads each message's what field and otherwise ignores it. onDestroy clears its
     * queue.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
        }

    };

    private int selectedPosition = -1;
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The adapter item supplies the color resource. The position is stored before
            // notifyDataSetChanged, so the redraw moves the highlight to the tapped item.
            previewImage.setBackgroundResource(colorAdapter.getItem(position).getColorResId());
            selectedPosition = position;
            colorAdapter.setSelectedPosition(position);
            colorAdapter.notifyDataSetChanged();
            LogUtil.d("", "点击主题颜色");
            BackgroundServiceUtil.trace(new TraceTask(getApplicationContext(), EasyTraceEvent.SKIN_COLOR_ITEM_CLICK));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.skin_color);

        initTitle();
        getTitleDelegate().setTitle(R.string.skin_color_title);

        confirmButton = (ImageButton)findViewById(R.id.title_second_button);
        getTitleDelegate().setMenuButtonVisible(false);
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // If no item has been tapped, the click is ignored and the screen stays open.
                if (selectedPosition != -1) {
                    SkinManager.setSkinColorIndex(selectedPosition);
                    sendSkinChangedBroadcast(2);
                    // Index 0 is applied but not traced. Only the other indices record the apply
                    // event.
                    if (selectedPosition != 0) {
                        LogUtil.d("", "点击使用非默认主题颜色");
                        BackgroundServiceUtil.trace(new TraceTask(getApplicationContext(), EasyTraceEvent.SKIN_COLOR_APPLY));
                    }
                    finish();
                }
            }

        });

        previewImage = (ImageView)findViewById(R.id.preview_img);

        colorList = (HorizontialListView)findViewById(R.id.colorlist);
        colorList.setOnItemClickListener(itemClickListener);
        colorAdapter = new SkinColorAdapter(this.getActivityContext());
        colorList.setAdapter(colorAdapter);
        // If decoding the preview drawable runs out of memory, the error is printed and setup
        // continues.
        try {
            previewImage.setImageResource(R.drawable.skin_setting_preview_bg);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        // Until an item is tapped, the preview background shows the current skin color.
        previewImage.setBackgroundResource(SkinResources.getSkinColorBgResId(getActivityContext()));
    }

    private Context getActivityContext() {
        return this;
    }

    private void initTitle() {
        // 启用titleBar
        enableTitleDelegate();
        getTitleDelegate().setMenuButtonVisible(false);

        // 初始化titleDelegate的按钮
        initDelegates();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback and message, so nothing reaches the handler
        // after destruction.
        handler.removeCallbacksAndMessages(null);
    }

    protected void onSkinBgChanged() {
    }

    @Override
    protected void onSkinColorChanged() {
        super.onSkinColorChanged();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The menu key is consumed here. The back key falls through to the default handling.
            case KeyEvent.KEYCODE_MENU:
                return true;
            case KeyEvent.KEYCODE_BACK:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

}
