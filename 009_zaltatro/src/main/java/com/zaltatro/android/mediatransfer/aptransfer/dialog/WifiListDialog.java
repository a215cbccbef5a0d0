/*
 * Shows the sender's Wi-Fi scan list in a dialog and reports the tapped network. The adapter's
 * item at the clicked position is cast to WifiScanItem and handed to OnWifiSelectedListener. The
 * dialog does not dismiss itself; the listener's owner decides that.
 */
package com.zaltatro.android.mediatransfer.aptransfer.dialog;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zaltatro.android.common.dialog.BaseActionDialog;
import com.zaltatro.common.widget.ActionItem;
import com.zaltatro.android.mediatransfer.aptransfer.fragment.WifiTransferSenderFragment;
import com.zaltatro.framework.wifi.ap.WifiScanItem;

import java.util.ArrayList;

public class WifiListDialog extends BaseActionDialog {
    private ListView listView;

    public interface OnWifiSelectedListener {
        void onWifiSelected(WifiScanItem wifiScanItem);
    }

    public WifiListDialog(Context context, final WifiTransferSenderFragment.WifiListAdapter adapter, final OnWifiSelectedListener listener) {
        super(context);
        setContentView(2130904018);
        this.listView = (ListView) findViewById(2131300072);
        this.listView.setAdapter(adapter);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The adapter must hold WifiScanItem objects at every position, or this cast
                // throws.
                WifiScanItem item = (WifiScanItem) adapter.getItem(position);
                listener.onWifiSelected(item);
            }
        });
    }

    /**
     * No action items and no show or dismiss work: the list is the dialog's only content.
     */
    @Override
    protected void setActionItems(ArrayList<ActionItem> actionItems) {
    }

    @Override
    protected void onShow() {
    }

    @Override
    protected void onDismiss() {
    }
}
