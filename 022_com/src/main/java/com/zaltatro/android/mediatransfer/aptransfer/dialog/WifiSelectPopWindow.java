/*
 * Shows a popup list of Wi-Fi networks backed by the sender fragment's adapter and reports the
 * tapped entry to a listener supplied by the caller. The constructor inflates the layout, binds
 * the adapter to the list and installs the click handler, so both the adapter and the listener are
 * fixed when the popup is built.
 */
package com.zaltatro.android.mediatransfer.aptransfer.dialog;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.mediatransfer.aptransfer.fragment.WifiTransferSenderFragment;
import com.zaltatro.common.widget.PopupDialog;
import com.zaltatro.framework.transfer.ap.WifiItem;
import com.zaltatro.res.R;

public class WifiSelectPopWindow extends PopupDialog {
    private ListView wifiListView;

    public WifiSelectPopWindow(Context context, WifiTransferSenderFragment.WifiListAdapter adapter, final OnWifiSelectListener listener) {
        super(context);
        this.setContentView(R.layout.wifi_select_pop_window);
        wifiListView = (ListView) findViewById(R.id.wifi_list);
        wifiListView.setAdapter(adapter);
        wifiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            {
                System.out.println(Hack.class);
            }

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position is looked up in the adapter passed to the constructor, and
                // the result is cast to WifiItem, so that adapter must hold WifiItem objects at
                // every position.
                WifiItem wifi = (WifiItem) adapter.getItem(position);
                listener.onWifiSelected(wifi);
            }
        });
    }

    @Override
    protected void onShow() {

    }

    @Override
    protected void onHide() {

    }

    public static interface OnWifiSelectListener {
        public void onWifiSelected(WifiItem wifi);
    }

}
