/*
 * Shows a popup list of Wi-Fi networks backed by the given adapter and reports the tapped row to a
 * WifiSelectListener. The popup does not dismiss itself when a row is chosen.
 */
package com.zaltatro.android.mediatransfer.aptransfer.dialog;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zaltatro.android.mediatransfer.aptransfer.fragment.WifiTransferSenderFragment.WifiListAdapter;
import com.zaltatro.app.R;
import com.zaltatro.common.widget.PopupDialog;
import com.zaltatro.framework.wifi.ap.WifiItem;

public class WifiSelectPopWindow extends PopupDialog {
    private ListView wifiListView;

    public WifiSelectPopWindow(Context context, final WifiListAdapter adapter, final WifiSelectListener listener) {
        super(context);
        setContentView(R.layout.wifi_select_pop_window);
        wifiListView = (ListView) findViewById(R.id.wifi_list);
        wifiListView.setAdapter(adapter);
        wifiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Assumes every adapter item is a WifiItem; the cast throws for any other type.
                WifiItem wifi = (WifiItem) adapter.getItem(position);
                listener.onWifiSelected(wifi);
            }
        });
    }

    public interface WifiSelectListener {

        public void onWifiSelected(WifiItem wifi);
    }

    /**
     * PopupDialog requires these show and dismiss hooks; both do nothing here.
     */
    @Override
    protected void onPopupDismiss() {

    }

    @Override
    protected void onPopupShow() {

    }
}
