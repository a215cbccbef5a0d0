/*
 * Turns a list of LocalMusic entries into list rows showing the display name, file extension,
 * on-disk file size and a checkbox. Each row's checked state is read from EnvManagerBridge by row
 * position, so selection is held outside the adapter and survives row recycling. Every checkbox
 * carries its position as a tag and shares one click listener supplied by the caller, which
 * updates that shared selection. getAllIds and getAllPositions return parallel arrays in list
 * order for selecting every row at once.
 */
package com.zaltatro.android.mediatransfer.bluetooth;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.mediatransfer.bridge.EnvManagerBridge;
import com.zaltatro.android.mediatransfer.bridge.MediaStoreHelper;
import com.zaltatro.android.mediatransfer.bridge.PlaybackServiceBridge;
import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.common.skin.SkinUtil;
import com.zaltatro.common.widget.BaseListAdapter;
import com.zaltatro.res.R;

import java.util.ArrayList;

/**
 * LocalMusic rows for the Bluetooth list. Checkbox state comes from MediaStoreHelper by position, not
 * from LocalMusic.
 */
public class AudioListAdapter extends BaseListAdapter<LocalMusic> {

    private Context context;

    public LayoutInflater inflater;
    private final String highQualityLabel;
    private final String lowQualityLabel;
    private final String highestQualityLabel;
    private int defaultPosition;

    /**
     * Shared by every row checkbox; the listener recovers the row from the Integer position stored
     * in the checkbox tag.
     */
    private View.OnClickListener selectClickListener;

    /**
     * Caches a row's child views in the row's tag, so a recycled row is rebound without another
     * findViewById.
     */
    static class ViewHolder {
        ImageView icon;
        TextView extName;
        TextView line1Text;
        CheckBox checkBox;
        TextView sizeText;
    }

    /**
     * The caller's list goes to BaseListAdapter, and getItem, getCount and getList all read from
     * it.
     */
    public AudioListAdapter(Context mContext, ArrayList<LocalMusic> mAudios,
            View.OnClickListener mSelectClickListener) {
        super(mAudios);
        this.context = mContext;
        highQualityLabel = mContext.getString(R.string.high_quality);
        lowQualityLabel = mContext.getString(R.string.low_quality);
        highestQualityLabel = mContext.getString(R.string.highest_quality);
        selectClickListener = mSelectClickListener;
        // The scan stops at the first entry that PlaybackServiceBridge.compareMusicHash accepts
        // and records its index. During network playback, or with a null or empty list, the index
        // is 0. A non-empty list with no match also leaves the field at its default of 0.
        if (null != mAudios && mAudios.size() > 0 && PlaybackServiceBridge.isNetPlay() == false) {
            for (int i = 0, size = mAudios.size(); i < size; i++) {
                if (PlaybackServiceBridge.compareMusicHash(mAudios.get(i))) {
                    this.defaultPosition = i;
                    break;
                }
            }
        } else {
            defaultPosition = 0;
        }
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
     }

    @Override
    public long getItemId(int position) {
        // ListView passes this value as the id argument of item clicks, so the fragment receives
        // the LocalMusic id there.
        return getItem(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // With a null parent, the layout params on the XML root are not resolved against the
            // ListView.
            convertView = inflater.inflate(R.layout.editmode_audio_list_item, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView
                    .findViewById(R.id.audio_item_icon);
            holder.extName = (TextView) convertView
                    .findViewById(R.id.ext_name);
            holder.line1Text = (TextView) convertView.findViewById(R.id.line1);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
            holder.sizeText = (TextView) convertView.findViewById(R.id.song_size);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        LocalMusic audio = getItem(position);
        holder.line1Text.setText(audio.getDisplayName());
        // Checked state comes from the shared selection keyed by position, not from the recycled
        // view, so a reused row never keeps the previous row's state.
        holder.checkBox.setChecked(EnvManagerBridge.isEditItemSelected(position));
        // The position tag is what the shared click listener reads to map the checkbox back to its
        // row and its item.
        holder.checkBox.setTag(position);
        holder.checkBox.setOnClickListener(selectClickListener);
        holder.extName.setText(com.zaltatro.common.utils.FileUtils.getExtension(audio.getFilePath()));
        if ("m4a".equalsIgnoreCase(com.zaltatro.common.utils.FileUtils.getExtension(audio.getFilePath()))) {
            // The file length is read from disk on each bind; File.length gives 0 for a missing
            // file. Formatter turns the byte count into a short localized size string.
            holder.sizeText.setText(android.text.format.Formatter.formatFileSize(context, new java.io.File(audio.getFilePath()).length()));
        }else{
            holder.sizeText.setText(android.text.format.Formatter.formatFileSize(context, new java.io.File(audio.getFilePath()).length()));
        }
        
        // The color is set again on each bind, so rows pick up the current skin color.
        holder.line1Text.setTextColor(SkinUtil.getPrimaryTextColor());        
        holder.icon.setVisibility(View.VISIBLE);
        holder.icon.setVisibility(View.GONE);
        return convertView;
    }

    /**
     * Returns ids in list order, index for index with getAllPositions. The fragment passes both
     * arrays together to EnvManagerBridge.addToSelectedList to select all.
     */
    public long[] getAllIds() {
        long[] ids = new long[getList().size()];
        for (int i = 0; i < getList().size(); i++) {
            ids[i] = getList().get(i).getId();
        }
        return ids;
    }
    
    /**
     * Returns 0 to n-1; for example, three rows give {0, 1, 2}. An empty list gives an empty
     * array.
     */
    public int[] getAllPositions() {
        int[] positions = new int[getList().size()];
        for (int i = 0; i < getList().size(); i++) {
            positions[i] = i;
        }        
        return positions;
    }
}
