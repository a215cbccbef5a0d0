/*
 * Lets the user pick a theme color from a horizontal list and apply it. Tapping an item shows that
 * color as the preview's background, stores its position in selectedIndex and marks it selected in
 * the adapter. The confirm button then saves that position as the skin color, sends a skin-changed
 * broadcast of type 2 and closes the screen. Until an item is tapped, selectedIndex is -1 and
 * confirm does nothing.
 */
package com.zaltatro.android.skin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.zaltatro.android.common.delegate.DelegateActivity;
import com.zaltatro.android.common.widget.HorizontialListView;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.skin.SkinUtil;
import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceIds;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTasks;

public class SkinColorActivity extends DelegateActivity {
    private HorizontialListView colorList;
    private SkinColorAdapter colorAdapter;
    private ImageView previewImage;
    private ImageButton confirmButton;
    /**
     * -1 means nothing has been chosen yet. Otherwise it holds the adapter position, which is also
     * the value passed to SkinUtil.setSkinColor.
     */
    private int selectedIndex = -1;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            }
        }
    };

    /**
     * Called when the activity is first created.
     *
     * @param savedInstanceState state
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130904720);
        initTitleBar();

        getTitleDelegate().setTitle(2131429987);

        confirmButton = (ImageButton) findViewById(2131362628);
        getTitleDelegate().setDefaultButtonsVisible(false);
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (selectedIndex != -1) {
                    SkinUtil.setSkinColor(selectedIndex);
                    sendSkinChangedBroadcast(2);

                    // Position 0 is applied like any other color but is not traced.
                    if (selectedIndex != 0) {
                        LogUtil.d("", "点击使用非默认主题颜色");
                        BackgroundServiceUtil.trace(new EasyTraceTasks(getApplicationContext(), EasyTraceIds.SKIN_COLOR_APPLY));
                    }

                    finish();
                }
            }
        });

        previewImage = (ImageView) findViewById(2131369203);
        colorList = (HorizontialListView) findViewById(2131369205);
        colorList.setOnItemClickListener(itemClickListener);
        colorAdapter = new SkinColorAdapter(getThisContext());
        colorList.setAdapter(colorAdapter);
        // An OutOfMemoryError while decoding the preview image is caught, so the screen still
        // opens without it.
        try {
            previewImage.setImageResource(2130842371);
        } catch (OutOfMemoryError e1) {
            e1.printStackTrace();
        }
        // The initial preview background comes from the current skin color, before any tap.
        previewImage.setBackgroundResource(SkinResources.getSkinColorBackground(getThisContext()));
    }

    private Context getThisContext() {
        return this;
    }

    private void initTitleBar() {
        enableTitleDelegate();
        getTitleDelegate().setDefaultButtonsVisible(false);
        initDelegates();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears anything queued on the handler, so nothing from it runs after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    protected void onSkinBgChanged() {

    }

    @Override
    protected void onSkinColorChanged() {
        super.onSkinColorChanged();
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The menu key is consumed, so it has no effect here; other keys get the default
            // handling.
            case KeyEvent.KEYCODE_MENU:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Adapter items are SkinColor. The preview shows the tapped color's resource before
            // anything is applied.
            previewImage.setBackgroundResource(((SkinColor) colorAdapter.getItem(position)).getResourceId());
            selectedIndex = position;
            // The adapter redraws after the position is stored, so the selection mark moves to the
            // tapped item.
            colorAdapter.setSelectedPosition(position);
            colorAdapter.notifyDataSetChanged();

            LogUtil.d("", "点击主题颜色");
            BackgroundServiceUtil.trace(new EasyTraceTasks(getApplicationContext(), EasyTraceIds.SKIN_COLOR_ITEM_CLICK));

        }
    };
}
