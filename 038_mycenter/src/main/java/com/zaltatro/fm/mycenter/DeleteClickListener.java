/*
 * Removes a row's channel from the stored list when its delete option is tapped. The database rows
 * matching the channel id and type 2 are deleted at once, the expanded row is collapsed through
 * adapter.resetSelection, and a toast shows right away. After 300 ms the entry is removed from the
 * adapter's list and the list rebinds.
 */
package com.zaltatro.fm.mycenter;

import android.view.View;
import android.widget.Toast;

import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.module.fm.model.RadioEntry;
import com.zaltatro.fm.db.dao.ChannelDao;

class DeleteClickListener implements View.OnClickListener {
    final RadioCollectAdapter adapter;
    final RadioEntry entry;
    final int position;
    final RadioCollectAdapter.ItemHolder holder;
    
    DeleteClickListener(RadioCollectAdapter adapter, RadioEntry entry, int position, RadioCollectAdapter.ItemHolder holder) {
        this.adapter = adapter;
        this.entry = entry;
        this.position = position;
        this.holder = holder;
    }
    
    @Override
    public void onClick(View v) {
        try {
            DataCollector.getClickCollector().onClick(v);
        } catch (Throwable e) {
        }
        
        // 删除最近收听电台
        
        ChannelDao cd =
                ChannelDao.getInstance();
        // The selection arguments fill the two placeholders in order: the channel id for key and 2
        // for type.
        String[] args = new String[] { String.valueOf(entry.getChannelId()), String.valueOf(2) };
        // The database delete runs immediately and does not wait for the delayed list update
        // below.
        cd.delete("key = ? and type = ? ", args);
        
        adapter.resetSelection(position, adapter.listView, holder.moreButton);
        
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                // remove(Object) drops the first element equal to entry, so the right row goes
                // even if positions shifted during the delay.
                adapter.getEntries().remove(entry);
                adapter.notifyDataSetChanged();
            }
        }, 300);
        
        Toast.makeText(adapter.activity.getApplicationContext(),
                "已从最近收听中移除", Toast.LENGTH_SHORT)
                .show();
        
    }

}
