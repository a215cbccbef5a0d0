package com.zaltatro.android.common.delegate.edit;

import com.zaltatro.android.common.delegate.EditModeDelegate;

/** What edit mode tells its screen (see {@link EditModeDelegate.Callback}). */
public interface EditModeListener extends EditModeDelegate.Callback {
}
