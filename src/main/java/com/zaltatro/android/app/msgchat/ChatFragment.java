package com.zaltatro.android.app.msgchat;

import android.os.Bundle;
import android.view.View;

import com.zaltatro.common.msgcenter.commonui.ChatDependInfo;

/**
 * The host's private chat with one user, which karaoke's ChatLauncher and the live shows' user
 * page open by this name (argument chat_depend_info, the user's id): the karaoke chat with that
 * user, whose player id is the user's id.
 */
public class ChatFragment extends com.zaltatro.ktv.android.chat.ChatFragment {

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		ChatDependInfo info = (ChatDependInfo) getArguments().getSerializable("chat_depend_info");
		getArguments().putInt("targetId", info.userId);
		super.onViewCreated(view, savedInstanceState);
	}
}
