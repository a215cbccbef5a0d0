package com.zaltatro.ringtone.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.module.ringtone.model.RingtoneInfo;
import com.zaltatro.res.R;
import com.zaltatro.ringtone.fragment.DIYRingListFragment;
import com.zaltatro.ringtone.fragment.KGMonthExplanationFragment;
import com.zaltatro.ringtone.fragment.ManageDetailFragment;
import com.zaltatro.ringtone.fragment.RingHelpFragment;
import com.zaltatro.ringtone.util.RingtonePrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * The Mine tab's menu: downloads, colour rings (with the user's colour ring beside it), the
 * ringtones the user made, the monthly plan and help; each row opens its page.
 */
public class ManageListAdapter extends BaseAdapter {

    /** The row that the ringtone banner adds while it is shown. */
    public static final String EXTRA_ITEM = "下载铃声应用";

    private final Activity activity;
    private List<String> items;
    private AbsFrameworkFragment fragment;
    private Handler handler;

    public ManageListAdapter(Activity activity, List<String> items) {
        this.activity = activity;
        this.items = items;
    }

    public void setFragment(AbsFrameworkFragment fragment) {
        this.fragment = fragment;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setItems(List<String> items) {
        this.items = new ArrayList<String>(items);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public String getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.ring_manage_list_item, parent, false);
        }
        final String item = items.get(position);
        ((TextView) convertView.findViewById(R.id.ring_manage_item_title)).setText(item);
        TextView note = (TextView) convertView.findViewById(R.id.ring_manage_item_note);
        RingtoneInfo colorRing = "彩铃管理".equals(item) ? RingtonePrefs.getColorRingtone(activity) : null;
        note.setText(colorRing == null || colorRing.getName() == null ? "" : colorRing.getName());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(item);
            }
        });
        return convertView;
    }

    private void open(String item) {
        if (fragment == null) {
            return;
        }
        Bundle args = new Bundle();
        if ("铃声下载管理".equals(item)) {
            args.putString("type", "type_down");
            fragment.startFragment(ManageDetailFragment.class, args);
        } else if ("彩铃管理".equals(item)) {
            args.putString("type", "type_color_ringtone");
            fragment.startFragment(ManageDetailFragment.class, args);
        } else if ("制作的铃声".equals(item)) {
            fragment.startFragment(DIYRingListFragment.class, null);
        } else if ("炫铃包月".equals(item)) {
            fragment.startFragment(KGMonthExplanationFragment.class, null);
        } else if ("帮助中心".equals(item)) {
            fragment.startFragment(RingHelpFragment.class, null);
        }
    }
}
