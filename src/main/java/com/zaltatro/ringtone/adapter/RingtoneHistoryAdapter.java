package com.zaltatro.ringtone.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zaltatro.common.module.ringtone.model.PackRingtone;
import com.zaltatro.common.module.ringtone.model.Ringtone;
import com.zaltatro.res.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The history of the tones the user set: one row per entry, with when it was set and its phone,
 * SMS and alarm tones; in edit mode each row can be ticked for deleting.
 */
public class RingtoneHistoryAdapter extends BaseAdapter {

    private final Context context;
    private List<PackRingtone> data;
    private final Set<PackRingtone> selected = new HashSet<PackRingtone>();
    private boolean editMode;
    private Handler handler;

    public RingtoneHistoryAdapter(Context context, List<PackRingtone> data) {
        this.context = context;
        setData(data);
    }

    public void setData(List<PackRingtone> data) {
        this.data = data == null ? new ArrayList<PackRingtone>() : data;
        selected.retainAll(this.data);
        notifyDataSetChanged();
    }

    public List<PackRingtone> getData() {
        return data;
    }

    /** The handler that hears the rows' messages. */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        if (!editMode) {
            selected.clear();
        }
        notifyDataSetChanged();
    }

    public void setAllSelected(boolean all) {
        selected.clear();
        if (all) {
            selected.addAll(data);
        }
        notifyDataSetChanged();
    }

    /** The entries ticked for deleting, in list order. */
    public ArrayList<PackRingtone> getItemsDelete() {
        ArrayList<PackRingtone> items = new ArrayList<PackRingtone>();
        for (PackRingtone pack : data) {
            if (selected.contains(pack)) {
                items.add(pack);
            }
        }
        return items;
    }

    /** No row shows a playing state any more. */
    public void clearPlayState() {
        for (PackRingtone pack : data) {
            for (Ringtone ringtone : new Ringtone[] {pack.getFirst(), pack.getSecond(), pack.getThird()}) {
                if (ringtone != null) {
                    ringtone.setPlayStatus(0);
                }
            }
        }
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public PackRingtone getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ring_history_item, parent, false);
        }
        final PackRingtone pack = data.get(position);
        ((TextView) convertView.findViewById(R.id.ring_history_time))
                .setText(DateFormat.format("yyyy-MM-dd HH:mm", pack.getLastSetTime()));
        ((TextView) convertView.findViewById(R.id.ring_history_phone)).setText(name(pack.getPhoneRingtone()));
        ((TextView) convertView.findViewById(R.id.ring_history_sms)).setText(name(pack.getSmsRingtone()));
        ((TextView) convertView.findViewById(R.id.ring_history_alarm)).setText(name(pack.getAlarmRingtone()));
        CheckBox check = (CheckBox) convertView.findViewById(R.id.ring_history_check);
        check.setVisibility(editMode ? View.VISIBLE : View.GONE);
        check.setOnCheckedChangeListener(null);
        check.setChecked(selected.contains(pack));
        check.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(android.widget.CompoundButton button, boolean isChecked) {
                if (isChecked) {
                    selected.add(pack);
                } else {
                    selected.remove(pack);
                }
            }
        });
        return convertView;
    }

    private static String name(Ringtone ringtone) {
        return ringtone == null || ringtone.getName() == null ? "" : ringtone.getName();
    }
}
