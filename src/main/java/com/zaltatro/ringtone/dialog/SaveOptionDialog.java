/*
 * Lets the user pick any combination of three save targets (incoming call, notification, alarm)
 * and reports each change to an optional OnSelectionChangedListener. Every click toggles the
 * clicked index in selectedPositions and rebuilds the whole item list, marking selected rows with
 * a visible icon and the skin color. Rows are built only after onCreate has created the inflater.
 */
package com.zaltatro.ringtone.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.widget.BaseContentDialog;
import com.zaltatro.res.R;

import java.util.ArrayList;
import java.util.List;

public class SaveOptionDialog extends BaseContentDialog implements View.OnClickListener{

    private LayoutInflater inflater;
    /**
     * Holds the selected indexes in click order, so clicking items 2 then 0 gives [2, 0]; the
     * listener receives this same list object.
     */
    private List<Integer> selectedPositions = new ArrayList<Integer>();
    private OnSelectionChangedListener listener;
    private String[] itemLabels;
    private String imsi;

    public SaveOptionDialog(Context context, BaseContentDialog.Callback listener, String imsi) {
        super(context, listener);
        this.imsi = imsi;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inflater = LayoutInflater.from(getContext());
        // The inflater is created here rather than in the constructor, and buildItemViews needs it
        // before it can build any row.
        rebuild();
    }

    private void rebuild() {
        clearContent();
        buildItemViews(selectedPositions);
    }

    public void buildItemViews(List<Integer> selectPosition) {
        clearContent();

        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        itemLabels = new String[] {"设为来电", "设为通知", "设为闹钟"};
        for (int i = 0; i < itemLabels.length; i++) {
            View itemView = inflater.inflate(R.layout.diy_ring_save_item_layout, layout, false);
            TextView tv = (TextView) itemView.findViewById(android.R.id.text1);
            ImageView iv = (ImageView) itemView.findViewById(android.R.id.icon);
            if (selectPosition.contains(i)) {
                iv.setVisibility(View.VISIBLE);
                tv.setTextColor(SkinManager.getSkinColor(getContext()));
            } else {
                tv.setTextColor(getContext().getResources().getColor(R.color.black));
                iv.setVisibility(View.GONE);
            }
            tv.setText(itemLabels[i]);
            itemView.setOnClickListener(this);
            // The tag is the row index that onClick reads back to toggle the selection.
            itemView.setTag(i);
            layout.addView(itemView, i);
        }
        // Each call builds a new layout and sets it as the body, replacing the previous rows.
        setContentBody(layout);
    }

    private void refreshSelection(List<Integer> arrayPos) {
        buildItemViews(arrayPos);
    }


    public void setSelectionListener(OnSelectionChangedListener selectionListener) {
        this.listener = selectionListener;
    }


    @Override
    public void onClick(View v) {
        int tag = (Integer) v.getTag();
        if (selectedPositions.contains(tag)) {
            // The Integer cast selects remove(Object), which removes the value; remove(int) would
            // remove by list position and throw for index 2 on [0, 2].
            selectedPositions.remove((Integer) tag);
        } else {
            selectedPositions.add(tag);
        }
        refreshSelection(selectedPositions);

        if (listener != null) {
            listener.onSelectionChanged(selectedPositions);
        }
    }

    public static interface OnSelectionChangedListener {
        public void onSelectionChanged(List<Integer> selectedPositions);
    }
}
