package com.zaltatro.framework.musicfees;

import com.zaltatro.common.environment.UserEnvironment;

/**
 * The music fees checks of the song lists and album pages. Paid content stays paid: the app has
 * no purchase service here, so nothing counts as bought and the fee marks and blocks stay on.
 */
public class MusicFeesUtils {

    /** Bit of an album's charge type that marks a paid album. */
    private static final int ALBUM_CHARGE_BIT = 2;

    private MusicFeesUtils() {
    }

    /** Fees are always in force. */
    public static boolean isFeeEnabled() {
        return true;
    }

    public static boolean isFeesEnabled() {
        return isFeeEnabled();
    }

    public static boolean shouldShowFeeIcon() {
        return isFeeEnabled();
    }

    /** A click on a paid song is taken by the fee check (which asks the user to buy it). */
    public static boolean isInterceptClick() {
        return isFeeEnabled();
    }

    public static boolean isChargeable(int chargeType) {
        return (chargeType & ALBUM_CHARGE_BIT) != 0;
    }

    public static boolean isPaidAlbum(int chargeType) {
        return isChargeable(chargeType);
    }

    /** Whether the song (its fee info) was bought: no purchase service answers, so never. */
    public static boolean isPurchased(int feeInfo) {
        return false;
    }

    public static boolean isVipUser() {
        return UserEnvironment.isVip();
    }

    /** Whether the privilege value marks content for VIP members (privilege 1, as the search list reads it). */
    public static boolean isVipPrivilege(int privilege) {
        return privilege == 1;
    }

    /** Whether the song came with fee info at all (0: none). */
    public static boolean hasFeeInfo(int feeInfo) {
        return feeInfo != 0;
    }

    /** Bit of a song's fee info that marks a song the service promotes. */
    private static final int OPS_SONG_BIT = 1;

    public static boolean isOpsSong(int feeInfo) {
        return (feeInfo & OPS_SONG_BIT) != 0;
    }

    /**
     * The quick menu of a song with that fee info. Paid songs keep every item: the fee check takes
     * the click on the item (it asks the user to buy), so nothing is taken out here.
     */
    public static android.view.Menu filterMenu(int feeInfo, android.view.Menu menu) {
        return menu;
    }

    /** Whether the song (its fee info) is a paid one. */
    public static boolean isFeeSong(int feeInfo) {
        return hasFeeInfo(feeInfo);
    }

    /** Whether the fee operations (buying, downloading a paid album) are held back: never here. */
    /** Readies albums for the purchase query: with no purchase service here, none is bought. */
    public static void handleAlbums(java.util.List<com.zaltatro.framework.netmusic.bills.entity.SingerAlbum> albums) {
        for (com.zaltatro.framework.netmusic.bills.entity.SingerAlbum album : albums) {
            album.setBuy(0);
        }
    }

    public static boolean isOperationBlocked() {
        return false;
    }

    /** Whether the paid song may not be played or downloaded: it was not bought. */
    public static boolean isRestricted(int feeInfo) {
        return isFeeSong(feeInfo) && !isPurchased(feeInfo);
    }

    public static boolean isPaidSong(int feeInfo) {
        return isFeeSong(feeInfo);
    }

    /** Whether the user holds the right to the paid song: only when it was bought, so never here. */
    public static boolean hasPrivilege(int feeInfo) {
        return isPurchased(feeInfo);
    }

    /** The VIP / music package purchase: there is no purchase service here, so the user is told so. */
    public static void startVipActivity(android.content.Context context, int from, int type) {
        com.zaltatro.common.utils.ToastUtils.show(context, com.zaltatro.android.R.string.fees_no_purchase);
    }
}
