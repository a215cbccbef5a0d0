package com.zaltatro.ktv.android.invitesong.card;

/**
 * Told when the invited player accepts invites from the sender, so the invite can go on.
 */
public interface SendInviteCallback {
	void onSuccess();
}
