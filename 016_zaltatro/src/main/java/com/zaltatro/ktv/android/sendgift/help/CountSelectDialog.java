/*
 * Shows a bottom-sheet wheel of counts read from an integer-array resource and reports the chosen
 * count through OnCountSelectedListener. The constructor copies the array into counts and hands
 * that list to NumberWheelAdapter, then wires the buttons and the wheel listeners. Scroll and
 * change events keep the adapter's selected index in step with the wheel. The OK button reads
 * counts at the wheel's current item.
 */
package com.zaltatro.ktv.android.sendgift.help;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.zaltatro.ktv.R;
import com.zaltatro.fanxing.information.OnWheelChangedListener;
import com.zaltatro.fanxing.information.OnWheelScrollListener;
import com.zaltatro.fanxing.information.WheelView;
import com.zaltatro.ktv.android.sendgift.adapter.NumberWheelAdapter;

import java.util.ArrayList;
import java.util.List;

public class CountSelectDialog extends BottomSheetDialog implements View.OnClickListener {
    private List<Integer> counts = new ArrayList<Integer>();
    private Context context;
    private WheelView wheelView;
    private NumberWheelAdapter countAdapter;
    private OnCountSelectedListener selectListener;
    private boolean scrolling;

    public CountSelectDialog(Context context, int countResourceId) {
        super(context);
        this.context = context;
        // A null array leaves counts empty, so the wheel gets an adapter with no items.
        int[] counts = context.getResources().getIntArray(countResourceId);
        int size = counts == null ? 0 : counts.length;
        for (int i = 0; i < size; i++) {
            this.counts.add(counts[i]);
        }
        // setupWheel must run first, because bindListeners adds listeners to wheelView, which is
        // only assigned there.
        setupWheel();
        bindListeners();
    }

    public void setOnCountSelectedListener(OnCountSelectedListener onCheckedListener) {
        this.selectListener = onCheckedListener;
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.ktv_select_count_dialog, null);
    }

    private void setupWheel() {
        wheelView = (WheelView) findViewById(R.id.ktv_gift_count_list);
        countAdapter = new NumberWheelAdapter(context, counts);
        wheelView.setViewAdapter(countAdapter);
        wheelView.setVisibleItems(5);
    }

    private void bindListeners() {
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.ok).setOnClickListener(this);
        wheelView.addScrollListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
                // Set for the length of a scroll so that onClick can ignore OK until the wheel
                // settles.
                scrolling = true;
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                scrolling = false;
                updateCountFromWheel(wheel);
            }
        });
        wheelView.addChangedListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateCountFromWheel(wheel);
            }
        });
    }

    private void updateCountFromWheel(WheelView wheel) {
        // The wheel position goes through the adapter's toDataIndex before it is marked as
        // selected. invalidateWheel(false) then redraws the rows so the highlight follows the new
        // item.
        int realPosition = countAdapter.toDataIndex(wheel.getCurrentItem());
        countAdapter.setSelectedIndex(realPosition);
        wheel.invalidateWheel(false);
    }

    @Override
    protected void onShowContent() {

    }

    @Override
    protected void onHideContent() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancel) {
            dismiss();
        } else if (id == R.id.ok) {
            // Pressing OK mid-scroll does nothing and leaves the dialog open, so the user has to
            // press again once scrolling stops.
            if (scrolling) {
                return;
            }
            int select = counts.get(wheelView.getCurrentItem());
            if (selectListener != null) {
                // Without a listener the choice is dropped, but the dialog still closes.
                selectListener.onCountSelected(select);
            }
            dismiss();
        }

    }

    /**
     * Package-private, so only classes in this package can implement it.
     */
    interface OnCountSelectedListener {
        void onCountSelected(int count);
    }
}
