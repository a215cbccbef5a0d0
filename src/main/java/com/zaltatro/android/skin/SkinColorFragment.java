/*
 * Offers the same color picker as a fragment. Views are looked up in onViewCreated, once the
 * inflated skin_color layout exists. Tapping an item previews and highlights its color, and
 * confirming stores the index in SkinManager, broadcasts change type 2 and calls finish. The
 * title's menu and search buttons are hidden, and the fragment reports neither a playing bar nor a
 * menu.
 */
package com.zaltatro.android.skin;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.zaltatro.android.R;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.widget.HorizontialListView;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;

public class SkinColorFragment extends DelegateFragment {

    private ImageView previewImage;
    private SkinColorAdapter colorAdapter;
    private HorizontialListView colorList;
    private ImageButton confirmButton;
    /**
     * The handler reads each message's what field and does nothing else. onDestroy clears its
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
            // The position is stored before the adapter redraws, so the highlight follows the tap
            // and confirming has an index to apply.
            previewImage.setBackgroundResource(colorAdapter.getItem(position).getColorResId());
            selectedPosition = position;
            colorAdapter.setSelectedPosition(position);
            colorAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.skin_color, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The title delegate has to be enabled and initialised before the title, and the title
        // buttons, are touched below.
        initTitle();
        getTitleDelegate().setTitle(R.string.skin_color_title);

        confirmButton = (ImageButton)findViewById(R.id.title_second_button);
        getTitleDelegate().setMenuButtonVisible(false);
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // With selectedPosition still at -1, the click does nothing.
                if (selectedPosition != -1) {
                    SkinManager.setSkinColorIndex(selectedPosition);
                    sendSkinChangedBroadcast(2);
                    // Only indices other than 0 trace the apply event.
                    if (selectedPosition != 0) {
                        BackgroundServiceUtil.trace(new TraceTask(getApplicationContext(), EasyTraceEvent.SKIN_COLOR_APPLY));
                    }
                    finish();
                }
            }

        });

        previewImage = (ImageView)findViewById(R.id.preview_img);

        colorList = (HorizontialListView)findViewById(R.id.colorlist);
        colorList.setOnItemClickListener(itemClickListener);
        // The adapter is built from the fragment's context, which is available once the view
        // exists.
        colorAdapter = new SkinColorAdapter(this.getContext());
        colorList.setAdapter(colorAdapter);

        addIgnoredView(findViewById(R.id.skin_color_item_background));

        // Until a tap, the preview background shows the current skin color.
        previewImage.setBackgroundResource(SkinResources.getSkinColorBgResId(getContext()));
    }

    private void initTitle() {
        // 启用titleBar
        enableTitleDelegate();
        getTitleDelegate().setMenuButtonVisible(false);
        getTitleDelegate().setSearchButtonVisible(false);

        // 初始化titleDelegate的按钮
        initDelegates();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes every pending message so the handler receives nothing after destruction.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onSkinBgChanged() {
    }

    @Override
    public boolean hasPlayingBar() {
        return false;
    }

    @Override
    protected void onSkinColorChanged() {
        super.onSkinColorChanged();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key is consumed. The back key goes to the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                return true;
            case KeyEvent.KEYCODE_BACK:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    public boolean hasMenu() {
        return false;
    }
}
