/*
 * Shows a single wheel of caller-supplied strings with cancel and OK buttons, starting at row 0.
 * When a scroll ends, the adapter's highlighted row is updated, and getSelectedIndex reads the
 * wheel position. The OK listener dismisses the dialog before calling the caller's listener.
 */
package com.zaltatro.fanxing.livehall.fragment;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.android.common.dialog.BaseDialog;
import com.zaltatro.fanxing.information.WheelView;
import com.zaltatro.fanxing.information.OnWheelChangedListener;
import com.zaltatro.fanxing.information.OnWheelScrollListener;
import com.zaltatro.fanxing.livehall.adapter.CityNameListAdapter;

public class SingleWheelDialog extends BaseDialog {
    WheelView wheelView;
    TextView cancelButton;
    TextView okButton;
    private CityNameListAdapter wheelAdapter;
    private View noticeView;
    private TextView noticeText;
    private ImageViewCompat noticeImage;
    private boolean wheelScrolling;
    private final int visibleItemCount;
    private Context context;
    private String[] items;

    public SingleWheelDialog(Context context, String[] items) {
        super(context);
        this.wheelScrolling = false;
        this.visibleItemCount = 5;
        this.context = context;
        setContentView(R.layout.fx_singal_dialog);
        this.items = items;
        initViews();
    }

    /**
     * Looks the title view up on each call; the constructor sets no title of its own.
     */
    public void setTitle(String titleText) {
        TextView title = (TextView) findViewById(R.id.common_dialog_title_text);
        title.setText(titleText);
        title.setTextSize(18);
    }

    public void initViews() {
        this.cancelButton = ((TextView) findViewById(R.id.common_dialog_btn_cancel));
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
              dismiss();
           }
        });
        this.okButton = ((TextView) findViewById(R.id.common_dialog_btn_ok));
        this.wheelView = ((WheelView) findViewById(R.id.province_list));
        this.noticeView = findViewById(R.id.fx_classify_all_area_notice);
        this.noticeText = ((TextView) this.noticeView.findViewById(R.id.fx_classify_all_area_notice_text));
        this.noticeImage = ((ImageViewCompat) this.noticeView.findViewById(R.id.fx_classify_all_area_notice_img));
        this.wheelView.setVisibleItems(5);
        this.wheelView.addChangedListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
            }
        });
        this.wheelView.addScrollListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
                SingleWheelDialog.this.wheelScrolling = true;
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                SingleWheelDialog.this.wheelScrolling = false;
                SingleWheelDialog.this.updateAdapter(wheel);
            }
        });
        // The adapter is built once from the items given to the constructor.
        this.wheelAdapter = new CityNameListAdapter(this.context, this.items);
        this.wheelView.setViewAdapter(this.wheelAdapter);
        this.wheelView.setCurrentItem(0);
        this.wheelAdapter.setSelectedIndex(this.wheelView.getCurrentItem());
    }

    /**
     * The highlight is read back from the wheel after the move rather than taken from itemIndex,
     * so it matches where the wheel actually is.
     */
    public void setCurrentItem(int itemIndex) {
        this.wheelView.setCurrentItem(itemIndex);
        this.wheelAdapter.setSelectedIndex(this.wheelView.getCurrentItem());
    }

    public void setOnConfirmListener(final View.OnClickListener listener) {
        this.okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first does not reset the wheel, so the listener can still call
                // getSelectedIndex.
                dismiss();
                listener.onClick(v);
            }
        });
    }

    private void updateAdapter(WheelView wheel) {
        CityNameListAdapter adapter = (CityNameListAdapter) wheel.getViewAdapter();
        adapter.setSelectedIndex(adapter.mapIndex(wheel.getCurrentItem()));
        wheel.setCyclic(false);
    }

    /**
     * Returns the raw wheel position, which updateAdapter passes through mapIndex for the
     * highlight but this method does not.
     */
    public int getSelectedIndex() {
        return this.wheelView.getCurrentItem();
    }
}
