/*
 * Extends the playlist song adapter so that each appended batch also marks the head of the list as
 * new. How many songs get marked comes from a count stored in the user environment, and that count
 * is used up once.
 */
package com.zaltatro.android.netmusic.bills.newsongselect;

import android.view.Menu;
import android.view.View;

import com.zaltatro.android.common.adapter.MenuItemClickListener;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.KGMusicForUI;
import com.zaltatro.android.mymusic.playlist.PlaylistSongAdapter;
import com.zaltatro.common.environment.UserEnvironment;

import java.util.List;

public class NewSongSelectAdapter extends PlaylistSongAdapter {
    public NewSongSelectAdapter(DelegateFragment mFrag, List<KGMusicForUI> mAudios, View.OnClickListener mSelectClickListener, View.OnClickListener mToggleMenuButtonClickListener, MenuItemClickListener menulistener, Menu leftMenu, Menu rightLocalAudioMenu, Menu rightCloudAudioMenu) {
        super(mFrag, mAudios, mSelectClickListener, mToggleMenuButtonClickListener, menulistener, leftMenu, rightLocalAudioMenu, rightCloudAudioMenu);
    }

    @Override
    public void appendData(List<KGMusicForUI> buffer) {
        // Locks on the adapter so adding and flagging happen as one step. A null buffer changes
        // nothing and leaves the stored count untouched.
        synchronized (this) {
            if (buffer != null) {
                getData().addAll(buffer);
                markLimitedItems();
            }
        }
    }

    // Flags the first N songs, N being the stored count under key 10046, then resets that count
    private void markLimitedItems() {
        int upHaveCount = UserEnvironment.getInstance().getInt(10046, 0);
        // Caps N at the list size. A stored count of 5 with 3 songs flags indices 0 to 2, and a
        // count of 0 or below flags none.
        int num = upHaveCount < getData().size() ? upHaveCount : getData().size();
        for (int i = 0; i < num; i++) {
            ((KGMusicForUI) getData().get(i)).setNewFlag(1);
        }
        // Zeroing the count means later appends flag nothing until it is stored again. The flags
        // always fall on the first items of the whole list, not of the new batch.
        UserEnvironment.getInstance().setInt(10046, 0);
    }
}
