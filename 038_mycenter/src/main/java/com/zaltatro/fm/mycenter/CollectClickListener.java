/*
 * Toggles whether a row's channel is collected when its collect option is tapped in
 * RadioCollectAdapter. With no network it only hands off to NetworkUtils. Otherwise it collapses
 * the expanded row through adapter.resetSelection, then flips the label, icon and
 * adapter.collected at once and shows a toast. After 300 ms it writes the new state to
 * CollectManager and rebinds the list. The adapter, entry, position and holder are captured when
 * the row is bound, so the listener acts on the row as it was at that bind.
 */
package com.zaltatro.fm.mycenter;

import android.view.View;
import android.widget.Toast;

import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.module.fm.model.RadioEntry;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.fm.stat.StatisticsReporter;
import com.zaltatro.res.R;

class CollectClickListener implements View.OnClickListener {
    
    final RadioCollectAdapter adapter;
    final RadioEntry entry;
    /**
     * Index into the adapter's entries at bind time; resetSelection uses it to collapse that row.
     */
    final int position;
    final RadioCollectAdapter.ItemHolder holder;
    
    CollectClickListener(RadioCollectAdapter adapter, RadioEntry entry, int position, RadioCollectAdapter.ItemHolder holder) {
        this.adapter = adapter;
        this.entry = entry;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // Click reporting is wrapped so that any Throwable from the collector cannot stop the
        // toggle below.
        try {
            DataCollector.getClickCollector().onClick(v);
        } catch (Throwable e) {
        }
        
        // Without a network nothing changes: no collapse, no label change and no stored change.
        if (!NetworkUtils.isNetworkAvailable()) {
            NetworkUtils.handleUnavailable(1010);
        } else {
            // The label and toast are set by the state before the click; the stored state is
            // changed with the rebind after the collapse.
            if (CollectManager.getInstance().isCollect(entry.getChannelId())) {
                
                adapter.resetSelection(position, adapter.listView, holder.moreButton);
                holder.collectText
                        .setText("收藏");
                holder.collectText.setCompoundDrawablesWithIntrinsicBounds(adapter.activity.getResources()
                        .getDrawable(R.drawable.fm_list_item_uncollect_icon),
                        null, null, null);
                // adapter.collected is one flag for the whole adapter, and bindView paints the
                // expanded row's label from it. It is set here together with the label so both
                // agree before the rebind.
                adapter.collected = false;
                Toast.makeText(adapter.activity.getApplicationContext(),
                        R.string.fm_collect_cancel_tip, Toast.LENGTH_SHORT)
                        .show();
                
                // The delay lets the collapse started by resetSelection run before the data
                // changes; notifyDataSetChanged then rebinds every visible row from the new stored
                // state.
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CollectManager.getInstance().setCollect(entry, false, 4);
                        adapter.notifyDataSetChanged();
                    }
                }, 300);
                
                // Only the last argument differs between the two branches: 2 when cancelling and 1
                // when collecting.
                StatisticsReporter.getInstance(adapter.activity).report(5, 0l, 0l, 0, 2);
                
            } else {
                adapter.resetSelection(position, adapter.listView, holder.moreButton);
                holder.collectText
                        .setText(adapter.activity.getString(R.string.fm_favourite_cancel));
                holder.collectText.setCompoundDrawablesWithIntrinsicBounds(adapter.activity.getResources()
                        .getDrawable(R.drawable.fm_list_item_collect_icon),
                        null, null, null);
                adapter.collected = true;
                Toast.makeText(adapter.activity.getApplicationContext(),
                        R.string.fm_collect_success_tip, Toast.LENGTH_SHORT).show();
                
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CollectManager.getInstance().setCollect(entry, true, 4);
                        adapter.notifyDataSetChanged();
                    }
                }, 300);
                
                  //收藏
                StatisticsReporter.getInstance(adapter.activity).report(5, 0l, 0l, 0, 1);
            }
        }
    }

}
